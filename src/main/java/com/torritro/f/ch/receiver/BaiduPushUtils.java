package com.torritro.f.ch.receiver;

import android.content.Context;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

/**
 * Turns Baidu push on (bound with the app's API key) or off for this app.
 */
public class BaiduPushUtils {

    /** The app's Baidu push API key (placeholder, like the other service keys of the app). */
    static final String API_KEY = "YOUR_BAIDU_PUSH_API_KEY";

    public static void initWithApiKey(Context context) {
        PushManager.startWork(context, PushConstants.LOGIN_TYPE_API_KEY, API_KEY);
    }

    public static void unBindForApp(Context context) {
        PushManager.stopWork(context);
    }
}
