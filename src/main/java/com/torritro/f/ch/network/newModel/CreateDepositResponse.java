package com.torritro.f.ch.network.newModel;

/**
 * Reply of createDeviceDeposit/createSmsDeposit: the new order and its PayPal checkout page.
 */
public class CreateDepositResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long orderId;
        private String paypalUrl;

        public long getOrderId() {
            return orderId;
        }

        public String getPaypalUrl() {
            return paypalUrl;
        }
    }
}
