package RalreVan.connect;

import RalreVan.logger.OLoggerUtilities;

    public class OConnectUSBHT$OWrapperHT extends OConnectUSBHT$OProtocolWrapper {
    	protected final int PWHT_UNWRAP_INVALID_PROTOCOL = HT_BASE+1;
    	protected final int PWHT_UNWRAP_CHECKSUM_ERROR = HT_BASE+2;
		private OConnectUSBHT usbht;
    	
    	public OConnectUSBHT$OWrapperHT(OConnectUSBHT usbht) {
    		super(usbht);
    		this.usbht = usbht;
    		this.setHostDeviceAddress(HOBOTALK_DEFAULT_HOST_ADDRESS);
    		this.setTargetDeviceAddress((byte) 0x02);
    	}
    	
    	@Override
    	public OConnectUSBHT$OWrapperData wrap(byte[] originalPayload) {

    		return this.wrap(originalPayload, this.getTargetDeviceAddress());
    	}

    	/**
    	 * The packet is 10 bytes of overhead plus the command byte plus the payload. A one-byte
    	 * payload gives length field 2 and a 12-byte packet.
    	 */
    	@Override
    	public OConnectUSBHT$OWrapperData wrap(byte[] originalPayload, byte destinationAddress) { // this relies on the command being previously set
    		
    		short payloadSize = (short) (originalPayload.length+1); // the +1 is for the prefix (cmd), it is included in the payload size
    		short cmdOverhead = 10; // the raw data structure overhead (C0, FD, host, target, len_byte1, len_byte2, sum, cmd, CRC16 H, CRC16 L)
    		
    		short protocolRawPayloadLen;


    		// An oversized packet is only reported to the console; it is still built and sent.
    		if(payloadSize + cmdOverhead > OConnectUSBHT.USB_REPORT_SIZE) {
    			System.out.println("!!!!!!OWrapperHT.wrap - payload length + HT overhead > USB report size!!!!!");
    		}
    		
	    	int cursor = 0;
	    	OConnectUSBHT$OWrapperData loggerDataObject = null;
	    	short fullPktLen = (short) (payloadSize+cmdOverhead); 
	    	byte [] fullPacket = new byte [fullPktLen];
	    	
	    	protocolRawPayloadLen = (short) (payloadSize);
			
	    	fullPacket[0] = HOBOTALK_BOF1;									//0xC0
	    	fullPacket[1] = HOBOTALK_BOF2;										//0xFD
	    	fullPacket[2] = getHostDeviceAddress();
	    	fullPacket[3] = destinationAddress;							//the default will be 0x02
	    	fullPacket[4] = (byte) (protocolRawPayloadLen>>8);	// high order length byte
	    	fullPacket[5] = (byte) (protocolRawPayloadLen);			// low order length byte - will be total payload length + 1 (the cmd byte)
	    	// The checksum is the byte sum of host, target and both length bytes. The array starts
	    	// at zero, so += acts as a plain assignment.
	    	fullPacket[6] += fullPacket[5] + fullPacket[4] + fullPacket[3] + fullPacket[2]; // simple checksum used by hobotalk
	    	fullPacket[7] = (byte) (getCommandByte());							// this is the sub-command being passed into pipeline command function
			System.arraycopy(originalPayload,0, fullPacket, 8, originalPayload.length); // the original command
	    	
	
			// The CRC covers bytes from the host address through the end of the payload, and the
			// returned cursor is the full packet length.
			cursor = this.usbht.appendCRC(fullPacket, 2, 8+originalPayload.length);
			
			loggerDataObject = new OConnectUSBHT$OWrapperData(this.usbht, fullPacket, cursor);
			return loggerDataObject;
		}

		@Override
		public OConnectUSBHT$OWrapperData unwrap (byte[] protocoledPayload, int protocoledPayloadLen) {
	    	// NOTE: the CRC of the received packet is not checked
			
			this.setLastStatus(usbht.HT_STATUS_SUCCESS);
			int realPayloadLength  = 0;
			OConnectUSBHT$OWrapperData loggerDataObject = null;

	    	// Requires at least 7 header bytes and the first start byte; the second start byte is
	    	// not checked.
	    	if (protocoledPayloadLen < 7 || !(protocoledPayload[0] == HOBOTALK_BOF1)) {
	    		this.setLastStatus(PWHT_UNWRAP_INVALID_PROTOCOL);
	    		return(null);
	    	}
			byte computedCheckSum = (byte) (protocoledPayload[5] + protocoledPayload[4] + protocoledPayload[3] + protocoledPayload[2]);
			if( !(computedCheckSum == protocoledPayload[6])) {
	    		this.setLastStatus(PWHT_UNWRAP_CHECKSUM_ERROR);
				return(null);  
			}
			// The payload length is taken from the header without checking it against the received
			// length; a wrong value makes arraycopy throw.
			realPayloadLength = OLoggerUtilities.convertToInteger(protocoledPayload, 4, 2);
			loggerDataObject = new OConnectUSBHT$OWrapperData(this.usbht);

			loggerDataObject.m_byData = new byte[realPayloadLength];
			loggerDataObject.setStatus(PW_SYSTEM_SUCCESS);
			System.arraycopy(protocoledPayload, 7, loggerDataObject.getData(), 0, realPayloadLength);
			
			loggerDataObject.setDataLen(realPayloadLength);

			// A payload starting with 0 is an error reply whose byte 1 becomes the status, so the
			// caller sees a nonzero status.
			if(loggerDataObject.m_byData[0]== 0x00) { // retrieve error code
				loggerDataObject.setStatus((int) loggerDataObject.m_byData[1]);
				this.setLastStatus(loggerDataObject.getStatus());
			}
	    	return loggerDataObject;
		}
		
    	
	  	protected byte HOBOTALK_BOF1 = (byte)0xC0;
    	protected byte HOBOTALK_BOF2 = (byte)0xFD;
    	protected byte HOBOTALK_DEFAULT_HOST_ADDRESS = (byte)0xFF;
    	
    }
