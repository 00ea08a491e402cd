/*
 * Parses a chartData page with JsonUtils into DeviceDataListResponse and hands its records,
 * together with the number 3, to PrintDeviceDataAdapter. It then checks the text of each cell in
 * the three rows the adapter renders. Column 0 holds the monitor time and later columns hold a
 * reading's value and unit. An arrow is added when a numeric value is at or past a limit, and none
 * when the value is not numeric or a limit is empty. Cells are read from the children of each
 * row's listViewRow.
 */
package com.torritro.f.ch.iot.device.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintDeviceDataAdapterTest {

    /** A chartData page as the server sends it (print preview data). */
    private static final String PAGE = "{\"code\":0,\"data\":{\"reportInterval\":\"5\",\"hasNext\":false,\"data\":["
            + "{\"monitorTime\":\"2024-05-01 08:00:00\",\"rowKey\":\"k1\",\"onOfflineMode\":1,\"paramDataModelList\":["
            + "{\"probeName\":\"P1\",\"unitCode\":\"℃\",\"paramValue\":\"8.5\",\"lowerLimit\":\"2\",\"upperLimit\":\"8\",\"fault\":false},"
            + "{\"probeName\":\"P2\",\"unitCode\":\"%RH\",\"paramValue\":\"45\",\"lowerLimit\":\"30\",\"upperLimit\":\"70\",\"fault\":false}]},"
            + "{\"monitorTime\":\"2024-05-01 08:05:00\",\"rowKey\":\"k2\",\"onOfflineMode\":1,\"paramDataModelList\":["
            + "{\"probeName\":\"P1\",\"unitCode\":\"℃\",\"paramValue\":\"2\",\"lowerLimit\":\"2\",\"upperLimit\":\"8\",\"fault\":false},"
            + "{\"probeName\":\"P2\",\"unitCode\":\"%RH\",\"paramValue\":\"NC\",\"lowerLimit\":\"30\",\"upperLimit\":\"70\",\"fault\":true}]},"
            + "{\"monitorTime\":\"2024-05-01 08:10:00\",\"rowKey\":\"k3\",\"onOfflineMode\":0,\"paramDataModelList\":["
            + "{\"probeName\":\"P1\",\"unitCode\":\"℃\",\"paramValue\":\"5\",\"lowerLimit\":\"\",\"upperLimit\":\"8\",\"fault\":false}]}"
            + "]}}";

    /**
     * Each child of listViewRow holds its own itemValueTv, so the column index picks the cell.
     * Column 0 is the first child.
     */
    private static String cell(View row, int column) {
        LinearLayout rowLayout = row.findViewById(R.id.listViewRow);
        return ((TextView) rowLayout.getChildAt(column).findViewById(R.id.itemValueTv)).getText().toString();
    }

    @Test
    public void rowsShowTimeValueUnitAndLimitArrows() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceDataListResponse page = JsonUtils.fromJson(PAGE, DeviceDataListResponse.class);
        // reportInterval is kept in the model as the string "5", not as a number.
        assertEquals("5", page.getData().getReportInterval());
        PrintDeviceDataAdapter adapter = new PrintDeviceDataAdapter(context, page.getData().getData(), 3);
        FrameLayout parent = new FrameLayout(context);
        // The count follows the number of records in the page, which is three.
        assertEquals(3, adapter.getCount());

        // Passing null as convertView asks the adapter for a new row, so each row under test is a
        // separate view.
        View first = adapter.getView(0, null, parent);
        assertEquals("2024-05-01 08:00:00", cell(first, 0));
        // The expected text joins value, unit and arrow without spaces. For example, 8.5 with the
        // unit ℃ and limits 2 and 8 gives 8.5℃↑.
        assertEquals("8.5℃↑", cell(first, 1));       // at or above the upper limit
        assertEquals("45%RH", cell(first, 2));       // inside the limits: no arrow

        View second = adapter.getView(1, null, parent);
        assertEquals("2℃↓", cell(second, 1));        // at the lower limit
        assertEquals("NC%RH", cell(second, 2));      // not a number: value and unit only

        View third = adapter.getView(2, null, parent);
        assertEquals("5℃", cell(third, 1));          // one limit missing: no arrow
        assertEquals("", cell(third, 2));            // fewer readings than columns: blank cell
    }
}
