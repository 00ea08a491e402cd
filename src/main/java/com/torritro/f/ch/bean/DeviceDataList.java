package com.torritro.f.ch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The data list reply as the print screen reads it back from the stored JSON: the rows and the
 * device's probes.
 */
public class DeviceDataList implements Serializable {

    private List<DeviceDataBean> rows;
    private List<ProbeBean> probes;

    public List<DeviceDataBean> getRows() {
        return rows;
    }

    public List<ProbeBean> getProbes() {
        return probes;
    }
}
