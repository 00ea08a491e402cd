// Stand-in for the ST25 SDK's type 5 tag settings: the reader, the UID and the largest number of
// blocks one transfer may carry.
package unnamed;

public class NfcSettings {
    public final NfcTransceiver transceiver;
    public final byte[] uid;
    public int maxTransferLength = 32;

    public NfcSettings(NfcTransceiver transceiver, byte[] uid) {
        this.transceiver = transceiver;
        this.uid = uid;
    }

    public void setMaxTransferLength(int blocks) {
        maxTransferLength = blocks;
    }
}
