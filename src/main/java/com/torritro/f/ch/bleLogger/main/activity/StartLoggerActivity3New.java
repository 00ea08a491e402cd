/*
 * Shows a data logger's configuration and, on confirm, writes it to one or several loggers over
 * Bluetooth LE, then registers each logger with the server. The confirm handler turns the
 * displayed texts into a LoggerConfigDto. If the logger is not yet connected, the connection leads
 * through onServicesDiscovered to a read of the device's current bytes. Every device reply comes
 * back through onCharacteristicChanged and mHandler into handleCallBack, where each acknowledged
 * write index triggers the next write, until a command 192 whose reply calls addLogger. The fields
 * device, loggerConfigDto, activeStop, reConnect and the resetData bytes are shared by these
 * callbacks, so the chain relies on them being set in that order.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.base.BLEDataParse;
import com.torritro.f.ch.ui.BaseBluetoothActivity;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfigDto;
import com.torritro.f.ch.bleLogger.config.model.SetConfigResponse;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ParseScanRecordUtil;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.LoginActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BleConnectionCallback;
import unnamed.BleManager;
import unnamed.BleScanCallback;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.ConnectionListener;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.MessageCallback;

/**
 * 
* @ClassName: StartLoggerActivity3New  
* @Description:Logger启动配置界面  
*
 */
public class StartLoggerActivity3New extends BaseBluetoothActivity implements MessageCallback, BleScanCallback, BleConnectionCallback, ConnectionListener {

	
	/**
	 * Simple name of the runtime class, so a subclass gets its own tag.
	 */
	public final String LOG_TAG = getClass().getSimpleName();
	
	/**
	 * Bundle key under which onCharacteristicChanged stores the received bytes and handleCallBack
	 * reads them back.
	 */
	private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
	/**
	 * Used only when device.isNewModule() is false: sendData then splits longer frames into pieces
	 * of at most this many bytes.
	 */
	public static final int BLE_SEND_MAX_LEN = 20;// 单次send包最大长度
	
	private NavigationBar mNav; 
	
	private ProgressDialog connectDialog;//连接蓝牙对话框
	/**
	 * Shown by addLogger while the server login and device registration run; each response path
	 * dismisses it.
	 */
	private ProgressDialog syncDialog;
	/**
	 * Progress dialog for the write chain. It is rebuilt before each transfer, and each successful
	 * step adds 10 to it. Its cancel button disconnects the device and marks the stop as expected.
	 */
	private MaterialDialog setConfigDialog;
	
	/**
	 * Alarm-limit checkboxes. initView makes them unclickable. Their checked state decides whether
	 * the confirm handler takes the shown limit or a fixed default outside the usual range.
	 */
	private CheckBox cb_temp_h3, cb_temp_h2, cb_temp_h1, cb_temp_l1, cb_temp_l2;
	private CheckBox cb_hum_h1, cb_hum_l1;
	
	private TextView tv_logger_config_name;
	
	private TextView tv_logger_config_interval, tv_logger_config_duration, tv_logger_config_timeZone,
					 tv_logger_config_unit, tv_logger_config_password, tv_logger_config_startType, 
					 tv_logger_config_startDelay;
	 
	private TextView tv_logger_config_alarmType;
	private TextView tv_temp_h3, tv_temp_h2, tv_temp_h1, tv_temp_l1, tv_temp_l2;
	private TextView tv_temp_delay_h3, tv_temp_delay_h2, tv_temp_delay_h1, tv_temp_delay_l1, tv_temp_delay_l2;
	private TextView tv_temp_type_h3, tv_temp_type_h2, tv_temp_type_h1, tv_temp_type_l1, tv_temp_type_l2;
	private TextView tv_hum_h1, tv_hum_l1;
	private TextView tv_hum_delay_h1, tv_hum_delay_l1;
	private TextView tv_hum_type_h1, tv_hum_type_l1;
	
	/**
	 * Not clickable. Their checked state becomes the DTO's cycle and multi-switch flags, 1 when
	 * checked and 0 otherwise.
	 */
	private Switch switch_logger_config_cycle, switch_logger_config_mulsw;
	
	private LinearLayout ll_logger_config_name;
	private LinearLayout ll_logger_config_alarm;
	private LinearLayout ll_logger_config_temp_h3, ll_logger_config_temp_h2, ll_logger_config_temp_h1, 
						 ll_logger_config_temp_l1, ll_logger_config_temp_l2;
	private LinearLayout ll_logger_config_hum_h1, ll_logger_config_hum_l1;
	private View v_hum_divider;
	
	/**
	 * Intent extra. Only the value "start" selects the start title. It must be non-null, because
	 * initView calls equals on it.
	 */
	private String source;
	/**
	 * When true, the devices in selectList are configured one after another, and each is
	 * registered with the server before the next starts.
	 */
	private boolean multi = false;
	private List<LoggerDevice> selectList;
	/**
	 * Position of the current device in selectList. The confirm handler sets it to 0, and
	 * addLogger advances it after each successful registration.
	 */
	private int selectIndex;
	/**
	 * Display-ready values from the intent extra "config". initData copies them into the views,
	 * and step 32 of the write chain reads its time zone text.
	 */
	private LoggerConfig loggerConfig;
	/**
	 * The logger being configured now; in multi mode it is replaced by the next list entry. Its
	 * isNewModule flag decides how sendData splits frames and whether the name step runs. Its MAC
	 * is matched against scan results and connected addresses.
	 */
	private LoggerDevice device;
	/**
	 * Numeric configuration built by the confirm handler. Every write in handleCallBack reads from
	 * it, so it must exist before the first device reply arrives.
	 */
	private LoggerConfigDto loggerConfigDto;
	/**
	 * True when a disconnect is expected: after a user cancel, a send failure, a finished reset or
	 * a back press. DEVICE_DISCONNECTED then only closes the dialogs instead of reconnecting, and
	 * send failures show no toast.
	 */
	private boolean activeStop = false;
	/**
	 * Count of automatic reconnects after unexpected disconnects. It is reset to 0 on connect, on
	 * giving up, and on an expected disconnect.
	 */
	private int reConnect = 0;
	/**
	 * Work status parsed from the latest advertisement of the current device in onLeScan. The
	 * confirm handler checks it before building the configuration; it stays 0 until an
	 * advertisement has been parsed.
	 */
	private int deviceStatus = 0x00;
	
	/**
	 * onCreate raises this to 130 only in single mode; in multi mode it stays 120 for every
	 * device.
	 */
	private int configMax = 120;//新模块总进度为130，否则为120
	
	/**
	 * Number of 0x55 bytes placed before the read request and before the index-29 write. The later
	 * writes of the chain go out without them.
	 */
	private int headByte = 6;
	
	private LinearLayout ll_logger_config_interval, ll_logger_config_timeZone, ll_logger_config_unit, ll_logger_config_password, 
						ll_logger_config_startType, ll_logger_config_startDelay, ll_logger_config_alarmType;
	
	
	/**
	 * What codes for mHandler: the BLE callbacks post these, and handleCallBack switches on them.
	 */
	private static final int DEVICE_CONNECTED = 0x65; // 设备连接
	private static final int DEVICE_DISCONNECTED = 0x66; // 设备断开连接
	private static final int RECEIVE_SET_CONFIG_DATA = 0x67; // 接收设置配置性数据
	private static final int RECEIVE_RESET_CONFIG = 0x68; // 开始启动进入配置
	private static final int DEVICE_SERVICES_DISCOVERED = 0x69; // 设备服务已发现
	private static final int RECEIVE_READ_CONFIG_DATA = 0xCB; // 读取设备当前配置信息
	private static final int MESSAGE_RESCAN = 0x6A; // 重新搜索
	
	/**
	 * Bytes kept from the last configuration read, named by write index: RECEIVE_READ_CONFIG_DATA
	 * stores data[k] as the byte for index 29 + k, so data[3] goes into resetData32. The write
	 * steps copy these bytes, or some of their bits, back, so settings not edited on this screen
	 * keep the device's values. They stay 0 until a read arrives and are not cleared when the next
	 * device starts.
	 */
	private byte resetData29 = 0;
	private byte resetData32 = 0;
	private byte resetData33 = 0;
	private byte resetData35 = 0;
	private byte resetData36 = 0;
	private byte resetData37 = 0;
	private byte resetData38 = 0;
	
	/**
	 * Called once the device confirms the reset step. It logs in again with the stored
	 * credentials, then registers the logger with the server. It then either starts the next
	 * device in multi mode or returns to LoggerMainActivity. A rejected login sends the user to
	 * LoginActivity instead.
	 */
	private void addLogger(){
		syncDialog = new ProgressDialog(this);
		syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
		syncDialog.show();
		
		final String username = ApplicationEx.getInstance().getUserName();
		String password = ApplicationEx.getInstance().getPassword();
		
		// paramsMap is an inherited map reused for each request. It is cleared first so that no
		// key from an earlier call is sent along.
		paramsMap.clear();
		paramsMap.put("username", username);
		paramsMap.put("password", password);
		APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

			@Override
			public void onError(Response response, int code, Exception e) {
				if (syncDialog != null && syncDialog.isShowing()) {
					syncDialog.dismiss();
				}
				Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRequestBefore() {
			}

			@Override
			public void onFailure(Request request, Exception e) {
				if (syncDialog != null && syncDialog.isShowing()) {
					syncDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(Response response, String result) {
				String buildInfo = "result->" + result;
				// isSuccess false means the stored login was not accepted. The user goes to
				// LoginActivity with CLEAR_TOP and SINGLE_TOP so that an existing instance is
				// reused, and this screen finishes.
				BaseResponseModelOld login = JsonUtils.fromJson(result, BaseResponseModelOld.class);
				if(!login.isSuccess()){
					if (syncDialog != null && syncDialog.isShowing()) {
						syncDialog.dismiss();
					}
					Intent intent = new Intent(StartLoggerActivity3New.this , LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("indexCnt", 0);
					startActivity(intent);
					finish();
				}else{
					String hardid = device.getSerial();
					String name = device.getName();
					
					paramsMap.clear();
					// The hardware id is the serial with a leading "r"; for example, serial 1234
					// is sent as r1234.
					paramsMap.put("device.hardid", "r" + hardid);
					paramsMap.put("device.name", name);
					APIActionOld.addRecordDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
						@Override
						public void onError(Response response, int code, Exception e) {
							if (syncDialog != null && syncDialog.isShowing()) {
								syncDialog.dismiss();
							}
						}

						@Override
						public void onFailure(Request request, Exception e) {
							if (syncDialog != null && syncDialog.isShowing()) {
								syncDialog.dismiss();
							}
						}

						@Override
						public void onRequestBefore() {
						}

						@Override
						public void onSuccess(Response response, String result) {
							String buildInfo = "onSuccess,result->" + result;
							if (syncDialog != null && syncDialog.isShowing()) {
								syncDialog.dismiss();
							}
							BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
							// Only a String result becomes a message. "hardidinvalid" has its own
							// text, and "error" appends a second string to the generic failure
							// text. An empty string, "saveexcption" or any other value falls back
							// to the generic text. A non-String result shows nothing.
							if(!model.isSuccess()){
								if(model.getResult() instanceof String){
									String error = (String)model.getResult();
									String msg = getString(R.string.toast_add_device_fail);
									if(TextUtils.isEmpty(error)){
										msg = getString(R.string.toast_add_device_fail);
									}else if("hardidinvalid".equals(error)){
										msg = getString(R.string.toast_logger_add_device_hardid_invalid);
									}else if("saveexcption".equals(error)){
										msg = getString(R.string.toast_add_device_fail);
									}else if("error".equals(error)){
										msg = getString(R.string.toast_add_device_fail) + getString(R.string.toast_add_device_error);
									}
									Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
								}
							}else{
								// In multi mode the next device is taken only while selectIndex is
								// below the last index. With three devices, indexes 0 and 1
								// advance, and index 2 finishes the run.
								if(multi){
									if(selectIndex < selectList.size() - 1){
										selectIndex++;
										device = new LoggerDevice();
										device = selectList.get(selectIndex);
										
										//查询当前连接的蓝牙
										List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
										// A null list of connected addresses counts as not
										// connected.
										List<String> linkedAddresses = BleManager.getConnectedAddresses();
										boolean connect = linkedAddresses != null && linkedAddresses.contains(device.getMac()) ? true : false;
										// An already connected device skips the connect and the
										// configuration read: the index-29 write goes out at once,
										// using resetData29 as last stored.
										if(connect){
											if(setConfigDialog != null && setConfigDialog.isShowing()){
												setConfigDialog.dismiss();
											}
											setConfigDialog = new MaterialDialog.Builder(StartLoggerActivity3New.this)
											.title(R.string.dialog_logger_title_config)
											.content(R.string.dialog_logger_content_config)
											.progress(false, configMax, true)
											.cancelable(false)
											.negativeText(R.string.cancle)
											.onNegative(new MaterialDialog.SingleButtonCallback() {
												@Override
												public void onClick(MaterialDialog dialog, DialogAction which) {
													dialog.cancel();
													if(connectDialog != null){
														connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
														connectDialog.show();
													}
													BleManager.disconnect(device.getMac());
													activeStop = true;
												}
											}).show();
											
											// logCycle is 0 or 1, so this is 0 or 128, and only
											// bit 7 can be set. With resetData29 = 0x05 and cycle
											// on, the payload byte is (0x05 & 0x7F) | 0x80 = 0x85.
											byte data2909 = ByteUtils.toByte(loggerConfigDto.getLogCycle() * 128);
											byte[] sendData = BLEDataParse.generateBleData(29, new byte[]{(byte) ((resetData29 & 0x7F) | data2909)});
											
											// The frame is six 0x55 bytes followed by
											// generateBleData's output, so an n-byte frame becomes
											// n + 6 bytes.
											byte[] data = new byte[sendData.length + headByte];
								            for(int i = 0; i < headByte; i++){
								            	data[i] = 0x55;
								            }
								           
								            for (int i = 0; i < sendData.length; i++) {
								                byte s = sendData[i];
								                
								                data[headByte + i] = s;
								            }
											// A false result cancels the dialog, marks the
											// disconnect as expected and drops the link. The toast
											// appears only if activeStop was still false.
											boolean flag = sendData(device.getMac(), data);
											if(flag){
												//发送配置
												setConfigDialog.incrementProgress(10);
											}else{
												if(!activeStop){
													Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
												}
												setConfigDialog.cancel();
												activeStop = true;
												BleManager.disconnect(device.getMac());
											}
										}else{
											//连接蓝牙
											connectDialog = new ProgressDialog(StartLoggerActivity3New.this);
											connectDialog.setMessage(getString(R.string.pd_logger_message));
											connectDialog.setCanceledOnTouchOutside(false);
											connectDialog.show();
											BleManager.connect(device.getMac());
										}
									}else{
										// Last device in the list: a toast confirms the sync, and
										// the screen returns to LoggerMainActivity, clearing the
										// activities above it.
										Toast.makeText(mContext, R.string.toast_logger_config_sync_ok, Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(mContext, LoggerMainActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}
								}else{
									// Single mode ends here after one registration, in the same
									// way as the last device of a multi run.
									Toast.makeText(mContext, R.string.toast_logger_config_sync_ok, Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(mContext, LoggerMainActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							}
						}
					});
				}
			}
			
		});
		
	}
	
	/**
	 * Binds the views and wires the confirm button, which builds loggerConfigDto and starts the
	 * transfer. It ends by starting a BLE scan, so that deviceStatus follows the logger's
	 * advertisements.
	 */
	private void initView(){
		mNav = (NavigationBar) findViewById(R.id.nav_bar);
		if(source.equals("start")){
			mNav.setTitleString(getString(R.string.nav_logger_title_start_3));
		}else{
			mNav.setTitleString(getString(R.string.logger_data_config));
		}
		mNav.setBtnText(getString(R.string.label_confirm));
		mNav.setRightTextClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 记录中或延迟记录中不允许配置
				if(deviceStatus == 7 || deviceStatus == 8){
					Toast.makeText(StartLoggerActivity3New.this, R.string.toast_set_config_forbid, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// A new DTO is built on every confirm, so no value from an earlier attempt carries
				// over.
				loggerConfigDto = new LoggerConfigDto();
				
				String name = tv_logger_config_name.getText().toString();
				loggerConfigDto.setDeviceName(name);
				
				String interval = tv_logger_config_interval.getText().toString();
				// Each displayed text is turned back into a number by its matching Config*Util;
				// the texts are the ones initData put into the views.
				int intInterval = ConfigIntervalUtil.getIntInterval(StartLoggerActivity3New.this, interval);
				loggerConfigDto.setLogInterval(intInterval);
				
				String timeZone = tv_logger_config_timeZone.getText().toString();
				int intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZone);
				// The time zone text gives a whole part and a minutes part. Only the whole part
				// goes into the DTO; both are used for the timed-start check. Zone 5 with end 30
				// is passed as 5 + 30/60 = 5.5.
				int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone);
				loggerConfigDto.setTimeZone(intTimezone);
				
				String unit = tv_logger_config_unit.getText().toString();
				int intUnit = ConfigUnitUtil.getIntUnit(unit);
				loggerConfigDto.setUnit(intUnit);
				
				String startType = tv_logger_config_startType.getText().toString();
				
				String startDelay = tv_logger_config_startDelay.getText().toString();
				
				// The start type depends on which string the text equals. dialog_logger_item_1
				// gives type 0 with no delay, and dialog_logger_item_2 gives timed start type 2.
				// Anything else gives type 1, with the delay parsed from the start-delay text.
				if(getString(R.string.dialog_logger_item_1).equals(startType)){
					loggerConfigDto.setStartType(0);
					loggerConfigDto.setStartDelay(0);
				}else if(getString(R.string.dialog_logger_item_2).equals(startType)){
					try {
						// For a timed start, the start-delay view holds a date in yyyy-MM-dd HH:mm
						// form. A start before the current time in the chosen zone shows an error
						// and stops the confirm. A ParseException is only printed, and the confirm
						// goes on without setting the start fields.
						long startTimeLong = DateUtils.stringToLong(startDelay, "yyyy-MM-dd HH:mm");
						long currentTimeLong = DateUtils.getCurrentTimeGMTLong(intTimezone + intTimezoneEnd/60f) / 1000;
						if(startTimeLong < currentTimeLong){
							Toast.makeText(StartLoggerActivity3New.this, R.string.logger_config_custom_error, Toast.LENGTH_SHORT).show();
							return;
						}
						loggerConfigDto.setStartType(2);
						loggerConfigDto.setTimedStart(startDelay);
						loggerConfigDto.setStartDelay(0);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					loggerConfigDto.setStartType(1);
					int intStartDelay = ConfigStartDelayUtil.getIntStartDelay(StartLoggerActivity3New.this, startDelay);
					loggerConfigDto.setStartDelay(intStartDelay);
				}
				
				// The switches are read as shown. The flags go into bit 6 of write 32 and bit 7 of
				// write 29.
				if(switch_logger_config_mulsw.isChecked()){
					loggerConfigDto.setLogMulSw(1);
				}else{
					loggerConfigDto.setLogMulSw(0);
				}
				
				if(switch_logger_config_cycle.isChecked()){
					loggerConfigDto.setLogCycle(1);
				}else{
					loggerConfigDto.setLogCycle(0);
				}
				
				String password = tv_logger_config_password.getText().toString();
				// A password made only of spaces counts as none: the flag is 0 and the string is
				// empty, which makes step 120 send six zero bytes.
				if(!TextUtils.isEmpty(password) && !TextUtils.isEmpty(password.trim())){
					loggerConfigDto.setPassword(password);
					loggerConfigDto.setPasswordFlag(1);
				}else{
					loggerConfigDto.setPassword("");
					loggerConfigDto.setPasswordFlag(0);
				}
				
				String alarmType = tv_logger_config_alarmType.getText().toString();
				// alarmType ends up in bit 4 and above of the second byte of write 32, with unit
				// in bit 3.
				int intAlarmType = ConfigAlarmTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, alarmType);
				loggerConfigDto.setAlarmType(intAlarmType);
				
				// For each limit, a checked box takes the value, delay and type from the views,
				// converting the value with the chosen unit. An unchecked box stores a default
				// limit with delay 0 and type 0. The default is 300 for type "0x3308" on the old
				// protocol and 400 otherwise, positive for upper limits.
				if(cb_temp_h3.isChecked()){
					String temp_h3 = tv_temp_h3.getText().toString();
					double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h3, unit);
					loggerConfigDto.setTemUpLimit3(doubleAlarmLimit);
					
					String delay_h3 = tv_temp_delay_h3.getText().toString();
					int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay_h3);
					loggerConfigDto.setTemUpAlarmDelay3(intAlarmDelay);
					
					String type_h3 = tv_temp_type_h3.getText().toString();
					int intAlarmType3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type_h3);
					loggerConfigDto.setTemUpAlarmType3(intAlarmType3);
				}else{
					if(!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") 
							&& !device.isNewProtocol()){
						loggerConfigDto.setTemUpLimit3(300.0);
					}else{
						loggerConfigDto.setTemUpLimit3(400.0);
					}
					loggerConfigDto.setTemUpAlarmDelay3(0);
					loggerConfigDto.setTemUpAlarmType3(0);
				}
				
				if(cb_temp_h2.isChecked()){
					String temp_h2 = tv_temp_h2.getText().toString();
					double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h2, unit);
					loggerConfigDto.setTemUpLimit2(doubleAlarmLimit);
					
					String delay_h2 = tv_temp_delay_h2.getText().toString();
					int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay_h2);
					loggerConfigDto.setTemUpAlarmDelay2(intAlarmDelay);
					
					String type_h2 = tv_temp_type_h2.getText().toString();
					int intAlarmType2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type_h2);
					loggerConfigDto.setTemUpAlarmType2(intAlarmType2);
				}else{
					if(!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") 
							&& !device.isNewProtocol()){
						loggerConfigDto.setTemUpLimit2(300.0);
					}else{
						loggerConfigDto.setTemUpLimit2(400.0);
					}
					loggerConfigDto.setTemUpAlarmDelay2(0);
					loggerConfigDto.setTemUpAlarmType2(0);
				}
				
				if(cb_temp_h1.isChecked()){
					String temp_h1 = tv_temp_h1.getText().toString();
					double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h1, unit);
					loggerConfigDto.setTemUpLimit1(doubleAlarmLimit);
					
					String delay_h1 = tv_temp_delay_h1.getText().toString();
					int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay_h1);
					loggerConfigDto.setTemUpAlarmDelay1(intAlarmDelay);
					
					String type_h1 = tv_temp_type_h1.getText().toString();
					int intAlarmType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type_h1);
					loggerConfigDto.setTemUpAlarmType1(intAlarmType1);
				}else{
					if(!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") 
							&& !device.isNewProtocol()){
						loggerConfigDto.setTemUpLimit1(300.0);
					}else{
						loggerConfigDto.setTemUpLimit1(400.0);
					}
					loggerConfigDto.setTemUpAlarmDelay1(0);
					loggerConfigDto.setTemUpAlarmType1(0);
				}
				
				if(cb_temp_l1.isChecked()){
					String temp_l1 = tv_temp_l1.getText().toString();
					double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_l1, unit);
					loggerConfigDto.setTemLowLimit1(doubleAlarmLimit);
					
					String delay_l1 = tv_temp_delay_l1.getText().toString();
					int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay_l1);
					loggerConfigDto.setTemLowAlarmDelay1(intAlarmDelay);
					
					String type_l1 = tv_temp_type_l1.getText().toString();
					int intAlarmType4 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type_l1);
					loggerConfigDto.setTemLowAlarmType1(intAlarmType4);
				}else{
					// Lower limits use the same rule with negative defaults: -300 for old-protocol
					// type "0x3308" and -400 otherwise.
					if(!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") 
							&& !device.isNewProtocol()){
						loggerConfigDto.setTemLowLimit1(-300.0);
					}else{
						loggerConfigDto.setTemLowLimit1(-400.0);
					}
					loggerConfigDto.setTemLowAlarmDelay1(0);
					loggerConfigDto.setTemLowAlarmType1(0);
				}
				
				if(cb_temp_l2.isChecked()){
					String temp_l2 = tv_temp_l2.getText().toString();
					double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_l2, unit);
					loggerConfigDto.setTemLowLimit2(doubleAlarmLimit);
					
					String delay_l2 = tv_temp_delay_l2.getText().toString();
					int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay_l2);
					loggerConfigDto.setTemLowAlarmDelay2(intAlarmDelay);
					
					String type_l2 = tv_temp_type_l2.getText().toString();
					int intAlarmType5 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type_l2);
					loggerConfigDto.setTemLowAlarmType2(intAlarmType5);
				}else{
					if(!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") 
							&& !device.isNewProtocol()){
						loggerConfigDto.setTemLowLimit2(-300.0);
					}else{
						loggerConfigDto.setTemLowLimit2(-400.0);
					}
					loggerConfigDto.setTemLowAlarmDelay2(0);
					loggerConfigDto.setTemLowAlarmType2(0);
				}
				
				// Humidity limits are always converted with the unit "%RH", whatever temperature
				// unit is shown.
				if(cb_hum_h1.isChecked()){
					String hum_h1 = tv_hum_h1.getText().toString();
					double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(hum_h1, "%RH");
					loggerConfigDto.setHumUpLimit1(doubleAlarmLimit);
					
					String delay_hum_h1 = tv_hum_delay_h1.getText().toString();
					int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay_hum_h1);
					loggerConfigDto.setHumUpAlarmDelay1(intAlarmDelay);
					
					String type_hum_h1 = tv_hum_type_h1.getText().toString();
					int intAlarmType6 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type_hum_h1);
					loggerConfigDto.setHumUpAlarmType1(intAlarmType6);
				}else{
					if(!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") 
							&& !device.isNewProtocol()){
						loggerConfigDto.setHumUpLimit1(300.0);
					}else{
						loggerConfigDto.setHumUpLimit1(400.0);
					}
					loggerConfigDto.setHumUpAlarmDelay1(0);
					loggerConfigDto.setHumUpAlarmType1(0);
				}
				
				if(cb_hum_l1.isChecked()){
					String hum_l1 = tv_hum_l1.getText().toString();
					double doubleAlarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(hum_l1, "%RH");
					loggerConfigDto.setHumLowLimit1(doubleAlarmLimit);
					
					String delay_hum_l1 = tv_hum_delay_l1.getText().toString();
					int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, delay_hum_l1);
					loggerConfigDto.setHumLowAlarmDelay1(intAlarmDelay);
					
					String type_hum_l1 = tv_hum_type_l1.getText().toString();
					int intAlarmType7 = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, type_hum_l1);
					loggerConfigDto.setHumLowAlarmType1(intAlarmType7);
				}else{
					if(!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") 
							&& !device.isNewProtocol()){
						loggerConfigDto.setHumLowLimit1(-300.0);
					}else{
						loggerConfigDto.setHumLowLimit1(-400.0);
					}
					loggerConfigDto.setHumLowAlarmDelay1(0);
					loggerConfigDto.setHumLowAlarmType1(0);
				}
				
				// activeStop is cleared so that a failure in this transfer shows its toast and an
				// unexpected disconnect is retried.
				activeStop = false;
				// Multi mode always starts again at the first device of the list, whatever device
				// was current before.
				if(multi){
					selectIndex = 0;
					device = new LoggerDevice();
					device = selectList.get(selectIndex);
					
					//查询当前连接的蓝牙
					List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
					List<String> linkedAddresses = BleManager.getConnectedAddresses();
					boolean connect = linkedAddresses != null && linkedAddresses.contains(device.getMac()) ? true : false;
					if(connect){
						if(setConfigDialog != null && setConfigDialog.isShowing()){
							setConfigDialog.dismiss();
						}
						setConfigDialog = new MaterialDialog.Builder(StartLoggerActivity3New.this)
						.title(R.string.dialog_logger_title_config)
						.content(R.string.dialog_logger_content_config)
						.progress(false, configMax, true)
						.cancelable(false)
						.negativeText(R.string.cancle)
						.onNegative(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								dialog.cancel();
								if(connectDialog != null){
									connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
									connectDialog.show();
								}
								BleManager.disconnect(device.getMac());
								activeStop = true;
							}
						}).show();
						
						// Same index-29 frame as in addLogger: bit 7 carries the cycle flag, and
						// the other seven bits come from resetData29.
						byte data2909 = ByteUtils.toByte(loggerConfigDto.getLogCycle() * 128);
						
						byte[] sendData = BLEDataParse.generateBleData(29, new byte[]{(byte) ((resetData29 & 0x7F) | data2909)});
						
						byte[] data = new byte[sendData.length + headByte];
			            for(int i = 0; i < headByte; i++){
			            	data[i] = 0x55;
			            }
			           
			            for (int i = 0; i < sendData.length; i++) {
			                byte s = sendData[i];
			                
			                data[headByte + i] = s;
			            }
						boolean flag = sendData(device.getMac(), data);
						if(flag){
							//发送配置
							setConfigDialog.incrementProgress(10);
						}else{
							if(!activeStop){
								Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
							setConfigDialog.cancel();
							activeStop = true;
							BleManager.disconnect(device.getMac());
						}
					}else{
						//连接蓝牙
						connectDialog = new ProgressDialog(StartLoggerActivity3New.this);
						connectDialog.setMessage(getString(R.string.pd_logger_message));
						connectDialog.setCanceledOnTouchOutside(false);
						connectDialog.show();
						BleManager.connect(device.getMac());
					}
				}else{
					//查询当前连接的蓝牙
					List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
					List<String> linkedAddresses = BleManager.getConnectedAddresses();
					boolean connect = linkedAddresses != null && linkedAddresses.contains(device.getMac()) ? true : false;
					if(connect){
						if(setConfigDialog != null && setConfigDialog.isShowing()){
							setConfigDialog.dismiss();
						}
						setConfigDialog = new MaterialDialog.Builder(StartLoggerActivity3New.this)
						.title(R.string.dialog_logger_title_config)
						.content(R.string.dialog_logger_content_config)
						.progress(false, configMax, true)
						.cancelable(false)
						.negativeText(R.string.cancle)
						.onNegative(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								dialog.cancel();
								if(connectDialog != null){
									connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
									connectDialog.show();
								}
								BleManager.disconnect(device.getMac());
								activeStop = true;
							}
						}).show();
						
						byte data2909 = ByteUtils.toByte(loggerConfigDto.getLogCycle() * 128);
						byte[] sendData = BLEDataParse.generateBleData(29, new byte[]{(byte) ((resetData29 & 0x7F) | data2909)});
						
						byte[] data = new byte[sendData.length + headByte];
			            for(int i = 0; i < headByte; i++){
			            	data[i] = 0x55;
			            }
			           
			            for (int i = 0; i < sendData.length; i++) {
			                byte s = sendData[i];
			                
			                data[headByte + i] = s;
			            }
						boolean flag = sendData(device.getMac(), data);
						if(flag){
							//发送配置
							setConfigDialog.incrementProgress(10);
						}else{
							if(!activeStop){
								Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
							setConfigDialog.cancel();
							activeStop = true;
							BleManager.disconnect(device.getMac());
						}
					}else{
						//连接蓝牙
						connectDialog = new ProgressDialog(StartLoggerActivity3New.this);
						connectDialog.setMessage(getString(R.string.pd_logger_message));
						connectDialog.setCanceledOnTouchOutside(false);
						connectDialog.show();
						BleManager.connect(device.getMac());
					}
				}
			}
		});
		
		ll_logger_config_name = (LinearLayout) findViewById(R.id.ll_logger_config_name);
		tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
		tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
		tv_logger_config_duration = (TextView) findViewById(R.id.tv_logger_config_duration);
		tv_logger_config_timeZone = (TextView) findViewById(R.id.tv_logger_config_timeZone);
		tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
		tv_logger_config_password = (TextView) findViewById(R.id.tv_logger_config_password);
		tv_logger_config_startType = (TextView) findViewById(R.id.tv_logger_config_startType);
		
		ll_logger_config_startDelay = (LinearLayout) findViewById(R.id.ll_logger_config_startDelay);
		tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
		
		switch_logger_config_cycle = (Switch) findViewById(R.id.switch_logger_config_cycle);
		// These switches and checkboxes only show values; setClickable(false) keeps taps from
		// changing them.
		switch_logger_config_cycle.setClickable(false);
		switch_logger_config_mulsw = (Switch) findViewById(R.id.switch_logger_config_mulsw);
		switch_logger_config_mulsw.setClickable(false);
		
		ll_logger_config_alarmType = (LinearLayout) findViewById(R.id.ll_logger_config_alarmType);
		tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
		ll_logger_config_alarm = (LinearLayout) findViewById(R.id.ll_logger_config_alarm);

		ll_logger_config_temp_h3 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h3);
		cb_temp_h3 = (CheckBox) findViewById(R.id.cb_temp_h3);
		cb_temp_h3.setClickable(false);
		tv_temp_h3 = (TextView) findViewById(R.id.tv_temp_h3);
		tv_temp_delay_h3 = (TextView) findViewById(R.id.tv_temp_delay_h3);
		tv_temp_type_h3 = (TextView) findViewById(R.id.tv_temp_type_h3);
		
		ll_logger_config_temp_h2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h2);
		cb_temp_h2 = (CheckBox) findViewById(R.id.cb_temp_h2);
		cb_temp_h2.setClickable(false);
		tv_temp_h2 = (TextView) findViewById(R.id.tv_temp_h2);
		tv_temp_delay_h2 = (TextView) findViewById(R.id.tv_temp_delay_h2);
		tv_temp_type_h2 = (TextView) findViewById(R.id.tv_temp_type_h2);
		
		ll_logger_config_temp_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h1);
		cb_temp_h1 = (CheckBox) findViewById(R.id.cb_temp_h1);
		cb_temp_h1.setClickable(false);
		tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
		tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
		tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);
		
		ll_logger_config_temp_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l1);
		cb_temp_l1 = (CheckBox) findViewById(R.id.cb_temp_l1);
		cb_temp_l1.setClickable(false);
		tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
		tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
		tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);
		
		ll_logger_config_temp_l2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l2);
		cb_temp_l2 = (CheckBox) findViewById(R.id.cb_temp_l2);
		cb_temp_l2.setClickable(false);
		tv_temp_l2 = (TextView) findViewById(R.id.tv_temp_l2);
		tv_temp_delay_l2 = (TextView) findViewById(R.id.tv_temp_delay_l2);
		tv_temp_type_l2 = (TextView) findViewById(R.id.tv_temp_type_l2);
		
		v_hum_divider = (View) findViewById(R.id.v_hum_divider);
		
		ll_logger_config_hum_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_hum_h1);
		cb_hum_h1 = (CheckBox) findViewById(R.id.cb_hum_h1);
		cb_hum_h1.setClickable(false);
		tv_hum_h1 = (TextView) findViewById(R.id.tv_hum_h1);
		tv_hum_delay_h1 = (TextView) findViewById(R.id.tv_hum_delay_h1);
		tv_hum_type_h1 = (TextView) findViewById(R.id.tv_hum_type_h1);
		
		ll_logger_config_hum_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_hum_l1);
		cb_hum_l1 = (CheckBox) findViewById(R.id.cb_hum_l1);
		cb_hum_l1.setClickable(false);
		tv_hum_l1 = (TextView) findViewById(R.id.tv_hum_l1);
		tv_hum_delay_l1 = (TextView) findViewById(R.id.tv_hum_delay_l1);
		tv_hum_type_l1 = (TextView) findViewById(R.id.tv_hum_type_l1);
		
		// Scanning runs for the life of the screen: each scan stop queues MESSAGE_RESCAN, which
		// starts a new scan, so onLeScan keeps deviceStatus up to date.
		BleManager.startScan();
	}
	
	/**
	 * Fills the views from loggerConfig and chooses which alarm rows show. "No alarm" hides the
	 * whole alarm block. "Multiple alarm" shows all five temperature rows, and the humidity rows
	 * only for humidity device types. Any other alarm type shows only the h1 and l1 temperature
	 * rows. The confirm handler reads every row's view whether shown or hidden.
	 */
	private void initData(){
		// The name row appears only for new modules, which are also the only ones that get the
		// name write at index 316.
		if(!device.isNewModule()){
			ll_logger_config_name.setVisibility(View.GONE);
		}else{
			ll_logger_config_name.setVisibility(View.VISIBLE);
		}
		tv_logger_config_name.setText(loggerConfig.getDeviceName());
		tv_logger_config_interval.setText(loggerConfig.getLogInterval());
		tv_logger_config_duration.setText(loggerConfig.getDuration());
		tv_logger_config_timeZone.setText(loggerConfig.getTimeZone());
		tv_logger_config_unit.setText(loggerConfig.getUnit());
		tv_logger_config_password.setText(loggerConfig.getPassword());
		tv_logger_config_startType.setText(loggerConfig.getStartType());
		tv_logger_config_startDelay.setText(loggerConfig.getStartDelay());
		switch_logger_config_cycle.setChecked(loggerConfig.isLogCycle());
		switch_logger_config_mulsw.setChecked(loggerConfig.isLogMulSw());
		
		String alarmType = loggerConfig.getAlarmType();
		tv_logger_config_alarmType.setText(alarmType);
		// alarmType must be non-null, because equals is called on it.
		if(alarmType.equals(getString(R.string.logger_no_alarm))){
			ll_logger_config_alarm.setVisibility(View.GONE);
			
		}else if(alarmType.equals(getString(R.string.logger_multiple_alarm))){
			ll_logger_config_alarm.setVisibility(View.VISIBLE);
			ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
			ll_logger_config_temp_h2.setVisibility(View.VISIBLE);
			ll_logger_config_temp_l2.setVisibility(View.VISIBLE);
			
			cb_temp_h3.setChecked(loggerConfig.isCheckTemUpLimit3());
			tv_temp_h3.setText(loggerConfig.getTemUpLimit3());
			tv_temp_delay_h3.setText(loggerConfig.getTemUpLimit3Delay());
			tv_temp_type_h3.setText(loggerConfig.getTemUpLimit3Type());
			
			cb_temp_h2.setChecked(loggerConfig.isCheckTemUpLimit2());
			tv_temp_h2.setText(loggerConfig.getTemUpLimit2());
			tv_temp_delay_h2.setText(loggerConfig.getTemUpLimit2Delay());
			tv_temp_type_h2.setText(loggerConfig.getTemUpLimit2Type());
			
			cb_temp_h1.setChecked(loggerConfig.isCheckTemUpLimit1());
			tv_temp_h1.setText(loggerConfig.getTemUpLimit1());
			tv_temp_delay_h1.setText(loggerConfig.getTemUpLimit1Delay());
			tv_temp_type_h1.setText(loggerConfig.getTemUpLimit1Type());
			
			cb_temp_l1.setChecked(loggerConfig.isCheckTemLowLimit1());
			tv_temp_l1.setText(loggerConfig.getTemLowLimit1());
			tv_temp_delay_l1.setText(loggerConfig.getTemLowLimit1Delay());
			tv_temp_type_l1.setText(loggerConfig.getTemLowLimit1Type());
			
			cb_temp_l2.setChecked(loggerConfig.isCheckTemLowLimit2());
			tv_temp_l2.setText(loggerConfig.getTemLowLimit2());
			tv_temp_delay_l2.setText(loggerConfig.getTemLowLimit2Delay());
			tv_temp_type_l2.setText(loggerConfig.getTemLowLimit2Type());
			
			//湿度设备才显示湿度报警
			if(!(TextUtils.isEmpty(device.getType()) || !LoggerTypeUtil.humidityDevice(device.getType()))){
				v_hum_divider.setVisibility(View.VISIBLE);
				ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
				ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
			}else{
				v_hum_divider.setVisibility(View.GONE);
				ll_logger_config_hum_h1.setVisibility(View.GONE);
				ll_logger_config_hum_l1.setVisibility(View.GONE);
			}
			
			cb_hum_h1.setChecked(loggerConfig.isCheckHumUpLimit1());
			tv_hum_h1.setText(loggerConfig.getHumUpLimit1());
			tv_hum_delay_h1.setText(loggerConfig.getHumUpLimit1Delay());
			tv_hum_type_h1.setText(loggerConfig.getHumUpLimit1Type());
			
			cb_hum_l1.setChecked(loggerConfig.isCheckHumLowLimit1());
			tv_hum_l1.setText(loggerConfig.getHumLowLimit1());
			tv_hum_delay_l1.setText(loggerConfig.getHumLowLimit1Delay());
			tv_hum_type_l1.setText(loggerConfig.getHumLowLimit1Type());	
		}else{
			ll_logger_config_alarm.setVisibility(View.VISIBLE);
			ll_logger_config_temp_h3.setVisibility(View.GONE);
			ll_logger_config_temp_h2.setVisibility(View.GONE);
			ll_logger_config_temp_l2.setVisibility(View.GONE);
			
			v_hum_divider.setVisibility(View.GONE);
			ll_logger_config_hum_h1.setVisibility(View.GONE);
			ll_logger_config_hum_l1.setVisibility(View.GONE);
			
			cb_temp_h1.setChecked(loggerConfig.isCheckTemUpLimit1());
			tv_temp_h1.setText(loggerConfig.getTemUpLimit1());
			tv_temp_delay_h1.setText(loggerConfig.getTemUpLimit1Delay());
			tv_temp_type_h1.setText(loggerConfig.getTemUpLimit1Type());
			
			cb_temp_l1.setChecked(loggerConfig.isCheckTemLowLimit1());
			tv_temp_l1.setText(loggerConfig.getTemLowLimit1());
			tv_temp_delay_l1.setText(loggerConfig.getTemLowLimit1Delay());
			tv_temp_type_l1.setText(loggerConfig.getTemLowLimit1Type());
			
			cb_hum_h1.setChecked(loggerConfig.isCheckHumUpLimit1());
			tv_hum_h1.setText(loggerConfig.getHumUpLimit1());
			tv_hum_delay_h1.setText(loggerConfig.getHumUpLimit1Delay());
			tv_hum_type_h1.setText(loggerConfig.getHumUpLimit1Type());
			
			cb_hum_l1.setChecked(loggerConfig.isCheckHumLowLimit1());
			tv_hum_l1.setText(loggerConfig.getHumLowLimit1());
			tv_hum_delay_l1.setText(loggerConfig.getHumLowLimit1Delay());
			tv_hum_type_l1.setText(loggerConfig.getHumLowLimit1Type());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logger_start3_new);
		
		Intent intent = getIntent();
		loggerConfig = (LoggerConfig) intent.getSerializableExtra("config");
		source = intent.getStringExtra("source");
		multi = intent.getBooleanExtra("multi", false);
		
		if(multi){
			selectList = (List<LoggerDevice>) intent.getSerializableExtra("deviceList");
			device = selectList.get(0);
		}else{
			device = (LoggerDevice) intent.getSerializableExtra("device");
			
			if(device.isNewModule()){
				configMax = 130;
			}
		}
		
		initView();
		initData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(connectDialog != null && connectDialog.isShowing()){
			connectDialog.dismiss();
		}
		if(setConfigDialog != null && setConfigDialog.isShowing()){
			setConfigDialog.dismiss();
		}
		if(BleManager.service != null){
			BleManager.service.disconnectAll();
		}
	}
	
	@Override
	public void onBackPressed() {
        if(connectDialog != null && connectDialog.isShowing()){
        	connectDialog.dismiss();
            if(BleManager.service != null){
            	BleManager.service.disconnectAll();
            	activeStop = true;
            	reConnect = 0;
        	}
        }else{
           finish();
        }
	}

	@Override
	public void retrieveConnectedDevices() {
	}

	@Override
	public void onLeScanStarted() {
	}

	@Override
	public void onLeScanStoped() {
		// Restarts scanning 400 ms after each stop, through MESSAGE_RESCAN on mHandler.
		mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		String mac = device.getAddress();
		if (this.device != null && this.device.getMac().equals(mac))  {
			try{
				LoggerDevice logger = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
				deviceStatus = logger.getWorkStatus();
			}catch (Exception e) {
				e.toString();
			}
		}
	}

	@Override
	public void onCharacteristicChanged(String mac, byte[] receiveData) {
		String buildInfo = "onCharacteristicChanged called ,address:" + mac
	            + ",receiveData:" + ByteUtils.toHexString(receiveData);
	    
	    if(ActivityUtil.isForeground(this)){
	    	Message message = new Message();
			if (receiveData[4] == 3) {
				message.what = RECEIVE_READ_CONFIG_DATA;
	            message.obj = mac;
	            Bundle data = new Bundle();
	            data.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
	            message.setData(data);
				mHandler.sendMessage(message);
			}else if (receiveData[4] == 4) {
				// 收到响应
				message.what = RECEIVE_SET_CONFIG_DATA;
	            message.obj = mac;
	            Bundle data = new Bundle();
	            data.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
	            message.setData(data);
				mHandler.sendMessage(message);
			}else if (receiveData[4] == ByteUtils.toByte(192) &&
					receiveData[5] == 2) {
				message.what = RECEIVE_RESET_CONFIG;
	            message.obj = mac;
	            Bundle data = new Bundle();
	            data.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
	            message.setData(data);
				mHandler.sendMessage(message);
			}
	    }
	}

	@Override
	public void onConnectionStateChange(BluetoothDevice device, int newState) {
		if(ActivityUtil.isForeground(this)){
			if (newState == BluetoothGatt.STATE_DISCONNECTED) {
				Message message = new Message();
				message.what = DEVICE_DISCONNECTED;
				message.obj = device;
				mHandler.sendMessageDelayed(message, 1000);
			} else if (newState == BluetoothGatt.STATE_CONNECTED) {
				Message message = new Message();
				message.what = DEVICE_CONNECTED;
				message.obj = device;
				mHandler.sendMessageDelayed(message, 1000);
			}
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothDevice device, int status) {
		if(ActivityUtil.isForeground(this)){
			if(BleUuids.SERVICE.getUuid() != null){
				if(BleUuids.NOTIFY_CHARACTERISTIC.getUuid() != null){
					BleManager.enableNotification(device.getAddress(), BleUuids.SERVICE.getUuid().toString(), BleUuids.NOTIFY_CHARACTERISTIC.getUuid().toString());
					String buildInfo = "connected and start notify device:" + device.getAddress();
					Message message = new Message();
					message.what = DEVICE_SERVICES_DISCOVERED;
					message.obj = device;
					mHandler.sendMessageDelayed(message, 400);
				}
			}
		}
	}

	@Override
	public void handleCallBack(Message msg) {
		switch (msg.what) {
		case RECEIVE_READ_CONFIG_DATA: {
			if (msg.obj == null) {
	            return;
	        }
			String address = (String) msg.obj;
			Bundle dataBundle = msg.getData();
	        if (dataBundle == null) {
	            return;
	        }
	        byte[] receiveData = dataBundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
	        // 配置数据从第11个字节开始，共30个字节
	        if(receiveData == null || receiveData.length < 11 + 30){
	        	return;
	        }
	        
	        String buildInfo = "generated data -> " + ByteUtils.toHexString(receiveData);
			
			// Only offsets 0, 3, 4 and 6 to 9 are kept for the later writes.
			byte[] data = new byte[30];
			for(int i = 0; i < data.length; i++){
				data[i] = receiveData[i + 11];
			}
			
			resetData29 = data[0];
			resetData32 = data[3];
			resetData33 = data[4];
			resetData35 = data[6];
			resetData36 = data[7];
			resetData37 = data[8];
			resetData38 = data[9];
			
			byte data2909 = ByteUtils.toByte(loggerConfigDto.getLogCycle() * 128);
			// Starts the write chain with index 29: the byte just read back with bit 7 set to the
			// cycle switch (read back by NearbyFragment from the same bit). Each
			// acknowledgement (byte 4 == 4) lands in RECEIVE_SET_CONFIG_DATA and sends the next
			// index.
			byte[] sendData = BLEDataParse.generateBleData(29, new byte[]{(byte) ((resetData29 & 0x7F) | data2909)});
			
			// Like the read request, this first write gets the six 0x55 lead bytes.
			byte[] sendData29 = new byte[sendData.length + headByte];
            for(int i = 0; i < headByte; i++){
            	sendData29[i] = 0x55;
            }
           
            for (int i = 0; i < sendData.length; i++) {
                byte s = sendData[i];
                
                sendData29[headByte + i] = s;
            }
			boolean flag = sendData(address, sendData29);
			if(flag){
				//发送配置
				this.setConfigDialog.incrementProgress(10);
			}else{
				if(!activeStop){
					Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
				}
				this.setConfigDialog.cancel();
				activeStop = true;
				BleManager.disconnect(address);
			}
			break;
		}
		case RECEIVE_SET_CONFIG_DATA: {
			if (msg.obj == null) {
	            return;
	        }
			String address = (String) msg.obj;
			Bundle dataBundle = msg.getData();
	        if (dataBundle == null) {
	            return;
	        }
	        byte[] receiveData = dataBundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
			
			String buildInfo = "generated data -> " + ByteUtils.toHexString(receiveData);
			
			// getConfigStatusFromBytes gives the acknowledged index. A null result ends the step
			// without sending, so the chain stops there.
			SetConfigResponse resp = BLEDataParse.getConfigStatusFromBytes(receiveData, address);
			if(resp != null){
				// 启动类型设置完成后发送启动延迟
				boolean sendStartDelay = false;
				// The chain runs 29, 32, 40, then 48 only for a timed start, 64, 76, 80, 86, 96,
				// 102, 112, 120, 128, then 316 only for new modules, and finally the reset command
				// 192. Each successful send adds 10 to the dialog. Each failed send cancels the
				// dialog and disconnects with activeStop set.
				switch (resp.getSetIndex()) {
					case 29: {
						byte[] data32 = new byte[7];
						// Start type plus the device's own bits weighted 8, 16 and 32 (characters
						// 4, 3 and 2 of resetData32's binary string), plus the multi-switch flag
						// times 64. Start type 1, multi-switch on, and characters 1, 0 and 1 give
						// 1 + 8 + 0 + 32 + 64 = 105.
						data32[0] = (byte) (loggerConfigDto.getStartType()
								+ ByteUtils.parseInt(ByteUtils.toBinaryString(resetData32).substring(4, 5), 2) * 8
								+ ByteUtils.parseInt(ByteUtils.toBinaryString(resetData32).substring(3, 4), 2) * 16
								+ ByteUtils.parseInt(ByteUtils.toBinaryString(resetData32).substring(2, 3), 2) * 32
								+ loggerConfigDto.getLogMulSw() * 64);
						int unit = loggerConfigDto.getUnit();
						int alarmType = loggerConfigDto.getAlarmType();
						int passwordFlag = loggerConfigDto.getPasswordFlag();
						// Alarm type times 16, unit times 8, two bits kept from resetData33
						// (characters 5 and 6, weighted 4 and 2), and the password flag. Alarm
						// type 1, unit 0, kept bits 0 and 1, and a password give 16 + 0 + 0 + 2 +
						// 1 = 19.
						int bit1 = ByteUtils.parseInt(ByteUtils.toBinaryString(resetData33).substring(6, 7), 2);
						data32[1] = ByteUtils.toByte(alarmType * 16 + unit * 8
								+ ByteUtils.parseInt(ByteUtils.toBinaryString(resetData33).substring(5, 6), 2) * 4 + bit1 * 2
								+ passwordFlag);
						// One flag per limit's alarm type, weighted 1, 2, 4, 8, 16, 64 and 128;
						// weight 32 is never set. Only temperature h1 and humidity l1 set gives 4
						// + 128 = 132 (0x84).
						data32[2] = ByteUtils.toByte(loggerConfigDto.getTemUpAlarmType3()
								+ loggerConfigDto.getTemUpAlarmType2() * 2
								+ loggerConfigDto.getTemUpAlarmType1() * 4
								+ loggerConfigDto.getTemLowAlarmType1() * 8
								+ loggerConfigDto.getTemLowAlarmType2() * 16
								+ loggerConfigDto.getHumUpAlarmType1() * 64
								+ loggerConfigDto.getHumLowAlarmType1() * 128);
						// Slots 3, 5 and 6 copy the read bytes back unchanged. Slot 4 carries the
						// DTO's time zone in place of resetData36.
						data32[3] = resetData35;
						data32[4] = ByteUtils.toByte(loggerConfigDto.getTimeZone());
						data32[5] = resetData37;
						data32[6] = resetData38;
						if(sendData(address, BLEDataParse.generateBleData(32, data32))){
							//发送配置
							this.setConfigDialog.incrementProgress(10);
						}else{
							if(!activeStop){
								Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
							this.setConfigDialog.cancel();
							activeStop = true;
							BleManager.disconnect(address);
						}
						break;
					}
					case 32:
						// Sets the device clock from ConfigDateUtil.setTime, using the time zone
						// text of loggerConfig rather than the DTO's number.
						if(sendData(address, BLEDataParse.generateBleData(40, ConfigDateUtil.setTime(loggerConfig.getTimeZone())))){
							//发送配置
							this.setConfigDialog.incrementProgress(10);
						}else{
							if(!activeStop){
								Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
							this.setConfigDialog.cancel();
							activeStop = true;
							BleManager.disconnect(address);
						}
						break;
					// A timed start (type 2) writes index 48 first and sends the start delay after
					// its acknowledgement. Other types add 10 and send the start delay at once, so
					// both paths reach index 64 with the same progress.
					case 40:
						int startType = loggerConfigDto.getStartType();
						if(startType == 2){
							if(sendData(address, BLEDataParse.generateBleData(48, ConfigDateUtil.setTimedStart(loggerConfigDto.getTimedStart())))){
								//发送配置
								this.setConfigDialog.incrementProgress(10);
							}else{
								if(!activeStop){
									Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
								}
								this.setConfigDialog.cancel();
								activeStop = true;
								BleManager.disconnect(address);
							}
						}else{
							this.setConfigDialog.incrementProgress(10);
							sendStartDelay = true;
						}
						break;
					case 48:
						// The timed start time was acknowledged; the start delay follows through
						// the shared send after the switch.
						sendStartDelay = true;
						break;
					case 64:
						// The start delay was acknowledged; the logging interval goes next as
						// index 76.
						if(sendData(address, BLEDataParse.generateBleData(76, ConfigIntervalUtil.getByteInterval(loggerConfigDto.getLogInterval())))){
							//发送配置
							this.setConfigDialog.incrementProgress(10);
						}else{
							if(!activeStop){
								Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
							this.setConfigDialog.cancel();
							activeStop = true;
							BleManager.disconnect(address);
						}
						break;
					case 76: {
						// Each limit becomes two bytes. The frame holds the three upper
						// temperature limits in the order h3, h2, h1, six bytes in all, and
						// includes the defaults stored for unchecked rows.
						byte[] temUpLimit3 = ConfigAlarmLimitUtil.getByteAlarmLimit(loggerConfigDto.getTemUpLimit3());
						byte[] temUpLimit2 = ConfigAlarmLimitUtil.getByteAlarmLimit(loggerConfigDto.getTemUpLimit2());
						byte[] temUpLimit1 = ConfigAlarmLimitUtil.getByteAlarmLimit(loggerConfigDto.getTemUpLimit1());
						if(sendData(address, BLEDataParse.generateBleData(80, new byte[]{temUpLimit3[0], temUpLimit3[1],
								temUpLimit2[0], temUpLimit2[1], temUpLimit1[0], temUpLimit1[1]}))){
							//发送配置
							this.setConfigDialog.incrementProgress(10);
						}else{
							if(!activeStop){
								Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
							this.setConfigDialog.cancel();
							activeStop = true;
							BleManager.disconnect(address);
						}
						break;
					}
					case 80: {
						// The lower temperature limits l1 then l2, four bytes.
						byte[] temLowLimit1 = ConfigAlarmLimitUtil.getByteAlarmLimit(loggerConfigDto.getTemLowLimit1());
						byte[] temLowLimit2 = ConfigAlarmLimitUtil.getByteAlarmLimit(loggerConfigDto.getTemLowLimit2());
						if(sendData(address, BLEDataParse.generateBleData(86, new byte[]{temLowLimit1[0], temLowLimit1[1],
								temLowLimit2[0], temLowLimit2[1]}))){
							//发送配置
							this.setConfigDialog.incrementProgress(10);
						}else{
							if(!activeStop){
								Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
							this.setConfigDialog.cancel();
							activeStop = true;
							BleManager.disconnect(address);
						}
						break;
					}
					case 86: {
						// The upper temperature delays, in the same h3, h2, h1 order as the
						// limits, two bytes each.
						byte[] temUpDelay3 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getTemUpAlarmDelay3());
						byte[] temUpDelay2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getTemUpAlarmDelay2());
						byte[] temUpDelay1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getTemUpAlarmDelay1());
						if(sendData(address, BLEDataParse.generateBleData(96, new byte[]{temUpDelay3[0], temUpDelay3[1],
								temUpDelay2[0], temUpDelay2[1], temUpDelay1[0], temUpDelay1[1]}))){
							//发送配置
							this.setConfigDialog.incrementProgress(10);
						}else{
							if(!activeStop){
								Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
							this.setConfigDialog.cancel();
							activeStop = true;
							BleManager.disconnect(address);
						}
						break;
					}
					case 96: {
						// The lower temperature delays l1 then l2; the humidity limits follow on
						// the next acknowledgement.
						byte[] temLowDelay1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getTemLowAlarmDelay1());
						byte[] temLowDelay2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getTemLowAlarmDelay2());
						if(sendData(address, BLEDataParse.generateBleData(102, new byte[]{temLowDelay1[0], temLowDelay1[1],
								temLowDelay2[0], temLowDelay2[1]}))){
							//发送配置
							this.setConfigDialog.incrementProgress(10);
						}else{
							if(!activeStop){
								Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
							this.setConfigDialog.cancel();
							activeStop = true;
							BleManager.disconnect(address);
						}
						break;
					}
					case 102: {
						double humUpLimit1 = loggerConfigDto.getHumUpLimit1();
						double humLowLimit1 = loggerConfigDto.getHumLowLimit1();
						// Humidity upper then lower limit. These were converted with "%RH" in the
						// confirm handler, or got the fixed defaults.
						byte[] humUpLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(humUpLimit1);
						byte[] humLowLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(humLowLimit1);
						if(sendData(address, BLEDataParse.generateBleData(112, new byte[]{humUpLimit[0], humUpLimit[1],
								humLowLimit[0], humLowLimit[1]}))){
							//发送配置
							this.setConfigDialog.incrementProgress(10);
						}else{
							if(!activeStop){
								Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
							this.setConfigDialog.cancel();
							activeStop = true;
							BleManager.disconnect(address);
						}
						break;
					}
					case 112: {
						// Humidity upper then lower delay; the password follows at index 128.
						byte[] humUpDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getHumUpAlarmDelay1());
						byte[] humLowDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(loggerConfigDto.getHumLowAlarmDelay1());
						if(sendData(address, BLEDataParse.generateBleData(120, new byte[]{humUpDelay[0], humUpDelay[1],
								humLowDelay[0], humLowDelay[1]}))){
							//发送配置
							this.setConfigDialog.incrementProgress(10);
						}else{
							if(!activeStop){
								Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
							this.setConfigDialog.cancel();
							activeStop = true;
							BleManager.disconnect(address);
						}
						break;
					}
					case 120: {
						// Without a password, six zero bytes go out; with one, the bytes from
						// stringToBytes are sent.
						byte[] emptyPassword = {0, 0, 0, 0, 0, 0};
						if(sendData(address, BLEDataParse.generateBleData(128, loggerConfigDto.getPasswordFlag() == 1
								? ByteUtils.stringToBytes(loggerConfigDto.getPassword()) : emptyPassword))){
							//发送配置
							this.setConfigDialog.incrementProgress(10);
						}else{
							if(!activeStop){
								Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
							this.setConfigDialog.cancel();
							activeStop = true;
							BleManager.disconnect(address);
						}
						break;
					}
					case 128:
						// Old modules end with reset command 192 (payload 0x02), and the dialog
						// text changes to the reset message. New modules first write the name at
						// index 316, using the serial when the name is empty.
						if(!device.isNewModule()){
							//恢复默认配置
							if(sendData(address, BLEDataParse.generateBleData(192, new byte[]{0x02}))){
								this.setConfigDialog.setContent(R.string.dialog_logger_content_reset);
							}else{
								this.setConfigDialog.setContent(R.string.dialog_logger_content_reset_fail);
								this.setConfigDialog.cancel();
							}
						}else{
							String name = loggerConfigDto.getDeviceName();
							
							if(TextUtils.isEmpty(name)){
								name = device.getSerial();
							}
							// getBytes uses the platform default charset, UTF-8 on Android, so a
							// non-ASCII name takes more than one byte per character.
							if(sendData(address, BLEDataParse.generateBleData(316, name.getBytes()))){
								//发送配置
								this.setConfigDialog.incrementProgress(10);
							}else{
								if(!activeStop){
									Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
								}
								this.setConfigDialog.cancel();
								activeStop = true;
								BleManager.disconnect(address);
							}
						}
						break;
					case 316:
						//恢复默认配置
						if(sendData(address, BLEDataParse.generateBleData(192, new byte[]{0x02}))){
							this.setConfigDialog.setContent(R.string.dialog_logger_content_reset);
						}else{
							this.setConfigDialog.setContent(R.string.dialog_logger_content_reset_fail);
							this.setConfigDialog.cancel();
						}
						break;
					default:
						break;
				}
				// Shared by cases 40 and 48: the start delay goes to index 64, whose
				// acknowledgement continues at case 64.
				if(sendStartDelay){
					if(sendData(address, BLEDataParse.generateBleData(64, ConfigStartDelayUtil.getByteStartDelay(loggerConfigDto.getStartDelay())))){
						//发送配置
						this.setConfigDialog.incrementProgress(10);
					}else{
						if(!activeStop){
							Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
						}
						this.setConfigDialog.cancel();
						activeStop = true;
						BleManager.disconnect(address);
					}
				}
			}
			break;
		}
		case RECEIVE_RESET_CONFIG: {
			if (msg.obj == null) {
	            return;
	        }
			String address = (String) msg.obj;
			Bundle dataBundle = msg.getData();
	        if (dataBundle == null) {
	            return;
	        }
	        byte[] receiveData = dataBundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
			String buildInfo = "generated data -> " + ByteUtils.toHexString(receiveData);
			
			SetConfigResponse resetResp = BLEDataParse.getConfigStatusFromBytes(receiveData, address);
			
			if(resetResp != null){
				// Only extended command 0x02 is handled. On success the stop is marked as expected
				// before disconnecting, so DEVICE_DISCONNECTED closes the dialogs instead of
				// reconnecting, and addLogger starts the server sync. A failed result leaves the
				// link up and shows a toast.
				if(resetResp.getExtenedCommand() == 0x02){
					this.setConfigDialog.cancel();
					
					if(resetResp.isResult()){
						activeStop = true;
						BleManager.disconnect(address);
						
						addLogger();
					}else{
						Toast.makeText(StartLoggerActivity3New.this, R.string.dialog_logger_content_reset_fail, Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
		case DEVICE_CONNECTED:
			// Only closes the connect dialog and resets the retry count; the transfer itself
			// starts from DEVICE_SERVICES_DISCOVERED.
			if(connectDialog != null && connectDialog.isShowing()){
				connectDialog.dismiss();
			}
			reConnect = 0;
			break;
		case DEVICE_DISCONNECTED: {
			BluetoothDevice bleDevice = (BluetoothDevice) msg.obj;
			// Expected disconnect: after a one-second pause on the handler's thread, both dialogs
			// close and the retry count resets.
			if(activeStop){
				try {
					Thread.sleep(1000);
					
					if(connectDialog != null && connectDialog.isShowing()){
						connectDialog.dismiss();
					}
					if(setConfigDialog != null && setConfigDialog.isShowing()){
						setConfigDialog.dismiss();
					}
					reConnect = 0;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				// Unexpected disconnect: up to three reconnects. With reConnect at 0, 1 and 2 a
				// new connect is made. The fourth disconnect in a row resets the count, closes the
				// dialog and shows a connection-failure toast.
				if(reConnect < 3){
					BleManager.connect(bleDevice.getAddress());
					
					reConnect++;
					
					if(connectDialog != null){
						connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
					}
				}else{
					reConnect = 0;
					
					if(connectDialog != null && connectDialog.isShowing()){
						connectDialog.dismiss();
					}
					Toast.makeText(StartLoggerActivity3New.this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case DEVICE_SERVICES_DISCOVERED: {
			final BluetoothDevice bleDevice = (BluetoothDevice) msg.obj;
			if(connectDialog != null && connectDialog.isShowing()){
				connectDialog.dismiss();
			}
			// activeStop is set to false before the read goes out. From here on, an unexpected
			// disconnect is retried, and send errors in this transfer show a toast.
			activeStop = false;
			if(setConfigDialog != null && setConfigDialog.isShowing()){
				setConfigDialog.dismiss();
			}
			// A new progress dialog replaces any that is showing. Its cancel button shows the
			// connect dialog with a cancel message, disconnects, and marks the stop as expected.
			setConfigDialog = new MaterialDialog.Builder(StartLoggerActivity3New.this)
			.title(R.string.dialog_logger_title_config)
			.content(R.string.dialog_logger_content_config)
			.progress(false, configMax, true)
			.cancelable(false)
			.negativeText(R.string.label_cancel)
			.onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					dialog.cancel();
					if(connectDialog != null){
						connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
						connectDialog.show();
					}
					BleManager.disconnect(bleDevice.getAddress());
					activeStop = true;
				}
			}).show();
			
			// 读取设备当前配置
			byte[] sendData03 = BLEDataParse.generateBleData(3, new byte[]{0x00, 29});
			// Request code 3 with payload {0x00, 29}, preceded by the six 0x55 lead bytes. Its
			// reply has byte 4 equal to 3 and goes to RECEIVE_READ_CONFIG_DATA.
			byte[] sendData = new byte[sendData03.length + headByte];
            for(int i = 0; i < headByte; i++){
            	sendData[i] = 0x55;
            }
           
            for (int i = 0; i < sendData03.length; i++) {
                byte s = sendData03[i];
                
                sendData[headByte + i] = s;
            }
			boolean flag = sendData(bleDevice.getAddress(), sendData);
			// Only failure is handled here; on success nothing more happens until the read reply
			// arrives.
			if (!flag) {
				if(!activeStop){
					Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
				}
				setConfigDialog.cancel();
				activeStop = true;
				BleManager.disconnect(bleDevice.getAddress());
			}
			break;
		}
		case MESSAGE_RESCAN:
			BleManager.startScan();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes a frame to the write characteristic. New modules get it in one write; others get it
	 * in pieces of at most BLE_SEND_MAX_LEN bytes, stopping at the first failed write. The result
	 * is true only if every write reported success.
	 */
	private boolean sendData(String address, byte[] data){
		String buildInfo = "send data -> " + ByteUtils.toHexString(data);
		boolean result = false;
		
		// The choice depends on the field device, not on the address passed in.
		if(device.isNewModule()){
			result = BleManager.writeCharacteristic(address, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE_CHARACTERISTIC.getUuid().toString(), data);
		}else{
			int index = 0;
			result = true;
			
			// Full 20-byte pieces are sent while more than 20 bytes remain, and the rest goes
			// last. A 26-byte frame goes as 20 + 6 and a 40-byte frame as 20 + 20. A 20-byte frame
			// goes in one write, because the loop does not run.
			while((index + BLE_SEND_MAX_LEN) < data.length){
				byte[] arrayData = Arrays.copyOfRange(data, index, index + BLE_SEND_MAX_LEN);
				
				boolean subResult = BleManager.writeCharacteristic(address, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE_CHARACTERISTIC.getUuid().toString(), arrayData);
				if(!subResult){
					result = false;
					break;
				}
				
				index = index + BLE_SEND_MAX_LEN;
			}
			
			// An empty frame writes nothing and returns true.
			if(result && index < data.length){
				byte[] arrayData = Arrays.copyOfRange(data, index, data.length);
				result = BleManager.writeCharacteristic(address, BleUuids.SERVICE.getUuid().toString(),BleUuids.WRITE_CHARACTERISTIC.getUuid().toString(), arrayData);
			}
		}
		
        return result;
    }
	
}
