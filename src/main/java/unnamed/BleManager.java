package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.smart.ble.service.SmartBluetoothService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static front of {@link SmartBluetoothService} for the logger screens: binds a screen to the service
 * (the base screens store the bound service in {@link #service}) and forwards scan, connect and GATT
 * calls to it. Calls made before the service is bound do nothing and report failure.
 */
public class BleManager {

    /** The bound service, set and cleared by the base screens. */
    public static SmartBluetoothService service;

    private static final HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<>();

    /** What {@link #bind} gives back, to hand to {@link #unbind}. */
    public static class Token {
        final ContextWrapper mWrappedContext;

        Token(ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    private static class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;

        ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            if (mCallback != null) {
                mCallback.onServiceConnected(className, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
        }
    }

    /** Starts and binds the service for {@code context}; null when binding fails. */
    public static Token bind(Context context, ServiceConnection callback) {
        ContextWrapper wrapper = new ContextWrapper(context);
        Intent intent = new Intent(wrapper, SmartBluetoothService.class);
        wrapper.startService(intent);
        ServiceBinder binder = new ServiceBinder(callback);
        if (wrapper.bindService(intent, binder, Context.BIND_AUTO_CREATE)) {
            sConnectionMap.put(wrapper, binder);
            return new Token(wrapper);
        }
        return null;
    }

    public static void unbind(Token token) {
        if (token == null) {
            return;
        }
        ServiceBinder binder = sConnectionMap.remove(token.mWrappedContext);
        if (binder != null) {
            token.mWrappedContext.unbindService(binder);
        }
    }

    public static void startScan() {
        if (service != null) {
            service.scanLeDevices(true);
        }
    }

    public static void stopScan() {
        if (service != null) {
            service.scanLeDevices(false);
        }
    }

    public static boolean connect(String address) {
        return service != null && service.connectDeviceByAddress(address);
    }

    public static void disconnect(String address) {
        if (service != null) {
            service.disconnect(address);
        }
    }

    /** Addresses of the links the service holds (empty when unbound). */
    public static List<String> getConnectedAddresses() {
        List<String> addresses = service == null ? null : service.getAddressList();
        return addresses == null ? new ArrayList<String>() : addresses;
    }

    public static boolean writeCharacteristic(String address, String serviceUuid, String characteristicUuid, byte[] data) {
        return service != null && service.writeCharacteristic(address, serviceUuid, characteristicUuid, data);
    }

    public static void enableNotification(String address, String serviceUuid, String characteristicUuid) {
        if (service != null) {
            service.setNotificationEnabled(address, serviceUuid, characteristicUuid, true);
        }
    }
}
