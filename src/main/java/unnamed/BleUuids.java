package unnamed;

import android.os.ParcelUuid;

/**
 * UUIDs of the BLE devices' GATT profile: the service the loggers (and the Wi-Fi set-up module) advertise
 * and serve, its write characteristic (requests) and notify characteristic (replies), and the BLE
 * controller's service. One value each; the other names are the ones older screens use.
 */
public class BleUuids {

    public static final ParcelUuid SCAN_SERVICE = ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final ParcelUuid SERVICE = SCAN_SERVICE;
    public static final ParcelUuid WRITE_CHARACTERISTIC = ParcelUuid.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final ParcelUuid NOTIFY_CHARACTERISTIC = ParcelUuid.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    /** Names used by the Wi-Fi set-up screen. */
    public static final ParcelUuid serviceUuid = SERVICE;
    public static final ParcelUuid writeCharUuid = WRITE_CHARACTERISTIC;
    public static final ParcelUuid notifyCharUuid = NOTIFY_CHARACTERISTIC;

    /** Service the BLE controller advertises. */
    public static final ParcelUuid TARGET_SERVICE = ParcelUuid.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
}
