// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.charts.BarLineChartBase (not on Maven
// Central): a chart with a left and a right y axis. Draws grid background, grid lines, axes with their
// labels, limit lines, the data sets as lines (entries scaled into the content area; NaN values leave a
// gap), legend, description and the marker of a tapped entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;

public abstract class BarLineChartBase extends Chart {
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDrawGridBackground = false;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mDrawBorders = false;
    private int mBorderColor = Color.BLACK;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mHighlightPerDragEnabled = true;
    private float mVisibleXRangeMinimum = 0f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mContent = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    /**
     * Only the highlight-on-drag check in onTouchEvent reads this flag: the stub never pans,
     * whereas the library lets a drag move a zoomed chart.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * The stub stores this flag and setPinchZoom's but never reads either, so the chart never
     * zooms, whereas the library zooms on pinch and double tap when they are set.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMinimum = minXRange;
    }

    /** Shows the whole data range (this chart is never zoomed, so it only redraws). */
    public void fitScreen() {
        invalidate();
    }

    /** Recomputes the axis ranges from the data. */
    @Override
    public void notifyDataSetChanged() {
        calcMinMax();
    }

    private void calcMinMax() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float lMin = Float.MAX_VALUE, lMax = -Float.MAX_VALUE;
        float rMin = Float.MAX_VALUE, rMax = -Float.MAX_VALUE;
        if (mData != null) {
            for (ILineDataSet set : mData.getDataSets()) {
                boolean right = set instanceof LineDataSet
                        && ((LineDataSet) set).getAxisDependency() == YAxis.AxisDependency.RIGHT;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (e == null) continue;
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    if (Float.isNaN(e.getY())) continue;
                    if (right) {
                        rMin = Math.min(rMin, e.getY());
                        rMax = Math.max(rMax, e.getY());
                    } else {
                        lMin = Math.min(lMin, e.getY());
                        lMax = Math.max(lMax, e.getY());
                    }
                }
            }
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
        }
        // Here the minimum range stretches the x axis itself: data with x from 0 to 2 and a
        // minimum of 5 gives an axis from 0 to 5, so the points crowd into the left two fifths of
        // the content. In the library the value only limits how far the user can zoom in and
        // leaves the axis range as it is.
        if (xMax - xMin < mVisibleXRangeMinimum) {
            xMax = xMin + mVisibleXRangeMinimum;
        }
        // an axis without data sets of its own follows the other one
        if (lMin > lMax) {
            lMin = rMin;
            lMax = rMax;
        }
        if (rMin > rMax) {
            rMin = lMin;
            rMax = lMax;
        }
        if (lMin > lMax) {
            lMin = 0f;
            lMax = 0f;
            rMin = 0f;
            rMax = 0f;
        }
        mXAxis.calculate(xMin, xMax);
        mAxisLeft.calculate(lMin, lMax);
        mAxisRight.calculate(rMin, rMax);
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private void textPaint(com.github.mikephil.charting.components.ComponentBase c) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(c.getTextSize()));
        mPaint.setColor(c.getTextColor());
        Typeface tf = c.getTypeface();
        if (tf != null) mPaint.setTypeface(tf);
    }

    private float labelsWidth(YAxis axis) {
        if (!axis.isEnabled() || axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART) return 0f;
        textPaint(axis);
        float w = 0f;
        for (float v : axis.computeLabelValues()) {
            w = Math.max(w, mPaint.measureText(axis.getFormattedLabel(v)));
        }
        return w + dp(axis.getXOffset()) + dp(5f);
    }

    private float xToPx(float x) {
        float range = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        if (range == 0f) return mContent.centerX();
        return mContent.left + (x - mXAxis.mAxisMinimum) / range * mContent.width();
    }

    private float yToPx(float y, YAxis axis) {
        float range = axis.mAxisMaximum - axis.mAxisMinimum;
        if (range == 0f) return mContent.centerY();
        return mContent.bottom - (y * mPhaseY - axis.mAxisMinimum) / range * mContent.height();
    }

    private YAxis axisOf(ILineDataSet set) {
        return set instanceof LineDataSet && ((LineDataSet) set).getAxisDependency() == YAxis.AxisDependency.RIGHT
                ? mAxisRight : mAxisLeft;
    }

    private boolean hasEntries() {
        if (mData == null) return false;
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() > 0) return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            if (mNoDataText != null) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        calcMinMax();

        // content area
        float minOffset = dp(10f);
        float legendHeight = 0f;
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled()) {
            textPaint(mLegend);
            legendHeight = mPaint.getTextSize() + dp(mLegend.getFormSize()) / 2f + dp(6f);
        }
        boolean legendAbove = mLegend.getPosition().name().startsWith("ABOVE");
        float xLabelHeight = 0f;
        if (mXAxis.isEnabled()) {
            textPaint(mXAxis);
            xLabelHeight = mPaint.getTextSize() + dp(4f);
        }
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        float left = minOffset + labelsWidth(mAxisLeft);
        float right = minOffset + labelsWidth(mAxisRight);
        float top = minOffset + (legendAbove ? legendHeight : 0f) + (xTop ? xLabelHeight : 0f);
        float bottom = minOffset + (legendAbove ? 0f : legendHeight) + (xBottom ? xLabelHeight : 0f);
        mContent.set(left, top, Math.max(left + 1, getWidth() - right), Math.max(top + 1, getHeight() - bottom));

        if (mDrawGridBackground) {
            mPaint.reset();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }

        drawXAxis(canvas, xTop, xBottom);
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        // Limit lines are always drawn before the data sets, so lines cover them. The library
        // draws them on top of the data unless the axis is set to draw limit lines behind the
        // data.
        drawLimitLines(canvas, mAxisLeft);
        drawLimitLines(canvas, mAxisRight);

        int saveId = canvas.save();
        // The clip is widened by 5 dp on each side so circles and value labels at the edges of the
        // content area are not cut in half.
        canvas.clipRect(mContent.left - dp(5f), mContent.top - dp(5f), mContent.right + dp(5f),
                mContent.bottom + dp(5f));
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restoreToCount(saveId);

        if (mDrawBorders) {
            mPaint.reset();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mBorderColor);
            mPaint.setStrokeWidth(dp(1f));
            canvas.drawRect(mContent, mPaint);
        }

        drawLegend(canvas, legendAbove);
        drawDescription(canvas);
        drawMarker(canvas);
    }

    private void drawXAxis(Canvas canvas, boolean xTop, boolean xBottom) {
        if (!mXAxis.isEnabled()) return;
        float[] values = mXAxis.computeLabelValues();
        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mXAxis.getGridColor());
        mPaint.setStrokeWidth(dp(1f));
        if (mXAxis.isDrawGridLinesEnabled()) {
            for (float v : values) {
                float px = xToPx(v);
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            if (xTop) canvas.drawLine(mContent.left, mContent.top, mContent.right, mContent.top, mPaint);
            if (xBottom) canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        }
        textPaint(mXAxis);
        for (int i = 0; i < values.length; i++) {
            String label = mXAxis.getFormattedLabel(values[i]);
            if (label == null) continue;
            float px = xToPx(values[i]);
            float w = mPaint.measureText(label);
            float x = px - w / 2f;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                if (i == 0) x = Math.max(x, mContent.left);
                if (i == values.length - 1) x = Math.min(x, mContent.right - w);
            }
            if (xBottom) canvas.drawText(label, x, mContent.bottom + dp(2f) + mPaint.getTextSize(), mPaint);
            if (xTop) canvas.drawText(label, x, mContent.top - dp(4f), mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean isLeft) {
        if (!axis.isEnabled()) return;
        float[] values = axis.computeLabelValues();
        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(axis.getGridColor());
        mPaint.setStrokeWidth(dp(1f));
        if (axis.isDrawGridLinesEnabled()) {
            for (float v : values) {
                float py = yToPxNoPhase(v, axis);
                canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = isLeft ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
        textPaint(axis);
        boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        mPaint.setTextAlign(isLeft != inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float gap = dp(axis.getXOffset()) + dp(2f);
        float x = isLeft ? (inside ? mContent.left + gap : mContent.left - gap)
                : (inside ? mContent.right - gap : mContent.right + gap);
        for (float v : values) {
            canvas.drawText(axis.getFormattedLabel(v), x, yToPxNoPhase(v, axis) + mPaint.getTextSize() / 3f, mPaint);
        }
    }

    private float yToPxNoPhase(float y, YAxis axis) {
        float range = axis.mAxisMaximum - axis.mAxisMinimum;
        if (range == 0f) return mContent.centerY();
        return mContent.bottom - (y - axis.mAxisMinimum) / range * mContent.height();
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        for (LimitLine l : axis.getLimitLines()) {
            if (!l.isEnabled()) continue;
            float py = yToPxNoPhase(l.getLimit(), axis);
            if (py < mContent.top - 1 || py > mContent.bottom + 1) continue;
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(l.getLineColor());
            mPaint.setStrokeWidth(dp(l.getLineWidth()));
            mPaint.setPathEffect(l.getDashPathEffect());
            mPath.reset();
            mPath.moveTo(mContent.left, py);
            mPath.lineTo(mContent.right, py);
            canvas.drawPath(mPath, mPaint);
            String label = l.getLabel();
            if (label == null || label.isEmpty()) continue;
            textPaint(l);
            float h = mPaint.getTextSize();
            float xOff = dp(4f) + dp(l.getXOffset());
            float yOff = dp(l.getLineWidth()) + dp(2f);
            switch (l.getLabelPosition()) {
                case RIGHT_TOP:
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, mContent.right - xOff, py - yOff, mPaint);
                    break;
                case RIGHT_BOTTOM:
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, mContent.right - xOff, py + yOff + h, mPaint);
                    break;
                case LEFT_TOP:
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, mContent.left + xOff, py - yOff, mPaint);
                    break;
                default:
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, mContent.left + xOff, py + yOff + h, mPaint);
                    break;
            }
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) return;
        int shown = (int) Math.ceil(count * mPhaseX);
        YAxis axis = axisOf(set);
        LineDataSet lds = set instanceof LineDataSet ? (LineDataSet) set : null;
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lds != null ? lds.getColor() : Color.BLACK);
        mPaint.setStrokeWidth(dp(lds != null ? lds.getLineWidth() : 1f));
        if (lds != null) mPaint.setPathEffect(lds.getDashPathEffect());
        // Only STEPPED changes the path: every other mode, the cubic and horizontal bezier ones
        // included, joins the points with straight segments, whereas the library draws curves for
        // the bezier modes. No area fill is drawn either.
        boolean stepped = lds != null && lds.getMode() == LineDataSet.Mode.STEPPED;
        mPath.reset();
        boolean open = false;
        float lastY = 0f;
        for (int i = 0; i < shown; i++) {
            Entry e = set.getEntryForIndex(i);
            if (e == null || Float.isNaN(e.getY())) {
                open = false;
                continue;
            }
            float px = xToPx(e.getX());
            float py = yToPx(e.getY(), axis);
            if (!open) {
                mPath.moveTo(px, py);
                open = true;
            } else {
                if (stepped) mPath.lineTo(px, lastY);
                mPath.lineTo(px, py);
            }
            lastY = py;
        }
        canvas.drawPath(mPath, mPaint);

        if (lds == null) return;
        if (lds.isDrawCirclesEnabled()) {
            float r = dp(lds.getCircleRadius());
            for (int i = 0; i < shown; i++) {
                Entry e = set.getEntryForIndex(i);
                if (e == null || Float.isNaN(e.getY())) continue;
                float px = xToPx(e.getX());
                float py = yToPx(e.getY(), axis);
                mPaint.reset();
                mPaint.setAntiAlias(true);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(lds.getCircleColor());
                canvas.drawCircle(px, py, r, mPaint);
                if (lds.isDrawCircleHoleEnabled()) {
                    // The hole is always white here, with half the circle's radius, while the
                    // library takes the data set's own hole colour, which is white unless it is
                    // set.
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, r / 2f, mPaint);
                }
            }
        }
        if (lds.isDrawValuesEnabled()) {
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setColor(lds.getValueTextColor());
            mPaint.setTextSize(dp(lds.getValueTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            DecimalFormat format = new DecimalFormat("###,###,##0.0");
            for (int i = 0; i < shown; i++) {
                Entry e = set.getEntryForIndex(i);
                if (e == null || Float.isNaN(e.getY())) continue;
                canvas.drawText(format.format(e.getY()), xToPx(e.getX()), yToPx(e.getY(), axis) - dp(5f), mPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas, boolean above) {
        if (!mLegend.isEnabled() || mData == null) return;
        textPaint(mLegend);
        float form = dp(mLegend.getFormSize());
        float space = dp(6f);
        float total = 0f;
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getLabel() == null) continue;
            total += form + dp(3f) + mPaint.measureText(set.getLabel()) + space;
        }
        String pos = mLegend.getPosition().name();
        float x = pos.endsWith("RIGHT") ? getWidth() - dp(mLegend.getXOffset()) - total
                : pos.endsWith("CENTER") ? (getWidth() - total) / 2f : dp(mLegend.getXOffset());
        float baseline = above ? dp(5f) + mPaint.getTextSize() : getHeight() - dp(mLegend.getXOffset());
        if (mLegend.isDrawInsideEnabled()) {
            baseline = above ? mContent.top + mPaint.getTextSize() + dp(3f) : mContent.bottom - dp(3f);
        }
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getLabel() == null) continue;
            int color = set instanceof LineDataSet ? ((LineDataSet) set).getColor() : Color.BLACK;
            float cy = baseline - mPaint.getTextSize() / 3f;
            Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            formPaint.setColor(color);
            switch (mLegend.getForm()) {
                case NONE:
                case EMPTY:
                    break;
                case CIRCLE:
                    canvas.drawCircle(x + form / 2f, cy, form / 2f, formPaint);
                    break;
                case LINE:
                    formPaint.setStrokeWidth(dp(mLegend.getFormLineWidth()));
                    canvas.drawLine(x, cy, x + form, cy, formPaint);
                    break;
                default:
                    canvas.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, formPaint);
                    break;
            }
            x += form + dp(3f);
            textPaint(mLegend);
            canvas.drawText(set.getLabel(), x, baseline, mPaint);
            x += mPaint.measureText(set.getLabel()) + space;
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || !mDescription.isEnabled()) return;
        String text = mDescription.getText();
        if (text == null || text.isEmpty()) return;
        textPaint(mDescription);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, getWidth() - dp(10f) - dp(mDescription.getXOffset()),
                getHeight() - dp(10f), mPaint);
    }

    private void drawMarker(Canvas canvas) {
        if (mMarker == null || mIndicesToHighlight == null || mData == null) return;
        ILineDataSet set = mData.getDataSetByIndex(mIndicesToHighlight.getDataSetIndex());
        if (set == null) return;
        Entry hit = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e != null && e.getX() == mIndicesToHighlight.getX()) {
                hit = e;
                break;
            }
        }
        if (hit == null || Float.isNaN(hit.getY())) return;
        float px = xToPx(hit.getX());
        float py = yToPxNoPhase(hit.getY(), axisOf(set));
        mMarker.refreshContent(hit, mIndicesToHighlight);
        mMarker.draw(canvas, px, py);
    }

    /** The entry closest to the touch, by x, over all data sets. */
    private Highlight highlightAt(float touchX, float touchY) {
        if (!hasEntries()) return null;
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            ILineDataSet set = mData.getDataSetByIndex(d);
            if (set instanceof LineDataSet && !((LineDataSet) set).isHighlightEnabled()) continue;
            YAxis axis = axisOf(set);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e == null || Float.isNaN(e.getY())) continue;
                float dx = Math.abs(xToPx(e.getX()) - touchX);
                // Dividing the vertical distance by 1000 makes x decide the match almost alone: a
                // point 10 px away in x and 400 px away in y scores 10.4, so it beats one 11 px
                // away in x that sits right under the finger.
                float dy = Math.abs(yToPxNoPhase(e.getY(), axis) - touchY) / 1000f;
                if (dx + dy < bestDist) {
                    bestDist = dx + dy;
                    best = new Highlight(e.getX(), e.getY(), d);
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasEntries()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mHighlightPerDragEnabled && mDragEnabled) {
                    mIndicesToHighlight = highlightAt(event.getX(), event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mHighLightPerTapEnabled) {
                    Highlight h = highlightAt(event.getX(), event.getY());
                    boolean same = h != null && mIndicesToHighlight != null
                            && h.getX() == mIndicesToHighlight.getX()
                            && h.getDataSetIndex() == mIndicesToHighlight.getDataSetIndex();
                    // A tap on the entry that is already highlighted clears the highlight, and a
                    // tap anywhere else moves it to the nearest entry.
                    mIndicesToHighlight = same ? null : h;
                    invalidate();
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
