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

import unnamed.AxisBase;
import unnamed.Description;
import unnamed.ILineDataSet;
import unnamed.Legend;
import unnamed.LineData;
import unnamed.LineDataSet;
import unnamed.XAxis;
import unnamed.YAxis;
import unnamed.z71;

public class ChartUtil {
    private static final String TAG = "ChartUtil";

    /**
     * 改变图标数据适配器
     */
    public static void setUpChartData(LineChart chart, LineData data) {
        if (data == null) {
            chart.setNoDataText("No data");
            return;
        }
        chart.setData(data);
        chart.V();
        chart.invalidate();
        chart.f(750);
    }

    /**
     * dataList and isShowLeftDetail go both to the marker view and to the axes. The x value of
     * each entry is used as an index into dataList.
     */
    public static void setUpChartView(Context context, LineChart mChart, String unit,
                                      final List<DataDetail> dataList,
                                      boolean isShowLeftDetail) {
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
        // This int has no alpha byte, so as an ARGB colour its alpha is 0, unlike the 0xFFEAEAEA
        // below.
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
        l.M(6f);
        l.setTextColor(Color.RED);
        l.setTypeface(mTf);
        l.g(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.M(true);
        xAxis.L(true);
        xAxis.k(5f);
        // With force set, exactly three evenly spaced labels are drawn whatever the number of
        // points.
        xAxis.setLabelCount(3, true);
        xAxis.O(true);
        xAxis.N(1f);
        xAxis.Z(true);

        // The x value, truncated to int, indexes dataList, and out-of-range indexes give "". Log
        // times longer than 5 characters lose their first 5, so "yyyy-MM-dd HH:mm" shows as "MM-dd
        // HH:mm". Shorter ones show whole, and null returns null.
        xAxis.setValueFormatter(new z71() {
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
        rightAxis.M(true);
        rightAxis.L(true);
        rightAxis.k(10f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(10, false);
        leftAxis.M(false);
        leftAxis.L(isShowLeftDetail);

        //不相同模式颜色不同
        boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
        if(darkModeStatus){
            xAxis.setTextColor(Color.WHITE);
            xAxis.P(Color.WHITE);

            leftAxis.setTextColor(Color.WHITE);
            leftAxis.P(Color.WHITE);

            rightAxis.setTextColor(Color.WHITE);
            rightAxis.P(Color.WHITE);
        }else{
            xAxis.setTextColor(Color.BLACK);
            xAxis.P(Color.BLACK);

            leftAxis.setTextColor(Color.BLACK);
            leftAxis.P(Color.BLACK);

            rightAxis.setTextColor(Color.BLACK);
            rightAxis.P(Color.BLACK);
        }
    }

    /**
     * Read-only variant: no marker, touch, drag or scale, and axis text is always black whatever
     * the dark mode flag says. dataList must be non-null because its size decides the label count.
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
        l.M(6f);
        l.setTextColor(Color.RED);
        l.setTypeface(mTf);
        l.g(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.M(true);
        xAxis.L(true);
        xAxis.k(5f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.P(Color.BLACK);
        // Three forced labels only when there are more than three points; otherwise the label
        // count is left as it was.
        if (dataList.size() > 3) {
            xAxis.setLabelCount(3, true);
        }

        xAxis.Z(true);

        // Same index-to-log-time rule as in setUpChartView: out of range gives "", and longer
        // times drop their first 5 characters.
        xAxis.setValueFormatter(new z71() {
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
        rightAxis.g(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(10, false);
        leftAxis.M(true);
        leftAxis.L(true);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.P(Color.BLACK);
    }

    public static void setUpLineDataSet(LineDataSet dataSet, int lineColor) {
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.X0(true);
        dataSet.h1(10f, 0f, 0f);
        dataSet.e1(10f, 0f, 0f);
        dataSet.T0(lineColor);
        dataSet.g1(1.5f);
        dataSet.E0(false);
        dataSet.j0(9f);
        dataSet.F(lineColor);
        if (dataSet.G0() > 1) {
            dataSet.m1(false);
            dataSet.n1(false);
        } else {
            dataSet.m1(true);
            dataSet.n1(true);
        }
        dataSet.k1(3f);
        dataSet.l1(0.2f);
    }

    /**
     * Fixed-colour variant of setUpLineDataSet: the opaque 0xFFFA8072 is passed to both U0 and F.
     */
    public static void setupLineDataSet(LineDataSet dataSet) {
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.X0(true);
        dataSet.U0(0xFFFA8072);
        dataSet.g1(1.5f);
        dataSet.E0(false);
        dataSet.j0(9f);
        dataSet.F(0xFFFA8072);
        dataSet.n1(false);
        dataSet.k1(3f);
        dataSet.m1(true);
        dataSet.l1(0.2f);
    }

    /**
     * Builds one data set (the outer loop runs once) with x = 0..count-1 and random y in [3, count
     * + 3). A count of 10 gives y in [3, 13), and a count of 0 yields an empty set.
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
            d.g1(2.5f);
            d.k1(4f);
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
        l.M(6f);
        l.setTextColor(Color.RED);
        l.setTypeface(mTf);
        l.g(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.M(true);
        xAxis.L(true);
        xAxis.k(5f);
        // Labels are forced to three only above three points, as in setUpChartViewNoMarkView.
        if (dataList.size() > 3) {
            xAxis.setLabelCount(3, true);
        }
        xAxis.O(true);
        xAxis.N(1f);
        xAxis.Z(true);

        xAxis.setValueFormatter(new z71() {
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

        // The right axis stays enabled, but its labels are drawn transparent, so they cannot be
        // seen.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.g(true);
        rightAxis.L(false);
        rightAxis.M(false);
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.k(10f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(10, false);
        leftAxis.M(true);
        leftAxis.L(true);
        leftAxis.G();

        // Only the x and left axes follow dark mode here; the right axis keeps its transparent
        // text.
        boolean b = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
        if(b){
            xAxis.setTextColor(Color.WHITE);
            xAxis.P(Color.WHITE);

            leftAxis.setTextColor(Color.WHITE);
            leftAxis.P(Color.WHITE);
        }else{
            xAxis.setTextColor(Color.BLACK);
            xAxis.P(Color.BLACK);

            leftAxis.setTextColor(Color.BLACK);
            leftAxis.P(Color.BLACK);
        }

    }
}
