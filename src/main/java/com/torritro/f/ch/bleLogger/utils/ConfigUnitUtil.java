/*
 * Converts the temperature-unit setting between a bit of a configuration byte, a code (0 Celsius,
 * 1 Fahrenheit) and the ℃/℉ symbols.
 */
package com.torritro.f.ch.bleLogger.utils;

import unnamed.ByteUtils;

public class ConfigUnitUtil {

    public static int INDEX_1 = 33;

    //0为摄氏度，1为华氏度
    public static String getStrUnit(int intUnit) {
        // Any code other than 0 gives ℉.
        return intUnit == 0 ? "\u2103" : "\u2109";
    }

    public static int getIntUnit(byte byteUnit) {
        String unit = ByteUtils.byteToBinaryString(byteUnit);
        // The unit is the character at position 4 of the byte's binary string, parsed as 0 or 1.
        return ByteUtils.parseInt(unit.substring(4, 5), 2);
    }

    public static int getIntUnit(String strUnit) {
        // Only an exact "℃" maps to 0; any other text, including "C", maps to 1, and null throws
        // NullPointerException.
        return strUnit.equals("℃") ? 0 : 1;
    }
}
