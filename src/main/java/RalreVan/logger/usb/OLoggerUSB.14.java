package RalreVan.logger.usb;

import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.logger.OLogger;
import RalreVan.sensor.OExternalSensor;
import javax.swing.JOptionPane;

public abstract class OLoggerUSB extends OLogger {
	protected OExternalSensor[] m_externalSensorTable;
	private int currentRecordIndex;
	private byte readSpeed = 4;
	private byte batteryType2;	
		
	/**
	 * Writes the buffer 4 bytes at a time and verifies each 64 byte block read back from the
	 * logger. Returns true on failure, after setting error 2079 and marking the task complete, and
	 * false on success.
	 */
	private boolean writeAndVerifyBuffer(OLogger logger, OMessenger messenger, byte[] buffer, int buflen) {
		int nTotalWritten, blockLength;
		int blockStart = 0; // start of the next 64 byte block to be verified
		boolean ANY_RESPONSE_UNRELIABLE = false;
		
		for (nTotalWritten = 0; nTotalWritten < buflen; nTotalWritten += 4) {
			// write this 4 byte block
			try {
				if (this.executeWRITECommand(nTotalWritten, buffer, nTotalWritten, 4)!=4) {	// just incase check
					logger.getOnsetSystem().writeLoggingMessage("WRITE command failed on header write, exiting");
					messenger.setPercentComplete(0);
					messenger.setErrorCode(2079);
					messenger.setTaskComplete();
					return true;
				}
			}
			catch (Exception e) {
				messenger.setPercentComplete(0);
				messenger.setErrorCode(2079);
				messenger.setTaskComplete();
				return true;
			}				
			
			// update the percent complete
			if (nTotalWritten%(4*3)==0) { // 12 divides evenly into count whose value is a multiple of 4
				double dcmpd = (double)nTotalWritten/buflen*100.0;			
				int percentComplete = (int)Math.round(dcmpd);
				messenger.setPercentComplete(percentComplete);
				messenger.updateUIWrite(nTotalWritten,buflen);
				logger.getOnsetSystem().writeLoggingMessage(percentComplete + "% complete");
			}

			// verify the data
			if ((nTotalWritten+4)%64==0) {
				int [] nberror = new int[16];
				// The final block may be short. With buflen 100 and blockStart 64, blockLength is
				// 36.
				blockLength = blockStart+64<buflen ? 64 : buflen-blockStart;
				ReadUSBLoggerBlockReturn errorcode;
				while(true) {
					boolean VERIFY_ERROR_OCCURRED = false;
					boolean RECOVERABLE = true;
					// This repeats until the block reads back clean. The count for a 4 byte packet
					// keeps growing only while that packet keeps mismatching, and above 16 the
					// write is abandoned.
					if ((errorcode=readBlockAndCompare(logger, buffer, nberror, blockStart, blockLength))==ReadUSBLoggerBlockReturn.READ_ERROR) {
						messenger.setPercentComplete(0);
						messenger.setErrorCode(2079);
						messenger.setTaskComplete();
						return true;
					}
					else if(errorcode==ReadUSBLoggerBlockReturn.ANY_UNRELIABLE) ANY_RESPONSE_UNRELIABLE = true;
					for (int k=0;k<16;k++) {
						if (nberror[k]>16) {
							RECOVERABLE = false;
							VERIFY_ERROR_OCCURRED = true;
							break;
						}
						else if(nberror[k]>0) {
							VERIFY_ERROR_OCCURRED = true;
							break;
						}
					}

					if(VERIFY_ERROR_OCCURRED) {
						if(RECOVERABLE) {
							if(rewriteErrorBlocks(logger, buffer, nberror, blockStart)!=ReadUSBLoggerBlockReturn.NO_ERROR) {
								messenger.setPercentComplete(0);
								messenger.setErrorCode(2079);
								messenger.setTaskComplete();
								return true;
							}
						}
						else {
							messenger.setPercentComplete(0);
							messenger.setErrorCode(2079);
							messenger.setTaskComplete();
							return true;
						}						
					}
					
					if(VERIFY_ERROR_OCCURRED==false || RECOVERABLE==false) {
						blockStart += blockLength;
						break;
					}
				}
			}
			else if(nTotalWritten+4>=buflen) {
				int [] nberror = new int[16];
				blockLength = blockStart+64<buflen ? 64 : buflen-blockStart;
				ReadUSBLoggerBlockReturn errorcode;
				while(true) {
					boolean VERIFY_ERROR_OCCURRED = false;
					boolean RECOVERABLE = true;
					if ((errorcode=readBlockAndCompare(logger, buffer, nberror, blockStart, blockLength))==ReadUSBLoggerBlockReturn.READ_ERROR) {
						messenger.setPercentComplete(0);
						messenger.setErrorCode(2079);
						messenger.setTaskComplete();
						return true;
					}
					else if(errorcode==ReadUSBLoggerBlockReturn.ANY_UNRELIABLE) ANY_RESPONSE_UNRELIABLE = true;
					for (int k=0;k<16;k++) {
						if (nberror[k]>16) {
							RECOVERABLE = false;
							VERIFY_ERROR_OCCURRED = true;
							break;
						}
						else if(nberror[k]>0) {
							VERIFY_ERROR_OCCURRED = true;
							break;
						}
					}

					if(VERIFY_ERROR_OCCURRED) {
						if(RECOVERABLE) {
							if(rewriteErrorBlocks(logger, buffer, nberror, blockStart)!=ReadUSBLoggerBlockReturn.NO_ERROR) {
								messenger.setPercentComplete(0);
								messenger.setErrorCode(2079);
								messenger.setTaskComplete();
								return true;
							}
						}
						else {
							messenger.setPercentComplete(0);
							messenger.setErrorCode(2079);
							messenger.setTaskComplete();
							return true;
						}						
					}
					
					if(VERIFY_ERROR_OCCURRED==false || RECOVERABLE==false) {
						blockStart += blockLength;
						break;
					}
				}
			}
		}
		
		// The warning dialog appears only after the whole buffer has been written and verified.
		if(ANY_RESPONSE_UNRELIABLE) {
			JOptionPane.showMessageDialog(null, olmessageBundle.getString("possible.bad.connection.to.logger"), olmessageBundle.getString("warning"), JOptionPane.WARNING_MESSAGE);					
		}
		
		return false;
	}

	/**
	 * Read a block of at most 64 bytes from logger 
	 * and compare with its corresponding block in buffer.
	 * @param logger OLogger
	 * @param buffer byte[] byte array containing data to be compared with the content at address pos
	 * @param errorCount int[16] each entry keeps track of the number of error
	 * @param pos int
	 * @param length int
	 * @return ReadUSBLoggerBlockReturn {READ_ERROR, ANY_UNRELIABLE, NO_ERROR}
	 */
	private ReadUSBLoggerBlockReturn readBlockAndCompare(OLogger logger, byte[] buffer, int[] errorCount, int pos, int length) {
		ReadUSBLoggerBlockReturn readRet;
		boolean ANY_RESPONSE_UNRELIABLE = false;
		boolean VERIFY_ERROR_OCCURRED = false;
		
		// the buffer can at most hold 64 bytes and since we are
		// comparing in packets of 4 bytes, then we expect at most 16
		// entries
		if(16 < length/4) return ReadUSBLoggerBlockReturn.READ_ERROR;

		// initialize the error count to 0
		int nErrorAt[] = new int[16];

		byte[] byRead = new byte[length];

		// read the block
		if ((readRet = readBlockByMajorityVote(logger, byRead, pos, length, 3))==ReadUSBLoggerBlockReturn.READ_ERROR)	return ReadUSBLoggerBlockReturn.READ_ERROR;
		else if(readRet==ReadUSBLoggerBlockReturn.READ_UNRELIABLE)	ANY_RESPONSE_UNRELIABLE = true;

		// compare with the buffer
		for (int k=0;k<length;k++) 						if(buffer[pos+k]!=byRead[k]) 										nErrorAt[k/4]++;
		// A packet that now matches has its count reset to 0. Only consecutive failures of the
		// same packet build up toward the limit of 16.
		for (int k=0;k<16;k++)
			if (nErrorAt[k]>0) 	{ errorCount[k]++;	VERIFY_ERROR_OCCURRED = true; }
			else					errorCount[k] = 0;

		if(ANY_RESPONSE_UNRELIABLE==false && VERIFY_ERROR_OCCURRED==false) return ReadUSBLoggerBlockReturn.NO_ERROR;
		else return ReadUSBLoggerBlockReturn.ANY_UNRELIABLE;
	}
	
	/**
	 * Rewrites only the 4 byte packets whose count is nonzero, at the same offsets in the logger
	 * and the buffer.
	 */
	private ReadUSBLoggerBlockReturn rewriteErrorBlocks(OLogger logger, byte[] buffer, int[] errorCount, int pos) {
		for(int k=0; k<16; ++k) {
			if(errorCount[k]>0) {
				try {
					if (executeWRITECommand(pos+(k*4), buffer, pos+(k*4), 4)!=4) {
						logger.getOnsetSystem().writeLoggingMessage("WRITE command failed on header write, exiting");
						return ReadUSBLoggerBlockReturn.WRITE_ERROR;
					}
				}
				catch(Exception e) { return ReadUSBLoggerBlockReturn.WRITE_ERROR; }
			}
		}
		
		return ReadUSBLoggerBlockReturn.NO_ERROR;
	}

	// always reads the block three times, whatever nbread says
	private ReadUSBLoggerBlockReturn readBlockByMajorityVote(OLogger logger, byte[] buffer, int pos, int length, int nbread) {
		boolean ANY_RESPONSE_UNRELIABLE = false;

		// Indexed as [byte][attempt], so all three readings of one byte sit together for the vote.
		byte [][] response = new byte[length][3];
		for(int readAttempt=0; readAttempt<3; ++readAttempt) {
			// read the block of data
			try { this.executeREADCommand(pos); }
			catch(OException e) { return ReadUSBLoggerBlockReturn.READ_ERROR; }
			byte [] byRead = new byte[length];
			// Only the first length bytes of each response are used.
			System.arraycopy(logger.getResponse(), 0, byRead, 0, length);
			for(int i=0; i<length; ++i) response[i][readAttempt]=byRead[i];
		}
		
		int byteval[] = new int[256];
		for(int i=0; i<length; ++i) {
			for(int j=0; j<256; ++j) byteval[j] = 0;
			// The mask is needed because Java bytes are signed. Without it, values 0x80 to 0xFF
			// would give negative indexes.
			for(int readAttempt=0; readAttempt<3; ++readAttempt) byteval[(int)response[i][readAttempt]&0xFF] += 1;
			int maxEntry = 0;
			int maxVal = 0;
			// The strict comparison keeps the first, lowest value when counts tie. With three
			// reads all different, each count is 1 and the lowest byte wins.
			for(int j=0; j<256; ++j) if(byteval[j]>maxVal) { maxEntry=j; maxVal=byteval[j]; }
			// A maxVal of 1 means all three reads disagreed for this byte, so the value written to
			// the buffer is only a guess.
			if(maxVal<2)	ANY_RESPONSE_UNRELIABLE = true;
			buffer[i]=(byte)maxEntry;
		}
	
		if(ANY_RESPONSE_UNRELIABLE) return ReadUSBLoggerBlockReturn.READ_UNRELIABLE;
		else return ReadUSBLoggerBlockReturn.NO_ERROR;
	}	

	/**
	 * The default buffer is used unless this getter is overwritten<br>
	 * in the subclass.
	 * @return byte[] containing the partial read content
	 */
	public byte[] getPartialReadoutBuffer() {
		return m_byPartialOffloadData;
	}

	/**
	 * @return {@link OExternalSensor}[] 
	 */
	public OExternalSensor[] getExternalSensorArray() {
		return m_externalSensorTable;
	}
	
	/**
	 * @param index int
	 * @return {@link OExternalSensor} or null if there is none at index
	 */
	public OExternalSensor getExternalSensor(int index) {
		// An out-of-range index or a missing table both give null rather than an exception.
		try { return m_externalSensorTable[index]; }
		catch(Exception e) { return null; }
	}
	
	/**
	 * @param unitID byte
	 * @return {@link OExternalSensor} or null if none is found
	 */
	public OExternalSensor getExternalSensor(byte unitID) {
		try {
			// An exception during the scan, including a null table, also gives null.
			for(OExternalSensor sensor : m_externalSensorTable) {			
				if(sensor.getIdentifier()==unitID) return sensor;
			}
			return null;
		}
		catch(Exception e) { return null; }
	}
	
	public byte getReadSpeed() {
		return readSpeed;
	}

	public void setReadSpeed(byte readSpeed) {
		this.readSpeed = readSpeed;
	}	
	
	protected int getExpectedReadResponseSize() {
		return 64;
	}
}
