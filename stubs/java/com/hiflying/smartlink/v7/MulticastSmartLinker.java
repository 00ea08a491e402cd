// Stand-in for HF SmartLink SDK com.hiflying.smartlink.v7.MulticastSmartLinker (vendor SDK, not
// served). The real SDK multicasts the credentials until a module answers. Here no module is on the
// network unless a host that plays one sets it with setSimulatedModule, with the name and password
// of its network: the module joins, and start() reports onLinked(module) and onCompleted(), only
// when it is sent both; otherwise nothing answers and start() reports onTimeOut() after the timeout.
// The answer or the timeout comes on the main looper's clock.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

public class MulticastSmartLinker implements ISmartLinker {

    private static final MulticastSmartLinker INSTANCE = new MulticastSmartLinker();
    private static SmartLinkedModule simulatedModule;
    private static String simulatedSsid;
    private static String simulatedPassword;

    private OnSmartLinkListener listener;
    private int mixType;
    private long timeoutMillis = 60 * 1000;
    private Handler handler;
    private Runnable worker;

    public static MulticastSmartLinker getInstance() {
        return INSTANCE;
    }

    public static void setSimulatedModule(SmartLinkedModule module, String ssid, String password) {
        simulatedModule = module;
        simulatedSsid = ssid;
        simulatedPassword = password;
    }

    public void setMixType(int mixType) {
        this.mixType = mixType;
    }

    public void setTimeoutPeriod(long millis) {
        timeoutMillis = millis;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(Context context, String password, String... ssid) throws Exception {
        if (worker != null && handler.hasCallbacks(worker)) {
            throw new IllegalStateException("SmartLink is already running");
        }
        final SmartLinkedModule module = simulatedModule != null && ssid.length > 0
                && ssid[0].equals(simulatedSsid) && password.equals(simulatedPassword) ? simulatedModule : null;
        worker = new Runnable() {
            @Override
            public void run() {
                OnSmartLinkListener l = listener;
                synchronized (MulticastSmartLinker.this) {
                    worker = null;
                }
                if (l == null) {
                    return;
                }
                if (module != null) {
                    l.onLinked(module);
                    l.onCompleted();
                } else {
                    l.onTimeOut();
                }
            }
        };
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(worker, module != null ? 500 : timeoutMillis);
    }

    @Override
    public synchronized void stop() {
        if (worker != null) {
            handler.removeCallbacks(worker);
            worker = null;
        }
    }
}
