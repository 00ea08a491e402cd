package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

// ISO 15693 block access.
public class Iso15693BlockAccess extends TagAccessBase
{
	public enum CommandSupport
	{
		INFORMATION_NOT_AVAILABLE_YET,
		COMMAND_SUPPORTED,
		COMMAND_NOT_SUPPORTED
	}

	/**
	 * Starts unknown; range reads are tried until the card rejects one.
	 */
	public CommandSupport m_readMultipleSupport = CommandSupport.INFORMATION_NOT_AVAILABLE_YET;
	public ByteArrayOutputStream m_readStream;

	public CommandSupport m_writeMultipleSupport = CommandSupport.INFORMATION_NOT_AVAILABLE_YET;
	/**
	 * Upper bound on blocks per range write; writeBlocks only lowers it, and not below 2.
	 */
	public int m_writeMultipleMaxLength = 4;

	public WriteCommands mWriteCommands;
	public int m_readLimit = 32; // Maximum number of blocks per read command

	public Iso15693BlockAccess( NfcTransceiver transceiver, byte[] uid, byte tagFlags, int pCmdTimeout )
	{
		super( transceiver, uid, tagFlags, pCmdTimeout );

		mWriteCommands = new WriteCommands( transceiver, uid, tagFlags, pCmdTimeout );
		m_readStream = new ByteArrayOutputStream();
	}

	public void setReadMultipleSupport( boolean pSupport )
	{
		m_readMultipleSupport = (pSupport ? CommandSupport.COMMAND_SUPPORTED : CommandSupport.COMMAND_NOT_SUPPORTED);
	}

	public void setWriteMultipleSupport( boolean pSupport )
	{
		m_writeMultipleSupport = (pSupport ? CommandSupport.COMMAND_SUPPORTED : CommandSupport.COMMAND_NOT_SUPPORTED);
	}

	public void setReadLimit( int pReadLimit )
	{
		m_readLimit = pReadLimit;
	}

	public final int getMaxBlocksToRead( int pBlockSize )
	{
		// Reserves 3 bytes of the maximum response length; pBlockSize must be positive. Example: a
		// 256-byte limit and 5-byte received blocks give 50, capped to the read limit of 32.
		int maxBlocksSupported = (TransceiverLimits.getMaxResponseLength() - 3) / pBlockSize;
		return Math.min( maxBlocksSupported, m_readLimit );
	}

	public final boolean isReadMultipleBlocksSupported()
	{
		// Multiple block reads are assumed to be supported until the card rejects them.
		if( m_readMultipleSupport != CommandSupport.COMMAND_NOT_SUPPORTED )
			return true;
		else
			return false;
	}

	public final boolean isWriteMultipleBlocksSupported()
	{
		// Multiple block writes are assumed to be supported until the card rejects them.
		if( m_writeMultipleSupport != CommandSupport.COMMAND_NOT_SUPPORTED )
			return true;
		else
			return false;
	}

	/**
	 * Reads a single block of data from a short range card using
	 * the ISO 15693 "Read Single Block" command
	 * @param pNumber the block number to read
	 * @return block of data
	 */
	public byte[] readBlock( int pNumber, byte pTagFlags, byte[] pUid ) throws NfcException
	{
		byte[] temp;
		// Block numbers above 0xFF need the extended command; anything outside 0 to 0xFFFF is
		// rejected before sending.
		if( pNumber < 0 || pNumber > 0xFFFF )
		{
			throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );
		}
		else if( pNumber > 0xFF )
		{
			temp = mWriteCommands.extendedReadSingleBlock( HexFormatter.intToBytes( pNumber ), pTagFlags, pUid );
		}
		else
		{
			temp = mWriteCommands.readSingleBlock( (byte)pNumber, pTagFlags, pUid );
		}

		return temp;
	}

	/**
	 * Appends the specified data to the field "m_readStream".
	 * @param pData       the buffer that contains the data to append.
	 * @param pOffset     the start offset in the data (buffer)
	 * @param pLength     the number of bytes to append
	 */
	public final void readStreamAppend( byte[] pData, int pOffset, int pLength )
	{
		// Null data or an absent stream is silently ignored.
		if( m_readStream != null && pData != null )
		{
			m_readStream.write( pData, pOffset, pLength );
		}
	}

	/**
	 * Throws an NfcException with the given error, attaching m_readStream's content if the stream was initialized.
	 * @param pError the error code of the exception
	 * @throws NfcException with data array attached ( or null if the stream is missing )
	 */
	public final void throwWithError( NfcException.ErrorCode pError ) throws NfcException
	{
		// Attaching the partial data lets callers use the blocks read before the failure.
		byte[] response = (m_readStream != null ? m_readStream.toByteArray() : null);
		throw new NfcException( pError, response );
	}

	public final void readBlocksIndividually( int pFirstBlockNumber, int pNumBlocks, byte pTagFlags, byte[] pUid ) throws NfcException
	{
		byte[] temp;

		int bn = pFirstBlockNumber;
		for( int i = 0; i < pNumBlocks; i++, bn++ )
		{
			try
			{
				temp = readBlock( bn, pTagFlags, pUid );
				if( temp != null )
					readStreamAppend( temp, 1, (temp.length - 1) ); // -1 removes the error code
			}
			catch( NfcException e )
			{
				// Stops at the first failing block; blocks read before it stay in m_readStream and
				// are attached to the rethrown exception.
				throwWithError( e.getErrorCode() );
			}
		}
	}

	/**
	 * Reads a range of blocks from a short range card using
	 * the ISO 15693 "Read Multiple Blocks" command, or its extended form for block numbers above 0xFF
	 * @param pBlockNumber the first block number to read
	 * @param pNumBlocks the number of blocks to read
	 * @param pTagFlags flags
	 * @param pUid the card's UID
	 * @return the response, starting with the flags byte
	 */
	public final byte[] readBlockRange( int pBlockNumber, int pNumBlocks, byte pTagFlags, byte[] pUid ) throws NfcException
	{
		int resLength;
		byte[] temp;
		// Expected length is one leading flags byte plus the blocks, with an extra status byte per
		// block under flag 0x40. Example: 3 blocks of 4 bytes give 16 bytes with the flag, 13
		// without.
		if( (pTagFlags & 0x40) == 0x40 )
			resLength = (blockSize + 1) * pNumBlocks + 1;
		else
			resLength = blockSize * pNumBlocks + 1;
		if( pNumBlocks <= 0 || pBlockNumber < 0 )
		{
			throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );
		}
		else if( pBlockNumber + pNumBlocks > 0xFF )
		{
			if( pBlockNumber + pNumBlocks > 0xFFFF )
				throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );
			// The block count is sent as the number of blocks minus one.
			temp = mWriteCommands.extendedReadMultipleBlocks( HexFormatter.intToBytes( pBlockNumber ), HexFormatter.intToBytes( pNumBlocks - 1 ), pTagFlags, pUid );
		}
		else
			temp = mWriteCommands.readMultipleBlocks( (byte)pBlockNumber, (byte)(pNumBlocks - 1), pTagFlags, pUid );

		// A length mismatch becomes CMD_FAILED with the raw response, which readBlocks treats like
		// an unsupported command.
		if( null == temp || temp.length != resLength )
		{
			NfcLog.error( "Incorrect response length!" );
			throw new NfcException( NfcException.ErrorCode.CMD_FAILED, temp );
		}

		return temp;
	}

	/**
	 * Reads consecutive blocks, using multiple block reads where possible and single block reads otherwise.
	 * @param pFirstBlockNumber the first block to read
	 * @param pNumBlocks the number of blocks to read
	 * @param pTagFlags flags
	 * @param pUid the card's UID
	 * @return the read blocks
	 * @throws NfcException if nothing could be read
	 */
	public BlockReadResult readBlocks( int pFirstBlockNumber, int pNumBlocks, byte pTagFlags, byte[] pUid ) throws NfcException
	{
		// Figure the block size that will be received with the replies.
		int receivedBlockSize = blockSize;
		if( (pTagFlags & 0x40) == 0x40 )
			++receivedBlockSize; // Will get one extra byte as well upon each block

		// Figure the number of blocks that we can send in one read command.
		int maxBlocksPerTransfer = getMaxBlocksToRead( receivedBlockSize );

		int toGet, fromBlock = pFirstBlockNumber;
		int totalRead = 0;
		byte[] temp;
		boolean readArgsUsed;
		// The stream must start empty because totalRead and the copied result are both derived
		// from its size and content.
		m_readStream.reset();
		while( totalRead < pNumBlocks )
		{
			// Don't use read command args mode by default.
			readArgsUsed = false;

			// Are we allowed to use read args command?
			if( isReadMultipleBlocksSupported() && (pNumBlocks - totalRead) > 1 )
			{
				// Figure the maximum number to get in one read command.
				toGet = Math.min( maxBlocksPerTransfer, pNumBlocks - totalRead );
				// Any exception here leaves readArgsUsed false, so the same toGet blocks are then
				// read one at a time below.
				try
				{
					// First try the method param command structure.
					temp = readBlockRange( fromBlock, toGet, pTagFlags, pUid );
					if( temp != null )
						readStreamAppend( temp, 1, (temp.length - 1) ); // -1 removes the error flags byte

					// Update the status telling argument-method can be used.
					if( m_readMultipleSupport == CommandSupport.INFORMATION_NOT_AVAILABLE_YET )
						m_readMultipleSupport = CommandSupport.COMMAND_SUPPORTED;

					// Set flag telling no further read-methods need to be executed - at least from argument-method's point of view.
					readArgsUsed = true;
				}
				catch( NfcException e )
				{
					// Catch the significant exceptions such as "command not supported here".
					// Updates the driver's status telling this card does not support
					// read range command if the driver still believes argument-method *might* be supported.
					if( e.getErrorCode() == NfcException.ErrorCode.ISO15693_CMD_NOT_SUPPORTED || e.getErrorCode() == NfcException.ErrorCode.CMD_FAILED )
					{
						// Only an unknown state is downgraded; COMMAND_SUPPORTED is kept even
						// after a later failure.
						if( m_readMultipleSupport == CommandSupport.INFORMATION_NOT_AVAILABLE_YET )
							m_readMultipleSupport = CommandSupport.COMMAND_NOT_SUPPORTED;
					}
				}
			}
			else
			{
				// Only one block. Set 'toGet' for below action.
				toGet = 1;
			}

			// Check if this block range mode was used above.
			// If not however ...
			if( !readArgsUsed )
			{
				// ... read blocks individually.
				readBlocksIndividually( fromBlock, toGet, pTagFlags, pUid );
			}

			// Update vars 'fromBlock' and 'totalRead' for the loop.
			totalRead = m_readStream.size() / receivedBlockSize;
			// Progress comes from the bytes actually received rather than from toGet, so the next
			// pass resumes right after the last complete block.
			fromBlock = pFirstBlockNumber + totalRead;
		}

		// Reached only when pNumBlocks is zero or negative, since a failing single-block read
		// throws earlier.
		if( 0 == totalRead )
		{
			throw new NfcException( NfcException.ErrorCode.CMD_FAILED );
		}

		BlockReadResult readData = new BlockReadResult( totalRead, blockSize );

		// Copy data to result.
		byte[] readDataRef = m_readStream.toByteArray();
		if( (pTagFlags & 0x40) == 0x40 )
		{
			for( int i = 0; i < totalRead; i++ )
			{
				// With flag 0x40 each block is preceded by its status byte. Example: 4-byte blocks
				// give a stride of 5, so block i's status is at 5i and its data at 5i+1 to 5i+4.
				readData.blockStatus[i] = readDataRef[ i * receivedBlockSize ];
				System.arraycopy( readDataRef, i * receivedBlockSize + 1, readData.data, i * blockSize, blockSize );
			}
		}
		else
		{
			System.arraycopy( readDataRef, 0, readData.data, 0, readData.data.length );
		}

		return readData;
	}

	/**
	 * Reads a sequence of bytes from the specified address.
	 * @param pStart position byte
	 * @param pNumOfBytes number of bytes to read
	 * @return byte array
	 * @throws NfcException
	 */
	public byte[] readBytes( int pStart, int pNumOfBytes, byte pTagFlags, byte[] pUid ) throws NfcException
	{
		// Current block size of the card
		int cbs = blockSize;

		if( pStart < 0 || pNumOfBytes <= 0 )
			throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );

		// Figure the start (starting at zero, left-most) and end
		// blocks that this start and read will touch.
		int startBlock = pStart / cbs;
		int startPos = pStart % cbs;
		// Example: 4-byte blocks, pStart 6 and 5 bytes give startBlock 1, startPos 2 and a last
		// byte at offset 10 in block 2, so 2 blocks are read.
		int numBlocks = (pStart + pNumOfBytes - 1) / cbs - startBlock + 1;

		int sizeNeeded = cbs * numBlocks;

		byte[] dataFromCard = new byte[sizeNeeded];
		Arrays.fill( dataFromCard, (byte)0xFF );

		BlockReadResult readData;
		readData = readBlocks( startBlock, numBlocks, pTagFlags, pUid );
		if( readData != null && readData.data != null )
		{
			// A shorter result would make the copy below run past the data that was read.
			if( readData.data.length != sizeNeeded )
				throw new NfcException( NfcException.ErrorCode.CMD_FAILED, readData.data );

			// Extract the pertinent data.
			byte[] data = new byte[pNumOfBytes];
			System.arraycopy( readData.data, startPos, data, 0, pNumOfBytes );

			return data;
		}

		throw new NfcException( NfcException.ErrorCode.CMD_FAILED );
	}

	/**
	 * Writes a single block of data to a short range card using
	 * the ISO 15693 "Write Single Block" command
	 * @param pNumber the block number to write to
	 * @param pBlock one block of data
	 */
	public byte writeBlock( int pNumber, byte[] pBlock, byte pTagFlags, byte[] pUid ) throws NfcException
	{
		byte status;
		if( (pNumber < 0) || (pNumber > 0xFFFF) )
		{
			throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );
		}
		else if( pNumber > 0xFF )
		{
			status = mWriteCommands.extendedWriteSingleBlock( HexFormatter.intToBytes( pNumber ), pBlock, pTagFlags, pUid );
		}
		else
		{
			status = mWriteCommands.writeSingleBlock( (byte)pNumber, pBlock, pTagFlags, pUid );
		}

		return status;
	}

	/**
	 * Writes consecutive blocks of data to a short range card using
	 * the ISO 15693 "Write Multiple Blocks" command, or its extended form for block numbers above 0xFF
	 * @param pNumber the first block number to write to
	 * @param pNumBlocks the number of blocks to write
	 * @param pBlocks the blocks of data
	 */
	public final byte writeBRange( int pNumber, int pNumBlocks, byte[] pBlocks, byte pTagFlags, byte[] pUid ) throws NfcException
	{
		byte status;

		if( pNumBlocks <= 0 || pNumber < 0 )
		{
			throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );
		}
		else if( pNumber + pNumBlocks > 0xFF )
		{
			if( pNumber + pNumBlocks > 0xFFFF )
				throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );
			// As with reads, the count is sent minus one, and the extended form starts once
			// pNumber + pNumBlocks exceeds 0xFF.
			status = mWriteCommands.extendedWriteMultipleBlocks( HexFormatter.intToBytes( pNumber ),
			                           HexFormatter.intToBytes( pNumBlocks - 1 ),
			                           pBlocks, pTagFlags, pUid );
		}
		else
			status = mWriteCommands.writeMultipleBlocks( (byte)pNumber, (byte)(pNumBlocks - 1), pBlocks, pTagFlags, pUid );

		return status;
	}

	public final void writeBlocksIndividually( int pFirstBlockNumber, int pNumBlocks, byte[] pBlocks, byte pTagFlags, byte[] pUid ) throws NfcException
	{
		// Write one block at a time.
		for( int i = 0, block = pFirstBlockNumber; i < pNumBlocks; i++, block++ )
		{
			byte[] singleBlock = new byte[blockSize];
			// pBlocks must hold at least pNumBlocks * blockSize bytes; a failure stops the loop
			// with earlier blocks already written.
			System.arraycopy( pBlocks, i * blockSize, singleBlock, 0, blockSize );
			writeBlock( block, singleBlock, pTagFlags, pUid );
		}
	}

	/**
	 * Writes the given data into the card starting at the
	 * specified block.
	 *
	 * @param pFirstBlockNumber the first block to write to
	 * @param pBlocks the blocks of data to write to the card
	 * @param pTagFlags request flags
	 * @param pUid UID of the card ( optional )
	 * @throws NfcException
	 */
	public void writeBlocks( int pFirstBlockNumber, byte[] pBlocks, byte pTagFlags, byte[] pUid ) throws NfcException
	{
		// Figure out how many blocks we need.
		int numBlocks = HexFormatter.ceilDiv( pBlocks.length, blockSize );
		int sizeNeeded = blockSize * numBlocks;

		byte[] dataAsBlocks = new byte[sizeNeeded];
		// Example: 10 bytes with 4-byte blocks round up to 3 blocks; the last 2 bytes stay 0xFF.
		Arrays.fill( dataAsBlocks, (byte)0xFF );

		// Copy the received data so it can be broken into blocks.
		System.arraycopy( pBlocks, 0, dataAsBlocks, 0, pBlocks.length );

		boolean writeArgsUsed;
		int toWrite, abx = 0;
		for( int bn = pFirstBlockNumber ; abx < numBlocks; bn++, abx++ )
		{
			// Don't use write command args mode by default.
			writeArgsUsed = false;
			toWrite = 1;

			// If the card supports write command args, then use that.
			if( isWriteMultipleBlocksSupported() && (numBlocks - abx) > 1 )
			{
				try
				{
					// Maximum number of blocks that can be written in one write command.
					toWrite = TransceiverLimits.getMaxCommandLength() / blockSize;
					// Leave room for the 8-byte UID when flag 0x20 is set.
					if( (pTagFlags & 0x20) == 0x20 )
					{
						// Whole blocks covering 8 bytes are removed; a limit that leaves no block
						// is reported as a reader failure.
						toWrite -= 8 / blockSize;
						if( toWrite <= 0 )
							throw new NfcException( NfcException.ErrorCode.RFREADER_FAILURE );
					}
					toWrite = Math.min( toWrite, numBlocks - abx );

					// Respect the transceiver max length.
					toWrite = Math.min( toWrite, m_writeMultipleMaxLength );

					byte[] dataToWrite = new byte[blockSize * toWrite];
					System.arraycopy( dataAsBlocks, abx * blockSize, dataToWrite, 0, blockSize * toWrite );

					// Try the arg command.
					writeBRange( bn, toWrite, dataToWrite, pTagFlags, pUid );
					// Adjust counters.
					abx += toWrite - 1;
					bn += toWrite - 1;
					// Indicate that further write method need not be tried.
					writeArgsUsed = true;

					// Update the status telling write range command is supported.
					if( m_writeMultipleSupport == CommandSupport.INFORMATION_NOT_AVAILABLE_YET )
						m_writeMultipleSupport = CommandSupport.COMMAND_SUPPORTED;
				}
				catch( NfcException e )
				{
					// Shrink the number of blocks per write command and try again.
					if( m_writeMultipleMaxLength > 2 )
					{
						--m_writeMultipleMaxLength;
						NfcLog.debug( "Retrying with mWriteMultipleBlocksMaxLength = " + m_writeMultipleMaxLength );
						// Retry the same blocks.
						--bn;
						// A failed range write shrinks m_writeMultipleMaxLength, which persists
						// across calls, but not below 2; decrementing bn and abx cancels the loop
						// increment so the same blocks are retried with the smaller count.
						--abx;
						continue;
					}

					// Catch the significant exceptions such as "command not supported here".
					// Updates the driver's status telling this card does not support
					// write range command if the driver still believes argument-method *might* be supported.
					if( e.getErrorCode() == NfcException.ErrorCode.ISO15693_CMD_NOT_SUPPORTED || e.getErrorCode() == NfcException.ErrorCode.CMD_FAILED )
					{
						// Below that floor the chunk falls back to single-block writes of the
						// toWrite blocks computed above. A still unknown support state is
						// downgraded; a known one is kept.
						if( m_writeMultipleSupport == CommandSupport.INFORMATION_NOT_AVAILABLE_YET )
							m_writeMultipleSupport = CommandSupport.COMMAND_NOT_SUPPORTED;
					}
				}
			}
			else
			{
				// Only one block. Set 'toWrite' for below action.
				toWrite = 1;
			}

			// Check if write range command was used above.
			// If not however ...
			if( !writeArgsUsed )
			{
				byte[] dataToWrite = new byte[toWrite * blockSize];
				System.arraycopy( dataAsBlocks, abx * blockSize, dataToWrite, 0, blockSize * toWrite );
				// ... write blocks individually.
				writeBlocksIndividually( bn, toWrite, dataToWrite, pTagFlags, pUid );
				// Adjust counters to account for this write.
				abx += toWrite - 1;
				bn += toWrite - 1;
			}
		}
	}

	public void writeBytes( int pStart, byte[] pData, byte pTagFlags, byte[] pUid ) throws NfcException
	{
		int bytesToWrite = pData.length;

		if( pStart < 0 )
			throw new NfcException( NfcException.ErrorCode.BAD_PARAMETER );

		// Current block size of the card
		int cbs = blockSize;

		// Figure the start and end blocks that this start and write will touch.
		int startBlock = pStart / cbs;
		int startPos = pStart % cbs;
		int endBlock = (pStart + bytesToWrite - 1) / cbs;
		// Example: 4-byte blocks, pStart 6 and 5 bytes give startBlock 1, startPos 2, endBlock 2
		// and endPos 3, so both edge blocks are read back to keep the bytes around the new data.
		int endPos = (pStart + bytesToWrite - 1) % cbs + 1;

		int sizeNeeded = (endBlock - startBlock + 1) * cbs;

		byte[] dataToSend = new byte[sizeNeeded];
		Arrays.fill( dataToSend, (byte)0xFF );

		// If the data does not start on a block boundary, read the first block to keep its leading bytes.
		if( startPos != 0 )
		{
			// These reads must come before the copy of pData so the new bytes overwrite the
			// read-back contents; when start and end share a block it is read twice.
			BlockReadResult rd = readBlocks( startBlock, 1, pTagFlags, pUid );
			System.arraycopy( rd.data, 0, dataToSend, 0, cbs );
		}

		// If the data does not end on a block boundary, read the last block to keep its trailing bytes.
		if( endPos != cbs )
		{
			BlockReadResult rd = readBlocks( endBlock, 1, pTagFlags, pUid );
			System.arraycopy( rd.data, 0, dataToSend, sizeNeeded - cbs, cbs );
		}

		// Copy the data to be written into the array to be sent to the card.
		System.arraycopy( pData, 0, dataToSend, startPos, pData.length );

		// Send the data off.
		writeBlocks( startBlock, dataToSend, pTagFlags, pUid );
	}
}
