package com.torritro.f.ch.nfc;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.nfc.activity.NFCConfigActivity;
import com.torritro.f.ch.nfc.activity.NFCConfigActivity2S;
import com.torritro.f.ch.nfc.activity.NFCConfigActivityRC17N;
import com.torritro.f.ch.nfc.standin.NfcLoggerTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.TextView;

import java.util.function.Consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.torritro.f.ch.nfc.NfcStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: a 0xC221 logger waiting to start is read, its configuration screen opened from the NFC screen and
 * saved back: the 80-byte image is encoded into the tag (bytes 15-79), the control byte 0x1A is set.
 * The other two tag types open their own screens (generic, 0x1011 RC17N) and save bytes 16-79.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcLoggerConfigTest {

    @Test
    public void configurationIsEncodedIntoTheTag() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<NFCActivity> screen = NfcStart.screen();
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

    /** Taps the tag on the NFC screen and opens the config screen it offers. */
    private static Activity openConfigScreen(NfcLoggerTag tag, Class<? extends Activity> expected) {
        ActivityController<NFCActivity> screen = NfcStart.screen();
        tag.tap(screen);
        NFCActivity a = screen.get();
        waitFor(() -> a.findViewById(R.id.nav_imgBtn_to).isShown() && tag.commands.size() > 3);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.nav_imgBtn_to).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(expected, open).setup().get();
    }

    /** Taps the tag on the NFC screen, opens the config screen it offers, lets edit change it and saves it. */
    private static void saveFromConfigScreen(NfcLoggerTag tag, Class<? extends Activity> expected, Consumer<Activity> edit) {
        Activity config = openConfigScreen(tag, expected);
        edit.accept(config);
        config.findViewById(R.id.fb_save).performClick();
        waitFor(() -> tag.memory[0x1A] == 0x04);
        assertEquals(0x04, tag.memory[0x1A]);
    }

    /** The tag is lifted before save is pressed: the wait dialog closes and the screen says the tag is gone. */
    private static void saveWithTagLifted(NfcLoggerTag tag, Class<? extends Activity> expected) {
        Activity config = openConfigScreen(tag, expected);
        tag.inField = false;
        config.findViewById(R.id.fb_save).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(config.getString(R.string.tag_not_in_the_field), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachConfigScreenSavingWithTheTagLiftedClosesTheWaitDialog() {
        NfcLoggerTag generic = NfcLoggerTag.dataLogger("LOG000000009", 0, 60, new double[0][]);
        generic.setShort(0, 0x2211);
        generic.memory[36] = 0x03;
        saveWithTagLifted(generic, NFCConfigActivity.class);
        NfcLoggerTag tag = NfcLoggerTag.dataLogger("LOG000000010", 0, 60, new double[0][]);
        tag.memory[36] = 0x04;
        saveWithTagLifted(tag, NFCConfigActivity2S.class);
        NfcLoggerTag rc17n = NfcLoggerTag.dataLogger("LOG000000011", 0, 60, new double[0][]);
        rc17n.setShort(0, 0x1011);
        rc17n.memory[36] = 0x03;
        saveWithTagLifted(rc17n, NFCConfigActivityRC17N.class);
    }

    @Test
    public void genericAndRc17nLoggersAreConfiguredOnTheirOwnScreens() {
        NfcLoggerTag generic = NfcLoggerTag.dataLogger("LOG000000007", 0, 60, new double[0][]);
        generic.setShort(0, 0x2211);                  // neither 0xC221 nor 0x1011
        generic.memory[36] = 0x03;                    // configured, not started
        generic.setTrip("Trip 7");
        saveFromConfigScreen(generic, NFCConfigActivity.class, screen -> { });
        assertEquals(5, generic.memory[36]);
        assertArrayEquals(new byte[]{0x00, 0x50}, generic.bytes(48, 2));      // T0 8.0 ℃ kept
        assertArrayEquals(new byte[]{0x0F, (byte) 0xA0}, generic.bytes(50, 2)); // T1 unused: 400.0
        assertArrayEquals(new byte[]{0x00, 0x06}, generic.bytes(18, 2));      // sampling 60 s kept
        assertEquals("Trip 7", new String(generic.bytes(0x120, 64)).trim());

        NfcLoggerTag rc17n = NfcLoggerTag.dataLogger("LOG000000008", 0, 60, new double[0][]);
        rc17n.setShort(0, 0x1011);
        rc17n.memory[36] = 0x03;
        rc17n.memory[28] = 0x01;                      // single alarm: L1 2.0 ℃, H1 8.0 ℃
        rc17n.memory[29] = 0x00;
        rc17n.setTemperature(48, 2.0);
        rc17n.setTemperature(50, 8.0);
        rc17n.memory[30] = 0x01;
        // the screen starts on "no alarm"; the user picks a single alarm, keeping the logger's limits
        saveFromConfigScreen(rc17n, NFCConfigActivityRC17N.class, screen -> ((TextView) screen.findViewById(R.id.tv_logger_config_alarmType))
                .setText(R.string.logger_single_alarm));
        assertEquals(4, rc17n.memory[36]);                                   // waiting to start
        assertEquals(0, rc17n.memory[30]);
        assertEquals(0x01, rc17n.memory[28]);
        assertArrayEquals(new byte[]{0x00, 0x14, 0x00, 0x50}, rc17n.bytes(48, 4)); // L1 2.0, H1 8.0
        assertArrayEquals(new byte[]{0x00, 0x06}, rc17n.bytes(20, 2));      // logging 60 s kept
    }
}
