/*
 * Builds A4 PDF reports for temperature and humidity loggers with iText, writing each to the file
 * given at construction and returning true only when the document closed without an exception.
 * Each constructor fills a different subset of the shared fields, and each create method reads
 * only some of them: createPDF uses the logger summary, its record list and an optional chart;
 * createNfcPDF3 uses the NFC alarm limits, the NFC record list and an optional chart;
 * createNfcPDF2 uses the summary and the limits; createNfcPDF and createNfcPDFRC17N read the
 * summary alone. Every create method follows one order: copy the embedded font, open the writer,
 * set encryption and the page-event header before opening, fill a title table and a 12-column
 * content table, add them, and for createPDF and createNfcPDF3 add a chart and a paged record
 * table before closing. Any exception is caught and turned into false.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.nfc.model.NfcDataDetail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.itextpdf.text.BaseColor;
import unnamed.ByteUtils;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Fields are set only by the constructors and no create method changes them, so one instance can
 * run its create method again; each run opens a new FileOutputStream on file, which truncates the
 * earlier output and rewrites it from the start. Which constructor was used decides whether a
 * create method finds the data it reads: a field left unset stays null or false, and a null read
 * inside a create method throws, is caught, and makes that method return false.
 */
public class ExportPDFUtil {

    /**
     * Supplies every label through getString, the two status drawables, the raw font resource and
     * the cache folder the font is copied into, so it must stay usable for the whole duration of a
     * create call.
     */
    private Context context;
    /**
     * Destination of the PDF; every create method opens it for writing, and its name is also
     * handed to the page-event header together with the summary and the report time.
     */
    private File file;
    /**
     * Chart drawn by createPDF below its tables on the page where they end; only the five-argument
     * constructor that takes a record list sets it, so with any other constructor createPDF adds
     * no chart at all.
     */
    private File image;
    /**
     * Chart drawn by createNfcPDF3 after its summary tables; it is set by the six- and
     * seven-argument constructors, and createPDF never reads it.
     */
    private File temImage;
    private File humImage;
    /**
     * Every constructor sets this, and every create method reads it for serial number, limits,
     * statuses and summary values, so a null summary makes any create method return false at its
     * first read.
     */
    private LoggerStopData loggerStopData;
    /**
     * Logger records in the order they are printed. createPDF takes the first and last entries as
     * start and stop times and lays every entry out in its record table; createPDF, createNfcPDF,
     * createNfcPDF2 and createNfcPDFRC17N also pass this list to the header event, null or not.
     */
    private List<DataDetail> logDataList;
    /**
     * NFC records read only by createNfcPDF3: they fill its record table and go to its header
     * event, and which fields of each entry are printed depends on the logger's storage type.
     */
    private List<NfcDataDetail> dataList;
    /**
     * Up to six alarm limits named T0 to T5, with getLimitNum telling how many are in use;
     * createNfcPDF2 and createNfcPDF3 read it without a null check, so they need a constructor
     * that takes it.
     */
    private NFCAlarmLimit nfcAlarmLimit;
    /**
     * Picks the OK or alarm icon in createNfcPDF2 and createNfcPDF3; the other create methods
     * derive their icon from status fields of the summary instead.
     */
    private boolean haveAlarm;

    /**
     * Stores the records and two chart files; createPDF reads neither of these image fields, so a
     * createPDF report built through this constructor has its tables and record table but no
     * chart.
     */
    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList,
                         File temImage,File humImage) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.temImage = temImage;
        this.humImage = humImage;
    }

    /**
     * Stores the records and the single chart that createPDF places below its summary tables; this
     * is the constructor that gives createPDF both its record table and its chart.
     */
    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList,
                         File image) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.image = image;
    }

    /**
     * Stores only the summary, which is all createNfcPDF and createNfcPDFRC17N read; logDataList
     * stays null and reaches their header event as null.
     */
    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
    }

    /**
     * Adds the NFC alarm limits and the icon flag, which createNfcPDF2 needs besides the summary;
     * no records and no chart are set, so the record list fields stay null.
     */
    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit nfcAlarmLimit, boolean haveAlarm) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.nfcAlarmLimit = nfcAlarmLimit;
        this.haveAlarm = haveAlarm;
    }

    /**
     * Stores everything createNfcPDF3 reads: the limits, the icon flag, the NFC records for its
     * record table and the chart drawn after its summary tables.
     */
    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit nfcAlarmLimit, boolean haveAlarm,List<NfcDataDetail> dataList, File temImage) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.nfcAlarmLimit = nfcAlarmLimit;
        this.haveAlarm = haveAlarm;
        this.dataList = dataList;
        this.temImage = temImage;
    }

    /**
     * The report font (raw resource yahei) as a file iText can open: copied once into the cache folder.
     */
    private static String fontPath(Context context) throws IOException {
        // The cached copy is found by its name alone, so after one complete copy every later call
        // returns at once without touching the resource; a copy can be trusted because a failed
        // write deletes it below, which keeps a truncated font from passing the exists check.
        File font = new File(context.getCacheDir(), "yahei.ttf");
        if (!font.exists()) {
            // openRawResource gives a stream over the packaged font, while FontFactory.getFont
            // below is handed a path on disk, which is why the bytes are copied out to the cache
            // instead of being read in place.
            InputStream in = context.getResources().openRawResource(R.raw.yahei);
            FileOutputStream out = new FileOutputStream(font);
            // Becomes true only after the last chunk is written; if read or write throws first it
            // stays false, and the finally block then removes the partial file.
            boolean done = false;
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Copies 8 KB at a time until read returns -1 at end of stream; each write uses
                // read as its length, so a short final chunk is written without the stale bytes
                // left in the rest of the buffer.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                done = true;
            } finally {
                // Both streams are closed whether or not the copy finished, and the partial file
                // is deleted only after out is closed; any exception then continues to the caller,
                // where each create method turns it into false before opening its output file.
                out.close();
                in.close();
                if (!done) {
                    font.delete();
                }
            }
        }
        // The absolute path is what the create methods pass to FontFactory.getFont as the font
        // name, so this is the only place that knows where the font lives.
        return font.getAbsolutePath();
    }

    /**
     * Builds the full logger report: a title block, device, trip, configuration, mark-event, alarm
     * and summary sections in one 12-column table, an optional chart, and on a new page an
     * 18-column table of every record. Returns true only after document.close() finishes; any
     * exception, including a null logDataList or a null mark-event list, ends in the catch, which
     * closes and deletes the partial file and returns false.
     */
    public boolean createPDF() {
        FileOutputStream pdfOut = null;
        try {
            // Margins are 5 points left and right and 30 top and bottom; changing them moves the
            // flowing tables, but not the chart, which is placed at an absolute page position
            // further down.
            Document document = new Document(PageSize.A4, 5, 5, 30, 30);//1、定义Document的大小
            // 2、设置字体
            Font pfSong = FontFactory.getFont(fontPath(context), "Identity-H", true);// 为了支持中文
            // Identity-H with embedding set to true embeds the glyphs used, so the Chinese labels
            // render; since the font is resolved before the output file is opened, a font failure
            // leaves pdfOut null and no file behind. Every font below shares that one base font
            // and differs only in size, style 0 and colour: f10 red and f11 blue at 6 points mark
            // high and low alarm rows, and f12 is plain 6-point row text.
            Font f10 = new Font(pfSong.getBaseFont(), 6.0f, 0, new BaseColor(255, 0, 0));
            Font f11 = new Font(pfSong.getBaseFont(), 6.0f, 0, new BaseColor(0, 0, 255));
            Font f12 = new Font(pfSong.getBaseFont(), 6.0f);
            // The 4.5-point fonts colour the record table: f15 red for a reading above max, f16
            // blue for one below min, f111 green for a marked record, f18 black for in-range text
            // and headers, and f13 grey for a reading flagged with an error.
            Font f15 = new Font(pfSong.getBaseFont(), 4.5f, 0, new BaseColor(255, 0, 0));
            Font f16 = new Font(pfSong.getBaseFont(), 4.5f, 0, new BaseColor(0, 0, 255));
            Font f111 = new Font(pfSong.getBaseFont(), 4.5f, 0, new BaseColor(34, 139, 34));
            Font f18 = new Font(pfSong.getBaseFont(), 4.5f);
            Font f13 = new Font(pfSong.getBaseFont(), 4.5f, 0, new BaseColor(155, 155, 155));

            // f21 is the 7-point body text of every label and value pair; f2 is its green twin,
            // used only for the mark-event entries.
            Font f21 = new Font(pfSong.getBaseFont(), 7.0f);
            Font f2 = new Font(pfSong.getBaseFont(), 7.0f, 0, new BaseColor(34,139,34));

            // Ten-point font for the grey section headings of the main table.
            Font f6 = new Font(pfSong.getBaseFont(), 10.0f);

            // A 1-point font for the " " spacer rows, so each gap between sections is only a thin
            // line tall instead of a full text row.
            Font f4 = new Font(pfSong.getBaseFont(), 1.0f);
            new Font(pfSong.getBaseFont(), 20.0f, 3);
            Font f31 = new Font(pfSong.getBaseFont(), 10.0f);
            // Large blue font for the report title and a 10-point blue one for the generation time
            // printed beside it on the same line.
            Font f14 = new Font(pfSong.getBaseFont(), 26.0f, 0, new BaseColor(0, 0, 255));
            Font f17 = new Font(pfSong.getBaseFont(), 10.0f, 0, new BaseColor(0, 0, 255));

            //时间基准
            int offset = ConfigTimeZoneUtil.getIntTimezoneEnd(loggerStopData.getTimeZone());
            // The time-zone string is split by ConfigTimeZoneUtil into a whole-hour part and a
            // second part; the second part is divided by 60 and added, so parts 5 and 30 give 5.5,
            // the offset from which getCurrentTimeGMT formats the report time.
            int timeZone = ConfigTimeZoneUtil.getIntTimezone1(loggerStopData.getTimeZone());
            // The cast to float keeps the fraction: in integer arithmetic 30 / 60 would give 0,
            // and the added half hour would be lost.
            float off = (float) offset / 60;
            // One timestamp feeds both the title chunk and the header event, so the title and the
            // header carry the same generation time.
            String today = DateUtils.getCurrentTimeGMT(timeZone + off, "yyyy-MM-dd HH:mm:ss");

            // The stream is opened only after the font and the time string succeeded, and is kept
            // in pdfOut so the catch can close it and delete the half-written file; if anything
            // before this line fails, pdfOut stays null and no file is touched.
            pdfOut = new FileOutputStream(file);
            // Binds the writer to the document; every element added to document from here on is
            // written through this stream.
            PdfWriter writer = PdfWriter.getInstance(document, pdfOut);
            // A password flag of 1 turns on encryption, which iText accepts only before
            // document.open(); ByteUtils.toBytes converts the stored password, and the same bytes
            // are passed as both the user and the owner password.
            if (loggerStopData.getPasswordFlag() == 1) {
                //加密
                writer.setEncryption(ByteUtils.toBytes(loggerStopData.getPassword()), ByteUtils.toBytes(loggerStopData.getPassword()), 2068, 1);
            }
            // Registered before open so the header event is in place from the first page; it
            // receives the base font, the file name, the record list, the summary and the report
            // time.
            writer.setPageEvent(new HeaderEvent(context, pfSong.getBaseFont(), file.getName(), logDataList, loggerStopData, today));
            // Opening the document starts the first page; encryption and the page event can no
            // longer be added after this call.
            document.open();
            // Created after open because the writer's direct content can be fetched only once the
            // document is open; the 100 by 100 template is stored in the static HeaderEvent.tpl,
            // so each create call replaces the one left by any earlier call.
            HeaderEvent.tpl = writer.getDirectContent().createTemplate(100, 100);

            //table
            PdfPTable table = new PdfPTable(12);
            // The main table has 12 equal columns, and every row below is built from cells whose
            // colspans add up to 12, such as label 2 plus value 4 twice, or six cells of 2 in the
            // alarm section. Default-cell settings such as colspan, border and background stay in
            // force for every later addCell with a Phrase until they are changed, so the order of
            // these setter calls is part of the layout.
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorderWidth(0.8f);
            table.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});// 设置表格列宽

            //assistant
            PdfPTable assistant = new PdfPTable(12);
            // A second 12-column table holds only the title block; it is added to the document
            // before the main table and has borderless default cells.
            assistant.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
            assistant.getDefaultCell().setBorder(0);

            //head one
            Font f7 = new Font(pfSong.getBaseFont(), 16.0f);
            // The title block is three rows tall: an empty 10-column cell heads each of the first
            // two rows and the title fills the third, while the 2-column icon cell, when added,
            // spans all three rows on the right.
            Phrase ph = new Phrase("", f7);
            PdfPCell cellTemp = new PdfPCell(ph);
            cellTemp.setBorder(0);
            cellTemp.setBorderWidth(1f);
            cellTemp.setHorizontalAlignment(0);
            cellTemp.setColspan(10);
            cellTemp.setRowspan(1);
            assistant.addCell(cellTemp);

            loggerStopData.getMac();
            loggerStopData.getLoggerName();
            // Summary and configuration values are read into locals up front and printed later as
            // plain text, so whatever strings the summary object holds appear unchanged in the
            // report.
            String Sno = loggerStopData.getLoggerSerial();
            String probe_type;
            // Probe type 0 selects the first probe label and every other value the second one; the
            // chosen text is appended to the parameter names in the device section.
            if (loggerStopData.getProbeType() == 0) {
                probe_type = context.getString(R.string.logger_temp_prob0);
            } else {
                probe_type = context.getString(R.string.logger_temp_prob1);
            }
            String duration = loggerStopData.getLoggerDuration();
            int pt = loggerStopData.getLoggerCount();
            int start_type = loggerStopData.getStartType();
            String strStartDelay = loggerStopData.getStartDelay();
            // When the stored start delay equals the logger_start_no_delay text it is swapped for
            // the logger_start_delay_no wording; a null start delay throws here, and the method
            // returns false.
            if (strStartDelay.equals(context.getString(R.string.logger_start_no_delay))) {
                strStartDelay = context.getString(R.string.logger_start_delay_no);
            }
            String stopTypeSet = loggerStopData.getStopTypeSet();
            // Drops one trailing plus from the stop-mode text: "A+B+" becomes "A+B", while "A+B"
            // and a text with no plus at all stay unchanged; only a single trailing plus is
            // removed, so "A++" becomes "A+".
            if (!TextUtils.isEmpty(stopTypeSet) && stopTypeSet.contains("+")) {
                String last = stopTypeSet.substring(stopTypeSet.length() - 1, stopTypeSet.length());
                if (last.equals("+")){
                    stopTypeSet = stopTypeSet.substring(0,stopTypeSet.length() - 1);
                }
            }
            int stopType = loggerStopData.getStopType();
            String strStopInfo = "";
            // Maps stop reason codes 0 to 5 to their labels; any other code leaves the empty
            // string, so the stop-time cell later shows the end time alone.
            switch (stopType) {
                case 0:
                    strStopInfo = context.getString(R.string.logger_stop_manual);
                    break;
                case 1:
                    strStopInfo = context.getString(R.string.logger_stop_max_capacity);
                    break;
                case 2:
                    strStopInfo = context.getString(R.string.logger_stop_timing);
                    break;
                case 3:
                    strStopInfo = context.getString(R.string.logger_stop_temporary);
                    break;
                case 4:
                    strStopInfo = context.getString(R.string.logger_stop_software);
                    break;
                case 5:
                    strStopInfo = context.getString(R.string.logger_stop_low_voltage);
                    break;
            }
            // The time-zone string is printed unchanged as the time base in the configuration
            // section, the same string the report time was derived from above.
            String strTimeBase = loggerStopData.getTimeZone();
            String r1 = loggerStopData.getLoggerInterval();
            String cycle_enable;
            // Log cycle and multiple switching share the same enable and disable labels, chosen by
            // their two flags.
            if (loggerStopData.isLogCycle()) {
                cycle_enable = context.getString(R.string.logger_export_cycle_enable);
            } else {
                cycle_enable = context.getString(R.string.logger_export_cycle_disable);
            }

            String multiple_switching_enable;
            if (loggerStopData.isLogMulSw()) {
                multiple_switching_enable = context.getString(R.string.logger_export_cycle_enable);
            } else {
                multiple_switching_enable = context.getString(R.string.logger_export_cycle_disable);
            }


            // alarm_type is compared later with the multiple-alarm and single-alarm strings, and
            // any other value gives the no-alarm layout; the unit is appended to temperatures in
            // the mark-event entries.
            String alarm_type = loggerStopData.getAlarmType();
            String unit = loggerStopData.getUnit();

            // Both stay "--" when the list is null or empty; otherwise they take the log time of
            // the first and last entries in list order.
            String stratTime = "--";//开始时间
            String endTime = "--";//结束时间
            if (logDataList != null && logDataList.size() > 0) {
                stratTime = logDataList.get(0).getLogTime();
                endTime = logDataList.get(logDataList.size() - 1).getLogTime();
            }
            // The temperature summary values arrive as finished strings and are joined with the
            // humidity ones in the summary section as "temperature/humidity".
            String PDT = loggerStopData.getMinTemp();
            String Dmax = loggerStopData.getMaxTemp();
            String Davg = loggerStopData.getAvgTemp();
            String KT = loggerStopData.getMktTemp();

            // Loggers without humidity keep these placeholders, so their summary cells end in
            // "/--%RH" after the temperature.
            String phMin = "--%RH";
            String phMax = "--%RH";
            String phAvg = "--%RH";

            // LoggerTypeUtil.humidityDevice decides, here and at each later check, whether
            // humidity values, rows and bounds take part in the report.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                phMin = loggerStopData.getMinHum();
                phMax = loggerStopData.getMaxHum();
                phAvg = loggerStopData.getAvgHum();
            }

            // Each limit is read as display text; a text containing "--" counts as not configured,
            // both for showing the optional alarm rows and for the colour bounds computed below.
            String Th3 = loggerStopData.getHigh3TempLimit();//高温3

            String Th2 = loggerStopData.getHigh2TempLimit();//高温2

            String Th1 = loggerStopData.getHigh1TempLimit();//高温1

            String Tl1 = loggerStopData.getLow1TempLimit();//低温1

            String Tl2 = loggerStopData.getLow2TempLimit();//低温2

            String hh = loggerStopData.getHigh1HumLimit();//高湿

            String hl = loggerStopData.getLow1HumLimit();//低湿

            // Colour bounds for the record table come from the first-level limits only: Tl1 and
            // Th1 for temperature, hl and hh for humidity. An unset limit keeps the -400 or 400
            // default instead of a parsed value. With Th1 parsing to 8.0, a reading of 8.1 is
            // printed red and 8.0 is not, because the later test is strictly greater than.
            double min = -400;//温度最小值
            if (!Tl1.contains("--")) {
                min = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Tl1, loggerStopData.getUnit());
            }
            double max = 400;//温度最大值
            if (!Th1.contains("--")) {
                max = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Th1, loggerStopData.getUnit());
            }
            // Humidity limits are parsed with the fixed unit "%RH" rather than with the logger's
            // temperature unit.
            double hMin = -400;//湿度最小值
            if (!hl.contains("--")) {
                hMin = ConfigAlarmLimitUtil.getDoubleAlarmLimit(hl, "%RH");
            }
            double hMax = 400;//湿度最大值
            if (!hh.contains("--")) {
                hMax = ConfigAlarmLimitUtil.getDoubleAlarmLimit(hh, "%RH");
            }
            // Mark events come from getDataDetails; the list must not be null, because its size is
            // read in the mark-event section without a check.
            List<DataDetail> unusualList = loggerStopData.getDataDetails();//异常数据
            // Each status is 0 for OK and nonzero for an alarm, as the alarm rows below read them;
            // each delay is printed as the allowed time of its row.
            int th3_status = loggerStopData.getTh3Status();
            String delay3 = loggerStopData.getHigh3TempLimitDelay();

            int th2_status = loggerStopData.getTh2Status();
            String delay2 = loggerStopData.getHigh2TempLimitDelay();

            int th1_status = loggerStopData.getTh1Status();
            String delay1 = loggerStopData.getHigh1TempLimitDelay();

            int tl1_status = loggerStopData.getTl1Status();
            String delay6 = loggerStopData.getLow1TempLimitDelay();

            int tl2_status = loggerStopData.getTl2Status();
            String delay7 = loggerStopData.getLow2TempLimitDelay();

            int hh1_status = loggerStopData.getHh1Status();
            String delay4 = loggerStopData.getHigh1HumLimitDelay();

            int hl1_status = loggerStopData.getHl1Status();
            String delay5 = loggerStopData.getLow1HumLimitDelay();

            //alarm status
            if (!loggerStopData.getAlarmType().equals(context.getString(R.string.logger_no_alarm))) {
                // The icon appears only when the alarm type is not the no-alarm text, and it is
                // the OK icon only when th1, tl1, hh1 and hl1 are all 0; when no icon is added the
                // title block has only its text cells.
                if (th1_status == 0 && tl1_status == 0 && hh1_status == 0 && hl1_status == 0) {
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_ok);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The drawable is decoded to a bitmap and re-encoded as JPEG at quality 100 in
                    // memory, because Image.getInstance takes encoded image bytes rather than an
                    // Android Bitmap.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    Image image = Image.getInstance(stream.toByteArray());
                    // Scaled to exactly 40 by 40 points and right-aligned in a cell spanning 2
                    // columns and 3 rows, the right edge of the title block.
                    image.scaleAbsolute(40, 40);
                    PdfPCell cell = new PdfPCell(image);
                    cell.setBorder(0);
                    cell.setBorderWidth(1f);
                    cell.setHorizontalAlignment(2);
                    cell.setColspan(2);
                    cell.setRowspan(3);
                    assistant.addCell(cell);
                } else {
                    // The alarm icon goes through the same JPEG round trip and occupies the same 2
                    // by 3 cell as the OK icon, so the title block keeps one layout either way.
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_alarm);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    Image image = Image.getInstance(stream.toByteArray());
                    image.scaleAbsolute(40, 40);
                    PdfPCell cell = new PdfPCell(image);
                    cell.setBorder(0);
                    cell.setBorderWidth(1f);
                    cell.setHorizontalAlignment(2);
                    cell.setColspan(2);
                    cell.setRowspan(3);
                    assistant.addCell(cell);
                }
            }

            //head two
            Font f8 = new Font(pfSong.getBaseFont(), 16.0f);
            // The second empty 10-column cell fills the left side of the title block's middle row.
            Phrase ph8 = new Phrase("", f8);
            PdfPCell cellTemp1 = new PdfPCell(ph8);
            cellTemp1.setBorder(0);
            cellTemp1.setBorderWidth(1f);
            cellTemp1.setHorizontalAlignment(0);
            cellTemp1.setColspan(10);
            cellTemp1.setRowspan(1);
            assistant.addCell(cellTemp1);


            // Title and generation time share one phrase as two chunks in different fonts, so they
            // sit on the same line of the title cell.
            Phrase phr = new Phrase("");
            phr.add(new Chunk(context.getString(R.string.logger_export_title) + "  ", f14));
            phr.add(new Chunk(context.getString(R.string.logger_export_time) + today, f17));

            PdfPCell cellTemp2 = new PdfPCell(phr);
            // Border value 2 is the bottom edge only, drawing a 1-point rule under the title.
            cellTemp2.setBorder(2);
            cellTemp2.setPaddingBottom(5f);
            cellTemp2.setBorderWidth(1f);
            cellTemp2.setHorizontalAlignment(0);
            cellTemp2.setColspan(10);
            cellTemp2.setRowspan(1);
            assistant.addCell(cellTemp2);

            // From here the assistant's default cell spans all 12 columns, so the empty phrase
            // adds one full-width blank row that closes the title block.
            assistant.getDefaultCell().setColspan(12);
            Phrase cellTemp3 = new Phrase("", f31);
            assistant.addCell(cellTemp3);

            //device
            table.getDefaultCell().setColspan(12);
            // Every section of the main table opens with a full-width " " row in the 1-point font
            // as a thin gap, then a grey full-width heading in the 10-point font.
            Phrase device = new Phrase(" ", f4);
            table.addCell(device);
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setHorizontalAlignment(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_device_information), f6));

            // Switches back to a white background before the label and value cells; without it
            // they would inherit the grey of the heading row.
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_device_type), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), f21));
            table.getDefaultCell().setColspan(2);

            //protype
            table.addCell(new Phrase(context.getString(R.string.logger_prob_type), f21));
            // The value span is 4, so each label and value pair takes 6 columns and two pairs fill
            // one row of the device section.
            table.getDefaultCell().setColspan(4);

            //判断是否是带湿度传感器
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                // Humidity loggers get the temperature and humidity parameter names joined by "&"
                // in front of the probe type; other loggers get the temperature name alone.
                table.addCell(new Phrase(context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_dap) + probe_type, f21));
            } else {
                table.addCell(new Phrase(context.getString(R.string.prob_para_tem) + probe_type, f21));
            }
            // The serial pair opens the second row of the device section, which has room for one
            // more pair.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_serial), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(Sno, f21));
            table.getDefaultCell().setColspan(2);
            // An empty pair completes that second row, so the spacer that follows starts on a
            // fresh row.
            table.addCell(new Phrase(" ", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", f21));

            //一行空
            table.getDefaultCell().setColspan(12);
            // Spacer before the trip section; the colspan of 12 set here also makes the trip
            // heading and both trip lines full-width rows.
            table.addCell(new Phrase(" ", f4));


            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_export_trip_information), f6));


            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            // Trip id and description each fill a whole row, with the label and the value joined
            // by two spaces.
            table.addCell(new Phrase(context.getString(R.string.logger_export_trip_id) + "  " + loggerStopData.getTripId(), f21));

            table.addCell(new Phrase(context.getString(R.string.logger_export_trip_description) + "  " + loggerStopData.getTripInformation(), f21));


            //一行空
            table.getDefaultCell().setColspan(12);
            // Spacer before the configuration section, still at the full-width colspan.
            table.addCell(new Phrase(" ", f4));

            //config
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_config_information), f6));

            // The grey heading is followed by white cells again, or every configuration value
            // would be drawn on grey.
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            // Configuration is printed as four rows of two pairs: start mode and log interval,
            // start delay and cycle, time base and stop mode, then multiple switching and an empty
            // pair.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_mode), f21));
            table.getDefaultCell().setColspan(4);
            // Start type 0 and 1 have their own labels, and every other value falls through to the
            // third label.
            if (start_type == 0) {
                table.addCell(new Phrase(context.getString(R.string.dialog_logger_item_1), f21));
            } else if (start_type == 1) {
                table.addCell(new Phrase(context.getString(R.string.content_button_press), f21));
            } else {
                table.addCell(new Phrase(context.getString(R.string.dialog_logger_item_2), f21));
            }
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_log_interval), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(r1, f21));
            table.getDefaultCell().setColspan(2);

            table.addCell(new Phrase(context.getString(R.string.logger_export_start_delay), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(strStartDelay, f21));
            table.getDefaultCell().setColspan(2);

            table.addCell(new Phrase(context.getString(R.string.logger_export_cycle_switch), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(cycle_enable, f21));
            table.getDefaultCell().setColspan(2);

            table.addCell(new Phrase(context.getString(R.string.logger_export_time_base), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(strTimeBase, f21));
            table.getDefaultCell().setColspan(2);

            table.addCell(new Phrase(context.getString(R.string.logger_export_stop_mode), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(stopTypeSet, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_config_mul_sw)+ ":", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(multiple_switching_enable, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" " , f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" " , f21));


            //mark event
            table.getDefaultCell().setColspan(12);
            // Spacer, then the grey mark-event heading at full width.
            table.addCell(new Phrase(" ", f4));

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_export_mark_event), f6));

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            // Mark events use two 6-column cells per row, so entries appear two to a row.
            table.getDefaultCell().setColspan(6);

            // Each mark event prints its time, its temperature with the unit and its humidity;
            // loggers without humidity show --%RH in its place.
            if (unusualList.size() > 0) {
                for (int i = 0; i < unusualList.size(); i++) {
                    DataDetail data = unusualList.get(i);
                    if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                        table.addCell(new Phrase(data.getLogTime() + "    " + data.getTemperature() + " " + unit + "/" + data.getHumidity() + " %RH", f2));
                    } else {
                        table.addCell(new Phrase(data.getLogTime() + "    " + data.getTemperature() + " " + unit + "/--%RH", f2));
                    }
                }
            } else {
                // With no mark events an N/A cell and a blank cell fill one row.
                table.addCell(new Phrase("N/A", f21));
                table.addCell(new Phrase(" ", f21));
            }


            // Filler cells of 6 columns finish the section: an odd count leaves a half row, so 3
            // fillers close it and add a full blank row, while an even count, zero included, needs
            // only 2 for the blank row. For 5 events the third row ends half full, and the 3
            // fillers give one completed row plus one blank row.
            int number = unusualList.size() % 2;
            int temp_count = 2;
            if (number == 1) {
                temp_count = 3;
            }
            for (int p = 0; p < temp_count; p++) {
                table.addCell(new Phrase(" ", f4));
            }

            // Header row of the alarm table: six grey 2-column cells for zone, allowed time, alarm
            // type, total time, violation count and status.
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_alarm_zone), f6));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_allow_time), f6));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_alarm_type), f6));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_total_time), f6));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_violations), f6));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_status), f6));

            // Alarm rows go back to a white background and no border.
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            // Multiple-alarm mode prints high 3, high 2 and low 2 only when set, and high 1, a
            // normal row and low 1 in every case; single-alarm mode prints high 1, normal and low
            // 1; any other alarm type prints a no-alarm line.
            if (alarm_type.equals(context.getString(R.string.logger_multiple_alarm))) {
                // High-level rows print in red when their status is nonzero and in the plain
                // 6-point font when it is 0, together with OK or Alarm in the last column.
                if (!Th3.contains("--")) {
                    String status;
                    Font font;
                    if (th3_status == 0) {
                        status = "OK";
                        font = f12;
                    } else {
                        status = "Alarm";
                        font = f10;
                    }
                    // Every alarm row is six 2-column cells: limit name with value, allowed delay,
                    // limit type, time spent in the zone, violation count and status.
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(context.getString(R.string.logger_export_high_3) + "  " + Th3, font));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(delay3, font));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(loggerStopData.getHigh3TempLimitType(), font));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(loggerStopData.getTh3StatusDuration(), font));
                    table.getDefaultCell().setColspan(2);
                    // The count is an int, turned into text by concatenating an empty string.
                    table.addCell(new Phrase(loggerStopData.getTh3StatusCount() + "", font));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(status, font));
                }
                // High 2 follows high 3 and uses the same rule: the row appears only when its
                // limit text has no "--".
                if (!Th2.contains("--")) {
                    Font font;
                    String status;
                    if (th2_status == 0) {
                        font = f12;
                        status = "OK";
                    } else {
                        font = f10;
                        status = "Alarm";
                    }
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(context.getString(R.string.logger_export_high_2) + "  " + Th2, font));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(delay2, font));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(loggerStopData.getHigh2TempLimitType(), font));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(loggerStopData.getTh2StatusDuration(), font));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(loggerStopData.getTh2StatusCount() + "", font));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(status, font));
                }

                // High 1 is printed in multiple mode whether or not its limit is set, unlike the
                // other high levels.
                Font font;
                String status;
                if (th1_status == 0) {
                    font = f12;
                    status = "OK";
                } else {
                    font = f10;
                    status = "Alarm";
                }
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_high_1) + "  " + Th1, font));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(delay1, font));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getHigh1TempLimitType(), font));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getTh1StatusDuration(), font));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getTh1StatusCount() + "", font));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(status, font));

                //正常
                table.getDefaultCell().setColspan(2);
                // The normal row reports only the time spent inside the limits; its type, count
                // and status cells are blank.
                table.addCell(new Phrase(context.getString(R.string.logger_export_normal), f12));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_normal_delay), f12));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", f12));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getNormalTempStatusDuration(), f12));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", f12));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", f12));


                // Low-level alarms use blue f11 instead of red, so high and low breaches are told
                // apart by colour in the table.
                Font font1;
                String status1;
                if (tl1_status == 0) {
                    font1 = f12;
                    status1 = "OK";
                } else {
                    font1 = f11;
                    status1 = "Alarm";
                }
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_low_1) + "  " + Tl1, font1));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(delay6, font1));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getLow1TempLimitType(), font1));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getTl1StatusDuration(), font1));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getTl1StatusCount() + "", font1));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(status1, font1));

                // Low 2 appears only when its limit text has no "--".
                if (!Tl2.contains("--")) {
                    Font font3;
                    String status3;
                    if (tl2_status == 0) {
                        font3 = f12;
                        status3 = "OK";
                    } else {
                        font3 = f11;
                        status3 = "Alarm";
                    }
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(context.getString(R.string.logger_export_low_2) + "  " + Tl2, font3));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(delay7, font3));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(loggerStopData.getLow2TempLimitType(), font3));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(loggerStopData.getTl2StatusDuration(), font3));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(loggerStopData.getTl2StatusCount() + "", font3));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(status3, font3));
                }
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                    // Humidity rows need a humidity logger with both humidity limits set; one
                    // missing limit hides all three humidity rows.
                    if (!hl.contains("--") && !hh.contains("--")) {
                        //湿度
                        table.getDefaultCell().setColspan(2);
                        // A full row of six blank cells separates the humidity block from the
                        // temperature rows.
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));

                        // High humidity follows the same red-on-alarm rule as the high temperature
                        // rows.
                        String status4;
                        Font font4;
                        if (hh1_status == 0) {
                            font4 = f12;
                            status4 = "OK";
                        } else {
                            font4 = f10;
                            status4 = "Alarm";
                        }
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_high_1_hum) + "  " + hh, font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(delay4, font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getHigh1HumLimitType(), font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getHh1StatusDuration(), font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getHh1StatusCount() + "", font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(status4, font4));


                        // A second normal row reports the time humidity stayed within its limits.
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_normal), f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_normal_delay), f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getNormalHumStatusDuration(), f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));

                        // Low humidity alarms are blue, like the low temperature rows.
                        String status5;
                        Font font5;
                        if (hl1_status == 0) {
                            font5 = f12;
                            status5 = "OK";
                        } else {
                            font5 = f11;
                            status5 = "Alarm";
                        }
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_low_1_hum) + "  " + hl, font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(delay5, font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getLow1HumLimitType(), font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getHl1StatusDuration(), font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getHl1StatusCount() + "", font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(status5, font5));
                    }
                }

            } else if (alarm_type.equals(context.getString(R.string.logger_single_alarm))) {
                // Single-alarm layout: only first-level temperature limits, plus the same humidity
                // block as multiple mode.
                Font font1;
                String status1;
                if (th1_status == 0) {
                    font1 = f12;
                    status1 = "OK";
                } else {
                    font1 = f10;
                    status1 = "Alarm";
                }
                // High 1 row, printed in red on alarm, in the same six-cell form as in multiple
                // mode.
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_high_1) + "  " + Th1, font1));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(delay1, font1));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getHigh1TempLimitType(), font1));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getTh1StatusDuration(), font1));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getTh1StatusCount() + "", font1));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(status1, font1));

                //正常
                table.getDefaultCell().setColspan(2);
                // Normal temperature row, identical to the one in multiple mode.
                table.addCell(new Phrase(context.getString(R.string.logger_export_normal), f12));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_normal_delay), f12));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", f12));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getNormalTempStatusDuration(), f12));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", f12));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", f12));


                // Low 1 row, blue on alarm.
                Font font2;
                String status2;
                if (tl1_status == 0) {
                    font2 = f12;
                    status2 = "OK";
                } else {
                    font2 = f11;
                    status2 = "Alarm";
                }
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_low_1) + "  " + Tl1, font2));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(delay6, font2));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getLow1TempLimitType(), font2));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getTl1StatusDuration(), font2));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getTl1StatusCount() + "", font2));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(status2, font2));

                if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                    // Same rule as multiple mode: both humidity limits must be set for any
                    // humidity row to appear.
                    if (!hl.contains("--") && !hh.contains("--")) {
                        //湿度
                        table.getDefaultCell().setColspan(2);
                        // Blank separator row before the humidity rows, as in multiple mode.
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));

                        String status4;
                        Font font4;
                        if (hh1_status == 0) {
                            font4 = f12;
                            status4 = "OK";
                        } else {
                            font4 = f10;
                            status4 = "Alarm";
                        }
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_high_1_hum) + "  " + hh, font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(delay4, font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getHigh1HumLimitType(), font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getHh1StatusDuration(), font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getHh1StatusCount() + "", font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(status4, font4));


                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_normal), f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_normal_delay), f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getNormalHumStatusDuration(), f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", f12));

                        String status5;
                        Font font5;
                        if (hl1_status == 0) {
                            font5 = f12;
                            status5 = "OK";
                        } else {
                            font5 = f11;
                            status5 = "Alarm";
                        }
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_low_1_hum) + "  " + hl, font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(delay5, font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getLow1HumLimitType(), font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getHl1StatusDuration(), font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getHl1StatusCount() + "", font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(status5, font5));
                    }
                }

            } else {
                // No-alarm layout: one 2-column cell with the no-alarm text, followed by empty
                // cells set to span 12 columns as padding.
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_no_alarm), f12));

                table.getDefaultCell().setColspan(12);
                table.addCell(new Phrase("", f12));
                table.getDefaultCell().setColspan(12);
                table.addCell(new Phrase("", f12));
                table.addCell(new Phrase("", f12));
                table.addCell(new Phrase("", f12));
                table.addCell(new Phrase("", f12));
                table.addCell(new Phrase("", f12));

            }

            // Spacer and grey heading for the summary, at full width again.
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", f4));

            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_export_summary), f6));

            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_highest), f21));
            table.getDefaultCell().setColspan(4);
            // Each summary value pairs temperature and humidity as "temperature/humidity"; loggers
            // without humidity show --%RH after the slash.
            table.addCell(new Phrase(Dmax + "/" + phMax, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_time), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(stratTime, f21));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_lowest), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(PDT + "/" + phMin, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_stop_time), f21));
            table.getDefaultCell().setColspan(4);
            // The stop reason label is appended straight to the end time with no separator; an
            // unknown stop code adds nothing.
            table.addCell(new Phrase(endTime + strStopInfo, f21));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_average), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(Davg + "/" + phAvg, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_elapsed_time), f21));
            table.getDefaultCell().setColspan(4);
            // Elapsed time is the duration string read from the summary, printed as stored.
            table.addCell(new Phrase(duration, f21));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_mkt), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(KT, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_data_point), f21));
            table.getDefaultCell().setColspan(4);
            // Data-point count comes from getLoggerCount, not from the size of logDataList.
            table.addCell(new Phrase(pt + "", f21));



            //table two(data)
            PdfPTable table1 = new PdfPTable(18);
            // The record table has 18 columns: six groups of time, temperature and humidity, with
            // the time column slightly wider at 6 against 5.
            table1.setWidths(new int[]{6, 5, 5, 6, 5, 5, 6, 5, 5, 6, 5, 5, 6, 5, 5, 6, 5, 5});// 设置表格列宽

            // Rows get a fixed height, so a row never grows to fit its text.
            table1.getDefaultCell().setFixedHeight(7.8f);
            table1.getDefaultCell().setPaddingTop(0f);
            PdfPCell cell;
            // Header row: each group's three cells get borders 7 (top, bottom and left), 3 (top
            // and bottom) and 11 (top, bottom and right) in iText's border bits, so each group is
            // boxed as one unit.
            for (int i = 1; i <= 18; i++) {
                if (i % 3 == 1) {
                    cell = new PdfPCell(new Phrase(context.getString(R.string.logger_export_logging_time), f18));
                    cell.setPaddingTop(0.5f);
                    cell.setHorizontalAlignment(1);
                    cell.setFixedHeight(7.7f);
                    cell.setBorder(7);
                    table1.addCell(cell);
                } else if (i % 3 == 2) {
                    cell = new PdfPCell(new Phrase(unit, f18));
                    cell.setPaddingTop(0.5f);
                    cell.setHorizontalAlignment(1);
                    cell.setFixedHeight(7.7f);
                    cell.setBorder(3);
                    table1.addCell(cell);
                } else {
                    cell = new PdfPCell(new Phrase("%RH", f18));
                    cell.setPaddingTop(0.5f);
                    cell.setHorizontalAlignment(1);
                    cell.setFixedHeight(7.7f);
                    cell.setBorder(11);
                    table1.addCell(cell);
                }
            }
            // Marks the first row as the header, so iText repeats it at the top of each page the
            // table continues onto.
            table1.setHeaderRows(1);


            // Records are laid out in blocks of 600: 100 rows by six groups, filled column by
            // column, so a block reads down the first group, then down the second, and so on.
            for (int j = 0; j < logDataList.size(); j = j + 600) {

                int end = j + 100;
                int ste = logDataList.size();

                // posLie walks the 100 rows and i the six groups inside each row, so cells are
                // still added row by row across the 18 columns as PdfPTable expects, while the
                // record index runs down each group.
                for (int posLie = 0; posLie <= 99; posLie++) {
                    for (int i = 1; i <= 6; i++) {
                        // Index of the record for row posLie of group i in block j; for j 600,
                        // posLie 5 and i 3 it is 600 + 5 + 200 = 805.
                        int posHang = j + posLie + (i - 1) * 100;

                        // Past the end of the list the group still gets three empty cells, so the
                        // last block keeps its full box of 100 rows.
                        if (posHang < logDataList.size()) {
                            DataDetail detail = logDataList.get(posHang);
                            double temp = detail.getTemperature();
                            double hum = detail.getHumidity();
                            int mark = detail.getMark();
                            int error = detail.getError();

                            Font font;
                            // Colour precedence: marked records are green whatever their value;
                            // otherwise temperature above max is red and below min blue, and only
                            // an in-range temperature lets the humidity bounds decide on humidity
                            // loggers.
                            if (mark == 1) {
                                font = f111;
                            } else {
                                if (temp > max) {
                                    font = f15;
                                } else if (temp < min) {
                                    font = f16;
                                } else {
                                    //温度正常情况下,
                                    if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                                        if (hum > hMax) {
                                            font = f15;
                                        } else if (hum < hMin) {
                                            font = f16;
                                        } else {
                                            font = f18;
                                        }
                                    } else {
                                        font = f18;
                                    }
                                }
                            }
                            // 读数异常时置灰
                            if (error > 0) {
                                // An error flag overrides every colour with grey, and the value
                                // cells below print NC instead of numbers.
                                font = f13;
                            }

                            //时间
                            String startTime;
                            // The time cell shows the date, characters 0 to 9 of the log time, at
                            // the start of each block and whenever the date differs from the
                            // previous record's; otherwise it shows characters 10 to 18. A log
                            // time shorter than 19 characters makes substring throw, and the
                            // method returns false.
                            if (posHang % 600 == 0) {
                                startTime = detail.getLogTime().substring(0, 10);
                            } else {
                                // posHang is decremented only to read the previous record; this
                                // record was already fetched, and posHang is recomputed at the
                                // next step.
                                posHang--;
                                if (posHang >= 0) {
                                    DataDetail detail1 = logDataList.get(posHang);
                                    // The record just before in list order is compared, even
                                    // across groups: the first row of group 2 is compared with the
                                    // last row of group 1.
                                    startTime = detail1.getLogTime().substring(0, 10).equals(detail.getLogTime().substring(0, 10)) ? detail.getLogTime().substring(10, 19) : detail.getLogTime().substring(0, 10);
                                } else {
                                    startTime = detail.getLogTime().substring(10, 19);
                                }
                            }
                            cell = new PdfPCell(new Phrase(startTime, font));
                            cell.setPaddingTop(0.5f);
                            // Time text is right-aligned (2), while the value cells below are
                            // centred (1).
                            cell.setHorizontalAlignment(2);
                            cell.setFixedHeight(7.7f);
                            // Border bits for a group's left column: 5 (top and left) on row 0, 6
                            // (bottom and left) on row 99 and 4 (left) between, so the group's box
                            // closes at the block's last row.
                            if (posLie == 0) {
                                cell.setBorder(5);
                            } else if (posLie == 99) {
                                cell.setBorder(6);
                            } else {
                                cell.setBorder(4);
                            }

                            table1.addCell(cell);

                            // The temperature is printed after three spaces as Java's default
                            // double text, with no rounding, so a stored 25.35 prints as 25.35.
                            if (error > 0) {
                                cell = new PdfPCell(new Phrase("   " + "NC", font));
                            } else {
                                cell = new PdfPCell(new Phrase("   " + temp, font));
                            }

                            // The middle cell gets only top (1) on the first row, bottom (2) on
                            // the last, and no border between.
                            if (posLie == 0) {
                                cell.setBorder(1);
                            } else if (posLie == 99) {
                                cell.setBorder(2);
                            } else {
                                cell.setBorder(0);
                            }
                            cell.setPaddingTop(0.5f);
                            cell.setHorizontalAlignment(1);
                            cell.setFixedHeight(7.7f);
                            table1.addCell(cell);

                            // Third cell: humidity for humidity loggers, NC on error, and N/A for
                            // loggers without humidity.
                            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                                if (error > 0) {
                                    cell = new PdfPCell(new Phrase("   " + "NC", font));
                                } else {
                                    cell = new PdfPCell(new Phrase("   " + hum, font));
                                }
                            } else {
                                cell = new PdfPCell(new Phrase("   " + "N/A", font));
                            }

                            cell.setPaddingTop(0.5f);
                            // Right-column bits: 9 (top and right), 10 (bottom and right) and 8
                            // (right), closing each group's box on the right.
                            if (posLie == 0) {
                                cell.setBorder(9);
                            } else if (posLie == 99) {
                                cell.setBorder(10);
                            } else {
                                cell.setBorder(8);
                            }
                            cell.setHorizontalAlignment(1);
                            table1.addCell(cell);

                        } else {
                            // The three filler cells copy the borders of a real group row, so the
                            // box lines continue through the empty tail of the last block.
                            for (int m = 0; m < 3; m++) {
                                cell = new PdfPCell(new Phrase("", f18));
                                cell.setFixedHeight(7.7f);
                                cell.setPaddingTop(0.5f);
                                // On the first and last rows the fillers carry the top or bottom
                                // line as well, matching the corners of a filled group.
                                if (posLie == 0) {
                                    if (m == 0) {
                                        cell.setBorder(5);
                                    } else if (m == 2) {
                                        cell.setBorder(9);
                                    } else {
                                        cell.setBorder(1);
                                    }
                                } else if (posLie == 99) {
                                    if (m == 0) {
                                        cell.setBorder(6);
                                    } else if (m == 2) {
                                        cell.setBorder(10);
                                    } else {
                                        cell.setBorder(2);
                                    }
                                } else {
                                    if (m == 0) {
                                        cell.setBorder(4);
                                    } else if (m == 2) {
                                        cell.setBorder(8);
                                    } else {
                                        cell.setBorder(0);
                                    }
                                }
                                table1.addCell(cell);
                            }
                        }
                    }
                }
            }

            //add logger config title
            document.add(assistant);
            //add content
            document.add(table);

            // The title block is added before the main table so it comes first; the chart, if any,
            // then goes onto the page where the main table ended, and a new page starts the record
            // table.
            if (image != null) {
                // Chart height is 400 points, reduced to 350 when the alarm type is not the
                // no-alarm text.
                int h = 400;
                if (!loggerStopData.getAlarmType().equals(context.getString(R.string.logger_no_alarm))) {
                    h = 350;
                }
                // decodeFile returns null for a missing or unreadable file, which makes compress
                // throw here and the method return false.
                Bitmap bitMap = BitmapFactory.decodeFile(image.getAbsolutePath());
                ByteArrayOutputStream os1 = new ByteArrayOutputStream();
                bitMap.compress(Bitmap.CompressFormat.JPEG, 100, os1);
                Image png1 = Image.getInstance(os1.toByteArray());
                // Stretched to exactly 500 by h points, without keeping the bitmap's aspect ratio.
                png1.scaleAbsolute(500, h);//设置图片的宽高
                // The absolute position is measured from the page's lower-left corner, so the
                // chart sits 50 points from the left and 30 from the bottom wherever the tables
                // ended.
                png1.setAbsolutePosition(50, 30);//设置图片的绝对位置
                document.add(png1);
            }
            // The record table starts on a new page after the summary tables and chart.
            document.newPage();

            //add analog table
            document.add(table1);

            // Closing the document finishes the PDF and closes the writer's output stream; true is
            // returned only after this succeeds.
            document.close();
            return true;
        } catch (Exception e) {
            // On failure the stream is closed and the partial file deleted, but only when the file
            // had been opened; a failure before that point leaves the file untouched.
            if (pdfOut != null) {
                try {
                    pdfOut.close();
                } catch (IOException ignored) {
                }
                file.delete();
            }
            // Every failure, null inputs and parse errors included, reaches this one false return,
            // and the exception itself is not passed on.
            return false;
        }

    }

    /**
     * Builds an NFC summary report: a title block with an OK or alarm icon, device and
     * configuration sections, a two-limit alarm table, and the highest and lowest values. It reads
     * only loggerStopData and adds no chart or record table; any exception closes the stream and
     * returns false.
     */
    public boolean createNfcPDF() {
        FileOutputStream pdfOut = null;
        try {
            // Same page size and margins as createPDF, so the tables line up the same way.
            Document document = new Document(PageSize.A4, 5, 5, 30, 30);//1、定义Document的大小
            // 2、设置字体
            Font pfSong = FontFactory.getFont(fontPath(context), "Identity-H", true);// 为了支持中文

            // Only the fonts this report uses: red and blue 6-point for high and low alarms, plain
            // 6- and 7-point text, 10-point headings, the 1-point spacer and the blue title fonts.
            Font f10 = new Font(pfSong.getBaseFont(), 6.0f, 0, new BaseColor(255, 0, 0));
            Font f11 = new Font(pfSong.getBaseFont(), 6.0f, 0, new BaseColor(0, 0, 255));
            Font f12 = new Font(pfSong.getBaseFont(), 6.0f);
            Font f21 = new Font(pfSong.getBaseFont(), 7.0f);
            Font f31 = new Font(pfSong.getBaseFont(), 10.0f);

            Font f4 = new Font(pfSong.getBaseFont(), 1.0f);
            Font f5 = new Font(pfSong.getBaseFont(), 10.0f);
            Font f14 = new Font(pfSong.getBaseFont(), 26.0f, 0, new BaseColor(0, 0, 255));
            Font f17 = new Font(pfSong.getBaseFont(), 10.0f, 0, new BaseColor(0, 0, 255));

            // The report time comes from DateUtils.getTodayDate with a month-first pattern; the
            // logger's time-zone string is not used for it here.
            String today = DateUtils.getTodayDate("MM-dd-yyyy HH:mm:ss");

            // Opened only after the font is ready; on failure the catch closes the stream but does
            // not delete the file.
            pdfOut = new FileOutputStream(file);
            PdfWriter writer = PdfWriter.getInstance(document, pdfOut);
            // Encryption follows the same rule as in createPDF and must stay before
            // document.open().
            if (loggerStopData.getPasswordFlag() == 1) {
                //加密
                writer.setEncryption(ByteUtils.toBytes(loggerStopData.getPassword()), ByteUtils.toBytes(loggerStopData.getPassword()), 2068, 1);
            }
            // The header event receives logDataList, which is null unless a record-taking
            // constructor was used.
            writer.setPageEvent(new HeaderEvent(context, pfSong.getBaseFont(), file.getName(), logDataList, loggerStopData, today));
            document.open();
            // Template created right after open, as in every create method, replacing the static
            // one from any earlier call.
            HeaderEvent.tpl = writer.getDirectContent().createTemplate(100, 100);

            //table
            PdfPTable table = new PdfPTable(12);
            // Same 12-column main table with borderless default cells; every row below again adds
            // up to 12 columns.
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorderWidth(0.8f);
            table.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});// 设置表格列宽

            //assistant
            PdfPTable assistant = new PdfPTable(12);
            assistant.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
            assistant.getDefaultCell().setBorder(0);

            //head one
            Font f7 = new Font(pfSong.getBaseFont(), 16.0f);
            // Title block built as in createPDF, except that the icon cell is added in every case,
            // so the block always has its right-hand icon.
            Phrase ph = new Phrase("", f7);
            PdfPCell cellTemp = new PdfPCell(ph);
            cellTemp.setBorder(0);
            cellTemp.setBorderWidth(1f);
            cellTemp.setHorizontalAlignment(0);
            cellTemp.setColspan(10);
            cellTemp.setRowspan(1);
            assistant.addCell(cellTemp);

            //serial
            String Sno = loggerStopData.getLoggerSerial();
            //ptype
            String probe_type = context.getString(R.string.logger_temp_prob0);
            loggerStopData.getLoggerDuration();
            loggerStopData.getLoggerCount();
            // Start delay, interval and the minimum and maximum temperature strings are printed
            // exactly as stored in the summary.
            String strStartDelay = loggerStopData.getStartDelay();
            String r1 = loggerStopData.getLoggerInterval();

            String PDT = loggerStopData.getMinTemp();
            String Dmax = loggerStopData.getMaxTemp();

            // Only the first high and low limits appear in this report, read from the summary
            // rather than from nfcAlarmLimit.
            String Tl1 = loggerStopData.getLow1TempLimit();//低温1
            String Th1 = loggerStopData.getHigh1TempLimit();//高温1

            int th1_status = loggerStopData.getTh1Status();
            String delay1 = loggerStopData.getHigh1TempLimitDelay();

            int tl1_status = loggerStopData.getTl1Status();
            String delay6 = loggerStopData.getLow1TempLimitDelay();

            String led;
            // Any nonzero LED flashing value prints the open label, and 0 prints the closed label.
            if (loggerStopData.getLedFlashing() != 0) {
                led = context.getString(R.string.download_open);
            } else {
                led = context.getString(R.string.probe_closed);
            }

            //alarm status
            Bitmap bmp;
            // The icon is the OK one only when both th1 and tl1 statuses are 0; any nonzero status
            // shows the alarm icon.
            if (th1_status == 0 && tl1_status == 0) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_ok);
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_alarm);
            }
            // Same in-memory JPEG round trip as createPDF, since iText's Image takes encoded
            // bytes.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Image icon = Image.getInstance(stream.toByteArray());
            icon.scaleAbsolute(40, 40);
            // 2 columns by 3 rows at the right of the title block, beside the two empty rows and
            // the title.
            PdfPCell iconCell = new PdfPCell(icon);
            iconCell.setBorder(0);
            iconCell.setBorderWidth(1f);
            iconCell.setHorizontalAlignment(2);
            iconCell.setColspan(2);
            iconCell.setRowspan(3);
            assistant.addCell(iconCell);

            //head two
            Font f8 = new Font(pfSong.getBaseFont(), 16.0f);
            // Empty 10-column cell of the middle title row, to the left of the icon.
            Phrase ph8 = new Phrase("", f8);
            PdfPCell cellTemp1 = new PdfPCell(ph8);
            cellTemp1.setBorder(0);
            cellTemp1.setBorderWidth(1f);
            cellTemp1.setHorizontalAlignment(0);
            cellTemp1.setColspan(10);
            cellTemp1.setRowspan(1);
            assistant.addCell(cellTemp1);


            // Title and report time as two chunks on one line, in the large and small blue fonts.
            Phrase phr = new Phrase("");
            phr.add(new Chunk(context.getString(R.string.logger_export_title) + "  ", f14));
            phr.add(new Chunk(context.getString(R.string.logger_export_time) + today, f17));

            PdfPCell cellTemp2 = new PdfPCell(phr);
            cellTemp2.setBorder(2);
            cellTemp2.setPaddingBottom(5f);
            cellTemp2.setBorderWidth(1f);
            cellTemp2.setHorizontalAlignment(0);
            cellTemp2.setColspan(10);
            cellTemp2.setRowspan(1);
            assistant.addCell(cellTemp2);

            // Full-width blank row that closes the title block.
            assistant.getDefaultCell().setColspan(12);
            Phrase cellTemp3 = new Phrase("", f5);
            assistant.addCell(cellTemp3);

            //device
            //一行空
            table.getDefaultCell().setColspan(12);
            // Thin spacer row, then the grey device heading; the section layout matches createPDF
            // apart from the firmware row.
            Phrase device = new Phrase(" ", f4);
            table.addCell(device);

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setHorizontalAlignment(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_device_information), f31));

            // White cells again after the grey heading, and 2-plus-4 pairs from here on.
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_device_type), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), f21));
            table.getDefaultCell().setColspan(2);

            //protype
            table.addCell(new Phrase(context.getString(R.string.logger_prob_type), f21));
            table.getDefaultCell().setColspan(4);
            // The probe text is always the temperature parameter name followed by the first
            // probe-type label, since this report has no humidity variant.
            table.addCell(new Phrase(context.getString(R.string.prob_para_tem) + probe_type, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_serial), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(Sno, f21));
            table.getDefaultCell().setColspan(2);
            // The firmware row shows getProtocolVersion as its value.
            table.addCell(new Phrase(context.getString(R.string.firmware_version) + "：", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getProtocolVersion(), f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_time_base), f21));
            table.getDefaultCell().setColspan(4);
            String strTimeBase = loggerStopData.getTimeZone();
            table.addCell(new Phrase(strTimeBase, f21));
            // Time base followed by an empty pair completes the third device row.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", f21));

            //一行空
            table.getDefaultCell().setColspan(12);
            // Spacer before configuration, where start mode, log interval, start delay and LED
            // make two rows of two pairs.
            table.addCell(new Phrase(" ", f4));

            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_config_information), f31));

            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_mode), f21));
            table.getDefaultCell().setColspan(4);
            // Start mode is always printed as the button-press label, whatever the logger reports.
            table.addCell(new Phrase(context.getString(R.string.content_button_press), f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_log_interval), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(r1, f21));
            table.getDefaultCell().setColspan(2);

            table.addCell(new Phrase(context.getString(R.string.logger_export_start_delay), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(strStartDelay, f21));
            table.getDefaultCell().setColspan(2);
            // LED pair completes the second configuration row.
            table.addCell(new Phrase(context.getString(R.string.nfc_logger_led) + "：", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(led, f21));


            //一行空
            table.getDefaultCell().setColspan(12);
            // Spacer before the alarm table at full width.
            table.addCell(new Phrase(" ", f4));

            // Alarm header has five grey cells of 2+2+2+2+4 columns: zone, allowed time, type,
            // violations and a wider status; this report has no total-time column.
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_alarm_zone), f31));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_allow_time), f31));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_alarm_type), f31));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_violations), f31));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(context.getString(R.string.logger_export_status), f31));

            // Alarm rows are borderless on white.
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            // High 1 row in red when th1_status is nonzero; after the count comes a 4-column
            // status cell to match the header.
            Font font;
            String status;
            if (th1_status == 0) {
                font = f12;
                status = "OK";
            } else {
                font = f10;
                status = "Alarm";
            }
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_high_1) + "  " + Th1, font));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(delay1, font));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(loggerStopData.getHigh1TempLimitType(), font));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(loggerStopData.getTh1StatusCount() + "", font));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(status, font));

            //正常
            table.getDefaultCell().setColspan(2);
            // Normal row with blank cells where type, count and status would be.
            table.addCell(new Phrase(context.getString(R.string.logger_export_normal), f12));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_normal_delay), f12));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", f12));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", f12));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", f12));


            // Low 1 row, blue when tl1_status is nonzero.
            Font font1;
            String status1;
            if (tl1_status == 0) {
                font1 = f12;
                status1 = "OK";
            } else {
                font1 = f11;
                status1 = "Alarm";
            }
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_low_1) + "  " + Tl1, font1));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(delay6, font1));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(loggerStopData.getLow1TempLimitType(), font1));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(loggerStopData.getTl1StatusCount() + "", font1));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(status1, font1));

            // The summary has a single row with the highest and lowest temperatures.
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", f4));
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_export_summary), f31));

            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_highest), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(Dmax, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_lowest), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(PDT, f21));

            //add logger config title
            document.add(assistant);
            //add content
            document.add(table);

            // document.close() flushes and closes pdfOut; only then is true returned.
            document.close();
            return true;
        } catch (Exception e) {
            // On failure the stream is closed and false returned; the partially written file stays
            // in place.
            if (pdfOut != null) {
                try {
                    pdfOut.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    /**
     * Builds the full NFC report: a title block whose icon follows haveAlarm, device, trip and
     * configuration sections, a table of up to six alarm limits T0 to T5, an optional first-alarm
     * table, a summary, an optional chart, and on a new page a table of every NFC record. The
     * alarm limits also set the max and min bounds that colour the record table. nfcAlarmLimit and
     * dataList are both needed, and only the seven-argument constructor sets both.
     */
    public boolean createNfcPDF3() {
        FileOutputStream pdfOut = null;
        try {
            Document document = new Document(PageSize.A4, 5, 5, 30, 30);//1、定义Document的大小
            // 2、设置字体
            Font pfSong = FontFactory.getFont(fontPath(context), "Identity-H", true);// 为了支持中文

            // Alarm-row fonts: red f10 for upper limits in alarm, blue f11 for lower ones, and
            // plain f12 for limits that are OK.
            Font f10 = new Font(pfSong.getBaseFont(), 6.0f, 0, new BaseColor(255, 0, 0));
            Font f11 = new Font(pfSong.getBaseFont(), 6.0f, 0, new BaseColor(0, 0, 255));
            Font f12 = new Font(pfSong.getBaseFont(), 6.0f);
            Font f21 = new Font(pfSong.getBaseFont(), 7.0f);
            Font f31 = new Font(pfSong.getBaseFont(), 10.0f);

            Font f4 = new Font(pfSong.getBaseFont(), 1.0f);
            Font f5 = new Font(pfSong.getBaseFont(), 10.0f);
            // f19 is an 8-point font for the grey headers of the two alarm tables.
            Font f19 = new Font(pfSong.getBaseFont(), 8.0f);
            Font f14 = new Font(pfSong.getBaseFont(), 26.0f, 0, new BaseColor(0, 0, 255));
            Font f17 = new Font(pfSong.getBaseFont(), 10.0f, 0, new BaseColor(0, 0, 255));

            // Report time from getTodayDate in month-first form, as in the other NFC reports.
            String today = DateUtils.getTodayDate("MM-dd-yyyy HH:mm:ss");

            pdfOut = new FileOutputStream(file);
            PdfWriter writer = PdfWriter.getInstance(document, pdfOut);
            if (loggerStopData.getPasswordFlag() == 1) {
                //加密
                writer.setEncryption(ByteUtils.toBytes(loggerStopData.getPassword()), ByteUtils.toBytes(loggerStopData.getPassword()), 2068, 1);
            }
            // The header event here gets the NFC record list and an extra "nfc" argument, the only
            // call that passes either.
            writer.setPageEvent(new HeaderEvent(context, pfSong.getBaseFont(), file.getName(), dataList, loggerStopData, today, "nfc"));
            document.open();
            HeaderEvent.tpl = writer.getDirectContent().createTemplate(100, 100);

            //table
            PdfPTable table = new PdfPTable(12);
            // Same 12-column content table; the title block is built in the separate assistant
            // table below.
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorderWidth(0.8f);
            table.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});// 设置表格列宽

            //assistant
            PdfPTable assistant = new PdfPTable(12);
            assistant.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
            assistant.getDefaultCell().setBorder(0);

            //head one
            Font f7 = new Font(pfSong.getBaseFont(), 16.0f);
            // Empty first title cell, to the left of the icon that follows.
            Phrase ph = new Phrase("", f7);
            PdfPCell cellTemp = new PdfPCell(ph);
            cellTemp.setBorder(0);
            cellTemp.setBorderWidth(1f);
            cellTemp.setHorizontalAlignment(0);
            cellTemp.setColspan(10);
            cellTemp.setRowspan(1);
            assistant.addCell(cellTemp);

            //serial
            String Sno = loggerStopData.getLoggerSerial();
            //ptype
            String probe_type = context.getString(R.string.logger_temp_prob0);
            //duration  --  recording time
            String time = loggerStopData.getSamplingDuration();
            //pts
            int pt = loggerStopData.getSamplingCount();
            // Sampling duration, count and interval are used here, while the logger interval is
            // printed separately in the configuration rows.
            String strStartDelay = loggerStopData.getStartDelay();
            String r1 = loggerStopData.getSamplingInterval();

            // Highest and lowest temperature strings for the summary.
            String PDT = loggerStopData.getMinTemp();
            String Dmax = loggerStopData.getMaxTemp();

            int led_flash = loggerStopData.getLedFlashing();
            // LED codes 0, 1, 2, 3 and 6 map to their labels; any other code keeps the no-flash
            // label set on this line.
            String led = context.getString(R.string.nfc_led_flash_no);
            switch (led_flash) {
                case 0:
                    led = context.getString(R.string.nfc_led_flash_no);
                    break;
                case 1:
                    led = context.getString(R.string.nfc_led_flash_10);
                    break;
                case 2:
                    led = context.getString(R.string.nfc_led_flash_20);
                    break;
                case 3:
                    led = context.getString(R.string.nfc_led_flash_30);
                    break;
                case 6:
                    led = context.getString(R.string.nfc_led_flash_60);
                    break;
            }

            //alarm status
            Bitmap bmp;
            // The icon follows haveAlarm as given by the caller, not the statuses held in
            // nfcAlarmLimit.
            if (!haveAlarm) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_ok);
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_alarm);
            }
            // Same in-memory JPEG round trip and 2 by 3 icon cell as the other reports.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Image icon = Image.getInstance(stream.toByteArray());
            icon.scaleAbsolute(40, 40);
            PdfPCell iconCell = new PdfPCell(icon);
            iconCell.setBorder(0);
            iconCell.setBorderWidth(1f);
            iconCell.setHorizontalAlignment(2);
            iconCell.setColspan(2);
            iconCell.setRowspan(3);
            assistant.addCell(iconCell);

            //head two
            Font f8 = new Font(pfSong.getBaseFont(), 16.0f);
            Phrase ph8 = new Phrase("", f8);
            PdfPCell cellTemp1 = new PdfPCell(ph8);
            cellTemp1.setBorder(0);
            cellTemp1.setBorderWidth(1f);
            cellTemp1.setHorizontalAlignment(0);
            cellTemp1.setColspan(10);
            cellTemp1.setRowspan(1);
            assistant.addCell(cellTemp1);


            // Title and time on one line, bordered below.
            Phrase phr = new Phrase("");
            phr.add(new Chunk(context.getString(R.string.logger_export_title) + "  ", f14));
            phr.add(new Chunk(context.getString(R.string.logger_export_time) + today, f17));

            PdfPCell cellTemp2 = new PdfPCell(phr);
            cellTemp2.setBorder(2);
            cellTemp2.setPaddingBottom(5f);
            cellTemp2.setBorderWidth(1f);
            cellTemp2.setHorizontalAlignment(0);
            cellTemp2.setColspan(10);
            cellTemp2.setRowspan(1);
            assistant.addCell(cellTemp2);

            assistant.getDefaultCell().setColspan(12);
            Phrase cellTemp3 = new Phrase("", f5);
            assistant.addCell(cellTemp3);

            //device
            //一行空
            table.getDefaultCell().setColspan(12);
            // Spacer and grey device heading, then pairs of 2 and 4 columns.
            Phrase device = new Phrase(" ", f4);
            table.addCell(device);

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setHorizontalAlignment(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_device_information), f31));

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_device_type), f21));
            table.getDefaultCell().setColspan(4);
            // Device type is derived from the logger type by LoggerTypeUtil.getDeviceType.
            table.addCell(new Phrase(LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), f21));
            table.getDefaultCell().setColspan(2);

            //protype
            table.addCell(new Phrase(context.getString(R.string.logger_prob_type), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(context.getString(R.string.prob_para_tem) + probe_type, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_serial), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(Sno, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.firmware_version) + "：", f21));
            table.getDefaultCell().setColspan(4);
            // The firmware cell shows getFirmwareVersion, unlike createNfcPDF, which shows the
            // protocol version.
            table.addCell(new Phrase(loggerStopData.getFirmwareVersion(), f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_time_base), f21));
            table.getDefaultCell().setColspan(4);
            String strTimeBase = loggerStopData.getTimeZone();
            table.addCell(new Phrase(strTimeBase, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", f21));

            //一行空
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", f4));

            //trip information
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            // Trip section: the label takes 2 columns and the description the remaining 10.
            table.addCell(new Phrase(context.getString(R.string.logger_export_trip_information), f31));

            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setColspan(2);

            table.addCell(new Phrase(context.getString(R.string.logger_export_trip_description), f21));
            table.getDefaultCell().setColspan(10);
            table.addCell(new Phrase(loggerStopData.getTripInformation(), f21));

            //一行空
            table.getDefaultCell().setColspan(12);
            // Spacer before the configuration heading, at full width again.
            table.addCell(new Phrase(" ", f4));

            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_config_information), f31));

            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            // Configuration rows: start mode and start delay, sampling and log interval, data type
            // and storage type, then LED with an empty pair.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_mode), f21));
            table.getDefaultCell().setColspan(4);
            // Start mode is always printed with the logger_set_stop_manual label.
            table.addCell(new Phrase(context.getString(R.string.logger_set_stop_manual), f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_delay), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(strStartDelay, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_sampling_interval) + "：", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(r1, f21));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_log_interval), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getLoggerInterval(), f21));


            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_data_type) + "：", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getDataType(), f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_data_storage_type) + "：", f21));
            table.getDefaultCell().setColspan(4);
            // NfcDataStorageTypeUtil turns the storage type code into its label; the same code
            // later chooses between the two record table layouts.
            table.addCell(new Phrase(NfcDataStorageTypeUtil.getStrDataStorageType(context, loggerStopData.getStorageType()), f21));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_logger_led) + "：", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(led, f21));
            table.getDefaultCell().setColspan(2);
            // Empty pair completing the LED row.
            table.addCell(new Phrase(" ", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", f21));

            //一行空
            table.getDefaultCell().setColspan(12);
            // Spacer, then a grey background for the alarm header cells.
            table.addCell(new Phrase(" ", f4));
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));


            // Alarm header of seven cells adding to 12: five of 2 columns, then violations and
            // status in 1 column each.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_alarm_zone), f19));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_allow_time), f19));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_alarm_type), f19));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_total_time), f19));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_logger_started), f19));
            table.getDefaultCell().setColspan(1);
            table.addCell(new Phrase(context.getString(R.string.logger_export_violations), f19));
            table.getDefaultCell().setColspan(1);
            table.addCell(new Phrase(context.getString(R.string.logger_export_status), f19));

            // White, borderless cells for the limit rows.
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            // 数据表着色用的上下限：取所有上限中的最小值和所有下限中的最大值
            double max = 400;
            // Starting from 400 and -400, each upper limit can only lower max and each lower limit
            // can only raise min, so max ends as the tightest upper limit and min as the tightest
            // lower one. With upper limits 8 and 25 and lower limits 2 and -5, max becomes 8 and
            // min 2; with no limits both defaults stay.
            double min = -400;
            // A limitNum above 0 lists limits starting at T(limitNum - 1) and falling through down
            // to T0, since no case breaks before case 1; limitNum 3 prints T2, T1 and T0 in that
            // order, and values above 6 print no rows.
            if (nfcAlarmLimit.getLimitNum() > 0) {
                switch (nfcAlarmLimit.getLimitNum()) {
                    case 6:
                        String Th5 = nfcAlarmLimit.getT5TempLimit();
                        Font font5;
                        String status5;
                        // A limit shows OK in the plain font when its status is 0; an alarmed
                        // limit is red if it is an upper limit and blue if lower, judged by
                        // comparing its name with the nfc_limit_up string.
                        if (nfcAlarmLimit.getT5Status() == 0) {
                            font5 = f12;
                            status5 = "OK";
                        } else {
                            status5 = "Alarm";
                            if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                font5 = f10;
                            } else {
                                font5 = f11;
                            }
                        }
                        // The printed direction label is chosen by the same name comparison, so it
                        // always agrees with the colour.
                        String type15 = nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase("T5：" + type15 + "  " + Th5, font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT5TempLimitDelay(), font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT5TempLimitType(), font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT5StatusDuration(), font5));
                        table.getDefaultCell().setColspan(2);
                        // The T5 start time fills the 2-column started column, ahead of the
                        // 1-column count and status.
                        table.addCell(new Phrase(nfcAlarmLimit.getT5StartTime(), font5));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(nfcAlarmLimit.getT5StatusCount() + "", font5));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(status5, font5));
                        // The limit text is parsed with the logger's unit and folded into max or
                        // min by its direction; these bounds serve only to colour the record
                        // table.
                        double limit5 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Th5, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            if (limit5 < max) {
                                max = limit5;
                            }
                        } else if (limit5 > min) {
                            min = limit5;
                        }
                    // No break above, so control falls into T4 and continues down to T0; this is
                    // how a higher limitNum prints more rows.
                    case 5:
                        String Th4 = nfcAlarmLimit.getT4TempLimit();
                        Font font4;
                        String status4;
                        if (nfcAlarmLimit.getT4Status() == 0) {
                            font4 = f12;
                            status4 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                font4 = f10;
                            } else {
                                font4 = f11;
                            }
                            status4 = "Alarm";
                        }
                        String type14 = nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase("T4：" + type14 + "  " + Th4, font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT4TempLimitDelay(), font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT4TempLimitType(), font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT4StatusDuration(), font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT4StartTime(), font4));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(nfcAlarmLimit.getT4StatusCount() + "", font4));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(status4, font4));
                        double limit4 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Th4, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            if (limit4 < max) {
                                max = limit4;
                            }
                        } else if (limit4 > min) {
                            min = limit4;
                        }
                    // Entry point for limitNum 4: T3 first, then T2, T1 and T0 through
                    // fall-through, each also tightening max or min.
                    case 4:
                        String Th3 = nfcAlarmLimit.getT3TempLimit();
                        Font font3;
                        String status3;
                        if (nfcAlarmLimit.getT3Status() == 0) {
                            font3 = f12;
                            status3 = "OK";
                        } else {
                            status3 = "Alarm";
                            if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                font3 = f10;
                            } else {
                                font3 = f11;
                            }
                        }
                        String type13 = nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase("T3：" + type13 + "  " + Th3, font3));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT3TempLimitDelay(), font3));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT3TempLimitType(), font3));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT3StatusDuration(), font3));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT3StartTime(), font3));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(nfcAlarmLimit.getT3StatusCount() + "", font3));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(status3, font3));
                        double limit3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Th3, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            if (limit3 < max) {
                                max = limit3;
                            }
                        } else if (limit3 > min) {
                            min = limit3;
                        }
                    // Entry point for limitNum 3; also reached by fall-through from every higher
                    // count.
                    case 3:
                        String Th2 = nfcAlarmLimit.getT2TempLimit();
                        Font font2;
                        String status2;
                        if (nfcAlarmLimit.getT2Status() == 0) {
                            font2 = f12;
                            status2 = "OK";
                        } else {
                            status2 = "Alarm";
                            if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                font2 = f10;
                            } else {
                                font2 = f11;
                            }
                        }
                        String type12 = nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase("T2：" + type12 + "  " + Th2, font2));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT2TempLimitDelay(), font2));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT2TempLimitType(), font2));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT2StatusDuration(), font2));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT2StartTime(), font2));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(nfcAlarmLimit.getT2StatusCount() + "", font2));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(status2, font2));
                        double limit2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Th2, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            if (limit2 < max) {
                                max = limit2;
                            }
                        } else if (limit2 > min) {
                            min = limit2;
                        }
                    // Entry point for limitNum 2, printing T1 and then T0.
                    case 2:
                        String Th1 = nfcAlarmLimit.getT1TempLimit();
                        Font font1;
                        String status1;
                        if (nfcAlarmLimit.getT1Status() == 0) {
                            font1 = f12;
                            status1 = "OK";
                        } else {
                            status1 = "Alarm";
                            if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                font1 = f10;
                            } else {
                                font1 = f11;
                            }
                        }
                        String type11 = nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase("T1：" + type11 + "  " + Th1, font1));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT1TempLimitDelay(), font1));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT1TempLimitType(), font1));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT1StatusDuration(), font1));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT1StartTime(), font1));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(nfcAlarmLimit.getT1StatusCount() + "", font1));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(status1, font1));
                        double limit1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Th1, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            if (limit1 < max) {
                                max = limit1;
                            }
                        } else if (limit1 > min) {
                            min = limit1;
                        }
                    // Entry point for limitNum 1 and the last limit for every higher count; the
                    // break after T0 ends the switch.
                    case 1:
                        String Th0 = nfcAlarmLimit.getT0TempLimit();
                        Font font0;
                        String status0;
                        if (nfcAlarmLimit.getT0Status() == 0) {
                            font0 = f12;
                            status0 = "OK";
                        } else {
                            status0 = "Alarm";
                            if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                font0 = f10;
                            } else {
                                font0 = f11;
                            }
                        }
                        String type10 = nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase("T0：" + type10 + "  " + Th0, font0));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT0TempLimitDelay(), font0));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT0TempLimitType(), font0));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT0StatusDuration(), font0));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT0StartTime(), font0));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(nfcAlarmLimit.getT0StatusCount() + "", font0));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(status0, font0));
                        double limit0 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Th0, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            if (limit0 < max) {
                                max = limit0;
                            }
                        } else if (limit0 > min) {
                            min = limit0;
                        }
                        break;
                }
            } else {
                // With limitNum 0 or below a no-alarm cell is printed instead, padded with empty
                // cells set to span 12 columns; max and min then keep their defaults.
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_no_alarm), f12));
                table.getDefaultCell().setColspan(12);
                table.addCell(new Phrase("", f12));
                table.getDefaultCell().setColspan(12);
                table.addCell(new Phrase("", f12));
                table.addCell(new Phrase("", f12));
                table.addCell(new Phrase("", f12));
                table.addCell(new Phrase("", f12));
                table.addCell(new Phrase("", f12));
            }

            // The first-alarm table needs at least one limit and a protocol version of 21 or more;
            // parseInt runs only when limitNum is above 0, and a non-numeric version then throws,
            // making the method return false.
            if (nfcAlarmLimit.getLimitNum() > 0 && Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
                // It is shown only when at least one of the six statuses is nonzero; all six are
                // checked whatever limitNum is.
                if (nfcAlarmLimit.getT5Status() != 0 || nfcAlarmLimit.getT4Status() != 0 || nfcAlarmLimit.getT3Status() != 0 || nfcAlarmLimit.getT2Status() != 0 ||
                        nfcAlarmLimit.getT1Status() != 0 || nfcAlarmLimit.getT0Status() != 0) {
                    //一行空
                    table.getDefaultCell().setColspan(12);
                    table.addCell(new Phrase(" ", f4));
                    table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));

                    // Header of four grey cells, 2+4+4+2: zone, first-alarm duration, first-alarm
                    // value and an empty cell.
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(context.getString(R.string.logger_export_alarm_zone), f19));
                    table.getDefaultCell().setColspan(4);
                    table.addCell(new Phrase(context.getString(R.string.nfc_alarm_first_duration_file), f19));
                    table.getDefaultCell().setColspan(4);
                    table.addCell(new Phrase(context.getString(R.string.nfc_alarm_first_statics_file), f19));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(" " , f19));

                    table.getDefaultCell().setBorder(0);
                    table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
                    // Same fall-through order as the main alarm table, but a limit gets a row only
                    // when its status is nonzero, and that row is red or blue by direction.
                    switch (nfcAlarmLimit.getLimitNum()) {
                        case 6:
                            if (nfcAlarmLimit.getT5Status() != 0) {
                                String Th5 = nfcAlarmLimit.getT5TempLimit();
                                String type5 = nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                                Font font5;
                                if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    font5 = f10;
                                } else {
                                    font5 = f11;
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T5：" + type5 + "  " + Th5, font5));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT5StatusFirstDuration(), font5));
                                table.getDefaultCell().setColspan(4);
                                // The first alarm value is followed by the data type in
                                // parentheses.
                                table.addCell(new Phrase(nfcAlarmLimit.getT5StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", font5));
                                table.getDefaultCell().setColspan(2);
                                // Empty 2-column cell closing the row to 12 columns.
                                table.addCell(new Phrase(" ", font5));
                            }
                        case 5:
                            if (nfcAlarmLimit.getT4Status() != 0) {
                                String Th4 = nfcAlarmLimit.getT4TempLimit();
                                String type4 = nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                                Font font4;
                                if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    font4 = f10;
                                } else {
                                    font4 = f11;
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T4：" + type4 + "  " + Th4, font4));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT4StatusFirstDuration(), font4));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT4StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", font4));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", font4));
                            }
                        case 4:
                            if (nfcAlarmLimit.getT3Status() != 0) {
                                String Th3 = nfcAlarmLimit.getT3TempLimit();
                                String type3 = nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                                Font font3;
                                if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    font3 = f10;
                                } else {
                                    font3 = f11;
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T3：" + type3 + "  " + Th3, font3));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT3StatusFirstDuration(), font3));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT3StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", font3));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", font3));
                            }
                        case 3:
                            if (nfcAlarmLimit.getT2Status() != 0) {
                                String Th2 = nfcAlarmLimit.getT2TempLimit();
                                String type2 = nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                                Font font2;
                                if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    font2 = f10;
                                } else {
                                    font2 = f11;
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T2：" + type2 + "  " + Th2, font2));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT2StatusFirstDuration(), font2));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT2StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", font2));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", font2));
                            }
                        case 2:
                            if (nfcAlarmLimit.getT1Status() != 0) {
                                String Th1 = nfcAlarmLimit.getT1TempLimit();
                                String type1 = nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                                Font font1;
                                if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    font1 = f10;
                                } else {
                                    font1 = f11;
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T1：" + type1 + "  " + Th1, font1));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT1StatusFirstDuration(), font1));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT1StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", font1));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", font1));
                            }
                        case 1:
                            if (nfcAlarmLimit.getT0Status() != 0) {
                                String Th0 = nfcAlarmLimit.getT0TempLimit();
                                String type0 = nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                                Font font0;
                                if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    font0 = f10;
                                } else {
                                    font0 = f11;
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T0：" + type0 + "  " + Th0, font0));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT0StatusFirstDuration(), font0));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT0StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", font0));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", font0));
                            }
                            break;
                    }
                }
            }

            // Summary rows: highest and lowest, sampling count and duration, start and last time,
            // then data points and work status.
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", f4));
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_export_summary), f31));

            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_highest), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(Dmax, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_lowest), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(PDT, f21));

            // Sampling count and duration come from the sampling fields, the data-point count
            // below from getLoggerCount, so both counts appear.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_sampling_count), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(pt + "", f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_sampling_duration), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(time, f21));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_logger_started) + "：", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getStartTime(), f21));
            table.getDefaultCell().setColspan(2);
            // Work status 9 labels the last time as the stop time; any other status labels it as
            // the last sampling time, with getLastSamplingTime as the value either way.
            if (loggerStopData.getWorkStatus() == 9) {
                table.addCell(new Phrase(context.getString(R.string.logger_export_stop_time), f21));
            } else {
                table.addCell(new Phrase(context.getString(R.string.nfc_last_sampling_time), f21));
            }
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getLastSamplingTime(), f21));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_data_point), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getLoggerCount() + "", f21));

            // Work status is printed as the text from getWorkStatusStr, beside the data-point
            // pair.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_work_status), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getWorkStatusStr(), f21));

            //add logger config title
            document.add(assistant);
            //add content
            document.add(table);

            // Added after the tables on their last page, as in createPDF, at 500 points wide and
            // 50 by 30 from the lower-left corner.
            if (temImage != null) {
                int h = 400;
                // Height 400, or 350 when limitNum is above 0.
                if (nfcAlarmLimit.getLimitNum() > 0) {
                    h = 350;
                }
                // A file that cannot be decoded makes decodeFile return null and compress throw,
                // ending in false.
                Bitmap bitMap = BitmapFactory.decodeFile(temImage.getAbsolutePath());
                ByteArrayOutputStream os1 = new ByteArrayOutputStream();
                bitMap.compress(Bitmap.CompressFormat.JPEG, 100, os1);
                Image png1 = Image.getInstance(os1.toByteArray());
                png1.scaleAbsolute(500, h);//设置图片的宽高
                png1.setAbsolutePosition(50, 30);//设置图片的绝对位置
                document.add(png1);
            }

            // The record table starts on a new page even when no chart was added.
            document.newPage();

            //add analog table
            Font f16 = new Font(pfSong.getBaseFont(), 4.5f, 0, new BaseColor(255, 0, 0));
            // Record-table fonts at 4.5 points: f16 red above max, f161 blue below min, f18 black,
            // and f20 grey for NC readings.
            Font f161 = new Font(pfSong.getBaseFont(), 4.5f, 0, new BaseColor(0, 0, 255));
            new Font(pfSong.getBaseFont(), 4.5f, 0, new BaseColor(34, 139, 34));
            Font f18 = new Font(pfSong.getBaseFont(), 4.5f);
            Font f20 = new Font(pfSong.getBaseFont(), 4.5f, 0, new BaseColor(155, 155, 155));

            // 低于该值视为无效读数
            double min1 = -35;
            // A reading at or below -35 with a ℃ unit, or at or below -31 with any other unit,
            // prints as NC in grey; the comparison is <=, so exactly -35 ℃ is NC.
            if (!loggerStopData.getUnit().equals("℃")) {
                min1 = -31;
            }
            // Storage type 0 records carry a maximum, a minimum and an average per entry and get a
            // 16-column table; every other storage type uses a 10-column table with one
            // temperature per entry.
            if (loggerStopData.getStorageType() == 0) {
                PdfPTable dtable = new PdfPTable(16);
                // Four groups of time, max, min and data-type value, with the time column 7 wide
                // and the others 6.
                dtable.setWidths(new int[]{7, 6, 6, 6, 7, 6, 6, 6, 7, 6, 6, 6, 7, 6, 6, 6});
                dtable.getDefaultCell().setFixedHeight(7.8f);
                dtable.getDefaultCell().setPaddingTop(0f);


                // Header borders box each group: 7 on the time cell, 3 on the two middle cells, 11
                // on the last.
                for (int i = 1; i <= 16; i++) {
                    PdfPCell cell;
                    if (i % 4 == 1) {
                        cell = new PdfPCell(new Phrase(context.getString(R.string.logger_export_logging_time), f18));
                        cell.setPaddingTop(0.5f);
                        cell.setHorizontalAlignment(1);
                        cell.setFixedHeight(7.7f);
                        cell.setBorder(7);
                    } else if (i % 4 == 2) {
                        cell = new PdfPCell(new Phrase(context.getString(R.string.logger_graph_max) + "(" + loggerStopData.getUnit() + ")", f18));
                        cell.setPaddingTop(0.5f);
                        cell.setHorizontalAlignment(1);
                        cell.setFixedHeight(7.7f);
                        cell.setBorder(3);
                    } else if (i % 4 == 3) {
                        cell = new PdfPCell(new Phrase(context.getString(R.string.logger_graph_min) + "(" + loggerStopData.getUnit() + ")", f18));
                        cell.setPaddingTop(0.5f);
                        cell.setHorizontalAlignment(1);
                        cell.setFixedHeight(7.7f);
                        cell.setBorder(3);
                    } else {
                        cell = new PdfPCell(new Phrase(loggerStopData.getDataType() + "(" + loggerStopData.getUnit() + ")", f18));
                        cell.setPaddingTop(0.5f);
                        cell.setHorizontalAlignment(1);
                        cell.setFixedHeight(7.7f);
                        cell.setBorder(11);
                    }
                    //添加单元格
                    dtable.addCell(cell);
                }
                // The header row repeats on each page the table spans.
                dtable.setHeaderRows(1);

                // Blocks of 400 records, 100 rows by 4 groups, filled column by column.
                for (int j = 0; j < dataList.size(); j = j + 400) {

                    int end = j + 100;
                    int ste = dataList.size();

                    for (int posLie = 0; posLie <= 99; posLie++) {
                        for (int i = 1; i <= 4; i++) {
                            // For j 400, posLie 7 and i 4 the record is 400 + 7 + 300 = 707.
                            int posHang = j + posLie + (i - 1) * 100;

                            if (posHang < dataList.size()) {
                                NfcDataDetail detail = dataList.get(posHang);
                                //时间
                                String startTime;
                                // The date is shown at each block start, where the index is a
                                // multiple of 400, and when the date changes from the previous
                                // record; otherwise characters 10 to 18.
                                if (posHang % 400 == 0) {
                                    startTime = detail.getLogTime().substring(0, 10);
                                } else {
                                    posHang--;
                                    if (posHang >= 0) {
                                        NfcDataDetail detail1 = dataList.get(posHang);
                                        startTime = detail1.getLogTime().substring(0, 10).equals(detail.getLogTime().substring(0, 10)) ? detail.getLogTime().substring(10, 19) : detail.getLogTime().substring(0, 10);
                                    } else {
                                        startTime = detail.getLogTime().substring(10, 19);
                                    }
                                }
                                // Time text uses the plain font; only the value cells are
                                // coloured.
                                PdfPCell cell = new PdfPCell(new Phrase(startTime, f18));
                                cell.setPaddingTop(0.5f);
                                cell.setHorizontalAlignment(2);
                                cell.setFixedHeight(7.7f);
                                if (posLie == 0) {
                                    cell.setBorder(5);
                                } else if (posLie == 99) {
                                    cell.setBorder(6);
                                } else {
                                    cell.setBorder(4);
                                }
                                dtable.addCell(cell);

                                // The three values are coloured independently, so one record can
                                // show its maximum red and its minimum black.
                                double Tmax = detail.getMaxTemperature();
                                double Tmin = detail.getMinTemperature();
                                double Tavg = detail.getAvgTemperature();

                                // The NC check comes first, so a value at or below min1 prints NC
                                // even when it is also below min.
                                if (Tmax <= min1) {
                                    cell = new PdfPCell(new Phrase("NC", f20));
                                } else {
                                    Font font;
                                    // Above the tightest upper limit prints red and below the
                                    // tightest lower limit blue; with no limits the ±400 defaults
                                    // apply.
                                    if (Tmax > max) {
                                        font = f16;
                                    } else if (Tmax < min) {
                                        font = f161;
                                    } else {
                                        font = f18;
                                    }
                                    cell = new PdfPCell(new Phrase("   " + Tmax, font));
                                }
                                if (posLie == 0) {
                                    cell.setBorder(1);
                                } else if (posLie == 99) {
                                    cell.setBorder(2);
                                } else {
                                    cell.setBorder(0);
                                }
                                cell.setPaddingTop(0.5f);
                                cell.setHorizontalAlignment(1);
                                cell.setFixedHeight(7.7f);
                                dtable.addCell(cell);

                                // The minimum gets the same NC test and colouring as the maximum.
                                if (Tmin <= min1) {
                                    cell = new PdfPCell(new Phrase("NC", f20));
                                } else {
                                    Font font;
                                    if (Tmin > max) {
                                        font = f16;
                                    } else if (Tmin < min) {
                                        font = f161;
                                    } else {
                                        font = f18;
                                    }
                                    cell = new PdfPCell(new Phrase("   " + Tmin, font));
                                }
                                if (posLie == 0) {
                                    cell.setBorder(1);
                                } else if (posLie == 99) {
                                    cell.setBorder(2);
                                } else {
                                    cell.setBorder(0);
                                }
                                cell.setPaddingTop(0.5f);
                                cell.setHorizontalAlignment(1);
                                cell.setFixedHeight(7.7f);
                                dtable.addCell(cell);

                                // The average column, headed by the data type, gets the same NC
                                // test and colouring.
                                if (Tavg <= min1) {
                                    cell = new PdfPCell(new Phrase("NC", f20));
                                } else {
                                    Font font;
                                    if (Tavg > max) {
                                        font = f16;
                                    } else if (Tavg < min) {
                                        font = f161;
                                    } else {
                                        font = f18;
                                    }
                                    cell = new PdfPCell(new Phrase("   " + Tavg, font));
                                }
                                // The third value cell is the right edge of the group, hence
                                // borders 9, 10 and 8.
                                cell.setPaddingTop(0.5f);
                                if (posLie == 0) {
                                    cell.setBorder(9);
                                } else if (posLie == 99) {
                                    cell.setBorder(10);
                                } else {
                                    cell.setBorder(8);
                                }
                                cell.setHorizontalAlignment(1);
                                dtable.addCell(cell);
                            } else {
                                // Four empty cells per missing record keep the box: left bits on
                                // the first, right bits on the last, top or bottom on the two
                                // middle ones.
                                for (int m = 0; m < 4; m++) {
                                    PdfPCell cell = new PdfPCell(new Phrase("", f18));
                                    cell.setFixedHeight(7.7f);
                                    cell.setPaddingTop(0.5f);
                                    if (posLie == 0) {
                                        if (m == 0) {
                                            cell.setBorder(5);
                                        } else if (m == 3) {
                                            cell.setBorder(9);
                                        } else {
                                            cell.setBorder(1);
                                        }
                                    } else if (posLie == 99) {
                                        if (m == 0) {
                                            cell.setBorder(6);
                                        } else if (m == 3) {
                                            cell.setBorder(10);
                                        } else {
                                            cell.setBorder(2);
                                        }
                                    } else {
                                        if (m == 0) {
                                            cell.setBorder(4);
                                        } else if (m == 3) {
                                            cell.setBorder(8);
                                        } else {
                                            cell.setBorder(0);
                                        }
                                    }
                                    dtable.addCell(cell);
                                }
                            }
                        }
                    }
                }
                //add content
                document.add(dtable);
            } else {
                // Ten columns: five groups of time and temperature, all of equal width.
                PdfPTable dtable = new PdfPTable(10);
                dtable.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10});// 设置表格列宽
                dtable.getDefaultCell().setFixedHeight(7.8f);
                dtable.getDefaultCell().setPaddingTop(0f);

                for (int i = 1; i <= 10; i++) {
                    PdfPCell cell;
                    if (i % 2 == 1) {
                        cell = new PdfPCell(new Phrase(context.getString(R.string.logger_export_logging_time), f18));
                        cell.setPaddingTop(0.5f);
                        cell.setHorizontalAlignment(1);
                        cell.setFixedHeight(7.7f);
                        cell.setBorder(7);
                    } else {
                        // The second header cell names the temperature with the unit; borders 7
                        // and 11 close each pair.
                        cell = new PdfPCell(new Phrase(context.getString(R.string.logger_graph_temperature) + "(" + loggerStopData.getUnit() + ")", f18));
                        cell.setPaddingTop(0.5f);
                        cell.setHorizontalAlignment(1);
                        cell.setFixedHeight(7.7f);
                        cell.setBorder(11);
                    }
                    //添加单元格
                    dtable.addCell(cell);
                }
                dtable.setHeaderRows(1);

                // Blocks of 500 records, 100 rows by 5 groups; the block-start test below uses 500
                // to match.
                for (int j = 0; j < dataList.size(); j = j + 500) {

                    int end = j + 100;
                    int ste = dataList.size();

                    for (int posLie = 0; posLie <= 99; posLie++) {
                        for (int i = 1; i <= 5; i++) {
                            // For j 500, posLie 2 and i 5 the record is 500 + 2 + 400 = 902.
                            int posHang = j + posLie + (i - 1) * 100;

                            if (posHang < dataList.size()) {
                                NfcDataDetail detail = dataList.get(posHang);
                                //时间
                                String startTime;
                                // The date is shown where the index is a multiple of 500 and when
                                // it changes from the previous record.
                                if (posHang % 500 == 0) {
                                    startTime = detail.getLogTime().substring(0, 10);
                                } else {
                                    posHang--;
                                    if (posHang >= 0) {
                                        NfcDataDetail detail1 = dataList.get(posHang);
                                        startTime = detail1.getLogTime().substring(0, 10).equals(detail.getLogTime().substring(0, 10)) ? detail.getLogTime().substring(10, 19) : detail.getLogTime().substring(0, 10);
                                    } else {
                                        startTime = detail.getLogTime().substring(10, 19);
                                    }
                                }
                                PdfPCell cell = new PdfPCell(new Phrase(startTime, f18));
                                cell.setPaddingTop(0.5f);
                                // Time is centred here, whereas the 16-column layout right-aligns
                                // it.
                                cell.setHorizontalAlignment(1);
                                cell.setFixedHeight(7.7f);
                                if (posLie == 0) {
                                    cell.setBorder(5);
                                } else if (posLie == 99) {
                                    cell.setBorder(6);
                                } else {
                                    cell.setBorder(4);
                                }

                                dtable.addCell(cell);

                                double Tavg = detail.getTemperature();

                                // In this layout a reading at or below -100 is NC, whatever the
                                // unit, and min1 plays no part.
                                if (Tavg <= -100) {
                                    cell = new PdfPCell(new Phrase("NC", f20));
                                } else {
                                    Font font;
                                    // Colouring uses the same max and min bounds as the 16-column
                                    // layout.
                                    if (Tavg > max) {
                                        font = f16;
                                    } else if (Tavg < min) {
                                        font = f161;
                                    } else {
                                        font = f18;
                                    }
                                    cell = new PdfPCell(new Phrase("   " + Tavg, font));
                                }
                                cell.setPaddingTop(0.5f);
                                if (posLie == 0) {
                                    cell.setBorder(9);
                                } else if (posLie == 99) {
                                    cell.setBorder(10);
                                } else {
                                    cell.setBorder(8);
                                }
                                cell.setHorizontalAlignment(1);
                                dtable.addCell(cell);

                            } else {
                                // Two empty cells per missing record, left-bordered and
                                // right-bordered, keep each pair boxed.
                                for (int m = 0; m < 2; m++) {
                                    PdfPCell cell = new PdfPCell(new Phrase("", f18));
                                    cell.setFixedHeight(7.7f);
                                    cell.setPaddingTop(0.5f);
                                    if (posLie == 0) {
                                        if (m == 0) {
                                            cell.setBorder(5);
                                        } else if (m == 1) {
                                            cell.setBorder(9);
                                        } else {
                                            cell.setBorder(1);
                                        }
                                    } else if (posLie == 99) {
                                        if (m == 0) {
                                            cell.setBorder(6);
                                        } else if (m == 1) {
                                            cell.setBorder(10);
                                        } else {
                                            cell.setBorder(2);
                                        }
                                    } else {
                                        if (m == 0) {
                                            cell.setBorder(4);
                                        } else if (m == 1) {
                                            cell.setBorder(8);
                                        } else {
                                            cell.setBorder(0);
                                        }
                                    }
                                    dtable.addCell(cell);
                                }
                            }
                        }
                    }
                }
                //add content
                document.add(dtable);
            }
            // Closing flushes the last page of records; true only after it succeeds.
            document.close();
            return true;
        } catch (Exception e) {
            // Failure closes the stream and returns false, leaving the file in place.
            if (pdfOut != null) {
                try {
                    pdfOut.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    /**
     * Builds the NFC summary report without chart or record table: a title block with the
     * haveAlarm icon, device section, trip details for protocol version 21 or more, configuration,
     * the T0 to T5 alarm table, the first-alarm table and a summary. It reads loggerStopData and
     * nfcAlarmLimit, so it needs a constructor that takes the limits. No colour bounds are
     * computed, since there is no record table to colour.
     */
    public boolean createNfcPDF2() {
        FileOutputStream pdfOut = null;
        try {
            Document document = new Document(PageSize.A4, 5, 5, 30, 30);//1、定义Document的大小
            // 2、设置字体
            Font pfSong = FontFactory.getFont(fontPath(context), "Identity-H", true);// 为了支持中文

            // Same alarm-row fonts as createNfcPDF3: red for upper limits in alarm, blue for
            // lower, plain when OK.
            Font f10 = new Font(pfSong.getBaseFont(), 6.0f, 0, new BaseColor(255, 0, 0));
            Font f11 = new Font(pfSong.getBaseFont(), 6.0f, 0, new BaseColor(0, 0, 255));
            Font f12 = new Font(pfSong.getBaseFont(), 6.0f);
            Font f21 = new Font(pfSong.getBaseFont(), 7.0f);
            Font f31 = new Font(pfSong.getBaseFont(), 10.0f);

            Font f4 = new Font(pfSong.getBaseFont(), 1.0f);
            Font f5 = new Font(pfSong.getBaseFont(), 10.0f);
            Font f19 = new Font(pfSong.getBaseFont(), 8.0f);
            Font f14 = new Font(pfSong.getBaseFont(), 26.0f, 0, new BaseColor(0, 0, 255));
            Font f17 = new Font(pfSong.getBaseFont(), 10.0f, 0, new BaseColor(0, 0, 255));

            // Report time from getTodayDate in month-first form.
            String today = DateUtils.getTodayDate("MM-dd-yyyy HH:mm:ss");

            pdfOut = new FileOutputStream(file);
            PdfWriter writer = PdfWriter.getInstance(document, pdfOut);
            if (loggerStopData.getPasswordFlag() == 1) {
                //加密
                writer.setEncryption(ByteUtils.toBytes(loggerStopData.getPassword()), ByteUtils.toBytes(loggerStopData.getPassword()), 2068, 1);
            }
            // The header event gets logDataList here, not dataList.
            writer.setPageEvent(new HeaderEvent(context, pfSong.getBaseFont(), file.getName(), logDataList, loggerStopData, today));
            document.open();
            HeaderEvent.tpl = writer.getDirectContent().createTemplate(100, 100);

            //table
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorderWidth(0.8f);
            table.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});// 设置表格列宽

            //assistant
            PdfPTable assistant = new PdfPTable(12);
            assistant.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
            assistant.getDefaultCell().setBorder(0);

            //head one
            Font f7 = new Font(pfSong.getBaseFont(), 16.0f);
            Phrase ph = new Phrase("", f7);
            PdfPCell cellTemp = new PdfPCell(ph);
            cellTemp.setBorder(0);
            cellTemp.setBorderWidth(1f);
            cellTemp.setHorizontalAlignment(0);
            cellTemp.setColspan(10);
            cellTemp.setRowspan(1);
            assistant.addCell(cellTemp);

            //serial
            String Sno = loggerStopData.getLoggerSerial();
            //ptype
            String probe_type = context.getString(R.string.logger_temp_prob0);
            //duration  --  recording time
            String time = loggerStopData.getSamplingDuration();
            //pts
            int pt = loggerStopData.getSamplingCount();
            String strStartDelay = loggerStopData.getStartDelay();
            String r1 = loggerStopData.getSamplingInterval();

            String PDT = loggerStopData.getMinTemp();
            String Dmax = loggerStopData.getMaxTemp();

            // Same LED code mapping as createNfcPDF3; unknown codes keep the no-flash label.
            int led_flash = loggerStopData.getLedFlashing();
            String led = context.getString(R.string.nfc_led_flash_no);
            switch (led_flash) {
                case 0:
                    led = context.getString(R.string.nfc_led_flash_no);
                    break;
                case 1:
                    led = context.getString(R.string.nfc_led_flash_10);
                    break;
                case 2:
                    led = context.getString(R.string.nfc_led_flash_20);
                    break;
                case 3:
                    led = context.getString(R.string.nfc_led_flash_30);
                    break;
                case 6:
                    led = context.getString(R.string.nfc_led_flash_60);
                    break;
            }

            //alarm status
            Bitmap bmp;
            // Icon chosen by haveAlarm alone.
            if (!haveAlarm) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_ok);
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_alarm);
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Image icon = Image.getInstance(stream.toByteArray());
            icon.scaleAbsolute(40, 40);
            PdfPCell iconCell = new PdfPCell(icon);
            iconCell.setBorder(0);
            iconCell.setBorderWidth(1f);
            iconCell.setHorizontalAlignment(2);
            iconCell.setColspan(2);
            iconCell.setRowspan(3);
            assistant.addCell(iconCell);

            //head two
            Font f8 = new Font(pfSong.getBaseFont(), 16.0f);
            Phrase ph8 = new Phrase("", f8);
            PdfPCell cellTemp1 = new PdfPCell(ph8);
            cellTemp1.setBorder(0);
            cellTemp1.setBorderWidth(1f);
            cellTemp1.setHorizontalAlignment(0);
            cellTemp1.setColspan(10);
            cellTemp1.setRowspan(1);
            assistant.addCell(cellTemp1);


            Phrase phr = new Phrase("");
            phr.add(new Chunk(context.getString(R.string.logger_export_title) + "  ", f14));
            phr.add(new Chunk(context.getString(R.string.logger_export_time) + today, f17));

            PdfPCell cellTemp2 = new PdfPCell(phr);
            cellTemp2.setBorder(2);
            cellTemp2.setPaddingBottom(5f);
            cellTemp2.setBorderWidth(1f);
            cellTemp2.setHorizontalAlignment(0);
            cellTemp2.setColspan(10);
            cellTemp2.setRowspan(1);
            assistant.addCell(cellTemp2);

            assistant.getDefaultCell().setColspan(12);
            Phrase cellTemp3 = new Phrase("", f5);
            assistant.addCell(cellTemp3);

            //device
            //一行空
            table.getDefaultCell().setColspan(12);
            Phrase device = new Phrase(" ", f4);
            table.addCell(device);

            // Grey device heading followed by white pairs of 2 and 4 columns.
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setHorizontalAlignment(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_device_information), f31));

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_device_type), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), f21));
            table.getDefaultCell().setColspan(2);

            //protype
            table.addCell(new Phrase(context.getString(R.string.logger_prob_type), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(context.getString(R.string.prob_para_tem) + probe_type, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_serial), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(Sno, f21));
            table.getDefaultCell().setColspan(2);
            // The firmware row uses getFirmwareVersion, then time base with an empty pair
            // completes the section.
            table.addCell(new Phrase(context.getString(R.string.firmware_version) + "：", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getFirmwareVersion(), f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_time_base), f21));
            table.getDefaultCell().setColspan(4);
            String strTimeBase = loggerStopData.getTimeZone();
            table.addCell(new Phrase(strTimeBase, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", f21));

            //trip information
            if (Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
                //一行空
                table.getDefaultCell().setColspan(12);
                // Reached only when the protocol version parses to 21 or more; the parse runs for
                // every report here, so a non-numeric version throws and the method returns false
                // before any table is added to the document.
                table.addCell(new Phrase(" ", f4));

                table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
                table.addCell(new Phrase(context.getString(R.string.logger_export_trip_information), f31));

                table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
                // Description label in 2 columns and the text in 10.
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_trip_description), f21));
                table.getDefaultCell().setColspan(10);
                table.addCell(new Phrase(loggerStopData.getTripInformation(), f21));
            }

            //一行空
            table.getDefaultCell().setColspan(12);
            // Spacer before configuration, at full width again after the trip rows or the device
            // rows.
            table.addCell(new Phrase(" ", f4));

            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_config_information), f31));

            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            // Configuration rows: start mode and sampling interval, start delay and LED, data type
            // and an empty pair; there is no log interval or storage type here.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_mode), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(context.getString(R.string.logger_set_stop_manual), f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_sampling_interval) + "：", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(r1, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_delay), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(strStartDelay, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_logger_led) + "：", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(led, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_data_type) + "：", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getDataType(), f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", f21));


            //一行空
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", f4));

            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));

            // Seven header cells, five of 2 columns and two of 1, matching the row layout below.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_alarm_zone), f19));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_allow_time), f19));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_alarm_type), f19));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_total_time), f19));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_logger_started), f19));
            table.getDefaultCell().setColspan(1);
            table.addCell(new Phrase(context.getString(R.string.logger_export_violations), f19));
            table.getDefaultCell().setColspan(1);
            table.addCell(new Phrase(context.getString(R.string.logger_export_status), f19));

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            // Same fall-through listing as createNfcPDF3, printing T(limitNum - 1) down to T0 with
            // status-based fonts, but without updating any bounds.
            if (nfcAlarmLimit.getLimitNum() > 0) {
                switch (nfcAlarmLimit.getLimitNum()) {
                    // limitNum 6 starts at T5; each case falls into the next until the break after
                    // T0.
                    case 6:
                        Font font5;
                        String status5;
                        if (nfcAlarmLimit.getT5Status() == 0) {
                            font5 = f12;
                            status5 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                font5 = f10;
                            } else {
                                font5 = f11;
                            }
                            status5 = "Alarm";
                        }
                        String Th5 = nfcAlarmLimit.getT5TempLimit();
                        String type15 = nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase("T5：" + type15 + "  " + Th5, font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT5TempLimitDelay(), font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT5TempLimitType(), font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT5StatusDuration(), font5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT5StartTime(), font5));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(nfcAlarmLimit.getT5StatusCount() + "", font5));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(status5, font5));
                    // Entry for limitNum 5, continuing down to T0.
                    case 5:
                        Font font4;
                        String status4;
                        if (nfcAlarmLimit.getT4Status() == 0) {
                            font4 = f12;
                            status4 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                font4 = f10;
                            } else {
                                font4 = f11;
                            }
                            status4 = "Alarm";
                        }
                        String Th4 = nfcAlarmLimit.getT4TempLimit();
                        String type14 = nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase("T4：" + type14 + "  " + Th4, font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT4TempLimitDelay(), font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT4TempLimitType(), font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT4StatusDuration(), font4));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT4StartTime(), font4));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(nfcAlarmLimit.getT4StatusCount() + "", font4));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(status4, font4));
                    case 4:
                        Font font3;
                        String status3;
                        if (nfcAlarmLimit.getT3Status() == 0) {
                            font3 = f12;
                            status3 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                font3 = f10;
                            } else {
                                font3 = f11;
                            }
                            status3 = "Alarm";
                        }
                        String Th3 = nfcAlarmLimit.getT3TempLimit();
                        String type13 = nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase("T3：" + type13 + "  " + Th3, font3));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT3TempLimitDelay(), font3));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT3TempLimitType(), font3));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT3StatusDuration(), font3));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT3StartTime(), font3));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(nfcAlarmLimit.getT3StatusCount() + "", font3));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(status3, font3));
                    // Entry for limitNum 3, printing T2, T1 and T0.
                    case 3:
                        Font font2;
                        String status2;
                        if (nfcAlarmLimit.getT2Status() == 0) {
                            font2 = f12;
                            status2 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                font2 = f10;
                            } else {
                                font2 = f11;
                            }
                            status2 = "Alarm";
                        }
                        String Th2 = nfcAlarmLimit.getT2TempLimit();
                        String type12 = nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase("T2：" + type12 + "  " + Th2, font2));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT2TempLimitDelay(), font2));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT2TempLimitType(), font2));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT2StatusDuration(), font2));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT2StartTime(), font2));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(nfcAlarmLimit.getT2StatusCount() + "", font2));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(status2, font2));
                    case 2:
                        Font font1;
                        String status1;
                        if (nfcAlarmLimit.getT1Status() == 0) {
                            font1 = f12;
                            status1 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                font1 = f10;
                            } else {
                                font1 = f11;
                            }
                            status1 = "Alarm";
                        }
                        String Th1 = nfcAlarmLimit.getT1TempLimit();
                        String type11 = nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase("T1：" + type11 + "  " + Th1, font1));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT1TempLimitDelay(), font1));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT1TempLimitType(), font1));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT1StatusDuration(), font1));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT1StartTime(), font1));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(nfcAlarmLimit.getT1StatusCount() + "", font1));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(status1, font1));
                    // Entry for limitNum 1; the break after it ends the listing for every count.
                    case 1:
                        Font font0;
                        String status0;
                        if (nfcAlarmLimit.getT0Status() == 0) {
                            font0 = f12;
                            status0 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                font0 = f10;
                            } else {
                                font0 = f11;
                            }
                            status0 = "Alarm";
                        }
                        String Th0 = nfcAlarmLimit.getT0TempLimit();
                        String type10 = nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase("T0：" + type10 + "  " + Th0, font0));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT0TempLimitDelay(), font0));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT0TempLimitType(), font0));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT0StatusDuration(), font0));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(nfcAlarmLimit.getT0StartTime(), font0));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(nfcAlarmLimit.getT0StatusCount() + "", font0));
                        table.getDefaultCell().setColspan(1);
                        table.addCell(new Phrase(status0, font0));
                        break;
                }
            } else {
                // No-alarm padding as in the other reports when limitNum is 0 or below.
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_no_alarm), f12));
                table.getDefaultCell().setColspan(12);
                table.addCell(new Phrase("", f12));
                table.getDefaultCell().setColspan(12);
                table.addCell(new Phrase("", f12));
                table.addCell(new Phrase("", f12));
                table.addCell(new Phrase("", f12));
                table.addCell(new Phrase("", f12));
                table.addCell(new Phrase("", f12));
            }

            // First-alarm table under the same conditions as createNfcPDF3: limits present,
            // version at least 21 and at least one nonzero status.
            if (nfcAlarmLimit.getLimitNum() > 0 && Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
                if (nfcAlarmLimit.getT5Status() != 0 || nfcAlarmLimit.getT4Status() != 0 || nfcAlarmLimit.getT3Status() != 0 || nfcAlarmLimit.getT2Status() != 0 ||
                        nfcAlarmLimit.getT1Status() != 0 || nfcAlarmLimit.getT0Status() != 0) {
                    //一行空
                    table.getDefaultCell().setColspan(12);
                    table.addCell(new Phrase(" ", f4));
                    table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));

                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(context.getString(R.string.logger_export_alarm_zone), f19));
                    table.getDefaultCell().setColspan(4);
                    table.addCell(new Phrase(context.getString(R.string.nfc_alarm_first_duration_file), f19));
                    table.getDefaultCell().setColspan(4);
                    table.addCell(new Phrase(context.getString(R.string.nfc_alarm_first_statics_file), f19));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(" ", f19));

                    table.getDefaultCell().setBorder(0);
                    table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
                    // Only limits in alarm get a row, red or blue by direction, in 2+4+4+2
                    // columns.
                    switch (nfcAlarmLimit.getLimitNum()) {
                        case 6:
                            if (nfcAlarmLimit.getT5Status() != 0) {
                                String Th5 = nfcAlarmLimit.getT5TempLimit();
                                String type5 = nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                                Font font5;
                                if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    font5 = f10;
                                } else {
                                    font5 = f11;
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T5：" + type5 + "  " + Th5, font5));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT5StatusFirstDuration(), font5));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT5StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", font5));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", font5));
                            }
                        case 5:
                            if (nfcAlarmLimit.getT4Status() != 0) {
                                String Th4 = nfcAlarmLimit.getT4TempLimit();
                                String type4 = nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                                Font font4;
                                if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    font4 = f10;
                                } else {
                                    font4 = f11;
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T4：" + type4 + "  " + Th4, font4));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT4StatusFirstDuration(), font4));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT4StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", font4));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", font4));
                            }
                        case 4:
                            if (nfcAlarmLimit.getT3Status() != 0) {
                                String Th3 = nfcAlarmLimit.getT3TempLimit();
                                String type3 = nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                                Font font3;
                                if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    font3 = f10;
                                } else {
                                    font3 = f11;
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T3：" + type3 + "  " + Th3, font3));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT3StatusFirstDuration(), font3));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT3StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", font3));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", font3));
                            }
                        case 3:
                            if (nfcAlarmLimit.getT2Status() != 0) {
                                String Th2 = nfcAlarmLimit.getT2TempLimit();
                                String type2 = nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                                Font font2;
                                if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    font2 = f10;
                                } else {
                                    font2 = f11;
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T2：" + type2 + "  " + Th2, font2));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT2StatusFirstDuration(), font2));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT2StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", font2));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", font2));
                            }
                        case 2:
                            if (nfcAlarmLimit.getT1Status() != 0) {
                                String Th1 = nfcAlarmLimit.getT1TempLimit();
                                String type1 = nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                                Font font1;
                                if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    font1 = f10;
                                } else {
                                    font1 = f11;
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T1：" + type1 + "  " + Th1, font1));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT1StatusFirstDuration(), font1));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT1StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", font1));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", font1));
                            }
                        case 1:
                            if (nfcAlarmLimit.getT0Status() != 0) {
                                String Th0 = nfcAlarmLimit.getT0TempLimit();
                                String type0 = nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                                Font font0;
                                if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    font0 = f10;
                                } else {
                                    font0 = f11;
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T0：" + type0 + "  " + Th0, font0));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT0StatusFirstDuration(), font0));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT0StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", font0));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", font0));
                            }
                            break;
                    }
                }
            }

            // Summary rows: highest and lowest, sampling count and duration, start time with stop
            // or last sampling time, and work status with an empty pair; there is no data-point
            // row here.
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", f4));
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_export_summary), f31));

            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_highest), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(Dmax, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_lowest), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(PDT, f21));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_sampling_count), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(pt + "", f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_sampling_duration), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(time, f21));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_logger_started) + "：", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getStartTime(), f21));
            table.getDefaultCell().setColspan(2);
            // Work status 9 chooses the stop-time label; the value is getLastSamplingTime either
            // way.
            if (loggerStopData.getWorkStatus() == 9) {
                table.addCell(new Phrase(context.getString(R.string.logger_export_stop_time), f21));
            } else {
                table.addCell(new Phrase(context.getString(R.string.nfc_last_sampling_time), f21));
            }
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getLastSamplingTime(), f21));

            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_work_status), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getWorkStatusStr(), f21));
            // The empty pair completes the last summary row.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", f21));

            //add logger config title
            document.add(assistant);
            //add content
            document.add(table);

            // Closing finishes the file; only then true.
            document.close();
            return true;
        } catch (Exception e) {
            // Failure closes the stream and returns false.
            if (pdfOut != null) {
                try {
                    pdfOut.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    /**
     * Builds a short summary report from loggerStopData alone: a title block with an icon from the
     * first high and low statuses, device section, one configuration row, a two-limit alarm table,
     * and a summary of extremes, data points and elapsed time. No chart, record table or trip
     * section is added.
     */
    public boolean createNfcPDFRC17N() {
        FileOutputStream pdfOut = null;
        try {
            Document document = new Document(PageSize.A4, 5, 5, 30, 30);//1、定义Document的大小
            // 2、设置字体
            Font pfSong = FontFactory.getFont(fontPath(context), "Identity-H", true);// 为了支持中文

            // Fonts as in createNfcPDF: red and blue alarm text, plain row and body text,
            // headings, spacer and title.
            Font f10 = new Font(pfSong.getBaseFont(), 6.0f, 0, new BaseColor(255, 0, 0));
            Font f11 = new Font(pfSong.getBaseFont(), 6.0f, 0, new BaseColor(0, 0, 255));
            Font f12 = new Font(pfSong.getBaseFont(), 6.0f);
            Font f21 = new Font(pfSong.getBaseFont(), 7.0f);
            Font f31 = new Font(pfSong.getBaseFont(), 10.0f);

            Font f4 = new Font(pfSong.getBaseFont(), 1.0f);
            Font f5 = new Font(pfSong.getBaseFont(), 10.0f);
            Font f14 = new Font(pfSong.getBaseFont(), 26.0f, 0, new BaseColor(0, 0, 255));
            Font f17 = new Font(pfSong.getBaseFont(), 10.0f, 0, new BaseColor(0, 0, 255));

            // Report time from getTodayDate in month-first form.
            String today = DateUtils.getTodayDate("MM-dd-yyyy HH:mm:ss");

            pdfOut = new FileOutputStream(file);
            PdfWriter writer = PdfWriter.getInstance(document, pdfOut);
            if (loggerStopData.getPasswordFlag() == 1) {
                //加密
                writer.setEncryption(ByteUtils.toBytes(loggerStopData.getPassword()), ByteUtils.toBytes(loggerStopData.getPassword()), 2068, 1);
            }
            // The header event receives logDataList as it stands.
            writer.setPageEvent(new HeaderEvent(context, pfSong.getBaseFont(), file.getName(), logDataList, loggerStopData, today));
            document.open();
            HeaderEvent.tpl = writer.getDirectContent().createTemplate(100, 100);

            //table
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorderWidth(0.8f);
            table.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});// 设置表格列宽

            //assistant
            PdfPTable assistant = new PdfPTable(12);
            assistant.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
            assistant.getDefaultCell().setBorder(0);

            //head one
            Font f7 = new Font(pfSong.getBaseFont(), 16.0f);
            Phrase ph = new Phrase("", f7);
            PdfPCell cellTemp = new PdfPCell(ph);
            cellTemp.setBorder(0);
            cellTemp.setBorderWidth(1f);
            cellTemp.setHorizontalAlignment(0);
            cellTemp.setColspan(10);
            cellTemp.setRowspan(1);
            assistant.addCell(cellTemp);

            //serial
            String Sno = loggerStopData.getLoggerSerial();
            //ptype
            String probe_type = context.getString(R.string.logger_temp_prob0);
            //duration  --  recording time
            String duration = loggerStopData.getLoggerDuration();
            //pts
            int pt = loggerStopData.getLoggerCount();
            // Interval, duration and point count come from the logger fields, not the sampling
            // fields that createNfcPDF2 and createNfcPDF3 use.
            String strStartDelay = loggerStopData.getStartDelay();
            String r1 = loggerStopData.getLoggerInterval();

            String PDT = loggerStopData.getMinTemp();
            String Dmax = loggerStopData.getMaxTemp();

            // Only the first high and low limits and their statuses and delays are read.
            String Tl1 = loggerStopData.getLow1TempLimit();//低温1
            String Th1 = loggerStopData.getHigh1TempLimit();//高温1

            int th1_status = loggerStopData.getTh1Status();
            String delay1 = loggerStopData.getHigh1TempLimitDelay();

            int tl1_status = loggerStopData.getTl1Status();
            String delay6 = loggerStopData.getLow1TempLimitDelay();

            if (loggerStopData.getLedFlashing() != 0) {
                context.getString(R.string.download_open);
            } else {
                context.getString(R.string.probe_closed);
            }

            //alarm status
            Bitmap bmp;
            // OK icon only when both th1 and tl1 statuses are 0.
            if (th1_status == 0 && tl1_status == 0) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_ok);
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_alarm);
            }
            // Same in-memory JPEG round trip and 2 by 3 icon cell as the other reports.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Image icon = Image.getInstance(stream.toByteArray());
            icon.scaleAbsolute(40, 40);
            PdfPCell iconCell = new PdfPCell(icon);
            iconCell.setBorder(0);
            iconCell.setBorderWidth(1f);
            iconCell.setHorizontalAlignment(2);
            iconCell.setColspan(2);
            iconCell.setRowspan(3);
            assistant.addCell(iconCell);

            //head two
            Font f8 = new Font(pfSong.getBaseFont(), 16.0f);
            Phrase ph8 = new Phrase("", f8);
            PdfPCell cellTemp1 = new PdfPCell(ph8);
            cellTemp1.setBorder(0);
            cellTemp1.setBorderWidth(1f);
            cellTemp1.setHorizontalAlignment(0);
            cellTemp1.setColspan(10);
            cellTemp1.setRowspan(1);
            assistant.addCell(cellTemp1);


            // Title and report time as two chunks on one line.
            Phrase phr = new Phrase("");
            phr.add(new Chunk(context.getString(R.string.logger_export_title) + "  ", f14));
            phr.add(new Chunk(context.getString(R.string.logger_export_time) + today, f17));

            PdfPCell cellTemp2 = new PdfPCell(phr);
            cellTemp2.setBorder(2);
            cellTemp2.setPaddingBottom(5f);
            cellTemp2.setBorderWidth(1f);
            cellTemp2.setHorizontalAlignment(0);
            cellTemp2.setColspan(10);
            cellTemp2.setRowspan(1);
            assistant.addCell(cellTemp2);

            assistant.getDefaultCell().setColspan(12);
            Phrase cellTemp3 = new Phrase("", f5);
            assistant.addCell(cellTemp3);

            //device
            //一行空
            table.getDefaultCell().setColspan(12);
            // Spacer and grey device heading.
            Phrase device = new Phrase(" ", f4);
            table.addCell(device);

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setHorizontalAlignment(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_device_information), f31));

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_device_type), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), f21));
            table.getDefaultCell().setColspan(2);

            //protype
            table.addCell(new Phrase(context.getString(R.string.logger_prob_type), f21));
            table.getDefaultCell().setColspan(4);
            // Probe text is the temperature parameter name with the first probe-type label.
            table.addCell(new Phrase(context.getString(R.string.prob_para_tem) + probe_type, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_serial), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(Sno, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.firmware_version) + "：", f21));
            table.getDefaultCell().setColspan(4);
            // The firmware row shows getFirmwareVersion.
            table.addCell(new Phrase(loggerStopData.getFirmwareVersion(), f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_time_base), f21));
            table.getDefaultCell().setColspan(4);
            String strTimeBase = loggerStopData.getTimeZone();
            table.addCell(new Phrase(strTimeBase, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", f21));

            //一行空
            table.getDefaultCell().setColspan(12);
            // Spacer before configuration.
            table.addCell(new Phrase(" ", f4));

            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_config_information), f31));

            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            // Configuration is a single row: log interval and start delay.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_log_interval), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(r1, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_delay), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(strStartDelay, f21));

            //一行空
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", f4));

            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));

            // Five header cells with the status cell 4 columns wide, as in createNfcPDF.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_alarm_zone), f31));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_allow_time), f31));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_alarm_type), f31));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_violations), f31));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(context.getString(R.string.logger_export_status), f31));

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));

            // High 1 row in red on alarm, plain when OK.
            Font font;
            String status;
            if (th1_status == 0) {
                font = f12;
                status = "OK";
            } else {
                font = f10;
                status = "Alarm";
            }
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_high_1) + "  " + Th1, font));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(delay1, font));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(loggerStopData.getHigh1TempLimitType(), font));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(loggerStopData.getTh1StatusCount() + "", font));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(status, font));

            //正常
            table.getDefaultCell().setColspan(2);
            // Normal row with blanks for the remaining columns.
            table.addCell(new Phrase(context.getString(R.string.logger_export_normal), f12));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_normal_delay), f12));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", f12));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", f12));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", f12));


            // Low 1 row in blue on alarm.
            Font font1;
            String status1;
            if (tl1_status == 0) {
                font1 = f12;
                status1 = "OK";
            } else {
                font1 = f11;
                status1 = "Alarm";
            }
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_low_1) + "  " + Tl1, font1));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(delay6, font1));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(loggerStopData.getLow1TempLimitType(), font1));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(loggerStopData.getTl1StatusCount() + "", font1));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(status1, font1));

            // Spacer and grey summary heading.
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", f4));
            table.getDefaultCell().setBackgroundColor(new BaseColor(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_export_summary), f31));

            table.getDefaultCell().setBackgroundColor(new BaseColor(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_highest), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(Dmax, f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_lowest), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(PDT, f21));

            // Data points and elapsed time from getLoggerCount and getLoggerDuration.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_data_point), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(pt + "", f21));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_elapsed_time), f21));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(duration, f21));

            //add logger config title
            document.add(assistant);
            //add content
            document.add(table);

            // Closing finishes the file; only then true.
            document.close();
            return true;
        } catch (Exception e) {
            // Failure closes the stream and returns false.
            if (pdfOut != null) {
                try {
                    pdfOut.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }
}
