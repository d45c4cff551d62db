package BrinoRia;

import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class for parsed receiver messages. Subclasses set the type and fields from the raw bytes,
 * and createInstance picks the subclass.
 */
public class OCEMessageObject {

    protected hoboCEServer m_CEServer;
    protected byte[] m_byData;
    protected OCEMessageObject.CE_MessageType m_CEMessageType;
    protected OCEDevice m_objDeviceClass;
    private Calendar timeOfEntry;    

    public OCEMessageObject() {
    	
    	// initialize time object
        this.setTimeOfEntry(Calendar.getInstance());
    
    }

    public OCEMessageObject(hoboCEServer ceServer) {
    	
        m_CEServer = ceServer;
        
        // initialize time object
        this.setTimeOfEntry(Calendar.getInstance());    
    }

    public OCEMessageObject(byte[] byData) {
        m_byData = byData;
        
        // initialize time object
        this.setTimeOfEntry(Calendar.getInstance()); 
    }

    public enum CE_MessageType {

        CE_MT_NONE, 
        CE_MT_PING, 
        CE_MT_DATA_REPLY, 
        CE_MT_CONTROL;
    }

    private static Logger logger = LogManager.getLogger(OCEMessageObject.class);
    private long serialNumber;
    private byte nodeType;
    private short deviceWID;
    private int deviceSIDCount;
    private int[] sIDs;
    private short shortID;
    private byte fwVersion;
    private long parentSerialNumber;
    
    /** 
     * Releases the raw data, the device class, the entry time and the SID list.
     */    
	public void cleanupObject() {

		this.m_byData = null;
		this.m_objDeviceClass = null;
		this.setTimeOfEntry(null);

		this.setSIDs(null);	
	}     

    /**
     * Only byte 0 equal to 0 and byte 1 equal to -2 yields an object, a ping. Every other
     * combination returns null, so callers must handle null. An empty array throws
     * ArrayIndexOutOfBoundsException here.
     */
    public static OCEMessageObject createInstance(byte[] byData) {
    	
        //get the first byte of the message
        switch(byData[0]){
            
            case 0:
                switch (byData[1]) {
                    
                    case 0:
                        //its a data Message
                        logger.info("Its a data message, not processed yet");
                        return null;
                        
                    // The byte is signed in Java, so -2 is the value 0xFE.
                    case -2:
                        //its a ping Message
                        logger.info("Its a PING message");
                        
                        //return ping object
                        try {
                            return new OCEMessagePing(byData);
                        } catch (IllegalArgumentException ex) {
                            logger.error("Malformed PING message, not processed: " + ex.getMessage());
                            return null;
                        }
                        
                    default: logger.info("Async message type " + byData[1] + " not processed yet");
                        return null;                            
                }
                
            // This log line prints byte 1 even though the switch decided on byte 0.
            default: logger.info("Async Data Message ID byte = " + byData[1] + " not processed yet");
                    return null; 
        }
    }    
    
    /**
     * Each call replaces the cached device with a new one built from this object.
     */
    public OCEDevice deriveDeviceClass() {
        m_objDeviceClass = new OCEDevice(m_CEServer, this);
        return this.m_objDeviceClass;
    }

	/**
	 * @return short return the deviceWID
	 */
	public short getDeviceWID() {
		return deviceWID;
	}

	/**
	 * @param parDeviceWID the deviceWID to set
	 */
	public void setDeviceWID(short parDeviceWID) {
		this.deviceWID = parDeviceWID;
	}

	/**
	 * @return int return the deviceSIDCount
	 */
	public int getDeviceSIDCount() {
		return deviceSIDCount;
	}

	/**
	 * @param parDeviceSIDCount the deviceSIDCount to set
	 */
	public void setDeviceSIDCount(int parDeviceSIDCount) {
		this.deviceSIDCount = parDeviceSIDCount;
	}

	/**
	 * @return int[] return the sIDs
	 */
	public int[] getSIDs() {
		return sIDs;
	}

	/**
	 * @param parSIDs the sIDs to set
	 */
	public void setSIDs(int[] parSIDs) {
		this.sIDs = parSIDs;
	}

	/**
	 * @return long return the serialNumber
	 */
	public long getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param parSerialNumber the serialNumber to set
	 */
	public void setSerialNumber(long parSerialNumber) {
		this.serialNumber = parSerialNumber;
	}

	/**
	 * @return byte return the nodeType
	 */
	public byte getNodeType() {
		return nodeType;
	}

	/**
	 * @param parNodeType the nodeType to set
	 */
	public void setNodeType(byte parNodeType) {
		this.nodeType = parNodeType;
	}

	/**
	 * @return short return the shortID
	 */
	public short getShortID() {
		return shortID;
	}

	/**
	 * @param parShortID the shortID to set
	 */
	public void setShortID(short parShortID) {
		this.shortID = parShortID;
	}

	/**
	 * @return byte return the fwVersion
	 */
	public byte getFWVersion() {
		return fwVersion;
	}

	/**
	 * @param parFwVersion the fwVersion to set
	 */
	public void setFWVersion(byte parFwVersion) {
		this.fwVersion = parFwVersion;
	}

	/**
	 * @return Calendar return the timeOfEntry
	 */
	public Calendar getTimeOfEntry() {
		return timeOfEntry;
	}

	/**
	 * @param parTimeOfEntry the timeOfEntry to set
	 */
	public void setTimeOfEntry(Calendar parTimeOfEntry) {
		this.timeOfEntry = parTimeOfEntry;
	}

	/**
	 * @return long return the parentSerialNumber
	 */
	public long getParentSerialNumber() {
		return parentSerialNumber;
	}

	/**
	 * @param parParentSerialNumber the parentSerialNumber to set
	 */
	public void setParentSerialNumber(long parParentSerialNumber) {
		this.parentSerialNumber = parParentSerialNumber;
	}
}
