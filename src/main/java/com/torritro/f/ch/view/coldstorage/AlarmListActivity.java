/*
 * Shows a device's alarms in a paged pull-to-refresh list and lets the user mark an unhandled
 * alarm as dealt with. onCreate reads the device from the intent. If the stored authLevel is below
 * the device's DEVICE_ALARM level, only an upgrade tip appears; otherwise the list is built, alarm
 * type titles are fetched and the first load starts. onQuery fetches pages of 20 into arrays. A
 * tap goes through AlarmItemClickListener, DealConfirmCallback and AlarmTypeSelectCallback to
 * dealAlarm, which posts the chosen type and marks the row handled. All three requests share the
 * inherited paramsMap and clear it first.
 */
package com.torritro.f.ch.view.coldstorage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.WarnListAdapter;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.AlarmBean;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.AlarmClassifyModel;
import com.torritro.f.ch.network.volley.AlarmListModelOld;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Request;

public class AlarmListActivity extends BaseActivity implements View.OnClickListener {

    public boolean isVip;
    public int vipLevel;
    /**
     * Next page to request; onRefresh resets it to 1, and onQuery advances it only after a full
     * page arrives.
     */
    public int page = 1;
    /**
     * Page size sent as rows; onQuery checks for a full page against the literal 20, so the two
     * values go together.
     */
    private int rows = 20;
    private NavigationBar nav_bar;
    private DeviceBean device;
    private LinearLayout linVipExpired;
    private XListView mListView;
    private AppCompatTextView nullTip;
    private WarnListAdapter alarmListAdapter;
    /**
     * Backing list shared with the adapter, holding loaded pages in server order; an index here is
     * the list view position minus one.
     */
    List<AlarmBean> arrays = new ArrayList<>();
    /**
     * Alarm type entries from the server plus one empty-title entry appended last; alarmTypes
     * keeps their labels in the same order, so a dialog index picks the matching entry in both.
     */
    List<AlarmClassifyModel.ApiAlarmClassifyVo> apiAlarmClassifyVos = new ArrayList<>();
    /**
     * Dialog labels: each entry's title, then the added label for the empty-title entry.
     */
    List<String> alarmTypes = new ArrayList<>();
    public int authLevel;
    private TextView tv_vip_tip;


    /**
     * Refresh restarts from page 1, hides the empty tip and turns load-more off until a reply
     * shows that another page may exist; load-more asks for the current page without resetting
     * anything.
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
     * Membership values come from the inherited mSharedPreferences and default to false or 0 when
     * absent.
     */
    private void initView() {

        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.alarm_list));
        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        // Required level for alarms, taken from the device's authority map under DEVICE_ALARM.
        int level = (int) device.getAuthorityMap().get("DEVICE_ALARM");
        // Not enough authority: the list container is hidden and the tip names the required tier.
        // Example: level 2 with authLevel 1 shows "Advanced"; level 0 or any level outside 1–3
        // keeps the "Standard" default.
        if (authLevel < level) {
            linVipExpired.setVisibility(View.VISIBLE);
            findViewById(R.id.container).setVisibility(View.GONE);
            String authTip = "Standard";
            switch (level) {
                case 0:
                    break;
                case 1:
                    authTip = "Standard";
                    break;
                case 2:
                    authTip = "Advanced";
                    break;
                case 3:
                    authTip = "Professional";
                    break;
            }
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip), authTip));
        } else {
            linVipExpired.setVisibility(View.GONE);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
            nullTip.setOnClickListener(this);
            // The list is built in code and added to R.id.container, so mListView, nullTip and
            // alarmListAdapter are created only on this branch.
            mListView = new XListView(this);
            mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mListView.setFetchMore(1);
            mListView.setPullRefreshEnable(true);
            mListView.setXListViewListener(mListViewListener);
            mListView.setHeaderDividersEnabled(false);
            mListView.setVerticalScrollBarEnabled(false);
            // An empty ColorDrawable is transparent, so the 30 px dividers act as blank gaps
            // between rows.
            mListView.setDivider(new ColorDrawable());
            mListView.setDividerHeight(30);
            ((ViewGroup) findViewById(R.id.container)).addView(mListView);
            alarmListAdapter = new WarnListAdapter(mContext, arrays, device);
            mListView.setAdapter(alarmListAdapter);
            // Rows open the handle-alarm dialog; the adapter shares arrays, so changes made there
            // appear after notifyDataSetChanged.
            mListView.setOnItemClickListener(new AlarmItemClickListener(this));
            // Type titles fetched here fill alarmTypes for the selection dialog that
            // DealConfirmCallback opens.
            getAlarmTypeList();
            mListView.firstLoad();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_alarm);
        // The device arrives as a Serializable extra named "device" and must be present, because
        // initView reads it at once.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }

    /**
     * Requests page `page` of `rows` alarms for this device; with isRefresh a successful reply
     * replaces arrays instead of appending to it. Every reply, whether success, failure or error,
     * stops the refresh and load-more indicators.
     */
    public void onQuery(final boolean isRefresh) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("page", page + "");
        paramsMap.put("rows", rows + "");

        APIActionOld.getAlarmList(mContext, mOkHttpHelper, paramsMap,
                new BaseCallback<String>() {

                    @Override
                    public void onRequestBefore() {
                        String tag = TAG;

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        String tag = TAG;
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        String tag = TAG;
                        String message = "onSuccess,result->" + result;
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        BaseResponseModelOld baseResponse = JsonUtils.fromJson(result,
                                BaseResponseModelOld.class);

                        // For a failed reply with a String result, "login" sends the user to log
                        // in again, and an empty or other value shows the server-error toast; a
                        // non-String result shows nothing here.
                        if (!baseResponse.isSuccess()) {
                            if (baseResponse.getResult() instanceof String) {
                                String error = (String) baseResponse.getResult();
                                if (TextUtils.isEmpty(error)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else if ("login".equals(error)) {
                                    relogin();
                                } else {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            AlarmListModelOld model = JsonUtils.fromJson(result, AlarmListModelOld.class);
                            if (model != null) {

                                // arrays is cleared only after the refresh reply has parsed, so
                                // the old rows stay visible while the request is in flight.
                                if (isRefresh) {
                                    arrays.clear();
                                    alarmListAdapter.notifyDataSetChanged();
                                }
                                List<AlarmBean> rows = model.getRows();

                                if (rows != null && rows.size() > 0) {

                                    arrays.addAll(rows);
                                    alarmListAdapter.notifyDataSetChanged();
                                    // A full page of 20 means more may follow, so page advances
                                    // and load-more is enabled. Example: 20 rows on page 1 makes
                                    // the next load ask for page 2; 7 rows turn load-more off and
                                    // leave page unchanged.
                                    if (rows.size() == 20) {
                                        page++;
                                        mListView.setPullLoadEnable(true);
                                    } else {
                                        mListView.setPullLoadEnable(false);
                                    }

                                } else {
                                    mListView.setPullLoadEnable(false);
                                }
                            }
                            // The empty tip is updated only after a successful reply and shows
                            // only when nothing is loaded; failures leave it as it was.
                            showNull(arrays.size() == 0 ? true : false);
                        }
                    }

                    @Override
                    public void onError(Response response, int code,
                                        Exception e) {
                        String tag = TAG;
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    }
                });
    }


    /**
     * Fetches alarm type titles with an empty parameter map.
     */
    public void getAlarmTypeList() {
        paramsMap.clear();
        APIActionOld.getAlarmTypeList(mContext, mOkHttpHelper, paramsMap,
                new BaseCallback<String>() {

                    @Override
                    public void onRequestBefore() {
                        String tag = TAG;

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        String tag = TAG;
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        String tag = TAG;
                        String message = "onSuccess,result->" + result;
                        BaseResponseModelOld baseResponse = JsonUtils.fromJson(result,
                                BaseResponseModelOld.class);

                        if (!baseResponse.isSuccess()) {
                            if (baseResponse.getResult() instanceof String) {
                                String error = (String) baseResponse.getResult();
                                if (TextUtils.isEmpty(error)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else if ("login".equals(error)) {
                                    relogin();
                                } else {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {

                            AlarmClassifyModel model = JsonUtils.fromJson(result,
                                    AlarmClassifyModel.class);
                            // The server list becomes apiAlarmClassifyVos and its titles are
                            // copied into alarmTypes. A trailing entry with an empty title is then
                            // paired with the label "其他", giving the dialog one extra choice whose
                            // describe value is empty.
                            apiAlarmClassifyVos = model.getResult();

                            alarmTypes.clear();
                            for (int i = 0; i < apiAlarmClassifyVos.size(); i++) {
                                alarmTypes.add(apiAlarmClassifyVos.get(i).getTitle());
                            }
                            AlarmClassifyModel.ApiAlarmClassifyVo vo = new AlarmClassifyModel.ApiAlarmClassifyVo();
                            vo.setTitle("");
                            apiAlarmClassifyVos.add(vo);
                            alarmTypes.add("其他");

                        }
                    }

                    @Override
                    public void onError(Response response, int code,
                                        Exception e) {
                        String tag = TAG;
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * position indexes arrays (AlarmTypeSelectCallback passes the list view position minus one),
     * and describe is the chosen type title, possibly empty. The request sends the device id, the
     * alarm id, the alarm's creation time as yyyyMMddHHmmss and the type.
     */
    public void dealAlarm(final int position, final String describe) {

        final AlarmBean bean = arrays.get(position);

        long id = bean.getId();
        String dataTime = DateUtils.formatDate1(bean.getCreateTime().time, "yyyyMMddHHmmss");

        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("dataTime", dataTime);
        paramsMap.put("alarmId", String.valueOf(id));
        paramsMap.put("alarmClassify", describe);
        APIActionOld.dealAlarm(mContext, mOkHttpHelper, paramsMap,
                new BaseCallback<String>() {

                    @Override
                    public void onRequestBefore() {
                        String tag = TAG;

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        String tag = TAG;
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        String tag = TAG;
                        String message = "onSuccess,result->" + result;
                        BaseResponseModelOld baseResponse = JsonUtils.fromJson(result,
                                BaseResponseModelOld.class);

                        // Unlike onQuery, every failed reply here ends in a toast or relogin,
                        // including one with a non-String result.
                        if (!baseResponse.isSuccess()) {
                            if (baseResponse.getResult() instanceof String) {
                                String error = (String) baseResponse.getResult();
                                if (TextUtils.isEmpty(error)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else if ("login".equals(error)) {
                                    relogin();
                                } else {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.toast_alarm_deal_success, Toast.LENGTH_SHORT).show();
                            // The bean captured before the request gets the chosen type and state
                            // 1, and state 1 keeps AlarmItemClickListener from reopening the
                            // dialog for this row. The index check skips the set when the bean is
                            // no longer in arrays.
                            int index = arrays.indexOf(bean);
                            bean.setAlarmClassify(describe);
                            bean.setState(1);
                            if (index >= 0) {
                                arrays.set(index, bean);
                            }
                            alarmListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response response, int code,
                                        Exception e) {
                        String tag = TAG;
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
    }
}
