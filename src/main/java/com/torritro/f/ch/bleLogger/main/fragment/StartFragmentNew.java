/*
 * Builds a logger start configuration from a form of pickers, switches and alarm rows, checks it,
 * and passes it as a LoggerConfig in an Intent extra, either to StartLoggerActivity2 or to a
 * template-detail screen. initView wires each row to a picker or an input dialog. TextWatchers on
 * the interval, unit and alarm-type fields keep dependent rows in step: the duration label, the
 * ℃/℉ symbols and temperature range, and which alarm rows are shown and enabled. Checkbox
 * listeners chain alarm rows together, and setAlarmEnable grays or restores a row. Results from
 * the template list and from barcode scanning come back through onActivityResult, which reloads
 * the form with updateView or reopens the order dialog.
 */
package com.torritro.f.ch.bleLogger.main.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.ui.BaseBluetoothFragment;
import com.torritro.f.ch.bleLogger.config.activity.ConfigTemplateDetailActivityNew;
import com.torritro.f.ch.bleLogger.config.activity.ConfigTemplateListActivity;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.main.activity.StartLoggerActivity2;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.view.activity.MipcaActivityCapture;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BleConnectionCallback;
import unnamed.BleScanCallback;
import unnamed.ConnectionListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.MessageCallback;

/**
 * Handlers read the current widget text when they run instead of keeping a separate model, so the
 * TextViews, CheckBoxes and Switches hold the form's state until a button press copies them into a
 * LoggerConfig. Several listeners set the text or checked state of other widgets, which fires
 * those widgets' own listeners, so the order in which values are written matters throughout this
 * class.
 */
public class StartFragmentNew extends BaseBluetoothFragment implements MessageCallback, BleScanCallback, BleConnectionCallback, ConnectionListener {

    /**
     * Taken from the runtime class, so a subclass would log under its own simple name rather than
     * this one.
     */
    public final String LOG_TAG = getClass().getSimpleName();
    /**
     * One pattern serves both directions: it formats the current time written into the start-delay
     * field and parses that field back when the Next button checks the start time, so the
     * displayed text and the parse step stay in agreement through this single constant.
     */
    public static final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Request code for the barcode capture screen; onActivityResult uses it to route a scanned
     * value back into the order dialog.
     */
    private static final int REQUEST_CODE_QRCODE = 1;
    /**
     * Request code shared by the template list and the template detail screen, so a config
     * returned by either under the "result" extra is loaded into the form by updateView.
     */
    private static final int REQUEST_SELECT_TEMPLATE = 2;
    /**
     * Last scanned order text. It stays null until a scan succeeds and then serves as both hint
     * and prefill of the order dialog, so a new scan replaces whatever the dialog offered before.
     */
    private String order;
    /**
     * Inflated root view, kept across onCreateView calls so widgets are wired and picker lists
     * filled once per fragment instance; the drawer click handler also reaches the host layout
     * through it.
     */
    private View view;
    private NavigationBar mNav;
    private LinearLayout ll_logger_config_name,ll_logger_config_interval,ll_logger_config_timeZone,ll_logger_config_unit,
            ll_logger_config_startType,ll_logger_config_startDelay,ll_logger_config_password,ll_logger_config_alarmType,ll_logger_config_alarm,
            ll_logger_config_temp_h3,ll_logger_config_temp_h2,ll_logger_config_temp_h1,ll_logger_config_temp_l1,ll_logger_config_temp_l2,
            ll_logger_config_hum_h1,ll_logger_config_hum_l1,ll_logger_config_order,ll_logger_config_receiver;
    private TextView tv_logger_config_name,tv_logger_config_interval, tv_logger_config_duration,tv_logger_config_timeZone,tv_logger_config_unit,
            tv_logger_config_startType,tv_logger_config_startDelay,tv_logger_config_password,tv_logger_config_alarmType,
            tv_temp_h3,tv_temp_h2,tv_temp_h1,tv_temp_l1,tv_temp_l2,
            tv_hum_h1,tv_hum_l1,tv_logger_config_order,tv_logger_config_receiver;
    private TextView tv_temp_h3_name,tv_temp_h2_name,tv_temp_h1_name,tv_temp_l1_name,tv_temp_l2_name,tv_hum_h1_name,tv_hum_l1_name;
    private TextView tv_temp_delay_h3,tv_temp_type_h3,tv_temp_delay_h2,tv_temp_type_h2,tv_temp_delay_h1,tv_temp_type_h1,tv_temp_delay_l1,tv_temp_type_l1,
            tv_temp_delay_l2,tv_temp_type_l2,tv_hum_delay_h1,tv_hum_type_h1,tv_hum_delay_l1,tv_hum_type_l1;
    private View v_hum_divider;
    private Switch switch_logger_config_cycle, switch_logger_config_mulsw;
    private CheckBox cb_temp_h3, cb_temp_h2, cb_temp_h1,cb_temp_l1,cb_temp_l2,cb_hum_h1,cb_hum_l1;
    /**
     * These start as empty mutable lists and are replaced in initPickData with fixed-size lists
     * from Arrays.asList over string-array resources, so calling add on them after that would
     * throw UnsupportedOperationException.
     */
    private List<CharSequence> timeZoneList = new ArrayList<CharSequence>();
    private List<CharSequence> unitList = new ArrayList<CharSequence>();
    private List<CharSequence> startTypeList = new ArrayList<CharSequence>();
    private List<CharSequence> alarmTypeList = new ArrayList<CharSequence>();
    private List<CharSequence> limitAlarmTypeList = new ArrayList<CharSequence>();
    /**
     * Whole-degree choices for the first column of every temperature limit picker. The field is
     * final but its contents are cleared and refilled by the unit watcher, so the same list object
     * handed to each picker reflects the last unit change, or the Celsius range before any change.
     */
    private final ArrayList<String> limitTempData = new ArrayList<>();
    /**
     * Whole-percent choices 0 to 99 for the humidity limit pickers; unlike the temperature list it
     * is not rebuilt when the unit changes.
     */
    private final ArrayList<String> limitHumData = new ArrayList<>();
    /**
     * Single digits 0 to 9 used as the second column of every limit picker, which is opened with a
     * "." separator between the two columns.
     */
    private final ArrayList<String> limitData = new ArrayList<>();
    /**
     * Zero-padded choices for the three-column pickers used by the interval, the button-press
     * start delay and each alarm delay; all three are filled in initPickData.
     */
    private final ArrayList<String> hourList = new ArrayList<>();
    private final ArrayList<String> minuteList = new ArrayList<>();
    private final ArrayList<String> secondList = new ArrayList<>();
    /**
     * Replaced with a new instance by the Next and save-template handlers on every press, so a
     * validation failure leaves a partly filled object that is simply dropped on the next press.
     */
    private LoggerConfig loggerConfig;
    private AppCompatButton acb_select_template, acb_save_template;
    /**
     * Plain factory with no arguments; the fragment takes its state from the layout and from
     * results delivered to onActivityResult.
     */
    public static StartFragmentNew getInstance() {
        return new StartFragmentNew();
    }
    /**
     * Weighted length used to cap the device name. For example "ab" followed by two CJK characters
     * gives 1 + 1 + 3 + 3 = 8. A character outside the Basic Multilingual Plane is two UTF-16
     * chars and so scores 6. An empty string scores 0. The result is a double although only whole
     * numbers are ever added.
     */
    private double getTextLength(String str) {
        double valueLength = 0;
        // 字符超出 Latin-1 范围时长度计为3，否则为1
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > '\u00ff') {
                valueLength += 3;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * Fills the picker source lists. The ArrayList fields are appended to here without being
     * cleared first, so a second call would duplicate every entry; onCreateView runs it only when
     * the view is first inflated.
     */
    private void initPickData() {
        timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
        startTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_start_type));
        alarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_alarm_type));
        limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));
        // 347 values from -196 to 150 inclusive, the same Celsius range the unit watcher restores
        // when ℃ is selected.
        for(int i = -196; i <= 150; i++){
            limitTempData.add(""+i);
        }
        // 100 whole-percent values, 0 through 99.
        for(int i = 0; i < 100; i++){
            limitHumData.add(""+i);
        }
        // Ten digits for the second picker column shared by temperature and humidity limits.
        for(int i = 0; i < 10; i++){
            limitData.add(""+i);
        }
        // Two-digit strings, so 7 becomes "07" while 15 stays "15"; the 24 entries run from "00"
        // to "23".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0"+i);
            } else {
                hourList.add(""+i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0"+i);
            } else {
                minuteList.add(""+i);
            }
        }
        // Six entries in steps of ten: "00", "10", "20", "30", "40", "50". The i == 0 branch
        // supplies the padded zero, because 0 * 10 alone would give "0".
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                secondList.add("0"+i);
            }else {
                secondList.add(""+(i * 10));
            }
        }
    }

    /**
     * Looks up every widget, attaches its click or change listener and finally aligns the alarm
     * section with the alarm type already shown. Some listeners are attached before the widgets
     * they touch are looked up; this holds because none of them runs until a click or a later
     * setText or setChecked, and the first such calls, in the alarm alignment at the end, come
     * after every field they use is assigned.
     */
    private void initView(View v) {
        mNav = (NavigationBar) v.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_start));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Finds the drawer through the root of the fragment's view, so it depends on the
                // hosting activity's layout; when no view with that id is found the click does
                // nothing.
                DrawerLayout mDrawerLayout = StartFragmentNew.this.view.getRootView().findViewById(R.id.drawer_layout);
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        mNav.setTextRight(getString(R.string.logger_config_next));
        mNav.setRightTextImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next action. It copies each field into a new LoggerConfig, stops at the first
                // failed check with a toast, and on success opens StartLoggerActivity2 with the
                // config under the "config" extra. Checks run in form order: interval first, then
                // the start time, then the limits of the chosen alarm type, so a later field is
                // never examined while an earlier one is invalid.
                loggerConfig = new LoggerConfig();
                String name = tv_logger_config_name.getText().toString();
                loggerConfig.setDeviceName(name);
                String interval = tv_logger_config_interval.getText().toString();
                // ConfigIntervalUtil turns the picker text into a number; a zero or negative
                // result rejects the form before any other field is read.
                int intervalValue = ConfigIntervalUtil.getIntInterval(getActivity(), interval);
                if (intervalValue <= 0) {
                    Toast.makeText(getActivity(), R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
                    return;
                }
                loggerConfig.setLogInterval(interval);
                String duration = tv_logger_config_duration.getText().toString();
                loggerConfig.setDuration(duration);
                String timezone = tv_logger_config_timeZone.getText().toString();
                loggerConfig.setTimeZone(timezone);
                String unit = tv_logger_config_unit.getText().toString();
                loggerConfig.setUnit(unit);
                String startType = tv_logger_config_startType.getText().toString();
                loggerConfig.setStartType(startType);
                boolean mulSw = switch_logger_config_mulsw.isChecked();
                loggerConfig.setLogMulSw(mulSw);
                String startDelay = tv_logger_config_startDelay.getText().toString();
                loggerConfig.setStartDelay(startDelay);
                // Start-time check. The zone text yields a whole part and a minute part, combined
                // as whole + minutes / 60.0f; with 5 and 30 the offset is 5.5f, whereas integer
                // division would drop the 30 minutes. The current time for that offset is divided
                // by 1000 and compared with the value parsed from the start-delay field.
                try {
                    String timezoneDetail = tv_logger_config_timeZone.getText().toString();
                    int timezoneInt = ConfigTimeZoneUtil.getIntTimezone(timezoneDetail);
                    int timezoneEndInt = ConfigTimeZoneUtil.getIntTimezoneEnd(timezoneDetail);
                    long alarmDelayLong = DateUtils.stringToLong(startDelay, StartFragmentNew.DEFAULT_SHOWN_PATTERN) ;
                    long currentLong = DateUtils.getCurrentTimeGMTLong(timezoneInt+ (timezoneEndInt / 60.0f)) / 1000;
                    // A start time earlier than the computed current value is rejected; an equal
                    // value passes.
                    if (alarmDelayLong < currentLong) {
                        Toast.makeText(StartFragmentNew.this.getActivity(), R.string.logger_config_custom_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    // If stringToLong throws ParseException, the trace is printed and the time
                    // check is skipped, so the remaining fields are still collected and the config
                    // can still be sent.
                    e.printStackTrace();
                }
                boolean cycle = switch_logger_config_cycle.isChecked();
                loggerConfig.setLogCycle(cycle);
                String password = tv_logger_config_password.getText().toString();
                loggerConfig.setPassword(password);
                String alarmType = tv_logger_config_alarmType.getText().toString();
                loggerConfig.setAlarmType(alarmType);
                // Multiple-alarm mode walks the temperature limits from the top: H3 must exceed
                // H2, H2 must exceed H1, H1 must exceed L1 and L1 must exceed L2, then the
                // humidity upper limit must exceed the lower one. Each comparison runs only when
                // the row being checked is ticked and its lower neighbour has a value; text
                // containing "--" counts as no value. The neighbour does not need to be ticked to
                // take part.
                if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
                    boolean temUpLimit3 = cb_temp_h3.isChecked();
                    String temUpLimit3Delay =tv_temp_h3.getText().toString();
                    String temUpLimit2Delay =tv_temp_h2.getText().toString();
                    loggerConfig.setCheckTemUpLimit3(temUpLimit3);
                    // Example: if getDoubleAlarmLimit returns 25.0 for H3 and 30.0 for H2, then
                    // 30.0 >= 25.0 holds and the H3 invalid toast appears. Equal values are
                    // rejected too, because the test is >= rather than >.
                    if(temUpLimit3) {
                        if(temUpLimit3Delay.contains("--")){
                            Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!temUpLimit2Delay.contains("--")){
                            double temUpLimit3Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit3Delay, unit);
                            double temUpLimit2Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2Delay, unit);
                            if(temUpLimit2Double>=temUpLimit3Double){
                                Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    // The limit, delay and type texts are stored whether or not the box is ticked;
                    // the check flag stored above records whether the row was active.
                    loggerConfig.setTemUpLimit3(temUpLimit3Delay);
                    String temUpLimit3DelayValue = tv_temp_delay_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Delay(temUpLimit3DelayValue);
                    String temUpLimit3Type = tv_temp_type_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Type(temUpLimit3Type);

                    // H2 is compared against the H1 text; as with H3, an unticked H2 skips both
                    // its empty check and its ordering check.
                    boolean temUpLimit2 = cb_temp_h2.isChecked();
                    String temUpLimit1Delay =tv_temp_h1.getText().toString();
                    loggerConfig.setCheckTemUpLimit2(temUpLimit2);
                    if(temUpLimit2) {
                        if(temUpLimit2Delay.contains("--")){
                            Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!temUpLimit1Delay.contains("--")){
                            double temUpLimit2Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2Delay, unit);
                            double temUpLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1Delay, unit);
                            if(temUpLimit1Double>=temUpLimit2Double){
                                Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit2(temUpLimit2Delay);
                    String temUpLimit2DelayValue = tv_temp_delay_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Delay(temUpLimit2DelayValue);
                    String temUpLimit2Type = tv_temp_type_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Type(temUpLimit2Type);

                    // H1 against L1. The single-alarm branch below repeats this pair with the same
                    // toasts.
                    boolean temUpLimit1 = cb_temp_h1.isChecked();
                    String temLowLimit1Delay = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(temUpLimit1);
                    if(temUpLimit1) {
                        if(temUpLimit1Delay.contains("--")){
                            Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!temLowLimit1Delay.contains("--")){
                            double temUpLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1Delay, unit);
                            double temLowLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1Delay, unit);
                            if(temLowLimit1Double >= temUpLimit1Double){
                                Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1Delay);
                    String temUpLimit1DelayValue = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1DelayValue);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);

                    // L1 against L2, its lower neighbour. L2 is the bottom of the temperature
                    // chain, so below it only gets the emptiness check.
                    boolean temLowLimit1 = cb_temp_l1.isChecked();
                    String temLowLimit2Delay = tv_temp_l2.getText().toString();
                    loggerConfig.setCheckTemLowLimit1(temLowLimit1);
                    if(temLowLimit1) {
                        if(temLowLimit1Delay.contains("--")){
                            Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!temLowLimit2Delay.contains("--")) {
                            double temLowLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1Delay, unit);
                            double temLowLimit2Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit2Delay, unit);
                            if(temLowLimit2Double>=temLowLimit1Double){
                                Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1Delay);
                    String temLowLimit1DelayValue = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1DelayValue);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);

                    boolean temLowLimit2 = cb_temp_l2.isChecked();
                    loggerConfig.setCheckTemLowLimit2(temLowLimit2);
                    if(temLowLimit2 && temLowLimit2Delay.contains("--")){
                        Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loggerConfig.setTemLowLimit2(temLowLimit2Delay);
                    String temLowLimit2DelayValue = tv_temp_delay_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Delay(temLowLimit2DelayValue);
                    String temLowLimit2Type = tv_temp_type_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Type(temLowLimit2Type);


                    // Humidity limits are parsed with the fixed "%RH" unit rather than the
                    // temperature unit read from the form.
                    boolean humUpLimit1 = cb_hum_h1.isChecked();
                    String humUpLimit1Delay = tv_hum_h1.getText().toString();
                    String humLowLimit1Delay = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(humUpLimit1);
                    if(humUpLimit1){
                        if(humUpLimit1Delay.contains("--")){
                            Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!humLowLimit1Delay.contains("--")) {
                            double humUpLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1Delay, "%RH");
                            double humLowLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1Delay, "%RH");
                            if(humLowLimit1Double>=humUpLimit1Double){
                                Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1Delay);
                    String humUpLimit1DelayValue = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1DelayValue);
                    String humUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(humUpLimit1Type);

                    // The lower humidity limit ends its chain, so only a ticked row with no value
                    // is rejected.
                    boolean humLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(humLowLimit1);
                    if(humLowLimit1 && humLowLimit1Delay.contains("--")){
                        Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1Delay);
                    String humLowLimit1DelayValue = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1DelayValue);
                    String humLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(humLowLimit1Type);

                }else if(alarmType.equals(getString(R.string.logger_single_alarm))) {
                    // Single-alarm mode reads only H1 and L1; the H3, H2, L2 and humidity entries
                    // of the config keep whatever a new LoggerConfig holds.
                    boolean temUpLimit1 = cb_temp_h1.isChecked();
                    String temUpLimit1Delay = tv_temp_h1.getText().toString();
                    String temLowLimit1Delay = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(temUpLimit1);
                    if(temUpLimit1) {
                        if (temUpLimit1Delay.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!temLowLimit1Delay.contains("--")) {
                            double temUpLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1Delay, unit);
                            double temLowLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1Delay, unit);
                            if(temLowLimit1Double >= temUpLimit1Double){
                                Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1Delay);
                    String temUpLimit1DelayValue = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1DelayValue);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);

                    boolean temLowLimit1 = cb_temp_l1.isChecked();
                    loggerConfig.setCheckTemLowLimit1(temLowLimit1);
                    if(temLowLimit1 && temLowLimit1Delay.contains("--")){
                        Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1Delay);
                    String temLowLimit1DelayValue = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1DelayValue);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);
                }
                // Reached only after every check above has passed.
                Intent intent = new Intent(getActivity(), StartLoggerActivity2.class);
                intent.putExtra("config",loggerConfig);
                startActivity(intent);
            }
        });
        // Tapping the row, not just the text, opens the name dialog, which writes an accepted
        // value back into tv_logger_config_name.
        ll_logger_config_name = (LinearLayout) v.findViewById(R.id.ll_logger_config_name);
        tv_logger_config_name = (TextView) v.findViewById(R.id.tv_logger_config_name);
        ll_logger_config_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInputDialogDeviceName(getString(R.string.dialog_logger_set_name), tv_logger_config_name);
            }
        });
        ll_logger_config_interval = (LinearLayout) v.findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) v.findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_duration = (TextView) v.findViewById(R.id.tv_logger_config_duration);
        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three-column picker over hours, minutes and ten-second steps; when the picker
                // writes its text, the watcher below recomputes the duration label.
                PickerUtils.onTriplePicker(getActivity(), tv_logger_config_interval, hourList,
                        minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_logger_config_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputes the duration label on every change of the interval text. The product
                // is formed in int arithmetic before it is widened to long: an interval value of
                // 600 gives 600 * 16 * 1000 = 9,600,000. No check is made here; the Next and save
                // buttons reject a non-positive interval.
                String interval = charSequence.toString();
                int intervalValue = ConfigIntervalUtil.getIntInterval(getActivity(), interval);
                long duration = intervalValue * 16 * 1000;
                String durationValue = DateUtils.getConfigDurationTimeDifference(getActivity(), duration);
                tv_logger_config_duration.setText(durationValue);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ll_logger_config_timeZone = (LinearLayout) v.findViewById(R.id.ll_logger_config_timeZone);
        tv_logger_config_timeZone = (TextView) v.findViewById(R.id.tv_logger_config_timeZone);
        // Starts with the device's current zone as text from ConfigTimeZoneUtil; the start-time
        // logic later parses whatever text this field holds back into an offset.
        String timezone = ConfigTimeZoneUtil.getCurrentTimeZoneGMT();
        tv_logger_config_timeZone.setText(timezone);
        ll_logger_config_timeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker((Activity) getActivity(),tv_logger_config_timeZone,timeZoneList);
            }
        });
        // The unit row uses a single-column picker over the unit array; the watcher below carries
        // the change into the alarm limits.
        ll_logger_config_unit = (LinearLayout) v.findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = (TextView) v.findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker((Activity) getActivity(),tv_logger_config_unit,unitList);
            }
        });
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps each temperature limit in the chosen unit. For L2, L1, H1, H2 and H3 in
                // turn, a text that lacks the new unit has ℃ or ℉ swapped for it; the digits are
                // left as they are, so "25.0℃" becomes "25.0℉". A text with neither symbol passes
                // through replace unchanged and is set back as it was.
                String unit = charSequence.toString();
                String temLowLimit2 = tv_temp_l2.getText().toString();
                if (!temLowLimit2.contains(unit)) {
                    if (temLowLimit2.contains("℃")) {
                        temLowLimit2 = temLowLimit2.replace("℃", unit);
                    } else {
                        temLowLimit2 = temLowLimit2.replace("℉", unit);
                    }
                }
                tv_temp_l2.setText(temLowLimit2);

                String temLowLimit1 = tv_temp_l1.getText().toString();
                if (!temLowLimit1.contains(unit)) {
                    if (temLowLimit1.contains("℃")) {
                        temLowLimit1 = temLowLimit1.replace("℃", unit);
                    } else {
                        temLowLimit1 = temLowLimit1.replace("℉", unit);
                    }
                }
                tv_temp_l1.setText(temLowLimit1);

                String temUpLimit1 = tv_temp_h1.getText().toString();
                if (!temUpLimit1.contains(unit)) {
                    if (temUpLimit1.contains("℃")) {
                        temUpLimit1 = temUpLimit1.replace("℃", unit);
                    } else {
                        temUpLimit1 = temUpLimit1.replace("℉", unit);
                    }
                }
                tv_temp_h1.setText(temUpLimit1);

                String temUpLimit2 = tv_temp_h2.getText().toString();
                if (!temUpLimit2.contains(unit)) {
                    if (temUpLimit2.contains("℃")) {
                        temUpLimit2 = temUpLimit2.replace("℃", unit);
                    } else {
                        temUpLimit2 = temUpLimit2.replace("℉", unit);
                    }
                }
                tv_temp_h2.setText(temUpLimit2);

                String temUpLimit3 = tv_temp_h3.getText().toString();
                if (!temUpLimit3.contains(unit)) {
                    if (temUpLimit3.contains("℃")) {
                        temUpLimit3 = temUpLimit3.replace("℃", unit);
                    } else {
                        temUpLimit3 = temUpLimit3.replace("℉", unit);
                    }
                }
                tv_temp_h3.setText(temUpLimit3);
                // Any unit other than exactly "℃" takes the Fahrenheit range, 624 values from -321
                // to 302; ℃ restores the 347 values from -196 to 150. The list is cleared first
                // because the same object is shared with every temperature picker.
                if(unit.equals("℃")){
                    limitTempData.clear();
                    for(int i3 = -196; i3 <= 150; i3++){
                        limitTempData.add(""+i3);
                    }
                }else {
                    limitTempData.clear();
                    for(int i3 = -321; i3 <= 302; i3++){
                        limitTempData.add(""+i3);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ll_logger_config_startType = (LinearLayout) v.findViewById(R.id.ll_logger_config_startType);
        tv_logger_config_startType = (TextView) v.findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start type dialog. The chosen index, not the item text, decides what happens, so
                // the order of the start-type string array has to match these three cases. The
                // label written to the field comes from separate string resources, and those
                // labels are what the start-delay row compares against later.
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.logger_start_type_title)
                        .items(startTypeList)
                        .itemsColorRes(R.color.colorPrimary)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                switch (i) {
                                    // Index 0 writes the no-delay text and disables the delay row,
                                    // so taps on it no longer reach its click handler.
                                    case 0:
                                        tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_1));
                                        ll_logger_config_startDelay.setEnabled(false);
                                        tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                                        break;
                                    // Index 1 re-enables the row and resets the delay text to
                                    // logger_start_delay_no, ready for the duration picker.
                                    case 1:
                                        tv_logger_config_startType.setText(getString(R.string.content_button_press));
                                        ll_logger_config_startDelay.setEnabled(true);
                                        tv_logger_config_startDelay.setText(R.string.logger_start_delay_no);
                                        break;
                                    // Index 2 fills the delay with the current time in the zone
                                    // shown in the form, formatted with DEFAULT_SHOWN_PATTERN, so
                                    // the start-time check on Next gets text in the pattern it
                                    // parses.
                                    case 2:
                                        tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_2));
                                        String timezone = tv_logger_config_timeZone.getText().toString();
                                        int timezoneInt = ConfigTimeZoneUtil.getIntTimezone(timezone);
                                        int timezoneEndInt = ConfigTimeZoneUtil.getIntTimezoneEnd(timezone);
                                        String currentTime =DateUtils.getCurrentTimeGMT(timezoneInt+ (timezoneEndInt / 60.0f),StartFragmentNew.DEFAULT_SHOWN_PATTERN);
                                        ll_logger_config_startDelay.setEnabled(true);
                                        tv_logger_config_startDelay.setText(currentTime);
                                        break;
                                }
                            }
                        })
                        .cancelable(true)
                        .show();
            }
        });
        ll_logger_config_startDelay = (LinearLayout) v.findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) v.findViewById(R.id.tv_logger_config_startDelay);
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The behaviour follows the start-type label: the button-press label opens the
                // duration picker, the dialog_logger_item_2 label resets the field to the current
                // zoned time and opens a date-time picker on it, and any other label just restores
                // the no-delay text.
                String startType = tv_logger_config_startType.getText().toString();
                if (startType.equals(getString(R.string.content_button_press))) {
                    PickerUtils.onTriplePicker(getActivity(), tv_logger_config_startDelay, hourList,
                            minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
                }else if (startType.equals(getString(R.string.dialog_logger_item_2))) {
                    String timezone = tv_logger_config_timeZone.getText().toString();
                    int timezoneInt = ConfigTimeZoneUtil.getIntTimezone(timezone);
                    int timezoneEndInt = ConfigTimeZoneUtil.getIntTimezoneEnd(timezone);
                    String currentTime =DateUtils.getCurrentTimeGMT(timezoneInt+ (timezoneEndInt / 60.0f),StartFragmentNew.DEFAULT_SHOWN_PATTERN);
                    tv_logger_config_startDelay.setText(currentTime);
                    PickerUtils.onDateTimePicker(getActivity(),tv_logger_config_startDelay);
                }else {
                    tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                }
            }
        });
        // Both switches are read only when a config is built: the cycle switch by the Next button
        // alone, the multi switch by both buttons and by updateView.
        switch_logger_config_cycle = (Switch) v.findViewById(R.id.switch_logger_config_cycle);
        switch_logger_config_mulsw = (Switch) v.findViewById(R.id.switch_logger_config_mulsw);
        ll_logger_config_password = (LinearLayout) v.findViewById(R.id.ll_logger_config_password);
        tv_logger_config_password = (TextView) v.findViewById(R.id.tv_logger_config_password);
        ll_logger_config_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setInputDialogString recognises this exact TextView and switches to its numeric
                // password input.
                setInputDialogString(getString(R.string.dialog_logger_password_set), tv_logger_config_password);
            }
        });
        ll_logger_config_alarmType = (LinearLayout) v.findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) v.findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker((Activity) getActivity(),tv_logger_config_alarmType,alarmTypeList);
            }
        });
        tv_logger_config_alarmType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reconfigures the alarm section whenever the alarm-type text changes, including
                // when updateView loads a template. Each branch first sets the checkboxes, which
                // fires their listeners, and then, in multiple mode, sets the enabled state
                // explicitly, so the final state there does not depend on what the checkbox
                // listeners did in between.
                String alarmType = charSequence.toString();
                String unit = tv_logger_config_unit.getText().toString();
                if (alarmType.equals(getString(R.string.logger_no_alarm))) {
                    ll_logger_config_alarm.setVisibility(View.GONE);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_h1.setChecked(false);
                    cb_temp_l1.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);
                }else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
                    // Multiple mode shows every row and its divider and starts with only H1 and L1
                    // ticked.
                    ll_logger_config_alarm.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h2.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_l2.setVisibility(View.VISIBLE);
                    v_hum_divider.setVisibility(View.VISIBLE);
                    ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                    ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);
                    // Enable pattern for multiple mode: the H3 checkbox and texts are disabled
                    // until H2 is ticked, the H2 and L2 checkboxes become tickable while their
                    // texts stay gray, and the humidity texts are grayed with their checkboxes
                    // left as they are. Each six-argument call is followed by a five-argument one
                    // because the first sets the checkbox and the second then grays only the
                    // texts.
                    setAlarmEnable(false,cb_temp_h3, tv_temp_h3_name,tv_temp_h3,tv_temp_delay_h3,tv_temp_type_h3);
                    setAlarmEnable(true,cb_temp_h2, tv_temp_h2_name,tv_temp_h2,tv_temp_delay_h2,tv_temp_type_h2);
                    setAlarmEnable(false, tv_temp_h2_name,tv_temp_h2,tv_temp_delay_h2,tv_temp_type_h2);
                    setAlarmEnable(true,cb_temp_l2, tv_temp_l2_name,tv_temp_l2,tv_temp_delay_l2,tv_temp_type_l2);
                    setAlarmEnable(false, tv_temp_l2_name,tv_temp_l2,tv_temp_delay_l2,tv_temp_type_l2);
                    setAlarmEnable(false, tv_hum_h1_name,tv_hum_h1,tv_hum_delay_h1,tv_hum_type_h1);
                    setAlarmEnable(false, tv_hum_l1_name,tv_hum_l1,tv_hum_delay_l1,tv_hum_type_l1);

                    // The same per-field ℃/℉ swap as the unit watcher, applied to all five
                    // temperature limits using the unit currently shown.
                    String temLowLimit2 = tv_temp_l2.getText().toString();
                    if (!temLowLimit2.contains(unit)) {
                        if (temLowLimit2.contains("℃")) {
                            temLowLimit2 = temLowLimit2.replace("℃", unit);
                        } else {
                            temLowLimit2 = temLowLimit2.replace("℉", unit);
                        }
                    }
                    tv_temp_l2.setText(temLowLimit2);
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    if (!temLowLimit1.contains(unit)) {
                        if (temLowLimit1.contains("℃")) {
                            temLowLimit1 = temLowLimit1.replace("℃", unit);
                        } else {
                            temLowLimit1 = temLowLimit1.replace("℉", unit);
                        }
                    }
                    tv_temp_l1.setText(temLowLimit1);
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    if (!temUpLimit1.contains(unit)) {
                        if (temUpLimit1.contains("℃")) {
                            temUpLimit1 = temUpLimit1.replace("℃", unit);
                        } else {
                            temUpLimit1 = temUpLimit1.replace("℉", unit);
                        }
                    }
                    tv_temp_h1.setText(temUpLimit1);
                    String temUpLimit2 = tv_temp_h2.getText().toString();
                    if (!temUpLimit2.contains(unit)) {
                        if (temUpLimit2.contains("℃")) {
                            temUpLimit2 = temUpLimit2.replace("℃", unit);
                        } else {
                            temUpLimit2 = temUpLimit2.replace("℉", unit);
                        }
                    }
                    tv_temp_h2.setText(temUpLimit2);
                    String temUpLimit3 = tv_temp_h3.getText().toString();
                    if (!temUpLimit3.contains(unit)) {
                        if (temUpLimit3.contains("℃")) {
                            temUpLimit3 = temUpLimit3.replace("℃", unit);
                        } else {
                            temUpLimit3 = temUpLimit3.replace("℉", unit);
                        }
                    }
                    tv_temp_h3.setText(temUpLimit3);
                }else {
                    // Any text other than the no-alarm and multiple labels, the single-alarm label
                    // included, shows the section with only the H1 and L1 rows and aligns just
                    // those two limits with the unit.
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
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    if (!temLowLimit1.contains(unit)) {
                        if (temLowLimit1.contains("℃")) {
                            temLowLimit1 = temLowLimit1.replace("℃", unit);
                        } else {
                            temLowLimit1 = temLowLimit1.replace("℉", unit);
                        }
                    }
                    tv_temp_l1.setText(temLowLimit1);
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    if (!temUpLimit1.contains(unit)) {
                        if (temUpLimit1.contains("℃")) {
                            temUpLimit1 = temUpLimit1.replace("℃", unit);
                        } else {
                            temUpLimit1 = temUpLimit1.replace("℉", unit);
                        }
                    }
                    tv_temp_h1.setText(temUpLimit1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Looked up after the alarm-type watcher is registered; the watcher's first run comes from
        // a later text change, by which time this field is set.
        ll_logger_config_alarm = (LinearLayout) v.findViewById(R.id.ll_logger_config_alarm);

        ll_logger_config_temp_h3 = (LinearLayout) v.findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = (CheckBox) v.findViewById(R.id.cb_temp_h3);
        cb_temp_h3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Ticking H3 enables its limit, delay and type texts and unticking grays them; the
                // checkbox itself is enabled or disabled by the H2 listener.
                if (b) {
                    setAlarmEnable(true, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }else {
                    setAlarmEnable(false,tv_temp_h3_name,tv_temp_h3,tv_temp_delay_h3,tv_temp_type_h3);
                }
            }
        });
        tv_temp_h3_name = (TextView) v.findViewById(R.id.tv_temp_h3_name);
        tv_temp_h3 = (TextView) v.findViewById(R.id.tv_temp_h3);
        // H3's texts start gray, in line with the disabled state the multiple-mode setup gives
        // that row.
        tv_temp_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit =tv_logger_config_unit.getText().toString();
                // Limit picker opened with limitTempData and limitData, a "." separator and the
                // unit read at the moment of the tap, so it always matches the unit field.
                PickerUtils.onDoublePicker(getActivity(), tv_temp_h3, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h3 = (TextView) v.findViewById(R.id.tv_temp_delay_h3);
        tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_delay_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_h3, hourList,
                        minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h3 = (TextView) v.findViewById(R.id.tv_temp_type_h3);
        tv_temp_type_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_type_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker((Activity) getActivity(),tv_temp_type_h3,limitAlarmTypeList);
            }
        });
        ll_logger_config_temp_h2 = (LinearLayout) v.findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = (CheckBox) v.findViewById(R.id.cb_temp_h2);
        tv_temp_h2_name = (TextView) v.findViewById(R.id.tv_temp_h2_name);
        // H2 gates H3. Ticking H2 enables its own texts and the H3 checkbox while H3's texts stay
        // gray until H3 is ticked. Unticking H2 unticks H3, whose listener grays its texts, and
        // disables H3's checkbox, so H3 cannot be ticked while H2 is not.
        cb_temp_h2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(true, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }else {
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    cb_temp_h3.setChecked(false);
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h2 = (TextView) v.findViewById(R.id.tv_temp_h2);
        tv_temp_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit =tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(getActivity(), tv_temp_h2, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h2 = (TextView) v.findViewById(R.id.tv_temp_delay_h2);
        tv_temp_delay_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_h2, hourList,
                        minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h2 = (TextView) v.findViewById(R.id.tv_temp_type_h2);
        tv_temp_type_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker((Activity) getActivity(),tv_temp_type_h2,limitAlarmTypeList);
            }
        });
        ll_logger_config_temp_h1 = (LinearLayout) v.findViewById(R.id.ll_logger_config_temp_h1);
        cb_temp_h1 = (CheckBox) v.findViewById(R.id.cb_temp_h1);
        // H1 and L1 are tied together: ticking either ticks the other, and unticking either sets
        // both back to ticked, so the pair stays ticked through user taps. The nested setChecked
        // calls end because a CompoundButton notifies its listener only when its state actually
        // changes.
        cb_temp_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    cb_temp_l1.setChecked(true);
                }else {
                    cb_temp_l1.setChecked(true);
                    cb_temp_h1.setChecked(true);
                }
            }
        });
        tv_temp_h1 = (TextView) v.findViewById(R.id.tv_temp_h1);
        tv_temp_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit =tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(getActivity(), tv_temp_h1, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h1 = (TextView) v.findViewById(R.id.tv_temp_delay_h1);
        tv_temp_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_h1, hourList,
                        minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h1 = (TextView) v.findViewById(R.id.tv_temp_type_h1);
        tv_temp_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker((Activity) getActivity(),tv_temp_type_h1,limitAlarmTypeList);
            }
        });
        ll_logger_config_temp_l1 = (LinearLayout) v.findViewById(R.id.ll_logger_config_temp_l1);
        cb_temp_l1 = (CheckBox) v.findViewById(R.id.cb_temp_l1);
        // Mirror of the H1 listener with the two boxes swapped.
        cb_temp_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    cb_temp_h1.setChecked(true);
                }else {
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                }
            }
        });
        tv_temp_l1 = (TextView) v.findViewById(R.id.tv_temp_l1);
        tv_temp_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit =tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(getActivity(), tv_temp_l1, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_l1 = (TextView) v.findViewById(R.id.tv_temp_delay_l1);
        tv_temp_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_l1, hourList,
                        minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l1 = (TextView) v.findViewById(R.id.tv_temp_type_l1);
        tv_temp_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker((Activity) getActivity(),tv_temp_type_l1,limitAlarmTypeList);
            }
        });
        ll_logger_config_temp_l2 = (LinearLayout) v.findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = (CheckBox) v.findViewById(R.id.cb_temp_l2);
        tv_temp_l2_name = (TextView) v.findViewById(R.id.tv_temp_l2_name);
        // L2 only toggles its own texts; it has no tie to another row, although the multiple-mode
        // setup leaves its checkbox enabled and its texts gray.
        cb_temp_l2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                }else {
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                }
            }
        });
        tv_temp_l2 = (TextView) v.findViewById(R.id.tv_temp_l2);
        tv_temp_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit =tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(getActivity(), tv_temp_l2, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_l2 = (TextView) v.findViewById(R.id.tv_temp_delay_l2);
        tv_temp_delay_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_l2, hourList,
                        minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l2 = (TextView) v.findViewById(R.id.tv_temp_type_l2);
        tv_temp_type_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker((Activity) getActivity(),tv_temp_type_l2,limitAlarmTypeList);
            }
        });
        v_hum_divider = v.findViewById(R.id.v_hum_divider);
        ll_logger_config_hum_h1 = (LinearLayout) v.findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = (CheckBox) v.findViewById(R.id.cb_hum_h1);
        tv_hum_h1_name = (TextView) v.findViewById(R.id.tv_hum_h1_name);
        // The humidity upper and lower rows move together: ticking or unticking one sets the other
        // to the same state, and each listener also updates its own row's colours. The chain stops
        // after one hop because setChecked with the current state does not notify.
        cb_hum_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(true);
                }else {
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(false);
                }
            }
        });
        tv_hum_h1 = (TextView) v.findViewById(R.id.tv_hum_h1);
        tv_hum_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Humidity limits use 0 to 99 whole percent plus a digit, with the humidity_unit
                // string instead of the temperature unit.
                PickerUtils.onDoublePicker(getActivity(), tv_hum_h1, limitHumData, limitData, ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_h1 = (TextView) v.findViewById(R.id.tv_hum_delay_h1);
        tv_hum_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_hum_delay_h1, hourList,
                        minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_h1 = (TextView) v.findViewById(R.id.tv_hum_type_h1);
        tv_hum_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker((Activity) getActivity(),tv_hum_type_h1,limitAlarmTypeList);
            }
        });
        ll_logger_config_hum_l1 = (LinearLayout) v.findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = (CheckBox) v.findViewById(R.id.cb_hum_l1);
        tv_hum_l1_name = (TextView) v.findViewById(R.id.tv_hum_l1_name);
        cb_hum_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(true);
                }else {
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(false);
                }
            }
        });
        tv_hum_l1 = (TextView) v.findViewById(R.id.tv_hum_l1);
        tv_hum_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDoublePicker(getActivity(), tv_hum_l1, limitHumData, limitData, ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_l1 = (TextView) v.findViewById(R.id.tv_hum_delay_l1);
        tv_hum_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_hum_delay_l1, hourList,
                        minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_l1 = (TextView) v.findViewById(R.id.tv_hum_type_l1);
        tv_hum_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker((Activity) getActivity(),tv_hum_type_l1,limitAlarmTypeList);
            }
        });

        // Initial alignment with whatever alarm-type text the layout supplies, following the
        // watcher's branches; the watcher does not run here because the text has not changed.
        // Unlike the watcher, this pass leaves the ℃/℉ symbols and the humidity divider as they
        // are.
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
        }else if(alarmType.equals(getString(R.string.logger_multiple_alarm))) {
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
            setAlarmEnable(false,cb_temp_h3, tv_temp_h3_name,tv_temp_h3,tv_temp_delay_h3,tv_temp_type_h3);
            setAlarmEnable(true,cb_temp_h2, tv_temp_h2_name,tv_temp_h2,tv_temp_delay_h2,tv_temp_type_h2);
            setAlarmEnable(false, tv_temp_h2_name,tv_temp_h2,tv_temp_delay_h2,tv_temp_type_h2);
            setAlarmEnable(true,cb_temp_l2, tv_temp_l2_name,tv_temp_l2,tv_temp_delay_l2,tv_temp_type_l2);
            setAlarmEnable(false, tv_temp_l2_name,tv_temp_l2,tv_temp_delay_l2,tv_temp_type_l2);
            setAlarmEnable(false, tv_hum_h1_name,tv_hum_h1,tv_hum_delay_h1,tv_hum_type_h1);
            setAlarmEnable(false, tv_hum_l1_name,tv_hum_l1,tv_hum_delay_l1,tv_hum_type_l1);
        }else {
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
        ll_logger_config_order = (LinearLayout) v.findViewById(R.id.ll_logger_config_order);
        tv_logger_config_order = (TextView) v.findViewById(R.id.tv_logger_config_order);
        ll_logger_config_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order-number dialog: 1 to 20 characters, emoji rejected with a toast, dismiss
                // called only on the accepted path, and a negative button that closes the dialog
                // and starts the barcode capture screen for REQUEST_CODE_QRCODE. The last scanned
                // order is both hint and prefill, and both are null before any scan.
                // cancelable(false) keeps back presses and outside taps from closing it.
                orderDialog = new MaterialDialog.Builder(getActivity())
                        .title("订单号")
                        .negativeText("扫描")
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL)
                        .inputRange(1,20)
                        .input(order, order, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String value = input.toString();
                                if(!ContainsEmojiEditText.containsEmoji(value)){
                                    tv_logger_config_order.setText(value);
                                    dialog.dismiss();
                                }else {
                                    Toast.makeText(mContext,"不支持输入Emoji表情符号！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .positiveText(R.string.done)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                Intent openCameraIntent = new Intent(mContext, MipcaActivityCapture.class);
                                startActivityForResult(openCameraIntent, REQUEST_CODE_QRCODE);
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        });
        // The receiver field goes through the plain-text branch of setInputDialogString, because
        // it is not the password view.
        ll_logger_config_receiver = (LinearLayout) v.findViewById(R.id.ll_logger_config_receiver);
        tv_logger_config_receiver = (TextView) v.findViewById(R.id.tv_logger_config_receiver);
        ll_logger_config_receiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInputDialogString("收件人", tv_logger_config_receiver);
            }
        });

        // Labels longer than 10 characters are drawn at 14 instead of 16; the save button below
        // uses the same rule.
        acb_select_template = v.findViewById(R.id.acb_select_template);
        String select = acb_select_template.getText().toString();
        if(select.length() > 10){
            acb_select_template.setTextSize(14);
        }else {
            acb_select_template.setTextSize(16);
        }
        acb_select_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the template list for a result; a config it returns under "result" is
                // loaded by updateView.
                Intent selectTemplateList = new Intent(getActivity(), ConfigTemplateListActivity.class);
                startActivityForResult(selectTemplateList, REQUEST_SELECT_TEMPLATE);
            }
        });
        acb_save_template = v.findViewById(R.id.acb_save_template);
        String save = acb_save_template.getText().toString();
        if(save.length() > 10){
            acb_save_template.setTextSize(14);
        }else {
            acb_save_template.setTextSize(16);
        }
        acb_save_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save-template action: the same field collection and alarm checks as Next, but it
                // does not read the cycle switch and does not compare the start time with the
                // clock, so a start time already in the past can be saved. On success the config
                // goes to ConfigTemplateDetailActivityNew for a result under
                // REQUEST_SELECT_TEMPLATE, so a config it returns is loaded back into the form.
                loggerConfig = new LoggerConfig();
                String name = tv_logger_config_name.getText().toString();
                loggerConfig.setDeviceName(name);
                String interval = tv_logger_config_interval.getText().toString();
                int intervalValue = ConfigIntervalUtil.getIntInterval(getActivity(), interval);
                if (intervalValue <= 0) {
                    Toast.makeText(getActivity(), R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
                    return;
                }
                loggerConfig.setLogInterval(interval);
                String duration = tv_logger_config_duration.getText().toString();
                loggerConfig.setDuration(duration);
                String timezone = tv_logger_config_timeZone.getText().toString();
                loggerConfig.setTimeZone(timezone);
                String unit = tv_logger_config_unit.getText().toString();
                loggerConfig.setUnit(unit);
                String startType = tv_logger_config_startType.getText().toString();
                loggerConfig.setStartType(startType);
                String startDelay = tv_logger_config_startDelay.getText().toString();
                loggerConfig.setStartDelay(startDelay);
                String password = tv_logger_config_password.getText().toString();
                loggerConfig.setPassword(password);
                boolean mulSw = switch_logger_config_mulsw.isChecked();
                loggerConfig.setLogMulSw(mulSw);
                String alarmType = tv_logger_config_alarmType.getText().toString();
                loggerConfig.setAlarmType(alarmType);
                // Same ordering chain as the Next handler, with the same toasts and the same "--"
                // rule for missing values.
                if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
                    boolean temUpLimit3 = cb_temp_h3.isChecked();
                    String temUpLimit3Delay =tv_temp_h3.getText().toString();
                    String temUpLimit2Delay =tv_temp_h2.getText().toString();
                    loggerConfig.setCheckTemUpLimit3(temUpLimit3);
                    if(temUpLimit3) {
                        if(temUpLimit3Delay.contains("--")){
                            Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!temUpLimit2Delay.contains("--")){
                            double temUpLimit3Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit3Delay, unit);
                            double temUpLimit2Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2Delay, unit);
                            if(temUpLimit2Double>=temUpLimit3Double){
                                Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit3(temUpLimit3Delay);
                    String temUpLimit3DelayValue = tv_temp_delay_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Delay(temUpLimit3DelayValue);
                    String temUpLimit3Type = tv_temp_type_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Type(temUpLimit3Type);

                    boolean temUpLimit2 = cb_temp_h2.isChecked();
                    String temUpLimit1Delay =tv_temp_h1.getText().toString();
                    loggerConfig.setCheckTemUpLimit2(temUpLimit2);
                    if(temUpLimit2) {
                        if(temUpLimit2Delay.contains("--")){
                            Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!temUpLimit1Delay.contains("--")){
                            double temUpLimit2Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2Delay, unit);
                            double temUpLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1Delay, unit);
                            if(temUpLimit1Double>=temUpLimit2Double){
                                Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit2(temUpLimit2Delay);
                    String temUpLimit2DelayValue = tv_temp_delay_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Delay(temUpLimit2DelayValue);
                    String temUpLimit2Type = tv_temp_type_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Type(temUpLimit2Type);

                    boolean temUpLimit1 = cb_temp_h1.isChecked();
                    String temLowLimit1Delay = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(temUpLimit1);
                    if(temUpLimit1) {
                        if(temUpLimit1Delay.contains("--")){
                            Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!temLowLimit1Delay.contains("--")){
                            double temUpLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1Delay, unit);
                            double temLowLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1Delay, unit);
                            if(temLowLimit1Double >= temUpLimit1Double){
                                Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1Delay);
                    String temUpLimit1DelayValue = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1DelayValue);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);

                    boolean temLowLimit1 = cb_temp_l1.isChecked();
                    String temLowLimit2Delay = tv_temp_l2.getText().toString();
                    loggerConfig.setCheckTemLowLimit1(temLowLimit1);
                    if(temLowLimit1) {
                        if(temLowLimit1Delay.contains("--")){
                            Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!temLowLimit2Delay.contains("--")) {
                            double temLowLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1Delay, unit);
                            double temLowLimit2Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit2Delay, unit);
                            if(temLowLimit2Double>=temLowLimit1Double){
                                Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1Delay);
                    String temLowLimit1DelayValue = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1DelayValue);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);

                    boolean temLowLimit2 = cb_temp_l2.isChecked();
                    loggerConfig.setCheckTemLowLimit2(temLowLimit2);
                    if(temLowLimit2 && temLowLimit2Delay.contains("--")){
                        Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loggerConfig.setTemLowLimit2(temLowLimit2Delay);
                    String temLowLimit2DelayValue = tv_temp_delay_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Delay(temLowLimit2DelayValue);
                    String temLowLimit2Type = tv_temp_type_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Type(temLowLimit2Type);


                    boolean humUpLimit1 = cb_hum_h1.isChecked();
                    String humUpLimit1Delay = tv_hum_h1.getText().toString();
                    String humLowLimit1Delay = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(humUpLimit1);
                    if(humUpLimit1){
                        if(humUpLimit1Delay.contains("--")){
                            Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!humLowLimit1Delay.contains("--")) {
                            double humUpLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1Delay, "%RH");
                            double humLowLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1Delay, "%RH");
                            if(humLowLimit1Double>=humUpLimit1Double){
                                Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1Delay);
                    String humUpLimit1DelayValue = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1DelayValue);
                    String humUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(humUpLimit1Type);

                    boolean humLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(humLowLimit1);
                    if(humLowLimit1 && humLowLimit1Delay.contains("--")){
                        Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1Delay);
                    String humLowLimit1DelayValue = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1DelayValue);
                    String humLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(humLowLimit1Type);

                }else if(alarmType.equals(getString(R.string.logger_single_alarm))) {
                    boolean temUpLimit1 = cb_temp_h1.isChecked();
                    String temUpLimit1Delay = tv_temp_h1.getText().toString();
                    String temLowLimit1Delay = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(temUpLimit1);
                    if(temUpLimit1) {
                        if (temUpLimit1Delay.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!temLowLimit1Delay.contains("--")) {
                            double temUpLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1Delay, unit);
                            double temLowLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1Delay, unit);
                            if(temLowLimit1Double >= temUpLimit1Double){
                                Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1Delay);
                    String temUpLimit1DelayValue = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1DelayValue);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);

                    boolean temLowLimit1 = cb_temp_l1.isChecked();
                    loggerConfig.setCheckTemLowLimit1(temLowLimit1);
                    if(temLowLimit1 && temLowLimit1Delay.contains("--")){
                        Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1Delay);
                    String temLowLimit1DelayValue = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1DelayValue);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);

                    // Unlike the single-alarm branch of the Next handler, this branch also checks
                    // and copies the humidity rows.
                    boolean humUpLimit1 = cb_hum_h1.isChecked();
                    String humUpLimit1Delay = tv_hum_h1.getText().toString();
                    String humLowLimit1Delay = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(humUpLimit1);
                    if(humUpLimit1){
                        if(humUpLimit1Delay.contains("--")){
                            Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(!humLowLimit1Delay.contains("--")) {
                            double humUpLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1Delay, "%RH");
                            double humLowLimit1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1Delay, "%RH");
                            if(humLowLimit1Double>=humUpLimit1Double){
                                Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1Delay);
                    String humUpLimit1DelayValue = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1DelayValue);
                    String humUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(humUpLimit1Type);

                    boolean humLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(humLowLimit1);
                    if(humLowLimit1 && humLowLimit1Delay.contains("--")){
                        Toast.makeText(StartFragmentNew.this.getActivity(), R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1Delay);
                    String humLowLimit1DelayValue = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1DelayValue);
                    String humLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(humLowLimit1Type);
                }
                Intent intent = new Intent(getActivity(), ConfigTemplateDetailActivityNew.class);
                intent.putExtra("config",loggerConfig);
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
            }
        });
    }

    /**
     * Enables or grays the four texts of one alarm row without touching its checkbox. Enabled
     * texts are white when the app reports dark mode and black otherwise; disabled texts are gray
     * in both modes. Disabled views do not deliver clicks, so graying a row also stops its pickers
     * from opening.
     */
    private void setAlarmEnable(boolean enable, TextView nameTV, TextView alarmTV, TextView delayTV, TextView typeTV) {
        if (enable) {
            nameTV.setEnabled(true);
            alarmTV.setEnabled(true);
            delayTV.setEnabled(true);
            typeTV.setEnabled(true);

            if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
                nameTV.setTextColor(getResources().getColor(R.color.white));
                alarmTV.setTextColor(getResources().getColor(R.color.white));
                delayTV.setTextColor(getResources().getColor(R.color.white));
                typeTV.setTextColor(getResources().getColor(R.color.white));
            }else {
                nameTV.setTextColor(getResources().getColor(R.color.black));
                alarmTV.setTextColor(getResources().getColor(R.color.black));
                delayTV.setTextColor(getResources().getColor(R.color.black));
                typeTV.setTextColor(getResources().getColor(R.color.black));
            }
        }else {
            nameTV.setEnabled(false);
            nameTV.setTextColor(getResources().getColor(R.color.gray));
            alarmTV.setEnabled(false);
            alarmTV.setTextColor(getResources().getColor(R.color.gray));
            delayTV.setEnabled(false);
            delayTV.setTextColor(getResources().getColor(R.color.gray));
            typeTV.setEnabled(false);
            typeTV.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Same as the five-argument form but also enables or disables the row's checkbox, which
     * decides whether the user can tick the row at all; the checked state itself is left
     * unchanged.
     */
    private void setAlarmEnable(boolean enable, CheckBox cb, TextView nameTV, TextView alarmTV, TextView delayTV, TextView typeTV) {
        if (enable) {
            cb.setEnabled(true);
            nameTV.setEnabled(true);
            alarmTV.setEnabled(true);
            delayTV.setEnabled(true);
            typeTV.setEnabled(true);


            if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
                nameTV.setTextColor(getResources().getColor(R.color.white));
                alarmTV.setTextColor(getResources().getColor(R.color.white));
                delayTV.setTextColor(getResources().getColor(R.color.white));
                typeTV.setTextColor(getResources().getColor(R.color.white));
            }else {
                nameTV.setTextColor(getResources().getColor(R.color.black));
                alarmTV.setTextColor(getResources().getColor(R.color.black));
                delayTV.setTextColor(getResources().getColor(R.color.black));
                typeTV.setTextColor(getResources().getColor(R.color.black));
            }
        }else {
            cb.setEnabled(false);
            nameTV.setEnabled(false);
            nameTV.setTextColor(getResources().getColor(R.color.gray));
            alarmTV.setEnabled(false);
            alarmTV.setTextColor(getResources().getColor(R.color.gray));
            delayTV.setEnabled(false);
            delayTV.setTextColor(getResources().getColor(R.color.gray));
            typeTV.setEnabled(false);
            typeTV.setTextColor(getResources().getColor(R.color.gray));
        }
    }

/* show a dialog with an edittext. */
    private void setInputDialogDeviceName(String title, final TextView textView) {
        // Device-name dialog prefilled with the current name; the content line joins the
        // empty-name hint with the name tip into one string.
        String prefill = textView.getText().toString();
        String hint = getString(R.string.toast_logger_name_empty);
        String content = getString(R.string.dialog_logger_name_tip);
        String content2 = hint + content;
        new MaterialDialog.Builder(mContext)
            .title(title)
                .content(content2)
            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL)
            .input(prefill, prefill, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    // Input is trimmed, then rejected if it contains emoji or if its weighted
                    // length exceeds 24: eight characters above U+00FF score 24 and pass, nine
                    // score 27 and fail, while up to 24 Latin characters pass. A rejected entry
                    // shows a toast and the field keeps its old text.
                    String value = input.toString().trim();
                    if(!ContainsEmojiEditText.containsEmoji(value)){
                        double v = getTextLength(value);
                        if(v > 24){
                            Toast.makeText(mContext,R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                        }else {
                            textView.setText(value);
                            dialog.dismiss();
                        }
                    }else {
                        Toast.makeText(mContext,R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    }
                }
            })
            .positiveText(R.string.done)
            .negativeText(R.string.cancle)
            .onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.cancel();
                }
            })
            .cancelable(false)
            .show();
    }

    /* show a dialog with an edittext. */
    private void setInputDialogString(String title, final TextView textView) {
        // Writes the value into the given field; for the password a numeric dialog that accepts
        // exactly six characters (input range 6 to 6), for the receiver free text.
        String prefill = textView.getText().toString();
        // The branch is chosen by reference identity with tv_logger_config_password, not by title,
        // so any other TextView passed in gets the plain-text branch with no length range.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext).title(title);
        if (textView == tv_logger_config_password) {
            builder.content(R.string.dialog_logger_content_enter_password).inputType(InputType.TYPE_CLASS_NUMBER).inputRange(6,6);
        } else {
            builder.inputType(InputType.TYPE_CLASS_TEXT);
        }
        builder.input(prefill, prefill, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Unlike the device name, the value is not trimmed, so leading or trailing
                        // spaces stay in the field.
                        String value = input.toString();
                        if(!ContainsEmojiEditText.containsEmoji(value)){
                            textView.setText(value);
                            dialog.dismiss();
                        }else {
                            Toast.makeText(mContext,R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                })
                .cancelable(false)
                .show();

    }

    /**
     * Holds the most recently built order dialog; both the row click and a successful scan
     * overwrite it.
     */
    private MaterialDialog orderDialog;
    /**
     * Loads a config into the form. Setting the interval, unit and alarm-type texts fires their
     * watchers, which recompute the duration, swap ℃/℉ symbols, rebuild the temperature range and
     * reset the alarm checkboxes. The limit texts and check flags are written after those watchers
     * have run, so the config's values are the ones left on screen.
     */
    private void updateView(LoggerConfig loggerConfig) {
        tv_logger_config_name.setText(loggerConfig.getDeviceName());
        tv_logger_config_interval.setText(loggerConfig.getLogInterval());
        tv_logger_config_timeZone.setText(loggerConfig.getTimeZone());
        tv_logger_config_unit.setText(loggerConfig.getUnit());
        tv_logger_config_startType.setText(loggerConfig.getStartType());
        tv_logger_config_startDelay.setText(loggerConfig.getStartDelay());
        tv_logger_config_password.setText(loggerConfig.getPassword());
        switch_logger_config_mulsw.setChecked(loggerConfig.isLogMulSw());
        // Must stay ahead of the checkbox writes below, because the alarm-type watcher resets each
        // box to the mode's defaults and would otherwise overwrite the loaded states.
        tv_logger_config_alarmType.setText(loggerConfig.getAlarmType());
        if (loggerConfig.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
            // H2 is applied before H3 because unticking H2 unticks H3 and disables its box;
            // setting H3 afterwards keeps the loaded H3 state and lets its listener colour the
            // row.
            cb_temp_h2.setChecked(loggerConfig.isCheckTemUpLimit2());
            cb_temp_h3.setChecked(loggerConfig.isCheckTemUpLimit3());
            tv_temp_h3.setText(loggerConfig.getTemUpLimit3());
            tv_temp_delay_h3.setText(loggerConfig.getTemUpLimit3Delay());
            tv_temp_type_h3.setText(loggerConfig.getTemUpLimit3Type());
            tv_temp_h2.setText(loggerConfig.getTemUpLimit2());
            tv_temp_delay_h2.setText(loggerConfig.getTemUpLimit2Delay());
            tv_temp_type_h2.setText(loggerConfig.getTemUpLimit2Type());
            cb_temp_l2.setChecked(loggerConfig.isCheckTemLowLimit2());
            tv_temp_l2.setText(loggerConfig.getTemLowLimit2());
            tv_temp_delay_l2.setText(loggerConfig.getTemLowLimit2Delay());
            tv_temp_type_l2.setText(loggerConfig.getTemLowLimit2Type());
            cb_hum_h1.setChecked(loggerConfig.isCheckHumUpLimit1());
            tv_hum_h1.setText(loggerConfig.getHumUpLimit1());
            tv_hum_delay_h1.setText(loggerConfig.getHumUpLimit1Delay());
            tv_hum_type_h1.setText(loggerConfig.getHumUpLimit1Type());
            cb_hum_l1.setChecked(loggerConfig.isCheckHumLowLimit1());
            tv_hum_l1.setText(loggerConfig.getHumLowLimit1());
            tv_hum_delay_l1.setText(loggerConfig.getHumLowLimit1Delay());
            tv_hum_type_l1.setText(loggerConfig.getHumLowLimit1Type());
        }
        // The first upper and lower temperature rows exist in both single and multiple alarm
        // mode, so they are taken from the config for either type.
        if (loggerConfig.getAlarmType().equals(getString(R.string.logger_single_alarm))
                || loggerConfig.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
            cb_temp_h1.setChecked(loggerConfig.isCheckTemUpLimit1());
            tv_temp_h1.setText(loggerConfig.getTemUpLimit1());
            tv_temp_delay_h1.setText(loggerConfig.getTemUpLimit1Delay());
            tv_temp_type_h1.setText(loggerConfig.getTemUpLimit1Type());
            cb_temp_l1.setChecked(loggerConfig.isCheckTemLowLimit1());
            tv_temp_l1.setText(loggerConfig.getTemLowLimit1());
            tv_temp_delay_l1.setText(loggerConfig.getTemLowLimit1Delay());
            tv_temp_type_l1.setText(loggerConfig.getTemLowLimit1Type());
        }
    }

    @Override
    public void handleCallBack(Message msg) {
        int what = msg.what;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled scan or template pick leaves
        // the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_QRCODE) {
                //扫描二维码/条码回传
                Bundle extras = data.getExtras();
                if (extras != null && extras.containsKey("result")) {
                    String result = extras.getString("result", "");
                    String resultLog = "result ->" + result;
                    // An empty result string is reported with a toast and nothing else changes.
                    if(result == null || result.isEmpty()){
                        Toast.makeText(mContext, "二维码格式错误,请重试!", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, "扫描成功!", Toast.LENGTH_SHORT).show();
                        // The scanned value becomes the new order prefill and the order dialog is
                        // rebuilt and shown with it, again offering the scan button; the order
                        // field itself changes only when the user confirms the dialog.
                        order = result;
                        orderDialog  = new MaterialDialog.Builder(getActivity())
                                .title("订单号")
                                .negativeText("扫描")
                            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL)
                                .inputRange(1,20)
                            .input(order, order, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    String value = input.toString();
                                    if(!ContainsEmojiEditText.containsEmoji(value)){
                                        tv_logger_config_order.setText(value);
                                        dialog.dismiss();
                                    }else {
                                        Toast.makeText(mContext,"不支持输入Emoji表情符号！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                        })
                                .positiveText(R.string.done)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        Intent openCameraIntent = new Intent(mContext, MipcaActivityCapture.class);
                                        startActivityForResult(openCameraIntent, REQUEST_CODE_QRCODE);
                                    }
                                })
                                .cancelable(false)
                            .show();
                    }
                }
            }else if (requestCode == REQUEST_SELECT_TEMPLATE) {
                // A returned config is read back as a Serializable from "result" and written into
                // the form fields by updateView.
                Bundle extras = data.getExtras();
                if (extras != null && extras.containsKey("result")) {
                    LoggerConfig loggerConfigSelect = (LoggerConfig) extras.getSerializable("result");
                    updateView(loggerConfigSelect);
                }
            }
        }
    }

    /**
     * Inflates with a null root, so layout parameters from the container are not applied to the
     * inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once per fragment instance. On later calls the cached view is
        // detached from its old parent so it can be returned again, which keeps field values and
        // listeners and avoids re-running initPickData, whose lists would otherwise grow with
        // duplicates.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_start_new, null);
            // The base class's onCreateView runs here, but its returned view is discarded in
            // favour of the layout inflated above.
            super.onCreateView(inflater,container,savedInstanceState);
            initView(view);
            // Runs after initView, which is enough because the lists are read only when a picker
            // opens, not while listeners are registered.
            initPickData();
        } else if(view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume under the same page-name string, so the two
        // calls bracket the time this screen is in the foreground.
        MobclickAgent.onPageEnd("蓝牙记录仪-开始界面");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the page-end call in onPause; the page name must match there for the two
        // calls to pair.
        MobclickAgent.onPageStart("蓝牙记录仪-开始界面");
    }

    /**
     * The scan and connection callbacks required by the implemented interfaces have empty bodies
     * here, so this screen takes no action on device events.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    @Override
    public void retrieveConnectedDevices() {

    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {

    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {

    }

    @Override
    public void onCharacteristicChanged(String character, byte[] value) {

    }
}
