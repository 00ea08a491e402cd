/*
 * Runs an Android Service that scans for BLE devices, keeps GATT connections to several devices at
 * once, and passes their events to listener objects and to broadcasts limited to this app's
 * package. Scans go through startOrStopLeScan, with a stop timer posted on messageHandler.
 * connect2 opens a connection, and gattCallback then reports its state, services and data.
 * Notifications are posted from that callback to a ServiceHandler on a background HandlerThread,
 * which rebuilds frames per device address under the service monitor and broadcasts each finished
 * frame. onCreate must run before any scan or notification, because it creates that handler.
 */
package com.smart.ble.service.bleController;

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
import android.os.Process;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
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
 * 蓝牙服务 Controller
 */
public class SmartBleControllerService extends Service {
    /**
     * 打印 TAG
     */
    public static final String TAG = SmartBleControllerService.class
            .getSimpleName();

    /**
     * 服务单例
     */
    public static SmartBleControllerService instance = null;

    /**
     * 蓝牙管理
     */
    public BluetoothManager bluetoothManager;

    /**
     * 蓝牙适配器
     */
    public BluetoothAdapter bluetoothAdapter;

    /**
     * 蓝牙设备列表
     */
    public Map<String, BluetoothGatt> bluetoothGatts = new HashMap<String, BluetoothGatt>();

    /**
     * 已连接设备地址列表
     */
    public List<String> connectedAddresses;

    /**
     * 是否开启扫描
     */
    public boolean scanning;

    /**
     * 是否开启扫描
     */
    public void setScanning(boolean paramBoolean) {
        // Passing true starts a scan that scanTimeout ends after 10000 ms. Passing false cancels
        // any pending timeout and stops at once, so the period is then not used.
        scanWithTimeout(paramBoolean, 10000L);// 开启一次扫描，并持续10秒
    }

    /**
     * When starting, scanTimeout is queued on messageHandler's looper and calls
     * startOrStopLeScan(false) after scanPeriod milliseconds. messageHandler is created in
     * onCreate, so that must have run first.
     */
    public void scanWithTimeout(boolean scanning, long scanPeriod) {
        if (scanning) {
            // A second start while the scanning flag is set returns without touching the running
            // scan or its timer.
            if (this.scanning) {
                return;
            }
            // The stop is scheduled before the scan starts. The early return above keeps a second
            // call from adding a second timer while a scan runs; a stop removes the timer.
            this.messageHandler.postDelayed(scanTimeout, scanPeriod);
            startOrStopLeScan(true);
        } else {
            // Removing the pending timer first keeps it from firing later and cutting short a scan
            // that is started after this stop.
            this.messageHandler.removeCallbacks(scanTimeout);
            startOrStopLeScan(false);
        }
    }

    /**
     * Ends a scan when its period runs out. Clearing the scanning flag there lets the next start
     * go ahead.
     */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            startOrStopLeScan(false);
        }
    };

    /**
     * Turns notifications for one characteristic on or off in two steps: the local switch, then
     * the descriptor write. forWhich is the service UUID and which the characteristic UUID, both
     * as strings for UUID.fromString. The method returns silently when the adapter, the GATT for
     * the address, the service or the characteristic is missing. The outcome of the write arrives
     * in onDescriptorWrite.
     */
    public void setCharacteristicNotification(String address, String forWhich, String which, boolean enabled) {
        if (bluetoothAdapter == null) {
            return;
        }
        if (bluetoothGatts == null) {
            return;
        }
        if (bluetoothGatts.get(address) == null) {
            return;
        }
        BluetoothGatt gatt = bluetoothGatts.get(address);
        if (gatt == null) {
            return;
        }
        UUID serviceUuid = UUID.fromString(forWhich);
        UUID writeUuid = UUID.fromString(which);
        BluetoothGattService mGattService = gatt.getService(serviceUuid);
        if (mGattService == null) {
            String format = "BluetoothGattService is null,or service not exist with uuid:" + serviceUuid;
            return;
        }
        BluetoothGattCharacteristic mWriteGattChar = mGattService.getCharacteristic(writeUuid);
        if (mWriteGattChar == null) {
            String format = "BluetoothGattCharacteristic is null,or characteristic not exist with uuid:" + writeUuid;
            return;
        }
        // Both steps are needed. The local call lets Android deliver onCharacteristicChanged for
        // this characteristic, while writing the Client Characteristic Configuration descriptor
        // asks the peripheral to send the notifications.
        gatt.setCharacteristicNotification(mWriteGattChar, enabled);
        BluetoothGattDescriptor descriptor = mWriteGattChar
                .getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"));
        descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Write data to gatt characteristic
     */
    public boolean writeCharacteristic(String address, String forWhich, String which, byte[] value) {

        // Looks up the GATT that connect2 stored for this address, and an unknown address gives
        // false. A true result only means Android accepted the write request; the peripheral's
        // answer comes later in onCharacteristicWrite.
        BluetoothGatt gatt = this.bluetoothGatts.get(address);
        if (gatt != null) {
            UUID serviceUuid = UUID.fromString(forWhich);
            UUID writeUuid = UUID.fromString(which);
            BluetoothGattService mGattService = gatt.getService(serviceUuid);
            if (mGattService == null) {
                String format = "BluetoothGattService is null,or service not exist with uuid:" + forWhich;
                return false;
            }
            BluetoothGattCharacteristic chara = mGattService.getCharacteristic(writeUuid);
            if (chara == null) {
                return false;
            }
            chara.setValue(value);
            // WRITE_TYPE_DEFAULT asks for a write that the peripheral acknowledges.
            chara.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            String format = "write -> address:" + address + "\nvalue:" + ByteUtils.toHexString(value);
            // requestConnectionPriority exists from API 21. Each write first asks for high
            // priority, which requests a shorter connection interval.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            }
            return gatt.writeCharacteristic(chara);
        } else {
            return false;
        }
    }

    /**
     * 蓝牙扫描 callback
     */
    public BluetoothAdapter.LeScanCallback leScanCallback;

    /**
     * BLE 扫描监听
     */

    public MessageCallback leScanListener;
    /**
     * BLE 连接监听
     */
    public BleScanCallback connectListener;

    /**
     * BLE 数据交互监听
     */
    public DataAvailableListener dataAvailableListener;

    /**
     * BLE services discovered 监听
     */
    public BleConnectionCallback servicesDiscoveredListener;

    /**
     * BLE Mtu监听
     */
    public MtuChangedListener mtuChangedListener;

    /**
     * BLE Rssi监听
     */
    public ReadRemoteRssiListener readRemoteRssiListener;

    /**
     * leScanCallback 是否初始化的标识
     */
    public boolean leCallbackReady = false;

    /**
     * 消息处理线程
     */
    public HandlerThread handlerThread;
    /**
     * 在 handlerThread 中处理消息的 Handler
     */
    public static ServiceHandler messageHandler;

    /**
     * 分包传输数据缓存
     */
    public Map<String, List<Byte>> pendingData = new HashMap<>();
    /**
     * 分包传输字节缓存
     */
    public List<Byte> pendingBytes = new ArrayList<Byte>();

    /**
     * 蓝牙交互 Call Back
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Runs on a Bluetooth callback thread, not on the handler thread, so changes to the shared
        // collections are made under the service monitor. connectListener hears every state first.
        // Then a broadcast for the matching state carries the device and newState, the latter
        // under the status extra.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            if (null != connectListener) {
                connectListener.onConnectionStateChange(gatt.getDevice(), newState);

            }
            String address = gatt.getDevice().getAddress();
            // On disconnect, the address leaves connectedAddresses and disconnectDevice closes and
            // drops the GATT and the device's notification buffer. A later connect2 therefore
            // opens a fresh GATT.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                String format = "onConnectionStateChange: DISCONNECTED... ,and ConnectDevices size: "
                        + getConnectedDevices().size();
                sendDeviceStatusBroadcast("com.torritro.f.en.controller.ACTION_GATT_DISCONNECTED", gatt.getDevice(), newState);
                synchronized (SmartBleControllerService.this) {
                    if (null != connectedAddresses && connectedAddresses.contains(address)) {
                        connectedAddresses.remove(address);
                    }
                }
                disconnectDevice(address);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                String format = "onConnectionStateChange: CONNECTING... ,and ConnectDevices size:"
                        + getConnectedDevices().size();
                sendDeviceStatusBroadcast("com.torritro.f.en.controller.ACTION_GATT_CONNECTING", gatt.getDevice(), newState);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                String format = "onConnectionStateChange: CONNECTED... ,and ConnectDevices size:"
                        + getConnectedDevices().size();
                // The GATT is stored again under the address, and the address is added only once.
                // connect2 creates connectedAddresses before it calls connectGatt, so the list
                // exists when connections started there report CONNECTED.
                synchronized (SmartBleControllerService.this) {
                    bluetoothGatts.put(address, gatt);
                    if (!connectedAddresses.contains(address)) {
                        connectedAddresses.add(address);
                    }
                }
                sendDeviceStatusBroadcast("com.torritro.f.en.controller.ACTION_GATT_CONNECTED", gatt.getDevice(), newState);
                // Waits 200 ms on the callback thread after the connected broadcast before
                // starting service discovery; its result arrives in onServicesDiscovered.
                try {
                    Thread.sleep(200, 0);
                } catch (Exception e) {
                }
                boolean discoverServicesSuccess = gatt.discoverServices();
                String format2 = "Attempting to start service discovery:" + discoverServicesSuccess;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                String format = "onConnectionStateChange: DISCONNECTING: "
                        + getConnectedDevices().size();
                sendDeviceStatusBroadcast("com.torritro.f.en.controller.ACTION_GATT_DISCONNECTING", gatt.getDevice(), newState);
            }
        }

        // Logs the services found, tells servicesDiscoveredListener for any status, and sends the
        // discovered broadcast only when status is GATT_SUCCESS. Receivers of that broadcast can
        // therefore expect the service list to be filled.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String format = "onServicesDiscovered received called!,device Address:"
                    + gatt.getDevice().getAddress()
                    + ",and status:"
                    + status;
            String address = gatt.getDevice().getAddress();
            if (!TextUtils.isEmpty(address)) {
                String mAddress = "print all services of address :" + address;
                // getServices2 reads from the GATT stored in bluetoothGatts and returns null when
                // none is stored, which logGattServices accepts.
                List<BluetoothGattService> gattServices = getServices2(address);
                logGattServices(gattServices);
            }
            if (null != servicesDiscoveredListener) {
                servicesDiscoveredListener.onServicesDiscovered(gatt.getDevice(), status);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendDeviceStatusBroadcast("com.torritro.f.en.controller.ACTION_GATT_SERVICES_DISCOVERED", gatt.getDevice(), status);
            } else {
                String format2 = "onServicesDiscovered received: " + status;
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            if (null != dataAvailableListener) {
                dataAvailableListener.onCharacteristicRead(gatt,
                        characteristic, status);
            }

        }

        // The listener gets the raw notification at once on the callback thread. The address and
        // value are also queued as message what 0, so dealWithBLEData rebuilds frames on the
        // single handler thread in arrival order, and pendingBytes is not switched between devices
        // in the middle of a frame.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            if (null != dataAvailableListener) {
                dataAvailableListener.onCharacteristicChanged(gatt, characteristic);
            }
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("address", gatt.getDevice().getAddress());
            bundle.putByteArray("charaNotifyData", characteristic.getValue());
            msg.setData(bundle);
            msg.what = 0;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onDescriptorRead(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (null != dataAvailableListener) {
                dataAvailableListener.onDescriptorRead(gatt, descriptor, status);
            }

        }

        // Only defers to the base class. The result of the descriptor write from
        // setCharacteristicNotification is not passed on.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            super.onDescriptorWrite(gatt, descriptor, status);
        }

        // Only defers to the base class. The result of writeCharacteristic is not reported to any
        // listener.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        // Delivers the result of readRssi to readRemoteRssiListener, if one is set.
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (null != readRemoteRssiListener) {
                readRemoteRssiListener.onReadRemoteRssi(gatt, rssi, status);
            }
        }

        // Delivers the result of requestMtu3 to mtuChangedListener, if one is set.
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (null != mtuChangedListener) {
                mtuChangedListener.onMtuChanged(gatt, mtu, status);
            }
        }
    };

    /**
     * 服务的动态绑定状态
     */
    public boolean bound = false;


    /**
     * 启动服务后，由系统赋值
     */
    public int lastStartId = -1;

    // Create a binder so we can connect with activities/fragments
    public final IBinder binder = new LocalBinder();

    /**
     * 服务绑定器内部类
     */
    public class LocalBinder extends Binder {
        // Return this instance of LocalService so clients can call public methods
        public SmartBleControllerService getService() {
            // Returns the static instance, which the constructor set, so a bound client calls into
            // that service object.
            return getInstance();
        }
    }

    /**
     * 服务方法回调
     */
    @Override
    public IBinder onBind(Intent intent) {

        String str = "Service bound, intent = " + intent;
        // Marks the service bound and hands out the same LocalBinder on every bind.
        bound = true;
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A background-priority thread whose looper drives messageHandler; the scan timeout and
        // all notification handling run on it.
        handlerThread = new HandlerThread("SmartBluetoothManagerHandler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // getInstance returns the object stored by the latest constructor call. The handler holds
        // it only through a WeakReference.
        messageHandler = new ServiceHandler(getInstance(), handlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        // Closes every stored GATT under the service monitor, which handleMessage and
        // disconnectDevice also take, so neither runs halfway through the cleanup. Then it quits
        // the handler thread, which drops any messages still queued.
        synchronized (this) {
            for (BluetoothGatt gatt : bluetoothGatts.values()) {
                gatt.close();
            }
            bluetoothGatts.clear();
            if (connectedAddresses != null) {
                connectedAddresses.clear();
            }
        }
        handlerThread.quit();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        // Android calls this for a new bind because onUnbind returns true.
        bound = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String str = "Got new intent " + intent + ", startId = " + startId;
        // Kept so that onUnbind can call stopSelf with the id of the latest start.
        lastStartId = startId;

        if (intent != null) {
            String action = intent.getAction();
        }

        // With START_NOT_STICKY, the system does not restart the service by itself after its
        // process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        // While getConnectedDeviceCount reports any connected GATT device, the service keeps
        // running after the last client unbinds. Both paths return true so that a later bind gets
        // onRebind.
        if (this.getConnectedDeviceCount() > 0) {
            return true;
        }
        // Make sure service is stopped when unbound
        // service with id given when start command was last called
        stopSelf(lastStartId);
        return true;
    }


    /**
     * 获取服务实例
     */
    public static SmartBleControllerService getInstance() {
        // Double-checked creation under the class lock. Because the constructor also writes
        // instance, the field already holds the service once Android has created it, and a new
        // object is made only when none exists.
        if (null == instance) {
            synchronized (SmartBleControllerService.class) {
                if (null == instance) {
                    instance = new SmartBleControllerService();
                }
            }
        }
        return instance;
    }

    /**
     * Constructor
     */
    public SmartBleControllerService() {
        // Each construction overwrites instance, so the newest object wins.
        instance = this;
    }

    /**
     * 开始扫描蓝牙设备
     */
    public final void startOrStopLeScan(boolean start) {
        // A missing adapter triggers initBluetooth, which also builds leScanCallback the first
        // time.
        if (null == bluetoothAdapter) {
            initBluetooth();
        }
        // With Bluetooth switched off, nothing is started or stopped. If a scan was marked as
        // running, a finished broadcast is still sent, and the scanning flag keeps its value.
        if (!bluetoothAdapter.isEnabled()) {
            if (scanning) {
                sendActionBroadcast("com.torritro.f.en.controller.ACTION_SCAN_FINISHED");
            }
            return;
        }
        // Stopping clears the flag, tells leScanListener and sends the finished broadcast, also
        // when no scan was running.
        if (!start) {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
            if (null != leScanListener) {
                leScanListener.onLeScanStoped();
            }
            sendActionBroadcast("com.torritro.f.en.controller.ACTION_SCAN_FINISHED");
        } else {
            // The flag is set before startLeScan, so scanWithTimeout rejects a second start from
            // this point on. Each result then goes through leScanCallback.
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
            if (null != leScanListener) {
                leScanListener.onLeScanStarted();
            }
            sendActionBroadcast("com.torritro.f.en.controller.ACTION_SCAN_STARTED");
        }
    }

    /**
     * 是否包含 02 01 06的 FLAGS
     */
    public boolean hasDiscoverableFlags(ScanRecord scanRecord) {
        // Compares the first three bytes of the raw record, rendered by
        // ByteUtils.toSeparatedString in base 16, with the text 02:01:06. Records of 5 bytes or
        // fewer are rejected first, so a 5-byte record that begins with those bytes still gives
        // false.
        byte[] scanRecordBytes = scanRecord.getBytes();
        if (scanRecordBytes.length <= 5) {
            return false;
        }
        byte[] head = Arrays.copyOfRange(scanRecordBytes, 0, 3);
        String srHexStr = ByteUtils.toSeparatedString(head, 16);
        if (srHexStr.equals("02:01:06")) {
            return true;
        }
        return false;
    }


    /**
     * 是否包含目标 UUID
     */
    public boolean isTargetServiceAdvertised(byte[] scanRecord) {
        // When the parsed record lists service UUIDs, the device passes only if
        // BleUuids.TARGET_SERVICE is among them. With a null or empty list, hasDiscoverableFlags
        // decides. A device that lists only other UUIDs is therefore rejected, even if its flags
        // match.
        ScanRecord scanRecord1 = ScanRecord.parse(scanRecord);
        ParcelUuid puuid = new ParcelUuid(BleUuids.TARGET_SERVICE.getUuid());

        List<ParcelUuid> serviceUuids = scanRecord1.getServiceUuids();

        if (serviceUuids != null && serviceUuids.size() > 0) {
            boolean contains = serviceUuids.contains(puuid);
            return contains;
        } else {
            return hasDiscoverableFlags(scanRecord1);
        }

    }

    /**
     * 已连接设备的地址列表
     */
    public List<String> getAddressList() {
        // Returns the live list rather than a copy; it is null before the first connect2.
        return this.connectedAddresses;
    }

    /**
     * 已连接的设备列表
     */
    public List<BluetoothDevice> getConnectedDevices() {
        // Asks BluetoothManager for the devices connected over the GATT profile. The result is
        // null until initBluetooth has fetched the manager.
        if (null == bluetoothManager) {
            return null;
        }
        return bluetoothManager.getConnectedDevices(BluetoothGatt.GATT);

    }

    /**
     * 已连接的设备数量
     */
    public int getConnectedDeviceCount() {

        // A missing manager counts as zero; otherwise the system is queried twice.
        if (getConnectedDevices() == null) {
            return 0;
        }
        return getConnectedDevices().size();
    }

    /**
     * Returns the service list of the stored GATT, which service discovery fills, or null when no
     * GATT is stored for the address.
     */
    public final List<BluetoothGattService> getServices2(String address) {
        if (this.bluetoothGatts.get(address) == null) {
            return null;
        }
        return this.bluetoothGatts.get(address).getServices();
    }

    /**
     * 初始化扫描 Callback
     */
    public final void initLeScanCallback() {
        // leCallbackReady keeps the callback from being rebuilt. Later calls to initBluetooth
        // reuse the same object, so stopLeScan gets the same callback that startLeScan was given.
        if (leCallbackReady) {
            return;
        }
        leScanCallback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Only non-null devices whose record passes isTargetServiceAdvertised reach
                // leScanListener and the find-device broadcast, which carries the device, rssi and
                // scanRecord extras.
                if (device != null && isTargetServiceAdvertised(scanRecord)) {
                    if (null != leScanListener) {
                        leScanListener.onLeScan(device, rssi, scanRecord);
                    }
                    sendScanBroadcast("com.torritro.f.en.controller.ACTION_SCAN_FIND_DEVICE", device, rssi, scanRecord);
                }
            }
        };
        leCallbackReady = true;
    }

    /**
     * 初始化蓝牙适配器
     */
    public boolean initBluetooth() {
        // Fetches the system BluetoothManager once and the adapter on every call. False means one
        // of them is unavailable, and in that case leScanCallback is not built.
        if (null == bluetoothManager) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (null == bluetoothManager) {
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        initLeScanCallback();
        return true;
    }

    /**
     * 读取Rssi
     */
    public boolean readRssi(String address) {
        // Only starts the read; the value arrives later in onReadRemoteRssi. Handler message what
        // 6 also reaches this method, with the address in its bundle.
        if (this.bluetoothGatts.get(address) == null) {
            return false;
        }
        return this.bluetoothGatts.get(address).readRemoteRssi();
    }

    /**
     * 请求改变Mtu
     */
    public boolean requestMtu3(String address, int mtu) {
        // Returns false for an unknown address, or below API 21 where requestMtu does not exist.
        // Otherwise the agreed MTU arrives in onMtuChanged. Handler message what 7 calls this with
        // the MTU in arg1.
        if (this.bluetoothGatts.get(address) == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return this.bluetoothGatts.get(address).requestMtu(mtu);
        } else {
            return false;
        }
    }

    /**
     * 广播发送
     */
    public final void sendActionBroadcast(String action) {
        // setPackage limits delivery to this app's own receivers, so receivers in other apps do
        // not get these intents.
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * The int named GATT goes under the status extra. It holds the new connection state from
     * onConnectionStateChange, or the discovery status from onServicesDiscovered.
     */
    public final void sendDeviceStatusBroadcast(String action, BluetoothDevice device, int GATT) {
        Intent intent = new Intent(action);
        intent.putExtra("device", device);
        intent.putExtra("status", GATT);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Carries the raw advertisement bytes, so receivers can parse the record themselves.
     */
    public final void sendScanBroadcast(String action, BluetoothDevice device, int rssi, byte[] scanRecord) {
        Intent intent = new Intent(action);
        intent.putExtra("device", device);
        intent.putExtra("rssi", rssi);
        intent.putExtra("scanRecord", scanRecord);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }


    /**
     * Sends one reassembled frame, not a raw notification, under receiveData together with the
     * sender's address.
     */
    public final void sendDataBroadcast(String action, String address, byte[] notifyData) {
        Intent intent = new Intent(action);
        intent.putExtra("address", address);
        intent.putExtra("receiveData", notifyData);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * 设置BleConnect Call Back
     */
    public void setOnConnectListener(BleScanCallback connectListener) {
        // Each listener slot holds one object, and setting another replaces it. Null turns that
        // callback off, since every call site checks for null.
        this.connectListener = connectListener;
    }

    /**
     * 设置BleDataCallback Call Back
     */
    public void setOnDataAvailableListener(DataAvailableListener dataAvailableListener) {
        this.dataAvailableListener = dataAvailableListener;
    }

    /**
     * 设置LeScaned Call Back
     */
    public void setOnLeScanListener(MessageCallback leScanListener) {
        this.leScanListener = leScanListener;
    }

    /**
     * 设置ServicesDiscovered Call Back
     */
    public void setOnServicesDiscoveredListener(BleConnectionCallback servicesDiscoveredListener) {
        this.servicesDiscoveredListener = servicesDiscoveredListener;
    }

    /**
     * 设置 BleMtuCallback CallBack
     */
    public void setOnMtuChangedListener(MtuChangedListener listener) {
        this.mtuChangedListener = listener;
    }

    /**
     * 设置 BleRssiCallback CallBack
     */
    public void setOnReadRemoteRssiListener(ReadRemoteRssiListener listener) {
        this.readRemoteRssiListener = listener;
    }

    /**
     * 断开连接
     */
    public synchronized void disconnectDevice(String deviceAddress) {
        // Synchronized with the other users of these collections. Dropping the address's buffer in
        // pendingData means a reconnect starts with no partial frame, and closing the GATT
        // releases the client before it leaves the map.
        if (null != connectedAddresses && connectedAddresses.contains(deviceAddress)) {
            connectedAddresses.remove(deviceAddress);
        }
        pendingData.remove(deviceAddress);
        if (this.bluetoothGatts.get(deviceAddress) == null) {
            return;
        }
        this.bluetoothGatts.get(deviceAddress).close();
        this.bluetoothGatts.remove(deviceAddress);
    }

    /**
     * 断开连接
     */
    public synchronized void disconnectAll() {
        // Does nothing before the first connect2 has created the list. Otherwise it closes the
        // GATT of each address in connectedAddresses, then empties the GATT map, the address list
        // and every notification buffer.
        if (connectedAddresses == null) {
            return;
        }
        for (String address : connectedAddresses) {
            if (this.bluetoothGatts.get(address) != null) {
                this.bluetoothGatts.get(address).close();
            }
        }

        this.bluetoothGatts.clear();
        this.connectedAddresses.clear();
        this.pendingData.clear();
    }


    /**
     * Stops any running scan first, and returns true at once for an address already in
     * connectedAddresses. Otherwise it opens a new GATT with autoConnect false and stores it right
     * away, so bluetoothGatts can also hold devices that are still connecting. True only means the
     * attempt started; the outcome arrives in onConnectionStateChange.
     */
    public boolean connect2(String address) {
        if (this.scanning) {
            setScanning(false);
        }
        // The limit counts system-reported GATT connections: with 7 or more connected the result
        // is false, while 6 still lets another one start.
        if (getConnectedDeviceCount() > 6) {
            return false;
        }
        // The address list is created here on first use, which is why other methods check it for
        // null.
        if (null == connectedAddresses) {
            connectedAddresses = new ArrayList<String>();
        }
        if (connectedAddresses.contains(address)) {
            return true;
        }
        if (bluetoothAdapter == null || address == null) {
            initBluetooth();
        }
        if (bluetoothGatts == null) {
            bluetoothGatts = new HashMap<String, BluetoothGatt>();
        }

        if (null != this.bluetoothGatts.get(address) && connectedAddresses.contains(address)) {
            // 连接上 并已开启
            return this.bluetoothGatts.get(address).connect();
        }
        final BluetoothDevice device = bluetoothAdapter
                .getRemoteDevice(address);
        if (device == null) {
            return false;
        } else {
            // We want to directly connect to the device, so we are setting the
            // autoConnect
            // parameter to false.
            BluetoothGatt gatt = device.connectGatt(this, false, gattCallback);
            if (gatt == null) {
                return false;
            }
            // Stored under the service monitor, which the callback and disconnect paths also use.
            synchronized (this) {
                bluetoothGatts.put(address, gatt);
            }
            return true;
        }
    }

    /**
     * 重装通知消息 byte
     */
    public final byte[] reassembleNotifyData(byte[] notifyData) {
        // Rebuilds one frame from a notification, or returns null when none is complete yet. All
        // state is kept in pendingBytes, the buffer of the address being handled. Frames start
        // with 0x01, and the second byte picks the layout. Bytes past the end of a frame are
        // dropped.
        byte[] msg = null;
        // Null or empty input returns null without touching the buffer.
        if (notifyData == null || notifyData.length == 0) {
            return msg;
        }
        // When bytes are already buffered, the new notification is appended to them until the
        // frame's 5 + n bytes are there; then the frame is returned and the buffer emptied.
        if (pendingBytes != null && pendingBytes.size() > 0) {
            for (byte b : notifyData) {
                pendingBytes.add(b);
            }
            // The byte at index 2 of the buffered frame sets its size. Example: a first
            // notification 01 03 0A plus 5 more bytes (8 in all) is buffered, since 8 < 10 + 5. A
            // following 7-byte notification brings the buffer to 15 = 5 + 10, so 15 bytes are
            // returned and the buffer is cleared.
            int frameLength = 5 + ByteUtils.toUnsignedInt(pendingBytes.get(2));
            if (pendingBytes.size() >= frameLength) {
                msg = new byte[frameLength];
                for (int i = 0; i < frameLength; i++) {
                    msg[i] = pendingBytes.get(i);
                }
                pendingBytes.clear();
            }
        } else if ((byte) (0x01) == notifyData[0] && notifyData.length >= 5) {
            int length = 0;
            // Second byte 0x03 needs at least 6 bytes. The frame is 5 plus the unsigned length at
            // index 2, so a length byte of 0x02 gives a 7-byte frame, copied directly when 7 bytes
            // are present. Otherwise the whole notification starts the buffer.
            if ((byte) (0x03) == notifyData[1] && notifyData.length >= 6) {
                length = ByteUtils.toUnsignedInt(notifyData[2]);
                if (notifyData.length >= length + 5) {
                    msg = new byte[5 + length];
                    System.arraycopy(notifyData, 0, msg, 0, 5 + length);
                } else {
                    for (byte b : notifyData) {
                        pendingBytes.add(b);
                    }
                }
            } else if ((byte) (0x06) == notifyData[1] && notifyData.length >= 8) {
                msg = new byte[8];
                System.arraycopy(notifyData, 0, msg, 0, 8);
            } else if (ByteUtils.toUnsignedInt(notifyData[1]) > 128) {
                if (ByteUtils.toUnsignedInt(notifyData[1]) > 176) {
                    msg = new byte[notifyData.length];
                } else {
                    msg = new byte[5];
                }
                System.arraycopy(notifyData, 0, msg, 0, msg.length);
            }
        }
        return msg;
    }

    /**
     * Disconnect from device
     */
    public void disconnect(String address) {
        // Only asks the peripheral to disconnect. Closing and removal follow when
        // onConnectionStateChange reports DISCONNECTED and calls disconnectDevice. The
        // notification buffer is dropped now, under the monitor that the handler thread also
        // takes.
        if (this.bluetoothGatts == null) {
            this.bluetoothGatts = new HashMap<String, BluetoothGatt>();
        }
        BluetoothGatt gatt = this.bluetoothGatts.get(address);
        if (this.bluetoothAdapter == null || gatt == null) {
            return;
        }

        // clear pending 资料区
        synchronized (this) {
            pendingData.remove(address);
        }

        gatt.disconnect();

    }

    /**
     * Runs on the handlerThread looper and handles one message at a time. Through the
     * WeakReference, messages are skipped once the service object has been collected.
     */
    public final class ServiceHandler extends Handler {

        public final WeakReference<SmartBleControllerService> serviceRef;

        public ServiceHandler(SmartBleControllerService smartBleControllerService, Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(smartBleControllerService);
        }

        @Override
        public void handleMessage(Message msg) {
            SmartBleControllerService service = serviceRef.get();
            if (service == null) {
                return;
            }
            // Holding the service monitor for each message keeps reassembly and the RSSI and MTU
            // requests from interleaving with disconnectDevice, disconnectAll and the other
            // synchronized blocks. Other what values are ignored.
            synchronized (service) {
                switch (msg.what) {
                    case 0:
                        dealWithBLEData(msg);
                        break;
                    case 6:
                        service.readRssi(msg.getData().getString("address"));
                        break;

                    case 7:
                        service.requestMtu3(msg.getData().getString("address"), msg.arg1);
                        break;
                }
            }
        }
    }

    /**
     * 处理收到的消息
     */
    private void dealWithBLEData(Message msg) {
        // Picks or creates the address's buffer in pendingData and points pendingBytes at it, so
        // reassembleNotifyData continues that device's partial frame. Since the list is shared,
        // the bytes appended to it stay in pendingData for the next notification. Messages missing
        // either key are ignored, and a null result sends nothing.
        Bundle bundle = msg.getData();
        if (bundle.containsKey("charaNotifyData")
                && bundle.containsKey("address")) {
            byte[] notifyData = bundle.getByteArray("charaNotifyData");
            String address = bundle.getString("address");
            String format = "dealWithBLEData ->notifyData:" + ByteUtils.toHexString(notifyData);
            List<Byte> bytes = pendingData.get(address);
            if (bytes == null) {
                bytes = new ArrayList<Byte>();
                pendingData.put(address, bytes);
            }
            pendingBytes = bytes;
            byte[] reNotify = reassembleNotifyData(notifyData);
            if (reNotify != null && reNotify.length > 0) {
                sendDataBroadcast("com.torritro.f.en.controller.ACTION_DATA_AVAILABLE", address, reNotify);
            }
        }
    }

    // 自定义log方法
    public final void logGattServices(List<BluetoothGattService> gattServices) {
        // Walks the services, their characteristics and each characteristic's descriptors, and
        // builds one text line for each. Null input returns at once.
        if (gattServices == null)
            return;
        String status = "\u2554\u2550\u2550gattServices size:" + gattServices.size();
        for (BluetoothGattService gattService : gattServices) {
            status = " \u2550\u2550\u2550\u2550service uuid:" + gattService.getUuid();
            status = " \u2550\u2550\u2550\u2550service type:" + gattService.getType();
            status = " \u2550\u2550\u2550\u2550includedServices size:"
                    + gattService.getIncludedServices().size();
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                UUID uuid = gattCharacteristic.getUuid();
                int permission = gattCharacteristic.getPermissions();
                int property = gattCharacteristic.getProperties();
                status = " \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 char uuid:" + uuid + ",char permission:"
                        + permission + ",char property:" + property;
                List<BluetoothGattDescriptor> descriptors = gattCharacteristic
                        .getDescriptors();
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    UUID descriptorUUid = descriptor.getUuid();
                    int descriptorPermission = descriptor.getPermissions();
                    status = " \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 desc uuid:" + descriptorUUid
                            + ",desc permission:" + descriptorPermission;
                }
            }
        }
    }
}
