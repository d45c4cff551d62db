package RalreVan.logger.usb;
import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OIntervalItem;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OSample;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.connect.OConnectLinuxUSB;
import RalreVan.connect.OConnectMacPhx;
import RalreVan.connect.OConnectMacUSB;
import RalreVan.connect.OConnectPCPhx;
import RalreVan.connect.OConnectPCUSB;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.shuttle.OShuttle;
import RalreVan.measurement.voltage.OMVoltage_Battery;
import java.util.logging.Level;

/**
 * Base class for USB-connected loggers: picks a platform-specific connection, sets the READ speed,
 * and sends the two-byte USB commands, treating a response byte that echoes the command group as
 * success.
 */
public abstract class OLoggerUSB extends OLogger {
    private int currentRecordIndex;
    private int cachedCount;
    private byte readSpeed;
    private boolean autoRelaunchEnabled = true;
    private boolean alarmUntilHostContact;

    private void establishReadSpeed(OnsetSystem osSystem, ODevice logType) {
        // A missing device, or one whose comm speed is 2, always gets speed 3, whatever the
        // platform or preferences say.
        if (logType == null || logType.getCommSpeed() == 2) {
        	setReadSpeed((byte) 3);
        	osSystem.writeLoggingMessage(Level.ALL, "Using Speedy READ on un-established platform");
        } else {
            // READ speed depends on the host platform and its preferences.
            if (OnsetSystem.isWindoze()) {
                if (HOBOware.getApplicationPreferences().getBoolean("speedy_read", PreferencesDialog.bSPEEDY_READ_PC)) {
                    setReadSpeed((byte) 3);
                	osSystem.writeLoggingMessage("Using Speedy READ on Windoze platform");
                } else {
                    setReadSpeed((byte) 4);
                	osSystem.writeLoggingMessage(Level.ALL, "Using slow-speed READ on Windoze platorm");
                }
            } else if (OnsetSystem.isMacintosh()) {
                // On the Mac the preference is read from the frame; if there is no frame yet, the
                // slow speed 4 is used.
                if ((osSystem.getMilebexFrame() != null) && osSystem.getMilebexFrame().getPreferences().getBoolean("speedy_read", PreferencesDialog.bSPEEDY_READ_MAC)) {
                    setReadSpeed((byte) 3);
                	osSystem.writeLoggingMessage("Using Speedy READ on Mac platform");
                } else {
                    setReadSpeed((byte) 4);
                	osSystem.writeLoggingMessage(Level.ALL, "Using slow-speed READ on Mac platorm");
                }
            } else if (OnsetSystem.isLinux()) {
                setReadSpeed((byte) 4);
            	osSystem.writeLoggingMessage(Level.ALL, "Using slow-speed READ on Linux platorm");
            } else {
            	osSystem.writeLoggingMessage(Level.ALL, "establishReadSpeed: Unknown platform");
                throw new IllegalStateException("Unknown platform");
            }
        }
    }

    public abstract int setUpChannels() throws OException;

    @Override
    public boolean realtimeRead(OMessenger parent, int iReadType) {
        // Realtime reads are not supported here: the messenger is marked complete at 0 percent
        // with error code 3002, and false is returned.
        boolean success = false;
        parent.setTaskComplete();
        parent.setPercentComplete(0);
        parent.setErrorCode(3002);
        return success;

    }

	protected boolean getConnection(OnsetSystem osSystem, ODevice logType) {
        boolean success = false;

		// Platforms 1, 2 and 3 choose the Mac, Linux and PC connections; Phoenix devices get their
		// own connection class with the arguments 8 and 512.
		switch (OnsetSystem.getPlatform())
        {
            case 1:
                if (logType.isPhoenixDevice()) { // Phoenix
                    setOConnect(new OConnectMacPhx(osSystem, logType, 8, 512));
                } else { // MAC USB Loggers
                    setOConnect(new OConnectMacUSB(osSystem, logType));
                }
                
                success = true;
                break;

            case 2:
                setOConnect(new OConnectLinuxUSB(osSystem, logType));
                success = true;
                break;

            case 3:
                if (logType.isPhoenixDevice()) { // Phoenix
                    setOConnect(new OConnectPCPhx(osSystem, logType, 8, 512));
                } else { // PC USB Loggers
                    setOConnect(new OConnectPCUSB(osSystem, logType));
                }
                success = true;
                break;
                
           // An unknown platform still gets a Mac USB connection so that getOConnect() is not
           // null, but false is returned so callers can tell.
           default: // unsupported OS
                setOConnect(new OConnectMacUSB(osSystem, logType));
                break;
        }

        return success;

	}

    @Override
    public boolean needsReadout() {

        try {
            // Bit 4 of the first STATUS response byte is the full flag, so a mask of 16 gives true
            // only when memory is full; a failed status read or an empty response counts as no
            // readout needed.
            if (executeSTATUSCommand() && getOConnect().getDataSize() > 0) {
                // Found at least one byte, check for the full flag
                byte response = m_byResponse[0];

                return (response & 16) != 0; // Full is reported in bit 4
            }
        } catch (Exception osException) {
        	osException.printStackTrace();
            return false;
        }

        return false;
    }
	
	  /**
     * Get the 32 bit offset to the current data sample.
     *
     * @return integer offset to current byte and bit in data file
     */
    @Override
    public int getDatafilePtr() {

		try {
	        // Refresh the pointer from the logger unless it is static,
	        // otherwise just use the cached value.
			if (!isStatic())
				readLoggerStatus();
		}
		catch (Exception osException) {
			// If the status read fails, this reports the last memory address, so callers see
			// memory as full rather than getting a stale index.
			return (getMemorySize()-1);
		}
		return currentRecordIndex;
    
    }
	
	/**
	 * Get the 32 bit offset to the current data sample.
	 *
	 * @return integer offset to current byte and bit in data file
	 */
	@Override
	public int getCachedDatafilePtr() {
	    return currentRecordIndex;
	}
	
	  public void setDatafilePtr(int address) {
	        currentRecordIndex = address;
	    }

	 /**
     * Get maximum interval allowed for this logger
     * @return max interval of 0xFFFF
     */
    @Override
    public int getMaxInterval() {
        return 0xFFFF;
    }


    
    /**
     * Get minimum interval allowed for this logger
     * @return min interval of 1
     */
    @Override
    public int getMinimumLoggingInterval(){
        return 1;
    }
    
	@Override
	public double getCurrentInterval() {
		int iRemainingSecs;
		OIntervalItem objItem = null;

		// A static or stopped logger has no timer to query, so the configured interval is
		// returned.
		if (isStatic() || !isRunning())
			return getInterval();

		try {
			iRemainingSecs = executeGETSECSCommand();

			// Searching for the interval being run.
			for (int i = 0; i < getIntervalCollection().size(); i++) {
				objItem = (OIntervalItem) getIntervalCollection().get(i);

				// If a repeat is found we are in that interval.
				if (objItem.getSamplesToTake() == -1)
					return objItem.getLogIntervalSeconds();

				// Each finite interval uses up its interval length times its sample count, e.g. 10
				// s x 6 samples takes 60 s off the remaining seconds; the first interval that
				// brings the count to zero or below is the one running.
				iRemainingSecs = (int) (iRemainingSecs - objItem.getLogIntervalSeconds() * objItem.getSamplesToTake());

				if (iRemainingSecs <= 0)
					// This is the interval we are logging in
					return objItem.getLogIntervalSeconds();
			}
			// Looped through all the intervals without finding the right one.
			// returning the starting interval.
			return getInterval();
		} catch (Exception osException) {
			// Any communication failure falls back to the configured starting interval rather than
			// throwing.
			return getInterval();
		}
	}
	  
	public int getCurrentIntervalNumber() {

		int i = 0;
		int iRemainingSecs;
		double dblSecs;
		OIntervalItem objItem = null;

		// Interval numbers start at 1 for the UI, so a static or stopped logger, or a failed
		// query, reports interval 1.
		if (isStatic() || !isRunning())
			return 1;

		try {
			iRemainingSecs = executeGETSECSCommand();

			// Compensate for the launch delay.
			iRemainingSecs = iRemainingSecs - getLaunchParameters().getDelay();

			// Searching for the interval being run and counting the intervals passed.
			for (i = 0; i < getIntervalCollection().size(); i++) {
				objItem = (OIntervalItem) getIntervalCollection().get(i);

				// If a repeat is found we are in that interval.
				if (objItem.getSamplesToTake() == -1) {
					// Add 1 to maintain the UI numbering starting at 1 rather than 0;
					return i + 1;
				}

				getOnsetSystem().writeLoggingMessage("Checking Interval: " + i);

				// Same subtraction as getCurrentInterval, except that the first interval is
				// charged one sample less and the launch delay comes off before the loop, e.g. 10
				// s x 6 samples in interval 0 removes 50 s.
				dblSecs = objItem.getLogIntervalSeconds() * objItem.getSamplesToTake();
				if (i == 0)
					dblSecs = dblSecs - objItem.getLogIntervalSeconds();
				iRemainingSecs = (int) (iRemainingSecs - dblSecs);

				if (iRemainingSecs <= 0) {
					// This is the interval we are logging in
					// Add 1 to maintain the UI numbering starting at 1 rather than 0;
					getOnsetSystem().writeLoggingMessage("Found Interval: #" + i);
					return i + 1;
				}
			}

			// Looped through all the intervals without finding the right one.
			return i;
		} catch (Exception osException) {
			return 1;
		}
	}
    
    /**
     * Calculate the battery voltage in Volts
     * from the raw byte data.
     * @param theData readings array to extract battery voltage from
     * @return battery voltage in Volts
     */
    @Override
    public double getBatteryVoltageLevel(byte theData[]) 
    {
    	double batteryVoltage = 0.0;
    	
        // Read a sample when no data was passed in
        if (theData == null) 
        {
        	try 
        	{
        		// The sample is taken first and then the thread pauses, which gives the UI time to
        		// update.
        		theData = executeNEWREADCommand(getNEWREADPause());
        		
        		// On the first call the freshly read sample is not decoded; the flag is set and
        		// the no-argument overload runs instead, so the battery is measured from that
        		// overload's own reading.
        		if (!getVoltageRead()) 
        		{
        			setVoltageRead(true);
        			return getBatteryVoltageLevel();
        		}
        	} 
        	catch (Exception osException) 
        	{
        		return 0.0;
        	}
        }
        
        OChannel objChannel = getBatteryChannel();
    
        // Get bits for the battery channel.
        int[] lBatteryFromSample = new int[2];
        try {
        	// If the battery bits cannot be pulled from the sample, 0 is fed to the transfer
        	// function rather than failing the call.
        	lBatteryFromSample[0] = OSample.intGetXBits(theData, objChannel.getRawBitOffset(), getBatteryChannelBits());
        } catch (Exception xe) {
        	lBatteryFromSample[0] = 0;
        }

        batteryVoltage = ((OMVoltage_Battery)objChannel.getObjMeasurement()).Xfer(lBatteryFromSample); 
        getOnsetSystem().writeLoggingMessage("getBatteryVoltageLevel = " + batteryVoltage);
        
        // Dumping the raw sample as hex is only done at FINEST level, since it builds a string
        // byte by byte.
        if (getOnsetSystem().getLogMessageLevel().equals(Level.FINEST)) {
        	String dataAsHex = "";
        	for (int i = 0; i < theData.length; i++) {
        		dataAsHex = dataAsHex + Integer.toHexString(theData[i]&255) + " ";
        	}
            getOnsetSystem().writeLoggingMessage(Level.FINEST, "Raw data to be input to battery xfer function = " + dataAsHex);
        }
        return batteryVoltage;
    }

	@Override
	public int getMaxDelay() {
		return 0xFFFFFF;
	}
	protected void deviceSpecificPostParsing(){
		// Default is to do nothing; subclasses may override
	}
	@Override
	public boolean willReadsBeSlow()
	{
		// Reads count as slow only at speed 4 and only when no base station has marked slow reads
		// as acceptable.
		return getReadSpeed() == 4 && !isSlowReadOkay();
	}
	@Override
	public boolean blinkLogger()
	{
		// Check to see if this is for a base station and return true
		// without doing anything.
		if (this instanceof OShuttle)
			return true;

		// Try blinking the LED
		boolean bSuccess = false;
		short iDelay = 500; // Allow about 1/2 second of time
		m_byCommand[0] = 0x01;
		m_byCommand[1] = 0x02;

		getOConnect().transmitCommand(m_byCommand, m_byResponse, iDelay, 2);
		
		// Success requires at least one response byte that echoes the command group 0x01.
		if (getOConnect().getDataSize() > 0
				&& m_byResponse[0] == (byte) 0x01) 
		{
			bSuccess = true;
		}

		return bSuccess;

	}
    @Override
    public boolean deleteLogger()
    {
        // Any failure while tearing down is ignored and true is always returned, so shutdown is
        // never blocked.
        try
        {
            getOnsetSystem().writeLoggingMessage("Deleting this logger object");
            
	        if(m_objChannelCollection != null)
	        {
	        	for(int i=0; i < m_objChannelCollection.size(); i++)
	        	{
	        		((OChannel)m_objChannelCollection.get(i)).deleteCollections();
	        	}
                // OLEGACY - clear channel collection
	        	m_objChannelCollection.clear();
                // OLEGACY - set channel collection pointer to null so references to old channel objects are released
	            // so they can be garbage collected
	            m_objChannelCollection = null;
	        }
            
	        if(m_objDataSetCollection != null)
	        {
	        	for(int i=0; i < m_objDataSetCollection.size(); i++)
	        	{
	        		((ODataSet)m_objDataSetCollection.get(i)).deleteCollections();
	        	}
                // OLEGACY - clear dataset collection
	            m_objDataSetCollection.clear();
                // OLEGACY - set dataset collection pointer to null so references to old dataset objects are released
	            // so they can be garbage collected
	            m_objDataSetCollection = null;
	        }
                        
            // The channel and dataset collections are cleared before their fields are set to null,
            // so callers holding the old lists see them empty.
            m_objTagDataList.deleteCollection();
            
            m_objLaunchParams = null;
            m_objResponseData = null;

            if(getOConnect() != null)
                getOConnect().close();    
        }
        catch(Exception e)
        {
        	// If anything goes wrong just return true, deleting is probably part of closing the application
        	// and if we have a problem here we probably can't do anything about it.
        }

        return true;
    }
    
    /**
     * Inspects the first four bytes of the response buffer to see if it matches any of
     * the headers we know about.  Also checks to see if this is a pendant with a bad header
     * and tries repairing it.
     * @param responseBytes	byte array to validate
     * @return	boolean indicating whether or not the responseBytes array contained a valid header
     */
    private boolean validateHeader(byte[] responseBytes) {
    	boolean validHeader = false;
    	
    	// The ASCII markers HOBO and SIGN in the first four bytes are accepted as they are; the
    	// buffer must hold at least six bytes, because the pendant check below reads indexes 4 and
    	// 5.
    	if (responseBytes[0] == 'H' && responseBytes[1] == 'O' &&
    			responseBytes[2] == 'B' && responseBytes[3] == 'O') {
    		validHeader = true;
    	} else if (responseBytes[0] == 'S' && responseBytes[1] == 'I' &&
    			responseBytes[2] == 'G' && responseBytes[3] == 'N') {
    		validHeader = true;
    	} else if (getDevice().isPendantDevice() && responseBytes[0] == 0 &&
    			responseBytes[1] == 0 && responseBytes[2] == 0 && responseBytes[3] == 0) {
    		// logger with four leading zeros so let's try to fix it and see if the next 2 bytes can tell us
    		// the type of file
    		validHeader = true;
    		getOnsetSystem().writeLoggingMessage("!!!!!!!! Logger with zeros in first four bytes detected and fixed !!!!!!!!!");
    		// this doesn't set the file checksum to the appropriate value
    		if (responseBytes[4] == (byte) 0x8C && responseBytes[5] == (byte) 0xCB) {
    			responseBytes[0] = 'S';
        		responseBytes[1] = 'I'; 
        		responseBytes[2] = 'G';
        		responseBytes[3] = 'N';
    		} else {
    			responseBytes[0] = 'H';
        		responseBytes[1] = 'O'; 
        		responseBytes[2] = 'B';
        		responseBytes[3] = 'O';
    		}
    	}
    	
    	return validHeader;
    	
    }
    
    protected boolean executeCLRREADCommand() throws OException {
        boolean success = false;
                
        int iDelay = 500;
        
        try {
        	// Clearing both buffers first keeps bytes from the previous command from being read as
        	// part of this reply.
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x01;
            m_byCommand[1] = 0x01;
        
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)iDelay, 2);
            
            // An empty reply is an error (2013), while a reply with the wrong echo byte only
            // returns false; other exceptions are wrapped as code 2014 with severity 2.
            if (getOConnect().getDataSize() <= 0) {
                throw new OException(3, 
                                        2013, 
                                        OMessageLibrary.getMessage(2013));
            }
            
            if (m_byResponse[0] == (byte)0x01) {
                success = true;
            } 
        }
        catch(Exception osException) {
            if(osException instanceof OException) {
            	throw new OException((OException)osException);
            } else {
                throw new OException(2, 
                								2014, 
                								osException.getMessage());
            }
        }
        
        return success;
    }

    protected boolean executeCONNECTCommand() throws OException
    {
        boolean success = false;
        
        try
        {
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x01; // USB Command byte
            m_byCommand[1] = 0x03; // Connect to the USB
        
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            if (getOConnect().getDataSize() <= 0) 
            {
                throw new OException(3, 
                    2013, 
                    OMessageLibrary.getMessage(2013));
            } 
            else 
            {
                // data was successfully broadcast
                // Success is in the first byte.
                if (m_byResponse[0] == (byte)0x01) 
                {
                    success = true;
                } 
                else 
                {
                     success = false;
                }
            }
        }
        catch(Exception e)
        {
            if(e instanceof OException)
                throw new OException((OException)e);
            else
                throw new OException(2, 2014, e.getMessage());
        }
        
        return success;
    }

    protected boolean executeCUSTEVTCommand(byte[] customArray) throws OException
    {
        boolean success = false;
        
        try
        {
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x05;
            m_byCommand[1] = 0x01;
            // Exactly six bytes of customArray fill command bytes 2 to 7, so the array must hold
            // at least six bytes or the copy throws and is wrapped as a 2014 error.
            System.arraycopy(customArray, 0, m_byCommand, 2 , 6);
            
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            if (getOConnect().getDataSize() <= 0) 
            {
                throw new OException(3, 
                    2013, 
                    OMessageLibrary.getMessage(2013));
            } 
            else 
            {
                // data was successfully broadcast
                // Success is in the first byte.
                if (m_byResponse[0] == (byte)0x05) 
                {
                    success = true;
                } 
                else 
                {
                     success = false;
                }
            }
        }
        catch(Exception e)
        {
            if(e instanceof OException)
                throw new OException((OException)e);
            else
                throw new OException(2, 2014, e.getMessage());
        }
        
        return success;
    }

	public boolean CheckForBluetoothSession() throws OException {
		boolean success = false;

		try {
			getOConnect().nullOutBuffer(this.m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// This sends the same 0x09 0x02 request as executeGETBASECommand, but here a reply
			// starting 0xFF 0xFF means a Bluetooth session is active.
			m_byCommand[0] = 0x09;
			m_byCommand[1] = 0x02;

			getOConnect().transmitCommand(m_byCommand, m_byResponse,
					(short) 500, 2);

			if (getOConnect().getDataSize() <= 0) {
				getOnsetSystem().writeLoggingMessage(Level.FINER, "No data read back from logger checking for Bluetooth session");
				throw new OException(getOConnect().getStatusSeverity(),
						2013,
						OMessageLibrary
								.getMessage(2013));
			} else {
				if (m_byResponse[0] == (byte) 0xFF
						&& m_byResponse[1] == (byte) 0xFF) {
					success = true;
					getOnsetSystem().writeLoggingMessage(Level.FINER, "Active Bluetooth session detected");
				} else {
					success = false;
					getOnsetSystem().writeLoggingMessage(Level.FINER, "No active Bluetooth session");
				}
			}
		} catch (Exception e) {
			if (e instanceof OException)
				throw new OException((OException) e);
			else
				throw new OException(2,
						2014, e
								.getMessage());
		}

		return success;
	}

	public boolean executeGETBASECommand() throws OException {
		boolean success = false;
		int iDelay = 500;

		try {
			getOConnect().nullOutBuffer(this.m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);
			m_byCommand[0] = 0x09; // Request status - Base station
			m_byCommand[1] = 0x02; // Request the PID

			getOConnect().transmitCommand(m_byCommand, m_byResponse,
					(short) iDelay, 2);

			if (getOConnect().getDataSize() <= 0) {
				getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - no data read back from logger");
				throw new OException(getOConnect().getStatusSeverity(),
						2013,
						OMessageLibrary
								.getMessage(2013));
			} else {
				getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - data received, size = " + getOConnect().getDataSize());
				getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - response bytes = " + m_byResponse[0] + " " + m_byResponse[1] + 
						" " + m_byResponse[2] + " " + m_byResponse[3] + " " +  m_byResponse[4] + " " + m_byResponse[5] + " " +  
						m_byResponse[6] + " " + m_byResponse[7]);
				if (m_byResponse[0] == (byte) 0x09) {
					getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - response byte is 9 - success");
					success = true;
					// PID bytes (2) and version bytes (2) follow the response byte
					setSlowReadOkay(true);
					// Bytes 1 and 2 of the reply are the base station PID and bytes 3 and 4 its
					// version.
					int PID = OLoggerUtilities.convertToInteger(m_byResponse, 1, 2);
					setBaseStationPID(PID);

					setBaseStationVersion(OLoggerUtilities.convertToInteger(m_byResponse, 3, 2));

					// A base station with PID 2564 forces the slow READ speed 4, overriding the
					// speed chosen for the platform.
					if (getBaseStationPID() == 2564) {
						this.setReadSpeed((byte) 4);
					}
					getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command succeeded");
				} else {
					getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - response byte not 9 - failed");
					success = false;
					// If the base station does not answer with 0x09, slow reads are no longer
					// allowed and -1 is stored for the PID and version to mark them unknown.
					this.setSlowReadOkay(false);
					this.setBaseStationPID(-1);
					setBaseStationVersion(-1);
					getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command failed");
				}
			}
		} catch (Exception e) {
			if (e instanceof OException)
				throw new OException((OException) e);
			else
				throw new OException(2,
						2014, e
								.getMessage());
		}

		return success;
	}

	 /**
     * Execute the GETCHAN command and read the channel count from the response buffer.
     * @return the channel count reported by the logger
     */
    protected int executeGETCHANCommand()
    {
        int iChannelCount = 0;
        
        try
        {
        try
        {
            // Setup the command
        	getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x02;
            m_byCommand[1] = 0x04;
            
        	getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            if (getOConnect().getDataSize() <= 0) 
            {
                throw new OException(getOConnect().getStatusSeverity(), 
                    2013, 
                    OMessageLibrary.getMessage(2013));
            }
            
           // The channel count is the first two bytes of the reply.
           iChannelCount = OLoggerUtilities.convertToInteger(m_byResponse, 0, 2);
        }
        catch(Exception e)
        {
            if(e instanceof OException)
                throw new OException((OException)e);
            else
                throw new OException(2, 2014, e.getMessage());
        }
        }
        catch(Throwable undeclared)
        {
            // OException is passed on without being declared
            throw sneakyRethrow(undeclared);
        }
        
        return iChannelCount;
    }
    
    protected boolean executeNEWINTVCommand(int intervalToUse, int intervalSeconds, int maxRunTimeSeconds) throws OException {
        boolean success = false;
                

        try {
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
			m_byCommand[0] = (byte)0x05;
			m_byCommand[1] = (byte)0x04;
			// The interval index is sent as one byte, and the interval seconds and maximum run
			// time as two bytes each, high byte first; values above 0xFFFF lose their upper bits,
			// e.g. 70000 s is sent as 4464.
			m_byCommand[2] = (byte)(intervalToUse);
			m_byCommand[3] = (byte) (intervalSeconds >> 8);
			m_byCommand[4] = (byte) (intervalSeconds);
			m_byCommand[5] = (byte) (maxRunTimeSeconds >> 8);
			m_byCommand[6] = (byte) maxRunTimeSeconds;
			
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            // Unlike the other commands, an empty reply here returns false instead of throwing.
            if (getOConnect().getDataSize() <= 0) {
            	return success;
            } else {
                // data was successfully broadcast
                // Success is in the first byte.
                if (m_byResponse[0] == (byte)0x05) {
                     success = true;
                } else {
                     success = false;
                }
            }
        } catch (Exception e) {
            if (e instanceof OException) {
                throw new OException((OException)e);
            } else {
                throw new OException(2, 2014, e.getMessage());
            }
        }
        
        return success;
    }
	
	public byte[] executeNEWREADCommand(int sleepMillis) throws OException {
        byte[] returnData;
		try {
			returnData = executeNEWREADCommand();
			// sleeping this thread can't hurt and it gives time to put some message in the view / progress window
	        try { Thread.sleep(sleepMillis);	} catch(InterruptedException ie) {};
            	        
		}
		catch(Exception osException) 
        {
            if(osException instanceof OException) 
            {
            	throw new OException((OException)osException);
            } 
            else 
            {
                throw new OException(2, 
                								2014, 
                								osException.getMessage());
            }
        }

		return returnData;		
	}

    protected byte[] executeNEWREADCommand() throws OException {
        byte[] returnData;
        
        try {
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x02;
            m_byCommand[1] = 0x01; 
           
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            if (getOConnect().getDataSize() <= 0) {
                throw new OException(getOConnect().getStatusSeverity(), 
                						2013, 
                						OMessageLibrary.getMessage(2013));
            }
            
            // Only copies the number of bytes available into the returnData array. 
            returnData = new byte[getOConnect().getDataSize()];
            System.arraycopy(m_byResponse, 0, returnData, 0, getOConnect().getDataSize());
        }
        catch(Exception osException) {
            if(osException instanceof OException) {
            	throw new OException((OException)osException);
            } else {
                throw new OException(2, 
                								2014, 
                								osException.getMessage());
            }
        }
        
        return returnData;
    }
    
    
    protected int executeGETSECSCommand() throws OException 
    {
        int seconds = 0;
        
        try 
        {
        	getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x02;
            m_byCommand[1] = 0x06;
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            if (getOConnect().getDataSize() <= 0) 
            {
                throw new OException(getOConnect().getStatusSeverity(), 
                    									2013, 
                    									OMessageLibrary.getMessage(2013));
            }
            
            // The seconds value is the first four bytes of the reply.
            seconds = OLoggerUtilities.convertToInteger(m_byResponse, 0, 4);            
        }
        catch(Exception osException) 
        {
            if(osException instanceof OException)
                throw new OException((OException)osException);
            else
                throw new OException(2, 
                								2014, 
                								osException.getMessage());
        }
        
        return seconds;
    }
    
    /**
     * Executes a GETSENS command to the device and returns the raw response.
     * @return byte array of the response bytes
     */
    protected byte[] executeGETSENSCommand() 
    {

        byte[] ByteResponse = null;

        try
        {
        try
        {
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x02;
            m_byCommand[1] = 0x05; // Get the sensor information

            this.getOConnect().transmitCommand(this.m_byCommand, this.m_byResponse, (short)500, 2);

            if (this.getOConnect().getDataSize() <= 0)
            {
                throw new OException(this.getOConnect().getStatusSeverity(),
                    2013,
                    OMessageLibrary.getMessage(2013));
            }
                    
            ByteResponse = new byte[this.getOConnect().getDataSize()];
            System.arraycopy(this.m_byResponse, 0, ByteResponse, 0, this.getOConnect().getDataSize());
        }
        catch(Exception osException)
        {
            if(osException instanceof OException)
                throw new OException((OException)osException);
            else
                throw new OException(2,
                    									2014,
                    									osException.getMessage());
        }
        }
        catch(Throwable undeclared)
        {
            // OException is passed on without being declared
            throw sneakyRethrow(undeclared);
        }

        return ByteResponse;
    }

    protected boolean executeEVENTSTCommand() throws OException 
    {
        boolean success = false;
        
        try
        {
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);            
 
        	m_byCommand[0] = 0x02;
            m_byCommand[1] = 0x03; // Enable an event start
            
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            if (getOConnect().getDataSize() <= 0) 
            {
                throw new OException(3, 
                    2013, 
                    OMessageLibrary.getMessage(2013));
            }
            
            // Successful EVENTST command
            success = true;
        }
        catch(Exception osException)
        {
            if(osException instanceof OException)
                throw new OException((OException)osException);
            else
                throw new OException(2, 2014, osException.getMessage());
        }
        
        return success;
    }

	protected boolean executeLAUNCHCommand(int iInterval, int iDelay, int iMaximumRunTime) throws OException
	{
		// The four-argument overload is called with the usual 500 ms wait used by the other
		// commands here.
		return executeLAUNCHCommand(iInterval, iDelay, iMaximumRunTime, (short) 500);
	}


}
