/*
 * Defines a logger model with the same three-channel layout as the UF267 class but with a fuller
 * initObject. After the parent's setup, initObject itself sets up the connection, memory sizes,
 * response buffer, channel list, creation time, time zone and event descriptions. setUpChannels
 * builds an enable mask from the logger or from stored tags, clears the channel collection, and
 * adds pressure, temperature and battery channels in that order, plus a raw pressure channel when
 * a frame-wide flag is on. initObject replaces the channel collection with a new empty list, so
 * calling it after setUpChannels discards the channels built there.
 */
package RalreVan.logger.usb.u20;

import Milebex.MilebexFrame;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.pressure.OMPressure_Otter;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF270 extends OLoggerUF266 {

    protected final short LOGGER_DEVICE_ID = 270;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U20-001-03 Water Level";
    protected final String LOGGER_CODE_NAME = "Otter"; // non-localizable

    protected final short LOGGER_VERSION_NUMBER = 1;
    protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
    protected final short LOGGER_DTF_VERSION = 1;
    protected final float LOGGER_START_BATTERY = 3.02f;

    
    protected final int READ_BLOCK_SIZE = 64;
    protected final int LOGGER_BLOCK_SIZE = 64;
    protected final int LOGGER_MEMORY_SIZE = 64 * 1024;
    protected final int CFR_SIGNATURE_SIZE = 256;

    protected final int BITS_PER_SAMPLE_DFLT = 16;
    protected final int UF270_PRES_OFFSET = 0;
    protected final int UF270_TEMP_OFFSET = 1;
    protected final int UF270_BATT_OFFSET = 2;
    protected final int UF270_CHAN_COUNT = 3;
    protected final int UF270_PRES_BITSIZE = 14;
    protected final int UF270_TEMP_BITSIZE = 10;
    protected final int UF270_BATT_BITSIZE = 8;
    protected final int UF270_PRES_BIT_OFFSET = 0;
    protected final int UF270_TEMP_BIT_OFFSET = 14;
    protected final int UF270_BATT_BIT_OFFSET = 24;

    protected final double DEAD_BATTERY_VOLTAGE = 3.1;
    protected final double LOW_BATTERY_VOLTAGE = 3.1;
    protected final double FULL_BATTERY_VOLTAGE = 3.6;

    protected final int EEPROM_MEMORY_SIZE = 256;
    protected final int EEPROM_READ_BLOCK_SIZE = 64;
    protected final int EEPROM_READ_BLOCK_COUNT = 4;
    protected final int EEPROM_WRITE_BLOCK_SIZE = 4;
    protected final int EEPROM_WRITE_BLOCK_COUNT = 64;
    protected final int MAXIMUM_INTERVAL_COUNT = 8;
    protected final int INTERVAL_SIZE = 23;

    protected final String[] ASN1_CHANNEL_IDS = {
        "1.1",
        "2.1",
        "3.1",
        "4.1"
    };

    protected final byte PRESS_CHANNEL_INDEX = 0;
    protected final byte TEMP_CHANNEL_INDEX = 1;
    protected final byte BATTERY_CHANNEL_INDEX = 2;

    protected final byte PRESS2_CHANNEL_INDEX = 3;

    public OLoggerUF270() {
        super();
    }

    public OLoggerUF270( OnsetSystem thisOnset, ODevice thisDevice ) {
        super( thisOnset, thisDevice );
        // Called after the parent constructor, so this class's fields, including the memory and
        // block sizes, are set when it runs.
        initObject( thisOnset, thisDevice );
    }

    @Override
    public void initObject( OnsetSystem thisOnset, ODevice thisDevice ) {
        super.initObject( thisOnset, thisDevice );

        // The connection is set up first and the memory sizes follow; the last block number is the
        // memory size over the block size, 65536 / 64 = 1024, assuming getMemorySize returns the
        // value just set.
        getConnection( thisOnset, thisDevice);
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        setLastBlockNumber(super.getMemorySize()/ LOGGER_BLOCK_SIZE);

        // A fresh list with room for three channels replaces any earlier collection and drops
        // channels built before; it grows when the raw pressure channel makes four.
        m_objChannelCollection = new ArrayList<>(3);
        // Sized for the full memory plus the signature area: 65536 + 256 = 65792.
        m_objResponseData = new OResponseData( LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE );

        setProductID( LOGGER_DEVICE_ID );
        setFirmwareVersionNumber( LOGGER_VERSION_NUMBER );
        setManufacturer(new String( LOGGER_MFG_NAME ) );
        setProductName( new String( LOGGER_PRODUCT_NAME ) );

        setDeploymentCount( 0 );
        setReadDelay(500);
        // Creation time is now, and the time-zone values below come from the default zone at that
        // moment.
        setCreationDate( Calendar.getInstance() );
        TimeZone objTZ = TimeZone.getDefault();
        // getRawOffset is in milliseconds, so dividing by 1000 gives seconds: a zone five hours
        // behind UTC gives -18000000 / 1000 = -18000. The raw offset leaves out daylight saving,
        // which is kept in the separate DST flag.
        setStartTZOffset( objTZ.getRawOffset()/1000 );
        setTZisDST( objTZ.inDaylightTime( getCreationDate().getTime() ));
        setStartTZString( new String( objTZ.getDisplayName() ) );
        setDTFBehavior( LOGGER_DTF_BEHAVIOR );
        setDTFVersion( LOGGER_DTF_VERSION );
        setStartBattery( LOGGER_START_BATTERY );
        // Event entries 0 and 1 take their descriptions from the bundle keys for the coupler
        // detaching and attaching.
        getEventEntry( (byte) 0 ).setDescription( olmessageBundle.getString("coupler.detached") );
        getEventEntry( (byte) 1 ).setDescription( olmessageBundle.getString("coupler.attached") );
    }

    @Override
    public String getModel() {
        return( "U20-001-03" ); // non-localizable
    }

    @Override
    public int setUpChannels() throws OException {
        int channels = 0;
        int data = 0;
        // A running logger is queried for its enabled channels unless its header was recovered;
        // otherwise the stored tag list decides.
        if (isRunning() && wasHeaderRecovered() == false) {
            // ask the logger what is enabled
            try {
                data = executeGETCHANCommand();
            } catch (Exception e) {
                // Failures are rethrown as OException with codes 2 and 2014, keeping only the
                // message.
                throw new OException(2, 2014, e.getMessage());
            }
        } else {
            // ask the device description
            int chanBit = 1;
            OChannelTag objTag;
            // Bit i is set when tag group i exists and is enabled: groups 0 and 1 enabled gives
            // data = 1 | 2 = 3, which leaves the battery disabled.
            for (int i=0; i < UF270_CHAN_COUNT; i++) {
                objTag = new OChannelTag();
                if (objTag.getGroupData(m_objTagDataList.getTagList(), i)) {
                    if (objTag.isEnabled()) {
                        data |= chanBit;
                    }
                }
                chanBit <<= 1;
            }
        }
        // clear any channels left from a previous call
        if (m_objChannelCollection.size() > 0) {
            m_objChannelCollection.clear();
        }

        // pressure channel
        OChannel objChan;
        OChannelTag objTag;
        OMeasurement objMeasure;
        objTag = new OChannelTag();
        // With data = 3, 3 & 1 = 1, so pressure is enabled; the raw pressure channel reuses this
        // flag.
        boolean bEnabled = ((data & (1 << UF270_PRES_OFFSET)) > 0)? true : false;
        objChan = new OChannel( UF270_PRES_BITSIZE, 0, UF270_PRES_OFFSET,
                29, bEnabled, this);
        objChan.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[UF270_PRES_OFFSET] ) );
        objTag.getGroupData(m_objTagDataList.getTagList(), 0);
        // Calibration comes from the EEPROM coefficient bytes at index 0.
        objMeasure = new OMPressure_Otter( getEEPROM().getCoefficientBytes( 0 ) );
        objChan.setObjMeasurement( objMeasure );
        // Working range index 2 here, where the UF267 class uses 1 for pressure.
        objChan.getObjMeasurement().setWorkingRangeIndex( 2 );
        // 2^14 = 16384, the full count of the 14-bit pressure field.
        objChan.getObjMeasurement().setFullRaw( Math.pow(2, BITS_PER_SAMPLE_DFLT - 2) );

        objChan.getOSensorChoices().setUpInternalSensor( "pressure", //non-localizable
                "pressure", objChan.getObjMeasurement(), false, // non-localizable
                29 );

        objChan.setLongDescription( objChan.getMeasurementObj().getLongProp() );
        objChan.setShortDescription(objChan.getMeasurementObj().getProp());
        objChan.setBitOffsetInChanData( UF270_PRES_BIT_OFFSET );
        objChan.setRawBitOffset( UF270_PRES_BIT_OFFSET );
        // Secondaries are indices 0 and 1, the pressure and temperature channels, which relies on
        // the add order used below.
        objChan.addSecondaryChannelIndex( PRESS_CHANNEL_INDEX );
        objChan.addSecondaryChannelIndex( TEMP_CHANNEL_INDEX );
        objChan.setChannelName(objTag.getChannelName());
        objChan.setLabel(objTag.getChannelName());
        m_objChannelCollection.add( objChan );
        channels += 1;

        // temperature channel
        objTag = new OChannelTag();
        boolean bTempEnabled = ((data & (1 << UF270_TEMP_OFFSET)) > 0)? true : false;
        objChan = new OChannel( UF270_TEMP_BITSIZE, 0, UF270_TEMP_OFFSET,
                1, bTempEnabled, this);
        objChan.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[UF270_TEMP_OFFSET] ) );
        objTag.getGroupData(m_objTagDataList.getTagList(), 1);
        // 1024.0 = 2^10, the count of the 10-bit temperature field.
        objMeasure = new OMTemp_Thermistor( 1024.0, -1 );
        objChan.setObjMeasurement( objMeasure );
        objChan.getObjMeasurement().setWorkingRangeIndex( 2 );
        objChan.getOSensorChoices().setUpInternalSensor( "temp", //non-localizable
                "temperature", objChan.getObjMeasurement(), false, // non-localizable
                1 );

        objChan.setLongDescription( objChan.getMeasurementObj().getLongProp() );
        objChan.setShortDescription(objChan.getMeasurementObj().getProp());
        objChan.setBitOffsetInChanData( UF270_TEMP_BIT_OFFSET );
        objChan.setRawBitOffset( UF270_TEMP_BIT_OFFSET );
        // a disabled temperature channel is used as a single raw value
        if( !bTempEnabled ) {
            objChan.setUseAsSingle( true );
            // The stored raw value is the temperature field width, 10, and it is logged after
            // message 4021.
            objChan.setTempRawValue( UF270_TEMP_BITSIZE );
            getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage( 4021 ) + objChan.getTempRawValue() );
        }
        objChan.setChannelName(objTag.getChannelName());
        objChan.setLabel(objTag.getChannelName());
        m_objChannelCollection.add( objChan );
        channels += 1;

        // battery channel
        objChan = new OChannel( UF270_BATT_BITSIZE, 0, UF270_BATT_OFFSET,
                5, ((data & (1 << UF270_BATT_OFFSET)) > 0)? true : false, this);
        objChan.setObjectId(new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[UF270_BATT_OFFSET] ) );
        objMeasure = new OMVoltage_StdBattery();
        objChan.setObjMeasurement( objMeasure );
        objChan.getOSensorChoices().setUpInternalSensor( "battery", "logger.battery.voltage.uc", objChan.getObjMeasurement(), false, // non-localizable
                5 );
        objChan.setShortDescription(objChan.getMeasurementObj().getProp());
        // No tag is read for the battery, so it gets no name, label or long description; it is
        // marked as the logger's own battery channel.
        objChan.setLoggersBatteryChannel(true);
        objChan.setBitOffsetInChanData( UF270_BATT_BIT_OFFSET );
        objChan.setRawBitOffset( UF270_BATT_BIT_OFFSET );
        m_objChannelCollection.add( objChan );
        channels += 1;

        // Added only when the frame-wide flag is on; it takes the pressure enable flag and the
        // fourth object-ID suffix, and is marked not real with a plain OMeasurement.
        if( MilebexFrame.ENABLE_RAW_PRESSURE ) {
            // raw pressure channel
            objChan = new OChannel( UF270_PRES_BITSIZE, 0, UF270_PRES_OFFSET,
                    11, bEnabled, this);
            objChan.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[PRESS2_CHANNEL_INDEX] ) );
            objChan.setReal( false );
            OMeasurement objRawMeasure = new OMeasurement( olmessageBundle.getString("raw.pressure"), olmessageBundle.getString("raw.pres"), olmessageBundle.getString("raw"));
            objChan.setObjMeasurement( objRawMeasure );
            objChan.getObjMeasurement().setFullRaw( Math.pow(2, BITS_PER_SAMPLE_DFLT - 2) );

            objChan.setLongDescription( objChan.getMeasurementObj().getLongProp() );
            objChan.setShortDescription(objChan.getMeasurementObj().getProp());
            objChan.setBitOffsetInChanData( UF270_TEMP_BIT_OFFSET );
            objChan.setRawBitOffset( UF270_PRES_BIT_OFFSET );
            objChan.addSecondaryChannelIndex( PRESS_CHANNEL_INDEX );
            m_objChannelCollection.add( objChan );
            channels += 1;
        }

        return ( channels );
    }


}
