/*
 * Menu of extra actions for the device passed in the "device" intent extra. Every menu item goes
 * through onClick. The push settings, track and energy items pass the same device on to their
 * screens, while delete first asks for confirmation. doDelete sends the deletion request and shows
 * a loading indicator while it runs. On success it sets the addDevice preference and returns to
 * MainActivityOld; server result codes on failure map to specific toasts or to relogin.
 */
package com.torritro.f.ch.view.coldstorage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.view.activity.MainActivityOld;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.MenuItem;

import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;

public class MoreFeaturesActivity extends BaseActivity implements View.OnClickListener {

    private DeviceBean device;
    private NavigationBar nav_bar;
    private MenuItem menu_track;
    private MenuItem menu_delete;
    private MenuItem menu_push;
    private MenuItem menu_energy;
    private MenuItem menu_transfer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_more);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }

    /**
     * Registers this activity as the click listener for all five menu items, so onClick dispatches
     * by view id.
     */
    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.tab_more));
        menu_push = (MenuItem) findViewById(R.id.menu_push);
        menu_push.setOnClickListener(this);
        menu_track = (MenuItem) findViewById(R.id.menu_track);
        menu_track.setOnClickListener(this);
        menu_energy = (MenuItem) findViewById(R.id.menu_energy);
        menu_energy.setOnClickListener(this);
        menu_transfer = (MenuItem) findViewById(R.id.menu_transfer);
        menu_transfer.setOnClickListener(this);
        menu_delete = (MenuItem) findViewById(R.id.menu_delete);
        menu_delete.setOnClickListener(this);
    }

    private void doDelete(String deviceId) {
        // paramsMap is cleared before the id is added, so keys left from any earlier use are not
        // sent with this request.
        paramsMap.clear();
        paramsMap.put("device.id", deviceId);
        APIActionOld.deleteDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Each completion path (failure, error and success) calls removeLoad, which
                // balances this addLoad.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                // The body is parsed into BaseResponseModelOld, and isSuccess decides between
                // navigation and error handling.
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
                if (baseResponseModel.isSuccess()) {
                    // The addDevice preference is set before returning to MainActivityOld so that
                    // screen can read it.
                    PreferenceUtils.setPrefBoolean(MoreFeaturesActivity.this, "addDevice", true);
                    Toast.makeText(mContext, R.string.device_delete_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mContext, MainActivityOld.class);
                    // CLEAR_TOP removes activities above an existing MainActivityOld. finish() also
                    // ends this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // Failures are reported only when result is a String. An empty or unrecognised
                    // value shows a server error, login triggers relogin, and noauthority and
                    // notsupport show their own messages. A non-String result shows nothing.
                    if (baseResponseModel.getResult() instanceof String) {
                        String result = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(result)) {
                            relogin();
                        } else if ("noauthority".equals(result)) {
                            Toast.makeText(mContext, R.string.toast_rename_no_authority, Toast.LENGTH_SHORT).show();
                        } else if ("notsupport".equals(result)) {
                            Toast.makeText(mContext, R.string.device_delete_not_support, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Every target screen receives the device under the key device, which is the extra
        // EnergyActivity reads in onCreate.
        Map<String, Object> params = new HashMap<>();
        params.put("device", device);
        switch (v.getId()) {
            case R.id.menu_push:
                IntentUtil.startActivity(MoreFeaturesActivity.this, PushSettngActivity.class, params);
                break;
            case R.id.menu_track:
                IntentUtil.startActivity(MoreFeaturesActivity.this, TrackActivity.class, params);
                break;
            case R.id.menu_energy:
                // Records an energy analytics event before the energy screen opens.
                MobclickAgent.onEvent(this, "energy");
                IntentUtil.startActivity(MoreFeaturesActivity.this, EnergyActivity.class, params);
                break;
            case R.id.menu_transfer:

                break;
            case R.id.menu_delete:
                // Deletion starts only from the positive button; the cancel button just closes the
                // dialog.
                new MaterialDialog.Builder(this)
                        .title(R.string.delete_device)
                        .content(R.string.content_delete_device)
                        .positiveText(R.string.done)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The device id is sent as a string request parameter.
                                doDelete(String.valueOf(device.getId()));
                            }
                        })
                        .negativeText(R.string.label_cancel)
                        .show();
                break;
        }
    }
}
