/*
 * Static helpers for the clear icon. drawable loads the icon and sizes it. show puts it into, or
 * takes it out of, the right compound slot while keeping the other three slots. hit tells whether
 * a finger lift landed on the right drawable.
 */
package com.torritro.f.ch.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torritro.f.ch.R;

/** The clear button shared by ClearableEditText and ClearableAutoCompleteText. */
final class ClearButton {

    private ClearButton() {
    }

    static Drawable drawable(Context context) {
        Drawable d = ContextCompat.getDrawable(context, R.drawable.ic_edit_clear);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
        // size here. The drawable is null when the resource does not load.
        if (d != null) d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    static void show(TextView view, Drawable clear, boolean visible) {
        Drawable[] ds = view.getCompoundDrawables();
        // Hiding removes whatever right drawable the view had, not just this icon.
        view.setCompoundDrawables(ds[0], ds[1], visible ? clear : null, ds[3]);
    }

    static boolean hit(TextView view, MotionEvent event) {
        Drawable right = view.getCompoundDrawables()[2];
        // Any right drawable counts, and only ACTION_UP is matched. The area runs to the view's
        // edge, including padding: with width 600, right padding 20 and an icon 48 wide, x must
        // exceed 532.
        return right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > view.getWidth() - view.getPaddingRight() - right.getIntrinsicWidth();
    }
}
