package com.torritro.f.ch.unit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritro.f.ch.server.StandInServer;
import com.torritro.f.ch.view.activity.AdActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The old platform as the user reaches it: the saved demo account with the iot module logs in at the start. */
public final class OldPlatform {

    private OldPlatform() {
    }

    private static StandInServer server;

    /**
     * Runs the launcher with the saved account and returns the intent it starts (MainActivityOld). The app talks to
     * a server of its own, fresh from the seed, so these jobs neither see nor leave other tests' changes.
     */
    public static Intent start() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("app.server", server.url());
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("password", "123456").commit();
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("appType", "iot").commit();
        Activity launcher = Robolectric.buildActivity(AdActivity.class).setup().get();
        for (int second = 0; second < 8; second++) {
            settle(1);
            Intent started = shadowOf(launcher).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        throw new AssertionError("the launcher started nothing");
    }

    /** Stops the test's own server and points the app back at the shared one. */
    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        StandInServer.startForApp();
    }

    /** Opens the screen an intent names, lets its server answers arrive. */
    public static <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        settle(1);
        return screen;
    }

    /** The next screen an activity started. */
    public static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        return intent;
    }

    public static void settle(int seconds) throws InterruptedException {
        for (int s = 0; s < seconds; s++) {
            for (int wait = 0; wait < 10; wait++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The first view of a type under a view. */
    public static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls its scrolling parents to show a view; whether it is then in the window with some height. */
    public static boolean reachable(View v) {
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        return v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** Taps row i (0-based, after the list's header) of the first list under a view. */
    public static void tapRow(View root, int i) {
        android.widget.ListView list = find(root, android.widget.ListView.class);
        assertNotNull("no list", list);
        int pos = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
    }

    /** Every text shown under a view, joined, to look for what a screen displays. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
