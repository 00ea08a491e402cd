/*
 * Draws the header and footer of an exported logger PDF through iText page-event callbacks, of
 * which only onEndPage and onCloseDocument do any work. onEndPage runs as each page ends. From
 * page two on, it writes the export time and the log-time range of that page's rows, which headStr
 * derives from the page number and a fixed rows-per-page count. Every page gets a footer rule, its
 * page number followed by a shared template, and the file name. onCloseDocument fills that
 * template once, so every footer shows the same final count, and the static tpl must be assigned
 * before the first page ends.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.nfc.model.NfcDataDetail;

import java.util.List;

import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEvent;

public class HeaderEvent implements PdfPageEvent {

    /**
     * Static, so it is shared by every instance. onEndPage places it unfilled on each page, and
     * only onCloseDocument writes into it.
     */
    public static PdfTemplate tpl;

    public BaseFont bf;

    public Font font;

    public String fileNameStr;

    public Context context;

    public List<DataDetail> logDataList;

    public LoggerStopData loggerStopData;

    public String createTime;

    /**
     * headStr reads dataList only when this equals "nfc"; in every other case it reads
     * logDataList.
     */
    public String type;

    public List<NfcDataDetail> dataList;


    /**
     * Builds the event for BLE rows. type stays null, so headStr uses logDataList, and all text is
     * drawn at size 7.
     */
    public HeaderEvent(Context context, BaseFont baseFont, String fileNameStr, List<DataDetail> logDataList, LoggerStopData loggerStopData, String createTime) {
        this.bf = baseFont;
        this.font = new Font(baseFont, 7);
        this.fileNameStr = fileNameStr;
        this.logDataList = logDataList;
        this.loggerStopData = loggerStopData;
        this.createTime = createTime;
        this.context = context;
    }

    /**
     * Builds the event for NFC rows; pass "nfc" as type so headStr reads dataList, the only list
     * this constructor sets.
     */
    public HeaderEvent(Context context, BaseFont baseFont, String fileNameStr, List<NfcDataDetail> dataList, LoggerStopData loggerStopData, String createTime,String type) {
        this.bf = baseFont;
        this.font = new Font(baseFont, 7);
        this.fileNameStr = fileNameStr;
        this.dataList = dataList;
        this.loggerStopData = loggerStopData;
        this.createTime = createTime;
        this.context = context;
        this.type = type;
    }

    @Override
    public void onGenericTag(PdfWriter writer, Document pageContext, Rectangle tagElement, String s) {

    }

    @Override
    public void onParagraph(PdfWriter writer, Document pageContext, float v) {

    }

    @Override
    public void onParagraphEnd(PdfWriter writer, Document pageContext, float v) {

    }

    @Override
    public void onChapter(PdfWriter writer, Document pageContext, float v, Paragraph chapterSection) {

    }

    @Override
    public void onChapterEnd(PdfWriter writer, Document pageContext, float v) {

    }

    @Override
    public void onSection(PdfWriter writer, Document pageContext, float v, int depth, Paragraph chapterSection) {

    }

    /**
     * Returns the "from … to …" log-time range for page pageSize, which receives the current page
     * number. Page 2 holds the first block, so page p covers indices (p-2)*num through
     * (p-2)*num+num-1, clamped to the last row.
     */
    private String headStr(int pageSize) {
        try {
            int num = 600;
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(type) && type.equals("nfc")) {
                 // NFC exports use 400 rows per page for storage type 0 and 500 for any other
                 // type; BLE exports use 600.
                 if (loggerStopData.getStorageType() == 0) {
                     num = 400;
                 } else {
                     num = 500;
                 }
                // With fewer rows than one page holds, the range runs from the first row to the
                // last whatever the page, and an empty list gives an empty string.
                if (dataList.size() > 0 && dataList.size() < num) {
                    stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + dataList.get(0).getLogTime() + " " +
                            context.getString(R.string.logger_export_time_to) + " " + dataList.get(dataList.size() - 1).getLogTime());

                } else if (dataList.size() >= num) {
                    int startIndex = (pageSize - 2) * num;
                    int endIndex = startIndex + num - 1;
                    // Example with num 600 and 1000 rows: page 3 gives startIndex 600 and endIndex
                    // 1199, which is past the end, so the range stops at row 999.
                    if (endIndex >= dataList.size()) {
                        stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + dataList.get(startIndex).getLogTime() + " " +
                                context.getString(R.string.logger_export_time_to) + " " + dataList.get(dataList.size() - 1).getLogTime());
                    } else {
                        stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + dataList.get(startIndex).getLogTime() + " "
                                + context.getString(R.string.logger_export_time_to) + " " + dataList.get(endIndex).getLogTime());
                    }
                } else stringBuilder.append("");
            } else {
                if (logDataList.size() > 0 && logDataList.size() < 600) {
                    stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(0).getLogTime() + " " +
                            context.getString(R.string.logger_export_time_to) + " " + logDataList.get(logDataList.size() - 1).getLogTime());
                } else if (logDataList.size() >= 600) {
                    int startIndex = (pageSize - 2) * 600;
                    int endIndex = startIndex + 600 - 1;
                    if (endIndex >= logDataList.size()) {
                        stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(startIndex).getLogTime() + " " +
                                context.getString(R.string.logger_export_time_to) + " " + logDataList.get(logDataList.size() - 1).getLogTime());
                    } else {
                        stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(startIndex).getLogTime() + " "
                                + context.getString(R.string.logger_export_time_to) + " " + logDataList.get(endIndex).getLogTime());
                    }
                } else stringBuilder.append("");
            }

            return stringBuilder.toString();
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Override
    public void onSectionEnd(PdfWriter writer, Document pageContext, float v) {

    }

    @Override
    public void onStartPage(PdfWriter writer, Document pageContext) {

    }

    @Override
    public void onEndPage(PdfWriter writer, Document pageContext) {
        String fileName = context.getString(R.string.logger_export_file_name) + fileNameStr;
        PdfContentByte content = writer.getDirectContent();
        content.saveState();
        content.setLineWidth(0.8f);
        // Page one gets no header. Later pages get a rule 20 points below the top edge from x 60
        // to 540, with text one point above it.
        if (writer.getPageNumber() > 1) {
            content.moveTo(60, pageContext.getPageSize().getTop() - 20);
            content.lineTo(540, pageContext.getPageSize().getTop() - 20);
            Phrase startDate = new Phrase(context.getString(R.string.logger_export_time) + createTime, font);
            Phrase header = new Phrase(headStr(writer.getPageNumber()), font);

            float len = (pageContext.right() - 63);

            // Alignment 2 is right-aligned, so the export time ends at right()-63 plus the left
            // margin, the same x as the footer file name. The range text (alignment 0, left)
            // starts 50 points past the left margin.
            ColumnText.showTextAligned(content, 2, startDate, len + pageContext.leftMargin(), pageContext.getPageSize().getTop() - 19, 0);

            ColumnText.showTextAligned(content, 0, header, 50 + pageContext.left() + pageContext.leftMargin(), pageContext.getPageSize().getTop() - 19, 0);

        }
        content.stroke();
        content.restoreState();

        PdfContentByte line = writer.getDirectContent();
        line.saveState();
        line.setLineWidth(0.8f);
        // The footer rule at y 25 uses the same 60–540 span as the header rule and is drawn on
        // every page.
        line.moveTo(60, 25);
        line.lineTo(540, 25);
        line.stroke();
        line.restoreState();

        Phrase right;
        // When the logger property is 0, the left footer slot shows a fixed address text;
        // otherwise a single space leaves it blank.
        if (loggerStopData.getLoggerProperty() == 0) {
            right = new Phrase("http://www.vendor.example", font);
        } else {
            right = new Phrase(" ", font);
        }

        // The number and slash are right-aligned to end 3 points left of the page centre, where
        // tpl sits, so page 4 of 9 reads "4/9" once tpl is filled.
        Phrase text = new Phrase(writer.getPageNumber() + "/", font);

        Phrase name = new Phrase(fileName, font);

        // total page count is filled into this template when the document closes
        line.addTemplate(tpl, pageContext.getPageSize().getWidth() / 2, pageContext.bottom() - 15);

        ColumnText.showTextAligned(line, 0, right, 50 + pageContext.left() + pageContext.leftMargin(), pageContext.bottom() - 15, 0);

        ColumnText.showTextAligned(line, 2, text, pageContext.getPageSize().getWidth() / 2 - 3, pageContext.bottom() - 15, 0);

        ColumnText.showTextAligned(line, 2, name, pageContext.right() - 63 + pageContext.leftMargin(), pageContext.bottom() - 15, 0);
    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document pageContext) {
        // Writes the page number the writer reports at close into tpl at size 7; every page
        // references this one template, so all footers show it.
        tpl.beginText();
        tpl.setFontAndSize(bf, 7);
        int mNumber = writer.getPageNumber();
        tpl.showText(String.valueOf(mNumber));
        tpl.endText();
        tpl.closePath();
    }

    @Override
    public void onOpenDocument(PdfWriter writer, Document pageContext) {

    }
}
