package com.torritro.f.ch.nfc.util;

import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;

import unnamed.NfcException;
import unnamed.NfcTag;
import unnamed.NfcTransceiver;
import unnamed.NfcType5Tag;
import unnamed.ST25TVHighDensityTag;
import unnamed.TagDiscoveryResult;
import unnamed.WriteCommands;

/**
 * Works out which product a tapped tag is and builds its tag object, off the UI thread; the listener
 * is called on the UI thread. NFC-V (ISO 15693) tags are asked for their system information: ST25DV
 * loggers (IC reference 0x24-0x27) become an ST25TVHighDensityTag, other NFC-V tags a plain
 * NfcType5Tag. Other technologies give no tag object and PRODUCT_UNKNOWN.
 */
public class TagDiscovery extends AsyncTask<Tag, Void, NfcException> {

    public interface onTagDiscoveryCompletedListener {
        void onTagDiscoveryCompleted(NfcTag nfcTag, TagDiscoveryResult.ProductType productType, NfcException e);
    }

    private static final int ST_MANUFACTURER_CODE = 0x02;

    private final onTagDiscoveryCompletedListener mListener;
    private NfcTag mNfcTag;
    private TagDiscoveryResult.ProductType mProductType = TagDiscoveryResult.ProductType.PRODUCT_UNKNOWN;

    public TagDiscovery(onTagDiscoveryCompletedListener listener) {
        mListener = listener;
    }

    @Override
    protected NfcException doInBackground(Tag... tags) {
        try {
            NfcV nfcV = NfcV.get(tags[0]);
            if (nfcV != null) {
                discoverType5(new NfcTransceiver(nfcV), tags[0].getId());
            }
            return null;
        } catch (NfcException e) {
            mNfcTag = null;
            return e;
        }
    }

    @Override
    protected void onPostExecute(NfcException e) {
        mListener.onTagDiscoveryCompleted(mNfcTag, mProductType, e);
    }

    private void discoverType5(NfcTransceiver transceiver, byte[] uid) throws NfcException {
        // The UID comes least significant byte first: byte 6 is the IC maker, byte 7 is 0xE0.
        boolean st = uid.length == 8 && (uid[6] & 0xFF) == ST_MANUFACTURER_CODE;
        if (!st) {
            mNfcTag = new NfcType5Tag(transceiver, uid);
            mProductType = TagDiscoveryResult.ProductType.PRODUCT_GENERIC_TYPE5;
            return;
        }
        // Get System Info: [flags, info flags, UID(8), DSFID?, AFI?, memory size (2)?, IC reference?]
        byte[] info = new WriteCommands(transceiver, uid).getSystemInfo();
        int infoFlags = info[1] & 0xFF;
        int index = 10;
        if ((infoFlags & 0x01) != 0) index++;
        if ((infoFlags & 0x02) != 0) index++;
        if ((infoFlags & 0x04) != 0) index += 2;
        int icReference = (infoFlags & 0x08) != 0 && index < info.length ? info[index] & 0xFF : -1;
        switch (icReference) {
            case 0x24:
                mProductType = TagDiscoveryResult.ProductType.PRODUCT_ST_ST25DV04K_I;
                break;
            case 0x25:
                mProductType = TagDiscoveryResult.ProductType.PRODUCT_ST_ST25DV04K_J;
                break;
            case 0x26:
            case 0x27:
                ST25TVHighDensityTag tag = new ST25TVHighDensityTag(transceiver, uid);
                // 16 Kbit = 512 blocks of 4 bytes, 64 Kbit = 2048
                boolean large = tag.getBlockCount() > 512;
                if (icReference == 0x26) {
                    mProductType = large ? TagDiscoveryResult.ProductType.PRODUCT_ST_ST25DV64K_I : TagDiscoveryResult.ProductType.PRODUCT_ST_ST25DV16K_I;
                } else {
                    mProductType = large ? TagDiscoveryResult.ProductType.PRODUCT_ST_ST25DV64K_J : TagDiscoveryResult.ProductType.PRODUCT_ST_ST25DV16K_J;
                }
                mNfcTag = tag;
                tag.productName = mProductType.name().substring("PRODUCT_ST_".length()).replace('_', '-');
                return;
            default:
                mNfcTag = new NfcType5Tag(transceiver, uid);
                mProductType = TagDiscoveryResult.ProductType.PRODUCT_GENERIC_TYPE5_AND_ISO15693;
                return;
        }
        mNfcTag = new ST25TVHighDensityTag(transceiver, uid);
        mNfcTag.productName = mProductType.name().substring("PRODUCT_ST_".length()).replace('_', '-');
    }
}
