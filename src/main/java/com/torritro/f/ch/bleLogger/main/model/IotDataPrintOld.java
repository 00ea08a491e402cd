package com.torritro.f.ch.bleLogger.main.model;

import com.torritro.f.ch.bean.ProbeBeanPrint;

import java.io.Serializable;
import java.util.List;

/**
 * What the old-platform print preview shows for one device: sender, receiver, device name and
 * type, and the per-probe summary (limits, max, min).
 */
public class IotDataPrintOld implements Serializable {

    private String sender;
    private String receiver;
    private String deviceName;
    private String deviceType;
    private List<ProbeBeanPrint> probeList;

    public IotDataPrintOld(String sender, String receiver, String deviceName, String deviceType,
                           List<ProbeBeanPrint> probeList) {
        this.sender = sender;
        this.receiver = receiver;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.probeList = probeList;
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

    public List<ProbeBeanPrint> getProbeList() {
        return probeList;
    }
}
