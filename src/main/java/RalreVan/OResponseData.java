package RalreVan;

/**
 *
 * This is the response container that holds and is used to populate
 * the response from a logger device.
 * 
 */
public class OResponseData {  
    
    //Data members
    private int      bufferLength;
    private byte     commandByte;
    private int      responseLength;
    private int      currentIndex;      // a pointer to the current index of the next byte to be 
                                        // read from the response buffer
    
    private int beginDataBlockAddress;  // the beginning data block address
    private int blocksReadFromBegin;    // the number of blocks read since the beginning of the 
                                        // block address.
    private boolean bufferBlank;            // whether or not the buffer is blank
	
    public byte []    m_byLoggerData;     // this is the data
    
    /**
     * The default constructor allocates a 512-byte response buffer.
     */
    public OResponseData() {
        
        this.m_byLoggerData      = new byte [512];  // initialize our response data buffer
        // bufferLength is stored separately from the array. Later calls to setBufferLength do not
        // resize m_byLoggerData, so the two only match as set in the constructors.
        this.setBufferLength(512);
        this.setResponseLength(0);
        this.setCommandByte((byte) 0);
        this.setCurrentIndex(0);
        
        this.setBeginDataBlockAddress(0);
        this.setBlocksReadFromBegin(0);
        this.setBufferIsBlank(false);
    }
    
    /**
     * Allocates exactly newBufferLength bytes. A negative length throws
     * NegativeArraySizeException.
     */
    public OResponseData(int newBufferLength) {
        
        this.m_byLoggerData      = new byte [newBufferLength];
        this.setBufferLength(newBufferLength);
        this.setResponseLength(0);
        this.setCommandByte((byte) 0);
        this.setCurrentIndex(0);
        
        this.setBeginDataBlockAddress(0);
        this.setBlocksReadFromBegin(0);
        this.setBufferIsBlank(false);
    }
    
    /**
     * This method should be used to extract the contents of the logger data.
     * @return the logger data buffer
     */
    public byte[] getLoggerData() {
        return this.m_byLoggerData;
    }

	public byte getCommandByte() {
		return commandByte;
	}

	public int getResponseLength() {
		return responseLength;
	}

	public void setCommandByte(byte commandByte) {
		this.commandByte = commandByte;
	}

	public void setResponseLength(int responseLength) {
		this.responseLength = responseLength;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getBufferLength() {
		return bufferLength;
	}

	public void setBufferLength(int bufferLength) {
		this.bufferLength = bufferLength;
	}

	public int getBeginDataBlockAddress() {
		return beginDataBlockAddress;
	}

	public void setBeginDataBlockAddress(int beginDataBlockAddress) {
		this.beginDataBlockAddress = beginDataBlockAddress;
	}

	public int getBlocksReadFromBegin() {
		return blocksReadFromBegin;
	}

	public void setBlocksReadFromBegin(int blocksReadFromBegin) {
		this.blocksReadFromBegin = blocksReadFromBegin;
	}

	public void setBufferIsBlank(boolean bufferBlank) {
		this.bufferBlank = bufferBlank;
	}
	
	public boolean isBufferBlank() {
		return this.bufferBlank;
	}
}
