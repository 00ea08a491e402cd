package com.torritro.f.ch.nfc.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ByteUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.LimitLine;
import unnamed.NfcException;
import unnamed.NfcTag;
import unnamed.NfcTagFeatures;
import unnamed.NfcType5Tag;
import unnamed.TagDiscoveryResult;
import unnamed.TagType2;
import unnamed.TagType4;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    /**
     * Static, so a hook set once serves every instance of this activity until it is replaced.
     */
    private static NFCActivity.NfcIntentHook mNfcIntentHook;

    private ContentViewAsync mContentView;

    /**
     * Matched against requestCode in onActivityResult to recognise the return from NFC settings.
     */
    private static int REQUESTCODE = 1;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    /**
     * Static, so the last discovered tag is shared across instances and read by the background
     * tasks.
     */
    private static NfcTag mTag;
    private ProgressDialog syncDialog;
    private ProgressDialog waitDialog;
    private List<NfcDataDetail> dataList = new ArrayList<>();
    private LineChart chart;
    private CommonAdapter<NfcDataDetail> commonAdapter;
    private int mStartAddress = 0;
    /**
     * 352 bytes hold 88 four-byte records or 176 two-byte records.
     */
    private int mNumberOfBytes = 352;
    private int mAreaId = 1;
    /**
     * Alarm thresholds checked against every decoded reading in showData.
     */
    private double upLimitMin = 400;
    private double lowLimitMax = -400;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private Boolean isExit = false;
    private LoggerStopData loggerStopData;
    private File file;
    private LinearLayout ll_device;
    private RelativeLayout rl_scan;
    private NavigationBar mNav;
    private LoggerDetailBarViewNew tab_bar_view;

    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }

    public static void setNfcIntentHook(NfcIntentHook nfcHook) {
        mNfcIntentHook = nfcHook;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nfc);
        sp = getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE);
        edit = sp.edit();
        syncDialog = new ProgressDialog(this);
        waitDialog = new ProgressDialog(mContext);
        initView();
        initList();
        // FLAG_ACTIVITY_SINGLE_TOP sends each tag dispatch to this instance through onNewIntent
        // instead of starting a new one.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

    }

    private void showData(byte[] data) {
        tab_bar_view.setCheckedItem(0);
        // The list and its stored copy are cleared first; if parsing the start time throws, both
        // stay empty and the chart is not redrawn.
        dataList.clear();
        PreferenceUtils.removePreference(mContext, "dataList");
        getLowAndLimit();
        try {
            String timeZone = loggerStopData.getTimeZone();
            String unit = loggerStopData.getUnit();
            long starTime = DateUtils.stringToLong(loggerStopData.getStartTime(), "yyyy-MM-dd HH:mm:ss", timeZone);
            if (loggerStopData.getStorageType() == 0) {
                // Each 4-byte record packs three 10-bit readings, offset by 350, in tenths of a degree
                for (int i = 0; i < data.length; ) {
                    // Each 4-byte record gets one timestamp, so record n is stamped at the start
                    // time plus n logger intervals.
                    String date = DateUtils.formatDate(starTime + loggerStopData.getLoggerIntervalInt() * (i / 4), "yyyy-MM-dd HH:mm:ss", timeZone);
                    // The 10 bits are the low two bits of data[i + 1] followed by all eight of
                    // data[i]; for example, bits 0110010000 are 400, and (400 - 350) / 10.0 gives
                    // 5.0.
                    double temp1 = (ByteUtils.parseUnsigned(ByteUtils.toBinaryByte(data[i + 1]).substring(6, 8) + ByteUtils.toBinaryByte(data[i]).substring(0, 8), 2) - 350) / 10.0;
                    // The next 10 bits are the low four bits of data[i + 2] followed by the top
                    // six of data[i + 1], with the same offset and scale.
                    double temp2 = (ByteUtils.parseUnsigned(ByteUtils.toBinaryByte(data[i + 2]).substring(4, 8) + ByteUtils.toBinaryByte(data[i + 1]).substring(0, 6), 2) - 350) / 10.0;
                    // The last 10 bits are the low six bits of data[i + 3] followed by the top
                    // four of data[i + 2].
                    double temp3 = (ByteUtils.parseUnsigned(ByteUtils.toBinaryByte(data[i + 3]).substring(2, 8) + ByteUtils.toBinaryByte(data[i + 2]).substring(0, 4), 2) - 350) / 10.0;
                    if (unit.equals("℉")) {
                        // Conversion happens before the alarm check, so the limits are compared in
                        // the display unit; 5.0 ℃ becomes 41.0 ℉, rounded half-up to one decimal.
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
                // Two bytes hold one reading here, so data.length must be even.
                for (int i = 0; i < data.length; ) {
                    String date = DateUtils.formatDate(starTime + loggerStopData.getLoggerIntervalInt() * (i / 2), "yyyy-MM-dd HH:mm:ss", timeZone);
                    byte[] bytes = {data[i], data[i + 1]};
                    double temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(bytes);
                    boolean alertMark;
                    if (unit.equals("℉")) {
                        temp = new BigDecimal(temp * 1.8 + 32).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    // A reading is flagged when it is above upLimitMin or below lowLimitMax.
                    alertMark = temp > upLimitMin || temp < lowLimitMax;
                    NfcDataDetail nfcDataDetail = new NfcDataDetail(date, temp, alertMark == true ? 1 : 0);
                    i = i + 2;
                    dataList.add(nfcDataDetail);
                }
            }
            // The stored JSON copy is rewritten only after every record has been decoded.
            String dataListString = new Gson().toJson(dataList);
            PreferenceUtils.setPrefString(NFCActivity.this, "dataList", dataListString);
            commonAdapter.notifyDataSetChanged();
            initChartView();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * A tag of any other class starts no read.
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
     * Type 2 and Type 5 reads use an address range, not an area, so -1 is passed as the area id
     * and the range is kept in fields.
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

    private void startType5ReadingAndDisplaying(int startAddressInBytes,
                                                int numberOfBytes) {
        mStartAddress = startAddressInBytes;
        mNumberOfBytes = numberOfBytes;
        mContentView = new ContentViewAsync(mTag, -1 /*areaId*/);
        mContentView.execute();
    }

    private void toNFC() {
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        startActivityForResult(intent, REQUESTCODE);
    }

    private void toNFCConfirm() {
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
        // An error toast also shows when NFC is still off after returning from settings or when
        // there is no adapter.
        if (REQUESTCODE == requestCode && mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            Toast.makeText(mContext, R.string.nfc_start_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.nfc_start_error, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes the device view and restores the scan view and navigation buttons; it
        // exits only from the scan view.
        if (ll_device.getVisibility() == View.VISIBLE) {
            ll_device.setVisibility(View.GONE);
            rl_scan.setVisibility(View.VISIBLE);
            mNav.setBtnLeft(R.mipmap.ic_menu);
            mNav.setBtnRight(-1);
        } else {
            // The first press only sets isExit and posts message -1 after 2000 ms; a press while
            // isExit is true finishes the activity.
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, getString(R.string.label_tips_double_click_to_exit), Toast.LENGTH_SHORT).show();
                myHandler.sendEmptyMessageDelayed(-1, 2000);
            } else {
                ApplicationEx.getInstance().setCurrentIndex(0);
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            // Null filters and tech lists route every tag to this activity while it is in the
            // foreground; onPause turns this off again.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            if (!mNfcAdapter.isEnabled()) {
                toNFCConfirm();
            }
        } else {
            Toast.makeText(getApplication(),
                    R.string.nfc_notsupport,
                    Toast.LENGTH_LONG).show();
        }
        Intent intent = getIntent();
        processIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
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
        // onResume runs after this and reads getIntent(), so the tag is handled there.
        setIntent(intent);
    }

    public void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // While a hook is set, it receives every intent and no tag discovery runs here.
        if (mNfcIntentHook != null) {
            mNfcIntentHook.newNfcIntent(intent);
        } else {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                final TagDiscovery tagDiscovery = new TagDiscovery(this);
                tagDiscovery.execute(tag);
                // Clearing the intent keeps the next onResume from discovering the same tag again,
                // since processIntent returns at once on null.
                setIntent(null);
            }
        }
    }


    @Override
    public void onTagDiscoveryCompleted(NfcTag tag, TagDiscoveryResult.ProductType productType, NfcException nfcException) {

        if (null != nfcException) {
            nfcException.toString();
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

                // Only these ST25DV variants start a data read; the other products listed above do
                // nothing.
                case PRODUCT_ST_ST25DV04K_I:
                case PRODUCT_ST_ST25DV04K_J:
                case PRODUCT_ST_ST25DV16K_I:
                case PRODUCT_ST_ST25DV16K_J:
                case PRODUCT_ST_ST25DV64K_I:
                case PRODUCT_ST_ST25DV64K_J:
                    checkMailboxActivation();
                    mTag.getName();
                    // The progress dialog is shown before the read starts.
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
        COMMAND_FAILED, PRESENT_PWD_FAILED, TAG_NOT_IN_THE_FIELD, COMMAND_SUCCESSFUL,
    }

    public class MyAsyncTask extends AsyncTask<Void, Void, AsyncTaskStatus> {

        @Override
        public AsyncTaskStatus doInBackground(Void... params) {
            return presentCurrentPassword();
        }

        @Override
        public void onPostExecute(AsyncTaskStatus status) {
            // Each failure dismisses waitDialog here; on success, message 202 is sent to
            // myHandler.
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
         * Runs on the background thread because tag I/O blocks; it presents password 1.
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
                // Any error code other than TAG_NOT_IN_THE_FIELD ends as COMMAND_FAILED.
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
     * Returns false when app external storage is unavailable or any write step throws.
     */
    public boolean saveToPath(String filename, String path) {
        Bitmap bitmap = chart.getChartBitmap();
        File saveFile = getExternalFilesDir(null);
        if (null == saveFile) {
            return false;
        }
        // path is appended directly to the directory path, so it needs a leading separator.
        File subFile = new File(saveFile.getPath() + path);
        if (!subFile.exists()) {
            subFile.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(subFile.getAbsolutePath() + "/" + filename + ".png");
            // PNG is lossless, so the quality value of 40 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 40, fos);
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does no work itself; it only posts message 104 to myHandler after one second.
     */
    public class SaveGraphImageThread extends Thread {
        @Override
        public void run() {
            myHandler.sendEmptyMessageDelayed(104, 1000);
        }
    }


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

    private int getAreaIdFromAddressInBytesForType2Tag(int addressInBytes) {
        return 1;
    }

}
