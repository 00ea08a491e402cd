package com.torritro.f.ch.unit.device;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.torritro.f.ch.bean.DeviceBean;

/**
 * Settings tab for devices without a JSON parameter interface (type code below 0x8000 or none):
 * the device portal's HTML5 settings page in a WebView, after the same REMOTE_PARAM_SET tier check
 * the other settings tabs make. The page is on the portal host of the energy page and gets the
 * session as token, like the old API.
 */
public class DevSetFragmentHtml extends DevEnergyFragment {

    public static Fragment getInstance(DeviceBean device) {
        return withDevice(new DevSetFragmentHtml(), device);
    }

    @Override
    protected String authorityKey() {
        return "REMOTE_PARAM_SET";
    }

    @Override
    protected String pageUrl(DeviceBean device, SharedPreferences sp) {
        return "https://www.device-portal.example/deviceCfgAction.do?method=set&device.id="
                + device.getId() + "&view=phone&token=" + sp.getString("JSESSIONID", "");
    }
}
