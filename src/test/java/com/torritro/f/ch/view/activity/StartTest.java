package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.torritro.f.ch.R;
import com.torritro.f.ch.server.StandInServer;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start: the launcher (AdActivity) leads a first run through the guide to the login screen; with a saved
 * account it logs in against the server and opens the chosen module's screen, and with a wrong saved password
 * it falls back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        // Started before each test so that the login the start screens make in
        // savedAccountLogsInAtTheStart has a server to answer it and hand back a token.
        StandInServer.startForApp();
        app = RuntimeEnvironment.getApplication();
    }

    private Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Only the first resolved launcher entry is checked. If the manifest moves the launcher to
        // another activity, the test fails here instead of quietly testing the wrong screen.
        assertEquals(AdActivity.class.getName(), launchers.get(0).activityInfo.name);
        // setup() runs create, start and resume, so the launcher's start logic has run before
        // next() reads what it opened.
        return Robolectric.buildActivity(AdActivity.class, main).setup().get();
    }

    @Test
    public void firstStartLeadsThroughTheGuideToLogin() throws Exception {
        // With no saved account, the launcher is expected to go to the guide and not straight to
        // login.
        Intent guide = ModuleOpenTest.next(launch());
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
        Activity guidePage = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
        // The guide image must be taller than half the window's decor view; both heights come from
        // the layout pass that setup() performs.
        assertTrue("the page's picture fills the page", guidePage.findViewById(R.id.guide_img).getHeight() > guidePage.getWindow().getDecorView().getHeight() / 2);
        guidePage.findViewById(R.id.jump).performClick();
        Intent login = shadowOf(guidePage).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertNotNull(loginScreen.findViewById(R.id.btn_login));
        // Only checks that the most recent dialog is still open after the login screen is set up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedAccountLogsInAtTheStart() throws Exception {
        // commit() writes synchronously, so the launcher built just after this sees username
        // "demo" and password "123456".
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("password", "123456").commit();
        // appType "logger" is what makes the expected target LoggerMainActivity.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("appType", "logger").commit();
        Intent module = ModuleOpenTest.next(launch());
        assertEquals("com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity", module.getComponent().getClassName());
        assertFalse(PreferenceUtils.getPrefString(app, "token", "").isEmpty());

        // Username stays "demo"; only the password changes, so a refused login must send the start
        // back to the login screen.
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit().putString("password", "wrong").commit();
        Intent login = ModuleOpenTest.next(launch());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
