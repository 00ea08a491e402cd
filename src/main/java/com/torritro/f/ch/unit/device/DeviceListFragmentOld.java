/*
 * Shows a project's devices in a pull-to-refresh list and filters them locally by name or type.
 * onQuery fetches the full list for projectId into deviceList, then copies the rows matching the
 * query text into arrays, which the adapter built in initAdapterURL displays and onItemClick
 * indexes. The text watcher reruns the same filter on every edit without a new request.
 * onActivityCreated also requests a notice, shown as a marquee bar and a dialog when the titled
 * layout exists, and the campaign status that decides whether the lucky-draw dialog opens;
 * ApplicationEx keeps which notice serial numbers were closed or acknowledged. After each list
 * reply, while the "guide_home" preference is true, a step-by-step guide overlay walks through the
 * toolbar views and the first row.
 */
package com.torritro.f.ch.unit.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.DeviceListAdapterOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.InformationBean;
import com.torritro.f.ch.iot.device.activity.AddDeviceActivity;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.lucky.LuckyDrawActivity;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceListModelOld;
import com.torritro.f.ch.unit.project.ProjectDetailActivityOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.InformationDetailActivity;
import com.torritro.f.ch.view.coldstorage.ColdStorageActivity;
import com.torritro.f.ch.view.coldstorage.ColdStorageTHActivity;
import com.torritro.f.ch.view.fragment.ListFragment;
import com.torritro.f.ch.view.widget.GuideView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 设备列表fragment
 */
public class DeviceListFragmentOld extends ListFragment {

    /**
     * Full list from the last successful reply, replaced as a whole each time; both the
     * server-side query and the live text filter read from it and write their matches into arrays.
     */
    private List<DeviceBean> deviceList = new ArrayList<>();
    //查询后，加载数据的集合
    private List<DeviceBean> arrays = new ArrayList<>();

    /**
     * Taken from etQuery in onQuery and by the query button, then applied in onSuccess; it stays
     * empty in the untitled layout because etQuery is never set there.
     */
    private String querytext = "";//查询条件
    private EditText etQuery;
    private String projectId;
    private View view;//当前fragment的view
    private ImageView iv_menu;
    private LinearLayout ll_marqueeView;
    private TextView tv_marquee;
    /**
     * Starts as an empty bean when the titled layout is built and is replaced by each successful
     * notice reply; the marquee click and close listeners read whichever bean is current.
     */
    private InformationBean information;
    private ImageView iv_close_notification;
    private ImageView ivAdd;
    private View v_new_version, v_old_version;
    private TextView tv_new_version, tv_old_version;
    private TextView tv_experience;

    private GuideView2 guideViewTest;//引导页
    private List<View> guideViewList = new ArrayList<>();//用来做引导的对应View
    private List<String> descriptionList = new ArrayList<>();//用来做引导的对应描述
    private SharedPreferences sp;

    /**
     * Index of the guide step on screen, shared by guideViewList and descriptionList; reset to 0
     * before each guide run and by the skip button.
     */
    private int guideIndex = 0;

    /**
     * The arguments are read back in onCreate ("project_id") and onCreateView ("showTitle"), which
     * chooses between the titled layout with search and toolbar and the bare list.
     */
    public static DeviceListFragmentOld getInstance(String projectId, boolean showTitle, boolean needRefresh) {
        DeviceListFragmentOld fragment = new DeviceListFragmentOld();
        Bundle args = new Bundle();
        args.putString("project_id", projectId);
        args.putBoolean("showTitle", showTitle);
        args.putBoolean("needRefresh", needRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    //隐藏键盘
    private void hintKbTwo() {
        // Hides the keyboard only when a focused view with a window token exists; HIDE_NOT_ALWAYS
        // leaves it open if the user raised it explicitly.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Views for the current guide step; showStatusGuideView resets targetView2 to null on every
     * step and rebuilds layoutView each time.
     */
    private View targetView;
    private View targetView2;
    private View layoutView;

    /**
     * Builds two parallel lists where the same index pairs a target view with its text. The add
     * step appears only when role is not "1", matching ivAdd's visibility, and the row step only
     * when arrays has data, so a non-"1" role with devices gets 4 steps and role "1" with none
     * gets 2.
     */
    private void initGuideView() {
        guideViewList.clear();
        descriptionList.clear();

        if (!sp.getString("role", "").equals("1")) {
            guideViewList.add(ivAdd);
            descriptionList.add("添加设备");
        }

        guideViewList.add(iv_menu);
        descriptionList.add("切换选择您需要查看的设备类型");

        guideViewList.add(view.findViewById(R.id.ll_query));
        descriptionList.add("搜索您要查看的设备");

        if (arrays.size() > 0) {
            // Child 1 is taken as the first device row, in line with onItemClick where position 0
            // is not a device.
            guideViewList.add(mListView.getChildAt(1).findViewById(R.id.ll_device));
            descriptionList.add("点击查看设备详情");
        }
    }


    /**
     * paramsMap is shared with onQuery, so it is cleared before this request's single field is
     * set.
     */
    private void getInformation() {
        paramsMap.clear();
        paramsMap.put("type", "6");
        APIActionOld.getInformation(mContext,mOkHttpHelper ,paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Only a successful reply carries the notice; its generic result is serialized
                // back to JSON so it can be parsed again as an InformationBean.
                BaseResponseModelOld baseResponseModelold = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModelold.isSuccess()) {
                    String json = JsonUtils.toJson(baseResponseModelold.getResult());
                    InformationBean information = JsonUtils.fromJson(json, InformationBean.class);
                    DeviceListFragmentOld.this.information = information;
                    // The reply can arrive after the fragment is detached, and ll_marqueeView is
                    // null in the untitled layout, so both are checked before touching views.
                    if (isAdded() && ll_marqueeView != null) {
                        long infoId = ApplicationEx.getInstance().getInfoId();//获取记录的信息ID
                        // The bar is shown only when the notice serial differs from the one stored
                        // when the user closed the bar; for example, a stored 5 with a new notice
                        // 6 shows the bar again.
                        if (DeviceListFragmentOld.this.information != null && infoId != DeviceListFragmentOld.this.information.getSerialNumber()) {
                            ll_marqueeView.setVisibility(View.VISIBLE);
                            initMarqueeView();//初始化通知栏样式
                        } else {
                            ll_marqueeView.setVisibility(View.GONE);
                        }
                    }
                } else if (isAdded() && baseResponseModelold.getResult() instanceof String) {
                    String error = (String) baseResponseModelold.getResult();
                    if (TextUtils.isEmpty(error)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(error)) {
                        relogin();
                    } else if ("inforamtionempty".equals(error)) {
                        if (ll_marqueeView != null) {
                            ll_marqueeView.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The title is rendered from HTML and marquee scrolling needs the view selected. The dialog is
     * tracked apart from the bar: it opens again until its own serial is acknowledged through
     * showNotify's button.
     */
    private void initMarqueeView() {
        tv_marquee.setText(Html.fromHtml(information.getTitle()));
        tv_marquee.setSelected(true);//跑马灯效果前提
        //判断是否点击了知道了
        if (ApplicationEx.getInstance().getDialogInfoId() != information.getSerialNumber()) {
            showNotify();
        }
    }

    /**
     * Both dialog buttons set "show_luck_dialog" to false, which stops getPrizeStatus from calling
     * this again; the start button also opens LuckyDrawActivity.
     */
    private void showLucky() {
        // Delayed by 1000 ms and posted on the list view so the dialog opens after the list screen is up.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //显示抽奖
                final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_lucky_show, null);
                ImageView iv_start = (ImageView) view.findViewById(R.id.iv_start);
                ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
                final Dialog dialog = new AlertDialog.Builder(mContext)
                        .setView(view)
                        .show();
                // The window background is made transparent so the default dialog frame does not
                // show around the inflated layout.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The animation is attached to the dialog's content view and then started by hand.
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.show);
                view.setAnimation(animation);
                animation.start();
                iv_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceUtils.setPrefBoolean(mContext, "show_luck_dialog", false);//设置不再显示dialog
                        dialog.dismiss();
                        startActivity(new Intent(mContext, LuckyDrawActivity.class));
                    }
                });
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceUtils.setPrefBoolean(mContext, "show_luck_dialog", false);//设置不再显示dialog
                        dialog.dismiss();
                    }
                });
            }
        }, 1000);
    }

    /**
     * The notice body is parsed as HTML in two ways depending on the API level, then shown in a
     * dialog titled with the same notice's HTML title.
     */
    private void showNotify() {
        Spanned spannedText = null;
        String body = information.getContent();
        int version = Build.VERSION.SDK_INT;
        if (version >= 24) {
            //Html.FROM_HTML_MODE_LEGACY: 以旧的方式来解释HTML文本。在api 24之上可选，为了向后兼容。
            // Html.FROM_HTML_MODE_COMPACT: 新块元素之间分隔最小的 line break，在api 24之上适用。
            spannedText = Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY);
        } else {
            // Below API 24, opening paragraph tags are dropped and closing ones become line
            // breaks, all wrapped in one paragraph; "<p>a</p><p>b</p>" becomes "<p>a<br />b<br
            // /></P>".
            body = "<p>" + body.replaceAll("<p>", "").replaceAll("</p>", "<br />") + "</P>";
            spannedText = Html.fromHtml(body);
        }
        // The dialog cannot be cancelled, so only the positive button closes it, and that button
        // records the serial that initMarqueeView compares against.
        new MaterialDialog.Builder(mContext)
                .title(Html.fromHtml(information.getTitle()))
                .contentGravity(GravityEnum.CENTER)
                .content(spannedText)
                .positiveText(R.string.probe_closed)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //记录通知的提示
                        ApplicationEx.getInstance().setDialogInfoId(information.getSerialNumber());
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    @Override
    public void initAdapterURL() {
        // The adapter keeps the arrays reference, so every filter clears and refills arrays and
        // then calls notifyDataSetChanged instead of replacing the list.
        mListAdapter = new DeviceListAdapterOld(mContext, arrays);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both requests run each time the activity is created for this fragment, independent of
        // the list query.
        getInformation();

        getPrizeStatus();

    }

    /** Whether the campaign runs ("status_prize"), asked of the server each time the list is created. */
    private void getPrizeStatus() {
        APIActionOld.getPrizeStatus(mContext, mOkHttpHelper, new HashMap<String, String>(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // The stored flag changes only on a successful reply; otherwise the last stored
                // value decides, so a failed reply with a stored true can still open the dialog.
                if (responseModel.isSuccess()) {
                    PreferenceUtils.setPrefBoolean(mContext, "status_prize", Boolean.TRUE.equals(responseModel.getResult()));
                }
                // The dialog needs both a true campaign status and "show_luck_dialog" still at its
                // default true, which either dialog button turns off.
                if (isAdded() && PreferenceUtils.getPrefBoolean(mContext, "status_prize", false) &&
                        PreferenceUtils.getPrefBoolean(mContext, "show_luck_dialog", true)) {
                    showLucky();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // projectId is read once here and sent with every list request; sp supplies the "role"
        // value that decides the add button and its guide step.
        projectId = getArguments().getString("project_id");
        sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached across view recreation; on reuse it is detached from its old parent
        // before being returned, since a view can have only one parent.
        if (view == null) {
            boolean showTitle = getArguments().getBoolean("showTitle");
            if (showTitle) {
                // The base list view is nested inside fragment_my_device's container, which adds
                // the marquee bar, search row and toolbar.
                View listView = super.onCreateView(inflater, container, savedInstanceState);
                view = inflater.inflate(R.layout.fragment_my_device, null);
                ViewGroup container0 = (ViewGroup) view.findViewById(R.id.container);
                container0.addView(listView);

                //跑马灯
                ll_marqueeView = (LinearLayout) view.findViewById(R.id.ll_marqueeView);
                tv_marquee = (TextView) view.findViewById(R.id.tv_marquee);
                tv_marquee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> mapBundle = new HashMap<String, Object>();
                        mapBundle.put("infoId", information.getId());
                        mapBundle.put("infoTitle", tv_marquee.getText().toString());
                        IntentUtil.startActivity(mContext, InformationDetailActivity.class, mapBundle);
                    }
                });

                iv_close_notification = (ImageView) view.findViewById(R.id.iv_close_notification);
                // Gives the marquee listeners a non-null bean before the first notice reply
                // arrives.
                information = new InformationBean();
                iv_close_notification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recording the serial makes getInformation hide the bar until a notice
                        // with a different serial arrives.
                        ApplicationEx.getInstance().setInfoId(information.getSerialNumber());
                        ll_marqueeView.setVisibility(View.GONE);
                    }
                });

                LinearLayout ll_query = (LinearLayout) view.findViewById(R.id.ll_query);
                Button btn_query = (Button) view.findViewById(R.id.btn_query);
                etQuery = (EditText) view.findViewById(R.id.et_query);
                etQuery.setHint(getResources().getString(R.string.d_query_tip));
                // Enter only hides the keyboard and consumes the key; it does not run a search,
                // which happens live in the text watcher or through the query button.
                etQuery.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            InputMethodManager manager = ((InputMethodManager) v
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE));
                            if (manager.isActive()) {
                                manager
                                        .hideSoftInputFromWindow(
                                                v.getApplicationWindowToken(),
                                                0);
                            }
                            return true;
                        }

                        return false;
                    }
                });
                etQuery.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Filters only once deviceList has data; an empty text restores the whole
                        // list. A device matches when its name or, failing that, its type contains
                        // the text, ignoring case; "fr" matches name "Freezer A", or name "Room1"
                        // with type "FRIDGE". Devices without a name are matched by type alone.
                        if (deviceList.size() > 0) {
                            arrays.clear();
                            String text = s.toString();
                            if (!TextUtils.isEmpty(text)) {
                                for (int i = 0; i < deviceList.size(); i++) {
                                    DeviceBean device = deviceList.get(i);
                                    if (device.getName() != null && device.getName().length() > 0) {
                                        if (device.getName().toLowerCase()
                                                .contains(text.toLowerCase())) {
                                            arrays.add(device);

                                        } else if (device
                                                .getType().toLowerCase()
                                                .contains(text.toLowerCase())) {
                                            arrays.add(device);
                                        }
                                    } else {
                                        if (device
                                                .getType().toLowerCase()
                                                .contains(text.toLowerCase())) {
                                            arrays.add(device);
                                        }

                                    }

                                }
                            } else {
                                arrays.addAll(deviceList);
                            }

                            // Shows the empty tip when nothing matches and hides it otherwise.
                            showNull(arrays.size() == 0);
                            mListAdapter.notifyDataSetChanged();
                        }

                    }
                });
                btn_query.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Copies the text into querytext before restarting the list load, so the
                        // server reply is filtered by it in onSuccess.
                        querytext = etQuery.getText().toString();
                        mListView.firstLoad();
                    }
                });
                //设置查询条件
                ll_query.setVisibility(View.VISIBLE);

                iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
                iv_menu.setVisibility(View.VISIBLE);
                iv_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The drawer is looked up from the root view, so nothing happens when the
                        // host has no drawer_layout.
                        View parent = view.getRootView();
                        DrawerLayout drawer = (DrawerLayout) parent.findViewById(R.id.drawer_layout);
                        if (drawer != null) {
                            drawer.openDrawer(Gravity.START);
                        }
                    }
                });

                ivAdd = (ImageView) view.findViewById(R.id.iv_add);
                // Hidden unless role is not "1", the same rule initGuideView uses for the add
                // step.
                if (!sp.getString("role", "").equals("1")) {
                    ivAdd.setVisibility(View.VISIBLE);
                }
                ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AddDeviceActivity.class);
                        // The "from" extra is "old" for every launch from this list.
                        intent.putExtra("from", "old");
                        startActivity(intent);
                    }
                });

                // The old-version tab is marked as current with its indicator and white text,
                // while the new-version tab is grey and replaces the host with MainActivity,
                // finishing it.
                v_old_version = view.findViewById(R.id.v_old_version);
                v_old_version.setVisibility(View.VISIBLE);
                tv_old_version = (TextView) view.findViewById(R.id.tv_old_version);
                tv_old_version.setTextColor(getResources().getColor(R.color.white));
                tv_new_version = (TextView) view.findViewById(R.id.tv_new_version);
                tv_new_version.setTextColor(getResources().getColor(R.color.lightgray));
                tv_new_version.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.startActivityAndFinish(getActivity(), MainActivity.class);
                    }
                });
                v_new_version = view.findViewById(R.id.v_new_version);
                v_new_version.setVisibility(View.INVISIBLE);

                tv_experience = (TextView) view.findViewById(R.id.tv_experience);
                tv_experience.setVisibility(View.GONE);
            } else if (mContext instanceof ProjectDetailActivityOld) {
                view = super.onCreateView(inflater, container, savedInstanceState);

            }
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        // This list setup runs on every onCreateView, including when the cached view is reused;
        // page loading is later switched off in onSuccess.
        nullTip.setText(getString(R.string.no_device));
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a device row, so row n maps to arrays[n - 1]; position 3 opens
        // arrays.get(2).
        if (position > 0) {
            DeviceBean device = arrays.get(position - 1);
            Intent intent;

            // Only departments 2 or 8 with typeCode at least 0x8000 can get a special screen:
            // 35116 opens ColdStorageActivity, 34121 ColdStorageTHActivity, and every other device
            // opens DeviceDetailActivityOld.
            if ((device.getDeviceDepartmentId() == 2 || device.getDeviceDepartmentId() == 8) && device.getTypeCode() >= 0x8000) {
                if (device.getTypeCode() == 35116) {
                    intent = new Intent(mContext, ColdStorageActivity.class);
                } else if (device.getTypeCode() == 34121) {
                    intent = new Intent(mContext, ColdStorageTHActivity.class);
                } else {
                    intent = new Intent(mContext, DeviceDetailActivityOld.class);
                }
            } else {
                intent = new Intent(mContext, DeviceDetailActivityOld.class);
            }
            // The permissions from the latest list reply are attached to the device before it is
            // put into the intent.
            device.setAuthorityMap(authorityMap);
            intent.putExtra("data", device);

            intent.putExtra("select", 0);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume starts under the same label.
        MobclickAgent.onPageEnd("设备列表");
    }

    /**
     * Permissions from the last list reply that carried them; it is replaced only when a reply
     * includes a map, otherwise the previous one is kept.
     */
    private Map<String, Integer> authorityMap = new HashMap<>();

    @Override
    public void onQuery(final boolean isRefresh) {
        // etQuery is null in the untitled layout, leaving querytext empty so every device is
        // shown.
        if (etQuery != null) {
            querytext = etQuery.getText().toString();
        }
        hintKbTwo();
        //获得数据
        paramsMap.clear();
        // Cleared first because getInformation uses the same map.
        paramsMap.put("projectId", projectId);
        paramsMap.put("userId", ApplicationEx.getUserId(mContext));
        paramsMap.put("typeList", "0");

        APIActionOld.getDeviceList(mContext,mOkHttpHelper ,paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failures only stop the refresh and load indicators; both lists keep their
                // previous rows.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {

                mListView.stopRefresh();
                mListView.stopLoadMore();

                BaseResponseModelOld baseResponseModelold = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModelold.isSuccess()) {
                    // The reply is parsed twice, first for its status and then as
                    // DeviceListModelOld for the rows and permissions.
                    DeviceListModelOld deviceModel = JsonUtils.fromJson(result, DeviceListModelOld.class);
                    if (deviceModel != null) {
                        if (deviceModel.getAuthorityMap() != null) {
                            authorityMap.clear();
                            authorityMap.putAll(deviceModel.getAuthorityMap());
                        }
                        // Without isRefresh, arrays is not cleared, so the matches found below are
                        // appended after the rows already present.
                        if (isRefresh) {
                            arrays.clear();
                            mListAdapter.notifyDataSetChanged();
                        }

                        deviceList.clear();
                        deviceList.addAll(deviceModel.getRows());
                        //在这里加载查询的设备
                        if (deviceList != null && deviceList.size() > 0) {
                            // Same name-then-type, case-insensitive matching as the live filter,
                            // here using querytext.
                            if (querytext != null && querytext.length() > 0) {
                                for (int i = 0; i < deviceList.size(); i++) {
                                    DeviceBean device = deviceList.get(i);
                                    if (device.getName() != null && device.getName().length() > 0) {
                                        if (device.getName().toLowerCase()
                                                .contains(querytext.toLowerCase())) {

                                            arrays.add(device);

                                        } else if (device
                                                .getType().toLowerCase()
                                                .contains(querytext.toLowerCase())) {
                                            arrays.add(device);
                                        }
                                    } else {
                                        if (device
                                                .getType().toLowerCase()
                                                .contains(querytext.toLowerCase())) {
                                            arrays.add(device);
                                        }

                                    }
                                }
                            } else {
                                arrays.addAll(deviceList);
                            }
                        }
                        showNull(arrays.size() == 0);
                        mListAdapter.notifyDataSetChanged();
                        // Every device comes in one request, so loading more pages is switched off
                        // after each successful reply.
                        mListView.setPullLoadEnable(false);
                    }
                } else {
                    // Only string results are handled: "login" triggers relogin and anything else
                    // shows the server-error toast.
                    if (baseResponseModelold.getResult() instanceof String) {
                        String error = (String) baseResponseModelold.getResult();
                        if (TextUtils.isEmpty(error)) {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(error)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Runs after every reply, failed ones included, while "guide_home" is true and the
                // titled layout is shown. It is posted so the rows are laid out before
                // initGuideView reads them, and it restarts from the first step.
                if (iv_menu != null && PreferenceUtils.getPrefBoolean(mContext, "guide_home", false)) {
                    //设备列表引导页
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
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timing that onPause ends.
        MobclickAgent.onPageStart("设备列表");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Another screen sets "addDevice" or "payResult"; both flags are cleared before reloading,
        // so each setting causes a single reload.
        boolean payResult = PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false);
        if (PreferenceUtils.getPrefBoolean(getActivity(), "addDevice", false) || payResult) {
            PreferenceUtils.setPrefBoolean(getActivity(), "payResult", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", false);
            mListView.firstLoad();
        }
    }

    /**
     * Builds a fresh overlay for guideIndex. Next and previous hide the current overlay, move the
     * index and show the new step only while it stays in range, so passing the last step just
     * leaves the guide hidden; skip hides it and resets the index.
     */
    public void showStatusGuideView() {
        targetView = guideViewList.get(guideIndex);
        targetView2 = null;
        GuideView2.Direction direction = GuideView2.Direction.BOTTOM;
        layoutView = View.inflate(mContext, R.layout.guide_view_bg, null);
        TextView textView = (TextView) layoutView.findViewById(R.id.tv_description);
        textView.setText(descriptionList.get(guideIndex));
        //引导步骤进度
        TextView tv_guide_content = (TextView) layoutView.findViewById(R.id.tv_guide_content);
        // Progress text counts from 1; index 1 of four steps reads "2/4".
        tv_guide_content.setText((guideIndex + 1) + "/" + guideViewList.size());
        Button next = (Button) layoutView.findViewById(R.id.btn_guide_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideIndex++;
                guideViewTest.hide();//每个页面都显示一次就可以hide
                if (guideIndex < guideViewList.size()) {
                    showStatusGuideView();
                }

            }
        });
        Button btn_guide_previous = (Button) layoutView.findViewById(R.id.btn_guide_previous);
        // The first step disables previous; the next button's label is set only for later steps,
        // so step 0 keeps the layout's own text even when it is also the last step.
        if (guideIndex == 0) {
            btn_guide_previous.setEnabled(false);
            btn_guide_previous.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius));
            btn_guide_previous.setTextColor(getResources().getColor(R.color.gray));
        } else {
            btn_guide_previous.setEnabled(true);
            btn_guide_previous.setBackground(getResources().getDrawable(R.drawable.shape_white_radius));
            btn_guide_previous.setTextColor(getResources().getColor(R.color.white));
            //最后一步显示知道了
            if (guideIndex == guideViewList.size() - 1) {
                next.setText(R.string.probe_closed);
            } else {
                next.setText(R.string.logger_config_next);
            }
        }
        btn_guide_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideIndex--;
                guideViewTest.hide();//每个页面都显示一次就可以hide
                if (guideIndex >= 0) showStatusGuideView();
            }
        });
        View tv_skip = layoutView.findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideIndex = 0;
                guideViewTest.hide();
            }
        });

        // The overlay highlights the target with a rectangle of radius 10 on the shadow color and
        // places the description layout below it.
        guideViewTest = GuideView2.Builder
                .newInstance(mContext)
                .setTargetView(targetView)
                .setTargetView2(targetView2)
                .setCustomGuideView(layoutView)
                .setDirction(direction)
                .setShape(GuideView2.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10)
                .build();
        guideViewTest.show();

    }

}
