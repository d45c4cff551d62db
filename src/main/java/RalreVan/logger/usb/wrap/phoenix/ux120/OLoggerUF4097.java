package RalreVan.logger.usb.wrap.phoenix.ux120;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OParameters;
import RalreVan.OResponseData;
import RalreVan.OSample;
import RalreVan.OSelectableRange;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.OChannelView;
import RalreVan.channel.ObjectId;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.measurement.OMCountsPhx;
import RalreVan.measurement.OMRuntimePhx;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.battery.OMBattery_Type8;
import RalreVan.measurement.power.OMPower_Amps;
import RalreVan.measurement.power.OMPower_PowerFactor;
import RalreVan.measurement.power.OMPower_VA;
import RalreVan.measurement.power.OMPower_VAR;
import RalreVan.measurement.power.OMPower_Volts;
import RalreVan.measurement.power.OMPower_Watts;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import com.quanora.util.datatype.ByteUtilities;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Logger with four external channels, a battery channel and up to six power channels derived from
 * enabled -85, -84 and -83 channels.
 */
public class OLoggerUF4097 extends OLoggerUSBPhoenix {

	protected final short LOGGER_DEVICE_ID = 0x1001;
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX120-017 4 channel (512KB)";
	protected final short LOGGER_VERSION_NUMBER = 0x0001;
	protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
	protected final short LOGGER_DTF_VERSION = 1;
	protected final float LOGGER_START_BATTERY = 3.02f;
	protected final int LOGGER_BLOCK_SIZE = 512;
	protected final int LOGGER_MEMORY_SIZE = 524288;
	protected final int LOGGER_MAX_PULSE_HZ = 120;
	protected final int UF4097_EXT1_OFFSET = 0;
	protected final int UF4097_EXT2_OFFSET = 1;
	protected final int UF4097_EXT3_OFFSET = 2;
	protected final int UF4097_EXT4_OFFSET = 3;
	protected final int UF4097_BATT_OFFSET = 4;
	/**
	 * This count is the four external channels plus the battery. The tag loop and the list
	 * capacity both use it.
	 */
	protected final int UF4097_CHAN_COUNT = 5;
	
	public static final int PHOENIX_E50B2_VARH_OFFSET = 0;
	public static final int PHOENIX_E50B2_WH_OFFSET = 1;
	public static final int PHOENIX_E50B2_AH_OFFSET = 2;
	public static final int PHOENIX_PULSE_OFFSET = 3;
	public static final int PHOENIX_STATE_OFFSET = 4;
	public static final int PHOENIX_EVENT_OFFSET = 5;
	
	protected final int DEFAULT_SENSOR_INDEX = 0;

	private int ext1BitOffset;
	private int ext2BitOffset;
	private int ext3BitOffset;
	private int ext4BitOffset;
	private int batteryBitOffset;
	
	protected final int UF001_BATT_BIT_OFFSET = 64;
	
	/* ASN1 Channel Ids */
	protected final String[] ASN1_CHANNEL_IDS = new String[] {"1.1","2.1",
			"3.1","4.1","5.1","6.1","6.2","6.3","6.4","6.5","6.6"};
	/**
	 * These indices select entries of ASN1_CHANNEL_IDS and must stay aligned with it. Indices 0 to
	 * 3 give "1.1" to "4.1", index 4 gives the battery "5.1", and 5 to 10 give "6.1" to "6.6" for
	 * the derived channels.
	 */
	protected final byte CHANNEL_1_INDEX = 0;
	protected final byte CHANNEL_2_INDEX = 1;
	protected final byte CHANNEL_3_INDEX = 2;
	protected final byte CHANNEL_4_INDEX = 3;
	protected final byte BATTERY_CHANNEL_INDEX = 4;
	protected final byte VAR_CHANNEL_INDEX = 5;
	protected final byte VA_CHANNEL_INDEX = 6;
	protected final byte V_CHANNEL_INDEX = 7;
	protected final byte PF_CHANNEL_INDEX = 8;
	protected final byte WATTS_CHANNEL_INDEX = 9;
	protected final byte A_CHANNEL_INDEX = 10;
	protected static Logger m_logger = LogManager.getLogger(OLoggerUF4097.class);
	private OMBattery_Type8 batteryModel = new OMBattery_Type8();


	/**
	 * The battery model exists before any system or device is set, so the battery voltage getters
	 * work on an unconnected instance.
	 */
	public OLoggerUF4097() {
		// construct a battery model object even before onset system and logger are set
		batteryModel = new OMBattery_Type8();
	}
	
	public OLoggerUF4097(OnsetSystem olSys, ODevice d) {
		super(olSys, d);
		initObject(olSys, d);
	}

	/**
	 * Initializes this OLoggerUF4097 object. Passes the onsetSystem (and device
	 * instance) along to the super class so they can be used in 
	 * any methods that require access to the USB connection.
	 */
	@Override
	public void initObject(OnsetSystem olSys, ODevice d) {
		super.initObject(olSys, d);
		
		batteryModel = new OMBattery_Type8();
		
		// 524288 bytes is 1024 blocks of 512 bytes.
		setMemoryParams(LOGGER_MEMORY_SIZE, 4096, LOGGER_BLOCK_SIZE);
		
		getConnection(olSys, d);		
		
		// Required fields
		setReadSpeed((byte) 4);
					
		// create the channel collection
		this.m_objChannelCollection = new ArrayList<OChannel>(UF4097_CHAN_COUNT);
		
		// Create an OResponseData object for this logger based on the logger memory size.
		this.m_objResponseData = new OResponseData(getMemorySize());
		
		// create the byte array and point it to the appropriate sized buffer array in the OConnect
		m_byResponse = new byte[getOConnect().getResponseBufferSize()];
				
		// Initialize common phoenix logger header fields
		this.setLoggingInterval(60.0);
		this.setProductID(LOGGER_DEVICE_ID);
		this.setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
		this.setManufacturer(LOGGER_MFG_NAME);
		this.setProductName(LOGGER_PRODUCT_NAME);
		this.setDeploymentCount(0);
		this.setReadDelay(500);
		
		// initialize the creation date and the time zone properties
		Calendar theCal = Calendar.getInstance();
		this.setCreationDate(theCal);
		TimeZone theZone = TimeZone.getDefault();			
		// The raw offset is in milliseconds and excludes daylight time. For example, -18000000 ms
		// becomes -18000 s. Daylight time is stored separately from the creation date, which must
		// therefore be set first.
		this.setStartTZOffset(theZone.getRawOffset()/1000);
		this.setTZisDST(theZone.inDaylightTime(getCreationDate().getTime()));
		this.setStartTZString(new String(theZone.getDisplayName()));

		// Initialize common phoenix DTF header fields
		this.setDTFBehavior(LOGGER_DTF_BEHAVIOR);
		this.setDTFVersion(LOGGER_DTF_VERSION);
		this.setStartBattery(LOGGER_START_BATTERY);
		
		// get the list of external sensors for the sensor types supported by this logger
		OExternalSensor.SENSOR_TYPE[] sensorTypes = new OExternalSensor.SENSOR_TYPE[] { 
				OExternalSensor.SENSOR_TYPE.PULSE_TYPE,
				OExternalSensor.SENSOR_TYPE.EVENT_TYPE,
				OExternalSensor.SENSOR_TYPE.STATE_TYPE,
				OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE
				};

		// Sensor choices for this logger are limited to pulse, event, state and runtime sensors.
		m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensorTypes);
	}
	
	@Override
	public boolean isUX120() {
		return true;
	}
	
	@Override
	public boolean supportsE50B2() {
		return true;
	}

	@Override
	public boolean canUseAdvancedLaunchButton() {
		return true;
	}

	@Override
	public boolean canUseDataAssistantLaunchButton() {
		return true;
	}
	
	@Override
	public boolean usesFlashMemory() {
		return true;
	}

	@Override
	public int getMaxPulseFrequency() {
		// The system property phoenix.ux120.Hz overrides the 120 Hz default. A missing or
		// non-integer property falls back to the default.
		return Integer.getInteger("phoenix.ux120.Hz", LOGGER_MAX_PULSE_HZ);
	}

	@Override
	public String getModel() {
		return LOGGER_PRODUCT_NAME;
	}
		
	@Override
	public double getDeadBatteryVoltage() {
		return batteryModel.getDeadBatteryVoltage();
	}

	@Override
	public double getLowBatteryVoltage() {
		return batteryModel.getLowBatteryVoltage();
	}

	@Override
	public double getFullBatteryVoltage() {
		return batteryModel.getFullBatteryVoltage();
	}
	
	@Override
	public double getFOUR_LED_BATTERY_VOLTAGE() {
		return batteryModel.getFourLEDBatteryVoltage();
	}

	@Override
	public double getTHREE_LED_BATTERY_VOLTAGE() {
		return batteryModel.getThreeLEDBatteryVoltage();
	}

	@Override
	public double getTWO_LED_BATTERY_VOLTAGE() {
		return batteryModel.getTwoLEDBatteryVoltage();
	}

	@Override
	public double getONE_LED_BATTERY_VOLTAGE() {
		return batteryModel.getOneLEDBatteryVoltage();
	}
	
	@Override
	public int getBatteryState(double voltage) {
		// 4 is returned when the battery state cannot be determined
		int batteryState = 4;
		double batteryVoltage;

		try {		
			// NaN means the logger's own battery level should be read. Any failure, including that
			// read, reports state 4.
			batteryVoltage = (Double.isNaN(voltage)) ? getBatteryVoltageLevel() : voltage;
			batteryState = OMBattery_Type8.getBatteryState(batteryVoltage);
		} catch (Exception e) {
			batteryState = 4;
		}			
		return batteryState;
	}
	
	@Override
	public byte getBatteryType() {
		return batteryModel.getBatteryType();
	}
		
	@Override
	protected int getExpectedReadResponseSize() {
		return LOGGER_BLOCK_SIZE;
	}
	
	/**
	 * Return the memory size for the UF4097 logger
	 * @return the maximum memory size
	 */
	@Override
	public int getMaxMemorySize() {
		return LOGGER_MEMORY_SIZE;
	}

	/**
	 * Please see OLoggerUSBPhoenix.execLoggerSpecificCommands  for information on what is
	 * covered by this method. This method is fully documented in its defining class.
	 */
	@Override
	public int execLoggerSpecificCommands(byte[] buf, int offset, boolean bOutput) {
		if (bOutput) {
			return super.execLoggerSpecificCommands(m_logger, buf, offset, bOutput);
		}
		// On input a null buffer returns the offset unchanged without reaching the superclass. The
		// output path is passed on even when the buffer is null.
		if (buf == null) {
			return offset;
		}
		return super.execLoggerSpecificCommands(m_logger, buf, offset, bOutput);
	}

	/**
	 * Describes the steps required to setup the logger for operation. This includes
	 * creating one or more channel objects depending on the type of logger being worked
	 * with.
	 *
	 * @return the number of channels created
	 */
	@Override
	public int setUpChannels() {

		int sensorIndex = 0;
		int iBitOffset = 0;
		int iChannelCount = 0;
		int vibrationVelID = -1;
		int vibrationAccelID = -1;
		int vibrationTempID = -1;
		byte vibrationBitsize0 = 16;
		byte vibrationBitsize1 = 16;
		byte vibrationBitsize2 = 16;
		
		OChannelTag channelTag;
		OExternalSensor sensor = null;
		ArrayList<OChannelTag> channelTagList = new ArrayList<OChannelTag>();
				
		// create an array of OChannelTag objects and populate with mfg data
		// read from the tagList (has original instrument id for channels). Then
		// construct the channel objects with information that
		// matches what the user had selected and the associated device.
		
		if (isStatic() == false ) {
			// not wrap static
			// Get CHAN 
			executeGETCHANCommand();

			// Get SENS
			executeGETSENSCommand();
			
			// The tag list below always has five entries, one per external channel and one for the
			// battery.
			m_logger.debug("OLoggerUF4097:setupChannels - executed GETCHAN and GETSENS commands");
		}
		
		// get the channel tag data
		for (int n = 0 ; n < UF4097_CHAN_COUNT ; n++) {
			channelTag = new OChannelTag(this);
			channelTagList.add(channelTag);
			// A failed extraction is only logged. The tag is still kept and used for its channel.
			if(!channelTag.getGroupData(m_objTagDataList.getTagList(), n)) {
				// error
				m_logger.error("OLoggerUF4097:setupChannels - error on channel data extraction from header");
			}
		}

		// If the collection size is not 0 then empty it and recreate it
		if (m_objChannelCollection.size() > 0) {
			// Clearing makes repeated calls rebuild rather than append. It also keeps each
			// external channel at the collection position equal to its physical number, 0 to 3.
			// Derived channels depend on this, because their secondary indices are used directly
			// as positions in m_objChannelCollection.
			m_objChannelCollection.clear();
		}

		// create the external channel objects using the OChannelTag array
		int loop;
		for(loop = 0 ; loop < 4 ; loop++) {
			sensor = null;

			// get the OChannelTag object for the current loop/channel
			try {
				channelTag = channelTagList.get(loop);
			} catch (Exception e) {
				// error
				m_logger.error("OLoggerUF4097:setupChannels - error on channel tag data list");
				return 0;
			}
					
			// A disabled channel without a sensor is given the undefined sensor
			// so it stays disabled silently and no values are read for it.
			if (channelTag.isEnabled() == false && channelTag.getInstrumentSelected() == 0) {
				// A disabled channel with no instrument becomes undefined: 12 bits, instrument -2
				// and type 0x0f. That instrument value then takes the table lookup path below.
				channelTag.setChannelBitsize((byte)12);
				channelTag.setInstrumentSelected((byte)-2);
				channelTag.setChannelType((byte)0x0f);
			}

			// get the sensor object
			byte instrumentSelected;
			try {
				instrumentSelected = channelTag.getInstrumentSelected();
				
				// The byte is signed, so masking makes negative identifiers such as -1 and -2
				// count as 255 and 254 and take the table lookup. Only an instrument of exactly 0
				// falls to the undefined sensor below.
				if ((instrumentSelected & 0xFF) > 0) {
					for (sensorIndex = 0 ; sensorIndex < m_externalSensorTable.length ; sensorIndex++ ) {
						if(m_externalSensorTable[sensorIndex].getIdentifier() == instrumentSelected) {
							sensor = m_externalSensorTable[sensorIndex];
							break;
						}
					}

					// The raw A/D pseudo-sensor replaces any table match for identifier -1. Its
					// sensorIndex is reset because the loop above left it at the table length.
					if (instrumentSelected == -1) {
						// create a pretend sensor for the raw A/D counts
						sensor = new OExternalSensor(olmessageBundle.getString("raw.a.d"), 
								"", (byte) -1, 0.0, Double.POSITIVE_INFINITY, 
								new OMeasurement(olmessageBundle.getString("raw.a.d"), 
										olmessageBundle.getString("raw.a.d"), 
										"", false), 0, false, 11);
						sensorIndex = 0;
					}
					
				} else {
					// Undefined channel
					sensor = SensorListInterface.useInstance().getSensorObject(-88);
				}

			} catch (Exception e) {
				e.getMessage();
				sensor  = null; // so that one can never get through with a null sensor.
				instrumentSelected = -2;
			}
			
			// This is reached when the table has no matching identifier or the lookup threw. The
			// fallback is a pulse-type sensor with identifier -2, and instrumentSelected is taken
			// from it so the channel and the sensor agree.
			if (sensor == null) {
				sensor = new OExternalSensor("Undefined sensor", "undefined sensor", (byte) -2, 0.0, Double.POSITIVE_INFINITY,
						new OMCountsPhx(), 0, false, 15, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
						OExternalSensor.SENSOR_TYPE.PULSE_TYPE, OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR,
						(byte) -2, Double.NaN, null, 0);
				instrumentSelected = sensor.getIdentifier();
				sensorIndex = 0;
			}
			
			OChannel channel = null;
			
			OExternalSensor.SENSOR_TYPE[] sensorTypes = new OExternalSensor.SENSOR_TYPE[] { 
					OExternalSensor.SENSOR_TYPE.PULSE_TYPE,
					OExternalSensor.SENSOR_TYPE.STATE_TYPE,
					OExternalSensor.SENSOR_TYPE.EVENT_TYPE,
					OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE
					};			
			
			// set up the channel based on the external sensor type
			switch (sensor.getOChannelType()) {
			case 9: // event channel
				
				// Event and state channels are built with bit size 0 and given no packed offset.
				// Their status comes from the stat and fire words, not from channel data.
				channel = new OChannel(0, sensorIndex, loop, 9, channelTag.isEnabled(), this, instrumentSelected);

				channel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[loop]));

				// sets up sensor choices in channel
				channel.setOSensorChoices(new OSensorChoices(channel,OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,sensorTypes));
								
				// get generated labels from selection state names from configuration data.
				String longDesc = channelTag.getEventStateName();
				String shortDesc = channelTag.getEventStateName();
				String onDesc = channelTag.getEventStateName();
				String offDesc = channelTag.getEventStateName();
				channel.setLongDescription( longDesc );
				channel.setShortDescription( shortDesc );
				channel.setChannelHighDescription(onDesc);
				channel.setChannelLowDescription(offDesc);
				
				// create measurement object
			    channel.setObjMeasurement(new OMeasurement(channel.getLongDescription(), channel.getShortDescription(), ""));

			    // set the display precision from the event step value
			    channel.getObjMeasurement().establishEventDisplayPrecision(channelTag.getEventStepValue());  
			    
			    channel.setEventOrStateName(channelTag.getEventStateName());
			    // Going through the float's string keeps its short decimal form. For example,
			    // 0.01f widened directly gives 0.009999999776482582, but through the string it
			    // gives 0.01.
			    channel.setEventStepValue(Double.parseDouble(Float.toString(channelTag.getEventStepValue() )));
			    channel.setEventUnits(channelTag.getUnits());
			    
			    // set channel lockout from the lockout map of the launch parameters
			    channel.setLockoutEnabled( (getLaunchParameters().getLockoutMap() & (1 << loop)) > 0 ? true : false );
				break;
				
			case 10: // state channel

				channel = new OChannel(0, sensorIndex, loop, 10, channelTag.isEnabled(), this, instrumentSelected);

				channel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[loop]));
				// sets up sensor choices in channel
				channel.setOSensorChoices(new OSensorChoices(channel,OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensorTypes));

				// These values are replaced below by the tag names or the line texts.
				channel.setChannelHighDescription(channel.getLongDescription());
				channel.setChannelLowDescription(channel.getLongDescription());
				
				String startLow = "";
				String startHigh = "";
				switch(channelTag.getGroupIndex()) {
				case 0:					
					startLow = getLaunchParameters().getEventChannels().getLine1Open();
					startHigh = getLaunchParameters().getEventChannels().getLine1Close();
					break;

				case 1:
					startLow = this.getLaunchParameters().getEventChannels().getLine2Open();
					startHigh = this.getLaunchParameters().getEventChannels().getLine2Close();
					break;

				case 2:
					startLow = this.getLaunchParameters().getEventChannels().getLine3Open();
					startHigh = this.getLaunchParameters().getEventChannels().getLine3Close();
					break;

				case 3:
					startLow = this.getLaunchParameters().getEventChannels().getLine4Open();
					startHigh = this.getLaunchParameters().getEventChannels().getLine4Close();
					break;
				} // switch
				
				if(channelTag.getEventStateName().length() > 0) {
					channel.setLongDescription(channelTag.getEventStateName());
					channel.setShortDescription(channelTag.getEventStateName());
					channel.setEventOrStateName(channel.getLongDescription());
					channel.setLabel(channelTag.getEventStateName());
				
				} else {
					channel.setLongDescription(startHigh);
					channel.setShortDescription(channel.getLongDescription());
					channel.setEventOrStateName(channel.getLongDescription());
				}

			    if(channelTag.getStateHighName().length() > 0) {
			    	channel.setChannelHighDescription(channelTag.getStateHighName());
			    	
			    }else {
			    	channel.setChannelHighDescription(startHigh);
			    }
			    
			    if(channelTag.getStateLowName().length() > 0) {
			    	channel.setChannelLowDescription(channelTag.getStateLowName());

			    }else {
			    	channel.setChannelLowDescription(startLow);
			    }
 
				// create measurement object
				channel.setObjMeasurement(new OMeasurement(channel.getLongDescription(), channel.getShortDescription(), ""));
				channel.setLabel(channelTag.getEventStateName());
				break;
				
			case 45: // runtime channel

				channel = new OChannel(channelTag.getChannelBitsize(), sensorIndex, loop, 45, channelTag.isEnabled(), this);

				channel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[loop]));
				channel.setSensorDeviceID(channelTag.getInstrumentSelected());

				// sets up sensor choices in channel
				channel.setOSensorChoices(new OSensorChoices(channel,OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensorTypes));
				// A runtime channel is built without the instrument argument, so its sensor device
				// ID is set from the tag separately above.
				channel.getOSensorChoices().setUpInternalSensor(-87);

				// create measurement object
				channel.setObjMeasurement(new OMRuntimePhx(OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT,
						channelTag.getRuntimeDescription(),true, this.getLoggingInterval()));
				
				channel.setChannelRaw(channel.getMeasurementObj().isScalable());
					
				// the unit names of the measurement object are specified after creation.
				((OMRuntimePhx)channel.getObjMeasurement()).setHighUnitDescription(channelTag.getStateHighName());
				((OMRuntimePhx)channel.getObjMeasurement()).setLowUnitDescription(channelTag.getStateLowName());
				channel.setChannelHighDescription( ((OMRuntimePhx)channel.getMeasurementObj()).getHighUnitDescription());
				channel.setChannelLowDescription( ((OMRuntimePhx)channel.getMeasurementObj()).getLowUnitDescription());

				channel.setEventOrStateName(channelTag.getEventStateName());
				channel.getObjMeasurement().setLongProp(channelTag.getEventStateName());
				channel.getObjMeasurement().setProp(channelTag.getEventStateName());

				if (channelTag.getEventStateName().length() > 0) {
					channel.setLongDescription(channelTag.getEventStateName());
				}
				else {
					channel.setLongDescription(channel.getObjMeasurement().getLongProp());
				}
				
				channel.setShortDescription(channel.getObjMeasurement().getProp());
				String addOnUnitString = ((OMRuntimePhx)channel.getObjMeasurement()).getUnitName() + " " + 
						((OMRuntimePhx)channel.getObjMeasurement()).getHighUnitDescription();
				((OMRuntimePhx)channel.getObjMeasurement()).setUnitName(addOnUnitString);
				// The same combined unit string goes into both the US and SI slots, so the runtime
				// unit reads the same whichever unit system is chosen. A unit name "X" with a high
				// description "On" becomes "X On".
				channel.getObjMeasurement().getUnitOptions()[channel.getObjMeasurement().getPrefUSUnitIndex()] = addOnUnitString;
				channel.getObjMeasurement().getUnitOptions()[channel.getObjMeasurement().getPrefSIUnitIndex()] = addOnUnitString;
				
				// Only enabled runtime and default channels advance the packed offset. Event and
				// state channels get none. For example, two enabled 16-bit channels get offsets 0
				// and 16, and an enabled battery then starts at 32.
				if (channelTag.isEnabled()) {
					channel.setBitOffsetInChanData(iBitOffset);				
					iBitOffset += channel.getBitSize();
				}
				
				channel.setLabel(channelTag.getEventStateName());
				break;
				
			default:

				channel = new OChannel(channelTag.getChannelBitsize(), sensorIndex, loop, 
						sensor.getOChannelType(), channelTag.isEnabled(), this, instrumentSelected);

				channel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[loop]));

				// create measurement object
				channel.setObjMeasurement(sensor.getOMeasurement());

				// sets up sensor choices in channel
				channel.setOSensorChoices(new OSensorChoices(channel,OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensorTypes));
				
				// apply the range the user selected for scaling the sensor, if any
				if (channelTag.getScalingSelector() != -1 && sensor.getOMeasurement().getSelectableRange() != null) {
					channel.getObjMeasurement().setSelectableRange(
							new OSelectableRange(sensor.getOMeasurement().getSelectableRange().getRange(), 
									channelTag.getScalingSelector(), sensor.getOMeasurement().getSelectableRange().getRangeType()) );
					channel.getObjMeasurement().adjustSelectableRange(channelTag.getScalingSelector());
					
					channel.setRangeSelection(channelTag.getScalingSelector());
				}
				
				channel.setChannelRaw(channel.getMeasurementObj().isScalable());
				
				channel.setLongDescription(channel.getMeasurementObj().getLongProp());				
				channel.setShortDescription(channel.getMeasurementObj().getProp());
				
				// use the sensor position as the default table index
				channel.setSensorTableIndex(sensor.getPosition());
				// loop through the global table and set the index accordingly
				for (int n = 0 ; n < m_externalSensorTable.length ; n++) {
					if(m_externalSensorTable[n].getIdentifier() == sensor.getIdentifier()) {
						channel.setSensorTableIndex(n);
						break;
					}
				}
										
				channel.setSelected(channelTag.isEnabled());

				if (channelTag.isEnabled()) {
					channel.setBitOffsetInChanData(iBitOffset);				
					iBitOffset += channel.getBitSize();
				}

				channel.setLockoutEnabled( (getLaunchParameters().getLockoutMap() & (1 << loop)) > 0 ? true : false );				
				channel.setMaxPulseFrequency(channelTag.getMaxPulseFrequency());
				
				// remember the enabled channels that feed the calculated power channels
				switch(instrumentSelected) {
				case -85:
					if (channelTag.isEnabled()) {
						vibrationVelID = loop;
						vibrationBitsize0 = channelTag.getChannelBitsize();
						OSelectableRange selectedSensor = channel.getObjMeasurement().getSelectableRange();
						if (selectedSensor != null) {
							selectedSensor.getRange();
							selectedSensor.getRangeSelection();
						}
					}
					break;
				case -84:
					if (channelTag.isEnabled()) {
						vibrationAccelID = loop;
						vibrationBitsize1 = channelTag.getChannelBitsize();
						OSelectableRange selectedSensor = channel.getObjMeasurement().getSelectableRange();
						if (selectedSensor != null) {
							selectedSensor.getRange();
							selectedSensor.getRangeSelection();
						}

					}
					break;
				case -83:
					if (channelTag.isEnabled()) {
						vibrationTempID = loop;
						vibrationBitsize2 = channelTag.getChannelBitsize();
						OSelectableRange selectedSensor = channel.getObjMeasurement().getSelectableRange();
						if (selectedSensor != null) {
							selectedSensor.getRange();
							selectedSensor.getRangeSelection();
						}
					}
					break;
				default:
					// do nothing
					break;
				}
			}
			
			// set channel attributes that are used w/ all channel types not previously
			// set in one of the case statements
			channel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[loop]);
			channel.setExternal(true);
			channel.setPhysicalChannelNumber(loop);
			channel.setChannelName(channelTag.getChannelName());
			// Any label set in the cases above is replaced here by the channel name.
			channel.setLabel(channel.getChannelName());

			// add the new channel to the collection
			this.m_objChannelCollection.add(channel); 
			iChannelCount++;
		}

		// The Battery channel is here
		try {
			channelTag = channelTagList.get(BATTERY_CHANNEL_INDEX);
			if (channelTag == null) {
				m_logger.error("OLoggerUF4097:setupChannels - error on accessing channel tag data list for battery");
				return 0;
			}
		} catch (Exception e) {
			// error
			m_logger.error("OLoggerUF4097:setupChannels - error on channel tag data list for battery");
			return 0;
		}

		// Create the battery channel
		OChannel batteryChannel = new OChannel(8, DEFAULT_SENSOR_INDEX, loop, 5, channelTag.isEnabled(), this);
		batteryChannel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		batteryChannel.setPhysicalChannelNumber(loop);	
		batteryChannel.setObjMeasurement(new OMBattery_Type8());
		batteryChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMBattery_Type8(), 
				false, 5);
		batteryChannel.setLongDescription(batteryChannel.getMeasurementObj().getLongProp());
		batteryChannel.setShortDescription(batteryChannel.getMeasurementObj().getProp());
		batteryChannel.setLoggersBatteryChannel(true);

		// The battery is the last channel that takes a packed offset, so iBitOffset is not
		// advanced after it.
		if (channelTag.isEnabled()) {
			batteryChannel.setBitOffsetInChanData(iBitOffset);		
		}
		batteryChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[BATTERY_CHANNEL_INDEX]);
		
		// add the battery channel to the collection
		this.m_objChannelCollection.add(batteryChannel);		
		iChannelCount++;

		// set up the calculated power channels from the enabled source channels
		OExternalSensor power = getExternalSensor((byte) -84);
		
		// VAR
		if(vibrationAccelID != -1) {
			// VAR, VA, V and PF take their bit size from the -84 channel, Watts from -85 and Amps
			// from -83. A size stays 16 when its source is missing.
			OChannel varChannel = new OChannel(vibrationBitsize1, DEFAULT_SENSOR_INDEX, 0, 
					15, true, this);
			varChannel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[VAR_CHANNEL_INDEX]));

			varChannel.setReal(false);
			varChannel.setIsDerived(true);				
			varChannel.addSecondaryChannelIndex( vibrationAccelID);
			
			varChannel.setObjMeasurement(new OMPower_VAR(this, power.getFrequency()));
			m_logger.debug("Adjusting display precision for VAR channel");
			varChannel.setLongDescription(varChannel.getMeasurementObj().getLongProp());
			varChannel.setShortDescription(varChannel.getMeasurementObj().getProp());
			// keep track of the channel
			this.m_objChannelCollection.add(varChannel);
			++iChannelCount;
			m_objChannelCollection.size();
		}
		// VA
		if(vibrationVelID != -1 && vibrationAccelID != -1) {
			OChannel vaChannel = new OChannel(vibrationBitsize1, DEFAULT_SENSOR_INDEX, 0, 
					15, true, this);
			vaChannel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[VA_CHANNEL_INDEX]));

			vaChannel.setReal(false);
			vaChannel.setIsDerived(true);				
			vaChannel.addSecondaryChannelIndex( vibrationVelID);
			vaChannel.addSecondaryChannelIndex( vibrationAccelID);
			
			vaChannel.setObjMeasurement(new OMPower_VA(this,50.0));
			m_logger.debug("Adjusting display precision for VA channel");
			vaChannel.setLongDescription(vaChannel.getMeasurementObj().getLongProp());
			vaChannel.setShortDescription(vaChannel.getMeasurementObj().getProp());
			// keep track of the channel
			this.m_objChannelCollection.add(vaChannel);
			++iChannelCount;
			m_objChannelCollection.size();
		}
		// V
		if(vibrationVelID != -1 && vibrationAccelID != -1 && vibrationTempID != -1) {
			OChannel vChannel = new OChannel(vibrationBitsize1, DEFAULT_SENSOR_INDEX, 0, 
					15, true, this);
			vChannel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[V_CHANNEL_INDEX]));

			vChannel.setReal(false);
			vChannel.setIsDerived(true);				
			vChannel.addSecondaryChannelIndex( vibrationAccelID);
			vChannel.addSecondaryChannelIndex( vibrationVelID);
			vChannel.addSecondaryChannelIndex( vibrationTempID);
			
			vChannel.setObjMeasurement(new OMPower_Volts(50.0));
			m_logger.debug("Adjusting display precision for Volts channel");
			vChannel.setLongDescription(vChannel.getMeasurementObj().getLongProp());
			vChannel.setShortDescription(vChannel.getMeasurementObj().getProp());
			// keep track of the channel
			this.m_objChannelCollection.add(vChannel);
			++iChannelCount;
			m_objChannelCollection.size();
		}
		// PF
		if(vibrationVelID != -1 && vibrationAccelID != -1 && vibrationTempID != -1) {
			OChannel pfChannel = new OChannel(vibrationBitsize1, DEFAULT_SENSOR_INDEX, 0, 
					15, true, this);
			pfChannel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[PF_CHANNEL_INDEX]));

			pfChannel.setReal(false);
			pfChannel.setIsDerived(true);				
			pfChannel.addSecondaryChannelIndex( vibrationAccelID);
			pfChannel.addSecondaryChannelIndex( vibrationVelID);
			
			pfChannel.setObjMeasurement(new OMPower_PowerFactor(50.0));
			m_logger.debug("Adjusting display precision for PF channel");
			pfChannel.setLongDescription(pfChannel.getMeasurementObj().getLongProp());
			pfChannel.setShortDescription(pfChannel.getMeasurementObj().getProp());
			// keep track of the channel
			this.m_objChannelCollection.add(pfChannel);
			++iChannelCount;
			m_objChannelCollection.size();
		}
		// Watts
		if(vibrationVelID != -1) {
			OChannel wattsChannel = new OChannel(vibrationBitsize0, DEFAULT_SENSOR_INDEX, 0, 
					15, true, this);
			wattsChannel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[WATTS_CHANNEL_INDEX]));

			wattsChannel.setReal(false);
			wattsChannel.setIsDerived(true);				
			wattsChannel.addSecondaryChannelIndex( vibrationVelID);	

			wattsChannel.setObjMeasurement(new OMPower_Watts(this, getExternalSensor((byte) -85).getFrequency()));
			m_logger.debug("Adjusting display precision for Watts channel");
			wattsChannel.setLongDescription(wattsChannel.getMeasurementObj().getLongProp());
			wattsChannel.setShortDescription(wattsChannel.getMeasurementObj().getProp());
			// keep track of the channel
			this.m_objChannelCollection.add(wattsChannel);
			++iChannelCount;
			m_objChannelCollection.size();
		}
		// A
		if(vibrationTempID != -1) {
			OChannel ampsChannel = new OChannel(vibrationBitsize2, DEFAULT_SENSOR_INDEX, 0, 
					15, true, this);
			ampsChannel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[A_CHANNEL_INDEX]));

			ampsChannel.setReal(false);
			ampsChannel.setIsDerived(true);				
			ampsChannel.addSecondaryChannelIndex( vibrationTempID);	
			
			ampsChannel.setObjMeasurement(new OMPower_Amps(this,50.0));
			m_logger.debug("Adjusting display precision for Amps channel");
			ampsChannel.setLongDescription(ampsChannel.getMeasurementObj().getLongProp());
			ampsChannel.setShortDescription(ampsChannel.getMeasurementObj().getProp());
			// keep track of the channel
			this.m_objChannelCollection.add(ampsChannel);
			++iChannelCount;
			m_objChannelCollection.size();
		}
		
		return iChannelCount;
	}
	
	/**
	 * This method has the responsibility of creating the data sets for downloading to the device.
	 * The only reference the levels above have is to the Output stream object that does this. 
	 * @param oStream
	 * @return status of the setting of the data.<br><br> 
	 * false: means there was an error trying to configure the device
	 * true: means its ready to go.
	 */
	@Override
	public boolean constructSensorData( DataOutputStream oStream){
		try {
			
			// write a default group for each of the four external channels
			for(int n = 0 ; n < 4 ; n++) {
				
				// GROUP_TAG_OFFSET
				oStream.writeShort( 0x8816);
				oStream.writeByte(0x00);
				
				// GROUP_TAG_PACKET_LENGTH
				oStream.writeShort( 0x8888);
				oStream.writeByte(0x00);

				// GROUP_TAG_CHANNEL
				oStream.writeShort( 0x880B);
				oStream.writeByte(0x01);
				// channel enabled
				oStream.writeByte(0x01);

				// GROUP_TAG_HW_ID
				oStream.writeShort( 0x880C);
				oStream.writeByte(0x01);
				// sensor id
				oStream.writeByte( 0xa8);

				// channel type
				oStream.writeShort( 0x889B);
				oStream.writeByte(0x01);
				oStream.writeByte(0x04);

				// bit size
				oStream.writeShort( 0x8890);
				oStream.writeByte(0x01);
				oStream.writeByte( 0x10);

				// lockout
				oStream.writeShort( 0x8894);
				oStream.writeByte(0x02);
				oStream.writeShort( 0x0000);
				
				// closing tag of the group
				oStream.writeShort( 0x8811);
				oStream.writeByte(0x00);
				
			}

			// battery group
			// GROUP_TAG_OFFSET
			oStream.writeShort( 0x8816);
			oStream.writeByte(0x00);
			
			// GROUP_TAG_PACKET_LENGTH
			oStream.writeShort( 0x8888);
			oStream.writeByte(0x00);

			// GROUP_TAG_CHANNEL
			oStream.writeShort( 0x880B );
			oStream.writeByte(0x01);
			oStream.writeByte( 0x00);

			// GROUP_TAG_HW_ID
			oStream.writeShort( 0x880C );
			oStream.writeByte(0x01);
			oStream.writeByte( 0x00);

			// closing tag of the group
			oStream.writeShort( 0x8811);
			oStream.writeByte(0x00);

			return true;
		} catch (Exception err) {
			// An I/O failure returns false. Groups already written stay in the stream.
			return false;
		}
	}
	
	/**
	 * Get the current reading from the logger that is passed in through the USB bus and not the results of 
	 * a read from the logfile in the device. The current reading will be a timestamp and the appropriate
	 * channels.
	 * 
	 * @param decimals - the number of digits after the decimal point in the return values
	 * @param bUSUnits - this value is used to denote if the units of measurement should be expressed
	 * using US units
	 * @param bytePresetRead - preset read buffer to pass into this implementation if one exists or is already
	 * passed. If this parameter is null, a read command is sent through the connection class.
	 * @return an OParameters object that contains the double values, strings and integers showing the limited
	 * result of the current read displayed on the user's computer.
	 */
	@Override
	public OParameters getCurrentReading(int decimals, boolean bUSUnits, byte bytePresetRead[]) {

		// Clear the error status
		m_iLastStatus = 0;

		// Failed is default
		OParameters rp = new OParameters(6);
		rp.m_bReturnValue = false;
		byte[] buf = bytePresetRead;
		
		String sMakeSound = "0"; // off by default
		
		//Check for null to determine if we need to send a NEWREAD command
		if(buf == null) {
			try {
				m_logger.info("getCurrentReading - getting data from NEWREAD64 command");
				buf = executeNEWREADCommand( getNEWREADPause() );
			} catch (OException err) {
				m_logger.error("Exception caught after NEWREAD64 in getCurrentReading, Severity="+err.getSeverity()+", status code="+err.getStatus()+ ", message="+err.getMessage());
				// Severity 3 and above is rethrown unchecked to the caller. Lower severities
				// return the failed result with status 2013.
				if (err.getSeverity() >= 3) {
					throw sneakyThrow(new OException(err));
				}
				rp.m_iReturnStatusCode = 2013;
				m_iLastStatus = 2013;
				return rp;
			}
		}		

		m_logger.debug("NEWREAD64 data = \n" + ByteUtilities.byteArrayToString(buf,buf.length, 16));
		
		int[] iRawArray = new int[3];
		double[] dNumericArray = new double[3];

		iRawArray[0] = 0;
		iRawArray[1] = 0;
		iRawArray[2] = 0;
		dNumericArray[0] = 0.0;
		dNumericArray[1] = 0.0;
		dNumericArray[2] = 0.0;
		
		DecimalFormat numberFormat = new DecimalFormat();

		m_logger.debug("getCurrentReading: STAT = " + Integer.toHexString(m_iStat) +
				", Subcode = " + Integer.toHexString(m_iSubCode1) +
				", FIRE = " + Integer.toHexString(m_iFire) +
				", Subcode2 = " + Integer.toHexString(m_iSubCode2));
		
		for(int k = 0; k < this.getChannelViewCollection().size(); k++) {
			iRawArray[1] = 0;
			//get the next channel in the collection
			OChannel currentChannel = (OChannel) ((OChannelView)this.getChannelViewCollection().get(k)).getChanOrSensor();
			
			if (!currentChannel.isReal()) {
				// ignore non-real channels
				continue;
			}
			// Every real channel is read as 32 bits except the battery, which is read as 8.
			int size1 = 32;

			if (currentChannel.getChannelTypeIdentifier() == 5) {
				// battery channel
				size1 = 8;
			}

			if (currentChannel.getChannelTypeIdentifier() == 9 ||
				currentChannel.getChannelTypeIdentifier() == 10) {
				// event and state channels are not decoded from the raw data
				continue;
			}

			try {
				// Values are read at the fixed raw offset for each physical channel, not at the
				// packed offset. A channel's position in the read buffer therefore does not depend
				// on which other channels are enabled.
				iRawArray[0] = OSample.intGetXBits(buf, currentChannel.getRawBitOffset(), size1);
			} catch (Exception err) {
				err.printStackTrace();
				iRawArray[0] = 0;
			}
			
			currentChannel.setTempRawValue(iRawArray[0]);
			OMeasurement om;
			
			// Calculated channels are dealt with once all values have been populated
			if(currentChannel.getSecondaryChannelCount() <= 0 ) {
				om = currentChannel.getObjMeasurement();
				if(om != null) {
					double dValue = om.Xfer(iRawArray);
					if (bUSUnits) {
						dValue = om.convertTo(dValue, om.getPrefUSUnitIndex());
					}
					currentChannel.setIndividualValue( dValue );
				}
			}

			// The Xfer value set above for a runtime channel is replaced here by the percentage.
			if (currentChannel.isEnabled() == true && currentChannel.getChannelTypeIdentifier() == 45) {
				// runtime channel: the value is the count for the elapsed part of the interval

				double percentage = 0.0;
				// This is the part of the interval already elapsed. For example, a 60 s interval
				// with 20 s remaining gives 40 s, and a count of 30 gives 75 %. If nothing has
				// elapsed the value stays 0 rather than dividing by zero.
				double interval = currentChannel.getOLogger().getLoggingInterval() - currentChannel.getOLogger().getIntervalRemainder();
				if (interval > 0.0) {
					// get the percentage of time that a "runtime" has been running
					percentage = ((double)iRawArray[0]/interval) * 100.0;
				}
				
				// the percentage should never exceed 100%
				percentage = Math.min(percentage, 100.0);
				
				currentChannel.setIndividualValue(percentage);
				
				m_logger.debug("getCurrentReading: Value = " +iRawArray[0] + 
				", Interval = " + currentChannel.getOLogger().getLoggingInterval() +
				", Remainder = " + currentChannel.getOLogger().getIntervalRemainder() +
				", result = " + percentage);
			}
		}
		
		for (int j = 0; j < this.getChannelViewCollection().size(); j++) {
			//get the next channel in the collection
			OChannel currentChannel = (OChannel) ((OChannelView)this.getChannelViewCollection().get(j)).getChanOrSensor();
			// a calculated channel reports the hash code of its last secondary channel
			OChannel secondaryChannel = currentChannel;
			
			if (currentChannel.getChannelTypeIdentifier() == 45 &&
				!currentChannel.isReal() ) {
				continue;
			}

			// Calculate secondary channels
			if(currentChannel.getSecondaryChannelCount() > 0) {
				// A derived channel is computed only after the first pass, because its sources may
				// appear anywhere in the collection. If any source has a selectable range, every
				// input is handed over as an engineering double. Sources without a range pass
				// their raw counts as doubles.
				boolean isScalable = false;
				for (int n = 0 ; n < currentChannel.getSecondaryChannelCount(); n++) {	
					// The secondary index is a position in m_objChannelCollection, not in the view
					// collection. It equals the physical channel number only because setUpChannels
					// appends channels 0 to 3 first and in order.
					secondaryChannel = m_objChannelCollection.get(currentChannel.getSecondaryChannelIndex(n) );
					if(secondaryChannel.getObjMeasurement().getSelectableRange() != null) {
						// Perform calculation if there is a table/selection range
						int[] iSecondaryRaw = new int[] { secondaryChannel.getTempRawValue() };
						dNumericArray[n] = secondaryChannel.getObjMeasurement().Xfer(iSecondaryRaw);
						isScalable = true;
					} else {
						dNumericArray[n] = secondaryChannel.getTempRawValue();
					}						
				}

				OMeasurement om = currentChannel.getObjMeasurement();

				if (om != null) {
					double dEngValue; 
					if(isScalable) {
						dEngValue = om.Xfer(dNumericArray);
					} else {
						// The casts truncate toward zero. There are only three slots, so a derived
						// channel must never have more than three secondaries.
						iRawArray[0] = (int)dNumericArray[0];
						iRawArray[1] = (int)dNumericArray[1];
						iRawArray[2] = (int)dNumericArray[2];
						dEngValue = om.Xfer(iRawArray);
					}

					currentChannel.setIndividualValue( dEngValue );
				}
			}

			if (currentChannel.getChannelTypeIdentifier() == 9 ||
					currentChannel.getChannelTypeIdentifier() == 10) {

				int iPhysicalChannelNumber = currentChannel.getPhysicalChannelNumber();
				int iStateEventBit;
				
				// Physical channels 0, 1, 2 and 3 map to bits 6, 8, 10 and 12. Any other number
				// also gets 12. The event test reads the next bit up in the fire word, so channel
				// 1 uses stat bit 8 and fire bit 9.
				if (iPhysicalChannelNumber == 0) {
					iStateEventBit = 6;
				} else {
					if (iPhysicalChannelNumber == 1) {
						iStateEventBit = 8;
					} else {
						if (iPhysicalChannelNumber == 2) {
							iStateEventBit = 10;
						} else {
							iStateEventBit = 12;
						}	
					}
				}

				currentChannel.setFirstEventIndex(iStateEventBit);

				if (currentChannel.getChannelTypeIdentifier() == 10) {
					// the state bit selects the low or the high state name
					if(((m_iStat >> currentChannel.getFirstEventIndex()) & 1) == 1) { 
						// A set state bit shows the low name and a clear bit shows the high name.
						// The "0" or "1" is passed to the caller in the unit slot of this same
						// state channel's parameter.
						currentChannel.setStatusStateName(currentChannel.getChannelLowDescription());
						sMakeSound = "0";
					} else {
						currentChannel.setStatusStateName(currentChannel.getChannelHighDescription());
						sMakeSound = "1";
					}
				}
			}
			
			numberFormat.applyPattern( currentChannel.getValuePattern() );
			OMeasurement om = null;
			String sLongName;
			// Without a measurement object, the channel's own description and current unit are
			// reported.
			String sCurrentUnit;
			
			om = currentChannel.getObjMeasurement();
			if(om != null) {
				sLongName = om.getLongProp();
				// the addon property, if any, replaces the long name
				if(om.getAddonProp() != null && om.getAddonProp().length() > 0) {
					sLongName = om.getAddonProp();
				}

				if (bUSUnits) {
					sCurrentUnit = om.getUnitOptions()[om.getPrefUSUnitIndex()];
				} else {
					sCurrentUnit = om.getUnitOptions()[om.getPrefSIUnitIndex()];
				}
			}
			else {
				sLongName = currentChannel.getLongDescription();
				sCurrentUnit = currentChannel.getCurrentUnit();
			}
			
			m_logger.debug("getCurrentReading for " +  sLongName + " : " + numberFormat.format( currentChannel.getIndividualValue() ));

			String sNA = ResourceBundle.getBundle("Milebex/Status").getString("n.a");
			String sDisabled = olmessageBundle.getString("disabled");

			// prepare the actual reading data for return to caller
			switch (currentChannel.getChannelTypeIdentifier()) {
				case 5: // battery channel
					rp.addParam( -1,  numberFormat.format( currentChannel.getIndividualValue() ), sLongName, sCurrentUnit, "", 
							currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
					break;

				case 9: // event channel
					// The step value is reported only while the fire bit is set. Otherwise the
					// name is reported with an empty value. A disabled channel reports the
					// disabled text, and an enabled channel on a logger that is not running
					// reports n/a.
					if (currentChannel.isEnabled() && isRunning()) {
						// Event bit is active if the bit is 1 (high).
						if(((m_iFire >> (currentChannel.getFirstEventIndex()+1)) & 1) == 1) {
							rp.addParam( -1,  Double.toString( currentChannel.getEventStepValue()) , currentChannel.getEventOrStateName(), currentChannel.getEventUnits(), "",
									true, currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
						} else {
							rp.addParam( -1,  "", currentChannel.getEventOrStateName() , currentChannel.getEventUnits(), "",
									currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
						}
					} else {
						if (!currentChannel.isEnabled())
							rp.addParam( -1,  sDisabled, sLongName , currentChannel.getEventUnits(), "",
									currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
						else
							rp.addParam( -1,  sNA, sLongName  , currentChannel.getEventUnits(), "",
									currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
					}						
					break;
					
				case 10: // state channel
					if (currentChannel.isEnabled() && isRunning())	{
						rp.addParam( -1,  currentChannel.getStatusStateName(),
								currentChannel.getEventOrStateName(), sMakeSound, "",
								currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
					}
					else {
						if (!currentChannel.isEnabled())
							rp.addParam( -1,  sDisabled, sLongName,
									sCurrentUnit, "",
									currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
						else
							rp.addParam( -1,  sNA, sLongName,
									sCurrentUnit, "",
									currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
					}
					break;
				
				case 15:
				case 43:
					if (currentChannel.isEnabled() && isRunning())
						rp.addParam( -1,  numberFormat.format( currentChannel.getIndividualValue() ), sLongName, sCurrentUnit, "", 
								currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
					else {
						if (!currentChannel.isEnabled()) 
							rp.addParam( -1,  sDisabled, sLongName, sCurrentUnit, "", 
									currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
						else
							rp.addParam( -1,  sNA, sLongName, sCurrentUnit, "", 
									currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
					}						
					break;
				
				case 45: // runtime channel
					if (currentChannel.isEnabled() && isRunning())
						rp.addParam( -1,  numberFormat.format( currentChannel.getIndividualValue() ), sLongName, sCurrentUnit, "", 
								currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
					else {
						if (!currentChannel.isEnabled()) 
							rp.addParam( -1,  sDisabled, sLongName, sCurrentUnit, "", 
									currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
						else
							rp.addParam( -1,  sNA, sLongName, sCurrentUnit, "", 
									currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
					}						
					break;
				
				default:
					if (currentChannel.isEnabled() && isRunning())
						rp.addParam( -1,  numberFormat.format( currentChannel.getIndividualValue() ), sLongName,
								sCurrentUnit, "", currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
					else {
						if (!currentChannel.isEnabled())
							rp.addParam( -1,  sDisabled, sLongName,
									sCurrentUnit, "", 
									currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
						else
							rp.addParam( -1,  sNA, sLongName,
									sCurrentUnit, "", 
									currentChannel.isEnabled(), currentChannel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), currentChannel.getChannelName());
					}						
					break;
			}
		}
		
		// Add information to generate the OPointData, the analog numbers with precision and units
		for ( int channelCount = 0; channelCount < this.getChannelViewCollection().size(); channelCount++) {
			//get the next channel in the collection
			OChannel currentChannel = (OChannel) ((OChannelView)this.getChannelViewCollection().get(channelCount)).getChanOrSensor();
			// Point data is produced only for real, enabled channels. Runtime, event and state
			// channels are excluded, and so are derived channels because they are not real.
			if(currentChannel.isReal() == false || !currentChannel.isEnabled() ) {
				continue;
			}
			if(currentChannel.getChannelTypeIdentifier() == 45 ||
				currentChannel.getChannelTypeIdentifier() == 9 ||
				currentChannel.getChannelTypeIdentifier() == 10) {
				// these are handled separately
				continue;
			}

			int n = generatePointData(rp, currentChannel, currentChannel.getIndividualValue(), bUSUnits);
			m_logger.info("getCurrentReading: Added " + n + " \"channels\" to the OParameters collection");
		}

		rp.m_bReturnValue = true;
		return rp;
	}
	
	/**
	 * Writes one tag group per real launch channel and returns the enable flags and sensor types
	 * for the read status.
	 */
	@Override
	public byte[] writeChannelConfiguration(DataOutputStream oStream) {
		short chanFlags = 0;
		byte[] sensTypes = new byte[7];
		int cnt = -1;
		
		for (int k = 0; k < getLaunchParameters().getChannels().size(); k++) {
			//get the next channel in the collection
			OChannel channel = getLaunchParameters().getChannels().get(k);
			try {
				if (channel.isReal()) {
					// cnt counts only real channels, from 0. It is used both as the enable flag
					// bit and as the sensTypes index. An eighth real channel would overrun the
					// 7-entry array, and the catch below would then return null.
					cnt++;
					
					// NTCL_LOG_TAG_OFFSET
					oStream.writeShort( 0x8816);
					// NTCL_LOG_TAG_OFFSET_LENGTH
					oStream.writeByte(0x00);
					
					// NTCL_LOG_TAG_PACKET_LENGTH
					oStream.writeShort( 0x8888);
					// NTCL_LOG_TAG_PACKET_LENGTH_LENGTH
					oStream.writeByte(0x00);
					
					// NTCL_LOG_TAG_CHANNEL
					oStream.writeShort( 0x880B);
					// NTCL_LOG_TAG_CHANNEL_LENGTH
					oStream.writeByte(0x01);
					// channel enabled flag
					oStream.writeBoolean(channel.isEnabled());

					// NTCL_LOG_TAG_NAME_PACKET
					if (channel != null && channel.getChannelName() != null) {
						oStream.writeShort( 0x88B5);
						byte[] chanName = channel.getChannelName().getBytes();
						// Each length is one byte, the low 8 bits of the array length. The strings
						// are encoded with the platform default charset.
						oStream.writeByte(chanName.length);
						oStream.write(chanName);
					}
					
					if (channel.isEnabled() && channel.isReal())
						chanFlags |= (short)(0x01 << cnt); 

					// CHAN_GRP_HW_ID
					oStream.writeShort( 0x880C);
					// CHAN_GRP_HW_ID_LENGTH
					oStream.writeByte(0x01);
					
					if (channel.isExternal() && channel.isEnabled() ) {
						byte sensorId = 0x00;
						OExternalSensor externalSensor;
						// A byte is sign-extended here, so this is true exactly when the device ID
						// is negative. Other IDs write sensor 0x00 and leave the sensor type at 0.
						if ((channel.getSensorDeviceID() & 0x80) > 0 ) {	
							externalSensor = getExternalSensor(channel.getSensorDeviceID());
							if (externalSensor != null) { 
								sensorId = externalSensor.getIdentifier();
								sensTypes[cnt] = externalSensor.getSETSENSType();
							}
						}
						oStream.writeByte(sensorId);
					} else {
						// Disabled and internal channels are written with sensor -2.
						oStream.writeByte(-2);	//Undefined channel
					}
					
					if (channel.isEnabled()) {
						OExternalSensor sensor1;
						switch (channel.getChannelTypeIdentifier()) {
						case 9: // event channel
							// channel type
							oStream.writeShort( 0x889B);
							oStream.writeByte(0x01);
							oStream.writeByte(6);

							oStream.writeShort( 0x8817);
							oStream.writeByte(4);
							oStream.writeInt(channel.getChannelNumber());
							
							// event step value
							oStream.writeShort( 0x8819);
							oStream.writeByte(4);
							oStream.writeFloat((float) channel.getEventStepValue() );

							// event units
							oStream.writeShort( 0x8821);
							byte[] eventUnit = channel.getEventUnits().getBytes();
							oStream.writeByte(eventUnit.length); 
							oStream.write(eventUnit);
							
							// event name
							oStream.writeShort( 0x8895);
							byte[] eventName = channel.getEventOrStateName().getBytes();
							oStream.writeByte(eventName.length);
							oStream.write(eventName);

							if (channel.getChannelHighDescription() != null) {
								oStream.writeShort( 0x8897);
								byte[] hiStateName = channel.getChannelHighDescription().getBytes();
								oStream.writeByte(hiStateName.length);
								oStream.write(hiStateName);
							}
							if (channel.getChannelLowDescription() != null) {
								oStream.writeShort( 0x8896);
								byte[] loStateName = channel.getChannelLowDescription().getBytes();
								oStream.writeByte(loStateName.length);
								oStream.write(loStateName);
							}
							
							// lockout
							oStream.writeShort( 0x8894);
							oStream.writeByte(2);
							oStream.writeShort( channel.getLockoutMilliseconds() );
							break;

						case 10: // state channel
							// channel type
							oStream.writeShort( 0x889B);
							oStream.writeByte(0x01);
							oStream.writeByte(5);
																	
							oStream.writeShort( 0x8817);
							oStream.writeByte(4);
							oStream.writeInt(channel.getChannelNumber());

							oStream.writeShort( 0x8895);
							byte[] stateName = channel.getEventOrStateName().getBytes();
							oStream.writeByte(stateName.length);
							oStream.write(stateName);
							
							oStream.writeShort( 0x8897);
							byte[] hiStateName1 = channel.getChannelHighDescription().getBytes();
							oStream.writeByte(hiStateName1.length);
							oStream.write(hiStateName1);

							oStream.writeShort( 0x8896);
							byte[] loStateName1 = channel.getChannelLowDescription().getBytes();
							oStream.writeByte(loStateName1.length);
							oStream.write(loStateName1);
							break;

						case 15:
						case 43:
							// channel type
							oStream.writeShort( 0x889B);
							oStream.writeByte(0x01);
							oStream.writeByte(4);

							// lockout
							oStream.writeShort( 0x8894);
							oStream.writeByte(2);
							oStream.writeShort( channel.getLockoutMilliseconds() );

							// bit size
							oStream.writeShort( 0x8890);
							oStream.writeByte(1);
							oStream.writeByte( channel.getBitSize());

							oStream.writeShort( 0x889F);
							oStream.writeByte(4);
							oStream.writeFloat( channel.getMaxPulseFrequency() ); // Maximum pulse frequency 

							sensor1 = getExternalSensor(channel.getSensorDeviceID());
							if(sensor1 != null && sensor1.getMeasurementClass().getSelectableRange() != null
									&& channel.getRangeSelection() != -1) {
								// range selection
								oStream.writeShort( 0x889C);
								oStream.writeByte(1);
								oStream.writeByte( channel.getRangeSelection() );
							}
							break;
							
						case 45: // runtime channel
							// channel type
							oStream.writeShort( 0x889B);
							oStream.writeByte(0x01);
							oStream.writeByte(7);

							// bit size
							oStream.writeShort( 0x8890);
							oStream.writeByte(1);
							oStream.writeByte( channel.getBitSize());

							oStream.writeShort( 0x8895);
							byte[] eventName3 = channel.getEventOrStateName().getBytes();
							oStream.writeByte( eventName3.length);
							oStream.write(eventName3);
							
							oStream.writeShort( 0x8897);
							byte[] hiStateName3 = channel.getChannelHighDescription().getBytes();
							oStream.writeByte(hiStateName3.length);
							oStream.write(hiStateName3);

							oStream.writeShort( 0x8896);
							byte[] loStateName3 = channel.getChannelLowDescription().getBytes();
							oStream.writeByte(loStateName3.length);
							oStream.write(loStateName3);
							break;
							
						// The default case writes no channel-type tag, only the bit size and an
						// optional range selection.
						default:
							// bit size
							oStream.writeShort( 0x8890);
							oStream.writeByte(1);
							oStream.writeByte( channel.getBitSize());

							sensor1 = getExternalSensor(channel.getSensorDeviceID());
							if(sensor1 != null && sensor1.getMeasurementClass().getSelectableRange() != null
									&& channel.getRangeSelection() != -1) {
								// range selection
								oStream.writeShort( 0x889C);
								oStream.writeByte(1);
								oStream.writeByte( channel.getRangeSelection() );
							}
							break;
						}
					}
					
					// closing tag of the group
					oStream.writeShort( 0x8811);
					oStream.writeByte(0x00);

				}
			} catch (Exception err) {
				// Any failure abandons the whole result with null. Bytes already written stay in
				// the stream.
				return null;
			}
		}
		
		// channel enable flags followed by the sensor types
		byte[] readStatus = new byte[9];
		// Bytes 0 and 1 hold the enable flags high byte first. With real channels 0 and 2 enabled
		// the flags are 0x0005, giving 0x00 and 0x05. Bytes 2 to 8 hold the seven sensor types.
		readStatus[0] = (byte) (chanFlags >> 8);
		readStatus[1] = (byte) chanFlags;

		for (int n = 0, p = 2 ; n < 7 ; n++) {
			readStatus[p++] = sensTypes[n];
		}
		return readStatus;
	}

	/**
	 * @return false, ASCII RD is not supported by this logger
	 */
	@Override
	public boolean isASCIIRDSupported() {
		return false;
	}
	
	/**
	 * @return array of the names of the external sensors supported by this logger
	 */
	@Override
	public String[] getExternalSensors() {
		// No external sensors
		if (m_externalSensorTable == null || m_externalSensorTable.length <= 0)
			return new String[1];

		String[] sensors = new String[m_externalSensorTable.length];

		for (int n=0 ; n < m_externalSensorTable.length ; n++) {
			sensors[n] = m_externalSensorTable[n].getNameFromBundle();
		}
		
		return sensors;
	}

	/**
	 * @return true, this logger supports event and state channels
	 */
	@Override
	public boolean hasEventOrStateChannels() {
		return true;
	}

	/**
	 * Does this logger support the wrap feature, if so, return true
	 * @return true
	 */
	@Override
	public boolean supportsWrap() {
		return true;
	}
	
	@Override
	public boolean supportsTriggeredStart() {
		return true;
	}

	/**
	 * States whether this type of logger has a button
	 * @return true
	 */
	@Override
	public boolean hasButton() {
		return true;
	}


	/**
	 * States whether this type of logger has a coupler or not
	 * @return false
	 */
	@Override
	public boolean hasCoupler() {
		return false;
	}
	
	/**
	 * States whether this type of logger has an LED or not
	 * @return true
	 */
	@Override
	public boolean hasLED() {
		return true;
	}

	/**
	 * States whether this type of logger has a battery state mechanism
	 * @return false
	 */
	@Override
	public boolean hasStateBattery() {
		return false;
	}

	public int getExt1BitOffset() {
		return ext1BitOffset;
	}

	public void setExt1BitOffset(int ext1BitOffset) {
		this.ext1BitOffset = ext1BitOffset;
	}

	public int getExt2BitOffset() {
		return ext2BitOffset;
	}

	public void setExt2BitOffset(int ext2BitOffset) {
		this.ext2BitOffset = ext2BitOffset;
	}

	public int getExt3BitOffset() {
		return ext3BitOffset;
	}

	public void setExt3BitOffset(int ext3BitOffset) {
		this.ext3BitOffset = ext3BitOffset;
	}

	public int getExt4BitOffset() {
		return ext4BitOffset;
	}

	public void setExt4BitOffset(int ext4BitOffset) {
		this.ext4BitOffset = ext4BitOffset;
	}

	public int getBatteryBitOffset() {
		return batteryBitOffset;
	}

	public void setBatteryBitOffset(int batteryBitOffset) {
		this.batteryBitOffset = batteryBitOffset;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
