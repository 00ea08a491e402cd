package com.torritro.f.ch.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Screen size kept by the data screens, and the push log text kept between launches.
 */
public class Utils {

    /** Screen width and height in pixels, set by the screen that measures them. */
    public static int displayWidth;
    public static int displayHeight;

    /** The push log text shown since start. */
    public static String logStringCache = "";

    /**
     * The push log text saved under "log_text" in the default preference file.
     */
    public static String getLogText(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
