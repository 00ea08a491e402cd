/*
 * Wraps the list of the user's prize records, each with order id, prize name, status code and
 * creation time. setPrizeStatus is the only setter, so the status is the one field a caller can
 * change after the reply is read.
 */
package com.torritro.f.ch.bean;

import java.util.List;

/**
 * Reply of apiDevicePrizeRecordAction getMyLotteryList: the user's prizes; prizeStatus 0 = not
 * claimed, 1 = awaiting shipment, other = shipped.
 */
public class MyPrizeRecordResponse {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private long orderId;
        private String prizeName;
        private int prizeStatus;
        private Date createTime;

        public long getOrderId() {
            return orderId;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public int getPrizeStatus() {
            return prizeStatus;
        }

        public void setPrizeStatus(int prizeStatus) {
            this.prizeStatus = prizeStatus;
        }

        public Date getCreateTime() {
            return createTime;
        }
    }
}
