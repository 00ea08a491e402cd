// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.charts.LineChart (not on Maven Central):
// the line chart view (see BarLineChartBase for what it draws).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class LineChart extends BarLineChartBase {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
