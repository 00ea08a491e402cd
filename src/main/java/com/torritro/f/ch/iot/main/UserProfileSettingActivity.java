/*
 * Backs a settings screen that turns push message receipt on or off and lets the user pick a
 * temperature unit and a time zone from server dictionaries. onCreate sets the switch from the
 * stored receive-message flag, then fetches the account info. A successful fetch starts the two
 * dictionary queries, which fill the picker lists and show the profile's current values. Picking
 * an entry maps the label back to a code or id through the same lists and sends a profile update.
 * The inherited paramsMap is shared by every request here and is cleared before each one is built.
 */
package com.torritro.f.ch.iot.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.DictUnitListResponse;
import com.torritro.f.ch.network.newModel.UserInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.receiver.BaiduPushUtils;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class UserProfileSettingActivity extends BaseActivity implements View.OnClickListener {
    // 推送是否开启
    private boolean isChanged = true;
    /**
     * Created once in onCreate from mSharedPreferences and used only to write the "recvMsg" key,
     * committing synchronously on each toggle.
     */
    private SharedPreferences.Editor editor;
    private NavigationBar mNav;
    private Switch pushSwitch;
    private TextView tv_temperature_unit, tv_timezone;
    /**
     * Time zone dictionary entries. Kept index-aligned with timeZoneList, which holds their
     * labels, so a picker position or label can be traced back to an entry.
     */
    private List<DictListResponse.DataBean> dataBeanList = new ArrayList<>();
    private List<String> timeZoneList = new ArrayList<>();

    /**
     * Temperature unit dictionary entries, index-aligned with temperUnitList, which holds their
     * unit codes.
     */
    private List<DictUnitListResponse.DataBean> temperUnitBeanList = new ArrayList<>();
    private List<String> temperUnitList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.setting));
        pushSwitch = findViewById(R.id.checkbox);
        pushSwitch.setOnClickListener(this);
        findViewById(R.id.ll_temperature_unit).setOnClickListener(this);
        findViewById(R.id.ll_timezone).setOnClickListener(this);
        tv_temperature_unit = (TextView) findViewById(R.id.tv_temperature_unit);
        tv_timezone = (TextView) findViewById(R.id.tv_timezone);

        editor = mSharedPreferences.edit();
        String recvMsgStr = ApplicationEx.getInstance().getRecvMsg();
        // An empty string also counts as enabled, so a flag that was never set shows the switch
        // on. Any other value, such as "false", shows it off and makes the first click take the
        // enable branch.
        if("true".equals(recvMsgStr)||"".equals(recvMsgStr)){
            isChanged = true;
            pushSwitch.setChecked(true);
        }else {
            isChanged = false;
            pushSwitch.setChecked(false);
        }
        // Starts the chain that loads the profile and then both dictionaries. The pickers have no
        // entries until that chain succeeds.
        getUserInfo();
    }

    /**
     * Shows the loading indicator only around this request. A 401 error sends the user to relogin.
     * Other failures just hide the indicator.
     */
    private void getUserInfo() {

        APIAction.getAccountInfo(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();

                //退出登录
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The reply is parsed first as a BaseResponse only to check its code. A non-zero
                // code shows the server message and skips the dictionary queries.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoResponse userInfoResponse = JsonUtils.fromJson(result, UserInfoResponse.class);
                    UserInfoResponse.DataBean.UserProfileBean userProfile = userInfoResponse.getData().getUserProfile();
                    // The profile's time zone code and temperature unit id are passed along so
                    // that each query can show the matching label once its list arrives.
                    queryTimeZoneDict(userProfile.getTimeZone());
                    queryTemperUnitDict(userProfile.getTemperatureUnit());
                }
            }

        });
    }

    /**
     * Turns a picked display name into the value the server stores. For "timeZone" it matches the
     * label and sends its dataCode. Any other attribute is treated as the temperature unit: it
     * matches the unitCode and sends the numeric id as a string. The loops do not break, so the
     * last match wins. If nothing matches, the empty string is sent.
     */
    private void updateProfile(String attribute, String name) {
        paramsMap.clear();

        String value = "";
        if ("timeZone".equals(attribute)) {
            for (DictListResponse.DataBean dataBean : dataBeanList) {
                if (dataBean.getLabel().equals(name)) {
                    value = dataBean.getDataCode();
                }
            }
        }else {
            for (DictUnitListResponse.DataBean dataBean : temperUnitBeanList) {
                if (dataBean.getUnitCode().equals(name)) {
                    value = String.valueOf(dataBean.getId());
                }
            }
        }

        paramsMap.put(attribute, value);

        // No loading indicator is shown for this request. Apart from a 401, which triggers
        // relogin, failures show nothing to the user.
        APIAction.updateProfile(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {

                //退出登录
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The label is shown only after the server accepts it with code 0, so the
                    // screen reflects the saved value rather than just the picker choice.
                    if("timeZone".equals(attribute)){
                        tv_timezone.setText(name);
                    }else {
                        tv_temperature_unit.setText(name);
                        //addDevice页面温度单位显示刷新处理标识为true
                        PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    }
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox: {
                // The branch follows isChanged, not the switch's own state, and each branch ends
                // with setChecked so the switch matches the stored flag.
                if (!isChanged) {
                    // 设置已经关闭，现在改成开启
                    editor.putString("recvMsg", "true");
                    editor.commit();
                    // When PushManager reports push as enabled, its work is resumed. Otherwise
                    // push is started again through BaiduPushUtils.
                    if (PushManager.isPushEnabled(getApplicationContext())) {
                        PushManager.resumeWork(getApplicationContext());
                    } else {
                        BaiduPushUtils.initWithApiKey(mContext);
                    }
                    pushSwitch.setChecked(true);
                } else {
                    // 设置已经开启，现在改成关闭
                    editor.putString("recvMsg", "false");
                    editor.commit();
                    PushManager.stopWork(getApplicationContext());
                    pushSwitch.setChecked(false);
                }
                // Flipped after the flag is stored, so the next click takes the opposite branch.
                isChanged = !isChanged;
                break;
            }
            case R.id.ll_temperature_unit: {
                // The unit picker opens only after the unit dictionary has loaded. The time zone
                // picker below has no such check and can open with an empty list.
                if (temperUnitList.size() > 0) {
                    PickerUtils.onPickerTimezone(this, tv_temperature_unit, temperUnitList, new PickerUtils.MyPickClickListener() {
                        @Override
                        public void onPickClick(String name) {
                            updateProfile("temperatureUnit", name);
                        }
                    });
                }
                break;
            }

            case R.id.ll_timezone: {
                PickerUtils.onPickerTimezone(this, tv_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String name) {
                        updateProfile("timeZone", name);
                    }
                });
                break;
            }
        }
    }

    /**
     * Requests the unit dictionary with dataCode TEMPERATURE_UNIT and shows the unit code whose id
     * equals the profile's id. An id of 0 shows blank text.
     */
    public void queryTemperUnitDict(int id) {
        paramsMap.clear();

        paramsMap.put("dataCode", "TEMPERATURE_UNIT");

        APIAction.queryUnitByDataCode(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DictUnitListResponse dictUnitListResponse = JsonUtils.fromJson(result, DictUnitListResponse.class);
                    // Both lists are cleared and refilled together so their indices stay aligned
                    // for the label lookup below and for updateProfile.
                    temperUnitList.clear();
                    temperUnitBeanList.clear();
                    temperUnitBeanList.addAll(dictUnitListResponse.getData());
                    for (DictUnitListResponse.DataBean dataBean : temperUnitBeanList) {
                        temperUnitList.add(dataBean.getUnitCode());
                    }

                    // Example: with entry ids [3, 5] and id 5, index becomes 1 and the second unit
                    // code is shown. With id 7, which matches nothing, index stays 0 and the first
                    // code is shown.
                    if (id != 0) {
                        int index = 0;
                        for (int i = 0; i < temperUnitBeanList.size(); i++) {
                            if (temperUnitBeanList.get(i).getId() == id) {
                                index = i;
                                break;
                            }
                        }
                        tv_temperature_unit.setText(temperUnitList.get(index));
                    } else {
                        tv_temperature_unit.setText("");
                    }
                }
            }

        });
    }

    /**
     * Requests the dictionary with dataType TIME_ZONE, rebuilds the time zone lists and shows the
     * label whose dataCode equals the profile's code. This works the same way as
     * queryTemperUnitDict.
     */
    public void queryTimeZoneDict(String timeZoneCode) {
        paramsMap.clear();

        paramsMap.put("dataType", "TIME_ZONE");

        APIAction.queryTimezoneList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    timeZoneList.clear();
                    // Cleared and rebuilt in step with timeZoneList so a label's position matches
                    // its entry.
                    dataBeanList.clear();
                    dataBeanList.addAll(dictListResponse.getData());
                    for (DictListResponse.DataBean dataBean : dataBeanList) {
                        timeZoneList.add(dataBean.getLabel());
                    }

                    // TextUtils.isEmpty covers both null and "", so a profile without a time zone
                    // shows blank text. A code that matches no entry leaves index at 0 and shows
                    // the first label.
                    if (!TextUtils.isEmpty(timeZoneCode)) {
                        int index = 0;
                        for (int i = 0; i < dataBeanList.size(); i++) {
                            if (dataBeanList.get(i).getDataCode().equals(timeZoneCode)) {
                                index = i;
                                break;
                            }
                        }
                        tv_timezone.setText(timeZoneList.get(index));
                    } else {
                        tv_timezone.setText("");
                    }
                }
            }

        });
    }
}
