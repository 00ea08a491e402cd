package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.TempData;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.nfc.model.NfcDataDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExportExcelUtil {

    public WritableCellFormat arial18formatCenter = null;

    public WritableCellFormat arial16formatRight = null;

    public WritableCellFormat arial16formatLeft = null;

    public WritableCellFormat arial14formatLeft = null;

    public WritableCellFormat arial12formatLeft = null;

    public WritableCellFormat arial12formatLeftRed = null;

    public WritableCellFormat arial12formatLeftBlue = null;

    private Context context;

    private File file;
    /**
     * Starts empty so it is never null unless a constructor is handed null.
     */
    private List<TempData> dataList = new ArrayList<>();
    private LoggerStopData loggerStopData;
    private List<DataDetail> logDataList;
    private File image;
    private String deviceName;
    private String deviceType;
    private String deviceGuid;
    private String limit;
    private String value;
    // NFC
    private NFCAlarmLimit nfcAlarmLimit;
    private List<NfcDataDetail> nfcDataList;

    /**
     * Writes a one-sheet summary of loggerStopData to file and returns true only once write() has
     * finished. Any exception inside the try is printed and gives false. The reads above the try
     * are not covered by that catch, so a null loggerStopData or a null start delay throws to the
     * caller.
     */
    public boolean createNfcExcelRC17N() {
        String deviceSerial = loggerStopData.getLoggerSerial();
        String tempProbStatus = context.getString(R.string.logger_temp_prob0);
        String buttonStatus = context.getString(R.string.content_button_press);
        String startTime = loggerStopData.getStartDelay();
        // Compared against the localized resource text, so this only matches when the device data
        // was built with the same locale strings. The no-delay text is then replaced with the
        // export wording.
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
        if (loggerStopData.getLedFlashing() == 0) {
            ledStatus = context.getString(R.string.probe_closed);
        } else {
            ledStatus = context.getString(R.string.download_open);
        }
        // Fills the arial* formats that every Label below uses; the fields start as null, so this
        // must run before the first addCell.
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
            // jxl takes (col1, row1, col2, row2), so the title spans columns 0 through 4 of row 0.
            writableSheet.mergeCells(0, 0, 4, 0);
            // jxl row heights are in twentieths of a point, so 500 is 25 pt, 450 is 22.5 pt and
            // 400 is 20 pt.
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
            // Column 2 is a blank spacer between the left and right label/value pairs.
            writableSheet.addCell(new Label(2, 3, "    ", arial14formatLeft));
            writableSheet.addCell(new Label(3, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            // Humidity devices list both probe parameters joined with "&"; others list temperature
            // only.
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
            // Rows 6, 9 and 14 are left empty as visual gaps between sections.
            writableSheet.addCell(new Label(0, 7, context.getString(R.string.logger_config_information), arial16formatLeft));
            writableSheet.mergeCells(0, 7, 4, 7);
            writableSheet.setRowView(7, 450);
            writableSheet.addCell(new Label(0, 8, context.getString(R.string.logger_export_log_interval), arial14formatLeft));
            writableSheet.addCell(new Label(1, 8, logInterval, arial14formatLeft));
            writableSheet.addCell(new Label(2, 8, "    ", arial14formatLeft));
            writableSheet.addCell(new Label(3, 8, context.getString(R.string.logger_export_start_delay), arial14formatLeft));
            writableSheet.addCell(new Label(4, 8, startTime, arial14formatLeft));
            writableSheet.setRowView(8, 400);
            writableSheet.addCell(new Label(0, 10, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft));
            writableSheet.addCell(new Label(1, 10, context.getString(R.string.logger_export_allow_time), arial14formatLeft));
            writableSheet.addCell(new Label(2, 10, context.getString(R.string.content_alarm_type), arial14formatLeft));
            writableSheet.addCell(new Label(3, 10, context.getString(R.string.logger_export_violations), arial14formatLeft));
            writableSheet.addCell(new Label(4, 10, context.getString(R.string.logger_export_status), arial14formatLeft));
            writableSheet.setRowView(10, 450);
            // 上限
            String high1Status2 = "OK";
            WritableCellFormat format = arial12formatLeft;
            // Any nonzero status, not only 1, counts as an alarm and turns the whole row red.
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
            // Counts are turned into text, so the cell holds a label, not a number.
            writableSheet.addCell(new Label(3, 11, loggerStopData.getTh1StatusCount() + "", format));
            writableSheet.addCell(new Label(4, 11, high1Status2, format));
            writableSheet.setRowView(11, 400);
            // 标准
            WritableCellFormat format2 = arial12formatLeft;
            writableSheet.addCell(new Label(0, 12, context.getString(R.string.logger_export_normal), format2));
            writableSheet.addCell(new Label(1, 12, context.getString(R.string.logger_export_normal_delay), format2));
            // Empty labels still carry format2 so columns 2 to 4 match the rest of the row.
            writableSheet.addCell(new Label(2, 12, "", format2));
            writableSheet.addCell(new Label(3, 12, "", format2));
            writableSheet.addCell(new Label(4, 12, "", format2));
            writableSheet.setRowView(12, 400);
            // 下限
            WritableCellFormat format3;
            String normal12Status2;
            // A low-limit alarm is shown in blue, unlike the red high-limit alarm.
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
            // Nothing reaches the file until write(), and it must come before close(). If close()
            // then fails, the error is only printed and true is still returned.
            writableBook.write();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the workbook on both success and failure so the file handle is released.
            if (writableBook != null) {
                try {
                    writableBook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the try threw before return true.
        return false;
    }

public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList, File image) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.image = image;
    }

    /**
     * Leaves loggerStopData null, so createNfcExcelRC17N cannot be used with an instance built
     * this way.
     */
    public ExportExcelUtil(Context context, File file, List<TempData> dataList) {
        this.context = context;
        this.file = file;
        this.dataList = dataList;
    }

    /**
     * Also leaves loggerStopData null; the device fields and dataList are the only inputs set.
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
     * Sets only loggerStopData, which is all the summary export reads besides context and file.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
    }

    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit nfcAlarmLimit) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.nfcAlarmLimit = nfcAlarmLimit;
    }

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
