/*
 * Lets the user choose one of four app modules. Each tap stores a mode string under "appType" in
 * the "userInfo" preferences, starts that module's entry activity, and finishes this screen so
 * Back does not return to it.
 */
package com.torritro.f.ch.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

public class SelectModuleActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_iot;
    private LinearLayout ll_ble_logger;
    private LinearLayout ll_ble_thermostat;
    private LinearLayout ll_nfc_logger;
    private TextView tv_ble_thermostat;
    private TextView tv_nfc_logger;
    /**
     * Opened once in onCreate and reused by every click; each branch writes one value and commits
     * it before navigating.
     */
    private SharedPreferences.Editor edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_module);
        // Mode 0 is MODE_PRIVATE.
        edit = getSharedPreferences("userInfo", 0).edit();
        initView();
    }

    private void initView() {
        ll_iot = (LinearLayout) findViewById(R.id.ll_iot);
        ll_iot.setOnClickListener(this);
        ll_ble_logger = (LinearLayout) findViewById(R.id.ll_ble_logger);
        ll_ble_logger.setOnClickListener(this);
        ll_ble_thermostat = (LinearLayout) findViewById(R.id.ll_ble_thermostat);
        ll_ble_thermostat.setOnClickListener(this);
        ll_nfc_logger = (LinearLayout) findViewById(R.id.ll_nfc_logger);
        ll_nfc_logger.setOnClickListener(this);

        tv_ble_thermostat = (TextView) findViewById(R.id.tv_ble_thermostat);
        tv_nfc_logger = (TextView) findViewById(R.id.tv_nfc_logger);
        // getDimensionPixelSize already returns pixels, so the size is set in COMPLEX_UNIT_PX;
        // passing it as sp would scale it a second time.
        tv_ble_thermostat.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.sp_50));
        tv_nfc_logger.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.sp_50));
    }

    @Override
    public void onClick(View view) {
        // No default branch, so clicks from any other view do nothing.
        switch (view.getId()){
            case R.id.ll_iot:
                edit.putString("appType", "iot");
                // commit writes to storage before returning, so the new appType is saved before
                // the next activity starts.
                edit.commit();
                Intent mainintent = new Intent(mContext, MainActivityOld.class);
                mainintent.putExtra("indexCnt", 0);
                startActivity(mainintent);
                // Removes the chooser from the back stack once the module screen is launched; each
                // of the four branches does the same.
                finish();
                break;
            case R.id.ll_ble_logger:
                edit.putString("appType", "logger");
                edit.commit();
                startActivity(new Intent(mContext, LoggerMainActivity.class));
                finish();
                break;
            case R.id.ll_ble_thermostat:
                edit.putString("appType", "ble_controller");
                edit.commit();
                startActivity(new Intent(mContext, BleControllerScanActivity.class));
                finish();
                break;
            case R.id.ll_nfc_logger:
                edit.putString("appType", "nfc");
                edit.commit();
                startActivity(new Intent(mContext, NFCActivity.class));
                finish();
                break;
        }
    }
}
