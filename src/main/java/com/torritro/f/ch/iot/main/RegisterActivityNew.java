/*
 * Runs the sign-up screen: the user enters a user name, a phone number or e-mail, a verification
 * code, a password twice and, for type 2, a company name, then registers with the server. A text
 * watcher on the phone/e-mail field decides when the send-code button is enabled. The button, the
 * countdown timer and both send-code callbacks share the mIsCounting flag, which keeps the button
 * off while the 60-second wait runs. doSendCode and doRegister each clear and refill the inherited
 * paramsMap before their request, so neither sends the other's keys. A successful registration
 * stores the returned token and moves to MainActivity.
 */
package com.torritro.f.ch.iot.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.LoginResponseModel;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Md5Util;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Request;

/**
 * The int type taken from the launching intent decides whether the company row is shown, and it is
 * sent as the type parameter on registration.
 */
public class RegisterActivityNew extends BaseActivity implements View.OnClickListener {

    private AppCompatButton acb_send_code, btn_register;
    private ClearableEditText et_account, et_phone_email, et_code, et_pwd, et_pwd_confirm, et_company;
    private NavigationBar nav_bar;
    private TextView tv_tip;

    /**
     * A 60000 ms wait split into 1000 ms ticks, so the send-code button counts down about 60 whole
     * seconds.
     */
    private static final int SEND_CHECK_CODE_INTERVAL = 60000;
    private static final int SEND_CHECK_CODE_TICK = 1000;
    private MyCountDownTimer mMyCountDownTimer;
    /**
     * True from the moment a code request starts until the timer finishes or the request fails;
     * the text watcher reads it so typing cannot re-enable the button mid-countdown.
     */
    private boolean mIsCounting;
    private ImageView iv_phone_email;
    private ImageView iv_password_eye, iv_confirm_pwd_eye;
    private int type;
    private LinearLayout ll_company;
    private View v_company_line;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Falls back to 1 when the intent carries no int extra named type.
        type = getIntent().getIntExtra("type", 1);
        initDataAndViews();
        HideIMEUtil.wrap(this);
    }

    public void initDataAndViews() {

        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_register));

        iv_phone_email = (ImageView) findViewById(R.id.iv_phone_email);
        et_account = (ClearableEditText) findViewById(R.id.et_account);
        et_phone_email = (ClearableEditText) findViewById(R.id.et_phone_email);
        // Accepts e-mail style text of up to 100 characters; phone numbers are typed into the same
        // field, and the icon is set to the e-mail one either way.
        et_phone_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        et_phone_email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        iv_phone_email.setImageResource(R.mipmap.ic_email);
        et_pwd = (ClearableEditText) findViewById(R.id.et_pwd);
        et_code = (ClearableEditText) findViewById(R.id.et_code);
        et_pwd_confirm = (ClearableEditText) findViewById(R.id.et_pwd_confirm);
        acb_send_code = (AppCompatButton) findViewById(R.id.acb_send_code);
        btn_register = (AppCompatButton) findViewById(R.id.btn_register);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        iv_password_eye = findViewById(R.id.iv_password_eye);
        iv_confirm_pwd_eye = findViewById(R.id.iv_confirm_pwd_eye);

        iv_password_eye.setOnClickListener(this);
        iv_confirm_pwd_eye.setOnClickListener(this);
        acb_send_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        // Created once and reused for every send; start() after cancel() runs again from the full
        // 60 seconds.
        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);
        // Stays disabled until the watcher sees a valid e-mail or mobile number.
        acb_send_code.setEnabled(false);

        et_phone_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only when the text is non-empty, passes FormatCheckUtil.isEmail or
                // isMobileNO, and no countdown runs; for example a valid address typed 20 s into a
                // countdown leaves the button off until onFinish turns it on.
                if (TextUtils.isEmpty(et_phone_email.getText()) || !(FormatCheckUtil.isEmail(et_phone_email.getText().toString()) || FormatCheckUtil.isMobileNO(et_phone_email.getText().toString()))) {
                    acb_send_code.setEnabled(false);
                } else {
                    acb_send_code.setEnabled(!mIsCounting);
                }
            }
        });

        ll_company = findViewById(R.id.ll_company);
        et_company = findViewById(R.id.et_company);
        v_company_line = findViewById(R.id.v_company_line);

        // Only type 2 shows the company row and its divider; every other value hides both.
        if (type == 2) {
            ll_company.setVisibility(View.VISIBLE);
            v_company_line.setVisibility(View.VISIBLE);
        } else {
            ll_company.setVisibility(View.GONE);
            v_company_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acb_send_code:
                doSendCode();
                break;
            case R.id.btn_register:
                doRegister();
                break;
            case R.id.iv_password_eye:
                // A selected eye icon means the password is shown as plain text: while unselected,
                // a click reveals the text, otherwise it masks it again, and the selected state is
                // flipped afterwards to match.
                if (!iv_password_eye.isSelected()) {
                    //选中时明文显示
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏时显示为密码
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
                break;
            case R.id.iv_confirm_pwd_eye:
                if (!iv_confirm_pwd_eye.isSelected()) {
                    // Same toggle as above for the confirmation field, tracked by its own icon's
                    // selected state.
                    et_pwd_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_pwd_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_confirm_pwd_eye.setSelected(!iv_confirm_pwd_eye.isSelected());
                break;
        }
    }

    /**
     * 注册
     */
    private void doRegister() {
        String account = et_account.getText().toString();
        String account_email = et_phone_email.getText().toString();
        String pwd = et_pwd.getText().toString();
        String verifyCode = et_code.getText().toString();
        String pwdconfirm = et_pwd_confirm.getText().toString();
        String companyName = et_company.getText().toString();
        // Checks run in a fixed order, and the first failure writes its message to tv_tip and
        // returns, so only one problem is shown at a time; the company check applies only to type
        // 2.
        if (type == 2 && TextUtils.isEmpty(companyName)) {
            tv_tip.setText("企业名称为空，请输入！");
            return;
        }
        if (TextUtils.isEmpty(account_email)) {
            tv_tip.setText(R.string.toast_register_empty_account);
            return;
        }
        if (TextUtils.isEmpty(account)) {
            tv_tip.setText(R.string.hint_input_user_name);
            return;
        }
        // The user name must be 6 to 50 characters long, counted without trimming.
        if (account.length() < 6 || account.length() > 50) {
            tv_tip.setText(getString(R.string.toast_username_length_error));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            tv_tip.setText(R.string.toast_register_empty_pwd);
            return;
        }
        // Length is measured after trim, so "  abc12  " counts 5 and fails; the untrimmed text
        // must also match PASSWORD_REG.
        if ((!TextUtils.isEmpty(pwd)) && (pwd.trim().length() < 6 || pwd.trim().length() > 20 || !FormatCheckUtil.checkPattern(FormatCheckUtil.PASSWORD_REG, pwd))) {
            tv_tip.setText(R.string.register_pwd_illegal);
            return;
        }
        if (TextUtils.isEmpty(pwdconfirm)) {
            tv_tip.setText(R.string.toast_register_empty_pwd_confirm);
            return;
        }
        // The comparison uses untrimmed text, so a trailing space in only one field makes them
        // differ.
        if (!pwd.equals(pwdconfirm)) {
            tv_tip.setText(R.string.toast_register_empty_pwd_not_fit);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            tv_tip.setText(R.string.toast_register_empty_code);
            return;
        }

        // Clears any earlier message once every check has passed.
        tv_tip.setText("");
        // paramsMap is shared with doSendCode, so clearing it drops the email or phone key; the
        // same text goes back in under phoneOrEmail.
        paramsMap.clear();
        paramsMap.put("userName", account);
        paramsMap.put("phoneOrEmail", account_email);
        paramsMap.put("verCode", verifyCode);
        // Only the result of Md5Util.md5Decode32 is placed in the map, never the typed password.
        String password = Md5Util.md5Decode32(pwd);
        paramsMap.put("accountPassword", password);
        paramsMap.put("type", String.valueOf(type));
        if (type == 2) {
            paramsMap.put("organizationName", companyName);
        }
        // onRequestBefore shows the loading view, and each of the three outcomes removes it first.
        APIAction.userActionRegister(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad(getResources().getString(R.string.label_loading_registe));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response httpResponse, int i, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response httpResponse, String data) {
                removeLoad();
                // The reply is parsed as BaseResponse first; its message is toasted whatever the
                // code, and only code 0 goes on.
                BaseResponse baseResponseModel = JsonUtils.fromJson(data, BaseResponse.class);
                Toast.makeText(mContext, baseResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponseModel.getCode() == 0) {
                    // The same body is parsed again as LoginResponseModel to read data.token,
                    // which is saved under the preference key token.
                    LoginResponseModel loginResponse = JsonUtils.fromJson(data, LoginResponseModel.class);
                    PreferenceUtils.setPrefString(mContext, "token", loginResponse.getData().getToken());
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.setAction("action.exit");
                    // An action.exit broadcast goes out, then MainActivity starts with that action
                    // set and this screen finishes.
                    sendBroadcast(new Intent("action.exit"));
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    /**
     * 发送注册验证码
     */
    private void doSendCode() {

        String phoneNumber = et_phone_email.getText().toString();


        // Only emptiness is checked here; the format check lives in the text watcher that enables
        // the button.
        if (TextUtils.isEmpty(phoneNumber)) {
            tv_tip.setText(R.string.toast_register_empty_account);
            return;
        }
        // Disabled before the request so a second tap cannot send again while it is pending.
        acb_send_code.setEnabled(false);

        tv_tip.setText("");
        paramsMap.clear();
        // type is 2 here whatever registration type this screen was opened with.
        paramsMap.put("type", "2");
        // An e-mail goes under email and anything else under phone; sendCode picks the endpoint
        // from which of these keys is present.
        paramsMap.put(FormatCheckUtil.isEmail(phoneNumber) ? "email" : "phone", phoneNumber);
        sendCode(new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The countdown starts when the request begins, not when the reply arrives.
                mIsCounting = true;
                mMyCountDownTimer.start();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                // On failure the timer is stopped and the label and button restored, so the user
                // can retry at once.
                mMyCountDownTimer.cancel();
                mIsCounting = false;
                acb_send_code.setText(getString(R.string.label_send_code));
                acb_send_code.setEnabled(true);
            }

            @Override
            public void onError(Response httpResponse, int i, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                // Same reset as onFailure, for a reply the HTTP layer reports as an error.
                mMyCountDownTimer.cancel();
                mIsCounting = false;
                acb_send_code.setText(getString(R.string.label_send_code));
                acb_send_code.setEnabled(true);
            }

            @Override
            public void onSuccess(Response httpResponse, String data) {
                BaseResponse baseResponse = JsonUtils.fromJson(data, BaseResponse.class);
                // A non-zero code shows the server message, a zero code the success string; the
                // countdown keeps running in both cases.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.toast_register_send_code_success, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Each tick rewrites the button text with the seconds left, and onFinish clears the counting
     * flag and restores the button.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mIsCounting = false;
            acb_send_code.setText(getString(R.string.label_send_code));
            acb_send_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String tipString = getString(R.string.label_count_seconds);
            // Shows whole seconds left, rounded down: 45300 ms gives 45, formatted into
            // label_count_seconds.
            acb_send_code.setText(String.format(tipString, millisUntilFinished / 1000));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls from updating the button after the
        // screen is destroyed.
        mMyCountDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the verification code: by e-mail when the account was put under "email", else by SMS.
     */
    private void sendCode(BaseCallback<String> callback) {
        // Relies on doSendCode having just cleared and refilled paramsMap, so only its email or
        // phone key is present.
        if (paramsMap.containsKey("email")) {
            APIAction.getCodeByEmail(mOkHttpHelper, paramsMap, callback);
        } else {
            APIAction.userActionSendCodeByPhone(mOkHttpHelper, paramsMap, callback);
        }
    }
}
