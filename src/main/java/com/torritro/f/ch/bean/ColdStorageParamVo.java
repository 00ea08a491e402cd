package com.torritro.f.ch.bean;

import com.torritro.f.ch.unit.model.ApiDeviceParamVo;
import java.io.Serializable;

/**
 * State of a cold-storage controller (getENColdStorageParam): on/off switch parameter, cooling and
 * heating, set-points and current temperature ("---" when there is none).
 */
public class ColdStorageParamVo implements Serializable {

    private boolean supportSwitch;
    private ApiDeviceParamVo apiDeviceParamVo;
    private boolean cooling;
    private boolean heating;
    private boolean heatingWait;
    private String temperatureUnit;
    private String onTemperature;
    private String offTemperature;
    private String currentTemperature;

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
}
