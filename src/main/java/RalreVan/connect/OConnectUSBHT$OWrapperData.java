package RalreVan.connect;

	/**
	 * A payload plus its valid length and a status. The valid length can be smaller than the array
	 * after unstuffing.
	 */
	public class OConnectUSBHT$OWrapperData {
		public int m_iStatus;
		public byte[] m_byData;
		public int m_iDatalen;
		
		/**
		 * Leaves the data null; the caller has to assign m_byData before the object is used.
		 */
		public OConnectUSBHT$OWrapperData(OConnectUSBHT oConnectUSBHT) {
			super();
		}
		/**
		 * Copies the first length bytes, so the new object never shares an array with the caller.
		 */
		public OConnectUSBHT$OWrapperData (OConnectUSBHT oConnectUSBHT, byte[] data, int length) {
			this.m_byData = new byte[length];
			System.arraycopy(data,0, this.getData(), 0, length);
			this.setDataLen(length);
		}
		public  OConnectUSBHT$OWrapperData(OConnectUSBHT oConnectUSBHT, byte[] data, int offset, int length) {
			this.m_byData = new byte[length];
			System.arraycopy(data,offset, this.getData(), 0, length);
			this.setDataLen(length);
		}
		public void setStatus(int status) { m_iStatus = status; }
		public void setData(byte[] data) { this.m_byData=data; }
		public void setDataLen(int len) {this.m_iDatalen=len; }
	
		
		public int getStatus() { return this.m_iStatus; } 
		public byte[] getData() { return this.m_byData; }
		public int getDataLen() { return this.m_iDatalen; }
    }
