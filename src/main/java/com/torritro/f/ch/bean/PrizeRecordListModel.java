package com.torritro.f.ch.bean;

import java.util.List;

/**
 * Reply of apiDevicePrizeRecordAction getTopLotteryList: the latest winners.
 */
public class PrizeRecordListModel {

    private List<PrizeRecordBean> result;

    public List<PrizeRecordBean> getResult() {
        return result;
    }
}
