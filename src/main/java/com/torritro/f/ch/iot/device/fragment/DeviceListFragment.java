/*
 * Shows the user's devices as a paged, searchable list inside the inherited list fragment, loading
 * ten devices per request from the device-list API. Typing and keyboard actions call onQuery,
 * which rebuilds the shared paramsMap and either replaces or extends deviceList, the list the
 * adapter renders. Tapping or long-pressing a row first asks the server for that device's
 * permissions through selectDevicePermission, and the reply decides whether the detail screen, the
 * share screen or the delete dialog opens. A successful subscribe reloads the list and scrolls it
 * to the top through actionFlag. After a load, a step-by-step guide overlay runs once when the
 * "guide_home" preference is set.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.InformationBean;
import com.torritro.f.ch.bean.UserBean;
import com.torritro.f.ch.iot.device.activity.AddDeviceActivity;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.device.activity.ShareDeviceActivity;
import com.torritro.f.ch.iot.device.adapter.DeviceListAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.InformationDetailActivity;
import com.torritro.f.ch.view.activity.MainActivityOld;
import com.torritro.f.ch.view.fragment.ListFragment;
import com.torritro.f.ch.view.widget.GuideView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.ActionPopup;
import unnamed.DpUtils;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * mContext, mListView, mListAdapter, paramsMap, page, nullTip, mOkHttpHelper and relogin are not
 * declared here, so they come from ListFragment; paramsMap is cleared and refilled by every
 * request method below, so it holds only the parameters of the latest call.
 */
public class DeviceListFragment extends ListFragment {

    /**
     * The same instance is handed to the adapter, so adding, removing or clearing items and then
     * calling notifyDataSetChanged is how rows change; list positions are one higher than indexes
     * here because row 0 is the header.
     */
    private ArrayList<DeviceListResponse.DataBeanX.ListBean> deviceList = new ArrayList<>();
    private View view;
    private ImageView iv_menu, iv_add;
    private LinearLayout ll_marqueeView;
    private TextView tv_marquee;
    /**
     * Supplies the id read by the marquee click handler and the serial number stored by the close
     * handler.
     */
    private InformationBean information;
    private ImageView iv_close_notification;
    private TextView tv_new_version, tv_old_version, tv_experience;
    private View v_new_version, v_old_version;

    private GuideView2 guideViewTest;
    private View layoutView;
    /**
     * guideViewList and descriptionList are parallel lists read at the same guideIndex, so they
     * must always be filled and cleared together.
     */
    private List<View> guideViewList = new ArrayList<>();
    private List<String> descriptionList = new ArrayList<>();
    private int guideIndex = 0;
    private View targetView;
    private View targetView2;
    private EditText etQuery;
    /**
     * Replaced by a new popup on every long press; the zero-sized one built in onCreate only keeps
     * the field non-null until then.
     */
    private ActionPopup popup;

    /**
     * Set after a successful subscribe and consumed by the next successful load that returns a
     * list, which scrolls to the first device row; it stays set while the list is empty.
     */
    private boolean actionFlag = false;

    /**
     * No arguments are stored, so every instance starts from the same empty state.
     */
    public static DeviceListFragment getInstance() {
        DeviceListFragment fragment = new DeviceListFragment();
        return fragment;
    }

    @Override
    public void initAdapterURL() {
        // Passing deviceList itself rather than a copy lets later mutations of the field show in
        // the list.
        mListAdapter = new DeviceListAdapter(mContext, deviceList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popup = new ActionPopup(mContext, 0, 0);
    }

    /**
     * Hides the soft keyboard only when the input method is active and the activity has a focused
     * view with a window token, because hideSoftInputFromWindow needs that token.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The "addDevice" and "payResult" flags are set by other screens; both are reset before
     * reloading, so one setting causes one reload. Example: returning with addDevice true resets
     * both to false and calls firstLoad once, and the next onStart does not reload.
     */
    public void onStart() {
        super.onStart();
        boolean payResult = PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false);
        if (PreferenceUtils.getPrefBoolean(getActivity(), "addDevice", false) || payResult) {
            PreferenceUtils.setPrefBoolean(getActivity(), "payResult", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", false);
            mListView.firstLoad();
        }
    }

    /**
     * The inflated layout is cached in view, so the setup inside the null branch runs once per
     * fragment instance; everything after that branch runs on every call and sets the list
     * listeners again.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // The list view built by the superclass is nested inside this fragment's own layout at
            // R.id.container.
            View v = super.onCreateView(inflater, container, savedInstanceState);
            view = inflater.inflate(R.layout.fragment_my_device, null);
            ViewGroup mContainer = view.findViewById(R.id.container);
            mContainer.addView(v);

            ll_marqueeView = view.findViewById(R.id.ll_marqueeView);
            tv_marquee = view.findViewById(R.id.tv_marquee);
            tv_marquee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> params = new HashMap<>();
                    // Reads the id from information at click time, not at setup time.
                    params.put("infoId", information.getId());
                    params.put("infoTitle", tv_marquee.getText().toString());
                    IntentUtil.startActivity(mContext, InformationDetailActivity.class, params);
                }
            });

            iv_close_notification = view.findViewById(R.id.iv_close_notification);
            information = new InformationBean();
            iv_close_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the serial number on the application object before hiding the
                    // banner.
                    ApplicationEx.getInstance().setInfoId(information.getSerialNumber());
                    ll_marqueeView.setVisibility(View.GONE);
                }
            });

            LinearLayout ll_query = (LinearLayout) view.findViewById(R.id.ll_query);
            Button btn_query = (Button) view.findViewById(R.id.btn_query);
            etQuery = (EditText) view.findViewById(R.id.et_query);
            etQuery.setHint(getResources().getString(R.string.d_query_tip));
            etQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any of the four IME actions or a hardware Enter key-down counts as submit;
                    // returning true for every event consumes it, so the editor does no default
                    // handling of its own.
                    if (actionId == EditorInfo.IME_ACTION_SEND
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO
                            || actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                        onQuery(true);
                        hintKbTwo();
                    }
                    return true;
                }
            });
            etQuery.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit reloads page 1 with the current text, so the list filters as the
                    // user types.
                    onQuery(true);
                }
            });
            btn_query.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListView.firstLoad();
                }
            });

            // The search bar, menu and add buttons are hidden in the layout and shown only here.
            ll_query.setVisibility(View.VISIBLE);
            iv_menu = view.findViewById(R.id.iv_menu);
            iv_menu.setVisibility(View.VISIBLE);
            iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drawer belongs to the hosting activity, so it is looked up from the
                    // window's root view; the null check covers hosts without a drawer.
                    DrawerLayout mDrawerLayout = DeviceListFragment.this.view.getRootView().findViewById(R.id.drawer_layout);
                    if (mDrawerLayout != null) {
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
            iv_add = view.findViewById(R.id.iv_add);
            iv_add.setVisibility(View.VISIBLE);
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, AddDeviceActivity.class);
                    // The "from" extra set to "new" goes to the add screen; onStart's "addDevice"
                    // check reloads the list on return once that flag is set.
                    intent.putExtra("from", "new");
                    startActivity(intent);
                }
            });

            // The version switch shows the new tab as selected (white text, indicator visible) and
            // the old tab as inactive.
            tv_new_version = (TextView) view.findViewById(R.id.tv_new_version);
            tv_new_version.setTextColor(getResources().getColor(R.color.white));
            v_new_version = view.findViewById(R.id.v_new_version);
            v_new_version.setVisibility(View.VISIBLE);
            v_old_version = view.findViewById(R.id.v_old_version);
            v_old_version.setVisibility(View.INVISIBLE);
            tv_old_version = (TextView) view.findViewById(R.id.tv_old_version);
            tv_old_version.setTextColor(getResources().getColor(R.color.lightgray));
            tv_old_version.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the old main screen and finishes the current activity, so the user
                    // does not come back to this list with Back.
                    IntentUtil.startActivityAndFinish(getActivity(), MainActivityOld.class);
                }
            });

            // The experience entry is always hidden here.
            tv_experience = view.findViewById(R.id.tv_experience);
            tv_experience.setVisibility(View.GONE);
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        // Set on every call so the empty placeholder always shows the no-device text.
        nullTip.setText(getString(R.string.no_device));

        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);

        // Long-press actions use the row's deviceList index, position minus one, for share and
        // delete, and the device id for subscribe.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View itemView, int position, long id) {
                // position 0 is the list header
                if (position < 1 || position > deviceList.size()) return false;
                // The bounds check above guarantees that position - 1 is a valid index, so this
                // get cannot go out of range.
                DeviceListResponse.DataBeanX.ListBean deviceBean = deviceList.get(position - 1);
                // The row is tinted while the popup is open; the dismiss listener set further down
                // restores the white background.
                itemView.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_light_gray);

                LayoutInflater layoutInflater
                        = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.layout_popup_device_action, null);
                TextView tv_share = popupView.findViewById(R.id.tv_share);
                tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        // Share is gated by the server-side permission code, not opened directly.
                        selectDevicePermission(position - 1, "DEVICE_DETAIL_SHARE");
                    }
                });
                // Deprecated devices get no share option, but subscribe and delete stay available.
                if (deviceBean.isDeprecated()) {
                    tv_share.setVisibility(View.GONE);
                }
                TextView tv_top = popupView.findViewById(R.id.tv_top);
                // The label reflects the current focusFlag, but the click handler calls
                // subscribeDevice with the device id whatever the label says.
                if (deviceBean.isFocusFlag()) {
                    tv_top.setText(R.string.unsubscribe);
                } else {
                    tv_top.setText(R.string.subscribe);
                }
                tv_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        subscribeDevice(deviceBean.getId());
                    }
                });
                TextView tv_delete = popupView.findViewById(R.id.tv_delete);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        selectDevicePermission(position - 1, "DEVICE_DETAIL_DELETE");
                    }
                });
                // A new popup, 150dp wide with wrapped height, is built on every long press, and
                // the content view gets matching layout params so its width agrees with the
                // window.
                popup = new ActionPopup(mContext, DpUtils.dp2px(getActivity(), 150), ViewGroup.LayoutParams.WRAP_CONTENT);
                popupView.setLayoutParams(new LinearLayout.LayoutParams(DpUtils.dp2px(getActivity(), 150), ViewGroup.LayoutParams.WRAP_CONTENT));
                popup.setContentView(popupView);
                popup.setPlacement(1);
                popup.setXOffset(DpUtils.dp2px(getActivity(), -50));
                popup.showAsDropDown(itemView);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        itemView.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_white);
                    }
                });
                // Returning true consumes the long press, so onItemClick does not also fire and
                // open the detail screen.
                return true;
            }
        });

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and is ignored; a null operation code makes
        // selectDevicePermission open the detail screen.
        if (position > 0) {
            selectDevicePermission(position - 1, null);
        }
    }

    public void onResume() {
        super.onResume();
        // Analytics page timing is started here and ended in onPause, so each visible period is
        // recorded as one page view.
        MobclickAgent.onPageStart("设备列表");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备列表");
    }

    @Override
    public void onQuery(boolean refresh) {
        // A refresh restarts paging; load-more keeps the page that the last successful load
        // advanced to.
        if (refresh) page = 1;

        String content = "";
        if (etQuery != null) content = etQuery.getText().toString();

        // The request is rebuilt from scratch each time. Example: page 3 with search text "abc"
        // sends pageSize "10", start "3" and dimContent "abc"; with empty text, dimContent is left
        // out and the whole list is paged.
        paramsMap.clear();
        paramsMap.put("pageSize", "10");
        paramsMap.put("start", String.valueOf(page));
        if (!TextUtils.isEmpty(content)) paramsMap.put("dimContent", content);
        APIAction.getDeviceListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(final Response httpResponse, final String result) {
                String logMsg = "onSuccess,result->" + result;
                // The refresh and load-more indicators stop before parsing, so they stop even when
                // the server reports an error code.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message and leaves deviceList and paging
                // unchanged.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceListResponse deviceListResponse = JsonUtils.fromJson(result, DeviceListResponse.class);
                    // A null list shows the empty placeholder only on refresh; on load-more the
                    // items already shown stay as they are.
                    if (deviceListResponse.getData().getList() != null) {
                        // Clearing only on refresh makes page 1 replace the list while later pages
                        // append to it.
                        if (refresh) deviceList.clear();
                        deviceList.addAll(deviceListResponse.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        showNull(deviceList.size() == 0);
                        // Load-more is disabled on the last page; otherwise page advances.
                        // Example: after page 1 loads and is not the last page, page becomes 2 and
                        // the next pull-up requests start "2".
                        if (deviceListResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                        if (actionFlag) {
                            // Posted so the selection is applied after the list has laid out the
                            // new rows; selection 1 is the first device row after the header.
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (deviceList.size() > 0) {
                                        mListView.setSelection(1);
                                        actionFlag = false;
                                    }
                                }
                            });
                        }
                    } else {
                        if (refresh) {
                            showNull(true);
                        }
                    }
                }
                // The flag is cleared before the guide starts, so the guide appears once. This
                // runs even when the server returned an error code, and it is posted because
                // initGuideView reads list children, which exist only after layout.
                if (PreferenceUtils.getPrefBoolean(mContext, "guide_home", false)) {
                    PreferenceUtils.setPrefBoolean(mContext, "guide_home", false);
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            initGuideView();
                            guideIndex = 0;
                            showStatusGuideView();
                        }
                    });
                }
            }

            @Override
            public void onError(final Response httpResponse, int i, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A 401 status triggers relogin; other error statuses only stop the indicators.
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request httpRequest, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    /**
     * Looks up the stored username with the old-platform API, copies the returned user fields into
     * the same "APP_DATA_KEY" preferences, then switches to the old main screen; when the result
     * is not a success, a toast tells a server error apart from a missing user.
     */
    private void getOldPlatformMyInfo() {
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String username = mSharedPreferences.getString("username", "");
        paramsMap.clear();
        paramsMap.put("username", username);
        APIActionOld.userActionGet(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(final Response httpResponse, final String result) {
                String logMsg = "result->" + result;
                BaseResponseModelOld baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModelOld.isSuccess()) {
                    UserBean Bean = JsonUtils.fromJson(JsonUtils.toJson(baseResponseModelOld.getResult()), UserBean.class);
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    mEditor.putString("username", Bean.getUsername());
                    // Empty phone and email are stored as "--", so readers of these keys get a
                    // placeholder instead of an empty string.
                    if (TextUtils.isEmpty(Bean.getPhone())) {
                        mEditor.putString("phone", "--");
                    } else {
                        mEditor.putString("phone", Bean.getPhone());
                    }
                    if (TextUtils.isEmpty(Bean.getEmail())) {
                        mEditor.putString("email", "--");
                    } else {
                        mEditor.putString("email", Bean.getEmail());
                    }
                    mEditor.putString("userid", Bean.getId() + "");
                    mEditor.putString("password", Bean.getPassword());
                    mEditor.putString("role", Bean.getRole() + "");
                    mEditor.putString("servicetype", Bean.getServicetype() + "");
                    mEditor.putString("support_phone", Bean.getSupportPhone());
                    mEditor.putString("address", Bean.getAddress());
                    // A temperature unit of 0 stores the Celsius string; any other value stores
                    // the Fahrenheit string.
                    if (Bean.getTemperatureUnit() == 0) {
                        mEditor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        mEditor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    // An empty timezone or timezone city falls back to fixed GMT+08:00 and
                    // Asia/Shanghai defaults.
                    if (TextUtils.isEmpty(Bean.getTimezone())) {
                        mEditor.putString("timezone", "GMT+08:00");
                    } else {
                        mEditor.putString("timezone", Bean.getTimezone());
                    }
                    if (TextUtils.isEmpty(Bean.getTimezonecity())) {
                        mEditor.putString("timezonecity", "Asia/Shanghai");
                    } else {
                        mEditor.putString("timezonecity", Bean.getTimezonecity());
                    }
                    // commit writes the values synchronously, so they are stored before the
                    // activity switch on the next line.
                    mEditor.commit();
                    IntentUtil.startActivityAndFinish(getActivity(), MainActivityOld.class);
                } else {
                    String errorMsg = (String) baseResponseModelOld.getResult();
                    // Only the exact result "error" counts as a server error; any other failure
                    // result shows the no-user-info toast.
                    if ("error".equals(errorMsg)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_user_info, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(final Response response, int code, Exception e) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }
        });
    }

    /**
     * position is already a deviceList index, not a list position. The dialog width is 80% of the
     * display width, for example 864 px on a 1080 px wide display, with wrapped height.
     */
    public void showDeleteDialog(int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.layout_custom_popup_delete_device, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(String.format(getString(R.string.delete_device_title), deviceList.get(position).getDeviceName()));
        final Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        final Button btn_ok = (Button) v.findViewById(R.id.btn_ok);
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(v, false)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the delete request starts, so the OK button
                // cannot start the request twice.
                deleteDevice(position);
            }
        });
    }

    /**
     * Sends a one-element id list as its toString text, for example "[42]" for id 42.
     */
    private void deleteDevice(final int position) {
        List<Long> deletes = new ArrayList<>();
        deletes.add(deviceList.get(position).getId());
        APIAction.deleteDevice(mContext, mOkHttpHelper, deletes.toString(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(final Response httpResponse, final String result) {
                String logMsg = "onSuccess,result->" + result;
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whatever the code; the row is removed from the list
                // only when the code is 0.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Removes by the index captured when the dialog opened, so the entry at that
                    // index is the one dropped.
                    deviceList.remove(position);
                    mListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(final Response httpResponse, int i, Exception e) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request httpRequest, Exception e) {

            }
        });
    }

    /**
     * With an empty operationCode the device detail screen opens with the full permission list;
     * otherwise the action runs only if the reply has an entry whose code matches operationCode
     * and whose setStatus is 1.
     */
    private void selectDevicePermission(final int position, final String operationCode) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceList.get(position).getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(final Response httpResponse, final String result) {
                String logMsg = "onSuccess,result->" + result;
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    if (devicePermissionResponse.getData() != null) {
                        if (!TextUtils.isEmpty(operationCode)) {
                            boolean success = false;
                            // Example: with entries SHARE/0 and DELETE/1, a DEVICE_DETAIL_DELETE
                            // request matches and opens the delete dialog, while a
                            // DEVICE_DETAIL_SHARE request finds no entry with status 1 and shows
                            // the permission-denied toast.
                            for (DevicePermissionResponse.DataBean bean : devicePermissionResponse.getData()) {
                                if (operationCode.equals(bean.getPermissionCode()) && bean.getSetStatus() == 1) {
                                    success = true;
                                    break;
                                }
                            }
                            if (success) {
                                if ("DEVICE_DETAIL_DELETE".equals(operationCode)) {
                                    showDeleteDialog(position);
                                } else if ("DEVICE_DETAIL_SHARE".equals(operationCode)) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("deviceId", deviceList.get(position).getId());
                                    params.put("actionFlag", 1);
                                    IntentUtil.startActivity(mContext, ShareDeviceActivity.class, params);
                                }
                            } else {
                                Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            DeviceListResponse.DataBeanX.ListBean deviceBean = deviceList.get(position);
                            Map<String, Object> params = new HashMap<>();
                            params.put("deviceId", deviceBean.getId());
                            params.put("typeId", deviceBean.getTypeId());
                            params.put("deviceName", deviceBean.getDeviceName());
                            params.put("deviceGuid", deviceBean.getDeviceGuid());
                            params.put("deviceTypeName", deviceBean.getDeviceTypeName());
                            params.put("gmtRealTimeData", deviceBean.getGmtRealTimeData());
                            // The whole permission list is passed on, so the detail screen
                            // receives the same set this check used.
                            params.put("permission", devicePermissionResponse.getData());
                            params.put("select", 0);
                            IntentUtil.startActivity(mContext, DeviceDetailActivity.class, params, true, 2);
                        }
                    } else {
                        // A null permission list is treated as denied for every operation,
                        // including opening the detail screen.
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(final Response httpResponse, int i, Exception e) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request httpRequest, Exception e) {

            }
        });
    }

    private void subscribeDevice(final long id) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(id));
        APIAction.subscribeDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(final Response httpResponse, final String result) {
                String logMsg = "onSuccess,result->" + result;
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Setting actionFlag before the page-1 reload makes that reload scroll to the
                    // top once rows arrive.
                    actionFlag = true;
                    onQuery(true);
                }
            }

            @Override
            public void onError(final Response httpResponse, int i, Exception e) {
                if (httpResponse.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request httpRequest, Exception e) {

            }
        });
    }

    /**
     * Builds three fixed steps (add button, menu button, search bar) and, when devices exist, a
     * fourth step for the first device row, so the guide has either 3 or 4 steps.
     */
    private void initGuideView() {
        guideViewList.clear();
        descriptionList.clear();
        guideViewList.add(iv_add);
        descriptionList.add("添加设备");
        guideViewList.add(iv_menu);
        descriptionList.add("切换选择您需要查看的设备类型");
        guideViewList.add(view.findViewById(R.id.ll_query));
        descriptionList.add("搜索您要查看的设备");
        if (deviceList.size() > 0) {
            // Child 1 is the first row after the header; this read depends on the list having been
            // laid out, which is why the caller posts it.
            guideViewList.add(mListView.getChildAt(1).findViewById(R.id.ll_device));
            descriptionList.add("点击查看设备详情");
        }
    }

    /**
     * Shows one overlay step for the current guideIndex and wires its buttons to move the index
     * and call this method again. Example: index 2 of 4 steps shows "3/4". Next past the last step
     * only hides the overlay, and Previous is disabled on the first step.
     */
    public void showStatusGuideView() {
        targetView = guideViewList.get(guideIndex);
        targetView2 = null;
        GuideView2.Direction direction2 = GuideView2.Direction.BOTTOM;
        layoutView = View.inflate(mContext, R.layout.guide_view_bg, null);
        ((TextView) layoutView.findViewById(R.id.tv_description)).setText(descriptionList.get(guideIndex));
        ((TextView) layoutView.findViewById(R.id.tv_guide_content)).setText((guideIndex + 1) + "/" + guideViewList.size());
        Button btn_guide_next = (Button) layoutView.findViewById(R.id.btn_guide_next);
        btn_guide_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideIndex++;
                guideViewTest.hide();
                if (guideIndex < guideViewList.size()) {
                    showStatusGuideView();
                }
            }
        });
        Button btn_guide_previous = (Button) layoutView.findViewById(R.id.btn_guide_previous);
        // On step 0 the next button keeps its layout text; the close or next label is set only
        // from step 1 onward.
        if (guideIndex == 0) {
            btn_guide_previous.setEnabled(false);
            btn_guide_previous.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius));
            btn_guide_previous.setTextColor(getResources().getColor(R.color.gray));
        } else {
            btn_guide_previous.setEnabled(true);
            btn_guide_previous.setBackground(getResources().getDrawable(R.drawable.shape_white_radius));
            btn_guide_previous.setTextColor(getResources().getColor(R.color.white));
            // The last step gets the close label. Example: with 4 steps, index 3 shows close and
            // index 1 or 2 shows next.
            if (guideIndex == guideViewList.size() - 1) {
                btn_guide_next.setText(R.string.probe_closed);
            } else {
                btn_guide_next.setText(R.string.logger_config_next);
            }
        }
        btn_guide_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideIndex--;
                guideViewTest.hide();
                if (guideIndex >= 0) {
                    showStatusGuideView();
                }
            }
        });
        layoutView.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip resets the index so a later guide run starts from the first step.
                guideIndex = 0;
                guideViewTest.hide();
            }
        });
        // targetView2 is always null here, so only one target is highlighted, with a rectangle of
        // radius 10 and the description placed below it.
        guideViewTest = GuideView2.Builder.newInstance(mContext)
                .setTargetView(targetView)
                .setTargetView2(targetView2)
                .setCustomGuideView(layoutView)
                .setDirction(direction2)
                .setShape(GuideView2.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10)
                .build();
        guideViewTest.show();
    }
}
