// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.components.AxisBase (not on Maven
// Central): range, labels, grid and limit lines of an axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mAxisValueFormatter;
    private int mGridColor = Color.GRAY;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private float mGranularity = 1.0f;
    private boolean mGranularityEnabled = false;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private boolean mCustomAxisMin = false;
    private boolean mCustomAxisMax = false;
    private float mCustomMin;
    private float mCustomMax;
    /** Share of the data range left free above and below the data (0 for the x axis). */
    protected float mSpaceTop = 0f;
    protected float mSpaceBottom = 0f;

    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    /** Number of labels (2..25); with force set exactly that many, evenly spread. */
    public void setLabelCount(int count, boolean force) {
        if (count > 25) count = 25;
        if (count < 2) count = 2;
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void addLimitLine(LimitLine l) {
        mLimitLines.add(l);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
        mAxisValueFormatter = f;
    }

    /**
     * Returns null until a formatter is set, unlike the library, whose getter falls back to a
     * default decimal formatter and never gives null.
     */
    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mCustomMax = max;
        mAxisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mCustomMin = min;
        mAxisMinimum = min;
    }

    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    public void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    /** Sets the axis range from the data range, keeping the custom bounds set on it. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mCustomMin : dataMin;
        float max = mCustomAxisMax ? mCustomMax : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = 2f;
        }
        mAxisMinimum = mCustomAxisMin ? min : min - range * mSpaceBottom;
        mAxisMaximum = mCustomAxisMax ? max : max + range * mSpaceTop;
    }

    /** The values at which labels and grid lines stand. */
    public float[] computeLabelValues() {
        int count = mLabelCount;
        float min = mAxisMinimum;
        float max = mAxisMaximum;
        if (mForceLabels || max <= min) {
            float[] values = new float[count];
            float step = count > 1 ? (max - min) / (count - 1) : 0f;
            for (int i = 0; i < count; i++) {
                values[i] = min + step * i;
            }
            return values;
        }
        float step = (max - min) / count;
        if (mGranularityEnabled && step < mGranularity) {
            step = mGranularity;
        }
        // a "round" step: 1, 2, 5 times a power of ten
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double norm = step / magnitude;
        step = (float) ((norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * magnitude);
        double first = Math.ceil(min / step) * step;
        List<Float> list = new ArrayList<>();
        for (double v = first; v <= max + step * 1e-4 && list.size() < 100; v += step) {
            list.add((float) v);
        }
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        if (mAxisValueFormatter != null) {
            return mAxisValueFormatter.getFormattedValue(value, this);
        }
        // The fallback keeps at most one decimal digit, whereas the library's default formatter
        // takes its digit count from the label spacing.
        return new DecimalFormat("###,###,##0.#").format(value);
    }
}
