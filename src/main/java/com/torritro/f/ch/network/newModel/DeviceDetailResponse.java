/*
 * Holds one device's full detail: identity, state flags, service expiry and SMS/voice counts,
 * power and signal, location, the latest readings per probe and the probe names. The detail object
 * and every nested bean implement Serializable, so the whole graph can be written out with Java
 * serialization. Many numbers are boxed, so a key the reply leaves out stays null instead of
 * reading as zero.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of queryDeviceDetailInfo. The id is a long, as the screens hand it on as a long extra.
 */
public class DeviceDetailResponse {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * Every field here is a primitive, String, boxed number, List or Serializable nested bean;
     * adding a field of a non-serializable type would make Java serialization of this object throw
     * NotSerializableException.
     */
    public static class DataBeanX implements Serializable {

        private long id;
        private String deviceName;
        private String deviceTypeName;
        private boolean stopUse;
        private boolean deprecated;
        private boolean onlineFlag;
        private boolean alarmFlag;
        private boolean useFlag;
        private String creatorName;
        private String deviceGuid;
        private String gmtRealTimeData;
        private String serviceExpiredDate;
        /**
         * Boxed counts stay null when the reply omits them; unboxing one into an int without a
         * null check throws NullPointerException.
         */
        private Integer smsCount;
        private Integer voiceCount;
        private String deviceImg;
        private VipInfoBean vipInfo;
        private Integer devicePower;
        private Integer signalStrength;
        /**
         * Unlike wifiType, netType is a primitive and reads 0 when the reply omits it.
         */
        private int netType;
        private Integer wifiType;
        /**
         * Both coordinates are null when the reply has no position, so check each before building
         * a map point.
         */
        private Double googleLatitude;
        private Double googleLongitude;
        private String timeZone;
        private String address;
        /**
         * Latest readings grouped by probe; each probe holds detail rows with value, unit, state
         * and two image fields.
         */
        private List<DataBean> data;
        /**
         * Only probe names, kept apart from the readings in data.
         */
        private List<ProbeListBean> probeList;

        public long getId() {
            return id;
        }

        public String getDeviceName() {
            return deviceName;
        }

        /**
         * deviceName and address are the only detail fields with setters, so the held copy can be
         * changed in place without fetching the detail again.
         */
        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public boolean isStopUse() {
            return stopUse;
        }

        public boolean isDeprecated() {
            return deprecated;
        }

        public boolean isOnlineFlag() {
            return onlineFlag;
        }

        public boolean isAlarmFlag() {
            return alarmFlag;
        }

        public boolean isUseFlag() {
            return useFlag;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getDeviceGuid() {
            return deviceGuid;
        }

        public String getGmtRealTimeData() {
            return gmtRealTimeData;
        }

        public String getServiceExpiredDate() {
            return serviceExpiredDate;
        }

        public Integer getSmsCount() {
            return smsCount;
        }

        public Integer getVoiceCount() {
            return voiceCount;
        }

        public String getDeviceImg() {
            return deviceImg;
        }

        public VipInfoBean getVipInfo() {
            return vipInfo;
        }

        public Integer getDevicePower() {
            return devicePower;
        }

        public Integer getSignalStrength() {
            return signalStrength;
        }

        public int getNetType() {
            return netType;
        }

        public Integer getWifiType() {
            return wifiType;
        }

        public Double getGoogleLatitude() {
            return googleLatitude;
        }

        public Double getGoogleLongitude() {
            return googleLongitude;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<DataBean> getData() {
            return data;
        }

        public List<ProbeListBean> getProbeList() {
            return probeList;
        }

        /**
         * vipInfo is null if the reply omits it, so getVipInfo().getLevelIcon() needs a check
         * first.
         */
        public static class VipInfoBean implements Serializable {

            private String levelIcon;

            public String getLevelIcon() {
                return levelIcon;
            }
        }

        public static class DataBean implements Serializable {

            private String probeName;
            private List<DataDetailListBean> dataDetailList;

            public String getProbeName() {
                return probeName;
            }

            public List<DataDetailListBean> getDataDetailList() {
                return dataDetailList;
            }

            public static class DataDetailListBean implements Serializable {

                private String value;
                private String unitCode;
                /**
                 * An int code per reading that reads 0 if the key is absent.
                 */
                private int state;
                private String alarmPic;
                private String unitPic;

                public String getValue() {
                    return value;
                }

                public String getUnitCode() {
                    return unitCode;
                }

                public int getState() {
                    return state;
                }

                public String getAlarmPic() {
                    return alarmPic;
                }

                public String getUnitPic() {
                    return unitPic;
                }
            }
        }

        public static class ProbeListBean implements Serializable {

            private String probeName;

            public String getProbeName() {
                return probeName;
            }
        }
    }
}
