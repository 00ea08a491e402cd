/*
 * Keeps its clear icon shown only while focused and non-empty. Text changes and focus changes both
 * call updateClear, and a lift on the icon empties the field and consumes the event.
 */
package com.torritro.f.ch.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a clear button at its end, shown while it has focus and text; tapping it empties the field.
 */
public class ClearableEditText extends AppCompatEditText {

    private final Drawable clear;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Loaded once per view; if it is null, the right slot is simply cleared whenever
        // updateClear runs.
        clear = ClearButton.drawable(context);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClear();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focus is tracked through this listener, so a caller that sets its own
        // OnFocusChangeListener replaces it, and the icon then changes only with text edits.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                updateClear();
            }
        });
    }

    private void updateClear() {
        // Both focus and length are needed, e.g. a focused empty field or an unfocused filled one
        // shows no icon.
        ClearButton.show(this, clear, hasFocus() && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ClearButton.hit(this, event)) {
            // Emptying the text fires onTextChanged, and updateClear then hides the icon.
            setText("");
            // The lift is consumed; super is not called for it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
