// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (host analytics service): plain stand-in,
// records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
