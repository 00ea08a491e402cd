/*
 * Shows a device's recorded readings as a paged table between two chosen times, and sends a larger
 * fetch of the same range to a print screen. onCreate takes the device from the intent, and
 * initView either shows a level tip, when the stored user level is below the device's DATA_VIEW
 * level, or wires the list, the header, the date fields and the quick range buttons. Queries go
 * through initQuery, which checks the range and writes jsStartTime and jsendTime, and then
 * loadFlowHtml, which reads those fields and the page counter, fetches one page and appends it to
 * deviceDataBeans, the list passed to the adapter. doPrintOption repeats the checks but requests
 * up to 2000 rows and hands the raw JSON on through preferences.
 */
package com.torritro.f.ch.view.coldstorage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceDataListModelOld;
import com.torritro.f.ch.network.volley.UnAuthModelOld;
import com.torritro.f.ch.unit.device.IotPrintActivity1Old;
import com.torritro.f.ch.unit.device.adapter.DataPageAdapterOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Request;

public class DataActivity extends BaseActivity {
    private NavigationBar mNav;
    /**
     * Next page number to request; reset to 1 by refresh, the query button and the range buttons,
     * and raised by one only after a full page arrives.
     */
    public int page = 1;
    /**
     * Page size sent as rows; a response with exactly this many rows is taken to mean more may
     * follow.
     */
    private int rows = 20;
    private XListView mListView;
    private Button mQueryBtn;
    private TextView txtNoData;
    private LinearLayout ll_data, ll_head;
    /**
     * User level read from preferences in initView and compared with the device's DATA_VIEW entry
     * to pick the layout.
     */
    public int authLevel;
    /**
     * Rows shown in the table; this list object is handed to the adapter, so it is changed in
     * place and followed by notifyDataSetChanged instead of being replaced.
     */
    private List<DeviceDataBean> deviceDataBeans = new ArrayList<>();
    public boolean isVip;
    public int vipLevel;
    private LinearLayout linVipExpired, linVip;
    private LinearLayout mTitleLayout;
    private AppCompatTextView mStartDateTime, mEndDateTime;
    private Button btn_today;
    private Button btn_7_day;
    private Button btn_30_day;
    private final String DEFAULT_SHOWN_MONTH_PATTERN = "yyyy-MM";
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Format of the date fields' text; initQuery and doPrintOption both parse the fields with it,
     * so any text put into them must match it.
     */
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    private DeviceBean device;
    private TextView tv_time, tv_vip_tip;
    private DataPageAdapterOld mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_data);
        // The device must arrive as a Serializable extra named device, since initView reads it
        // straight away.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        // Clears any print payload left from an earlier visit, so the print screen only gets data
        // fetched by doPrintOption.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
        initView();
    }

    /**
     * Reads stored user flags, picks the level-gated layout, then wires the list, header, date
     * fields, adapter and range buttons; the query button handler refers to the range buttons,
     * which are assigned further down in this same method before any click can reach it.
     */
    private void initView() {
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.chartdata));
        linVipExpired = findViewById(R.id.linVipExpired);
        tv_vip_tip = findViewById(R.id.tv_vip_tip);
        linVip = findViewById(R.id.linVip);

        // The level required to view data comes from the device's authority map under DATA_VIEW.
        int authLevel1 = (int) device.getAuthorityMap().get("DATA_VIEW");
        // Below the required level only the tip panel is set up and the method returns, so the
        // list, date fields, adapter and buttons stay unset on this path.
        if (authLevel < authLevel1) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            String authLevelStr = "Standard";
            // Names the required tier for the tip text; values other than 1, 2 and 3 keep
            // Standard.
            switch (authLevel1) {
                case 1:
                    authLevelStr = "Standard";
                    break;
                case 2:
                    authLevelStr = "Advanced";
                    break;
                case 3:
                    authLevelStr = "Professional";
                    break;
            }
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip),authLevelStr));
            findViewById(R.id.btn_export).setVisibility(View.GONE);
            return;
        } else {
            // The print button is added only when the user meets the level.
            mNav.setBtnRight(R.drawable.ic_print);
            mNav.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPrintOption();
                }
            });

            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
        }

        mListView = findViewById(R.id.mListView);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(XListView.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);
        // The list and the header both use this listener, so a drag on either is passed to the
        // header's horizontal scroll view.
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        this.txtNoData = findViewById(R.id.txtNoData);
        ll_data = findViewById(R.id.ll_data);

        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        ll_head.setFocusable(true);
        ll_head.setClickable(true);
        ll_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        tv_time = findViewById(R.id.tv_time);
        mTitleLayout = findViewById(R.id.titleLayout);
        // Screen size goes into static Utils fields because loadFlowHtml sizes the header columns
        // from Utils.displayWidth.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Utils.displayWidth = dm.widthPixels;
        Utils.displayHeight = dm.heightPixels;


        mQueryBtn = findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom query clears every quick range selection; in light mode all three
                // return to black text, in dark mode all stay white.
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Starts over from page 1 and turns load-more off until the new first page shows
                // whether more rows exist.
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });


        mStartDateTime = (AppCompatTextView) findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) findViewById(R.id.actv_end_date_time);
        String startDateTime = "";
        String endDateTime = "";
        Calendar mCalendar = Calendar.getInstance();
        // The default range is seven calendar days ending on the day of the device's last reading,
        // or on today when no positive last time is known; for a last reading on day D the fields
        // read D-6 00:00 and D 23:59.
        if (device.getLastDataTime() != null && device.getLastDataTime().time > 0) {
            Date date2 = new Date(device.getLastDataTime().time);
            mCalendar.setTime(date2);
            mCalendar.add(Calendar.DAY_OF_MONTH, -6);
            startDateTime = DateUtils.formatDate1(mCalendar.getTime().getTime(), DEFAULT_SHOWN_DAY_PATTERN) + " 00:00";
            endDateTime = DateUtils.formatDate1(device.getLastDataTime().time, DEFAULT_SHOWN_DAY_PATTERN) + " 23:59";
        } else {
            DateFormat dateFormat = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
            endDateTime = dateFormat.format(mCalendar.getTime()) + " 23:59";
            mCalendar.add(Calendar.DAY_OF_MONTH, -6);
            startDateTime = dateFormat.format(mCalendar.getTime()) + " 00:00";
        }

        mStartDateTime.setText(startDateTime);
        mEndDateTime.setText(endDateTime);

        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries read whatever text this field holds, so a new choice takes effect only
                // on the next query, refresh or load-more.
                PickerUtils.onDateTimePicker(DataActivity.this, mStartDateTime);
            }
        });

        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(DataActivity.this, mEndDateTime);
            }
        });

        // The adapter gets the shared row list, a column count one more than the probe count, and
        // the header layout ll_head.
        mAdapter = new DataPageAdapterOld(mContext, deviceDataBeans, device.getProbeCount() + 1, ll_head);
        mListView.setAdapter(mAdapter);
        mListView.firstLoad();

        btn_today = findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected button gets white text in light mode and the other two black; in
                // dark mode all three are white.
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Today only, from 00:00 to 23:59.
                Calendar mCalendar = Calendar.getInstance();
                String startDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
                String endDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
                startDate = startDate + " 00:00";
                endDate = endDate + " 23:59";
                mStartDateTime.setText(startDate);
                mEndDateTime.setText(endDate);
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);

            }
        });

        btn_7_day = findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_7_day.setSelected(true);
                btn_today.setSelected(false);
                btn_30_day.setSelected(false);
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                Calendar mCalendar = Calendar.getInstance();
                String endDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
                // Going back 6 days gives seven calendar days counting today.
                mCalendar.add(Calendar.DAY_OF_MONTH, -6);
                String startDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
                startDate = startDate + " 00:00";
                endDate = endDate + " 23:59";
                mStartDateTime.setText(startDate);
                mEndDateTime.setText(endDate);
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });

        btn_30_day = findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                if (getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }
                Calendar mCalendar = Calendar.getInstance();
                String endDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
                // Going back 29 days gives thirty calendar days counting today.
                mCalendar.add(Calendar.DAY_OF_MONTH, -29);
                String startDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
                startDate = startDate + " 00:00";
                endDate = endDate + " 23:59";
                mStartDateTime.setText(startDate);
                mEndDateTime.setText(endDate);
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });
        // Export stays hidden on both layout paths.
        findViewById(R.id.btn_export).setVisibility(View.GONE);
    }

    /**
     * Pull-to-refresh restarts at page 1 with showDialog true; load-more keeps the current page
     * and passes false, which in loadFlowHtml means no dialog and no clearing, so the new rows are
     * appended.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            mListView.setPullLoadEnable(false);
            initQuery(true);
        }

        @Override
        public void onLoadMore() {
            initQuery(false);
        }
    };

    /**
     * Fetches up to 2000 rows of the current range in one request and, if any came back, stores
     * the raw response in preferences and opens the print screen for this device.
     */
    private void doPrintOption() {
        // Cleared first so a failed or empty fetch leaves no older payload for the print screen.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
        String startDate = mStartDateTime.getText().toString();
        String endDate = mEndDateTime.getText().toString();
        try {
            if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
                return;
            }
            // The span between the two fields is checked against the fixed limit 2678400, in
            // whatever unit DateUtils.stringToLong returns; a larger span only shows a toast and
            // nothing is requested.
            long tmpTime = DateUtils.stringToLong(endDate, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startDate, DEFAULT_SHOWN_PATTERN);
            if (tmpTime > 2678400L) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
            } else {
                // Seconds are added so the end covers its whole minute: an end text ending in
                // 23:59 becomes 23:59:59.
                jsStartTime = startDate + ":00";
                jsendTime = endDate + ":59";
                // Start and end in the same minute still pass, since 10:00 becomes 10:00:00
                // against 10:00:59; an end before the start fails with the time limit toast.
                if (!compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                } else {
                    // paramsMap is shared with loadFlowHtml, so it is cleared before being filled
                    // for this request.
                    paramsMap.clear();
                    paramsMap.put("deviceId", String.valueOf(device.getId()));
                    paramsMap.put("page", "1");
                    paramsMap.put("rows", "2000");//打印2000条数据
                    paramsMap.put("startDate", jsStartTime);
                    paramsMap.put("endDate", jsendTime);

                    APIActionOld.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            removeLoad();
                            BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);

                            // Failure replies are sorted the same way as in loadFlowHtml, by
                            // whether the result is a string message or a status object.
                            if (!baseResponseModel.isSuccess()) {
                                if (baseResponseModel.getResult() != null && baseResponseModel.getResult() instanceof String) {
                                    String msg = (String) baseResponseModel.getResult();
                                    if (TextUtils.isEmpty(msg)) {
                                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // A login result sends the user to log in again; any other
                                    // text is treated as a server error.
                                    if ("login".equals(msg)) {
                                        relogin();
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    // A non-string result is reread as an UnAuthModelOld; status
                                    // 201 with a message replaces the table with that message and
                                    // also toasts it here.
                                    UnAuthModelOld unAuthModel = JsonUtils.fromJson(result, UnAuthModelOld.class);
                                    if (unAuthModel != null) {
                                        if (unAuthModel.getStatus().equals("201")) {
                                            String message = unAuthModel.getMessage();
                                            if (!TextUtils.isEmpty(message)) {
                                                ll_data.setVisibility(View.GONE);
                                                txtNoData.setVisibility(View.VISIBLE);
                                                txtNoData.setText(message);
                                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } else {
                                DeviceDataListModelOld deviceDataListModel = JsonUtils.fromJson(result, DeviceDataListModelOld.class);
                                List<DeviceDataBean> deviceDataBeans1 = deviceDataListModel.getRows();
                                // Only a non-empty result opens the print screen; an empty one
                                // shows the no-data text and a toast instead.
                                if (deviceDataBeans1.size() > 0) {
                                    // The raw response travels through this preference key, while
                                    // the intent map only carries the device.
                                    PreferenceUtils.setPrefString(mContext, "preference_print_data", result);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("device", device);
                                    IntentUtil.startActivity(mContext, IotPrintActivity1Old.class, map);
                                } else {
                                    ll_data.setVisibility(View.GONE);
                                    txtNoData.setVisibility(View.VISIBLE);
                                    txtNoData.setText(R.string.tv_no_data);
                                    Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        } catch (ParseException e) {
            // Date text that does not match the pattern only prints a stack trace; nothing is
            // requested.
            e.printStackTrace();
        }
    }

    /**
     * Validates the date fields, writes jsStartTime and jsendTime, then calls loadFlowHtml;
     * showDialog true means a fresh first-page load, false a load-more append.
     */
    public void initQuery(boolean showDialog) {
        String startDate = mStartDateTime.getText().toString();
        String endDate = mEndDateTime.getText().toString();
        try {
            // Empty fields end the query without any message.
            if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
                return;
            }
            long tmpTime = DateUtils.stringToLong(endDate, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startDate, DEFAULT_SHOWN_PATTERN);
            if (tmpTime > 2678400L) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
            } else {
                jsStartTime = startDate + ":00";
                jsendTime = endDate + ":59";
                if (!compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                } else {
                    loadFlowHtml(showDialog);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second-precision range written by initQuery and doPrintOption and read by loadFlowHtml, so
     * initQuery has to run before loadFlowHtml.
     */
    public String jsStartTime, jsendTime;

    /**
     * Returns true only when date2 is strictly later than date1 under pattern def; equal times or
     * a parse failure give false.
     */
    public boolean compareDate(String date1, String date2, String def) {
        SimpleDateFormat format = new SimpleDateFormat(def);
        try {
            Date dt1 = format.parse(date1);
            Date dt2 = format.parse(date2);
            if (dt2.getTime() > dt1.getTime())   //结束时间大于开始时间
            {
                return true;
            } else {
                return false;
            }
        } catch (Exception exception) {
            // The message is fetched and dropped, so a parse failure falls through to the false
            // return.
            exception.getLocalizedMessage();
        }
        return false;
    }

    /**
     * Requests one page of rows for jsStartTime to jsendTime at the current page, then rebuilds
     * the header columns from the returned probes and appends the rows to the table.
     */
    public void loadFlowHtml(boolean showDialog) {

        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));
        paramsMap.put("startDate", jsStartTime);
        paramsMap.put("endDate", jsendTime);

        APIActionOld.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading dialog follows showDialog, so load-more runs without it.
                if (showDialog)
                    addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Each of the three outcomes stops both the refresh and load-more indicators
                // before anything else.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (showDialog)
                    removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (showDialog)
                    removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (showDialog)
                    removeLoad();
                // The reply is first read as BaseResponseModelOld only to check success, and is
                // parsed again as the concrete model below.
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);

                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() != null && baseResponseModel.getResult() instanceof String) {
                        String msg = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ("login".equals(msg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        UnAuthModelOld unAuthModel = JsonUtils.fromJson(result, UnAuthModelOld.class);
                        if (unAuthModel != null) {
                            // Status 201 with a message replaces the table with the message;
                            // unlike doPrintOption, no toast is shown.
                            if (unAuthModel.getStatus().equals("201")) {
                                String message = unAuthModel.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    ll_data.setVisibility(View.GONE);
                                    txtNoData.setVisibility(View.VISIBLE);
                                    txtNoData.setText(message);
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // A fresh load empties the old rows before appending; load-more keeps them.
                    if (showDialog)
                        deviceDataBeans.clear();
                    DeviceDataListModelOld deviceDataListModel = JsonUtils.fromJson(result, DeviceDataListModelOld.class);
                    List<DeviceDataBean> deviceDataBeans1 = deviceDataListModel.getRows();
                    List<ProbeBean> probesBeans = deviceDataListModel.getProbes();
                    if (deviceDataBeans1.size() > 0) {
                        // The header is rebuilt from the returned probes on every non-empty page,
                        // so old columns are removed first to avoid duplicates.
                        if (mTitleLayout != null)
                            mTitleLayout.removeAllViews();
                        ll_data.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);

                        tv_time.setText(getResources().getString(R.string.datapage_recording_time));
                        tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));

                        // Labels longer than 10 characters use the smaller sp_30 size, shorter
                        // ones sp_34; each probe column follows the same rule.
                        if (tv_time.getText().length() > 10) {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                        } else {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                        }

                        // More than four probes give every column a quarter of the screen width,
                        // so the header runs past the screen and scrolls: on a 1080 px screen, 6
                        // probes give 7 columns of 270 px, 1890 px in all.
                        if (probesBeans.size() > 4) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                            layoutParams.width = (int) (Utils.displayWidth * 0.25f);
                            tv_time.setLayoutParams(layoutParams);

                            for (int i = 0; i < probesBeans.size(); i++) {
                                View titleView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView tv_col = titleView.findViewById(R.id.itemTitleTv);
                                tv_col.setText(probesBeans.get(i).getName());
                                if (tv_col.getText().length() > 10) {
                                    tv_col.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    tv_col.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                mTitleLayout.addView(titleView, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                            }
                        } else {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                            // Otherwise the width is split among the probes plus the time column,
                            // so 3 probes on 1080 px give 4 columns of 270 px, and zero probes
                            // give the time column the full width.
                            layoutParams.width = (Utils.displayWidth / (probesBeans.size() + 1));
                            tv_time.setLayoutParams(layoutParams);

                            for (int i = 0; i < probesBeans.size(); i++) {
                                View titleView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView tv_col = titleView.findViewById(R.id.itemTitleTv);
                                tv_col.setText(probesBeans.get(i).getName());
                                if (tv_col.getText().length() > 10) {
                                    tv_col.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    tv_col.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                mTitleLayout.addView(titleView, new LinearLayout.LayoutParams((Utils.displayWidth / (probesBeans.size() + 1)), ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                            }
                        }

                        deviceDataBeans.addAll(deviceDataBeans1);
                        mAdapter.notifyDataSetChanged();
                        // A full page of 20 means more may exist, so page advances and load-more
                        // is enabled; a short page ends paging. When the total is an exact
                        // multiple of 20, one more request returns no rows and is handled below.
                        if (deviceDataBeans1.size() == rows) {
                            page++;
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        // An empty first page shows the no-data text; an empty load-more page only
                        // turns off further loading and keeps the rows already shown.
                        if (showDialog) {
                            ll_data.setVisibility(View.GONE);
                            txtNoData.setVisibility(View.VISIBLE);
                            txtNoData.setText(R.string.tv_no_data);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Forwards each touch on the list or the header to the header's HorizontalScrollView, so a
     * horizontal drag on either moves the header columns.
     */
    public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) ll_head.findViewById(R.id.myHScrollView);
            headSrcrollView.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the touched view still scrolls or
            // clicks as usual.
            return false;
        }
    }
}
