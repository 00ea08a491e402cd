package com.torritro.f.ch.run;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritro.f.ch.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part of starting the app: Android creates the Application from the manifest, then the launcher
 * activity (MAIN/LAUNCHER), with the stand-in server answering for both cloud platforms. Then it lets the clock run
 * (the launcher's 1-second tick) and brings up each activity the app starts, until a screen waits for the user; a
 * "Skip" on the way (the first-run guide) is tapped. Prints each screen's texts and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StandInServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true); // a phone with BLE
        System.out.println("APP " + app.getClass().getName() + " package=" + app.getPackageName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> cls = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        show(activity, "1-" + cls.getSimpleName());
        for (int step = 2; step <= 8; step++) {
            Intent next = follow(activity);
            if (next == null) {
                break;
            }
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
            show(activity, step + "-" + nextClass.getSimpleName());
        }
        // The app started again: its launcher now shows the ad picture that the first start fetched and kept.
        Activity again = Robolectric.buildActivity(cls, main).setup().get();
        follow(again);
        show(again, "9-" + cls.getSimpleName() + "-again");
    }

    /** Runs the main looper's clock a second at a time (server answers arrive in between) until the activity starts another; null if it waits for the user. */
    static Intent follow(Activity activity) throws InterruptedException {
        for (int second = 0; second < 10; second++) {
            for (int wait = 0; wait < 10; wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null && second == 9) {
                View skip = findText(activity.getWindow().getDecorView(), "Skip");
                if (skip != null) {
                    System.out.println("TAP Skip");
                    skip.performClick();
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
            if (next != null) {
                System.out.println("STARTS " + next.getComponent().getClassName());
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static android.app.Dialog shownDialog;

    static void show(Activity activity, String name) throws Exception {
        System.out.println("SCREEN " + activity.getClass().getName() + " title=" + activity.getTitle());
        save(activity.getWindow().getDecorView(), name);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
            shownDialog = dialog;
            System.out.println("DIALOG on " + activity.getClass().getSimpleName());
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private static void save(View decor, String name) throws Exception {
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
