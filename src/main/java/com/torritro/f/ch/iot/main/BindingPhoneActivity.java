/*
 * Links a phone number to the account identified by the unionid passed in the launching Intent,
 * then stores the returned token and opens the app's next screen. onCreate reads the type and
 * unionid extras, and initView wires the views so that the get-code label calls doSendCode and the
 * login button calls bindPhone. Both requests reuse the paramsMap and mOkHttpHelper inherited from
 * BaseActivity, and each clears the map first. The mCounting flag is shared by the send-code
 * callbacks, the timer and the phone TextWatcher, so the get-code label only re-enables once the
 * countdown ends and a number is present.
 */
package com.torritro.f.ch.iot.main;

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
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.LoginResponseModel;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Md5Util;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class BindingPhoneActivity extends BaseActivity {

    private EditText et_phone;
    private TextView tv_country_code;
    private EditText et_sms_code;
    private EditText et_password;
    private TextView tv_get_code;
    private Button btnLogin;
    /**
     * Length of the resend lockout and its tick, in milliseconds: 60000/1000 gives one label
     * update per second for about a minute.
     */
    private static final int SEND_CHECK_CODE_INTERVAL = 60000;
    private static final int SEND_CHECK_CODE_TICK = 1000;
    private MyCountDownTimer mMyCountDownTimer;
    /**
     * True from the moment a code request starts until the timer finishes or the request fails;
     * the phone TextWatcher reads it so typing cannot re-enable the label mid-countdown.
     */
    private boolean mCounting;

    /**
     * Both come from the launching Intent; type "1" makes bindPhone send unionid under the
     * "wechat" key, and any other value, including null, sends it under "qq".
     */
    private String type;
    private String unionid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        type = getIntent().getStringExtra("type");
        unionid = getIntent().getStringExtra("unionid");
        initView();
    }


    private void initView() {
        et_phone = findViewById(R.id.et_phone);
        et_sms_code = findViewById(R.id.et_sms_code);
        et_password = findViewById(R.id.et_password);
        tv_country_code = findViewById(R.id.tv_country_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendCode();
            }
        });
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });

        // Created once and reused by each doSendCode call; onDestroy cancels it.
        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);
        // Starts disabled because the phone field begins empty; it is re-enabled by the
        // TextWatcher or by the timer and failure callbacks.
        tv_get_code.setEnabled(false);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables sending only when a number is present and no countdown is running;
                // clearing the field always disables it.
                if (!TextUtils.isEmpty(et_phone.getText())) {
                    tv_get_code.setEnabled(!mCounting);
                } else {
                    tv_get_code.setEnabled(false);
                }
            }
        });
    }


    /**
     * Validates the form in order (phone, a code of at least 4 characters, a non-empty password, a
     * trimmed password of 6 to 20 characters), stopping at the first failure with a toast; e.g. "
     * abc12 " trims to 5 characters and is rejected.
     */
    private void bindPhone() {
        String phone = et_phone.getText().toString();
        String sms_code = et_sms_code.getText().toString();
        String password = et_password.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(BindingPhoneActivity.this, getString(R.string.user_phone_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(sms_code) || sms_code.length() < 4) {
            Toast.makeText(BindingPhoneActivity.this, "请输入正确的短信验证码！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(sms_code) || sms_code.length() < 4) {
            Toast.makeText(BindingPhoneActivity.this, "请输入正确的短信验证码！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(BindingPhoneActivity.this, R.string.toast_register_empty_pwd, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(password) && (password.trim().length() < 6 || password.trim().length() > 20)) {
            Toast.makeText(this, R.string.reset_password_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // paramsMap is shared with doSendCode, so it is cleared to drop that request's keys before
        // this one is filled.
        paramsMap.clear();
        paramsMap.put("type", type);
        paramsMap.put("phone", phone);
        paramsMap.put("verCode", sms_code);
        // The password is passed through Md5Util.md5Decode32 before sending rather than sent as
        // typed.
        paramsMap.put("accountPassword", Md5Util.md5Decode32(password));
        if ("1".equals(type)) {
            paramsMap.put("wechat", unionid);
        } else {
            paramsMap.put("qq", unionid);
        }


        // addLoad runs before the request, and every outcome path calls removeLoad.
        APIAction.bindingPhone(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code is a server-side rejection and its message is shown; only on
                // code 0 is the response parsed a second time as LoginResponseModel to read the
                // token.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    LoginResponseModel loginResponseModel = JsonUtils.fromJson(result, LoginResponseModel.class);
                    // The token is saved under "token" in preferences before the next screen
                    // starts.
                    PreferenceUtils.setPrefString(mContext, "token", loginResponseModel.getData().getToken());
                    // The next screen depends on the app type: "nfc", "ble_controller" and
                    // "logger" each get their own activity, and anything else opens MainActivity
                    // with indexCnt 0; every branch sets RESULT_OK and finishes, so the caller
                    // learns the bind succeeded.
                    String appType = ApplicationEx.getInstance().getAppType();
                    Intent intent = null;
                    if (appType.equals("nfc")) {
                        intent = new Intent(mContext, NFCActivity.class);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    } else if (appType.equals("ble_controller")) {
                        intent = new Intent(mContext, BleControllerScanActivity.class);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    } else if (appType.equals("logger")) {
                        intent = new Intent(mContext, LoggerMainActivity.class);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("indexCnt", 0);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    }

                }

            }

            @Override
            public void onError(Response response, int status, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Requests an SMS code for the entered phone; the label is disabled at once so a second tap
     * cannot fire another request while this one is in flight.
     */
    private void doSendCode() {
        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, R.string.toast_register_empty_account, Toast.LENGTH_SHORT).show();
            return;
        }
        tv_get_code.setEnabled(false);
        paramsMap.clear();
        // The code type follows the login type: "5" when type is "1", otherwise "4".
        if ("1".equals(type)) {
            paramsMap.put("type", "5");
        } else {
            paramsMap.put("type", "4");
        }

        paramsMap.put("phone", phone);
        APIAction.userActionSendCodeByPhone(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The countdown starts before the response arrives, and mCounting keeps the
                // TextWatcher from re-enabling the label.
                mMyCountDownTimer.start();
                mCounting = true;
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On a transport failure the countdown is cancelled and the label restored, so the
                // user can retry immediately; onError does the same for server errors.
                mMyCountDownTimer.cancel();
                mCounting = false;
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                tv_get_code.setText(getString(R.string.label_send_code));
                tv_get_code.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Success only shows a toast; the countdown keeps running in both branches, so the
                // label stays disabled until onFinish.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.toast_register_send_code_success, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int status, Exception e) {
                mMyCountDownTimer.cancel();
                mCounting = false;
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                tv_get_code.setText(getString(R.string.label_send_code));
                tv_get_code.setEnabled(true);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancels the timer so its ticks stop touching the views after the activity is gone.
        mMyCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Drives the resend countdown on tv_get_code; as an inner class it reaches the activity's
     * views, mCounting and getString.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // Clearing mCounting here lets the TextWatcher enable the label again on later edits.
            mCounting = false;
            tv_get_code.setText(getString(R.string.label_send_code));
            tv_get_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String seconds = getString(R.string.label_count_seconds);
            // Integer division floors the remaining time before it is formatted into
            // label_count_seconds: 59500 ms shows as 59, so the label counts down in whole
            // seconds.
            seconds = String.format(seconds, millisUntilFinished / 1000);
            tv_get_code.setText(seconds);
        }

    }

}
