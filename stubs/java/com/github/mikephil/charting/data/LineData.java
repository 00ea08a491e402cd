// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.data.LineData (not on Maven Central):
// the data sets a line chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> mDataSets;

    public LineData() {
        mDataSets = new ArrayList<>();
    }

    public LineData(ILineDataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        if (mDataSets == null || index < 0 || index >= mDataSets.size()) return null;
        return mDataSets.get(index);
    }

    /**
     * Recomputed on each call, where the library caches these bounds.
     */
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            if (set.getEntryCount() > 0 && set.getYMax() > max) max = set.getYMax();
        }
        return max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            if (set.getEntryCount() > 0 && set.getYMin() < min) min = set.getYMin();
        }
        return min;
    }

    /**
     * Both axis getters keep their start value when no filled set uses the axis, where the library
     * returns the other axis's bound instead.
     */
    public float getYMax(YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0 && set.getYMax() > max) max = set.getYMax();
        }
        return max;
    }

    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0 && set.getYMin() < min) min = set.getYMin();
        }
        return min;
    }
}
