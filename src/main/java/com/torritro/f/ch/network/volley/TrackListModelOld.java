package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.DeviceDataBean;

import java.util.List;

/**
 * Reply of apiDeviceDataAction getList4Track: total -1 when the device has no track, 0 when the
 * range holds none, else the located data rows.
 */
public class TrackListModelOld {

    private int total;
    private List<DeviceDataBean> rows;

    public int getTotal() {
        return total;
    }

    public List<DeviceDataBean> getRows() {
        return rows;
    }
}
