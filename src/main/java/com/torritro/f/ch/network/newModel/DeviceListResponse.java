/*
 * Holds one paged device-list reply as a tree of mutable beans. The outer object has a status
 * code, message, time and error next to one page object. The page object has paging counters and a
 * list of device entries. Each entry nests a VipInfoBean record and a list of groups, and each
 * group holds detail rows. Every class here only stores values through getters and setters, so
 * nothing is computed, checked or kept consistent between fields. Every class implements
 * Serializable, so the whole tree can be written with Java serialization as one object graph.
 */
package com.torritro.f.ch.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Outer envelope of the reply. The page sits in data and the other four fields sit beside it.
 * Serializing this object also serializes the page and every nested bean it reaches, so each
 * nested type must stay Serializable or the write throws NotSerializableException.
 */
public class DeviceListResponse implements Serializable {

    /**
     * A primitive int, so it reads 0 when never set; a caller cannot tell an unset code from a
     * real 0.
     */
    private int code;
    /**
     * Null until setData is called, so a chain such as getData().getList() must check both levels.
     */
    private DataBeanX data;
    /**
     * Typed Object, so it can hold any runtime type and callers must test with instanceof before
     * casting. Java serialization of the envelope succeeds only if this value is null or itself
     * Serializable.
     */
    private Object error;
    private String message;
    /**
     * Kept as raw text; no method here parses or checks its format.
     */
    private String time;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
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

    public void setData(DataBeanX data) {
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
     * One page of device entries plus the counters that place the page within the full result. The
     * counters are stored side by side and never checked against each other or against the list.
     */
    public static class DataBeanX implements Serializable{

        private int endRow;
        private boolean hasNextPage;
        private boolean hasPreviousPage;
        private boolean isFirstPage;
        private boolean isLastPage;
        private int navigateFirstPage;
        private int navigateLastPage;
        private int navigatePages;
        private int nextPage;
        private int pageNum;
        private int pageSize;
        private int pages;
        private int prePage;
        /**
         * Independent of list: nothing links them, so size can read 10 while list holds 3 entries
         * if they were set that way. Use list.size() when the real count matters.
         */
        private int size;
        private int startRow;
        /**
         * A plain int. Like every primitive counter here, it defaults to 0 when never set.
         */
        private int total;
        /**
         * Null until set. The getter returns the same reference the setter stored, so a caller
         * that changes the returned list changes this page's contents too.
         */
        private List<ListBean> list;
        /**
         * Elements are boxed Integers, so a null element throws NullPointerException when unboxed
         * into an int, for example in a for (int n : list) loop.
         */
        private List<Integer> navigatepageNums;

        public int getEndRow() {
            return endRow;
        }

        public List<ListBean> getList() {
            return list;
        }

        public int getNavigateFirstPage() {
            return navigateFirstPage;
        }

        public int getNavigateLastPage() {
            return navigateLastPage;
        }

        public int getNavigatePages() {
            return navigatePages;
        }

        public List<Integer> getNavigatepageNums() {
            return navigatepageNums;
        }

        public int getNextPage() {
            return nextPage;
        }

        public int getPageNum() {
            return pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPages() {
            return pages;
        }

        public int getPrePage() {
            return prePage;
        }

        public int getSize() {
            return size;
        }

        public int getStartRow() {
            return startRow;
        }

        public int getTotal() {
            return total;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public boolean isHasPreviousPage() {
            return hasPreviousPage;
        }

        /**
         * Boolean accessor pairs in this class use the is prefix on top of the field name, so the
         * pair here is isIsFirstPage and setIsFirstPage. Renaming either one breaks every caller
         * that uses it.
         */
        public boolean isIsFirstPage() {
            return isFirstPage;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public void setEndRow(int endRow) {
            this.endRow = endRow;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public void setHasPreviousPage(boolean hasPreviousPage) {
            this.hasPreviousPage = hasPreviousPage;
        }

        public void setIsFirstPage(boolean isFirstPage) {
            this.isFirstPage = isFirstPage;
        }

        public void setIsLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }

        /**
         * Stores the caller's list without copying it, so later changes to that list show through
         * getList.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setNavigateFirstPage(int navigateFirstPage) {
            this.navigateFirstPage = navigateFirstPage;
        }

        public void setNavigateLastPage(int navigateLastPage) {
            this.navigateLastPage = navigateLastPage;
        }

        public void setNavigatePages(int navigatePages) {
            this.navigatePages = navigatePages;
        }

        public void setNavigatepageNums(List<Integer> navigatepageNums) {
            this.navigatepageNums = navigatepageNums;
        }

        public void setNextPage(int nextPage) {
            this.nextPage = nextPage;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public void setPrePage(int prePage) {
            this.prePage = prePage;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setStartRow(int startRow) {
            this.startRow = startRow;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One device entry. Besides its scalar fields it owns one VipInfoBean and a list of
         * DataBean groups, and each group owns its DataDetailListBean rows. An entry is therefore
         * the root of a subtree three levels deep.
         */
        public static class ListBean implements Serializable{

            /**
             * Fields typed Object, such as this one, accept any runtime value. Callers must cast
             * them after an instanceof check, and serializing the entry fails if any of them holds
             * a non-Serializable value.
             */
            private Object alarm;
            private boolean alarmFlag;
            private Object attachOrganizationId;
            private int creatorId;
            private String creatorName;
            private Object dataExpiredDate;
            private boolean deprecated;
            private String deviceDesc;
            private String deviceGuid;
            private String deviceImg;
            private String deviceName;
            /**
             * A boxed Integer, so the getter returns null when the value was never set. An
             * assignment such as int p = getDevicePower() then throws NullPointerException.
             */
            private Integer devicePower;
            private String deviceTypeName;
            private int focus;
            private boolean focusFlag;
            private String gmtCreate;
            private String gmtRealTimeData;
            private Object hardId;
            /**
             * A long, so ids beyond the int range fit. DeviceProbeParamResponse keeps its device
             * id as a BigInteger, so matching the two needs a conversion such as
             * BigInteger.valueOf(getId()).
             */
            private long id;
            private String lastSessionTime;
            private int levelId;
            private String levelName;
            private Object manage;
            /**
             * A boxed Integer whose setter also takes an Integer, so null can be stored on purpose
             * here, unlike devicePower and signalStrength.
             */
            private Integer netType;
            private int offlineInterval;
            private boolean onlineFlag;
            private Object organizationName;
            private Object organizationVisible;
            private int packageId;
            private Object parameterChanged;
            private Object projectId;
            private boolean quickSearch;
            private String serviceExpiredDate;
            private Object shared;
            /**
             * A boxed Integer, null until set; read it with a null check before unboxing.
             */
            private Integer signalStrength;
            private Integer smsCount;
            private boolean stopUse;
            private Object subUid;
            private String timeZone;
            private int typeId;
            private boolean useFlag;
            /**
             * Null until setVipInfo is called, so a chain such as getVipInfo().getLevelName()
             * needs a null check first.
             */
            private VipInfoBean vipInfo;
            private Integer voiceCount;
            private Integer wifiType;
            /**
             * Holds the nested ListBean.DataBean defined below, which is a different type from
             * DeviceProbeParamResponse.DataBean even though the simple names match.
             */
            private List<DataBean> data;

            public Object getAlarm() {
                return alarm;
            }

            public Object getAttachOrganizationId() {
                return attachOrganizationId;
            }

            public int getCreatorId() {
                return creatorId;
            }

            public String getCreatorName() {
                return creatorName;
            }

            /**
             * Returns the stored list reference itself, not a copy.
             */
            public List<DataBean> getData() {
                return data;
            }

            public Object getDataExpiredDate() {
                return dataExpiredDate;
            }

            public String getDeviceDesc() {
                return deviceDesc;
            }

            public String getDeviceGuid() {
                return deviceGuid;
            }

            public String getDeviceImg() {
                return deviceImg;
            }

            public String getDeviceName() {
                return deviceName;
            }

            /**
             * May return null, because the field is a boxed Integer that starts unset.
             */
            public Integer getDevicePower() {
                return devicePower;
            }

            public String getDeviceTypeName() {
                return deviceTypeName;
            }

            public int getFocus() {
                return focus;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public String getGmtRealTimeData() {
                return gmtRealTimeData;
            }

            public Object getHardId() {
                return hardId;
            }

            public long getId() {
                return id;
            }

            public String getLastSessionTime() {
                return lastSessionTime;
            }

            public int getLevelId() {
                return levelId;
            }

            public String getLevelName() {
                return levelName;
            }

            public Object getManage() {
                return manage;
            }

            public Integer getNetType() {
                return netType;
            }

            public int getOfflineInterval() {
                return offlineInterval;
            }

            public Object getOrganizationName() {
                return organizationName;
            }

            public Object getOrganizationVisible() {
                return organizationVisible;
            }

            public int getPackageId() {
                return packageId;
            }

            public Object getParameterChanged() {
                return parameterChanged;
            }

            public Object getProjectId() {
                return projectId;
            }

            public String getServiceExpiredDate() {
                return serviceExpiredDate;
            }

            public Object getShared() {
                return shared;
            }

            public Integer getSignalStrength() {
                return signalStrength;
            }

            public Integer getSmsCount() {
                return smsCount;
            }

            public Object getSubUid() {
                return subUid;
            }

            public String getTimeZone() {
                return timeZone;
            }

            public int getTypeId() {
                return typeId;
            }

            public VipInfoBean getVipInfo() {
                return vipInfo;
            }

            public Integer getVoiceCount() {
                return voiceCount;
            }

            public Integer getWifiType() {
                return wifiType;
            }

            public boolean isAlarmFlag() {
                return alarmFlag;
            }

            public boolean isDeprecated() {
                return deprecated;
            }

            public boolean isFocusFlag() {
                return focusFlag;
            }

            public boolean isOnlineFlag() {
                return onlineFlag;
            }

            public boolean isQuickSearch() {
                return quickSearch;
            }

            public boolean isStopUse() {
                return stopUse;
            }

            public boolean isUseFlag() {
                return useFlag;
            }

            public void setAlarm(Object alarm) {
                this.alarm = alarm;
            }

            public void setAlarmFlag(boolean alarmFlag) {
                this.alarmFlag = alarmFlag;
            }

            public void setAttachOrganizationId(Object attachOrganizationId) {
                this.attachOrganizationId = attachOrganizationId;
            }

            public void setCreatorId(int creatorId) {
                this.creatorId = creatorId;
            }

            public void setCreatorName(String creatorName) {
                this.creatorName = creatorName;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            public void setDataExpiredDate(Object dataExpiredDate) {
                this.dataExpiredDate = dataExpiredDate;
            }

            public void setDeprecated(boolean deprecated) {
                this.deprecated = deprecated;
            }

            public void setDeviceDesc(String deviceDesc) {
                this.deviceDesc = deviceDesc;
            }

            public void setDeviceGuid(String deviceGuid) {
                this.deviceGuid = deviceGuid;
            }

            public void setDeviceImg(String deviceImg) {
                this.deviceImg = deviceImg;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            /**
             * Takes a primitive int and autoboxes it, so this setter can never store null. After
             * any call, getDevicePower returns a non-null value.
             */
            public void setDevicePower(int devicePower) {
                this.devicePower = devicePower;
            }

            public void setDeviceTypeName(String deviceTypeName) {
                this.deviceTypeName = deviceTypeName;
            }

            public void setFocus(int focus) {
                this.focus = focus;
            }

            public void setFocusFlag(boolean focusFlag) {
                this.focusFlag = focusFlag;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public void setGmtRealTimeData(String gmtRealTimeData) {
                this.gmtRealTimeData = gmtRealTimeData;
            }

            public void setHardId(Object hardId) {
                this.hardId = hardId;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setLastSessionTime(String lastSessionTime) {
                this.lastSessionTime = lastSessionTime;
            }

            public void setLevelId(int levelId) {
                this.levelId = levelId;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public void setManage(Object manage) {
                this.manage = manage;
            }

            /**
             * Accepts null, which clears a value stored earlier.
             */
            public void setNetType(Integer netType) {
                this.netType = netType;
            }

            public void setOfflineInterval(int offlineInterval) {
                this.offlineInterval = offlineInterval;
            }

            public void setOnlineFlag(boolean onlineFlag) {
                this.onlineFlag = onlineFlag;
            }

            public void setOrganizationName(Object organizationName) {
                this.organizationName = organizationName;
            }

            public void setOrganizationVisible(Object organizationVisible) {
                this.organizationVisible = organizationVisible;
            }

            public void setPackageId(int packageId) {
                this.packageId = packageId;
            }

            public void setParameterChanged(Object parameterChanged) {
                this.parameterChanged = parameterChanged;
            }

            public void setProjectId(Object projectId) {
                this.projectId = projectId;
            }

            public void setQuickSearch(boolean quickSearch) {
                this.quickSearch = quickSearch;
            }

            public void setServiceExpiredDate(String serviceExpiredDate) {
                this.serviceExpiredDate = serviceExpiredDate;
            }

            public void setShared(Object shared) {
                this.shared = shared;
            }

            /**
             * Takes a primitive int and autoboxes it, so this setter cannot store null, although
             * the getter still returns null until it is called.
             */
            public void setSignalStrength(int signalStrength) {
                this.signalStrength = signalStrength;
            }

            public void setSmsCount(Integer smsCount) {
                this.smsCount = smsCount;
            }

            public void setStopUse(boolean stopUse) {
                this.stopUse = stopUse;
            }

            public void setSubUid(Object subUid) {
                this.subUid = subUid;
            }

            public void setTimeZone(String timeZone) {
                this.timeZone = timeZone;
            }

            public void setTypeId(int typeId) {
                this.typeId = typeId;
            }

            public void setUseFlag(boolean useFlag) {
                this.useFlag = useFlag;
            }

            public void setVipInfo(VipInfoBean vipInfo) {
                this.vipInfo = vipInfo;
            }

            public void setVoiceCount(Integer voiceCount) {
                this.voiceCount = voiceCount;
            }

            public void setWifiType(Integer wifiType) {
                this.wifiType = wifiType;
            }

            /**
             * Record attached to one device entry. Its levelName and packageId are separate fields
             * from the ListBean fields with the same names, so setting one never changes the
             * other.
             */
            public static class VipInfoBean implements Serializable{

                /**
                 * Typed Object, while deviceExpireDate below is a String. The two dates therefore
                 * need different handling when read.
                 */
                private Object dataExpireDate;
                private String deviceExpireDate;
                private String levelIcon;
                private String levelName;
                private int packageId;
                private int state;
                private int vipLev;

                public Object getDataExpireDate() {
                    return dataExpireDate;
                }

                public String getDeviceExpireDate() {
                    return deviceExpireDate;
                }

                public String getLevelIcon() {
                    return levelIcon;
                }

                public String getLevelName() {
                    return levelName;
                }

                public int getPackageId() {
                    return packageId;
                }

                public int getState() {
                    return state;
                }

                public int getVipLev() {
                    return vipLev;
                }

                public void setDataExpireDate(Object dataExpireDate) {
                    this.dataExpireDate = dataExpireDate;
                }

                public void setDeviceExpireDate(String deviceExpireDate) {
                    this.deviceExpireDate = deviceExpireDate;
                }

                public void setLevelIcon(String levelIcon) {
                    this.levelIcon = levelIcon;
                }

                public void setLevelName(String levelName) {
                    this.levelName = levelName;
                }

                public void setPackageId(int packageId) {
                    this.packageId = packageId;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public void setVipLev(int vipLev) {
                    this.vipLev = vipLev;
                }
            }

            /**
             * A group of detail rows under a probeName. sortNo is typed Object, so ordering groups
             * by it needs a cast that the caller chooses.
             */
            public static class DataBean implements Serializable{

                private Object paramIds;
                private String probeName;
                private Object sortNo;
                /**
                 * Null until set; the getter hands back the stored list itself.
                 */
                private List<DataDetailListBean> dataDetailList;

                public List<DataDetailListBean> getDataDetailList() {
                    return dataDetailList;
                }

                public Object getParamIds() {
                    return paramIds;
                }

                public String getProbeName() {
                    return probeName;
                }

                public Object getSortNo() {
                    return sortNo;
                }

                public void setDataDetailList(List<DataDetailListBean> dataDetailList) {
                    this.dataDetailList = dataDetailList;
                }

                public void setParamIds(Object paramIds) {
                    this.paramIds = paramIds;
                }

                public void setProbeName(String probeName) {
                    this.probeName = probeName;
                }

                public void setSortNo(Object sortNo) {
                    this.sortNo = sortNo;
                }

                /**
                 * One detail row. It holds the reading as text next to its unit strings and a
                 * primitive state, so no numeric conversion happens in this class.
                 */
                public static class DataDetailListBean implements Serializable{

                    private Object alarmInfo;
                    private String alarmPic;
                    private Object paramId;
                    private String paramName;
                    /**
                     * Defaults to 0 when never set, the same as every other primitive field in the
                     * file.
                     */
                    private int state;
                    private String unitCode;
                    private String unitName;
                    private String unitPic;
                    /**
                     * Numeric use needs parsing. For example, Double.parseDouble(getValue())
                     * throws NumberFormatException on text such as "abc" and NullPointerException
                     * when the value is null.
                     */
                    private String value;

                    public Object getAlarmInfo() {
                        return alarmInfo;
                    }

                    public String getAlarmPic() {
                        return alarmPic;
                    }

                    public Object getParamId() {
                        return paramId;
                    }

                    public String getParamName() {
                        return paramName;
                    }

                    public int getState() {
                        return state;
                    }

                    public String getUnitCode() {
                        return unitCode;
                    }

                    public String getUnitName() {
                        return unitName;
                    }

                    public String getUnitPic() {
                        return unitPic;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setAlarmInfo(Object alarmInfo) {
                        this.alarmInfo = alarmInfo;
                    }

                    public void setAlarmPic(String alarmPic) {
                        this.alarmPic = alarmPic;
                    }

                    public void setParamId(Object paramId) {
                        this.paramId = paramId;
                    }

                    public void setParamName(String paramName) {
                        this.paramName = paramName;
                    }

                    public void setState(int state) {
                        this.state = state;
                    }

                    public void setUnitCode(String unitCode) {
                        this.unitCode = unitCode;
                    }

                    public void setUnitName(String unitName) {
                        this.unitName = unitName;
                    }

                    public void setUnitPic(String unitPic) {
                        this.unitPic = unitPic;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }
                }
            }
        }
    }
}
