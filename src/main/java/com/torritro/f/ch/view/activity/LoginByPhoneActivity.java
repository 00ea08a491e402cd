/*
 * Signs a user in with a phone number and an SMS code. The get-code control asks the server to
 * send a code and starts a 60-second countdown. The login button validates both fields, posts
 * them, stores the returned token and opens a screen chosen by the application's app type.
 * mIsCounting is shared by the countdown timer, the phone-field watcher and the send-code
 * callbacks, so the get-code control only comes back on when the countdown ends or the send
 * request fails. The inherited paramsMap is cleared and refilled before each request.
 */
package com.torritro.f.ch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.LoginResponseModel;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class LoginByPhoneActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_sms_code;

    private TextView tv_get_code;
    private TextView tv_country_code;
    private Button btnLogin;

    private static final int SEND_CHECK_CODE_INTERVAL = 60 * 1000; // 发送短信验证码间隔时间，单位毫秒
    private static final int SEND_CHECK_CODE_TICK = 1000; // 倒计时刷新间隔，单位毫秒

    private MyCountDownTimer mMyCountDownTimer;
    /**
     * True from the moment a send-code request starts until the timer finishes or the request
     * fails; the phone watcher reads it so that typing during the countdown cannot re-enable the
     * get-code control.
     */
    private boolean mIsCounting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);
        initView();
    }

    private void initView(){
        et_phone=(EditText)findViewById(R.id.et_phone);
        et_sms_code=(EditText)findViewById(R.id.et_sms_code);

        tv_country_code=(TextView)findViewById(R.id.tv_country_code);

        tv_get_code=(TextView)findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendCode();
            }
        });

        btnLogin=(Button)findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });

        // One timer is built here and reused for every send; each call to start() runs a fresh
        // 60-second countdown with one-second ticks.
        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);

        // the send-code button is only enabled once a phone number has been entered
        tv_get_code.setEnabled(false);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enables the control only when the field is non-empty and no countdown is
                // running. Clearing the field or typing mid-countdown leaves it disabled.
                if(!TextUtils.isEmpty(et_phone.getText()) && !mIsCounting){
                    tv_get_code.setEnabled(true);
                }else{
                    tv_get_code.setEnabled(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
    }

    private void checkLogin() {
        String phone = et_phone.getText().toString();
        String sms_code = et_sms_code.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getString(R.string.user_phone_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // Rejects an empty code and any code shorter than four characters, so "123" is refused;
        // there is no upper limit, and the length is checked on the untrimmed text.
        if (TextUtils.isEmpty(sms_code) || sms_code.length()<4) {
            Toast.makeText(this, "请输入正确的短信验证码！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both values are trimmed only here, after validation.
        login(phone.trim(), sms_code.trim());
    }

    private void login(String phone, String phoneCode) {
        // paramsMap is also used by doSendCode, so it is cleared first to keep that request's
        // "type" key out of the login request.
        paramsMap.clear();
        paramsMap.put("loginType", "2");
        paramsMap.put("phone", phone);
        paramsMap.put("phoneCode", phoneCode);

        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A code of 0 means success. Any other code shows the server's message and leaves
                // the user on this screen.
                if (baseResponse.getCode() == 0) {
                    LoginResponseModel responseModel = JsonUtils.fromJson(result, LoginResponseModel.class);
                    // The token is saved under the preference key "token" before any navigation
                    // happens.
                    PreferenceUtils.setPrefString(mContext, "token", responseModel.getData().getToken());

                    // The app type picks the next screen: "nfc", "ble_controller" and "logger"
                    // each map to their own activity, and anything else opens MainActivity with
                    // indexCnt 0.
                    String appType = ApplicationEx.getInstance().getAppType();

                    if (appType.equals("nfc")) {
                        Intent it = new Intent(mContext, NFCActivity.class);
                        startActivity(it);
                        // setResult is called before finish so the activity that launched this
                        // screen receives RESULT_OK.
                        LoginByPhoneActivity.this.setResult(RESULT_OK);
                        LoginByPhoneActivity.this.finish();

                    } else if (appType.equals("ble_controller")) {
                        Intent it = new Intent(mContext, BleControllerScanActivity.class);
                        startActivity(it);
                        LoginByPhoneActivity.this.setResult(RESULT_OK);
                        LoginByPhoneActivity.this.finish();

                    } else if (appType.equals("logger")) {
                        Intent it = new Intent(mContext, LoggerMainActivity.class);
                        startActivity(it);
                        LoginByPhoneActivity.this.setResult(RESULT_OK);
                        LoginByPhoneActivity.this.finish();

                    } else {
                        Intent it = new Intent(mContext, MainActivity.class);
                        it.putExtra("indexCnt", 0);
                        startActivity(it);
                        LoginByPhoneActivity.this.setResult(RESULT_OK);
                        LoginByPhoneActivity.this.finish();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response httpResponse, int i, Exception e) {
                // On an HTTP error or a transport failure, only the loading indicator is removed,
                // and the fields stay as entered for another try.
                removeLoad();
            }

            @Override
            public void onFailure(Request httpRequest, Exception e) {
                removeLoad();
            }

        });

    }

    private void doSendCode() {
        String phone = et_phone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(mContext, R.string.toast_register_empty_account, Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled at once so a second tap cannot send a duplicate request; it stays disabled
        // through the countdown.
        tv_get_code.setEnabled(false);

        paramsMap.clear();
        paramsMap.put("type", "1");
        paramsMap.put("phone", phone);

        APIAction.userActionSendCodeByPhone(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The countdown starts before any response arrives, so the cooldown also applies
                // when the server later answers with a non-zero code.
                mIsCounting = true;
                mMyCountDownTimer.start();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code only shows the server message; the running countdown is not
                // cancelled.
                if (baseResponse.getCode() == 0) {
                    Toast.makeText(mContext, R.string.toast_register_send_code_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response httpResponse, int i, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                // The timer is cancelled and the label and enabled state are restored as onFinish
                // would, so the user can retry straight away instead of waiting out the 60
                // seconds.
                mMyCountDownTimer.cancel();
                mIsCounting = false;
                tv_get_code.setText(getString(R.string.label_send_code));
                tv_get_code.setEnabled(true);
            }

            @Override
            public void onFailure(Request httpRequest, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                mMyCountDownTimer.cancel();
                mIsCounting = false;
                tv_get_code.setText(getString(R.string.label_send_code));
                tv_get_code.setEnabled(true);
            }

        });
    }

    /**
     * A non-static inner class, so its callbacks can update tv_get_code and mIsCounting on the
     * enclosing activity.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The control is re-enabled here whatever the phone field holds; the watcher only
            // checks the field again on its next edit.
            mIsCounting = false;
            tv_get_code.setText(getString(R.string.label_send_code));
            tv_get_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String str = getString(R.string.label_count_seconds);
            // Integer division floors the remaining time, so 59,500 ms left shows as 59. The
            // label_count_seconds string is used as a format with a single argument.
            tv_get_code.setText(String.format(str, millisUntilFinished / 1000));
        }
    }
}
