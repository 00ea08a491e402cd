/*
 * Runs the login screen: each creation first shows the rule and policy dialog through Policy, and
 * the answer comes back through rule(), oneClick() and twoClick(). Agreeing asks for storage and
 * location permissions on Android M and later, and declining closes the screen. Saved credentials
 * from ApplicationEx are filled into the fields. The login button validates the input, stores or
 * drops the password in the "userInfo" preferences, and posts the credentials. A successful reply
 * is written into mSharedPreferences, then toNewPlat requests a token, and every outcome of that
 * request ends in toMain, which picks the next screen by app type.
 */
package com.torritro.f.ch.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.main.RegisterActivityNew;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.UserBean;
import com.torritro.f.ch.bean.UserBeanResponseOld;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.ToNewPlatformResponse;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Policy;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import androidx.core.app.ActivityCompat;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import androidx.core.content.ContextCompat;

/**
 * Acts as the click listener for its own views and as the Policy.RuleListener, so agree, decline
 * and link taps from the rule dialog all come back to this activity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Policy.RuleListener {
    /**
     * Request code sent with the single batch permission request in showContacts.
     */
    private static final int REQUEST_CONTACTS = 1000;
    /**
     * The same four permissions that showContacts checks one at a time; all four are requested
     * together if any one is missing.
     */
    private static final String[] PERMISSIONS_CONTACT = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private EditText et_username, et_password;
    private Button btnLogin;
    private CheckBox cb_savePwd;
    private TextView tv_go_register, tv_go_findpwd, tv_coldStorage_experience;
    private ImageView iv_logo, iv_password_eye;

    /**
     * Assigned in setupListener during onCreate, so it is set before onTouchEvent can use it.
     */
    private InputMethodManager inputManage;
    /**
     * Both request codes are matched in onActivityResult, and either one reloads the stored user
     * into the fields.
     */
    private static final int REQUEST_CODE_TO_REGISTER = 1;
    private static final int REQUEST_CODE_TO_FINDPWD = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_old);

        // initView must run before setupListener, because the listeners are attached to views that
        // initView looks up.
        initView();
        setupListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initRule() {
        String rule = getString(R.string.rule_content);
        // Passes this activity as the listener, so the dialog reports back through rule(),
        // oneClick() and twoClick().
        Policy.getInstance().showRuleDialogZh(this, getString(R.string.rule_policy_title), rule,
                R.color.logger_icon, LoginActivity.this);
    }

    private void initView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);

        iv_password_eye = (ImageView) findViewById(R.id.iv_password_eye);
        // Only the eye icon gets its click listener here; the other clickable views are wired in
        // setupListener.
        iv_password_eye.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.btn_login);

        cb_savePwd = (CheckBox) findViewById(R.id.cb_savepwd);
        tv_go_register = (TextView) findViewById(R.id.tv_go_register);

        tv_go_findpwd = (TextView) findViewById(R.id.tv_go_findpwd);

        tv_coldStorage_experience = (TextView) findViewById(R.id.tv_coldStorage_experience);

        HideIMEUtil.wrap(this);

        // Called from initView, so the rule dialog appears on every creation of the activity.
        initRule();
    }

    private void setupListener() {
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the username, including the programmatic setText in initUser,
                // wipes the password field so an old password is not sent with a different name.
                et_password.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputManage = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        btnLogin.setOnClickListener(this);
        tv_go_register.setOnClickListener(this);
        tv_go_findpwd.setOnClickListener(this);
        tv_coldStorage_experience.setOnClickListener(this);
        // initUser runs after the text watcher is attached, so its username setText triggers the
        // clearing watcher before the password is filled in.
        initUser();
    }

    private void initUser() {
        String username = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();

        // The username must be set before the password: setting it fires the watcher that clears
        // the password, and reversing the order would leave the password empty.
        et_username.setText(username);
        et_password.setText(password);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads the fields; a cancelled register or find-password screen leaves
        // whatever the user typed.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TO_REGISTER) {
                initUser();
            } else if (requestCode == REQUEST_CODE_TO_FINDPWD) {
                initUser();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                check2Login();
                break;

            case R.id.iv_password_eye:
                // The selected state means the password is currently visible. From the initial
                // unselected state a tap shows plain text and marks the icon selected; the next
                // tap masks it again.
                if (iv_password_eye.isSelected()) {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
                break;

            case R.id.tv_coldStorage_experience:
                // A stored experience phone is appended as the phone query parameter; without one
                // the URL ends in a bare "?".
                String phone = PreferenceUtils.getPrefString(mContext, "experience_phone", "");
                String url = "";
                if (!TextUtils.isEmpty(phone)) {
                    url = "http://203.0.113.10:2580/appDownLoad/experience/login?phone=" + phone;
                } else {
                    url = "http://203.0.113.10:2580/appDownLoad/experience/login?";
                }
                Intent intent = new Intent(this, QuestionActivityNew.class);
                intent.putExtra("title", "数字化冷库体验");
                intent.putExtra("url", url);
                startActivity(intent);
                break;

            case R.id.tv_go_register:
                // REQUEST_CODE_TO_REGISTER is the code onActivityResult checks to refill the
                // fields after registration.
                IntentUtil.startActivity(mContext, RegisterActivityNew.class, true, REQUEST_CODE_TO_REGISTER);
                break;

            case R.id.tv_go_findpwd:
                IntentUtil.startActivity(mContext, FindpwdActivity.class, true, REQUEST_CODE_TO_FINDPWD);
                break;
        }
    }

    private void check2Login() {
        String username = et_username.getText().toString();
        String password = et_password.getText().toString();
        // The outer check rejects empty fields and the inner one rejects whitespace-only input.
        // For example, a password of "  " passes the first check, fails the second after trimming,
        // and gets the same toast.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (!TextUtils.isEmpty(username.trim()) && !TextUtils.isEmpty(password.trim())) {
                // Preferences are written before the network call, so the choice is saved even if
                // login fails. Unchecking removes only the password; the username entry is left as
                // it was.
                if (cb_savePwd.isChecked()) {
                    SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                    editor.putString("username", username.trim());
                    editor.putString("password", password.trim());
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                    editor.remove("password");
                    editor.apply();
                }

                login(username.trim(), password.trim());
            } else {
                Toast.makeText(this, getString(R.string.label_tips_username_or_pwd_null), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(this, getString(R.string.label_tips_username_or_pwd_null), Toast.LENGTH_SHORT).show();
        }
    }

    private void login(final String username, final String password) {
        // The map is cleared so keys from an earlier request are not sent along; toNewPlat reuses
        // and clears it the same way.
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loader shown here is removed on failure, on error, on a rejected login, or
                // by toNewPlat's callbacks after a successful login.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String s) {
                // The body is parsed twice: once as the base model to read the success flag, and
                // again as UserBeanResponseOld for the user data.
                BaseResponseModelOld mBaseResponseModel = JsonUtils.fromJson(s, BaseResponseModelOld.class);
                if (mBaseResponseModel.isSuccess()) {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    UserBeanResponseOld userBeanResponse = JsonUtils.fromJson(s, UserBeanResponseOld.class);
                    UserBean user = userBeanResponse.getUser();
                    editor.putString("JSESSIONID", userBeanResponse.getJSESSIONID());
                    editor.putString("username", username);
                    // Empty phone or email values are stored as "--" instead of an empty string.
                    editor.putString("phone", TextUtils.isEmpty(user.getPhone()) ? "--" : user.getPhone());
                    editor.putString("email", TextUtils.isEmpty(user.getEmail()) ? "--" : user.getEmail());
                    // Concatenating with "" turns the numeric id, role and service type into
                    // strings for the string preferences.
                    editor.putString("userid", user.getId() + "");
                    // Repeats the save-password decision from check2Login, this time in
                    // mSharedPreferences together with the rest of the profile.
                    if (cb_savePwd.isChecked()) {
                        editor.putString("password", password);
                    } else {
                        editor.remove("password");
                    }
                    editor.putString("role", user.getRole() + "");
                    editor.putString("servicetype", user.getServicetype() + "");
                    editor.putString("support_phone", user.getSupportPhone());
                    editor.putString("address", user.getAddress());
                    // A unit of 0 stores the Celsius label string; any other value, such as 1,
                    // stores the Fahrenheit label.
                    if (user.getTemperatureUnit() == 0) {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    // Missing timezone data falls back to "GMT+08:00" and "Asia/Shanghai".
                    if (TextUtils.isEmpty(user.getTimezone())) {
                        editor.putString("timezone", "GMT+08:00");
                    } else {
                        editor.putString("timezone", user.getTimezone());
                    }
                    if (TextUtils.isEmpty(user.getTimezonecity())) {
                        editor.putString("timezonecity", "Asia/Shanghai");
                    } else {
                        editor.putString("timezonecity", user.getTimezonecity());
                    }
                    editor.putString("version", userBeanResponse.getAndroidVersion() + "");
                    editor.putString("informationId", userBeanResponse.getInformationId() + "");
                    // commit writes synchronously, so the profile is on disk before toNewPlat
                    // starts its request.
                    editor.commit();

                    toNewPlat();
                } else {
                    // The loader is dismissed here because no follow-up request runs on a rejected
                    // login.
                    removeLoad();
                    // The result is cast to String and matched against known codes; any other
                    // value, including null, gets the generic name-or-password toast.
                    String ret = (String) mBaseResponseModel.getResult();
                    if ("usernoexist".equals(ret)) {
                        Toast.makeText(mContext, getString(R.string.toast_findpwd_error_nouser), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("passworderror".equals(ret)) {
                        Toast.makeText(mContext, getString(R.string.toast_logger_password_error), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("error".equals(ret)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_name_or_password_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // The keyboard is hidden only on a touch down while a focused view with a window token
        // exists; the event is still passed to super in every case.
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null)
                if (this.getCurrentFocus().getWindowToken() != null)
                    inputManage.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(me);
    }

    @Override
    public void rule(boolean isAgree) {
        if (isAgree) {
            // On releases before M no runtime request is made, and agreeing does nothing more.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showContacts();
            }
        } else {
            // Declining the rules closes the login screen.
            finish();
        }
    }

    private void showContacts() {
        int checkPermissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int checkPermissionLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int checkPermissionLocation1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int checkPermissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If any one of the four checks is not granted, all four permissions are requested in one
        // call.
        if (checkPermissionRead != PackageManager.PERMISSION_GRANTED
                || checkPermissionLocation != PackageManager.PERMISSION_GRANTED
                || checkPermissionLocation1 != PackageManager.PERMISSION_GRANTED
                || checkPermissionWrite != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        }
    }

    private void toMain() {
        String appType = ApplicationEx.getInstance().getAppType();

        // With no app type stored, the user goes to module selection first.
        if (TextUtils.isEmpty(appType)) {
            Intent intent = new Intent(mContext, SelectModuleActivity.class);
            startActivity(intent);
            finish();
        } else {
            switch (appType) {
                case "logger":
                    Intent intentLogger = new Intent(mContext, LoggerMainActivity.class);
                    startActivity(intentLogger);
                    // Each branch calls finish() after starting the next screen, so Back does not
                    // return to the login form.
                    finish();
                    break;
                case "nfc":
                    Intent intentNFC = new Intent(mContext, NFCActivity.class);
                    startActivity(intentNFC);
                    finish();
                    break;
                case "ble_controller":
                    Intent intentController = new Intent(mContext, BleControllerScanActivity.class);
                    startActivity(intentController);
                    finish();
                    break;
                default:
                    Intent intentOld;

                    // The "last_quit_new_version" flag picks MainActivity over MainActivityOld; it
                    // defaults to false, so the old main screen is used unless the flag was set.
                    boolean newVersion = PreferenceUtils.getPrefBoolean(mContext, "last_quit_new_version", false);
                    if (newVersion) {
                        intentOld = new Intent(mContext, MainActivity.class);
                    } else {
                        intentOld = new Intent(mContext, MainActivityOld.class);
                    }
                    // Both main screens receive an index of 0.
                    intentOld.putExtra("indexCnt", 0);
                    startActivity(intentOld);
                    finish();
                    break;
            }
        }
    }

    private void toNewPlat() {
        paramsMap.clear();
        // Fixed request values: loginType is "2" and userTest is "0".
        paramsMap.put("loginType", "2");
        paramsMap.put("userTest", String.valueOf(0));
        APIActionOld.toNewPlat(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failure and error still go on to toMain, so the user moves on without a new
                // token.
                removeLoad();
                toMain();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                toMain();
            }

            @Override
            public void onSuccess(Response response, String s) {
                // The loader is removed here on every path of this second request, ending the
                // loading state begun in login.
                removeLoad();
                BaseResponseModelOld mBaseResponseModel = JsonUtils.fromJson(s, BaseResponseModelOld.class);
                // A token is stored only when the reply reports success; either way, the user goes
                // on to toMain.
                if (mBaseResponseModel.isSuccess()) {
                    ToNewPlatformResponse mToNewPlatformResponse = JsonUtils.fromJson(s, ToNewPlatformResponse.class);
                    PreferenceUtils.setPrefString(mContext, "token", mToNewPlatformResponse.getToken());
                    toMain();
                } else {
                    toMain();
                }
            }
        });
    }

    @Override
    public void oneClick() {
        Intent intent = new Intent(this, QuestionActivityNew.class);
        intent.putExtra("title", getString(R.string.terms_of_service));
        intent.putExtra("url", "http://www.vendor.example/service/agreement.html");
        startActivity(intent);
    }

    @Override
    public void twoClick() {
        Intent intent = new Intent(this, QuestionActivityNew.class);
        intent.putExtra("title", getString(R.string.privacy_policy));
        intent.putExtra("url", "http://www.vendor.example/service/privacy_Statement.html");
        startActivity(intent);
    }
}
