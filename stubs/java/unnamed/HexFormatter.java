// Stand-in for the ST25 SDK's Helper (com.st.st25sdk.Helper): hex text of bytes, 2-byte numbers for
// extended block addresses, and rounding-up division.
package unnamed;

public class HexFormatter {

    public static String format(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 2 bytes, most significant first.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static int ceilDiv(int value, int divisor) {
        return (value + divisor - 1) / divisor;
    }
}
