package com.torritro.f.ch.bean;

/**
 * Reply of apiDevicePrizeRecordAction getUserLotteryCount: the user's chances left in result.
 */
public class LotteryCountBean {

    private int result;

    public int getResult() {
        return result;
    }
}
