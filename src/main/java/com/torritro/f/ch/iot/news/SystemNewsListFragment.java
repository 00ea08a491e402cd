/*
 * Shows a paged list of system messages for a user-chosen time window, and lets the user agree to
 * or refuse device-transfer messages that are still pending. showView sets up the date pickers,
 * the list and the row adapter. Queries run onQuery, which checks the range and stores jsStartTime
 * and jsendTime, then getSystemMsgList, which posts them with pageInfoBean and appends the results
 * to arrays. A refresh resets paging and clears the list, while load-more reuses the paging state
 * the server returned last. Handling a message sends its new state, then reruns a refresh query so
 * the rows show the new state.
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
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.newModel.PageInfoBean;
import com.torritro.f.ch.network.newModel.SystemMsgListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.Serializable;
import java.text.DateFormat;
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
import com.afollestad.materialdialogs.MaterialDialog;

public class SystemNewsListFragment extends BaseFragment {

    /**
     * Backing list shared by reference with mListAdapter; every change is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private List<SystemMsgListResponse.DataBeanX.DataBean> arrays = new ArrayList<>();
    private View view;
    /**
     * Day-only pattern used to build the default range; the time part is appended by hand in
     * showView.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * 开始日期选择控件
     */
    private AppCompatTextView mStartDateTime;
    /**
     * 结束日期选择控件
     */
    private AppCompatTextView mEndDateTime;
    private Button mQueryBtn;
    private AppCompatTextView nullTip;
    private XListView mListView;
    private CommonAdapter<SystemMsgListResponse.DataBeanX.DataBean> mListAdapter;
    /**
     * Paging state carried between requests; a refresh replaces it, and each successful page
     * overwrites it with the server's index, size and row keys.
     */
    private PageInfoBean pageInfoBean = new PageInfoBean();
    /**
     * 查询开始时间
     */
    private String jsStartTime;
    /**
     * 查询结束时间
     */
    private String jsendTime;
    /**
     * Dictionary from the fragment arguments, used to turn each numeric msgType into the display
     * label stored in msgTypeStr.
     */
    private List<DictListResponse.DataBean> dictList;

    /**
     * Passes the dictionary through the argument Bundle as a Serializable; the cast throws
     * ClassCastException at runtime unless the List implementation is Serializable.
     */
    public static SystemNewsListFragment getInstance(List<DictListResponse.DataBean> dictList) {
        SystemNewsListFragment fragment = new SystemNewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dictList",(Serializable) dictList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so later calls return the same view and keep its
        // list and adapter instead of building them again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_alarm_list_all, null);
            // Arguments are read only on the first inflation, before showView, because the adapter
            // and result mapping rely on dictList.
            this.dictList = (List<DictListResponse.DataBean>) getArguments().getSerializable("dictList");
            showView();
        }
        return view;
    }

    /**
     * 显示告警信息
     */
    private void showView() {
        mQueryBtn = (Button) view.findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Load-more is turned off before a new query; onSuccess turns it back on only if
                // the server reports another page.
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        mStartDateTime = (AppCompatTextView) view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = (AppCompatTextView) view.findViewById(R.id.actv_end_date_time);
        /**
         * 初始化开始结束事件
         */
        Calendar endCal = Calendar.getInstance();
        DateFormat dayFormat = new SimpleDateFormat(
                DEFAULT_SHOWN_DAY_PATTERN);
        // Default window covers seven calendar days: if today is day D, the end is D 23:59 and,
        // after stepping back six days, the start is D−6 00:00.
        String lEndTimeStr = dayFormat.format(endCal.getTime()) + " 23:59";
        endCal.add(Calendar.DAY_OF_MONTH, -6);
        String lStartTimeStr = dayFormat.format(endCal.getTime()) + " 00:00";
        mStartDateTime.setText(lStartTimeStr);
        mEndDateTime.setText(lEndTimeStr);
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
        // Tapping the empty-result tip reruns the query from the first page.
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
        mListView.setVerticalScrollBarEnabled(false); //隐藏滚动条
        //取消分割线
        mListView.setDivider(new ColorDrawable());
        //分割线高度
        mListView.setDividerHeight(30);
        // Rows are built from arrays; each bean keeps its own showMore flag, so a row's expanded
        // or collapsed state survives view recycling.
        mListAdapter = new CommonAdapter<SystemMsgListResponse.DataBeanX.DataBean>(mContext, R.layout.tip_list_item, arrays) {
            @Override
            public void convert(ViewHolder holder, final SystemMsgListResponse.DataBeanX.DataBean msgListBean) {
                // The collapsed and detail layouts carry the same title, content and action text,
                // so switching between them shows identical data.
                holder.setText(R.id.tv_tip_title, msgListBean.getMsgTypeStr());
                holder.setText(R.id.tv_time, msgListBean.getMsgTime());
                holder.setText(R.id.tv_content, msgListBean.getMsgContent());
                holder.setText(R.id.tv_content_detail, msgListBean.getMsgContent());

                String msgTypeStr = msgListBean.getMsgTypeStr();
                // Only device-transfer messages get an action label; a message whose msgType
                // matched no dictionary entry has an empty msgTypeStr and falls to the else
                // branch, which hides it.
                if (!TextUtils.isEmpty(msgTypeStr) && msgTypeStr.equals(getString(R.string.msg_type_device_transfer))) {
                    // State 0 shows the agree text and state 1 the refuse text, both in green;
                    // these are the values handleAlarm sends.
                    if (msgListBean.getState() == 0) {
                        holder.setVisibility(R.id.tv_action, View.VISIBLE);
                        holder.setVisibility(R.id.tv_action_detail, View.VISIBLE);
                        holder.setText(R.id.tv_action, getString(R.string.msg_agree));
                        holder.setText(R.id.tv_action_detail, getString(R.string.msg_agree));
                        holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.green));
                        holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.green));
                    } else if (msgListBean.getState() == 1) {
                        holder.setVisibility(R.id.tv_action, View.VISIBLE);
                        holder.setVisibility(R.id.tv_action_detail, View.VISIBLE);
                        holder.setText(R.id.tv_action, getString(R.string.msg_refuse));
                        holder.setText(R.id.tv_action_detail, getString(R.string.msg_refuse));
                        holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.green));
                        holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.green));
                    } else if (msgListBean.getState() ==3) {
                        holder.setVisibility(R.id.tv_action, View.GONE);
                        holder.setVisibility(R.id.tv_action_detail, View.GONE);
                    } else {
                        // Any other state counts as unhandled and is shown in red; this is the
                        // only case where showDealAlarm opens its dialog.
                        holder.setVisibility(R.id.tv_action, View.VISIBLE);
                        holder.setVisibility(R.id.tv_action_detail, View.VISIBLE);
                        holder.setText(R.id.tv_action, getString(R.string.unhandle));
                        holder.setText(R.id.tv_action_detail, getString(R.string.unhandle));
                        holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.red));
                        holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.red));
                    }
                }else {
                    holder.setVisibility(R.id.tv_action, View.GONE);
                    holder.setVisibility(R.id.tv_action_detail, View.GONE);

                }

                // Exactly one of the two content layouts is visible, chosen by the bean's showMore
                // flag.
                if (msgListBean.isShowMore()) {
                    holder.getView(R.id.ll_content).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content_detail).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.ll_content_detail).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content).setVisibility(View.VISIBLE);
                }
                // Tapping the short content expands the row and tapping the detail block collapses
                // it; both set the flag on the bean and redraw the whole list.
                holder.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgListBean.setShowMore(true);
                        mListAdapter.notifyDataSetChanged();
                    }
                });
                holder.getView(R.id.ll_content_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgListBean.setShowMore(false);
                        mListAdapter.notifyDataSetChanged();
                    }
                });

                // Both action labels open the same dialog, which returns at once for states 0, 1
                // and 3.
                holder.getView(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDealAlarm(msgListBean);
                    }
                });

                holder.getView(R.id.tv_action_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDealAlarm(msgListBean);
                    }
                });
            }
        };
        mListView.setAdapter(mListAdapter);
    }

    /**
     * Shows the empty tip when true; onSuccess passes whether arrays is empty after the new page
     * has been added.
     */
    public void showNull(boolean showTip) {
        if (showTip) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * 比较开始和结束事件 开始时间不能大于结束时间
     *
     * @param startTime
     * @param endTime
     * @param formatString
     * @return
     */
    public boolean compareDate(String startTime, String endTime, String formatString) {
        // Parses both strings with the given pattern; unparseable input is caught below and gives
        // false.
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        boolean isRight = false;
        try {
            Date dt1 = sdf.parse(startTime);
            Date dt2 = sdf.parse(endTime);
            // The comparison is strict, so equal start and end times also give false and the query
            // is rejected.
            if (dt2.getTime() > dt1.getTime()) {
                isRight = true;
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
            isRight = false;
        }
        return isRight;
    }

    public void onQuery(boolean isRefresh) {
        String startDate = mStartDateTime.getText().toString();
        String endDate = mEndDateTime.getText().toString();
        // If either date field is empty the method does nothing, with no message to the user.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            try {
                // The difference of the two values from DateUtils.stringToLong is compared with
                // 2678400, which is 31 × 86400; a ParseException here is only printed and no
                // request is made.
                if ((DateUtils.stringToLong(endDate, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startDate, DEFAULT_SHOWN_PATTERN)) > 2678400L) {
                    Toast toast = Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // The fields hold minute precision, so seconds are added to cover whole
                    // minutes: "… 00:00" becomes "… 00:00:00" and "… 23:59" becomes "… 23:59:59".
                    jsStartTime = startDate + ":00";
                    jsendTime = endDate + ":59";
                    String endDayValue = "endDayValue->" + jsStartTime + "----" + jsendTime;
                    if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                        getSystemMsgList(isRefresh);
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
     * 分页接口实现
     * pageInfo  分页查询
     * startTimeStamp 查询开始时间戳
     * endTimeStamp 查询结束时间戳
     */
    public void getSystemMsgList(final boolean isRefresh) {
        // A refresh restarts at page 1 with size 10 and mode 0; load-more keeps the bean updated
        // by the previous response.
        if (isRefresh) {
            pageInfoBean = new PageInfoBean();
            pageInfoBean.setPageSize(10);
            pageInfoBean.setPageMode(0);
            pageInfoBean.setPageIndex(1);
            pageInfoBean.setHasNext(true);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageInfo", pageInfoBean);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Times are sent as epoch seconds; if parsing fails, the timestamp keys are left out
            // of params and the request is still sent.
            params.put("startTimeStamp", String.valueOf(sdf.parse(jsStartTime).getTime() / 1000L));
            params.put("endTimeStamp", String.valueOf(sdf.parse(jsendTime).getTime() / 1000L));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The loading indicator is added only for a refresh, and every callback removes it under
        // the same condition; all callbacks stop both the refresh and load-more animations.
        APIAction.getSystemMsgList(mContext, mOkHttpHelper, params, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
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
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
                // A 401 status sends the user to log in again.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response httpResponse, String response) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }

                BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                // A nonzero code shows the server's message and leaves the list and paging state
                // unchanged.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    SystemMsgListResponse loginResponse = JsonUtils.fromJson(response, SystemMsgListResponse.class);
                    SystemMsgListResponse.DataBeanX data = loginResponse.getData();
                    if (data != null) {
                        // Clearing only here makes a refresh replace the list while load-more
                        // appends to it.
                        if (isRefresh) {
                            arrays.clear();
                        }
                        List<SystemMsgListResponse.DataBeanX.DataBean> datas = data.getData();
                        for (SystemMsgListResponse.DataBeanX.DataBean msgListBean : datas) {
                            int msgType = msgListBean.getMsgType();
                            // The first dictionary entry whose dataValue equals msgType supplies
                            // the label; with no match, msgTypeStr stays as parsed.
                            for (DictListResponse.DataBean dataBean : dictList) {
                                if (msgType == dataBean.getDataValue()) {
                                    msgListBean.setMsgTypeStr(dataBean.getLabel());
                                    break;
                                }
                            }
                        }
                        arrays.addAll(datas);
                        mListAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);
                        // Later load-more requests send mode 1 with the server's page index, size
                        // and row keys, so the server can continue after the last page.
                        pageInfoBean.setHasNext(data.isHasNext());
                        pageInfoBean.setPageIndex(data.getPageIndex());
                        pageInfoBean.setPageSize(data.getPageSize());
                        pageInfoBean.setPageMode(1);
                        pageInfoBean.setStartRowKey(data.getStartRowKey());
                        pageInfoBean.setEndRowKey(data.getEndRowKey());
                        // Pull-to-load follows the server's hasNext flag.
                        if (!pageInfoBean.isHasNext()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }
                    }
                }


            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart in onResume for the page visit to
        // be paired.
        MobclickAgent.onPageEnd("告警信息列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("告警信息列表");
    }

    /**
     * 处理系统消息
     * 参数 ：
     * msgType
     * state
     * timeStamp
     */
    private void handleAlarm(final SystemMsgListResponse.DataBeanX.DataBean msgListBean, int state) {
        // The server identifies the message by msgType and timeStamp together.
        Map<String, Object> params = new HashMap<>();
        //预警消息类型
        params.put("msgType", msgListBean.getMsgType());
        //状态（0:同意|1:拒绝，用于设备交接）
        params.put("state", state);
        //消息时间戳
        params.put("timeStamp", msgListBean.getTimeStamp());
        APIAction.handleSystemMsg(mContext, mOkHttpHelper, params, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server's message is shown whether or not handling succeeded; only code 0
                // reloads the list from page 1 so the row shows its new state.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                //设备交接处理成功后刷新页面的数据
                if (baseResponse.getCode() == 0) {
                    onQuery(true);
                }
            }
        });
    }

    /**
     * Pull-down runs a full refresh from page 1; pull-up asks for the next page using the current
     * pageInfoBean.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            // 刷新
            showNull(false);
            // Load-more stays off until the refresh response reports another page.
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    private void showDealAlarm(final SystemMsgListResponse.DataBeanX.DataBean alarmBean) {
        if (alarmBean.getState() == 0 || alarmBean.getState() == 1 || alarmBean.getState() == 3) return; // already handled
        // Builds a dialog that shows the message content and offers agree, refuse or close.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_sys_msg_handle, null);
        TextView tv_no_handle = (TextView) view.findViewById(R.id.tv_no_handle);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_msg_content);
        tvContent.setText(alarmBean.getMsgContent());
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        final MaterialDialog dialog = builder.customView(view, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Dialog width is 80% of the display width, for example 1080 px gives 864 px; the height
        // wraps its content.
        params.width = (int) (display.getWidth() * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        // The dialog is dismissed before the request is sent; cancel sends state 1, which is
        // refuse.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handleAlarm(alarmBean, 1);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirm sends state 0, which is agree.
                handleAlarm(alarmBean, 0);
            }
        });
        tv_no_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without sending anything, so the message stays unhandled.
                dialog.dismiss();
            }
        });
    }
}
