/*
 * Shows the signed-in user's profile: the name and e-mail first come from cached preferences, then
 * are refreshed from the server each time the screen resumes. onCreate wires the views, hides the
 * address, user type and separator rows, and fills the push token from preferences. getUserInfo
 * runs on every onResume, so returning from ModifyPwdActivity reloads the data. Tapping the
 * modify-password row opens ModifyPwdActivity.
 */
package com.torritro.f.ch.iot.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.UserInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener{


    private TextView tv_user_name;
    private TextView tv_user_type;
    private NavigationBar mNav;
    private LinearLayout ll_address;
    private TextView tv_address;
    private TextView tv_user_phone_email_title,tv_user_phone_email;
    private LinearLayout ll_modify_password;
    private TextView tv_channel_id;


    /**
     * 获取用户信息
     */
    private void getUserInfo(){
        // The reply is parsed twice: first as BaseResponse to read the status code, then, only
        // when that code is 0, as UserInfoResponse to reach data.baseAccount.
        APIAction.getAccountInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                String message = "result->" + result;
                BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
                // With a non-zero code the server message is toasted, and the cached values that
                // onCreate showed stay in place.
                if (response.getCode() != 0) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoResponse userInfoResponse = JsonUtils.fromJson(result, UserInfoResponse.class);
                    UserInfoResponse.DataBean dataBean = userInfoResponse.getData();
                    UserInfoResponse.DataBean.BaseAccountBean baseAccountBean = dataBean.getBaseAccount();
                    // Overwrites the name and e-mail that onCreate took from mSharedPreferences;
                    // nothing is written back to preferences.
                    tv_user_name.setText(baseAccountBean.getUserName());
                    tv_user_phone_email.setText(baseAccountBean.getEmail());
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

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the modify-password row has a case, so clicks from any other view that registered
        // this listener fall through the switch.
        switch (v.getId()) {
            case R.id.ll_modify_password://修改密码
                startActivity(new Intent(this, ModifyPwdActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.menu_user_info));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_modify_password = (LinearLayout) findViewById(R.id.ll_modify_password);
        ll_modify_password.setOnClickListener(this);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);
        // The address row is registered with the listener but hidden, so it cannot be tapped.
        ll_address.setVisibility(View.GONE);

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);

        // Cached values show until getUserInfo replies; a missing username shows as empty text and
        // a missing email as --.
        tv_user_name.setText(mSharedPreferences.getString("username", ""));
        tv_user_phone_email_title = (TextView) findViewById(R.id.tv_user_phone_email_title);
        tv_user_phone_email = (TextView) findViewById(R.id.tv_user_phone_email);
        tv_user_phone_email_title.setText(R.string.email_push_address);
        tv_user_phone_email.setText(mSharedPreferences.getString("email", "--"));

        findViewById(R.id.ll_user_type).setVisibility(View.GONE);
        tv_user_type = (TextView) findViewById(R.id.tv_user_type);

        tv_address = findViewById(R.id.tv_address);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        findViewById(R.id.v_line2).setVisibility(View.GONE);

        tv_channel_id = findViewById(R.id.tv_channel_id);
        // The push token from preferences is shown as it is, or as -- when empty; an exception
        // here leaves the field at its layout default.
        try {
            String fcmToken = PreferenceUtils.getPrefString(mContext, "fcmToken", "");
            String message = "FCM Token: " + fcmToken;
            if (!TextUtils.isEmpty(fcmToken)) {
                tv_channel_id.setText(fcmToken);
            } else {
                tv_channel_id.setText("--");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume rather than once in onCreate, so the data refreshes after
        // returning from another screen.
        getUserInfo();
    }
}
