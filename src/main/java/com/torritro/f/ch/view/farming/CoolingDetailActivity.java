/*
 * Shows a device's cooling-need hours for one month, starting from the device and the
 * accumulated-temperature result passed in the intent, and recomputes them when the user picks
 * another month or edits the temperature limits. A month change reaches getMonthValue through the
 * date field's text watcher, and a limit edit reaches it from setLimitValue. getMonthValue
 * requests the month's chart data and hands the time and value arrays to updateAccumulateTem,
 * which rebuilds the result with AccumulateTemUtil. Limits are stored in preferences in Celsius
 * and converted to Fahrenheit for display when that unit is chosen. Export copies the rows onto a
 * worker thread that writes an .xls file and reports back to the main thread through myHandler.
 */
package com.torritro.f.ch.view.farming;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.AccumulateTemBean;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.TempData;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.data.activity.ExportActivity;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.ExportExcelUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceDataChartModelOld;
import com.torritro.f.ch.network.volley.UnAuthModelOld;
import com.torritro.f.ch.util.AccumulateTemUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;

public class CoolingDetailActivity extends BaseActivity {
    /**
     * Message codes the export thread posts to myHandler; they are matched only in its switch.
     */
    private static final int EXPORT_OK = 100;
    private static final int EXPORT_FAIL = 103;

    private NavigationBar mNav;
    private TextView tv_device_name,tv_device_type,tv_device_guid,tv_limit, tv_date, tv_need_cool, tv_data, txtNoData;
    private ListView lv_data;
    private ImageView iv_export;
    /**
     * Backing list for the adapter; every refresh clears and refills it in place and then notifies
     * the adapter, so the list view and the export snapshot read the same rows.
     */
    private List<TempData> dataList = new ArrayList<>();
    private CommonAdapter<TempData> adapter;

    private DeviceBean device;
    private AccumulateTemBean accumulateTemBean;
    private String temperUnit;
    /**
     * Selected month as "yyyy年M月", compared with the date field's text to decide whether a new
     * request is needed, and cut apart by position in getMonthValue.
     */
    private String dateMonth;
    private ProgressDialog waitDialog;
    private String fileName;
    /**
     * Export target folder, file name and file are set by the export click just before the worker
     * thread starts, and the thread reads file when it runs.
     */
    private String mPath;
    private ArrayList<String> limitTempData = new ArrayList<String>();//温度上下限数据
    private ArrayList<String> limitData = new ArrayList<String>();//温度上下限，精确到小数点后数据
    private ArrayList<String> firstData = new ArrayList<String>();//年份数据
    private ArrayList<String> secondData = new ArrayList<String>();//月份数据
    private File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooling_detail);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        // A bean with a null data list leaves dataList as the empty list created above, so the
        // screen starts with the no-data label.
        accumulateTemBean = (AccumulateTemBean) getIntent().getSerializableExtra("accumulateTem");
        if (accumulateTemBean.getDataList() != null) {
            dataList = accumulateTemBean.getDataList();
        }

        // Unit text from shared preferences, Celsius string by default; later code switches to
        // conversion only when it equals "℉".
        temperUnit = mSharedPreferences.getString("temperature_unit", getString(R.string.temperature_unit_c));
        for(int i=-30;i<=80;i++){
            limitTempData.add(i+"");
        }
        for(int i=0;i<10;i++){
            limitData.add(i+"");
        }
        // Year choices for the month picker run from the current year back through the four before
        // it, newest first, and month choices are 1 to 12.
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        for (int i = currentYear; i > currentYear - 5; i--) {
            firstData.add(i+"");
        }
        for (int i = 1; i <= 12; i++) {
            secondData.add(i+"");
        }
        // Initial month uses the same "年"/"月" form that getMonthValue cuts apart; month is not
        // zero-padded, so the fifth month gives "YYYY年5月".
        dateMonth = currentYear + "年" + (instance.get(Calendar.MONTH)+1) + "月";
        
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
    	mNav = findViewById(R.id.nav_bar);
        mNav.setBtnRight(-1);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_guid = (TextView) findViewById(R.id.tv_device_guid);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        tv_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLimitValue();
            }
        });
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDoublePicker(CoolingDetailActivity.this,tv_date,firstData,secondData);
            }
        });
        // Picking a month rewrites tv_date, and this watcher turns that text change into a fetch;
        // the equality check stops a fetch when the text is unchanged, including when initData
        // first sets the current month.
        tv_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String month = editable.toString();
                if (!month.equals(dateMonth)) {
                    dateMonth = month;
                    getMonthValue();
                }
            }
        });
        iv_export = (ImageView) findViewById(R.id.iv_export);
        iv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Export needs at least one row; an empty list only shows a toast.
            	if(dataList.size()<1) {
            		Toast.makeText(mContext, "没有查到可导出的数据！", Toast.LENGTH_SHORT).show();
            		return;
            	}
                // getExternalFilesDir can return null when app storage is not available, and then
                // the click does nothing at all, with no dialog or message.
                File externalFilesDir = getApplicationContext().getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    mPath = externalFilesDir.getPath() + "/Export";
                    File dir = new File(mPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Time passed in seconds, giving a file name of device name, timestamp and a
                    // fixed suffix, with ".xls" added below.
                    String dateString = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
                    fileName = device.getName() + "_" + dateString + "_需冷量";
                    // Progress dialog stays up until myHandler receives the thread's result and
                    // dismisses it.
                    waitDialog = new ProgressDialog(mContext);
                    waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                    waitDialog.show();
                    file = new File(dir, fileName + ".xls");
                    CoolingDetailActivity.ExportExcelThread exportExcelThread = new CoolingDetailActivity.ExportExcelThread();
                    exportExcelThread.start();
                }
            }
        });
        tv_need_cool = (TextView) findViewById(R.id.tv_need_cool);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_data.setText("时长(h)");
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        lv_data = (ListView) findViewById(R.id.lv_data);
        adapter = new CommonAdapter<TempData>(mContext, R.layout.item_accumulate_detail, dataList) {
            @Override
            public void convert(ViewHolder holder, TempData tempData) {
                holder.setText(R.id.tv_time, tempData.getTime());
                holder.setText(R.id.tv_data, tempData.getDuration()+"");
            }
        };
        lv_data.setAdapter(adapter);
        if (dataList.size() < 1) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
        	txtNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Worker that builds the spreadsheet off the main thread; its field initialisers run on the
     * thread that constructs it, which is the click handler on the main thread.
     */
    public class ExportExcelThread extends Thread {
        // Taken on the main thread when the thread is created, so later refreshes do not affect it.
        private final ArrayList<TempData> rows = new ArrayList<>(dataList);
        private final String limitText = tv_limit.getText().toString();
        private final String needCoolText = tv_need_cool.getText().toString();

        @Override
        public void run() {
            boolean isSucceed;
            // Sheet content comes from the device header fields, the limit and need-cool texts
            // captured above, and the row snapshot; file is read from the activity field at run
            // time.
            ExportExcelUtil excelUtil = new ExportExcelUtil(mContext, file, device.getName(),device.getType(),device.getGuid(), limitText, needCoolText,rows);
            // The boolean from the spreadsheet writer is the only outcome reported; it becomes one
            // of the two message codes.
            isSucceed = excelUtil.createExcelNeedCool();
            if (isSucceed) {
                myHandler.sendEmptyMessage(EXPORT_OK);
            } else {
                myHandler.sendEmptyMessage(EXPORT_FAIL);
            }
        }
    }

    /**
     * Created during field initialisation on the main thread, so it runs there and can touch the
     * dialog and toasts; both results close the dialog, and only success opens the export list
     * screen.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXPORT_OK:
                    if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
                    Toast.makeText(mContext, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    IntentUtil.startActivity(mContext, ExportActivity.class);
                    break;
                case EXPORT_FAIL:
                    if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
                    Toast.makeText(mContext, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("SetTextI18n")
    private void initData() {
    	mNav.setTitleString("需冷量详情");
        tv_device_name.setText(getString(R.string.device_name) + "  " + device.getName());
        tv_device_type.setText(getString(R.string.device_type) + "  " + device.getType());
        // GUID is shown in groups of four characters, with a space before every fourth index after
        // the first, so "ABCDEFGHIJ" becomes "ABCD EFGH IJ".
        String deviceId16 = device.getGuid();
    	String deviceId16Format = "";
        for (int i = 0; i < deviceId16.length(); i++) {
        	if(i!=0&&i%4==0) {
        		deviceId16Format+=" ";
        	}
        	deviceId16Format+=deviceId16.charAt(i);
        }
        tv_device_guid.setText("GUID:  " + deviceId16Format);

        // Stored limits are Celsius, defaulting to 0.0 and 7.2; Fahrenheit is C*1.8+32 rounded to
        // one decimal, so 7.2 gives 44.96, round(449.6)=450, shown as 45.0.
        float upLimitValue = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
        float lowLimitValue = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0.0f);
        if (temperUnit.equals("℉")) {
            upLimitValue = Math.round(((upLimitValue * 1.8 + 32) * 10)) / 10.0f;
            lowLimitValue = Math.round(((lowLimitValue * 1.8 + 32) * 10)) / 10.0f;
        }
        // Need-cool hours here come from the intent bean, not from a request, because the watcher
        // ignores the initial date text.
        tv_need_cool.setText(accumulateTemBean.getNeedCoolValue() + "h");
        tv_limit.setText(lowLimitValue + "~" + upLimitValue + temperUnit);
        // Set last, after the watcher is attached in initView; the text equals dateMonth, so no
        // request is made.
        tv_date.setText(dateMonth);
    }

    /**
     * Rebuilds the result from raw chart arrays using the current preference limits, so a limit
     * change takes effect on the next fetch.
     */
    private void updateAccumulateTem(List<String> timeList, List<List<String>> tagStatusList) {
        // Accumulation threshold defaults to 10.0 and goes through the same Fahrenheit formula as
        // the limits when that unit is shown, so all three values passed below share the displayed
        // unit.
        float accumulateStandard = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10.0f);
        float upLimitValue = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
        float lowLimitValue = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0.0f);
        if (temperUnit.equals("℉")) {
            accumulateStandard = Math.round(((accumulateStandard * 1.8 + 32) * 10)) / 10.0f;
            upLimitValue = Math.round(((upLimitValue * 1.8 + 32) * 10)) / 10.0f;
            lowLimitValue = Math.round(((lowLimitValue * 1.8 + 32) * 10)) / 10.0f;
        }
        // Replaces the intent bean, so later reads of accumulateTemBean see this month's result.
        accumulateTemBean = AccumulateTemUtil.getAverageTemList(accumulateStandard,timeList , tagStatusList, upLimitValue, lowLimitValue);
        tv_need_cool.setText(accumulateTemBean.getNeedCoolValue() + "h");
        // Refilled in place rather than reassigned, keeping the list object the adapter was built
        // with.
        dataList.clear();
        dataList.addAll(accumulateTemBean.getDataList());
        adapter.notifyDataSetChanged();
        if (dataList.size() < 1) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
        	txtNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a start and end timestamp for the selected month and fetches its chart data; every
     * result path resets or refreshes the need-cool text, the list and the no-data label.
     */
    public void getMonthValue(){
    	String startDateValue = "";
        String endDateValue = "";
        // Year is the first four characters; month runs from after "年" up to the closing "月", so
        // "YYYY年5月" yields "5", padded below to "-05-01 00:00:00".
        String year = dateMonth.substring(0,4);
        String month = dateMonth.substring(5, dateMonth.length()-1);
        if (month.length() == 1) {
            startDateValue = year + "-0"+ month +"-01 00:00:00";
        } else{
            startDateValue = year + "-" + month +"-01 00:00:00";
        }
        // Start is always the first of the month, so this matches only when today is that first
        // day; no full day has passed, and the screen shows zero without a request.
        if (startDateValue.contains(DateUtils.getTodayDate("yyyy-MM-dd"))) {
        	tv_need_cool.setText("0.0h");
            dataList.clear();
            adapter.notifyDataSetChanged();
            txtNoData.setVisibility(View.VISIBLE);
        	return;
        }
        // For the current month the range ends at 23:59:59 yesterday, so today's partial data is
        // left out; past months end on the last day that DateUtils gives for that year and month.
        if (startDateValue.contains(DateUtils.getTodayDate("yyyy-MM"))) {
    		Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            Date dateBefer = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            endDateValue =  sdf.format(dateBefer)+" 23:59:59";
        }else {
        	endDateValue = DateUtils.getSupportEndDayofMonth(Integer.parseInt(year), Integer.parseInt(month),"yyyy-MM-dd HH:mm:ss");
        }
        // paramsMap is shared through the base activity, so it is cleared to drop keys from any
        // earlier request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", startDateValue);
        paramsMap.put("endDate", endDateValue);
        APIActionOld.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            // Network failure and HTTP error both leave the screen in the same zero, empty-list
            // state as a month with no data, plus a server-error toast.
            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                tv_need_cool.setText("0.0h");
                dataList.clear();
                adapter.notifyDataSetChanged();
                txtNoData.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                tv_need_cool.setText("0.0h");
                dataList.clear();
                adapter.notifyDataSetChanged();
                txtNoData.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String data) {
                removeLoad();
                // Body is parsed first as the generic envelope to read the success flag, and again
                // as the chart model only when that flag is set.
                BaseResponseModelOld responseModel = JsonUtils.fromJson(data, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    DeviceDataChartModelOld dataChartModel = JsonUtils.fromJson(data, DeviceDataChartModelOld.class);
                    // A total of zero means no samples for the range, so no recalculation is done
                    // and the zero state is shown.
                    if (dataChartModel.getTotal() > 0) {
                        List<List<String>> tagStatusList = dataChartModel.getDataArray();
                        List<String> timeList = dataChartModel.getTimeArray();
                        updateAccumulateTem(timeList,tagStatusList);
                    } else {
                    	tv_need_cool.setText("0.0h");
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a failed response, a string result of "login" starts relogin; any other
                    // string, empty or not, shows the generic server error.
                    if (responseModel.getResult() != null && responseModel.getResult() instanceof String) {
                        String result = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(result)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A non-string result is read as the unauthorised model; its message is
                        // shown only for status "201", and any other status shows nothing.
                        UnAuthModelOld unAuthModel = JsonUtils.fromJson(data, UnAuthModelOld.class);
                        if (null != unAuthModel) {
                            if (unAuthModel.getStatus().equals("201")) {
                                final String message = unAuthModel.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Opens a dialog for editing the lower and upper limits in the displayed unit; on a valid
     * change it saves them in Celsius and fetches the month again so the totals use the new
     * bounds.
     */
    public void setLimitValue() {
        View promptView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_tem_limit, null);
        TextView tv_low_limit_title = (TextView) promptView.findViewById(R.id.tv_low_limit_title);
        tv_low_limit_title.setText("温度下限("+temperUnit+"):");
        TextView tv_up_limit_title = (TextView) promptView.findViewById(R.id.tv_up_limit_title);
        tv_up_limit_title.setText("温度上限("+temperUnit+"):");
        final EditText et_low_limit = (EditText) promptView.findViewById(R.id.et_low_limit);
        final EditText et_up_limit = (EditText) promptView.findViewById(R.id.et_up_limit);
        // Prefill uses the same Celsius-to-display conversion as initData, so the fields match
        // tv_limit.
        float upLimitValue = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
        float lowLimitValue = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0.0f);
        if (temperUnit.equals("℉")) {
            upLimitValue = Math.round(((upLimitValue * 1.8 + 32) * 10)) / 10.0f;
            lowLimitValue = Math.round(((lowLimitValue * 1.8 + 32) * 10)) / 10.0f;
        }
        et_up_limit.setText(upLimitValue+"");
        et_low_limit.setText(lowLimitValue+"");
        Button btn_ok = (Button) promptView.findViewById(R.id.btn_ok);
        MaterialDialog alertDialog = new MaterialDialog.Builder(mContext).customView(promptView, false).show();
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lps = alertDialog.getWindow().getAttributes();
        // Dialog width is 80% of the screen width, with height fitting the content.
        lps.width = (int) (display.getWidth() * 0.8);
        lps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lps);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either field left empty only shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(et_low_limit.getText().toString())) {
                    Toast.makeText(mContext, "请输入温度下限值！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_up_limit.getText().toString())) {
                    Toast.makeText(mContext, "请输入温度上限值！", Toast.LENGTH_SHORT).show();
                    return;
                }
                float lowLimit = Float.parseFloat(et_low_limit.getText().toString());
                float upLimit = Float.parseFloat(et_up_limit.getText().toString());
                
                // Saved values are converted to the display unit in the same way as the prefill,
                // so unchanged fields compare equal and close the dialog without a request.
                float upLimitSave = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
                float lowLimitSave = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0.0f);
                if (temperUnit.equals("℉")) {
                	upLimitSave = Math.round(((upLimitSave * 1.8 + 32) * 10)) / 10.0f;
                	lowLimitSave = Math.round(((lowLimitSave * 1.8 + 32) * 10)) / 10.0f;
                }
                
                if(lowLimit==lowLimitSave&&upLimit==upLimitSave) {
                	 alertDialog.dismiss();
                	 return;
                }
                
                // Equal or reversed bounds are rejected with a toast and the dialog stays open;
                // nothing is saved.
                if (lowLimit >= upLimit) {
                    Toast.makeText(mContext, "温度下限必须小于温度上限", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    tv_limit.setText(lowLimit + "~" + upLimit + temperUnit);
                    if (temperUnit.equals("℉")) {
                    	// Fahrenheit input goes back to Celsius as (F-32)/1.8 rounded to one
                    	// decimal, so 45.0 becomes 7.22, round(72.2)=72, stored as 7.2, matching
                    	// the value it came from.
                    	float lowLimitSave2 = Math.round(((lowLimit - 32)/1.8) * 10) / 10.0f;
                    	float upLimitSave2 = Math.round(((upLimit - 32)/1.8) * 10) / 10.0f;
                        PreferenceUtils.setPrefFloat(mContext, "lowLimitValue", lowLimitSave2);
                        PreferenceUtils.setPrefFloat(mContext, "upLimitValue", upLimitSave2);
                    }else {
                    	PreferenceUtils.setPrefFloat(mContext, "lowLimitValue", lowLimit);
                        PreferenceUtils.setPrefFloat(mContext, "upLimitValue", upLimit);
                    }
                    // Refetch reads the limits just saved, because updateAccumulateTem takes them
                    // from preferences.
                    getMonthValue();
                }
            }
        });
    }

}
