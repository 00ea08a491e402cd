package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.smart.ble.service.SmartBluetoothService;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.torritro.f.ch.R;
import com.torritro.f.ch.standin.BleWifiModuleStandIn;
import com.torritro.f.ch.unit.OldPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/**
 * Wi-Fi set-up of a SmartLink device, as the device screens open it (extra guid): the phone sends the network's
 * credentials and shows the module that joined (its MAC) once it answers; sent a wrong password, no module answers and
 * the screen tells the time-out.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartLinkConfigTest {

    private static final String GUID = "A1B2C3D4E5F600000103";
    private SmartBluetoothService service;

    @Before
    public void bluetoothService() {
        // as Android does for the app's own local service: bindService creates it and hands over its binder
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SmartBluetoothService.class);
        service = Robolectric.setupService(SmartBluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SmartBluetoothService.class), service.onBind(intent));
    }

    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartLinkConfigActivityNew.class).putExtra("guid", GUID);
        Activity config = Robolectric.buildActivity(SmartLinkConfigActivityNew.class, intent).setup().get();
        ((TextView) config.findViewById(R.id.mSsidText)).setText("Warehouse");
        return config;
    }

    private static void start(Activity config, String password) {
        ((TextView) config.findViewById(R.id.mPasswordText)).setText(password);
        config.findViewById(R.id.mStartButton).performClick();
    }

    @After
    public void noModule() {
        MulticastSmartLinker.setSimulatedModule(null, null, null);
    }

    @Test
    public void credentialsReachTheModuleAndItsMacIsShown() throws Exception {
        MulticastSmartLinker.setSimulatedModule(new SmartLinkedModule("accf23a1b2c3", "127.0.0.1"), "Warehouse", "secret123");
        Activity config = open();
        assertFalse("no IP rows in SmartLink mode", config.findViewById(R.id.sc_auto_get_ip).isShown() || config.findViewById(R.id.et_ip).isShown());
        start(config, "wrong");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the SDK's timeout, which the screen keeps
        assertEquals(config.getString(R.string.hiflying_smartlinker_timeout), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        start(config, "secret123");
        OldPlatform.settle(2);
        assertTrue(OldPlatform.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("ACCF23A1B2C3"));
    }

    /** With the BLE switch on: the module advertising the device's GUID is connected and sent the credentials; it joins only with its network's password, which reaches it whole though not ASCII. */
    @Test
    public void overBleTheModuleJoinsOnlyWithItsNetworksPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, SmartLinkConfigActivityNew.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        BleWifiModuleStandIn module = new BleWifiModuleStandIn(adapter, "00:11:22:33:55:01", GUID, "Warehouse", "Kühlhaus-7");
        Activity config = open();
        ((CompoundButton) config.findViewById(R.id.sc_ble_config)).setChecked(true);
        ((CompoundButton) config.findViewById(R.id.sc_auto_get_ip)).setChecked(true);
        start(config, "wrong");
        settle();
        module.advertise(adapter, -50);
        settle();
        assertEquals(app.getString(R.string.label_wifi_config_tips_fail_title), ShadowToast.getTextOfLatestToast());
        start(config, "Kühlhaus-7");
        settle();
        assertEquals(app.getString(R.string.label_wifi_config_tips_content),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** Lets BLE writes, replies and the screen's delays run for 3 s. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(5);
            shadowOf(service.handlerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
