/*
 * Groups four parameter definitions that BleConParameterParse.getQuickParamList picks out by exact
 * label. Any definition it finds no match for stays null, so a reader has to check each getter
 * before use.
 */
package com.torritro.f.ch.bleController.model;

import com.torritro.f.ch.unit.model.ApiDeviceTypeParamVo;

import java.io.Serializable;

public class QuickSetBean implements Serializable {
    /**
     * The same definition object found in the source list is stored here, so changes made through
     * it also show in that list.
     */
    private ApiDeviceTypeParamVo backLash;//回差
    private ApiDeviceTypeParamVo offTemper;//停机温度
    private ApiDeviceTypeParamVo onTemper;//开机温度
    private ApiDeviceTypeParamVo setTemper;//目标温度

    public ApiDeviceTypeParamVo getBackLash() {
        return backLash;
    }

    public ApiDeviceTypeParamVo getOffTemper() {
        return offTemper;
    }

    public ApiDeviceTypeParamVo getOnTemper() {
        return onTemper;
    }

    public ApiDeviceTypeParamVo getSetTemper() {
        return setTemper;
    }

    public void setBackLash(ApiDeviceTypeParamVo backLash) {
        this.backLash = backLash;
    }

    public void setOffTemper(ApiDeviceTypeParamVo offTemper) {
        this.offTemper = offTemper;
    }

    public void setOnTemper(ApiDeviceTypeParamVo onTemper) {
        this.onTemper = onTemper;
    }

    public void setSetTemper(ApiDeviceTypeParamVo setTemper) {
        this.setTemper = setTemper;
    }
}
