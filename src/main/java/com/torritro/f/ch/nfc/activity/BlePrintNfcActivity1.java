/*
 * Lets the user pick a time window, a sampling interval and a filter mode for a logger's stored
 * readings, lists the matching readings, and passes them on to a print screen. onCreate reads the
 * logger summary, alarm limits and a limit count from the intent extras, and reads the full
 * reading list as JSON from preferences. The search and preview buttons each start a worker thread
 * that filters the readings and posts the result to mHandler. mHandler copies that result into
 * dataList, the list the adapter was built on. A search only redraws the list, while a preview
 * also stores any new sender and receiver names, saves the list as JSON and opens
 * BlePrintNfcActivity2.
 */
package com.torritro.f.ch.nfc.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.data.model.Receiver;
import com.torritro.f.ch.bleLogger.data.model.Sender;
import com.torritro.f.ch.bleLogger.db.dao.BaseDao;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.bleLogger.main.activity.ReceiverActivity;
import com.torritro.f.ch.bleLogger.main.activity.SenderActivity;
import com.torritro.f.ch.bleLogger.main.model.LoggerDataPrint;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.DateTimeAllPickerDialog;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlePrintNfcActivity1 extends BaseActivity {

    public final String LOG_TAG = this.getClass().getSimpleName();

    private NavigationBar mNav;
    private EditText et_sender, et_receiver;
    private ImageView iv_sender_select, iv_receiver_select;
    private TextView tv_logger_serial, tv_temperature_limit, tv_temperature_summary, tv_start_dateTime, tv_end_dateTime, tv_interval, tv_data_count;
    private LinearLayout ll_data;
    private TextView tv_data_empty;
    private TextView tv_log_max, tv_log_min, tv_log_avg;
    private AppCompatButton acb_search, acb_preview;
    private ListView lv_data;
    private RadioButton rb_interval, rb_alarm;
    /**
     * Name stores for senders and receivers. onResume reads them to decide whether to show the
     * pick icons, and the preview path adds typed names that are not yet saved.
     */
    private BaseDao<Sender, Integer> senderDao;
    private BaseDao<Receiver, Integer> receiverDao;

    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell which text
     * field the picked name belongs in.
     */
    private static final int REQUEST_SELECT_SENDER = 1;
    private static final int REQUEST_SELECT_RECEIVER = 2;

    /**
     * Logger summary from the intent extras. initView and initData dereference it, and the row
     * adapter reads its storage type and unit for every row.
     */
    private LoggerStopData loggerStopData;
    private String startDateValue, endDateValue;
    /**
     * dataDtoList holds every reading loaded from preferences and is only read by the worker
     * threads. dataList holds the filtered readings the list shows and is changed in place,
     * because commonAdapter was built on this same object.
     */
    private List<NfcDataDetail> dataDtoList = new ArrayList<>();
    private List<NfcDataDetail> dataList = new ArrayList<>();
    private List<CharSequence> printIntervalList = new ArrayList<>();
    private CommonAdapter<NfcDataDetail> commonAdapter;
    /**
     * A value of zero makes initData show the no-limit text and disable the alarm mode.
     */
    private int limitCount;
    /**
     * The defaults of 400 and -400 act as open bounds: initData shows -∞ or +∞ for a side still at
     * its default. Rows are marked ↑ only above upLimitMin and ↓ only below lowLimitMax, so with
     * the defaults ordinary readings get no arrow.
     */
    private double upLimitMin = 400, lowLimitMax = -400;
    /**
     * Readings at or below this value are shown as NC in storage-type 0 rows. initView changes it
     * to -31 when the unit is not ℃.
     */
    private double ncLimit = -35;
    /**
     * One picker dialog is reused for both the start and end fields. Each opening swaps in a
     * listener that writes to the field that was tapped.
     */
    public DateTimeAllPickerDialog mTimePickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_print_1);
        senderDao = new BaseDaoImpl(this, Sender.class);
        receiverDao = new BaseDaoImpl(this, Receiver.class);
        Bundle bundle = getIntent().getExtras();
        // The extras and the stored list are read only when the intent carries loggerStopData.
        // Otherwise the limits keep their open defaults and dataDtoList stays empty.
        if (bundle != null && bundle.containsKey("loggerStopData")) {
            loggerStopData = (LoggerStopData) bundle.get("loggerStopData");
            limitCount = bundle.getInt("limitCount");
            upLimitMin = bundle.getDouble("upLimitMin");
            lowLimitMax = bundle.getDouble("lowLimitMax");
            // The readings arrive through preferences as JSON under the key dataList, not in the
            // bundle.
            String dataDtoString = PreferenceUtils.getPrefString(BlePrintNfcActivity1.this, "dataList", "");
            Gson gson = new Gson();
            dataDtoList = gson.fromJson(dataDtoString, new TypeToken<List<NfcDataDetail>>() {
            }.getType());
            // Parsing can yield null, for instance from the empty default, so the list is reset to
            // an empty one and the worker loops still have something to iterate.
            if (dataDtoList == null) {
                dataDtoList = new ArrayList<>();
            }
        }
        // initView runs first because it finds the views that initData writes to and builds the
        // adapter.
        initView();
        initData();
    }

    private void initData() {

        // These choices feed the single-item picker on tv_interval, and the workers later parse
        // the chosen text as an int.
        printIntervalList = Arrays.asList(getResources().getTextArray(R.array.logger_print_interval));
        String loggerSerial = loggerStopData.getLoggerSerial();
        tv_logger_serial.setText(loggerSerial);
        // With no limits set the alarm mode cannot be chosen, which leaves interval as the only
        // filter mode.
        if (limitCount == 0) {
            tv_temperature_limit.setText(R.string.logger_temperature_no_setting);
            rb_alarm.setChecked(false);
            rb_alarm.setEnabled(false);
        } else {
            // Branch order matters. With both bounds set, lowLimitMax 2.0, upLimitMin 8.0 and unit
            // ℃ display as 2.0℃ ~ 8.0℃. If the lower bound is still -400, the lower side shows -∞,
            // and the +∞ upper side is tested only after that.
            if (lowLimitMax != -400 && upLimitMin != 400) {
                tv_temperature_limit.setText(lowLimitMax + loggerStopData.getUnit() + " ~ " +
                        upLimitMin + loggerStopData.getUnit());

            } else if (lowLimitMax == -400) {
                tv_temperature_limit.setText("-∞" + " ~ " + upLimitMin + loggerStopData.getUnit());
            } else if (upLimitMin == 400) {
                tv_temperature_limit.setText(lowLimitMax + loggerStopData.getUnit() + " ~ " + "+∞");
            }
            rb_alarm.setEnabled(true);
        }
        String maxTemp = loggerStopData.getMaxTemp();
        String minTemp = loggerStopData.getMinTemp();
        String signSp = getString(R.string.logger_graph_max) + ":" + maxTemp + "    " + getString(R.string.logger_graph_min) + ":" + minTemp;
        tv_temperature_summary.setText(signSp);

        // The window starts at the logger's start time and ends at the current date-time. Both are
        // yyyy-MM-dd HH:mm:ss strings that the workers parse back.
        startDateValue = loggerStopData.getStartTime();
        tv_start_dateTime.setText(startDateValue);
        endDateValue = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
        tv_end_dateTime.setText(endDateValue);
        // Until a search runs, this shows the logger's own reading count. mHandler later replaces
        // it with the filtered size.
        tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), loggerStopData.getLoggerCount()));
    }

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_logger_ble_print));
        mNav.setBtnRight(R.mipmap.ic_tip);
        // The right nav button opens a tip dialog whose only button closes it.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
                final TextView txtSure = contentView.findViewById(R.id.txtSure);
                final AlertDialog commDialog = new AlertDialog.Builder(mContext).setView(contentView).show();
                commDialog.setCancelable(true);
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commDialog.dismiss();
                    }
                });
            }
        });
        et_sender = findViewById(R.id.et_sender);
        et_receiver = findViewById(R.id.et_receiver);
        iv_sender_select = findViewById(R.id.iv_sender_select);
        iv_receiver_select = findViewById(R.id.iv_receiver_select);
        tv_logger_serial = findViewById(R.id.tv_logger_serial);
        tv_temperature_limit = findViewById(R.id.tv_temperature_limit);
        tv_temperature_summary = findViewById(R.id.tv_temperature_summary);
        tv_start_dateTime = findViewById(R.id.tv_start_dateTime);
        tv_end_dateTime = findViewById(R.id.tv_end_dateTime);
        tv_interval = findViewById(R.id.tv_interval);
        tv_data_count = findViewById(R.id.tv_data_count);
        rb_interval = findViewById(R.id.rb_interval);
        // The two radio buttons are kept mutually exclusive by hand: checking one unchecks the
        // other. This listener refers to rb_alarm, which is assigned just below, before the user
        // can tap.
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
        ll_data = findViewById(R.id.ll_data);
        lv_data = findViewById(R.id.lv_data);
        tv_data_empty = findViewById(R.id.tv_data_empty);
        acb_search = findViewById(R.id.acb_search);
        // Search filters on a worker thread and posts message 1, which refreshes the list. The
        // addLoad call here is balanced by removeLoad in mHandler.
        acb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLoad();
                MyThread thread = new MyThread();
                thread.start();
            }
        });
        acb_preview = findViewById(R.id.acb_preview);
        // Preview filters the same way but posts message 3, which goes on to open the print
        // screen.
        acb_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLoad();
                MyThread2 thread = new MyThread2();
                thread.start();
            }
        });
        // The picker opens at the current start value. If that text does not parse,
        // getDateByPattern returns null and the dialog keeps its previous selection.
        tv_start_dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {
                    @Override
                    public void onAcceptClick(Date newDate) {
                        // Accepted dates are formatted back to the same pattern, so the workers
                        // and compareDate can parse them.
                        startDateValue = getDateStrByPattern(newDate, "yyyy-MM-dd HH:mm:ss");
                        tv_start_dateTime.setText(startDateValue);
                        hideTimePickerDialog();

                    }

                    @Override
                    public void onCancelClick() {
                        hideTimePickerDialog();
                    }
                }, getDateByPattern(startDateValue, "yyyy-MM-dd HH:mm:ss"));
            }
        });
        tv_end_dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {
                    @Override
                    public void onAcceptClick(Date newDate) {
                        endDateValue = getDateStrByPattern(newDate, "yyyy-MM-dd HH:mm:ss");
                        tv_end_dateTime.setText(endDateValue);
                        hideTimePickerDialog();

                    }

                    @Override
                    public void onCancelClick() {
                        hideTimePickerDialog();
                    }
                }, getDateByPattern(endDateValue, "yyyy-MM-dd HH:mm:ss"));
            }
        });
        tv_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(BlePrintNfcActivity1.this, tv_interval, printIntervalList);
            }
        });

        tv_log_max = findViewById(R.id.tv_log_max);
        tv_log_min = findViewById(R.id.tv_log_min);
        tv_log_avg = findViewById(R.id.tv_log_avg);
        // The header's avg cell shows the logger's data type text. For storage types other than 0,
        // the header keeps one column relabelled as temperature, matching the single value each
        // row shows.
        tv_log_avg.setText(loggerStopData.getDataType());
        if (loggerStopData.getStorageType() == 0) {
            tv_log_max.setText(R.string.logger_graph_max);
        } else {
            tv_log_max.setText(R.string.logger_graph_temperature);
            tv_log_min.setVisibility(View.GONE);
            tv_log_avg.setVisibility(View.GONE);
        }
        // Any unit other than ℃ raises the NC threshold from -35 to -31.
        if (!loggerStopData.getUnit().equals("℃")) {
            ncLimit = -31;
        }
        // Each row shows its log time. For storage type 0 it also shows max, min and avg, each
        // checked the same way: at or below ncLimit gives NC, above upLimitMin adds ↑, and below
        // lowLimitMax adds ↓. For example, with upLimitMin 8.0 and unit ℃, a max of 9.5 shows 9.5℃
        // ↑, while exactly 8.0 shows 8.0℃ because the comparisons are strict.
        commonAdapter = new CommonAdapter<NfcDataDetail>(mContext, R.layout.item_nfc_data, dataList) {
            @Override
            public void convert(ViewHolder holder, NfcDataDetail nfcDataDetail) {
                holder.setText(R.id.tv_log_time, nfcDataDetail.getLogTime());
                if (loggerStopData.getStorageType() == 0) {
                    holder.setVisibility(R.id.tv_log_min, View.VISIBLE);
                    holder.setVisibility(R.id.tv_log_avg, View.VISIBLE);
                    double maxValue = nfcDataDetail.getMaxTemperature();
                    if (maxValue <= ncLimit) {
                        holder.setText(R.id.tv_log_max, "NC");
                    } else {
                        if (maxValue > upLimitMin) {
                            holder.setText(R.id.tv_log_max, maxValue + loggerStopData.getUnit() + " ↑");
                        } else if (maxValue < lowLimitMax) {
                            holder.setText(R.id.tv_log_max, maxValue + loggerStopData.getUnit() + " ↓");
                        } else {
                            holder.setText(R.id.tv_log_max, maxValue + loggerStopData.getUnit());
                        }
                    }
                    double minValue = nfcDataDetail.getMinTemperature();
                    if (minValue <= ncLimit) {
                        holder.setText(R.id.tv_log_min, "NC");
                    } else {
                        if (minValue > upLimitMin) {
                            holder.setText(R.id.tv_log_min, minValue + loggerStopData.getUnit() + " ↑");
                        } else if (minValue < lowLimitMax) {
                            holder.setText(R.id.tv_log_min, minValue + loggerStopData.getUnit() + " ↓");
                        } else {
                            holder.setText(R.id.tv_log_min, minValue + loggerStopData.getUnit());
                        }
                    }
                    double avgValue = nfcDataDetail.getAvgTemperature();
                    if (avgValue <= ncLimit) {
                        holder.setText(R.id.tv_log_avg, "NC");
                    } else {
                        if (avgValue > upLimitMin) {
                            holder.setText(R.id.tv_log_avg, avgValue + loggerStopData.getUnit() + " ↑");
                        } else if (avgValue < lowLimitMax) {
                            holder.setText(R.id.tv_log_avg, avgValue + loggerStopData.getUnit() + " ↓");
                        } else {
                            holder.setText(R.id.tv_log_avg, avgValue + loggerStopData.getUnit());
                        }
                    }
                } else {
                    // Other storage types show only the single temperature value. They use a fixed
                    // NC threshold of -100 instead of ncLimit, and the min and avg cells are
                    // hidden.
                    holder.setVisibility(R.id.tv_log_min, View.GONE);
                    holder.setVisibility(R.id.tv_log_avg, View.GONE);
                    double maxValue = nfcDataDetail.getTemperature();
                    if (maxValue <= -100) {
                        holder.setText(R.id.tv_log_max, "NC");
                    } else {
                        if (maxValue > upLimitMin) {
                            holder.setText(R.id.tv_log_max, maxValue + loggerStopData.getUnit() + " ↑");
                        } else if (maxValue < lowLimitMax) {
                            holder.setText(R.id.tv_log_max, maxValue + loggerStopData.getUnit() + " ↓");
                        } else {
                            holder.setText(R.id.tv_log_max, maxValue + loggerStopData.getUnit());
                        }
                    }
                }
            }
        };
        lv_data.setAdapter(commonAdapter);
    }

    /**
     * This handler is created with the activity on the main thread, so the list and views are
     * updated here rather than in the workers. A non-null obj replaces dataList's contents in
     * place. Message 2 carries no list, so the current rows stay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                dataList.clear();
                dataList.addAll((List<NfcDataDetail>) msg.obj);
            }
            switch (msg.what) {
                //设置开始时间晚于结束时间
                case 2:
                    // Equal start and end times also land here, because compareDate requires the
                    // end to be strictly later.
                    Toast.makeText(BlePrintNfcActivity1.this.mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Message 1 comes from a search: the count shows the filtered size, and either
                    // the list or the empty label is shown.
                    tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataList.size()));
                    if (dataList.size() > 0) {
                        ll_data.setVisibility(View.VISIBLE);
                        tv_data_empty.setVisibility(View.GONE);
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        ll_data.setVisibility(View.GONE);
                        tv_data_empty.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    // Message 3 comes from a preview. With nothing to print it stops here, so
                    // removeLoad is called before returning, since the call at the end is skipped.
                    if (dataList == null || dataList.size() == 0) {
                        Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                        removeLoad();
                        return;
                    }
                    // Typed names are stored once: a save happens only when a query by name finds
                    // no match, so repeated previews with the same name add no duplicates. Empty
                    // fields are not saved.
                    String senderStr = et_sender.getText().toString();
                    String receiverStr = et_receiver.getText().toString();
                    try {
                        if (!TextUtils.isEmpty(senderStr)) {
                            List<Sender> queryList = new ArrayList<>();
                            queryList = senderDao.query("name", senderStr);
                            if (queryList == null || queryList.size() < 1) {
                                senderDao.save(new Sender(senderStr));
                            }
                        }
                        if (!TextUtils.isEmpty(receiverStr)) {
                            List<Receiver> queryList = new ArrayList<>();
                            queryList = receiverDao.query("name", receiverStr);
                            if (queryList == null || queryList.size() < 1) {
                                receiverDao.save(new Receiver(receiverStr));
                            }
                        }
                        // The print model is built from the text already on screen, so it carries
                        // the same limit and summary strings the user saw.
                        String loggerSerial = tv_logger_serial.getText().toString();
                        String temperatureLimit = tv_temperature_limit.getText().toString();
                        String temperatureSummary = tv_temperature_summary.getText().toString();
                        LoggerDataPrint loggerDataPrint = new LoggerDataPrint(senderStr, receiverStr, loggerSerial, temperatureLimit, temperatureSummary,
                                loggerStopData.getUnit(), loggerStopData.getLoggerType());
                        Map<String, Object> bundleMap = new HashMap<>();
                        bundleMap.put("loggerDataPrint", loggerDataPrint);
                        bundleMap.put("upLimitMin", upLimitMin);
                        bundleMap.put("lowLimitMax", lowLimitMax);
                        bundleMap.put("dataType", loggerStopData.getDataType());
                        bundleMap.put("dataStorageType", loggerStopData.getStorageType());
                        Gson gson = new Gson();
                        // The rows go to the next screen as JSON in preferences under
                        // logger_print_dataList, while the smaller values travel in the bundle
                        // map.
                        String nfcDataList = gson.toJson(dataList);
                        PreferenceUtils.setPrefString(mContext, "logger_print_dataList", nfcDataList);
                        IntentUtil.startActivity(mContext, BlePrintNfcActivity2.class, bundleMap);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // This runs after every message except the empty preview case, which has already
            // called it.
            removeLoad();
        }
    };

    /**
     * Search worker. It reads the two date fields, and only when both are non-empty and the end is
     * later than the start does it walk dataDtoList, keeping readings whose time lies in the
     * closed range. If the order check fails, it posts message 2.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            String startDate = tv_start_dateTime.getText().toString();//获取开始时间
            String endDate = tv_end_dateTime.getText().toString();//获取结束时间
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                if (compareDate(startDate, endDate, "yyyy-MM-dd HH:mm:ss")) {
                    try {
                        long startTime = DateUtils.stringToLong(startDate, "yyyy-MM-dd HH:mm:ss");
                        long endTime = DateUtils.stringToLong(endDate, "yyyy-MM-dd HH:mm:ss");
                        int interval = Integer.parseInt(tv_interval.getText().toString());
                        List<NfcDataDetail> dataList = new ArrayList<>();
                        for (int i = 0; i < dataDtoList.size(); i++) {
                            NfcDataDetail nfcDataDetail = dataDtoList.get(i);
                            long nowTemp = DateUtils.stringToLong(nfcDataDetail.getLogTime(), "yyyy-MM-dd HH:mm:ss");
                            if (nowTemp >= startTime && nowTemp <= endTime) {
                                // Interval mode keeps a reading when its index in the full list,
                                // not its position inside the range, is a multiple of the
                                // interval. With interval 3, in-range readings at indices 0, 3, 6
                                // and so on are kept. Alarm mode keeps every reading with a
                                // non-zero status plus those same interval samples. With neither
                                // button checked, nothing is kept.
                                if (rb_interval.isChecked()) {
                                    if (i % interval == 0) {
                                        dataList.add(nfcDataDetail);
                                    }
                                } else if (rb_alarm.isChecked()) {
                                    if (nfcDataDetail.getStatus() != 0) {
                                        dataList.add(nfcDataDetail);
                                    } else {
                                        if (i % interval == 0) {
                                            dataList.add(nfcDataDetail);
                                        }
                                    }
                                }
                            }
                        }
                        // The locally built list, which shadows the field, is handed to mHandler
                        // as obj, so the field itself is changed only in the handler.
                        mHandler.obtainMessage(1, dataList).sendToTarget();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Preview worker with the same filtering as MyThread. It ends in message 3, so the handler
     * opens the print screen instead of only refreshing the list.
     */
    public class MyThread2 extends Thread {
        @Override
        public void run() {
            String startDate = tv_start_dateTime.getText().toString();//获取开始时间
            String endDate = tv_end_dateTime.getText().toString();//获取结束时间
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                if (compareDate(startDate, endDate, "yyyy-MM-dd HH:mm:ss")) {
                    try {
                        long startTime = DateUtils.stringToLong(startDate, "yyyy-MM-dd HH:mm:ss");
                        long endTime = DateUtils.stringToLong(endDate, "yyyy-MM-dd HH:mm:ss");
                        int interval = Integer.parseInt(tv_interval.getText().toString());
                        List<NfcDataDetail> dataList = new ArrayList<>();
                        for (int i = 0; i < dataDtoList.size(); i++) {
                            NfcDataDetail nfcDataDetail = dataDtoList.get(i);
                            long nowTemp = DateUtils.stringToLong(nfcDataDetail.getLogTime(), "yyyy-MM-dd HH:mm:ss");
                            if (nowTemp >= startTime && nowTemp <= endTime) {
                                if (rb_interval.isChecked()) {
                                    if (i % interval == 0) {
                                        dataList.add(nfcDataDetail);
                                    }
                                } else if (rb_alarm.isChecked()) {
                                    if (nfcDataDetail.getStatus() != 0) {
                                        dataList.add(nfcDataDetail);
                                    } else {
                                        if (i % interval == 0) {
                                            dataList.add(nfcDataDetail);
                                        }
                                    }
                                }
                            }
                        }
                        mHandler.obtainMessage(3, dataList).sendToTarget();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Returns null when the text does not match the pattern, and showTimePickerDialog treats that
     * as no initial date.
     */
    private Date getDateByPattern(String strDate, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.parse(strDate);
        } catch (Exception e) {
            e.getLocalizedMessage();
            return null;
        }
    }

    /**
     * Returns null if formatting throws.
     */
    private String getDateStrByPattern(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.format(date);
        } catch (Exception e) {
            e.getLocalizedMessage();
            return null;
        }
    }

    /**
     * 比较结束日期是否晚于开始日期
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @param pattern   比较的时间格式
     * @return 结束日期晚于开始日期时为 true，解析失败时为 false
     */
    public boolean compareDate(String startDate, String endDate, String pattern) {
        // Equal instants also yield false, so a zero-length window is rejected by the workers with
        // message 2.
        boolean flag = false;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            Date date1 = format.parse(startDate);
            Date date2 = format.parse(endDate);
            if (date2.getTime() > date1.getTime()) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            flag = false;
        }
        return flag;
    }

    @Override
    public void onResume() {
        // This runs on every return to the screen, so names saved by a preview make the pick icons
        // appear. INVISIBLE keeps the icon's space in the layout when a list is empty.
        super.onResume();
        try {
            List<Sender> queryList = new ArrayList<>();
            queryList = senderDao.queryAll();
            if (queryList != null && queryList.size() > 0) {
                iv_sender_select.setVisibility(View.VISIBLE);
                iv_sender_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BlePrintNfcActivity1.this, SenderActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_SENDER);
                    }
                });
            } else {
                iv_sender_select.setVisibility(View.INVISIBLE);
            }

            List<Receiver> queryList2 = new ArrayList<>();
            queryList2 = receiverDao.queryAll();
            if (queryList2 != null && queryList2.size() > 0) {
                iv_receiver_select.setVisibility(View.VISIBLE);
                iv_receiver_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BlePrintNfcActivity1.this, ReceiverActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_RECEIVER);
                    }
                });
            } else {
                iv_receiver_select.setVisibility(View.INVISIBLE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A field is filled only on RESULT_OK with a result extra. Cancelling leaves the typed
        // text untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_SENDER) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("result")) {
                        Sender result = (Sender) bundle.getSerializable("result");
                        et_sender.setText(result.getName());
                    }
                }
            } else if (requestCode == REQUEST_SELECT_RECEIVER) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("result")) {
                        Receiver result = (Receiver) bundle.getSerializable("result");
                        et_receiver.setText(result.getName());
                    }
                }
            }
        }
    }

    /**
     * Reuses one dialog instance. The date is set only when one is given, and the listener is
     * replaced on every call.
     */
    public void showTimePickerDialog(DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener listener, Date currentDate) {
        if (mTimePickerDialog == null) {
            mTimePickerDialog = new DateTimeAllPickerDialog();
        }
        if (currentDate != null) {
            mTimePickerDialog.setSelectedDateTime(currentDate);
        }

        mTimePickerDialog.setOnDateTimeAllPickerClickListener(listener);
        if (!mTimePickerDialog.isVisible()) {
            // executePendingTransactions flushes queued fragment transactions before isAdded is
            // checked, so a show queued by an earlier call counts as added and the same fragment
            // is not shown twice.
            String flag = "flag:" + getSupportFragmentManager().executePendingTransactions();
            if (!mTimePickerDialog.isAdded()) {
                mTimePickerDialog.show(getSupportFragmentManager(), "timePickerDialog");
            }
        }
    }

    /**
     * Does nothing when the dialog was never created or is hidden. Otherwise it dismisses the
     * dialog, and the same instance is shown again next time.
     */
    public void hideTimePickerDialog() {
        if (mTimePickerDialog == null) {
            return;
        }
        if (mTimePickerDialog.isHidden()) {
            return;
        }
        mTimePickerDialog.dismiss();
    }
}
