package com.torritro.f.ch.bleLogger.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torritro.f.ch.R;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job "logger settings": the alarm e-mail address is typed in a dialog (checked for form) and kept where
 * the nearby screen reads it; the e-mail switch turns on only with an address.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerSettingFragmentTest {

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void typeInDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void emailIsCheckedAndKeptAndTheSwitchNeedsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoggerSettingFragment fragment = LoggerSettingFragment.getInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        Switch emailSwitch = view.findViewById(R.id.switch_notification_email);
        TextView address = view.findViewById(R.id.tv_logger_email_address);

        address.setText("");
        emailSwitch.setChecked(true);
        assertFalse(emailSwitch.isChecked());
        assertEquals(activity.getString(R.string.toast_logger_email_empty), ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.ll_logger_email_address).performClick();
        typeInDialog("not-an-address");
        assertEquals(activity.getString(R.string.toast_logger_email_invalid), ShadowToast.getTextOfLatestToast());
        typeInDialog("cold@example.com");
        assertEquals("cold@example.com", address.getText().toString());
        assertEquals("cold@example.com",
                activity.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString("email", ""));

        emailSwitch.setChecked(true);
        assertTrue(PreferenceUtils.getPrefBoolean(activity, "pref_notification_email", false));
    }
}
