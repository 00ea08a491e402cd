/*
 * Reads two records from a tapped logger, exports them once per format and checks the cloud screen
 * against what was uploaded. Each round of the export loop opens the format list from the nav
 * button, picks an item and waits for ExportActivity to start. It then expects exactly one file
 * for that format in the Export folder. The cloud screen is built from the intent the NFC screen
 * started. One of its listed files is deleted locally and must come back byte for byte before a
 * chooser is started.
 */
package com.torritro.f.ch.nfc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.activity.ExportActivity;
import com.torritro.f.ch.nfc.activity.CloudActivity;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.nfc.standin.NfcLoggerTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6/J7/J10: the records read from a 0xC221 logger are exported as Excel and as PDF, each export is
 * uploaded to the server under the logger, and the cloud screen lists both and downloads one that is no
 * longer on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcLoggerExportTest {

    /**
     * Polls for at most 20 seconds. Each round advances the main looper by 20 ms so posted and
     * delayed work runs, then sleeps 5 ms so background threads can progress. It never fails on
     * timeout, so the next assertion reports a condition that never came true.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(5); } catch (InterruptedException e) { return; }
        }
    }

    /**
     * Depth-first search that checks the view itself before its children in index order, and
     * returns null when no ListView is found.
     */
    private static ListView listOf(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listOf(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Picks item `position` of the list dialog the screen just opened. */
    private static void choose(int position) {
        // With no dialog open, or a dialog without a list, the lines below throw a
        // NullPointerException instead of a clear assertion failure.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = listOf(dialog.getWindow().getDecorView());
        // Passes a null row view and uses the position as the id.
        items.performItemClick(null, position, position);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exportsAreUploadedAndListedInTheCloud() throws Exception {
        com.torritro.f.ch.FreshFileProvider.reset();
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<NFCActivity> screen = NfcStart.screen();
        // Each inner array is one record's maximum, minimum and average, the order the read test
        // checks them in.
        NfcLoggerTag tag = NfcLoggerTag.dataLogger("LOG000000005", 0, 60,
                new double[][]{{5.0, 4.0, 4.5}, {9.5, 8.0, 8.8}});
        tag.tap(screen);
        NFCActivity a = screen.get();
        ListView list = a.findViewById(R.id.lv_logger_data);
        // Both records must be in the list before the export button is used.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        File export = new File(context.getExternalFilesDir(null), "Export");

        // Index k chooses both the dialog item and the expected extension, so item 0 must be Excel
        // and item 1 PDF.
        String[] kinds = {".xls", ".pdf"};
        for (int k = 0; k < 2; k++) {
            a.findViewById(R.id.nav_imgBtn_to).performClick();
            choose(k);
            String kind = kinds[k];
            // peek leaves the intent queued, so the assertion below can take it off and the queue
            // is empty for the next round.
            waitFor(() -> {
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && ExportActivity.class.getName().equals(next.getComponent().getClassName());
            });
            assertEquals(ExportActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // Matching by serial prefix and extension, exactly one non-empty file per format means
            // each export writes a single file.
            File[] files = export.listFiles((d, n) -> n.startsWith("LOG000000005_") && n.endsWith(kind));
            assertEquals(1, files.length);
            assertTrue(files[0].length() > 0);
        }

        // the cloud screen lists the logger with both uploads
        a.findViewById(R.id.iv_cloud).performClick();
        Intent cloudIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(CloudActivity.class.getName(), cloudIntent.getComponent().getClassName());
        CloudActivity cloud = Robolectric.buildActivity(CloudActivity.class, cloudIntent).setup().get();
        ExpandableListView files = cloud.findViewById(R.id.elv_file);
        // A single group, Log plus the serial, means both uploads sit under one logger entry on
        // the server.
        waitFor(() -> files.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("LogLOG000000005", files.getExpandableListAdapter().getGroup(0));
        assertEquals(2, files.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(View.GONE, cloud.findViewById(R.id.tv_empty).getVisibility());

        // a file no longer on the phone is downloaded from the server and opened
        String name = (String) files.getExpandableListAdapter().getChild(0, 0);
        // The child's name doubles as the local file name. Its bytes are kept and the file
        // deleted, so opening it has to download.
        File local = new File(export, name);
        byte[] uploaded = Files.readAllBytes(local.toPath());
        assertTrue(local.delete());
        files.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Flat position 1 is the first child of the expanded group 0; the looper was idled so that
        // row exists.
        files.performItemClick(null, 1, files.getExpandableListAdapter().getChildId(0, 0));
        choose(0);
        waitFor(() -> shadowOf(cloud).peekNextStartedActivity() != null);
        Intent open = shadowOf(cloud).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_CHOOSER, open.getAction());
        // The downloaded file must equal the bytes read before the deletion.
        assertArrayEquals(uploaded, Files.readAllBytes(local.toPath()));
    }
}
