// Stand-in for the ST25 SDK's base of its ISO 15693 memory access layer: the reader, the tag's UID,
// the request flags, the command timeout and the tag's block size.
package unnamed;

public class TagAccessBase {
    public NfcTransceiver transceiver;
    public byte[] uid;
    public byte tagFlags;
    public int cmdTimeout;
    public int blockSize = 4;

    public TagAccessBase(NfcTransceiver transceiver, byte[] uid, byte tagFlags, int cmdTimeout) {
        this.transceiver = transceiver;
        this.uid = uid;
        this.tagFlags = tagFlags;
        this.cmdTimeout = cmdTimeout;
    }
}
