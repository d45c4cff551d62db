/*
 * Drives one family of USB data loggers. It reports their fixed capabilities, builds the command
 * bytes that set alarm limits, triggers, sampling and statistics options, reads and writes the
 * 256-byte calibration EEPROM, and turns a sample buffer into formatted readings. Every command
 * method clears and fills the shared m_byCommand and m_byResponse buffers, sends through
 * getOConnect() and checks the echoed reply bytes, so one command's reply must be read before the
 * next command overwrites those buffers. The EEPROM path runs readCalibrationData, then
 * readEEPROMData, then an OEEPROMSteinhart built from the bytes, then setEEPROM.
 * writeCalibrationData serializes that object back and writes it in 4-byte blocks.
 */
package RalreVan.logger.usb.wrap.phoenix.ux100;

import Milebex.MilebexFrame;
import Milebex.LoggerUtilities;

import Graphing.ULGHelp;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OParameters;
import RalreVan.OSample;
import RalreVan.OSelectableRange;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelView;
import RalreVan.channel.ObjectId;
import RalreVan.eeprom.OEEPROM;
import RalreVan.eeprom.OEEPROMSteinhart;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4101;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4102;
import RalreVan.measurement.OMAirVelocity;
import RalreVan.measurement.OMMilliVolts_PH;
import RalreVan.measurement.OMMilliVolts_PHStdDev;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.OMpH_Stats;
import RalreVan.measurement.OMpH_StatsStdDev;
import RalreVan.measurement.battery.OMBattery_Type;
import RalreVan.measurement.battery.OMBattery_Type10;
import RalreVan.measurement.light.OMLightIntensityLux_Stats_MX2202;
import RalreVan.measurement.light.OMLightIntensityLux_Stats_MX2202StdDev;
import RalreVan.measurement.pressure.OMAbsPressure_DRWL;
import RalreVan.measurement.pressure.OMAbsPressure_DRWLStdDev;
import RalreVan.measurement.pressure.OMDiffPressure_Float;
import RalreVan.measurement.pressure.OMDiffPressure_FloatStdDev;
import RalreVan.measurement.pressure.OMPressureDifferentialPhx;
import RalreVan.measurement.relativehumidity.OMRH_Ohmic;
import RalreVan.measurement.relativehumidity.OMRH_OhmicStdDev;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion;
import RalreVan.measurement.relativehumidity.OMRH_SensirionStdDev;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_ColdChain;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_ColdChainStdDev;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_SHT31;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_SHT31StdDev;
import RalreVan.measurement.temperature.OMTemp_Si7051;
import RalreVan.measurement.temperature.OMTemp_Si7051_StdDev;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.temperature.OMTemp_ThermistorStdDev;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ColdChain;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ColdChainStdDev;
import RalreVan.measurement.temperature.OMTemp_Thermistor_DRWL;
import RalreVan.measurement.temperature.OMTemp_Thermistor_DRWL_StdDev;
import RalreVan.measurement.temperature.OMTemp_Thermistor_Steinhart_Hart;
import RalreVan.measurement.temperature.OMTemp_Thermistor_Steinhart_StdDev;
import RalreVan.measurement.temperature.OMTemp_Thermocouple;
import RalreVan.measurement.temperature.OMTemp_Thermocouple_StdDev;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.apache.logging.log4j.Logger;

/**
 * Abstract base for this logger family. Several methods branch on whether the runtime object is an
 * OLoggerUF4101 or an OLoggerUF4102, or on whether the device reports itself as an MX device.
 * Behaviour therefore varies partly through those checks as well as through overrides.
 */
public abstract class OLoggerUSBUX100 extends OLoggerUSBPhoenix  {
	/**
	 * Fixed identification values for this logger family, held as instance constants.
	 */
	protected final short LOGGER_VERSION_NUMBER = 0x0001;
	protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
	protected final short LOGGER_DTF_VERSION = 0x0001;
	/**
	 * 0x020000 is 131072 bytes, the same number that getMaxMemorySize returns as a literal.
	 */
	protected final int LOGGER_BLOCK_SIZE = 512;
	protected final int LOGGER_MEMORY_SIZE = 0x020000;
	/**
	 * readEEPROMData reads the 256 bytes as 4 blocks of 64. The write constants describe 64 blocks
	 * of 4, which multiply to the same size.
	 */
	protected final int EEPROM_MEMORY_SIZE = 256;
	protected final int EEPROM_READ_BLOCK_SIZE = 64;
	protected final int EEPROM_READ_BLOCK_COUNT = 4;
	/**
	 * Bounds each EEWRITE command: executeEEWRITECommand rejects a count above it, and
	 * writeCalibrationData advances its write index by it.
	 */
	protected final int EEPROM_WRITE_BLOCK_SIZE = 4;
	protected final int EEPROM_WRITE_BLOCK_COUNT = 64;
	
	/**
	 * Index values for the four statistics kinds, in the order maximum, minimum, average and
	 * standard deviation.
	 */
	protected final int LOGGER_FILTERED_MAX = 0;
	protected final int LOGGER_FILTERED_MIN = 1;
	protected final int LOGGER_FILTERED_AVG = 2;
	protected final int LOGGER_FILTERED_SD = 3;
	
	/**
	 * Event mode values that deviceSpecificSerialize writes as the single data byte of the
	 * event-mode record.
	 */
	public final static byte MODE_EVENT_ALARM = 0x01;
	public final static byte MODE_EVENT_BURST = 0x02;
	
	/**
	 * Calibration EEPROM object. It stays null until setEEPROM accepts a valid one, and getEEPROM
	 * never stores its fallback object here.
	 */
	private OEEPROM eeprom;
	/**
	 * Battery description used by getBatteryType. Both constructors set it to a type 10 battery
	 * object.
	 */
	protected OMBattery_Type m_objBattery;
	
	/**
	 * Maintain-alarm modes that executeALARMBTNCommand accepts. Any value outside 0 to 2 is sent
	 * to the device as 0.
	 */
	public final static byte MAINTAIN_ALARM_UNTIL_SENSOR_IN_LIMITS = 0;
	public final static byte MAINTAIN_ALARM_UNTIL_BUTTON_PRESSED = 1;
	public final static byte MAINTAIN_ALARM_UNTIL_RELAUNCH = 2;

	/**
	 * Both constructors label custom event entries 8 and 9 with the button up and button down
	 * texts and attach a type 10 battery. They differ only in what they pass to the superclass.
	 */
	public OLoggerUSBUX100() {
		super();
		initButtonAlarmDescriptions();
		m_objBattery = new OMBattery_Type10();
	}

	public OLoggerUSBUX100(OnsetSystem onsetSystem, ODevice device) {
		super(onsetSystem, device);
		initButtonAlarmDescriptions();
		m_objBattery = new OMBattery_Type10();
	}
	
	/**
	 * These capability overrides return constants, so their answers never depend on the connected
	 * device.
	 */
	@Override
	public boolean isUX100() {
		return true;
	}
	
	@Override
	public boolean supportsVariableIntervals() {
		return true;
	}
	
	@Override
	public boolean supportsTriggeredStart() {
		return true;
	}
	
	@Override
	public boolean hasButton() {
		return true;
	}
	
	@Override
	public boolean isButtonRestartSupported() {
		return true;
	}
	
	@Override
	public boolean hasCoupler() {
		return false;
	}
	
	@Override
	public boolean hasStateBattery() {
		return false;
	}
	
	@Override
	public boolean hasLCD() {
		return true;
	}
	
	@Override
	public boolean hasLED() {
		return false;
	}
	
	@Override
	public boolean hasEventOrStateChannels() {
		return false;
	}
	
	@Override
	public boolean isASCIIRDSupported() {
		return false;
	}
	
	/**
	 * Because this method is static, it hides rather than overrides any same-named static method
	 * in a superclass, and the declared type used in the call decides which one runs.
	 */
	public static boolean isBlinkable() {
		return false;
	}
	
	@Override
	public boolean isDeviceLoggerFilter() {
		return true;
	}
	
	@Override
	public boolean isEventBurstLoggingSupported() {
		return true;
	}
	
	public boolean isStatisticsSupported() {
		return true;
	}
	
	@Override
	public boolean isVariableResolutionSupported() {
		return false;
	}
	
	@Override
	public int getMaxMemorySize() {
		return 131072;
	}
	
	@Override
	public boolean hasEEPROM() {
		return true;
	}
	
	/**
	 * Reports the EEPROM as valid without looking at the stored object. Validity is checked
	 * instead when setEEPROM accepts a new object.
	 */
	@Override
	public boolean isEEPROMValid() {
		return true;
	}
	
	@Override
	public boolean canUseAdvancedLaunchButton() {
		return false;
	}
	
	@Override
	public boolean canUseDataAssistantLaunchButton() {
		return false;
	}
	
	public boolean isMXWaterLevelLogger() {
		return false;
	}
	
	/**
	 * Offers fixed hysteresis, maintain-with-button and out-of-range alarms. A new array is built
	 * on each call, so a caller changing it affects no later call.
	 */
	@Override
	public OLogger.ALARM_TYPE[] getAlarmTypesSupported() {
		return new OLogger.ALARM_TYPE[] { OLogger.ALARM_TYPE.HYSTERESIS_FIXED, OLogger.ALARM_TYPE.MAINTAIN_W_BUTTON, OLogger.ALARM_TYPE.OUT_OF_RANGE_ALARM_SETTING };
	}
	
	@Override
	public int getDisplayInterval() {
		return 15;
	}
	
	/**
	 * Returns the stored EEPROM object, or a fresh Steinhart EEPROM object when none has been set.
	 */
	@Override
	public OEEPROM getEEPROM() {
		// When nothing has been stored, each call builds a new OEEPROMSteinhart. Changes made to
		// that returned object are therefore not kept for the next call.
		if( eeprom == null )
			return new OEEPROMSteinhart(this);
		return eeprom;
	}
	
	/**
	 * Stores the given EEPROM object only when it is valid.
	 * @return true if the EEPROM object was stored.
	 */
	public boolean setEEPROM(OEEPROMSteinhart newEeprom) {
		// A null or invalid object leaves the previously stored EEPROM in place, so a failed read
		// never erases earlier calibration data.
		if( newEeprom != null && newEeprom.isValid() ) {
			this.eeprom = newEeprom;
			return true;
		}
		return false;
	}
	
	/**
	 * Both constructors call this right after super(), so olmessageBundle and the custom event
	 * entries must already exist by the time the superclass constructor returns.
	 */
	private void initButtonAlarmDescriptions() {
		getEventEntryCustom((byte)8).setDescription(olmessageBundle.getString("alarm.button.up"));
		getEventEntryCustom((byte)9).setDescription(olmessageBundle.getString("alarm.button.down"));
	}
	
	/**
	 * Appends this family's records to the launch stream after the superclass records. Each record
	 * is a short tag, a one-byte size and the data. An EEPROM read failure throws OException; an
	 * IOException is only printed, and the method still returns true.
	 */
	@Override
	public boolean deviceSpecificSerialize(DataOutputStream objDataOut) throws OException {
		try {
			super.deviceSpecificSerialize(objDataOut);
			// Non-MX devices re-read the calibration EEPROM from hardware before serializing it,
			// so the stream carries the values the device holds at this moment.
			if( !getDevice().isMXDevice() ) {
				if( !readCalibrationData() ) {
					getOnsetSystem().writeLoggingMessage("Reading the EEPROM in deviceSpecificSerialize() reported a failure");
					throw new OException(3, 2104, OMessageLibrary.getMessage(2104));
				}
				if( hasEEPROM() )
					getEEPROM().serialize(objDataOut, true);
			}
			// With no alarm, burst or statistics option selected, the sampling interval in the
			// launch parameters is set to -1.0, and no interval or event-mode record is written.
			if( !getLaunchParameters().isEventAlarmingSelected() && !getLaunchParameters().isEventBurstLoggingSelected() && !getLaunchParameters().isLoggerFilteredChannelsSelected() ) {
				//No event or statistics logging, so no separate sampling interval is used.
				getLaunchParameters().setSamplingInterval(-1.0);
			} else {
				// OLoggerUF4102 objects skip this interval record and also the logging-options
				// records further down.
				if( !(this instanceof OLoggerUF4102) ) {
					if( getLaunchParameters().isEventBurstLoggingSelected() ) {
						objDataOut.writeShort(34913);	//tag
						objDataOut.writeByte(4);		//size of data
						// The interval is truncated to whole units, and a result of 0 is written
						// as 1. For example, 0.5 casts to 0 and is written as 1, while 2.7 is
						// written as 2.
						if( (int)getLaunchParameters().getBurstLoggingInterval() == 0 )
							objDataOut.writeInt(1);
						else
							objDataOut.writeInt((int)getLaunchParameters().getBurstLoggingInterval());
					} else if( getLaunchParameters().isLoggerFilteredChannelsSelected() ) {
						objDataOut.writeShort(34913);	//tag
						objDataOut.writeByte(4);		//size of data
						if( (int)getLaunchParameters().getSamplingInterval() == 0 )
							objDataOut.writeInt(1);
						else
							objDataOut.writeInt((short)(int)getLaunchParameters().getSamplingInterval());
					}
				}
				// -1 marks that no event mode was chosen. Alarm is tested first, so when both
				// alarm and burst are selected only MODE_EVENT_ALARM is written.
				int iEventMode = -1;
				if( getLaunchParameters().isEventAlarmingSelected() )
					iEventMode = MODE_EVENT_ALARM;
				else if( getLaunchParameters().isEventBurstLoggingSelected() )
					iEventMode = MODE_EVENT_BURST;
				if( iEventMode != -1 ) {
					objDataOut.writeShort(34996);
					objDataOut.writeByte(1);
					objDataOut.writeByte(iEventMode);
				}
			}
			// The logging-options and maintain-alarm records follow the interval and event records
			// for every logger type except OLoggerUF4102.
			if( !(this instanceof OLoggerUF4102) ) {
				objDataOut.writeShort(34992);
				objDataOut.writeByte(1);
				objDataOut.writeByte(getLaunchParameters().getLoggingOptionsBits());
				// MX devices add a statistics-only flag record and a six-byte audible alarm
				// record.
				if( getDevice().isMXDevice() ) {
					objDataOut.writeShort(35004);
					objDataOut.writeByte(1);
					objDataOut.writeByte(getLaunchParameters().isStatsChannelsOnlyLogged() ? 1 : 0);
					objDataOut.writeShort(35009);
					objDataOut.writeByte(6);
					//Only the first byte (audible alarm on/off) is used.
					byte[] audibleAlarmData = new byte[6];
					audibleAlarmData[0] = getLaunchParameters().useAudibleAlarm() ? (byte)1 : (byte)0;
					objDataOut.write(audibleAlarmData);
				}
				// The maintain-alarm mode byte is written last. executeALARMBTNCommand sends this
				// same launch-parameter value to the device when alarming is launched.
				objDataOut.writeShort(34995);
				objDataOut.writeByte(1);
				objDataOut.writeByte(getLaunchParameters().getMaintainAlarmMode());
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * First tries an EEPROM object built from this logger alone, the step that the log text calls
	 * reading from the header. If that object is not valid, a logger reporting isStatic() returns
	 * false at once; any other reads the EEPROM hardware through readCalibrationData.
	 */
	@Override
	public boolean deviceSpecificSetup(byte[] byHeader) {
		if( setEEPROM(new OEEPROMSteinhart(this)) )
			return true;
		if( isStatic() ) {
			getOnsetSystem().writeLoggingMessage("Reading the EEPROM data from the header data failed!");
			return false;
		}
		getOnsetSystem().writeLoggingMessage("Reading the EEPROM data from the header failed - attempting from EEPROM hardware");
		return readCalibrationData();
	}
	
	@Override
	public String getStealthOptionText() {
		return olmessageBundle.getString("turn.lcd.off");
	}
	
	/**
	 * Builds the sorted table of temperatures for every raw thermistor value of the given bit width.
	 */
	protected void createTemperatureArray(int iBits) {
		// Builds 2^iBits - 1 entries. For iBits 12, iCount is 4095, covering raw values 0 to 4094,
		// and the thermistor is constructed with 4096 as its first argument.
		int[] iRawValues = {0,0};
		int iCount = (int)(Math.pow(2.0, iBits) - 1.0);
		m_dblTempAlarmValues = new double[iCount];
		OMTemp_Thermistor thermistor = new OMTemp_Thermistor(iCount + 1, -1);
		for( int i=0; i<iCount; i++ ) {
			iRawValues[0] = i;
			try {
				// Each raw value goes in slot 0 of the raw array. A conversion that throws stores
				// NaN in that entry instead of stopping the table build.
				m_dblTempAlarmValues[i] = thermistor.Xfer(iRawValues);
			} catch(Exception e) {
				m_dblTempAlarmValues[i] = Double.NaN;
			}
		}
		// Dumps every entry only when the system's log level value exceeds SEVERE's value. The
		// same dump runs again after sorting.
		if( getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue() ) {
			for( int i=0; i<m_dblTempAlarmValues.length; i++ )
				getOnsetSystem().writeLoggingMessage("Raw="+i+", realC="+m_dblTempAlarmValues[i]);
		}
		// Sorts the array returned by getTempAlarmValues into ascending order. Arrays.sort places
		// NaN entries after all numbers, so failed conversions end up at the top indices.
		Arrays.sort(getTempAlarmValues());
		if( getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue() ) {
			for( int i=0; i<m_dblTempAlarmValues.length; i++ )
				getOnsetSystem().writeLoggingMessage("Raw="+i+", realC="+m_dblTempAlarmValues[i]);
		}
	}
	
	/**
	 * Builds the table of relative humidity values for every 12 bit raw value at the given raw temperature.
	 */
	protected void createRHArray(int iRawTemperature) {
		// Holds one entry for each 12-bit raw humidity value, 0 to 4095, all computed at the
		// single raw temperature given.
		m_dblRHAlarmValues = new double[4096];
		// The device's trimmed serial number is copied onto this logger before the Sensirion
		// measurement is built with this logger. A blank serial number leaves the current one
		// unchanged.
		if( !getDevice().getSerialNumber().trim().isEmpty() )
			setSerialNumber(getDevice().getSerialNumber().trim());
		OMRH_Sensirion sensirion = new OMRH_Sensirion(this);
		int[] iRawValues = new int[3];
		// Slot 0 holds the fixed raw temperature and slot 1 holds the varying humidity raw value.
		// Slot 2 is never written and stays 0.
		iRawValues[0] = iRawTemperature;
		for( int i=0; i<4096; i++ ) {
			iRawValues[1] = i;
			m_dblRHAlarmValues[i] = sensirion.Xfer(iRawValues);
		}
		if( getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue() ) {
			for( int i=0; i<m_dblRHAlarmValues.length; i++ )
				getOnsetSystem().writeLoggingMessage("Raw="+i+", realRH="+m_dblRHAlarmValues[i]);
		}
	}
	
	/** 
	 * Returns the easy read parameters in the given parameter object.
	 * @param iType		-- indicates the type of easy read data to show.
	 * @param fUSUnits  -- Indicates whether to return US unit versions of the data.
	 * @param byData	-- the data from the communication layer.  Could be null, in which case the logger is read.
	 * @return OParameters 	-- Collection of information about the logger after having read the current settings.
	 */		
	@Override
	public OParameters getCurrentReading( int iType, boolean fUSUnits, byte[] byData  ) throws OException {
		// Works in three passes over the channel views. The first decodes and converts each plain
		// channel's raw bits; the second converts channels built from other channels and adds one
		// parameter entry per non-filtered channel; the third adds alarm-state entries. The order
		// matters because the second pass reads raw values that the first pass stores on the
		// channels.
		OParameters oInputParams;
		int j;
	 		 	
		//Reset the status code.
		 m_iLastStatus = 0;
		 oInputParams = new OParameters( 6 );
		oInputParams.m_bReturnValue = false;
		byte[] tmpBuf;
		// With no buffer given, a live reading is taken from the device. An error of severity 3 or
		// more is rethrown; a lower one returns the parameters with status 2013 and m_bReturnValue
		// still false.
		if( byData==null ) {
       		try {
	        	tmpBuf = executeNEWREADCommand(getNEWREADPause());
	        } catch(OException oe) {
				getOnsetSystem().writeLoggingMessage(Level.FINER,"Exception caught in getCurrentReading, Severity="+oe.getSeverity() 
						+ ", status code=" + oe.getStatus() + ", message=" + oe.getMessage());
	        	if( oe.getSeverity() >= 3 )
	        		throw new OException(oe);
		 		oInputParams.m_iReturnStatusCode = 2013;
		 		m_iLastStatus = 2013;
		 		return oInputParams;
	        }
       	} else {
       		tmpBuf = byData;
       	}
		// Shared raw array. In the first pass slot 0 takes each channel's own raw value; in the
		// second pass slots 0 onward take secondary channels' raw values in their listed order.
		int[] iRawValues = {0,0,0};
		OMPressureDifferentialPhx objMPhx;
   		double dblCalculatedValue;
 		String strValue, strDesc, strUnits, strStatus;
 		DecimalFormat df = new DecimalFormat();
 		OChannel objMyChannel = null;

  		//Now lets gather the Raw data for each channel.
  		for (OChannelView channelView : (ArrayList<OChannelView>) getChannelViewCollection()) {
  			// Slot 1 is cleared for each channel, so a plain conversion never sees a value left
  			// over from an earlier channel.
  			iRawValues[1] = 0;
			OChannel objMyChannel_Mark = (OChannel)channelView.getChanOrSensor();
			// Channel type 5 reads 8 bits at its raw bit offset; every other type reads 32 bits.
			int rawSize = objMyChannel_Mark.getChannelTypeIdentifier() == 5 ? 8 : 32;
			//should not attempt to gather raw data for logger filter channels! 
			if( objMyChannel_Mark.isReal() && !objMyChannel_Mark.isChannelLoggerFiltered() ) {
				try {
	        		iRawValues[0] = OSample.intGetXBits(tmpBuf, objMyChannel_Mark.getRawBitOffset(), rawSize );
				} catch(Exception e) {
					e.printStackTrace();
				}
				// The raw value is stored on the channel so that the second pass can feed it to
				// any channel that lists this one as a secondary.
				objMyChannel_Mark.setTempRawValue(iRawValues[0]);
				// Channels that take input from secondary channels are converted in the second
				// pass instead, once every raw value has been stored.
				if( objMyChannel_Mark.getSecondaryChannelCount() <= 0) {
					OMeasurement measure = objMyChannel_Mark.getObjMeasurement();
					if (null != measure) {
						dblCalculatedValue = measure.Xfer(iRawValues);
						// US units convert to the measurement's preferred US unit. Otherwise,
						// sensor IDs -74, -73 and -72 go through inWCTombar on their differential
						// pressure measurement, and any other ID keeps the converted value.
						if( fUSUnits )
							dblCalculatedValue = measure.convertTo(dblCalculatedValue,measure.getPrefUSUnitIndex());
						else if( objMyChannel_Mark.getSensorDeviceID() == -74 || objMyChannel_Mark.getSensorDeviceID() == -73 || objMyChannel_Mark.getSensorDeviceID() == -72 ) {
							objMPhx = (OMPressureDifferentialPhx)measure;
							dblCalculatedValue = objMPhx.inWCTombar(dblCalculatedValue);
						}
						// For channel type 53 with MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE set,
						// the 32 raw bits are read as a float and divided by calibration value 11
						// read from the device. This replaces the converted value and costs one
						// extra device command per such channel.
						if( (objMyChannel_Mark.getChannelTypeIdentifier() == 53) && MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE ) {
							float hotwire_calfactor = executeREADPLUGLOADCALCommand((byte)11);
							float value = Float.intBitsToFloat(iRawValues[0]);
							dblCalculatedValue = value/hotwire_calfactor;
						}
						objMyChannel_Mark.setIndividualValue(dblCalculatedValue);
					}
				}
			}
    	}
    	//When we have all of the raw values, we can process the measurement for each channel.
	  	for (OChannelView channelView : (ArrayList<OChannelView>) getChannelViewCollection()) {
	  		OChannelView ocv_Mark = channelView;
	  		OChannel myChannel_Mark = (OChannel)ocv_Mark.getChanOrSensor();
	  		//Do not report on Logger Filter Channels at this time!
	  		if( myChannel_Mark.isChannelLoggerFiltered() )
	  			continue;
	  		
	  		// objMyChannel ends up as the last secondary channel looked up, or as the channel
	  		// itself when it has none. Its hash code is the one the parameter entry carries.
	  		objMyChannel = myChannel_Mark;
	  		if( myChannel_Mark.getSecondaryChannelHandleCount() > 0 || myChannel_Mark.getSecondaryChannelCount() > 0 ) {
  				// Secondary channel indices take priority over handles. The raw value of secondary
  				// j goes into slot j, so the first secondary fills slot 0.
  				if( myChannel_Mark.getSecondaryChannelCount() > 0 ) {
  					for( j=0; j<myChannel_Mark.getSecondaryChannelCount(); j++ ) {
			  			objMyChannel =  m_objChannelCollection.get(myChannel_Mark.getSecondaryChannelIndex(j));
						iRawValues[j] = objMyChannel.getTempRawValue();
  					}
  				} else if( myChannel_Mark.getSecondaryChannelHandleCount() > 0 ) {
  					for( j=0; j<myChannel_Mark.getSecondaryChannelHandleCount(); j++ ) {
						// Each handle is resolved by searching the channel collection through the
						// system object.
						objMyChannel = getOnsetSystem().findChannel(m_objChannelCollection,myChannel_Mark.getSecondaryChannelHandles()[j]);
						iRawValues[j] = objMyChannel.getTempRawValue();
					}
  				}
  				OMeasurement objMeasurement = myChannel_Mark.getObjMeasurement();
  				if( null != objMeasurement ) {
					// Unlike the first pass, neither the pressure unit conversion nor the raw
					// float mode is applied to these derived channels; only the US unit option is.
					dblCalculatedValue = objMeasurement.Xfer(iRawValues);
					if( fUSUnits )
						dblCalculatedValue = objMeasurement.convertTo(dblCalculatedValue,objMeasurement.getPrefUSUnitIndex());
					myChannel_Mark.setIndividualValue(dblCalculatedValue);
  				}
			}

	  		//Now it is time to retrieve the measurement units and stock pile the parameter arrays with values.
			strValue = "";
			strDesc = "";
			strUnits = "";
			strStatus = "";
			// The channel's value pattern shapes the text. For example, a pattern of 0.00 formats
			// 21.456 as 21.46.
			df.applyPattern(myChannel_Mark.getValuePattern());
			OMeasurement objMeasurement = myChannel_Mark.getObjMeasurement();
			if(objMeasurement!=null) {
				// The measurement's add-on text, when present and non-empty, replaces its long
				// description. Units come from the preferred US or SI index into the measurement's
				// unit options.
				strDesc = objMeasurement.getLongProp();
				if(objMeasurement.getAddonProp()!=null)
				{
					if(objMeasurement.getAddonProp().length()>0)
						strDesc = objMeasurement.getAddonProp();
				}
				if( fUSUnits )
					strUnits = objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()];
				else
					strUnits = objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()];
			} else {
				// Without a measurement object, the channel's own long description and current
				// unit are used.
				strDesc = myChannel_Mark.getLongDescription();
				strUnits = myChannel_Mark.getCurrentUnit();
			}
	  		getOnsetSystem().writeLoggingMessage(Level.FINEST,"getCurrentReading for "+strDesc+" : "+df.format(myChannel_Mark.getIndividualValue()));
	  		strValue = df.format(myChannel_Mark.getIndividualValue());
	  		// Every entry is added with -1 as its first argument and an empty status. The enabled
	  		// flag, type identifier and channel name travel with the formatted value.
	  		oInputParams.addParam(-1,strValue,strDesc,strUnits,strStatus,myChannel_Mark.isEnabled(),myChannel_Mark.getChannelTypeIdentifier(),objMyChannel.hashCode(), myChannel_Mark.getChannelName() );
  		}
  			
		//When everything else is finished processing, we add the ALARM channel states.
	  	for (OChannelView channelView : (ArrayList<OChannelView>) getChannelViewCollection()) {
	  		OChannelView ocv_Mark = channelView;
	  		OChannel myChannel_Mark = (OChannel)ocv_Mark.getChanOrSensor();
	  		// Only real, enabled channels get alarm entries. generatePointData's return value is
	  		// used only in the log message.
	  		if( !myChannel_Mark.isReal() || !myChannel_Mark.isEnabled() )
	  			continue;
		    int iAlarmState = generatePointData(oInputParams, myChannel_Mark, myChannel_Mark.getIndividualValue(), fUSUnits);
 			getOnsetSystem().writeLoggingMessage("getCurrentReading: Added "+iAlarmState+" \"channels\" to the OParameters collection");
    	}
		//Setting the return status code this way implies that we got results.
		oInputParams.m_bReturnValue = true;
		return oInputParams;
	}
	
	/** 
	 * Method to be called from extending classes to support any specific command for a logger derived
	 * class.
	 * @param oLogger Logger to append method errors to.
	 * @param commandArray byte[] the underlying command array to add commands to.
	 * @param offset the current offset into the commandArray where we are placing commands.
	 * @param countOnly when true, the commands are not placed into the array, but only counted.
	 * @return int if countOnly is true, then the return value is the number of commands required to set the
	 * logger.  If countOnly is False, then the return value is the ending offset into the commandArray where the
	 * commands stop (i.e. the next offset to begin adding commands into the commandArray).
	 */
	@Override
	public int execLoggerSpecificCommands(Logger oLogger, byte[] commandArray, int offset, boolean countOnly) {
		// Returns the number of commands when countOnly is true, otherwise the next free offset in
		// commandArray. For non-MX devices each command sent is also copied into commandArray by
		// copyCommandToRelaunchBuffer, which returns the advanced offset; MX devices only send.
		// Every command has its own try block, so a failure is logged and the remaining commands
		// still go out.
		int iOffset = offset, i, count = 0;
		//Before doing anything else (not dependant on launch method), send the degrees units preference.
		String method = "OLoggerUSBUX100:execLoggerSpecificCommands - ";
		// Byte 0 selects US units and 1 selects anything else. The units command counts as one
		// command in the counting pass.
		byte byUnits = (byte)(getLaunchParameters().getUSUnits() ? 0 : 1 );
		boolean fResult;
		try { 
			if( countOnly )
				count++;
			else {
				fResult = executeSETTEMPUNITSCommand(byUnits);
				if(!getDevice().isMXDevice()) {
					//Copy the command into the relaunch buffer.
					iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
				}
				oLogger.info(method + " completed SETTEMPUNITS command, result = " + fResult);
			}
		} catch(Exception e) {  oLogger.error(method + "error on SETTEMPUNITS command = " + e.getMessage()); }
		
		//execute the base class commands.
		if(countOnly)
			count += super.execLoggerSpecificCommands(oLogger,commandArray,offset,countOnly);
		else  
			iOffset = super.execLoggerSpecificCommands(oLogger,commandArray,iOffset,countOnly);
		//First, lets check for event burst logging!
		if( getLaunchParameters().isEventBurstLoggingSelected() ) {
				// Burst mode counts a fixed four commands. When sending, a sampling command goes
				// out only for a burst interval above 0. It is followed by limit and trigger
				// commands for each launch channel with an alarm enabled.
				if( countOnly )
					count+=4;
				else {
					try {
						if( getLaunchParameters().getBurstLoggingInterval() > 0.0 ) {
							executeSETSAMPCommand(getLaunchParameters().getBurstLoggingInterval());
							if(!getDevice().isMXDevice()) {
								//Copy the command into the relaunch buffer.
								iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
							}
						}
					} catch(Exception e) {  oLogger.error(method + "exception on SETSAMP command = " + e.getMessage()); }
					// A channel with neither alarm enabled is skipped and gets no trigger command.
					for (OChannel objMyChannel : getLaunchParameters().getChannels()) {
						if( !objMyChannel.isHighAlarmEnabled() && !objMyChannel.isLowAlarmEnabled() )
							continue;
						//When using real numbers, the high/low limits are sent without any conversion.
						if( objMyChannel.usesRealForLimits() ) {
							try {
								//The byte value used for Channel Number is the Physical Channel Number.
								if( objMyChannel.isHighAlarmEnabled() ) {
									fResult = executeSETREALHIGHLIMITCommand((byte)objMyChannel.getPhysicalChannelNumber(),(float)objMyChannel.getAlarmHigh());
									if( ! getDevice().isMXDevice() ) 
										iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
								}
							} catch(Exception e) {  oLogger.error(method + "exception on SETREALHIGHLIMIT command = " + e.getMessage()); }
							try {
								if( objMyChannel.isLowAlarmEnabled() ) {
									fResult = executeSETREALLOWLIMITCommand((byte)objMyChannel.getPhysicalChannelNumber(),(float)objMyChannel.getAlarmLow());
									if( ! (getDevice().isMXDevice()) )
										iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
								}
							} catch(Exception e) {  oLogger.error(method + "exception on SETREALLOWLIMIT command = " + e.getMessage()); }
						} else {
							try {
								if( objMyChannel.isHighAlarmEnabled() ) {
									// Raw-limit channels convert the alarm into the device's
									// integer scale. LCD-unit channels set a full-scale raw value,
									// then use UF4101's temperature conversion for type 1 or the
									// linear coefficients for other types. MX type 27 sends the
									// value truncated, and everything else is looked up in the
									// temperature table.
									int iAlarm = (int)objMyChannel.getAlarmHigh();
									if( objMyChannel.isLCDChannelUnitsSupported() ) {
										// setFullRaw changes the measurement object itself, and
										// computeRawConversionCoefficients reads that value, so it
										// must be set before the coefficients are computed.
										if( objMyChannel.getMeasurementObj() instanceof OMAirVelocity )
											objMyChannel.getMeasurementObj().setFullRaw(52428.0);
										else
											objMyChannel.getMeasurementObj().setFullRaw(65535.0);
										//This SHOULD now contain the actual values to be transferred to the hardware.
										if( objMyChannel.getChannelTypeIdentifier() == 1 )
									  		iAlarm = ((OLoggerUF4101)this).getRawTemperatureValue(objMyChannel.getMeasurementObj(),objMyChannel.getAlarmHigh());
									  	else {
											double results[] = computeRawConversionCoefficients(objMyChannel);
											// Adding 0.5 before truncation rounds non-negative
											// results to the nearest integer. With scale 2 and
											// offset -20.3, an alarm of 30 gives 40.2 and sends
											// 40; negative results truncate toward zero instead.
											iAlarm = (int)(results[0]*objMyChannel.getAlarmHigh()+results[1]+0.5);
									  	}
									} else if( getDevice().isMXDevice() && objMyChannel.getChannelTypeIdentifier() == 27 )
										iAlarm = (int)objMyChannel.getAlarmHigh();
									else {
										//Reverse the raw value into the port value.
										iAlarm = (short)(Math.abs(OChannel.convertSensorValueToRaw(getTempAlarmValues(),objMyChannel.getAlarmHigh())-getTempAlarmValues().length)-1);
									}
									// Limits are addressed by the physical channel number, not the
									// logical channel number.
									fResult = executeSETHIGHLIMITCommand((byte)objMyChannel.getPhysicalChannelNumber(),iAlarm);
									if( ! getDevice().isMXDevice() ) 
										iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
								}
							} catch(Exception e) {  oLogger.error(method + "exception on SETHIGHLIMIT command = " + e.getMessage()); }
							try {
								if( objMyChannel.isLowAlarmEnabled() ) {
									int iAlarm = (int)objMyChannel.getAlarmLow();
									if( objMyChannel.isLCDChannelUnitsSupported() ) {
										if( objMyChannel.getMeasurementObj() instanceof OMAirVelocity )
											objMyChannel.getMeasurementObj().setFullRaw(52428.0);
										else
											objMyChannel.getMeasurementObj().setFullRaw(65535.0);
										//This SHOULD now contain the actual values to be transferred to the hardware.
										if( objMyChannel.getChannelTypeIdentifier() == 1 )
									  		iAlarm = ((OLoggerUF4101)this).getRawTemperatureValue(objMyChannel.getMeasurementObj(),objMyChannel.getAlarmLow());
									  	else {
											double results[] = computeRawConversionCoefficients(objMyChannel);
											iAlarm = (int)(results[0]*objMyChannel.getAlarmLow()+results[1]+0.5);
									  	}
									} else if( getDevice().isMXDevice() && objMyChannel.getChannelTypeIdentifier() == 27 )
										iAlarm = (int)objMyChannel.getAlarmLow();
									else {
										// convertSensorValueToRaw gives an index into the sorted
										// temperature table, and |index - length| - 1 maps it to
										// length - 1 - index. With a 4095-entry table, index 100
										// becomes 3994 and index 0 becomes 4094; the short cast
										// keeps the result within 16 bits.
										iAlarm = (short)(Math.abs(OChannel.convertSensorValueToRaw(getTempAlarmValues(),objMyChannel.getAlarmLow())-getTempAlarmValues().length)-1);
									}
									fResult = executeSETLOWLIMITCommand((byte)objMyChannel.getPhysicalChannelNumber(),iAlarm);
									if( ! getDevice().isMXDevice() ) 
										iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
								}
							} catch(Exception e) {  oLogger.error(method + "exception on SETLOWLIMIT command = " + e.getMessage()); }
						}
						//Now, for both real numbers and raw numbers, send the SETTRIGGER command.
						try {
							// The trigger type is 1 when only the low alarm is enabled, 2 when
							// only the high alarm is, and 3 for both. The launch hysteresis mode
							// goes in the two-byte field and the command mode is 3. OLoggerUF4101
							// adds a byte telling whether the limits are real.
							int iType = 1;  //Entire Burst.
							if( objMyChannel.isHighAlarmEnabled() ) iType = 2;  //SET TYPE=2 for only the high alarm
							if( objMyChannel.isHighAlarmEnabled() && objMyChannel.isLowAlarmEnabled() )
								iType = 3;		//SET TYPE=3 if using both high and low
							if(this instanceof OLoggerUF4101)
								fResult = executeSETTRIGGERCommandX((byte)objMyChannel.getPhysicalChannelNumber(),(byte)iType,(short)getLaunchParameters().getAlarmHysteresisMode(),(byte)3,objMyChannel.usesRealForLimits());
							else
								fResult = executeSETTRIGGERCommand((byte)objMyChannel.getPhysicalChannelNumber(),(byte)iType,(short)getLaunchParameters().getAlarmHysteresisMode(),(byte)3);
							if(!getDevice().isMXDevice()) {
								//Copy the command into the relaunch buffer.
								iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
							}
						} catch(Exception e) {  oLogger.error(method + "exception on SETTRIGGER command = " + e.getMessage()); }
					}
				}
		} else {
			//We are not currently in burst logging mode!
			//Check the Event Alarm Logging First
			if( getLaunchParameters().isEventAlarmingSelected() ) {
				// Counts one command for the alarm button, plus, for each alarm channel whose
				// launch channel is enabled, one per enabled limit and one trigger.
				if( countOnly ) {
					//One command for the alarm button setting, then one for each enabled limit and one mode command per channel.
					count++;
					//Need to match up the channels before counting!
					OChannel myOptAlarmChannel;
					// The counting pass also copies LCD-unit support, the measurement,
					// descriptions, sensor ID, type and selected range from the matching launch
					// channel onto each alarm channel. The sending pass reads those properties
					// from the alarm channels, and this class copies them only here, so the
					// counting call has to come first.
					for( i=0; i<getLaunchParameters().getAlarmChannelList().size(); i++ ) {
						myOptAlarmChannel = getLaunchParameters().getAlarmChannel(i);
						//Let's find the alarm channel in the list of channels collected for the launch parameters.
						ObjectId id = myOptAlarmChannel.getObjectId();
						for (OChannel channeInLaunchParameter : getLaunchParameters().getChannels()) {
							id.get();
							channeInLaunchParameter.getObjectId().get();
							if (id.get().equals(channeInLaunchParameter.getObjectId().get())) {
								myOptAlarmChannel.setLCDChannelUnitsSupported(channeInLaunchParameter.isLCDChannelUnitsSupported());
			 				   	myOptAlarmChannel.setObjMeasurement(channeInLaunchParameter.getObjMeasurement());
			 				   	myOptAlarmChannel.setLongDescription(channeInLaunchParameter.getLongDescription());
			 				   	myOptAlarmChannel.setShortDescription(channeInLaunchParameter.getShortDescription());		    				
			 				   	myOptAlarmChannel.setSensorDeviceID(channeInLaunchParameter.getSensorDeviceID());
			 				   	myOptAlarmChannel.setChannelTypeIdentifier(channeInLaunchParameter.getChannelTypeIdentifier());
			 				   	// With a selectable range, the alarm channel takes over the launch
			 				   	// channel's range object, and its measurement parameters become
			 				   	// the selected range's low and high. For example, selection 1 with
			 				   	// lows {0, -10} and highs {100, 50} sets the parameters to -10 and
			 				   	// 50.
			 				   	if( channeInLaunchParameter.getObjMeasurement().getSelectableRange() != null ) {
									//Save the range selection
									myOptAlarmChannel.getObjMeasurement().getSelectableRange().setRangeSelection(channeInLaunchParameter.getObjMeasurement().getSelectableRange().getRangeSelection());
									//Also assign the range object
									myOptAlarmChannel.getObjMeasurement().setSelectableRange(channeInLaunchParameter.getObjMeasurement().getSelectableRange());
									//Pass the min and max of the selected range as the measurement parameters.
									double params[] = new double[2];
									params[0] = channeInLaunchParameter.getObjMeasurement().getSelectableRange().getLowRange()[channeInLaunchParameter.getObjMeasurement().getSelectableRange().getRangeSelection()];
									params[1] = channeInLaunchParameter.getObjMeasurement().getSelectableRange().getRange()[channeInLaunchParameter.getObjMeasurement().getSelectableRange().getRangeSelection()];
									myOptAlarmChannel.getObjMeasurement().setParams(params);
								}
							}
						}

						// The alarm channel's logical number looks up its launch channel; a
						// disabled launch channel adds nothing to the count.
						if( myOptAlarmChannel != null ) {
							int alarmChannelNumber = myOptAlarmChannel.getChannelNumber();
							OChannel myChannel = getLaunchParameters().getChannel((byte)alarmChannelNumber);
							if( myChannel.isEnabled() ) {
								if( myOptAlarmChannel.isHighAlarmEnabled() )
									count+=1;
								if( myOptAlarmChannel.isLowAlarmEnabled() )
									count+=1;	
								count+=1; //MODE PER CHANNEL
							}
						}
					}
				} else {
					// For each alarm channel whose launch channel is enabled: a channel with no
					// alarms enabled gets a trigger with type 0, a field value of 1 and mode 0.
					// Otherwise each enabled limit is sent, followed by one trigger.
					for( i=0; i<getLaunchParameters().getAlarmChannelList().size(); i++ ) {
						OChannel myOptAlarmChannel = getLaunchParameters().getAlarmChannel(i);
						if( myOptAlarmChannel != null ) {
							int alarmChannelNumber = myOptAlarmChannel.getChannelNumber();
							OChannel myChannel = getLaunchParameters().getChannel((byte)alarmChannelNumber);
							if( myChannel.isEnabled() ) {
								if( (!myOptAlarmChannel.isHighAlarmEnabled() && !myOptAlarmChannel.isLowAlarmEnabled()) ) {
									try {
										//Set TYPE=0, HYS=1 when all alarms for the given channel are disabled --- This disables the channel.
										if(this instanceof OLoggerUF4101)
											fResult = executeSETTRIGGERCommandX((byte)alarmChannelNumber,(byte)0,(short)1,(byte)0,false);
										else
											fResult = executeSETTRIGGERCommand((byte)alarmChannelNumber,(byte)0,(short)1,(byte)0);
										if(!getDevice().isMXDevice()) {
											//Copy the command into the relaunch buffer.
											iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
										}
									} catch(Exception e) {  oLogger.error(method + "exception on SETTRIGGER command = " + e.getMessage()); }
								} else {
									//we have at least one alarm enabled for this channel.
									if( myOptAlarmChannel.isHighAlarmEnabled() ) {
								  		int iAlarm;
								  		double[] results;
										double dblAlarmValue = myOptAlarmChannel.getAlarmHigh();
								  		// LCD-unit channels use the same full-scale and
								  		// coefficient conversion as in burst mode, then send the
								  		// result as an integer limit.
								  		if( myOptAlarmChannel.isLCDChannelUnitsSupported() ) {
								  			if( myOptAlarmChannel.getMeasurementObj() instanceof OMAirVelocity )
												myOptAlarmChannel.getMeasurementObj().setFullRaw(52428.0);
											else
												myOptAlarmChannel.getMeasurementObj().setFullRaw(65535.0);
								  			if( myOptAlarmChannel.getChannelTypeIdentifier() == 1 )
								  				iAlarm = ((OLoggerUF4101)this).getRawTemperatureValue(myOptAlarmChannel.getMeasurementObj(),dblAlarmValue);
								  			else {
								  				results = computeRawConversionCoefficients(myOptAlarmChannel);
									  			iAlarm = (int)(results[0]*dblAlarmValue+results[1]+0.5);
								  			}
									  		try {
												fResult = executeSETHIGHLIMITCommand((byte)alarmChannelNumber,iAlarm);
												if(!getDevice().isMXDevice()) {
													//Copy the command into the relaunch buffer.
													iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
												}
											} catch(Exception e) {  oLogger.error(method + "exception on SETHIGHLIMIT command = " + e.getMessage()); }
								  		} else {
								  			// Type 1 sends a float when the channel uses real
								  			// limits and a table port value otherwise. Types 2 and
								  			// 25 always send floats, and type 27 sends the value
								  			// truncated. Any other type sends no high limit,
								  			// whereas the low-limit switch's default sends the
								  			// truncated value.
								  			switch( myOptAlarmChannel.getChannelTypeIdentifier() ) {
									  			case 1:
										  			iAlarm = OChannel.convertSensorValueToRaw(getTempAlarmValues(),dblAlarmValue);
													if( myOptAlarmChannel.usesRealForLimits() ) {
														try {
															fResult = executeSETREALHIGHLIMITCommand((byte)alarmChannelNumber,(float)dblAlarmValue);
															if(! getDevice().isMXDevice() ) {
																iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
															}
														} catch(Exception e) { oLogger.error(method + "exception on SETHIGHREALLIMIT command = " + e.getMessage()); }
													} else {
														//Next, reverse the raw value into the port value.
														iAlarm = (short)(Math.abs(iAlarm-getTempAlarmValues().length)-1);
														try {
															fResult = executeSETHIGHLIMITCommand((byte)alarmChannelNumber,(short)iAlarm);
															if(! getDevice().isMXDevice() ) {
																iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
															}
														} catch(Exception e) {  oLogger.error(method + "exception on SETHIGHLIMIT command = " + e.getMessage()); }
													}
													break;
										  		case 2:
										  			try {
										  				executeSETREALHIGHLIMITCommand((byte)alarmChannelNumber,(float)dblAlarmValue);
										  				if( ! getDevice().isMXDevice() ) {
															iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
										  				}
										  			} catch(Exception e) {  oLogger.error(method + "exception on SETHIGHLIMIT command = " + e.getMessage());  }
										  			break;				
										  		case 25:
										  			try {
										  				executeSETREALHIGHLIMITCommand((byte)alarmChannelNumber,(float)dblAlarmValue);
										  				if( ! getDevice().isMXDevice() ) {
															iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
										  				}
										  			} catch(Exception e) {  oLogger.error(method + "exception on SETHIGHLIMIT command = " + e.getMessage());  }
										  			break;				
										  		case 27:
									  				try {
									  					executeSETHIGHLIMITCommand((byte)alarmChannelNumber,(int)dblAlarmValue);
									  					if( ! getDevice().isMXDevice() ) {
															iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
									  					}
									  				} catch(Exception e) {  oLogger.error(method + "exception on SETHIGHLIMIT command = " + e.getMessage());  }
										  			break;
										  		default:
										  			break;
											  	}
								  		}
									}
									if( myOptAlarmChannel.isLowAlarmEnabled() ) {
								  		int iAlarm;
								  		double[] results;
								  		double dblAlarmValue = myOptAlarmChannel.getAlarmLow();
								  		if( myOptAlarmChannel.isLCDChannelUnitsSupported() ) {
								  			if( myOptAlarmChannel.getMeasurementObj() instanceof OMAirVelocity )
												myOptAlarmChannel.getMeasurementObj().setFullRaw(52428.0);
											else
												myOptAlarmChannel.getMeasurementObj().setFullRaw(65535.0);
								  			//This SHOULD now contain the actual values to be transferred to the hardware.
								  			if( myOptAlarmChannel.getChannelTypeIdentifier() == 1 )
								  				iAlarm = ((OLoggerUF4101)this).getRawTemperatureValue(myOptAlarmChannel.getMeasurementObj(),dblAlarmValue);
								  			else {
								  				results = computeRawConversionCoefficients(myOptAlarmChannel);
									  			iAlarm = (int)(results[0]*dblAlarmValue+results[1]+0.5);
									  		}
									  		try {
										  		executeSETLOWLIMITCommand((byte)alarmChannelNumber,iAlarm);
										  		if(!getDevice().isMXDevice()) {
													iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
										  		}
									  		} catch(Exception e) {  oLogger.error(method + "exception on SETLOWLIMIT command = " + e.getMessage());  }
								  		} else {
											switch( myOptAlarmChannel.getChannelTypeIdentifier() ) {
												case 1:
													if( myOptAlarmChannel.usesRealForLimits() ) {
														try {
															executeSETREALLOWLIMITCommand((byte)alarmChannelNumber,(float)dblAlarmValue);
															if( ! getDevice().isMXDevice() ) {
																iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
															}
														} catch(Exception e) {  oLogger.error(method + "exception on SETLOWREALLIMIT command = " + e.getMessage());  }
													} else {
														//Reverse the raw value into the port value.
											  			iAlarm = (short)(Math.abs(OChannel.convertSensorValueToRaw(getTempAlarmValues(),dblAlarmValue)-getTempAlarmValues().length)-1);
														try {
															executeSETLOWLIMITCommand((byte)alarmChannelNumber,(short)iAlarm);
															if( ! getDevice().isMXDevice() ) {
																iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
															} 
														} catch(Exception e) {  oLogger.error(method + "exception on SETLOWLIMIT command = " + e.getMessage());  }
													}
													break;
									  			case 2:
									  				try {
									  					executeSETREALLOWLIMITCommand((byte)alarmChannelNumber,(float)dblAlarmValue);
									  					if( ! getDevice().isMXDevice() ) {
															iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
									  					}
									  				} catch(Exception e) {  oLogger.error(method + "exception on SETLOWLIMIT command = " + e.getMessage()); }
									  				break;
											  	case 25:
									  				try {
									  					executeSETREALLOWLIMITCommand((byte)alarmChannelNumber,(float)dblAlarmValue);
									  					if( ! getDevice().isMXDevice() ) {
															iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
									  					}
									  				} catch(Exception e) {  oLogger.error(method + "exception on SETLOWLIMIT command = " + e.getMessage()); }
									  				break;
											  	default:
											  		//Send whatever raw value using the low limit command
											  		try {
										  				executeSETLOWLIMITCommand((byte)alarmChannelNumber,(int)dblAlarmValue);
										  				if( ! getDevice().isMXDevice() ) {
															iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
										  				}
										  			} catch(Exception e) {  oLogger.error(method + "exception on SETHIGHLIMIT command = " + e.getMessage());  }
											  		break;
											}
										}
									}
									//Now, use both values to report the SETTRIGGER command.
									//An alarm mode of 0 uses command mode 2, every other alarm mode uses command mode 1.
								    int iType, iCommandMode, iLow, iHigh;
								    byte byTmp;
								    short sSamples;
								    byTmp = myOptAlarmChannel.getAlarmMode();
								    if( byTmp == 0 )
								    	iCommandMode = 2;
								    else
										iCommandMode = 1;
									// A sample count of -1 means unset and is sent as 1. The high
									// count is used whenever the high alarm is enabled, and the
									// low count only when low is the only alarm. For example, a
									// low-only alarm with 5 samples sends type 1 with 5.
									iLow = myOptAlarmChannel.getNumSamplesLowAlarm();
									if( iLow == -1 ) iLow = 1;
									iHigh = myOptAlarmChannel.getNumSamplesHighAlarm();
									if( iHigh == -1 ) iHigh = 1;
									if( myOptAlarmChannel.isHighAlarmEnabled() && myOptAlarmChannel.isLowAlarmEnabled() ) {
										iType = 3;
										sSamples = (short)iHigh;
									} else if( myOptAlarmChannel.isHighAlarmEnabled() ) {
										iType = 2;
										sSamples = (short)iHigh;
									} else if( myOptAlarmChannel.isLowAlarmEnabled() ) {
										iType = 1;
										sSamples = (short)iLow;
									} else {
										iType = 0;
										sSamples = 1;
									}
									try {
										if(this instanceof OLoggerUF4101)
											fResult = executeSETTRIGGERCommandX((byte)alarmChannelNumber,(byte)iType,sSamples, (byte) iCommandMode,myOptAlarmChannel.usesRealForLimits());
										else
											fResult = executeSETTRIGGERCommand((byte)alarmChannelNumber,(byte)iType,sSamples, (byte) iCommandMode);
										if(!getDevice().isMXDevice()) {
											//Copy the command into the relaunch buffer.
											iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
										}
									} catch(Exception e) {  oLogger.error(method + "exception on SETTRIGGER command = " + e.getMessage()); }
								}
							}
						}
					}
					// The maintain-alarm command is sent once, after all channels, even when the
					// alarm channel list is empty.
					try {
						executeALARMBTNCommand(getLaunchParameters().getMaintainAlarmMode());
						if( ! getDevice().isMXDevice() ) {
							//Copy the command into the relaunch buffer.
							iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
						}	
					} catch(Exception e) {  oLogger.error(method + "exception on ALARMBTN command = " + e.getMessage()); }
				}
			}
			//Now, lets check for and add logger filter commands.
			if( getLaunchParameters().isLoggerFilteredChannelsSelected() ) {
				// OLoggerUF4102 counts one command per enabled channel that supports statistics;
				// every other logger counts a fixed two.
				if( countOnly ) {
					//For a UF4102 device only the channels with statistics enabled are counted.
					if( this instanceof OLoggerUF4102 ) {
						for (OChannel channelInLaunchParameter : getLaunchParameters().getChannels()) {
							if( channelInLaunchParameter.isEnabled() && channelInLaunchParameter.isStatisticsSupported() ) {
								count+=1;
							}
						}
					} else {
						//The logger doesn't support statistics on a per-channel basis.
						count += 2;
					}
				} else {
					//Handle the Sampling Interval.
					if( !(this instanceof OLoggerUF4102) ) {
						try {
							if(getLaunchParameters().getSamplingInterval() > 0.0 ) {
								executeSETSAMPCommand(getLaunchParameters().getSamplingInterval());
								if(!getDevice().isMXDevice()) {
									//Copy the command into the relaunch buffer.
									iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
								}
							}
						} catch(Exception e) {  oLogger.error(method + "exception on SETSAMP command = " + e.getMessage()); }
					}
					//Handle the SETLOGGINGOPTIONS command for each channel with Stats set!
					if( this instanceof OLoggerUF4102 ) {
						// OLoggerUF4102 sends the minimum, maximum and average flags for each
						// channel, with standard deviation always false.
						for (OChannel channelInLaunchParameter : getLaunchParameters().getChannels()) {
							if( channelInLaunchParameter.isEnabled() && channelInLaunchParameter.isStatisticsSupported() ) {
								try {
									//Set logging options per channel
									executeSETLOGGINGOPTIONSCommandPerChannel((byte)channelInLaunchParameter.getPhysicalChannelNumber(),channelInLaunchParameter.isStatisticsMinimum(),channelInLaunchParameter.isStatisticsMaximum(),channelInLaunchParameter.isStatisticsAverage(),false);
									if( !getDevice().isMXDevice() ) {
										//Copy the command into the relaunch buffer.
										iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
									}
								} catch(Exception e) {  oLogger.error(method + "exception on SETLOGGINGOPTIONS command = " + e.getMessage()); }
							}
						}
					} else {
						// MX devices pass the statistics-only flag as the last argument and copy
						// nothing. Other devices pass false and copy the command into the relaunch
						// buffer.
						if( getDevice().isMXDevice() ) {
							try {
								//Set logging options to per device for MX loggers
								executeSETLOGGINGOPTIONSCommand((byte)-1,getLaunchParameters().isLoggingOptionsMinimum(),getLaunchParameters().isLoggingOptionsMaximum(),getLaunchParameters().isLoggingOptionsAverage(),getLaunchParameters().isLoggingOptionsStdDeviation(),getLaunchParameters().isStatsChannelsOnlyLogged());
							} catch(Exception e) {  oLogger.error(method + "exception on SETLOGGINGOPTIONS command = " + e.getMessage()); }
						} else {
							try {
								//Set logging options to per device for UX and UY.
								executeSETLOGGINGOPTIONSCommand((byte)-1,getLaunchParameters().isLoggingOptionsMinimum(),getLaunchParameters().isLoggingOptionsMaximum(),getLaunchParameters().isLoggingOptionsAverage(),getLaunchParameters().isLoggingOptionsStdDeviation(),false);
								if( !getDevice().isMXDevice() ) {
		    						//Copy the command into the relaunch buffer.
									iOffset = copyCommandToRelaunchBuffer(commandArray,iOffset);
								}
							} catch(Exception e) {  oLogger.error(method + "exception on SETLOGGINGOPTIONS command = " + e.getMessage()); }
						}
					}
				}
			}
		}
		//Now handle the alarm chirp, if supported!
		if( getDevice().isMXDevice() ) {			
			try {
				executeALARMCHIRPCommand((getLaunchParameters().useAudibleAlarm() ? 1 : 0),30,0);
			} catch(Exception e) {  oLogger.error(method + "exception on ALARMCHIRP command = " + e.getMessage()); }
		}
		if( countOnly )
			return count;
		else
			return iOffset;
	} /* end of execLoggerSpecificCommands() method. */
	
	/**
	 * Returns {scale, offset}, which map an engineering value v to a device raw value as scale * v
	 * + offset. It takes the slope and intercept that ULGHelp.computeSlopeAndIntercept gives for
	 * raw 0 up to the measurement's full raw against the working or selected range. It optionally
	 * composes a DataAssistant scaling, then inverts the resulting line.
	 */
	private double[] computeRawConversionCoefficients(OChannel targetChannel) {
		//Compute the conversion coefficients to send the raw values to the hardware.
		//First, find the coefficients for the selected range
		double[] coeficients = targetChannel.getMeasurementObj().getSensorWorkingRange();
		OSelectableRange sr = targetChannel.getMeasurementObj().getSelectableRange();
		if (sr != null) {
			// The selected range overwrites the array returned by getSensorWorkingRange in place,
			// so that measurement's working range array holds the selected range from then on.
			// A selection of -1 means no range was chosen, so range 0 is used.
			int nRangeIndex = targetChannel.getRangeSelection() == -1 ? 0 : targetChannel.getRangeSelection();
			coeficients[0] = sr.getLowRange()[nRangeIndex];
			coeficients[1] = sr.getRange()[nRangeIndex];
		}
		
		// Uses the full raw value that the caller set beforehand, which is 52428 or 65535 in this
		// class's callers.
		double[] results = ULGHelp.computeSlopeAndIntercept(0, targetChannel.getMeasurementObj().getFullRaw(), coeficients[0], coeficients[1]);
		double mBeta = results[0];
		double bAlpha = results[1];
		
	  	// Check to see if this is a DataAssistant Unit
		if( (targetChannel.getChannelTypeIdentifier() == 23 || targetChannel.getChannelTypeIdentifier() == 24) && getLaunchParameters().getDA_Params()!=null && getLaunchParameters().getDA_Params().size()>0 )
	  	{
	  		//Get the appropriate LDAParams object
	  		ArrayList lPMs = getLaunchParameters().getDA_Params();
	  		// Only channel types 23 and 24 with non-empty DataAssistant parameters reach this
	  		// loop. The first matching parameter set is used and the rest are ignored.
	  		for( int i=0; i<lPMs.size(); i++ )
	  		{
	  			OLDataAssistantParamsX lPM = (OLDataAssistantParamsX)lPMs.get(i);
	  			if( LoggerUtilities.isDataAssistantChannelMatch(targetChannel,lPM,false) ) {
	  				//Use the first found occurrence; the first field of the parameter string is skipped.
					StringTokenizer st = new StringTokenizer((String)lPM.getDA_Params().get(0),"|");
					st.nextToken();
					// The tokens after the skipped one are read as raw low, raw high, scaled low
					// and scaled high. A missing or non-numeric token throws, and the exception
					// reaches the limit command's catch in the caller.
					double rawLow = new Double(st.nextToken()).doubleValue();
					double rawHigh = new Double(st.nextToken()).doubleValue();
					double scaleLow = new Double(st.nextToken()).doubleValue();
	    			double scaleHigh = new Double(st.nextToken()).doubleValue();
	    			double[] scale = ULGHelp.computeSlopeAndIntercept(rawLow,rawHigh,scaleLow,scaleHigh);
	    			//Now, Prepare to do the cascaded transformation
					mBeta *= scale[0];
					bAlpha = (scale[0]*bAlpha+scale[1]);
					break;
	  			}
	  		}
		}
		
		//compute inverse translation coefficients for last transformation
		double offset = 0.0;
		double scale = 1.0;
		// Inverts v = m*r + b into r = v/m - b/m. With m = 0.5 and b = 10, scale is 2 and offset
		// is -20, so v = 30 gives 40. A zero slope falls back to scale 1 and offset 0, which
		// passes the value through unchanged.
		if( mBeta != 0.0 ) {
			offset = -(bAlpha/mBeta);
			scale = 1/mBeta;
		}
		return new double[] {scale, offset};
	}
	
	/** 
	 * Creates a logger filtered (statistics) channel for the given channel and adds it to the channel list.
	 * @return the bit offset of the next channel.
	 */		
	protected int setUpLoggerFilteredChannel(OChannel current_channel, String id, ObjectId oid, String strStatString, String strUnitsString, int bitOffset) {
		// A disabled source channel adds nothing and returns bitOffset unchanged. Otherwise the
		// new channel takes the next index and is marked logger filtered at bitOffset, and the
		// offset after it is returned: bitOffset 32 with a 16-bit source returns 48.
		if(current_channel.isEnabled()) {
			//Create a new channel
			OChannel theChannel = new OChannel(current_channel.getBitSize(),0,this.getChannels().size(),current_channel.getChannelTypeIdentifier(),true,this);
			theChannel.setObjectId(new ObjectId(this.getSerialNumber(), id));
			theChannel.setChannelIsLoggerFiltered(true);
			theChannel.setBitOffsetInChanData(bitOffset);
			// String.matches tests the whole key as a regular expression, in which each dot
			// matches any single character.
			if(strUnitsString.matches("0.std.dev")) {
				// The first instanceof test that matches decides the standard deviation
				// measurement, so a type tested earlier wins for an object that passes several
				// tests. Humidity variants carry over their temperature measurement, and unmatched
				// types fall back to a clone that is then marked as standard deviation.
				if(current_channel.getObjMeasurement() instanceof OMRH_Sensirion_ColdChain)
					theChannel.setObjMeasurement(new OMRH_Sensirion_ColdChainStdDev(((OMRH_Sensirion_ColdChain)current_channel.getObjMeasurement()).getTempMeasurement(), current_channel.getObjMeasurement().getLogger()));
				else if(current_channel.getObjMeasurement() instanceof OMRH_Sensirion)
					theChannel.setObjMeasurement(new OMRH_SensirionStdDev(((OMRH_Sensirion)current_channel.getObjMeasurement()).getTempMeasurement(), current_channel.getObjMeasurement().getLogger()));
				else if(current_channel.getObjMeasurement() instanceof OMRH_Ohmic)
					theChannel.setObjMeasurement(new OMRH_OhmicStdDev(((OMRH_Ohmic)current_channel.getObjMeasurement()).getTempMeasurement()));
				else if(current_channel.getObjMeasurement() instanceof OMTemp_Thermistor_DRWL)
					theChannel.setObjMeasurement(new OMTemp_Thermistor_DRWL_StdDev());
				else if(current_channel.getObjMeasurement() instanceof OMTemp_Thermistor_ColdChain) {
					// The cold-chain thermistor copies the source's full raw value. A plain
					// thermistor gets 65535 only on OLoggerUF4101 and otherwise keeps the new
					// measurement's own value.
					theChannel.setObjMeasurement(new OMTemp_Thermistor_ColdChainStdDev());
					theChannel.getObjMeasurement().setFullRaw(current_channel.getObjMeasurement().getFullRaw());
				} else if(current_channel.getObjMeasurement() instanceof OMTemp_Thermistor) {
					theChannel.setObjMeasurement(new OMTemp_ThermistorStdDev());
					if(this instanceof OLoggerUF4101)
						theChannel.getObjMeasurement().setFullRaw(65535.0);
				} else if(current_channel.getObjMeasurement() instanceof OMTemp_Thermocouple) {
					theChannel.setObjMeasurement(new OMTemp_Thermocouple_StdDev());
					// The thermocouple copy takes over the source's sensor type and texts, so the
					// message formatting below builds on the source's descriptions.
					theChannel.getObjMeasurement().setSensorType(current_channel.getObjMeasurement().getSensorType());
					theChannel.getObjMeasurement().setLongProp(current_channel.getObjMeasurement().getLongProp());
					theChannel.getObjMeasurement().setProp(current_channel.getObjMeasurement().getProp());
				} else if(current_channel.getObjMeasurement() instanceof OMTemp_Thermistor_Steinhart_Hart) {
					OMTemp_Thermistor_Steinhart_StdDev steinhartStdDev = new OMTemp_Thermistor_Steinhart_StdDev();
					// The cast holds within this class because both the stored object and
					// getEEPROM's fallback are OEEPROMSteinhart instances.
					steinhartStdDev.setCoefficientArray(((OEEPROMSteinhart)getEEPROM()).getSteinhartCoefficients());
					theChannel.setObjMeasurement(steinhartStdDev);
				} else if(current_channel.getObjMeasurement() instanceof OMDiffPressure_Float) {
					theChannel.setObjMeasurement(new OMDiffPressure_FloatStdDev());
				} else if(current_channel.getObjMeasurement() instanceof OMAbsPressure_DRWL) {
					theChannel.setObjMeasurement(new OMAbsPressure_DRWLStdDev());
					float[] coefficients = ((OMAbsPressure_DRWL)current_channel.getObjMeasurement()).getFlCoefficients();
	 				((OMAbsPressure_DRWLStdDev)theChannel.getObjMeasurement()).setFlCoefficients(coefficients);
				} else if(current_channel.getObjMeasurement() instanceof OMLightIntensityLux_Stats_MX2202) {
					theChannel.setObjMeasurement(new OMLightIntensityLux_Stats_MX2202StdDev());
				} else if(current_channel.getObjMeasurement() instanceof OMMilliVolts_PH) {
					theChannel.setObjMeasurement(new OMMilliVolts_PHStdDev());
				} else if(current_channel.getObjMeasurement() instanceof OMpH_Stats) {
					theChannel.setObjMeasurement(new OMpH_StatsStdDev());
				} else if(current_channel.getObjMeasurement() instanceof OMRH_Sensirion_SHT31) {
					theChannel.setObjMeasurement(new OMRH_Sensirion_SHT31StdDev());
				} else if(current_channel.getObjMeasurement() instanceof OMTemp_Si7051) {
					theChannel.setObjMeasurement(new OMTemp_Si7051_StdDev());
				} else
					theChannel.setObjMeasurement((OMeasurement) current_channel.getObjMeasurement().clone());
				theChannel.getObjMeasurement().setStandardDeviation(true);
			} else {
				current_channel.getObjMeasurement();
				theChannel.setObjMeasurement((OMeasurement) current_channel.getObjMeasurement().clone());
			}
			// The message keys are patterns whose {0} placeholder receives the measurement's long
			// and short texts. The results become the descriptions of both the measurement and the
			// channel.
			String longString = MessageFormat.format(olmessageBundle.getString(strStatString),theChannel.getObjMeasurement().getLongProp());
			String shortString = MessageFormat.format(olmessageBundle.getString(strUnitsString),theChannel.getObjMeasurement().getProp());
			theChannel.getObjMeasurement().setLongProp(longString);
			theChannel.getObjMeasurement().setProp(shortString);
			theChannel.setLongDescription(longString);
			theChannel.setShortDescription(shortString);
			theChannel.setChannelName(current_channel.getChannelName());
			theChannel.setOSensorChoices(theChannel.getOSensorChoices());
			// With a parent id, the secondary handles list, in order, the parent, the new channel
			// itself and, for the four listed standard deviation types, the channel currently last
			// in the list.
			if (oid != null) {
				theChannel.addSecondaryChannelHandle(oid);
				theChannel.addSecondaryChannelHandle(theChannel.getHandle());
				if(theChannel.getObjMeasurement() instanceof OMRH_SensirionStdDev || theChannel.getObjMeasurement() instanceof OMRH_OhmicStdDev || theChannel.getObjMeasurement() instanceof OMTemp_Thermocouple_StdDev || theChannel.getObjMeasurement() instanceof OMAbsPressure_DRWLStdDev)
					theChannel.addSecondaryChannelHandle(this.getChannels().get(this.getChannels().size()-1).getHandle());
			}
			// The calibration multiplier and offset are copied only when the source channel
			// reports that calibration is needed.
			if (current_channel.isChannelCalibrationNeeded() ) {
				theChannel.setChannelCalibrationMultiplier(current_channel.getChannelCalibrationMultiplier());
		    	theChannel.setChannelCalibrationOffset(current_channel.getChannelCalibrationOffset());
			}
			// The channel is appended only after its handles are set, so size()-1 above still
			// refers to the previous last channel.
			this.getChannels().add(theChannel);
			return bitOffset + current_channel.getBitSize();
		}
		return bitOffset;
	}
	
	/**
	 * Reads the device EEPROM data and then creates the EEPROM object.
	 * @return boolean return true if success, false if an error has occurred
	 */
	@Override
	public boolean readCalibrationData()  {
		// Any failure is logged and reported as false, never thrown: a null buffer, an OException
		// from the read, or any other exception, such as one from building OEEPROMSteinhart. A
		// valid result replaces the stored EEPROM through setEEPROM.
		byte[] data;
		try {
			data = readEEPROMData();
			if (null == data) {
				getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(1010));
				return false;
			}
			return setEEPROM(new OEEPROMSteinhart(data,this));
		} catch (OException e) {
			getOnsetSystem().writeLoggingMessage(e.getMessage());
			return false;
		} catch (Exception e) {
			getOnsetSystem().writeLoggingMessage("Exception on processing EEPROM data"); 
			return false;
		}
	}
	
	/**
	 * Reads the device EEPROM data 
	 * @return byte[] the EEPROM data
	 */
	@Override
	public byte[] readEEPROMData() throws OException {
		byte[] byData = new byte[EEPROM_MEMORY_SIZE];
		int iAddr = 0;
		getOnsetSystem().writeLoggingMessage(Level.FINER,"Reading EEPROM data from EEPROM");
		try {
	  		// Reads four blocks, each copied from m_byResponse to the running address, which
	  		// advances by the reply's data size. With 64-byte replies the addresses are 0, 64, 128
	  		// and 192, filling all 256 bytes.
	  		for( int i=0; i<EEPROM_READ_BLOCK_COUNT; i++ ){
	  			if( !executeEEREADCommand(iAddr) )
	  				throw new OException( 2, 1010, OMessageLibrary.getMessage( 1010 ) );
	  			System.arraycopy(m_byResponse,0,byData,iAddr,getOConnect().getDataSize());
	  			iAddr += getOConnect().getDataSize();
	  		}
		} catch (Exception e) {
			throw new OException( 2, 1010, OMessageLibrary.getMessage( 1010 ) );
		}
		return byData;
	}
	
	/**
	 * Prepares the device EEPROM data and writes it
	 * @return boolean return true if success, false if an error has occurred
	 */
	@Override
	public boolean writeCalibrationData() {
		// Serializes the current EEPROM object with false as the flag, unlike
		// deviceSpecificSerialize, which passes true. It then writes the bytes in 4-byte EEWRITE
		// commands at startOfDataPtr plus the running index. Any failed write logs the block and
		// returns false at once.
		byte[] data;
		DataOutputStream dos;
		boolean fOverrideChecksums = false;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		dos = new DataOutputStream(bos);
		getEEPROM().serialize(dos, false);
		int startOfDataPtr = ((OEEPROMSteinhart)getEEPROM()).getStartOfDataPtr();
		data = bos.toByteArray();
		int iSize = data.length;
		// One more iteration than the number of whole blocks, so both 40 bytes and 41 bytes give
		// 11 writes.
		int iIterationCount = (iSize / EEPROM_WRITE_BLOCK_SIZE) + 1;
		
		//Only write data that starts with the expected header bytes.
		if( data[0] == (byte)0x88 && data[1] == (byte)0xA7 ) {
	  		int index = 0;
	  		iSize = 0;
	
	    	try {
		  		// The hex dump is built only when the log level value exceeds WARNING's value,
		  		// since it costs one string concatenation per byte.
		  		if(getOnsetSystem().getLogMessageLevel().intValue() > Level.WARNING.intValue()) {
		  			getOnsetSystem().writeLoggingMessage(Level.ALL,"EEWRITE command loop about to execute!");
		  			String strBytes = "";
		  			for( int k=0; k<data.length; k++ ) {
		  				strBytes += (Integer.toHexString(data[k] & 0xFF))+" ";
		  			}
		  			getOnsetSystem().writeLoggingMessage(Level.ALL,"Data bytes = "+strBytes);
		  		}
		  		for( int i=0; i<iIterationCount; i++ ){
		  			//Set flag for a specific iteration
		  			if( i == 8 )
		  				fOverrideChecksums = true;
					if( (iSize=executeEEWRITECommand(startOfDataPtr,data,index,EEPROM_WRITE_BLOCK_SIZE,fOverrideChecksums)) <= 0) {
						getOnsetSystem().writeLoggingMessage("EEWRITE command failed, writing the EEPROM data into hardware");
						getOnsetSystem().writeLoggingMessage("EEWRITE #="+i+", addr="+index+", status code="+getOConnect().getLastStatus()+", data="+(Integer.toHexString(data[index+0]&0xFF))+","+(Integer.toHexString(data[index+1]&0xFF))+","+(Integer.toHexString(data[index+2]&0xFF))+","+(Integer.toHexString(data[index+3]&0xFF)));
						return false;
					}
					index+=EEPROM_WRITE_BLOCK_SIZE;
		  		}
		  		// After a successful write, the five Steinhart coefficients are logged when the
		  		// level value exceeds INFO's value.
		  		if( getOnsetSystem().getLogMessageLevel().intValue() > Level.INFO.intValue() ) {
		  			float[] coefs = ((OEEPROMSteinhart)getEEPROM()).getSteinhartCoefficients();
		  			if( coefs != null && coefs.length == 5 )
		  				getOnsetSystem().writeLoggingMessage("EEPROM calibration coefficient values="+coefs[0]+", "+coefs[1]+", "+coefs[2]+", "+coefs[3]+", "+coefs[4]);
		  		}
	    	} catch( Exception e ) {
	    		return false;
	    	}
		} else {
			getOnsetSystem().writeLoggingMessage("Avoided attempt to write all 0xFF's into EEPROM");
			return false;
		}

		return true;
	}
	
    /**
     * Sets how long an alarm is maintained (0, 1 or 2; any other value is sent as 0).
     */
    protected boolean executeALARMBTNCommand( byte maintain ) throws OException {
		// Clears 64 reply bytes and 8 command bytes, sends 3, 15 and the mode with a 500 timeout,
		// and succeeds only when the reply echoes 3 and 15 followed by a 0 status byte. An empty
		// reply throws status 2012 with severity 3.
		try {
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
			m_byCommand[0] = (byte)3;
			m_byCommand[1] = (byte)15;
			// For example, MAINTAIN_ALARM_UNTIL_RELAUNCH (2) is sent as 2, while 5 or -1 is sent
			// as 0.
			if (maintain >= 0 && maintain <= 2)
				m_byCommand[2] = maintain;
			else m_byCommand[2] = (byte)0;
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
			}
			if ( m_byResponse[0]==3 && m_byResponse[1]==15 && m_byResponse[2] == 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			// An OException is rethrown as a new OException built from it; any other exception
			// becomes severity 2 with status 2014 and its own message. The later command methods
			// follow the same pattern.
			if ( e instanceof OException)
				throw new OException( (OException) e );
			else throw new OException(2,2014,e.getMessage());
		}
	}
    
    /**
     * Writes up to four bytes of EEPROM data starting at the given offset.
     * @return the number of bytes requested, or 0 on failure.
     */
    protected int executeEEWRITECommand(int startOfDataPtr, byte[] data, int offset, int count, boolean fOverrideChecksums) throws OException {
    	// Returns 0 without sending for a count outside 1 to 4, or, unless fOverrideChecksums is
    	// set, for a block that starts before the data or runs past its end.
    	int i;
    	if( count <= 0 || count > EEPROM_WRITE_BLOCK_SIZE )
    		return 0;
    	if( (offset < 0 || offset+count > data.length) && !fOverrideChecksums )
    		return 0;

		try {
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)2;
			m_byCommand[2] = (byte)0xC0;
			// The target address byte is startOfDataPtr + offset truncated to 8 bits: 16 + 8 gives
			// 24, and 250 + 8 wraps to 2.
			m_byCommand[3] = (byte)(startOfDataPtr+offset);
			// With fOverrideChecksums set, the loop stops before the fourth byte, so that command
			// slot keeps whatever the cleared buffer holds.
			for( i=0; i<count && !(fOverrideChecksums && i == 3); i++ )
				m_byCommand[i+4] = data[offset++];
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			//Sometimes, the response fails to get through the USB network!
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
			}
			// Only the first reply byte is checked. Success returns the requested count, not a
			// count reported by the device.
			if( m_byResponse[0]==5 )
				return count;
			return 0;
		} catch (Exception e) { 
			if ( e instanceof OException)
				throw new OException( (OException) e );
			else throw new OException(2,2014,e.getMessage());
		}
    }
    
	/**
	 * For the UX and UY loggers, we need to send the signed version of the port value.
	 */
	protected boolean executeSETHIGHLIMITCommand(byte byChannelNumber, int iPortValue) throws OException {
		// Sends 5, 24 and the channel, then the port value as four big-endian bytes. For example,
		// -5 becomes FF FF FF FB and 4094 becomes 00 00 0F FE.
		try {
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)24;
			m_byCommand[2] = byChannelNumber;
			// Unsigned and signed shifts give the same low 8 bits, so each byte cast keeps exactly
			// one byte of the value.
			m_byCommand[3] = (byte)(iPortValue>>>24);	//value HIGH byte
			m_byCommand[4] = (byte)(iPortValue>>16); 
			m_byCommand[5] = (byte)(iPortValue>>8); 
			m_byCommand[6] = (byte)iPortValue; 
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
			}
			if ( m_byResponse[0]==5 && m_byResponse[1]==24 && m_byResponse[2] == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			if ( e instanceof OException)
				throw new OException( (OException) e );
			else throw new OException(2,2014,e.getMessage());
		}
	}
	
	/**
	 * For the UX and UY loggers, we need to send the signed version of the port value.
	 */
	protected boolean executeSETLOWLIMITCommand(byte byChannelNumber, int iPortValue) throws OException {
		// Same layout as the high-limit command except for the second byte, 23, which the reply
		// must echo.
		try {
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)23;
			m_byCommand[2] = byChannelNumber;
			m_byCommand[3] = (byte)(iPortValue>>>24);	//value HIGH byte
			m_byCommand[4] = (byte)(iPortValue>>16); 
			m_byCommand[5] = (byte)(iPortValue>>8); 
			m_byCommand[6] = (byte)iPortValue; 
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
			}
			if ( m_byResponse[0]==5 && m_byResponse[1]==23 && m_byResponse[2] == 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			if ( e instanceof OException)
				throw new OException( (OException) e );
			else throw new OException(2,2014,e.getMessage());
		}
	}
	
	/**
	 * Sends the temperature units preference to the logger.
	 */
	public boolean executeSETTEMPUNITSCommand(byte byTempUnits) throws OException {
		// Unlike the other commands, this one also fails on a false transmit result and needs at
		// least 2 reply bytes. Success needs only the echo of 3 and 14, with no status byte check.
		boolean fCommStat;
		try {
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
			m_byCommand[0] = (byte)3;
			m_byCommand[1] = (byte)14;
			m_byCommand[2] = byTempUnits;
			fCommStat = getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			//Sometimes, the response fails to get through the USB network!
			if ( !fCommStat || getOConnect().getDataSize() <= 1) {
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
			}
			if ( m_byResponse[0]==3 && m_byResponse[1]==14)
				return true;
			else
				return false;
		} catch (Exception e) {
			if ( e instanceof OException)
				throw new OException( (OException) e );
			else throw new OException(2,2014,e.getMessage());
		}
	}
	
	/**
	 * Sends the SETTRIGGER command (7 bytes) for the given channel.
	 */
	protected boolean executeSETTRIGGERCommand(byte byChannelNumber, byte byType, short seconds, byte byMode ) throws OException {
		// The short goes big-endian into bytes 4 and 5, so 300 becomes 01 2C. The callers in this
		// class pass a hysteresis mode or a sample count through this parameter.
		try {
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)25;
			m_byCommand[2] = byChannelNumber;
			m_byCommand[3] = byType;
			m_byCommand[4] = (byte)(seconds>>8);
			m_byCommand[5] = (byte)seconds; 
			m_byCommand[6] = byMode;
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
			}
			if ( !(m_byResponse[0]==5 && m_byResponse[1]==25 && m_byResponse[2] == 0) )
				return false;
			else return true;
		} catch (Exception e) {
			if ( e instanceof OException)
				throw new OException( (OException) e );
			else throw new OException(2,2014,e.getMessage());
		}
	}
	
	/**
	 * Sends the SETTRIGGER command with an extra byte telling whether real limits are used.
	 */
	protected boolean executeSETTRIGGERCommandX(byte byChannelNumber, byte byType, short seconds, byte byMode, boolean usesReal) throws OException {
		// Same as executeSETTRIGGERCommand plus byte 7, which is 1 when the limits are real and 0
		// otherwise, so all 8 command bytes are filled.
		try {
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)25;
			m_byCommand[2] = byChannelNumber;
			m_byCommand[3] = byType;
			m_byCommand[4] = (byte)(seconds>>8);
			m_byCommand[5] = (byte)seconds; 
			m_byCommand[6] = byMode;
			m_byCommand[7] = (usesReal ? (byte)0x01 : (byte)0x00);
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
			}
			if ( !(m_byResponse[0]==5 && m_byResponse[1]==25 && m_byResponse[2] == 0) )
				return false;
			else return true;
		} catch (Exception e) {
			if ( e instanceof OException)
				throw new OException( (OException) e );
			else throw new OException(2,2014,e.getMessage());
		}
	}
	
	/**
	 * Sends a real (float) low alarm limit for the given channel.
	 */
	protected boolean executeSETREALLOWLIMITCommand(byte byChannelNumber, float dblPortValue) throws OException {
		// Sends the float's IEEE 754 bits big-endian after 5, 26 and the channel. For example,
		// 25.0f is 0x41C80000 and is sent as 41 C8 00 00.
		try {
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)26;
			m_byCommand[2] = byChannelNumber;
			int store = Float.floatToIntBits(dblPortValue);
			m_byCommand[3] = (byte)(store>>>24); //value HIGH byte
			m_byCommand[4] = (byte)(store>>16);
			m_byCommand[5] = (byte)(store>>8);
			m_byCommand[6] = (byte)store; //value LOW byte
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
			}
			if ( m_byResponse[0]==5 && m_byResponse[1]==26 && m_byResponse[2] == 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			if ( e instanceof OException)
				throw new OException( (OException) e );
			else throw new OException(2,2014,e.getMessage());
		}
	}

	/**
	 * Sends a real (float) high alarm limit for the given channel.
	 */
	protected boolean executeSETREALHIGHLIMITCommand(byte byChannelNumber, float dblPortValue) throws OException {
		// Same layout as the real low limit, with 27 as the second byte that the reply must echo.
		try {
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)27;
			m_byCommand[2] = byChannelNumber;
			int store = Float.floatToIntBits(dblPortValue);
			m_byCommand[3] = (byte)(store>>>24); //value HIGH byte
			m_byCommand[4] = (byte)(store>>16);
			m_byCommand[5] = (byte)(store>>8);
			m_byCommand[6] = (byte)store; //value LOW byte
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
			}
			if ( m_byResponse[0]==5 && m_byResponse[1]==27 && m_byResponse[2] == 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			if ( e instanceof OException)
				throw new OException( (OException) e );
			else throw new OException(2,2014,e.getMessage());
		}
	}
	
	/**
	 * ACCAL or TEST command.
	 */
	@Override
	public boolean executeACCALCommand(byte byCalType) throws OException {
		// Sends 3, 4, 0 and the calibration type. Any reply starting with 3 counts as success.
		try {
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
			m_byCommand[0] = (byte)3;
			m_byCommand[1] = (byte)4;
			m_byCommand[2] = 0;
			m_byCommand[3] = byCalType;
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
			}
			if ( m_byResponse[0]==3 )
				return true;
			else
				return false;
		} catch (Exception e) {
			if ( e instanceof OException)
				throw new OException( (OException) e );
			else throw new OException(2,2014,e.getMessage());
		}
	}
	
	/**
	 * Reads the calibration value with the given index from the hotwire device.
	 */
	public float executeREADPLUGLOADCALCommand(byte plugLoadCalIndex) throws OException {
		// Shares the 3, 4 prefix with executeACCALCommand but puts the index in the upper four
		// bits of byte 2 with the low bit set. Index 11 gives 176 + 1 = 177, sent as byte 0xB1;
		// the shift keeps only the low four bits of the index.
		try {
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
			m_byCommand[0] = (byte)3;
			m_byCommand[1] = (byte)4;
			byte offsetCalIndex = (byte)(plugLoadCalIndex << 4);
			m_byCommand[2] = (byte)(offsetCalIndex+1);	//readlength bit set at the LSB
			boolean fStat = getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			if (getOConnect().getDataSize() <= 0 || !fStat || m_byResponse.length < 6) {
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
			}
			if ( m_byResponse[0]==3 &&  m_byResponse[1]==4 )
			{
				// Reply bytes 2 to 5 form a big-endian float. Each byte is masked with 0xff so
				// that sign extension does not spill into the higher bits.
				int value = (m_byResponse[2] & 0xff)<<24 | (m_byResponse[3] & 0xff)<<16 | (m_byResponse[4]& 0xff)<<8 | (m_byResponse[5] & 0xff);
				return Float.intBitsToFloat(value);
			} else {
				// A reply without the 3, 4 echo throws message 2042 at the connection's current
				// severity instead of returning a value.
				throw new OException( getOConnect().getStatusSeverity(), 2042, OMessageLibrary.getMessage(2042) );
			}
		} catch (Exception e) {
			if ( e instanceof OException)
				throw new OException( (OException) e );
			else throw new OException(2,2014,e.getMessage());
		}
	}
	
	/**
	 * Sets the audible alarm chirp: loudness, number of chirps and the time between chirps.
	 */
	public boolean executeALARMCHIRPCommand( int loudness, int samples, int durationBetweenChirps) throws OException {
		// Fills all 8 bytes: loudness, a 16-bit sample count and a 24-bit duration, each
		// big-endian. For example, 30 samples become 00 1E and a duration of 70000 becomes 01 11
		// 70.
		try {
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
			m_byCommand[0] = (byte)3;
			m_byCommand[1] = (byte)18;
			m_byCommand[2] = (byte)loudness;
			m_byCommand[3] = (byte)(samples>>8);  	//samples HI byte
			m_byCommand[4] = (byte)samples; 		//samples LO byte
			m_byCommand[5] = (byte)(durationBetweenChirps>>16);  	//duration HI byte
			m_byCommand[6] = (byte)(durationBetweenChirps>>8);  	//duration middle byte
			m_byCommand[7] = (byte)durationBetweenChirps; 		//duration LO byte
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
			}
			if ( m_byResponse[0]==3 && m_byResponse[1]==18 && m_byResponse[2]==0)
				return true;
			else
				return false;
		} catch (Exception e) {
			if ( e instanceof OException)
				throw new OException( (OException) e );
			else throw new OException(2,2014,e.getMessage());
		}
	}
	
	/**
	 * Returns the sensor firmware version number of the device.
	 */
	public String getSensorFirmwareVersionNumber() {
		return Integer.toString(getDevice().getVersionNumber());
	}
	
	/**
	 * Returns the USB firmware version number of the device.
	 */
	public String getUSBFirmwareVersionNumber() {
		return Integer.toString(getDevice().getUSBPicVersionNumber());
	}
	
	@Override
	public String getFirmwareVersionString() {
		// Joins the USB version and then the sensor version with a dash, so 3 and 12 give "3-12".
		return getUSBFirmwareVersionNumber()+"-"+getSensorFirmwareVersionNumber();
	}
	
	/**
	 * Writes a tagged float record for each enabled alarm limit, each limit's lockout record when
	 * fAllFlag is set, and then always the alarm mode. Any exception returns false and leaves the
	 * records already written in the stream.
	 */
	public boolean writeChannelAlarmBurstConfiguration(OChannel myChannel, DataOutputStream objDataOut, boolean fAllFlag) {
		try {
			//For Burst logging, only the alarm high and alarm low trigger values (and optionally the lockouts) are written.
			if( myChannel.isHighAlarmEnabled() ) {
				objDataOut.writeShort(34860);	//tag
				objDataOut.writeByte(4);			//size of data
				objDataOut.writeFloat((float)myChannel.getAlarmHigh()); //data
				if( fAllFlag ) {
					objDataOut.writeShort(34852);
					objDataOut.writeByte(2);  //size of data portion in bytes
					objDataOut.writeShort(myChannel.getLockoutHighAlarm());
				}
			}
			if( myChannel.isLowAlarmEnabled() ) {
				objDataOut.writeShort(34859);	//tag
				objDataOut.writeByte(4);			//size of data
				objDataOut.writeFloat((float)myChannel.getAlarmLow()); //data
				if( fAllFlag ) {
					objDataOut.writeShort(34851);
					objDataOut.writeByte(2);  //size of data portion in bytes
					objDataOut.writeShort(myChannel.getLockoutLowAlarm());
				}
			}
			objDataOut.writeShort(34994);
			objDataOut.writeByte(1);  //size of data portion in bytes
			objDataOut.writeByte(myChannel.getAlarmMode());
		} catch(Exception e) { return false; }
		return true;
	}
	
	@Override
	public byte getBatteryType() {
		// Delegates to the battery object that both constructors set to the type 10 battery.
		return m_objBattery.getBatteryType();
	}
}
