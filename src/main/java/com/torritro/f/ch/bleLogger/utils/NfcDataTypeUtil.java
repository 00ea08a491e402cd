/*
 * Converts the NFC data-type code to and from its label: 0 is the localized average text, and any
 * other code is MKT.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

public class NfcDataTypeUtil {

    public static String getStrDataType(Context context ,int parseInt) {
        if (parseInt == 0) {
            return context.getString(R.string.logger_graph_avg);
       } else {
            return "MKT";
        }
    }
    
    /**
     * Only the exact average text maps back to 0; any other string, MKT included, gives 1.
     */
    public static int getIntDataType(Context context ,String dataType) {
        if (dataType.equals(context.getString(R.string.logger_graph_avg))) {
            return 0;
        } else {
            return 1;
       }
    }
    

}
