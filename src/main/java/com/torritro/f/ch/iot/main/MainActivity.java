/*
 * Hosts the IoT home screen, where a tab bar switches among four fragments kept in one array. The
 * selected tab index is stored in ApplicationEx, so onResume can restore it, and a notification
 * preference of type 1 forces tab 1 once and then resets to 0. A side drawer moves to the NFC,
 * logger or BLE-controller sections: it saves the choice as "appType" in "userInfo" and leaves
 * this activity. On creation the FCM token is fetched and reported to the server together with the
 * push-switch state. Other flows cover logout through a confirm dialog, a double back press to
 * exit within 2 seconds, and closing BLE connections on destroy.
 */
package com.torritro.f.ch.iot.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.google.firebase.messaging.FirebaseMessaging;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.iot.device.fragment.DeviceListFragment;
import com.torritro.f.ch.iot.more.MoreFragment;
import com.torritro.f.ch.iot.news.NewsFragment;
import com.torritro.f.ch.iot.project.fragment.ProjectListFragment;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.util.widget.TabBarView;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import unnamed.BleConnectionHelper;
import com.squareup.okhttp.Response;
import unnamed.PrefHelper;
import com.google.android.gms.tasks.Task;
import androidx.fragment.app.FragmentTransaction;
import unnamed.BackPressHelper;
import unnamed.BleManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.squareup.okhttp.Request;

public class MainActivity extends BaseActivity implements View.OnClickListener, TabBarView.OnCheckedChangeListener {

    public String appType;
    private LinearLayout ll_unlogin;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private TabBarView iotTabBarView;
    public FragmentTransaction transaction;

    private String appUrl;
    /**
     * Static, so it lives as long as the process: after the first notification redirect in
     * initFrame, later new intents do not repeat it.
     */
    private static boolean isFirst1 = true;

    /**
     * The array order fixes the tab indices 0 to 3 used by setIotSelected, the tab bar and the
     * index kept in ApplicationEx; index 1 is the news fragment.
     */
    private Fragment[] iotFragments = {DeviceListFragment.getInstance(),
            NewsFragment.getInstance(), ProjectListFragment.getInstance(), MoreFragment.getInstance()};

    private FragmentActivity mContext;

    /**
     * Called on every new intent, it acts only once per process: when preference type is 1 and
     * recvMsg is "true", it selects tab 1 and resets the preference to 0.
     */
    private void initFrame() {
        int type = PreferenceUtils.getPrefInt(mContext,
                "preference_notification_type", 0);
        String type1 = ("" + type);
        String recvMsg = ApplicationEx.getInstance().getRecvMsg();
        if (isFirst1) {

            if ((type == 1 && "true".equals(recvMsg))) {
                setIotSelected(1);

                PreferenceUtils.setPrefInt(mContext,
                        "preference_notification_type", 0);

                isFirst1 = false;
            }
        }

    }

    private void initNavigationViewHeader() {
        navigationView = (NavigationView) findViewById(R.id.navigation);

        View headerView = navigationView.inflateHeaderView(R.layout.drawer_header);
        ImageView imageView = (ImageView) headerView.findViewById(R.id.iv_drawer_header);
        imageView.setImageResource(R.drawable.ic_splash_center);
        // The IoT item starts checked because this activity is the IoT section.
        navigationView.getMenu().findItem(R.id.navigation_item_iot).setChecked(true);
        navigationView.getMenu().findItem(R.id.navigation_item_ble_controller).setVisible(true);//是否显示蓝牙控制器

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // The other three items are unchecked before each selection; the IoT item is left
                // as it is.
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.navigation_item_nfc).setChecked(false);
                menu.findItem(R.id.navigation_item_logger).setChecked(false);
                menu.findItem(R.id.navigation_item_ble_controller).setChecked(false);
                // The editor is opened for every selection, but only the three section-switching
                // branches write and commit appType.
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                switch (item.getItemId()) {
                    case R.id.navigation_item_iot:
                        item.setCheckable(true);
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    case R.id.navigation_item_nfc:
                        editor.putString("appType", "nfc");
                        editor.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        // appType is committed before leaving, so the chosen section is already
                        // stored when the next activity starts.
                        IntentUtil.startActivityAndFinish(mContext, NFCActivity.class);
                        break;
                    case R.id.navigation_item_logger:
                        editor.putString("appType", "logger");
                        editor.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, LoggerMainActivity.class);
                        break;
                    case R.id.navigation_item_ble_controller:
                        editor.putString("appType", "ble_controller");
                        editor.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, BleControllerScanActivity.class);
                        break;
                    default:
                        break;

                }

                // Returning true shows the tapped item as selected in the drawer.
                return true;
            }
        });
    }

    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initNavigationViewHeader();
        iotTabBarView = (TabBarView) findViewById(R.id.iot_tab_bar_view);
        iotTabBarView.setOnCheckedChangeListener(this);
        ll_unlogin = (LinearLayout)findViewById(R.id.ll_unlogin);
        ll_unlogin.setOnClickListener(this);
    }

    /**
     * Builds paramsObjectMap for the token report, with switchState true unless isSucceedStr is
     * exactly "false", e.g. null or "true" both give true.
     */
    private void setFCMToken(final String appToken, String isSucceedStr) {
        paramsObjectMap.put("appDepartment", 1);
        paramsObjectMap.put("channelId", appToken);
        paramsObjectMap.put("appType", "3");
        paramsObjectMap.put("switchState", !"false".equals(isSucceedStr));

        APIAction.reportAppChannel(mContext, mOkHttpHelper, paramsObjectMap,
                new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onError(Response response, int errorEvent, Exception e) {
                        // Only a 401 error leads to relogin; every other error and each failure is
                        // dropped without a message.
                        if (response.code() == 401) {
                            relogin();
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onSuccess(Response response, String result) {

                        BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                        // A non-zero reply code is shown as a toast; a successful report shows
                        // nothing.
                        if (baseResponse.getCode() != 0) {
                            Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }


                });
    }

    /**
     * Index must be 0 to 3, or the array lookup throws.
     */
    private void setIotSelected(int index) {
        iotTabBarView.setVisibility(View.VISIBLE);
        iotTabBarView.setCheckedItem(index);
        ApplicationEx.getInstance().setCurrentIndex(index);
        Fragment currentFragment = iotFragments[index];
        // A fragment is added the first time its tab is chosen, tagged "currentFragment" plus its
        // index, so each one is added only once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!currentFragment.isAdded()) {
            transaction.add(R.id.main_container, currentFragment, "currentFragment" + index);
            transaction.commit();
        }

        // A second transaction then shows the chosen fragment and hides the other three, so
        // exactly one tab's content is visible.
        FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();

        Fragment fragment;
        for (int i = 0; i < iotFragments.length; i++) {
            fragment = iotFragments[i];
            if (index == i) {
                transaction1.show(fragment);
            } else {
                transaction1.hide(fragment);
            }
        }


        transaction1.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        mContext = this;
        PreferenceUtils.setPrefBoolean(this, "last_quit_new_version", true);

        Utils.logStringCache = Utils.getLogText(getApplicationContext());

        initView();
        transaction = getSupportFragmentManager().beginTransaction();

        /**
         * FCM 消息通道
         */
        final String recvMsg = ApplicationEx.getInstance().getRecvMsg();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // When the token fetch fails, nothing is stored or reported.
                if (!task.isSuccessful()) {
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                PreferenceUtils.setPrefString(mContext,"fcmToken", token);
                setFCMToken(token, recvMsg);

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all connections held by the BLE manager's service, if one exists.
        if (BleManager.service != null) {
            BleManager.service.disconnectAll();
        }

        boolean connectState = PrefHelper.getBoolean(this, "connectState", false);
        String deviceAddress = PrefHelper.getString(this, "deviceAddress", "");

        // The saved connection state is reset only when a stored address and a live helper exist
        // and the connection is actually closed.
        if (connectState) {
            if (!TextUtils.isEmpty(deviceAddress)) {
                if (BleConnectionHelper.instance != null) {
                    BleConnectionHelper.instance.close();
                    PrefHelper.putBoolean(this, "connectState", false);
                    PrefHelper.putString(this, "deviceAddress", "");
                }

            }
        }

    }

    /**
     * Not calling super means nothing, including fragment manager state, is saved for re-creation;
     * the lint warning about the missing super call is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the new one.
        setIntent(intent);
        initFrame();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Type 1 means open tab 1 once and reset the preference to 0; any other value restores the
        // last index kept in ApplicationEx.
        int type = PreferenceUtils.getPrefInt(mContext,
                "preference_notification_type", 0);

        String type2 = "=" + type;

        // Refreshed on each resume into the public field appType.
        appType = ApplicationEx.getInstance().getAppType();

        if (type == 1) {
            setIotSelected(1);
            PreferenceUtils.setPrefInt(mContext,
                    "preference_notification_type", 0);
        } else {
            int currentIndex = ApplicationEx.getInstance().getCurrentIndex();
            setIotSelected(currentIndex);
        }

    }

    @Override
    public void onCheckedChanged(int which) {
        setIotSelected(which);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ll_unlogin:
                // Asks for confirmation first; cancel just closes the dialog.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(getResources().getString(R.string.quit))
                        .setMessage(getResources().getString(R.string.logout))

                        .setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                paramsMap.clear();

                                String sessionId = mSharedPreferences.getString("JSESSIONID", "");
                                String userName = mSharedPreferences.getString("username", "");
                                String channelId= mSharedPreferences.getString("channelId","");
                                paramsMap.put("username", userName);
                                paramsMap.put("JSESSIONID", sessionId);
                                // channelId is sent only while push messages are not turned off.
                                if (needChannelId()) {
                                    paramsMap.put("channelId", channelId);
                                }
                                APIActionOld.userActionLogOut(mOkHttpHelper, paramsMap,
                                        new BaseCallback<String>() {

                                            @Override
                                            public void onRequestBefore() {
                                            }

                                            @Override
                                            public void onFailure(Request request, Exception e) {
                                            }

                                            @Override
                                            public void onSuccess(Response response, String result) {

                                                // On logout success the tab index goes back to 0 and
                                                // the "APP_DATA_KEY" preferences are cleared before
                                                // the login screen opens; the failure and error
                                                // callbacks do nothing, so the user stays here.
                                                ApplicationEx.getInstance().setCurrentIndex(0);

                                                getSharedPreferences(
                                                        "APP_DATA_KEY",
                                                        MODE_PRIVATE).edit().clear()
                                                        .commit();

                                                Intent intent = new Intent(MainActivity.this,
                                                        LoginActivity.class);
                                                startActivity(intent);
                                                finish();


                                            }

                                            @Override
                                            public void onError(Response response, int errorEvent, Exception e) {
                                            }
                                        });

                            }
                        })

                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .show();
                break;

            default:
                break;
        }
    }

    // 未关闭消息推送时需要上报channelId
    public boolean needChannelId() {
        // needChannelId is true unless "recvMsg" is stored exactly as "false"; a missing key reads
        // as "" and gives true.
        boolean needChannel = false;
        String isEnabledNotification = mSharedPreferences
                .getString("recvMsg", "");

        if ("false".equals(isEnabledNotification)) {
            needChannel = false;
        } else {
            needChannel = true;
        }

        return needChannel;
    }

    /**
     * First back press sets this flag and queues message 0 to clear it 2,000 ms later; e.g. a
     * second press at 1.5 s exits, while one at 2.5 s only shows the toast again.
     */
    private Boolean isExit = false;
    /**
     * Built during field setup on the thread creating the activity and bound to that thread's
     * looper; it handles only message 0.
     */
    private Handler exitHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isExit = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {

        // When BackPressHelper.handle returns true, the press is consumed and nothing below runs.
        if (!BackPressHelper.handle(this)) {
            // An open drawer takes the back press and is closed, without starting the exit
            // countdown.
            if (mDrawerLayout != null
                    && mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();
                return;
            }

            if (!isExit) {
                isExit = true;
                Toast.makeText(this,
                        getString(R.string.label_tips_double_click_to_exit),
                        Toast.LENGTH_SHORT).show();
                exitHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                // Resets the saved tab, so the next restore from ApplicationEx selects tab 0.
                ApplicationEx.getInstance().setCurrentIndex(0);
                finish();
            }
        }
    }
}
