/*
 * Runs a password-reset screen: the user enters an email or mobile account, requests a
 * verification code, then submits the code with a new password. doSendCode and doRegister share
 * the inherited paramsMap, clearing it before each request, and report problems through tv_tip or
 * toasts. A 60-second MyCountDownTimer and the mIsCounting flag together keep the send-code button
 * disabled while a code is pending, and the account TextWatcher re-checks both before enabling it.
 * On a successful reset the account and new password are stored in the "userInfo" preferences and
 * the activity finishes with RESULT_OK.
 */
package com.torritro.f.ch.view.activity;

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
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.Md5Util;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * APP.找回密码界面
 */
public class FindpwdActivity extends BaseActivity implements View.OnClickListener {
	private NavigationBar nav_bar;
	private ImageView iv_phone_email;
	private ClearableEditText et_account,et_pwd,et_code;
	private AppCompatButton acb_send_code;
	private AppCompatButton btn_register;
	private ImageView iv_password_eye;
	private TextView tv_tip;
	// 设置计时器，60秒 
	private static final int SEND_CHECK_CODE_INTERVAL = 1000*60;
	// 设置计时器，1秒 
	private static final int SEND_CHECK_CODE_TICK = 1000;
	/**
	 * Created in initDataAndViews and cancelled in onDestroy, so onDestroy relies on
	 * initDataAndViews having run during onCreate.
	 */
	private MyCountDownTimer mMyCountDownTimer;
	/**
	 * True from the moment a send-code request starts until the countdown finishes or the request
	 * fails; while true the account watcher will not enable the send-code button.
	 */
	private boolean mIsCounting;

	/**
	 * Copies of the submitted account and password, kept so the success callback saves the values
	 * that were actually sent rather than whatever the fields hold by then.
	 */
	private String temp_account, temp_pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_old);
		initDataAndViews();
		HideIMEUtil.wrap(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 关闭
		mMyCountDownTimer.cancel();
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	public void initDataAndViews() {
		nav_bar = findViewById(R.id.nav_bar);
		nav_bar.setTitleString(getString(R.string.title_find_pwd));

		iv_phone_email = findViewById(R.id.iv_phone_email);
		et_account = findViewById(R.id.et_account);
		// Email-style keyboard with a 100-character cap on the account field.
		et_account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		et_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		iv_phone_email.setImageResource(R.mipmap.ic_email);
		et_pwd = findViewById(R.id.et_pwd);
		et_code = findViewById(R.id.et_code);
		acb_send_code = findViewById(R.id.acb_send_code);
		btn_register = findViewById(R.id.btn_register);
		tv_tip = findViewById(R.id.tv_tip);
		iv_password_eye = findViewById(R.id.iv_password_eye);
		iv_password_eye.setOnClickListener(this);
		acb_send_code.setOnClickListener(this);
		btn_register.setOnClickListener(this);

		mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);
		// Starts disabled because the account field starts empty; only the watcher below, the
		// countdown's onFinish or a failed send re-enable it.
		acb_send_code.setEnabled(false);

		et_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field disables sending whatever the countdown state.
				if (TextUtils.isEmpty(et_account.getText())){
					acb_send_code.setEnabled(false);
				} else {
					// Sending is enabled only for an account that passes the email or mobile check
					// and only when no countdown is running; e.g. a valid address typed 20 seconds
					// into a countdown leaves the button disabled.
					if ((FormatCheckUtil.isEmail(et_account.getText().toString())||FormatCheckUtil.isMobileNO(et_account.getText().toString())) && !mIsCounting){
						acb_send_code.setEnabled(true);
					} else {
						acb_send_code.setEnabled(false);
					}
				}
			}
		});
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_password_eye:
				// The eye icon's selected state tracks visibility: unselected means the password
				// is currently masked, so a click reveals it, and the state is flipped afterwards.
				if (!iv_password_eye.isSelected()){
					//显示密码
					et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					//隐藏密码
					et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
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
	 *  提交 找回密码信息
	 */
	private void doRegister() {
		String account = et_account.getText().toString();
		String password = et_pwd.getText().toString();
		String codeNum = et_code.getText().toString();

		// Checks run in order and stop at the first failure, each writing its own message to
		// tv_tip: empty account, account format, empty password, password rules, empty code.
		if (TextUtils.isEmpty(account)) {
			tv_tip.setText(R.string.toast_register_empty_account);
			return;
		}
		if (!(FormatCheckUtil.isEmail(account)||FormatCheckUtil.isMobileNO(account))) {
			tv_tip.setText(R.string.user_phone_error);
			return;
		}

		if (TextUtils.isEmpty(password)) {
			tv_tip.setText(R.string.toast_register_empty_pwd);
			return;
		}
		// Because the empty case already returned, this rejects a password whose trimmed length is
		// outside 6 to 20 or that fails PASSWORD_REG; e.g. "abc12" (5 characters) shows
		// register_pwd_illegal.
		if(!TextUtils.isEmpty(password)&&(password.trim().length()<6||password.trim().length()>20)
				|| !FormatCheckUtil.checkPattern(FormatCheckUtil.PASSWORD_REG,password)){
			tv_tip.setText(R.string.register_pwd_illegal);
			return;
		}
		if (TextUtils.isEmpty(codeNum)) {
			tv_tip.setText(R.string.toast_register_empty_code);
			return;
		}
		// Disabled to block a second submit while the request is in flight; every callback outcome
		// below re-enables it.
		btn_register.setEnabled(false);
		tv_tip.setText("");

		temp_account = account;
		temp_pwd = password;

		paramsMap.clear();
		paramsMap.put("username", account);
		paramsMap.put("authcode",codeNum);
		paramsMap.put("newpassword", password);

		APIActionOld.userActionFindPassword(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {
				addLoad(getResources().getString(R.string.label_loading_findpwd));
			}

			@Override
			public void onFailure(Request request, Exception e) {
				removeLoad();
				btn_register.setEnabled(true);
			}

			@Override
			public void onSuccess(Response response, String body) {
				removeLoad();
				btn_register.setEnabled(true);
				// The body is parsed into BaseResponseModelOld, and isSuccess decides between
				// showing an error in tv_tip and completing the reset.
				BaseResponseModelOld model = JsonUtils.fromJson(body, BaseResponseModelOld.class);
				// The result is read as a string code; a non-success code not matched below leaves
				// tv_tip blank, as it was cleared before the request.
				String result = (String) model.getResult();
				if (!model.isSuccess()) {
					if (TextUtils.isEmpty(result)) {
						tv_tip.setText(R.string.toast_findpwd_error);
					} else if ("error".equals(result)) {
						tv_tip.setText(R.string.toast_findpwd_error);
					} else if ("fail".equals(result)) {
						tv_tip.setText(R.string.toast_findpwd_fail);
					} else if ("errorauthcode".equals(result)) {
						tv_tip.setText(R.string.toast_findpwd_error_authcode);
					} else if ("nouser".equals(result)) {
						tv_tip.setText(R.string.toast_findpwd_error_nouser);
					}
				} else {
					Toast.makeText(FindpwdActivity.this, getString(R.string.toast_findpwd_success), Toast.LENGTH_SHORT)
							.show();
					// On success the account and new password are written synchronously with
					// commit to the "userInfo" preferences, then RESULT_OK tells the caller the
					// reset went through.
					SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
					SharedPreferences.Editor edit = settings.edit();
					edit.putString("username", temp_account);
					edit.putString("password", temp_pwd);
					edit.commit();
					setResult(RESULT_OK);
					finish();
				}

			}

			@Override
			public void onError(Response response, int code, Exception e) {
				removeLoad();
				btn_register.setEnabled(true);
			}
		});

	}

	/**
	 * 发送验证码
	 */
	private void doSendCode() {
		String account = et_account.getText().toString();
		if (TextUtils.isEmpty(account)) {
			tv_tip.setText(R.string.toast_register_empty_account);
			return;
		}
		// Disabled at once; it comes back only through the countdown's onFinish, a failed request,
		// or the account watcher after the countdown ends.
		acb_send_code.setEnabled(false);
		tv_tip.setText("");

		paramsMap.clear();
		paramsMap.put("username", account);
		// The request carries a sign computed by Md5Util.md5Decode32 over the account with
		// "android" appended.
		String sign = Md5Util.md5Decode32(account+"android");
		paramsMap.put("sign", sign);
		APIActionOld.userActionSendCode(mOkHttpHelper,paramsMap, new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {
				// The countdown starts as the request goes out, not when it succeeds, so a
				// server-side rejection handled in onSuccess still leaves the 60-second wait
				// running.
				mIsCounting = true;
				mMyCountDownTimer.start();

			}

			@Override
			public void onFailure(Request request, Exception e) {
				// A transport failure stops the countdown and restores the button label and state
				// so the user can retry immediately; onError below does the same.
				mMyCountDownTimer.cancel();
				mIsCounting = false;
				acb_send_code.setText(getString(R.string.label_send_code));
				acb_send_code.setEnabled(true);
			}

			@Override
			public void onSuccess(Response response, String body) {
				BaseResponseModelOld model = JsonUtils.fromJson(body, BaseResponseModelOld.class);
				if (!model.isSuccess()) {
					if ("error".equals((String)model.getResult())) {
						Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, getString(R.string.toast_send_error), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, R.string.toast_register_send_code_success, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				mMyCountDownTimer.cancel();
				mIsCounting = false;
				acb_send_code.setText(getString(R.string.label_send_code));
				acb_send_code.setEnabled(true);
			}
		});

	}

	/**
	 * Updates the button label once per tick and, on finish, clears mIsCounting and re-enables the
	 * button without re-checking the account text.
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
			String sec = getString(R.string.label_count_seconds);
			// Shows whole seconds left through integer division, e.g. 59400 ms displays as 59.
			acb_send_code.setText(String.format(sec, millisUntilFinished / 1000));
		}
	}
}
