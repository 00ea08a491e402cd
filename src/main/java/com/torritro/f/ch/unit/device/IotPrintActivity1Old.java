/*
 * Lets the user filter a logger's stored readings and pass the result to a print preview screen.
 * onCreate reads the device from the launching intent and the record list from preferences,
 * reverses it, and builds one min/max holder per probe. The search and preview buttons each start
 * a background thread that picks rows by the chosen interval or alarm mode and updates the
 * per-probe min/max. The thread posts the kept rows to mHandler, which runs on the main thread.
 * There, message 1 redraws the table, and message 3 saves new sender and receiver names and opens
 * IotPrintActivity2Old.
 */
package com.torritro.f.ch.unit.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.DeviceDataList;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bean.ProbeBeanPrint;
import com.torritro.f.ch.bleLogger.data.model.Receiver;
import com.torritro.f.ch.bleLogger.data.model.Sender;
import com.torritro.f.ch.bleLogger.db.dao.BaseDao;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.bleLogger.main.activity.ReceiverActivity;
import com.torritro.f.ch.bleLogger.main.activity.SenderActivity;
import com.torritro.f.ch.bleLogger.main.model.IotDataPrintOld;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.unit.device.adapter.PrintDataPageAdapterOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IotPrintActivity1Old extends BaseActivity {

	public final String LOG_TAG = getClass().getSimpleName();

	/**
	 * Request codes for the sender and receiver pickers, matched again in onActivityResult to
	 * decide which text field receives the chosen name.
	 */
	private static final int REQUEST_SELECT_SENDER = 1;
	private static final int REQUEST_SELECT_RECEIVER = 2;

	/**
	 * Database access for stored sender and receiver names; onResume uses them to decide whether
	 * the picker icons appear, and preview uses them to add names not yet stored.
	 */
	private BaseDao<Sender, Integer> senderDao;
	private BaseDao<Receiver, Integer> receiverDao;

	private EditText et_sender;
	private EditText et_receiver;

	private ImageView iv_sender_select;
	private ImageView iv_receiver_select;

	private TextView tv_device_name;
	private TextView tv_device_type;
	private TextView tv_device_guid;

	private RadioButton rb_interval;
	private RadioButton rb_alarm;

	private TextView tv_interval;

	private AppCompatButton acb_search;

	private TextView tv_data_count;

	private HorizontalScrollView mHorizontalScrollView;
	private ListView mListView;
	private LinearLayout mTitleLayout;
	private TextView tv_data_empty;

	private AppCompatButton acb_preview;

	/**
	 * Options for the interval picker opened from tv_interval; the filter threads later read the
	 * chosen text back from tv_interval and parse it as an int.
	 */
	private List<CharSequence> printIntervalList = new ArrayList<>();

	private NavigationBar mNav;

	private PrintDataPageAdapterOld mAdapter;

	private DeviceBean device;
	private List<ProbeBean> probes;
	/**
	 * One ProbeBeanPrint per entry of probes, in the same order, so probePrints.get(k) is probe
	 * k+1; setProbeData widens their min/max values and preview hands the list to the next screen.
	 */
	private List<ProbeBeanPrint> probePrints;

	/**
	 * rows holds every record read in onCreate, reversed from stored order; dataList holds the
	 * latest filtered result that the handler shows or sends to preview.
	 */
	private List<DeviceDataBean> rows;
	private List<DeviceDataBean> dataList;

	/**
	 * Receives results from MyThread (what 1) and MyThread2 (what 3). A non-null obj replaces the
	 * dataList field before the switch, so cases 1 and 3 work on the rows just filtered.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) dataList = (List<DeviceDataBean>) msg.obj;
			switch (msg.what) {
				case 1:
					// The count shows the filtered rows, not the total that initData showed from
					// rows.
					tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataList.size()));

					if (dataList.size() > 0) {
						// Headers are rebuilt from scratch on every search, so old columns are
						// cleared before new ones are added.
						if (null != mTitleLayout)
							mTitleLayout.removeAllViews();
						mHorizontalScrollView.setVisibility(View.VISIBLE);
						tv_data_empty.setVisibility(View.GONE);
						// The table has probes.size()+1 columns: recording time, then P1..Pn. With
						// more than four probes each column takes a quarter of the screen width
						// and the table scrolls sideways. For example, 6 probes on a 1080 px
						// screen gives 7 columns of 270 px, 1890 px in all.
						if (probes.size() > 4) {
							for (int i = 0; i < probes.size()+1; i++) {
								View mView = LayoutInflater.from(IotPrintActivity1Old.this).inflate(R.layout.data_print_item_title, null);
								TextView itemTitleTv = mView.findViewById(R.id.itemTitleTv);
								if (i == 0) {
									itemTitleTv.setText(getResources().getString(R.string.datapage_recording_time));
								} else {
									itemTitleTv.setText("P" + i);
								}
								mTitleLayout.addView(mView, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
							}
						} else {
							// With four or fewer probes the columns share the screen width evenly.
							// For example, 3 probes on 1080 px gives 4 columns of 1080/4 = 270 px.
							for (int i = 0; i < probes.size()+1; i++) {
								View mView = LayoutInflater.from(IotPrintActivity1Old.this).inflate(R.layout.data_print_item_title, null);
								TextView itemTitleTv = mView.findViewById(R.id.itemTitleTv);
								if (i == 0) {
									itemTitleTv.setText(getResources().getString(R.string.datapage_recording_time));
								} else {
									itemTitleTv.setText("P" + i);
								}
								mTitleLayout.addView(mView, new LinearLayout.LayoutParams(Utils.displayWidth / (probes.size()+1), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
							}
						}

						// The adapter gets the same column count as the header row so that row
						// cells line up under the titles.
						mAdapter = new PrintDataPageAdapterOld(IotPrintActivity1Old.this.mContext, dataList, probes.size()+1, probes);
						mListView.setAdapter(mAdapter);
					} else {
						mHorizontalScrollView.setVisibility(View.GONE);
						tv_data_empty.setVisibility(View.VISIBLE);
					}

					break;
				case 2:
					Toast.makeText(IotPrintActivity1Old.this.mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// Nothing is saved and no screen opens when the filter kept no rows.
					// removeLoad is called here because the early return skips the call at the
					// end.
					if (dataList == null || dataList.size() == 0) {
						Toast.makeText(IotPrintActivity1Old.this.mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
						removeLoad();
						return;
					}

					String sender = et_sender.getText().toString();
					String receiver = et_receiver.getText().toString();
					try {
						if (!TextUtils.isEmpty(sender)) {
							List<Sender> senderList = new ArrayList<>();
							// A name is saved only when no stored row already has it, so entering
							// the same sender again adds no duplicate.
							senderList = senderDao.query("name", sender);
							if (null == senderList || senderList.size() < 1) {
								//保存
								Sender senderModel = new Sender(sender);
								senderDao.save(senderModel);
							}
						}
						if (!TextUtils.isEmpty(receiver)) {
							List<Receiver> receiverList = new ArrayList<>();
							receiverList = receiverDao.query("name", receiver);
							if (null == receiverList || receiverList.size() < 1) {
								Receiver receiverModel = new Receiver(receiver);
								receiverDao.save(receiverModel);
							}
						}

						String deviceName = tv_device_name.getText().toString();
						String deviceType = tv_device_type.getText().toString();
						// probePrints already holds the min/max values that setProbeData gathered
						// on the preview thread, so the summary sent on reflects every row,
						// including rows the filter dropped.
						IotDataPrintOld iotDataPrint = new IotDataPrintOld(sender, receiver, deviceName, deviceType, probePrints);
						Map<String,Object> data = new HashMap<>();
						data.put("iotDataPrint", iotDataPrint);
						data.put("deviceType", device.getType());
						data.put("deviceGuid", device.getGuid());
						Gson gson = new Gson();
						// The filtered rows go to preferences as JSON under "iot_print_dataList".
						// They are written before the next screen starts. The map carries only the
						// summary, device type and guid.
						String json = gson.toJson(dataList);
						PreferenceUtils.setPrefString(IotPrintActivity1Old.this.mContext, "iot_print_dataList", json);

						IntentUtil.startActivity(IotPrintActivity1Old.this.mContext, IotPrintActivity2Old.class, data);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					break;
			}
			// Hides the loading indicator that the button click showed, after any message is
			// handled.
			removeLoad();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iot_print_new_1);
		// These are created before the extras are read, so probePrints can be filled in the loop
		// below.
		probePrints = new ArrayList<>();
		senderDao = new BaseDaoImpl<Sender, Integer>(IotPrintActivity1Old.this, Sender.class);
		receiverDao = new BaseDaoImpl<Receiver, Integer>(IotPrintActivity1Old.this, Receiver.class);
		dataList = new ArrayList<>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("device")) {
				device = (DeviceBean) bundle.get("device");
				// Records come from preferences under "preference_print_data", not from the
				// intent. Only the device itself is passed as an extra.
				String json = PreferenceUtils.getPrefString(IotPrintActivity1Old.this, "preference_print_data", "");
				Gson gson = new Gson();
				DeviceDataList deviceDataList = gson.fromJson(json, DeviceDataList.class);
				rows = deviceDataList.getRows();
				// The list is reversed in place, so row 0 in the filters below is the last record
				// as stored. The interval count starts from that row.
				Collections.reverse(rows);
				probes = deviceDataList.getProbes();
				for (ProbeBean p : probes) {
					probePrints.add(new ProbeBeanPrint(p));
				}
			}
		}
		// initView must run first, because initData writes into the TextViews that initView looks
		// up.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			//刷新sender,receiver列表
			List<Sender> senderList = new ArrayList<>();
			senderList = senderDao.queryAll();
			// The picker icon is shown and wired only when at least one name is stored. INVISIBLE
			// keeps its space in the layout, so the text field does not shift.
			if (null != senderList && senderList.size() > 0) {
				iv_sender_select.setVisibility(View.VISIBLE);
				iv_sender_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(IotPrintActivity1Old.this, SenderActivity.class);
						IotPrintActivity1Old.this.startActivityForResult(intent, REQUEST_SELECT_SENDER);
					}
				});
			} else {
				iv_sender_select.setVisibility(View.INVISIBLE);
			}

			List<Receiver> receiverList = new ArrayList<>();
			receiverList = receiverDao.queryAll();
			if (null != receiverList && receiverList.size() > 0) {
				iv_receiver_select.setVisibility(View.VISIBLE);
				iv_receiver_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(IotPrintActivity1Old.this, ReceiverActivity.class);
						IotPrintActivity1Old.this.startActivityForResult(intent, REQUEST_SELECT_RECEIVER);
					}
				});
			} else {
				iv_receiver_select.setVisibility(View.INVISIBLE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		// The initial count shows all rows; after a search the handler shows the filtered count
		// instead.
		printIntervalList = Arrays.asList(getResources().getTextArray(R.array.logger_print_interval));
		String deviceName = device.getName();
		tv_device_name.setText(deviceName);
		String deviceType = device.getType();
		tv_device_type.setText(deviceType);
		String guid = device.getGuid();
		tv_device_guid.setText(guid);
		tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), rows.size()));
	}

	private void initView() {
		mNav = findViewById(R.id.nav_bar);
		mNav.setTitleString(getString(R.string.title_logger_ble_print));
		mNav.setBtnRight(R.mipmap.ic_tip);
		mNav.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				View v = LayoutInflater.from(IotPrintActivity1Old.this.mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
				TextView txtSure = (TextView) v.findViewById(R.id.txtSure);
				// The help popup closes on outside touch or back, or through its own confirm text.
				AlertDialog alertDialog = new AlertDialog.Builder(IotPrintActivity1Old.this.mContext).setView(v).show();
				alertDialog.setCancelable(true);
				txtSure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				});
			}
		});

		et_sender = findViewById(R.id.et_sender);
		et_receiver = findViewById(R.id.et_receiver);
		iv_sender_select = findViewById(R.id.iv_sender_select);
		iv_receiver_select = findViewById(R.id.iv_receiver_select);

		tv_device_name = findViewById(R.id.tv_device_name);
		tv_device_type = findViewById(R.id.tv_device_type);
		tv_device_guid = findViewById(R.id.tv_device_guid);

		rb_interval = findViewById(R.id.rb_interval);
		// Each radio button unchecks the other when it is checked, so at most one filter mode is
		// active. The filter threads check rb_interval first.
		rb_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_alarm.setChecked(false);
                }
            }
        });
		rb_alarm = findViewById(R.id.rb_alarm);
		rb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rb_interval.setChecked(false);
				}
			}
		});
		tv_interval = findViewById(R.id.tv_interval);
		tv_data_count = findViewById(R.id.tv_data_count);

		mHorizontalScrollView = findViewById(R.id.mHorizontalScrollView);
		mListView = findViewById(R.id.mListView);
		mTitleLayout = findViewById(R.id.titleLayout);
		tv_data_empty = findViewById(R.id.tv_data_empty);

		acb_search = findViewById(R.id.acb_search);
		acb_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addLoad();
				new MyThread().start();
			}
		});
		acb_preview = findViewById(R.id.acb_preview);
		acb_preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Preview runs the same filter as search but posts message 3, which saves names
				// and opens the next screen instead of drawing the table.
				addLoad();
				new MyThread2().start();
			}
		});

		tv_interval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PickerUtils.onSinglePicker(IotPrintActivity1Old.this, tv_interval, printIntervalList);
			}
		});

	}

	/**
	 * Filters rows for the on-screen table. interval must be a positive integer string, or the
	 * parse or the modulo fails. In interval mode row i is kept when i % interval == 0; with
	 * interval 3 that keeps rows 0, 3, 6 and so on. Alarm mode also keeps any row in alarm. If
	 * neither button is checked, no row is kept.
	 */
	public class MyThread extends Thread {
		@Override
		public void run() {
            int interval = Integer.parseInt(tv_interval.getText().toString());
			// This local list shadows the field; the field is replaced only when the handler
			// receives the message.
			List<DeviceDataBean> dataList = new ArrayList<>();
			for (int i = 0; i < rows.size(); i++) {
				DeviceDataBean deviceDataBean = rows.get(i);
				// Called for every row before the filter, so min and max cover all records and not
				// only the kept ones. probePrints is never reset, but the same rows give the same
				// extremes on each run.
				setProbeData(deviceDataBean);
				if (rb_interval.isChecked()) {
					if (i % interval == 0) {
						dataList.add(deviceDataBean);
					}
				} else if (rb_alarm.isChecked()) {
					if (getDataStatus(deviceDataBean)) {
						dataList.add(deviceDataBean);
					} else {
						if (i % interval == 0) {
							dataList.add(deviceDataBean);
						}
					}
				}
			}
			// Hands the result to the main thread, where the table views may be changed.
			mHandler.obtainMessage(1, dataList).sendToTarget();
		}
	}

	/**
	 * Same filter as MyThread. It ends by posting message 3, so the handler continues to the print
	 * preview with the kept rows.
	 */
	public class MyThread2 extends Thread {
		@Override
		public void run() {
            int interval = Integer.parseInt(tv_interval.getText().toString());
			List<DeviceDataBean> dataList = new ArrayList<>();
			for (int i = 0; i < rows.size(); i++) {
				DeviceDataBean deviceDataBean = rows.get(i);
				setProbeData(deviceDataBean);
				if (rb_interval.isChecked()) {
					if (i % interval == 0) {
						dataList.add(deviceDataBean);
					}
				} else if (rb_alarm.isChecked()) {
					if (getDataStatus(deviceDataBean)) {
						dataList.add(deviceDataBean);
					} else {
						if (i % interval == 0) {
							dataList.add(deviceDataBean);
						}
					}
				}
			}
			mHandler.obtainMessage(3, dataList).sendToTarget();
		}
	}

	/**
	 * Widens each probe's min and max with one row's readings. The switch starts at the case
	 * matching the probe count and falls through to case 1, so a 3-probe device updates probes 3,
	 * 2 and 1. Counts outside 1 to 8 update nothing.
	 */
	private void setProbeData(DeviceDataBean deviceDataBean) {
		switch (probes.size()) {
			case 8:
				String probe8 = deviceDataBean.getProbe8();
				int probe8State = deviceDataBean.getProbe8State();
				// A reading counts only when it is non-empty and its state is not 0, 5 or 255. An
				// empty stored max or min is seeded by the first valid reading. Values are
				// compared as floats but stored as the original strings. For example, "12.5",
				// "9.0", "15" give max "15" and min "9.0".
				if (!TextUtils.isEmpty(probe8) && (probe8State != 0 && probe8State != 5 && probe8State != 255)) {
					if (TextUtils.isEmpty(probePrints.get(7).getMaxValue())) probePrints.get(7).setMaxValue(probe8);
					else if (Float.parseFloat(probe8) > Float.parseFloat(probePrints.get(7).getMaxValue())) {
						probePrints.get(7).setMaxValue(probe8);
					}
					if (TextUtils.isEmpty(probePrints.get(7).getMinValue())) probePrints.get(7).setMinValue(probe8);
					else if (Float.parseFloat(probe8) < Float.parseFloat(probePrints.get(7).getMinValue())) {
						probePrints.get(7).setMinValue(probe8);
					}
				}
			// No break here or below. Each case runs on into the next lower probe, so every probe
			// up to the count is processed.
			case 7:
				String probe7 = deviceDataBean.getProbe7();
				int probe7State = deviceDataBean.getProbe7State();
				if (!TextUtils.isEmpty(probe7) && (probe7State != 0 && probe7State != 5 && probe7State != 255)) {
					if (TextUtils.isEmpty(probePrints.get(6).getMaxValue())) probePrints.get(6).setMaxValue(probe7);
					else if (Float.parseFloat(probe7) > Float.parseFloat(probePrints.get(6).getMaxValue())) {
						probePrints.get(6).setMaxValue(probe7);
					}
					if (TextUtils.isEmpty(probePrints.get(6).getMinValue())) probePrints.get(6).setMinValue(probe7);
					else if (Float.parseFloat(probe7) < Float.parseFloat(probePrints.get(6).getMinValue())) {
						probePrints.get(6).setMinValue(probe7);
					}
				}
			case 6:
				String probe6 = deviceDataBean.getProbe6();
				int probe6State = deviceDataBean.getProbe6State();
				if (!TextUtils.isEmpty(probe6) && (probe6State != 0 && probe6State != 5 && probe6State != 255)) {
					if (TextUtils.isEmpty(probePrints.get(5).getMaxValue())) probePrints.get(5).setMaxValue(probe6);
					else if (Float.parseFloat(probe6) > Float.parseFloat(probePrints.get(5).getMaxValue())) {
						probePrints.get(5).setMaxValue(probe6);
					}
					if (TextUtils.isEmpty(probePrints.get(5).getMinValue())) probePrints.get(5).setMinValue(probe6);
					else if (Float.parseFloat(probe6) < Float.parseFloat(probePrints.get(5).getMinValue())) {
						probePrints.get(5).setMinValue(probe6);
					}
				}
			case 5:
				String probe5 = deviceDataBean.getProbe5();
				int probe5State = deviceDataBean.getProbe5State();
				if (!TextUtils.isEmpty(probe5) && (probe5State != 0 && probe5State != 5 && probe5State != 255)) {
					if (TextUtils.isEmpty(probePrints.get(4).getMaxValue())) probePrints.get(4).setMaxValue(probe5);
					else if (Float.parseFloat(probe5) > Float.parseFloat(probePrints.get(4).getMaxValue())) {
						probePrints.get(4).setMaxValue(probe5);
					}
					if (TextUtils.isEmpty(probePrints.get(4).getMinValue())) probePrints.get(4).setMinValue(probe5);
					else if (Float.parseFloat(probe5) < Float.parseFloat(probePrints.get(4).getMinValue())) {
						probePrints.get(4).setMinValue(probe5);
					}
				}
			case 4:
				String probe4 = deviceDataBean.getProbe4();
				int probe4State = deviceDataBean.getProbe4State();
				if (!TextUtils.isEmpty(probe4) && (probe4State != 0 && probe4State != 5 && probe4State != 255)) {
					if (TextUtils.isEmpty(probePrints.get(3).getMaxValue())) probePrints.get(3).setMaxValue(probe4);
					else if (Float.parseFloat(probe4) > Float.parseFloat(probePrints.get(3).getMaxValue())) {
						probePrints.get(3).setMaxValue(probe4);
					}
					if (TextUtils.isEmpty(probePrints.get(3).getMinValue())) probePrints.get(3).setMinValue(probe4);
					else if (Float.parseFloat(probe4) < Float.parseFloat(probePrints.get(3).getMinValue())) {
						probePrints.get(3).setMinValue(probe4);
					}
				}
			case 3:
				String probe3 = deviceDataBean.getProbe3();
				int probe3State = deviceDataBean.getProbe3State();
				if (!TextUtils.isEmpty(probe3) && (probe3State != 0 && probe3State != 5 && probe3State != 255)) {
					if (TextUtils.isEmpty(probePrints.get(2).getMaxValue())) probePrints.get(2).setMaxValue(probe3);
					else if (Float.parseFloat(probe3) > Float.parseFloat(probePrints.get(2).getMaxValue())) {
						probePrints.get(2).setMaxValue(probe3);
					}
					if (TextUtils.isEmpty(probePrints.get(2).getMinValue())) probePrints.get(2).setMinValue(probe3);
					else if (Float.parseFloat(probe3) < Float.parseFloat(probePrints.get(2).getMinValue())) {
						probePrints.get(2).setMinValue(probe3);
					}
				}
			case 2:
				String probe2 = deviceDataBean.getProbe2();
				int probe2State = deviceDataBean.getProbe2State();
				if (!TextUtils.isEmpty(probe2) && (probe2State != 0 && probe2State != 5 && probe2State != 255)) {
					if (TextUtils.isEmpty(probePrints.get(1).getMaxValue())) probePrints.get(1).setMaxValue(probe2);
					else if (Float.parseFloat(probe2) > Float.parseFloat(probePrints.get(1).getMaxValue())) {
						probePrints.get(1).setMaxValue(probe2);
					}
					if (TextUtils.isEmpty(probePrints.get(1).getMinValue())) probePrints.get(1).setMinValue(probe2);
					else if (Float.parseFloat(probe2) < Float.parseFloat(probePrints.get(1).getMinValue())) {
						probePrints.get(1).setMinValue(probe2);
					}
				}
			case 1:
				String probe1 = deviceDataBean.getProbe1();
				int probe1State = deviceDataBean.getProbe1State();
				if (!TextUtils.isEmpty(probe1) && (probe1State != 0 && probe1State != 5 && probe1State != 255)) {
					if (TextUtils.isEmpty(probePrints.get(0).getMaxValue())) probePrints.get(0).setMaxValue(probe1);
					else if (Float.parseFloat(probe1) > Float.parseFloat(probePrints.get(0).getMaxValue())) {
						probePrints.get(0).setMaxValue(probe1);
					}
					if (TextUtils.isEmpty(probePrints.get(0).getMinValue())) probePrints.get(0).setMinValue(probe1);
					else if (Float.parseFloat(probe1) < Float.parseFloat(probePrints.get(0).getMinValue())) {
						probePrints.get(0).setMinValue(probe1);
					}
				}
		}
	}

	/**
	 * Returns true when any probe up to the probe count has state 3 or 7 in this row. The check
	 * runs from the highest probe down. The break sits inside each if, so the first match leaves
	 * the switch, and a probe without a match falls through to the next lower one. For example,
	 * with 4 probes and only probe 2 in state 7, probes 4 and 3 fall through and probe 2 sets
	 * true.
	 */
	private boolean getDataStatus(DeviceDataBean deviceDataBean) {
		boolean status = false;

		switch (probes.size()) {
			case 8:
				int probe8State = deviceDataBean.getProbe8State();
				if (probe8State == 3 || probe8State == 7) {
					status = true;
					break;
				}
			case 7:
				int probe7State = deviceDataBean.getProbe7State();
				if (probe7State == 3 || probe7State == 7) {
					status = true;
					break;
				}
			case 6:
				int probe6State = deviceDataBean.getProbe6State();
				if (probe6State == 3 || probe6State == 7) {
					status = true;
					break;
				}
			case 5:
				int probe5State = deviceDataBean.getProbe5State();
				if (probe5State == 3 || probe5State == 7) {
					status = true;
					break;
				}
			case 4:
				int probe4State = deviceDataBean.getProbe4State();
				if (probe4State == 3 || probe4State == 7) {
					status = true;
					break;
				}
			case 3:
				int probe3State = deviceDataBean.getProbe3State();
				if (probe3State == 3 || probe3State == 7) {
					status = true;
					break;
				}
			case 2:
				int probe2State = deviceDataBean.getProbe2State();
				if (probe2State == 3 || probe2State == 7) {
					status = true;
					break;
				}
			case 1:
				int probe1State = deviceDataBean.getProbe1State();
				if (probe1State == 3 || probe1State == 7) {
					status = true;
					break;
				}
		}

		return status;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each picker returns the chosen Sender or Receiver as a Serializable under "result", and
		// only its name is copied into the text field. The name is stored again at preview only if
		// it is missing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_SELECT_SENDER) {
				Bundle bundle = data.getExtras();
				if (null != bundle) {
					if (bundle.containsKey("result")) {
						Sender sender = (Sender) bundle.getSerializable("result");
						et_sender.setText(sender.getName());
					}
				}
			} else if (requestCode == REQUEST_SELECT_RECEIVER) {
				Bundle bundle = data.getExtras();
				if (null != bundle) {
					if (bundle.containsKey("result")) {
						Receiver receiver = (Receiver) bundle.getSerializable("result");
						et_receiver.setText(receiver.getName());
					}
				}
			}
		}
	}
}
