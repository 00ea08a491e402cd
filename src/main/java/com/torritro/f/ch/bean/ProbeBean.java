package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * A device probe: name, unit type ("℃", "℉", "%RH", …), current value and state (0/5 closed,
 * 255 error, 3/7 alarm, 2/6 warning), and its alarm limits.
 */
public class ProbeBean implements Serializable {

    private int number;
    private String name;
    private String type;
    private String currentValue;
    private int state;
    private String upperLimit;
    private String lowerLimit;

    public ProbeBean() {
    }

    /**
     * A probe reading as a data row holds it.
     */
    public ProbeBean(String currentValue, int state, String type) {
        this.currentValue = currentValue;
        this.state = state;
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public int getState() {
        return state;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }
}
