/*
 * Draws the 27 labels in equal vertical cells and turns every touch into a cell index; choose
 * holds the highlighted index. dispatchTouchEvent handles and consumes all touches itself, calling
 * the listener and updating the overlay only when the index changes, so a finger resting on one
 * letter reports it once. Lifting the finger or a cancel resets choose, hides the overlay and
 * redraws.
 */
package com.torritro.f.ch.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z (and #) index strip beside a sorted list. Touching a letter reports it to the listener and shows it
 * in the given overlay text view until the finger is lifted.
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * -1 means no letter is touched; any other value is an index into LETTERS.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero height there are no cells, and the cell size would be 0.
        if (getHeight() == 0) return;
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            // The baseline sits at 80% of each cell; e.g. a 540 px strip gives 20 px cells, so "B"
            // is drawn with its baseline at 20 + 16 = 36.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    /** Index of the letter at height y of a strip of the given height (clamped to the strip). */
    static int letterIndex(float y, int height) {
        // Scales y to the range 0 to 27; e.g. height 540 and y 110 gives 110 / 540 * 27 = 5.5,
        // truncated to 5, which is "F".
        int i = (int) (y / height * LETTERS.length);
        // Clamping maps a finger dragged above the top to "A" and one below the bottom to "#";
        // without it, y equal to the height would give index 27, past the end.
        return Math.max(0, Math.min(LETTERS.length - 1, i));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) textDialog.setVisibility(View.INVISIBLE);
            invalidate();
            return true;
        }
        // A strip of zero height maps every touch to index 0.
        int index = getHeight() == 0 ? 0 : letterIndex(event.getY(), getHeight());
        if (index != choose) {
            choose = index;
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
            if (textDialog != null) {
                textDialog.setText(LETTERS[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }
}
