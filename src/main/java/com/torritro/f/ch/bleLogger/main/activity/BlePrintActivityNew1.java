/*
 * Shows the summary of a stopped logger's recording and lets the user filter its readings for
 * printing. onCreate reads the logger summary from the intent and the readings as JSON from
 * preferences, and tags each reading with a temperature and humidity alarm status. initView then
 * wires the widgets and initData fills them. The search and preview buttons each start a thread
 * that filters the tagged list by the chosen time window, interval and mode into dataList, then
 * posts a code to mHandler, which shows the list, warns about the range, or saves sender and
 * receiver names and opens BlePrintActivityNew2. onResume and onActivityResult let the user pick a
 * stored sender or receiver.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.annotation.SuppressLint;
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
import com.torritro.f.ch.bleLogger.data.adapter.LoggerDataAdapter;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.data.model.DataDetailDto;
import com.torritro.f.ch.bleLogger.data.model.Receiver;
import com.torritro.f.ch.bleLogger.data.model.Sender;
import com.torritro.f.ch.bleLogger.db.dao.BaseDao;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.bleLogger.main.model.LoggerDataPrint;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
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

public class BlePrintActivityNew1 extends BaseActivity {
    public final String LOG_TAG = getClass().getSimpleName();

    //   Sender注册码
    private static final int REQUEST_SELECT_SENDER = 1;
    //Receiver注册码
    private static final int REQUEST_SELECT_RECEIVER = 2;

    private NavigationBar mNav;
    private EditText et_sender, et_receiver;
    private ImageView iv_sender_select, iv_receiver_select;
    private TextView tv_logger_serial, tv_temperature_limit, tv_temperature_summary, tv_start_dateTime, tv_end_dateTime, tv_interval, tv_data_count, tv_log_hum, tv_data_empty;
    private AppCompatButton acb_search, acb_preview;
    private RadioButton rb_interval, rb_alarm;
    private ListView lv_data;
    private LinearLayout ll_data;

    /**
     * Set only in onCreate from the "loggerStopData" extra; initView, initData, the filter threads
     * and mHandler all read it, so they need it set first.
     */
    private LoggerStopData loggerStopData;
    /**
     * The value 9 makes initData take the window end from the logger's own end time; any other
     * value uses the current time.
     */
    private int workStatus;
    /**
     * Both hold "yyyy-MM-dd HH:mm:ss" strings kept in step with the two date TextViews and used to
     * preset the picker; the filter threads read the TextViews, not these fields.
     */
    private String startDateValue, endDateValue;
    public DateTimeAllPickerDialog mTimePickerDialog;
    private LoggerDataAdapter loggerDataAdapter;
    /**
     * Raw readings decoded from the "dataDetails" preference; after onCreate only its size is
     * used, for the initial count.
     */
    private List<DataDetail> dataDetails;
    /**
     * Result of the latest filter run, replaced with a new list on each run and read by mHandler.
     */
    private List<DataDetailDto> dataList;
    private BaseDao<Sender, Integer> senderDao;
    private BaseDao<Receiver, Integer> receiverDao;

    /**
     * One DTO per reading, in the same order as dataDetails, carrying the alarm status; the
     * filter's index i is a position in this whole list.
     */
    private List<DataDetailDto> dataDtoList = new ArrayList<DataDetailDto>();
    /**
     * Interval choices from a resource array, offered by the tv_interval picker; the picked text
     * is later parsed as an int stride.
     */
    private List<CharSequence> printIntervalList = new ArrayList<>();


    /**
     * Returns null when parsing fails, which makes showTimePickerDialog skip presetting the
     * picker.
     */
    private Date getDateByPattern(String dateStr, String pattern) {
        Date retDate = null;
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        try {
            retDate = df.parse(dateStr);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

        return retDate;
    }

    /**
     * Returns null when formatting throws, so the caller would store and show null.
     */
    private String getDateStrByPattern(Date date, String pattern) {
        String retDateStr = null;
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        try {
            retDateStr = df.format(date);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return retDateStr;
    }

    /**
     * Writes into widgets found by initView, so it must run after it; needs loggerStopData and
     * dataDetails set by onCreate.
     */
    private void initData() {
        printIntervalList = Arrays.asList(getResources().getTextArray(R.array.logger_print_interval));
        String loggerSerial = loggerStopData.getLoggerSerial();
        tv_logger_serial.setText(loggerSerial);
        String alarmType = loggerStopData.getAlarmType();
        // With no alarm configured, the alarm radio is unchecked and disabled, so only interval
        // mode can be chosen.
        if (alarmType.equals(mContext.getString(R.string.logger_no_alarm))) {
            tv_temperature_limit.setText(R.string.logger_temperature_no_setting);
            rb_alarm.setChecked(false);
            rb_alarm.setEnabled(false);
        } else {
            String low1TempLimit = loggerStopData.getLow1TempLimit();
            String high1TempLimit = loggerStopData.getHigh1TempLimit();
            tv_temperature_limit.setText(low1TempLimit + " ~ " + high1TempLimit);
            rb_alarm.setEnabled(true);

        }
        String maxTemp = loggerStopData.getMaxTemp();
        String minTemp = loggerStopData.getMinTemp();
        String temperatureSummary = this.getString(R.string.logger_graph_max) + ":" + maxTemp + "    " + this.getString(R.string.logger_graph_min) + ":" + minTemp;
        tv_temperature_summary.setText(temperatureSummary);
        String startTime = loggerStopData.getStartTime();
        startDateValue = startTime;
        tv_start_dateTime.setText(startTime);
        workStatus = loggerStopData.getWorkStatus();
        // With 9 the window ends at the logger's end time; otherwise it ends now, formatted in the
        // same pattern the filter parses.
        if (workStatus == 9) {
            String endTime = loggerStopData.getEndTime();
            endDateValue = endTime;
        } else {
            String toDate = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            endDateValue = toDate;
        }
        tv_end_dateTime.setText(endDateValue);
        // This is the total before filtering; a search replaces it with the filtered count.
        int dataSize = dataDetails.size();
        tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataSize));
    }

    /**
     * Finds every widget and attaches the listeners; reads loggerStopData for the humidity column,
     * so onCreate sets it first.
     */
    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_logger_ble_print));
        mNav.setBtnRight(R.mipmap.ic_tip);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help popup closes on its sure button or, being cancelable, on a tap outside
                // or back.
                View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView txtSure = layout.findViewById(R.id.txtSure);
                final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(layout).show();
                dialog.setCancelable(true);
                //关闭dialog-确定
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        et_sender = (EditText) findViewById(R.id.et_sender);
        et_receiver = (EditText) findViewById(R.id.et_receiver);
        iv_sender_select = (ImageView) (findViewById(R.id.iv_sender_select));
        iv_receiver_select = (ImageView) (findViewById(R.id.iv_receiver_select));
        tv_logger_serial = (TextView) findViewById(R.id.tv_logger_serial);
        tv_temperature_limit = (TextView) findViewById(R.id.tv_temperature_limit);
        tv_temperature_summary = (TextView) findViewById(R.id.tv_temperature_summary);
        tv_start_dateTime = (TextView) findViewById(R.id.tv_start_dateTime);
        tv_end_dateTime = (TextView) findViewById(R.id.tv_end_dateTime);
        tv_interval = (TextView) findViewById(R.id.tv_interval);
        tv_data_count = (TextView) findViewById(R.id.tv_data_count);
        rb_interval = (RadioButton) findViewById(R.id.rb_interval);
        // Each radio clears the other when it becomes checked, so at most one mode is on; rb_alarm
        // is assigned before any click can run this listener.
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
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        tv_log_hum = (TextView) findViewById(R.id.tv_log_hum);
        // The humidity column header shows only for humidity-capable loggers; the adapter in
        // mHandler gets the same flag.
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
            tv_log_hum.setVisibility(View.VISIBLE);
        } else {
            tv_log_hum.setVisibility(View.GONE);
        }
        lv_data = (ListView) findViewById(R.id.lv_data);
        tv_data_empty = (TextView) findViewById(R.id.tv_data_empty);
        acb_search = (AppCompatButton) findViewById(R.id.acb_search);
        // addLoad is paired with removeLoad in mHandler; the thread posts code 1 when filtering
        // succeeds.
        acb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLoad();
                new MyThread().start();
            }
        });
        acb_preview = (AppCompatButton) findViewById(R.id.acb_preview);
        /**
         * 预览
         */
        acb_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same filter as search, but the thread posts code 3 so mHandler moves on to the
                // print page instead of listing.
                addLoad();
                new MyThread2().start();
            }
        });
        // Accepting stores the date in both the field and the view; the picker opens preset to the
        // current start.
        tv_start_dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示起始日期时间选择对话框
                DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener mTimePickerDialogListener = new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {

                    @Override
                    public void onAcceptClick(Date selectedDate) {
                        startDateValue = getDateStrByPattern(selectedDate, "yyyy-MM-dd HH:mm:ss");
                        tv_start_dateTime.setText(startDateValue);
                        hideTimePickerDialog();
                    }

                    @Override
                    public void onCancelClick() {
                        hideTimePickerDialog();
                    }
                };
                Date initDate = getDateByPattern(startDateValue, "yyyy-MM-dd HH:mm:ss");
                showTimePickerDialog(mTimePickerDialogListener, initDate);
            }
        });
        // Mirrors the start picker for the end of the window.
        tv_end_dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示结束日期时间选择对话框
                DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener mTimePickerDialogListener = new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {

                    @Override
                    public void onAcceptClick(Date selectedDate) {
                        endDateValue = getDateStrByPattern(selectedDate, "yyyy-MM-dd HH:mm:ss");
                        tv_end_dateTime.setText(endDateValue);
                        hideTimePickerDialog();
                    }

                    @Override
                    public void onCancelClick() {
                        hideTimePickerDialog();
                    }
                };
                Date initDate = getDateByPattern(endDateValue, "yyyy-MM-dd HH:mm:ss");
                showTimePickerDialog(mTimePickerDialogListener, initDate);
            }
        });
        // The picker writes the chosen interval text straight into tv_interval, where the filter
        // threads read it.
        tv_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(BlePrintActivityNew1.this, tv_interval, printIntervalList);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_print_new_1);
        // The DAOs are made before onResume, which queries them on every resume.
        senderDao = new BaseDaoImpl<Sender, Integer>(this, Sender.class);
        receiverDao = new BaseDaoImpl<Receiver, Integer>(this, Receiver.class);
        Bundle extra = getIntent().getExtras();
        // Without this extra, loggerStopData stays null and no DTOs are built.
        if (extra != null && extra.containsKey("loggerStopData")) {
            loggerStopData = (LoggerStopData) extra.get("loggerStopData");
            String dataDetailJson = PreferenceUtils.getPrefString(this, "dataDetails", "");
            Gson gson = new Gson();
            dataDetails = gson.fromJson(dataDetailJson, new TypeToken<List<DataDetail>>() {
            }.getType());//JSON 转换成对象的集合时需要先声明一个有泛型的类型
            // Limits are read from loggerStopData again for each reading; status codes are 0 in
            // range, 1 above the high limit, 2 below the low limit, and humStatus uses the same
            // codes.
            for (DataDetail dataDetail : dataDetails) {
                DataDetailDto dataDto = new DataDetailDto(dataDetail);
                double temperature = dataDetail.getTemperature();
                double humidity = dataDetail.getHumidity();
                String alarmType = loggerStopData.getAlarmType();
                if (!alarmType.equals(getString(R.string.logger_no_alarm))) {
                    String protocolVersion = loggerStopData.getProtocolVersion();
                    String low1TempLimit = loggerStopData.getLow1TempLimit();
                    String high1TempLimit = loggerStopData.getHigh1TempLimit();
                    double lowTempLimit;
                    // A limit containing "--" is unset and gets a wide bound: plus or minus 400
                    // when the protocol version parses to 23 or more, else 300. Example: version
                    // "22" with low "--" gives -300, so a reading of -35 is not low.
                    if (low1TempLimit.contains("--")) {
                        // The version text goes to Integer.parseInt, which throws
                        // NumberFormatException on non-numeric text; an empty version picks the
                        // 300 bound.
                        if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
                            lowTempLimit = -400;
                        } else {
                            lowTempLimit = -300;
                        }
                    } else {
                        // The limit text and the logger's unit go to ConfigAlarmLimitUtil; if that
                        // yields -10, a reading of -12 gets status 2 and 5 gets 0.
                        lowTempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimit, loggerStopData.getUnit());
                    }
                    double highTempLimit;
                    if (high1TempLimit.contains("--")) {
                        if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
                            highTempLimit = 400;
                        } else {
                            highTempLimit = 300;
                        }
                    } else {
                        highTempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimit, loggerStopData.getUnit());
                    }
                    //根据温湿度与设置的报警值作比较 是否在设置范围内
                    if (temperature < lowTempLimit) {
                        dataDto.setStatus(2);//为低报警
                    } else if (temperature > highTempLimit) {
                        dataDto.setStatus(1);//为高报警
                    } else {
                        dataDto.setStatus(0);
                    }
                    // Humidity is classified only for humidity-capable loggers; for others
                    // humStatus is not set in this branch.
                    if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                        String low1HumLimit = loggerStopData.getLow1HumLimit();
                        String high1HumLimit = loggerStopData.getHigh1HumLimit();
                        double lowHumLimit;
                        // Unset humidity bounds are always plus or minus 400, whatever the
                        // protocol version, and parsing uses the "%RH" unit.
                        if (low1HumLimit.contains("--")) {
                            lowHumLimit = -400;
                        } else {
                            lowHumLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimit, "%RH");
                        }
                        double highHumLimit;
                        if (high1HumLimit.contains("--")) {
                            highHumLimit = 400;
                        } else {
                            highHumLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1HumLimit, "%RH");
                        }
                        if (humidity < lowHumLimit) {
                            dataDto.setHumStatus(2);
                        } else if (humidity > highHumLimit) {
                            dataDto.setHumStatus(1);
                        } else {
                            dataDto.setHumStatus(0);
                        }
                    }
                } else {
                    // With no alarm configured every reading is in range on both measures.
                    dataDto.setStatus(0);
                    dataDto.setHumStatus(0);
                }
                dataDtoList.add(dataDto);
            }
        }
        // initView must precede initData because initData writes into the widgets it finds.
        initView();
        initData();
    }

    /**
     * Runs the filter off the main thread, reading the date and interval views and radio states,
     * storing matches in the shared dataList, then posting code 1 to mHandler.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            String startTime = tv_start_dateTime.getText().toString();
            String endTime = tv_end_dateTime.getText().toString();
            // If either date text is empty the thread ends without posting any code.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                // compareDate requires the end strictly after the start; otherwise code 2 triggers
                // the range toast.
                if (compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss")) {
                    try {
                        long startTimeDate = DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
                        long endTimeDate = DateUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm:ss");
                        // The interval text must be a positive integer, since it is the divisor of
                        // the index stride below.
                        int interval = Integer.parseInt(tv_interval.getText().toString());
                        dataList = new ArrayList<>();
                        //遍历dataDtoList
                        for (int i = 0; i < dataDtoList.size(); i++) {
                            DataDetailDto dataDetailDto = dataDtoList.get(i);
                            String logTime = dataDetailDto.getLogTime();
                            long logTiemLong = DateUtils.stringToLong(logTime, "yyyy-MM-dd HH:mm:ss");
                            // The window includes both ends.
                            if (logTiemLong >= startTimeDate && logTiemLong <= endTimeDate) {
                                if (rb_interval.isChecked()) {
                                    // Interval mode keeps readings whose index in the whole list
                                    // is a multiple of interval. Example: interval 5 and a window
                                    // covering indexes 3 to 14 keeps 5 and 10, not 3.
                                    if (i % interval == 0) {
                                        dataList.add(dataDetailDto);
                                    }
                                } else if (rb_alarm.isChecked()) {
                                    // Alarm mode keeps every reading with a nonzero temperature
                                    // status plus the interval sample of the rest; humStatus is
                                    // not checked. Example: interval 5 keeps alarmed index 7,
                                    // drops normal index 8, keeps 10. With neither radio checked
                                    // nothing is kept.
                                    if (dataDetailDto.getStatus() != 0) {
                                        dataList.add(dataDetailDto);
                                    } else {
                                        if (i % interval == 0) {
                                            dataList.add(dataDetailDto);
                                        }
                                    }
                                }
                            }
                        }
                        mHandler.sendEmptyMessage(1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    }


    @Override
    public void onResume() {
        // Re-queried on each resume so names saved from a preview appear; the select icon shows
        // only when its table has rows, and on SQLException the icons keep their previous state.
        super.onResume();
        try {
            List<Sender> senderList = new ArrayList<Sender>();
            senderList = senderDao.queryAll();
            if (senderList != null && senderList.size() > 0) {
                iv_sender_select.setVisibility(View.VISIBLE);
                iv_sender_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BlePrintActivityNew1.this, SenderActivity.class);
                        // The pick returns through onActivityResult under REQUEST_SELECT_SENDER.
                        startActivityForResult(intent, REQUEST_SELECT_SENDER);
                    }
                });
            } else {
                iv_sender_select.setVisibility(View.INVISIBLE);
            }
            List<Receiver> receiverList = new ArrayList<Receiver>();
            receiverList = receiverDao.queryAll();
            if (receiverList != null && receiverList.size() > 0) {
                iv_receiver_select.setVisibility(View.VISIBLE);
                iv_receiver_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BlePrintActivityNew1.this, ReceiverActivity.class);
                        // The pick returns through onActivityResult under REQUEST_SELECT_RECEIVER.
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


    /**
     * 显示时间日期选择对话框
     *
     * @param listener
     */
    public void showTimePickerDialog(DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener listener, Date date) {
        // One dialog instance is reused; each call replaces its listener, so accepting writes to
        // whichever date view opened it, and a null date leaves the previous selection.
        if (mTimePickerDialog == null) {
            mTimePickerDialog = new DateTimeAllPickerDialog();
        }
        if (date != null) {
            mTimePickerDialog.setSelectedDateTime(date);
        }
        mTimePickerDialog.setOnDateTimeAllPickerClickListener(listener);
        // If already visible, only the date and listener are refreshed.
        if (mTimePickerDialog.isVisible()) {
            return;
        }
        String s = "flag:" + getFragmentManager().executePendingTransactions();

        // Shows only when not already added, so a second tap does not add the fragment twice.
        if (mTimePickerDialog.isAdded()) {
        } else {
            mTimePickerDialog.show(getSupportFragmentManager(), "timePickerDialog");
        }
    }

    /**
     * 隐藏时间日期选择对话框
     */
    public void hideTimePickerDialog() {
        // A no-op before the first show; otherwise dismissed unless hidden.
        if (mTimePickerDialog == null) {
            return;
        }
        if (mTimePickerDialog.isHidden()) {
        } else {
            mTimePickerDialog.dismiss();
        }
    }

    /**
     * Same filter as MyThread, but posts code 3 so the results go to the print page rather than
     * the list.
     */
    public class MyThread2 extends Thread {
        @Override
        public void run() {
            String startTime = tv_start_dateTime.getText().toString();
            String endTime = tv_end_dateTime.getText().toString();
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                if (compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss")) {
                    try {
                        long startTimeDate = DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
                        long endTimeDate = DateUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm:ss");
                        int interval = Integer.parseInt(tv_interval.getText().toString());
                        dataList = new ArrayList<>();
                        //遍历dataDtoList
                        for (int i = 0; i < dataDtoList.size(); i++) {
                            DataDetailDto dataDetailDto = dataDtoList.get(i);
                            String logTime = dataDetailDto.getLogTime();
                            long logTiemLong = DateUtils.stringToLong(logTime, "yyyy-MM-dd HH:mm:ss");
                            if (logTiemLong >= startTimeDate && logTiemLong <= endTimeDate) {
                                if (rb_interval.isChecked()) {
                                    if (i % interval == 0) {
                                        dataList.add(dataDetailDto);
                                    }
                                } else if (rb_alarm.isChecked()) {
                                    if (dataDetailDto.getStatus() != 0) {
                                        dataList.add(dataDetailDto);
                                    } else {
                                        if (i % interval == 0) {
                                            dataList.add(dataDetailDto);
                                        }
                                    }
                                }
                            }
                        }
                        // Code 3 makes mHandler persist names and open BlePrintActivityNew2 with
                        // dataList.
                        mHandler.sendEmptyMessage(3);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Replaces the total count with the filtered count.
                    tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataList.size()));
                    if (dataList.size() > 0) {
                        ll_data.setVisibility(View.VISIBLE);
                        tv_data_empty.setVisibility(View.GONE);
                        // A new adapter is built each search over the fresh dataList, with the
                        // unit and humidity flag.
                        loggerDataAdapter = new LoggerDataAdapter(loggerStopData.getUnit(), dataList, mContext, LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType()));
                        lv_data.setAdapter(loggerDataAdapter);
                    } else {
                        ll_data.setVisibility(View.GONE);
                        tv_data_empty.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Nothing to print: toast, clear the loading and return early, since the
                    // removeLoad at the end is then skipped.
                    if (dataList == null || dataList.size() == 0) {
                        Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                        removeLoad();
                        return;
                    }
                    String senderStr = et_sender.getText().toString();
                    String receiverStr = et_receiver.getText().toString();
                    // A non-empty name is saved only if no row has that name yet, so repeated
                    // previews add no duplicates, and onResume then shows the select icon.
                    try {
                        if (!TextUtils.isEmpty(senderStr)) {
                            List<Sender> senderList = new ArrayList<Sender>();
                            senderList = senderDao.query("name", senderStr);
                            if (senderList == null || senderList.size() < 1) {
                                Sender sender = new Sender(senderStr);
                                senderDao.save(sender);
                            }
                        }
                        if (!TextUtils.isEmpty(receiverStr)) {
                            List<Receiver> receiverList = new ArrayList<Receiver>();
                            receiverList = receiverDao.query("name", receiverStr);
                            if (receiverList == null || receiverList.size() < 1) {
                                Receiver receiver = new Receiver(receiverStr);
                                receiverDao.save(receiver);
                            }
                        }

                        // Header texts are taken from the displayed views, so the print page
                        // matches the screen.
                        String loggerSerialStr = tv_logger_serial.getText().toString();
                        String temperatureLimitStr = tv_temperature_limit.getText().toString();
                        String temperatureSummaryStr = tv_temperature_summary.getText().toString();
                        String unit = loggerStopData.getUnit();
                        String loggerType = loggerStopData.getLoggerType();
                        LoggerDataPrint loggerDataPrint = new LoggerDataPrint(senderStr, receiverStr, loggerSerialStr, temperatureLimitStr, temperatureSummaryStr, unit, loggerType);
                        Map<String, Object> map = new HashMap<>();
                        map.put("loggerDataPrint", loggerDataPrint);
                        Gson gson = new Gson();
                        // The filtered list goes through the "logger_print_dataList" preference;
                        // the map passed to IntentUtil carries only the header object.
                        String str = gson.toJson(dataList);
                        PreferenceUtils.setPrefString(mContext, "logger_print_dataList", str);
                        IntentUtil.startActivity(mContext, BlePrintActivityNew2.class, map);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            removeLoad();
        }
    };

    /**
     * 在此写用户操作返回结果处理的方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        // Only RESULT_OK is handled; the "result" extra holds the chosen Sender or Receiver, whose
        // name fills the matching text box.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_SENDER:
                    bundle = data.getExtras();
                    if (bundle != null && bundle.containsKey("result")) {
                        Sender sender = (Sender) bundle.getSerializable("result");
                        et_sender.setText(sender.getName());
                    }
                    break;
                case REQUEST_SELECT_RECEIVER:
                    bundle = data.getExtras();
                    if (bundle != null && bundle.containsKey("result")) {
                        Receiver receiver = (Receiver) bundle.getSerializable("result");
                        et_receiver.setText(receiver.getName());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true only when the end is strictly later: start and end both 10:00:00 on the same
     * day give false, and so does any parse failure.
     */
    public boolean compareDate(String sdate, String eDate, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date startDate = sdf.parse(sdate);
            Date endDate = sdf.parse(eDate);
            long startDateValue = startDate.getTime();
            long endDateValue = endDate.getTime();
            if (endDateValue > startDateValue) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            return false;
        }
    }
}
