/*
 * Holds the values one device's old-platform print preview needs. The constructor assigns every
 * field once and the getters return them unchanged. There are no setters, parsing or checks, so
 * whatever the caller passes, null included, is what the preview gets.
 */
package com.torritro.f.ch.bleLogger.main.model;

import com.torritro.f.ch.bean.ProbeBeanPrint;

import java.io.Serializable;
import java.util.List;

/**
 * What the old platform's print preview shows for one device: sender, receiver, device name and type, and
 * one summary per probe.
 */
public class IotDataPrintOld implements Serializable {

    private String sender;
    private String receiver;
    private String deviceName;
    private String deviceType;
    /**
     * The constructor stores this list and the getter returns it without copying, so later changes
     * a caller makes to the list show through getProbePrints. The list and each ProbeBeanPrint in
     * it must be serializable for this object to serialize.
     */
    private List<ProbeBeanPrint> probePrints;

    public IotDataPrintOld(String sender, String receiver, String deviceName, String deviceType,
                           List<ProbeBeanPrint> probePrints) {
        this.sender = sender;
        this.receiver = receiver;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.probePrints = probePrints;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public List<ProbeBeanPrint> getProbePrints() {
        return probePrints;
    }
}
