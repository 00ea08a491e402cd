/*
 * Reports whether an activity class is on top of the most recent running task, by asking
 * ActivityManager.getRunningTasks(1) and comparing the top activity's class name as an exact
 * string.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ActivityUtil {

    /**
     * 检查当前Activity是否处于前台
     *
     * @param activity context
     * @return 当前Activity是否处于前台
     */
    public static boolean isForeground(Activity activity) {
        // A null activity counts as not in front. Otherwise the check uses the runtime class's
        // fully qualified name, so only that exact class can match.
        if (activity == null) return false;
        return isForeground(activity, activity.getClass().getName());
    }

    /**
     * 检查某个Activity是否处于前台
     *
     * @param context         context
     * @param activityClasses activity class names to check
     * @return 当前Activity是否处于前台
     */
    public static boolean isForeground(Context context, String activityClasses) {
        // A null context, an empty class name or an empty task list all give false.
        if (context != null && !TextUtils.isEmpty(activityClasses)) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0) {
                if (activityClasses.equals(runningTasks.get(0).topActivity.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
