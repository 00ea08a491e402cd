package com.torritro.f.ch.bean;

/**
 * One winner in the lucky-draw ticker: masked phone number and prize name.
 */
public class PrizeRecordBean {

    private String contactPhone;
    private String prizeName;

    public String getContactPhone() {
        return contactPhone;
    }

    public String getPrizeName() {
        return prizeName;
    }
}
