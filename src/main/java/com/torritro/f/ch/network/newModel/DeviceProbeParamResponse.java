/*
 * Holds the reply that lists probe parameters. The outer object has code, message, time and error
 * next to a list of groups. Each group carries a name, two ids and a list of probe entries, and
 * each entry has limits, defaults, flags and a string map. Like the device-list reply, it is a
 * tree of beans with getters and setters and no logic. None of its three classes implements
 * Serializable, so writing it with Java serialization throws NotSerializableException.
 */
package com.torritro.f.ch.network.newModel;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

/**
 * Outer envelope. Here data is a list of groups directly, with no page object and paging counters
 * between them.
 */
public class DeviceProbeParamResponse {

    /**
     * A primitive int, so an unset code reads 0 and cannot be told apart from a real 0.
     */
    private int code;
    private Object error;
    private String message;
    private String time;
    /**
     * Null until set; the getter returns the stored list reference, not a copy.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public Object getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * A named group of probe entries. It is a different type from the DataBean nested in
     * DeviceListResponse, so code that uses both must qualify the names.
     */
    public static class DataBean {

        private String groupName;
        private int id;
        private int typeId;
        /**
         * A typed list of entries. The probeList field inside ProbeListBean is a separate Object
         * field, not this list.
         */
        private List<ProbeListBean> probeList;

        public String getGroupName() {
            return groupName;
        }

        public int getId() {
            return id;
        }

        public List<ProbeListBean> getProbeList() {
            return probeList;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setProbeList(List<ProbeListBean> probeList) {
            this.probeList = probeList;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        /**
         * One probe entry. Limits and defaults are stored as strings, and each limit has its own
         * boolean flag that nothing here ties to the value.
         */
        public static class ProbeListBean {

            private Object combineId;
            private Object combineName;
            private Object delayMinutes;
            /**
             * A BigInteger never overflows, but it must be compared with equals, not ==. Matching
             * it against the long id of a device-list entry needs
             * BigInteger.valueOf(id).equals(deviceId).
             */
            private BigInteger deviceId;
            private String deviceProbeName;
            private int groupId;
            private int id;
            /**
             * Held as text, so numeric checks need parsing first. Compared as strings,
             * "10".compareTo("9") is negative, which is the opposite of the numeric order.
             */
            private String lowerLimit;
            /**
             * A separate flag; setting or clearing it leaves lowerLimit unchanged, and the reverse
             * is also true.
             */
            private boolean lowerLimitStatus;
            private String paramDefault;
            private String paramMax;
            private String paramMin;
            private int probeKey;
            /**
             * Typed Object, and a different field from the List<ProbeListBean> probeList on the
             * enclosing group; callers must cast it themselves.
             */
            private Object probeList;
            private String probeName;
            private boolean probeReadWriteStatus;
            private boolean probeStatus;
            private String probeType;
            private boolean probeTypeStatus;
            private Object realTimeData;
            private String upperLimit;
            private boolean upperLimitStatus;
            /**
             * Null until set. The getter returns the stored map itself, so changes made through it
             * are visible in this entry.
             */
            private Map<String,String> probeTypes;

            public Object getCombineId() {
                return combineId;
            }

            public Object getCombineName() {
                return combineName;
            }

            public Object getDelayMinutes() {
                return delayMinutes;
            }

            public BigInteger getDeviceId() {
                return deviceId;
            }

            public String getDeviceProbeName() {
                return deviceProbeName;
            }

            public int getGroupId() {
                return groupId;
            }

            public int getId() {
                return id;
            }

            public String getLowerLimit() {
                return lowerLimit;
            }

            public String getParamDefault() {
                return paramDefault;
            }

            public String getParamMax() {
                return paramMax;
            }

            public String getParamMin() {
                return paramMin;
            }

            public int getProbeKey() {
                return probeKey;
            }

            public Object getProbeList() {
                return probeList;
            }

            public String getProbeName() {
                return probeName;
            }

            public String getProbeType() {
                return probeType;
            }

            public Object getRealTimeData() {
                return realTimeData;
            }

            public String getUpperLimit() {
                return upperLimit;
            }

            public boolean isLowerLimitStatus() {
                return lowerLimitStatus;
            }

            public boolean isProbeReadWriteStatus() {
                return probeReadWriteStatus;
            }

            public boolean isProbeStatus() {
                return probeStatus;
            }

            public boolean isProbeTypeStatus() {
                return probeTypeStatus;
            }

            public boolean isUpperLimitStatus() {
                return upperLimitStatus;
            }

            public void setCombineId(Object combineId) {
                this.combineId = combineId;
            }

            public void setCombineName(Object combineName) {
                this.combineName = combineName;
            }

            public void setDelayMinutes(Object delayMinutes) {
                this.delayMinutes = delayMinutes;
            }

            public void setDeviceId(BigInteger deviceId) {
                this.deviceId = deviceId;
            }

            public void setDeviceProbeName(String deviceProbeName) {
                this.deviceProbeName = deviceProbeName;
            }

            public void setGroupId(int groupId) {
                this.groupId = groupId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLowerLimit(String lowerLimit) {
                this.lowerLimit = lowerLimit;
            }

            public void setLowerLimitStatus(boolean lowerLimitStatus) {
                this.lowerLimitStatus = lowerLimitStatus;
            }

            public void setParamDefault(String paramDefault) {
                this.paramDefault = paramDefault;
            }

            public void setParamMax(String paramMax) {
                this.paramMax = paramMax;
            }

            public void setParamMin(String paramMin) {
                this.paramMin = paramMin;
            }

            public void setProbeKey(int probeKey) {
                this.probeKey = probeKey;
            }

            public void setProbeList(Object probeList) {
                this.probeList = probeList;
            }

            public void setProbeName(String probeName) {
                this.probeName = probeName;
            }

            public void setProbeReadWriteStatus(boolean probeReadWriteStatus) {
                this.probeReadWriteStatus = probeReadWriteStatus;
            }

            public void setProbeStatus(boolean probeStatus) {
                this.probeStatus = probeStatus;
            }

            public void setProbeType(String probeType) {
                this.probeType = probeType;
            }

            public void setProbeTypeStatus(boolean probeTypeStatus) {
                this.probeTypeStatus = probeTypeStatus;
            }

            public void setRealTimeData(Object realTimeData) {
                this.realTimeData = realTimeData;
            }

            public void setUpperLimit(String upperLimit) {
                this.upperLimit = upperLimit;
            }

            public void setUpperLimitStatus(boolean upperLimitStatus) {
                this.upperLimitStatus = upperLimitStatus;
            }

            public Map<String, String> getProbeTypes() {
                return probeTypes;
            }

            /**
             * Stores the caller's map without copying it, so later changes to that map show
             * through getProbeTypes.
             */
            public void setProbeTypes(Map<String, String> probeTypes) {
                this.probeTypes = probeTypes;
            }
        }
    }
}
