package com.torritro.f.ch.bleController.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torritro.f.ch.bleController.model.ScrollBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoodDbHelperTest {

    @Test
    public void theFoodTableInstalledAtStartListsFoodsUnderTheirCategory() throws Exception {
        // ApplicationEx.onCreate has copied res/raw/food_temper to databases/food_temper.db.
        FoodDbHelper helper = new FoodDbHelper(RuntimeEnvironment.getApplication());
        List<ScrollBean> rows = helper.getScrollList();
        helper.close();
        assertTrue(rows.get(0).isHeader);
        assertEquals("Meat", rows.get(0).header);
        ScrollBean.ScrollItemBean pork = rows.get(1).t;
        assertEquals("Fresh pork", pork.getText());
        assertEquals("0", pork.getLow());
        assertEquals("4", pork.getUp());
        int headers = 0;
        String lastHeader = null;
        for (ScrollBean row : rows) {
            if (row.isHeader) {
                headers++;
                lastHeader = row.header;
            } else if (row.t.getText().equals("Ice cream")) {
                assertEquals("Frozen food", lastHeader);
                assertEquals("-25", row.t.getLow());
            } else {
                assertFalse(row.t.getType().isEmpty());
            }
        }
        assertEquals(5, headers);
    }
}
