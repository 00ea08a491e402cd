/*
 * The builder keeps one pending piece of text and its pending style. append and create first flush
 * that piece into the SpannableStringBuilder with its spans, then reset the style, so each setter
 * affects only the piece given most recently. Example:
 * getBuilder("12").setBold().append("kg").setProportion(0.5f).into(tv) shows "12" in bold and "kg"
 * at half size.
 */
package com.torritro.f.ch.util;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Builds a styled text piece by piece: each setter styles the piece last given (to getBuilder or append),
 * and into(TextView) shows the result.
 */
public class RxTextToolUtil {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private CharSequence text;
        private boolean bold;
        private Layout.Alignment align;
        /**
         * An Integer, so null means no colour while 0 can still be set as a colour.
         */
        private Integer foregroundColor;
        private float proportion = 1;
        private boolean strikethrough;

        private Builder(CharSequence text) {
            this.text = text;
        }

        public Builder setBold() {
            bold = true;
            return this;
        }

        public Builder setAlign(Layout.Alignment align) {
            this.align = align;
            return this;
        }

        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            return this;
        }

        /** Text size relative to the rest, e.g. 0.5f for half size. */
        public Builder setProportion(float proportion) {
            this.proportion = proportion;
            return this;
        }

        public Builder setStrikethrough() {
            strikethrough = true;
            return this;
        }

        public Builder append(CharSequence text) {
            applyLast();
            this.text = text;
            return this;
        }

        private void applyLast() {
            // Each span covers just this piece's characters, from the builder's old length to its
            // new one.
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (bold) builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
            if (align != null) builder.setSpan(new AlignmentSpan.Standard(align), start, end, flag);
            if (foregroundColor != null) builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
            // The default of 1 adds no size span.
            if (proportion != 1) builder.setSpan(new RelativeSizeSpan(proportion), start, end, flag);
            if (strikethrough) builder.setSpan(new StrikethroughSpan(), start, end, flag);
            // Reset so the next piece starts without style.
            bold = false;
            proportion = 1;
            strikethrough = false;
            align = null;
            foregroundColor = null;
        }

        public SpannableStringBuilder create() {
            applyLast();
            // The pending piece is now empty, so a further create or into adds no text and returns
            // the same builder.
            text = "";
            return builder;
        }

        public void into(TextView textView) {
            textView.setText(create());
        }
    }
}
