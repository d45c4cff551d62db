/*
 * Talks to a temperature and humidity logger over a connection chosen at init, and turns its
 * tagged binary header into logger settings, channels and diagnostic views. readLoggerHeader or
 * getLoggerInfo fill the shared m_byLoggerHeader cache. extractHeaderData then parses that cache
 * into product, serial, launch-time, wrap, time-zone, channel-enable and alarm-limit fields.
 * setUpChannelsFromHeader must run after that parse, because it reads those fields to build
 * m_instrumentData and m_objChannelCollection, including a derived dew point channel and an
 * optional battery channel. getCurrentReading relies on the same collections for live values,
 * while tagDataToString and tagDataToNode render any tag for inspection.
 */
package RalreVan.logger.oserial;

import Milebex.MilebexFrame;
import Milebex.OSwingUtilities;

import Graphing.ULGHelp;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OParameters;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.connect.OConnectMacOSER;
import RalreVan.connect.OConnectOSER;
import RalreVan.connect.OConnectOSERTCP;
import RalreVan.connect.OConnectPCOSER;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.dewpoint.OMDewPoint_HWS;
import RalreVan.measurement.h21.OMeasurementH21;
import RalreVan.measurement.voltage.OMVoltage_FlexBattery;
import RalreVan.measurement.voltage.OMVoltage_PipeBattery;
import RalreVan.measurement.voltage.OMVoltage_PipeBattery10;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.tree.DefaultMutableTreeNode;

public class OLoggerSF14 extends OLoggerOSER
{

	// region d-fields  ..................................................................................................................................................

	protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");

	// endregion d-fields

	public final int LOGGER_HEADER_SIZE = 0x19c;
	/**
	 * 65536 bytes. initObject uses it to size the response buffer, and it is the memory size until
	 * extractHeaderData finds a memory-size tag. The last block number follows from it as 65536 /
	 * 256 = 256.
	 */
	public final int LOGGER_MEMORY_SIZE = 0x10000;
	/**
	 * Not read anywhere in this class; block sizes used here are 256-byte reads.
	 */
	public final int SENSOR_BLOCK_SIZE = 100;
	/**
	 * Sent with writeACommand at the start of a live getLoggerInfo. Any nonzero reply aborts with
	 * status 2083 before the status or header is read.
	 */
	public final int LOGGER_WS_LOGGER = 0x03;
	/**
	 * Only handed to setMaxBlockNumber in initObject; nothing here checks block numbers against
	 * it.
	 */
	public final int MAX_BLOCK_NUMBER = 2048;


	/**
	 * Offsets below are relative to the first data byte of the launch-parameters tag (id 30),
	 * which lies 2 bytes past the tag id, or 3 when the size byte has its 0x80 bit set. Example: a
	 * tag id at index 20 with a short size puts the load time at 22 and the logging time at 22 + 8
	 * = 30.
	 */
	public static final int LP_LOAD_TIME_OFFSET = 0;
	public static final int LP_LAUNCH_TIME_OFFSET = 4;
	public static final int LP_LOGGING_TIME_OFFSET = 8;
	public static final int LP_SAMPLE_INTERVAL_OFFSET = 12;
	/**
	 * A single byte; extractHeaderData treats any value above 0 as wrap enabled.
	 */
	public static final int LP_WRAP_ENABLE_OFFSET = 14;
	/**
	 * Evaluates to 273. setUpChannelsFromHeader and readLoggerHeader use it as an absolute index
	 * into the header cache. extractHeaderData reads it relative to the tag data, and only logs
	 * the three bytes found there.
	 */
	public static final int LP_SENSOR_START_OFFSET = 14 + 257 + 2;//273;
	/**
	 * Evaluates to 27. Holds a 3-byte byte address followed by one bit-offset byte at 30.
	 * extractHeaderData, getDatafilePtrFromHeader, setDatafilePtrInHeader and
	 * replaceEndAddrInCache all rely on this 3 + 1 layout.
	 */
	public static final int LP_DATA_END_OFFSET = 14 + 13;//27;
	/**
	 * Evaluates to 31. Two bytes, read by readWrapCountFromHeader and extractHeaderData and
	 * patched into a cache by replaceWrapCountInCache.
	 */
	public static final int LP_WRAP_COUNT_OFFSET = 14 + 13 + 4;//31;
	public static final int LP_UNIT_DEG_DISPLAY_OFFSET = 14 + 3;
	/**
	 * Evaluates to 33. Four bytes are read but cast to short, so only the low 16 bits count, as
	 * signed minutes from GMT.
	 */
	public static final int LP_ZONE_INFO_OFFSET = 14 + 19;
	/**
	 * Evaluates to 37. extractHeaderData copies at most 161 bytes from here, stopping at the first
	 * zero byte, as the launch description.
	 */
	public static final int LP_LAUNCH_INFO_OFFSET = 14 + 23;
	/**
	 * Channel 1 (temperature) and channel 2 (humidity) enable bytes at 15 and 16; any nonzero
	 * value means enabled.
	 */
	public static final int LP_CHANNEL1_ENABLED_FLAG_OFFSET = 14 + 1;
	public static final int LP_CHANNEL2_ENABLED_FLAG_OFFSET = 14 + 2;
	/**
	 * Each channel has two one-byte raw limits, high first then low: channel 1 at 19/20 and
	 * channel 2 at 21/22.
	 */
	public static final int LP_CHANNEL1_ALARM_LIMITS_OFFSET = 14 + 5;
	public static final int LP_CHANNEL2_ALARM_LIMITS_OFFSET = 14 + 7;

	/**
	 * Absolute fallbacks used by readLoggerStatus when the header cache has no launch-params tag.
	 * They match the relative sums it uses otherwise: 2 + 27 = 29 and 3 + 27 = 30 for data end,
	 * and 2 + 31 = 33 and 3 + 31 = 34 for the wrap count.
	 */
	public static final int TAG_LAUNCH_PARAMS_TAG_DATA_END = 59;
	public static final int TAG_LAUNCH_PARAMS_TAG_WRAP_COUNT = 62;

	/**
	 * Sentinel raw limits. extractHeaderData marks a high limit of exactly 255 or a low limit of
	 * exactly 0 as a disabled alarm, and the limit fields start at these values.
	 */
	public static final short MAX_HIGH_RAW = 255;
	public static final short MIN_LOW_RAW = 0;

	/**
	 * Filled by extractHeaderData from the enable bytes. setUpChannelsFromHeader reads them to
	 * mark channels active and to allow the temp/rh dew point pairing.
	 */
	protected boolean m_bChannel1_Enabled_Flag = false;
	protected boolean m_bChannel2_Enabled_Flag = false;

	/**
	 * Raw single-byte counts (0..255) as stored in the header. setUpChannelsFromHeader converts
	 * them to measurement units through the matching measurement's Xfer before setting channel
	 * alarms.
	 */
	protected short m_sChannel1_Alarm_Limit_High_Raw = MAX_HIGH_RAW;
	protected short m_sChannel1_Alarm_Limit_Low_Raw = MIN_LOW_RAW;
	protected short m_sChannel2_Alarm_Limit_High_Raw = MAX_HIGH_RAW;
	protected short m_sChannel2_Alarm_Limit_Low_Raw = MIN_LOW_RAW;

	/**
	 * Derived by extractHeaderData from the sentinels rather than stored in the header, then
	 * copied onto each channel by setUpChannelsFromHeader.
	 */
	protected boolean m_sChannel1_Alarm_High_Enabled = false;
	protected boolean m_sChannel1_Alarm_Low_Enabled = false;

	protected boolean m_sChannel2_Alarm_High_Enabled = false;
	protected boolean m_sChannel2_Alarm_Low_Enabled = false;




	// region constructors  ..............................................................................................................................................

	@Override
	public void initObject(
			OnsetSystem onsetSystem,
			ODevice device)
	{
		// The superclass init runs first, so the fields set below replace any defaults it leaves.
		super.initObject(onsetSystem, device);

		// 9912 bytes, much larger than the 412-byte LOGGER_HEADER_SIZE. The sensor tags that
		// follow the fixed header, starting at index 413, and the blocks readLoggerHeader appends
		// up to the data start all land in this same array.
		m_byLoggerHeader = new byte[9912];

		// Establish the OConnect object
		m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE);

		// Comm class 0 picks a port-based connection by platform (1 and 3 per the case notes), and
		// comm class 5 picks the TCP connection built from IP address and port. Any other class or
		// platform leaves the connection null.
		if (device.getCommClass() == 0) {
			switch (OnsetSystem.getPlatform()) {
			case 1:  // Mac
				setOConnect(new OConnectMacOSER(m_objResponseData, onsetSystem, device.getCommPort()));
				break;
			case 3:  // PC
				setOConnect(new OConnectPCOSER(m_objResponseData, onsetSystem, device.getCommPort()));
				break;
			default:
				setOConnect(null);
				break;
			}
		}
		else if( device.getCommClass() == 5 )
			setOConnect( new OConnectOSERTCP( m_objResponseData, onsetSystem, device.getIPAddress(), device.getTCPPort() ) );
		else {
			setOConnect(null);
		}

		// Raw list holding one OMeasurementH21 per sensor tag, in header order. getCurrentReading
		// indexes it in step with the real channels, and setUpChannelsFromHeader clears it
		// together with the channel collection.
		m_instrumentData = new ArrayList();

		m_iLoggerHeaderSize = LOGGER_HEADER_SIZE;
		setMemorySize(LOGGER_MEMORY_SIZE);
		// 65536 / 256 = 256 blocks, computed from the memory size just set, so the two calls must
		// stay in this order.
		setLastBlockNumber(getMemorySize() / 256);
		setMaxBlockNumber(MAX_BLOCK_NUMBER);
		// Reset to 0 because readInstrumentBlock adds each sensor's sample bits to this running
		// total.
		setSampleSize(0);

		setNativeMemorySize(LOGGER_MEMORY_SIZE);
	}

	// endregion constructors


	// region getters/setters  ...........................................................................................................................................

	public void setChannel1_Flag(boolean status)
	{
		this.m_bChannel1_Enabled_Flag = status;
	}

	public boolean getChannel1_Flag()
	{
		return m_bChannel1_Enabled_Flag;
	}

	public void setChannel2_Flag(boolean status)
	{
		this.m_bChannel2_Enabled_Flag = status;
	}

	public boolean getChannel2_Flag()
	{
		return m_bChannel2_Enabled_Flag;
	}

	public void setChannel1_AlarmLimit_High(short limit)
	{
		// Stored unchecked; a value equal to MAX_HIGH_RAW is what extractHeaderData reads as a
		// disabled high alarm.
		m_sChannel1_Alarm_Limit_High_Raw = limit;
	}

	public short getChannel1_AlarmLimit_High()
	{
		return m_sChannel1_Alarm_Limit_High_Raw;
	}


	public void setChannel1_AlarmLimit_Low(short limit)
	{
		m_sChannel1_Alarm_Limit_Low_Raw = limit;
	}

	public short getChannel1_AlarmLimit_Low()
	{
		return m_sChannel1_Alarm_Limit_Low_Raw;

	}

	public void setChannel2_AlarmLimit_High(short limit)
	{
		m_sChannel2_Alarm_Limit_High_Raw = limit;
	}
	public short getChannel2_AlarmLimit_High()
	{
		return m_sChannel2_Alarm_Limit_High_Raw;
	}

	public void setChannel2_AlarmLimit_Low(short limit)
	{
		m_sChannel2_Alarm_Limit_Low_Raw = limit;
	}

	public short getChannel2_AlarmLimit_Low()
	{
		return m_sChannel2_Alarm_Limit_Low_Raw;
	}

	public boolean isChannel1_Alarm_High_Enabled()
	{
		return this.m_sChannel1_Alarm_High_Enabled;
	}

	public void setChannel1_Alarm_High_Enabled(boolean state)
	{
		this.m_sChannel1_Alarm_High_Enabled=state;
	}

	public boolean isChannel1_Alarm_Low_Enabled()
	{
		return this.m_sChannel1_Alarm_Low_Enabled;
	}

	public void setChannel1_Alarm_Low_Enabled(boolean state)
	{
		this.m_sChannel1_Alarm_Low_Enabled=state;
	}

	public boolean isChannel2_Alarm_High_Enabled()
	{
		return this.m_sChannel2_Alarm_High_Enabled;
	}

	public void setChannel2_Alarm_High_Enabled(boolean state)
	{
		this.m_sChannel2_Alarm_High_Enabled=state;
	}

	public boolean isChannel2_Alarm_Low_Enabled()
	{
		return this.m_sChannel2_Alarm_Low_Enabled;
	}

	public void setChannel2_Alarm_Low_Enabled(boolean state)
	{
		this.m_sChannel2_Alarm_Low_Enabled=state;
	}


	// endregion getters/setters

	@Override
	public boolean isHWS()
	{
		return true;
	}

	@Override
	public boolean hasBatteryChoices()
	{
		return true;
	}


	// region Interface  .................................................................................................................................................

	@Override
	public String getProductIDString()
	{
		// Looked up from the class-wide OLoggerSF bundle at call time, so a missing key throws
		// from ResourceBundle.
		return oLoggerSFBundle.getString("ProductID.SF");
	}

	@Override
	public int getProgramNumber()
	{
		// The same 3 that extractHeaderData stores in m_iLoggerProgram when the header has no
		// program tag.
		return 3;
	}

	// endregion Interface


	// region logger commands  ...................................................................................................................................

	/**
	 * Returns the OParameters for a current reading of all channels, or of a single
	 * channel when a channel number greater than 0 is requested.
	 * @param channel requested channel, -1 for all channels
	 * @param useUsUnits true to report values in the preferred US units
	 * @return OParameters for the current reading; m_bReturnValue false if failure
	 */
	@Override
	public OParameters getCurrentReading(int channel, boolean useUsUnits)
	{
		// In ASCII mode, every real channel also gets a second parameter holding the raw text from
		// writeVCommand.
		boolean debug = MilebexFrame.ENABLE_ASCII_MODE;
		m_iLastStatus = 0;
		// Placeholder result sized for 15 entries. It is replaced once the channels are set up, so
		// early failures return this empty one with m_bReturnValue false.
		OParameters ret = new OParameters(15);
		ret.m_bReturnValue = false;

		// The serial read from the device must equal the cached serial; otherwise control falls to
		// the final else, which returns 2065 unless readSerialNumber already set a code.
		OParameters tmpRet = readSerialNumber();
		if (tmpRet.m_bReturnValue && getSerialNumber().compareTo(tmpRet.m_strLoggerSerialNumber) == 0) {
			try {
				// A false status read and an exception thrown by it both end in the same 2013
				// result on tmpRet.
				if (!readLoggerStatus())
				{
					tmpRet.m_bReturnValue = false;
					tmpRet.m_iReturnStatusCode = 2013;
					return tmpRet;
				}
			}
			catch (Exception e) {
				tmpRet.m_bReturnValue = false;
				tmpRet.m_iReturnStatusCode = 2013;
				return tmpRet;
			}

			// A launched logger has its channels rebuilt from a freshly read header. An unlaunched
			// one is asked for them directly, so in both paths the channel collection is renewed
			// on every reading.
			if (this.isLaunched()) {
				try {
					readLoggerHeader(LOGGER_HEADER_SIZE, false);
					setUpChannelsFromHeader(false);
				}
				catch (Exception e) {
					tmpRet.m_bReturnValue = false;
					tmpRet.m_iReturnStatusCode = 2013;
					return tmpRet;
				}
			}
			else
			{
			  try {
			    setUpChannelsFromLogger(true);
			  }
			  catch (OException e) {
			    tmpRet.m_bReturnValue = false;
			    tmpRet.m_iReturnStatusCode = 2013;
			    return tmpRet;
			  }
			}

			OChannel objChannel;
			OMeasurementH21 objMeasurement;
			double fResult;
			int c, n;
			// The result is re-created with one slot per channel. Its m_bReturnValue is left as
			// the OParameters constructor sets it.
			ret = new OParameters(m_objChannelCollection.size());

			// While on trigger or delay, every channel gets the localized "n.a" text in its
			// preferred US or SI unit. No command is sent to the logger and writeICommand is not
			// issued.
			if ((isOnTrigger() || isOnDelay()))  // show N/A
			{
				for (c = 0; c < m_objChannelCollection.size(); c++) {
					objChannel = m_objChannelCollection.get(c);
					objMeasurement = (OMeasurementH21) objChannel.getMeasurementObj();

					getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " N/A " + objChannel.getCurrentUnit());
					ret.addParam(c, olmessageBundle.getString("n.a"), objMeasurement.getLongProp(), objMeasurement.getLabel(),
							useUsUnits ? objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()] : objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()],
							objMeasurement.getLabel(), true, objChannel.hashCode());
				}
			}
			else
			{
				if (!isLaunched())
				{
					getOnsetSystem(). writeLoggingMessage("Sending global makeMeasurement");
					// Only an unlaunched logger is told to measure. A nonzero reply counts as
					// failure only when some response bytes came back; a nonzero reply with an
					// empty response carries on to the reading.
					int busy = writeCCommand((byte) 0x0);  // causes the logger to immediately start measuring
					if (busy != 0 && m_objResponseData.getResponseLength() > 0)
					{
						if (!isLaunched())
							m_instrumentData.clear();
						getOnsetSystem().writeLoggingMessage("Make new measurement command failed");
						ret.m_iReturnStatusCode = this.getLastStatus();
						getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(ret.m_iReturnStatusCode));
						return ret;
					}
				}

				try {
					// Gives the measurement one second before the values are read. An interruption
					// is ignored and the reading proceeds.
					Thread.sleep(1000L);
				}
				catch (InterruptedException ie) {
				}

				// -1 requests all channels. Any other value must fall in
				// 1..m_instrumentData.size(), so with two sensors 0, 3 and -2 all return 2053.
				if (channel != -1 && (channel <= 0 || channel > m_instrumentData.size()))
				{
					m_instrumentData.clear();
					ret.m_iReturnStatusCode = 2053;
					getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(ret.m_iReturnStatusCode));
					return ret;
				}

				getOnsetSystem().writeLoggingMessage("Contacting logger for instrument reading(s)");

				if (channel > 0)  // single channel requested
				{
					// Single-channel requests go to the two-argument getSensorReading overload and
					// skip the per-channel loop and writeICommand below.
					if (isActiveChannel(channel))
						return ret = getSensorReading(channel, useUsUnits);
					else
					{
						if (!isLaunched())
							m_instrumentData.clear();
						ret.m_iReturnStatusCode = 2053;
						getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(ret.m_iReturnStatusCode));
						return ret;
					}
				}

				// insData advances only for real channels, so it stays at the sensor's position in
				// m_instrumentData even when dew point entries sit in the channel collection
				// between sensors.
				int insData = 0;
				getOnsetSystem().writeLoggingMessage( "getCurrentReading: CHANNEL MAP = " + (int) m_chChannelMap);
				for (c = 0; c < m_objChannelCollection.size(); c++) {
					objChannel = m_objChannelCollection.get(c);
					objMeasurement = (OMeasurementH21) objChannel.getMeasurementObj();
					if (objChannel.isReal()) {
						fResult = 0d;
						// Integer.MAX_VALUE is treated as busy and reported as the localized
						// "error" text. Integer.MIN_VALUE is only logged, so that channel gets no
						// parameter. The raw value is kept on the channel for the calculated
						// channels handled later in this loop.
						int nResult = this.getSensorReading(objMeasurement.getSlotNumber(), objMeasurement.getSampleBits());
						objChannel.setTempRawValue(nResult);
						if (nResult == Integer.MAX_VALUE) {
							getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " BUSY " + objChannel.getCurrentUnit());
							ret.addParam(c, olmessageBundle.getString("error"), objMeasurement.getLongProp(), objMeasurement.getLabel(),
									useUsUnits ? objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()] : objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()],
									objMeasurement.getLabel(), true, objChannel.hashCode());
						}
						else if (nResult != Integer.MIN_VALUE) {
							// Xfer takes an int array, so the single raw count is wrapped in a
							// one-element array.
							int[] intData = new int[1];
							intData[0] = nResult;
							OMeasurement insMeasurement = (OMeasurement) m_instrumentData.get(insData);
							// Conversion uses the m_instrumentData entry at insData. On the header
							// path that is the same object the channel carries, because
							// setUpChannelsFromHeader hands each m_instrumentData entry to its
							// channel.
							fResult = insMeasurement.Xfer(intData);
							String sUnitAbbr = insMeasurement.getCurrentDisplayFormat();
							// For US units the value is converted to the preferred US unit index,
							// and the matching display pattern is taken from the channel's
							// measurement.
							if (useUsUnits) {
								fResult = insMeasurement.convertTo(fResult, insMeasurement.getPrefUSUnitIndex());
								sUnitAbbr = insMeasurement.getDisplayFormat(objMeasurement.getPrefUSUnitIndex());
							}
							// The display format string is used directly as a DecimalFormat
							// pattern, so its digits set the rounding of the reported text.
							DecimalFormat df = new DecimalFormat(sUnitAbbr);
							String resultString = df.format(fResult);
							getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " " + resultString + " " + objChannel.getCurrentUnit());
							ret.addParam(c, resultString, objMeasurement.getLongProp(), objMeasurement.getLabel(),
									useUsUnits ? objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()] : objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()],
									objMeasurement.getLabel(), true, objChannel.hashCode());
						}
						else {
							getOnsetSystem().writeLoggingMessage( "getCurrentReading: PARAM: MIN VALUE RETURNED (" + c + ")");
						}

						if (debug)
						{
							String raw = writeVCommand(objMeasurement.getSlotNumber());
							ret.addParam(c, raw, objMeasurement.getLongProp() + "-ASCII", objMeasurement.getLabel(), "", objMeasurement.getLabel(), true, objChannel.hashCode());
						}
						insData++;
						// generatePointData may append extra entries derived from this value; the
						// count it returns is only logged.
						int a = this.generatePointData(ret, objChannel, fResult, useUsUnits);
						getOnsetSystem().writeLoggingMessage( "getCurrentReading: Added " + a + " \"channels\" to the OParameters collection");
					}
					else if (objChannel.getSecondaryChannelCount() > 0) {
						int[] data = new int[objChannel.getSecondaryChannelCount()];
						boolean bUnavailable = false;
						for (n = 0; n < objChannel.getSecondaryChannelCount(); n++) {
							// the secondary channel index points into m_objChannelCollection
							OChannel objChan = m_objChannelCollection.get(objChannel.getSecondaryChannelIndex(n));
							int rawValue = objChan.getTempRawValue();
							if (rawValue == Integer.MAX_VALUE) {
								bUnavailable = true;
								break;
							}
							data[n] = objChan.getTempRawValue();
						}

						OMeasurementH21 calcMeasurement = (OMeasurementH21) objChannel.getMeasurementObj();
						if (bUnavailable) {
							getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " BUSY " + objChannel.getCurrentUnit());
							ret.addParam(c, olmessageBundle.getString("error"), calcMeasurement.getLongProp(), calcMeasurement.getLabel(),
									useUsUnits ? calcMeasurement.getUnitOptions()[calcMeasurement.getPrefUSUnitIndex()] : calcMeasurement.getUnitOptions()[calcMeasurement.getPrefSIUnitIndex()],
									calcMeasurement.getLabel(), true, objChannel.hashCode());
						} else {
							// Passes all secondary raw values at once, in the order the indexes
							// were added, so the measurement's Xfer receives temperature first and
							// humidity second.
							fResult = calcMeasurement.Xfer(data);
							String sUnitAbbr = calcMeasurement.getCurrentDisplayFormat();
							if (useUsUnits) {
								fResult = calcMeasurement.convertTo(fResult, calcMeasurement.getPrefUSUnitIndex());
								sUnitAbbr = calcMeasurement.getDisplayFormat(objMeasurement.getPrefUSUnitIndex());
							}
							DecimalFormat df = new DecimalFormat(sUnitAbbr);
							String resultString = df.format(fResult);
							getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + objChannel.getLongDescription() + " " + resultString + " " + objChannel.getCurrentUnit());
							ret.addParam(c, resultString, calcMeasurement.getLongProp(), calcMeasurement.getLabel(),
									useUsUnits ? calcMeasurement.getUnitOptions()[calcMeasurement.getPrefUSUnitIndex()] : calcMeasurement.getUnitOptions()[calcMeasurement.getPrefSIUnitIndex()],
									calcMeasurement.getLabel(), true, objChannel.hashCode());
						}

					}
				}

				// Sent only after a full multi-channel reading. The N/A branch and every early
				// return skip it.
				writeICommand();
			}
		}
		else
		{
			tmpRet.m_bReturnValue = false;
			if (tmpRet.m_iReturnStatusCode == 0)
				tmpRet.m_iReturnStatusCode = 2065;
			return tmpRet;
		}

		return (ret);
	}


	/**
	 * Load the logger header from the passed data and/or the logger and extract its contents
	 * @param loggerData header data to use, or null
	 * @return true if the header data was extracted
	 * @exception OException an OLSerices exception
	 */
	@Override
	public boolean getLoggerInfo(byte[] loggerData) throws OException
	{
		int nTagSize;

		m_iLastStatus = 0;

		// With caller-supplied bytes, the fixed 412-byte header is copied first. The sensor tags
		// after it are then walked to find where they end, so only the header plus its sensor tags
		// reach the cache.
		if (loggerData != null) {
			setResponseData(loggerData);
			if (m_byLoggerHeader.length >= LOGGER_HEADER_SIZE)
				System.arraycopy(loggerData, 0, m_byLoggerHeader, 0, LOGGER_HEADER_SIZE);

			// find the end of the sensor tags
			int nI = LOGGER_HEADER_SIZE + 1;
			// The walk starts at 413. Each step moves past the tag id, a 2- or 3-byte size prefix
			// and the data. Example: a sensor tag at 413 with 20 data bytes and a short size sends
			// the next search to 413 + 20 + 2 = 435.
			int tag = findTag(39, loggerData, nI);  // TAG_SENSOR
			while (tag >= 0) {
				nTagSize = getTagSize(tag, loggerData);
				if ((loggerData[tag + 1] & 0x80) > 0) {
					nI = tag + nTagSize + 3;  // Extended tag size
				}
				else {
					nI = tag + nTagSize + 2;
				}
				tag = getTagIndex(39, loggerData, nI);
			}
			// Copies bytes 412 up to the end of the last sensor tag. If no sensor tag is found, nI
			// stays at 413 and one byte is copied.
			if (nI > LOGGER_HEADER_SIZE)
				System.arraycopy(loggerData, LOGGER_HEADER_SIZE, m_byLoggerHeader, LOGGER_HEADER_SIZE, nI - LOGGER_HEADER_SIZE);
		}


		// A live logger is put in the logging state, polled for status and re-read, so on this
		// path readLoggerHeader replaces whatever loggerData had supplied. A static logger is
		// parsed only from the supplied bytes, and without them it fails with 2015.
		if (!isStatic()) {
			// Send the command to put the logger in the logging state
			if (writeACommand(LOGGER_WS_LOGGER) != 0) {
				getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2083));
				throw new OException(2, 2083, OMessageLibrary.getMessage(2083));
			}

			try {
				if (readLoggerStatus() == false) {
					getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2082));
					throw new OException(2, 2082, OMessageLibrary.getMessage(2082));
				}
			}
			catch (Exception e) {
				getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2082));
				throw new OException(2, 2082, OMessageLibrary.getMessage(2082));
			}

			if ((isOnTrigger() || isOnDelay())) { // Trigger/delay processing...
				// Trigger or delay state needs a G reply with at least one byte; otherwise it
				// fails with 2081.
				if ((writeGCommand() != 0) || m_objResponseData.getResponseLength() <= 0) {
					getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2081));
					throw new OException(2, 2081, OMessageLibrary.getMessage(2081));
				}

				// Update battery state so we don't have to actually download
				// the header file.
				if (convertBatteryState(m_objResponseData.m_byLoggerData[0]) == true) {  // logger is ready
					getLaunchParameters().setBatteryState(m_strBatteryState);
				}
			}

			if (readLoggerHeader(LOGGER_HEADER_SIZE, false) == false) {
				getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2015));
				throw new OException(2, 2015, OMessageLibrary.getMessage(2015));
			}
		}
		else if (loggerData == null)  // if not polling, must have passed in a valid header
		{
			getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2015));
			throw new OException(2, 2015, OMessageLibrary.getMessage(2015));
		}

		// Reached only when no exception was thrown, so the method returns true or throws and
		// never returns false.
		extractHeaderData();

		// All done, report us as good
		return (true);
	}


	/**
	 * Read the wrap count from the cached header
	 * @return the current wrap count
	 */
	@Override
	public short readWrapCountFromHeader()
	{
		// Returns 0 when the header has no launch-params tag, so a missing tag cannot be told
		// apart from a zero wrap count.
		short wrapCount = 0;
		int offsetTag = 4;


		/* Search in Launch Params section for Wrap Count */
		int tagIndex = getTagIndex(30, m_byLoggerHeader, offsetTag);  // TAG_LAUNCH_PARAMS_DATA
		if (tagIndex >= 0) {
			// Skips the tag id and size prefix. Example: a tag id at 20 with a short size gives
			// data at 22, and the wrap count is read from 22 + 31 = 53 and 54.
			if ((m_byLoggerHeader[tagIndex + 1] & 0x80) > 0)  /* the tag data has extended size, so 3 bytes */
				tagIndex = tagIndex + 3;
			else
				tagIndex = tagIndex + 2;

			wrapCount = (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, tagIndex + LP_WRAP_COUNT_OFFSET, 2);
		}

		return (wrapCount);
	}



	/**
	 * Set up the channel list with the values contained in the cached header.
	 * The launch parameters must be extracted from the header BEFORE this method
	 * is called.
	 * @param bReloadFromLogger not used
	 * @return 0
	 */
	@Override
	public int setUpChannelsFromHeader(boolean bReloadFromLogger) throws OException
	{
		byte[] bytBuffer;
		int nTagSize = 0;

		double fLowLog, fHighLog;

		getOnsetSystem().writeLoggingMessage("Setting Up Channels From Header");

		// Slot numbers are given as 1, 2, 3, ... in sensor-tag order, and getCurrentReading later
		// reads each sensor by its slot.
		int presnum = 1;

		// Both lists are cleared together so a repeated call neither duplicates channels nor
		// leaves m_instrumentData out of step with them.
		if (m_objChannelCollection.size() > 0) {
			m_objChannelCollection.clear();
			m_instrumentData.clear();
		}


		// Locate sensor tag
		int nI = 0;
		// The first sensor tag must sit exactly at absolute index 273. Otherwise the method
		// returns 0 with empty lists, adds no battery channel and does not refresh the
		// launch-parameter channel list.
		if (m_byLoggerHeader[LP_SENSOR_START_OFFSET] != 39) {  // TAG_SENSOR
			getOnsetSystem().writeLoggingMessage("Didn't find 0x27 at offset " +  LP_SENSOR_START_OFFSET + " in header");
			return (0);  // None found
		}
		nI = getTagIndex(39, m_byLoggerHeader, LP_SENSOR_START_OFFSET);

		// getTagIndex returns a negative index when no further sensor tag exists, which ends the
		// walk.
		while (nI > 0) {
			if (m_byLoggerHeader[nI] == 39) {
				bytBuffer = new byte[nTagSize = getTagSize(nI, m_byLoggerHeader)];
				getTagData(nI, m_byLoggerHeader, bytBuffer);

				String partnumber = "";

				/* Get channel name from the PROPERTY STRING   */
				int nJ = 0;
				// The part number is the text before the first zero byte of the sensor's stream
				// tag. It stays empty when the tag or the zero byte is missing.
				if ( (nJ = getTagIndex(28, bytBuffer, 0)) >= 0) {  // TAG_LXLITE_STREAM
					int nPropSize;
					byte[] myPropString = new byte[nPropSize = getTagSize(nJ, bytBuffer)];
					getTagData(nJ, bytBuffer, myPropString);
					for (int i = 0; i < nPropSize; i++)
						if (myPropString[i] == 0x00) {
							partnumber = new String(myPropString, 0, i).trim();
							break;
						}

					getOnsetSystem().writeLoggingMessage("SetupChannelsFromHeader: adding " + partnumber);
				}


				String strMeasurementClassName = "";
				// Only part numbers starting with Temp or RH get a measurement class name; any
				// other sensor is looked up with an empty name.
				if (partnumber.startsWith("Temp"))
					strMeasurementClassName = "H14-Temp";
				else if (partnumber.startsWith("RH"))
					strMeasurementClassName = "H14-RH";

				OMeasurementH21 tempOMeasurement = getOMeasurementType(strMeasurementClassName, partnumber);
				tempOMeasurement.setSlotNumber(presnum);
				presnum++;

				// At most 13 fields can be counted. A sensor with serial, part, sample bits,
				// rounding, preconverter and a full stream tag (six fields) but no design-limits
				// tag scores 11 and is rejected with 2042, so in practice the two design limits
				// are needed.
				if (readInstrumentBlock(nI, tempOMeasurement, m_byLoggerHeader, strMeasurementClassName) < 12) {
					throw new OException(2, 2042, "");
				}

				m_instrumentData.add(tempOMeasurement);
			}

			// Point to next tag
			if ((m_byLoggerHeader[nI + 1] & 0x80) > 0)  // Extended tag size
				nI = nI + nTagSize + 3;
			else
				nI = nI + nTagSize + 2;

			nI = getTagIndex(39, m_byLoggerHeader, nI);
		}

		OChannel objChannel = null;
		OMeasurementH21 tempOMeasurement;

		int temperatureSlotNumber = -1;
		int rhSlotNumber = -1;
		int alarmCount = 0;

		boolean isActiveChannel = true;

		short highAlarmLimit = MAX_HIGH_RAW;
		short lowAlarmLimit = MIN_LOW_RAW;
		boolean H_Alarm = false;
		boolean L_Alarm = false;

		int[] conversionIntArray = new int[3];
		// A measurement whose prop is neither temp nor rh keeps the enable flag, limits and alarm
		// flags chosen for the one before it, or the initial true, 255, 0 and false.
		for (int sensorNum = 0; sensorNum < m_instrumentData.size(); ) {
			if (m_instrumentData.get(sensorNum)==null){
				continue;
			}

			tempOMeasurement = (OMeasurementH21) m_instrumentData.get(sensorNum);
			if (tempOMeasurement.getProp().equalsIgnoreCase("temp")) {
				isActiveChannel = getChannel1_Flag();
				highAlarmLimit = getChannel1_AlarmLimit_High();
				lowAlarmLimit = getChannel1_AlarmLimit_Low();
				H_Alarm = isChannel1_Alarm_High_Enabled();
				L_Alarm = isChannel1_Alarm_Low_Enabled();
			}
			else if (tempOMeasurement.getProp().equalsIgnoreCase("rh")) {
				isActiveChannel = getChannel2_Flag();
				highAlarmLimit = getChannel2_AlarmLimit_High();
				lowAlarmLimit = getChannel2_AlarmLimit_Low();
				H_Alarm = isChannel2_Alarm_High_Enabled();
				L_Alarm = isChannel2_Alarm_Low_Enabled();
			}


			// The index sensorNum + alarmCount equals the channel's position in the collection.
			// Example: Temp 0, RH 1, dew point 2, and the next sensor (sensorNum 2) gets index 3.
			objChannel = new OChannel(tempOMeasurement.getSampleBits(), 0, sensorNum + alarmCount, getChanType(tempOMeasurement.getPartNumber(), tempOMeasurement.getProp()), isActiveChannel, this);
			objChannel.setObjMeasurement(tempOMeasurement);
			objChannel.setLongDescription(tempOMeasurement.getLongProp());
			objChannel.setShortDescription(tempOMeasurement.getProp());
			objChannel.setSelected(true);
			objChannel.setSensorInfoSupported(true);
			objChannel.setLabel(tempOMeasurement.getLabel());
			objChannel.setSerialNumber(tempOMeasurement.getSerialNumber());
			objChannel.setSubSensorNumber(tempOMeasurement.getSubSensorNumber());
			objChannel.setPartNumber(tempOMeasurement.getPartNumber());
			objChannel.setWarmUpTime(tempOMeasurement.getCurrentWarmUpString());
			objChannel.setSensorPartNumber(tempOMeasurement.getAttachedSensorPartNumber());
			objChannel.setUserConfigurationMin(tempOMeasurement.getUserConfigLow());
			objChannel.setUserConfigurationMax(tempOMeasurement.getUserConfigHigh());
			objChannel.setNativeLow(tempOMeasurement.getNativeLow());
			objChannel.setNativeHigh(tempOMeasurement.getNativeHigh());
			objChannel.setNativeUnits(tempOMeasurement.getNativeUnitString());

			//Attempts to capture Temp and RH to comprise DewPoint Chan. Assumes precedence.
			if (temperatureSlotNumber >= 0 && objChannel.getShortDescription().indexOf(olmessageBundle.getString("rh")) >= 0
			    && this.getChannel2_Flag())
			{
				// Pairing: an enabled temp channel remembers its sensor index, and the next
				// channel pairs with it only if it is rh, channel 2 is enabled and its serial
				// matches. Any other channel clears the pair, so RH must directly follow its Temp
				// from the same sensor.
				if( ((OMeasurementH21) m_instrumentData.get(temperatureSlotNumber)).getSerialNumber().equals(objChannel.getSerialNumber())) {
					rhSlotNumber = sensorNum;
				} else
					temperatureSlotNumber = -1;
			}
			else if (objChannel.getShortDescription().indexOf(olmessageBundle.getString("temp")) >= 0
			         && this.getChannel1_Flag())
			{
				temperatureSlotNumber = sensorNum;
				rhSlotNumber = -1;
			}
			else {
				temperatureSlotNumber = -1;
				rhSlotNumber = -1;
			}

			// Only element 0 of the three-int array is set; elements 1 and 2 stay 0 throughout,
			// since nothing else writes them.
			conversionIntArray[0] = highAlarmLimit;
			fHighLog = tempOMeasurement.Xfer(conversionIntArray);  // high
			conversionIntArray[0] = lowAlarmLimit;
			fLowLog = tempOMeasurement.Xfer(conversionIntArray);  //low

			// Set alarm values, higher one as the high limit
			if (fHighLog > fLowLog) {
				objChannel.setAlarmHigh(fHighLog);
				objChannel.setAlarmLow(fLowLog);
			}
			else {
				objChannel.setAlarmHigh(fLowLog);
				objChannel.setAlarmLow(fHighLog);
			}

			objChannel.setHighAlarmEnabled(H_Alarm);
			objChannel.setLowAlarmEnabled(L_Alarm);

			getOnsetSystem().writeLoggingMessage("setUpChannelsFromHeader ---> adding chan " + objChannel.getShortDescription());
			m_objChannelCollection.add(objChannel);

			// A dew point channel is appended right after the RH channel. Its secondary indexes
			// are the Temp and RH positions in the collection, which is what getCurrentReading
			// uses to fetch their raw values.
			if (temperatureSlotNumber >= 0 && rhSlotNumber >= 0) {
				OMeasurementH21 omTempCalculationArray = (OMeasurementH21) m_instrumentData.get(temperatureSlotNumber);
				OMeasurementH21 omRHCalculationArray = (OMeasurementH21) m_instrumentData.get(rhSlotNumber);

				OMDewPoint_HWS dewpointOMeasurement = new OMDewPoint_HWS(omTempCalculationArray, omRHCalculationArray);

				dewpointOMeasurement.setSerialNumber(omTempCalculationArray.getSerialNumber());
				dewpointOMeasurement.setPartNumber(omTempCalculationArray.getPartNumber());

				// The constructor uses the temperature sensor's sample width. The dew point
				// channel is marked not real, so getCurrentReading builds its value from the
				// secondary channels instead of reading a slot.
				objChannel = new OChannel(omTempCalculationArray.getSampleBits(), 0, 0,
				                          6, true, this);  // dew point channel
				objChannel.setReal(false);
				objChannel.addSecondaryChannelIndex(temperatureSlotNumber + alarmCount);  //add reference to array of "real" channels
				objChannel.addSecondaryChannelIndex(rhSlotNumber + alarmCount);
				objChannel.setObjMeasurement(dewpointOMeasurement);
				objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
				objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());

				// This version of dew point does not support user calibrations
				objChannel.setSensorInfoSupported(false);

				objChannel.setLabel(dewpointOMeasurement.getLabel());
				objChannel.setSerialNumber(dewpointOMeasurement.getSerialNumber());
				objChannel.setSubSensorNumber(dewpointOMeasurement.getSubSensorNumber());
				objChannel.setPartNumber(dewpointOMeasurement.getPartNumber());
				objChannel.setWarmUpTime(dewpointOMeasurement.getCurrentWarmUpString());
				objChannel.setSensorPartNumber(dewpointOMeasurement.getAttachedSensorPartNumber());
				objChannel.setUserConfigurationMin(dewpointOMeasurement.getUserConfigLow());
				objChannel.setUserConfigurationMax(dewpointOMeasurement.getUserConfigHigh());
				objChannel.setNativeLow(dewpointOMeasurement.getNativeLow());
				objChannel.setNativeHigh(dewpointOMeasurement.getNativeHigh());
				objChannel.setNativeUnits(dewpointOMeasurement.getNativeUnitString());

				getOnsetSystem().writeLoggingMessage("setUpChannelsFromHeader ---> adding chan " + objChannel.getShortDescription());
				m_objChannelCollection.add(objChannel);
				temperatureSlotNumber = -1;
				rhSlotNumber = -1; //reset
				// Counts dew point channels already added, and feeds the index and secondary-index
				// offsets for all later sensors.
				alarmCount++;  // keeps later channel indexes in step with the appended dew point channels
			}

			sensorNum++;
		}





		// If the logger supports logging the battery, create a battery voltage channel
		if (this.getLaunchParameters().getLogBattery() && m_objChannelCollection.size() > 0) {
			// 769 is the product ID extractHeaderData assigns to one part-number prefix. Firmware
			// is stored as the version byte shifted left 8, so version 2 (0x200) takes the 10-bit
			// battery measurement, while version 1 (0x100) takes the 8-bit one.
			if (getProductID() == 769) {
				if (getFirmwareVersionNumber() > 0x100) {
					objChannel = new OChannel(10, 0, 4, 5, true, this);
					objChannel.setObjMeasurement(new OMVoltage_PipeBattery10());
				}
				else {
					objChannel = new OChannel(8, 0, 4, 5, true, this);
					objChannel.setObjMeasurement(new OMVoltage_PipeBattery());
				}
			}
			else {
				objChannel = new OChannel(8, 0, 4, 5, true, this);
				objChannel.setObjMeasurement(new OMVoltage_FlexBattery());
			}
			objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", objChannel.getMeasurementObj(), false, 5);

			objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
			objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());

			objChannel.setLoggersBatteryChannel(true);
			m_objChannelCollection.add(objChannel);
		}

		getOnsetSystem().writeLoggingMessage("setUpChannelsFromHeader: found " + m_objChannelCollection.size() + " channels");

		// Update Launch Parameters Data structure's channel list
		getLaunchParameters().setUpLaunchParamChannels();

		return (0);
	}

	public int readInstrumentBlock(int nI, OMeasurementH21 myOMeasurement, byte[] myRecord, String MeasurementClassName) {
		byte[] bytBuffer;
		int offsetTemp,nTag,nSize,nRet;

		// An index of 0 or less, or one past the record, returns 0; a byte other than the sensor
		// tag id returns -1. setUpChannelsFromHeader rejects both as fewer than 12 fields.
		if (nI <= 0 || nI > myRecord.length)
			return (0);

		if (myRecord[nI] != 39)  // TAG_SENSOR
			return (-1);

		nRet = 0;

		// Moves past the sensor tag's id and size prefix, so the tag searches below begin inside
		// the sensor's own data.
		if ((myRecord[nI + 1] & 0x80) > 0)
			nI += 3;
		else
			nI += 2;

		// A serial is always counted: the tag's bytes as an integer when present, or a fixed
		// placeholder string when not.
		if ((nTag = getTagIndex(1, myRecord, nI)) >= 0) {  // TAG_SERIAL
			bytBuffer = new byte[nSize = getTagSize(nTag, myRecord)];
			getTagData(nTag, myRecord, bytBuffer);
			myOMeasurement.setSerialNumber(Integer.toString(OLoggerUtilities.convertToInteger(bytBuffer, 0, nSize)));
			nRet++;
		}
		else {
			myOMeasurement.setSerialNumber("1234567890");
			nRet++;
		}

		// Without a part-number tag, the measurement class name chosen by the caller stands in,
		// which may be empty.
		if ((nTag = getTagIndex(50, myRecord, nI)) >= 0) {  // TAG_PRODUCT_PART
			bytBuffer = new byte[nSize = getTagSize(nTag, myRecord)];
			getTagData(nTag, myRecord, bytBuffer);
			myOMeasurement.setPartNumber(new String(bytBuffer));
			nRet++;
		}
		else {
			myOMeasurement.setPartNumber(MeasurementClassName);
			nRet++;
		}

		// The subsensor number defaults to 1 and is not counted toward the returned total.
		if ((nTag = getTagIndex(33076, myRecord, nI)) >= 0) {  // TAG_SUBSENSOR_NUMBER
			bytBuffer = new byte[1];
			getTagData(nTag, myRecord, bytBuffer);
			myOMeasurement.setSubSensorNumber(OLoggerUtilities.convertToInteger(bytBuffer, 0, 1));
		}
		else
			myOMeasurement.setSubSensorNumber(1);

		// The label is looked up by serial and subsensor number, so both must be set before this
		// point; only a non-empty result replaces the measurement's label.
		String tempLabel = "";
		// Get the external label
		if (!(tempLabel = getLabelForChannel(myOMeasurement.getSerialNumber(), myOMeasurement.getSubSensorNumber())).equals(""))
			myOMeasurement.setLabel(tempLabel);

		// Each sensor's width is added to the logger-wide sample size. Example: starting from the
		// 0 set in initObject, an 8-bit Temp and an 8-bit RH leave it at 16.
		if ((nTag = getTagIndex(32, myRecord, nI)) >= 0) {  // TAG_SAMPLE_BITS
			bytBuffer = new byte[nSize = getTagSize(nTag, myRecord)];
			getTagData(nTag, myRecord, bytBuffer);

			myOMeasurement.setSampleBits(bytBuffer[0]);
			setSampleSize(getSampleSize() + myOMeasurement.getSampleBits());
			nRet++;
		}

		if ((nTag = getTagIndex(22, myRecord, nI)) >= 0) {  // TAG_ROUNDING_VALUE
			bytBuffer = new byte[nSize = getTagSize(nTag, myRecord)];
			getTagData(nTag, myRecord, bytBuffer);
			myOMeasurement.setRoundingValue(OLoggerUtilities.convertToFloat(bytBuffer, 0, nSize));
			nRet++;
		}

		if ((nTag = getTagIndex(38, myRecord, nI)) >= 0) {  // TAG_PRECONVERTER
			bytBuffer = new byte[nSize = getTagSize(nTag, myRecord)];
			getTagData(nTag, myRecord, bytBuffer);
			myOMeasurement.setPreConverter(bytBuffer[0]);
			nRet++;
		}

		// The stream holds a property string and a unit string, each ending in a zero byte, then a
		// transfer-function byte, a parameter-size byte and two 4-byte parameters. Example:
		// "Temp\0C\0" puts the zeros at 4 and 6, so the transfer function is read at 7, the size
		// at 8 and the parameters at 9..12 and 13..16.
		if ((offsetTemp = getTagIndex(28, myRecord, nI)) >= 0) {  // TAG_LXLITE_STREAM
			bytBuffer = new byte[nSize = getTagSize(offsetTemp, myRecord)];
			getTagData(offsetTemp, myRecord, bytBuffer);

			int nJ = 1;
			int lastCount = 0;
			int count = 0;
			for (count = 0; count < nSize; count++) {
				if (bytBuffer[count] == 0x00) {
					if (nJ != 0) {
						String myPropString;
						try {
							// The property text is decoded as ISO-8859-1 and passed through
							// sensorNameTranslator; the fallback decodes with the platform default
							// charset.
							myPropString = sensorNameTranslator(new String(bytBuffer, 0, count, "ISO-8859-1"));
						}
						catch (Exception e) {
							myPropString = new String(bytBuffer, lastCount, count - lastCount);
						}
						myPropString = myPropString.trim();
						// Property names are written only when still empty, so any non-empty value
						// already on the measurement is kept.
						if( myOMeasurement.getLongProp().equals("") )
		          myOMeasurement.setLongProp(myPropString);
		        if( myOMeasurement.getProp().equals("") )
		          myOMeasurement.setProp(myPropString);

						nRet++;
						nJ = 0;
						lastCount = count + 1;
					}
					else {
						String myPropString;
						try {
							myPropString = new String(bytBuffer, lastCount, count - lastCount, "ISO-8859-1");
						}
						catch (Exception e) {
							myPropString = new String(bytBuffer, lastCount, count - lastCount);
						}
						myPropString = myPropString.trim();

						if( myOMeasurement.getCurrentUnit().equals( "" ) )
		          myOMeasurement.setUnit(myPropString);
						nRet++;
						// Moves past the unit's terminating zero so the next byte read is the
						// transfer-function byte.
						count++;  // add 1 to skip the last 0x00
						break;
					}
				}
			}

			myOMeasurement.setXferFunction(bytBuffer[count]);
			count++;
			nRet++;

			myOMeasurement.setParamSize(bytBuffer[count]);
			count++;
			nRet++;

			byte[] tmp = new byte[4];  // float is 4 bytes
			for (int tcount = 0; tcount < 4; tcount++)
				tmp[tcount] = bytBuffer[count++];
			// Both parameters are stored as raw 4-byte integer bit patterns, not converted to
			// float here; tagDataToString shows the same bytes as floats.
			myOMeasurement.setFirstParam(OLoggerUtilities.convertToInteger(tmp, 0, 4));  // intbits...
			nRet++;

			for (int tcount = 0; tcount < 4; tcount++)
				tmp[tcount] = bytBuffer[count++];
			myOMeasurement.setSecondParam(OLoggerUtilities.convertToInteger(tmp, 0, 4));  // intbits...
			nRet++;

			/* TAG_DESIGN_LIMITS: low limit (float) at 0, high limit (float) at 4 */

			if ((nTag = getTagIndex(37, myRecord, nI)) >= 0) {
				// Design limits are two floats, low at 0 and high at 4. Passing each through
				// Float.toString before parsing gives the float's shortest decimal, so 0.1f
				// becomes 0.1 rather than 0.10000000149.
				bytBuffer = new byte[nSize = getTagSize(nTag, myRecord)];
				getTagData(nTag, myRecord, bytBuffer);

				int indexBuffer = 0;
				tmp = new byte[4];
				for (int tcount = 0; tcount < 4; tcount++) {
					tmp[tcount] = bytBuffer[indexBuffer++];
				}
				float theFloatLow = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tmp, 0, 4));
				double dblFloatLow = Double.parseDouble(new Float(theFloatLow).toString());
				myOMeasurement.setLowLimit(dblFloatLow);
				nRet++;

				for (int tcount = 0; tcount < 4; tcount++) {
					tmp[tcount] = bytBuffer[indexBuffer++];
				}
				float theFloatHigh = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tmp, 0, 4));
				double dblFloatHigh = Double.parseDouble(new Float(theFloatHigh).toString());
				myOMeasurement.setHighLimit(dblFloatHigh);

				nRet++;
			}

			/* TAG_CONFIGURATION layout:                                     */
			/*     0   1    native measurement (1 = native units)            */
			/*     1   1    transfer select                                  */
			/*     2   2    max value                                        */
			/*     4   2    min value                                        */
			/*     6   4    user max (float)                                 */
			/*    10   4    user min (float)                                 */
			/*    14   1    part index                                       */
			/*    15   1    offset                                           */
			/*    17   1    gain                                             */
			/*    18   1    decimal                                          */
			/*    19   1    lockout                                          */
			/*    20   1    sub warm up                                      */
			/*    21   1    warm up                                          */
			/*    22  20    cal factors                                      */
			/*    42   3    displayables                                     */
			/*    45   3    modifiables                                      */

			if ((nTag = getTagIndex(80, myRecord, nI)) >= 0) {
				// Byte 0 equal to 1 selects native units, and byte 21 is the warm-up value.
				// Excitation power is marked supported whenever this tag exists. None of these add
				// to the returned count.
				bytBuffer = new byte[nSize = getTagSize(nTag, myRecord)];
				getTagData(nTag, myRecord, bytBuffer);

				if (bytBuffer[0] == 0x01) {
					myOMeasurement.setNativeUnits(true);
				}
				else {
					myOMeasurement.setNativeUnits(false);
				}

				int tempInt = (int) bytBuffer[21];
				myOMeasurement.setWarmUp((byte) tempInt);
				myOMeasurement.setSupportsExcitationPower(true);
			}

			// After setting up the measurement object, make sure that all the display
			// format strings are initialized.
			if (myOMeasurement.getAllDisplayFormat() == null) {
				// Rounding patterns are computed only when no display formats exist yet, so
				// formats already set on the measurement are kept.
				myOMeasurement.calculateRoundingPatterns();
			}
			return (nRet);
		}
		// Without a stream tag the method returns 0 even if other tags were read, so the caller
		// always rejects such a sensor.
		return (0);
	}

	@Override
	public String tagDataToString(int tagNumber, int numBytes, byte[] tagAsciiData)
	{
		String retString = "";
		int i;
		int nTag;
		// Hex tag label padded to at least two digits: tag 1 becomes 0x01, while 0x8134 stays
		// 0x8134.
		String myTagString = Integer.toHexString(tagNumber).toUpperCase();
		if (myTagString.length() < 2)
			myTagString = "0" + myTagString;

		myTagString = "0x" + myTagString;

		switch (tagNumber) {
		case 0x1:  // TAG_SERIAL
			// Always reads 4 bytes, whatever numBytes is.
			retString = "TAG_SERIAL(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 4);
			break;
		case 0x2:  // TAG_FIRMVERS
			retString = "TAG_FIRMVERS(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1);
			break;
		case 0x3:  // TAG_BEHAVIOR
			retString = "TAG_BEHAVIOR(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1);
			break;
		case 0x4:  // TAG_PROGRAM
			retString = "TAG_PROGRAM(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1);
			break;
		case 0x5:  // TAG_SEQ_COMMAND_LIST
			retString = "TAG_SEQ_COMMAND_LIST(" + myTagString + "): USELESS DATA";
			break;
		case 0x6:  // TAG_MEMORY_SIZE_K
			retString = "TAG_MEMORY_SIZE_K(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 2);
			break;
		case 0xA:  // TAG_LAUNCH_COUNT
			retString = "TAG_LAUNCH_COUNT(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 2);
			break;
		case 0xB:  // TAG_USER_AREA_START
			retString = "TAG_USER_AREA_START(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 3);
			break;
		case 0xc:  // TAG_DATA_START
			retString = "TAG_DATA_START(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 3);
			break;
		case 0x16:  // TAG_ROUNDING_VALUE
			retString = "TAG_ROUNDING_VALUE(" + myTagString + "): " + String.format("%f", OLoggerUtilities.convertToFloat(tagAsciiData, 0, numBytes));
			break;
		case 0x18:  // TAG_DESCRIPTION
			retString = "TAG_DESCRIPTION(" + myTagString + "): " + (new String(tagAsciiData)).trim();
			break;
		case 0x1c:  // TAG_LXLITE_STREAM:
			// The same stream walk as readInstrumentBlock, but on raw bytes without translation;
			// the two parameters are shown as floats built from their bit patterns.
			int nJ = 1;
			int unitStart = 0;
			retString = "TAG_LXLITE_STREAM(" + myTagString + "): ";


			for (i = 0; i < numBytes; i++) {
				if (tagAsciiData[i] == 0x00) {
					if (nJ != 0) {
						retString += "\n\t PROPERTY_STRING: " + new String(tagAsciiData,0,i);
						nJ = 0;
						unitStart = i + 1;
					}
					else {
						retString += "\n\t UNIT_STRING: " + new String(tagAsciiData, unitStart, i - unitStart);
						i++;  // add 1 to skip the last 0x00
						break;
					}
				}
			}

			retString += "\n\t Lx01_LINEAR: " + OLoggerUtilities.convertToInteger(tagAsciiData, i, 1);
			i++;
			retString += "\n\t PARAM_BYTES: " + OLoggerUtilities.convertToInteger(tagAsciiData, i, 1);
			i++;
			retString += "\n\t PARAM_O_MAP: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagAsciiData, i, 4)));
			i = i + 4;
			retString += "\n\t PARAM_1_MAP: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagAsciiData, i, 4)));

			break;
		case 0x1d:  // TAG_LAUNCH_TEMPLATE
			retString = "TAG_LAUNCH_TEMPLATE(" + myTagString + "):" + "USELESS DATA";
			break;
		case 0x1e:  // TAG_LAUNCH_PARAMS_DATA
			retString = "TAG_LAUNCH_PARAMS_DATA(" + myTagString + "): ";
			// 0x386d4380 is 946684800, the Unix-epoch seconds at the start of the header's time
			// base. A stored 0 therefore becomes 946684800.
			long time = OLoggerUtilities.convertToInteger(tagAsciiData, 0, 4) + 0x386d4380L;  // seconds since 2000 moved to the Unix epoch
			SimpleDateFormat sdF_US = OSwingUtilities.getDateFormat(2);

			// Signed minutes from GMT, read at offset 63 of this tag's data and cut to 16 bits.
			short offset = (short) OLoggerUtilities.convertToInteger(tagAsciiData, 63, 4);//in minutes (with sign)
			// Adjust the time zone to show the logger's local time
			TimeZone timeZone = TimeZone.getDefault();
			// Minutes become milliseconds for the raw offset: -300 gives -300 × 60 × 1000 =
			// -18000000.
			timeZone.setRawOffset(offset * 60 * 1000);
			timeZone.setID(OSwingUtilities.getCustomTimeZoneID(timeZone, time));

			retString += "\n\tLP_LOAD_TIME: " + sdF_US.format(ULGHelp.DoubleToDateTime((double) time, timeZone.getDisplayName()).getTime());

			time = OLoggerUtilities.convertToInteger(tagAsciiData, 4, 4) + 0x386d4380L;
			retString += "\n\tLP_LAUNCH_TIME: " + sdF_US.format(ULGHelp.DoubleToDateTime((double) time, timeZone.getDisplayName()).getTime());

			time = OLoggerUtilities.convertToInteger(tagAsciiData, 8, 4) + 0x386d4380L;
			retString += "\n\tLP_LOGGING_TIME: " + sdF_US.format(ULGHelp.DoubleToDateTime((double) time, timeZone.getDisplayName()).getTime());

			// Fields in this view are read at fixed offsets 12, 14, 16, 20, 22 and 63 of the tag
			// data; extractHeaderData uses the LP_ constants for its own reads.
			retString += "\n\tLP_SAMPLE_INTERVAL: " + OLoggerUtilities.convertToInteger(tagAsciiData, 12, 2);
			retString += "\n\tLP_WRAP_ENABLE: " + OLoggerUtilities.convertToInteger(tagAsciiData, 14, 1);
			retString += "\n\tTAG_LP_SENSOR_START: " + LP_SENSOR_START_OFFSET;
			retString += "\n\tTAG_DATA_END: " + OLoggerUtilities.convertToInteger(tagAsciiData, 16, 3);
			retString += "\n\tWRAP_COUNT: " + OLoggerUtilities.convertToInteger(tagAsciiData, 20, 2);
			retString += "\n\tLP_ZONE_INFO: " + (short) OLoggerUtilities.convertToInteger(tagAsciiData, 63, 4) + " minutes from GMT";

			// 41 bytes from offset 22 are decoded and cut at the first zero byte, if any.
			String deviceInfo = new String(tagAsciiData, 22, 41);
			int idxPos = deviceInfo.indexOf(0x0);

			if (idxPos >= 0)
				deviceInfo = deviceInfo.substring(0, idxPos);  //cut out to first 0x00

			retString += "\n\tLP_LAUNCH_INFO: " + deviceInfo;
			break;
		case 0x1f:  // TAG_PROGRAM
			retString = "TAG_PROGRAM(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1);
			break;
		case 0x20:  // TAG_SAMPLE_BITS
			retString = "TAG_SAMPLE_BITS(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1);
			break;
		case 0x23:  // TAG_CREATION_DATE
			retString = "TAG_CREATION_DATE(" + myTagString + "): ";
			long creaDate = OLoggerUtilities.convertToInteger(tagAsciiData, 0, 2);
			// The stored value is a day count added to the base calendar; a value of 31 lands 31
			// days later.
			Calendar cdF = getCalendarForDateTime(2000, 1, 1, 0, 0, 0);
			cdF.add(Calendar.DAY_OF_YEAR, (int) creaDate);
			retString += OSwingUtilities.calendarToString("MMM dd, yyyy", cdF);
			break;
		case 0x24:  // TAG_MODIFICATION_DATE
			retString = "TAG_MODIFICATION_DATE(" + myTagString + "): ";
			long modDate = OLoggerUtilities.convertToInteger(tagAsciiData, 0, 2);
			cdF = getCalendarForDateTime(2000, 1, 1, 0, 0, 0);
			cdF.add(Calendar.DAY_OF_YEAR, (int) modDate);
			retString += OSwingUtilities.calendarToString("MMM dd, yyyy", cdF);
			break;
		case 0x25:  // TAG_DESIGN_LIMITS
			retString = "TAG_DESIGN_LIMITS(" + myTagString + "): ";
			retString += "\n\t LOW: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 4)));
			retString += "\n\t HIGH: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagAsciiData, 4, 4)));
			break;
		case 0x26:  // TAG_PRECONVERTER
			retString = "TAG_PRECONVERTER(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1);
			break;
		case 0x27:  // TAG_SENSOR
			retString = "TAG_SENSOR(" + myTagString + "): ";
			i = 0;
			// Nested tags are rendered recursively. A first byte above 0x80 is read as a two-byte
			// id, so 0x81 0x34 becomes 0x8134, and i moves one extra byte.
			while (i < tagAsciiData.length) {

				byte[] tagData2 = new byte[nTag = getTagSize(i, tagAsciiData)];
				getTagData(i, tagAsciiData, tagData2);
				int nextTag = tagAsciiData[i] & 0xff;
				if ((nextTag) > 0x80) {
					nextTag = OLoggerUtilities.convertToInteger(tagAsciiData, i, 2);
					i++;
				}
				retString += "\n\t" + tagDataToString(nextTag, nTag, tagData2);
				// The next position skips the nested tag's data plus a 2- or 3-byte prefix, chosen
				// by the 0x80 bit of the byte after the id.
				if ( (tagAsciiData[i + 1] & 0x80) > 0) {
					i += nTag + 3;  // Extended tag size
				}
				else {
					i += nTag + 2;
				}
			}
			break;
		case 0x28:  // TAG_OBUS_BEHAVIOR
			retString = "TAG_OBUS_BEHAVIOR(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1);
			break;
		case 0x29:  // TAG_OBUS_REVISION
			retString = "TAG_OBUS_REVISION(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1);
			break;
		case 0x32:  // TAG_PRODUCT_PART
			retString = "TAG_PRODUCT_PART(" + myTagString + "): " + (new String(tagAsciiData)).trim();
			break;
		case 0x33:  // TAG_PRODUCT_NAME
			retString = "TAG_PRODUCT_NAME(" + myTagString + "): " + (new String(tagAsciiData)).trim();
			break;
		case 0x34:  // TAG_LP_USER_NOTES
			retString = "TAG_LP_USER_NOTES(" + myTagString + "): " + (new String(tagAsciiData));
			break;
		case 0x50:  // TAG_CONFIGURATION
			retString = "TAG_CONFIGURATION(" + myTagString + "): ";
			retString += "\n\t\t NATIVE MEASUREMENT: " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1);
			retString += "\n\t\t TRANSFER SELECT: " + OLoggerUtilities.convertToInteger(tagAsciiData, 1, 1);
			retString += "\n\t\t MAX VALUE: " + OLoggerUtilities.convertToInteger(tagAsciiData, 2, 2);
			retString += "\n\t\t MIN VALUE: " + OLoggerUtilities.convertToInteger(tagAsciiData, 4, 2);
			retString += "\n\t\t USER MAX: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagAsciiData, 6, 4)));
			retString += "\n\t\t USER MIN: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagAsciiData, 10, 4)));
			retString += "\n\t\t ONSET PART INDEX: " + OLoggerUtilities.convertToInteger(tagAsciiData, 14, 1);
			retString += "\n\t\t OFFSET: " + OLoggerUtilities.convertToInteger(tagAsciiData, 15, 1);
			retString += "\n\t\t GAIN: " + OLoggerUtilities.convertToInteger(tagAsciiData, 17, 1);
			retString += "\n\t\t DECIMAL: " + OLoggerUtilities.convertToInteger(tagAsciiData, 18, 1);
			retString += "\n\t\t LOCKOUT: " + OLoggerUtilities.convertToInteger(tagAsciiData, 19, 1);
			retString += "\n\t\t SUB WARMUP: " + OLoggerUtilities.convertToInteger(tagAsciiData, 20, 1);
			retString += "\n\t\t WARMUP: " + OLoggerUtilities.convertToInteger(tagAsciiData, 21, 1);

			retString += "\n\t\t CAL FACTORS: ";
			i = 22;
			// Bytes 22..41 are shown as twenty upper-case two-digit hex values with trailing
			// spaces; a byte of 0x0a prints as 0A.
			while (i < 22 + 20) {
				String myString = Integer.toHexString(tagAsciiData[i] & 0xff) + " ";
				myString = myString.toUpperCase();
				if (myString.length() < 3)
					myString = "0" + myString;
				retString += myString;
				i++;
			}

			retString += "\n\t\t DISPLAYABLE: ";
			i = 42;
			while (i < 42 + 3) {
				String myString = Integer.toHexString(tagAsciiData[i] & 0xff) + " ";
				myString = myString.toUpperCase();
				if (myString.length() < 3)
					myString = "0" + myString;
				retString += myString;
				i++;
			}

			retString += "\n\t\t MODIFIABLE: ";
			i = 45;
			while (i < 45 + 3) {
				String myString = Integer.toHexString(tagAsciiData[i] & 0xff) + " ";
				myString = myString.toUpperCase();
				if (myString.length() < 3)
					myString = "0" + myString;
				retString += myString;
				i++;
			}
			break;
		case 0x8106:  // TAG_LP_LOCATION
			retString = "TAG_LP_LOCATION(" + myTagString + "): ";
			i = 0;
			// Records repeat as a 4-byte serial, a 1-byte channel and zero-terminated text until
			// the data ends.
			while (i < tagAsciiData.length) {
				int serNum = OLoggerUtilities.convertToInteger(tagAsciiData, i, 4);
				int channel = OLoggerUtilities.convertToInteger(tagAsciiData, i + 4, 1);
				int locationEnd = i + 5;
				while (tagAsciiData[locationEnd] != 0x00)
					locationEnd++;
				String myStr = new String(Arrays.copyOfRange(tagAsciiData, i + 5, locationEnd));
				i = locationEnd + 1;
				retString += "\n\tSerial: " + serNum + " Chan: " + channel + " Loc: " + myStr;
			}
			break;
		case 0x8109:  // TAG_USER_AREA_TEMPLATE
			retString = "TAG_USER_AREA_TEMPLATE(" + myTagString + "):" + "USELESS DATA";
			break;
		case 0x8133:  // TAG_INTERFACE
			retString = "TAG_INTERFACE(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1);
			break;
		case 0x8134:  // TAG_SUBSENSOR_NUMBER
			retString = "TAG_SUBSENSOR_NUMBER(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1);
			break;
		case 0x8135:  // TAG_LOG_BATTERY
			retString = "TAG_LOG_BATTERY(" + myTagString + "): " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1);
			break;

		case 0xFFFF:
			retString = "TAG_END(" + myTagString + ")";
			break;
		default:
			// Unknown tags print their bytes as upper-case hex pairs.
			retString = "UNKNOWN_TAG(" + myTagString + "): ";
			i = 0;
			while (i < tagAsciiData.length) {
				String myString = Integer.toHexString(tagAsciiData[i] & 0xff) + " ";
				myString = myString.toUpperCase();
				if (myString.length() < 3)
					myString = "0" + myString;
				retString += myString;
				i++;
			}
			break;
		}

		return (retString);
	}

	@Override
	public DefaultMutableTreeNode tagDataToNode(int tagNumber, int numBytes, byte[] tagAsciiData) {
		// Mirrors tagDataToString as a tree: each tag node gets a Size child, then value or
		// sub-field nodes.
		DefaultMutableTreeNode retNode = null;
		int i;
		int nTag;
		String myTagString = Integer.toHexString(tagNumber).toUpperCase();
		if (myTagString.length() < 2)
			myTagString = "0" + myTagString;

		myTagString = "0x" + myTagString;

		switch (tagNumber) {
		case 0x1:  // TAG_SERIAL
			retNode = new DefaultMutableTreeNode("TAG_SERIAL(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 4))));
			break;
		case 0x2:  // TAG_FIRMVERS
			retNode = new DefaultMutableTreeNode("TAG_FIRMVERS(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1))));
			break;
		case 0x3:  // TAG_BEHAVIOR
			retNode = new DefaultMutableTreeNode("TAG_BEHAVIOR(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1))));
			break;
		case 0x4:  // TAG_PROGRAM
			retNode = new DefaultMutableTreeNode("TAG_PROGRAM(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1))));
			break;
		case 0x5:  // TAG_SEQ_COMMAND_LIST
			retNode = new DefaultMutableTreeNode("TAG_SEQ_COMMAND_LIST(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode("USELESS DATA"));
			break;
		case 0x6:  // TAG_MEMORY_SIZE_K
			retNode = new DefaultMutableTreeNode("TAG_MEMORY_SIZE_K(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 2))));
			break;
		case 0xA:  // TAG_LAUNCH_COUNT
			retNode = new DefaultMutableTreeNode("TAG_LAUNCH_COUNT(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 2))));
			break;
		case 0xB:  // TAG_USER_AREA_START
			retNode = new DefaultMutableTreeNode("TAG_USER_AREA_START(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 3))));
			break;
		case 0xc:  // TAG_DATA_START
			retNode = new DefaultMutableTreeNode("TAG_DATA_START(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 3))));
			break;
		case 0x16:  // TAG_ROUNDING_VALUE
			retNode = new DefaultMutableTreeNode("TAG_ROUNDING_VALUE(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			float f = OLoggerUtilities.convertToFloat(tagAsciiData, 0, numBytes);
			String ss = String.format("%f", f);
			retNode.add(new DefaultMutableTreeNode(ss));
			break;
		case 0x18:  // TAG_DESCRIPTION
			retNode = new DefaultMutableTreeNode("TAG_DESCRIPTION(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode((new String(tagAsciiData)).trim()));
			break;
		case 0x1c:  // TAG_LXLITE_STREAM:
			int nJ = 1;
			int unitStart = 0;
			retNode = new DefaultMutableTreeNode("TAG_LXLITE_STREAM(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));

			for (i = 0; i < numBytes; i++) {
				if (tagAsciiData[i] == 0x00) {
					if (nJ != 0) {
						DefaultMutableTreeNode node = new DefaultMutableTreeNode("PROPERTY_STRING");
						String myPropString="";
						try {
							// Unlike tagDataToString, this view decodes the property as ISO-8859-1
							// and passes it through sensorNameTranslator.
							myPropString = new String(tagAsciiData,0,i,"ISO-8859-1");
						}
						catch (Exception e) {
							myPropString = new String(tagAsciiData,0,i);
						}
						node.add(new DefaultMutableTreeNode(sensorNameTranslator(myPropString)));
						retNode.add(node);
						nJ = 0;
						unitStart = i + 1;
					}
					else {
						DefaultMutableTreeNode node = new DefaultMutableTreeNode("UNIT_STRING");
						String myPropString;
						try {
							myPropString = new String(tagAsciiData, unitStart, i - unitStart, "ISO-8859-1");
						}
						catch (Exception e) {
							myPropString = new String(tagAsciiData, unitStart, i - unitStart);
						}
						node.add(new DefaultMutableTreeNode(myPropString));

						retNode.add(node);
						i++;  // add 1 to skip the last 0x00
						break;
					}
				}
			}

			DefaultMutableTreeNode node = new DefaultMutableTreeNode("Lx01_LINEAR");
			node.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, i, 1))));
			retNode.add(node);
			i++;
			node = new DefaultMutableTreeNode("PARAM_BYTES");
			node.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, i, 1))));
			retNode.add(node);
			i++;
			node = new DefaultMutableTreeNode("PARAM_O_MAP");
			node.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagAsciiData, i, 4)))));
			retNode.add(node);
			i = i + 4;
			node = new DefaultMutableTreeNode("PARAM_1_MAP");
			node.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagAsciiData, i, 4)))));
			retNode.add(node);
			break;
		case 0x1d:  // TAG_LAUNCH_TEMPLATE
			retNode = new DefaultMutableTreeNode("TAG_LAUNCH_TEMPLATE(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode("USELESS DATA"));
			break;
		case 0x1e:  // TAG_LAUNCH_PARAMS_DATA
			retNode = new DefaultMutableTreeNode("TAG_LAUNCH_PARAMS_DATA(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			// Same time base as in tagDataToString: add 946684800 to the stored seconds.
			long time = OLoggerUtilities.convertToInteger(tagAsciiData, 0, 4) + 0x386d4380L;  // seconds since 2000 moved to the Unix epoch
			SimpleDateFormat sdF = OSwingUtilities.getDateFormat(2);

			short offset = (short) OLoggerUtilities.convertToInteger(tagAsciiData, 63, 4);//in minutes (with sign)

			// Adjust the time zone to show the logger's local time
			TimeZone timeZone = TimeZone.getDefault();
			timeZone.setRawOffset(offset * 60 * 1000);
			timeZone.setID(OSwingUtilities.getCustomTimeZoneID(timeZone, time));

			node = new DefaultMutableTreeNode("LP_LOAD_TIME");
			node.add(new DefaultMutableTreeNode(sdF.format(ULGHelp.DoubleToDateTime((double) time, timeZone.getDisplayName()).getTime())));
			retNode.add(node);

			time = OLoggerUtilities.convertToInteger(tagAsciiData, 4, 4) + 0x386d4380L;
			node = new DefaultMutableTreeNode("LP_LAUNCH_TIME");
			node.add(new DefaultMutableTreeNode(sdF.format(ULGHelp.DoubleToDateTime((double) time, timeZone.getDisplayName()).getTime())));
			retNode.add(node);

			time = OLoggerUtilities.convertToInteger(tagAsciiData, 8, 4) + 0x386d4380L;
			node = new DefaultMutableTreeNode("LP_LOGGING_TIME");
			node.add(new DefaultMutableTreeNode(sdF.format(ULGHelp.DoubleToDateTime((double) time, timeZone.getDisplayName()).getTime())));
			retNode.add(node);

			node = new DefaultMutableTreeNode("LP_SAMPLE_INTERVAL");
			node.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 12, 2))));
			retNode.add(node);

			node = new DefaultMutableTreeNode("LP_WRAP_ENABLE");
			node.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 14, 1))));
			retNode.add(node);

			node = new DefaultMutableTreeNode("TAG_DATA_END");
			node.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 16, 3))));
			retNode.add(node);

			node = new DefaultMutableTreeNode("WRAP_COUNT");
			node.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 20, 2))));
			retNode.add(node);

			node = new DefaultMutableTreeNode("LP_ZONE_INFO");
			node.add(new DefaultMutableTreeNode((short) OLoggerUtilities.convertToInteger(tagAsciiData, 63, 4) + " minutes from GMT"));
			retNode.add(node);

			String deviceInfo = new String(tagAsciiData, 22, 41);
			int idxPos = deviceInfo.indexOf(0x0);

			if (idxPos >= 0)
				deviceInfo = deviceInfo.substring(0, idxPos);  //cut out to first 0x00

			node = new DefaultMutableTreeNode("LP_LAUNCH_INFO");
			node.add(new DefaultMutableTreeNode(deviceInfo));
			retNode.add(node);

			break;
		case 0x1f:  // TAG_PROGRAM
			retNode = new DefaultMutableTreeNode("TAG_PROGRAM(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1))));
			break;
		case 0x20:  // TAG_SAMPLE_BITS
			retNode = new DefaultMutableTreeNode("TAG_SAMPLE_BITS(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1))));
			break;
		case 0x23:  // TAG_CREATION_DATE
			retNode = new DefaultMutableTreeNode("TAG_CREATION_DATE(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			long creaDate = OLoggerUtilities.convertToInteger(tagAsciiData, 0, 2);
			Calendar cdF = getCalendarForDateTime(2000, 1, 1, 0, 0, 0);
			cdF.add(Calendar.DAY_OF_YEAR, (int) creaDate);
			String ddStr = OSwingUtilities.calendarToString("MMM dd, yyyy", cdF);
			retNode.add(new DefaultMutableTreeNode(ddStr));
			break;
		case 0x24:  // TAG_MODIFICATION_DATE
			retNode = new DefaultMutableTreeNode("TAG_MODIFICATION_DATE(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			long modDate = OLoggerUtilities.convertToInteger(tagAsciiData, 0, 2);
			cdF = getCalendarForDateTime(2000, 1, 1, 0, 0, 0);
			cdF.add(Calendar.DAY_OF_YEAR, (int) modDate);
			ddStr = OSwingUtilities.calendarToString("MMM dd, yyyy", cdF);
			retNode.add(new DefaultMutableTreeNode(ddStr));
			break;
		case 0x25:  // TAG_DESIGN_LIMITS
			retNode = new DefaultMutableTreeNode("TAG_DESIGN_LIMITS(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode("LOW: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 4)))));
			retNode.add(new DefaultMutableTreeNode("HIGH: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagAsciiData, 4, 4)))));
			break;
		case 0x26:  // TAG_PRECONVERTER
			retNode = new DefaultMutableTreeNode("TAG_PRECONVERTER(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1))));
			break;
		case 0x27:  // TAG_SENSOR
			retNode = new DefaultMutableTreeNode("TAG_SENSOR(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			// Each nested sensor tag becomes a child subtree built by a recursive call.
			i = 0;
			while (i < tagAsciiData.length) {

				byte[] tagData2 = new byte[nTag = getTagSize(i, tagAsciiData)];
				getTagData(i, tagAsciiData, tagData2);
				int nextTag = tagAsciiData[i] & 0xff;
				if ((nextTag) > 0x80) {
					nextTag = OLoggerUtilities.convertToInteger(tagAsciiData, i, 2);
					i++;
				}
				retNode.add(tagDataToNode(nextTag, nTag, tagData2));
				if ( (tagAsciiData[i + 1] & 0x80) > 0) {
					i += nTag + 3;  // Extended tag size
				}
				else {
					i += nTag + 2;
				}
			}
			break;
		case 0x28:  // TAG_OBUS_BEHAVIOR
			retNode = new DefaultMutableTreeNode("TAG_OBUS_BEHAVIOR(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1))));
			break;
		case 0x29:  // TAG_OBUS_REVISION
			retNode = new DefaultMutableTreeNode("TAG_OBUS_REVISION(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1))));
			break;
		case 0x32:  // TAG_PRODUCT_PART
			retNode = new DefaultMutableTreeNode("TAG_PRODUCT_PART(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode((new String(tagAsciiData)).trim()));
			break;
		case 0x33:  // TAG_PRODUCT_NAME
			retNode = new DefaultMutableTreeNode("TAG_PRODUCT_NAME(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode((new String(tagAsciiData)).trim()));
			break;
		case 0x34:  // TAG_LP_USER_NOTES
			retNode = new DefaultMutableTreeNode("TAG_LP_USER_NOTES(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(new String(tagAsciiData)));
			break;
		// Only this view renders the launching-user tag; tagDataToString sends it to the hex dump.
		case 0x42:  // TAG_LP_LAUNCHING_USER
			retNode = new DefaultMutableTreeNode("TAG_LP_LAUNCHING_USER(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(new String(tagAsciiData)));
			break;
		case 0x50:  // TAG_CONFIGURATION
			retNode = new DefaultMutableTreeNode("TAG_CONFIGURATION(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode("NATIVE MEASUREMENT: " + OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1)));
			retNode.add(new DefaultMutableTreeNode("TRANSFER SELECT: " + OLoggerUtilities.convertToInteger(tagAsciiData, 1, 1)));
			retNode.add(new DefaultMutableTreeNode("MAX VALUE: " + OLoggerUtilities.convertToInteger(tagAsciiData, 2, 2)));
			retNode.add(new DefaultMutableTreeNode("MIN VALUE: " + OLoggerUtilities.convertToInteger(tagAsciiData, 4, 2)));
			retNode.add(new DefaultMutableTreeNode("USER MAX: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagAsciiData, 6, 4)))));
			retNode.add(new DefaultMutableTreeNode("USER MIN: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagAsciiData, 10, 4)))));
			retNode.add(new DefaultMutableTreeNode("ONSET PART INDEX: " + OLoggerUtilities.convertToInteger(tagAsciiData, 14, 1)));
			retNode.add(new DefaultMutableTreeNode("OFFSET: " + OLoggerUtilities.convertToInteger(tagAsciiData, 15, 1)));
			retNode.add(new DefaultMutableTreeNode("GAIN: " + OLoggerUtilities.convertToInteger(tagAsciiData, 17, 1)));
			retNode.add(new DefaultMutableTreeNode("DECIMAL: " + OLoggerUtilities.convertToInteger(tagAsciiData, 18, 1)));
			retNode.add(new DefaultMutableTreeNode("LOCKOUT: " + OLoggerUtilities.convertToInteger(tagAsciiData, 19, 1)));
			retNode.add(new DefaultMutableTreeNode("SUB WARMUP: " + OLoggerUtilities.convertToInteger(tagAsciiData, 20, 1)));
			retNode.add(new DefaultMutableTreeNode("WARMUP: " + OLoggerUtilities.convertToInteger(tagAsciiData, 21, 1)));
			String calFactor = "CAL FACTORS: ";
			i = 22;
			while (i < 22 + 20) {
				String myString = Integer.toHexString(tagAsciiData[i] & 0xff) + " ";
				myString = myString.toUpperCase();
				if (myString.length() < 3)
					myString = "0" + myString;
				calFactor = calFactor + myString;
				i++;
			}
			retNode.add( new DefaultMutableTreeNode( calFactor ) );
			String displayable = "DISPLAYABLE: ";
			i = 42;
			while (i < 42 + 3) {
				String myString = Integer.toHexString(tagAsciiData[i] & 0xff) + " ";
				myString = myString.toUpperCase();
				if (myString.length() < 3)
					myString = "0" + myString;
				displayable = displayable + myString;
				i++;
			}
			retNode.add(new DefaultMutableTreeNode(displayable));
			String modifiable = "MODIFIABLE: ";
			i = 45;
			while (i < 45 + 3) {
				String myString = Integer.toHexString(tagAsciiData[i] & 0xff) + " ";
				myString = myString.toUpperCase();
				if (myString.length() < 3)
					myString = "0" + myString;
				modifiable = modifiable + myString;
				i++;
			}
			retNode.add(new DefaultMutableTreeNode(modifiable));
			break;
		case 0x8106:  // TAG_LP_LOCATION
			retNode = new DefaultMutableTreeNode("TAG_LP_LOCATION(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			i = 0;
			while (i < tagAsciiData.length) {
				int serNum = OLoggerUtilities.convertToInteger(tagAsciiData, i, 4);
				int channel = OLoggerUtilities.convertToInteger(tagAsciiData, i + 4, 1);
				int locationEnd = i + 5;
				while (tagAsciiData[locationEnd] != 0x00)
					locationEnd++;
				String myStr = new String(Arrays.copyOfRange(tagAsciiData, i + 5, locationEnd));
				i = locationEnd + 1;
				retNode.add(new DefaultMutableTreeNode("Serial: " + serNum + " Chan: " + channel + " Loc: " + myStr));
			}
			break;
		case 0x8109:  // TAG_USER_AREA_TEMPLATE
			retNode = new DefaultMutableTreeNode("TAG_USER_AREA_TEMPLATE(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode("USELESS DATA"));
			break;
		case 0x8133:  // TAG_INTERFACE
			retNode = new DefaultMutableTreeNode("TAG_INTERFACE(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1))));
			break;
		case 0x8134:  // TAG_SUBSENSOR_NUMBER
			retNode = new DefaultMutableTreeNode("TAG_SUBSENSOR_NUMBER(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1))));
			break;
		case 0x8135:  // TAG_LOG_BATTERY
			retNode = new DefaultMutableTreeNode("TAG_LOG_BATTERY(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			retNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tagAsciiData, 0, 1))));
			break;

		case 0x817A: // TAG_LP_DA_DATA
			retNode = new DefaultMutableTreeNode("TAG_LP_DA_DATA(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			// parseDATagData fills the list. Each non-null entry adds six fixed nodes, plus one
			// per series name and one per DA parameter.
			ArrayList<OLDataAssistantParamsX> DA_tagparam = new ArrayList<OLDataAssistantParamsX>();
			OLoggerUSB.parseDATagData(tagAsciiData, DA_tagparam);
			OLDataAssistantParamsX daDaParams;
			for (Object item : DA_tagparam) {
				daDaParams = (OLDataAssistantParamsX)item;
				if (daDaParams != null) {
					// The label holds bare hex without 0x: 34917 prints as 8865.
					node = new DefaultMutableTreeNode("TAG_DA_ID(" + Integer.toHexString(34917).toUpperCase() + ")");
					node.add(new DefaultMutableTreeNode("Size: " + daDaParams.getDA_ID().length()));
					node.add(new DefaultMutableTreeNode(daDaParams.getDA_ID()));
					retNode.add(node);

					node = new DefaultMutableTreeNode("TAG_DA_RAW_SERIES(" + Integer.toHexString(34918).toUpperCase() + ")");
					node.add(new DefaultMutableTreeNode("Size: " + daDaParams.getDARawSeries().length()));
					node.add(new DefaultMutableTreeNode(daDaParams.getDARawSeries()));
					retNode.add(node);

					node = new DefaultMutableTreeNode("TAG_DA_VERSION(" + Integer.toHexString(34921).toUpperCase() + ")");
					node.add(new DefaultMutableTreeNode("Size: " + daDaParams.getDA_Version().length()));
					node.add(new DefaultMutableTreeNode(daDaParams.getDA_Version()));
					retNode.add(node);

					node = new DefaultMutableTreeNode("TAG_DA_SERIAL(" + Integer.toHexString(34919).toUpperCase() + ")");
					node.add(new DefaultMutableTreeNode("Size: " + daDaParams.getSerialNumber().length()));
					node.add(new DefaultMutableTreeNode(daDaParams.getSerialNumber()));
					retNode.add(node);

					node = new DefaultMutableTreeNode("TAG_DA_SUB_SERIAL(" + Integer.toHexString(34920).toUpperCase() + ")");
					node.add(new DefaultMutableTreeNode("Size: " + daDaParams.getSubSerialNumber().length()));
					node.add(new DefaultMutableTreeNode(daDaParams.getSubSerialNumber()));
					retNode.add(node);

					node = new DefaultMutableTreeNode("TAG_DA_SERIES_NOTES(" + Integer.toHexString(34924).toUpperCase() + ")");
					node.add(new DefaultMutableTreeNode("Size: " + daDaParams.getNewSeriesNotes().getBytes().length));
					node.add(new DefaultMutableTreeNode(daDaParams.getNewSeriesNotes()));
					retNode.add(node);

					for (int j = 0; j < daDaParams.getNewSeriesName().size(); j++) {
						node = new DefaultMutableTreeNode("TAG_DA_SERIES_NAME(" + Integer.toHexString(34922).toUpperCase() + ")");
						node.add(new DefaultMutableTreeNode("Size: " + ((String) daDaParams.getNewSeriesName().get(j)).getBytes().length));
						node.add(new DefaultMutableTreeNode(daDaParams.getNewSeriesName().get(j)));
						retNode.add(node);
					}

					for (int j = 0; j < daDaParams.getDA_Params().size(); j++) {
						node = new DefaultMutableTreeNode("TAG_DA_PARAMS(" + Integer.toHexString(34923).toUpperCase() + ")");
						node.add(new DefaultMutableTreeNode("Size: " + ((String) daDaParams.getDA_Params().get(j)).length()));
						node.add(new DefaultMutableTreeNode(daDaParams.getDA_Params().get(j)));
						retNode.add(node);
					}
				}
			}

			break;
		case 0x817B:  // TAG_LP_FILTERS_DATA
			// Only a label node is made; no size or data children are added.
			retNode = new DefaultMutableTreeNode("TAG_LP_FILTERS_DATA(" + myTagString + ")");

			break;

		case 0xFFFF:
			retNode = new DefaultMutableTreeNode("TAG_END(" + myTagString + ")");
			break;
		default:
			retNode = new DefaultMutableTreeNode("UNKNOWN_TAG(" + myTagString + ")");
			retNode.add(new DefaultMutableTreeNode("Size: " + numBytes));
			// A zero-length unknown tag shows only its size, without an empty hex node.
			if (numBytes > 0) {
				String hexStr = "";
				for (i = 0; i < tagAsciiData.length; i++) {
					String myString = Integer.toHexString(tagAsciiData[i] & 0xff) + " ";
					myString = myString.toUpperCase();
					if (myString.length() < 3)
						myString = "0" + myString;
					hexStr = hexStr + myString;
				}

				retNode.add(new DefaultMutableTreeNode(hexStr));
			}
			break;
		}

		return (retNode);
	}


	/**
	 * Extract information out of the cached header and place it
	 * in the appropriate data members.
	 */
	@Override
	protected void extractHeaderData()
	{
		int tag, bufferSize;

		// Clean up launch parameters sensor mapping before introducing it
		// to new data.
		getLaunchParameters().clearIntervals();

		// The product ID comes from the part-number prefix, giving 22, 21, 769, 20 or 14, else 0.
		// The length is taken from the single byte after the tag id, not from getTagSize.
		if ((tag = getTagIndex(50, m_byLoggerHeader, 4)) >= 0) {  // TAG_PRODUCT_PART
			String ascBuff = new String(m_byLoggerHeader, tag + 2, m_byLoggerHeader[tag + 1]);
			ascBuff = ascBuff.trim();
			if (ascBuff.startsWith("H22"))
				setProductID((short) 22);
			else if (ascBuff.startsWith("H21"))
				setProductID((short) 21);
			else if (ascBuff.startsWith("U30"))
				setProductID((short) 769);
			else if (ascBuff.startsWith("H20"))
				setProductID((short) 20);
			else if (ascBuff.startsWith("H14"))
				setProductID((short) 14);
			else
				setProductID((short) 0);

		}
		else
			setProductID((short) 0); // Unknown device type

		// The serial is read as a long over the whole tag; without the tag a fixed placeholder
		// serial is set, so later serial comparisons see that text.
		if ((tag = getTagIndex(1, m_byLoggerHeader, 4)) >= 0) {  // TAG_SERIAL
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			String strTemp = Long.toString(OLoggerUtilities.convertToLong(byteArray, 0, bufferSize));
			setSerialNumber(strTemp);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Serial: " + strTemp);
		}
		else {
			String strTemp = "123456789";
			setSerialNumber(strTemp);
			getOnsetSystem().writeLoggingMessage("----->Serial Number not found! Replacing with: " + strTemp);
		}

		if ((tag = getTagIndex(3, m_byLoggerHeader, 4)) >= 0) {  // TAG_BEHAVIOR
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			setDTFBehavior((short) OLoggerUtilities.convertToInteger(byteArray, 0, 1));
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Behavior: " + getDTFBehavior());
		}
		else {
			// When the tag is missing the behavior defaults to 11 and the program to 3.
			setDTFBehavior((short) 11);
			getOnsetSystem().writeLoggingMessage("----->Behavior not found! Replacing with: " + getDTFBehavior());
		}

		if ((tag = getTagIndex(4, m_byLoggerHeader, 4)) >= 0) {  // TAG_PROGRAM
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			m_iLoggerProgram = OLoggerUtilities.convertToInteger(byteArray, 0, 1);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Logger Program: " + m_iLoggerProgram);
		}
		else {
			m_iLoggerProgram = 3;
			getOnsetSystem().writeLoggingMessage("----->Logger Program not found! Replacing with: " + m_iLoggerProgram);
		}

		if ((tag = getTagIndex(2, m_byLoggerHeader, 4)) >= 0) {  // TAG_FIRMVERS
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			// The version byte is shifted into the high byte: version 2 is stored as 0x200, and
			// the log shifts it back to 2. Without the tag 0x100 is used and 1 is logged.
			short firmwareVersion = (short) (byteArray[0] << 8);
			setFirmwareVersionNumber(firmwareVersion);
			try {
				this.getDevice().setVersionNumber(firmwareVersion);
			}
			catch (Exception e) {
				log.error("Exception while trying to setVersionNumber on ODevice," + e.getMessage(), e);
			}
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Firmware Version: " + (firmwareVersion >> 8));
		}
		else {
			setFirmwareVersionNumber((short) 0x100);
			try {
				this.getDevice().setVersionNumber(0x100);
			}
			catch (Exception e) {
				log.error("Exception while trying to setVersionNumber on ODevice," + e.getMessage(), e);
			}
			getOnsetSystem().writeLoggingMessage("----->Firmware Version not found! Replacing with: 1");
		}

		if ((tag = getTagIndex(31, m_byLoggerHeader, 4)) >= 0) {  // header revision
			byte[] byteArray;
			byteArray = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			// Logs the value returned by getTagData, not the tag's bytes.
			int theVersion = getTagData(tag, m_byLoggerHeader, byteArray);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Header Revision: " + theVersion);
		}
		else {
			getOnsetSystem().writeLoggingMessage("----->Header Version not found! Replacing with: 0");
		}

		if ((tag = getTagIndex(10, m_byLoggerHeader, 4)) >= 0) {  // TAG_LAUNCH_COUNT
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			int nTemp = OLoggerUtilities.convertToInteger(byteArray, 0, bufferSize);
			setDeploymentCount(nTemp);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Launch Count: " + nTemp);
		}
		else {
			setDeploymentCount(0);
			getOnsetSystem().writeLoggingMessage("----->Deployment Count not found! Replacing with: 0");
		}

		// Launch parameters fill the creation date, launch time, delay, interval, wrap, data end,
		// time zone, channel flags, alarm limits and description.
		if ((tag = getTagIndex(30, m_byLoggerHeader, 4)) >= 0) {  // TAG_LAUNCH_PARAMS_DATA
			if ((m_byLoggerHeader[tag + 1] & 0x80) > 0)  /* the tag data has extended size, so 3 bytes */
				tag = tag + 3;
			else
				tag = tag + 2;

			// Load time is moved to Unix seconds, then times 1000 for Date, and becomes the
			// creation date in the default zone.
			long lTemp = OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_LOAD_TIME_OFFSET, 4) + 0x386d4380L;  // seconds since 2000 moved to the Unix epoch
			Calendar startTimeCal;
			startTimeCal = Calendar.getInstance();
			startTimeCal.setTime(new Date(lTemp * 1000));
			SimpleDateFormat sdF = new SimpleDateFormat();
			String strTemp = sdF.format(new Date(lTemp * 1000));
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Load Time: " + strTemp);
			setCreationDate(startTimeCal);

			// Extract Time Zone Information from launch header
			String strTempTimeZone = "GMT";
			// Minutes are turned into a GMT id: -300 gives -5 and remainder 0, so GMT-5:00; 330
			// gives GMT+5:30; -90 gives -1 and remainder 30, so GMT-1:30.
			short nTempZone = (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_ZONE_INFO_OFFSET, 4);//in minutes (with sign)
			Integer nTempZoneInt = (nTempZone / 60);
			Integer nTempZoneRemainder = Math.abs(nTempZone % 60);
			String nTempZoneRemainderString = nTempZoneRemainder.toString();

			while (nTempZoneRemainderString.length() < 2)
				nTempZoneRemainderString = "0" + nTempZoneRemainderString;

			strTempTimeZone += ((nTempZoneInt >= 0) ? "+" : "") + nTempZoneInt + ":" + nTempZoneRemainderString;

			TimeZone tZone = TimeZone.getTimeZone(strTempTimeZone);

			// Extract Launch Time Information
			lTemp = OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_LAUNCH_TIME_OFFSET, 4) + 0x386d4380L;
			Calendar launchTimeCal;
			launchTimeCal = Calendar.getInstance();
			launchTimeCal.setTimeZone(tZone);
			launchTimeCal.setTime(new Date(lTemp * 1000));
			getLaunchParameters().setLastLaunchTime(launchTimeCal);
			strTemp = sdF.format(new Date(lTemp * 1000));
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Launch Time: " + strTemp);

			// Extract Logging Start Time Information
			lTemp = OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_LOGGING_TIME_OFFSET, 4) + 0x386d4380L;
			Calendar dTemp;
			dTemp = Calendar.getInstance();
			dTemp.setTimeZone(tZone);
			dTemp.setTime(new Date(lTemp * 1000));
			//calculate delay
			getLaunchParameters().setDelay((int) ((dTemp.getTimeInMillis() - launchTimeCal.getTimeInMillis()) / 1000));
			strTemp = sdF.format(new Date(lTemp * 1000));
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Logging Time: " + strTemp);

			// Extract and add Logging Interval
			setLoggingInterval(OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_SAMPLE_INTERVAL_OFFSET, 2));
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Logging Interval: " + OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_SAMPLE_INTERVAL_OFFSET, 2));
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Triggered Enable: false");
			getOnsetSystem().writeLoggingMessage("----->Delay in seconds: " + ((dTemp.getTimeInMillis() - launchTimeCal.getTimeInMillis()) / 1000));

			// A delay above 123000 ms selects launch type 3, otherwise 0. Example: 120 s gives 0,
			// while 180 s gives 3.
			if (dTemp.getTimeInMillis() > launchTimeCal.getTimeInMillis() + 123000L)
				getLaunchParameters().setLaunchType(3);
			else
				getLaunchParameters().setLaunchType(0);

			if (OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_WRAP_ENABLE_OFFSET, 1) > 0) {
				getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Enable: true");
				getLaunchParameters().setWrapEnabled(true);
			}
			else {
				getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Enable: false");
				getLaunchParameters().setWrapEnabled(false);
			}
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Battery Type: Alkaline");
			m_bhasStateBattery = false;

			// The sensor starting position.
			m_iSensorStart = LP_SENSOR_START_OFFSET;
			// m_iSensorStart is always set to 273; the three bytes read at tag + 273 are only
			// logged.
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Sensor Start: " + OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_SENSOR_START_OFFSET, 3));

			// Data End.
			m_lDataEndBits = ((long) OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_DATA_END_OFFSET, 3)) << 3;
			m_lDataEndBits += ((long) OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_DATA_END_OFFSET + 3, 1));
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Data End (bit address): " + m_lDataEndBits);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "------->Data End (byte address): " + (m_lDataEndBits / 8));

			// Wrap count.
			short Count = (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_WRAP_COUNT_OFFSET, 2);
			getLaunchParameters().setWrapCount(Count);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Count: " + (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_WRAP_COUNT_OFFSET, 2));

			// Extract Time Zone.
			short nTimeZone = (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_ZONE_INFO_OFFSET, 4);
			// Minutes become seconds: -300 gives -18000. setTimeZoneOffsets must follow so the
			// derived offsets use the new value.
			setStartTZOffset(nTimeZone * 60);// convert from minutes to seconds
			setTimeZoneOffsets();
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->TimeZone: " + nTimeZone);

			/*channel 1 enabled (temperature) */
			int val = OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_CHANNEL1_ENABLED_FLAG_OFFSET, 1);
			if (val != 0) {
				setChannel1_Flag(true);
			}
			else {
				setChannel1_Flag(false);
			}

			/*channel 2 enabled (humidity) */
			val = OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_CHANNEL2_ENABLED_FLAG_OFFSET, 1);
			if (val != 0) {
				setChannel2_Flag(true);
			}
			else {
				setChannel2_Flag(false);
			}

			/*alarm limits for channel 1 (temperature) - most significant byte only */
			short highLimitHigh = (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_CHANNEL1_ALARM_LIMITS_OFFSET, 1);
			short lowLimitHigh = (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_CHANNEL1_ALARM_LIMITS_OFFSET + 1, 1);
			setChannel1_AlarmLimit_High(highLimitHigh);
			setChannel1_AlarmLimit_Low(lowLimitHigh);
			if (highLimitHigh == MAX_HIGH_RAW) {
				setChannel1_Alarm_High_Enabled(false);
			}
			else {
				setChannel1_Alarm_High_Enabled(true);
			}
			if (lowLimitHigh == MIN_LOW_RAW) {
				setChannel1_Alarm_Low_Enabled(false);
			}
			else {
				setChannel1_Alarm_Low_Enabled(true);
			}

			/*alarm limits for channel 2 (humidity) - most significant byte only */
			short highLimitHumidity = (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_CHANNEL2_ALARM_LIMITS_OFFSET, 1);
			short lowLimitHumidity = (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + LP_CHANNEL2_ALARM_LIMITS_OFFSET + 1, 1);
			setChannel2_AlarmLimit_High(highLimitHumidity);
			setChannel2_AlarmLimit_Low(lowLimitHumidity);
			if (highLimitHumidity == MAX_HIGH_RAW) {
				setChannel2_Alarm_High_Enabled(false);
			}
			else {
				setChannel2_Alarm_High_Enabled(true);
			}
			if (lowLimitHumidity == MIN_LOW_RAW) {
				setChannel2_Alarm_Low_Enabled(false);
			}
			else {
				setChannel2_Alarm_Low_Enabled(true);
			}

			/*extract the launch description */

			int offsetTemp = tag + LP_LAUNCH_INFO_OFFSET;
			// Stops at the first zero byte or after 161 bytes, and decodes with the platform
			// default charset.
			int indexTemp = 0;
			byte[] myPropString = new byte[161];
			String strPropString = "";

			for (indexTemp = 0; indexTemp < 161; indexTemp++) {
				if (m_byLoggerHeader[offsetTemp + indexTemp] != 0x00) {
					myPropString[indexTemp] = m_byLoggerHeader[offsetTemp + indexTemp];
				}
				else
					break;
			}

			strPropString = new String(myPropString, 0, indexTemp);
			setLaunchDescription(strPropString);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Description: " + strPropString);

		}
		else {
			// Defaults used when there is no launch-params tag: now as creation and launch time,
			// interval 5, no wrap, data end 0, offset 0, and sensor start 412 + 1 = 413.
			setCreationDate(Calendar.getInstance());
			getLaunchParameters().setLastLaunchTime(Calendar.getInstance());
			getLaunchParameters().setDelay(0);
			setLoggingInterval(5D);
			getLaunchParameters().setSubInterval(0);
			getLaunchParameters().setWrapEnabled(false);
			m_bhasStateBattery = false;
			m_iSensorStart = m_iLoggerHeaderSize + 1;
			m_lDataEndBits = 0;
			getLaunchParameters().setWrapCount(0);
			setStartTZOffset(0);
			setTimeZoneOffsets();
			setLaunchDescription("Test");
			getOnsetSystem().writeLoggingMessage("----->Launch Parameters not found! Replacing with default values");
		}

		// The description tag is only logged and changes no field.
		if ((tag = getTagIndex(24, m_byLoggerHeader, 4)) >= 0) {  // TAG_DESCRIPTION
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			String strTemp;
			strTemp = new String(byteArray);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Creator: " + strTemp.trim());
		}
		else
			getOnsetSystem().writeLoggingMessage("----->Creator String not found! Replacing with Onset Computer Corporation");

		if ((tag = getTagIndex(6, m_byLoggerHeader, 4)) >= 0) {  // TAG_MEMORY_SIZE_K
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);

			// The first byte is kilobytes shifted left 10, so 64 gives 65536 bytes. The log prints
			// the whole tag value. Without the tag the size set earlier, 65536 from initObject, is
			// kept.
			setMemorySize(OLoggerUtilities.convertToInteger(byteArray, 0, 1) << 10);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Mem Size: " + OLoggerUtilities.convertToInteger(byteArray, 0, bufferSize));
		}
		else
			getOnsetSystem().writeLoggingMessage("----->Memory Size not found! Replacing with 512K");

		if ((tag = getTagIndex(33075, m_byLoggerHeader, 4)) >= 0) {  // TAG_INTERFACE
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			int type = OLoggerUtilities.convertToInteger(byteArray, 0, 1);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Interface: " + type);
		}
		else
			getOnsetSystem().writeLoggingMessage("----->Interface not found! Replacing with 3");

		if ((tag = getTagIndex(12, m_byLoggerHeader, 4)) >= 0) {  // TAG_DATA_START
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			int nStartOfData = OLoggerUtilities.convertToInteger(byteArray, 0, 3);
			// Three bytes give the start of logged data. Without the tag it is 0; readLoggerHeader
			// uses the same tag to know how much header to fetch.
			setStartOfData(nStartOfData);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Data Start: " + nStartOfData);
		}
		else {
			setStartOfData(0);
			getOnsetSystem().writeLoggingMessage("----->Start Of Data not found! Replacing with 0");
		}

		if ((tag = getTagIndex(11, m_byLoggerHeader, 4)) >= 0) {  // TAG_USER_AREA_START
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			m_iUserAreaStart = OLoggerUtilities.convertToInteger(byteArray, 0, 3);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->User Area Start: " + m_iUserAreaStart);
		}
		else {
			// The user area start defaults to 413, just past the fixed header. The location and
			// notes searches below start from this value.
			m_iUserAreaStart = m_iLoggerHeaderSize + 1;
			getOnsetSystem().writeLoggingMessage("----->User Area Start not found! Replacing with " + m_iUserAreaStart);
		}

		if ((tag = getTagIndex(35, m_byLoggerHeader, 4)) >= 0) {  // TAG_CREATION_DATE
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			int nTemp = OLoggerUtilities.convertToInteger(byteArray, 0, 2);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Creation Date: " + nTemp);
		}
		else
			getOnsetSystem().writeLoggingMessage("----->Creation Date not found! Replacing with today");

		if ((tag = getTagIndex(51, m_byLoggerHeader, 4)) >= 0) {  // TAG_PRODUCT_NAME
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			String strTemp;
			strTemp = new String(byteArray);
			strTemp = strTemp.trim();
			setProductName(strTemp);

			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Product Name: " + strTemp);
		}
		else {
			setProductName(olmessageBundle.getString("corrupted.logger"));
			getOnsetSystem().writeLoggingMessage("----->Product Name not found, replacing with Corrupted Logger");
		}

		if ((tag = getTagIndex(50, m_byLoggerHeader, 4)) >= 0) {  // TAG_PRODUCT_PART
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			String strTemp;
			strTemp = new String(byteArray);
			getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Part Number: " + strTemp.trim());
		}
		else
			getOnsetSystem().writeLoggingMessage("----->Product Part not found, replacing with NO-PART");

		int tagData = 0;
		// Presence is checked by searching for the tag from 413, but size and data are taken at
		// m_iUserAreaStart, so the location records must begin there.
		if (((tag = getTagIndex(33030, m_byLoggerHeader, m_iLoggerHeaderSize + 1)) >= 0) && (tagData = getTagSize(m_iUserAreaStart, m_byLoggerHeader)) > 0) {  // TAG_LP_LOCATION
			byte byteArray[] = new byte[tagData];
			getTagData(m_iUserAreaStart, m_byLoggerHeader, byteArray);
			int indexByteArray = 0;
			// Records hold a 4-byte serial, a 1-byte channel and zero-terminated text, and a zero
			// serial ends the list. Entries are added to m_strLocations only when no existing
			// entry has the same serial and channel; the list is not cleared here.
			while (indexByteArray < tagData) {
				int serNum = OLoggerUtilities.convertToInteger(byteArray, indexByteArray, 4);
				if (serNum == 0)
					break;
				indexByteArray += 4;
				int channel = OLoggerUtilities.convertToInteger(byteArray, indexByteArray, 1);
				indexByteArray++;
				int i;
				i = indexByteArray;
				while (byteArray[i] != 0x00)
					i++;
				String myStr = new String(Arrays.copyOfRange(byteArray, indexByteArray, i));
				indexByteArray = i + 1;

				getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Location: " + Integer.toString(serNum) + " " + Integer.toString(channel) + " " + myStr);
				String[] strLocs = new String[] {Integer.toString(serNum), Integer.toString(channel), myStr};
				boolean found = false;
				for (int ndx = 0; ndx < m_strLocations.size(); ndx++) {
					String[] strLocs2 = (String[]) m_strLocations.get(ndx);
					if (strLocs2[0].equals(strLocs[0]) && strLocs2[1].equals(strLocs[1]))
						found = true;
				}
				if (!found)
					m_strLocations.add(strLocs);
			}
		}

		if ((tag = getTagIndex(52, m_byLoggerHeader, m_iUserAreaStart)) >= 0) {  // TAG_LP_USER_NOTES
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);

			// A single zero byte means no notes. Otherwise the last character is dropped and any
			// remaining zero characters removed: "ab\0\0" becomes "ab".
			if (bufferSize != 1 || byteArray[0] != 0x00) {
				m_strUserNotes = new String(byteArray);
				if (!m_strUserNotes.equals(""))
					m_strUserNotes = m_strUserNotes.substring(0, m_strUserNotes.length() - 1);
				m_strUserNotes = m_strUserNotes.replaceAll("\0", "");  // replace null
			}
			else
				m_strUserNotes = "";
		}
		else
			m_strUserNotes = "";
		getLaunchParameters().setDeployNotes(m_strUserNotes);
		getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Deployment Notes: " + m_strUserNotes);

		// Only configurable loggers read the battery flag; others keep the previous
		// launch-parameter value, which setUpChannelsFromHeader then reads.
		if (isConfigurable()) {
			if ((tag = getTagIndex(33077, m_byLoggerHeader, 4)) >= 0) {  // TAG_LOG_BATTERY
				byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
				getTagData(tag, m_byLoggerHeader, byteArray);
				if (byteArray[0] == (byte)0x01) {
					getOnsetSystem().writeLoggingMessage(Level.FINER, "----->" + "Log Battery: true");
					getLaunchParameters().setLogBattery(true);
				}
				else {
					getOnsetSystem().writeLoggingMessage(Level.FINER, "----->" + "Log Battery: false");
					getLaunchParameters().setLogBattery(false);
				}
			}
			else {
				getOnsetSystem().writeLoggingMessage("Log Battery not found, assuming false");
				getLaunchParameters().setLogBattery(false);
			}
		}

		// Searched only past the fixed 412-byte header, like the DA and filter tags below.
		if ((tag = getTagIndex(66, m_byLoggerHeader, LOGGER_HEADER_SIZE + 1)) >= 0) {  // TAG_LP_LAUNCHING_USER
			byte byteArray[] = new byte[bufferSize = getTagSize(tag, m_byLoggerHeader)];
			getTagData(tag, m_byLoggerHeader, byteArray);
			setLaunchingUserName(new String(byteArray));
		}
		else
			setLaunchingUserName("Unknown username");


		/* Extract and store the Launch DA tag, if present  */
		int datagtag;
		if ((datagtag = getTagIndex(33146, m_byLoggerHeader, LOGGER_HEADER_SIZE + 1)) >= 0) {  // TAG_LP_DA_DATA
			byte byteArray[] = new byte[bufferSize = getTagSize(datagtag, m_byLoggerHeader)];
			getTagData(datagtag, m_byLoggerHeader, byteArray);
			getOnsetSystem().writeLoggingMessage(Level.FINEST, "DA Params found in the logger header, size = " + bufferSize);
			// The DA list is cleared before parsing. A negative result is an error at position
			// -result; a positive one is the number of entries found.
			getLaunchParameters().getDA_Params().clear();//start fresh
			int result = OLoggerUSB.parseDATagData(byteArray, getLaunchParameters().getDA_Params());

			if (result < 0) {
				getOnsetSystem().writeLoggingMessage("Error processing the DA tagged data, at position " + -result);
			}
			else {
				getOnsetSystem().writeLoggingMessage(Level.FINEST, result + " DA Params found in the logger header");
			}
		}
		else
			getOnsetSystem().writeLoggingMessage(Level.FINEST, "No DA Params found in the logger header");

		// Look up the filter parameters tag; its data is not used
		getTagIndex(33147, m_byLoggerHeader, LOGGER_HEADER_SIZE + 1);
	}


	/**
	 * Read the header from the logger into the cached header
	 * @param nBytes the number of header bytes cleared when reading fails
	 * @param bLogInfo not used
	 * @return true if succesful, false otherwise
	 */
	@Override
	public boolean readLoggerHeader(int nBytes, boolean bLogInfo)
	{
		boolean status = true;
		int nStartOfData = 0;

		// The first block is requested at address 0 and copied to index 0 of the cache. nHdr then
		// tracks how many bytes are filled.
		if (writeECommand(0x0, 0x0) == 0) {
			int nLen = m_objResponseData.getResponseLength();
			System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, 0, nLen);
			int nHdr = nLen;
			int tag = getTagIndex(12, m_byLoggerHeader, 4);  // TAG_DATA_START
			if (tag >= 0) {
				// Reads 3 bytes right after a 2-byte prefix, which assumes the data-start tag uses
				// a short size.
				nStartOfData = OLoggerUtilities.convertToInteger(m_byLoggerHeader, tag + 2, 3);
				setStartOfData(nStartOfData);
			}
			else
				setStartOfData(0);

			// With no data start, the presence of a launch-params tag makes 273 the header end.
			// Without either, the method returns false after one block.
			if (nStartOfData == 0) {
				tag = getTagIndex(30, m_byLoggerHeader, 4);  // TAG_LAUNCH_PARAMS_DATA
				if (tag >= 0)
					nStartOfData = LP_SENSOR_START_OFFSET;
				if (nStartOfData == 0) {
					return (false);
				}
			}

			// The remaining header is fetched in 256-byte steps. The loop starts at 1 because the
			// first block is already in. Example: 273 gives no loop pass and then a final read of
			// 17; 700 gives one more block and then 188.
			int nCycle = nStartOfData / 256;// Max block size
			int nLeft = nStartOfData % 256;

			int nAttempt = 5;
			for (int indexCycle = 1; indexCycle < nCycle; indexCycle++) {
				// Checked before each block: at 38400 on a port connection, not in slow mode and
				// with attempts left, the first two blocks ask for rate 2 and the next three for
				// rate 1, counting nAttempt down from 5.
				if (getOConnect() instanceof OConnectOSER && ((OConnectOSER)getOConnect()).getSpeed() == 38400 && !m_bSlowSerial && nAttempt > 0) {
					if (nAttempt > 3) {
						writeBaudRateCommand(2);
					}
					else {
						writeBaudRateCommand(1);
					}
					nAttempt--;
					getOnsetSystem().writeLoggingMessage("readLoggerHeader: Increasing COM speed, " + nAttempt + " more tries");
				}
				if (writeECommand(nHdr, 0x0) == 0) {
					nLen = m_objResponseData.getResponseLength();
					System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, nHdr, nLen);
					nHdr += nLen;
				}
				else {
					// One failed block drops the rate with command 0 and retries once. A second
					// failure zeroes the first nBytes of the cache and returns false.
					getOnsetSystem().writeLoggingMessage("readLoggerHeader: Reducing speed to 38400");
					writeBaudRateCommand(0);

					if (writeECommand(nHdr, 0x0) != 0) {
						for (int counter = 0; counter < nBytes; counter++)
							m_byLoggerHeader[counter] = 0x0;
						return (false);
					}
					else {
						nLen = m_objResponseData.getResponseLength();
						System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, nHdr, nLen);
						nHdr += nLen;
					}
				}
			}

			// The final partial block reads nLeft bytes and falls back the same way as the full
			// blocks.
			if (writeECommand(nHdr, nLeft) == 0) {
				nLen = m_objResponseData.getResponseLength();
				System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, nHdr, nLen);
			}
			else {
				getOnsetSystem().writeLoggingMessage("readLoggerHeader: Reducing speed to 38400(2)");
				writeBaudRateCommand(0);

				if (writeECommand(nHdr, 0x0) != 0) {
					for (int counter = 0; counter < nBytes; counter++)
						m_byLoggerHeader[counter] = 0x0;
					return (false);
				}
				else {
					nLen = m_objResponseData.getResponseLength();
					System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, nHdr, nLen);
				}
			}
		}
		else
			status = false;

		// True unless the first block request failed or an earlier return gave false.
		return (status);
	}


	/**
	 * Read the status of the logger
	 * @return true if successful, false otherwise
	 */
	@Override
	public boolean readLoggerStatus()
	{
		int nCount;

		// Check the status register
		if (writeOCommand() == 0) {
			// All four flags are cleared and then set from the first reply byte: 0, 1, 3 and 5 map
			// to on hold, launched, button and delay. Any other byte leaves all four false.
			m_bStatusOnHold = false;
			m_bStatusLaunched = false;
			m_bStatusButton = false;
			m_bStatusDelay = false;

			if (m_objResponseData.m_byLoggerData[0] == 0x00)
				m_bStatusOnHold = true;
			if (m_objResponseData.m_byLoggerData[0] == 0x01)
				m_bStatusLaunched = true;
			if (m_objResponseData.m_byLoggerData[0] == 0x03)
				m_bStatusButton = true;
			if (m_objResponseData.m_byLoggerData[0] == 0x05)
				m_bStatusDelay = true;

			if (m_bStatusOnHold) {
				// On hold reads 3 bytes of data end at the tag + prefix + 27 (tag + 29 or + 30, or
				// 59 without the tag). A nonzero pointer or a power failure clears on hold.
				if ((nCount = getTagIndex(30, m_byLoggerHeader, 4)) != -1) {  // TAG_LAUNCH_PARAMS_DATA
					if ((m_byLoggerHeader[nCount + 1] & 0x80) > 0)  /* the tag data has extended size, so 3 bytes */
						nCount = nCount + 30;
					else
						nCount = nCount + 29;
				}
				else
					nCount = TAG_LAUNCH_PARAMS_TAG_DATA_END;

				if (writeECommand(nCount, 0x3) == 0 && m_objResponseData.getResponseLength() > 0) {
					int nPointer = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 0x0, 0x3);
					if (nPointer > 0)
						m_bStatusOnHold = false;
				}
				if (isPowerFailed())
					m_bStatusOnHold = false;
			}
			else if (m_bStatusLaunched) {
				// Launched reads the 2-byte wrap count at tag + 33 or + 34 (62 without the tag)
				// into the launch parameters; a failed read leaves the old count.
				if ((nCount = getTagIndex(30, m_byLoggerHeader, 4)) != -1) {
					if ((m_byLoggerHeader[nCount + 1] & 0x80) > 0)  /* the tag data has extended size, so 3 bytes */
						nCount = nCount + 34;
					else
						nCount = nCount + 33;
				}
				else
					nCount = TAG_LAUNCH_PARAMS_TAG_WRAP_COUNT;

				if (writeECommand(nCount, 0x02) == 0 && m_objResponseData.getResponseLength() > 0) {
					int nWrapCount = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 0x0, 0x02);
					getLaunchParameters().setWrapCount(nWrapCount);
				}
				if (isPowerFailed())
					m_bStatusOnHold = false;
			}
		}
		else {
			// A failed O command sets status 2014 and returns false without changing any flag.
			m_iLastStatus = 2014;
			return (false);
		}



		return (true);
	}

	// endregion Logger Commands


	// region Helpers  ...................................................................................................................................................

	/**
	 * Get the current Data File pointer stored in the header
	 * @return the data end address and bit offset
	 */
	@Override
	protected OLoggerOSER.ODataAddress getDatafilePtrFromHeader()
	{
		// Without a launch-params tag the address object is returned as constructed, with no
		// header values read.
		ODataAddress recordPos = new ODataAddress(this);
		int nCount;

		if ((nCount = getTagIndex(30, m_byLoggerHeader, 4)) >= 0) {  // TAG_LAUNCH_PARAMS_DATA
			if ((m_byLoggerHeader[nCount + 1] & 0x80) > 0)  /* the tag data has extended size, so 3 bytes */
				nCount = nCount + 3;
			else
				nCount = nCount + 2;

			// Reads the 3-byte address and the bit offset byte from the same data-end layout that
			// setDatafilePtrInHeader writes.
			recordPos.iAddress = OLoggerUtilities.convertToInteger(m_byLoggerHeader, nCount + LP_DATA_END_OFFSET, 3);
			recordPos.byBitOffset = m_byLoggerHeader[nCount + LP_DATA_END_OFFSET + 3];
		}

		return (recordPos);
	}


	/**
	 * Set the start of the Data File pointer record in the header buffer
	 * @return true if successful, false otherwise
	 */
	@Override
	protected boolean setDatafilePtrInHeader(OLoggerOSER.ODataAddress recordPos)
	{
		int nCount;

		// Changes only the cached header; nothing is sent to the logger here.
		if ( (nCount = getTagIndex(30, m_byLoggerHeader, 4)) >= 0) {  // TAG_LAUNCH_PARAMS_DATA
			// We need to place the record pointer in the three bytes of the launch
			// parameter structure. Compute the bytes from the address and place them.

			byte byMSB = (byte) (recordPos.iAddress >> 0x10);
			// The address is split most significant byte first: 0x012345 is written as 0x01, 0x23,
			// 0x45 before the bit offset.
			byte byMID = (byte) (recordPos.iAddress >> 0x8);
			byte byLSB = (byte) (recordPos.iAddress);

			if ((m_byLoggerHeader[nCount + 1] & 0x80) > 0)  /* the tag data has extended size, so 3 bytes */
				nCount += 3;
			else
				nCount += 2;

			m_byLoggerHeader[nCount + LP_DATA_END_OFFSET] = byMSB;
			m_byLoggerHeader[nCount + LP_DATA_END_OFFSET + 1] = byMID;
			m_byLoggerHeader[nCount + LP_DATA_END_OFFSET + 2] = byLSB;
			m_byLoggerHeader[nCount + LP_DATA_END_OFFSET + 3] = recordPos.byBitOffset;

			return (true);
		}

		return (false);
	}


	@Override
	public boolean replaceEndAddrInCache(OLoggerOSER.ODataCache objCache)
	{
		int nCount;
		// The memory size becomes the data end. The tag position is found in the header cache but
		// written into objCache, so the cache blocks must share the header's layout. Example:
		// 65536 is written as 01 00 00 with bit offset 0.
		int nDataAddr = getMemorySize();

		if ((nCount = getTagIndex(30, m_byLoggerHeader, 4)) >= 0) {  // TAG_LAUNCH_PARAMS_DATA
			if ( (m_byLoggerHeader[nCount + 1] & 0x80) > 0)  /* the tag data has extended size, so 3 bytes */
				nCount = nCount + 3;
			else
				nCount = nCount + 2;

			objCache.m_byDataBlocks[nCount + LP_DATA_END_OFFSET] = (byte) (nDataAddr >> 0x10);
			objCache.m_byDataBlocks[nCount + LP_DATA_END_OFFSET + 1] = (byte) (nDataAddr >> 0x8);
			objCache.m_byDataBlocks[nCount + LP_DATA_END_OFFSET + 2] = (byte) (nDataAddr);
			objCache.m_byDataBlocks[nCount + LP_DATA_END_OFFSET + 3] = (byte) 0;

			return (true);
		}

		return (false);
	}



	@Override
	public boolean replaceWrapCountInCache(OLoggerOSER.ODataCache objCache)
	{
		int nCount = 0;

		if ( (nCount = getTagIndex(30, m_byLoggerHeader, 4)) >= 0) {  // TAG_LAUNCH_PARAMS_DATA
			if ( (m_byLoggerHeader[nCount + 1] & 0x80) > 0)  /* the tag data has extended size, so 3 bytes */
				nCount = nCount + 3;
			else
				nCount = nCount + 2;

			// Two wrap-count bytes are read live from the logger at the header position and copied
			// into the cache. The method returns true whenever the tag exists, even if the read
			// failed and the cache was left unchanged.
			if (writeECommand(nCount + LP_WRAP_COUNT_OFFSET, 0x2) == 0) {
				objCache.m_byDataBlocks[nCount + LP_WRAP_COUNT_OFFSET] = m_objResponseData.m_byLoggerData[0];
				objCache.m_byDataBlocks[nCount + LP_WRAP_COUNT_OFFSET + 1] = m_objResponseData.m_byLoggerData[1];
			}

			return (true);
		}

		return (false);
	}

	// endregion Helpers

}
