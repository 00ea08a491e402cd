/*
 * Edits the configuration of an NFC data logger and writes it to the tag, reading each write back
 * to verify it. onCreate takes the logger state, the alarm limits and an 80-byte configuration
 * image from the launching intent, plus the current tag from NFCActivity, and initView fills a
 * form of pickers from them. The save button runs prepareData, which encodes the form into
 * allConfigData, adds clock bytes and calls isWriteProtection. That check's background thread
 * posts to myHandler, which either presents a password through MyAsyncTask or copies bytes 16 to
 * 79 into mSetData and starts ContentView on mThread. ContentView writes, reads back and compares,
 * then reports to myHandler as message 0, 1 or 2. Tags that arrive while the activity is in front
 * go through processIntent and TagDiscovery to onTagDiscoveryCompleted, which replaces mTag.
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
import com.torritro.f.ch.bleLogger.utils.NfcDataTypeUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ByteUtils;
import unnamed.HexFormatter;
import unnamed.NfcOptions;
import unnamed.NfcTag;
import unnamed.NfcException;
import unnamed.NfcTagFeatures;
import unnamed.TagDiscoveryResult;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Receives tag-discovery results through onTagDiscoveryCompleted, which processIntent triggers by
 * handing this activity to a new TagDiscovery. State lives in fields shared by the UI thread and
 * two background paths, the protection-check thread and mThread. mTag, allConfigData and mSetData
 * must therefore be set before those threads read them.
 */
public class NFCConfigActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    /**
     * 配置界面
     */
    private static final String TAG = "NFCConfigActivity";
    /**
     * Request code for the system NFC settings screen that toNFC opens; onActivityResult compares
     * against it to choose the toast. It is static but not final, so every instance reads the same
     * value.
     */
    private static int REQUESTCODE = 1;
    private FloatingActionButton fb_save;
    /**
     * Fetched afresh in each onResume. It is null on devices with no NFC hardware, and onPause and
     * onActivityResult check for null before using it.
     */
    private NfcAdapter mNfcAdapter;
    /**
     * Built once in onCreate. It targets this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a
     * tag scanned while the screen is in front arrives through onNewIntent instead of a new
     * instance. FLAG_MUTABLE lets the system put the tag extras into the intent, which
     * processIntent later reads as EXTRA_TAG.
     */
    private PendingIntent mPendingIntent;
    /**
     * Static, so every instance shares it and it outlives them. When non-null, processIntent
     * passes each incoming intent to it and skips its own tag discovery; setNfcIntentHook is the
     * setter.
     */
    private static NfcIntentHook mNfcIntentHook;
    /**
     * 导航栏布局
     */
    private NavigationBar mNav;
    /**
     * LoggerStopData对象
     */
    private LoggerStopData loggerStopData;
    /**
     * 温度点
     */
    private NFCAlarmLimit nfcAlarmLimit;
    /**
     * 所有配置项
     */
    private byte[] allConfigData = new byte[80];
    /**
     * Tag used for all reads and writes. It starts as NFCActivity.getTag() and is replaced by
     * onTagDiscoveryCompleted. The protection check casts it to NfcOptions and the password task
     * casts it to NfcTagFeatures, so the stored object must implement both for those paths to run.
     */
    private NfcTag mTag;

    //信息布局
    private LinearLayout
            ll_logger_config_unit, ll_logger_config_timezone,
            ll_logger_led_flashing, ll_logger_sampling_interval,
            ll_logger_config_startDelay, ll_logger_config_dataType,
            ll_logger_trip_information, ll_logger_config_alarm_num,
            ll_logger_config_alarm_mul;

    //多温度点布局
    private LinearLayout
            ll_logger_config_temp_t0, ll_logger_config_temp_t1,
            ll_logger_config_temp_t2, ll_logger_config_temp_t3,
            ll_logger_config_temp_t4, ll_logger_config_temp_t5;


    //下拉框数据
    private List<CharSequence> timeZoneList = new ArrayList<>(); //时区列表
    /**
     * The empty list is replaced in initPickData by a list over the unit resource array. The unit
     * picker writes one of these texts into tv_logger_config_unit, and that field's watcher reacts
     * to the exact text.
     */
    private List<CharSequence> unitList = new ArrayList<>(); //单位
    /**
     * Two-digit strings 00 to 23 built by initPickData; the hour column of every alarm-delay
     * picker.
     */
    private ArrayList<String> hourList = new ArrayList<>();
    /**
     * Two-digit strings 00 to 59; the minute column of the alarm-delay pickers.
     */
    private ArrayList<String> minuteList = new ArrayList<>();
    /**
     * Filled by initPickData with 00, 10, 20, 30, 40 and 50.
     */
    private ArrayList<String> secondList = new ArrayList<>();
    /**
     * The order of these five labels is part of the encoding. prepareData writes the index of the
     * selected label to byte 31, and writes index 4 as 6, which matches the codes 0, 1, 2, 3 and 6
     * that initView decodes.
     */
    private ArrayList<CharSequence> ledFlashList = new ArrayList<>(); //灯闪频率
    /**
     * Strings 0 to 6 offered by the alarm-count picker; the count watcher and prepareData parse
     * the chosen one with Integer.parseInt.
     */
    private ArrayList<CharSequence> limitNumList = new ArrayList<>(); //报警点数量
    /**
     * Two entries, the upper-limit label and then the lower-limit label, for the per-point
     * limit-type picker. prepareData turns the picked text back into a number through
     * ConfigAlarmLimitTypeUtil.getIntAlarmName.
     */
    private ArrayList<CharSequence> limitTypeList = new ArrayList<>(); //报警性质
    /**
     * Whole-number column of the alarm-limit picker. initPickData fills it with -196 to 150. The
     * unit watcher rebuilds it as -196 to 150 when the unit text is exactly ℃, and as -321 to 302
     * otherwise. It is final, so the pickers and the watcher share one list object.
     */
    private final ArrayList<String> limitTempData = new ArrayList<>(); //温度数据
    /**
     * Decimal digits 0 to 9, the second column of the limit picker, which is joined to the
     * whole-number part with a dot.
     */
    private final ArrayList<String> limitData = new ArrayList<>(); //小数点后一位数据
    /**
     * Replaced in initPickData by the alarm-type resource array; prepareData maps the picked text
     * back with getIntAlarmType.
     */
    private List<CharSequence> limitAlarmTypeList = new ArrayList<>();//报警类型
    /**
     * Replaced in initPickData by the data-type resource array; NfcDataTypeUtil.getIntDataType
     * converts the picked text into byte 47.
     */
    private List<CharSequence> dataTypeList = new ArrayList<>();//数据类型

    /**
     * 相关信息
     */
    private TextView
            tv_logger_config_unit, tv_logger_config_timezone, tv_logger_led_flashing,
            tv_logger_sampling_interval, tv_logger_config_startDelay,
            tv_logger_config_dataType, tv_logger_trip_information, tv_logger_config_alarm_num;
    //温度点
    private TextView
            tv_temp_t0, tv_temp_delay_t0, tv_temp_limit_type_t0, tv_temp_type_t0,
            tv_temp_t1, tv_temp_delay_t1, tv_temp_limit_type_t1, tv_temp_type_t1,
            tv_temp_t2, tv_temp_delay_t2, tv_temp_limit_type_t2, tv_temp_type_t2,
            tv_temp_t3, tv_temp_delay_t3, tv_temp_limit_type_t3, tv_temp_type_t3,
            tv_temp_t4, tv_temp_delay_t4, tv_temp_limit_type_t4, tv_temp_type_t4,
            tv_temp_t5, tv_temp_delay_t5, tv_temp_limit_type_t5, tv_temp_type_t5;
    //上一次选择的报警点数
    private String selectLimitNum;
    /**
     * The 64 bytes written to the tag at address 0x0010. myHandler replaces it with bytes 16 to 79
     * of allConfigData just before starting ContentView, which compares it against what the tag
     * returns from the same range.
     */
    private byte[] mSetData = new byte[64];

    /**
     * Message codes posted to myHandler, kept apart from the codes 0, 1 and 2 that ContentView
     * posts. This one comes from isWriteProtection when area 1 is not password protected, and it
     * makes the handler start the write.
     */
    public static final int WRITABLE_TAG = 200;
    /**
     * Posted when area 1 reports password-protected writing; the handler answers by running
     * MyAsyncTask to present the password.
     */
    public static final int WRITE_TAG_PROTECTED = 201;
    /**
     * Posted by MyAsyncTask after the password is accepted; the handler treats it exactly like
     * WRITABLE_TAG.
     */
    public static final int SHOW_PASSWORD_SUCCESS = 202;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_config);
        // Both extras are cast without a null check and initView dereferences them. The launching
        // code must therefore put a LoggerStopData under loggerStopData and an NFCAlarmLimit under
        // nfcAlarmLimit.
        loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        nfcAlarmLimit = (NFCAlarmLimit) getIntent().getSerializableExtra("nfcAlarmLimit");
        // Replaces the 80-byte default array. prepareData writes indexes up to 79 and myHandler
        // copies the range 16 to 80, so the configData extra must hold at least 80 bytes or saving
        // throws ArrayIndexOutOfBoundsException.
        allConfigData = getIntent().getByteArrayExtra("configData");
        // Created before initView because the save button handler, the protection check, the
        // password task and myHandler all show or dismiss this same dialog.
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.dialog_is_setting));
        // Starting tag. It may be null; in that case the first save attempt hides the save button,
        // and a later discovery shows it again.
        mTag = NFCActivity.getTag();
        initView();
        // The intent carries no tag extras yet; the system adds them when it dispatches a tag to
        // this activity.
        mPendingIntent = PendingIntent.getActivity(
                this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        String message = "onNewIntent " + intent;
        // Stores the tag intent as the current one. The activity is paused while a new intent is
        // delivered, so onResume runs next and hands this intent to processIntent.
        setIntent(intent);
    }

    /**
     * 退出界面
     */
    @Override
    public void onPause() {
        // Waits for a running ContentView write to finish before foreground dispatch is dropped,
        // so the pause does not cut the tag exchange short. The wait runs on the UI thread, and an
        // interrupt just ends it.
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException ie) {
            }
        }
        super.onPause();
        // disableForegroundDispatch throws when the activity is not resumed or NFC is unsupported.
        // Both exceptions are ignored so the pause carries on.
        if (mNfcAdapter != null) {
            try {
                mNfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException ise) {
            } catch (UnsupportedOperationException e) {
            }
        }
    }

    /**
     * 进入界面
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume. A null adapter means no NFC, and the only response is a toast.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            // Null filters and tech lists make this activity receive every discovered tag while it
            // is in front, delivered through mPendingIntent to onNewIntent.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            if (!mNfcAdapter.isEnabled()) {
                // NFC exists but is switched off, so the user is asked whether to open the system
                // NFC settings.
                toNFCConfirm();
            }
        } else
            Toast.makeText(getApplication(), R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        Intent intent = getIntent();
        String message = "Resume mainActivity intent: " + intent;
        // Runs on every resume, including the first one after onCreate. processIntent clears the
        // intent after starting a discovery, so later resumes do not discover the same tag again.
        processIntent(intent);
    }


    /**
     * 初始化界面
     */
    private void initView() {
        // Navigation bar whose back button finishes the activity; unsaved form edits are dropped.
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.dialog_logger_title_config));
        mNav.setBtnLeft(R.drawable.ic_home_as_up_white);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNav.setBtnRight(-1);

        // Fills the picker lists before any click listener or the unit watcher can use them.
        initPickData();
        //单位
        ll_logger_config_unit = (LinearLayout) findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        // The unit watcher is not attached yet, so this first assignment does not rebuild the
        // limit range. The same value is set again once the watcher exists.
        tv_logger_config_unit.setText(loggerStopData.getUnit());
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        (TextView) tv_logger_config_unit, unitList);
            }
        });

        //时区
        ll_logger_config_timezone = (LinearLayout) findViewById(R.id.ll_logger_config_timezone);
        tv_logger_config_timezone = (TextView) findViewById(R.id.tv_logger_config_timezone);
        // The time zone shown comes from the phone's current zone, not from the logger data.
        // Whatever is picked is encoded into bytes 76 and 77 and is passed to
        // ConfigDateUtil.setNfcTime on save.
        String currentTimeZoneGMT = ConfigTimeZoneUtil.getCurrentTimeZoneGMT();
        tv_logger_config_timezone.setText(currentTimeZoneGMT);
        ll_logger_config_timezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_logger_config_timezone, timeZoneList);
            }
        });

        //灯闪频率
        ll_logger_led_flashing = (LinearLayout) findViewById(R.id.ll_logger_led_flashing);
        tv_logger_led_flashing = (TextView) findViewById(R.id.tv_logger_led_flashing);
        // Decodes the stored LED code into its label; 0, 1, 2, 3 and 6 are known. Any other code
        // leaves the layout's text in place, and prepareData then writes 0 unless that text
        // matches one of the labels.
        int intLedFlashing = loggerStopData.getLedFlashing();
        switch (intLedFlashing) {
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
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_logger_led_flashing, ledFlashList);
            }
        });

        //取样间隔
        ll_logger_sampling_interval = (LinearLayout) findViewById(R.id.ll_logger_sampling_interval);
        tv_logger_sampling_interval = (TextView) findViewById(R.id.tv_logger_sampling_interval);
        // The interval text must keep the two-digit hour and minute layout built from the
        // logger_hour and logger_minute strings, because the click handler below parses it back by
        // position.
        tv_logger_sampling_interval.setText(loggerStopData.getSamplingInterval());
        ll_logger_sampling_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recovers hour and minute by taking the two characters in front of each unit
                // label. With labels H and M and the text 02H30M, the hour label is at index 2 and
                // the slice is 02. Its first digit is 0, so only the second digit is parsed,
                // giving 2; the minutes give 30. A missing label makes indexOf return -1 and
                // substring throw, so the text must contain both labels with two digits before
                // each.
                String sampling = tv_logger_sampling_interval.getText().toString();
                String substringHour = sampling.substring(sampling.indexOf(getString(R.string.logger_hour)) - 2,
                        sampling.indexOf(getString(R.string.logger_hour)));
                int hour;
                if (substringHour.substring(0, 1).equals("0"))
                    hour = Integer.parseInt(substringHour.substring(1, 2));
                else
                    hour = Integer.parseInt(substringHour.substring(0, 2));

                String substringMinute = sampling.substring(sampling.indexOf(getString(R.string.logger_minute)) - 2,
                        sampling.indexOf(getString(R.string.logger_minute)));
                int minute;
                if (substringMinute.substring(0, 1).equals("0"))
                    minute = Integer.parseInt(substringMinute.substring(1, 2));
                else
                    minute = Integer.parseInt(substringMinute.substring(0, 2));

                // Opens the hour and minute picker at the parsed values. The chosen text replaces
                // the field, and prepareData converts it with
                // ConfigIntervalUtil.getIntIntervalNFC.
                PickerUtils.onTimePicker(NFCConfigActivity.this, hour, minute, getString(R.string.logger_hour),
                        getString(R.string.logger_minute), new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String time) {
                                tv_logger_sampling_interval.setText(time);
                            }
                        });
            }
        });

        //启动延迟
        ll_logger_config_startDelay = (LinearLayout) findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
        // The start delay uses the same two-digit hour and minute layout as the interval and is
        // parsed the same way below.
        tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same positional parse as the sampling interval: two characters before each
                // label, with a leading 0 dropped before Integer.parseInt. The result only seeds
                // the picker; ConfigStartDelayUtil.getIntStartDelayNFC reads the final text on
                // save.
                String startDelay = tv_logger_config_startDelay.getText().toString();
                String substringHour = startDelay.substring(startDelay.indexOf(getString(R.string.logger_hour)) - 2,
                        startDelay.indexOf(getString(R.string.logger_hour)));
                int hour;
                if (substringHour.substring(0, 1).equals("0"))
                    hour = Integer.parseInt(substringHour.substring(1, 2));
                else
                    hour = Integer.parseInt(substringHour.substring(0, 2));

                String substringMinute = startDelay.substring(startDelay.indexOf(getString(R.string.logger_minute)) - 2,
                        startDelay.indexOf(getString(R.string.logger_minute)));
                int minute;
                if (substringMinute.substring(0, 1).equals("0"))
                    minute = Integer.parseInt(substringMinute.substring(1, 2));
                else
                    minute = Integer.parseInt(substringMinute.substring(0, 2));

                PickerUtils.onTimePicker(NFCConfigActivity.this, hour, minute, getString(R.string.logger_hour),
                        getString(R.string.logger_minute), new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String time) {
                                tv_logger_config_startDelay.setText(time);
                            }
                        });
            }
        });

        //行程信息
        ll_logger_trip_information = (LinearLayout) findViewById(R.id.ll_logger_trip_information);
        tv_logger_trip_information = (TextView) findViewById(R.id.tv_logger_trip_information);
        ll_logger_trip_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current trip text is passed as both hint and prefill, so the dialog opens on
                // the existing value.
                String charSequence = tv_logger_trip_information.getText().toString();
                String content = getString(R.string.nfc_dialog_trip_information_content);
                new MaterialDialog.Builder(NFCConfigActivity.this.mContext)
                        .title(R.string.nfc_dialog_trip_information_title)
                        .content(content)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(charSequence, charSequence, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // The input is trimmed, then rejected with a toast if it contains
                                // emoji or if getTextLength exceeds 64. That limit matches the
                                // 64-unit trip block that ContentView pads and writes. Only an
                                // accepted value is copied into the field, and only then is the
                                // dialog dismissed.
                                String trim = input.toString().trim();
                                if (!ContainsEmojiEditText.containsEmoji(trim)) {
                                    if (SetConfigActivityNew.getTextLength(trim) > 64)
                                        Toast.makeText(NFCConfigActivity.this.mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                                    else {
                                        tv_logger_trip_information.setText(trim);
                                        dialog.dismiss();
                                    }
                                } else
                                    Toast.makeText(NFCConfigActivity.this.mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                            }
                        })
                        .positiveText(R.string.done)
                        .negativeText(R.string.cancle)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Cancel only closes the dialog; the field keeps its previous
                                // text.
                                dialog.cancel();
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        });

        //数据类型
        ll_logger_config_dataType = (LinearLayout) findViewById(R.id.ll_logger_config_dataType);
        tv_logger_config_dataType = (TextView) findViewById(R.id.tv_logger_config_dataType);
        ll_logger_config_dataType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data-type row is hidden for protocol versions below 0x21, so this picker can
                // only be reached on newer loggers.
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_logger_config_dataType, dataTypeList);
            }
        });
        // A protocol version below 21 hides data type and trip information. The same threshold
        // decides whether prepareData writes byte 47 and whether ContentView writes the trip
        // block, so the three checks must change together. The version is the hex text of the
        // protocol byte.
        if (Integer.parseInt(loggerStopData.getProtocolVersion(), 16) < 0x21) {
            ll_logger_config_dataType.setVisibility(View.GONE);
            ll_logger_trip_information.setVisibility(View.GONE);
        } else {
            // Only newer protocol versions show their stored data type and trip text. On older
            // ones both fields keep their layout text, and neither is written to the tag.
            tv_logger_config_dataType.setText(loggerStopData.getDataType());
            tv_logger_trip_information.setText(loggerStopData.getTripInformation());
        }

        //T0报警点
        ll_logger_config_temp_t0 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t0);
        // Each alarm point row has four pickers: limit type, limit value, delay and alarm type.
        // The value picker is given the unit text read at click time, so it follows the current
        // unit selection. T1 to T5 below repeat this wiring with their own views.
        tv_temp_limit_type_t0 = (TextView) findViewById(R.id.tv_temp_limit_type_t0);
        tv_temp_limit_type_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_temp_limit_type_t0, limitTypeList);
            }
        });
        tv_temp_t0 = (TextView) findViewById(R.id.tv_temp_t0);
        tv_temp_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String charUnit = tv_logger_config_unit.getText().toString();
                // Passes the whole-number list, the decimal-digit list, the dot separator and the
                // current unit text to the two-column picker, which writes its result into
                // tv_temp_t0. prepareData later parses that text with
                // ConfigAlarmLimitUtil.getDoubleAlarmLimit, using the unit field.
                PickerUtils.onDoublePicker(NFCConfigActivity.this,
                        tv_temp_t0, limitTempData, limitData, ".", charUnit);
            }
        });
        tv_temp_delay_t0 = (TextView) findViewById(R.id.tv_temp_delay_t0);
        tv_temp_delay_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delay picker built from the 24 hour strings and 60 minute strings.
                // ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC turns its text into the value
                // stored at bytes 64 and 65 for T0.
                PickerUtils.onDoublePickerNFC(NFCConfigActivity.this, tv_temp_delay_t0,
                        hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t0 = (TextView) findViewById(R.id.tv_temp_type_t0);
        tv_temp_type_t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_temp_type_t0, limitAlarmTypeList);
            }
        });

        //T1报警点
        ll_logger_config_temp_t1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t1);
        // T1 wiring, identical to T0; its limit and delay are stored at bytes 50-51 and 66-67.
        tv_temp_limit_type_t1 = (TextView) findViewById(R.id.tv_temp_limit_type_t1);
        tv_temp_limit_type_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_temp_limit_type_t1, limitTypeList);
            }
        });
        tv_temp_t1 = (TextView) findViewById(R.id.tv_temp_t1);
        tv_temp_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String charUnit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity.this,
                        tv_temp_t1, limitTempData, limitData, ".", charUnit);
            }
        });
        tv_temp_delay_t1 = (TextView) findViewById(R.id.tv_temp_delay_t1);
        tv_temp_delay_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity.this, tv_temp_delay_t1,
                        hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t1 = (TextView) findViewById(R.id.tv_temp_type_t1);
        tv_temp_type_t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_temp_type_t1, limitAlarmTypeList);
            }
        });

        //T2报警点
        ll_logger_config_temp_t2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t2);
        // T2 wiring; its limit and delay are stored at bytes 52-53 and 68-69.
        tv_temp_limit_type_t2 = (TextView) findViewById(R.id.tv_temp_limit_type_t2);
        tv_temp_limit_type_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_temp_limit_type_t2, limitTypeList);
            }
        });
        tv_temp_t2 = (TextView) findViewById(R.id.tv_temp_t2);
        tv_temp_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String charUnit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity.this,
                        tv_temp_t2, limitTempData, limitData, ".", charUnit);
            }
        });
        tv_temp_delay_t2 = (TextView) findViewById(R.id.tv_temp_delay_t2);
        tv_temp_delay_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity.this, tv_temp_delay_t2,
                        hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t2 = (TextView) findViewById(R.id.tv_temp_type_t2);
        tv_temp_type_t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_temp_type_t2, limitAlarmTypeList);
            }
        });

        //T3报警点
        ll_logger_config_temp_t3 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t3);
        // T3 wiring; its limit and delay are stored at bytes 54-55 and 70-71.
        tv_temp_limit_type_t3 = (TextView) findViewById(R.id.tv_temp_limit_type_t3);
        tv_temp_limit_type_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_temp_limit_type_t3, limitTypeList);
            }
        });
        tv_temp_t3 = (TextView) findViewById(R.id.tv_temp_t3);
        tv_temp_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String charUnit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity.this,
                        tv_temp_t3, limitTempData, limitData, ".", charUnit);
            }
        });
        tv_temp_delay_t3 = (TextView) findViewById(R.id.tv_temp_delay_t3);
        tv_temp_delay_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity.this, tv_temp_delay_t3,
                        hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t3 = (TextView) findViewById(R.id.tv_temp_type_t3);
        tv_temp_type_t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_temp_type_t3, limitAlarmTypeList);
            }
        });

        //T4报警点
        ll_logger_config_temp_t4 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t4);
        // T4 wiring; its limit and delay are stored at bytes 56-57 and 72-73.
        tv_temp_limit_type_t4 = (TextView) findViewById(R.id.tv_temp_limit_type_t4);
        tv_temp_limit_type_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_temp_limit_type_t4, limitTypeList);
            }
        });
        tv_temp_t4 = (TextView) findViewById(R.id.tv_temp_t4);
        tv_temp_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String charUnit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity.this,
                        tv_temp_t4, limitTempData, limitData, ".", charUnit);
            }
        });
        tv_temp_delay_t4 = (TextView) findViewById(R.id.tv_temp_delay_t4);
        tv_temp_delay_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity.this, tv_temp_delay_t4,
                        hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));

            }
        });
        tv_temp_type_t4 = (TextView) findViewById(R.id.tv_temp_type_t4);
        tv_temp_type_t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_temp_type_t4, limitAlarmTypeList);
            }
        });

        //T5报警点
        ll_logger_config_temp_t5 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t5);
        // T5 wiring; its limit and delay are stored at bytes 58-59 and 74-75.
        tv_temp_limit_type_t5 = (TextView) findViewById(R.id.tv_temp_limit_type_t5);
        tv_temp_limit_type_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_temp_limit_type_t5, limitTypeList);
            }
        });
        tv_temp_t5 = (TextView) findViewById(R.id.tv_temp_t5);
        tv_temp_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String charUnit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivity.this,
                        tv_temp_t5, limitTempData, limitData, ".", charUnit);
            }
        });
        tv_temp_delay_t5 = (TextView) findViewById(R.id.tv_temp_delay_t5);
        tv_temp_delay_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePickerNFC(NFCConfigActivity.this, tv_temp_delay_t5,
                        hourList, minuteList, getString(R.string.logger_hour), getString(R.string.logger_minute));
            }
        });
        tv_temp_type_t5 = (TextView) findViewById(R.id.tv_temp_type_t5);
        tv_temp_type_t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_temp_type_t5, limitAlarmTypeList);
            }
        });

        // Keeps the six limit texts and the limit range in step with the selected unit. Only the
        // symbol is swapped: a text such as 25.0℃ becomes 25.0℉ with the same number. prepareData
        // passes the new unit to getDoubleAlarmLimit when it reads the value.
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String charUnit = s.toString();
                String stringT0 = tv_temp_t0.getText().toString();
                // If the text already contains the new unit, nothing changes. Otherwise ℃ is
                // replaced when present, and ℉ is replaced in every other case. A text with
                // neither symbol, such as a -- placeholder, passes through unchanged. The text is
                // set back even when unchanged.
                if (!stringT0.contains(charUnit))
                    if (stringT0.contains("℃"))
                        stringT0 = stringT0.replace("℃", charUnit);
                    else
                        stringT0 = stringT0.replace("℉", charUnit);
                tv_temp_t0.setText(stringT0);

                String stringT1 = tv_temp_t1.getText().toString();
                if (!stringT1.contains(charUnit))
                    if (stringT1.contains("℃"))
                        stringT1 = stringT1.replace("℃", charUnit);
                    else
                        stringT1 = stringT1.replace("℉", charUnit);
                tv_temp_t1.setText(stringT1);

                String stringT2 = tv_temp_t2.getText().toString();
                if (!stringT2.contains(charUnit))
                    if (stringT2.contains("℃"))
                        stringT2 = stringT2.replace("℃", charUnit);
                    else
                        stringT2 = stringT2.replace("℉", charUnit);
                tv_temp_t2.setText(stringT2);

                String stringT3 = tv_temp_t3.getText().toString();
                if (!stringT3.contains(charUnit))
                    if (stringT3.contains("℃"))
                        stringT3 = stringT3.replace("℃", charUnit);
                    else
                        stringT3 = stringT3.replace("℉", charUnit);
                tv_temp_t3.setText(stringT3);

                String stringT4 = tv_temp_t4.getText().toString();
                if (!stringT4.contains(charUnit))
                    if (stringT4.contains("℃"))
                        stringT4 = stringT4.replace("℃", charUnit);
                    else
                        stringT4 = stringT4.replace("℉", charUnit);
                tv_temp_t4.setText(stringT4);

                String stringT5 = tv_temp_t5.getText().toString();
                if (!stringT5.contains(charUnit))
                    if (stringT5.contains("℃"))
                        stringT5 = stringT5.replace("℃", charUnit);
                    else
                        stringT5 = stringT5.replace("℉", charUnit);
                tv_temp_t5.setText(stringT5);

                // Exact comparison with ℃. That unit gets the 347 whole values -196 to 150; any
                // other unit text gets the 624 values -321 to 302. Clearing in place keeps the
                // list object that the pickers hold.
                if (charUnit.equals("℃")) {
                    limitTempData.clear();
                    for (int i = -196; i <= 150; i++)
                        limitTempData.add(i + "");
                } else {
                    limitTempData.clear();
                    for (int i = -321; i <= 302; i++)
                        limitTempData.add(i + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Setting the text now that the watcher exists runs the watcher once. limitTempData then
        // matches the logger's unit before the saved limits are filled in below.
        tv_logger_config_unit.setText(loggerStopData.getUnit());

        //报警温度点数设置
        ll_logger_config_alarm_num = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_num);
        tv_logger_config_alarm_num = (TextView) findViewById(R.id.tv_logger_config_alarm_num);
        // selectLimitNum starts as the stored count, so the count watcher reacts only when the
        // user picks a different number.
        int limitNum = nfcAlarmLimit.getLimitNum();
        selectLimitNum = limitNum + "";
        tv_logger_config_alarm_num.setText(selectLimitNum);
        // Reacts to the alarm-count picker by hiding every row and then showing the first N by
        // switch fallthrough: 3 shows T2, T1 and T0. Zero hides the whole alarm section. A row
        // shown for the first time keeps whatever text it had, and a value still holding -- is
        // rejected by prepareData. The watcher uses ll_logger_config_alarm_mul, which is assigned
        // just after this listener is added and before any pick can happen.
        tv_logger_config_alarm_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newLimitNum = s.toString();
                // Picking the same count again is ignored, so the rows stay as they are.
                if (!newLimitNum.equals(selectLimitNum)) {
                    selectLimitNum = newLimitNum;
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_t5.setVisibility(View.GONE);
                    ll_logger_config_temp_t4.setVisibility(View.GONE);
                    ll_logger_config_temp_t3.setVisibility(View.GONE);
                    ll_logger_config_temp_t2.setVisibility(View.GONE);
                    ll_logger_config_temp_t1.setVisibility(View.GONE);
                    ll_logger_config_temp_t0.setVisibility(View.GONE);
                    // A value above 6 matches default, which leaves every row hidden while the
                    // section stays visible; the picker offers only 0 to 6.
                    switch (Integer.parseInt(selectLimitNum)) {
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
                        case 0:
                            ll_logger_config_alarm_mul.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        ll_logger_config_alarm_mul = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_mul);
        // Initial layout for the stored count, mirroring the watcher. Fallthrough fills rows from
        // T(N-1) down to T0 with the saved limit, delay, alarm type and limit-type name, so a
        // count of 4 fills T3, T2, T1 and T0. A count of zero or less hides the alarm section.
        if (limitNum > 0) {
            ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
            ll_logger_config_temp_t5.setVisibility(View.GONE);
            ll_logger_config_temp_t4.setVisibility(View.GONE);
            ll_logger_config_temp_t3.setVisibility(View.GONE);
            ll_logger_config_temp_t2.setVisibility(View.GONE);
            ll_logger_config_temp_t1.setVisibility(View.GONE);
            ll_logger_config_temp_t0.setVisibility(View.GONE);
            switch (limitNum) {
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
                default:
                    break;
            }
        } else
            ll_logger_config_alarm_mul.setVisibility(View.GONE);

        // The picked count lands in tv_logger_config_alarm_num, whose watcher updates
        // selectLimitNum and the visible rows.
        ll_logger_config_alarm_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivity.this,
                        tv_logger_config_alarm_num, limitNumList);
            }
        });

        // Save runs in a fixed order: validate and encode the form, add the clock bytes, then
        // check the tag. Nothing is sent when prepareData returns false. Fields it encoded before
        // failing stay in allConfigData until the next save recomputes them.
        fb_save = (FloatingActionButton) findViewById(R.id.fb_save);
        fb_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 对参数进行处理
                if (prepareData()) {
                    // 设置时间
                    byte[] byteSetNfcTime = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());
                    // ConfigDateUtil.setNfcTime builds the clock bytes from the selected time
                    // zone. Elements 0, 1, 3, 4, 5 and 6 go to bytes 39, 40, 42, 43, 44 and 45;
                    // element 2 is not copied, and byte 41 keeps its earlier value.
                    allConfigData[39] = byteSetNfcTime[0];
                    allConfigData[40] = byteSetNfcTime[1];
                    allConfigData[42] = byteSetNfcTime[3];
                    allConfigData[43] = byteSetNfcTime[4];
                    allConfigData[44] = byteSetNfcTime[5];
                    allConfigData[45] = byteSetNfcTime[6];

                    // 对NFC进行设定
                    if (mTag == null) {
                        fb_save.setEnabled(false);
                        fb_save.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
                    } else {
                        // The wait dialog is shown before the protection check starts; myHandler
                        // and the password task dismiss it when they report back.
                        waitDialog.setMessage(getString(R.string.dialog_is_setting));
                        waitDialog.show();
                        fb_save.setEnabled(true);
                        fb_save.setVisibility(View.VISIBLE);
                        // Continues on a background thread. The actual write starts only once
                        // myHandler receives WRITABLE_TAG or SHOW_PASSWORD_SUCCESS.
                        isWriteProtection();
                    }
                }
            }
        });
    }

    /**
     * Progress dialog shared by the save button, isWriteProtection, MyAsyncTask and myHandler;
     * each closing path checks isShowing before dismissing.
     */
    private ProgressDialog waitDialog;


    /**
     * Reads the protection state of area 1 off the UI thread. A password-protected write sends
     * WRITE_TAG_PROTECTED; every other state sends WRITABLE_TAG. On an NfcException a toast is
     * shown and the progress dialog is dismissed through myHandler.
     */
    private void isWriteProtection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast requires mTag to implement NfcOptions; a ClassCastException here is not
                // caught by the NfcException handler below.
                NfcOptions nfcOptions = (NfcOptions) mTag;
                try {
                    if (nfcOptions.getReadWriteProtection(1) == TagDiscoveryResult.ReadWriteProtection.READABLE_AND_WRITE_PROTECTED_BY_PWD)
                        myHandler.sendEmptyMessage(NFCConfigActivity.WRITE_TAG_PROTECTED);
                    else
                        myHandler.sendEmptyMessage(NFCConfigActivity.WRITABLE_TAG);
                } catch (final NfcException nfcException) {
                    // Errors are reported through myHandler.post, so the toast and the dialog are
                    // touched on the main thread. No message code is sent on this path, so no
                    // write starts.
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (waitDialog != null && waitDialog.isShowing())
                                waitDialog.dismiss();
                            // A tag that has left the field gets its own message; every other
                            // error code prints the stack trace and shows a generic read error.
                            switch (nfcException.getErrorCode()) {
                                case TAG_NOT_IN_THE_FIELD:
                                    showToast(R.string.tag_not_in_the_field);
                                    break;
                                default:
                                    nfcException.printStackTrace();
                                    showToast(R.string.error_while_reading_the_tag);
                                    break;
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Outcome of presenting the password. presentCurrentPassword produces it, and onPostExecute
     * turns it into UI feedback.
     */
    public enum AsyncTaskStatus {
        COMMAND_FAILED,
        PRESENT_PWD_FAILED,
        TAG_NOT_IN_THE_FIELD,
        COMMAND_SUCCESSFUL
    }

    /**
     * Presents the password in doInBackground and reports on the UI thread in onPostExecute.
     * myHandler creates a fresh instance for each protected write, because an AsyncTask can run
     * only once.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {

        @Override
        public AsyncTaskStatus doInBackground(Void... params) {
            return presentCurrentPassword();
        }

        /**
         * Sends the 8-byte array to the tag through NfcTagFeatures.presentPassword, with 0x01 as
         * the first argument. Returning normally counts as success; an NfcException is mapped to a
         * status instead of propagating.
         */
        private AsyncTaskStatus presentCurrentPassword() {
            AsyncTaskStatus asyncTaskStatus;
            try {
                // 标签密码（占位值）
                byte[] password = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
                String message = "password: " + HexFormatter.format(password);
                ((NfcTagFeatures) mTag).presentPassword(0x01, password);
                asyncTaskStatus = AsyncTaskStatus.COMMAND_SUCCESSFUL;
            } catch (NfcException e) {
                e.printStackTrace();
                // TAG_NOT_IN_THE_FIELD keeps its own status, so the user is told the tag is out of
                // range. IMPLEMENTED_IN_NDA_VERSION and every other code become COMMAND_FAILED.
                switch (e.getErrorCode()) {
                    case TAG_NOT_IN_THE_FIELD:
                        asyncTaskStatus = AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
                        break;
                    case IMPLEMENTED_IN_NDA_VERSION:
                        asyncTaskStatus = AsyncTaskStatus.COMMAND_FAILED;
                        break;

                    default:
                        e.printStackTrace();
                        asyncTaskStatus = AsyncTaskStatus.COMMAND_FAILED;
                        break;
                }
            }
            return asyncTaskStatus;
        }

        @Override
        public void onPostExecute(AsyncTaskStatus asyncTaskStatus) {
            // Each failure status shows a toast and closes the wait dialog, which ends the save.
            // Success posts SHOW_PASSWORD_SUCCESS instead of writing here, so the write follows
            // the same handler path as an unprotected tag.
            switch (asyncTaskStatus) {
                case COMMAND_FAILED:
                    showToast(R.string.Command_failed);
                    if (waitDialog != null && waitDialog.isShowing())
                        waitDialog.dismiss();
                    break;
                case PRESENT_PWD_FAILED:
                    showToast(getString(R.string.toast_nfc_pwd_error));
                    if (waitDialog != null && waitDialog.isShowing())
                        waitDialog.dismiss();
                    break;
                case TAG_NOT_IN_THE_FIELD:
                    showToast(R.string.tag_not_in_the_field);
                    if (waitDialog != null && waitDialog.isShowing())
                        waitDialog.dismiss();
                    break;
                case COMMAND_SUCCESSFUL:
                    myHandler.sendEmptyMessage(NFCConfigActivity.SHOW_PASSWORD_SUCCESS);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 对各个配置进行数据解析
     * 解析过程中有出错,Toast提示
     **/
    private boolean prepareData() {
        //启动延迟
        String startDelay = tv_logger_config_startDelay.getText().toString();
        // Encodes the form into allConfigData and returns false, with a toast, when an alarm point
        // is unset or out of order. Byte layout: 16-17 start delay, 18-19 interval, 28 limit-type
        // bits, 29 alarm-type bits, 31 LED code, 35 unit, 36 the constant 5, 47 data type on
        // protocol 0x21 and later. Bytes 48-59 hold the limits of T0 to T5 and 64-75 their delays,
        // two bytes each; 76-77 hold the time zone. The save handler adds the clock bytes
        // afterwards.
        byte[] byteStartDelay = ConfigStartDelayUtil.getByteStartDelay(ConfigStartDelayUtil.getIntStartDelayNFC(mContext, startDelay));
        // The two bytes are stored in the order getByteStartDelay returns them; the interval below
        // follows the same pattern.
        allConfigData[16] = byteStartDelay[0];
        allConfigData[17] = byteStartDelay[1];
        //取样间隔
        String interval = tv_logger_sampling_interval.getText().toString();
        byte[] byteInterval =
                ConfigIntervalUtil.getByteInterval(ConfigIntervalUtil.getIntIntervalNFC(mContext, interval));
        allConfigData[18] = byteInterval[0];
        allConfigData[19] = byteInterval[1];
        //数据类型
        if (Integer.parseInt(loggerStopData.getProtocolVersion(), 16) >= 0x21) {
            String dataType = tv_logger_config_dataType.getText().toString();
            int intDataType = NfcDataTypeUtil.getIntDataType(mContext, dataType);
            allConfigData[47] = (byte) intDataType;
        }
        //温度单位
        String unit = tv_logger_config_unit.getText().toString();
        int intUnit = ConfigUnitUtil.getIntUnit(unit);
        // Byte 35 takes the unit code. Byte 36 is set to 5 whatever the form holds.
        allConfigData[35] = (byte) intUnit;
        allConfigData[36] = 5;
        //时区设置
        String timeZone = tv_logger_config_timezone.getText().toString();
        int intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZone);
        int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone);
        // The time zone is split into two bytes by two helpers that read the same text.
        allConfigData[76] = (byte) intTimezone;
        allConfigData[77] = (byte) intTimezoneEnd;
        //灯闪频率
        int intLed = 0;
        String led = tv_logger_led_flashing.getText().toString();
        // Turns the LED label back into a code by its position in ledFlashList. The first label
        // gives 0 and the fourth gives 3; the fifth gives index 4, which is rewritten to 6. Text
        // that matches no label leaves the code at 0.
        for (int i = 0; i < ledFlashList.size(); i++) {
            if (led.equals(ledFlashList.get(i))) {
                intLed = i;
                break;
            }
        }
        if (intLed == 4) intLed = 6;
        allConfigData[31] = (byte) intLed;
        //NFC报警
        if (!selectLimitNum.equals("0")) {
            // 报警点需从低到高依次设置, 未使用的报警点写入400与0延时
            switch (Integer.parseInt(selectLimitNum)) {
                // Validation runs from T5 down to T0. Each point must not contain -- and must be
                // strictly below the point above it. If T4 and T5 parse to the same value, the T4
                // check fails because the comparison is >=. The first failure returns false before
                // any alarm byte is written.
                case 6: {
                    String stringT5 = tv_temp_t5.getText().toString();
                    if (stringT5.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T5！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT5LimitType = tv_temp_limit_type_t5.getText().toString();
                    int intT5LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT5LimitType);
                    String charT5Type = tv_temp_type_t5.getText().toString();
                    int intT5Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT5Type);
                    // The limit is parsed together with the selected unit and then encoded into
                    // two bytes by getByteAlarmLimit; the conversion itself lives in
                    // ConfigAlarmLimitUtil.
                    double doubleT5Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT5, unit);
                    byte[] byteT5TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT5Limit);
                    String stringT5LimitDelay = tv_temp_delay_t5.getText().toString();
                    int intT5LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT5LimitDelay);
                    byte[] byteT5LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT5LimitDelay);
                    String stringT4 = tv_temp_t4.getText().toString();
                    if (stringT4.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T4！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT4LimitType = tv_temp_limit_type_t4.getText().toString();
                    int intT4LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT4LimitType);
                    String charT4Type = tv_temp_type_t4.getText().toString();
                    int intT4Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT4Type);
                    double doubleT4Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT4, unit);
                    if (doubleT4Limit >= doubleT5Limit) {
                        Toast.makeText(mContext, "T4" + getString(R.string.nfc_limit_must_smaller) + "T5！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT4TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT4Limit);
                    String stringT4LimitDelay = tv_temp_delay_t4.getText().toString();
                    int intT4LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT4LimitDelay);
                    byte[] byteT4LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT4LimitDelay);
                    String stringT3 = tv_temp_t3.getText().toString();
                    if (stringT3.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T3！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT3LimitType = tv_temp_limit_type_t3.getText().toString();
                    int intT3LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT3LimitType);
                    String charT3Type = tv_temp_type_t3.getText().toString();
                    int intT3Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT3Type);
                    double doubleT3Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT3, unit);
                    if (doubleT3Limit >= doubleT4Limit) {
                        Toast.makeText(mContext, "T3" + getString(R.string.nfc_limit_must_smaller) + "T4！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT3TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT3Limit);
                    String stringT3LimitDelay = tv_temp_delay_t3.getText().toString();
                    int intT3LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT3LimitDelay);
                    byte[] byteT3LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT3LimitDelay);
                    String stringT2 = tv_temp_t2.getText().toString();
                    if (stringT2.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT2LimitType = tv_temp_limit_type_t2.getText().toString();
                    int intT2LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT2LimitType);
                    String charT2Type = tv_temp_type_t2.getText().toString();
                    int intT2Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT2Type);
                    double doubleT2Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT2, unit);
                    if (doubleT2Limit >= doubleT3Limit) {
                        Toast.makeText(mContext, "T2" + getString(R.string.nfc_limit_must_smaller) + "T3！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT2TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT2Limit);
                    String stringT2LimitDelay = tv_temp_delay_t2.getText().toString();
                    int intT2LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT2LimitDelay);
                    byte[] byteT2LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT2LimitDelay);
                    String stringT1 = tv_temp_t1.getText().toString();
                    if (stringT1.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT1LimitType = tv_temp_limit_type_t1.getText().toString();
                    int intT1LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT1LimitType);
                    String charT1Type = tv_temp_type_t1.getText().toString();
                    int intT1Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT1Type);
                    double doubleT1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT1, unit);
                    if (doubleT1Limit >= doubleT2Limit) {
                        Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT1TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT1Limit);
                    String stringT1LimitDelay = tv_temp_delay_t1.getText().toString();
                    int intT1LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT1LimitDelay);
                    byte[] byteT1LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT1LimitDelay);
                    String stringT0 = tv_temp_t0.getText().toString();
                    if (stringT0.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT0LimitType = tv_temp_limit_type_t0.getText().toString();
                    int intT0LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT0LimitType);
                    String charT0Type = tv_temp_type_t0.getText().toString();
                    int intT0Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT0Type);
                    double doubleT0Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT0, unit);
                    if (doubleT0Limit >= doubleT1Limit) {
                        Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT0TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT0Limit);
                    String stringT0LimitDelay = tv_temp_delay_t0.getText().toString();
                    int intT0LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT0LimitDelay);
                    byte[] byteT0LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT0LimitDelay);
                    // Bit masks in which point Ti contributes its value times 2 to the power i. If
                    // T0 and T2 each return 1 and the rest return 0, the byte is 1 + 4 = 5. Byte
                    // 28 collects the limit types and byte 29 the alarm types.
                    allConfigData[28] = ByteUtils.toByte(intT0LimitType + intT1LimitType * 2 + intT2LimitType * 4 + intT3LimitType * 8 + intT4LimitType * 16 + intT5LimitType * 32);
                    allConfigData[29] = ByteUtils.toByte(intT0Type + intT1Type * 2 + intT2Type * 4 + intT3Type * 8 + intT4Type * 16 + intT5Type * 32);
                    // Slot layout: the limit of Ti sits at 48 + 2i and its delay at 64 + 2i. T5
                    // therefore uses 58-59 and 74-75, and T0 uses 48-49 and 64-65.
                    allConfigData[58] = byteT5TempLimit[0];
                    allConfigData[59] = byteT5TempLimit[1];
                    allConfigData[74] = byteT5LimitDelay[0];
                    allConfigData[75] = byteT5LimitDelay[1];
                    allConfigData[56] = byteT4TempLimit[0];
                    allConfigData[57] = byteT4TempLimit[1];
                    allConfigData[72] = byteT4LimitDelay[0];
                    allConfigData[73] = byteT4LimitDelay[1];
                    allConfigData[54] = byteT3TempLimit[0];
                    allConfigData[55] = byteT3TempLimit[1];
                    allConfigData[70] = byteT3LimitDelay[0];
                    allConfigData[71] = byteT3LimitDelay[1];
                    allConfigData[52] = byteT2TempLimit[0];
                    allConfigData[53] = byteT2TempLimit[1];
                    allConfigData[68] = byteT2LimitDelay[0];
                    allConfigData[69] = byteT2LimitDelay[1];
                    allConfigData[50] = byteT1TempLimit[0];
                    allConfigData[51] = byteT1TempLimit[1];
                    allConfigData[66] = byteT1LimitDelay[0];
                    allConfigData[67] = byteT1LimitDelay[1];
                    allConfigData[48] = byteT0TempLimit[0];
                    allConfigData[49] = byteT0TempLimit[1];
                    allConfigData[64] = byteT0LimitDelay[0];
                    allConfigData[65] = byteT0LimitDelay[1];
                    return true;
                }
                // Five points: the same checks for T4 down to T0, with T5 left out of both masks.
                case 5: {
                    String stringT4 = tv_temp_t4.getText().toString();
                    if (stringT4.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T4！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT4LimitType = tv_temp_limit_type_t4.getText().toString();
                    int intT4LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT4LimitType);
                    String charT4Type = tv_temp_type_t4.getText().toString();
                    int intT4Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT4Type);
                    double doubleT4Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT4, unit);
                    byte[] byteT4TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT4Limit);
                    String stringT4LimitDelay = tv_temp_delay_t4.getText().toString();
                    int intT4LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT4LimitDelay);
                    byte[] byteT4LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT4LimitDelay);
                    String stringT3 = tv_temp_t3.getText().toString();
                    if (stringT3.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T3！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT3LimitType = tv_temp_limit_type_t3.getText().toString();
                    int intT3LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT3LimitType);
                    String charT3Type = tv_temp_type_t3.getText().toString();
                    int intT3Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT3Type);
                    double doubleT3Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT3, unit);
                    if (doubleT3Limit >= doubleT4Limit) {
                        Toast.makeText(mContext, "T3" + getString(R.string.nfc_limit_must_smaller) + "T4！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT3TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT3Limit);
                    String stringT3LimitDelay = tv_temp_delay_t3.getText().toString();
                    int intT3LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT3LimitDelay);
                    byte[] byteT3LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT3LimitDelay);
                    String stringT2 = tv_temp_t2.getText().toString();
                    if (stringT2.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT2LimitType = tv_temp_limit_type_t2.getText().toString();
                    int intT2LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT2LimitType);
                    String charT2Type = tv_temp_type_t2.getText().toString();
                    int intT2Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT2Type);
                    double doubleT2Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT2, unit);
                    if (doubleT2Limit >= doubleT3Limit) {
                        Toast.makeText(mContext, "T2" + getString(R.string.nfc_limit_must_smaller) + "T3！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT2TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT2Limit);
                    String stringT2LimitDelay = tv_temp_delay_t2.getText().toString();
                    int intT2LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT2LimitDelay);
                    byte[] byteT2LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT2LimitDelay);
                    String stringT1 = tv_temp_t1.getText().toString();
                    if (stringT1.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT1LimitType = tv_temp_limit_type_t1.getText().toString();
                    int intT1LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT1LimitType);
                    String charT1Type = tv_temp_type_t1.getText().toString();
                    int intT1Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT1Type);
                    double doubleT1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT1, unit);
                    if (doubleT1Limit >= doubleT2Limit) {
                        Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT1TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT1Limit);
                    String stringT1LimitDelay = tv_temp_delay_t1.getText().toString();
                    int intT1LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT1LimitDelay);
                    byte[] byteT1LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT1LimitDelay);
                    String stringT0 = tv_temp_t0.getText().toString();
                    if (stringT0.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT0LimitType = tv_temp_limit_type_t0.getText().toString();
                    int intT0LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT0LimitType);
                    String charT0Type = tv_temp_type_t0.getText().toString();
                    int intT0Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT0Type);
                    double doubleT0Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT0, unit);
                    if (doubleT0Limit >= doubleT1Limit) {
                        Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT0TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT0Limit);
                    String stringT0LimitDelay = tv_temp_delay_t0.getText().toString();
                    int intT0LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT0LimitDelay);
                    byte[] byteT0LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT0LimitDelay);
                    allConfigData[28] = ByteUtils.toByte(intT0LimitType + intT1LimitType * 2 + intT2LimitType * 4 + intT3LimitType * 8 + intT4LimitType * 16);
                    allConfigData[29] = ByteUtils.toByte(intT0Type + intT1Type * 2 + intT2Type * 4 + intT3Type * 8 + intT4Type * 16);
                    // The unused T5 slot gets the encoding of 400 and a zero delay. The smaller
                    // cases reuse this array name for every unused slot, not just T5.
                    byte[] byteT5TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                    allConfigData[58] = byteT5TempLimit[0];
                    allConfigData[59] = byteT5TempLimit[1];
                    allConfigData[74] = 0;
                    allConfigData[75] = 0;
                    allConfigData[56] = byteT4TempLimit[0];
                    allConfigData[57] = byteT4TempLimit[1];
                    allConfigData[72] = byteT4LimitDelay[0];
                    allConfigData[73] = byteT4LimitDelay[1];
                    allConfigData[54] = byteT3TempLimit[0];
                    allConfigData[55] = byteT3TempLimit[1];
                    allConfigData[70] = byteT3LimitDelay[0];
                    allConfigData[71] = byteT3LimitDelay[1];
                    allConfigData[52] = byteT2TempLimit[0];
                    allConfigData[53] = byteT2TempLimit[1];
                    allConfigData[68] = byteT2LimitDelay[0];
                    allConfigData[69] = byteT2LimitDelay[1];
                    allConfigData[50] = byteT1TempLimit[0];
                    allConfigData[51] = byteT1TempLimit[1];
                    allConfigData[66] = byteT1LimitDelay[0];
                    allConfigData[67] = byteT1LimitDelay[1];
                    allConfigData[48] = byteT0TempLimit[0];
                    allConfigData[49] = byteT0TempLimit[1];
                    allConfigData[64] = byteT0LimitDelay[0];
                    allConfigData[65] = byteT0LimitDelay[1];
                    return true;
                }
                // Four points: T3 down to T0 are checked, and T4 and T5 get the 400 encoding with
                // zero delays.
                case 4: {
                    String stringT3 = tv_temp_t3.getText().toString();
                    if (stringT3.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T3！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT3LimitType = tv_temp_limit_type_t3.getText().toString();
                    int intT3LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT3LimitType);
                    String charT3Type = tv_temp_type_t3.getText().toString();
                    int intT3Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT3Type);
                    double doubleT3Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT3, unit);
                    byte[] byteT3TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT3Limit);
                    String stringT3LimitDelay = tv_temp_delay_t3.getText().toString();
                    int intT3LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT3LimitDelay);
                    byte[] byteT3LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT3LimitDelay);
                    String stringT2 = tv_temp_t2.getText().toString();
                    if (stringT2.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT2LimitType = tv_temp_limit_type_t2.getText().toString();
                    int intT2LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT2LimitType);
                    String charT2Type = tv_temp_type_t2.getText().toString();
                    int intT2Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT2Type);
                    double doubleT2Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT2, unit);
                    if (doubleT2Limit >= doubleT3Limit) {
                        Toast.makeText(mContext, "T2" + getString(R.string.nfc_limit_must_smaller) + "T3！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT2TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT2Limit);
                    String stringT2LimitDelay = tv_temp_delay_t2.getText().toString();
                    int intT2LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT2LimitDelay);
                    byte[] byteT2LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT2LimitDelay);
                    String stringT1 = tv_temp_t1.getText().toString();
                    if (stringT1.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT1LimitType = tv_temp_limit_type_t1.getText().toString();
                    int intT1LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT1LimitType);
                    String charT1Type = tv_temp_type_t1.getText().toString();
                    int intT1Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT1Type);
                    double doubleT1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT1, unit);
                    if (doubleT1Limit >= doubleT2Limit) {
                        Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT1TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT1Limit);
                    String stringT1LimitDelay = tv_temp_delay_t1.getText().toString();
                    int intT1LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT1LimitDelay);
                    byte[] byteT1LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT1LimitDelay);
                    String stringT0 = tv_temp_t0.getText().toString();
                    if (stringT0.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT0LimitType = tv_temp_limit_type_t0.getText().toString();
                    int intT0LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT0LimitType);
                    String charT0Type = tv_temp_type_t0.getText().toString();
                    int intT0Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT0Type);
                    double doubleT0Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT0, unit);
                    if (doubleT0Limit >= doubleT1Limit) {
                        Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT0TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT0Limit);
                    String stringT0LimitDelay = tv_temp_delay_t0.getText().toString();
                    int intT0LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT0LimitDelay);
                    byte[] byteT0LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT0LimitDelay);
                    allConfigData[28] = ByteUtils.toByte(intT0LimitType + intT1LimitType * 2 + intT2LimitType * 4 + intT3LimitType * 8);
                    allConfigData[29] = ByteUtils.toByte(intT0Type + intT1Type * 2 + intT2Type * 4 + intT3Type * 8);
                    byte[] byteT5TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                    allConfigData[58] = byteT5TempLimit[0];
                    allConfigData[59] = byteT5TempLimit[1];
                    allConfigData[74] = 0;
                    allConfigData[75] = 0;
                    // The unused T4 slot receives the same 400 encoding as T5.
                    allConfigData[56] = byteT5TempLimit[0];
                    allConfigData[57] = byteT5TempLimit[1];
                    allConfigData[72] = 0;
                    allConfigData[73] = 0;
                    allConfigData[54] = byteT3TempLimit[0];
                    allConfigData[55] = byteT3TempLimit[1];
                    allConfigData[70] = byteT3LimitDelay[0];
                    allConfigData[71] = byteT3LimitDelay[1];
                    allConfigData[52] = byteT2TempLimit[0];
                    allConfigData[53] = byteT2TempLimit[1];
                    allConfigData[68] = byteT2LimitDelay[0];
                    allConfigData[69] = byteT2LimitDelay[1];
                    allConfigData[50] = byteT1TempLimit[0];
                    allConfigData[51] = byteT1TempLimit[1];
                    allConfigData[66] = byteT1LimitDelay[0];
                    allConfigData[67] = byteT1LimitDelay[1];
                    allConfigData[48] = byteT0TempLimit[0];
                    allConfigData[49] = byteT0TempLimit[1];
                    allConfigData[64] = byteT0LimitDelay[0];
                    allConfigData[65] = byteT0LimitDelay[1];
                    return true;
                }
                // Three points: T2 down to T0 are checked, and T3 to T5 get the 400 encoding with
                // zero delays.
                case 3: {
                    String stringT2 = tv_temp_t2.getText().toString();
                    if (stringT2.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT2LimitType = tv_temp_limit_type_t2.getText().toString();
                    int intT2LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT2LimitType);
                    String charT2Type = tv_temp_type_t2.getText().toString();
                    int intT2Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT2Type);
                    double doubleT2Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT2, unit);
                    byte[] byteT2TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT2Limit);
                    String stringT2LimitDelay = tv_temp_delay_t2.getText().toString();
                    int intT2LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT2LimitDelay);
                    byte[] byteT2LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT2LimitDelay);
                    String stringT1 = tv_temp_t1.getText().toString();
                    if (stringT1.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT1LimitType = tv_temp_limit_type_t1.getText().toString();
                    int intT1LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT1LimitType);
                    String charT1Type = tv_temp_type_t1.getText().toString();
                    int intT1Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT1Type);
                    double doubleT1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT1, unit);
                    if (doubleT1Limit >= doubleT2Limit) {
                        Toast.makeText(mContext, "T1" + getString(R.string.nfc_limit_must_smaller) + "T2！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT1TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT1Limit);
                    String stringT1LimitDelay = tv_temp_delay_t1.getText().toString();
                    int intT1LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT1LimitDelay);
                    byte[] byteT1LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT1LimitDelay);
                    String stringT0 = tv_temp_t0.getText().toString();
                    if (stringT0.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT0LimitType = tv_temp_limit_type_t0.getText().toString();
                    int intT0LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT0LimitType);
                    String charT0Type = tv_temp_type_t0.getText().toString();
                    int intT0Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT0Type);
                    double doubleT0Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT0, unit);
                    if (doubleT0Limit >= doubleT1Limit) {
                        Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT0TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT0Limit);
                    String stringT0LimitDelay = tv_temp_delay_t0.getText().toString();
                    int intT0LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT0LimitDelay);
                    byte[] byteT0LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT0LimitDelay);
                    allConfigData[28] = ByteUtils.toByte(intT0LimitType + intT1LimitType * 2 + intT2LimitType * 4);
                    allConfigData[29] = ByteUtils.toByte(intT0Type + intT1Type * 2 + intT2Type * 4);
                    byte[] byteT5TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                    allConfigData[58] = byteT5TempLimit[0];
                    allConfigData[59] = byteT5TempLimit[1];
                    allConfigData[74] = 0;
                    allConfigData[75] = 0;
                    allConfigData[56] = byteT5TempLimit[0];
                    allConfigData[57] = byteT5TempLimit[1];
                    allConfigData[72] = 0;
                    allConfigData[73] = 0;
                    allConfigData[54] = byteT5TempLimit[0];
                    allConfigData[55] = byteT5TempLimit[1];
                    allConfigData[70] = 0;
                    allConfigData[71] = 0;
                    allConfigData[52] = byteT2TempLimit[0];
                    allConfigData[53] = byteT2TempLimit[1];
                    allConfigData[68] = byteT2LimitDelay[0];
                    allConfigData[69] = byteT2LimitDelay[1];
                    allConfigData[50] = byteT1TempLimit[0];
                    allConfigData[51] = byteT1TempLimit[1];
                    allConfigData[66] = byteT1LimitDelay[0];
                    allConfigData[67] = byteT1LimitDelay[1];
                    allConfigData[48] = byteT0TempLimit[0];
                    allConfigData[49] = byteT0TempLimit[1];
                    allConfigData[64] = byteT0LimitDelay[0];
                    allConfigData[65] = byteT0LimitDelay[1];
                    return true;
                }
                // Two points: only T1 and T0 are checked, and T0 must be below T1. T2 to T5 get
                // the 400 encoding.
                case 2: {
                    String stringT1 = tv_temp_t1.getText().toString();
                    if (stringT1.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT1LimitType = tv_temp_limit_type_t1.getText().toString();
                    int intT1LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT1LimitType);
                    String charT1Type = tv_temp_type_t1.getText().toString();
                    int intT1Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT1Type);
                    double doubleT1Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT1, unit);
                    byte[] byteT1TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT1Limit);
                    String stringT1LimitDelay = tv_temp_delay_t1.getText().toString();
                    int intT1LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT1LimitDelay);
                    byte[] byteT1LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT1LimitDelay);
                    String stringT0 = tv_temp_t0.getText().toString();
                    if (stringT0.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT0LimitType = tv_temp_limit_type_t0.getText().toString();
                    int intT0LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT0LimitType);
                    String charT0Type = tv_temp_type_t0.getText().toString();
                    int intT0Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT0Type);
                    double doubleT0Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT0, unit);
                    if (doubleT0Limit >= doubleT1Limit) {
                        Toast.makeText(mContext, "T0" + getString(R.string.nfc_limit_must_smaller) + "T1！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    byte[] byteT0TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT0Limit);
                    String stringT0LimitDelay = tv_temp_delay_t0.getText().toString();
                    int intT0LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT0LimitDelay);
                    byte[] byteT0LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT0LimitDelay);
                    allConfigData[28] = ByteUtils.toByte(intT0LimitType + intT1LimitType * 2);
                    allConfigData[29] = ByteUtils.toByte(intT0Type + intT1Type * 2);
                    byte[] byteT5TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                    allConfigData[58] = byteT5TempLimit[0];
                    allConfigData[59] = byteT5TempLimit[1];
                    allConfigData[74] = 0;
                    allConfigData[75] = 0;
                    allConfigData[56] = byteT5TempLimit[0];
                    allConfigData[57] = byteT5TempLimit[1];
                    allConfigData[72] = 0;
                    allConfigData[73] = 0;
                    allConfigData[54] = byteT5TempLimit[0];
                    allConfigData[55] = byteT5TempLimit[1];
                    allConfigData[70] = 0;
                    allConfigData[71] = 0;
                    allConfigData[52] = byteT5TempLimit[0];
                    allConfigData[53] = byteT5TempLimit[1];
                    allConfigData[68] = 0;
                    allConfigData[69] = 0;
                    allConfigData[50] = byteT1TempLimit[0];
                    allConfigData[51] = byteT1TempLimit[1];
                    allConfigData[66] = byteT1LimitDelay[0];
                    allConfigData[67] = byteT1LimitDelay[1];
                    allConfigData[48] = byteT0TempLimit[0];
                    allConfigData[49] = byteT0TempLimit[1];
                    allConfigData[64] = byteT0LimitDelay[0];
                    allConfigData[65] = byteT0LimitDelay[1];
                    return true;
                }
                // One point: T0 only has to be set, there is no ordering check, and T1 to T5 get
                // the 400 encoding.
                case 1: {
                    String stringT0 = tv_temp_t0.getText().toString();
                    if (stringT0.contains("--")) {
                        Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "T0！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    String charT0LimitType = tv_temp_limit_type_t0.getText().toString();
                    int intT0LimitType = ConfigAlarmLimitTypeUtil.getIntAlarmName(mContext, charT0LimitType);
                    String charT0Type = tv_temp_type_t0.getText().toString();
                    int intT0Type = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, charT0Type);
                    double doubleT0Limit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(stringT0, unit);
                    byte[] byteT0TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(doubleT0Limit);
                    String stringT0LimitDelay = tv_temp_delay_t0.getText().toString();
                    int intT0LimitDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelayNFC(mContext, stringT0LimitDelay);
                    byte[] byteT0LimitDelay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(intT0LimitDelay);
                    allConfigData[28] = ByteUtils.toByte(intT0LimitType);
                    allConfigData[29] = ByteUtils.toByte(intT0Type);
                    byte[] byteT5TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                    allConfigData[58] = byteT5TempLimit[0];
                    allConfigData[59] = byteT5TempLimit[1];
                    allConfigData[74] = 0;
                    allConfigData[75] = 0;
                    allConfigData[56] = byteT5TempLimit[0];
                    allConfigData[57] = byteT5TempLimit[1];
                    allConfigData[72] = 0;
                    allConfigData[73] = 0;
                    allConfigData[54] = byteT5TempLimit[0];
                    allConfigData[55] = byteT5TempLimit[1];
                    allConfigData[70] = 0;
                    allConfigData[71] = 0;
                    allConfigData[52] = byteT5TempLimit[0];
                    allConfigData[53] = byteT5TempLimit[1];
                    allConfigData[68] = 0;
                    allConfigData[69] = 0;
                    allConfigData[50] = byteT5TempLimit[0];
                    allConfigData[51] = byteT5TempLimit[1];
                    allConfigData[66] = 0;
                    allConfigData[67] = 0;
                    allConfigData[48] = byteT0TempLimit[0];
                    allConfigData[49] = byteT0TempLimit[1];
                    allConfigData[64] = byteT0LimitDelay[0];
                    allConfigData[65] = byteT0LimitDelay[1];
                    return true;
                }
                // A count outside 1 to 6 returns false with no toast, so the save stops without a
                // message; the count picker offers only 0 to 6.
                default:
                    return false;
            }
        } else {
            //报警延时均为0
            allConfigData[28] = (byte) 0;
            allConfigData[29] = (byte) 0;
            // With zero alarm points, both masks are cleared, all six limit slots get the 400
            // encoding and every delay is zeroed. These are the same values the other cases use
            // for unused points.
            byte[] byteT5TempLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
            allConfigData[58] = byteT5TempLimit[0];
            allConfigData[59] = byteT5TempLimit[1];
            allConfigData[74] = 0;
            allConfigData[75] = 0;
            allConfigData[56] = byteT5TempLimit[0];
            allConfigData[57] = byteT5TempLimit[1];
            allConfigData[72] = 0;
            allConfigData[73] = 0;
            allConfigData[54] = byteT5TempLimit[0];
            allConfigData[55] = byteT5TempLimit[1];
            allConfigData[70] = 0;
            allConfigData[71] = 0;
            allConfigData[52] = byteT5TempLimit[0];
            allConfigData[53] = byteT5TempLimit[1];
            allConfigData[68] = 0;
            allConfigData[69] = 0;
            allConfigData[50] = byteT5TempLimit[0];
            allConfigData[51] = byteT5TempLimit[1];
            allConfigData[66] = 0;
            allConfigData[67] = 0;
            allConfigData[48] = byteT5TempLimit[0];
            allConfigData[49] = byteT5TempLimit[1];
            allConfigData[64] = 0;
            allConfigData[65] = 0;
            return true;
        }
    }

    /**
     * Lets other code take over tag intents. Once installed through setNfcIntentHook,
     * processIntent forwards each intent to newNfcIntent and does no discovery itself.
     */
    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }

    /**
     * Writes the prepared configuration on mThread. It reads byte 36 of the tag; on protocol 0x21
     * and later it writes the 64-byte trip block at 0x0120 and verifies it. It then writes
     * mSetData at 0x0010, reads bytes 0 to 79 and compares 16 to 79, then writes 0x04 to 0x001A
     * and reads it back. Each step must pass before the next runs. The outcome goes to myHandler
     * as 1 for success, 0 for failure, or 2 when the byte-36 check stops the write.
     */
    public class ContentView implements Runnable {
        @Override
        public void run() {
            byte[] writeBytes;
            byte[] configData;
            byte[] readBytes;
            try {
                // Reads one byte at address 36; a value of 0x07 or more stops the write with
                // message 2. The comparison is on a signed Java byte, so tag values 0x80 to 0xFF
                // are negative and go on to be written.
                byte[] bytes = mTag.readBytes(36, 1);
                if (bytes[0] >= 0x07) {
                    // 不设置任何东西
                    myHandler.sendEmptyMessage(2);
                } else {
                    // Same 0x21 threshold as initView and prepareData. Newer protocols write and
                    // verify the trip block before the configuration.
                    if (Integer.parseInt(loggerStopData.getProtocolVersion(), 16) >= 0x21) {
                        // 首先设置trip
                        // 1. write trip data
                        String charSequence = tv_logger_trip_information.getText().toString();
                        StringBuilder sb = new StringBuilder();
                        // Pads the trip text with spaces up to 64 units as counted by
                        // getTextLength: an empty field becomes 64 spaces, and ABC gets 61 spaces.
                        // The bytes sent come from String.getBytes in the platform default
                        // charset.
                        if (TextUtils.isEmpty(charSequence)) {
                            for (int i = 0; i < 64; i++)
                                sb.append(" ");
                            charSequence = sb.toString();
                        } else {
                            for (int i = 0; i < 64 - SetConfigActivityNew.getTextLength(charSequence); i++)
                                sb.append(" ");
                            charSequence += sb.toString();
                        }
                        writeBytes = charSequence.getBytes();
                        String message = "writeBytes -> " + ByteUtils.toHexString(writeBytes, 16);
                        // The trip block is written at 0x0120 and read straight back from there
                        // for comparison.
                        mTag.writeBytes(0x0120, writeBytes);
                        // 2. read trip data
                        readBytes = mTag.readBytes(0x0120, 64);
                        // A short read shows its length in a toast and fails. A full read is
                        // compared byte by byte, and one mismatch fails the save before the
                        // configuration is written.
                        if (readBytes.length == 64) {
                            // 3. compare data
                            int flag = 1;
                            for (int i = 0; i < readBytes.length; i++) {
                                if (writeBytes[i] != readBytes[i]) {
                                    flag = 0;
                                    break;
                                }
                            }
                            if (flag == 1) {
                                // 后设置其他相关参数
                                // 4. write config data
                                String writeMessage = "writeBytes -> " + ByteUtils.toHexString(mSetData, 16);
                                // Writes the 64 configuration bytes at 0x0010, which is byte 16,
                                // the same offset mSetData was cut from in allConfigData.
                                mTag.writeBytes(0x0010, mSetData);
                                // 5. read config data
                                configData = mTag.readBytes(0x0000, 80);
                                // The whole 80-byte area was read from address 0. The slice 16 to
                                // 80 is compared with what was sent, so tag byte 16 + i is checked
                                // against mSetData[i].
                                if (configData.length == 80) {
                                    String configMessage = "configData -> " + ByteUtils.toHexString(configData, 16);
                                    /* 5. compare data */
                                    readBytes = Arrays.copyOfRange(configData, 16, 80);
                                    int flag2 = 1;
                                    for (int i = 0; i < readBytes.length; i++) {
                                        if (mSetData[i] != readBytes[i]) {
                                            flag2 = 0;
                                            break;
                                        }
                                    }
                                    if (flag2 == 1) {
                                        try {       // 6. scrivi il byte di controllo del comando
                                            // Address 0x001A is byte 26, inside the range just
                                            // written, so this single-byte write replaces the
                                            // tag's copy of allConfigData[26] with 0x04. Success
                                            // requires the read-back to be exactly one byte equal
                                            // to 0x04. An NfcException here is caught locally and
                                            // reported as failure.
                                            byte[] writeByte = new byte[]{0x04};
                                            mTag.writeBytes(0x001A, writeByte);
                                            // 7. read control byte data
                                            readBytes = mTag.readBytes(0x001A, 0x01);
                                            if (readBytes.length == 0x01 && readBytes[0] == 0x04) {
                                                myHandler.sendEmptyMessage(1);
                                            } else {
                                                myHandler.sendEmptyMessage(0);
                                            }
                                        } catch (NfcException e) {
                                            e.printStackTrace();
                                            myHandler.sendEmptyMessage(0);
                                        }
                                    } else {
                                        myHandler.sendEmptyMessage(0);
                                    }
                                } else {
                                    // The read length is shown so a partial read can be told apart
                                    // from a mismatch; both end as message 0.
                                    showToast(R.string.error_during_read_operation, configData.length);
                                    myHandler.sendEmptyMessage(0);
                                }
                            } else {
                                myHandler.sendEmptyMessage(0);
                            }
                        } else {
                            showToast(R.string.error_during_read_operation, readBytes.length);
                            myHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // 首先设置参数
                        String writeMessage = "writeBytes -> " + ByteUtils.toHexString(mSetData, 16);
                        // Older protocols skip the trip block and go straight to the configuration
                        // write. The same 80-byte read-back, comparison and control-byte steps
                        // follow.
                        mTag.writeBytes(0x0010, mSetData);
                        // 5. read config data
                        configData = mTag.readBytes(0x0000, 80);
                        if (configData.length == 80) {
                            String configMessage = "configData -> " + ByteUtils.toHexString(configData, 16);
                            /* 5. compare data */
                            readBytes = Arrays.copyOfRange(configData, 16, 80);
                            int flag2 = 1;
                            for (int i = 0; i < readBytes.length; i++) {
                                if (mSetData[i] != readBytes[i]) {
                                    flag2 = 0;
                                    break;
                                }
                            }
                            if (flag2 == 1) {
                                try {       // 6. scrivi il byte di controllo del comando
                                    byte[] writeByte = new byte[]{0x04};
                                    mTag.writeBytes(0x001A, writeByte);
                                    // 7. read control byte data
                                    readBytes = mTag.readBytes(0x001A, 0x01);
                                    if (readBytes.length == 0x01 && readBytes[0] == 0x04) {
                                        myHandler.sendEmptyMessage(1);
                                    } else {
                                        myHandler.sendEmptyMessage(0);
                                    }
                                } catch (NfcException e) {
                                    e.printStackTrace();
                                    myHandler.sendEmptyMessage(0);
                                }
                            } else {
                                myHandler.sendEmptyMessage(0);
                            }
                        } else {
                            showToast(R.string.error_during_read_operation, configData.length);
                            myHandler.sendEmptyMessage(0);
                        }
                    }
                }
            } catch (NfcException e) {
                // Any NfcException in the earlier steps ends the save with a command-failed toast
                // and message 0.
                if (e.getMessage() != null)
                    e.getMessage();
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 初始化选择器数据
     */
    private void initPickData() {
        //时区
        timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
        //单位
        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
        //报警类型
        limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));
        //数据类型
        dataTypeList = Arrays.asList(getResources().getTextArray(R.array.nfc_data_type));
        // The four lists assigned above are fixed-size Arrays.asList views of resource arrays, so
        // adding to them throws. The hour, minute, second, LED, count, limit-type and limit lists
        // below are appended to, not cleared, so this method must run once; initView is its only
        // caller.
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                hourList.add("0" + i);
            else
                hourList.add("" + i);
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10)
                minuteList.add("0" + i);
            else
                minuteList.add("" + i);
        }
        // Builds 00 for the first entry, then 10 through 50 from i * 10.
        for (int i = 0; i < 6; i++) {
            if (i == 0)
                secondList.add("0" + i);
            else
                secondList.add("" + i * 10);
        }
        // The order matters: each label's index is the LED code prepareData writes, except the
        // fifth, which is written as 6.
        ledFlashList.add(getString(R.string.nfc_led_flash_no));
        ledFlashList.add(getString(R.string.nfc_led_flash_10));
        ledFlashList.add(getString(R.string.nfc_led_flash_20));
        ledFlashList.add(getString(R.string.nfc_led_flash_30));
        ledFlashList.add(getString(R.string.nfc_led_flash_60));
        //报警点个数
        for (int i = 0; i <= 6; i++) {
            // Counts 0 to 6, the same range the count watcher and prepareData handle.
            limitNumList.add(i + "");
        }
        //T点报警类型
        limitTypeList.add(getString(R.string.nfc_limit_up));
        // Index order is the upper-limit label first, then the lower-limit label.
        limitTypeList.add(getString(R.string.nfc_limit_low));
        // Starting range for ℃; the unit watcher rebuilds it when initView sets the unit text.
        for (int i = -196; i <= 150; i++) {
            limitTempData.add(i + "");
        }

        for (int i = 0; i < 10; i++) {
            // Single decimal digit for the limit picker.
            limitData.add(i + "");
        }
    }


    /**
     * Created during construction on the main thread, so messages from the protection thread and
     * from ContentView are handled on the UI thread. Codes 0, 1 and 2 come from ContentView; the
     * three named constants drive the protection and password steps.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the wait dialog on every message, including the ones that go on to start the
            // write or the password task.
            if (waitDialog != null && waitDialog.isShowing())
                waitDialog.dismiss();
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(mContext, R.string.toast_nfc_started_unsupport_config, Toast.LENGTH_SHORT).show();
                    break;
                case NFCConfigActivity.WRITABLE_TAG:
                case NFCConfigActivity.SHOW_PASSWORD_SUCCESS:
                    // Slices bytes 16 to 79 of allConfigData right before the thread starts, so
                    // the write uses the data from the latest save, clock bytes included.
                    mSetData = Arrays.copyOfRange(allConfigData, 16, 80);
                    // Stored in mThread so onPause can join it; each save creates a new thread.
                    mThread = new Thread(new ContentView());
                    mThread.start();
                    break;
                case NFCConfigActivity.WRITE_TAG_PROTECTED:
                    // The password is presented in a new AsyncTask, which posts
                    // SHOW_PASSWORD_SUCCESS back here on success.
                    new MyAsyncTask().execute();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Last writer thread started by myHandler; onPause joins it when it is not null.
     */
    private Thread mThread;


    /**
     * Intent to call the NFC Menu in Settings
     */
    private void toNFC() {
        // Opens the system NFC settings with REQUESTCODE, so onActivityResult can report whether
        // NFC was enabled.
        Intent setNfc = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
        startActivityForResult(setNfc, REQUESTCODE);
    }

    /**
     * Ask user to see the NFC Menu
     */
    private void toNFCConfirm() {
        // Only the confirm button leads to settings. Cancel leaves NFC off, and saving then
        // depends on the tag already held in mTag.
        new AlertDialog.Builder(this)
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings, success depends only on whether the adapter now reports
        // NFC enabled. Any other request code shows the error toast.
        if (REQUESTCODE == requestCode) {
            if (mNfcAdapter != null && mNfcAdapter.isEnabled())
                Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onTagDiscoveryCompleted(NfcTag nfcTag, TagDiscoveryResult.ProductType tagType, NfcException ex) {
        // A discovery error keeps the previous mTag and only shows a toast. Without an error, the
        // new tag replaces mTag, and the save button is shown or hidden depending on whether the
        // tag is null.
        if (null != ex) {
            showToast(R.string.error_while_reading_the_tag);
        } else {
            mTag = nfcTag;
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

    public void processIntent(Intent intent) {
        // Called from onResume with the current intent. A null intent ends here and an installed
        // hook takes every other intent. Otherwise a tag extra starts an asynchronous
        // TagDiscovery, whose result comes back through onTagDiscoveryCompleted.
        if (intent == null) {
            return;
        }
        String message = "processIntent " + intent;
        if (mNfcIntentHook != null) {
            mNfcIntentHook.newNfcIntent(intent);
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            TagDiscovery tagDiscovery = new TagDiscovery(this);
            tagDiscovery.execute(new Tag[]{tag});
            // Clearing the intent makes the next onResume pass null and return early, so the same
            // tag is not discovered twice.
            setIntent(null);
        }
    }

    /**
     * Sets the static hook for every instance; passing null restores normal tag discovery.
     */
    public static void setNfcIntentHook(NfcIntentHook nfcIntentHook) {
        mNfcIntentHook = nfcIntentHook;
    }
}
