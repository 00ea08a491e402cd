/*
 * Read-only snapshot of a temperature-and-humidity controller: every field has a getter and none
 * has a setter, so values arrive only by filling the fields directly. Each action has its own wait
 * flag beside it (cooling and coolingWait, heating and heatingWait, humiing and humiingWait,
 * dehumiing and dehumiingWait). Humidity set-points and the reading are strings, like the
 * temperatures. Flags read false and strings null until they are filled.
 */
package com.torritro.f.ch.bean;

import com.torritro.f.ch.unit.model.ApiDeviceParamVo;
import java.io.Serializable;

/**
 * State of a temperature-and-humidity cold-storage controller (getENTHColdStorageParam): as
 * ColdStorageParamVo, plus humidifying/dehumidifying and the humidity set-points and reading.
 */
public class ColdStorageTHParamVo implements Serializable {

    private boolean supportSwitch;
    private ApiDeviceParamVo apiDeviceParamVo;
    private boolean cooling;
    private boolean heating;
    private boolean heatingWait;
    private String temperatureUnit;
    private String onTemperature;
    private String offTemperature;
    private String currentTemperature;
    private boolean coolingWait;
    /**
     * humiing and dehumiing are separate booleans, so both may read true at once; nothing here
     * keeps them exclusive.
     */
    private boolean humiing;
    private boolean dehumiing;
    private boolean humiingWait;
    private boolean dehumiingWait;
    /**
     * Strings like the temperature fields; no humidity unit field exists to match temperatureUnit.
     */
    private String onHumi;
    private String offHumi;
    private String currentHumi;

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

    public boolean isCoolingWait() {
        return coolingWait;
    }

    public boolean isHumiing() {
        return humiing;
    }

    public boolean isDehumiing() {
        return dehumiing;
    }

    public boolean isHumiingWait() {
        return humiingWait;
    }

    public boolean isDehumiingWait() {
        return dehumiingWait;
    }

    public String getOnHumi() {
        return onHumi;
    }

    public String getOffHumi() {
        return offHumi;
    }

    public String getCurrentHumi() {
        return currentHumi;
    }
}
