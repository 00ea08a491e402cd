/*
 * Shows one cold-storage device's temperature and humidity readings, its running status and a
 * power-switch control, and links to screens for that device. onCreate takes the DeviceBean passed
 * in the intent, binds the views, draws the header with updateInfo, and then calls getParamDetail.
 * A successful fetch replaces both `data` and `device` and redraws with updateView and updateInfo.
 * Pull-to-refresh, and a restart while the "payResult" preference is true, repeat that fetch. The
 * switch row opens a single-choice list built from "code:label" options and sends the chosen code
 * through setDeviceParam. The manual button downloads a PDF on a worker thread, which reports back
 * to the UI thread through `handler`. Both request methods clear and refill the shared
 * `paramsMap`, and both the download and setDeviceParam replace `mProgressDialog` with a new
 * dialog.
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
import com.torritro.f.ch.bean.ColdStorageTHParamVo;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.ColdStorageTHModel;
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

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;

/**
 * 
 * 冷藏监控-温度/湿度
 * 
 * 
 */
public class ColdStorageTHActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * `what` codes that the manual-download thread posts to `handler`. A message with 200 carries
     * the saved File in `obj`, and a message with 203 carries nothing.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_ERROR = 203;
	
	/**
	 * Navigation bar whose right-side listener opens AssignDeviceActivity with the device id and
	 * name.
	 */
	private StorageNavigationBar mNav;
	
	/**
	 * Pull-to-refresh container. Each outcome of getParamDetail turns its spinner off, so a failed
	 * request does not leave it spinning.
	 */
	private SwipeRefreshLayout swipe_main;
	 
	/**
	 * Icon that shows Wi-Fi or SIM connection and online state. updateInfo enables it only for
	 * Wi-Fi devices, so its click is live only for them.
	 */
	private ImageView iv_wifi_status;
	private TextView tv_online;
	private ImageView iv_device_status;
	private ImageView iv_device_status_humidity;
	private TextView tv_device_status;
	private TextView tv_device_status_humidity;
	/**
	 * Alarm notice that updateInfo shows only for a positive alarm count. Clicking it opens the
	 * alarm list, the same screen as btn_alarm.
	 */
	private TextView tv_alarm;
	
	private LinearLayout ll_status;
	private LinearLayout ll_on;
	private LinearLayout ll_off;
	private LinearLayout ll_current;
	/**
	 * The on and off fields show set points with the unit appended, or "---" when there is no
	 * value. The current field is drawn as rich text in updateView.
	 */
	private TextView tv_temperature_on;
	private TextView tv_temperature_current;
	private TextView tv_temperature_off;
	private TextView tv_humidity_on;
	private TextView tv_humidity_current;
	private TextView tv_humidity_off;
	
	private MyGridView gv_current_data;
	/**
	 * History-data arrow. It is given a click listener, but initView makes it invisible.
	 */
	private ImageView iv_data_more;
	
	/**
	 * Switch row and its icon and label. updateSwitchView draws them from `data`, and a click
	 * opens the option dialog in onClick.
	 */
	private LinearLayout ll_switch;
	private ImageView iv_device_on;
	private TextView tv_device_on;
	private TextView tv_device_type;
	private TextView tv_device_guid;
	
	private Button btn_graph;
	private Button btn_alarm;
	private Button btn_manual;
	private Button btn_data;
	private Button btn_service;
	private Button btn_config;
	private Button btn_detail;
	private Button btn_more;
	private Button btn_energy;
	/**
	 * Progress dialog shared by three places. onCreate configures a spinner, and both the manual
	 * download and setDeviceParam replace it with a new instance. `handler`, the request callbacks
	 * and onDestroy therefore dismiss whichever instance was assigned last.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Parameter snapshot that starts empty and is replaced by each successful getParamDetail.
	 * updateView, updateSwitchView, setDeviceParam and the switch click all read it.
	 */
	private ColdStorageTHParamVo data = new ColdStorageTHParamVo();
	/**
	 * Starts as the DeviceBean from the intent. After each successful fetch it is replaced by the
	 * server's device object, which first receives the previous object's authority map.
	 */
	private DeviceBean device;

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so
     * handleMessage runs on that thread's looper. This lets the download thread hand over its
     * result without touching views itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCCESS_OPEN:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // The File is present only in success messages, where the download thread sets
                    // it in `obj`.
                    File file = (File) msg.obj;

                    IntentUtil.toFileActivity(mContext, file.getPath());
                    break;
                case DOWNLOAD_ERROR:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // On failure the dialog is closed and an error toast is shown. No partial file
                    // is left behind, because downLoad deletes it.
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cold_storage_en_th);
		
		// The caller must put a Serializable DeviceBean under the key "data". Without it, the next
		// lines throw a NullPointerException when they read the device.
		device = (DeviceBean) getIntent().getSerializableExtra("data");
		// Saves the VIP flag and the VIP and authority levels to preferences. commit() writes them
		// synchronously before the screen continues.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("isVip", device.isVip());
		editor.putInt("vipLevel", device.getVipLevel());
		editor.putInt("authLevel", device.getAuthLevel());
		editor.commit();

        // Configured as a spinner that ignores outside touches, but not shown here. Both later
        // users swap in a new dialog before showing one.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
		
		// initView must come first, because updateInfo writes into views bound there.
		// getParamDetail then overwrites the same views with server data once it succeeds.
		initView();
        updateInfo();

		getParamDetail();
	}
	@Override
	public void onRestart() {
		super.onRestart();
		// The flag defaults to false, and this method does not reset it. While it stays true,
		// every restart of the activity fetches the details again.
		boolean isPayOk = PreferenceUtils.getPrefBoolean(mContext, "payResult", false);
		if (isPayOk) {
		    getParamDetail();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Pull-to-refresh simply repeats the detail request. The request's callbacks stop the refresh
     * indicator.
     */
    @Override
    public void onRefresh() {
        getParamDetail();
    }

    private void initView() {
	    mNav = (StorageNavigationBar)findViewById(R.id.nav_bar);
		// The right side of the bar is given empty text. The listener set below still decides what
		// a tap does.
		mNav.setRightText("");
		mNav.setBtnRight(-1);
		mNav.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The id is passed as a String and the name as is, through the map that IntentUtil
				// turns into extras.
				map.put("deviceId", String.valueOf(device.getId()));
				map.put("deviceName", device.getName());
				IntentUtil.startActivity(mContext, AssignDeviceActivity.class, map);
			}
		});
	    
	    swipe_main = (SwipeRefreshLayout) findViewById(R.id.swipe_main);
		swipe_main.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
		swipe_main.setOnRefreshListener(this);
	    
		iv_wifi_status = (ImageView)findViewById(R.id.iv_wifi_status);
		iv_wifi_status.setOnClickListener(this);
		tv_online = (TextView)findViewById(R.id.tv_online);
		iv_device_status = (ImageView)findViewById(R.id.iv_device_status);
		iv_device_status_humidity = (ImageView)findViewById(R.id.iv_device_status_humidity);
		tv_device_status = (TextView)findViewById(R.id.tv_device_status);
		tv_device_status_humidity = (TextView)findViewById(R.id.tv_device_status_humidity);
		tv_alarm = (TextView)findViewById(R.id.tv_alarm);
		tv_alarm.setOnClickListener(this);
		
		ll_status = (LinearLayout)findViewById(R.id.ll_status);
		ll_on = (LinearLayout)findViewById(R.id.ll_on);
		ll_off = (LinearLayout)findViewById(R.id.ll_off);
		ll_current = (LinearLayout)findViewById(R.id.ll_current);
		tv_temperature_on = (TextView)findViewById(R.id.tv_temperature_on);
		tv_temperature_current = (TextView)findViewById(R.id.tv_temperature_current);
		tv_temperature_off = (TextView)findViewById(R.id.tv_temperature_off);
		tv_humidity_on = (TextView)findViewById(R.id.tv_humidity_on);
		tv_humidity_current = (TextView)findViewById(R.id.tv_humidity_current);
		tv_humidity_off = (TextView)findViewById(R.id.tv_humidity_off);
		
		gv_current_data = (MyGridView)findViewById(R.id.gv_current_data);
		
		iv_data_more = (ImageView)findViewById(R.id.iv_data_more);
		iv_data_more.setOnClickListener(this);
		// INVISIBLE keeps the arrow's layout space, unlike GONE.
		iv_data_more.setVisibility(View.INVISIBLE);   //隐藏历史数据
		
		ll_switch = (LinearLayout)findViewById(R.id.ll_switch);
		ll_switch.setOnClickListener(this);
		iv_device_on = (ImageView)findViewById(R.id.iv_device_on);
		tv_device_on = (TextView)findViewById(R.id.tv_device_on);
		tv_device_type = (TextView)findViewById(R.id.tv_device_type);
		tv_device_guid = (TextView)findViewById(R.id.tv_device_guid);
		
		btn_graph = (Button)findViewById(R.id.btn_graph);
		btn_graph.setOnClickListener(this);
		btn_alarm = (Button)findViewById(R.id.btn_alarm);
		btn_alarm.setOnClickListener(this);
		btn_manual = (Button)findViewById(R.id.btn_manual);
		btn_manual.setOnClickListener(this);
		btn_data = (Button)findViewById(R.id.btn_data);
		btn_data.setOnClickListener(this);
		btn_service = (Button)findViewById(R.id.btn_service);
		btn_service.setOnClickListener(this);
		// For these two type codes the service button is made invisible but keeps its space. Its
		// click listener stays registered.
		if(device.getTypeCode() == 35116 || device.getTypeCode() == 34121){
		    btn_service.setVisibility(View.INVISIBLE);
        }
		btn_config = (Button)findViewById(R.id.btn_config);
		btn_config.setOnClickListener(this);
		btn_detail = (Button)findViewById(R.id.btn_detail);
		btn_detail.setOnClickListener(this);
		btn_more = (Button)findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		btn_energy = (Button)findViewById(R.id.btn_energy);
		btn_energy.setOnClickListener(this);
	}

	/**
	 * Redraws the header from `device` only: title, connection icon, online label, alarm notice,
	 * type and GUID. It runs in onCreate and again after every successful fetch, right after
	 * updateView.
	 */
	private void updateInfo() {
        //设置标题
        mNav.setTitleString(device.getName());

        //更新wifi状态
        if(device.isWifi()){
            if (device.isOnline()) {
                iv_wifi_status.setImageResource(R.drawable.ic_device_wifi_online_4);
            } else {
                iv_wifi_status.setImageResource(R.drawable.ic_device_wifi_offline);
            }
            iv_wifi_status.setEnabled(true);
        }else {
            if (device.isOnline()) {
                iv_wifi_status.setImageResource(R.drawable.ic_device_sim_online_4);
            } else {
                iv_wifi_status.setImageResource(R.drawable.ic_device_sim_offline);
            }
            iv_wifi_status.setEnabled(false);
        }

            //更新device在线状态
        if (device.isOnline()) {
            tv_online.setText(R.string.on_line);
            tv_online.setTextColor(getResources().getColor(R.color.green));
        } else {
            tv_online.setText(R.string.off_line);
            tv_online.setTextColor(getResources().getColor(R.color.gray));
        }

        //报警通知
        if(device.getAlarm() > 0){
            tv_alarm.setVisibility(View.VISIBLE);
        }else{
            tv_alarm.setVisibility(View.INVISIBLE);
        }

        //更新设备类型
        String type = this.getString(R.string.device_type);
        // The type is appended to a localized prefix string.
        tv_device_type.setText(type + device.getType());

        //更新设备guid
        String guid = device.getGuid();
        // Inserts a space before every fourth character after the first. For example, "ABCDEFGHIJ"
        // gets a space before index 4 ('E') and index 8 ('I'), giving "ABCD EFGH IJ".
        String temp = "";
        for (int i = 0; i < guid.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                temp += " ";
            }
            temp += guid.charAt(i);
        }
        tv_device_guid.setText("GUID:" + temp);
    }

    /**
     * When switching is supported, the label turns black and the state is read from the ENUM
     * parameter. Only the exact labels "On" and "Off" change the text and icon; any other label
     * leaves them as they were. When switching is not supported, a gray icon and text are shown.
     */
    private void updateSwitchView() {
        if(data.isSupportSwitch()) {
            tv_device_on.setTextColor(getResources().getColor(R.color.black));

            ApiDeviceParamVo apiDeviceParamVo = data.getApiDeviceParamVo();
            if(apiDeviceParamVo != null &&  apiDeviceParamVo.getType().equals("ENUM")) {
                // The parameter value must be a Double, because the cast and unboxing fail on any
                // other type.
                double value = (Double) apiDeviceParamVo.getValue();
                String[] options = apiDeviceParamVo.getOptions();

                if(options != null && options.length > 0){
                    // With options {"0:Off","1:On"} and value 1.0, the lookup compares against "1"
                    // and returns "On", so the on icon is shown.
                    String strValue = getOptionValue(options, value);

                    if (strValue.equals("On")) {
                        tv_device_on.setText("On");
                        iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_on);
                    } else if (strValue.equals("Off")) {
                        tv_device_on.setText("Off");
                        iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_off);
                    }
                }
            }
        }else{
            tv_device_on.setTextColor(getResources().getColor(R.color.lightgray));
            iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_on_gray);
        }
    }

    /**
     * Draws the status, temperature and humidity areas from `data`, then the switch row. Its only
     * caller is getParamDetail's success path, so it always draws a fresh server snapshot.
     */
    private void updateView() {
        //更新制冷状态
        boolean isCooling;
        boolean isHeating;
        boolean isHeatingWait;
        boolean isCoolingWait;
        // When the device is offline, all four status views are hidden whatever the flags in
        // `data` say.
        if(device.isOnline()){
            isCooling = data.isCooling();
            isHeating = data.isHeating();
            isHeatingWait = data.isHeatingWait();
            isCoolingWait = data.isCoolingWait();

            // The flags are tested in a fixed order: cooling, heating, heating-wait, cooling-wait.
            // The first true flag decides the icon and text, and if none is true both views are
            // GONE.
            if(isCooling){
                iv_device_status.setVisibility(View.VISIBLE);
                tv_device_status.setVisibility(View.VISIBLE);
                iv_device_status.setImageResource(R.mipmap.ic_cold_storage_cooling);
                tv_device_status.setText(R.string.cold_storage_status_cooling);
                tv_device_status.setTextColor(getResources().getColor(R.color.cold_storage_cooling));
            }else if(isHeating){
                iv_device_status.setVisibility(View.VISIBLE);
                tv_device_status.setVisibility(View.VISIBLE);
                iv_device_status.setImageResource(R.mipmap.ic_cold_storage_heating);
                tv_device_status.setText("Heating");
                tv_device_status.setTextColor(getResources().getColor(R.color.cold_storage_heating));
            }else if(isHeatingWait){
                iv_device_status.setVisibility(View.VISIBLE);
                tv_device_status.setVisibility(View.VISIBLE);
                iv_device_status.setImageResource(R.mipmap.ic_cold_storage_cooling_wait);
                tv_device_status.setText("Cooling delay");
                tv_device_status.setTextColor(getResources().getColor(R.color.cold_storage_cooling));
            }else if(isCoolingWait){
                iv_device_status.setVisibility(View.VISIBLE);
                tv_device_status.setVisibility(View.VISIBLE);
                iv_device_status.setImageResource(R.mipmap.ic_cold_storage_heating_wait);
                tv_device_status.setText("Heating delay");
                tv_device_status.setTextColor(getResources().getColor(R.color.cold_storage_heating));
            }else{
                iv_device_status.setVisibility(View.GONE);
                tv_device_status.setVisibility(View.GONE);
            }

            //更新加湿/除湿状态
            boolean isHumiing;
            boolean isDehumiing;
            boolean isHumiingWait;
            boolean isDehumiingWait;
            isHumiing = data.isHumiing();
            isDehumiing = data.isDehumiing();
            isHumiingWait = data.isHumiingWait();
            isDehumiingWait = data.isDehumiingWait();

            // Humidity uses the same first-match order: humidifying, dehumidifying,
            // humidifying-wait, dehumidifying-wait. If none is set, both views are hidden.
            if(isHumiing){
                iv_device_status_humidity.setVisibility(View.VISIBLE);
                tv_device_status_humidity.setVisibility(View.VISIBLE);
                iv_device_status_humidity.setImageResource(R.mipmap.ic_cold_storage_humidifying);
                tv_device_status_humidity.setText("Humidifying");
                tv_device_status_humidity.setTextColor(getResources().getColor(R.color.cold_storage_humidifying));
            }else if(isDehumiing){
                iv_device_status_humidity.setVisibility(View.VISIBLE);
                tv_device_status_humidity.setVisibility(View.VISIBLE);
                iv_device_status_humidity.setImageResource(R.mipmap.ic_cold_storage_dehumidifying);
                tv_device_status_humidity.setText("Dehumidifying");
                tv_device_status_humidity.setTextColor(getResources().getColor(R.color.cold_storage_dehumidifying));
            }else if(isHumiingWait){
                iv_device_status_humidity.setVisibility(View.VISIBLE);
                tv_device_status_humidity.setVisibility(View.VISIBLE);
                iv_device_status_humidity.setImageResource(R.mipmap.ic_cold_storage_humidifying_wait);
                tv_device_status_humidity.setText("Humidifying delay");
                tv_device_status_humidity.setTextColor(getResources().getColor(R.color.cold_storage_humidifying));
            }else if(isDehumiingWait){
                iv_device_status_humidity.setVisibility(View.VISIBLE);
                tv_device_status_humidity.setVisibility(View.VISIBLE);
                iv_device_status_humidity.setImageResource(R.mipmap.ic_cold_storage_dehumidifying_wait);
                tv_device_status_humidity.setText("Dehumidifying delay");
                tv_device_status_humidity.setTextColor(getResources().getColor(R.color.cold_storage_dehumidifying));
            }else{
                iv_device_status_humidity.setVisibility(View.GONE);
                tv_device_status_humidity.setVisibility(View.GONE);
            }
        }else{
            iv_device_status.setVisibility(View.GONE);
            tv_device_status.setVisibility(View.GONE);
            iv_device_status_humidity.setVisibility(View.GONE);
            tv_device_status_humidity.setVisibility(View.GONE);
        }

        //更新温度运行参数
        String temperatureUnit = data.getTemperatureUnit();

        String onTemp = data.getOnTemperature();
        // "---" marks a missing value and is shown without a unit.
        if(!onTemp.equals("---")){
            tv_temperature_on.setText(onTemp + temperatureUnit);
        }else{
            tv_temperature_on.setText("---");
        }

        String offTemp = data.getOffTemperature();
        if(!offTemp.equals("---")){
            tv_temperature_off.setText(offTemp + temperatureUnit);
        }else{
            tv_temperature_off.setText("---");
        }

        String temperature = data.getCurrentTemperature();
        // Readings longer than four characters get the smaller sp_70 size so they fit. For
        // example, "-18.5" (5 chars) uses sp_70, while "4.2" and an empty string use sp_80.
        if(temperature.length() > 4){
            tv_temperature_current.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_70));
        }else{
            tv_temperature_current.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_80));
        }

        // There are three rendering cases. An empty value or "---" shows "--- ". A probe-closed,
        // probe-error or "Off" text is shown without a unit. Otherwise the number is drawn at full
        // size and the unit at half size, so "4.2" with unit "°C" becomes "4.2" followed by a
        // smaller " °C".
        if(TextUtils.isEmpty(temperature) || temperature.equals("---")){
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("--- ").setProportion(1.0f)
                    .into(tv_temperature_current);
        }else if(temperature.equals(getString(R.string.probe_closed)) || temperature.equals(getString(R.string.probe_error)) || temperature.equals("Off")){
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append(temperature).setProportion(1.0f)
                    .into(tv_temperature_current);
        }else {
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append(temperature).setProportion(1.0f)
                    .append(" " + temperatureUnit).setProportion(0.5f)
                    .into(tv_temperature_current);
        }

        //更新湿度运行参数
        String onHumi = data.getOnHumi();
        // Humidity set points use the fixed "%RH" suffix instead of a server-supplied unit.
        if(!onHumi.equals("---")){
            tv_humidity_on.setText(onHumi + "%RH");
        }else{
            tv_humidity_on.setText("---");
        }

        String offHumi = data.getOffHumi();
        if(!offHumi.equals("---")){
            tv_humidity_off.setText(offHumi + "%RH");
        }else{
            tv_humidity_off.setText("---");
        }

        String currentHumi = data.getCurrentHumi();

        // The same length rule as temperature: more than four characters selects sp_70, otherwise
        // sp_80.
        if(currentHumi.length() > 4){
            tv_humidity_current.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_70));
        }else{
            tv_humidity_current.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_80));
        }

        // The same three cases as temperature, with " %RH" as the half-size suffix for numeric
        // readings.
        if(TextUtils.isEmpty(currentHumi) || currentHumi.equals("---")){
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("--- ").setProportion(1.0f)
                    .into(tv_humidity_current);
        }else if(currentHumi.equals(getString(R.string.probe_closed)) || currentHumi.equals(getString(R.string.probe_error)) || currentHumi.equals("Off")){
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append(currentHumi).setProportion(1.0f)
                    .into(tv_humidity_current);
        }else {
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append(currentHumi).setProportion(1.0f)
                    .append(" %RH").setProportion(0.5f)
                    .into(tv_humidity_current);
        }

        // The switch row is redrawn last, from the same `data` snapshot.
        updateSwitchView();
    }

	//获取选项的key
    public int getOptionKey(String[] options, double value) {
        // Returns the index of the first option whose text before ":" equals the value truncated
        // to int, or -1 if none matches. Null entries and entries without a colon are skipped.
        // With {"0:Off","1:On"}, the value 1.0 (and also 1.9) gives index 1. The switch dialog
        // uses the result as its preselected item.
        int key = -1;
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            if (option != null && option.contains(":")) {
                String[] arr = option.split(":");
                String strValue = arr[0];
                if (strValue.equals(String.valueOf((int) value))) {
                    key = i;
                    break;
                }
            }
        }
        return key;
    }

    //获取选项的value
    public String getOptionValue(String[] options, double value) {
        // Returns the text after ":" for the first option whose code matches the truncated value.
        // It returns "" when nothing matches, or when nothing follows the colon: "1:".split(":")
        // yields only {"1"}, so the length check picks "". For "1:a:b" the result is "a".
        String strValue = "";
        for (String option : options) {
            if (option != null && option.contains(":")) {
                String[] arr = option.split(":");
                String temp = arr[0];
                if (temp.equals(String.valueOf((int) value))) {
                    strValue = arr.length > 1 ? arr[1] : "";
                    break;
                }
            }
        }
        return strValue;
    }

	//获取冷藏设备详情
    public void getParamDetail() {
        // The request is keyed by GUID, subuid (as a string) and type. `paramsMap` is shared with
        // setDeviceParam, so it is cleared before being refilled.
        String guid = device.getGuid();
        String subuid = String.valueOf(device.getSubuid());
        String type = device.getType();

        paramsMap.clear();
        paramsMap.put("deviceGuid", guid);
        paramsMap.put("deviceSubuid", subuid);
        paramsMap.put("deviceType", type);
        APIActionOld.getEnTHColdStorageDetail(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Every outcome below calls removeLoad, so each addLoad is balanced.
                addLoad();
            }
            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                swipe_main.setRefreshing(false);
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                swipe_main.setRefreshing(false);
            }
            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                if(swipe_main.isRefreshing()){
                    swipe_main.setRefreshing(false);
                }

                // The reply is first read as the generic model to check the success flag. On
                // failure only a String result is examined: "login" triggers relogin, and an empty
                // or any other notice shows the server-error toast. A failed reply with a
                // non-String result shows nothing.
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                boolean success = model.isSuccess();
                if (!success){
                    if(model.getResult() instanceof String){
                        String notice = (String) model.getResult();
                        if (TextUtils.isEmpty(notice)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(notice)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // On success the same JSON is parsed again as the full model. The old device's
                    // authority map is copied onto the new device object before the swap, because
                    // the switch click later reads "REMOTE_PARAM_SET" from `device`.
                    ColdStorageTHModel model1 = JsonUtils.fromJson(result, ColdStorageTHModel.class);
                    data = model1.getColdStorageParamVo();
                    model1.getDeviceVo().setAuthorityMap(device.getAuthorityMap());
                    device = model1.getDeviceVo();
                    // Both redraws run after `data` and `device` have been replaced, so they show
                    // the new snapshot.
                    updateView();
                    updateInfo();
                }
            }
        });
    }

    //设置运行参数
    public void setDeviceParam(final String val, final MaterialDialog materialDialog) {
        // `val` is an option code such as "1". `materialDialog` may be null, as it is from the
        // switch click, and every dismiss below checks it first. `data` must already hold an
        // ApiDeviceParamVo, because its type and key are read here.
        String guid = device.getGuid();
        String subuid = String.valueOf(device.getSubuid());
        String type = device.getType();

        String paramType = data.getApiDeviceParamVo().getType();
        String key = String.valueOf(data.getApiDeviceParamVo().getKey());

        paramsMap.clear();
        paramsMap.put("deviceGuid", guid);
        paramsMap.put("deviceSubuid", subuid);
        paramsMap.put("deviceType", type);

        // ParamTypeUtil turns the parameter type into a field prefix. Key and value are then sent
        // as "<prefix>.key" and "<prefix>.value".
        String formatValue = ParamTypeUtil.getParamType(paramType);
        paramsMap.put(formatValue + ".key", key);
        paramsMap.put(formatValue + ".value", val);

        APIActionOld.setDeviceParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // A new spinner dialog is used, since the manual download may have changed the
                // style and message of the previous one.
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
                mProgressDialog.show();
            }
            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Only a String result is interpreted; anything else counts as a failed setting.
                // When the success flag is false, the notice picks the error toast, and every
                // branch except "dataerror" also closes the passed dialog. When the flag is true,
                // the notice is "success", "fail", "timeout" or anything else, and each maps to
                // its own toast.
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (model.getResult() instanceof String) {
                    String notice = (String) model.getResult();
                    boolean success = model.isSuccess();
                    if (!success) {
                        if (TextUtils.isEmpty(notice)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(notice)) {
                            if (materialDialog != null && materialDialog.isShowing()) {
                                materialDialog.dismiss();
                            }
                            relogin();
                        } else if ("error".equals(notice)) {
                            if (materialDialog != null && materialDialog.isShowing()) {
                                materialDialog.dismiss();
                            }
                            Toast.makeText(mContext, R.string.toast_system_error, Toast.LENGTH_SHORT).show();
                        } else if ("dataerror".equals(notice)) {
                            Toast.makeText(mContext, R.string.toast_input_illegal, Toast.LENGTH_SHORT).show();
                        } else if ("neterror".equals(notice)) {
                            if (materialDialog != null && materialDialog.isShowing()) {
                                materialDialog.dismiss();
                            }
                            Toast.makeText(mContext, getString(R.string.text_net_err), Toast.LENGTH_SHORT).show();
                        } else if("isrunning".equals(notice)) {
                            if (materialDialog != null && materialDialog.isShowing()) {
                                materialDialog.dismiss();
                            }
                            Toast.makeText(mContext, R.string.toast_device_is_setting, Toast.LENGTH_SHORT).show();
                        } else if ("offline".equals(notice)) {
                            if (materialDialog != null && materialDialog.isShowing()) {
                                materialDialog.dismiss();
                            }
                            Toast.makeText(mContext, R.string.toast_device_offline, Toast.LENGTH_SHORT).show();
                        } else {
                            if (materialDialog != null && materialDialog.isShowing()) {
                                materialDialog.dismiss();
                            }
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("success".equals(notice)) {
                        if (materialDialog != null && materialDialog.isShowing()) {
                            materialDialog.dismiss();
                        }
                        // A connection type of 0 shows "set success". Any other type shows the
                        // waiting-to-be-handled message instead.
                        if (device.getConnType() == 0) {
                            Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.toast_wait_handle, Toast.LENGTH_SHORT).show();
                        }
                        // The new code is stored locally as a Double, for example "1" becomes 1.0,
                        // and the switch row is redrawn at once without fetching the details
                        // again.
                        data.getApiDeviceParamVo().setValue(Double.valueOf(val));
						updateSwitchView();
                    } else if ("fail".equals(notice)) {
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    } else if ("timeout".equals(notice)){
                        Toast.makeText(mContext, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

	@Override
	public void onClick(View v) {
		// The device is placed under "device" for every click, though only the screen-opening
		// branches pass the map on.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("device", device);
		switch (v.getId()) {
			case R.id.iv_wifi_status:
                // Wi-Fi types 1, 2 and 3 choose specific setup screens, and any other value uses
                // the generic one. All four are started through IntentUtil with the same flag and
                // request code.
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
			case R.id.btn_more:
				IntentUtil.startActivity(this, MoreFeaturesActivity.class, map);
				break;
			case R.id.btn_detail:
				IntentUtil.startActivity(this, DeviceDetailActivity.class, map);
				break;
			case R.id.btn_graph:
				IntentUtil.startActivity(this, ChartActivity.class, map);
				break;
			case R.id.btn_alarm:
			// This case has no body, so a tap on the alarm notice falls through to the same
			// alarm-list screen as the button.
			case R.id.tv_alarm:
				IntentUtil.startActivity(this, AlarmListActivity.class, map);
				break;
			case R.id.btn_service:
				IntentUtil.startActivity(this, ServiceActivity.class, map);
				break;
			case R.id.btn_energy:
				IntentUtil.startActivity(this, EnergyActivity.class, map);
				break;
			case R.id.btn_data:
				IntentUtil.startActivity(this, DataActivity.class, map);
				break;
			case R.id.btn_config:
				IntentUtil.startActivity(this, ConfigSettingActivity.class, map);
				break;
            case R.id.btn_manual:
                // A missing or empty manual link shows a toast. Otherwise the manual is stored as
                // "<type>.pdf" in a "Manual" folder under the app's external files directory. An
                // existing file is opened directly, so an earlier download is reused without
                // contacting the server.
                if (!TextUtils.isEmpty(device.getManual())) {
                    String dir = getExternalFilesDir(null).getPath() + "/Manual";
                    File file = new File(dir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String fileName = device.getType() + ".pdf";
                    final File file1 = new File(file, fileName);
                    if (file1.exists()) {
                        IntentUtil.toFileActivity(mContext, file1.getPath());
                    } else {
                        // A new progress dialog with a horizontal bar from 0 to 100 is used for
                        // the download.
                        mProgressDialog = new ProgressDialog(mContext);
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setMax(100);
                        mProgressDialog.show();

                        // The download runs off the UI thread, because Android rejects network
                        // access on the main thread. The thread hands its result to `handler`,
                        // which closes the dialog and opens the file or shows an error.
                        new Thread() {
                            @Override
                            public void run() {
                                File file = downLoad(device.getManual(), file1.getAbsolutePath(), mProgressDialog);
                                Message msg = Message.obtain();
                                if (file != null) {
                                    msg.obj = file;
                                    msg.what = DOWNLOAD_SUCCESS_OPEN;
                                } else {
                                    msg.what = DOWNLOAD_ERROR;
                                }
                                handler.sendMessage(msg);
                            }
                        }.start();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.toast_no_instruction), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_switch:
				if (data.isSupportSwitch()) {
					int authLevel = device.getAuthLevel();
					// The authority map must contain "REMOTE_PARAM_SET" as an Integer, or the
					// unboxing fails. If the user's level is below it, a required level of 3 shows
					// the SVIP tip, and any other level is formatted into the general authority
					// tip.
					int remoteParamSet = (Integer) device.getAuthorityMap().get("REMOTE_PARAM_SET");
					if (authLevel < remoteParamSet) {
						if (remoteParamSet == 3) {
							Toast.makeText(this, R.string.auth_tip_svip, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, String.format(getString(R.string.auth_tip), remoteParamSet), Toast.LENGTH_SHORT).show();
						}
					} else {
						String[] options = data.getApiDeviceParamVo().getOptions();
						if (options != null && options.length > 0) {
							// Builds the display labels from the options. For example, "1:On"
							// becomes "On". An entry without a colon, or of length two or less,
							// leaves a null slot so the indexes still line up with `options`.
							String[] arr = new String[options.length];
							for (int i = 0; i < options.length; i++) {
								String option = options[i];
								if (option != null && option.contains(":") && option.length() > 2) {
									arr[i] = option.split(":")[1];
								}
							}
							// Preselects the item matching the current value; -1 means no item
							// matches the current value.
							int key = getOptionKey(options, (Double) data.getApiDeviceParamVo().getValue());
							new MaterialDialog.Builder(mContext)
									.title(data.getApiDeviceParamVo().getLabel())
									.items(arr)
									.widgetColorRes(R.color.colorPrimary)
									.alwaysCallSingleChoiceCallback()
									.itemsCallbackSingleChoice(key, new MaterialDialog.ListCallbackSingleChoice() {
										@Override
										public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
											// A negative index means no item is chosen, so the
											// user is prompted to pick one instead.
											if (which < 0) {
												Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
											} else {
												// The code defaults to "0" when the chosen option
												// has no colon. null is passed as the dialog, so
												// setDeviceParam never dismisses this list itself.
												String val = "0";
												String option = options[which];
												if (option != null && option.contains(":")) {
													val = option.split(":")[0];
												}

												setDeviceParam(val, null);
											}
											return false;
										}
									})
									.positiveText(R.string.dialog_set)
									.negativeText(R.string.cancel)
									.show();
						} else {
							Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(mContext, R.string.toast_cold_storage_no_support, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

    /**
     * 根据文件路径下载文件
     */

    public static File downLoad(String url, String path, ProgressDialog mProgressDialog) {
        File file = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // 获取URL
            URL uRL = new URL(url);
            conn = (HttpURLConnection) uRL.openConnection();
            conn.setConnectTimeout(5 * 1000);
            if (conn.getResponseCode() == 200) {
                int length = conn.getContentLength();
                is = conn.getInputStream();
                file = new File(path);
                fos = new FileOutputStream(file);
                int len = -1;
                byte[] b = new byte[1024];
                int total = 0;
                while ((len = is.read(b)) != -1) {
                    fos.write(b, 0, len);
                    total += len;
                    // Integer arithmetic is used, so the percentage rounds down. For example, 1000
                    // of 3000 bytes gives 33.
                    mProgressDialog.setProgress(total * 100 / length);
                }
                fos.flush();
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fos);
            // The partial file is deleted so that the exists() check in onClick does not later
            // open a truncated manual.
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            // The streams are closed again here on both paths. closeQuietly skips null and only
            // logs an IOException from a repeated close, so cleanup never throws.
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return file;
    }

    /**
     * Closes `c` if it is not null. An IOException is printed instead of propagated, so callers in
     * finally blocks can close several resources in a row.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
