/*
 * Opens the cold-storage assignment screen for the device shown in a DeviceDetailActivityOld. On
 * click it puts the device id and name into a map and passes it to IntentUtil.startActivity with
 * the activity's context.
 */
package com.torritro.f.ch.unit.device;

import android.view.View;

import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.coldstorage.AssignDeviceActivity;

import java.util.HashMap;
import java.util.Map;

public class AssignDeviceClickListener implements View.OnClickListener {
    public final DeviceDetailActivityOld activity;
    public AssignDeviceClickListener(DeviceDetailActivityOld deviceDetailActivity) {
        this.activity = deviceDetailActivity;
    }

    @Override
    public void onClick(View v) {
        Map<String,Object> map = new HashMap<>();
        // The id is sent as a string, not a number, so the target screen receives text.
        map.put("deviceId", String.valueOf(activity.deviceBean.getId()));
        map.put("deviceName", activity.deviceBean.getName());
        IntentUtil.startActivity(((BaseActivity) activity).mContext, AssignDeviceActivity.class, map);
    }
}
