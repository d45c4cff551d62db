package RalreVan.connect;

/**
 * Base class for the protocol wrappers; it holds the addressing and command state that wrap()
 * reads. The state is shared, so a wrap call changes what later calls use.
 */
public abstract class OConnectUSBHT$OProtocolWrapper
{
	/**
	 * Each wrapper's own status codes are offsets from its base (HT 100, OSER 200), so the two can
	 * be told apart.
	 */
	protected final  int PW_SYSTEM_SUCCESS = 0;
	protected final  int HT_BASE = 100;
	protected final  int OSER_BASE = 200;

	public OConnectUSBHT$OProtocolWrapper(OConnectUSBHT oConnectUSBHT) {
	} 
	
		protected byte[] m_byLoggerDataRaw;
		protected byte[] m_byLoggerDataProtocoled;
		protected int m_iLastStatus;
		protected byte m_byHostDeviceAddress;
		protected byte m_byTargetDeviceAddress;
		protected byte m_byCommand;
		protected byte m_byResponse; 
		
		
		
		public abstract OConnectUSBHT$OWrapperData wrap(byte[] originalPayload);
		public abstract OConnectUSBHT$OWrapperData wrap(byte[] originalPayload, byte destinationAddress);
		/**
		 * These overloads store the command and addresses before wrapping; the stored values
		 * remain for later wraps that do not set them.
		 */
		public OConnectUSBHT$OWrapperData wrap(byte target_cmd, byte[] originalPayload, byte targetAddress) {
			this.setCommandByte(target_cmd);
			this.setTargetDeviceAddress(targetAddress);
			return this.wrap(originalPayload);
		}
		public OConnectUSBHT$OWrapperData wrap(byte command, byte target_cmd_response, byte[] originalPayload, byte targetAddress) {
			this.setCommandByte(command);
			this.setResponseByte(target_cmd_response);
			this.setTargetDeviceAddress(targetAddress);
			return this.wrap(originalPayload);
		}
		
		public OConnectUSBHT$OWrapperData wrap(byte target_cmd, byte[] originalPayload) {
			this.setCommandByte(target_cmd);
			return this.wrap(originalPayload);
		}
		
		 public OConnectUSBHT$OWrapperData wrap(byte command, byte target_cmd_response, byte[] originalPayload) {
			this.setCommandByte(command);
			this.setResponseByte(target_cmd_response);
			return this.wrap(originalPayload);
		}
		 
		   public abstract OConnectUSBHT$OWrapperData unwrap(byte[] protocoledPayload, int protocoledPayloadLen);
		
		   public byte[] getLoggerDataRaw() { return m_byLoggerDataRaw; }	    
			public byte[] getLoggerDataProtocoled() { return m_byLoggerDataProtocoled; }

			public void setLoggerDataRaw(byte[] p_byLoggerDataRaw) {
				this.m_byLoggerDataRaw = p_byLoggerDataRaw;
			}

			public void setLoggerDataProtocoled(byte[] p_byLoggerDataProtocoled) {
				this.m_byLoggerDataProtocoled = p_byLoggerDataProtocoled;
			}
			
			public int getLastStatus() { return this.m_iLastStatus; }
			public void setLastStatus(int status) { this.m_iLastStatus = status; }

			public byte getHostDeviceAddress() { return m_byHostDeviceAddress; }
			public void setHostDeviceAddress(byte m_byHostDeviceAddress) {
				this.m_byHostDeviceAddress = m_byHostDeviceAddress;
			}

			public byte getTargetDeviceAddress() { return m_byTargetDeviceAddress; }
			public void setTargetDeviceAddress(byte m_byTargetDeviceAddress) {
				this.m_byTargetDeviceAddress = m_byTargetDeviceAddress;
			}
			public byte getCommandByte() { return m_byCommand; }
			public void setCommandByte(byte m_byCommand) {
				this.m_byCommand = m_byCommand;
			}

			public byte getResponseByte() { return m_byResponse; }
			public void setResponseByte(byte m_byResponse) {
				this.m_byResponse = m_byResponse;
			}

		
}
