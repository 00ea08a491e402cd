/*
 * Hides the soft keyboard when a touch starts outside the focused text field. wrap moves the
 * activity's layout inside a FrameLayout subclass. That layer checks each ACTION_DOWN against the
 * focused EditText's rectangle on screen, then passes the event on as usual.
 */
package com.torritro.f.ch.util.ime;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Hides the soft keyboard when the user touches the screen outside the focused text field: wrap(activity)
 * puts a touch-watching layer between the window's content frame and the screen's views.
 */
public class HideIMEUtil {

    public static void wrap(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // An empty content frame is skipped, and so is one already wrapped, so calling wrap a
        // second time adds no second layer.
        if (content == null || content.getChildCount() == 0 || content.getChildAt(0) instanceof AutoHideIMEFrameLayout) {
            return;
        }
        View root = content.getChildAt(0);
        // The root must leave its old parent before addView, because addView refuses a child that
        // still has a parent.
        content.removeView(root);
        AutoHideIMEFrameLayout layer = new AutoHideIMEFrameLayout(activity);
        // The root keeps its own layout params, so its size rules carry over into the new layer.
        layer.addView(root, root.getLayoutParams());
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    static class AutoHideIMEFrameLayout extends FrameLayout {

        AutoHideIMEFrameLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View focus = findFocus();
                if (focus instanceof EditText && !isInside(focus, ev)) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
            // The event is always passed on, so the touch still reaches its target after the
            // keyboard hides.
            return super.dispatchTouchEvent(ev);
        }

        private static boolean isInside(View v, MotionEvent ev) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            float x = ev.getRawX(), y = ev.getRawY();
            // Points on the edge count as inside; raw coordinates and getLocationOnScreen both
            // measure from the screen's origin.
            return x >= at[0] && x <= at[0] + v.getWidth() && y >= at[1] && y <= at[1] + v.getHeight();
        }
    }
}
