package com.torritro.f.ch.nfc;

import android.os.Looper;

import com.torritro.f.ch.nfc.standin.NfcLoggerTag;
import com.torritro.f.ch.nfc.util.TagDiscovery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import unnamed.NfcException;
import unnamed.NfcOptions;
import unnamed.NfcTag;
import unnamed.NfcTagFeatures;
import unnamed.ST25TVBaseTag;
import unnamed.TagDiscoveryResult;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tag layer the NFC screens read and write an ST25DV logger through: discovery of the product,
 * byte reads and writes cut into ISO 15693 block commands (unnamed/Iso15693BlockAccess,
 * unnamed/NfcType5Tag), area protection and passwords.
 */
@RunWith(RobolectricTestRunner.class)
public class TagMemoryAccessTest {

    private NfcTag tag;
    private TagDiscoveryResult.ProductType product;
    private NfcException error;
    private boolean done;

    private ST25TVBaseTag discover(NfcLoggerTag device) {
        new TagDiscovery((t, p, e) -> {
            tag = t;
            product = p;
            error = e;
            done = true;
        }).execute(device.toTag());
        long end = System.currentTimeMillis() + 10000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("discovery finished", done);
        return (ST25TVBaseTag) tag;
    }

    @Test
    public void discoveryNamesTheLoggerAndGivesItsAreasAndPasswords() throws Exception {
        ST25TVBaseTag st = discover(NfcLoggerTag.dataLogger("A12345678901", 0, 60, new double[0][]));
        assertEquals(null, error);
        assertEquals(TagDiscoveryResult.ProductType.PRODUCT_ST_ST25DV64K_I, product);
        assertEquals("ST25DV64K-I", st.productName);
        assertTrue(st instanceof NfcOptions && st instanceof NfcTagFeatures);
        assertEquals(4, st.getBlockSize());
        assertEquals(1, ((NfcOptions) st).getAreaIdFromAddress(0x15F));
        assertEquals(8192, ((NfcOptions) st).getAreaSize(1));
    }

    @Test
    public void bytesAreReadAndWrittenThroughBlocks() throws Exception {
        NfcLoggerTag device = NfcLoggerTag.dataLogger("A12345678901", 0, 60, new double[][]{{5.0, 4.0, 4.5}});
        for (int i = 0x200; i < 0x2000; i++) {
            device.memory[i] = (byte) (i * 7);
        }
        ST25TVBaseTag st = discover(device);

        // the 352 bytes of config and statistics, and 7680 bytes of records crossing block 255
        assertArrayEquals(device.bytes(0, 352), st.readBytes(0, 352));
        assertArrayEquals(device.bytes(0x200, 7680), st.readBytes(0x200, 7680));
        // an odd start and length: only the bytes asked for
        assertArrayEquals(device.bytes(37, 2), st.readBytes(37, 2));

        // 65 bytes from 0x0F (the 2S config save) keep the neighbouring bytes of the edge blocks
        byte[] before = device.bytes(0, 0x60);
        byte[] config = new byte[65];
        Arrays.fill(config, (byte) 0x5A);
        st.writeBytes(0x0F, config);
        assertArrayEquals(Arrays.copyOfRange(before, 0, 0x0F), device.bytes(0, 0x0F));
        assertArrayEquals(config, device.bytes(0x0F, 65));
        assertArrayEquals(Arrays.copyOfRange(before, 0x50, 0x60), device.bytes(0x50, 0x10));
        // a single control byte
        st.writeBytes(0x1A, new byte[]{0x04});
        assertArrayEquals(new byte[]{0x04}, st.readBytes(0x1A, 1));

        // "read multiple" of blocks 9-11 (count sent as n-1) and single blocks come with the flags byte
        byte[] blocks = st.readBytesDefault(9, 2);
        assertEquals(13, blocks.length);
        assertArrayEquals(device.bytes(36, 12), Arrays.copyOfRange(blocks, 1, 13));
        st.writeBlock(22, new byte[]{1, 2, 3, 4});
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4}, st.readBlock(22));
        st.writeBlockProtected(6, new byte[]{0x1E, 0x00, (byte) 0xC0, 0x06});
        assertArrayEquals(new byte[]{0x1E, 0x00, (byte) 0xC0, 0x06}, device.bytes(24, 4));
    }

    @Test
    public void protectedAreaNeedsThePasswordAndLostTagsAreReported() throws Exception {
        NfcLoggerTag device = NfcLoggerTag.dataLogger("A12345678901", 0, 60, new double[0][]);
        device.registers[0x04] = 0x05;             // area 1: write protected by password 1
        ST25TVBaseTag st = discover(device);
        assertEquals(TagDiscoveryResult.ReadWriteProtection.READABLE_AND_WRITE_PROTECTED_BY_PWD, st.getReadWriteProtection(1));
        assertEquals(1, st.getPasswordNumber());
        try {
            st.writeBytes(0x1A, new byte[]{0x04});
            fail();
        } catch (NfcException e) {
            assertEquals(NfcException.ErrorCode.ISO15693_BLOCK_PROTECTED, e.getErrorCode());
        }
        try {
            st.presentPassword(1, new byte[]{1, 1, 1, 1, 1, 1, 1, 1});
            fail();
        } catch (NfcException e) {
            assertEquals(NfcException.ErrorCode.CMD_FAILED, e.getErrorCode());
        }
        st.presentPassword(1, new byte[8]);
        st.writeBytes(0x1A, new byte[]{0x04});
        assertEquals(0x04, device.memory[0x1A]);

        device.inField = false;
        try {
            st.readBytes(0, 352);
            fail();
        } catch (NfcException e) {
            assertEquals(NfcException.ErrorCode.TAG_NOT_IN_THE_FIELD, e.getErrorCode());
        }
    }
}
