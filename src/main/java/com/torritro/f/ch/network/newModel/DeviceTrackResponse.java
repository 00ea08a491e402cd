/*
 * Holds a device's track as a flat list of positions, each with coordinates, time and address.
 * Time and address have setters, so they can be replaced after parsing.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Reply of position/list: the device's positions (latitude and longitude as text).
 */
public class DeviceTrackResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Text, so plotting needs Double.parseDouble, which throws NumberFormatException on a
         * blank or malformed value.
         */
        private String latitude;
        private String longitude;
        private String monitorTime;
        private String address;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getMonitorTime() {
            return monitorTime;
        }

        public void setMonitorTime(String monitorTime) {
            this.monitorTime = monitorTime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
