/*
 * Defines a logger model that measures pressure, temperature and battery voltage on top of the
 * OLoggerUF266 base. initObject runs the parent's setup and then sets this model's identity
 * values, and setUpChannels builds the channel list. setUpChannels first gets a bitmask of enabled
 * channels, either from the running logger or from the stored tag list. It then clears the shared
 * channel collection and adds pressure, temperature and battery channels in that fixed order, plus
 * a raw pressure channel when a frame-wide flag is on. Each channel gets its bit position in the
 * packed sample, a measurement object and a sensor choice, and the method returns how many
 * channels it added.
 */
package RalreVan.logger.usb.u20;

import Milebex.MilebexFrame;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.pressure.OMPressure_Otter;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;

public class OLoggerUF267 extends OLoggerUF266 {

    /**
     * Java fields are hidden, not overridden: a subclass that declares a field with this name gets
     * a separate field, and this class's methods go on reading this one.
     */
    protected final short LOGGER_DEVICE_ID = 267;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U20-001-02 Water Level";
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
    /**
     * Bit positions of each channel in the enable mask built by setUpChannels: pressure bit 0
     * (value 1), temperature bit 1 (value 2), battery bit 2 (value 4); they also index
     * ASN1_CHANNEL_IDS.
     */
    protected final int UF267_PRES_OFFSET = 0;
    protected final int UF267_TEMP_OFFSET = 1;
    protected final int UF267_BATT_OFFSET = 2;
    protected final int UF267_CHAN_COUNT = 3;
    /**
     * These widths and the bit offsets below tile one 32-bit sample: pressure takes bits 0 to 13,
     * temperature starts at 14 (0+14) and ends at 23, and battery starts at 24 (14+10) and ends at
     * 31 (24+8).
     */
    protected final int UF267_PRES_BITSIZE = 14;
    protected final int UF267_TEMP_BITSIZE = 10;
    protected final int UF267_BATT_BITSIZE = 8;
    protected final int UF267_PRES_BIT_OFFSET = 0;
    protected final int UF267_TEMP_BIT_OFFSET = 14;
    protected final int UF267_BATT_BIT_OFFSET = 24;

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

    /**
     * Object-ID suffixes indexed by channel position; the fourth entry is used only for the
     * optional raw pressure channel.
     */
    protected final String[] ASN1_CHANNEL_IDS = {
        "1.1",
        "2.1",
        "3.1",
        "4.1"
    };

    /**
     * Positions of the channels in the collection, matching the order in which setUpChannels adds
     * them; the pressure channel lists the first two as its secondary channels.
     */
    protected final byte PRESS_CHANNEL_INDEX = 0;
    protected final byte TEMP_CHANNEL_INDEX = 1;
    protected final byte BATTERY_CHANNEL_INDEX = 2;
    
    protected final byte PRESS2_CHANNEL_INDEX = 3;

    public OLoggerUF267() {
        super();
    }

    /**
     * initObject runs after the parent constructor returns, so every field of this class is
     * initialised by then.
     */
    public OLoggerUF267( OnsetSystem thisOnset, ODevice thisDevice ) {
        super( thisOnset, thisDevice );
        initObject( thisOnset, thisDevice );
    }

    @Override
    public void initObject( OnsetSystem thisOnset, ODevice thisDevice ) {
        // Parent setup runs first, so the identity values set below come after anything it set for
        // the same properties.
        super.initObject( thisOnset, thisDevice );
        setProductID( LOGGER_DEVICE_ID );
        setFirmwareVersionNumber( LOGGER_VERSION_NUMBER );
        setProductName( new String( LOGGER_PRODUCT_NAME ) );
        setDTFBehavior( LOGGER_DTF_BEHAVIOR );
        setDTFVersion( LOGGER_DTF_VERSION );
        setStartBattery( LOGGER_START_BATTERY );
    }

    @Override
    public String getModel() {
        return( "U20-001-02" ); // non-localizable
    }

    @Override
    public int setUpChannels() throws OException {
        int channels = 0;
        int data = 0;
        // A running logger is queried directly unless its header was recovered; when the logger is
        // stopped or its header was recovered, the enabled flags come from the stored tag list.
        if (isRunning() && wasHeaderRecovered() == false) {
            // ask the logger what is enabled
            try {
                data = executeGETCHANCommand();
            } catch (Exception e) {
                // Any failure of the query is rethrown as OException with codes 2 and 2014,
                // keeping only the original message.
                throw new OException(2, 2014, e.getMessage());
            }
        } else {
            // ask the device description
            int chanBit = 1;
            OChannelTag objTag;
            // Tag group i maps to mask bit i: if groups 0 and 2 are enabled and group 1 is not,
            // data ends as 1 | 4 = 5. A group that getGroupData cannot find leaves its bit clear.
            for (int i=0; i < UF267_CHAN_COUNT; i++) {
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
        // With data = 5 (binary 101), 5 & 1 is 1, so pressure is enabled; this flag is reused for
        // the raw pressure channel below.
        boolean bEnabled = ((data & (1 << UF267_PRES_OFFSET)) > 0)? true : false;
        objChan = new OChannel( UF267_PRES_BITSIZE, 0, UF267_PRES_OFFSET,
                29, bEnabled, this);
        objChan.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[UF267_PRES_OFFSET] ) );
        objTag.getGroupData(m_objTagDataList.getTagList(), 0);
        // The pressure measurement is built from coefficient bytes at index 0 of the logger's
        // EEPROM, so those bytes have to be loaded before this runs.
        objMeasure = new OMPressure_Otter( getEEPROM().getCoefficientBytes( 0 ) );
        objChan.setObjMeasurement( objMeasure );
        objChan.getObjMeasurement().setWorkingRangeIndex( 1 );
        // 2^(16-2) = 16384 = 2^14, the full count of the 14-bit pressure field.
        objChan.getObjMeasurement().setFullRaw( Math.pow(2, BITS_PER_SAMPLE_DFLT - 2) );

        objChan.getOSensorChoices().setUpInternalSensor( "pressure", //non-localizable
                "pressure", objChan.getObjMeasurement(), false, // non-localizable
                29 );

        objChan.setLongDescription( objChan.getMeasurementObj().getLongProp() );
        objChan.setShortDescription(objChan.getMeasurementObj().getProp());
        objChan.setBitOffsetInChanData( UF267_PRES_BIT_OFFSET );
        objChan.setRawBitOffset( UF267_PRES_BIT_OFFSET );
        // The pressure channel names itself (index 0) and the temperature channel (index 1) as
        // secondaries; these indices rely on pressure and temperature being added first and
        // second.
        objChan.addSecondaryChannelIndex( PRESS_CHANNEL_INDEX );
        objChan.addSecondaryChannelIndex( TEMP_CHANNEL_INDEX );
        objChan.setChannelName(objTag.getChannelName());
        objChan.setLabel(objTag.getChannelName());
        m_objChannelCollection.add( objChan );
        channels += 1;
        
        // temperature channel
        objTag = new OChannelTag();
        boolean bTempEnabled = ((data & (1 << UF267_TEMP_OFFSET)) > 0)? true : false;
        objChan = new OChannel( UF267_TEMP_BITSIZE, 0, UF267_TEMP_OFFSET,
                1, bTempEnabled, this);
        objChan.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[UF267_TEMP_OFFSET] ) );
        objTag.getGroupData(m_objTagDataList.getTagList(), 1);
        // 1024.0 equals 2^10, the full count of the 10-bit temperature field.
        objMeasure = new OMTemp_Thermistor( 1024.0, -1 );
        objChan.setObjMeasurement( objMeasure );
        objChan.getObjMeasurement().setWorkingRangeIndex( 2 );
        objChan.getOSensorChoices().setUpInternalSensor( "temp", //non-localizable
                "temperature", objChan.getObjMeasurement(), false, // non-localizable
                1 );

        objChan.setLongDescription( objChan.getMeasurementObj().getLongProp() );
        objChan.setShortDescription(objChan.getMeasurementObj().getProp());
        objChan.setBitOffsetInChanData( UF267_TEMP_BIT_OFFSET );
        objChan.setRawBitOffset( UF267_TEMP_BIT_OFFSET );
        // a disabled temperature channel is used as a single raw value
        if( !bTempEnabled ) {
        	objChan.setUseAsSingle( true );
        	// The stored raw value is the temperature field width, 10, and it is written to the
        	// system log after message 4021.
        	objChan.setTempRawValue( UF267_TEMP_BITSIZE );
        	getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage( 4021 ) + objChan.getTempRawValue() );
        }
        objChan.setChannelName(objTag.getChannelName());
        objChan.setLabel(objTag.getChannelName());
        m_objChannelCollection.add( objChan );
        channels += 1;

        // battery channel
        objChan = new OChannel( UF267_BATT_BITSIZE, 0, UF267_BATT_OFFSET,
                5, ((data & (1 << UF267_BATT_OFFSET)) > 0)? true : false, this);
        objChan.setObjectId(new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[UF267_BATT_OFFSET] ) );
        objMeasure = new OMVoltage_StdBattery();
        objChan.setObjMeasurement( objMeasure );
        objChan.getOSensorChoices().setUpInternalSensor( "battery", "logger.battery.voltage.uc", objChan.getObjMeasurement(), false, // non-localizable
                5 );
        objChan.setShortDescription(objChan.getMeasurementObj().getProp());
        // The battery channel reads no tag data, so unlike the other two it gets no channel name,
        // label or long description.
        objChan.setLoggersBatteryChannel(true);
        objChan.setBitOffsetInChanData( UF267_BATT_BIT_OFFSET );
        objChan.setRawBitOffset( UF267_BATT_BIT_OFFSET );
        m_objChannelCollection.add( objChan );
        channels += 1;
        
        // The raw pressure channel is added only when this frame-wide flag is on, raising the
        // returned count to 4.
        if( MilebexFrame.ENABLE_RAW_PRESSURE ) {
	        // raw pressure channel
	        objChan = new OChannel( UF267_PRES_BITSIZE, 0, UF267_PRES_OFFSET,
	                11, bEnabled, this);
	        // It shares the pressure channel's enable flag and uses the fourth object-ID suffix,
	        // so it is enabled exactly when pressure is.
	        objChan.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[PRESS2_CHANNEL_INDEX] ) );
	        // Marked as not real and given a plain OMeasurement built from bundle text instead of
	        // the calibrated pressure measurement.
	        objChan.setReal( false );
	        OMeasurement objRawMeasure = new OMeasurement( olmessageBundle.getString("raw.pressure"), olmessageBundle.getString("raw.pres"), olmessageBundle.getString("raw"));
	        objChan.setObjMeasurement( objRawMeasure );
	        objChan.getObjMeasurement().setFullRaw( Math.pow(2, BITS_PER_SAMPLE_DFLT - 2) );
	        objChan.getOSensorChoices().setUpInternalSensor( "raw.pres",
	                "raw.pressure", objChan.getObjMeasurement(), false, // non-localizable
	                11 );

	        objChan.setLongDescription( objChan.getMeasurementObj().getLongProp() );
	        objChan.setShortDescription(objChan.getMeasurementObj().getProp());
	        objChan.setBitOffsetInChanData( UF267_TEMP_BIT_OFFSET );
	        objChan.setRawBitOffset( UF267_PRES_BIT_OFFSET );
	        objChan.addSecondaryChannelIndex( PRESS_CHANNEL_INDEX );
	        m_objChannelCollection.add( objChan );
	        channels += 1;
        }
        
        return ( channels );
    }
    
    
}
