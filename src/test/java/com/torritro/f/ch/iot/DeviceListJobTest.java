/*
 * Runs one Robolectric test of the iot main screen's device list. The test checks the names and
 * row details, filters the list with the search field, and opens the old UI's list. It then opens
 * Freezer 1 and walks every tab of the device screen, checking each tab's title and, for some
 * tabs, a text or the chart's data. The names helper is also used by the other device tests.
 */
package com.torritro.f.ch.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.network.newModel.DeviceListResponse;
import com.torritro.f.ch.view.activity.MainActivityOld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1, 3, 9, 21, 22: the iot main screen lists the account's devices, searches them, switches to the old UI's list, and a row opens its tabs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListJobTest {

    /**
     * The search text is cleared before the later steps, because those steps read adapter
     * positions of the full list.
     */
    @Test
    public void listSearchAndOpenDeviceTabs() throws Exception {
        MainActivity main = IotStart.main();
        ListView list = IotStart.find(main.getWindow().getDecorView(), ListView.class);
        // names skips items that are not devices, so only the three seeded devices appear, in
        // server order.
        assertEquals(List.of("Freezer 1", "Truck 7", "Cold room 2"), names(list.getAdapter()));
        assertFalse("no empty notice bar", main.findViewById(R.id.ll_marqueeView).isShown());
        // Adapter position 2 holds Truck 7, while names lists it second, so position 0 is not a
        // device; subtracting the first visible position turns the adapter position into a child
        // index.
        View truck = list.getChildAt(2 - list.getFirstVisiblePosition());
        assertEquals("Truck 7", ((TextView) truck.findViewById(R.id.device_name)).getText().toString());
        assertFalse("a one-probe device shows no second probe", truck.findViewById(R.id.tv_probe2_value).isShown());
        EditText search = main.findViewById(R.id.et_query);
        search.setText("Truck");
        IotStart.settle(1);
        // The filter narrows the same adapter, so the list variable still reads the filtered rows.
        assertEquals(List.of("Truck 7"), names(list.getAdapter()));
        search.setText("");
        IotStart.settle(1);

        main.findViewById(R.id.tv_old_version).performClick();
        MainActivityOld old = IotStart.next(main, MainActivityOld.class);
        IotStart.settle(1);
        ListView oldList = IotStart.find(old.getWindow().getDecorView(), ListView.class);
        // Position 1 of the old list's adapter shows Freezer 1.
        assertTrue(IotStart.texts(oldList.getAdapter().getView(1, null, oldList)).contains("Freezer 1"));

        // Position 1 is Freezer 1, the device whose tabs are checked below.
        list.performItemClick(list.getChildAt(1), 1, 0);
        IotStart.settle(1);
        DeviceDetailActivity detail = IotStart.next(main, DeviceDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        // Each entry is a text expected somewhere on that tab's view, by index; null skips the
        // text check for that tab.
        String[] shows = {"A1B2C3D4E5F600000101", "-14.1℃", "Humidity", null, "3 times", null, null, "$12.00/year  Subscribe"};
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) {
            titles.add(tabs.getPageTitle(i).toString());
            // Each tab is made current and settled so its fragment has a view and its data before
            // it is read.
            pager.setCurrentItem(i);
            IotStart.settle(1);
            if (shows[i] != null) {
                assertTrue(titles.get(i), IotStart.texts(tabs.getItem(i).getView()).contains(shows[i]));
            }
            if (i == 2) {
                LineChart chart = IotStart.find(tabs.getItem(i).getView(), LineChart.class);
                // Four points, one for each record of Freezer 1.
                assertEquals(4, chart.getData().getDataSetByIndex(0).getEntryCount());
            }
        }
        assertEquals(List.of("Devices", "Data", "Chart", "Alarms", "Push settings", "Parameters", "Track", "Pay"), titles);
    }

    /**
     * Returns device names in adapter order; any other item is skipped, and an empty adapter gives
     * an empty list.
     */
    static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof DeviceListResponse.DataBeanX.ListBean) {
                names.add(((DeviceListResponse.DataBeanX.ListBean) adapter.getItem(i)).getDeviceName());
            }
        }
        return names;
    }
}
