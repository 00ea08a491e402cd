/*
 * Changes nothing in GuideView's drawing or placement. Its own Builder copies GuideView.Builder
 * but has no click-callback setter, and it fills the inherited targets list so that a second
 * target gets a hole while the guide view stays beside the first.
 */
package com.torritro.f.ch.view.widget;

import android.content.Context;
import android.view.View;

/**
 * A GuideView that can clear a second target as well (the step-by-step home guide).
 */
public class GuideView2 extends GuideView {

    public GuideView2(Context context) {
        super(context);
    }

    public static class Builder {
        private final GuideView2 guideView;

        private Builder(Context context) {
            guideView = new GuideView2(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            // Index 0 is the target that show() places the guide view beside; a null here is kept
            // in the list but skipped when drawing.
            guideView.targets.add(0, target);
            return this;
        }

        public Builder setTargetView2(View target) {
            // Appended after the main target, so it only gets a hole, and a null is dropped here.
            // Calling it before setTargetView still works, because setTargetView inserts in front.
            if (target != null) guideView.targets.add(target);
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

        public GuideView2 build() {
            return guideView;
        }
    }
}
