package RalreVan.logger.usb.u23;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.measurement.dewpoint.OMDewPoint_Sensirion_Si7051_SHT31_12bit;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_SHT31_12bit;
import RalreVan.measurement.temperature.OMTemp_Si7051_12bit;
import RalreVan.measurement.voltage.OMVoltage_TadiranBattery;

/**
 * U23-001A Temp/RH logger. It reuses UF285 setup but builds its own channels and adds a derived
 * dew point channel.
 */
public class OLoggerUF352
    extends OLoggerUF285
{

    public OLoggerUF352()
    {
        super();
        this.setBatteryType((byte) 2);
    }

    /**
     * Constructor
     * 
     * @param aOnsetSystem -
     *            The system the device belongs to
     * @param aOdevDevice -
     *            The attributes of the device
     */
    public OLoggerUF352(OnsetSystem aOnsetSystem, ODevice aOdevDevice)
    {
        super(aOnsetSystem, aOdevDevice);
        initObject(aOnsetSystem, aOdevDevice);
        // Battery type is set last, after both constructor and initObject have run.
        this.setBatteryType((byte) 2);
    }

    /** The logger type id for this logger is 352 */
    protected final short LOGGER_DEVICE_ID = (short) 352;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U23-001A Temp/RH";

    /**
     * This method returns the channel information for the default channels of the HOBO U23-001A
     * 
     * @return nChan - The total number of channels found if successful
     */
    @Override
    public int setUpChannels()
        throws OException
    {
        OChannelTag objTag = null;
        int nSensorIndex = 0;
        int nMask = 0;
        int nChanNumber = 0;
        boolean bChannelEnabled = false;

        // Position of bit of interest in bitmask
        int nTestBit = 0x00000001;

        // Iterate through all the items and get the users choices for which channels are enabled
        // and which sensors are selected so that we can setup the channel's sensor choices data
        if (isRunning() && wasHeaderRecovered() == false)
        {
            try
            {
                // Build up in nMask the channel mask that tells which bits are enabled or disabled
                nMask = executeGETCHANCommand();
            }
            catch (Exception e)
            {
                // Will get here if the serial port had an error
                throw new OException(2, 2014, e.getMessage());
            }
        }
        else
        {
            // Loop through the mask and find out which bits are enabled
            // The var 'x' is the group number
            for (int x = 0; x < 3; x++)
            {
                // Get the tag information if available
                objTag = new OChannelTag();
                if (objTag.getGroupData(m_objTagDataList.getTagList(), x))
                {
                    if (objTag.isEnabled())
                    {
                        // Build up the bitmask
                        nMask = nMask | nTestBit;

                    }
                }

                // See Test next bit to be tested
                nTestBit = nTestBit << 1;
            }
        }

        // If there are any channels then clear all the channels so we
        // can make new ones to reflect user choices
        if (m_objChannelCollection.size() > 0)
        {
            m_objChannelCollection.clear();
        }

        // **************************************************************
        // Create the first channel (Temperature)
        bChannelEnabled = (nMask & 0x00000001) > 0;

        // Channels are created in the order temperature 0, RH 1, battery 2, dew point 3. The dew
        // point's secondary indexes depend on this order.
        OChannel aChannel = new OChannel(12, nSensorIndex, nChanNumber++, 1, bChannelEnabled, this);

        // Setup the object id (asn info)
        aChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[0]));

        // Get the tag information for the channel if available
        objTag = new OChannelTag();
        objTag.getGroupData(m_objTagDataList.getTagList(), 0);

        // Set up the default measurement type
        aChannel.setObjMeasurement(new OMTemp_Si7051_12bit());
        aChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", aChannel.getObjMeasurement(), false, // do not use external sensor
                1);

        // Set the long and short description properties
        aChannel.setLongDescription(aChannel.getMeasurementObj().getLongProp());
        aChannel.setShortDescription(aChannel.getMeasurementObj().getProp());

        // Set the bit offset position in the data
        aChannel.setBitOffsetInChanData(0);

        // Set the raw bit offset
        aChannel.setRawBitOffset(0);

        // A disabled temperature channel still gets a fixed raw value of 10, and that value is
        // written to the log.
        if (!bChannelEnabled)
        {
            aChannel.setUseAsSingle(true);
            aChannel.setTempRawValue(10);
            this.getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(4021) +
                aChannel.getTempRawValue());
        }

        // Set the channel name and label from the tag information
        aChannel.setChannelName(objTag.getChannelName());
        aChannel.setLabel(objTag.getChannelName());

        // Add it to the channel collection
        m_objChannelCollection.add(aChannel);

        // **************************************************************
        // Create the second channel (RH)
        bChannelEnabled = (nMask & 0x00000002) > 0;

        aChannel = new OChannel(12, nSensorIndex, nChanNumber++, 2, bChannelEnabled, this);

        // Setup the object id (asn info)
        aChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[1]));

        // Get the tag information for the channel if available
        objTag.getGroupData(m_objTagDataList.getTagList(), 1);

        aChannel.setObjMeasurement(new OMRH_Sensirion_SHT31_12bit(this));

        aChannel.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity", aChannel.getObjMeasurement(),
                                                         false, 2);

        // Set the long and short description properties
        aChannel.setLongDescription(aChannel.getMeasurementObj().getLongProp());
        aChannel.setShortDescription(aChannel.getMeasurementObj().getProp());

        // Set the bit offset position in the data
        aChannel.setBitOffsetInChanData(12);

        // Set the raw bit offset
        aChannel.setRawBitOffset(12);

        // Set the channel name and label from the tag information
        aChannel.setChannelName(objTag.getChannelName());
        aChannel.setLabel(objTag.getChannelName());

        // Add it to the channel collection
        m_objChannelCollection.add(aChannel);

        // **************************************************************
        // Create the Battery channel
        bChannelEnabled = (nMask & 0x00000004) > 0;
        // The battery sample is 8 bits at bit 24, after the two 12-bit sensor fields.
        aChannel = new OChannel(8, nSensorIndex, nChanNumber++, 5,
                                bChannelEnabled, this);

        // Setup the object id (asn info)
        aChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[2]));

        aChannel.setObjMeasurement(new OMVoltage_TadiranBattery());

        // Setup the sensor choices. False: use internal sensor
        aChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", aChannel.getObjMeasurement(), false, 5);

        // Set the long and short description properties
        aChannel.setLongDescription(aChannel.getMeasurementObj().getLongProp());
        aChannel.setShortDescription(aChannel.getMeasurementObj().getProp());

        // Set the channels to Internal battery
        aChannel.setLoggersBatteryChannel(true);

        // Set the bit offset position in the data
        aChannel.setBitOffsetInChanData(24);

        // Set the raw bit offset
        aChannel.setRawBitOffset(24);

        // Add it to the channel collection
        m_objChannelCollection.add(aChannel);

        // **************************************************************
        // Now add the dewpoint last
        boolean bEnabled = false;

        // Only enabled if both of the source channels are enabled
        bEnabled = (((nMask & 0x00000001) > 0) && ((nMask & 0x00000002) > 0));

        aChannel = new OChannel(12, nSensorIndex, nChanNumber++, 6, bEnabled, this);
        aChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[3]));
        // Marked as not real: it is computed from the channels at indexes 0 and 1 rather than read
        // from its own bits, so no bit offset is set.
        aChannel.setReal(false);
        aChannel.addSecondaryChannelIndex(0);
        aChannel.addSecondaryChannelIndex(1);
        aChannel.setObjMeasurement(new OMDewPoint_Sensirion_Si7051_SHT31_12bit());

        // Set the long and short description properties
        aChannel.setLongDescription(aChannel.getMeasurementObj().getLongProp());
        aChannel.setShortDescription(aChannel.getMeasurementObj().getProp());

        // Add it to the channel collection
        m_objChannelCollection.add(aChannel);

        // Always 4, counting the derived dew point channel with the three measured ones.
        return 4;
    }

}
