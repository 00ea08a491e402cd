/*
 * Shows a paged list of alarms whose time falls inside a user-picked start/end range, and lets the
 * user handle alarms that are still open. The query button, pull-to-refresh and the empty-list tip
 * reset to page 1 and call onQuery. onQuery checks the range and stores second-precision bounds in
 * jsStartTime and jsendTime. getAlarmList then sends page, page size and the bounds as epoch
 * seconds, and merges the reply into the adapter's list. Handling an alarm goes through
 * showDealAlarm and then handleAlarm, which reloads the list on success. Both requests clear and
 * refill the inherited paramsMap, so each must build all of its parameters after clearing it.
 */
package com.torritro.f.ch.iot.news;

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
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.AlarmListResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;

public class AllAlarmListFragment extends BaseFragment {

    /**
     * Rows shown by the adapter; a refresh clears it and each successful page is appended to it
     * before notifyDataSetChanged.
     */
    private List<AlarmListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    private XListView mListView;
    private CommonAdapter<AlarmListResponse.DataBean.ListBean> mListAdapter;
    /**
     * Next page number to request; reset to 1 on refresh and advanced only when the server says
     * more pages remain.
     */
    private int page = 1;
    private View view;
    private Button mQueryBtn;
    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;
    private AppCompatTextView nullTip;
    /**
     * Range bounds in yyyy-MM-dd HH:mm:ss form, written by onQuery and read by getAlarmList, so
     * onQuery must run before a request is built.
     */
    private String jsStartTime;
    private String jsendTime;
    /**
     * Pattern of the day part of the default range; the minute pattern below matches the text
     * shown in the start and end fields.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Creates the fragment with no arguments; all state is built later in onCreateView.
     */
    public static AllAlarmListFragment getInstance() {
        AllAlarmListFragment fragment = new AllAlarmListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so a later call returns the same view and
        // showView wires its listeners only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_alarm_list_all, null);
            showView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing; onPageStart here must pair with onPageEnd in onPause under the
        // same page name.
        MobclickAgent.onPageStart("告警信息列表");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("告警信息列表");
    }

    /**
     * Posts a handling result for one alarm: status 1 with the user's text, or status 0 with a
     * fixed "not now" text. A response code of 0 re-runs the query from page 1 so the row shows
     * its new state. A 401 error triggers a fresh login, and a transport failure is ignored.
     */
    private void handleAlarm(final int id, int status, String content) {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(id));
        paramsMap.put("handleState", String.valueOf(status));
        paramsMap.put("handleResult", content);
        APIAction.handleAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // Any reply message is toasted; only code 0 counts as success and reloads the
                // list.
                if (baseResponse.getCode() == 0) {
                    onQuery(true);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Opens a custom dialog for one alarm, with three outcomes: cancel, submit a result, or mark
     * it as not handled for now.
     */
    private void showDealAlarm(int id) {
        final int alarmId = id;
        View viewHint = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_handle, null);
        TextView tvNoHandle = (TextView) viewHint.findViewById(R.id.tv_no_handle);
        final EditText et_result = (EditText) viewHint.findViewById(R.id.et_result);
        Button btnCancel = (Button) viewHint.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) viewHint.findViewById(R.id.btn_ok);
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(viewHint, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow()
                .getAttributes();  //获取对话框当前的参数值
        // The dialog is sized from the screen width, for example 1080 px wide gives 864 px, and
        // its height wraps the content.
        p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_result.getText().toString();
                // Rejects empty input and input whose trimmed length is over 50 characters, for
                // example a 51-character note; the dialog stays open so the user can edit.
                if (TextUtils.isEmpty(content) || content.trim().length() > 50) {
                    Toast.makeText(mContext, R.string.please_input_handle_result, Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    handleAlarm(alarmId, 1, content);
                }
            }
        });
        // "Not now" closes the dialog and sends status 0 without reading the text field.
        tvNoHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handleAlarm(alarmId, 0, "暂不处理");
            }
        });

    }

    /**
     * Binds the query controls, presets the range, and sets up the list and its adapter; it runs
     * once, from onCreateView.
     */
    private void showView() {
        mQueryBtn = (Button) view.findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new query starts over at page 1, and load-more stays off until a reply says
                // more pages exist.
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        mStartDateTime = (AppCompatTextView) view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) view.findViewById(R.id.actv_end_date_time);
        // Default range runs from six days before today at 00:00 to today at 23:59, so it covers
        // seven calendar days including today.
        Calendar calendar = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
        String endTime = dateFormat.format(calendar.getTime()) + " 23:59";
        // Subtracting six days is done after the end text is formatted, so the calendar's move
        // does not affect the end bound.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        String startTime = dateFormat.format(calendar.getTime()) + " 00:00";
        mStartDateTime.setText(startTime);
        mEndDateTime.setText(endTime);
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });
        nullTip = (AppCompatTextView) view.findViewById(R.id.nullTip);
        // The empty-list tip also acts as a retry button that re-runs the current query.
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
        // A ColorDrawable with no color draws nothing, so the 30 px divider only adds space
        // between rows.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);
        mListAdapter = new CommonAdapter<AlarmListResponse.DataBean.ListBean>(mContext, R.layout.tip_list_item, arrays) {

            @Override
            public void convert(ViewHolder holder, final AlarmListResponse.DataBean.ListBean alarmBean) {
                holder.setText(R.id.tv_tip_title, alarmBean.getAlarmName());
                holder.setText(R.id.tv_time, alarmBean.getAlarmTime());
                holder.setText(R.id.tv_content, alarmBean.getAlarmMessage());
                holder.setText(R.id.tv_content_detail, alarmBean.getAlarmMessage());
                // State 0 is open: the label reads "unhandle" in red, and the handler block
                // appears only if a handling text already exists.
                if (alarmBean.getHandleState() == 0) {
                    holder.setText(R.id.tv_action, getString(R.string.unhandle));
                    holder.setText(R.id.tv_action_detail, getString(R.string.unhandle));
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
                // Whether a row is expanded is stored on the bean, not on the view, so a recycled
                // row view shows the state of the item bound to it.
                if (alarmBean.isShowMore()) {
                    holder.getView(R.id.ll_content).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content_detail).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.ll_content_detail).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content).setVisibility(View.VISIBLE);
                }
                // Tapping the short content expands the row, and tapping the detail block
                // collapses it; each redraws the whole list.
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
                // Both the short and the expanded action label open the handling dialog, but only
                // while the alarm is still open.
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
    }

    /**
     * Reads both range fields, quietly does nothing if either is empty, and rejects spans that are
     * too long or not ordered. If the range passes, it stores the second-precision bounds and
     * calls getAlarmList; isRefresh is passed through to choose between reloading and appending.
     */
    public void onQuery(boolean isRefresh) {
        String start_day = "";
        String end_day = "";
        if (!TextUtils.isEmpty(mStartDateTime.getText().toString())) {
            start_day = mStartDateTime.getText().toString();
        }
        if (!TextUtils.isEmpty(mEndDateTime.getText().toString())) {
            end_day = mEndDateTime.getText().toString();
        }
        if (TextUtils.isEmpty(start_day) || TextUtils.isEmpty(end_day)) {
            return;
        }
        try {
            long endDayLong = DateUtils.stringToLong(end_day, DEFAULT_SHOWN_PATTERN);
            long startDayLong = DateUtils.stringToLong(start_day, DEFAULT_SHOWN_PATTERN);
            // The span is compared against 31*24*60*60 = 2,678,400, the number of seconds in 31
            // days, using the values DateUtils.stringToLong returns for the two fields.
            if (endDayLong - startDayLong > 31 * 24 * 60 * 60) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }
            // The start is padded to second 00 and the end to second 59, so the end minute is
            // included; a start and end at the same minute, such as 10:15, become 10:15:00 and
            // 10:15:59 and still pass the order check.
            jsStartTime = start_day + ":" + "00";
            jsendTime = end_day + ":" + "59";
            boolean ste = compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss");
            if (ste) {
                getAlarmList(isRefresh);
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //判断输入的第二个日期和第一个日期的大小

    /**
     * 比较时间大小
     */
    public boolean compareDate(String DATE1, String DATE2, String DEFAULT_SHOWN_PATTERN) {
        // Returns true only when the second date is strictly later than the first; equal times or
        // a text that fails to parse give false.
        DateFormat df = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN);
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt2.getTime() > dt1.getTime()) {
                return true;
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
        return false;

    }

    /**
     * Builds page, page size (20) and the range as epoch seconds, then asks the server for that
     * page. The refresh spinner and the list view's pull states are stopped on every outcome.
     */
    public void getAlarmList(boolean isRefresh) {
        paramsMap.clear();
        // A refresh always asks for page 1, whatever page the previous load-more reached.
        if (isRefresh) {
            page = 1;
        }
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(20));
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Milliseconds divided by 1000 give epoch seconds, for example 1,700,000,000,000 ms
            // becomes 1,700,000,000.
            String startTime = String.valueOf(sf.parse(jsStartTime).getTime() / 1000);
            String endTime = String.valueOf(sf.parse(jsendTime).getTime() / 1000);
            paramsMap.put("startTime", startTime);
            paramsMap.put("endTime", endTime);

        } catch (ParseException e) {
            // If either bound fails to parse, the request is still sent, with only page and rows,
            // because paramsMap was cleared above.
            e.printStackTrace();
        }
        // 查询指定时间段的告警
        APIAction.getAlarmAllList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Only a refresh shows the blocking loading indicator; load-more relies on the
                // list footer.
                if (isRefresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code toasts the server message and leaves the current rows and page
                // unchanged.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                AlarmListResponse response2 = JsonUtils.fromJson(result, AlarmListResponse.class);
                if (response2 != null) {
                    // A refresh replaces the rows, while load-more appends the next page to those
                    // already shown.
                    if (isRefresh) {
                        arrays.clear();
                    }
                    arrays.addAll(response2.getData().getList());
                    mListAdapter.notifyDataSetChanged();
                    showNull(arrays.size() == 0);
                    // On the last page load-more is turned off; otherwise page is incremented so
                    // the next onLoadMore asks for the following page.
                    if (response2.getData().isIsLastPage()) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                        page++;
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
                // A 401 error sends the user to log in again.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Shows the empty-state tip when the list has no rows and hides it otherwise.
     */
    public void showNull(boolean isNull) {
        if (isNull) {
            //空列表显示
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Pull actions from the list: refresh starts the current range over at page 1, and load more
     * asks for the page held in page.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // The tip is hidden and load-more is turned off until the reply decides both again.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Load-more re-runs the same range checks before fetching, so an edited and invalid
            // range stops it with a toast.
            onQuery(false);
        }
    };
}
