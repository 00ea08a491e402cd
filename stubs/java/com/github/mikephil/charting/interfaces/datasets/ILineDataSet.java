// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.interfaces.datasets.ILineDataSet (not on
// Maven Central).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/**
 * Declares six of the library interface's many methods.
 */
public interface ILineDataSet {
    float getYMin();

    float getYMax();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    String getLabel();

    YAxis.AxisDependency getAxisDependency();
}
