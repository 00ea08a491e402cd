/*
 * Models an ISO/IEC 15693 tag with block-level reads and writes. The constructor copies the UID,
 * probes block 0 to learn the block size, then builds the command helpers. Reads and writes
 * range-check their block arguments and forward to readCommands with the tag UID and either the
 * caller's flags or the helper's default flags. setMaxTransferLength pushes a new limit to
 * readCommands and settings.
 */
package unnamed;

import java.util.Arrays;

public class NfcType5Tag extends NfcTag implements BlockReadWriter {
    private static final int DEFAULT_BLOCK_SIZE = 4;
    /**
     * Stays 4 when detectBlockSize cannot read block 0.
     */
    public int blockSize = DEFAULT_BLOCK_SIZE;
    public int maxTransferLength;
    public ReadCommands readCommands;
    public WriteCommands writeCommands;
    public NfcBlockWrapper nfcWrapper;
    public NfcSettings settings;
    public CommandProcessor commandProcessor;

    public NfcType5Tag( NfcTransceiver tranceiver, byte[] tagUid ) {
        super( tranceiver );
        name = "NFC type5 tag";
        description = "NFC type5 - ISO/IEC 15693";
        uid = Arrays.copyOf( tagUid, tagUid.length );
        // Runs before readCommands exists, so detection builds its own temporary helper.
        detectBlockSize( tranceiver, tagUid );
        readCommands = new ReadCommands( tranceiver, tagUid );
        writeCommands = new WriteCommands( tranceiver, tagUid );
        nfcWrapper = new NfcBlockWrapper( readCommands );
        settings = new NfcSettings( tranceiver, tagUid );
        // Only stored here; readCommands and settings get a limit only through
        // setMaxTransferLength.
        maxTransferLength = 32;
        commandProcessor = new CommandProcessor();
        commandProcessor.add( nfcWrapper );
    }

    @Override
    public void close() {
        // Empties the command processor, which holds the block wrapper added in the constructor.
        commandProcessor.clear();
    }

    @Override
    public byte[] readBlocks( int startBlock, int blocksToRead ) throws NfcException {
        return readBlockRange( startBlock, blocksToRead, readCommands.getDefaultFlags() );
    }

    @Override
    public void writeBlocks( int startBlock, byte[] data ) throws NfcException {
        writeBlockRange( startBlock, data, writeCommands.getDefaultFlags() );
    }

    // Reads block 0 to learn how many bytes a block holds
    public final void detectBlockSize( NfcTransceiver tranceiver, byte[] tagUid ) {
        WriteCommands tmpWriteCommands = new WriteCommands( tranceiver, tagUid );
        try {
            byte[] result = tmpWriteCommands.readBlock( (byte) 0 );
            if( result != null && result.length > 1 ) {
                // One byte of the reply is not counted as block data, so a 5-byte reply gives a
                // block size of 4; requiring a length above 1 keeps blockSize at least 1, which
                // writeBlockRange divides by.
                this.blockSize = result.length - 1;
                return;
            }
            NfcLog.log( "Failed to determine the number of bytes per block!" );
            return;
        } catch( NfcException unused ) {
            // When the plain read throws, an extended read with a two-byte block address of zero
            // is tried; any further failure only logs and keeps the current size.
            FallbackReader fallbackReader = new FallbackReader( tranceiver, tagUid );
            try {
                byte[] result = fallbackReader.readExtendedBlock( new byte[] { 0, 0 } );
                if( result != null && result.length > 1 ) {
                    this.blockSize = result.length - 1;
                    return;
                }
                NfcLog.log( "Failed to determine the number of bytes per block!" );
                return;
            } catch( NfcException unused2 ) {
                NfcLog.log( "Failed to determine the number of bytes per block!" );
            }
        }
    }

    public int getBlockCount() throws NfcException {
        return 0;
    }

    public int getBlockSize() {
        return this.blockSize;
    }

    public byte[] readBlockRange( int startBlock, int blocksToRead, byte flags ) throws NfcException {
        int blockCount = getBlockCount();
        // startBlock must lie in [0, blockCount) and the count must not be negative; a range past
        // the end is cut short, so with 16 blocks a start of 14 and count of 5 reads 2 blocks.
        if( startBlock >= 0 && startBlock < blockCount && blocksToRead >= 0 ) {
            if( startBlock + blocksToRead > blockCount ) {
                blocksToRead = blockCount - startBlock;
            }
            return this.readCommands.readBlockRange( startBlock, blocksToRead, flags, getUid() );
        }
        throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );
    }

    public byte[] readBytesDefault( int startBlock, int bytesToRead ) throws NfcException {
        return readBytesWithFlags( startBlock, bytesToRead, readCommands.getDefaultFlags() );
    }

    public byte[] readBytesWithFlags( int startBlock, int bytesToRead, byte flags ) throws NfcException {
        // Block index and byte count must both fit in 0..255 because each is sent as one byte;
        // values 128..255 become negative Java bytes with the same bits.
        if( startBlock >= 0 && startBlock <= 255 ) {
            if( bytesToRead < 0 || bytesToRead > 255 ) {
                throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );
            }
            return readCommands.readMultipleBlock( (byte) startBlock, (byte) bytesToRead, flags, getUid() );
        } else {
            throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );
        }
    }

    public byte[] readBlock( int blockIndex ) throws NfcException {
        return readBlockWithFlags( blockIndex, this.readCommands.getDefaultFlags() );
    }

    public byte[] readBlockWithFlags( int blockIndex, byte flags ) throws NfcException {
        if( blockIndex >= 0 && blockIndex <= 255 ) {
            return this.readCommands.readSingleBlock( (byte) blockIndex, flags, getUid() );
        }
        throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );
    }

    public void setMaxTransferLength( int blocks ) {
        this.maxTransferLength = blocks;
        this.readCommands.setMaxTransferLength( this.maxTransferLength );
        this.settings.setMaxTransferLength( this.maxTransferLength );
    }

    public void writeBlockRange( int startBlock, byte[] data, byte flags ) throws NfcException {
        // Data length is rounded up to whole blocks: 10 bytes with 4-byte blocks need (10 + 3) / 4
        // = 3 blocks, and startBlock + 3 must not exceed getBlockCount.
        if( startBlock < 0 || data == null || ( data.length + getBlockSize() - 1 ) / getBlockSize() + startBlock > getBlockCount() ) {
            throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );
        }
        this.readCommands.writeBlockRange( startBlock, data, flags, getUid() );
    }

    public byte writeBlock( int blockIndex, byte[] data ) throws NfcException {
        return writeBlockWithFlags( blockIndex, data, this.readCommands.getDefaultFlags() );
    }

    public byte writeBlockWithFlags( int blockIndex, byte[] data, byte flags ) throws NfcException {
        // Same single-byte 0..255 limit as readBlockWithFlags.
        if( blockIndex >= 0 && blockIndex <= 255 ) {
            return this.readCommands.writeSingleBlock( (byte) blockIndex, data, flags, getUid() );
        }
        throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );
    }
}
