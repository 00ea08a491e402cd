// Stand-in for the ST25 SDK's NFCTag (com.st.st25sdk.NFCTag), the base of every tag object: name, UID
// and byte-addressed reads and writes of the tag memory. Reads and writes go through the ISO 15693
// block layer Iso15693BlockAccess (partial blocks are read, changed and written back).
package unnamed;

public abstract class NfcTag {
    public static final int COMMAND_TIMEOUT_MS = 0;

    protected final NfcTransceiver transceiver;
    public String name = "NFC tag";
    public String description = "";
    public String productName = "";
    public byte[] uid;
    private Iso15693BlockAccess mBlockAccess;

    public NfcTag(NfcTransceiver transceiver) {
        this.transceiver = transceiver;
    }

    /**
     * The UID as the tag sends it (least significant byte first).
     */
    public byte[] getUid() throws NfcException {
        return uid;
    }

    public String getName() {
        return name;
    }

    public byte[] readBytes(int address, int length) throws NfcException {
        return getBlockAccess().readBytes(address, length, WriteCommands.DEFAULT_FLAGS, uid);
    }

    public void writeBytes(int address, byte[] data) throws NfcException {
        getBlockAccess().writeBytes(address, data, WriteCommands.DEFAULT_FLAGS, uid);
    }

    /**
     * Bytes per memory block; type 5 tags with another size override it.
     */
    protected int getMemoryBlockSize() {
        return 4;
    }

    private synchronized Iso15693BlockAccess getBlockAccess() {
        if (mBlockAccess == null) {
            mBlockAccess = new Iso15693BlockAccess(transceiver, uid, WriteCommands.DEFAULT_FLAGS, COMMAND_TIMEOUT_MS);
            mBlockAccess.blockSize = getMemoryBlockSize();
        }
        return mBlockAccess;
    }
}
