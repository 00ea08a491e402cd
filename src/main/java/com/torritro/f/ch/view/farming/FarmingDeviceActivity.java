/*
 * Shows one device received through the launching intent: its name, type and grouped GUID, the
 * current readings of its first two probes, today's curves for those two probes, and a
 * month-to-date accumulated temperature and cooling figure. onCreate stores the device's VIP and
 * auth values, loads the three accumulate thresholds from preferences (converted when the unit is
 * ℉), builds the views, starts today's chart query and then the month query. Pull-to-refresh
 * reloads the device and redraws only the current readings, while onResume reloads the thresholds
 * and recomputes or refetches the month figures when they changed. Every request clears and
 * refills the inherited paramsMap, and non-success replies are answered with relogin or toasts.
 */
package com.torritro.f.ch.view.farming;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.StorageNavigationBar;
import com.torritro.f.ch.bean.AccumulateTemBean;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceDataChartModelOld;
import com.torritro.f.ch.network.volley.UnAuthModelOld;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.AccumulateTemUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.coldstorage.AlarmListActivity;
import com.torritro.f.ch.view.coldstorage.ConfigSettingActivity;
import com.torritro.f.ch.view.coldstorage.DataActivity;
import com.torritro.f.ch.view.coldstorage.PushSettngActivity;
import com.torritro.f.ch.view.coldstorage.ServiceActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import unnamed.ActionPopup;
import unnamed.DpUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.PopupFactory;

/**
 * Acts as its own click and refresh listener: onClick handles the name label and the two detail
 * labels, and onRefresh handles the pull gesture on swipe_main.
 */
public class FarmingDeviceActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Device shown on this screen, taken from the intent extra "data" in onCreate and replaced by
     * the server copy after each successful refresh; most methods read it, so it must be set
     * before anything else runs.
     */
    private DeviceBean device;

    private StorageNavigationBar mNav;

    private SwipeRefreshLayout swipe_main;
    private TextView tv_device_name;
    private TextView tv_device_type;
    private TextView tv_device_guid;
    private TextView tv_current_temperature;
    private TextView tv_current_hum;
    private TextView tv_accumulate_tem;
    private TextView tv_accumulate_detail;
    private TextView tv_need_cool;
    private TextView tv_cooling_detail;

    private LineChart mLineChartTem;
    private LineChart mLineChartHum;

    private ActionPopup popWindow;

    /**
     * Bounds of today's chart query, built in initView as the current day at 00:00:00 and 23:59:59
     * in the yyyy-MM-dd HH:mm:ss form that query sends.
     */
    private String startDateTime;
    private String endDateTime;

    /**
     * Today's chart data copied in by query: dataArray holds one string list per probe (the chart
     * methods read index 0 for temperature and index 1 for humidity), and position i of each list
     * belongs to timeArray[i]; the axis formatters read timeArray whenever labels are drawn.
     */
    private List<List<String>> dataArray = new ArrayList<>();
    private List<String> timeArray = new ArrayList<>();

    /**
     * All three thresholds are held in the unit named by temperUnit, so in ℉ mode they hold
     * converted values rather than the stored ones.
     */
    private float accumulateLimit;//积温限值
    private float upLimitValue;//积温上限值
    private float lowLimitValue;//积温下低值

    /**
     * Month-to-date result; it starts as an empty bean and is replaced only in
     * updateAccumulateTem, and onClick passes whatever it holds at tap time to the detail screens.
     */
    private AccumulateTemBean accumulateTemBean = new AccumulateTemBean();

    /**
     * Unit symbol read once in onCreate; it decides the ℉ conversion everywhere and is appended to
     * the accumulate text.
     */
    private String temperUnit;

    /**
     * Order matters: the device is read first because the preference writes and every later step
     * use it, initView must run before initData and updateView because they fill the views it
     * looks up, and temperUnit must be set before getMonthValue appends it to the texts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farming_device);

        // The extra under "data" must be a DeviceBean, since everything below dereferences device.
        device = (DeviceBean) getIntent().getSerializableExtra("data");

        // commit writes synchronously, so the VIP and auth values are stored before the rest of
        // onCreate runs.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isVip", device.isVip());
        editor.putInt("vipLevel", device.getVipLevel());
        editor.putInt("authLevel", device.getAuthLevel());
        editor.commit();

        accumulateLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10.0f);
        upLimitValue = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2F);
        lowLimitValue = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0.0f);

        temperUnit = mSharedPreferences.getString("temperature_unit", getString(R.string.temperature_unit_c));
        // ℉ mode converts each threshold with C × 1.8 + 32 rounded to one decimal: 10.0 gives
        // 50.0, 7.2 gives 44.96 which rounds via 449.6 → 450 to 45.0, and 0.0 gives 32.0.
        if(temperUnit.equals("℉")){
            //积温限值转化华氏度
            accumulateLimit = Math.round((accumulateLimit * 1.8 + 32) * 10) / 10f;
            //积温上限转化为华氏度
            upLimitValue = Math.round((upLimitValue * 1.8 + 32) * 10) / 10f;
            //积温下限转化为华氏度
            lowLimitValue = Math.round((lowLimitValue * 1.8 + 32) * 10) / 10f;
        }

        initView();
        initData();

        updateView();

        //加载积温、预冷信息
        getMonthValue();
    }

    /**
     * Looks up every view, wires the menu, refresh and click listeners, and ends by setting
     * today's range and starting the chart query, which already needs device.
     */
    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setBtnRight(R.mipmap.ic_menu_2);
        // A new adapter and popup are built on each tap of the right button; the picked position
        // maps in order to the six labels below, and every target screen receives the current
        // device under the key "device".
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] listItems = new String[]{
                        getString(R.string.chartdata),
                        getString(R.string.chart),
                        getString(R.string.alarm_list),
                        getString(R.string.device_detail_push),
                        getString(R.string.device_set),
                        getString(R.string.btn_recharge)};
                ArrayList<String> list = new ArrayList<>();
                Collections.addAll(list, listItems);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_spinner_item3, list);
                popWindow = PopupFactory.create(mContext, DpUtils.dpToPx(mContext, 100), DpUtils.dpToPx(mContext, 400), adapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismisses through the field, which holds the popup created by this same
                        // tap because it is assigned before showAsDropDown.
                        popWindow.dismiss();
                        Map<String, Object> map = new HashMap<>();
                        map.put("device", device);
                        switch (position) {
                            case 0: {
                                IntentUtil.startActivity(mContext, DataActivity.class, map);
                            }
                            break;
                            case 1: {
                                IntentUtil.startActivity(mContext, FarmingChartActivity.class, map);
                            }
                            break;
                            case 2: {
                                IntentUtil.startActivity(mContext, AlarmListActivity.class, map);
                            }
                            break;
                            case 3: {
                                IntentUtil.startActivity(mContext, PushSettngActivity.class, map);
                            }
                            break;
                            case 4: {
                                IntentUtil.startActivity(mContext, ConfigSettingActivity.class, map);
                            }
                            break;
                            case 5: {
                                IntentUtil.startActivity(mContext, ServiceActivity.class, map);
                            }
                            break;
                        }
                    }
                });
                popWindow.setAnimationStyle(android.R.style.Animation_Dialog);
                popWindow.setGravity(Gravity.CENTER_HORIZONTAL);
                popWindow.showAsDropDown(view);
            }
        });

        swipe_main = findViewById(R.id.swipe_main);
        swipe_main.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        // Pull gestures are routed to onRefresh, which only reloads the device.
        swipe_main.setOnRefreshListener(this);

        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_name.setOnClickListener(this);
        tv_device_type = findViewById(R.id.tv_device_type);
        tv_device_guid = findViewById(R.id.tv_device_guid);
        tv_current_temperature = findViewById(R.id.tv_current_temperature);
        tv_current_hum = findViewById(R.id.tv_current_hum);
        tv_accumulate_tem = findViewById(R.id.tv_accumulate_tem);
        tv_accumulate_detail = findViewById(R.id.tv_accumulate_detail);
        tv_accumulate_detail.setOnClickListener(this);
        tv_need_cool = findViewById(R.id.tv_need_cool);
        tv_cooling_detail = findViewById(R.id.tv_cooling_detail);
        tv_cooling_detail.setOnClickListener(this);

        mLineChartTem = findViewById(R.id.lc_temp);
        mLineChartTem.setNoDataText(getString(R.string.tv_no_data));
        mLineChartHum = findViewById(R.id.lc_hum);
        mLineChartHum.setNoDataText(getString(R.string.tv_no_data));

        // Both bounds come from one Calendar read, so they always fall on the same day.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        startDateTime = sdf.format(calendar.getTime()) + " 00:00:00";
        endDateTime = sdf.format(calendar.getTime()) + " 23:59:59";
        query();//查询图表数据
    }

    /**
     * Fills the static labels; it relies on initView having found the views, and the title is a
     * fixed string rather than a resource.
     */
    private void initData() {
        mNav.setTitleString("详情");

        tv_device_name.setText(getString(R.string.device_name) + "  " + device.getName());
        tv_device_type.setText(getString(R.string.device_type) + "  " + device.getType());

        // Inserts a space before every fourth character after the first, so a 12-character GUID
        // "0123456789AB" is shown as "0123 4567 89AB"; an empty GUID shows only the "GUID:"
        // prefix.
        String guid = device.getGuid();
        String guid_str = "";
        for (int i = 0; i < guid.length(); i++) {
            if (i != 0 && (i % 4) == 0) {
                guid_str += " ";
            }
            guid_str += guid.charAt(i);
        }
        tv_device_guid.setText("GUID:  " + guid_str);
    }

    /**
     * Shows probe 0 in the temperature field and probe 1 in the humidity field, so the device must
     * carry at least two probes; it runs at start and after each successful refresh.
     */
    private void updateView() {
        setCurrentValue(device.getProbes()[0], tv_current_temperature);
        setCurrentValue(device.getProbes()[1], tv_current_hum);
    }

    /**
     * Picks text and color from the probe's state: states 0 and 5 show the closed text, 255 the
     * error text, 3 and 7 the reading in red, 2 and 6 the reading in the fixed color 0xFFFF8200,
     * and any other state the reading in the theme color; in each reading branch an empty reading
     * shows the error text.
     */
    private void setCurrentValue(ProbeBean probeBean, TextView textView) {
        String currentValue = probeBean.getCurrentValue();
        String unit = probeBean.getType();
        // For a "%RH" probe any value containing "-", such as "-3", is replaced by "0" and shown
        // as 0%RH.
        if (!TextUtils.isEmpty(unit)) {
            //如果是"%RH"并且包含"-"默认设置成0
            if (unit.equals("%RH") && !TextUtils.isEmpty(currentValue) && currentValue.contains("-")) {
                currentValue = "0";
            }
        }
        int status = probeBean.getState();
        // The theme color is set first so that the later branches only need to override it for the
        // alert states.
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        }else {
            textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        switch (status) {
            case 0:
            case 5:
                textView.setText(R.string.probe_closed);
                break;
            case 255:
                textView.setText(R.string.probe_error);
                break;
            case 3:
            case 7:
                textView.setTextColor(Color.RED);
                if (currentValue == null || currentValue.length() == 0) {
                    textView.setText(R.string.probe_error);
                } else {
                    textView.setText(currentValue + unit);
                }

                break;
            case 2:
            case 6:
                textView.setTextColor(0xFFFF8200);
                if (currentValue == null || currentValue.length() == 0) {
                    textView.setText(R.string.probe_error);
                } else {
                    textView.setText(currentValue + unit);
                }
                break;
            default:
                // In the default branch a device with no last-data time, or one whose time is zero
                // or below, shows "---" instead of the reading.
                if (device.getLastDataTime() == null || device.getLastDataTime().time <= 0) {
                    textView.setText("---");
                } else {
                    if (currentValue == null || currentValue.length() == 0) {
                        textView.setText(R.string.probe_error);
                    } else {
                        textView.setText(currentValue + unit);
                    }
                }
                break;
        }
    }

    /**
     * Builds the map on each tap so the detail screens get the current device and the current
     * accumulate bean, which is still empty until the month query succeeds.
     */
    @Override
    public void onClick(View view) {
        Map<String, Object> map = new HashMap<>();
        map.put("device", device);
        map.put("accumulateTem", accumulateTemBean);
        int id = view.getId();
        if (id == R.id.tv_device_name) {
            //修改设备名称
            renameDialog();
        } else if (id == R.id.tv_accumulate_detail) {
            //积温详情
            IntentUtil.startActivity(mContext, AccumulateDetailActivity.class, map);
        } else if (id == R.id.tv_cooling_detail) {
            //预冷详情
            IntentUtil.startActivity(mContext, CoolingDetailActivity.class, map);
        }
    }

    /**
     * Pull-to-refresh reloads only the device; the charts and month figures are not queried again.
     */
    @Override
    public void onRefresh() {
        getDevice();
    }

    /**
     * Requests the device by id and type; every outcome clears the refresh spinner. On success the
     * reply's result object is serialized back to JSON and parsed as a DeviceBean, and a null
     * parse leaves the screen unchanged.
     */
    private void getDevice() {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(device.getId()));
        paramsMap.put("type", device.getType());
        APIActionOld.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (swipe_main.isRefreshing()) {
                    swipe_main.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                if (swipe_main.isRefreshing()) {
                    swipe_main.setRefreshing(false);
                }
                BaseResponseModelOld baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // A non-success reply whose result is the string "login" triggers relogin, any
                // other string shows the server-error toast, and a non-string result shows
                // nothing.
                if (!baseResponseModelOld.isSuccess()) {//去登入
                    if (baseResponseModelOld.getResult() instanceof String) {
                        String error = (String) baseResponseModelOld.getResult();
                        if (!TextUtils.isEmpty(error)) {
                            if ("login".equals(error)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                } else {
                    Object data = baseResponseModelOld.getResult();
                    String json = JsonUtils.toJson(data);
                    DeviceBean deviceTemp = JsonUtils.fromJson(json, DeviceBean.class);
                    if (deviceTemp == null) {
                        return;
                    }

                    // The new bean gets the authority map of the old device before replacing it,
                    // so that map survives the refresh.
                    deviceTemp.setAuthorityMap(device.getAuthorityMap());
                    device = deviceTemp;
                    updateView();
                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                if (swipe_main.isRefreshing()) {
                    swipe_main.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Sends the new name under device.id and device.name; oldName is not sent. The local device
     * and its label change only after the server reports success.
     */
    private void doRename(String id, String oldName, final String newName) {
        paramsMap.clear();
        paramsMap.put("device.id", id);
        paramsMap.put("device.name", newName);
        APIActionOld.updateDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponseModelOld baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // Errors are told apart by the result string: "login" starts relogin,
                // "noauthority" shows the no-permission toast, other strings the rename-failed
                // toast, and an empty string the server-error toast.
                if (!baseResponseModelOld.isSuccess()) {
                    if (baseResponseModelOld.getResult() instanceof String) {
                        String error = (String) baseResponseModelOld.getResult();
                        if (!TextUtils.isEmpty(error)) {
                            if ("login".equals(error)) {
                                relogin();
                            } else if ("noauthority".equals(error)) {
                                Toast.makeText(mContext, R.string.toast_rename_no_authority, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    //刷新是否要添加设备的标记
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    // Success also sets the "addDevice" preference flag to true before the local
                    // name is updated.
                    Toast.makeText(mContext, R.string.toast_rename_success, Toast.LENGTH_SHORT).show();
                    //本地修改
                    device.setName(newName);
                    tv_device_name.setText(getString(R.string.device_name) + "  " + device.getName());
                }

            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a non-cancelable input dialog prefilled with the current name and limited to 1 to 15
     * characters; the callback rejects emoji, empty and over-long names with toasts and calls
     * doRename only for a changed name.
     */
    private void renameDialog() {
        String oldName = "";
        oldName = device.getName();
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_rename_title)
                .content(R.string.dialog_rename_message)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 15)
                .input(oldName, oldName, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String newName = input.toString();
                        //是否包含emoji
                        if (ContainsEmojiEditText.containsEmoji(newName)) {
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Split in two because equals is only called on a non-empty current name;
                        // entering the same name just closes the dialog with no request, while a
                        // device with an empty name sends any valid input.
                        if (!TextUtils.isEmpty(device.getName())) {
                            //没有修改
                            if (device.getName().equals(newName)) {
                                dialog.dismiss();

                            } else if (!TextUtils.isEmpty(newName)) {
                                // Repeats the 15-character cap from inputRange, so a 16-character
                                // name is refused with a toast and no request is sent.
                                if (newName.length() > 15) {
                                    Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    doRename(device.getId() + "", device.getName(), newName);
                                }
                            } else {
                                Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (!TextUtils.isEmpty(newName)) {
                                if (newName.length() > 15) {
                                    Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    doRename(device.getId() + "", device.getName(), newName);
                                }
                            } else {
                                Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                })
                .cancelable(false)
                .show();

    }

    /**
     * Re-reads the three thresholds and converts them as onCreate does. A changed limit only
     * re-sums the daily list already held, while changed upper or lower bounds refetch the month,
     * since the cooling figure is produced only through getMonthValue and updateAccumulateTem.
     * When the preferences are unchanged both comparisons are equal and nothing is recomputed.
     */
    @Override
    public void onResume() {
        super.onResume();

        float limit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10);//积温限值
        float upLimit = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);//积温上限值
        float lowLimit = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0f);//积温下限值
        if(temperUnit.equals("℉")){
            //积温限值转化华氏度
            limit = Math.round((limit * 1.8 + 32) * 10) / 10f;
            //积温上限转化为华氏度
            upLimit = Math.round((upLimit * 1.8 + 32) * 10) / 10f;
            //积温下限转化为华氏度
            lowLimit = Math.round((lowLimit * 1.8 + 32) * 10) / 10f;
        }

        // Adds every daily temperature at or above the new limit and rounds to one decimal: with
        // limit 10 and days 12.34 and 9.0, only 12.34 counts, round(123.4) = 123, shown as 12.3. A
        // null or empty list gives 0.0.
        if (limit != accumulateLimit) {
            float acunum = 0;//积温值
            if (accumulateTemBean.getDataList() != null) {
                for (int j = 0; j < accumulateTemBean.getDataList().size(); j++) {
                    float val = accumulateTemBean.getDataList().get(j).getTemperature();
                    if (val >= limit) {
                        acunum = acunum + val;
                    }
                }
            }
            acunum = Math.round(acunum * 10) / 10.0f;
            tv_accumulate_tem.setText("积温：" + acunum + temperUnit + "·d");
            accumulateTemBean.setAccumulateTemValue(acunum);
            // Caching the new limit makes the next resume skip this block until the preference
            // changes again.
            accumulateLimit = limit;
        }

        // The cached bounds are not updated here; updateAccumulateTem stores them once the refetch
        // succeeds.
        if (upLimit != upLimitValue || lowLimit != lowLimitValue) {
            //加载积温、预冷信息
            getMonthValue();
        }
    }

    /**
     * Queries from the first of the current month at 00:00:00 to the end of yesterday at 23:59:59,
     * so today is never included; on the 15th the range covers days 1 through 14. On the 1st there
     * is no finished day, so both texts are set to zero without a request.
     */
    public void getMonthValue() {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {//当前为每月一号
            tv_accumulate_tem.setText("积温： 0.0" + temperUnit + "·d");
            tv_need_cool.setText("需冷量： 0.0h");
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String start = sdf.format(calendar.getTime()) + "-01 00:00:00";

        // The start string is formatted before this step because add changes the same Calendar
        // instance.
        calendar.add(Calendar.DATE, -1);//当前时间的前一天
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String end = simpleDateFormat.format(calendar.getTime()) + " 23:59:59";

        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", start);
        paramsMap.put("endDate", end);

        APIActionOld.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // addLoad here and removeLoad in each completion callback keep the loading
                // indicator paired with this request.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();
                BaseResponseModelOld baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // A string result gives relogin or a server-error toast; otherwise the whole reply
                // is parsed as UnAuthModelOld and its message is shown only when its status is
                // "201", and a null parse gives the server-error toast.
                if (!baseResponseModelOld.isSuccess()) {
                    if (baseResponseModelOld.getResult() != null && baseResponseModelOld.getResult() instanceof String) {
                        String error = (String) baseResponseModelOld.getResult();
                        if (!TextUtils.isEmpty(error)) {
                            if ("login".equals(error)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        UnAuthModelOld unAuthModelOld = JsonUtils.fromJson(result, UnAuthModelOld.class);
                        if (unAuthModelOld != null) {
                            if (unAuthModelOld.getStatus().equals("201")) {
                                String error = unAuthModelOld.getMessage();
                                if (!TextUtils.isEmpty(error)) {
                                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                    }
                    return;
                } else {
                    DeviceDataChartModelOld deviceDataChartModel = JsonUtils.fromJson(result, DeviceDataChartModelOld.class);
                    //如果当月没有数据，直接返回，就不需要向下执行了。
                    if (deviceDataChartModel.getTotal() <= 0) {
                        tv_accumulate_tem.setText("积温：" + " 0.0" + temperUnit + "·d");
                        tv_need_cool.setText("需冷量：" + " 0.0h");
                        return;
                    }
                    List<List<String>> dataArraytemp = deviceDataChartModel.getDataArray();
                    List<String> timeArrayTemp = deviceDataChartModel.getTimeArray();
                    // The month data goes only to updateAccumulateTem; it is not copied into the
                    // chart fields.
                    updateAccumulateTem(timeArrayTemp, dataArraytemp);
                }

            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * Fetches today's records for the two charts using the range built in initView. Failures and
     * errors are dropped without a message.
     */
    public void query() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", startDateTime);
        paramsMap.put("endDate", endDateTime);
        APIActionOld.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponseModelOld baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponseModelOld.isSuccess()) {
                    if (baseResponseModelOld.getResult() != null && baseResponseModelOld.getResult() instanceof String) {
                        String error = (String) baseResponseModelOld.getResult();
                        if (!TextUtils.isEmpty(error)) {
                            if ("login".equals(error)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        UnAuthModelOld unAuthModelOld = JsonUtils.fromJson(result, UnAuthModelOld.class);
                        if (unAuthModelOld != null) {
                            if (unAuthModelOld.getStatus().equals("201")) {
                                String error = unAuthModelOld.getMessage();
                                if (!TextUtils.isEmpty(error)) {
                                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    DeviceDataChartModelOld deviceDataChartModel = JsonUtils.fromJson(result, DeviceDataChartModelOld.class);
                    // Clears and refills the existing lists so the axis formatters, which read the
                    // timeArray field, always see the latest reply.
                    timeArray.clear();
                    timeArray.addAll(deviceDataChartModel.getTimeArray());
                    dataArray.clear();
                    dataArray.addAll(deviceDataChartModel.getDataArray());
                    // With records both charts are redrawn; with none both are cleared so curves
                    // from an earlier reply disappear and the no-data text shows.
                    if (deviceDataChartModel.getTotal() > 0) {
                        updateTemChart();
                        updateHumChart();
                    } else {
                        mLineChartTem.clear();
                        mLineChartTem.notifyDataSetChanged();
                        mLineChartHum.clear();
                        mLineChartHum.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
            }
        });
    }

    /**
     * Draws dataArray[0] against timeArray on the temperature chart using probe 0; it is only
     * called when the reply's total is above zero.
     */
    private void updateTemChart() {
        // Limit lines and fixed axis bounds from an earlier draw are removed from both axes first,
        // so each reply starts from auto-scaled axes.
        mLineChartTem.getAxisLeft().removeAllLimitLines();
        mLineChartTem.getAxisLeft().resetAxisMaximum();
        mLineChartTem.getAxisLeft().resetAxisMinimum();

        mLineChartTem.getAxisRight().removeAllLimitLines();
        mLineChartTem.getAxisRight().resetAxisMaximum();
        mLineChartTem.getAxisRight().resetAxisMinimum();

        mLineChartTem.clear();//清除之前画的折线
        List<Float> yValues = new ArrayList<>();//集合用于保存传感器的y轴数据
        List<List<String>> dataArray_tem_Temp = new ArrayList<>();
        List<String> listTemp = dataArray.get(0);
        dataArray_tem_Temp.add(listTemp);
        // Empty and "-" entries become NaN instead of being skipped, so each y value keeps the
        // index of its time label; any other text must parse as a float.
        for (int i = 0; i < listTemp.size(); i++) {
            if (!TextUtils.isEmpty(listTemp.get(i)) && !listTemp.get(i).equals("-")) {
                yValues.add(Float.valueOf(listTemp.get(i)));
            }else {
                yValues.add(Float.NaN);
            }
        }
        //设置第一条线在折线图上的位置及颜色
        ProbeBean probeTem = device.getProbes()[0];
        List<ProbeBean> probeList = new ArrayList<>();
        probeList.add(probeTem);
        int color1 = getResources().getColor(R.color.linechart_legend1);

        // The manager receives one-element probe and data lists, so this chart holds a single line
        // in the linechart_legend1 color.
        LineChartManagerNew lcm = new LineChartManagerNew(mContext,mLineChartTem,probeList,dataArray_tem_Temp,timeArray);
        lcm.showLineChartNew(yValues, probeTem, color1);
        lcm.setDescription("");
        // Maps an x index to its label: a timestamp in yyyy-MM-dd HH:mm:ss form is cut from index
        // 11 to three characters before its end, so a time part 14:30:00 becomes 14:30; indexes
        // outside timeArray give an empty label.
        mLineChartTem.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String x = "";
                int time = (int)value;
                if(time >=0 && time < timeArray.size()){
                    x = timeArray.get(time);
                    x = x.substring(11,x.length()-3);
                }
                return x;
            }
        });
    }

    /**
     * Same steps as updateTemChart for dataArray[1] and probe 1 on the humidity chart in the
     * linechart_legend2 color, so dataArray must hold at least two lists.
     */
    private void updateHumChart() {
        mLineChartHum.getAxisLeft().removeAllLimitLines();
        mLineChartHum.getAxisLeft().resetAxisMaximum();
        mLineChartHum.getAxisLeft().resetAxisMinimum();

        mLineChartHum.getAxisRight().removeAllLimitLines();
        mLineChartHum.getAxisRight().resetAxisMaximum();
        mLineChartHum.getAxisRight().resetAxisMinimum();
        mLineChartHum.clear();
        List<Float> yValues = new ArrayList<>();//集合用于保存传感器的y轴数据
        List<List<String>> dataArray_hum_Temp = new ArrayList<>();

        List<String> listTemp = dataArray.get(1);
        dataArray_hum_Temp.add(listTemp);
        // The same NaN placeholder rule keeps humidity points aligned with their time labels.
        for (int i = 0; i < listTemp.size(); i++) {
            if (!TextUtils.isEmpty(listTemp.get(i)) && !listTemp.get(i).equals("-")) {
                yValues.add(Float.valueOf(listTemp.get(i)));
            }else {
                yValues.add(Float.NaN);
            }
        }
        //设置第一条线在折线图上的位置及颜色
        ProbeBean probe = device.getProbes()[1];
        List<ProbeBean> probeList = new ArrayList<>();
        probeList.add(probe);
        int color = getResources().getColor(R.color.linechart_legend2);

        LineChartManagerNew lcm = new LineChartManagerNew(mContext,mLineChartHum,probeList,dataArray_hum_Temp,timeArray);
        lcm.showLineChartNew(yValues, probe, color);
        lcm.setDescription("");
        // Same label cut as the temperature chart, reading the shared timeArray field.
        mLineChartHum.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String x = "";
                int time = (int)value;
                if(time >=0 && time < timeArray.size()){
                    x = timeArray.get(time);
                    x = x.substring(11,x.length()-3);
                }
                return x;
            }
        });
    }

    //获取积温值
    private void updateAccumulateTem(List<String> timeArray, List<List<String>> dataArray) {
        // The parameters shadow the timeArray and dataArray fields, so the month data used here
        // never replaces the chart data. The thresholds are re-read and converted on each call and
        // stored in the fields, which is what later lets onResume compare against them.
        accumulateLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10);//积温限值
        upLimitValue = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);//积温上限值
        lowLimitValue = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0f);//积温下限值
        if(temperUnit.equals("℉")){
            //积温限值转化华氏度
            accumulateLimit = Math.round((accumulateLimit * 1.8 + 32) * 10) / 10f;
            //积温上限转化为华氏度
            upLimitValue = Math.round((upLimitValue * 1.8 + 32) * 10) / 10f;
            //积温下限转化为华氏度
            lowLimitValue = Math.round((lowLimitValue * 1.8 + 32) * 10) / 10f;
        }

        // AccumulateTemUtil builds the new bean from the limit, both bounds and the month data;
        // the two texts show its accumulate and cooling values, and onClick later passes this bean
        // to the detail screens.
        accumulateTemBean = AccumulateTemUtil.getAverageTemList(accumulateLimit, timeArray, dataArray, upLimitValue, lowLimitValue);

        tv_accumulate_tem.setText("积温：" + accumulateTemBean.getAccumulateTemValue() + temperUnit + "·d");
        tv_need_cool.setText("需冷量：" + accumulateTemBean.getNeedCoolValue() + "h");

    }
}
