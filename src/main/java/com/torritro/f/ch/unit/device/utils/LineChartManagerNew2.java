/*
 * Draws probe series on an MPAndroidChart LineChart. Each public show method first runs
 * initLineChart, which restyles the chart and installs an x-axis formatter that turns an x value
 * into a label through timeLabel. It then builds one LineDataSet per series from entries and
 * initLineDataSet, replaces the chart's data and redraws. The times list is read each time labels
 * are drawn, so it must stay index-aligned with the series passed to the show methods.
 */
package com.torritro.f.ch.unit.device.utils;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of new-platform probe readings (the chart tab). Point i of every series is taken at
 * times.get(i), which labels the x axis; a missing reading is NaN and leaves a gap. Built like the
 * old platform's LineChartManager, which reads old-platform records instead.
 */
public class LineChartManagerNew2 {
    private final Context context;
    private final LineChart lineChart;
    private final List<DeviceDataChartResponse.DataBean> probes;
    private final List<List<String>> values;
    /**
     * Kept as the caller's list rather than a copy, so later changes to that list change the axis
     * labels too.
     */
    private final List<String> times;

    public LineChartManagerNew2(Context context, LineChart chart, List<DeviceDataChartResponse.DataBean> probes,
                                List<List<String>> values, List<String> times) {
        this.context = context;
        this.lineChart = chart;
        this.probes = probes;
        this.values = values;
        this.times = times;
    }

    /**
     * Runs at the start of every show call, so each call resets the styling and installs a fresh
     * formatter. With pinch zoom off, x and y can be scaled separately.
     */
    private void initLineChart() {
        lineChart.setDrawBorders(true);
        lineChart.setBorderColor(Color.LTGRAY);
        lineChart.setDrawGridBackground(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setHighlightPerTapEnabled(true);

        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setWordWrapEnabled(true);
        legend.setDrawInside(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A step of 1 keeps labels on whole x values, which are the indices into times. Without
        // it, fractional positions would be cast down and repeat a label.
        xAxis.setGranularity(1f);
        // Aims at about four labels without forcing exactly four.
        xAxis.setLabelCount(4, false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates, so an x of 2.7 reads times.get(2).
                return timeLabel((int) value);
            }
        });

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        lineChart.getAxisLeft().setDrawGridLines(true);
    }

    /** "MM-dd HH:mm" of the i-th time ("yyyy-MM-dd HH:mm:ss"), or "" outside the range. */
    String timeLabel(int index) {
        // A null list, a null entry or an index outside the list gives an empty label instead of
        // failing.
        if (times == null || index < 0 || index >= times.size()) return "";
        String time = times.get(index);
        if (time == null) return "";
        // Characters 5 to 15 keep month through minutes and drop the year and seconds. A string
        // shorter than 16 is shown whole.
        return time.length() >= 16 ? time.substring(5, 16) : time;
    }

    /**
     * Null and NaN values get no entry, but the others keep their list index as x. So [1.0, NaN,
     * 3.0] gives points at x 0 and x 2, and x still matches times.
     */
    private static List<Entry> entries(List<Float> data) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Float v = data.get(i);
            if (v != null && !v.isNaN()) entries.add(new Entry(i, v));
        }
        return entries;
    }

    private static void initLineDataSet(LineDataSet set, int color) {
        set.setColor(color);
        set.setCircleColor(color);
        set.setLineWidth(1.5f);
        set.setCircleRadius(2f);
        // Circles are drawn only when the set has at most one entry, since a lone point draws no
        // line. This needs the entries already in the set, which is why it follows the set's
        // construction.
        set.setDrawCircles(set.getEntryCount() <= 1);
        set.setDrawValues(false);
        set.setMode(LineDataSet.Mode.LINEAR);
    }

    /** One probe's series, named after the probe and its unit. */
    public void showLineChartNew2(List<Float> data, DeviceDataChartResponse.DataBean probe, int color) {
        initLineChart();
        // A null unit becomes empty, so a probe named T1 with no unit is labelled "T1()".
        String unit = probe.getUnitCode() == null ? "" : probe.getUnitCode();
        LineDataSet set = new LineDataSet(entries(data), probe.getProbeName() + "(" + unit + ")");
        initLineDataSet(set, color);
        List<ILineDataSet> sets = new ArrayList<>();
        sets.add(set);
        lineChart.setData(new LineData(sets));
        // Zooming in cannot narrow the view below four x units.
        lineChart.setVisibleXRangeMinimum(4);
        lineChart.invalidate();
    }

    /** Several series: names.get(i) and colors.get(i) belong to data.get(i). */
    public void showLineChartNew(List<List<Float>> data, List<String> names, List<Integer> colors) {
        initLineChart();
        List<ILineDataSet> sets = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // A missing name defaults to an empty label and a missing colour to gray. For example,
            // three series with two colours draw the third in gray.
            LineDataSet set = new LineDataSet(entries(data.get(i)), i < names.size() ? names.get(i) : "");
            initLineDataSet(set, i < colors.size() ? colors.get(i) : Color.GRAY);
            sets.add(set);
        }
        // Replaces any earlier data. An empty data list leaves an empty chart.
        lineChart.setData(new LineData(sets));
        lineChart.setVisibleXRangeMinimum(4);
        lineChart.invalidate();
    }

    public void setDescription(String text) {
        // A new Description replaces the previous one, and invalidate redraws the chart with the
        // text.
        Description description = new Description();
        description.setText(text);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }
}
