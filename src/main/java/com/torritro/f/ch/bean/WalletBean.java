package com.torritro.f.ch.bean;

import java.io.Serializable;

/**
 * A wallet entry: price in cents; status 1 = income, 3 = refund (else withdrawal).
 */
public class WalletBean implements Serializable {

    private String deviceName;
    private TimeBean createTime;
    private long price;
    private int status;

    public String getDeviceName() {
        return deviceName;
    }

    public TimeBean getCreateTime() {
        return createTime;
    }

    public long getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

}
