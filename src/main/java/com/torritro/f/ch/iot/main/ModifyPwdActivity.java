/*
 * Lets a signed-in user change the account password, confirmed by a code sent to an e-mail
 * address. A text watcher enables the send button only for a valid e-mail. doSendCode requests the
 * code and starts a 60-second MyCountDownTimer that keeps the button locked; the timer's finish,
 * or a failed request, unlocks it. doModify checks the fields in order, shows the first problem in
 * tv_tip, and posts both passwords through Md5Util with the e-mail and code. mIsCounting is shared
 * by the watcher, the request callbacks and the timer, so the button stays locked while counting.
 */
package com.torritro.f.ch.iot.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Md5Util;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {


    public NavigationBar nav_bar;

    private ClearableEditText et_oldpwd, et_newpwd, et_phone, et_pwd_confirm, et_code;
    private ImageView iv_phone_email;
    private AppCompatButton btn_modify;

    /**
     * Tick and total in milliseconds: the label updates each second over 1000 * 60 = 60000 ms.
     */
    private static final int SEND_CHECK_CODE_TICK = 1000;
    private static final int SEND_CHECK_CODE_INTERVAL = 1000 * 60;
    TextView tv_tip;
    MyCountDownTimer mMyCountDownTimer;
    /**
     * True from the moment a code request starts until the timer finishes or the request errors or
     * fails; the e-mail watcher reads it so typing cannot re-enable the send button mid-countdown.
     */
    private boolean mIsCounting;
    AppCompatButton acb_send_code;

    /**
     * Checks the form top to bottom and stops at the first problem, writing its message into
     * tv_tip; only when every check passes is the tip cleared and the request sent.
     */
    private void doModify() {
        String oldPass = et_oldpwd.getText().toString();
        String newPass = et_newpwd.getText().toString();
        String newPassConfirm = et_pwd_confirm.getText().toString();

        if (TextUtils.isEmpty(oldPass)) {
            tv_tip.setText(R.string.toast_modify_oldpwd_empty_pwd);
            return;
        }
        // After the empty check, the trimmed new password must be 6 to 20 characters long and the
        // raw text must match PASSWORD_REG; e.g. " abc12 " trims to 5 characters and is rejected
        // with register_pwd_illegal.
        if (TextUtils.isEmpty(newPass)) {
            tv_tip.setText(R.string.toast_modify_newpwd_empty_pwd);
            return;
        }

        //检查新密码是否符合规则：6-20位且符合密码格式
        if (!TextUtils.isEmpty(newPass) &&
                (newPass.trim().length() < 6 || newPass.trim().length() > 20 || !FormatCheckUtil.checkPattern(FormatCheckUtil.PASSWORD_REG, newPass))) {
            //提示密码不合法
            tv_tip.setText(R.string.register_pwd_illegal);
            return;
        }

        //确认密码不可空
        if (TextUtils.isEmpty(newPassConfirm)) {
            tv_tip.setText(R.string.toast_register_empty_pwd_confirm);
            return;
        }

        //2次密码不匹配
        if (!newPass.equals(newPassConfirm)){
            tv_tip.setText(R.string.toast_register_empty_pwd_not_fit);
            return;
        }

        // Compared on the raw strings after the confirm check, so a new password that differs from
        // the old one only in letter case is accepted.
        if (newPass.equals(oldPass)){
            tv_tip.setText(R.string.toast_new_old_password_same);
            return;
        }

        // The field named et_phone is read and validated as an e-mail address; doSendCode reads
        // the same field.
        String email = et_phone.getText().toString();
        if (TextUtils.isEmpty(email)) {
            tv_tip.setText(R.string.toast_register_empty_account);
            return;
        }

        //邮箱不合法 (the code and the change go by e-mail)
        if (!FormatCheckUtil.isEmail(email)) {
            tv_tip.setText(R.string.user_phone_error);
            return;
        }

        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            tv_tip.setText(R.string.toast_register_empty_code);
            return;
        }

        tv_tip.setText("");

        // paramsMap is shared with doSendCode, so it is cleared first to keep keys from the other
        // request, such as type, out of this one.
        paramsMap.clear();
        // Both the old and the new password are passed through Md5Util.md5Decode32 rather than
        // sent as typed.
        paramsMap.put("accountPassword", Md5Util.md5Decode32(oldPass));
        paramsMap.put("newAccountPassword", Md5Util.md5Decode32(newPass));
        paramsMap.put( "email",  email);
        paramsMap.put( "emailCode", code);
        APIAction.modifyEmailAndPassword(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response httpResponse, String result) {
                String message = "result->" + result;
                removeLoad();
                // A non-zero code means the server rejected the change; its message goes to tv_tip
                // and nothing is stored locally.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    tv_tip.setText(baseResponse.getMessage());
                } else {
                    //成功
                    Toast.makeText(mContext, getString(R.string.toast_modifypwd_success), Toast.LENGTH_SHORT).show();

                    //sp保存密码
                    SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                    // On success the typed new password replaces the value under password in the
                    // userInfo preferences; commit writes synchronously before the callback
                    // returns.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("password", newPass);
                    editor.commit();
                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                removeLoad();
                // A 401 status calls relogin; any other error code only clears the loading
                // indicator.
                if (httpResponse.code() == 401) {
                    //未授权
                    relogin();
                }
            }

            @Override
            public void onFailure(Request httpRequest, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                // addLoad here pairs with the removeLoad call in each of the three outcomes above.
                addLoad();
            }
        });
    }

    /**
     * Requests a verification code for the e-mail field with type 2; only emptiness is checked
     * here, because the watcher keeps the button disabled for text that is not an e-mail.
     */
    private void doSendCode() {
        String email = et_phone.getText().toString();
        if (TextUtils.isEmpty(email)) {
            tv_tip.setText(R.string.toast_register_empty_account);
            return;
        }

        // Disabled at once so a second tap cannot send a duplicate request before onRequestBefore
        // starts the countdown.
        acb_send_code.setEnabled(false);
        tv_tip.setText("");

        paramsMap.clear();
        paramsMap.put("type", "2");
        paramsMap.put("email", email);

        APIAction.getCodeByEmail(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response httpResponse, String result) {
                String message = "result->" + result;
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is toasted whatever its code, and the countdown keeps running
                // in both cases.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                // Error and failure both stop the countdown, clear mIsCounting and restore the
                // label, so the user can retry at once.
                mMyCountDownTimer.cancel();
                mIsCounting = false;
                acb_send_code.setText(getString(R.string.label_send_code));
                acb_send_code.setEnabled(true);
            }

            @Override
            public void onFailure(Request httpRequest, Exception e) {
                mMyCountDownTimer.cancel();
                mIsCounting = false;
                acb_send_code.setText(getString(R.string.label_send_code));
                acb_send_code.setEnabled(true);
            }

            @Override
            public void onRequestBefore() {
                // Set before the timer starts, so if the e-mail is edited during the countdown the
                // watcher keeps the button disabled.
                mIsCounting = true;
                mMyCountDownTimer.start();
            }
        });
    }

    public void initDataAndViews() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_modify_pwd));

        et_oldpwd = (ClearableEditText) findViewById(R.id.et_oldpwd);
        et_newpwd = (ClearableEditText) findViewById(R.id.et_newpwd);
        et_pwd_confirm = findViewById(R.id.et_pwd_confirm);
        et_phone = (ClearableEditText) findViewById(R.id.et_phone);
        et_code = (ClearableEditText) findViewById(R.id.et_code);
        iv_phone_email = (ImageView) findViewById(R.id.iv_phone_email);
        iv_phone_email.setImageResource(R.mipmap.ic_email);

        btn_modify = (AppCompatButton) findViewById(R.id.btn_modify);
        btn_modify.setOnClickListener(this);
        acb_send_code = findViewById(R.id.acb_send_code);
        acb_send_code.setOnClickListener(this);

        tv_tip = findViewById(R.id.tv_tip);
        // One timer serves the whole activity; each start after a cancel counts again from the
        // full 60 seconds.
        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);
        // Starts disabled; the watcher enables it only once the field holds a valid e-mail.
        acb_send_code.setEnabled(false);

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //按照邮箱 不能空校验
                if (!TextUtils.isEmpty(et_phone.getText()) && FormatCheckUtil.isEmail(et_phone.getText().toString())) {
                    // With a valid e-mail, the button is enabled unless a countdown is running.
                    acb_send_code.setEnabled(!mIsCounting);
                } else {
                    acb_send_code.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify:
                //修改密码
                doModify();
                break;

            case R.id.acb_send_code:
                doSendCode();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        //初始化数据及view
        initDataAndViews();
        //隐藏键盘
        HideIMEUtil.wrap(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so that no later onTick or onFinish touches acb_send_code after the activity
        // is gone.
        mMyCountDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clears the lock and re-enables the button without rechecking the e-mail field.
            mIsCounting = false;

            acb_send_code.setText(getString(R.string.label_send_code));
            acb_send_code.setEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            String template = getString(R.string.label_count_seconds);
            // Shows whole seconds left by integer division; e.g. 45600 ms left gives 45.
            acb_send_code.setText(String.format(template, millisUntilFinished / 1000));
        }
    }
}
