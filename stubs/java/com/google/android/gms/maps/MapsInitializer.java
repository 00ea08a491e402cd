// Stand-in for Google Play services Maps com.google.android.gms.maps.MapsInitializer (a host service not served here).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns ConnectionResult.SUCCESS: the stand-in map needs nothing set up. */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
