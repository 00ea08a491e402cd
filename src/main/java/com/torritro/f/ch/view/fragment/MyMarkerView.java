/*
 * Chart marker that shows the log time and temperature, and optionally humidity, for the point
 * highlighted on a line chart. refreshContent maps the entry's x value to an index in dataList,
 * builds the text and writes it into tvContent before handing control to the parent marker.
 * getOffset and getOffsetRight place the box relative to the touched point. refreshContent reads
 * dataList, which only the constructors taking a list fill.
 */
package com.torritro.f.ch.view.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;

import java.util.List;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.components.IMarker;

public class MyMarkerView extends MarkerViewNew implements IMarker {

    private TextView tvContent;
    private List<DataDetail> dataList;
    private String mUnit;
    private Context context;
    /**
     * When true, a second line with humidity in %RH follows the temperature.
     */
    private boolean hum = false;
    /**
     * Cached offset, created on the first getOffset call.
     */
    private MPPointF mOffset;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        tvContent = findViewById(R.id.tvContent);

    }
    public MyMarkerView(Context context, LineChart chart, int layoutResource, List<DataDetail> mData, String mUnit) {
        super(context, layoutResource);
        this.context = context;
        tvContent = (TextView) findViewById(R.id.tvContent);
        this.dataList = mData;
        this.mUnit = mUnit;
        setChartView(chart);
    }

    public MyMarkerView(Context context, LineChart chart, int layoutResource, List<DataDetail> mData, String mUnit, boolean hum) {
        super(context, layoutResource);
        this.context = context;
        tvContent = (TextView) findViewById(R.id.tvContent);
        this.dataList = mData;
        this.mUnit = mUnit;
        this.hum = hum;
        setChartView(chart);
    }

    /**
     * Unlike the chart constructors, this one does not call setChartView.
     */
    public MyMarkerView(Context context, int layoutResource, List<DataDetail> mData, String mUnit) {
        super(context, layoutResource);
        this.context = context;
        tvContent = (TextView) findViewById(R.id.tvContent);
        this.dataList = mData;
        this.mUnit = mUnit;
    }

    @Override
    public MPPointF getOffset() {
        if(mOffset == null) {
            // Centres the marker horizontally above the point: a 200 by 80 pixel view gives (-100,
            // -80). Because it is cached, the size seen at the first call is kept afterwards.
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }

    @Override
    public MPPointF getOffsetRight() {
        // Puts the marker's right edge on the point, e.g. (-200, -80) for a 200 by 80 view; a new
        // object is built on each call.
        return new MPPointF(-getWidth(), -getHeight());
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The x value is truncated to an index, so x = 3.7 reads entry 3; an index outside
        // dataList leaves the previous text in place.
        int i = (int) e.getX();
        if (i >= 0 && i < dataList.size()) {
            StringBuilder content = new StringBuilder();
            DataDetail detail = dataList.get(i);
            String logTime = detail.getLogTime();
            // Times longer than five characters lose their first five; shorter or empty times are
            // shown unchanged.
            if(!TextUtils.isEmpty(logTime) && logTime.length() > 5) {
                logTime = logTime.substring(5, logTime.length());
            }
            // A positive error code replaces both readings with the probe_error text, still
            // followed by the unit and %RH suffixes.
            if (detail.getError() > 0) {
                content.append(logTime);
                content.append("\n");
                content.append(context.getString(R.string.prob_para_tem));
                content.append(": ");
                content.append(context.getString(R.string.probe_error));
                content.append(mUnit);
                if (hum) {
                    content.append("\n");
                    // 湿度
                    content.append(context.getString(R.string.prob_para_dap));
                    content.append(": ");
                    content.append(context.getString(R.string.probe_error));
                    content.append("%RH");
                }
            } else {
                double temperature = detail.getTemperature();
                double humidity = detail.getHumidity();
                content.append(logTime);
                content.append("\n");
                // 温度
                content.append(context.getString(R.string.prob_para_tem));
                content.append(": ");
                content.append(temperature);
                content.append(mUnit);
                if (hum) {
                    content.append("\n");
                    // 湿度
                    content.append(context.getString(R.string.prob_para_dap));
                    content.append(": ");
                    content.append(humidity);
                    content.append("%RH");
                }
            }
            tvContent.setText(content.toString());
        }
        // Runs on every path, so the parent marker updates even when the index was out of range.
        super.refreshContent(e, highlight);
    }
}
