package RalreVan.connect;

import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.logger.OLoggerUtilities;

    public class OConnectUSBHT$OWrapperOSER extends OConnectUSBHT$OProtocolWrapper {
    	
    	protected final int PWOSER_UNWRAP_INVALID_PROTOCOL =OSER_BASE+1;
    	protected final int PWOSER_UNWRAP_UNEXPECTED_CMD =OSER_BASE+2;
    	protected final int PWOSER_UNWRAP_CHECKSUM_ERROR =OSER_BASE+3;
    	protected final int PWOSER_EXTRACT_DATA_ERROR =OSER_BASE+4;
    	protected final int PWOSER_EXTRACT_DATA_EXCEPTION =OSER_BASE+5;
    	protected final int PWOSER_INVALID_BOF_VALUE =OSER_BASE+6;
    	protected final int PWOSER_INVALID_EOF_VALUE =OSER_BASE+7;
    	
		private OConnectUSBHT usbht;

    	public OConnectUSBHT$OWrapperOSER(OConnectUSBHT usbht) {
    		super(usbht);
    		this.usbht = usbht;
    		// These fixed buffers are reused on every wrap, so calls on one wrapper must not
    		// overlap.
    		this.m_byLoggerDataRaw = new byte[25];
    		this.m_byLoggerDataProtocoled = new byte[50];
    		this.m_bySequenceNumber = 0x0C;
    	}
    	
	  protected final int CMD_RESP_CMD_POS = 3;
		protected final int DATA_START_POS = 4;
		protected final int DATA_LENGTH_POS = 2;

		
		protected final byte BOF_VALUE = -64; // 0xC0
		protected final byte EOF_VALUE = -3; // 0xfd

		protected final byte STUFF_CHAR = 125; // 0x7d
		protected final byte COMM_BYTE_COMM = 32; // 0x20
		protected final byte COMM_BYTE_LOGGER = 0;
	
		protected final int COMMAND_BUFFER_SIZE = 25;

		protected byte m_bySequenceNumber;
		protected byte m_byExpectedInvCmd;
		

			
    	@Override
    	public OConnectUSBHT$OWrapperData wrap(byte[] originalPayload, byte destinationAddress) {
    		// OSER frames carry no destination, so this overload returns null.
    		return null;
    	}
    	@Override
    	public OConnectUSBHT$OWrapperData wrap(byte[] originalPayload) {
    		OConnectUSBHT$OWrapperData loggerDataObject = null;
	    	int byteCount;
	    	byteCount = this.constructCommandString(originalPayload);
			loggerDataObject = new OConnectUSBHT$OWrapperData(this.usbht,this.m_byLoggerDataProtocoled, byteCount);	
			loggerDataObject.setStatus(PW_SYSTEM_SUCCESS);
			return loggerDataObject;
		}


		@Override
		public OConnectUSBHT$OWrapperData unwrap (byte[] protocoledPayload, int protocoledPayloadLen) {

		OConnectUSBHT$OWrapperData loggerDataObject = null;
		int byteUnStuff = 0;
		try {
			// Byte 0 of an OSER reply is a prefix stored as the response byte; the frame begins at
			// byte 1.
			if ((protocoledPayload[1] == BOF_VALUE)) {
				this.setResponseByte(protocoledPayload[0]);
				loggerDataObject = new OConnectUSBHT$OWrapperData(this.usbht,protocoledPayload, 1, protocoledPayloadLen-1);
				
	        	if( (byteUnStuff = this.byteUnStuff(loggerDataObject)) < 0) {
	        		this.setLastStatus(-byteUnStuff);
	        		return(null);
	        	} else if ( !this.checkExpectedCommand(loggerDataObject)) {
	        		this.setLastStatus(PWOSER_UNWRAP_UNEXPECTED_CMD );
	        		return(null); 
	        	} else if( !this.checkCRC(loggerDataObject,byteUnStuff)){
	        		this.setLastStatus(PWOSER_UNWRAP_CHECKSUM_ERROR);
	        		return(null); 
	        	} else {
	        		try {
	        			this.extractResponseData(loggerDataObject);
	        		} catch (OException e) {
	        			// Any exception from extraction lands in the outer catch, since
	        			// extractResponseData throws a plain Exception.
	        			this.setLastStatus(PWOSER_INVALID_EOF_VALUE);
	        			return(null); 
	        		}
	        	}

				return loggerDataObject;
			} else {
				this.setLastStatus(PWOSER_UNWRAP_INVALID_PROTOCOL);
				return(null); 
			}
		}catch(Exception e)  {
			this.setLastStatus(PWOSER_EXTRACT_DATA_EXCEPTION);
			return(null); 
		}
	}

		/**
		 * Builds BOF, comm byte, length, command bytes and CRC in the raw buffer, then byte-stuffs
		 * into the protocoled buffer and ends it with EOF. The return value is the count including
		 * EOF.
		 */
		protected int constructCommandString(byte[] commandPayload) {
			int byteCtr;
			int cursor;
			int postByteStuff;

			// Clear the raw string
			for (int a = 0; a < COMMAND_BUFFER_SIZE; a++)
				this.m_byLoggerDataRaw[a] = 0;

			// Now, construct the command string in the logger raw string
			cursor = 0;
			this.m_byLoggerDataRaw[cursor++] = BOF_VALUE;
			this.m_byLoggerDataRaw[cursor++] = COMM_BYTE_LOGGER;
			this.m_byLoggerDataRaw[cursor++] = 0x00;

			// Record the command byte in the response data
			this.usbht.m_objResponseData.setCommandByte(commandPayload[0]);
			
			// Set the expected response code received from the logger
			m_byExpectedInvCmd = (byte) ~(commandPayload[0]);

			// Add the command bytes
			for (byteCtr = 0; byteCtr < commandPayload.length; byteCtr++)
				this.m_byLoggerDataRaw[cursor++] = commandPayload[byteCtr];

			// Set the length of the data at the DATA_LENGTH_POS
			this.m_byLoggerDataRaw[DATA_LENGTH_POS] = (byte) byteCtr;

			postByteStuff = this.byteStuff(this.usbht.appendCRC(this.m_byLoggerDataRaw, 1, cursor));
			this.m_byLoggerDataProtocoled[postByteStuff] = EOF_VALUE;

			// Clears the shared response buffer while wrapping, before the reply is received.
			this.nullOutResponseBuffer();

			return postByteStuff + 1;
		}

		/**
		 * Escapes BOF, EOF and the stuff byte as the stuff byte followed by the value XOR 0x20.
		 * The leading BOF is copied without escaping, so the output can grow to twice the input
		 * minus one.
		 */
		protected int byteStuff(int packetSize) {
			int byteCtr;
			int cursor;

			for (int a = 0; a < this.m_byLoggerDataProtocoled.length; a++)
				this.m_byLoggerDataProtocoled[a] = 0;

			if (!(m_byLoggerDataRaw[0] == BOF_VALUE)) {
				return 0;
			}

			cursor = 0;
			this.m_byLoggerDataProtocoled[cursor++] = this.m_byLoggerDataRaw[byteCtr = 0];

			for (byteCtr = 1; byteCtr < packetSize; byteCtr++) {
				if (m_byLoggerDataRaw[byteCtr] == BOF_VALUE
						|| m_byLoggerDataRaw[byteCtr] == EOF_VALUE
						|| m_byLoggerDataRaw[byteCtr] == STUFF_CHAR) {
					this.m_byLoggerDataProtocoled[cursor++] = STUFF_CHAR;
					this.m_byLoggerDataProtocoled[cursor++] = (byte) ((byte) m_byLoggerDataRaw[byteCtr] ^ 0x20);
				} else {
					this.m_byLoggerDataProtocoled[cursor++] = m_byLoggerDataRaw[byteCtr];
				}
			}

			return cursor;
		}

		/**
		 * Works in place, which is possible because the output is never longer than the input. It
		 * returns a negative error code when the frame does not start with BOF.
		 */
		protected int byteUnStuff(OConnectUSBHT$OWrapperData loggerDataObject) {
			int cursor;
			int byteCtr;

			if (loggerDataObject.getData()[0] != BOF_VALUE) {
				return -PWOSER_INVALID_BOF_VALUE;
			}

			cursor = 0;
			byteCtr = 0;
			while (byteCtr < loggerDataObject.getDataLen()) {
				if (loggerDataObject.getData()[byteCtr] == STUFF_CHAR) {
					// A stuff byte in the last position reads past the valid length, or throws;
					// the exception is reported as an extraction exception.
					loggerDataObject.getData()[cursor] = (byte) ((byte) loggerDataObject.getData()[++byteCtr] ^ 0x20);
				}
				else
					loggerDataObject.getData()[cursor] = loggerDataObject.getData()[byteCtr];
				byteCtr++;
				cursor++;
			}

			for (int a = cursor; a < byteCtr; a++)
				loggerDataObject.getData()[a] = 0;

			loggerDataObject.setDataLen(cursor);
			return cursor;
		}

		protected void nullOutResponseBuffer()  {
			for (int a = 0; a < this.usbht.m_objResponseData.m_byLoggerData.length; a++) {
				this.usbht.m_objResponseData.m_byLoggerData[a] = 0;
			}
		}


		
		protected int extractResponseData(OConnectUSBHT$OWrapperData loggerDataObject) throws Exception {
			byte lengthArray[];
			byte returnDataArray[];
			int length;
			int loggerOffset;

				lengthArray = new byte[2];
				// The length has 9 bits: the low bit of the comm byte is the high bit. The
				// returned data is length-1 bytes starting at offset 4, and EOF has to sit at
				// 4+length+1.
				lengthArray[0] = (byte) (loggerDataObject.getData()[DATA_LENGTH_POS -1] & 0x01);
				lengthArray[1] = loggerDataObject.getData()[DATA_LENGTH_POS];
				length = OLoggerUtilities.convertToInteger(lengthArray, 0, 2);

				returnDataArray = new byte[length-1];
				loggerOffset = DATA_START_POS + length + 1;

				if (!(loggerDataObject.getData()[loggerOffset] == EOF_VALUE))
				throw new Exception(OMessageLibrary.getMessage(2042));
				else {
					System.arraycopy(loggerDataObject.getData(), DATA_START_POS, returnDataArray, 0, returnDataArray.length);
			
					loggerDataObject.setData(returnDataArray);
					loggerDataObject.setDataLen(returnDataArray.length);
					return loggerDataObject.getDataLen();
				}
		}

		protected boolean checkExpectedCommand(OConnectUSBHT$OWrapperData loggerDataObject) {
			if( loggerDataObject.getData()[CMD_RESP_CMD_POS] == m_byExpectedInvCmd) {
				return true;
			}
			return false;
		}

		/**
		 * A CRC16 using the table from OConnect with initial value 0xFFFF and a final inversion.
		 * The high byte is at packetLength-2 and the low byte at packetLength-3.
		 */
		protected boolean checkCRC(OConnectUSBHT$OWrapperData loggerDataObject, int packetLength) {
			// The CRC covers the bytes after the BOF up to the CRC bytes
			int crcEnd = packetLength - 3;
			int calculatedCRC;
			
			calculatedCRC = 0xFFFF;
			for(int a=1; a < crcEnd; a++) {
				calculatedCRC = (calculatedCRC >> 8) ^ OConnect.crcTable[(calculatedCRC ^ loggerDataObject.getData()[a]) & 0xFF];
			}
			calculatedCRC = ~calculatedCRC;

			// Compare against the 2 CRC bytes from the packet
			if ((loggerDataObject.getData()[packetLength - 2] == (byte) (calculatedCRC >> 8))
					&& (loggerDataObject.getData()[crcEnd] == (byte) calculatedCRC)) {
				return true;
			}
			return false;
		}
    }
