/*
 * Shows the app version and three menu rows. Two of the rows open a web page in
 * QuestionActivityNew with a title and url. The third asks the server for the latest app version.
 * onCreate registers the activity itself as click listener for the rows, so onClick dispatches on
 * the clicked view's id. The version check goes through APIActionOld with the inherited request
 * helper and parameter map. Its success callback parses the same reply twice: first as a generic
 * response to test for success, then as an AppBean to compare the server's version code with the
 * installed one. It then shows either an update dialog or a toast.
 */
package com.torritro.f.ch.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.AppBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.update.UpdateUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.MenuItem;

import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar mNav;

    private TextView tv_version;
    private MenuItem menu_service;
    private MenuItem menu_privacy;
    private MenuItem menuUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.about));
        // The navigation bar's left button simply closes this screen.
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_version = (TextView) findViewById(R.id.tv_version);
        // The label is the version name with a V prefix, so a version name of 2.1 reads V2.1.
        tv_version.setText("V" + UpdateUtil.getVerName(this));

        menu_service = (MenuItem) findViewById(R.id.menu_service);
        menu_service.setOnClickListener(this);

        menu_privacy = (MenuItem) findViewById(R.id.menu_privacy);
        menu_privacy.setOnClickListener(this);

        menuUpdate = (MenuItem) findViewById(R.id.menu_update);
        menuUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params;
        // Only these three rows have this activity as listener, and any other id falls through
        // without action.
        switch (v.getId()) {
            case R.id.menu_service:
                params = new HashMap<>();
                params.put("title", getString(R.string.terms_of_service));
                params.put("url", "http://www.vendor.example/service/agreement.html");
                // Both web rows pass their title and url through IntentUtil, which starts
                // QuestionActivityNew with them.
                IntentUtil.startActivity(this, QuestionActivityNew.class, params);
                break;
            case R.id.menu_privacy:
                params = new HashMap<>();
                params.put("title", getString(R.string.privacy_policy));
                params.put("url", "http://www.vendor.example/service/privacy_Statement.html");
                IntentUtil.startActivity(this, QuestionActivityNew.class, params);
                break;
            case R.id.menu_update:
                // The shared parameter map is cleared so that entries left from an earlier request
                // are not sent with the version query.
                paramsMap.clear();
                APIActionOld.getAppVersion(
                        mContext,
                        mOkHttpHelper,
                        paramsMap,
                        new BaseCallback<String>() {

                            @Override
                            public void onRequestBefore() {
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                            }

                            @Override
                            public void onSuccess(Response response, String result) {
                                // The reply is first read as a generic response only to check its
                                // success flag. The same string is read again below as an AppBean.
                                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                                if (responseModel.isSuccess()) {
                                    AppBean appBean = JsonUtils.fromJson(
                                            result, AppBean.class);
                                    int verCode = 0;
                                    try {
                                        // Calls such as getPackageManager and getResources inside
                                        // this anonymous callback resolve to the enclosing
                                        // activity.
                                        verCode =
                                                getPackageManager().getPackageInfo(
                                                        getPackageName(), 0).versionCode;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        // If the package lookup fails, verCode stays 0, so any
                                        // positive server version code is treated as newer.
                                        e.printStackTrace();
                                    }
                                    int src = appBean.getAndriod();
                                    // An update is offered only when the server code is strictly
                                    // greater. With a server code of 12 and an installed code of
                                    // 10 the dialog appears, while 10 against 10 shows the
                                    // up-to-date toast.
                                    if (src > verCode) {
                                        // appUrl is read later inside the button listener, so it
                                        // is never reassigned after this point.
                                        String appUrl = appBean.getAndrioddlurl();
                                        String ver =
                                                appBean.getAndriodupdatedes();
                                        String message;
                                        // Without a description from the server, a fixed
                                        // new-version message is shown. Otherwise the description
                                        // follows a localized prefix.
                                        if (TextUtils.isEmpty(ver)) {
                                            message =
                                                    getResources()
                                                            .getString(
                                                                    R.string.version_new_tips);
                                        } else {
                                            message =
                                                    getString(
                                                            R.string.version_update_description)
                                                            + ver;
                                        }
                                        new AlertDialog.Builder(mContext)
                                                .setTitle(
                                                        getResources().getString(
                                                                R.string.version_new))
                                                .setMessage(message)
                                                .setPositiveButton(
                                                        getResources()
                                                                .getString(
                                                                        R.string.version_btn),
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                // Confirming hands the download url to IntentUtil to
                                                                // open in a browser activity.
                                                                IntentUtil.toBrowserActivity(
                                                                        mContext, appUrl);
                                                            }
                                                        })
                                                .setNegativeButton(R.string.label_cancel, null)
                                                .show()
                                                .setCancelable(true);
                                    } else {
                                        Toast.makeText(
                                                mContext,
                                                getResources().getString(
                                                        R.string.version_tip),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // On failure the result field is cast to a String. The value
                                    // login is the one case that triggers relogin; an empty value
                                    // or any other value shows the same server-error toast.
                                    String error = (String) responseModel.getResult();
                                    if (TextUtils.isEmpty(error)) {
                                        Toast.makeText(mContext,
                                                getString(R.string.toast_server_error),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        if ("login".equals(error)) {
                                            relogin();
                                        } else {
                                            Toast.makeText(mContext,
                                                    getString(R.string.toast_server_error),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Response response, int errorCode, Exception e) {
                            }
                        }
                );
                break;
        }
    }

}
