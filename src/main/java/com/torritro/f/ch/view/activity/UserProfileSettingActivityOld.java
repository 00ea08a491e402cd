/*
 * A settings screen that shows and changes three user preferences: push notifications, temperature
 * unit and time zone. Each time the screen resumes, it fetches the user's record from the server,
 * fills the unit and time-zone labels, and copies both values into shared preferences through a
 * single editor. Choosing a unit or a zone sends a request; the labels and stored values change
 * only when the server reports success, and a "login" result calls relogin. The push switch works
 * locally: it starts or stops the push service and stores recvMsg. The time-zone options are built
 * once, in onCreate, from Const.TimeZoneMap.
 */
package com.torritro.f.ch.view.activity;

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
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.UserBean;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.receiver.BaiduPushUtils;
import com.torritro.f.ch.util.Const;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;

public class UserProfileSettingActivityOld extends BaseActivity implements View.OnClickListener {

    private NavigationBar mNav;
    private Switch pushSwitch;

    //getSharedPreferences
    private SharedPreferences.Editor editor;
    /**
     * Follows the push switch and is true while push is on. onCreate sets it from recvMsg, and
     * each click on the switch acts on the old value and then flips it.
     */
    private boolean isChanged = true;

    private TextView tv_temperature_unit;
    private TextView tv_timezone;
    /**
     * Unit code: 0 shows the Celsius label and any other value shows Fahrenheit. It is also the
     * preselected index in the unit dialog, so the dialog's item order must match these codes.
     */
    private int tempUnit = 0;

    /**
     * Picker entries of the form (offset)city, one per Const.TimeZoneMap entry, filled in
     * onCreate.
     */
    private List<String> timeZoneList = new ArrayList<>();


    /**
     * Loads the user named by the stored username and refreshes the unit and time-zone labels. It
     * runs from onResume, so server values overwrite the local ones each time the screen comes
     * back to the front.
     */
    private void getUserInfo() {
        String mUser = mSharedPreferences.getString("username", "");
        // paramsMap is shared by every request on this screen, so it is cleared before each use to
        // drop keys left by earlier calls.
        paramsMap.clear();
        paramsMap.put("username", mUser);
        APIActionOld.userActionGet(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            // onFailure and onError have empty bodies, so the labels keep whatever onCreate or the
            // last successful load set.
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponseModelOld modelOld = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
                if (modelOld.isSuccess()) {
                    // The result arrives as a generic object, so it is turned back into JSON and
                    // parsed again as a UserBean.
                    String json = JsonUtils.toJson(modelOld.getResult());
                    UserBean mUserBean = JsonUtils.fromJson(json, UserBean.class);

                    tempUnit = mUserBean.getTemperatureUnit();
                    if (tempUnit == 0) {
                        tv_temperature_unit.setText(getString(R.string.temperature_unit_c));
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        tv_temperature_unit.setText(getString(R.string.temperature_unit_f));
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    // An empty server value stores Asia/Shanghai, but setTimezone still gets the
                    // empty value and so labels the device's default zone instead.
                    String timezonecity = mUserBean.getTimezonecity();
                    if (TextUtils.isEmpty(timezonecity)) {
                        editor.putString("timezonecity", "Asia/Shanghai");
                    } else {
                        editor.putString("timezonecity", mUserBean.getTimezonecity());
                    }
                    setTimezone(timezonecity);
                    // commit writes the unit and zone keys synchronously in one batch.
                    editor.commit();
                } else {
                    // On failure the result is read as a string code: empty or "error" means a
                    // server error, "login" means the session must be renewed, and any other value
                    // means no user info was found.
                    String result = (String) modelOld.getResult();
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("error".equals(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(result)) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_user_info, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * 根据时区ID（例如Asia/Shanghai）获取时区简写和对应的文字描述（上海）
     */

    private void setTimezone(String timezonecity) {
        // Builds the label "(zone)city" from either a short display name or a zone ID. For
        // example, Asia/Shanghai is a map key, so the city comes from the map and the zone part
        // becomes its short display name, GMT+08:00 as the comment below shows.
        String timeCity = "";
        String timezone = timezonecity;
        //return GMT+08:00
        if (timezonecity != null && timezonecity.contains("GMT")) {
            // Reverse lookup: each map zone's short name at the current moment is compared with
            // the input, and the first match wins. With no match the city stays empty and the
            // label shows the input unchanged.
            for (Map.Entry<String, String> e : Const.TimeZoneMap.entrySet()) {
                //key=Asia/Shanghai  value=上海
                TimeZone timeZone = TimeZone.getTimeZone(e.getKey());
                // inDaylightTime selects the daylight-saving name while a zone is observing it, so
                // the same zone can match different inputs at different times of year.
                String displayName = timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
                if (timezonecity.equals(displayName)) {
                    timeCity = e.getValue();
                    break;
                }
            }
        } else {//return Asia/Shanghai
            if (timezonecity != null && Const.TimeZoneMap.containsKey(timezonecity)) {
                timeCity = Const.TimeZoneMap.get(timezonecity);
                TimeZone timeZone = TimeZone.getTimeZone(timezonecity);
                //Asia/Shanghai  value=GMT+08:00
                timezone = timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
            } else {
                // Null, empty or unknown IDs fall back to the device's zone, and its city is shown
                // only if its ID is a key in the map.
                TimeZone timeZone = TimeZone.getDefault();
                //获取当前时区short name
                String name = timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
                //获取当前时区ID eg:Asia/Shanghai
                String shortName = timeZone.getID();
                timeCity = Const.TimeZoneMap.containsKey(shortName) ? Const.TimeZoneMap.get(shortName) : "";
                timezone = name;
            }
        }
        String timezoneCity = "(" + timezone + ")" + timeCity;
        tv_timezone.setText(timezoneCity);
    }


    /**
     * Sends the chosen unit code as a string ("0" or "1", taken from the dialog index). On success
     * it applies the unit the server returns, not the one requested, and sets the addDevice
     * preference to true.
     */
    private void setUserTemperature(final String unitResult) {
        paramsMap.clear();
        paramsMap.put("user.temperatureUnit", unitResult);
        APIActionOld.setTempUnit(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponseModelOld modelOld = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
                if (modelOld.isSuccess()) {
                    String json = JsonUtils.toJson(modelOld.getResult());
                    UserBean mUserBean = JsonUtils.fromJson(json, UserBean.class);
                    tempUnit = mUserBean.getTemperatureUnit();
                    if (tempUnit == 0) {
                        tv_temperature_unit.setText(getString(R.string.temperature_unit_c));
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        tv_temperature_unit.setText(getString(R.string.temperature_unit_f));
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    editor.commit();
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                } else {
                    String result = (String) modelOld.getResult();
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    } else if ("error".equals(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(result)) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * timezone is the full picker label, shown on success. timecity is the zone ID or city text,
     * sent as timezonecity and stored under the same key.
     */
    private void setUserTimezone(final String timezone, final String timecity) {
        paramsMap.clear();
        paramsMap.put("timezonecity", timecity);
        APIActionOld.setTimezone(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception  e) {
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponseModelOld modelOld = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
                if (modelOld.isSuccess()) {
                    // The label changes only after the server accepts the request, so a failed
                    // request leaves the previous zone on screen.
                    tv_timezone.setText(timezone);
                    editor.putString("timezonecity", timecity);
                    editor.commit();
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                } else {
                    String result = (String) modelOld.getResult();
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    } else if ("error".equals(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(result)) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox:
                // isChanged holds the state before this click: false means push was off, so this
                // click turns it on.
                if (!isChanged) {
                    editor.putString("recvMsg", "true");
                    editor.commit();
                    // If the push service reports itself enabled it is resumed; otherwise it is
                    // set up again from the API key.
                    if (PushManager.isPushEnabled(getApplicationContext())) {
                        PushManager.resumeWork(getApplicationContext());
                    } else {
                        BaiduPushUtils.initWithApiKey(mContext);
                    }
                    // Setting the switch explicitly keeps it in step with recvMsg and isChanged,
                    // whatever state the click itself left it in.
                    pushSwitch.setChecked(true);
                } else {
                    editor.putString("recvMsg", "false");
                    editor.commit();
                    PushManager.stopWork(getApplicationContext());
                    pushSwitch.setChecked(false);
                }
                isChanged = !isChanged;
                break;
            case R.id.ll_temperature_unit:

                // The dialog preselects tempUnit. Because of alwaysCallSingleChoiceCallback the
                // callback runs on each selection, so each tap can send a request.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.content_preferred_units).items(R.array.logger_config_temperature_unit)
                        .itemsColorRes(R.color.colorPrimary)
                        .alwaysCallSingleChoiceCallback()
                        .itemsCallbackSingleChoice(tempUnit, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // A negative index means no item is selected, so no request is
                                // sent.
                                if (which < 0) {
                                    Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                                } else {
                                    String unitResult = String.valueOf(which);
                                    setUserTemperature(unitResult);
                                }
                                return false;
                            }
                        })
                        .positiveText(R.string.dialog_set)
                        .negativeText(R.string.cancel)
                        .show();

                break;
            case R.id.ll_timezone:
                PickerUtils.onPickerTimezone(this, tv_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String optionText) {
                        String timeCity = "";
                        // Entries from timeZoneList start with "(", so the text from index 11
                        // onward is taken as the city. A prefix such as (GMT+08:00) is exactly 11
                        // characters, which leaves just the city name. That name is then mapped
                        // back to its zone-ID key; if no city matches, the city text itself is
                        // sent. Text without the prefix is sent unchanged.
                        if (optionText.contains("(") && optionText.substring(0, 1).equals("(") && optionText.length() > 10) {
                            timeCity = optionText.substring(11);
                            for (Map.Entry<String, String> e : Const.TimeZoneMap.entrySet()) {
                                if (timeCity.equals(e.getValue())) {
                                    timeCity = e.getKey();
                                    break;
                                }
                            }
                        } else {
                            timeCity = optionText;
                        }
                        setUserTimezone(optionText, timeCity);
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Offsets are computed for the current moment, so the entries reflect daylight saving as
        // of when the screen opens. Their order follows the map's iteration order.
        for (Map.Entry<String, String> e : Const.TimeZoneMap.entrySet()) {
            TimeZone timeZone = TimeZone.getTimeZone(e.getKey());
            timeZoneList.add("(" + ConfigTimeZoneUtil.createGmtOffsetString(true, true, timeZone.getOffset(System.currentTimeMillis())) + ")" + e.getValue());
        }
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.setting));

        pushSwitch = findViewById(R.id.checkbox);
        findViewById(R.id.checkbox).setOnClickListener(this);
        findViewById(R.id.ll_temperature_unit).setOnClickListener(this);
        findViewById(R.id.ll_timezone).setOnClickListener(this);

        tv_temperature_unit = (TextView) findViewById(R.id.tv_temperature_unit);
        tv_timezone = (TextView) findViewById(R.id.tv_timezone);


        // A single editor serves every handler on this screen, and each handler commits its own
        // changes.
        editor = mSharedPreferences.edit();
        String recvMsg = ApplicationEx.getInstance().getRecvMsg();
        // Null, empty or "true" all count as enabled, so push is treated as on until recvMsg is
        // stored as something else.
        if (recvMsg == null || "true".equals(recvMsg) || "".equals(recvMsg)) {
            isChanged = true;
            pushSwitch.setChecked(true);
        } else {
            isChanged = false;
            pushSwitch.setChecked(false);
        }

        String temperature_unit = mSharedPreferences.getString("temperature_unit", getString(R.string.temperature_unit_c));
        tv_temperature_unit.setText(temperature_unit);
        // tempUnit is recovered by comparing the stored label with the Fahrenheit string; any
        // other value, including the Celsius default, gives 0. The server load in onResume may
        // then replace it.
        tempUnit = getString(R.string.temperature_unit_f).equals(temperature_unit) ? 1 : 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return, so server values replace what onCreate read
        // from preferences.
        getUserInfo();
    }
}
