/*
 * Drives SmartBluetoothService through BleManager's static calls against a BleLoggerStandIn
 * attached to Robolectric's shadow adapter. Outcomes are checked only through the broadcasts the
 * service sends and the logger's own fields. setUp points BleManager.service at a fresh service
 * and registers one receiver that appends every scan, data and connect broadcast to a shared list.
 * settle pumps the service's handler thread and the main looper so those broadcasts arrive. Tests
 * that talk to the logger call connect first, then request, which clears the list, writes one
 * frame and expects exactly one reply frame.
 */
package com.smart.ble.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.torritro.f.ch.bleLogger.base.BLEDataParse;
import com.torritro.f.ch.bleLogger.config.model.SetConfigResponse;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ParseScanRecordUtil;
import com.torritro.f.ch.standin.BleLoggerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BleManager;
import unnamed.BleUuids;

/**
 * The BLE transport of the logger screens (SmartBluetoothService behind BleManager) against a stand-in
 * logger: scan filtering, connection, notification set-up, frame reassembly and the command sequences.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartBluetoothServiceTest {

    /**
     * The address the logger is created with; every BleManager write and connect, each
     * getConnectedAddresses check and each assembleFrame call uses the same value.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    private Application app;
    private BluetoothAdapter adapter;
    private SmartBluetoothService service;
    private BleLoggerStandIn logger;
    /**
     * Filled by the receiver from setUp in arrival order; request clears it so frames sees only
     * the reply to the latest write, while the scan test reads it whole.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        service = Robolectric.setupService(SmartBluetoothService.class);
        // BleManager's static calls go through this field, so each test points it at its own fresh
        // service before any BleManager call.
        BleManager.service = service;
        logger = new BleLoggerStandIn(adapter, ADDRESS, "LG0123456789");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torritro.f.en.ACTION_SCAN_FIND_DEVICE");
        filter.addAction("com.torritro.f.en.ACTION_DATA_AVAILABLE");
        filter.addAction("com.torritro.f.en.ACTION_GATT_CONNECTED");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * A step on one looper can queue the next step on the other, so a single pass of each may stop
     * short; four rounds, each giving the main looper 20 ms of time, let chained and slightly
     * delayed tasks run out.
     */
    private void settle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(service.handlerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Keeps only ACTION_DATA_AVAILABLE broadcasts and returns their receiveData extras in arrival
     * order; scan and connect broadcasts in the same list are skipped.
     */
    private List<byte[]> frames() {
        List<byte[]> frames = new ArrayList<>();
        for (Intent intent : broadcasts) {
            if ("com.torritro.f.en.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
                frames.add(intent.getByteArrayExtra("receiveData"));
            }
        }
        return frames;
    }

    /** Writes a request as the screens do (0x55 preamble) and returns the reply frame. */
    private byte[] request(int preamble, int cmdOrAddress, byte[] payload) {
        // Clearing first makes the single frame counted below the reply to this write rather than
        // to an earlier one.
        broadcasts.clear();
        byte[] frame = BLEDataParse.generateBleData(cmdOrAddress, payload);
        byte[] data = new byte[preamble + frame.length];
        Arrays.fill(data, 0, preamble, (byte) 0x55);
        System.arraycopy(frame, 0, data, preamble, frame.length);
        assertTrue(BleManager.writeCharacteristic(ADDRESS, BleUuids.SERVICE.getUuid().toString(),
                BleUuids.WRITE_CHARACTERISTIC.getUuid().toString(), data));
        settle();
        List<byte[]> frames = frames();
        assertEquals(1, frames.size());
        return frames.get(0);
    }

    /**
     * Connects, lets the connection settle, checks the address is listed as connected, then
     * enables notifications on the notify characteristic before any request is sent.
     */
    private void connect() {
        assertTrue(BleManager.connect(ADDRESS));
        settle();
        assertTrue(BleManager.getConnectedAddresses().contains(ADDRESS));
        BleManager.enableNotification(ADDRESS, BleUuids.SERVICE.getUuid().toString(),
                BleUuids.NOTIFY_CHARACTERISTIC.getUuid().toString());
    }

    @Test
    public void scanFindsTheLoggerByItsServiceAndAdvertisement() {
        BleManager.startScan();
        logger.advertise(adapter, -60);
        settle();
        Intent found = null;
        for (Intent intent : broadcasts) {
            if ("com.torritro.f.en.ACTION_SCAN_FIND_DEVICE".equals(intent.getAction())) {
                found = intent;
            }
        }
        // Uses the last SCAN_FIND_DEVICE broadcast seen; if none came, found stays null and this
        // line throws.
        BluetoothDevice device = found.getParcelableExtra("device");
        assertEquals(12, device.getName().length());
        // The serial, work status and type are decoded from the device name together with the raw
        // scan record that the broadcast carries.
        LoggerDevice logged = ParseScanRecordUtil.getDevice(device.getName(), found.getByteArrayExtra("scanRecord"));
        assertEquals("LG0123456789", logged.getSerial());
        assertEquals(3, logged.getWorkStatus());
        assertEquals("0xC0A1", logged.getType());
        // an advertisement of another service is filtered out
        assertFalse(service.matchesServiceUuid(new byte[]{3, 3, (byte) 0xE0, (byte) 0xFF, 0, 0}));
    }

    @Test
    public void configIsReadInChunksAndReassembledFromNotifications() {
        connect();
        ByteArrayOutputStream config = new ByteArrayOutputStream();
        int offset = 0;
        // Each request sends the offset big-endian in two bytes, so offset 200 goes as 0x00, 0xC8,
        // and the reply echoes it in bytes 7 and 8. Byte 10 is the chunk's data count, and the
        // frame must be exactly DATA_OFFSET + count + 1 bytes long. The loop advances by whatever
        // count the logger returns until 256 bytes are held.
        while (config.size() < 256) {
            byte[] reply = request(8, 3, new byte[]{(byte) (offset >> 8), (byte) offset});
            assertEquals(3, reply[4]);
            assertEquals(offset, ((reply[7] & 0xFF) << 8) | (reply[8] & 0xFF));
            int count = reply[10] & 0xFF;
            assertEquals(reply.length, BLEDataParse.DATA_OFFSET + count + 1);
            config.write(reply, BLEDataParse.DATA_OFFSET, count);
            offset += count;
        }
        byte[] memory = config.toByteArray();
        assertEquals(256, memory.length);
        // Within the reassembled 256 bytes, the serial occupies bytes 2 to 13 and the interval
        // occupies bytes 76 and 77.
        assertEquals("LG0123456789", new String(memory, 2, 12, StandardCharsets.US_ASCII));
        assertEquals(600, ConfigIntervalUtil.getIntInterval(new byte[]{memory[76], memory[77]}));
    }

    /**
     * The first piece lacks the last 3 bytes of the first frame; the second carries those 3 bytes
     * plus the first 6 of the next frame; the third carries the rest. assembleFrame returns null
     * while a frame is incomplete and returns the first frame once its end arrives. It must keep
     * the 6 surplus bytes for this address so that the second frame comes out whole.
     */
    @Test
    public void aNotificationEndingOneFrameAndStartingTheNextKeepsTheNext() {
        byte[] first = BLEDataParse.buildFrame(3, 0, 0, 0, 4, new byte[]{1, 2, 3, 4});
        byte[] second = BLEDataParse.buildFrame(3, 0, 4, 0, 4, new byte[]{5, 6, 7, 8});
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        int cut = first.length - 3;
        int cut2 = first.length + 6;
        assertEquals(null, service.assembleFrame(ADDRESS, Arrays.copyOfRange(both, 0, cut)));
        assertArrayEquals(first, service.assembleFrame(ADDRESS, Arrays.copyOfRange(both, cut, cut2)));
        assertArrayEquals(second, service.assembleFrame(ADDRESS, Arrays.copyOfRange(both, cut2, both.length)));
    }

    @Test
    public void writesAreAcknowledgedByAddressAndStartStopAnswerTheirSubCommand() {
        connect();
        byte[] interval = ConfigIntervalUtil.getByteInterval(300);
        // Writing the two bytes getByteInterval gives for 300 to address 76 is acknowledged with
        // 76 as setIndex, and the logger's config bytes 76 and 77 then match them.
        SetConfigResponse ack = BLEDataParse.getConfigStatusFromBytes(request(6, 76, interval), ADDRESS);
        assertEquals(76, ack.getSetIndex());
        assertArrayEquals(interval, Arrays.copyOfRange(logger.config, 76, 78));

        // 0xC0 carries a one-byte sub-command that the reply echoes as extenedCommand along with a
        // result flag; the logger's workStatus becomes 7 after sub-command 2 and 9 after
        // sub-command 3.
        SetConfigResponse start = BLEDataParse.getConfigStatusFromBytes(request(0, 0xC0, new byte[]{2}), ADDRESS);
        assertEquals(2, start.getExtenedCommand());
        assertTrue(start.isResult());
        assertEquals(7, logger.workStatus);

        SetConfigResponse stop = BLEDataParse.getConfigStatusFromBytes(request(2, 0xC0, new byte[]{3}), ADDRESS);
        assertEquals(3, stop.getExtenedCommand());
        assertTrue(stop.isResult());
        assertEquals(9, logger.workStatus);
        // A second sub-command 3, sent while workStatus is already 9, is answered with a false
        // result.
        SetConfigResponse again = BLEDataParse.getConfigStatusFromBytes(request(0, 0xC0, new byte[]{3}), ADDRESS);
        assertFalse(again.isResult());
    }
}
