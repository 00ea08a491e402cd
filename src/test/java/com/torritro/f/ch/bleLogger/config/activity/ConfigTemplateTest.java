package com.torritro.f.ch.bleLogger.config.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job "configuration templates": a configuration saved from the start form is stored in the database,
 * listed, and handed back to the form when picked.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTemplateTest {

    @Test
    public void savedTemplateIsListedAndReturned() {
        LoggerConfig config = new LoggerConfig();
        config.setDeviceName("Truck 7");
        config.setLogInterval("00h10m00s");
        config.setUnit("℃");
        config.setCheckTemUpLimit1(true);
        config.setTemUpLimit1("8.0 ℃");
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), ConfigTemplateDetailActivityNew.class)
                .putExtra("config", config);
        ConfigTemplateDetailActivityNew detail = Robolectric.buildActivity(ConfigTemplateDetailActivityNew.class, detailIntent)
                .setup().get();
        detail.findViewById(R.id.acb_template_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        ConfigTemplateListActivity list = Robolectric.buildActivity(ConfigTemplateListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.lv_config);
        assertEquals(1, listView.getAdapter().getCount());
        shadowOf(listView).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        LoggerConfig picked = (LoggerConfig) shadowOf(list).getResultIntent().getSerializableExtra("result");
        assertEquals("Truck 7", picked.getDeviceName());
        assertEquals("8.0 ℃", picked.getTemUpLimit1());
        assertEquals(true, picked.isCheckTemUpLimit1());
    }
}
