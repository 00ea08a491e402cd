/*
 * Shows one device's detail screen: it fetches the device by id from the server, fills the header
 * widgets and the probe list from that response, resolves an address from the stored coordinates,
 * and loads the time zone dictionary after each successful fetch. The detail is fetched again on
 * every start, on pull-to-refresh, after any launched activity returns, on resume when a
 * preference flag is set, and after successful deprecate or start/stop-use calls. Rename and time
 * zone edits are gated by the setStatus argument and sent through modifyDevice. Most popup actions
 * open a confirmation dialog and then selectDevicePermission, which asks the server for
 * permissions again before running the action. The fetched device, the two dictionary lists and
 * the two adapter-backing lists are fields shared by all these asynchronous callbacks.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.device.activity.ShareDeviceActivity;
import com.torritro.f.ch.iot.device.adapter.DeviceProbeListAdapter;
import com.torritro.f.ch.iot.device.model.BaiduReverseGeocoding;
import com.torritro.f.ch.iot.device.model.GoogleReverseGeocoding;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDetailResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.NoScrollViewPager;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.DateUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.EasyLinkConfigActivity;
import com.torritro.f.ch.view.activity.EsptouchConfigActivity;
import com.torritro.f.ch.view.activity.SmartLinkConfigActivity;
import com.torritro.f.ch.view.activity.SmartLinkConfigActivityNew;
import com.torritro.f.ch.view.activity.WiFiConfigActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ActionPopup;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.DpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.bumptech.glide.Glide;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * One switch in onClick serves every header view registered in initView and initDataView.
 * mContext, mOkHttpHelper, paramsMap, paramsObjectMap and relogin are not declared here, so they
 * are inherited from BaseFragment.
 */
public class DeviceDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "DeviceDetailFragment";
    private TextView mTypeTv;
    private TextView mCreatorTv;
    private TextView mState;
    private TextView mguidTv;
    private ImageView iv_device_img;
    private TextView mNameTv;
    /**
     * Root view cached across view re-creation: onCreateView inflates and wires it only when it is
     * null, so returning to this fragment reuses the same widgets and adapter instead of
     * rebuilding them.
     */
    private View view;
    private LinearLayout ll_detail, ll_sms, ll_voice, ll_timezone;
    private RelativeLayout rl_detail;
    private ImageView iv_arrow;
    private XListView mListView;
    private DeviceProbeListAdapter mListAdapter;
    private TextView tv_charge;

    private long deviceId;
    /**
     * Both lists are handed to the adapter by reference in onCreateView. initDataView clears and
     * refills them in place and then notifies the adapter, so they must not be reassigned, or the
     * adapter would keep showing the old lists.
     */
    private ArrayList<DeviceDetailResponse.DataBeanX.ProbeListBean> probeListBean = new ArrayList<>();
    private ArrayList<DeviceDetailResponse.DataBeanX.DataBean> arrays = new ArrayList<DeviceDetailResponse.DataBeanX.DataBean>();
    private ImageView iv_service_type, iv_sim_or_wifi, iv_battery;
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    /**
     * A value of 1 lets the user rename the device and change its time zone from onClick. Any
     * other value answers those clicks with a permission-denied toast.
     */
    private int setStatus;
    /**
     * Last device detail returned by the server. It stays null until the first successful
     * queryDeviceDetailInfo, and the popup, rename and Wi-Fi click handlers all read it.
     */
    private DeviceDetailResponse.DataBeanX device;
    private TextView tv_more, tv_sms_count, tv_voice_count;
    /**
     * Kept in a field so each menu item's listener can dismiss it. showPopup replaces it with a
     * new instance every time the menu opens.
     */
    private ActionPopup popup;
    private TextView txtExpirationTime;
    /**
     * The expiry label's colors are captured once in initView so that initDataView can reset them
     * before deciding whether to turn the text red. Without this reset, a red color shown once
     * would persist after the service is renewed and the detail is refreshed.
     */
    private ColorStateList expirationTimeColors;
    private TextView data_time_idTv;
    /**
     * Time zone dictionary entries: the label is what the user sees, and the data code is what the
     * server stores. timeZoneList holds the same labels in the same order, feeds the picker, and
     * is indexed in parallel with this list.
     */
    private List<DictListResponse.DataBean> dataBeanList = new ArrayList<>();
    private TextView tv_timezone;
    private TextView mAdreessTv;
    private List<String> timeZoneList = new ArrayList<>();

    public DeviceDetailFragment() {
    }

    /**
     * Packs the arguments into a Bundle so they survive fragment re-creation. The list is cast to
     * Serializable, so the caller must pass a Serializable implementation such as ArrayList; any
     * other implementation throws ClassCastException here.
     */
    public static DeviceDetailFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList, int setStatus) {
        DeviceDetailFragment sf = new DeviceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putInt("setStatus", setStatus);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through getInstance, which
        // this code relies on.
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        setStatus = getArguments().getInt("setStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Inflated with a null parent, so the layout root's own layout parameters are not
            // applied against the container.
            view = inflater.inflate(R.layout.device_detail_fragment, null);
            initView();
            mListView.setFetchMore(1);
            mListView.setHeaderDividersEnabled(false);
            mListView.setPullRefreshEnable(true);
            mListView.setXListViewListener(mListViewListener);
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setParentIsScrollView(true);
            // A ColorDrawable created without a color is transparent, so together with a divider
            // height of 30 this leaves a 30-pixel empty gap between probe rows.
            mListView.setDivider(new ColorDrawable());
            mListView.setDividerHeight(30);
            // The adapter receives both backing lists at once, and initDataView fills them as a
            // pair.
            mListAdapter = new DeviceProbeListAdapter(getActivity(), mListView, arrays, probeListBean);
            mListView.setAdapter(mListAdapter);
        }
        return view;
    }

    private void initView() {
        rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);
        rl_detail.setOnClickListener(this);

        ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
        mAdreessTv = (TextView) view.findViewById(R.id.device_address);
        mNameTv = (TextView) view.findViewById(R.id.device_name);
        mNameTv.setOnClickListener(this);
        mTypeTv = (TextView) view.findViewById(R.id.device_type);
        mState = (TextView) view.findViewById(R.id.device_state);
        mCreatorTv = (TextView) view.findViewById(R.id.project_creator);
        mguidTv = (TextView) view.findViewById(R.id.device_guid);
        // Selectable so the user can copy the GUID.
        mguidTv.setTextIsSelectable(true);

        data_time_idTv = (TextView) view.findViewById(R.id.data_time_id);
        iv_service_type = (ImageView) view.findViewById(R.id.iv_service_type);
        iv_sim_or_wifi = (ImageView) view.findViewById(R.id.iv_sim_or_wifi);
        iv_battery = (ImageView) view.findViewById(R.id.iv_battery);
        iv_device_img = (ImageView) view.findViewById(R.id.iv_device_img);

        ll_sms = (LinearLayout) view.findViewById(R.id.ll_sms);
        tv_sms_count = (TextView) view.findViewById(R.id.tv_sms_count);

        ll_voice = (LinearLayout) view.findViewById(R.id.ll_voice);
        // The voice row is always hidden, although initDataView still writes a count into it.
        ll_voice.setVisibility(View.GONE);
        tv_voice_count = (TextView) view.findViewById(R.id.tv_voice_count);

        txtExpirationTime = (TextView) view.findViewById(R.id.txtExpirationTime);
        expirationTimeColors = txtExpirationTime.getTextColors();
        mListView = (XListView) view.findViewById(R.id.xl_probe_data);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);

        tv_charge = (TextView) view.findViewById(R.id.tv_charge);
        tv_charge.setOnClickListener(this);

        ll_timezone = (LinearLayout) view.findViewById(R.id.ll_timezone);
        ll_timezone.setOnClickListener(this);
        tv_timezone = (TextView) view.findViewById(R.id.tv_timezone);
        // The row is always shown, but the picker only opens after queryTimeZoneDict has filled
        // timeZoneList.
        ll_timezone.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the detail and parses the body twice: first as BaseResponse to read the code and
     * message, then as DeviceDetailResponse for the data. A non-zero code shows the server message
     * and stops processing. Every path stops both list spinners so that pull-to-refresh never
     * hangs.
     */
    private void queryDeviceDetailInfo() {
        APIAction.queryDeviceDetailInfo(mContext, mOkHttpHelper, String.valueOf(deviceId), new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failure: the spinners are stopped, and the widgets keep whatever they
                // showed before.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                DeviceDetailResponse deviceDetailResponse = JsonUtils.fromJson(result, DeviceDetailResponse.class);
                if (deviceDetailResponse != null && deviceDetailResponse.getData() != null) {
                    device = deviceDetailResponse.getData();
                    // The callback can arrive after the fragment has been detached. initDataView
                    // needs getString and getResources, so rendering is skipped when the fragment
                    // is not added, although the device field is still updated.
                    if (isAdded()) {
                        initDataView();
                        // The dictionary is reloaded after every successful fetch, because the
                        // label to preselect depends on the device's current time zone code.
                        queryTimeZoneDict(device.getTimeZone());
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Only HTTP 401 is handled, by logging in again. Other error codes only stop the
                // spinners.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start of the fragment, including a return from another activity, triggers a fresh
        // fetch, so the header reflects changes made elsewhere.
        queryDeviceDetailInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, so the two
        // strings must stay identical.
        MobclickAgent.onPageStart("设备详情");
        // The flag is reset to false before fetching, so each time it is set to true it causes
        // exactly one extra refresh.
        if (PreferenceUtils.getPrefBoolean(mContext, "modify_probe_name_detail", false)) {
            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_detail", false);
            queryDeviceDetailInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备详情");
    }

    /**
     * Writes every header widget and the probe list from `device`. It requires a non-null device
     * and an attached fragment. It can be called repeatedly, because it resets the expiry color,
     * the icon visibility and the list contents each time.
     */
    private void initDataView() {
        mNameTv.setText(device.getDeviceName());
        mTypeTv.setText(device.getDeviceTypeName());
        String deviceState = "";
        // Priority order: stopped use wins over deprecated, which wins over the online and alarm
        // flags. An offline device with an alarm shows the offline text, a space and the alarm
        // text. An online device with an alarm gets a leading space before the alarm text. An
        // online device without an alarm shows an empty string.
        if (device.isStopUse()) {
            mState.setText(R.string.device_state_stop_use);
        } else {
            if (device.isDeprecated()) {
                mState.setText(R.string.device_state_deprecated);
            } else {
                if (!device.isOnlineFlag()) {
                    deviceState += getString(R.string.off_line);
                }
                if (device.isAlarmFlag()) {
                    deviceState += " " + getString(R.string.device_alarm);
                }
                mState.setText(deviceState);
            }
        }

        mCreatorTv.setText(device.getCreatorName());
        mguidTv.setText(device.getDeviceGuid());
        // Shows the time of the last uploaded data, or the no-data text when the server sends
        // none.
        if (!TextUtils.isEmpty(device.getGmtRealTimeData())) {
            data_time_idTv.setText(device.getGmtRealTimeData());
        } else {
            data_time_idTv.setText(R.string.data_noup);
        }

        //设置使用截止日期，如果有效期小于等于当前日期，则红色显示
        txtExpirationTime.setTextColor(expirationTimeColors);
        if (!TextUtils.isEmpty(device.getServiceExpiredDate())) {
            // Only a return value of exactly 1 from compare_date keeps the normal color; any other
            // value switches the text to the txt_vip color. substring(0, 10) keeps the first ten
            // characters and throws StringIndexOutOfBoundsException on a shorter string.
            int time = DateUtil.compare_date(device.getServiceExpiredDate());
            txtExpirationTime.setText(device.getServiceExpiredDate().substring(0, 10));
            if (time != 1) {
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));

            }

        } else {
            // No expiry date is shown as "--", in the normal color because of the reset above.
            txtExpirationTime.setText("--");
        }

        // A null count leaves the label's previous text in place, either from an earlier refresh
        // or from the layout.
        Integer smsCount = device.getSmsCount();
        if (smsCount != null) {
            tv_sms_count.setText(String.format(getString(R.string.remain_count), smsCount));
        }
        Integer voiceCount = device.getVoiceCount();
        if (voiceCount != null) {
            tv_voice_count.setText(String.format(getString(R.string.remain_count), voiceCount));
        }

        // The placeholder icon shows while the device image loads.
        Glide.with(mContext)
                .load(device.getDeviceImg())
                .placeholder(R.mipmap.ic_device_default)
                .into(iv_device_img);
        // Assumes getVipInfo() is non-null, because its level icon is read directly.
        Glide.with(mContext)
                .load(device.getVipInfo().getLevelIcon())
                .into(iv_service_type);
        // Battery and network icons are shown only for a device that is in use, not stopped and
        // not deprecated. Otherwise the final else hides both icons.
        if (!device.isStopUse() && device.isUseFlag() && !device.isDeprecated()) {
            if (device.isOnlineFlag()) {
                Integer devicePower = device.getDevicePower();
                if (device.getDevicePower() != null) {
                    iv_battery.setVisibility(View.VISIBLE);
                    // Battery buckets use strict comparisons: above 75 shows level 4, 51–75 level
                    // 3, 26–50 level 2, 1–25 level 1, and 0 or below level 0. For example, 75
                    // gives level 3 and 76 gives level 4.
                    if (devicePower > 75) {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_4);
                    } else if (devicePower > 50) {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_3);
                    } else if (devicePower > 25) {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_2);
                    } else if (devicePower > 0) {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_1);
                    } else {
                        iv_battery.setImageResource(R.drawable.ic_device_battery_0);
                    }
                } else {
                    iv_battery.setVisibility(View.GONE);
                }
                if (device.getSignalStrength() != null) {
                    Integer signalStrength = device.getSignalStrength();
                    // Network type 2 uses the SIM icons and type 1 the Wi-Fi icons; any other type
                    // hides the icon. Signal buckets: 80 or more shows 4 bars, 51–79 shows 3,
                    // 21–50 shows 2, 1–20 shows 1, and 0 or below shows 0. For example, 80 gives 4
                    // bars and 50 gives 2.
                    if (device.getNetType() == 2) {
                        iv_sim_or_wifi.setVisibility(View.VISIBLE);
                        if (signalStrength >= 80) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_4);
                        } else if (signalStrength > 50) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_3);
                        } else if (signalStrength > 20) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_2);
                        } else if (signalStrength > 0) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_1);
                        } else {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_0);
                        }
                    } else if (device.getNetType() == 1) {
                        // Only the Wi-Fi variants get a click listener; in onClick it opens the
                        // Wi-Fi configuration activity chosen by wifiType.
                        iv_sim_or_wifi.setOnClickListener(this);
                        iv_sim_or_wifi.setVisibility(View.VISIBLE);
                        if (signalStrength >= 80) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
                        } else if (signalStrength > 50) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_3);
                        } else if (signalStrength > 20) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_2);
                        } else if (signalStrength > 0) {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_1);
                        } else {
                            iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_0);
                        }
                    } else {
                        iv_sim_or_wifi.setVisibility(View.GONE);
                    }
                } else {
                    // With no signal value, a full-strength icon for the network type is shown:
                    // Wi-Fi for type 1, SIM for every other type. Unlike the branch above, the
                    // icon stays visible for unknown types.
                    if (device.getNetType() == 1) {
                        iv_sim_or_wifi.setOnClickListener(this);
                        iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
                    } else {
                        iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_4);
                    }
                    iv_sim_or_wifi.setVisibility(View.VISIBLE);
                }
            } else {
                // Offline but in use: a zero-bar icon of the matching kind is shown, and the
                // battery is hidden because there is no live reading.
                if (device.getNetType() == 1) {
                    iv_sim_or_wifi.setOnClickListener(this);
                    iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_0);
                } else {
                    iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_0);
                }
                iv_sim_or_wifi.setVisibility(View.VISIBLE);
                iv_battery.setVisibility(View.GONE);
            }
        } else {
            iv_sim_or_wifi.setVisibility(View.GONE);
            iv_battery.setVisibility(View.GONE);
        }

        // The coordinates are joined as "latitude,longitude" and sent to the Google
        // reverse-geocoding request. The address label is filled asynchronously, so it shows the
        // previous address until the answer arrives. "--" is shown when either coordinate is
        // missing.
        if (device.getGoogleLatitude() != null && device.getGoogleLongitude() != null) {
            String latlngWGS84Google = device.getGoogleLatitude() + "," + device.getGoogleLongitude();
            getAddressByLocationGoogle(latlngWGS84Google);  //谷歌地图
        } else {
            mAdreessTv.setText("--");
        }

        // Both lists are always cleared but refilled only when both data and probe list are
        // non-null, so a missing half leaves the probe list empty rather than half-filled.
        arrays.clear();
        probeListBean.clear();
        if (device.getData() != null && device.getProbeList() != null) {
            arrays.addAll(device.getData());
            probeListBean.addAll(device.getProbeList());
        }
        // Required after refilling in place, since the adapter holds these same list objects.
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Uses the platform Geocoder for at most one result and joins its first two address lines.
     * getAddressLine returns null for a missing line, which string concatenation turns into the
     * text "null"; the replace strips it. The inner catch falls back to the first line alone. Any
     * other exception, such as an unavailable geocoding service, returns what was built so far,
     * which is "" when nothing was.
     */
    private String getAddress(double latitude, double longitude) {
        String addressStr = "";
        List<Address> addList = new ArrayList<>();
        try {
            Geocoder ge = new Geocoder(getActivity(), Locale.getDefault());
            addList = ge.getFromLocation(latitude, longitude, 1);

            if (addList.size() > 0) {
                try {
                    addressStr = addList.get(0).getAddressLine(0) + addList.get(0).getAddressLine(1);
                } catch (Exception e) {
                    addressStr = addList.get(0).getAddressLine(0);
                }
            }
            return addressStr.replace("null", "");

        } catch (Exception e) {
            e.printStackTrace();
            return addressStr;
        }
    }

    //百度地图逆地址解析
    private void getAddressByLocationBaidu(String latlngWGS84) {
        // Reverse-geocodes through Baidu. Only status 0 with a formatted address is shown; any
        // other status shows "--". Failures and errors leave the label unchanged.
        APIAction.getAddressByLocationBaidu(latlngWGS84, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaiduReverseGeocoding baiduResult = JsonUtils.fromJson(result, BaiduReverseGeocoding.class); //百度逆地址解析
                if (baiduResult.getStatus() == 0) {
                    mAdreessTv.setText(baiduResult.getResult().getFormatted_address());
                } else {
                    mAdreessTv.setText("--");
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    //谷歌地图逆地址解析
    private void getAddressByLocationGoogle(String latlngWGS84) {
        // Reverse-geocodes through the Google service. The first result's formatted address is
        // used only when the status is "OK" and the results list is non-empty; otherwise the label
        // shows "--". Network failures and HTTP errors leave the label as it was.
        APIAction.getAddressByLocationGoogle(latlngWGS84, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                GoogleReverseGeocoding googleResult = JsonUtils.fromJson(result, GoogleReverseGeocoding.class);  //谷歌逆地址解析

                if (googleResult.getStatus().equals("OK") && googleResult.getResults() != null && googleResult.getResults().size() > 0) {
                    mAdreessTv.setText(googleResult.getResults().get(0).getFormatted_address());
                } else {
                    mAdreessTv.setText("--");
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * Pull-to-refresh refetches the whole detail when the fragment is attached. Load-more has no
     * work, because a single response carries every probe.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // The load-more footer is turned off before each refresh.
            mListView.setPullLoadEnable(false);
            if (isAdded()) {
                queryDeviceDetailInfo();
            }
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches after any returned activity, whatever the request and result codes, for
        // example after a Wi-Fi configuration activity started with request code 1001.
        queryDeviceDetailInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_name:
                if (setStatus == 1) {
                    renameDialog();
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_timezone:
                if (setStatus == 1) {
                    // The picker opens only once the dictionary has loaded; before that, a click
                    // does nothing. Exceptions from the picker are caught and dropped, leaving the
                    // time zone unchanged.
                    if (timeZoneList.size() > 0) {
                        try {
                            PickerUtils.onPickerTimezone(getActivity(), tv_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                                @Override
                                public void onPickClick(String formAddress) {
                                    // The picker hands back the chosen label; modifyDevice
                                    // translates it into the dictionary's data code before
                                    // sending.
                                    modifyDevice("timeZone", formAddress);
                                }
                            });
                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_more:
                showPopup();
                break;
            case R.id.iv_sim_or_wifi:
                // wifiType selects the configuration activity: values 1 to 4 map to specific
                // activities, any other non-null value opens WiFiConfigActivity, and null does
                // nothing. Only case 4 passes the device GUID along.
                Integer wifiType = device.getWifiType();
                if (wifiType != null) {
                    switch (wifiType) {
                        case 1:
                            startActivityForResult(new Intent(mContext, SmartLinkConfigActivity.class), 1001);
                            break;
                        case 2://EasyLink
                            startActivityForResult(new Intent(mContext, EasyLinkConfigActivity.class), 1001);
                            break;
                        case 3://Esptouch
                            startActivityForResult(new Intent(mContext, EsptouchConfigActivity.class), 1001);
                            break;
                        case 4:// SmartLinkConfigActivityNew
                            startActivityForResult(new Intent(mContext, SmartLinkConfigActivityNew.class).putExtra("guid", device.getDeviceGuid()), 1001);
                            break;
                        default:
                            startActivityForResult(new Intent(mContext, WiFiConfigActivity.class), 1001);
                            break;
                    }
                }
                break;
            case R.id.rl_detail:
                // Toggles the detail block, rotating the arrow to 180 degrees when expanded and
                // back to 0 when collapsed.
                if (ll_detail.getVisibility() == View.VISIBLE) {
                    ll_detail.setVisibility(View.GONE);
                    iv_arrow.animate().rotation(0f);
                } else {
                    ll_detail.setVisibility(View.VISIBLE);
                    iv_arrow.animate().rotation(180f);
                }
                break;
            case R.id.tv_charge:
                // Jumps to the last page of the host activity's pager. This requires the host
                // layout to contain a NoScrollViewPager with id viewpager and an adapter already
                // set.
                NoScrollViewPager viewPager = (NoScrollViewPager) getActivity().findViewById(R.id.viewpager);
                viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is prefilled with the current name. autoDismiss(false) keeps it open on invalid
     * input, so every accepting path must call dismiss itself. inputRange(1, 15) sets the same
     * length bounds as the manual check in the callback.
     */
    private void renameDialog() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_rename_title)
                .content(R.string.dialog_rename_message)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 15)
                .input(device.getDeviceName(), device.getDeviceName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String deviceName = input.toString();
                        // Validation order: emoji is rejected first. Then, if the current name is
                        // non-empty and the input equals it, the dialog just closes without a
                        // request. Otherwise, blank or whitespace-only input and input longer than
                        // 15 characters are rejected, and anything else is sent. For example, with
                        // current name "Pump A", input "Pump A" closes silently, and input "   "
                        // shows the empty-name toast while the dialog stays open.
                        if (ContainsEmojiEditText.containsEmoji(deviceName)) {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(device.getDeviceName())) {
                            if (!device.getDeviceName().equals(deviceName)) {
                                if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceName.trim())) {
                                    Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                } else if (deviceName.length() > 15) {
                                    Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    modifyDevice("deviceName", deviceName);
                                }
                            } else {
                                dialog.dismiss();
                            }
                        } else {
                            // The current name is empty, so there is nothing to compare against,
                            // and any non-blank input of up to 15 characters is sent.
                            if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceName.trim())) {
                                Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                            } else if (deviceName.length() > 15) {
                                Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                modifyDevice("deviceName", deviceName);
                            }
                        }
                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.cancel();
                    }
                })
                .autoDismiss(false)
                .show();
    }

    /**
     * paramsObjectMap is a shared map, so it is cleared first and then carries the device id plus
     * the single changed key. The server message is toasted whatever the code is. Local state
     * changes only when the code is 0.
     */
    private void modifyDevice(final String key, final String value) {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", String.valueOf(deviceId));
        if ("timeZone".equals(key)) {
            String timeZone = "";
            // Translates the picked label back into its data code. With duplicate labels the last
            // match wins, and when no label matches an empty code is sent.
            for (DictListResponse.DataBean dataBean : dataBeanList) {
                if (dataBean.getLabel().equals(value)) {
                    timeZone = dataBean.getDataCode();
                }
            }
            paramsObjectMap.put(key, timeZone);
        } else {
            paramsObjectMap.put(key, value);
        }
        APIAction.modifyDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // A successful rename updates the cached device and re-renders it, without a
                    // new fetch. A successful time zone change only writes the label into
                    // tv_timezone.
                    if (key.equals("deviceName")) {
                        // The same "addDevice" flag is set after every successful rename,
                        // deprecate, delete or start/stop-use made from this screen.
                        PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                        device.setDeviceName(value);
                        if (isAdded()) {
                            initDataView();
                        }
                    } else if (key.equals("timeZone")) {
                        tv_timezone.setText(value);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Checks the permission for the action and runs the action when it is granted.
     */
    private void selectDevicePermission(final String permissionCode) {
        // paramsMap is also used by queryTimeZoneDict, so it is cleared before the device id is
        // put in.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));

        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DevicePermissionResponse responses = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    boolean flag = false;
                    // The action counts as granted only when an entry with the same permission
                    // code has setStatus 1, and the search stops at the first such entry. An empty
                    // list, or a matching code with any other status, ends in the
                    // permission-denied toast.
                    for (DevicePermissionResponse.DataBean dataBean : responses.getData()) {
                        if (permissionCode.equals(dataBean.getPermissionCode()) && dataBean.getSetStatus() == 1) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        // Share and transfer open the same ShareDeviceActivity and are told apart
                        // by actionFlag 1 or 2. Both pass device.getId() from the fetched detail,
                        // not the deviceId argument.
                        switch (permissionCode) {
                            case "DEVICE_DETAIL_USE_STATUS":
                                startAndStoUseDevice();
                                break;
                            case "DEVICE_DETAIL_SHARE":
                                Map<String, Object> map = new HashMap<>();
                                map.put("deviceId", device.getId());
                                map.put("actionFlag", 1);
                                IntentUtil.startActivity(mContext, ShareDeviceActivity.class, map);
                                break;
                            case "DEVICE_DETAIL_TRANSFER":
                                Map<String, Object> map2 = new HashMap<>();
                                map2.put("deviceId", device.getId());
                                map2.put("actionFlag", 2);
                                IntentUtil.startActivity(mContext, ShareDeviceActivity.class, map2);
                                break;
                            case "DEVICE_DETAIL_SCRAP":
                                deprecateDevice();
                                break;
                            case "DEVICE_DETAIL_DELETE":
                                deleteDevice();
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Builds the action menu anew on each tap of "more" and anchors it below tv_more. For a
     * deprecated device only the delete item stays visible. Both the content view and the popup
     * are 150 dp wide.
     */
    private void showPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_popup_device_detail_action, null);

        TextView tvShare = (TextView) view.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectDevicePermission("DEVICE_DETAIL_SHARE");

            }
        });

        TextView tvDeprecate = (TextView) view.findViewById(R.id.tv_deprecate);
        tvDeprecate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (device.isDeprecated()) {
                    Toast.makeText(mContext, R.string.toast_device_deprecated, Toast.LENGTH_SHORT).show();
                } else {
                    showActionDialog("DEVICE_DETAIL_SCRAP", String.format(getString(R.string.device_deprecated_title), device.getDeviceName()), getString(R.string.device_deprecated_content));
                }
            }
        });

        TextView tvStopUse = (TextView) view.findViewById(R.id.tv_stop_use);
        // The label is the R.string.email_push_status text, except for a device that is in use and
        // not stopped, which gets the stop-use text. This matches which dialog the click below
        // opens.
        if (device.isUseFlag()) {
            if (device.isStopUse()) {
                tvStopUse.setText(R.string.email_push_status);
            } else {
                tvStopUse.setText(R.string.device_state_stop_use);
            }
        } else {
            tvStopUse.setText(R.string.email_push_status);
        }
        tvStopUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // For a device that is in use, the click opens a confirmation dialog that then
                // goes through the permission check. A device that is not in use calls
                // startAndStoUseDevice directly, with neither a dialog nor a permission query.
                if (device.isUseFlag()) {
                    if (device.isStopUse()) {
                        showActionDialog("DEVICE_DETAIL_USE_STATUS", String.format(getString(R.string.device_start_use_title), device.getDeviceName()), getString(R.string.device_start_use_content));
                    } else {
                        showActionDialog("DEVICE_DETAIL_USE_STATUS", String.format(getString(R.string.device_stop_use_title), device.getDeviceName()), getString(R.string.device_stop_use_content));
                    }
                } else {
                    startAndStoUseDevice();
                }
            }
        });

        TextView tvTransfer = (TextView) view.findViewById(R.id.tv_transfer);
        tvTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectDevicePermission("DEVICE_DETAIL_TRANSFER");
            }
        });

        TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Delete is offered even for deprecated devices; its confirmation dialog leads to
                // the DEVICE_DETAIL_DELETE permission check.
                String title = String.format(getString(R.string.delete_device_title), device.getDeviceName());
                String content = getString(R.string.delete_device_content);
                showActionDialog("DEVICE_DETAIL_DELETE", title, content);
            }
        });

        if (device.isDeprecated()) {
            tvShare.setVisibility(View.GONE);
            tvDeprecate.setVisibility(View.GONE);
            tvStopUse.setVisibility(View.GONE);
            tvTransfer.setVisibility(View.GONE);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(DpUtils.dpToPx(getActivity(), 150), LinearLayout.LayoutParams.WRAP_CONTENT));

        popup = new ActionPopup(mContext, DpUtils.dpToPx(mContext, 150), LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setContentView(view);
        popup.setAnimationStyle(1);
        popup.showAsDropDown(tv_more);
    }

    /**
     * The id list's toString gives the bracketed text the request carries; for example, id 42
     * becomes "[42]". On success the detail is refetched so the new deprecated state is rendered.
     */
    private void deprecateDevice() {
        List<Long> list = new ArrayList<>();
        list.add(deviceId);
        APIAction.deprecateDevice(mContext, mOkHttpHelper, list.toString(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    queryDeviceDetailInfo();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Same "[id]" payload as deprecateDevice. On success the host activity is closed instead of
     * refetching, since there is nothing left to show. The null check covers a response that
     * arrives after the fragment has been detached.
     */
    private void deleteDevice() {
        List<Long> list = new ArrayList<>();
        list.add(deviceId);
        APIAction.deleteDevice(mContext, mOkHttpHelper, list.toString(), new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Sends only the "[id]" list, with no target state. A successful response triggers a refetch
     * so that the state text, the icons and the popup label follow the result.
     */
    private void startAndStoUseDevice() {
        List<Long> list = new ArrayList<>();
        list.add(deviceId);
        APIAction.startAndStoUseDevice(mContext, mOkHttpHelper, list.toString(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    queryDeviceDetailInfo();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the TIME_ZONE dictionary and rebuilds both lists in the same order, then shows the
     * label whose data code equals the device's code. When no code matches, index 0, the first
     * label, is shown. An empty device time zone shows a fixed "(GMT+08:00)Shanghai" text without
     * looking it up.
     */
    public void queryTimeZoneDict(final String timeZone) {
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
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                DictListResponse deviceDetailResponse = JsonUtils.fromJson(result, DictListResponse.class);
                // Both lists are cleared together so that their indexes stay aligned for the
                // picker and for modifyDevice's label lookup.
                timeZoneList.clear();
                dataBeanList.clear();
                dataBeanList.addAll(deviceDetailResponse.getData());
                for (DictListResponse.DataBean dataBean : dataBeanList) {
                    timeZoneList.add(dataBean.getLabel());
                }
                if (!TextUtils.isEmpty(timeZone)) {
                    int selectIndex = 0;
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        // For example, if the device's code equals the data code of entry 3, the
                        // label at timeZoneList index 3 is shown; the loop stops at the first
                        // match.
                        if (dataBeanList.get(i).getDataCode().equals(timeZone)) {
                            selectIndex = i;
                            break;
                        }
                    }
                    tv_timezone.setText(timeZoneList.get(selectIndex));
                } else {
                    tv_timezone.setText("(GMT+08:00)Shanghai");
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Shows a custom confirmation dialog. OK dismisses it and then runs the permission check for
     * the given action code, which decides whether the action actually runs; Cancel only
     * dismisses.
     */
    public void showActionDialog(String actionCode, String title, String content) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(content);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        // customView(view, false) places the layout without wrapping it in a scroll view. The
        // dialog is shown immediately, so the window changes below apply to a dialog that is
        // already visible.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(mContext).customView(view, false).show();
        materialDialog.setCancelable(true);
        materialDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);


        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams windowManagerParams = materialDialog.getWindow().getAttributes();
        // The width is 80% of the display width; for example, a 1080-pixel-wide display gives 864
        // pixels, while the height wraps the content.
        windowManagerParams.width = (int) (display.getWidth() * 0.8);
        windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        materialDialog.getWindow().setAttributes(windowManagerParams);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                selectDevicePermission(actionCode);
            }
        });
    }
}
