// Stand-in for the ST25 SDK's type 4 tag (com.st.st25sdk.type4a.Type4Tag). TagDiscovery builds no type 4
// tag (only NFC-V tags are handled), so this type serves the app's instanceof checks and casts.
package unnamed;

public abstract class TagType4 extends NfcTag {

    public TagType4(NfcTransceiver transceiver) {
        super(transceiver);
    }

    public abstract void invalidateCache();

    public abstract byte[] readFile(int fileId, int offset, int length) throws NfcException;

    public abstract int getMemorySize() throws NfcException;
}
