/*
 * Mutable bean holding up to six temperature alarm levels of an NFC logger, as one flat block of
 * fields per level from t0 to t5. Each level has the same ten fields, eight Strings and two ints.
 * They are set through setters after the no-arg constructor and returned unchanged by getters. No
 * method loops over the levels or checks limitNum against the blocks, so callers reading levels
 * must apply limitNum themselves and ignore the rest.
 */
package com.torritro.f.ch.bleLogger.main.model;

import java.io.Serializable;

/**
 * Alarm levels of an NFC logger (up to six, T0..T5): limit, delay, kind, name, first-overrun time and value,
 * status (1 = alarmed), duration and count; {@code limitNum} = number of levels set.
 */
public class NFCAlarmLimit implements Serializable {

    /**
     * Accepts any int with no clamping, so a value below 0 or above 6 is stored as is. Using it as
     * a bound when reading levels is left to the caller, and level blocks beyond it keep null and
     * 0 unless something sets them.
     */
    private int limitNum;
    /**
     * First level block. Of its ten fields, eight are Strings holding values as given with no
     * parsing, and only t0Status and t0StatusCount are ints. Arithmetic on a limit, delay or
     * duration needs parsing by the caller.
     */
    private String t0TempLimit;
    private String t0TempLimitDelay;
    private String t0TempLimitType;
    private String t0TempLimitName;
    /**
     * startTime, statusDuration, statusFirstDuration and statusFirstTemp are separate texts. None
     * is computed from the others here, so they agree only if the filling code made them agree.
     */
    private String t0StartTime;
    private String t0StatusDuration;
    private String t0StatusFirstDuration;
    private String t0StatusFirstTemp;
    /**
     * Defaults to 0, which is not the alarmed value 1, so an unset level never reads as alarmed.
     */
    private int t0Status;
    private int t0StatusCount;
    /**
     * Same layout as the t0 block. A field added to one level has to be added to all six blocks,
     * with its getter and setter, to keep them aligned.
     */
    private String t1TempLimit;
    private String t1TempLimitDelay;
    private String t1TempLimitType;
    private String t1TempLimitName;
    private String t1StartTime;
    private String t1StatusDuration;
    private String t1StatusFirstDuration;
    private String t1StatusFirstTemp;
    private int t1Status;
    private int t1StatusCount;
    /**
     * The name is free text alongside the limit. Nothing ties a name to its block, so two levels
     * can carry the same name.
     */
    private String t2TempLimit;
    private String t2TempLimitDelay;
    private String t2TempLimitType;
    private String t2TempLimitName;
    private String t2StartTime;
    private String t2StatusDuration;
    private String t2StatusFirstDuration;
    private String t2StatusFirstTemp;
    private int t2Status;
    private int t2StatusCount;
    /**
     * Each level's strings are independent of the others. Nothing orders the limits, so
     * t3TempLimit need not be above or below t2TempLimit.
     */
    private String t3TempLimit;
    private String t3TempLimitDelay;
    private String t3TempLimitType;
    private String t3TempLimitName;
    private String t3StartTime;
    private String t3StatusDuration;
    private String t3StatusFirstDuration;
    private String t3StatusFirstTemp;
    private int t3Status;
    private int t3StatusCount;
    /**
     * Levels beyond limitNum still exist as fields. A reader that walks all six blocks sees null
     * strings and zero ints in any block not set.
     */
    private String t4TempLimit;
    private String t4TempLimitDelay;
    private String t4TempLimitType;
    private String t4TempLimitName;
    private String t4StartTime;
    private String t4StatusDuration;
    private String t4StatusFirstDuration;
    private String t4StatusFirstTemp;
    private int t4Status;
    private int t4StatusCount;
    /**
     * Last block; there is no seventh level, so more than six levels cannot be held without new
     * fields.
     */
    private String t5TempLimit;
    private String t5TempLimitDelay;
    private String t5TempLimitType;
    private String t5TempLimitName;
    private String t5StartTime;
    private String t5StatusDuration;
    private String t5StatusFirstDuration;
    private String t5StatusFirstTemp;
    private int t5Status;
    private int t5StatusCount;

    /**
     * Leaves limitNum at 0 and every level at Java defaults. A level is filled one setter at a
     * time, so a half-filled level is possible if a caller stops part way. No serialVersionUID is
     * declared, so changing the fields changes the derived one and breaks reading instances
     * serialized earlier.
     */
    public NFCAlarmLimit() {
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    /**
     * Returns the stored text, or null if never set. There is no indexed accessor, so code that
     * handles levels generically must branch on the level number to reach t0 to t5.
     */
    public String getT0TempLimit() {
        return t0TempLimit;
    }

    public void setT0TempLimit(String t0TempLimit) {
        this.t0TempLimit = t0TempLimit;
    }

    public String getT0TempLimitDelay() {
        return t0TempLimitDelay;
    }

    public void setT0TempLimitDelay(String t0TempLimitDelay) {
        this.t0TempLimitDelay = t0TempLimitDelay;
    }

    public String getT0TempLimitType() {
        return t0TempLimitType;
    }

    public void setT0TempLimitType(String t0TempLimitType) {
        this.t0TempLimitType = t0TempLimitType;
    }

    public String getT0TempLimitName() {
        return t0TempLimitName;
    }

    public void setT0TempLimitName(String t0TempLimitName) {
        this.t0TempLimitName = t0TempLimitName;
    }

    public String getT0StartTime() {
        return t0StartTime;
    }

    public void setT0StartTime(String t0StartTime) {
        this.t0StartTime = t0StartTime;
    }

    public String getT0StatusDuration() {
        return t0StatusDuration;
    }

    /**
     * Takes the duration as preformatted text, so totals across levels require parsing each
     * level's string.
     */
    public void setT0StatusDuration(String t0StatusDuration) {
        this.t0StatusDuration = t0StatusDuration;
    }

    public String getT0StatusFirstDuration() {
        return t0StatusFirstDuration;
    }

    public void setT0StatusFirstDuration(String t0StatusFirstDuration) {
        this.t0StatusFirstDuration = t0StatusFirstDuration;
    }

    public String getT0StatusFirstTemp() {
        return t0StatusFirstTemp;
    }

    public void setT0StatusFirstTemp(String t0StatusFirstTemp) {
        this.t0StatusFirstTemp = t0StatusFirstTemp;
    }

    public int getT0Status() {
        return t0Status;
    }

    public void setT0Status(int t0Status) {
        this.t0Status = t0Status;
    }

    public int getT0StatusCount() {
        return t0StatusCount;
    }

    /**
     * Stores the count as given. It is not derived from t0Status, so a status of 1 with a count of
     * 0, or the reverse, is possible if callers set them that way.
     */
    public void setT0StatusCount(int t0StatusCount) {
        this.t0StatusCount = t0StatusCount;
    }

    public String getT1TempLimit() {
        return t1TempLimit;
    }

    public void setT1TempLimit(String t1TempLimit) {
        this.t1TempLimit = t1TempLimit;
    }

    public String getT1TempLimitDelay() {
        return t1TempLimitDelay;
    }

    public void setT1TempLimitDelay(String t1TempLimitDelay) {
        this.t1TempLimitDelay = t1TempLimitDelay;
    }

    public String getT1TempLimitType() {
        return t1TempLimitType;
    }

    public void setT1TempLimitType(String t1TempLimitType) {
        this.t1TempLimitType = t1TempLimitType;
    }

    public String getT1TempLimitName() {
        return t1TempLimitName;
    }

    public void setT1TempLimitName(String t1TempLimitName) {
        this.t1TempLimitName = t1TempLimitName;
    }

    public String getT1StartTime() {
        return t1StartTime;
    }

    public void setT1StartTime(String t1StartTime) {
        this.t1StartTime = t1StartTime;
    }

    public String getT1StatusDuration() {
        return t1StatusDuration;
    }

    public void setT1StatusDuration(String t1StatusDuration) {
        this.t1StatusDuration = t1StatusDuration;
    }

    public String getT1StatusFirstDuration() {
        return t1StatusFirstDuration;
    }

    public void setT1StatusFirstDuration(String t1StatusFirstDuration) {
        this.t1StatusFirstDuration = t1StatusFirstDuration;
    }

    public String getT1StatusFirstTemp() {
        return t1StatusFirstTemp;
    }

    public void setT1StatusFirstTemp(String t1StatusFirstTemp) {
        this.t1StatusFirstTemp = t1StatusFirstTemp;
    }

    public int getT1Status() {
        return t1Status;
    }

    public void setT1Status(int t1Status) {
        this.t1Status = t1Status;
    }

    public int getT1StatusCount() {
        return t1StatusCount;
    }

    public void setT1StatusCount(int t1StatusCount) {
        this.t1StatusCount = t1StatusCount;
    }

    public String getT2TempLimit() {
        return t2TempLimit;
    }

    public void setT2TempLimit(String t2TempLimit) {
        this.t2TempLimit = t2TempLimit;
    }

    public String getT2TempLimitDelay() {
        return t2TempLimitDelay;
    }

    public void setT2TempLimitDelay(String t2TempLimitDelay) {
        this.t2TempLimitDelay = t2TempLimitDelay;
    }

    public String getT2TempLimitType() {
        return t2TempLimitType;
    }

    public void setT2TempLimitType(String t2TempLimitType) {
        this.t2TempLimitType = t2TempLimitType;
    }

    public String getT2TempLimitName() {
        return t2TempLimitName;
    }

    public void setT2TempLimitName(String t2TempLimitName) {
        this.t2TempLimitName = t2TempLimitName;
    }

    public String getT2StartTime() {
        return t2StartTime;
    }

    public void setT2StartTime(String t2StartTime) {
        this.t2StartTime = t2StartTime;
    }

    public String getT2StatusDuration() {
        return t2StatusDuration;
    }

    public void setT2StatusDuration(String t2StatusDuration) {
        this.t2StatusDuration = t2StatusDuration;
    }

    public String getT2StatusFirstDuration() {
        return t2StatusFirstDuration;
    }

    public void setT2StatusFirstDuration(String t2StatusFirstDuration) {
        this.t2StatusFirstDuration = t2StatusFirstDuration;
    }

    public String getT2StatusFirstTemp() {
        return t2StatusFirstTemp;
    }

    public void setT2StatusFirstTemp(String t2StatusFirstTemp) {
        this.t2StatusFirstTemp = t2StatusFirstTemp;
    }

    public int getT2Status() {
        return t2Status;
    }

    public void setT2Status(int t2Status) {
        this.t2Status = t2Status;
    }

    public int getT2StatusCount() {
        return t2StatusCount;
    }

    public void setT2StatusCount(int t2StatusCount) {
        this.t2StatusCount = t2StatusCount;
    }

    public String getT3TempLimit() {
        return t3TempLimit;
    }

    public void setT3TempLimit(String t3TempLimit) {
        this.t3TempLimit = t3TempLimit;
    }

    public String getT3TempLimitDelay() {
        return t3TempLimitDelay;
    }

    public void setT3TempLimitDelay(String t3TempLimitDelay) {
        this.t3TempLimitDelay = t3TempLimitDelay;
    }

    public String getT3TempLimitType() {
        return t3TempLimitType;
    }

    public void setT3TempLimitType(String t3TempLimitType) {
        this.t3TempLimitType = t3TempLimitType;
    }

    public String getT3TempLimitName() {
        return t3TempLimitName;
    }

    public void setT3TempLimitName(String t3TempLimitName) {
        this.t3TempLimitName = t3TempLimitName;
    }

    public String getT3StartTime() {
        return t3StartTime;
    }

    public void setT3StartTime(String t3StartTime) {
        this.t3StartTime = t3StartTime;
    }

    public String getT3StatusDuration() {
        return t3StatusDuration;
    }

    public void setT3StatusDuration(String t3StatusDuration) {
        this.t3StatusDuration = t3StatusDuration;
    }

    public String getT3StatusFirstDuration() {
        return t3StatusFirstDuration;
    }

    public void setT3StatusFirstDuration(String t3StatusFirstDuration) {
        this.t3StatusFirstDuration = t3StatusFirstDuration;
    }

    public String getT3StatusFirstTemp() {
        return t3StatusFirstTemp;
    }

    public void setT3StatusFirstTemp(String t3StatusFirstTemp) {
        this.t3StatusFirstTemp = t3StatusFirstTemp;
    }

    public int getT3Status() {
        return t3Status;
    }

    public void setT3Status(int t3Status) {
        this.t3Status = t3Status;
    }

    public int getT3StatusCount() {
        return t3StatusCount;
    }

    public void setT3StatusCount(int t3StatusCount) {
        this.t3StatusCount = t3StatusCount;
    }

    public String getT4TempLimit() {
        return t4TempLimit;
    }

    public void setT4TempLimit(String t4TempLimit) {
        this.t4TempLimit = t4TempLimit;
    }

    public String getT4TempLimitDelay() {
        return t4TempLimitDelay;
    }

    public void setT4TempLimitDelay(String t4TempLimitDelay) {
        this.t4TempLimitDelay = t4TempLimitDelay;
    }

    public String getT4TempLimitType() {
        return t4TempLimitType;
    }

    public void setT4TempLimitType(String t4TempLimitType) {
        this.t4TempLimitType = t4TempLimitType;
    }

    public String getT4TempLimitName() {
        return t4TempLimitName;
    }

    public void setT4TempLimitName(String t4TempLimitName) {
        this.t4TempLimitName = t4TempLimitName;
    }

    public String getT4StartTime() {
        return t4StartTime;
    }

    public void setT4StartTime(String t4StartTime) {
        this.t4StartTime = t4StartTime;
    }

    public String getT4StatusDuration() {
        return t4StatusDuration;
    }

    public void setT4StatusDuration(String t4StatusDuration) {
        this.t4StatusDuration = t4StatusDuration;
    }

    public String getT4StatusFirstDuration() {
        return t4StatusFirstDuration;
    }

    public void setT4StatusFirstDuration(String t4StatusFirstDuration) {
        this.t4StatusFirstDuration = t4StatusFirstDuration;
    }

    public String getT4StatusFirstTemp() {
        return t4StatusFirstTemp;
    }

    public void setT4StatusFirstTemp(String t4StatusFirstTemp) {
        this.t4StatusFirstTemp = t4StatusFirstTemp;
    }

    public int getT4Status() {
        return t4Status;
    }

    public void setT4Status(int t4Status) {
        this.t4Status = t4Status;
    }

    public int getT4StatusCount() {
        return t4StatusCount;
    }

    public void setT4StatusCount(int t4StatusCount) {
        this.t4StatusCount = t4StatusCount;
    }

    public String getT5TempLimit() {
        return t5TempLimit;
    }

    public void setT5TempLimit(String t5TempLimit) {
        this.t5TempLimit = t5TempLimit;
    }

    public String getT5TempLimitDelay() {
        return t5TempLimitDelay;
    }

    public void setT5TempLimitDelay(String t5TempLimitDelay) {
        this.t5TempLimitDelay = t5TempLimitDelay;
    }

    public String getT5TempLimitType() {
        return t5TempLimitType;
    }

    public void setT5TempLimitType(String t5TempLimitType) {
        this.t5TempLimitType = t5TempLimitType;
    }

    public String getT5TempLimitName() {
        return t5TempLimitName;
    }

    public void setT5TempLimitName(String t5TempLimitName) {
        this.t5TempLimitName = t5TempLimitName;
    }

    public String getT5StartTime() {
        return t5StartTime;
    }

    public void setT5StartTime(String t5StartTime) {
        this.t5StartTime = t5StartTime;
    }

    public String getT5StatusDuration() {
        return t5StatusDuration;
    }

    public void setT5StatusDuration(String t5StatusDuration) {
        this.t5StatusDuration = t5StatusDuration;
    }

    public String getT5StatusFirstDuration() {
        return t5StatusFirstDuration;
    }

    public void setT5StatusFirstDuration(String t5StatusFirstDuration) {
        this.t5StatusFirstDuration = t5StatusFirstDuration;
    }

    public String getT5StatusFirstTemp() {
        return t5StatusFirstTemp;
    }

    public void setT5StatusFirstTemp(String t5StatusFirstTemp) {
        this.t5StatusFirstTemp = t5StatusFirstTemp;
    }

    public int getT5Status() {
        return t5Status;
    }

    public void setT5Status(int t5Status) {
        this.t5Status = t5Status;
    }

    public int getT5StatusCount() {
        return t5StatusCount;
    }

    public void setT5StatusCount(int t5StatusCount) {
        this.t5StatusCount = t5StatusCount;
    }

}
