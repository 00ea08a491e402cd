/*
 * Main screen of the IoT tool mode. It shows four tab fragments in one container, switches them
 * from the bottom TabBarView, and keeps the selected index in ApplicationEx so that each onResume
 * restores it. A preference flag set to 1 by a push notification sends the user to the second tab
 * instead. The drawer either stays in this mode or saves another appType to "userInfo" and
 * replaces this activity. Startup binds or unbinds push, compares the stored version with the
 * installed one to offer an update, and onDestroy tears down BLE connections.
 */
package com.torritro.f.ch.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.smart.ble.service.SmartBluetoothService;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.AppBean;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.receiver.BaiduPushUtils;
import com.torritro.f.ch.unit.device.DeviceListFragmentOld;
import com.torritro.f.ch.unit.project.ProjectListFragmentOld;
import com.torritro.f.ch.unit.warn.WarnDeviceListFragment;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.util.widget.TabBarView;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.fragment.SettingFragment;

import unnamed.BleConnectionHelper;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Request;
import unnamed.BackPressHelper;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.DialogAction;
import androidx.fragment.app.FragmentTransaction;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.BleManager;
import unnamed.PrefHelper;

/**
 * 主窗口界面
 */
public class MainActivityOld extends BaseActivity implements View.OnClickListener, TabBarView.OnCheckedChangeListener {
    /**
     * Each change of its checked index arrives in onCheckedChanged and is passed straight to
     * setIotSelected.
     */
    private TabBarView iotTabBarView;
    private LinearLayout llUnlogin;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    /**
     * Set in onSuccess before the update dialog is built, and read by the dialog's download
     * button, so it always holds the latest server URL.
     */
    private String appUrl;

    /**
     * Assigned to this in onCreate; toasts and dialogs in the network callbacks use it as their
     * context.
     */
    private FragmentActivity mContext;
    public FragmentTransaction transaction;
    /**
     * Static, so it survives for the whole process: after initFrame has once switched tabs for a
     * notification, later onNewIntent calls never switch again until the process restarts.
     */
    private static boolean isFirst1 = true;
    public String appType;
    // 底部Tab栏对应的页面
    private Fragment[] iotFragments = new Fragment[] { DeviceListFragmentOld.getInstance("", true, false),
            WarnDeviceListFragment.getInstance("", true, false), ProjectListFragmentOld.getInstance(),
            SettingFragment.getInstance() };

    /**
     * True only during the two seconds after a first back press; a second press in that window
     * finishes the activity.
     */
    private Boolean isExit = false;
    /**
     * The no-argument Handler binds to the creating thread's looper (the main thread here) and
     * receives the delayed message 0 that onBackPressed posts to clear isExit.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                isExit = false;
            }
        }
    };

    /**
     * 检查新版本
     */
    private void checkUpdate() {
        // paramsMap is shared with other requests, so it is cleared to avoid sending leftover
        // parameters.
        paramsMap.clear();
        APIActionOld.getAppVersion(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The reply is first parsed as the common envelope; on failure its result holds an
                // error word: empty or "error" shows a toast, "login" triggers relogin, and any
                // other word is ignored silently.
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponseModel.isSuccess()) {
                    String error = (String) baseResponseModel.getResult();
                    if (TextUtils.isEmpty(error)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("error".equals(error)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(error)) {
                        relogin();
                    }
                    return;
                }
                // The same JSON is parsed again as AppBean to read the upgrade fields, which the
                // envelope model does not expose.
                AppBean appBean = JsonUtils.fromJson(result, AppBean.class);
                boolean isForce = appBean.isForceUpgrade();
                String description = appBean.getAndriodupdatedes();
                if (TextUtils.isEmpty(description)) {
                    description = getResources().getString(R.string.version_new_tips);
                }

                appUrl = appBean.getAndrioddlurl();

                // autoDismiss(false) keeps the dialog open after the download button opens the
                // browser, and cancelable(!isForce) stops back or an outside touch from dismissing
                // a forced upgrade.
                new MaterialDialog.Builder(mContext).title(R.string.version_new)
                        .titleGravity(GravityEnum.CENTER).content(description).positiveText(R.string.version_btn)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // 下载更新
                                IntentUtil.toBrowserActivity(mContext, appUrl);
                            }
                        }).autoDismiss(false).cancelable(!isForce).show();

            }
        });
    }

    /**
     * 初始化布局
     */
    private void initFrame() {
        // A value of 1 marks a launch from a push notification; it is reset to 0 after use so the
        // switch happens only once.
        int state = PreferenceUtils.getPrefInt(mContext, "preference_notification_type", 0);

        String recvMsg = ((ApplicationEx) getApplication()).getRecvMsg();
        if (isFirst1) {
            // The switch needs both the flag and an application-level recvMsg of exactly "true";
            // otherwise the flag is left unchanged for onResume to handle.
            if (state == 1 && "true".equals(recvMsg)) {
                setIotSelected(1);
                PreferenceUtils.setPrefInt(mContext, "preference_notification_type", 0);
                isFirst1 = false;
            }

        }
    }

    /**
     * Must run before any setIotSelected call, because that method uses iotTabBarView, which is
     * assigned here.
     */
    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initNavigationViewHeader();
        iotTabBarView = (TabBarView) findViewById(R.id.iot_tab_bar_view);
        iotTabBarView.setOnCheckedChangeListener(this);
        llUnlogin = (LinearLayout) findViewById(R.id.ll_unlogin);
        llUnlogin.setOnClickListener(this);
    }

    /**
     * 初始化抽屉框header, 设置点击事件
     */
    private void initNavigationViewHeader() {

        navigationView = (NavigationView) findViewById(R.id.navigation);

        ImageView ivDrawerHeader = (ImageView) navigationView.inflateHeaderView(R.layout.drawer_header).findViewById(R.id.iv_drawer_header);
        ivDrawerHeader.setImageResource(R.drawable.ic_splash_center);

        // The IoT item is checked to mark the current mode; the BLE controller item is made
        // visible explicitly.
        navigationView.getMenu().findItem(R.id.navigation_item_iot).setChecked(true);
        navigationView.getMenu().findItem(R.id.navigation_item_ble_controller).setVisible(true);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The other mode items are unchecked first so at most the IoT item stays marked.
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.navigation_item_ble_controller).setChecked(false);
                menu.findItem(R.id.navigation_item_logger).setChecked(false);
                menu.findItem(R.id.navigation_item_nfc).setChecked(false);
                SharedPreferences preferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                // Each mode other than IoT stores its appType with a synchronous commit() before
                // starting its activity and finishing this one; the IoT item only closes the
                // drawer because that mode is already shown.
                switch (menuItem.getItemId()) {
                    case R.id.navigation_item_ble_controller://跳转蓝牙无线控制界面
                        edit.putString("appType", "ble_controller");
                        edit.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, BleControllerScanActivity.class);
                        break;
                    case R.id.navigation_item_iot://切换至物联智能工具界面
                        menuItem.setCheckable(true);
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case R.id.navigation_item_nfc://跳转NFC界面
                        edit.putString("appType", "nfc");
                        edit.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, NFCActivity.class);
                        break;
                    case R.id.navigation_item_logger://跳转蓝牙记录仪界面
                        edit.putString("appType", "logger");
                        edit.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, LoggerMainActivity.class);
                        break;

                }
                return true;
            }
        });

    }

    /**
     * 切换选中的Tab
     */
    private void setIotSelected(int index) {
        // The index must be 0 to 3, matching the fragment array (device list, warnings, projects,
        // settings); anything else throws ArrayIndexOutOfBoundsException.
        iotTabBarView.setVisibility(View.VISIBLE);
        iotTabBarView.setCheckedItem(index);
        // Saved application-wide so that onResume and later launches reopen the same tab.
        ApplicationEx.getInstance().setCurrentIndex(index);
        Fragment fragment = iotFragments[index];
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment is added only the first time its tab is chosen, tagged "currentFragment" plus
        // the index, for example "currentFragment2" for projects.
        if (!fragment.isAdded()) {
            ft.add(R.id.main_container, fragment, "currentFragment" + index);
            ft.commit();

        }
        // A second transaction shows the chosen fragment and hides all others; for index 2 it
        // shows the project list and hides entries 0, 1 and 3.
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < iotFragments.length; i++) {
            Fragment fragment1 = iotFragments[i];
            if (index == i) {
                fts.show(fragment1);
            } else {
                fts.hide(fragment1);
            }
        }
        fts.commit();
    }

    /**
     * Returns true unless the stored "recvMsg" is exactly "false", so a missing value (empty
     * default) counts as push enabled and the channel id is sent.
     */
    public boolean needChannelId() {
        String string = mSharedPreferences.getString("recvMsg", "");
        // 获取用户的推送设置
        return !"false".equals(string);
    }

    @Override
    public void onBackPressed() {
        // The helper may consume the press first; after that an open drawer is closed, a first
        // press arms the two-second exit window, and a second press inside it exits.
        if (BackPressHelper.handle(this)) return;
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else if (!isExit) {
            isExit = true;
            Toast.makeText(this, getString(R.string.label_tips_double_click_to_exit), Toast.LENGTH_SHORT).show();
            //利用handler延迟发送更改状态信息
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // Resetting to the first tab means the next launch starts on the device list, not on
            // the tab last viewed.
            ApplicationEx.getInstance().setCurrentIndex(0);
            finish();

        }
    }

    @Override
    public void onCheckedChanged(int index) {
        setIotSelected(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_unlogin://用户注销
                // Logout asks for confirmation; the request carries the username and session id,
                // and the push channel id only when needChannelId allows it.
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.quit)).setMessage(getResources().getString(R.string.logout))
                        .setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                paramsMap.clear();

                                String token = mSharedPreferences.getString("JSESSIONID", "");
                                String username = mSharedPreferences.getString("username", "");
                                String channelId = mSharedPreferences.getString("channelId", "");
                                paramsMap.put("username", username);
                                paramsMap.put("JSESSIONID", token);
                                // 获取用户的推送设置
                                if (needChannelId()) {
                                    paramsMap.put("channelId", channelId);
                                }
                                APIActionOld.userActionLogOut(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                                    @Override
                                    public void onRequestBefore() {
                                    }

                                    @Override
                                    public void onFailure(Request request, Exception e) {
                                        // On a network failure or error response only a toast
                                        // appears; local data stays, so the user remains logged
                                        // in.
                                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    @Override
                                    public void onError(Response request, int code, Exception e) {
                                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    @Override
                                    public void onSuccess(Response response, String result) {
                                        // On success, the tab index is reset and every entry in
                                        // "APP_DATA_KEY" is cleared before the login screen
                                        // replaces this activity.
                                        ApplicationEx.getInstance().setCurrentIndex(0);
                                        // 退出登录，清除所有用户缓存信息状态
                                        getSharedPreferences("APP_DATA_KEY", Activity.MODE_PRIVATE).edit()
                                                .clear().commit();
                                        Intent intent = new Intent(MainActivityOld.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        mContext = this;
        // Writes false to "last_quit_new_version" on every creation of this screen.
        PreferenceUtils.setPrefBoolean(MainActivityOld.this, "last_quit_new_version", false);
        // Loads the stored log text into the shared static cache in Utils.
        Utils.logStringCache = Utils.getLogText(getApplicationContext());
        initView();
        transaction = getSupportFragmentManager().beginTransaction();
        String recvMsg = ApplicationEx.getInstance().getRecvMsg();
        // Push follows the application-level setting: exactly "false" unbinds, and any other
        // value, including null, initialises with the API key.
        if ("false".equals(recvMsg)) {
            BaiduPushUtils.unBindForApp(mContext);
        } else {
            BaiduPushUtils.initWithApiKey(mContext);
        }
        String versionStr = ((ApplicationEx) getApplication()).getVersion();
        // The stored version must be a decimal integer string; otherwise Integer.valueOf throws
        // and onCreate does not complete.
        int version = Integer.valueOf(versionStr);
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            int versionCodeSelf = packageInfo.versionCode;
            // An update is checked only when the stored version is higher; for example stored 12
            // and installed versionCode 10 triggers checkUpdate, while 10 or lower makes no
            // request.
            if (version > versionCodeSelf) {
                checkUpdate();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            e.getMessage();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All connections on the shared BLE service are dropped when it exists, whatever the
        // stored connection state.
        SmartBluetoothService bluetoothService = BleManager.service;
        if (bluetoothService != null) {
            bluetoothService.disconnectAll();
        }

        boolean isConnect = PrefHelper.getBoolean(MainActivityOld.this, "connectState", false);
        String oldAddress = PrefHelper.getString(MainActivityOld.this, "deviceAddress", "");
        // The stored connection is closed and its saved state cleared only when prefs record a
        // connection with a non-empty address and a helper instance exists; otherwise the stored
        // values are left as they are.
        if (!isConnect) return;
        if (TextUtils.isEmpty(oldAddress)) return;
        if (BleConnectionHelper.instance != null) {
            BleConnectionHelper.instance.close();
            PrefHelper.putBoolean(MainActivityOld.this, "connectState", false);
            PrefHelper.putString(MainActivityOld.this, "deviceAddress", "");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the activity's intent so later getIntent() calls see this one and not the
        // launch intent.
        setIntent(intent);
        // 在onNewIntent里面获取intent,不然通过getIntent()还是老的intent
        initFrame();
    }

    @Override
    public void onResume() {
        super.onResume();
        //说明是个推送类型
        int state = PreferenceUtils.getPrefInt(mContext, "preference_notification_type", 0);
        // Refreshed from ApplicationEx on each resume into this public field.
        appType = ApplicationEx.getInstance().getAppType();
        if (state == 1) {
            setIotSelected(1);
            PreferenceUtils.setPrefInt(mContext, "preference_notification_type", 0);
        } else {
            setIotSelected(ApplicationEx.getInstance().getCurrentIndex());
        }
    }

    /**
     * The body is left empty and super is not called, so the framework saves no view or fragment
     * state here, and a recreated activity builds new fragment instances.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

}
