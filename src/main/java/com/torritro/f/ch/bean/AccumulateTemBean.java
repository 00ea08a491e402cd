package com.torritro.f.ch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Accumulated temperature and cooling hours of a farming device over a period, with one row per
 * day (AccumulateTemUtil).
 */
public class AccumulateTemBean implements Serializable {

    private List<TempData> dataList;
    private float accumulateTemValue;
    private float needCoolValue;

    public List<TempData> getDataList() {
        return dataList;
    }

    public float getAccumulateTemValue() {
        return accumulateTemValue;
    }

    public float getNeedCoolValue() {
        return needCoolValue;
    }

    public void setDataList(List<TempData> dataList) {
        this.dataList = dataList;
    }

    public void setAccumulateTemValue(float accumulateTemValue) {
        this.accumulateTemValue = accumulateTemValue;
    }

    public void setNeedCoolValue(float needCoolValue) {
        this.needCoolValue = needCoolValue;
    }
}
