package com.torritro.f.ch.iot.device.model;

/**
 * Reply of Baidu's reverse geocoding API (geocoder/v2): status 0 when the address was found.
 */
public class BaiduReverseGeocoding {
    private int status;
    private ResultBean result;

    public int getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String formatted_address;

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}
