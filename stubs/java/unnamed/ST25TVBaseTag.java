// Stand-in for the ST25 SDK's ST25DV tag class (com.st.st25sdk.type5.st25dv.ST25DVTag): a type 5 tag with
// up to four memory areas (ENDAn registers), area protection (RFAnSS registers), passwords and a
// mailbox. unnamed/ST25TVHighDensityTag extends it, adds the registers and the NfcOptions /
// NfcTagFeatures interfaces, whose methods this class holds.
package unnamed;

public class ST25TVBaseTag extends NfcType5Tag implements NfcMemoryTag {
    /** ST25DV dynamic register MB_CTRL_Dyn; bit 0 = mailbox enabled. */
    public static final int MB_CTRL_DYN = 0x0D;

    public FeatureSet featureSet;
    public ConfigRegister configRegister;
    public AreaRegister areaRegister1, areaRegister2, areaRegister3;
    public AccessRegister accessRegister1, accessRegister2, accessRegister3, accessRegister4;
    public LockRegister lockRegister;
    private int mBlockCount = -1;

    public ST25TVBaseTag(NfcTransceiver transceiver, byte[] tagUid, boolean initialize) throws NfcException {
        super(transceiver, tagUid);
        name = "ST25DV";
        featureSet = new FeatureSet(readCommands);
        if (initialize) {
            initialize();
        }
    }

    /**
     * Hands the transfer length set in the constructor on to the command layer and the settings.
     */
    public void initialize() {
        setMaxTransferLength(maxTransferLength);
    }

    public boolean configureOption(boolean rfState, boolean rdState) throws NfcException {
        throw new NfcException(NfcException.ErrorCode.NOT_SUPPORTED);
    }

    /**
     * Whether the mailbox is on (then the RF side cannot write the EEPROM). The app calls it with
     * true, as the SDK's isMailboxEnabled(refresh); the state is always read from the tag.
     */
    public boolean enableMailboxWrite(boolean refresh) throws NfcException {
        return (readCommands.readDynConfiguration((byte) MB_CTRL_DYN) & 0x01) == 0x01;
    }

    /**
     * Write Single Block with the ISO 15693 option flag, which a block under password protection
     * needs on some ST tags.
     */
    public void writeBlockProtected(int blockIndex, byte[] data) throws NfcException {
        writeBlockWithFlags(blockIndex, data, (byte) (readCommands.getDefaultFlags() | 0x40));
    }

    @Override
    public int getBlockCount() throws NfcException {
        if (mBlockCount < 0) {
            // Extended Get System Info asking for the memory size: [flags, info flags, UID(8),
            // blocks-1 (2 bytes, LSB first), block size-1]
            byte[] info = readCommands.extendedGetSystemInfo((byte) 0x04);
            if (info.length < 13) {
                throw new NfcException(NfcException.ErrorCode.CMD_FAILED, info);
            }
            mBlockCount = ((info[10] & 0xFF) | (info[11] & 0xFF) << 8) + 1;
        }
        return mBlockCount;
    }

    @Override
    protected int getMemoryBlockSize() {
        return getBlockSize();
    }

    // ---- NfcOptions (memory areas) ----

    public int getAreaSize(int area) throws NfcException {
        int start = area == 1 ? 0 : getAreaEnd(area - 1) + 1;
        return Math.max(0, getAreaEnd(area) - start + 1);
    }

    public int getAreaIdFromAddress(int byteAddress) throws NfcException {
        if (byteAddress < 0 || byteAddress >= getBlockCount() * getBlockSize()) {
            throw new NfcException(NfcException.ErrorCode.BAD_PARAMETER);
        }
        for (int area = 1; area < 4; area++) {
            if (byteAddress <= getAreaEnd(area)) {
                return area;
            }
        }
        return 4;
    }

    public int getBlockIndex(int byteAddress) throws NfcException {
        if (byteAddress < 0) {
            throw new NfcException(NfcException.ErrorCode.BAD_PARAMETER);
        }
        return byteAddress / getBlockSize();
    }

    public TagDiscoveryResult.ReadWriteProtection getReadWriteProtection(int area) throws NfcException {
        return accessRegister(area).getReadWriteProtection();
    }

    // ---- NfcTagFeatures (passwords) ----

    public void presentPassword(int passwordNumber, byte[] password) throws NfcException {
        if (password == null || password.length != 8) {
            throw new NfcException(NfcException.ErrorCode.BAD_PARAMETER);
        }
        readCommands.presentPassword((byte) passwordNumber, password);
    }

    /**
     * The password that guards area 1.
     */
    public int getPasswordNumber() throws NfcException {
        return accessRegister(1).getPasswordNumber();
    }

    /**
     * Last byte of an area: areas 1-3 end where their ENDA register says, area 4 at the end of the
     * memory.
     */
    private int getAreaEnd(int area) throws NfcException {
        int memoryEnd = getBlockCount() * getBlockSize() - 1;
        AreaRegister register = area == 1 ? areaRegister1 : area == 2 ? areaRegister2 : area == 3 ? areaRegister3 : null;
        if (area < 1 || area > 4) {
            throw new NfcException(NfcException.ErrorCode.BAD_PARAMETER);
        }
        return register == null ? memoryEnd : Math.min(register.getEndAddress(), memoryEnd);
    }

    private AccessRegister accessRegister(int area) throws NfcException {
        switch (area) {
            case 1:
                return accessRegister1;
            case 2:
                return accessRegister2;
            case 3:
                return accessRegister3;
            case 4:
                return accessRegister4;
            default:
                throw new NfcException(NfcException.ErrorCode.BAD_PARAMETER);
        }
    }
}
