package RalreVan.logger.usb.wrap.phoenix.ux100;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.measurement.battery.OMBattery_Type10;
import RalreVan.measurement.dewpoint.OMDewPoint_Sensirion_SI7051_SHT31;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_SHT31;
import RalreVan.measurement.temperature.OMTemp_Si7051;

import lombok.SneakyThrows;

/**
 * Logger with external temperature, relative humidity, battery and a derived dew point channel;
 * channel setup differs from the parent class.
 */
public class OLoggerUF4373 extends OLoggerUF4372
{
    public OLoggerUF4373()
    {
    }

    public OLoggerUF4373(OnsetSystem objOnsetSystem, ODevice objDevice)
    {
        super(objOnsetSystem, objDevice);

        initObject(objOnsetSystem, objDevice);
    }

    //--- logger attributes ----------------------------------------------------------------------------------
    protected final short   LOGGER_DEVICE_ID =      4373;
    protected final String LOGGER_PRODUCT_NAME =    "HOBO UX100-023A External Temp/RH";
    protected final float  LOGGER_START_BATTERY =   2.5f;

    // channel data sizes (number of bits)
    // 16 bits for temperature and RH, 8 bits for the battery
    protected final int UF4372_TEMP_CHAN_BITS = 16;
    protected final int UF4372_RH_CHAN_BITS = 16;
    // the battery channel is 8-bit
    protected final int UF4372_BATT_CHAN_BITS = 8;
    protected final int BITS_PER_SAMPLE_DFLT = 16;


    //--------------------------------------------------------------------------------------------------------------
    @Override
    @SneakyThrows
    public int setUpChannels()
    {
        // In both branches bit 0 is temperature, bit 1 humidity, bit 2 battery.
        int mask;

        OChannel loggerChan;
        OChannelTag objChannelTag;

        int i = 0;
        int numChannels = 0;

        int bitOffs = 0;
        int enabledChannels = 0;


        //--- check to see if the ucs1 channels are enabled --------------------------------
        if( isRunning() && wasHeaderRecovered() == false )
        {
            try
            {
                // A running logger whose header was not recovered is asked directly for its
                // enabled channels; any failure is rethrown as OException.
                enabledChannels = executeGETCHANCommand();
            }
            catch(Exception objException)
            {
                throw new OException(2, 2014, objException.getMessage());
            }
        } else
        {
            mask = 1;

            // look for enabled channels
            for( i = 0; i < 3; i++ )
            {
                objChannelTag = new OChannelTag();

                // Otherwise the enable flags come from the first three tag groups; a missing group
                // leaves its bit clear.
                if( objChannelTag.getGroupData(m_objTagDataList.getTagList(), i) && objChannelTag.isEnabled() )
                {
                    enabledChannels |= mask;
                }

                mask <<= 1;
            }
        }

        // clear any previously set up channels
        if( m_objChannelCollection.size() > 0 )
        {
            // Channels are rebuilt from scratch on every call so repeated setup never duplicates
            // them.
            m_objChannelCollection.clear();
        }

        //------------------------ 0 external temperature channel ---------------------------------------------------------------
        Boolean TempChanState = (enabledChannels & 0x1) > 0;

        // The channel index is the current list size, so channels must be added in this exact
        // order for indices to match their position.
        loggerChan = new OChannel(UF4372_TEMP_CHAN_BITS, 0, getChannels().size(), 1, TempChanState, this);
        loggerChan.setObjectId( new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[0]) );

        objChannelTag = new OChannelTag();
        objChannelTag.getGroupData(m_objTagDataList.getTagList(), 0);


        OMTemp_Si7051 externalTempMeasurement = new OMTemp_Si7051();
        loggerChan.setObjMeasurement(externalTempMeasurement);

        // initialize the sensor choices
        loggerChan.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Si7051(), false, 1);
        // Raw counts outside 2555..54769 are outside the sensor's working range for this channel.
        loggerChan.getObjMeasurement().setMinWorkingRaw(2555);               //Si7051 min raw counts = 0x09FB
        loggerChan.getObjMeasurement().setMaxWorkingRaw(54769);              //Si7051 max raw counts = 0xD5F1

        //set the channel short and long descriptions
        loggerChan.setLongDescription( loggerChan.getMeasurementObj().getLongProp() );
        loggerChan.setShortDescription( loggerChan.getMeasurementObj().getProp() );

        // Temperature is the first block of channel data, so its bit offset is always 0.
        loggerChan.setBitOffsetInChanData(0);                   // DLL Bit offset in channel raw data
        loggerChan.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[0]);
        loggerChan.setPhysicalChannelNumber(0);

        //alarm information gets set here and is invalid if the external temp
        //channel is not enabled.
        loggerChan.setAlarmValues(getTempAlarmValues());

        //set the inverted flag for command processor and launch parameters
        loggerChan.setRawTableInverted(false);
        // The launch parameters' alarm channel is kept in step with the channel so both read the
        // raw table the same way.
        getLaunchParameters().getAlarmChannel(0).setRawTableInverted(false);


        //use the real value for limits.
        loggerChan.setUsesRealForLimits(true);
        getLaunchParameters().getAlarmChannel(0).setUsesRealForLimits(true);

        loggerChan.setAlarmSupported(true);
        loggerChan.setEventBurstLoggingSupported(true);
        loggerChan.setEventBurstLoggingEnabled( getLaunchParameters().isEventBurstLoggingSelected() );
        loggerChan.setHighAlarmEnabled( getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
        loggerChan.setLowAlarmEnabled( getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
        loggerChan.setAlarmMode( getLaunchParameters().getAlarmChannel(0).getAlarmMode());
        loggerChan.setNumSamplesHighAlarm( getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm() );
        loggerChan.setNumSamplesLowAlarm( getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm() );

        loggerChan.setAlarmMax( getLaunchParameters().getAlarmChannel(0).getAlarmMax() );
        loggerChan.setAlarmMin( getLaunchParameters().getAlarmChannel(0).getAlarmMin() );
        //If the low or high limit alarms are not enabled, then set the alarms to the
        //max or min limits and use that to determine if we exceed the alarm.
        if( getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled() )
        {
            loggerChan.setAlarmLow( getLaunchParameters().getAlarmChannel(0).getAlarmLow() );
        } else
        {
            // With the low alarm disabled, the channel's minimum stands in as the low limit so no
            // reading can trip it.
            loggerChan.setAlarmLow( loggerChan.getAlarmMin() );
        }

        if( getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled() )
        {
            loggerChan.setAlarmHigh( getLaunchParameters().getAlarmChannel(0).getAlarmHigh() );
        } else
        {
            loggerChan.setAlarmHigh( loggerChan.getAlarmMax() );
        }

        //set the channel name
        loggerChan.setChannelName(objChannelTag.getChannelName());
        loggerChan.setLabel(objChannelTag.getChannelName());

        //add the temperature channel to the list
        getChannels().add( loggerChan );
        OChannel tempChannel = loggerChan;

        // Each optional filtered channel below is packed after this one;
        // setUpLoggerFilteredChannel returns the next free bit offset.
        bitOffs += UF4372_TEMP_CHAN_BITS;

        if( getLaunchParameters().isLoggingOptionsMaximum() )
        {
            bitOffs = setUpLoggerFilteredChannel(loggerChan, ASN1_CHANNEL_IDS[1], null, "0.maximum", "0.max", bitOffs);
        }
        if( getLaunchParameters().isLoggingOptionsMinimum() )
        {
            bitOffs = setUpLoggerFilteredChannel(loggerChan, ASN1_CHANNEL_IDS[2], null, "0.minimum", "0.min", bitOffs);
        }
        if( getLaunchParameters().isLoggingOptionsAverage() )
        {
            bitOffs = setUpLoggerFilteredChannel(loggerChan, ASN1_CHANNEL_IDS[3], null, "0.average", "0.avg", bitOffs);

        }

        if( getLaunchParameters().isLoggingOptionsStdDeviation() )
        {
            // Standard deviation references the average channel's id, so its object id must match
            // the one used for the average above.
            bitOffs = setUpLoggerFilteredChannel(loggerChan, ASN1_CHANNEL_IDS[4],
                    //the standard deviation is dependent on the average external temp 0 channel
                    new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[3]),
                    "0.standard.deviation",      //alias name
                    "0.std.dev", bitOffs);
        }


        //------------------------ 1 external humidity channel ------------------------------------------------------------------
        Boolean rHState = (enabledChannels & 0x2) > 0;

        // With all four logging options off, RH starts at bit 16; each enabled option pushes it
        // further.
        loggerChan = new OChannel(UF4372_RH_CHAN_BITS, 0, getChannels().size(), 2, rHState, this);
        loggerChan.setObjectId( new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[5]) );

        objChannelTag = new OChannelTag();
        objChannelTag.getGroupData(m_objTagDataList.getTagList(), 1);

        // RH limits are compared on the real value, like temperature.
        loggerChan.setUsesRealForLimits(true);			//use the real value for limits

        //the RH measurement gets a reference to this logger
        OMRH_Sensirion_SHT31 externalHumidityMeasurement = new OMRH_Sensirion_SHT31(this);

        loggerChan.setObjMeasurement(externalHumidityMeasurement);
        loggerChan.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity", externalHumidityMeasurement, false, 2);

        //set the channel short and long descriptions
        loggerChan.setLongDescription( loggerChan.getMeasurementObj().getLongProp() );
        loggerChan.setShortDescription( loggerChan.getMeasurementObj().getProp() );

        // Uses the running offset rather than a fixed one because the filtered temperature
        // channels may come first.
        loggerChan.setBitOffsetInChanData(bitOffs);      // DLL Bit offset in channel raw data
        loggerChan.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[1]);
        loggerChan.setPhysicalChannelNumber(1);

        //set the inverted flag for command processor and launch parameters
        loggerChan.setRawTableInverted(false);
        getLaunchParameters().getAlarmChannel(1).setRawTableInverted(false);

        loggerChan.setAlarmSupported(true);
        loggerChan.setEventBurstLoggingSupported(true);
        loggerChan.setEventBurstLoggingEnabled( getLaunchParameters().isEventBurstLoggingSelected() );
        loggerChan.setHighAlarmEnabled( getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled());
        loggerChan.setLowAlarmEnabled( getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled());
        loggerChan.setAlarmMode( getLaunchParameters().getAlarmChannel(1).getAlarmMode());
        loggerChan.setNumSamplesHighAlarm( getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm() );
        loggerChan.setNumSamplesLowAlarm( getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm() );

        loggerChan.setAlarmMax( getLaunchParameters().getAlarmChannel(1).getAlarmMax() );
        loggerChan.setAlarmMin( getLaunchParameters().getAlarmChannel(1).getAlarmMin() );
        //If the low or high limit alarms are not enabled, then set the alarms to the
        //full 0 to 100 range.
        if( getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled() )
        {
            loggerChan.setAlarmLow( getLaunchParameters().getAlarmChannel(1).getAlarmLow() );
        } else
        {
            // Disabled RH limits fall back to the full 0 to 100 percent range, so they never
            // trigger.
            loggerChan.setAlarmLow( 0.0 );
        }

        if( getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled() )
        {
            loggerChan.setAlarmHigh( getLaunchParameters().getAlarmChannel(1).getAlarmHigh() );
        } else
        {
            loggerChan.setAlarmHigh( 100.0 );
        }

        //set the channel name
        loggerChan.setChannelName(objChannelTag.getChannelName());
        loggerChan.setLabel(objChannelTag.getChannelName());

        //add the humidity channel to the list
        getChannels().add( loggerChan );
        // Kept, with tempChannel, so the dew point channel can refer to both source channels by
        // handle.
        OChannel humidityChannel = loggerChan;


        // Same as adding UF4372_RH_CHAN_BITS, since the channel was built with that size.
        bitOffs += loggerChan.getBitSize();

        if( getLaunchParameters().isLoggingOptionsMaximum() )
        {
            bitOffs = setUpLoggerFilteredChannel(loggerChan, ASN1_CHANNEL_IDS[6], null, "0.maximum", "0.max", bitOffs);
        }
        if( getLaunchParameters().isLoggingOptionsMinimum() )
        {
            bitOffs = setUpLoggerFilteredChannel(loggerChan, ASN1_CHANNEL_IDS[7], null, "0.minimum", "0.min", bitOffs);
        }
        if( getLaunchParameters().isLoggingOptionsAverage() )
        {
            bitOffs = setUpLoggerFilteredChannel(loggerChan, ASN1_CHANNEL_IDS[8], null, "0.average", "0.avg", bitOffs);

        }

        if( getLaunchParameters().isLoggingOptionsStdDeviation() )
        {
            bitOffs = setUpLoggerFilteredChannel(loggerChan, ASN1_CHANNEL_IDS[9],
                    //the standard deviation is dependent on the average external humidity 0 channel
                    new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[8]),
                    "0.standard.deviation",      //alias name
                    "0.std.dev", bitOffs);
        }


        //------------------------ 2 external battery channel -------------------------------------------------------------------
        loggerChan = new OChannel(UF4372_BATT_CHAN_BITS, 0, getChannels().size(), 5,  (enabledChannels & 0x4) > 0, this);

        // set the battery channel's object id
        loggerChan.setObjectId( new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[10]) );

        // set the object measurement type
        loggerChan.setObjMeasurement( new OMBattery_Type10() );

        // The internal sensor choice gets its own battery measurement instance, separate from the
        // one set on the channel.
        loggerChan.getOSensorChoices().setUpInternalSensor( "battery",
                "logger.battery.voltage.uc",
                new OMBattery_Type10(),
                false,
                5);

        loggerChan.setLongDescription( loggerChan.getMeasurementObj().getLongProp());
        loggerChan.setShortDescription( loggerChan.getMeasurementObj().getProp());

        // set the logger's battery channel flag to true
        loggerChan.setLoggersBatteryChannel(true);

        // DLL Bit offset in channel/low-level alarm data chunk
        loggerChan.setBitOffsetInChanData(bitOffs);

        // DLL Bit offset in raw data from F/W
        loggerChan.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[2]);
        // The battery channel has no filtered sub-channels, so nothing is added to bitOffs after
        // it.
        loggerChan.setPhysicalChannelNumber(2);

        getChannels().add( loggerChan );

        //------------------------ 3 external dew point calculation --------------------------------------------------------------

        numChannels = getChannels().size();

        //the dew point channel is enabled only when both temperature and humidity are enabled
        Boolean dewPointState = TempChanState && rHState;
        // The dew point is derived from the temperature and RH measurements, so it has no bit
        // offset in raw data and is enabled only when both sources are.
        loggerChan = new OChannel(16, 0, numChannels, 6, dewPointState, this);
        loggerChan.setObjectId( new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[11]) );

        // Marked as not a real channel.
        loggerChan.setReal( false );

        loggerChan.setObjMeasurement( new OMDewPoint_Sensirion_SI7051_SHT31(externalTempMeasurement, externalHumidityMeasurement) );
        loggerChan.setLongDescription( loggerChan.getMeasurementObj().getLongProp());
        loggerChan.setShortDescription( loggerChan.getMeasurementObj().getProp());
        // Both source handles link dew point back to the channels it is computed from; the order
        // is temperature then humidity.
        loggerChan.addSecondaryChannelHandle( tempChannel.getHandle() );
        loggerChan.addSecondaryChannelHandle( humidityChannel.getHandle() );

        getChannels().add( loggerChan );

        // Returns the total channel count, filtered channels included.
        return getChannels().size();
    }
}
