package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bean.TempData;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes measurement data to a single-sheet Excel file with jxl. Each create method builds its
 * sheet in file, returns false when anything inside its try block throws, and closes the workbook
 * either way.
 */
public class ExportExcelUtil {
    /**
     * Daily rows for the accumulated-temperature and cooling-demand exports. Each entry becomes
     * one row, starting at row 7.
     */
    private List<TempData> dataList = new ArrayList<>();

    /**
     * One row per reading in the IoT export. Values are taken from probe1 up to probe8, depending
     * on how many probes probeVoList holds.
     */
    private List<DeviceDataBean> iotDataList = new ArrayList<>();
    private List<ProbeBean> probeVoList = new ArrayList<>();

    /**
     * These formats start out null. Every create method calls format() before it adds any cell.
     */
    public WritableCellFormat arial18formatCenter = null;
    public WritableCellFormat arial16formatRight = null;
    public WritableCellFormat arial16formatLeft = null;

    private Context context;
    /**
     * Target of every export. Each create method writes its workbook to this one file.
     */
    private File file;
    private LoggerStopData loggerStopData;
    private String deviceName;
    private String deviceType;
    private String deviceGuid;
    private String limit;
    private String value;

    public WritableCellFormat arial14formatLeft = null;

    public WritableCellFormat arial12formatCenterBlod = null;
    public WritableCellFormat arial12formatCenter = null;
    public WritableCellFormat arial12formatLeft = null;
    public WritableCellFormat arial12formatLeftRed = null;
    public WritableCellFormat arial12formatLeftBlue = null;


    /**
     * 将累计温度图表设置中的测量数据保存为Excel
     *
     * @return true or false
     */
    public boolean createExcelAccumulate() {
        // Must run before the first addCell, because the labels below use the format fields.
        format();
        WritableWorkbook book = null;
        boolean flag = true;
        try {
            book = Workbook.createWorkbook(file);
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            sheet.setColumnView(0, 10);
            sheet.setColumnView(1, 30);
            sheet.setColumnView(2, 30);
            // The unit only labels the header. Temperatures are written exactly as stored, with no
            // conversion, and the Celsius string is used when no preference is saved.
            String tempUnit = context.getSharedPreferences("APP_DATA_KEY", 0)
                    .getString("temperature_unit", context.getString(R.string.temperature_unit_c));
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

            // Row 5 stays empty as a gap. The table header sits in row 6 and data begins at row 7.
            sheet.addCell(new Label(0, 6, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, 6, "日期", arial12formatCenterBlod));
            sheet.addCell(new Label(2, 6, "日平均气温(" + tempUnit + ")", arial12formatCenterBlod));
            sheet.setRowView(6, 400);
            int row = 7;
            WritableCellFormat format = arial12formatCenter;
            for (int i = 0; i < dataList.size(); i++) {
                String date = dataList.get(i).getTime();
                float temp = dataList.get(i).getTemperature();
                // The index shown is 1-based, so the third entry is labelled "3".
                sheet.addCell(new Label(0, row, "" + (i + 1), format));
                sheet.addCell(new Label(1, row, date, format));
                // The float is written as text, e.g. 21.5f becomes "21.5", so the cell is a label
                // rather than a number.
                sheet.addCell(new Label(2, row, "" + temp, format));
                sheet.setRowView(row, 350);
                row++;
            }
            book.write();
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        } finally {
            // Close runs whether or not the write succeeded. An exception from close is only
            // printed and leaves flag as it was.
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
        format();
        WritableWorkbook book = null;
        boolean flag = true;
        try {
            book = Workbook.createWorkbook(file);
            WritableSheet sheet = book.createSheet(context.getString(R.string.chartdata), 0);
            sheet.setColumnView(0, 10);

            // Widens the time column plus one column per probe. With 3 probes this covers columns
            // 1 to 4.
            for (int i = 1; i < probeVoList.size() + 2; i++) {
                sheet.setColumnView(i, 30);
            }
            sheet.addCell(new Label(0, 0, context.getString(R.string.push_index), arial12formatCenterBlod));
            sheet.addCell(new Label(1, 0, context.getString(R.string.datapage_recording_time), arial12formatCenterBlod));
            for (int i = 0; i < probeVoList.size(); i++) {
                ProbeBean probeVo = probeVoList.get(i);
                String info = probeVo.getType();
                // The probe at index i goes in column i + 2, the same column the switch below uses
                // for probeN where N = i + 1. For example, the first probe's header and its probe1
                // values both sit in column 2.
                sheet.addCell(new Label(i + 2, 0, probeVo.getName() + " " + info, arial12formatCenterBlod));
            }
            sheet.setRowView(0, 400);
            int row = 1;
            WritableCellFormat format = arial12formatCenter;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Times are always formatted in GMT+8, whatever zone the phone or the device uses. The
            // pattern keeps minutes and drops seconds.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            for (int i = 0; i < iotDataList.size(); i++) {
                DeviceDataBean bean = iotDataList.get(i);
                // getCreateTime().time is read as epoch milliseconds.
                Date date = new Date(bean.getCreateTime().time);
                String time = sdf.format(date);
                sheet.addCell(new Label(0, row, "" + (i + 1), format));
                sheet.addCell(new Label(1, row, time, format));

                // Falls through on purpose: one column per probe, from the last probe down to the first
                int s0 = probeVoList.size();
                // Only probe counts 1 to 8 match a case. With no probes, or more than eight, a row
                // gets just its index and time.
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
                float duration = dataList.get(i).getDuration();
                sheet.addCell(new Label(0, row, "" + (i + 1), format));
                sheet.addCell(new Label(1, row, date, format));
                // Hours are written as text, e.g. 3.5f becomes "3.5".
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
        // This setup runs outside the try block, so an exception here (for example a null
        // loggerStopData or a null start delay) reaches the caller instead of making the method
        // return false.
        String loggerSerial = loggerStopData.getLoggerSerial();
        String loggerProbeType = context.getString(R.string.logger_temp_prob0);
        String loggerStartMode = context.getString(R.string.content_button_press);
        String loggerStartDelay = loggerStopData.getStartDelay();
        // The logger's "no delay" value is replaced by its display wording.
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
        // Any nonzero value counts as on.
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
            // Five equal columns. The section titles below are merged across all five (columns 0
            // to 4), so a sixth column would need wider merges.
            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 50);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 50);
            sheet.setColumnView(4, 50);

            sheet.addCell(new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter));
            sheet.mergeCells(0, 0, 4, 0);
            sheet.setRowView(0, 500);

            // The pattern puts month before day and uses 24-hour time, unlike the time zone text
            // shown in row 5.
            String downloadDate = DateUtils.getTodayDate("MM-dd-yyyy HH:mm:ss");
            sheet.addCell(new Label(0, 1,context.getString(R.string.logger_export_time) + downloadDate, arial16formatRight));
            sheet.mergeCells(0, 1, 4, 1);
            sheet.setRowView(1, 450);

            sheet.addCell(new Label(0, 2, context.getString(R.string.logger_device_information), arial16formatLeft));
            sheet.mergeCells(0, 2, 4, 2);
            sheet.setRowView(2, 450);

            sheet.addCell(new Label(0, 3, context.getString(R.string.logger_device_type), arial14formatLeft));
            sheet.addCell(new Label(1, 3, LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), arial14formatLeft));
            // Column 2 is a spacer between the two label/value pairs on each row.
            sheet.addCell(new Label(2, 3, "    ", arial14formatLeft));
            sheet.addCell(new Label(3, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            // When humidityDevice is true for this logger type, both parameter names are joined
            // with "&" ahead of the probe type.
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

            // Rows 6, 10 and 15 stay empty to separate the sections.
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
            // A status of 0 means no alarm. Any other value shows "Alarm", in red for the high
            // limit here and in blue for the low limit at row 14.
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
            sheet.addCell(new Label(3, 12, ""+loggerStopData.getTh1StatusCount(), arial12format1));
            sheet.addCell(new Label(4, 12, high1Status, arial12format1));
            sheet.setRowView(12,400);

            // A fixed row between the high and low limits. It carries no logger values.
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
}
