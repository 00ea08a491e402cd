/*
 * Runs the data-logger screens: a drawer whose menu switches the app to other modes, and a tab bar
 * that swaps among five fragments kept in one array. onCreate builds the views and binds or
 * unbinds push from the stored receive-message setting. It asks the server for update details only
 * when the stored server version code is greater than the installed one. onResume reselects the
 * tab index kept in ApplicationEx, and tab clicks go through the same setLoggerSelected path.
 * onDestroy drops BLE connections and resets the saved connection record, and the logout row
 * clears stored app data once the server accepts the logout.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.smart.ble.service.SmartBluetoothService;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.AppBean;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.main.fragment.CloudFragmentNew;
import com.torritro.f.ch.bleLogger.main.fragment.LoggerSettingFragment;
import com.torritro.f.ch.bleLogger.main.fragment.NearbyFragment;
import com.torritro.f.ch.bleLogger.main.fragment.StartFragmentNew;
import com.torritro.f.ch.bleLogger.main.fragment.StopFragment;
import com.torritro.f.ch.bleLogger.widget.LoggerTabBarView;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.receiver.BaiduPushUtils;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import unnamed.BleConnectionHelper;
import unnamed.BleManager;
import unnamed.BackPressHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.PrefHelper;

/**
 * Acts as its own listener: onClick handles the logout row and onCheckedChanged handles tab bar
 * changes.
 */
public class LoggerMainActivity extends BaseActivity implements View.OnClickListener, LoggerTabBarView.OnCheckedChangeListener {

    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private LoggerTabBarView loggerTabBarView;
    private FragmentActivity mContext;
    /**
     * Array order fixes the tab index: 0 start, 1 stop, 2 nearby, 3 cloud, 4 settings.
     * setLoggerSelected indexes straight into it, so an index outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private Fragment[] loggerFragments = {StartFragmentNew.getInstance(), StopFragment.getInstance(),
                               NearbyFragment.getInstance(), CloudFragmentNew.getInstance(), LoggerSettingFragment.getInstance()};
    /** 退出应用标识 */
    private Boolean isExit = false;
    public FragmentTransaction transaction;
    private String appUrl;
    private LinearLayout ll_unlogin;
    /** 双击退出Handler */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onBackPressed posts message 0 two seconds after the first press. Resetting the flag
            // here ends the window in which a second press exits.
            if (msg.what == 0) {
                isExit = false;
            }
        }
    };


    /**
     * 检测APP版本
     */
    private void checkUpdate() {
        // paramsMap is shared with the logout request, so it is cleared first. The version request
        // therefore goes out with no parameters.
        paramsMap.clear();
        // The before, failure and error callbacks are empty, so a failed check shows the user
        // nothing and no dialog appears.
        APIActionOld.getAppVersion(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The same body is parsed twice: first as the generic response model to test
                // success, then as AppBean for the version fields.
                BaseResponseModelOld mBaseResponseModel = JsonUtils.fromJson(
                        result, BaseResponseModelOld.class);
                // When the request is not a success, an empty result or "error" gives a
                // server-error toast and "login" triggers relogin. Any other text is ignored, and
                // the return prevents the update dialog.
                if (!mBaseResponseModel.isSuccess()) {
                    // The cast assumes the result field holds a String; any other type throws
                    // ClassCastException.
                    String msgResult = (String) mBaseResponseModel.getResult();
                    if (TextUtils.isEmpty(msgResult)) {
                        Toast.makeText(mContext,getString(R.string.toast_server_error),Toast.LENGTH_SHORT).show();
                    } else {
                        if ("error".equals(msgResult)) {
                            Toast.makeText(mContext,getString(R.string.toast_server_error),Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(msgResult)) {
                            relogin();
                        }
                    }
                    return;
                }

                AppBean appInfo = JsonUtils.fromJson(result, AppBean.class);
                boolean forceUpgrade = appInfo.isForceUpgrade();
                String andriodupdatedes = appInfo.getAndriodupdatedes();
                // With no description from the server, a generic new-version tip is shown;
                // otherwise the server text is prefixed with the update-description label.
                if (TextUtils.isEmpty(andriodupdatedes)) {
                    andriodupdatedes = getResources().getString(R.string.version_new_tips);
                } else {
                    andriodupdatedes = getString(R.string.version_update_description) + andriodupdatedes;
                }

                // Kept in a field so the positive-button callback can read it when the user
                // presses the button.
                appUrl = appInfo.getAndrioddlurl();

                // With forceUpgrade true, autoDismiss is off, so pressing the button opens the
                // browser but leaves the dialog up. cancelable(false) stops the back key from
                // closing it. With forceUpgrade false, the button also dismisses the dialog.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.version_new)
                        .contentGravity(GravityEnum.CENTER)
                        .content(andriodupdatedes)
                        .positiveText(R.string.version_btn)
                        .autoDismiss(!forceUpgrade)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                IntentUtil.toBrowserActivity(mContext, appUrl);//在手机浏览器中打开
                            }
                        })
                        .cancelable(false)
                        .canceledOnTouchOutside(!forceUpgrade).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * Inflates the drawer header image and marks the logger item as the current mode. It also
     * makes the BLE-controller item visible.
     */
    private void initNavigationViewHeader() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        View headerView = navigationView.inflateHeaderView(R.layout.drawer_header);
        ImageView headerViewImageView = (ImageView) headerView.findViewById(R.id.iv_drawer_header);
        headerViewImageView.setImageResource(R.drawable.ic_splash_center);
        navigationView.getMenu().findItem(R.id.navigation_item_logger).setChecked(true);// 默认选中记录仪选项
        navigationView.getMenu().findItem(R.id.navigation_item_ble_controller).setVisible(true);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The iot, NFC and BLE-controller checks are cleared on every selection, while the
                // logger item keeps its check.
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.navigation_item_iot).setChecked(false);
                menu.findItem(R.id.navigation_item_nfc).setChecked(false);
                menu.findItem(R.id.navigation_item_ble_controller).setChecked(false);
                // The chosen mode is stored under appType in "userInfo". commit writes
                // synchronously, so the value is saved before finish() ends this activity.
                SharedPreferences.Editor edit = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                switch (menuItem.getItemId()) {
                    // Logger is the current screen, so the drawer is only closed.
                    case R.id.navigation_item_logger:
                        menuItem.setCheckable(true);
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case R.id.navigation_item_iot:
                        edit.putString("appType", "iot");
                        edit.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("indexCnt",0);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.navigation_item_ble_controller:
                        edit.putString("appType", "ble_controller");
                        edit.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, BleControllerScanActivity.class);
                        break;
                    case R.id.navigation_item_nfc:
                        edit.putString("appType", "nfc");
                        edit.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, NFCActivity.class);
                        break;
                }
                // Returning true tells NavigationView the selection was handled, so it shows the
                // item as selected.
                return true;
            }
        });
    }

    /**
     * Finds the views and wires the tab bar to onCheckedChanged and the logout row to onClick. It
     * runs from onCreate, before the first setLoggerSelected in onResume needs loggerTabBarView.
     */
    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initNavigationViewHeader();
        loggerTabBarView = (LoggerTabBarView) findViewById(R.id.logger_tab_bar_view);
        loggerTabBarView.setOnCheckedChangeListener(this);
        ll_unlogin = (LinearLayout) findViewById(R.id.ll_unlogin);
        ll_unlogin.setOnClickListener(this);
    }

    /**
     * Uses two transactions. The first adds the target fragment to main_container with the tag
     * "currentFragment" plus its index, and only if it is not yet added. The second shows that
     * fragment and hides the rest. For example, index 2 adds NearbyFragment once, then shows it
     * and hides fragments 0, 1, 3 and 4.
     */
    private void setLoggerSelected(int index) {
        loggerTabBarView.setVisibility(View.VISIBLE);
        loggerTabBarView.setCheckedItem(index);
        // Saving the index lets onResume restore the same tab after the activity returns to the
        // foreground.
        ApplicationEx.getInstance().setCurrentLoggerIndex(index);
        Fragment to = loggerFragments[index];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            transaction.add(R.id.main_container, to, "currentFragment" + index);
            transaction.commit();
        }

        // A new transaction is needed because the first may already be committed, and committing a
        // transaction twice throws IllegalStateException.
        transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < loggerFragments.length; i++) {
            Fragment fragment = loggerFragments[i];

            if (index == i) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * 是否需要消息推送的通道Id,如果需要推送,则传递通道Id到服务器
     */
    public boolean needChannelId() {
        String recvMsg = mSharedPreferences.getString("recvMsg", "");
        // Only the exact string "false" turns push off. A missing key reads as "" and so counts as
        // wanting the channel id.
        return !"false".equals(recvMsg);
    }

    @Override
    public void onBackPressed() {
        // The helper gets the first chance at the back key; when it returns true, nothing else
        // happens.
        if (BackPressHelper.handle(this)) return;
        // An open drawer is closed before the double-press exit logic applies.
        if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this,getString(R.string.label_tips_double_click_to_exit), Toast.LENGTH_SHORT).show();
                // Message 0 after 2000 ms clears isExit, so the second press must come within two
                // seconds.
                exitHandler.sendEmptyMessageDelayed(0, 2 * 1000);
            } else {
                // The global current index is reset to 0 before the activity finishes.
                ApplicationEx.getInstance().setCurrentIndex( 0);
                finish();
            }
        }
    }

    /**
     * The body is empty and super is not called, so nothing is written to outState. The annotation
     * silences the lint warning about the missing super call.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_main);
        mContext = this;
        initView();

        transaction = getSupportFragmentManager().beginTransaction();

        // 根据设置启动或解绑推送
        if ("false".equals(ApplicationEx.getInstance().getRecvMsg())) {
            // When receiving messages is set to "false", push is unbound; otherwise push is
            // started with the API key.
            BaiduPushUtils.unBindForApp(mContext);
        } else {
            BaiduPushUtils.initWithApiKey(mContext);
        }

        // parseInt sits outside the try, which only catches NameNotFoundException, so a stored
        // version that is not an integer throws NumberFormatException.
        int serverVersion = Integer.parseInt(ApplicationEx.getInstance().getVersion());
        try {
            int localVersion = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionCode;
            // For example, server version 12 against installed version 10 triggers the check; an
            // equal or lower server version skips it.
            if (serverVersion > localVersion) {
                checkUpdate();// 检测APP版本
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate on first launch, so this call is what first shows a
        // tab.
        setLoggerSelected(ApplicationEx.getInstance().getCurrentLoggerIndex());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The static service can be null, so the guard skips disconnecting when no service exists.
        SmartBluetoothService instance = BleManager.service;
        if (instance != null) {
            instance.disconnectAll();
        }

        // When the saved record says a device is connected and has an address, the connection
        // helper is closed and the record is reset. If the helper instance is null, the record
        // stays as it was.
        boolean connectState = PrefHelper.getBoolean(mContext,
                "connectState", false);
        String deviceAddress = PrefHelper.getString(mContext,
                "deviceAddress", "");
        if (connectState && !TextUtils.isEmpty(deviceAddress)) {
            BleConnectionHelper bleConnectionHelper = BleConnectionHelper.instance;
            if (bleConnectionHelper != null) {
                bleConnectionHelper.close();
                PrefHelper.putBoolean(mContext,"connectState", false);
                PrefHelper.putString(mContext,"deviceAddress", "");
            }
        }
    }

    @Override
    public void onCheckedChanged(int index) {
        setLoggerSelected(index);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the logout row is handled; clicks on any other view are ignored.
        if (i == R.id.ll_unlogin) {
            // Logout needs confirmation; the cancel button has a null listener, so it only
            // dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.quit))
                    .setMessage(getResources().getString(R.string.logout))
                    .setPositiveButton(getResources().getString(R.string.done),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //发送退出请求，并清除应用数据
                                    paramsMap.clear();
                                    // Each value falls back to an empty string when absent, so the
                                    // request still goes out with empty fields.
                                    String jsession = mSharedPreferences.getString("JSESSIONID", "");
                                    String username = mSharedPreferences.getString("username", "");
                                    String channelId = mSharedPreferences.getString("channelId", "");
                                    paramsMap.put("username", username);
                                    paramsMap.put("JSESSIONID", jsession);
                                    // The channel id is sent only when push is enabled, matching
                                    // the binding choice made in onCreate.
                                    if (needChannelId()) {
                                        paramsMap.put("channelId", channelId);
                                    }
                                    // Only onSuccess acts. On failure or error the user stays on
                                    // this screen and remains logged in locally.
                                    APIActionOld.userActionLogOut(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                                        @Override
                                        public void onRequestBefore() {
                                        }

                                        @Override
                                        public void onFailure(Request request, Exception e) {
                                        }

                                        @Override
                                        public void onSuccess(Response response, String result) {
                                            ApplicationEx.getInstance().setCurrentIndex( 0);
                                            // The "APP_DATA_KEY" preferences are wiped before the
                                            // login screen opens, and finish() removes this
                                            // activity from the back stack.
                                            SharedPreferences.Editor edit = getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE).edit();
                                            edit.clear().commit();
                                            //跳转至登陆页面
                                            Intent intent = new Intent(LoggerMainActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onError(Response response, int code, Exception e) {
                                        }
                                    });

                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel), null).show();
        }
    }
}
