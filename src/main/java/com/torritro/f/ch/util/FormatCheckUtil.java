package com.torritro.f.ch.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user typed: e-mail, mobile number, password, number, IPv4 address, emoji.
 */
public class FormatCheckUtil {

    /** Password characters: letters and digits (the length, 6 to 20, is checked by the callers). */
    public static final String PASSWORD_REG = "^[A-Za-z0-9]+$";

    private static final String EMAIL_REG = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";
    /** Mainland China mobile number: 11 digits starting 13-19. */
    private static final String MOBILE_REG = "^1[3-9]\\d{9}$";
    /** What Double.parseDouble reads as a plain decimal: optional sign, digits, optional fraction. */
    private static final String NUMBER_REG = "^[-+]?\\d+(\\.\\d+)?$";
    private static final String IP_REG = "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$";

    public static boolean checkPattern(String regex, String input) {
        if (input == null) {
            return false;
        }
        return Pattern.compile(regex).matcher(input).matches();
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && checkPattern(EMAIL_REG, email);
    }

    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && checkPattern(MOBILE_REG, mobile);
    }

    public static boolean isNumber(String value) {
        return !TextUtils.isEmpty(value) && checkPattern(NUMBER_REG, value);
    }

    public static boolean isIP(String ip) {
        return !TextUtils.isEmpty(ip) && checkPattern(IP_REG, ip);
    }

    /**
     * True when the text holds an emoji: a character outside the basic plane, a symbol or
     * dingbat (U+2600 to U+27BF, U+2B00 to U+2BFF) or an emoji variation selector.
     */
    public static boolean containsEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (codePoint >= 0x10000
                    || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                    || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                    || codePoint == 0xFE0F || codePoint == 0x200D) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
