/*
 * Builds spreadsheet reports from logger data with the jxl library, with one create method per
 * report layout. The layouts are a stop-record report with an alarm table and reading rows, two
 * daily tables, a multi-probe table, and four NFC logger layouts. Each constructor fills only the
 * fields its matching create method reads. Every create method calls format() to rebuild the
 * shared public cell styles, then creates the workbook at file, adds labelled cells, writes it and
 * closes it in a finally block. Row positions come either from fixed zero-based indexes or from a
 * running counter, so optional sections push later ones down. Exceptions inside each try are
 * printed and turned into a false return; reads of loggerStopData done before the try are outside
 * that handling.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bean.TempData;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.nfc.model.NfcDataDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;
import android.text.TextUtils;
import com.torritro.f.ch.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Holds what an Excel export of logger data needs (the stop record, log rows, chart images and
 * target file) plus one font and cell-format pair per text style used in the sheet.
 * Excel生成工具类 / 导出excel格式文件的工具类
 * <p>
 * Writes measurement data to a single-sheet Excel file with jxl. Each create method builds its
 * sheet in file, returns false when anything inside its try block throws, and closes the workbook
 * either way.
 * <p>
 * Builds the NFC logger export as an Excel workbook with jxl. It has a data sheet and a graph
 * sheet. context, loggerStopData, nfcAlarmLimit and nfcDataList are used without null checks.
 * image may be null.
 */
public class ExportExcelUtil {
    /**
     * 设备ID
     */
    private String deviceGuid;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 设备类型
     */
    private String deviceType;
    /**
     * Free text shown in the second column of zero-based row 3 by createExcelAccumulate and
     * createExcelNeedCool. It sits under a threshold caption in the first and a temperature-range
     * caption in the second; only the eight-argument constructor assigns it.
     */
    private String limit;
    /**
     * Free text for zero-based row 4 of the same two daily sheets, captioned as accumulated
     * temperature in createExcelAccumulate and as cooling requirement in createExcelNeedCool; it
     * is written as given, with no unit added.
     */
    private String value;
    /**
     * 图片存放位置
     */
    private File image;
    /**
     * 停止记录信息
     */
    private LoggerStopData loggerStopData;
    /**
     * NFC报警限值
     */
    private NFCAlarmLimit nfcAlarmLimit;
    /**
     * Excel文件路径
     * Target of every export. Each create method writes its workbook to this one file.
     */
    private File file;
    /**
     * 日志显示集合
     */
    private List<DataDetail> logDataList;
    /**
     * NFC日志显示集合
     */
    // NFC
    private List<NfcDataDetail> nfcDataList;
    /**
     * 温度图表
     */
    private File temImage;
    /**
     * 湿度图表
     */
    private File humImage;
    /**
     * 上下文
     */
    private Context context;

    /**
     * These three lists start empty rather than null, so they can be iterated before anything
     * fills them.
     * Starts empty so it is never null unless a constructor is handed null.
     * Daily rows for the accumulated-temperature and cooling-demand exports. Each entry becomes
     * one row, starting at row 7.
     */
    private List<TempData> dataList = new ArrayList<>();

    /**
     * Source rows for createExcelIot, in list order. Each bean becomes one sheet row holding a
     * running index, its creation time and one string per probe.
     */
    private List<DeviceDataBean> iotDataList = new ArrayList<>();

    /**
     * Defines the probe columns of createExcelIot. Entry i heads column i + 2 as name plus type,
     * and the list size picks how many probe readings each data row copies from its bean.
     */
    private List<ProbeBean> probeVoList = new ArrayList<ProbeBean>();

    //导出excel表格所用到的几个样式在下面
    //    报告标题字体 /*标题字体*/
    public jxl.write.WritableFont arial18fontCenter = null;
    /**
     * Every public font and format below stays null until format() builds it, so format() must run
     * before any cell is written with one of them.
     * These formats start out null. Every create method calls format() before it adds any cell.
     * Styles stay null until format() fills them, so format() must run before any Label is built
     * with them.
     * These formats are public and start as null. Every Label below passes one of them, so they
     * must be assigned before createNfcExcel3 builds cells.
     */
    public jxl.write.WritableCellFormat arial18formatCenter = null;//表头第一行样式

    //    标题字体——水平居右 /*小标题字体*/
    public WritableFont arial16fontRight = null;
    /**
     * Right-aligned 16-pt style for the export-time line that sits under the title in the logger
     * reports.
     */
    public WritableCellFormat arial16formatRight = null;//表头生成时间样式

    //    标题左字段
    public WritableFont arial16fontLeft = null;
    /**
     * Left-aligned 16-pt style for section headings such as the device, trip, configuration,
     * mark-event and summary rows.
     */
    public WritableCellFormat arial16formatLeft = null;//章节标题样式

    //    主体内容 /*item字体*/
    public jxl.write.WritableFont arial14fontLeft = null;
    /**
     * Left-aligned 14-pt style for the key and value cells in the information and summary
     * sections, and for the alarm-table header.
     */
    public WritableCellFormat arial14formatLeft = null;//常规内容样式

    //    主体内容标记
    public jxl.write.WritableFont arial14fontLeftMark = null;
    /**
     * Green 14-pt left style that createExcel gives to each marked event listed under the
     * mark-event heading.
     */
    public WritableCellFormat arial14formatLeftMark = null;

    //    信息字体设置——水平居中加粗 /*列表头字体*/
    public jxl.write.WritableFont arial12fontCenterBlod = null;
    /**
     * Bold centred 12-pt style for column headers and, in the daily sheets, for every key and
     * value cell.
     */
    public jxl.write.WritableCellFormat arial12formatCenterBlod = null;

    //    信息字体设置——水平居中 /*数据字体*/
    public jxl.write.WritableFont arial12fontCenter = null;
    /**
     * Plain centred 12-pt style for data cells whose values fall inside the alarm band.
     */
    public jxl.write.WritableCellFormat arial12formatCenter = null;

    //    信息字体设置——水平居中，文字为红色
    public jxl.write.WritableFont arial12fontCenterRed = null;
    /**
     * Red centred style for data cells above the upper limit in createExcel and createNfcExcel3.
     */
    public jxl.write.WritableCellFormat arial12formatCenterRed = null;

    //    信息字体设置——水平居中，文字为蓝色
    public jxl.write.WritableFont arial12fontCenterBlue = null;
    /**
     * Blue centred style for data cells below the lower limit in createExcel and createNfcExcel3.
     */
    public jxl.write.WritableCellFormat arial12formatCenterBlue = null;

    //    信息字体设置——水平居中，文字为绿色
    public jxl.write.WritableFont arial12fontCenterMark = null;
    /**
     * Green centred style that createExcel gives to every cell of a reading whose mark is 1, ahead
     * of any limit test.
     */
    public jxl.write.WritableCellFormat arial12formatCenterMark = null;

    //    信息字体设置——水平居中，文字为灰色
    public jxl.write.WritableFont arial12fontCenterGray = null;
    /**
     * Grey centred style for cells written as "NC": readings flagged with an error in createExcel,
     * or at or below the no-connection mark in createNfcExcel3.
     */
    public jxl.write.WritableCellFormat arial12formatCenterGray = null;

    //    说明字体设置——水平居左
    public jxl.write.WritableFont arial12fontLeft = null;
    /**
     * Left 12-pt style for alarm-table rows whose status is 0, for the normal row and for the
     * no-alarm row.
     */
    public jxl.write.WritableCellFormat arial12formatLeft = null;//非超限内容

    //    说明字体设置——水平居左，文字为红色
    public jxl.write.WritableFont arial12fontLeftRed = null;
    /**
     * Left red style for alarm-table and first-alarm rows of upper limits whose status is not 0.
     */
    public jxl.write.WritableCellFormat arial12formatLeftRed = null;//超限内容（红色）

    //    说明字体设置——水平居左，文字为蓝色
    public jxl.write.WritableFont arial12fontLeftBlue = null;
    /**
     * Left blue style for alarm-table and first-alarm rows of lower limits whose status is not 0.
     */
    public jxl.write.WritableCellFormat arial12formatLeftBlue = null;//超限内容（蓝色）

    /**
     * Sets the fields createExcel reads except image, which stays null here, so createExcel
     * creates the graph sheet without a picture when built this way. temImage and humImage are
     * only stored in their fields.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData,
                           List<DataDetail> logDataList, File temImage, File humImage) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.temImage = temImage;
        this.humImage = humImage;
    }

    /**
     * Creates every shared font and format afresh on each call, so each create method starts from
     * the same styles. All formats get thin borders on every side and differ only in size, weight,
     * colour and alignment. The body is one try block, so a WriteException from any setter skips
     * every assignment after it. Because the exception is only printed, the calling create method
     * carries on with whatever the fields then hold.
     */
    private void format() {
        try {

//            标题字体设置
            arial18fontCenter = new WritableFont(WritableFont.ARIAL, 18);
            arial18fontCenter.setColour(jxl.format.Colour.BLACK);
            // The 18-pt black centred style goes on the merged title row at the top of each logger
            // report.
            arial18formatCenter = new WritableCellFormat(arial18fontCenter);
            arial18formatCenter.setAlignment(jxl.format.Alignment.CENTRE);//水平居中对齐
            arial18formatCenter.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            标题字体设置——水平居右
            arial16fontRight = new WritableFont(WritableFont.ARIAL, 16);
            arial16fontRight.setColour(jxl.format.Colour.BLACK);
            arial16formatRight = new WritableCellFormat(arial16fontRight);
            arial16formatRight.setAlignment(Alignment.RIGHT);

            arial16formatRight.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            标题字段字体设置——水平居左
            arial16fontLeft = new WritableFont(WritableFont.ARIAL, 16);
            arial16fontLeft.setColour(jxl.format.Colour.BLACK);
            arial16formatLeft = new WritableCellFormat(arial16fontLeft);

            arial16formatLeft.setAlignment(Alignment.LEFT);

            arial16formatLeft.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            主体字体设置——水平居左
            arial14fontLeft = new WritableFont(WritableFont.ARIAL, 14);
            arial14fontLeft.setColour(jxl.format.Colour.BLACK);
            arial14formatLeft = new WritableCellFormat(arial14fontLeft);
            arial14formatLeft.setAlignment(Alignment.LEFT);

            arial14formatLeft.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            主体字体设置——水平居左，文字为绿色
            arial14fontLeftMark = new WritableFont(WritableFont.ARIAL, 14);
            arial14fontLeftMark.setColour(jxl.format.Colour.GREEN);
            arial14formatLeftMark = new WritableCellFormat(arial14fontLeftMark);
            arial14formatLeftMark.setAlignment(Alignment.LEFT);

            arial14formatLeftMark.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            信息字体设置——水平居中
            arial12fontCenter = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenter.setColour(jxl.format.Colour.BLACK);
            arial12formatCenter = new WritableCellFormat(arial12fontCenter);
            arial12formatCenter.setAlignment(jxl.format.Alignment.CENTRE);
            arial12formatCenter.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            信息字体设置——水平居中加粗
            arial12fontCenterBlod = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
            arial12fontCenterBlod.setColour(jxl.format.Colour.BLACK);
            arial12formatCenterBlod = new WritableCellFormat(arial12fontCenterBlod);
            arial12formatCenterBlod.setAlignment(jxl.format.Alignment.CENTRE);
            arial12formatCenterBlod.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            信息字体设置——水平居中，文字为红色
            arial12fontCenterRed = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterRed.setColour(jxl.format.Colour.RED);
            arial12formatCenterRed = new WritableCellFormat(arial12fontCenterRed);
            arial12formatCenterRed.setAlignment(jxl.format.Alignment.CENTRE);
            arial12formatCenterRed.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            信息字体设置——水平居中，文字为蓝色
            arial12fontCenterBlue = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterBlue.setColour(jxl.format.Colour.BLUE);
            arial12formatCenterBlue = new WritableCellFormat(arial12fontCenterBlue);
            arial12formatCenterBlue.setAlignment(jxl.format.Alignment.CENTRE);
            arial12formatCenterBlue.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            信息字体设置——水平居中，文字为绿色
            arial12fontCenterMark = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterMark.setColour(jxl.format.Colour.GREEN);
            arial12formatCenterMark = new WritableCellFormat(arial12fontCenterMark);
            arial12formatCenterMark.setAlignment(jxl.format.Alignment.CENTRE);
            arial12formatCenterMark.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            信息字体设置——水平居中，文字为灰色
            arial12fontCenterGray = new WritableFont(WritableFont.ARIAL, 12);
            // GRAY_25 is jxl's light grey, so "NC" cells stand out as faded next to the black data
            // cells.
            arial12fontCenterGray.setColour(jxl.format.Colour.GRAY_25);
            arial12formatCenterGray = new WritableCellFormat(arial12fontCenterGray);
            arial12formatCenterGray.setAlignment(jxl.format.Alignment.CENTRE);
            arial12formatCenterGray.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            说明字体设置——水平居左
            arial12fontLeft = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeft.setColour(jxl.format.Colour.BLACK);
            arial12formatLeft = new WritableCellFormat(arial12fontLeft);
            arial12formatLeft.setAlignment(jxl.format.Alignment.LEFT);

            arial12formatLeft.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            说明字体设置——水平居左，文字为红色
            arial12fontLeftRed = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeftRed.setColour(jxl.format.Colour.RED);
            arial12formatLeftRed = new WritableCellFormat(arial12fontLeftRed);
            arial12formatLeftRed.setAlignment(jxl.format.Alignment.LEFT);

            arial12formatLeftRed.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            说明字体设置——水平居左，文字为蓝色
            arial12fontLeftBlue = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeftBlue.setColour(jxl.format.Colour.BLUE);
            arial12formatLeftBlue = new WritableCellFormat(arial12fontLeftBlue);
            arial12formatLeftBlue.setAlignment(jxl.format.Alignment.LEFT);

            arial12formatLeftBlue.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /*导出excel*/
    public boolean createExcel(){
        // Gathers the stop-record values into locals before opening the workbook, then fills two
        // sheets. The data sheet holds device, trip, configuration, mark-event, alarm, summary and
        // per-reading sections; the graph sheet holds image when it is set. loggerStopData and
        // context are dereferenced here, before the try, so a null in either throws to the caller
        // instead of producing false.
        String deviceSerial = loggerStopData.getLoggerSerial();
        String probeType;
        // Probe type 0 picks the first probe caption and any other value the second. The chosen
        // text is later appended to the parameter names on the probe-type row.
        if (loggerStopData.getProbeType() == 0){
            probeType = context.getString(R.string.logger_temp_prob0);
        }else{
            probeType = context.getString(R.string.logger_temp_prob1);
        }
        String deviceTripTime = loggerStopData.getLoggerDuration();
        int deviceTripCount = loggerStopData.getLoggerCount();
        int deviceStartType = loggerStopData.getStartType();
        String deviceStartMode = "";
        // Start types 0, 1 and 2 map to three captions; any other value leaves deviceStartMode
        // empty, so the start-mode cell comes out blank.
        switch (deviceStartType){
            case 0:
                deviceStartMode = context.getString(R.string.dialog_logger_item_1);
                break;
            case 1:
                deviceStartMode = context.getString(R.string.content_button_press);
                break;
            case 2:
                deviceStartMode = context.getString(R.string.dialog_logger_item_2);
                break;
        }
        String deviceStartDelay = loggerStopData.getStartDelay();
        // The stored delay is compared with the localized no-delay resource text, so the swap to
        // the export's wording happens only when the stored value was produced in the same
        // language as this context.
        if(deviceStartDelay.equals(context.getString(R.string.logger_start_no_delay))){
            deviceStartDelay = context.getString(R.string.logger_start_delay_no);
        }
        String deviceStopModeCombinations = loggerStopData.getStopTypeSet();
        // Removes one trailing '+' from the stop-mode combination, so "A+B+" becomes "A+B". The
        // isEmpty test runs first, so substring never runs on an empty string. Only one plus is
        // dropped, so "A++" becomes "A+".
        if (!TextUtils.isEmpty(deviceStopModeCombinations) && deviceStopModeCombinations.contains("+") && deviceStopModeCombinations.substring(deviceStopModeCombinations.length() - 1, deviceStopModeCombinations.length()).equals("+")){
            deviceStopModeCombinations = deviceStopModeCombinations.substring(0, deviceStopModeCombinations.length() - 1);
        }
        int deviceStopType = loggerStopData.getStopType();
        String deviceStopMode = "";
        // Stop types 0 to 5 map to six captions, and any other value leaves deviceStopMode empty.
        // The text is placed straight after the last log time in the stop-time summary cell, with
        // no separator.
        switch (deviceStopType){
            case 0:
                deviceStopMode = context.getString(R.string.logger_stop_manual);
                break;
            case 1:
                deviceStopMode = context.getString(R.string.logger_stop_max_capacity);
                break;
            case 2:
                deviceStopMode = context.getString(R.string.logger_stop_timing);
                break;
            case 3:
                deviceStopMode = context.getString(R.string.logger_stop_temporary);
                break;
            case 4:
                deviceStopMode = context.getString(R.string.logger_stop_software);
                break;
            case 5:
                deviceStopMode = context.getString(R.string.logger_stop_low_voltage);
                break;
        }
        String deviceTimeZone = loggerStopData.getTimeZone();
        String deviceInterval = loggerStopData.getLoggerInterval();
        String deviceLogCycle;
        // Cycle logging and the multiple-switch flag share the same enabled and disabled captions.
        if (loggerStopData.isLogCycle()){
            deviceLogCycle = context.getString(R.string.logger_export_cycle_enable);
        }else{
            deviceLogCycle = context.getString(R.string.logger_export_cycle_disable);
        }
        String deviceLogMulSw;
        if (loggerStopData.isLogMulSw()){
            deviceLogMulSw = context.getString(R.string.logger_export_cycle_enable);
        }else{
            deviceLogMulSw = context.getString(R.string.logger_export_cycle_disable);
        }
        String deviceAlarmType = loggerStopData.getAlarmType();
        String deviceTempUnit = loggerStopData.getUnit();
        String logStartTime = "--", logEndTime = "--";
        // The first and last entries of logDataList give the log start and end times shown in the
        // summary; a null or empty list leaves both as "--".
        if (logDataList != null && logDataList.size() > 0){
            logStartTime = logDataList.get(0).getLogTime();
            logEndTime = logDataList.get(logDataList.size() - 1).getLogTime();
        }

        String deviceMinTemp = loggerStopData.getMinTemp();
        String deviceMaxTemp = loggerStopData.getMaxTemp();
        String deviceAvgTemp = loggerStopData.getAvgTemp();
        String deviceMKTTemp = loggerStopData.getMktTemp();
        // Non-humidity devices keep these "--%RH" placeholders. They still appear after a slash
        // next to the temperature in each summary value, as "<temperature>/--%RH".
        String deviceMinHum = "--%RH";
        String deviceMaxHump = "--%RH";
        String deviceAvgHum = "--%RH";
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())){
            deviceMinHum = loggerStopData.getMinHum();
            deviceMaxHump = loggerStopData.getMaxHum();
            deviceAvgHum = loggerStopData.getAvgHum();
        }

        /*温度报警值：低2、低1、高1、高2、高3*/
        String high3TempLimitStr = loggerStopData.getLow2TempLimit();
        // This local and its neighbours carry the values of their getters, not of their names.
        // high3TempLimitStr is the low-2 limit, high2TempLimitStr the low-1 limit,
        // high1TempLimitStr the high-1 limit, high2HumLimitStr the high-2 temperature limit and
        // high3HumLimitStr the high-3 temperature limit. Every later use follows the getters; for
        // example, the low-1 row prints high2TempLimitStr and the high-3 row is gated by
        // high3HumLimitStr.
        String high2TempLimitStr = loggerStopData.getLow1TempLimit();
        String high1TempLimitStr = loggerStopData.getHigh1TempLimit();
        String high2HumLimitStr = loggerStopData.getHigh2TempLimit();
        String high3HumLimitStr = loggerStopData.getHigh3TempLimit();
        // high1TempLimit is the numeric low-1 temperature limit that colours readings blue. Limit
        // text containing "--" counts as unset and leaves -400, so then only a reading under -400
        // would turn blue.
        double high1TempLimit = -400;
        if (!high2TempLimitStr.contains("--")){
            high1TempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high2TempLimitStr, loggerStopData.getUnit());
        }
        // high2TempLimit is the numeric high-1 temperature limit that colours readings red, parsed
        // in the logger's unit. It stays at 400 when unset, so then only a reading above 400 would
        // turn red.
        double high2TempLimit = 400;
        if (!high1TempLimitStr.contains("--")){
            high2TempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimitStr, loggerStopData.getUnit());
        }
        /*湿度报警值*/
        String high1HumLimitStr = loggerStopData.getLow1HumLimit();
        // high1HumLimitStr just above holds the low-1 humidity limit, and high2HumLimitstr
        // (lower-case s) here holds the high-1 humidity limit. Both are parsed with the fixed unit
        // "%RH" and default to -400 and 400 in the same way as temperature.
        String high2HumLimitstr = loggerStopData.getHigh1HumLimit();
        double high1HumLimit = -400;
        if (!high1HumLimitStr.contains("--")){
            high1HumLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1HumLimitStr, "%RH");
        }
        double high2HumLimit = 400;
        if (!high2HumLimitstr.contains("--")){
            high2HumLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high2HumLimitstr, "%RH");
        }

        /*数据列表*/
        List<DataDetail> dataDetailList = loggerStopData.getDataDetails();

        // Each status is only compared with 0. A value of 0 gives the plain style and "OK"; any
        // other value gives the coloured style and "Alarm".
        int th3Status = loggerStopData.getTh3Status();
        int th2Status = loggerStopData.getTh2Status();
        int th1Status = loggerStopData.getTh1Status();
        int tl1Status = loggerStopData.getTl1Status();
        int tl2Status = loggerStopData.getTl2Status();
        int hh1Status = loggerStopData.getHh1Status();
        int hl1Status = loggerStopData.getHl1Status();

        // Styles must exist before the first Label is built, and format() rebuilds all of them for
        // this call.
        format();

        //创建Excel工作簿
        WritableWorkbook writableWorkbook = null;

        try {
            // If creation throws, writableWorkbook stays null, the catch returns false and the
            // finally block skips close.
            writableWorkbook = Workbook.createWorkbook(file);
            //创建sheet
            //数据表单
            WritableSheet writableSheet1 = writableWorkbook.createSheet(context.getString(R.string.chartdata), 0);
            //图表表单
            WritableSheet writableSheet2 = writableWorkbook.createSheet(context.getString(R.string.logger_data_graph), 1);
            //插入图表图片
            if (image != null) {
                // The graph sheet at index 1 is created even without an image. When image is set,
                // it is anchored at column 2, row 2 and stretched over 10 columns by 20 rows,
                // whatever its own size.
                WritableImage writableImage = new WritableImage(2, 2, 10, 20, image);//起始列、起始行、宽、高
                writableSheet2.addImage(writableImage);
            }
            // Six columns A to F, each 50 characters wide; every merged row below spans exactly
            // these six.
            writableSheet1.setColumnView(0, 50);
            writableSheet1.setColumnView(1, 50);
            writableSheet1.setColumnView(2, 50);
            writableSheet1.setColumnView(3, 50);
            writableSheet1.setColumnView(4, 50);
            writableSheet1.setColumnView(5, 50);

            //第一行：标题
            writableSheet1.addCell(new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter));
            // Merging A1:F1 makes the title one cell across the table. Row heights are in
            // twentieths of a point, so 500 is 25 pt and 400 is 20 pt.
            writableSheet1.mergeCells(0, 0, 5, 0);//合并单元格
            writableSheet1.setRowView(0, 500);

            //第二行：导出时间
            String exportTime = DateUtils.getCurrentTimeGMT((ConfigTimeZoneUtil.getIntTimezoneEnd(loggerStopData.getTimeZone()) / 60f) + ConfigTimeZoneUtil.getIntTimezone1(loggerStopData.getTimeZone()), "yyyy-MM-dd HH:mm:ss");

            // The time offset passed is the first util result divided by 60 plus the second, so
            // results of 30 and 5 give 5.5. The stamp is therefore derived from the logger's
            // stored time-zone string.
            writableSheet1.addCell(new Label(0, 1, context.getString(R.string.logger_export_time) + exportTime, arial16formatRight));
            writableSheet1.mergeCells(0, 1, 5, 1);
            writableSheet1.setRowView(1, 450);
            //第三行：仪表信息
            writableSheet1.addCell(new Label(0, 2, context.getString(R.string.logger_device_information), arial16formatLeft));
            writableSheet1.mergeCells(0, 2, 5, 2);
            writableSheet1.setRowView(2, 450);
            //第四行：仪表类型、探头类型
            writableSheet1.addCell(new Label(0, 3, context.getString(R.string.logger_device_type), arial14formatLeft));
            writableSheet1.addCell(new Label(1, 3, LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), arial14formatLeft));
            // The four-space cell in column C, merged through D, pads each key/value row so pairs
            // sit at A-B and E-F. The same pattern repeats on every information and summary row
            // below.
            writableSheet1.addCell(new Label(2, 3, "    ", arial14formatLeft));
            writableSheet1.mergeCells(2, 3, 3, 3);//合并
            writableSheet1.addCell(new Label(4, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            // Humidity devices list both measured quantities joined by "&" before the probe
            // caption; other devices list temperature only.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())){
                writableSheet1.addCell(new Label(5, 3, context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_dap) + probeType, arial14formatLeft));
            }else{
                writableSheet1.addCell(new Label(5, 3, context.getString(R.string.prob_para_tem) + probeType, arial14formatLeft));
            }
            writableSheet1.setRowView(3, 400);
            //第五行：仪表SN
            writableSheet1.addCell(new Label(0, 4, context.getString(R.string.logger_export_serial), arial14formatLeft));
            writableSheet1.addCell(new Label(1, 4, deviceSerial, arial14formatLeft));
            writableSheet1.addCell(new Label(2, 4, "    ", arial14formatLeft));
            writableSheet1.mergeCells(2, 4, 3, 4);//合并
            writableSheet1.setRowView(4, 400);
            //第六行：行程信息
            writableSheet1.addCell(new Label(0, 5, context.getString(R.string.logger_export_trip_information), arial16formatLeft));
            writableSheet1.mergeCells(0, 5, 5, 5);//合并
            writableSheet1.setRowView(5, 450);
            //第七行：trip id, description
            writableSheet1.addCell(new Label(0, 6, context.getString(R.string.logger_export_trip_id), arial14formatLeft));
            writableSheet1.addCell(new Label(1, 6, loggerStopData.getTripId(), arial14formatLeft));
            writableSheet1.addCell(new Label(2, 6, "    ", arial14formatLeft));
            writableSheet1.mergeCells(2, 6, 3, 6);//合并
            writableSheet1.addCell(new Label(4, 6, context.getString(R.string.logger_export_trip_description), arial14formatLeft));
            writableSheet1.addCell(new Label(5, 6, loggerStopData.getTripInformation(), arial14formatLeft));
            writableSheet1.setRowView(6, 400);
            // Zero-based row 7 is the configuration heading, and rows 8 to 11 hold its key/value
            // pairs.
            writableSheet1.addCell(new Label(0, 7, context.getString(R.string.logger_config_information), arial16formatLeft));
            writableSheet1.mergeCells(0, 7, 5, 7);//合并
            writableSheet1.setRowView(7, 450);
            writableSheet1.addCell(new Label(0, 8, context.getString(R.string.logger_export_start_mode), arial14formatLeft));
            writableSheet1.addCell(new Label(1, 8, deviceStartMode, arial14formatLeft));
            writableSheet1.addCell(new Label(2, 8, "    ", arial14formatLeft));
            writableSheet1.mergeCells(2, 8, 3, 8);//合并
            writableSheet1.addCell(new Label(4, 8, context.getString(R.string.logger_export_log_interval), arial14formatLeft));
            writableSheet1.addCell(new Label(5, 8, deviceInterval, arial14formatLeft));
            writableSheet1.setRowView(8, 400);
            //第十行：start delay，cycle switch
            writableSheet1.addCell(new Label(0, 9, context.getString(R.string.logger_export_start_delay), arial14formatLeft));
            writableSheet1.addCell(new Label(1, 9, deviceStartDelay, arial14formatLeft));
            writableSheet1.addCell(new Label(2, 9, "    ", arial14formatLeft));
            writableSheet1.mergeCells(2, 9, 3, 9);//合并
            writableSheet1.addCell(new Label(4, 9, context.getString(R.string.logger_export_cycle_switch), arial14formatLeft));
            writableSheet1.addCell(new Label(5, 9, deviceLogCycle, arial14formatLeft));
            writableSheet1.setRowView(9, 400);
            //第十一行：time base，stop mode
            writableSheet1.addCell(new Label(0, 10, context.getString(R.string.logger_export_time_base), arial14formatLeft));
            writableSheet1.addCell(new Label(1, 10, deviceTimeZone, arial14formatLeft));
            writableSheet1.addCell(new Label(2, 10, "    ", arial14formatLeft));
            writableSheet1.mergeCells(2, 10, 3, 10);//合并
            writableSheet1.addCell(new Label(4, 10, context.getString(R.string.logger_export_stop_mode), arial14formatLeft));
            writableSheet1.addCell(new Label(5, 10, deviceStopModeCombinations, arial14formatLeft));
            writableSheet1.setRowView(10, 400);
            //第十二行：multiple switch
            writableSheet1.addCell(new Label(0, 11, context.getString(R.string.logger_config_mul_sw) + ":", arial14formatLeft));
            writableSheet1.addCell(new Label(1, 11, deviceLogMulSw, arial14formatLeft));
            writableSheet1.addCell(new Label(2, 11, "    ", arial14formatLeft));
            writableSheet1.mergeCells(2, 11, 3, 11);//合并
            // Blank cells fill E12 and F12 so the bordered style still draws a full row where
            // there is no second pair.
            writableSheet1.addCell(new Label(4, 11, " ", arial14formatLeft));
            writableSheet1.addCell(new Label(5, 11, " ", arial14formatLeft));
            writableSheet1.setRowView(11, 400);

            //第十三行：mark event标题
            writableSheet1.addCell(new Label(0, 12, context.getString(R.string.logger_export_mark_event), arial16formatLeft));
            writableSheet1.mergeCells(0, 12, 5, 12);//合并
            writableSheet1.setRowView(12, 450);
            //第十四、十五行 event
            if (dataDetailList.size() > 0){
                //mark显示
                for (int i = 0; i < dataDetailList.size(); i++){
                    DataDetail dataDetail = dataDetailList.get(i);
                    String humidityStr = "--";
                    if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())){
                        humidityStr = dataDetail.getHumidity() + "";
                    }
                    // Up to six events fill columns A to F of row 13, and the seventh to twelfth
                    // fill row 14. From the thirteenth event on, i - 6 reaches 6 or more, so those
                    // cells land to the right of F on row 14.
                    if (i < 6){
                        // Each event cell shows the log time, then the temperature with its unit,
                        // then humidity with "%RH". Non-humidity devices show "--" before "%RH".
                        writableSheet1.addCell(new Label(i, 13, "" + dataDetail.getLogTime() + "    " + dataDetail.getTemperature() + " " + deviceTempUnit + "/" + humidityStr + " %RH", arial14formatLeftMark));
                        writableSheet1.setRowView(13, 400);
                    }else{
                        writableSheet1.addCell(new Label(i - 6, 14, "" + dataDetail.getLogTime() + "    " + dataDetail.getTemperature() + " " + deviceTempUnit + "/" + humidityStr + " %RH", arial14formatLeftMark));
                        writableSheet1.setRowView(14, 400);
                    }
                }
            }else{
                // With no marked events, row 13 holds a single "N/A" cell in column A.
                writableSheet1.addCell(new Label(0, 13, "N/A", arial14formatLeft));
                writableSheet1.setRowView(13, 400);
            }
            //报警阈值信息
            int risk3RowNum = 13;
            // risk3RowNum names the row just above the alarm header: 13, or 14 when more than six
            // events needed a second row. Each temperature alarm row is written at risk3RowNum + 2
            // and then bumps the counter. The rows therefore stack directly under the header, and
            // risk3RowNum always sits two rows above the next free row.
            if (dataDetailList.size() > 6){
                risk3RowNum = 14;
            }
            writableSheet1.addCell(new Label(0, risk3RowNum + 1, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
            writableSheet1.addCell(new Label(1, risk3RowNum + 1, context.getString(R.string.logger_export_allow_time), arial14formatLeft));
            writableSheet1.addCell(new Label(2, risk3RowNum + 1, context.getString(R.string.content_alarm_type), arial14formatLeft));
            writableSheet1.addCell(new Label(3, risk3RowNum + 1, context.getString(R.string.logger_export_total_time), arial14formatLeft));
            writableSheet1.addCell(new Label(4, risk3RowNum + 1, context.getString(R.string.logger_export_violations), arial14formatLeft));
            writableSheet1.addCell(new Label(5, risk3RowNum + 1, context.getString(R.string.logger_export_status), arial14formatLeft));
            writableSheet1.setRowView(risk3RowNum + 1, 450);

            //多段
            if (deviceAlarmType.equals(context.getString(R.string.logger_multiple_alarm))){
                //高3
                if (!high3HumLimitStr.contains("--")){
                    // Reached only when the alarm type equals the localized multiple-alarm caption
                    // and the high-3 temperature limit text has no "--". Its cells turn red when
                    // th3Status is not 0.
                    writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_high_3) + "  " + high3HumLimitStr, th3Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(1, risk3RowNum + 2, loggerStopData.getHigh3TempLimitDelay(), th3Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(2, risk3RowNum + 2, loggerStopData.getHigh3TempLimitType(), th3Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(3, risk3RowNum + 2, loggerStopData.getTh3StatusDuration(), th3Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(4, risk3RowNum + 2, loggerStopData.getTh3StatusCount() + "", th3Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(5, risk3RowNum + 2, th3Status == 0 ? "OK" : "Alarm", th3Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.setRowView(risk3RowNum + 2, 400);
                    risk3RowNum += 1;
                }
                //高2
                if (!high2HumLimitStr.contains("--")){
                    // The high-2 row is gated by high2HumLimitStr, which holds the high-2
                    // temperature limit.
                    writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_high_2) + "  " + high2HumLimitStr, th2Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(1, risk3RowNum + 2, loggerStopData.getHigh2TempLimitDelay(), th2Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(2, risk3RowNum + 2, loggerStopData.getHigh2TempLimitType(), th2Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(3, risk3RowNum + 2, loggerStopData.getTh2StatusDuration(), th2Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(4, risk3RowNum + 2, loggerStopData.getTh2StatusCount() + "", th2Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(5, risk3RowNum + 2, th2Status == 0 ? "OK" : "Alarm", th2Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.setRowView(risk3RowNum + 2, 400);
                    risk3RowNum += 1;
                }
                //高1
                writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_high_1) + "  " + high1TempLimitStr, th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                // In multiple-alarm mode, this high-1 row and the normal and low-1 rows after it
                // are written unconditionally, even when their limit text is "--".
                writableSheet1.addCell(new Label(1, risk3RowNum + 2, loggerStopData.getHigh1TempLimitDelay(), th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(2, risk3RowNum + 2, loggerStopData.getHigh1TempLimitType(), th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(3, risk3RowNum + 2, loggerStopData.getTh1StatusDuration(), th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(4, risk3RowNum + 2, loggerStopData.getTh1StatusCount() + "", th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(5, risk3RowNum + 2, th1Status == 0 ? "OK" : "Alarm", th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.setRowView(risk3RowNum + 2, 400);
                risk3RowNum += 1;
                //正常
                writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_normal), arial12formatLeft));
                // The normal row has no status, type or count and always uses the plain style; its
                // total-time cell shows the normal-temperature duration.
                writableSheet1.addCell(new Label(1, risk3RowNum + 2, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
                writableSheet1.addCell(new Label(2, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.addCell(new Label(3, risk3RowNum + 2, loggerStopData.getNormalTempStatusDuration(), arial12formatLeft));
                writableSheet1.addCell(new Label(4, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.addCell(new Label(5, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.setRowView(risk3RowNum + 2, 400);
                risk3RowNum += 1;
                //低1
                writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_low_1) + "  " + high2TempLimitStr, tl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                // Low rows switch to blue instead of red when their status is not 0.
                writableSheet1.addCell(new Label(1, risk3RowNum + 2, loggerStopData.getLow1TempLimitDelay(), tl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                writableSheet1.addCell(new Label(2, risk3RowNum + 2, loggerStopData.getLow1TempLimitType(), tl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                writableSheet1.addCell(new Label(3, risk3RowNum + 2, loggerStopData.getTl1StatusDuration(), tl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                writableSheet1.addCell(new Label(4, risk3RowNum + 2, loggerStopData.getTl1StatusCount() + "", tl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                writableSheet1.addCell(new Label(5, risk3RowNum + 2, tl1Status == 0 ? "OK" : "Alarm", tl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                writableSheet1.setRowView(risk3RowNum + 2, 400);
                risk3RowNum += 1;
                //低2（按高2是否设置显示）
                if (!high2HumLimitStr.contains("--")){
                    // Prints high3TempLimitStr, which holds the low-2 limit.
                    writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_low_2) + "  " + high3TempLimitStr, tl2Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                    writableSheet1.addCell(new Label(1, risk3RowNum + 2, loggerStopData.getLow2TempLimitDelay(), tl2Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                    writableSheet1.addCell(new Label(2, risk3RowNum + 2, loggerStopData.getLow2TempLimitType(), tl2Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                    writableSheet1.addCell(new Label(3, risk3RowNum + 2, loggerStopData.getTl2StatusDuration(), tl2Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                    writableSheet1.addCell(new Label(4, risk3RowNum + 2, loggerStopData.getTl2StatusCount() + "", tl2Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                    writableSheet1.addCell(new Label(5, risk3RowNum + 2, tl2Status == 0 ? "OK" : "Alarm", tl2Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                    writableSheet1.setRowView(risk3RowNum + 2, 400);
                    risk3RowNum += 1;
                }
                //湿度多段
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())){
                    if (!high1HumLimitStr.contains("--") && !high2HumLimitstr.contains("--")){
                        risk3RowNum += 1;
                        // The spacer spans A to F and separates the humidity rows from the
                        // temperature rows.
                        writableSheet1.addCell(new Label(0, risk3RowNum + 1, "", arial12formatLeft));
                        writableSheet1.mergeCells(0, risk3RowNum + 1, 5, risk3RowNum + 1);//合并
                        writableSheet1.setRowView(risk3RowNum + 1, 400);

                        /*高湿、低湿*/
                        risk3RowNum += 1;
                        //高1
                        writableSheet1.addCell(new Label(0, risk3RowNum + 1, context.getString(R.string.logger_export_high_1_hum) + "  " + high2HumLimitstr, hh1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                        writableSheet1.addCell(new Label(1, risk3RowNum + 1, loggerStopData.getHigh1HumLimitDelay(), hh1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                        writableSheet1.addCell(new Label(2, risk3RowNum + 1, loggerStopData.getHigh1HumLimitType(), hh1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                        writableSheet1.addCell(new Label(3, risk3RowNum + 1, loggerStopData.getHh1StatusDuration(), hh1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                        writableSheet1.addCell(new Label(4, risk3RowNum + 1, loggerStopData.getHh1StatusCount() + "", hh1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                        writableSheet1.addCell(new Label(5, risk3RowNum + 1, hh1Status == 0 ? "OK" : "Alarm", hh1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                        writableSheet1.setRowView(risk3RowNum + 1, 400);
                        risk3RowNum += 1;
                        //正常
                        writableSheet1.addCell(new Label(0, risk3RowNum + 1, context.getString(R.string.logger_export_normal), arial12formatLeft));
                        writableSheet1.addCell(new Label(1, risk3RowNum + 1, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
                        writableSheet1.addCell(new Label(2, risk3RowNum + 1, "", arial12formatLeft));
                        writableSheet1.addCell(new Label(3, risk3RowNum + 1, loggerStopData.getNormalHumStatusDuration(), arial12formatLeft));
                        writableSheet1.addCell(new Label(4, risk3RowNum + 1, "", arial12formatLeft));
                        writableSheet1.addCell(new Label(5, risk3RowNum + 1, "", arial12formatLeft));
                        writableSheet1.setRowView(risk3RowNum + 1, 400);
                        risk3RowNum += 1;
                        //低1
                        writableSheet1.addCell(new Label(0, risk3RowNum + 1, context.getString(R.string.logger_export_low_1_hum) + "  " + high1HumLimitStr, hl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                        writableSheet1.addCell(new Label(1, risk3RowNum + 1, loggerStopData.getLow1HumLimitDelay(), hl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                        writableSheet1.addCell(new Label(2, risk3RowNum + 1, loggerStopData.getLow1HumLimitType(), hl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                        writableSheet1.addCell(new Label(3, risk3RowNum + 1, loggerStopData.getHl1StatusDuration(), hl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                        writableSheet1.addCell(new Label(4, risk3RowNum + 1, loggerStopData.getHl1StatusCount() + "", hl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                        writableSheet1.addCell(new Label(5, risk3RowNum + 1, hl1Status == 0 ? "OK" : "Alarm", hl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                        writableSheet1.setRowView(risk3RowNum + 1, 400);
                    }
                }

            }else if(deviceAlarmType.equals(context.getString(R.string.logger_single_alarm))){
                writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_high_1) + "  " + high1TempLimitStr,th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(1, risk3RowNum + 2, loggerStopData.getHigh1TempLimitDelay(),th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(2, risk3RowNum + 2, loggerStopData.getHigh1TempLimitType(),th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(3, risk3RowNum + 2, loggerStopData.getTh1StatusDuration(),th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(4, risk3RowNum + 2, loggerStopData.getTh1StatusCount() + "",th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(5, risk3RowNum + 2, th1Status == 0 ? "OK" : "Alarm",th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.setRowView(risk3RowNum + 2, 400);
                risk3RowNum += 1;

                //正常
                writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_normal), arial12formatLeft));
                writableSheet1.addCell(new Label(1, risk3RowNum + 2, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
                writableSheet1.addCell(new Label(2, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.addCell(new Label(3, risk3RowNum + 2, loggerStopData.getNormalTempStatusDuration(), arial12formatLeft));
                writableSheet1.addCell(new Label(4, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.addCell(new Label(5, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.setRowView(risk3RowNum + 2, 400);
                risk3RowNum += 1;

                //低1
                writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_low_1) + "  " + high2TempLimitStr, tl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                writableSheet1.addCell(new Label(1, risk3RowNum + 2, loggerStopData.getLow1TempLimitDelay(), tl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                writableSheet1.addCell(new Label(2, risk3RowNum + 2, loggerStopData.getLow1TempLimitType(), tl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                writableSheet1.addCell(new Label(3, risk3RowNum + 2, loggerStopData.getTl1StatusDuration(), tl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                writableSheet1.addCell(new Label(4, risk3RowNum + 2, loggerStopData.getTl1StatusCount() + "", tl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                writableSheet1.addCell(new Label(5, risk3RowNum + 2, tl1Status == 0 ? "OK" : "Alarm", tl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                writableSheet1.setRowView(risk3RowNum + 2, 400);
                risk3RowNum += 1;
                //湿度多段
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())){
                    if (!high1HumLimitStr.contains("--") && !high2HumLimitstr.contains("--")){
                        risk3RowNum += 1;
                        writableSheet1.addCell(new Label(0, risk3RowNum + 1, "", arial12formatLeft));
                        writableSheet1.mergeCells(0, risk3RowNum + 1, 5, risk3RowNum + 1);//合并
                        writableSheet1.setRowView(risk3RowNum + 1, 400);

                        /*高湿、低湿*/
                        risk3RowNum += 1;
                        //高1
                        writableSheet1.addCell(new Label(0, risk3RowNum + 1, context.getString(R.string.logger_export_high_1_hum) + "  " + high2HumLimitstr, hh1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                        writableSheet1.addCell(new Label(1, risk3RowNum + 1, loggerStopData.getHigh1HumLimitDelay(), hh1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                        writableSheet1.addCell(new Label(2, risk3RowNum + 1, loggerStopData.getHigh1HumLimitType(), hh1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                        writableSheet1.addCell(new Label(3, risk3RowNum + 1, loggerStopData.getHh1StatusDuration(), hh1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                        writableSheet1.addCell(new Label(4, risk3RowNum + 1, loggerStopData.getHh1StatusCount() + "", hh1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                        writableSheet1.addCell(new Label(5, risk3RowNum + 1, hh1Status == 0 ? "OK" : "Alarm", hh1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                        writableSheet1.setRowView(risk3RowNum + 1, 400);
                        risk3RowNum += 1;
                        //正常
                        writableSheet1.addCell(new Label(0, risk3RowNum + 1, context.getString(R.string.logger_export_normal), arial12formatLeft));
                        writableSheet1.addCell(new Label(1, risk3RowNum + 1, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
                        writableSheet1.addCell(new Label(2, risk3RowNum + 1, "", arial12formatLeft));
                        writableSheet1.addCell(new Label(3, risk3RowNum + 1, loggerStopData.getNormalHumStatusDuration(), arial12formatLeft));
                        writableSheet1.addCell(new Label(4, risk3RowNum + 1, "", arial12formatLeft));
                        writableSheet1.addCell(new Label(5, risk3RowNum + 1, "", arial12formatLeft));
                        writableSheet1.setRowView(risk3RowNum + 1, 400);
                        risk3RowNum += 1;
                        //低1
                        writableSheet1.addCell(new Label(0, risk3RowNum + 1, context.getString(R.string.logger_export_low_1_hum) + "  " + high1HumLimitStr, hl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                        writableSheet1.addCell(new Label(1, risk3RowNum + 1, loggerStopData.getLow1HumLimitDelay(), hl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                        writableSheet1.addCell(new Label(2, risk3RowNum + 1, loggerStopData.getLow1HumLimitType(), hl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                        writableSheet1.addCell(new Label(3, risk3RowNum + 1, loggerStopData.getHl1StatusDuration(), hl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                        writableSheet1.addCell(new Label(4, risk3RowNum + 1, loggerStopData.getHl1StatusCount() + "", hl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                        writableSheet1.addCell(new Label(5, risk3RowNum + 1, hl1Status == 0 ? "OK" : "Alarm", hl1Status == 0 ? arial12formatLeft : arial12formatLeftBlue));
                        writableSheet1.setRowView(risk3RowNum + 1, 400);
                    }
                }

            }else{
                //无报警阈值
                writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_no_alarm), arial12formatLeft));
                // Any alarm type matching neither localized caption lands here, including one
                // stored in another language. A single row says no alarm is set; it fills columns
                // A to E and leaves F unwritten.
                writableSheet1.addCell(new Label(1, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.addCell(new Label(2, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.addCell(new Label(3, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.addCell(new Label(4, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.setRowView(risk3RowNum + 2, 400);
                risk3RowNum += 1;
            }


            // The summary heading sits right after the last alarm row. Worked example: eight
            // events and multiple alarm with every temperature limit set, on a device without
            // humidity. That gives risk3RowNum 14, the alarm header at row 15, six alarm rows at
            // 16 to 21 and risk3RowNum 20. The summary then lands at 22, the column headers at 28
            // and the first reading at 29.
            writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_summary), arial16formatLeft));
            writableSheet1.mergeCells(0, risk3RowNum + 2, 5, risk3RowNum + 2);//合并
            writableSheet1.setRowView(risk3RowNum + 2, 450);

            writableSheet1.addCell(new Label(0, risk3RowNum + 3, context.getString(R.string.logger_export_highest), arial14formatLeft));
            // Each summary value pairs temperature and humidity with a slash; non-humidity devices
            // show the "--%RH" placeholder on the right.
            writableSheet1.addCell(new Label(1, risk3RowNum + 3, deviceMaxTemp + "/" + deviceMaxHump, arial14formatLeft));
            writableSheet1.addCell(new Label(2, risk3RowNum + 3, "    ", arial14formatLeft));
            writableSheet1.mergeCells(2, risk3RowNum + 3, 3, risk3RowNum + 3);//合并
            writableSheet1.addCell(new Label(4, risk3RowNum + 3, context.getString(R.string.logger_export_start_time), arial14formatLeft));
            writableSheet1.addCell(new Label(5, risk3RowNum + 3, logStartTime, arial14formatLeft));
            writableSheet1.setRowView(risk3RowNum + 3, 400);

            writableSheet1.addCell(new Label(0, risk3RowNum + 4, context.getString(R.string.logger_export_lowest), arial14formatLeft));
            writableSheet1.addCell(new Label(1, risk3RowNum + 4, deviceMinTemp + "/" + deviceMinHum, arial14formatLeft));
            writableSheet1.addCell(new Label(2, risk3RowNum + 4, "    ", arial14formatLeft));
            writableSheet1.mergeCells(2, risk3RowNum + 4, 3, risk3RowNum + 4);//合并
            writableSheet1.addCell(new Label(4, risk3RowNum + 4, context.getString(R.string.logger_export_stop_time), arial14formatLeft));
            // The stop cell is the last log time followed directly by the stop-mode caption.
            writableSheet1.addCell(new Label(5, risk3RowNum + 4, logEndTime + deviceStopMode, arial14formatLeft));
            writableSheet1.setRowView(risk3RowNum + 4, 400);

            writableSheet1.addCell(new Label(0, risk3RowNum + 5, context.getString(R.string.logger_export_average), arial14formatLeft));
            writableSheet1.addCell(new Label(1, risk3RowNum + 5, deviceAvgTemp + "/" + deviceAvgHum, arial14formatLeft));
            writableSheet1.addCell(new Label(2, risk3RowNum + 5, "    ", arial14formatLeft));
            writableSheet1.mergeCells(2, risk3RowNum + 5, 3, risk3RowNum + 5);//合并
            writableSheet1.addCell(new Label(4, risk3RowNum + 5, context.getString(R.string.logger_export_elapsed_time), arial14formatLeft));
            writableSheet1.addCell(new Label(5, risk3RowNum + 5, deviceTripTime, arial14formatLeft));
            writableSheet1.setRowView(risk3RowNum + 5, 400);

            writableSheet1.addCell(new Label(0, risk3RowNum + 6, context.getString(R.string.logger_export_mkt), arial14formatLeft));
            writableSheet1.addCell(new Label(1, risk3RowNum + 6, deviceMKTTemp, arial14formatLeft));
            writableSheet1.addCell(new Label(2, risk3RowNum + 6, "    ", arial14formatLeft));
            writableSheet1.mergeCells(2, risk3RowNum + 6, 3, risk3RowNum + 6);//合并
            writableSheet1.addCell(new Label(4, risk3RowNum + 6, context.getString(R.string.logger_export_data_point), arial14formatLeft));
            writableSheet1.addCell(new Label(5, risk3RowNum + 6, deviceTripCount + "", arial14formatLeft));
            writableSheet1.setRowView(risk3RowNum + 6, 400);

            // A blank bordered row separates the summary from the reading table.
            writableSheet1.addCell(new Label(0, risk3RowNum + 7, "", arial14formatLeft));
            writableSheet1.addCell(new Label(1, risk3RowNum + 7, "", arial14formatLeft));
            writableSheet1.addCell(new Label(2, risk3RowNum + 7, "", arial14formatLeft));
            writableSheet1.addCell(new Label(3, risk3RowNum + 7, "", arial14formatLeft));
            writableSheet1.addCell(new Label(4, risk3RowNum + 7, "", arial14formatLeft));
            writableSheet1.addCell(new Label(5, risk3RowNum + 7, "", arial14formatLeft));

            writableSheet1.setRowView(risk3RowNum + 7, 400);

            //列头
            writableSheet1.addCell(new Label(0, risk3RowNum + 8, context.getString(R.string.push_index), arial12formatCenterBlod));
            writableSheet1.addCell(new Label(1, risk3RowNum + 8, context.getString(R.string.logger_export_logging_time), arial12formatCenterBlod));
            writableSheet1.addCell(new Label(2, risk3RowNum + 8, context.getString(R.string.prob_para_tem) + " " + deviceTempUnit, arial12formatCenterBlod));
            // The humidity header is written for every device; on non-humidity devices each row
            // then shows "N/A" under it.
            writableSheet1.addCell(new Label(3, risk3RowNum + 8, context.getString(R.string.prob_para_dap) + " %RH", arial12formatCenterBlod));

            writableSheet1.setRowView(risk3RowNum + 8, 400);

            //数据列表
            for (int i = 0; i < logDataList.size(); i++){
                // Colour rules for each reading: mark 1 wins with green. Otherwise a temperature
                // strictly above the high-1 limit is red and one strictly below the low-1 limit is
                // blue. Only when the temperature is in range does a humidity device test humidity
                // the same way, and a value equal to a limit counts as in range. Example with
                // limits 2 and 8: 8.0 is plain, 8.1 red and 1.9 blue.
                DataDetail dataDetail = logDataList.get(i);
                String logTime = dataDetail.getLogTime();
                double tempValue = dataDetail.getTemperature();
                double humValue = dataDetail.getHumidity();
                int mark = dataDetail.getMark();
                int error = dataDetail.getError();

                WritableCellFormat cellFormat;
                if (mark == 1){
                    cellFormat = arial12formatCenterMark;
                }else{
                    //温度显示优先
                    if (tempValue > high2TempLimit){
                        //高温
                        cellFormat = arial12formatCenterRed;
                    }else if(tempValue < high1TempLimit){
                        //低温
                        cellFormat = arial12formatCenterBlue;
                    }else{
                        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())){
                            if (humValue > high2HumLimit){
                                //高湿
                                cellFormat = arial12formatCenterRed;
                            }else if(humValue < high1HumLimit){
                                //低湿
                                cellFormat = arial12formatCenterBlue;
                            }else{
                                cellFormat = arial12formatCenter;
                            }
                        }else{
                            cellFormat = arial12formatCenter;
                        }
                    }
                }

                // Index and time take the row's colour before the error check, so a row with an
                // error still shows its limit or mark colour in A and B.
                writableSheet1.addCell(new Label(0, risk3RowNum + 9 + i, (i + 1 + ""), cellFormat));
                writableSheet1.addCell(new Label(1, risk3RowNum + 9 + i, logTime, cellFormat));
                // An error greater than 0 writes "NC" in grey and also switches cellFormat, so
                // that row's humidity cell is grey as well.
                if (error > 0){
                    cellFormat = arial12formatCenterGray;
                    writableSheet1.addCell(new Label(2, risk3RowNum + 9 + i, "NC", cellFormat));
                }else{
                    writableSheet1.addCell(new Label(2, risk3RowNum + 9 + i, tempValue + "", cellFormat));
                }
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())){
                    if (error > 0){
                        writableSheet1.addCell(new Label(3, risk3RowNum + 9 + i, "NC", cellFormat));
                    }else{
                        writableSheet1.addCell(new Label(3, risk3RowNum + 9 + i, humValue + "", cellFormat));
                    }
                }else{
                    writableSheet1.addCell(new Label(3, risk3RowNum + 9 + i,"N/A", cellFormat));
                }

                // 350 twentieths of a point gives 17.5 pt per reading row.
                writableSheet1.setRowView(risk3RowNum + 9 + i, 350);
            }

            //写入数据，文件在finally中关闭
            writableWorkbook.write();
        }catch (Exception e){
            // Nothing reaches the file until write(). Any exception before or during it returns
            // false here, and the finally block still closes the workbook.
            e.printStackTrace();
            return false;
        }finally {
            if (writableWorkbook != null){
                try {
                    // Errors from close are only printed, so the method can still return true
                    // after a failed close.
                    writableWorkbook.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 将累计温度图表设置中的测量数据保存为Excel
     *
     * @return true or false
     */
    public boolean createExcelAccumulate() {
        // Writes a single-sheet daily table: five key/value rows from the string fields, an empty
        // row 5, headers on row 6 and one row per TempData from row 7. It does not read
        // loggerStopData, so any constructor that sets context, file and dataList can drive it.
        format();
        WritableWorkbook book = null;
        // flag starts true and only the catch clears it, so a failure inside close still returns
        // true.
        boolean flag = true;
        try {
            book = Workbook.createWorkbook(file);
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            sheet.setColumnView(0, 10);
            sheet.setColumnView(1, 30);
            sheet.setColumnView(2, 30);
            // Reads the temperature unit from the "APP_DATA_KEY" preferences, key
            // "temperature_unit", opened in mode 0 (private), and falls back to the Celsius
            // resource text when the key is absent. The unit only labels the header; values are
            // written as stored.
            String tempUnit = context.getSharedPreferences("APP_DATA_KEY", 0)
                    .getString("temperature_unit", context.getString(R.string.temperature_unit_c));
            // Captions in the two daily sheets are fixed Chinese text rather than string
            // resources, so they stay the same whatever the context's locale.
            sheet.addCell(new Label(0, 0, "设备名称：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 0, deviceName, arial12formatCenterBlod));
            sheet.setRowView(0, 400);

            sheet.addCell(new Label(0, 1, "设备类型：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 1, deviceType, arial12formatCenterBlod));
            sheet.setRowView(1, 400);

            sheet.addCell(new Label(0, 2, "GUID：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 2, deviceGuid, arial12formatCenterBlod));
            sheet.setRowView(2, 400);

            sheet.addCell(new Label(0, 3, "临界值：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 3, limit, arial12formatCenterBlod));
            sheet.setRowView(3, 400);

            sheet.addCell(new Label(0, 4, "积温：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 4, value, arial12formatCenterBlod));
            sheet.setRowView(4, 400);

            sheet.addCell(new Label(0, 6, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, 6, "日期", arial12formatCenterBlod));
            sheet.addCell(new Label(2, 6, "日平均气温(" + tempUnit + ")", arial12formatCenterBlod));
            sheet.setRowView(6, 400);
            // row starts at 7 and rises with i, so entry i lands on row 7 + i with index i + 1.
            int row = 7;
            WritableCellFormat format = arial12formatCenter;
            for (int i = 0; i < dataList.size(); i++) {
                String date = dataList.get(i).getTime();
                float temp = dataList.get(i).getTemperature();
                sheet.addCell(new Label(0, row, "" + (i + 1), format));
                sheet.addCell(new Label(1, row, date, format));
                // The float becomes text by concatenation, so 12.5f shows as "12.5" and the cell
                // holds text, not a number.
                sheet.addCell(new Label(2, row, "" + temp, format));
                sheet.setRowView(row, 350);
                row++;
            }
            book.write();
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        } finally {
            try {
                if (book != null) {
                    book.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 将Iot温度图表设置中的测量数据保存为Excel
     *
     * @return true or false
     */
    public boolean createExcelIot() {
        // Writes one sheet with an index, a time and one column per probe, with no key/value block
        // above the table.
        format();
        WritableWorkbook book = null;
        boolean flag = true;
        try {
            book = Workbook.createWorkbook(file);
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            sheet.setColumnView(0, 10);

            // Widths are set for columns 1 to size + 1, covering the time column plus one per
            // probe; with three probes that is columns 1 to 4.
            for (int i = 1; i < probeVoList.size() + 2; i++) {
                sheet.setColumnView(i, 30);
            }
            sheet.addCell(new Label(0, 0, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, 0, context.getString(R.string.datapage_recording_time), arial12formatCenterBlod));
            for (int i = 0; i < probeVoList.size(); i++) {
                ProbeBean probeVo = probeVoList.get(i);
                String info = probeVo.getType();
                // Each probe header cell is the probe name, a space and its type.
                sheet.addCell(new Label(i + 2, 0, probeVo.getName() + " " + info, arial12formatCenterBlod));
            }
            sheet.setRowView(0, 400);
            int row = 1;
            WritableCellFormat format = arial12formatCenter;
            // Times are always formatted in GMT+8 as "yyyy-MM-dd HH:mm", whatever the phone's
            // zone; a creation time of 0 ms would print "1970-01-01 08:00".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            for (int i = 0; i < iotDataList.size(); i++) {
                DeviceDataBean bean = iotDataList.get(i);
                // getCreateTime().time is taken as milliseconds since the epoch, which is what the
                // Date constructor expects.
                Date date = new Date(bean.getCreateTime().time);
                String time = sdf.format(date);
                sheet.addCell(new Label(0, row, "" + (i + 1), format));
                sheet.addCell(new Label(1, row, time, format));

                // Falls through on purpose: one column per probe, from the last probe down to the first
                int s0 = probeVoList.size();
                // Sizes matching none of the cases, such as 0 or more than 8, write no probe
                // cells, so those rows hold only index and time.
                switch (s0) {
                    case 8:
                        String temp8 = bean.getProbe8();
                        sheet.addCell(new Label(9, row, temp8, format));
                    case 7:
                        String temp7 = bean.getProbe7();
                        sheet.addCell(new Label(8, row, temp7, format));
                    case 6:
                        String temp6 = bean.getProbe6();
                        sheet.addCell(new Label(7, row, temp6, format));
                    case 5:
                        String temp5 = bean.getProbe5();
                        sheet.addCell(new Label(6, row, temp5, format));
                    case 4:
                        String temp4 = bean.getProbe4();
                        sheet.addCell(new Label(5, row, temp4, format));
                    case 3:
                        String temp3 = bean.getProbe3();
                        sheet.addCell(new Label(4, row, temp3, format));
                    case 2:
                        String temp2 = bean.getProbe2();
                        sheet.addCell(new Label(3, row, temp2, format));
                    case 1:
                        String temp1 = bean.getProbe1();
                        sheet.addCell(new Label(2, row, temp1, format));
                }
                sheet.setRowView(row, 350);
                row++;
            }
            book.write();
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        } finally {
            try {
                if (book != null) {
                    book.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 将冷量设置中的测量数据保存为Excel
     *
     * @return true or false
     */
    public boolean createExcelNeedCool() {
        // Same layout as createExcelAccumulate, but the third column holds each day's duration in
        // hours and no unit preference is read.
        format();
        WritableWorkbook book = null;
        boolean flag = true;
        try {
            book = Workbook.createWorkbook(file);
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            sheet.setColumnView(0, 10);
            sheet.setColumnView(1, 30);
            sheet.setColumnView(2, 30);
            sheet.addCell(new Label(0, 0, "设备名称：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 0, deviceName, arial12formatCenterBlod));
            sheet.setRowView(0, 400);

            sheet.addCell(new Label(0, 1, "设备类型：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 1, deviceType, arial12formatCenterBlod));
            sheet.setRowView(1, 400);

            sheet.addCell(new Label(0, 2, "GUID：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 2, deviceGuid, arial12formatCenterBlod));
            sheet.setRowView(2, 400);

            sheet.addCell(new Label(0, 3, "温度区间：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 3, limit, arial12formatCenterBlod));
            sheet.setRowView(3, 400);

            sheet.addCell(new Label(0, 4, "需冷量：", arial12formatCenterBlod));
            sheet.addCell(new Label(1, 4, value, arial12formatCenterBlod));
            sheet.setRowView(4, 400);

            sheet.addCell(new Label(0, 6, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, 6, "日期", arial12formatCenterBlod));
            sheet.addCell(new Label(2, 6, "时长(h)", arial12formatCenterBlod));
            sheet.setRowView(6, 400);
            int row = 7;
            WritableCellFormat format = arial12formatCenter;
            for (int i = 0; i < dataList.size(); i++) {
                String date = dataList.get(i).getTime();
                // The duration is written as text by concatenation, in the same way as the
                // temperature in createExcelAccumulate.
                float duration = dataList.get(i).getDuration();
                sheet.addCell(new Label(0, row, "" + (i + 1), format));
                sheet.addCell(new Label(1, row, date, format));
                sheet.addCell(new Label(2, row, "" + duration, format));
                sheet.setRowView(row, 350);
                row++;
            }
            book.write();
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        } finally {
            try {
                if (book != null) {
                    book.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public boolean createNfcExcel() {
        // Builds a fixed five-column report (A to E) on one sheet, with no reading table and no
        // graph sheet. Device rows are 3 to 5 and configuration rows 8 and 9. The alarm header is
        // on row 11, with high-1, normal and low-1 at 12 to 14, and the summary heading is on row
        // 16 with highest and lowest at 17. It reads only context, file and loggerStopData, so the
        // three-argument constructor is enough.
        String loggerSerial = loggerStopData.getLoggerSerial();
        // Probe type and start mode are fixed captions here, not read from the stop record.
        String loggerProbeType = context.getString(R.string.logger_temp_prob0);
        String loggerStartMode = context.getString(R.string.content_button_press);
        String loggerStartDelay = loggerStopData.getStartDelay();
        if(loggerStartDelay.equals(context.getString(R.string.logger_start_no_delay))){
            loggerStartDelay = context.getString(R.string.logger_start_delay_no);
        }
        String loggerLogInterval = loggerStopData.getLoggerInterval();
        loggerStopData.getUnit();
        loggerStopData.getLoggerDuration();
        loggerStopData.getLoggerCount();

        String minTemp = loggerStopData.getMinTemp();
        String maxTemp = loggerStopData.getMaxTemp();

        String low1_temp_limit = loggerStopData.getLow1TempLimit();
        String high1_temp_limit = loggerStopData.getHigh1TempLimit();
        int high_limit1_Status = loggerStopData.getTh1Status();
        int low_limit1_Status = loggerStopData.getTl1Status();
        String logger_led ;
        // Any nonzero LED value counts as on; only 0 gives the closed caption.
        if(loggerStopData.getLedFlashing() != 0){
            logger_led = context.getString(R.string.download_open);
        }else{
            logger_led = context.getString(R.string.probe_closed);
        }

        format();
        WritableWorkbook book = null;
        boolean flag = true;
        try {
            book = Workbook.createWorkbook(file);
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 50);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 50);
            sheet.setColumnView(4, 50);

            sheet.addCell(new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter));
            // Merges here span A to E to match the five widths set above.
            sheet.mergeCells(0, 0, 4, 0);
            sheet.setRowView(0, 500);

            // The export stamp comes from DateUtils.getTodayDate with the month first, whereas
            // createExcel derives its time from the logger's time-zone string.
            String downloadDate = DateUtils.getTodayDate("MM-dd-yyyy HH:mm:ss");
            sheet.addCell(new Label(0, 1,context.getString(R.string.logger_export_time) + downloadDate, arial16formatRight));
            sheet.mergeCells(0, 1, 4, 1);
            sheet.setRowView(1, 450);

            sheet.addCell(new Label(0, 2, context.getString(R.string.logger_device_information), arial16formatLeft));
            sheet.mergeCells(0, 2, 4, 2);
            sheet.setRowView(2, 450);

            sheet.addCell(new Label(0, 3, context.getString(R.string.logger_device_type), arial14formatLeft));
            sheet.addCell(new Label(1, 3, LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), arial14formatLeft));
            sheet.addCell(new Label(2, 3, "    ", arial14formatLeft));
            // No pad cell is merged in this layout, so pairs sit at A-B and D-E with column C as a
            // four-space spacer.
            sheet.addCell(new Label(3, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                sheet.addCell(new Label(4, 3, context.getString(R.string.prob_para_tem) + "&"
                        + context.getString(R.string.prob_para_dap)+loggerProbeType,arial14formatLeft));
            }else {
                sheet.addCell(new Label(4, 3, context.getString(R.string.prob_para_tem)+loggerProbeType,arial14formatLeft));
            }
            sheet.setRowView(3, 400);

            sheet.addCell(new Label(0, 4, context.getString(R.string.logger_export_serial), arial14formatLeft));
            sheet.addCell(new Label(1, 4, loggerSerial, arial14formatLeft));
            sheet.addCell(new Label(2, 4, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 4, context.getString(R.string.firmware_version)+"："  , arial14formatLeft));
            sheet.addCell(new Label(4, 4,loggerStopData.getFirmwareVersion(), arial14formatLeft));
            sheet.setRowView(4,400);

            sheet.addCell(new Label(0, 5,  context.getString(R.string.logger_export_time_base) , arial14formatLeft));
            String loggerTimeBase = loggerStopData.getTimeZone();
            sheet.addCell(new Label(1, 5, loggerTimeBase, arial14formatLeft));
            sheet.addCell(new Label(2, 5, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 5, " ", arial14formatLeft));
            sheet.addCell(new Label(4, 5, " ", arial14formatLeft));
            sheet.setRowView(5,400);

            // Row 6 is left empty as a gap before the configuration heading.
            sheet.addCell(new Label(0, 7, context.getString(R.string.logger_config_information), arial16formatLeft));
            sheet.mergeCells(0, 7, 4, 7);
            sheet.setRowView(7, 450);

            sheet.addCell(new Label(0, 8, context.getString(R.string.logger_export_start_mode), arial14formatLeft));
            sheet.addCell(new Label(1, 8, loggerStartMode, arial14formatLeft));
            sheet.addCell(new Label(2, 8, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 8, context.getString(R.string.logger_export_log_interval), arial14formatLeft));
            sheet.addCell(new Label(4, 8, loggerLogInterval, arial14formatLeft));
            sheet.setRowView(8,400);

            sheet.addCell(new Label(0, 9, context.getString(R.string.logger_export_start_delay) , arial14formatLeft));
            sheet.addCell(new Label(1, 9, loggerStartDelay, arial14formatLeft));
            sheet.addCell(new Label(2, 9, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 9, context.getString(R.string.nfc_logger_led)+"："  , arial14formatLeft));
            sheet.addCell(new Label(4, 9, logger_led, arial14formatLeft));
            sheet.setRowView(9,400);

            // This alarm table has five columns and no total-time column, unlike createExcel.
            sheet.addCell(new Label(0, 11, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
            sheet.addCell(new Label(1, 11, context.getString(R.string.logger_export_allow_time)  , arial14formatLeft));
            sheet.addCell(new Label(2, 11, context.getString(R.string.content_alarm_type), arial14formatLeft));
            sheet.addCell(new Label(3, 11, context.getString(R.string.logger_export_violations), arial14formatLeft));
            sheet.addCell(new Label(4, 11, context.getString(R.string.logger_export_status), arial14formatLeft));
            sheet.setRowView(11, 450);

            String high1Status ;
            String low1Status ;
            WritableCellFormat arial12format1;
            WritableCellFormat arial12format2;
            // A high-1 status of 0 gives plain "OK", and any other value gives red "Alarm"; the
            // low-1 row below does the same with blue.
            if (high_limit1_Status == 0){
                arial12format1 = arial12formatLeft;
                high1Status = "OK";
            }else{
                arial12format1 = arial12formatLeftRed;
                high1Status = "Alarm";
            }
            sheet.addCell(new Label(0, 12, context.getString(R.string.logger_export_high_1)+"  "+high1_temp_limit, arial12format1));
            sheet.addCell(new Label(1, 12, loggerStopData.getHigh1TempLimitDelay(), arial12format1));
            sheet.addCell(new Label(2, 12, loggerStopData.getHigh1TempLimitType(), arial12format1));
            // The violation count is an int turned into text by concatenation.
            sheet.addCell(new Label(3, 12, ""+loggerStopData.getTh1StatusCount(), arial12format1));
            sheet.addCell(new Label(4, 12, high1Status, arial12format1));
            sheet.setRowView(12,400);

            sheet.addCell(new Label(0, 13, context.getString(R.string.logger_export_normal), arial12formatLeft));
            sheet.addCell(new Label(1, 13, context.getString(R.string.logger_export_normal_delay), arial12formatLeft));
            sheet.addCell(new Label(2, 13, "", arial12formatLeft));
            sheet.addCell(new Label(3, 13, "", arial12formatLeft));
            sheet.addCell(new Label(4, 13, "", arial12formatLeft));
            sheet.setRowView(13,400);


            if (low_limit1_Status == 0){
                arial12format2 = arial12formatLeft;
                low1Status = "OK";
            }else{
                arial12format2 = arial12formatLeftBlue;
                low1Status = "Alarm";
            }
            sheet.addCell(new Label(0, 14, context.getString(R.string.logger_export_low_1)+"  "+low1_temp_limit  , arial12format2));
            sheet.addCell(new Label(1, 14, loggerStopData.getLow1TempLimitDelay(), arial12format2));
            sheet.addCell(new Label(2, 14, loggerStopData.getLow1TempLimitType(), arial12format2));
            sheet.addCell(new Label(3, 14, ""+loggerStopData.getTl1StatusCount(), arial12format2));
            sheet.addCell(new Label(4, 14, low1Status, arial12format2));
            sheet.setRowView(14,400);

            // Row 15 stays empty as a gap, and the summary heading is merged across A to E.
            sheet.addCell(new Label(0, 16, context.getString(R.string.logger_export_summary), arial16formatLeft));
            sheet.mergeCells(0, 16, 4, 16);
            sheet.setRowView(16, 450);

            sheet.addCell(new Label(0, 17, context.getString(R.string.logger_export_highest), arial14formatLeft));
            sheet.addCell(new Label(1, 17, maxTemp, arial14formatLeft));
            sheet.addCell(new Label(2, 17, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 17, context.getString(R.string.logger_export_lowest), arial14formatLeft));
            sheet.addCell(new Label(4, 17, minTemp, arial14formatLeft));
            sheet.setRowView(17, 400);

            book.write();

        } catch (Exception e) {
            // flag is cleared only here, so a failure inside close still lets the method return
            // true.
            flag = false;
            e.printStackTrace();
        } finally {
            try {
                if (book != null) {
                    book.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;

    }

    public boolean createNfcExcel2(){
        // loggerType holds the serial number, which is what the serial row prints.
        String loggerType=loggerStopData.getLoggerSerial();//记录仪序列号
        String tempType=context.getString(R.string.logger_temp_prob0);//记录仪温度探头类型
        // The start-mode cell always shows the manual-stop caption; nothing from the stop record
        // chooses it.
        String workStatus=context.getString(R.string.logger_set_stop_manual);//记录仪启动方式
        String startDelay=loggerStopData.getStartDelay();//记录仪启动延迟
        if(startDelay.equals(context.getString(R.string.logger_start_no_delay))){
            startDelay=context.getString(R.string.logger_start_delay_no);
        }
        // Interval, duration and count come from the sampling getters, not from the logger
        // interval, duration and count used by createNfcExcel.
        String timeInterval=loggerStopData.getSamplingInterval();//记录仪采样间隔
        loggerStopData.getUnit();//记录仪温度单位
        String samplingDuration=loggerStopData.getSamplingDuration();//记录仪采样时长
        int samplingCount=loggerStopData.getSamplingCount();//记录仪采样计数
        String lowTemp=loggerStopData.getMinTemp();//记录仪最低温度
        String highTemp=loggerStopData.getMaxTemp();//记录仪最高温度
        int flashRate=loggerStopData.getLedFlashing();//所拉取的NFC标签数据，是否有闪灯
        String flash=context.getString(R.string.nfc_led_flash_no);//是否有闪灯
        // LED values 0, 1, 2, 3 and 6 map to their captions; any other value keeps the no-flash
        // text set at declaration.
        if(flashRate==0){
            flash=context.getString(R.string.nfc_led_flash_no);
        }else if(flashRate==1){
            flash=context.getString(R.string.nfc_led_flash_10);
        }else if(flashRate==2){
            flash=context.getString(R.string.nfc_led_flash_20);
        }else if(flashRate==3){
            flash=context.getString(R.string.nfc_led_flash_30);
        }else if(flashRate==6){
            flash=context.getString(R.string.nfc_led_flash_60);
        }
        //初始化表格样式
        format();
        //定义一个WritableWorkbook接口
        WritableWorkbook book = null;
        try {
            //利用得到的参数创建excel文档
            //1、生成一个可写入的工作簿（WritableWorkbook）对象
            book = Workbook.createWorkbook(file);
            //（2）创建一个可写入的工作表（Excel的一个表)  参数：（工作表名称，工作表在工作簿中的位置）
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            //（3）设置表格标题
            sheet.setColumnView(0, 50);//设置列宽 共7列
            sheet.setColumnView(1, 50);//设置列宽
            sheet.setColumnView(2, 50);//设置列宽
            sheet.setColumnView(3, 50);//设置列宽
            sheet.setColumnView(4, 50);//设置列宽
            sheet.setColumnView(5, 50);//设置列宽
            sheet.setColumnView(6, 50);//设置列宽
            //在对应的工作表下创建一个Label的对象（表格标题label）（(列序号,行序号,代表的对象,格式)）
            Label title = new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter);
            sheet.addCell(title);//加入到sheet
            //合并标题（首列号，首行号，末列号，末行号）
            sheet.mergeCells(0, 0, 6, 0);//合并第一行
            sheet.setRowView(0, 500);//设置行高
            String datetime = DateUtils.getTodayDate("MM-dd-yyyy HH:mm:ss");//得到生成时间
            Label labelDate = new Label(0, 1, context.getString(R.string.logger_export_time)+datetime, arial16formatRight);
            sheet.addCell(labelDate);
            sheet.mergeCells(0, 1, 6, 1);//合并第二行
            sheet.setRowView(1, 450);//设置行高
            // start names the row last written. Every section increments it before writing, so
            // each new row follows the previous one and optional sections shift everything below
            // them.
            int start = 2;
            //设备信息部分(2)
            Label labelDevice = new Label(0, start, context.getString(R.string.logger_device_information), arial16formatLeft);
            sheet.addCell(labelDevice);
            sheet.mergeCells(0, start, 6, start);//合并此行
            sheet.setRowView(start, 450);//设置行高
            start++;//(3)
            Label labelDeviceType = new Label(0, start, context.getString(R.string.logger_device_type), arial14formatLeft);//设备类型：
            sheet.addCell(labelDeviceType);
            String deviceType = LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType());
            Label labelDeviceTypeContent = new Label(1, start, deviceType, arial14formatLeft);//记录仪类型内容
            sheet.addCell(labelDeviceTypeContent);
            Label labelSpace = new Label(2, start, "    ", arial14formatLeft);//空格占位
            sheet.addCell(labelSpace);
            // Merging C to E keeps each row's pairs at A-B and F-G, across the seven columns set
            // above.
            sheet.mergeCells(2, start, 4, start);
            Label labelProbeType = new Label(5, start, context.getString(R.string.logger_prob_type), arial14formatLeft);//探头类型：
            sheet.addCell(labelProbeType);
            Label labelProbeTypeContent=null;
            if(LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())){
                labelProbeTypeContent = new Label(6, start, context.getString(R.string.prob_para_tem)+"&"+context.getString(R.string.prob_para_dap)+tempType, arial14formatLeft);//探头类型内容
            }else{
                labelProbeTypeContent = new Label(6, start, context.getString(R.string.prob_para_tem)+tempType, arial14formatLeft);//探头类型内容
            }
            sheet.addCell(labelProbeTypeContent);
            sheet.setRowView(start, 400);//设置行高
            start++;//(4)
            Label labelDeviceSerial = new Label(0, start, context.getString(R.string.logger_export_serial), arial14formatLeft);
            sheet.addCell(labelDeviceSerial);
            Label labelDeviceSerialContent = new Label(1, start, loggerType, arial14formatLeft);
            sheet.addCell(labelDeviceSerialContent);
            Label labelSpace2 = new Label(2, start, "    ", arial14formatLeft);
            sheet.addCell(labelSpace2);
            sheet.mergeCells(2, start, 4, start);
            Label labelDeviceVersion = new Label(5, start, context.getString(R.string.firmware_version)+"：", arial14formatLeft);
            sheet.addCell(labelDeviceVersion);
            Label labelDeviceVersionContent2 = new Label(6, start, loggerStopData.getFirmwareVersion(), arial14formatLeft);
            sheet.addCell(labelDeviceVersionContent2);
            sheet.setRowView(start, 400);//设置行高
            start++;//(5)
            Label labelDeviceTime = new Label(0, start, context.getString(R.string.logger_export_time_base), arial14formatLeft);
            sheet.addCell(labelDeviceTime);
            String timezone=loggerStopData.getTimeZone();
            Label labelDeviceTimeContent = new Label(1, start, timezone, arial14formatLeft);
            sheet.addCell(labelDeviceTimeContent);
            Label labelSpace3 = new Label(2, start, "    ", arial14formatLeft);
            sheet.addCell(labelSpace3);
            sheet.mergeCells(2, start, 4, start);
            Label labelprotocalVersion = new Label(5, start, " ", arial14formatLeft);
            sheet.addCell(labelprotocalVersion);
            Label labelprotocalVersionContent = new Label(6, start, " ", arial14formatLeft);
            sheet.addCell(labelprotocalVersionContent);
            sheet.setRowView(start, 400);//设置行高
            //行程信息部分(6)
            if(Integer.parseInt(loggerStopData.getProtocolVersion())>=21){
                // The protocol version text is parsed as an int inside the try, so non-numeric
                // text makes the method return false. Versions 21 and up add a trip heading and a
                // merged description row, which moves every later row down by two.
                start++;//
                Label labelTrip = new Label(0, start, context.getString(R.string.logger_export_trip_information), arial16formatLeft);//行程信息
                sheet.addCell(labelTrip);
                sheet.mergeCells(0, start, 6, start);//合并此行
                sheet.setRowView(start, 450);//设置行高
                start++;
                Label labelTripDescription = new Label(0, start, context.getString(R.string.logger_export_trip_description), arial14formatLeft);
                sheet.addCell(labelTripDescription);
                Label labelTripDescriptionContent=new Label(1, start, loggerStopData.getTripInformation(), arial14formatLeft);
                sheet.addCell(labelTripDescriptionContent);
                // The description spans B to G, so long text gets the full table width.
                sheet.mergeCells(1, start, 6, start);//合并此行
                sheet.setRowView(start, 400);//设置行高
            }
            //工作配置信息部分
            start++;//
            Label labelSet = new Label(0, start, context.getString(R.string.logger_config_information), arial16formatLeft);//配置信息
            sheet.addCell(labelSet);
            sheet.mergeCells(0, start, 6, start);//合并此行
            sheet.setRowView(start, 450);//设置行高
            start++;//
            Label labelWorkStatus = new Label(0, start, context.getString(R.string.logger_export_start_mode), arial14formatLeft);//启动方式：
            sheet.addCell(labelWorkStatus);
            Label labelWorkStatusContent = new Label(1, start, workStatus, arial14formatLeft);//启动方式内容
            sheet.addCell(labelWorkStatusContent);
            Label labelSpace1 = new Label(2, start, "    ", arial14formatLeft);//空格占位
            sheet.addCell(labelSpace1);
            sheet.mergeCells(2, start, 4, start);
            Label labelSamplingTime = new Label(5, start, context.getString(R.string.nfc_sampling_interval)+"：", arial14formatLeft);//采样间隔
            sheet.addCell(labelSamplingTime);
            Label labelSamplingTimeContent = new Label(6, start, timeInterval, arial14formatLeft);//采样间隔内容
            sheet.addCell(labelSamplingTimeContent);
            sheet.setRowView(start, 400);//设置行高
            start++;//
            Label labelStartDelay = new Label(0, start, context.getString(R.string.logger_export_start_delay), arial14formatLeft);//启动延迟：
            sheet.addCell(labelStartDelay);
            Label labelStartDelayContent = new Label(1, start, startDelay, arial14formatLeft);//启动延迟内容
            sheet.addCell(labelStartDelayContent);
            Label labelSpace2_1 = new Label(2, start, "    ", arial14formatLeft);
            sheet.addCell(labelSpace2_1);
            sheet.mergeCells(2, start, 4, start);
            Label labelFlash = new Label(5, start, context.getString(R.string.nfc_logger_led)+"：", arial14formatLeft);//闪灯
            sheet.addCell(labelFlash);
            Label labelFlashContent=new Label(6, start, flash, arial14formatLeft);//闪灯内容
            sheet.addCell(labelFlashContent);
            sheet.setRowView(start, 400);//设置行高
            start++;//
            Label labelTempUnit = new Label(0, start, context.getString(R.string.nfc_data_type)+"：", arial14formatLeft);//数据类型
            sheet.addCell(labelTempUnit);
            Label labelTempUnitContent = new Label(1, start, loggerStopData.getDataType(), arial14formatLeft);//数据类型内容
            sheet.addCell(labelTempUnitContent);
            Label labelSpace3_2 = new Label(2, start, "    ", arial14formatLeft);//空格占位
            sheet.addCell(labelSpace3_2);
            sheet.mergeCells(2, start, 4, start);
            Label labelProtocal = new Label(5, start, " ", arial14formatLeft);//空格占位
            sheet.addCell(labelProtocal);
            Label labelProtocalContent = new Label(6, start, " ", arial14formatLeft);//空格占位
            sheet.addCell(labelProtocalContent);
            sheet.setRowView(start, 400);//设置行高

            //写入告警报表标题
            start++;//
            // The alarm header has seven columns, including the start time of each limit.
            Label labelWarn = new Label(0, start, context.getString(R.string.logger_export_alarm_zone),  arial14formatLeft);//报警区域
            sheet.addCell(labelWarn);
            Label labelAllowTime = new Label(1, start, context.getString(R.string.logger_export_allow_time), arial14formatLeft);//允许时间/info
            sheet.addCell(labelAllowTime);
            Label labelAlarmType = new Label(2, start, context.getString(R.string.content_alarm_type), arial14formatLeft);//alarm类型
            sheet.addCell(labelAlarmType);
            Label labelTotalTime = new Label(3, start, context.getString(R.string.logger_export_total_time), arial14formatLeft);//总时间
            sheet.addCell(labelTotalTime);
            Label labelBegainTime = new Label(4, start, context.getString(R.string.content_logger_started), arial14formatLeft);//开始时间
            sheet.addCell(labelBegainTime);
            Label labelViewTimes = new Label(5, start, context.getString(R.string.logger_export_violations), arial14formatLeft);//超限次数
            sheet.addCell(labelViewTimes);
            Label labelStatus = new Label(6, start, context.getString(R.string.logger_export_status), arial14formatLeft);//状态
            sheet.addCell(labelStatus);
            sheet.setRowView(start, 450);//设置行高
            //写入具体超限情况表格内容
            if(nfcAlarmLimit.getLimitNum()>0){
                // limitNum above 0 chooses the limit rows; 0 or below chooses the single no-alarm
                // row.
                String tempLimit,limitName;
                WritableCellFormat arial12formatTemp;
                String tempStatus;
                // The switch enters at the case equal to limitNum and falls through to case 1,
                // writing one row per limit from T(limitNum - 1) down to T0; limitNum 3 gives T2,
                // T1, T0. A limitNum above 6 matches no case, so neither limit rows nor the
                // no-alarm row are written. These rows keep the default height because setRowView
                // is not called for them.
                switch (nfcAlarmLimit.getLimitNum()){
                    case 6://写入T5具体超限情况报表内容
                        start++;//
                        // Status 0 gives plain "OK". Otherwise the colour follows the limit's
                        // name: red when it equals the localized upper-limit caption, blue for
                        // anything else.
                        if(nfcAlarmLimit.getT5Status()==0){//超限状态为正常
                            arial12formatTemp=arial12formatLeft;
                            tempStatus="OK";
                        }else{
                            tempStatus="Alarm";
                            if(nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftRed;
                            }else{//下限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftBlue;
                            }
                        }
                        tempLimit=nfcAlarmLimit.getT5TempLimit();
                        // The row label is the probe tag, the export upper or lower caption, then
                        // the limit text, as in "T5：<caption>  <limit>".
                        if(nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                            limitName=context.getString(R.string.nfc_export_limit_up);
                        }else{
                            limitName=context.getString(R.string.nfc_export_limit_low);
                        }
                        Label labelReport1 = new Label(0, start, "T5："+limitName+"  "+tempLimit, arial12formatTemp);//探头
                        sheet.addCell(labelReport1);
                        Label labelReport2 = new Label(1, start, nfcAlarmLimit.getT5TempLimitDelay(), arial12formatTemp);//允许时间
                        sheet.addCell(labelReport2);
                        Label labelReport3 = new Label(2, start, nfcAlarmLimit.getT5TempLimitType(), arial12formatTemp);//类型
                        sheet.addCell(labelReport3);
                        Label labelReport4 = new Label(3, start, nfcAlarmLimit.getT5StatusDuration(), arial12formatTemp);//总时间
                        sheet.addCell(labelReport4);
                        Label labelReport5 = new Label(4, start, nfcAlarmLimit.getT5StartTime(), arial12formatTemp);//开始时间
                        sheet.addCell(labelReport5);
                        Label labelReport6 = new Label(5, start, nfcAlarmLimit.getT5StatusCount()+"", arial12formatTemp);//超限次数
                        sheet.addCell(labelReport6);
                        Label labelReport7 = new Label(6, start, tempStatus, arial12formatTemp);//状态
                        sheet.addCell(labelReport7);
                    case 5://写入T4具体超限情况报表内容
                        start++;//
                        if(nfcAlarmLimit.getT4Status()==0){//超限状态为正常
                            arial12formatTemp=arial12formatLeft;
                            tempStatus="OK";
                        }else{
                            tempStatus="Alarm";
                            if(nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftRed;
                            }else{//下限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftBlue;
                            }
                        }
                        tempLimit=nfcAlarmLimit.getT4TempLimit();
                        if(nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                            limitName=context.getString(R.string.nfc_export_limit_up);
                        }else{
                            limitName=context.getString(R.string.nfc_export_limit_low);
                        }
                        Label labelReport1_1 = new Label(0, start, "T4："+limitName+"  "+tempLimit, arial12formatTemp);//探头
                        sheet.addCell(labelReport1_1);
                        Label labelReport2_1 = new Label(1, start, nfcAlarmLimit.getT4TempLimitDelay(), arial12formatTemp);//允许时间
                        sheet.addCell(labelReport2_1);
                        Label labelReport3_1 = new Label(2, start, nfcAlarmLimit.getT4TempLimitType(), arial12formatTemp);//类型
                        sheet.addCell(labelReport3_1);
                        Label labelReport4_1 = new Label(3, start, nfcAlarmLimit.getT4StatusDuration(), arial12formatTemp);//总时间
                        sheet.addCell(labelReport4_1);
                        Label labelReport5_1 = new Label(4, start, nfcAlarmLimit.getT4StartTime(), arial12formatTemp);//开始时间
                        sheet.addCell(labelReport5_1);
                        Label labelReport6_1 = new Label(5, start, nfcAlarmLimit.getT4StatusCount()+"", arial12formatTemp);//超限次数
                        sheet.addCell(labelReport6_1);
                        Label labelReport7_1 = new Label(6, start, tempStatus, arial12formatTemp);//状态
                        sheet.addCell(labelReport7_1);
                    case 4://写入T3具体超限情况报表内容
                        start++;//
                        if(nfcAlarmLimit.getT3Status()==0){//超限状态为正常
                            arial12formatTemp=arial12formatLeft;
                            tempStatus="OK";
                        }else{
                            tempStatus="Alarm";
                            if(nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftRed;
                            }else{//下限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftBlue;
                            }
                        }
                        tempLimit=nfcAlarmLimit.getT3TempLimit();
                        if(nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                            limitName=context.getString(R.string.nfc_export_limit_up);
                        }else{
                            limitName=context.getString(R.string.nfc_export_limit_low);
                        }
                        Label labelReport1_2 = new Label(0, start, "T3："+limitName+"  "+tempLimit, arial12formatTemp);//探头
                        sheet.addCell(labelReport1_2);
                        Label labelReport2_2 = new Label(1, start, nfcAlarmLimit.getT3TempLimitDelay(), arial12formatTemp);//允许时间
                        sheet.addCell(labelReport2_2);
                        Label labelReport3_2 = new Label(2, start, nfcAlarmLimit.getT3TempLimitType(), arial12formatTemp);//类型
                        sheet.addCell(labelReport3_2);
                        Label labelReport4_2 = new Label(3, start, nfcAlarmLimit.getT3StatusDuration(), arial12formatTemp);//总时间
                        sheet.addCell(labelReport4_2);
                        Label labelReport5_2 = new Label(4, start, nfcAlarmLimit.getT3StartTime(), arial12formatTemp);//开始时间
                        sheet.addCell(labelReport5_2);
                        Label labelReport6_2 = new Label(5, start, nfcAlarmLimit.getT3StatusCount()+"", arial12formatTemp);//超限次数
                        sheet.addCell(labelReport6_2);
                        Label labelReport7_2 = new Label(6, start, tempStatus, arial12formatTemp);//状态
                        sheet.addCell(labelReport7_2);
                    case 3://写入T2具体超限情况报表内容
                        start++;//
                        if(nfcAlarmLimit.getT2Status()==0){//超限状态为正常
                            arial12formatTemp=arial12formatLeft;
                            tempStatus="OK";
                        }else{
                            tempStatus="Alarm";
                            if(nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftRed;
                            }else{//下限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftBlue;
                            }
                        }
                        tempLimit=nfcAlarmLimit.getT2TempLimit();
                        if(nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                            limitName=context.getString(R.string.nfc_export_limit_up);
                        }else{
                            limitName=context.getString(R.string.nfc_export_limit_low);
                        }
                        Label labelReport1_3 = new Label(0, start, "T2："+limitName+"  "+tempLimit, arial12formatTemp);//探头
                        sheet.addCell(labelReport1_3);
                        Label labelReport2_3 = new Label(1, start, nfcAlarmLimit.getT2TempLimitDelay(), arial12formatTemp);//允许时间
                        sheet.addCell(labelReport2_3);
                        Label labelReport3_3 = new Label(2, start, nfcAlarmLimit.getT2TempLimitType(), arial12formatTemp);//类型
                        sheet.addCell(labelReport3_3);
                        Label labelReport4_3 = new Label(3, start, nfcAlarmLimit.getT2StatusDuration(), arial12formatTemp);//总时间
                        sheet.addCell(labelReport4_3);
                        Label labelReport5_3 = new Label(4, start, nfcAlarmLimit.getT2StartTime(), arial12formatTemp);//开始时间
                        sheet.addCell(labelReport5_3);
                        Label labelReport6_3 = new Label(5, start, nfcAlarmLimit.getT2StatusCount()+"", arial12formatTemp);//超限次数
                        sheet.addCell(labelReport6_3);
                        Label labelReport7_3 = new Label(6, start, tempStatus, arial12formatTemp);//状态
                        sheet.addCell(labelReport7_3);
                    case 2://写入T1具体超限情况报表内容
                        start++;//
                        if(nfcAlarmLimit.getT1Status()==0){//超限状态为正常
                            arial12formatTemp=arial12formatLeft;
                            tempStatus="OK";
                        }else{
                            tempStatus="Alarm";
                            if(nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftRed;
                            }else{//下限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftBlue;
                            }
                        }
                        tempLimit=nfcAlarmLimit.getT1TempLimit();
                        if(nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                            limitName=context.getString(R.string.nfc_export_limit_up);
                        }else{
                            limitName=context.getString(R.string.nfc_export_limit_low);
                        }
                        Label labelReport1_4 = new Label(0, start, "T1："+limitName+"  "+tempLimit , arial12formatTemp);//探头
                        sheet.addCell(labelReport1_4);
                        Label labelReport2_4 = new Label(1, start, nfcAlarmLimit.getT1TempLimitDelay(), arial12formatTemp);//允许时间
                        sheet.addCell(labelReport2_4);
                        Label labelReport3_4 = new Label(2, start, nfcAlarmLimit.getT1TempLimitType(), arial12formatTemp);//类型
                        sheet.addCell(labelReport3_4);
                        Label labelReport4_4 = new Label(3, start, nfcAlarmLimit.getT1StatusDuration(), arial12formatTemp);//总时间
                        sheet.addCell(labelReport4_4);
                        Label labelReport5_4 = new Label(4, start, nfcAlarmLimit.getT1StartTime(), arial12formatTemp);//开始时间
                        sheet.addCell(labelReport5_4);
                        Label labelReport6_4 = new Label(5, start, nfcAlarmLimit.getT1StatusCount()+"", arial12formatTemp);//超限次数
                        sheet.addCell(labelReport6_4);
                        Label labelReport7_4 = new Label(6, start, tempStatus, arial12formatTemp);//状态
                        sheet.addCell(labelReport7_4);
                    case 1://写入T0具体超限情况报表内容
                        start++;//
                        if(nfcAlarmLimit.getT0Status()==0){//超限状态为正常
                            arial12formatTemp=arial12formatLeft;
                            tempStatus="OK";
                        }else{
                            tempStatus="Alarm";
                            if(nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftRed;
                            }else{//下限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftBlue;
                            }
                        }
                        tempLimit=nfcAlarmLimit.getT0TempLimit();
                        if(nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                            limitName=context.getString(R.string.nfc_export_limit_up);
                        }else{
                            limitName=context.getString(R.string.nfc_export_limit_low);
                        }
                        Label labelReport1_5 = new Label(0, start, "T0："+limitName+"  "+tempLimit, arial12formatTemp);//探头
                        sheet.addCell(labelReport1_5);
                        Label labelReport2_5 = new Label(1, start, nfcAlarmLimit.getT0TempLimitDelay(), arial12formatTemp);//允许时间
                        sheet.addCell(labelReport2_5);
                        Label labelReport3_5 = new Label(2, start, nfcAlarmLimit.getT0TempLimitType(), arial12formatTemp);//类型
                        sheet.addCell(labelReport3_5);
                        Label labelReport4_5 = new Label(3, start, nfcAlarmLimit.getT0StatusDuration(), arial12formatTemp);//总时间
                        sheet.addCell(labelReport4_5);
                        Label labelReport5_5 = new Label(4, start, nfcAlarmLimit.getT0StartTime(), arial12formatTemp);//开始时间
                        sheet.addCell(labelReport5_5);
                        Label labelReport6_5 = new Label(5, start, nfcAlarmLimit.getT0StatusCount()+"", arial12formatTemp);//超限次数
                        sheet.addCell(labelReport6_5);
                        Label labelReport7_5 = new Label(6, start, tempStatus, arial12formatTemp);//状态
                        sheet.addCell(labelReport7_5);
                        // Every entry point of the switch runs down to this break after the T0
                        // row.
                        break;
                }
            }else{//未配置报警限值
                // One row states that no alarm is configured, with blank bordered cells across B
                // to G.
                start++;//
                Label labelReport1 = new Label(0, start, context.getString(R.string.logger_export_no_alarm), arial12formatLeft);
                sheet.addCell(labelReport1);
                labelReport1 = new Label(1, start, "", arial12formatLeft);
                sheet.addCell(labelReport1);
                labelReport1 = new Label(2, start, "", arial12formatLeft);
                sheet.addCell(labelReport1);
                labelReport1 = new Label(3, start, "", arial12formatLeft);
                sheet.addCell(labelReport1);
                labelReport1 = new Label(4, start, "", arial12formatLeft);
                sheet.addCell(labelReport1);
                labelReport1 = new Label(5, start, "", arial12formatLeft);
                sheet.addCell(labelReport1);
                labelReport1 = new Label(6, start, "", arial12formatLeft);
                sheet.addCell(labelReport1);
                sheet.setRowView(start, 400);//设置行高
            }
            // Skips one row, so a blank line separates the alarm table from what follows.
            start++;//空一行
            //写入T0~T5首次超限情况
            if(nfcAlarmLimit.getLimitNum()>0 && Integer.parseInt(loggerStopData.getProtocolVersion())>=21){
                if(nfcAlarmLimit.getT5Status()!=0 || nfcAlarmLimit.getT4Status()!=0 || nfcAlarmLimit.getT3Status()!=0 ||nfcAlarmLimit.getT2Status()!=0 ||nfcAlarmLimit.getT1Status()!=0 ||nfcAlarmLimit.getT0Status()!=0){
                    //写入标题
                    start++;//
                    Label labelOriDetails = new Label(0, start, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft);//报警区域
                    sheet.addCell(labelOriDetails);
                    Label labelFirOverTime = new Label(1, start, context.getString(R.string.nfc_alarm_first_duration_file), arial14formatLeft);//首次超限时间
                    sheet.addCell(labelFirOverTime);
                    Label labelFirOverValue = new Label(2, start,context.getString(R.string.nfc_alarm_first_statics_file), arial14formatLeft);//首次超限值
                    sheet.addCell(labelFirOverValue);
                    sheet.setRowView(start, 450);//设置行高
                    String tempLimit,alarmStrategy,limitName;
                    WritableCellFormat arial12formatLeft2;
                    // Same fall-through as the alarm table, but each case writes a row only when
                    // its status is nonzero, so start advances only for rows actually written.
                    switch (nfcAlarmLimit.getLimitNum()){
                        case 6://写入T5原始数据首次
                            if(nfcAlarmLimit.getT5Status()!=0){//T5有超限状态
                                start++;//
                                tempLimit=nfcAlarmLimit.getT5TempLimit();
                                if(nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                    alarmStrategy=context.getString(R.string.nfc_export_limit_up);
                                    arial12formatLeft2=arial12formatLeftRed;
                                }else{//下限超限
                                    alarmStrategy=context.getString(R.string.nfc_export_limit_low);
                                    arial12formatLeft2=arial12formatLeftBlue;
                                }
                                Label labelOriDetails_1 = new Label(0, start, "T5："+alarmStrategy+"  "+tempLimit, arial12formatLeft2);//原始数据详细信息（首次超限描述）
                                sheet.addCell(labelOriDetails_1);
                                Label labelFirDetails = new Label(1, start, nfcAlarmLimit.getT5StatusFirstDuration(), arial12formatLeft2);//首次超限时间内容
                                sheet.addCell(labelFirDetails);
                                // The first out-of-limit value is followed by the data type in
                                // parentheses.
                                Label labelFirDetailsTemp = new Label(2, start, nfcAlarmLimit.getT5StatusFirstTemp()+"("+loggerStopData.getDataType()+")", arial12formatLeft2);//首次超限值内容
                                sheet.addCell(labelFirDetailsTemp);
                            }
                        case 5://写入T4原始数据首次
                            if(nfcAlarmLimit.getT4Status()!=0){
                                start++;//
                                tempLimit=nfcAlarmLimit.getT4TempLimit();
                                if(nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                    alarmStrategy=context.getString(R.string.nfc_export_limit_up);
                                    arial12formatLeft2=arial12formatLeftRed;
                                }else{//下限超限
                                    alarmStrategy=context.getString(R.string.nfc_export_limit_low);
                                    arial12formatLeft2=arial12formatLeftBlue;
                                }
                                Label labelOriDetails_1 = new Label(0, start, "T4："+alarmStrategy+"  "+tempLimit, arial12formatLeft2);//原始数据详细信息（首次超限描述）
                                sheet.addCell(labelOriDetails_1);
                                Label labelFirDetails = new Label(1, start, nfcAlarmLimit.getT4StatusFirstDuration(), arial12formatLeft2);//首次超限时间内容
                                sheet.addCell(labelFirDetails);
                                Label labelFirDetailsTemp = new Label(2, start, nfcAlarmLimit.getT4StatusFirstTemp()+"("+loggerStopData.getDataType()+")", arial12formatLeft2);//首次超限值内容
                                sheet.addCell(labelFirDetailsTemp);
                            }
                        case 4://写入T3原始数据首次
                            if(nfcAlarmLimit.getT3Status()!=0){
                                start++;//
                                tempLimit=nfcAlarmLimit.getT3TempLimit();
                                if(nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                    alarmStrategy=context.getString(R.string.nfc_export_limit_up);
                                    arial12formatLeft2=arial12formatLeftRed;
                                }else{//下限超限
                                    alarmStrategy=context.getString(R.string.nfc_export_limit_low);
                                    arial12formatLeft2=arial12formatLeftBlue;
                                }
                                Label labelOriDetails_1 = new Label(0, start, "T3："+alarmStrategy+"  "+tempLimit, arial12formatLeft2);//原始数据详细信息（首次超限描述）
                                sheet.addCell(labelOriDetails_1);
                                Label labelFirDetails = new Label(1, start, nfcAlarmLimit.getT3StatusFirstDuration(), arial12formatLeft2);//首次超限时间内容
                                sheet.addCell(labelFirDetails);
                                Label labelFirDetailsTemp = new Label(2, start, nfcAlarmLimit.getT3StatusFirstTemp()+"("+loggerStopData.getDataType()+")", arial12formatLeft2);//首次超限值内容
                                sheet.addCell(labelFirDetailsTemp);
                            }
                        case 3://写入T2原始数据首次
                            if(nfcAlarmLimit.getT2Status()!=0){
                                start++;//
                                tempLimit=nfcAlarmLimit.getT2TempLimit();
                                if(nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                    alarmStrategy=context.getString(R.string.nfc_export_limit_up);
                                    arial12formatLeft2=arial12formatLeftRed;
                                }else{//下限超限
                                    alarmStrategy=context.getString(R.string.nfc_export_limit_low);
                                    arial12formatLeft2=arial12formatLeftBlue;
                                }
                                Label labelOriDetails_1 = new Label(0, start, "T2："+alarmStrategy+"  "+tempLimit, arial12formatLeft2);//原始数据详细信息（首次超限描述）
                                sheet.addCell(labelOriDetails_1);
                                Label labelFirDetails = new Label(1, start, nfcAlarmLimit.getT2StatusFirstDuration(), arial12formatLeft2);//首次超限时间内容
                                sheet.addCell(labelFirDetails);
                                Label labelFirDetailsTemp = new Label(2, start, nfcAlarmLimit.getT2StatusFirstTemp()+"("+loggerStopData.getDataType()+")", arial12formatLeft2);//首次超限值内容
                                sheet.addCell(labelFirDetailsTemp);
                            }
                        case 2://写入T1原始数据首次
                            if(nfcAlarmLimit.getT1Status()!=0){
                                start++;//
                                tempLimit=nfcAlarmLimit.getT1TempLimit();
                                if(nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                    alarmStrategy=context.getString(R.string.nfc_export_limit_up);
                                    arial12formatLeft2=arial12formatLeftRed;
                                }else{//下限超限
                                    alarmStrategy=context.getString(R.string.nfc_export_limit_low);
                                    arial12formatLeft2=arial12formatLeftBlue;
                                }
                                Label labelOriDetails_1 = new Label(0, start, "T1："+alarmStrategy+"  "+tempLimit, arial12formatLeft2);//原始数据详细信息（首次超限描述）
                                sheet.addCell(labelOriDetails_1);
                                Label labelFirDetails = new Label(1, start, nfcAlarmLimit.getT1StatusFirstDuration(), arial12formatLeft2);//首次超限时间内容
                                sheet.addCell(labelFirDetails);
                                Label labelFirDetailsTemp = new Label(2, start, nfcAlarmLimit.getT1StatusFirstTemp()+"("+loggerStopData.getDataType()+")", arial12formatLeft2);//首次超限值内容
                                sheet.addCell(labelFirDetailsTemp);
                            }
                        case 1://写入T0原始数据首次
                            if(nfcAlarmLimit.getT0Status()!=0){
                                start++;//
                                tempLimit=nfcAlarmLimit.getT0TempLimit();
                                if(nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                    alarmStrategy=context.getString(R.string.nfc_export_limit_up);
                                    arial12formatLeft2=arial12formatLeftRed;
                                }else{//下限超限
                                    alarmStrategy=context.getString(R.string.nfc_export_limit_low);
                                    arial12formatLeft2=arial12formatLeftBlue;
                                }
                                Label labelOriDetails_1 = new Label(0, start, "T0："+alarmStrategy+"  "+tempLimit, arial12formatLeft2);//原始数据详细信息（首次超限描述）
                                sheet.addCell(labelOriDetails_1);
                                Label labelFirDetails = new Label(1, start, nfcAlarmLimit.getT0StatusFirstDuration(), arial12formatLeft2);//首次超限时间内容
                                sheet.addCell(labelFirDetails);
                                Label labelFirDetailsTemp = new Label(2, start, nfcAlarmLimit.getT0StatusFirstTemp()+"("+loggerStopData.getDataType()+")", arial12formatLeft2);//首次超限值内容
                                sheet.addCell(labelFirDetailsTemp);
                            }
                            break;
                    }
                }
            }
            //写入汇总标题
            start++;//
            // The summary heading follows the blank line and any first-alarm rows, merged across A
            // to G.
            Label labelSum = new Label(0, start, context.getString(R.string.logger_export_summary), arial16formatLeft);//摘要
            sheet.addCell(labelSum);
            sheet.mergeCells(0, start, 6, start);//合并此行
            sheet.setRowView(start, 450);//设置行高
            //写入最高温度
            start++;//
            Label labelHightTemp = new Label(0, start, context.getString(R.string.logger_export_highest), arial14formatLeft);//最高:
            sheet.addCell(labelHightTemp);
            Label labelHightTempContent = new Label(1, start, highTemp, arial14formatLeft);//最高:内容
            sheet.addCell(labelHightTempContent);
            Label labelSpace2_2 = new Label(2, start, "    ", arial14formatLeft);
            sheet.addCell(labelSpace2_2);
            sheet.mergeCells(2, start, 4, start);
            Label labelLowTemp = new Label(5, start, context.getString(R.string.logger_export_lowest), arial14formatLeft);//最低:
            sheet.addCell(labelLowTemp);
            Label labelLowTempContent = new Label(6, start, lowTemp, arial14formatLeft);//最低:内容
            sheet.addCell(labelLowTempContent);
            sheet.setRowView(start, 400);//设置行高
            start++;//
            Label labelSampling = new Label(0, start, context.getString(R.string.nfc_sampling_count), arial14formatLeft);//采样点
            sheet.addCell(labelSampling);
            Label labelSamplingContent = new Label(1, start, samplingCount+"", arial14formatLeft);//采样点内容
            sheet.addCell(labelSamplingContent);
            Label labelSpace3_3 = new Label(2, start, "    ", arial14formatLeft);
            sheet.addCell(labelSpace3_3);
            sheet.mergeCells(2, start, 4, start);
            Label labelDuration = new Label(5, start, context.getString(R.string.nfc_sampling_duration), arial14formatLeft);//采样时长
            sheet.addCell(labelDuration);
            Label labelDurationContent=new Label(6, start, samplingDuration, arial14formatLeft);//采样时长内容
            sheet.addCell(labelDurationContent);
            sheet.setRowView(start, 400);//设置行高
            start++;//
            Label labelStartTime = new Label(0, start, context.getString(R.string.content_logger_started)+"：", arial14formatLeft);//开始时间
            sheet.addCell(labelStartTime);
            Label labelStartTimeContent=new Label(1, start, loggerStopData.getStartTime(), arial14formatLeft);//开始时间内容
            sheet.addCell(labelStartTimeContent);
            labelSpace3 = new Label(2, start, "    ", arial14formatLeft);
            sheet.addCell(labelSpace3);
            sheet.mergeCells(2, start, 4, start);
            Label labelStopTime;
            // Work status 9 labels the last cell as stop time, and any other value as last
            // sampling time; the value shown is the last sampling time in both cases.
            if(loggerStopData.getWorkStatus()==9){
                labelStopTime= new Label(5, start, context.getString(R.string.logger_export_stop_time), arial14formatLeft);//停止时间
            }else{
                labelStopTime= new Label(5, start, context.getString(R.string.nfc_last_sampling_time), arial14formatLeft);//最后采样时间
            }
            sheet.addCell(labelStopTime);
            Label labelStopTimeContent = new Label(6, start, loggerStopData.getLastSamplingTime(), arial14formatLeft);//停止时间内容
            sheet.addCell(labelStopTimeContent);
            sheet.setRowView(start, 400);//设置行高
            start++;//
            Label labelData = new Label(0, start, context.getString(R.string.nfc_work_status), arial14formatLeft);//工作状态：
            sheet.addCell(labelData);
            Label labelDataContent=new Label(1, start, loggerStopData.getWorkStatusStr(), arial14formatLeft);//工作状态内容
            sheet.addCell(labelDataContent);
            Label labelSpace4 = new Label(2, start, "    ", arial14formatLeft);
            sheet.addCell(labelSpace4);
            sheet.mergeCells(2, start, 4, start);
            Label label1 = new Label(5, start, " ", arial14formatLeft);
            sheet.addCell(label1);
            Label label2 = new Label(6, start, " ", arial14formatLeft);
            sheet.addCell(label2);
            sheet.setRowView(start, 400);//设置行高
            //写入Excel工作表
            book.write();
            // Returning from inside the try still runs the finally block, so the workbook is
            // closed before true reaches the caller.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            //关闭已打开的流文件
            if (book != null) {
                try {
                    book.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds the NFC logger workbook: device details, configuration, alarm limits and the recorded data rows.
     */
    public boolean createNfcExcel3() {
        // Needs context, file, loggerStopData, nfcAlarmLimit and nfcDataList, which only the
        // six-argument NFC constructor sets together; image adds a picture to the graph sheet.
        // Unlike createNfcExcel2, the trip section is always written, so the first nine rows have
        // fixed positions.
        String deviceSerial = loggerStopData.getLoggerSerial();
        String probeType = context.getString(R.string.logger_temp_prob0);

        // Start mode always shows the manual-stop caption, whatever the stored data.
        String startMode = context.getString(R.string.logger_set_stop_manual);
        String startDelay = loggerStopData.getStartDelay();
        if(startDelay.equals(context.getString(R.string.logger_start_no_delay))){
            startDelay = context.getString(R.string.logger_start_delay_no);
        }

        String samplingInterval = loggerStopData.getSamplingInterval();
        loggerStopData.getUnit();
        String samplingDuration = loggerStopData.getSamplingDuration();
        int samplingCount = loggerStopData.getSamplingCount();
        String minTemp = loggerStopData.getMinTemp();
        String maxTemp = loggerStopData.getMaxTemp();
        int ledCount = loggerStopData.getLedFlashing();
        String ledFlashing = context.getString(R.string.nfc_led_flash_no);
        // Same LED mapping as createNfcExcel2; unlisted values keep the no-flash caption.
        switch (ledCount){
            case 0:
                ledFlashing = context.getString(R.string.nfc_led_flash_no);
                break;
            case 1:
                ledFlashing = context.getString(R.string.nfc_led_flash_10);
                break;
            case 2:
                ledFlashing = context.getString(R.string.nfc_led_flash_20);
                break;
            case 3:
                ledFlashing = context.getString(R.string.nfc_led_flash_30);
                break;
            case 6:
                ledFlashing = context.getString(R.string.nfc_led_flash_60);
                break;
        }

        format();
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet(context.getString(R.string.chartdata), 0);
            WritableSheet sheet2 = workbook.createSheet(context.getString(R.string.logger_data_graph), 1);
            // As in createExcel, the graph sheet exists even when there is no image to place on
            // it.
            if (image != null) {
                WritableImage wi = new WritableImage(2, 2, 10, 20, image);
                sheet2.addImage(wi);
            }

            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 50);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 50);
            sheet.setColumnView(4, 50);
            sheet.setColumnView(5, 50);
            sheet.setColumnView(6, 50);



            /*for log title*/
            int rowIndex = 0;
            // rowIndex tracks the last written row, yet the merges of the first nine rows use
            // literal row numbers 0 to 8. They agree only because those rows never move, so
            // inserting a row above the alarm table means changing both.
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_title), arial18formatCenter));
            sheet.mergeCells(0, 0, 6, 0);
            sheet.setRowView(rowIndex, 500);

            /*the exported time */
            String expotTime = DateUtils.getTodayDate("MM-dd-yyyy HH:mm:ss");
            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_time) + expotTime, arial16formatRight));
            sheet.mergeCells(0, 1, 6, 1);
            sheet.setRowView(rowIndex, 450);
               /* device information */
            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_device_information), arial16formatLeft));
            sheet.mergeCells(0, 2, 6, 2);
            sheet.setRowView(rowIndex, 450);


            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_device_type), arial14formatLeft));
            sheet.addCell(new Label(1, rowIndex, LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, 3, 4, 3);


            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.logger_prob_type), arial14formatLeft));
            if(LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())){
                sheet.addCell(new Label(6, rowIndex, context.getString(R.string.prob_para_tem) + "&" +
                        context.getString(R.string.prob_para_dap) + probeType, arial14formatLeft));
            }else {
                sheet.addCell(new Label(6, rowIndex, context.getString(R.string.prob_para_tem) + probeType, arial14formatLeft));
            }
            sheet.setRowView(rowIndex, 400);

            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_serial), arial14formatLeft));
            sheet.addCell(new Label(1, rowIndex, deviceSerial, arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, 4, 4, 4);

            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.firmware_version) + "：", arial14formatLeft));
            sheet.addCell(new Label(6, rowIndex, loggerStopData.getFirmwareVersion(), arial14formatLeft));
            sheet.setRowView(rowIndex, 400);

            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_time_base), arial14formatLeft));
            String timeBase = loggerStopData.getTimeZone();
            sheet.addCell(new Label(1, rowIndex, timeBase, arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, 5, 4, 5);

            sheet.addCell(new Label(5, rowIndex, " ", arial14formatLeft));
            sheet.addCell(new Label(6, rowIndex, " ", arial14formatLeft));
            sheet.setRowView(rowIndex, 400);
            /*trip information*/
            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_trip_information), arial16formatLeft));
            sheet.mergeCells(0, 6, 6, 6);
            sheet.setRowView(rowIndex, 450);

            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_trip_description), arial14formatLeft));
            String tripInfo = loggerStopData.getTripInformation();
            sheet.addCell(new Label(1, rowIndex, tripInfo, arial14formatLeft));
            sheet.mergeCells(1, 7, 6, 7);
            sheet.setRowView(rowIndex, 400);
            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_config_information), arial16formatLeft));
            sheet.mergeCells(0, 8, 6, 8);
            sheet.setRowView(rowIndex, 450);


            /*configuration information*/
            rowIndex = rowIndex + 1;
            // Start mode and start delay share row 9 here, whereas createNfcExcel2 pairs start
            // delay with the LED caption.
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_start_mode), arial14formatLeft));
            sheet.addCell(new Label(1, rowIndex, startMode, arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, 9, 4, 9);

            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.logger_export_start_delay), arial14formatLeft));
            sheet.addCell(new Label(6, rowIndex, startDelay, arial14formatLeft));
            sheet.setRowView(rowIndex, 400);

            rowIndex = rowIndex + 1;
            // Sampling interval and log interval appear side by side on row 10.
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.nfc_sampling_interval) + "：", arial14formatLeft));
            sheet.addCell(new Label(1, rowIndex, samplingInterval, arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, 10, 4, 10);

            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.logger_export_log_interval), arial14formatLeft));
            sheet.addCell(new Label(6, rowIndex, loggerStopData.getLoggerInterval(), arial14formatLeft));
            sheet.setRowView(rowIndex, 400);

            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.nfc_data_type) + "：", arial14formatLeft));
            sheet.addCell(new Label(1, rowIndex, loggerStopData.getDataType(), arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, 11, 4, 11);

            // NfcDataStorageTypeUtil turns the storage type into text with the context. A storage
            // type of 0 also switches the reading table to three value columns.
            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.nfc_data_storage_type) + "：", arial14formatLeft));
            Context c = context;
            sheet.addCell(new Label(6, rowIndex, NfcDataStorageTypeUtil.getStrDataStorageType(c,loggerStopData.getStorageType()), arial14formatLeft));
            sheet.setRowView(rowIndex, 400);

            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.nfc_logger_led) + "：", arial14formatLeft));
            sheet.addCell(new Label(1, rowIndex, ledFlashing, arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, 12, 4, 12);

            sheet.addCell(new Label(5, rowIndex, " ", arial14formatLeft));
            sheet.addCell(new Label(6, rowIndex, " ", arial14formatLeft));
            sheet.setRowView(rowIndex, 400);

            rowIndex = rowIndex + 1;
            // The alarm header sits on row 13 and is seven columns wide.
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
            sheet.addCell(new Label(1, rowIndex, context.getString(R.string.logger_export_allow_time), arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, context.getString(R.string.content_alarm_type), arial14formatLeft));
            sheet.addCell(new Label(3, rowIndex, context.getString(R.string.logger_export_total_time), arial14formatLeft));
            sheet.addCell(new Label(4, rowIndex, context.getString(R.string.content_logger_started), arial14formatLeft));
            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.logger_export_violations), arial14formatLeft));
            sheet.addCell(new Label(6, rowIndex, context.getString(R.string.logger_export_status), arial14formatLeft));
            sheet.setRowView(rowIndex, 450);


            // These bounds colour the reading table. Each upper limit lowers highestLimit to the
            // smallest upper limit seen, and each lower limit raises lowestLimit to the largest
            // lower limit seen, giving the narrowest band. Example: T0 upper 10, T1 upper 8 and T2
            // lower 2 give highest 8 and lowest 2, so a reading of 9 is red, 1.5 blue and 5 plain.
            // With no limits the band stays -400 to 400.
            double highestLimit = 400;
            double lowestLimit = -400;

            if (nfcAlarmLimit.getLimitNum() > 0) {
                // Falls through as in createNfcExcel2: the case equal to limitNum is entered and
                // every lower case runs, each adding one row and possibly one bound. Above 6
                // nothing is written and the band keeps its defaults.
                switch (nfcAlarmLimit.getLimitNum()){
                    case 6: {
                        rowIndex = rowIndex + 1;

                        // Braces give each case its own scope, so cellFormat, limitV and
                        // alarmLimit can be declared again in the next case.
                        WritableCellFormat cellFormat = arial12formatLeft;
                        String reachView = "OK";
                        if (nfcAlarmLimit.getT5Status() == 0) {
                            cellFormat = arial12formatLeft;
                            reachView = "OK";
                        } else {
                            if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                cellFormat = arial12formatLeftRed;
                            } else {
                                cellFormat = arial12formatLeftBlue;
                            }
                            reachView = "Alarm";
                        }

                        String limitV = nfcAlarmLimit.getT5TempLimit();
                        String limitName = nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        sheet.addCell(new Label(0, rowIndex, "T5：" + limitName + "  " + limitV, cellFormat));
                        sheet.addCell(new Label(1, rowIndex, nfcAlarmLimit.getT5TempLimitDelay(), cellFormat));
                        sheet.addCell(new Label(2, rowIndex, nfcAlarmLimit.getT5TempLimitType(), cellFormat));
                        sheet.addCell(new Label(3, rowIndex, nfcAlarmLimit.getT5StatusDuration(), cellFormat));
                        sheet.addCell(new Label(4, rowIndex, nfcAlarmLimit.getT5StartTime(), cellFormat));
                        sheet.addCell(new Label(5, rowIndex, nfcAlarmLimit.getT5StatusCount() + "", cellFormat));
                        sheet.addCell(new Label(6, rowIndex, reachView, cellFormat));

                        // The limit text is parsed in the logger's unit. An upper limit can only
                        // tighten highestLimit, and a lower limit only lowestLimit.
                        double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitV, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            if (alarmLimit < highestLimit) {
                                highestLimit = alarmLimit;
                            }
                        } else {
                            if (alarmLimit > lowestLimit) {
                                lowestLimit = alarmLimit;
                            }
                        }
                    }
                    case 5: {
                        rowIndex = rowIndex + 1;

                        WritableCellFormat cellFormat = arial12formatLeft;
                        String reachView = "OK";
                        if (nfcAlarmLimit.getT4Status() == 0) {
                            cellFormat = arial12formatLeft;
                            reachView = "OK";
                        } else {
                            if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                cellFormat = arial12formatLeftRed;
                            } else {
                                cellFormat = arial12formatLeftBlue;
                            }
                            reachView = "Alarm";
                        }

                        String limitV = nfcAlarmLimit.getT4TempLimit();
                        String limitName = nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        sheet.addCell(new Label(0, rowIndex, "T4：" + limitName + "  " + limitV, cellFormat));
                        sheet.addCell(new Label(1, rowIndex, nfcAlarmLimit.getT4TempLimitDelay(), cellFormat));
                        sheet.addCell(new Label(2, rowIndex, nfcAlarmLimit.getT4TempLimitType(), cellFormat));
                        sheet.addCell(new Label(3, rowIndex, nfcAlarmLimit.getT4StatusDuration(), cellFormat));
                        sheet.addCell(new Label(4, rowIndex, nfcAlarmLimit.getT4StartTime(), cellFormat));
                        sheet.addCell(new Label(5, rowIndex, nfcAlarmLimit.getT4StatusCount() + "", cellFormat));
                        sheet.addCell(new Label(6, rowIndex, reachView, cellFormat));

                        double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitV, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            if (alarmLimit < highestLimit) {
                                highestLimit = alarmLimit;
                            }
                        } else {
                            if (alarmLimit > lowestLimit) {
                                lowestLimit = alarmLimit;
                            }
                        }
                    }
                    case 4: {
                        rowIndex = rowIndex + 1;

                        WritableCellFormat cellFormat = arial12formatLeft;
                        String reachView = "OK";
                        if (nfcAlarmLimit.getT3Status() == 0) {
                            cellFormat = arial12formatLeft;
                            reachView = "OK";
                        } else {
                            if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                cellFormat = arial12formatLeftRed;
                            } else {
                                cellFormat = arial12formatLeftBlue;
                            }
                            reachView = "Alarm";
                        }

                        String limitV = nfcAlarmLimit.getT3TempLimit();
                        String limitName = nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        sheet.addCell(new Label(0, rowIndex, "T3：" + limitName + "  " + limitV, cellFormat));
                        sheet.addCell(new Label(1, rowIndex, nfcAlarmLimit.getT3TempLimitDelay(), cellFormat));
                        sheet.addCell(new Label(2, rowIndex, nfcAlarmLimit.getT3TempLimitType(), cellFormat));
                        sheet.addCell(new Label(3, rowIndex, nfcAlarmLimit.getT3StatusDuration(), cellFormat));
                        sheet.addCell(new Label(4, rowIndex, nfcAlarmLimit.getT3StartTime(), cellFormat));
                        sheet.addCell(new Label(5, rowIndex, nfcAlarmLimit.getT3StatusCount() + "", cellFormat));
                        sheet.addCell(new Label(6, rowIndex, reachView, cellFormat));

                        double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitV, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            if (alarmLimit < highestLimit) {
                                highestLimit = alarmLimit;
                            }
                        } else {
                            if (alarmLimit > lowestLimit) {
                                lowestLimit = alarmLimit;
                            }
                        }
                    }
                    case 3: {
                        rowIndex = rowIndex + 1;

                        WritableCellFormat cellFormat = arial12formatLeft;
                        String reachView = "OK";
                        if (nfcAlarmLimit.getT2Status() == 0) {
                            cellFormat = arial12formatLeft;
                            reachView = "OK";
                        } else {
                            if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                cellFormat = arial12formatLeftRed;
                            } else {
                                cellFormat = arial12formatLeftBlue;
                            }
                            reachView = "Alarm";
                        }

                        String limitV = nfcAlarmLimit.getT2TempLimit();
                        String limitName = nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        sheet.addCell(new Label(0, rowIndex, "T2：" + limitName + "  " + limitV, cellFormat));
                        sheet.addCell(new Label(1, rowIndex, nfcAlarmLimit.getT2TempLimitDelay(), cellFormat));
                        sheet.addCell(new Label(2, rowIndex, nfcAlarmLimit.getT2TempLimitType(), cellFormat));
                        sheet.addCell(new Label(3, rowIndex, nfcAlarmLimit.getT2StatusDuration(), cellFormat));
                        sheet.addCell(new Label(4, rowIndex, nfcAlarmLimit.getT2StartTime(), cellFormat));
                        sheet.addCell(new Label(5, rowIndex, nfcAlarmLimit.getT2StatusCount() + "", cellFormat));
                        sheet.addCell(new Label(6, rowIndex, reachView, cellFormat));

                        double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitV, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            if (alarmLimit < highestLimit) {
                                highestLimit = alarmLimit;
                            }
                        } else {
                            if (alarmLimit > lowestLimit) {
                                lowestLimit = alarmLimit;
                            }
                        }
                    }
                    case 2: {
                        rowIndex = rowIndex + 1;

                        WritableCellFormat cellFormat = arial12formatLeft;
                        String reachView = "OK";
                        if (nfcAlarmLimit.getT1Status() == 0) {
                            cellFormat = arial12formatLeft;
                            reachView = "OK";
                        } else {
                            if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                cellFormat = arial12formatLeftRed;
                            } else {
                                cellFormat = arial12formatLeftBlue;
                            }
                            reachView = "Alarm";
                        }

                        String limitV = nfcAlarmLimit.getT1TempLimit();
                        String limitName = nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        sheet.addCell(new Label(0, rowIndex, "T1：" + limitName + "  " + limitV, cellFormat));
                        sheet.addCell(new Label(1, rowIndex, nfcAlarmLimit.getT1TempLimitDelay(), cellFormat));
                        sheet.addCell(new Label(2, rowIndex, nfcAlarmLimit.getT1TempLimitType(), cellFormat));
                        sheet.addCell(new Label(3, rowIndex, nfcAlarmLimit.getT1StatusDuration(), cellFormat));
                        sheet.addCell(new Label(4, rowIndex, nfcAlarmLimit.getT1StartTime(), cellFormat));
                        sheet.addCell(new Label(5, rowIndex, nfcAlarmLimit.getT1StatusCount() + "", cellFormat));
                        sheet.addCell(new Label(6, rowIndex, reachView, cellFormat));

                        double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitV, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            if (alarmLimit < highestLimit) {
                                highestLimit = alarmLimit;
                            }
                        } else {
                            if (alarmLimit > lowestLimit) {
                                lowestLimit = alarmLimit;
                            }
                        }
                    }
                    case 1: {
                        rowIndex = rowIndex + 1;

                        WritableCellFormat cellFormat = arial12formatLeft;
                        String reachView = "OK";
                        if (nfcAlarmLimit.getT0Status() == 0) {
                            cellFormat = arial12formatLeft;
                            reachView = "OK";
                        } else {
                            if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                cellFormat = arial12formatLeftRed;
                            } else {
                                cellFormat = arial12formatLeftBlue;
                            }
                            reachView = "Alarm";
                        }

                        String limitV = nfcAlarmLimit.getT0TempLimit();
                        String limitName = nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? context.getString(R.string.nfc_export_limit_up) : context.getString(R.string.nfc_export_limit_low);
                        sheet.addCell(new Label(0, rowIndex, "T0：" + limitName + "  " + limitV, cellFormat));
                        sheet.addCell(new Label(1, rowIndex, nfcAlarmLimit.getT0TempLimitDelay(), cellFormat));
                        sheet.addCell(new Label(2, rowIndex, nfcAlarmLimit.getT0TempLimitType(), cellFormat));
                        sheet.addCell(new Label(3, rowIndex, nfcAlarmLimit.getT0StatusDuration(), cellFormat));
                        sheet.addCell(new Label(4, rowIndex, nfcAlarmLimit.getT0StartTime(), cellFormat));
                        sheet.addCell(new Label(5, rowIndex, nfcAlarmLimit.getT0StatusCount() + "", cellFormat));
                        sheet.addCell(new Label(6, rowIndex, reachView, cellFormat));

                        double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitV, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            if (alarmLimit < highestLimit) {
                                highestLimit = alarmLimit;
                            }
                        } else {
                            if (alarmLimit > lowestLimit) {
                                lowestLimit = alarmLimit;
                            }
                        }
                    }
                    break;
                }

            }else {

                // limitNum 0 or below gives the single no-alarm row and leaves the band at -400 to
                // 400.
                rowIndex = rowIndex + 1;

                sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_no_alarm), arial12formatLeft));
                sheet.addCell(new Label(1, rowIndex, "", arial12formatLeft));
                sheet.addCell(new Label(2, rowIndex, "", arial12formatLeft));
                sheet.addCell(new Label(3, rowIndex, "", arial12formatLeft));
                sheet.addCell(new Label(4, rowIndex, "", arial12formatLeft));
                sheet.addCell(new Label(5, rowIndex, "", arial12formatLeft));
                sheet.addCell(new Label(6, rowIndex, "", arial12formatLeft));
                sheet.setRowView(rowIndex, 400);
            }

            // leave an empty row after the alarm table
            rowIndex = rowIndex + 1;

            // first-alarm details for each limit that was reached
            if (nfcAlarmLimit.getLimitNum() > 0 && Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
                // All six statuses are checked whatever limitNum is, so the header can appear with
                // no rows under it when only a status beyond limitNum is nonzero.
                if (nfcAlarmLimit.getT5Status() != 0 ||
                        nfcAlarmLimit.getT4Status() != 0 ||
                        nfcAlarmLimit.getT3Status() != 0 ||
                        nfcAlarmLimit.getT2Status() != 0 ||
                        nfcAlarmLimit.getT1Status() != 0 ||
                        nfcAlarmLimit.getT0Status() != 0) {

                    rowIndex = rowIndex + 1;
                    sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
                    sheet.addCell(new Label(1, rowIndex, context.getString(R.string.nfc_alarm_first_duration_file), arial14formatLeft));
                    sheet.addCell(new Label(2, rowIndex, context.getString(R.string.nfc_alarm_first_statics_file), arial14formatLeft));


                    sheet.setRowView(rowIndex, 450);

                    // Each case writes a row only for a nonzero status, and rowIndex moves only
                    // when a row is written.
                    switch (nfcAlarmLimit.getLimitNum()){
                        case 6: {
                            if (nfcAlarmLimit.getT5Status() != 0) {
                                // The initial plain style is always replaced: red when the name
                                // equals the upper-limit caption, blue otherwise.
                                WritableCellFormat cellFormat = arial12formatLeft;

                                rowIndex = rowIndex + 1;
                                String limitV = nfcAlarmLimit.getT5TempLimit();
                                String limitName;
                                if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    cellFormat = arial12formatLeftRed;
                                    limitName = context.getString(R.string.nfc_export_limit_up);
                                } else {
                                    cellFormat = arial12formatLeftBlue;
                                    limitName = context.getString(R.string.nfc_export_limit_low);
                                }


                                sheet.addCell(new Label(0, rowIndex, "T5：" + limitName + "  " + limitV, cellFormat));
                                sheet.addCell(new Label(1, rowIndex, nfcAlarmLimit.getT5StatusFirstDuration(), cellFormat));
                                sheet.addCell(new Label(2, rowIndex, nfcAlarmLimit.getT5StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", cellFormat));

                            }
                        }
                        case 5: {
                            if (nfcAlarmLimit.getT4Status() != 0) {
                                WritableCellFormat cellFormat = arial12formatLeft;

                                rowIndex = rowIndex + 1;
                                String limitV = nfcAlarmLimit.getT4TempLimit();
                                String limitName;
                                if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    cellFormat = arial12formatLeftRed;
                                    limitName = context.getString(R.string.nfc_export_limit_up);
                                } else {
                                    cellFormat = arial12formatLeftBlue;
                                    limitName = context.getString(R.string.nfc_export_limit_low);
                                }


                                sheet.addCell(new Label(0, rowIndex, "T4：" + limitName + "  " + limitV, cellFormat));
                                sheet.addCell(new Label(1, rowIndex, nfcAlarmLimit.getT4StatusFirstDuration(), cellFormat));
                                sheet.addCell(new Label(2, rowIndex, nfcAlarmLimit.getT4StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", cellFormat));

                            }
                        }
                        case 4: {
                            if (nfcAlarmLimit.getT3Status() != 0) {
                                WritableCellFormat cellFormat = arial12formatLeft;

                                rowIndex = rowIndex + 1;
                                String limitV = nfcAlarmLimit.getT3TempLimit();
                                String limitName;
                                if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    cellFormat = arial12formatLeftRed;
                                    limitName = context.getString(R.string.nfc_export_limit_up);
                                } else {
                                    cellFormat = arial12formatLeftBlue;
                                    limitName = context.getString(R.string.nfc_export_limit_low);
                                }


                                sheet.addCell(new Label(0, rowIndex, "T3：" + limitName + "  " + limitV, cellFormat));
                                sheet.addCell(new Label(1, rowIndex, nfcAlarmLimit.getT3StatusFirstDuration(), cellFormat));
                                sheet.addCell(new Label(2, rowIndex, nfcAlarmLimit.getT3StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", cellFormat));
                            }
                        }
                        case 3: {
                            if (nfcAlarmLimit.getT2Status() != 0) {
                                WritableCellFormat cellFormat = arial12formatLeft;

                                rowIndex = rowIndex + 1;
                                String limitV = nfcAlarmLimit.getT2TempLimit();
                                String limitName;
                                if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    cellFormat = arial12formatLeftRed;
                                    limitName = context.getString(R.string.nfc_export_limit_up);
                                } else {
                                    cellFormat = arial12formatLeftBlue;
                                    limitName = context.getString(R.string.nfc_export_limit_low);
                                }


                                sheet.addCell(new Label(0, rowIndex, "T2：" + limitName + "  " + limitV, cellFormat));
                                sheet.addCell(new Label(1, rowIndex, nfcAlarmLimit.getT2StatusFirstDuration(), cellFormat));
                                sheet.addCell(new Label(2, rowIndex, nfcAlarmLimit.getT2StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", cellFormat));
                            }
                        }
                        case 2: {
                            if (nfcAlarmLimit.getT1Status() != 0) {
                                WritableCellFormat cellFormat = arial12formatLeft;

                                rowIndex = rowIndex + 1;
                                String limitV = nfcAlarmLimit.getT1TempLimit();
                                String limitName;
                                if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    cellFormat = arial12formatLeftRed;
                                    limitName = context.getString(R.string.nfc_export_limit_up);
                                } else {
                                    cellFormat = arial12formatLeftBlue;
                                    limitName = context.getString(R.string.nfc_export_limit_low);
                                }


                                sheet.addCell(new Label(0, rowIndex, "T1：" + limitName + "  " + limitV, cellFormat));
                                sheet.addCell(new Label(1, rowIndex, nfcAlarmLimit.getT1StatusFirstDuration(), cellFormat));
                                sheet.addCell(new Label(2, rowIndex, nfcAlarmLimit.getT1StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", cellFormat));
                            }
                        }
                        case 1: {
                            if (nfcAlarmLimit.getT0Status() != 0) {
                                WritableCellFormat cellFormat = arial12formatLeft;

                                rowIndex = rowIndex + 1;
                                String limitV = nfcAlarmLimit.getT0TempLimit();
                                String limitName;
                                if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    cellFormat = arial12formatLeftRed;
                                    limitName = context.getString(R.string.nfc_export_limit_up);
                                } else {
                                    cellFormat = arial12formatLeftBlue;
                                    limitName = context.getString(R.string.nfc_export_limit_low);
                                }


                                sheet.addCell(new Label(0, rowIndex, "T0：" + limitName + "  " + limitV, cellFormat));
                                sheet.addCell(new Label(1, rowIndex, nfcAlarmLimit.getT0StatusFirstDuration(), cellFormat));
                                sheet.addCell(new Label(2, rowIndex, nfcAlarmLimit.getT0StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", cellFormat));
                            }
                        }
                        break;
                    }
                }

            }


            // The summary heading follows the blank row and any first-alarm rows, merged across A
            // to G.
            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_summary), arial16formatLeft));
            sheet.mergeCells(0, rowIndex, 6, rowIndex);
            sheet.setRowView(rowIndex, 450);


                    /*summary information*/
            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_highest), arial14formatLeft));
            sheet.addCell(new Label(1, rowIndex, maxTemp, arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, rowIndex, 4, rowIndex);

            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.logger_export_lowest), arial14formatLeft));
            sheet.addCell(new Label(6, rowIndex, minTemp, arial14formatLeft));
            sheet.setRowView(rowIndex, 400);



            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.nfc_sampling_count), arial14formatLeft));
            sheet.addCell(new Label(1, rowIndex, samplingCount + "", arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, rowIndex, 4, rowIndex);

            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.nfc_sampling_duration), arial14formatLeft));
            sheet.addCell(new Label(6, rowIndex, samplingDuration, arial14formatLeft));
            sheet.setRowView(rowIndex, 400);

            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.content_logger_started) + "：", arial14formatLeft));
            String startTime = loggerStopData.getStartTime();
            sheet.addCell(new Label(1, rowIndex, startTime, arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, rowIndex, 4, rowIndex);

           // Work status 9 chooses the stop-time caption and other values the last-sampling
           // caption; the value is the last sampling time either way.
           if(loggerStopData.getWorkStatus() == 9){
               sheet.addCell(new Label(5, rowIndex, context.getString(R.string.logger_export_stop_time), arial14formatLeft));
           }else{
               sheet.addCell(new Label(5, rowIndex, context.getString(R.string.nfc_last_sampling_time), arial14formatLeft));
           }
            sheet.addCell(new Label(6, rowIndex, loggerStopData.getLastSamplingTime(), arial14formatLeft));
            sheet.setRowView(rowIndex, 400);



            rowIndex = rowIndex + 1;
            // The data-point count comes from getLoggerCount, while the sampling count two rows
            // above comes from getSamplingCount.
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_data_point), arial14formatLeft));
            sheet.addCell(new Label(1, rowIndex, loggerStopData.getLoggerCount() + "", arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, rowIndex, 4, rowIndex);
            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.nfc_work_status), arial14formatLeft));
            sheet.addCell(new Label(6, rowIndex, loggerStopData.getWorkStatusStr(), arial14formatLeft));
            sheet.setRowView(rowIndex, 400);



            //the data temperature
            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, rowIndex, context.getString(R.string.logger_export_logging_time), arial12formatCenterBlod));

            // Storage type 0 gives three value columns, C to E, for max, min and average, with the
            // last captioned by the data type. Any other storage type gives a single temperature
            // column C.
            if(loggerStopData.getStorageType() == 0){
                sheet.addCell(new Label(2, rowIndex, context.getString(R.string.logger_graph_max) + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
                sheet.addCell(new Label(3, rowIndex, context.getString(R.string.logger_graph_min) + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
                sheet.addCell(new Label(4, rowIndex, loggerStopData.getDataType() + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
            }else {
                sheet.addCell(new Label(2, rowIndex, context.getString(R.string.logger_graph_temperature) + "(" + loggerStopData.getUnit() + ")", arial12formatCenterBlod));
            }

            sheet.setRowView(rowIndex, 400);


            // values at or below this mark a disconnected probe
            double noConnectValue = -35;
            // Any unit text other than "℃" uses -31, which is -35 °C expressed in °F: -35 × 9/5 +
            // 32 = -31.
            if(!loggerStopData.getUnit().equals("℃")){
                noConnectValue = -31;
            }


            // len is read once, when the loop starts. Each row gets its index and time in plain
            // style, then each value cell is tested in order: at or below the no-connection mark
            // gives grey "NC", above highestLimit red, below lowestLimit blue, otherwise plain.
            // The NC test comes first, so with lowestLimit -20 and unit ℃, a max of -40 shows
            // "NC", not blue.
            for (int i = 0, len = nfcDataList.size(); i < len; i++) {
                rowIndex = rowIndex + 1;
                WritableCellFormat cellFormat = arial12formatCenter;
                NfcDataDetail entity = nfcDataList.get(i);
                String logTimeStr = entity.getLogTime();
                sheet.addCell(new Label(0, rowIndex, (i + 1) + "", cellFormat));
                sheet.addCell(new Label(1, rowIndex, logTimeStr, cellFormat));
                if(loggerStopData.getStorageType() == 0){
                    //maxTemperature
                    double maxTemperature = entity.getMaxTemperature();
                    // Max, min and average are coloured independently, so one row can mix grey,
                    // red, blue and plain cells.
                    if(maxTemperature <= noConnectValue){
                        cellFormat = arial12formatCenterGray;
                        sheet.addCell(new Label(2, rowIndex, "NC", cellFormat));
                    }else if (maxTemperature > highestLimit) {
                        cellFormat = arial12formatCenterRed;
                        sheet.addCell(new Label(2, rowIndex, maxTemperature + "", cellFormat));
                    } else if (maxTemperature < lowestLimit) {
                        cellFormat = arial12formatCenterBlue;
                        sheet.addCell(new Label(2, rowIndex, maxTemperature + "", cellFormat));
                    } else {
                        cellFormat = arial12formatCenter;
                        sheet.addCell(new Label(2, rowIndex, maxTemperature + "", cellFormat));
                    }
                    //minTemperature
                    double minTemperature = entity.getMinTemperature();
                    if(minTemperature <= noConnectValue){
                        cellFormat = arial12formatCenterGray;
                        sheet.addCell(new Label(3, rowIndex, "NC", cellFormat));
                    }else if (minTemperature > highestLimit) {
                        cellFormat = arial12formatCenterRed;
                        sheet.addCell(new Label(3, rowIndex, minTemperature + "", cellFormat));
                    } else if (minTemperature < lowestLimit) {
                        cellFormat = arial12formatCenterBlue;
                        sheet.addCell(new Label(3, rowIndex, minTemperature + "", cellFormat));
                    } else {
                        cellFormat = arial12formatCenter;
                        sheet.addCell(new Label(3, rowIndex, minTemperature + "", cellFormat));
                    }
                    //avgTemperature
                    double avgTemperature = entity.getAvgTemperature();
                    if(avgTemperature <= noConnectValue){
                        cellFormat = arial12formatCenterGray;
                        sheet.addCell(new Label(4, rowIndex, "NC", cellFormat));
                    }else if (avgTemperature > highestLimit) {
                        cellFormat = arial12formatCenterRed;
                        sheet.addCell(new Label(4, rowIndex, avgTemperature + "", cellFormat));
                    } else if (avgTemperature < lowestLimit) {
                        cellFormat = arial12formatCenterBlue;
                        sheet.addCell(new Label(4, rowIndex, avgTemperature + "", cellFormat));
                    } else {
                        cellFormat = arial12formatCenter;
                        sheet.addCell(new Label(4, rowIndex, avgTemperature + "", cellFormat));
                    }

                }else {
                    double temperature = entity.getTemperature();
                    // Single-value storage uses a fixed -100 no-connection mark, whatever the
                    // unit.
                    if(temperature <= -100){
                        cellFormat = arial12formatCenterGray;
                        sheet.addCell(new Label(2, rowIndex, "NC", cellFormat));
                    }else if (temperature > highestLimit) {
                        cellFormat = arial12formatCenterRed;
                        sheet.addCell(new Label(2, rowIndex, temperature + "", cellFormat));
                    } else if (temperature < lowestLimit) {
                        cellFormat = arial12formatCenterBlue;
                        sheet.addCell(new Label(2, rowIndex, temperature + "", cellFormat));
                    } else {
                        cellFormat = arial12formatCenter;
                        sheet.addCell(new Label(2, rowIndex, temperature + "", cellFormat));
                    }
                }
                sheet.setRowView(rowIndex, 350);



            }

            //write the data into the excel
            workbook.write();

            // Only this return gives true. The catch prints the error and falls through to return
            // false after the finally block has closed the workbook.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return false;

    }

    public boolean createNfcExcelRC17N() {
        // Writes a fixed five-column report like createNfcExcel, but configuration is just log
        // interval and start delay on row 8. The summary adds data points and elapsed time on row
        // 17. Only context, file and loggerStopData are read.
        String deviceSerial = loggerStopData.getLoggerSerial();
        String tempProbStatus = context.getString(R.string.logger_temp_prob0);
        String buttonStatus = context.getString(R.string.content_button_press);
        // startTime holds the start-delay text; the no-delay value is swapped for the export
        // wording when it matches the localized resource.
        String startTime = loggerStopData.getStartDelay();
        if (startTime.equals(context.getString(R.string.logger_start_no_delay))) {
            startTime = context.getString(R.string.logger_start_delay_no);
        }
        String logInterval = loggerStopData.getLoggerInterval();
        String unit = loggerStopData.getUnit();
        String lifetime = loggerStopData.getLoggerDuration();
        int datacount = loggerStopData.getLoggerCount();
        String lowestTemp = loggerStopData.getMinTemp();
        String highestTemp = loggerStopData.getMaxTemp();

        String low1Setting = loggerStopData.getLow1TempLimit();
        String high1Setting = loggerStopData.getHigh1TempLimit();

        int high1Status = loggerStopData.getTh1Status();
        int low1Status = loggerStopData.getTl1Status();
        String ledStatus;
        // LED 0 gives the closed caption and any other value the open one, the reverse test of
        // createNfcExcel with the same outcome.
        if (loggerStopData.getLedFlashing() == 0) {
            ledStatus = context.getString(R.string.probe_closed);
        } else {
            ledStatus = context.getString(R.string.download_open);
        }
        format();
        WritableWorkbook writableBook = null;
        try {
            writableBook = Workbook.createWorkbook(file);
            WritableSheet writableSheet = writableBook.createSheet(context.getString(R.string.chartdata), 0);
            // Set column width
            writableSheet.setColumnView(0, 50);
            writableSheet.setColumnView(1, 50);
            writableSheet.setColumnView(2, 50);
            writableSheet.setColumnView(3, 50);
            writableSheet.setColumnView(4, 50);
            // Merge rows
            writableSheet.addCell(new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter));
            writableSheet.mergeCells(0, 0, 4, 0);
            writableSheet.setRowView(0, 500);
            String exportTime = DateUtils.getTodayDate("MM-dd-yyyy HH:mm:ss");
            writableSheet.addCell(new Label(0, 1, context.getString(R.string.logger_export_time) + exportTime, arial16formatRight));
            writableSheet.mergeCells(0, 1, 4, 1);
            writableSheet.setRowView(1, 450);
            writableSheet.addCell(new Label(0, 2, context.getString(R.string.logger_device_information), arial16formatLeft));
            writableSheet.mergeCells(0, 2, 4, 2);
            writableSheet.setRowView(2, 450);
            writableSheet.addCell(new Label(0, 3, context.getString(R.string.logger_device_type), arial14formatLeft));
            writableSheet.addCell(new Label(1, 3, LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), arial14formatLeft));
            writableSheet.addCell(new Label(2, 3, "    ", arial14formatLeft));
            writableSheet.addCell(new Label(3, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                writableSheet.addCell(new Label(4, 3,
                        context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_dap) + tempProbStatus,
                        arial14formatLeft));
            } else {
                writableSheet.addCell(new Label(4, 3, context.getString(R.string.prob_para_tem) + tempProbStatus, arial14formatLeft));
            }
            writableSheet.setRowView(3, 400);
            writableSheet.addCell(new Label(0, 4, context.getString(R.string.logger_export_serial), arial14formatLeft));
            writableSheet.addCell(new Label(1, 4, deviceSerial, arial14formatLeft));
            writableSheet.addCell(new Label(2, 4, "    ", arial14formatLeft));
            writableSheet.addCell(new Label(3, 4, context.getString(R.string.firmware_version) + "：", arial14formatLeft));
            writableSheet.addCell(new Label(4, 4, loggerStopData.getFirmwareVersion(), arial14formatLeft));
            writableSheet.setRowView(4, 400);
            writableSheet.addCell(new Label(0, 5, context.getString(R.string.logger_export_time_base), arial14formatLeft));
            String timeSourceValue = loggerStopData.getTimeZone();
            writableSheet.addCell(new Label(1, 5, timeSourceValue, arial14formatLeft));
            writableSheet.addCell(new Label(2, 5, "    ", arial14formatLeft));
            writableSheet.addCell(new Label(3, 5, " ", arial14formatLeft));
            writableSheet.addCell(new Label(4, 5, " ", arial14formatLeft));
            writableSheet.setRowView(5, 400);
            writableSheet.addCell(new Label(0, 7, context.getString(R.string.logger_config_information), arial16formatLeft));
            writableSheet.mergeCells(0, 7, 4, 7);
            writableSheet.setRowView(7, 450);
            writableSheet.addCell(new Label(0, 8, context.getString(R.string.logger_export_log_interval), arial14formatLeft));
            writableSheet.addCell(new Label(1, 8, logInterval, arial14formatLeft));
            writableSheet.addCell(new Label(2, 8, "    ", arial14formatLeft));
            writableSheet.addCell(new Label(3, 8, context.getString(R.string.logger_export_start_delay), arial14formatLeft));
            writableSheet.addCell(new Label(4, 8, startTime, arial14formatLeft));
            writableSheet.setRowView(8, 400);
            // Row 9 is left empty; the alarm header is on row 10 with five columns and no
            // total-time or start-time column.
            writableSheet.addCell(new Label(0, 10, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
            writableSheet.addCell(new Label(1, 10, context.getString(R.string.logger_export_allow_time), arial14formatLeft));
            writableSheet.addCell(new Label(2, 10, context.getString(R.string.content_alarm_type), arial14formatLeft));
            writableSheet.addCell(new Label(3, 10, context.getString(R.string.logger_export_violations), arial14formatLeft));
            writableSheet.addCell(new Label(4, 10, context.getString(R.string.logger_export_status), arial14formatLeft));
            writableSheet.setRowView(10, 450);
            // 上限
            String high1Status2 = "OK";
            WritableCellFormat format = arial12formatLeft;
            // format starts plain and becomes red with "Alarm" when the high-1 status is nonzero.
            if (high1Status == 0) {
                format = arial12formatLeft;
                high1Status2 = "OK";
            } else {
                format = arial12formatLeftRed;
                high1Status2 = "Alarm";
            }
            writableSheet.addCell(new Label(0, 11, context.getString(R.string.logger_export_high_1) + "  " + high1Setting, format));
            writableSheet.addCell(new Label(1, 11, loggerStopData.getHigh1TempLimitDelay(), format));
            writableSheet.addCell(new Label(2, 11, loggerStopData.getHigh1TempLimitType(), format));
            writableSheet.addCell(new Label(3, 11, loggerStopData.getTh1StatusCount() + "", format));
            writableSheet.addCell(new Label(4, 11, high1Status2, format));
            writableSheet.setRowView(11, 400);
            // 标准
            WritableCellFormat format2 = arial12formatLeft;
            writableSheet.addCell(new Label(0, 12, context.getString(R.string.logger_export_normal), format2));
            writableSheet.addCell(new Label(1, 12, context.getString(R.string.logger_export_normal_delay), format2));
            writableSheet.addCell(new Label(2, 12, "", format2));
            writableSheet.addCell(new Label(3, 12, "", format2));
            writableSheet.addCell(new Label(4, 12, "", format2));
            writableSheet.setRowView(12, 400);
            // 下限
            WritableCellFormat format3;
            String normal12Status2;
            // Low-1 uses blue instead of red when its status is nonzero.
            if (low1Status == 0) {
                format3 = arial12formatLeft;
                normal12Status2 = "OK";
            } else {
                format3 = arial12formatLeftBlue;
                normal12Status2 = "Alarm";
            }
            writableSheet.addCell(new Label(0, 13, context.getString(R.string.logger_export_low_1) + "  " + low1Setting, format3));
            writableSheet.addCell(new Label(1, 13, loggerStopData.getLow1TempLimitDelay(), format3));
            writableSheet.addCell(new Label(2, 13, loggerStopData.getLow1TempLimitType(), format3));
            writableSheet.addCell(new Label(3, 13, loggerStopData.getTl1StatusCount() + "", format3));
            writableSheet.addCell(new Label(4, 13, normal12Status2, format3));
            writableSheet.setRowView(13, 400);

            // Row 14 is left empty before the summary heading, which is merged across A to E.
            writableSheet.addCell(new Label(0, 15, context.getString(R.string.logger_export_summary), arial16formatLeft));
            writableSheet.mergeCells(0, 15, 4, 15);
            writableSheet.setRowView(15, 450);
            writableSheet.addCell(new Label(0, 16, context.getString(R.string.logger_export_highest), arial14formatLeft));
            writableSheet.addCell(new Label(1, 16, highestTemp, arial14formatLeft));
            writableSheet.addCell(new Label(2, 16, "    ", arial14formatLeft));
            writableSheet.addCell(new Label(3, 16, context.getString(R.string.logger_export_lowest), arial14formatLeft));
            writableSheet.addCell(new Label(4, 16, lowestTemp, arial14formatLeft));
            writableSheet.setRowView(16, 400);
            writableSheet.addCell(new Label(0, 17, context.getString(R.string.logger_export_data_point), arial14formatLeft));
            writableSheet.addCell(new Label(1, 17, datacount + "", arial14formatLeft));
            writableSheet.addCell(new Label(2, 17, "    ", arial14formatLeft));
            writableSheet.addCell(new Label(3, 17, context.getString(R.string.logger_export_elapsed_time), arial14formatLeft));
            writableSheet.addCell(new Label(4, 17, lifetime, arial14formatLeft));
            writableSheet.setRowView(17, 400);
            writableBook.write();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableBook != null) {
                try {
                    writableBook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

/**
 * Sets up createExcel with a chart picture: image goes on the graph sheet, and logDataList feeds
 * both the reading rows and the log start and end times.
 */
public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList, File image) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.image = image;
    }

    /**
     * Sets only the daily list; deviceName, deviceType, deviceGuid, limit and value stay null.
     */
    public ExportExcelUtil(Context context, File file, List<TempData> dataList) {
        this.context = context;
        this.file = file;
        this.dataList = dataList;
    }

    /**
     * Supplies every field that createExcelAccumulate and createExcelNeedCool read.
     */
    public ExportExcelUtil(Context context, File file, String deviceName, String deviceType, String deviceGuid, String limit, String value, List<TempData> dataList) {
        this.context = context;
        this.file = file;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceGuid = deviceGuid;
        this.limit = limit;
        this.value = value;
        this.dataList = dataList;
    }

    /**
     * Enough for createNfcExcel and createNfcExcelRC17N, which read nothing beyond context, file
     * and loggerStopData.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
    }

    /**
     * Adds the alarm limits that createNfcExcel2 reads for its limit rows and first-alarm table.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit nfcAlarmLimit) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.nfcAlarmLimit = nfcAlarmLimit;
    }

    /**
     * The only constructor that sets nfcDataList, which createNfcExcel3 iterates for its reading
     * rows; image, when not null, goes on the graph sheet.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit nfcAlarmLimit,
                           List<NfcDataDetail> nfcDataList, File image) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.nfcAlarmLimit = nfcAlarmLimit;
        this.nfcDataList = nfcDataList;
        this.image = image;
    }
}
