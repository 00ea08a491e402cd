/*
 * A FrameLayout that adds itself full-screen to the activity window's decor view. onDraw fills it
 * with bgColor and erases a hole over each target with a CLEAR paint, which works on the software
 * layer set in the constructor. show() measures the custom guide view and places it by margins
 * beside the target at index 0, then attaches the layer; hide() detaches both. The nested Builder
 * writes the shared protected fields directly, and GuideView2 reuses them. Target positions are
 * read from the window at show time and on every draw, so they reflect where the targets are at
 * that moment.
 */
package com.torritro.f.ch.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-use hint: a dimmed layer over the whole window with a clear hole over the target view, and a custom
 * view (the hint) placed next to the target in the given direction. Tapping the layer calls the click callback.
 */
public class GuideView extends FrameLayout {

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    public enum MyShape {
        CIRCULAR, ELLIPSE, RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    protected final List<View> targets = new ArrayList<>();
    protected View customGuideView;
    protected Direction direction = Direction.BOTTOM;
    protected MyShape shape = MyShape.RECTANGULAR;
    /**
     * Default dim is black with alpha 0xcc, about 80% opaque.
     */
    protected int bgColor = 0xcc000000;
    /**
     * Corner radius in pixels, used only by the RECTANGULAR shape; 0 gives square corners.
     */
    protected int radius;
    /**
     * Added to the guide view's margins after the direction has placed it.
     */
    protected int offsetX, offsetY;
    protected OnClickCallback onClickCallback;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; turning this off makes the dim layer and its holes
        // draw.
        setWillNotDraw(false);
        // The CLEAR paint must erase pixels of this view's own layer; the software layer gives it
        // one, so the holes show the window underneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The whole layer is clickable, so it takes every tap that would otherwise reach the views
        // under it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) onClickCallback.onClickedGuideView();
            }
        });
    }

    private ViewGroup decor() {
        // Requires the view's context to be an Activity; any other context fails here with a
        // ClassCastException.
        return (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
    }

    private RectF targetRect(View target) {
        int[] at = new int[2];
        // Window coordinates, which match the decor view this layer fills, so margins derived from
        // them line up with the target.
        target.getLocationInWindow(at);
        return new RectF(at[0], at[1], at[0] + target.getWidth(), at[1] + target.getHeight());
    }

    public void show() {
        // If the layer is already attached, showing it again does nothing, so repeated calls never
        // stack a second layer.
        if (getParent() != null) return;
        // Without a guide view or a first target only the dim layer is shown; a null first target
        // also gets no hole, because onDraw skips nulls.
        if (customGuideView != null && !targets.isEmpty() && targets.get(0) != null) {
            RectF r = targetRect(targets.get(0));
            // UNSPECIFIED lets the guide view take its natural size, which the placement below
            // needs before it is laid out.
            customGuideView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int w = customGuideView.getMeasuredWidth();
            int h = customGuideView.getMeasuredHeight();
            // Default (BOTTOM): the guide view's top-left corner sits at the target's bottom-left
            // corner.
            float x = r.left, y = r.bottom;
            switch (direction) {
                // Example: a target at left 300, top 500 and a guide 200 wide gives x 100, y 500,
                // so the guide's right edge touches the target's left edge.
                case LEFT: x = r.left - w; y = r.top; break;
                case TOP: x = r.left; y = r.top - h; break;
                case RIGHT: x = r.right; y = r.top; break;
                case LEFT_TOP: x = r.left - w; y = r.top - h; break;
                case LEFT_BOTTOM: x = r.left - w; y = r.bottom; break;
                case RIGHT_TOP: x = r.right; y = r.top - h; break;
                case RIGHT_BOTTOM: x = r.right; y = r.bottom; break;
                default: break;
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Negative positions, such as LEFT with a target near the screen edge, are clamped to
            // 0 so the guide is pushed back on screen; nothing clamps the right or bottom edges.
            lp.leftMargin = Math.max(0, (int) x + offsetX);
            lp.topMargin = Math.max(0, (int) y + offsetY);
            // A guide view that already has a parent is not re-added and does not get these
            // margins; hide() removes it, so a later show() adds it again with fresh margins.
            if (customGuideView.getParent() == null) addView(customGuideView, lp);
        }
        decor().addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        // Also detaches the guide view so the next show() can add it again.
        removeAllViews();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        int[] self = new int[2];
        // The layer's own window position is subtracted from each target rect, converting it into
        // this view's canvas coordinates.
        getLocationInWindow(self);
        for (View target : targets) {
            if (target == null) continue;
            RectF r = targetRect(target);
            r.offset(-self[0], -self[1]);
            if (shape == MyShape.CIRCULAR) {
                // The radius is half the longer side, so a 100 x 40 target gets a circle of radius
                // 50 that spans the full width.
                canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2f, clearPaint);
            } else if (shape == MyShape.ELLIPSE) {
                canvas.drawOval(r, clearPaint);
            } else {
                // RECTANGULAR, and any shape not matched above, clears a rounded rectangle with
                // the configured radius.
                canvas.drawRoundRect(r, radius, radius, clearPaint);
            }
        }
    }

    /**
     * Each setter writes straight into the single GuideView created by newInstance and returns the
     * builder; build() hands back that same instance, so setter calls made after build still
     * change it.
     */
    public static class Builder {
        protected final GuideView guideView;

        protected Builder(GuideView guideView) {
            this.guideView = guideView;
        }

        public static Builder newInstance(Context context) {
            return new Builder(new GuideView(context));
        }

        public Builder setTargetView(View target) {
            // Inserting at index 0 makes the newest target the one show() places the guide beside;
            // earlier targets stay in the list and still get holes, and a null is stored but
            // skipped.
            guideView.targets.add(0, target);
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.onClickCallback = callback;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
