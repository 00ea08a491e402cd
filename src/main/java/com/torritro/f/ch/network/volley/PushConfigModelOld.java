/*
 * Pairs each names list with the Boolean list of the same group by position:
 * alarmExtAllParamNames.get(2) is selected when alarmExtSelectParamValues.get(2) is true. All
 * fields are read-only and stay null when the reply omits them, or false in the case of legacy.
 */
package com.torritro.f.ch.network.volley;

import com.torritro.f.ch.unit.model.ApiAlarmPushConfigVo;

import java.util.List;

/**
 * Reply of apiAlarmPushConfigAction getPushConfigInfo: the push settings and, for the three alarm
 * bit groups, the item names and whether each is selected.
 */
public class PushConfigModelOld {

    /**
     * The push settings object itself, apart from the bit-group lists.
     */
    private ApiAlarmPushConfigVo apiAlarmPushConfigVo;
    private boolean legacy;
    private List<String> alarmAllParamNames;
    private List<String> alarmExtAllParamNames;
    private List<String> alarmExt2AllParamNames;
    /**
     * These are boxed Booleans, so an element may be null, and unboxing it straight into a boolean
     * can throw.
     */
    private List<Boolean> alarmSelectParamValues;
    private List<Boolean> alarmExtSelectParamValues;
    private List<Boolean> alarmExt2SelectParamValues;

    public ApiAlarmPushConfigVo getApiAlarmPushConfigVo() {
        return apiAlarmPushConfigVo;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public List<String> getAlarmAllParamNames() {
        return alarmAllParamNames;
    }

    public List<String> getAlarmExtAllParamNames() {
        return alarmExtAllParamNames;
    }

    public List<String> getAlarmExt2AllParamNames() {
        return alarmExt2AllParamNames;
    }

    public List<Boolean> getAlarmSelectParamValues() {
        return alarmSelectParamValues;
    }

    public List<Boolean> getAlarmExtSelectParamValues() {
        return alarmExtSelectParamValues;
    }

    public List<Boolean> getAlarmExt2SelectParamValues() {
        return alarmExt2SelectParamValues;
    }
}
