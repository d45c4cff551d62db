package RalreVan.logger.usb.wrap.phoenix;

import RalreVan.OArray;
import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OEvent;
import RalreVan.OEventStates;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.ObjectId;
import RalreVan.logger.usb.wrap.OLoggerUFWrap;

import java.nio.ByteBuffer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import RalreVan.OMessenger;
import com.sun.jna.Library;
import com.sun.jna.Native;
/**
 * Common base of the Phoenix USB loggers (MX, UX90, UX100, UX120 families): the launch commands
 * they share (LCD, logging options, resolution, thresholds, transfer parameters, lockout), the
 * fixed positions of the channels in a current reading, the state channel start values and the
 * firmware update.
 */
public abstract class OLoggerUSBPhoenix extends OLoggerUFWrap
{
    protected static Logger m_logger = LogManager.getLogger(OLoggerUSBPhoenix.class);

    /**
     * Bit offset of each physical channel's value in a current reading: 32 bits per channel.
     */
    protected static final int[] UFXXX_FIXED_CHANNEL_BIT_OFFSETS = new int[16];

    static {
        for (int i = 0; i < UFXXX_FIXED_CHANNEL_BIT_OFFSETS.length; i++) {
            // The offsets are 0, 32, …, 480; for example, physical channel 3 starts at bit 96.
            UFXXX_FIXED_CHANNEL_BIT_OFFSETS[i] = 32 * i;
        }
    }

    private String stateName;

    /** Outcome of the last firmware update. */
    private boolean loggerUpdateStatus = false;

    public OLoggerUSBPhoenix()
    {
        super();
    }

    public OLoggerUSBPhoenix(OnsetSystem onsetSystem, ODevice device)
    {
        super(onsetSystem, device);
    }

    /**
     * Highest pulse frequency (Hz) the logger's pulse inputs accept; 0 without pulse inputs.
     */
    public int getMaxPulseFrequency()
    {
        return 0;
    }

    @Override
    public String[] getExternalSensors()
    {
        // A null or empty sensor table gives a one-element array with a null entry, not an empty
        // array.
        if (m_externalSensorTable == null || m_externalSensorTable.length <= 0)
            return new String[1];
        String[] sensors = new String[m_externalSensorTable.length];
        for (int n = 0; n < m_externalSensorTable.length; n++) {
            sensors[n] = m_externalSensorTable[n].getNameFromBundle();
        }
        return sensors;
    }

    @Override
    public boolean hasCoupler()
    {
        return false;
    }

    @Override
    public boolean hasButton()
    {
        return true;
    }

    /**
     * The Phoenix loggers can start logging on a push of their button.
     */
    @Override
    public boolean supportsTriggeredStart()
    {
        return true;
    }

    @Override
    public boolean hasStateBattery()
    {
        return false;
    }

    /** Name of the logger's state channels. */
    public String getStateName()
    {
        return stateName;
    }

    public void setStateName(String stateName)
    {
        this.stateName = stateName;
    }

    /**
     * Whether the logger must be unplugged and plugged in again after a firmware update.
     */
    public boolean needsDisconnectReconnectOnFirmwareUpdate()
    {
        return false;
    }

    public boolean getLoggerUpdateStatus()
    {
        return loggerUpdateStatus;
    }

    public void setLoggerUpdateStatus(boolean status)
    {
        this.loggerUpdateStatus = status;
    }

    /**
     * The channel identity of a physical channel: its first logical channel ("n.1").
     */
    protected ObjectId findObjectIdForPhysicalChannelIndex(int physicalChannelIndex)
    {
        // Physical indexes start at 0, so index 0 gives "1.1".
        return new ObjectId(getSerialNumber(), (physicalChannelIndex + 1) + ".1");
    }

    /**
     * Sets the start states of the state channels of a data set from the block event header at
     * index; loggers without state lines have none to set.
     */
    public boolean prepForStateChannels(OEventStates states, ODataSet dataSet, int index)
    {
        // Returns true and sets nothing.
        return true;
    }

    /**
     * Adds the state an event sets to a state channel: the odd event codes of a line (7, 9, 11,
     * 13) are the closed state 1, the even ones the open state 0.
     */
    protected void injectStateChannelData(OChannel channel, OEvent event)
    {
        if (channel.getDataOArray() == null) {
            // The arrays are created on first use only, so later events append to the same arrays.
            channel.setDataOArray(new OArray(100, 100));
        }
        if (channel.getEventTimeOArray() == null) {
            channel.setEventTimeOArray(new OArray(100, 100));
        }
        // Event type 7 gives 1.0 and 8 gives 0.0. A negative odd type has a remainder of -1, so it
        // gives 0.0.
        channel.getDataOArray().addItem(event.getEventType() % 2 == 1 ? 1.0 : 0.0);
        // A value and its time are always added together, so the two arrays stay the same length
        // and match index for index.
        channel.getEventTimeOArray().addItem((double) event.getTemporalOffset());
    }

    /**
     * The launch commands of this family, through the launch log.
     */
    @Override
    public int execLoggerSpecificCommands(byte[] buffer, int index, boolean countOnly)
    {
        return execLoggerSpecificCommands(m_logger, buffer, index, countOnly);
    }

    /**
     * Launch commands shared by the Phoenix loggers: the button lockout when one is set.
     *
     * @param countOnly true to count the commands instead of sending them
     * @return the number of commands when counting, else index unchanged
     */
    public int execLoggerSpecificCommands(Logger log, byte[] buffer, int index, boolean countOnly)
    {
        // With no lockout, the count is 0 and index is returned unchanged; otherwise there is
        // exactly one command. The buffer is never written and index is never advanced.
        if (getLaunchParameters().getLockoutMilliseconds() <= 0) {
            return countOnly ? 0 : index;
        }
        if (countOnly) {
            return 1;
        }
        // The result is only logged; a failed lockout does not stop the other launch commands.
        boolean sent = executeLockoutCommand();
        log.info("OLoggerUSBPhoenix:execLoggerSpecificCommands - lockout command, result = " + sent);
        return index;
    }

    /**
     * Sends the launch parameters' lockout time and channel map.
     */
    public boolean executeLockoutCommand()
    {
        try {
            // The cast keeps only the low 8 bits of the lockout map.
            return executeTIMEOUTCommand(getLaunchParameters().getLockoutMilliseconds(), (byte) getLaunchParameters().getLockoutMap());
        } catch (OException e) {
            m_logger.error("Lockout command failed: " + e.getMessage());
            return false;
        }
    }

    /** LOCKOUT (05 10): lockout time in ms for the channels of the map. */
    protected boolean executeTIMEOUTCommand(int milliseconds, byte channelMap) throws OException
    {
        // Seven bytes: opcode 05 10, the map, then the time big-endian as ByteBuffer writes by
        // default; for example, 5000 ms is 00 00 13 88.
        return sendCommand(ByteBuffer.allocate(7).put((byte) 0x05).put((byte) 0x10).put(channelMap).putInt(milliseconds).array());
    }

    /** BOOTLOAD (01 08): restarts the logger in its boot loader; type 1 UX100-USB, 2 UX100. */
    protected boolean executeBOOTLOADCommand(int type) throws OException
    {
        return sendCommand(new byte[] { 0x01, 0x08, (byte) type });
    }

    /** SETLCDCONFIG (03 10): 1 turns the display on, 0 off. */
    public boolean executeSETLCDCONFIGCommand(byte config) throws OException
    {
        return sendCommand(new byte[] { 0x03, 0x10, config });
    }

    /** SETLCDSCALE (05 0E): the display scale value of a channel's scale selector. */
    protected boolean executeSETLCDSCALECommand(byte channel, byte selector, int value) throws OException
    {
        // Eight bytes: opcode, channel, selector, then the value as 4 big-endian bytes.
        return sendCommand(ByteBuffer.allocate(8).put((byte) 0x05).put((byte) 0x0E).put(channel).put(selector).putInt(value).array());
    }

    /** SETLCDUNITS (05 0F): the unit text shown for a channel (up to 4 characters). */
    protected boolean executeSETLCDUNITSCommand(byte channel, String units) throws OException
    {
        // Null units are sent as four zero bytes. Longer text is cut to 4 bytes, and shorter text
        // is padded with zeros.
        byte[] text = (units == null ? "" : units).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        byte[] command = new byte[7];
        command[0] = 0x05;
        command[1] = 0x0F;
        command[2] = channel;
        System.arraycopy(text, 0, command, 3, Math.min(4, text.length));
        return sendCommand(command);
    }

    /** SETLOGGINGOPTIONS (05 16): which statistics the channels of the map log. */
    protected boolean executeSETLOGGINGOPTIONSCommand(byte channelMap, boolean minimum, boolean maximum,
            boolean average, boolean standardDeviation, boolean normal) throws OException
    {
        // Example: minimum, maximum and normal together give 0x01 | 0x02 | 0x10 = 0x13.
        byte flags = (byte) ((minimum ? 0x01 : 0) | (maximum ? 0x02 : 0) | (average ? 0x04 : 0)
                | (standardDeviation ? 0x08 : 0) | (normal ? 0x10 : 0));
        return sendCommand(new byte[] { 0x05, 0x16, channelMap, flags });
    }

    /** SETLOGGINGOPTIONS (05 16) for one channel, logging its normal value as well. */
    protected boolean executeSETLOGGINGOPTIONSCommandPerChannel(byte channel, boolean minimum, boolean maximum,
            boolean average, boolean standardDeviation) throws OException
    {
        // The map is cut to a byte, so only channels 0 to 7 can be addressed: channel 7 gives
        // 0x80, and channel 8 gives 0, which selects no channel.
        return executeSETLOGGINGOPTIONSCommand((byte) (1 << channel), minimum, maximum, average, standardDeviation, true);
    }

    /** SETRESOLUTION (05 12): the time resolution (in microseconds) of the channels of the map. */
    protected boolean executeSETRESOLUTIONCommand(byte channelMap, int resolution) throws OException
    {
        return sendCommand(ByteBuffer.allocate(7).put((byte) 0x05).put((byte) 0x12).put(channelMap).putInt(resolution).array());
    }

    /** SETTHRESHOLD (05 0D): a channel's threshold, with its calibration mode. */
    protected boolean executeSETTHRESHOLDCommand(byte channel, byte mode, short threshold) throws OException
    {
        return sendCommand(ByteBuffer.allocate(6).put((byte) 0x05).put((byte) 0x0D).put(channel).put(mode).putShort(threshold).array());
    }

    /** SETXFERPARAM (0B): the transfer parameters of a channel's sensor. */
    protected boolean executeSETXFERPARAMCommand(byte channel, byte type, boolean scaled, boolean signed,
            byte selector, byte units, float factor, short offset) throws OException
    {
        // Fourteen bytes: 0B 00, six one-byte fields, a 4-byte float and a 2-byte offset, all
        // big-endian.
        return sendCommand(ByteBuffer.allocate(14).put((byte) 0x0B).put((byte) 0x00).put(channel).put(type)
                .put((byte) (scaled ? 1 : 0)).put((byte) (signed ? 1 : 0)).put(selector).put(units)
                .putFloat(factor).putShort(offset).array());
    }

    /**
     * Sends a command; the logger echoes the command byte on success.
     *
     * @throws OException 2013 when the logger does not answer
     */
    protected boolean sendCommand(byte[] command) throws OException
    {
        try {
            // The old answer is cleared first, so a stale byte left from an earlier command cannot
            // look like the echo this check expects.
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().transmitCommand(command, m_byResponse, (short) 500, 2);
            // No answer data becomes error 2013. An OException passes through unchanged, and any
            // other exception becomes error 2014 with severity 2.
            if (getOConnect().getDataSize() <= 0) {
                throw new OException(getOConnect().getStatusSeverity(), 2013, OMessageLibrary.getMessage(2013));
            }
            // Success means only that the first answer byte equals the first command byte; for
            // SETXFERPARAM that byte is 0x0B.
            return m_byResponse[0] == command[0];
        } catch (OException e) {
            throw e;
        } catch (Exception e) {
            throw new OException(2, 2014, e.getMessage());
        }
    }


/**
 * Calls the firmware update DLL on a separate thread.
 */
public static class OFirmware extends Thread 
{	private OMessenger messenger;
	private OnsetSystem onsetSystem;
	private String updateFilePath;
	private boolean resetOnly;
	private OLoggerUSBPhoenix owner;
	
	/**
	 * The comm buffer and the device are accepted but not kept.
	 */
	public OFirmware(OLoggerUSBPhoenix _owner, OMessenger _messenger, byte[] _commBuffer, OnsetSystem _onsetSystem, 
			String _updateFile, ODevice _device, boolean _resetOnly)
	{
		owner = _owner;
		messenger = _messenger;
		onsetSystem = _onsetSystem;
		updateFilePath = _updateFile;
		resetOnly = _resetOnly;
	}
	@Override
	public void run()
	{
		try
		{	onsetSystem.writeLoggingMessage("in firmware update, before the 8 sec sleep");
			// The log text says 8 seconds but the pause is 4000 ms; an interrupted or failed sleep
			// is only logged and the update goes on.
			sleep(4000);
		}catch (Exception e)
		{	onsetSystem.writeLoggingMessage("sleep failed at start of run in updating firmware " + e.getMessage());
		}
		//first step is to see who we are talking to. Application passes the filename of the
		//firmware file to update. If it contains UX100-USB the type is 1, if UX100 the type is 2,
		//otherwise 0
		int ux = 0;
	  // A non-null path matching neither name leaves the type at 0, while a null path gets type 2.
	  if (updateFilePath != null)
	  {	
		  // The UX100-USB test must come before the UX100 test, because every name containing
		  // UX100-USB also contains UX100 and would otherwise get type 2.
		  if (updateFilePath.contains("UX100-USB"))
		  {	
		  	ux = 1;
		  	onsetSystem.writeLoggingMessage("updateFile says logger is a UX100-USB");
		  }
		  else if(updateFilePath.contains("UX100"))
		  {	//ux100
		  	ux = 2;
		  	onsetSystem.writeLoggingMessage("updateFile says logger is a UX100");
		  }
	  }
	  else
	  {	//the updateFilePath is null, treat the logger as a UX100
	  	ux = 2;
	  }

		//now send a status command
		boolean ret;
		try
		{	onsetSystem.writeLoggingMessage("before executing STATUS command");
		  // A failed STATUS command ends the task with error code 1 before any bootload is
		  // attempted.
		  owner.executeSTATUSCommand();
		} catch (Exception e)
		{	onsetSystem.writeLoggingMessage("!! Exception thrown trying to send status command to the logger");
			// Every failure path sets the error code before marking the task complete, so the code
			// is already in place when completion is reported.
			messenger.setErrorCode(1);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
			owner.setLoggerUpdateStatus(false);
			return;
		}
		try
		{	onsetSystem.writeLoggingMessage("before executing BOOTLOAD command");
			// The type comes from the file name check above: 0, 1 or 2.
			ret = owner.executeBOOTLOADCommand(ux);
		} catch (OException e)
		{	onsetSystem.writeLoggingMessage("!! Exception thrown trying to send bootload command to the logger");
			messenger.setErrorCode(1);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
			owner.setLoggerUpdateStatus(false);
			return;
		}
		// A false return from BOOTLOAD is reported the same way as an exception, with error code 1
		// and a failed update status.
		if (! ret)
		{	onsetSystem.writeLoggingMessage("!! Unable to communicate with the logger");
			messenger.setErrorCode(1);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
			owner.setLoggerUpdateStatus(false);
			return;
		}
		onsetSystem.writeLoggingMessage("before attempt to load the dll");
		boolean loadedDLL = true;
		// Inside the try below, simpleDLL names this local variable, which is still null. Reading
		// the static INSTANCE through it never dereferences the variable, so no
		// NullPointerException occurs there.
		simpleDLL simpleDLL = null;
		// The library is loaded when INSTANCE is first touched, so a load failure surfaces here;
		// any Throwable is caught, so an Error raised by the load is reported like any other
		// load failure.
		try
		{	simpleDLL = simpleDLL.INSTANCE;
		} catch (Throwable e)
		{	onsetSystem.writeLoggingMessage("load library failed " + e.getMessage());
			loadedDLL = false;
			owner.setLoggerUpdateStatus(false);
		}
		if (loadedDLL)
		{	onsetSystem.writeLoggingMessage("simpleDll is : " + simpleDLL);
  		if (! resetOnly)
  		{ //run the firmware update, fall back to a device reset on failure
  			try
				{	onsetSystem.writeLoggingMessage("calling the dll, file is: " + updateFilePath);
					// The path is passed as it stands, even when it is null.
					ret = simpleDLL.PerformFirmwareUpdate(updateFilePath);
					onsetSystem.writeLoggingMessage("returned from call to PerformFirmwareUpdate in dll");
				}catch (Exception e)
				{	onsetSystem.writeLoggingMessage("!! Exception thrown when calling the firmware update dll");
					owner.setLoggerUpdateStatus(false);
					// On an exception the update status stays false whatever the outcome of the
					// reset.
					simpleDLL.IssueDeviceReset();
					ret = false;
				}
				if (! ret)
				{	owner.setLoggerUpdateStatus(false);
				  onsetSystem.writeLoggingMessage("!!!! result from the update was false");
				}
				else
					owner.setLoggerUpdateStatus(true);
  		}
  		else
  		{	onsetSystem.writeLoggingMessage("!!!! just trying to do a reset");
  			// The result of a reset-only call is ignored and the update status is left untouched.
  			simpleDLL.IssueDeviceReset();
  		}
  		onsetSystem.writeLoggingMessage("Firmware Update is complete");
			// Error code 0 is sent whenever the library loaded, even when the update returned
			// false; callers must check the logger update status for the real outcome.
			messenger.setErrorCode(0);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
		}
		else
		{	onsetSystem.writeLoggingMessage("!! Unable to load the dll for firmware updates");
			// 1020 marks a library that could not be loaded, apart from the 1 used when the logger
			// does not answer.
			messenger.setErrorCode(1020);
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
			owner.setLoggerUpdateStatus(false);
			return;
		}
	}
}


/**
 * This is the interface class the jna will use to find the functions in the dll.
 * The functions have to match the function names in the dll.
 */
public interface simpleDLL extends Library 
{	simpleDLL INSTANCE = Native.loadLibrary("JavaDLL",simpleDLL.class);
	/**
	 * JNA binds these methods by name to the functions exported by JavaDLL; each function is
	 * looked up when it is first called.
	 */
	boolean PerformFirmwareUpdate(String filePath);
	boolean IssueDeviceReset();
}
}
