/*
 * Tests the print preview. Three rows are stored as Gson JSON under the "logger_print_dataList"
 * preference, where the preview reads them, and a LoggerDataPrint is passed as the intent extra.
 * Once the list shows the rows, pressing next starts BTDeviceListActivity with a "tabRows" list of
 * formatted strings.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetailDto;
import com.torritro.f.ch.bleLogger.main.model.LoggerDataPrint;
import com.torritro.f.ch.unit.device.BTDeviceListActivity;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Job "print a logger's records": the preview lists the rows chosen on the first print screen and hands
 * the printer screen one "MM-dd HH:mm;value" row each, with ↑/↓ for readings over/under the limits.
 */
@RunWith(RobolectricTestRunner.class)
public class BlePrintActivityNew2Test {

    private static DataDetailDto row(String time, double temperature, int status) {
        DataDetailDto dto = new DataDetailDto();
        dto.setLogTime(time);
        dto.setTemperature(temperature);
        // In this test, status 1 rows come out marked ↑ and status 2 rows marked ↓.
        dto.setStatus(status);
        return dto;
    }

    @Test
    public void previewListsTheRowsAndPrintsThemMarked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<DataDetailDto> rows = Arrays.asList(row("2024-05-01 08:00:00", 4.0, 0),
                row("2024-05-01 08:10:00", 9.5, 1), row("2024-05-01 08:20:00", 1.5, 2));
        PreferenceUtils.setPrefString(app, "logger_print_dataList", new Gson().toJson(rows));
        LoggerDataPrint print = new LoggerDataPrint("Alice", "", "LG0123456789", "2.0 ℃ ~ 8.0 ℃", "max 9.5 ℃", "℃", "0xC0A1");
        Intent intent = new Intent(app, BlePrintActivityNew2.class).putExtra("loggerDataPrint", print);
        BlePrintActivityNew2 activity = Robolectric.buildActivity(BlePrintActivityNew2.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_data);
        // The adapter is set only after work reaches the main looper. Each pass sleeps 20 ms and
        // then runs queued main-thread tasks, giving up after about 2 s.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_receiver).getVisibility());

        activity.findViewById(R.id.acb_print_next).performClick();
        // Robolectric records the started intent instead of opening the screen, so its extras can
        // be inspected.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BTDeviceListActivity.class.getName(), next.getComponent().getClassName());
        // Each row becomes the log time without year and seconds, then ";" and the temperature.
        // For example, "2024-05-01 08:10:00" with 9.5 and status 1 gives "05-01 08:10;9.5↑".
        assertEquals(Arrays.asList("05-01 08:00;4.0", "05-01 08:10;9.5↑", "05-01 08:20;1.5↓"),
                next.getSerializableExtra("tabRows"));
    }
}
