package com.torritro.f.ch.view.fragment;

import android.content.Context;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Chart marker base of the app: a marker whose entry lies in the right half of the chart is drawn
 * with getOffsetRight() (to the left of the point), one in the left half with getOffset(), so the
 * text stays beside the point instead of being pushed against the chart's edge.
 */
public class MarkerViewNew extends MarkerView {

    public MarkerViewNew(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    /**
     * The offset used in the right half of the chart; the same as getOffset() unless a subclass
     * gives another.
     */
    public MPPointF getOffsetRight() {
        return getOffset();
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        Chart chart = getChartView();
        if (chart == null || posX <= chart.getWidth() / 2f) {
            return super.getOffsetForDrawingAtPoint(posX, posY);
        }
        MPPointF right = getOffsetRight();
        MPPointF offset = new MPPointF(right.x, right.y);
        if (posY + offset.y < 0) {
            offset.y = -posY;
        } else if (posY + getHeight() + offset.y > chart.getHeight()) {
            offset.y = chart.getHeight() - posY - getHeight();
        }
        return offset;
    }
}
