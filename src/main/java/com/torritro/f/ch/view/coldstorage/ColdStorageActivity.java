/*
 * Shows the status screen for one cold-storage device and lets the user act on it. The device
 * arrives as an intent extra, and a detail request then replaces both the device and its parameter
 * object. The reply drives the temperature, cooling-state and switch views. The switch row opens a
 * choice dialog, and the chosen option key goes to a set-parameter request; on success only the
 * local switch value is updated. The manual button downloads a PDF on a worker thread into app
 * storage and hands the result back to the UI thread through a Handler.
 */
package com.torritro.f.ch.view.coldstorage;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.StorageNavigationBar;
import com.torritro.f.ch.bean.ColdStorageParamVo;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.ColdStorageModelOld;
import com.torritro.f.ch.unit.device.utils.ParamTypeUtil;
import com.torritro.f.ch.unit.model.ApiDeviceParamVo;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.EasyLinkConfigActivity;
import com.torritro.f.ch.view.activity.EsptouchConfigActivity;
import com.torritro.f.ch.view.activity.SmartLinkConfigActivity;
import com.torritro.f.ch.view.activity.WiFiConfigActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.MyGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;

/**
 * Activity that acts as its own click listener for every button and status view, and as the
 * pull-to-refresh listener, so each refresh re-runs the detail request.
 */
public class ColdStorageActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private StorageNavigationBar mNav;
    private Button btn_detail;
    private Button btn_energy;
    private Button btn_alarm;
    private Button btn_manual;
    private Button btn_graph;
    private Button btn_more;
    private Button btn_data;
    private Button btn_service;
    private Button btn_config;
    private SwipeRefreshLayout swipe_main;
    private TextView tv_alarm;
    private TextView tv_online;
    private TextView tv_device_status;
    private ImageView iv_wifi_status;
    private ImageView iv_device_status;

    private LinearLayout ll_status;
    private LinearLayout ll_on;
    private LinearLayout ll_off;
    private LinearLayout ll_current;
    private TextView tv_temperature_on;
    private TextView tv_temperature_current;
    private TextView tv_temperature_off;

    private MyGridView gv_current_data;
    private ImageView iv_data_more;

    private LinearLayout ll_switch;
    private ImageView iv_device_on;
    private TextView tv_device_on;
    private TextView tv_device_type;
    private TextView tv_device_guid;

    /**
     * Comes from the "data" intent extra in onCreate, and is replaced by the server's device
     * object after each successful detail fetch, so click handlers always pass the latest copy.
     */
    private DeviceBean device;
    /**
     * Starts as an empty instance so that switch clicks made before the first fetch returns do not
     * read a null object; it is replaced wholesale on each successful fetch.
     */
    private ColdStorageParamVo data = new ColdStorageParamVo();
    /**
     * Shared by onCreate, the manual download and setDeviceParam; each of the last two assigns a
     * new dialog before showing it, so only the most recent one is dismissed by later code.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * thread's looper; the download thread posts its result here because views and dialogs must be
     * touched on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // The file sent as msg.obj is the one downLoad returned, which always sits at the
                // target path given by the manual click handler.
                case DOWNLOAD_SUCCESS_OPEN:

                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    File file = (File) msg.obj;
                    IntentUtil.toFileActivity(mContext, file.getPath());
                    break;

                // Reached when downLoad returned null; the worker thread has already deleted the
                // partial file before posting this.
                case DOWNLOAD_ERROR:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT)
                            .show();
                    break;

            }

        }
    };
    /**
     * These are Handler message codes chosen by this class, compared only against msg.what, not
     * HTTP status values.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_ERROR = 203;

    /**
     * Blocking HTTP GET that streams the body at path into targetPath and returns that File, or
     * null on a non-200 status or any exception; it must run off the main thread, and it reports
     * progress as a whole percentage to the dialog passed in.
     */
    public static File downLoad(String path, String targetPath, ProgressDialog mProgressDialog) {

        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
            // Only the connect phase gets the 5000 ms limit; no read timeout is set, so a stalled
            // transfer blocks the worker thread.
            conn.setConnectTimeout(5000);
            int code = conn.getResponseCode();
            // Any other status, including redirects, yields null, so the caller deletes the target
            // file and reports an error.
            if (code == 200) {
                int currentLength = 0;
                //代表服务器响应的文件的总大小
                int length = conn.getContentLength();
                File file = new File(targetPath);
                try (InputStream is = conn.getInputStream();
                     FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int len;
                // Reads up to 1024 bytes at a time until read returns -1 at end of stream,
                // appending each chunk to the output file.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    currentLength += len;
                    // Percentage of bytes received so far, e.g. 1024 of 2048 bytes gives
                    // 1024*100/2048 = 50.
                    mProgressDialog.setProgress(currentLength * 100 / length);
                }
                fos.flush();
                fos.close();
                is.close();
                }
                // The try-with-resources block has already closed both streams here, even though
                // the loop closes them itself as well.
                return file;
            } else {
                return null;
            }
            } finally {
                // Runs on both the success and failure paths, so the connection is released before
                // any return value reaches the caller.
                conn.disconnect();
            }

        } catch (Exception e) {
            // Swallowing the exception turns I/O and URL errors into the same null result as a bad
            // HTTP status.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Binds all views and wires their listeners; it reads device, so onCreate must set device
     * before calling this.
     */
    private void initView() {
        mNav = (StorageNavigationBar) findViewById(R.id.nav_bar);
        mNav.setRightText("");
        mNav.setBtnRight(-1);
        // Reads device at click time, so after a refresh the assignment screen gets the refreshed
        // id and name; the id is passed as a String.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("deviceId", String.valueOf(device.getId()));
                map.put("deviceName", device.getName());
                IntentUtil.startActivity(mContext, AssignDeviceActivity.class, map);
            }
        });

        swipe_main = (SwipeRefreshLayout) findViewById(R.id.swipe_main);
        swipe_main.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        // Each pull-to-refresh calls onRefresh, which re-runs getParamDetail; the spinner is
        // stopped in every callback of that request.
        swipe_main.setOnRefreshListener(this);

        iv_wifi_status = (ImageView) findViewById(R.id.iv_wifi_status);
        // Clicking opens a network configuration screen, but updateInfo disables this view for
        // non-Wi-Fi devices, so only Wi-Fi devices reach that path.
        iv_wifi_status.setOnClickListener(this);

        tv_online = (TextView) findViewById(R.id.tv_online);
        iv_device_status = (ImageView) findViewById(R.id.iv_device_status);
        tv_device_status = (TextView) findViewById(R.id.tv_device_status);
        tv_alarm = (TextView) findViewById(R.id.tv_alarm);
        tv_alarm.setOnClickListener(this);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);

        ll_on = (LinearLayout) findViewById(R.id.ll_on);
        ll_off = (LinearLayout) findViewById(R.id.ll_off);
        ll_current = (LinearLayout) findViewById(R.id.ll_current);

        tv_temperature_on = (TextView) findViewById(R.id.tv_temperature_on);
        tv_temperature_current = (TextView) findViewById(R.id.tv_temperature_current);
        tv_temperature_off = (TextView) findViewById(R.id.tv_temperature_off);

        gv_current_data = (MyGridView) findViewById(R.id.gv_current_data);

        iv_data_more = (ImageView) findViewById(R.id.iv_data_more);
        iv_data_more.setOnClickListener(this);
        // INVISIBLE hides the view but keeps its space in the layout.
        iv_data_more.setVisibility(View.INVISIBLE);

        ll_switch = (LinearLayout) findViewById(R.id.ll_switch);
        ll_switch.setOnClickListener(this);
        iv_device_on = (ImageView) findViewById(R.id.iv_device_on);
        tv_device_on = (TextView) findViewById(R.id.tv_device_on);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_guid = (TextView) findViewById(R.id.tv_device_guid);

        btn_graph = (Button) findViewById(R.id.btn_graph);
        btn_graph.setOnClickListener(this);
        btn_alarm = (Button) findViewById(R.id.btn_alarm);
        btn_alarm.setOnClickListener(this);
        btn_manual = (Button) findViewById(R.id.btn_manual);
        btn_manual.setOnClickListener(this);
        btn_data = (Button) findViewById(R.id.btn_data);
        btn_data.setOnClickListener(this);
        btn_service = (Button) findViewById(R.id.btn_service);
        btn_service.setOnClickListener(this);
        // For this one type code the service button is hidden, but INVISIBLE keeps its slot, so
        // the other buttons do not shift.
        if (device.getTypeCode() == 35116) {
            btn_service.setVisibility(View.INVISIBLE);
        }
        btn_config = (Button) findViewById(R.id.btn_config);
        btn_config.setOnClickListener(this);
        btn_detail = (Button) findViewById(R.id.btn_detail);
        btn_detail.setOnClickListener(this);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
        btn_energy = (Button) findViewById(R.id.btn_energy);
        btn_energy.setOnClickListener(this);

    }

    /**
     * Refreshes the header from device alone: title, connection icon, online label, alarm badge,
     * type and grouped GUID. It is called in onCreate and again after each fetch.
     */
    private void updateInfo() {
        mNav.setTitleString(device.getName());
        // Four icon cases come from Wi-Fi versus SIM and online versus offline; only the Wi-Fi
        // branch enables the icon as a click target.
        if (device.isWifi()) {
            if (device.isOnline()) {
                iv_wifi_status.setImageResource(R.drawable.ic_device_wifi_online_4);
            } else {
                iv_wifi_status.setImageResource(R.drawable.ic_device_wifi_offline);
            }
            iv_wifi_status.setEnabled(true);
        } else {
            if (device.isOnline()) {
                iv_wifi_status.setImageResource(R.drawable.ic_device_sim_online_4);
            } else {
                iv_wifi_status.setImageResource(R.drawable.ic_device_sim_offline);
            }
            iv_wifi_status.setEnabled(false);
        }
        if (device.isOnline()) {
            tv_online.setText(R.string.on_line);
            tv_online.setTextColor(getResources().getColor(R.color.green));
        } else {
            tv_online.setText(R.string.off_line);
            tv_online.setTextColor(getResources().getColor(R.color.gray));
        }
        // Any positive alarm count shows the badge; zero or a negative value hides it but keeps
        // its space.
        if (device.getAlarm() > 0) {
            tv_alarm.setVisibility(View.VISIBLE);
        } else {
            tv_alarm.setVisibility(View.INVISIBLE);
        }
        tv_device_type.setText(getString(R.string.device_type) + device.getType());
        String guid = device.getGuid();
        String tmp = "";
        // Inserts a space before every fourth character after the first, e.g. "ABCDEFGHIJ" becomes
        // "ABCD EFGH IJ"; a null GUID would throw here.
        for (int i = 0; i < guid.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                tmp += " ";
            }
            tmp += guid.charAt(i);
        }
        tv_device_guid.setText("GUID:" + tmp);

    }

    /**
     * Draws the switch row from data: gray when switching is unsupported, otherwise it maps the
     * current numeric value to an option label.
     */
    private void updateSwitchView() {
        if (data.isSupportSwitch()) {
            tv_device_on.setTextColor(getResources().getColor(R.color.black));
            ApiDeviceParamVo apiDeviceParamVo = data.getApiDeviceParamVo();
            if (apiDeviceParamVo != null
                    && apiDeviceParamVo.getType().equals("ENUM")) {
                // The stored value is cast to double and then matched by its integer part against
                // the option keys.
                double value = (double) apiDeviceParamVo.getValue();
                String[] options = apiDeviceParamVo.getOptions();
                if (options != null && options.length > 0) {
                    // Returns "" when no option key matches, so neither branch below runs and the
                    // text and icon keep whatever they showed before.
                    String option = getOptionValue(options, value);
                    // Only the exact labels "On" and "Off" change the row; any other label leaves
                    // it as it was.
                    if (option.equals("On")) {
                        tv_device_on.setText("On");
                        iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_on);
                    } else if (option.equals("Off")) {
                        tv_device_on.setText("Off");
                        iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_off);
                    }

                }

            }
        } else {
            // The unsupported state sets only the color and icon; the text is left as it was.
            tv_device_on.setTextColor(getResources().getColor(R.color.lightgray));
            iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_on_gray);
        }
    }

    /**
     * Redraws the body from data: cooling state, the on and off set points, and the current
     * temperature. It ends by refreshing the switch row, so one call updates all parameter-driven
     * views.
     */
    private void updateView() {

        // Cooling-state views are shown only while the device is online; offline devices hide both
        // regardless of the data flags.
        if (device.isOnline()) {
            // 更新制冷状态
            boolean isCooling = data.isCooling();
            boolean isHeating = data.isHeating();
            boolean isHeatingWait = data.isHeatingWait();
            // The flags are checked in a fixed priority, so if several are true, cooling wins over
            // heating and heating over waiting.
            if (isCooling) {
                iv_device_status.setVisibility(View.VISIBLE);
                tv_device_status.setVisibility(View.VISIBLE);
                iv_device_status.setImageResource(R.mipmap.ic_cold_storage_cooling);
                tv_device_status.setText(R.string.cold_storage_status_cooling);
                tv_device_status.setTextColor(getResources().getColor(R.color.logger_tab_select));
            } else if (isHeating) {
                iv_device_status.setVisibility(View.VISIBLE);
                tv_device_status.setVisibility(View.VISIBLE);
                iv_device_status.setImageResource(R.mipmap.ic_cold_storage_heating);
                tv_device_status.setText("Heating");
                tv_device_status.setTextColor(getResources().getColor(R.color.txt_vip));
            } else if (isHeatingWait) {
                iv_device_status.setVisibility(View.VISIBLE);
                tv_device_status.setVisibility(View.VISIBLE);
                iv_device_status.setImageResource(R.mipmap.ic_cold_storage_cooling_wait);
                tv_device_status.setText("Waiting for cooling");
                tv_device_status.setTextColor(getResources().getColor(R.color.logger_tab_select));
            } else {
                iv_device_status.setVisibility(View.GONE);
                tv_device_status.setVisibility(View.GONE);
            }

        } else {
            // GONE rather than INVISIBLE lets the surrounding layout close the gap.
            iv_device_status.setVisibility(View.GONE);
            tv_device_status.setVisibility(View.GONE);
        }
        // The unit is appended only to real readings; the "---" placeholder is shown bare so no
        // unit follows a missing value.
        String unit = data.getTemperatureUnit();
        String onT = data.getOnTemperature();
        if (!onT.equals("---")) {
            String obj1 = onT + unit;
            tv_temperature_on.setText(obj1);
        } else {
            tv_temperature_on.setText("---");
        }
        String offT = data.getOffTemperature();
        if (!offT.equals("---")) {
            String obj2 = offT + unit;
            tv_temperature_off.setText(obj2);
        } else {
            tv_temperature_off.setText("---");
        }
        String currentT = data.getCurrentTemperature();
        // Longer strings get the smaller size so they fit; e.g. "-18.5" (5 characters) uses sp_100
        // while "4.0" uses sp_110.
        if (currentT.length() > 4) {
            tv_temperature_current.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_100));

        } else {
            tv_temperature_current.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_110));
        }

        // An empty or "---" reading falls through to the placeholder branch; a null reading would
        // already have thrown on the length check above.
        if (!TextUtils.isEmpty(currentT) && !currentT.equals("---")) {
            // The probe-closed and probe-error messages are words, not numbers, so they are shown
            // without a unit.
            if (currentT.equals(getString(R.string.probe_closed)) || currentT.equals(getString(R.string.probe_error))) {
                RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(currentT)
                        .setProportion(1f)
                        .into(tv_temperature_current);
            } else {
                // The number is drawn at full size with the unit at half size in the same centered
                // bold span.
                RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(currentT)
                        .setProportion(1f)
                        .append(unit)
                        .setProportion(0.5f)
                        .into(tv_temperature_current);

            }

        } else {

            // The placeholder has a trailing space and no unit.
            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("--- ")
                    .setProportion(1f)
                    .into(tv_temperature_current);

        }

        // Kept last so the switch row always matches the data object that was just drawn.
        updateSwitchView();

    }


    /**
     * Options are "key:label" strings. It returns the index of the first entry whose key equals
     * the integer part of value, or -1 if none matches; e.g. {"0:Off","1:On"} with 1.0 gives 1.
     */
    public int getOptionKey(String[] options, double value) {
        int res = -1;
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            if (option != null && option.contains(":")) {
                String[] strs = option.split(":");
                // The cast truncates, so 1.7 would match key "1" as well; entries with no colon
                // are skipped.
                if (strs[0].equals(String.valueOf((int) value))) {
                    res = i;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Same matching as getOptionKey, but it returns the label part; e.g. {"0:Off","1:On"} with 0.0
     * gives "Off". It returns "" on no match or when the matched entry has nothing after the
     * colon.
     */
    public String getOptionValue(String[] options, double value) {
        String res = "";
        for (String option : options) {
            if (option != null && option.contains(":")) {
                String[] strs = option.split(":");
                if (strs[0].equals(String.valueOf((int) value))) {
                    res = strs.length > 1 ? strs[1] : "";
                    break;
                }
            }
        }
        return res;
    }

    /**
     * 获取设备信息
     */
    public void getParamDetail() {
        // Fetches the device and its cold-storage parameters by GUID, sub-id and type. On success
        // it replaces data and device and redraws everything; on failure it only stops the loading
        // indicators.
        String deviceGuid = device.getGuid();
        String deviceSubuid = String.valueOf(device.getSubuid());
        String deviceType = device.getType();

        // paramsMap is shared with setDeviceParam, so it is cleared first to drop keys left by the
        // other request.
        paramsMap.clear();
        paramsMap.put("deviceGuid", deviceGuid);
        paramsMap.put("deviceSubuid", deviceSubuid);
        paramsMap.put("deviceType", deviceType);

        APIActionOld.getEnColdStorageDetail(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Every callback path pairs this with removeLoad, so the loading indicator does
                // not stay up.
                addLoad();

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Error and failure also stop the pull-to-refresh spinner but show no message to
                // the user.
                removeLoad();
                swipe_main.setRefreshing(false);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                swipe_main.setRefreshing(false);

            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The check lets this branch also serve the first load in onCreate, where no
                // refresh gesture is active.
                if (swipe_main.isRefreshing()) {
                    swipe_main.setRefreshing(false);
                }
                BaseResponseModelOld baseResponseModel = JsonUtils
                        .fromJson(result, BaseResponseModelOld.class);
                // The reply is parsed twice, first for the success flag and then into the full
                // model, because the two have different shapes.
                if (baseResponseModel.isSuccess()) {
                    ColdStorageModelOld model = JsonUtils.fromJson(result, ColdStorageModelOld.class);
                    data = model.getColdStorageParamVo();
                    // The server's device object lacks the permission map, so the old one is
                    // copied over before the swap; the switch click later reads REMOTE_PARAM_SET
                    // from it.
                    model.getDeviceVo().setAuthorityMap(device.getAuthorityMap());
                    device = model.getDeviceVo();
                    // Both redraws run only after data and device are replaced, so they read the
                    // fresh objects.
                    updateView();
                    updateInfo();

                } else {
                    // A non-String result on failure ends with no message to the user.
                    if (baseResponseModel.getResult() instanceof String) {
                        String resultstr = (String) baseResponseModel.getResult();
                        // Early return so an empty failure string shows one generic error and does
                        // not reach the "login" check.
                        if (TextUtils.isEmpty(resultstr)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ("login".equals(resultstr)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Routes clicks by view id. Most branches open a screen with the current device under the
     * "device" key; the manual, Wi-Fi icon and switch branches do more.
     */
    @Override
    public void onClick(View v) {
        Map<String, Object> map;
        switch (v.getId()) {
            case R.id.btn_graph:
                map = new HashMap<>();
                map.put("device", device);
                IntentUtil.startActivity(this, ChartActivity.class, map);
                break;

            // The alarm button and the alarm badge lead to the same list screen.
            case R.id.btn_alarm:
            case R.id.tv_alarm:
                map = new HashMap<>();
                map.put("device", device);
                IntentUtil.startActivity(this, AlarmListActivity.class, map);
                break;
            case R.id.btn_manual:
                // An empty manual URL means the device has no manual, so only a toast is shown.
                if (!TextUtils.isEmpty(device.getManual())) {
                    // Manuals are cached under the app's external files directory in a Manual
                    // folder, created on first use.
                    String filePath = getExternalFilesDir(null).getPath() + "/Manual";
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The cache file is named by device type, so devices of the same type share
                    // one downloaded manual.
                    String fileName = device.getType() + ".pdf";
                    File file2 = new File(file, fileName);
                    // A cached copy opens at once with no network request.
                    if (file2.exists()) {
                        IntentUtil.toFileActivity(mContext, file2.getPath());
                    } else {
                        // A new dialog is made with a horizontal bar and max 100, because
                        // downLoad reports progress as a percentage.
                        mProgressDialog = new ProgressDialog(mContext);
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度条风格，风格为水平的
                        mProgressDialog.setIndeterminate(false);// 设置ProgressDialog 的进度条是否不明确
                        mProgressDialog.setMax(100);
                        mProgressDialog.show();//显示进度框

                        // The download blocks, so it runs on a plain thread and posts a message to
                        // handler instead of touching views itself.
                        new Thread() {
                            @Override
                            public void run() {
                                File downFile = downLoad(device.getManual(), file2.getAbsolutePath(), mProgressDialog);
                                Message msg = Message.obtain();
                                if (downFile != null) {
                                    msg.what = DOWNLOAD_SUCCESS_OPEN;
                                    msg.obj = downFile;
                                } else {
                                    // Removes any partial file so a later click does not treat it
                                    // as a cached manual.
                                    file2.delete();
                                    msg.what = DOWNLOAD_ERROR;
                                }
                                // The message goes to the main thread, where handler dismisses the
                                // dialog and either opens the file or shows an error.
                                handler.sendMessage(msg);
                            }
                        }.start();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.toast_no_instruction), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btn_data:
                map = new HashMap<>();
                map.put("device", device);
                IntentUtil.startActivity(this, DataActivity.class, map);
                break;
            case R.id.btn_service:
                map = new HashMap<>();
                map.put("device", device);
                IntentUtil.startActivity(this, ServiceActivity.class, map);
                break;
            case R.id.btn_config:
                map = new HashMap<>();
                map.put("device", device);
                IntentUtil.startActivity(this, ConfigSettingActivity.class, map);
                break;
            case R.id.btn_detail:
                map = new HashMap<>();
                map.put("device", device);
                IntentUtil.startActivity(this, DeviceDetailActivity.class, map);
                break;
            case R.id.btn_more:
                map = new HashMap<>();
                map.put("device", device);
                IntentUtil.startActivity(this, MoreFeaturesActivity.class, map);

                break;
            case R.id.btn_energy:
                map = new HashMap<>();
                map.put("device", device);
                IntentUtil.startActivity(this, EnergyActivity.class, map);

                break;
            case R.id.iv_wifi_status:
                // Wi-Fi types 1, 2 and 3 each open their own configuration screen, any other value
                // opens the generic one, and all four get the same extra arguments.
                switch (device.getWifiType()) {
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
                break;

            case R.id.ll_switch:

                // Three gates in order: the device must support switching, the user's level must
                // meet REMOTE_PARAM_SET, and options must exist; each failure shows its own toast.
                if (data.isSupportSwitch()) {
                    int authLevel = device.getAuthLevel();
                    // The permission map value is cast straight to int; a missing key would fail
                    // here, which is why getParamDetail keeps the map on the refreshed device.
                    int configAuthLevel = (int) device.getAuthorityMap().get("REMOTE_PARAM_SET");
                    // Levels are compared numerically, so a user at or above the required level
                    // may set the parameter.
                    if (authLevel >= configAuthLevel) {
                        String[] options = data.getApiDeviceParamVo().getOptions();

                        if (options != null && options.length > 0) {
                            // Holds only the label part of each option, for display; the raw
                            // options stay in use for key lookup.
                            final String[] optionArray = new String[options.length];
                            for (int i = 0; i < options.length; i++) {
                                String option = options[i];
                                // Entries with no colon or of length 2 or less leave a null label
                                // in their slot; e.g. "1:On" gives "On".
                                if (option != null && option.contains(":") && option.length() > 2) {
                                    optionArray[i] = option.split(":")[1];
                                }
                            }

                            // Preselects the item matching the current value, or passes -1 when
                            // the value matches no key.
                            int selectedIndex = getOptionKey(options, (double) data.getApiDeviceParamVo().getValue());

                            // alwaysCallSingleChoiceCallback makes each tap fire the callback, so
                            // a set request goes out per tap rather than only on the positive
                            // button.
                            new MaterialDialog.Builder(mContext)
                                    .title(data.getApiDeviceParamVo().getLabel())
                                    .items(optionArray)
                                    .itemsColorRes(R.color.colorPrimary)
                                    .alwaysCallSingleChoiceCallback()
                                    .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                                        @Override
                                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                            // A negative index means nothing is selected, so the
                                            // user is asked to choose first and no request is
                                            // sent.
                                            if (which < 0) {
                                                Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                                                return false;
                                            }

                                            // Reads the key from the raw option at the same index
                                            // as the tapped label.
                                            String option = options[which];
                                            // An option with no colon falls back to key "0".
                                            String key = "0";
                                            if (option != null && option.contains(":")) {
                                                String[] strs = option.split(":");
                                                key = strs[0];
                                            }
                                            // Passes null as the dialog, so the dialog-dismiss
                                            // branches in setDeviceParam are skipped for this
                                            // call.
                                            setDeviceParam(key, null);
                                            return false;
                                        }
                                    })
                                    .positiveText(R.string.dialog_set)
                                    .negativeText(R.string.cancel)
                                    .show();

                        } else {
                            Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Level 3 gets its own message; other levels fill the required level into
                        // a formatted tip.
                        if (configAuthLevel == 3) {
                            Toast.makeText(this, R.string.auth_tip_svip, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, String.format(getString(R.string.auth_tip), configAuthLevel), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, R.string.toast_cold_storage_no_support, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Order matters here: device must be read before the preferences, views and first fetch, since
     * all of them use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_en);
        // The extra must be a DeviceBean; a missing extra leaves device null and the next line
        // throws.
        device = (DeviceBean) getIntent().getSerializableExtra("data");

        // Stores this device's VIP and permission levels in preferences for other screens; commit
        // writes synchronously.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isVip", device.isVip());
        editor.putInt("vipLevel", device.getVipLevel());
        editor.putInt("authLevel", device.getAuthLevel());
        editor.commit();

        // Created before initView; the manual download and setDeviceParam each replace it with a
        // new instance of the style they need.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条风格，风格为圆形，旋转的
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
        // The first fetch runs after the header is drawn from the intent's device, so the header
        // shows before the reply arrives.
        initView();
        updateInfo();
        getParamDetail();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so no dialog stays attached to the destroyed activity's window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Re-runs the detail request; the spinner is stopped in getParamDetail's callbacks.
     */
    @Override
    public void onRefresh() {
        getParamDetail();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Refetches on return to the screen only when the stored payResult flag is true; it reads
        // the flag and does not reset it.
        boolean result = PreferenceUtils.getPrefBoolean(mContext, "payResult", false);
        if (result) {
            getParamDetail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Sends one parameter change: value is an option key string, and the parameter type and key
     * come from data. dialog may be null, and it is dismissed on most outcomes.
     */
    public void setDeviceParam(final String value, final MaterialDialog dialog) {
        String deviceGuid = device.getGuid();
        String deviceSubuid = String.valueOf(device.getSubuid());
        String deviceType = device.getType();
        String paramType = data.getApiDeviceParamVo().getType();
        String paramTypeKey = String.valueOf(data.getApiDeviceParamVo().getKey());

        // paramsMap is shared with getParamDetail, so it is cleared before this request's keys go
        // in.
        paramsMap.clear();
        paramsMap.put("deviceGuid", deviceGuid);
        paramsMap.put("deviceSubuid", deviceSubuid);
        paramsMap.put("deviceType", deviceType);
        // The raw type is mapped to a prefix, and the key and value go in as "<prefix>.key" and
        // "<prefix>.value".
        paramType = ParamTypeUtil.getParamType(paramType);
        paramsMap.put(paramType + ".key", paramTypeKey);
        paramsMap.put(paramType + ".value", value);

        APIActionOld.setDeviceParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // A fresh spinner dialog is made for each request, replacing whatever
                // mProgressDialog held before.
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
                mProgressDialog.show();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Error and failure only dismiss the spinner, with no message to the user.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                BaseResponseModelOld baseResponseModel = JsonUtils
                        .fromJson(result, BaseResponseModelOld.class);
                // A non-String result is reported as a failed set, whatever the success flag says.
                if (baseResponseModel.getResult() instanceof String) {
                    String resultstr = (String) baseResponseModel.getResult();
                    // On failure the result string is a code, and each code maps to its own toast.
                    if (!baseResponseModel.isSuccess()) {
                        if (TextUtils.isEmpty(resultstr)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Login expiry closes the dialog and starts relogin instead of showing a
                        // toast.
                        if ("login".equals(resultstr)) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();

                            }
                            relogin();
                        } else if ("error".equals(resultstr)) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();

                            }
                            Toast.makeText(mContext, R.string.toast_system_error, Toast.LENGTH_SHORT).show();
                        } else if ("dataerror".equals(resultstr)) {
                            // Invalid input leaves the dialog open, unlike the other failure
                            // codes.
                            Toast.makeText(mContext, R.string.toast_input_illegal, Toast.LENGTH_SHORT).show();
                        } else if ("neterror".equals(resultstr)) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();

                            }
                            Toast.makeText(mContext, getString(R.string.text_net_err), Toast.LENGTH_SHORT).show();
                        } else if ("isrunning".equals(resultstr)) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Toast.makeText(mContext, R.string.toast_device_is_setting, Toast.LENGTH_SHORT).show();
                        } else if ("offline".equals(resultstr)) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Toast.makeText(mContext, R.string.toast_device_offline, Toast.LENGTH_SHORT).show();
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The success flag alone is not enough; the result string must also be
                        // "success" for the set to count.
                        if ("success".equals(resultstr)) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Connection type 0 gets the immediate success message; any other type
                            // gets the pending-handling message.
                            if (device.getConnType() == 0) {
                                Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_wait_handle, Toast.LENGTH_SHORT).show();

                            }
                            // Stores the sent key as the new value, e.g. "1" becomes 1.0, and
                            // redraws only the switch row with no refetch; a non-numeric key would
                            // throw here.
                            data.getApiDeviceParamVo().setValue(Double.valueOf(value));
                            updateSwitchView();

                        } else if ("fail".equals(resultstr)) {
                            Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        } else if ("timeout".equals(resultstr)) {
                            Toast.makeText(mContext, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Reached when the result is not a String.
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
