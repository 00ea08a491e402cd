package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 导出excel格式文件的工具类
 */
public class ExportExcelUtil {

    //导出excel表格所用到的几个样式在下面
    public WritableCellFormat arial18formatCenter = null;//表头第一行样式
    /**
     * Styles stay null until format() fills them, so format() must run before any Label is built
     * with them.
     */
    public WritableCellFormat arial16formatRight = null;//表头生成时间样式
    public WritableCellFormat arial16formatLeft = null;//章节标题样式
    public WritableCellFormat arial14formatLeft = null;//常规内容样式
    public WritableCellFormat arial12formatLeft = null;//非超限内容
    public WritableCellFormat arial12formatLeftRed = null;//超限内容（红色）
    public WritableCellFormat arial12formatLeftBlue = null;//超限内容（蓝色）
    private File file;
    private Context context;
    private LoggerStopData loggerStopData;
    private NFCAlarmLimit nfcAlarmLimit;
    /**
     * Builds a one-sheet report in file from loggerStopData and nfcAlarmLimit. Sections run top to
     * bottom: title, export time, device info, trip info (protocol 21+), configuration, alarm
     * table, first-overrun table (when needed), summary. context, file and both data objects must
     * be non-null. Returns true only after the workbook has been written. Row positions are
     * tracked in start; each section bumps start before it writes, so inserting or removing a row
     * shifts everything below it.
     */
    public boolean createNfcExcel2(){
        String loggerType=loggerStopData.getLoggerSerial();//记录仪序列号
        // tempType and workStatus are fixed resource texts, not read from loggerStopData, so every
        // report shows the same probe suffix and start mode.
        String tempType=context.getString(R.string.logger_temp_prob0);//记录仪温度探头类型
        String workStatus=context.getString(R.string.logger_set_stop_manual);//记录仪启动方式
        String startDelay=loggerStopData.getStartDelay();//记录仪启动延迟
        // Only an exact match with the no-delay resource text is swapped for the other no-delay
        // wording. Any other delay text is shown as received. A null delay throws here, outside
        // the try.
        if(startDelay.equals(context.getString(R.string.logger_start_no_delay))){
            startDelay=context.getString(R.string.logger_start_delay_no);
        }
        String timeInterval=loggerStopData.getSamplingInterval();//记录仪采样间隔
        loggerStopData.getUnit();//记录仪温度单位
        String samplingDuration=loggerStopData.getSamplingDuration();//记录仪采样时长
        int samplingCount=loggerStopData.getSamplingCount();//记录仪采样计数
        String lowTemp=loggerStopData.getMinTemp();//记录仪最低温度
        String highTemp=loggerStopData.getMaxTemp();//记录仪最高温度
        int flashRate=loggerStopData.getLedFlashing();//所拉取的NFC标签数据，是否有闪灯
        // Flash codes 0, 1, 2, 3 and 6 map to their own texts. Any other code, such as 4 or 5,
        // keeps this default.
        String flash=context.getString(R.string.nfc_led_flash_no);//是否有闪灯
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
        // Everything from here to the catch is covered. Any exception, including a failed parse or
        // a null getter result, prints the trace and returns false. Lines above the try are not
        // covered, so an exception there leaves the method instead.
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
            // jxl row heights are in twentieths of a point: 500 is 25 pt. 450 (22.5 pt) is used
            // for section headings and 400 (20 pt) for content rows. Probe rows inside the alarm
            // tables keep the default height.
            sheet.setRowView(0, 500);//设置行高
            // The time is taken when the file is built, in month-day-year order.
            String datetime = DateUtils.getTodayDate("MM-dd-yyyy HH:mm:ss");//得到生成时间
            Label labelDate = new Label(0, 1, context.getString(R.string.logger_export_time)+datetime, arial16formatRight);
            sheet.addCell(labelDate);
            sheet.mergeCells(0, 1, 6, 1);//合并第二行
            sheet.setRowView(1, 450);//设置行高
            // start holds the row now being written. Rows 0 and 1 are fixed; from here each
            // section does start++ before writing. For example, with protocol 21+ and limitNum 6:
            // configuration heading row 8, alarm header row 12, probe rows 13 to 18, blank row 19,
            // first-overrun header row 20.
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
            // Column 2 gets a blank styled label before columns 2 to 4 are merged, so the merged
            // block carries the 14-point format like its neighbours.
            Label labelSpace = new Label(2, start, "    ", arial14formatLeft);//空格占位
            sheet.addCell(labelSpace);
            sheet.mergeCells(2, start, 4, start);
            Label labelProbeType = new Label(5, start, context.getString(R.string.logger_prob_type), arial14formatLeft);//探头类型：
            sheet.addCell(labelProbeType);
            Label labelProbeTypeContent=null;
            // Humidity loggers list both parameter names joined by "&" before the fixed probe
            // suffix; other loggers list only the temperature name.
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
            // Columns 5 and 6 get single-space labels so the row stays formatted across all seven
            // columns even with nothing to show.
            Label labelprotocalVersion = new Label(5, start, " ", arial14formatLeft);
            sheet.addCell(labelprotocalVersion);
            Label labelprotocalVersionContent = new Label(6, start, " ", arial14formatLeft);
            sheet.addCell(labelprotocalVersionContent);
            sheet.setRowView(start, 400);//设置行高
            //行程信息部分(6)
            if(Integer.parseInt(loggerStopData.getProtocolVersion())>=21){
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
                // The trip description spans columns 1 to 6 so long text is not cut off at one
                // 50-character column.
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
            // This header fixes the column order for the probe rows: zone, allowed time, type,
            // total time, start time, violation count, status.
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
                // These are declared once and shared by all fall-through cases. Each case assigns
                // tempLimit, limitName, the format and tempStatus on every path before using them,
                // so no value leaks from the previous probe.
                String tempLimit,limitName;
                WritableCellFormat arial12formatTemp;
                String tempStatus;
                // Every case below falls through into the next, so limitNum picks the highest
                // probe and rows are written downward to T0. For example, 6 writes T5, T4, T3, T2,
                // T1, T0 on six rows, and 3 writes T2, T1, T0. A value above 6 matches no case, so
                // only the header row is written.
                switch (nfcAlarmLimit.getLimitNum()){
                    case 6://写入T5具体超限情况报表内容
                        start++;//
                        // Status 0 gives plain formatting and the literal "OK". Any non-zero
                        // status gives "Alarm" plus red or blue. Both words are fixed English, not
                        // resources.
                        if(nfcAlarmLimit.getT5Status()==0){//超限状态为正常
                            arial12formatTemp=arial12formatLeft;
                            tempStatus="OK";
                        }else{
                            tempStatus="Alarm";
                            // The colour depends on whether the limit name equals the text of
                            // R.string.nfc_limit_up in the current locale. Equal text gives red.
                            // Any other text, including the lower-limit text, gives blue. A null
                            // name throws and is caught as a failure.
                            if(nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftRed;
                            }else{//下限超限（或者是符合条件）
                                arial12formatTemp=arial12formatLeftBlue;
                            }
                        }
                        tempLimit=nfcAlarmLimit.getT5TempLimit();
                        // The limit name is compared to the same localized string again, this time
                        // to pick the upper or lower text shown in column 0. That means the colour
                        // and the text always agree.
                        if(nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))){//上限超限（或者是符合条件）
                            limitName=context.getString(R.string.nfc_export_limit_up);
                        }else{
                            limitName=context.getString(R.string.nfc_export_limit_low);
                        }
                        // Column 0 reads as the probe tag, a full-width colon, the limit text, two
                        // spaces, then the limit value.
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
                        // The count is joined to "" so it goes in as a text cell, like every other
                        // cell in this sheet.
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
                        // Only the T0 case breaks, and it is the end of the fall-through chain for
                        // every count from 1 to 6.
                        break;
                }
            }else{//未配置报警限值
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
            // This increment writes nothing, so one empty row separates the alarm table from what
            // follows.
            start++;//空一行
            //写入T0~T5首次超限情况
            if(nfcAlarmLimit.getLimitNum()>0 && Integer.parseInt(loggerStopData.getProtocolVersion())>=21){
                // The table header is written only if at least one of the six statuses is
                // non-zero. All six are checked whatever limitNum is.
                if(nfcAlarmLimit.getT5Status()!=0 || nfcAlarmLimit.getT4Status()!=0 || nfcAlarmLimit.getT3Status()!=0 ||nfcAlarmLimit.getT2Status()!=0 ||nfcAlarmLimit.getT1Status()!=0 ||nfcAlarmLimit.getT0Status()!=0){
                    //写入标题
                    start++;//
                    // The first-overrun header fills only columns 0 to 2; its rows never write
                    // columns 3 to 6.
                    Label labelOriDetails = new Label(0, start, context.getString(R.string.logger_export_alarm_zone), arial14formatLeft);//报警区域
                    sheet.addCell(labelOriDetails);
                    Label labelFirOverTime = new Label(1, start, context.getString(R.string.nfc_alarm_first_duration_file), arial14formatLeft);//首次超限时间
                    sheet.addCell(labelFirOverTime);
                    Label labelFirOverValue = new Label(2, start,context.getString(R.string.nfc_alarm_first_statics_file), arial14formatLeft);//首次超限值
                    sheet.addCell(labelFirOverValue);
                    sheet.setRowView(start, 450);//设置行高
                    // Shared by every case below. Each written row reassigns all three before use.
                    String tempLimit,alarmStrategy,limitName;
                    WritableCellFormat arial12formatLeft2;
                    // Same fall-through as the alarm table, but a probe gets a row only when its
                    // status is non-zero. start moves only for written rows, so skipped probes
                    // leave no gaps.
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
                                // Column 2 holds the first over-limit value followed by the data
                                // type in parentheses, as one text cell.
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
                            // This ends the first-overrun fall-through started by the case that
                            // matched limitNum.
                            break;
                    }
                }
            }
            //写入汇总标题
            start++;//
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
            // samplingCount is an int from the data object, written as text.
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
            // The start-time row uses the same resource as the alarm table's start-time column,
            // with a full-width colon added.
            Label labelStartTime = new Label(0, start, context.getString(R.string.content_logger_started)+"：", arial14formatLeft);//开始时间
            sheet.addCell(labelStartTime);
            Label labelStartTimeContent=new Label(1, start, loggerStopData.getStartTime(), arial14formatLeft);//开始时间内容
            sheet.addCell(labelStartTimeContent);
            // The earlier blank-label variable is reused for this row's columns 2 to 4
            // placeholder; that label was already added, so reassigning it does not change the
            // earlier row.
            labelSpace3 = new Label(2, start, "    ", arial14formatLeft);
            sheet.addCell(labelSpace3);
            sheet.mergeCells(2, start, 4, start);
            Label labelStopTime;
            // Work status 9 labels the cell as a stop time; any other value labels it as the last
            // sampling time. The value is getLastSamplingTime() either way.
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
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            //关闭已打开的流文件
            if (book != null) {
                try {
                    // This runs after either return. If close fails it is only printed, and the
                    // method still returns true when write() succeeded.
                    book.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
