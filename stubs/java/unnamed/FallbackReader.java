// Stand-in for the ST25 SDK's extended-address block read used when a tag refuses the one-byte form.
package unnamed;

public class FallbackReader extends WriteCommands {

    public FallbackReader(NfcTransceiver transceiver, byte[] uid) {
        super(transceiver, uid);
    }

    public byte[] readExtendedBlock(byte[] blockNumber) throws NfcException {
        return extendedReadSingleBlock(blockNumber, mFlags, mUid);
    }
}
