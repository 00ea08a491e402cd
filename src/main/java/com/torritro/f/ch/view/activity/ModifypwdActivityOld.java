/*
 * Checks the three password fields, then sends the username with the old and new passwords to the
 * old platform's update-password call and handles the reply. On success it saves the new password
 * under "password" in two preference stores and closes. A "login" result leads to relogin, and any
 * other reply shows a failure toast. The loading indicator appears before the request and is
 * removed on every outcome.
 */
package com.torritro.f.ch.view.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * Changes the old-platform password: the current password, the new one twice; on success the new password
 * replaces the saved one.
 */
public class ModifypwdActivityOld extends BaseActivity implements View.OnClickListener {

    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_confirm_pwd;
    private Button btn_submit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypwd_old);
        NavigationBar nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.modify_password));
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_submit) {
            return;
        }
        // Leading and trailing spaces are trimmed, so " abc " and "abc" count as the same
        // password.
        String oldPwd = et_old_pwd.getText().toString().trim();
        // Declared final because the success callback saves it.
        final String newPwd = et_new_pwd.getText().toString().trim();
        String confirmPwd = et_confirm_pwd.getText().toString().trim();
        // An empty confirmation with a non-empty new password is caught by the equality check
        // below.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            Toast.makeText(mContext, R.string.toast_register_empty_pwd, Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison is case-sensitive and uses the trimmed text.
        if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(mContext, R.string.toast_pwd_not_same, Toast.LENGTH_SHORT).show();
            return;
        }
        // A username that was never saved is sent as an empty string.
        final String username = mSharedPreferences.getString("username", "");
        // The map is cleared first so that keys from earlier requests are not sent.
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", oldPwd);
        paramsMap.put("newpassword", newPwd);
        APIActionOld.userActionUpdatePassword(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // A reply that parses to null falls through to the failure toast.
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (model != null && model.isSuccess()) {
                    // The new password is written to both the default store and "userInfo", so the
                    // two saved copies agree.
                    mSharedPreferences.edit().putString("password", newPwd).apply();
                    SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                    editor.putString("password", newPwd).apply();
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else if (model != null && "login".equals(model.getResult())) {
                    relogin();
                } else {
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Error responses and network failures only hide the indicator; no message is
                // shown.
                removeLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }
        });
    }
}
