package com.torritro.f.ch.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Title bar of the cold-storage screens: the same bar as NavigationBar.
 */
public class StorageNavigationBar extends NavigationBar {

    public StorageNavigationBar(Context context) {
        super(context);
    }

    public StorageNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
