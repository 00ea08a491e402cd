package com.torritro.f.ch.iot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.server.StandInServer;
import com.torritro.f.ch.view.activity.AdActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start for the iot jobs: a saved account that last used the iot module's new UI; the launcher signs in and opens it. */
public final class IotStart {
    /** The controller of the main screen main() returned, to send it to the back and bring it to the front. */
    public static ActivityController<MainActivity> mainController;

    private IotStart() {
    }

    /** The main screen goes to the back and comes to the front again, as when the user returns to it. */
    public static void backToMain() throws Exception {
        mainController.pause().stop().restart().start().resume();
        settle(1);
    }

    /** Starts the app as a user who last left the iot module's new UI, and returns its main screen. */
    public static MainActivity main() throws Exception {
        return main("demo", "123456");
    }

    /** The same for the given saved account. */
    public static MainActivity main(String username, String password) throws Exception {
        StandInServer.startForApp();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", username).putString("password", password).commit();
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("appType", "iot").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("last_quit_new_version", true).commit();
        Activity launcher = Robolectric.buildActivity(AdActivity.class).setup().get();
        for (int second = 0; second < 8; second++) {
            settle(1);
            Intent started = shadowOf(launcher).getNextStartedActivity();
            if (started != null) {
                assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
                mainController = Robolectric.buildActivity(MainActivity.class, started).setup();
                MainActivity main = mainController.get();
                settle(1);
                return main;
            }
        }
        throw new AssertionError("the launcher started nothing");
    }

    /** Opens the screen the given one started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        settle(1);
        return screen;
    }

    /** Lets the server's answers arrive and the main looper run them. */
    public static void settle(int seconds) throws InterruptedException {
        for (int s = 0; s < seconds; s++) {
            for (int wait = 0; wait < 10; wait++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** The texts shown under a view, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE && !(v instanceof ListView && ((ListView) v).getAdapter() == null)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The first shown view of the given type under a view. */
    public static <V extends View> V find(View v, Class<V> type) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the device list's row (1 = first device) and opens the device screen it starts, on the given tab. */
    public static com.torritro.f.ch.iot.device.activity.DeviceDetailActivity openDevice(MainActivity main, int row, int tab) throws Exception {
        ListView list = find(main.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle(1);
        com.torritro.f.ch.iot.device.activity.DeviceDetailActivity detail = next(main, com.torritro.f.ch.iot.device.activity.DeviceDetailActivity.class);
        ((androidx.viewpager.widget.ViewPager) detail.findViewById(com.torritro.f.ch.R.id.viewpager)).setCurrentItem(tab);
        settle(1);
        return detail;
    }

    /** The fragment on the device screen's tab. */
    public static androidx.fragment.app.Fragment tab(Activity detail, int tab) {
        androidx.viewpager.widget.ViewPager pager = detail.findViewById(com.torritro.f.ch.R.id.viewpager);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    /** Taps an item of the list shown in the latest dialog. */
    public static void chooseInDialog(int item) throws Exception {
        ListView items = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        settle(1);
    }
}
