package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.nfc.model.NfcDataDetail;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Builds the NFC logger export as an Excel workbook with jxl. It has a data sheet and a graph
 * sheet. context, loggerStopData, nfcAlarmLimit and nfcDataList are used without null checks.
 * image may be null.
 */
public class ExportExcelUtil {

    private Context context;

    private File image;
    private File file;
    /**
     * These formats are public and start as null. Every Label below passes one of them, so they
     * must be assigned before createNfcExcel3 builds cells.
     */
    public WritableCellFormat arial18formatCenter = null;
    public WritableCellFormat arial16formatRight = null;
    public WritableCellFormat arial16formatLeft = null;
    public WritableCellFormat arial14formatLeft = null;
    public WritableCellFormat arial12formatCenterBlod = null;
    public WritableCellFormat arial12formatCenter = null;
    public WritableCellFormat arial12formatCenterRed = null;
    public WritableCellFormat arial12formatCenterBlue = null;
    public WritableCellFormat arial12formatCenterGray = null;
    public WritableCellFormat arial12formatLeft = null;
    public WritableCellFormat arial12formatLeftRed = null;
    public WritableCellFormat arial12formatLeftBlue = null;




    private List<NfcDataDetail> nfcDataList;

    private LoggerStopData loggerStopData;
    private NFCAlarmLimit nfcAlarmLimit;

    /**
     * Builds the NFC logger workbook: device details, configuration, alarm limits and the recorded data rows.
     */
    public boolean createNfcExcel3() {
        // Everything before the try runs unguarded. An exception here, such as a null start delay
        // reaching equals below, goes to the caller instead of producing false.
        String deviceSerial = loggerStopData.getLoggerSerial();
        // probeType is a fixed string appended after the measured quantity names in the probe-type
        // cell.
        String probeType = context.getString(R.string.logger_temp_prob0);

        // The start mode is always the manual-stop string; nothing in loggerStopData changes it.
        String startMode = context.getString(R.string.logger_set_stop_manual);
        String startDelay = loggerStopData.getStartDelay();
        // A start delay equal to the no-delay text is swapped for the export's own no-delay
        // wording. Any other value is written as it is.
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
        // This default covers any LED code other than 0, 1, 2, 3 or 6. Those codes fall outside
        // the switch and keep the no-flash text.
        String ledFlashing = context.getString(R.string.nfc_led_flash_no);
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

        // The format fields must be set before this point because the first Label below uses them.
        format();
        WritableWorkbook workbook = null;
        try {
            // Nothing reaches the file until workbook.write(). The finally block closes the
            // workbook on every path.
            workbook = Workbook.createWorkbook(file);
            // Sheet 0 holds the tables and sheet 1 holds only the optional graph image.
            WritableSheet sheet = workbook.createSheet(context.getString(R.string.chartdata), 0);
            WritableSheet sheet2 = workbook.createSheet(context.getString(R.string.logger_data_graph), 1);
            // Without an image the graph sheet stays empty but is still created.
            if (image != null) {
                // The image is anchored at column 2, row 2 and stretched over 10 columns and 20
                // rows.
                WritableImage wi = new WritableImage(2, 2, 10, 20, image);
                sheet2.addImage(wi);
            }

            // The seven columns 0 to 6 match the full-width merges (0..6) used for section titles.
            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 50);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 50);
            sheet.setColumnView(4, 50);
            sheet.setColumnView(5, 50);
            sheet.setColumnView(6, 50);



            /*for log title*/
            int rowIndex = 0;
            // The title cell is merged across all seven columns.
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_title), arial18formatCenter));
            // The literal row numbers in the merges down to row 12 equal rowIndex at that point.
            // Adding or removing a row above means renumbering them. From the summary on, merges
            // use rowIndex because the alarm rows vary in number.
            sheet.mergeCells(0, 0, 6, 0);
            // jxl row heights are in twentieths of a point: 500 is 25 pt, 450 is 22.5 pt, 400 is
            // 20 pt and 350 is 17.5 pt.
            sheet.setRowView(rowIndex, 500);

            /*the exported time */
            String expotTime = DateUtils.getTodayDate("MM-dd-yyyy HH:mm:ss");
            rowIndex = rowIndex + 1;
            // The export time is the phone's current time in the pattern MM-dd-yyyy HH:mm:ss,
            // prefixed by the localized label.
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
            // Two-pair rows share one layout: label and value in columns 0 and 1, a blank cell
            // merged over columns 2 to 4, then label and value in columns 5 and 6.
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, 3, 4, 3);


            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.logger_prob_type), arial14formatLeft));
            // Humidity devices list both measured quantities joined by "&" before the probe type.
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

            // Blank text in columns 5 and 6 gives this row the same formatted cells as the other
            // two-pair rows.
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
            // The trip description takes columns 1 to 6 as one merged cell.
            sheet.mergeCells(1, 7, 6, 7);
            sheet.setRowView(rowIndex, 400);
            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_config_information), arial16formatLeft));
            sheet.mergeCells(0, 8, 6, 8);
            sheet.setRowView(rowIndex, 450);


            /*configuration information*/
            rowIndex = rowIndex + 1;
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_start_mode), arial14formatLeft));
            sheet.addCell(new Label(1, rowIndex, startMode, arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            sheet.mergeCells(2, 9, 4, 9);

            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.logger_export_start_delay), arial14formatLeft));
            sheet.addCell(new Label(6, rowIndex, startDelay, arial14formatLeft));
            sheet.setRowView(rowIndex, 400);

            rowIndex = rowIndex + 1;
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

            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.nfc_data_storage_type) + "：", arial14formatLeft));
            Context c = context;
            // This storage type code also decides the column layout of the data table.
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
            // These seven header columns line up with the cells of each T row and of the no-alarm
            // row.
            sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
            sheet.addCell(new Label(1, rowIndex, context.getString(R.string.logger_export_allow_time), arial14formatLeft));
            sheet.addCell(new Label(2, rowIndex, context.getString(R.string.content_alarm_type), arial14formatLeft));
            sheet.addCell(new Label(3, rowIndex, context.getString(R.string.logger_export_total_time), arial14formatLeft));
            sheet.addCell(new Label(4, rowIndex, context.getString(R.string.content_logger_started), arial14formatLeft));
            sheet.addCell(new Label(5, rowIndex, context.getString(R.string.logger_export_violations), arial14formatLeft));
            sheet.addCell(new Label(6, rowIndex, context.getString(R.string.logger_export_status), arial14formatLeft));
            sheet.setRowView(rowIndex, 450);


            // Start with a ±400 band. Each limit listed below narrows it, whether or not that
            // limit was reached. The result colours the data rows: a value above highestLimit is
            // red and a value below lowestLimit is blue.
            double highestLimit = 400;
            double lowestLimit = -400;

            // A count of 0 or below writes a single "no alarm" row instead of the limit rows.
            if (nfcAlarmLimit.getLimitNum() > 0) {
                // The cases have no break and fall through. A count of N writes rows for T(N-1)
                // down to T0, highest first: 3 writes T2, T1, T0. A count above 6 matches no case,
                // so no rows are written and the band stays ±400.
                switch (nfcAlarmLimit.getLimitNum()){
                    case 6: {
                        rowIndex = rowIndex + 1;

                        WritableCellFormat cellFormat = arial12formatLeft;
                        String reachView = "OK";
                        // Status 0 means the limit was not reached. Any other value is shown as
                        // "Alarm", coloured by limit direction.
                        if (nfcAlarmLimit.getT5Status() == 0) {
                            cellFormat = arial12formatLeft;
                            reachView = "OK";
                        } else {
                            // Any limit name other than the nfc_limit_up string counts as a lower
                            // limit. It is coloured blue and named with nfc_export_limit_low.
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
                        // The count is turned into text, so the cell holds a string, not a number.
                        sheet.addCell(new Label(5, rowIndex, nfcAlarmLimit.getT5StatusCount() + "", cellFormat));
                        sheet.addCell(new Label(6, rowIndex, reachView, cellFormat));

                        // The limit text is converted with the logger's unit so it can be compared
                        // with the readings, which are in that unit too.
                        double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(limitV, loggerStopData.getUnit());
                        if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                            // Keep the smallest upper limit. Example: upper limits 8 and 6 with a
                            // lower limit 2 give highestLimit 6 and lowestLimit 2. A reading of
                            // 7.0 is then red, 1.5 is blue and 4.0 is uncoloured.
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
                    // This is the only break. It ends the fall-through chain after T0.
                    break;
                }

            }else {

                rowIndex = rowIndex + 1;

                // Blank strings fill columns 1 to 6 so the row has the same format across the
                // table width.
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
                // This block runs only when the alarm count is positive and the protocol version
                // parses to 21 or more. A null or non-numeric version makes Integer.parseInt throw
                // in the condition above. The catch below then turns that into a false result.
                if (nfcAlarmLimit.getT5Status() != 0 ||
                        nfcAlarmLimit.getT4Status() != 0 ||
                        nfcAlarmLimit.getT3Status() != 0 ||
                        nfcAlarmLimit.getT2Status() != 0 ||
                        nfcAlarmLimit.getT1Status() != 0 ||
                        nfcAlarmLimit.getT0Status() != 0) {

                    rowIndex = rowIndex + 1;
                    // This header has only three columns: zone, first-alarm duration and
                    // first-alarm value.
                    sheet.addCell(new Label(0, rowIndex, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
                    sheet.addCell(new Label(1, rowIndex, context.getString(R.string.nfc_alarm_first_duration_file), arial14formatLeft));
                    sheet.addCell(new Label(2, rowIndex, context.getString(R.string.nfc_alarm_first_statics_file), arial14formatLeft));


                    sheet.setRowView(rowIndex, 450);

                    // This has the same fall-through as the alarm table, from T(N-1) down to T0. A
                    // limit whose status is 0 is skipped without using a row.
                    switch (nfcAlarmLimit.getLimitNum()){
                        case 6: {
                            if (nfcAlarmLimit.getT5Status() != 0) {
                                // This starting format is always replaced in one of the two
                                // branches below.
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
                                // The first alarm temperature is followed by the data type in
                                // parentheses, e.g. "<value>(<data type>)".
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


            // The summary's position depends on how many alarm rows were written, so its merge
            // uses rowIndex.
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

           // Work status 9 changes only the label. The value cell always shows
           // getLastSamplingTime().
           if(loggerStopData.getWorkStatus() == 9){
               sheet.addCell(new Label(5, rowIndex, context.getString(R.string.logger_export_stop_time), arial14formatLeft));
           }else{
               sheet.addCell(new Label(5, rowIndex, context.getString(R.string.nfc_last_sampling_time), arial14formatLeft));
           }
            sheet.addCell(new Label(6, rowIndex, loggerStopData.getLastSamplingTime(), arial14formatLeft));
            sheet.setRowView(rowIndex, 400);



            rowIndex = rowIndex + 1;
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

            // Storage type 0 gives three value columns: max, min and the data-type column filled
            // from the average. Any other type gives one temperature column. The header and the
            // row loop branch on the same test, so change them together.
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
            // -35 ℃ and -31 ℉ are the same temperature (-35 × 9/5 + 32 = -31). The comparison is
            // against exactly "℃", so any other unit string is treated as Fahrenheit here.
            if(!loggerStopData.getUnit().equals("℃")){
                noConnectValue = -31;
            }


            // Each entry gets one row after the header. An empty list leaves only the header. A
            // null list throws here and the method returns false.
            for (int i = 0, len = nfcDataList.size(); i < len; i++) {
                rowIndex = rowIndex + 1;
                WritableCellFormat cellFormat = arial12formatCenter;
                NfcDataDetail entity = nfcDataList.get(i);
                String logTimeStr = entity.getLogTime();
                // The index column is 1-based: the first entry shows "1".
                sheet.addCell(new Label(0, rowIndex, (i + 1) + "", cellFormat));
                sheet.addCell(new Label(1, rowIndex, logTimeStr, cellFormat));
                if(loggerStopData.getStorageType() == 0){
                    //maxTemperature
                    double maxTemperature = entity.getMaxTemperature();
                    // The disconnected check runs first, so a reading at or below the cut-off
                    // shows "NC" even when it is also below lowestLimit. The limit tests are
                    // strict, so a value equal to a limit stays uncoloured.
                    if(maxTemperature <= noConnectValue){
                        cellFormat = arial12formatCenterGray;
                        sheet.addCell(new Label(2, rowIndex, "NC", cellFormat));
                    }else if (maxTemperature > highestLimit) {
                        cellFormat = arial12formatCenterRed;
                        // Readings are written as text through string concatenation, so 25.0
                        // appears as "25.0" and the cell is not numeric.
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
                    // The min column uses the same order as the max column: the disconnected
                    // check, then upper, then lower.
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
                    // Single-value storage uses a fixed -100 cut-off, whatever the unit. The
                    // -35/-31 value above applies only to the max/min/average layout.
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
                // Data rows use the smallest height, 350 (17.5 pt).
                sheet.setRowView(rowIndex, 350);



            }

            //write the data into the excel
            workbook.write();

            // This value is returned after the finally block has closed the workbook.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    // A failure while closing is only printed. It does not change a true already
                    // being returned.
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // This is reached only when something inside the try threw, including a failed write or a
        // bad protocol version.
        return false;

    }

}
