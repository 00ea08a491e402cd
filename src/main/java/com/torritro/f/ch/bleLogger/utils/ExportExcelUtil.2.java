package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/*
 * Excel生成工具类
 * */
public class ExportExcelUtil {

    /*标题字体*/
    public WritableCellFormat arial18formatCenter = null;
    /*小标题字体*/
    public WritableCellFormat arial16formatRight = null;
    public WritableCellFormat arial16formatLeft = null;
    /*item字体*/
    public WritableCellFormat arial14formatLeft = null;
    public WritableCellFormat arial14formatLeftMark = null;
    /*列表头字体*/
    public WritableCellFormat arial12formatCenterBlod = null;
    /*数据字体*/
    public WritableCellFormat arial12formatCenter = null;
    public WritableCellFormat arial12formatCenterRed = null;
    public WritableCellFormat arial12formatCenterBlue = null;
    public WritableCellFormat arial12formatCenterMark = null;
    public WritableCellFormat arial12formatCenterGray = null;
    public WritableCellFormat arial12formatLeft = null;
    public WritableCellFormat arial12formatLeftRed = null;
    public WritableCellFormat arial12formatLeftBlue = null;

    private Context context;
    private File file;
    private File image;
    private LoggerStopData loggerStopData;
    private List<DataDetail> logDataList;
    private String deviceType;

    /*导出excel*/
    public boolean createExcel(){
        String deviceSerial = loggerStopData.getLoggerSerial();
        String probeType;
        // A probe type of 0 picks the first label. Any other value, not just 1, picks the second.
        if (loggerStopData.getProbeType() == 0){
            probeType = context.getString(R.string.logger_temp_prob0);
        }else{
            probeType = context.getString(R.string.logger_temp_prob1);
        }
        String deviceTripTime = loggerStopData.getLoggerDuration();
        int deviceTripCount = loggerStopData.getLoggerCount();
        int deviceStartType = loggerStopData.getStartType();
        String deviceStartMode = "";
        // Start types outside 0–2 leave the start mode as an empty cell.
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
        // The start-delay text that means no delay is swapped for the export's own wording. Any
        // other delay text is written as it comes.
        if(deviceStartDelay.equals(context.getString(R.string.logger_start_no_delay))){
            deviceStartDelay = context.getString(R.string.logger_start_delay_no);
        }
        String deviceStopModeCombinations = loggerStopData.getStopTypeSet();
        // Drops a single trailing "+" from the stop-mode combination. For example, "A+B+" becomes
        // "A+B". Only one "+" is removed, and a string without "+" is left unchanged.
        if (!TextUtils.isEmpty(deviceStopModeCombinations) && deviceStopModeCombinations.contains("+") && deviceStopModeCombinations.substring(deviceStopModeCombinations.length() - 1, deviceStopModeCombinations.length()).equals("+")){
            deviceStopModeCombinations = deviceStopModeCombinations.substring(0, deviceStopModeCombinations.length() - 1);
        }
        int deviceStopType = loggerStopData.getStopType();
        String deviceStopMode = "";
        // Stop types outside 0–5 leave deviceStopMode empty. That value is appended directly to
        // the stop time in the summary, with no separator.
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
        if (loggerStopData.isLogCycle()){
            deviceLogCycle = context.getString(R.string.logger_export_cycle_enable);
        }else{
            deviceLogCycle = context.getString(R.string.logger_export_cycle_disable);
        }
        String deviceLogMulSw;
        // The multiple-switch flag reuses the log-cycle enable/disable strings.
        if (loggerStopData.isLogMulSw()){
            deviceLogMulSw = context.getString(R.string.logger_export_cycle_enable);
        }else{
            deviceLogMulSw = context.getString(R.string.logger_export_cycle_disable);
        }
        String deviceAlarmType = loggerStopData.getAlarmType();
        String deviceTempUnit = loggerStopData.getUnit();
        String logStartTime = "--", logEndTime = "--";
        // The start and stop times come from the first and last entries of logDataList, so that
        // list is expected to be in time order. A null or empty list leaves both as "--".
        if (logDataList != null && logDataList.size() > 0){
            logStartTime = logDataList.get(0).getLogTime();
            logEndTime = logDataList.get(logDataList.size() - 1).getLogTime();
        }

        String deviceMinTemp = loggerStopData.getMinTemp();
        String deviceMaxTemp = loggerStopData.getMaxTemp();
        String deviceAvgTemp = loggerStopData.getAvgTemp();
        String deviceMKTTemp = loggerStopData.getMktTemp();
        // Humidity summary values stay "--%RH" for devices without humidity, so the "temp/hum"
        // summary cells keep the same shape.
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
        // Together with the line above, these five strings hold the low-2, low-1, high-1, high-2
        // and high-3 temperature limits, in that order. Their names do not follow the getters, so
        // check the getter to know which limit a row shows. For example, high2HumLimitStr carries
        // the high-2 temperature limit, and it decides whether both the high-2 row and the low-2
        // row appear.
        String high2TempLimitStr = loggerStopData.getLow1TempLimit();
        String high1TempLimitStr = loggerStopData.getHigh1TempLimit();
        String high2HumLimitStr = loggerStopData.getHigh2TempLimit();
        String high3HumLimitStr = loggerStopData.getHigh3TempLimit();
        // This is the lower colouring bound for data rows, parsed from the low-1 limit string in
        // the device unit. When that string contains "--", the bound stays at -400, so a reading
        // counts as low only if it is below -400.
        double high1TempLimit = -400;
        if (!high2TempLimitStr.contains("--")){
            high1TempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high2TempLimitStr, loggerStopData.getUnit());
        }
        // This is the upper colouring bound, parsed from the high-1 limit string. When that limit
        // is "--", it stays at 400. The data loop compares strictly, so a reading equal to a limit
        // is not coloured.
        double high2TempLimit = 400;
        if (!high1TempLimitStr.contains("--")){
            high2TempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimitStr, loggerStopData.getUnit());
        }
        /*湿度报警值*/
        String high1HumLimitStr = loggerStopData.getLow1HumLimit();
        String high2HumLimitstr = loggerStopData.getHigh1HumLimit();
        // These are the humidity bounds, from the low-1 and high-1 humidity strings, always parsed
        // as %RH. The defaults of -400 and 400 likewise stop colouring when a limit is "--". They
        // are used only for humidity devices.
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

        int th3Status = loggerStopData.getTh3Status();
        int th2Status = loggerStopData.getTh2Status();
        int th1Status = loggerStopData.getTh1Status();
        int tl1Status = loggerStopData.getTl1Status();
        int tl2Status = loggerStopData.getTl2Status();
        int hh1Status = loggerStopData.getHh1Status();
        int hl1Status = loggerStopData.getHl1Status();

        // The format fields all start null. format() runs here, before the first Label takes one
        // of them.
        format();

        //创建Excel工作簿
        WritableWorkbook writableWorkbook = null;

        // Any exception from here on makes createExcel return false. The finally block still
        // closes the workbook if it was created.
        try {
            // Creating the workbook writes to the given file. Everything below builds the content
            // in memory until write().
            writableWorkbook = Workbook.createWorkbook(file);
            //创建sheet
            //数据表单
            WritableSheet writableSheet1 = writableWorkbook.createSheet(context.getString(R.string.chartdata), 0);
            //图表表单
            WritableSheet writableSheet2 = writableWorkbook.createSheet(context.getString(R.string.logger_data_graph), 1);
            //插入图表图片
            if (image != null) {
                // The chart image starts at column 2, row 2 and spans 10 columns by 20 rows of the
                // chart sheet. With no image, that sheet is left empty.
                WritableImage writableImage = new WritableImage(2, 2, 10, 20, image);//起始列、起始行、宽、高
                writableSheet2.addImage(writableImage);
            }
            // All six data-sheet columns get the same width, matching the 0–5 span that every
            // full-width merge below uses.
            writableSheet1.setColumnView(0, 50);
            writableSheet1.setColumnView(1, 50);
            writableSheet1.setColumnView(2, 50);
            writableSheet1.setColumnView(3, 50);
            writableSheet1.setColumnView(4, 50);
            writableSheet1.setColumnView(5, 50);

            //第一行：标题
            writableSheet1.addCell(new Label(0, 0, context.getString(R.string.logger_export_title), arial18formatCenter));
            // Section headers merge columns 0–5 into one cell. Column 5 is the last column the
            // sheet uses.
            writableSheet1.mergeCells(0, 0, 5, 0);//合并单元格
            writableSheet1.setRowView(0, 500);

            //第二行：导出时间
            String exportTime = DateUtils.getCurrentTimeGMT((ConfigTimeZoneUtil.getIntTimezoneEnd(loggerStopData.getTimeZone()) / 60f) + ConfigTimeZoneUtil.getIntTimezone1(loggerStopData.getTimeZone()), "yyyy-MM-dd HH:mm:ss");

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
            writableSheet1.addCell(new Label(2, 3, "    ", arial14formatLeft));
            // In the info rows, columns 0–1 hold the left label/value pair and columns 4–5 the
            // right pair. Columns 2–3 are merged into a blank gap between them.
            writableSheet1.mergeCells(2, 3, 3, 3);//合并
            writableSheet1.addCell(new Label(4, 3, context.getString(R.string.logger_prob_type), arial14formatLeft));
            // Humidity devices list both measured quantities before the probe type. Others list
            // temperature only.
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
            // This row has no right-hand pair, but columns 4–5 are still filled so all six cells
            // carry the item format.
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
                    // Marks fill row 13 in columns 0–5, then row 14 from column 0. For example,
                    // the 8th mark (i = 7) goes to column 1 of row 14. From the 13th mark on,
                    // cells land at column 6 and beyond, outside the widened columns.
                    if (i < 6){
                        // Each cell reads: time, four spaces, temperature, unit, "/", humidity, "
                        // %RH". On a device without humidity, the humidity part is "--".
                        writableSheet1.addCell(new Label(i, 13, "" + dataDetail.getLogTime() + "    " + dataDetail.getTemperature() + " " + deviceTempUnit + "/" + humidityStr + " %RH", arial14formatLeftMark));
                        writableSheet1.setRowView(13, 400);
                    }else{
                        writableSheet1.addCell(new Label(i - 6, 14, "" + dataDetail.getLogTime() + "    " + dataDetail.getTemperature() + " " + deviceTempUnit + "/" + humidityStr + " %RH", arial14formatLeftMark));
                        writableSheet1.setRowView(14, 400);
                    }
                }
            }else{
                // When there are no mark events, "N/A" takes row 13, which keeps the row numbering
                // the same as for one to six marks.
                writableSheet1.addCell(new Label(0, 13, "N/A", arial14formatLeft));
                writableSheet1.setRowView(13, 400);
            }
            //报警阈值信息
            int risk3RowNum = 13;
            // With more than six marks, row 14 holds the overflow, so everything below moves down
            // one row.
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
                    writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_high_3) + "  " + high3HumLimitStr, th3Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(1, risk3RowNum + 2, loggerStopData.getHigh3TempLimitDelay(), th3Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(2, risk3RowNum + 2, loggerStopData.getHigh3TempLimitType(), th3Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(3, risk3RowNum + 2, loggerStopData.getTh3StatusDuration(), th3Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.addCell(new Label(4, risk3RowNum + 2, loggerStopData.getTh3StatusCount() + "", th3Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    // A status of 0 shows "OK" in the plain format. Any other value shows "Alarm"
                    // in red for high limits or blue for low limits. The same test colours every
                    // cell in the row.
                    writableSheet1.addCell(new Label(5, risk3RowNum + 2, th3Status == 0 ? "OK" : "Alarm", th3Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                    writableSheet1.setRowView(risk3RowNum + 2, 400);
                    risk3RowNum += 1;
                }
                //高2
                if (!high2HumLimitStr.contains("--")){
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
                writableSheet1.addCell(new Label(1, risk3RowNum + 2, loggerStopData.getHigh1TempLimitDelay(), th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(2, risk3RowNum + 2, loggerStopData.getHigh1TempLimitType(), th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(3, risk3RowNum + 2, loggerStopData.getTh1StatusDuration(), th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(4, risk3RowNum + 2, loggerStopData.getTh1StatusCount() + "", th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
                writableSheet1.addCell(new Label(5, risk3RowNum + 2, th1Status == 0 ? "OK" : "Alarm", th1Status == 0 ? arial12formatLeft : arial12formatLeftRed));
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
                //低2（按高2是否设置显示）
                if (!high2HumLimitStr.contains("--")){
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
                    // Humidity rows appear only when both humidity limits are set. If just one is
                    // set, the whole humidity block is skipped.
                    if (!high1HumLimitStr.contains("--") && !high2HumLimitstr.contains("--")){
                        // The humidity block writes at risk3RowNum + 1, so it first bumps once to
                        // land on the next free row. That row becomes an empty merged spacer. Its
                        // last row (low-1) is not followed by a bump, so the summary header at
                        // risk3RowNum + 2 lands right under it. For example, from risk3RowNum = 17
                        // the rows are: spacer 19, high 20, normal 21, low 22, summary 23.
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

            }else if(deviceAlarmType.equals(context.getString(R.string.logger_single_alarm))){
                // A single-segment alarm shows only high-1, normal and low-1, whatever the other
                // limit strings hold.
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
                        // This follows the same offset change as the multi-segment branch:
                        // pre-bump to the spacer row, write with + 1, and leave out the final bump
                        // so the summary follows at risk3RowNum + 2.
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
                writableSheet1.addCell(new Label(1, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.addCell(new Label(2, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.addCell(new Label(3, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.addCell(new Label(4, risk3RowNum + 2, "", arial12formatLeft));
                writableSheet1.setRowView(risk3RowNum + 2, 400);
                risk3RowNum += 1;
            }


            // The summary starts at the next free row, which comes out the same for every alarm
            // branch above.
            writableSheet1.addCell(new Label(0, risk3RowNum + 2, context.getString(R.string.logger_export_summary), arial16formatLeft));
            writableSheet1.mergeCells(0, risk3RowNum + 2, 5, risk3RowNum + 2);//合并
            writableSheet1.setRowView(risk3RowNum + 2, 450);

            writableSheet1.addCell(new Label(0, risk3RowNum + 3, context.getString(R.string.logger_export_highest), arial14formatLeft));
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
            // The stop reason text follows the last log time directly in the same cell.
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

            // This blank row of six cells separates the summary from the data table header.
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
            writableSheet1.addCell(new Label(3, risk3RowNum + 8, context.getString(R.string.prob_para_dap) + " %RH", arial12formatCenterBlod));

            writableSheet1.setRowView(risk3RowNum + 8, 400);

            //数据列表
            for (int i = 0; i < logDataList.size(); i++){
                DataDetail dataDetail = logDataList.get(i);
                String logTime = dataDetail.getLogTime();
                double tempValue = dataDetail.getTemperature();
                double humValue = dataDetail.getHumidity();
                int mark = dataDetail.getMark();
                int error = dataDetail.getError();

                // Colour priority is: a marked point first, then high/low temperature, then
                // high/low humidity (humidity devices only), then plain. One format colours the
                // whole row, including the index and time cells.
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

                // Data rows start at risk3RowNum + 9, one row below the column header. The index
                // is 1-based, so the i = 0 record shows "1".
                writableSheet1.addCell(new Label(0, risk3RowNum + 9 + i, (i + 1 + ""), cellFormat));
                writableSheet1.addCell(new Label(1, risk3RowNum + 9 + i, logTime, cellFormat));
                // An error reading shows "NC" in grey. Because cellFormat is reassigned here, the
                // humidity cell below also turns grey, and so does "N/A" on a temperature-only
                // device. The index and time cells keep the colour already chosen.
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
                    // Temperature-only devices show "N/A" for humidity, even when the reading has
                    // an error.
                    writableSheet1.addCell(new Label(3, risk3RowNum + 9 + i,"N/A", cellFormat));
                }

                writableSheet1.setRowView(risk3RowNum + 9 + i, 350);
            }

            //写入数据，文件在finally中关闭
            writableWorkbook.write();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            // A failure while closing is only logged. If write() succeeded, createExcel still
            // returns true.
            if (writableWorkbook != null){
                try {
                    writableWorkbook.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

}
