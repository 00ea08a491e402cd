/*
 * Shows one device's alarm history in a paged pull-to-refresh list, lets the user mark an
 * unhandled alarm with a type, and offers a dial button for the support number. onCreate reads the
 * device and preferences. onCreateView builds the list only when the stored auth level meets the
 * device's DEVICE_ALARM requirement, and showView then loads the alarm types and the first page.
 * onQuery, getAlarmTypeList and dealAlarm each rebuild the inherited paramsMap and send a request
 * whose callback updates arrays, the type lists or one AlarmBean. The listener classes in this
 * package read arrays, alarmTypes and apiAlarmClassifyVos directly and call dealAlarm.
 */
package com.torritro.f.ch.unit.warn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.WarnListAdapter;
import com.torritro.f.ch.bean.AlarmBean;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.AlarmClassifyModel;
import com.torritro.f.ch.network.volley.AlarmListModelOld;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class WarnListFragmentOld extends BaseFragment {
    private View view;

    private XListView mListView;
    private WarnListAdapter mListAdapter;

    private AppCompatTextView nullTip;
    private FloatingActionButton mFloatingAb;

    private SharedPreferences sp;
    private DeviceBean device;
    /**
     * Passed to WarnListAdapter and read by the click listeners; it is only changed in place,
     * never reassigned.
     */
    List<AlarmBean> arrays = new ArrayList<>();

    /**
     * Next page to request, starting at 1; onRefresh resets it to 1, and onQuery advances it only
     * after a full page of cnt rows.
     */
    private int page = 1;
    private int cnt = 20;

    /**
     * Kept index-aligned with alarmTypes: entry i's title is what dealAlarm sends when label i is
     * picked, and after a successful load both lists end with the extra 其他 entry.
     */
    List<AlarmClassifyModel.ApiAlarmClassifyVo> apiAlarmClassifyVos = new ArrayList<>();
    List<String> alarmTypes = new ArrayList<>();

    private String supportPhone;

    private int authLevel;

    /**
     * Stores the flag and the device in the arguments; onCreate reads the device back from them,
     * so the fragment should be created through this method.
     */
    public static WarnListFragmentOld getInstance(boolean isShow, DeviceBean deviceBean) {
        WarnListFragmentOld fragment = new WarnListFragmentOld();
        Bundle args = new Bundle();
        args.putBoolean("needRefresh", isShow);
        args.putSerializable("device", deviceBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onCreateView once the auth check passes. It wires the empty tip, the list, the
     * dial button and the adapter, then requests the alarm types and starts the list's first load.
     */
    private void showView() {
        nullTip = view.findViewById(R.id.nullTip);
        nullTip.setText(getString(R.string.pj_alram_hint));
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty tip re-runs the query with needRefresh set, so the list is
                // cleared before the returned rows are added.
                onQuery(true);
            }
        });

        mListView = view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);

        mFloatingAb = view.findViewById(R.id.fab_call);
        mFloatingAb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // supportPhone was read from preferences in onCreate; when none is stored, the
                // user gets a toast instead of an empty dialer.
                if (TextUtils.isEmpty(supportPhone)) {
                    Toast.makeText(mContext, R.string.toast_no_set_phone_number, Toast.LENGTH_SHORT).show();
                } else {
                    callPhone(supportPhone);
                }
            }
        });

        mListAdapter = new WarnListAdapter(mContext, arrays, device);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AlarmItemClickListener(this));
        getAlarmTypeList();
        mListView.firstLoad();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    public void callPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * position is an index into arrays, because the click listeners already subtract the row
     * offset, and alarmClassify is the chosen type title. The AlarmBean is captured up front, so
     * the success callback updates that object even if arrays changes before the reply.
     */
    public void dealAlarm(final int position, final String alarmClassify) {
        final AlarmBean alarmBean = arrays.get(position);
        long id = alarmBean.getId();
        // The alarm's creation time is sent formatted with the pattern yyyyMMddHHmmss, along with
        // the device and alarm ids.
        String dataTime = DateUtils.formatDate1(alarmBean.getCreateTime().time, "yyyyMMddHHmmss");
        // paramsMap is shared by every request in this fragment, so it is cleared first to drop
        // keys such as page or rows left by an earlier call.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("dataTime", dataTime);
        paramsMap.put("alarmId", String.valueOf(id));
        paramsMap.put("alarmClassify", alarmClassify);
        APIActionOld.dealAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    Toast.makeText(mContext, R.string.toast_alarm_deal_success, Toast.LENGTH_SHORT).show();

                    // The item captured when the request was sent is updated. State 1
                    // marks it handled, so the item click no longer offers it.
                    alarmBean.setAlarmClassify(alarmClassify);
                    alarmBean.setState(1);//设置状态为已处理
                    mListAdapter.notifyDataSetChanged();
                } else {
                    // Only a String result is inspected: "login" triggers relogin, and an empty or
                    // any other string shows the generic server error; a non-String result shows
                    // nothing.
                    if (responseModel.getResult() instanceof String) {
                        String err = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(err)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(err)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    public void getAlarmTypeList() {
        paramsMap.clear();
        APIActionOld.getAlarmTypeList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    AlarmClassifyModel model = JsonUtils.fromJson(result, AlarmClassifyModel.class);
                    // The server list replaces apiAlarmClassifyVos outright, while alarmTypes is
                    // the same list cleared and refilled, so both hold one entry per type in the
                    // same order.
                    apiAlarmClassifyVos = model.getResult();
                    alarmTypes.clear();
                    for (int i = 0; i < apiAlarmClassifyVos.size(); i++) {
                        alarmTypes.add(apiAlarmClassifyVos.get(i).getTitle());
                    }

                    // Both lists get one more entry, the 其他 label and a blank title. With three
                    // server types, index 3 is 其他 and picking it sends the blank title.
                    AlarmClassifyModel.ApiAlarmClassifyVo other = new AlarmClassifyModel.ApiAlarmClassifyVo();
                    other.setTitle("");//用于备用{空、其他}
                    apiAlarmClassifyVos.add(other);
                    alarmTypes.add("其他");
                } else {
                    if (responseModel.getResult() instanceof String) {
                        String err = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(err)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(err)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * Pull to refresh restarts at page 1, hides the empty tip and disables load-more until a reply
     * shows a full page. Load-more fetches the current page value, which onQuery already advanced.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        public void onRefresh() {
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        public void onLoadMore() {
            onQuery(false);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device comes from the arguments set in getInstance; onCreateView and every request
        // read its id or authority map.
        device = (DeviceBean) getArguments().getSerializable("device");
        sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);//私有数据
        supportPhone = sp.getString("support_phone", "");//客服电话
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so later onCreateView calls return the
        // existing hierarchy and run neither the auth check nor the list setup again.
        if (view == null) {
            view = inflater.inflate(R.layout.alarm_list_fragment_old, null);

            TextView vipTip = view.findViewById(R.id.tv_vip_tip);
            authLevel = sp.getInt("authLevel", 0);
            // The device's DEVICE_ALARM level is compared with the user's stored authLevel, which
            // is 0 if none is stored. Example: authLevel 1 against a requirement of 3 shows the
            // tip naming Professional and skips showView, so neither the types nor the first page
            // are loaded.
            int authorityLevel = (int) device.getAuthorityMap().get("DEVICE_ALARM");
            if (authLevel < authorityLevel) {
                vipTip.setVisibility(View.VISIBLE);

                String vipLevelName = "Standard";
                // Levels 1 to 3 map to a name; any other value keeps the Standard default.
                switch (authorityLevel) {
                    case 3:
                        vipLevelName = "Professional";
                        break;
                    case 2:
                        vipLevelName = "Advanced";
                        break;
                    case 1:
                        vipLevelName = "Standard";
                        break;
                }
                vipTip.setText(String.format(getString(R.string.auth_tip), vipLevelName));
            } else {
                vipTip.setVisibility(View.GONE);
                showView();
            }
        }
        return view;
    }

    public void showNull(boolean isShow) {
        if (isShow)
            nullTip.setVisibility(View.VISIBLE);
        else
            nullTip.setVisibility(View.GONE);
    }

    /**
     * Fetches page number page, with cnt rows, for the device. needRefresh true replaces the list
     * with the reply's rows, and false appends them. The list's refresh and load-more indicators
     * are stopped on failure, error and success alike.
     */
    public void onQuery(final boolean needRefresh) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("page", "" + page);
        paramsMap.put("rows", "" + cnt);
        APIActionOld.getAlarmList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    AlarmListModelOld listModel = JsonUtils.fromJson(result, AlarmListModelOld.class);
                    if (listModel == null) {
                        return;
                    }
                    // Clearing happens only after a reply has parsed, so the old rows stay visible
                    // while the request is in flight or if it fails.
                    if (needRefresh) {
                        arrays.clear();
                        mListAdapter.notifyDataSetChanged();
                    }
                    List<AlarmBean> beans = listModel.getRows();
                    if (beans != null && beans.size() > 0) {
                        arrays.addAll(beans);

                        showNull(arrays.size() == 0);

                        mListAdapter.notifyDataSetChanged();
                        // A full page means more may follow: with cnt 20, a reply of 20 rows moves
                        // page from 1 to 2 and enables load-more, while 7 rows leaves page
                        // unchanged and turns load-more off.
                        if (beans.size() == cnt) {
                            //本页已满，可能还有下一页
                            page++;
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        //没有告警
                        showNull(arrays.size() == 0);
                        mListView.setPullLoadEnable(false);
                    }
                } else {
                    if (responseModel.getResult() instanceof String) {
                        String err = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(err)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(err)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here and onPageEnd in onPause use the same page name,
        // so each visit is paired.
        MobclickAgent.onPageStart("告警信息列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("告警信息列表");
    }
}
