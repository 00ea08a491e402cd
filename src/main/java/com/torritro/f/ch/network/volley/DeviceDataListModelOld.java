package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;

import java.util.List;

/**
 * Reply of the device data list: one page of data rows and the device's probes.
 */
public class DeviceDataListModelOld {

    private List<DeviceDataBean> rows;
    private List<ProbeBean> probes;

    public List<DeviceDataBean> getRows() {
        return rows;
    }

    public List<ProbeBean> getProbes() {
        return probes;
    }
}
