/*
 * Reads a temperature logger over NFC and shows its configuration, status, alarm history and
 * stored records. A tag goes through TagDiscovery to onTagDiscoveryCompleted, which starts
 * ContentViewAsync to read a 352-byte block. parseData splits that block into an 80-byte
 * configuration part and a 272-byte statistics part and fills loggerStopData and nfcAlarmLimit. It
 * then calls addLogger, whose server answer decides whether the tag's clock is written
 * (isWriteProtection, MyAsyncTask, SyncTimeThread or WorkStatusThread) or its records are read
 * (ReadData). Worker threads and async callbacks report through numeric codes to myHandler, which
 * closes the progress dialogs and then draws records, saves the chart image, or starts an export
 * and upload. parseConfigData must run before parseStatisticsData, and both must run before
 * showData and the export threads, because later steps read fields set by earlier ones.
 */
package com.torritro.f.ch.nfc.activity;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.view.Menu;
import android.view.MenuItem;
import androidx.core.view.GravityCompat;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.graphics.Bitmap;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.data.activity.ExportActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ChartUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLanguageUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigSerialUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStatusUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.ExportExcelUtil;
import com.torritro.f.ch.bleLogger.utils.ExportPDFUtil;
import com.torritro.f.ch.bleLogger.utils.NfcDataStorageTypeUtil;
import com.torritro.f.ch.bleLogger.utils.NfcDataTypeUtil;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.nfc.util.UIHelper;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.Arrays;
import java.text.ParseException;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import com.squareup.okhttp.Response;
import unnamed.HexFormatter;
import unnamed.NfcTag;
import unnamed.NfcException;
import unnamed.ST25TVBaseTag;
import unnamed.NfcType5Tag;
import com.squareup.okhttp.Request;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.NfcOptions;
import unnamed.TagType4;
import unnamed.Type4FileTag;
import com.github.mikephil.charting.components.YAxis;
import com.afollestad.materialdialogs.GravityEnum;
import unnamed.NfcMemoryTag;
import unnamed.TagDiscoveryResult;
import unnamed.ByteUtils;
import unnamed.AsciiUtils;
import com.github.mikephil.charting.components.LimitLine;
import unnamed.NfcTagFeatures;
import unnamed.TagType2;
import unnamed.TagType4Protected;

/**
 * 扫描到NFC后
 * 获取NFC中数据
 * 解释
 * 特点是设置温度上下限设置
 *
 * NFC逻辑
 *
 * Shows an NFC logger's state. parseStatisticsData decodes one statistics block into
 * loggerStopData and nfcAlarmLimit, then refreshes the status views from them.
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    private static final String TAG = "NFCActivity";
    /**
     * Handler code for a finished export. ExportPDFThread and ExportExcelThread both send it as
     * 0x64 (100), so it also covers Excel files. The handler then uploads the new file through
     * addRecorderData.
     */
    private static final int EXPORT_PDF_OK = 100;
    /**
     * Handler code for a failed export of either format. The export threads send it as 0x67 (103),
     * and the handler only shows a toast.
     */
    private static final int EXPORT_PDF_FAIL = 103;
    /**
     * Handler code that saves the chart as an image. SaveGraphImageThread posts it as the literal
     * 104, one second after initChartView draws the chart.
     */
    private static final int SAVE_GRAPH_IMAGE = 104;
    /**
     * Codes 200 to 204 drive the clock-sync chain. isWriteProtection sends 200 and 201 as plain
     * numbers, MyAsyncTask sends 202 as a plain number, and the handler matches 200 and 202 as
     * plain numbers, so these constants must keep their values.
     */
    public static final int WRITABLE_TAG = 200;
    public static final int WRITE_TAG_PROTECTED = 201;
    public static final int SHOW_PASSWORD_SUCCESS = 202;
    /**
     * Sent as 0xCB (203) by SyncTimeThread when the blocks it reads back after writing differ from
     * what it wrote.
     */
    public static final int SYNTIME_FAILED = 203;
    /**
     * Sent by WorkStatusThread only after its block-9 write succeeds. The handler answers by
     * reading the whole tag block again.
     */
    public static final int SET_WORK_STATUS_OK = 204;

    /**
     * Request code for the system NFC settings screen opened by toNFC. onActivityResult checks it
     * before testing whether the adapter is now enabled.
     */
    private static int REQUESTCODE = 1;// 定义requestCode
    private NfcAdapter mNfcAdapter;
    /**
     * Built in onCreate and passed to enableForegroundDispatch in onResume, so tag intents return
     * to this activity while it is in front.
     */
    private PendingIntent mPendingIntent;
    /**
     * Password for protected Type 4 reads. ContentViewAsync uses it for one read and sets it to
     * null after every attempt, whether the read succeeds or fails.
     */
    private byte[] mReadPassword;
    private ContentViewAsync mContentView;
    /**
     * waitDialog covers chart parsing and exports; syncDialog covers tag reads, server calls and
     * clock writes. Every message that reaches myHandler dismisses both before the handler acts on
     * it.
     */
    private ProgressDialog waitDialog, syncDialog;
    /**
     * Records decoded by showData. The list adapter, the chart and the export threads all read
     * this one list; parseData and showData clear it for each new tag or record read.
     */
    private List<NfcDataDetail> dataList = new ArrayList<>();

    /**
     * Static, so it outlives the activity instance and getTag can return it. It is set only in
     * onTagDiscoveryCompleted when discovery succeeds, and every background task that talks to the
     * tag reads it.
     */
    private static NfcTag mTag;

    /**
     * Built once in initList over dataList. Callers change dataList in place and then call
     * notifyDataSetChanged, so the adapter keeps the same list object.
     */
    private CommonAdapter<NfcDataDetail> commonAdapter;

    /**
     * rl_scan and ll_device take turns: the scan prompt shows until parseData swaps in the device
     * view, and back or the left nav button swaps them back.
     */
    private RelativeLayout rl_scan;

    private DrawerLayout mDrawerLayout;
    private NavigationBar mNav;
    private NavigationView navigationView;
    private LinearLayout ll_device, ll_alarm;
    private LoggerDetailBarViewNew tab_bar_view;

    private LineChart chart;
    private LinearLayout ll_graph;
    private TextView tv_log_max, tv_log_min, tv_log_avg;
    private TextView tv_max_temp, tv_min_temp, tv_temperature;
    private ImageView iv_cloud, iv_alarm;
    private Button btn_export, btn_print;

    private TextView tv_device_name, tv_device_status, tv_config_time;
    //==================================配置==========================
    private LinearLayout ll_logger_config_interval;
    private LinearLayout ll_logger_config_storageType, ll_logger_config_alarmType, ll_logger_config_timezone;
    private LinearLayout ll_logger_config_dataType;
    private TextView tv_logger_config_interval, tv_logger_config_startDelay;
    private TextView tv_logger_config_timezone, tv_logger_config_name;

    /*单段低报*/
    private LinearLayout ll_logger_config_alarm_single;
    private TextView tv_logger_config_dataType, tv_logger_config_unit, tv_logger_config_storageType, tv_logger_config_alarmType;
    private LinearLayout ll_logger_config_temp_t0, ll_logger_config_temp_t1, ll_logger_config_temp_t2, ll_logger_config_temp_t3, ll_logger_config_temp_t4, ll_logger_config_temp_t5;

    private TextView tv_temp_delay_t0, tv_temp_delay_t1, tv_temp_delay_t2, tv_temp_delay_t3, tv_temp_delay_t4, tv_temp_delay_t5;
    private TextView tv_temp_t0, tv_temp_t1, tv_temp_t2, tv_temp_t3, tv_temp_t4, tv_temp_t5;
    private TextView tv_temp_type_t0, tv_temp_type_t1, tv_temp_type_t2, tv_temp_type_t3, tv_temp_type_t4, tv_temp_type_t5;
    private TextView tv_temp_limit_type_t0, tv_temp_limit_type_t1, tv_temp_limit_type_t2, tv_temp_limit_type_t3, tv_temp_limit_type_t4, tv_temp_limit_type_t5;
    /*低限*/
    private TextView tv_temp_delay_l1, tv_temp_l1;
    private TextView tv_temp_type_l1;

    /*高限*/
    private TextView tv_temp_delay_h1, tv_temp_h1;
    private TextView tv_temp_type_h1;

    /*多段高报（报警分类时才有*/
    private LinearLayout ll_logger_config_alarm_mul;

    private TextView tv_logger_version, tv_logging_count, tv_sampling_count, tv_run_duration;
    private TextView tv_logger_config_sampling_interval;
    private TextView tv_logger_led_flashing;
    private LinearLayout ll_data, ll_config, ll_unlogin, ll_logger_led_flashing, ll_logger_sampling_interval;
    private LinearLayout ll_data_action;
    private ListView lv_logger_data;
    /**
     * Hex text of config bytes 0 and 1 with a 0x prefix, set in parseConfigData. Comparisons
     * against 0xC221 and 0x1011 choose layouts, parsers, config screens and export formats
     * throughout the class.
     */
    private String deviceType;

    /**
     * First 80 bytes of the last tag read. addLogger tests bytes 36 and 46 of it, and the config
     * screens receive it raw.
     */
    private byte[] configData;
    /**
     * Config byte 36 widened from a signed byte. ContentViewAsync sets it from the raw buffer
     * before parsing. Message 200/202 uses it to choose SyncTimeThread for values 1 to 9 and
     * WorkStatusThread for any other value.
     */
    private int workStatus;
    /**
     * Config byte 32 widened from a signed byte. It is compared with 0x20 (32) and 0x21 (33) to
     * enable newer fields, screens and export layouts.
     */
    private int protocolVersionInt;
    /**
     * fileName and file are set by exportFile before an export thread starts. The export writes to
     * file, and addRecorderData later uploads the same file.
     */
    private String fileName;
    private File file;
    /**
     * parseData recreates both objects for every tag, so values from an earlier tag never reach
     * the new one. Everything that reads them assumes parseData has already run.
     */
    private LoggerStopData loggerStopData;
    private NFCAlarmLimit nfcAlarmLimit;
    /**
     * Export directory, set in exportFile to Export under the app's external files directory.
     */
    private String mPath;
    /**
     * Read window used by startSmartTagRead. 352 bytes from address 0 hold the 80-byte
     * configuration block plus the 272-byte statistics block that parseData splits apart. A Type 4
     * read replaces the count with the size of its area.
     */
    private int mStartAddress = 0;
    private int mNumberOfBytes = 352;
    /**
     * Area for Type 4 reads; for Type 5 and Type 2 reads it is the area derived from
     * mStartAddress. A value of -1 marks an address that could not be mapped and stops the read.
     */
    private int mAreaId = 1;
    /**
     * Set by parseConfigData: true for device type 0xC221, and for other types with protocol byte
     * 0x20 or higher. It switches parseStatisticsData between its two layouts and decides whether
     * an unexpected work status leads to the write-protection check.
     */
    private boolean canConfig = false;
    /**
     * True when any T0 to T5 status byte was set and the logger had reached work status 7 or
     * higher. It is passed to the PDF exporters.
     */
    private boolean haveAlarm = false;
    /**
     * ncLimit is the value at or below which a min/max/avg record shows NC: -35 or -31, chosen by
     * the unit byte. upLimitMin and lowLimitMax start at 400 and -400, so no reading counts as an
     * alarm until getLowAndLimit narrows them from the configured limits.
     */
    private double ncLimit, upLimitMin = 400, lowLimitMax = -400;
    /**
     * Preferences file APP_DATA_KEY. Here it carries chart_path from the image save to the export
     * threads; commit writes it synchronously.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Holds the last clock-sync or record-read thread started from the handler or from addLogger.
     */
    private Thread mThread;
    /**
     * Static hook that, when set, receives every intent that processIntent sees, in place of tag
     * discovery.
     */
    private static NfcIntentHook mNfcIntentHook;
    /**
     * Set by the first back press on the scan screen. Message -1, posted 2 seconds later, clears
     * it again.
     */
    private Boolean isExit = false;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            //dismiss loading dialog if it is shown
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }

            if (syncDialog != null && syncDialog.isShowing()) {
                syncDialog.dismiss();
            }

            switch (msg.what) {
                // Posted 2 seconds after the first back press. It closes the window in which a
                // second press exits.
                case -1:
                    isExit = false;
                    break;
                // Generic outcome codes: a String in obj is shown as a toast. Many failure paths
                // send code 0 with no obj, and then closing the dialogs above is the only effect.
                case 0:
                case 1:
                    if (msg.obj != null) {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // ReadData delivers the raw record bytes in obj. showData decodes them into
                // dataList, refreshes the list and draws the chart.
                case 2:
                    Toast.makeText(mContext, R.string.dialog_logger_read_ok, Toast.LENGTH_SHORT).show();
                    byte[] dataByte = (byte[]) msg.obj;
                    showData(dataByte);
                    break;
                // 200 comes from isWriteProtection when area 1 is not write-protected by password;
                // 202 comes from MyAsyncTask once the password has been presented. The dialog
                // closed above is shown again for the clock write. Work status 1 to 9 takes
                // SyncTimeThread; any other value takes WorkStatusThread, which writes block 9 and
                // then triggers a re-read.
                case 200:
                case 202:
                    syncDialog.setMessage(getString(R.string.msg_syn_time));
                    syncDialog.show();
                    if (workStatus >= 1 && workStatus <= 9) {
                        mThread = new Thread(new SyncTimeThread());
                        mThread.start();
                    } else {
                        new Thread(new WorkStatusThread()).start();
                    }
                    break;
                // Area 1 is write-protected by password, so the password is presented first.
                // Success continues at code 202.
                case WRITE_TAG_PROTECTED:
                    MyAsyncTask ask = new MyAsyncTask();
                    ask.execute();
                    break;
                // The export succeeded, so the new file is uploaded for this logger; a successful
                // upload opens ExportActivity.
                case EXPORT_PDF_OK:
                    Toast.makeText(mContext, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    addRecorderData();
                    break;
                case EXPORT_PDF_FAIL:
                    Toast.makeText(mContext, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
                case SAVE_GRAPH_IMAGE:
                    // store the chart image path, or an empty path when the chart could not be saved
                    if (chart != null && chart.getWidth() > 0 && saveToPath("chart_image", "/Chart")) {
                        String chartPath = getExternalFilesDir(null).getAbsolutePath() + "/Chart/chart_image.png";
                        edit.putString("chart_path", chartPath);
                    } else {
                        edit.putString("chart_path", "");
                    }
                    // commit writes synchronously, so an export started after this message sees
                    // the stored path.
                    edit.commit();
                    break;
                case SYNTIME_FAILED:
                    Toast.makeText(mContext, R.string.toast_sync_time_failed, Toast.LENGTH_SHORT).show();
                    break;
                case SET_WORK_STATUS_OK:
                    // WorkStatusThread has just changed the logger state on the tag, so the whole
                    // 352-byte block is read and parsed again.
                    startSmartTagRead();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Row with the run statistics. parseConfigData shows it only when canConfig is true.
     */
    private LinearLayout ll_run;

    /**
     * Logs in with the stored credentials, then adds the logger as a device keyed by "r" plus its
     * serial. On success it stamps the sync time and picks the next step: a clock write through
     * isWriteProtection, a record read through ReadData, or nothing. A rejected login sends the
     * user to LoginActivity and finishes this screen. Every failure path closes syncDialog.
     */
    private void addLogger() {
        final String username = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();
        // paramsMap belongs to the base activity and is reused for both requests, so it is cleared
        // before each one is built.
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", password);

        APIActionOld.userActionLogin(mOkHttpHelper,paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failure: the dialog closes, but no message is shown.
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                // The server could not handle the login, so a generic server-error toast follows
                // the dialog dismissal.
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response httpResponse, String s) {
                String result = "result->" + s;
                BaseResponseModelOld loginResult = JsonUtils.fromJson(s, BaseResponseModelOld.class);
                // A rejected login means the session cannot be used. CLEAR_TOP together with
                // SINGLE_TOP brings an existing LoginActivity forward instead of stacking a new
                // one, and this screen finishes.
                if (!loginResult.isSuccess()) {
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    //如果当前的session出问题了，直接跳转到登陆页面 重新登陆，获取session
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    finish();
                    return;

                }
                // Both the hardware id and the display name come from the serial that
                // parseConfigData decoded from config bytes 2 to 13.
                String hardID = loggerStopData.getLoggerSerial();
                String hardName = loggerStopData.getLoggerSerial();
                paramsMap.clear();
                // addRecorderData uploads under the same "r" plus serial id, so both must use the
                // same prefix for the upload to reach this device.
                paramsMap.put("device.hardid", "r" + hardID);
                paramsMap.put("device.name", hardName);

                APIActionOld.addRecordDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                    public void onError(Response httpResponse, int responseCode, Exception e) {
                        if (syncDialog != null && syncDialog.isShowing()) {
                            syncDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Response httpResponse, String s) {
                        String result = "onSuccess,result->" + s;
                        BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(s, BaseResponseModelOld.class);
                        // Only String results are turned into messages. hardidinvalid,
                        // saveexcption and error each select a text; an empty or unknown code
                        // keeps the generic add-device failure text.
                        if (!baseResponseModel.isSuccess()) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            if (baseResponseModel.getResult() instanceof String) {
                                String errorMessage = (String) baseResponseModel.getResult();
                                String toastStr = getString(R.string.toast_add_device_fail);
                                if (TextUtils.isEmpty(errorMessage)) {
                                    toastStr = getString(R.string.toast_add_device_fail);
                                } else {
                                    if ("hardidinvalid".equals(errorMessage)) {
                                        toastStr = getString(R.string.toast_logger_add_device_hardid_invalid);
                                    } else if ("saveexcption".equals(errorMessage)) {
                                        toastStr = getString(R.string.toast_add_device_fail);
                                    } else if ("error".equals(errorMessage)) {
                                        toastStr = getString(R.string.toast_add_device_fail)
                                                + getString(R.string.toast_add_device_error);
                                    }
                                }
                                Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The sync time is stored on loggerStopData, which is later handed to
                            // the exports and the config screens.
                            String currentDate = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
                            loggerStopData.setSyncTime(currentDate);
                            // A clock write is needed when config byte 36 (work status) is below
                            // 9, the logger is configurable and not type 0x1011, and either config
                            // byte 46 is zero or the start time carries year 1999 or 2000, which
                            // parseConfigData also treats as never set. Otherwise a 0xC221 logger
                            // at status 7 or later with at least one record reads its records.
                            if (configData[36] < 9 && canConfig && !deviceType.equals("0x1011")
                                    && (configData[46] == (byte) 0x00 || loggerStopData.getStartTime().contains("1999") || loggerStopData.getStartTime().contains("2000"))) {
                                isWriteProtection();
                            } else if (deviceType.equals("0xC221") && loggerStopData.getWorkStatus() >= 7 && loggerStopData.getLoggerCount() > 0) {
                                // The dialog closed by the server callbacks is shown again for the
                                // tag read; code 2 or 0 from ReadData closes it.
                                syncDialog.setMessage(getString(R.string.pd_nfc_read_data));
                                syncDialog.show();
                                mThread = new Thread(new ReadData());
                                mThread.start();
                            } else {
                                // Nothing more to do on the tag, so the dialog opened for the read
                                // is closed here.
                                if (syncDialog != null && syncDialog.isShowing()) {
                                    syncDialog.dismiss();
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Lets other code take over intent handling: while a hook is set, processIntent passes each
     * intent to it and skips its own tag discovery.
     */
    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }
    /**
     * Runs on a worker thread for loggers whose work status is outside 1 to 9. It reads block 22,
     * chooses the first byte for block 9 from it, writes block 9, and on success asks the handler
     * to read the tag again.
     */
    public class WorkStatusThread implements Runnable {
        @Override
        public void run() {
            try {
                NfcType5Tag baseTag = (ST25TVBaseTag) mTag;
                // setNfcTime builds its bytes from the time-zone text shown in the config view, so
                // parseConfigData must have filled that view first.
                byte[] setTime = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());
                // Index 0 of the setNfcTime result holds the year, which timeWrite[3] puts in tag
                // byte 39, the year byte of the config time.
                int timeZone = (int) setTime[0];
                byte[] security = baseTag.readBlock(22);
                byte[] timeWrite = new byte[4];
                // If any of bytes 1 to 4 of the block-22 response is non-zero, the first byte
                // written is 0x07; otherwise it is 0x05.
                if (security[1] != (byte) 00 || security[2] != (byte) 00 || security[3] != (byte) 00 || security[4] != (byte) 00) {
                    timeWrite[0] = 0x07;
                } else {
                    timeWrite[0] = 0x05;
                }
                timeWrite[1] = 0x00;
                timeWrite[2] = 0x00;
                timeWrite[3] = (byte) timeZone;
                // Block 9 receives the chosen byte, two zero bytes and setTime[0].
                // SET_WORK_STATUS_OK is sent only after the write, so a failed write never
                // triggers the re-read.
                baseTag.writeBlock(9, timeWrite);
                myHandler.sendEmptyMessage(SET_WORK_STATUS_OK);
            } catch (NfcException e) {
                if (e.getMessage() != null)
                    e.getMessage();
                // On failure a toast is shown, and code 0 closes syncDialog, which the handler had
                // reopened for this write.
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(0);
            }
        }
    }


    /**
     * Uploads the export file after a fresh login, under the device id "r" plus the serial.
     * Success shows a toast and opens ExportActivity. A rejected login goes to LoginActivity and
     * finishes this screen. Server codes nodevice, norecords and error select specific toasts.
     * syncDialog stays open until one of the callbacks closes it.
     */
    private void addRecorderData() {
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        syncDialog.show();
        String username = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
            public void onSuccess(Response httpResponse, String result) {
                String sn = "result->"+result;
                BaseResponseModelOld loginResult = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                boolean success = loginResult.isSuccess();
                if (success) {
                    String loggerSerial = "r"+loggerStopData.getLoggerSerial();
                    // file was set by exportFile and written by an export thread. This method runs
                    // only from the EXPORT_PDF_OK handler, so the file is complete by the time it
                    // is sent.
                    APIActionOld.addRecordData(mContext, mOkHttpHelper, loggerSerial, file, new BaseCallback<String>() {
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
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            BaseResponseModelOld exportResult = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                            boolean success = exportResult.isSuccess();
                            if (success) {
                                Toast.makeText(mContext, R.string.toast_logger_file_sync_success, Toast.LENGTH_SHORT).show();
                                IntentUtil.startActivity(mContext, ExportActivity.class);
                            } else {
                                // Only String results are mapped to messages; an empty or
                                // unrecognised code keeps the generic failure text.
                                if (exportResult.getResult() instanceof String) {
                                    String value = (String) exportResult.getResult();
                                    String text = getString(R.string.toast_add_device_fail);
                                    if (TextUtils.isEmpty(value)) {
                                        text = getString(R.string.toast_add_device_fail);
                                    } else if ("nodevice".equals(value)) {
                                        text = getString(R.string.toast_add_device_noexist);
                                    } else if ("norecords ".equals(value)) {
                                        text = getString(R.string.toast_logger_upload_file_empty);
                                    } else if ("error".equals(value)) {
                                        text = getString(R.string.toast_logger_upload_fail);
                                    }
                                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Response httpResponse, int i, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }
                    });
                } else {
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    // As in addLogger, a rejected login clears the way back to LoginActivity and
                    // finishes this screen.
                    Intent intent = new Intent(mContext,
                            LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    NFCActivity.this.finish();

                }

            }

            @Override
            public void onError(Response httpResponse, int i, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                // A server error on login shows the generic server-error toast after the dialog
                // closes.
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Calls enableMailboxWrite(true) on a worker thread for the product group read by this screen.
     * When it returns true, a long toast is posted to the UI thread, since toasts must be shown
     * there. Failures are only printed.
     */
    private void checkMailboxActivation() {
        new Thread(new Runnable() {
            public void run() {
                ST25TVBaseTag tagST25 = (ST25TVBaseTag) mTag;
                try {
                    if (tagST25.enableMailboxWrite(true)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext,
                                        R.string.mailbox_enabled_eeprom_cannot_be_written, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (NfcException e) {
                    e.printStackTrace();
                }
            };
        }).start();
    }

    /**
     * Size of the area to read on a Type 4 tag. File tags report the size of the file mapped from
     * the area number, tags with NfcOptions report the area size, and others report their whole
     * memory. An NfcException gives 0, which ContentViewAsync then uses as its byte count.
     */
    private int getMemoryAreaSizeInBytes(TagType4 tagType, int areaNumber) {
        int memorySizeInBytes;
        try {
            if (tagType instanceof Type4FileTag) {
                int fileId = UIHelper.getType4FileIdFromArea(areaNumber);
                memorySizeInBytes = ((Type4FileTag) tagType).getFile(fileId).getSize();
            } else if (tagType instanceof NfcOptions) {
                memorySizeInBytes = ((NfcOptions) tagType).getAreaSize(areaNumber);
            } else {
                memorySizeInBytes = tagType.getMemorySize();

            }
        } catch (NfcException e) {
            memorySizeInBytes = 0;
            e.printStackTrace();
        }
        return memorySizeInBytes;
    }

    /**
     * Maps a byte address to an area id for Type 5 tags that implement NfcOptions; all other tags
     * count as a single area 1. A failed lookup leaves -1, which makes ContentViewAsync stop with
     * an invalid-value toast.
     */
    private int getAreaIdFromAddressInBytesForType5Tag(
            NfcTag feature, int address) {
        int areaNumber = 1; //-1 for errors; 1 when the tag has no areas
        if (feature instanceof NfcOptions) {
            if (feature instanceof NfcType5Tag) {
                areaNumber = -1;
                try {
                    areaNumber = ((NfcOptions) feature).getAreaIdFromAddress(address);
                } catch (NfcException ignore) {
                    //keep -1 on error
                }
            }
        }
        return areaNumber;
    }

    /**
     * Handles tag products this screen does not read. It fetches the UID on a worker thread, then
     * shows the product name with the hex UID, or an unknown-tag message when the UID could not be
     * read.
     */
    private void displayInformationUsingTagInformation(final NfcTag mTag) {
        new Thread(new Runnable() {
            public void run() {
                String tagIdStr = null;
                try {
                    if (mTag != null) {
                        tagIdStr = HexFormatter.format(mTag.getUid());
                    }
                } catch (NfcException e) {
                    e.printStackTrace();
                }
                if (tagIdStr != null) {
                    final String finalTagIdStr = tagIdStr;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                    NFCActivity.this.getApplication(),
                                    getResources()
                                            .getString(
                                                    R.string.product_not_handled_yet,
                                                    mTag.productName + "[" + finalTagIdStr + "]"),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(NFCActivity.this.getApplication(), getResources().getString(R.string.unknown_tag), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            ;
        }).start();

    }

    /**
     * Recomputes the thresholds used to colour list rows and to set each record's alert mark. The
     * switch enters at limitNum and falls through down to case 1, so with limitNum n it visits
     * T(n-1) down to T0. Upper limits lower upLimitMin to the smallest upper limit; all others
     * raise lowLimitMax to the largest lower limit. Example: T1 upper 8.0 and T0 lower 2.0 give
     * upLimitMin 8.0 and lowLimitMax 2.0.
     */
    private void getLowAndLimit() {
        // Reset first, so limits from a previous tag do not survive. With no limits, the 400/-400
        // defaults flag nothing.
        upLimitMin = 400;
        lowLimitMax = -400;
        if (nfcAlarmLimit.getLimitNum() > 0) {
            double alarmLimit;
            switch (nfcAlarmLimit.getLimitNum()) {
                case 6:
                    alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(), loggerStopData.getUnit());

                    // The direction is chosen by comparing display strings. It relies on
                    // getStrAlarmName returning exactly the nfc_limit_up text for an upper limit;
                    // any other text counts as a lower limit.
                    if (nfcAlarmLimit.getT5TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (alarmLimit < upLimitMin) {
                            upLimitMin = alarmLimit;
                        }
                    } else {
                        if (alarmLimit > lowLimitMax) {
                            lowLimitMax = alarmLimit;
                        }
                    }
                // No break: each case runs on into the next lower slot down to T0.
                case 5:
                    alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT4TempLimit(), loggerStopData.getUnit());

                    if (nfcAlarmLimit.getT4TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (alarmLimit < upLimitMin) {
                            upLimitMin = alarmLimit;
                        }
                    } else {
                        if (alarmLimit > lowLimitMax) {
                            lowLimitMax = alarmLimit;
                        }
                    }
                case 4:
                    alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT3TempLimit(), loggerStopData.getUnit());

                    if (nfcAlarmLimit.getT3TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (alarmLimit < upLimitMin) {
                            upLimitMin = alarmLimit;
                        }
                    } else {
                        if (alarmLimit > lowLimitMax) {
                            lowLimitMax = alarmLimit;
                        }
                    }

                case 3:
                    alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT2TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT2TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (alarmLimit < upLimitMin) {
                            upLimitMin = alarmLimit;
                        }
                    } else {
                        if (alarmLimit > lowLimitMax) {
                            lowLimitMax = alarmLimit;
                        }
                    }
                case 2:
                    alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT1TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT1TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (alarmLimit < upLimitMin) {
                            upLimitMin = alarmLimit;
                        }
                    } else {
                        if (alarmLimit > lowLimitMax) {
                            lowLimitMax = alarmLimit;
                        }

                    }
                case 1:
                    alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT0TempLimit(), loggerStopData.getUnit());
                    if (nfcAlarmLimit.getT0TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (alarmLimit < upLimitMin) {
                            upLimitMin = alarmLimit;
                        }
                    } else {
                        if (alarmLimit > lowLimitMax) {
                            lowLimitMax = alarmLimit;
                        }
                    }
                // A limitNum above 6 matches no case and changes nothing; the outer check already
                // skips 0.
                default:
                    break;
            }
        }
    }

    /**
     * Builds the single chart series from dataList, using the record index as x. Storage type 0
     * (min/max/avg records) plots the average; other types plot the single temperature. Values at
     * or below -100 become NaN, so the line breaks at invalid readings. An empty list gives a
     * LineData with no sets.
     */
    private LineData generateAllDataLine() {
        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        if (dataList != null && dataList.size() > 0) {

            if (loggerStopData.getStorageType() == 0) {

                ArrayList<Entry> e1 = new ArrayList<Entry>();
                for (int i = 0; i < dataList.size(); i++) {
                    float value = (float) dataList.get(i).getAvgTemperature();

                    //判断温度值是不是-100的标识位
                    if (value <= -100) {
                        e1.add(new Entry(i, Float.NaN));
                    } else {
                        e1.add(new Entry(i, value));
                    }
                }

                // The label is the data-type text from config byte 47 plus the unit.
                String label = loggerStopData.getDataType() + " " + loggerStopData.getUnit();
                LineDataSet ds1 = new LineDataSet(e1, label);
                ds1.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(ds1, getResources().getColor(R.color.linechart_legend1));
                sets.add(ds1);
            } else {

                ArrayList<Entry> e1 = new ArrayList<Entry>();
                for (int i = 0; i < dataList.size(); i++) {
                    float value = (float) dataList.get(i).getTemperature();

                    //判断温度值是不是-100的标识位
                    if (value <= -100) {
                        e1.add(new Entry(i, Float.NaN));
                    } else {
                        e1.add(new Entry(i, value));
                    }
                }

                // Single-value records are labelled with the temperature text plus the unit.
                String label = getString(R.string.prob_para_tem)+" " + loggerStopData.getUnit();
                LineDataSet ds1 = new LineDataSet(e1, label);
                ds1.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(ds1, getResources().getColor(R.color.linechart_legend1));
                sets.add(ds1);
            }
        }

        LineData cd = new LineData(sets);

        return cd;
    }

    /**
     * Asks for a format and starts the matching export thread. The file goes into Export under the
     * app's external files directory, named by the serial, an underscore and the current time as
     * yyyy-MM-dd-HH-mm-ss. Position 0 of select_export_type writes .xls and position 1 writes
     * .pdf. Nothing happens when external storage is unavailable.
     */
    private void exportFile() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.dialog_export_type)
                .titleGravity(GravityEnum.CENTER)
                .items(R.array.select_export_type)
                .itemsGravity(GravityEnum.CENTER)
                .itemsColorRes(R.color.colorPrimary)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        File downloadPath = getApplicationContext().getExternalFilesDir(null);
                        if (downloadPath != null) {
                            mPath = downloadPath.getPath() + "/Export";
                            String path = "generate file dir :" + mPath;
                            File floder = new File(mPath);
                            if (!floder.exists()) {
                                // mkdirs creates any missing parent folders, so the first export
                                // on a device also creates the Export folder.
                                floder.mkdirs();
                            }

                            // formatDate receives whole seconds here, which shows it takes
                            // seconds. showData adds intervals to times passed to the same method.
                            String currentTime = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");

                            fileName = loggerStopData.getLoggerSerial() + "_" + currentTime;

                            switch (position) {
                                case 0:
                                    waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                    waitDialog.show();
                                    // The file field is set before the thread starts, because both
                                    // the thread and the later upload read it.
                                    file = new File(floder, fileName + ".xls");
                                    new ExportExcelThread().start();
                                    break;
                                case 1:
                                    waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                    waitDialog.show();
                                    file = new File(floder, fileName + ".pdf");
                                    new ExportPDFThread().start();
                                    break;
                            }
                        }

                    }
                })
                .show();

    }

    /**
     * Lets other screens reach the tag last discovered here. It returns null until a discovery
     * succeeds.
     */
    public static NfcTag getTag() {
        return mTag;
    }

    /**
     * Only schedules message 104 one second later. The delay runs on myHandler's looper, giving
     * the chart time to render before its bitmap is taken.
     */
    public class SaveGraphImageThread extends Thread {
        @Override
        public void run() {
            myHandler.sendEmptyMessageDelayed(104, 1000);
        }
    }

    /**
     * 初始化曲线图及报警线
     */
    private void initChartView() {
        // Limit lines pile up on the axis, so lines from an earlier draw are removed before new
        // ones are added.
        chart.getAxisLeft().removeAllLimitLines();
        ChartUtil.setUpChartView(mContext, chart, loggerStopData.getUnit(), dataList, loggerStopData
                .getDataType(), loggerStopData.getStorageType());

        // generateAllDataLine reads dataList, so showData fills the list before calling this
        // method.
        LineData lineData = generateAllDataLine();
        // The start values are swapped on purpose (max at -400, min at 400), so the first limit
        // visited replaces both.
        float newMaxLimit = -400;
        float newMinLimit = 400;
        if (nfcAlarmLimit.getLimitNum() > 0) {
            switch (nfcAlarmLimit.getLimitNum()) {
                // Same fall-through as getLowAndLimit: limitNum n visits T(n-1) down to T0. It
                // draws a red upper or blue lower dashed line for each slot and widens newMaxLimit
                // and newMinLimit to cover every limit.
                case 6:
                    float tempLimit5 = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(),
                            loggerStopData.getUnit());
                    newMaxLimit = newMaxLimit < tempLimit5 ? tempLimit5 : newMaxLimit;
                    newMinLimit = newMinLimit > tempLimit5 ? tempLimit5 : newMinLimit;
                    if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(tempLimit5, "", chart);
                    } else {
                        setLowLimit(tempLimit5, "", chart);
                    }
                case 5:
                    float tempLimit4 = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT4TempLimit(),
                            loggerStopData.getUnit());
                    newMaxLimit = newMaxLimit < tempLimit4 ? tempLimit4 : newMaxLimit;
                    newMinLimit = newMinLimit > tempLimit4 ? tempLimit4 : newMinLimit;
                    if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(tempLimit4, "", chart);
                    } else {
                        setLowLimit(tempLimit4, "", chart);
                    }
                case 4:
                    float tempLimit3 = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT3TempLimit(),
                            loggerStopData.getUnit());
                    newMaxLimit = newMaxLimit < tempLimit3 ? tempLimit3 : newMaxLimit;
                    newMinLimit = newMinLimit > tempLimit3 ? tempLimit3 : newMinLimit;
                    if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(tempLimit3, "", chart);
                    } else {
                        setLowLimit(tempLimit3, "", chart);
                    }
                case 3:
                    float tempLimit2 = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT2TempLimit(),
                            loggerStopData.getUnit());
                    newMaxLimit = newMaxLimit < tempLimit2 ? tempLimit2 : newMaxLimit;
                    newMinLimit = newMinLimit > tempLimit2 ? tempLimit2 : newMinLimit;
                    if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(tempLimit2, "", chart);
                    } else {
                        setLowLimit(tempLimit2, "", chart);
                    }
                case 2:
                    float tempLimit1 = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT1TempLimit(),
                            loggerStopData.getUnit());
                    newMaxLimit = newMaxLimit < tempLimit1 ? tempLimit1 : newMaxLimit;
                    newMinLimit = newMinLimit > tempLimit1 ? tempLimit1 : newMinLimit;
                    if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(tempLimit1, "", chart);
                    } else {
                        setLowLimit(tempLimit1, "", chart);
                    }
                case 1:
                    float tempLimit0 = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT0TempLimit(),
                            loggerStopData.getUnit());
                    newMaxLimit = newMaxLimit < tempLimit0 ? tempLimit0 : newMaxLimit;
                    newMinLimit = newMinLimit > tempLimit0 ? tempLimit0 : newMinLimit;
                    if (nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(tempLimit0, "", chart);
                    } else {
                        setLowLimit(tempLimit0, "", chart);
                    }
                    break;
            }
            // The axis spans both the data and every limit, with 10 units of margin. Example:
            // limits 2 and 8 with data from 3 to 12 give a maximum of 12 + 10 = 22 and a minimum
            // of 2 - 10 = -8.
            YAxis yAxis = chart.getAxisLeft();
            float lineMax = lineData.getYMax();
            yAxis.setAxisMaximum(newMaxLimit < lineMax ? lineMax + 10 : newMaxLimit + 10);
            float lineMin = lineData.getYMin();
            yAxis.setAxisMinimum(lineMin < newMinLimit ? lineMin - 10 : newMinLimit - 10);
        } else {
            // Without limits, the axis is the data range with 10 units of margin on each side.
            YAxis yAxis = chart.getAxisLeft();
            yAxis.setAxisMaximum(lineData.getYMax() + 10);
            yAxis.setAxisMinimum(lineData.getYMin() - 10);
        }
        ChartUtil.setUpChartData(chart, lineData);

        // This dialog stays up until message 104 arrives a second later, since the handler
        // dismisses it on every message.
        waitDialog.setMessage(getString(R.string.pd_logger_parse_data));
        waitDialog.show();
        // 1秒后通知保存曲线图片
        new SaveGraphImageThread().start();
    }

    /**
     * 初始化List Adapter
     */
    private void initList() {
        // Binds one row of the data tab. Min/max/avg records show three values; single-value
        // records hide the min and avg columns. Each value shows as NC in grey when invalid, red
        // above upLimitMin, blue below lowLimitMax, and otherwise white or black depending on
        // darkMode.
        commonAdapter = new CommonAdapter<NfcDataDetail>(mContext, R.layout.item_nfc_data, dataList) {
            @Override
            public void convert(ViewHolder holder, NfcDataDetail dataDetail) {
                holder.setText(R.id.tv_log_time, dataDetail.getLogTime());
                if (loggerStopData.getStorageType() == 0) {
                    double max = dataDetail.getMaxTemperature();
                    double min = dataDetail.getMinTemperature();
                    double avg = dataDetail.getAvgTemperature();
                    // ncLimit comes from the unit byte. For example, with unit byte 0 a max of
                    // -35.0 shows NC and -34.9 shows a value.
                    if (max <= ncLimit) {//无效温度
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_max, max + loggerStopData.getUnit());
                        if (max > upLimitMin) {//超过上限温度
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (max < lowLimitMax) {//超过下限温度
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else if (darkMode) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.white));
                        } else {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.black));
                        }
                    }

                    if (min <= ncLimit) {//无效温度
                        holder.setText(R.id.tv_log_min, "NC");
                        holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_min, min + loggerStopData.getUnit());
                        if (min > upLimitMin) {//超过上限温度
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.red));
                        } else if (min < lowLimitMax) {//超过下限温度
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.mediumblue));
                        } else if (darkMode) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.white));
                        } else {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.black));
                        }
                    }
                    if (avg <= ncLimit) {//无效温度
                        holder.setText(R.id.tv_log_avg, "NC");
                        holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_avg, avg + loggerStopData.getUnit());
                        if (avg > upLimitMin) {//超过上限温度
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.red));
                        } else if (avg < lowLimitMax) {//超过下限温度
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.mediumblue));
                        } else if (darkMode) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.white));
                        } else {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.black));
                        }
                    }
                    holder.setVisibility(R.id.tv_log_min, View.VISIBLE);
                    holder.setVisibility(R.id.tv_log_avg, View.VISIBLE);
                } else {//单点温度
                    // Single-value records use a fixed -100 cut-off instead of ncLimit, the same
                    // rule the chart uses for NaN gaps.
                    double temperature = dataDetail.getTemperature();
                    holder.setVisibility(R.id.tv_log_min, View.GONE);
                    holder.setVisibility(R.id.tv_log_avg, View.GONE);
                    if (temperature <= -100) {//无效温度
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_max, temperature + loggerStopData.getUnit());
                        if (temperature > upLimitMin) {//超过上限温度
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (temperature < lowLimitMax) {//超过下限温度
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else if (darkMode) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.white));
                        } else {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.black));
                        }
                    }
                }
            }
        };
        lv_logger_data.setAdapter(commonAdapter);
    }

    /**
     * Fills the drawer header and switches between app sections. Each choice stores appType in the
     * userInfo preferences and closes the drawer. The iot, logger and ble_controller choices start
     * their activity and finish this one; the nfc choice only closes the drawer, because this
     * screen is that section.
     */
    private void initNavigationViewHeader() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        View headerView = navigationView.inflateHeaderView(R.layout.drawer_header);
        ImageView ivDrawerHeader = (ImageView) headerView.findViewById(R.id.iv_drawer_header);
        ivDrawerHeader.setImageResource(R.drawable.ic_splash_center);

        Menu menu = navigationView.getMenu();
        MenuItem mi_logger_nfc = menu.findItem(R.id.navigation_item_nfc);
        mi_logger_nfc.setChecked(true);
        MenuItem mi_ble_controller = menu.findItem(R.id.navigation_item_ble_controller);
        mi_ble_controller.setVisible(true);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The other section items are unchecked before the selected one is made checkable.
                Menu menu = navigationView.getMenu();
                MenuItem mi_iot = menu.findItem(R.id.navigation_item_iot);
                mi_iot.setChecked(false);
                MenuItem mi_logger = menu.findItem(R.id.navigation_item_logger);
                mi_logger.setChecked(false);
                MenuItem mi_ble_controller = menu.findItem(R.id.navigation_item_ble_controller);
                mi_ble_controller.setChecked(false);
                menuItem.setCheckable(true);
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                switch (menuItem.getItemId()) {
                    case R.id.navigation_item_iot:
                        edit.putString("appType", "iot");
                        edit.commit();
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent1 = new Intent(mContext, MainActivity.class);
                        intent1.putExtra("indexCnt", 0);
                        startActivity(intent1);
                        finish();
                        break;
                    case R.id.navigation_item_logger:
                        edit.putString("appType", "logger");
                        edit.commit();
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        IntentUtil.startActivityAndFinish(mContext, LoggerMainActivity.class);
                        break;
                    case R.id.navigation_item_nfc:
                        edit.putString("appType", "nfc");
                        edit.commit();
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    case R.id.navigation_item_ble_controller:
                        edit.putString("appType", "ble_controller");
                        edit.commit();
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent = new Intent(mContext, BleControllerScanActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Binds every view and installs the click handlers: nav buttons, alarm popup, cloud screen,
     * logout, tab switching, export and print. It is called once from onCreate, before initList.
     */
    private void initView() {
        // 导航栏
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nfc_title));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a device is shown, the left button acts as back to the scan screen, the
                // same as onBackPressed; otherwise it opens the drawer.
                if (ll_device.getVisibility() == View.VISIBLE) {
                    ll_device.setVisibility(View.GONE);
                    rl_scan.setVisibility(View.VISIBLE);
                    mNav.setBtnLeft(R.mipmap.ic_menu);
                    mNav.setBtnRight(-1);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        // -1 hides the right button until parseData decides whether export or config applies.
        mNav.setBtnRight(-1);

        ll_device = (LinearLayout) findViewById(R.id.ll_device);
        ll_device.setVisibility(View.GONE);
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        rl_scan.setVisibility(View.VISIBLE);

        ll_alarm = (LinearLayout) findViewById(R.id.ll_alarm);
        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View alarmDialog;
                // Configurable loggers other than 0x1011 show the six-slot T0 to T5 popup. All
                // others show the single H1/L1 popup with its other rows hidden. The popup reads
                // the fields that parseStatisticsData stored.
                if (canConfig && !deviceType.equals("0x1011")) {
                    alarmDialog = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_nfc, null);
                    LinearLayout ll_alarm_detail_t5 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_t5);
                    // A slot is listed only when its status byte from the statistics block is
                    // non-zero.
                    if (nfcAlarmLimit.getT5Status() != 0) {
                        ll_alarm_detail_t5.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t5_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t5_title);
                        TextView tv_alarm_t5_start = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t5_start);
                        tv_alarm_t5_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT5StartTime());
                        TextView tv_alarm_t5_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t5_count);
                        tv_alarm_t5_count.setText(nfcAlarmLimit.getT5StatusCount() + "");
                        TextView tv_alarm_t5_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t5_duration);
                        tv_alarm_t5_duration.setText(nfcAlarmLimit.getT5StatusDuration());
                        if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t5_title.setText(getString(R.string.logger_status_temp_hotter) + " T5(" + nfcAlarmLimit.getT5TempLimit() + ")");
                        } else {
                            tv_alarm_t5_title.setText(getString(R.string.logger_status_temp_colder) + " T5(" + nfcAlarmLimit.getT5TempLimit() + ")");
                        }
                        LinearLayout ll_t5_first = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_t5_first);
                        // First-excursion duration and temperature are shown only at protocol 33
                        // (0x21) and above, the same condition under which parseStatisticsData
                        // reads them.
                        if (protocolVersionInt >= 33) {
                            ll_t5_first.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t5_first_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t5_first_duration);
                            tv_alarm_t5_first_duration.setText(nfcAlarmLimit.getT5StatusFirstDuration());
                            TextView tv_alarm_t5_first_temp = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t5_first_temp);
                            tv_alarm_t5_first_temp.setText(nfcAlarmLimit.getT5StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_t5_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t5.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_t4 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_t4);
                    if (nfcAlarmLimit.getT4Status() != 0) {
                        ll_alarm_detail_t4.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t4_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t4_title);
                        TextView tv_alarm_t4_start = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t4_start);
                        tv_alarm_t4_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT4StartTime());
                        TextView tv_alarm_t4_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t4_count);
                        tv_alarm_t4_count.setText(nfcAlarmLimit.getT4StatusCount() + "");
                        TextView tv_alarm_t4_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t4_duration);
                        tv_alarm_t4_duration.setText(nfcAlarmLimit.getT4StatusDuration());
                        if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t4_title.setText(getString(R.string.logger_status_temp_hotter) + " T4(" + nfcAlarmLimit.getT4TempLimit() + ")");
                        } else {
                            tv_alarm_t4_title.setText(getString(R.string.logger_status_temp_colder) + " T4(" + nfcAlarmLimit.getT4TempLimit() + ")");
                        }
                        LinearLayout ll_t4_first = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_t4_first);
                        if (protocolVersionInt >= 33) {
                            ll_t4_first.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t4_first_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t4_first_duration);
                            tv_alarm_t4_first_duration.setText(nfcAlarmLimit.getT4StatusFirstDuration());
                            TextView tv_alarm_t4_first_temp = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t4_first_temp);
                            tv_alarm_t4_first_temp.setText(nfcAlarmLimit.getT4StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_t4_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t4.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_t3 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_t3);
                    if (nfcAlarmLimit.getT3Status() != 0) {
                        ll_alarm_detail_t3.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t3_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t3_title);
                        TextView tv_alarm_t3_start = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t3_start);
                        tv_alarm_t3_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT3StartTime());
                        TextView tv_alarm_t3_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t3_count);
                        tv_alarm_t3_count.setText(nfcAlarmLimit.getT3StatusCount() + "");
                        TextView tv_alarm_t3_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t3_duration);
                        tv_alarm_t3_duration.setText(nfcAlarmLimit.getT3StatusDuration());
                        if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t3_title.setText(getString(R.string.logger_status_temp_hotter) + " T3(" + nfcAlarmLimit.getT3TempLimit() + ")");
                        } else {
                            tv_alarm_t3_title.setText(getString(R.string.logger_status_temp_colder) + " T3(" + nfcAlarmLimit.getT3TempLimit() + ")");
                        }
                        LinearLayout ll_t3_first = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_t3_first);
                        if (protocolVersionInt >= 33) {
                            ll_t3_first.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t3_first_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t3_first_duration);
                            tv_alarm_t3_first_duration.setText(nfcAlarmLimit.getT3StatusFirstDuration());
                            TextView tv_alarm_t3_first_temp = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t3_first_temp);
                            tv_alarm_t3_first_temp.setText(nfcAlarmLimit.getT3StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_t3_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t3.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_t2 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_t2);
                    if (nfcAlarmLimit.getT2Status() != 0) {
                        ll_alarm_detail_t2.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t2_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t2_title);
                        TextView tv_alarm_t2_start = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t2_start);
                        tv_alarm_t2_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT2StartTime());
                        TextView tv_alarm_t2_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t2_count);
                        tv_alarm_t2_count.setText(nfcAlarmLimit.getT2StatusCount() + "");
                        TextView tv_alarm_t2_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t2_duration);
                        tv_alarm_t2_duration.setText(nfcAlarmLimit.getT2StatusDuration());
                        if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t2_title.setText(getString(R.string.logger_status_temp_hotter) + " T2(" + nfcAlarmLimit.getT2TempLimit() + ")");
                        } else {
                            tv_alarm_t2_title.setText(getString(R.string.logger_status_temp_colder) + " T2(" + nfcAlarmLimit.getT2TempLimit() + ")");
                        }
                        LinearLayout ll_t2_first = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_t2_first);
                        if (protocolVersionInt >= 33) {
                            ll_t2_first.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t2_first_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t2_first_duration);
                            tv_alarm_t2_first_duration.setText(nfcAlarmLimit.getT2StatusFirstDuration());
                            TextView tv_alarm_t2_first_temp = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t2_first_temp);
                            tv_alarm_t2_first_temp.setText(nfcAlarmLimit.getT2StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_t2_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t2.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_t1 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_t1);
                    if (nfcAlarmLimit.getT1Status() != 0) {
                        ll_alarm_detail_t1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t1_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t1_title);
                        TextView tv_alarm_t1_start = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t1_start);
                        tv_alarm_t1_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT1StartTime());
                        TextView tv_alarm_t1_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t1_count);
                        tv_alarm_t1_count.setText(nfcAlarmLimit.getT1StatusCount() + "");
                        TextView tv_alarm_t1_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t1_duration);
                        tv_alarm_t1_duration.setText(nfcAlarmLimit.getT1StatusDuration());
                        if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t1_title.setText(getString(R.string.logger_status_temp_hotter) + " T1(" + nfcAlarmLimit.getT1TempLimit() + ")");
                        } else {
                            tv_alarm_t1_title.setText(getString(R.string.logger_status_temp_colder) + " T1(" + nfcAlarmLimit.getT1TempLimit() + ")");
                        }
                        LinearLayout ll_t1_first = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_t1_first);
                        if (protocolVersionInt >= 33) {
                            ll_t1_first.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t1_first_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t1_first_duration);
                            tv_alarm_t1_first_duration.setText(nfcAlarmLimit.getT1StatusFirstDuration());
                            TextView tv_alarm_t1_first_temp = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t1_first_temp);
                            tv_alarm_t1_first_temp.setText(nfcAlarmLimit.getT1StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_t1_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t1.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_t0 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_t0);
                    if (nfcAlarmLimit.getT0Status() != 0) {
                        ll_alarm_detail_t0.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t0_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t0_title);
                        TextView tv_alarm_t0_start = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t0_start);
                        tv_alarm_t0_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT0StartTime());
                        TextView tv_alarm_t0_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t0_count);
                        tv_alarm_t0_count.setText(nfcAlarmLimit.getT0StatusCount() + "");
                        TextView tv_alarm_t0_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t0_duration);
                        tv_alarm_t0_duration.setText(nfcAlarmLimit.getT0StatusDuration());
                        if (nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t0_title.setText(getString(R.string.logger_status_temp_hotter) + " T0(" + nfcAlarmLimit.getT0TempLimit() + ")");
                        } else {
                            tv_alarm_t0_title.setText(getString(R.string.logger_status_temp_colder) + " T0(" + nfcAlarmLimit.getT0TempLimit() + ")");
                        }
                        LinearLayout ll_t0_first = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_t0_first);
                        if (protocolVersionInt >= 33) {
                            ll_t0_first.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t0_first_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t0_first_duration);
                            tv_alarm_t0_first_duration.setText(nfcAlarmLimit.getT0StatusFirstDuration());
                            TextView tv_alarm_t0_first_temp = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t0_first_temp);
                            tv_alarm_t0_first_temp.setText(nfcAlarmLimit.getT0StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_t0_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t0.setVisibility(View.GONE);
                    }
                } else {
                    alarmDialog = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);
                    LinearLayout ll_alarm_detail_h3 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_h3);
                    ll_alarm_detail_h3.setVisibility(View.GONE);
                    LinearLayout ll_alarm_detail_h2 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_h2);
                    ll_alarm_detail_h2.setVisibility(View.GONE);
                    LinearLayout ll_alarm_detail_h1 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_h1);
                    // Single-limit loggers mark an alarm with a status value of exactly 1.
                    if (loggerStopData.getTh1Status() == 1) {
                        ll_alarm_detail_h1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_h1_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_h1_title);
                        tv_alarm_h1_title.setText(getString(R.string.logger_status_temp_hotter) + " H1(" + loggerStopData.getHigh1TempLimit() + ")");
                        TextView tv_alarm_h1_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_h1_count);
                        tv_alarm_h1_count.setText(loggerStopData.getTh1StatusCount() + "");
                        TextView tv_alarm_h1_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_h1_duration);
                        tv_alarm_h1_duration.setText(loggerStopData.getTh1StatusDuration());
                        TextView tv_alarm_h1_duration_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_h1_duration_title);
                        // Alarm duration is shown only for 0x1011 loggers; other types hide both
                        // the title and the value.
                        if (!deviceType.equals("0x1011")) {
                            tv_alarm_h1_duration_title.setVisibility(View.GONE);
                            tv_alarm_h1_duration.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_h1.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_l1 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_l1);
                    if (loggerStopData.getTl1Status() == 1) {
                        ll_alarm_detail_l1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_l1_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_l1_title);
                        tv_alarm_l1_title.setText(getString(R.string.logger_status_temp_colder) + " L1(" + loggerStopData.getLow1TempLimit() + ")");
                        TextView tv_alarm_l1_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_l1_count);
                        tv_alarm_l1_count.setText(loggerStopData.getTl1StatusCount() + "");
                        TextView tv_alarm_l1_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_l1_duration);
                        tv_alarm_l1_duration.setText(loggerStopData.getTl1StatusDuration());
                        TextView tv_alarm_l1_duration_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_l1_duration_title);
                        if (!deviceType.equals("0x1011")) {
                            tv_alarm_l1_duration_title.setVisibility(View.GONE);
                            tv_alarm_l1_duration.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_l1.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_l2 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_l2);
                    ll_alarm_detail_l2.setVisibility(View.GONE);
                    LinearLayout ll_alarm_detail_hum_h1 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_hum_h1);
                    ll_alarm_detail_hum_h1.setVisibility(View.GONE);
                    LinearLayout ll_alarm_detail_hum_l1 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_hum_l1);
                    ll_alarm_detail_hum_l1.setVisibility(View.GONE);
                }

                ImageView iv_close = (ImageView) alarmDialog.findViewById(R.id.iv_close);
                // The close icon dismisses the dialog, and setCancelable(true) also lets back or
                // an outside tap close it.
                final AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setView(alarmDialog)
                        .show();
                dialog.setCancelable(true);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        iv_alarm = (ImageView) findViewById(R.id.iv_alarm);

        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_status = (TextView) findViewById(R.id.tv_device_status);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_logging_count = (TextView) findViewById(R.id.tv_logging_count);
        tv_config_time = (TextView) findViewById(R.id.tv_config_time);

        ll_run = (LinearLayout) findViewById(R.id.ll_run);
        tv_run_duration = (TextView) findViewById(R.id.tv_run_duration);
        tv_sampling_count = (TextView) findViewById(R.id.tv_sampling_count);
        tv_max_temp = (TextView) findViewById(R.id.tv_max_temp);
        tv_min_temp = (TextView) findViewById(R.id.tv_min_temp);

        tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
        ll_logger_sampling_interval = (LinearLayout) findViewById(R.id.ll_logger_sampling_interval);
        tv_logger_config_sampling_interval = (TextView) findViewById(R.id.tv_logger_config_sampling_interval);
        ll_logger_config_interval = (LinearLayout) findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_timezone = (LinearLayout) findViewById(R.id.ll_logger_config_timezone);
        tv_logger_config_timezone = (TextView) findViewById(R.id.tv_logger_config_timezone);

        ll_logger_led_flashing = (LinearLayout) findViewById(R.id.ll_logger_led_flashing);
        tv_logger_led_flashing = (TextView) findViewById(R.id.tv_logger_led_flashing);

        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
        tv_logger_version = (TextView) findViewById(R.id.tv_logger_version);
        ll_logger_config_dataType = (LinearLayout) findViewById(R.id.ll_logger_config_dataType);
        tv_logger_config_dataType = (TextView) findViewById(R.id.tv_logger_config_dataType);
        ll_logger_config_storageType = (LinearLayout) findViewById(R.id.ll_logger_config_storageType);
        tv_logger_config_storageType = (TextView) findViewById(R.id.tv_logger_config_storageType);
        ll_logger_config_alarmType = (LinearLayout) findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarm_single = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_single);
        tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
        tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
        tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);
        tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
        tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
        tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);
        ll_logger_config_alarm_mul = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_mul);
        ll_logger_config_temp_t0 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t0);
        tv_temp_limit_type_t0 = (TextView) findViewById(R.id.tv_temp_limit_type_t0);
        tv_temp_t0 = (TextView) findViewById(R.id.tv_temp_t0);
        tv_temp_delay_t0 = (TextView) findViewById(R.id.tv_temp_delay_t0);
        tv_temp_type_t0 = (TextView) findViewById(R.id.tv_temp_type_t0);
        ll_logger_config_temp_t1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t1);
        tv_temp_limit_type_t1 = (TextView) findViewById(R.id.tv_temp_limit_type_t1);
        tv_temp_t1 = (TextView) findViewById(R.id.tv_temp_t1);
        tv_temp_delay_t1 = (TextView) findViewById(R.id.tv_temp_delay_t1);
        tv_temp_type_t1 = (TextView) findViewById(R.id.tv_temp_type_t1);
        ll_logger_config_temp_t2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t2);
        tv_temp_limit_type_t2 = (TextView) findViewById(R.id.tv_temp_limit_type_t2);
        tv_temp_t2 = (TextView) findViewById(R.id.tv_temp_t2);
        tv_temp_delay_t2 = (TextView) findViewById(R.id.tv_temp_delay_t2);
        tv_temp_type_t2 = (TextView) findViewById(R.id.tv_temp_type_t2);
        ll_logger_config_temp_t3 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t3);
        tv_temp_limit_type_t3 = (TextView) findViewById(R.id.tv_temp_limit_type_t3);
        tv_temp_t3 = (TextView) findViewById(R.id.tv_temp_t3);
        tv_temp_delay_t3 = (TextView) findViewById(R.id.tv_temp_delay_t3);
        tv_temp_type_t3 = (TextView) findViewById(R.id.tv_temp_type_t3);
        ll_logger_config_temp_t4 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t4);
        tv_temp_limit_type_t4 = (TextView) findViewById(R.id.tv_temp_limit_type_t4);
        tv_temp_t4 = (TextView) findViewById(R.id.tv_temp_t4);
        tv_temp_delay_t4 = (TextView) findViewById(R.id.tv_temp_delay_t4);
        tv_temp_type_t4 = (TextView) findViewById(R.id.tv_temp_type_t4);
        ll_logger_config_temp_t5 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t5);
        tv_temp_limit_type_t5 = (TextView) findViewById(R.id.tv_temp_limit_type_t5);
        tv_temp_t5 = (TextView) findViewById(R.id.tv_temp_t5);
        tv_temp_delay_t5 = (TextView) findViewById(R.id.tv_temp_delay_t5);
        tv_temp_type_t5 = (TextView) findViewById(R.id.tv_temp_type_t5);

        iv_cloud = (ImageView) findViewById(R.id.iv_cloud);
        iv_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mContext, CloudActivity.class);
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initNavigationViewHeader();
        ll_unlogin = (LinearLayout) findViewById(R.id.ll_unlogin);
        ll_unlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks for confirmation, then sends the session id and the username, plus
                // channelId unless recvMsg is "false". Only a successful response clears
                // APP_DATA_KEY and opens LoginActivity; failures and errors leave the user logged
                // in with no message.
                new AlertDialog.Builder(mContext)
                        .setTitle(getResources().getString(R.string.quit))
                        .setMessage(getResources().getString(R.string.logout))
                        .setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // 移除sp中的登录标识
                                final SharedPreferences sp = mContext.getSharedPreferences("APP_DATA_KEY",
                                        Context.MODE_PRIVATE);
                                paramsMap.clear();
                                String sessionId = sp.getString("JSESSIONID", "");
                                String username = sp.getString("username", "");
                                String channelId = sp.getString("channelId", "");
                                paramsMap.put("username",username);
                                paramsMap.put("JSESSIONID",sessionId);
                                String recvStatus = sp.getString("recvMsg", "");
                                if (!("false".equals(recvStatus))) {
                                    paramsMap.put("channelId", channelId);
                                }
                                APIActionOld.userActionLogOut(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                                    @Override
                                    public void onRequestBefore() {
                                    }

                                    @Override
                                    public void onFailure(Request request, Exception e) {

                                    }

                                    @Override
                                    public void onSuccess(Response response, String result) {
                                        String sb = "result->" +
                                                result;
                                        // 设置退出登录时的APP页面标记
                                        ApplicationEx.getInstance().setCurrentIndex(0);
                                        sp.edit().clear()
                                                .commit();
                                        // 跳转到LoginActivity
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onError(Response response, int code, Exception e) {
                                    }
                                });
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .show();
            }
        });

        ll_graph = (LinearLayout) findViewById(R.id.ll_graph);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        ll_config = (LinearLayout) findViewById(R.id.ll_config);
        tab_bar_view = (LoggerDetailBarViewNew) findViewById(R.id.tab_bar_view);
        // Index 0 shows the graph, 1 the data list and 2 the config panel; exactly one of the
        // three is visible at a time.
        tab_bar_view.setOnCheckedChangeListener(new LoggerDetailBarViewNew.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int index) {
                if (index == 0) {
                    ll_graph.setVisibility(View.VISIBLE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.GONE);
                } else if (index == 1) {
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.VISIBLE);
                    ll_config.setVisibility(View.GONE);
                } else if (index == 2) {
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        });
        chart = (LineChart) findViewById(R.id.chart);
        tv_log_max = (TextView) findViewById(R.id.tv_log_max);
        tv_log_min = (TextView) findViewById(R.id.tv_log_min);
        tv_log_avg = (TextView) findViewById(R.id.tv_log_avg);
        lv_logger_data = (ListView) findViewById(R.id.lv_logger_data);

        ll_data_action = (LinearLayout) findViewById(R.id.ll_data_action);
        btn_export = (Button) findViewById(R.id.btn_export);
        btn_print = (Button) findViewById(R.id.btn_print);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportFile();
            }
        });
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The print screen receives the thresholds as last computed by getLowAndLimit,
                // which runs only in showData. Before any record read they hold 400/-400 or the
                // values from the previous read.
                Map params = new HashMap();
                params.put("loggerStopData", loggerStopData);
                params.put("limitCount", nfcAlarmLimit.getLimitNum());
                params.put("upLimitMin", upLimitMin);
                params.put("lowLimitMax", lowLimitMax);
                IntentUtil.startActivity(mContext, BlePrintNfcActivity1.class, params);
            }
        });
    }

    /**
     * 判断扇区范围是否在一个扇区
     * @param tagRegion NfcTag
     * @param offset int
     * @param size int
     * @return boolean
     */
    private boolean isTargetedBytesInOneArea(NfcTag tagRegion, int offset, int size) {
        // Tells whether bytes offset to offset+size-1 fall in one block of the tag. Tags lacking
        // either interface count as one area. Example: offset 0 and size 352 compare the blocks of
        // bytes 0 and 351. A lookup failure counts as spanning areas.
        if (!(tagRegion instanceof NfcOptions) || !(tagRegion instanceof NfcMemoryTag)) {
            return true; // 不支持NfcOptions或者NfcMemoryTag接口的时候，永远是一个扇区
        }
        int beginSector, endSector;
        NfcOptions nfcOptions = (NfcOptions) tagRegion;
        try {
            beginSector = nfcOptions.getBlockIndex(offset);
            endSector = nfcOptions.getBlockIndex(offset + size - 1);
            return beginSector == endSector;
        } catch (NfcException e) {
            return false;
        }
    }

    /**
     * 是否写保护
     */
    private void isWriteProtection() {
        // Reads area 1's protection on a worker thread and reports through myHandler: 201 when the
        // area is readable but write-protected by password, 200 for any other state. The cast
        // requires mTag to implement NfcOptions.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NfcOptions nfcOptions = (NfcOptions) mTag;
                try {
                    // 1、读取写保护状态
                    TagDiscoveryResult.ReadWriteProtection status = nfcOptions.getReadWriteProtection(1);

                    // 2、判断状态
                    if (status == TagDiscoveryResult.ReadWriteProtection.READABLE_AND_WRITE_PROTECTED_BY_PWD){
                        myHandler.sendEmptyMessage(201);
                    }else{
                        myHandler.sendEmptyMessage(200);
                    }
                } catch (final NfcException e) {
                    // A tag that has left the field gets its own message. Every other error code
                    // prints the stack trace and shows the generic read error, on the main thread.
                    // No 200 or 201 is sent on any exception, so whatever waits for them receives neither.
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switch (e.getErrorCode()){
                                case TAG_NOT_IN_THE_FIELD:
                                    showToast(R.string.tag_not_in_the_field);
                                    break;
                                default:
                                    e.printStackTrace();
                                    showToast(R.string.error_while_reading_the_tag);
                            }
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Decodes the 80-byte configuration block into loggerStopData, nfcAlarmLimit and the config
     * views. It also sets deviceType, canConfig, protocolVersionInt, workStatus and ncLimit for
     * later steps. Several byte offsets are read differently by device type (0xC221, 0x1011,
     * others) and by whether the logger is configurable. It must run before parseStatisticsData,
     * which depends on the unit, time zone, intervals and limit names set here.
     */
    private void parseConfigData() {
        String configDataHex = "configData -> " + ByteUtils.bytesToHexPrefix(configData, 16);
        // Bytes 0 and 1 as hex text with a 0x prefix; for example, bytes 0x10 and 0x11 give
        // "0x1011". All later branching compares this string.
        deviceType = "0x" + ByteUtils.bytesToHexString(Arrays.copyOfRange(configData, 0, 2));
        loggerStopData.setLoggerType(deviceType);


        // Bytes 2 to 13 hold the serial text, shown as both the device name and the config name.
        String serial = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(configData, 2, 14));
        loggerStopData.setLoggerSerial(serial);
        tv_device_name.setText(serial);
        tv_logger_config_name.setText(serial);

        String startDelay;
        byte[] startDelayByte = new byte[2];
        // The start delay is bytes 16 and 17. Types other than 0x1011 use the NFC wording and show
        // the LED flashing row; 0x1011 uses the generic wording and hides that row.
        startDelayByte[0] = configData[16];
        startDelayByte[1] = configData[17];
        if (!deviceType.equals("0x1011")) {
            startDelay = ConfigStartDelayUtil.getStrStartDelayNFC(mContext, ConfigStartDelayUtil.getIntStartDelay(startDelayByte));
            ll_logger_led_flashing.setVisibility(View.VISIBLE);
        } else {
            startDelay = ConfigStartDelayUtil.getStrStartDelay(mContext, ConfigStartDelayUtil.getIntStartDelay(startDelayByte));
            ll_logger_led_flashing.setVisibility(View.GONE);
        }
        loggerStopData.setStartDelay(startDelay);
        tv_logger_config_startDelay.setText(startDelay);

        // 协议版本号
        byte protocolVersionByte = configData[32];
        // 0xC221 loggers are always configurable and get the graph/data/config tabs, opening on
        // the graph. Other types are configurable only from protocol byte 0x20 and show only the
        // config panel.
        if (deviceType.equals("0xC221")) {
            // 可配置
            canConfig = true;
            ll_run.setVisibility(View.VISIBLE);
            tv_logging_count.setVisibility(View.VISIBLE);
            tab_bar_view.setVisibility(View.VISIBLE);
            ll_graph.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);

            ll_config.setVisibility(View.GONE);
        } else {
            if (protocolVersionByte >= 0x20) {
                // 可配置
                canConfig = true;
                ll_run.setVisibility(View.VISIBLE);
            } else {
                // 不可配置
                canConfig = false;
                ll_run.setVisibility(View.GONE);
            }
            tv_logging_count.setVisibility(View.GONE);
            tab_bar_view.setVisibility(View.GONE);
            ll_graph.setVisibility(View.GONE);
            ll_data.setVisibility(View.GONE);
            ll_config.setVisibility(View.VISIBLE);
        }
        String protocolVersionStr = "协议版本号：" + Integer.toHexString(protocolVersionByte);
        String protocolVersion = ByteUtils.byteToHex(protocolVersionByte);
        // Widening keeps the byte's sign, so protocol bytes of 0x80 and above become negative
        // numbers here.
        protocolVersionInt = protocolVersionByte;
        loggerStopData.setProtocolVersion(protocolVersion);

        // 采集间隔
        String samplingIntervalStr;
        // The sampling interval, bytes 18 and 19, applies to every type except 0x1011. Its integer
        // value is kept for the duration and end-time arithmetic in parseStatisticsData.
        if (!deviceType.equals("0x1011")) {
            byte[] samplingIntervalByte = new byte[2];
            samplingIntervalByte[0] = configData[18];
            samplingIntervalByte[1] = configData[19];
            int posIntervalInt = ConfigIntervalUtil.getIntInterval(samplingIntervalByte);
            loggerStopData.setSamplingIntervalInt(posIntervalInt);
            samplingIntervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, posIntervalInt);
            loggerStopData.setSamplingInterval(samplingIntervalStr);
            tv_logger_config_sampling_interval.setText(samplingIntervalStr);
            ll_logger_sampling_interval.setVisibility(View.VISIBLE);
        }

        // Only 0xC221 reads a logging interval (bytes 20–21) together with storage capacity
        // (24–25) and storage type (15). 0x1011 reads its interval from the same bytes but formats
        // it with the generic wording. Other types hide both rows.
        if (deviceType.equals("0xC221")) {
            ll_logger_config_interval.setVisibility(View.VISIBLE);
            ll_logger_config_storageType.setVisibility(View.VISIBLE);
            // 运行间隔
            byte[] loggerIntervalByte = new byte[2];
            loggerIntervalByte[0] = configData[20];
            loggerIntervalByte[1] = configData[21];
            int intervalInt = ConfigIntervalUtil.getIntInterval(loggerIntervalByte);
            loggerStopData.setLoggerIntervalInt(intervalInt);
            String intervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, intervalInt);
            loggerStopData.setLoggerInterval(intervalStr);
            tv_logger_config_interval.setText(intervalStr);

            // 储存容量
            byte[] storageCapacityByte = new byte[2];
            storageCapacityByte[0] = configData[24];
            storageCapacityByte[1] = configData[25];
            int storageCapacityInt = ByteUtils.bytesToInt(storageCapacityByte);
            loggerStopData.setStorageCapacity(storageCapacityInt);

            // dataStorageType
            byte dataStorageByte = configData[15];
            // Storage type 0 means each record holds max, min and avg, so three columns are shown;
            // any other value means one temperature column. showData, ReadData and the list rows
            // follow the same split.
            loggerStopData.setStorageType(dataStorageByte);
            String dataStorageStr = NfcDataStorageTypeUtil.getStrDataStorageType(mContext, dataStorageByte);
            tv_logger_config_storageType.setText(dataStorageStr);

            if(dataStorageByte == 0x00) {
                tv_log_max.setText(R.string.logger_graph_max);
                tv_log_min.setVisibility(View.VISIBLE);
                tv_log_avg.setVisibility(View.VISIBLE);
            } else {
                tv_log_max.setText(R.string.logger_graph_temperature);
                tv_log_min.setVisibility(View.GONE);
                tv_log_avg.setVisibility(View.GONE);
            }

        } else if (deviceType.equals("0x1011")) {
            ll_logger_sampling_interval.setVisibility(View.GONE);
            ll_logger_config_storageType.setVisibility(View.GONE);

            ll_logger_config_interval.setVisibility(View.VISIBLE);
            // 运行间隔
            byte[] loggerIntervalByte = new byte[2];
            loggerIntervalByte[0] = configData[20];
            loggerIntervalByte[1] = configData[21];
            int intervalInt = ConfigIntervalUtil.getIntInterval(loggerIntervalByte);
            loggerStopData.setLoggerIntervalInt(intervalInt);
            String intervalStr = ConfigIntervalUtil.getStrInterval(mContext, intervalInt);
            loggerStopData.setLoggerInterval(intervalStr);
            tv_logger_config_interval.setText(intervalStr);
        } else {
            ll_logger_config_interval.setVisibility(View.GONE);
            ll_logger_config_storageType.setVisibility(View.GONE);
        }

        // Data type, byte 47, is read from protocol 0x21 on. It labels the average column, and
        // generateAllDataLine uses it for the chart series.
        if (protocolVersionByte >= 0x21 && !deviceType.equals("0x1011")) {
            // dataType
            byte dataTypeByte = configData[47];
            String dataTypeStr = NfcDataTypeUtil.getStrDataType(mContext, dataTypeByte);
            loggerStopData.setDataType(dataTypeStr);
            tv_logger_config_dataType.setText(dataTypeStr);
            tv_log_avg.setText(dataTypeStr);
            ll_logger_config_dataType.setVisibility(View.VISIBLE);
        } else {
            ll_logger_config_dataType.setVisibility(View.GONE);
        }

        // 固件版本
        String version1 = ByteUtils.byteToHex(configData[33]);
        String version;
        if (version1.length() > 1) {
            version = version1.substring(0, 1) + "." + version1.substring(1);
        } else {
            version = version1;
        }
        loggerStopData.setFirmwareVersion("v" + version);
        tv_logger_version.setText(loggerStopData.getFirmwareVersion());

        // Unit byte 35 also sets the NC cut-off: -35 for unit byte 0 and -31 for any other value.
        byte unitByte = configData[35];
        String unitStr;
        if (unitByte == 0x00) {
            unitStr = ConfigUnitUtil.getStrUnit(unitByte);
            ncLimit = -35;
        } else {
            unitStr = ConfigUnitUtil.getStrUnit(unitByte);
            ncLimit = -31;
        }
        loggerStopData.setUnit(unitStr);
        tv_logger_config_unit.setText(unitStr);


        // 语言
        byte languageByte = configData[30];
        String language = ConfigLanguageUtil.getLanguage(mContext, languageByte);
        loggerStopData.setLanguage(language);


        // 工作状态
        workStatus = configData[36];
        loggerStopData.setWorkStatus((byte) workStatus);
        // 当前温度
        byte[] currentTempByte = new byte[2];
        currentTempByte[0] = configData[37];
        currentTempByte[1] = configData[38];
        // Current temperature, bytes 37 and 38. A decoded -100 is shown as Error instead of a
        // number.
        double currentTempD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(currentTempByte);
        if (currentTempD == -100) {
            loggerStopData.setCurrentTemp("Error");
        } else {
            loggerStopData.setCurrentTemp(currentTempD + unitStr);
        }
        tv_temperature.setText(loggerStopData.getCurrentTemp());


        // 时区
        ll_logger_config_timezone.setVisibility(View.VISIBLE);
        // The time zone is decoded from bytes 77 and 76, in that order. SyncTimeThread and
        // WorkStatusThread later pass the shown text to setNfcTime, and the date helpers receive
        // it too, so it must stay in the helper's format.
        String timeZone = ConfigTimeZoneUtil.getTimeZoneNfcStr(configData[77], configData[76]);
        loggerStopData.setTimeZone(timeZone);
        tv_logger_config_timezone.setText(timeZone);

        // 配置时间
        String configTimeStr = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(configData, 39, 46));
        if (configTimeStr.contains("1999") || configTimeStr.contains("2000")) {
            loggerStopData.setConfigTime("--");
        } else {
            loggerStopData.setConfigTime(configTimeStr);
        }

        // 灯闪
        byte ledFlashingByte = configData[31];
        // 灯闪
        loggerStopData.setLedFlashing(ledFlashingByte);
        // Non-configurable loggers keep one upper/lower pair in bytes 20 to 29: limits at 20–21
        // and 22–23, delays at 24–25 and 26–27, types at 28 and 29. An upper limit of exactly 400,
        // or a lower limit of -400, shows as -- because it is not set. LED byte 31 reads simply as
        // off or on.
        if (!canConfig) {
            if (ledFlashingByte == 0x00) {
                tv_logger_led_flashing.setText(getString(R.string.probe_closed));
            } else {
                tv_logger_led_flashing.setText(getString(R.string.download_open));
            }
            ll_logger_config_alarm_mul.setVisibility(View.GONE);
            ll_logger_config_alarm_single.setVisibility(View.VISIBLE);

            // 上限报警值
            byte[] alarmHigh1ByteBuf = new byte[2];
            alarmHigh1ByteBuf[0] = configData[20];
            alarmHigh1ByteBuf[1] = configData[21];
            double alarmHigh1D = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmHigh1ByteBuf);
            if (alarmHigh1D == 400) {
                loggerStopData.setHigh1TempLimit("--" + unitStr);
            } else {
                loggerStopData.setHigh1TempLimit(alarmHigh1D + " " + unitStr);
            }
            tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());

            // 下限报警值
            byte[] alarmLow1ByteBuf = new byte[2];
            alarmLow1ByteBuf[0] = configData[22];
            alarmLow1ByteBuf[1] = configData[23];
            double alarmLow1D = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmLow1ByteBuf);
            if (alarmLow1D == -400) {
                loggerStopData.setLow1TempLimit("--" + unitStr);
            } else {
                loggerStopData.setLow1TempLimit(alarmLow1D + " " + unitStr);
            }
            tv_temp_l1.setText(loggerStopData.getLow1TempLimit());

            // 上限延时时间
            byte[] alarmHigh1DelayByteBuf = new byte[2];
            alarmHigh1DelayByteBuf[0] = configData[24];
            alarmHigh1DelayByteBuf[1] = configData[25];
            int alarmHigh1Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(alarmHigh1DelayByteBuf);
            String high1TempDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmHigh1Delay);
            loggerStopData.setHigh1TempLimitDelay(high1TempDelay);
            tv_temp_delay_h1.setText(high1TempDelay);

            // 下限延时时间
            byte[] alarmLow1DelayByteBuf = new byte[2];
            alarmLow1DelayByteBuf[0] = configData[26];
            alarmLow1DelayByteBuf[1] = configData[27];
            int alarmLow1Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(alarmLow1DelayByteBuf);
            String low1TempDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmLow1Delay);
            loggerStopData.setLow1TempLimitDelay(low1TempDelay);
            tv_temp_delay_l1.setText(low1TempDelay);


            // 上限报警类型
            byte alarmHighType = configData[28];
            String highTypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, alarmHighType);
            loggerStopData.setHigh1TempLimitType(highTypeStr);
            tv_temp_type_h1.setText(highTypeStr);

            // 下限报警类型
            byte alarmLowType = configData[29];
            String lowTypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, alarmLowType);
            loggerStopData.setLow1TempLimitType(lowTypeStr);
            tv_temp_type_l1.setText(lowTypeStr);
        } else {
            // Configurable loggers map LED byte values 0, 1, 2, 3 and 6 to their labels. Any other
            // value leaves the previous text in the view.
            switch (ledFlashingByte) {
                case 0x00:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_no);
                    break;
                case 0x01:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_10);
                    break;
                case 0x02:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_20);
                    break;
                case 0x03:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_30);
                    break;
                case 0x06:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_60);
                    break;
            }
            // Six-slot layout for every configurable type except 0x1011. Slot k has its limit at
            // bytes 48+2k, its delay at 64+2k, its type at bit k of byte 29 and its up/low name at
            // bit k of byte 28. A limit of exactly 400 or -400 marks the slot unused and hides its
            // row. For example, T3 reads its limit from bytes 54–55 and its delay from 70–71.
            if (!deviceType.equals("0x1011")) {
                ll_logger_config_alarmType.setVisibility(View.GONE);
                ll_logger_config_alarm_single.setVisibility(View.GONE);
                // 设置数量
                int set = 0;
                // T0 报警值
                byte[] alarmT0ByteBuf = new byte[2];
                alarmT0ByteBuf[0] = configData[48];
                alarmT0ByteBuf[1] = configData[49];
                double t0TempLimitD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmT0ByteBuf);
                if (t0TempLimitD == -400 || t0TempLimitD == 400) {
                    ll_logger_config_temp_t0.setVisibility(View.GONE);
                } else {
                    ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                    set++;

                    nfcAlarmLimit.setT0TempLimit(t0TempLimitD + " " + unitStr);
                    tv_temp_t0.setText(nfcAlarmLimit.getT0TempLimit());
                    // 延时时间
                    byte[] delayT0ByteBuf = new byte[2];
                    delayT0ByteBuf[0] = configData[64];
                    delayT0ByteBuf[1] = configData[65];
                    String t0Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(delayT0ByteBuf));
                    nfcAlarmLimit.setT0TempLimitDelay(t0Delay);
                    tv_temp_delay_t0.setText(nfcAlarmLimit.getT0TempLimitDelay());


                    // Bit 0 of byte 29 gives T0's type; each later slot uses the next bit of the
                    // same byte.
                    int status1ByteBuf = ByteUtils.toUnsigned(configData[29]);
                    int t0TempLimitType = ByteUtils.getBitAt(status1ByteBuf, 0);
                    String t0LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, t0TempLimitType);
                    nfcAlarmLimit.setT0TempLimitType(t0LimitType);
                    tv_temp_type_t0.setText(nfcAlarmLimit.getT0TempLimitType());

                    // Bit 0 of byte 28 gives T0's up/low name. getLowAndLimit, initChartView and
                    // the alarm popup later compare this name text.
                    int status2ByteBuf = ByteUtils.toUnsigned(configData[28]);
                    int t0TempLimitName = ByteUtils.getBitAt(status2ByteBuf, 0);
                    String t0LimitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, t0TempLimitName);
                    nfcAlarmLimit.setT0TempLimitName(t0LimitName);
                    tv_temp_limit_type_t0.setText(nfcAlarmLimit.getT0TempLimitName());
                }


                // T1 报警值
                byte[] alarmT1ByteBuf = new byte[2];
                alarmT1ByteBuf[0] = configData[50];
                alarmT1ByteBuf[1] = configData[51];
                double t1TempLimitD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmT1ByteBuf);
                if (t1TempLimitD == -400 || t1TempLimitD == 400) {
                    ll_logger_config_temp_t1.setVisibility(View.GONE);
                } else {
                    set++;
                    ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT1TempLimit(t1TempLimitD + " " + unitStr);
                    tv_temp_t1.setText(nfcAlarmLimit.getT1TempLimit());
                    // 延时时间
                    byte[] delayT1ByteBuf = new byte[2];
                    delayT1ByteBuf[0] = configData[66];
                    delayT1ByteBuf[1] = configData[67];
                    String t1Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(delayT1ByteBuf));
                    nfcAlarmLimit.setT1TempLimitDelay(t1Delay);
                    tv_temp_delay_t1.setText(nfcAlarmLimit.getT1TempLimitDelay());

                    int status1ByteBuf = ByteUtils.toUnsigned(configData[29]);
                    int t1TempLimitType = ByteUtils.getBitAt(status1ByteBuf, 1);
                    String t1LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, t1TempLimitType);
                    nfcAlarmLimit.setT1TempLimitType(t1LimitType);
                    tv_temp_type_t1.setText(nfcAlarmLimit.getT1TempLimitType());

                    int status2ByteBuf = ByteUtils.toUnsigned(configData[28]);
                    int t1TempLimitName = ByteUtils.getBitAt(status2ByteBuf, 1);
                    String t1LimitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, t1TempLimitName);
                    nfcAlarmLimit.setT1TempLimitName(t1LimitName);
                    tv_temp_limit_type_t1.setText(nfcAlarmLimit.getT1TempLimitName());
                }


                // T2 报警值
                byte[] alarmT2ByteBuf = new byte[2];
                alarmT2ByteBuf[0] = configData[52];
                alarmT2ByteBuf[1] = configData[53];
                double t2TempLimitD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmT2ByteBuf);
                if (t2TempLimitD == -400 || t2TempLimitD == 400) {
                    ll_logger_config_temp_t2.setVisibility(View.GONE);
                } else {
                    set++;
                    ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT2TempLimit(t2TempLimitD + " " + unitStr);
                    tv_temp_t2.setText(nfcAlarmLimit.getT2TempLimit());
                    // 延时时间
                    byte[] delayT2ByteBuf = new byte[2];
                    delayT2ByteBuf[0] = configData[68];
                    delayT2ByteBuf[1] = configData[69];
                    String t2Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(delayT2ByteBuf));
                    nfcAlarmLimit.setT2TempLimitDelay(t2Delay);
                    tv_temp_delay_t2.setText(nfcAlarmLimit.getT2TempLimitDelay());

                    int status1ByteBuf = ByteUtils.toUnsigned(configData[29]);
                    int t2TempLimitType = ByteUtils.getBitAt(status1ByteBuf, 2);
                    String t2LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, t2TempLimitType);
                    nfcAlarmLimit.setT2TempLimitType(t2LimitType);
                    tv_temp_type_t2.setText(nfcAlarmLimit.getT2TempLimitType());

                    int status2ByteBuf = ByteUtils.toUnsigned(configData[28]);
                    int t2TempLimitName = ByteUtils.getBitAt(status2ByteBuf, 2);
                    String t2LimitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, t2TempLimitName);
                    nfcAlarmLimit.setT2TempLimitName(t2LimitName);
                    tv_temp_limit_type_t2.setText(nfcAlarmLimit.getT2TempLimitName());
                }


                // T3 报警值
                byte[] alarmT3ByteBuf = new byte[2];
                alarmT3ByteBuf[0] = configData[54];
                alarmT3ByteBuf[1] = configData[55];
                double t3TempLimitD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmT3ByteBuf);
                if (t3TempLimitD == -400 || t3TempLimitD == 400) {
                    ll_logger_config_temp_t3.setVisibility(View.GONE);
                } else {
                    set++;
                    ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT3TempLimit(t3TempLimitD + " " + unitStr);
                    tv_temp_t3.setText(nfcAlarmLimit.getT3TempLimit());
                    // 延时时间
                    byte[] delayT3ByteBuf = new byte[2];
                    delayT3ByteBuf[0] = configData[70];
                    delayT3ByteBuf[1] = configData[71];
                    String t3Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(delayT3ByteBuf));
                    nfcAlarmLimit.setT3TempLimitDelay(t3Delay);
                    tv_temp_delay_t3.setText(nfcAlarmLimit.getT3TempLimitDelay());

                    int status1ByteBuf = ByteUtils.toUnsigned(configData[29]);
                    int t3TempLimitType = ByteUtils.getBitAt(status1ByteBuf, 3);
                    String t3LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, t3TempLimitType);
                    nfcAlarmLimit.setT3TempLimitType(t3LimitType);
                    tv_temp_type_t3.setText(nfcAlarmLimit.getT3TempLimitType());

                    int status2ByteBuf = ByteUtils.toUnsigned(configData[28]);
                    int t3TempLimitName = ByteUtils.getBitAt(status2ByteBuf, 3);
                    String t3LimitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, t3TempLimitName);
                    nfcAlarmLimit.setT3TempLimitName(t3LimitName);
                    tv_temp_limit_type_t3.setText(nfcAlarmLimit.getT3TempLimitName());
                }


                // T4 报警值
                byte[] alarmT4ByteBuf = new byte[2];
                alarmT4ByteBuf[0] = configData[56];
                alarmT4ByteBuf[1] = configData[57];
                double t4TempLimitD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmT4ByteBuf);
                if (t4TempLimitD == -400 || t4TempLimitD == 400) {
                    ll_logger_config_temp_t4.setVisibility(View.GONE);
                } else {
                    set++;
                    ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT4TempLimit(t4TempLimitD + " " + unitStr);
                    tv_temp_t4.setText(nfcAlarmLimit.getT4TempLimit());
                    // 延时时间
                    byte[] delayT4ByteBuf = new byte[2];
                    delayT4ByteBuf[0] = configData[72];
                    delayT4ByteBuf[1] = configData[73];
                    String t4Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(delayT4ByteBuf));
                    nfcAlarmLimit.setT4TempLimitDelay(t4Delay);
                    tv_temp_delay_t4.setText(nfcAlarmLimit.getT4TempLimitDelay());

                    int status1ByteBuf = ByteUtils.toUnsigned(configData[29]);
                    int t4TempLimitType = ByteUtils.getBitAt(status1ByteBuf, 4);
                    String t4LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, t4TempLimitType);
                    nfcAlarmLimit.setT4TempLimitType(t4LimitType);
                    tv_temp_type_t4.setText(nfcAlarmLimit.getT4TempLimitType());

                    int status2ByteBuf = ByteUtils.toUnsigned(configData[28]);
                    int t4TempLimitName = ByteUtils.getBitAt(status2ByteBuf, 4);
                    String t4LimitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, t4TempLimitName);
                    nfcAlarmLimit.setT4TempLimitName(t4LimitName);
                    tv_temp_limit_type_t4.setText(nfcAlarmLimit.getT4TempLimitName());
                }


                // T5 报警值
                byte[] alarmT5ByteBuf = new byte[2];
                alarmT5ByteBuf[0] = configData[58];
                alarmT5ByteBuf[1] = configData[59];
                double t5TempLimitD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmT5ByteBuf);
                if (t5TempLimitD == -400 || t5TempLimitD == 400) {
                    ll_logger_config_temp_t5.setVisibility(View.GONE);
                } else {
                    set++;
                    ll_logger_config_temp_t5.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT5TempLimit(t5TempLimitD + " " + unitStr);
                    tv_temp_t5.setText(nfcAlarmLimit.getT5TempLimit());
                    // 延时时间
                    byte[] delayT5ByteBuf = new byte[2];
                    delayT5ByteBuf[0] = configData[74];
                    delayT5ByteBuf[1] = configData[75];
                    String t5Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(delayT5ByteBuf));
                    nfcAlarmLimit.setT5TempLimitDelay(t5Delay);
                    tv_temp_delay_t5.setText(nfcAlarmLimit.getT5TempLimitDelay());

                    int status1ByteBuf = ByteUtils.toUnsigned(configData[29]);
                    int t5TempLimitType = ByteUtils.getBitAt(status1ByteBuf, 5);
                    String t5LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, t5TempLimitType);
                    nfcAlarmLimit.setT5TempLimitType(t5LimitType);
                    tv_temp_type_t5.setText(nfcAlarmLimit.getT5TempLimitType());

                    int status2ByteBuf = ByteUtils.toUnsigned(configData[28]);
                    int t5TempLimitName = ByteUtils.getBitAt(status2ByteBuf, 5);
                    String t5LimitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, t5TempLimitName);
                    nfcAlarmLimit.setT5TempLimitName(t5LimitName);
                    tv_temp_limit_type_t5.setText(nfcAlarmLimit.getT5TempLimitName());
                }

                // set counts the used slots. The multi-limit block is shown only when at least one
                // slot is in use.
                if (set > 0) {
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                } else {
                    ll_logger_config_alarm_mul.setVisibility(View.GONE);
                }
                // limitNum drives the fall-through switches in getLowAndLimit and initChartView
                // and is passed to printing as the limit count.
                nfcAlarmLimit.setLimitNum(set);

            } else {
                // Configurable 0x1011 loggers use one pair: upper at 50–51 and lower at 48–49,
                // delays at 66–67 and 64–65, and types at bits 1 and 0 of byte 29.
                ll_logger_config_alarm_mul.setVisibility(View.GONE);
                ll_logger_config_alarm_single.setVisibility(View.VISIBLE);

                // 上限报警值
                byte[] alarmHigh1ByteBuf = new byte[2];
                alarmHigh1ByteBuf[0] = configData[50];
                alarmHigh1ByteBuf[1] = configData[51];
                double alarmHigh1D = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmHigh1ByteBuf);
                if (alarmHigh1D == 400) {
                    loggerStopData.setHigh1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh1TempLimit(alarmHigh1D + " " + unitStr);
                }
                tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());

                // 下限报警值
                byte[] alarmLow1ByteBuf = new byte[2];
                alarmLow1ByteBuf[0] = configData[48];
                alarmLow1ByteBuf[1] = configData[49];
                double alarmLow1D = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmLow1ByteBuf);
                if (alarmLow1D == -400) {
                    loggerStopData.setLow1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow1TempLimit(alarmLow1D + " " + unitStr);
                }
                tv_temp_l1.setText(loggerStopData.getLow1TempLimit());


                // 不存在上下限
                if (alarmHigh1D == 400 && alarmLow1D == -400) {
                    ll_logger_config_alarmType.setVisibility(View.VISIBLE);
                    ll_logger_config_alarm_single.setVisibility(View.GONE);
                } else {
                    ll_logger_config_alarmType.setVisibility(View.GONE);
                    ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
                }

                // 上限延时时间
                byte[] alarmHigh1DelayByteBuf = new byte[2];
                alarmHigh1DelayByteBuf[0] = configData[66];
                alarmHigh1DelayByteBuf[1] = configData[67];
                int alarmHigh1Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(alarmHigh1DelayByteBuf);
                String high1TempDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(mContext, alarmHigh1Delay);
                loggerStopData.setHigh1TempLimitDelay(high1TempDelay);
                tv_temp_delay_h1.setText(high1TempDelay);

                // 下限延时时间
                byte[] alarmLow1DelayByteBuf = new byte[2];
                alarmLow1DelayByteBuf[0] = configData[64];
                alarmLow1DelayByteBuf[1] = configData[65];
                int alarmLow1Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(alarmLow1DelayByteBuf);
                String low1TempDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(mContext, alarmLow1Delay);
                loggerStopData.setLow1TempLimitDelay(low1TempDelay);
                tv_temp_delay_l1.setText(low1TempDelay);


                // 上限报警类型
                int highTypeValue = ByteUtils.getBitAt(ByteUtils.toUnsigned(configData[29]), 1);
                String highTypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, highTypeValue);
                loggerStopData.setHigh1TempLimitType(highTypeStr);
                tv_temp_type_h1.setText(highTypeStr);

                // 下限报警类型
                int lowTypeValue = ByteUtils.getBitAt(ByteUtils.toUnsigned(configData[29]), 0);
                String lowTypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, lowTypeValue);
                loggerStopData.setLow1TempLimitType(lowTypeStr);
                tv_temp_type_l1.setText(lowTypeStr);
            }
        }

    }

    /**
     * Runs after a successful tag read. It switches to the device view, builds fresh model
     * objects, parses the configuration and then the statistics block, and sets the right nav
     * button from type and work status. It then clears earlier records and the stored chart path,
     * and starts the server step in addLogger.
     */
    private void parseData(byte[] data) {
        rl_scan.setVisibility(View.GONE);
        ll_device.setVisibility(View.VISIBLE);
        mNav.setBtnLeft(R.drawable.ic_home_as_up_white);
        loggerStopData = new LoggerStopData();
        nfcAlarmLimit = new NFCAlarmLimit();
        // Arrays.copyOfRange zero-fills past the end of data, so a buffer shorter than 352 bytes
        // still yields full-size blocks, as long as it holds at least 80 bytes.
        configData = Arrays.copyOfRange(data, 0, 80);
        parseConfigData();
        byte[] statisticsData = Arrays.copyOfRange(data, 80, 352);
        parseStatisticsData(statisticsData);

        // Right button: export from work status 7 upward; config while configuration is allowed (3
        // to 6 for most types, 3 to 4 for 0x1011) and canConfig is true; none otherwise. From
        // protocol 33, states without export show only the config panel.
        if (!deviceType.equals("0x1011")) {
            if (loggerStopData.getWorkStatus() >= 7) {
                mNav.setBtnRight(R.mipmap.ic_export);
                mNav.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportFile();
                    }
                });
            } else if (loggerStopData.getWorkStatus() >= 3 && loggerStopData.getWorkStatus() < 7) {
                if (canConfig) {
                    mNav.setBtnRight(R.mipmap.ic_config);
                    mNav.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> configMap = new HashMap<String, Object>();
                            configMap.put("loggerStopData", loggerStopData);
                            // The config screens receive the raw block and both models. 0xC221
                            // opens NFCConfigActivity2S; other types open NFCConfigActivity.
                            configMap.put("configData", configData);
                            configMap.put("nfcAlarmLimit", nfcAlarmLimit);
                            if (deviceType.equals("0xC221"))
                                IntentUtil.startActivity(mContext, NFCConfigActivity2S.class, configMap);
                            else
                                IntentUtil.startActivity(mContext, NFCConfigActivity.class, configMap);
                        }
                    });

                    if (protocolVersionInt >= 33) {
                        tab_bar_view.setVisibility(View.GONE);
                        ll_graph.setVisibility(View.GONE);
                        ll_data.setVisibility(View.GONE);
                        ll_config.setVisibility(View.VISIBLE);
                    }
                } else mNav.setBtnRight(-1);
            } else {
                mNav.setBtnRight(-1);
                if (protocolVersionInt >= 33) {
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (loggerStopData.getWorkStatus() >= 7) {
                mNav.setBtnRight(R.mipmap.ic_export);
                mNav.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportFile();
                    }
                });
            } else if (loggerStopData.getWorkStatus() >= 3 && loggerStopData.getWorkStatus() <= 4) {
                if (canConfig) {
                    mNav.setBtnRight(R.mipmap.ic_config);
                    mNav.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> configMap = new HashMap<String, Object>();
                            configMap.put("loggerStopData", loggerStopData);
                            configMap.put("configData", configData);

                            if (deviceType.equals("0xC221")) {
                                configMap.put("nfcAlarmLimit", nfcAlarmLimit);
                                IntentUtil.startActivity(mContext, NFCConfigActivity2S.class, configMap);
                            } else if (deviceType.equals("0x1011")) {
                                IntentUtil.startActivity(mContext, NFCConfigActivityRC17N.class, configMap);
                            } else {
                                configMap.put("nfcAlarmLimit", nfcAlarmLimit);
                                IntentUtil.startActivity(mContext, NFCConfigActivity.class, configMap);
                            }
                        }
                    });

                    if (protocolVersionInt >= 33) {
                        tab_bar_view.setVisibility(View.GONE);
                        ll_graph.setVisibility(View.GONE);
                        ll_data.setVisibility(View.GONE);
                        ll_config.setVisibility(View.VISIBLE);
                    }
                } else mNav.setBtnRight(-1);
            } else {
                mNav.setBtnRight(-1);
                if (protocolVersionInt >= 33) {
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        }
        // The chart path, records and stored dataList preference belong to the previous tag, so
        // they are cleared before any new read.
        edit.putString("chart_path", "");
        edit.commit();
        dataList.clear();
        commonAdapter.notifyDataSetChanged();
        chart.clear();
        PreferenceUtils.removePreference(mContext, "dataList");
        // addLogger runs last because its success callback reads loggerStopData, configData and
        // deviceType, which are set above.
        addLogger();
    }
    /**
     * 解析统计数据并更新界面显示
     *
     * @param statisticsData
     */
    private void parseStatisticsData(byte[] statisticsData) {
        String rawHex = "statisticsData -> " + ByteUtils.formatBytes(statisticsData, 16);
        // Non-configurable loggers use a short layout: bytes 0–3 sampling duration, 6–7 sample
        // count, 8–9 max and 12–13 min. Then come the high-alarm status at 16 with duration 18–21
        // and count 26–27, and the low-alarm status at 32 with duration 34–37 and count 42–43.
        if (!canConfig) {
            //采样时长
            byte[] samplingIntervalBytes = Arrays.copyOfRange(statisticsData, 0, 4);
            int samplingIntervalInt = ByteUtils.bytesToInt(samplingIntervalBytes);

            String samplingDuration = ConfigStartDelayUtil.getStrDuration(mContext, samplingIntervalInt);
            loggerStopData.setSamplingDuration(samplingDuration);

            byte[] samplingCountBytes = Arrays.copyOfRange(statisticsData, 6, 8);
            int samplingCountInt = ByteUtils.twoBytesToInt(samplingCountBytes);
            loggerStopData.setSamplingCount(samplingCountInt);


            //最高温度
            byte[] t0AlarmMax = {statisticsData[8], statisticsData[9]};
            double t0AlarmMaxDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0AlarmMax);
            // 400 for the max and -400 for the min mean no value, and both show as --.
            if (t0AlarmMaxDouble == 400) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(t0AlarmMaxDouble + " " + loggerStopData.getUnit());
            }

            byte[] t0AlarmMin = {statisticsData[12], statisticsData[13]};
            double t0AlarmMinDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0AlarmMin);
            if (t0AlarmMinDouble == -400) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(t0AlarmMinDouble + " " + loggerStopData.getUnit());
            }

            tv_max_temp.setText(loggerStopData.getMaxTemp());
            tv_min_temp.setText(loggerStopData.getMinTemp());

            //状态帧状态
            byte th1Status = statisticsData[16];
            loggerStopData.setTh1Status(th1Status);

            byte[] th1DurationBytes = Arrays.copyOfRange(statisticsData, 18, 22);
            String th1StrDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th1DurationBytes);
            loggerStopData.setTh1StatusDuration(th1StrDuration);
            byte[] th1CountBytes = {statisticsData[26], statisticsData[27]};
            int th1Count = ConfigStatusUtil.getStrTHCount(th1CountBytes);
            loggerStopData.setTh1StatusCount(th1Count);

            byte tl1status = statisticsData[32];
            loggerStopData.setTl1Status(tl1status);

            byte[] tl1DurationBytes = Arrays.copyOfRange(statisticsData, 34, 38);
            String tl1StrDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl1DurationBytes);
            loggerStopData.setTl1StatusDuration(tl1StrDuration);
            byte[] tl1CountBytes = {statisticsData[42], statisticsData[43]};
            int tl1Count = ConfigStatusUtil.getStrTLCount(tl1CountBytes);
            loggerStopData.setTl1StatusCount(tl1Count);

            // The alarm icon appears only from work status 7 on. It shows up, low or both,
            // depending on which status bytes equal 1.
            if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0 && workStatus >= 7) {
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
            } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
            } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
            } else {
                ll_alarm.setVisibility(View.GONE);
            }

        } else {
            // Configurable layout. The start time is bytes 0–6. From protocol 0x21, bytes 124–127
            // hold the logged-record count, and a 3-byte sample count sits at an offset given by
            // byte 7. Older protocols keep the sample count at bytes 8–11.
            String timeZoneStr = loggerStopData.getTimeZone();
            //启用时间
            byte[] loggerStartTimeByte = Arrays.copyOfRange(statisticsData, 0, 7);
            String startTime = ConfigDateUtil.getStartTimeStr(loggerStartTimeByte);
            loggerStopData.setStartTime(startTime);


            if (protocolVersionInt >= 0x21) {
                //日志启用后,日志个数
                byte[] loggingCountByte = Arrays.copyOfRange(statisticsData, 124, 128);
                int loggingCount = ByteUtils.bytesToInt(loggingCountByte);
                loggerStopData.setLoggerCount(loggingCount);

                //运行时长
                int loggingDurationInt = (loggingCount - 1) * loggerStopData.getLoggerIntervalInt();
                String loggingStrDuration = ConfigStartDelayUtil.getStrDuration(mContext, loggingDurationInt);
                loggerStopData.setLoggerDuration(loggingStrDuration);

                //采样个数
                int samplingCount = 144 - statisticsData[0x07];
                byte[] samplingCountByte = Arrays.copyOfRange(statisticsData, samplingCount - 3, samplingCount);
                int samplingCountInt = ByteUtils.bytesToIntByLength(samplingCountByte, 3);
                loggerStopData.setSamplingCount(samplingCountInt);

                //采样时长
                int samplingDurationInt = (samplingCountInt - 1) * loggerStopData.getSamplingIntervalInt();
                String samplingStrDuration = ConfigStartDelayUtil.getStrDuration(mContext, samplingDurationInt);
                loggerStopData.setSamplingDuration(samplingStrDuration);
            } else {
                //采样个数
                byte[] samplingCountByte = Arrays.copyOfRange(statisticsData, 8, 12);
                int samplingCountInt = ByteUtils.bytesToInt(samplingCountByte);
                loggerStopData.setSamplingCount(samplingCountInt);

                //采样时长
                int samplingDurationInt = (samplingCountInt - 1) * loggerStopData.getSamplingIntervalInt();
                String samplingStrDuration = ConfigStartDelayUtil.getStrDuration(mContext, samplingDurationInt);
                loggerStopData.setSamplingDuration(samplingStrDuration);
            }
            try {
                long startLong = DateUtils.dateToLong(DateUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss", timeZoneStr));
                // The last sample time is the start plus (count - 1) sampling intervals; for
                // example, 10 samples every 60 add 540. A start time that does not parse leaves
                // the last sampling time unset.
                long endLong = startLong + (loggerStopData.getSamplingCount() - 1) * loggerStopData.getSamplingIntervalInt();
                String endTime = DateUtils.formatDate(endLong, "yyyy-MM-dd HH:mm:ss", timeZoneStr);
                loggerStopData.setLastSamplingTime(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            //最高/最低温度
            byte[] t0AlarmMax = {statisticsData[12], statisticsData[13]};
            double t0AlarmMaxDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0AlarmMax);
            if (t0AlarmMaxDouble == 400) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(t0AlarmMaxDouble + " " + loggerStopData.getUnit());
            }
            byte[] t0AlarmMin = {statisticsData[14], statisticsData[15]};
            double t0AlarmMinDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0AlarmMin);
            if (t0AlarmMinDouble == -400) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(t0AlarmMinDouble + " " + loggerStopData.getUnit());
            }
            tv_max_temp.setText(loggerStopData.getMaxTemp());
            tv_min_temp.setText(loggerStopData.getMinTemp());


            // Six alarm slots in 16-byte groups starting at byte 16. Slot k has its status at
            // 16+16k, first-excursion duration at 17+16k to 20+16k, start offset at 21+16k to
            // 24+16k, total duration at 25+16k to 28+16k, and count at 29+16k to 30+16k. For
            // example, slot 2's status is byte 48.
            if (!deviceType.equals("0x1011")) {
                //状态帧状态
                byte t0Status = statisticsData[16];
                nfcAlarmLimit.setT0Status(t0Status);
                if (t0Status == 0x00) {
                    nfcAlarmLimit.setT0StartTime("--");
                } else {
                    // A non-zero status converts the 4-byte offset into a clock time relative to
                    // the logger start, in the logger's time zone. A zero status shows -- instead.
                    String t0Time = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 21, 25), timeZoneStr);
                    nfcAlarmLimit.setT0StartTime(t0Time);
                }
                byte[] t0DurationBytes = Arrays.copyOfRange(statisticsData, 25, 29);
                nfcAlarmLimit.setT0StatusDuration(ConfigStatusUtil.getStrTHStatusDuration(mContext, t0DurationBytes));
                nfcAlarmLimit.setT0StatusCount(ConfigStatusUtil.getStrTHCount (new byte[]{statisticsData[29], statisticsData[30]}));

                byte t1Status = statisticsData[32];
                nfcAlarmLimit.setT1Status(t1Status);
                if (t1Status == 0x00) {
                    nfcAlarmLimit.setT1StartTime("--");
                } else {
                    String t1Time = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 37, 41), timeZoneStr);
                    nfcAlarmLimit.setT1StartTime(t1Time);
                }

                byte[] t1DurationBytes = Arrays.copyOfRange(statisticsData, 41, 45);
                nfcAlarmLimit.setT1StatusDuration(ConfigStatusUtil.getStrTHStatusDuration(mContext, t1DurationBytes));
                nfcAlarmLimit.setT1StatusCount(ConfigStatusUtil.getStrTHCount (new byte[]{statisticsData[45], statisticsData[46]}));

                byte t2Status = statisticsData[48];
                nfcAlarmLimit.setT2Status(t2Status);
                if (t2Status == 0x00) {
                    nfcAlarmLimit.setT2StartTime("--");
                } else {
                    String t2Time = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 53, 57), timeZoneStr);
                    nfcAlarmLimit.setT2StartTime(t2Time);
                }
                byte[] t2DurationBytes = Arrays.copyOfRange(statisticsData, 57, 61);
                nfcAlarmLimit.setT2StatusDuration(ConfigStatusUtil.getStrTHStatusDuration(mContext, t2DurationBytes));
                nfcAlarmLimit.setT2StatusCount(ConfigStatusUtil.getStrTHCount (new byte[]{statisticsData[61], statisticsData[62]}));

                byte t3Status = statisticsData[64];
                nfcAlarmLimit.setT3Status(t3Status);
                if (t3Status == 0x00) {
                    nfcAlarmLimit.setT3StartTime("--");
                } else {
                    String t3Time = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 69, 73), timeZoneStr);
                    nfcAlarmLimit.setT3StartTime(t3Time);
                }

                byte[] t3DurationBytes = Arrays.copyOfRange(statisticsData, 73, 77);
                nfcAlarmLimit.setT3StatusDuration(ConfigStatusUtil.getStrTHStatusDuration(mContext, t3DurationBytes));
                nfcAlarmLimit.setT3StatusCount(ConfigStatusUtil.getStrTHCount (new byte[]{statisticsData[77], statisticsData[78]}));

                byte t4Status = statisticsData[80];
                nfcAlarmLimit.setT4Status(t4Status);
                if (t4Status == 0x00) {
                    nfcAlarmLimit.setT4StartTime("--");
                } else {
                    String t4Time = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 85, 89), timeZoneStr);
                    nfcAlarmLimit.setT4StartTime(t4Time);
                }

                byte[] t4DurationBytes = Arrays.copyOfRange(statisticsData, 89, 93);
                nfcAlarmLimit.setT4StatusDuration(ConfigStatusUtil.getStrTHStatusDuration(mContext, t4DurationBytes));
                nfcAlarmLimit.setT4StatusCount(ConfigStatusUtil.getStrTHCount (new byte[]{statisticsData[93], statisticsData[94]}));

                byte t5Status = statisticsData[96];
                nfcAlarmLimit.setT5Status(t5Status);
                if (t5Status == 0x00) {
                    nfcAlarmLimit.setT5StartTime("--");
                } else {
                    String t5Time = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 101, 105), timeZoneStr);
                    nfcAlarmLimit.setT5StartTime(t5Time);
                }

                byte[] t5DurationBytes = Arrays.copyOfRange(statisticsData, 105, 109);
                nfcAlarmLimit.setT5StatusDuration(ConfigStatusUtil.getStrTHStatusDuration(mContext, t5DurationBytes));
                nfcAlarmLimit.setT5StatusCount(ConfigStatusUtil.getStrTHCount (new byte[]{statisticsData[109], statisticsData[110]}));

                // From protocol 0x21 the first-excursion durations and average temperatures are
                // also read. Slot k's average sits at 112+2k to 113+2k, and -400 there means none.
                if (protocolVersionInt >= 0x21) {
                    byte[] t5DurationFirstBytes = Arrays.copyOfRange(statisticsData, 97, 101);
                    String t5DurationFirstStr = ConfigStatusUtil.getStrTHStatusDuration(mContext, t5DurationFirstBytes);
                    nfcAlarmLimit.setT5StatusFirstDuration(t5DurationFirstStr);
                    double t5FirstAvg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[122], statisticsData[123]});
                    if (t5FirstAvg == -400) {
                        nfcAlarmLimit.setT5StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT5StatusFirstTemp(t5FirstAvg + " " + loggerStopData.getUnit());
                    }
                    byte[] t4DurationFirstBytes = Arrays.copyOfRange(statisticsData, 81, 85);
                    String t4DurationFirstStr = ConfigStatusUtil.getStrTHStatusDuration(mContext, t4DurationFirstBytes);
                    nfcAlarmLimit.setT4StatusFirstDuration(t4DurationFirstStr);
                    double t4FirstAvg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[120], statisticsData[121]});
                    if (t4FirstAvg == -400) {
                        nfcAlarmLimit.setT4StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT4StatusFirstTemp(t4FirstAvg + " " + loggerStopData.getUnit());
                    }
                    byte[] t3DurationFirstBytes = Arrays.copyOfRange(statisticsData, 65, 69);
                    String t3DurationFirstStr = ConfigStatusUtil.getStrTHStatusDuration(mContext, t3DurationFirstBytes);
                    nfcAlarmLimit.setT3StatusFirstDuration(t3DurationFirstStr);
                    double t3FirstAvg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[118], statisticsData[119]});
                    if (t3FirstAvg == -400) {
                        nfcAlarmLimit.setT3StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT3StatusFirstTemp(t3FirstAvg + " " + loggerStopData.getUnit());
                    }

                    byte[] t2DurationFirstBytes = Arrays.copyOfRange(statisticsData, 49, 53);
                    String t2DurationFirstStr = ConfigStatusUtil.getStrTHStatusDuration(mContext, t2DurationFirstBytes);
                    nfcAlarmLimit.setT2StatusFirstDuration(t2DurationFirstStr);
                    double t2FirstAvg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[116], statisticsData[117]});
                    if (t2FirstAvg == -400) {
                        nfcAlarmLimit.setT2StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT2StatusFirstTemp(t2FirstAvg + " " + loggerStopData.getUnit());
                    }

                    byte[] t1DurationFirstBytes = Arrays.copyOfRange(statisticsData, 33, 37);
                    String t1DurationFirstStr = ConfigStatusUtil.getStrTHStatusDuration(mContext, t1DurationFirstBytes);
                    nfcAlarmLimit.setT1StatusFirstDuration(t1DurationFirstStr);
                    double t1FirstAvg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[114], statisticsData[115]});
                    if (t1FirstAvg == -400) {
                        nfcAlarmLimit.setT1StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT1StatusFirstTemp(t1FirstAvg + " " + loggerStopData.getUnit());
                    }

                    byte[] t0DurationFirstBytes = Arrays.copyOfRange(statisticsData, 17, 21);
                    String t0DurationFirstStr = ConfigStatusUtil.getStrTHStatusDuration(mContext, t0DurationFirstBytes);
                    nfcAlarmLimit.setT0StatusFirstDuration(t0DurationFirstStr);
                    double t0FirstAvg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[112], statisticsData[113]});
                    if (t0FirstAvg == -400) {
                        nfcAlarmLimit.setT0StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT0StatusFirstTemp(t0FirstAvg + " " + loggerStopData.getUnit());
                    }

                }

                // up and low collect the directions of every slot with a non-zero status, using
                // the up/low names decoded by parseConfigData.
                boolean up = false;
                boolean low = false;
                if (t0Status != 0x00) {
                    if (nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up)) && !TextUtils.isEmpty(nfcAlarmLimit.getT0TempLimitName())) {
                        up = true;
                    } else {
                        low = true;
                    }
                }

                if (t1Status != 0x00 && !TextUtils.isEmpty(nfcAlarmLimit.getT1TempLimitName())) {
                    if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        up = true;
                    } else {
                        low = true;
                    }
                }

                if (t2Status != 0x00 && !TextUtils.isEmpty(nfcAlarmLimit.getT2TempLimitName())) {
                    if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        up = true;
                    } else {
                        low = true;
                    }
                }

                if (t3Status != 0x00 && !TextUtils.isEmpty(nfcAlarmLimit.getT3TempLimitName())) {
                    if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        up = true;
                    } else {
                        low = true;
                    }
                }

                if (t4Status != 0x00 && !TextUtils.isEmpty(nfcAlarmLimit.getT4TempLimitName())) {
                    if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        up = true;
                    } else {
                        low = true;
                    }
                }

                if (t5Status != 0x00 && !TextUtils.isEmpty(nfcAlarmLimit.getT5TempLimitName())) {
                    if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        up = true;
                    } else {
                        low = true;
                    }
                }

                // The alarm icon and haveAlarm are set only from work status 7 on. Earlier states
                // show no alarm even when a status byte is set.
                if (up && !low && workStatus >= 7) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                    haveAlarm = true;
                } else if (!up && low && workStatus >= 7) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                    haveAlarm = true;
                } else if (up && low && workStatus >= 7) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                    haveAlarm = true;
                } else {
                    ll_alarm.setVisibility(View.GONE);
                    haveAlarm = false;
                }
            } else {
                //状态帧状态
                byte tl1Status = statisticsData[16];
                loggerStopData.setTl1Status(tl1Status);

                byte[] tl1DurationBytes = Arrays.copyOfRange(statisticsData, 25, 29);
                String tl1StrDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl1DurationBytes);
                loggerStopData.setTl1StatusDuration(tl1StrDuration);
                byte[] tl1CountBytes = {statisticsData[29], statisticsData[30]};
                int tl1Count = ConfigStatusUtil.getStrTLCount(tl1CountBytes);
                loggerStopData.setTl1StatusCount(tl1Count);

                byte th1Status = statisticsData[32];
                loggerStopData.setTh1Status(th1Status);

                byte[] th1DurationBytes = Arrays.copyOfRange(statisticsData, 41, 45);
                String th1StrDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th1DurationBytes);
                loggerStopData.setTh1StatusDuration(th1StrDuration);
                byte[] th1CountBytes = {statisticsData[45], statisticsData[46]};
                int th1Count = ConfigStatusUtil.getStrTHCount(th1CountBytes);
                loggerStopData.setTh1StatusCount(th1Count);

                if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0 && workStatus >= 7) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                } else {
                    ll_alarm.setVisibility(View.GONE);
                }
            }
            // Bytes 208–271, 64 bytes in all, hold trip information as ASCII. String.trim removes
            // surrounding spaces and control characters such as NUL padding.
            byte[] tripInfoByte = Arrays.copyOfRange(statisticsData,208,272);
            String tripInfoStr = AsciiUtils.hexToAscii(ByteUtils.bytesToHex(tripInfoByte));
            loggerStopData.setTripInformation(tripInfoStr.trim());
        }

        // Sets the status text and summary rows by work status. States 1 and 3 to 6 have no
        // recording yet and show --. States 7 to 9 show counts and durations. Any other value,
        // including 2, shows the status-error text with every row as --.
        switch (loggerStopData.getWorkStatus()) {
            //未激活
            case 0x01:
                tv_device_status.setText(R.string.logger_device_status_inactive);
                if (TextUtils.isEmpty(loggerStopData.getStartTime())) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": --");
                } else {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            // 配置完成
            case 0x03:
                tv_device_status.setText(R.string.logger_status_config_complete);
                // Configurable loggers label this time as the sync time and others as the
                // configuration time; for 0x1011, the else branch below sets it back to
                // configuration time.
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.logger_syncTime) + ": " + loggerStopData.getConfigTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            // 配置成功，等待启动
            case 0x04:
                tv_device_status.setText(R.string.logger_status_wait_start);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.logger_syncTime) + ": " + loggerStopData.getConfigTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            //启动时延
            case 0x05:
                tv_device_status.setText(R.string.logger_status_start_delay);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");

                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_temperature.setText("--");
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;

            //定时启动
            case 0x06:
                tv_device_status.setText(R.string.logger_status_start_timing);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            // 记录
            case 0x07:
                tv_device_status.setText(R.string.logger_device_status_record);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    if (!deviceType.equals("0x1011")) {
                        if (protocolVersionInt >= 0x21) {
                            //日志是否已满
                            if (loggerStopData.getStorageType() == 0) {
                                // 1920 records of 4 bytes and 3840 records of 2 bytes are both
                                // 7680 bytes, the point at which the log is reported as full.
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else {
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    } else {
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;
            // 暂停
            case 0x08:
                tv_device_status.setText(R.string.logger_status_pause);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    if (!deviceType.equals("0x1011")) {
                        if (protocolVersionInt >= 0x21) {
                            if (loggerStopData.getStorageType() == 0) {
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else {
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }

                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    } else {
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;
            // 停止
            case 0x09:
                tv_device_status.setText(R.string.logger_stopped);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    if (!deviceType.equals("0x1011")) {
                        if (protocolVersionInt >= 0x21) {
                            if (loggerStopData.getStorageType() == 0) {
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else {
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }

                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    } else {
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;

            default:
                tv_device_status.setText(R.string.logger_work_status_error);
                tv_config_time.setText("--");
                tv_logging_count.setText("--");
                tv_run_duration.setText("--");
                tv_sampling_count.setText("--");
                tv_logging_count.setText("--");
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
        }

        // The status text is stored exactly as shown, so exports and printing reuse the same
        // wording.
        loggerStopData.setWorkStatusStr(tv_device_status.getText().toString());

    }

    /**
     * Static, so a hook set from one screen stays in effect for later NFCActivity instances until
     * it is replaced. Passing null restores normal discovery.
     */
    public static void setNfcIntentHook(NfcIntentHook nfcHook) {
        mNfcIntentHook = nfcHook;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and dialogs come first because initView and initList bind to views, and any
        // handler message expects both dialogs to exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nfc);
        sp = getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE);
        edit = sp.edit();
        // syncDialog is built on this and waitDialog on mContext; both must exist before the first
        // tag or server callback arrives.
        syncDialog = new ProgressDialog(this);
        waitDialog = new ProgressDialog(mContext);
        initView();
        initList();
        // The pending intent reopens this activity with SINGLE_TOP, so a tag arrives through
        // onNewIntent instead of creating a new instance. FLAG_MUTABLE lets the system add the tag
        // extras to it.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);

    }

    private void showData(byte[] data) {
        // Decodes raw record bytes from ReadData into dataList, stores them as JSON under
        // dataList, refreshes the list and draws the chart. The tab resets to the graph, and
        // thresholds are recomputed first so each alert mark uses the current limits.
        tab_bar_view.setCheckedItem(0);
        dataList.clear();
        PreferenceUtils.removePreference(mContext, "dataList");
        getLowAndLimit();
        try {
            String timeZone = loggerStopData.getTimeZone();
            String unit = loggerStopData.getUnit();
            // The start time is parsed in the logger's time zone. If it does not parse, nothing is
            // decoded and the list stays empty.
            long starTime = DateUtils.stringToLong(loggerStopData.getStartTime(), "yyyy-MM-dd HH:mm:ss", timeZone);
            if (loggerStopData.getStorageType() == 0) {
                // Each 4-byte record packs three 10-bit readings, offset by 350, in tenths of a degree
                for (int i = 0; i < data.length; ) {
                    // The record index is i/4; for example, the third record (i = 8) is stamped
                    // start + 2 intervals.
                    String date = DateUtils.formatDate(starTime + loggerStopData.getLoggerIntervalInt() * (i / 4), "yyyy-MM-dd HH:mm:ss", timeZone);
                    // Each value is a 10-bit number minus 350, divided by 10; for example, a raw
                    // 600 gives (600 - 350) / 10 = 25.0. The loop reads four bytes per pass, so
                    // data.length must be a multiple of 4.
                    double temp1 = (ByteUtils.parseUnsigned(ByteUtils.toBinaryByte(data[i + 1]).substring(6, 8) + ByteUtils.toBinaryByte(data[i]).substring(0, 8), 2) - 350) / 10.0;
                    double temp2 = (ByteUtils.parseUnsigned(ByteUtils.toBinaryByte(data[i + 2]).substring(4, 8) + ByteUtils.toBinaryByte(data[i + 1]).substring(0, 6), 2) - 350) / 10.0;
                    double temp3 = (ByteUtils.parseUnsigned(ByteUtils.toBinaryByte(data[i + 3]).substring(2, 8) + ByteUtils.toBinaryByte(data[i + 2]).substring(0, 4), 2) - 350) / 10.0;
                    // For ℉ each value converts as C * 1.8 + 32, rounded half-up to one decimal;
                    // for example, 25.0 becomes 77.0.
                    if (unit.equals("℉")) {
                        temp1 = new BigDecimal(temp1 * 1.8 + 32).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        temp2 = new BigDecimal(temp2 * 1.8 + 32).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                        temp3 = new BigDecimal(temp3 * 1.8 + 32).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    boolean alertMark;
                    alertMark = temp1 > upLimitMin || temp2 < lowLimitMax;
                    NfcDataDetail nfcDataDetail = new NfcDataDetail(date, temp1, temp2, temp3, alertMark == true ? 1 : 0);
                    i = i + 4;
                    dataList.add(nfcDataDetail);
                }
            } else {
                for (int i = 0; i < data.length; ) {
                    // Two bytes per record here, so the record index is i/2. Each value decodes
                    // the same way as an alarm limit, and a ℉ unit converts as above.
                    String date = DateUtils.formatDate(starTime + loggerStopData.getLoggerIntervalInt() * (i / 2), "yyyy-MM-dd HH:mm:ss", timeZone);
                    byte[] bytes = {data[i], data[i + 1]};
                    double temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(bytes);
                    boolean alertMark;
                    if (unit.equals("℉")) {
                        temp = new BigDecimal(temp * 1.8 + 32).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    alertMark = temp > upLimitMin || temp < lowLimitMax;
                    NfcDataDetail nfcDataDetail = new NfcDataDetail(date, temp, alertMark == true ? 1 : 0);
                    i = i + 2;
                    dataList.add(nfcDataDetail);
                }
            }
            // The JSON copy is stored under the dataList preference key; parseData and this method
            // remove it before a new tag or read replaces the records.
            String dataListString = new Gson().toJson(dataList);
            PreferenceUtils.setPrefString(NFCActivity.this, "dataList", dataListString);
            commonAdapter.notifyDataSetChanged();
            initChartView();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the read by tag interface. Type 5 and Type 2 read mNumberOfBytes from mStartAddress;
     * Type 4 reads the whole area mAreaId.
     */
    private void startSmartTagRead() {
        /*
           Object mTag is instance of NfcTag abstract class,
           it can be up casted in the following action classes :
           - NfcType5Tag
           - TagType2
           - TagType4
        */
        if (mTag instanceof NfcType5Tag) {
            startType5ReadingAndDisplaying(mStartAddress, mNumberOfBytes);
        } else if (mTag instanceof TagType2) {
            startType2ReadingAndDisplaying(mStartAddress, mNumberOfBytes);
        } else if (mTag instanceof TagType4) {
            startType4ReadingAndDisplaying(mAreaId);
        }
    }

    /**
     * Area -1 tells ContentViewAsync to derive the area from the start address.
     */
    private void startType2ReadingAndDisplaying(int startAddressInBytes,
                                                int numberOfBytes) {
        mStartAddress = startAddressInBytes;
        mNumberOfBytes = numberOfBytes;
        mContentView = new ContentViewAsync(mTag, -1 /*areaId*/);
        mContentView.execute();
    }

    private void startType4ReadingAndDisplaying(int areaId) {
        mContentView = new ContentViewAsync(mTag, areaId);
        mContentView.execute();
    }

    /**
     * Stores the window in the shared fields, which ContentViewAsync and onPostExecute read for
     * the read and its length check.
     */
    private void startType5ReadingAndDisplaying(int startAddressInBytes,
                                                int numberOfBytes) {
        mStartAddress = startAddressInBytes;
        mNumberOfBytes = numberOfBytes;
        mContentView = new ContentViewAsync(mTag, -1 /*areaId*/);
        mContentView.execute();
    }

    private void toNFC() {
        // Opens the system NFC settings; onActivityResult reports whether NFC is on afterwards.
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        startActivityForResult(intent, REQUESTCODE);
    }

    private void toNFCConfirm() {
        // Asks before opening the settings; cancelling leaves NFC off and shows nothing more.
        new AlertDialog.Builder(this).setTitle(R.string.dialog_tip).setMessage(R.string.nfc_start_tips).setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toNFC();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success is reported only for REQUESTCODE with the adapter now enabled; every other case
        // shows the failure text.
        if (REQUESTCODE == requestCode && mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // On the device view, back returns to the scan screen. On the scan screen, two presses
        // within 2 seconds exit, and message -1 ends that window.
        if (ll_device.getVisibility() == View.VISIBLE) {
            ll_device.setVisibility(View.GONE);
            rl_scan.setVisibility(View.VISIBLE);
            mNav.setBtnLeft(R.mipmap.ic_menu);
            mNav.setBtnRight(-1);
        } else {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, getString(R.string.label_tips_double_click_to_exit), Toast.LENGTH_SHORT).show();
                myHandler.sendEmptyMessageDelayed(-1, 2000);
            } else {
                // The saved page index is reset to 0 before finishing.
                ApplicationEx.getInstance().setCurrentIndex(0);
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is fetched on every resume. Foreground dispatch with null filters sends
        // every tag to this activity while it is resumed, and a disabled adapter prompts to open
        // the settings.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            if (!mNfcAdapter.isEnabled()) {
                toNFCConfirm();
            }
        } else {
            Toast.makeText(getApplication(),
                    R.string.nfc_notsupport,
                    Toast.LENGTH_LONG).show();
        }
        // The current intent is processed on every resume; this is how a tag delivered through
        // onNewIntent gets read.
        Intent intent = getIntent();
        processIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dispatch must be switched off before the activity leaves the foreground; exceptions from
        // that call are ignored.
        if (mNfcAdapter != null) {
            try {
                mNfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException e) {
            } catch (UnsupportedOperationException e) {
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only stores the intent; the onResume that follows the delivery reads it.
        setIntent(intent);
    }

    public void processIntent(Intent intent) {
        // Null intents are ignored. With a hook set, the hook receives the intent. Otherwise a tag
        // extra starts TagDiscovery asynchronously, and the intent is cleared so the next onResume
        // does not read the same tag again.
        if (intent == null) {
            return;
        }

        if (mNfcIntentHook != null) {
            mNfcIntentHook.newNfcIntent(intent);
        } else {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                final TagDiscovery tagDiscovery = new TagDiscovery(this);
                tagDiscovery.execute(tag);
                setIntent(null);
            }
        }
    }


    @Override
    public void onTagDiscoveryCompleted(NfcTag tag, TagDiscoveryResult.ProductType productType, NfcException nfcException) {

        // Callback from TagDiscovery. On success the tag is stored, and only the mailbox product
        // group is read. Generic and other listed products are accepted with no further action,
        // and Type 4B, ISO14443B and unknown products get an information toast.
        if (null != nfcException) {
            showToast(R.string.error_while_reading_the_tag);
        } else {
            mTag = tag;
            switch (productType) {

                /***** Generic Tags *****/
                case PRODUCT_GENERIC_TYPE2:
                case PRODUCT_GENERIC_TYPE4:
                case PRODUCT_GENERIC_TYPE4A:
                case PRODUCT_GENERIC_TYPE5:
                case PRODUCT_GENERIC_TYPE5_AND_ISO15693:
                /***** ST Tags *****/
                case PRODUCT_ST_LRi512:
                case PRODUCT_ST_LRi1K:
                case PRODUCT_ST_LRi2K:
                case PRODUCT_ST_LRiS2K:
                case PRODUCT_ST_LRiS64K:
                case PRODUCT_ST_M24SR02_Y:
                case PRODUCT_ST_M24SR04_Y:
                case PRODUCT_ST_M24SR04_G:
                case PRODUCT_ST_M24SR16_Y:
                case PRODUCT_ST_M24SR64_Y:
                case PRODUCT_ST_ST25TA16K:
                case PRODUCT_ST_ST25TA64K:
                case PRODUCT_ST_ST25TV64K:
                case PRODUCT_ST_ST25TV16K:
                case PRODUCT_ST_ST25TV04K_P:
                case PRODUCT_ST_ST25TV02K:
                case PRODUCT_ST_ST25TV512:
                case PRODUCT_ST_ST25DV02K_W1:
                case PRODUCT_ST_ST25DV02K_W2:
                case PRODUCT_ST_M24LR16E_R:
                case PRODUCT_ST_M24LR64E_R:
                case PRODUCT_ST_M24LR64_R:
                case PRODUCT_ST_M24LR04E_R:
                case PRODUCT_ST_ST25TA02K:
                case PRODUCT_ST_ST25TA02KB:
                case PRODUCT_ST_ST25TA02K_P:
                case PRODUCT_ST_ST25TA02K_D:
                case PRODUCT_ST_ST25TA512:
                case PRODUCT_ST_ST25TA512B:
                case PRODUCT_ST_ST25TA512_K:
                case PRODUCT_ST_ST25TA02KB_P:
                case PRODUCT_ST_ST25TA02KB_D:
                    break;

                case PRODUCT_ST_ST25DV04K_I:
                case PRODUCT_ST_ST25DV04K_J:
                case PRODUCT_ST_ST25DV16K_I:
                case PRODUCT_ST_ST25DV16K_J:
                case PRODUCT_ST_ST25DV64K_I:
                case PRODUCT_ST_ST25DV64K_J:
                    // The mailbox check runs on its own thread and does not block the read that
                    // starts here, under syncDialog.
                    checkMailboxActivation();
                    mTag.getName();
                    syncDialog.setMessage(getString(R.string.pd_nfc_read_data));
                    syncDialog.show();
                    startSmartTagRead();
                    break;

                case PRODUCT_GENERIC_TYPE4B:
                case PRODUCT_GENERIC_ISO14443B:
                    displayInformationUsingTagInformation(mTag);
                    break;

                default:
                    displayInformationUsingTagInformation(mTag);
                    break;
            }
        }
    }

    /**
     * Result of presenting the current password
     */
    public enum AsyncTaskStatus {
        /**
         * Outcomes of presentCurrentPassword. onPostExecute maps each one to a toast, or to
         * message 202 on success.
         */
        COMMAND_FAILED, PRESENT_PWD_FAILED, TAG_NOT_IN_THE_FIELD, COMMAND_SUCCESSFUL,
    }

    /**
     * Presents the area password off the main thread, then reports on the main thread. Only
     * success continues the clock-sync chain.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {

        @Override
        public AsyncTaskStatus doInBackground(Void... params) {
            return presentCurrentPassword();
        }

        @Override
        public void onPostExecute(AsyncTaskStatus status) {
            // Every failure shows its message and closes waitDialog. Success sends 202, whose
            // handler closes the dialogs and opens syncDialog for the clock write.
            switch (status) {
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
                    myHandler.sendEmptyMessage(202);
                    break;

                default:
                    break;
            }
        }

        /**
         * Presents password number 1 through NfcTagFeatures. A tag that left the field keeps its
         * own status for its own message; every other error becomes COMMAND_FAILED.
         */
        private AsyncTaskStatus presentCurrentPassword() {

            AsyncTaskStatus status;

            try {
                // Tag password (placeholder)
                byte[] currentPwd = {0, 0, 0, 0, 0, 0, 0, 0};

                NfcTagFeatures nfcTagFeatures = (NfcTagFeatures) mTag;
                nfcTagFeatures.presentPassword(1, currentPwd);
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

    }


    /**
     * Saves the chart bitmap as a PNG under the app's external files directory plus path. It
     * returns false when that directory is unavailable or writing fails. PNG is lossless, so the
     * quality argument 40 has no effect.
     */
    public boolean saveToPath(String filename, String path) {
        Bitmap bitmap = chart.getChartBitmap();
        File saveFile = getExternalFilesDir(null);
        if (null == saveFile) {
            return false;
        }
        File subFile = new File(saveFile.getPath() + path);
        if (!subFile.exists()) {
            subFile.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(subFile.getAbsolutePath() + "/" + filename + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 40, fos);
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Dashed blue lower-limit line on the left axis, labelled at its bottom right.
     */
    public void setLowLimit(float num, String str, LineChart mChartView) {
        YAxis leftAxis = mChartView.getAxisLeft();  //获取左边y轴
        LimitLine ll = new LimitLine(num, str);  //设置限制线数值和名称
        ll.setLineWidth(2);   //线宽
        ll.enableDashedLine(20f, 15f, 0f); //虚线
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);   //字体位置
        ll.setLineColor(getResources().getColor(R.color.mediumblue));    //设置颜色
        ll.setTextSize(6.0f);    //字体大小
        leftAxis.addLimitLine(ll);  //应用
    }

    /**
     * Dashed red upper-limit line on the left axis, labelled at its top right.
     */
    public void setUpLimit(float num, String str, LineChart mChartView) {
        YAxis leftAxis = mChartView.getAxisLeft();  //获取左边y轴
        LimitLine ll = new LimitLine(num, str);  //设置限制线数值和名称
        ll.setLineWidth(2);   //线宽
        ll.enableDashedLine(20f, 15f, 0f); //虚线
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);   //字体位置
        ll.setLineColor(getResources().getColor(R.color.red));    //设置颜色
        ll.setTextSize(6.0f);    //字体大小
        leftAxis.addLimitLine(ll);  //应用
    }

    /**
     * Type 2 tags are treated as one area, so the result is always 1.
     */
    private int getAreaIdFromAddressInBytesForType2Tag(int addressInBytes) {
        return 1;
    }

    /**
     * Reads the logger block from the tag off the main thread and hands it to onPostExecute. mArea
     * names the Type 4 area, or -1 to derive the area from mStartAddress. It writes the activity
     * fields mNumberOfBytes, mStartAddress and mAreaId, which onPostExecute then uses for its
     * length check.
     */
    public class ContentViewAsync extends AsyncTask<Void, Integer, Boolean> {
        public NfcTag mTag;
        public byte[] mBuffer = null;
        public int mArea = 1;

        public ContentViewAsync(NfcTag tag, int area) {
            this.mTag = tag;
            this.mArea = area;
        }

        /**
         * With a buffer already set, doInBackground skips the tag read; selfRestart uses this to
         * repost the same data.
         */
        private ContentViewAsync(NfcTag tag, int area, byte[] buffer) {
            this.mTag = tag;
            this.mArea = area;
            this.mBuffer = buffer;
        }

        /**
         * Buffer-only form with no tag: doInBackground returns true at once.
         */
        public ContentViewAsync(byte[] buffer) {
            this.mBuffer = buffer;
        }

        private void snackBarUiThread() {
            NFCActivity.this.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }));
        }

        private void snackBarUiThreadWithMessage(final String message) {
            NFCActivity.this.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }));
        }

        /**
         * Starts a new task with the same tag and buffer and stores it in mContentView; because
         * the buffer is set, no read happens.
         */
        public void selfRestart() {
            mContentView = new ContentViewAsync(this.mTag, mAreaId, this.mBuffer);
            mContentView.execute();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // The tag is read only when no buffer was supplied.
            if (this.mBuffer == null) {
                try {
                    if (UIHelper.isAType4Tag(this.mTag)) {
                        int maxSize;
                        maxSize = getMemoryAreaSizeInBytes((TagType4) this.mTag, this.mArea);
                        // The area size becomes the expected byte count, so onPostExecute checks
                        // the buffer against this size instead of 352.
                        mNumberOfBytes = maxSize;
                        mStartAddress = 0;
                        int fileIdentifier = UIHelper.getType4FileIdFromArea(this.mArea);
                        snackBarUiThread();
                        // read with the password when one was supplied
                        if (mReadPassword != null && this.mTag instanceof TagType4Protected) {
                            this.mBuffer = ((TagType4Protected) this.mTag).readFileWithPassword(fileIdentifier, 0, maxSize, mReadPassword);
                        } else {
                            this.mBuffer = ((TagType4) this.mTag).readFile(fileIdentifier, 0, maxSize);
                        }

                        mReadPassword = null;
                        int readSize = (this.mBuffer != null) ? this.mBuffer.length : 0;
                        // A short read only warns with the byte count; onPostExecute decides
                        // whether the buffer is usable.
                        if (readSize != mNumberOfBytes) {
                            showToast(R.string.error_during_read_operation, readSize);
                        }
                    } else if (UIHelper.isAType5Tag(this.mTag)) {
                        // mArea -1 derives the area from the address; a fixed area keeps the
                        // current mAreaId.
                        if (mArea == -1) {
                            // Action dependent area
                            mAreaId = getAreaIdFromAddressInBytesForType5Tag(this.mTag, mStartAddress);
                        }
                        if (mAreaId == -1) {
                            showToast(R.string.invalid_value);
                            return false;
                        }
                        this.mBuffer = this.mTag.readBytes(mStartAddress, mNumberOfBytes);
                        int readSize = (this.mBuffer != null) ? this.mBuffer.length : 0;
                        if (readSize != mNumberOfBytes) {
                            showToast(R.string.error_during_read_operation, readSize);
                        }

                    } else if (UIHelper.isAType2Tag(this.mTag)) {
                        if (mArea == -1) {
                            // Action dependent area
                            mAreaId = getAreaIdFromAddressInBytesForType2Tag(mStartAddress);
                        }
                        if (mAreaId == -1) {
                            showToast(R.string.invalid_value);
                            return false;
                        }
                        this.mBuffer = this.mTag.readBytes(mStartAddress, mNumberOfBytes);
                        int readSize = (this.mBuffer != null) ? this.mBuffer.length : 0;
                        if (readSize != mNumberOfBytes) {
                            showToast(R.string.error_during_read_operation, readSize);
                        }
                    } else {
                        showToast(R.string.invalid_value);
                        return false;
                    }
                } catch (NfcException e) {
                    // The password is cleared on failure too. Protection errors show a
                    // protected-area message, and a Type 5 read that spans several areas also
                    // posts a report message. Every failure returns false, so onPostExecute only
                    // closes the dialog.
                    mReadPassword = null;
                    switch (e.getErrorCode()) {
                        case TAG_NOT_IN_THE_FIELD:
                            showToast(R.string.tag_not_in_the_field);
                            break;
                        case PASSWORD_NEEDED:
                        case ISO15693_BLOCK_IS_LOCKED:
                        case ISO15693_BLOCK_PROTECTED:
                        case WRONG_SECURITY_STATUS:
                            showToast(R.string.area_protected_in_read);
                            if (this.mTag instanceof NfcType5Tag) {
                                if (!isTargetedBytesInOneArea(this.mTag, mStartAddress, mNumberOfBytes)) {
                                    snackBarUiThreadWithMessage(getString(R.string.read_of_several_area_report));
                                    return false;
                                }
                            }
                            break;
                        default:
                            showToast(R.string.Command_failed);
                            break;
                    }
                    e.getMessage();
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // syncDialog, opened in onTagDiscoveryCompleted, is closed whatever the outcome.
            if (null != syncDialog && syncDialog.isShowing()) {
                syncDialog.dismiss();
            }
            if (this.mBuffer != null && success) {
                // Byte 36 is the work status. For a logger already known to be configurable, a
                // status outside 1 to 9 goes to the write-protection check and clock write instead
                // of parsing; otherwise the block is parsed. canConfig comes from the previous
                // parse and is false before the first one.
                if (this.mBuffer.length >= mNumberOfBytes) {
                    workStatus = mBuffer[36];
                    if (canConfig && (workStatus < 1 || workStatus > 9)) {
                        //写保护
                        isWriteProtection();
                    } else {
                        parseData(mBuffer);
                    }
                } else {
                    // A buffer shorter than expected is rejected with a toast, and nothing is
                    // parsed.
                    Toast.makeText(mContext, R.string.read_data_failed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Writes the current time into tag blocks 9 to 11. When a read-back matches, it writes a fixed
     * value to protected block 6 and checks that too. Results go to myHandler: code 1 with the
     * success text one second later, 0 for failures, and 0xCB (SYNTIME_FAILED) when the block 9–11
     * read-back differs.
     */
    public class SyncTimeThread implements Runnable {

        @Override
        public void run() {
            // Local 12-byte image of blocks 9 to 11, four bytes each. Inside this method it hides
            // the activity's 80-byte configData field.
            byte[] configData = new byte[12];
            try {
                ST25TVBaseTag tagType4 = ((ST25TVBaseTag) mTag);
                byte[] buff = tagType4.readBytesDefault(9, 2);
                // Response byte 0 is skipped, so response bytes 1 to 12 become image bytes 0 to
                // 11.
                for (int i = 1; i < buff.length; i++) {
                    configData[i - 1] = buff[i];
                }
                String readLog = "readBytes -> " + ByteUtils.toHexString(configData, 16);
                // When image byte 0 is 0x05 or 0x04, four zero bytes are written to block 22
                // first.
                if (configData[0] == 0x05 || configData[0] == 0x04) {
                    byte[] mset = new byte[4];
                    tagType4.writeBlock(22, mset);
                }
                boolean isChanged = false;
                byte[] bytes = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());
                // Block 9 is rewritten only when image byte 3 differs from the new first time
                // byte; blocks 10 and 11 are always written.
                if (configData[3] != bytes[0]) {
                    isChanged = true;
                }
                // setNfcTime bytes 0, 1 and 3 to 6 go to image positions 3, 4 and 6 to 9. Position
                // 5 keeps the value read from the tag, and position 10 is set to zero.
                configData[3] = bytes[0];
                configData[4] = bytes[1];
                configData[6] = bytes[3];
                configData[7] = bytes[4];
                configData[8] = bytes[5];
                configData[9] = bytes[6];
                configData[10] = 0x00;

                if (isChanged) {
                    byte[] mSetByte = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        mSetByte[i] = configData[i];
                    }
                    String writeLog = "writeSingleBlock -> " + ByteUtils.toHexString(mSetByte, 16);
                    tagType4.writeBlock(9, mSetByte);
                }

                byte[] mSetByte2 = new byte[4];
                for (int i = 4; i < 8; i++) {
                    mSetByte2[i - 4] = configData[i];
                }
                String writeLog10 = "writeSingleBlock -> " + ByteUtils.toHexString(mSetByte2, 16);
                tagType4.writeBlock(10, mSetByte2);
                byte[] mSetByte3 = new byte[4];
                for (int i = 8; i < 12; i++) {
                    mSetByte3[i - 8] = configData[i];
                }
                String writeLog11 = "writeSingleBlock -> " + ByteUtils.toHexString(mSetByte3, 16);
                tagType4.writeBlock(11, mSetByte3);

                // 写config
                final byte[] configWriteData = tagType4.readBytesDefault(9, 2);
                if (configWriteData.length == 13) {
                    String configLog = "configData -> " + ByteUtils.toHexString(configWriteData, 16);
                    boolean CompareFlag = true;
                    for (int i = 1; i < configWriteData.length; i++) {
                        if (configData[i - 1] != configWriteData[i]) {
                            CompareFlag = false;
                            break;
                        }
                    }
                    if (CompareFlag) {
                        try {
                            // Block 6 receives these four bytes through writeBlockProtected. Its
                            // read-back must be 5 bytes long and match after skipping byte 0.
                            byte[] mSetByte = {0x1E, 0x00, (byte) 0xC0, 0x6};
                            String setLog = "mSetByte -> " + ByteUtils.toHexString(mSetByte, 16);
                            tagType4.writeBlockProtected(0x6, mSetByte);
                            //Read Block !
                            byte[] mSetByteBuff = tagType4.readBlock(0x6);
                            String readBackLog = "mSetByteBuff -> " + ByteUtils.toHexString(mSetByteBuff, 16);
                            if (mSetByteBuff.length == 5) {
                                CompareFlag = true;
                                for (int i = 1; i < mSetByteBuff.length; i++) {
                                    if (mSetByte[i - 1] != mSetByteBuff[i]) {
                                        CompareFlag = false;
                                        break;
                                    }
                                }
                                if (CompareFlag) {
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = getString(R.string.toast_set_success);
                                    // Delayed by one second; code 1 shows the text in obj and
                                    // closes syncDialog.
                                    myHandler.sendMessageDelayed(message, 1000);
                                } else {
                                    myHandler.sendEmptyMessage(0x00);
                                }
                            } else {
                                myHandler.sendEmptyMessage(0x00);
                            }
                        } catch (NfcException e) {
                            e.printStackTrace();
                            myHandler.sendEmptyMessage(0x00);
                        }
                        return;
                    } else {
                        // On mismatch, block 9 is written once more from the image, and
                        // SYNTIME_FAILED (0xCB) is reported.
                        byte[] mSetByte = new byte[4];
                        for (int i = 0; i < 4; i++) {
                            mSetByte[i] = configData[i];
                        }
                        String writeLog = "writeSingleBlock -> " + ByteUtils.toHexString(mSetByte, 16);
                        tagType4.writeBlock(9, mSetByte);
                        myHandler.sendEmptyMessage(0xCB);
                        return;
                    }
                } else {
                    // A read-back of the wrong length shows its size, and code 0 closes the
                    // dialog.
                    showToast(R.string.error_during_read_operation, configWriteData.length);
                    myHandler.sendEmptyMessage(0x00);
                }
            } catch (NfcException e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                }
                // Any tag error during the sync shows the generic command failure, and code 0
                // closes the dialog.
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(0x00);
            }
        }
    }

    public class ReadData implements Runnable {

        /**
         * Reads the stored records starting at tag address 0x0200 (512): loggerCount * 4 bytes for
         * storage type 0 and loggerCount * 2 otherwise, the same record sizes showData decodes.
         * For example, 100 records of type 0 read 400 bytes. A complete read goes to the handler
         * as code 2; a short read or an NfcException goes as code 0 with a message.
         */
        @Override
        public void run() {
            int loggerCount = loggerStopData.getLoggerCount();
            try {
                if (loggerStopData.getStorageType() == 0) {
                    byte[] buff = mTag.readBytes(0x0200, (loggerCount * 4));
                    if (buff.length == (loggerCount * 4)) {
                        String readLog = "readData -> " + ByteUtils.toHexString(buff, 16);
                        Message msg = new Message();
                        msg.obj = buff;
                        msg.what = 2;
                        myHandler.sendMessage(msg);
                        return;
                    } else {
                        String message = NFCActivity.this.getResources().getString(R.string.error_during_read_operation, buff.length);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = message;
                        myHandler.sendMessage(msg);
                    }
                } else {
                    byte[] humArr = mTag.readBytes(0x0200, loggerCount * 2);
                    if (humArr.length == loggerCount * 2) {
                        String readLog = "readData -> " + ByteUtils.toHexString(humArr, 16);
                        Message msg = new Message();
                        msg.obj = humArr;
                        msg.what = 2;
                        myHandler.sendMessage(msg);
                        return;
                    } else {
                        String message = NFCActivity.this.getResources().getString(R.string.error_during_read_operation, humArr.length);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = message;
                        myHandler.sendMessage(msg);
                    }
                }
            } catch (NfcException e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                }
                Message msg = new Message();
                msg.what = 0;
                msg.obj = getString(R.string.Command_failed);
                myHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Writes the PDF to file off the main thread and reports 0x64 (EXPORT_PDF_OK, 100) or 0x67
     * (EXPORT_PDF_FAIL, 103). 0xC221 adds the saved chart image and the record list, and 0x1011
     * uses its own layout. Other types use the alarm-limit layout from protocol 32 (0x20) up and
     * the basic layout below it.
     */
    public class ExportPDFThread extends Thread {

        @Override
        public void run() {
            if (deviceType.equals("0xC221")) {
                // The chart image from message 104 is optional; an empty path passes null to the
                // exporter.
                String rawPic = sp.getString("chart_path", "");
                File file = null;
                if (!TextUtils.isEmpty(rawPic)) {
                    file = new File(rawPic);
                }
                if (new ExportPDFUtil(mContext, NFCActivity.this.file, loggerStopData, nfcAlarmLimit, haveAlarm, dataList, file).createNfcPDF3()) {
                    myHandler.sendEmptyMessage(0x64);
                } else {
                    myHandler.sendEmptyMessage(0x67);
                }
            } else if (deviceType.equals("0x1011")) {
                if (new ExportPDFUtil(mContext, NFCActivity.this.file, loggerStopData).createNfcPDFRC17N()) {
                    myHandler.sendEmptyMessage(0x64);
                } else {
                    myHandler.sendEmptyMessage(0x67);
                }
            } else {
                if (protocolVersionInt >= 32) {
                    if (new ExportPDFUtil(mContext, NFCActivity.this.file, loggerStopData, nfcAlarmLimit, haveAlarm).createNfcPDF2()) {
                        myHandler.sendEmptyMessage(0x64);
                    } else {
                        myHandler.sendEmptyMessage(0x67);
                    }
                } else {
                    if (new ExportPDFUtil(mContext, NFCActivity.this.file, loggerStopData).createNfcPDF()) {
                        myHandler.sendEmptyMessage(0x64);
                    } else {
                        myHandler.sendEmptyMessage(0x67);
                    }
                }
            }
        }
    }

    /**
     * Excel counterpart of ExportPDFThread, with the same type and protocol selection and the same
     * result codes. The 0xC221 version also receives the chart image path and dataList.
     */
    public class ExportExcelThread extends Thread {

        @Override
        public void run() {
            if (deviceType.equals("0xC221")) {
                String rawPic = sp.getString("chart_path", "");
                File file = null;
                if (!TextUtils.isEmpty(rawPic)) {
                    file = new File(rawPic);
                }
                if (new ExportExcelUtil(mContext, NFCActivity.this.file, loggerStopData, nfcAlarmLimit, dataList, file).createNfcExcel3()) {
                    myHandler.sendEmptyMessage(0x64);
                } else {
                    myHandler.sendEmptyMessage(0x67);
                }
            } else if (deviceType.equals("0x1011")) {
                if (new ExportExcelUtil(mContext, NFCActivity.this.file, loggerStopData).createNfcExcelRC17N()) {
                    myHandler.sendEmptyMessage(0x64);
                } else {
                    myHandler.sendEmptyMessage(0x67);
                }
            } else {
                if (protocolVersionInt >= 32) {
                    if (new ExportExcelUtil(mContext, NFCActivity.this.file, loggerStopData, nfcAlarmLimit).createNfcExcel2()) {
                        myHandler.sendEmptyMessage(0x64);
                    } else {
                        myHandler.sendEmptyMessage(0x67);
                    }
                } else {
                    if (new ExportExcelUtil(mContext, NFCActivity.this.file, loggerStopData).createNfcExcel()) {
                        myHandler.sendEmptyMessage(0x64);
                    } else {
                        myHandler.sendEmptyMessage(0x67);
                    }

                }
            }
        }
    }}
