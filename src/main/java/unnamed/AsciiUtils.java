package unnamed;

/**
 * Text of ASCII bytes given as hex digits, two digits a character (the NFC logger's trip text).
 */
public class AsciiUtils {

    public static String hexToAscii(String hex) {
        StringBuilder sb = new StringBuilder(hex.length() / 2);
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }
}
