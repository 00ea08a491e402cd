/*
 * Holds one page of stored device records inside an outer data object whose own list is also named
 * data. Besides the records it carries the report interval, the row keys that bound the page, and
 * whether more follows. Each record holds its time, row key, an editable remark, a mode flag and
 * per-probe values with their limits and a fault mark.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Reply of chartData: one page of records, paged by row keys.
 * The records are kept in preferences as JSON (print data), so the field names are the wire names.
 */
public class DeviceDataListResponse {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        /**
         * The inner list, read as getData().getData() from the outer reply.
         */
        private List<DataBean> data;
        private String reportInterval;
        /**
         * Together with hasNext, these keys are the only paging state in the reply; there is no
         * page number.
         */
        private String startRowKey;
        private String endRowKey;
        private boolean hasNext;

        public List<DataBean> getData() {
            return data;
        }

        public String getReportInterval() {
            return reportInterval;
        }

        public String getStartRowKey() {
            return startRowKey;
        }

        public String getEndRowKey() {
            return endRowKey;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public static class DataBean {

            private String monitorTime;
            private String rowKey;
            /**
             * The only field with a setter, so a remark can be changed in place before the record
             * is saved as JSON.
             */
            private String remark;
            private int onOfflineMode;
            private List<ParamDataModelListBean> paramDataModelList;

            public String getMonitorTime() {
                return monitorTime;
            }

            public String getRowKey() {
                return rowKey;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getOnOfflineMode() {
                return onOfflineMode;
            }

            public List<ParamDataModelListBean> getParamDataModelList() {
                return paramDataModelList;
            }

            public static class ParamDataModelListBean {

                private String probeName;
                private String unitCode;
                /**
                 * The value and both limits are text, so comparing a reading with its limits needs
                 * parsing; a limit stays null if its key is absent.
                 */
                private String paramValue;
                private String lowerLimit;
                private String upperLimit;
                /**
                 * The fault mark comes directly from the reply rather than from comparing the
                 * value with its limits.
                 */
                private boolean fault;

                public String getProbeName() {
                    return probeName;
                }

                public String getUnitCode() {
                    return unitCode;
                }

                public String getParamValue() {
                    return paramValue;
                }

                public String getLowerLimit() {
                    return lowerLimit;
                }

                public String getUpperLimit() {
                    return upperLimit;
                }

                public boolean isFault() {
                    return fault;
                }
            }
        }
    }
}
