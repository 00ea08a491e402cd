/*
 * Runs the controller flow across several activities, with StandInServer started for the app and a
 * BleControllerStandIn on the Bluetooth side. The controller's registers are seeded first. The
 * scan screen is reached from AdActivity through SelectModuleActivity, and a tap on the found
 * device fills the dashboard, alarm and parameter rows. Parameter writes and the food quick-set
 * are checked by reading the controller's register map, which holds values in tenths.
 */
package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.ble.service.bleController.SmartBleControllerService;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.server.StandInServer;
import com.torritro.f.ch.standin.BleControllerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The controller mode from SelectModuleActivity: scan finds the controller, a tap connects and reads its registers,
 * which show by the server's definitions of its type; a parameter is written from its row, and a food sets the
 * temperatures.
 */
@RunWith(RobolectricTestRunner.class)
public class BleControllerJobTest {

    @Test
    public void scansConnectsShowsWritesAndQuickSetsAController() throws Exception {
        StandInServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ModuleOpenTest.bindable(app, SmartBleControllerService.class);
        // Saves a username and password in the APP_DATA_KEY preferences, using commit so they are
        // written before the first activity starts.
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("password", "123456").commit();
        BleControllerStandIn controller = new BleControllerStandIn(adapter, "00:11:22:33:44:55", "BC-100");
        // Address/value pairs are flattened and read two at a time by the loop. Values are in
        // tenths, so 40 at address 257 shows as the setpoint row's 4.0.
        int[] registers = {256, -50, 257, 40, 258, 20, 259, -100, 260, 6, 768, 5, 769, 2, 1024, 0};
        for (int i = 0; i < registers.length; i += 2) {
            controller.registers.put(registers[i], registers[i + 1]);
        }

        Intent select = ModuleOpenTest.next(Robolectric.buildActivity(AdActivity.class).setup().get());
        Activity selectModule = Robolectric.buildActivity(SelectModuleActivity.class, select).setup().get();
        selectModule.findViewById(R.id.ll_ble_thermostat).performClick();
        Activity screen = Robolectric.buildActivity(BleControllerScanActivity.class,
                shadowOf(selectModule).getNextStartedActivity()).setup().get();
        ModuleOpenTest.settle(1);
        // Advertises only after the scan screen is running, with a signal strength of -60, so the
        // list gains its single row.
        controller.advertise(adapter, -60);
        ModuleOpenTest.settle(1);
        ListView devices = (ListView) screen.findViewById(R.id.lv_device);
        assertEquals(1, devices.getAdapter().getCount());
        shadowOf(devices).performItemClick(0);
        ModuleOpenTest.settle(3);

        String dashboard = ((TextView) screen.findViewById(R.id.tv_dashboard)).getText().toString();
        // Passing the text as the message shows the whole dashboard when a value is missing.
        assertTrue(dashboard, dashboard.contains("-5.0") && dashboard.contains("6.0") && dashboard.contains("4.0"));
        assertEquals("Low temp", ((TextView) screen.findViewById(R.id.tv_alarm)).getText().toString());
        ListView params = (ListView) screen.findViewById(R.id.lv_param);
        write(params, "Temperature control Setpoint: 4.0", "-2");
        // Typing -2 stores -20, the value in tenths.
        assertEquals(-20, (int) controller.registers.get(257));

        // Fresh pork keeps at 0 ~ 4: the setpoint goes to 0 and the differential to 4.
        screen.findViewById(R.id.btn_food).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ModuleOpenTest.settle(1);
        // A setpoint of 0 is stored as 0, and a differential of 4 as 40.
        assertEquals(0, (int) controller.registers.get(257));
        assertEquals(40, (int) controller.registers.get(258));

        // Shown in ℉, the same food sets 32 with a differential of 7.2.
        write(params, "Display unit(Celsius / Fahrenheit): 0", "2");
        screen.findViewById(R.id.btn_food).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ModuleOpenTest.settle(1);
        // 0 ℃ is 32 ℉ and a 4 ℃ span is 4 × 1.8 = 7.2 ℉, stored in tenths as 320 and 72.
        assertEquals(320, (int) controller.registers.get(257));
        assertEquals(72, (int) controller.registers.get(258));
    }

    /** Taps the parameter row that shows the given text and writes the value through its dialog. */
    private static void write(ListView params, String row, String value) throws Exception {
        // Scans every row and keeps the last one whose text contains row. If none does, at stays
        // -1 and the assertion below fails with the row text as its message.
        int at = -1;
        for (int i = 0; i < params.getAdapter().getCount(); i++) {
            if (String.valueOf(params.getAdapter().getItem(i)).contains(row)) {
                at = i;
            }
        }
        assertTrue(row, at > 0);
        // Tapping the row opens an edit dialog, which is then taken as the latest dialog.
        shadowOf(params).performItemClick(at);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(edit).getView()).setText(value);
        // Confirms the dialog; the register checks after each write depend on this.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ModuleOpenTest.settle(1);
    }
}
