/*
 * Shows a device's alarm history for a chosen date-time range, pages it from the server 20 rows at
 * a time, lets the user mark an alarm handled or not handled, and requests an Excel export.
 * showView wires the date pickers, the quick-range buttons, the list adapter and the export
 * button. Every query path goes through onQuery, which checks the range, stores it in jsStartTime
 * and jsendTime, and calls getAlarmList. getAlarmList shares page and arrays with the list
 * listener: a refresh resets page to 1 and replaces the rows, while a load-more appends them and
 * advances page only when the server reports more pages. Handling an alarm posts to the server and
 * then re-runs the query, and export reuses the range that onQuery last stored.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.network.newModel.AlarmListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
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

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Fragment holding the alarm list. It uses mContext, mOkHttpHelper, the shared paramsMap, and the
 * relogin and loading helpers, which it inherits from BaseFragment.
 */
public class DeviceAlarmListFragment extends BaseFragment {

    /**
     * Inflated layout, kept across onCreateView calls so the widgets and listeners are built only
     * once per fragment instance.
     */
    private View view;
    private AppCompatTextView mStartDateTime, mEndDateTime, nullTip;
    private Button mQueryBtn;
    private Button btn_today;
    private Button btn_7_day;
    private Button btn_30_day;
    private Button btn_export;
    private long deviceId;
    private String gmtRealTimeData;
    private XListView mListView;
    private CommonAdapter<AlarmListResponse.DataBean.ListBean> mListAdapter;
    /**
     * Backing list shared with mListAdapter. getAlarmList clears or appends to this same instance
     * and then notifies the adapter, so the field must not be reassigned.
     */
    private List<AlarmListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    /**
     * Next page number to request, starting at 1. Every refresh path resets it to 1, and
     * getAlarmList advances it after a page that is not the last.
     */
    private int page = 1;
    /**
     * Range last stored by onQuery, as yyyy-MM-dd HH:mm:ss strings ending in :00 and :59.
     * getAlarmList and exportAlarm both parse these strings, and both fields stay null until
     * onQuery first gets that far.
     */
    private String jsStartTime;
    private String jsendTime;
    private List<DevicePermissionResponse.DataBean> permissionList;
    /**
     * Set status of the DEVICE_ALARM_EXPORT permission. Only the value 1 lets the export button
     * send a request, and the field stays 0 when the list has no such entry.
     */
    private int exportPermission = 0;

    /**
     * Day-only pattern used by the quick-range buttons, which append a fixed minute part to reach
     * the HH:mm form of the pattern below.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";


    /**
     * Packs the arguments into a Bundle so onCreateView can read them back after the fragment is
     * re-created. The cast requires the list's runtime class to be Serializable, otherwise it
     * throws ClassCastException.
     */
    public static DeviceAlarmListFragment getInstance(long deviceId,
                                                      String gmtRealTimeData,
                                                      List<DevicePermissionResponse.DataBean> permissionList) {
        DeviceAlarmListFragment mFragment = new DeviceAlarmListFragment();

        Bundle args = new Bundle();
        args.putLong("deviceId", deviceId);
        args.putString("gmtRealTimeData", gmtRealTimeData);
        args.putSerializable("permissionList", (Serializable) permissionList);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view only once. When it already exists, the arguments are not read again and
        // the cached view is returned as it is.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_alarm_list, null);
            deviceId = getArguments().getLong("deviceId");
            gmtRealTimeData = getArguments().getString("gmtRealTimeData");
            permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
            // The first entry with code DEVICE_ALARM_EXPORT wins, because the break stops the loop
            // before any later duplicate.
            for (int i = 0; i < permissionList.size(); i++) {
                DevicePermissionResponse.DataBean mData = permissionList.get(i);

                if (mData.getPermissionCode().equals("DEVICE_ALARM_EXPORT")) {
                    exportPermission = mData.getSetStatus();
                    break;
                }
            }
            showView();
        }
        return view;
    }

    private void showView() {
        mQueryBtn = (Button) view.findViewById(R.id.btn_query);
        // A plain query uses whatever the pickers show, so it clears all three quick-range
        // selections. btn_today and the other buttons are looked up further down; this works
        // because the listener only runs after showView has finished.
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                // In dark mode every quick-range button has white text whatever the selection. In
                // light mode all three are black here, since none is selected.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Resets paging and disables load-more until getAlarmList learns whether further
                // pages exist.
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        mStartDateTime = (AppCompatTextView) view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) view.findViewById(R.id.actv_end_date_time);
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen value into this text view, which is where onQuery
                // reads the range from.
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });

        btn_today = view.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                Calendar c = Calendar.getInstance();
                // The range covers the whole current day, from 00:00 to 23:59 in local time.
                String startDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(c.getTime()) + " 00:00";
                String endDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(c.getTime()) + " 23:59";
                mStartDateTime.setText(startDay);
                mEndDateTime.setText(endDay);
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });

        btn_7_day = view.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The end is formatted before c.add, because add changes the same Calendar in
                // place.
                String endDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(c.getTime()) + " 23:59";
                // Going back 6 days gives 7 calendar days including today; if today is day 10, the
                // range runs from day 4 00:00 to day 10 23:59.
                c.add(Calendar.DATE, -6);
                String startDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(c.getTime()) + " 00:00";
                mStartDateTime.setText(startDay);
                mEndDateTime.setText(endDay);
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });

        btn_30_day = view.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                String endDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(c.getTime()) + " 23:59";
                // Going back 29 days gives 30 calendar days including today. That span is one
                // minute short of 30 full days, so it stays under onQuery's 31-day limit.
                c.add(Calendar.DATE, -29);
                String startDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(c.getTime()) + " 00:00";
                mStartDateTime.setText(startDay);
                mEndDateTime.setText(endDay);
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });

        // The initial state matches what the today button sets, and the pickers get today's range.
        // No request is sent here; the list fills on the first query, refresh or tap on the empty
        // tip.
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
        Calendar c = Calendar.getInstance();
        String startDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(c.getTime()) + " 00:00";
        String endDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(c.getTime()) + " 23:59";
        mStartDateTime.setText(startDay);
        mEndDateTime.setText(endDay);

        nullTip = (AppCompatTextView) view.findViewById(R.id.nullTip);
        // The empty-state tip also works as a retry: tapping it re-runs a refreshing query.
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });


        mListView = (XListView) view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        // A default ColorDrawable has color 0 and draws nothing, so the 30-pixel divider only
        // leaves a gap between rows.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);

        // Binds each alarm row. A handleState of 0 marks the alarm unhandled, with red, tappable
        // action text; any other value marks it handled, with green text showing the handle
        // content.
        mListAdapter = new CommonAdapter<AlarmListResponse.DataBean.ListBean>(mContext,
                R.layout.tip_list_item, arrays) {
            @Override
            public void convert(ViewHolder holder, AlarmListResponse.DataBean.ListBean alarmBean) {
                holder.setText(R.id.tv_tip_title, alarmBean.getAlarmName());
                holder.setText(R.id.tv_time, alarmBean.getAlarmTime());
                holder.setText(R.id.tv_content, alarmBean.getAlarmMessage());
                holder.setText(R.id.tv_content_detail, alarmBean.getAlarmMessage());
                if (alarmBean.getHandleState() == 0) {
                    holder.setText(R.id.tv_action, getString(R.string.unhandle));
                    holder.setText(R.id.tv_action_detail, getString(R.string.unhandle));
                    // State 0 can still carry content, as when the dialog's not-handled option
                    // posts state 0 with the no_handle text. The detail block then shows who
                    // recorded it.
                    if (TextUtils.isEmpty(alarmBean.getHandleContent())) {
                        holder.setVisibility(R.id.ll_handle_detail, View.GONE);
                    } else {
                        holder.setVisibility(R.id.ll_handle_detail, View.VISIBLE);
                        holder.setText(R.id.tv_handle_user, alarmBean.getUserName() + " " + getString(R.string.handled));
                        holder.setText(R.id.tv_handle_result, alarmBean.getHandleContent());
                    }

                    holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.red));
                    holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.red));
                } else {
                    holder.setVisibility(R.id.ll_handle_detail, View.VISIBLE);
                    holder.setText(R.id.tv_handle_user, alarmBean.getUserName() + " " + getString(R.string.handled));
                    holder.setText(R.id.tv_handle_result, alarmBean.getHandleContent());
                    holder.setText(R.id.tv_action, alarmBean.getHandleContent());
                    holder.setText(R.id.tv_action_detail, alarmBean.getHandleContent());
                    holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.green));
                    holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.green));
                }

                // showMore is stored on the bean itself, and convert reapplies it on every bind,
                // so the expanded or collapsed choice survives view recycling.
                if (alarmBean.isShowMore()) {
                    holder.getView(R.id.ll_content).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content_detail).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.ll_content_detail).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content).setVisibility(View.VISIBLE);
                }

                // Tapping the short text expands the row and tapping the detail block collapses
                // it. notifyDataSetChanged rebinds the rows so convert applies the new flag.
                holder.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarmBean.setShowMore(true);
                        mListAdapter.notifyDataSetChanged();
                    }
                });

                holder.getView(R.id.ll_content_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarmBean.setShowMore(false);
                        mListAdapter.notifyDataSetChanged();
                    }
                });

                // Only unhandled alarms open the handling dialog; tapping a handled row does
                // nothing.
                holder.getView(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alarmBean.getHandleState() == 0) {
                            showDealAlarm(alarmBean.getId());
                        }
                    }
                });

                holder.getView(R.id.tv_action_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alarmBean.getHandleState() == 0) {
                            showDealAlarm(alarmBean.getId());
                        }
                    }
                });
            }
        };
        mListView.setAdapter(mListAdapter);

        btn_export = (Button) view.findViewById(R.id.btn_export);
        // The export button is always shown. Permission is checked at tap time against
        // exportPermission, and a toast replaces the request when the value is not 1.
        btn_export.setVisibility(View.VISIBLE);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exportPermission == 1) {
                    exportAlarm();
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server to build an Excel export for this device over the last stored range, and
     * offers the download center once the server accepts. It uses a local map instead of the
     * shared paramsMap.
     */
    private void exportAlarm() {
        // Nothing to export before a range has been queried.
        if (jsStartTime == null || jsendTime == null) return;
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("deviceId", deviceId);
        // Parsed in the default time zone. Dividing getTime by 1000 turns milliseconds into the
        // epoch seconds the server receives, the same conversion getAlarmList uses.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            paramsMap.put("startTime", String.valueOf(mFormat.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(mFormat.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.exportAlarmExcel(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // The loading indicator added in onRequestBefore is removed on every outcome. A
                // 401 response also triggers relogin.
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // Code 0 means the server accepted the export; any other code shows the server's
                // message instead.
                BaseResponse mResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (mResponse.getCode() == 0) {
                    goDownLoadCenter();
                } else {
                    Toast.makeText(mContext, mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Offers to open DownloadCenterActivity after an accepted export. autoDismiss closes the
     * dialog when a button is pressed.
     */
    private void goDownLoadCenter() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.title_download)
                .content(R.string.content_download)
                .positiveText(R.string.go_download)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog mMaterialDialog, DialogAction which) {
                        Intent mIntent = new Intent(getActivity(), DownloadCenterActivity.class);
                        startActivity(mIntent);
                    }
                })
                .autoDismiss(true)
                .show();
    }

    /**
     * Returns true only when endDate is strictly later than startDate under the given pattern.
     * Equal times, or a string that fails to parse, give false. For example, 10:00:00 and 10:00:59
     * on the same day give true.
     */
    public boolean compareDate(String startDate, String endDate, String DATE_PATTERN) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        try {
            Date d1 = sdf.parse(startDate);
            Date d2 = sdf.parse(endDate);
            if (d2.getTime() > d1.getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return false;
    }

    /**
     * Entry point for every query. It reads the range from the two date views and rejects, with a
     * toast, spans over the limit or an end that is not after the start. It then stores the
     * accepted range with seconds added and calls getAlarmList. Each rejection stops the list's
     * refresh and load-more indicators so a pull gesture does not keep spinning.
     */
    public void onQuery(boolean isRefresh) {
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();
        // If either field is empty, the method does nothing, and the list indicators are not
        // stopped either.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            try {
                long diff = DateUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm") -
                        DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm");
                // The limit 31*24*60*60 = 2,678,400 equals the number of seconds in 31 days.
                if (diff > (long) 31 * 24 * 60 * 60) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adding :00 and :59 turns minute precision into an inclusive range. A start and
                // end showing the same minute therefore still give a 59-second window that
                // compareDate accepts.
                jsStartTime = startTime + ":00";
                jsendTime = endTime + ":59";
                String endDayValue = "endDayValue->" + jsStartTime + "----" + jsendTime;
                boolean isSelected = compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss");
                if (isSelected) {
                    getAlarmList(isRefresh);
                } else {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one page of 20 alarms for the stored range. It clears and refills the inherited
     * paramsMap, which handleAlarm also uses, so only the keys set here are sent.
     */
    public void getAlarmList(boolean isRefresh) {
        paramsMap.clear();
        // A refresh always restarts at page 1. A load-more keeps the page that the previous
        // success already advanced.
        if (isRefresh) {
            page = 1;
        }
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(20));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        // Sends both ends of the range as epoch seconds, so onQuery must have set jsStartTime and
        // jsendTime first.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            paramsMap.put("startTime", String.valueOf(mFormat.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(mFormat.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getAlarmList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Failures only stop the indicators. The current rows and page stay unchanged, so
                // a later load-more asks for the same page again.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The body is read first as BaseResponse to check the code and message, then
                // parsed again as AlarmListResponse for the rows.
                BaseResponse mResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (mResponse.getCode() != 0) {
                    Toast.makeText(mContext, mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AlarmListResponse mAlarmListResponse = JsonUtils.fromJson(result, AlarmListResponse.class);
                    if (mAlarmListResponse != null) {
                        // A refresh replaces the rows and a load-more appends them; after two full
                        // pages, arrays holds 40 rows and page is 3.
                        if (isRefresh) {
                            arrays.clear();
                        }
                        arrays.addAll(mAlarmListResponse.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        // The empty tip shows only when the combined list is still empty after
                        // this page.
                        showNull(arrays.size() == 0);
                        // Load-more stays enabled only while the server reports more pages, and
                        // page advances only in that case.
                        if (mAlarmListResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page = page + 1;
                        }
                    }

                }
            }
        });
    }

    /**
     * Records how an alarm was handled: state 1 with the user's text, or state 0 with the
     * no-handle text, both sent from showDealAlarm. The server's message is shown whatever the
     * code. On success the list is queried again from page 1, over the range currently in the
     * pickers.
     */
    private void handleAlarm(int id, int handleState, String handleContent) {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(id));
        paramsMap.put("handleState", String.valueOf(handleState));
        paramsMap.put("handleResult", handleContent);

        APIAction.handleAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse mResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (mResponse.getCode() == 0) {
                    onQuery(true);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are reported to Umeng analytics under the same page name, so the
        // two calls pair up.
        MobclickAgent.onPageStart("告警信息列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("告警信息列表");
    }

    /**
     * getAlarmList passes true when the combined list is empty, and onRefresh passes false before
     * it queries.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh resets paging and hides the empty tip before it queries. Pull-up loading
     * queries without a refresh, so getAlarmList keeps the current page and appends the rows.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    /**
     * Shows the handling dialog for one alarm id, with three choices: cancel, confirm a written
     * result, or mark the alarm not handled.
     */
    private void showDealAlarm(int id) {
        View view = (View) LayoutInflater.from(mContext)
                .inflate(R.layout.layout_custom_popup_alarm_handle, null);

        TextView tv_no_handle = view.findViewById(R.id.tv_no_handle);
        EditText et_result = view.findViewById(R.id.et_result);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_ok = view.findViewById(R.id.btn_ok);

        // Passing false to customView means the custom layout is not wrapped in a scroll view.
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(view, false)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog takes 80% of the display width, so a 1080-pixel display gives an 864-pixel
        // dialog; the cast drops any fraction.
        params.width = (int) (display.getWidth() * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String handleResult = et_result.getText().toString();
                // Accepts text that is non-empty and at most 50 characters long after trimming.
                // Whitespace-only text is non-empty and trims to length 0, so it passes, while 51
                // trimmed characters get the toast.
                if (!TextUtils.isEmpty(handleResult) && handleResult.trim().length() <= 50) {
                    dialog.dismiss();
                    handleAlarm(id, 1, handleResult);
                } else {
                    Toast.makeText(mContext, R.string.please_input_handle_result, Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_no_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not handled is sent as state 0 with the no_handle string. The adapter then shows
                // that text in the detail block and keeps the row tappable.
                dialog.dismiss();
                handleAlarm(id, 0, getString(R.string.no_handle));
            }
        });
    }
}
