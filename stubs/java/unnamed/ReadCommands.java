// Stand-in for the ST25 SDK's type 5 command layer (com.st.st25sdk.command.Type5Command): the ISO 15693
// commands of WriteCommands plus block-range reads and writes cut into transfers of at most
// maxTransferLength blocks.
package unnamed;

import java.io.ByteArrayOutputStream;

public class ReadCommands extends WriteCommands {
    private int mMaxTransferLength = 32;

    public ReadCommands(NfcTransceiver transceiver, byte[] uid) {
        super(transceiver, uid);
    }

    public void setMaxTransferLength(int blocks) {
        mMaxTransferLength = blocks;
    }

    /**
     * Same as readMultipleBlocks: count is the block count minus one; the answer starts with the
     * flags byte.
     */
    public byte[] readMultipleBlock(byte firstBlock, byte count, byte flags, byte[] uid) throws NfcException {
        return readMultipleBlocks(firstBlock, count, flags, uid);
    }

    /**
     * The data of blocksToRead blocks from startBlock, without flags bytes.
     */
    public byte[] readBlockRange(int startBlock, int blocksToRead, byte flags, byte[] uid) throws NfcException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int block = startBlock;
        int left = blocksToRead;
        while (left > 0) {
            int n = Math.min(left, mMaxTransferLength);
            byte[] answer;
            if (block + n - 1 > 0xFF) {
                answer = extendedReadMultipleBlocks(HexFormatter.intToBytes(block), HexFormatter.intToBytes(n - 1), flags, uid);
            } else {
                answer = readMultipleBlocks((byte) block, (byte) (n - 1), flags, uid);
            }
            data.write(answer, 1, answer.length - 1);
            block += n;
            left -= n;
        }
        return data.toByteArray();
    }

    /**
     * Writes whole blocks one at a time; data.length must be a multiple of the block size.
     */
    public void writeBlockRange(int startBlock, byte[] data, byte flags, byte[] uid) throws NfcException {
        int blockSize = 4;
        for (int i = 0; i * blockSize < data.length; i++) {
            byte[] block = new byte[blockSize];
            System.arraycopy(data, i * blockSize, block, 0, Math.min(blockSize, data.length - i * blockSize));
            int number = startBlock + i;
            if (number > 0xFF) {
                extendedWriteSingleBlock(HexFormatter.intToBytes(number), block, flags, uid);
            } else {
                writeSingleBlock((byte) number, block, flags, uid);
            }
        }
    }
}
