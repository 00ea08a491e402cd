package com.torritro.f.ch.bean;

/**
 * Result of a draw (apiDevicePrizeAction getLottery): the prize code "1".."8" ("1" = no prize) and
 * the chances left.
 */
public class LotteryBean {

    private String code;
    private int count;

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }
}
