/*
 * Pins ByteUtils conversions with worked values. It covers big-endian signed and unsigned
 * integers, one little-endian read, bit tests, fixed-width binary text used to slice bit fields,
 * and upper-case hex text with parsing back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void multiByteNumbersAreBigEndianSignedOrUnsignedByName() {
        // Limits are sent as signed tenths in 2 bytes, high byte first.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0x9C}, ByteUtils.intToBytes(-100));
        // 4000 = 0x0FA0, high byte first.
        assertArrayEquals(new byte[]{0x0F, (byte) 0xA0}, ByteUtils.intToBytes(4000));
        // 0xFF9C is 65436, and read as signed 16 bits it is 65436 − 65536 = -100.
        assertEquals(-100, ByteUtils.bytesToInt(new byte[]{(byte) 0xFF, (byte) 0x9C}));
        assertEquals(7680, ByteUtils.bytesToInt(new byte[]{0x1E, 0x00}));
        // Four bytes are read as a full signed int, so 0xFFFFFFFE is -2.
        assertEquals(-2, ByteUtils.bytesToInt(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE}));
        assertEquals(65436, ByteUtils.bytesToUnsignedShort(new byte[]{(byte) 0xFF, (byte) 0x9C}));
        assertEquals(-100, ByteUtils.bytesToShort(new byte[]{(byte) 0xFF, (byte) 0x9C}));
        assertEquals(0x0102, ByteUtils.twoBytesToInt(new byte[]{0x01, 0x02}));
        // The length argument limits the read to three bytes, giving 0x010203 = 66051.
        assertEquals(0x010203, ByteUtils.bytesToIntByLength(new byte[]{0x01, 0x02, 0x03}, 3));
        // Durations are stored low byte first.
        assertEquals(0x04030201, ByteUtils.bytesToIntReverse(new byte[]{0x01, 0x02, 0x03, 0x04}));
        // 200 stored in a byte is -56; masking with 0xFF recovers 200.
        assertEquals(200, ByteUtils.toUnsignedInt((byte) 200));
        // Bits are counted from the least significant end: 0b0110 has bit 1 set and bit 3 clear.
        assertEquals(1, ByteUtils.getBitAt(0b0110, 1));
        assertEquals(0, ByteUtils.getBitAt(0b0110, 3));
    }

    @Test
    public void bitFieldsDecodeThroughEightCharacterBinaryText() {
        // Binary text is always padded to eight characters, so fixed substrings land on the same
        // bits.
        assertEquals("00000101", ByteUtils.toBinaryString((byte) 5));
        assertEquals("10100000", ByteUtils.byteToBinary((byte) 0xA0));
        // A record timestamp packs the year in the low 7 bits of one byte: 0x99 & 0x7F = 25.
        byte yearByte = (byte) 0x99;
        // toBinary(0x99) is "10011001"; substring(1, 8) drops the top bit and leaves "0011001".
        assertEquals(2025, 2000 + ByteUtils.parseInt(ByteUtils.toBinary(yearByte).substring(1, 8), 2));
        // An 11-bit value spread over two bytes: 8 high bits then 3 more.
        assertEquals(253, ByteUtils.binaryToInt(ByteUtils.byteToBinary((byte) 0x1F)
                + ByteUtils.byteToBinary((byte) 0xA0).substring(0, 3), 2));
    }

    @Test
    public void hexTextIsUpperCaseAndRoundTrips() {
        assertEquals("C221", ByteUtils.bytesToHexString(new byte[]{(byte) 0xC2, 0x21}));
        // Each byte gives two characters, so a leading 0x0E keeps its zero.
        assertEquals("0EFFFF", ByteUtils.toHexStringCompact(new byte[]{0x0E, (byte) 0xFF, (byte) 0xFF}));
        assertEquals("02:01:06", ByteUtils.formatBytes(new byte[]{2, 1, 6}, 16));
        assertEquals("02:01:06", ByteUtils.toSeparatedString(new byte[]{2, 1, 6}, 16));
        assertEquals("0A", ByteUtils.toHexString((byte) 10));
        // Unlike toHexString, byteToHex does not pad, so 5 becomes "5".
        assertEquals("5", ByteUtils.byteToHex((byte) 5));
        // Lower-case input is accepted.
        assertArrayEquals(new byte[]{0x12, (byte) 0xAB, 0x00}, ByteUtils.hexStringToBytes("12ab00"));
        // The trailing zero bytes are not part of the returned text.
        assertEquals("SN123", ByteUtils.bytesToString(new byte[]{'S', 'N', '1', '2', '3', 0, 0}));
    }
}
