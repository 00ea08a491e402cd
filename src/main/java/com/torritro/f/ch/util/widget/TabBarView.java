package com.torritro.f.ch.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bottom tab bar of the main screens. Its child views (declared in the layout) are the tabs, in order;
 * the checked tab is shown selected, and tapping a tab checks it and reports its index.
 */
public class TabBarView extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index);
    }

    private OnCheckedChangeListener listener;
    private int checked = -1;

    public TabBarView(Context context) {
        this(context, null);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != checked) {
                        setCheckedItem(index);
                        if (listener != null) listener.onCheckedChanged(index);
                    }
                }
            });
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** Marks the tab at index as checked, without reporting it. */
    public void setCheckedItem(int index) {
        checked = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
