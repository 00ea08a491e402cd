/*
 * Stores a login in APP_DATA_KEY, then uses NFCActivity's navigation drawer twice. The first time
 * it switches to LoggerMainActivity, which finishes the screen and writes appType logger to
 * userInfo. The second time, on a new screen, it logs out through a confirmation dialog. The test
 * waits with NfcStart.waitFor until the login screen is started, then checks that the screen is
 * finishing and that APP_DATA_KEY is emptied.
 */
package com.torritro.f.ch.nfc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.server.StandInServer;
import com.torritro.f.ch.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.torritro.f.ch.nfc.NfcStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: from the NFC screen's drawer the user switches to the BLE logger module (remembered for the next
 * start) and logs out (server session ended, stored login cleared, back to the login screen).
 */
@RunWith(RobolectricTestRunner.class)
public class NfcDrawerTest {

    @Test
    public void drawerSwitchesModuleAndLogsOut() {
        StandInServer.startForApp();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences app = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        // commit writes synchronously, unlike apply, so the screens built next can already read
        // the login.
        app.edit().putString("username", "demo").putString("JSESSIONID", "s1").commit();

        NFCActivity nfc = Robolectric.buildActivity(NFCActivity.class).setup().get();
        nfc.findViewById(R.id.nav_imgBtn_back).performClick();
        NavigationView drawer = nfc.findViewById(R.id.navigation);
        // performIdentifierAction runs the drawer item's handler directly, without a tap on its
        // view.
        drawer.getMenu().performIdentifierAction(R.id.navigation_item_logger, 0);
        assertEquals(LoggerMainActivity.class.getName(), shadowOf(nfc).getNextStartedActivity().getComponent().getClassName());
        assertTrue(nfc.isFinishing());
        // The module choice is kept in the userInfo preferences under appType, which is a
        // different file from APP_DATA_KEY.
        assertEquals("logger", context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("appType", ""));

        // A second NFCActivity is built because the first one is finishing.
        NFCActivity again = Robolectric.buildActivity(NFCActivity.class).setup().get();
        // A navigation view as tall as the drawer layout means the drawer spans the full height.
        assertEquals("drawer full height", again.findViewById(R.id.drawer_layout).getHeight(), again.findViewById(R.id.navigation).getHeight());
        // The first child of the logout row carries the quit text.
        assertEquals(context.getString(R.string.quit), ((TextView) ((ViewGroup) again.findViewById(R.id.ll_unlogin)).getChildAt(0)).getText().toString());
        again.findViewById(R.id.ll_unlogin).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls until some activity start is queued. peek leaves the start queued for
        // getNextStartedActivity on the next line.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent login = shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(again.isFinishing());
        // isEmpty requires every key, including username and JSESSIONID, to have been removed.
        assertTrue(app.getAll().isEmpty());
    }
}
