package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Byte, hex, binary and integer conversions for the device protocols (BLE logger, BLE controller,
 * NFC logger, Wi-Fi set-up). Multi-byte numbers are big-endian (index 0 = high byte) unless the name
 * says Reverse. Hex text is upper case. Several names are kept for the same conversion because the
 * screens call it by each of them.
 */
public class ByteUtils {

    // ---- byte <-> int ----

    public static byte toByte(int value) {
        return (byte) value;
    }

    public static byte intToByte(int value) {
        return (byte) value;
    }

    /** The byte read as unsigned, 0..255. */
    public static int toUnsignedInt(byte b) {
        return b & 0xFF;
    }

    public static int toInt(byte b) {
        return b & 0xFF;
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static int byteToUnsignedInt(byte b) {
        return b & 0xFF;
    }

    public static int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }

    /** Bit number bit (0 = least significant) of value, 0 or 1. */
    public static int getBitAt(int value, int bit) {
        return (value >> bit) & 1;
    }

    // ---- multi-byte numbers ----

    /** The low 16 bits of value in 2 bytes, high byte first (negative values in two's complement). */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** The low 16 bits of value (e.g. a CRC-16) in 2 bytes, high byte first. */
    public static byte[] toBytes(int value) {
        return intToBytes(value);
    }

    /**
     * Big-endian signed number of the bytes: 2 bytes give a signed 16-bit value (FF 9C = -100),
     * 4 bytes a signed 32-bit value.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = bytes[0];
        for (int i = 1; i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /** Little-endian (index 0 = low byte) unsigned number of up to 4 bytes. */
    public static int bytesToIntReverse(byte[] bytes) {
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /** Big-endian unsigned number of the first length bytes. */
    public static int bytesToIntByLength(byte[] bytes, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /** Big-endian unsigned 16-bit value of 2 bytes. */
    public static int twoBytesToInt(byte[] bytes) {
        return bytesToIntByLength(bytes, 2);
    }

    public static int bytesToUnsignedShort(byte[] bytes) {
        return bytesToIntByLength(bytes, 2);
    }

    /** Big-endian signed 16-bit value of 2 bytes. */
    public static short bytesToShort(byte[] bytes) {
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    // ---- binary text ----

    /** 8 characters '0'/'1', most significant bit first (0x05 gives "00000101"). */
    public static String toBinaryString(byte b) {
        String bits = Integer.toBinaryString(b & 0xFF);
        return "00000000".substring(bits.length()) + bits;
    }

    public static String byteToBinaryString(byte b) {
        return toBinaryString(b);
    }

    public static String byteToBinary(byte b) {
        return toBinaryString(b);
    }

    public static String toBinary(byte b) {
        return toBinaryString(b);
    }

    public static String toBinaryByte(byte b) {
        return toBinaryString(b);
    }

    /** The text read as a number in radix (e.g. binary digits with radix 2). */
    public static int parseInt(String text, int radix) {
        return Integer.parseInt(text, radix);
    }

    public static int binaryToInt(String text, int radix) {
        return Integer.parseInt(text, radix);
    }

    public static int stringToInt(String text, int radix) {
        return Integer.parseInt(text, radix);
    }

    public static int parseUnsigned(String text, int radix) {
        return Integer.parseUnsignedInt(text, radix);
    }

    // ---- hex text ----

    /** 2 hex digits of the byte, no prefix. */
    public static String toHexString(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    /** Hex digits of the byte without a leading zero (0x05 gives "5", 0x12 gives "12"). */
    public static String byteToHex(byte b) {
        return Integer.toHexString(b & 0xFF).toUpperCase(Locale.ROOT);
    }

    /** 2 hex digits per byte, no separator ("C221"). */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String bytesToHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static String toHex(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static String toHexStringCompact(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /** Bytes as 2 hex digits each, separated by spaces ("5A A5 03"), for logs. */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Each byte as an unsigned number in radix (2 digits for hex, 8 for binary), separated by ':'
     * (02 01 06 in radix 16 gives "02:01:06").
     */
    public static String formatBytes(byte[] bytes, int radix) {
        return join(bytes, radix, ":", "");
    }

    public static String toSeparatedString(byte[] bytes, int radix) {
        return join(bytes, radix, ":", "");
    }

    public static String toHexString(byte[] bytes, int radix) {
        return join(bytes, radix, ":", "");
    }

    /** Each byte as "0x" and its digits in radix, separated by spaces ("0xC2 0x21"). */
    public static String bytesToHexPrefix(byte[] bytes, int radix) {
        return join(bytes, radix, " ", "0x");
    }

    private static String join(byte[] bytes, int radix, String separator, String prefix) {
        int width = radix == 2 ? 8 : radix == 16 ? 2 : 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            String digits = Integer.toString(bytes[i] & 0xFF, radix).toUpperCase(Locale.ROOT);
            sb.append(prefix);
            for (int pad = digits.length(); pad < width; pad++) {
                sb.append('0');
            }
            sb.append(digits);
        }
        return sb.toString();
    }

    /** Bytes of a hex text, 2 digits a byte ("0A1B" gives 0A 1B); an odd length gets a leading 0. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String digits = hex.trim().replace(" ", "");
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // ---- text ----

    /** The ASCII characters of the bytes, up to the first 0 byte. */
    public static String bytesToString(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.US_ASCII);
    }

    /** The ASCII bytes of the text (passwords). */
    public static byte[] stringToBytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] toBytes(String text) {
        return stringToBytes(text);
    }

    // ---- checksum ----

    /**
     * CRC-16/MODBUS of the bytes: reflected polynomial 0xA001, initial value 0xFFFF. The result is
     * the 16-bit value (01 03 01 00 00 0A gives 0x31C4); Modbus sends its low byte first.
     */
    public static int calcCrc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc & 0xFFFF;
    }
}
