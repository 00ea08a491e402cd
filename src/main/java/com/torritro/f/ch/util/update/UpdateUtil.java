/*
 * Returns the installed app's versionName, or an empty string when the package manager cannot find
 * the app's own package.
 */
package com.torritro.f.ch.util.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version.
 */
public class UpdateUtil {

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
