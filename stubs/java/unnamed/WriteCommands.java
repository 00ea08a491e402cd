// Stand-in for the ST25 SDK's ISO 15693 command set (com.st.st25sdk.command.Iso15693Command and the
// ST custom commands of Iso15693CustomCommand): builds each request frame, sends it through the
// NfcTransceiver and turns an error answer into an NfcException. Frames are
// [flags, command, (IC maker 0x02 for custom commands), (UID when flag 0x20 is set), parameters];
// block numbers of the extended commands go least significant byte first.
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Each public method fills in its own parameter bytes and passes them to send, which writes the
 * frame, calls transceive once and throws NfcException when the reply is null or empty or has bit
 * 0x01 of its first byte set; errorCode then maps the reply's second byte to an error code. The
 * two-argument constructor uses DEFAULT_FLAGS and a timeout of 0. The write commands return the
 * reply's first byte, the two configuration reads return its second byte, and presentPassword
 * discards the reply.
 */
public class WriteCommands {
    public static final byte DEFAULT_FLAGS = 0x02;      // high data rate, not addressed
    public static final byte ST_MANUFACTURER_CODE = 0x02;

    public static final int READ_SINGLE_BLOCK = 0x20;
    public static final int WRITE_SINGLE_BLOCK = 0x21;
    public static final int READ_MULTIPLE_BLOCKS = 0x23;
    public static final int WRITE_MULTIPLE_BLOCKS = 0x24;
    public static final int GET_SYSTEM_INFO = 0x2B;
    public static final int EXTENDED_READ_SINGLE_BLOCK = 0x30;
    public static final int EXTENDED_WRITE_SINGLE_BLOCK = 0x31;
    public static final int EXTENDED_READ_MULTIPLE_BLOCKS = 0x33;
    public static final int EXTENDED_WRITE_MULTIPLE_BLOCKS = 0x34;
    public static final int EXTENDED_GET_SYSTEM_INFO = 0x3B;
    public static final int READ_CONFIGURATION = 0xA0;
    public static final int READ_DYN_CONFIGURATION = 0xAD;
    public static final int PRESENT_PASSWORD = 0xB3;

    protected final NfcTransceiver mTransceiver;
    protected final byte[] mUid;
    protected final byte mFlags;
    protected final int mTimeout;

    public WriteCommands(NfcTransceiver transceiver, byte[] uid) {
        this(transceiver, uid, DEFAULT_FLAGS, 0);
    }

    public WriteCommands(NfcTransceiver transceiver, byte[] uid, byte flags, int timeout) {
        mTransceiver = transceiver;
        mUid = uid;
        mFlags = flags;
        mTimeout = timeout;
    }

    public byte getDefaultFlags() {
        return mFlags;
    }

    public byte[] readBlock(byte blockNumber) throws NfcException {
        return readSingleBlock(blockNumber, mFlags, mUid);
    }

    public byte[] readSingleBlock(byte blockNumber, byte flags, byte[] uid) throws NfcException {
        return send(flags, READ_SINGLE_BLOCK, false, uid, new byte[]{blockNumber});
    }

    public byte[] extendedReadSingleBlock(byte[] blockNumber, byte flags, byte[] uid) throws NfcException {
        return send(flags, EXTENDED_READ_SINGLE_BLOCK, false, uid, lsbFirst(blockNumber));
    }

    /**
     * numberOfBlocks is the block count minus one, as ISO 15693 sends it.
     */
    public byte[] readMultipleBlocks(byte firstBlock, byte numberOfBlocks, byte flags, byte[] uid) throws NfcException {
        return send(flags, READ_MULTIPLE_BLOCKS, false, uid, new byte[]{firstBlock, numberOfBlocks});
    }

    public byte[] extendedReadMultipleBlocks(byte[] firstBlock, byte[] numberOfBlocks, byte flags, byte[] uid) throws NfcException {
        return send(flags, EXTENDED_READ_MULTIPLE_BLOCKS, false, uid, concat(lsbFirst(firstBlock), lsbFirst(numberOfBlocks)));
    }

    public byte writeSingleBlock(byte blockNumber, byte[] data, byte flags, byte[] uid) throws NfcException {
        return send(flags, WRITE_SINGLE_BLOCK, false, uid, concat(new byte[]{blockNumber}, data))[0];
    }

    public byte extendedWriteSingleBlock(byte[] blockNumber, byte[] data, byte flags, byte[] uid) throws NfcException {
        return send(flags, EXTENDED_WRITE_SINGLE_BLOCK, false, uid, concat(lsbFirst(blockNumber), data))[0];
    }

    public byte writeMultipleBlocks(byte firstBlock, byte numberOfBlocks, byte[] data, byte flags, byte[] uid) throws NfcException {
        return send(flags, WRITE_MULTIPLE_BLOCKS, false, uid, concat(new byte[]{firstBlock, numberOfBlocks}, data))[0];
    }

    public byte extendedWriteMultipleBlocks(byte[] firstBlock, byte[] numberOfBlocks, byte[] data, byte flags, byte[] uid) throws NfcException {
        return send(flags, EXTENDED_WRITE_MULTIPLE_BLOCKS, false, uid,
                concat(concat(lsbFirst(firstBlock), lsbFirst(numberOfBlocks)), data))[0];
    }

    public byte[] getSystemInfo() throws NfcException {
        return send(mFlags, GET_SYSTEM_INFO, false, mUid, new byte[0]);
    }

    public byte[] extendedGetSystemInfo(byte parameters) throws NfcException {
        return send(mFlags, EXTENDED_GET_SYSTEM_INFO, false, mUid, new byte[]{parameters});
    }

    /**
     * Value of an ST system configuration register.
     */
    public byte readConfiguration(byte pointer) throws NfcException {
        return send(mFlags, READ_CONFIGURATION, true, mUid, new byte[]{pointer})[1];
    }

    /**
     * Value of an ST dynamic register.
     */
    public byte readDynConfiguration(byte pointer) throws NfcException {
        return send(mFlags, READ_DYN_CONFIGURATION, true, mUid, new byte[]{pointer})[1];
    }

    public void presentPassword(byte passwordNumber, byte[] password) throws NfcException {
        send(mFlags, PRESENT_PASSWORD, true, mUid, concat(new byte[]{passwordNumber}, password));
    }

    protected byte[] send(byte flags, int command, boolean custom, byte[] uid, byte[] parameters) throws NfcException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(flags);
        frame.write(command);
        if (custom) {
            frame.write(ST_MANUFACTURER_CODE);
        }
        if ((flags & 0x20) == 0x20 && uid != null) {
            frame.write(uid, 0, uid.length);
        }
        frame.write(parameters, 0, parameters.length);
        byte[] response = mTransceiver.transceive(frame.toByteArray());
        if (response == null || response.length == 0) {
            throw new NfcException(NfcException.ErrorCode.CMD_FAILED);
        }
        if ((response[0] & 0x01) == 0x01) {
            throw new NfcException(errorCode(response.length > 1 ? response[1] & 0xFF : 0), response);
        }
        return response;
    }

    /**
     * ISO 15693 error codes (answer flag 0x01 set, code in the second byte).
     */
    static NfcException.ErrorCode errorCode(int isoError) {
        switch (isoError) {
            case 0x01:
            case 0x02:
            case 0x03:
                return NfcException.ErrorCode.ISO15693_CMD_NOT_SUPPORTED;
            case 0x10:
                return NfcException.ErrorCode.BAD_PARAMETER;
            case 0x11:
                return NfcException.ErrorCode.ISO15693_BLOCK_IS_LOCKED;
            case 0x12:
                return NfcException.ErrorCode.ISO15693_BLOCK_PROTECTED;
            case 0x15:
                return NfcException.ErrorCode.PASSWORD_NEEDED;
            default:
                return NfcException.ErrorCode.CMD_FAILED;
        }
    }

    private static byte[] lsbFirst(byte[] msbFirst) {
        return new byte[]{msbFirst[1], msbFirst[0]};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
