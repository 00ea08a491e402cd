/*
 * Moves a highlight round eight cells using a Handler on the main looper. Each step moves focus to
 * the next cell and reposts itself with a delay from getInterruptTime. startGame resets the speed
 * and the step count and schedules the first step. tryToStop sets a target, so later steps slow
 * back to the starting delay and stop when the highlight reaches that cell, after which the
 * listener runs.
 */
package com.torritro.f.ch.util.widget.lucky;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torritro.f.ch.R;

/**
 * The lucky-draw wheel: eight LuckyMonkeyPanelItemView cells round a 3x3 panel, position 0 at the
 * top left and counting clockwise. startGame moves the highlight round and speeds it up;
 * tryToStop(position) slows it down and stops it on that cell, then calls the listener.
 */
public class LuckyMonkeyPanelView extends FrameLayout {

    private static final int[] ITEM_IDS = {R.id.item1, R.id.item2, R.id.item3, R.id.item4,
            R.id.item5, R.id.item6, R.id.item7, R.id.item8};
    /**
     * These are delays in milliseconds between steps, so a lower value means faster movement.
     */
    private static final int DEFAULT_SPEED = 150;
    private static final int MIN_SPEED = 50;

    private final ItemView[] itemViewArr = new ItemView[ITEM_IDS.length];
    private int currentIndex = 0;
    private int currentTotal = 0;
    /**
     * The target cell; it is only used after tryToStop.
     */
    private int stayIndex = 0;
    private int currentSpeed = DEFAULT_SPEED;
    private boolean isGameRunning = false;
    private boolean isTryToStop = false;
    private LuckyMonkeyAnimationListener gameListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LuckyMonkeyPanelView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_lucky_monkey_panel, this);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // Each id must resolve to an ItemView in view_lucky_monkey_panel, or the cast fails.
            itemViewArr[i] = (ItemView) findViewById(ITEM_IDS[i]);
            itemViewArr[i].setFocus(false);
        }
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            int preIndex = currentIndex;
            currentIndex = (currentIndex + 1) % itemViewArr.length;
            currentTotal++;
            itemViewArr[preIndex].setFocus(false);
            itemViewArr[currentIndex].setFocus(true);
            // A stop needs the delay back at 150 as well as the target cell, so the highlight can
            // pass the target while it is still slowing. Example: stopping from a 50 ms delay
            // takes ten steps of +10 before a stop on the target counts.
            if (isTryToStop && currentSpeed == DEFAULT_SPEED && stayIndex == currentIndex) {
                isGameRunning = false;
                if (gameListener != null) {
                    gameListener.onAnimationEnd();
                }
                return;
            }
            handler.postDelayed(this, getInterruptTime());
        }
    };

    /** Speeds up after the first round; slows down again once told to stop. */
    private int getInterruptTime() {
        if (isTryToStop) {
            currentSpeed = Math.min(DEFAULT_SPEED, currentSpeed + 10);
        } else if (currentTotal / itemViewArr.length > 0) {
            currentSpeed = Math.max(MIN_SPEED, currentSpeed - 10);
        }
        return currentSpeed;
    }

    public boolean isGameRunning() {
        return isGameRunning;
    }

    public void startGame() {
        isGameRunning = true;
        isTryToStop = false;
        currentSpeed = DEFAULT_SPEED;
        currentTotal = 0;
        // Removes any pending step, so repeated starts never run two chains at once.
        handler.removeCallbacks(step);
        handler.postDelayed(step, currentSpeed);
    }

    /**
     * Takes effect on the following steps; the wheel keeps moving until the stop condition holds.
     */
    public void tryToStop(int position) {
        stayIndex = position;
        isTryToStop = true;
    }

    public void setGameListener(LuckyMonkeyAnimationListener listener) {
        this.gameListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the chain when the view leaves the window, so no step runs on a detached view.
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    public interface LuckyMonkeyAnimationListener {
        void onAnimationEnd();
    }
}
