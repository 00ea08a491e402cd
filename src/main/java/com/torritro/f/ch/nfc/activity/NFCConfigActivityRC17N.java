/*
 * Lets the user edit a logger's settings on screen and writes them to an NFC tag. onCreate takes
 * the current settings and an 80-byte configuration image from the launching intent, initView
 * fills the pickers, and the save button packs the picker values back into that image through
 * prepareData. Tag I/O runs off the UI thread in steps. isWriteProtection checks area 1,
 * MyAsyncTask presents a password when that area is password-protected, and ContentView writes and
 * verifies bytes 16–79 of the image. Each step reports a message code to myHandler, which starts
 * the next step or shows the result, while foreground dispatch and TagDiscovery refresh mTag
 * whenever a tag is tapped.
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
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.main.activity.SetConfigActivityNew;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ByteUtils;
import unnamed.HexFormatter;
import unnamed.NfcException;
import unnamed.NfcOptions;
import unnamed.NfcTag;
import unnamed.NfcTagFeatures;
import unnamed.TagDiscoveryResult;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 记录器配置
 */
public class NFCConfigActivityRC17N extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    private static final String TAG = "NFCConfigActivityRC17N";
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    /**
     * Static, so one hook is shared by every instance of this screen; while it is set,
     * processIntent hands each incoming intent to it instead of running tag discovery here.
     */
    private static NFCConfigActivityRC17N.NfcIntentHook mNfcIntentHook;
    private NavigationBar mNav;
    private FloatingActionButton fb_save;
    private ProgressDialog waitDialog;
    /**
     * Decoded settings from the launching intent; initView reads its getters to seed every picker,
     * and ContentView reads its protocol version to decide whether trip text is written too.
     */
    private LoggerStopData loggerStopData;
    /**
     * Request code for the system NFC settings screen; onActivityResult compares against it to
     * tell whether the user is returning from that screen.
     */
    private static int REQUESTCODE = 1;

    private LinearLayout ll_logger_config_unit, ll_logger_config_timezone, ll_logger_config_interval, ll_logger_config_startDelay;
    private LinearLayout ll_logger_trip_information;
    private TextView tv_logger_config_unit, tv_logger_config_timezone, tv_logger_config_interval, tv_logger_config_startDelay, tv_logger_trip_information;
    private LinearLayout ll_logger_config_alarmType;
    private TextView tv_logger_config_alarmType;
    //single
    private LinearLayout ll_logger_config_alarm_single;
    private LinearLayout ll_logger_config_temp_h1, ll_logger_config_temp_l1;
    private TextView tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1;
    private TextView tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1;

    /**
     * Tag that every read and write goes through; seeded from NFCActivity.getTag() in onCreate and
     * replaced by onTagDiscoveryCompleted after each new tap. A null value hides the save button.
     */
    private NfcTag mTag;


    /**
     * Holds only the ContentView write thread, so onPause can join it; the protection-check thread
     * started by isWriteProtection is not stored here.
     */
    private Thread mThread;


    //要写进NFC的数据
    private byte[] mSetData = new byte[64];
    /**
     * Configuration image indexed by tag address, replaced in onCreate by the "configData" extra.
     * prepareData and the save button patch fixed offsets up to 77, so that extra must be at least
     * 80 bytes long.
     */
    private byte[] allConfigData = new byte[80];

    private List<CharSequence> timeZoneList = new ArrayList<>();
    private List<CharSequence> unitList = new ArrayList<>();

    private ArrayList<String> hourList = new ArrayList<>();
    private ArrayList<String> minuteList = new ArrayList<>();
    private ArrayList<String> secondList = new ArrayList<>();
    /**
     * Whole-number part of a temperature limit; the unit watcher rebuilds it whenever the unit
     * text changes, so it stays final and is cleared in place instead.
     */
    private final ArrayList<String> limitTempData = new ArrayList<>();
    /**
     * Single decimal digit 0–9 that the double picker joins to the whole part with "."; for
     * example -5 and 3 give "-5.3".
     */
    private final ArrayList<String> limitData = new ArrayList<>();
    private List<CharSequence> limitAlarmTypeList = new ArrayList<>();
    private List<CharSequence> alarmTypeList = new ArrayList<>();

    /**
     * Runs on the main thread and receives the codes sent by the background steps: 0 failure, 1
     * success, 2 unsupported tag state, and 200–202 for the write sequence, so background threads
     * never touch views directly.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message except 200, 201 and 202 closes the wait dialog before its case runs.
            // Those keep it open until the password step or the write thread reports back.
            if (waitDialog != null && waitDialog.isShowing() && msg.what != WRITABLE_TAG
                    && msg.what != WRITE_TAG_PROTECTED && msg.what != SHOW_PASSWORD_SUCCESS) {
                waitDialog.dismiss();
            }
            switch (msg.what) {
                // Sent by ContentView when a write, a read-back comparison or a tag operation
                // fails.
                case 0:
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    break;
                // Sent by ContentView only after the configuration bytes and the byte at address
                // 26 both read back as written.
                case 1:
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    //The Tag is RC17N but is STARTED in the field => config unsupport
                    Toast.makeText(mContext, R.string.toast_nfc_started_unsupport_config, Toast.LENGTH_SHORT).show();
                    break;
                // Both the unprotected path (200) and the password-accepted path (202) end here.
                // Bytes 16–79 of the image become the 64 bytes that ContentView writes at tag
                // address 16, so prepareData must have run first.
                case WRITABLE_TAG:  //200
                case SHOW_PASSWORD_SUCCESS: //202
                    mSetData = Arrays.copyOfRange(allConfigData, 16, 80);
                    mThread = new Thread(new ContentView());
                    mThread.start();
                    break;
                // Area 1 needs a password, so the password is presented on a background task
                // first; a success from that task comes back as 202 and then falls into the write
                // case above.
                case WRITE_TAG_PROTECTED: //201
                    new MyAsyncTask().execute();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Result of the password step, which onPostExecute turns into a toast or into message 202.
     */
    public enum AsyncTaskStatus {
        COMMAND_FAILED,
        PRESENT_PWD_FAILED,
        TAG_NOT_IN_THE_FIELD,
        COMMAND_SUCCESSFUL
    }

    /**
     * Lets another component take over incoming NFC intents; see setNfcIntentHook and
     * processIntent.
     */
    public static interface NfcIntentHook {
        public void newNfcIntent(Intent intent);
    }


    /**
     * Message codes 200, 201 and 202, kept apart from the result codes 0–2 so handleMessage can
     * leave the wait dialog open for them.
     */
    public static final int WRITABLE_TAG = 0x000000C8;
    public static final int WRITE_TAG_PROTECTED = 0x000000C9;
    public static final int SHOW_PASSWORD_SUCCESS = 0x000000CA;

    /**
     * Builds the fixed value lists the pickers offer; it must run before any picker opens and
     * before the unit watcher rebuilds limitTempData.
     */
    private void initPickData() {
        timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));

        limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));
        // The order matters to the alarm-type watcher and prepareData, which compare the chosen
        // text against these two strings.
        alarmTypeList.add(getString(R.string.logger_no_alarm));
        alarmTypeList.add(getString(R.string.logger_single_alarm));

        // Two-digit strings "00" to "23"; minutes below follow the same pattern up to "59".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add("" + i);
            }
        }
        // Seconds are offered only in steps of ten: "00", "10", "20", "30", "40", "50".
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                secondList.add("0" + i);
            } else {
                secondList.add("" + i * 10);
            }
        }
        // Celsius range, 347 entries from -196 to 150; the unit watcher swaps in a Fahrenheit
        // range when needed.
        for (int i = -196; i <= 150; i++) {
            limitTempData.add("" + i);
        }
        // The ten decimal digits used as the fractional part of a limit.
        for (int i = 0; i < 10; i++) {
            limitData.add("" + i);
        }
    }


    /**
     * Looks up every view, seeds each row from loggerStopData and attaches its picker. The order
     * of the unit watcher and the final unit setText is important, see below.
     */
    private void initView() {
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

        // Lists must exist before the click listeners below can open pickers over them.
        initPickData();

        ll_logger_config_unit = (LinearLayout) findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        tv_logger_config_unit.setText(loggerStopData.getUnit());
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivityRC17N.this, tv_logger_config_unit, unitList);
            }
        });
        ll_logger_config_timezone = (LinearLayout) findViewById(R.id.ll_logger_config_timezone);
        tv_logger_config_timezone = (TextView) findViewById(R.id.tv_logger_config_timezone);
        // The time zone starts from the device's current zone, not from loggerStopData, so saving
        // writes the phone's zone unless the user changes it.
        String tss = ConfigTimeZoneUtil.getCurrentTimeZoneGMT();
        tv_logger_config_timezone.setText(tss);
        ll_logger_config_timezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivityRC17N.this, tv_logger_config_timezone, timeZoneList);
            }
        });
        ll_logger_config_interval = (LinearLayout) findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_interval.setText(loggerStopData.getLoggerInterval());
        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hour, minute and second columns are joined by PickerUtils into the text that
                // ConfigIntervalUtil.getIntInterval later parses in prepareData.
                PickerUtils.onTriplePicker(NFCConfigActivityRC17N.this, tv_logger_config_interval, hourList,
                        minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        ll_logger_config_startDelay = (LinearLayout) findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
        tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Precondition: the text holds two digits immediately before both the hour and the
                // minute labels. If a label is missing, indexOf returns -1 and substring throws.
                // Example: "01<hour>30<minute>" gives "01", whose leading '0' is dropped, so hour
                // 1, and "30" gives minute 30.
                String s = tv_logger_config_startDelay.getText().toString();
                String substring = s.substring(s.indexOf(getString(R.string.logger_hour)) - 2, s.indexOf(getString(R.string.logger_hour)));
                int hour = 0;
                if (substring.substring(0, 1).equals("0")) {
                    hour = Integer.parseInt(substring.substring(1, 2));
                } else {
                    hour = Integer.parseInt(substring.substring(0, 2));
                }
                String substring1 = s.substring(s.indexOf(getString(R.string.logger_minute)) - 2, s.indexOf(getString(R.string.logger_minute)));
                int minute = 0;
                if (substring1.substring(0, 1).equals("0")) {
                    minute = Integer.parseInt(substring1.substring(1, 2));
                } else {
                    minute = Integer.parseInt(substring1.substring(0, 2));
                }
                // The parsed hour and minute preselect the picker, and the picked text replaces
                // the row so prepareData can read it back.
                PickerUtils.onTimePicker17N(NFCConfigActivityRC17N.this, hour, minute, getString(R.string.logger_hour), getString(R.string.logger_minute), new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String s) {
                        tv_logger_config_startDelay.setText(s);
                    }
                });
            }
        });
        ll_logger_trip_information = (LinearLayout) findViewById(R.id.ll_logger_trip_information);
        tv_logger_trip_information = (TextView) findViewById(R.id.tv_logger_trip_information);
        tv_logger_trip_information.setText(loggerStopData.getTripInformation());
        ll_logger_trip_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a text dialog prefilled with the current trip text; the row is updated
                // only when the input passes both checks below.
                String tripStr = tv_logger_trip_information.getText().toString();
                String contentStr = getString(R.string.nfc_dialog_trip_information_content);
                new MaterialDialog.Builder(mContext)
                        .title(R.string.nfc_dialog_trip_information_title)
                        .content(contentStr)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(tripStr, tripStr, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                                String s = charSequence.toString().trim();
                                // Emoji are refused; other text is then measured with
                                // getTextLength against the 64-byte trip area that ContentView
                                // pads and writes.
                                if (ContainsEmojiEditText.containsEmoji(s)) {
                                    // encountered emoji
                                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                                } else {
                                    //Max length: 64
                                    if (SetConfigActivityNew.getTextLength(s) > 64) {
                                        Toast.makeText(mContext, R.string.toast_logger_name_too_long,
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The dialog is dismissed only here, so rejected input
                                        // keeps it open for another try; it cannot be cancelled by
                                        // tapping outside.
                                        tv_logger_trip_information.setText(s);
                                        materialDialog.dismiss();
                                    }
                                }
                            }
                        })
                        .positiveText(R.string.done)// 确认
                        .negativeText(R.string.cancle)// 取消
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.cancel();
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        });


        //No alarm
        ll_logger_config_alarmType = (LinearLayout) findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
        // Choosing from the two alarm types changes this text, which fires the watcher below.
        ll_logger_config_alarmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivityRC17N.this, tv_logger_config_alarmType, alarmTypeList);
            }
        });
        // The watcher reads views assigned further down in this method; that works because nothing
        // here sets this text, so it first changes after initView has finished.
        tv_logger_config_alarmType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                String unit = tv_logger_config_unit.getText().toString();
                // With no alarm the single-limit panel is hidden and both limits show "--" plus
                // the unit; prepareData still branches on this type text, not on the "--".
                if (s1.equals(getString(R.string.logger_no_alarm))) {
                    ll_logger_config_alarm_single.setVisibility(View.GONE);
                    tv_temp_h1.setText("--" + unit);
                    tv_temp_l1.setText("--" + unit);
                } else {
                    ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
                    String s2 = tv_temp_l1.getText().toString();
                    // Only the unit symbol is swapped and the number is not converted. For
                    // example, "25.0℃" with unit ℉ becomes "25.0℉", and "--℃" becomes "--℉".
                    if (!s2.contains(unit)) {
                        if (s2.contains("℃")) {
                            s2 = s2.replace("℃", unit);
                        } else {
                            s2 = s2.replace("℉", unit);
                        }
                    }
                    tv_temp_l1.setText(s2);
                    String s3 = tv_temp_h1.getText().toString();
                    if (!s3.contains(unit)) {
                        if (s3.contains("℃")) {
                            s3 = s3.replace("℃", unit);
                        } else {
                            s3 = s3.replace("℉", unit);
                        }
                    }
                    tv_temp_h1.setText(s3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ll_logger_config_alarm_single = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_single);
        ll_logger_config_temp_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h1);
        tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
        // Limit, delay and type rows start from the stored high-limit values; the low-limit rows
        // below mirror this layout.
        tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());
        tv_temp_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                // The double picker offers limitTempData as whole numbers and limitData as one
                // decimal, with the current unit appended, so the text matches what
                // ConfigAlarmLimitUtil parses.
                PickerUtils.onDoublePicker(NFCConfigActivityRC17N.this, tv_temp_h1, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
        tv_temp_delay_h1.setText(loggerStopData.getHigh1TempLimitDelay());
        tv_temp_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(NFCConfigActivityRC17N.this, tv_temp_delay_h1, hourList, minuteList,
                        secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);
        tv_temp_type_h1.setText(loggerStopData.getHigh1TempLimitType());
        tv_temp_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivityRC17N.this, tv_temp_type_h1, limitAlarmTypeList);
            }
        });
        ll_logger_config_temp_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l1);
        tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
        tv_temp_l1.setText(loggerStopData.getLow1TempLimit());
        tv_temp_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(NFCConfigActivityRC17N.this, tv_temp_l1, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
        tv_temp_delay_l1.setText(loggerStopData.getLow1TempLimitDelay());
        tv_temp_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(NFCConfigActivityRC17N.this, tv_temp_delay_l1, hourList, minuteList,
                        secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);
        tv_temp_type_l1.setText(loggerStopData.getLow1TempLimitType());
        tv_temp_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(NFCConfigActivityRC17N.this, tv_temp_type_l1, limitAlarmTypeList);
            }
        });


        // Keeps both limit texts and the whole-number range in step with the unit. It is
        // registered before the unit is set again at the end of initView so that this first call
        // also runs.
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String unit = s.toString();
                String tempLimitL1 = tv_temp_l1.getText().toString();
                if (!tempLimitL1.contains(unit)) {
                    if (tempLimitL1.contains("℃")) {
                        tempLimitL1 = tempLimitL1.replace("℃", unit);
                    } else {
                        tempLimitL1 = tempLimitL1.replace("℉", unit);
                    }
                }
                tv_temp_l1.setText(tempLimitL1);

                String tempLimitH1 = tv_temp_h1.getText().toString();
                if (!tempLimitH1.contains(unit)) {
                    if (tempLimitH1.contains("℃")) {
                        tempLimitH1 = tempLimitH1.replace("℃", unit);
                    } else {
                        tempLimitH1 = tempLimitH1.replace("℉", unit);
                    }
                }
                tv_temp_h1.setText(tempLimitH1);
                // Any unit other than "℃" gets the 624-entry range -321 to 302; the earlier text
                // at initPickData is discarded by clear.
                if (unit.equals("℃")) {
                    limitTempData.clear();
                    for (int i = -196; i <= 150; i++) {
                        limitTempData.add("" + i);
                    }
                } else {
                    limitTempData.clear();
                    for (int i = -321; i <= 302; i++) {
                        limitTempData.add("" + i);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The unit was already set once before this watcher existed; setting it again fires
        // onTextChanged, so the limit symbols and limitTempData match the stored unit before the
        // user opens a picker.
        tv_logger_config_unit.setText(loggerStopData.getUnit());


        fb_save = (FloatingActionButton) findViewById(R.id.fb_save);
        // Save runs in order: prepareData validates and packs the pickers, the clock bytes are
        // added, then the protection check starts the background write. Nothing is sent to the tag
        // if validation fails.
        fb_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prepareData()) {
                    // Only elements 0, 1 and 3–6 of the returned array are copied, to addresses
                    // 39, 40 and 42–45; address 41 keeps whatever the image from the intent held.
                    byte[] versionBytes = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());
                    allConfigData[39] = versionBytes[0];
                    allConfigData[40] = versionBytes[1];
                    allConfigData[42] = versionBytes[3];
                    allConfigData[43] = versionBytes[4];
                    allConfigData[44] = versionBytes[5];
                    allConfigData[45] = versionBytes[6];
                    // With no tag known the button is hidden until onTagDiscoveryCompleted sees a
                    // tag again.
                    if (mTag == null) {
                        fb_save.setEnabled(false);
                        fb_save.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, R.string.tag_not_in_the_field, Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog stays up across messages 200–202 and is closed by the first
                        // result message or by an error path.
                        waitDialog.setMessage(getString(R.string.dialog_is_setting));
                        waitDialog.show();
                        fb_save.setEnabled(true);
                        fb_save.setVisibility(View.VISIBLE);
                        isWriteProtection();
                    }
                }
            }
        });
    }

    /**
     * The protection query is tag I/O, so it runs on a new thread; the result comes back only
     * through myHandler, either as 201 (password needed) or as 200 (write directly).
     */
    private void isWriteProtection() {
        new Thread(new Runnable() {
            public void run() {
                final NfcOptions options = (NfcOptions) mTag;
                try {
                    // Only the READABLE_AND_WRITE_PROTECTED_BY_PWD state of area 1 leads to the
                    // password step; every other protection state is treated as writable.
                    if (options.getReadWriteProtection(1) == TagDiscoveryResult.ReadWriteProtection.READABLE_AND_WRITE_PROTECTED_BY_PWD) {
                        myHandler.sendEmptyMessage(WRITE_TAG_PROTECTED);
                    } else {
                        myHandler.sendEmptyMessage(WRITABLE_TAG);
                    }
                } catch (final NfcException e) {
                    // The error is handled on the main thread because it closes the dialog and
                    // shows a toast. A tag taken out of the field gets its own message, and every
                    // other code reports a read error.
                    myHandler.post(new Runnable() {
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
        }).start();
    }

    /**
     * Presents the password in doInBackground and acts on the result in onPostExecute on the main
     * thread; started only by message 201.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {
        @Override
        public AsyncTaskStatus doInBackground(Void... params) {
            AsyncTaskStatus status = null;
            status = presentCurrentPassword();
            return status;
        }

        /**
         * Any NfcException from the presentPassword(1, …) call turns into TAG_NOT_IN_THE_FIELD or COMMAND_FAILED.
         * COMMAND_SUCCESSFUL is returned only when the call completes.
         */
        private AsyncTaskStatus presentCurrentPassword() {
            AsyncTaskStatus status = null;
            //获取内置密码
            try {
                // Eight-byte password that is presented to area 1 of the tag.
                byte[] password = new byte[8];
                password[0] = 0x00;
                password[1] = 0x00;
                password[2] = 0x00;
                password[3] = 0x00;
                password[4] = 0x00;
                password[5] = 0x00;
                password[6] = 0x00;
                password[7] = 0x00;
                String pwd = "password: " + HexFormatter.format(password);
                // Cast needed because presentPassword is declared on NfcTagFeatures, while mTag is
                // held as NfcTag.
                NfcTagFeatures options = (NfcTagFeatures) mTag;
                options.presentPassword(1, password);
                status = AsyncTaskStatus.COMMAND_SUCCESSFUL;
            } catch (NfcException e) {
                e.printStackTrace();
                switch (e.getErrorCode()) {
                    case TAG_NOT_IN_THE_FIELD:
                        status = AsyncTaskStatus.TAG_NOT_IN_THE_FIELD;
                        break;
                    case IMPLEMENTED_IN_NDA_VERSION:
                        status = AsyncTaskStatus.COMMAND_FAILED;
                        break;
                    default:
                        e.printStackTrace();
                        status = AsyncTaskStatus.COMMAND_FAILED;
                        break;
                }
            }
            return status;
        }

        @Override
        public void onPostExecute(AsyncTaskStatus result) {
            switch (result) {
                case TAG_NOT_IN_THE_FIELD:
                    showToast(R.string.tag_not_in_the_field);
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case COMMAND_FAILED:
                    showToast(R.string.Command_failed);
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    break;
                case COMMAND_SUCCESSFUL:
                    myHandler.sendEmptyMessage(SHOW_PASSWORD_SUCCESS);
                    break;
                case PRESENT_PWD_FAILED:
                    showToast(getString(R.string.toast_nfc_pwd_error));
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Packs the picker values into allConfigData at fixed addresses and returns false after a
     * toast when the alarm limits are invalid. Delay, interval, unit and time zone are written
     * before validation, so a false result still leaves those bytes changed.
     */
    private boolean prepareData() {
        boolean tag = true;
        String startDelay = tv_logger_config_startDelay.getText().toString();
        // Start delay text becomes a count in minutes, then two bytes at addresses 16–17.
        int startDelayMinute = ConfigStartDelayUtil.getIntStartDelayNFC(mContext, startDelay);
        byte[] startDelayByte = ConfigStartDelayUtil.getByteStartDelay(startDelayMinute);
        allConfigData[16] = startDelayByte[0];
        allConfigData[17] = startDelayByte[1];

        String interval = tv_logger_config_interval.getText().toString();
        // Interval text becomes seconds, then two bytes at addresses 20–21.
        int intervalSeconds = ConfigIntervalUtil.getIntInterval(mContext, interval);
        byte[] intervalByte = ConfigIntervalUtil.getByteInterval(intervalSeconds);
        allConfigData[20] = intervalByte[0];
        allConfigData[21] = intervalByte[1];

        //Auto pause Disable
        allConfigData[30] = 0x00;

        String unit = tv_logger_config_unit.getText().toString();
        int U = ConfigUnitUtil.getIntUnit(unit);
        // Unit code from ConfigUnitUtil, stored as one byte at address 35.
        allConfigData[35] = (byte) U;
        //时间格式
        allConfigData[36] = 0x04;

        String timezone = tv_logger_config_timezone.getText().toString();
        // Two parts of the time-zone text, from getIntTimezone and getIntTimezoneEnd, go to
        // addresses 76 and 77.
        int H = ConfigTimeZoneUtil.getIntTimezone(timezone);
        int M = ConfigTimeZoneUtil.getIntTimezoneEnd(timezone);
        allConfigData[76] = (byte) H;
        allConfigData[77] = (byte) M;

        String alarTypeString = tv_logger_config_alarmType.getText().toString();
        // Single alarm needs both limits set and L1 strictly below H1; any failure returns false
        // without touching the alarm bytes.
        if (alarTypeString.equals(getString(R.string.logger_single_alarm))) {
            //单点报警
            //H1 & L1
            String h1Limit = tv_temp_h1.getText().toString();
            // A limit still showing "--" was never picked, which the alarm-type watcher produces
            // when the type was "no alarm".
            if (!h1Limit.contains("--")) {
                //Set H1
                String h1Type = tv_temp_type_h1.getText().toString();
                int h1TypeInt = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, h1Type);
                double h1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(h1Limit, unit);
                byte[] h1LimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(h1LimitDouble);
                String h1Delay = tv_temp_delay_h1.getText().toString();
                int h1DelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mContext, h1Delay);
                byte[] h1DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(h1DelayInt);

                //Set L1
                String l1Limit = tv_temp_l1.getText().toString();
                if (!l1Limit.contains("--")) {

                    String l1Type = tv_temp_type_l1.getText().toString();
                    int l1TypeInt = ConfigAlarmLimitTypeUtil.getIntAlarmType(mContext, l1Type);
                    double l1LimitDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(l1Limit, unit);
                    // Both limits are parsed in the same unit before comparing. For example, L1
                    // 5.0 with H1 5.0 is rejected, and L1 4.9 with H1 5.0 passes.
                    if (l1LimitDouble >= h1LimitDouble) {
                        Toast.makeText(mContext, "L1" + getString(R.string.nfc_limit_must_smaller) + "H1！", Toast.LENGTH_SHORT).show();
                        tag = false;
                    } else {
                        byte[] l1LimitByte = ConfigAlarmLimitUtil.getByteAlarmLimit(l1LimitDouble);
                        String l1Delay = tv_temp_delay_l1.getText().toString();
                        int l1DelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(mContext, l1Delay);
                        byte[] l1DelayByte = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(l1DelayInt);

                        // Address 28 is set to 1 in single-alarm mode and 0 otherwise. Address 29
                        // holds the L1 type plus twice the H1 type; for example, L1 type 1 and H1
                        // type 0 give 1, and both 1 give 3.
                        allConfigData[28] = ByteUtils.toByte(0x01);
                        allConfigData[29] = ByteUtils.toByte(l1TypeInt + h1TypeInt * 2);

                        // unused limits are filled with 400
                        byte[] limitH2Byte = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
                        // Limits sit in two-byte pairs from 48 (L1) to 59, and their delays in
                        // matching pairs from 64 to 75, sixteen addresses higher. The four pairs
                        // after H1 get the 400 limit and a zero delay.
                        allConfigData[58] = limitH2Byte[0];
                        allConfigData[59] = limitH2Byte[1];
                        allConfigData[74] = 0x00;
                        allConfigData[75] = 0x00;
                        allConfigData[56] = limitH2Byte[0];
                        allConfigData[57] = limitH2Byte[1];
                        allConfigData[72] = 0x00;
                        allConfigData[73] = 0x00;
                        allConfigData[54] = limitH2Byte[0];
                        allConfigData[55] = limitH2Byte[1];
                        allConfigData[70] = 0x00;
                        allConfigData[71] = 0x00;
                        allConfigData[52] = limitH2Byte[0];
                        allConfigData[53] = limitH2Byte[1];
                        allConfigData[68] = 0x00;
                        allConfigData[69] = 0x00;
                        //H1
                        allConfigData[50] = h1LimitByte[0];
                        allConfigData[51] = h1LimitByte[1];
                        allConfigData[66] = h1DelayByte[0];
                        allConfigData[67] = h1DelayByte[1];
                        //L1
                        allConfigData[48] = l1LimitByte[0];
                        allConfigData[49] = l1LimitByte[1];
                        allConfigData[64] = l1DelayByte[0];
                        allConfigData[65] = l1DelayByte[1];
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "L1！", Toast.LENGTH_SHORT).show();
                    tag = false;
                }

            } else {
                Toast.makeText(mContext, getString(R.string.nfc_limit_please_set) + "H1！", Toast.LENGTH_SHORT).show();
                tag = false;
            }
        } else {
            //无报警
            allConfigData[28] = 0x00;
            allConfigData[29] = 0x00;

            // Limit pairs 50–59 get the 400 encoding and their delays 66–75 are zeroed, so H1 is
            // filled the same way as the unused pairs.
            byte[] limitH2Byte = ConfigAlarmLimitUtil.getByteAlarmLimit(400);
            allConfigData[58] = limitH2Byte[0];
            allConfigData[59] = limitH2Byte[1];
            allConfigData[74] = 0x00;
            allConfigData[75] = 0x00;
            allConfigData[56] = limitH2Byte[0];
            allConfigData[57] = limitH2Byte[1];
            allConfigData[72] = 0x00;
            allConfigData[73] = 0x00;
            allConfigData[54] = limitH2Byte[0];
            allConfigData[55] = limitH2Byte[1];
            allConfigData[70] = 0x00;
            allConfigData[71] = 0x00;
            allConfigData[52] = limitH2Byte[0];
            allConfigData[53] = limitH2Byte[1];
            allConfigData[68] = 0x00;
            allConfigData[69] = 0x00;
            allConfigData[50] = limitH2Byte[0];
            allConfigData[51] = limitH2Byte[1];
            allConfigData[66] = 0x00;
            allConfigData[67] = 0x00;
            // L1 at 48–49 gets -400 with a zero delay.
            byte[] limitL2Byte = ConfigAlarmLimitUtil.getByteAlarmLimit(-400);
            allConfigData[48] = limitL2Byte[0];
            allConfigData[49] = limitL2Byte[1];
            allConfigData[64] = 0x00;
            allConfigData[65] = 0x00;
        }
        // False only after one of the limit toasts above; the no-alarm branch always returns true.
        return tag;
    }


    /**
     * Static setter; a hook set here stays in effect for later instances until it is replaced or
     * set to null.
     */
    public static void setNfcIntentHook(NfcIntentHook nfcIntentHook) {
        mNfcIntentHook = nfcIntentHook;
    }

    /**
     * Opens the system NFC settings so the user can turn NFC on; the result is checked in
     * onActivityResult.
     */
    private void toNFC() {
        startActivityForResult((new Intent(Settings.ACTION_NFC_SETTINGS)), REQUESTCODE);
    }

    /**
     * Shown from onResume when the adapter exists but is off; cancelling leaves NFC off and the
     * screen open.
     */
    private void toNFCConfirm() {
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

    /**
     * Success is reported only when returning from the settings request with NFC now enabled;
     * every other result, including an unrelated request code, shows the failure toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUESTCODE == requestCode) {
            if (null != mNfcAdapter && mNfcAdapter.isEnabled()) {
                Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_config_rc17n);
        // Both extras must be read before initView, which seeds its views from loggerStopData, and
        // before any save, which patches allConfigData.
        loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");
        allConfigData = getIntent().getByteArrayExtra("configData");
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.dialog_is_setting));
        // Starts with the tag from the previous screen so saving can work without a new tap.
        mTag = NFCActivity.getTag();
        initView();
        // SINGLE_TOP routes tag taps back to this instance through onNewIntent. The intent is
        // mutable so the system can add the tag extra to it.
        mPendingIntent = PendingIntent.getActivity(
                this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        Log.d(TAG, "onNewIntent " + paramIntent);
        // Only stores the intent; onResume, which follows, passes it to processIntent.
        setIntent(paramIntent);
    }

    @Override
    public void onPause() {
        // Waits for an unfinished write thread before giving up foreground dispatch, so a write
        // started here completes first; this blocks the UI thread until it ends.
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException localInterruptedException) {
            }
        }
        super.onPause();
        // Errors from disabling dispatch, for example when the activity is not in the right state,
        // are ignored so pausing always continues.
        if (this.mNfcAdapter != null) {
            try {
                this.mNfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException localIllegalStateException) {
            } catch (UnsupportedOperationException localUnsupportedOperationException) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is fetched on each resume; a null adapter means the device has no NFC, so
        // dispatch is skipped and a toast is shown.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            // Null filters and tech lists send every discovered tag to this activity while it is
            // in front.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            if (!mNfcAdapter.isEnabled()) {
                toNFCConfirm();
            }
        } else {
            Toast.makeText(getApplication(), R.string.nfc_notsupport, Toast.LENGTH_LONG).show();
        }


        // Runs for the launching intent and for each intent stored by onNewIntent; processIntent
        // clears it once a tag is used, so later resumes do not discover it again.
        Intent localIntent = getIntent();
        Log.d(TAG, "Resume mainActivity intent: " + localIntent);
        processIntent(localIntent);
    }


    @Override
    public void onTagDiscoveryCompleted(NfcTag nfcTag, TagDiscoveryResult.ProductType status, NfcException error) {
        // A discovery error keeps the previous mTag and button state.
        if (error != null) {
            showToast(R.string.error_while_reading_the_tag);
            return;
        }
        // A new tag replaces the old one even when null, and the button visibility follows it.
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

    public void processIntent(Intent paramIntent) {
        if (paramIntent == null) {
            return;
        }
        Log.d(TAG, "processIntent " + paramIntent);
        // While a hook is registered, this screen does no tag discovery of its own.
        if (mNfcIntentHook != null) {
            mNfcIntentHook.newNfcIntent(paramIntent);
            return;
        }
        // The intent extra key used here is the same as NfcAdapter.EXTRA_TAG; intents without a
        // tag are ignored and kept.
        Tag localTag = (Tag) paramIntent.getParcelableExtra("android.nfc.extra.TAG");
        if (localTag != null) {
            new TagDiscovery(this).execute(new Tag[]{localTag});
            // Clearing the intent stops the same tag from being discovered again on the next
            // onResume.
            setIntent(null);
        }
    }

    /**
     * Write-and-verify step run on mThread after message 200 or 202, with mSetData already sliced.
     * Each outcome ends with exactly one message: 1 on success, 2 for a tag in the started state,
     * otherwise 0.
     */
    public class ContentView implements Runnable {
        public ContentView() {
        }

        @Override
        public void run() {
            try {
                // One byte at address 36 decides whether configuration may go ahead; values of 5
                // or more end with message 2 without writing.
                byte[] block = mTag.readBytes(36, 1);
                if (block[0] < 5) {
                    // The protocol version is the hex text of the protocol byte.
                    if (Integer.parseInt(loggerStopData.getProtocolVersion(), 16) >= 0x21) {
                        // trip information is padded with spaces to 64 bytes
                        String showInfo = tv_logger_trip_information.getText().toString();
                        // For example, text measured as 10 by getTextLength gets 54 spaces, and
                        // empty text becomes 64 spaces.
                        StringBuilder sb = new StringBuilder();
                        if (TextUtils.isEmpty(showInfo)) {
                            for (int i = 0; i < 64; i++) {
                                sb.append(" ");
                            }
                            showInfo = sb.toString();
                        } else {
                            for (int i = 0; i < 64 - SetConfigActivityNew.getTextLength(showInfo); i++) {
                                sb.append(" ");
                            }
                            showInfo = showInfo + sb.toString();
                        }
                        // The read-back loop below indexes writeBytes up to 63, so it relies on
                        // the encoded padded text being at least 64 bytes long.
                        byte[] writeBytes = showInfo.getBytes();
                        Log.e(TAG, "writeBytes -> " + ByteUtils.toHexString(writeBytes, 16));
                        // The trip text goes to address 288 and is read back at the same length
                        // before any configuration is written, so a failed trip write leaves the
                        // configuration unchanged.
                        mTag.writeBytes(288, writeBytes);
                        byte[] readBytes = mTag.readBytes(288, 64);
                        boolean showInfoFlag = true;
                        // A short read goes to the read-error toast; a byte mismatch ends with
                        // message 0.
                        if (readBytes.length == 64) {
                            for (int i = 0; i < readBytes.length; i++) {
                                if (writeBytes[i] != readBytes[i]) {
                                    showInfoFlag = false;
                                    break;
                                }
                            }
                            if (showInfoFlag) {
                                Log.e(TAG, "writeBytes -> " + ByteUtils.toHexString(mSetData, 16));
                                // The 64 configuration bytes are written at address 16, then
                                // addresses 0–79 are read so that the slice 16–79 can be compared
                                // one byte at a time.
                                mTag.writeBytes(16, mSetData);
                                byte[] outData = mTag.readBytes(0, 80);
                                if (outData.length == 80) {
                                    Log.e(TAG, "configData -> " + ByteUtils.toHexString(outData, 16));
                                    byte[] byteReadData = Arrays.copyOfRange(outData, 16, 80);

                                    boolean writeSuccess = true;

                                    for (int i = 0; i < byteReadData.length; i++) {
                                        if (mSetData[i] != byteReadData[i]) {
                                            writeSuccess = false;
                                            break;
                                        }
                                    }
                                    if (writeSuccess) {
                                        try {
                                            // After the configuration verifies, 0x04 is written to
                                            // address 26 and read back; only a matching single
                                            // byte reports success.
                                            byte[] data = {(byte) 0x04};
                                            mTag.writeBytes(26, data);

                                            byte[] protectionBlock = mTag.readBytes(26, 1);
                                            if (protectionBlock.length == 1 && protectionBlock[0] == data[0]) {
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
                                    //read failed
                                    showToast(R.string.error_during_read_operation, outData.length);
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
                        // Older protocol versions skip the trip text and run the same
                        // configuration write, verify and address-26 steps as above.
                        Log.e(TAG, "writeBytes -> " + ByteUtils.toHexString(mSetData, 16));
                        mTag.writeBytes(16, mSetData);
                        byte[] outData = mTag.readBytes(0, 80);
                        if (outData.length == 80) {
                            Log.e(TAG, "configData -> " + ByteUtils.toHexString(outData, 16));
                            byte[] byteReadData = Arrays.copyOfRange(outData, 16, 80);

                            boolean writeSuccess = true;

                            for (int i = 0; i < byteReadData.length; i++) {
                                if (mSetData[i] != byteReadData[i]) {
                                    writeSuccess = false;
                                    break;
                                }
                            }
                            if (writeSuccess) {
                                try {
                                    byte[] data = {(byte) 0x04};
                                    mTag.writeBytes(26, data);

                                    byte[] protectionBlock = mTag.readBytes(26, 1);
                                    if (protectionBlock.length == 1 && protectionBlock[0] == data[0]) {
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
                            //read failed
                            showToast(R.string.error_during_read_operation, outData.length);
                            myHandler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    // Any byte of 5 or more at address 36 lands here, and handleMessage shows the
                    // started-unsupported toast.
                    myHandler.sendEmptyMessage(2);
                }
            } catch (NfcException e) {
                String message = e.getMessage();
                if (message != null) {
                    message.toString();
                }
                // Any tag exception during these steps ends with a toast and message 0, which also
                // closes the wait dialog.
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(0);
            }
        }
    }
}
