package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.smart.ble.service.SmartBluetoothService;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.torritro.f.ch.R;
import com.torritro.f.ch.unit.OldPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Wi-Fi set-up of a SmartLink device, as the device screens open it (extra guid): the phone sends the network's
 * credentials and shows the module that joined (its MAC) once it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartLinkConfigTest {

    @Before
    public void bluetoothService() {
        // as Android does for the app's own local service: bindService creates it and hands over its binder
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SmartBluetoothService.class);
        Service service = Robolectric.setupService(SmartBluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SmartBluetoothService.class), service.onBind(intent));
    }

    @After
    public void noModule() {
        MulticastSmartLinker.setSimulatedModule(null);
    }

    @Test
    public void credentialsReachTheModuleAndItsMacIsShown() throws Exception {
        MulticastSmartLinker.setSimulatedModule(new SmartLinkedModule("accf23a1b2c3", "192.168.1.20"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartLinkConfigActivityNew.class)
                .putExtra("guid", "A1B2C3D4E5F600000103");
        Activity config = Robolectric.buildActivity(SmartLinkConfigActivityNew.class, intent).setup().get();
        ((TextView) config.findViewById(R.id.mSsidText)).setText("Warehouse");
        ((TextView) config.findViewById(R.id.mPasswordText)).setText("secret123");
        config.findViewById(R.id.mStartButton).performClick();
        OldPlatform.settle(2);
        assertTrue(OldPlatform.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("ACCF23A1B2C3"));
    }
}
