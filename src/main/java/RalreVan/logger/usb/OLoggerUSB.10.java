package RalreVan.logger.usb;
import Milebex.PreferencesDialog;

import Graphing.ULGHelp;

import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.connect.OConnectLinuxUSB;
import RalreVan.connect.OConnectMacUSB;
import RalreVan.connect.OConnectPCUSB;
import RalreVan.connect.OConnectUSB;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLogger.OLoggerParameters;
import RalreVan.logger.OLogger.OPartialReadoutInfo;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.usb.wrap.phoenix.ux90.OLoggerUSBUX90;
import RalreVan.security.OSignGenerate;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import lombok.SneakyThrows;

/**
* OLoggerUSB
*-------------------------------------------------------------------------------------------------
* The OLoggerUSB class inherits from the base OLogger class and provides base
* behavior for all loggers that are connected via USB.
*-------------------------------------------------------------------------------------------------
**/
public abstract class OLoggerUSB extends OLogger
{
	// readout thread variable
	protected OReadout m_OReadout;
	// launch thread variables
	protected OLaunch m_OLaunch;	

	private int m_nCount;
	private boolean m_bEnabled = true;
	private boolean m_bActive;

	/**
	*----------------------------------------------------------------------------------------------
	* Read the logger header (all blocks).
	* {
	*     Read the header blocks of memory from the logger, tag by tag, until the end-of-header tag
	*     is found or the start of data given by the channel offset tags is reached.
	*
	*----------------------------------------------------------------------------------------------
	**/
	@SneakyThrows
	public byte[] readOriginalHeader()
	{
		int nSOD = 65535;
		int i = 4;
		byte[] byTemp = new byte[65535];
		int nEndOfBlockSentinel = 0;

		try
		{
			// A return of -1 from the block reader means the read failed. Otherwise its return
			// value is passed back on each later call, and the header starts at index 4 of the
			// buffer.
			if((nEndOfBlockSentinel = readNextHeaderBlocksToArray(-64, 4, byTemp)) == -1)
				throw new OException(3, 2013, OMessageLibrary.getMessage(2013));

			// read first header code		
			int nEndOfBlockValue = 63;

			// The loop ends when the end-of-header tag is read or the buffered range reaches the
			// lowest channel offset. nSOD starts at 65535, so without an offset tag reading goes
			// on until the end tag.
			do
			{	
				// get code and advance index
				int iCode = (int)OLoggerUtilities.convertToInteger(byTemp, i, 2);
				i += 2;

				// read next block if necessary
				if (i+1 > nEndOfBlockValue)
				{
					// read next block if necessary
					if((nEndOfBlockSentinel = readNextHeaderBlocksToArray(nEndOfBlockSentinel, i, byTemp)) == -1)
						throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
					// Each further read adds one 64-byte block, so nEndOfBlockValue is the last
					// buffered index: 63 after the first block, 127 after the second.
					nEndOfBlockValue += 64;
				}

				// find out if the length is more than one byte
				boolean bExtended = ((byTemp[i] & 0x80) > 0 ? true : false);
				// A set high bit in the first length byte means the length takes two bytes. The
				// flag bit is masked off below, so a two-byte value of 0x8120 gives a length of
				// 0x0120, which is 288.
				int iNumLenBytes = (bExtended ? 2 : 1);

				// get length and advance index
				int iLength = OLoggerUtilities.convertToInteger(byTemp, i, iNumLenBytes);
				if (bExtended)
					iLength &= 0x7FFF;

				// save important values
				int iValue;
				switch(iCode)
				{
					case 34829:
						// channel offset: the lowest one marks the start of data
						iValue = OLoggerUtilities.convertToInteger(byTemp, i+iNumLenBytes, iLength);
						// Only the smallest channel offset is kept, because data begins at the
						// first channel's offset and the header cannot run past it.
						if (iValue < nSOD) nSOD = iValue;
						break;
					// These tags are recognised but only skipped, like any unlisted tag.
					case 34845:
					case 34952:
					case 34833:
						break;
					case 0xFFFF:
						// end of header
						return byTemp;
				}

				// advance pointer past the value
				i += iLength + iNumLenBytes;

				// read next block if necessary
				if (i+1 > nEndOfBlockValue)
				{
					// read next block if necessary
					if((nEndOfBlockSentinel = readNextHeaderBlocksToArray(nEndOfBlockSentinel,i,byTemp)) == -1)
						throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
					nEndOfBlockValue += 64;
				}
			}
			while (nEndOfBlockValue < nSOD);
		}
		catch(OException e)
		{
			// An OException is rethrown as is so its status is not replaced by the generic 2013
			// below.
			throw e;
    	} 
		catch (Exception e)
		{
	    	/** determine what the logger wants to tell us **/
		    int iLastCommStatus = 0;

			// Status codes above 1000 come from the logger and are reported as they are. Anything
			// else becomes the generic header-read error 2013.
			if((iLastCommStatus = this.getLastStatus()) > 1000)
			{
				this.setLastStatus(iLastCommStatus);
				throw new OException(3, iLastCommStatus,										  																	 					OMessageLibrary.getMessage(iLastCommStatus));
			}
			else
			{
				throw new OException(3, 2013,										  																	 					OMessageLibrary.getMessage(2013));
			}
		}

		return byTemp;
	}

//////////////////////////////////////////
// 
/////////////////////////////////////////
	@Override
	public boolean readoutLogger(OMessenger loggerMessenger, boolean bStopFirst, boolean bStopOnError)
	{
    	// A static logger is never read out, and the caller gets false before any dataset is
    	// built.
    	if((isStatic())) return false;
		// provide memory usage information
		DecimalFormat oFloatFormat;
		double nMemSize;

		nMemSize = Runtime.getRuntime().totalMemory() / (1024.0 * 1024.0);
		oFloatFormat = new DecimalFormat( "####.00" );
		this.getOnsetSystem().writeLoggingMessage("Beginning Readout: Mem. Used = " + oFloatFormat.format(nMemSize) + " MB)");

		nMemSize = Runtime.getRuntime().freeMemory() / (1024.0 * 1024.0);
		this.getOnsetSystem().writeLoggingMessage("Beginning Readout: Mem. Free = " + oFloatFormat.format(nMemSize) + " MB)");

		ODataSet objDataSet = new ODataSet(m_objChannelCollection, this);
    	
    	// check UI for open windows
    	checkForUIInteraction(objDataSet);
    	
    	// build the runtime channel collection from the TOT information
    	ArrayList TOTChannelList = new ArrayList();

    	for (int ch=0; ch < objDataSet.getChannels().size(); ch++)
    	{
    		final OChannel channel = (OChannel)objDataSet.getChannels().get(ch);
    		
    		// Only real, enabled channels of type 45 get runtime channels built from them.
    		if ((channel.getChannelTypeIdentifier() == 45) &&
    			(channel.isReal()) &&	
    			(channel.isEnabled()))
    		{
    			TOTChannelList.add(channel);
    		}
    	//end for		    	
    	}	    	

    	Iterator iterator = TOTChannelList.iterator();
    	while  (iterator.hasNext()) buildRuntimeChannelCollection(objDataSet, (OChannel)iterator.next());
		
		// create parameter object from ODataSet
		OLoggerParameters loggerParameters = new OLoggerParameters(objDataSet, this);
		
		// save this object
		setLoggerParameters(loggerParameters);
		
		// give each channel the logger parameters
		for (int ch = 0; ch < objDataSet.getChannels().size(); ch++)
		{
			final OChannel channel = (OChannel)objDataSet.getChannels().get(ch);
			channel.setLoggerParameters(this.getLoggerParameters());
		} //end for

		Calendar lastLaunchTime = Calendar.getInstance();
		lastLaunchTime.setTimeZone(getLastLaunchTime().getTimeZone());
		lastLaunchTime.setTime(getLastLaunchTime().getTime());
		// Milliseconds are dropped so the launch time and the first sample time fall on whole
		// seconds. For example, a launch at 10:00:00.750 with a 30 s delay gives a first sample at
		// 10:00:30.
		lastLaunchTime.clear(Calendar.MILLISECOND);
		objDataSet.setLastLaunchTime(lastLaunchTime);

		lastLaunchTime.add(Calendar.SECOND, getLaunchParameters().getDelay());	// add delay (logger's clock time)
		lastLaunchTime.clear(Calendar.MILLISECOND);							// drop the milliseconds
		objDataSet.setFirstSampleTime(lastLaunchTime);

		// set first sample time for channels too
		for (int i=0; i<objDataSet.getChannels().size(); i++)
			((OChannel)objDataSet.getChannels().get(i)).setFirstSampleTime(objDataSet.getFirstSampleTime());

		// set timezone offset information in dataset
		objDataSet.setTZOffset(getTZOffset());
		objDataSet.setRawTZOffset(getRawTZOffset());
		
		// put in the first sample time with timezone as ODataSet is put together.
		DateFormat objDate = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL);
		objDate.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
		getOnsetSystem().writeLoggingMessage("Last launch time in ODataSet before parse= " + objDate.format(objDataSet.getLastLaunchTime().getTime()));
		objDate.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
		getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + (ULGHelp.formatSpecial((SimpleDateFormat)objDate,objDataSet.getFirstSampleTime().getTime())));

		objDataSet.setInterval(getLoggingInterval());
		boolean noRealChannel = true;
		for (int ch=0;ch< objDataSet.getChannels().size(); ch++)
    	{
    		final OChannel channel = (OChannel)objDataSet.getChannels().get(ch);
    		// Channel types 10 and 9 do not count as analog channels. The first other real,
    		// enabled channel is enough to skip the custom event.
    		if ((channel.isReal()) && (channel.isEnabled()) && (channel.getChannelTypeIdentifier() != 10 ) && (channel.getChannelTypeIdentifier() != 9 )  )
    		{
    			noRealChannel = false;
    			break;
    		}
    	}						
		// if no real, enabled analog channels are defined, issue a custom event
		if (noRealChannel)
		{
			// If the device is a Phoenix and the version number is less than 2.31, the CUSTEVT command should be ignored.
			if ((getDevice().isPhoenixDevice() && !(this instanceof OLoggerUSBUX90) &&(getDevice().getVersionNumber() < 0x231) ))
				this.getOnsetSystem().writeLoggingMessage("Logger is a Phoenix device with firmware version " + Integer.toHexString(getDevice().getVersionNumber()) +", less than the required 2.31 for the CUSTEVT command");
			else
			{
				// The custom event is sent only to devices that accept CUSTEVT. Phoenix devices
				// other than UX90 need firmware 0x231 or later, and the version is compared as a
				// hex number.
				this.getOnsetSystem().writeLoggingMessage("Logger has no real, enabled, analog channels, issuing custom event");
				
				try
				{	
					// CONNECT is issued before CUSTEVT. The event payload is six bytes, and only
					// the first byte is set.
					executeCONNECTCommand();
					byte[] byComData = new byte[6];
					byComData[0] = 0x0F;
					executeCUSTEVTCommand(byComData);
				}
				catch (OException e)
				{
					// A failed CONNECT or CUSTEVT is only logged, and the readout goes on.
					this.getOnsetSystem().writeLoggingMessage("Exception caught while issuing CONNECT or CUSTEVT commands, ex = " + e.getLocalizedMessage());
				}
			}
		}

		// stop the logger first if needed
		if (bStopFirst)
		{
			// STOP the logger
			if (!stopLogger())
			{		
				// If the stop fails, the messenger is marked complete with error 2009, so whoever
				// waits on it sees the task end without a thread being started.
				loggerMessenger.setErrorCode(2009);
				loggerMessenger.setPercentComplete(0);
				loggerMessenger.setTaskComplete();
				return false;
			} //end if
		}  //end if
		
		// put the datset in the collection
		m_objDataSetCollection.clear();
		// The collection holds only the dataset of the current readout.
		m_objDataSetCollection.add(objDataSet);
		
		// start the thread to readout the logger
		m_OReadout = new OReadout(this, loggerMessenger, objDataSet, this);
		// True means only that the readout thread started. The outcome is reported later through
		// the messenger.
		m_OReadout.start();		

		return true;
	} // end readoutLogger


	@Override
	@SneakyThrows
	public boolean readoutLogger(byte[] loggerData, boolean bStopOnError )
	{	
		// create a single ODataSet to parse data into
		ODataSet objDataSet = new ODataSet(m_objChannelCollection, this);
		
    	// check UI for open windows
    	checkForUIInteraction(objDataSet);
  
    	
    	ArrayList TOTChannelList = new ArrayList();

    	for (int ch=0; ch < objDataSet.getChannels().size(); ch++)
    	{
    		final OChannel channel = (OChannel)objDataSet.getChannels().get(ch);
    		
    		if ((channel.getChannelTypeIdentifier() == 45) &&
    			(channel.isReal()) &&	
    			(channel.isEnabled()))
    		{
    			TOTChannelList.add(channel);
    		}
    	//end for		    	
    	}	    	

    	Iterator iterator = TOTChannelList.iterator();
    	while  (iterator.hasNext()) buildRuntimeChannelCollection(objDataSet, (OChannel)iterator.next());       	        

    	// create light and occupancy channels for these devices if the preference is set
    	switch (getDevice().getPID() )
    	{
    		case 4099:
			case 4131:
		        boolean bShowLightAndOccupancy = getOnsetSystem().getPreferences().getBoolean("show_light_and_occ", PreferencesDialog.bSHOW_LIGHT_AND_OCC);
    			if(bShowLightAndOccupancy)
    			{    
    				createLightOccupancyChannels(objDataSet);
    			}
    	}    	

		// create parameter object from ODataSet
		OLoggerParameters loggerParameters = new OLoggerParameters(objDataSet, this);
		
		// save this object
		setLoggerParameters(loggerParameters);
		
		// give each channel the logger parameters
		for (int ch = 0; ch < objDataSet.getChannels().size(); ch++)
		{
			final OChannel channel = (OChannel)objDataSet.getChannels().get(ch);
			channel.setLoggerParameters(this.getLoggerParameters());
		} //end for

		Calendar lastLaunchTime = Calendar.getInstance();
		lastLaunchTime.setTimeZone(getLastLaunchTime().getTimeZone());
		lastLaunchTime.setTime(getLastLaunchTime().getTime());
		lastLaunchTime.clear(Calendar.MILLISECOND);
		objDataSet.setLastLaunchTime(lastLaunchTime);
		
		// Do not change the first sample time for CX-style loggers launched with launch type 2:
		if (! this.usesCXStyleEvents() || (this.usesCXStyleEvents() && (getLaunchParameters().getLaunchType() != 2)))
		{
			lastLaunchTime.add(Calendar.SECOND, getLaunchParameters().getDelay());	// add delay (logger's clock time)
			// Calling getTime makes the Calendar recompute its fields after add, so the following
			// clear acts on the shifted time.
			lastLaunchTime.getTime();
			lastLaunchTime.clear(Calendar.MILLISECOND);								// drop the milliseconds
		}
		
		objDataSet.setFirstSampleTime(lastLaunchTime);

		// set first sample time for channels too
		for (int i=0; i<objDataSet.getChannels().size(); i++)
			((OChannel)objDataSet.getChannels().get(i)).setFirstSampleTime(objDataSet.getFirstSampleTime());

		// set timezone offset information in dataset
		objDataSet.setTZOffset(getTZOffset());
		objDataSet.setRawTZOffset(getRawTZOffset());
		
		// put in the first sample time with timezone as ODataSet is put together.
		DateFormat objDate = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL);
		objDate.setTimeZone(lastLaunchTime.getTimeZone());
		this.getOnsetSystem().writeLoggingMessage("Starting time in local object= " + objDate.format(lastLaunchTime.getTime()));
		objDate.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
		this.getOnsetSystem().writeLoggingMessage("Last Launch time in ODataSet before parse= " + objDate.format(objDataSet.getLastLaunchTime().getTime()));
		objDate.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
		getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + (ULGHelp.formatSpecial((SimpleDateFormat)objDate,objDataSet.getFirstSampleTime().getTime())));

		objDataSet.setInterval(getLoggingInterval());

		// start read out by allocating space for the logger data and getting the data
		objDataSet.m_loggerImage = new OResponseData(65536);
		objDataSet.getLoggerImage().m_byLoggerData = loggerData;
		objDataSet.getLoggerImage().setResponseLength(loggerData.length);

		// put the datset in the collection
		m_objDataSetCollection.clear();
		m_objDataSetCollection.add(objDataSet);

		// parse logger data into dataset
		try
		{
			// parseSensorData throws these without declaring them
			if (false) throw (CorruptBlockEventHeaderException) null;
			// Java rejects a catch of a checked exception that the try block cannot throw. These
			// unreachable throws make both catch clauses below compile.
			if (false) throw (OException) null;

			// parse data in the dataset and link it to the new object
			parseSensorData(objDataSet, loggerData.length, null);
			
			return true;
		}
		catch(CorruptBlockEventHeaderException e)
		{
			throw e;
		}
		catch(OException e)
		{
			// The exception is rethrown with the same severity, status and message.
			throw new OException(e.getSeverity(), e.getStatus(), e.getMessage());
		}
	} // end readoutLogger

		
	/**
	*----------------------------------------------------------------------------------------------
	* Start a worker thread that reads out the data from the logger file. The thread will update the
	* passed in messenger object with status info upon completion of the intended task, or if an
	* error occurs durng the readout. 
	* 
	*----------------------------------------------------------------------------------------------
	**/
	@Override
	public boolean partialReadoutLogger(OMessenger loggerMessenger, OPartialReadoutInfo readoutInfo)
	{
		// figure out the status of the logger before beginning
		try { readLoggerStatus(); }
		catch (Exception e) {}		// go on with the status last known
		
		// A partial readout is started only when the logger is not on hold, on trigger or on
		// delay. Otherwise the messenger completes with error 2016.
		if (!isOnHold() && !isOnTrigger() && !isOnDelay())
		{
			// start a thread to readout the logger
			OPartialReadout thread = new OPartialReadout(this, loggerMessenger, this, readoutInfo);
			thread.start();
			
			return true;
		} //end if
		
		loggerMessenger.setErrorCode(2016);
		loggerMessenger.setPercentComplete(0);
		loggerMessenger.setTaskComplete();
		return false;
	} //end partialReadoutLogger
    
	/**
	*----------------------------------------------------------------------------------------------
	* Issue the STOP command to the logger and then request the new status of the logger.
	* 
	*----------------------------------------------------------------------------------------------
	**/
    @Override
    public boolean stopLogger()
    {    	
    	return executeSTOPCommand(true);
    }

	protected boolean executeSTOPCommand(boolean bCheckStatus)
	{
    	// The first 8 bytes of the command and response buffers are cleared so no bytes from an
    	// earlier command are sent or read back.
    	getOConnect().nullOutBuffer(m_byCommand, 8);
    	
    	try
		{	    	
    		getOConnect().nullOutBuffer(m_byResponse, 8);
    		
    		// build STOP command
			m_byCommand[0] = 1;	
			m_byCommand[1] = 0;
    	
			// use short interval between retries so to not make this command impractical			
    		getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)(500),2);
    		
    		// non-Phoenix devices get the STOP command twice
    		if(!getDevice().isPhoenixDevice())
    		{
    			// The same STOP command is sent a second time to non-Phoenix devices.
    			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)(500) ,2);
    		} //endif
    		
    		// No response data is treated as a successful stop, and the status is not read.
    		if (getOConnect().getDataSize() <= 0)
				return true;		// no response counts as stopped

    		// check response for OK
			if (m_byResponse[0] != 1)
			{
				return false;
			} //endif
 
			// check for last status
			if (bCheckStatus) readLoggerStatus();

			return true;
		} //end try
		catch(Exception e)
		{
			// Any exception here is reported only as a failed stop.
			e.printStackTrace();
			return false;
		} //end catch
	} //end executeSTOPCommand
    
	@Override
	public byte[] signLoggerData()
	{
		// Data is signed only when the signing object is an OSignGenerate. In every other case the
		// result is null.
		if (this.getOnsetSystem().getOSignObject() != null && this.getOnsetSystem().getOSignObject() instanceof OSignGenerate)
		{
			return this.getOnsetSystem().getOSignObject().writeWrappedData(getDataSet().getLoggerImage().getLoggerData(),getDataSet().getLoggerImage().getResponseLength(), this);
		}
		else return null;	
	}

	/**
	*----------------------------------------------------------------------------------------------
	* Start the launch thread for the logger.
	* 
	*----------------------------------------------------------------------------------------------
	**/
    @Override
    public boolean startLogger(OLaunchParameters launchParms, OMessenger loggerMessenger)
    {    	
    	// As with readout, a static logger is never launched.
    	if((isStatic())) return false;

      	m_OLaunch = new OLaunch(this, loggerMessenger, launchParms, this);
		m_OLaunch.start();		
		return true;
    }
    
    
	/**
	*----------------------------------------------------------------------------------------------
	* Issue the STATUS command to the logger and update the logger's status from the response.
	*----------------------------------------------------------------------------------------------
	**/

    @Override
    public boolean readLoggerStatus() throws OException
    {
		// The last status is reset first. It becomes 2013 when the STATUS command fails and 2042
		// when the command returns no data.
		m_iLastStatus = 0;
		try
		{
			if (!executeSTATUSCommand()) {m_iLastStatus = 2013; return false;}
		}
		catch(Exception e)
		{
			setStatusUnknown();
			throw new OException(2, 2014, e.getMessage());
		}
				
		// check for the correct response
		if(getOConnect().getDataSize() > 0)
		{
			// All status flags are cleared before they are set again from the response bytes.
			setStatusUnknown();
			int nDTFP, iStatus, iINTV, iDELAY, iLPT;
			iStatus = m_byResponse[0];    	// status flags
			nDTFP = OLoggerUtilities.convertToInteger(m_byResponse, 1, 2);

			// continue grouping and converting bytes to integer values
			iINTV = OLoggerUtilities.convertToInteger(m_byResponse, 3, 2);
			iDELAY = OLoggerUtilities.convertToInteger(m_byResponse, 5, 3);
			getOnsetSystem().writeLoggingMessage("OLoggerUSB:readLoggerStatus - STATUS command, iINTV = " + iINTV + ", iDELAY = " + iDELAY);
			// Bit 0 of the status byte, or a response with zero pointer, zero interval and zero
			// flags, is taken as a just-powered logger. In that case the data file pointer is set
			// to the last memory address.
			if (((iStatus & 0x01) != 0) ||
				(nDTFP == 0 && iINTV == 0 && iStatus == 0))//assume this was a just powered scenario
			{
				setJustPowered(true);

				setDatafilePtr(getMemorySize() - 1);
				getOnsetSystem().writeLoggingMessage("Just-powered condition (maybe) detected, iSF=" + iStatus +", iDTFP=" + nDTFP +", iINTV=" + iINTV);  
				getOnsetSystem().writeLoggingMessage("Full response from STATUS command = " + Integer.toHexString(m_byResponse[0]) + ' ' + Integer.toHexString(m_byResponse[1]) + ' ' + Integer.toHexString(m_byResponse[2]) + ' ' +
        		Integer.toHexString(m_byResponse[3]) + ' ' + Integer.toHexString(m_byResponse[4]) + ' ' + Integer.toHexString(m_byResponse[5]) + ' ' +
        		Integer.toHexString(m_byResponse[6]) + ' ' +  Integer.toHexString(m_byResponse[7]) );
			} //endif
			else
			{
				if((iStatus & 2) != 0) setRunning();
				if((iStatus & 4) != 0) setOnDelay(true);
				if((iStatus & 8) != 0) setOnTrigger(true);
				// Bit 7 of the status byte is stored as the last-parameter flag. It is used only
				// to choose the data file pointer.
				if((iStatus & 0x80) != 0) iLPT = 1;// last parameter set? store this for later use
				else
					iLPT = 0;
				// calculate read address
				if (nDTFP == 0 && iLPT == 0 && iINTV > 0)
				{
					// A zero pointer with a nonzero interval and bit 7 clear is treated like a
					// fresh battery, so the pointer moves to the last memory address.
					nDTFP = getMemorySize() - 1;			// assume fresh battery

					// set the present address of data file pointer
					setDatafilePtr(nDTFP);
				}//endif
				else
				{
					// set the present address of data file pointer
					setDatafilePtr(nDTFP);
				}//endif
			}//endif
    	}//endif
		else
		{
			m_iLastStatus = 2042;
			return false;
		}
		return true;
    }
    
    
	//Get logger current status 
	public static int getLoggerStatus(ODevice oDevice, OnsetSystem oSystem)
	{
		OResponseData oResponseData = new OResponseData();	
		
		OConnectUSB oConnect;	
		
		// An unknown platform leaves oConnect null, and the method then returns 0.
		switch(OnsetSystem.getPlatform()) 
		{
			case 1:
				oConnect = new OConnectMacUSB(oSystem, oDevice);
				break;
			case 3:
				oConnect = new OConnectPCUSB(oSystem, oDevice);
				break;
			case 2:
				oConnect = new OConnectLinuxUSB(oSystem, oDevice);
				break;
			default:
				oConnect = null;
		}
		
	 	// no connect hardware, not much else to do...
		if(oConnect != null)
		{
			byte[] byStat = new byte[8], byResponse = new byte[256];
			short waitMS = 500;
			
			// build STATUS command (ID = 0x02)
			byStat[0] = 0x02;
			byStat[1] = 0x02;

			if(!oConnect.transmitCommand(byStat, byResponse, waitMS,2))
			{
				// A failed transmit returns 0, the same value as an unknown platform.
				return 0;
			} //endif
			
			// find state of logger: 2 running, 4 on delay, 3 on trigger, 1 otherwise
			if ((byResponse[0] & 0x02) != 0) return(2);
			else if ((byResponse[0] & 0x04) != 0)	return(4);
			else if ((byResponse[0] & 0x08) != 0)	return(3);
			else return(1);
		}
		else return 0;
		
	} //end getLoggerStatus 
	
	
	// estimated header size in bytes: a fixed part, 17 bytes per channel and the device description
	@Override
	public int getPotentialHeaderSize()
	{
		// The header size is 268 bytes plus 17 bytes per channel plus the description length. For
		// example, 4 channels and a 10-character description give 268 + 68 + 10 = 346. If either
		// lookup throws, that part is left out.
		int size = 268;
		
		int nChannels = 0;
		
		try
		{
		 nChannels = this.getChannels().size();
		 size += nChannels * 17;
		}
		catch(Exception e)
		{
		}
		
		try
		{
		 size += this.getDevice().getDescription().length();
		}
		catch(Exception e)
		{	
		}
		
		return size;
	}

/**
 * This overload passes false as the fourth argument of the full parseSensorData.
 */
public int parseSensorData(ODataSet objDataSet, int nSkipCount, OMessenger loggerMessenger) 
{return parseSensorData(objDataSet, nSkipCount, loggerMessenger, false);}

} //end OLoggerUSB
