package com.torritro.f.ch.unit.device.utils;

/**
 * Maps a device parameter's type to the form prefix setParam sends its key and value under
 * ("<prefix>.key", "<prefix>.value"): numbers and enum keys go as intParam, booleans as
 * boolParam, dates and times as dateParam, text of any kind as stringParam.
 */
public class ParamTypeUtil {

    public static String getParamType(String paramType) {
        if (paramType == null) {
            return "stringParam";
        }
        switch (paramType) {
            case "INT":
            case "CHAR":
            case "LONG":
            case "ENUM":
                return "intParam";
            case "BOOLEAN":
                return "boolParam";
            case "DATE":
            case "TIME":
            case "DATETIME":
                return "dateParam";
            default:
                return "stringParam";
        }
    }
}
