package RalreVan.logger.usb.u12;

import Milebex.MilebexFrame;

import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.dewpoint.OMDewPoint_Sensirion;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion2;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF284 extends OLoggerUSB
{
    public OLoggerUF284()
    {
        super();
    }

    public OLoggerUF284(final OnsetSystem _onsetSystem, final ODevice _oDevice)
    {
        super(_onsetSystem,_oDevice);
        initObject(_onsetSystem, _oDevice);
    }

    // Declare the characteristics for this type of logger
    // and other internal variables that we probably won't need...
    protected final short LOGGER_DEVICE_ID                = 284;
    protected final String LOGGER_PRODUCT_NAME            = "HOBO U12-013 Temp/RH/Ext/Ext";
    protected final short LOGGER_VERSION_NUMBER           = 1;
    protected final short LOGGER_DTF_BEHAVIOR             = 0x2002;
    protected final short LOGGER_DTF_VERSION              = 1;
    protected final float LOGGER_START_BATTERY            = (float) 3.02;
    protected final int LOGGER_BLOCK_SIZE                 = 64;
    protected final int LOGGER_MEMORY_SIZE                = 65536;

    protected final int CFR_SIGNATURE_SIZE                = 256;
    protected final int BITS_PER_SAMPLE_DFLT              = 12;
    protected final int DEFAULT_SENSOR_INDEX              = 0; // Used when initialized or when logger is not running
    protected final int RAW_SENSOR_INDEX                  = 12; // Always is the last one in the sensor table

    protected final int UF284_TEMP_OFFSET                 = 0;
    protected final int UF284_RH_OFFSET                   = 1;
    protected final int UF284_EXT1_OFFSET                 = 2;
    protected final int UF284_EXT2_OFFSET                 = 3;
    protected final int UF284_BATT_OFFSET                 = 4;
    protected final int UF284_CHAN_COUNT                  = 5;

    protected final int UF284_TEMP_BIT_OFFSET             = 0;
    protected final int UF284_RH_BIT_OFFSET               = 12;
    protected final int UF284_EXT1_BIT_OFFSET             = 24;
    protected final int UF284_EXT2_BIT_OFFSET             = 36;
    protected final int UF284_BATT_BIT_OFFSET             = 48;
    
    protected final String[] ASN1_CHANNEL_IDS =
		{"1.1", "2.1", "3.1", "4.1", "5.1", "6.1"};

    protected final byte TEMP_CHANNEL_INDEX             = 0;
    protected final byte RH_CHANNEL_INDEX               = 1;
    protected final byte EXT1_CHANNEL_INDEX             = 2;
    protected final byte EXT2_CHANNEL_INDEX             = 3;
    protected final byte BATTERY_CHANNEL_INDEX          = 4;
    protected final byte DEWPOINT_CHANNEL_INDEX         = 5;

    @Override
    public void initObject(final OnsetSystem _onsetSystem, final ODevice _oDevice)
    {
        super.initObject(_onsetSystem, _oDevice);

        getConnection(_onsetSystem, _oDevice);

        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);

        setLastBlockNumber(super.getMemorySize()/LOGGER_BLOCK_SIZE);

        m_objChannelCollection = new ArrayList<OChannel>(4);

        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);

        setProductID(LOGGER_DEVICE_ID);
        setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
        setManufacturer( new String(LOGGER_MFG_NAME) );
        setProductName( new String(LOGGER_PRODUCT_NAME) );

        setDeploymentCount((short)0);

        setReadDelay(500);            // We'll default to a 1/2 second read delay.

        setCreationDate(Calendar.getInstance());

        final TimeZone tz = TimeZone.getDefault();
        setStartTZOffset(tz.getRawOffset() / 1000); // seconds
        setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(tz.getDisplayName()));

        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);

        setStartBattery((double)LOGGER_START_BATTERY);

        final OExternalSensor.SENSOR_TYPE[] typeList = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(typeList);
    }

    @Override
    public String getModel()
	{
		return LOGGER_PRODUCT_NAME;
	}

    @Override
    public int setUpChannels()
            throws OException
    {
        int idx = 0, bitValue, enabledChannelFlags = 0, bitOffset = 0;
        byte sensorType = -1;
        int extSencorOffset = 0;
        OExternalSensor oExternalSensor = null;



        // When the logger is running and no header was recovered, the enabled-channel mask comes
        // from the device itself; otherwise it is rebuilt from the saved tag data, so an idle
        // logger still gets defaults for channels the user had enabled.
        if ( isRunning() && ! wasHeaderRecovered() )
        {
            try {
                //Proceed getting channel range
                enabledChannelFlags = executeGETCHANCommand();
            }
            catch (final Exception e) {
                // Any failure of the channel query is rethrown as an OException carrying the
                // original message, so callers see a single exception type.
                throw new OException(2, 2014, e.getMessage());
            }
        }
        else {
            /* If the m_objTagDataList has any channels enabled, consider
             * them enabled here to make sure that they get defaults
             */
            idx = 0;
            OChannelTag ocTagData;

            // Bit n of the mask stands for channel n: bit 0x01 is temperature, 0x02 is RH, 0x04 is
            // the first external, 0x08 is the second external and 0x10 is the battery. Only the
            // first UF284_CHAN_COUNT (5) bits are built here.
            for (bitValue = 0x01; idx < UF284_CHAN_COUNT; ++idx) {
                ocTagData = new OChannelTag();

                // A channel counts as enabled only when its tag group is present and marked
                // enabled; a missing group leaves its bit clear.
                if ( ocTagData.getGroupData(m_objTagDataList.getTagList(), idx) && ocTagData.isEnabled() ) {
                    enabledChannelFlags = enabledChannelFlags | bitValue;
                }
                bitValue <<= 1;
            }
        }

        // Clear the channel collection if necessary
        if ( m_objChannelCollection.size() > 0 ) {
            m_objChannelCollection.clear();
        }

        /* Set up the temperature channel
         *****************************************************************/
        bitValue = enabledChannelFlags & 0x01;

        OChannel ocTemperature = new OChannel(BITS_PER_SAMPLE_DFLT,
                                        DEFAULT_SENSOR_INDEX, UF284_TEMP_OFFSET,
                                        1,
                                         bitValue > 0, this);

        ocTemperature.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        OChannelTag ocTemperatureData = new OChannelTag();
        ocTemperatureData.getGroupData(m_objTagDataList.getTagList(), UF284_TEMP_OFFSET); // Start with index contains data

        ocTemperature.getOSensorChoices().setUpInternalSensor("temp", "temperature",
                                              new OMTemp_Thermistor(), false, 1);
        ocTemperature.setObjMeasurement(new OMTemp_Thermistor());
        // Number format is default for measurement.
        ocTemperature.setLongDescription( ocTemperature.getMeasurementObj().getLongProp() );
        ocTemperature.setShortDescription( ocTemperature.getMeasurementObj().getProp() );
        ocTemperature.setBitOffsetInChanData(bitOffset); // Always being included in samples
        ocTemperature.setRawBitOffset(bitOffset); 
        // A disabled temperature channel is kept as a single value with a fixed raw reading of 10,
        // so channels that depend on temperature still have an input.
        if ( bitValue <= 0 ) {
            ocTemperature.setUseAsSingle(true);
            ocTemperature.setTempRawValue(10);

            // Log the fallback raw value.
            getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage(4021) +
                    ocTemperature.getTempRawValue() );
        }

        ocTemperature.setChannelName(ocTemperatureData.getChannelName());
        ocTemperature.setLabel(ocTemperatureData.getChannelName());

        m_objChannelCollection.add(ocTemperature);
        
        // Temperature and RH always take 12 bits each in the sample, so after this step the
        // running bit offset is 12, and after the RH step it is 24.
        bitOffset += BITS_PER_SAMPLE_DFLT; // Capture the bit offset

        /* Set up the relative humidity channel
         *****************************************************************/
        bitValue = enabledChannelFlags & 0x02;

        OChannel ocRH = new OChannel(BITS_PER_SAMPLE_DFLT,
                DEFAULT_SENSOR_INDEX, UF284_RH_OFFSET,
                2,
                bitValue > 0, this);

        ocRH.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
        OChannelTag ocRHData = new OChannelTag();
        ocRHData.getGroupData(m_objTagDataList.getTagList(), UF284_RH_OFFSET); // Start with index contains data

        ocRH.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity",
                                         new OMRH_Sensirion(this), false, 2);
        ocRH.setObjMeasurement(new OMRH_Sensirion(this));
        // Number format is default for measurement.
        ocRH.setLongDescription( ocRH.getMeasurementObj().getLongProp() );
        ocRH.setShortDescription( ocRH.getMeasurementObj().getProp() );
        ocRH.setBitOffsetInChanData(bitOffset); // Always being included in samples
        ocRH.setRawBitOffset(bitOffset); 
		// RH is computed from both the temperature and RH channels, so both indexes are registered
		// as secondary inputs, temperature first.
		ocRH.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
        ocRH.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
        
        ocRH.setChannelName(ocRHData.getChannelName());
        ocRH.setLabel(ocRHData.getChannelName());

        m_objChannelCollection.add(ocRH);      
        
        bitOffset += BITS_PER_SAMPLE_DFLT;

        /* Set up the first external sensor channel
         *****************************************************************/

            // Set up the external sensor based on the current logger status (running or not)
            final String EXTERNAL_ONE = olmessageBundle.getString("external.1");

            bitValue = enabledChannelFlags & 0x04;

            // A running logger reports its attached sensor through the sensor query, while an idle
            // logger takes the choice stored in the tag data.
            if ( isRunning() ) {
                // Get the data from the external sensor.

                OChannelTag ocExternalTagData = new OChannelTag();

                ocExternalTagData.getGroupData(m_objTagDataList.getTagList(), UF284_EXT1_OFFSET);

                // Get the sensor information
                try {
                    byte abySensor[];

                    abySensor = executeGETSENSCommand();

                    // abySensor[2] holds the identifier for the first external input (abySensor[3]
                    // holds the second). A value of zero means no sensor is set, and the default
                    // table entry is used instead.
                    if ( (abySensor[2] & 0xFF) > 0 ) { // A signed byte with the sensor identifier.

                        // Need to get the real external sensor object out.
                        sensorType = abySensor[2];
                        // Check for a valid sensor type.
                        for (extSencorOffset = 0; extSencorOffset < m_externalSensorTable.length; extSencorOffset++) {
                            if ( m_externalSensorTable[extSencorOffset].getIdentifier() == sensorType ) {
                                oExternalSensor = m_externalSensorTable[extSencorOffset];
                                break;
                            }
                        }

                        // An identifier of -1 (0xFF on the wire) selects a raw A/D sensor built on
                        // the spot rather than an entry from the table, and its table offset is
                        // forced to 0.
                        if ( sensorType == -1 ) {
                            // Create the raw A/D sensor
                            oExternalSensor = new OExternalSensor(
                                    olmessageBundle.getString("raw.a.d"),
                                    "",
                                    (byte) -1,
                                    0.0,
                                    Double.POSITIVE_INFINITY,
                                    new OMeasurement(
                                                olmessageBundle.getString("raw.a.d"),
                                                olmessageBundle.getString("raw.a.d"),
                                                "",
                                                false),
                                        0,
                                        false,
                                        11);
                            extSencorOffset = 0; // This is how we get the position (used later).
                        }
                    } else { // No sensor specified, so we'll use the default
                        oExternalSensor = m_externalSensorTable[0]; // Change this to get the raw analog sensor
                        sensorType = oExternalSensor.getIdentifier();
                        extSencorOffset = 0;
                    }
                }
                catch ( Exception e ) {
                    // Quietly set the sensor type to raw measurement channel.
                    e.getMessage();
                    // If the query fails, sensorType falls to -1, but oExternalSensor stays null
                    // here, so the default check below picks table entry 0.
                    sensorType = -1;
                }

            } else {
                // When not running, look up the sensor from the tag data
                oExternalSensor = null;
                
                final OChannelTag ocExternalTagData = new OChannelTag();
                if ( ocExternalTagData.getGroupData(m_objTagDataList.getTagList(), UF284_EXT1_OFFSET) ) {
                    for (extSencorOffset = 0; extSencorOffset < m_externalSensorTable.length; extSencorOffset++) {
                        if ( m_externalSensorTable[extSencorOffset].getIdentifier() == ocExternalTagData.getInstrumentSelected() ) {
                            oExternalSensor = m_externalSensorTable[extSencorOffset];
                            sensorType = oExternalSensor.getIdentifier();
                            break;
                        }
                    }
                }

                // sensorType keeps its starting value of -1 when the tag data matched no table
                // entry, so an unmatched choice becomes the raw A/D sensor.
                if ( sensorType == -1 ) {
                    // Create the raw A/D sensor
                    oExternalSensor = new OExternalSensor(
                            olmessageBundle.getString("raw.a.d"),
                            "",
                            (byte) -1,
                            0.0,
                            Double.POSITIVE_INFINITY,
                            new OMeasurement(
                                       olmessageBundle.getString("raw.a.d"),
                                       olmessageBundle.getString("raw.a.d"),
                                       "",
                                       false),
                               0,
                               false,
                               11);
                    extSencorOffset = 0; // This is how we get the position (used later).
                }
                
                // This check runs only if neither the table match nor the raw A/D path set a
                // sensor.
                if ( oExternalSensor == null ) { // Default
                    // Change this to get the raw analog sensor
                    oExternalSensor = m_externalSensorTable[0];
                    sensorType = oExternalSensor.getIdentifier();
                    extSencorOffset = 0;
                }
            }

            // Define the sensor table index.
            if ( oExternalSensor == null ) { // Default
                // Change this to get the raw analog sensor
                oExternalSensor = m_externalSensorTable[0];
                sensorType = oExternalSensor.getIdentifier();
                extSencorOffset = 0;
            }

            // Build the external channel from the tag information, but only reset from the sensor for initial
            OChannel ocExternal = new OChannel(BITS_PER_SAMPLE_DFLT,
                        extSencorOffset,
                        EXT1_CHANNEL_INDEX,
                        oExternalSensor.getOChannelType(),
                        bitValue > 0,
                        this);

            ocExternal.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[EXT1_CHANNEL_INDEX]));
            
            OChannelTag ocExternalData = new OChannelTag();
            ocExternalData.getGroupData(m_objTagDataList.getTagList(), UF284_EXT1_OFFSET);

            ocExternal.setOSensorChoices( new OSensorChoices( ocExternal, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
			     new OExternalSensor.SENSOR_TYPE[] { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE } ) );
            ocExternal.setSensorDeviceID( sensorType );
            ocExternal.setObjMeasurement(oExternalSensor.getOMeasurement());

            // Range selection is applied only to measurements that offer selectable ranges; the
            // scaling selector is pushed to the measurement, to its display range if one exists,
            // and to the channel.
            if ( ocExternal.getObjMeasurement().getSelectableRange() != null ) {
                ocExternal.getObjMeasurement().adjustSelectableRange(ocExternalData.getScalingSelector());

                if ( ocExternal.getObjMeasurement().getDisplaySelectableRange() != null )
                    ocExternal.getObjMeasurement().getDisplaySelectableRange().setRangeSelection(ocExternalData.getScalingSelector());

                ocExternal.setRangeSelection(ocExternalData.getScalingSelector());
            }

            ocExternal.setChannelRaw(ocExternal.getMeasurementObj().isScalable());
            // Number format is default/4 digits for measurement.
            ocExternal.setLongDescription( ocExternal.getMeasurementObj().getLongProp() );
            ocExternal.setShortDescription( ocExternal.getMeasurementObj().getProp() );
            ocExternal.setSensorTableIndex(oExternalSensor.getPosition()); // Changed to the position in the table

            // Should not be selected if not being logged. Better do that at init
            ocExternal.setSelected(bitValue > 0);

            // A disabled external channel takes no space in the packed sample, so later channels
            // shift down by 12 bits. Its raw offset below stays fixed at 24 or 36, whatever the
            // enabled state.
            if ( bitValue > 0 ) {
                ocExternal.setBitOffsetInChanData(bitOffset); // Always being included in samples
                bitOffset += BITS_PER_SAMPLE_DFLT;
            }

            ocExternal.setRawBitOffset(UF284_EXT1_BIT_OFFSET); 
            ocExternal.setExternal(true);

            ocExternal.setChannelName(ocExternalData.getChannelName());
            ocExternal.setLabel(ocExternalData.getChannelName());

            m_objChannelCollection.add(ocExternal);

        // The first external input adds its 12 bits above only when it is enabled. With
        // everything enabled, the offset is 36 at the start of the second external, and 48 at the
        // battery.

        /* Set up the second external sensor channel
         *****************************************************************/

            // Set up the external sensor based on the current logger status (running or not)
            final String EXTERNAL_TWO = olmessageBundle.getString("external.2");

            // The second external input repeats the first one's logic, but reads abySensor[3] and
            // uses the EXT2 tag group.
            bitValue = enabledChannelFlags & 0x08;
            oExternalSensor = null;
            sensorType = -1;

            if ( isRunning() ) {
                // Get the data from the external sensor.

                OChannelTag ocExternalTagData = new OChannelTag();

                ocExternalTagData.getGroupData(m_objTagDataList.getTagList(), UF284_EXT2_OFFSET);

                // Get the sensor information
                try {
                    byte abySensor[];

                    abySensor = executeGETSENSCommand();

                    if ( (abySensor[3] & 0xFF) > 0 ) { // A signed byte with the sensor identifier.

                        // Need to get the real external sensor object out.
                        sensorType = abySensor[3];
                        // Check for a valid sensor type.
                        for (extSencorOffset = 0; extSencorOffset < m_externalSensorTable.length; extSencorOffset++) {
                            if ( m_externalSensorTable[extSencorOffset].getIdentifier() == sensorType ) {
                                oExternalSensor = m_externalSensorTable[extSencorOffset];
                                break;
                            }
                        }

                        if ( sensorType == -1 ) {
                            // Create the raw A/D sensor
                            oExternalSensor = new OExternalSensor(
                                    olmessageBundle.getString("raw.a.d"),
                                    "",
                                    (byte) -1,
                                    0.0,
                                    Double.POSITIVE_INFINITY,
                                    new OMeasurement(
                                                olmessageBundle.getString("raw.a.d"),
                                                olmessageBundle.getString("raw.a.d"),
                                                "",
                                                false),
                                        0,
                                        false,
                                        11);
                            extSencorOffset = 0; // This is how we get the position (used later).
                        }
                    } else { // No sensor specified, so we'll use the default
                        oExternalSensor = m_externalSensorTable[0]; // Change this to get the raw analog sensor
                        sensorType = oExternalSensor.getIdentifier();
                        extSencorOffset = 0;
                    }
                }
                catch ( Exception e ) {
                    // Quietly set the sensor type to raw measurement channel.
                    e.getMessage();
                    sensorType = -1;
                }

            } else {
                // When not running, look up the sensor from the tag data
                oExternalSensor = null;

                OChannelTag ocExternalTagData = new OChannelTag();
                
                if ( ocExternalTagData.getGroupData(m_objTagDataList.getTagList(), UF284_EXT2_OFFSET) ) {
                    for (extSencorOffset = 0; extSencorOffset < m_externalSensorTable.length; extSencorOffset++) {
                        if ( m_externalSensorTable[extSencorOffset].getIdentifier() == ocExternalTagData.getInstrumentSelected() ) {
                            oExternalSensor = m_externalSensorTable[extSencorOffset];
                            sensorType = oExternalSensor.getIdentifier();
                            break;
                        }
                    }
                }

                if ( sensorType == -1 ) {
                    // Create the raw A/D sensor
                    oExternalSensor = new OExternalSensor(
                            olmessageBundle.getString("raw.a.d"),
                            "",
                            (byte) -1,
                            0.0,
                            Double.POSITIVE_INFINITY,
                            new OMeasurement(
                                       olmessageBundle.getString("raw.a.d"),
                                       olmessageBundle.getString("raw.a.d"),
                                       "",
                                       false),
                               0,
                               false,
                               11);
                    extSencorOffset = 0; // This is how we get the position (used later).
                }

                if ( oExternalSensor == null ) { // Default
                    // Change this to get the raw analog sensor
                    oExternalSensor = m_externalSensorTable[0];
                    sensorType = oExternalSensor.getIdentifier();
                    extSencorOffset = 0;
                }
            }

            // Define the sensor table index.
            if ( oExternalSensor == null ) { // Default
                // Change this to get the raw analog sensor
                oExternalSensor = m_externalSensorTable[0];
                sensorType = oExternalSensor.getIdentifier();
                extSencorOffset = 0;
            }

            // Build the external channel from the tag information, but only reset from the sensor for initial or dirty cache
            OChannel ocExternal2 = new OChannel(BITS_PER_SAMPLE_DFLT,
                        extSencorOffset,
                        EXT2_CHANNEL_INDEX,
                        oExternalSensor.getOChannelType(),
                        bitValue > 0,
                        this);

            ocExternal2.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[EXT2_CHANNEL_INDEX]));
            
            ocExternalData = new OChannelTag();
            ocExternalData.getGroupData(m_objTagDataList.getTagList(), UF284_EXT2_OFFSET);

            ocExternal2.setOSensorChoices(
                    new OSensorChoices( ocExternal2, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
			                            new OExternalSensor.SENSOR_TYPE[] { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE } ) );
            ocExternal2.setSensorDeviceID( sensorType );
            ocExternal2.setObjMeasurement(oExternalSensor.getOMeasurement());

            if ( ocExternal2.getObjMeasurement().getSelectableRange() != null ) {
                ocExternal2.getObjMeasurement().adjustSelectableRange(ocExternalData.getScalingSelector());

                if ( ocExternal2.getObjMeasurement().getDisplaySelectableRange() != null )
                    ocExternal2.getObjMeasurement().getDisplaySelectableRange().setRangeSelection(ocExternalData.getScalingSelector());

                ocExternal2.setRangeSelection(ocExternalData.getScalingSelector());
            }

            ocExternal2.setChannelRaw(ocExternal2.getMeasurementObj().isScalable());
            // Number format is default/4 digits for measurement.
            ocExternal2.setLongDescription( ocExternal2.getMeasurementObj().getLongProp() );
            ocExternal2.setShortDescription( ocExternal2.getMeasurementObj().getProp() );
            ocExternal2.setSensorTableIndex(oExternalSensor.getPosition()); // Changed to the position in the table

            // Should not be selected if not being logged. Better do that at init
            ocExternal2.setSelected(bitValue > 0);

            if ( bitValue > 0 ) {
                ocExternal2.setBitOffsetInChanData(bitOffset); // Always being included in samples
                bitOffset += BITS_PER_SAMPLE_DFLT;
            }

            ocExternal2.setRawBitOffset(UF284_EXT2_BIT_OFFSET); 
            ocExternal2.setExternal(true);

            ocExternal2.setChannelName(ocExternalData.getChannelName());
            ocExternal2.setLabel(ocExternalData.getChannelName());

            m_objChannelCollection.add(ocExternal2);     
            

        /* Set up the battery channel
         *****************************************************************/
        bitValue = enabledChannelFlags & 0x10;

        // The battery sample is 8 bits wide, unlike the 12-bit sensor channels. Its raw bit offset
        // is fixed at 48.
        OChannel ocBatteryChannel = new OChannel(8, DEFAULT_SENSOR_INDEX,
                                       UF284_BATT_OFFSET,
                                       5,
                                       bitValue > 0, this);

        ocBatteryChannel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));

        ocBatteryChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc",
                                                                 new OMVoltage_StdBattery(), false, 5);
        ocBatteryChannel.setObjMeasurement(new OMVoltage_StdBattery());
        // Number format is default for measurement.
        ocBatteryChannel.setLongDescription( ocBatteryChannel.getMeasurementObj().getLongProp() );
        ocBatteryChannel.setShortDescription( ocBatteryChannel.getMeasurementObj().getProp() );
        ocBatteryChannel.setLoggersBatteryChannel(true); // Flag the logger battery channel - one channel per model
        ocBatteryChannel.setBitOffsetInChanData(bitOffset);
        ocBatteryChannel.setRawBitOffset(UF284_BATT_BIT_OFFSET);

        m_objChannelCollection.add(ocBatteryChannel);

        /* Set up the dew point channel - requires RH and Temperature channels to be enabled
         *****************************************************************/
        bitValue = (enabledChannelFlags & 0x01) > 0 && (enabledChannelFlags & 0x02) > 0?1:0;
        
        OChannel ocDewPoint = new OChannel(BITS_PER_SAMPLE_DFLT,
                                       DEFAULT_SENSOR_INDEX,
                                       DEWPOINT_CHANNEL_INDEX,
                                       6,
                                       bitValue > 0, this);

        ocDewPoint.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
        // Dew point is computed from temperature and RH, so it takes no bits in the logged
        // samples.
        ocDewPoint.setReal(false); // Derived channel, not part of the logged samples.
        ocDewPoint.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
        ocDewPoint.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
        // Number format is default for measurement.
        ocDewPoint.setObjMeasurement(new OMDewPoint_Sensirion());
        ocDewPoint.setLongDescription( ocDewPoint.getMeasurementObj().getLongProp() );
        ocDewPoint.setShortDescription( ocDewPoint.getMeasurementObj().getProp() );
        m_objChannelCollection.add(ocDewPoint);

        // The returned count of 6 matches the six channels added above: five real channels plus
        // dew point.
        return 6;
    }
    
     /**
      * Writes a fixed descriptor block for five columns, one for each real channel in index order;
      * dew point has no column. Columns 2 and 3 (the external inputs) differ from the others in
      * the two bytes after 0x880b and 0x880c. Returns false if any write throws.
      */
     @Override
     public boolean constructSensorData(DataOutputStream dataout )
     {
    	 try {
    	     //Column 0
    	     dataout.writeShort(0x8816);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x8888);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x880b);
    	     dataout.writeByte(0x01);
    	     dataout.writeByte(0x01);
    	     dataout.writeShort(0x880c);
    	     dataout.writeByte(0x01);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x8811);
    	     dataout.writeByte(0x00);
    	     //Column 1
    	     dataout.writeShort(0x8816);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x8888);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x880b);
    	     dataout.writeByte(0x01);
    	     dataout.writeByte(0x01);
    	     dataout.writeShort(0x880c);
    	     dataout.writeByte(0x01);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x8811);
    	     dataout.writeByte(0x00);
    	     //Column 2
    	     dataout.writeShort(0x8816);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x8888);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x880b);
    	     dataout.writeByte(0x01);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x880c);
    	     dataout.writeByte(0x01);
    	     dataout.writeByte(0x88);
    	     dataout.writeShort(0x8811);
    	     dataout.writeByte(0x00);
    	     //Column 3
    	     dataout.writeShort(0x8816);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x8888);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x880b);
    	     dataout.writeByte(0x01);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x880c);
    	     dataout.writeByte(0x01);
    	     dataout.writeByte(0x88);
    	     dataout.writeShort(0x8811);
    	     dataout.writeByte(0x00);
    	     //Column 4
    	     dataout.writeShort(0x8816);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x8888);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x880b);
    	     dataout.writeByte(0x01);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x880c);
    	     dataout.writeByte(0x01);
    	     dataout.writeByte(0x00);
    	     dataout.writeShort(0x8811);
    	     dataout.writeByte(0x00);

    	     return(true);
    	 }
    	 catch (Exception e) {
    		 return(false);
    	 }
     }

    /** Returns an array of external sensors
     *
     * @return the array
     */
    @Override
    public String[] getExternalSensors()
   	{
   		// Returns the display names of the external sensors in table order. With no table, it
   		// returns a one-element array holding null.
   		if ( m_externalSensorTable != null && m_externalSensorTable.length > 0 ) {
   			String[] sarrCandidates = new String[m_externalSensorTable.length];
   			for (int k = 0; k < m_externalSensorTable.length; k++) {
						sarrCandidates[k] = m_externalSensorTable[k].getNameFromBundle();
   	    }
   	    return(sarrCandidates);
   		}

        return(new String[1]);
   	}
    
    public short getWrapCount() {
        return 0;
    }
    
    /* Additional features for a logger
     */

	@Override
	public boolean supportsTriggeredStart()
	{
		return true;
	}

    @Override
    public boolean hasButton() {
        return true;
    }

    @Override
    public boolean hasCoupler() {
        return false;
    }

    @Override
    public boolean hasLED() {
        return true;
    }

    @Override
    public boolean hasStateBattery() {
        return false;
    }
    
    @Override
    public boolean realtimeRead(final OMessenger progressIndicator, final int readDelay) {
        // Real-time reading is not supported here: the task is marked complete with error code
        // 3002 and false is returned.
        progressIndicator.setTaskComplete();
        progressIndicator.setPercentComplete(0);
        progressIndicator.setErrorCode(3002);
        return false; // Tell the consumer that we didn't do anything.
    }
    
    /**
     * isEncryptedAndLocked must hold at least two flags; a short or null array ends up in the
     * catch and returns null. Warning 922 is given only when the first flag is false and the
     * second is true.
     */
    @Override
    public int[] getPrelaunchWarning(boolean isEncryptedAndLocked[]) {
        try {
            if ( isEncryptedAndLocked[0] ) {
                return null;
            } else if ( !isEncryptedAndLocked[1] ) {
                return null;
            } else {
                return new int[] { 922 };
            }
        } catch ( Exception e ) {
   	        return null;
        }
    }
    
    /**
     * This looks up channels by their collection index, so it depends on setUpChannels adding
     * channels in index order.
     */
    @Override
    public void checkForUIInteraction(ODataSet dataSet) {
        // Check the enabled channels for certain situations that impact capabilities
        if ( dataSet.getChannels().get(RH_CHANNEL_INDEX).isEnabled() 
                && !dataSet.getChannels().get(TEMP_CHANNEL_INDEX).isEnabled()) {
            // Temp sensor has been disabled with RH enabled. Use a fixed temperature value instead.

            // implement sensor interface with this
            dataSet.getChannels().get(RH_CHANNEL_INDEX).setObjMeasurement(new OMRH_Sensirion2(this));

            // call the milebex code to force the entry of a temp value, then set it here
            float value = MilebexFrame.getStaticTemp(getOnsetSystem().getMilebexFrame(),2);

            // Convert it to int bits for the backup value.
            dataSet.getChannels().get(TEMP_CHANNEL_INDEX).setTempRawValue(Float.floatToIntBits(value));
            // Move it for the readings
            dataSet.getChannels().get(RH_CHANNEL_INDEX).setDependentValue(Float.floatToIntBits(value));

            getOnsetSystem().writeLoggingMessage( "Temp value set into temp channel = " + value );
        }
    }
    
}
