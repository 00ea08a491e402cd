package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.ColdStorageParamVo;
import com.torritro.f.ch.bean.DeviceBean;

/**
 * Reply of apiDeviceParamAction getENColdStorageParam: the cold-storage state and the device.
 */
public class ColdStorageModelOld {

    private ColdStorageParamVo coldStorageParamVo;
    private DeviceBean deviceVo;

    public ColdStorageParamVo getColdStorageParamVo() {
        return coldStorageParamVo;
    }

    public DeviceBean getDeviceVo() {
        return deviceVo;
    }
}
