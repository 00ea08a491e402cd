/*
 * Static helpers shared by the NFC screens: read a stream into a string, close a shared progress
 * dialog, check the calling thread, and sort NfcTag objects by type. The instanceof checks feed
 * invalidateCache, which picks a per-type reset, and getConfigurationPasswordNumber tries two
 * interfaces in turn. No instance state exists; the dialog reference and its flag are static and
 * shared by all callers.
 */
package com.torritro.f.ch.nfc.util;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.InputStream;
import java.util.Scanner;

import unnamed.NfcTagConfiguration;
import unnamed.TagType2;
import unnamed.NfcTag;
import unnamed.TagType4;
import unnamed.NfcException;
import unnamed.NfcTagFeatures;
import unnamed.NfcType5Tag;

public class UIHelper {

    public static final String TAG = "UIHelper";

    public static String convertInputStreamToString(final InputStream ins) {
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // stream as one token; an empty stream makes hasNext() false and yields "".
        Scanner scanner = new Scanner(ins).useDelimiter("\\A");
        String value = scanner.hasNext() ? scanner.next() : "";
        return value;
    }

    /**
     * Static, so one flag and one dialog are shared across every screen.
     */
    private static Boolean mDisplayCircularProgressBar = false;
    private static AlertDialog mProgressAlertDialog;


    public static void dismissCircularProgressBar(){
        synchronized (mDisplayCircularProgressBar){
            mDisplayCircularProgressBar = false;

            // The reference is cleared after dismissal, so a second call finds null and does
            // nothing.
            if (mProgressAlertDialog != null){
                if (mProgressAlertDialog.isShowing()){
                    mProgressAlertDialog.dismiss();
                }

                mProgressAlertDialog = null;
            }
        }
    }

    /**
     * Ordinals run 0 to 16 in declaration order, as the trailing comments note; inserting or
     * reordering constants shifts them.
     */
    public enum STFragmentId {
        TAG_INFO_FRAGMENT_ID,       //0
        CC_FILE_TYPE5_FRAGMENT_ID,  //1
        CC_FILE_TYPE4_FRAGMENT_ID,  //2
        CC_FILE_TYPE2_FRAGMENT_ID,  //3
        SYS_FILE_TYP5_FRAGMENT_ID,                          //4
        SYS_FILE_M24SR_FRAGMENT_ID,                       //5
        SYS_FILE_ST25TA_HIGH_DENSITY_FRAGMENT_ID,     //6
        SYS_FILE_ST25TA_FRAGMENT_ID,                         //7
        RAW_DATA_FRAGMENT_ID,       //8
        NDEF_DETAILS_FRAGMENT_ID,       //9
        M24SR_NDEF_DETAILS_FRAGMENT_ID,     //10
        M24SR_EXTRA_FRAGMENT_ID,        //11
        ST25TV_CONFIG_FRAGMENT_ID,      //12
        NDEF_MULTI_RECORD_FRAGMENT_ID,  //13
        NDEF_SMS_FRAGMENT_ID,           //14
        NDEF_TEXT_FRAGMENT_ID,          //15
        NDEF_URI_FRAGMENT_ID,           //16
        ;
    }

    /**
     * Returns true if called on the UI thread.
     */
    public static boolean isUIThread() {
        return (Looper.getMainLooper().getThread() == Thread.currentThread());
    }


    public static int getConfigurationPasswordNumber(NfcTag tag){
        // Stays -1 when the tag matches neither interface or when the lookup throws.
        int passwordNum = -1;

        try{
            // NfcTagFeatures is tried first, so a tag implementing both interfaces reports through
            // it.
            if (tag instanceof NfcTagFeatures){
                passwordNum = ((NfcTagFeatures)tag).getPasswordNumber();
            } else if (tag instanceof NfcTagConfiguration){
                passwordNum = ((NfcTagConfiguration)tag).getPasswordNumber();
            }
        } catch (NfcException e) {
            // The NfcException is printed and swallowed, so callers see only -1.
            e.printStackTrace();
        }

        return passwordNum;
    }

    /**
     * Check if the tag is a Type 5 tag.
     */
    public static boolean isAType5Tag(NfcTag tag){
        return (tag instanceof NfcType5Tag);
    }


    /**
     * Check if the tag is a Type 4 tag.
     */
    public static boolean isAType4Tag(NfcTag tag){

        return (tag instanceof TagType4);
    }


    /**
     * Check if the tag is a Type 2 tag.
     */
    public static boolean isAType2Tag(NfcTag tag){

        return (tag instanceof TagType2);
    }




    /**
     * Returns the area number unchanged as the file id.
     */
    public static int getType4FileIdFromArea(int area){

        int fileId = area;

        return fileId;
    }


    public static void invalidateCache(NfcTag tag){
        // Checks run Type 4, then Type 5, then Type 2; a Type 5 tag is closed rather than having a
        // cache cleared, and any other tag is left untouched.
        if (isAType4Tag(tag)){
            ((TagType4)tag).invalidateCache();
        } else if (isAType5Tag(tag)){
            ((NfcType5Tag)tag).close();
        }else if (isAType2Tag(tag)){
            ((TagType2)tag).invalidateCache();
        }
    }

}
