package com.torritro.f.ch.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Title bar of the search screens: the same bar as NavigationBar.
 */
public class NavigationSearchBar extends NavigationBar {

    public NavigationSearchBar(Context context) {
        super(context);
    }

    public NavigationSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
