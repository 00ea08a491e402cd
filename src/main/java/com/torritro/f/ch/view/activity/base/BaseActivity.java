package com.torritro.f.ch.view.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.view.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for the app's screens, the activity counterpart of BaseFragment: the shared context, HTTP
 * helper, request maps and "APP_DATA_KEY" preferences, a loading dialog, relogin and toasts.
 */
public class BaseActivity extends AppCompatActivity {

    public String TAG = getClass().getSimpleName();
    public Context mContext;
    public OkHttpHelper mOkHttpHelper;
    public Map<String, String> paramsMap = new HashMap<String, String>();
    public Map<String, Object> paramsObjectMap = new HashMap<String, Object>();
    /** The preference file of the signed-in user's server values (JSESSIONID, username...). */
    public SharedPreferences mSharedPreferences;
    public CustomProgressDialog progressDialog = null;
    /** Whether the system is in night mode, read when the screen is created. */
    public boolean darkMode;

    /**
     * Sets the shared fields before the subclass's own onCreate code runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mOkHttpHelper = OkHttpHelper.getInstance(this);
        mSharedPreferences = getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE);
        darkMode = getDarkModeStatus(this);
    }

    /**
     * True when the system is in night mode.
     */
    public static boolean getDarkModeStatus(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public void addLoad() {
        addLoad("");
    }

    /**
     * Each call creates and shows a new dialog and replaces the progressDialog reference. Touching
     * outside the dialog does not dismiss it.
     */
    public void addLoad(String message) {
        removeLoad();
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void removeLoad() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    /**
     * CLEAR_TOP finishes any activities above an existing LoginActivity in the task instead of
     * stacking a second one.
     */
    public void relogin() {
        Intent loginIntent = new Intent(mContext, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
    }

    public void showToast(int resId, Object... formatArgs) {
        Toast.makeText(this, getString(resId, formatArgs), Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog goes with the screen, so its window does not leak.
        removeLoad();
        super.onDestroy();
    }
}
