// Stand-in for the ST25 SDK's type 2 tag (com.st.st25sdk.type2.Type2Tag). TagDiscovery builds no type 2
// tag (only NFC-V tags are handled), so this type serves the app's instanceof checks.
package unnamed;

public abstract class TagType2 extends NfcTag {

    public TagType2(NfcTransceiver transceiver) {
        super(transceiver);
    }

    public abstract void invalidateCache();
}
