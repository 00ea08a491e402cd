package com.torritro.f.ch.bean;

import com.torritro.f.ch.unit.model.ApiDeviceParamVo;

import java.io.Serializable;

/**
 * State of a cold-storage controller: current/on/off temperatures ("---" = no sensor), unit, relay flags
 * (cooling, heating, defrost, fan), the optional sensors and counters, and the power-switch and night-mode
 * parameters. Filled from the old platform's reply or decoded from the BLE controller's registers.
 */
public class ColdStorageParamVo implements Serializable {

    private boolean cooling;
    private boolean heating;
    private boolean heatingWait;
    private boolean defrost;
    private boolean wind;
    private boolean supportSwitch;
    private ApiDeviceParamVo apiDeviceParamVo;
    private String temperatureUnit;
    private boolean supportSaveEnergy;
    private ApiDeviceParamVo apiSaveEnergyParamVo;
    private String currentTemperature;
    private boolean defrostTemper;
    private String defrostTemperValue;
    private boolean foodTemper;
    private String foodTemperValue;
    private boolean averageCurrent;
    private String averageCurrentValue;
    private boolean supportOpenDoor;
    private int openDoorCount;
    private int password;
    private String onTemperature;
    private String offTemperature;

    public boolean isCooling() {
        return cooling;
    }

    public void setCooling(boolean cooling) {
        this.cooling = cooling;
    }

    public boolean isHeating() {
        return heating;
    }

    public boolean isHeatingWait() {
        return heatingWait;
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

    public boolean isSupportSwitch() {
        return supportSwitch;
    }

    public void setSupportSwitch(boolean supportSwitch) {
        this.supportSwitch = supportSwitch;
    }

    public ApiDeviceParamVo getApiDeviceParamVo() {
        return apiDeviceParamVo;
    }

    public void setApiDeviceParamVo(ApiDeviceParamVo apiDeviceParamVo) {
        this.apiDeviceParamVo = apiDeviceParamVo;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public boolean isSupportSaveEnergy() {
        return supportSaveEnergy;
    }

    public void setSupportSaveEnergy(boolean supportSaveEnergy) {
        this.supportSaveEnergy = supportSaveEnergy;
    }

    public ApiDeviceParamVo getApiSaveEnergyParamVo() {
        return apiSaveEnergyParamVo;
    }

    public void setApiSaveEnergyParamVo(ApiDeviceParamVo apiSaveEnergyParamVo) {
        this.apiSaveEnergyParamVo = apiSaveEnergyParamVo;
    }

    public String getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(String currentTemperature) {
        this.currentTemperature = currentTemperature;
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

    public boolean isAverageCurrent() {
        return averageCurrent;
    }

    public void setAverageCurrent(boolean averageCurrent) {
        this.averageCurrent = averageCurrent;
    }

    public String getAverageCurrentValue() {
        return averageCurrentValue;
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

    public String getOnTemperature() {
        return onTemperature;
    }

    public void setOnTemperature(String onTemperature) {
        this.onTemperature = onTemperature;
    }

    public String getOffTemperature() {
        return offTemperature;
    }

    public void setOffTemperature(String offTemperature) {
        this.offTemperature = offTemperature;
    }
}
