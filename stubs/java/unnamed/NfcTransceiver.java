// Stand-in for the ST25 SDK's RF reader interface (com.st.st25sdk.RFReaderInterface): sends raw
// ISO 15693 frames to the tag through android.nfc.tech.NfcV and returns its answer.
package unnamed;

import android.nfc.TagLostException;
import android.nfc.tech.NfcV;

import java.io.IOException;

public class NfcTransceiver {
    private final NfcV mNfcV;

    public NfcTransceiver(NfcV nfcV) {
        mNfcV = nfcV;
    }

    public synchronized byte[] transceive(byte[] frame) throws NfcException {
        try {
            if (!mNfcV.isConnected()) {
                mNfcV.connect();
            }
            return mNfcV.transceive(frame);
        } catch (TagLostException e) {
            throw new NfcException(NfcException.ErrorCode.TAG_NOT_IN_THE_FIELD);
        } catch (IOException e) {
            throw new NfcException(NfcException.ErrorCode.RFREADER_FAILURE);
        }
    }

    public synchronized void close() {
        try {
            mNfcV.close();
        } catch (IOException e) {
            NfcLog.error("close: " + e);
        }
    }
}
