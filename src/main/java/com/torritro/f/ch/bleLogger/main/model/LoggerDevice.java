/*
 * Mutable bean for one scanned logger. The no-arg constructor leaves every String null, every int
 * 0 and every boolean false, and the setters fill in what the scan provides. The getters return
 * fields exactly as stored, with no conversion or validation.
 */
package com.torritro.f.ch.bleLogger.main.model;

import java.io.Serializable;

/**
 * A logger seen in a BLE advertisement (built by ParseScanRecordUtil.getDevice): identity, type code
 * ("0x" + 4 hex digits), work status, current values and flags; {@code checked}/{@code show} are list state.
 */
public class LoggerDevice implements Serializable {

    /**
     * mac, name, serial, type and unit are stored as given. Nothing here normalises case or
     * format, so comparing two devices depends on the caller producing these strings the same way
     * each time.
     */
    private String mac;
    private String name;
    private String serial;
    private String type;
    private String unit;
    /**
     * Readings are held as text, so sorting or threshold checks must parse them first. They must
     * also cope with null when a reading was never set.
     */
    private String temperature;
    private String humidity;
    /**
     * These ints are stored without range checks. 0 is both their default and a value a setter may
     * receive, so 0 alone cannot tell an unset field from a reported one.
     */
    private int rssi;
    private int workStatus;
    private int battery;
    private int alarmHighStatus;
    private int alarmLowStatus;
    private int temLimitStatus;
    private int humLimitStatus;
    /**
     * These flags default to false, which a reader cannot tell apart from a device that reported
     * false.
     */
    private boolean callMe;
    private boolean newModule;
    private boolean newPCB;
    private boolean newProtocol;
    private boolean error;
    /**
     * Because the class is Serializable, these two flags travel with the device when it is
     * serialized, so a copy keeps the selection and visibility it had. The constructor leaves both
     * false.
     */
    private boolean checked;
    private boolean show;

    public LoggerDevice() {
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getAlarmHighStatus() {
        return alarmHighStatus;
    }

    public void setAlarmHighStatus(int alarmHighStatus) {
        this.alarmHighStatus = alarmHighStatus;
    }

    public int getAlarmLowStatus() {
        return alarmLowStatus;
    }

    public void setAlarmLowStatus(int alarmLowStatus) {
        this.alarmLowStatus = alarmLowStatus;
    }

    public int getTemLimitStatus() {
        return temLimitStatus;
    }

    public void setTemLimitStatus(int temLimitStatus) {
        this.temLimitStatus = temLimitStatus;
    }

    public int getHumLimitStatus() {
        return humLimitStatus;
    }

    public void setHumLimitStatus(int humLimitStatus) {
        this.humLimitStatus = humLimitStatus;
    }

    public boolean isCallMe() {
        return callMe;
    }

    public void setCallMe(boolean callMe) {
        this.callMe = callMe;
    }

    public boolean isNewModule() {
        return newModule;
    }

    public void setNewModule(boolean newModule) {
        this.newModule = newModule;
    }

    public boolean isNewPCB() {
        return newPCB;
    }

    public void setNewPCB(boolean newPCB) {
        this.newPCB = newPCB;
    }

    public boolean isNewProtocol() {
        return newProtocol;
    }

    public void setNewProtocol(boolean newProtocol) {
        this.newProtocol = newProtocol;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

}
