/*
 * Runs the eight-cell wheel on the paused main looper. After startGame it keeps spinning until
 * tryToStop names a target cell. It then comes to rest on that cell, calls the game listener, and
 * leaves only that cell's selected image shown.
 */
package com.torritro.f.ch.util.widget.lucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.torritro.f.ch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LuckyMonkeyPanelViewTest {

    @Test
    public void theWheelStopsOnTheAskedCellAndThenTellsTheListener() {
        LuckyMonkeyPanelView panel = new LuckyMonkeyPanelView(RuntimeEnvironment.getApplication());
        // An array lets the anonymous listener count its calls; exactly one is expected.
        final int[] ends = {0};
        panel.setGameListener(new LuckyMonkeyPanelView.LuckyMonkeyAnimationListener() {
            @Override
            public void onAnimationEnd() {
                ends[0]++;
            }
        });
        panel.startGame();
        assertTrue(panel.isGameRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds without tryToStop do not end the game.
        assertTrue(panel.isGameRunning());
        panel.tryToStop(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(panel.isGameRunning());
        assertEquals(1, ends[0]);
        // Cell 5 (bottom middle) is the only one lit.
        int[] ids = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7, R.id.item8};
        for (int i = 0; i < ids.length; i++) {
            View selected = panel.findViewById(ids[i]).findViewById(R.id.item_image_selected);
            // Index 5 is zero-based into ids, so item6 must be VISIBLE and every other cell GONE.
            assertEquals(i == 5 ? View.VISIBLE : View.GONE, selected.getVisibility());
        }
    }
}
