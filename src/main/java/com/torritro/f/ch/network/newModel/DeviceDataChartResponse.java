/*
 * Holds chart series: one bean per probe with its unit and name, each holding a list of timed
 * readings. Values and times stay as text, so drawing a chart means parsing both.
 */
package com.torritro.f.ch.network.newModel;

import java.util.List;

/**
 * Reply of realtimeData: each probe's series for the chart.
 */
public class DeviceDataChartResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String unitCode;
        private String probeName;
        private List<ProbeDataListBean> probeDataList;

        public String getUnitCode() {
            return unitCode;
        }

        public String getProbeName() {
            return probeName;
        }

        public List<ProbeDataListBean> getProbeDataList() {
            return probeDataList;
        }

        public static class ProbeDataListBean {

            /**
             * Kept as text; a chart must parse it to a number and handle a blank or non-numeric
             * value itself.
             */
            private String value;
            private String monitorTime;

            public String getValue() {
                return value;
            }

            public String getMonitorTime() {
                return monitorTime;
            }
        }
    }
}
