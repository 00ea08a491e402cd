package com.torritro.f.ch.iot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.AddDeviceActivity;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.util.LngLonUtil;
import com.torritro.f.ch.view.activity.MipcaActivityCapture;
import com.torritro.f.ch.view.activity.SmartLinkConfigActivityNew;
import com.torritro.f.ch.view.activity.WiFiConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The list's add button binds an unbound device by the GUID its scanned QR code holds, offers its Wi-Fi set-up, and the list shows it on return. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobTest {

    @Test
    public void addByGuidThenWifiSetupThenListed() throws Exception {
        MainActivity main = IotStart.main();
        main.findViewById(R.id.iv_add).performClick();
        AddDeviceActivity add = IotStart.next(main, AddDeviceActivity.class);
        assertEquals("(GMT+08:00) Beijing", ((TextView) add.findViewById(R.id.tv_device_timezone)).getText().toString());
        add.findViewById(R.id.nav_imgBtn_to).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "A1B2C3D4E5F600000103#34121#1"));
        assertEquals("A1B2C3D4E5F600000103", ((EditText) add.findViewById(R.id.et_device_guid)).getText().toString());
        ((EditText) add.findViewById(R.id.et_device_name)).setText("Cold room 3");
        add.findViewById(R.id.acb_add).performClick();
        IotStart.settle(2);

        AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(add.getString(R.string.label_input_add_device_success_tips), shadowOf(wifi).getMessage().toString());
        wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IotStart.settle(1);
        Intent setup = shadowOf(add).getNextStartedActivity();
        assertEquals(WiFiConfigActivity.class.getName(), setup.getComponent().getClassName());

        IotStart.backToMain();
        ListView list = IotStart.find(main.getWindow().getDecorView(), ListView.class);
        assertEquals(4, DeviceListJobTest.names(list.getAdapter()).size());
        assertEquals(true, DeviceListJobTest.names(list.getAdapter()).contains("Cold room 3"));
    }

    /** A device only the new platform holds: the old one answers "noexist", so the new API binds it, the phone's location is uploaded and its BLE Wi-Fi set-up opens; the account then lists it, at that location. */
    @Test
    public void addNewPlatformDeviceThenLocationThenBleSetup() throws Exception {
        MainActivity main = IotStart.main("colleague", "654321"); // demo's list stays as the other job counts it
        main.findViewById(R.id.iv_add).performClick();
        AddDeviceActivity add = IotStart.next(main, AddDeviceActivity.class);
        ((EditText) add.findViewById(R.id.et_device_guid)).setText("A1B2C3D4E5F600000105");
        ((EditText) add.findViewById(R.id.et_device_name)).setText("Dock sensor");
        ApplicationEx.lat = 31.2304; // the phone's location, as a location service leaves it; nothing in the app sets it
        ApplicationEx.lng = 121.4737;
        try {
            add.findViewById(R.id.acb_add).performClick();
            IotStart.settle(2);
        } finally {
            ApplicationEx.lat = ApplicationEx.lng = 0;
        }
        assertEquals("success", ShadowToast.getTextOfLatestToast()); // the location upload's answer
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IotStart.settle(1);
        Intent setup = shadowOf(add).getNextStartedActivity();
        assertEquals(SmartLinkConfigActivityNew.class.getName(), setup.getComponent().getClassName());
        assertEquals("A1B2C3D4E5F600000105", setup.getStringExtra("guid"));

        IotStart.backToMain();
        ListView list = IotStart.find(main.getWindow().getDecorView(), ListView.class);
        int row = DeviceListJobTest.names(list.getAdapter()).indexOf("Dock sensor") + 1;
        View info = IotStart.tab(IotStart.openDevice(main, row, 0), 0).getView();
        double[] sent = LngLonUtil.bd09_To_gps84(31.2304, 121.4737);
        assertEquals("Near " + sent[0] + "," + sent[1], ((TextView) info.findViewById(R.id.device_address)).getText().toString());
    }
}
