/*
 * Fills the SSID field from the current Wi-Fi, and the start button hands the password and SSID to
 * the multicast linker, then shows a waiting dialog. The linker's onLinked and onTimeOut callbacks
 * are posted to the main thread and dropped unless mIsConnecting is set. Every way the dialog
 * closes (its cancel button, success or timeout) runs one dismiss listener that detaches this
 * listener, stops the linker and clears the flag. Subclasses change only the title through
 * getTitleRes.
 */
package com.torritro.f.ch.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.util.WifiUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

/**
 * Wi-Fi set-up of an old-platform device (device detail, Wi-Fi type 1): the phone multicasts the
 * SSID and password through the Wi-Fi device SDK until the module joins the access point and
 * answers with its MAC, or the SDK times out. The result is RESULT_OK once a module has joined.
 * EasyLinkConfigActivity, EsptouchConfigActivity and WiFiConfigActivity (Wi-Fi types 2, 3 and
 * others) are the same page under their own titles.
 */
public class SmartLinkConfigActivity extends BaseActivity implements OnSmartLinkListener {

    private EditText et_ssid;
    private EditText et_password;
    private ProgressDialog mWaitingDialog;
    private ISmartLinker mSmartLinker;
    /**
     * True from a start that did not throw until the waiting dialog is dismissed. It blocks a
     * second start and makes late linker callbacks do nothing.
     */
    private boolean mIsConnecting;
    /**
     * Callbacks are posted through this handler so the dialogs and toasts are touched on the main
     * thread, whatever thread the SDK calls from.
     */
    private final Handler mViewHandler = new Handler(Looper.getMainLooper());

    /**
     * Subclasses override only this to retitle the page; layout and behaviour stay shared.
     */
    protected int getTitleRes() {
        return R.string.wifi_config_smartlink;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config_old);
        NavigationBar mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(getTitleRes()));
        et_ssid = (EditText) findViewById(R.id.et_ssid);
        et_password = (EditText) findViewById(R.id.et_password);
        et_ssid.setText(WifiUtils.getWIFISSID(this));
        mSmartLinker = MulticastSmartLinker.getInstance();

        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
        mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
        // Not cancelable, so the back key does not close the dialog; only its button, onLinked or
        // onTimeOut end a run.
        mWaitingDialog.setCancelable(false);
        // The empty handler is enough: pressing a dialog button dismisses the dialog, and the
        // dismiss listener below does the stopping.
        mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // This is the one place a running link is torn down, whichever path dismissed the dialog.
        mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSmartLinker.setOnSmartLinkListener(null);
                mSmartLinker.stop();
                mIsConnecting = false;
            }
        });

        Button btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssid = et_ssid.getText().toString().trim();
                // An empty SSID, e.g. when the phone is on no Wi-Fi, stops the run before the
                // linker is touched.
                if (TextUtils.isEmpty(ssid)) {
                    Toast.makeText(mContext, R.string.hiflying_smartlinker_no_wifi_connectivity, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A second tap during a run is ignored rather than restarting the linker.
                if (mIsConnecting) {
                    return;
                }
                try {
                    mSmartLinker.setOnSmartLinkListener(SmartLinkConfigActivity.this);
                    mSmartLinker.start(mContext, et_password.getText().toString().trim(), ssid);
                    // The flag is set only after start returns. If start throws, the catch
                    // detaches and stops the linker, and the flag stays false.
                    mIsConnecting = true;
                    mWaitingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    mSmartLinker.setOnSmartLinkListener(null);
                    mSmartLinker.stop();
                    Toast.makeText(mContext, R.string.label_wifi_config_tips_fail_title, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onLinked(final SmartLinkedModule module) {
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                // A callback posted after a cancel or timeout finds the flag already false and is
                // ignored.
                if (!mIsConnecting) {
                    return;
                }
                // Dismissing first runs the dismiss listener, so the linker is stopped and a later
                // onTimeOut is dropped.
                mWaitingDialog.dismiss();
                // The result is set before the confirm dialog, so RESULT_OK holds however the page
                // later closes; finish() comes only from its confirm button.
                setResult(RESULT_OK);
                new AlertDialog.Builder(mContext).setTitle(R.string.label_wifi_config_tips_title)
                        .setMessage(module.getMac().toUpperCase() + "\n" + getString(R.string.label_wifi_config_tips_content))
                        .setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setCancelable(false).show();
            }
        });
    }

    /**
     * Nothing happens here; the page reacts only to onLinked and onTimeOut.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onTimeOut() {
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mIsConnecting) {
                    return;
                }
                Toast.makeText(mContext, R.string.hiflying_smartlinker_timeout, Toast.LENGTH_SHORT).show();
                // The dismiss listener stops the linker. The result stays unset, so the caller
                // sees no success.
                mWaitingDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Detaching and stopping runs even when no run is active, so a page closed mid-run gets no
        // further callbacks.
        mSmartLinker.setOnSmartLinkListener(null);
        mSmartLinker.stop();
        super.onDestroy();
    }
}
