/*
 * Four one-line forwards to PreferenceUtils under shorter names. Keys and defaults pass through
 * unchanged, so a value written here is the one PreferenceUtils holds under that key.
 */
package unnamed;

import android.content.Context;

import com.torritro.f.ch.util.PreferenceUtils;

/**
 * Short names for PreferenceUtils, used by the screens that keep the BLE connection state.
 */
public class PrefHelper {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceUtils.getPrefBoolean(context, key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceUtils.getPrefString(context, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceUtils.setPrefBoolean(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceUtils.setPrefString(context, key, value);
    }
}
