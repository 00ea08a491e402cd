/*
 * Runs the password-recovery screen: the user enters an email or mobile account, asks for a
 * verification code, then submits a new password along with that code. The send-code button is
 * enabled only when the account text is a valid email or mobile number and no countdown is
 * running. A 60-second MyCountDownTimer and the mIsCounting flag together control that button. On
 * submit the fields are checked in a fixed order and the first failure is shown in tv_tip. When
 * the server replies with code 0, the plain account and password are saved to the "userInfo"
 * preferences and the activity finishes with RESULT_OK.
 */
package com.torritro.f.ch.iot.main;

import android.app.Activity;
import android.content.SharedPreferences;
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

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Request;

public class FindpwdActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * Cooldown of 60,000 ms after a send-code request; with the 1,000 ms tick, onTick shows whole
     * seconds left, e.g. 59,999 ms shows 59.
     */
    private static final int SEND_CHECK_CODE_INTERVAL = 1000 * 60;
    private static final int SEND_CHECK_CODE_TICK = 1000;

    private NavigationBar nav_bar;
    private ImageView iv_phone_email,iv_password_eye;
    private ClearableEditText et_account, et_pwd, et_code;
    private AppCompatButton acb_send_code, btn_register;
    private TextView tv_tip;

    private MyCountDownTimer mMyCountDownTimer;
    /**
     * True from the moment a send-code request starts until the timer finishes or the request
     * fails; the account watcher reads it so typing cannot re-enable the button mid-countdown.
     */
    private boolean mIsCounting;

    /**
     * Holds the account and the unhashed password from submit until the success callback writes
     * them to preferences.
     */
    private String temp_account;
    private String temp_pwd;




    /**
     * Must run after setContentView, because every view here is looked up with findViewById; the
     * account field defaults to email input capped at 100 characters.
     */
    public void initDataAndViews() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_find_pwd));
        iv_phone_email = (ImageView) findViewById(R.id.iv_phone_email);
        et_account = (ClearableEditText) findViewById(R.id.et_account);
        //设置输入框格式 邮箱格式
        et_account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // 设置输入最多100个字
        et_account.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)});
        // 默认是邮箱
        iv_phone_email.setImageResource(R.mipmap.ic_email);

        et_pwd = (ClearableEditText) findViewById(R.id.et_pwd);
        et_code = (ClearableEditText) findViewById(R.id.et_code);

        iv_password_eye = (ImageView) findViewById(R.id.iv_password_eye);
        iv_password_eye.setOnClickListener(this);


        acb_send_code = (AppCompatButton) findViewById(R.id.acb_send_code);
        btn_register = (AppCompatButton) findViewById(R.id.btn_register);
        tv_tip = (TextView) findViewById(R.id.tv_tip);


        acb_send_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        //初始化发送验证码的CountDownTimer对象
        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);
        // 刚开始 不能点击发送验证码
        acb_send_code.setEnabled(false);
        et_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after every edit: the button turns on only for non-empty text in email or
            // mobile format while no countdown runs, e.g. a valid email typed during a countdown
            // leaves it disabled.
            @Override
            public void afterTextChanged(Editable s) {
                // 先判断用户名是否为空，再判断是不是合法的邮箱或者手机号码
                if (!TextUtils.isEmpty(et_account.getText())
                        && (FormatCheckUtil.isEmail(et_account.getText()
                        .toString()) || FormatCheckUtil
                        .isMobileNO(et_account.getText().toString()))) {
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

            case R.id.iv_password_eye:

                // The selected state means the plain text is currently visible, so an unselected
                // icon switches the field to visible text and a selected one masks it again.
                if(!iv_password_eye.isSelected()){
                    //显示明文
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    //显示密文
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                //切换选择状态 选中时显示明文
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
                break;

            case R.id.acb_send_code:
                doSendCode();
                break;
            case R.id.btn_register:
                doRegister();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in order (account empty, account format, password empty, password rules, code
     * empty), and only the first failing message is shown; the request is sent only when all pass.
     */
    private void doRegister() {
        String accountStr = et_account.getText().toString();
        String pwdStr = et_pwd.getText().toString();
        String codeStr = et_code.getText().toString();
        if (TextUtils.isEmpty(accountStr)) {
            tv_tip.setText(R.string.toast_register_empty_account);
        } else if (!FormatCheckUtil.isEmail(accountStr)
                && !FormatCheckUtil.isMobileNO(accountStr)) {
            tv_tip.setText(R.string.user_phone_error);
        } else if (TextUtils.isEmpty(pwdStr)) {
            tv_tip.setText(R.string.toast_register_empty_pwd);
        }
        // 密码为6~20位，并且要符合密码格式
        else if (!TextUtils.isEmpty(pwdStr) && (pwdStr.trim().length() < 6
                || pwdStr.trim().length() > 20 || !FormatCheckUtil
                .checkPattern(FormatCheckUtil.PASSWORD_REG, pwdStr))) {
            tv_tip.setText(R.string.register_pwd_illegal);
        }

        else if (TextUtils.isEmpty(codeStr)) {
            tv_tip.setText(R.string.toast_register_empty_code);
        } else {
            // Clears any message left over from an earlier failed check or server reply.
            tv_tip.setText("");
            // 先保存起来，找回成功后缓存到SharedPreferences中
            temp_account = accountStr;
            temp_pwd = pwdStr;
            paramsMap.clear();
            // This request uses "type" "1", while the send-code request uses "3".
            paramsMap.put("type", "1");
            paramsMap.put("userName", accountStr);
            paramsMap.put("verCode", codeStr);
            // Only the MD5 digest of the password is sent; the plain text stays in temp_pwd for
            // the local save.
            paramsMap.put("accountPassword", Md5Util.md5Decode32(pwdStr));
            // 发送网络请求，传递好相关的参数信息
            APIAction.userActionFindPassword(mOkHttpHelper, paramsMap,
                    new BaseCallback<String>() {

                        @Override
                        public void onRequestBefore() {
                            // The loading indicator added here is removed first in each of the
                            // three completion callbacks.
                            addLoad(getResources().getString(R.string.label_loading_findpwd));
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            removeLoad();
                            Toast.makeText(mContext,
                                    getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            removeLoad();

                            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                            // A non-zero code means the server refused; its message goes to tv_tip
                            // and the screen stays open so the user can retry.
                            if (baseResponse.getCode() != 0){

                                tv_tip.setText(baseResponse.getMessage());
                            }else {
                                Toast.makeText(FindpwdActivityNew.this,
                                        getString(R.string.toast_findpwd_success),
                                        Toast.LENGTH_SHORT).show();
                                // commit writes synchronously, so the credentials are on disk
                                // before finish runs below.
                                SharedPreferences.Editor editor = getSharedPreferences(
                                        "userInfo",
                                        MODE_PRIVATE).edit();
                                editor.putString("username", temp_account);
                                editor.putString("password", temp_pwd);
                                editor.commit();
                                FindpwdActivityNew.this.setResult(Activity.RESULT_OK);
                                FindpwdActivityNew.this.finish();
                            }


                        }

                        @Override
                        public void onError(Response response, int errorEvent,
                                            Exception e) {
                            removeLoad();
                            Toast.makeText(mContext,
                                    getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Only checks that the account is non-empty; the format was already required by the watcher
     * before the button could be pressed.
     */
    private void doSendCode() {
        String accountStr = et_account.getText().toString();

        if (TextUtils.isEmpty(accountStr)) {
            tv_tip.setText(R.string.toast_register_empty_account);
        } else {
            // 获取验证码
            acb_send_code.setEnabled(false);
            tv_tip.setText("");
            paramsMap.clear();
            paramsMap.put("type", "3");
            // Anything not in email format is sent under "phone"; this key is what sendCode uses
            // to pick the endpoint.
            paramsMap.put(FormatCheckUtil.isEmail(accountStr) ? "email" : "phone", accountStr);
            sendCode(
                    new BaseCallback<String>() {

                        @Override
                        public void onRequestBefore() {
                            // The countdown starts when the request goes out, not when it
                            // succeeds; the failure callbacks stop it and restore the label so the
                            // user can retry at once.
                            mIsCounting = true;
                            mMyCountDownTimer.start();
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            mMyCountDownTimer.cancel();
                            mIsCounting = false;
                            Toast.makeText(mContext,
                                    getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                            acb_send_code.setText(getString(R.string.label_send_code));
                            acb_send_code.setEnabled(true);

                        }

                        @Override
                        public void onSuccess(Response response, String result) {

                            // Whatever the reply code, its message is only toasted and the
                            // countdown keeps running.
                            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                            Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onError(Response response, int errorEvent,
                                            Exception e) {
                            mMyCountDownTimer.cancel();
                            mIsCounting = false;
                            Toast.makeText(mContext,
                                    getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                            acb_send_code.setText(getString(R.string.label_send_code));
                            acb_send_code.setEnabled(true);
                        }
                    });
        }
    }


    /**
     * An inner, non-static class, so it updates acb_send_code and mIsCounting on the activity
     * directly.
     */
    public class MyCountDownTimer extends CountDownTimer {


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String text = getString(R.string.label_count_seconds);
            // label_count_seconds is a format string taking the whole seconds left, e.g. 42,500 ms
            // shows 42.
            acb_send_code.setText(String.format(text, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // The flag is cleared before the button is re-enabled, so later edits in the watcher
            // may enable it again.
            mIsCounting = false;
            acb_send_code.setText(getString(R.string.label_send_code));
            acb_send_code.setEnabled(true);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);

        initDataAndViews();
        HideIMEUtil.wrap(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁MyCountDownTimer
        mMyCountDownTimer.cancel();
    }

    /**
     * Sends the verification code: by e-mail when the account was put under "email", else by SMS.
     */
    private void sendCode(BaseCallback<String> callback) {
        // Relies on doSendCode having cleared paramsMap and put exactly one of "email" or "phone".
        if (paramsMap.containsKey("email")) {
            APIAction.getCodeByEmail(mOkHttpHelper, paramsMap, callback);
        } else {
            APIAction.userActionSendCodeByPhone(mOkHttpHelper, paramsMap, callback);
        }
    }
}
