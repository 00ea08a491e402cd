package com.torritro.f.ch.bleLogger.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.smart.ble.service.SmartBluetoothService;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.standin.BleLoggerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import unnamed.BleManager;

/**
 * Job "stop a logger" from the stop tab: a recording logger nearby is listed, and stopping it sends the
 * stop command over BLE; the logger answers and leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class StopFragmentTest {

    @Test
    public void recordingLoggerIsListedAndStopped() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        SmartBluetoothService service = Robolectric.setupService(SmartBluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBluetoothService.class), service.binder);
        BleLoggerStandIn logger = new BleLoggerStandIn(adapter, "00:11:22:33:44:66", "LG0000000042");
        logger.workStatus = 7;
        BleLoggerStandIn idle = new BleLoggerStandIn(adapter, "00:11:22:33:44:77", "LG0000000043");
        ApplicationEx.getInstance().setCurrentLoggerIndex(1);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, FragmentActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        StopFragment fragment = StopFragment.getInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        logger.advertise(adapter, -50);
        idle.advertise(adapter, -60);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = fragment.getView().findViewById(R.id.lv_stop);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 5; i++) {
            shadowOf(service.handlerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        assertEquals(9, logger.workStatus);
        assertEquals(app.getString(R.string.toast_logger_stop_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }
}
