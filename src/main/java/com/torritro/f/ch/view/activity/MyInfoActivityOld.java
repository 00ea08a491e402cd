/*
 * Shows the signed-in user's profile, first from values cached in the activity's shared
 * preferences and then from a fresh server lookup. onCreate binds the views and fills them from
 * cached keys. onResume calls getUserInfo each time the screen comes back. getUserInfo sends the
 * cached username, writes the returned profile back into the same preference keys, and redraws
 * name, email and address from them. The preferences are thus the state shared between the cached
 * first paint and the network refresh.
 */
package com.torritro.f.ch.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.UserBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class MyInfoActivityOld extends BaseActivity implements View.OnClickListener {

    private NavigationBar mNav;
    private TextView tv_user_name;
    private TextView tv_user_phone_email_title;
    private TextView tv_user_phone_email;
    private TextView tv_user_type;
    private TextView tv_address;
    private TextView tv_channel_id;
    private LinearLayout ll_modify_password;
    private LinearLayout ll_address;

    /**
     * Looks up the profile for the cached username. paramsMap is shared, so it is cleared first to
     * drop keys left by an earlier request. The failure, error and success callbacks all call
     * removeLoad, so the loading indicator ends whichever way the request finishes.
     */
    private void getUserInfo(){
        String userName = mSharedPreferences.getString("username", "");
        paramsMap.clear();
        paramsMap.put("username", userName);
        APIActionOld.userActionGet(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                // The body is first parsed as the generic envelope. On failure, a result of
                // "error" shows the server-error toast and any other result shows the no-user-info
                // toast.
                BaseResponseModelOld resultModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                boolean success = resultModel.isSuccess();
                if(!success) {
                    Object obj = resultModel.getResult();

                    if ("error".equals((String)obj)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_user_info, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The result field is an untyped object, so it is turned back into JSON and
                    // parsed again to get a typed UserBean.
                    UserBean userBean = JsonUtils.fromJson(JsonUtils.toJson(resultModel.getResult()), UserBean.class);

                    if (null != userBean) {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString("username", userBean.getUsername());
                        // An empty phone or email is stored as "--", so the email view shows a
                        // placeholder instead of a blank line.
                        editor.putString("phone", TextUtils.isEmpty(userBean.getPhone()) ? "--" : userBean.getPhone());
                        editor.putString("email", TextUtils.isEmpty(userBean.getEmail()) ? "--" : userBean.getEmail());
                        // The id, role and service type are stored as strings. onCreate later
                        // matches role against string codes such as "10".
                        editor.putString("userid", "" + userBean.getId());
                        editor.putString("password", userBean.getPassword());
                        editor.putString("role", "" + userBean.getRole());
                        editor.putString("servicetype", "" + userBean.getServicetype());
                        editor.putString("support_phone", userBean.getSupportPhone());
                        editor.putString("address", userBean.getAddress());
                        // A unit code of 0 stores the Celsius label; any other value stores the
                        // Fahrenheit label.
                        if (userBean.getTemperatureUnit() == 0) {
                            editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                        } else {
                            editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                        }
                        // An empty timezone or city falls back to GMT+08:00 and Asia/Shanghai, so
                        // after a successful lookup these keys always hold a value.
                        if (TextUtils.isEmpty(userBean.getTimezone())) {
                            editor.putString("timezone", "GMT+08:00");
                        } else {
                            editor.putString("timezone", userBean.getTimezone());
                        }
                        if (TextUtils.isEmpty(userBean.getTimezonecity())) {
                            editor.putString("timezonecity", "Asia/Shanghai");
                        } else {
                            editor.putString("timezonecity", userBean.getTimezonecity());
                        }
                        // commit writes synchronously, so the reads just below see the new values.
                        editor.commit();
                        // Only name, email and address are redrawn here. The user type and channel
                        // id keep what onCreate read from the earlier cache until the activity is
                        // created again.
                        tv_user_name.setText(mSharedPreferences.getString("username", ""));
                        tv_user_phone_email.setText(mSharedPreferences.getString("email", "--"));
                        tv_address.setText(mSharedPreferences.getString("address", ""));
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        // The left navigation button just closes the screen.
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.menu_user_info));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_modify_password = (LinearLayout) findViewById(R.id.ll_modify_password);
        ll_modify_password.setOnClickListener(this);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        String userName = mSharedPreferences.getString("username", "");
        tv_user_name.setText(userName);

        tv_user_phone_email_title = (TextView) findViewById(R.id.tv_user_phone_email_title);
        tv_user_phone_email = (TextView) findViewById(R.id.tv_user_phone_email);
        // The contact row is labelled as the email push address and shows the cached email, or
        // "--" when none is cached.
        tv_user_phone_email_title.setText(R.string.email_push_address);
        String phoneOrEmail = mSharedPreferences.getString("email", "--");
        tv_user_phone_email.setText(phoneOrEmail);

        tv_user_type = (TextView) findViewById(R.id.tv_user_type);
        // Role codes map to labels: "1" is installer, "2" contractor and "10" admin. A missing
        // role, "0" or any other code keeps the plain user label.
        String userType = mSharedPreferences.getString("role", "0");
        String userTypeStr = getString(R.string.user_type_user);
        switch (userType) {
            case "1":
                userTypeStr = getString(R.string.user_type_installer);
                break;
            case "2":
                userTypeStr = getString(R.string.user_type_contractors);
                break;
            case "10":
                userTypeStr = getString(R.string.user_type_admin);
                break;
        }
        tv_user_type.setText(userTypeStr);

        tv_address = (TextView) findViewById(R.id.tv_address);
        String address = mSharedPreferences.getString("address", "");
        tv_address.setText(address);

        // An empty or absent channelId shows "--".
        tv_channel_id = (TextView) findViewById(R.id.tv_channel_id);
        String channelId = mSharedPreferences.getString("channelId", "");
        if (TextUtils.isEmpty(channelId)) {
            tv_channel_id.setText("--");
        } else {
            tv_channel_id.setText(channelId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on first display, so the network lookup follows straight after onCreate's
        // cached paint.
        getUserInfo();
    }

    @Override
    public void onClick(View view) {
        // Only the password row leads to another screen; other views sharing this listener reach
        // no branch.
        int i = view.getId();
        if (i == R.id.ll_modify_password) {
            Intent modifyPwd = new Intent(MyInfoActivityOld.this, ModifypwdActivityOld.class);
            startActivity(modifyPwd);
        }
    }
}
