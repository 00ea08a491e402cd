/*
 * Lets the user edit a logger's settings and write them to an NFC tag as one 65-byte block.
 * onCreate takes the decoded settings, the alarm thresholds and the raw 80-byte configuration
 * image from the launching intent. initView fills the pickers and wires text watchers that keep
 * derived values in step: recording duration, threshold units and which threshold rows are
 * visible. Save runs prepareData to encode every field into allConfigData, then isWriteProtection
 * probes the tag off the UI thread and posts to myHandler, which starts ContentView either
 * directly or after MyAsyncTask presents a password. ContentView writes the block, plus trip text
 * on newer protocols, reads it back to verify, and reports through myHandler, while
 * foreground-dispatch tag discovery decides whether the save button is usable.
 */
package com.torritro.f.ch.nfc.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.main.activity.SetConfigActivityNew;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.NfcDataStorageTypeUtil;
import com.torritro.f.ch.bleLogger.utils.NfcDataTypeUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ByteUtils;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.HexFormatter;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.NfcException;
import unnamed.NfcOptions;
import unnamed.NfcTag;
import unnamed.NfcTagFeatures;
import unnamed.TagDiscoveryResult;

/**
 * Implements the discovery listener so that TagDiscovery, started from processIntent, can hand
 * back the tag that the protection probe, the password task and ContentView later cast and use
 * through mTag.
 */
public class NFCConfigActivity2S extends BaseActivity  implements
        TagDiscovery.onTagDiscoveryCompletedListener{
    private static final String TAG = "NFCConfigActivity2S";
    private NavigationBar mNav;
    private FloatingActionButton fb_save;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    /**
     * Decoded settings from the launching intent. They give the initial text for most rows, the
     * storage capacity used for the duration estimate and the protocol version ContentView checks
     * before writing trip text; initView dereferences them at once, so the extra must be present.
     */
    private LoggerStopData loggerStopData;
    /**
     * Threshold settings from the intent: the count that seeds selectLimitNum and, for each of T0
     * to T5, the limit, delay, alarm type and limit-name texts shown in the rows.
     */
    private NFCAlarmLimit nfcAlarmLimit;

    /**
     * Holds the most recent writer thread started by myHandler; onPause joins it on the UI thread,
     * so pausing blocks until that write has returned.
     */
    private Thread mThread;
    /**
     * Its length is always 65, because it is only ever reassigned from copyOfRange(allConfigData,
     * 15, 80). ContentView writes it at tag address 15 and compares it byte for byte with the
     * read-back of addresses 15 to 79.
     */
    private byte[] mSetData = new byte[65];
    /**
     * Replaced in onCreate by the intent's configData array, so this initial 80-byte array is only
     * a placeholder. prepareData and the save button patch fields into it by index, and each index
     * equals the tag byte address, as ContentView's read-back comparison of 15..79 against
     * mSetData shows.
     */
    private byte[] allConfigData = new byte[80];
    //温度单位
    private LinearLayout ll_logger_config_unit;
    private TextView tv_logger_config_unit;
    private List<CharSequence> timeZoneList = new ArrayList<>();
    private LinearLayout ll_logger_config_timezone;
    private TextView tv_logger_config_timezone;
    private List<CharSequence> unitList = new ArrayList<>();
    private NfcTag mTag;
    /**
     * Zero-padded hour strings "00" to "23"; together with minuteList ("00" to "59") they feed
     * every threshold-delay double picker.
     */
    private ArrayList<String> hourList = new ArrayList<>();
    private ArrayList<String> minuteList = new ArrayList<>();
    private ArrayList<String> secondList = new ArrayList<>();
    private ArrayList<CharSequence> ledFlashList = new ArrayList<>();
    /**
     * Threshold counts "0" to "6" offered by the alarm-count picker; the picked text drives both
     * row visibility and the case prepareData encodes.
     */
    private ArrayList<CharSequence> limitNumList = new ArrayList<>();
    private ArrayList<CharSequence> limitTypeList = new ArrayList<>();
    /**
     * Whole-degree values for the threshold picker. The field is final, so the unit watcher clears
     * and refills this same list instead of replacing it.
     */
    private final ArrayList<String> limitTempData = new ArrayList<>();
    /**
     * Digits 0 to 9 offered as the second column of the threshold picker, next to the whole
     * degrees.
     */
    private final ArrayList<String> limitData = new ArrayList<>();
    private LinearLayout ll_logger_sampling_interval, ll_logger_config_duration, ll_logger_config_dataType,ll_logger_config_storageType;
    private TextView tv_logger_config_sampling_interval,tv_logger_config_duration, tv_logger_config_storageType;
    private List<CharSequence> limitAlarmTypeList = new ArrayList<>();
    private List<CharSequence> dataTypeList = new ArrayList<>();
    private List<CharSequence> storageTypeList = new ArrayList<>();
    private LinearLayout ll_logger_led_flashing;
    private TextView tv_logger_led_flashing;
    //T0
    private LinearLayout ll_logger_config_temp_t0;
    private TextView tv_temp_t0;
    private TextView tv_temp_limit_type_t0;
    private TextView tv_temp_delay_t0;
    private TextView tv_temp_type_t0;
    //T1
    private LinearLayout ll_logger_config_temp_t1;
    private TextView tv_temp_t1;
    private TextView tv_temp_limit_type_t1;
    private TextView tv_temp_delay_t1;
    private TextView tv_temp_type_t1;
    //T2
    private LinearLayout ll_logger_config_temp_t2;
    private TextView tv_temp_t2;
    private TextView tv_temp_limit_type_t2;
    private TextView tv_temp_delay_t2;
    private TextView tv_temp_type_t2;
    //T3
    private LinearLayout ll_logger_config_temp_t3;
    private TextView tv_temp_t3;
    private TextView tv_temp_limit_type_t3;
    private TextView tv_temp_delay_t3;
    private TextView tv_temp_type_t3;
    //T4
    private LinearLayout ll_logger_config_temp_t4;
    private TextView tv_temp_t4;
    private TextView tv_temp_limit_type_t4;
    private TextView tv_temp_delay_t4;
    private TextView tv_temp_type_t4;
    //T5
    private LinearLayout ll_logger_config_temp_t5;
    private TextView tv_temp_t5;
    private TextView tv_temp_limit_type_t5;
    private TextView tv_temp_delay_t5;
    private TextView tv_temp_type_t5;
    /**
     * Container for all six threshold rows. It is hidden when the count is 0 and shown otherwise,
     * with the rows inside switched one by one.
     */
    private LinearLayout ll_logger_config_alarm_mul;
    /**
     * Current threshold count as text. It is seeded from nfcAlarmLimit, replaced by the
     * alarm-count watcher only when the picked text differs, and read by prepareData rather than
     * the view text to choose which thresholds to encode.
     */
    private String selectLimitNum;
    private LinearLayout ll_logger_config_startDelay;
    private TextView tv_logger_config_startDelay;
    private LinearLayout ll_logger_config_alarm_num;
    private TextView tv_logger_config_alarm_num;
    private LinearLayout ll_logger_config_interval;
    private LinearLayout ll_logger_trip_information;
    private TextView tv_logger_config_interval;
    private TextView tv_logger_config_dataType;
    private TextView tv_logger_trip_information;
    /**
     * Progress dialog shown by the save button while the tag is probed; the handler and the
     * password task's failure branches dismiss it.
     */
    private ProgressDialog waitDialog;
    /**
     * Message codes for myHandler. Codes 0 to 2 only show a toast, while the public codes 200 to
     * 202 drive the write flow: start the writer, or first present a password.
     */
    private final static int SHOW_TOAST = 0;
    private final static int SHOW_TOAST_SUCCESS = 1;
    private final static int UNSUPPORT_CONFIG = 2;
    /**
     * Static, so a hook set through setNfcIntentHook applies to every instance of this activity.
     * When it is set, processIntent forwards each intent to it and runs no tag discovery of its
     * own.
     */
    private static NFCConfigActivity.NfcIntentHook mNfcIntentHook;
    public static final int WRITABLE_TAG = 200;
    public static final int WRITE_TAG_PROTECTED = 201;
    public static final int SHOW_PASSWORD_SUCCESS = 202;
    /**
     * Request code for the NFC settings screen; onActivityResult checks it before judging whether
     * NFC was switched on.
     */
    private static int REQUESTCODE = 1;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the activity, the main thread. Background threads send messages here whenever they
     * need to touch views or move to the next step of the write.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first closes the progress dialog. That includes WRITABLE_TAG and
            // SHOW_PASSWORD_SUCCESS, which go on to start the writer, so the dialog is already
            // gone while ContentView runs.
            if (waitDialog!=null){
                if (waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
            }

            switch (msg.what) {
                case SHOW_TOAST:
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    break;
                case SHOW_TOAST_SUCCESS:
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    break;
                case UNSUPPORT_CONFIG:
                    Toast.makeText(mContext, R.string.toast_nfc_started_unsupport_config, Toast.LENGTH_SHORT).show();
                    break;
                case WRITABLE_TAG:
                case SHOW_PASSWORD_SUCCESS:
                    // Takes bytes 15 to 79 of the image, so mSetData[k] equals allConfigData[15 +
                    // k]; for example allConfigData[16], the first start-delay byte, becomes
                    // mSetData[1]. prepareData and the save button's clock patch have both run
                    // before isWriteProtection can post this message.
                    mSetData = Arrays.copyOfRange(allConfigData, 15, 80);
                    // A new thread is created per save and only the latest is kept in mThread, so
                    // that is the only one onPause waits for.
                    mThread = new Thread(new ContentView());
                    mThread.start();
                    break;
                case WRITE_TAG_PROTECTED:
                    // A fresh task object is made each time because an AsyncTask instance can
                    // execute only once.
                    MyAsyncTask mAuthenticationAsyncTask = new MyAsyncTask();
                    mAuthenticationAsyncTask.execute();
                    break;

            }

            super.handleMessage(msg);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_config_2s);
        loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        nfcAlarmLimit  = (NFCAlarmLimit) getIntent().getSerializableExtra("nfcAlarmLimit");
        allConfigData = getIntent().getByteArrayExtra("configData");
        waitDialog = new ProgressDialog(NFCConfigActivity2S.this);
        waitDialog.setMessage(getString(R.string.dialog_is_setting));
        // Starts from the tag NFCActivity holds, so the save button can work before any new
        // discovery here; onTagDiscoveryCompleted later replaces this value or clears it.
        mTag = NFCActivity.getTag();
        initView();
        // SINGLE_TOP makes tag intents from foreground dispatch arrive through onNewIntent on this
        // same instance instead of a new activity. FLAG_MUTABLE lets the system fill in the tag
        // extra when it fires the intent.
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);


    }
    /**
     * Builds every picker option list. initView calls it before wiring any listener or watcher
     * that reads these lists.
     */
    private void initPickData(){
        timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
        dataTypeList = Arrays.asList(getResources().getTextArray(R.array.nfc_data_type));
        limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));
        storageTypeList = Arrays.asList(getResources().getTextArray(R.array.nfc_data_storage_type));
        // Two-digit hours: 7 becomes "07", while 15 stays "15".
        for (int i = 0;i<24;i++){
            if (i<10){
                hourList.add("0"+i);
            }else {
                hourList.add(i+"");
            }
        }
        for (int i = 0;i<60;i++){
            if (i<10){
                minuteList.add("0"+i);
            }else {
                minuteList.add(i+"");
            }
        }
        // Six entries, "00", "10", "20", "30", "40" and "50". Index 0 is padded by hand because 0
        // * 10 would otherwise give "0".
        for (int i = 0;i<6;i++){
            if (i == 0){
                secondList.add("0"+i);
            }else {
                secondList.add(i*10+"");
            }
        }
        // The order matters. prepareData writes the picked entry's position as the LED byte and
        // turns index 4 into 6, which matches the values 0, 1, 2, 3 and 6 that initView maps back
        // to these same labels.
        ledFlashList.add(getString(R.string.nfc_led_flash_no));
        ledFlashList.add(getString(R.string.nfc_led_flash_10));
        ledFlashList.add(getString(R.string.nfc_led_flash_20));
        ledFlashList.add(getString(R.string.nfc_led_flash_30));
        ledFlashList.add(getString(R.string.nfc_led_flash_60));
        // Seven counts, 0 through 6: no thresholds, or T0 up to T5.
        for (int i = 0;i<=6;i++){
            limitNumList.add(i+"");
        }
        limitTypeList.add(getString(R.string.nfc_limit_up));
        limitTypeList.add(getString(R.string.nfc_limit_low));

        // 347 whole Celsius values from -196 to 150. The unit watcher swaps these for -321 to 302
        // when the unit is not Celsius.
        for (int i = -196;i<=150;i++){
            limitTempData.add(i+"");
        }
        // Ten digits paired with the whole degrees in the threshold picker, giving one decimal
        // place.
        for (int i = 0;i<10;i++){
            limitData.add(i+"");
        }
    }
    /**
     * Binds every row and wires its picker. The order of each setText against its
     * addTextChangedListener decides which watchers fire during setup, so moving these blocks
     * changes the first values shown.
     */
    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(this.getString(R.string.dialog_logger_title_config));
        mNav.setBtnLeft(R.drawable.ic_home_as_up_white);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNav.setBtnRight(-1);
        initPickData();
        //温度单位
        ll_logger_config_unit = (findViewById(R.id.ll_logger_config_unit));
        tv_logger_config_unit = (findViewById(R.id.tv_logger_config_unit));
        // Set before the unit watcher exists, so this call triggers nothing. The second setText of
        // the same value, after all threshold rows are bound, is the one that fires the watcher.
        tv_logger_config_unit.setText(loggerStopData.getUnit());
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_logger_config_unit,
                        unitList);
            }
        });
        //设备采样时区
        ll_logger_config_timezone = findViewById(R.id.ll_logger_config_timezone);
        tv_logger_config_timezone = findViewById(R.id.tv_logger_config_timezone);
        // Defaults to the phone's current zone in GMT form, not to any zone stored on the logger;
        // prepareData and the clock patch both read whatever this row shows at save time.
        String timeZone = ConfigTimeZoneUtil.getCurrentTimeZoneGMT();
        tv_logger_config_timezone.setText(timeZone);
        ll_logger_config_timezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                                tv_logger_config_timezone,
                        timeZoneList);
            }
        });
        //LED闪烁
        ll_logger_led_flashing = findViewById(R.id.ll_logger_led_flashing);
        tv_logger_led_flashing = findViewById(R.id.tv_logger_led_flashing);
        int ledFlashing = loggerStopData.getLedFlashing();
        // Only stored values 0, 1, 2, 3 and 6 have labels. Any other value leaves the layout's own
        // text, which prepareData's list lookup then turns into 0 unless it matches a list entry.
        switch (ledFlashing){
            case 0:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_no);
                break;
            case 1:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_10);
                break;
            case 2:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_20);
                break;
            case 3:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_30);
                break;
            case 6:
                tv_logger_led_flashing.setText(R.string.nfc_led_flash_60);
                break;
        }
        ll_logger_led_flashing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_logger_led_flashing,
                        ledFlashList);
            }
        });
        //持续时间
        ll_logger_config_duration = findViewById(R.id.ll_logger_config_duration);
        tv_logger_config_duration = findViewById(R.id.tv_logger_config_duration);
        tv_logger_config_storageType = findViewById(R.id.tv_logger_config_storageType);
        //采集间隔
        ll_logger_sampling_interval = (findViewById(R.id.ll_logger_sampling_interval));
        tv_logger_config_sampling_interval = (findViewById(R.id.tv_logger_config_sampling_interval));
        tv_logger_config_sampling_interval.setText(loggerStopData.getSamplingInterval());
        ll_logger_sampling_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the two characters before each unit label as the current hour and minute
                // to seed the picker. For "02" + hour label + "05" + minute label, the hour
                // substring is "02", its leading '0' sends "2" to parseInt, and the minutes give
                // 5. Both labels must be present with two digits before each, or substring throws.
                String timeT = tv_logger_config_sampling_interval.getText().toString();
                String hour = timeT.substring(timeT.indexOf(getString(R.string.logger_hour))-2,timeT.indexOf(getString(R.string.logger_hour)));
                int hourInt=0;
                if (hour.substring(0,1).equals("0")){
                    hourInt = Integer.parseInt(hour.substring(1,2));
                }else {
                    hourInt = Integer.parseInt(hour.substring(0,2));
                }
                String minute = timeT.substring(timeT.indexOf(getString(R.string.logger_minute))-2,timeT.indexOf(getString(R.string.logger_minute)));
                int minuteInt =0;
                if (minute.substring(0,1).equals("0")){
                    minuteInt = Integer.parseInt(minute.substring(1,2));
                }else {
                    minuteInt = Integer.parseInt(minute.substring(0,2));
                }

                // The picked time replaces the row text whole. Nothing turns into bytes until
                // prepareData parses this text again at save.
                PickerUtils.onTimePicker(NFCConfigActivity2S.this,hourInt,
                        minuteInt,
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute),
                        new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String time) {
                                tv_logger_config_sampling_interval.setText(time);
                            }
                        });
            }
        });
        //记录间隔
        ll_logger_config_interval = (findViewById(R.id.ll_logger_config_interval));
        tv_logger_config_interval = (findViewById(R.id.tv_logger_config_interval));
        // Recomputes the shown duration whenever the record interval changes. This watcher first
        // fires on the setText just below it, while the storage-type row still holds the layout's
        // text, so that first result is provisional.
        tv_logger_config_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String time = s.toString();
                // Converts the interval text to a number in whatever unit getIntIntervalNFC
                // returns; the same call is used by prepareData when encoding.
                int timeInt = ConfigIntervalUtil.getIntIntervalNFC(mContext,time);
                long lastTimestamp;
                // Statics-data storage divides capacity by 4 and other types by 2, using integer
                // division so remainders drop. With capacity 16000 and interval 60 this gives 4000
                // * 60 = 240000 or 8000 * 60 = 480000.
                if (tv_logger_config_storageType.getText().equals(getString(R.string.nfc_statics_data))){
                    lastTimestamp = (loggerStopData.getStorageCapacity()/4) * timeInt;
                }else {
                    lastTimestamp = (loggerStopData.getStorageCapacity()/2) * timeInt;
                }

                // The duration is formatted for display only; prepareData never writes it to the
                // configuration.
                String durationTime = DateUtils.getConfigDurationTimeDifference(mContext,lastTimestamp);
                tv_logger_config_duration.setText(durationTime);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_logger_config_interval.setText(loggerStopData.getLoggerInterval());
        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-digits-before-label parsing as the sampling row, with the same need for
                // both labels to be present.
                String timeT = tv_logger_config_interval.getText().toString();
                String hour = timeT.substring(timeT.indexOf(getString(R.string.logger_hour))-2,timeT.indexOf(getString(R.string.logger_hour)));
                int hourInt=0;
                if (hour.substring(0,1).equals("0")){
                    hourInt = Integer.parseInt(hour.substring(1,2));
                }else {
                    hourInt = Integer.parseInt(hour.substring(0,2));
                }
                String minute = timeT.substring(timeT.indexOf(getString(R.string.logger_minute))-2,timeT.indexOf(getString(R.string.logger_minute)));
                int minuteInt =0;
                if (minute.substring(0,1).equals("0")){
                    minuteInt = Integer.parseInt(minute.substring(1,2));
                }else {
                    minuteInt = Integer.parseInt(minute.substring(0,2));
                }

                PickerUtils.onTimePicker(NFCConfigActivity2S.this,hourInt,
                        minuteInt,
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute),
                        new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String time) {
                                tv_logger_config_interval.setText(time);
                            }
                        });
            }
        });
        //数据类型
        ll_logger_config_dataType = (findViewById(R.id.ll_logger_config_dataType));
        tv_logger_config_dataType = (findViewById(R.id.tv_logger_config_dataType));
        // Filled from the stored data-type text; prepareData maps the chosen text back to a byte
        // through NfcDataTypeUtil.
        tv_logger_config_dataType.setText(loggerStopData.getDataType());
        ll_logger_config_dataType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_logger_config_dataType,
                        dataTypeList);
            }
        });
        // data Storage Type
        ll_logger_config_storageType = (findViewById(R.id.ll_logger_config_storageType));
        // Picks the storage type. The choice changes both the byte written at index 15 and,
        // through the watcher below, the duration estimate.
        ll_logger_config_storageType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_logger_config_storageType,
                        storageTypeList);
            }
        });
        // Mirror of the interval watcher: recomputes the duration when the storage type changes,
        // reading the interval from its own row.
        tv_logger_config_storageType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String timeT = tv_logger_config_interval.getText().toString();
                int timeInt = ConfigIntervalUtil.getIntIntervalNFC(mContext,timeT);

                long lastTimestamp;
                String text = s.toString();
                if (text.equals(getString(R.string.nfc_statics_data))){
                    lastTimestamp = (loggerStopData.getStorageCapacity()/4) * timeInt;
                }else {
                    lastTimestamp = (loggerStopData.getStorageCapacity()/2) * timeInt;
                }

                String durationTime = DateUtils.getConfigDurationTimeDifference(mContext,lastTimestamp);
                tv_logger_config_duration.setText(durationTime);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set only after both watchers exist, so it fires the one above and produces the first
        // duration based on the logger's real storage type and interval.
        tv_logger_config_storageType.setText(NfcDataStorageTypeUtil.getStrDataStorageType(mContext,loggerStopData.getStorageType()));
        //启动延迟
        ll_logger_config_startDelay = (findViewById(R.id.ll_logger_config_startDelay));
        tv_logger_config_startDelay = (findViewById(R.id.tv_logger_config_startDelay));
        // Seeds the start-delay row; its text must contain both time labels for the click parser
        // below.
        tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same parsing as the other time rows, seeding the picker with the current hour
                // and minute.
                String timeT = tv_logger_config_startDelay.getText().toString();
                String hour = timeT.substring(timeT.indexOf(getString(R.string.logger_hour))-2,timeT.indexOf(getString(R.string.logger_hour)));
                int hourInt=0;
                if (hour.substring(0,1).equals("0")){
                    hourInt = Integer.parseInt(hour.substring(1,2));
                }else {
                    hourInt = Integer.parseInt(hour.substring(0,2));
                }
                String minute = timeT.substring(timeT.indexOf(getString(R.string.logger_minute))-2,timeT.indexOf(getString(R.string.logger_minute)));
                int minuteInt =0;
                if (minute.substring(0,1).equals("0")){
                    minuteInt = Integer.parseInt(minute.substring(1,2));
                }else {
                    minuteInt = Integer.parseInt(minute.substring(0,2));
                }

                PickerUtils.onTimePicker(NFCConfigActivity2S.this,hourInt,
                        minuteInt,
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute),
                        new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String time) {
                                tv_logger_config_startDelay.setText(time);
                            }
                        });
                }
        });
        //温度报警 T0
        ll_logger_config_temp_t0 = (findViewById(R.id.ll_logger_config_temp_t0));
        // Each of T0 to T5 gets four pickers: limit name from the upper and lower list, limit
        // value, delay in hours and minutes, and alarm type. prepareData reads all four texts back
        // for every threshold it encodes.
        tv_temp_limit_type_t0 = findViewById(R.id.tv_temp_limit_type_t0);
        tv_temp_limit_type_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_temp_limit_type_t0,
                        limitTypeList);
            }
        });
        tv_temp_t0 = findViewById(R.id.tv_temp_t0);
        tv_temp_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current unit text is handed to the picker. The unit watcher later rewrites a
                // ℃ or ℉ inside these texts, and prepareData passes the unit again when parsing
                // the limit.
                String celsius = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity2S.this,
                        tv_temp_t0,
                        limitTempData,
                        limitData,
                        ".",
                        celsius);
            }
        });
        tv_temp_delay_t0 = findViewById(R.id.tv_temp_delay_t0);
        tv_temp_delay_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delay choices come from hourList and minuteList with the hour and minute labels;
                // getIntAlarmDelayNFC parses the result at save.
                PickerUtils.onDoublePickerNFC(NFCConfigActivity2S.this,
                        tv_temp_delay_t0,
                        hourList,
                        minuteList,
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t0 = findViewById(R.id.tv_temp_type_t0);
        tv_temp_type_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_temp_type_t0,
                        limitAlarmTypeList);
            }
        });
        //温度报警 T1
        ll_logger_config_temp_t1 = (findViewById(R.id.ll_logger_config_temp_t1));
        // T1 row, wired exactly like T0 with its own views.
        tv_temp_limit_type_t1 = findViewById(R.id.tv_temp_limit_type_t1);
        tv_temp_limit_type_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_temp_limit_type_t1,
                        limitTypeList);
            }
        });
        tv_temp_t1 = findViewById(R.id.tv_temp_t1);
        tv_temp_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String celsius = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity2S.this,
                        tv_temp_t1,
                        limitTempData,
                        limitData,
                        ".",
                        celsius);
            }
        });
        tv_temp_delay_t1 = findViewById(R.id.tv_temp_delay_t1);
        tv_temp_delay_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity2S.this,
                        tv_temp_delay_t1,
                        hourList,
                        minuteList,
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t1 = findViewById(R.id.tv_temp_type_t1);
        tv_temp_type_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_temp_type_t1,
                        limitAlarmTypeList);
            }
        });
        //温度报警 T2
        ll_logger_config_temp_t2 = (findViewById(R.id.ll_logger_config_temp_t2));
        // T2 row, same four pickers.
        tv_temp_limit_type_t2 = findViewById(R.id.tv_temp_limit_type_t2);
        tv_temp_limit_type_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_temp_limit_type_t2,
                        limitTypeList);
            }
        });
        tv_temp_t2 = findViewById(R.id.tv_temp_t2);
        tv_temp_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String celsius = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity2S.this,
                        tv_temp_t2,
                        limitTempData,
                        limitData,
                        ".",celsius);
            }
        });
        tv_temp_delay_t2 = findViewById(R.id.tv_temp_delay_t2);
        tv_temp_delay_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity2S.this,
                        tv_temp_delay_t2,
                        hourList,
                        minuteList,
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t2 = findViewById(R.id.tv_temp_type_t2);
        tv_temp_type_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_temp_type_t2,
                        limitAlarmTypeList);
            }
        });
        //温度报警 T3
        ll_logger_config_temp_t3 = (findViewById(R.id.ll_logger_config_temp_t3));
        // T3 row, same four pickers.
        tv_temp_limit_type_t3 = findViewById(R.id.tv_temp_limit_type_t3);
        tv_temp_limit_type_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_temp_limit_type_t3,
                        limitTypeList);
            }
        });
        tv_temp_t3 = findViewById(R.id.tv_temp_t3);
        tv_temp_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String celsius = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity2S.this,
                        tv_temp_t3,
                        limitTempData,
                        limitData,
                        ".",
                        celsius);
            }
        });
        tv_temp_delay_t3 = findViewById(R.id.tv_temp_delay_t3);
        tv_temp_delay_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity2S.this,
                        tv_temp_delay_t3,
                        hourList,
                        minuteList,
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t3 = findViewById(R.id.tv_temp_type_t3);
        tv_temp_type_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_temp_type_t3,
                        limitAlarmTypeList);
            }
        });
        //温度报警 T4
        ll_logger_config_temp_t4 = (findViewById(R.id.ll_logger_config_temp_t4));
        // T4 row, same four pickers.
        tv_temp_limit_type_t4 = findViewById(R.id.tv_temp_limit_type_t4);
        tv_temp_limit_type_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_temp_limit_type_t4,
                        limitTypeList);
            }
        });
        tv_temp_t4 = findViewById(R.id.tv_temp_t4);
        tv_temp_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String celsius = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity2S.this,
                        tv_temp_t4,
                        limitTempData,
                        limitData,
                        ".",
                        celsius);
            }
        });
        tv_temp_delay_t4 = findViewById(R.id.tv_temp_delay_t4);
        tv_temp_delay_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity2S.this,
                        tv_temp_delay_t4,
                        hourList,
                        minuteList,
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t4 = findViewById(R.id.tv_temp_type_t4);
        tv_temp_type_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_temp_type_t4,
                        limitAlarmTypeList);
            }
        });
        //温度报警 T5
        ll_logger_config_temp_t5 = (findViewById(R.id.ll_logger_config_temp_t5));
        // T5 row, same four pickers; it is only shown when the count is 6.
        tv_temp_limit_type_t5 = findViewById(R.id.tv_temp_limit_type_t5);
        tv_temp_limit_type_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_temp_limit_type_t5,
                        limitTypeList);
            }
        });
        tv_temp_t5 = findViewById(R.id.tv_temp_t5);
        tv_temp_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String celsius = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity2S.this,
                        tv_temp_t5,
                        limitTempData,
                        limitData,
                        ".",
                        celsius);
            }
        });
        tv_temp_delay_t5 = findViewById(R.id.tv_temp_delay_t5);
        tv_temp_delay_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity2S.this,
                        tv_temp_delay_t5,
                        hourList,
                        minuteList,
                        getString(R.string.logger_hour),
                        getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t5 = findViewById(R.id.tv_temp_type_t5);
        tv_temp_type_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_temp_type_t5,
                        limitAlarmTypeList);
            }
        });
        // Fires on the setText after this block and on every unit pick. For each threshold text
        // that lacks the new unit, it replaces ℃ with the unit, or else ℉; a text with neither
        // symbol is left alone. Only the symbol changes, so "20.0℃" becomes "20.0℉" and the number
        // stays 20.0.
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String unit = s.toString();
                String t0 =tv_temp_t0.getText().toString();
                if (!t0.contains(unit)){
                    if (t0.contains("℃")){
                        t0 = t0.replace("℃",unit);
                    }else {
                        t0 = t0.replace("℉",unit);
                    }

                }
                tv_temp_t0.setText(t0);
                String t1 =tv_temp_t1.getText().toString();
                if (!t1.contains(unit)){
                    if (t1.contains("℃")){
                        t1 = t1.replace("℃",unit);
                    }else {
                        t1 = t1.replace("℉",unit);
                    }

                }
                tv_temp_t1.setText(t1);
                String t2 =tv_temp_t2.getText().toString();
                if (!t2.contains(unit)){
                    if (t2.contains("℃")){
                        t2 = t2.replace("℃",unit);
                    }else {
                        t2 = t2.replace("℉",unit);
                    }

                }
                tv_temp_t2.setText(t2);
                String t3 =tv_temp_t3.getText().toString();
                if (!t3.contains(unit)){
                    if (t3.contains("℃")){
                        t3 = t3.replace("℃",unit);
                    }else {
                        t3 = t3.replace("℉",unit);
                    }

                }
                tv_temp_t3.setText(t3);
                String t4 =tv_temp_t4.getText().toString();
                if (!t4.contains(unit)){
                    if (t4.contains("℃")){
                        t4 = t4.replace("℃",unit);
                    }else {
                        t4 = t4.replace("℉",unit);
                    }

                }
                tv_temp_t4.setText(t4);
                String t5 =tv_temp_t5.getText().toString();
                if (!t5.contains(unit)){
                    if (t5.contains("℃")){
                        t5 = t5.replace("℃",unit);
                    }else {
                        t5 = t5.replace("℉",unit);
                    }

                }
                tv_temp_t5.setText(t5);
                // Rebuilds the whole-degree list used by the next threshold pick: 347 values from
                // -196 to 150 for ℃, and 624 values from -321 to 302 for any other unit text.
                if (unit.equals("℃")){
                    limitTempData.clear();
                    for (int i = -196;i<=150;i++){
                        limitTempData.add(i+"");
                    }
                }else {
                    limitTempData.clear();
                    for (int i = -321;i<=302;i++){
                        limitTempData.add(i+"");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fires the unit watcher once. At this point the threshold texts still hold the layout's
        // text, because the nfcAlarmLimit values are set further down.
        tv_logger_config_unit.setText(loggerStopData.getUnit());
        //报警数量
        ll_logger_config_alarm_num =(findViewById(R.id.ll_logger_config_alarm_num));
        tv_logger_config_alarm_num = findViewById(R.id.tv_logger_config_alarm_num);
        // Seeded before the watcher is added, so this setText changes no visibility; the limitNum
        // block further down sets the initial rows.
        int limitNum = nfcAlarmLimit.getLimitNum();
        selectLimitNum = limitNum+"";
        tv_logger_config_alarm_num.setText(selectLimitNum);
        // Acts in afterTextChanged only when the picked count differs from selectLimitNum, so
        // picking the same number again leaves the rows alone. It relies on
        // ll_logger_config_alarm_mul, which is assigned right after this listener is added and
        // before any user pick.
        tv_logger_config_alarm_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newSelect = s.toString();
                if (!newSelect.equals(selectLimitNum)){
                    selectLimitNum = newSelect;
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_t5.setVisibility(View.GONE);
                    ll_logger_config_temp_t4.setVisibility(View.GONE);
                    ll_logger_config_temp_t3.setVisibility(View.GONE);
                    ll_logger_config_temp_t2.setVisibility(View.GONE);
                    ll_logger_config_temp_t1.setVisibility(View.GONE);
                    ll_logger_config_temp_t0.setVisibility(View.GONE);
                    // Hides all six rows, then the cases fall through from the picked count down
                    // to 1, showing T0 up to T(count-1). For example, 3 shows T2, T1 and T0, while
                    // 0 hides the whole container.
                    switch (Integer.parseInt(selectLimitNum)){
                        case 0:
                            ll_logger_config_alarm_mul.setVisibility(View.GONE);
                            break;
                        case 6:
                            ll_logger_config_temp_t5.setVisibility(View.VISIBLE);
                        case 5:
                            ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                        case 4:
                            ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                        case 3:
                            ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                        case 2:
                            ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                        case 1:
                            ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                            break;
                    }
                }

            }
        });
        ll_logger_config_alarm_mul = findViewById(R.id.ll_logger_config_alarm_mul);
        // Same falling-through cascade as the watcher, but each case also fills its row from
        // nfcAlarmLimit. With limitNum 2, T1 is filled, then execution falls into case 1 and fills
        // T0.
        if (limitNum>0){
            ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);

            ll_logger_config_temp_t5.setVisibility(View.GONE);
            ll_logger_config_temp_t4.setVisibility(View.GONE);
            ll_logger_config_temp_t3.setVisibility(View.GONE);
            ll_logger_config_temp_t2.setVisibility(View.GONE);
            ll_logger_config_temp_t1.setVisibility(View.GONE);
            ll_logger_config_temp_t0.setVisibility(View.GONE);
            switch (limitNum){
                case 6:
                    ll_logger_config_temp_t5.setVisibility(View.VISIBLE);
                    tv_temp_t5.setText(nfcAlarmLimit.getT5TempLimit());
                    tv_temp_delay_t5.setText(nfcAlarmLimit.getT5TempLimitDelay());
                    tv_temp_type_t5.setText(nfcAlarmLimit.getT5TempLimitType());
                    tv_temp_limit_type_t5.setText(nfcAlarmLimit.getT5TempLimitName());
                case 5:
                    ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                    tv_temp_t4.setText(nfcAlarmLimit.getT4TempLimit());
                    tv_temp_delay_t4.setText(nfcAlarmLimit.getT4TempLimitDelay());
                    tv_temp_type_t4.setText(nfcAlarmLimit.getT4TempLimitType());
                    tv_temp_limit_type_t4.setText(nfcAlarmLimit.getT4TempLimitName());
                case 4:
                    ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                    tv_temp_t3.setText(nfcAlarmLimit.getT3TempLimit());
                    tv_temp_delay_t3.setText(nfcAlarmLimit.getT3TempLimitDelay());
                    tv_temp_type_t3.setText(nfcAlarmLimit.getT3TempLimitType());
                    tv_temp_limit_type_t3.setText(nfcAlarmLimit.getT3TempLimitName());
                case 3:
                    ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                    tv_temp_t2.setText(nfcAlarmLimit.getT2TempLimit());
                    tv_temp_delay_t2.setText(nfcAlarmLimit.getT2TempLimitDelay());
                    tv_temp_type_t2.setText(nfcAlarmLimit.getT2TempLimitType());
                    tv_temp_limit_type_t2.setText(nfcAlarmLimit.getT2TempLimitName());
                case 2:
                    ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                    tv_temp_t1.setText(nfcAlarmLimit.getT1TempLimit());
                    tv_temp_delay_t1.setText(nfcAlarmLimit.getT1TempLimitDelay());
                    tv_temp_type_t1.setText(nfcAlarmLimit.getT1TempLimitType());
                    tv_temp_limit_type_t1.setText(nfcAlarmLimit.getT1TempLimitName());
                case 1:
                    ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                    tv_temp_t0.setText(nfcAlarmLimit.getT0TempLimit());
                    tv_temp_delay_t0.setText(nfcAlarmLimit.getT0TempLimitDelay());
                    tv_temp_type_t0.setText(nfcAlarmLimit.getT0TempLimitType());
                    tv_temp_limit_type_t0.setText(nfcAlarmLimit.getT0TempLimitName());
                    break;
            }
        }else {
            ll_logger_config_alarm_mul.setVisibility(View.GONE);
        }
        ll_logger_config_alarm_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picked count reaches the watcher above, which updates selectLimitNum and the
                // visible rows.
                PickerUtils.onSinglePicker(NFCConfigActivity2S.this,
                        tv_logger_config_alarm_num,
                        limitNumList);
            }
        });
        //Button to send configuration to tag
        fb_save = (FloatingActionButton) findViewById(R.id.fb_save);
        // Only a successful prepareData leads to the clock patch and the tag probe; on failure
        // prepareData has already shown its toast and nothing is sent.
        fb_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prepareData()){
                    // setNfcTime is given the zone text shown in the row. Its entries 0 and 1 go
                    // to indices 39 and 40, and entries 3 to 6 go to 42 to 45; entry 2 and index
                    // 41 are not touched here.
                    byte[] time =ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());
                    allConfigData[39] = time[0];
                    allConfigData[40] = time[1];
                    allConfigData[42] = time[3];
                    allConfigData[43] = time[4];
                    allConfigData[44] = time[5];
                    allConfigData[45] = time[6];
                    // Shown on the UI thread before the background probe starts; myHandler or the
                    // password task closes it.
                    waitDialog.show();
                    isWriteProtection();
                }

            }
        });
        ll_logger_trip_information = findViewById(R.id.ll_logger_trip_information);
        tv_logger_trip_information = findViewById(R.id.tv_logger_trip_information);
        tv_logger_trip_information.setText(loggerStopData.getTripInformation());
        ll_logger_trip_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current trip text pre-fills the input dialog and also serves as its hint.
                String input = tv_logger_trip_information.getText().toString();
                String content = getString(R.string.nfc_dialog_trip_information_content);
                MaterialDialog.Builder nameDialog = new MaterialDialog.Builder(NFCConfigActivity2S.this.mContext);
                nameDialog.title(R.string.nfc_dialog_trip_information_title).content(content).inputType(InputType.TYPE_CLASS_TEXT)
                        .input(input, input, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Input is trimmed, then refused if it contains emoji or if
                                // getTextLength counts more than 64, the same limit ContentView
                                // pads the trip field to.
                                String szNameTemp = input.toString().trim();
                                if (ContainsEmojiEditText.containsEmoji(szNameTemp)) {
                                    Toast.makeText(NFCConfigActivity2S.this.mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (SetConfigActivityNew.getTextLength(szNameTemp) > 64) {
                                        Toast.makeText(NFCConfigActivity2S.this.mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                                    }else {
                                        // Only accepted text reaches the row and closes the
                                        // dialog. After a refusal the dialog stays open, since it
                                        // was made non-cancelable.
                                        tv_logger_trip_information.setText(szNameTemp);
                                        dialog.dismiss();
                                    }

                                }

                            }
                        }).positiveText(R.string.done).negativeText(R.string.cancle).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        DialogAction action) {
                        dialog.cancel();
                    }
                }).cancelable(false).show();
            }
        });

    }
    // 是否开启写保护
    private void isWriteProtection(){

        // Tag I/O blocks, so the probe runs on its own thread; results return only as handler
        // messages or posted runnables.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast succeeds only if the tag object, from NFCActivity or from discovery,
                // implements NfcOptions.
                NfcOptions mCurrentTag = (NfcOptions) mTag;
                try {
                    //判断标签状态
                    TagDiscoveryResult.ReadWriteProtection ps = mCurrentTag.getReadWriteProtection(1);
                    // Only READABLE_AND_WRITE_PROTECTED_BY_PWD routes to the password step. Every
                    // other state returned for area 1 goes straight to the write.
                    if (ps == TagDiscoveryResult.ReadWriteProtection.READABLE_AND_WRITE_PROTECTED_BY_PWD) {
                        myHandler.sendEmptyMessage(WRITE_TAG_PROTECTED);
                    } else {
                        myHandler.sendEmptyMessage(WRITABLE_TAG);
                    }
                } catch (final NfcException e) {
                    // A tag out of the field gets its own toast. Any other error prints the stack
                    // and shows the read-error toast. Both paths close the progress dialog on the
                    // main thread.
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                            switch (e.getErrorCode()) {
                                case TAG_NOT_IN_THE_FIELD:
                                    showToast(R.string.tag_not_in_the_field);
                                    break;
                                default:
                                    e.printStackTrace();
                                    showToast(R.string.error_while_reading_the_tag);
                                    break;
                            }
                        }
                    });
                }
            }
        });
        thread.start();

    }
    /**
     * Encodes the visible settings into allConfigData by fixed index and returns whether they are
     * valid. Fields are written as they are read, so a false return can leave earlier indices
     * already changed. These stay in allConfigData until the next save overwrites them; a false
     * return means nothing is sent to the tag.
     */
    private boolean prepareData(){

        //启动延迟
        String startDelayStr = tv_logger_config_startDelay.getText().toString();
        // Each time value becomes two bytes through its util's converter: start delay at 16 and
        // 17, sampling interval at 18 and 19, record interval at 20 and 21.
        int startDelayInt = ConfigStartDelayUtil.getIntStartDelayNFC(mContext,startDelayStr);
        byte[] startDelayByte = ConfigStartDelayUtil.getByteStartDelay(startDelayInt);
        allConfigData[16] = startDelayByte[0];
        allConfigData[17] = startDelayByte[1];
        //采样间隔
        String samplingIntervalStr = tv_logger_config_sampling_interval.getText().toString();
        int samplingIntervalInt =ConfigIntervalUtil.getIntIntervalNFC(mContext,samplingIntervalStr);
        byte[] samplingIntervalByte = ConfigIntervalUtil.getByteInterval( samplingIntervalInt);
        allConfigData[18] = samplingIntervalByte[0];
        allConfigData[19] = samplingIntervalByte[1];
        //记录间隔
        String intervalStr = tv_logger_config_interval.getText().toString();
        int intervalInt = ConfigIntervalUtil.getIntIntervalNFC(mContext,intervalStr);
        // The record interval must be a whole multiple of the sampling interval. Sampling 60 with
        // record 300 passes (300 % 60 = 0), but record 90 fails (90 % 60 = 30): a toast shows and
        // the method returns before any later field is written.
        if (intervalInt%samplingIntervalInt != 0){
            Toast.makeText(mContext, R.string.toast_nfc_logger_interval_tip, Toast.LENGTH_SHORT).show();
            return false;
        }else {
            byte[] intervalByte = ConfigIntervalUtil.getByteInterval(intervalInt);
            allConfigData[20] = intervalByte[0];
            allConfigData[21] = intervalByte[1];
        }
        //存储类型
        String storageType = tv_logger_config_storageType.getText().toString();
        int storageTypeInt =NfcDataStorageTypeUtil.getIntDataStorageType(mContext,storageType);
        // The storage type maps from its text to a single byte at index 15, the first byte of the
        // block that is written.
        allConfigData[15] = (byte) storageTypeInt;
        //数据类型
        String dataType = tv_logger_config_dataType.getText().toString();
        int dataTypeInt = NfcDataTypeUtil.getIntDataType(mContext,dataType);
        // The data type maps to the byte at index 47.
        allConfigData[47] = (byte) dataTypeInt;
        //温度单位
        String unit = tv_logger_config_unit.getText().toString();
        int unitInt = ConfigUnitUtil.getIntUnit(unit);
        // The unit goes to index 35, and index 36 is always set to 5. ContentView later reads tag
        // byte 36 and proceeds only when it is below 7.
        allConfigData[35] = (byte)unitInt;
        allConfigData[36] = 5;
        //时区
        String timezone = tv_logger_config_timezone.getText().toString();
        // The zone text becomes two bytes, one from each ConfigTimeZoneUtil function, stored at
        // indices 76 and 77.
        int timezoneStart = ConfigTimeZoneUtil.getIntTimezone(timezone);
        int timezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timezone);
        allConfigData[76] = (byte)timezoneStart;
        allConfigData[77] = (byte)timezoneEnd;
        //LED闪烁
        String ledFlash = tv_logger_led_flashing.getText().toString();
        int ledFlashInt = 0;
        // Finds the position of the shown label in ledFlashList, leaving 0 when no entry matches.
        // Index 4, the 60 label, is stored as 6, so the written values are 0, 1, 2, 3 and 6, the
        // same set initView turns back into labels.
        for (int i = 0;i<ledFlashList.size();i++){
            if (ledFlash.equals(ledFlashList.get(i))){
                ledFlashInt = i;
                break;
            }
        }
        if (ledFlashInt == 4){
            ledFlashInt = 6;
        }
        allConfigData[31] = (byte)ledFlashInt;
        //温度报警
        boolean check = true;
        // selectLimitNum decides how many thresholds, T0 to T(n-1), are encoded. Bytes 28 and 29
        // pack one value per threshold with weights 1, 2, 4, 8, 16 and 32, for limit name and
        // alarm type. Limits go at 48+2i and 49+2i, delays at 64+2i and 65+2i, and unused slots
        // get getByteAlarmLimit(400) with a zero delay.
        if (!selectLimitNum.equals("0")){
            switch (Integer.parseInt(selectLimitNum)){
                case 1: {
                    String t0 = tv_temp_t0.getText().toString();
                    // A "--" in the value text marks a threshold that was never set. The toast
                    // names it, check becomes false and no alarm bytes are written.
                    if (!t0.contains("--")){
                        String t0LimitNameStr = tv_temp_limit_type_t0.getText().toString();
                        int t0LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t0LimitNameStr);
                        String t0AlarmTypeStr = tv_temp_type_t0.getText().toString();
                        int t0AlarmTypeInt = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t0AlarmTypeStr);
                        double t0Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0,unit);
                        byte[] t0LimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(t0Limit);
                        String t0Delay = tv_temp_delay_t0.getText().toString();
                        int t0DelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t0Delay);
                        byte[] t0DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t0DelayInt);
                        // With one threshold the two packed bytes hold only T0's limit-name and
                        // alarm-type values, at weight 1.
                        allConfigData[28] = ByteUtils.toByte(t0LimitNameInt);
                        allConfigData[29] = ByteUtils.toByte(t0AlarmTypeInt);
                        // All five unused slots, T1 to T5, are refilled, so values left from a
                        // larger count on an earlier save do not survive.
                        byte[] disableLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                        allConfigData[58] = disableLimitByte[0];//T5 limit0
                        allConfigData[59] = disableLimitByte[1];//T5 limit1
                        allConfigData[74] = 0;//T5 delay0
                        allConfigData[75] = 0;//T5 delay1
                        allConfigData[56] = disableLimitByte[0];//T4 limit0
                        allConfigData[57] = disableLimitByte[1];//T4 limit1
                        allConfigData[72] = 0;//T4 delay0
                        allConfigData[73] = 0;//T4 delay1
                        allConfigData[54] = disableLimitByte[0];//T3 limit0
                        allConfigData[55] = disableLimitByte[1];//T3 limit1
                        allConfigData[70] = 0;//T3 delay0
                        allConfigData[71] = 0;//T3 delay1
                        allConfigData[52] = disableLimitByte[0];//T2 limit0
                        allConfigData[53] = disableLimitByte[1];//T2 limit1
                        allConfigData[68] = 0;//T2 delay0
                        allConfigData[69] = 0;//T2 delay1
                        allConfigData[50] = disableLimitByte[0];//T1 limit0
                        allConfigData[51] = disableLimitByte[1];//T1 limit1
                        allConfigData[66] = 0;//T1 delay0
                        allConfigData[67] = 0;//T1 delay1
                        allConfigData[48] = t0LimitByte[0];//T0 limit0
                        allConfigData[49] = t0LimitByte[1];//T0 limit1
                        allConfigData[64] = t0DelayByte[0];//T0 delay0
                        allConfigData[65] = t0DelayByte[1];//T0 delay1
                    }else {
                        check = false;
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T0！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Checks the highest threshold first, then each lower one. The first missing value
                // found is the top-most unset row, and only that one is named in the toast.
                case 2: {
                    String t1 = tv_temp_t1.getText().toString();
                    if (!t1.contains("--")){

                        String t1LimitNameStr = tv_temp_limit_type_t1.getText().toString();
                        int t1LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t1LimitNameStr);
                        String t1AlarmTypeStr = tv_temp_type_t1.getText().toString();
                        int t1AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t1AlarmTypeStr);
                        double t1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t1,unit);
                        byte[] t1LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t1Limit);
                        String t1Delay = tv_temp_delay_t1.getText().toString();
                        int t1DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t1Delay);
                        byte[] t1DelayByte =  ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t1DelayInt);


                        String t0 = tv_temp_t0.getText().toString();
                        if (!t0.contains("--")){

                            String t0LimitNameStr = tv_temp_limit_type_t0.getText().toString();
                            int t0LimitNameInt =  ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t0LimitNameStr);
                            String t0AlarmTypeStr = tv_temp_type_t0.getText().toString();
                            int t0AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t0AlarmTypeStr);
                            double t0Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0,unit);
                            // Limits must rise strictly from T0 upward, so equal values such as
                            // 10.0 and 10.0 fail. This break leaves the whole switch with check
                            // false, skipping every alarm byte write.
                            if (t0Limit>=t1Limit){
                                check = false;
                                Toast.makeText(mContext, "T0"+getString(R.string.nfc_limit_must_smaller)+"T1！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            byte[] t0LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t0Limit);
                            String t0Delay = tv_temp_delay_t0.getText().toString();
                            int t0DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t0Delay);
                            byte[] t0DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t0DelayInt);
                            // Two thresholds packed: T0 name 1 with T1 name 1 gives 1 + 1*2 = 3,
                            // while T0 1 with T1 0 gives 1.
                            allConfigData[28] = ByteUtils.toByte(t0LimitNameInt+(t1LimitNameInt *2));
                            allConfigData[29] = ByteUtils.toByte(t0AlarmTypeInt+(t1AlarmTypeInt *2));
                            byte[] disableLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                            allConfigData[58] = disableLimitByte[0];//T5 limit0
                            allConfigData[59] = disableLimitByte[1];//T5 limit1
                            allConfigData[74] = 0;//T5 delay0
                            allConfigData[75] = 0;//T5 delay1
                            allConfigData[56] = disableLimitByte[0];//T4 limit0
                            allConfigData[57] = disableLimitByte[1];//T4 limit1
                            allConfigData[72] = 0;//T4 delay0
                            allConfigData[73] = 0;//T4 delay1
                            allConfigData[54] = disableLimitByte[0];//T3 limit0
                            allConfigData[55] = disableLimitByte[1];//T3 limit1
                            allConfigData[70] = 0;//T3 delay0
                            allConfigData[71] = 0;//T3 delay1
                            allConfigData[52] = disableLimitByte[0];//T2 limit0
                            allConfigData[53] = disableLimitByte[1];//T2 limit1
                            allConfigData[68] = 0;//T2 delay0
                            allConfigData[69] = 0;//T2 delay1
                            allConfigData[50] = t1LimitByte[0];//T1 limit0
                            allConfigData[51] = t1LimitByte[1];//T1 limit1
                            allConfigData[66] = t1DelayByte[0];//T1 delay0
                            allConfigData[67] = t1DelayByte[1];//T1 delay1
                            allConfigData[48] = t0LimitByte[0];//T0 limit0
                            allConfigData[49] = t0LimitByte[1];//T0 limit1
                            allConfigData[64] = t0DelayByte[0];//T0 delay0
                            allConfigData[65] = t0DelayByte[1];//T0 delay1
                        }else {
                            check = false;
                            Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T0！", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        check = false;
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T1！", Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
                // Three thresholds: T2, then T1, then T0 are checked for "--", and each adjacent
                // pair is compared for strict order.
                case 3: {

                    String t2 =tv_temp_t2.getText().toString();
                    if (!t2.contains("--")){

                        String t2LimitNameStr = tv_temp_limit_type_t2.getText().toString();
                        int t2LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t2LimitNameStr);
                        String t2AlarmTypeStr = tv_temp_type_t2.getText().toString();
                        int t2AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t2AlarmTypeStr);
                        double t2Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t2,unit);
                        byte[] t2LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t2Limit);
                        String t2Delay = tv_temp_delay_t2.getText().toString();
                        int t2DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t2Delay);
                        byte[] t2DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t2DelayInt);

                        String t1 = tv_temp_t1.getText().toString();
                        if (!t1.contains("--")){


                            String t1LimitNameStr = tv_temp_limit_type_t1.getText().toString();
                            int t1LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t1LimitNameStr);
                            String t1AlarmTypeStr = tv_temp_type_t1.getText().toString();
                            int t1AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t1AlarmTypeStr);
                            double t1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t1,unit);
                            // T1 must be below T2; failing this stops before T0 is even read.
                            if (t1Limit>=t2Limit){
                                check = false;
                                Toast.makeText(mContext, "T1"+getString(R.string.nfc_limit_must_smaller)+"T2！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            byte[] t1LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t1Limit);
                            String t1Delay = tv_temp_delay_t1.getText().toString();
                            int t1DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t1Delay);
                            byte[] t1DelayByte =  ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t1DelayInt);

                            String t0 = tv_temp_t0.getText().toString();
                            if (!t0.contains("--")){
                                String t0LimitNameStr = tv_temp_limit_type_t0.getText().toString();
                                int t0LimitNameInt =  ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t0LimitNameStr);
                                String t0AlarmTypeStr = tv_temp_type_t0.getText().toString();
                                int t0AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t0AlarmTypeStr);
                                double t0Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0,unit);
                                if (t0Limit>=t1Limit){
                                    check = false;
                                    Toast.makeText(mContext, "T0"+getString(R.string.nfc_limit_must_smaller)+"T1！", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                byte[] t0LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t0Limit);
                                String t0Delay = tv_temp_delay_t0.getText().toString();
                                int t0DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t0Delay);
                                byte[] t0DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t0DelayInt);
                                // Packs T0 at weight 1, T1 at 2 and T2 at 4. For example, names 1,
                                // 0 and 1 give 1 + 0 + 4 = 5.
                                allConfigData[28] = ByteUtils.toByte(t0LimitNameInt+(t1LimitNameInt *2)+(t2LimitNameInt *4));
                                allConfigData[29] = ByteUtils.toByte(t0AlarmTypeInt+(t1AlarmTypeInt *2)+(t2AlarmTypeInt *4));
                                // T3 to T5 are refilled with the 400 limit and a zero delay,
                                // overwriting any earlier values.
                                byte[] disableLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                                allConfigData[58] = disableLimitByte[0];//T5 limit0
                                allConfigData[59] = disableLimitByte[1];//T5 limit1
                                allConfigData[74] = 0;//T5 delay0
                                allConfigData[75] = 0;//T5 delay1
                                allConfigData[56] = disableLimitByte[0];//T4 limit0
                                allConfigData[57] = disableLimitByte[1];//T4 limit1
                                allConfigData[72] = 0;//T4 delay0
                                allConfigData[73] = 0;//T4 delay1
                                allConfigData[54] = disableLimitByte[0];//T3 limit0
                                allConfigData[55] = disableLimitByte[1];//T3 limit1
                                allConfigData[70] = 0;//T3 delay0
                                allConfigData[71] = 0;//T3 delay1
                                allConfigData[52] = t2LimitByte[0];//T2 limit0
                                allConfigData[53] = t2LimitByte[1];//T2 limit1
                                allConfigData[68] = t2DelayByte[0];//T2 delay0
                                allConfigData[69] = t2DelayByte[1];//T2 delay1
                                allConfigData[50] = t1LimitByte[0];//T1 limit0
                                allConfigData[51] = t1LimitByte[1];//T1 limit1
                                allConfigData[66] = t1DelayByte[0];//T1 delay0
                                allConfigData[67] = t1DelayByte[1];//T1 delay1
                                allConfigData[48] = t0LimitByte[0];//T0 limit0
                                allConfigData[49] = t0LimitByte[1];//T0 limit1
                                allConfigData[64] = t0DelayByte[0];//T0 delay0
                                allConfigData[65] = t0DelayByte[1];//T0 delay1

                            }else {
                                check = false;
                                Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T0！", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            check = false;
                            Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T1！", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        check = false;
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T2！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Four thresholds, following the same top-down check with T3 first and strict
                // order between each neighbour.
                case 4: {
                    String t3 =tv_temp_t3.getText().toString();
                    if (!t3.contains("--")){

                        String t3LimitNameStr = tv_temp_limit_type_t3.getText().toString();
                        int t3LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t3LimitNameStr);
                        String t3AlarmTypeStr = tv_temp_type_t3.getText().toString();
                        int t3AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t3AlarmTypeStr);
                        double t3Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t3,unit);
                        byte[] t3LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t3Limit);
                        String t3Delay = tv_temp_delay_t3.getText().toString();
                        int t3DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t3Delay);
                        byte[] t3DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t3DelayInt);

                        String t2 = tv_temp_t2.getText().toString();
                        if (!t2.contains("--")){

                            String t2LimitNameStr = tv_temp_limit_type_t2.getText().toString();
                            int t2LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t2LimitNameStr);
                            String t2AlarmTypeStr = tv_temp_type_t2.getText().toString();
                            int t2AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t2AlarmTypeStr);
                            double t2Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t2,unit);
                            if (t2Limit>=t3Limit){
                                check = false;
                                Toast.makeText(mContext, "T2"+getString(R.string.nfc_limit_must_smaller)+"T3！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            byte[] t2LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t2Limit);
                            String t2Delay = tv_temp_delay_t2.getText().toString();
                            int t2DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t2Delay);
                            byte[] t2DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t2DelayInt);

                            String t1 = tv_temp_t1.getText().toString();
                            if (!t1.contains("--")){

                                String t1LimitNameStr = tv_temp_limit_type_t1.getText().toString();
                                int t1LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t1LimitNameStr);
                                String t1AlarmTypeStr = tv_temp_type_t1.getText().toString();
                                int t1AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t1AlarmTypeStr);
                                double t1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t1,unit);
                                if (t1Limit>=t2Limit){
                                    check = false;
                                    Toast.makeText(mContext, "T1"+getString(R.string.nfc_limit_must_smaller)+"T2！", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                byte[] t1LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t1Limit);
                                String t1Delay = tv_temp_delay_t1.getText().toString();
                                int t1DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t1Delay);
                                byte[] t1DelayByte =  ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t1DelayInt);

                                String t0 = tv_temp_t0.getText().toString();
                                if (!t0.contains("--")){
                                    String t0LimitNameStr = tv_temp_limit_type_t0.getText().toString();
                                    int t0LimitNameInt =  ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t0LimitNameStr);
                                    String t0AlarmTypeStr = tv_temp_type_t0.getText().toString();
                                    int t0AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t0AlarmTypeStr);
                                    double t0Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0,unit);
                                    if (t0Limit>=t1Limit){
                                        check = false;
                                        Toast.makeText(mContext, "T0"+getString(R.string.nfc_limit_must_smaller)+"T1！", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    byte[] t0LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t0Limit);
                                    String t0Delay = tv_temp_delay_t0.getText().toString();
                                    int t0DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t0Delay);
                                    byte[] t0DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t0DelayInt);
                                    // T3 joins at weight 8; for example, all four names set to 1
                                    // give 1 + 2 + 4 + 8 = 15.
                                    allConfigData[28] = ByteUtils.toByte(t0LimitNameInt+(t1LimitNameInt *2)+(t2LimitNameInt *4)+(t3LimitNameInt *8));
                                    allConfigData[29] = ByteUtils.toByte(t0AlarmTypeInt+(t1AlarmTypeInt *2)+(t2AlarmTypeInt *4)+(t3AlarmTypeInt *8));
                                    // Only T4 and T5 are left as unused slots for this count.
                                    byte[] disableLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                                    allConfigData[58] = disableLimitByte[0];//T5 limit0
                                    allConfigData[59] = disableLimitByte[1];//T5 limit1
                                    allConfigData[74] = 0;//T5 delay0
                                    allConfigData[75] = 0;//T5 delay1
                                    allConfigData[56] = disableLimitByte[0];//T4 limit0
                                    allConfigData[57] = disableLimitByte[1];//T4 limit1
                                    allConfigData[72] = 0;//T4 delay0
                                    allConfigData[73] = 0;//T4 delay1
                                    allConfigData[54] = t3LimitByte[0];//T3 limit0
                                    allConfigData[55] = t3LimitByte[1];//T3 limit1
                                    allConfigData[70] = t3DelayByte[0];//T3 delay0
                                    allConfigData[71] = t3DelayByte[1];//T3 delay1
                                    allConfigData[52] = t2LimitByte[0];//T2 limit0
                                    allConfigData[53] = t2LimitByte[1];//T2 limit1
                                    allConfigData[68] = t2DelayByte[0];//T2 delay0
                                    allConfigData[69] = t2DelayByte[1];//T2 delay1
                                    allConfigData[50] = t1LimitByte[0];//T1 limit0
                                    allConfigData[51] = t1LimitByte[1];//T1 limit1
                                    allConfigData[66] = t1DelayByte[0];//T1 delay0
                                    allConfigData[67] = t1DelayByte[1];//T1 delay1
                                    allConfigData[48] = t0LimitByte[0];//T0 limit0
                                    allConfigData[49] = t0LimitByte[1];//T0 limit1
                                    allConfigData[64] = t0DelayByte[0];//T0 delay0
                                    allConfigData[65] = t0DelayByte[1];//T0 delay1

                                }else {
                                    check = false;
                                    Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T0！", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                check = false;
                                Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T1！", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            check = false;
                            Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T2！", Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        check = false;
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T3！", Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
                // Five thresholds: T4 is checked first, and each lower value must sit strictly
                // below the one above it.
                case 5: {
                    String t4 =tv_temp_t4.getText().toString();
                    if (!t4.contains("--")){

                        String t4LimitNameStr = tv_temp_limit_type_t4.getText().toString();
                        int t4LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t4LimitNameStr);
                        String t4AlarmTypeStr = tv_temp_type_t4.getText().toString();
                        int t4AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t4AlarmTypeStr);
                        double t4Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t4,unit);
                        byte[] t4LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t4Limit);
                        String t4Delay = tv_temp_delay_t4.getText().toString();
                        int t4DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t4Delay);
                        byte[] t4DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t4DelayInt);

                        String t3 = tv_temp_t3.getText().toString();
                        if (!t3.contains("--")){

                            String t3LimitNameStr = tv_temp_limit_type_t3.getText().toString();
                            int t3LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t3LimitNameStr);
                            String t3AlarmTypeStr = tv_temp_type_t3.getText().toString();
                            int t3AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t3AlarmTypeStr);
                            double t3Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t3,unit);
                            if (t3Limit>=t4Limit){
                                check = false;
                                Toast.makeText(mContext, "T3"+getString(R.string.nfc_limit_must_smaller)+"T4！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            byte[] t3LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t3Limit);
                            String t3Delay = tv_temp_delay_t3.getText().toString();
                            int t3DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t3Delay);
                            byte[] t3DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t3DelayInt);

                            String t2 = tv_temp_t2.getText().toString();
                            if (!t2.contains("--")){

                                String t2LimitNameStr = tv_temp_limit_type_t2.getText().toString();
                                int t2LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t2LimitNameStr);
                                String t2AlarmTypeStr = tv_temp_type_t2.getText().toString();
                                int t2AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t2AlarmTypeStr);
                                double t2Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t2,unit);
                                if (t2Limit>=t3Limit){
                                    check = false;
                                    Toast.makeText(mContext, "T2"+getString(R.string.nfc_limit_must_smaller)+"T3！", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                byte[] t2LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t2Limit);
                                String t2Delay = tv_temp_delay_t2.getText().toString();
                                int t2DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t2Delay);
                                byte[] t2DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t2DelayInt);

                                String t1 = tv_temp_t1.getText().toString();
                                if (!t1.contains("--")){

                                    String t1LimitNameStr = tv_temp_limit_type_t1.getText().toString();
                                    int t1LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t1LimitNameStr);
                                    String t1AlarmTypeStr = tv_temp_type_t1.getText().toString();
                                    int t1AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t1AlarmTypeStr);
                                    double t1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t1,unit);
                                    if (t1Limit>=t2Limit){
                                        check = false;
                                        Toast.makeText(mContext, "T1"+getString(R.string.nfc_limit_must_smaller)+"T2！", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    byte[] t1LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t1Limit);
                                    String t1Delay = tv_temp_delay_t1.getText().toString();
                                    int t1DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t1Delay);
                                    byte[] t1DelayByte =  ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t1DelayInt);

                                    String t0 = tv_temp_t0.getText().toString();
                                    if (!t0.contains("--")){
                                        String t0LimitNameStr = tv_temp_limit_type_t0.getText().toString();
                                        int t0LimitNameInt =  ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t0LimitNameStr);
                                        String t0AlarmTypeStr = tv_temp_type_t0.getText().toString();
                                        int t0AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t0AlarmTypeStr);
                                        double t0Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0,unit);
                                        if (t0Limit>=t1Limit){
                                            check = false;
                                            Toast.makeText(mContext, "T0"+getString(R.string.nfc_limit_must_smaller)+"T1！", Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                        byte[] t0LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t0Limit);
                                        String t0Delay = tv_temp_delay_t0.getText().toString();
                                        int t0DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t0Delay);
                                        byte[] t0DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t0DelayInt);
                                        // T4 joins at weight 16; all five names set to 1 give 31.
                                        allConfigData[28] = ByteUtils.toByte(t0LimitNameInt+(t1LimitNameInt *2)+(t2LimitNameInt *4)+(t3LimitNameInt *8)+(t4LimitNameInt *16));
                                        allConfigData[29] = ByteUtils.toByte(t0AlarmTypeInt+(t1AlarmTypeInt *2)+(t2AlarmTypeInt *4)+(t3AlarmTypeInt *8)+(t4AlarmTypeInt *16));
                                        // T5 is the only unused slot for this count.
                                        byte[] disableLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                                        allConfigData[58] = disableLimitByte[0];//T5 limit0
                                        allConfigData[59] = disableLimitByte[1];//T5 limit1
                                        allConfigData[74] = 0;//T5 delay0
                                        allConfigData[75] = 0;//T5 delay1
                                        allConfigData[56] = t4LimitByte[0];//T4 limit0
                                        allConfigData[57] = t4LimitByte[1];//T4 limit1
                                        allConfigData[72] = t4DelayByte[0];//T4 delay0
                                        allConfigData[73] = t4DelayByte[1];//T4 delay1
                                        allConfigData[54] = t3LimitByte[0];//T3 limit0
                                        allConfigData[55] = t3LimitByte[1];//T3 limit1
                                        allConfigData[70] = t3DelayByte[0];//T3 delay0
                                        allConfigData[71] = t3DelayByte[1];//T3 delay1
                                        allConfigData[52] = t2LimitByte[0];//T2 limit0
                                        allConfigData[53] = t2LimitByte[1];//T2 limit1
                                        allConfigData[68] = t2DelayByte[0];//T2 delay0
                                        allConfigData[69] = t2DelayByte[1];//T2 delay1
                                        allConfigData[50] = t1LimitByte[0];//T1 limit0
                                        allConfigData[51] = t1LimitByte[1];//T1 limit1
                                        allConfigData[66] = t1DelayByte[0];//T1 delay0
                                        allConfigData[67] = t1DelayByte[1];//T1 delay1
                                        allConfigData[48] = t0LimitByte[0];//T0 limit0
                                        allConfigData[49] = t0LimitByte[1];//T0 limit1
                                        allConfigData[64] = t0DelayByte[0];//T0 delay0
                                        allConfigData[65] = t0DelayByte[1];//T0 delay1

                                    }else {
                                        check = false;
                                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T0！", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    check = false;
                                    Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T1！", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                check = false;
                                Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T2！", Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            check = false;
                            Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T3！", Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        check =false;
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T4！", Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
                // Six thresholds: every row is visible and every one must be set and strictly
                // rising from T0 to T5.
                case 6: {
                    String t5 =tv_temp_t5.getText().toString();
                    if (!t5.contains("--")){

                        String t5LimitNameStr = tv_temp_limit_type_t5.getText().toString();
                        int t5LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t5LimitNameStr);
                        String t5AlarmTypeStr = tv_temp_type_t5.getText().toString();
                        int t5AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t5AlarmTypeStr);
                        double t5Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t5,unit);
                        byte[] t5LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t5Limit);
                        String t5Delay = tv_temp_delay_t5.getText().toString();
                        int t5DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t5Delay);
                        byte[] t5DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t5DelayInt);

                        String t4 = tv_temp_t4.getText().toString();
                        if (!t4.contains("--")){

                            String t4LimitNameStr = tv_temp_limit_type_t4.getText().toString();
                            int t4LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t4LimitNameStr);
                            String t4AlarmTypeStr = tv_temp_type_t4.getText().toString();
                            int t4AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t4AlarmTypeStr);
                            double t4Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t4,unit);
                            if (t4Limit>=t5Limit){
                                check = false;
                                Toast.makeText(mContext, "T4"+getString(R.string.nfc_limit_must_smaller)+"T5！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            byte[] t4LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t4Limit);
                            String t4Delay = tv_temp_delay_t4.getText().toString();
                            int t4DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t4Delay);
                            byte[] t4DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t4DelayInt);

                            String t3 = tv_temp_t3.getText().toString();
                            if (!t3.contains("--")){

                                String t3LimitNameStr = tv_temp_limit_type_t3.getText().toString();
                                int t3LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t3LimitNameStr);
                                String t3AlarmTypeStr = tv_temp_type_t3.getText().toString();
                                int t3AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t3AlarmTypeStr);
                                double t3Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t3,unit);
                                if (t3Limit>=t4Limit){
                                    check = false;
                                    Toast.makeText(mContext, "T3"+getString(R.string.nfc_limit_must_smaller)+"T4！", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                byte[] t3LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t3Limit);
                                String t3Delay = tv_temp_delay_t3.getText().toString();
                                int t3DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t3Delay);
                                byte[] t3DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t3DelayInt);

                                String t2 = tv_temp_t2.getText().toString();
                                if (!t2.contains("--")){

                                    String t2LimitNameStr = tv_temp_limit_type_t2.getText().toString();
                                    int t2LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t2LimitNameStr);
                                    String t2AlarmTypeStr = tv_temp_type_t2.getText().toString();
                                    int t2AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t2AlarmTypeStr);
                                    double t2Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t2,unit);
                                    if (t2Limit>=t3Limit){
                                        check = false;
                                        Toast.makeText(mContext, "T2"+getString(R.string.nfc_limit_must_smaller)+"T3！", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    byte[] t2LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t2Limit);
                                    String t2Delay = tv_temp_delay_t2.getText().toString();
                                    int t2DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t2Delay);
                                    byte[] t2DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t2DelayInt);

                                    String t1 = tv_temp_t1.getText().toString();
                                    if (!t1.contains("--")){

                                        String t1LimitNameStr = tv_temp_limit_type_t1.getText().toString();
                                        int t1LimitNameInt = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t1LimitNameStr);
                                        String t1AlarmTypeStr = tv_temp_type_t1.getText().toString();
                                        int t1AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t1AlarmTypeStr);
                                        double t1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t1,unit);
                                        if (t1Limit>=t2Limit){
                                            check = false;
                                            Toast.makeText(mContext, "T1"+getString(R.string.nfc_limit_must_smaller)+"T2！", Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                        byte[] t1LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t1Limit);
                                        String t1Delay = tv_temp_delay_t1.getText().toString();
                                        int t1DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t1Delay);
                                        byte[] t1DelayByte =  ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t1DelayInt);

                                        String t0 = tv_temp_t0.getText().toString();
                                        if (!t0.contains("--")){
                                            String t0LimitNameStr = tv_temp_limit_type_t0.getText().toString();
                                            int t0LimitNameInt =  ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext,t0LimitNameStr);
                                            String t0AlarmTypeStr = tv_temp_type_t0.getText().toString();
                                            int t0AlarmTypeInt =  ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext,t0AlarmTypeStr);
                                            double t0Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0,unit);
                                            if (t0Limit>=t1Limit){
                                                check = false;
                                                Toast.makeText(mContext, "T0"+getString(R.string.nfc_limit_must_smaller)+"T1！", Toast.LENGTH_SHORT).show();
                                                break;
                                            }
                                            byte[] t0LimitByte =  ConfigAlarmLimitUtil.getByteAlarmLimit(t0Limit);
                                            String t0Delay = tv_temp_delay_t0.getText().toString();
                                            int t0DelayInt =  ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext,t0Delay);
                                            byte[] t0DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(t0DelayInt);
                                            // All six weights are used; all six values set to 1
                                            // give 63.
                                            allConfigData[28] = ByteUtils.toByte(t0LimitNameInt+(t1LimitNameInt *2)+(t2LimitNameInt *4)+(t3LimitNameInt *8)+(t4LimitNameInt *16)+(t5LimitNameInt *32));
                                            allConfigData[29] = ByteUtils.toByte(t0AlarmTypeInt+(t1AlarmTypeInt *2)+(t2AlarmTypeInt *4)+(t3AlarmTypeInt *8)+(t4AlarmTypeInt *16)+(t5AlarmTypeInt *32));
                                            // This case writes no 400 filler, because every slot
                                            // holds a real threshold.
                                            allConfigData[58] = t5LimitByte[0];//T5 limit0
                                            allConfigData[59] = t5LimitByte[1];//T5 limit1
                                            allConfigData[74] = t5DelayByte[0];//T5 delay0
                                            allConfigData[75] = t5DelayByte[1];//T5 delay1
                                            allConfigData[56] = t4LimitByte[0];//T4 limit0
                                            allConfigData[57] = t4LimitByte[1];//T4 limit1
                                            allConfigData[72] = t4DelayByte[0];//T4 delay0
                                            allConfigData[73] = t4DelayByte[1];//T4 delay1
                                            allConfigData[54] = t3LimitByte[0];//T3 limit0
                                            allConfigData[55] = t3LimitByte[1];//T3 limit1
                                            allConfigData[70] = t3DelayByte[0];//T3 delay0
                                            allConfigData[71] = t3DelayByte[1];//T3 delay1
                                            allConfigData[52] = t2LimitByte[0];//T2 limit0
                                            allConfigData[53] = t2LimitByte[1];//T2 limit1
                                            allConfigData[68] = t2DelayByte[0];//T2 delay0
                                            allConfigData[69] = t2DelayByte[1];//T2 delay1
                                            allConfigData[50] = t1LimitByte[0];//T1 limit0
                                            allConfigData[51] = t1LimitByte[1];//T1 limit1
                                            allConfigData[66] = t1DelayByte[0];//T1 delay0
                                            allConfigData[67] = t1DelayByte[1];//T1 delay1
                                            allConfigData[48] = t0LimitByte[0];//T0 limit0
                                            allConfigData[49] = t0LimitByte[1];//T0 limit1
                                            allConfigData[64] = t0DelayByte[0];//T0 delay0
                                            allConfigData[65] = t0DelayByte[1];//T0 delay1

                                        }else {
                                            check = false;
                                            Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T0！", Toast.LENGTH_SHORT).show();
                                        }
                                    }else {
                                        check = false;
                                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T1！", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    check = false;
                                    Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T2！", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                check = false;
                                Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T3！", Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            check = false;
                            Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T4！", Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        check = false;
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set)+"T5！", Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
                // Any count other than 1 to 6 returns false without writing alarm bytes; 0 is
                // handled in the else branch below.
                default:
                    check = false;
                    break;
            }
        }else {
            // Zero thresholds: both packed bytes are cleared, and all six slots get the 400 limit
            // with a zero delay.
            allConfigData[28] = 0;
            allConfigData[29] = 0;
            byte[] disableLimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
            allConfigData[58] = disableLimitByte[0];//T5 limit0
            allConfigData[59] = disableLimitByte[1];//T5 limit1
            allConfigData[74] = 0;//T5 delay0
            allConfigData[75] = 0;//T5 delay1
            allConfigData[56] = disableLimitByte[0];//T4 limit0
            allConfigData[57] = disableLimitByte[1];//T4 limit1
            allConfigData[72] = 0;//T4 delay0
            allConfigData[73] = 0;//T4 delay1
            allConfigData[54] = disableLimitByte[0];//T3 limit0
            allConfigData[55] = disableLimitByte[1];//T3 limit1
            allConfigData[70] = 0;//T3 delay0
            allConfigData[71] = 0;//T3 delay1
            allConfigData[52] = disableLimitByte[0];//T2 limit0
            allConfigData[53] = disableLimitByte[1];//T2 limit1
            allConfigData[68] = 0;//T2 delay0
            allConfigData[69] = 0;//T2 delay1
            allConfigData[50] = disableLimitByte[0];//T1 limit0
            allConfigData[51] = disableLimitByte[1];//T1 limit1
            allConfigData[66] = 0;//T1 delay0
            allConfigData[67] = 0;//T1 delay1
            allConfigData[48] = disableLimitByte[0];//T0 limit0
            allConfigData[49] = disableLimitByte[1];//T0 limit1
            allConfigData[64] = 0;//T0 delay0
            allConfigData[65] = 0;//T0 delay1
        }

        // True only when no validation in the alarm section failed. The earlier interval check
        // returns false on its own.
        return check;
    }
    /**
     * Static setter, so the hook applies to every later instance until it is replaced; it takes
     * the interface nested in NFCConfigActivity.
     */
    public static void setNfcIntentHook(NFCConfigActivity.NfcIntentHook nfcIntentHook) {
        mNfcIntentHook = nfcIntentHook;
    }

    /**
     * Outcome of the password task, switched on in onPostExecute to pick a toast or to continue to
     * the write.
     */
    public enum AsyncTaskStatus {
        COMMAND_FAILED,
        PRESENT_PWD_FAILED,
        TAG_NOT_IN_THE_FIELD,
        COMMAND_SUCCESSFUL
    }
    /**
     * Opens the system NFC settings screen; the return lands in onActivityResult under
     * REQUESTCODE.
     */
    private void toNFC(){
        Intent mIntent = new Intent(Settings.ACTION_NFC_SETTINGS);
        startActivityForResult(mIntent, REQUESTCODE);
    }
    /**
     * Asks before leaving for settings. Cancel only closes the dialog, leaving NFC off until the
     * next resume asks again.
     */
    private void toNFCConfirm(){
        new AlertDialog.Builder(NFCConfigActivity2S.this)
                .setTitle(R.string.dialog_tip)
                .setMessage(R.string.nfc_start_tips)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toNFC();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
    /**
     * Ignores resultCode and judges only by whether the adapter is now enabled; mNfcAdapter was
     * set in onResume before the settings screen opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUESTCODE == requestCode) {
            if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
                Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins the writer thread on the UI thread, so pausing waits until ContentView returns, and an
     * interrupt ends the wait silently. Foreground dispatch is then turned off, ignoring the state
     * and unsupported-operation errors the adapter can raise.
     */
    @Override
    public void onPause() {
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {

            }
        }

        super.onPause();
        if (mNfcAdapter != null) {
            try {
                mNfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException | UnsupportedOperationException e) {

            }
        }
    }

    /**
     * Each resume fetches the adapter again and enables foreground dispatch with null filters and
     * tech lists, so any tag seen while this screen is in front comes here. If NFC is off it
     * offers the settings screen, and with no adapter it shows a toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            if (!mNfcAdapter.isEnabled()) {
                toNFCConfirm();
            }
        } else {
            Toast.makeText(getApplication(), R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        }
        Intent intent = getIntent();
        String MSG = "Resume mainActivity intent: " + intent;
        // Handles the current intent, which is either the launch intent or one stored by
        // onNewIntent, since onResume follows onNewIntent.
        processIntent(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String MSG = "onNewIntent " + intent;
        // Only stores the intent; processing waits for the onResume that follows.
        setIntent(intent);
    }

    /**
     * With a hook installed, the intent goes there and no discovery runs. Otherwise an intent
     * holding a tag starts TagDiscovery, and the stored intent is cleared so a later resume does
     * not discover the same tag again; the null check above catches that cleared intent.
     */
    public void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String MSG = "processIntent " + intent;
        if (mNfcIntentHook != null) {
            mNfcIntentHook.newNfcIntent(intent);
        } else {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                TagDiscovery mTagDiscovery = new TagDiscovery(this);
                mTagDiscovery.execute(tag);
                setIntent(null);
            }
        }
    }
    /**
     * Gatekeeper for saving: the save button is shown and enabled only when discovery returns a
     * tag with no error.
     */
    @Override
    public void onTagDiscoveryCompleted(final NfcTag targetTag, TagDiscoveryResult.ProductType tagKind, final NfcException e) {
        // A discovery error clears mTag and disables the save button.
        if (e != null) {
            e.toString();
            mTag = null;
            fb_save.setEnabled(false);
            fb_save.setVisibility(View.INVISIBLE);
            Toast.makeText(mContext, R.string.error_while_reading_the_tag, Toast.LENGTH_SHORT).show();
        } else {
            // TagDiscovery completed without error
            mTag = targetTag;
            // Enable/disable the Configure button based on the tag discovery result
            if (mTag == null) {
                fb_save.setEnabled(false);
                fb_save.setVisibility(View.INVISIBLE);
                Toast.makeText(mContext, R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
            } else {
                fb_save.setEnabled(true);
                fb_save.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }
    /**
     * Body of the writer thread; all tag I/O here blocks, and results return only through
     * myHandler. Tag byte addresses equal allConfigData indices: mSetData, copied from indices 15
     * to 79, is written at 15 and compared with the read-back of addresses 15 to 79.
     */
    public class ContentView implements Runnable {
        public ContentView() {
        }

        public void run() {
            try {

                // Reads tag byte 36, and only values below 7 let the write go ahead; others end
                // with UNSUPPORT_CONFIG. Java bytes are signed, so raw values 0x80 to 0xFF read as
                // negative and also pass.
                byte[] rem = mTag.readBytes(36, 1);
                if (rem[0] < 7) {

                    // The protocol version text is parsed as hexadecimal: "21" gives 0x21 and
                    // takes the trip path, while "20" gives 0x20 and goes to the plain write
                    // below.
                    if (Integer.parseInt(loggerStopData.getProtocolVersion(), 16) >= 0x21) {
                        //trip信息写入
                        String tripInfo = tv_logger_trip_information.getText().toString();
                        StringBuilder builder = new StringBuilder();
                        // Blank trip text becomes 64 spaces. Otherwise spaces are appended until
                        // the length, as getTextLength counts it, reaches 64.
                        if (TextUtils.isEmpty(tripInfo)){
                            for (int i=0;i<64;i++){
                                builder.append(" ");
                            }
                            tripInfo = builder.toString();
                        }else {

                            int textLength = (int) SetConfigActivityNew.getTextLength(tripInfo);
                            for (int i=0;i<(64-textLength);i++){
                                builder.append(" ");
                            }
                            tripInfo = tripInfo+builder.toString();

                        }
                        // getBytes uses the platform default charset, UTF-8 on Android, so a
                        // character outside ASCII takes more than one byte in the written field.
                        byte[] trip = tripInfo.getBytes();
                        String MSG = "writeBytes -> " + ByteUtils.toHexString(trip, 16);
                        // Trip text goes to address 288, away from the configuration block, and is
                        // read back as 64 bytes for comparison.
                        mTag.writeBytes(288, trip);

                        byte[] tripVerify = mTag.readBytes(288,64);
                        // A read-back of the wrong length shows the length in a toast and then the
                        // failure message; a mismatch in any of the 64 bytes sends only the
                        // failure message.
                        if (tripVerify.length==64){
                            boolean check = true;
                            for (int i = 0; i < tripVerify.length; ++i) {
                                if (trip[i] != tripVerify[i]) {
                                    check = false;
                                    break;
                                }
                            }
                            if (check){
                                String MSG2 = "writeBytes -> " + ByteUtils.toHexString(mSetData, 16);
                                // The configuration block is written only after the trip text has
                                // verified.
                                mTag.writeBytes(15, mSetData);

                                // Reads the whole 80-byte header from address 0, but compares only
                                // 15 to 79 with what was sent.
                                byte[] configData = mTag.readBytes(0, 80);
                                if (configData.length == 80) {
                                    String MSG3 = "configData -> " + ByteUtils.toHexString(configData, 16);
                                    byte[] confirm = Arrays.copyOfRange(configData, 15, 80);
                                    check = true;

                                    for (int i = 0; i < confirm.length; ++i) {
                                        if (mSetData[i] != confirm[i]) {
                                            check = false;
                                            break;
                                        }
                                    }

                                    if (check) {
                                        try {
                                            // After the block verifies, 0x04 is written alone to
                                            // byte 26 and read back, and success is reported only
                                            // when that byte reads 4. So byte 26 ends as 4
                                            // whatever prepareData left at that index.
                                            byte[] writeBytes = new byte[]{0x04};
                                            mTag.writeBytes(26, writeBytes);
                                            byte[] writeBytes1 = mTag.readBytes(26, 1);
                                            if (writeBytes1.length == 1 && writeBytes1[0] == 4) {
                                                myHandler.sendEmptyMessage(SHOW_TOAST_SUCCESS);
                                            } else {
                                                myHandler.sendEmptyMessage(SHOW_TOAST);
                                            }
                                        } catch (NfcException e) {
                                            e.printStackTrace();
                                            myHandler.sendEmptyMessage(SHOW_TOAST);
                                        }

                                    } else {
                                        myHandler.sendEmptyMessage(SHOW_TOAST);
                                    }
                                } else {
                                    showToast(R.string.error_during_read_operation, new Object[]{configData.length});
                                    myHandler.sendEmptyMessage(SHOW_TOAST);
                                }
                            }else {
                                myHandler.sendEmptyMessage(SHOW_TOAST);
                            }
                        }else {
                            showToast(R.string.error_during_read_operation, new Object[]{tripVerify.length});
                            myHandler.sendEmptyMessage(SHOW_TOAST);
                        }

                    } else {
                        // Older protocol: the same write, verify and byte-26 steps, without the
                        // trip field.
                        String MSG2 = "writeBytes -> " + ByteUtils.toHexString(mSetData, 16);
                        mTag.writeBytes(15, mSetData);

                        byte[] configData = mTag.readBytes(0, 80);
                        if (configData.length == 80) {
                            String MSG3 = "configData -> " + ByteUtils.toHexString(configData, 16);
                            byte[] confirm = Arrays.copyOfRange(configData, 15, 80);
                            boolean check = true;

                            for (int i = 0; i < confirm.length; ++i) {
                                if (mSetData[i] != confirm[i]) {
                                    check = false;
                                    break;
                                }
                            }

                            if (check) {
                                try {
                                    byte[] writeBytes = new byte[]{0x04};
                                    mTag.writeBytes(26, writeBytes);
                                    byte[] writeBytes1 = mTag.readBytes(26, 1);
                                    if (writeBytes1.length == 1 && writeBytes1[0] == 4) {
                                        myHandler.sendEmptyMessage(SHOW_TOAST_SUCCESS);
                                    } else {
                                        myHandler.sendEmptyMessage(SHOW_TOAST);
                                    }
                                } catch (NfcException e) {
                                    e.printStackTrace();
                                    myHandler.sendEmptyMessage(SHOW_TOAST);
                                }

                            } else {
                                myHandler.sendEmptyMessage(SHOW_TOAST);
                            }
                        } else {
                            showToast(R.string.error_during_read_operation, new Object[]{configData.length});
                            myHandler.sendEmptyMessage(SHOW_TOAST);
                        }
                    }
                } else {
                    // Byte 36 was 7 or more, so nothing is written to the tag.
                    myHandler.sendEmptyMessage(UNSUPPORT_CONFIG);
                }

            } catch (NfcException e) {
                if (e.getMessage() != null) {
                    String tagId = e.getMessage();
                }
                // Any NfcException from the steps above, other than those caught around the
                // byte-26 write, lands here. It gives a Command_failed toast and then the generic
                // failure message, which also closes the dialog.
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(SHOW_TOAST);

            }


        }
    }
    /**
     * Presents the password off the UI thread. onPostExecute runs on the UI thread, so failures
     * dismiss the dialog directly, while success hands back to myHandler to start the writer.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {
        @Override
        public AsyncTaskStatus doInBackground(Void... arg0) {
            return presentCurrentPassword();
        }

        @Override
        public void onPostExecute(AsyncTaskStatus taskStatus) {
            // Three failure statuses each show their own toast and close the dialog, ending the
            // save there.
            switch (taskStatus) {
                case COMMAND_FAILED:
                    showToast(R.string.Command_failed);
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                    break;
                case PRESENT_PWD_FAILED:
                    showToast(getString(R.string.toast_nfc_pwd_error));
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                    break;
                case TAG_NOT_IN_THE_FIELD:
                    showToast(R.string.tag_not_in_the_field);
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                    break;
                case COMMAND_SUCCESSFUL:
                    // Success goes through the same handler case as an unprotected tag, which
                    // copies mSetData and starts ContentView.
                    myHandler.sendEmptyMessage(SHOW_PASSWORD_SUCCESS);
                    break;
                default:
            }
        }


        /**
         * Presents the password to area 1, the same area checked with getReadWriteProtection(1). Only
         * TAG_NOT_IN_THE_FIELD gets its own status. IMPLEMENTED_IN_NDA_VERSION and every other
         * error become COMMAND_FAILED.
         */
        private AsyncTaskStatus presentCurrentPassword() {
            AsyncTaskStatus taskStatus;

            try {
                byte[] pwd = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
                String MSG2 = "password: " + HexFormatter.format(pwd);
                ((NfcTagFeatures) mTag).presentPassword(1,
                        pwd);

                // Reached only when presentPassword returns without throwing.
                taskStatus = AsyncTaskStatus.COMMAND_SUCCESSFUL;

            } catch (NfcException e) {
                e.printStackTrace();
                switch (e.getErrorCode()) {
                    case IMPLEMENTED_IN_NDA_VERSION:
                        taskStatus = AsyncTaskStatus.COMMAND_FAILED;
                        break;
                    case TAG_NOT_IN_THE_FIELD:
                        taskStatus = AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
                        break;
                    default:
                        e.printStackTrace();
                        taskStatus = AsyncTaskStatus.COMMAND_FAILED;
                        break;
                }
            }

            // Always holds a status here, because each catch branch assigns one.
            return taskStatus;
        }

    }
}
