/*
 * Holds a device's current service state: its id, name and guid, the level and package, service
 * and data expiry dates, SIM details and the remaining SMS and voice counts. The bean is flat and
 * Serializable, so it can be handed on as one object.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;

/**
 * Reply of selectDeviceServiceInfo: the device's service level, expiry dates, SIM and remaining SMS/voice counts.
 */
public class DeviceServiceInfoResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private long deviceId;
        private String deviceName;
        private String deviceGuid;
        /**
         * levelId and packageId share names and int type with the fields of the level list reply.
         */
        private int levelId;
        private String levelName;
        private int packageId;
        /**
         * Both expiry dates stay as text in the server's format.
         */
        private String serviceExpiredDate;
        private String dataExpiredDate;
        private String simIccid;
        private boolean jcIccidStatus;
        /**
         * Primitive counts read 0 when absent, so 0 cannot tell "none left" from "not sent".
         */
        private int smsCount;
        private int voiceCount;
        /**
         * Boxed, so a missing code stays null; unboxing it to int without a check throws
         * NullPointerException.
         */
        private Integer countryCode;

        public long getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceGuid() {
            return deviceGuid;
        }

        public int getLevelId() {
            return levelId;
        }

        public String getLevelName() {
            return levelName;
        }

        public int getPackageId() {
            return packageId;
        }

        public String getServiceExpiredDate() {
            return serviceExpiredDate;
        }

        public String getDataExpiredDate() {
            return dataExpiredDate;
        }

        public String getSimIccid() {
            return simIccid;
        }

        public boolean isJcIccidStatus() {
            return jcIccidStatus;
        }

        public int getSmsCount() {
            return smsCount;
        }

        public int getVoiceCount() {
            return voiceCount;
        }

        public Integer getCountryCode() {
            return countryCode;
        }
    }
}
