package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.bean.AlarmBean;

import java.util.List;

/**
 * Reply of apiAlarmAction getList: one page of a device's alarms.
 */
public class AlarmListModelOld {

    private List<AlarmBean> rows;

    public List<AlarmBean> getRows() {
        return rows;
    }
}
