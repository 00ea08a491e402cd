/*
 * Shows the devices of one project as a paged, pull-to-refresh list and lets the user open, share,
 * follow or delete a device. The project id arrives in the fragment arguments and is sent with
 * every page request. Refresh and load-more callbacks call onQuery, which fills the shared
 * deviceList that the adapter displays; page tracks the next page to ask for. Tapping a row, and
 * the share and delete actions in the long-press popup, first fetch the device's permissions
 * through selectDevicePermission and only then act. Following a device reloads from page one and
 * scrolls back to the first row.
 */
package com.torritro.f.ch.iot.project.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.device.activity.ShareDeviceActivity;
import com.torritro.f.ch.iot.device.adapter.DeviceListAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.ActionPopup;
import unnamed.DpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 项目设备列表fragment
 */
public class ProjectDeviceListFragment extends BaseFragment {

    /**
     * Root view kept across view recreations, so the layout is inflated and set up only once per
     * fragment instance.
     */
    private View view;
    private long projectId;
    private AppCompatTextView nullTip;
    private XListView mListView;
    private DeviceListAdapter mListAdapter;
    private ActionPopup popup;
    /**
     * Backing list handed to the adapter in init; every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<DeviceListResponse.DataBeanX.ListBean> deviceList = new ArrayList<>();
    /**
     * Set after a successful follow so the next completed load scrolls to the first row; cleared
     * only once that load has rows.
     */
    private boolean actionFlag = false;
    /**
     * One-based number of the next page to request; reset to 1 on refresh and raised by one after
     * each page that is not the last.
     */
    private int page = 1;

    public ProjectDeviceListFragment(){}

    /**
     * Stores the id in the arguments bundle rather than a field, so onCreate can read it back
     * through getArguments.
     */
    public static ProjectDeviceListFragment getInstance(long projectId) {
        ProjectDeviceListFragment fragment = new ProjectDeviceListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("projectId", projectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created through
        // getInstance or otherwise given arguments holding "projectId".
        projectId = getArguments().getLong("projectId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the view already exists it is returned as is, which keeps the list, adapter and
        // loaded rows when the fragment's view is rebuilt.
        if(null == view){
            view = inflater.inflate(R.layout.project_device_list_fragment, null);
            init();
        }
        return view;
    }

    /**
     * 初始化基本布局控件
     */
    private void init() {
        nullTip = view.findViewById(R.id.nullTip);
        nullTip.setText(getString(R.string.no_device));
        // The list is built in code and added to the layout's container instead of being declared
        // in the layout file.
        mListView = new XListView(getActivity());
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        // Pull-to-refresh is on from the start; pull-to-load-more is switched on only once a
        // response reports more pages.
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);//隐藏滚动条
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);
        container.addView(mListView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //鉴权后跳转设备详情
                if (position < 1 || position > deviceList.size()) return;
                // A null permission code tells selectDevicePermission to open the detail page
                // rather than check a single action.
                selectDevicePermission(position - 1, null);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                //弹窗分享/取消关注/删除
                if (position < 1 || position > deviceList.size()) return false;
                final DeviceListResponse.DataBeanX.ListBean device = deviceList.get(position - 1);
                // The pressed row is highlighted here and set back to white in the popup's dismiss
                // listener, so each way of closing the popup restores it.
                view.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_light_gray);
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(R.layout.layout_popup_device_action, null);
                TextView tvShare = (TextView) layout.findViewById(R.id.tv_share);
                tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each action dismisses the popup before starting its request; popup
                        // points to the most recently created window, which is the one holding
                        // these views.
                        popup.dismiss();
                        //跳转到 设备分享页面
                        //鉴权,DEVICE_DETAIL_SHARE
                        selectDevicePermission(position - 1, "DEVICE_DETAIL_SHARE");
                    }
                });
                TextView tvTop = (TextView) layout.findViewById(R.id.tv_top);
                // The label follows the device's current follow state, but the same
                // subscribeDevice call runs in both cases.
                if (device.isFocusFlag()) {
                    tvTop.setText("取消关注");
                } else {
                    tvTop.setText("关注");
                }
                tvTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        //关注设备
                        subscribeDevice(device.getId());
                    }
                });
                TextView tvDelete = (TextView) layout.findViewById(R.id.tv_delete);

                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        //弹出删除设备二次确认弹窗
                        //鉴权,DEVICE_DETAIL_DELETE
                        selectDevicePermission(position - 1, "DEVICE_DETAIL_DELETE");
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpUtils.dpToPx(getActivity(), 150),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(params);
                // A new popup is created on every long press with the same 150 dp width as the
                // inflated layout.
                popup = new ActionPopup(mContext,DpUtils.dpToPx(mContext,150),ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置好参数之后再show
                popup.setContentView(layout);
                popup.setGravity(Gravity.CENTER_HORIZONTAL);
                // With horizontal centring, the -50 dp offset shifts the popup to the left of the
                // row it drops down from.
                popup.setXOffset(DpUtils.dpToPx(getActivity(), -50));
                popup.showAsDropDown(view);
                //在Dismiss中恢复条目背景
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        view.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_white);
                    }
                });
                return true;
            }
        });

        mListAdapter = new DeviceListAdapter(mContext, deviceList);
        mListView.setAdapter(mListAdapter);
    }

    /**
     * 获取设备列表
     *
     * @param refresh 是否从第一页重新加载
     */
    public void onQuery(final boolean refresh) {
        // Only a refresh resets the page; load-more reuses the page value left by the last
        // successful response.
        if (refresh) {
            page = 1;
        }
        // paramsMap is shared with the other request builders in this class, so it is cleared
        // before the paging parameters are put in.
        paramsMap.clear();
        paramsMap.put("pageSize", "10");
        // "start" carries the page number, not a row offset: after a refresh it is "1", and if
        // that page is not the last the next load-more sends "2".
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("projectId", String.valueOf(projectId));
        APIAction.getDeviceListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }
            @Override
            public void onFailure(Request request, Exception e) {
                // Both refresh and load-more indicators are stopped on every outcome, since either
                // gesture may have started this request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // An HTTP 401 is handled by relogin; other error codes only stop the indicators.
                if (response.code() == 401) {
                    relogin();
                }
            }
            @Override
            public void onSuccess(Response response, String tag) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(tag, BaseResponse.class);
                // A non-zero code in the common envelope is shown to the user and leaves the
                // current list untouched.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceListResponse deviceListResponse = JsonUtils.fromJson(tag, DeviceListResponse.class);
                    if (deviceListResponse != null) {
                        // The list is cleared only after a good response arrives, so a failed
                        // refresh keeps the rows already shown.
                        if (refresh) {
                            deviceList.clear();
                        }
                        deviceList.addAll(deviceListResponse.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        showNull(deviceList.size() == 0);
                        // On the last page load-more is turned off and page stays put; otherwise
                        // page advances for the next request.
                        if (deviceListResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                        if (actionFlag) {
                            // Posting defers the scroll until the list has laid out the new rows;
                            // selection 1 is the first device row, as with click positions.
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(deviceList.size()>0){
                                        mListView.setSelection(1);
                                        actionFlag = false;
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 删除设备
     *
     * @param position 当前操作设备位置
     */
    private void deleteDevice(final int position) {
        // The server expects a bracketed id list, and List.toString gives that form, for example
        // "[42]" for one id.
        List<Long> ids = new ArrayList<>();
        ids.add(deviceList.get(position).getId());
        // The position was captured when the delete dialog opened, and the same index is removed
        // from deviceList once the server reports code 0.
        APIAction.deleteDevice(mContext, mOkHttpHelper, ids.toString(), new BaseCallback<String>() {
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
            public void onSuccess(Response response, String tag) {
                BaseResponse baseResponse = JsonUtils.fromJson(tag, BaseResponse.class);
                // The server message is shown whether or not the delete succeeded; the row is
                // removed only on code 0.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    deviceList.remove(position);
                    mListAdapter.notifyDataSetChanged();
                    showNull(deviceList.size() == 0);
                }
            }
        });
    }

    /**
     * 鉴权
     *
     * @param position       当前操作设备位置
     * @param permissionCode 权限码
     */
    private void selectDevicePermission(final int position, final String permissionCode) {
        // The shared map is cleared so paging or follow parameters from earlier calls are not sent
        // with the permission lookup.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceList.get(position).getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
            public void onSuccess(Response response, String tag) {
                BaseResponse baseResponse = JsonUtils.fromJson(tag, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(tag, DevicePermissionResponse.class);
                    // An empty or missing permission list stops every path, including the plain
                    // detail page, with a failure message.
                    if (devicePermissionResponse.getData() == null || devicePermissionResponse.getData().size() <= 0) {
                        Toast.makeText(mContext, "权限列表获取失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        // No code means a plain row tap: the device fields and the whole
                        // permission list are passed to the detail page, which can then apply the
                        // permissions itself.
                        if (TextUtils.isEmpty(permissionCode)) {
                            //跳转设备详情
                            DeviceListResponse.DataBeanX.ListBean device = deviceList.get(position);
                            Map<String, Object> values = new HashMap<>();
                            values.put("deviceId", device.getId());
                            values.put("typeId", device.getTypeId());
                            values.put("deviceName", device.getDeviceName());
                            values.put("deviceGuid", device.getDeviceGuid());
                            values.put("deviceTypeName", device.getDeviceTypeName());
                            values.put("gmtRealTimeData", device.getGmtRealTimeData());
                            values.put("permission", devicePermissionResponse.getData());
                            values.put("select", 0);
                            IntentUtil.startActivity(mContext, DeviceDetailActivity.class, values);

                        } else {
                            //判断是否有权限
                            boolean isPermission = false;
                            for (DevicePermissionResponse.DataBean dataBean : devicePermissionResponse.getData()) {
                                // An action is allowed only when an entry has the matching code
                                // and setStatus 1; for example, DEVICE_DETAIL_SHARE present with
                                // setStatus 0 leads to the denied toast.
                                if (permissionCode.equals(dataBean.getPermissionCode()) && dataBean.getSetStatus() == 1) {
                                    isPermission = true;
                                    break;
                                }
                            }
                            if (!isPermission) {
                                Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                            } else {
                                // Delete is not sent here; it first goes through a confirmation
                                // dialog that calls deleteDevice.
                                if ("DEVICE_DETAIL_DELETE".equals(permissionCode)) {
                                    //删除设备
                                    //弹出删除设备二次确认弹窗
                                    showDeleteDialog(position);
                                } else if ("DEVICE_DETAIL_SHARE".equals(permissionCode)) {
                                    //跳转到 设备分享页面
                                    Map<String, Object> values = new HashMap<>();
                                    values.put("deviceId", deviceList.get(position).getId());
                                    // The share page is opened with actionFlag set to 1.
                                    values.put("actionFlag", 1);
                                    IntentUtil.startActivity(mContext, ShareDeviceActivity.class, values);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 关注设备
     *
     * @param deviceId 设备id
     */
    private void subscribeDevice(long deviceId) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.subscribeDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
            public void onSuccess(Response response, String tag) {
                BaseResponse baseResponse = JsonUtils.fromJson(tag, BaseResponse.class);
                // As with delete, the server message is always shown; only code 0 sets actionFlag
                // and reloads.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    actionFlag = true;
                    // Following can change the order or flags of rows, so the list is reloaded
                    // from page one instead of patching a single item.
                    onQuery(true);
                }
            }
        });
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            // The empty tip is hidden and load-more disabled while the refresh runs; the response
            // turns them back on as its data requires.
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
     * 显示是否无数据
     *
     * @param visible 是否显示无数据提示
     */
    public void showNull(boolean visible) {
        // Called after every list change with whether deviceList is empty.
        if (visible) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a custom confirmation dialog titled with the device name; only the OK button goes on
     * to deleteDevice for the same position.
     */
    public void showDeleteDialog(final int position) {
        //这里是自定义弹窗布局文件,可自行设置弹窗界面布局样式
        final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(String.format(getString(R.string.delete_device_title), deviceList.get(position).getDeviceName()));
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        Button okButton = (Button) view.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(view, false).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog width is 80% of the display width, for example 864 px on a 1080 px wide
        // screen; the height wraps its content.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the delete request starts, so the request's result
                // is reported by toast rather than in the dialog.
                dialog.dismiss();
                deleteDevice(position);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both flags are read here only to be reset; the list is loaded below whether or not
        // either is set.
        boolean isPay = PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false);
        boolean isAddDevice = PreferenceUtils.getPrefBoolean(getActivity(), "addDevice", false);

        // Other screens set these preference flags to request a reload; they are reset here. The
        // list loads each time the page starts, as the old platform's page does.
        if (isAddDevice || isPay) {
            PreferenceUtils.setPrefBoolean(getActivity(), "payResult", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", false);
        }
        mListView.firstLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is opened on resume and closed in onPause under the same page name, so the
        // two calls must stay paired.
        MobclickAgent.onPageStart("设备列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备列表");
    }

}
