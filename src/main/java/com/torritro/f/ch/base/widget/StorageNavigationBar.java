package com.torritro.f.ch.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torritro.f.ch.R;

/**
 * Title bar of the cold-storage screens: the same bar as NavigationBar, except that a right image of -1 keeps
 * the bar's own right button (assigning the device to users) instead of hiding it.
 */
public class StorageNavigationBar extends NavigationBar {

    public StorageNavigationBar(Context context) {
        super(context);
    }

    public StorageNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBtnRight(int res) {
        super.setBtnRight(res == -1 ? R.mipmap.ic_nav_assign : res);
    }
}
