/*
 * Builds one stopped-logger report with four records and a single alarm pair of limits, writes it
 * through the Excel and PDF writers into the cache directory, then reads the files back. The Excel
 * test finds each record's row by its time and checks the font colour chosen for its temperature.
 * The PDF test extracts the page text; it then switches to multiple alarms with a second low limit
 * and writes the report again on the same file.
 */
package com.torritro.f.ch.bleLogger.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;

/**
 * The logger report writers (job "export Excel/PDF"), read back: the Excel sheet carries the device, the
 * configuration and one row per record coloured by the limits; the PDF carries the same texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportReportTest {

    private Context context;
    /**
     * Shared report header, rebuilt by setUp before each test and changed in place by the PDF
     * test.
     */
    private LoggerStopData data;
    private List<DataDetail> records;

    /**
     * A record only needs time, temperature and mark for these reports.
     */
    private static DataDetail record(String time, double temperature, int mark) {
        DataDetail d = new DataDetail();
        d.setLogTime(time);
        d.setTemperature(temperature);
        d.setMark(mark);
        return d;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        records = new ArrayList<>();
        // Each record exercises a different colour: 4.0 lies within 2.0–8.0, 9.5 is above the high
        // limit, 1.5 is below the low limit, and 4.5 carries a mark.
        records.add(record("2024-05-01 08:00:00", 4.0, 0));
        records.add(record("2024-05-01 08:10:00", 9.5, 0));
        records.add(record("2024-05-01 08:20:00", 1.5, 0));
        records.add(record("2024-05-01 08:30:00", 4.5, 1));
        data = new LoggerStopData();
        data.setLoggerSerial("LG0123456789");
        data.setLoggerName("Truck 7");
        data.setLoggerType("0xC0A1");
        data.setUnit("℃");
        data.setTimeZone("GMT+08:00");
        data.setLoggerInterval("00h10m00s");
        data.setLoggerIntervalInt(600);
        data.setStartDelay("00h00m00s");
        data.setLoggerDuration("00h30m00s");
        data.setLoggerCount(records.size());
        data.setStopTypeSet("");
        data.setAlarmType(context.getString(com.torritro.f.ch.R.string.logger_single_alarm));
        data.setHigh1TempLimit("8.0 ℃");
        data.setLow1TempLimit("2.0 ℃");
        // The loop runs once and sets each unused limit to "--".
        for (String none : new String[]{"--"}) {
            data.setHigh2TempLimit(none);
            data.setHigh3TempLimit(none);
            data.setLow2TempLimit(none);
            data.setHigh1HumLimit(none);
            data.setLow1HumLimit(none);
        }
        data.setHigh1TempLimitDelay("00h00m00s");
        data.setLow1TempLimitDelay("00h00m00s");
        data.setHigh1TempLimitType("0");
        data.setLow1TempLimitType("0");
        // The statistics are given as ready-made texts; the writers print them as set and do not
        // work them out from the records.
        data.setMaxTemp("9.5 ℃");
        data.setMinTemp("1.5 ℃");
        data.setAvgTemp("4.9 ℃");
        data.setMktTemp("5.3 ℃");
        data.setStartTime("2024-05-01 08:00:00");
        data.setEndTime("2024-05-01 08:30:00");
        data.setFirstDataTime("2024-05-01 08:00:00");
        data.setTripId("TRIP-1");
        data.setTripInformation("Cold chain");
        data.setProtocolVersion("23");
        data.setDataDetails(records);
    }

    @Test
    public void excelReportHoldsDeviceAndColouredRecords() throws Exception {
        File file = new File(context.getCacheDir(), "report.xls");
        // createExcel reports success as true; the two trailing arguments are left null here.
        assertTrue(new ExportExcelUtil(context, file, data, records, null, null).createExcel());
        Workbook book = Workbook.getWorkbook(file);
        Sheet sheet = book.getSheet(0);
        // jxl's getCell takes column first, so this is column 1, row 4.
        assertEquals("LG0123456789", sheet.getCell(1, 4).getContents());
        int found = 0;
        // Every row is scanned. A row counts when its column 1 equals a record's time, and the
        // temperature in column 2 must then have the expected colour.
        for (int row = 0; row < sheet.getRows(); row++) {
            Cell time = sheet.getCell(1, row);
            for (DataDetail d : records) {
                if (d.getLogTime().equals(time.getContents())) {
                    found++;
                    Colour colour = sheet.getCell(2, row).getCellFormat().getFont().getColour();
                    // A mark wins over the limits, so 4.5 marked is green; otherwise 9.5 > 8.0 is
                    // red, 1.5 < 2.0 is blue and 4.0 is black.
                    Colour expected = d.getMark() == 1 ? Colour.GREEN
                            : d.getTemperature() > 8.0 ? Colour.RED : d.getTemperature() < 2.0 ? Colour.BLUE : Colour.BLACK;
                    assertEquals(d.getLogTime(), expected, colour);
                }
            }
        }
        // Each record must match exactly one row: a missing row lowers the count and a duplicated
        // time raises it.
        assertEquals(records.size(), found);
        book.close();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pdfReportHoldsTheSameTexts() throws Exception {
        String text = pdfText();
        assertTrue(text, text.contains("LG0123456789"));
        // The third record's time proves that record rows reach the PDF text, not just the header.
        assertTrue(text.contains("2024-05-01 08:20:00"));

        // with multiple alarms the low 2 row shows its own delay
        data.setAlarmType(context.getString(com.torritro.f.ch.R.string.logger_multiple_alarm));
        data.setLow2TempLimit("0.0 ℃");
        data.setLow1TempLimitDelay("00h05m00s");
        data.setLow2TempLimitDelay("00h20m00s");
        text = pdfText();
        // 20 minutes differs from the low 1 delay of 5 minutes, so finding it shows the low 2
        // delay itself was printed.
        assertTrue(text, text.contains("00h20m00s"));
    }

    /** Writes the PDF report and reads its text back. */
    private String pdfText() throws Exception {
        // Each call overwrites the same file, so the second read sees only the report written with
        // the changed data.
        File file = new File(context.getCacheDir(), "report.pdf");
        assertTrue(new ExportPDFUtil(context, file, data, records, null).createPDF());
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs up to and including getNumberOfPages.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page));
        }
        reader.close();
        return text.toString();
    }
}
