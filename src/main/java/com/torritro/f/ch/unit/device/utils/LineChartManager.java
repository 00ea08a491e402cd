/*
 * Configures an MPAndroidChart LineChart to plot probe readings against the records in dataList,
 * and builds its line data sets, limit lines and axis ranges. The constructor keeps the chart's
 * three axes, and every later setter styles those same axis objects. Each showLineChart call first
 * runs initLineChart to restyle the chart, then turns float lists into entries whose x value is
 * the list index. The x formatter and the marker both read dataList, so x index i is labelled with
 * the time of dataList.get(i).
 */
package com.torritro.f.ch.unit.device.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

/**
 * 曲线图管理类
 *
 */
public class LineChartManager {
    private static final String TAG = "LineChartManager";
    private LineChart lineChart;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;
    private Context context;
    /**
     * Both lists are held by reference, so callers that change them later change what the marker
     * shows and which labels the x axis prints.
     */
    private List<ProbeBean> probes;
    private List<DeviceDataBean> dataList;

    public LineChartManager(Context context, LineChart chart, List<ProbeBean> probes, List<DeviceDataBean> dataList) {
        this.context = context;
        this.lineChart = chart;
        // The axes are the chart's own objects, fetched once, so changes made through these fields
        // take effect on the chart at its next redraw.
        this.leftAxis = lineChart.getAxisLeft();
        this.rightAxis = lineChart.getAxisRight();
        this.xAxis = lineChart.getXAxis();
        this.probes = probes;
        this.dataList = dataList;
    }

    /** Marker showing the probes' values at a point of {@code dataList}. */
    protected LineChartMarkerView createMarkerView(Context context, LineChart lineChart, List<ProbeBean> probes) {
        // Passes the same dataList that timeLabel reads, so the marker and the x label at an index
        // describe the same record.
        return new LineChartMarkerView(context, lineChart, R.layout.layout_custom_marker_view, dataList, probes);
    }

    /** The x axis label of a position. */
    protected String timeLabel(int position) {
        // Chart x values are list indices, so a position outside dataList, such as a padded axis
        // edge at -1 or at size(), gets an empty label instead of throwing.
        if (position >= 0 && position < dataList.size()) {
            String time = DateUtils.formatDate1(dataList.get(position).getCreateTime().time, "MM-dd HH:mm");
            return time;
        } else {
            return "";
        }
    }

    /**
     * 初始化曲线的样式等
     */
    private void initLineChart() {
        // The font is loaded from the app assets on every call, and it is used by both the x and
        // the left axis labels.
        Typeface mTf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

        if (lineChart == null) {
            return;
        }

        //自定义MarkerView显示曲线上的点值
        LineChartMarkerView mv = createMarkerView(context, lineChart, probes);
        lineChart.setMarkerView(mv);

        lineChart.setDrawBorders(true);// 是否绘制边框
        //设置边框颜色
        lineChart.setBorderColor(Color.LTGRAY);
        lineChart.setDrawGridBackground(true);// 决定是否绘制背景网格
        // The alpha byte is 00, so the grid background is fully transparent even though drawing it
        // is enabled.
        int colorBackground = 0x00FFEEEE;//网格背景颜色
        lineChart.setGridBackgroundColor(colorBackground);
        // 线性动画
        lineChart.animateY(1000, Easing.EasingOption.Linear);
        lineChart.animateX(1000, Easing.EasingOption.Linear);

        lineChart.setContentDescription("Chart Data Content");
        lineChart.setNoDataText("No data");

        lineChart.invalidate();

        // 启用触摸
        lineChart.setTouchEnabled(true);

        // 是否可以拖动
        lineChart.setDragEnabled(true);

        // 是否可以缩放
        lineChart.setScaleEnabled(true);

        // 是否可以双指缩放
        lineChart.setPinchZoom(false);

        // This is the Android View enabled flag; the chart's own touch, drag and highlight flags
        // are set separately around it.
        lineChart.setEnabled(false);
        // 是否允许拖拽时每次突出一个点
        lineChart.setHighlightPerDragEnabled(true);
        // 点击后是否突出显示点
        lineChart.setHighlightPerTapEnabled(true);

        // 图例设置
        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setFormSize(10f);
        l.setFormLineWidth(5f);
        l.setTextSize(11f);
        l.setWordWrapEnabled(true);
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        l.setDrawInside(false);

        // x轴设置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置在底部显示X轴数值

        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setXOffset(5f);

        xAxis.setTextColor(Color.BLACK);

        xAxis.setGridColor(Color.BLACK);
        // With force set to false, four is only a target and the chart may pick a nearby count
        // that gives even steps.
        xAxis.setLabelCount(4, false);
        xAxis.setGranularityEnabled(true);
        // A granularity of 1 keeps the label interval at one or more whole units, so labels fall
        // on record indices and no time is printed twice for one point.
        xAxis.setGranularity(1f);

        // x轴标签显示对应数据的时间
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates, so a value such as 2.7 is labelled with record 2.
                int position = (int) value;
                return timeLabel(position);
            }
        });

        // 右侧y轴设置
        rightAxis.setEnabled(true);

        rightAxis.setDrawAxisLine(true);

        rightAxis.setDrawGridLines(false);

        // Colour 0 is fully transparent, so the right axis keeps its line and reserved width but
        // shows no readable labels.
        rightAxis.setTextColor(0);

        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setXOffset(10f);

        // 左侧y轴设置
        leftAxis.setTypeface(mTf);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setGridColor(Color.BLACK);
        leftAxis.setXOffset(10f);
    }

    /**
     * 初始化折线的样式等
     *
     * @param lineDataSet    折线数据集
     * @param color          折线颜色
     * @param needDrawFilled 未使用
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, boolean needDrawFilled) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setDrawValues(false);

        // A line between two or more points is visible without dots, but a single entry draws no
        // segment, so circles are turned on only when there is at most one point.
        if (lineDataSet.getEntryCount() > 1) {
            lineDataSet.setDrawCircleHole(false);
            lineDataSet.setValueTextSize(9f);
            lineDataSet.setDrawCircles(false);
        } else {
            lineDataSet.setDrawCircleHole(true);
            lineDataSet.setValueTextSize(9f);
            lineDataSet.setDrawCircles(true);
        }

        lineDataSet.setFormSize(15f);

        lineDataSet.setMode(LineDataSet.Mode.LINEAR);//直线模式
    }

    /**
     * 曲线描述相关设置
     *
     * @param str
     */
    public void setDescription(String str) {
        Description d = new Description();
        d.setText(str);
        // Each call installs a new Description, which replaces any earlier text.
        lineChart.setDescription(d);
        lineChart.invalidate();
    }

    // 设置高限制线
    public void setHightLimitLine(float high, String name, int color) {
        if (name == null) {
            name = "高限制线";
        }
        // Lines are added without removing old ones, so repeated calls stack lines; setUpLimits
        // later clears them all.
        LimitLine hunormal = new LimitLine(high, name);
        hunormal.setLineWidth(2f);
        hunormal.setTextSize(10f);
        hunormal.setLineColor(color);
        hunormal.setTextColor(color);
        leftAxis.addLimitLine(hunormal);
        lineChart.invalidate();
    }

    // 设置低限制线
    public void setLowLimitLine(int low, String name) {
        if (name == null) {
            name = "低限制线";
        }
        // Unlike the high line, this keeps the default line colour and uses a thicker 4-pixel
        // stroke.
        LimitLine lunormal = new LimitLine(low, name);
        lunormal.setLineWidth(4f);
        lunormal.setTextSize(10f);
        leftAxis.addLimitLine(lunormal);
        lineChart.invalidate();
    }

    // 设置上下限线
    public void setUpLimits(String highLimit, String lowLimit, String high, String low, LineData mLineData, LineChart mLineChart) {
        // This local leftAxis shadows the field and comes from the chart passed in, which
        // showLineChart makes the managed chart.
        AxisBase leftAxis = mLineChart.getAxisLeft();//获取左侧Y坐标轴
        // All limit lines are cleared first, including those added by setHightLimitLine or
        // setLowLimitLine, so only the probe limits remain.
        leftAxis.removeAllLimitLines();
        float mMaxValue = mLineData.getYMax(); //获取所有集合中的最大值
        float mMinValue = mLineData.getYMin(); //获取所有集合中的最小值

        if (!TextUtils.isEmpty(highLimit)) {
            // Float.valueOf throws NumberFormatException for text that is not a number; an empty
            // or null string skips this block instead.
            float highLimitValue = Float.valueOf(highLimit);
            // A limit of 999999 or more draws no line, and the top is then set from the data
            // alone.
            if (highLimitValue < 999999) {
                LimitLine mHigh = new LimitLine(highLimitValue, high);
                mHigh.setLineWidth(2f);
                mHigh.enableDashedLine(20f, 15f, 0f);
                mHigh.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);//标签位置
                mHigh.setLineColor(context.getResources().getColor(R.color.red));
                mHigh.setTextSize(6f);
                leftAxis.addLimitLine(mHigh);
                // The top sits 10 above whichever is higher; with data max 30 and limit 25 it is
                // 40, and with limit 50 it is 60, so both the data and the line stay in view.
                float highTop = mMaxValue > highLimitValue ? mMaxValue + 10f : highLimitValue + 10f;
                leftAxis.setAxisMaximum(highTop);
            }
            else{
                float highTop = mMaxValue + 10f;
                leftAxis.setAxisMaximum(highTop);
            }
        }
        if (!TextUtils.isEmpty(lowLimit)) {
            float lowLimitValue = Float.valueOf(lowLimit);
            // A limit of -999999 or less draws no line, and the bottom is then set from the data
            // alone.
            if (lowLimitValue > -999999) {
                LimitLine mlow = new LimitLine(lowLimitValue, low);
                mlow.setLineWidth(2f);
                mlow.enableDashedLine(20f, 15f, 0f);
                mlow.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);//标签位置
                mlow.setLineColor(context.getResources().getColor(R.color.mediumblue));
                mlow.setTextSize(6f);
                leftAxis.addLimitLine(mlow);
                // Mirrors the top: with data min 5 and limit 8 the bottom is -5, and with limit 0
                // it is -10.
                float lowBottom = mMinValue < lowLimitValue ? mMinValue - 10f : lowLimitValue - 10f;
                leftAxis.setAxisMinimum(lowBottom);
            }else{
                float lowBottom =mMinValue - 10f;
                leftAxis.setAxisMinimum(lowBottom);
            }
        }

    }

    public void setXAxis(float xMax, float xMin, int label) {
        xAxis.setAxisMaximum(xMax);//设置轴的最大值
        xAxis.setAxisMinimum(xMin);//设置轴的最小值
        // Forcing the count spaces exactly label labels evenly from xMin to xMax, even when that
        // puts them between record indices.
        xAxis.setLabelCount(label, true);
        lineChart.invalidate();
    }

    /**
     * 设置Y轴值
     */
    public void setYAxis(float max, float min, int label) {
        // Equal max and min are still applied; only an inverted range is ignored, and it leaves
        // both axes unchanged.
        if (max < min) {
            return;
        }

        leftAxis.setAxisMaximum(max);//设置y轴的最大值
        leftAxis.setAxisMinimum(min);//设置y轴的最小值
        leftAxis.setLabelCount(label, false);

        rightAxis.setAxisMaximum(max);//设置y轴的最大值
        rightAxis.setAxisMinimum(min);//设置y轴的最小值
        rightAxis.setLabelCount(label, false);
        lineChart.invalidate();
    }

    /**
     * 显示曲线
     *
     * @param dataList
     */
    public void showLineChart(List<Float> dataList, ProbeBean probeBean, int color) {
        initLineChart();
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            values.add(new Entry(i, dataList.get(i)));
        }
        // The probe name becomes the legend label for the single line.
        LineDataSet lineDataSet = new LineDataSet(values, probeBean.getName());
        initLineDataSet(lineDataSet, color, true);
        ArrayList<ILineDataSet> lines = new ArrayList<>();
        lines.add(lineDataSet);
        LineData lineData = new LineData(lines);
        String highLimit = probeBean.getUpperLimit();
        String lowLimit = probeBean.getLowerLimit();
        // The limit strings are also used as the label text of their own lines, so a line at 25 is
        // captioned "25".
        setUpLimits(highLimit, lowLimit, highLimit, lowLimit, lineData, lineChart);
        // setUpLimits runs before setData, but it reads its y extremes from lineData directly, so
        // it does not depend on the chart already holding data.
        lineChart.setData(lineData);
        // 设置x轴最小可见范围
        lineChart.setVisibleXRangeMinimum(4);
        lineChart.invalidate();
    }

    /**
     * 显示曲线
     *
     * @param dataList  数据集合
     * @param nameList  曲线名称
     * @param colourArr 曲线颜色
     */
    public void showLineChart(List<List<Float>> dataList, List<String> nameList, List<Integer> colourArr) {
        initLineChart();
        ArrayList<ILineDataSet> lines = new ArrayList<>(); // 用来存放所有曲线的集合
        for (int i = 0; i < dataList.size(); i++) {
            ArrayList<Entry> values = new ArrayList<>();
            // Every series starts at x 0, so series of different lengths align at their first
            // point and share the dataList time labels.
            for (int j = 0; j < dataList.get(i).size(); j++) {
                values.add(new Entry(j, dataList.get(i).get(j)));
            }
            // nameList and colourArr must have at least as many items as dataList, or get(i)
            // throws IndexOutOfBoundsException.
            LineDataSet lineDataSet = new LineDataSet(values, nameList.get(i));
            initLineDataSet(lineDataSet, colourArr.get(i), false);
            lines.add(lineDataSet);
        }
        LineData lineData = new LineData(lines);
        // Limit lines and y bounds are not reset here, so values from earlier setUpLimits,
        // setYAxis or limit-line calls still apply.
        lineChart.setData(lineData);

        // 设置x轴最小可见范围
        lineChart.setVisibleXRangeMinimum(4);
        lineChart.invalidate();
    }

}
