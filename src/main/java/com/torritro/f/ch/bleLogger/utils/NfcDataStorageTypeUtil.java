/*
 * Converts the NFC storage-type code to and from its localized label.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

public class NfcDataStorageTypeUtil {
    
    /**
     * 0 gives the static-data label; every other code gives the current-data label.
     */
    public static String getStrDataStorageType(Context context ,int parseInt) {
        if (parseInt == 0) {
            return context.getString(R.string.nfc_statics_data);
       } else {
            return context.getString(R.string.nfc_current_data);
        }
    }
    
    /**
     * Only an exact match of the static-data label returns 0; any other text returns 1.
     */
    public static int getIntDataStorageType(Context context ,String dataType) {
        if (dataType.equals(context.getString(R.string.nfc_statics_data))) {
            return 0;
        } else {
            return 1;
       }
    }
}
