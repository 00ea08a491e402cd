package com.torritro.f.ch.nfc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.github.mikephil.charting.data.Entry;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bleLogger.data.activity.ExportActivity;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ChartUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.nfc.util.UIHelper;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.NfcException;
import unnamed.NfcOptions;
import unnamed.NfcTag;
import unnamed.ST25TVBaseTag;
import unnamed.TagType4;
import unnamed.TagType5;
import unnamed.Type4FileTag;
import com.github.mikephil.charting.components.YAxis;
import com.afollestad.materialdialogs.GravityEnum;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    /**
     * Static so that other classes can reach the current tag through getTag(). It outlives this
     * activity instance.
     */
    private static NfcTag mTag;
    private ProgressDialog waitDialog;
    private ProgressDialog syncDialog;

    private List<NfcDataDetail> dataList = new ArrayList<>();

    private String mPath;
    private String fileName;
    private File file;
    private NFCAlarmLimit nfcAlarmLimit;
    private LoggerStopData loggerStopData;

    /**
     * 400 and -400 mean no limit on that side. They stay in place when no configured limit is
     * tighter.
     */
    private double upLimitMin = 400;
    private double lowLimitMax = -400;


    /**
     * Logs in again with the stored credentials before uploading, and only uploads if that login
     * succeeds. Every outcome dismisses syncDialog.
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
            public void onFailure(HttpRequest request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(HttpResponse httpResponse, String result) {
                String sn = "result->"+result;
                BaseResponseModelOld loginResult = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                boolean success = loginResult.isSuccess();
                if (success) {
                    // The upload is keyed by the logger serial with an "r" prefix.
                    String loggerSerial = "r"+loggerStopData.getLoggerSerial();
                    // file is the export chosen in exportFile, so an export must have run before
                    // this upload.
                    APIActionOld.addRecordData(mContext, mOkHttpHelper, loggerSerial, file, new BaseCallback<String>() {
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
                        public void onSuccess(HttpResponse response, String result) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            BaseResponseModelOld exportResult = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                            boolean success = exportResult.isSuccess();
                            if (success) {
                                Toast.makeText(mContext, R.string.toast_logger_file_sync_success, Toast.LENGTH_SHORT).show();
                                IntentUtil.startActivity(mContext, ExportActivity.class);
                            } else {
                                // Only a String result is mapped to a message; a failure with any
                                // other result type shows no toast.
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
                        public void onError(HttpResponse httpResponse, int i, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }
                    });
                } else {
                    // A rejected login sends the user back to LoginActivity. CLEAR_TOP with
                    // SINGLE_TOP reuses an existing login screen, and this activity is closed.
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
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
            public void onError(HttpResponse httpResponse, int i, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tag I/O can block, so it runs off the UI thread and the toast is posted back to it.
     */
    private void checkMailboxActivation() {
        new Thread(new Runnable() {
            public void run() {
                // The cast requires the current tag to be an ST25TVBaseTag; any other tag type
                // throws ClassCastException on the worker thread.
                ST25TVBaseTag tagST25 = (ST25TVBaseTag) mTag;
                try {
                    // The warning is shown only when the mailbox write is enabled. A failure is
                    // only logged.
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
     * Returns the size of one memory area in bytes, or 0 if the tag reports an error.
     */
    private int getMemoryAreaSizeInBytes(TagType4 tagType, int areaNumber) {
        int memorySizeInBytes;
        try {
            // Type4FileTag is checked before NfcOptions, so file-based tags always report the size
            // of the file mapped to the area.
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
     * Returns 1 for tags without areas and -1 when a Type 5 area lookup fails. Only tags that are
     * both NfcOptions and TagType5 are queried.
     */
    private int getAreaIdFromAddressInBytesForType5Tag(
            NfcTag feature, int address) {
        int areaNumber = 1; //-1 for errors; 1 when the tag has no areas
        if (feature instanceof NfcOptions) {
            if (feature instanceof TagType5) {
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
     * The parameter hides the static mTag, so the tag passed in is the one reported.
     */
    private void displayInformationUsingTagInformation(final NfcTag mTag) {
        new Thread(new Runnable() {
            public void run() {
                // The UID is read on a worker thread. A null tag or a failed read leads to the
                // unknown tag message.
                String tagIdStr = null;
                try {
                    if (mTag != null) {
                        tagIdStr = mTag.getUid();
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
     * Derives the chart's alarm bounds from the configured limits. upLimitMin ends as the lowest
     * upper limit and lowLimitMax as the highest lower limit, so only the tightest bound on each
     * side survives.
     */
    private void getLowAndLimit() {
        // Reset first so that a second call never keeps a bound from an earlier limit set.
        upLimitMin = 400;
        lowLimitMax = -400;
        if (nfcAlarmLimit.getLimitNum() > 0) {
            double alarmLimit;
            // The cases fall through on purpose: limitNum N visits T(N-1) down to T0. For example,
            // limitNum 3 reads T2, then T1, then T0. Counts above 6 reach only default and change
            // nothing.
            switch (nfcAlarmLimit.getLimitNum()) {
                case 6:
                    alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(), loggerStopData.getUnit());

                    // A limit counts as upper only when its name equals the nfc_limit_up string
                    // exactly. Any other name is treated as a lower limit.
                    if (nfcAlarmLimit.getT5TempLimitName().equals(mContext.getString(R.string.nfc_limit_up))) {
                        if (alarmLimit < upLimitMin) {
                            upLimitMin = alarmLimit;
                        }
                    } else {
                        if (alarmLimit > lowLimitMax) {
                            lowLimitMax = alarmLimit;
                        }
                    }
                // No break here; every case must also run the cases below it.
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
                default:
                    break;
            }
        }
    }

    /**
     * Builds one left-axis line whose x value is the reading's position in dataList.
     */
    private LineData generateAllDataLine() {
        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        if (dataList != null && dataList.size() > 0) {

            // Storage type 0 plots the average temperature under the logger's own data type label.
            // Every other type plots the plain temperature under the generic temperature label.
            if (loggerStopData.getStorageType() == 0) {

                ArrayList<Entry> e1 = new ArrayList<Entry>();
                for (int i = 0; i < dataList.size(); i++) {
                    float value = (float) dataList.get(i).getAvgTemperature();

                    //判断温度值是不是-100的标识位
                    if (value <= -100) {
                        // Readings at or below -100 are a marker, not a measurement. NaN lets the
                        // chart leave a gap instead of drawing the marker as a value.
                        e1.add(new Entry(i, Float.NaN));
                    } else {
                        e1.add(new Entry(i, value));
                    }
                }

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

                String label = getString(R.string.prob_para_tem)+" " + loggerStopData.getUnit();
                LineDataSet ds1 = new LineDataSet(e1, label);
                ds1.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(ds1, getResources().getColor(R.color.linechart_legend1));
                sets.add(ds1);
            }
        }

        // With a null or empty list this returns LineData with no data sets, not null.
        LineData cd = new LineData(sets);

        return cd;
    }

    /**
     * Offers the export formats and writes the file on a background thread. If external storage is
     * unavailable, nothing happens.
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
                        // App-specific external storage needs no storage permission. It returns
                        // null when the storage is unavailable.
                        File downloadPath = getApplicationContext().getExternalFilesDir(null);
                        if (downloadPath != null) {
                            mPath = downloadPath.getPath() + "/Export";
                            String path = "generate file dir :" + mPath;
                            File floder = new File(mPath);
                            if (!floder.exists()) {
                                floder.mkdirs();
                            }

                            // DateUtils is given seconds, not milliseconds. The dashed pattern
                            // keeps the name free of ':' and spaces.
                            String currentTime = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");

                            // The name is the serial and the time, for example
                            // SERIAL_yyyy-MM-dd-HH-mm-ss. The extension is added by format.
                            fileName = loggerStopData.getLoggerSerial() + "_" + currentTime;

                            // Position 0 is Excel and position 1 is PDF. Any other position writes
                            // nothing and shows no dialog.
                            switch (position) {
                                case 0:
                                    waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                    waitDialog.show();
                                    // file is set before the thread starts, so the export thread
                                    // and a later upload both see the same path.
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
     * May return null until a tag has been stored.
     */
    public static NfcTag getTag() {
        return mTag;
    }

}
