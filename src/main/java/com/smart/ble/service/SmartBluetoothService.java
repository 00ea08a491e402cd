/*
 * Runs as an Android service that scans for BLE peripherals, keeps GATT connections to several of
 * them, forwards their notification data to the app, and sends per-device writes one at a time.
 * Scan results are filtered by advertised service UUID or advertisement bytes, then reported to a
 * listener and as a broadcast. The shared gattCallback fills gattMap and connectAddresses when a
 * connection completes and empties them when it drops. Notifications leave the binder callback as
 * Message objects handled on a HandlerThread, where they are sent on as-is or reassembled into
 * frames per address. Writes to each address go through writeQueues, and each acknowledgement in
 * onCharacteristicWrite issues the next queued write.
 */
package com.smart.ble.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.BleConnectionCallback;
import unnamed.BleScanCallback;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.DataAvailableListener;
import unnamed.MessageCallback;
import unnamed.MtuChangedListener;
import unnamed.ReadRemoteRssiListener;
import unnamed.ScanRecord;

/**
 * name       : Service 负责数据处理和转发
 */
@SuppressLint("NewApi")
public class SmartBluetoothService extends Service {
    public static final String logTag = SmartBluetoothService.class.getSimpleName();

    /**
     * Set by the constructor, so it refers to the most recently constructed service; getInstance
     * only builds one itself when none has been constructed yet.
     */
    public static SmartBluetoothService instance = null;

    public SmartBluetoothService() {
        instance = this;
    }

    public static SmartBluetoothService getInstance() {
        if (instance == null)
            synchronized (SmartBluetoothService.class) {
                if (instance == null) {
                    instance = new SmartBluetoothService();
                }
            }
        return instance;
    }

    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothAdapter.LeScanCallback leScanCallback; //蓝牙扫描回调对象
    /**
     * True between a started scan and a stopped one; scanLeDevicesFor uses it to ignore a second
     * start, and connectDeviceByAddress uses it to stop scanning before connecting.
     */
    public boolean scanning;

    /**
     * Optional app callbacks; each is checked for null before use, so any of them can be left
     * unset.
     */
    public MessageCallback leScanListener; //BLE扫描监听
    public BleScanCallback connectListener; //蓝牙连接监听
    public BleConnectionCallback servicesDiscoveredListener;
    public DataAvailableListener dataAvailableListener;
    public ReadRemoteRssiListener readRemoteRssiListener;
    public MtuChangedListener mtuChangedListener;

    public void setOnLeScanListener(MessageCallback listener) {
        leScanListener = listener;
    }

    public void setOnConnectListener(BleScanCallback listener) {
        connectListener = listener;
    }

    public void setOnServicesDiscoveredListener(BleConnectionCallback listener) {
        servicesDiscoveredListener = listener;
    }
    public void setOnDataAvailableListener(DataAvailableListener listener) {
        dataAvailableListener = listener;
    }
    public void setOnReadRemoteRssiListener(ReadRemoteRssiListener listener) {
        readRemoteRssiListener = listener;
    }
    public void setOnMtuChangedListener(MtuChangedListener listener) {
        mtuChangedListener = listener;
    }
    /**
     * Hands bound clients the static instance, not necessarily the object that created this
     * binder.
     */
    public class LocalBinder extends Binder {
        public SmartBluetoothService getService() {
            return getInstance();
        }
    }

    public HandlerThread handlerThread;
    /**
     * Static, so getServiceHandler can reach it from the GATT callback; it is assigned in onCreate
     * and is null until then.
     */
    public static ServiceHandler serviceHandler;

    public final class ServiceHandler extends Handler {
        public final WeakReference<SmartBluetoothService> serviceRef;

        public ServiceHandler(SmartBluetoothService service, Looper looper) {
            super(looper);
            this.serviceRef = new WeakReference<SmartBluetoothService>(service);
        }

        /**
         * Runs on handlerThread's looper, so assembling frames and broadcasting never block the
         * binder thread that delivers GATT callbacks.
         */
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message message) {
            SmartBluetoothService service = serviceRef.get();
            if (service == null) return;

            // The service lock serialises access to receiveBuffers with disconnect, which takes
            // the same lock before dropping an address's buffer.
            synchronized (service) {
                switch (message.what) {
                    // what 0 carries one notification: "address" and "charaNotifyData" in the
                    // bundle, both put there by onCharacteristicChanged.
                    case 0:
                        Bundle data = message.getData();
                        if (!data.containsKey("charaNotifyData")
                                || !data.containsKey("address")) {
                            break;
                        }

                        byte[] charaNotifyData = data.getByteArray("charaNotifyData");
                        String address = data.getString("address");
                        String logMessage = "dealWithBLEData" + "address:" + address + "\ndata:"
                                + ByteUtils.bytesToHex(charaNotifyData);
                        // A 16-byte packet with 0xd5 and 0xc8 in its first two bytes and 0xa3 or
                        // 0xa6 in byte 3 (read through ByteUtils.toInt) is broadcast whole and
                        // bypasses the reassembly buffer, so a partial frame already buffered for
                        // that address is left untouched.
                        if (charaNotifyData.length == 16 && ByteUtils.toInt(charaNotifyData[0]) == 0xd5
                                && ByteUtils.toInt(charaNotifyData[1]) == 0xc8
                                && (ByteUtils.toInt(charaNotifyData[3]) == 0xa3 || ByteUtils.toInt(charaNotifyData[3]) == 0xa6)) {
                            broadcastReceivedData(SmartBluetoothService.this, "com.torritro.f.en.ACTION_DATA_AVAILABLE", address, charaNotifyData);
                        } else {
                            // Any other packet is appended to the address's buffer, and a
                            // broadcast goes out only when assembleFrame returns a complete frame.
                            byte[] parsedData = assembleFrame(address, charaNotifyData);
                            if (null != parsedData && parsedData.length > 0) {
                                broadcastReceivedData(SmartBluetoothService.this, "com.torritro.f.en.ACTION_DATA_AVAILABLE", address, parsedData);
                            }
                        }
                        break;
                    // what 6 and what 7 run the RSSI read and MTU request on this thread; the
                    // results arrive later through onReadRemoteRssi and onMtuChanged.
                    case 6:
                        service.readRemoteRssi2(message.getData().getString("address"));
                        break;
                    // arg1 carries the requested MTU.
                    case 7:
                        service.requestMtu2(message.getData().getString("address"), message.arg1);
                    default:

                }
            }
        }
    }

    public static ServiceHandler getServiceHandler() {
        return serviceHandler;
    }

    /** 用于Service和Activity的通信，当Activity与Service绑定在一起的时候，通过此记录判断 */
    public boolean bound = false;

    /**
     * 启动Service。所有的启动调用都会回调这个方法
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The log text is built but not written anywhere; the intent's action is read and not
        // used, so any start intent only updates lastStartId.
        String logMessage = "Got new intent " + intent + ", startId = " + startId;
        // 记录下启动id，在所有请求处理完毕之后可以通过这个id将Service关闭
        lastStartId = startId;
        if (intent != null) {
            final String action = intent.getAction();
        }

        // 关闭后，除非再次start，否则这里的请求不再会被执行
        return START_NOT_STICKY;
    }

    /**
     * Service创建的时候被调用，仅会执行一次
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The handler thread must be running before the ServiceHandler is created, because the
        // handler is bound to its looper.
        handlerThread = new HandlerThread("SmartBluetoothManagerHandler", 10);
        handlerThread.start();
        serviceHandler = new ServiceHandler(getInstance(), handlerThread.getLooper());
    }

    /**
     * Service销毁的时候被调用，仅会执行一次
     */
    @Override
    public void onDestroy() {
        // Closes every GATT connection before the looper stops, so no further notification
        // messages are queued to a stopped thread.
        disconnectAll();
        handlerThread.quit();
        super.onDestroy();
    }

    /**
     * 当界面与Service解绑的时候被调用 此处直接记录绑定状态，始终返回true
     */
    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;

        // getConnectedDeviceCount counts all GATT connections the system reports, so the service
        // stays alive while any remain and stops with the last recorded start id otherwise.
        if (getConnectedDeviceCount() > 0) {
            // return true будет вызван onRebind() при последующем соединении
            return true;
        } else {
            stopSelf(lastStartId);
        }

        return true;
    }

    /**
     * 重新绑定回调，绑定的时候执行
     */
    @Override
    public void onRebind(Intent intent) {
        bound = true;
    }

    /** 用于界面Acitivty和Service交互的接口 */
    public final IBinder binder = new LocalBinder();
    /** 最近一次启动id */
    public int lastStartId = -1;

    @Override
    public IBinder onBind(Intent intent) {
        String logMessage = "Service bound, intent = " + intent;

        // Binding marks the service as bound; onUnbind clears the flag and onRebind sets it again.
        bound = true;
        return binder;
    }

    // 相关的广播通知
    public final void broadcastAction(String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * Receivers read the "device" and "status" extras; for connection broadcasts status holds the
     * new connection state, while for ACTION_GATT_SERVICES_DISCOVERED it holds the GATT status.
     */
    public final void sendDeviceBroadcast(String action, BluetoothDevice device, int status) {
        Intent intent = new Intent(action);
        intent.putExtra("device", device);
        intent.putExtra("status", status);
        sendBroadcast(intent);
    }

    /**
     * Extras are "address" and "receiveData"; receiveData holds either a whole direct packet or
     * one reassembled frame.
     */
    public final void sendDataBroadcast(String action, String address, byte[] data) {
        Intent intent = new Intent(action);
        intent.putExtra("address", address);
        intent.putExtra("receiveData", data);
        sendBroadcast(intent);
    }

    /**
     * Extras are "device", "rssi" and the raw "scanRecord" bytes of the advertisement.
     */
    public final void sendScanBroadcast(String action, BluetoothDevice device, int rssi, byte[] record) {
        Intent intent = new Intent(action);
        intent.putExtra("device", device);
        intent.putExtra("rssi", rssi);
        intent.putExtra("scanRecord", record);
        sendBroadcast(intent);
    }

    /**
     * Returns false when the system has no Bluetooth manager or adapter; otherwise it stores the
     * adapter and creates the scan callback once.
     */
    public boolean initBluetooth() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }

        // The adapter is fetched again on every call, even when the manager was already cached.
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        initLeScanCallback();
        return true;
    }

    /**
     * Guarded by leCallbackInitialized so that repeated initBluetooth calls keep the same callback
     * object, which stopLeScan needs in order to stop the scan that startLeScan began.
     */
    public final void initLeScanCallback() {
        if (leCallbackInitialized) {
            return;
        }

        // Called by the platform for each advertisement received while a scan runs; devices that
        // fail matchesServiceUuid produce no listener call and no broadcast.
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

                if (device == null) {
                    return;
                }

                // 只处理带有目标服务UUID或标志位匹配的广播
                final boolean isTargetDevice = matchesServiceUuid(scanRecord);
                if (!isTargetDevice) {
                    return;
                }

                if (null != leScanListener) {
                    leScanListener.onLeScan(device, rssi, scanRecord);
                }

                // Each matching advertisement is reported twice, once to leScanListener and once
                // as a broadcast, and the same device can be reported again on every advertisement
                // it sends.
                broadcastScanResult(SmartBluetoothService.this, "com.torritro.f.en.ACTION_SCAN_FIND_DEVICE", device, rssi, scanRecord);
            }
        };
        leCallbackInitialized = true;
    }

    public boolean leCallbackInitialized = false;

    /**
     * When the advertisement lists any service UUIDs, the device matches only if
     * BleUuids.SCAN_SERVICE is among them; only an advertisement with no listed UUIDs falls back
     * to isFlagsAdvertisement.
     */
    public boolean matchesServiceUuid(byte[] advertisedData) {
        ScanRecord record = ScanRecord.parse(advertisedData);

        ParcelUuid[] serviceUuids = new ParcelUuid[1];
        serviceUuids[0] = new ParcelUuid(BleUuids.SCAN_SERVICE.getUuid());

        List<ParcelUuid> uuids = record.getServiceUuids();
        if (uuids != null && uuids.size() > 0) {
            return uuids.contains(serviceUuids[0]);
        }

        return isFlagsAdvertisement(record);
    }

    /**
     * Records of 5 bytes or fewer never match; longer ones match when their first three bytes,
     * formatted by ByteUtils.formatBytes in base 16, equal the fixed string.
     */
    public boolean isFlagsAdvertisement(ScanRecord scanRecord) {
        byte[] data = scanRecord.getBytes();
        if (data.length <= 5) {
            return false;
        }

        byte[] flagBytes = Arrays.copyOfRange(data, 0, 3);
        boolean matches = ByteUtils.formatBytes(flagBytes,16).equals("02:01:06");
        return matches;
    }

    private void broadcastReceivedData(SmartBluetoothService service, final String action,
                                                      final String address, final byte[] data) {
        service.sendDataBroadcast(action, address, data);
    }

    private void broadcastScanResult(SmartBluetoothService service, final String action,
                                                     final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        service.sendScanBroadcast(action, device, rssi, scanRecord);
    }

    private void broadcastConnectionState(SmartBluetoothService service,
                                                         final String action, final BluetoothDevice gatt, final int status) {
        service.sendDeviceBroadcast(action, gatt, status);
    }

    /**
     * Starts or stops scanning using the default duration of 10000 ms.
     */
    public void scanLeDevices(final boolean enable) {
        scanLeDevicesFor(enable, 10000);
    }

    /**
     * On enable, a stop is scheduled duration milliseconds ahead on serviceHandler and then the
     * scan starts; a call made while a scan is already running returns without starting a scan or
     * scheduling another stop.
     */
    public void scanLeDevicesFor(final boolean enable, final long duration) {
        if (enable) {
            if (scanning) {
                return;
            }
            // serviceHandler is set in onCreate, so this needs the service to have been created
            // first.
            serviceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startOrStopScan(SmartBluetoothService.this, false);
                }
            }, duration);
            enableLeScan(true);
        } else {
            enableLeScan(false);
        }
    }

    private void startOrStopScan(SmartBluetoothService manager, boolean enable) {
        manager.enableLeScan(enable);
    }

    /**
     * Lazily initialises Bluetooth; when the adapter is off it starts nothing and only announces
     * ACTION_SCAN_FINISHED if a scan was marked as running.
     */
    public final void enableLeScan(boolean enable) {
        if (bluetoothAdapter == null) {
            initBluetooth();
        }

        if (!bluetoothAdapter.isEnabled()) {
            if (scanning) {
                broadcastAction("com.torritro.f.en.ACTION_SCAN_FINISHED");
            }
            return;
        }

        // Stopping clears the flag, stops the platform scan, tells the listener, and always
        // broadcasts ACTION_SCAN_FINISHED.
        if (!enable) {
            scanning = false;

            bluetoothAdapter.stopLeScan(leScanCallback);
            if (null != leScanListener) {
                leScanListener.onLeScanStoped();
            }

            broadcastAction("com.torritro.f.en.ACTION_SCAN_FINISHED");
            return;
        }

        // The flag is set before the platform call so that scanLeDevicesFor ignores further start
        // requests from now on.
        scanning = true;
        bluetoothAdapter.startLeScan(leScanCallback);
        if (null != leScanListener) {
            leScanListener.onLeScanStarted();
        }
        broadcastAction("com.torritro.f.en.ACTION_SCAN_STARTED");
    }

    /**
     * gattMap holds the open BluetoothGatt per address and connectAddresses the addresses recorded
     * as connected; both are created lazily in connectDeviceByAddress and filled in the
     * STATE_CONNECTED branch of gattCallback.
     */
    public Map<String, BluetoothGatt> gattMap;
    public List<String> connectAddresses;

    /**
     * Starts a GATT connection without auto-connect; true means the request was accepted, and the
     * real outcome arrives later in onConnectionStateChange.
     */
    public boolean connectDeviceByAddress(String address) {
        if (scanning) {
            scanLeDevices(false);
        }

        // Connections are refused once the system reports more than six GATT devices, so a
        // connection is still attempted when exactly six are connected.
        if (getConnectedDeviceCount() > 6) {
            return false;
        }

        if (connectAddresses == null) {
            connectAddresses = new ArrayList<>();
        }

        // 已经添加过地址记录了
        if (connectAddresses.contains(address)) {
            // An address already recorded as connected returns true without making a new
            // connection.
            return true;
        }

        // An adapter that is still null after this call makes getRemoteDevice below throw, as does
        // a null address.
        if (bluetoothAdapter == null || address == null) {
            initBluetooth();
        }

        if (gattMap == null) {
            gattMap = new HashMap<>();
        }

        if (gattMap.get(address) != null && connectAddresses.contains(address)) {
            return gattMap.get(address).connect();
        }

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }

        // The returned gatt is not stored here; gattMap receives it only when the callback reports
        // STATE_CONNECTED, so writes and reads fail for this address until then.
        final BluetoothGatt bluetoothGatt = device.connectGatt(this, false, gattCallback);
        return (bluetoothGatt != null);
    }

    /**
     * Drops the address from the connected list and the write queue, then closes and forgets its
     * gatt; it expects gattMap to exist already.
     */
    public void disconnectGatt(String address) {
        if (connectAddresses != null && connectAddresses.contains(address)) {
            connectAddresses.remove(address);
        }
        // Removing the queue discards writes still waiting, and onCharacteristicWrite then finds
        // no queue to continue from.
        synchronized (writeQueues) {
            writeQueues.remove(address);
        }

        if (gattMap.get(address) != null) {
            gattMap.get(address).close();
            gattMap.remove(address);
        }
    }

    /**
     * Closes each recorded connection and clears both maps; iterating over a copy keeps the loop
     * unaffected if a callback edits connectAddresses meanwhile.
     */
    public void disconnectAll() {
        if (connectAddresses == null) {
            return;
        }

        for (String address : new ArrayList<>(connectAddresses)) {
            BluetoothGatt gatt = gattMap.get(address);
            if (gatt != null) {
                gatt.close();
            }
        }

        gattMap.clear();
        connectAddresses.clear();
    }

    /**
     * Only requests the disconnect; clean-up of the map, list and queue happens when
     * onConnectionStateChange later reports STATE_DISCONNECTED.
     */
    public void disconnect(String address) {
        if (gattMap == null) {
            gattMap = new HashMap<>();
        }
        if (bluetoothAdapter == null || gattMap.get(address) == null) {
            return;
        }

        // Taken under the same lock as the handler, so a frame half assembled for this address is
        // discarded and not joined with data from a later connection.
        synchronized (this) {
            receiveBuffers.remove(address);
        }
        gattMap.get(address).disconnect();
    }

    /**
     * Returns 0 before initBluetooth has obtained the manager.
     */
    public int getConnectedDeviceCount() {
        if (getConnectedDevices() == null) {
            return 0;
        }
        return getConnectedDevices().size();
    }

    /**
     * Asks the system for all devices connected over GATT, which may include connections this
     * service did not open.
     */
    public List<BluetoothDevice> getConnectedDevices() {
        if (bluetoothManager == null) {
            return null;
        }
        return bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
    }

    /**
     * Bytes received per address but not yet returned as a frame; only the handler thread and
     * disconnect touch it, under the service lock.
     */
    public Map<String, List<Byte>> receiveBuffers = new HashMap<>();
    /**
     * Appends the packet to the address's buffer and returns one complete frame once enough bytes
     * are present, or null while waiting or after discarding bad data; a frame starts with bytes
     * 51 and -52, and bytes 2 and 3 give its total length counted from byte 0.
     */
    public final byte[] assembleFrame(String address, byte[] charaNotifyData) {
        if (charaNotifyData == null || charaNotifyData.length == 0) {
            return null;
        }

        ArrayList<Byte> array = new ArrayList<>();
        if (!receiveBuffers.containsKey(address)) {
            receiveBuffers.put(address, array);
        }
        List<Byte> receiveBuffer = receiveBuffers.get(address);
        for (byte b : charaNotifyData) {
            receiveBuffer.add(b);
        }
        receiveBuffers.put(address, receiveBuffer);

        if (receiveBuffer.size() == 0){
            return null;
        }

        // A buffer of 8 bytes or fewer, or one not starting with 51 and -52, is thrown away
        // entirely, including any bytes it held from earlier packets.
        if (receiveBuffer.size() <= 8 || 51 != receiveBuffer.get(0) || -52 != receiveBuffer.get(1)) {
            receiveBuffer.clear();
            receiveBuffers.put(address, receiveBuffer);
            return null;
        }

        // 帧长度由第3、4字节给出，数据未收全时继续等待下一包
        final int frontLength = ByteUtils.toUnsignedInt(receiveBuffer.get(2)) * 16 * 16 +
                ByteUtils.toUnsignedInt(receiveBuffer.get(3));
        // Example: bytes 2 and 3 equal to 0x00 and 0x14 give 0*256 + 20 = 20, so a 12-byte first
        // packet waits and a following 10-byte packet completes the frame.
        if (frontLength <= 0) {
            receiveBuffer.clear();
            receiveBuffers.put(address, receiveBuffer);
            return null;
        }
        // Not enough bytes yet; the buffer is kept for the next packet of this address.
        if (receiveBuffer.size() < frontLength){
            return null;
        }

        // Copies the first frontLength bytes; in the example the 22 buffered bytes yield a 20-byte
        // frame.
        byte[] temp = new byte[receiveBuffer.subList(0, frontLength).size()];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = receiveBuffer.get(i);
        }

        // 当sum校验不正确的时候，仍然发送数据包
        char sum = 0;
        for (int i = 0; i < temp.length - 1; i++) {
            sum += temp[i];
        }
        byte tempSum = (byte) sum;
        byte originalSum = temp[temp.length - 1];

        // Removes only the returned frame, so in the example 2 bytes stay as the start of the next
        // frame; if they do not begin with 51 and -52, the next call clears them.
        receiveBuffer.subList(0, frontLength).clear();
        receiveBuffers.put(address, receiveBuffer);

        return temp;
    }

    /**
     * Shared by every connection; the platform calls it on a binder thread, and it tells
     * connections apart by the device address.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // The listener is told of every state change with the GATT status, before any map or list
        // is updated.
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            if (connectListener != null) {
                connectListener.onConnectionStateChange(gatt.getDevice(), status);
            }

            String address = gatt.getDevice().getAddress();

            // On disconnect the address is dropped and its gatt closed, so a later
            // connectDeviceByAddress opens a fresh connection.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                String logMessage = "onConnectionStateChange: DISCONNECTED... ," + "and ConnectDevices size: " +
                        getConnectedDevices().size();
                broadcastConnectionState(SmartBluetoothService.this, "com.torritro.f.en.ACTION_GATT_DISCONNECTED",
                        gatt.getDevice(), newState);

                // 从标注列表中移除
                if (connectAddresses != null && connectAddresses.contains(address)) {
                    connectAddresses.remove(address);
                }
                // disconnectGatt also clears the write queue, so pending writes do not carry over
                // to the next connection.
                disconnectGatt(address);
                gatt.close();
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                // 正在连接
                String logMessage = "onConnectionStateChange: CONNECTING... ," + "and ConnectDevices size:" +
                        getConnectedDevices().size();
                broadcastConnectionState(SmartBluetoothService.this, "com.torritro.f.en.ACTION_GATT_CONNECTING",
                        gatt.getDevice(), newState);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 连接成功
                String logMessage = "onConnectionStateChange: CONNECTED... ," + "and ConnectDevices size:" +
                        getConnectedDevices().size();

                // 添加到连接上的设备列表
                gattMap.put(address, gatt);

                // gattMap and connectAddresses must already exist; they are created in
                // connectDeviceByAddress, which is how connections are meant to start.
                if (!connectAddresses.contains(address)) {
                    connectAddresses.add(address);
                }
                broadcastConnectionState(SmartBluetoothService.this, "com.torritro.f.en.ACTION_GATT_CONNECTED",
                        gatt.getDevice(), newState);

                // Waits 200 ms on the callback thread before asking for service discovery; an
                // interrupt is ignored and discovery still starts.
                try {
                    Thread.sleep(200, 0);
                } catch (Exception e) {
                }
                // 发现服务，结果在 onServicesDiscovered 中回调
                boolean actionDiscoverServices = gatt.discoverServices();
                String logMessage2 = "Attempting to start service discovery:" + actionDiscoverServices;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                // 正在断开
                String logMessage = "onConnectionStateChange: DISCONNECTING: " + getConnectedDevices().size();
                broadcastConnectionState(SmartBluetoothService.this, "com.torritro.f.en.ACTION_GATT_DISCONNECTING",
                        gatt.getDevice(), newState);
            }
        }

        // Services are logged and the listener is told whatever the status is, but
        // ACTION_GATT_SERVICES_DISCOVERED goes out only on GATT_SUCCESS.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String logMessage = "onServicesDiscovered received called!," + "device Address:" + gatt.getDevice().getAddress() +
                    ",and status:" + status;

            String address = gatt.getDevice().getAddress();
            if (!TextUtils.isEmpty(address)) {
                String logMessage1 = "print all services of address :" + address;
                logGattServices(findGattServices(address));
            }

            if (servicesDiscoveredListener != null) { //执行服务发现监听
                servicesDiscoveredListener.onServicesDiscovered(gatt.getDevice(), status);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 发送广播
                broadcastConnectionState(SmartBluetoothService.this, "com.torritro.f.en.ACTION_GATT_SERVICES_DISCOVERED",
                        gatt.getDevice(), status);
            } else{
                String logMessage2 = "onServicesDiscovered received: " + status;
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (dataAvailableListener != null) {
                dataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        // The listener gets the characteristic right away; the value is then copied into a Message
        // so parsing happens on the handler thread.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (dataAvailableListener != null) {
                dataAvailableListener.onCharacteristicChanged(gatt, characteristic);
            }

            // 转发接收的数据
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("address", gatt.getDevice().getAddress());
            bundle.putByteArray("charaNotifyData", characteristic.getValue());
            msg.setData(bundle);
            msg.what = 0;
            // serviceHandler comes into existence in onCreate, so notifications can only be
            // forwarded once the service has been created.
            getServiceHandler().sendMessage(msg);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (dataAvailableListener != null) {
                dataAvailableListener.onDescriptorRead(gatt, descriptor, status);
            }
        }

        // Each acknowledgement removes the finished write from the head of the queue and, when
        // more are waiting, issues the next one; the write status is not checked.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            String address = gatt.getDevice().getAddress();
            synchronized (writeQueues) {
                ArrayDeque<Object[]> queue = writeQueues.get(address);
                if (queue != null && queue.poll() != null && !queue.isEmpty()) {
                    writeNext(gatt, address);
                }
            }
        }

        // Answers a readRemoteRssi2 call and hands the result to the listener, if one is set.
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (readRemoteRssiListener != null) {
                readRemoteRssiListener.onReadRemoteRssi(gatt, rssi, status);
            }
        }

        // Answers a requestMtu2 call and hands the negotiated MTU and status to the listener.
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (mtuChangedListener != null) {
                mtuChangedListener.onMtuChanged(gatt, mtu, status);
            }
        }
    };

    // 設定通知服務
    public void setNotificationEnabled(String address, String uuidService, String uuidCharacteristic, boolean enabled) {
        // Does nothing for an address without an open connection; malformed UUID strings make
        // UUID.fromString throw IllegalArgumentException.
        if (bluetoothAdapter == null || gattMap == null || gattMap.get(address) == null) {
            return;
        }

        BluetoothGatt gatt = gattMap.get(address);
        if (gatt == null) {
            return;
        }

        UUID serviceUUID = UUID.fromString(uuidService);
        UUID characteristicUUID = UUID.fromString(uuidCharacteristic);

        BluetoothGattService gattService = gatt.getService(serviceUUID);
        if (gattService == null) {
            String logMessage = "BluetoothGattService is null,or service not exist with uuid:" + serviceUUID;
            return;
        }
        BluetoothGattCharacteristic bgchar = gattService.getCharacteristic(characteristicUUID);
        if (bgchar == null) {
            String logMessage = "BluetoothGattCharacteristic is null,or characteristic not exist with uuid:" + characteristicUUID;
            return;
        }
        // This enables or disables delivery on the phone's side; the peripheral sends
        // notifications only after the descriptor write below.
        gatt.setCharacteristicNotification(bgchar, enabled);

        //enableNotify
        UUID notificationDescriptorUUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
        // 0x2902 is the standard Client Characteristic Configuration descriptor; without it the
        // local setting stays changed but nothing is written to the device.
        BluetoothGattDescriptor descriptor = bgchar.getDescriptor(notificationDescriptorUUID);
        if (descriptor == null) {
            return;
        }
        // The write result comes back through onDescriptorWrite, and nothing here waits for it, so
        // it is not ordered with the queued characteristic writes.
        descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Returns the live list, not a copy, and null before the first connect attempt.
     */
    public List<String> getAddressList() {
        return connectAddresses;
    }

    /**
     * 逐一打印出一个蓝牙服务的所有特征和描述
     */
    public final void logGattServices(List<BluetoothGattService> gattServices) {
        // Builds a description of each service, characteristic and descriptor as strings, but
        // writes none of them anywhere.
        if (gattServices == null) {
            return;
        }
        String logMessage = "\u2554\u2550\u2550" + "gattServices size:" + gattServices.size();

        for (BluetoothGattService gattService : gattServices) {
            String mGattService = " \u2550\u2550\u2550\u2550" + "service uuid:" + gattService.getUuid();
            String serviceType = " \u2550\u2550\u2550\u2550" + "service type:" + gattService.getType();
            String includedServices = " \u2550\u2550\u2550\u2550" + "includedServices size:" +
                    gattService.getIncludedServices().size();


            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                UUID charUuid = gattCharacteristic.getUuid();
                int charpa = gattCharacteristic.getPermissions();
                int charPro = gattCharacteristic.getProperties();
                String linea = " \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550" + " char uuid:"
                        + charUuid + ",char permission:" + charpa + ",char property:" + charPro;

                List<BluetoothGattDescriptor> bgds = gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor bgd : bgds) {
                    UUID descripterUuid = bgd.getUuid();
                    int descPermission = bgd.getPermissions();
                    String des = " \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550" + " desc uuid:"
                            + descripterUuid + ",desc permission:" + descPermission;
                }
            }
        }
    }

    // gatt连接成功之后才会调用
    public final List<BluetoothGattService> findGattServices(String address) {
        // Returns null for an address without a connected gatt; the list is only filled once
        // service discovery has completed.
        if(gattMap.get(address) == null) return null;

        return gattMap.get(address).getServices();
    }

    /**
     * Returns whether the RSSI read request was issued; the value arrives in onReadRemoteRssi.
     */
    public boolean readRemoteRssi2(String address) {
        if(gattMap.get(address) == null) return false;

        return gattMap.get(address).readRemoteRssi();
    }

    /**
     * Returns false below API level 21, where requestMtu does not exist, and otherwise whether the
     * request was issued.
     */
    public boolean requestMtu2(String address, int mtu) {
        if (gattMap.get(address) == null) return false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        return gattMap.get(address).requestMtu(mtu);
    }

    /**
     * Queues a write for the address and returns whether it was accepted; only the first write of
     * a queue reports the platform's answer, and later ones return true on being queued.
     */
    public boolean writeCharacteristic(String address, String serviceUuid, String characteristicUuid,
                                       byte[] data) {
        BluetoothGatt gatt = gattMap.get(address);
        if (gatt == null) {
            return false;
        }
        UUID serviceUUID = UUID.fromString(serviceUuid);
        BluetoothGattService gattService = gatt.getService(serviceUUID);
        if (gattService == null) {
            String logMessage = "BluetoothGattService is null,or service not exist with uuid:" + serviceUuid;
            return false;
        }

        UUID characteristicUUID = UUID.fromString(characteristicUuid);
        BluetoothGattCharacteristic bluetoothGattCharacteristic = gattService.getCharacteristic(characteristicUUID);
        if (bluetoothGattCharacteristic == null) {
            return false;
        }
        // The lock on writeQueues is shared with onCharacteristicWrite and disconnectGatt, so
        // adding to and taking from a queue cannot interleave.
        synchronized (writeQueues) {
            ArrayDeque<Object[]> queue = writeQueues.get(address);
            if (queue == null) {
                queue = new ArrayDeque<>();
                writeQueues.put(address, queue);
            }
            queue.add(new Object[]{bluetoothGattCharacteristic, data});
            // A write is in flight: this one goes out from onCharacteristicWrite.
            if (queue.size() > 1) {
                // The new entry waits behind the write in flight and is sent from
                // onCharacteristicWrite.
                return true;
            }
            // The queue held only this entry, so it is sent now and stays at the head until
            // acknowledged.
            return writeNext(gatt, address);
        }
    }

    /**
     * Writes waiting per address, the head being the one in flight: Android's BluetoothGatt takes one
     * operation at a time, so the next write is issued when the previous one is acknowledged.
     */
    public final Map<String, ArrayDeque<Object[]>> writeQueues = new HashMap<>();

    /**
     * Sends the head of the address's queue without removing it; callers must hold the writeQueues
     * lock and make sure the queue is non-empty.
     */
    private boolean writeNext(BluetoothGatt gatt, String address) {
        ArrayDeque<Object[]> queue = writeQueues.get(address);
        Object[] next = queue.peek();
        BluetoothGattCharacteristic bluetoothGattCharacteristic = (BluetoothGattCharacteristic) next[0];
        byte[] data = (byte[]) next[1];
        // The value is set on the shared characteristic object just before the write, which is why
        // writes are sent one at a time.
        bluetoothGattCharacteristic.setValue(data);

        bluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        String logMessage = "write -> address:" + address + "\nvalue:" + ByteUtils.bytesToHex(data);

        // 设置为高速模式，重要
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Requests a high-priority connection on every write from API level 21 on.
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }

        boolean written = gatt.writeCharacteristic(bluetoothGattCharacteristic);
        // When the platform refuses the write, no acknowledgement will come, so the whole queue is
        // cleared and later writes start a new queue.
        if (!written) {
            queue.clear();
        }
        return written;
    }
}
