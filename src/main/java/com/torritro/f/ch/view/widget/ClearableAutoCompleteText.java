/*
 * Shows the clear icon only while the field has focus and text. The text watcher re-checks on each
 * change, the onFocusChanged override re-checks on focus change, and a lift on the icon empties
 * the text and consumes the event.
 */
package com.torritro.f.ch.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An AutoCompleteTextView with the same clear button as ClearableEditText.
 */
public class ClearableAutoCompleteText extends AppCompatAutoCompleteTextView {

    /**
     * Loaded once per view; if it is null, show simply leaves the right slot empty.
     */
    private final Drawable clear;

    public ClearableAutoCompleteText(Context context) {
        this(context, null);
    }

    public ClearableAutoCompleteText(Context context, AttributeSet attrs) {
        // The platform's auto-complete style is the default, so the view styles like a plain
        // AutoCompleteTextView.
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public ClearableAutoCompleteText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clear = ClearButton.drawable(context);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus is checked too, so text set in code while the field is unfocused does not
                // bring up the icon.
                ClearButton.show(ClearableAutoCompleteText.this, clear, hasFocus() && length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // An override rather than a focus listener, so a listener the app sets on this view does
        // not stop the icon from following focus.
        ClearButton.show(this, clear, focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ClearButton.hit(this, event)) {
            // The empty text fires onTextChanged, which hides the icon because the length is now
            // 0.
            setText("");
            // The event is consumed, so super does not also handle the lift.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
