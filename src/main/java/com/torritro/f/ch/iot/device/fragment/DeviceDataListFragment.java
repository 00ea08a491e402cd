/*
 * Shows a device's recorded readings for a chosen time window as a paged table, and lets the user
 * add per-row remarks, export the window as Excel or PDF, or print it. The two date-time text
 * views hold the window: the initial load, the quick-range buttons, the query button,
 * pull-to-refresh and onResume all go through initQuery. initQuery validates the window, writes
 * jsStartTime and jsendTime, then calls loadFlowHtml. loadFlowHtml pages through results using
 * page plus the row keys from the previous response and appends them into deviceDataBeans, which
 * the adapter reads directly. exportFile and doPrintOption work on the same window, and the
 * permission flags read in onCreate decide whether each export may open.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.base.widget.NavigationSearchBar;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.device.activity.IotPrintActivity1;
import com.torritro.f.ch.iot.device.adapter.DeviceDataAdapter;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;

public class DeviceDataListFragment extends BaseFragment {
    /**
     * Root view, inflated once and kept, so onCreateView hands back the same tree and initView,
     * with its first query, runs once per fragment instance.
     */
    private View view;
    private XListView mListView;
    private Button mQueryBtn, btn_today, btn_7_day, btn_30_day, btn_export;
    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;
    private DeviceDataAdapter mAdapter;
    private TextView txtNoData;
    private LinearLayout ll_data;
    private TextView tv_time;
    private LinearLayout mTitleLayout;
    /**
     * Query window in "yyyy-MM-dd HH:mm:ss" form, built from the text views by initQuery or
     * doPrintOption. loadFlowHtml and exportFile parse it again when they build request
     * parameters.
     */
    public String jsStartTime;
    public String jsendTime;
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Next page number to request. It is reset to 1 on every fresh query and raised by one after
     * each successful response that reports more data.
     */
    public int page = 1;
    /**
     * Page size sent with each list request; doPrintOption sends its own larger size instead.
     */
    private int rows = 20;
    /**
     * Backing list shared with DeviceDataAdapter. It is cleared only on a successful refresh and
     * grows with each loaded page, so the adapter is notified after every change.
     */
    private List<DeviceDataListResponse.DataBeanX.DataBean> deviceDataBeans = new ArrayList<>();
    private long deviceId;
    private String deviceName;
    private String deviceType;
    private String deviceGuid;
    private String gmtRealTimeData;
    private int typeId;
    private LinearLayout ll_head;
    /**
     * Paging cursor copied from the last successful list response. It is sent only with load-more
     * requests, alongside page.
     */
    private String startRowKey;
    private String endRowKey;
    /**
     * Report interval from the most recent list response, shown in the PDF export dialog next to
     * the interval input.
     */
    private String reportInterval;

    private List<DevicePermissionResponse.DataBean> permissionList;
    /**
     * Set from the permission list in onCreate. Export is allowed only when the stored status
     * equals 1, so the default 0 means denied.
     */
    private int exportExcelPermission = 0;
    private int exportPdfPermission = 0;


    /**
     * Packs the device identity and permission list into the fragment arguments, which onCreate
     * reads back. The permission list is cast to Serializable, so the list passed in must be a
     * serializable implementation.
     */
    public static DeviceDataListFragment getInstance(long id, int typeId, String deviceName, String deviceType, String gmtRealTimeData, String deviceGuid, List<DevicePermissionResponse.DataBean> permissionList) {
        DeviceDataListFragment fragment = new DeviceDataListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", id);
        bundle.putInt("typeId", typeId);
        bundle.putString("deviceName", deviceName);
        bundle.putString("deviceType", deviceType);
        bundle.putString("gmtRealTimeData", gmtRealTimeData);
        bundle.putString("deviceGuid", deviceGuid);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read back under the same keys getInstance wrote. permissionList must be
        // present, because size() is called on it below.
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getInt("typeId");
        deviceName = getArguments().getString("deviceName");
        deviceType = getArguments().getString("deviceType");
        deviceGuid = getArguments().getString("deviceGuid");
        gmtRealTimeData = getArguments().getString("gmtRealTimeData");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        // Clears any print payload stored earlier, so the print screen cannot pick up data from
        // another device or window.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");

        // Scans every permission entry. If a code appears more than once, the last entry's status
        // wins. Codes other than the two checked here are ignored.
        for (int m = 0; m < permissionList.size(); m++) {
            DevicePermissionResponse.DataBean bean = permissionList.get(m);
            if (bean.getPermissionCode().equals("DEVICE_PRINT_REPORT")) {
                exportPdfPermission = bean.getSetStatus();
            }
            if (bean.getPermissionCode().equals("DEVICE_EXPORT_EXCEL")) {
                exportExcelPermission = bean.getSetStatus();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            // Inflated only when no cached view exists. initView wires listeners and fires the
            // first query, so running it again would stack listeners and repeat the load.
            view = inflater.inflate(R.layout.fragment_data_page_new, null);
            initView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPageEnd("数据列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onPageStart("数据列表");
        // The flag is cleared before reloading, so one setting of it causes exactly one reload.
        // The reload goes from page 1 so the header is rebuilt with the current probe names.
        if (PreferenceUtils.getPrefBoolean(mContext, "modify_probe_name_data", false)) {
            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_data", false);
            page = 1;
            txtNoData.setVisibility(View.GONE);
            mListView.setPullLoadEnable(false);
            initQuery(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time this fragment becomes visible, the activity's print control is rebound to this
        // fragment's doPrintOption. Which control exists depends on which bar type the activity
        // uses. If the activity is not attached yet, nothing is bound here; initView binds it as
        // well.
        if (getUserVisibleHint()) {
            if (getActivity() != null) {
                View view = getActivity().findViewById(R.id.nav_bar);
                if (view instanceof NavigationBar) {
                    ((NavigationBar) view).setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doPrintOption();
                        }
                    });
                } else if (view instanceof NavigationSearchBar) {
                    LinearLayout ll_print = (LinearLayout) getActivity().findViewById(R.id.ll_print);
                    ll_print.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doPrintOption();
                        }
                    });
                }
            }
        }
    }

    /**
     * Prints the current window. It validates the text views the same way initQuery does, fetches
     * up to 2000 rows as one page, stores the raw JSON in preferences and opens the print screen.
     * It skips loadFlowHtml, so the visible list and its paging state are left untouched.
     */
    private void doPrintOption() {
        // Clears the stored payload first, so a failed or empty fetch leaves nothing stale for the
        // print screen to read.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");

        String sTime = mStartDateTime.getText().toString();
        String eTime = mEndDateTime.getText().toString();

        if (!TextUtils.isEmpty(sTime) && !TextUtils.isEmpty(eTime)) {
            try {
                // 查询范围不能超过31天
                if (DateUtils.stringToLong(eTime, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(sTime, DEFAULT_SHOWN_PATTERN) > 31 * 24 * 60 * 60) {
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                } else {
                    // The views show minute precision. The start gets ":00" and the end ":59", so
                    // a window shown as 00:00 to 23:59 covers 00:00:00 through 23:59:59, including
                    // the whole last minute.
                    jsStartTime = sTime + ":00";
                    jsendTime = eTime + ":59";
                    String endDayValue = "endDayValue->" + jsStartTime + "----" + jsendTime;
                    // compareDate needs the end strictly after the start. Because of the added
                    // seconds, identical start and end text still passes with a 59-second span.
                    if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                        // paramsMap is a shared map that setRemark and loadFlowHtml also clear and
                        // refill. It must be cleared here, or keys such as startRowKey from a
                        // load-more call would leak into this request.
                        paramsMap.clear();
                        paramsMap.put("deviceId", String.valueOf(deviceId));
                        paramsMap.put("deviceTypeId", String.valueOf(typeId));
                        paramsMap.put("page", "1");
                        // Asks for a single page of up to 2000 rows, so the printout holds at most
                        // 2000 records regardless of the window length.
                        paramsMap.put("rows", "2000");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            // The text is parsed in the device's default time zone. Dividing
                            // milliseconds by 1000 gives Unix seconds, truncated. If parsing
                            // fails, the key is simply absent, since the map was cleared above.
                            paramsMap.put("startTime", String.valueOf(sdf.parse(jsStartTime).getTime() / 1000));
                            paramsMap.put("endTime", String.valueOf(sdf.parse(jsendTime).getTime() / 1000));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        APIAction.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                            @Override
                            public void onRequestBefore() {
                                addLoad();
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                removeLoad();
                            }

                            @Override
                            public void onSuccess(Response response, String result) {
                                removeLoad();
                                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                                int errorCode = baseResponse.getCode();
                                // A non-zero code in the common envelope is a server-side
                                // rejection. Its message is shown and nothing is stored or opened.
                                if (errorCode != 0) {
                                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    String request = result;
                                    DeviceDataListResponse response1 = JsonUtils.fromJson(request, DeviceDataListResponse.class);
                                    List<DeviceDataListResponse.DataBeanX.DataBean> list = response1.getData().getData();
                                    // Treats the result as empty when there are no records, or
                                    // when the first record has no parameter columns. The print
                                    // screen is opened only when both are non-empty.
                                    if (list == null || list.size() <= 0 || list.get(0).getParamDataModelList() == null || list.get(0).getParamDataModelList().size() <= 0) {
                                        ll_data.setVisibility(View.GONE);
                                        txtNoData.setVisibility(View.VISIBLE);
                                        txtNoData.setText(R.string.tv_no_data);

                                        Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The full response JSON, not the parsed list, is handed
                                        // over through preferences under the same key that is
                                        // cleared above and in onCreate.
                                        PreferenceUtils.setPrefString(mContext, "preference_print_data", result);
                                        // A new local map that hides the shared paramsMap field.
                                        // It carries only the display identity used as extras for
                                        // the print activity.
                                        Map<String, Object> paramsMap = new HashMap<>();
                                        paramsMap.put("deviceName", deviceName);
                                        paramsMap.put("deviceType", deviceType);
                                        paramsMap.put("deviceGuid", deviceGuid);

                                        IntentUtil.startActivity(mContext, IotPrintActivity1.class, paramsMap);
                                    }
                                }
                            }

                            @Override
                            public void onError(Response response, int code, Exception e) {
                                removeLoad();
                                // The status comes from the response object, not the code
                                // argument. A 401 sends the user to log in again; other errors
                                // only remove the loading indicator.
                                if (response.code() == 401) {
                                    relogin();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the export options dialog and sends the export request. exportAction 1 means Excel and
     * 2 means PDF; any other value shows the dialog, but OK then sends nothing. The window comes
     * from jsStartTime and jsendTime as last written by initQuery or doPrintOption, not from the
     * current picker text.
     */
    private void exportFile(int exportAction) {
        View exportView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_iot_export, null);


        boolean isExportExcel = exportAction == 1;

        CheckBox cb_data_list = (CheckBox) exportView.findViewById(R.id.cb_data_list);
        CheckBox cb_geo_position = (CheckBox) exportView.findViewById(R.id.cb_geo_position);
        CheckBox cb_remark = (CheckBox) exportView.findViewById(R.id.cb_remark);
        CheckBox cb_alarm = (CheckBox) exportView.findViewById(R.id.cb_alarm);

        LinearLayout ll_pdf_content = (LinearLayout) exportView.findViewById(R.id.ll_pdf_content);
        LinearLayout ll_data_interval = (LinearLayout) exportView.findViewById(R.id.ll_data_interval);
        EditText et_interval = (EditText) exportView.findViewById(R.id.et_interval);//手动输入上传间隔
        TextView tv_CurrentInterval = exportView.findViewById(R.id.tv_current_interval);
        // Shows reportInterval as received from the last list response, so the user can judge what
        // to type into the interval field.
        tv_CurrentInterval.setText("x  " + reportInterval);

        // Excel export has no PDF header fields, interval or alarm section, so those parts are
        // hidden. The alarm box stays unchecked unless the user ticks it, so its value is still
        // sent, normally false.
        if (isExportExcel) {
            ll_pdf_content.setVisibility(View.GONE);
            ll_data_interval.setVisibility(View.GONE);
            cb_alarm.setVisibility(View.GONE);
        } else {
            ll_pdf_content.setVisibility(View.VISIBLE);
            ll_data_interval.setVisibility(View.VISIBLE);
            cb_alarm.setVisibility(View.VISIBLE);
        }

        ContainsEmojiEditText et_orderNumber = (ContainsEmojiEditText) exportView.findViewById(R.id.et_orderNumber);
        ContainsEmojiEditText et_sender = (ContainsEmojiEditText) exportView.findViewById(R.id.et_sender);
        ContainsEmojiEditText et_carrier = (ContainsEmojiEditText) exportView.findViewById(R.id.et_carrier);
        ContainsEmojiEditText et_receiver = (ContainsEmojiEditText) exportView.findViewById(R.id.et_receiver);
        ContainsEmojiEditText et_content = (ContainsEmojiEditText) exportView.findViewById(R.id.et_content);

        RadioButton rb_c = (RadioButton) exportView.findViewById(R.id.rb_c);
        RadioButton rb_f = (RadioButton) exportView.findViewById(R.id.rb_f);
        // Each listener unchecks the other button when its own is checked, so at most one unit
        // stays selected.
        rb_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (rb_c.isChecked()) {
                    rb_f.setChecked(false);
                }
            }
        });
        rb_f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (rb_f.isChecked()) {
                    rb_c.setChecked(false);
                }
            }
        });

        Button btn_cancel = (Button) exportView.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) exportView.findViewById(R.id.btn_ok);

        // The dialog is shown before its window is resized. The width is 90% of the display, for
        // example 1080 px gives 972 px, and the height wraps the content.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(exportView, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attribute = dialog.getWindow().getAttributes();
        attribute.width = (int) (defaultDisplay.getWidth() * 0.9);
        attribute.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attribute);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean alarm = cb_alarm.isChecked();
                boolean dataList = cb_data_list.isChecked();
                boolean geoPosition = cb_geo_position.isChecked();
                boolean remark = cb_remark.isChecked();
                // Falls back to 1 (Celsius) unless the Fahrenheit button is checked, including
                // when neither button is checked.
                int tempUnit = rb_f.isChecked() ? 2 : 1;  //1 °C  2 °F

                String orderNumber = et_orderNumber.getText().toString();
                String sender = et_sender.getText().toString();
                String carrier = et_carrier.getText().toString();
                String receiver = et_receiver.getText().toString();
                String content = et_content.getText().toString();

                Map<String, Object> paramsMap = new HashMap<>();
                // deviceId and the flags are put in as their own types, a long and booleans, while
                // the timestamps below are strings.
                paramsMap.put("deviceId", deviceId);
                paramsMap.put("exportDataList", dataList);
                paramsMap.put("exportGeoPosition", geoPosition);
                paramsMap.put("exportRemark", remark);
                paramsMap.put("exportAlarm", alarm);
                paramsMap.put("temperatureUnit", tempUnit);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Same seconds conversion as the list request. A parse failure leaves both
                    // timestamp keys out of this freshly built map.
                    paramsMap.put("startTimeStamp", String.valueOf(sdf.parse(jsStartTime).getTime() / 1000));
                    paramsMap.put("endTimeStamp", String.valueOf(sdf.parse(jsendTime).getTime() / 1000));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (exportAction == 1) {
                    APIAction.exportExcel(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            removeLoad();
                            BaseResponse response1 = JsonUtils.fromJson(result, BaseResponse.class);
                            int errorCode = response1.getCode();

                            // On a server error the dialog stays open with its inputs, so the user
                            // can retry. It is dismissed only on success, just before pointing to
                            // the download center.
                            if (errorCode != 0) {
                                Toast.makeText(mContext, response1.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                goDownLoadCenter();
                            }
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            removeLoad();
                            if (response.code() == 401) {
                                relogin();
                            }
                        }
                    });
                } else if (exportAction == 2) {

                    String interval = et_interval.getText().toString();
                    // PDF export needs an interval. If it is empty, a toast is shown and the
                    // dialog stays open without a request.
                    if (TextUtils.isEmpty(interval)) {
                        Toast.makeText(mContext, R.string.toast_please_input_data_interval, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    paramsMap.put("dataInterval", interval);
                    paramsMap.put("orderNumber", orderNumber);
                    paramsMap.put("sender", sender);
                    paramsMap.put("carrier", carrier);
                    paramsMap.put("receiver", receiver);
                    paramsMap.put("content", content);
                    APIAction.exportPdf(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            removeLoad();
                            BaseResponse response1 = JsonUtils.fromJson(result, BaseResponse.class);
                            int errorCode = response1.getCode();

                            if (errorCode != 0) {
                                Toast.makeText(mContext, response1.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                goDownLoadCenter();
                            }
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            removeLoad();
                            if (response.code() == 401) {
                                relogin();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Wires the list, the header scroll sync, the date pickers, the quick-range, query and export
     * buttons, and the print control. It then fills the window with today and runs the first
     * query. Display size is written into the static Utils fields here, and loadFlowHtml later
     * reads them to size the header columns.
     */
    private void initView() {
        mListView = (XListView) view.findViewById(R.id.mListView);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);

        mListView.setDrawSelectorOnTop(true);
        // Starts enabled, but every fresh query disables it until a response reports more data.
        mListView.setPullLoadEnable(true); // 开启加载更多
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);

        // The same kind of listener goes on both the list and the header, so horizontal drags on
        // either one scroll the header's HorizontalScrollView.
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        ll_data = (LinearLayout) view.findViewById(R.id.ll_data);

        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        ll_head.setFocusable(true);
        ll_head.setClickable(true);
        ll_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        mTitleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Utils.displayWidth = dm.widthPixels;
        Utils.displayHeight = dm.heightPixels;

        mQueryBtn = (Button) view.findViewById(R.id.btn_query);
        // A manual query clears all three quick-range selections, because the window may no longer
        // match any of them. In light mode all three labels turn black; in dark mode they all stay
        // white.
        mQueryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                // The page is reset and load-more is turned off before the request, so a stale
                // next page cannot be pulled while the fresh first page loads.
                page = 1;//每次点击搜索按钮时把page变成1，加载第一页
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });


        mStartDateTime = (AppCompatTextView) view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) view.findViewById(R.id.actv_end_date_time);

        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes the chosen date and time into the text view. Nothing is
                // queried until the user taps query or a range button.
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });

        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });

        btn_today = (Button) view.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // In light mode the selected button gets white text and the others black; in dark
                // mode every label is white. The selected state carries the highlight.
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }


                Calendar cal = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                // Today from 00:00 to 23:59 in the device's local calendar.
                String startTime = format.format(cal.getTime()) + " 00:00";
                String endTime = format.format(cal.getTime()) + " 23:59";

                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endTime);

                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });
        btn_7_day = (Button) view.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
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

                String startTime;
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String endTime = format.format(cal.getTime()) + " 23:59";

                // Stepping back 6 days makes the window span 7 calendar days including today, for
                // example from the 4th at 00:00 to the 10th at 23:59.
                cal.add(Calendar.DAY_OF_MONTH, -6);
                startTime = format.format(cal.getTime()) + " 00:00";

                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endTime);

                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });

        btn_30_day = (Button) view.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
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

                String startTime;
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String endTime = format.format(cal.getTime()) + " 23:59";

                // Stepping back 29 days gives 30 calendar days including today. That span is 29
                // days and 23:59, which stays under the 31-day limit in initQuery.
                cal.add(Calendar.DAY_OF_MONTH, -29);
                startTime = format.format(cal.getTime()) + " 00:00";

                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endTime);

                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });

        btn_export = (Button) view.findViewById(R.id.btn_export);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 is Excel and item 1 is PDF, in the order of the select_export_type array.
                // Each opens the options dialog only when its permission flag equals 1; otherwise
                // a permission-denied toast is shown.
                new MaterialDialog.Builder(mContext).title(R.string.dialog_export_type).titleGravity(GravityEnum.CENTER).items(R.array.select_export_type)
                        .itemsGravity(GravityEnum.CENTER).itemsColorRes(R.color.colorPrimary).itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which) {
                            case 0:// Excel
                                if (exportExcelPermission == 1) {
                                    exportFile(1);
                                } else {
                                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1:// PDF
                                if (exportPdfPermission == 1) {
                                    exportFile(2);
                                } else {
                                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                }).show();
            }
        });
        // The default window is today, so the today button starts selected with the same colour
        // rules as its click handler.
        btn_today.setSelected(true);
        btn_7_day.setSelected(false);
        btn_30_day.setSelected(false);
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.white));
            btn_30_day.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.black));
            btn_30_day.setTextColor(getResources().getColor(R.color.black));
        }

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = format.format(cal.getTime()) + " 00:00";
        String endTime = format.format(cal.getTime()) + " 23:59";
        mStartDateTime.setText(startTime);
        mEndDateTime.setText(endTime);


        // Binds the print control at first creation as well, because setUserVisibleHint may run
        // before the view exists, and then doPrintOption would have no text views to read.
        if (getActivity() != null) {
            View view = getActivity().findViewById(R.id.nav_bar);
            if (view instanceof NavigationBar) {
                ((NavigationBar) view).setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPrintOption();
                    }
                });
            } else if (view instanceof NavigationSearchBar) {
                LinearLayout ll_print = (LinearLayout) getActivity().findViewById(R.id.ll_print);
                ll_print.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPrintOption();
                    }
                });
            }
        }

        // The first load for the default window, with a full refresh so the adapter and header get
        // built.
        initQuery(true);

    }

    /**
     * Shown after an export request is accepted. Its single positive button opens the download
     * center; cancelling just closes the dialog.
     */
    private void goDownLoadCenter() {

        new MaterialDialog.Builder(mContext).title(R.string.dialog_title_request_success).content(R.string.dialog_content_go_download_center).positiveText(R.string.go_view).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                startActivity(new Intent(getActivity(), DownloadCenterActivity.class));
            }
        }).cancelable(true).show();

    }

    /**
     * Saves a remark for one record, identified by its rowKey. On success the bean is updated in
     * place, so the table changes without reloading the page.
     */
    private void setRemark(DeviceDataListResponse.DataBeanX.DataBean bean, String remark) {
        // Clears the shared map so no paging or time keys from an earlier request go out with this
        // one.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        paramsMap.put("remark", remark);
        paramsMap.put("rowKey", bean.getRowKey());
        paramsMap.put("modifyAccountId", "0");


        APIAction.setRemark(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int errorCode = baseResponse.getCode();

                // The server message is shown whether or not the save worked. The local bean
                // changes only when the code is 0.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (errorCode == 0) {
                    bean.setRemark(remark);
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * Pull-to-refresh restarts from page 1 and clears the rows on success. Load-more keeps the
     * current page and row keys, so the next page is appended.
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
     * Forwards every touch on the list or header to the header's HorizontalScrollView, so the
     * header can scroll sideways in step with the rows. It returns false so the touched view still
     * handles the event itself.
     */
    public class ListViewAndHeadViewTouchLinstener implements android.view.View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) ll_head.findViewById(R.id.myHScrollView);
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }

    /**
     * Validates the window in the text views and, if it is valid, runs loadFlowHtml. When both
     * texts are empty nothing happens. When the window is too long or inverted, any refresh or
     * load-more spinner is stopped and a toast is shown.
     */
    public void initQuery(boolean mRefresh) {
        String onDate = mStartDateTime.getText().toString();
        String endDate = mEndDateTime.getText().toString();

        if (!TextUtils.isEmpty(onDate) && !TextUtils.isEmpty(endDate)) {
            try {
                // 查询范围不能超过31天
                if (DateUtils.stringToLong(endDate, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(onDate, DEFAULT_SHOWN_PATTERN) > 31 * 24 * 60 * 60) {
                    // Both stops are needed because this method also serves pull-to-refresh and
                    // load-more, whose indicators would otherwise keep spinning with no request
                    // running.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();

                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                } else {
                    // jsStartTime and jsendTime are written before the order check, so an inverted
                    // window still replaces them even though no request is sent.
                    jsStartTime = onDate + ":00";
                    jsendTime = endDate + ":59";
                    String endDayValue = "endDayValue->" + jsStartTime + "----" + jsendTime;
                    if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                        loadFlowHtml(mRefresh);
                    } else {
                        mListView.stopRefresh();
                        mListView.stopLoadMore();

                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when DATE2 is strictly later than DATE1 under the given pattern. Equal
     * instants and text that cannot be parsed both give false.
     */
    public boolean compareDate(String DATE1, String DATE2, String DATEFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATEFormat);
        try {
            Date dt1 = sdf.parse(DATE1);
            Date dt2 = sdf.parse(DATE2);
            if (dt2.getTime() > dt1.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
        return false;
    }

    /**
     * Requests one page of records for the current window. With mRefresh it shows the blocking
     * loader, replaces the rows, rebuilds the adapter and header, and omits the row keys. Without
     * it, the next page is appended using the stored row keys. On success, page advances when the
     * server reports more data.
     */
    public void loadFlowHtml(boolean mRefresh) {

        // Cleared so keys from setRemark or doPrintOption, such as remark or the 2000-row size,
        // cannot leak into this request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));

        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            paramsMap.put("startTime", String.valueOf(sdf.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(sdf.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The row keys go out only for load-more. After a refresh, the response supplies fresh
        // keys for the next page.
        if (!mRefresh) {
            paramsMap.put("startRowKey", startRowKey);
            paramsMap.put("endRowKey", endRowKey);
        }
        APIAction.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The full-screen loader is used only for refreshes. Load-more relies on the list
                // footer, so addLoad and removeLoad are paired on the same flag in every callback.
                if (mRefresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (mRefresh) {
                    removeLoad();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (mRefresh) {
                    removeLoad();
                }

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int errorCode = baseResponse.getCode();
                if (errorCode != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The reply can arrive after the fragment is detached, and getResources and
                    // getString would then throw. So the response is handled only while the
                    // fragment is added.
                    if (isAdded()) {
                        if (mRefresh) {
                            // Old rows are cleared only once a good response arrives, so on
                            // failure the previous table stays on screen.
                            deviceDataBeans.clear();
                        }

                        String request = result;
                        DeviceDataListResponse response1 = JsonUtils.fromJson(request, DeviceDataListResponse.class);

                        // The interval and both row keys are replaced on every successful
                        // response, even when the list is empty.
                        reportInterval = response1.getData().getReportInterval();
                        startRowKey = response1.getData().getStartRowKey();
                        endRowKey = response1.getData().getEndRowKey();
                        List<DeviceDataListResponse.DataBeanX.DataBean> list = response1.getData().getData();
                        if (list.size() > 0) {
                            if (mRefresh) {
                                // The column count is the first record's parameter count plus 2,
                                // for the time column and the remark column. The adapter is made
                                // only on refresh, so load-more depends on one made by an earlier
                                // refresh.
                                mAdapter = new DeviceDataAdapter(mContext, deviceDataBeans, list.get(0).getParamDataModelList().size() + 2, ll_head);
                                mListView.setAdapter(mAdapter);

                                mAdapter.setOnItemClickListener(new DeviceDataAdapter.OnItemClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        // The bean is captured here and handed to setRemark, so
                                        // the dialog edits the row that was tapped even if the
                                        // list changes while it is open.
                                        DeviceDataListResponse.DataBeanX.DataBean bean = deviceDataBeans.get(position);
                                        String remark = deviceDataBeans.get(position).getRemark();
                                        if (TextUtils.isEmpty(remark)) {
                                            remark = "";
                                        }

                                        // Prefills the current remark, or an empty string when the
                                        // row has none, and limits input to 100 characters. A
                                        // remark containing emoji gets a toast and no request.
                                        new MaterialDialog.Builder(mContext).title(R.string.data_remark_note).content(R.string.please_input_data_remark_note).inputType(InputType.TYPE_CLASS_TEXT).inputRange(0, 100).input(remark, remark, new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(MaterialDialog materialDialog, CharSequence input) {
                                                String remark = input.toString();
                                                if (ContainsEmojiEditText.containsEmoji(remark)) {
                                                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    materialDialog.dismiss();
                                                    setRemark(bean, remark);
                                                }
                                            }
                                        }).positiveText(R.string.done).negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                                materialDialog.cancel();
                                            }
                                        }).cancelable(false).show();
                                    }
                                });
                            }

                            // The probe title row is rebuilt from the first record of every page
                            // that has data, so renamed probes show after a reload.
                            if (mTitleLayout != null) {
                                mTitleLayout.removeAllViews();
                            }

                            ll_data.setVisibility(View.VISIBLE);
                            txtNoData.setVisibility(View.GONE);
                            tv_time.setText(getResources().getString(R.string.datapage_recording_time));

                            tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));
                            // Labels longer than 10 characters use the smaller sp_30 size; shorter
                            // ones use sp_34.
                            if (tv_time.getText().length() > 10) {
                                tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                            } else {
                                tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                            }

                            // With more than two probes, each column is fixed at a quarter of the
                            // display width, so for 3 probes five columns need 125% of the screen
                            // and the header scrolls. With 2 or fewer probes the width is split
                            // evenly.
                            if (list.get(0).getParamDataModelList().size() > 2) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                                layoutParams.width = (int) (Utils.displayWidth * 0.25f);
                                tv_time.setLayoutParams(layoutParams);

                                for (int i = 0; i < list.get(0).getParamDataModelList().size(); i++) {
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView title = (TextView) view.findViewById(R.id.itemTitleTv);

                                    title.setText(list.get(0).getParamDataModelList().get(i).getProbeName());
                                    if (title.getText().length() > 10) {
                                        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                    }

                                    mTitleLayout.addView(view, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                }

                                View view1 = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView mTxtChangeTemperature = (TextView) view1.findViewById(R.id.itemTitleTv);
                                mTxtChangeTemperature.setText(R.string.data_remark_note);
                                mTitleLayout.addView(view1, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            } else {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                                // Splits the display evenly across the probes plus time and
                                // remark. For example, 2 probes on a 1080 px display gives 1080 /
                                // 4 = 270 px per column.
                                layoutParams.width = Utils.displayWidth / (list.get(0).getParamDataModelList().size() + 2);
                                tv_time.setLayoutParams(layoutParams);

                                for (int i = 0; i < list.get(0).getParamDataModelList().size(); i++) {
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                    TextView title = (TextView) view.findViewById(R.id.itemTitleTv);
                                    title.setText(list.get(0).getParamDataModelList().get(i).getProbeName());
                                    if (title.getText().length() > 10) {
                                        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                    } else {
                                        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                    }

                                    mTitleLayout.addView(view, new LinearLayout.LayoutParams(Utils.displayWidth / (list.get(0).getParamDataModelList().size() + 2), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                }

                                View view1 = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView mTxtChangeTemperature = (TextView) view1.findViewById(R.id.itemTitleTv);
                                mTxtChangeTemperature.setText(R.string.data_remark_note);
                                mTitleLayout.addView(view1, new LinearLayout.LayoutParams(Utils.displayWidth / (list.get(0).getParamDataModelList().size() + 2), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            }


                            // Appended after the header is built. On a refresh the list was just
                            // cleared, so it then holds only this page.
                            deviceDataBeans.addAll(list);

                            mAdapter.notifyDataSetChanged();

                            // hasNext decides both whether pull-to-load stays enabled and whether
                            // page moves on, so the next load-more asks for page + 1.
                            if (response1.getData().isHasNext()) {
                                mListView.setPullLoadEnable(true);
                                page++;
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            // An empty refresh hides the table area. An empty load-more page only
                            // stops further loading and keeps the rows already shown.
                            if (mRefresh) {
                                ll_data.setVisibility(View.GONE);
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            mListView.setPullLoadEnable(false);
                        }

                        // The no-data text follows the total number of rows held, not just this
                        // page, so an empty later page does not hide existing rows.
                        showNull(deviceDataBeans.size() == 0);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (mRefresh) {
                    removeLoad();
                }
                // Checks the status from the response object. A 401 triggers a fresh login; other
                // errors only stop the indicators.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Shows the no-data text when b is true and hides it otherwise. The data area's visibility is
     * handled separately by loadFlowHtml.
     */
    public void showNull(boolean b) {
        if (b) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
    }
}
