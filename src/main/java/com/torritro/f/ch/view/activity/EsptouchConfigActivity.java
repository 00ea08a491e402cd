package com.torritro.f.ch.view.activity;

import com.torritro.f.ch.R;

/**
 * Wi-Fi set-up page for the device detail's Wi-Fi type 3: SmartLinkConfigActivity under its own title.
 */
public class EsptouchConfigActivity extends SmartLinkConfigActivity {

    @Override
    protected int getTitleRes() {
        return R.string.wifi_config_esptouch;
    }
}
