// Stand-in for the ST25 SDK's block-level memory interface of a type 5 tag.
package unnamed;

public interface BlockReadWriter {
    byte[] readBlocks(int startBlock, int blocksToRead) throws NfcException;

    void writeBlocks(int startBlock, byte[] data) throws NfcException;

    void close();
}
