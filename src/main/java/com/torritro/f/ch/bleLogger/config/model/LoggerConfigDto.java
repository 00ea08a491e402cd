/*
 * Carries a start configuration as typed numbers and strings rather than display text, with no
 * database mapping and no logic beyond getters and setters. It is Serializable, so a whole
 * instance can travel in intent extras. Unset fields keep Java defaults, so a fresh object holds
 * zero in every numeric field and null in its strings.
 */
package com.torritro.f.ch.bleLogger.config.model;

import java.io.Serializable;

/**
 * A start configuration in device units: interval, delays in seconds, time-zone hour code, unit 0 ℃ / 1 ℉,
 * start type 0 immediate / 1 button / 2 timed ("yyyy-MM-dd HH:mm"), limits in degrees, alarm kinds 0 continuous / 1 cumulative.
 */
public class LoggerConfigDto implements Serializable {

    /**
     * Unlike LoggerConfig, this class has no id field, so an instance does not identify a stored
     * template.
     */
    private String deviceName;
    /**
     * int fields cannot hold fractions, so a value such as 1.5 has to be rounded or truncated by
     * whoever sets it.
     */
    private int logInterval;
    private int timeZone;
    /**
     * With the default 0, a new object means ℃ and immediate start under the codes above. Setting
     * unit or start type is needed for anything else.
     */
    private int unit;
    private int startType;
    private int startDelay;
    /**
     * Kept apart from startDelay; the class does not tie either one to startType, so both may hold
     * values at once.
     */
    private String timedStart;
    /**
     * logMulSw and logCycle are ints here, while LoggerConfig keeps them as booleans; this class
     * has no conversion between the two.
     */
    private int logMulSw;
    private int logCycle;
    private String password;
    /**
     * An independent int next to password; nothing here derives one from the other.
     */
    private int passwordFlag;
    private int alarmType;
    /**
     * Limits are doubles, so fractional thresholds such as 25.5 fit. Seven limit values are
     * followed by seven delays and seven types, with names in the same order.
     */
    private double temUpLimit3;
    private double temUpLimit2;
    private double temUpLimit1;
    private double temLowLimit1;
    private double temLowLimit2;
    private double humUpLimit1;
    private double humLowLimit1;
    /**
     * With delays in seconds, a five-minute delay is set as 300.
     */
    private int temUpAlarmDelay3;
    private int temUpAlarmDelay2;
    private int temUpAlarmDelay1;
    private int temLowAlarmDelay1;
    private int temLowAlarmDelay2;
    private int humUpAlarmDelay1;
    private int humLowAlarmDelay1;
    /**
     * Each alarm type takes the class's 0/1 codes, and when left at 0 it means continuous.
     */
    private int temUpAlarmType3;
    private int temUpAlarmType2;
    private int temUpAlarmType1;
    private int temLowAlarmType1;
    private int temLowAlarmType2;
    private int humUpAlarmType1;
    private int humLowAlarmType1;

    /**
     * Leaves every field at its Java default; callers fill it in through the setters.
     */
    public LoggerConfigDto() {
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Returns the interval as set, with no unit conversion.
     */
    public int getLogInterval() {
        return logInterval;
    }

    public void setLogInterval(int logInterval) {
        this.logInterval = logInterval;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    public String getTimedStart() {
        return timedStart;
    }

    public void setTimedStart(String timedStart) {
        this.timedStart = timedStart;
    }

    /**
     * Returns the raw int; how it maps to on or off is left to the caller.
     */
    public int getLogMulSw() {
        return logMulSw;
    }

    public void setLogMulSw(int logMulSw) {
        this.logMulSw = logMulSw;
    }

    public int getLogCycle() {
        return logCycle;
    }

    public void setLogCycle(int logCycle) {
        this.logCycle = logCycle;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPasswordFlag() {
        return passwordFlag;
    }

    public void setPasswordFlag(int passwordFlag) {
        this.passwordFlag = passwordFlag;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Returns the value as stored; no ℃/℉ conversion is applied when unit changes.
     */
    public double getTemUpLimit3() {
        return temUpLimit3;
    }

    public void setTemUpLimit3(double temUpLimit3) {
        this.temUpLimit3 = temUpLimit3;
    }

    public double getTemUpLimit2() {
        return temUpLimit2;
    }

    public void setTemUpLimit2(double temUpLimit2) {
        this.temUpLimit2 = temUpLimit2;
    }

    public double getTemUpLimit1() {
        return temUpLimit1;
    }

    public void setTemUpLimit1(double temUpLimit1) {
        this.temUpLimit1 = temUpLimit1;
    }

    public double getTemLowLimit1() {
        return temLowLimit1;
    }

    public void setTemLowLimit1(double temLowLimit1) {
        this.temLowLimit1 = temLowLimit1;
    }

    public double getTemLowLimit2() {
        return temLowLimit2;
    }

    public void setTemLowLimit2(double temLowLimit2) {
        this.temLowLimit2 = temLowLimit2;
    }

    public double getHumUpLimit1() {
        return humUpLimit1;
    }

    public void setHumUpLimit1(double humUpLimit1) {
        this.humUpLimit1 = humUpLimit1;
    }

    public double getHumLowLimit1() {
        return humLowLimit1;
    }

    public void setHumLowLimit1(double humLowLimit1) {
        this.humLowLimit1 = humLowLimit1;
    }

    public int getTemUpAlarmDelay3() {
        return temUpAlarmDelay3;
    }

    public void setTemUpAlarmDelay3(int temUpAlarmDelay3) {
        this.temUpAlarmDelay3 = temUpAlarmDelay3;
    }

    public int getTemUpAlarmDelay2() {
        return temUpAlarmDelay2;
    }

    public void setTemUpAlarmDelay2(int temUpAlarmDelay2) {
        this.temUpAlarmDelay2 = temUpAlarmDelay2;
    }

    public int getTemUpAlarmDelay1() {
        return temUpAlarmDelay1;
    }

    public void setTemUpAlarmDelay1(int temUpAlarmDelay1) {
        this.temUpAlarmDelay1 = temUpAlarmDelay1;
    }

    public int getTemLowAlarmDelay1() {
        return temLowAlarmDelay1;
    }

    public void setTemLowAlarmDelay1(int temLowAlarmDelay1) {
        this.temLowAlarmDelay1 = temLowAlarmDelay1;
    }

    public int getTemLowAlarmDelay2() {
        return temLowAlarmDelay2;
    }

    public void setTemLowAlarmDelay2(int temLowAlarmDelay2) {
        this.temLowAlarmDelay2 = temLowAlarmDelay2;
    }

    public int getHumUpAlarmDelay1() {
        return humUpAlarmDelay1;
    }

    public void setHumUpAlarmDelay1(int humUpAlarmDelay1) {
        this.humUpAlarmDelay1 = humUpAlarmDelay1;
    }

    public int getHumLowAlarmDelay1() {
        return humLowAlarmDelay1;
    }

    public void setHumLowAlarmDelay1(int humLowAlarmDelay1) {
        this.humLowAlarmDelay1 = humLowAlarmDelay1;
    }

    public int getTemUpAlarmType3() {
        return temUpAlarmType3;
    }

    public void setTemUpAlarmType3(int temUpAlarmType3) {
        this.temUpAlarmType3 = temUpAlarmType3;
    }

    public int getTemUpAlarmType2() {
        return temUpAlarmType2;
    }

    public void setTemUpAlarmType2(int temUpAlarmType2) {
        this.temUpAlarmType2 = temUpAlarmType2;
    }

    public int getTemUpAlarmType1() {
        return temUpAlarmType1;
    }

    public void setTemUpAlarmType1(int temUpAlarmType1) {
        this.temUpAlarmType1 = temUpAlarmType1;
    }

    public int getTemLowAlarmType1() {
        return temLowAlarmType1;
    }

    public void setTemLowAlarmType1(int temLowAlarmType1) {
        this.temLowAlarmType1 = temLowAlarmType1;
    }

    public int getTemLowAlarmType2() {
        return temLowAlarmType2;
    }

    public void setTemLowAlarmType2(int temLowAlarmType2) {
        this.temLowAlarmType2 = temLowAlarmType2;
    }

    public int getHumUpAlarmType1() {
        return humUpAlarmType1;
    }

    public void setHumUpAlarmType1(int humUpAlarmType1) {
        this.humUpAlarmType1 = humUpAlarmType1;
    }

    public int getHumLowAlarmType1() {
        return humLowAlarmType1;
    }

    /**
     * Plain setter with no range check, so codes other than 0 and 1 are accepted.
     */
    public void setHumLowAlarmType1(int humLowAlarmType1) {
        this.humLowAlarmType1 = humLowAlarmType1;
    }

}
