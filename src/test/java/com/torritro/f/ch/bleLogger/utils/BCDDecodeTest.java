/*
 * Checks that str2Bcd packs each pair of characters into one byte, padding an odd-length string
 * with a leading zero that bcd2Str drops again on the way back.
 */
package com.torritro.f.ch.bleLogger.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BCDDecodeTest {

    @Test
    public void packsDigitPairsAndUndoesOddPadding() {
        assertArrayEquals(new byte[]{0x20, 0x10}, BCDDecode.str2Bcd("2010"));
        assertEquals("2010", BCDDecode.bcd2Str(BCDDecode.str2Bcd("2010")));
        assertArrayEquals(new byte[]{0x01, 0x23}, BCDDecode.str2Bcd("123"));
        assertEquals("123", BCDDecode.bcd2Str(BCDDecode.str2Bcd("123")));
        // A hex letter is packed as its nibble value, so "1a" becomes the single byte 0x1A.
        assertArrayEquals(new byte[]{0x1A}, BCDDecode.str2Bcd("1a"));
        assertEquals("", BCDDecode.bcd2Str(new byte[0]));
    }
}
