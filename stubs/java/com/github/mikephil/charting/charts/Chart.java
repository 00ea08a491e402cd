// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.charts.Chart (not on Maven Central): the
// base chart view. Keeps the data, description, legend, x axis and marker, animates, and gives its
// picture as a bitmap or a PNG file for the exports. The drawing itself is in BarLineChartBase.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public abstract class Chart extends View {
    protected LineData mData = null;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected IMarker mMarker;
    protected String mNoDataText = "No chart data available.";
    protected boolean mTouchEnabled = true;
    protected boolean mHighLightPerTapEnabled = true;
    protected Highlight mIndicesToHighlight;
    /** Share of the data shown while an animation runs (1 = all). */
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Removes the data; the chart shows its no-data text. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public abstract void notifyDataSetChanged();

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    /** @deprecated the library's old name of setMarker */
    @Deprecated
    public void setMarkerView(IMarker v) {
        setMarker(v);
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public void animateX(int durationMillis) {
        animate(durationMillis, true);
    }

    public void animateX(int durationMillis, Easing.EasingOption option) {
        animate(durationMillis, true);
    }

    public void animateY(int durationMillis, Easing.EasingOption option) {
        animate(durationMillis, false);
    }

    private void animate(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) {
                    mPhaseX = phase;
                } else {
                    mPhaseY = phase;
                }
                postInvalidate();
            }
        });
        animator.start();
    }

    /** The chart as drawn now, on its background (white when it has none). */
    public Bitmap getChartBitmap() {
        Bitmap returnedBitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        draw(canvas);
        return returnedBitmap;
    }

    /**
     * Saves the chart as PNG to {@code <dir>/<pathOnSD>/<title>.png}. The library writes under the
     * shared storage root; here {@code <dir>} is the app's external files directory, where the app
     * reads the file back and which an app may write at its target SDK.
     */
    public boolean saveToPath(String title, String pathOnSD) {
        Bitmap b = getChartBitmap();
        File base = getContext().getExternalFilesDir(null);
        if (base == null) {
            return false;
        }
        File dir = new File(base.getPath() + pathOnSD);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(new File(dir, title + ".png"));
            b.compress(Bitmap.CompressFormat.PNG, 40, stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
