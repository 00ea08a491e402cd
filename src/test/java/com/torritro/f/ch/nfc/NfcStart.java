package com.torritro.f.ch.nfc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.nfc.standin.NfcLoggerTag;
import com.torritro.f.ch.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** What the NFC logger tests share: the NFC screen as a logged-in user with NFC on reaches it, and waiting. */
final class NfcStart {

    private NfcStart() {
    }

    /** Starts the stand-in server, saves the demo login, turns NFC on and opens the NFC screen. */
    static ActivityController<NFCActivity> screen() {
        StandInServer.startForApp();
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("password", "123456").commit();
        NfcLoggerTag.enableNfc();
        return Robolectric.buildActivity(NFCActivity.class).setup();
    }

    /** Runs the main looper (at most 20 s) until {@code done}. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { return; }
        }
    }
}
