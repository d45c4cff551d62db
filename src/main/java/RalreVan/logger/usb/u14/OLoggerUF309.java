package RalreVan.logger.usb.u14;

import Milebex.UIMessageLibrary;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.logger.OLogger.ALARM_TYPE;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.dewpoint.OMDewPoint_U14;
import RalreVan.measurement.relativehumidity.OMRH_U14;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_Type4Battery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * This class handles the HOBO U14-001 Temp/RH logger.
 *
 * Logger is initialized to have 4 channels:
 *  Temperature, RH, Battery, and a calculated Dewpoint channel.
 */
public class OLoggerUF309 extends OLoggerUSB
{

	// Constants
	protected final short LOGGER_DEVICE_ID = 0x0135;  // decimal = 309
	protected final String LOGGER_PRODUCT_NAME = "HOBO U14-001 Temp/RH";
	protected final int LOGGER_FW_VERSION_BREAK = 304;  // firmware above this uses battery type 6
	protected final short LOGGER_VERSION_NUMBER = 1;
	protected final short LOGGER_DTF_BEHAVIOR = (short) 0x2002;
	protected final short LOGGER_DTF_VERSION = 1;
	protected final float LOGGER_START_BATTERY = 4.5F;
	protected final short DEFAULT_LOCKOUT_LOW = (short) 1;
	protected final short DEFAULT_LOCKOUT_HIGH = (short) 1;
	protected final double DEFAULT_TEMP_FOR_RH = 10.00;
	protected final int LOGGER_BLOCK_SIZE = 64;
	protected final int LOGGER_MEMORY_SIZE = 65536;  // 64k byte
	protected final int DEFAULT_SENSOR_INDEX = 0;

	protected final int UF309_TEMP_CHAN_BITS = 12;
	protected final int UF309_RH_CHAN_BITS = 12;
	protected final int UF309_BATT_CHAN_BITS = 8;
	protected final int BITS_PER_SAMPLE_DFLT = 32;

	protected final int UF309_TEMP_OFFSET = 0;
	protected final int UF309_RH_OFFSET = 1;
	protected final int UF309_BATT_OFFSET = 2;
	protected final int UF309_CHAN_COUNT = 3;  // channel 4 will be calculated

	protected final int UF309_TEMP_BIT_OFFSET = 0;
	protected final int UF309_RH_BIT_OFFSET = 12;
	protected final int UF309_BATT_BIT_OFFSET = 24;

	// One temperature, one RH
	public final int ALARM_CHANNEL_COUNT = 2;

	// How long Logger needs after a NEWREAD in logging mode before
	// communications can start again
	protected static final int LOGGER_NEWREAD_PAUSE = 600;

	// ASN.1 channel identifiers
	protected final String ASN1_CHANNEL_IDS[] = { "1.1", "2.1", "3.1", "4.1" };

	protected final byte TEMP_CHANNEL_INDEX = 0;
	protected final byte RH_CHANNEL_INDEX = 1;
	protected final byte BATTERY_CHANNEL_INDEX = 2;
	protected final byte DEWPOINT_CHANNEL_INDEX = 3;

	protected double m_dblFullBatteryVoltage;
	protected double m_dblLowBatteryVoltage;
	protected double m_dblDeadBatteryVoltage;
	protected double m_dblFourLEDBatteryVoltage;
	protected double m_dblThreeLEDBatteryVoltage;
	protected double m_dblTwoLEDBatteryVoltage;
	protected double m_dblOneLEDBatteryVoltage;


	/**
	 * Constructs a new OLoggerUF309 object with all parameters stubbed out.
	 */
	public OLoggerUF309()
	{
		super();
		// Battery type 4 is set so the battery level calculations have a range even before a
		// device is attached.
		setBatteryType((byte)4); // so we have some battery level range
	} // constructor



	/**
	 * Constructs a new OLoggerUF309 object with essential parameters set.
	 *
	 * @param objParentSystem the OnsetSystem instance of this class
	 * @param objCaller the associated ODevice
	 */
	public OLoggerUF309(
			OnsetSystem objParentSystem,
			ODevice objCaller)
	{
		super( objParentSystem, objCaller );
		initObject( objParentSystem, objCaller );
		int iFirmwareVersion = objCaller.getVersionNumber();
		// Firmware newer than 304 selects battery type 6, otherwise type 4. initObject repeats
		// this choice and also picks the voltage thresholds.
		if ( iFirmwareVersion > LOGGER_FW_VERSION_BREAK )
			setBatteryType((byte)6);
		else
			setBatteryType((byte)4);
	} // constructor



	/**
	 * Initializes this UF309 object with essential parameters set.
	 *
	 * @param objParentSystem the OnsetSystem parent object
	 * @param objCaller the associated ODevice
	 */
	@Override
	public void initObject(
			OnsetSystem objParentSystem,
			ODevice objCaller)
	{
		super.initObject( objParentSystem, objCaller );
		int iFirmwareVersion = objCaller.getVersionNumber();
		if ( iFirmwareVersion > LOGGER_FW_VERSION_BREAK )
			setBatteryType((byte)6);
		else
			setBatteryType((byte)4);

		getConnection(objParentSystem, objCaller);

		// Set our default timeout longer than normal
		((OConnectUSB)getOConnect()).setUSBReadTimeout((short)500);

		// Number of download blocks, 64 bytes/block
		// required before setting up channels!!
		setMemorySize(LOGGER_MEMORY_SIZE);
		setNativeMemorySize(LOGGER_MEMORY_SIZE);
		setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

		// Four channels are added by setUpChannels; the list's initial capacity is 5.
		this.m_objChannelCollection = new ArrayList<>(5);
		m_objResponseData = new OResponseData( LOGGER_MEMORY_SIZE );
		this.setProductID(LOGGER_DEVICE_ID);
		setFirmwareVersionNumber((short) objCaller.getVersionNumber());
		String sManufacturer = LOGGER_MFG_NAME;
		this.setManufacturer(sManufacturer);
		if ( getProductName() == null || getProductName().isEmpty() )
			setProductName(LOGGER_PRODUCT_NAME);
		this.setDeploymentCount(0);
		this.setReadDelay(500);

		Calendar calNow = Calendar.getInstance();
		setCreationDate( calNow );

		// Time zone offset and daylight savings
		TimeZone tz = TimeZone.getDefault();
		// TimeZone offsets are in milliseconds; this converts them to seconds. For example,
		// -18000000 becomes -18000.
		setStartTZOffset(tz.getRawOffset() / 1000);  // make it seconds
		// This records whether daylight time is in effect at the creation date just set. Because
		// of that, setCreationDate must come first.
		setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
		setStartTZString(tz.getDisplayName());

		setDTFBehavior(LOGGER_DTF_BEHAVIOR);
		setDTFVersion(LOGGER_DTF_VERSION);
		setStartBattery(LOGGER_START_BATTERY);

		// Set up temperature alarms first since other alarms are based on it
		setTempAlarmSupported(true);
    	// This must run before createRHArray, which reads getTempAlarmValues().
    	createTemperatureArray();  // create the necessary raw/real mapping table

    	// Create RH alarm array using temp alarm array constraints
		setRHAlarmSupported(true);
	    // The RH table is built only after the temperature table exists, because the pivot raw
	    // value is looked up in the temperature alarm values.
	    createRHArray( OChannel.convertSensorValueToRaw(getTempAlarmValues(), DEFAULT_TEMP_FOR_RH) );

	    // Firmware newer than LOGGER_FW_VERSION_BREAK uses the 4.5/3.4/3.0 V thresholds. Older
	    // firmware uses 4.5/3.7/2.4 V.
	    if ( iFirmwareVersion > LOGGER_FW_VERSION_BREAK )
	    {
		    this.m_dblFullBatteryVoltage = 4.50;		//, 4.5V
		    this.m_dblLowBatteryVoltage = 3.40; 		//, 3.4V
		    this.m_dblDeadBatteryVoltage = 3.00; 		//, 3.0V
		    this.m_dblFourLEDBatteryVoltage = 4.2; 	//, 4.2V
		    this.m_dblThreeLEDBatteryVoltage = 3.80; //, 3.8V
		    this.m_dblTwoLEDBatteryVoltage = 3.40; 	//, 3.4V
		    // The lowest LED threshold equals the dead voltage, so any reading at or above dead
		    // shows at least one LED.
		    this.m_dblOneLEDBatteryVoltage = this.m_dblDeadBatteryVoltage; //, 3.0V
	    }
	    else
	    {
		    this.m_dblFullBatteryVoltage = 4.50;		//, 4.5V
		    this.m_dblLowBatteryVoltage = 3.70; 		//, 3.7V
		    this.m_dblDeadBatteryVoltage = 2.40; 		//, 2.4V
		    this.m_dblFourLEDBatteryVoltage  = 4.29;
		    this.m_dblThreeLEDBatteryVoltage = 3.978;
		    this.m_dblTwoLEDBatteryVoltage   = 2.925;
		    this.m_dblOneLEDBatteryVoltage   = this.m_dblDeadBatteryVoltage;
	    } // API fw version

		// Populate local dictionary of external sensors supported by this device
		OExternalSensor.SENSOR_TYPE sensorTypes[] = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
		m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensorTypes);
	} // initObject



	/**
	 * Get dead battery base value
	 */
	@Override
	public double getDeadBatteryVoltage()
	{
		return this.m_dblDeadBatteryVoltage;
	} // getDeadBatteryVoltage



	/**
	 * Get low battery base value
	 */
	@Override
	public double getLowBatteryVoltage()
	{
		return this.m_dblLowBatteryVoltage;
	} // getLowBatteryVoltage


	/**
	 * Get full battery base value
	 */
	@Override
	public double getFullBatteryVoltage()
	{
		return this.m_dblFullBatteryVoltage;
	} // getFullBatteryVoltage



	/**
     * Returns the number of LEDs that need to be turned on
     *
  	 * @param dblVoltage battery voltage
     * @return number of LEDs
     */
	@Override
    public int getDisplayableBatteryLevel(
    		double dblVoltage)
    {
    	// The thresholds are checked from highest to lowest with >=. A reading exactly on a
    	// threshold gets the higher LED count, and anything below the one-LED level returns 0.
    	if (dblVoltage >= this.m_dblFourLEDBatteryVoltage)
    		return 4;
    	else if (dblVoltage >= this.m_dblThreeLEDBatteryVoltage)
    		return 3;
    	else if (dblVoltage >= this.m_dblTwoLEDBatteryVoltage)
    		return 2;
    	else if (dblVoltage >= this.m_dblOneLEDBatteryVoltage)
    		return 1;
    	return 0;
    } // getDisplayableBatteryLevel



    /**
     * Returns the battery health as a percentage
     *
     * @return double with battery value 0/100, not a fraction
     */
	@Override
    public double getBatteryPercentage()
    {
		double dblLevel = this.getBatteryVoltageLevel();

		// Check that the start battery is not out of range
		if (dblLevel > this.getFullBatteryVoltage())
			dblLevel = this.getFullBatteryVoltage();
		// The voltage is clamped to [dead, full] so the result stays between 0 and 100. For
		// example, with dead 3.0 and full 4.5, a reading of 3.75 gives 50.
		if (dblLevel < this.getDeadBatteryVoltage())
			dblLevel = this.getDeadBatteryVoltage();

		// Now compute the relative percentage
		return ((dblLevel - this.getDeadBatteryVoltage()) /
				(this.getFullBatteryVoltage() - this.getDeadBatteryVoltage())) * 100;
    } // getBatteryPercentage



	/**
	 * Return string MODEL
	 *
	 * @return MODEL name
	 */
	@Override
	public String getModel()
	{
    	return "U14-001";
	} // getModel



	/**
     * Returns the number of ms the logger firmware needs before
     * communications can start again after a NEWREAD in Logging mode
     */
	@Override
    public int getNEWREADPause()
    {
    	return LOGGER_NEWREAD_PAUSE;
    } // getNEWREADPause



	/**
	 * Return number of potential alarm channels supported
	 *
	 * @return number of alarm channels
	 */
	@Override
	public int getAlarmChannelCount()
	{
		return ALARM_CHANNEL_COUNT;
	} // getAlarmChannelCount



	/**
  	 * Sets up the channel collection of this logger:
  	 *  channel 1 type 1 Temperature at bit offset 0, alarm data
  	 *  channel 2 type 2 RH at bit offset 12, alarm data
  	 *  channel 3 type 5 battery at bit offset 24
  	 *  channel 4 type 6 Dewpoint, calculated
  	 *
  	 * @return number of channels set up
  	 */
	@Override
    public int setUpChannels() throws OException
    {
		int iSetupChannelsBitMask = 0;
    	int iChannelBitMask = 0;

    	// Find out which channels were enabled
		if (isRunning() && !wasHeaderRecovered())
		{
			try
			{
				iSetupChannelsBitMask = executeGETCHANCommand();
			} // try
			catch (Exception ex)
			{
				throw new OException(2, 2014, ex.getMessage());
			} // catch
		}
		else
		{
			// Build the mask from the enabled state of each channel's tag group
			int iChannelBit = 1;
			for (int iChannel = 0; iChannel < UF309_CHAN_COUNT; iChannel++)
			{
				OChannelTag objTag = new OChannelTag();
				if (objTag.getGroupData(m_objTagDataList.getTagList(), iChannel) && objTag.isEnabled())
					iSetupChannelsBitMask |= iChannelBit;
				iChannelBit <<= 1;
			}
		} // else get info from I  header

   		// The collection is cleared so repeated calls do not add duplicate channels.
   		if (m_objChannelCollection.size() > 0)
			m_objChannelCollection.clear();

   		// Set up the temperature channel
   		iChannelBitMask = (iSetupChannelsBitMask & 1);

		OChannel objTempChannel = new OChannel(UF309_TEMP_CHAN_BITS,
				0, TEMP_CHANNEL_INDEX, 1,
				iChannelBitMask > 0, this);
		objTempChannel.setObjectId(
				new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

		// Pull name from IDB
		OChannelTag objCT = new OChannelTag();
		objCT.getGroupData(m_objTagDataList.getTagList(), UF309_TEMP_OFFSET);

		objTempChannel.setObjMeasurement( new OMTemp_Thermistor() );
        objTempChannel.getOSensorChoices().setUpInternalSensor("temp",
        		"temperature", new OMTemp_Thermistor(), false, 1);
		// The minimum working raw value is larger than the maximum because the thermistor raw
		// table is inverted; see setRawTableInverted below.
		objTempChannel.getObjMeasurement().setMinWorkingRaw(909);
		objTempChannel.getObjMeasurement().setMaxWorkingRaw(169);
        objTempChannel.setLongDescription( objTempChannel.getMeasurementObj().getLongProp() );
        objTempChannel.setShortDescription( objTempChannel.getMeasurementObj().getProp() );
        objTempChannel.setBitOffsetInChanData(UF309_TEMP_BIT_OFFSET);
        objTempChannel.setRawBitOffset(0);

        // Alarm info
        objTempChannel.setAlarmValues(getTempAlarmValues());
        // The channel and the launch-parameter alarm channel must agree on inversion. Temperature
        // is inverted and RH is not.
        objTempChannel.setRawTableInverted(true);
        // Make sure that underlying launch param parallels it too
        getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).setRawTableInverted( true );
        objTempChannel.setAlarmSupported(true);
        objTempChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isHighAlarmEnabled());
        objTempChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isLowAlarmEnabled());
        objTempChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getLockoutHighAlarm());
        objTempChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getLockoutLowAlarm());

        objTempChannel.setAlarmMax(getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmMax());
        objTempChannel.setAlarmMin(getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmMin());
        if ( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).isLowAlarmEnabled() )
        {
            objTempChannel.setAlarmLowRaw ( getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmLowRaw() );
            objTempChannel.setAlarmLow(OChannel.convertRawToTemp(objTempChannel.getAlarmValues(),
            		getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmLowRaw() ));
        } // if enabled
        if ( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).isHighAlarmEnabled() )
        {
            objTempChannel.setAlarmHighRaw ( getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmHighRaw() );
            objTempChannel.setAlarmHigh(OChannel.convertRawToTemp(objTempChannel.getAlarmValues(),
              		getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmHighRaw() ));
        } // if enabled

    	// When temperature is disabled, the channel is marked single-use and a fixed raw value of
    	// 10 is stored for it.
    	if ( iChannelBitMask == 0 ) // no temp channel!
    	{
    		objTempChannel.setUseAsSingle(true);
    		objTempChannel.setTempRawValue(10);
    		getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage(4021) + objTempChannel.getTempRawValue());
    	}

        objTempChannel.setChannelName( objCT.getChannelName() );
        objTempChannel.setLabel( objCT.getChannelName() );
        m_objChannelCollection.add(objTempChannel);


   		// Set up the RH Channel
   		iChannelBitMask = (iSetupChannelsBitMask & 2);

		OChannel objRHChannel = new OChannel(UF309_RH_CHAN_BITS,
				0, RH_CHANNEL_INDEX, 2,
				iChannelBitMask > 0, this);
		objRHChannel.setObjectId(
				new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));

		objCT = new OChannelTag();
		objCT.getGroupData(m_objTagDataList.getTagList(), UF309_RH_OFFSET);

		objRHChannel.setObjMeasurement(new OMRH_U14());
        objRHChannel.getOSensorChoices().setUpInternalSensor("rh",
        		"relative.humidity", new OMRH_U14(), false, 2);
        objRHChannel.setLongDescription( objRHChannel.getMeasurementObj().getLongProp() );
        objRHChannel.setShortDescription( objRHChannel.getMeasurementObj().getProp() );
        objRHChannel.setBitOffsetInChanData(UF309_RH_BIT_OFFSET);
        objRHChannel.setRawBitOffset(UF309_RH_BIT_OFFSET);

        // The RH channel shares the temperature alarm table here. Its alarm limits are converted
        // through the RH measurement's Xfer, not through this table.
        objRHChannel.setAlarmValues(getTempAlarmValues());  // pivot on int value of temp
        objRHChannel.setRawTableInverted(false);
        // Make sure that underlying launch param parallels it too
        getLaunchParameters().getAlarmChannel( RH_CHANNEL_INDEX ).setRawTableInverted( false );
        objRHChannel.setAlarmSupported(true);
        objRHChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(RH_CHANNEL_INDEX).isHighAlarmEnabled());
        objRHChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(RH_CHANNEL_INDEX).isLowAlarmEnabled());
        objRHChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(RH_CHANNEL_INDEX).getLockoutHighAlarm());
        objRHChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(RH_CHANNEL_INDEX).getLockoutLowAlarm());

        objRHChannel.setAlarmMax(getLaunchParameters().getAlarmChannel( RH_CHANNEL_INDEX ).getAlarmMax());
        objRHChannel.setAlarmMin(getLaunchParameters().getAlarmChannel( RH_CHANNEL_INDEX ).getAlarmMin());
        if ( getLaunchParameters().getAlarmChannel( RH_CHANNEL_INDEX ).isLowAlarmEnabled() )
        {
            objRHChannel.setAlarmLowRaw ( getLaunchParameters().getAlarmChannel( RH_CHANNEL_INDEX ).getAlarmLowRaw() );
            int[] iRawSample = new int[1];
            iRawSample[0] = getLaunchParameters().getAlarmChannel( RH_CHANNEL_INDEX ).getAlarmLowRaw();
    		objRHChannel.setAlarmLow(objRHChannel.getObjMeasurement().Xfer(iRawSample));
        } // if enabled
        if ( getLaunchParameters().getAlarmChannel(RH_CHANNEL_INDEX ).isHighAlarmEnabled() )
        {
            objRHChannel.setAlarmHighRaw ( getLaunchParameters().getAlarmChannel( RH_CHANNEL_INDEX ).getAlarmHighRaw() );
            int[] iRawSample = new int[1];
            iRawSample[0] = getLaunchParameters().getAlarmChannel( RH_CHANNEL_INDEX ).getAlarmHighRaw();
    		objRHChannel.setAlarmHigh(objRHChannel.getObjMeasurement().Xfer(iRawSample));
        } // if enabled
        objRHChannel.setChannelName( objCT.getChannelName() );
        objRHChannel.setLabel( objCT.getChannelName() );
    	m_objChannelCollection.add(objRHChannel);


    	// Set up the battery channel
   		iChannelBitMask = (iSetupChannelsBitMask & 4);

 		OChannel objBatteryChannel = new OChannel(UF309_BATT_CHAN_BITS,
				0, BATTERY_CHANNEL_INDEX, 5,
				iChannelBitMask > 0, this);
		objBatteryChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
 		objBatteryChannel.setObjMeasurement(new OMVoltage_Type4Battery());
        objBatteryChannel.getOSensorChoices().setUpInternalSensor("battery",
   			"logger.battery.voltage.uc", new OMVoltage_Type4Battery(), false, 5);
        objBatteryChannel.setLongDescription( objBatteryChannel.getMeasurementObj().getLongProp() );
        objBatteryChannel.setShortDescription( objBatteryChannel.getMeasurementObj().getProp() );
 		objBatteryChannel.setLoggersBatteryChannel(true);
        objBatteryChannel.setBitOffsetInChanData(UF309_BATT_BIT_OFFSET);
        objBatteryChannel.setRawBitOffset(UF309_BATT_BIT_OFFSET);
    	m_objChannelCollection.add(objBatteryChannel);


        // Dewpoint is calculated from temperature and RH data, so it is only
        // enabled when both of them are; the logger does NOT record any data for dewpoint.

      	// Set up the Dewpoint channel
        boolean enabled = (iSetupChannelsBitMask & 1) > 0 && (iSetupChannelsBitMask & 2) > 0;

		// The width of the combined channel is the larger of the two source widths, which is 12
		// bits.
		OChannel objDewpointChannel = new OChannel(Math.max(UF309_TEMP_CHAN_BITS, UF309_RH_CHAN_BITS),
				0, DEWPOINT_CHANNEL_INDEX, 6,
				enabled,
				this);
 		objDewpointChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
		objDewpointChannel.setReal(false);
		objDewpointChannel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
		objDewpointChannel.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
   		objDewpointChannel.setObjMeasurement( new OMDewPoint_U14() );
        objDewpointChannel.setLongDescription( objDewpointChannel.getMeasurementObj().getLongProp() );
        objDewpointChannel.setShortDescription( objDewpointChannel.getMeasurementObj().getProp() );
    	m_objChannelCollection.add(objDewpointChannel);

   		// The count is fixed at 4 and must match the number of channels added above.
   		return 4;  // 4 total channel for the UF309
    } // setUpChannels



	/** Return size in bytes of the potential header, including this logger's channel data
	 *
	 * @return header size
	 */
	@Override
	public int getPotentialHeaderSize()
	{
		int nSizeOfSuperLaunchDataInIb = 0;

		try
		{
			// If the base size cannot be obtained, it counts as 0 and only the 48 bytes for this
			// logger are added.
			nSizeOfSuperLaunchDataInIb = super.getPotentialHeaderSize();
		} // try
		catch (Exception e)
		{
		} // catch

		nSizeOfSuperLaunchDataInIb += 24;  // channel stuff
		nSizeOfSuperLaunchDataInIb += 24;  // channel temp stuff

		return nSizeOfSuperLaunchDataInIb;
	} // getPotentialHeaderSize



	/**
	 * <p>Write the channel configuration tags of the temperature, RH and battery
	 * channels, the global logger settings and the EEPROM data to the stream.</p>
	 *
	 * @param ostream a byte stream to write to
	 * @return the header data written converted to an array of bytes, or null on failure
	 *   <ol>
	 *   	<li>0-1 channels enabled bit mask</li>
	 *   	<li>2-8 logger data set bytes</li>
	 *   </ol>
	 */
	@Override
	public byte[] writeChannelConfiguration(DataOutputStream ostream)
	{
		byte yChannelsEnabledBytes[] = new byte[7];
		short iEnabledChannelMask = 0;
		byte yEepromData[] = null;

		try
		{
			// The launch-parameter channels are accessed by position: 0 is temperature, 1 is RH
			// and 2 is battery. This follows the order in which setUpChannels adds them.
			OChannel objTempChan = this.getLaunchParameters().getChannels().get(0);

			ostream.writeShort(34838);
			ostream.writeByte(0);

			ostream.writeShort(34952);
			ostream.writeByte(0);

			// Channel enabled
			ostream.writeShort(34827);
			ostream.writeByte(1);
			if(this.getLaunchParameters().getChannels().get(0).isEnabled())
			{
				ostream.writeByte(0x01);
				iEnabledChannelMask = 1;
			}
			else
				ostream.writeByte(0x00);

			ostream.writeShort(34828);
			ostream.writeByte(1); ostream.writeByte(0);

			// High alarm contents
			if (getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isHighAlarmEnabled())
			{
				ostream.writeShort(34854);
				ostream.writeByte(2);
				short iSV = (short)OChannel.convertSensorValueToRaw(getTempAlarmValues(),
						getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmHigh());
				// The raw index is mirrored before it is written: |raw - length| - 1. With a table
				// of 4095 entries, raw 100 is written as 3994. deviceSpecificSetup applies the
				// same mirror on read, so raw 100 comes back as 100.
				ostream.writeShort((short)(
						Math.abs(iSV - getTempAlarmValues().length) - 1));

				ostream.writeShort(34851);
				ostream.writeByte(2);
				ostream.writeShort( (getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getLockoutHighAlarm()) );
			} // high alarm
			else
			{
				ostream.writeShort(34854);
				// When an alarm is disabled, its limit is written as -1 and its lockout as 1.
				// deviceSpecificSetup reads -1 as disabled.
				ostream.writeByte(2); ostream.writeShort( -1);
				ostream.writeShort(34851);
				ostream.writeByte(2); ostream.writeShort( 1);
			} // no high alarm

			// Low alarm contents
			if (getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isLowAlarmEnabled())
			{
				ostream.writeShort(34853);
				ostream.writeByte(2);
				short iSV = (short)OChannel.convertSensorValueToRaw(getTempAlarmValues(),
						getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmLow());
				ostream.writeShort((short)(
						Math.abs(iSV -  getTempAlarmValues().length) - 1));

				ostream.writeShort(34852);
				ostream.writeByte(2);
				ostream.writeShort(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getLockoutLowAlarm());
			} // low alarm
			else
			{
				ostream.writeShort(34853);
				ostream.writeByte(2); ostream.writeShort(-1);
				ostream.writeShort(34852);
				ostream.writeByte(2); ostream.writeShort(1);
			} // no low alarm

			if (objTempChan != null && objTempChan.getChannelName() != null)
			{
				ostream.writeShort(34997);
				// The length is written as a single byte, so a name longer than 255 bytes does not
				// fit that prefix.
				byte yBuff[] = objTempChan.getChannelName().getBytes();
				ostream.writeByte(yBuff.length);
				ostream.write(yBuff);
			}

			ostream.writeShort(34833);
			ostream.writeByte(0);



			// -----------	Second channel - RH --------------------

			ostream.writeShort(34838);
			ostream.writeByte(0);

			ostream.writeShort(34952);
			ostream.writeByte(0);

			// Channel enabled
			ostream.writeShort(34827);
			ostream.writeByte(1);
			if(this.getLaunchParameters().getChannels().get(1).isEnabled())
			{
				ostream.writeByte(0x01);
				iEnabledChannelMask |= 2;
			}
			else
				ostream.writeByte(0x00);

			ostream.writeShort(34828);
			ostream.writeByte(1); ostream.writeByte(0);


			OChannel objRHChan = this.getLaunchParameters().getChannels().get(1);

			// High alarm contents
			if (getLaunchParameters().getAlarmChannel(RH_CHANNEL_INDEX).isHighAlarmEnabled())
			{
				ostream.writeShort(34854);
				ostream.writeByte(2);
				short iSV = (short)OChannel.convertSensorValueToRaw(getRHAlarmValues(),
						getLaunchParameters().getAlarmChannel( RH_CHANNEL_INDEX ).getAlarmHigh());
				ostream.writeShort((short)(
						Math.abs(iSV - getRHAlarmValues().length) - 1));

				ostream.writeShort(34851);
				ostream.writeByte(2);
				ostream.writeShort( (getLaunchParameters().getAlarmChannel(RH_CHANNEL_INDEX).getLockoutHighAlarm()) );
			} // high alarm
			else
			{
				ostream.writeShort(34854);
				ostream.writeByte(2); ostream.writeShort( -1);
				ostream.writeShort(34851);
				ostream.writeByte(2); ostream.writeShort( 1);
			} // no high alarm

			// Low alarm contents
			if (getLaunchParameters().getAlarmChannel(RH_CHANNEL_INDEX).isLowAlarmEnabled())
			{
				ostream.writeShort(34853);
				ostream.writeByte(2);
				short iSV = (short)OChannel.convertSensorValueToRaw(getRHAlarmValues(),
						getLaunchParameters().getAlarmChannel( RH_CHANNEL_INDEX ).getAlarmLow());
				ostream.writeShort((short)(
						Math.abs(iSV -  getRHAlarmValues().length) - 1));

				ostream.writeShort(34852);
				ostream.writeByte(2);
				ostream.writeShort(getLaunchParameters().getAlarmChannel(RH_CHANNEL_INDEX).getLockoutLowAlarm());
			} // low alarm
			else
			{
				ostream.writeShort(34853);
				ostream.writeByte(2); ostream.writeShort(-1);
				ostream.writeShort(34852);
				ostream.writeByte(2); ostream.writeShort(1);
			} // no low alarm

			// The RH name tag is written twice, by this block and the identical block below it.
			if (objRHChan.getChannelName() != null && objRHChan.getChannelName().length() > 0)
			{
				ostream.writeShort(34997);
				byte yBuff[] = objRHChan.getChannelName().getBytes();
				ostream.writeByte(yBuff.length);
				ostream.write(yBuff);
			}

			if (objRHChan.getChannelName() != null && objRHChan.getChannelName().length() > 0)
			{
				ostream.writeShort(34997);
				byte yBuff[] = objRHChan.getChannelName().getBytes();
				ostream.writeByte(yBuff.length);
				ostream.write(yBuff);
			}

			ostream.writeShort(34833);
			ostream.writeByte(0);




			// ------------  Third channel- battery --------------------

			ostream.writeShort(34838);
			ostream.writeByte(0);

			ostream.writeShort(34952);
			ostream.writeByte(0);

			// Channel enabled
			ostream.writeShort(34827);
			ostream.writeByte(1);
			if(this.getLaunchParameters().getChannels().get(2).isEnabled())
			{
				ostream.writeByte(0x01);
				iEnabledChannelMask |= 4;
			}
			else
				ostream.writeByte(0x00);

			ostream.writeShort(34828);
			ostream.writeByte(1); ostream.writeByte(0);

			ostream.writeShort(34833);
			ostream.writeByte(0);



			// ---------------------  Global logger data part -----------------------

			ostream.writeShort(34908);
			ostream.writeByte(1);
			ostream.writeByte(this.getLaunchParameters().getContactsNormallyClosed()?1:0);

			ostream.writeShort(34909);
			ostream.writeByte(1);
			ostream.writeByte(this.getLaunchParameters().getAlarmUntilHostContact()?1:0);

			ostream.writeShort(34910);
			ostream.writeByte(1);
			ostream.writeByte(this.getLaunchParameters().getLowBatteryAlarms()?1:0);

			ostream.writeShort(34911);
			ostream.writeByte(1);
			// In this tag, 0 means US units and 1 means other units. deviceSpecificSetup reads 0
			// back as US.
			ostream.writeByte((byte)(this.getLaunchParameters().getUSUnits()?0:1));

			// Need to read in EEPROM data from logger so it can make an EE tag from it
   		    yEepromData = readEEPROMData();
    	    if ( yEepromData == null )
    	    {
    	        JOptionPane.showMessageDialog(null,
	                UIMessageLibrary.getMessage(932));
    	        getOnsetSystem().writeLoggingMessage("Error reading EEPROM device." );
	            return null;
    	    }
	        // The EEPROM data must begin with the bytes 0x88 0x60 0x09. Otherwise a dialog is
	        // shown and no configuration is returned.
	        if (yEepromData[0] != (byte) 0x88 ||
	        			yEepromData[1] != (byte)0x60 ||
	        			yEepromData[2] != (byte)0x09 )
	        {
	            JOptionPane.showMessageDialog(null,
	                UIMessageLibrary.getMessage(933));
	            getOnsetSystem().writeLoggingMessage("EEPROM data is corrupted: " );
	            return null;
	        }

			ostream.writeShort(34864);
			ostream.writeByte(0);
			ostream.writeShort(34952);
			ostream.writeByte(0);

			// Write the first 12 bytes of the EEPROM data
			ostream.write(yEepromData, 0, 12);

			ostream.writeShort(34833);
			ostream.writeByte(0);
		} // try
		catch (Exception ex)
		{
			// Any write or read failure makes the caller receive null, the same result as a bad
			// EEPROM.
			return null;
		} // catch

		byte yRval[] = new byte[9];
		// The mask is stored big-endian in bytes 0 and 1. Bytes 2 to 8 come from
		// yChannelsEnabledBytes, which stays all zero.
		yRval[0] = (byte)(iEnabledChannelMask >> 8);
		yRval[1] = (byte)iEnabledChannelMask;
		int i, j;
		for (i = 0, j = 2; i < yChannelsEnabledBytes.length; i++, j++)
			yRval[j] = yChannelsEnabledBytes[i];

		return yRval;
	} // writeChannelConfiguration



	/**
	 * <p> Creates "fake" U14 T/RH channel configuration data with default
	 * settings.</p>
	 *
	 * @param ostream a byte stream to write to
	 * @return true if successful
	 */
	@Override
	public boolean constructSensorData(DataOutputStream ostream)
	{
		try
		{
			// -----------	First channel - temperature --------------------
			ostream.writeShort(34838);
			ostream.writeByte(0);

			ostream.writeShort(34952);
			ostream.writeByte(0);

			// Channel enabled
			ostream.writeShort(34827);
			// The default configuration enables temperature and RH, disables battery, and turns
			// all alarms off.
			ostream.writeByte(1); ostream.writeByte(0x01);

			ostream.writeShort(34828);
			ostream.writeByte(1); ostream.writeByte(0);

			// Alarm values and lockouts, no alarms
			ostream.writeShort(34854);
			ostream.writeByte(2); ostream.writeShort( -1);
			ostream.writeShort(34853);
			ostream.writeByte(2); ostream.writeShort(-1);
			ostream.writeShort(34851);
			ostream.writeByte(2); ostream.writeShort( 1);
			ostream.writeShort(34852);
			ostream.writeByte(2); ostream.writeShort(1);

			ostream.writeShort(34833);
			ostream.writeByte(0);


			// -----------	Second channel - RH --------------------
			ostream.writeShort(34838);
			ostream.writeByte(0);

			ostream.writeShort(34952);
			ostream.writeByte(0);

			// Channel enabled
			ostream.writeShort(34827);
			ostream.writeByte(1); ostream.writeByte(0x01);

			ostream.writeShort(34828);
			ostream.writeByte(1); ostream.writeByte(0);

			// Alarm values and lockouts, no alarms
			ostream.writeShort(34854);
			ostream.writeByte(2); ostream.writeShort( -1);
			ostream.writeShort(34853);
			ostream.writeByte(2); ostream.writeShort(-1);
			ostream.writeShort(34851);
			ostream.writeByte(2); ostream.writeShort( 1);
			ostream.writeShort(34852);
			ostream.writeByte(2); ostream.writeShort(1);

			ostream.writeShort(34833);
			ostream.writeByte(0);


			// ------------  Third channel- battery --------------------
			ostream.writeShort(34838);
			ostream.writeByte(0);

			ostream.writeShort(34952);
			ostream.writeByte(0);

			// Channel disabled
			ostream.writeShort(34827);
			ostream.writeByte(1); ostream.writeByte(0x00);

			ostream.writeShort(34828);
			ostream.writeByte(1); ostream.writeByte(0);

			ostream.writeShort(34833);
			ostream.writeByte(0);


			// ---------------------  Global logger data part -----------------------

			ostream.writeShort(34908);
			ostream.writeByte(1);
			ostream.writeByte(0);  // contacts not normally closed

			ostream.writeShort(34909);
			ostream.writeByte(1);
			ostream.writeByte(0);  // no alarming until host contact

			ostream.writeShort(34910);
			ostream.writeByte(1);
			ostream.writeByte(0);  // no low battery alarms

			ostream.writeShort(34911);
			ostream.writeByte(1);
			ostream.writeByte((byte)0);  // US units

		} // try
		catch (Exception ex)
		{
			return false;
		} // catch
		return true;
	} // constructSensorData



	/**
	 * @return list of external sensors supported
	 */
	@Override
	public String[] getExternalSensors()
	{
		return new String[1];
	} // getExternalSensors()



	/**
     * Returns the number of times the header counter has wrapped.
     */
    public short getWrapCount()
    {
    	return 0;
    } // getWrapCount



    /**
     * Does this logger support a triggered start?
     * @return false
     */
    @Override
    public boolean supportsTriggeredStart()
    {
        return false;
    } // supportsTriggeredStart



	/**
	 * Does this device have a startup button, and visible LED
	 *
	 * @return false
	 */
	@Override
	public boolean hasButton()
	{
		return false;
	} // hasButton



	/**
	 * Does this device have a coupler
	 *
	 * @return false
	 */
	@Override
	public boolean hasCoupler()
	{
		return false;
	} // hasCoupler



	/**
	 * Does this device support blinking LED
	 *
	 * @return false
	 */
	@Override
	public boolean hasLED()
	{
		return false;
	} // hasLED



	/**
	 * Does this device support an LCD display
	 *
	 * @return true
	 */
	@Override
	public boolean hasLCD()
	{
		return true;
	} // hasLCD



	/**
	 * Does this device support dual battery: normal and coin cell
	 *
	 * @return false
	 */
	@Override
	public boolean hasStateBattery()
    {
    	return false;
    } // hasStateBattery



	/**
	 * @return true
	 */
	@Override
	public boolean hasAlarmChannels()
	{
		return true;
	}



	/**
	 * @return true
	 */
	@Override
	public boolean isASCIIRDSupported()
	{
		return true;
	} // isASCIIRDSupported



	/**
	 * Populates device specific fields in the launch parameters channels
	 * defined by the unique groups in list of OTagData.
	 *
	 * @param ibuff unparsed byte array with header data
	 * @return true if parse is clean and was able to store contents
	 */
	@Override
	public boolean deviceSpecificSetup(byte[] ibuff)
	{
	    {
	        byte retValue;

	        // Restore Installation Information
	        if ( (retValue = this.m_objTagDataList.getTagByteValue(34908)  ) >= 0 )
	            this.getLaunchParameters().setContactsNormallyClosed(retValue > 0);
	        if ( (retValue = this.m_objTagDataList.getTagByteValue(34909)  ) >= 0 )
	            this.getLaunchParameters().setAlarmUntilHostContact(retValue > 0);
	        if ( (retValue = this.m_objTagDataList.getTagByteValue(34910)  ) >= 0 )
	            this.getLaunchParameters().setLowBatteryAlarms(retValue > 0);
	        if ( (retValue = this.m_objTagDataList.getTagByteValue(34911)  ) >= 0 )
	            this.getLaunchParameters().setUSUnits(retValue == 0);
	    }

		// We only have 1 alarm channel per channel groupings
		if ( getLaunchParameters() != null )
		{
			// Temperature alarm parameters
			OChannel alarmChannel = new OChannel(this.hashCode() + "");
			int iCalcAlarmRawVal = 0;
			int iTagPosHigh = -1;

			alarmChannel.setAlarmSupported(true);
			alarmChannel.setChannelNumber(TEMP_CHANNEL_INDEX);
			alarmChannel.setChannelTypeIdentifier(1);
	 		alarmChannel.setObjectId(
	 				new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
			getLaunchParameters().getAlarmChannelList().add(alarmChannel);

			iTagPosHigh = this.m_objTagDataList.findTag(34838, 0,
					TEMP_CHANNEL_INDEX); // Pick out correct group
			if (iTagPosHigh == -1)
				return false;
			else
			{
		    	OTagDataGroup temp = (OTagDataGroup)this.m_objTagDataList.getTag(iTagPosHigh);
				if (temp != null)
				{
					OTagData tempdata = temp.getTagInGroup(34851, 0);
					if (tempdata != null)
						alarmChannel.setLockoutHighAlarm(tempdata.getTagShortValue());
					tempdata = temp.getTagInGroup(34852, 0);
					if (tempdata != null)
						alarmChannel.setLockoutLowAlarm(tempdata.getTagShortValue());
					tempdata = temp.getTagInGroup(34854, 0);
					if (tempdata != null)
					{
						iCalcAlarmRawVal = tempdata.getTagShortValue();
						if ( iCalcAlarmRawVal != -1 )
						{
							// stored raw value counts from the other end of the table
        					iCalcAlarmRawVal = (Math.abs(iCalcAlarmRawVal - getTempAlarmValues().length) - 1);
						}

						alarmChannel.setAlarmHighRaw((short)iCalcAlarmRawVal);
						if (alarmChannel.getAlarmHighRaw() != -1 )
							alarmChannel.setHighAlarmEnabled(true);
						else
						{
							alarmChannel.setHighAlarmEnabled(false);
							// A disabled high alarm is parked at the top of the table and a
							// disabled low alarm at index 0. This keeps the later real-value
							// conversion within the table.
							alarmChannel.setAlarmHighRaw( (short)(getTempAlarmValues().length-1) );  // set to max for table create later and assume it's disabled
						}
						alarmChannel.setAlarmHigh(OChannel.convertRawToTemp(
								getTempAlarmValues(), alarmChannel.getAlarmHighRaw()));
					} // high value tag found
					tempdata = temp.getTagInGroup(34853, 0);
					if (tempdata != null)
					{
						iCalcAlarmRawVal = tempdata.getTagShortValue();
						if ( iCalcAlarmRawVal != -1 )
						{
							// stored raw value counts from the other end of the table
        					iCalcAlarmRawVal = (Math.abs(iCalcAlarmRawVal - getTempAlarmValues().length) - 1);
						}

						alarmChannel.setAlarmLowRaw((short)iCalcAlarmRawVal);
						if (alarmChannel.getAlarmLowRaw() != -1)
							alarmChannel.setLowAlarmEnabled(true);
						else
						{
							alarmChannel.setLowAlarmEnabled(false);
							alarmChannel.setAlarmLowRaw( (short)0 );
						}
						alarmChannel.setAlarmLow(OChannel.convertRawToTemp(
								getTempAlarmValues(), alarmChannel.getAlarmLowRaw()));
					} // low value tag found

					// Fake max and mins of list so it can be constructed correctly
					alarmChannel.setAlarmMin( this.getTempAlarmValues()[0] );
					alarmChannel.setAlarmMax( this.getTempAlarmValues()[this.getTempAlarmValues().length - 1] );

					// RH alarm parameters
					if ( getLaunchParameters() == null )
					{
						getOnsetSystem().writeLoggingMessage( "deviceSpecificSetup failed on OAlarmChannel RH object creation" );
						return false;
					}

					OChannel rhAlarmChannel = new OChannel(this.hashCode() + "");

					rhAlarmChannel.setAlarmSupported(true);
					rhAlarmChannel.setChannelNumber(RH_CHANNEL_INDEX);
					rhAlarmChannel.setChannelTypeIdentifier(2);
			 		rhAlarmChannel.setObjectId(
			 				new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
					getLaunchParameters().getAlarmChannelList().add(rhAlarmChannel);

					// RH group follows the temperature group
					int iRHTagPos = this.m_objTagDataList.findTag(34838, iTagPosHigh,
							RH_CHANNEL_INDEX);
					if (iRHTagPos == -1)
						return false;

			    	OTagDataGroup rhGroup = (OTagDataGroup)this.m_objTagDataList.getTag(iRHTagPos);
					if (rhGroup != null)
					{
						OTagData rhData = rhGroup.getTagInGroup(34851, 0);
						if (rhData != null)
							rhAlarmChannel.setLockoutHighAlarm(rhData.getTagShortValue());
						rhData = rhGroup.getTagInGroup(34852, 0);
						if (rhData != null)
							rhAlarmChannel.setLockoutLowAlarm(rhData.getTagShortValue());
						rhData = rhGroup.getTagInGroup(34854, 0);
						if (rhData != null)
						{
							iCalcAlarmRawVal = rhData.getTagShortValue();
							if ( iCalcAlarmRawVal != -1 )
								iCalcAlarmRawVal = (Math.abs(iCalcAlarmRawVal - getRHAlarmValues().length) - 1);

							rhAlarmChannel.setAlarmHighRaw((short)iCalcAlarmRawVal);
							if (rhAlarmChannel.getAlarmHighRaw() != -1 )
								rhAlarmChannel.setHighAlarmEnabled(true);
							else
							{
								rhAlarmChannel.setHighAlarmEnabled(false);
								rhAlarmChannel.setAlarmHighRaw( (short)(getRHAlarmValues().length-1) ); // set to max for table create later and assume it's disabled
							}
							// RH raw values are converted with the same table lookup as
							// temperature, applied to the RH table.
							rhAlarmChannel.setAlarmHigh(OChannel.convertRawToTemp(
									getRHAlarmValues(), rhAlarmChannel.getAlarmHighRaw()));
						} // high value tag found
						rhData = rhGroup.getTagInGroup(34853, 0);
						if (rhData != null)
						{
							iCalcAlarmRawVal = rhData.getTagShortValue();
							if ( iCalcAlarmRawVal != -1 )
								iCalcAlarmRawVal = (Math.abs(iCalcAlarmRawVal - getRHAlarmValues().length) - 1);

							rhAlarmChannel.setAlarmLowRaw((short)iCalcAlarmRawVal);
							if (rhAlarmChannel.getAlarmLowRaw() != -1)
								rhAlarmChannel.setLowAlarmEnabled(true);
							else
							{
								rhAlarmChannel.setLowAlarmEnabled(false);
								rhAlarmChannel.setAlarmLowRaw( (short)0 );
							}
							rhAlarmChannel.setAlarmLow(OChannel.convertRawToTemp(
									getRHAlarmValues(), rhAlarmChannel.getAlarmLowRaw()));
						} // low value tag found

						// Set min and max values
						rhAlarmChannel.setAlarmMin( this.getRHAlarmValues()[0] );
						rhAlarmChannel.setAlarmMax( this.getRHAlarmValues()[this.getRHAlarmValues().length - 1] );
					}
				}
			}
		} // create alarm
		else
		{
			getOnsetSystem().writeLoggingMessage( "deviceSpecificSetup failed on OAlarmChannel Temp object creation" );
			return false;
		} // else

	    return true;
	} // deviceSpecificSetup



	/**
	 * @return true if it wrote the data successfully
	 */
	@Override
	public boolean deviceSpecificSerialize(DataOutputStream ostream)
	{
		getOnsetSystem().writeLoggingMessage(Level.ALL, "Maybe TODO Implement  deviceSpecificSerialize  in OLoggerUF309.java" );
		return true;
	} // deviceSpecificSerialize



    /**
     * Creates a temperature lookup array and fills it. This only needs to be done once
     * for a session. NOTE: logger is raw/real specific and not channel specific.
     *
     * The thermistor values are not sorted from low to high, so the table is sorted.
     */
    protected void createTemperatureArray()
    {
    	int iCurrentRaw = 0;
        int iRawTemp[] = { 0, 0 };  // pivot and raw
    	// 2^12 - 1 gives 4095 entries, indexed by raw values 0 through 4094. The thermistor object
    	// is created with 4096 (iArraySize+1).
    	int iArraySize = (int)(Math.pow( 2, UF309_TEMP_CHAN_BITS ) - 1);

    	this.m_dblTempAlarmValues = new double[iArraySize];
    	OMTemp_Thermistor olTherm = new OMTemp_Thermistor( iArraySize+1, -1 );
    	for (iCurrentRaw = 0; iCurrentRaw < iArraySize; iCurrentRaw++)
    	{
    		iRawTemp[0] = iCurrentRaw;
    		try
			{
    			this.m_dblTempAlarmValues[iCurrentRaw] = olTherm.Xfer(iRawTemp);
			} // try
    		catch (Exception e) // just put in dummy value
			{
    			this.m_dblTempAlarmValues[iCurrentRaw] = Double.NaN;
			} // catch
    	} // for

       	// The raw/real dump runs only when the configured log level's value is above SEVERE.
       	if (this.getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue())
    		for (iCurrentRaw = 0; iCurrentRaw < this.m_dblTempAlarmValues.length; iCurrentRaw++)
    			this.getOnsetSystem().writeLoggingMessage("Raw=" + iCurrentRaw + ", realC=" +
    				this.m_dblTempAlarmValues[iCurrentRaw]);

    	// Sorting in place means an index no longer matches the raw count that produced it. The
    	// raw/real lookups used by the alarm code depend on this ascending order. Entries that
    	// failed conversion are stored as NaN, and Arrays.sort puts NaN at the end.
    	Arrays.sort(this.getTempAlarmValues());

       	if (this.getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue())
    		for (iCurrentRaw = 0; iCurrentRaw < this.m_dblTempAlarmValues.length; iCurrentRaw++)
    			this.getOnsetSystem().writeLoggingMessage("Raw=" + iCurrentRaw + ", realC=" +
    				this.m_dblTempAlarmValues[iCurrentRaw]);
    } // createTemperatureArray



    /**
     * Creates an RH lookup array and fills it.  This only needs to be done once
     * for a session.  The values run from 0 to 100 % RH in steps of 0.025.
     *
     * @param iCurrentTemp raw temperature value, currently not used
     */
    protected void createRHArray( int iCurrentTemp )
    {
    	int iCurrentRaw = 0;
        // The pivot temperature is stored here, but the fill loop below never reads this array.
        int iRawTemp[] = { iCurrentTemp, 0 };  // pivot and raw
    	// There are 4001 entries: index i holds i/40 %RH. For example, index 1 is 0.025 and index
    	// 4000 is 100.0.
    	int iArraySize = 4001;  // 0 to 100 % RH in 1/40 steps

    	this.m_dblRHAlarmValues = new double[iArraySize];
 		for (iCurrentRaw = 0; iCurrentRaw < this.m_dblRHAlarmValues.length; iCurrentRaw++)
	        this.m_dblRHAlarmValues[iCurrentRaw] = (double)iCurrentRaw / 40.0d;

       	if (this.getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue())
    		for (iCurrentRaw = 0; iCurrentRaw < this.m_dblRHAlarmValues.length; iCurrentRaw++)
    			this.getOnsetSystem().writeLoggingMessage("Raw=" + iCurrentRaw + ", realRH=" +
    				this.m_dblRHAlarmValues[iCurrentRaw]);
    } // createRHArray



    /**
     * Return possible list of warning found if deploying with these channels
     * enabled
     *
     * @param bChannelMask true if enabled
     * @return list of warnings
     */
    @Override
    public int[] getPrelaunchWarning(boolean bChannelMask[])
    {
    	return null;
    } // getPrelaunchWarning



	/**
	 * NOTE: Called statically
	 *
	 * @return false
	 */
    public static boolean isBlinkable()
    {
        return false;
    }



    /**
     * Return the array of alarm types that this device supports in
     * the following order:
     *
     * Battery, Maintain and Relay
     *
     * @return array of device supported alarms
     */
	@Override
	public ALARM_TYPE[] getAlarmTypesSupported()
	{
    	return new ALARM_TYPE[] {
    			ALARM_TYPE.BATTERY, ALARM_TYPE.MAINTAIN, ALARM_TYPE.RELAY
    	};
	} // getAlarmTypesSupported



	/**
	 * Return display interval in seconds that data is presented on logger's display
	 *
	 * @return interval in seconds
	 */
	@Override
	public int getDisplayInterval()
	{
		return 30;
	} // getDisplayInterval



	/**
	 * Get data from logger EEPROM.
	 *
	 * @return byte array with data
	 * @throws OException if bad communications hits
	 */
	@Override
	public byte[] readEEPROMData() throws OException
	{
		byte yRes[] = new byte[16];

		getOnsetSystem().writeLoggingMessage( Level.FINER, "Reading EEPROM data from EEPROM");
		try
		{
   	    	// A failed read of EEPROM page 0 and any exception are both reported as OException
   	    	// 1010.
   	    	if ( ! executeEEREADCommand(0))
    	    	throw new OException(2, 1010,
    	    			OMessageLibrary.getMessage (1010));
   	    	// The first 16 response bytes are copied; the response must hold at least that many.
   	    	System.arraycopy( m_byResponse, 0, yRes, 0, 16 );
		} // try
		catch (Exception e)
		{
			throw new OException(2, 1010,
					OMessageLibrary.getMessage (1010));
		} // catch
		return yRes;
	} // readEEPROMData
} // class OLoggerUF309
