/*
 * Configures MPAndroidChart LineChart views and the line data sets drawn in them. The
 * setUpChartView variants set borders, the legend, touch behaviour and the axes. The x values are
 * indices into the supplied list, and an x-axis formatter turns each index into that item's log
 * time, so the list must line up with the chart entries. setUpLineDataSet reads the entry count,
 * so it must run after the entries are in place. setUpChartData then attaches the LineData and
 * redraws. Axis colors follow the app's dark mode in the two marker variants and stay black in the
 * variant without a marker.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.fragment.MyMarkerView;
import com.torritro.f.ch.view.fragment.MyMarkerViewNfc;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class ChartUtil {
    private static final String TAG = "ChartUtil";

    /**
     * 改变图标数据适配器
     */
    public static void setUpChartData(LineChart chart, LineData data) {
        // With null data the chart keeps whatever data it already had and only changes its
        // empty-state text.
        if (data == null) {
            chart.setNoDataText("No data");
            return;
        }
        chart.setData(data);
        // fitScreen resets any zoom or pan before the new data is redrawn and animated over 750 ms
        // along x.
        chart.fitScreen();
        chart.invalidate();
        chart.animateX(750);
    }

    /**
     * Interactive setup for DataDetail lists. A marker view shows point details on highlight, and
     * drag and scale are on while pinch zoom is off. isShowLeftDetail goes both to the marker and
     * to whether the left axis line is drawn.
     */
    public static void setUpChartView(Context context, LineChart mChart, String unit,
                                      final List<DataDetail> dataList,
                                      boolean isShowLeftDetail) {
        // The typeface is loaded from assets before the null check, so a missing asset fails even
        // when there is no chart.
        Typeface mTf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        if (mChart == null) {
            return;
        }
        final MyMarkerView mv = new MyMarkerView(context,
                mChart,
                R.layout.layout_custom_marker_view,
                dataList,
                unit, isShowLeftDetail);
        mChart.setMarkerView(mv);
        mChart.setDrawBorders(true);
        mChart.setBorderColor(Color.LTGRAY);
        mChart.setDrawGridBackground(true);
        mChart.setGridBackgroundColor(0xFFEEEE);
        // An empty description text hides the library's default chart description.
        Description it = new Description();
        it.setTextColor(0xFFEAEAEA);
        it.setText("");
        mChart.setContentDescription("Chart Data Content");
        mChart.setDescription(it);
        mChart.setNoDataText("No data");
        mChart.invalidate();

        //设置是否可以触摸
        mChart.setTouchEnabled(true);

        //是否可以拖拽
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setEnabled(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setHighlightPerTapEnabled(true);
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(6f);
        l.setTextColor(Color.RED);
        l.setTypeface(mTf);
        l.setEnabled(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setXOffset(5f);
        // Forces exactly three evenly spaced x labels. Granularity 1 keeps label positions on
        // whole indices.
        xAxis.setLabelCount(3, true);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(true);

        // Casts the axis value to an index and returns "" outside the list. Otherwise it drops the
        // first five characters of the log time, so "abcdefghij" shows as "fghij". An empty time
        // is shown as it is, and a null time is returned as null.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String format = "";
                if ((int) value < 0 || (int) value >= dataList.size()) {
                    return format;
                }
                String detail = dataList.get((int) value).getLogTime();
                format = detail;
                if (!TextUtils.isEmpty(detail) && detail.length() > 5) {
                    format = detail.substring(5, detail.length());
                }
                return format;
            }
        });

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTypeface(mTf);
        rightAxis.setLabelCount(10, false);
        rightAxis.setDrawGridLines(true);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setXOffset(10f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(10, false);
        leftAxis.setDrawGridLines(false);
        // The left axis line is drawn only when isShowLeftDetail is true. Its grid lines are
        // always off, and the grid comes from the right axis.
        leftAxis.setDrawAxisLine(isShowLeftDetail);

        //不相同模式颜色不同
        boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
        if(darkModeStatus){
            xAxis.setTextColor(Color.WHITE);
            xAxis.setGridColor(Color.WHITE);

            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setGridColor(Color.WHITE);

            rightAxis.setTextColor(Color.WHITE);
            rightAxis.setGridColor(Color.WHITE);
        }else{
            xAxis.setTextColor(Color.BLACK);
            xAxis.setGridColor(Color.BLACK);

            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setGridColor(Color.BLACK);

            rightAxis.setTextColor(Color.BLACK);
            rightAxis.setGridColor(Color.BLACK);
        }
    }

    /**
     * Static display variant with no marker view. Touch, drag and scale are all off, the right
     * axis is hidden, and the x and left axes are always black whatever the dark-mode setting.
     */
    public static void setUpChartViewNoMarkView(Context context, LineChart mChart, String unit,
                                                final List<DataDetail> dataList) {
        Typeface mTf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        if (mChart == null) {
            return;
        }

        mChart.setDrawBorders(true);
        mChart.setBorderColor(Color.LTGRAY);
        mChart.setDrawGridBackground(true);
        mChart.setGridBackgroundColor(0xFFEEEE);
        Description it = new Description();
        it.setTextColor(0xFFEAEAEA);
        it.setText("");
        mChart.setContentDescription("Chart Data Content");
        mChart.setDescription(it);
        mChart.setNoDataText("No data");
        mChart.invalidate();
        mChart.setTouchEnabled(false);

        //是否可以拖拽
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setEnabled(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(6f);
        l.setTextColor(Color.RED);
        l.setTypeface(mTf);
        l.setEnabled(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setXOffset(5f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(Color.BLACK);
        // With three or fewer entries the library's default label count is kept. Forcing three
        // labels there would place labels between whole indices.
        if (dataList.size() > 3) {
            xAxis.setLabelCount(3, true);
        }

        xAxis.setAvoidFirstLastClipping(true);

        // Same index-to-log-time mapping as the interactive variant: "" out of range, otherwise
        // the first five characters are dropped.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String format = "";
                if ((int) value < 0 || (int) value >= dataList.size()) {
                    return format;
                }
                String detail = dataList.get((int) value).getLogTime();
                format = detail;

                if (!TextUtils.isEmpty(detail) && detail.length() > 5) {
                    format = detail.substring(5, detail.length());
                }
                return format;
            }
        });

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(10, false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setGridColor(Color.BLACK);
    }

    /**
     * Styles a data set with the given color for both the line and the value text. Circles and
     * holes are drawn only when the set has zero or one entry, so a lone point stays visible; for
     * example, 1 entry shows circles and 2 entries don't.
     */
    public static void setUpLineDataSet(LineDataSet dataSet, int lineColor) {
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setHighlightEnabled(true);
        dataSet.enableDashedLine(10f, 0f, 0f);
        dataSet.enableDashedHighlightLine(10f, 0f, 0f);
        dataSet.setColor(lineColor);
        dataSet.setLineWidth(1.5f);
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(9f);
        dataSet.setValueTextColor(lineColor);
        // getEntryCount is read here, so the entries must be added before this call.
        if (dataSet.getEntryCount() > 1) {
            dataSet.setDrawCircleHole(false);
            dataSet.setDrawCircles(false);
        } else {
            dataSet.setDrawCircleHole(true);
            dataSet.setDrawCircles(true);
        }
        dataSet.setCircleRadius(3f);
        dataSet.setCubicIntensity(0.2f);
    }

    /**
     * Styling with a fixed color for both line and value text. Circles are always off, so the hole
     * setting has no visible effect.
     */
    public static void setupLineDataSet(LineDataSet dataSet) {
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setHighlightEnabled(true);
        dataSet.setColors(0xFFFA8072);
        dataSet.setLineWidth(1.5f);
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(9f);
        dataSet.setValueTextColor(0xFFFA8072);
        dataSet.setDrawCircles(false);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawCircleHole(true);
        dataSet.setCubicIntensity(0.2f);
    }

    /**
     * Builds one data set, labelled "DataSet 1", of random sample points. Entry i has x = i and y
     * in [3, count + 3); for count 10, y falls between 3 and 13. range does not affect the values.
     */
    public LineData getLineData(int count, float range) {
        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        for (int z = 0; z < 1; z++) {
            ArrayList<Entry> values = new ArrayList<Entry>();
            for (int i = 0; i < count; i++) {
                float val = (float) (Math.random() * count + 3.0);
                values.add(new Entry(i, val));
            }
            LineDataSet d = new LineDataSet(values, "DataSet " + (z + 1));
            d.setLineWidth(2.5f);
            d.setCircleRadius(4f);
            sets.add(d);
        }
        LineData lineData = new LineData(sets);
        return lineData;
    }


    /**
     * 改变图表样式
     *
     * @param context 上下文
     * @param mChart  图表
     * @param unit    数据单位
     * @param markerType  Marker展示类型
     */
    public static void setUpChartView(Context context, LineChart mChart,
                                      String unit, final List<NfcDataDetail> dataList, String start, int markerType) {
        // NFC variant of the interactive setup. The marker also receives start and markerType.
        // Three labels are forced only for more than three entries, and the left axis limit lines
        // are cleared on every call so repeated setup does not stack them.
        Typeface mTf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        if (mChart == null) {
            return;
        }
        //标词图，展示数据的视图
        final MyMarkerViewNfc mv = new MyMarkerViewNfc(context, mChart,
                R.layout.layout_custom_marker_view, dataList, unit, start, markerType);
        mChart.setMarkerView(mv);

        mChart.setDrawBorders(true);
        mChart.setBorderColor(Color.LTGRAY);
        mChart.setDrawGridBackground(true);
        //设置网格背景颜色
        mChart.setGridBackgroundColor(0xFFEEEE);
        Description it = new Description();
        it.setTextColor(0xFFEAEAEA);
        it.setText("");
        mChart.setContentDescription("Chart Data Content");
        mChart.setDescription(it);
        mChart.setNoDataText("No data");
        mChart.invalidate();

        //设置是否可以触摸
        mChart.setTouchEnabled(true);

        //是否可以拖拽
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setEnabled(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(6f);
        l.setTextColor(Color.RED);
        l.setTypeface(mTf);
        l.setEnabled(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setXOffset(5f);
        if (dataList.size() > 3) {
            xAxis.setLabelCount(3, true);
        }
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String format = "";
                // Same mapping as the other formatters, applied to the NFC list's log times.
                if ((int) value < 0 || (int) value >= dataList.size()) {
                    return format;
                }
                String detail = dataList.get((int) value).getLogTime();
                format = detail;
                if (!TextUtils.isEmpty(detail) && detail.length() > 5) {
                    format = detail.substring(5, detail.length());
                }
                return format;
            }
        });

        YAxis rightAxis = mChart.getAxisRight();
        // The right axis stays enabled with labels outside the chart, but draws no line or grid
        // and has transparent text. It only reserves label space and is not recolored for dark
        // mode below.
        rightAxis.setEnabled(true);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setXOffset(10f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(10, false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.removeAllLimitLines();

        // Dark mode makes the x and left axis text and grid lines white; otherwise they are black.
        boolean b = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
        if(b){
            xAxis.setTextColor(Color.WHITE);
            xAxis.setGridColor(Color.WHITE);

            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setGridColor(Color.WHITE);
        }else{
            xAxis.setTextColor(Color.BLACK);
            xAxis.setGridColor(Color.BLACK);

            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setGridColor(Color.BLACK);
        }

    }
}
