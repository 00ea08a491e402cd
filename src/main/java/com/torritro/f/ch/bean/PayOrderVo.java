package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * An order of the old platform: state 2 = paid; invoice and apply flags 1 = invoice issued / applied for. Money is in cents.
 */
public class PayOrderVo implements Serializable {

    private long id;
    private String orderCode;
    private long money;
    private TimeBean createTime;
    private int state;
    private int involiceFlag;
    private int applyFlag;

    public long getId() {
        return id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public long getMoney() {
        return money;
    }

    public TimeBean getCreateTime() {
        return createTime;
    }

    public int getState() {
        return state;
    }

    public int getInvoliceFlag() {
        return involiceFlag;
    }

    public int getApplyFlag() {
        return applyFlag;
    }

}
