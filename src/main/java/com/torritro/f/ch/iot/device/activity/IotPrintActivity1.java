/*
 * Prepares a device's stored data records for printing. onCreate reads the record list from a JSON
 * string kept in preferences. The search and preview buttons each start a background thread that
 * filters those records, either by a fixed interval or by alarm conditions, and collects each
 * probe's minimum and maximum values. Both threads write the shared dataPrintList and probeList
 * fields and then post a message to mHandler on the main thread. Message 1 draws a preview table
 * on this screen. Message 3 saves new sender and receiver names and opens IotPrintActivity2 with
 * the results.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.ProbeBeanPrint;
import com.torritro.f.ch.bleLogger.data.model.Receiver;
import com.torritro.f.ch.bleLogger.data.model.Sender;
import com.torritro.f.ch.bleLogger.db.dao.BaseDao;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.bleLogger.main.activity.ReceiverActivity;
import com.torritro.f.ch.bleLogger.main.activity.SenderActivity;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.device.adapter.PrintDeviceDataAdapter;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IotPrintActivity1 extends BaseActivity {
	public final String LOG_TAG = getClass().getSimpleName();
	// 发送者
	private static final int REQUEST_SELECT_SENDER = 1;
	// 接受者
	private static final int REQUEST_SELECT_RECEIVER = 2;

	private NavigationBar mNav;
	private EditText et_sender;
	private EditText et_receiver;
	private ImageView iv_sender_select;
	private ImageView iv_receiver_select;
	private TextView tv_device_name;
	private TextView tv_device_type;
	private TextView tv_device_guid;
	private TextView tv_interval;
	private TextView tv_data_count;
	private RadioButton rb_interval;
	private RadioButton rb_alarm;
	private HorizontalScrollView mHorizontalScrollView;
	private ListView mListView;
	private LinearLayout mTitleLayout;
	private TextView tv_data_empty;
	/**
	 * onResume uses the stored senders to decide whether to show the picker icon, and message 3
	 * adds a typed name that is not stored yet.
	 */
	private BaseDao<Sender, Integer> senderDao;
	private BaseDao<Receiver, Integer> receiverDao;
	private AppCompatButton acb_search;
	private AppCompatButton acb_preview;

	private PrintDeviceDataAdapter mAdapter;

	/**
	 * initData replaces this with the choices from the logger_print_interval array. The picker
	 * writes the chosen value into tv_interval, and the worker threads parse that text as an
	 * integer.
	 */
	private List<CharSequence> printIntervalList = new ArrayList<>();

	private String deviceName;
	private String deviceType;
	private String deviceGuid;
	/**
	 * All records decoded from preferences in onCreate. The worker threads read this list but do
	 * not change it.
	 */
	private List<DeviceDataListResponse.DataBeanX.DataBean> dataBeanList;
	/**
	 * Holds one entry per probe of the first record and is rebuilt on every thread run. The
	 * min/max loop indexes it by the probe's position, so every record must list its probes in the
	 * same order as the first one.
	 */
	private List<ProbeBeanPrint> probeList;
	/**
	 * Records chosen for printing. Each run assigns a fresh list before filling it, and mHandler
	 * reads it only after the thread has posted its message.
	 */
	private List<DeviceDataListResponse.DataBeanX.DataBean> dataPrintList;

	/**
	 * Must run after initView has bound the views and after onCreate has filled dataBeanList. The
	 * first count shown is the total number of records; after a search the count shows only the
	 * selected records.
	 */
	private void initData() {
		printIntervalList = Arrays.asList(getResources().getTextArray(R.array.logger_print_interval));
		tv_device_name.setText(deviceName);
		tv_device_type.setText(deviceType);
		tv_device_guid.setText(deviceGuid);
		tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataBeanList.size()));
	}

	private void initView() {
		mNav = (NavigationBar) findViewById(R.id.nav_bar);
		mNav.setTitleString(getString(R.string.title_logger_ble_print));
		mNav.setBtnRight(R.mipmap.ic_tip);
		// The right navigation button opens an info dialog whose confirm text only dismisses it.
		mNav.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.layout_custom_popup_logger_print, null);
				TextView txtSure = (TextView) view.findViewById(R.id.txtSure);
				final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view).show();
				alertDialog.setCancelable(true);
				txtSure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			}
		});
		et_sender = (EditText) findViewById(R.id.et_sender);
		et_receiver = (EditText) findViewById(R.id.et_receiver);
		iv_sender_select = (ImageView) findViewById(R.id.iv_sender_select);
		iv_receiver_select = (ImageView) findViewById(R.id.iv_receiver_select);
		tv_device_name = (TextView) findViewById(R.id.tv_device_name);
		tv_device_type = (TextView) findViewById(R.id.tv_device_type);
		tv_device_guid = (TextView) findViewById(R.id.tv_device_guid);
		tv_interval = (TextView) findViewById(R.id.tv_interval);
		tv_data_count = (TextView) findViewById(R.id.tv_data_count);
		rb_interval = (RadioButton) findViewById(R.id.rb_interval);
		// The two radio buttons are kept mutually exclusive by hand: checking one unchecks the
		// other, and unchecking does nothing. If neither is checked, the worker threads select no
		// records.
		rb_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rb_alarm.setChecked(false);
				}
			}
		});
		rb_alarm = (RadioButton) findViewById(R.id.rb_alarm);
		rb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rb_interval.setChecked(false);
				}
			}
		});
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
		mListView = (ListView) findViewById(R.id.mListView);
		mTitleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		tv_data_empty = (TextView) findViewById(R.id.tv_data_empty);

		acb_search = (AppCompatButton) findViewById(R.id.acb_search);
		// Both buttons show the loading indicator first, and mHandler removes it when the thread
		// reports back. Each click starts a new thread that rebuilds the shared lists.
		acb_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addLoad();
				new MyThread().start();
			}
		});

		acb_preview = (AppCompatButton) findViewById(R.id.acb_preview);
		acb_preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addLoad();
				new MyThread2().start();
			}
		});
		tv_interval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The single picker writes the selected interval text straight into tv_interval.
				PickerUtils.onSinglePicker(IotPrintActivity1.this, tv_interval, printIntervalList);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case Activity.RESULT_OK:
				if (requestCode == REQUEST_SELECT_SENDER) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						if (extras.containsKey("result")) {
							Sender sender = (Sender) extras.getSerializable("result");
							et_sender.setText(sender.getName());
						}
					}
				} else if (requestCode == REQUEST_SELECT_RECEIVER) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						if (extras.containsKey("result")) {
							Receiver receiver = (Receiver) extras.getSerializable("result");
							et_receiver.setText(receiver.getName());
						}
					}
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iot_print_new_1);
		senderDao = new BaseDaoImpl<Sender, Integer>(this, Sender.class);
		receiverDao = new BaseDaoImpl<Receiver, Integer>(this, Receiver.class);
		probeList = new ArrayList<>();
		dataPrintList = new ArrayList<>();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			deviceName = extras.getString("deviceName");
			deviceType = extras.getString("deviceType");
			deviceGuid = extras.getString("deviceGuid");
			String json = PreferenceUtils.getPrefString(this, "preference_print_data", "");
			Gson gson = new Gson();
			DeviceDataListResponse bean = gson.fromJson(json, DeviceDataListResponse.class);
			// Unwraps the response to its inner record list. Later code treats the first record as
			// the template for probe names and limits.
			dataBeanList = bean.getData().getData();
		}
		initView();
		initData();
	}


	@Override
	public void onResume() {
		super.onResume();
		List<Sender> senderList;
		try {
			senderList = new ArrayList<>();
			senderList = senderDao.queryAll();
			if (senderList != null && senderList.size() > 0) {
				iv_sender_select.setVisibility(View.VISIBLE);
				iv_sender_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(IotPrintActivity1.this, SenderActivity.class);
						startActivityForResult(intent, REQUEST_SELECT_SENDER);
					}
				});
			} else {
				iv_sender_select.setVisibility(View.INVISIBLE);
			}

			List<Receiver> receiverList;
			receiverList = new ArrayList<>();
			receiverList = receiverDao.queryAll();
			if (receiverList != null && receiverList.size() > 0) {
				iv_receiver_select.setVisibility(View.VISIBLE);
				iv_receiver_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(IotPrintActivity1.this, ReceiverActivity.class);
						startActivityForResult(intent, REQUEST_SELECT_RECEIVER);
					}
				});
			} else {
				iv_receiver_select.setVisibility(View.INVISIBLE);
			}
		} catch (SQLException e) {
			// A database error only prints the stack trace, leaving the icons as they were.
			e.printStackTrace();
		}
	}

	/**
	 * Search worker: it computes the print selection and posts message 1 so the handler draws the
	 * preview table. It reads the interval text and the radio states from this background thread.
	 */
	public class MyThread extends Thread {
		@Override
		public void run() {
			// 解析数据
			int interval = Integer.parseInt(tv_interval.getText().toString());
			// Fresh lists on each run keep repeated searches from piling up records or probes left
			// over from earlier runs.
			dataPrintList = new ArrayList<>();
			probeList = new ArrayList<>();
			// Probe headers come from record 0: name, unit code (stored as type) and both limits.
			// Max and min start empty.
			for (int i = 0; i < dataBeanList.get(0).getParamDataModelList().size(); i++) {
				DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean bean = dataBeanList.get(0).getParamDataModelList().get(i);
				ProbeBeanPrint probeBeanPrint = new ProbeBeanPrint();
				probeBeanPrint.setName(bean.getProbeName());
				probeBeanPrint.setType(bean.getUnitCode());
				probeBeanPrint.setLowerLimit(bean.getLowerLimit());
				probeBeanPrint.setUpperLimit(bean.getUpperLimit());
				probeList.add(probeBeanPrint);
			}
			// One pass over all records both updates each probe's min and max and decides whether
			// the record is printed.
			for (int i = 0; i < dataBeanList.size(); i++) {
				DeviceDataListResponse.DataBeanX.DataBean dataBean = dataBeanList.get(i);
				// 探针最大值、最小值
				for (int j = 0; j < dataBean.getParamDataModelList().size(); j++) {
					String value = dataBean.getParamDataModelList().get(j).getParamValue();
					if (!TextUtils.isEmpty(value) && FormatCheckUtil.isNumber(value)) {
						// An empty max or min means no numeric value has been seen yet, so the
						// first number is taken as is. Later values are compared as floats but
						// kept as their original strings. Example: values "3.5", "12" and "7" give
						// max "12" and min "3.5". Empty or non-numeric values are skipped.
						if (TextUtils.isEmpty(probeList.get(j).getMaxValue())) {
							probeList.get(j).setMaxValue(value);
						} else {
							if (Float.parseFloat(value) > Float.parseFloat(probeList.get(j).getMaxValue())) {
								probeList.get(j).setMaxValue(value);
							}
						}
						if (TextUtils.isEmpty(probeList.get(j).getMinValue())) {
							probeList.get(j).setMinValue(value);
						} else {
							if (Float.parseFloat(value) < Float.parseFloat(probeList.get(j).getMinValue())) {
								probeList.get(j).setMinValue(value);
							}
						}
					}
				}
				if (rb_interval.isChecked()) {
					// 时间间隔
					if (i % interval == 0) {
						// Interval mode keeps records whose index is a multiple of the interval,
						// starting with the first. Example: 10 records with interval 3 keep
						// indices 0, 3, 6 and 9, which is four records.
						dataPrintList.add(dataBean);
					}
				} else if (rb_alarm.isChecked()) {
					// 有故障或者超出上下限
					for (int j = 0; j < dataBean.getParamDataModelList().size(); j++) {
						// Alarm mode checks each probe that has a value. A fault flag selects the
						// record. Otherwise, if both limits are set, a numeric value at or beyond
						// either limit selects it: with lower 2 and upper 8, the values 2 and 8
						// both count. If a limit is missing, the interval rule decides instead.
						String value = dataBean.getParamDataModelList().get(j).getParamValue();
						DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean bean = dataBean.getParamDataModelList().get(j);
						boolean isFault = bean.isFault();
						if (!TextUtils.isEmpty(value)) {
							if (isFault) {
								// 有故障
								dataPrintList.add(dataBean);
								break; // once per record
							} else {
								if (!TextUtils.isEmpty(bean.getLowerLimit())
										&& !TextUtils.isEmpty(bean.getUpperLimit())) {
									// 超出上下限
									if (FormatCheckUtil.isNumber(value) &&
											(Double.parseDouble(value) <= Double.parseDouble(bean.getLowerLimit())
													|| Double.parseDouble(value) >= Double.parseDouble(bean.getUpperLimit()))
									) {
										dataPrintList.add(dataBean);
										break; // once per record
									}
								} else {
									// 没有设置上下限，默认按照时间间隔打印
									if (i % interval == 0) {
										dataPrintList.add(dataBean);
										break; // once per record
									}
								}
							}
						}
					}
				}
			}
			// Hands the result to the main thread, where message 1 builds the preview.
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Preview worker with selection logic identical to MyThread, but it posts message 3 so the
	 * handler opens the print screen instead of drawing the table. Any change to the selection
	 * rules has to be made in both classes.
	 */
	public class MyThread2 extends Thread {
		@Override
		public void run() {
			// 解析数据
			int interval = Integer.parseInt(tv_interval.getText().toString());
			dataPrintList = new ArrayList<>();
			probeList = new ArrayList<>();
			for (int i = 0; i < dataBeanList.get(0).getParamDataModelList().size(); i++) {
				DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean bean = dataBeanList.get(0).getParamDataModelList().get(i);
				ProbeBeanPrint probeBeanPrint = new ProbeBeanPrint();
				probeBeanPrint.setName(bean.getProbeName());
				probeBeanPrint.setType(bean.getUnitCode());
				probeBeanPrint.setLowerLimit(bean.getLowerLimit());
				probeBeanPrint.setUpperLimit(bean.getUpperLimit());
				probeList.add(probeBeanPrint);
			}
			for (int i = 0; i < dataBeanList.size(); i++) {
				DeviceDataListResponse.DataBeanX.DataBean dataBean = dataBeanList.get(i);
				// 探针最大值、最小值
				for (int j = 0; j < dataBean.getParamDataModelList().size(); j++) {
					String value = dataBean.getParamDataModelList().get(j).getParamValue();
					if (!TextUtils.isEmpty(value) && FormatCheckUtil.isNumber(value)) {
						if (TextUtils.isEmpty(probeList.get(j).getMaxValue())) {
							probeList.get(j).setMaxValue(value);
						} else {
							if (Float.parseFloat(value) > Float.parseFloat(probeList.get(j).getMaxValue())) {
								probeList.get(j).setMaxValue(value);
							}
						}
						if (TextUtils.isEmpty(probeList.get(j).getMinValue())) {
							probeList.get(j).setMinValue(value);
						} else {
							if (Float.parseFloat(value) < Float.parseFloat(probeList.get(j).getMinValue())) {
								probeList.get(j).setMinValue(value);
							}
						}
					}
				}
				if (rb_interval.isChecked()) {
					// 时间间隔
					if (i % interval == 0) {
						dataPrintList.add(dataBean);
					}
				} else if (rb_alarm.isChecked()) {
					// 有故障或者超出上下限
					for (int j = 0; j < dataBean.getParamDataModelList().size(); j++) {
						String value = dataBean.getParamDataModelList().get(j).getParamValue();
						DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean bean = dataBean.getParamDataModelList().get(j);
						boolean isFault = bean.isFault();
						if (!TextUtils.isEmpty(value)) {
							if (isFault) {
								// 有故障
								dataPrintList.add(dataBean);
								break; // once per record
							} else {
								if (!TextUtils.isEmpty(bean.getLowerLimit())
										&& !TextUtils.isEmpty(bean.getUpperLimit())) {
									// 超出上下限
									if (FormatCheckUtil.isNumber(value) &&
											(Double.parseDouble(value) <= Double.parseDouble(bean.getLowerLimit())
													|| Double.parseDouble(value) >= Double.parseDouble(bean.getUpperLimit()))
									) {
										dataPrintList.add(dataBean);
										break; // once per record
									}
								} else {
									// 没有设置上下限，默认按照时间间隔打印
									if (i % interval == 0) {
										dataPrintList.add(dataBean);
										break; // once per record
									}
								}
							}
						}
					}
				}
			}
			mHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * The handler is created as a field on the main thread, so handleMessage runs there and can
	 * update views. Message 1 shows the preview, 2 shows a time-limit toast, and 3 opens the print
	 * screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The count now shows only the selected records, not the full set.
					tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataPrintList.size()));
					if (dataPrintList.size() > 0) {
						if (mTitleLayout != null) {
							mTitleLayout.removeAllViews();
						}
						mHorizontalScrollView.setVisibility(View.VISIBLE);
						tv_data_empty.setVisibility(View.GONE);
						View view;
						TextView tvTitleName;
						LinearLayout.LayoutParams params;
						// The header has one recording-time column plus one "P" column per probe.
						// With more than four probes, each column is a quarter of the display
						// width, so the row can be wider than the screen and scrolls inside
						// mHorizontalScrollView. Otherwise the width is split evenly by the first
						// printed record's probe count plus one: 1080 px with 3 probes gives 270
						// px per column.
						if (probeList.size() > 4) {
							for (int i = 0; i < probeList.size() + 1; i++) {
								view = LayoutInflater.from(IotPrintActivity1.this).inflate(R.layout.data_print_item_title, null);
								tvTitleName = (TextView) view.findViewById(R.id.itemTitleTv);
								if (i == 0) {
									tvTitleName.setText(getResources().getString(R.string.datapage_recording_time));
								} else {
									tvTitleName.setText("P" + i);
								}
								params = new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f),
										ViewGroup.LayoutParams.MATCH_PARENT, 1);
								mTitleLayout.addView(view, params);
							}
						} else {
							for (int i = 0; i < probeList.size() + 1; i++) {
								view = LayoutInflater.from(IotPrintActivity1.this).inflate(R.layout.data_print_item_title, null);
								tvTitleName = (TextView) view.findViewById(R.id.itemTitleTv);
								if (i == 0) {
									tvTitleName.setText(getResources().getString(R.string.datapage_recording_time));
								} else {
									tvTitleName.setText("P" + i);
								}
								params = new LinearLayout.LayoutParams(Utils.displayWidth / (dataPrintList.get(0).getParamDataModelList().size() + 1),
										ViewGroup.LayoutParams.MATCH_PARENT, 1);
								mTitleLayout.addView(view, params);
							}
						}
						// The column count given to the adapter matches the header: the time
						// column plus one column per probe.
						mAdapter = new PrintDeviceDataAdapter(mContext, dataPrintList, probeList.size() + 1);
						mListView.setAdapter(mAdapter);
					} else {
						mHorizontalScrollView.setVisibility(View.GONE);
						tv_data_empty.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					if (dataPrintList == null || dataPrintList.size() == 0) {
						Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
						removeLoad();
						// The return skips the removeLoad at the end of handleMessage, so it is
						// called here first.
						return;
					}
					String senderStr = et_sender.getText().toString();
					String receiverStr = et_receiver.getText().toString();
					Sender sender;
					Receiver receiver;
					try {
						// A typed name that is not stored yet is saved so the pickers can offer it
						// later. The lookup is an exact match on the "name" column, and empty
						// fields are neither looked up nor saved.
						if (!TextUtils.isEmpty(senderStr)) {
							List<Sender> list = new ArrayList<Sender>();
							list = senderDao.query("name", senderStr);
							if (list == null || list.size() < 1) {
								sender = new Sender(senderStr);
								senderDao.save(sender);
							}
						}
						if (!TextUtils.isEmpty(receiverStr)) {
							List<Receiver> list = new ArrayList<>();
							list = receiverDao.query("name", receiverStr);
							if (list == null || list.size() < 1) {
								receiver = new Receiver(receiverStr);
								receiverDao.save(receiver);
							}
						}
						// The device fields and the probe list travel in the intent parameters,
						// while the selected records are serialized to JSON and written to the
						// "iot_print_dataList" preference before IotPrintActivity2 starts.
						Map<String, Object> params = new HashMap<>();
						params.put("sender", senderStr);
						params.put("receiver", receiverStr);
						params.put("deviceName", deviceName);
						params.put("deviceGuid", deviceGuid);
						params.put("deviceType", deviceType);
						params.put("probeList", probeList);
						Gson gson = new Gson();
						String json = gson.toJson(dataPrintList);
						PreferenceUtils.setPrefString(mContext, "iot_print_dataList", json);
						IntentUtil.startActivity(mContext, IotPrintActivity2.class, params);

					} catch (SQLException e) {
						// On a database error the stack trace is printed and the print screen is
						// not opened.
						e.printStackTrace();
					}
					break;
			}
			// Hides the loading indicator shown by the button click, for messages 1 and 2 and for
			// message 3 when there are records to print.
			removeLoad();
		}
	};

}
