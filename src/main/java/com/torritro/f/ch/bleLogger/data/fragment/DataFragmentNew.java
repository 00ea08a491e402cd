/*
 * Shows the readings of a stopped logger as a list graded against its alarm limits, and exports
 * them to an Excel or PDF file that is then uploaded to the server. The logger comes in through
 * the fragment arguments, while the readings are read as JSON from preferences and turned into
 * status-tagged rows by initData. An export click builds the target file, shows a wait dialog and
 * starts a background thread. The thread reports success or failure through myHandler, and on
 * success addRecorderData logs in again and uploads that same file. The fields file, image and
 * fileName are written by the click handler and read by the thread and the upload, so they must
 * stay unchanged between export and sync.
 */
package com.torritro.f.ch.bleLogger.data.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bleLogger.data.activity.ExportActivity;
import com.torritro.f.ch.bleLogger.data.adapter.LoggerDataAdapter;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.data.model.DataDetailDto;
import com.torritro.f.ch.bleLogger.main.activity.BlePrintActivityNew1;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.ExportExcelUtil;
import com.torritro.f.ch.bleLogger.utils.ExportPDFUtil;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;

/**
 * 数据
 */
public class DataFragmentNew extends BaseFragment{

    /**
     * Set once in onCreate from the arguments. Every later step reads the limits, unit, type and
     * serial from it.
     */
    private LoggerStopData loggerStopData;
    /**
     * Raw readings parsed from preferences. The export threads are given this list, not the graded
     * rows.
     */
    private List<DataDetail> dataList;
    /**
     * Rows handed to the adapter, one per reading in dataList order, each carrying a temperature
     * status and possibly a humidity status.
     */
    private List<DataDetailDto> dataDtoList = new ArrayList<>();
    private LoggerDataAdapter loggerDataAdapter;

    private Button btn_export;
    private Button btn_print;

    /**
     * The Excel thread and the PDF thread send the same two codes, so the handler cannot tell
     * which format finished.
     */
    private static final int EXPORT_PDF_OK = 100;
    private static final int EXPORT_PDF_FAIL = 103;
    private String mPath;
    private String fileName;
    /**
     * Target of the current export. The upload in addRecorderData sends whatever this points at
     * when the success message is handled.
     */
    private File file;
    /**
     * Chart image whose path is read from preferences and passed into both export utilities.
     */
    private File image;

    private ProgressDialog waitDialog;
    private ProgressDialog syncDialog;
    private TextView tv_humidity;
    private ListView lv_logger_data;

    /**
     * Stores the logger as a serializable argument so onCreate can read it back, including after
     * the platform recreates the fragment.
     */
    public static DataFragmentNew getInstance(LoggerStopData loggerStopData) {
        DataFragmentNew dataFragmentNew = new DataFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loggerStopData",loggerStopData);
        dataFragmentNew.setArguments(bundle);
        return dataFragmentNew;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built through getInstance. Without arguments this
        // dereference throws.
        loggerStopData = (LoggerStopData) getArguments().getSerializable("loggerStopData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logger_data_new, null);

        tv_humidity = view.findViewById(R.id.tv_humidity);
        // The humidity column header only appears for logger types that record humidity, matching
        // the flag later passed to the adapter.
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())){
            tv_humidity.setVisibility(View.VISIBLE);
        }else{
            tv_humidity.setVisibility(View.GONE);
        }

        lv_logger_data = view.findViewById(R.id.lv_logger_data);

        btn_export = view.findViewById(R.id.btn_export);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.dialog_export_type)
                        .titleGravity(GravityEnum.CENTER)
                        .items(R.array.select_export_type)
                        .itemsGravity(GravityEnum.CENTER)

                        .itemsColorRes(R.color.colorPrimary)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View v, int which, CharSequence text) {
                                // App-specific external storage. When it is unavailable this
                                // returns null, and the selection then does nothing and shows no
                                // dialog.
                                File file1 = getActivity().getApplicationContext().getExternalFilesDir(null);
                                if(file1 != null){
                                    mPath = file1.getPath() + "/Export";
                                    String filePath = "generate file dir :"  + mPath;

                                    File dirs=new File(mPath);
                                    //文件夹不存在时
                                    if(!dirs.exists()){
                                        dirs.mkdirs();
                                    }

                                    // DateUtils is given seconds, hence the division by 1000, and
                                    // the pattern gives a name like loggerName_ followed by the
                                    // formatted timestamp.
                                    String format = DateUtils.formatDate(System.currentTimeMillis()/1000, "yyyy-MM-dd-HH-mm-ss");
                                    fileName = loggerStopData.getLoggerName() + "_" + format;
                                    String path = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE)
                                            .getString("chart_path", "");
                                    image = new File(path);

                                    // The index follows the order of R.array.select_export_type: 0
                                    // writes an .xls workbook and 1 writes a .pdf. Any other index
                                    // exports nothing and shows no wait dialog.
                                    switch (which) {
                                        case 0:
                                            waitDialog = new ProgressDialog(getActivity());
                                            waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                            waitDialog.show();

                                            // The wait dialog is created and shown before the
                                            // thread starts, so the handler finds it to dismiss
                                            // whichever way the export ends.
                                            file = new File(dirs,fileName+".xls");

                                            new ExportExcelThread().start();
                                            break;
                                        case 1:
                                            waitDialog = new ProgressDialog(getActivity());
                                            waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                            waitDialog.show();

                                            file = new File(dirs,fileName+".pdf");
                                            new ExportPDFThread().start();
                                            break;
                                    }
                                }
                            }
                        })
                        .show();
            }
        });

        btn_print = view.findViewById(R.id.btn_print);
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The print screen receives the same logger object under the same key used in this
                // fragment's arguments.
                Map<String,Object> map = new HashMap<>();
                map.put("loggerStopData",loggerStopData);
                IntentUtil.startActivity(mContext, BlePrintActivityNew1.class,map);
            }
        });

        initData();

        return view;
    }

    /**
     * Grades every reading: status 2 when below the low limit, 1 when above the high limit, and 0
     * otherwise, with the same scheme for humidity on humidity loggers. For example, with limits 2
     * and 8 the readings 1.5, 5 and 9.1 give statuses 2, 0 and 1.
     */
    private void initData() {
        String dataDetails = PreferenceUtils.getPrefString(getActivity(), "dataDetails", "");
        Gson gson = new Gson();
        dataList = new ArrayList<>();
        // The list assigned just above is replaced by the parse result. If the stored JSON yields
        // null, no adapter is attached and the list view stays empty.
        dataList = gson.fromJson(dataDetails, new TypeToken<List<DataDetail>>() {}.getType());
        if (dataList != null) {
            dataDtoList = new ArrayList<>();
            double low1TempLimit,high1TempLimit,temp=0;
            double low1HumLimit,high1HumLimit;
            double humidity;
            for (DataDetail dataDetail : dataList) {
                DataDetailDto dataDetailDto = new DataDetailDto(dataDetail);
                temp = dataDetail.getTemperature();
                humidity = dataDetail.getHumidity();

                // When the logger has no alarm configured, every row is marked normal on both
                // channels and no limits are read.
                if(!loggerStopData.getAlarmType().equals(getString(R.string.logger_no_alarm))){
                    String protocolVersion = loggerStopData.getProtocolVersion();
                    String low1TempLimitStr = loggerStopData.getLow1TempLimit();
                    String high1TempLimitStr = loggerStopData.getHigh1TempLimit();

                    // A limit containing "--" is unset, so a bound far outside real readings is
                    // used instead. A missing protocol version or one below 23 gives -300, and
                    // version 23 or later gives -400. A non-numeric version string makes parseInt
                    // throw.
                    if (low1TempLimitStr.contains("--")) {
                        if(TextUtils.isEmpty(protocolVersion)||Integer.parseInt(protocolVersion)<23)
                            low1TempLimit = -300;
                        else
                            low1TempLimit = -400;
                    } else {
                        // A limit that is set is parsed by ConfigAlarmLimitUtil together with the
                        // logger's unit.
                        low1TempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimitStr,loggerStopData.getUnit());
                    }

                    // Mirrors the low limit: an unset high limit gives +300 for a missing version
                    // or one below 23, and +400 otherwise.
                    if (high1TempLimitStr.contains("--")) {
                        if(TextUtils.isEmpty(protocolVersion)||Integer.parseInt(protocolVersion)<23)
                            high1TempLimit = 300;
                        else
                            high1TempLimit = 400;
                    } else {
                        high1TempLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimitStr,loggerStopData.getUnit());
                    }


                    // The low bound is tested first. If the limits overlap, a reading below the
                    // low bound is reported low even when it is also above the high bound.
                    if (temp < low1TempLimit) {
                        dataDetailDto.setStatus(2);
                    } else if (temp > high1TempLimit) {
                        dataDetailDto.setStatus(1);
                    } else {
                        dataDetailDto.setStatus(0);
                    }

                    // Humidity statuses are set only for humidity loggers. For other types
                    // humStatus keeps whatever value the row was constructed with.
                    if(LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())){
                        String low1HumLimitStr = loggerStopData.getLow1HumLimit();
                        String high1HumLimitStr = loggerStopData.getHigh1HumLimit();
                        // An unset humidity limit uses ±400 regardless of protocol version, and a
                        // set one is parsed with the fixed unit "%RH".
                        if (low1HumLimitStr.contains("--")) {
                            low1HumLimit = -400;
                        } else {
                            low1HumLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimitStr,"%RH");
                        }
                        if (high1HumLimitStr.contains("--")) {
                            high1HumLimit = 400;
                        } else {
                            high1HumLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1HumLimitStr,"%RH");
                        }

                        if (humidity < low1HumLimit) {
                            dataDetailDto.setHumStatus(2);
                        } else if (humidity > high1HumLimit) {
                            dataDetailDto.setHumStatus(1);
                        } else {
                            dataDetailDto.setHumStatus(0);
                        }
                    }

                }else{
                    dataDetailDto.setStatus(0);
                    dataDetailDto.setHumStatus(0);
                }
                dataDtoList.add(dataDetailDto);
            }
            // The adapter also receives the unit and the humidity flag, so its rows agree with the
            // header visibility chosen in onCreateView.
            loggerDataAdapter = new LoggerDataAdapter(loggerStopData.getUnit(),dataDtoList, getActivity(), LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType()));
            lv_logger_data.setAdapter(loggerDataAdapter);
        }

    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment. This keeps dialog and toast work off the export thread.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXPORT_PDF_OK:
                    if(waitDialog != null && waitDialog.isShowing()){
                        waitDialog.dismiss();
                    }
                    Toast.makeText(getActivity(),R.string.toast_logger_export_ok,Toast.LENGTH_SHORT).show();
                    // Only a successful export triggers the server sync. A failure just dismisses
                    // the dialog and shows a toast.
                    addRecorderData();
                    break;
                case EXPORT_PDF_FAIL:
                    if(waitDialog != null && waitDialog.isShowing()){
                        waitDialog.dismiss();
                    }
                    Toast.makeText(getActivity(),R.string.toast_logger_export_fail,Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Logs in again with the stored credentials before uploading, because the upload runs only
     * inside the login success callback. A rejected login sends the user to the login screen and
     * finishes the host activity. An accepted login uploads the exported file for this logger.
     */
    private void addRecorderData() {
        syncDialog = new ProgressDialog(getActivity());
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        syncDialog.show();

        String username = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();
        // paramsMap is inherited and shared, so it is cleared first to keep keys from an earlier
        // request out of the login call.
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", password);

        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response,String response_result) {
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(response_result, BaseResponseModelOld.class);
                boolean success = baseResponseModel.isSuccess();
                if (!success) {
                    if(syncDialog != null && syncDialog.isShowing()){
                        syncDialog.dismiss();
                    }
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a login screen already on the back stack
                    // and removes the activities above it, instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    getActivity().finish();
                }else{

                    // The serial sent to the server is the logger serial with an "r" prefix.
                    String loggerSerial = "r"+loggerStopData.getLoggerSerial();
                    APIActionOld.addRecordData(mContext, mOkHttpHelper, loggerSerial,file, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                        }

                        @Override
                        public void onSuccess(Response response, String response_result) {
                            if(syncDialog != null && syncDialog.isShowing()){
                                syncDialog.dismiss();
                            }

                            BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(response_result, BaseResponseModelOld.class);
                            boolean success = baseResponseModel.isSuccess();
                            if (success) {
                                Toast.makeText(getActivity(), R.string.toast_logger_file_sync_success,Toast.LENGTH_SHORT).show();

                                IntentUtil.startActivity(getActivity(), ExportActivity.class);
                            }else{
                                // Only a string result is mapped to a message. Known codes pick a
                                // specific text, and an empty or unrecognised string falls back to
                                // the generic failure text. A non-string result shows no toast.
                                Object result = baseResponseModel.getResult();
                                if (result instanceof String) {
                                    String resultStr = (String) result;
                                    String tips = getString(R.string.toast_add_device_fail);
                                    if (TextUtils.isEmpty(resultStr)) {
                                        tips = getString(R.string.toast_add_device_fail);
                                    }else if ("nodevice".equals(resultStr)) {
                                        tips = getString(R.string.toast_add_device_noexist);
                                    }else if ("norecords ".equals(resultStr)) {
                                        tips = getString(R.string.toast_logger_upload_file_empty);
                                    }else if ("error".equals(resultStr)) {
                                        tips = getString(R.string.toast_logger_upload_fail);
                                    }
                                    Toast.makeText(mContext, tips,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Network failures and error responses of the upload only close the sync
                        // dialog, with no message to the user.
                        @Override
                        public void onFailure(Request _request, Exception _e) {
                            if(syncDialog != null && syncDialog.isShowing()){
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            if(syncDialog != null && syncDialog.isShowing()){
                                syncDialog.dismiss();
                            }
                        }
                    });

                }

            }

            @Override
            public void onFailure(Request _request, Exception _e) {
                if(syncDialog != null && syncDialog.isShowing()){
                    syncDialog.dismiss();
                }
            }

            // Unlike the other failure paths, an error response to the login also shows a server
            // error toast.
            @Override
            public void onError(Response response, int code, Exception e) {
                if(syncDialog != null && syncDialog.isShowing()){
                    syncDialog.dismiss();
                }

                Toast.makeText(mContext, R.string.toast_server_error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs the Excel writer off the main thread and reports its boolean result to myHandler. It
     * reads the shared file, dataList and image fields set by the click handler.
     */
    public class ExportExcelThread extends Thread {
        @Override
        public void run() {
            //创建excel
            if(new ExportExcelUtil(getActivity(), file, loggerStopData, dataList,image).createExcel()){
                myHandler.sendEmptyMessage(EXPORT_PDF_OK);
            }else{
                myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
            }
        }
    }


    /**
     * Works like the Excel thread but writes a PDF, and posts the same success and failure codes.
     */
    public class ExportPDFThread extends Thread {
        @Override
        public void run() {
            //创建PDF
            if(new ExportPDFUtil(getActivity(), file, loggerStopData, dataList,image).createPDF()){
                myHandler.sendEmptyMessage(EXPORT_PDF_OK);
            }else{
                myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
            }
        }
    }

    /**
     * This page end and the page start in onResume form the analytics pair that times how long the
     * list is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("蓝牙记录仪-数据列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("蓝牙记录仪-数据列表");
    }
}
