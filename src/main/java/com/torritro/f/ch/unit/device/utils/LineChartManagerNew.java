package com.torritro.f.ch.unit.device.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.ProbeBean;

import java.util.List;

/**
 * 曲线图管理类 for the chart arrays of getListForChart (LineChartManager for rows of data instead of data records):
 * x is the index into timeArray, the marker reads the probes' rows of dataRows.
 */
public class LineChartManagerNew extends LineChartManager {
    private final List<List<String>> dataRows;
    private final List<String> timeArray;

    public LineChartManagerNew(Context context, LineChart chart, List<ProbeBean> probes, List<List<String>> dataRows,
            List<String> timeArray) {
        super(context, chart, probes, null);
        this.dataRows = dataRows;
        this.timeArray = timeArray;
    }

    @Override
    protected LineChartMarkerView createMarkerView(Context context, LineChart lineChart, List<ProbeBean> probes) {
        return new LineChartMarkerView(context, lineChart, R.layout.layout_custom_marker_view, probes, dataRows, timeArray);
    }

    @Override
    protected String timeLabel(int position) {
        // Times come as "yyyy-MM-dd HH:mm:ss"; the label is "MM-dd HH:mm".
        if (position >= 0 && position < timeArray.size()) {
            String time = timeArray.get(position);
            return time.length() >= 16 ? time.substring(5, 16) : time;
        }
        return "";
    }

    /**
     * 显示曲线 (one probe, with its limit lines)
     */
    public void showLineChartNew(List<Float> dataList, ProbeBean probeBean, int color) {
        showLineChart(dataList, probeBean, color);
    }

    /**
     * 显示曲线 (several probes)
     */
    public void showLineChartNew(List<List<Float>> dataList, List<String> nameList, List<Integer> colourArr) {
        showLineChart(dataList, nameList, colourArr);
    }
}
