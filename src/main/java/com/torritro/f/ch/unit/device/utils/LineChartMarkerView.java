/*
 * Builds the text of the bubble shown over a highlighted chart point. Each constructor fills one
 * data source and leaves the other null, and refreshContent picks the source from that: the record
 * list when it is set and covers the index, otherwise the time array. The two offsets put the
 * bubble above the point, either centred on it or ending at it.
 */
package com.torritro.f.ch.unit.device.utils;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.view.fragment.MarkerViewNew;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Marker of the device charts: the time of the highlighted point and, for each probe, "name:
 * value". The x value of an entry is its row index, either in a list of data records (time from
 * createTime, value of probe n from getProbeN()) or in the chart arrays of getListForChart (time
 * from timeArray, value of probe n from row n of dataRows).
 */
public class LineChartMarkerView extends MarkerViewNew {

    /**
     * The layout passed in needs a view with id tvContent, since refreshContent writes all marker
     * text there.
     */
    private final TextView tvContent;
    /**
     * Only the first constructor sets dataList, and only the second sets dataRows and timeArray.
     */
    private List<DeviceDataBean> dataList;
    private List<ProbeBean> probes;
    private List<List<String>> dataRows;
    private List<String> timeArray;

    public LineChartMarkerView(Context context, LineChart chart, int layoutResource, List<DeviceDataBean> dataList,
                               List<ProbeBean> probes) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
        this.dataList = dataList;
        this.probes = probes;
        setChartView(chart);
    }

    public LineChartMarkerView(Context context, LineChart chart, int layoutResource, List<ProbeBean> probes,
                               List<List<String>> dataRows, List<String> timeArray) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
        this.probes = probes;
        this.dataRows = dataRows;
        this.timeArray = timeArray;
        setChartView(chart);
    }

    @Override
    public MPPointF getOffset() {
        // Half the width left and the full height up puts the bubble's bottom centre on the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }

    @Override
    public MPPointF getOffsetRight() {
        // The full width left puts the bubble's right edge on the point.
        return new MPPointF(-getWidth(), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // x is the row index. The cast truncates, so a point at x 4.0 reads row 4.
        int i = (int) e.getX();
        StringBuilder content = new StringBuilder();
        // The record source wins when present and in range. If neither source covers i, the text
        // keeps whatever the previous point set.
        if (dataList != null && i >= 0 && i < dataList.size()) {
            DeviceDataBean data = dataList.get(i);
            // Each call builds its own formatter with the device locale. The time field is passed
            // to java.util.Date as milliseconds since the epoch.
            content.append(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new java.util.Date(data.getCreateTime().time)));
            // At most eight probes are listed because a record carries only probe1 to probe8. With
            // three probes, a record yields its time plus three lines for probe1 to probe3.
            for (int n = 0; probes != null && n < probes.size() && n < 8; n++) {
                content.append("\n").append(probes.get(n).getName()).append(": ").append(probeValue(data, n + 1));
            }
            tvContent.setText(content.toString());
        } else if (timeArray != null && i >= 0 && i < timeArray.size()) {
            content.append(timeArray.get(i));
            // Row n of dataRows holds probe n's values, so the loop stops at whichever of probes
            // and dataRows is shorter. A row with no column i shows an empty value.
            for (int n = 0; probes != null && n < probes.size() && n < dataRows.size(); n++) {
                List<String> row = dataRows.get(n);
                content.append("\n").append(probes.get(n).getName()).append(": ").append(i < row.size() ? row.get(i) : "");
            }
            tvContent.setText(content.toString());
        }
        super.refreshContent(e, highlight);
    }

    /**
     * Maps a 1-based probe number to its getter. Any number outside 1 to 7 falls to probe8, so
     * callers keep it at most 8, as the loop above does.
     */
    private static String probeValue(DeviceDataBean data, int number) {
        switch (number) {
            case 1: return data.getProbe1();
            case 2: return data.getProbe2();
            case 3: return data.getProbe3();
            case 4: return data.getProbe4();
            case 5: return data.getProbe5();
            case 6: return data.getProbe6();
            case 7: return data.getProbe7();
            default: return data.getProbe8();
        }
    }
}
