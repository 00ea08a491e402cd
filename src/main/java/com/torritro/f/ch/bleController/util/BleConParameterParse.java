/*
 * Turns a device's parameter definitions and a map of raw readings, keyed by each definition's
 * key, into filtered lists and display values. Filters select definitions by exact, case-sensitive
 * labels. getNewParamList and getNewParamList2 decode each reading into the definition's own
 * value, so the input objects are changed as well as returned. getParamVoBit, getParamVoEnum and
 * getParamVoInt write into a caller's ColdStorageParamVo; getParamVoInt sets Celsius only when no
 * unit is set yet. Map values are cast to Double, so each must be a Double or absent. No state
 * survives between calls.
 */
package com.torritro.f.ch.bleController.util;

import android.text.TextUtils;

import com.torritro.f.ch.bean.ColdStorageParamVo;
import com.torritro.f.ch.bleController.model.BleControllerDevice;
import com.torritro.f.ch.bleController.model.QuickSetBean;
import com.torritro.f.ch.network.volley.GroupParamModel;
import com.torritro.f.ch.unit.model.ApiDeviceParamVo;
import com.torritro.f.ch.unit.model.ApiDeviceTypeParamVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BleConParameterParse {

    /**
     * Keeps a definition only if it is both set and user-set, has a type other than "NULL", and
     * has one of seven fixed English labels. Input order is kept, and the same objects are added,
     * not copies. Each definition's type must be non-null for the equals call.
     */
    public static List<ApiDeviceTypeParamVo> getCommonParamList(List<ApiDeviceTypeParamVo> apiDeviceTypeParamVoList) {
        List<ApiDeviceTypeParamVo> deviceTypeParamVoList = new ArrayList<>();
        for (int i = 0; i < apiDeviceTypeParamVoList.size(); i++) {
            ApiDeviceTypeParamVo apiDeviceParamVo = apiDeviceTypeParamVoList.get(i);
            boolean isSet = apiDeviceParamVo.isSet();
            boolean isUserSet = apiDeviceParamVo.isUserSet();
            String type = apiDeviceParamVo.getType();
            if (isSet && isUserSet && !type.equals("NULL")) {//符合条件
                String label = apiDeviceParamVo.getLabel();
                if (!TextUtils.isEmpty(label)) {
                    // The match is exact and case-sensitive, so the Chinese labels that
                    // getQuickParamList also accepts are dropped here.
                    if (label.equals("Auto On Temp") || label.equals("Auto Off Temp") || label.equals("Temperature control Setpoint") || label.equals("Cooling differential") || label.equals("Defrost interval") || label.equals("Defrost duration") || label.equals("Defrost stop temperature")) {//开机温度、停机温度、设置温度、回差、化霜间隔、化霜持续时长、化霜停止温度
                        deviceTypeParamVoList.add(apiDeviceParamVo);
                    }
                }
            }
        }
        return deviceTypeParamVoList;
    }

    /**
     * Returns the qualifying definitions (set, user-set, type not "NULL") that have a reading in
     * valueMap, after writing the decoded reading into each one's value. Decoding needs both key
     * range and type to agree: keys 256 to 767 with INT, 768 to 1023 with BIT, 1024 to 1279 with
     * ENUM. A definition with a reading but no matching pair is still returned, with its value
     * left unchanged.
     */
    public static List<ApiDeviceTypeParamVo> getNewParamList(List<ApiDeviceTypeParamVo> apiDeviceTypeParamVoList, Map<Integer, Object> valueMap) {
        List<ApiDeviceTypeParamVo> deviceTypeParamVoList = new ArrayList<>();
        for (int i = 0; i < apiDeviceTypeParamVoList.size(); i++) {
            ApiDeviceTypeParamVo apiDeviceParamVo = apiDeviceTypeParamVoList.get(i);
            boolean isSet = apiDeviceParamVo.isSet();
            boolean isUserSet = apiDeviceParamVo.isUserSet();
            String type = apiDeviceParamVo.getType();
            if (isSet && isUserSet && !type.equals("NULL")) {//符合条件
                Integer key = apiDeviceParamVo.getKey();
                // A missing key gives null, and the definition is left out of the result; a value
                // stored as any other type throws ClassCastException here.
                Double aDouble = (Double) valueMap.get(key);
                if (aDouble != null) {
                    if (key >= 256 && key < 768 && apiDeviceParamVo.getType().equals("INT")) {
                        // Example: scale 1 gives 10, so a raw 235.0 becomes 23.5. Scale is read as
                        // a count of decimal places, and the result is stored as a Double.
                        int scale = (int) Math.pow(10, apiDeviceParamVo.getScale());
                        apiDeviceParamVo.setValue(aDouble / scale);
                    } else if (key >= 768 && key < 1024 && apiDeviceParamVo.getType().equals("BIT")) {
                        // 补齐为16位二进制后反转，使下标与位序一致
                        String bit = Integer.toBinaryString(aDouble.intValue() & 0xFFFF);
                        // The binary digits are read as a decimal number so %016d can left-pad
                        // them with zeros, e.g. 5 gives "101" and then "0000000000000101". The
                        // value is taken as an unsigned 16-bit register.
                        long l = Long.parseLong(bit);
                        bit = String.format("%016d", l);
                        StringBuffer bu = new StringBuffer(bit);
                        // After reversal, index x holds bit x with the least significant bit
                        // first.
                        bit = bu.reverse().toString();
                        // The existing array is overwritten in place; a definition without one
                        // gets a new array of 16.
                        Object value = apiDeviceParamVo.getValue();
                        boolean[] valueBoolArr = value instanceof boolean[] ? (boolean[]) value : new boolean[16];
                        // Each of the 16 positions is written, so stale bits are cleared. A reused
                        // array must have at least 16 elements. Example: 5 sets indices 0 and 2
                        // and clears the other 14.
                        for (int x = 0; x < bit.length(); x++) {
                            if (bit.substring(x, x + 1).equals("1")) {
                                valueBoolArr[x] = true;
                            } else {
                                valueBoolArr[x] = false;
                            }
                        }
                        apiDeviceParamVo.setValue(valueBoolArr);
                    } else if (key >= 1024 && key < 1280 && apiDeviceParamVo.getType().equals("ENUM")) {
                        // ENUM readings are stored unscaled, as the raw Double.
                        apiDeviceParamVo.setValue(aDouble);
                    }
                    // The definition is added whenever a reading exists, whichever branch ran.
                    deviceTypeParamVoList.add(apiDeviceParamVo);
                }
            }
        }
        return deviceTypeParamVoList;
    }

    /**
     * Applies getNewParamList's filter and decoding to every group's parameter list. The returned
     * list holds the same group objects in input order. A group with no qualifying readings is
     * kept and ends up with an empty list rather than being removed.
     */
    public static List<GroupParamModel.ResultBean> getNewParamList2(List<GroupParamModel.ResultBean> apiDeviceTypeParamVoList, Map<Integer, Object> valueMap) {
        List<GroupParamModel.ResultBean> resultBeanList = new ArrayList<>();
        for (int i = 0; i < apiDeviceTypeParamVoList.size(); i++) {
            GroupParamModel.ResultBean resultBean = apiDeviceTypeParamVoList.get(i);
            List<ApiDeviceTypeParamVo> deviceTypeParamVoList = new ArrayList<>();
            for (int j = 0; j < apiDeviceTypeParamVoList.get(i).getDeviceParamList().size(); j++) {
                ApiDeviceTypeParamVo apiDeviceParamVo = apiDeviceTypeParamVoList.get(i).getDeviceParamList().get(j);
                boolean isSet = apiDeviceParamVo.isSet();
                boolean isUserSet = apiDeviceParamVo.isUserSet();
                String type = apiDeviceParamVo.getType();
                if (isSet && isUserSet && !type.equals("NULL")) {//符合条件
                    Integer key = apiDeviceParamVo.getKey();
                    Double aDouble = (Double) valueMap.get(key);
                    if (aDouble != null) {
                        if (key >= 256 && key < 768 && apiDeviceParamVo.getType().equals("INT")) {
                            int scale = (int) Math.pow(10, apiDeviceParamVo.getScale());
                            apiDeviceParamVo.setValue(aDouble / scale);
                        } else if (key >= 768 && key < 1024 && apiDeviceParamVo.getType().equals("BIT")) {
                            // Same unpacking as getNewParamList. Example: 0x8001 sets indices 0
                            // and 15, and any bits above the low 16 are dropped by the mask.
                            String bit = Integer.toBinaryString(aDouble.intValue() & 0xFFFF);
                            long l = Long.parseLong(bit);
                            bit = String.format("%016d", l);
                            StringBuffer bu = new StringBuffer(bit);
                            bit = bu.reverse().toString();
                            Object value = apiDeviceParamVo.getValue();
                            boolean[] valueBoolArr = value instanceof boolean[] ? (boolean[]) value : new boolean[16];
                            for (int x = 0; x < bit.length(); x++) {
                                if (bit.substring(x, x + 1).equals("1")) {
                                    valueBoolArr[x] = true;
                                } else {
                                    valueBoolArr[x] = false;
                                }
                            }
                            apiDeviceParamVo.setValue(valueBoolArr);
                        } else if (key >= 1024 && key < 1280 && apiDeviceParamVo.getType().equals("ENUM")) {
                            apiDeviceParamVo.setValue(aDouble);
                        }
                        deviceTypeParamVoList.add(apiDeviceParamVo);
                    }
                }
            }
            // Replaces the group's own list, so the caller's group objects lose the definitions
            // that did not qualify.
            resultBean.setDeviceParamList(deviceTypeParamVoList);
            resultBeanList.add(resultBean);
        }
        return resultBeanList;
    }

    /**
     * Assigns by exact label, so a later match overwrites an earlier one. On/off temperature match
     * the English labels the rest of this class uses, or the Chinese ones.
     */
    public static QuickSetBean getQuickParamList(List<ApiDeviceTypeParamVo> apiDeviceTypeParamVoList) {
        // Fields whose label is never matched stay null in the returned bean.
        QuickSetBean quickSetBean = new QuickSetBean();
        for (int i = 0; i < apiDeviceTypeParamVoList.size(); i++) {
            ApiDeviceTypeParamVo apiDeviceParamVo = apiDeviceTypeParamVoList.get(i);
            boolean isSet = apiDeviceParamVo.isSet();
            boolean isUserSet = apiDeviceParamVo.isUserSet();
            String type = apiDeviceParamVo.getType();
            // Same qualifying test as getCommonParamList; only the label test that follows
            // differs.
            if (isSet && isUserSet && !type.equals("NULL")) {//符合条件
                String label = apiDeviceParamVo.getLabel();
                if (!TextUtils.isEmpty(label)) {
                    if (label.equals("Auto On Temp") || label.equals("开机温度")) {//开机温度
                        quickSetBean.setOnTemper(apiDeviceParamVo);
                    } else if (label.equals("Auto Off Temp") || label.equals("停机温度")) {//停机温度
                        quickSetBean.setOffTemper(apiDeviceParamVo);
                    } else if (label.equals("Temperature control Setpoint")) {//目标温度
                        quickSetBean.setSetTemper(apiDeviceParamVo);
                    } else if (label.equals("Cooling differential")) {//回差
                        quickSetBean.setBackLash(apiDeviceParamVo);
                    }
                }
            }
        }
        return quickSetBean;
    }

    /**
     * Reads three labelled bit registers from valueMap. "Relay Status" sets the cooling, defrost
     * and fan flags on coldStorageParamVo. "Alarm 1" and "Alarm 2" append the name of every set
     * bit to hints. At the end, resultBean's alarm flag is set from whether any alarm bit was
     * seen. Unlike the list filters, this checks neither isSet, isUserSet nor type. Bit x is
     * paired with names[x], so names must have at most 16 entries.
     */
    public static void getParamVoBit(ColdStorageParamVo coldStorageParamVo, List<ApiDeviceTypeParamVo> apiDeviceTypeParamVoList, Map<Integer, Object> valueMap, BleControllerDevice resultBean, List<String> hints) {
        // Shared by both alarm labels and written unconditionally at the end, so with no alarm
        // reading the device's alarm flag is cleared to false.
        boolean alert1 = false;
        boolean bool_comp = false;//制冷标志
        boolean bool_defrost = false;//化霜状态
        boolean bool_fan = false;//风扇状态
        for (int i = 0; i < apiDeviceTypeParamVoList.size(); i++) {
            ApiDeviceParamVo apiDeviceParamVo = apiDeviceTypeParamVoList.get(i);
            Double aDouble = (Double) valueMap.get(apiDeviceParamVo.getKey());
            String label = apiDeviceParamVo.getLabel();
            if (aDouble != null && !TextUtils.isEmpty(label)) {
                if (label.equals("Relay Status")) {//制冷、化霜、风扇状态
                    // The mask keeps at most 16 binary digits, small enough for Long.parseLong,
                    // and turns a negative reading such as -1 into 0xFFFF with all sixteen bits
                    // set.
                    String bit = Integer.toBinaryString(aDouble.intValue() & 0xFFFF);
                    long l = Long.parseLong(bit);
                    bit = String.format("%016d", l);
                    StringBuffer bu = new StringBuffer(bit);
                    bit = bu.reverse().toString();
                    String[] names = apiDeviceParamVo.getNames();
                    // Example: a reading of 3 with names starting "Comp Relay", "Fan Relay" sets
                    // bits 0 and 1, so both cooling and fan become true.
                    for (int x = 0; x < names.length; x++) {
                        String name = names[x];
                        String s = bit.substring(x, x + 1);
                        // Relay names are compared exactly as spelled in this code, so a
                        // definition whose name differs in any character sets no flag.
                        if (name.equals("Deforst Relay") && s.equals("1")) {//化霜状态
                            bool_defrost = true;
                        }
                        if (name.equals("Comp Relay") && s.equals("1")) {//制冷状态
                            bool_comp = true;
                        }
                        if (name.equals("Fan Relay") && s.equals("1")) {//风扇状态
                            bool_fan = true;
                        }
                    }
                    if (bool_defrost && bool_comp) {//化霜、制冷兼而有之，只取化霜
                        bool_comp = false;
                    }
                    // These three setters run only when a "Relay Status" reading exists; otherwise
                    // coldStorageParamVo keeps whatever values it had before.
                    coldStorageParamVo.setCooling(bool_comp);
                    coldStorageParamVo.setDefrost(bool_defrost);
                    coldStorageParamVo.setWind(bool_fan);
                } else if (label.equals("Alarm 1")) {//是否报警、具体报警信息
                    String bit = Integer.toBinaryString(aDouble.intValue() & 0xFFFF);
                    long l = Long.parseLong(bit);
                    bit = String.format("%016d", l);
                    StringBuffer bu = new StringBuffer(bit);
                    bit = bu.reverse().toString();
                    String[] names = apiDeviceParamVo.getNames();
                    for (int y = 0; y < names.length; y++) {
                        String name = names[y];
                        String s = bit.substring(y, y + 1);
                        // Example: a reading of 4 with names A, B, C sets only bit 2, so C is
                        // appended. hints is appended to and never cleared, so the caller must
                        // supply a fresh list to avoid repeats across calls.
                        if (s.equals("1")) {
                            hints.add(name);
                            alert1 = true;
                        }
                    }
                } else if (label.equals("Alarm 2")) {//是否报警、具体报警信息
                    // Appends to the same hints list as "Alarm 1"; which group's names come first
                    // depends on the order of the definitions in the list.
                    String bit = Integer.toBinaryString(aDouble.intValue() & 0xFFFF);
                    long l = Long.parseLong(bit);
                    bit = String.format("%016d", l);
                    StringBuffer bu = new StringBuffer(bit);
                    bit = bu.reverse().toString();
                    String[] names = apiDeviceParamVo.getNames();
                    for (int y = 0; y < names.length; y++) {
                        String name = names[y];
                        String s = bit.substring(y, y + 1);
                        if (s.equals("1")) {
                            hints.add(name);
                            alert1 = true;
                        }
                    }
                }
            }
        }
        resultBean.setAlarm(alert1);
    }

    /**
     * Handles three ENUM-style labels, each with a reading present. Power-off and "Night mode"
     * mark support on coldStorageParamVo, store the raw reading in the definition, and attach that
     * definition. The display-unit reading chooses Fahrenheit above 1 and Celsius otherwise.
     * Readings are never scaled here.
     */
    public static void getParamVoEnum(ColdStorageParamVo coldStorageParamVo, List<ApiDeviceTypeParamVo> apiDeviceTypeParamVoList, Map<Integer, Object> valueMap) {
        for (int i = 0; i < apiDeviceTypeParamVoList.size(); i++) {
            ApiDeviceParamVo apiDeviceParamVo = apiDeviceTypeParamVoList.get(i);
            Double aDouble = (Double) valueMap.get(apiDeviceParamVo.getKey());
            String label = apiDeviceParamVo.getLabel();
            if (aDouble != null && !TextUtils.isEmpty(label)) {
                if (label.equals("Contrller power-off")) {//开关机
                    coldStorageParamVo.setSupportSwitch(true);
                    // This changes the definition object itself, so the same value is visible
                    // through the input list.
                    apiDeviceParamVo.setValue(aDouble);
                    coldStorageParamVo.setApiDeviceParamVo(apiDeviceParamVo);
                } else if (label.equals("Display unit(Celsius / Fahrenheit)")) {//温度单位
                    // Example: a reading of 0 or 1 gives Celsius, and 2 gives Fahrenheit.
                    if (aDouble > 1) {
                        coldStorageParamVo.setTemperatureUnit("\u2109");//华氏温度
                    } else {
                        coldStorageParamVo.setTemperatureUnit("\u2103");
                    }
                } else if (label.equals("Night mode")) {//节能
                    coldStorageParamVo.setSupportSaveEnergy(true);
                    apiDeviceParamVo.setValue(aDouble);
                    coldStorageParamVo.setApiSaveEnergyParamVo(apiDeviceParamVo);
                }
            }
        }
    }

    /**
     * Divides each matched reading by 10^scale and writes display text or counts into
     * coldStorageParamVo. The on, off, setpoint and differential temperatures are only collected
     * in the loop and written after it, so a derived value can stand in for missing ones. Each
     * label is matched exactly, and a later duplicate overwrites an earlier one.
     */
    public static void getParamVoInt(ColdStorageParamVo coldStorageParamVo, List<ApiDeviceTypeParamVo> apiDeviceTypeParamVoList, Map<Integer, Object> valueMap) {
        Double onTemper = null;
        Double offTemper = null;
        Double temperSet = null;
        Double cooling = null;
        // Sets a unit only when none is present yet, so a unit written earlier by getParamVoEnum
        // is kept.
        if (TextUtils.isEmpty(coldStorageParamVo.getTemperatureUnit())) {//温度单位
            coldStorageParamVo.setTemperatureUnit("\u2103");
        }
        for (int i = 0; i < apiDeviceTypeParamVoList.size(); i++) {
            ApiDeviceParamVo apiDeviceParamVo = apiDeviceTypeParamVoList.get(i);
            // Computed for every definition, including those whose label matches nothing.
            int scale = (int) Math.pow(10, apiDeviceParamVo.getScale());
            Double aDouble = (Double) valueMap.get(apiDeviceParamVo.getKey());
            String label = apiDeviceParamVo.getLabel();
            if (aDouble != null && !TextUtils.isEmpty(label)) {
                if (label.equals("Auto On Temp")) {//开机温度
                    aDouble = aDouble / scale;
                    onTemper = aDouble;
                } else if (label.equals("Auto Off Temp")) {//停机温度
                    aDouble = aDouble / scale;
                    offTemper = aDouble;
                } else if (label.equals("Temperature control Setpoint")) {//目标温度
                    aDouble = aDouble / scale;
                    temperSet = aDouble;
                } else if (label.equals("Cooling differential")) {//回差
                    aDouble = aDouble / scale;
                    cooling = aDouble;
                } else if (label.equals("Cold room temperature")) {//室内温度
                    // The sentinel test uses the raw reading before scaling. Example: raw 32767
                    // shows "---", while raw 235 with scale 1 shows "23.5".
                    if (aDouble >= 32767) {
                        coldStorageParamVo.setCurrentTemperature("---");
                    } else {
                        aDouble = aDouble / scale;
                        // String.valueOf on a Double is not rounded, so raw 2353 with scale 2
                        // shows "23.53", unlike the one-decimal on/off values.
                        coldStorageParamVo.setCurrentTemperature(String.valueOf(aDouble));
                    }
                } else if (label.equals("Defrost Temperature")) {//化霜温度
                    coldStorageParamVo.setDefrostTemper(true);
                    if (aDouble >= 32767) {
                        coldStorageParamVo.setDefrostTemperValue("---");
                    } else {
                        aDouble = aDouble / scale;
                        coldStorageParamVo.setDefrostTemperValue(String.valueOf(aDouble));
                    }
                } else if (label.equals("Food Temperature")) {//食物温度
                    coldStorageParamVo.setFoodTemper(true);
                    if (aDouble >= 32767) {
                        coldStorageParamVo.setFoodTemperValue("---");
                    } else {
                        aDouble = aDouble / scale;
                        coldStorageParamVo.setFoodTemperValue(String.valueOf(aDouble));
                    }
                } else if (label.equals("Comp current")) {//平均电流
                    coldStorageParamVo.setAverageCurrent(true);
                    if (aDouble >= 32767) {
                        coldStorageParamVo.setAverageCurrentValue("---");
                    } else {
                        aDouble = aDouble / scale;
                        coldStorageParamVo.setAverageCurrentValue(String.valueOf(aDouble));
                    }
                } else if (label.equals("Door switch num")) {//开门次数
                    // Scaled, then truncated toward zero: raw 125 with scale 1 gives 12.
                    coldStorageParamVo.setSupportOpenDoor(true);
                    aDouble = aDouble / scale;
                    coldStorageParamVo.setOpenDoorCount(aDouble.intValue());
                } else if (label.equals("System password")) {//密码
                    aDouble = aDouble / scale;
                    coldStorageParamVo.setPassword(aDouble.intValue());
                }
            }
        }
        // Derivation is used only when neither on nor off was found but both setpoint and
        // differential were. Example: setpoint 2.0 and differential 3.0 give on "5.0" and off
        // "2.0". If just one of on or off is found, the other shows "---".
        if (onTemper == null && offTemper == null && temperSet != null && cooling != null) {
            onTemper = temperSet + cooling;
            offTemper = temperSet;
        }
        // Both are rounded to one decimal; a missing value shows as "---".
        coldStorageParamVo.setOnTemperature(onTemper == null ? "---" : String.format("%.1f", onTemper));//开机温度
        // String.format without a Locale uses the default locale, so the decimal separator can be
        // a comma on some devices.
        coldStorageParamVo.setOffTemperature(offTemper == null ? "---" : String.format("%.1f", offTemper));//停机温度
    }

    /**
     * 获取节能参数
     */
    public static List<ApiDeviceTypeParamVo> getSaveEnergyParamList(List<ApiDeviceTypeParamVo> apiDeviceTypeParamVoList) {
        // Unlike the other filters, isSet and isUserSet are not checked; only a type other than
        // "NULL" and one of five exact labels are required.
        List<ApiDeviceTypeParamVo> deviceTypeParamVoList = new ArrayList<>();
        for (int i = 0; i < apiDeviceTypeParamVoList.size(); i++) {
            ApiDeviceTypeParamVo apiDeviceParamVo = apiDeviceTypeParamVoList.get(i);
            String type = apiDeviceParamVo.getType();
            if (!type.equals("NULL")) {//符合条件
                String label = apiDeviceParamVo.getLabel();
                if (!TextUtils.isEmpty(label)) {
                    if (label.equals("Start time hours night mode") || label.equals("Start time minutes night mode") || label.equals("End time hours night mode") || label.equals("End time minutes night mode") || label.equals("Cooling differential night mode")) {//开始时间时、开始时间分、结束时间时、结束时间分、回差
                        deviceTypeParamVoList.add(apiDeviceParamVo);
                    }
                }
            }
        }
        return deviceTypeParamVoList;
    }

    /**
     * 获取温度单位
     */
    public static String getTemperatureUnit(List<ApiDeviceTypeParamVo> apiDeviceTypeParamVoList, Map<Integer, Object> valueMap) {
        // Defaults to Celsius. The first definition with this label and a reading decides the
        // unit, and the loop then stops, so later duplicates are ignored.
        String temperatureUnit = "\u2103";
        for (int i = 0; i < apiDeviceTypeParamVoList.size(); i++) {
            ApiDeviceParamVo apiDeviceParamVo = apiDeviceTypeParamVoList.get(i);
            Double aDouble = (Double) valueMap.get(apiDeviceParamVo.getKey());
            String label = apiDeviceParamVo.getLabel();
            if (aDouble != null && !TextUtils.isEmpty(label)) {
                if (label.equals("Display unit(Celsius / Fahrenheit)")) {//温度单位
                    if (aDouble > 1) {
                        temperatureUnit = "\u2109";//华氏温度
                    }
                    // Stops even when the reading is 1 or less, leaving the Celsius default.
                    break;
                }
            }
        }
        return temperatureUnit;
    }

    /**
     * 获取温度单位
     */
    public static String getTemperatureUnit2(List<GroupParamModel.ResultBean> apiDeviceTypeParamVoList, Map<Integer, Object> valueMap) {
        // The break below leaves only the inner loop, so later groups are still scanned and the
        // last group containing the label decides the unit.
        String temperatureUnit = "\u2103";
        for (int i = 0; i < apiDeviceTypeParamVoList.size(); i++) {
            for (int j = 0; j < apiDeviceTypeParamVoList.get(i).getDeviceParamList().size(); j++) {
                ApiDeviceParamVo apiDeviceParamVo = apiDeviceTypeParamVoList.get(i).getDeviceParamList().get(j);
                Double aDouble = (Double) valueMap.get(apiDeviceParamVo.getKey());
                String label = apiDeviceParamVo.getLabel();
                if (aDouble != null && !TextUtils.isEmpty(label)) {
                    if (label.equals("Display unit(Celsius / Fahrenheit)")) {//温度单位
                        if (aDouble > 1) {
                            temperatureUnit = "\u2109";//华氏温度
                        } else {
                            temperatureUnit = "\u2103";
                        }
                        break;
                    }
                }
            }
        }
        return temperatureUnit;
    }

}
