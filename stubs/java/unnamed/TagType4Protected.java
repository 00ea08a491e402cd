// Stand-in for the ST25 SDK's type 4 tag with read passwords (com.st.st25sdk.type4a.STType4Tag).
package unnamed;

public abstract class TagType4Protected extends TagType4 {

    public TagType4Protected(NfcTransceiver transceiver) {
        super(transceiver);
    }

    public abstract byte[] readFileWithPassword(int fileId, int offset, int length, byte[] password) throws NfcException;
}
