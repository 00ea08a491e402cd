/*
 * Holds one class of device parameters, grouped by group name; each parameter has an id, key,
 * access mode, data type, default, name, unit and value range. The data type decides how the
 * default and range are read, so a reader branches on dataType before using them.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Reply of selectDeviceParamByClassify: the device's parameters of one class, in groups.
 * dataType 13 is a choice ("key:label" options in valueRange), 2 a boolean, 12 bit flags; readWriteType 1 is read-only.
 */
public class OtherParamListResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String groupName;
        private List<ParamListBean> paramList;

        public String getGroupName() {
            return groupName;
        }

        public List<ParamListBean> getParamList() {
            return paramList;
        }

        public static class ParamListBean {

            private int id;
            private String paramKey;
            private int readWriteType;
            private int dataType;
            /**
             * The default is always text, whatever the dataType, so a boolean or bit-flag
             * parameter still needs parsing.
             */
            private String paramDefault;
            private String paramName;
            private String paramUnitName;
            /**
             * Declared Object because its shape varies with dataType; its runtime type depends on
             * the parser, so check it with instanceof before casting.
             */
            private Object valueRange;

            public int getId() {
                return id;
            }

            public String getParamKey() {
                return paramKey;
            }

            public int getReadWriteType() {
                return readWriteType;
            }

            public int getDataType() {
                return dataType;
            }

            public String getParamDefault() {
                return paramDefault;
            }

            public String getParamName() {
                return paramName;
            }

            public String getParamUnitName() {
                return paramUnitName;
            }

            public Object getValueRange() {
                return valueRange;
            }
        }
    }
}
