package com.torritro.f.ch.nfc;

import android.content.Context;

import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.nfc.standin.NfcLoggerTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.torritro.f.ch.nfc.NfcStart.waitFor;

/**
 * J3: a logger whose clock was never set (byte 46 = 0) gets the time of its own zone written into blocks
 * 9-11 and block 6 armed, after the server registration.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcLoggerClockTest {

    @Test
    public void unsetClockIsWrittenInTheLoggersZone() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<NFCActivity> screen = NfcStart.screen();
        NfcLoggerTag tag = NfcLoggerTag.dataLogger("LOG000000003", 0, 60, new double[0][]);
        tag.memory[36] = 0x04;          // waiting to start
        tag.memory[46] = 0x00;          // clock never set
        tag.setInt(88, 0x01020304, 4);  // block 22 not clear
        tag.tap(screen);
        waitFor(() -> tag.memory[24] == 0x1E && tag.memory[26] == (byte) 0xC0);

        SimpleDateFormat zone = new SimpleDateFormat("yy MM dd");
        zone.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String[] now = zone.format(new Date()).split(" ");
        assertEquals(Integer.parseInt(now[0]), tag.memory[39]);
        assertEquals(Integer.parseInt(now[1]), tag.memory[40]);
        assertEquals(Integer.parseInt(now[2]), tag.memory[42]);
        assertEquals(0x04, tag.memory[36]);
        assertEquals(0x00, tag.memory[46]);
        assertArrayEquals(new byte[4], tag.bytes(88, 4));                        // block 22 cleared
        assertArrayEquals(new byte[]{0x1E, 0x00, (byte) 0xC0, 0x06}, tag.bytes(24, 4)); // block 6
    }
}
