package com.torritro.f.ch.bleLogger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.torritro.f.ch.R;

/**
 * Tab bar of a read logger: graph, data and configuration tabs (R.id.rb_tab1..3, which the screens also reach directly); tells the index of the tab the user picks.
 */
public class LoggerDetailBarViewNew extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index);
    }

    private static final int[] TAB_IDS = {R.id.rb_tab1, R.id.rb_tab2, R.id.rb_tab3};

    private final RadioButton[] tabs = new RadioButton[TAB_IDS.length];
    private OnCheckedChangeListener listener;
    private boolean settingChecked;

    public LoggerDetailBarViewNew(Context context) {
        this(context, null);
    }

    public LoggerDetailBarViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_logger_detail_bar_new, this, true);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            tabs[i] = findViewById(TAB_IDS[i]);
            tabs[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (isChecked && !settingChecked && listener != null) {
                        listener.onCheckedChanged(index);
                    }
                }
            });
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** Marks tab {@code index} as the current one without calling the listener. */
    public void setCheckedItem(int index) {
        settingChecked = true;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setChecked(i == index);
        }
        settingChecked = false;
    }
}
