package BrinoRia;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Parses a ping message. The constructor throws IllegalArgumentException when the length or the
 * data-length byte does not fit the array.
 */
public class OCEMessagePing extends OCEMessageObject  {
    
    public OCEMessagePing () {
	}	
    
    public OCEMessagePing (hoboCEServer ceServer) {
        super(ceServer);
    }
       
    private static Logger logger = LogManager.getLogger(OCEMessagePing.class);
    
    //    Offset Byte Value
    //    0 0 Generic Command Message ID Byte    
    //    1 1 Sensor Group Command Message ID Byte        
    //    2 4 DataGateway Broadcast Manual Ping Message ID Byte    
    //    6 9 Serial Number UInt32    
    //    10 13 Short ID Word    
    //    12 15 Data Length Byte    
    //    13 16 Node Type Byte    
    //    14 17 Sensor Mapping WID Word    
    //    16 19 Sensor Mapping SID List Byte List 1-N    

          
    public static final int PING_TYPE_OFFSET = 4; 
    public static final int SERIAL_NUMBER_OFFSET = 9;
    public static final int SHORT_ID_OFFSET = 13;
    public static final int DATA_LENGTH_OFFSET = 15;
    public static final int NODE_TYPE_OFFSET = 16;
    public static final int SID_WID_OFFSET = 17;
    public static final int SID_LOCATION_OFFSET = 19;
    
    private byte pingType;

    
    public OCEMessagePing(byte[] byData) {
        super(byData);
        
        // Requiring 19 bytes covers every fixed field through offset 18. The firmware byte at
        // offset 19 and later is checked separately below.
        if (m_byData == null || m_byData.length < SID_LOCATION_OFFSET) {
            throw new IllegalArgumentException("PING message too short: "
                + (m_byData == null ? 0 : m_byData.length) + " bytes");
        }
        
        //set the base type in the interface class
        this.m_CEMessageType = OCEMessageObject.CE_MessageType.CE_MT_PING;
        
        // get the ping type
        this.setPingType(m_byData[PING_TYPE_OFFSET]);
                
        // get the serial number of the device
        this.setSerialNumber(OCEUtilities.convertToLong(m_byData,SERIAL_NUMBER_OFFSET,4));
        
        // get short id
        this.setShortID(OCEUtilities.convertToShort(m_byData,SHORT_ID_OFFSET,2));
        
        // get node type
        this.setNodeType(m_byData[NODE_TYPE_OFFSET]);
        
        //get SIDWID
        this.setDeviceWID (OCEUtilities.convertToShort(m_byData, SID_WID_OFFSET, 2));
        
        //get the Data Length (SIDS and FW Version)
        this.setDeviceSIDCount (OCEUtilities.convertToInteger(m_byData, DATA_LENGTH_OFFSET, 1) 
        		- 4);
        
        int fwVersionIndex = SID_LOCATION_OFFSET + this.getDeviceSIDCount();
        // This guarantees that the firmware byte at 19 plus the count lies inside the array. It
        // also rejects counts negative enough to index before offset 0.
        if (fwVersionIndex < 0 || fwVersionIndex >= m_byData.length) {
            throw new IllegalArgumentException("PING data length " + (this.getDeviceSIDCount() + 4)
                + " does not fit message of " + m_byData.length + " bytes");
        }
        
        // A zero or negative count leaves the SID array null, not empty.
        if(this.getDeviceSIDCount() > 0) {
        	this.setSIDs(new int[this.getDeviceSIDCount()]);
	        int byteOffset = SID_LOCATION_OFFSET;
	        
	        //get the sensor SIDs
	        for(int index = 0; index < this.getDeviceSIDCount(); index++){
	            // Each SID is one byte, read in order starting at offset 19.
	            this.getSIDs()[index] = OCEUtilities.convertToInteger(m_byData, byteOffset++, 1); 
	        }
        }

        //get the FW version from the byte pattern
        this.setFWVersion(m_byData[SID_LOCATION_OFFSET+this.getDeviceSIDCount()]);
        
        if (logger.isDebugEnabled())
            logger.debug("PING components - Ping Type=" + this.getPingType() 
                + ", SN=" + this.getSerialNumber() 
                + ", shortID=" + OCEUtilities.shortToHexString(this.getShortID())               
        		+ ", Node Type=" + this.getNodeType()
                + ", WID=" + OCEUtilities.shortToHexString(this.getDeviceWID()) 
        		+ ", SID Count=" + this.getDeviceSIDCount());
    }

	/**
	 * @return int return the pingType
	 */
	public int getPingType() {
		return pingType;
	}

	/**
	 * @param parPingType the pingType to set
	 */
	public void setPingType(byte parPingType) {
		this.pingType = parPingType;
	}

}
