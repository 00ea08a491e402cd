// Stand-in for Google Play services com.google.android.gms.common.api.Status (a host service not served here).
package com.google.android.gms.common.api;

public final class Status {
    /** CommonStatusCodes.INTERNAL_ERROR */
    public static final int INTERNAL_ERROR = 8;
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
