/*
 * Serializable record of one device's state: identity and display strings, connection and alarm
 * flags, and a signal reading. Every field is a primitive or a String, so the object serializes
 * with no custom code. No setter validates its input, and the class keeps no other logic.
 */
package com.torritro.f.ch.bleController.model;

import java.io.Serializable;

public class BleControllerDevice implements Serializable {
    /**
     * BleConParameterParse.getParamVoBit writes this: true when any bit of an "Alarm 1" or "Alarm
     * 2" reading is set, otherwise false, including when neither reading is present.
     */
    private boolean alarm;//是否报警
    private boolean callMe;//提示
    /**
     * Kept as text, so a caller can store a formatted value such as "23.5" or a placeholder such
     * as "---" here without conversion.
     */
    private String currentTemper;//温度
    /**
     * Plain int with default 0 until set; nothing here enforces uniqueness.
     */
    private int id;
    private String mac;
    private String manual;//型号
    private String name;//名字
    private boolean online;
    /**
     * Stored as given; no range is checked or clamped.
     */
    private int rssi;//信号质量
    private String type;//类型
    private int typeCode;//类型标识

    public String getCurrentTemper() {
        return currentTemper;
    }

    public int getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getManual() {
        return manual;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public String getType() {
        return type;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public boolean isCallMe() {
        return callMe;
    }

    public boolean isOnline() {
        return online;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public void setCallMe(boolean callMe) {
        this.callMe = callMe;
    }

    public void setCurrentTemper(String currentTemper) {
        this.currentTemper = currentTemper;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
