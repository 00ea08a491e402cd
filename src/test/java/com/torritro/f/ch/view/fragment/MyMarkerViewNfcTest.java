/*
 * Exercises MyMarkerViewNfc against a real LineChart. textAt feeds an Entry whose x is the index
 * into the data list, then reads the tvContent text. The first test covers a valid reading and an
 * all -100 one, in average mode (type 0) and single mode (type 1). The second lays out a 1000×600
 * chart and a 200×80 marker and checks the drawing offsets on each side and near the top.
 */
package com.torritro.f.ch.view.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;
import com.torritro.f.ch.R;
import com.torritro.f.ch.nfc.model.NfcDataDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The NFC chart marker: time without its year, then the average (type 0) or single temperature,
 * "NC" for readings at or below -100; drawn on the left of points in the chart's right half.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMarkerViewNfcTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String textAt(MyMarkerViewNfc marker, int x) {
        // Only the entry's x matters here; y is 0 and the highlight is null.
        marker.refreshContent(new Entry(x, 0f), null);
        return ((TextView) marker.findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void showsTheReadingOrNc() {
        // Average mode shows the fourth constructor argument, 5.5.
        NfcDataDetail ok = new NfcDataDetail("2024-05-01 10:00", 9, 3, 5.5);
        // Single mode shows this value as set, with both decimals kept.
        ok.setTemperature(4.25);
        NfcDataDetail off = new NfcDataDetail("2024-05-01 10:10", -100, -100, -100);
        off.setTemperature(-100);
        List<NfcDataDetail> data = Arrays.asList(ok, off);
        LineChart chart = new LineChart(context);
        String label = context.getString(R.string.logger_graph_temperature);

        MyMarkerViewNfc avg = new MyMarkerViewNfc(context, chart, R.layout.layout_custom_marker_view, data, "℃", "Avg", 0);
        assertEquals("05-01 10:00\nAvg: 5.5℃", textAt(avg, 0));
        // -100 is exactly the threshold, and it already shows as NC; the unit is still appended.
        assertEquals("05-01 10:10\nAvg: NC℃", textAt(avg, 1));
        // An x past the data keeps the last text.
        assertEquals("05-01 10:10\nAvg: NC℃", textAt(avg, 5));

        // In type 1 the label comes from the string resource and not from the passed "Avg"; "℉" is
        // appended as given, and the number itself is not converted.
        MyMarkerViewNfc single = new MyMarkerViewNfc(context, chart, R.layout.layout_custom_marker_view, data, "℉", "Avg", 1);
        assertEquals("05-01 10:00\n" + label + ": 4.25℉", textAt(single, 0));
        assertEquals("05-01 10:10\n" + label + ": NC℉", textAt(single, 1));
    }

    @Test
    public void drawsLeftOfPointsInTheRightHalf() {
        LineChart chart = new LineChart(context);
        chart.layout(0, 0, 1000, 600);
        MyMarkerViewNfc marker = new MyMarkerViewNfc(context, chart, R.layout.layout_custom_marker_view,
                Arrays.asList(new NfcDataDetail("2024-05-01 10:00", 1, 1, 1)), "℃", "Avg", 0);
        marker.layout(0, 0, 200, 80);
        MPPointF left = marker.getOffsetForDrawingAtPoint(300, 300);
        // x = 300 lies in the left half of the 1000-wide chart, so the offset is minus half the
        // 200 width, which centres the marker on the point.
        assertEquals(-100f, left.x, 0.01f);
        // -80 is minus the marker's height, which puts it above the point.
        assertEquals(-80f, left.y, 0.01f);
        MPPointF right = marker.getOffsetForDrawingAtPoint(700, 300);
        // x = 700 lies in the right half, so the offset is minus the full width and the marker
        // ends at the point.
        assertEquals(-200f, right.x, 0.01f);
        assertEquals(-80f, right.y, 0.01f);
        // Near the top the marker is pushed down so it stays inside the chart.
        assertEquals(-20f, marker.getOffsetForDrawingAtPoint(700, 20).y, 0.01f);
    }
}
