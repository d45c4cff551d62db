/*
 * Configures the MX2203 USB logger on top of OLoggerUF8705: one 14-bit temperature channel,
 * optional maximum, minimum, average and standard-deviation channels derived from it, and an 8-bit
 * battery channel. initObject sets up the connection timeout, memory layout, response buffers,
 * identity, time-zone data and the temperature lookup table. deviceSpecificSetup copies launch tag
 * data into the launch parameters and adds one temperature alarm channel holding thresholds,
 * lockouts and mode. setUpChannels then rebuilds the channel list and copies that alarm channel's
 * settings onto the temperature channel. Channel enable bits come from the GETCHAN command on a
 * running logger whose header was not recovered, and from per-channel tag groups otherwise.
 */
package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.battery.OMBattery_Type15;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ColdChain;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF8707 extends OLoggerUF8705
{
    /**
     * Builds the object without running initObject, so connection, buffers and channel collection
     * are left to a later initObject call.
     */
    public OLoggerUF8707()
    {

    }

    public OLoggerUF8707( OnsetSystem system, ODevice device )
    {
        super( system, device );
        // initObject runs again after super() returns, when this class's field initializers,
        // including the non-constant ASN1_CHANNEL_IDS array, have run.
        this.initObject( system, device );
    }

    //Product constants
    protected final short LOGGER_DEVICE_ID = 8707;

    protected final String LOGGER_PRODUCT_NAME = "MX2203";
    protected final float LOGGER_START_BATTERY  = (float)2.5;
    /**
     * Equals 43 times 4096, the value passed as the second memory parameter in initObject.
     */
    protected final int LOGGER_MEMORY_SIZE = 176128;

    //Logger specific
    protected final int MX2203_TEMP_CHAN_BITS   = 14;
    /**
     * Battery readings are 8 bits wide; the battery channel is built with this width and placed at
     * the bit offset left after the temperature and statistics channels.
     */
    protected final int MX2203_BATT_CHAN_BITS   = 8;
    protected final int MX2203_TEMP_OFFSET 		= 0;
    protected final int MX2203_BATT_OFFSET 		= 1;
    protected final int MX2203_CHAN_COUNT		= 2;

    /**
     * Matches the single temperature alarm channel that deviceSpecificSetup adds.
     */
    public final int ALARM_CHANNEL_COUNT    						= 1;    //# of channels with alarms

    /**
     * Index 0 is the temperature channel, indexes 1 to 4 the maximum, minimum, average and
     * standard-deviation channels, and index 5 the battery channel, as used in setUpChannels.
     */
    protected final String[] ASN1_CHANNEL_IDS       	 			= {"1.1","1.2","1.3","1.4","1.5","2.1"};

    //Define indexes into the ASN1_CHANNEL_IDS array for specific channels
    protected final byte TEMP_CHANNEL_INDEX         = 0;

    @Override
    public void initObject( OnsetSystem system, ODevice device )
    {
        super.initObject( system, device );

        //setup the connection and communications timeouts
        this.getConnection( system, device );
        ((OConnectUSB)getOConnect()).setUSBReadTimeout( (short)500 );
        // Must precede the next lines, since the response data is sized from getMemorySize().
        setMemoryParams( LOGGER_MEMORY_SIZE, 4096, 512 );

        m_objChannelCollection = new ArrayList<OChannel>(MX2203_CHAN_COUNT);
        m_objResponseData = new OResponseData( getMemorySize() );
        // Depends on getConnection above having set the connection whose buffer size is read here.
        m_byResponse = new byte[ getOConnect().getResponseBufferSize() ];

        //property setups
        setProductID( LOGGER_DEVICE_ID );
        setFirmwareVersionNumber((short)1);

        setManufacturer( new String( LOGGER_MFG_NAME ) );
        setProductName( new String( LOGGER_PRODUCT_NAME ) );

        setDeploymentCount( 0x0000 );
        setReadDelay( 500 );

        setCreationDate( Calendar.getInstance() );
        TimeZone objTimeZone = TimeZone.getDefault();
        // The raw offset is in milliseconds and is stored in seconds; for example, a zone five
        // hours behind UTC gives -18000000 / 1000 = -18000.
        setStartTZOffset( objTimeZone.getRawOffset() / 1000 );
        // Daylight time is judged at the creation date set just above, so that call must come
        // first.
        setTZisDST( objTimeZone.inDaylightTime( getCreationDate().getTime() ) );
        setStartTZString( new String( objTimeZone.getDisplayName() ) );

        this.setDTFBehavior( (short)0x2002 );
        this.setDTFVersion( (short)1 );
        this.setStartBattery( LOGGER_START_BATTERY );
        this.setTempAlarmSupported( true );

        // Builds the table behind getTempAlarmValues(), which deviceSpecificSetup and
        // setUpChannels read for alarm limits.
        this.createTemperatureArray( MX2203_TEMP_CHAN_BITS  );
    }

    //-----------------------------------------------------------------------------
    @Override
    public boolean deviceSpecificSetup( byte[] byTagData )
    {
        // Only a non-negative byte from a tag is applied; a negative result leaves the matching
        // launch setting unchanged.
        byte byMode;
        byte byUnits;

        // maintain alarm type tag
        if ((byMode = m_objTagDataList.getTagByteValue( 34995 )) >= (byte)0)
        {
            //maintain alarm mode
            getLaunchParameters().setMaintainAlarmMode( byMode );
        }

        // units display tag
        if ( ( byUnits = m_objTagDataList.getTagByteValue( 34911 ) ) >= (byte)0 )
        {
            // USB uses 0 == F

            getLaunchParameters().setUSUnits( (byUnits == (byte)0 ) );
        }

        if ( getLaunchParameters() != null )
        {
            // setup the temp alarm channel
            OChannel channel = new OChannel( Integer.toString( hashCode() ) );

            // the first alarm is for temp
            channel.setAlarmSupported( true );
            channel.setChannelNumber( TEMP_CHANNEL_INDEX );
            channel.setChannelTypeIdentifier( 1 );
            channel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX] ) );

            //add the channel
            getLaunchParameters().getAlarmChannelList().add( channel );

            //search tree for temp alarm data
            int iGroupIndex;

            // The channel is already in the alarm list, so when group 34838 is missing the method
            // returns false with that channel left at its defaults.
            if ( ( iGroupIndex = m_objTagDataList.findTag( 34838, 0, 0 ) ) == -1 )
            {
                return false;
            }

            // get the group
            OTagDataGroup group = (OTagDataGroup)m_objTagDataList.getTag( iGroupIndex );

            // When the group is null, the method still returns true, and the channel keeps no
            // thresholds, lockouts or mode.
            if ( group != null )
            {
                OTagData tag;

                // grab the alarm settings (lockouts, thresholds and mode)
                tag = group.getTagInGroup( 34851, 0 );
                if ( tag != null )
                {
                    channel.setLockoutLowAlarm( tag.getTagShortValue() );
                }

                tag = group.getTagInGroup( 34852, 0 );
                if ( tag != null )
                {
                    channel.setLockoutHighAlarm( tag.getTagShortValue() );
                }

                tag = group.getTagInGroup( 34859, 0 );
                // A missing threshold tag disables that side of the alarm and stores NaN;
                // setUpChannels later replaces that value with the table minimum or maximum.
                if ( tag != null )
                {
                    channel.setAlarmLow( tag.getTagFloatValue() );
                    channel.setLowAlarmEnabled( true );
                }
                else
                {
                    channel.setLowAlarmEnabled( false );
                    channel.setAlarmLow( Double.NaN );
                }

                tag = group.getTagInGroup( 34860, 0 );
                if ( tag != null )
                {
                    channel.setAlarmHigh( tag.getTagFloatValue() );
                    channel.setHighAlarmEnabled( true );
                }
                else
                {
                    channel.setHighAlarmEnabled( false );
                    channel.setAlarmHigh( Double.NaN );
                }
                tag = group.getTagInGroup( 34994, 0 );
                if ( tag != null )
                {
                    channel.setAlarmMode( tag.getTagByteValue() );
                }

                // Limits are the first and last entries of the temperature table, which requires
                // the table from initObject to be non-empty.
                channel.setAlarmMin( getTempAlarmValues()[0] );
                channel.setAlarmMax( getTempAlarmValues()[getTempAlarmValues().length-1] );
            }
            return true;
        }
        else
        {
            // Reached only when there are no launch parameters; no alarm channel is added.
            getOnsetSystem().writeLoggingMessage( "deviceSpecificSetup failed on OAlarmChannel CO2 object creation" );
            return false;
        }
    }

    //-----------------------------------------------------------------------------
    // determine which channels are enabled (GETCHAN command when running, tag data otherwise)
    @Override
    public int setUpChannels() throws OException
    {
        int iGetChanReturn;
        OChannel objChannel;
        OChannelTag objChannelTag;
        int iChannel;
        int chanBit = 1;

        // A running logger whose header was not recovered is asked directly; any failure is
        // rethrown as OException( 2, 2014 ) carrying the original message.
        if ( isRunning() && !wasHeaderRecovered() )
        {
            try
            {
                iGetChanReturn = this.executeGETCHANCommand();
            }
            catch ( Exception e )
            {
                throw new OException( 2, 2014, e.getMessage() );
            }
        }
        else
        {
            int chanSkipBits;

            chanSkipBits = 0;
            chanBit = 1;

            // Bit n of the mask is set when tag group n exists and reports enabled; for example,
            // both channels enabled gives 1 | 2 = 3, and only the battery gives 2.
            for ( iChannel = 0; iChannel < this.MX2203_CHAN_COUNT; iChannel++ )
            {
                objChannelTag = new OChannelTag();

                if ( objChannelTag.getGroupData( m_objTagDataList.getTagList(), iChannel ) )
                {
                    if ( objChannelTag.isEnabled() )
                    {
                         //enabled
                        chanSkipBits = chanSkipBits | chanBit;
                    }
                }
                // The bit shifts for each channel even when its group is missing, so each channel
                // keeps a fixed bit position.
                chanBit = chanBit << 1;
            }

            iGetChanReturn = chanSkipBits;

        }

        // The collection is rebuilt on every call, so clearing it stops repeated calls from adding
        // duplicate channels.
        if ( m_objChannelCollection.size() > 0 )
        {
            m_objChannelCollection.clear();
        }

        // Bit 0 of the enable mask controls the temperature channel; bit 1 controls the battery
        // channel further down.
        objChannel = new OChannel( MX2203_TEMP_CHAN_BITS, 0, 0, 1, ( ( iGetChanReturn & 1 ) > 0 ), this );

        objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX] ) );

        objChannelTag = new OChannelTag();
        // Read only for the channel name used below; the boolean result is not checked.
        objChannelTag.getGroupData( m_objTagDataList.getTagList(), 0 );

        objChannel.setUsesRealForLimits( true );

        // get the temperature measurement
        OMTemp_Thermistor_ColdChain measurement = new  OMTemp_Thermistor_ColdChain();
        objChannel.setObjMeasurement( measurement );
        // 0x4000 = 16384 = 2^14, the full-scale raw count of the 14-bit temperature channel.
        objChannel.getObjMeasurement().setFullRaw((double)0x4000 );
        // create the temperature sensor to use
        objChannel.getOSensorChoices().setUpInternalSensor( "temp", "temperature", measurement, false, 1 );

        // update the descriptions
        objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
        objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );

        objChannel.setBitOffsetInChanData( 0 );
        // Temperature uses entry 0 of the inherited fixed offset table and the battery uses entry
        // 1 (MX2203_BATT_OFFSET).
        objChannel.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[TEMP_CHANNEL_INDEX] );

        objChannel.setPhysicalChannelNumber( TEMP_CHANNEL_INDEX );

        objChannel.setAlarmValues( getTempAlarmValues() );

        // set inverted raw
        objChannel.setRawTableInverted( true );
        // The inverted flag is set on the launch parameters' alarm channel too, keeping it
        // consistent with this channel.
        this.getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).setRawTableInverted( true );

        // alarm support
        objChannel.setAlarmSupported( true );

        objChannel.setEventBurstLoggingSupported( true );
        objChannel.setEventBurstLoggingEnabled( this.getLaunchParameters().isEventBurstLoggingSelected() );

        // assign the alarm data
        objChannel.setHighAlarmEnabled( this.getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).isHighAlarmEnabled() );
        objChannel.setLowAlarmEnabled( this.getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).isLowAlarmEnabled() );
        objChannel.setAlarmMode( this.getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmMode() );
        objChannel.setNumSamplesHighAlarm( this.getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getLockoutHighAlarm() );
        objChannel.setNumSamplesLowAlarm( this.getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getLockoutLowAlarm() );

        objChannel.setAlarmMax( this.getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmMax() );
        objChannel.setAlarmMin( this.getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmMin() );

        // A disabled side gets the table limit instead of the NaN that deviceSpecificSetup stores
        // for a missing threshold, so both limits always hold a number.
        if ( this.getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).isLowAlarmEnabled() )
        {
            objChannel.setAlarmLow( this.getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmLow() );
        }
        else
        {
            // no input so set this to the min available
            objChannel.setAlarmLow( objChannel.getAlarmMin() );
        }

        if ( this.getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).isHighAlarmEnabled() )
        {
            objChannel.setAlarmHigh( this.getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmHigh() );
        }
        else
        {
            // no input so set this to the max available
            objChannel.setAlarmHigh( objChannel.getAlarmMax() );
        }

        objChannel.setChannelName( objChannelTag.getChannelName() );
        objChannel.setLabel( objChannelTag.getChannelName() );

        this.getChannels().add( objChannel );

        // bit offset in the channel data following the temperature channel
        chanBit = 14;

        // each of these is a logging option

        // create a maximum channel?
        if ( this.getLaunchParameters().isLoggingOptionsMaximum() )
        {
            // Each enabled statistics channel is derived from the temperature channel and returns
            // the next free bit offset, starting at 14 right after the temperature bits; the
            // battery channel takes whatever offset is left.
            chanBit = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[1], null, "0.maximum", "0.max", chanBit );
        }

        // create a minimum channel?
        if ( this.getLaunchParameters().isLoggingOptionsMinimum() )
        {
            chanBit = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[2], null, "0.minimum", "0.min", chanBit );
        }

        // create an average channel?
        if ( this.getLaunchParameters().isLoggingOptionsAverage() )
        {
            chanBit = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[3], null, "0.average", "0.avg", chanBit );

        }

        // create a standard deviation channel?
        if ( this.getLaunchParameters().isLoggingOptionsStdDeviation() )
        {

            // Unlike the other three, this call passes a source id built from index 3 ("1.4", the
            // average channel's id) and uses index 4 ("1.5") for itself.
            ObjectId source = new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX + 3]  );
            chanBit = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX + 4], source, "0.standard.deviation", "0.std.dev", chanBit );
        }

        // see if we should disable the temp channel
        {
            // When only statistics are logged, the raw temperature channel is found by object id
            // and disabled while still marked as found enabled.
            if ( this.getLaunchParameters().isStatsChannelsOnlyLogged()  )
            {
                for ( OChannel chan : this.getChannels() )
                {
                    if ( chan.getObjectId().get().equals( objChannel.getObjectId().get() ) )
                    {
                        chan.setEnabled( false );
                        chan.setFoundEnabled( true );

                        break;
                    }
                }
            }
        }

        //====================================//
        // Setup the battery object

        objChannel = new OChannel( MX2203_BATT_CHAN_BITS, 0, MX2203_BATT_CHAN_BITS, 5, ( ( iGetChanReturn & 2 ) > 0 ), this );
        objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[5] ) );

        // create the battery measurement
        objChannel.setObjMeasurement( new OMBattery_Type15() );

        // initialize the battery object channel
        objChannel.getOSensorChoices().setUpInternalSensor( "battery", "logger.battery.voltage.uc", objChannel.getObjMeasurement(), false, 5 ) ;
        objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );
        objChannel.setLoggersBatteryChannel( true );
        // With no statistics channels this offset stays 14; each one enabled moves it past that
        // channel's bits.
        objChannel.setBitOffsetInChanData( chanBit );
        objChannel.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[MX2203_BATT_OFFSET] );
        m_objChannelCollection.add( objChannel );

        // The count is the size of getChannels(), read after both channels have been added.
        return this.getChannels().size();
    }

    //-----------------------------------------------------------------------------
    @Override
    public String getFirmwareVersionString()
    {
        // Joins the USB and sensor firmware numbers with a dot; for example, 3 and 7 give "3.7".
        return( "" + this.getUSBFirmwareVersionNumber() + "." + this.getSensorFirmwareVersionNumber() );
    }

    // override ----------------------------------------------------------------------
    @Override
    public boolean usesCXStyleEvents()
    {
        return true;
    }

    @Override
    public boolean constructSensorData( DataOutputStream objReportDataStream )
    {
        // Writes nothing to the stream and reports success.
        return true;
    }

    // override -----------------------------------------------------------------------
    @Override
    public String getModel()
    {
        return( LOGGER_PRODUCT_NAME );
    }

    // override -----------------------------------------------------------------------
    @Override
    public int getMaxMemorySize()
    {
        return( LOGGER_MEMORY_SIZE );
    }

    /**
     * Only physical index 0 maps to an id ("1.1"); any other index, including 1 for the battery,
     * yields null.
     */
    @Override
    protected ObjectId findObjectIdForPhysicalChannelIndex(int physicalChannelNumber)
    {
        ObjectId temp;

        switch ( physicalChannelNumber )
        {
            case MX2203_TEMP_OFFSET:
            {
                temp = new ObjectId( this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX] );
                break;
            }
            default:
            {
                temp = null;
                break;
            }
        }

        return( temp );
    }
}
