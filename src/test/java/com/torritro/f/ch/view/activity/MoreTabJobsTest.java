/*
 * Tests the new UI's "more" tab and the screens it opens. moreTab logs in through
 * LoginJobsTest.logIn with preferences set so that the login leads to MainActivity (open asserts
 * this), then clicks the tab bar's child at index 3. The screen helpers tap, find, row and text
 * come from SettingTabJobsTest. The tests put back what they change, the password and both profile
 * settings, so other tests can still log in as demo and see the first labels.
 */
package com.torritro.f.ch.view.activity;

import static com.torritro.f.ch.view.activity.LoginJobsTest.open;
import static com.torritro.f.ch.view.activity.LoginJobsTest.type;
import static com.torritro.f.ch.view.activity.ModuleOpenTest.settle;
import static com.torritro.f.ch.view.activity.SettingTabJobsTest.find;
import static com.torritro.f.ch.view.activity.SettingTabJobsTest.row;
import static com.torritro.f.ch.view.activity.SettingTabJobsTest.tap;
import static com.torritro.f.ch.view.activity.SettingTabJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.iot.main.ModifyPwdActivity;
import com.torritro.f.ch.iot.main.MyInfoActivity;
import com.torritro.f.ch.iot.main.UserProfileSettingActivity;
import com.torritro.f.ch.server.StandInServer;
import com.torritro.f.ch.unit.OldPlatform;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The new UI's "more" tab (MainActivity, tab 3) and the screens it opens, against the stand-in server: my info
 * with the password change, profile settings (temperature unit, time zone), about with the update check, contact
 * us, download center, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabJobsTest {
    /**
     * Set in setUp; moreTab writes the preferences that steer the login, and the logout check
     * reads APP_DATA_KEY.
     */
    private Application app;

    @Before
    public void setUp() {
        StandInServer.startForApp();
        com.torritro.f.ch.FreshFileProvider.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs in as a returning user of the IoT module's new UI and opens its "more" tab. */
    private MainActivity moreTab() throws Exception {
        // commit() makes appType and the preference below readable before logIn starts the login
        // screen.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("appType", "iot").commit();
        PreferenceUtils.setPrefBoolean(app, "last_quit_new_version", true);
        MainActivity main = open(MainActivity.class, LoginJobsTest.logIn("demo", "123456"));
        ((ViewGroup) main.findViewById(R.id.iot_tab_bar_view)).getChildAt(3).performClick();
        settle(1);
        return main;
    }

    /**
     * The success toast must match after every change, so a change the server refuses fails this
     * helper.
     */
    private static void changePassword(ModifyPwdActivity modify, String from, String to) throws Exception {
        LoginJobsTest.assertMasked(modify.getWindow().getDecorView(), R.id.et_oldpwd, R.id.et_newpwd, R.id.et_pwd_confirm);
        type(modify, R.id.et_oldpwd, from);
        type(modify, R.id.et_newpwd, to);
        type(modify, R.id.et_pwd_confirm, to);
        modify.findViewById(R.id.btn_modify).performClick();
        settle(1);
        assertEquals(modify.getString(R.string.toast_modifypwd_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myInfoChangesThePasswordWithAnEmailCode() throws Exception {
        MyInfoActivity info = tap(moreTab(), R.id.menu_account, MyInfoActivity.class);
        assertEquals("demo@example.com", text(info, R.id.tv_user_phone_email));
        assertFalse("no user type on the new platform", info.findViewById(R.id.tv_user_type).isShown());
        ModifyPwdActivity modify = tap(info, R.id.ll_modify_password, ModifyPwdActivity.class);
        type(modify, R.id.et_phone, "demo@example.com");
        // The email code is sent before any change, and the server's reply shows as the toast text
        // "success".
        modify.findViewById(R.id.acb_send_code).performClick();
        settle(1);
        assertEquals("the code is sent", "success", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_code, "123456");
        // The first change moves demo's password away from 123456, and the second moves it back to
        // the password the other tests log in with.
        changePassword(modify, "123456", "abc123");
        changePassword(modify, "abc123", "123456"); // refused unless the first change took
    }

    @Test
    public void profileSettingsPickTheTemperatureUnitAndTimeZone() throws Exception {
        UserProfileSettingActivity profile = tap(moreTab(), R.id.menu_setting, UserProfileSettingActivity.class);
        // Each row pairs the view to click with the label it updates. labels[r][pick] is the
        // expected label after choosing picker value pick; for example r=0 and pick=1 expects "℉".
        int[][] rows = {{R.id.ll_temperature_unit, R.id.tv_temperature_unit}, {R.id.ll_timezone, R.id.tv_timezone}};
        String[][] labels = {{"℃", "℉"}, {"(GMT+08:00) Beijing", "(GMT+00:00) London"}};
        for (int r = 0; r < rows.length; r++) {
            assertEquals(labels[r][0], text(profile, rows[r][1]));
            // Picking 1 and then 0 checks both values and leaves each setting at its first label.
            for (int pick : new int[]{1, 0}) { // and back, as the other tests expect
                profile.findViewById(rows[r][0]).performClick();
                AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
                // The first NumberPicker found in the dialog's view tree takes the value, and the
                // positive button applies it.
                find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(pick);
                picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                settle(1);
                assertEquals(labels[r][pick], text(profile, rows[r][1]));
            }
        }
    }

    @Test
    public void aboutContactDownloadsAndLogout() throws Exception {
        MainActivity main = moreTab();
        assertTrue("the last item can be reached", OldPlatform.reachable(main.findViewById(R.id.menu_download_center)));
        AboutActivity about = tap(main, R.id.menu_about, AboutActivity.class);
        assertEquals("V1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.menu_update).performClick();
        settle(1);
        assertEquals(about.getString(R.string.version_tip), ShadowToast.getTextOfLatestToast());

        // The contact screen's texts, collected from its decor view, must include the support
        // line.
        assertTrue("support line", OldPlatform.texts(tap(main, R.id.menu_contact_us, ContactUsActivity.class).getWindow().getDecorView()).contains("support@vendor.example"));

        DownloadCenterActivity downloads = tap(main, R.id.menu_download_center, DownloadCenterActivity.class);
        ListView files = find(downloads.findViewById(R.id.container), ListView.class);
        // row returns -1 when the name is missing, so requiring a value above 0 rules out both a
        // missing file and one found in the first row.
        int file = row(files, R.id.tv_file_name, "Freezer 1_data.csv");
        assertTrue(file > 0);
        // The row index is passed both as the position and as the id.
        files.performItemClick(null, file, file);
        settle(2);
        // The click downloads the file into the app's external "Download" directory; a non-empty
        // file shows that it was written.
        assertTrue(new File(downloads.getExternalFilesDir("Download"), "Freezer 1_data.csv").length() > 0);
        // The started intent carries the view intent in EXTRA_INTENT, which is unwrapped here to
        // check its action and data.
        Intent view = shadowOf(downloads).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The space in the file name shows up as %20 in the Uri's string form.
        assertTrue(view.getData().toString().endsWith("Freezer%201_data.csv"));

        main.findViewById(R.id.tv_unlogin).performClick();
        // Logout asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // After logout the saved user name must be gone from APP_DATA_KEY.
        assertFalse(app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).contains("username"));
    }
}
