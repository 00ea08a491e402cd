// Stand-in for Google Play services com.google.android.gms.common.GoogleApiAvailability (a host service not served here).
// It reports the services as present: the Maps and Wallet stand-ins stand behind them (and Wallet answers unpaid).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
