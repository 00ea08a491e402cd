/*
 * Feeds BleConParameterParse nine register definitions parsed from JSON, plus register values
 * keyed by register number. It checks three views built from them: the dashboard, the settings
 * list from getNewParamList and the quick-set bean. The dashboard helper calls the enum, int and
 * bit decoders in that order on one ColdStorageParamVo. The bit decoder also sets the passed
 * device's alarm flag and appends alarm names to the hints list, which the test clears between
 * runs.
 */
package com.torritro.f.ch.bleController.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.bean.ColdStorageParamVo;
import com.torritro.f.ch.bleController.model.BleControllerDevice;
import com.torritro.f.ch.bleController.model.QuickSetBean;
import com.torritro.f.ch.unit.model.ApiDeviceTypeParamVo;
import com.torritro.f.ch.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BleConParameterParseTest {

    /** Definitions as getDeviceTypeParamList gives them. */
    private static List<ApiDeviceTypeParamVo> definitions() {
        // Registers 256 to 261 are INT with scale 1, which the tests show as division by ten (-50
        // becomes -5.0). Registers 768 and 769 are BIT with per-bit names, and 1024 is ENUM.
        // Registers 256 and 259 have userSet false.
        String json = "["
                + "{key:256,type:'INT',label:'Cold room temperature',scale:1,set:true,userSet:false},"
                + "{key:257,type:'INT',label:'Temperature control Setpoint',scale:1,set:true,userSet:true},"
                + "{key:258,type:'INT',label:'Cooling differential',scale:1,set:true,userSet:true},"
                + "{key:259,type:'INT',label:'Defrost Temperature',scale:1,set:true,userSet:false},"
                + "{key:260,type:'INT',label:'Auto On Temp',scale:1,set:true,userSet:true},"
                + "{key:261,type:'INT',label:'Auto Off Temp',scale:1,set:true,userSet:true},"
                + "{key:768,type:'BIT',label:'Relay Status',names:['Comp Relay','Deforst Relay','Fan Relay'],set:true,userSet:true},"
                + "{key:769,type:'BIT',label:'Alarm 1',names:['High temp','Low temp','Sensor fault'],set:true,userSet:true},"
                + "{key:1024,type:'ENUM',label:'Display unit(Celsius / Fahrenheit)',set:true,userSet:true}]";
        return JsonUtils.fromJson(json, new TypeToken<List<ApiDeviceTypeParamVo>>() {
        }.getType());
    }

    /**
     * Takes alternating key and value arguments, so values(256, -50) maps 256 to -50.0; values are
     * boxed as Double, not Integer.
     */
    private static Map<Integer, Object> values(double... keyValue) {
        Map<Integer, Object> map = new HashMap<>();
        for (int i = 0; i < keyValue.length; i += 2) {
            map.put((int) keyValue[i], keyValue[i + 1]);
        }
        return map;
    }

    /**
     * device and hints belong to the caller and are changed by getParamVoBit, so state carries
     * over between calls unless the caller resets it.
     */
    private static ColdStorageParamVo dashboard(Map<Integer, Object> map, BleControllerDevice device, List<String> hints) {
        ColdStorageParamVo vo = new ColdStorageParamVo();
        List<ApiDeviceTypeParamVo> list = definitions();
        BleConParameterParse.getParamVoEnum(vo, list, map);
        BleConParameterParse.getParamVoInt(vo, list, map);
        BleConParameterParse.getParamVoBit(vo, list, map, device, hints);
        return vo;
    }

    @Test
    public void dashboardDecodesTemperaturesRelaysAlarmsAndUnit() {
        BleControllerDevice device = new BleControllerDevice();
        List<String> hints = new ArrayList<>();
        // 259 holds 32767, shown as ---. Setpoint 40 and differential 20 scale to 4.0 and 2.0,
        // giving 6.0 on and 4.0 off. Relay value 5 (binary 101) sets bit 0, Comp Relay, and bit 2,
        // Fan Relay, so cooling and fan are on and defrost is off. Alarm value 6 (binary 110)
        // names bits 1 and 2, Low temp and Sensor fault, and raises the device alarm. Unit 0 gives
        // the Celsius sign.
        ColdStorageParamVo vo = dashboard(values(256, -50, 257, 40, 258, 20, 259, 32767, 768, 5, 769, 6, 1024, 0), device, hints);
        assertEquals("-5.0", vo.getCurrentTemperature());
        assertEquals("---", vo.getDefrostTemperValue());
        // No on/off registers: on = setpoint + differential, off = setpoint.
        assertEquals("6.0", vo.getOnTemperature());
        assertEquals("4.0", vo.getOffTemperature());
        assertTrue(vo.isCooling());
        assertTrue(vo.isWind());
        assertFalse(vo.isDefrost());
        assertEquals(Arrays.asList("Low temp", "Sensor fault"), hints);
        assertTrue(device.isAlarm());
        assertEquals("\u2103", vo.getTemperatureUnit());

        // Defrost wins over cooling; unit 2 is Fahrenheit; no alarm bit clears the alarm.
        hints.clear();
        // Relay value 3 sets the Comp and Deforst bits. Registers 260 and 261 are present this
        // time, so their 55 and 35 become 5.5 on and 3.5 off directly.
        vo = dashboard(values(768, 3, 769, 0, 1024, 2, 260, 55, 261, 35), device, hints);
        assertTrue(vo.isDefrost());
        assertFalse(vo.isCooling());
        assertEquals("\u2109", vo.getTemperatureUnit());
        assertEquals("5.5", vo.getOnTemperature());
        assertEquals("3.5", vo.getOffTemperature());
        assertTrue(hints.isEmpty());
        // device kept its alarm flag from the first run, so this run, whose alarm register is 0,
        // is what clears it.
        assertFalse(device.isAlarm());

        // Nothing read yet.
        vo = dashboard(values(), device, hints);
        assertEquals("---", vo.getOnTemperature());
        assertEquals("---", vo.getOffTemperature());
    }

    @Test
    public void settingsListScalesIntsSplitsBitsAndKeepsUserSettableOnes() {
        // 256 is dropped for userSet false, and definitions without a value are left out, leaving
        // 257, 768 and 1024 in definition order; 257's -185 scales to -18.5.
        List<ApiDeviceTypeParamVo> list = BleConParameterParse.getNewParamList(definitions(),
                values(256, -50, 257, -185, 768, -1, 1024, 1));
        assertEquals(3, list.size());
        assertEquals(-18.5, (Double) list.get(0).getValue(), 1e-9);
        // 0xFFFF read as signed -1 is still sixteen set bits; the definition had no array.
        boolean[] all = new boolean[16];
        Arrays.fill(all, true);
        assertArrayEquals(all, (boolean[]) list.get(1).getValue());
        // ENUM register 1024 with value 1 is kept unscaled as the Double 1.0.
        assertEquals(1.0, (Double) list.get(2).getValue(), 0);
    }

    @Test
    public void quickSetPicksTheEnglishOnOffLabels() {
        // The on, off, set and backlash slots receive 260, 261, 257 and 258, whose labels are Auto
        // On Temp, Auto Off Temp, Temperature control Setpoint and Cooling differential.
        QuickSetBean bean = BleConParameterParse.getQuickParamList(definitions());
        assertEquals(260, bean.getOnTemper().getKey());
        assertEquals(261, bean.getOffTemper().getKey());
        assertEquals(257, bean.getSetTemper().getKey());
        assertEquals(258, bean.getBackLash().getKey());
    }
}
