/*
 * Maps a numeric language code to a fixed Chinese-language name and back again. Both directions
 * fall back to code 0: a code outside 0–3 gets the code-0 name, and a name outside the four gets
 * 0.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

public class ConfigLanguageUtil {
    //0：英语,1：中文，2：西班牙语，3：德语

    //语言
    public static String getLanguage(Context context, int language) {
        String strLanguage = "英文";
        // Any code other than 1, 2 or 3, negatives included, keeps the code-0 name that was set
        // before the switch.
        switch (language) {
            case 0:
                strLanguage = "英文";
                break;
            case 1:
                strLanguage = "中文";
                break;
            case 2:
                strLanguage = "西班牙语";
                break;
            case 3:
                strLanguage = "德语";
                break;
            default:
                break;
        }
        return strLanguage;
    }

    /**
     * Matching is exact and case-sensitive against the same four strings getLanguage returns. A
     * null language throws NullPointerException, because a Java switch on a String calls hashCode.
     */
    public static int getIntLanguage(Context context, String language) {
        int intLanguage = 0;
        switch (language) {
            case "英文":
                intLanguage = 0;
                break;
            case "中文":
                intLanguage = 1;
                break;
            case "西班牙语":
                intLanguage = 2;
                break;
            case "德语":
                intLanguage = 3;
                break;
            default:
                intLanguage = 0;
                break;
        }
        return intLanguage;
    }
}
