/*
 * Runs one Robolectric test of a device's parameter and track tabs. On the parameter tab's nested
 * pager, the test sets the set point and switches a setting off on page 1, then sets a probe's
 * upper limit on page 0. It then opens Truck 7's track tab, checks the map's marker, and queries
 * the route until the map holds a line.
 */
package com.torritro.f.ch.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The parameter tab sets a device parameter and a probe's alarm limit; the track tab draws a truck's route on the map. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsMapJobTest {

    /**
     * Row 1 is Freezer 1, and tab 5 is parameters.
     */
    @Test
    public void probeLimitThenTrack() throws Exception {
        MainActivity main = IotStart.main();
        DeviceDetailActivity detail = IotStart.openDevice(main, 1, 5);
        // The parameter tab holds its own ViewPager: page 0 lists the probes and page 1 lists the
        // other parameters.
        ViewPager classes = IotStart.tab(detail, 5).getView().findViewById(R.id.viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) classes.getAdapter();
        assertTrue(IotStart.texts(pages.getItem(1).getView()).toString(), IotStart.texts(pages.getItem(1).getView()).contains("Set point"));
        ListView others = pages.getItem(1).getView().findViewById(R.id.lv_param);
        // Row 1 is the set point, which is edited through a text dialog.
        others.performItemClick(others.getAdapter().getView(1, null, others), 1, 1);
        MaterialDialog setPoint = (MaterialDialog) ShadowDialog.getLatestDialog();
        IotStart.find(setPoint.getWindow().getDecorView(), EditText.class).setText("-20");
        setPoint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IotStart.settle(1);
        assertTrue(IotStart.texts(others.getAdapter().getView(1, null, others)).toString(),
                IotStart.texts(others.getAdapter().getView(1, null, others)).toString().contains("-20"));
        // Row 4, the buzzer, is still on after the set point is changed.
        assertEquals("Buzzer", "On", ((TextView) others.getAdapter().getView(4, null, others).findViewById(R.id.setting_value)).getText().toString());
        others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
        // Item 0 of the switch's choices turns it off once the dialog is confirmed.
        IotStart.chooseInDialog(0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IotStart.settle(1);
        assertEquals("Switch", "Off", ((TextView) others.getAdapter().getView(0, null, others).findViewById(R.id.setting_value)).getText().toString());

        ListView probes = pages.getItem(0).getView().findViewById(R.id.lv_param);
        probes.performItemClick(probes.getAdapter().getView(0, null, probes), 0, 0);
        MaterialDialog edit = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_upper_limit)).setText("-12");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IotStart.settle(1);
        View row = probes.getAdapter().getView(0, null, probes);
        // The row shows the lower limit, then "~", then the new upper limit.
        assertEquals("-25 ~ -12", ((TextView) row.findViewById(R.id.setting_value)).getText().toString());

        // Row 2 is Truck 7 and tab 6 is its track.
        detail = IotStart.openDevice(main, 2, 6);
        Fragment track = IotStart.tab(detail, 6);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) track.getChildFragmentManager().findFragmentById(R.id.bmapView)).getMapAsync(m -> map[0] = m);
        // The first marker is the device's current position.
        assertEquals("Near 31.3,121.5", map[0].getMarkers().get(0).getTitle()); // the current position
        track.getView().findViewById(R.id.btn_query).performClick();
        IotStart.settle(1);
        // The query draws the route as at least one polyline.
        assertFalse(map[0].getPolylines().isEmpty());
    }
}
