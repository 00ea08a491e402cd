/*
 * Holds one start configuration as display strings and on/off flags. ORMLite maps each instance to
 * one row per saved template, and the whole object is serialized when it is passed between screens
 * in intent extras. Each of the seven alarm limits has a value string, a delay string, a type
 * string and a boolean check flag. Every field has a plain getter and setter with no checks or
 * conversion.
 */
package com.torritro.f.ch.bleLogger.config.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A start configuration as entered on the form (texts as shown) and stored as a template
 * (ORMLite table {@value #TABLE_NAME_LOGGER_CONFIG}).
 */
@DatabaseTable(tableName = LoggerConfig.TABLE_NAME_LOGGER_CONFIG)
public class LoggerConfig implements Serializable {

    public static final String TABLE_NAME_LOGGER_CONFIG = "loggerConfig";

    /**
     * ORMLite treats id as the generated key: the database assigns it when a row is created, and
     * ORMLite writes it back into this field. A new instance holds 0 until then, and deleting by
     * object depends on this value matching the stored row.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * No column names are given, so each column takes its field's name, and renaming a field
     * renames its column.
     */
    @DatabaseField
    private String deviceName;
    @DatabaseField
    private String logInterval;
    @DatabaseField
    private String duration;
    @DatabaseField
    private String timeZone;
    @DatabaseField
    private String unit;
    @DatabaseField
    private String startType;
    @DatabaseField
    private String startDelay;
    @DatabaseField
    private String password;
    /**
     * Shown on its own line of the detail screen, exactly as stored.
     */
    @DatabaseField
    private String alarmType;
    /**
     * Each limit value is kept as entered text, together with a Delay string and a Type string.
     * The suffix digit tells apart limits in the same direction: temperature has three upper and
     * two lower limits, and humidity has one of each.
     */
    @DatabaseField
    private String temUpLimit3;
    @DatabaseField
    private String temUpLimit3Delay;
    @DatabaseField
    private String temUpLimit3Type;
    @DatabaseField
    private String temUpLimit2;
    @DatabaseField
    private String temUpLimit2Delay;
    @DatabaseField
    private String temUpLimit2Type;
    @DatabaseField
    private String temUpLimit1;
    @DatabaseField
    private String temUpLimit1Delay;
    @DatabaseField
    private String temUpLimit1Type;
    @DatabaseField
    private String temLowLimit1;
    @DatabaseField
    private String temLowLimit1Delay;
    @DatabaseField
    private String temLowLimit1Type;
    @DatabaseField
    private String temLowLimit2;
    @DatabaseField
    private String temLowLimit2Delay;
    @DatabaseField
    private String temLowLimit2Type;
    @DatabaseField
    private String humUpLimit1;
    @DatabaseField
    private String humUpLimit1Delay;
    @DatabaseField
    private String humUpLimit1Type;
    @DatabaseField
    private String humLowLimit1;
    @DatabaseField
    private String humLowLimit1Delay;
    @DatabaseField
    private String humLowLimit1Type;
    /**
     * Booleans start false on a new instance, so a template saved without setting them has every
     * option and check turned off.
     */
    @DatabaseField
    private boolean logMulSw;
    @DatabaseField
    private boolean logCycle;
    /**
     * There is one check flag per limit, seven in all, matching the seven value, delay and type
     * groups above. Because the flag is stored separately, a limit's text can be kept while its
     * check is off.
     */
    @DatabaseField
    private boolean checkTemUpLimit3;
    @DatabaseField
    private boolean checkTemUpLimit2;
    @DatabaseField
    private boolean checkTemUpLimit1;
    @DatabaseField
    private boolean checkTemLowLimit1;
    @DatabaseField
    private boolean checkTemLowLimit2;
    @DatabaseField
    private boolean checkHumUpLimit1;
    @DatabaseField
    private boolean checkHumLowLimit1;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows. Here all Strings start
     * null and all flags start false.
     */
    public LoggerConfig() {
    }

    /**
     * Returns 0 for an instance that has not yet been created in the database.
     */
    public int getId() {
        return id;
    }

    /**
     * Setting id by hand changes which row ORMLite update and delete calls target for this object.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * The device name serves as the template's label: the detail screen shows it alone, and the
     * list row shows it followed by two spaces and the log interval.
     */
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getLogInterval() {
        return logInterval;
    }

    public void setLogInterval(String logInterval) {
        this.logInterval = logInterval;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Unit and time zone are read only for display on the detail screen, where they are joined
     * with two spaces.
     */
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Start type and delay are concatenated with two spaces for display, so a null value appears
     * as the text "null".
     */
    public String getStartType() {
        return startType;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public String getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(String startDelay) {
        this.startDelay = startDelay;
    }

    /**
     * Returns the text as stored; no masking or encoding is done here.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Limit values are strings, so no range or number format is checked; for example, "25.5" and
     * "abc" are both accepted.
     */
    public String getTemUpLimit3() {
        return temUpLimit3;
    }

    public void setTemUpLimit3(String temUpLimit3) {
        this.temUpLimit3 = temUpLimit3;
    }

    public String getTemUpLimit3Delay() {
        return temUpLimit3Delay;
    }

    public void setTemUpLimit3Delay(String temUpLimit3Delay) {
        this.temUpLimit3Delay = temUpLimit3Delay;
    }

    public String getTemUpLimit3Type() {
        return temUpLimit3Type;
    }

    public void setTemUpLimit3Type(String temUpLimit3Type) {
        this.temUpLimit3Type = temUpLimit3Type;
    }

    public String getTemUpLimit2() {
        return temUpLimit2;
    }

    public void setTemUpLimit2(String temUpLimit2) {
        this.temUpLimit2 = temUpLimit2;
    }

    public String getTemUpLimit2Delay() {
        return temUpLimit2Delay;
    }

    public void setTemUpLimit2Delay(String temUpLimit2Delay) {
        this.temUpLimit2Delay = temUpLimit2Delay;
    }

    public String getTemUpLimit2Type() {
        return temUpLimit2Type;
    }

    public void setTemUpLimit2Type(String temUpLimit2Type) {
        this.temUpLimit2Type = temUpLimit2Type;
    }

    public String getTemUpLimit1() {
        return temUpLimit1;
    }

    public void setTemUpLimit1(String temUpLimit1) {
        this.temUpLimit1 = temUpLimit1;
    }

    public String getTemUpLimit1Delay() {
        return temUpLimit1Delay;
    }

    public void setTemUpLimit1Delay(String temUpLimit1Delay) {
        this.temUpLimit1Delay = temUpLimit1Delay;
    }

    public String getTemUpLimit1Type() {
        return temUpLimit1Type;
    }

    public void setTemUpLimit1Type(String temUpLimit1Type) {
        this.temUpLimit1Type = temUpLimit1Type;
    }

    public String getTemLowLimit1() {
        return temLowLimit1;
    }

    public void setTemLowLimit1(String temLowLimit1) {
        this.temLowLimit1 = temLowLimit1;
    }

    public String getTemLowLimit1Delay() {
        return temLowLimit1Delay;
    }

    public void setTemLowLimit1Delay(String temLowLimit1Delay) {
        this.temLowLimit1Delay = temLowLimit1Delay;
    }

    public String getTemLowLimit1Type() {
        return temLowLimit1Type;
    }

    public void setTemLowLimit1Type(String temLowLimit1Type) {
        this.temLowLimit1Type = temLowLimit1Type;
    }

    public String getTemLowLimit2() {
        return temLowLimit2;
    }

    public void setTemLowLimit2(String temLowLimit2) {
        this.temLowLimit2 = temLowLimit2;
    }

    public String getTemLowLimit2Delay() {
        return temLowLimit2Delay;
    }

    public void setTemLowLimit2Delay(String temLowLimit2Delay) {
        this.temLowLimit2Delay = temLowLimit2Delay;
    }

    public String getTemLowLimit2Type() {
        return temLowLimit2Type;
    }

    public void setTemLowLimit2Type(String temLowLimit2Type) {
        this.temLowLimit2Type = temLowLimit2Type;
    }

    public String getHumUpLimit1() {
        return humUpLimit1;
    }

    public void setHumUpLimit1(String humUpLimit1) {
        this.humUpLimit1 = humUpLimit1;
    }

    public String getHumUpLimit1Delay() {
        return humUpLimit1Delay;
    }

    public void setHumUpLimit1Delay(String humUpLimit1Delay) {
        this.humUpLimit1Delay = humUpLimit1Delay;
    }

    public String getHumUpLimit1Type() {
        return humUpLimit1Type;
    }

    public void setHumUpLimit1Type(String humUpLimit1Type) {
        this.humUpLimit1Type = humUpLimit1Type;
    }

    public String getHumLowLimit1() {
        return humLowLimit1;
    }

    public void setHumLowLimit1(String humLowLimit1) {
        this.humLowLimit1 = humLowLimit1;
    }

    public String getHumLowLimit1Delay() {
        return humLowLimit1Delay;
    }

    public void setHumLowLimit1Delay(String humLowLimit1Delay) {
        this.humLowLimit1Delay = humLowLimit1Delay;
    }

    public String getHumLowLimit1Type() {
        return humLowLimit1Type;
    }

    public void setHumLowLimit1Type(String humLowLimit1Type) {
        this.humLowLimit1Type = humLowLimit1Type;
    }

    public boolean isLogMulSw() {
        return logMulSw;
    }

    public void setLogMulSw(boolean logMulSw) {
        this.logMulSw = logMulSw;
    }

    public boolean isLogCycle() {
        return logCycle;
    }

    public void setLogCycle(boolean logCycle) {
        this.logCycle = logCycle;
    }

    /**
     * Each check getter returns only the flag. Callers read the matching limit, delay and type
     * values separately.
     */
    public boolean isCheckTemUpLimit3() {
        return checkTemUpLimit3;
    }

    public void setCheckTemUpLimit3(boolean checkTemUpLimit3) {
        this.checkTemUpLimit3 = checkTemUpLimit3;
    }

    public boolean isCheckTemUpLimit2() {
        return checkTemUpLimit2;
    }

    public void setCheckTemUpLimit2(boolean checkTemUpLimit2) {
        this.checkTemUpLimit2 = checkTemUpLimit2;
    }

    public boolean isCheckTemUpLimit1() {
        return checkTemUpLimit1;
    }

    public void setCheckTemUpLimit1(boolean checkTemUpLimit1) {
        this.checkTemUpLimit1 = checkTemUpLimit1;
    }

    public boolean isCheckTemLowLimit1() {
        return checkTemLowLimit1;
    }

    public void setCheckTemLowLimit1(boolean checkTemLowLimit1) {
        this.checkTemLowLimit1 = checkTemLowLimit1;
    }

    public boolean isCheckTemLowLimit2() {
        return checkTemLowLimit2;
    }

    public void setCheckTemLowLimit2(boolean checkTemLowLimit2) {
        this.checkTemLowLimit2 = checkTemLowLimit2;
    }

    public boolean isCheckHumUpLimit1() {
        return checkHumUpLimit1;
    }

    public void setCheckHumUpLimit1(boolean checkHumUpLimit1) {
        this.checkHumUpLimit1 = checkHumUpLimit1;
    }

    public boolean isCheckHumLowLimit1() {
        return checkHumLowLimit1;
    }

    /**
     * Changing a flag on a loaded object alters only memory until the object is written back
     * through the DAO.
     */
    public void setCheckHumLowLimit1(boolean checkHumLowLimit1) {
        this.checkHumLowLimit1 = checkHumLowLimit1;
    }

}
