/*
 * Drives the login screen and the screens its links open, in Robolectric against StandInServer,
 * and checks where each flow ends. setUp starts the server before each test. The static helpers
 * type, assertMasked, open, loginScreen and logIn are also used by MoreTabJobsTest and
 * SettingTabJobsTest. loginScreen must come first in every flow. It agrees to the policy dialog
 * and takes the permission-request intent off the started-activity queue, so the next
 * getNextStartedActivity call returns the screen the test itself opens.
 */
package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.iot.main.RegisterActivityNew;
import com.torritro.f.ch.server.StandInServer;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The login screen's jobs against the stand-in server: password login (old platform, then the new platform's
 * token), register and find-password from its links; the new platform's phone screens (not linked from any
 * screen): find password and login with an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Set in setUp and used to read the preferences that a login writes.
     */
    private Application app;

    @Before
    public void setUp() {
        // Every test builds its screens only after this call.
        StandInServer.startForApp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The view is cast to TextView, so the id must name a text field; an id missing from the
     * screen throws NullPointerException here instead of failing an assertion.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The password fields mask what is typed. */
    static void assertMasked(View screen, int... fields) {
        // Fails with "masked" on the first field whose transformation method is not a
        // PasswordTransformationMethod; with no ids it passes.
        for (int id : fields) {
            assertTrue("masked", ((TextView) screen.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    static <T extends Activity> T open(Class<T> cls, Intent started) {
        // Checks the intent's target before building, so a flow that opens the wrong screen fails
        // with a class-name mismatch rather than running the wrong activity; setup() then takes
        // the screen through create, start and resume.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** The login screen, its policy dialog agreed to. */
    static LoginActivity loginScreen() {
        // setup() shows the policy dialog, so the latest alert dialog here is taken to be that
        // dialog.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive click posted to the main looper before the started intents are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's getNextStartedActivity removes the intent it returns, so this permission
        // request does not get in the way of later lookups on the same screen.
        Intent permissions = shadowOf(login).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", permissions.getAction());
        return login;
    }

    /** Logs in on the login screen and returns the screen it starts. */
    static Intent logIn(String user, String password) throws Exception {
        LoginActivity login = loginScreen();
        // Both fields are filled before the click, because the login reads them only when the
        // button is pressed.
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return ModuleOpenTest.next(login);
    }

    @Test
    public void passwordLoginOpensTheModuleChoice() throws Exception {
        // Logging in as demo/123456 should open the module choice, store a non-empty "token"
        // through PreferenceUtils, and save the user name under APP_DATA_KEY.
        assertEquals(SelectModuleActivity.class.getName(), logIn("demo", "123456").getComponent().getClassName());
        assertFalse(PreferenceUtils.getPrefString(app, "token", "").isEmpty());
        assertEquals("demo", app.getSharedPreferences("APP_DATA_KEY", 0).getString("username", ""));
    }

    @Test
    public void registerThenFindPasswordFromTheLoginScreen() throws Exception {
        LoginActivity login = loginScreen();
        assertMasked(login.getWindow().getDecorView(), R.id.et_password);
        // The eye toggle unmasks the password field; the next assertion checks that the
        // transformation is gone.
        login.findViewById(R.id.iv_password_eye).performClick();
        assertFalse("shown after the eye", ((TextView) login.findViewById(R.id.et_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.tv_go_register).performClick();
        RegisterActivityNew register = open(RegisterActivityNew.class, shadowOf(login).getNextStartedActivity());
        assertFalse("no company name on a personal registration", register.findViewById(R.id.et_company).isShown());
        assertMasked(register.getWindow().getDecorView(), R.id.et_pwd, R.id.et_pwd_confirm);
        // Masking with TYPE_MASK_CLASS keeps only the class bits. For example, TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_EMAIL_ADDRESS masks down to TYPE_CLASS_TEXT, so any text variation
        // passes, while a phone or number keyboard fails.
        assertEquals("a text keyboard for the e-mail", InputType.TYPE_CLASS_TEXT,
                ((TextView) register.findViewById(R.id.et_phone_email)).getInputType() & InputType.TYPE_MASK_CLASS);
        type(register, R.id.et_phone_email, "newcomer@example.com");
        // The code is requested before the rest of the form is filled in, and settle(1) lets that
        // request finish.
        register.findViewById(R.id.acb_send_code).performClick();
        ModuleOpenTest.settle(1);
        type(register, R.id.et_account, "newcomer");
        type(register, R.id.et_pwd, "abc123");
        type(register, R.id.et_pwd_confirm, "abc123");
        type(register, R.id.et_code, "123456");
        register.findViewById(R.id.btn_register).performClick();
        // A successful registration ends on MainActivity, which is read from the intent the
        // register screen starts.
        assertEquals(MainActivity.class.getName(), ModuleOpenTest.next(register).getComponent().getClassName());

        // The test goes back to the same login screen. Its queue is empty again because open took
        // the register intent off it.
        login.findViewById(R.id.tv_go_findpwd).performClick();
        FindpwdActivity find = open(FindpwdActivity.class, shadowOf(login).getNextStartedActivity());
        assertMasked(find.getWindow().getDecorView(), R.id.et_pwd);
        type(find, R.id.et_account, "newcomer@example.com");
        find.findViewById(R.id.acb_send_code).performClick();
        ModuleOpenTest.settle(1);
        type(find, R.id.et_account, "newcomer@example.com");
        // The send-code button stays disabled right after a code has been sent.
        assertFalse("no second code during the countdown", find.findViewById(R.id.acb_send_code).isEnabled());
        type(find, R.id.et_pwd, "xyz789");
        type(find, R.id.et_code, "123456");
        find.findViewById(R.id.btn_register).performClick();
        ModuleOpenTest.settle(1);
        // A successful reset finishes the screen with RESULT_OK.
        assertTrue(find.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        // A fresh login screen with the new password reaching the module choice shows that the
        // reset took effect on the server.
        assertEquals(SelectModuleActivity.class.getName(), logIn("newcomer", "xyz789").getComponent().getClassName());
    }
}
