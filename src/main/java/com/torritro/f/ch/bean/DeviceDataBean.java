/*
 * Flattens a device's position, address, last data time and up to eight probe readings into one
 * row of fixed fields, one value/state/type triple per probe slot. A row comes either empty from
 * the no-argument constructor or built from a DeviceBean, whose constructor parses the coordinates
 * and copies each probe in order through setProbe. After construction the object offers only
 * getters.
 */
package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * One data record of a device: time, position and the reading of probes 1 to 8.
 */
public class DeviceDataBean implements Serializable {

    /**
     * Set from the device's last data time when the row is built from a DeviceBean, so such a row
     * carries the time of the device's latest reading.
     */
    private Date createTime;
    private double latitude;
    private double longitude;
    private String realAddress;
    /**
     * Probe slots 1 to 8 each hold a value string, a state code and a unit type; inside this class
     * only setProbe writes them, always as a triple. A slot with no matching probe keeps a null
     * value, state 0 and a null type.
     */
    private String probe1;
    private int probe1State;
    private String probe1Type;
    private String probe2;
    private int probe2State;
    private String probe2Type;
    private String probe3;
    private int probe3State;
    private String probe3Type;
    private String probe4;
    private int probe4State;
    private String probe4Type;
    private String probe5;
    private int probe5State;
    private String probe5Type;
    private String probe6;
    private int probe6State;
    private String probe6Type;
    private String probe7;
    private int probe7State;
    private String probe7Type;
    private String probe8;
    private int probe8State;
    private String probe8Type;

    public DeviceDataBean() {
    }

    /**
     * The device's current state as one row: its stored position, address, last data time and
     * each probe's current value, state and type.
     */
    public DeviceDataBean(DeviceBean device) {
        // The two coordinates are parsed one after the other, so a valid latitude followed by an
        // unparsable longitude leaves the latitude set and the longitude at 0.
        try {
            latitude = Double.parseDouble(device.getLatitude());
            longitude = Double.parseDouble(device.getLongitude());
        } catch (NullPointerException | NumberFormatException e) {
            // A device without a position keeps 0, 0.
        }
        realAddress = device.getRealAddress();
        createTime = device.getLastDataTime();
        ProbeBean[] probes = device.getProbes();
        // Copies at most the first eight probes, array index i going to slot i + 1; a null array
        // leaves every slot empty. For example, three probes fill slots 1 to 3, and slots 4 to 8
        // stay null with state 0.
        for (int i = 0; probes != null && i < probes.length && i < 8; i++) {
            setProbe(i + 1, probes[i].getCurrentValue(), probes[i].getState(), probes[i].getType());
        }
    }

    /**
     * Numbers 1 to 7 have their own case, and any other number, 8 included, lands in slot 8, so a
     * number outside 1..8 would overwrite slot 8.
     */
    private void setProbe(int number, String value, int state, String type) {
        switch (number) {
            case 1: probe1 = value; probe1State = state; probe1Type = type; break;
            case 2: probe2 = value; probe2State = state; probe2Type = type; break;
            case 3: probe3 = value; probe3State = state; probe3Type = type; break;
            case 4: probe4 = value; probe4State = state; probe4Type = type; break;
            case 5: probe5 = value; probe5State = state; probe5Type = type; break;
            case 6: probe6 = value; probe6State = state; probe6Type = type; break;
            case 7: probe7 = value; probe7State = state; probe7Type = type; break;
            default: probe8 = value; probe8State = state; probe8Type = type; break;
        }
    }

    public Date getCreateTime() {
        return createTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getRealAddress() {
        return realAddress;
    }

    public String getProbe1() {
        return probe1;
    }

    public int getProbe1State() {
        return probe1State;
    }

    public String getProbe1Type() {
        return probe1Type;
    }

    public String getProbe2() {
        return probe2;
    }

    public int getProbe2State() {
        return probe2State;
    }

    public String getProbe2Type() {
        return probe2Type;
    }

    public String getProbe3() {
        return probe3;
    }

    public int getProbe3State() {
        return probe3State;
    }

    public String getProbe3Type() {
        return probe3Type;
    }

    public String getProbe4() {
        return probe4;
    }

    public int getProbe4State() {
        return probe4State;
    }

    public String getProbe4Type() {
        return probe4Type;
    }

    public String getProbe5() {
        return probe5;
    }

    public int getProbe5State() {
        return probe5State;
    }

    public String getProbe5Type() {
        return probe5Type;
    }

    public String getProbe6() {
        return probe6;
    }

    public int getProbe6State() {
        return probe6State;
    }

    public String getProbe6Type() {
        return probe6Type;
    }

    public String getProbe7() {
        return probe7;
    }

    public int getProbe7State() {
        return probe7State;
    }

    public String getProbe7Type() {
        return probe7Type;
    }

    public String getProbe8() {
        return probe8;
    }

    public int getProbe8State() {
        return probe8State;
    }

    public String getProbe8Type() {
        return probe8Type;
    }
}
