/*
 * Downloads every stored record from one BLE temperature/humidity logger, decodes the records,
 * saves them as JSON and then registers the logger with the server before unlocking three fragment
 * tabs. The logger arrives as a serialized LoggerStopData extra: initView fills the header from
 * it, starts scanning for live advertisements and calls readData, which sends the first chunked
 * read request. Each reply arrives through onCharacteristicChanged and is posted to mHandler for
 * handleCallBack, which appends the payload to tempDataArray and requests the next chunk until
 * loggerCount records are held. readDataOK then decodes the records on a worker thread, and
 * PARSE_DATA_OK starts addLogger's login and device registration. Every path through addLogger
 * except a rejected login ends in readDataFinish, which drops the GATT link and enables the tabs
 * and the stop button. The stop command uses the same write and notify path, and the DEVICE_*
 * messages handle reconnection.
 */
package com.torritro.f.ch.bleLogger.data.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.smart.ble.service.SmartBluetoothService;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.base.BLEDataParse;
import com.torritro.f.ch.ui.BaseBluetoothActivity;
import com.torritro.f.ch.bleLogger.config.model.SetConfigResponse;
import com.torritro.f.ch.bleLogger.data.fragment.ConfigFragmentNew;
import com.torritro.f.ch.bleLogger.data.fragment.DataFragmentNew;
import com.torritro.f.ch.bleLogger.data.fragment.GraphFragmentNew;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.bleLogger.utils.LoggerWorkStatusUtil;
import com.torritro.f.ch.bleLogger.utils.ParseScanRecordUtil;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.LoginActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BleConnectionCallback;
import unnamed.BleConnectionHelper;
import unnamed.BleManager;
import unnamed.BleScanCallback;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.ConnectionListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.MessageCallback;
import unnamed.PrefHelper;

/**
 * The connection, notification and services callbacks return early unless the activity is in the
 * foreground. The working callbacks do not act directly: they post Message codes to mHandler, and
 * handleCallBack performs the UI and protocol steps.
 */
public class DataChartActivityNew extends BaseBluetoothActivity implements MessageCallback, BleScanCallback, BleConnectionCallback, ConnectionListener {
	public final String LOG_TAG = getClass().getSimpleName();

	/**
	 * Codes for messages posted to mHandler and dispatched in handleCallBack. MESSAGE_RESCAN
	 * restarts scanning, and MESSAGE_UPDATE_UI carries a LoggerDevice parsed from an
	 * advertisement.
	 */
	private static final int MESSAGE_UPDATE_UI = 100;
	private static final int MESSAGE_RESCAN = 211;

	/**
	 * Codes for connection events and incoming notifications. RECEIVE_READ_DATA carries a data
	 * chunk reply and RECEIVE_STOP_DATA a reply to the stop command. PARSE_DATA_OK is posted once
	 * decoding finishes, or at once when the logger holds no records.
	 */
	private static final int DEVICE_CONNECTED = 101;
	private static final int DEVICE_DISCONNECTED = 102;
	private static final int RECEIVE_STOP_DATA = 103;
	private static final int DEVICE_SERVICES_DISCOVERED = 104;
	private static final int RECEIVE_READ_DATA = 105;
	private static final int PARSE_DATA_OK = 106;

	private NavigationBar mNav;
	private TextView tv_logger_deviceName;
	private TextView tv_logger_serial;
	private TextView tv_logger_synTime;
	private ImageView iv_battery;
	private TextView tv_logger_workStatus;
	private TextView tv_logger_startTime;
	private LinearLayout ll_logger_device_status;
	private TextView tv_logger_now_temp;
	private TextView tv_logger_now_hum;
	private LinearLayout ll_logger_hum;
	private TextView tv_logger_temp_alarm;
	private TextView tv_logger_hum_alarm;
	private TextView tv_logger_alarm_detail;
	private LoggerDetailBarViewNew tabBarView;

	/**
	 * Logger summary taken from the launching Intent. onCreate dereferences it immediately, so the
	 * "loggerStopData" extra must be present.
	 */
	private LoggerStopData loggerStopData;

	/**
	 * Graph, data and config fragments, indexed by tab position 0 to 2 as setSelected uses them.
	 */
	private Fragment[] mFragments = new Fragment[3];

	private ProgressDialog connectDialog;
	private ProgressDialog syncDialog;
	/**
	 * Automatic reconnect attempts since the last successful connection or give-up.
	 * DEVICE_DISCONNECTED caps it at 3.
	 */
	private int reConnect = 0;

	/**
	 * Marks a disconnect this activity asked for, so DEVICE_DISCONNECTED does not reconnect. It is
	 * set in readDataFinish and after a successful stop and is never cleared, so no later
	 * disconnect is retried.
	 */
	private boolean activeStop = false;
	/**
	 * Set once the logger confirms the stop command. After that the stop button only shows a
	 * toast.
	 */
	private boolean deviceStop = false;
	/**
	 * Set when the user confirms stopping. DEVICE_SERVICES_DISCOVERED then sends the stop command
	 * after a fresh connect.
	 */
	private boolean clickStop = false;

	private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
	/**
	 * Raw record bytes gathered from all read replies, in arrival order. Its size divided by
	 * oneDataLength is the number of records received, which decides the next request and when to
	 * decode.
	 */
	private List<Byte> tempDataArray = new ArrayList<>();
	/**
	 * Decoded records. readDataOK rebuilds the list on each run and stores it as JSON under the
	 * "dataDetails" preference.
	 */
	private List<DataDetail> dataDetails = new ArrayList<>();
	private MyThread myThread;

	/**
	 * Records requested so far, shown as the nav bar's progress. It grows when a request is
	 * written, not when its reply arrives.
	 */
	private int readLength = 0;
	/**
	 * Maximum number of records asked for in one read request.
	 */
	private int dataLength = 30;
	/**
	 * Bytes per record in a reply. The record layouts in readDataOK depend on it being exactly 8
	 * or 4.
	 */
	private int oneDataLength = 8;
	private RadioButton rb_tab1;
	private RadioButton rb_tab2;
	private RadioButton rb_tab3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logger_data_new);
		loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
		boolean newModule = loggerStopData.isNewModule();
		boolean newPCB = loggerStopData.isNewPCB();
		// Newer modules and PCBs send 4-byte records, read 60 per request. A full chunk is
		// therefore 240 payload bytes in both formats (30 × 8 = 60 × 4).
		if(newModule || newPCB){
			dataLength = 60;
			oneDataLength = 4;
		}
		// All three fragments are built up front from the same data. Each is added to the
		// container only when setSelected first shows it.
		mFragments[0] = GraphFragmentNew.getInstance(loggerStopData);
		mFragments[1] = DataFragmentNew.getInstance(loggerStopData);
		mFragments[2] = ConfigFragmentNew.getInstance(loggerStopData);
		initView();
	}

	private void initView() {
		mNav = findViewById(R.id.nav_bar);
		mNav.setTitleString(getString(R.string.logger_data_status));
		mNav.setRoundProgress(0);

		rb_tab1 = findViewById(R.id.rb_tab1);
		rb_tab2 = findViewById(R.id.rb_tab2);
		rb_tab3 = findViewById(R.id.rb_tab3);

		tv_logger_deviceName = findViewById(R.id.tv_logger_deviceName);
		iv_battery = findViewById(R.id.iv_battery);
		tv_logger_serial = findViewById(R.id.tv_logger_serial);
		tv_logger_synTime = findViewById(R.id.tv_logger_synTime);

		ll_logger_device_status = findViewById(R.id.ll_logger_device_status);
		tv_logger_workStatus = findViewById(R.id.tv_logger_workStatus);
		tv_logger_startTime = findViewById(R.id.tv_logger_startTime);
		tv_logger_now_temp = findViewById(R.id.tv_logger_now_temp);
		ll_logger_hum = findViewById(R.id.ll_logger_hum);
		tv_logger_now_hum = findViewById(R.id.tv_logger_now_hum);
		tv_logger_temp_alarm = findViewById(R.id.tv_logger_temp_alarm);
		tv_logger_hum_alarm = findViewById(R.id.tv_logger_hum_alarm);
		tv_logger_alarm_detail = findViewById(R.id.tv_logger_alarm_detail);
		// Builds the alarm detail popup fresh on each tap, from the current loggerStopData.
		tv_logger_alarm_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);
				ImageView iv_close = view.findViewById(R.id.iv_close);

				LinearLayout ll_alarm_detail_h3 = view.findViewById(R.id.ll_alarm_detail_h3);
				// Each of the seven alarm levels (H3, H2, H1, L1, L2, humidity H1 and L1) gets a
				// row. A row is shown only when its status is exactly 1, and then it holds the
				// limit in the title, the count and the duration text. Any other status hides the
				// row.
				if (loggerStopData.getTh3Status() == 1) {
					ll_alarm_detail_h3.setVisibility(View.VISIBLE);

					TextView tv_alarm_h3_title = view.findViewById(R.id.tv_alarm_h3_title);
					tv_alarm_h3_title.setText(getString(R.string.logger_status_temp_hotter) + " H3(" + loggerStopData.getHigh3TempLimit() + ")");
					TextView tv_alarm_h3_count = view.findViewById(R.id.tv_alarm_h3_count);
					tv_alarm_h3_count.setText(loggerStopData.getTh3StatusCount() + "");
					TextView tv_alarm_h3_duration = view.findViewById(R.id.tv_alarm_h3_duration);
					tv_alarm_h3_duration.setText(loggerStopData.getTh3StatusDuration());
				} else {
					ll_alarm_detail_h3.setVisibility(View.GONE);
				}

				LinearLayout ll_alarm_detail_h2 = view.findViewById(R.id.ll_alarm_detail_h2);
				if (loggerStopData.getTh2Status() == 1) {
					ll_alarm_detail_h2.setVisibility(View.VISIBLE);

					TextView tv_alarm_h2_title = view.findViewById(R.id.tv_alarm_h2_title);
					tv_alarm_h2_title.setText(getString(R.string.logger_status_temp_hotter) + " H2(" + loggerStopData.getHigh2TempLimit() + ")");
					TextView tv_alarm_h2_count = view.findViewById(R.id.tv_alarm_h2_count);
					tv_alarm_h2_count.setText(loggerStopData.getTh2StatusCount() + "");
					TextView tv_alarm_h2_duration = view.findViewById(R.id.tv_alarm_h2_duration);
					tv_alarm_h2_duration.setText(loggerStopData.getTh2StatusDuration());
				} else {
					ll_alarm_detail_h2.setVisibility(View.GONE);
				}


				LinearLayout ll_alarm_detail_h1 = view.findViewById(R.id.ll_alarm_detail_h1);
				if (loggerStopData.getTh1Status() == 1) {
					ll_alarm_detail_h1.setVisibility(View.VISIBLE);

					TextView tv_alarm_h1_title = view.findViewById(R.id.tv_alarm_h1_title);
					tv_alarm_h1_title.setText(getString(R.string.logger_status_temp_hotter) + " H1(" + loggerStopData.getHigh1TempLimit() + ")");
					TextView tv_alarm_h1_count = view.findViewById(R.id.tv_alarm_h1_count);
					tv_alarm_h1_count.setText(loggerStopData.getTh1StatusCount() + "");
					TextView tv_alarm_h1_duration = view.findViewById(R.id.tv_alarm_h1_duration);
					tv_alarm_h1_duration.setText(loggerStopData.getTh1StatusDuration());
				} else {
					ll_alarm_detail_h1.setVisibility(View.GONE);
				}


				LinearLayout ll_alarm_detail_l1 = view.findViewById(R.id.ll_alarm_detail_l1);
				if (loggerStopData.getTl1Status() == 1) {
					ll_alarm_detail_l1.setVisibility(View.VISIBLE);

					TextView tv_alarm_l1_title = view.findViewById(R.id.tv_alarm_l1_title);
					tv_alarm_l1_title.setText(getString(R.string.logger_status_temp_colder) + " L1(" + loggerStopData.getLow1TempLimit() + ")");
					TextView tv_alarm_l1_count = view.findViewById(R.id.tv_alarm_l1_count);
					tv_alarm_l1_count.setText(loggerStopData.getTl1StatusCount() + "");
					TextView tv_alarm_l1_duration = view.findViewById(R.id.tv_alarm_l1_duration);
					tv_alarm_l1_duration.setText(loggerStopData.getTl1StatusDuration());
				} else {
					ll_alarm_detail_l1.setVisibility(View.GONE);
				}


				LinearLayout ll_alarm_detail_l2 = view.findViewById(R.id.ll_alarm_detail_l2);
				if (loggerStopData.getTl2Status() == 1) {
					ll_alarm_detail_l2.setVisibility(View.VISIBLE);

					TextView tv_alarm_l2_title = view.findViewById(R.id.tv_alarm_l2_title);
					tv_alarm_l2_title.setText(getString(R.string.logger_status_temp_colder) + " L2(" + loggerStopData.getLow2TempLimit() + ")");
					TextView tv_alarm_l2_count = view.findViewById(R.id.tv_alarm_l2_count);
					tv_alarm_l2_count.setText(loggerStopData.getTl2StatusCount() + "");
					TextView tv_alarm_l2_duration = view.findViewById(R.id.tv_alarm_l2_duration);
					tv_alarm_l2_duration.setText(loggerStopData.getTl2StatusDuration());
				} else {
					ll_alarm_detail_l2.setVisibility(View.GONE);
				}

				LinearLayout ll_alarm_detail_hum_h1 = view.findViewById(R.id.ll_alarm_detail_hum_h1);
				if (loggerStopData.getHh1Status() == 1) {
					ll_alarm_detail_hum_h1.setVisibility(View.VISIBLE);

					TextView tv_alarm_hum_h1_title = view.findViewById(R.id.tv_alarm_hum_h1_title);
					tv_alarm_hum_h1_title.setText(getString(R.string.logger_status_hum_wetter) + " H1(" + loggerStopData.getHigh1HumLimit() + ")");
					TextView tv_alarm_hum_h1_count = view.findViewById(R.id.tv_alarm_hum_h1_count);
					tv_alarm_hum_h1_count.setText(loggerStopData.getHh1StatusCount() + "");
					TextView tv_alarm_hum_h1_duration = view.findViewById(R.id.tv_alarm_hum_h1_duration);
					tv_alarm_hum_h1_duration.setText(loggerStopData.getHh1StatusDuration());
				} else {
					ll_alarm_detail_hum_h1.setVisibility(View.GONE);
				}


				LinearLayout ll_alarm_detail_hum_l1 = view.findViewById(R.id.ll_alarm_detail_hum_l1);
				if (loggerStopData.getHl1Status() == 1) {
					ll_alarm_detail_hum_l1.setVisibility(View.VISIBLE);

					TextView tv_alarm_hum_l1_title = view.findViewById(R.id.tv_alarm_hum_l1_title);
					tv_alarm_hum_l1_title.setText(getString(R.string.logger_status_hum_dryer) + " L1(" + loggerStopData.getLow1HumLimit() + ")");
					TextView tv_alarm_hum_l1_count = view.findViewById(R.id.tv_alarm_hum_l1_count);
					tv_alarm_hum_l1_count.setText(loggerStopData.getHl1StatusCount() + "");
					TextView tv_alarm_hum_l1_duration = view.findViewById(R.id.tv_alarm_hum_l1_duration);
					tv_alarm_hum_l1_duration.setText(loggerStopData.getHl1StatusDuration());
				} else {
					ll_alarm_detail_hum_l1.setVisibility(View.GONE);
				}

				// The popup can be dismissed with the back button or with its close icon.
				final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).show();
				dialog.setCancelable(true);
				iv_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});

		tv_logger_deviceName.setText(loggerStopData.getLoggerName());
		// Battery values 2, 3 and 4 each pick one of three icons. Any other value leaves the image
		// set by the layout.
		switch (loggerStopData.getBattery()) {
			case 2:
				iv_battery.setImageResource(R.mipmap.ic_battery_0);
				break;
			case 3:
				iv_battery.setImageResource(R.mipmap.ic_battery_1);
				break;
			case 4:
				iv_battery.setImageResource(R.mipmap.ic_battery_2);
				break;
			default:
				break;
		}
		tv_logger_serial.setText(loggerStopData.getLoggerSerial());

		int workStatus = loggerStopData.getWorkStatus();
		tv_logger_workStatus.setText(LoggerWorkStatusUtil.getDeviceWorkStatus(this, workStatus));
		String startTime = loggerStopData.getStartTime();
		loggerStopData.getTimeZone();

		// Work status 9 is handled as stopped: the header shows the end time instead of the start
		// time, and the stop button later only shows a toast.
		if (workStatus == 9) {
			tv_logger_startTime.setText(getString(R.string.logger_end_time) + " " + loggerStopData.getEndTime());
		} else {
			tv_logger_startTime.setText(getString(R.string.content_logger_started) + " " + startTime);
		}
		tv_logger_now_temp.setText(loggerStopData.getCurrentTemp());
		tv_logger_now_hum.setText(loggerStopData.getCurrentHum());
		// The humidity reading row is shown only for logger types that LoggerTypeUtil reports as
		// humidity devices.
		if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
			ll_logger_hum.setVisibility(View.VISIBLE);
		} else {
			ll_logger_hum.setVisibility(View.GONE);
		}

		int th1Status = loggerStopData.getTh1Status();
		int tl1Status = loggerStopData.getTl1Status();
		int hh1Status = loggerStopData.getHh1Status();
		int hl1Status = loggerStopData.getHl1Status();
		// Only the four level-1 statuses decide the summary. If all four are zero the panel is
		// green and the alarm labels and detail link are hidden. Otherwise the panel is red, each
		// label reads high, low or both, and a label is hidden when neither status in its pair is
		// 1.
		if (th1Status == 0 && tl1Status == 0 && hh1Status == 0 && hl1Status == 0) {
			ll_logger_device_status.setBackgroundResource(R.drawable.shape_green);
			tv_logger_temp_alarm.setVisibility(View.GONE);
			tv_logger_hum_alarm.setVisibility(View.GONE);
			tv_logger_alarm_detail.setVisibility(View.GONE);
		} else {
			ll_logger_device_status.setBackgroundResource(R.drawable.shape_red);
			if (th1Status == 1 && tl1Status == 1) {
				tv_logger_temp_alarm.setText(R.string.alarm_temp_high_low);
			} else if (th1Status == 1) {
				tv_logger_temp_alarm.setText(R.string.alarm_temp_high);
			} else if (tl1Status == 1) {
				tv_logger_temp_alarm.setText(R.string.alarm_temp_low);
			} else {
				tv_logger_temp_alarm.setVisibility(View.GONE);
			}

			if (hh1Status == 1 && hl1Status == 1) {
				tv_logger_hum_alarm.setText(R.string.alarm_hum_high_low);
			} else if (hh1Status == 1) {
				tv_logger_hum_alarm.setText(R.string.alarm_hum_high);
			} else if (hl1Status == 1) {
				tv_logger_hum_alarm.setText(R.string.alarm_hum_low);
			} else {
				tv_logger_hum_alarm.setVisibility(View.GONE);
			}
		}

		tabBarView = findViewById(R.id.tab_bar_view);
		tabBarView.setOnCheckedChangeListener(new LoggerDetailBarViewNew.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(int position) {
				setSelected(position);
			}
		});
		// Scanning only feeds live readings through onLeScan. readData writes to the logger's MAC
		// straight away without connecting first, so a rejected write only shows a toast, and no
		// reply comes to continue the read.
		BleManager.startScan();
		readData(loggerStopData.getMac());
	}

	private void readData(String address) {
		// Progress is measured in records, from 0 up to the logger's record count.
		mNav.setRoundProgressMax(loggerStopData.getLoggerCount());
		mNav.setRoundProgressValue(0);
		// Each tab is disabled and shows an animated spinner scaled to a third of its size.
		// readDataFinish restores the normal icons.
		rb_tab1.setEnabled(false);
		Drawable drawable_logger_graph = getResources().getDrawable(R.drawable.progress_round2);
		drawable_logger_graph.setBounds(0, 0, drawable_logger_graph.getMinimumWidth() / 3, drawable_logger_graph.getMinimumHeight() / 3);
		rb_tab1.setCompoundDrawables(null, drawable_logger_graph, null, null);
		AnimationDrawable anim = (AnimationDrawable) rb_tab1.getCompoundDrawables()[1];
		anim.start();

		rb_tab2.setEnabled(false);
		Drawable drawable_logger_data = getResources().getDrawable(R.drawable.progress_round2);
		drawable_logger_data.setBounds(0, 0, drawable_logger_data.getMinimumWidth() / 3, drawable_logger_data.getMinimumHeight() / 3);
		rb_tab2.setCompoundDrawables(null, drawable_logger_data, null, null);
		AnimationDrawable anim_logger_data = (AnimationDrawable) rb_tab2.getCompoundDrawables()[1];
		anim_logger_data.start();

		rb_tab3.setEnabled(false);
		Drawable drawable_logger_setting = getResources().getDrawable(R.drawable.progress_round2);
		drawable_logger_setting.setBounds(0, 0, drawable_logger_setting.getMinimumWidth() / 3, drawable_logger_setting.getMinimumHeight() / 3);
		rb_tab3.setCompoundDrawables(null, drawable_logger_setting, null, null);
		AnimationDrawable anim_logger_setting = (AnimationDrawable) rb_tab3.getCompoundDrawables()[1];
		anim_logger_setting.start();
		// The first request always starts at record index 0, given as two bytes.
		byte[] readFirst = {0x00, 0x00};
		// The first request asks for a full chunk when the logger holds at least dataLength
		// records, otherwise for exactly loggerCount. With 30-record chunks, 75 records gives a
		// request for 30, while 12 records are fetched in one request for 12.
		if (dataLength <= loggerStopData.getLoggerCount()) {
			// A read frame is command 0x01 with the two start-index bytes and one count byte as
			// payload, built by BLEDataParse.generateBleData. Eight 0x55 bytes are placed before
			// it before the write.
			byte[] receiveDate = BLEDataParse.generateBleData(0x01, new byte[]{readFirst[0], readFirst[1], ByteUtils.intToByte(dataLength)});
			final byte[] data = new byte[receiveDate.length + 8];
			data[0] = 0x55;
			data[1] = 0x55;
			data[2] = 0x55;
			data[3] = 0x55;
			data[4] = 0x55;
			data[5] = 0x55;
			data[6] = 0x55;
			data[7] = 0x55;
			for (int i = 0; i < receiveDate.length; i++) {
				data[i + 8] = receiveDate[i];
			}
			boolean send = sendData(address, data);
			if (send) {
				// readLength and the progress value advance only if the write was accepted.
				readLength = dataLength;
				mNav.setRoundProgressValue(readLength);
			} else {
				Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
			}
		} else {
			// With zero records no BLE read is made. PARSE_DATA_OK is posted at once so that the
			// server sync and the tab unlock still happen, and readDataOK never runs.
			if (loggerStopData.getLoggerCount() != 0) {
				int loggerCount = loggerStopData.getLoggerCount();
				byte[] receiveDate = BLEDataParse.generateBleData(0x01, new byte[]{readFirst[0], readFirst[1], (byte) loggerCount});
				final byte[] data = new byte[receiveDate.length + 8];
				data[0] = 0x55;
				data[1] = 0x55;
				data[2] = 0x55;
				data[3] = 0x55;
				data[4] = 0x55;
				data[5] = 0x55;
				data[6] = 0x55;
				data[7] = 0x55;
				for (int i = 0; i < receiveDate.length; i++) {
					data[i + 8] = receiveDate[i];
				}
				boolean send = sendData(address, data);
				if (send) {
					readLength = loggerCount;
					mNav.setRoundProgressValue(readLength);
				} else {
					Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, R.string.toast_logger_no_data, Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(PARSE_DATA_OK);
			}
		}
	}

	/**
	 * Ends the read phase: it drops the GATT link, restores the three tabs and installs the stop
	 * button, then shows the graph tab.
	 */
	private void readDataFinish() {
		// This disconnect is deliberate, so activeStop is set to stop DEVICE_DISCONNECTED from
		// reconnecting. Both steps are skipped when BleManager.service is null.
		if (BleManager.service != null) {
			BleManager.service.disconnectGatt(loggerStopData.getMac());
			activeStop = true;
		}
		mNav.setRoundProgress(8);
		rb_tab1.setEnabled(true);
		rb_tab1.setBackground(getResources().getDrawable(R.drawable.nv_logger_tab));
		rb_tab1.setText(R.string.logger_data_graph);
		Drawable drawable_logger_graph = getResources().getDrawable(R.drawable.nv_logger_graph_new);
		rb_tab1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_logger_graph, null, null);

		rb_tab2.setEnabled(true);
		rb_tab2.setBackground(getResources().getDrawable(R.drawable.nv_logger_tab));
		rb_tab2.setText(R.string.chartdata);
		Drawable drawable_logger_data = getResources().getDrawable(R.drawable.nv_logger_data_new);
		rb_tab2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_logger_data, null, null);

		rb_tab3.setEnabled(true);
		rb_tab3.setBackground(getResources().getDrawable(R.drawable.nv_logger_tab));
		rb_tab3.setText(R.string.logger_detail_parameter);
		Drawable drawable_logger_setting = getResources().getDrawable(R.drawable.nv_logger_settings_new);
		rb_tab3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_logger_setting, null, null);


		// The stop button appears only after the read phase, so stopping cannot interleave with
		// chunk requests.
		mNav.setBtnRight(R.mipmap.ic_logger_stop);
		mNav.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping is offered only when the logger is not in status 9 and no stop has been
				// confirmed yet. Both other cases show the same toast.
				if (loggerStopData.getWorkStatus() != 9) {
					if (!deviceStop) {
						new MaterialDialog.Builder(DataChartActivityNew.this)
								.title(R.string.nav_logger_title_stop)
								.content(R.string.dialog_logger_content_stop)
								.negativeText(R.string.label_cancel)
								.onNegative(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(MaterialDialog dialog, DialogAction which) {
										dialog.cancel();
									}
								})
								.positiveText(R.string.done).onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								clickStop = true;
								List<String> connectedDevices = new ArrayList<>();
								connectedDevices = BleManager.getConnectedAddresses();
								// If the logger is still connected, the stop command (0xC0 with
								// payload 3) is written at once, here without any 0x55 prefix.
								// Otherwise the code connects first, and the
								// DEVICE_SERVICES_DISCOVERED case sends the command because
								// clickStop is set.
								boolean contains = connectedDevices != null && connectedDevices.contains(loggerStopData.getMac());
								if (contains) {
									byte[] outData = BLEDataParse.generateBleData(0xc0, new byte[]{3});
									boolean sendLogPrepare = sendData(loggerStopData.getMac(), outData);
									if (!sendLogPrepare) {
										Toast.makeText(DataChartActivityNew.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
									}
								} else {
									BleManager.connect(loggerStopData.getMac());
									connectDialog = new ProgressDialog(DataChartActivityNew.this);
									connectDialog.setMessage(getString(R.string.pd_logger_message));
									connectDialog.setCanceledOnTouchOutside(false);
									connectDialog.show();
								}
							}
						})
								.show();
					} else {
						Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_device_stopped, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_device_stopped, Toast.LENGTH_SHORT).show();
				}
			}
		});
		setSelected(0);
	}


	/**
	 * 读数据接收完毕
	 *
	 */
	private void readDataOK() {
		// Copies the bytes into a primitive array so the shared list can be cleared before
		// decoding. This runs on MyThread, not on the handler.
		int dataLength1 = tempDataArray.size();
		final byte[] data = new byte[dataLength1];
		for (int i = 0; i < dataLength1; i++) {
			data[i] = tempDataArray.get(i);
		}

		// The old preference is removed first. If the 4-byte branch fails with a ParseException,
		// no stored records remain.
		PreferenceUtils.removePreference(DataChartActivityNew.this, "dataDetails");
		tempDataArray.clear();
		dataDetails.clear();

		// 8-byte layout. Positions below are character indexes into the 8-character string that
		// ByteUtils.byteToBinary returns for a byte. Multi-byte fields join those strings and
		// parse the result in base 2.
		if(oneDataLength == 8) {
			for (int i = 0; i < dataLength1; i = i + oneDataLength) {
				// The year is 2000 plus characters 1 to 7 of byte 2. The day is characters 5 to 7
				// of byte 3 followed by character 0 of byte 2. The month is characters 0 to 4 of
				// byte 3. Day and month are padded to two digits.
				int year = 2000 + ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 2]).substring(1, 8), 2);
				int dayInt = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 3]).substring(5, 8) + ByteUtils.byteToBinary(data[i + 2]).substring(0, 1), 2);
				String day = dayInt < 10 ? "0" + String.valueOf(dayInt) : String.valueOf(dayInt);
				int monthInt = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 3]).substring(0, 5), 2);
				String month = monthInt < 10 ? "0" + String.valueOf(monthInt) : String.valueOf(monthInt);
				// The hour is characters 3 to 7 of byte 4, the minute characters 2 to 7 of byte 6
				// and the second characters 0 to 5 of byte 1. Each is padded to two digits.
				int hourInt = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 4]).substring(3, 8), 2);
				String hour = hourInt < 10 ? "0" + String.valueOf(hourInt) : String.valueOf(hourInt);//时
				int minuteInt = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 6]).substring(2, 8), 2);
				String minute = minuteInt < 10 ? "0" + String.valueOf(minuteInt) : String.valueOf(minuteInt);//分
				int secondInt = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 1]).substring(0, 6), 2);
				String second = secondInt < 10 ? "0" + String.valueOf(secondInt) : String.valueOf(secondInt);//秒

				String time = new StringBuffer().append(year).append("-").append(day).append("-").append(month).append(" ").append(hour).append(":").append(minute).append(":").append(second).toString();

				// Byte 0 carries the flags: character 7 is the start mark, 6 the pause, 5 the stop
				// and 4 the temperature sign.
				int isStart = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i]).substring(7, 8), 2);
				int isBreak = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i]).substring(6, 7), 2);
				int isStop = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i]).substring(5, 6), 2);
				int out = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i]).substring(4, 5), 2);

				int temperatureInt;
				double temperature;
				// The temperature magnitude is 11 bits in tenths of a degree: all of byte 5
				// followed by characters 0 to 2 of byte 4. For example, 253 becomes 25.3, and
				// -25.3 when out is 1.
				temperatureInt = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 5]).substring(0, 8) + ByteUtils.byteToBinary(data[i + 4]).substring(0, 3), 2);
				if (out == 0) {
					temperature = temperatureInt / 10.0;
				} else {
					temperature = 0.0 - (temperatureInt / 10.0);
				}

				// Humidity is 10 bits in tenths: all of byte 7 followed by characters 0 and 1 of
				// byte 6. For example, 655 becomes 65.5.
				double humidity = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 7]).substring(0, 8) + ByteUtils.byteToBinary(data[i + 6]).substring(0, 2), 2) / 10.0;

				DataDetail dataDetail = new DataDetail();
				dataDetail.setLogTime(time);
				// Rounds to one decimal, which removes floating-point noise left by dividing by
				// 10.0.
				dataDetail.setTemperature(Math.round(temperature * 10.0) / 10.0);
				dataDetail.setHumidity(Math.round(humidity * 10.0) / 10.0);
				dataDetail.setMark(isStart);
				dataDetail.setPause(isBreak);
				dataDetail.setStop(isStop);
				double mTemperature = Math.round(temperature * 10.0) / 10.0;
				// This format has no error bit, so a record is flagged only when its rounded
				// temperature equals one of these three exact values.
				if (mTemperature == -100.0 || mTemperature == -101.0 || mTemperature == 300.0) {
					dataDetail.setError(1);
				} else {
					dataDetail.setError(0);
				}
				dataDetails.add(dataDetail);
			}
			// Stores all records as one JSON array, then notifies the handler from the worker
			// thread through mHandler.
			PreferenceUtils.setPrefString(DataChartActivityNew.this, "dataDetails", new Gson().toJson(dataDetails));
			mHandler.sendEmptyMessage(PARSE_DATA_OK);
		} else if (oneDataLength == 4) {
			try {
				// A ParseException here stops the whole decode. No records are stored and
				// PARSE_DATA_OK is never posted, so the sync does not run and the tabs stay
				// disabled.
				long startLong = DateUtils.stringToLong(loggerStopData.getFirstDataTime(), "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone());

				for (int i = 0; i < dataLength1; i = i + oneDataLength) {
					// i / oneDataLength is the record index k, so record k is stamped at the first
					// data time plus k × loggerIntervalInt, in the logger's time zone. For
					// example, the record at i = 8 is the third one, two intervals after the
					// first.
					String time = DateUtils.formatDate(startLong + i / oneDataLength * loggerStopData.getLoggerIntervalInt(), "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone());

					// Byte 1 carries the flags: characters 0, 1 and 2 are start, pause and stop,
					// and character 3 is the temperature sign.
					int isStart = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 1]).substring(0, 1), 2);
					int isBreak = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 1]).substring(1, 2), 2);
					int isStop = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 1]).substring(2, 3), 2);

					// In this format the logger marks bad readings itself, in character 2 of byte
					// 3.
					int isError = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 3]).substring(2, 3), 2);

					int out = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 1]).substring(3, 4), 2);
					int temperatureInt;
					double temperature;
					// The temperature magnitude is 12 bits in tenths: characters 4 to 7 of byte 1
					// followed by all of byte 0.
					temperatureInt = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 1]).substring(4, 8) + ByteUtils.byteToBinary(data[i]).substring(0, 8), 2);
					if (out == 0) {
						temperature = temperatureInt / 10.0;
					} else {
						temperature = 0.0 - (temperatureInt / 10.0);
					}
					// Humidity is 10 bits in tenths: characters 6 and 7 of byte 3 followed by all
					// of byte 2.
					double humidity = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 3]).substring(6, 8) + ByteUtils.byteToBinary(data[i + 2]).substring(0, 8), 2) / 10.0;

					DataDetail dataDetail = new DataDetail();
					dataDetail.setLogTime(time);
					dataDetail.setTemperature(Math.round(temperature * 10.0) / 10.0);
					dataDetail.setHumidity(Math.round(humidity * 10.0) / 10.0);
					dataDetail.setMark(isStart);
					dataDetail.setPause(isBreak);
					dataDetail.setStop(isStop);
					dataDetail.setError(isError);
					dataDetails.add(dataDetail);
				}
				PreferenceUtils.setPrefString(DataChartActivityNew.this, "dataDetails", new Gson().toJson(dataDetails));
				mHandler.sendEmptyMessage(PARSE_DATA_OK);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handleCallBack(Message msg) {
		switch (msg.what) {
			// Decoding has finished, or there was nothing to read, so the server sync starts.
			case PARSE_DATA_OK:
				addLogger();
				break;
			case RECEIVE_READ_DATA: {
				Object obj = msg.obj;
				if (obj != null) {
					String address = (String) obj;
					Bundle data = msg.getData();
					if (data == null) return;
					byte[] byteArray = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
					// Replies shorter than 15 bytes are dropped. No follow-up request is sent for
					// them, so the read goes no further.
					if (byteArray.length < 15) {
						return;
					}
					// The record payload runs from byte 11 up to, but not including, the last byte
					// of the reply.
					for (int i = 11; i < byteArray.length - 1; i++) {
						byte b = byteArray[i];
						tempDataArray.add(b);
					}
					// Records held so far. More are requested while fewer than loggerCount are
					// held.
					int dataSum = tempDataArray.size() / oneDataLength;
					if (dataSum < loggerStopData.getLoggerCount()) {
						// The next start index is reply bytes 7 and 8 read as a short plus byte 10
						// read unsigned. The first two bytes of ByteUtils.intToBytes for that sum
						// become the next request's start field.
						int startInt = ByteUtils.bytesToShort(new byte[]{byteArray[7], byteArray[8]}) + ByteUtils.byteToUnsignedInt(byteArray[10]);
						byte[] startDataByte = ByteUtils.intToBytes(startInt);
						// Example with 75 records and 30-record chunks: after 30 are held, 30 + 30
						// ≤ 75, so 30 more are asked for (readLength 60). After 60, 60 + 30 > 75,
						// so leftCount is 15 (readLength 75). After 75, dataSum is no longer below
						// the count, and decoding starts.
						if (tempDataArray.size() / oneDataLength + dataLength <= loggerStopData.getLoggerCount()) {
							byte[] receiveDate = BLEDataParse.generateBleData(0x01, new byte[]{startDataByte[0], startDataByte[1], ByteUtils.intToByte(dataLength)});
							final byte[] data1 = new byte[receiveDate.length + 8];
							data1[0] = 0x55;
							data1[1] = 0x55;
							data1[2] = 0x55;
							data1[3] = 0x55;
							data1[4] = 0x55;
							data1[5] = 0x55;
							data1[6] = 0x55;
							data1[7] = 0x55;
							for (int i = 0; i < receiveDate.length; i++) {
								data1[i + 8] = receiveDate[i];
							}

							boolean send = sendData(address, data1);

							if (send) {
								readLength += dataLength;
								mNav.setRoundProgressValue(readLength);
							} else {
								Toast.makeText(DataChartActivityNew.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
						} else {
							// The remainder is always below dataLength, so it fits in the single
							// count byte.
							int leftCount = loggerStopData.getLoggerCount() - tempDataArray.size() / oneDataLength;
							byte[] receiveDate = BLEDataParse.generateBleData(0x01, new byte[]{startDataByte[0], startDataByte[1], (byte) leftCount});
							final byte[] data1 = new byte[receiveDate.length + 8];
							data1[0] = 0x55;
							data1[1] = 0x55;
							data1[2] = 0x55;
							data1[3] = 0x55;
							data1[4] = 0x55;
							data1[5] = 0x55;
							data1[6] = 0x55;
							data1[7] = 0x55;
							for (int i = 0; i < receiveDate.length; i++) {
								data1[i + 8] = receiveDate[i];
							}

							boolean send = sendData(address, data1);

							if (send) {
								readLength += leftCount;
								mNav.setRoundProgressValue(readLength);
							} else {
								Toast.makeText(DataChartActivityNew.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						// All records are held. Decoding runs on a new MyThread so the handler is
						// not blocked.
						myThread = new MyThread();
						myThread.start();
					}
				}
				break;
			}
			// A connection dismisses any connect dialog and resets the retry counter.
			case DEVICE_CONNECTED: {
				if (connectDialog != null && connectDialog.isShowing()) {
					connectDialog.dismiss();
				}
				reConnect = 0;
				break;
			}
			case DEVICE_DISCONNECTED: {
				BluetoothDevice device = (BluetoothDevice) msg.obj;
				// After a deliberate disconnect, only the dialog is closed and the counter reset.
				if (activeStop) {
					if (connectDialog != null && connectDialog.isShowing()) {
						connectDialog.dismiss();
					}
					reConnect = 0;
				} else {
					// An unexpected disconnect is retried up to three times (counter values 0, 1
					// and 2), with the dialog switched to the reconnect message. The next
					// disconnect resets the counter, closes the dialog and reports the failure.
					if (reConnect < 3) {
						BleManager.connect(device.getAddress());
						reConnect++;
						if (connectDialog != null) {
							connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
						}
					} else {
						reConnect = 0;
						if (connectDialog != null && connectDialog.isShowing()) {
							connectDialog.dismiss();
						}
						Toast.makeText(DataChartActivityNew.this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case RECEIVE_STOP_DATA: {
				Object obj = msg.obj;
				if (obj != null) {
					String address = (String) obj;
					Bundle data = msg.getData();
					if (data == null) return;
					byte[] byteArray = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
					// Stop replies that fail to parse, or that carry an extended command other
					// than 3, are ignored.
					SetConfigResponse configStatus = BLEDataParse.getConfigStatusFromBytes(byteArray, address);
					if (configStatus == null) return;
					if (configStatus.getExtenedCommand() == 3) {
						if (configStatus.isResult()) {
							// On a confirmed stop the link is dropped without reconnecting.
							// deviceStop makes any later press of the stop button only show a
							// toast.
							BleManager.disconnect(address);
							deviceStop = true;
							activeStop = true;
							Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_stop_success, Toast.LENGTH_SHORT).show();
						} else {
							deviceStop = false;
							Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_stop_failed, Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
			// Restarts scanning. This pairs with onLeScanStoped, so scanning keeps running in
			// rounds.
			case MESSAGE_RESCAN: {
				BleManager.startScan();
				break;
			}
			// Posted 400 ms after notifications are enabled in onServicesDiscovered.
			case DEVICE_SERVICES_DISCOVERED: {
				if (connectDialog != null && connectDialog.isShowing()) {
					connectDialog.dismiss();
				}
				// Sends the stop command only after a connect started by the stop button. This
				// frame has two 0x55 bytes in front, unlike the eight used for read requests and
				// the none used on the already-connected path.
				if (clickStop) {
					byte[] outData = BLEDataParse.generateBleData(0xc0, new byte[]{3});
					final byte[] data = new byte[outData.length + 2];
					data[0] = 0x55;
					data[1] = 0x55;
					for (int i = 0; i < outData.length; i++) {
						data[i + 2] = outData[i];
					}
					boolean sendLogPrepare = sendData(loggerStopData.getMac(), data);
					if (!sendLogPrepare) {
						Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_stop_failed, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// Live values from an advertisement replace the header's current temperature,
			// humidity, work status and battery icon.
			case MESSAGE_UPDATE_UI: {
				LoggerDevice device = (LoggerDevice) msg.obj;

				// A device error shows "Error" for both readings instead of the values.
				if (device.isError()) {
					tv_logger_now_temp.setText("Error");
					tv_logger_now_hum.setText("Error");
				} else {
					tv_logger_now_temp.setText(device.getTemperature() + device.getUnit());
					tv_logger_now_hum.setText(device.getHumidity() + "%RH");
				}
				tv_logger_workStatus.setText(LoggerWorkStatusUtil.getDeviceWorkStatus(this, device.getWorkStatus()));
				switch (device.getBattery()) {
					case 2:
						iv_battery.setImageResource(R.mipmap.ic_battery_0);
						break;
					case 3:
						iv_battery.setImageResource(R.mipmap.ic_battery_1);
						break;
					case 4:
						iv_battery.setImageResource(R.mipmap.ic_battery_2);
						break;
					default:
						break;
				}
				break;
			}
			default:
				break;
		}
	}


	/**
	 * Marks the tab and records it as the application's current logger data index. The first
	 * transaction adds the fragment the first time it is shown. The second shows it and hides the
	 * other two, and the two commits are applied in order.
	 */
	private void setSelected(int position) {
		tabBarView.setCheckedItem(position);
		ApplicationEx.getInstance().setCurrentLoggerDataIndex(position);

		Fragment fragment = mFragments[position];

		FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();

		if (!fragment.isAdded()) {
			beginTransaction.add(R.id.main_container, fragment, "currentFragment" + position);
			beginTransaction.commit();
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		for (int i = 0; i < mFragments.length; i++) {
			Fragment fragment2 = mFragments[i];
			if (position == i) {
				transaction.show(fragment2);
			} else {
				transaction.hide(fragment2);
			}
		}

		transaction.commit();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the screen on while the activity is in front, covering the long chunked read.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the stored records and every GATT connection held by BleManager.service.
		PreferenceUtils.removePreference(this, "dataDetails");
		if (BleManager.service != null) {
			BleManager.service.disconnectAll();
		}
		// If PrefHelper records an open connection with a non-empty address, the
		// BleConnectionHelper instance is closed and both keys are cleared. When the instance is
		// null, the keys stay as they are.
		boolean connectState = PrefHelper.getBoolean(mContext, "connectState", false);
		String deviceAddress = PrefHelper.getString(mContext, "deviceAddress", "");
		if (connectState) {
			if (!TextUtils.isEmpty(deviceAddress)) {
				if (BleConnectionHelper.instance != null) {
					BleConnectionHelper.instance.close();
					PrefHelper.putBoolean(mContext, "connectState", false);
					PrefHelper.putString(mContext, "deviceAddress", "");
				}
			}
		}

	}

	/**
	 * Runs readDataOK away from the handler. A new thread is created each time a full read
	 * completes.
	 */
	public class MyThread extends Thread {
		@Override
		public void run() {
			readDataOK();
		}
	}

	/**
	 * Writes one frame to the write characteristic of the logger's service and returns
	 * BleManager.writeCharacteristic's result. Callers treat false as a failed send and show a
	 * toast.
	 */
	private boolean sendData(String address, byte[] data) {
		boolean value = BleManager.writeCharacteristic(address, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE_CHARACTERISTIC.getUuid().toString(), data);
		return value;
	}

	/**
	 * Shows a sync dialog, logs in with the stored credentials and, if the login is accepted,
	 * registers this logger as a record device. paramsMap is shared, so it is cleared before each
	 * request.
	 */
	private void addLogger() {
		syncDialog = new ProgressDialog(this);
		syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
		syncDialog.show();
		String username = ApplicationEx.getInstance().getUserName();
		String password = ApplicationEx.getInstance().getPassword();
		paramsMap.clear();
		paramsMap.put("username", username);
		paramsMap.put("password", password);
		APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
			@Override
			public void onFailure(Request request, Exception e) {
				// A transport failure or HTTP error skips the registration but still finishes the
				// read phase.
				if (syncDialog != null && syncDialog.isShowing()) {
					syncDialog.dismiss();
				}
				readDataFinish();
			}

			@Override
			public void onRequestBefore() {
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				if (syncDialog != null && syncDialog.isShowing()) {
					syncDialog.dismiss();
				}
				readDataFinish();
			}

			@Override
			public void onSuccess(Response response, final String result) {
				BaseResponseModelOld responseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
				// A rejected login drops the GATT link, clears back to LoginActivity and finishes
				// this activity. readDataFinish is not called on this path.
				if (!responseModelOld.isSuccess()) {
					if (BleManager.service != null) {
						BleManager.service.disconnectGatt(loggerStopData.getMac());
					}
					if (syncDialog != null && syncDialog.isShowing()) {
						syncDialog.dismiss();
					}
					Intent intent = new Intent(DataChartActivityNew.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("indexCnt", 0);
					startActivity(intent);
					finish();
				} else {
					final String loggerSerial = loggerStopData.getLoggerSerial();
					final String loggerName = loggerStopData.getLoggerName();
					paramsMap.clear();
					// The hard id sent to the server is the serial number with "r" in front.
					paramsMap.put("device.hardid", "r" + loggerSerial);
					paramsMap.put("device.name", loggerName);
					APIActionOld.addRecordDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
						@Override
						public void onFailure(Request request, Exception e) {
							if (syncDialog != null && syncDialog.isShowing()) {
								syncDialog.dismiss();
							}
							readDataFinish();
						}

						@Override
						public void onRequestBefore() {
						}

						@Override
						public void onError(Response response, int code, Exception e) {
							if (syncDialog != null && syncDialog.isShowing()) {
								syncDialog.dismiss();
							}
							readDataFinish();
						}

						@Override
						public void onSuccess(Response response, final String result) {
							if (syncDialog != null && syncDialog.isShowing()) {
								syncDialog.dismiss();
							}
							BaseResponseModelOld responseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
							// A failed registration whose result is a String maps known codes to
							// toast texts, and any other or empty code shows the generic failure.
							// A non-String result shows no toast.
							if (!responseModelOld.isSuccess()) {
								Object resultResult = responseModelOld.getResult();
								if (resultResult instanceof String) {
									String s = (String) resultResult;
									String toastString = getString(R.string.toast_add_device_fail);
									if (!TextUtils.isEmpty(s)) {
										if ("hardidinvalid".equals(s)) {
											toastString = getString(R.string.toast_logger_add_device_hardid_invalid);
										} else if ("saveexcption".equals(s)) {
											toastString = getString(R.string.toast_add_device_fail);
										} else if ("error".equals(s)) {
											toastString = getString(R.string.toast_add_device_fail) + getString(R.string.toast_add_device_error);
										}
									} else {
										toastString = getString(R.string.toast_add_device_fail);
									}
									Toast.makeText(mContext, toastString, Toast.LENGTH_SHORT).show();
								}
							} else {
								//同步成功
								loggerStopData.setSyncTime(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
								tv_logger_synTime.setText(getString(R.string.logger_syncTime) + " " + loggerStopData.getSyncTime());
							}
							// The read phase ends whatever the registration outcome.
							readDataFinish();
						}
					});
				}
			}
		});
	}


	@Override
	public void onConnectionStateChange(BluetoothDevice device, int state) {
		if (!ActivityUtil.isForeground(this)) return;

		// Connection changes reach the handler after a 1-second delay. The connecting state is
		// ignored.
		if (state == BluetoothProfile.STATE_DISCONNECTED) {
			Message msg = new Message();
			msg.what = DEVICE_DISCONNECTED;
			msg.obj = device;
			mHandler.sendMessageDelayed(msg, 1000);
		} else if (state == BluetoothProfile.STATE_CONNECTING) {
			//  Do nothing.
		} else if (state == BluetoothProfile.STATE_CONNECTED) {
			Message msg = new Message();
			msg.what = DEVICE_CONNECTED;
			msg.obj = device;
			mHandler.sendMessageDelayed(msg, 1000);
		}
	}

	@Override
	public void retrieveConnectedDevices() {

	}

	@Override
	public void onCharacteristicChanged(String address, byte[] value) {
		if (ActivityUtil.isForeground(this)) {
			Message message = new Message();
			// The notification type is taken from bytes 4 and 5: 0xC0 followed by 0x03 is a stop
			// reply, and 0x01 at byte 4 is a data chunk. Other frames are dropped. The check reads
			// index 5, so frames need at least six bytes.
			if (value[4] == ByteUtils.intToByte(0xC0) && value[5] == 0x03) {
				message.what = RECEIVE_STOP_DATA;
				message.obj = address;
				Bundle bundle = new Bundle();
				bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
				message.setData(bundle);
				mHandler.sendMessage(message);
			} else if (value[4] == 0x01) {
				message.what = RECEIVE_READ_DATA;
				message.obj = address;
				Bundle bundle = new Bundle();
				bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothDevice device, int status) {
		if (!ActivityUtil.isForeground(this)) {
			return;
		}
		// Notifications are enabled on the notify characteristic first. DEVICE_SERVICES_DISCOVERED
		// is posted 400 ms later, so the stop command is written after that subscription request.
		ParcelUuid sUuid = BleUuids.SERVICE;
		if (sUuid.getUuid() != null) {
			ParcelUuid cUuid = BleUuids.NOTIFY_CHARACTERISTIC;
			if (cUuid.getUuid() != null) {
				BleManager.enableNotification(device.getAddress(), sUuid.getUuid().toString(),
						cUuid.getUuid().toString());
				Message msg = new Message();
				msg.what = DEVICE_SERVICES_DISCOVERED;
				msg.obj = device;
				mHandler.sendMessageDelayed(msg, 400);
			}
		}
	}

	@Override
	public void onLeScanStarted() {

	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Only advertisements from this logger's MAC are used, and parse failures are silently
		// dropped. Unlike the connection callbacks, this one is not gated on the foreground check.
		if (loggerStopData.getMac().equals(device.getAddress())) {
			LoggerDevice loggerDevice = null;
			try {
				loggerDevice = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
				loggerDevice.setMac(device.getAddress());

				if (TextUtils.isEmpty(loggerDevice.getName())) {
					loggerDevice.setName(device.getName());
				}
				loggerDevice.setRssi(rssi);
				Message message = new Message();
				message.what = MESSAGE_UPDATE_UI;
				message.obj = loggerDevice;
				mHandler.sendMessage(message);
			} catch (Exception e) {
				e.toString();
			}
		}
	}

	@Override
	public void onLeScanStoped() {
		// Each time a scan stops, a new one is scheduled 400 ms later through MESSAGE_RESCAN.
		mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
	}
}
