/*
 * Converts a BD-09 position to WGS-84 in two steps: bd09_To_gcj02 removes the BD-09 shift, then
 * gcj02_To_gps84 approximately inverts the GCJ-02 shift using one call to offset. offset computes
 * metre-scale shifts from the two polynomial-and-sine series and turns them into degrees with the
 * ellipsoid's radii of curvature. Every array holds {latitude, longitude}.
 */
package com.torritro.f.ch.util;

/**
 * Converts positions between the Baidu (BD-09), Chinese national (GCJ-02) and GPS (WGS-84)
 * coordinate systems.
 */
public class LngLonUtil {

    private static final double PI = Math.PI;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /** Semi-major axis of the Krasovsky 1940 ellipsoid used by GCJ-02. */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * BD-09 to WGS-84.
     *
     * @return {latitude, longitude}
     */
    public static double[] bd09_To_gps84(double lat, double lng) {
        double[] gcj = bd09_To_gcj02(lat, lng);
        return gcj02_To_gps84(gcj[0], gcj[1]);
    }

    private static double[] bd09_To_gcj02(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // Example: lat 0.006 and lng 0.0065 give x = y = 0, so z = 0 and the result is {0, 0}.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    private static double[] gcj02_To_gps84(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            // A point outside the box, such as lat 40, lng 0, is returned unchanged.
            return new double[]{lat, lng};
        }
        double[] shift = offset(lat, lng);
        // offset maps a WGS-84 point to GCJ-02, and applied at the GCJ-02 point it gives nearly
        // the same shift. The WGS-84 point is therefore about gcj - (offset(gcj) - gcj), which is
        // 2 * gcj - offset(gcj).
        return new double[]{lat * 2 - shift[0], lng * 2 - shift[1]};
    }

    /** The GCJ-02 position of a WGS-84 point. */
    private static double[] offset(double lat, double lng) {
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // The divisor is the meridian radius A(1-EE)/(1-EE sin²φ)^1.5 times PI/180, which turns
        // the shift into degrees of latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // The divisor is the parallel radius A/sqrt(1-EE sin²φ) times cos φ times PI/180, which
        // turns the shift into degrees of longitude.
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
