/*
 * Lets the view handle each scroll first, then passes the same new and old offsets to every
 * registered listener in the order they were added.
 */
package com.torritro.f.ch.unit.device.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * HorizontalScrollView that tells its listeners each scroll, so a table's header and its rows can
 * scroll together.
 */
public class MyHScrollView extends HorizontalScrollView {
    /**
     * Listeners stay registered for the life of the view, since nothing removes them. A listener
     * added twice is called twice per scroll.
     */
    private final List<OnScrollChangedListener> listeners = new ArrayList<>();

    public MyHScrollView(Context context) {
        super(context);
    }

    public MyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : listeners) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
