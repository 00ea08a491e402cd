/*
 * Shows accumulated-temperature details for one device and lets the user change the base
 * temperature, pick another month or export the daily rows to Excel. The DeviceBean and
 * AccumulateTemBean come from the launching intent, and dataList backs the CommonAdapter. Changing
 * the base temperature stores it in preferences and re-sums dataList locally. Changing the month
 * requests chart data and rebuilds the list through AccumulateTemUtil. Export runs on a worker
 * thread that reports back through myHandler, and onCreate must fill the picker lists and
 * dateMonth before initView and initData run.
 */
package com.torritro.f.ch.view.farming;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import java.util.List;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Request;

public class AccumulateDetailActivity extends BaseActivity {

    private NavigationBar mNav;
    private DeviceBean device;
    private TextView tv_device_name;
    private TextView tv_device_type;
    private TextView tv_device_guid;
    private AccumulateTemBean accumulateTemBean;
    /**
     * The adapter holds this exact list reference, so once initView has run, updates must use
     * clear and addAll on it rather than reassigning the field; onCreate may still replace it
     * because the adapter is built afterwards.
     */
    private List<TempData> dataList = new ArrayList<>();
    private TextView tv_accumulate_tem;
    private CommonAdapter<TempData> adapter;
    private ListView lv_data;
    private ImageView iv_export;
    private TextView txtNoData;
    private TextView tv_limit;
    private String temperUnit;
    /**
     * Integer choices for the base-temperature picker, from -30 to 80; limitData holds the single
     * decimal digits 0 to 9 joined to them with ".".
     */
    private ArrayList<String> limitTempData = new ArrayList<>();
    private ArrayList<String> limitData = new ArrayList<>();
    private TextView tv_date;
    /**
     * Year choices run from the current year down through the four years before it, newest first;
     * secondData always offers months 1 to 12.
     */
    private ArrayList<String> firstData = new ArrayList<>();
    private ArrayList<String> secondData = new ArrayList<>();
    /**
     * Kept in the form year, 年, month number, 月; getMonthValue cuts it by position, so the year
     * must be four digits and each marker one character.
     */
    private String dateMonth;
    //  导出Excel 相关变量
    private String fileName;  // 文件名
    private String mPath;   // 文件夹 路径
    private File file;
    private TextView tv_data;
    private ProgressDialog waitDialog;
    private static final int EXPORT_OK = 100;
    private static final int EXPORT_FAIL = 103;
    //  导出Excel Handler
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXPORT_OK:
                    // Both outcomes dismiss the progress dialog shown by the export click; only
                    // success opens the exported-files screen.
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    // 跳转到 到已导出列表
                    IntentUtil.startActivity(mContext, ExportActivity.class);
                    break;
                case EXPORT_FAIL:
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;

            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accumulate_detail);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        accumulateTemBean = (AccumulateTemBean) getIntent().getSerializableExtra("accumulateTem");
        // A bean without a list leaves dataList as the empty list, so the adapter and the no-data
        // view still work.
        if (accumulateTemBean.getDataList() != null)
            dataList = accumulateTemBean.getDataList();

        // The unit string is appended to every displayed temperature and decides whether stored
        // Celsius values are converted to Fahrenheit for display.
        temperUnit = mSharedPreferences.getString("temperature_unit", getString(R.string.temperature_unit_c));

        for (int i = -30; i <= 80; i++) {
            limitTempData.add("" + i);
        }
        for (int i = 0; i < 10; i++) {
            limitData.add("" + i);
        }

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        for (int i = currentYear; i > currentYear - 5; i--) {
            firstData.add("" + i);
        }
        int currentMonth = calendar.get(Calendar.MONTH) + 1;  // Calendar 月份 0 开始
        for (int i = 1; i <= 12; i++) {
            secondData.add("" + i);
        }
        // initData writes this same text into tv_date; because the date watcher compares against
        // dateMonth, that first write does not trigger a network request.
        dateMonth = currentYear + "年" + currentMonth + "月";  // 显示给用户 中文
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setBtnRight(-1);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_guid = (TextView) findViewById(R.id.tv_device_guid);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        tv_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets tv_limit as its target, so a chosen value ends up as text there
                // and is handled by the watcher below.
                PickerUtils.onDoublePicker(AccumulateDetailActivity.this, tv_limit, limitTempData, limitData, ".", temperUnit);
            }
        });
        tv_limit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The stored limit is always read as Celsius and converted for comparison, for
                // example 10 becomes 10 × 1.8 + 32 = 50, rounded to one decimal as 50.0.
                float temLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10);
                if (temperUnit.equals("℉"))
                    temLimit = (float) Math.round((temLimit * 1.8 + 32) * 10) / 10;
                String new_temLimit = s.toString();
                // 去掉末尾的单位符号
                String temValue = new_temLimit.substring(0, new_temLimit.length() - 1);
                // Both sides are float strings such as "10.0", so the value initData writes does
                // not count as a change; only a different pick is saved and re-summed.
                if (!temValue.equals(String.valueOf(temLimit))) {
                    if (temperUnit.equals("℉")) {
                        float save_temLimit = Float.parseFloat(temValue);
                        // Fahrenheit input is converted back to Celsius before storing, for
                        // example 50 gives (50 − 32) / 1.8 = 10.0.
                        save_temLimit = (float) Math.round(((save_temLimit - 32) / 1.8) * 10) / 10;
                        PreferenceUtils.setPrefFloat(mContext, "accumulateLimit", save_temLimit);
                    } else {
                        PreferenceUtils.setPrefFloat(mContext, "accumulateLimit", Float.parseFloat(temValue));
                    }
                    // Only the rows already in dataList are re-summed; no new data is requested.
                    updateAccumulateValue();
                }
            }
        });
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePicker(AccumulateDetailActivity.this, tv_date, firstData, secondData);
            }
        });
        tv_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String new_date_detail = s.toString();
                // Setting the same month text again is ignored, so only a real change fetches that
                // month's data.
                if (!new_date_detail.equals(dateMonth)) {
                    dateMonth = new_date_detail;
                    getMonthValue();
                }
            }
        });
        iv_export = (ImageView) findViewById(R.id.iv_export);
        iv_export.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty list only shows a toast; no file or dialog is created.
                if (dataList.size() < 1) {
                    Toast.makeText(mContext, "没有查到可导出的数据！", Toast.LENGTH_SHORT).show();
                } else {
                    // 设置文件路径，文件名
                    File fileDir = getApplicationContext().getExternalFilesDir(null);
                    if (fileDir != null) {
                        mPath = fileDir.getPath() + "/Export";
                        File destDir = new File(mPath);
                        if (!destDir.exists()) destDir.mkdirs();

                        // Passes seconds since the epoch, not milliseconds, to
                        // DateUtils.formatDate.
                        String time = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
                        fileName = device.getName() + "_" + time + "_积温";  // 文件名
                        waitDialog = new ProgressDialog(mContext);
                        waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                        waitDialog.show();
                        // file must be set before the thread starts, because ExportExcelThread
                        // reads this field when it writes.
                        file = new File(destDir, fileName + ".xls");
                        // 生成文件
                        ExportExcelThread exportExcelThread = new ExportExcelThread();
                        exportExcelThread.start();
                    }
                }

            }
        });
        tv_accumulate_tem = (TextView) findViewById(R.id.tv_accumulate_tem);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        lv_data = (ListView) findViewById(R.id.lv_data);
        // Each row shows the day's time string and its daily temperature value.
        adapter = new CommonAdapter<TempData>(mContext, R.layout.item_accumulate_detail, dataList) {
            @Override
            public void convert(ViewHolder viewHolder, TempData item) {
                viewHolder.setText(R.id.tv_time, item.getTime());
                viewHolder.setText(R.id.tv_data, "" + item.getTemperature());
            }
        };
        lv_data.setAdapter(adapter);
        // The no-data text is toggled here and after every list change so it always matches
        // whether dataList is empty.
        if (dataList.size() < 1) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }

        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_data.setText("日平均气温(" + temperUnit + ")");
    }

    /**
     * 初始化界面所需数据
     */
    private void initData() {
        mNav.setTitleString("积温详情");
        tv_device_name.setText(getString(R.string.device_name) + "  " + device.getName());
        tv_device_type.setText(getString(R.string.device_type) + "  " + device.getType());
        String deviceGuid = device.getGuid();
        String deviceAddress = "";
        // Groups the GUID in blocks of four characters, for example eight characters ABCDEFGH
        // display as "ABCD EFGH".
        for (int i = 0; i < deviceGuid.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                deviceAddress = deviceAddress + " ";
            }
            deviceAddress = deviceAddress + deviceGuid.charAt(i);
        }
        tv_device_guid.setText("GUID:  " + deviceAddress);
        float temLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10);
        if (temperUnit.equals("℉"))
            temLimit = (float) Math.round((temLimit * 1.8 + 32) * 10) / 10;
        // The initial accumulated value comes from the intent bean, not from a recalculation.
        tv_accumulate_tem.setText(accumulateTemBean.getAccumulateTemValue() + temperUnit + "·d");
        tv_limit.setText(temLimit + temperUnit);
        tv_date.setText(dateMonth);
    }

    /**
     * 更新积温视图与列表
     */
    private void updateAccumulateTem(List<String> timeArray, List<List<String>> dataArray) {
        float temLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10);
        // The high and low limits default to 7.2 and 0 Celsius; like the base temperature, they
        // are converted to Fahrenheit before AccumulateTemUtil builds the new bean.
        float temHigh = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
        float temLow = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0);
        if (temperUnit.equals("℉")) {
            temLimit = (float) Math.round((temLimit * 1.8 + 32) * 10) / 10;
            temHigh = (float) Math.round((temHigh * 1.8 + 32) * 10) / 10;
            temLow = (float) Math.round((temLow * 1.8 + 32) * 10) / 10;
        }
        accumulateTemBean = AccumulateTemUtil.getAverageTemList(temLimit, timeArray, dataArray, temHigh, temLow);
        tv_accumulate_tem.setText(accumulateTemBean.getAccumulateTemValue() + temperUnit + "·d");
        // Refilling the shared list in place lets notifyDataSetChanged redraw the existing
        // adapter.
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
     * 更新基准温度改变后的积温值
     */
    private void updateAccumulateValue() {
        float temLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10);
        if (temperUnit.equals("℉"))
            temLimit = (float) Math.round((temLimit * 1.8 + 32) * 10) / 10;
        float value = 0;
        // Adds the daily temperatures at or above the base temperature, for example days of 8, 12
        // and 15 with a limit of 10 give 12 + 15 = 27.0.
        for (int i = 0; i < dataList.size(); i++) {
            float temData = dataList.get(i).getTemperature();
            if (temData >= temLimit) {
                value = value + temData;
            }
        }
        // Rounds the sum to one decimal, the same precision used for the converted limits.
        value = (float) Math.round(value * 10) / 10;
        tv_accumulate_tem.setText(value + temperUnit + "·d");
    }

    /**
     * 积温月历史数据
     */
    public void getMonthValue() {
        String year = dateMonth.substring(0, 4);
        // Takes the characters between 年 and the final 月. A single-digit month is zero-padded
        // below so the start date matches the yyyy-MM-dd pattern.
        String month = dateMonth.substring(5, dateMonth.length() - 1);
        String startDateValue;
        if (month.length() == 1) {
            startDateValue = year + "-0" + month + "-01 00:00:00";
        } else {
            startDateValue = year + "-" + month + "-01 00:00:00";
        }
        String endDateValue;
        // The start string contains today's date only when the chosen month is the current one and
        // today is its first day; no full day has passed yet, so zero is shown without a request.
        if (startDateValue.contains(DateUtils.getTodayDate("yyyy-MM-dd"))) {
            tv_accumulate_tem.setText("0.0" + temperUnit + "·d");
            dataList.clear();
            adapter.notifyDataSetChanged();
            txtNoData.setVisibility(View.VISIBLE);
            return;
        } else if (startDateValue.contains(DateUtils.getTodayDate("yyyy-MM"))) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            endDateValue = dateFormat.format(calendar.getTime()) + " 23:59:59";
        } else {
            // Any other month ends at the last moment of that month as formatted by DateUtils.
            endDateValue = DateUtils.getSupportEndDayofMonth(Integer.parseInt(year), Integer.parseInt(month), "yyyy-MM-dd HH:mm:ss");
        }
        // paramsMap is shared from the base activity, so it is cleared first to drop keys left by
        // earlier requests.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", startDateValue);
        paramsMap.put("endDate", endDateValue);
        // The callback shows the loading indicator before the request and removes it on failure,
        // error and success.
        APIActionOld.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Every failure path resets the display to 0.0, empties the list and shows the
                // no-data text, so stale rows from the previous month are never left showing.
                removeLoad();
                tv_accumulate_tem.setText("0.0" + temperUnit + "·d");
                dataList.clear();
                adapter.notifyDataSetChanged();
                txtNoData.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModelOld infoModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!infoModel.isSuccess()) {
                    // When an unsuccessful response's result is not a string, the body is read
                    // again as UnAuthModelOld and its message is toasted only for status "201".
                    if (infoModel.getResult() == null || !(infoModel.getResult() instanceof String)) {
                        UnAuthModelOld info = JsonUtils.fromJson(result, UnAuthModelOld.class);
                        if (info != null) {
                            String state = info.getStatus();
                            if (state.equals("201")) {
                                String message = info.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // A string result of "login" triggers relogin; an empty or other string
                        // only shows the generic server error.
                        String resultMsg = (String) infoModel.getResult();
                        if (TextUtils.isEmpty(resultMsg))
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        else if ("login".equals(resultMsg)) {
                            relogin();
                        } else Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    DeviceDataChartModelOld model = JsonUtils.fromJson(result, DeviceDataChartModelOld.class);
                    // A total of zero is treated like an empty month rather than an error.
                    if (model.getTotal() > 0) {
                        List<List<String>> dataArray = model.getDataArray();
                        List<String> timeArray = model.getTimeArray();
                        // The parallel time and data arrays go to updateAccumulateTem, which
                        // recomputes the bean with the current limits.
                        updateAccumulateTem(timeArray, dataArray);
                    } else {
                        tv_accumulate_tem.setText("0.0" + temperUnit + "·d");
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                tv_accumulate_tem.setText("0.0" + temperUnit + "·d");
                dataList.clear();
                adapter.notifyDataSetChanged();
                txtNoData.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 开启文件生成的线程
    public class ExportExcelThread extends Thread {
        // Copied when the thread is created on the main thread, so later list updates do not affect the export.
        private final List<TempData> rows = new ArrayList<>(dataList);

        @Override
        public void run() {
            // The limit and accumulated-value texts go into the file exactly as displayed,
            // including the unit suffix.
            boolean isCreateSuccess = new ExportExcelUtil(mContext, file, device.getName(), device.getType(),
                    device.getGuid(), tv_limit.getText().toString(),
                    tv_accumulate_tem.getText().toString(), rows).createExcelAccumulate();
            // The result travels back to the main thread as a message code, because this thread
            // does not touch the dialog or show toasts itself.
            if (isCreateSuccess) {
                myHandler.sendEmptyMessage(EXPORT_OK);
            } else {
                myHandler.sendEmptyMessage(EXPORT_FAIL);
            }
        }
    }
}
