/*
 * Holds one device of the old platform as parsed fields, almost all read-only. Only name and
 * authorityMap have setters, so a screen can rename a device locally or attach the shared
 * authority map, and everything else comes in when the object is filled. Dates use the package's
 * own Date type, which holds milliseconds, and any of them may be null.
 */
package com.torritro.f.ch.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A device of the old platform (apiDeviceAction). authorityMap is not in the device's own JSON: the
 * list reply gives it once for all devices and the screens attach it, so the detail tabs can check
 * the service level each feature needs.
 */
public class DeviceBean implements Serializable {

    /**
     * A primitive long, so an absent id reads 0.
     */
    private long id;
    private String name;
    private String type;
    /**
     * Integer rather than int, so a missing code reads null, not 0; unboxing it without a check
     * throws a NullPointerException.
     */
    private Integer typeCode;
    private String guid;
    private String subuid;
    private long deviceDepartmentId;
    private String realAddress;
    private String creatorName;
    private String projectName;
    private String timezonecity;
    /**
     * Coordinates are kept as strings, so they must be parsed before use and may be null when
     * absent.
     */
    private String latitude;
    private String longitude;
    private String manual;
    private String simIccid;
    private String serviceTypeNameEn;
    /**
     * These primitives read false or 0 when absent, so 0 cannot be told apart from a missing level
     * or type.
     */
    private boolean vip;
    private int vipLevel;
    private int authLevel;
    private boolean supportMap;
    private boolean wifi;
    private boolean online;
    private int wifiType;
    private int alarm;
    private int connType;
    private int probeCount;
    private int simState;
    private int simData;
    private int serviceType;
    /**
     * Integer like typeCode: null when absent, and unboxing it unchecked throws.
     */
    private Integer simPayMonth;
    /**
     * May be null; probeCount is a separate field, and nothing here keeps it equal to
     * probes.length.
     */
    private ProbeBean[] probes;
    /**
     * Each of these dates may be null; readers such as the list adapters check for null before
     * they read time.
     */
    private Date lastDataTime;
    private Date serviceExpiredTime;
    private Date simExpiredTime;
    /**
     * Null until setAuthorityMap; a key missing from the map gives null rather than 0.
     */
    private Map<String, Integer> authorityMap;
    /** NFC loggers: "r" + serial, and their uploaded files ("id_name.ext", comma list). */
    private String hardid;
    private String recordIds;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Integer getTypeCode() {
        return typeCode;
    }

    public String getGuid() {
        return guid;
    }

    public String getSubuid() {
        return subuid;
    }

    public long getDeviceDepartmentId() {
        return deviceDepartmentId;
    }

    public String getRealAddress() {
        return realAddress;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getTimezonecity() {
        return timezonecity;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getManual() {
        return manual;
    }

    public String getSimIccid() {
        return simIccid;
    }

    public String getServiceTypeNameEn() {
        return serviceTypeNameEn;
    }

    public boolean isVip() {
        return vip;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public boolean isSupportMap() {
        return supportMap;
    }

    public boolean isWifi() {
        return wifi;
    }

    public boolean isOnline() {
        return online;
    }

    public int getWifiType() {
        return wifiType;
    }

    public int getAlarm() {
        return alarm;
    }

    public int getConnType() {
        return connType;
    }

    public int getProbeCount() {
        return probeCount;
    }

    public int getSimState() {
        return simState;
    }

    public int getSimData() {
        return simData;
    }

    public int getServiceType() {
        return serviceType;
    }

    public Integer getSimPayMonth() {
        return simPayMonth;
    }

    public ProbeBean[] getProbes() {
        return probes;
    }

    public Date getLastDataTime() {
        return lastDataTime;
    }

    public Date getServiceExpiredTime() {
        return serviceExpiredTime;
    }

    public Date getSimExpiredTime() {
        return simExpiredTime;
    }

    public Map<String, Integer> getAuthorityMap() {
        return authorityMap;
    }

    /**
     * Changes only this object; nothing here sends the new name anywhere.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the reference, so devices given the same map share it, and a change to it shows in
     * all of them.
     */
    public void setAuthorityMap(Map<String, Integer> authorityMap) {
        this.authorityMap = authorityMap;
    }

    public String getHardid() {
        return hardid;
    }

    public String getRecordIds() {
        return recordIds;
    }
}
