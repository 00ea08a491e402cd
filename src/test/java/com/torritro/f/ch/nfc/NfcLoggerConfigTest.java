package com.torritro.f.ch.nfc;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.nfc.activity.NFCConfigActivity2S;
import com.torritro.f.ch.nfc.standin.NfcLoggerTag;
import com.torritro.f.ch.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: a 0xC221 logger waiting to start is read, its configuration screen opened from the NFC screen and
 * saved back: the 80-byte image is encoded into the tag (bytes 15-79), the control byte 0x1A is set.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcLoggerConfigTest {

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { return; }
        }
    }

    @Test
    public void configurationIsEncodedIntoTheTag() {
        StandInServer.startForApp();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("password", "123456").commit();
        NfcLoggerTag.enableNfc();
        ActivityController<NFCActivity> screen = Robolectric.buildActivity(NFCActivity.class).setup();
        NfcLoggerTag tag = NfcLoggerTag.dataLogger("LOG000000002", 0, 60, new double[0][]);
        tag.memory[36] = 0x04;                       // waiting to start: configurable
        tag.registers[0x04] = 0x05;                  // area 1 write protected by password 1
        tag.tap(screen);
        NFCActivity a = screen.get();
        waitFor(() -> a.findViewById(R.id.nav_imgBtn_to).isShown() && tag.commands.size() > 3);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.nav_imgBtn_to).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NFCConfigActivity2S.class.getName(), open.getComponent().getClassName());

        ActivityController<NFCConfigActivity2S> config = Robolectric.buildActivity(NFCConfigActivity2S.class, open).setup();
        byte[] before = tag.bytes(0, 80);
        config.get().findViewById(R.id.fb_save).performClick();
        waitFor(() -> tag.memory[0x1A] == 0x04);

        assertEquals(0x04, tag.memory[0x1A]);
        assertEquals(5, tag.memory[36]);                               // armed: start delay
        assertArrayEquals(new byte[]{0x00, 0x50}, tag.bytes(48, 2));   // T0 8.0 ℃
        assertArrayEquals(new byte[]{0x0F, (byte) 0xA0}, tag.bytes(50, 2)); // T1 unused: 400.0
        assertArrayEquals(new byte[]{0x00, 0x06}, tag.bytes(64, 2));   // T0 delay 60 s
        assertArrayEquals(java.util.Arrays.copyOfRange(before, 15, 22), tag.bytes(15, 7)); // storage, delay, intervals
        // the screen starts from the phone's time zone, not the logger's
        assertEquals(ConfigTimeZoneUtil.getIntTimezone(ConfigTimeZoneUtil.getCurrentTimeZoneGMT()), tag.memory[76]);
        assertEquals(0x00, tag.memory[28]);
    }
}
