package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.ColdStorageTHParamVo;
import com.torritro.f.ch.bean.DeviceBean;

/**
 * Reply of apiDeviceParamAction getENTHColdStorageParam: the temperature-and-humidity cold-storage
 * state and the device.
 */
public class ColdStorageTHModel {

    private ColdStorageTHParamVo coldStorageParamVo;
    private DeviceBean deviceVo;

    public ColdStorageTHParamVo getColdStorageParamVo() {
        return coldStorageParamVo;
    }

    public DeviceBean getDeviceVo() {
        return deviceVo;
    }
}
