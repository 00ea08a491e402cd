/*
 * Lets the user set up a logger, or several at once, before starting it. Each setting is kept as
 * text in a view, filled from pickers and dialogs, and checkbox listeners show, enable and link
 * the temperature and humidity alarm-limit rows. The Next action reads every view back into a new
 * LoggerConfig, checks it, and sends it with the device or device list to StartLoggerActivity3New.
 * onCreate reads the intent extras first, then initView wires views and listeners, then
 * initPickData fills the picker lists; this order works because listeners only read those lists
 * when tapped. Both template screens return a LoggerConfig that onActivityResult applies through
 * updateView, and a QR scan can fill the order number.
 */
package com.torritro.f.ch.bleLogger.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.config.activity.ConfigTemplateDetailActivityNew;
import com.torritro.f.ch.bleLogger.config.activity.ConfigTemplateListActivity;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.view.activity.MipcaActivityCapture;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Every widget is a field because listeners reach across rows: the unit watcher rewrites all five
 * temperature limit texts, and the alarm-type watcher shows rows and sets checkboxes. The
 * displayed texts and checkbox states are the only store of the settings; a LoggerConfig is built
 * from them only when Next or save-template is pressed, or written into them by updateView.
 */
public class SetConfigActivityNew extends BaseActivity {

    public final String LOG_TAG = getClass().getSimpleName();

    /**
     * Holds the "source" extra. initView calls equals on it to choose the title, so the extra must
     * be present; it is also forwarded unchanged to the next screen.
     */
    private String source;

    /**
     * Pattern for the scheduled start time shown in the start-delay row. It has minute precision
     * and no seconds, so the date-time picker value and the prefilled current time share one
     * format.
     */
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Request code for the scanner activity; onActivityResult treats its "result" extra as an
     * order number and reopens the order dialog with it.
     */
    private static final int REQUEST_CODE_QRCODE = 1;

    /**
     * Used both for the template list and for the save-template detail screen, so a LoggerConfig
     * returned under "result" by either one is applied through updateView.
     */
    private static final int REQUEST_SELECT_TEMPLATE = 2;

    /**
     * Row containers receive the click listeners. Making a row GONE hides its whole setting, and
     * disabling the start-delay row stops its taps.
     */
    private LinearLayout ll_logger_config_name;

    private LinearLayout ll_logger_config_interval;

    private LinearLayout ll_logger_config_timeZone;

    private LinearLayout ll_logger_config_unit;

    private LinearLayout ll_logger_config_startType;

    private LinearLayout ll_logger_config_startDelay;

    private LinearLayout ll_logger_config_password;

    private LinearLayout ll_logger_config_alarmType;


    /**
     * Parent of every alarm-limit row. It is hidden only when the alarm type is the no-alarm
     * string.
     */
    private LinearLayout ll_logger_config_alarm;

    private LinearLayout ll_logger_config_temp_h3;

    private LinearLayout ll_logger_config_temp_h2;

    private LinearLayout ll_logger_config_temp_h1;

    private LinearLayout ll_logger_config_temp_l1;

    private LinearLayout ll_logger_config_temp_l2;


    /**
     * Separator shown together with the humidity rows, and hidden with them when the device type
     * is empty or not a humidity type.
     */
    private View v_hum_divider;

    private LinearLayout ll_logger_config_hum_h1;

    private LinearLayout ll_logger_config_hum_l1;

    private LinearLayout ll_logger_config_order;

    private LinearLayout ll_logger_config_receiver;


    /**
     * Template buttons: select opens the template list, save validates the current settings and
     * opens the template detail screen. Both use REQUEST_SELECT_TEMPLATE.
     */
    private AppCompatButton acb_select_template;

    private AppCompatButton acb_save_template;

    private NavigationBar mNav;

    /**
     * Value views for the general settings. Their text is what gets copied into LoggerConfig, so
     * picker and dialog results must land here.
     */
    private TextView tv_logger_config_name;

    private TextView tv_logger_config_interval;

    private TextView tv_logger_config_duration;

    private TextView tv_logger_config_timeZone;

    private TextView tv_logger_config_unit;

    private TextView tv_logger_config_startType;

    private TextView tv_logger_config_startDelay;

    private TextView tv_logger_config_password;

    /**
     * Cycle and multi switches are read only when a config is built. The cycle switch is stored
     * only by the Next action, not by save-template.
     */
    private Switch switch_logger_config_cycle;

    private Switch switch_logger_config_mulsw;


    private TextView tv_logger_config_alarmType;

    /**
     * Each limit row (temperature H3, H2, H1, L1, L2; humidity H1, L1) has four views: a name
     * label, a value (a number with a unit symbol, or text containing "--" while unset), a delay
     * and a type. setAlarmEnable greys or enables the four together.
     */
    private TextView tv_temp_h3_name;

    private TextView tv_temp_h3;

    private TextView tv_temp_delay_h3;

    private TextView tv_temp_type_h3;

    private TextView tv_temp_h2_name;

    private TextView tv_temp_h2;

    private TextView tv_temp_delay_h2;

    private TextView tv_temp_type_h2;

    private TextView tv_temp_h1_name;

    private TextView tv_temp_h1;

    private TextView tv_temp_delay_h1;

    private TextView tv_temp_type_h1;

    private TextView tv_temp_l1_name;

    private TextView tv_temp_l1;

    private TextView tv_temp_delay_l1;

    private TextView tv_temp_type_l1;

    private TextView tv_temp_l2_name;

    private TextView tv_temp_l2;

    private TextView tv_temp_delay_l2;

    private TextView tv_temp_type_l2;


    private TextView tv_hum_h1_name;

    private TextView tv_hum_h1;

    private TextView tv_hum_delay_h1;

    private TextView tv_hum_type_h1;

    private TextView tv_hum_l1_name;

    private TextView tv_hum_l1;

    private TextView tv_hum_delay_l1;

    private TextView tv_hum_type_l1;


    private TextView tv_logger_config_order;

    private TextView tv_logger_config_receiver;


    /**
     * A row's checkbox decides whether its limit is validated, and its state is stored as that
     * row's check flag. Listeners link H2 to H3, H1 with L1, and humidity H1 with L1.
     */
    private CheckBox cb_temp_h3;

    private CheckBox cb_temp_h2;

    private CheckBox cb_temp_h1;

    private CheckBox cb_temp_l1;

    private CheckBox cb_temp_l2;


    private CheckBox cb_hum_h1;

    private CheckBox cb_hum_l1;


    /**
     * Picker contents loaded from string arrays in initPickData. Their initial empty lists are
     * replaced there by fixed-size Arrays.asList views, so they are read but never added to.
     */
    private List<CharSequence> timeZoneList = new ArrayList<CharSequence>();

    private List<CharSequence> unitList = new ArrayList<CharSequence>();

    private List<CharSequence> startTypeList = new ArrayList<CharSequence>();

    private List<CharSequence> alarmTypeList = new ArrayList<CharSequence>();

    private List<CharSequence> limitAlarmTypeList = new ArrayList<CharSequence>();


    /**
     * Integer part of a temperature limit. It is final and the same list is handed to the picker
     * every time, so the unit watcher clears and refills it in place to switch between the Celsius
     * and the other range.
     */
    private final ArrayList<String> limitTempData = new ArrayList<String>();

    /**
     * Integer part of a humidity limit, 0 to 99.
     */
    private final ArrayList<String> limitHumData = new ArrayList<String>();

    /**
     * Single digit 0 to 9 shown after "." in the double picker, giving one decimal place, e.g. 25
     * and 3 make 25.3.
     */
    private final ArrayList<String> limitData = new ArrayList<String>();

    /**
     * Zero-padded hour, minute and ten-second steps. They feed every triple picker for the
     * interval, the start delay and all alarm delays.
     */
    private final ArrayList<String> hourList = new ArrayList<String>();

    private final ArrayList<String> minuteList = new ArrayList<String>();

    private final ArrayList<String> secondList = new ArrayList<String>();

    /**
     * Single target device, set only when multi is false; otherwise selectList holds the targets
     * and this stays null.
     */
    private LoggerDevice device;

    /**
     * Targets for a multi-device setup. Its first entry decides whether humidity rows appear, and
     * the list is forwarded as a Serializable extra.
     */
    private List<LoggerDevice> selectList;

    /**
     * Chooses which extra is read in onCreate and which is forwarded. It also hides the
     * device-name row, since one name can't apply to several devices.
     */
    private boolean multi = false;

    /**
     * Rebuilt from scratch on each Next or save-template press. A failed check returns early,
     * leaving a half-filled object that the next press replaces.
     */
    private LoggerConfig loggerConfig;

    /**
     * Display-width count for device names: each UTF-16 char above 0xff costs 3, any other costs
     * 1. For example "ab" followed by two CJK characters gives 1+1+3+3 = 8.
     * setInputDialogDeviceName rejects anything over 24, which allows 24 Latin-1 chars or 8 wider
     * ones. A surrogate pair counts as two chars, so 6.
     */
    public static double getTextLength(String charSequence) {
        double textLenght = 0;
        for (int i = 0; i < charSequence.length(); i++) {

            char c = charSequence.charAt(i);
            if (c > 0xff) {
                textLenght += 3;
            } else {
                textLenght += 1;
            }
        }
        return textLenght;
    }

    /**
     * Fills the picker lists. It runs after initView, which works only because every listener
     * reads these fields when tapped, not when registered.
     */
    private void initPickData() {

        // Reassigns the list fields to fixed-size views over the resource arrays, so adding to or
        // removing from them would throw.
        timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));

        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));

        startTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_start_type));

        alarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_alarm_type));

        limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));


        // 347 integer values from -196 to 150, the same range the unit watcher rebuilds when the
        // unit text is the Celsius symbol.
        for (int i = -196; i <= 150; i++) {
            limitTempData.add(i + "");
        }

        // Stops at 99, so the highest humidity limit the picker offers is 99.9.
        for (int i = 0; i < 100; i++) {
            limitHumData.add(i + "");
        }

        for (int i = 0; i < 10; i++) {
            limitData.add(i + "");
        }


        // Pads single digits, e.g. 7 becomes "07", so the picked time text keeps a fixed two-digit
        // shape.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(i + "");
            }
        }

        // Second choices go in steps of ten: i = 0 gives "00", and i = 1..5 gives "10" to "50".
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                secondList.add("0" + i);
            } else {
                secondList.add(i * 10 + "");
            }
        }

    }


    /**
     * Looks up every view and wires its listener, then sets the alarm rows to match the alarm-type
     * text. Several listeners refer to fields assigned further down; this works because they only
     * run after initView returns or after those fields are set.
     */
    private void initView() {

        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        // Only the "start" source gets the start-flow title; any other value gets the data-config
        // title.
        if (source.equals("start")) {
            mNav.setTitleString(getString(R.string.nav_logger_title_start_3));
        } else {
            mNav.setTitleString(getString(R.string.logger_data_config));
        }
        mNav.setTextRight(getString(R.string.logger_config_next));
        // Next action. It copies each displayed setting into a new LoggerConfig and stops with a
        // toast at the first failed check, so nothing is started with an invalid config.
        mNav.setRightTextImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loggerConfig = new LoggerConfig();

                String name = tv_logger_config_name.getText().toString();
                loggerConfig.setDeviceName(name);

                String interval = tv_logger_config_interval.getText().toString();
                // getIntInterval turns the displayed interval text into a number. Zero or less,
                // for example when every picker column is left at "00", blocks the Next action.
                int intInterval = ConfigIntervalUtil.getIntInterval(SetConfigActivityNew.this, interval);
                if (intInterval <= 0) {
                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
                    return;
                }

                loggerConfig.setLogInterval(interval);

                String duration = tv_logger_config_duration.getText().toString();
                loggerConfig.setDuration(duration);

                String timeZone = tv_logger_config_timeZone.getText().toString();
                loggerConfig.setTimeZone(timeZone);

                String unit = tv_logger_config_unit.getText().toString();
                loggerConfig.setUnit(unit);

                String startType = tv_logger_config_startType.getText().toString();
                loggerConfig.setStartType(startType);

                // Multi switch state is stored next to start type and start delay, and the cycle
                // switch is stored after them.
                boolean logMulSw = switch_logger_config_mulsw.isChecked();
                loggerConfig.setLogMulSw(logMulSw);

                String startDelay = tv_logger_config_startDelay.getText().toString();
                loggerConfig.setStartDelay(startDelay);

                boolean logCycle = switch_logger_config_cycle.isChecked();
                loggerConfig.setLogCycle(logCycle);

                String password = tv_logger_config_password.getText().toString();
                loggerConfig.setPassword(password);

                String alarmType = tv_logger_config_alarmType.getText().toString();
                loggerConfig.setAlarmType(alarmType);


                // Multiple-alarm mode validates the chain H3 > H2 > H1 > L1 > L2 strictly. A
                // checked row must have a value, and must be above the next lower row when that
                // row has a value.
                if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {

                    boolean checkTemUpLimit3 = cb_temp_h3.isChecked();

                    String temUpLimit3 = tv_temp_h3.getText().toString();

                    String temUpLimit2 = tv_temp_h2.getText().toString();

                    loggerConfig.setCheckTemUpLimit3(checkTemUpLimit3);

                    // The ordering check below runs only when the row is checked. An unchecked row
                    // is never validated, but its text is still stored.
                    if (checkTemUpLimit3) {

                        if (temUpLimit3.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Both values go through getDoubleAlarmLimit with the current unit. For
                        // example H2 "30.0" and H3 "30.0" fail because double2 >= double3, so
                        // equal limits count as invalid.
                        if (!temUpLimit2.contains("--")) {

                            double double3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit3, unit);

                            double double2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);

                            if (double2 >= double3) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    // Stored whether or not the row is checked, so the config keeps the displayed
                    // text, including an unset "--" value.
                    loggerConfig.setTemUpLimit3(temUpLimit3);

                    String temUpLimit3Delay = tv_temp_delay_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Delay(temUpLimit3Delay);

                    String TemUpLimit3Type = tv_temp_type_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Type(TemUpLimit3Type);


                    // H2 is compared with H1, which is read here and reused later as the upper
                    // side of the H1 check.
                    boolean checkTemUpLimit2 = cb_temp_h2.isChecked();

                    String temUpLimit1 = tv_temp_h1.getText().toString();

                    loggerConfig.setCheckTemUpLimit2(checkTemUpLimit2);

                    if (checkTemUpLimit2) {

                        if (temUpLimit2.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!temUpLimit1.contains("--")) {

                            double double2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);

                            double double1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);

                            if (double1 >= double2) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit2(temUpLimit2);

                    String temUpLimit2Delay = tv_temp_delay_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Delay(temUpLimit2Delay);

                    String TemUpLimit2Type = tv_temp_type_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Type(TemUpLimit2Type);


                    // H1 must be strictly above L1 when L1 has a value. L1 is read here and reused
                    // for the L1-versus-L2 check.
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();

                    String temLowLimit1 = tv_temp_l1.getText().toString();

                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);

                    if (checkTemUpLimit1) {

                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!temLowLimit1.contains("--")) {

                            double double1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);

                            double double0 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);

                            if (double0 >= double1) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);

                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);

                    String TemUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(TemUpLimit1Type);


                    // L1 must be strictly above L2 when L2 has a value. For example L1 "-10.0" and
                    // L2 "-10.0" fail.
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();

                    String temLowLimit2 = tv_temp_l2.getText().toString();

                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);

                    if (checkTemLowLimit1) {

                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!temLowLimit2.contains("--")) {

                            double double0 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);

                            double doubleNegative1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit2, unit);

                            if (doubleNegative1 >= double0) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);

                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);

                    String TemLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(TemLowLimit1Type);


                    // L2 is the lowest row, so it only needs a value when checked; no row below it
                    // is compared.
                    boolean checkTemLowLimit2 = cb_temp_l2.isChecked();

                    loggerConfig.setCheckTemLowLimit2(checkTemLowLimit2);

                    if (checkTemLowLimit2) {

                        if (temLowLimit2.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                    loggerConfig.setTemLowLimit2(temLowLimit2);

                    String temLowLimit2Delay = tv_temp_delay_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Delay(temLowLimit2Delay);

                    String TemLowLimit2Type = tv_temp_type_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Type(TemLowLimit2Type);


                    // Humidity limits are read and stored even when the humidity rows are hidden
                    // for a non-humidity device.
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();

                    String humUpLimit1 = tv_hum_h1.getText().toString();

                    String humLowLimit1 = tv_hum_l1.getText().toString();

                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);

                    if (checkHumUpLimit1) {

                        if (humUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!humLowLimit1.contains("--")) {

                            // Humidity texts are parsed with a fixed "%RH" unit, independent of
                            // the temperature unit.
                            double humHigh = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");

                            double humLow = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");

                            if (humLow >= humHigh) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1);

                    String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);

                    String HumUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(HumUpLimit1Type);


                    // Humidity L1 only needs a value when checked. Its ordering against H1 is
                    // checked in the H1 block above.
                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();

                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);

                    if (checkHumLowLimit1) {
                        if (humLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1);

                    String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);

                    String HumLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(HumLowLimit1Type);


                } else if (alarmType.equals(getString(R.string.logger_single_alarm))) {

                    // Single-alarm mode checks and stores only the temperature H1 and L1 rows; H2,
                    // H3, L2 and humidity stay unset in this config.
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();

                    String temUpLimit1 = tv_temp_h1.getText().toString();

                    String temLowLimit1 = tv_temp_l1.getText().toString();

                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);

                    if (checkTemUpLimit1) {

                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!temLowLimit1.contains("--")) {

                            double double1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);

                            double double0 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);

                            if (double0 >= double1) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);

                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);

                    String TemUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(TemUpLimit1Type);


                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();

                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);

                    if (checkTemLowLimit1) {

                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);

                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);

                    String TemLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(TemLowLimit1Type);

                }

                // Forwards source and multi, so the next screen can read the same extras this one
                // was started with.
                Intent intent = new Intent(SetConfigActivityNew.this, StartLoggerActivity3New.class);
                intent.putExtra("source", source);
                intent.putExtra("multi", multi);
                // Exactly one of "deviceList" or "device" is sent, matching what onCreate read for
                // this multi value.
                if (multi) {
                    intent.putExtra("deviceList", (Serializable) selectList);
                } else {
                    intent.putExtra("device", device);
                }
                intent.putExtra("config", loggerConfig);
                startActivity(intent);

            }
        });


        // The name row is hidden in multi mode. In single mode it is shown only when isNewModule
        // is true, and onCreate must have set device first, since it is dereferenced here.
        ll_logger_config_name = (LinearLayout) findViewById(R.id.ll_logger_config_name);
        if (multi) {
            ll_logger_config_name.setVisibility(View.GONE);
        } else {
            //仅新模块可设置设备名称
            if (!device.isNewModule()) {
                ll_logger_config_name.setVisibility(View.GONE);
            } else {
                ll_logger_config_name.setVisibility(View.VISIBLE);
            }
        }

        tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
        // The name dialog shows the current name and writes the accepted value back to the same
        // text view.
        ll_logger_config_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInputDialogDeviceName(getString(R.string.dialog_logger_set_name), tv_logger_config_name);
            }
        });


        // The duration text is never set by hand. It is derived from the interval text by the
        // watcher below.
        ll_logger_config_interval = (LinearLayout) findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_duration = (TextView) findViewById(R.id.tv_logger_config_duration);
        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the picked hour, minute and second into the interval text, which fires
                // the duration watcher.
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_logger_config_interval, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));

            }
        });

        // Keeps the duration display in step with every interval change, including changes made by
        // updateView.
        tv_logger_config_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String interval = charSequence.toString();

                int intInterval = ConfigIntervalUtil.getIntInterval(SetConfigActivityNew.this, interval);

                // Computed in int and then widened to long. For example intInterval = 60 gives 60
                // * 16 * 1000 = 960000, which DateUtils turns into duration text.
                long l = intInterval * 8 * 2 * 1000;

                tv_logger_config_duration.setText(DateUtils.getConfigDurationTimeDifference(SetConfigActivityNew.this, l));


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ll_logger_config_timeZone = (LinearLayout) findViewById(R.id.ll_logger_config_timeZone);
        tv_logger_config_timeZone = (TextView) findViewById(R.id.tv_logger_config_timeZone);
        // Starts with the phone's current zone as a GMT string, so the start-time calculation has
        // a zone before the user picks one.
        String timezoneString = ConfigTimeZoneUtil.getCurrentTimeZoneGMT();
        tv_logger_config_timeZone.setText(timezoneString);
        ll_logger_config_timeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_timeZone, timeZoneList);
            }
        });

        ll_logger_config_unit = (LinearLayout) findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_unit, unitList);
            }
        });
        // Runs whenever the unit text changes, from the picker or from updateView. It swaps the
        // symbol in every temperature limit text and rebuilds the integer range offered by the
        // limit pickers.
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String unit = charSequence.toString();

                String valueTextL2 = tv_temp_l2.getText().toString();

                // Only the symbol is swapped; the number stays as it is. For example "25.0℃"
                // becomes "25.0℉" with unit ℉. A text with neither symbol is left as it is,
                // because replacing ℉ then matches nothing.
                if (!valueTextL2.contains(unit)) {
                    if (valueTextL2.contains("℃")) {
                        valueTextL2 = valueTextL2.replace("℃", unit);
                    } else {
                        valueTextL2 = valueTextL2.replace("℉", unit);
                    }
                }
                tv_temp_l2.setText(valueTextL2);

                String valueTextL1 = tv_temp_l1.getText().toString();

                if (!valueTextL1.contains(unit)) {
                    if (valueTextL1.contains("℃")) {
                        valueTextL1 = valueTextL1.replace("℃", unit);
                    } else {
                        valueTextL1 = valueTextL1.replace("℉", unit);
                    }
                }
                tv_temp_l1.setText(valueTextL1);

                String valueTextH1 = tv_temp_h1.getText().toString();

                if (!valueTextH1.contains(unit)) {
                    if (valueTextH1.contains("℃")) {
                        valueTextH1 = valueTextH1.replace("℃", unit);
                    } else {
                        valueTextH1 = valueTextH1.replace("℉", unit);
                    }
                }
                tv_temp_h1.setText(valueTextH1);

                String valueTextH2 = tv_temp_h2.getText().toString();

                if (!valueTextH2.contains(unit)) {
                    if (valueTextH2.contains("℃")) {
                        valueTextH2 = valueTextH2.replace("℃", unit);
                    } else {
                        valueTextH2 = valueTextH2.replace("℉", unit);
                    }
                }
                tv_temp_h2.setText(valueTextH2);

                String valueTextH3 = tv_temp_h3.getText().toString();

                if (!valueTextH3.contains(unit)) {
                    if (valueTextH3.contains("℃")) {
                        valueTextH3 = valueTextH3.replace("℃", unit);
                    } else {
                        valueTextH3 = valueTextH3.replace("℉", unit);
                    }
                }
                tv_temp_h3.setText(valueTextH3);


                // Clearing and refilling in place keeps the list object the pickers were given. A
                // value already picked outside the new range keeps its text.
                if (unit.equals("℃")) {
                    limitTempData.clear();
                    for (int j = -196; j <= 150; j++) {
                        limitTempData.add(j + "");
                    }
                } else {
                    limitTempData.clear();
                    // 624 values from -321 to 302. These bounds are the Celsius bounds converted:
                    // -196 × 9/5 + 32 = -320.8 and 150 × 9/5 + 32 = 302.
                    for (int j = -321; j <= 302; j++) {
                        limitTempData.add(j + "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ll_logger_config_startType = (LinearLayout) findViewById(R.id.ll_logger_config_startType);
        tv_logger_config_startType = (TextView) findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start-type choice is a list dialog rather than a picker, because each choice
                // also resets the start-delay row.
                new MaterialDialog.Builder(SetConfigActivityNew.this).title(R.string.logger_start_type_title).titleColorRes(R.color.black).items(startTypeList)
                        .itemsColorRes(R.color.colorPrimary).itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Cases follow the position in startTypeList. Each case sets the
                        // start-type text to a fixed string that the start-delay click handler and
                        // saved configs then compare against.
                        switch (which) {
                            case 0:
                                tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_1));
                                // The first choice disables the start-delay row, so it ignores
                                // taps, and shows the no-delay text.
                                ll_logger_config_startDelay.setEnabled(false);
                                tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                                break;
                            case 1:
                                tv_logger_config_startType.setText(getString(R.string.content_button_press));
                                ll_logger_config_startDelay.setEnabled(true);
                                tv_logger_config_startDelay.setText(R.string.logger_start_delay_no);
                                break;
                            case 2:
                                // The third choice prefills the current time in the selected zone,
                                // so a scheduled start begins from "now" and not from an empty
                                // field.
                                tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_2));
                                String timeZone = tv_logger_config_timeZone.getText().toString();

                                int intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZone);

                                int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone);

                                // Float division keeps the fraction: 5 and 30 give 5.5. Integer
                                // division would drop 30/60 to 0.
                                float timezone = intTimezone + intTimezoneEnd / 60.0f;

                                String currentTimeGMT = DateUtils.getCurrentTimeGMT(timezone, DEFAULT_SHOWN_PATTERN);

                                ll_logger_config_startDelay.setEnabled(true);

                                tv_logger_config_startDelay.setText(currentTimeGMT);
                                break;
                        }
                    }
                }).autoDismiss(true).show();
            }
        });

        ll_logger_config_startDelay = (LinearLayout) findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
        // Chooses the editor by comparing the start-type text with the same strings the start-type
        // dialog writes, so those strings must stay in step.
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startType = tv_logger_config_startType.getText().toString();
                if (startType.equals(getString(R.string.content_button_press))) {

                    // Button-press start gets an hour, minute and second delay.
                    PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_logger_config_startDelay, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));

                } else if (startType.equals(getString(R.string.dialog_logger_item_2))) {
                    String timeZone = tv_logger_config_timeZone.getText().toString();

                    int intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZone);

                    int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone);

                    float timezone = intTimezone + intTimezoneEnd / 60.0f;

                    String currentTimeGMT = DateUtils.getCurrentTimeGMT(timezone, DEFAULT_SHOWN_PATTERN);
                    // Resets the text to the current time in the selected zone before the
                    // date-time picker opens, so the picker starts from now.
                    tv_logger_config_startDelay.setText(currentTimeGMT);

                    PickerUtils.onDateTimePicker(SetConfigActivityNew.this, tv_logger_config_startDelay);

                } else {
                    // Any other start type has no delay, so the text is reset to the no-delay
                    // string.
                    tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                }
            }
        });

        switch_logger_config_cycle = (Switch) findViewById(R.id.switch_logger_config_cycle);
        switch_logger_config_mulsw = (Switch) findViewById(R.id.switch_logger_config_mulsw);

        // The password row opens the text dialog, which turns into a six-digit numeric field
        // because it is given this row's text view.
        ll_logger_config_password = (LinearLayout) findViewById(R.id.ll_logger_config_password);
        tv_logger_config_password = (TextView) findViewById(R.id.tv_logger_config_password);
        ll_logger_config_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInputDialogString(getString(R.string.dialog_logger_password_set), tv_logger_config_password);
            }
        });

        ll_logger_config_alarmType = (LinearLayout) findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking an alarm type writes its text, and the watcher below lays out the limit
                // rows to match.
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_alarmType, alarmTypeList);
            }
        });


        // Lays out the alarm rows for the chosen type: no alarm hides the section, multiple shows
        // all five temperature rows and maybe humidity, any other type shows only H1 and L1. It
        // also resets checkbox states and syncs the unit symbols.
        tv_logger_config_alarmType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String alarmType = charSequence.toString();

                String unit = tv_logger_config_unit.getText().toString();

                // Hides the alarm section and calls setChecked(false) on every box. The H1 and L1
                // listeners react to that as set up where they are registered.
                if (alarmType.equals(getString(R.string.logger_no_alarm))) {

                    ll_logger_config_alarm.setVisibility(View.GONE);

                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_h1.setChecked(false);
                    cb_temp_l1.setChecked(false);
                    cb_temp_l2.setChecked(false);

                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);

                } else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {

                    ll_logger_config_alarm.setVisibility(View.VISIBLE);

                    ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h2.setVisibility(View.VISIBLE);

                    ll_logger_config_temp_l2.setVisibility(View.VISIBLE);

                    // In multi mode the first selected device's type decides whether humidity rows
                    // appear; an empty type hides them.
                    LoggerDevice typeDevice = multi ? selectList.get(0) : device;
                    if (TextUtils.isEmpty(typeDevice.getType())) {

                        v_hum_divider.setVisibility(View.GONE);
                        ll_logger_config_hum_h1.setVisibility(View.GONE);
                        ll_logger_config_hum_l1.setVisibility(View.GONE);

                    } else {
                        if (LoggerTypeUtil.humidityDevice(typeDevice.getType())) {

                            v_hum_divider.setVisibility(View.VISIBLE);
                            ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                            ll_logger_config_hum_l1.setVisibility(View.VISIBLE);

                        } else {

                            v_hum_divider.setVisibility(View.GONE);
                            ll_logger_config_hum_h1.setVisibility(View.GONE);
                            ll_logger_config_hum_l1.setVisibility(View.GONE);

                        }
                    }

                    // Default multiple-alarm state: H1 and L1 checked, the outer rows and humidity
                    // unchecked. updateView relies on this reset running before it applies saved
                    // checkbox states.
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);

                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_l2.setChecked(false);

                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);

                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);

                    // Enabling all five views and then disabling the four texts leaves the H2
                    // checkbox tappable with grey fields. H3 stays fully disabled until H2 is
                    // checked.
                    setAlarmEnable(true, cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);

                    setAlarmEnable(true, cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);

                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);

                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);


                    // The symbols are synced here as well, so texts written while the section was
                    // hidden match the current unit.
                    String valueTextL2 = tv_temp_l2.getText().toString();

                    if (!valueTextL2.contains(unit)) {
                        if (valueTextL2.contains("℃")) {
                            valueTextL2 = valueTextL2.replace("℃", unit);
                        } else {
                            valueTextL2 = valueTextL2.replace("℉", unit);
                        }
                    }
                    tv_temp_l2.setText(valueTextL2);

                    String valueTextL1 = tv_temp_l1.getText().toString();

                    if (!valueTextL1.contains(unit)) {
                        if (valueTextL1.contains("℃")) {
                            valueTextL1 = valueTextL1.replace("℃", unit);
                        } else {
                            valueTextL1 = valueTextL1.replace("℉", unit);
                        }
                    }
                    tv_temp_l1.setText(valueTextL1);

                    String valueTextH1 = tv_temp_h1.getText().toString();

                    if (!valueTextH1.contains(unit)) {
                        if (valueTextH1.contains("℃")) {
                            valueTextH1 = valueTextH1.replace("℃", unit);
                        } else {
                            valueTextH1 = valueTextH1.replace("℉", unit);
                        }
                    }
                    tv_temp_h1.setText(valueTextH1);

                    String valueTextH2 = tv_temp_h2.getText().toString();

                    if (!valueTextH2.contains(unit)) {
                        if (valueTextH2.contains("℃")) {
                            valueTextH2 = valueTextH2.replace("℃", unit);
                        } else {
                            valueTextH2 = valueTextH2.replace("℉", unit);
                        }
                    }
                    tv_temp_h2.setText(valueTextH2);

                    String valueTextH3 = tv_temp_h3.getText().toString();

                    if (!valueTextH3.contains(unit)) {
                        if (valueTextH3.contains("℃")) {
                            valueTextH3 = valueTextH3.replace("℃", unit);
                        } else {
                            valueTextH3 = valueTextH3.replace("℉", unit);
                        }
                    }
                    tv_temp_h3.setText(valueTextH3);

                } else {

                    // Single-alarm layout shows only H1 and L1 and hides humidity, whatever the
                    // device type.
                    ll_logger_config_alarm.setVisibility(View.VISIBLE);

                    ll_logger_config_temp_h3.setVisibility(View.GONE);
                    ll_logger_config_temp_h2.setVisibility(View.GONE);
                    ll_logger_config_temp_l2.setVisibility(View.GONE);


                    v_hum_divider.setVisibility(View.GONE);
                    ll_logger_config_hum_h1.setVisibility(View.GONE);
                    ll_logger_config_hum_l1.setVisibility(View.GONE);


                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);

                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_l2.setChecked(false);

                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);


                    String valueTextL1 = tv_temp_l1.getText().toString();

                    if (!valueTextL1.contains(unit)) {
                        if (valueTextL1.contains("℃")) {
                            valueTextL1 = valueTextL1.replace("℃", unit);
                        } else {
                            valueTextL1 = valueTextL1.replace("℉", unit);
                        }
                    }
                    tv_temp_l1.setText(valueTextL1);

                    String valueTextH1 = tv_temp_h1.getText().toString();

                    if (!valueTextH1.contains(unit)) {
                        if (valueTextH1.contains("℃")) {
                            valueTextH1 = valueTextH1.replace("℃", unit);
                        } else {
                            valueTextH1 = valueTextH1.replace("℉", unit);
                        }
                    }
                    tv_temp_h1.setText(valueTextH1);

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ll_logger_config_alarm = (LinearLayout) findViewById(R.id.ll_logger_config_alarm);

        ll_logger_config_temp_h3 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = (CheckBox) findViewById(R.id.cb_temp_h3);
        // H3's checkbox only greys or restores its own fields. Whether the checkbox itself can be
        // tapped is controlled by H2's listener.
        cb_temp_h3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                } else {
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h3_name = (TextView) findViewById(R.id.tv_temp_h3_name);
        tv_temp_h3 = (TextView) findViewById(R.id.tv_temp_h3);
        // H3's value, delay and type start grey here, before any setAlarmEnable call.
        tv_temp_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit = tv_logger_config_unit.getText().toString();
                // Picks an integer from limitTempData and one decimal digit, joined by "." with
                // the current unit. The unit is read when tapped, so it matches the symbol the
                // unit watcher applied.
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_h3, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h3 = (TextView) findViewById(R.id.tv_temp_delay_h3);
        tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_delay_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_h3, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h3 = (TextView) findViewById(R.id.tv_temp_type_h3);
        tv_temp_type_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_type_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row's type comes from the same limitAlarmTypeList.
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_h3, limitAlarmTypeList);
            }
        });


        ll_logger_config_temp_h2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = (CheckBox) findViewById(R.id.cb_temp_h2);
        tv_temp_h2_name = (TextView) findViewById(R.id.tv_temp_h2_name);
        // H2 gates H3. Checking H2 makes H3's checkbox clickable while its fields stay grey, and
        // unchecking H2 unchecks H3 and greys its checkbox and fields.
        cb_temp_h2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);

                    setAlarmEnable(true, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                } else {

                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);

                    cb_temp_h3.setChecked(false);
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h2 = (TextView) findViewById(R.id.tv_temp_h2);
        tv_temp_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_h2, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h2 = (TextView) findViewById(R.id.tv_temp_delay_h2);
        tv_temp_delay_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_h2, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h2 = (TextView) findViewById(R.id.tv_temp_type_h2);
        tv_temp_type_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_h2, limitAlarmTypeList);
            }
        });


        ll_logger_config_temp_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h1);
        cb_temp_h1 = (CheckBox) findViewById(R.id.cb_temp_h1);
        // H1 and L1 stay checked together: checking H1 checks L1, and an attempt to uncheck H1
        // ends with both checked. The pair can't be turned off from the screen.
        cb_temp_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    cb_temp_l1.setChecked(true);
                } else {
                    cb_temp_l1.setChecked(true);
                    cb_temp_h1.setChecked(true);
                }
            }
        });
        tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
        tv_temp_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_h1, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
        tv_temp_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_h1, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);
        tv_temp_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_h1, limitAlarmTypeList);
            }
        });


        ll_logger_config_temp_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l1);
        cb_temp_l1 = (CheckBox) findViewById(R.id.cb_temp_l1);
        // Mirror of the H1 listener: checking L1 checks H1, and unchecking L1 ends with both
        // checked.
        cb_temp_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cb_temp_h1.setChecked(true);
                } else {
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                }
            }
        });
        tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
        tv_temp_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_l1, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
        tv_temp_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_l1, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);
        tv_temp_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_l1, limitAlarmTypeList);
            }
        });


        ll_logger_config_temp_l2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = (CheckBox) findViewById(R.id.cb_temp_l2);
        tv_temp_l2_name = (TextView) findViewById(R.id.tv_temp_l2_name);
        // L2 only greys or restores its own fields; no other row depends on it.
        cb_temp_l2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                } else {
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                }
            }
        });
        tv_temp_l2 = (TextView) findViewById(R.id.tv_temp_l2);
        tv_temp_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_l2, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_l2 = (TextView) findViewById(R.id.tv_temp_delay_l2);
        tv_temp_delay_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_l2, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l2 = (TextView) findViewById(R.id.tv_temp_type_l2);
        tv_temp_type_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_l2, limitAlarmTypeList);
            }
        });


        v_hum_divider = (View) findViewById(R.id.v_hum_divider);
        ll_logger_config_hum_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = (CheckBox) findViewById(R.id.cb_hum_h1);
        tv_hum_h1_name = (TextView) findViewById(R.id.tv_hum_h1_name);
        // Humidity H1 and L1 switch together both ways. setChecked only calls a listener when the
        // state changes, so the two listeners calling each other stop after one round.
        cb_hum_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(true);

                } else {
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(false);

                }
            }
        });
        tv_hum_h1 = (TextView) findViewById(R.id.tv_hum_h1);
        tv_hum_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Humidity values use limitHumData and the humidity_unit string, so the unit
                // watcher never touches them.
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_hum_h1, limitHumData, limitData, ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_h1 = (TextView) findViewById(R.id.tv_hum_delay_h1);
        tv_hum_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_hum_delay_h1, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_h1 = (TextView) findViewById(R.id.tv_hum_type_h1);
        tv_hum_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_hum_type_h1, limitAlarmTypeList);
            }
        });


        ll_logger_config_hum_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = (CheckBox) findViewById(R.id.cb_hum_l1);
        tv_hum_l1_name = (TextView) findViewById(R.id.tv_hum_l1_name);
        cb_hum_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);

                    cb_hum_h1.setChecked(true);

                } else {
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);

                    cb_hum_h1.setChecked(false);
                }
            }
        });
        tv_hum_l1 = (TextView) findViewById(R.id.tv_hum_l1);
        tv_hum_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_hum_l1, limitHumData, limitData, ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_l1 = (TextView) findViewById(R.id.tv_hum_delay_l1);
        tv_hum_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_hum_delay_l1, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_l1 = (TextView) findViewById(R.id.tv_hum_type_l1);
        tv_hum_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_hum_type_l1, limitAlarmTypeList);
            }
        });


        // Nothing in initView has set the alarm-type text yet, so this reads whatever the view
        // already holds and lays out the rows for it.
        String alarmType = tv_logger_config_alarmType.getText().toString();

        if (alarmType.equals(getString(R.string.logger_no_alarm))) {

            ll_logger_config_alarm.setVisibility(View.GONE);

            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_h1.setChecked(false);
            cb_temp_l1.setChecked(false);
            cb_temp_l2.setChecked(false);

            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);


        } else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {

            ll_logger_config_alarm.setVisibility(View.VISIBLE);

            ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h2.setVisibility(View.VISIBLE);
            ll_logger_config_temp_l2.setVisibility(View.VISIBLE);
            ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
            ll_logger_config_hum_l1.setVisibility(View.VISIBLE);


            cb_temp_h1.setChecked(true);
            cb_temp_l1.setChecked(true);

            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_l2.setChecked(false);

            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);


            // Same checkbox-enabled, fields-grey setup as in the watcher: H2 and L2 can be ticked,
            // H3 stays off until H2 is ticked.
            setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
            setAlarmEnable(true, cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
            setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
            setAlarmEnable(true, cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
            setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);

            setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);

            setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);


        } else {
            // Any other startup alarm type shows just the H1 and L1 rows and hides humidity.
            ll_logger_config_alarm.setVisibility(View.VISIBLE);

            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);
            ll_logger_config_hum_h1.setVisibility(View.GONE);
            ll_logger_config_hum_l1.setVisibility(View.GONE);

            cb_temp_h1.setChecked(true);
            cb_temp_l1.setChecked(true);

            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_l2.setChecked(false);

            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);

        }


        ll_logger_config_order = (LinearLayout) findViewById(R.id.ll_logger_config_order);
        tv_logger_config_order = (TextView) findViewById(R.id.tv_logger_config_order);
        ll_logger_config_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Order-number dialog for 1 to 20 text characters (inputType 1 is
                // TYPE_CLASS_TEXT), prefilled with the last scanned order. autoDismiss(false)
                // keeps it open when input is rejected.
                orderDialog = new MaterialDialog.Builder(SetConfigActivityNew.this).title("订单号").negativeText("扫描").inputType(1).inputRange(1, 20).input(order, order, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String str = input.toString();

                        // Typed text goes only to the order view; the order field changes only
                        // after a scan, so reopening prefills with the last scan.
                        if (!ContainsEmojiEditText.containsEmoji(str)) {

                            tv_logger_config_order.setText(str);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(SetConfigActivityNew.this, "不支持输入Emoji表情符号！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).positiveText(R.string.done).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // The negative button opens the QR scanner in place of cancelling. The
                        // dialog is dismissed first and rebuilt in onActivityResult with the scan
                        // result.
                        dialog.dismiss();
                        Intent intent = new Intent(SetConfigActivityNew.this, MipcaActivityCapture.class);
                        startActivityForResult(intent, REQUEST_CODE_QRCODE);
                    }
                }).autoDismiss(false).show();
            }
        });


        ll_logger_config_receiver = (LinearLayout) findViewById(R.id.ll_logger_config_receiver);
        tv_logger_config_receiver = (TextView) findViewById(R.id.tv_logger_config_receiver);
        ll_logger_config_receiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recipient row uses the plain text variant of the input dialog, because its
                // view is not the password view.
                setInputDialogString("收件人", tv_logger_config_receiver);
            }
        });


        acb_select_template = (AppCompatButton) findViewById(R.id.acb_select_template);
        acb_select_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen template returns through onActivityResult and overwrites the current
                // settings through updateView.
                Intent intent = new Intent(SetConfigActivityNew.this, ConfigTemplateListActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
            }
        });

        acb_save_template = (AppCompatButton) findViewById(R.id.acb_save_template);
        // Save-template runs the same checks as Next but leaves out the device name and cycle
        // switch. In single-alarm mode it also stores the humidity rows.
        acb_save_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loggerConfig = new LoggerConfig();

                String interval = tv_logger_config_interval.getText().toString();
                int intInterval = ConfigIntervalUtil.getIntInterval(SetConfigActivityNew.this, interval);
                if (intInterval <= 0) {
                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
                    return;
                }

                loggerConfig.setLogInterval(interval);

                String duration = tv_logger_config_duration.getText().toString();
                loggerConfig.setDuration(duration);

                String timeZone = tv_logger_config_timeZone.getText().toString();
                loggerConfig.setTimeZone(timeZone);

                String unit = tv_logger_config_unit.getText().toString();
                loggerConfig.setUnit(unit);

                String startType = tv_logger_config_startType.getText().toString();
                loggerConfig.setStartType(startType);

                String startDelay = tv_logger_config_startDelay.getText().toString();
                loggerConfig.setStartDelay(startDelay);

                String password = tv_logger_config_password.getText().toString();
                loggerConfig.setPassword(password);

                // Stores the multi switch under the same LogMulSw property that Next uses.
                boolean checkbox = switch_logger_config_mulsw.isChecked();
                loggerConfig.setLogMulSw(checkbox);

                String alarmType = tv_logger_config_alarmType.getText().toString();
                loggerConfig.setAlarmType(alarmType);


                if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {

                    boolean checkTemUpLimit3 = cb_temp_h3.isChecked();

                    String temUpLimit3 = tv_temp_h3.getText().toString();

                    String temUpLimit2 = tv_temp_h2.getText().toString();

                    loggerConfig.setCheckTemUpLimit3(checkTemUpLimit3);

                    if (checkTemUpLimit3) {

                        if (temUpLimit3.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!temUpLimit2.contains("--")) {

                            double double3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit3, unit);

                            double double2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);

                            if (double2 >= double3) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit3(temUpLimit3);

                    String temUpLimit3Delay = tv_temp_delay_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Delay(temUpLimit3Delay);

                    String TemUpLimit3Type = tv_temp_type_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Type(TemUpLimit3Type);


                    boolean checkTemUpLimit2 = cb_temp_h2.isChecked();

                    String temUpLimit1 = tv_temp_h1.getText().toString();

                    loggerConfig.setCheckTemUpLimit2(checkTemUpLimit2);

                    if (checkTemUpLimit2) {

                        if (temUpLimit2.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!temUpLimit1.contains("--")) {

                            double double2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);

                            double double1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);

                            if (double1 >= double2) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit2(temUpLimit2);

                    String temUpLimit2Delay = tv_temp_delay_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Delay(temUpLimit2Delay);

                    String TemUpLimit2Type = tv_temp_type_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Type(TemUpLimit2Type);


                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();

                    String temLowLimit1 = tv_temp_l1.getText().toString();

                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);

                    if (checkTemUpLimit1) {

                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!temLowLimit1.contains("--")) {

                            double double1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);

                            double double0 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);

                            if (double0 >= double1) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);

                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);

                    String TemUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(TemUpLimit1Type);


                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();

                    String temLowLimit2 = tv_temp_l2.getText().toString();

                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);

                    if (checkTemLowLimit1) {

                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!temLowLimit2.contains("--")) {

                            double double0 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);

                            double doubleNegative1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit2, unit);

                            if (doubleNegative1 >= double0) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);

                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);

                    String TemLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(TemLowLimit1Type);


                    boolean checkTemLowLimit2 = cb_temp_l2.isChecked();

                    loggerConfig.setCheckTemLowLimit2(checkTemLowLimit2);

                    if (checkTemLowLimit2) {

                        if (temLowLimit2.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                    loggerConfig.setTemLowLimit2(temLowLimit2);

                    String temLowLimit2Delay = tv_temp_delay_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Delay(temLowLimit2Delay);

                    String TemLowLimit2Type = tv_temp_type_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Type(TemLowLimit2Type);


                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();

                    String humUpLimit1 = tv_hum_h1.getText().toString();

                    String humLowLimit1 = tv_hum_l1.getText().toString();

                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);

                    if (checkHumUpLimit1) {

                        if (humUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!humLowLimit1.contains("--")) {

                            double humHigh = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");

                            double humLow = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");

                            if (humLow >= humHigh) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1);

                    String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);

                    String HumUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(HumUpLimit1Type);


                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();

                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);

                    if (checkHumLowLimit1) {
                        if (humLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1);

                    String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);

                    String HumLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(HumLowLimit1Type);


                } else if (alarmType.equals(getString(R.string.logger_single_alarm))) {

                    // Single-alarm branch for templates: H1 and L1 are checked as in Next, and
                    // humidity is checked and stored afterwards.
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();

                    String temUpLimit1 = tv_temp_h1.getText().toString();

                    String temLowLimit1 = tv_temp_l1.getText().toString();

                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);

                    if (checkTemUpLimit1) {

                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!temLowLimit1.contains("--")) {

                            double double1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);

                            double double0 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);

                            if (double0 >= double1) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);

                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);

                    String TemUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(TemUpLimit1Type);


                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();

                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);

                    if (checkTemLowLimit1) {

                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);

                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);

                    String TemLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(TemLowLimit1Type);

                    // The humidity H1 > L1 rule applies here too, even though single mode hides
                    // the humidity rows, so their current texts are validated whenever H1 is
                    // checked.
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();

                    String humUpLimit1 = tv_hum_h1.getText().toString();

                    String humLowLimit1 = tv_hum_l1.getText().toString();

                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);

                    if (checkHumUpLimit1) {

                        if (humUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!humLowLimit1.contains("--")) {

                            double humHigh = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");

                            double humLow = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");

                            if (humLow >= humHigh) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1);

                    String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);

                    String HumUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(HumUpLimit1Type);


                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();

                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);

                    if (checkHumLowLimit1) {
                        if (humLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1);

                    String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);

                    String HumLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(HumLowLimit1Type);
                }

                // The detail screen gets the built config. Its result arrives under
                // REQUEST_SELECT_TEMPLATE and is applied like a chosen template.
                Intent intent = new Intent(SetConfigActivityNew.this, ConfigTemplateDetailActivityNew.class);
                intent.putExtra("config", loggerConfig);
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
            }
        });

    }

    /**
     * Enables or greys a row's four views without touching its checkbox. Enabled text is white in
     * dark mode and black otherwise; disabled text is grey.
     */
    private void setAlarmEnable(boolean enable, TextView tv_hum, final TextView tv_value, TextView tv_delay, TextView tv_type) {
        if (enable) {
            tv_hum.setEnabled(true);
            tv_value.setEnabled(true);
            tv_delay.setEnabled(true);
            tv_type.setEnabled(true);
            // Dark mode is checked on each call, so a row enabled after a theme change gets the
            // matching colour.
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                tv_hum.setTextColor(getResources().getColor(R.color.white));
                tv_value.setTextColor(getResources().getColor(R.color.white));
                tv_delay.setTextColor(getResources().getColor(R.color.white));
                tv_type.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_hum.setTextColor(getResources().getColor(R.color.black));
                tv_value.setTextColor(getResources().getColor(R.color.black));
                tv_delay.setTextColor(getResources().getColor(R.color.black));
                tv_type.setTextColor(getResources().getColor(R.color.black));
            }

        } else {
            // Disabled views are also recoloured grey, so a row looks inactive as well as ignoring
            // taps.
            tv_hum.setEnabled(false);
            tv_hum.setTextColor(getResources().getColor(R.color.gray));
            tv_value.setEnabled(false);
            tv_value.setTextColor(getResources().getColor(R.color.gray));
            tv_delay.setEnabled(false);
            tv_delay.setTextColor(getResources().getColor(R.color.gray));
            tv_type.setEnabled(false);
            tv_type.setTextColor(getResources().getColor(R.color.gray));
        }

    }

    /**
     * Same as the five-view overload but also enables or disables the checkbox. Calling this with
     * true and then the other overload with false gives a tappable checkbox beside grey fields.
     */
    private void setAlarmEnable(boolean enable, CheckBox checkBox, TextView tv_hum, final TextView tv_value, TextView tv_delay, TextView tv_type) {
        if (enable) {
            checkBox.setEnabled(true);
            tv_hum.setEnabled(true);
            tv_value.setEnabled(true);
            tv_delay.setEnabled(true);
            tv_type.setEnabled(true);
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                tv_hum.setTextColor(getResources().getColor(R.color.white));
                tv_value.setTextColor(getResources().getColor(R.color.white));
                tv_delay.setTextColor(getResources().getColor(R.color.white));
                tv_type.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_hum.setTextColor(getResources().getColor(R.color.black));
                tv_value.setTextColor(getResources().getColor(R.color.black));
                tv_delay.setTextColor(getResources().getColor(R.color.black));
                tv_type.setTextColor(getResources().getColor(R.color.black));
            }

        } else {
            checkBox.setEnabled(false);
            tv_hum.setEnabled(false);
            tv_hum.setTextColor(getResources().getColor(R.color.gray));
            tv_value.setEnabled(false);
            tv_value.setTextColor(getResources().getColor(R.color.gray));
            tv_delay.setEnabled(false);
            tv_delay.setTextColor(getResources().getColor(R.color.gray));
            tv_type.setEnabled(false);
            tv_type.setTextColor(getResources().getColor(R.color.gray));
        }

    }


    /**
     * Edits the device name: the input is trimmed, emoji are rejected, and names whose
     * getTextLength is over 24 are refused. The dialog stays open on either rejection because
     * autoDismiss is false.
     */
    private void setInputDialogDeviceName(String title, final TextView textView) {

        String deviceName = textView.getText().toString();

        String format = getString(R.string.toast_logger_name_empty);

        String tip = getString(R.string.dialog_logger_name_tip);

        // The dialog content joins the empty-name text and the name tip, so both show above the
        // input.
        String errorTip = format + tip;

        new MaterialDialog.Builder(this).title(title).content(errorTip).inputType(1).input(deviceName, deviceName, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String str = input.toString().trim();

                if (!ContainsEmojiEditText.containsEmoji(str)) {

                    // 25 ASCII letters fail here, and so do 9 CJK characters, since 9 × 3 = 27.
                    if (getTextLength(str) > 24) {

                        Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();

                    } else {

                        textView.setText(str);

                        dialog.dismiss();
                    }

                } else {
                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                }

            }
        }).positiveText(R.string.done).negativeText(R.string.cancle).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Cancel is handled by hand because autoDismiss(false) also stops the buttons from
                // closing the dialog.
                dialog.cancel();
            }
        }).autoDismiss(false).show();
    }

    /**
     * Shared text dialog. The mode is chosen by comparing the view reference with the password
     * view: the password gets numeric input of exactly 6 characters, anything else gets plain
     * text.
     */
    private void setInputDialogString(String title, final TextView textView) {

        String locationText = textView.getText().toString();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).title(title);
        if (textView == tv_logger_config_password) {
            builder.content(R.string.dialog_logger_content_enter_password).inputType(InputType.TYPE_CLASS_NUMBER).inputRange(6, 6);
        } else {
            builder.inputType(InputType.TYPE_CLASS_TEXT);
        }
        // The current text is passed as both hint and prefill, so the user edits the existing
        // value.
        builder.input(locationText, locationText, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String str = input.toString();

                // Emoji input gets a toast and leaves the dialog open; accepted text is written
                // back unchanged, without trimming.
                if (!ContainsEmojiEditText.containsEmoji(str)) {

                    textView.setText(str);
                    dialog.dismiss();
                } else {
                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                }
            }
        }).positiveText(R.string.done).negativeText(R.string.cancle).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
            }
        }).autoDismiss(false).show();
    }


    /**
     * Writes a template config back into the views. setText runs the watchers, so setting the unit
     * rebuilds the temperature range and swaps symbols, and setting the alarm type resets rows and
     * checkboxes.
     */
    private void updateView(LoggerConfig config) {
        tv_logger_config_interval.setText(config.getLogInterval());
        tv_logger_config_timeZone.setText(config.getTimeZone());
        tv_logger_config_unit.setText(config.getUnit());
        tv_logger_config_startType.setText(config.getStartType());
        tv_logger_config_startDelay.setText(config.getStartDelay());

        tv_logger_config_password.setText(config.getPassword());
        switch_logger_config_mulsw.setChecked(config.isLogMulSw());

        // This must come before the checkbox states below, because its watcher resets H1 and L1 to
        // checked and the others to unchecked, which would overwrite restored values.
        tv_logger_config_alarmType.setText(config.getAlarmType());

        if (config.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {

            // H2 is restored before H3 because unchecking H2 also unchecks H3. Restoring H3 first
            // would lose it whenever H2 is unchecked.
            cb_temp_h2.setChecked(config.isCheckTemUpLimit2());
            tv_temp_h2.setText(config.getTemUpLimit2());
            tv_temp_delay_h2.setText(config.getTemUpLimit2Delay());
            tv_temp_type_h2.setText(config.getTemUpLimit2Type());

            cb_temp_h3.setChecked(config.isCheckTemUpLimit3());
            tv_temp_h3.setText(config.getTemUpLimit3());
            tv_temp_delay_h3.setText(config.getTemUpLimit3Delay());
            tv_temp_type_h3.setText(config.getTemUpLimit3Type());

            cb_temp_l2.setChecked(config.isCheckTemLowLimit2());
            tv_temp_l2.setText(config.getTemLowLimit2());
            tv_temp_delay_l2.setText(config.getTemLowLimit2Delay());
            tv_temp_type_l2.setText(config.getTemLowLimit2Type());

            cb_hum_h1.setChecked(config.isCheckHumUpLimit1());
            tv_hum_h1.setText(config.getHumUpLimit1());
            tv_hum_delay_h1.setText(config.getHumUpLimit1Delay());
            tv_hum_type_h1.setText(config.getHumUpLimit1Type());

            cb_hum_l1.setChecked(config.isCheckHumLowLimit1());
            tv_hum_l1.setText(config.getHumLowLimit1());
            tv_hum_delay_l1.setText(config.getHumLowLimit1Delay());
            tv_hum_type_l1.setText(config.getHumLowLimit1Type());

        }
        // Single and multiple modes both restore the H1/L1 rows.
        if (config.getAlarmType().equals(getString(R.string.logger_multiple_alarm)) || config.getAlarmType().equals(getString(R.string.logger_single_alarm))) {

            cb_temp_h1.setChecked(config.isCheckTemUpLimit1());
            tv_temp_h1.setText(config.getTemUpLimit1());
            tv_temp_delay_h1.setText(config.getTemUpLimit1Delay());
            tv_temp_type_h1.setText(config.getTemUpLimit1Type());

            cb_temp_l1.setChecked(config.isCheckTemLowLimit1());
            tv_temp_l1.setText(config.getTemLowLimit1());
            tv_temp_delay_l1.setText(config.getTemLowLimit1Delay());
            tv_temp_type_l1.setText(config.getTemLowLimit1Type());
        }
    }

    /**
     * Handles only RESULT_OK. Scanner results become the order number; template results from
     * either template screen are applied through updateView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_QRCODE) {
                //处理扫描结果（在界面上显示）
                Bundle bundle = data.getExtras();
                // A missing bundle or a missing "result" key is ignored silently, and an empty
                // scan gets an error toast.
                if (bundle != null && bundle.containsKey("result")) {
                    String scanResult = bundle.getString("result", "");
                    String resultLog = "result ->" + scanResult;
                    if (scanResult == null || scanResult.isEmpty()) {
                        Toast.makeText(this, "二维码格式错误,请重试!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "扫描成功!", Toast.LENGTH_SHORT).show();
                        // Keeps the scan so a later tap on the order row, or a rescan, prefills
                        // the dialog with it.
                        order = scanResult;

                        // Reopens the same order dialog as the row click, now prefilled with the
                        // scanned text for confirmation before it reaches the order view.
                        orderDialog = new MaterialDialog.Builder(this).title("订单号").negativeText("扫描").inputType(1).inputRange(1, 20).input(order, order, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {

                                String str = input.toString();

                                if (!ContainsEmojiEditText.containsEmoji(str)) {

                                    tv_logger_config_order.setText(str);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(SetConfigActivityNew.this, "不支持输入Emoji表情符号！", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }).positiveText(R.string.done).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();

                                // A rescan from this dialog loops back into this handler with a
                                // new result.
                                Intent intent = new Intent(SetConfigActivityNew.this, MipcaActivityCapture.class);
                                startActivityForResult(intent, REQUEST_CODE_QRCODE);
                            }
                        }).autoDismiss(false).show();
                    }
                }
            } else if (requestCode == REQUEST_SELECT_TEMPLATE) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    // The returned Serializable is cast to LoggerConfig and applied in full,
                    // replacing the current settings.
                    LoggerConfig selectConfig = (LoggerConfig) bundle.getSerializable("result");

                    updateView(selectConfig);

                }
            }
        }

    }

    /**
     * Last order dialog built; each tap or scan replaces it with a new one.
     */
    private MaterialDialog orderDialog;

    /**
     * Last scanned order text. It stays null until a scan succeeds and is used as the dialog
     * prefill.
     */
    private String order;

    /**
     * Reads the extras before initView, which needs source and, in single mode, device.
     * initPickData then fills the picker lists that the listeners use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_logger_start_new);

        Intent intent = this.getIntent();
        source = intent.getStringExtra("source");
        // Defaults to single-device mode when the "multi" extra is missing, so a "device" extra is
        // then expected.
        multi = intent.getBooleanExtra("multi", false);

        if (multi) {
            // The device list arrives as a Serializable and is cast to a List of LoggerDevice. The
            // alarm-type watcher reads its first entry in multiple-alarm mode.
            selectList = (List<LoggerDevice>) intent.getSerializableExtra("deviceList");
        } else {
            device = (LoggerDevice) intent.getSerializableExtra("device");

        }

        initView();

        initPickData();
    }
}
