/*
 * Wraps the reply's result object, whose nested ResultBean carries contact name, phone and address
 * as strings; callers must check getResult for null before reading those fields.
 */
package com.torritro.f.ch.bean;

/**
 * Reply of apiDevicePrizeAddressAction getPrizeAddress: the user's saved shipping address, or null.
 */
public class MyPrizeAddressResponse {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String contactName;
        private String contactPhone;
        private String contactAddress;

        public String getContactName() {
            return contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getContactAddress() {
            return contactAddress;
        }
    }
}
