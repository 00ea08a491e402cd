package com.torritro.f.ch.view.widget.xlistview;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The list screens (orders, wallet, devices, files) rest on two rules of XListView: row i of the adapter is
 * list position i + 1 (the refresh header), and a refresh asks the listener once until stopRefresh().
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void headerShiftsPositionsAndRefreshRunsOnceUntilStopped() {
        XListView list = new XListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Arrays.asList("first", "second")));
        assertEquals("first", list.getItemAtPosition(1));
        assertEquals("second", list.getItemAtPosition(2));

        final int[] refreshes = {0};
        list.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        list.firstLoad();
        list.firstLoad();
        assertEquals(1, refreshes[0]);
        list.stopRefresh();
        list.firstLoad();
        assertEquals(2, refreshes[0]);
    }
}
