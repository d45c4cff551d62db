package RalreVan.logger.usb;

import Milebex.MilebexFrame;
import Milebex.OSwingUtilities;

import RalreVan.ODataSet;
import RalreVan.OException;
import RalreVan.OParameters;
import RalreVan.OSample;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelView;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.launchparamaters.OLaunchParameters.OEventChannels;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLogger.OLoggerParameters;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.pressure.OMPressureDifferentialPhx;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.ListIterator;
import java.util.logging.Level;

/**
	Base class of the supported USB loggers.

	Each supported USB logger will have its own class derived from this class and each of those
	classes will offer the services found here in the best way possible.
 */
public abstract class OLoggerUSB extends OLogger {

	private int currentRecordIndex;

	private boolean autoRelaunchEnabled = true;

	/** This value holds the battery type that is assigned for the particular logger */
	private byte batteryType;

	/** This member holds the STATUS command interval that is used to interact with the logger */
	private int currentStatusInterval;

	private boolean loggerFlag;

	/** This object holds the necessary info for adding the startup commands */
	private RelaunchCommandManager relaunchCommandManager;

	/**
		Reads the current end of data from the STATUS response and converts it to a block number.

		@return The block number, or 1024 if the status could not be read.
	 */
	public int getCurrentEOFBlock() {
		boolean bHighBitSet = false;
		m_iLastStatus = 0;
		try {
			if (!executeSTATUSCommand()) {
				// On failure this returns 1024 as the block number, and m_iLastStatus tells the
				// failure apart from a real result.
				m_iLastStatus = 2013;
				return 1024;
			}
		}
		catch (Exception exception) {
			m_iLastStatus = 2013;
			return 1024;
		}
		if (getOConnect().getDataSize() > 0) {
			byte byFlags = m_byResponse[0];
			// The end address is 4 bytes wide on Phoenix devices and 2 bytes on others, starting
			// right after the flag byte.
			int iAddress = OLoggerUtilities.convertToInteger(m_byResponse, 1, getDevice().isPhoenixDevice().booleanValue() ? 4 : 2);
			// the high bit of the first status byte moves the end address one further
			if ((byFlags & 0x80) != 0)
				bHighBitSet = true;
			if (bHighBitSet)
				iAddress++;
			// A zero address with no high bit while logging is running is read as full memory, so
			// the last memory address is used instead.
			if (iAddress == 0 && !bHighBitSet && getLoggingInterval() > 0.0)
				iAddress = getMemorySize() - 1;
			// This converts the byte address to a block number. For example, address 1023 with a
			// 512-byte block size gives block 1.
			return iAddress / getBlockSize();
		}
		m_iLastStatus = 2042;
		return 1024;
	}

	/**
		This function retrieves and builds an OParameters object from the current logger.
		
		@return An OParameters object containing information about the current channels.
		@exception OException An error occurred trying to talk to the current logger.
	 */
	@Override
	public OParameters getCurrentReading(int iPause, boolean bUseUSUnits) throws OException {
		// A null data array makes the overload read a fresh sample from the logger.
		return getCurrentReading(iPause, bUseUSUnits, null);
	}


	@Override
	public OParameters getCurrentReading(int iPause, boolean bUseUSUnits, byte[] byData) throws OException {
		byte[] byTemp = null;
		boolean bIsASCIISupported = false;

		bIsASCIISupported = MilebexFrame.ENABLE_ASCII_MODE;

		m_iLastStatus = 0;
		OParameters nameValuePairs = new OParameters(6);

		nameValuePairs.m_bReturnValue = false;

		if (byData == null) {
			try {
				// The logger is only queried when no sample bytes are supplied.
				byTemp = executeNEWREADCommand(getNEWREADPause());
			}
			catch(OException exception) {
				getOnsetSystem().writeLoggingMessage(Level.FINER, "Exception caught in getCurrentReading, Severity=" + exception.getSeverity() + ", status code=" + exception.getStatus() + ", message=" + exception.getMessage());
				// Severity 3 and above is rethrown, while lower severities return an unsuccessful
				// result with status 2013.
				if(exception.getSeverity() >= 3)
					throw new OException(exception);
				nameValuePairs.m_iReturnStatusCode = m_iLastStatus = 2013;
				return nameValuePairs;
			}
		}
		else
			byTemp = byData;

		// the AD values used in converting to engineering units, shared by all channels below
		int[] iADValues = {0, 0, 0};

		// Resolve the Real channels first
		for (ListIterator iter = getChannelViewCollection().listIterator(); iter.hasNext(); ) {
			double dValue = 0.0;
			OChannelView channelView = (OChannelView)iter.next();
			OChannel channel = (OChannel)channelView.getChanOrSensor();
			// Slot 1 is cleared for each channel. Slot 0 is overwritten by the read, but it keeps
			// the previous channel's value if the read throws.
			iADValues[1] = 0;
			// The non-short-circuit & evaluates both tests, and the result is the same as with &&.
			if ((channel.isReal() == true) & (channel.isChannelLoggerFiltered() == false)) {
				// get the actual AD values for use in converting to engineering units
				try {
					iADValues[0] = OSample.intGetXBits(byTemp, channel.getRawBitOffset(), channel.getBitSize());
				}
				catch (Exception oException) {
					oException.printStackTrace();
				}
				channel.setTempRawValue(iADValues[0]);

				OMeasurement objMeasurement;
				// Channels with secondaries are skipped here. They need the raw values of every
				// real channel stored first, so they are resolved in the second pass.
				if ((channel.getSecondaryChannelCount() <= 0) && ((objMeasurement = channel.getObjMeasurement()) != null)) {
					dValue = objMeasurement.Xfer(iADValues);
					// Create the new value based on the measurement object and the preference
					if (bUseUSUnits == true)
						dValue = objMeasurement.convertTo(dValue, objMeasurement.getPrefUSUnitIndex());
					else {
						// These three sensor IDs are treated as differential pressure, and in SI
						// their value is converted to mbar.
						if ((channel.getSensorDeviceID() == -74) ||
								(channel.getSensorDeviceID() == -73) ||
								(channel.getSensorDeviceID() == -72)) {
							dValue = ((OMPressureDifferentialPhx)objMeasurement).inWCTombar(dValue);
						}
					}
					channel.setIndividualValue(dValue);
				} // if the sensor is not multichannel
			} // if real
		} // for..channels

		// now handle the multichannel entries
		OChannel channel = null;
		// This pass relies on setTempRawValue from the first pass for the secondary channels it
		// reads.
		for (ListIterator iter = getChannelViewCollection().listIterator(); iter.hasNext(); ) {
			double dValue = 0.0;
			OChannelView channelView = (OChannelView)iter.next();
			channel = (OChannel)channelView.getChanOrSensor();
			// the last secondary channel, or else the channel itself, supplies the hash code of the entry
			OChannel secondaryChannel = channel;
			if (channel.getSecondaryChannelCount() > 0) {
				// time to build an array of AD values from
				// the secondary channels
				for(int i=0;i<channel.getSecondaryChannelCount();i++) {
					// iADValues has three slots, so a channel may have at most three secondaries.
					secondaryChannel = (OChannel)m_objChannelCollection.get(channel.getSecondaryChannelIndex(i));
					iADValues[i] = secondaryChannel.getTempRawValue();
				}
				OMeasurement objMeasurement = channel.getObjMeasurement();
				if (objMeasurement != null) {
					dValue = objMeasurement.Xfer(iADValues);
					// Create the new value based on the measurement object and the preference
					if (bUseUSUnits == true)
						dValue = objMeasurement.convertTo(dValue, objMeasurement.getPrefUSUnitIndex());
					channel.setIndividualValue(dValue);
				}
			}

			DecimalFormat decimalFormat = new DecimalFormat();
			decimalFormat.applyPattern(channel.getValuePattern());
			String sDescription;
			String sUnits = "";

			if (channel.getObjMeasurement() != null) {
				OMeasurement measurement = channel.getObjMeasurement();
				sDescription = measurement.getLongProp();
				if (measurement.getAddonProp() != null)
					if (measurement.getAddonProp().length() > 0)
						sDescription = measurement.getAddonProp();

				if (bUseUSUnits == true)
					sUnits = measurement.getUnitOptions()[measurement.getPrefUSUnitIndex()];
				else
					sUnits = measurement.getUnitOptions()[measurement.getPrefSIUnitIndex()];
			}
			else {
				sDescription = channel.getLongDescription();
				sUnits = channel.getCurrentUnit();
			}
			getOnsetSystem().writeLoggingMessage(Level.FINEST, "getCurrentReading for " + sDescription + " : " + decimalFormat.format(channel.getIndividualValue()));
			
			
			nameValuePairs.addParam(-1, decimalFormat.format(channel.getIndividualValue()), sDescription, sUnits, "", channel.isEnabled(), channel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), channel.getChannelName());

			// When ASCII mode is on, each real channel gets a second entry named with an "-ASCII"
			// suffix. A failure there is only logged.
			if ((channel.isReal()) && (bIsASCIISupported)) {
				try {
					String sASCIIRDVoltageValue = executeASCIIRDCommand(channel.getChannelNumber(), bUseUSUnits);
					nameValuePairs.addParam(-1, sASCIIRDVoltageValue, sDescription + "-ASCII", "", "", channel.isEnabled(), channel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), channel.getChannelName());
				}
				catch (OException oException) {
					getOnsetSystem().writeLoggingMessage("ASCIIRD threw exception");
					OSwingUtilities.printStackTrace(oException, getOnsetSystem());
				}
			}
		} // for channels
		for (ListIterator iter = getChannelViewCollection().listIterator(); iter.hasNext(); ) {
			OChannelView channelView = (OChannelView)iter.next();
			channel = (OChannel)channelView.getChanOrSensor();
			if (channel.isReal() && channel.isEnabled()) {
				// Channel type identifiers 45, 9 and 10 get no point data.
				if (channel.getChannelTypeIdentifier() != 45 &&
					channel.getChannelTypeIdentifier() != 9 &&
					channel.getChannelTypeIdentifier() != 10) {
					int addedCount;
					double tempValue = channel.getIndividualValue();
					addedCount = generatePointData(nameValuePairs, channel, tempValue, bUseUSUnits);
					getOnsetSystem().writeLoggingMessage("getCurrentReading: " + "Added " + addedCount + " \"channels\" to the OParameters collection");
				}
			}
		}

		nameValuePairs.m_bReturnValue = true;
		return (nameValuePairs);
	}

	@Override
	public double getMinimumStatusInterval() {
		return 0.5;
	}

	private int bitAddressOffset;

	public int getEndOfHeader(){return bitAddressOffset;}
	public void setEndOfHeader(int value) {bitAddressOffset = value;}

	protected void setSampleSize() {
		int iTemp = 0;
		// The sample size is the sum of the bit sizes of enabled real channels. Null entries are
		// skipped.
		for (int i = 0; i < m_objChannelCollection.size(); i++) {
			OChannel objChannelX = (OChannel)m_objChannelCollection.get(i);
			if (objChannelX != null) {
				if (objChannelX.isEnabled() && objChannelX.isReal()) {
					iTemp += objChannelX.getBitSize();
				}
			}
		}
		super.setSampleSize(iTemp);
	}
	private void updateEventSize() {
		// the event size is 6 plus a quarter of the bit size of the first enabled channel
		int iTemp = 6;
		for (int i = 0; i < m_objChannelCollection.size(); i++) {
			OChannel objChannelX = (OChannel)m_objChannelCollection.get(i);
			if (objChannelX != null) {
				if (objChannelX.isEnabled()) {
					iTemp = 6 + objChannelX.getBitSize()/4;
					break;
				}
			}
		}
		super.setEventSize(iTemp);
	}

	public void setupEventDefaultChannelInfo(OEventChannels objEventChannels, OLoggerUSB objUSBLogger) {

		objEventChannels.setEventName(objUSBLogger.m_localEvents[7].getDescription());
		objEventChannels.setState1Name("");
		objEventChannels.setLine1Open(objUSBLogger.m_localEvents[8].getDescription());
		objEventChannels.setLine1Close(objUSBLogger.m_localEvents[9].getDescription());
		objEventChannels.setState2Name("");
		objEventChannels.setLine2Open(objUSBLogger.m_localEvents[10].getDescription());
		objEventChannels.setLine2Close(objUSBLogger.m_localEvents[11].getDescription());
		objEventChannels.setState3Name("");
		objEventChannels.setLine3Open(objUSBLogger.m_localEvents[12].getDescription());
		objEventChannels.setLine3Close(objUSBLogger.m_localEvents[13].getDescription());
		objEventChannels.setEventUnits("");
		objEventChannels.setEventStepValue(0);
	}

	@Override
	public double getDeadBatteryVoltage(){
		return 2.7;
	}
	@Override
	public double getLowBatteryVoltage(){
		return 2.85;
	}
	@Override
	public double getFullBatteryVoltage(){
		return 3.0;
	}

	@Override
	public int getDisplayableBatteryLevel(double batteryVoltage) {
		// Thresholds are checked from highest to lowest. For example, 2.80 V is below 2.85 and at
		// or above 2.77, so it gives 2.
		if (batteryVoltage >= getFOUR_LED_BATTERY_VOLTAGE())
			return 4;
		else if (batteryVoltage >= getTHREE_LED_BATTERY_VOLTAGE())
			return 3;
		else if (batteryVoltage >= getTWO_LED_BATTERY_VOLTAGE())
			return 2;
		else if (batteryVoltage >= getONE_LED_BATTERY_VOLTAGE())
			return 1;
		else
			return 0;
	}

	public OLoggerParameters createLoggerParameters(ODataSet dataSet) {
		OLoggerParameters retValue = new OLoggerParameters(dataSet, this);
		return retValue;
	}
	/**
	* This is the leaf level call to Write the new tag entry for linear scaling tags
	*
	* @param objChannel The channel that the tag in question comes from.
	* @return A boolean that indicates the success of the call
	*/
	protected boolean writeLinearScaling(OChannel objChannel, DataOutputStream objDataOutputStream) {
		byte[] byTemp = null;
		boolean bReturnValue = false;

		try {
			// channel name
			objDataOutputStream.writeShort(34840);
			byTemp = objChannel.getScaledChannelName().getBytes();
			// The length goes out as one byte, so a name longer than 255 bytes has a length that
			// wraps.
			objDataOutputStream.writeByte(byTemp.length);
			objDataOutputStream.write(byTemp);

			// channel units
			objDataOutputStream.writeShort(34849);
			byTemp = objChannel.getScaledUnits().getBytes();
			objDataOutputStream.writeByte(byTemp.length);
			objDataOutputStream.write(byTemp);

			// first raw value
			objDataOutputStream.writeShort(34870);
			// Each scaling value is a 4-byte float, so its length byte is always 4.
			objDataOutputStream.writeByte(4);
			objDataOutputStream.writeFloat((float)objChannel.getFirstRawScalingValue());
			// second raw value
			objDataOutputStream.writeShort(34871);
			objDataOutputStream.writeByte(4);
			objDataOutputStream.writeFloat((float)objChannel.getSecondRawScalingValue());
			// first real value
			objDataOutputStream.writeShort(34872);
			objDataOutputStream.writeByte(4);
			objDataOutputStream.writeFloat((float)objChannel.getFirstRealScalingValue());
			// second real value
			objDataOutputStream.writeShort(34873);
			objDataOutputStream.writeByte(4);
			objDataOutputStream.writeFloat((float)objChannel.getSecondRealScalingValue());

			bReturnValue = true;
		}
		catch (Exception exception) {
			bReturnValue = false;
		}
		return bReturnValue;
	}
	/**
	* This is the leaf level call to Read the new tag entries for linear scaling
	*
	* @return A boolean that indicates the success of the call
	*/
	protected boolean readLinearScaling() {
		int iIndex = -1;

		try {
			iIndex = m_objTagDataList.findTag(34838, 0, 0);
			if (iIndex == -1)
				return (false);

			for (int iChannelIndex = 0; iChannelIndex < m_objChannelCollection.size(); iChannelIndex++) {
				OChannel objChannelX = (OChannel)m_objChannelCollection.get(iChannelIndex);
				if (objChannelX == null)
					continue;
				if (objChannelX.isReal() == false) // we only want the real channels
					continue;
				// Each real channel consumes the next tag in order. If the tags run out, the
				// remaining channels are left unchanged.
				if ((iIndex < m_objTagDataList.getTagList().size()) == false) // the index is out of range
					continue;

				if(m_objTagDataList.checkForGroup(iIndex) == false){
					objChannelX.setLinearScaled(false);
					continue;
				}
				// The index advances only when a group is consumed, so a non-group tag is tested
				// again against the next channel.
				OTagDataGroup objTagDataGroup = (OTagDataGroup)m_objTagDataList.getTag(iIndex++);
				if (objTagDataGroup == null) {
					continue;
				}
				OTagData objFirstRawTag = objTagDataGroup.getTagInGroup(34870, 0);
				if (objFirstRawTag == null) {
					objChannelX.setLinearScaled(false);
					continue;
				}
				// The scaling is not applied to the channel. It is handed on as data-assistant
				// parameters instead.
				objChannelX.setLinearScaled(false);
				getOnsetSystem().writeLoggingMessage("readLinearScaling: 3.2 - Setting up an OLDataAssistantParams object rather than manipulating with the current channel");

				OLDataAssistantParamsX objDAParams = createOLDataAssistantParams();
				objDAParams.setSerialNumber(objChannelX.getSerialNumber());
				objDAParams.setSubSerialNumber(String.valueOf(objChannelX.getSubSensorNumber() ));
				objDAParams.setDA_ID("lsa");
				objDAParams.setDA_Version("1.8");
				objDAParams.setDARawSeries(objChannelX.getShortDescription());

				String sChannelName = "";
				String sSecondRaw = "";
				String sFirstReal = "";
				String sSecondReal = "";
				String sUnits = "";
				OTagData objTagData = objTagDataGroup.getTagInGroup(34840, 0);
				if (objTagData != null) {
					sChannelName = new String(objTagData.getTagDataBytes());
					objDAParams.getNewSeriesName().add(sChannelName);
				}
				objTagData = objTagDataGroup.getTagInGroup(34849, 0);
				if (objTagData != null) {
					sUnits = new String(objTagData.getTagDataBytes());
					objDAParams.getNewUnits().add(sUnits);
				}
				String sFirstRaw = Float.toString(objFirstRawTag.getTagFloatValue());
				objTagData = objTagDataGroup.getTagInGroup(34871, 0);
				if (objTagData != null)
					sSecondRaw = Float.toString(objTagData.getTagFloatValue());
				objTagData = objTagDataGroup.getTagInGroup(34872, 0);
				if (objTagData != null)
					sFirstReal = Float.toString(objTagData.getTagFloatValue());
				objTagData = objTagDataGroup.getTagInGroup(34873, 0);
				if (objTagData != null)
					sSecondReal = Float.toString(objTagData.getTagFloatValue());
				// Missing tags leave empty fields. For example, "mV|0.0|4096.0||" means both real
				// values were absent.
				String sParams = sUnits + "|" + sFirstRaw + "|" + sSecondRaw + "|" + sFirstReal + "|" + sSecondReal;
				objDAParams.getDA_Params().add(sParams);
				getDA_Params().add(objDAParams);
			}
			return true;

		}
		catch (Exception exception) {
			OSwingUtilities.printStackTrace(exception, getOnsetSystem());
		}
		return false;
	}
	/**
	* This is the leaf level call to Write the new tag entry for the Shuttle Info Tag
	*
	* @param objDataOutputStream The DataOutputStream that the shuttle info tag will be written to
	* @return The value of objDataOutputStream.size() at the enabled channel check sum, or -1 if the function was not successful
	*/
	protected int writeShuttleInfoTag(DataOutputStream objDataOutputStream, OLaunchParameters newLaunchParameters) {
		int iShuttleInfoSize = -1;

		try {
			objDataOutputStream.writeShort(34850);
			objDataOutputStream.writeByte(29); // length
			objDataOutputStream.writeByte(1); // version
			objDataOutputStream.writeByte(0); // reserved -- Keep Zero
			
			// Deployment Number
			objDataOutputStream.writeShort((short)newLaunchParameters.getDeploymentCount()+1);
			
			// The Launch Time
			System.out.println(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(newLaunchParameters.getNewLaunchTime().getTime()));
			Calendar newTime = (Calendar)newLaunchParameters.getNewLaunchTime().clone(); 
			// For launch types 1 and 3 the stored time is moved back by the delay. For example, a
			// 60 s delay moves it 60000 ms earlier.
			if ((getLaunchParameters().getLaunchType()==3) || (getLaunchParameters().getLaunchType()==1)){
				long delay = newLaunchParameters.getDelay();
				long delayInMs = delay * 1000;
				newTime.setTimeInMillis(newTime.getTimeInMillis() - delayInMs);
			}
			System.out.println(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(newTime.getTime()));
			
			long intHWSTime = calculateHWSTime(newTime);
			objDataOutputStream.writeInt((int)intHWSTime);
			
			// The Launch Delay
			objDataOutputStream.writeByte(newLaunchParameters.getDelay()>>16&0xff);
			objDataOutputStream.writeByte(newLaunchParameters.getDelay()>>8&0xff);
			objDataOutputStream.writeByte(newLaunchParameters.getDelay()&0xff);
			
			// The Logging Interval
			double interval = 3600.0;
			// With no interval items or a zero interval, 3600 s is written.
			if (newLaunchParameters.getIntervalCount() != 0 && newLaunchParameters.getLoggingInterval() != 0.0)
				interval = newLaunchParameters.getIntervalItem(newLaunchParameters.getIntervalCount()-1).getLogIntervalSeconds();
						
			// Sub-second intervals are scaled by the second divisor so they fit an integer short.
			// Otherwise whole seconds are written.
			if (isFastLoggingSupported() && interval > 0.0 && interval < 1.0)
				objDataOutputStream.writeShort((int)(interval * (double)getPossibleIntervalDivisors()[1]) & 0xffff);
			else
				objDataOutputStream.writeShort((int)interval & 0xffff);

			// This is the position of the checksum placeholder written next, so the caller can
			// patch it afterwards. -1 means the write failed.
			iShuttleInfoSize = objDataOutputStream.size();
			
			// Enabled Channel Check Sum
			objDataOutputStream.writeShort(0);
			
			// The TZ offset
			objDataOutputStream.writeInt(newLaunchParameters.getStartTZOffset());
			
			// is DST
			objDataOutputStream.writeByte(newLaunchParameters.isTZisDST() ? 1 : 0);
			
			// The Memory Size
			objDataOutputStream.writeInt(newLaunchParameters.getMemorySize());
			
			// Bit Field - Bit0-ASCII Bit1-BatteryField Bit2-BurstMode Bit3-set when the units preference is off
			byte bBitField = (byte) ((getOnsetSystem().getMilebexFrame().getUnitsPreference() == true ? 0 : 1) << 1);
			int nResetOnNextStatus;
			// An immediate relaunch, multiple intervals, or a logging interval below 1 s all set
			// reset on next status.
			if (newLaunchParameters.isShuttleReLaunchImmediate()){
				nResetOnNextStatus = 1;
			}
			else {
				nResetOnNextStatus = ((newLaunchParameters.getIntervalCount()>1) || 
										((newLaunchParameters.getLoggingInterval()>=0) && 
											(newLaunchParameters.getLoggingInterval()<1))) ? 1 : 0;
			}
			// Bits are built by add-then-shift. With units preference off, reset set, battery
			// replaceable and ASCIIRD supported, the value goes 0 to 2, then (1+1)<<1=4, then
			// (4+1)<<1=10, then (10+1)<<1=22, and finally 22+1=23. The final byte has bit 0 for
			// ASCIIRD, bit 1 for battery, bit 2 for reset on next status and bit 3 for units
			// preference off.
			bBitField = (byte)((bBitField + nResetOnNextStatus) << 1);
			bBitField = (byte)((bBitField + (isBatteryFieldReplaceable() ? 1 : 0)) << 1);
			objDataOutputStream.writeByte((byte)(bBitField + (isASCIIRDSupported() ? 1 : 0)));
			
			OChannel objChannelX = null;
			// Get the channel so we can get the bit size
			for (int i = 0; i < getChannels().size(); i++) {
				OChannel objCandidate = (OChannel)getChannels().get(i);
				if (objCandidate.isEnabled()) {
					if (objCandidate.getChannelTypeIdentifier() != 9 &&
							objCandidate.getChannelTypeIdentifier() != 10) {
						objChannelX = objCandidate;
						break;
					}
				}
			}
			// The first byte is the BitSize of the first channel
			if (objChannelX != null) {
				int nBitSize = objChannelX.getBitSize();
				objDataOutputStream.writeByte( (byte)nBitSize & 0xff);
			}
			else {
				objDataOutputStream.writeByte(0);
			}

			// The Channel around which we build
			writeShuttleInfoChannelData(objDataOutputStream);
			
		} catch (Exception exception) {
			iShuttleInfoSize = -1;
		}
		return iShuttleInfoSize;
	}

	protected void writeShuttleInfoChannelData(DataOutputStream shuttleInfoBuffer) throws IOException {
		OChannel objChannelX;
		short bitOffset = 0;
		short bitSum = 0;
		
		byte batteryIndex = 0;
		byte batteryType  = 1;

		// The bit sum we calculate by adding together all the enabled channels
		// Battery start index and type are only set if you have a battery
		for (int i = 0; i < getChannels().size(); i++) {
			objChannelX = (OChannel)getChannels().get(i);
			if (objChannelX != null) {
				if (objChannelX.isReal()) {
					if (objChannelX.getChannelTypeIdentifier() == 5) {
						// The battery index is the bit offset among all real channels, enabled or
						// not. Type stays 1 and index stays 0 if no type-5 channel exists.
						batteryIndex = (byte)bitOffset;
						batteryType = getBatteryType();
					}
					bitOffset += objChannelX.getBitSize();
					if (objChannelX.isEnabled()) {
						if (objChannelX.getChannelTypeIdentifier() != 9 &&
								objChannelX.getChannelTypeIdentifier() != 10) {
							// Only enabled real channels other than types 9 and 10 add to the sum.
							bitSum += objChannelX.getBitSize();
						}
					}
				}
			}
		}
		// Only the low 8 bits of the sum are written.
		shuttleInfoBuffer.writeByte((byte)bitSum);
		shuttleInfoBuffer.writeByte(batteryIndex);
		shuttleInfoBuffer.writeByte(batteryType);
	}
	protected int writeRelaunchCommandsTag(DataOutputStream objDataOutputStream, byte byCount) {
		int iStartPosition = -1;
		int iBufferSize = 0;
		int iTagSize = 0;
		short shTagValue = 0;

		// Each relaunch command takes 8 bytes. The tag length adds 2 for the version and reserved
		// bytes.
		iBufferSize = (int)byCount*8;
		iTagSize = iBufferSize+2;

		try {
			objDataOutputStream.writeShort(34869);
			// Lengths above 127 are written as a 2-byte value with the high bit set. For example,
			// 20 commands give 162, which is written as 0x80A2.
			if (iTagSize > 127) {
				shTagValue = (short)(iTagSize + 0x8000);
				objDataOutputStream.writeShort(shTagValue);
			}
			else
				objDataOutputStream.writeByte(iTagSize);
			objDataOutputStream.writeByte(1); // version
			objDataOutputStream.writeByte(0); // reserved

			// The returned position is the start of the zero-filled command area. The caller fills
			// it later, or gets -1 on failure.
			iStartPosition = objDataOutputStream.size();
			objDataOutputStream.write(new byte[iBufferSize], 0, iBufferSize);
		}
		catch (Exception exception) {
			iStartPosition = -1;
		}
		return iStartPosition;
	}
	protected int copyCommandToRelaunchBuffer(byte[] byBuffer, int iDesiredPosition) {
		int iPosition = iDesiredPosition;

		// A command position of -1 means there is nowhere to copy. In that case the desired
		// position is returned unchanged.
		if(getRelaunchCommandManager().getCommandPosition() != -1){
			System.arraycopy(getRelaunchCommandManager().getLogger().getCommand(), 0, getRelaunchCommandManager().getBuffer(), getRelaunchCommandManager().getCommandPosition(), 8);
			getRelaunchCommandManager().setCommandPosition(getRelaunchCommandManager().getCommandPosition()+8);
			// The count byte in the buffer counts copied commands, and the next command goes 8
			// bytes further on.
			getRelaunchCommandManager().getBuffer()[getRelaunchCommandManager().getCommandCountPosition()]++;
			iPosition = getRelaunchCommandManager().getCommandCountPosition();
		}
		return iPosition;
	}


	protected byte[] readLoggerBytes(OLoggerUSB theLogger, int START_ADDRESS, int BYTES_TO_READ) {
		byte[] returnValue = null;
		try {
			// Reads come in 64-byte chunks, so the array has 64 bytes of slack for a final chunk
			// that overruns. For example, reading 100 bytes from 0 reads 0 and 64, filling up to
			// byte 128 of a 164-byte array.
			returnValue = new byte[BYTES_TO_READ + 64];
			int END_ADDRESS = START_ADDRESS + BYTES_TO_READ;
			try {
				int addressToRead;
				int bufferOffset;
				for (addressToRead = START_ADDRESS, bufferOffset = 0; addressToRead < END_ADDRESS; addressToRead += 64, bufferOffset += 64)
					if (theLogger.executeREADCommand(addressToRead)) {
						System.arraycopy(m_byResponse, 0, returnValue, bufferOffset, getOConnect().getDataSize());
					}
					else {
						// A failed read makes the whole result null.
						returnValue = null;
					}
			}
			catch (Exception e) {
				returnValue = null;
			}
		}
		catch (Exception e) {
			returnValue = null;
		}
		return (returnValue);
	}

	public byte getBatteryType() {
		return batteryType;
	}

	public void setBatteryType(byte batteryType) {
		this.batteryType = batteryType;
	}

	public double getFOUR_LED_BATTERY_VOLTAGE() {
		return 2.950;
	}

	public double getTHREE_LED_BATTERY_VOLTAGE() {
		return 2.850;
	}

	public double getTWO_LED_BATTERY_VOLTAGE() {
		return 2.770;
	}

	public double getONE_LED_BATTERY_VOLTAGE() {
		return 2.715;
	}
	@Override
	public int setUpChannelsFromLogger(boolean bIsClear) {
		int runningCount = 0;

		for (int i = 0; i < getChannels().size(); i++) {
			OChannel objChannelX = (OChannel)getChannels().get(i);
			if(objChannelX==null)
				continue;
			if (objChannelX.isReal()) {
				runningCount++;
			}
		}
		return (runningCount);
	}

	public int getCurrentStatusInterval() {
		return currentStatusInterval;
	}

	public void setCurrentStatusInterval(int currentStatusInterval) {
		this.currentStatusInterval = currentStatusInterval;
	}

	public RelaunchCommandManager getRelaunchCommandManager() {
		return relaunchCommandManager;
	}

	public void setRelaunchCommandManager(
			RelaunchCommandManager relaunchCommandManager) {
		this.relaunchCommandManager = relaunchCommandManager;
	}
}
