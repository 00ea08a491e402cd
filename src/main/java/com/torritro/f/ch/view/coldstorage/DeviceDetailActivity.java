/*
 * Shows one device's details: it takes the device from the "device" intent extra, fetches fresh
 * data from the server on every resume and activity result, and binds the result to header views
 * and a probe list. From this screen the user can rename the device, change its timezone, open a
 * WiFi configuration screen or open the service screen. Every request reuses the inherited
 * paramsMap, which is cleared first, and each server callback runs the same checks on
 * BaseResponseModelOld: a "login" result calls relogin and other failures show a toast. A
 * successful fetch replaces the device field, so later rename and timezone requests use the
 * server's copy.
 */
package com.torritro.f.ch.view.coldstorage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.DeviceProbeListAdapterOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.Const;
import com.torritro.f.ch.util.DateUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.EasyLinkConfigActivity;
import com.torritro.f.ch.view.activity.EsptouchConfigActivity;
import com.torritro.f.ch.view.activity.SmartLinkConfigActivity;
import com.torritro.f.ch.view.activity.WiFiConfigActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Builder;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;

/**
 * Handles clicks for the recharge icon, the more/up pair that shows and hides linShow, and the SIM
 * tip icon; the other views get their own anonymous listeners.
 */
public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar nav_bar;
    private DeviceBean device;
    private TextView mAdreessTv;
    private TextView mNameTv;
    private TextView mTypeTv;
    private TextView mState;
    private TextView mCreatorTv;
    private TextView mProbeCount;
    private TextView mProjectTv;
    private TextView mguidTv;
    private TextView data_time_idTv;
    private ImageView mIvModifyName;
    private ImageView iv_config_wifi;
    private ImageView iv_recharge;
    private boolean wifi;
    private LinearLayout ll_service;
    private LinearLayout ll_sms;
    private LinearLayout linSim;
    private LinearLayout linShow;
    /**
     * iv_more and iv_up are shown one at a time; whichever is visible toggles linShow.
     */
    private ImageView iv_more, iv_up,iv_sim_tip;


    private XListView mListView;
    private DeviceProbeListAdapterOld probeListAdapter;

    /**
     * isRefresh and lastTime together let a pull-to-refresh reach the server at most about once
     * per minute; see onQuery.
     */
    private boolean isRefresh = true;
    private long lastTime;

    /**
     * Backing list shared with probeListAdapter; getDevice clears and refills this same instance
     * rather than assigning a new list, so the adapter sees the new probes.
     */
    private ArrayList<ProbeBean> arrays = new ArrayList<>();
    private LinearLayout ll_timezone;
    private TextView tv_timezone;
    private TextView tv_sms_total;
    private TextView tv_sim_time;

    /**
     * Display strings for the timezone picker, built once in initView in the same "(short
     * name)label" form that initDataView writes to tv_timezone.
     */
    private List<String> timeZoneList;

    /**
     * Copied from the device on each bind; it chooses which WiFi configuration screen the WiFi
     * icon opens.
     */
    private int wifiType;

    private TextView txtServiceType, txtExpirationTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_device_detail_zh);
        // initView reads device.getTypeCode() straight away, so a missing or non-DeviceBean extra
        // fails here, before any network call.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs after onCreate, so this is where the first load happens, and it reloads when
        // the user returns from ServiceActivity.
        getDevice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for any result and request code, for example after a WiFi configuration screen
        // started with request code 1001 returns.
        getDevice();
    }

    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.device_detail));

        mAdreessTv = (TextView) findViewById(R.id.device_address);
        mNameTv = (TextView) findViewById(R.id.device_name);

        mTypeTv = (TextView) findViewById(R.id.device_type);
        mState = (TextView) findViewById(R.id.device_state);
        mCreatorTv = (TextView) findViewById(R.id.project_creator);
        mProbeCount = (TextView) findViewById(R.id.probe_count);
        mProjectTv = (TextView) findViewById(R.id.device_project);
        mguidTv = (TextView) findViewById(R.id.device_guid);
        data_time_idTv = (TextView) findViewById(R.id.data_time_id);


        mIvModifyName = (ImageView) findViewById(R.id.iv_device_modify);
        iv_recharge = (ImageView) findViewById(R.id.iv_recharge);
        iv_recharge.setOnClickListener(this);
        iv_config_wifi = (ImageView) findViewById(R.id.iv_config_wifi);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        // The service row is hidden for these two type codes and shown for all others.
        if(device.getTypeCode() ==35116 ||device.getTypeCode() ==34121 ){
            ll_service.setVisibility(View.GONE);
        }
        ll_sms = (LinearLayout) findViewById(R.id.ll_sms);
        tv_sms_total = (TextView) findViewById(R.id.tv_sms_total);
        // The SMS row is hidden unconditionally, so tv_sms_total is never filled in.
        ll_sms.setVisibility(View.GONE);
        linSim = (LinearLayout) findViewById(R.id.linSim);
        tv_sim_time = (TextView) findViewById(R.id.tv_sim_time);
        iv_sim_tip = (ImageView) findViewById(R.id.iv_sim_tip);
        iv_sim_tip.setOnClickListener(this);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        iv_up = (ImageView) findViewById(R.id.iv_up);
        iv_up.setOnClickListener(this);
        linShow = (LinearLayout) findViewById(R.id.linShow);


        txtServiceType = (TextView) findViewById(R.id.txtServiceType);
        txtExpirationTime = (TextView) findViewById(R.id.txtExpirationTime);


        mListView = (XListView) findViewById(R.id.xlv_probe);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        // The divider color follows the app's dark mode state when the view is built; it does not
        // change while the screen is open.
        if(getDarkModeStatus(ApplicationEx.getInstance()))  {
            mListView.setDivider( new ColorDrawable(Color.BLACK));
        }else{
            mListView.setDivider( new ColorDrawable(Color.rgb(238, 238, 238)));
        }
        mListView.setDividerHeight(1);
        probeListAdapter = new DeviceProbeListAdapterOld(this, mListView, arrays, device);
        mListView.setAdapter(probeListAdapter);
        timeZoneList = new ArrayList<>();
        // Each entry is "(" + the zone's short display name + ")" + the map value. The short name
        // depends on whether daylight time is in effect right now, so the same zone can read
        // differently in summer and in winter.
        for (Map.Entry<String, String> tmp : Const.TimeZoneMap.entrySet()) {
            TimeZone tz = TimeZone.getTimeZone(tmp.getKey());
            String tips = "(" + tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT) + ")" + tmp.getValue();
            timeZoneList.add(tips);
        }
        // A plain string sort, so entries are ordered by the short name text inside the
        // parentheses and not by UTC offset.
        Collections.sort(timeZoneList);
        ll_timezone = (LinearLayout) findViewById(R.id.ll_timezone);
        ll_timezone.setVisibility(View.VISIBLE);
        tv_timezone = (TextView) findViewById(R.id.tv_timezone);
        tv_timezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onPickerTimezone(DeviceDetailActivity.this, tv_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String content) {
                        String timezone = content;
                        // Turns the picked display text back into a zone key. Everything after the
                        // last ")" is taken as the label, and the map is searched for the entry
                        // whose value equals it. For "(ABC)Label" the label is "Label", and the
                        // key whose value is "Label" is sent. If no value matches, the label
                        // itself is sent; text without parentheses is sent whole.
                        if (content.contains("(") && content.contains(")")) {
                            int index = content.lastIndexOf(")");
                            timezone = content.substring(index + 1);
                            for (Map.Entry<String, String> tmp : Const.TimeZoneMap.entrySet()) {
                                if (timezone.equals(tmp.getValue())) {
                                    timezone = tmp.getKey();
                                    break;
                                }
                            }
                        }
                        // content is kept apart from timezone so that a successful request can put
                        // the exact picked text back into tv_timezone.
                        setDeviceTimezone(content, timezone);
                    }
                });

            }
        });
    }

    /**
     * Pull-to-refresh goes through onQuery's throttle; load-more does nothing because the whole
     * probe list arrives in one response.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            // Load-more is switched off during a refresh so the footer cannot start a second
            // request.
            mListView.setPullLoadEnable(false);
            onQuery();
        }

        @Override
        public void onLoadMore() {
        }
    };

    /**
     * Throttle trace: the first call (lastTime 0) records the time and keeps isRefresh at its
     * initial true, so it fetches. A call at +30s takes the else branch, sets isRefresh false and
     * only stops the indicators. A call at +90s is more than 60000 ms after lastTime, so it resets
     * lastTime and fetches again.
     */
    public void onQuery() {
        if (0 != lastTime && (System.currentTimeMillis() - lastTime > 60 * 1000)) {
            lastTime = System.currentTimeMillis();
            isRefresh = true;
        } else if (0 == lastTime) {
            lastTime = System.currentTimeMillis();
        } else
            isRefresh = false;

        if (!isRefresh) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        } else {
            getDevice();
        }
    }


    private void getDevice() {
        // Cleared first so that keys left by a rename or timezone request ("device.id",
        // "device.name", "device.newTimezone") are not sent with this one.
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(device.getId()));
        paramsMap.put("type", device.getType());

        APIActionOld.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The indicators are stopped on every outcome, otherwise the pull header would
                // keep spinning after a failed request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // Only a String result is examined: empty or unknown text shows a server-error
                // toast and "login" triggers relogin. A failed response with a non-String result
                // is ignored silently.
                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() instanceof String) {
                        String mm = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(mm))
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        else if ("login".equals(mm)) {
                            relogin();
                        } else
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    DeviceBean tmp = null;
                    // getResult is a generic object, so it is serialized back to JSON and parsed
                    // again to get a typed DeviceBean.
                    tmp = JsonUtils.fromJson(JsonUtils.toJson(baseResponseModel.getResult()), DeviceBean.class);
                    if (null == tmp) return;
                    // Replacing the field means later requests and initDataView use the server's
                    // values, such as probes, SIM data and timezone.
                    DeviceDetailActivity.this.device = tmp;
                    arrays.clear();
                    // The probes are copied into arrays one at a time; the adapter is notified
                    // only after the full copy, so it never draws a half-filled list.
                    for (int j = 0; j < tmp.getProbes().length; j++) {
                        arrays.add(tmp.getProbes()[j]);
                    }
                    probeListAdapter.notifyDataSetChanged();
                    initDataView();
                }
            }
        });
    }

    /**
     * Binds every header field from device. It runs after each successful fetch and after a
     * rename, and it sets the rename and WiFi listeners again each time, replacing the previous
     * ones. Until the first fetch succeeds those two icons have no listener.
     */
    private void initDataView() {
        mNameTv.setText(device.getName());

        mAdreessTv.setText(device.getRealAddress());

        mTypeTv.setText(device.getType());
        mState.setText(device.isOnline() ? getResources().getString(R.string.online) : getResources().getString(R.string.offline));
        wifi = device.isWifi();
        // For non-WiFi devices the icon is INVISIBLE rather than GONE, so it still takes up its
        // space in the layout.
        if (wifi) {
            iv_config_wifi.setVisibility(View.VISIBLE);
            if (device.isOnline()) {
                iv_config_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
            } else {
                iv_config_wifi.setImageResource(R.drawable.ic_device_wifi_offline);
            }
        } else {
            iv_config_wifi.setVisibility(View.INVISIBLE);
        }
        mCreatorTv.setText(device.getCreatorName());
        mProbeCount.setText(getResources().getString(R.string.probe_counts) + "：" + device.getProbeCount());
        mProjectTv.setText(device.getProjectName());
        mguidTv.setText(device.getGuid());
        // A null lastDataTime or a time of zero or less counts as "no data uploaded" and shows the
        // data_noup string.
        if (null != device.getLastDataTime() && device.getLastDataTime().time > 0) {
            String dataTime_format = DateUtils.formatDate1(device.getLastDataTime().time, "MM-dd-yyyy HH:mm:ss");
            data_time_idTv.setText(dataTime_format);
        } else {
            data_time_idTv.setText(R.string.data_noup);
        }
        mIvModifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog();
            }
        });

        // The value is captured at bind time. 1, 2 and 3 open the three specific configuration
        // screens, and any other value, including 0, opens the generic WiFiConfigActivity. Request
        // code 1001 leads back to onActivityResult and a fresh fetch.
        wifiType = device.getWifiType();
        iv_config_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (wifiType) {
                    case 1:
                        IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class, true, 1001);
                        break;
                    case 2:
                        IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class, true, 1001);
                        break;
                    case 3:
                        IntentUtil.startActivity(mContext, EsptouchConfigActivity.class, true, 1001);
                        break;
                    default:
                        IntentUtil.startActivity(mContext, WiFiConfigActivity.class, true, 1001);
                        break;
                }
            }
        });

        txtServiceType.setText(device.getServiceTypeNameEn());
        // The colors are reset before the expiry checks, so a txt_vip highlight from an earlier
        // bind does not remain when the new data no longer calls for it.
        if (getDarkModeStatus(ApplicationEx.getInstance())) {
            txtExpirationTime.setTextColor(getResources().getColor(R.color.white));
            tv_sim_time.setTextColor(getResources().getColor(R.color.white));
        } else {
            txtExpirationTime.setTextColor(getResources().getColor(R.color.black));
            tv_sim_time.setTextColor(getResources().getColor(R.color.black));
        }
        if (device.getServiceExpiredTime() != null) {
            // compare_date receives the expiry formatted as "yyyy-MM-dd HH:mm:ss", and any result
            // other than 1 colors the date with txt_vip. The displayed date uses the shorter
            // "MM-dd-yyyy" pattern.
            int ben_date = DateUtil.compare_date(DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
            String time = DateUtils.formatDate1(device.getServiceExpiredTime().time, "MM-dd-yyyy");

            txtExpirationTime.setText(time);
            if (ben_date != 1) {
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            }
        } else {
            txtExpirationTime.setText("No");
        }

        // The checks run in a fixed order for non-WiFi devices: an empty ICCID shows "unbound"
        // plus the tip icon; otherwise SIM state 0 with a pay month shows the month count;
        // otherwise an expiry time shows its date. If none of these apply, tv_sim_time keeps
        // whatever text it had before.
        iv_sim_tip.setVisibility(View.INVISIBLE);
        if (device.isWifi()) {
            linSim.setVisibility(View.GONE);
            iv_sim_tip.setVisibility(View.INVISIBLE);
        } else {
            linSim.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(device.getSimIccid())) {
                tv_sim_time.setText(R.string.sim_unbound);
                iv_sim_tip.setVisibility(View.VISIBLE);
            } else if ((device.getSimState() == 0) && device.getSimPayMonth() != null) {
                int sim_month = device.getSimPayMonth();
                tv_sim_time.setText(String.format(getString(R.string.sim_last), sim_month));
            } else if (device.getSimExpiredTime() != null) {
                int sim_date = DateUtil.compare_date(DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
                String time = DateUtils.formatDate1(device.getSimExpiredTime().time, "MM-dd-yyyy");
                if (sim_date != 1) {
                    tv_sim_time.setText(time);
                    tv_sim_time.setTextColor(getResources().getColor(R.color.txt_vip));
                } else {
                    tv_sim_time.setText(time);
                }
            }
        }
        // An empty zone, or one missing from TimeZoneMap, falls back to "Asia/Shanghai" before the
        // label is looked up.
        String zone = device.getTimezonecity();
        if (TextUtils.isEmpty(zone) || !Const.TimeZoneMap.containsKey(zone)) {
            zone = "Asia/Shanghai";
        }
        String city = Const.TimeZoneMap.get(zone);
        TimeZone tz = TimeZone.getTimeZone(zone);
        // Built the same way as the picker entries in initView, so the shown text matches one
        // entry in timeZoneList.
        String timezonecity = "(" + tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT) + ")" + city;
        tv_timezone.setText(timezonecity);
    }

    /**
     * The dialog is prefilled with the current name and cannot be dismissed by back or an outside
     * tap; it closes only through its buttons. inputType(1) is InputType.TYPE_CLASS_TEXT. onInput
     * checks the input in this order: emoji is rejected; an unchanged name simply closes the
     * dialog; an empty name or one longer than 15 characters shows a toast and leaves the dialog
     * open; anything else closes it and calls doRename.
     */
    private void renameDialog() {
        new Builder(mContext)
                .title(R.string.dialog_rename_title)
                .content(R.string.dialog_rename_message)
                .inputType(1)
                .inputRange(1, 15)
                .input(device.getName(), device.getName(), new InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String name = input.toString();
                        if (!ContainsEmojiEditText.containsEmoji(name)) {
                            // When the device has no current name there is nothing to compare
                            // against, so this branch skips the "unchanged" check and goes
                            // straight to the empty and length checks.
                            if (!TextUtils.isEmpty(device.getName())) {
                                if (!device.getName().equals(name)) {
                                    if (!TextUtils.isEmpty(name)) {
                                        if (name.length() > 15) {
                                            Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                        } else {
                                            dialog.dismiss();
                                            doRename(device.getId() + "", device.getName(), name);
                                        }
                                    } else
                                        Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                }
                            } else {
                                if (!TextUtils.isEmpty(name)) {
                                    if (name.length() > 15) {
                                        Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                    } else {
                                        dialog.dismiss();
                                        doRename(device.getId() + "", device.getName(), name);
                                    }
                                } else
                                    Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }

                    }
                }).positiveText(R.string.done).negativeText(R.string.cancel).onNegative(new SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
            }
        }).cancelable(false).show();
    }

    /**
     * Network failures and HTTP errors are ignored here. On success the name changes only locally
     * and is rebound, with no new fetch. The "addDevice" preference is set to true.
     */
    private void doRename(final String id, String oldName, final String newName) {
        paramsMap.clear();
        paramsMap.put("device.id", id);
        paramsMap.put("device.name", newName);

        APIActionOld.updateDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() instanceof String) {
                        String mm = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(mm))
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        else if ("login".equals(mm))
                            relogin();
                        else if ("noauthority".equals(mm))
                            Toast.makeText(mContext, R.string.toast_rename_no_authority, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    Toast.makeText(mContext, R.string.toast_rename_success, Toast.LENGTH_SHORT).show();
                    device.setName(newName);
                    initDataView();
                }
            }
        });
    }


    /**
     * content is the display text and timezone the key that is sent. addLoad runs before the
     * request, and every outcome calls removeLoad, so the loading indicator is always cleared. On
     * success only tv_timezone is updated, and the device field keeps its old timezone until the
     * next fetch.
     */
    private void setDeviceTimezone(final String content, final String timezone) {
        paramsMap.clear();
        paramsMap.put("device.id", String.valueOf(device.getId()));
        paramsMap.put("device.newTimezone", timezone);
        APIActionOld.setDeviceTimezone(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponseModel.isSuccess()) {
                    // A non-String result is treated as empty, so it also shows the set-failed
                    // toast; only "login" leads anywhere other than that toast.
                    String error = baseResponseModel.getResult() instanceof String ? (String) baseResponseModel.getResult() : null;
                    if (TextUtils.isEmpty(error))
                        Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    else if ("error".equals(error))
                        Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    else if ("login".equals(error))
                        relogin();
                    else
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                } else {
                    tv_timezone.setText(content);
                    Toast.makeText(mContext, R.string.toast_request_accept, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_recharge:
                // Passes the device currently held, which is the server's copy once a fetch has
                // succeeded, to ServiceActivity as its "device" extra.
                Map<String, Object> extra = new HashMap<String, Object>();
                extra.put("device", device);
                IntentUtil.startActivity(this, ServiceActivity.class, extra);

                break;

            case R.id.iv_more:
                // Expanding shows linShow and swaps the arrow icons; the iv_up case below does the
                // reverse, so exactly one arrow is visible at a time.
                linShow.setVisibility(View.VISIBLE);
                iv_up.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.GONE);
                break;

            case R.id.iv_up:
                linShow.setVisibility(View.GONE);
                iv_up.setVisibility(View.GONE);
                iv_more.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_sim_tip:
                // An information-only dialog about the SIM, opened from the tip icon that
                // initDataView shows only when no ICCID is bound; its single button just dismisses
                // it.
                new Builder(mContext)
                        .title(R.string.dialog_title_sim)
                        .titleGravity(GravityEnum.CENTER)
                        .content(R.string.dialog_content_sim)
                        .positiveText(R.string.probe_closed)
                        .onPositive(new SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;

            default:
                break;
        }
    }
}
