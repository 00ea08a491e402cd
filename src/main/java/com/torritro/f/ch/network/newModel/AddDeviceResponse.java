package com.torritro.f.ch.network.newModel;

/**
 * Reply of addDevice: the new device's id, network type (1 Wi-Fi, 2 SIM) and Wi-Fi module type.
 */
public class AddDeviceResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int netType;
        private int deviceId;
        private int wifiType;

        public int getNetType() {
            return netType;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public int getWifiType() {
            return wifiType;
        }
    }
}
