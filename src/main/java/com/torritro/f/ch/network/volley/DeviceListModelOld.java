package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.DeviceBean;

import java.util.List;
import java.util.Map;

/**
 * Reply of apiDeviceAction getList: the devices and the user's authority levels (DATA_VIEW,
 * GRAPHIC, DEVICE_ALARM, …) that the screens attach to each device.
 */
public class DeviceListModelOld {

    private List<DeviceBean> rows;
    private Map<String, Integer> authorityMap;

    public List<DeviceBean> getRows() {
        return rows;
    }

    public Map<String, Integer> getAuthorityMap() {
        return authorityMap;
    }
}
