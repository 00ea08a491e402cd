/*
 * Shows one device's recorded readings as a paged, pull-to-refresh table over a chosen start and
 * end time, and sends a larger batch of the same range to a print screen. The device comes in
 * through the arguments bundle built by getInstance, and initView sets up the table and range
 * controls once. Every query goes through initQuery, which checks the range and writes the
 * seconds-padded bounds into jsStartTime and jsendTime before loadFlowHtml sends them with the
 * current page. Each successful page rebuilds the probe title row and appends rows to the list
 * shared with DataPageAdapterOld, and load-more stays on only while full pages keep arriving.
 * onResume compares the stored authorisation level with the device's DATA_VIEW level to show
 * either linVip or linVipExpired, and setUserVisibleHint points the host's print control at
 * doPrintOption.
 */
package com.torritro.f.ch.unit.device;

import android.content.SharedPreferences;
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

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.base.widget.NavigationSearchBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceDataListModelOld;
import com.torritro.f.ch.network.volley.UnAuthModelOld;
import com.torritro.f.ch.unit.device.adapter.DataPageAdapterOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;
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

/**
 * Fragment for one device's data list; its fields hold the views bound in initView, the paging
 * state, and the query bounds shared by initQuery, loadFlowHtml and doPrintOption.
 */
public class DataPageFragmentOld extends BaseFragment {

    /**
     * Pull-to-refresh is always on; pull-to-load-more is switched on and off by loadFlowHtml
     * according to the size of the last page.
     */
    private XListView mListView;
    /**
     * Built once in initView over deviceDataBeans; loadFlowHtml calls notifyDataSetChanged after
     * changing that list.
     */
    private DataPageAdapterOld mAdapter;
    private Button mQueryBtn;
    private AppCompatTextView mStartDateTime, mEndDateTime;
    /**
     * Preset range buttons; each click, and the query button, resets the selected state and text
     * colour of all three so at most one shows as selected.
     */
    private Button btn_today, btn_7_day, btn_30_day, btn_export;
    private TextView tv_time;
    /**
     * Root view cached on first inflation, so a later onCreateView returns the same tree without
     * running initView again.
     */
    private View view;
    /**
     * ll_head is the header row holding the horizontal scroll view, ll_data is hidden whenever
     * txtNoData is shown, and mTitleLayout receives one title per probe.
     */
    private LinearLayout ll_head, ll_data, mTitleLayout;
    private TextView txtNoData;
    /**
     * Read from the arguments in onCreate; its id, probe count, last data time and authority map
     * drive the query, the column count, the default range and the access check.
     */
    private DeviceBean device;
    /**
     * Two alternative panels; onResume makes exactly one of them visible.
     */
    private LinearLayout linVip, linVipExpired;
    private TextView tv_vip_tip;
    /**
     * Private preferences file "APP_DATA_KEY", the source of the VIP and authorisation values read
     * in onResume.
     */
    private SharedPreferences sp;
    /**
     * Reloaded from sp on every onResume; of these three values only authLevel takes part in the
     * access check below.
     */
    public boolean isVip;
    public int vipLevel;
    public int authLevel;

    private final String DEFAULT_SHOWN_MONTH_PATTERN = "yyyy-MM";
    /**
     * Used to format the default range's day, to which a fixed " 00:00" or " 23:59" is appended.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Factory that stores the device in the arguments bundle under "device", the key onCreate
     * reads back.
     */
    public static DataPageFragmentOld getInstance(DeviceBean device) {
        DataPageFragmentOld fragment = new DataPageFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * One-based number of the next page to request; fresh queries reset it to 1 and loadFlowHtml
     * increments it only after a full page arrives.
     */
    public int page = 1;
    /**
     * Page size sent as "rows"; a response with exactly this many rows is taken to mean more may
     * follow.
     */
    private int rows = 20;
    /**
     * Rows shown in the table; fresh queries clear it and load-more appends to it.
     */
    private List<DeviceDataBean> deviceDataBeans = new ArrayList<DeviceDataBean>();
    /**
     * Start bound in yyyy-MM-dd HH:mm:ss form, with ":00" appended to the picked minute; set by
     * initQuery and doPrintOption, read by loadFlowHtml.
     */
    public String jsStartTime;
    /**
     * End bound with ":59" appended, so the whole last picked minute is included.
     */
    public String jsendTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through getInstance; without setArguments, getArguments() returns null
        // here.
        device = (DeviceBean) getArguments().getSerializable("device");
        sp = getActivity().getSharedPreferences("APP_DATA_KEY", getActivity().MODE_PRIVATE);
        // Clears any print payload left from an earlier request; doPrintOption stores a new one
        // only after a non-empty result.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflation and initView run only for the first call; the cached view keeps its listeners
        // and the rows already loaded.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_data_page_new, null);
            initView();
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page opened under the same name in onResume; the two names must
        // match for the page time to be paired.
        MobclickAgent.onPageEnd("数据列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据列表");
        // Re-running setUserVisibleHint when the page is already visible binds the host's print
        // control now that getActivity() is available.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        // 添加VIP开关逻辑
        isVip = sp.getBoolean("isVip", false);
        vipLevel = sp.getInt("vipLevel", 0);
        authLevel = sp.getInt("authLevel", 0);
        // Authorisation level the device needs for viewing data, compared with the stored user
        // level below.
        int auth = (Integer) device.getAuthorityMap().get("DATA_VIEW");

        boolean expired = false;
        // For example a stored authLevel of 1 against a required level of 2 counts as expired, and
        // the tip names "Advanced".
        if(authLevel < auth) {
            expired = true;
        }

        // 是否显示vip上期按钮
        if (expired) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            String authStr = "Standard";
            // Maps required levels 1 to 3 to display names; any other value keeps the "Standard"
            // default set above.
            switch(auth){
                case 1:
                    authStr = "Standard";
                    break;
                case 2:
                    authStr = "Advanced";
                    break;
                case 3:
                    authStr = "Professional";
            }
            // auth_tip is a format string with one %s slot, filled with the level name.
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip), authStr));
        } else {
            // Enough authorisation: hide the notice and show the normal panel.
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Binds views and listeners and sets the initial range; it must run before any query because
     * loadFlowHtml uses the display width and views stored here.
     */
    private void initView() {
        linVipExpired = view.findViewById(R.id.linVipExpired);
        tv_vip_tip = view.findViewById(R.id.tv_vip_tip);
        linVip = view.findViewById(R.id.linVip);

        mListView = (XListView) view.findViewById(R.id.mListView);
        // Load-more starts off; loadFlowHtml turns it on once a full page of rows has arrived.
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);

        // 设置拖动ListView的时候控制OverScroll效果
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        // 取消滚动条 这种情况是竖着滚动的时候 横着的滚动条
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // One-pixel dividers in the theme's divider colour between data rows.
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);
        // 设置水平滚动可触发滚动事件
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        // txtNoData and ll_data are shown alternately: the message when a query yields nothing or
        // the server reports status 201, the data area when rows arrive.
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        ll_data = (LinearLayout) view.findViewById(R.id.ll_data);
        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);


        // Focusable and clickable so the header receives touch events and can forward them to its
        // scroll view.
        ll_head.setFocusable(true);
        ll_head.setClickable(true);
        ll_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        // 记录时间
        tv_time = (TextView) view.findViewById(R.id.tv_time);

        // 标题
        mTitleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);


        // 为获取屏幕宽、高

        DisplayMetrics dm = new DisplayMetrics();
        // Screen size goes into static fields of Utils; loadFlowHtml derives column widths from
        // displayWidth.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Utils.displayWidth = dm.widthPixels;
        Utils.displayHeight = dm.heightPixels;

        mQueryBtn = (Button) view.findViewById(R.id.btn_query);

        // Queries the range currently in the two fields, which may have been edited through the
        // pickers, so no preset button stays selected.
        mQueryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);

                // All three buttons turn white in dark mode and black in light mode, as none is
                // selected here.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Fresh query: start again at page 1 with load-more off until the first page shows
                // whether more exist.
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });

        mStartDateTime = (AppCompatTextView) view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) view.findViewById(R.id.actv_end_date_time);

        // The default range covers the seven calendar days ending on the device's last data day,
        // or on today when no last data time is known.
        String endDateTime = "";
        String beginDateTime = "";
        Calendar c = Calendar.getInstance();

        // Only a last data time above zero is used; otherwise the range ends today.
        if (null != device.getLastDataTime() && device.getLastDataTime().time > 0) {
            Date date = new Date(device.getLastDataTime().time);
            c.setTime(date);
            // Going back six days makes the range inclusive of seven days: last data on day D
            // gives D-6 00:00 to D 23:59.
            c.add(Calendar.DAY_OF_MONTH, -6);
            beginDateTime = DateUtils.formatDate1(c.getTime().getTime(), DEFAULT_SHOWN_DAY_PATTERN) + " 00:00";
            endDateTime = DateUtils.formatDate1(device.getLastDataTime().time, DEFAULT_SHOWN_DAY_PATTERN) + " 23:59";
        } else {
            // Same seven-day window ending on today's date.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            endDateTime = format.format(c.getTime()) + " 23:59";
            c.add(Calendar.DAY_OF_MONTH, -6);
            beginDateTime = format.format(c.getTime()) + " 00:00";
        }

        // These two texts are the only source of the range: initQuery and doPrintOption parse them
        // with yyyy-MM-dd HH:mm.
        mStartDateTime.setText(beginDateTime);
        mEndDateTime.setText(endDateTime);

        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the date-time picker for the start field; the range is read from the
                // field's text only when a query runs.
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });

        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });

        // Column count is the probe count plus one for the recording-time column; the header row
        // is passed in too.
        mAdapter = new DataPageAdapterOld(mContext, deviceDataBeans,
                device.getProbeCount() + 1, ll_head);

        mListView.setAdapter(mAdapter);
        mListView.firstLoad();

        // The query button's listener also touches btn_today, btn_7_day and btn_30_day, which are
        // assigned below; clicks can only come after initView has finished.
        btn_today = (Button) view.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);

                // In light mode only the selected button turns white and the others black; in dark
                // mode all three are white.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                Calendar c = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Today's range runs from 00:00 to 23:59 of the current date.
                String beginDateTime = format.format(c.getTime()) + " 00:00";
                String endDateTime = format.format(c.getTime()) + " 23:59";
                mStartDateTime.setText(beginDateTime);
                mEndDateTime.setText(endDateTime);

                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);

            }
        });

        btn_7_day = (Button) view.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btn_7_day.setSelected(true);
                btn_today.setSelected(false);
                btn_30_day.setSelected(false);

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                Calendar c = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String endDateTime = format.format(c.getTime()) + " 23:59";
                // Minus six days gives seven calendar days including today.
                c.add(Calendar.DAY_OF_MONTH, -6);
                String beginDateTime = format.format(c.getTime()) + " 00:00";
                mStartDateTime.setText(beginDateTime);
                mEndDateTime.setText(endDateTime);
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);

            }
        });

        btn_30_day = (Button) view.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);

                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }

                Calendar c = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String endDateTime = format.format(c.getTime()) + " 23:59";
                // Minus twenty-nine days gives thirty calendar days including today, which stays
                // within the 31-day limit checked in initQuery.
                c.add(Calendar.DAY_OF_MONTH, -29);
                String beginDateTime = format.format(c.getTime()) + " 00:00";
                mStartDateTime.setText(beginDateTime);
                mEndDateTime.setText(endDateTime);
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);

            }
        });
        btn_export = view.findViewById(R.id.btn_export);
        // Export is hidden in this screen.
        btn_export.setVisibility(View.GONE);
    }

    /**
     * Fetches the whole chosen range in one large request and, if any rows come back, stores the
     * raw JSON and opens the print screen for this device.
     */
    private void doPrintOption() {
        // Cleared before the request so a failed or empty request leaves no stale payload behind.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
        // 获取用户选择的时间区区间
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();

        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            try {
                // The difference is compared with 2,678,400, which is 31 days counted in seconds;
                // a longer range only shows a toast.
                long day = DateUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm")
                        - DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm");
                if (day > 31 * 24 * 60 * 60) {
                    Toast.makeText(mContext, R.string.toast_query_time_too_max,
                                   Toast.LENGTH_SHORT).show();

                } else {
                    // Padding to whole seconds makes the start the first second and the end the
                    // last second of the picked minutes.
                    jsStartTime = startTime + ":00";
                    jsendTime = endTime + ":59";
                    // The end must be strictly later than the start; equal or reversed times show
                    // the timeLimit toast instead of a request.
                    boolean isValid = compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss");
                    if (isValid) {
                        //请求接口
                        paramsMap.clear();
                        paramsMap.put("deviceId", String.valueOf(device.getId()));
                        paramsMap.put("page", "1");
                        // Page 1 with 2000 rows asks for the range in a single response; no
                        // further pages are fetched for printing.
                        paramsMap.put("rows", "2000");
                        paramsMap.put("startDate", jsStartTime);
                        paramsMap.put("endDate", jsendTime);
                        APIActionOld.getDeviceDataList(mContext, mOkHttpHelper, paramsMap,
                                                    new BaseCallback<String>() {
                                                        @Override
                                                        public void onRequestBefore() {
                                                            // The loading indicator is added before the request,
                                                            // and each of the three outcomes below removes it.
                                                            addLoad();
                                                        }

                                                        @Override
                                                        public void onFailure(Request
                                                                                      request, Exception e) {
                                                            removeLoad();
                                                        }

                                                        @Override
                                                        public void onError(Response response, int code,
                                                                            Exception e) {
                                                            removeLoad();
                                                        }

                                                        @Override
                                                        public void onSuccess(Response response,
                                                                              String result) {
                                                            removeLoad();
                                                            BaseResponseModelOld model =
                                                                    JsonUtils.fromJson(result,
                                                                                       BaseResponseModelOld.class);
                                                            // Failure replies come in two forms: a string result
                                                            // ("login" means the session must be renewed) or a
                                                            // body parsed again as UnAuthModelOld for a status
                                                            // code.
                                                            if (!model.isSuccess()) {
                                                                if (model.getResult() != null &&
                                                                        model.getResult() instanceof
                                                                                String) {
                                                                    String str = (String) model.getResult();
                                                                    if (TextUtils.isEmpty(str)) {
                                                                        Toast.makeText(mContext,
                                                                                       getString(R.string.toast_server_error),
                                                                                       Toast.LENGTH_SHORT).show();
                                                                    } else if ("login".equals(str)) {
                                                                        // A "login" result starts re-authentication instead
                                                                        // of showing an error.
                                                                        relogin();
                                                                    } else {
                                                                        Toast.makeText(mContext,
                                                                                       getString(R.string.toast_server_error),
                                                                                       Toast.LENGTH_SHORT).show();
                                                                    }
                                                                } else {
                                                                    //解析错误码
                                                                    UnAuthModelOld error =
                                                                            JsonUtils.fromJson(result,
                                                                                               UnAuthModelOld.class);
                                                                    // Only status "201" with a non-empty message is
                                                                    // shown, both as the no-data text and as a toast;
                                                                    // other statuses are ignored silently.
                                                                    if (error != null) {
                                                                        // The status is compared as the string "201".
                                                                        if (error.getStatus().equals("201")) {
                                                                            String message = error.getMessage();
                                                                            if (!TextUtils.isEmpty(message)) {
                                                                                ll_data.setVisibility(View.GONE);
                                                                                txtNoData.setVisibility(View.VISIBLE);
                                                                                txtNoData.setText(message);
                                                                                Toast.makeText(mContext, message,
                                                                                               Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    } else {
                                                                        Toast.makeText(mContext,
                                                                                       getString(R.string.toast_server_error),
                                                                                       Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            } else {
                                                                DeviceDataListModelOld dataListModel =
                                                                        JsonUtils.fromJson(result,
                                                                                           DeviceDataListModelOld.class);
                                                                // Only a non-empty result is stored and printed; an
                                                                // empty one shows the no-data view and a toast.
                                                                if (dataListModel.getRows().size() > 0) {
                                                                    // 将数据存储到sp中
                                                                    PreferenceUtils.setPrefString(mContext,
                                                                                                  "preference_print_data", result);

                                                                    // 启动打印界面
                                                                    Map<String, Object> params = new HashMap<String, Object>();
                                                                    // The raw JSON was stored under
                                                                    // preference_print_data just above; the device
                                                                    // itself goes in the params map for the print
                                                                    // activity.
                                                                    params.put("device", device);
                                                                    IntentUtil.startActivity(mContext, IotPrintActivity1Old.class, params);
                                                                } else {
                                                                    // No rows in the range: hide the table and show the
                                                                    // no-data text.
                                                                    ll_data.setVisibility(View.GONE);
                                                                    txtNoData.setVisibility(View.VISIBLE);
                                                                    txtNoData.setText(R.string.tv_no_data);
                                                                    Toast.makeText(mContext,
                                                                                   getString(R.string.label_no_data_to_print),
                                                                                   Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }
                                                    });

                    } else {
                        // Reached when the end time is not later than the start time.
                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast
                                .LENGTH_SHORT).show();
                    }
                }
            } catch (ParseException e) {
                // A range text that cannot be parsed is only logged; the user sees no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * @param sStartTime 例如：2009-06-12 17:18:05
     * @param sEndTime
     * @param pattern    需要比较的时间格式 例如：传入yyyy-MM-dd HH:mm:ss
     * @return true 的情况是：sEndTime晚于sStartTime
     */
    public boolean compareDate(String sStartTime, String sEndTime, String pattern) {

        // Returns true only if both strings parse with the given pattern and the end is strictly
        // later; for example "10:00:00" against "10:00:59" on the same day gives true, and equal
        // times give false.
        boolean b = false;
        SimpleDateFormat myFormatter = new SimpleDateFormat(pattern);
        try {
            Date dtStart = myFormatter.parse(sStartTime);
            Date dtEnd = myFormatter.parse(sEndTime);

            // Strictly greater, so a zero-length range counts as invalid.
            if (dtEnd.getTime() > dtStart.getTime()) {
                b = true;
            }
        } catch (Exception e) {
            // Any parse failure makes the result false rather than raising an error.
            b = false;
            e.getLocalizedMessage();
        }
        return b;
    }

    /**
     * Validates the text range and, if it passes, requests the current page; true means a fresh
     * query with a loading indicator, false a silent load-more.
     */
    public void initQuery(boolean shouldShowLoadingToast) {
        // 获取用户选择的时间区区间
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();

        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            try {
                // Same 31-day limit as doPrintOption: the difference must not exceed 2,678,400,
                // i.e. 31 days in seconds.
                long day = DateUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm")
                        - DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm");
                if (day > 31 * 24 * 60 * 60) {
                    // Stops the list's refresh and load-more indicators, since no request will end
                    // them on this path.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    Toast.makeText(mContext, R.string.toast_query_time_too_max,
                                   Toast.LENGTH_SHORT).show();

                } else {
                    // Bounds are stored in fields because loadFlowHtml reads them rather than
                    // taking them as parameters.
                    jsStartTime = startTime + ":00";
                    jsendTime = endTime + ":59";
                    boolean isValid = compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss");
                    if (isValid) {
                        // The flag is passed through; loadFlowHtml uses it to decide whether to
                        // show the loader and whether to replace or append rows.
                        loadFlowHtml(shouldShowLoadingToast);
                    } else {
                        // Invalid order also ends the pull indicators before the toast.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast
                                .LENGTH_SHORT).show();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests one page for the stored bounds; call it only after initQuery has set jsStartTime
     * and jsendTime, since it does not check them.
     */
    public void loadFlowHtml(boolean shouldShowLoadingToast) {
        // paramsMap is also filled by doPrintOption, so it is cleared first and only these five
        // keys are sent.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        // The current page number; load-more sends the value incremented after the previous full
        // page.
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));
        paramsMap.put("startDate", jsStartTime);
        paramsMap.put("endDate", jsendTime);

        APIActionOld.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Only fresh queries show the loading indicator; load-more relies on the list's
                // own footer indicator.
                if (shouldShowLoadingToast) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Every outcome stops both pull indicators, so the list never stays stuck in a
                // refreshing state.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (shouldShowLoadingToast) {
                    removeLoad();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (shouldShowLoadingToast) {
                    removeLoad();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The indicators are stopped before the body is parsed, so they end even if the
                // reply reports failure.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (shouldShowLoadingToast) {
                    removeLoad();
                }

                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);

                // Same failure handling as doPrintOption, except that a status "201" message is
                // shown only in the no-data text, without a toast.
                if (!model.isSuccess()) {

                    // A string result is either empty, "login" (re-authenticate) or another
                    // message; every case except "login" shows the generic server error.
                    if (model.getResult() != null && model.getResult() instanceof String) {
                        String str = (String) model.getResult();
                        if (TextUtils.isEmpty(str)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(str)) {
                            // Session expired on the server side; re-authenticate.
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //解析错误码
                        UnAuthModelOld error = JsonUtils.fromJson(result,UnAuthModelOld.class);
                        // A parsed error with a status other than "201", or "201" without a
                        // message, leaves the screen unchanged.
                        if (error != null) {
                            // The status is compared as the string "201".
                            if (error.getStatus().equals("201")){
                                String message = error.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    ll_data.setVisibility(View.GONE);
                                    txtNoData.setVisibility(View.VISIBLE);
                                    txtNoData.setText(message);
                                }
                            }
                        }else {
                            // The body could not be read as an error model, so show the generic
                            // server error.
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }


                    }


                } else {

                    // The list is cleared only on a fresh query, after a successful reply;
                    // load-more keeps the earlier rows and appends.
                    if (shouldShowLoadingToast) {
                        deviceDataBeans.clear();
                    }
                    DeviceDataListModelOld dataListModel = JsonUtils.fromJson(result, DeviceDataListModelOld.class);
                    // This local rows shadows the page-size field, which is why the size check
                    // below uses DataPageFragmentOld.this.rows.
                    List<DeviceDataBean> rows = dataListModel.getRows();
                    List<ProbeBean> probeBeans = dataListModel.getProbes();
                    if (rows.size() > 0) {
                        //重新绘制title  根据title数量去除title去除后多余的view

                        if (mTitleLayout != null) {
                            // The title row is rebuilt from the probe list of each non-empty
                            // reply, so old titles are removed before new ones are added.
                            mTitleLayout.removeAllViews();
                        }
                        ll_data.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        // The time column's title is reset from resources on every page along with
                        // the probe titles.
                        tv_time.setText(getResources().getString(R.string.datapage_recording_time));
                        tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));

                        // Titles longer than ten characters use the smaller sp_30 size, shorter
                        // ones sp_34; the probe titles below follow the same rule.
                        if (tv_time.getText().length() > 10) {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                        } else {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));

                        }

                        // With more than four probes every column gets a quarter of the screen
                        // width, so the row is wider than the screen and scrolls sideways.
                        if (probeBeans.size()>4){
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                            // For example on a 1080-pixel screen each column is 270 pixels, so six
                            // probes plus the time column need 1890 pixels.
                            layoutParams.width=(int)(Utils.displayWidth * 0.25f);
                            tv_time.setLayoutParams(layoutParams);
                            for (int i = 0; i < probeBeans.size(); i++) {
                                View titleViews = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleTv = (TextView) titleViews.findViewById(R.id.itemTitleTv);

                                itemTitleTv.setText(probeBeans.get(i).getName());
                                if (itemTitleTv.getText().length() > 10) {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                mTitleLayout.addView(titleViews, new LinearLayout.LayoutParams((int)(Utils.displayWidth*0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                            }
                        }else{
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                            // With up to four probes the screen width is split evenly: 1080 pixels
                            // and three probes give 1080 / 4 = 270 pixels per column.
                            layoutParams.width=Utils.displayWidth / (probeBeans.size() + 1);
                            tv_time.setLayoutParams(layoutParams);
                            for (int i = 0; i < probeBeans.size(); i++) {
                                View titleViews = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleTv = (TextView) titleViews.findViewById(R.id.itemTitleTv);

                                itemTitleTv.setText(probeBeans.get(i).getName());
                                if (itemTitleTv.getText().length() > 10) {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                mTitleLayout.addView(titleViews, new LinearLayout.LayoutParams(Utils.displayWidth / (probeBeans.size() + 1), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                            }

                        }


                        // The new page is appended after any rows already shown; on a fresh query
                        // the list was cleared above.
                        deviceDataBeans.addAll(rows);

                        mAdapter.notifyDataSetChanged();
                        // A full page of 20 rows advances page and enables load-more; 13 rows
                        // means the range is exhausted and load-more turns off.
                        if (rows.size() == DataPageFragmentOld.this.rows) {
                            page++;
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        // An empty fresh query shows the no-data text; an empty load-more page
                        // only turns load-more off and keeps the rows already shown.
                        if (shouldShowLoadingToast) {
                            ll_data.setVisibility(View.GONE);
                            txtNoData.setVisibility(View.VISIBLE);
                            txtNoData.setText(R.string.tv_no_data);
                        } else {
                            // Nothing more to load for this range.
                            mListView.setPullLoadEnable(false);
                        }


                    }
                }
            }
        });

    }

    /**
     * Hooks for the list's pull gestures: pull-down starts a fresh query, pull-up asks for the
     * next page of the same range.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh restarts at page 1 and hides load-more until the first page arrives.
            page = 1;
            mListView.setPullLoadEnable(false);
            initQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Uses the page number already advanced by the last full page and appends the result
            // without the loading indicator.
            initQuery(false);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The print control is bound each time this fragment becomes visible, so the host's print
        // action uses this fragment's chosen range. Whichever of the two bar types is present
        // decides which control gets the listener. A page made visible before it is attached
        // binds it in onResume.
        if (getUserVisibleHint() && getActivity() != null) {
            LinearLayout ll_print;

            // The host activity's layout decides the bar type; a view of any other type leaves the
            // print control unbound.
            View view = getActivity().findViewById(R.id.nav_bar);

            if (view instanceof NavigationBar) {
                ((NavigationBar) view).setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPrintOption();
                    }
                });

            } else if (view instanceof NavigationSearchBar) {

                // With the search bar the print control is a separate ll_print view in the host
                // layout.
                ll_print = (LinearLayout) getActivity().findViewById(R.id.ll_print);
                ll_print.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPrintOption();
                    }
                });
            }
        }
    }

    /**
     * Forwards every touch on the list or header to the header's HorizontalScrollView so a
     * sideways drag anywhere moves the column titles.
     */
    public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 当在列头 和 listView控件上touch时，将这个touch的事件分发给 ScrollView
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) ll_head
                    .findViewById(R.id.myHScrollView);
            // The event is passed to the scroll view directly, without going through its normal
            // touch dispatch.
            headSrcrollView.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the touched view still handles it as
            // usual, such as list scrolling and pull gestures.
            return false;
        }
    }
}
