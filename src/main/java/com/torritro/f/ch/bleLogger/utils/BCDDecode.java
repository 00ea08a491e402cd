/*
 * Converts between digit strings and packed BCD byte arrays, with two four-bit values per byte and
 * the high nibble first. str2Bcd pads odd-length input with a leading '0', and bcd2Str drops one
 * leading '0', so an odd-length string comes back unchanged. main shows the round trip with
 * "2010".
 */
package com.torritro.f.ch.bleLogger.utils;

/**
 * BCD 和 Str转换类
 */
public class BCDDecode {

    /**
     * BCD转为字符串
     *
     * @param bytes byte[] - BCD 编码的 Byte 数组
     * @return String 字符串，首位为 "0" 时去掉首位
     */
    public static String bcd2Str(byte[] bytes) {
        StringBuffer temp = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each nibble is appended as its decimal value, so byte 0x25 gives "25". A nibble of
            // 10–15 adds two characters, for example 0x1A gives "110".
            temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
            temp.append((byte) (bytes[i] & 0x0f));
        }
        // Only one leading '0' is removed: bytes 0x01,0x23 give "0123" and then "123". Even-length
        // input that began with '0' also loses that zero.
        String result = temp.toString().startsWith("0")
                ? temp.toString().substring(1)
                : temp.toString();
        return result;
    }


    public static void main(String args[]) {
        byte[] bcd = str2Bcd("2010");
        String strs = bcd2Str(bcd);
        System.out.println(strs);
    }


    /**
     * 字符串转为BCD，奇数长度时在前面补 "0"
     *
     * @param asc 字符串
     * @return byte[] - BCD 编码的 Byte 数组
     */
    public static byte[] str2Bcd(String asc) {
        int len = asc.length();
        int mod = len % 2;

        // Padding makes the length even, so "123" becomes "0123" and yields bytes 0x01,0x23.
        if (mod != 0) {
            asc = "0" + asc;
            len = asc.length();
        }

        byte abt[] = new byte[len];
        // len now holds the output byte count. Empty input gives an empty array.
        if (len >= 2) {
            len = len / 2;
        }

        byte bbt[] = new byte[len];
        // The working bytes come from the string in the platform default charset, and each
        // character becomes one entry, as the loop expects for ASCII digits.
        abt = asc.getBytes();
        int j, k;

        for (int p = 0; p < asc.length() / 2; p++) {
            // '0'–'9' map to 0–9, and 'a'–'z' and 'A'–'Z' map from 10 upward, so hex letters a–f
            // give 10–15. Any other character is worked out from 'A'.
            if ((abt[2 * p] >= '0') && (abt[2 * p] <= '9')) {
                j = abt[2 * p] - '0';
            } else if ((abt[2 * p] >= 'a') && (abt[2 * p] <= 'z')) {
                j = abt[2 * p] - 'a' + 0x0a;
            } else {
                j = abt[2 * p] - 'A' + 0x0a;
            }

            if ((abt[2 * p + 1] >= '0') && (abt[2 * p + 1] <= '9')) {
                k = abt[2 * p + 1] - '0';
            } else if ((abt[2 * p + 1] >= 'a') && (abt[2 * p + 1] <= 'z')) {
                k = abt[2 * p + 1] - 'a' + 0x0a;
            } else {
                k = abt[2 * p + 1] - 'A' + 0x0a;
            }

            // The first character becomes the high nibble and the second the low one, so "25"
            // gives j=2, k=5 and byte 0x25.
            byte b = (byte) ((j << 4) + k);
            bbt[p] = b;
        }
        return bbt;
    }

}
