package com.torritro.f.ch.network.volley;

import java.util.List;

/**
 * Reply of apiDeviceDataAction getListForChart: the times ("yyyy-MM-dd HH:mm:ss") and, per probe
 * in probe order, the values at those times ("-" or "" for a gap).
 */
public class DeviceDataChartModelOld {

    private int total;
    private List<String> timeArray;
    private List<List<String>> dataArray;

    public int getTotal() {
        return total;
    }

    public List<String> getTimeArray() {
        return timeArray;
    }

    public List<List<String>> getDataArray() {
        return dataArray;
    }
}
