package com.torritro.f.ch.view.activity;

import com.torritro.f.ch.R;

/**
 * Wi-Fi set-up page for the device detail's Wi-Fi type 2: SmartLinkConfigActivity under its own title.
 */
public class EasyLinkConfigActivity extends SmartLinkConfigActivity {

    @Override
    protected int getTitleRes() {
        return R.string.wifi_config_easylink;
    }
}
