/*
 * Runs SmartBleControllerService end to end against a BleControllerStandIn on Robolectric's shadow
 * adapter: scan, connect2, notification set-up, then one register read and one register write. The
 * controller's register map is seeded first, so replies can be checked against known numbers.
 * Results are seen only through the controller.ACTION_ broadcasts that a receiver appends to
 * events. request writes one frame, drains the service's handler thread and then the main looper,
 * and consumes the newest DATA_AVAILABLE broadcast; last searches events from the end.
 */
package com.smart.ble.service.bleController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.torritro.f.ch.bleController.util.BleControllerFrame;
import com.torritro.f.ch.standin.BleControllerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmartBleControllerServiceTest {

    private static final String ACTION = "com.torritro.f.en.controller.ACTION_";
    /**
     * Shared by the receiver, last and request; request removes each data broadcast it consumes,
     * so a later request cannot return an old reply.
     */
    private final List<Intent> events = new ArrayList<>();
    /**
     * The System.err in force before the test, kept so restoreStderr can put it back.
     */
    private PrintStream err;

    /** Robolectric prints every broadcast it delivers to stderr; the build stays quiet. */
    @Before
    public void quietBroadcasts() {
        err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void restoreStderr() {
        System.setErr(err);
    }

    @Test
    public void findsConnectsReadsAndWritesAController() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BleControllerStandIn controller = new BleControllerStandIn(adapter, "00:11:22:33:44:55", "BC-100");
        // Registers 256 to 271 hold 0 to 15, and then 256 is overwritten with -50, so the read
        // covers a negative value and the last register of the block.
        for (int i = 0; i < 16; i++) {
            controller.registers.put(256 + i, i);
        }
        controller.registers.put(256, -50);
        IntentFilter filter = new IntentFilter();
        for (String name : new String[]{"SCAN_FIND_DEVICE", "GATT_CONNECTED", "GATT_SERVICES_DISCOVERED", "DATA_AVAILABLE"}) {
            filter.addAction(ACTION + name);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        SmartBleControllerService service = Robolectric.setupService(SmartBleControllerService.class);

        service.setScanning(true);
        controller.advertise(adapter, -60);
        // Idling the main looper delivers the scan result and its broadcast; last throws if no
        // SCAN_FIND_DEVICE arrived.
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothDevice found = last("SCAN_FIND_DEVICE").getParcelableExtra("device");
        assertEquals(controller.address, found.getAddress());

        assertTrue(service.connect2(controller.address));
        shadowOf(Looper.getMainLooper()).idle();
        // Called only for their check: last throws an AssertionError naming the broadcast when it
        // is missing.
        last("GATT_CONNECTED");
        last("GATT_SERVICES_DISCOVERED");
        service.setCharacteristicNotification(controller.address, BleControllerFrame.SERVICE_UUID,
                BleControllerFrame.CHARACTERISTIC_UUID, true);

        // 16 registers: a 37-byte reply in two notifications, joined by the service.
        byte[] reply = request(service, controller, BleControllerFrame.readRegisters(256, 16));
        assertEquals(37, reply.length);
        Map<Integer, Object> values = BleControllerFrame.parseReadReply(256, reply);
        assertEquals(16, values.size());
        // parseReadReply maps each register from 256 onward to a Double, so register 256 gives
        // -50.0 and register 271, the sixteenth, gives 15.0.
        assertEquals(-50.0, (Double) values.get(256), 0);
        assertEquals(15.0, (Double) values.get(271), 0);

        byte[] write = BleControllerFrame.writeRegister(257, -180);
        // A write is answered with an echo of the same frame, after which the controller's
        // register 257 holds -180.
        assertArrayEquals(write, request(service, controller, write));
        assertEquals(-180, (int) controller.registers.get(257));
    }

    /**
     * Returns the payload of the newest data broadcast after checking that it names the
     * controller's address, and removes that broadcast from events.
     */
    private byte[] request(SmartBleControllerService service, BleControllerStandIn controller, byte[] frame) {
        assertTrue(service.writeCharacteristic(controller.address, BleControllerFrame.SERVICE_UUID,
                BleControllerFrame.CHARACTERISTIC_UUID, frame));
        shadowOf(service.handlerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        Intent data = last("DATA_AVAILABLE");
        assertEquals(controller.address, data.getStringExtra("address"));
        events.remove(data);
        return data.getByteArrayExtra("receiveData");
    }

    /**
     * Searching from the newest event backwards returns the latest of repeated actions; a missing
     * action fails with its name.
     */
    private Intent last(String name) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getAction().equals(ACTION + name)) {
                return events.get(i);
            }
        }
        throw new AssertionError("no " + name + " broadcast");
    }
}
