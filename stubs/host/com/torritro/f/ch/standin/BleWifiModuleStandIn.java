/*
 * Stand-in for a Wi-Fi module that is set up over BLE (the device SmartLinkConfigActivityNew provisions with its
 * BLE switch on), for Robolectric runs: it advertises its GUID through the shadow Bluetooth adapter, serves the
 * GATT profile of unnamed.BleUuids and answers the screen's 5A A5 frames with 16-byte D5 C8 frames (command at 3,
 * status at 14): 0xA3 (network name and password) is taken with status 1; 0xA6 (address settings) makes it join
 * its network, status 1 only when the name and password it was sent are its network's, else 0.
 */
package com.torritro.f.ch.standin;

import android.bluetooth.BluetoothAdapter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import unnamed.ByteUtils;

public class BleWifiModuleStandIn extends BleUuidsPeripheral {

    /** 20 hex digits, as the device's QR code and the server know it. */
    public final String guid;
    public final String networkName;
    public final String networkPassword;

    private String ssid = "";
    private String password = "";
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public BleWifiModuleStandIn(BluetoothAdapter adapter, String address, String guid, String networkName, String networkPassword) {
        super(adapter, address, "WIFI-" + guid.substring(guid.length() - 4));
        this.guid = guid;
        this.networkName = networkName;
        this.networkPassword = networkPassword;
    }

    /** The advertisement: flags, then manufacturer data FF, the 10 GUID bytes, 0, 0. */
    @Override
    public byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2); out.write(1); out.write(6);
        out.write(0x0E); out.write(0xFF); out.write(0xFF);
        out.write(ByteUtils.hexStringToBytes(guid), 0, 10);
        out.write(0); out.write(0);
        return out.toByteArray();
    }

    /** Collects written bytes from a 5A header until the frame (length byte + 3, then the sum) is in. */
    @Override
    void receive(byte[] value) {
        for (byte b : value) {
            if (pending.size() > 0 || b == 0x5A) {
                pending.write(b);
            }
        }
        byte[] frame = pending.toByteArray();
        if (frame.length < 3 || frame.length < (frame[2] & 0xFF) + 4) {
            return;
        }
        pending.reset();
        answer(Arrays.copyOf(frame, (frame[2] & 0xFF) + 4));
    }

    private void answer(byte[] frame) {
        int last = frame.length - 1;
        if (frame.length < 16 || sum(frame, last) != frame[last]
                || !guid.equalsIgnoreCase(ByteUtils.bytesToHex(Arrays.copyOfRange(frame, 4, 14)))) {
            return;
        }
        int cmd = frame[3] & 0xFF;
        if (cmd == 0xA3) {
            int ssidLength = frame[14] & 0xFF;
            ssid = new String(frame, 15, ssidLength, StandardCharsets.UTF_8);
            int passwordAt = 15 + ssidLength + 3;
            password = new String(frame, passwordAt, frame[passwordAt - 1] & 0xFF, StandardCharsets.UTF_8);
            reply(cmd, 1);
        } else if (cmd == 0xA6 && frame[14] != 0x02) { // 0x02 is the phone's receipt of a joined reply
            reply(cmd, ssid.equals(networkName) && password.equals(networkPassword) ? 1 : 0);
        }
    }

    /** The 8-bit sum of the bytes from 2 (the length byte) up to {@code end}. */
    private static byte sum(byte[] frame, int end) {
        int sum = 0;
        for (int i = 2; i < end; i++) {
            sum += frame[i];
        }
        return (byte) sum;
    }

    private void reply(int cmd, int status) {
        byte[] frame = new byte[16];
        frame[0] = (byte) 0xD5;
        frame[1] = (byte) 0xC8;
        frame[2] = (byte) (frame.length - 4);
        frame[3] = (byte) cmd;
        System.arraycopy(ByteUtils.hexStringToBytes(guid), 0, frame, 4, 10);
        frame[14] = (byte) status;
        frame[15] = sum(frame, 15);
        notifyApp(frame);
    }
}
