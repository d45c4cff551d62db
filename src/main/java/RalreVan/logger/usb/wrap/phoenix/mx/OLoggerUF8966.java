/*
 * Builds the channel list for the MX2301A model, a temperature, humidity and battery logger
 * derived from OLoggerUF8961. setUpChannels first works out which of three recorded channels are
 * enabled, from the running logger or from the stored channel tags. It then rebuilds the
 * collection in a fixed order: raw temperature and its optional statistic channels, raw humidity
 * and its statistics, the battery, and a calculated dew-point channel. A running bit offset ties
 * these steps together, since each later channel's data position depends on what was placed before
 * it. Alarm settings come from the launch parameters, and any Throwable is rethrown unchanged
 * through sneakyThrow.
 */
package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.measurement.battery.OMBattery_Type14;
import RalreVan.measurement.dewpoint.OMDewPoint_Sensirion_SI7051_SHT31;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_SHT31;
import RalreVan.measurement.temperature.OMTemp_Si7051;

import java.util.Iterator;

/////////////////////////////////////////////////////////////////////////
//                                                                     //
//  CLASS: OLoggerUF8966                                                   //
//         to use the MX2301A logger                                      //
//                                                                     //
/////////////////////////////////////////////////////////////////////////
public class OLoggerUF8966 extends OLoggerUF8961 {

    /////////////////////////////////////////////////////////////////////////
    //                                                                     //
    //    CONSTRUCTOR                                                       //
    //                                                                     //
    /////////////////////////////////////////////////////////////////////////
    public OLoggerUF8966() {
    }


    public OLoggerUF8966(OnsetSystem system, ODevice device) {
        super(system, device);
        // Because initObject is virtual, a subclass override such as OLoggerUF8967's is what runs
        // from this call while that subclass is being constructed.
        initObject(system, device);
    }


    /////////////////////////////////////////////////////////////////////////
    //                                                                     //
    //    CONSTANTS                                                   //
    //                                                                     //
    /////////////////////////////////////////////////////////////////////////
    protected final short  LOGGER_DEVICE_ID    = 8966;
    protected final String LOGGER_PRODUCT_NAME  = "MX2301A";
    protected final float  LOGGER_START_BATTERY = 2.5F;
    protected final int    LOGGER_MEMORY_SIZE   = 131072;

    /**
     * The temperature width also sizes the dew-point channel and fixes where the first temperature
     * statistic begins: offset 0 + 16 = 16.
     */
    protected final int    UF896x_TEMP_CHAN_BITS   = 16;  // 16-bits
    protected final int    UF896x_RH_CHAN_BITS     = 16;  // 16-bits
    protected final int    UF896x_BATT_CHAN_BITS   = 8;

    protected final int    UF896x_TEMP_OFFSET      = 0;
    protected final int    UF896x_RH_OFFSET        = 1;
    protected final int    UF896x_BATT_OFFSET      = 2;

    /**
     * This is the number of tag groups scanned, 0 to 2, when the enable mask is built from stored
     * tags; bit i of the mask stands for group i.
     */
    protected final int    UF896x_CHAN_COUNT       = 3;


    /////////////////////////////////////////////////////////////////////////
    //                                                                     //
    //    FUNCTIONS                                                      //
    //                                                                     //
    /////////////////////////////////////////////////////////////////////////
    // set up the channels
    @Override
    public int setUpChannels() {
        // The method reads m_objTagDataList and getLaunchParameters() throughout, so both need to
        // be populated first. It returns getChannels().size() once the rebuild is done.
        OChannel    objChannel;

        int         intTemperatreOffset, intChanOffset;
        int         chan1Mask, chan2Mask, chan3Mask, chanSelMask;
        int         newChannelIndex;
        boolean     temperatureChanEnabled, rhChanEnabled, dpChanEnabled;

        try {

            newChannelIndex = 0;

            // intMemOffset stays 0, so every channel here is created with memory offset 0;
            // placement is carried by the bit offsets set on each channel instead.
            int         intMemOffset = 0;

            intTemperatreOffset = UF896x_TEMP_OFFSET;

            // get a mask with bits set depending on which channels are enabled in the header
            chan1Mask = 1;
            // Masks 1, 2 and 4 test bits 0, 1 and 2 of chanSelMask: temperature, humidity and
            // battery in that order.
            chan2Mask = 2;
            chan3Mask = 4;

            // if were running get the channel mask from the logger
            chanSelMask = 0;
            // The live logger is queried only when it is running and its header was not recovered.
            // A failed query becomes OException(2, 2014, message), which the outer catch passes on
            // as the same object.
            if(isRunning() && !wasHeaderRecovered()) {
                try {
                    chanSelMask = executeGETCHANCommand();
                } catch(Exception e) {
                    // go to the next level...
                    throw new OException(2, 2014, e.getMessage());
                }
            } else {
                // otherwise get it from the channels in the tag
                int chanMask = 1;
                // Example: if tag groups 0 and 2 are present and enabled, chanSelMask = 1 | 4 = 5.
                // Temperature and battery are then enabled and humidity is not; a missing group
                // leaves its bit clear.
                for( int i = 0; i < UF896x_CHAN_COUNT; i++ ) {
                    OChannelTag tempChanTag = new OChannelTag();
                    boolean inTag = tempChanTag.getGroupData( m_objTagDataList.getTagList(), i );
                    if ( inTag && tempChanTag.isEnabled() ) {
                        chanSelMask |= chanMask;
                    }
                    chanMask <<= 1;
                }
            }

            // empty out the channels list.
            if ( m_objChannelCollection.size() > 0 ) {
                // Clearing first keeps channels from an earlier call out of the rebuilt set.
                m_objChannelCollection.clear();
            }

            // These references let the dew-point channel at the end point back to the raw
            // temperature and humidity channels after objChannel has been reused.
            OChannel mainTempChannel = null;
            OChannel mainRHChannel = null;

            // if the temperature channel is selected,...
            temperatureChanEnabled = (chanSelMask & chan1Mask) > 0;

            // Raw temperature gets channel index 0 and is added to the list whether or not its
            // mask bit is set; a disabled channel is still listed, only flagged off.
            objChannel = new OChannel ( UF896x_TEMP_CHAN_BITS, intMemOffset, newChannelIndex, 1, temperatureChanEnabled, this );
            objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ 0 ] ) );

            // initialize the channel tag
            OChannelTag chTag1 = new OChannelTag();
            // Tag group 0 supplies the channel name; its boolean result is ignored here, unlike in
            // the mask loop above.
            chTag1.getGroupData( m_objTagDataList.getTagList(), 0 );
            objChannel.setUsesRealForLimits( true );

            OMTemp_Si7051 tempSensorMeasure = new OMTemp_Si7051();
            objChannel.setObjMeasurement(tempSensorMeasure);
            objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Si7051(), false, 1);
            objChannel.setLongDescription ( objChannel.getMeasurementObj().getLongProp() );
            objChannel.setShortDescription ( objChannel.getMeasurementObj().getProp() );
            objChannel.setBitOffsetInChanData( intTemperatreOffset );
            // Two positions are recorded: the bit offset within channel data (0 here) and a raw
            // offset taken from entry 0 of the fixed offset table.
            objChannel.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[ 0 ] );
            objChannel.setPhysicalChannelNumber( 0 );
            objChannel.setRawTableInverted( false );
            objChannel.setUsesRealForLimits( true );

            getLaunchParameters().getAlarmChannel( 0 ).setRawTableInverted( true );

            // add alarm channel entry
            objChannel.setAlarmSupported( true );
            objChannel.setEventBurstLoggingSupported( true );

            objChannel.setEventBurstLoggingEnabled( getLaunchParameters().isEventBurstLoggingSelected() );
            objChannel.setHighAlarmEnabled( getLaunchParameters().getAlarmChannel( 0 ).isHighAlarmEnabled() );
            objChannel.setLowAlarmEnabled ( getLaunchParameters().getAlarmChannel( 0 ).isLowAlarmEnabled() );
            objChannel.setAlarmMode( getLaunchParameters().getAlarmChannel( 0 ).getAlarmMode() );
            objChannel.setNumSamplesHighAlarm( getLaunchParameters().getAlarmChannel( 0 ).getLockoutHighAlarm() );
            objChannel.setNumSamplesLowAlarm( getLaunchParameters().getAlarmChannel( 0 ).getLockoutLowAlarm() );
            objChannel.setAlarmMax( getLaunchParameters().getAlarmChannel( 0 ).getAlarmMax() );
            objChannel.setAlarmMin( getLaunchParameters().getAlarmChannel( 0 ).getAlarmMin() );
            // With the low alarm off, the low threshold falls back to the alarm minimum. Likewise,
            // the high threshold falls back to the maximum, so a disabled limit sits at the edge
            // of the range.
            if (getLaunchParameters().getAlarmChannel( 0 ).isLowAlarmEnabled() ) {
                objChannel.setAlarmLow( getLaunchParameters().getAlarmChannel( 0 ).getAlarmLow() );
            } else {
                objChannel.setAlarmLow( objChannel.getAlarmMin() );
            }
            if (getLaunchParameters().getAlarmChannel( 0 ).isHighAlarmEnabled() ) {
                objChannel.setAlarmHigh( getLaunchParameters().getAlarmChannel( 0 ).getAlarmHigh() );
            } else {
                objChannel.setAlarmHigh( objChannel.getAlarmMax() );
            }

            objChannel.setChannelName( chTag1.getChannelName() );
            objChannel.setLabel( chTag1.getChannelName() );
            getChannels().add(objChannel);
            mainTempChannel = objChannel;

            // read in the filtered version of the channels
            intChanOffset = intTemperatreOffset + UF896x_TEMP_CHAN_BITS;

            // max
            if ( getLaunchParameters().isLoggingOptionsMaximum() ) {
                // Each enabled statistic channel is placed at intChanOffset, and the returned
                // value becomes the next offset. The order max, min, avg, std dev therefore fixes
                // the layout; with no options set, intChanOffset stays at 16.
                intChanOffset = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[ 1 ], null, "0.maximum", "0.max", intChanOffset );
            }

            // min
            if ( getLaunchParameters().isLoggingOptionsMinimum() ) {
                intChanOffset = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[ 2 ], null, "0.minimum", "0.min", intChanOffset );
            }

            // avg
            if ( getLaunchParameters().isLoggingOptionsAverage() ) {
                intChanOffset = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[ 3 ], null, "0.average", "0.avg", intChanOffset );
            }

            // standard deviation
            if ( getLaunchParameters().isLoggingOptionsStdDeviation() ) {
                // The standard-deviation channel also receives an object id built from
                // ASN1_CHANNEL_IDS[3], the id used for the average channel.
                intChanOffset = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[ 4 ], new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ 3 ] ), "0.standard.deviation", "0.std.dev", intChanOffset );
            }

            // stats channels only logged: disable the first matching raw channel
            if (getLaunchParameters().isStatsChannelsOnlyLogged() && !getSensorFirmwareVersionNumber().equals("39") ) {
                // When only statistics are logged, except on sensor firmware "39", the raw
                // temperature channel is disabled while its statistics stay, and
                // setFoundEnabled(true) is set on it. The loop stops at the first channel whose
                // object id string equals the raw channel's.
                Iterator iterator = getChannels().iterator();
                while (iterator.hasNext()) {
                    OChannel ch = (OChannel) iterator.next();
                    if (ch.getObjectId().get().equals(objChannel.getObjectId().get())) {
                        ch.setEnabled(false);
                        ch.setFoundEnabled(true);
                        break;
                    }
                }
            }

            // set up the relative humidity channel
            rhChanEnabled = (chanSelMask & chan2Mask) > 0;
            // Humidity takes the current list size as its index, so its index depends on
            // everything added to getChannels() before it.
            objChannel = new OChannel ( UF896x_RH_CHAN_BITS, intMemOffset, getChannels().size(), 2, rhChanEnabled, this );
            objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ 5 ] ) );

            // initialize the channel tag
            OChannelTag chTag2 = new OChannelTag();
            // Humidity uses tag group 1 and alarm channel 1, matching mask bit 1.
            chTag2.getGroupData( m_objTagDataList.getTagList(), 1 );
            objChannel.setUsesRealForLimits( true );
            OMRH_Sensirion_SHT31 rhSensorMeasure = new OMRH_Sensirion_SHT31();
            objChannel.setObjMeasurement(rhSensorMeasure);
            objChannel.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity", rhSensorMeasure, false, 2);
            objChannel.setLongDescription ( objChannel.getMeasurementObj().getLongProp() );
            objChannel.setShortDescription ( objChannel.getMeasurementObj().getProp() );
            // The data bit offset follows the temperature block and is 16 when no temperature
            // statistics are enabled; the raw offset ends as entry 1 of the fixed table.
            objChannel.setBitOffsetInChanData( intChanOffset );
            objChannel.setRawBitOffset( intChanOffset );
            objChannel.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[ 1 ] );
            objChannel.setPhysicalChannelNumber( 1 );
            objChannel.setRawTableInverted( false );

            getLaunchParameters().getAlarmChannel ( 1 ).setRawTableInverted( false );

            // add alarm channel entry
            objChannel.setAlarmSupported( true );
            objChannel.setEventBurstLoggingSupported( true );
            objChannel.setEventBurstLoggingEnabled( getLaunchParameters().isEventBurstLoggingSelected() );
            objChannel.setHighAlarmEnabled( getLaunchParameters().getAlarmChannel( 1 ).isHighAlarmEnabled() );
            objChannel.setLowAlarmEnabled ( getLaunchParameters().getAlarmChannel( 1 ).isLowAlarmEnabled() );
            objChannel.setAlarmMode( getLaunchParameters().getAlarmChannel( 1 ).getAlarmMode() );
            objChannel.setNumSamplesHighAlarm( getLaunchParameters().getAlarmChannel( 1 ).getLockoutHighAlarm() );
            objChannel.setNumSamplesLowAlarm( getLaunchParameters().getAlarmChannel( 1 ).getLockoutLowAlarm() );
            objChannel.setAlarmMax( getLaunchParameters().getAlarmChannel( 1 ).getAlarmMax() );
            objChannel.setAlarmMin( getLaunchParameters().getAlarmChannel( 1 ).getAlarmMin() );
            // Humidity limits fall back to the fixed bounds 0.0 and 100.0 when an alarm is off,
            // instead of the alarm min and max used for temperature.
            if (getLaunchParameters().getAlarmChannel( 1 ).isLowAlarmEnabled() ) {
                objChannel.setAlarmLow( getLaunchParameters().getAlarmChannel( 1 ).getAlarmLow() );
            } else {
                objChannel.setAlarmLow( 0.0 );
            }
            if (getLaunchParameters().getAlarmChannel( 1 ).isHighAlarmEnabled() ) {
                objChannel.setAlarmHigh( getLaunchParameters().getAlarmChannel( 1 ).getAlarmHigh() );
            } else {
                objChannel.setAlarmHigh( 100.0 );
            }


            objChannel.setChannelName( chTag2.getChannelName() );
            objChannel.setLabel( chTag2.getChannelName() );
            getChannels().add(objChannel);
            mainRHChannel = objChannel;

            // read in the filtered version of the channels
            intChanOffset += objChannel.getBitSize();

            // max
            if ( getLaunchParameters().isLoggingOptionsMaximum() ) {
                // Humidity statistics use ASN1_CHANNEL_IDS 6 to 9 and continue the running offset
                // past the humidity sample, whose width here comes from getBitSize() rather than
                // the constant.
                intChanOffset = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[ 6 ], null, "0.maximum", "0.max", intChanOffset );
            }

            // min
            if ( getLaunchParameters().isLoggingOptionsMinimum() ) {
                intChanOffset = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[ 7 ], null, "0.minimum", "0.min", intChanOffset );
            }

            // avg
            if ( getLaunchParameters().isLoggingOptionsAverage() ) {
                intChanOffset = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[ 8 ], null, "0.average", "0.avg", intChanOffset );
            }

            // standard deviation
            if ( getLaunchParameters().isLoggingOptionsStdDeviation() ) {
                // As for temperature, the humidity standard deviation also carries the id of its
                // average channel, ASN1_CHANNEL_IDS[8].
                intChanOffset = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[ 9 ], new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ 8 ] ), "0.standard.deviation", "0.std.dev", intChanOffset );
            }

            // stats channels only logged: disable the first matching raw channel
            if (getLaunchParameters().isStatsChannelsOnlyLogged() && !getSensorFirmwareVersionNumber().equals("39") ) {
                // The same rule as for temperature, now matching the raw humidity channel held in
                // objChannel.
                Iterator iterator = getChannels().iterator();
                while (iterator.hasNext()) {
                    OChannel ch = (OChannel) iterator.next();
                    if (ch.getObjectId().get().equals(objChannel.getObjectId().get())) {
                        ch.setEnabled(false);
                        ch.setFoundEnabled(true);
                        break;
                    }
                }
            }

            // add the battery channel
            objChannel = new OChannel (UF896x_BATT_CHAN_BITS, intMemOffset, 8, 5, (chanSelMask & chan3Mask) > 0, this);
            // The battery channel above takes the fixed index 8 instead of the list size and is
            // enabled by mask bit 2 (value 4).
            objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ 10 ] ) );
            objChannel.setObjMeasurement(new OMBattery_Type14());
            objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", objChannel.getObjMeasurement(), false, 5);
            objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );
            objChannel.setLoggersBatteryChannel( true );
            // Its data offset is wherever the humidity block ended; its raw offset is entry 2 of
            // the fixed table.
            objChannel.setBitOffsetInChanData( intChanOffset );
            objChannel.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[ 2 ] );
            // Battery is added through m_objChannelCollection directly, while the other channels
            // are added through getChannels().
            m_objChannelCollection.add( objChannel );

            // add the dew point channel
            newChannelIndex = getChannels().size();

            // Dew point is enabled only when both temperature and humidity are. With mask 5 from
            // the example above it is off, because humidity is disabled.
            dpChanEnabled = temperatureChanEnabled && rhChanEnabled;
            objChannel = new OChannel ( UF896x_TEMP_CHAN_BITS, intMemOffset, newChannelIndex, 6, dpChanEnabled, this );
            objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ 11 ] ) );
            objChannel.setReal( false ); // calculated channel
            // It shares the temperature and humidity measurement objects created above. Unlike the
            // recorded channels, it is given no bit offsets.
            objChannel.setObjMeasurement(new OMDewPoint_Sensirion_SI7051_SHT31(tempSensorMeasure, rhSensorMeasure));
            objChannel.setLongDescription ( objChannel.getMeasurementObj().getLongProp() );
            objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );
            objChannel.addSecondaryChannelHandle(mainTempChannel.getHandle());  // handles of the basic temp & rh channels, not the min/max/avg channels
            objChannel.addSecondaryChannelHandle(mainRHChannel.getHandle());
            getChannels().add(objChannel);

        } catch ( Throwable e ) {
            // Any Throwable leaves through sneakyThrow as the same object; the throw keyword lets
            // the compiler treat this path as ending.
            throw sneakyThrow( e );
        }

        return getChannels().size();
    }

    // rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and the original throwable
        // propagates. The call site infers T as RuntimeException, so no throws clause is needed,
        // and the RuntimeException return value is never produced.
        throw (T) thrown;
    }

}
