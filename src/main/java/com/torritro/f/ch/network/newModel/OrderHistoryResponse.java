/*
 * Holds one page of the user's orders: a list of order rows and whether another page exists. Each
 * row carries the order's id and code, the fee, creation time, payment status and an apply flag.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Reply of selectMyOrderList: one page of orders. payFee is in cents (a number, so /100 keeps the cents); payStatus 2 paid, 3 refunded, 4 untreated.
 */
public class OrderHistoryResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private boolean hasNextPage;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public static class ListBean {

            private long orderId;
            private String orderCode;
            /**
             * Dividing the cents by 100 in double arithmetic keeps the fraction: 1999 / 100 gives
             * 19.99, where int division would give 19.
             */
            private double payFee;
            private String gmtCreate;
            private int payStatus;
            private boolean applyFlag;

            public long getOrderId() {
                return orderId;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public double getPayFee() {
                return payFee;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public int getPayStatus() {
                return payStatus;
            }

            public boolean isApplyFlag() {
                return applyFlag;
            }
        }
    }
}
