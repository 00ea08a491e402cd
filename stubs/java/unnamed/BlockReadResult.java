// Stand-in for the ST25 SDK's block read result: the data of the blocks read and each block's
// security status byte.
package unnamed;

public class BlockReadResult {
    public byte[] data;
    public byte[] blockStatus;

    public BlockReadResult(int numberOfBlocks, int blockSize) {
        data = new byte[numberOfBlocks * blockSize];
        blockStatus = new byte[numberOfBlocks];
    }
}
