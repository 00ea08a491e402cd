/*
 * Both methods clear the container and then add one TextView row per probe through addRow, so a
 * second call on the same view replaces the rows instead of stacking them. Names always come from
 * the device's probe list. Values and units come from each ProbeBean for the live view, or from
 * the numbered fields of a DeviceDataBean for a track point, matched by position.
 */
package com.torritro.f.ch.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;

/**
 * Fills the probe rows (container id ll_state) of a map info window: one line "name: value unit"
 * per probe, from the device's current values or from one track data row.
 */
public class MapInfoDetailUtil {

    public static void getMapProbeView(DeviceBean device, View view) {
        LinearLayout container = view.findViewById(R.id.ll_state);
        container.removeAllViews();
        ProbeBean[] probes = device.getProbes();
        // A device without a probe list leaves the container empty.
        if (probes == null) {
            return;
        }
        for (ProbeBean probe : probes) {
            addRow(container, probe.getName(), probe.getCurrentValue(), probe.getType());
        }
    }

    public static void getTrackProbeView(DeviceBean device, DeviceDataBean data, View view) {
        LinearLayout container = view.findViewById(R.id.ll_state);
        container.removeAllViews();
        ProbeBean[] probes = device.getProbes();
        // At most 8 rows are shown, because the data row has fields probe1 to probe8. The device's
        // i-th probe is paired with field i+1.
        int count = probes == null ? 0 : Math.min(probes.length, 8);
        for (int i = 0; i < count; i++) {
            addRow(container, probes[i].getName(), probeValue(data, i + 1), probeType(data, i + 1));
        }
    }

    private static String probeValue(DeviceDataBean data, int number) {
        switch (number) {
            case 1: return data.getProbe1();
            case 2: return data.getProbe2();
            case 3: return data.getProbe3();
            case 4: return data.getProbe4();
            case 5: return data.getProbe5();
            case 6: return data.getProbe6();
            case 7: return data.getProbe7();
            // Only numbers 1 to 8 are passed in, so default stands for 8.
            default: return data.getProbe8();
        }
    }

    private static String probeType(DeviceDataBean data, int number) {
        switch (number) {
            case 1: return data.getProbe1Type();
            case 2: return data.getProbe2Type();
            case 3: return data.getProbe3Type();
            case 4: return data.getProbe4Type();
            case 5: return data.getProbe5Type();
            case 6: return data.getProbe6Type();
            case 7: return data.getProbe7Type();
            default: return data.getProbe8Type();
        }
    }

    private static void addRow(LinearLayout container, String name, String value, String unit) {
        TextView row = new TextView(container.getContext());
        // The unit follows the value with no space, and a missing value shows "--". Example: name
        // "T1", value null and unit "°C" give "T1: --°C".
        row.setText((name == null ? "" : name) + ": " + (value == null ? "--" : value) + (unit == null ? "" : unit));
        container.addView(row);
    }
}
