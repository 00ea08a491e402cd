/*
 * Shows one device's details and lets the user rename it, change its time zone and open a Wi-Fi
 * setup screen. The device passed to getInstance is read in onCreate, and onCreateView/initView
 * bind the widgets. Each onStart, pull-to-refresh and activity result calls getDevice, which
 * replaces the cached device and probe list with the server's copy and repaints through
 * initDataView. Every request clears and refills the one inherited paramsMap before sending, so a
 * request's parameters exist only until the next request is built. Server failures are read from a
 * string result: "login" calls relogin, and other values show a toast.
 */
package com.torritro.f.ch.unit.device;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.DeviceProbeListAdapterOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.recharge.activity.RechargeActivityOld;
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
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Serves as its own click listener for the recharge, SIM tip, more and up icons, which initView
 * registers with this. Other views get anonymous listeners.
 */
public class DeviceDetailFragmentOld extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "DeviceDetailFragment";
    private TextView mAdreessTv;
    private TextView mNameTv;
    private TextView mTypeTv;
    private TextView mState;
    private TextView mCreatorTv;
    private TextView mguidTv;
    private TextView data_time_idTv;
    private TextView mProjectTv;
    private TextView mProbeCount;
    private ImageView mIvModifyName;
    private View view;
    private DeviceBean device;
    private XListView mListView;
    private DeviceProbeListAdapterOld mListAdapter;
    private CustomProgressDialog progressDialog;//ProgressDialog
    /**
     * Backing list handed to mListAdapter in onCreateView. getDevice clears and refills this same
     * instance, so the adapter keeps seeing current probes; reassigning the field would cut it off
     * from the adapter.
     */
    private ArrayList<ProbeBean> arrays = new ArrayList<ProbeBean>();
    private LinearLayout ll_sms;
    private TextView tv_sms_total;
    private LinearLayout linSim;
    private TextView tv_sim_time;
    private ImageView iv_sim_tip;
    private ImageView iv_recharge;
    private LinearLayout ll_timezone;
    private TextView tv_timezone;
    /**
     * Picker labels of the form "(short zone name)city", built and sorted in initView. onPickClick
     * parses the city back out of the chosen label, so this format must match the one built in
     * initDataView.
     */
    private List<String> timeZoneList;
    private ImageView iv_config_wifi, iv_more, iv_up;
    /**
     * Mirrors device.isWifi() and is set on every initDataView pass.
     */
    private boolean wifi;
    private LinearLayout linShow;
    private TextView txtServiceType, txtExpirationTime;
    /**
     * Captured in initDataView and read when the Wi-Fi icon is clicked: 1, 2 and 3 pick a specific
     * config activity, and any other value opens WiFiConfigActivity.
     */
    private int wifiType;

    /**
     * Kept empty and public so the framework can recreate the fragment. The device is supplied
     * through the arguments set by getInstance.
     */
    public DeviceDetailFragmentOld() {

    }

    /**
     * Sends only the id and the new name. On success it sets the "addDevice" preference to true,
     * stores the new name on the local device and repaints with initDataView instead of
     * refetching.
     */
    private void doRename(String deviceid, String oldName, final String newName) {
        paramsMap.clear();
        paramsMap.put("device.id", deviceid);
        paramsMap.put("device.name", newName);
        APIActionOld.updateDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // Only a String result is interpreted on failure; any other result type, and any
                // network error or failure below, ends without a message.
                if (responseModel.isSuccess()) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", true);
                    Toast.makeText(mContext, R.string.toast_rename_success, Toast.LENGTH_SHORT).show();
                    device.setName(newName);
                    initDataView();
                } else {
                    if (responseModel.getResult() instanceof String) {
                        String resp = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(resp)) {
                            //未知的错误
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(resp)) { //后台未登录
                                relogin();
                            } else if ("noauthority".equals(resp)) { //没有权限
                                Toast.makeText(mContext, R.string.toast_rename_no_authority, Toast.LENGTH_SHORT).show();
                            } else {  // 提交失败
                                Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    /**
     * Asks for the device by id and type. On success the server bean replaces this.device, so
     * later requests and repaints use the fresh copy.
     */
    private void getDevice() {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(device.getId()));
        paramsMap.put("type", device.getType());
        APIActionOld.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                // The pull header is stopped in success, error and failure alike, so the list
                // never stays in its refreshing state.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    String json = JsonUtils.toJson(responseModel.getResult());

                    DeviceBean bean = JsonUtils.fromJson(json, DeviceBean.class);
                    // A null bean leaves the previous device and probe list on screen untouched.
                    if (bean == null) {
                        return;
                    }

                    DeviceDetailFragmentOld.this.device = bean;
                    // Clear then refill in place, so the adapter's list reference stays valid.
                    arrays.clear();
                    for (int i = 0; i < bean.getProbes().length; i++) {
                        arrays.add(bean.getProbes()[i]);
                    }
                    // The reply can arrive after the fragment is detached, and initDataView calls
                    // getResources, which needs an attached fragment.
                    if (isAdded()) {
                        mListAdapter.notifyDataSetChanged();
                        initDataView();
                    }

                } else {
                    if (responseModel.getResult() instanceof String) {
                        String resp = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(resp)) {
                            //未知的错误
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(resp)) { //后台未登录
                                relogin();
                            } else {
                                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onRequestBefore() {

            }
        });
    }

    /**
     * Stores the device under the "device" key, which onCreate reads back with getSerializable.
     */
    public static DeviceDetailFragmentOld getInstance(DeviceBean device) {
        DeviceDetailFragmentOld DetailFragmentOld = new DeviceDetailFragmentOld();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        DetailFragmentOld.setArguments(args);
        return DetailFragmentOld;
    }

    /**
     * Fetches the service fee list for the device's guid and subuid, then opens
     * RechargeActivityOld with the device and that list. The progress dialog is shown before
     * sending and dismissed on success, error and failure.
     */
    private void getServiceFeeList() {
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIActionOld.getServiceFeeList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    String json = JsonUtils.toJson(responseModel.getResult());
                    // The TypeToken carries the full generic type, since
                    // List<ServiceFeeVosBean>.class cannot be written; without it Gson would not
                    // know the element type.
                    Type type = new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType();

                    List<ServiceFeeVosBean> serviceFeeVosBeans = JsonUtils.fromJson(json, type);
                    if (serviceFeeVosBeans == null) {
                        return;
                    }

                    Intent intent = new Intent(mContext, RechargeActivityOld.class);
                    intent.putExtra("device",device);
                    // The cast compiles because List is an interface; it succeeds at runtime only
                    // if the concrete list Gson built is Serializable.
                    intent.putExtra("serviceFeeVosBeans", (Serializable) serviceFeeVosBeans);
                    startActivity(intent);
                } else {
                    if (responseModel.getResult() instanceof String) {
                        String resp = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(resp)) {
                            //未知的错误
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(resp)) { //后台未登录
                                relogin();
                            } else {
                                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Repaints every label from the current device. It runs after each successful fetch and after
     * a rename, so each widget state it sets must be reset on every pass.
     */
    private void initDataView() {
        mNameTv.setText(device.getName());
        if (!TextUtils.isEmpty(device.getRealAddress())) {
            mAdreessTv.setText(device.getRealAddress());
            // Addresses longer than 18 characters use the smaller sp_10 size, e.g. a 25-character
            // address, while 18 or fewer use sp_14. An empty address leaves the previous text and
            // size.
            if (device.getRealAddress().length() > 18) {
                mAdreessTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_10));
            } else {
                mAdreessTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_14));
            }
        }
        mTypeTv.setText(device.getType());
        mState.setText(device.isOnline() ? getResources().getString(R.string.online) : getResources().getString(R.string.offline));

        // The Wi-Fi icon shows only for Wi-Fi devices, with an online or offline image. INVISIBLE
        // keeps its layout space.
        wifi = device.isWifi();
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
        // A null or non-positive timestamp counts as no data yet and shows the data_noup text.
        if ((device.getLastDataTime() == null) || device.getLastDataTime().time <= 0) {
            data_time_idTv.setText(R.string.data_noup);
        } else {
            String lastTime = DateUtils.formatDate1(device.getLastDataTime().time, "MM-dd-yyyy HH:mm:ss");
            data_time_idTv.setText(lastTime);
        }

        // Listeners are re-set on every repaint. Each call replaces the previous listener, so they
        // do not pile up.
        mIvModifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog();
            }
        });
        // The click listener reads this field when clicked, not when it is created, so a later
        // refresh changes which config screen opens.
        wifiType = device.getWifiType();
        iv_config_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SmartLink(1)、EasyLink(2)、Espressif(3)
                switch (wifiType) {
                    case 1:
                        // onActivityResult ignores its request and result codes and refetches the
                        // device for any result delivered to this fragment.
                        IntentUtil.startActivity(mContext,
                                SmartLinkConfigActivity.class, true, 1001);
                        break;
                    case 2:
                        IntentUtil.startActivity(mContext,
                                EasyLinkConfigActivity.class, true, 1001);
                        break;
                    case 3:
                        IntentUtil.startActivity(mContext,
                                EsptouchConfigActivity.class, true, 1001);
                        break;
                    default:
                        IntentUtil.startActivity(mContext,
                                WiFiConfigActivity.class, true, 1001);
                        break;
                }
            }
        });

        // Colors are reset to the theme color first because the expiry and SIM branches below may
        // switch them to txt_vip, and the same views are reused across repaints.
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            txtExpirationTime.setTextColor(getResources().getColor(R.color.white));
            tv_sim_time.setTextColor(getResources().getColor(R.color.white));
        } else {
            txtExpirationTime.setTextColor(getResources().getColor(R.color.black));
            tv_sim_time.setTextColor(getResources().getColor(R.color.black));
        }
        txtServiceType.setText(device.getServiceTypeNameEn());
        if (device.getServiceExpiredTime() != null) {
            // The expiry time is formatted as "yyyy-MM-dd HH:mm:ss" for DateUtil.compare_date. Any
            // result other than 1 paints the date in txt_vip; a result of 1 keeps the theme color.
            int compare_date = DateUtil.compare_date(DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
            String expirationTime = DateUtils.formatDate1(device.getServiceExpiredTime().time, "MM-dd-yyyy");
            txtExpirationTime.setText(expirationTime);
            if (compare_date != 1) {
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            } else {
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    txtExpirationTime.setTextColor(getResources().getColor(R.color.white));
                } else {
                    txtExpirationTime.setTextColor(getResources().getColor(R.color.black));
                }
            }
        } else {
            // With no expiry time the label shows the literal "No".
            txtExpirationTime.setText("No");
        }

        // The SIM row is hidden for Wi-Fi devices. For others the cases are checked in order: no
        // ICCID shows the unbound text and the tip icon; SIM state 0 with a pay month shows the
        // month count; otherwise an expiry date is shown if present. If no case matches,
        // tv_sim_time keeps its previous text.
        if (device.isWifi()) {
            linSim.setVisibility(View.GONE);
            iv_sim_tip.setVisibility(View.INVISIBLE);
        } else {
            linSim.setVisibility(View.VISIBLE);
            iv_sim_tip.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(device.getSimIccid())) {
                tv_sim_time.setText(R.string.sim_unbound);
                iv_sim_tip.setVisibility(View.VISIBLE);
            } else if (device.getSimState() == 0 && device.getSimPayMonth() != null) {
                int simPayMont = device.getSimPayMonth();
                tv_sim_time.setText(String.format(getString(R.string.sim_last), simPayMont));
            } else if (device.getSimExpiredTime() != null) {
                int compare_date = DateUtil.compare_date(DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
                String endTime = DateUtils.formatDate1(device.getSimExpiredTime().time, "MM-dd-yyyy");
                if (compare_date != 1) {
                    tv_sim_time.setText(endTime);
                    tv_sim_time.setTextColor(getResources().getColor(R.color.txt_vip));
                } else {
                    tv_sim_time.setText(endTime);
                }
            }
        }

        // An empty or unknown zone id falls back to "Asia/Shanghai", so the city lookup and the
        // zone name below both use that same key.
        String timezonecity = device.getTimezonecity();
        if(TextUtils.isEmpty(timezonecity) ||!Const.TimeZoneMap.containsKey(timezonecity)){
            timezonecity = "Asia/Shanghai";
        }
        String city = Const.TimeZoneMap.get(timezonecity);

        TimeZone timeZone = TimeZone.getTimeZone(timezonecity);
        // inDaylightTime(new Date()) picks the summer or standard short name for the current
        // moment. The "(name)city" format matches the timeZoneList entries built in initView.
        String timezone = "("+timeZone.getDisplayName(timeZone.inDaylightTime(new Date()),TimeZone.SHORT)+")"+city;
        tv_timezone.setText(timezone);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Refresh turns off the load-more footer and refetches only while attached. Load-more does
     * nothing.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            mListView.setPullLoadEnable(false);
            if (isAdded()) {
                getDevice();
            }
        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * The device must be in the arguments; getInstance puts it there. The progress dialog is built
     * once per fragment and cannot be closed by touching outside it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (DeviceBean) getArguments().getSerializable("device");
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the view is recreated. It must be
        // removed from its old parent first, because a view can belong to only one parent.
        // initView and a new adapter still run on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.device_detail_fragment_old, null);
        } else {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        initView(view);

        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            mListView.setDivider(new ColorDrawable(Color.BLACK));
        } else {
            // Dark mode gets black dividers; otherwise they are a light grey, one pixel high.
            mListView.setDivider(new ColorDrawable(0xffeeeeee));
        }
        mListView.setDividerHeight(1);
        // The adapter receives the shared arrays list and the device held at this moment.
        mListAdapter = new DeviceProbeListAdapterOld(getActivity(), mListView, arrays, device);
        mListView.setAdapter(mListAdapter);
        return view;
    }

    private void initView(View fragment) {
        mAdreessTv = (TextView) fragment.findViewById(R.id.device_address);
        mNameTv = (TextView) fragment.findViewById(R.id.device_name);
        mTypeTv = (TextView) fragment.findViewById(R.id.device_type);
        mState = (TextView) fragment.findViewById(R.id.device_state);
        mCreatorTv = (TextView) fragment.findViewById(R.id.project_creator);
        mProbeCount = (TextView) fragment.findViewById(R.id.probe_count);
        mProjectTv = (TextView) fragment.findViewById(R.id.device_project);
        mguidTv = (TextView) fragment.findViewById(R.id.device_guid);
        // Lets the user select and copy the GUID.
        mguidTv.setTextIsSelectable(true);
        data_time_idTv = (TextView) fragment.findViewById(R.id.data_time_id);
        mIvModifyName = (ImageView) fragment.findViewById(R.id.iv_device_modify);
        iv_recharge = (ImageView) fragment.findViewById(R.id.iv_recharge);
        iv_recharge.setOnClickListener(this);
        iv_config_wifi = (ImageView) fragment.findViewById(R.id.iv_config_wifi);
        ll_sms = (LinearLayout) fragment.findViewById(R.id.ll_sms);
        tv_sms_total = (TextView) fragment.findViewById(R.id.tv_sms_total);
        // The SMS row is hidden whenever the view is built.
        ll_sms.setVisibility(View.GONE);

        linSim = (LinearLayout) fragment.findViewById(R.id.linSim);
        tv_sim_time = (TextView) fragment.findViewById(R.id.tv_sim_time);
        iv_sim_tip = ((ImageView) fragment.findViewById(R.id.iv_sim_tip));
        iv_sim_tip.setOnClickListener(this);
        iv_more = ((ImageView) fragment.findViewById(R.id.iv_more));
        iv_more.setOnClickListener(this);
        iv_up = ((ImageView) fragment.findViewById(R.id.iv_up));
        iv_up.setOnClickListener(this);
        linShow = ((LinearLayout) fragment.findViewById(R.id.linShow));
        txtServiceType = ((TextView) fragment.findViewById(R.id.txtServiceType));
        txtExpirationTime = ((TextView) fragment.findViewById(R.id.txtExpirationTime));

        mListView = (XListView) fragment.findViewById(R.id.xl_probe_data);

        // Rebuilt on each initView from Const.TimeZoneMap, one label per entry. The sort compares
        // whole strings, so labels group by short zone name first and then by city.
        timeZoneList = new ArrayList<>();
        Set<Map.Entry<String, String>> entries = Const.TimeZoneMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            TimeZone timeZone = TimeZone.getTimeZone(key);
            String timezone = "("+timeZone.getDisplayName(timeZone.inDaylightTime(new Date()),TimeZone.SHORT)+")"+value;
            timeZoneList.add(timezone);
        }
        Collections.sort(timeZoneList);
        ll_timezone = (LinearLayout) fragment.findViewById(R.id.ll_timezone);
        ll_timezone.setVisibility(View.VISIBLE);
        tv_timezone = (TextView) fragment.findViewById(R.id.tv_timezone);
        tv_timezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker hands back the chosen label. The text after its last ')' is the city,
                // which is looked up by value to recover the zone id key; the first entry whose
                // city matches wins. If no city matches, the city text itself is sent, and a label
                // without parentheses is sent whole.
                PickerUtils.onPickerTimezone(getActivity(), tv_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String strContent) {
                        String code = strContent;
                        if (strContent.contains("(") && strContent.contains(")")) {
                            String timezone = strContent.substring(strContent.lastIndexOf(")") + 1, strContent.length());
                            code = timezone;
                            Set<Map.Entry<String, String>> entries = Const.TimeZoneMap.entrySet();
                            for (Map.Entry<String, String> entry : entries) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                if (timezone.equals(value)) {
                                    code = key;
                                    break;
                                }
                            }
                        }
                        // The label is updated only after the server accepts the change, inside
                        // setDeviceTimezone.
                        setDeviceTimezone(strContent, code);
                    }
                });
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume starts and onPause ends analytics page tracking under the same page name, so
        // the two calls stay paired.
        MobclickAgent.onPageStart("设备详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备详情");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetches each time the fragment becomes visible, so returning from other screens shows
        // fresh data.
        getDevice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getDevice();
    }

    /**
     * Sends the device id and the chosen zone id, with the base class's addLoad and removeLoad
     * around the request. On success the label shows the picked text strContent.
     */
    private void setDeviceTimezone(String strContent, String timezone) {
        paramsMap.clear();
        paramsMap.put("device.id",String.valueOf(device.getId()));
        paramsMap.put("device.newTimezone",timezone);
        APIActionOld.setDeviceTimezone(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    tv_timezone.setText(strContent);
                    Toast.makeText(mContext, R.string.toast_request_accept, Toast.LENGTH_SHORT).show();
                } else {
                    // Unlike the other callbacks, a non-String result is treated as empty here and
                    // still shows the set-failed toast.
                    String resp = responseModel.getResult() instanceof String ? (String) responseModel.getResult() : null;
                    if (TextUtils.isEmpty(resp)) {
                        //未知的错误
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        if ("error".equals(resp)) {
                            Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(resp)) { //后台未登录
                            relogin();
                        } else {
                            Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                removeLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }
        });
    }

    /**
     * Opens a text input pre-filled with the current name. autoDismiss(false) keeps the dialog
     * open when validation fails, so each accepting branch dismisses it explicitly. Emoji, empty
     * input and names over 15 characters are refused with a toast. Input equal to the current name
     * just closes the dialog. For example, current name "Freezer" and input "Freezer-2" (9
     * characters) dismisses and calls doRename.
     */
    private void renameDialog() {
        new MaterialDialog.Builder(mContext).title(R.string.dialog_rename_title)
                .content(R.string.dialog_rename_message)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 15)
                .input(device.getName(), device.getName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String inputs = input.toString();
                        if (ContainsEmojiEditText.containsEmoji(inputs)) {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        } else {
                            // When the current name is empty there is no same-name check, so any
                            // valid non-empty input triggers a rename.
                            if (!TextUtils.isEmpty(device.getName())) {
                                if (!device.getName().equals(inputs)) {
                                    if (!TextUtils.isEmpty(inputs)) {
                                        if (inputs.length() > 15) {
                                            Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                        } else {
                                            dialog.dismiss();
                                            doRename(device.getId() + "", device.getName(), inputs);
                                        }
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    dialog.dismiss();
                                }
                            } else {
                                if (!TextUtils.isEmpty(inputs)) {
                                    if (inputs.length() > 15) {
                                        Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                    } else {
                                        dialog.dismiss();
                                        doRename(device.getId() + "", device.getName(), inputs);
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }).positiveText(R.string.done).negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Needed because autoDismiss(false) also stops the cancel button from
                        // closing the dialog.
                        dialog.cancel();
                    }
                })
                .autoDismiss(false)
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_recharge:  // 充值
                // Only DeviceDetailActivityOld has the service tab at index 5.
                if (getActivity() instanceof DeviceDetailActivityOld)
                    ((NoScrollViewPager) getActivity().findViewById(R.id.viewpager)).setCurrentItem(5);
                break;
            // Shows an information dialog about the SIM, with one button that closes it.
            case R.id.iv_sim_tip:
                new MaterialDialog.Builder(mContext).title(R.string.dialog_title_sim)
                        .contentGravity(GravityEnum.CENTER)
                        .content(R.string.dialog_content_sim)
                        .positiveText(R.string.probe_closed)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            // The more and up icons swap, so only one shows at a time, and linShow is visible
            // exactly while the up icon is.
            case R.id.iv_more:
                linShow.setVisibility(View.VISIBLE);
                iv_up.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.GONE);
                break;
            case R.id.iv_up:
                linShow.setVisibility(View.GONE);
                iv_up.setVisibility(View.GONE);
                iv_more.setVisibility(View.VISIBLE);
                break;

        }
    }
}
