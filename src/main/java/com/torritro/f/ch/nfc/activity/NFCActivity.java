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

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.navigation.NavigationView;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import unnamed.HttpResponse;
import unnamed.NfcTag;
import unnamed.NfcException;
import unnamed.ST25TVBaseTag;
import unnamed.NfcType5Tag;
import unnamed.HttpRequest;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    private static final String TAG = "NFCActivity";
    private static final int EXPORT_PDF_OK = 100;
    private static final int EXPORT_PDF_FAIL = 103;
    private static final int SAVE_GRAPH_IMAGE = 104;
    /**
     * These message codes are public, so callers outside this class may post them to the handler.
     */
    public static final int WRITABLE_TAG = 200;
    public static final int WRITE_TAG_PROTECTED = 201;
    public static final int SHOW_PASSWORD_SUCCESS = 202;
    public static final int SYNTIME_FAILED = 203;
    public static final int SET_WORK_STATUS_OK = 204;

    private static int REQUESTCODE = 1;// 定义requestCode
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private byte[] mReadPassword;
    private ContentViewAsync mContentView;
    private ProgressDialog waitDialog, syncDialog;
    private List<NfcDataDetail> dataList = new ArrayList<>();

    /**
     * The tag is static, so every instance of this activity shares the last tag discovered.
     */
    private static NfcTag mTag;

    private CommonAdapter<NfcDataDetail> commonAdapter;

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
    private String deviceType;

    private byte[] configData;
    private int workStatus;
    private int protocolVersionInt;
    private String fileName;
    private File file;
    private LoggerStopData loggerStopData;
    private NFCAlarmLimit nfcAlarmLimit;
    private String mPath;
    private int mStartAddress = 0;
    private int mNumberOfBytes = 352;
    private int mAreaId = 1;
    private boolean canConfig = false;
    private boolean haveAlarm = false;
    private double ncLimit, upLimitMin = 400, lowLimitMax = -400;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private Thread mThread;
    private static NfcIntentHook mNfcIntentHook;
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
                // Code -1 only clears isExit, apart from the dialog dismissal every message gets.
                case -1:
                    isExit = false;
                    break;
                case 0:
                case 1:
                    // A message with no text, such as the 0 posted after a failed tag write, only
                    // closes the dialogs.
                    if (msg.obj != null) {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    Toast.makeText(mContext, R.string.dialog_logger_read_ok, Toast.LENGTH_SHORT).show();
                    // The sender of code 2 must put a byte array in obj, or this cast throws.
                    byte[] dataByte = (byte[]) msg.obj;
                    showData(dataByte);
                    break;
                // The literals 200 and 202 equal WRITABLE_TAG and SHOW_PASSWORD_SUCCESS, so both
                // labels must change together with those constants.
                case 200:
                case 202:
                    // The sync dialog is shown after the dismissal at the top, so it stays up
                    // until the started thread posts its own result message.
                    syncDialog.setMessage(getString(R.string.msg_syn_time));
                    syncDialog.show();
                    // A workStatus of 1 to 9 leads to the time sync. Any other value, including 0,
                    // first rewrites block 9 through WorkStatusThread.
                    if (workStatus >= 1 && workStatus <= 9) {
                        mThread = new Thread(new SyncTimeThread());
                        mThread.start();
                    } else {
                        new Thread(new WorkStatusThread()).start();
                    }
                    break;
                case WRITE_TAG_PROTECTED:
                    MyAsyncTask ask = new MyAsyncTask();
                    ask.execute();
                    break;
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
                    // commit writes synchronously, so the path is on disk before the next message
                    // runs.
                    edit.commit();
                    break;
                case SYNTIME_FAILED:
                    Toast.makeText(mContext, R.string.toast_sync_time_failed, Toast.LENGTH_SHORT).show();
                    break;
                case SET_WORK_STATUS_OK:
                    // This is posted only after the block 9 write in WorkStatusThread has
                    // succeeded.
                    startSmartTagRead();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private LinearLayout ll_run;

    private void addLogger() {
        final String username = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();
        // paramsMap is shared, so it is cleared before each request. The second request clears it
        // again.
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", password);

        APIActionOld.userActionLogin(mOkHttpHelper,paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }

            @Override
            public void onError(HttpResponse httpResponse, int responseCode, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(HttpResponse httpResponse, String s) {
                String result = "result->" + s;
                BaseResponseModelOld loginResult = JsonUtils.fromJson(s, BaseResponseModelOld.class);
                // A failed login goes back to LoginActivity with CLEAR_TOP and SINGLE_TOP and
                // finishes this screen. The device is then never registered.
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
                String hardID = loggerStopData.getLoggerSerial();
                String hardName = loggerStopData.getLoggerSerial();
                paramsMap.clear();
                // The hard ID sent is the serial with an "r" prefix, while the device name is the
                // bare serial. For serial "A12", that gives "rA12" and "A12".
                paramsMap.put("device.hardid", "r" + hardID);
                paramsMap.put("device.name", hardName);

                APIActionOld.addRecordDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        if (syncDialog != null && syncDialog.isShowing()) {
                            syncDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(HttpResponse httpResponse, int responseCode, Exception e) {
                        if (syncDialog != null && syncDialog.isShowing()) {
                            syncDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse httpResponse, String s) {
                        String result = "onSuccess,result->" + s;
                        BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(s, BaseResponseModelOld.class);
                        if (!baseResponseModel.isSuccess()) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            // A toast is shown only when the result is a String. An error text not
                            // listed below keeps the generic add-device failure message.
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
                            String currentDate = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
                            loggerStopData.setSyncTime(currentDate);
                            // configData must hold at least 47 bytes, and deviceType must not be
                            // null. The byte compare is signed, so a value from 0x80 to 0xFF
                            // counts as negative and passes "< 9". A zero at index 46, or a start
                            // time containing "1999" or "2000", sends a configurable tag to the
                            // write-protection check.
                            if (configData[36] < 9 && canConfig && !deviceType.equals("0x1011")
                                    && (configData[46] == (byte) 0x00 || loggerStopData.getStartTime().contains("1999") || loggerStopData.getStartTime().contains("2000"))) {
                                isWriteProtection();
                            } else if (deviceType.equals("0xC221") && loggerStopData.getWorkStatus() >= 7 && loggerStopData.getLoggerCount() > 0) {
                                syncDialog.setMessage(getString(R.string.pd_nfc_read_data));
                                syncDialog.show();
                                mThread = new Thread(new ReadData());
                                mThread.start();
                            } else {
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

    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }
    public class WorkStatusThread implements Runnable {
        @Override
        public void run() {
            try {
                // The cast throws ClassCastException if mTag is not an ST25TVBaseTag. Only
                // NfcException is caught below.
                NfcType5Tag baseTag = (ST25TVBaseTag) mTag;
                byte[] setTime = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());
                // Index 1 of the setNfcTime result holds the time zone byte. Widening it to int
                // and narrowing it back at timeWrite[3] keeps the same bit pattern, so negative
                // zones survive.
                int timeZone = (int) setTime[1];
                // Bytes 1 to 4 of the block 22 read are tested, so the read must return at least
                // five bytes.
                byte[] security = baseTag.readBlock(22);
                byte[] timeWrite = new byte[4];
                // If any of those four bytes is nonzero, byte 0 of block 9 becomes 0x07. Only all
                // zeros gives 0x05.
                if (security[1] != (byte) 00 || security[2] != (byte) 00 || security[3] != (byte) 00 || security[4] != (byte) 00) {
                    timeWrite[0] = 0x07;
                } else {
                    timeWrite[0] = 0x05;
                }
                timeWrite[1] = 0x00;
                timeWrite[2] = 0x00;
                timeWrite[3] = (byte) timeZone;
                // The block 9 write runs on this worker thread. The result reaches the UI only
                // through myHandler.
                baseTag.writeBlock(9, timeWrite);
                myHandler.sendEmptyMessage(SET_WORK_STATUS_OK);
            } catch (NfcException e) {
                if (e.getMessage() != null)
                    e.getMessage();
                showToast(R.string.Command_failed);
                // Code 0 with no obj shows no second toast and only closes the dialogs.
                myHandler.sendEmptyMessage(0);
            }
        }
    }
}
