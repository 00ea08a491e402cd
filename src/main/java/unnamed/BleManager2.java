/*
 * Binds a screen's context to SmartBleControllerService and hands back a token that later unbinds
 * exactly that connection. Unlike BleManager it never calls startService, and it passes the
 * caller's ServiceConnection straight through without wrapping it. The service object is not
 * stored here; whoever gets the connection callback fills the static field.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.smart.ble.service.bleController.SmartBleControllerService;

/**
 * Binds screens to SmartBleControllerService (the BLE controller's service) and keeps the bound
 * service in {@link #service} for them.
 */
public class BleManager2 {

    /**
     * Never assigned in this class, so it stays null until a caller stores the bound service.
     */
    public static SmartBleControllerService service;

    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        ContextWrapper wrapper = new ContextWrapper(context);
        Intent intent = new Intent(wrapper, SmartBleControllerService.class);
        if (wrapper.bindService(intent, callback, Context.BIND_AUTO_CREATE)) {
            return new ServiceToken(wrapper, callback);
        }
        // A failed bindService gives null, which unbindFromService accepts and ignores.
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        // Uses the same wrapper and the same connection object that bindToService registered.
        token.wrappedContext.unbindService(token.connection);
    }

    public static class ServiceToken {
        final ContextWrapper wrappedContext;
        final ServiceConnection connection;

        ServiceToken(ContextWrapper context, ServiceConnection connection) {
            this.wrappedContext = context;
            this.connection = connection;
        }
    }
}
