package com.torritro.f.ch.nfc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import java.util.HashMap;
import java.util.Map;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.NfcMemoryTag;
import unnamed.NfcOptions;
import unnamed.NfcTag;
import unnamed.NfcException;
import unnamed.TagDiscoveryResult;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    /**
     * This field is static, so the tag is shared by every instance of this activity and survives
     * recreation. isWriteProtection reads it from a worker thread.
     */
    private static NfcTag mTag;

    private NavigationBar mNav;
    private LinearLayout ll_device;
    private RelativeLayout rl_scan;

    private ImageView iv_alarm;
    private LinearLayout ll_alarm;
    private TextView tv_device_name, tv_device_status, tv_temperature, tv_logging_count, tv_config_time;
    private LinearLayout ll_run;
    private TextView tv_run_duration, tv_sampling_count, tv_max_temp, tv_min_temp;

    private TextView tv_logger_config_name, tv_logger_config_sampling_interval, tv_logger_config_interval, tv_logger_config_unit, tv_logger_config_timezone;
    private LinearLayout ll_logger_sampling_interval, ll_logger_config_interval, ll_logger_config_timezone, ll_logger_led_flashing;
    private TextView tv_logger_led_flashing,tv_logger_config_startDelay, tv_logger_version, tv_logger_config_dataType;
    private TextView tv_logger_config_storageType, tv_logger_config_alarmType;
    private LinearLayout ll_logger_config_dataType, ll_logger_config_storageType, ll_logger_config_alarmType;
    private LinearLayout ll_logger_config_alarm_single, ll_logger_config_alarm_mul;
    private TextView tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1, tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1;
    private LinearLayout ll_logger_config_temp_t0, ll_logger_config_temp_t1, ll_logger_config_temp_t2, ll_logger_config_temp_t3, ll_logger_config_temp_t4, ll_logger_config_temp_t5;
    private TextView tv_temp_limit_type_t0, tv_temp_t0, tv_temp_delay_t0, tv_temp_type_t0;
    private TextView tv_temp_limit_type_t1, tv_temp_t1, tv_temp_delay_t1, tv_temp_type_t1;
    private TextView tv_temp_limit_type_t2, tv_temp_t2, tv_temp_delay_t2, tv_temp_type_t2;
    private TextView tv_temp_limit_type_t3, tv_temp_t3, tv_temp_delay_t3, tv_temp_type_t3;
    private TextView tv_temp_limit_type_t4, tv_temp_t4, tv_temp_delay_t4, tv_temp_type_t4;
    private TextView tv_temp_limit_type_t5, tv_temp_t5, tv_temp_delay_t5, tv_temp_type_t5;
    private LinearLayout ll_graph, ll_data, ll_config;
    private LoggerDetailBarViewNew tab_bar_view;
    private LineChart chart;
    private TextView tv_log_max, tv_log_min, tv_log_avg;
    private ListView lv_logger_data;
    private LinearLayout ll_data_action;
    private Button btn_export, btn_print;

    private DrawerLayout mDrawerLayout;
    private SharedPreferences sp;
    private android.content.SharedPreferences.Editor edit;
    private LinearLayout ll_unlogin;
    private ImageView iv_cloud;

    private String deviceType;
    private LoggerStopData loggerStopData;
    private NFCAlarmLimit nfcAlarmLimit;

    private int protocolVersionInt;
    /**
     * These bounds start at 400.0 and -400.0 and are handed to the print screen under the keys
     * "upLimitMin" and "lowLimitMax".
     */
    private double upLimitMin = 400.0;
    private double lowLimitMax = -400.0;

    /**
     * initView finds every view and wires its listeners. It calls findViewById throughout, so it
     * must run after the content view has been set. Listeners that read fields assigned further
     * down only do so at click time.
     */
    private void initView() {
        // 导航栏
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nfc_title));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button doubles as back. While device details are shown, it returns to
                // the scan view and restores the menu icon; otherwise it opens the navigation
                // drawer. ll_device is read at click time, so assigning it further down in
                // initView is fine.
                if (ll_device.getVisibility() == View.VISIBLE) {
                    ll_device.setVisibility(View.GONE);
                    rl_scan.setVisibility(View.VISIBLE);
                    mNav.setBtnLeft(R.mipmap.ic_menu);
                    mNav.setBtnRight(-1);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        // -1 is the same value the left-button handler passes when returning to scan mode, so both
        // paths leave the right button in the same state.
        mNav.setBtnRight(-1);

        ll_device = (LinearLayout) findViewById(R.id.ll_device);
        // The screen starts in scan mode. The left-button handler relies on ll_device and rl_scan
        // always having opposite visibility, so any new code that switches one must switch the
        // other.
        ll_device.setVisibility(View.GONE);
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        rl_scan.setVisibility(View.VISIBLE);

        ll_alarm = (LinearLayout) findViewById(R.id.ll_alarm);
        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View alarmDialog;
                // The T0..T5 popup needs both configuration rights and a device type other than
                // "0x1011". Every other case falls back to the H1/L1 layout built from
                // loggerStopData. deviceType is dereferenced on every tap, so it must be set
                // before the alarm row is clickable. In this first branch nfcAlarmLimit must be
                // set as well.
                if (canConfig && !deviceType.equals("0x1011")) {
                    alarmDialog = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_nfc, null);
                    LinearLayout ll_alarm_detail_t5 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_t5);
                    // Each slot's block appears only when its status is nonzero. The six slots, T5
                    // down to T0, are built by identical code, so a change to one has to be
                    // repeated for the others.
                    if (nfcAlarmLimit.getT5Status() != 0) {
                        ll_alarm_detail_t5.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t5_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t5_title);
                        TextView tv_alarm_t5_start = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t5_start);
                        tv_alarm_t5_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT5StartTime());
                        TextView tv_alarm_t5_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t5_count);
                        tv_alarm_t5_count.setText(nfcAlarmLimit.getT5StatusCount() + "");
                        TextView tv_alarm_t5_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t5_duration);
                        tv_alarm_t5_duration.setText(nfcAlarmLimit.getT5StatusDuration());
                        // The direction is chosen by comparing the limit name with the localized
                        // nfc_limit_up string, so the name must come from the same resource. Any
                        // name that does not match is shown as a colder alarm.
                        if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t5_title.setText(getString(R.string.logger_status_temp_hotter) + " T5(" + nfcAlarmLimit.getT5TempLimit() + ")");
                        } else {
                            tv_alarm_t5_title.setText(getString(R.string.logger_status_temp_colder) + " T5(" + nfcAlarmLimit.getT5TempLimit() + ")");
                        }
                        LinearLayout ll_t5_first = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_t5_first);
                        // The first-alarm duration and temperature rows exist only for protocol
                        // version 33 and above; for 32 or lower the row is hidden.
                        if (protocolVersionInt >= 33) {
                            ll_t5_first.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t5_first_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t5_first_duration);
                            tv_alarm_t5_first_duration.setText(nfcAlarmLimit.getT5StatusFirstDuration());
                            TextView tv_alarm_t5_first_temp = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t5_first_temp);
                            // The first alarm temperature is shown with loggerStopData's data type
                            // appended in parentheses, so loggerStopData must be set as well as
                            // nfcAlarmLimit.
                            tv_alarm_t5_first_temp.setText(nfcAlarmLimit.getT5StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_t5_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t5.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_t4 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_t4);
                    if (nfcAlarmLimit.getT4Status() != 0) {
                        ll_alarm_detail_t4.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t4_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t4_title);
                        TextView tv_alarm_t4_start = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t4_start);
                        tv_alarm_t4_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT4StartTime());
                        TextView tv_alarm_t4_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t4_count);
                        tv_alarm_t4_count.setText(nfcAlarmLimit.getT4StatusCount() + "");
                        TextView tv_alarm_t4_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t4_duration);
                        tv_alarm_t4_duration.setText(nfcAlarmLimit.getT4StatusDuration());
                        if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t4_title.setText(getString(R.string.logger_status_temp_hotter) + " T4(" + nfcAlarmLimit.getT4TempLimit() + ")");
                        } else {
                            tv_alarm_t4_title.setText(getString(R.string.logger_status_temp_colder) + " T4(" + nfcAlarmLimit.getT4TempLimit() + ")");
                        }
                        LinearLayout ll_t4_first = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_t4_first);
                        if (protocolVersionInt >= 33) {
                            ll_t4_first.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t4_first_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t4_first_duration);
                            tv_alarm_t4_first_duration.setText(nfcAlarmLimit.getT4StatusFirstDuration());
                            TextView tv_alarm_t4_first_temp = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t4_first_temp);
                            tv_alarm_t4_first_temp.setText(nfcAlarmLimit.getT4StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_t4_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t4.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_t3 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_t3);
                    if (nfcAlarmLimit.getT3Status() != 0) {
                        ll_alarm_detail_t3.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t3_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t3_title);
                        TextView tv_alarm_t3_start = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t3_start);
                        tv_alarm_t3_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT3StartTime());
                        TextView tv_alarm_t3_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t3_count);
                        tv_alarm_t3_count.setText(nfcAlarmLimit.getT3StatusCount() + "");
                        TextView tv_alarm_t3_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t3_duration);
                        tv_alarm_t3_duration.setText(nfcAlarmLimit.getT3StatusDuration());
                        if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t3_title.setText(getString(R.string.logger_status_temp_hotter) + " T3(" + nfcAlarmLimit.getT3TempLimit() + ")");
                        } else {
                            tv_alarm_t3_title.setText(getString(R.string.logger_status_temp_colder) + " T3(" + nfcAlarmLimit.getT3TempLimit() + ")");
                        }
                        LinearLayout ll_t3_first = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_t3_first);
                        if (protocolVersionInt >= 33) {
                            ll_t3_first.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t3_first_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t3_first_duration);
                            tv_alarm_t3_first_duration.setText(nfcAlarmLimit.getT3StatusFirstDuration());
                            TextView tv_alarm_t3_first_temp = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t3_first_temp);
                            tv_alarm_t3_first_temp.setText(nfcAlarmLimit.getT3StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_t3_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t3.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_t2 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_t2);
                    if (nfcAlarmLimit.getT2Status() != 0) {
                        ll_alarm_detail_t2.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t2_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t2_title);
                        TextView tv_alarm_t2_start = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t2_start);
                        tv_alarm_t2_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT2StartTime());
                        TextView tv_alarm_t2_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t2_count);
                        tv_alarm_t2_count.setText(nfcAlarmLimit.getT2StatusCount() + "");
                        TextView tv_alarm_t2_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t2_duration);
                        tv_alarm_t2_duration.setText(nfcAlarmLimit.getT2StatusDuration());
                        if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t2_title.setText(getString(R.string.logger_status_temp_hotter) + " T2(" + nfcAlarmLimit.getT2TempLimit() + ")");
                        } else {
                            tv_alarm_t2_title.setText(getString(R.string.logger_status_temp_colder) + " T2(" + nfcAlarmLimit.getT2TempLimit() + ")");
                        }
                        LinearLayout ll_t2_first = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_t2_first);
                        if (protocolVersionInt >= 33) {
                            ll_t2_first.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t2_first_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t2_first_duration);
                            tv_alarm_t2_first_duration.setText(nfcAlarmLimit.getT2StatusFirstDuration());
                            TextView tv_alarm_t2_first_temp = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t2_first_temp);
                            tv_alarm_t2_first_temp.setText(nfcAlarmLimit.getT2StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_t2_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t2.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_t1 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_t1);
                    if (nfcAlarmLimit.getT1Status() != 0) {
                        ll_alarm_detail_t1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t1_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t1_title);
                        TextView tv_alarm_t1_start = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t1_start);
                        tv_alarm_t1_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT1StartTime());
                        TextView tv_alarm_t1_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t1_count);
                        tv_alarm_t1_count.setText(nfcAlarmLimit.getT1StatusCount() + "");
                        TextView tv_alarm_t1_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t1_duration);
                        tv_alarm_t1_duration.setText(nfcAlarmLimit.getT1StatusDuration());
                        if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t1_title.setText(getString(R.string.logger_status_temp_hotter) + " T1(" + nfcAlarmLimit.getT1TempLimit() + ")");
                        } else {
                            tv_alarm_t1_title.setText(getString(R.string.logger_status_temp_colder) + " T1(" + nfcAlarmLimit.getT1TempLimit() + ")");
                        }
                        LinearLayout ll_t1_first = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_t1_first);
                        if (protocolVersionInt >= 33) {
                            ll_t1_first.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t1_first_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t1_first_duration);
                            tv_alarm_t1_first_duration.setText(nfcAlarmLimit.getT1StatusFirstDuration());
                            TextView tv_alarm_t1_first_temp = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t1_first_temp);
                            tv_alarm_t1_first_temp.setText(nfcAlarmLimit.getT1StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_t1_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t1.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_t0 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_t0);
                    if (nfcAlarmLimit.getT0Status() != 0) {
                        ll_alarm_detail_t0.setVisibility(View.VISIBLE);
                        TextView tv_alarm_t0_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t0_title);
                        TextView tv_alarm_t0_start = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t0_start);
                        tv_alarm_t0_start.setText(getString(R.string.content_logger_started) + "：" + nfcAlarmLimit.getT0StartTime());
                        TextView tv_alarm_t0_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t0_count);
                        tv_alarm_t0_count.setText(nfcAlarmLimit.getT0StatusCount() + "");
                        TextView tv_alarm_t0_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t0_duration);
                        tv_alarm_t0_duration.setText(nfcAlarmLimit.getT0StatusDuration());
                        if (nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            tv_alarm_t0_title.setText(getString(R.string.logger_status_temp_hotter) + " T0(" + nfcAlarmLimit.getT0TempLimit() + ")");
                        } else {
                            tv_alarm_t0_title.setText(getString(R.string.logger_status_temp_colder) + " T0(" + nfcAlarmLimit.getT0TempLimit() + ")");
                        }
                        LinearLayout ll_t0_first = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_t0_first);
                        if (protocolVersionInt >= 33) {
                            ll_t0_first.setVisibility(View.VISIBLE);
                            TextView tv_alarm_t0_first_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t0_first_duration);
                            tv_alarm_t0_first_duration.setText(nfcAlarmLimit.getT0StatusFirstDuration());
                            TextView tv_alarm_t0_first_temp = (TextView) alarmDialog.findViewById(R.id.tv_alarm_t0_first_temp);
                            tv_alarm_t0_first_temp.setText(nfcAlarmLimit.getT0StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")");
                        } else {
                            ll_t0_first.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_t0.setVisibility(View.GONE);
                    }
                } else {
                    // In this layout only H1 and L1 can ever appear; H2, H3, L2 and both humidity
                    // rows are always hidden. Unlike the T slots, H1 and L1 show only when their
                    // status is exactly 1, not merely nonzero.
                    alarmDialog = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);
                    LinearLayout ll_alarm_detail_h3 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_h3);
                    ll_alarm_detail_h3.setVisibility(View.GONE);
                    LinearLayout ll_alarm_detail_h2 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_h2);
                    ll_alarm_detail_h2.setVisibility(View.GONE);
                    LinearLayout ll_alarm_detail_h1 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_h1);
                    if (loggerStopData.getTh1Status() == 1) {
                        ll_alarm_detail_h1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_h1_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_h1_title);
                        tv_alarm_h1_title.setText(getString(R.string.logger_status_temp_hotter) + " H1(" + loggerStopData.getHigh1TempLimit() + ")");
                        TextView tv_alarm_h1_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_h1_count);
                        tv_alarm_h1_count.setText(loggerStopData.getTh1StatusCount() + "");
                        TextView tv_alarm_h1_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_h1_duration);
                        tv_alarm_h1_duration.setText(loggerStopData.getTh1StatusDuration());
                        TextView tv_alarm_h1_duration_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_h1_duration_title);
                        // This branch is reached either without configuration rights or for
                        // "0x1011" devices. Only "0x1011" devices keep the alarm duration and its
                        // title visible.
                        if (!deviceType.equals("0x1011")) {
                            tv_alarm_h1_duration_title.setVisibility(View.GONE);
                            tv_alarm_h1_duration.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_h1.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_l1 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_l1);
                    if (loggerStopData.getTl1Status() == 1) {
                        ll_alarm_detail_l1.setVisibility(View.VISIBLE);
                        TextView tv_alarm_l1_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_l1_title);
                        tv_alarm_l1_title.setText(getString(R.string.logger_status_temp_colder) + " L1(" + loggerStopData.getLow1TempLimit() + ")");
                        TextView tv_alarm_l1_count = (TextView) alarmDialog.findViewById(R.id.tv_alarm_l1_count);
                        tv_alarm_l1_count.setText(loggerStopData.getTl1StatusCount() + "");
                        TextView tv_alarm_l1_duration = (TextView) alarmDialog.findViewById(R.id.tv_alarm_l1_duration);
                        tv_alarm_l1_duration.setText(loggerStopData.getTl1StatusDuration());
                        TextView tv_alarm_l1_duration_title = (TextView) alarmDialog.findViewById(R.id.tv_alarm_l1_duration_title);
                        if (!deviceType.equals("0x1011")) {
                            tv_alarm_l1_duration_title.setVisibility(View.GONE);
                            tv_alarm_l1_duration.setVisibility(View.GONE);
                        }
                    } else {
                        ll_alarm_detail_l1.setVisibility(View.GONE);
                    }
                    LinearLayout ll_alarm_detail_l2 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_l2);
                    ll_alarm_detail_l2.setVisibility(View.GONE);
                    LinearLayout ll_alarm_detail_hum_h1 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_hum_h1);
                    ll_alarm_detail_hum_h1.setVisibility(View.GONE);
                    LinearLayout ll_alarm_detail_hum_l1 = (LinearLayout) alarmDialog.findViewById(R.id.ll_alarm_detail_hum_l1);
                    ll_alarm_detail_hum_l1.setVisibility(View.GONE);
                }

                ImageView iv_close = (ImageView) alarmDialog.findViewById(R.id.iv_close);
                // show() comes before setCancelable, which still applies to the dialog already on
                // screen. The close icon lives inside the custom view and dismisses the dialog
                // through this final reference.
                final AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setView(alarmDialog)
                        .show();
                dialog.setCancelable(true);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        iv_alarm = (ImageView) findViewById(R.id.iv_alarm);

        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_status = (TextView) findViewById(R.id.tv_device_status);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_logging_count = (TextView) findViewById(R.id.tv_logging_count);
        tv_config_time = (TextView) findViewById(R.id.tv_config_time);

        ll_run = (LinearLayout) findViewById(R.id.ll_run);
        tv_run_duration = (TextView) findViewById(R.id.tv_run_duration);
        tv_sampling_count = (TextView) findViewById(R.id.tv_sampling_count);
        tv_max_temp = (TextView) findViewById(R.id.tv_max_temp);
        tv_min_temp = (TextView) findViewById(R.id.tv_min_temp);

        tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
        ll_logger_sampling_interval = (LinearLayout) findViewById(R.id.ll_logger_sampling_interval);
        tv_logger_config_sampling_interval = (TextView) findViewById(R.id.tv_logger_config_sampling_interval);
        ll_logger_config_interval = (LinearLayout) findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_timezone = (LinearLayout) findViewById(R.id.ll_logger_config_timezone);
        tv_logger_config_timezone = (TextView) findViewById(R.id.tv_logger_config_timezone);

        ll_logger_led_flashing = (LinearLayout) findViewById(R.id.ll_logger_led_flashing);
        tv_logger_led_flashing = (TextView) findViewById(R.id.tv_logger_led_flashing);

        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
        tv_logger_version = (TextView) findViewById(R.id.tv_logger_version);
        ll_logger_config_dataType = (LinearLayout) findViewById(R.id.ll_logger_config_dataType);
        tv_logger_config_dataType = (TextView) findViewById(R.id.tv_logger_config_dataType);
        ll_logger_config_storageType = (LinearLayout) findViewById(R.id.ll_logger_config_storageType);
        tv_logger_config_storageType = (TextView) findViewById(R.id.tv_logger_config_storageType);
        ll_logger_config_alarmType = (LinearLayout) findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarm_single = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_single);
        tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
        tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
        tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);
        tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
        tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
        tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);
        ll_logger_config_alarm_mul = (LinearLayout) findViewById(R.id.ll_logger_config_alarm_mul);
        ll_logger_config_temp_t0 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t0);
        tv_temp_limit_type_t0 = (TextView) findViewById(R.id.tv_temp_limit_type_t0);
        tv_temp_t0 = (TextView) findViewById(R.id.tv_temp_t0);
        tv_temp_delay_t0 = (TextView) findViewById(R.id.tv_temp_delay_t0);
        tv_temp_type_t0 = (TextView) findViewById(R.id.tv_temp_type_t0);
        ll_logger_config_temp_t1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t1);
        tv_temp_limit_type_t1 = (TextView) findViewById(R.id.tv_temp_limit_type_t1);
        tv_temp_t1 = (TextView) findViewById(R.id.tv_temp_t1);
        tv_temp_delay_t1 = (TextView) findViewById(R.id.tv_temp_delay_t1);
        tv_temp_type_t1 = (TextView) findViewById(R.id.tv_temp_type_t1);
        ll_logger_config_temp_t2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t2);
        tv_temp_limit_type_t2 = (TextView) findViewById(R.id.tv_temp_limit_type_t2);
        tv_temp_t2 = (TextView) findViewById(R.id.tv_temp_t2);
        tv_temp_delay_t2 = (TextView) findViewById(R.id.tv_temp_delay_t2);
        tv_temp_type_t2 = (TextView) findViewById(R.id.tv_temp_type_t2);
        ll_logger_config_temp_t3 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t3);
        tv_temp_limit_type_t3 = (TextView) findViewById(R.id.tv_temp_limit_type_t3);
        tv_temp_t3 = (TextView) findViewById(R.id.tv_temp_t3);
        tv_temp_delay_t3 = (TextView) findViewById(R.id.tv_temp_delay_t3);
        tv_temp_type_t3 = (TextView) findViewById(R.id.tv_temp_type_t3);
        ll_logger_config_temp_t4 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t4);
        tv_temp_limit_type_t4 = (TextView) findViewById(R.id.tv_temp_limit_type_t4);
        tv_temp_t4 = (TextView) findViewById(R.id.tv_temp_t4);
        tv_temp_delay_t4 = (TextView) findViewById(R.id.tv_temp_delay_t4);
        tv_temp_type_t4 = (TextView) findViewById(R.id.tv_temp_type_t4);
        ll_logger_config_temp_t5 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_t5);
        tv_temp_limit_type_t5 = (TextView) findViewById(R.id.tv_temp_limit_type_t5);
        tv_temp_t5 = (TextView) findViewById(R.id.tv_temp_t5);
        tv_temp_delay_t5 = (TextView) findViewById(R.id.tv_temp_delay_t5);
        tv_temp_type_t5 = (TextView) findViewById(R.id.tv_temp_type_t5);

        iv_cloud = (ImageView) findViewById(R.id.iv_cloud);
        iv_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mContext, CloudActivity.class);
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // This runs after mDrawerLayout has been found, and before ll_unlogin and the tab views
        // are set up.
        initNavigationViewHeader();
        ll_unlogin = (LinearLayout) findViewById(R.id.ll_unlogin);
        ll_unlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle(getResources().getString(R.string.quit))
                        .setMessage(getResources().getString(R.string.logout))
                        .setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // 移除sp中的登录标识
                                final SharedPreferences sp = mContext.getSharedPreferences("APP_DATA_KEY",
                                        Context.MODE_PRIVATE);
                                // paramsMap is a shared field, so it is cleared first to keep keys
                                // from earlier requests out of the logout call.
                                paramsMap.clear();
                                // sp here is the local "APP_DATA_KEY" preferences and shadows the
                                // field of the same name. That is the file read for the logout
                                // parameters and wiped on success.
                                String sessionId = sp.getString("JSESSIONID", "");
                                String username = sp.getString("username", "");
                                String channelId = sp.getString("channelId", "");
                                paramsMap.put("username",username);
                                paramsMap.put("JSESSIONID",sessionId);
                                String recvStatus = sp.getString("recvMsg", "");
                                // channelId is sent unless recvMsg is exactly "false". A missing
                                // key reads as "", so it is still sent.
                                if (!("false".equals(recvStatus))) {
                                    paramsMap.put("channelId", channelId);
                                }
                                APIActionOld.userActionLogOut(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                                    @Override
                                    public void onRequestBefore() {
                                    }

                                    @Override
                                    public void onFailure(HttpRequest request, Exception e) {

                                    }

                                    @Override
                                    public void onSuccess(HttpResponse response, String result) {
                                        String sb = "result->" +
                                                result;
                                        // 设置退出登录时的APP页面标记
                                        ApplicationEx.getInstance().setCurrentIndex(0);
                                        // The whole "APP_DATA_KEY" file is wiped, not only the
                                        // session keys. commit() writes synchronously, so the
                                        // cleared values are stored before LoginActivity starts.
                                        // The failure and error callbacks do nothing, so on those
                                        // paths the stored session stays and the user remains on
                                        // this screen.
                                        sp.edit().clear()
                                                .commit();
                                        // 跳转到LoginActivity
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        // finish() takes this screen off the back stack, so
                                        // pressing back on the login screen does not return here.
                                        finish();
                                    }

                                    @Override
                                    public void onError(HttpResponse response, int code, Exception e) {
                                    }
                                });
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .show();
            }
        });

        ll_graph = (LinearLayout) findViewById(R.id.ll_graph);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        ll_config = (LinearLayout) findViewById(R.id.ll_config);
        tab_bar_view = (LoggerDetailBarViewNew) findViewById(R.id.tab_bar_view);
        tab_bar_view.setOnCheckedChangeListener(new LoggerDetailBarViewNew.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int index) {
                // Indexes 0, 1 and 2 show the graph, data and config panels, one at a time. Any
                // other index leaves the current panel as it is.
                if (index == 0) {
                    ll_graph.setVisibility(View.VISIBLE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.GONE);
                } else if (index == 1) {
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.VISIBLE);
                    ll_config.setVisibility(View.GONE);
                } else if (index == 2) {
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        });
        chart = (LineChart) findViewById(R.id.chart);
        tv_log_max = (TextView) findViewById(R.id.tv_log_max);
        tv_log_min = (TextView) findViewById(R.id.tv_log_min);
        tv_log_avg = (TextView) findViewById(R.id.tv_log_avg);
        lv_logger_data = (ListView) findViewById(R.id.lv_logger_data);

        ll_data_action = (LinearLayout) findViewById(R.id.ll_data_action);
        btn_export = (Button) findViewById(R.id.btn_export);
        btn_print = (Button) findViewById(R.id.btn_print);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportFile();
            }
        });
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The print screen receives the current stop data, the number of limits and both
                // bounds. nfcAlarmLimit must be non-null here, or the tap throws before the screen
                // opens.
                Map params = new HashMap();
                params.put("loggerStopData", loggerStopData);
                params.put("limitCount", nfcAlarmLimit.getLimitNum());
                params.put("upLimitMin", upLimitMin);
                params.put("lowLimitMax", lowLimitMax);
                IntentUtil.startActivity(mContext, BlePrintNfcActivity1.class, params);
            }
        });
    }

    /**
     * 判断扇区范围是否在一个扇区
     * @param tagRegion NfcTag
     * @param offset int
     * @param size int
     * @return boolean
     */
    private boolean isTargetedBytesInOneArea(NfcTag tagRegion, int offset, int size) {
        // Both interfaces are required, since the block lookup below comes from NfcOptions. A tag
        // lacking either one counts as a single area, and the method returns true without any
        // lookup.
        if (!(tagRegion instanceof NfcOptions) || !(tagRegion instanceof NfcMemoryTag)) {
            return true; // 不支持NfcOptions或者NfcMemoryTag接口的时候，永远是一个扇区
        }
        int beginSector, endSector;
        NfcOptions nfcOptions = (NfcOptions) tagRegion;
        try {
            beginSector = nfcOptions.getBlockIndex(offset);
            // The last byte covered is offset + size - 1, not offset + size. For offset 10 and
            // size 4 the range is bytes 10..13, so only the blocks holding bytes 10 and 13 are
            // compared. Using offset + size would test the byte just past the range and report a
            // split whenever the range ends exactly on a block boundary.
            endSector = nfcOptions.getBlockIndex(offset + size - 1);
            return beginSector == endSector;
        } catch (NfcException e) {
            return false;
        }
    }

    /**
     * 是否写保护
     */
    private void isWriteProtection() {
        // The protection query talks to the tag, so it runs on its own thread. The outcome goes
        // back through myHandler as message 201 or 200 instead of touching views here. A new
        // thread is started on every call and nothing cancels it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mTag is cast without a check, so it must be an NfcOptions before this method is
                // called. Otherwise the worker thread ends with a ClassCastException.
                NfcOptions nfcOptions = (NfcOptions) mTag;
                try {
                    // 1、读取写保护状态
                    TagDiscoveryResult.Status status = nfcOptions.getProtectionStatus(1);

                    // 2、判断状态
                    if (status == TagDiscoveryResult.Status.READABLE_AND_WRITE_PROTECTED_BY_PWD){
                        // Only READABLE_AND_WRITE_PROTECTED_BY_PWD maps to 201; every other
                        // status, including other protection states, maps to 200.
                        myHandler.sendEmptyMessage(201);
                    }else{
                        myHandler.sendEmptyMessage(200);
                    }
                } catch (NfcException e) {
                    // A tag that has left the field gets its own message. Every other error code
                    // prints the stack trace and shows the generic read error. No handler message
                    // is sent on any exception, so whatever waits for 200 or 201 receives neither.
                    switch (e.getErrorCode()){
                        case TAG_NOT_IN_THE_FIELD:
                            showToast(R.string.tag_not_in_the_field);
                            break;
                        default:
                            e.printStackTrace();
                            showToast(R.string.error_while_reading_the_tag);
                    }
                }
            }
        }).start();
    }

    // 用户权限
    private boolean canConfig = false;

}
