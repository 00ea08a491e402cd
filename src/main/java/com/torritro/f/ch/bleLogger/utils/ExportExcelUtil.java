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

/**
 * Holds what an Excel export of logger data needs (the stop record, log rows, chart images and
 * target file) plus one font and cell-format pair per text style used in the sheet.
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
     * Not set by the constructor, so it stays null unless assigned elsewhere in the class.
     */
    private String limit;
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
     */
    private File file;
    /**
     * 日志显示集合
     */
    private List<DataDetail> logDataList;
    /**
     * NFC日志显示集合
     */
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
     */
    private List<TempData> dataList = new ArrayList<>();

    private List<DeviceDataBean> iotDataList = new ArrayList<>();

    private List<ProbeBean> probeVoList = new ArrayList<ProbeBean>();

    //    报告标题字体
    public jxl.write.WritableFont arial18fontCenter = null;
    /**
     * Every public font and format below stays null until format() builds it, so format() must run
     * before any cell is written with one of them.
     */
    public jxl.write.WritableCellFormat arial18formatCenter = null;

    //    标题字体——水平居右
    public WritableFont arial16fontRight = null;
    public WritableCellFormat arial16formatRight = null;

    //    标题左字段
    public WritableFont arial16fontLeft = null;
    public WritableCellFormat arial16formatLeft = null;

    //    主体内容
    public jxl.write.WritableFont arial14fontLeft = null;
    public WritableCellFormat arial14formatLeft = null;

    //    主体内容标记
    public jxl.write.WritableFont arial14fontLeftMark = null;
    public WritableCellFormat arial14formatLeftMark = null;

    //    信息字体设置——水平居中加粗
    public jxl.write.WritableFont arial12fontCenterBlod = null;
    public jxl.write.WritableCellFormat arial12formatCenterBlod = null;

    //    信息字体设置——水平居中
    public jxl.write.WritableFont arial12fontCenter = null;
    public jxl.write.WritableCellFormat arial12formatCenter = null;

    //    信息字体设置——水平居中，文字为红色
    public jxl.write.WritableFont arial12fontCenterRed = null;
    public jxl.write.WritableCellFormat arial12formatCenterRed = null;

    //    信息字体设置——水平居中，文字为蓝色
    public jxl.write.WritableFont arial12fontCenterBlue = null;
    public jxl.write.WritableCellFormat arial12formatCenterBlue = null;

    //    信息字体设置——水平居中，文字为绿色
    public jxl.write.WritableFont arial12fontCenterMark = null;
    public jxl.write.WritableCellFormat arial12formatCenterMark = null;

    //    信息字体设置——水平居中，文字为灰色
    public jxl.write.WritableFont arial12fontCenterGray = null;
    public jxl.write.WritableCellFormat arial12formatCenterGray = null;

    //    说明字体设置——水平居左
    public jxl.write.WritableFont arial12fontLeft = null;
    public jxl.write.WritableCellFormat arial12formatLeft = null;

    //    说明字体设置——水平居左，文字为红色
    public jxl.write.WritableFont arial12fontLeftRed = null;
    public jxl.write.WritableCellFormat arial12formatLeftRed = null;

    //    说明字体设置——水平居左，文字为蓝色
    public jxl.write.WritableFont arial12fontLeftBlue = null;
    public jxl.write.WritableCellFormat arial12formatLeftBlue = null;

    /**
     * Stores the given references directly without null checks or copies, so later changes to
     * logDataList by the caller show up in the export. The device fields, nfcAlarmLimit, image and
     * the lists declared with initial values are left untouched here.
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
     * Builds every font and cell-format pair in a fixed order. Each WritableCellFormat is created
     * from its font after the colour is set, so the colour is in place when the format picks the
     * font up.
     */
    private void format() {
        // One try covers all styles: if any setter throws WriteException, the styles built before
        // it stay set and every later one stays null. The error is only printed, so callers get no
        // signal and must not assume every field is non-null.
        try {

//            标题字体设置
            arial18fontCenter = new WritableFont(WritableFont.ARIAL, 18);
            arial18fontCenter.setColour(jxl.format.Colour.BLACK);
            arial18formatCenter = new WritableCellFormat(arial18fontCenter);
            arial18formatCenter.setAlignment(jxl.format.Alignment.CENTRE);//水平居中对齐
            // Every format gets a thin border on all four sides, so cells written with any style
            // line up as one grid.
            arial18formatCenter.setBorder(Border.ALL, jxl.format.BorderLineStyle.THIN);

//            标题字体设置——水平居右
            arial16fontRight = new WritableFont(WritableFont.ARIAL, 16);
            arial16fontRight.setColour(jxl.format.Colour.BLACK);
            arial16formatRight = new WritableCellFormat(arial16fontRight);
            // Right-aligned 16-point style for the header values that sit opposite the
            // left-aligned 16-point field labels.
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
            // Green is the "Mark" colour throughout, here at 14 point and below at 12 point.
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
            // The bold weight comes from the font, so this format differs from arial12formatCenter
            // only in weight.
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
            // GRAY_25 is jxl's light grey, used for the muted centred text.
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
            // Swallowing the exception lets construction continue with whatever styles were built
            // so far.
            e.printStackTrace();
        }
    }
}
