package BrinoRia;

import java.util.Calendar;

/**
 * One received message with its arrival time, its later processing and move times, and its
 * optional parsed form.
 */
public class OCEMessageListEntry {
	public static final int LAUNCH_PING = 1;
	public static final int TIME_PING = 2;
	public static final int DATA_MESSAGE = 3;
	public static final int CONTROL_MESSAGE = 4;
	public static final int USB_REPORT = 5;
	
	private int recordType;
    private byte[] message;
    private Calendar receivedTime;
    private Calendar processedTime;
    private Calendar movedTime;
    private boolean alarmRaised;
    private OCEMessageObject messageObject;
    
    public OCEMessageListEntry(byte[] parMessage) {
		super();
		// default to data message
		
		this.setRecordType (DATA_MESSAGE);
		this.setMessage(parMessage);
		// receivedTime is set at construction. processedTime and movedTime stay null until set
		// elsewhere.
		this.setReceivedTime(Calendar.getInstance());

	}
    
    public OCEMessageListEntry (int rtpRecordType, byte[] byData) {
        super();
        
        this.setRecordType (rtpRecordType);
        this.setMessage(byData);
        this.setReceivedTime(Calendar.getInstance());
    }
    
    /** 
     * Releases the timestamps, the raw message and the parsed message object.
     */
	public void cleanupObject() {
		
		this.setReceivedTime(null);
		this.setProcessedTime(null);
		this.setMovedTime(null);
		this.setMessage(null);
		
		if(this.getMessageObject() != null) {
			this.getMessageObject().cleanupObject();
			this.setMessageObject(null);
		}

	}    
    
	/**
	 * @return return the recordType
	 */
	public int getRecordType() {
		return recordType;
	}
	/**
	 * @param parRecordType the recordType to set
	 */
	public void setRecordType(int parRecordType) {
		this.recordType = parRecordType;
	}
	/**
	 * @return return the message
	 */
	public byte[] getMessage() {
		return message;
	}
	/**
	 * @param parMessage the message to set
	 */
	public void setMessage(byte[] parMessage) {
		this.message = parMessage;
	}
	/**
	 * @return Calendar return the receivedTime
	 */
	public Calendar getReceivedTime() {
		return receivedTime;
	}
	/**
	 * @param parReceivedTime the receivedTime to set
	 */
	public void setReceivedTime(Calendar parReceivedTime) {
		this.receivedTime = parReceivedTime;
	}
	/**
	 * @return Calendar return the processedTime
	 */
	public Calendar getProcessedTime() {
		return processedTime;
	}
	/**
	 * @param parProcessedTime the processedTime to set
	 */
	public void setProcessedTime(Calendar parProcessedTime) {
		this.processedTime = parProcessedTime;
	}
	/**
	 * @return Calendar return the movedTime
	 */
	public Calendar getMovedTime() {
		return movedTime;
	}
	/**
	 * @param parMovedTime the movedTime to set
	 */
	public void setMovedTime(Calendar parMovedTime) {
		this.movedTime = parMovedTime;
	}
	/**
	 * @return boolean return the alarmRaised
	 */
	public boolean isAlarmRaised() {
		return alarmRaised;
	}
	/**
	 * @param parAlarmRaised the alarmRaised to set
	 */
	public void setAlarmRaised(boolean parAlarmRaised) {
		this.alarmRaised = parAlarmRaised;
	}
	
	public byte getCommandByteFromResponse() {
		// When byte 4 is 1, the command byte is taken from byte 16 instead. The raw message must
		// therefore be at least 17 bytes long, or 5 bytes when it takes the else path.
		if(this.getMessage()[4] == 1) 
			return this.getMessage()[16];
		else
			return this.getMessage()[4];
	}
	
	/**
	 * @return OCEMessageObject return the messageObject
	 */
	public OCEMessageObject getMessageObject() {
		return messageObject;
	}
	/**
	 * @param parMessageObject the messageObject to set
	 */
	public void setMessageObject(OCEMessageObject parMessageObject) {
		this.messageObject = parMessageObject;
	}
	
	/**
	 * The parsed object is preferred when present. Otherwise the value is read from the raw bytes
	 * at the same offsets that OCEMessagePing uses, namely 4 bytes at offset 9.
	 */
	public long getSerialNumber() {
		if(this.getMessageObject() != null)
			return getMessageObject().getSerialNumber();
		else
			return OCEUtilities.convertToLong(this.getMessage(), 9, 4);
	}
	
	/**
	 * The fallback reads 2 bytes at offset 13, matching SHORT_ID_OFFSET.
	 */
	public short getShortID() {
		if(this.getMessageObject() != null)
			return getMessageObject().getShortID();
		else
			return (short) OCEUtilities.convertToInteger(this.getMessage(), 13, 2);
	}
	
	

}
