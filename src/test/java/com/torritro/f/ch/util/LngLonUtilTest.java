package com.torritro.f.ch.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * BD-09 to WGS-84, the conversion AddDeviceActivity applies to the Baidu position before saving it
 * as the device's Google position.
 */
public class LngLonUtilTest {

    /** WGS-84 to BD-09 by the published forward formulas, to check the conversion against. */
    private static double[] gps84ToBd09(double lat, double lng) {
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        double gLat = lat + (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        double gLng = lng + (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(gLng * gLng + gLat * gLat) + 0.00002 * Math.sin(gLat * xPi);
        double theta = Math.atan2(gLat, gLng) + 0.000003 * Math.cos(gLng * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    @Test
    public void baiduPositionsComeBackToGps() {
        // Inside China the Baidu shift (several hundred metres) is undone to within a few metres.
        double[][] points = {{39.9087, 116.3975}, {31.2304, 121.4737}, {22.5431, 114.0579}};
        for (double[] p : points) {
            double[] bd = gps84ToBd09(p[0], p[1]);
            assertEquals(true, Math.abs(bd[0] - p[0]) > 0.001 || Math.abs(bd[1] - p[1]) > 0.001);
            double[] gps = LngLonUtil.bd09_To_gps84(bd[0], bd[1]);
            assertEquals(p[0], gps[0], 5e-5);
            assertEquals(p[1], gps[1], 5e-5);
        }
        // Outside China only the Baidu offset is taken off; the national shift does not apply.
        double[] paris = LngLonUtil.bd09_To_gps84(48.8566 + 0.006, 2.3522 + 0.0065);
        assertEquals(48.8566, paris[0], 2e-4);
        assertEquals(2.3522, paris[1], 2e-4);
    }
}
