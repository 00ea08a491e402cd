/*
 * Chart marker for NFC log data that shows the log time and one temperature reading for the
 * highlighted point on a line chart. refreshContent turns the entry's x value into an index in
 * dataList, picks the reading according to storageType, and writes the text into tvContent before
 * handing over to the parent marker. getOffset and getOffsetRight position the box relative to the
 * point.
 */
package com.torritro.f.ch.view.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.torritro.f.ch.R;
import com.torritro.f.ch.nfc.model.NfcDataDetail;

import java.util.List;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.components.IMarker;

public class MyMarkerViewNfc extends MarkerViewNew implements IMarker {

    private TextView tvContent;
    private List<NfcDataDetail> dataList;
    private String mUnit;
    private Context context;
    private MPPointF mOffset;
    /**
     * Label printed in place of the temperature label when storageType is 0.
     */
    private String dataType;
    /**
     * Zero selects the average reading; any other value selects the single temperature.
     */
    private int storageType;

    public MyMarkerViewNfc(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        tvContent = findViewById(R.id.tvContent);
    }

    public MyMarkerViewNfc(Context context, LineChart chart, int layoutResource, List<NfcDataDetail> mData, String mUnit
            , String dataType, int storageType) {
        super(context, layoutResource);
        this.context = context;
        tvContent = findViewById(R.id.tvContent);
        this.dataList = mData;
        this.mUnit = mUnit;
        this.dataType = dataType;
        this.storageType = storageType;
        setChartView(chart);
    }

    /**
     * Leaves dataType null and storageType 0, so the average branch is used, and does not call
     * setChartView.
     */
    public MyMarkerViewNfc(Context context, int layoutResource, List<NfcDataDetail> mData, String mUnit) {
        super(context, layoutResource);
        this.context = context;
        tvContent = findViewById(R.id.tvContent);
        this.dataList = mData;
        this.mUnit = mUnit;
    }

    @Override
    public MPPointF getOffset() {
        if(mOffset == null) {
            // Centred above the point, e.g. (-100, -80) for a 200 by 80 view; the first result is
            // kept.
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }

    @Override
    public MPPointF getOffsetRight() {
        // Right edge on the point, e.g. (-200, -80) for a 200 by 80 view; recomputed on each call.
        return new MPPointF(-getWidth(), -getHeight());
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // x = 5.2 reads entry 5; an index outside dataList keeps the earlier text.
        int i = (int) e.getX();
        if (i >= 0 && i < dataList.size()) {
            StringBuilder content = new StringBuilder();
            NfcDataDetail detail = dataList.get(i);
            String logTime = detail.getLogTime();
            // Drops the first five characters of times longer than five; shorter or empty times
            // stay as they are.
            if(!TextUtils.isEmpty(logTime) && logTime.length() > 5) {
                logTime = logTime.substring(5, logTime.length());
            }
            // Nonzero storageType uses the plain temperature with the logger_graph_temperature
            // label; zero uses the average with the dataType label.
            if(storageType != 0) {
                double temperature = detail.getTemperature();

                // Readings at or below -100.0 are shown as "NC" plus the unit: -100.0 gives "NC",
                // while -99.5 prints the number.
                if (temperature <= -100.0) {
                    content.append(logTime);
                    content.append("\n");
                    // 温度
                    content.append(context.getString(R.string.logger_graph_temperature));
                    content.append(": ");
                    content.append("NC");
                    content.append(mUnit);
                } else {
                    content.append(logTime);
                    content.append("\n");
                    // 温度
                    content.append(context.getString(R.string.logger_graph_temperature));
                    content.append(": ");
                    content.append(temperature);
                    content.append(mUnit);
                }
            }
            else {
                double maxTemperature = detail.getMaxTemperature();
                double minTemperature = detail.getMinTemperature();
                double avgTemperature = detail.getAvgTemperature();

                // Same -100 cut-off as above, applied to the average.
                if(avgTemperature <= -100 ) {
                    content.append(logTime);
                    content.append("\n");
                    // 温度
                    content.append(dataType);
                    content.append(": ");
                    content.append("NC");
                    content.append(mUnit);
                }
                else {
                    content.append(logTime);
                    content.append("\n");
                    // 温度
                    content.append(dataType);
                    content.append(": ");
                    content.append(avgTemperature);
                    content.append(mUnit);
                }
            }
            tvContent.setText(content.toString());
        }
        // Runs even when no text was set.
        super.refreshContent(e, highlight);
    }
}
