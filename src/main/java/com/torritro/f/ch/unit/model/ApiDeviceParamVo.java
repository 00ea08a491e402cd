package com.torritro.f.ch.unit.model;

import java.io.Serializable;

/**
 * One settable device parameter as the old platform's apiDeviceParamAction returns it. type is
 * INT, CHAR, LONG, ASCII, UNICODE, PASSWORD, ENUM ("key:label" options), BOOLEAN, DATE, TIME,
 * DATETIME or NULL; value is a number, text, boolean or a date object with "time". The BLE controller's
 * definitions also use BIT (names: one per bit, bit 0 first) and give INT registers a scale (decimals).
 */
public class ApiDeviceParamVo implements Serializable {

    private int key;
    private String label;
    private String type;
    private String[] options;
    private Object value;
    private String desc;
    private String deviceProperty;
    private String unit;
    private boolean set;
    private boolean userSet;
    private boolean vipv0Set;
    private boolean vipv1Set;
    private boolean vipv2Set;
    private boolean vipv3Set;
    private String[] names;
    private int scale;

    public int getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getOptions() {
        return options;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public String getDeviceProperty() {
        return deviceProperty;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isSet() {
        return set;
    }

    public boolean isUserSet() {
        return userSet;
    }

    public boolean isVipv0Set() {
        return vipv0Set;
    }

    public boolean isVipv1Set() {
        return vipv1Set;
    }

    public boolean isVipv2Set() {
        return vipv2Set;
    }

    public boolean isVipv3Set() {
        return vipv3Set;
    }

    public String[] getNames() {
        return names;
    }

    public int getScale() {
        return scale;
    }
}
