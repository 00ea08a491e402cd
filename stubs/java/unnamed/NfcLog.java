// Stand-in for the ST25 SDK's logging helper (com.st.st25sdk.STLog): writes to the Android log.
package unnamed;

import android.util.Log;

public class NfcLog {
    private static final String TAG = "NfcTag";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
