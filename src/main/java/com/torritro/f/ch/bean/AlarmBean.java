package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * An alarm of a device (apiAlarmAction): state 0 = not handled; dealing it sets state and class.
 */
public class AlarmBean implements Serializable {

    private long id;
    private Date createTime;
    private int state;
    private String alarmClassify;

    public long getId() {
        return id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setAlarmClassify(String alarmClassify) {
        this.alarmClassify = alarmClassify;
    }
}
