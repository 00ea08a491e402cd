/*
 * Carries one snapshot of a cold-storage controller: flags for what it supports and is doing,
 * set-points and readings as strings, and the parameter objects behind the switch and
 * energy-saving features. Temperatures are strings so that a placeholder can sit where a number
 * would, with temperatureUnit kept beside them. Flags read false, strings and objects null, and
 * counts 0 until they are set.
 */
package com.torritro.f.ch.bean;

import com.torritro.f.ch.unit.model.ApiDeviceParamVo;
import java.io.Serializable;

/**
 * State of a cold-storage controller (getENColdStorageParam): on/off switch parameter, cooling and
 * heating, set-points and current temperature ("---" when there is none).
 */
public class ColdStorageParamVo implements Serializable {

    /**
     * An unset boolean reads false, so a flag missing from the source cannot be told apart from an
     * explicit false.
     */
    private boolean supportSwitch;
    /**
     * Null until set; nothing here links it to supportSwitch, so callers must null-check it even
     * when that flag is true.
     */
    private ApiDeviceParamVo apiDeviceParamVo;
    /**
     * cooling, heating and heatingWait are separate booleans, so more than one may be true;
     * nothing here keeps them exclusive.
     */
    private boolean cooling;
    private boolean heating;
    private boolean heatingWait;
    private String temperatureUnit;
    private String onTemperature;
    private String offTemperature;
    /**
     * A string, so any numeric use must first rule out a non-numeric placeholder before parsing.
     */
    private String currentTemperature;
    private boolean defrost;
    private boolean wind;
    private boolean supportSaveEnergy;
    /**
     * Paired with supportSaveEnergy the way apiDeviceParamVo is paired with supportSwitch; it
     * stays null until set.
     */
    private ApiDeviceParamVo apiSaveEnergyParamVo;
    /**
     * Each optional reading is a flag with a string value (defrostTemper with defrostTemperValue,
     * foodTemper with foodTemperValue, averageCurrent with averageCurrentValue); nothing here ties
     * whether the value is present to the flag.
     */
    private boolean defrostTemper;
    private String defrostTemperValue;
    private boolean foodTemper;
    private String foodTemperValue;
    private boolean averageCurrent;
    private String averageCurrentValue;
    private boolean supportOpenDoor;
    /**
     * Defaults to 0 when never set, which reads the same as a real count of zero openings.
     */
    private int openDoorCount;
    private int password;

    public boolean isSupportSwitch() {
        return supportSwitch;
    }

    public ApiDeviceParamVo getApiDeviceParamVo() {
        return apiDeviceParamVo;
    }

    public boolean isCooling() {
        return cooling;
    }

    public boolean isHeating() {
        return heating;
    }

    public boolean isHeatingWait() {
        return heatingWait;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public String getOnTemperature() {
        return onTemperature;
    }

    public String getOffTemperature() {
        return offTemperature;
    }

    public String getCurrentTemperature() {
        return currentTemperature;
    }

    // Written when the BLE controller's registers are decoded (BleConParameterParse).

    public void setSupportSwitch(boolean supportSwitch) {
        this.supportSwitch = supportSwitch;
    }

    public void setApiDeviceParamVo(ApiDeviceParamVo apiDeviceParamVo) {
        this.apiDeviceParamVo = apiDeviceParamVo;
    }

    public void setCooling(boolean cooling) {
        this.cooling = cooling;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setOnTemperature(String onTemperature) {
        this.onTemperature = onTemperature;
    }

    public void setOffTemperature(String offTemperature) {
        this.offTemperature = offTemperature;
    }

    public void setCurrentTemperature(String currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public boolean isDefrost() {
        return defrost;
    }

    public void setDefrost(boolean defrost) {
        this.defrost = defrost;
    }

    public boolean isWind() {
        return wind;
    }

    public void setWind(boolean wind) {
        this.wind = wind;
    }

    public void setSupportSaveEnergy(boolean supportSaveEnergy) {
        this.supportSaveEnergy = supportSaveEnergy;
    }

    public void setApiSaveEnergyParamVo(ApiDeviceParamVo apiSaveEnergyParamVo) {
        this.apiSaveEnergyParamVo = apiSaveEnergyParamVo;
    }

    public boolean isDefrostTemper() {
        return defrostTemper;
    }

    public void setDefrostTemper(boolean defrostTemper) {
        this.defrostTemper = defrostTemper;
    }

    public String getDefrostTemperValue() {
        return defrostTemperValue;
    }

    public void setDefrostTemperValue(String defrostTemperValue) {
        this.defrostTemperValue = defrostTemperValue;
    }

    public boolean isFoodTemper() {
        return foodTemper;
    }

    public void setFoodTemper(boolean foodTemper) {
        this.foodTemper = foodTemper;
    }

    public String getFoodTemperValue() {
        return foodTemperValue;
    }

    public void setFoodTemperValue(String foodTemperValue) {
        this.foodTemperValue = foodTemperValue;
    }

    public void setAverageCurrent(boolean averageCurrent) {
        this.averageCurrent = averageCurrent;
    }

    public void setAverageCurrentValue(String averageCurrentValue) {
        this.averageCurrentValue = averageCurrentValue;
    }

    public boolean isSupportOpenDoor() {
        return supportOpenDoor;
    }

    public void setSupportOpenDoor(boolean supportOpenDoor) {
        this.supportOpenDoor = supportOpenDoor;
    }

    public int getOpenDoorCount() {
        return openDoorCount;
    }

    public void setOpenDoorCount(int openDoorCount) {
        this.openDoorCount = openDoorCount;
    }

    public void setPassword(int password) {
        this.password = password;
    }
}
