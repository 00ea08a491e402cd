/*
 * Displays a start configuration passed in by the caller and, when the save button is pressed,
 * writes it through the DAO and hands the same object back as the activity result. onCreate must
 * set loggerConfig and configDao before initView runs, because the view setup reads the first and
 * the button listener uses the second.
 */
package com.torritro.f.ch.bleLogger.config.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.db.dao.BaseDao;
import com.torritro.f.ch.bleLogger.db.dao.BaseDaoImpl;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.sql.SQLException;

/**
 * Shows the configuration filled in on the start form (extra "config") and saves it as a template; the
 * saved LoggerConfig goes back to the form under "result".
 */
public class ConfigTemplateDetailActivityNew extends BaseActivity {
    private NavigationBar mNav;
    private TextView tv_template_name, tv_template_interval, tv_template_start, tv_template_unit, tv_template_alarm;
    private AppCompatButton acb_template_save;
    private LoggerConfig loggerConfig;
    private BaseDao<LoggerConfig, Integer> configDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_config_template_detail);
        // The cast expects a LoggerConfig under "config". initView calls getters on it straight
        // away, so the caller has to supply one.
        loggerConfig = (LoggerConfig) getIntent().getSerializableExtra("config");
        configDao = new BaseDaoImpl<LoggerConfig, Integer>(this, LoggerConfig.class);
        initView();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.logger_template_save));
        mNav.setBtnRight(-1);
        tv_template_name = (TextView) findViewById(R.id.tv_template_name);
        tv_template_interval = (TextView) findViewById(R.id.tv_template_interval);
        tv_template_start = (TextView) findViewById(R.id.tv_template_start);
        tv_template_unit = (TextView) findViewById(R.id.tv_template_unit);
        tv_template_alarm = (TextView) findViewById(R.id.tv_template_alarm);
        tv_template_name.setText(loggerConfig.getDeviceName());
        tv_template_interval.setText(loggerConfig.getLogInterval());
        // Start type and delay share one line, joined by two spaces, and unit and time zone do the
        // same below. For example, a unit text "℃" and a zone text "+8" show as "℃  +8", and a
        // null value prints as "null".
        tv_template_start.setText(loggerConfig.getStartType() + "  " + loggerConfig.getStartDelay());
        tv_template_unit.setText(loggerConfig.getUnit() + "  " + loggerConfig.getTimeZone());
        tv_template_alarm.setText(loggerConfig.getAlarmType());
        acb_template_save = (AppCompatButton) findViewById(R.id.acb_template_save);
        acb_template_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast, result and finish run only after save returns. If save throws
                // SQLException, the trace is printed and the screen stays open with no result set,
                // so the caller gets nothing back until a later save succeeds.
                try {
                    configDao.save(loggerConfig);
                    Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.logger_template_saved, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", loggerConfig);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    // finish runs after setResult, so the caller's result callback receives the
                    // saved config with RESULT_OK.
                    finish();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
