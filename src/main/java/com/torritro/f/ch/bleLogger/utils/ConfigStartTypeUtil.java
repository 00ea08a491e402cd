/*
 * Translates the logger's start-mode bits into a localized label and a label back into a mode
 * number. Three bits of the byte select immediate start (0), button start (1) or date start (2).
 * Any other value is shown as immediate start and encoded as 0, so such values come back as 0
 * after a round trip.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

import unnamed.ByteUtils;

public class ConfigStartTypeUtil {

    //记录仪状态启动方式  0：立即启动，1：按键启动，2：日期启动
    public static int INDEX_1 = 32;

    public static String getStrStartType(Context context, byte byteStartType) {
        String strStartType = "";
        // Takes characters 5 through 7 of the byte's binary string and parses them in base 2,
        // giving a value from 0 to 7. For example, "010" gives 2, the date-start label.
        int type = ByteUtils.parseInt(ByteUtils.byteToBinaryString(byteStartType).substring(5, 8), 2);
        switch (type) {
            case 0:
                strStartType = context.getString(R.string.dialog_logger_item_1);
                break;
            case 1:
                strStartType = context.getString(R.string.content_button_press);
                break;
            case 2:
                strStartType = context.getString(R.string.dialog_logger_item_2);
                break;
            default:
                strStartType = context.getString(R.string.dialog_logger_item_1);
                break;
        }
        return strStartType;
    }

    //记录仪状态启动方式  0：立即启动，1：按键启动，2：日期启动
    public static int getIntStartType(Context context, String strStartType) {
        // Compares against the same three localized strings getStrStartType returns. Any other
        // text yields 0. A null strStartType throws NullPointerException at equals.
        int intStartType = 0;
        if (strStartType.equals(context.getString(R.string.dialog_logger_item_1))) {
            intStartType = 0;
        } else if (strStartType.equals(context.getString(R.string.content_button_press))) {
            intStartType = 1;
        } else if (strStartType.equals(context.getString(R.string.dialog_logger_item_2))) {
            intStartType = 2;
        } else {
            intStartType = 0;
        }
        return intStartType;
    }
}
