/*
 * Holds one time string with a list of probe readings, each reading having a name, a unit and a
 * float value. No method checks or converts anything, so fields stay null, or 0 for the value,
 * until a setter fills them.
 */
package com.torritro.f.ch.bleController.model;

import java.util.List;

public class BleControllerDataBean {
    private List<BleControllerProbeBean> probeBeanList;
    private String time;

    public List<BleControllerProbeBean> getProbeBeanList() {
        return probeBeanList;
    }

    public String getTime() {
        return time;
    }

    /**
     * The list reference is kept as passed, so later changes to that list are seen through
     * getProbeBeanList.
     */
    public void setProbeBeanList(List<BleControllerProbeBean> probeBeanList) {
        this.probeBeanList = probeBeanList;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Static nested, so a probe reading can be built without a BleControllerDataBean instance.
     */
    public static class BleControllerProbeBean {
        private String probeName;
        private String probeUnit;
        private float probeValue;

        public String getProbeName() {
            return probeName;
        }

        public String getProbeUnit() {
            return probeUnit;
        }

        public float getProbeValue() {
            return probeValue;
        }

        public void setProbeName(String probeName) {
            this.probeName = probeName;
        }

        public void setProbeUnit(String probeUnit) {
            this.probeUnit = probeUnit;
        }

        public void setProbeValue(float probeValue) {
            this.probeValue = probeValue;
        }
    }
}
