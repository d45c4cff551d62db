package RalreVan.logger.usb.u23;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_TadiranBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Logger with two thermistor temperature channels and a battery channel, read over USB. Channel
 * masks, bit offsets and ASN.1 ids all use the order Temp 1, Temp 2, Battery.
 */
public class OLoggerUF287 extends OLoggerUSB
{

    // -------------------------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------------------------

    protected final short LOGGER_DEVICE_ID = (short) 287;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U23-003 Temp/Temp";
    protected final short LOGGER_VERSION_NUMBER = (short) 1;
    protected final short LOGGER_DTF_BEHAVIOR = (short) 8194; // 0x2002
    protected final short LOGGER_DTF_VERSION = (short) 1;
    protected final float LOGGER_START_BATTERY = 3.02f;
    protected final int LOGGER_BLOCK_SIZE = 64;
    protected final int LOGGER_MEMORY_SIZE = 65536;
    protected final int CFR_SIGNATURE_SIZE = 256;
    protected final int BITS_PER_SAMPLE_DFLT = 12;

    protected final int UF287_TEMP1_OFFSET = 0;
    protected final int UF287_TEMP2_OFFSET = 1;
    protected final int UF287_BATT_OFFSET = 2;
    protected final int UF287_CHAN_COUNT = 3; // Number of measurement channels

    // CHANNEL ORDER
    // Temperature 1
    // Temperature 2
    // Battery

    protected final int UF287_TEMP1_BIT_OFFSET = 0;
    /**
     * Each temperature sample is 12 bits wide, so the second channel starts at 12 and the battery
     * at 24.
     */
    protected final int UF287_TEMP2_BIT_OFFSET = 12;
    protected final int UF287_BATT_BIT_OFFSET = 24;
    /**
     * Used both by getMaxIntervals and to reserve header space in getPotentialHeaderSize.
     */
    protected final int MAXIMUM_INTERVAL_COUNT = 8;
    protected final int INTERVAL_SIZE = 23;

    /**
     * Indexed by the UF287_*_OFFSET constants, so its order must match the channel order.
     */
    protected final String[] ASN1_CHANNEL_IDS = {"1.1", "2.1", "3.1"};

    protected final byte TEMP1_CHANNEL_INDEX = 0;
    protected final byte TEMP2_CHANNEL_INDEX = 1;
    protected final byte BATTERY_CHANNEL_INDEX = 2;

    public OLoggerUF287()
    {
        super();
        // Battery type is set after initObject, so it overrides any type chosen during
        // initialisation.
        this.setBatteryType((byte) 2);
    }

    public OLoggerUF287(OnsetSystem aOnsetSystem, ODevice aOdevDevice)
    {
        super(aOnsetSystem, aOdevDevice);
        this.initObject(aOnsetSystem, aOdevDevice);
        this.setBatteryType((byte) 2);
    }


    // -----------------------------------------------------------------------
    // initObject()
    // -----------------------------------------------------------------------
    @Override
    public void initObject(OnsetSystem aOnsetSystem, ODevice aOdevDevice)
    {
        // Call the super class if needed
        super.initObject(aOnsetSystem, aOdevDevice);

        // Get the connection to the device
        getConnection(aOnsetSystem, aOdevDevice);

        // Memory size must be set before the last block number is derived from it.
        this.setMemorySize(LOGGER_MEMORY_SIZE);
        this.setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // Set the last block number used by this logger
        setLastBlockNumber((super.getMemorySize() / LOGGER_BLOCK_SIZE));

        // Set the channel collection
        m_objChannelCollection = new ArrayList<OChannel>(4);
        // 65792 = 65536 + 256, i.e. LOGGER_MEMORY_SIZE plus CFR_SIGNATURE_SIZE.
        m_objResponseData = new OResponseData(65792);

        // Set the product ID
        this.setProductID(LOGGER_DEVICE_ID);

        // Set the firmware version number and manufacturer
        this.setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
        this.setManufacturer(aOdevDevice.getVendorName());

        // Set the product name from the device description
        this.setProductName(aOdevDevice.getDescription());

        // Set the properties that are in the MHR_Base but that are set during STARTUP
        this.setDeploymentCount(0);
        this.setReadDelay(500);

        // Creation date must be set first, because the DST check below reads it.
        this.setCreationDate(Calendar.getInstance());

        // Set the time zone objects appropriately
        TimeZone tzTimeZone = TimeZone.getDefault();

        // getRawOffset is in milliseconds and excludes DST, so this stores the standard offset in
        // seconds. For example, -18000000 ms becomes -18000.
        this.setStartTZOffset(tzTimeZone.getRawOffset() / 1000);
        // DST state is recorded separately, as of the creation date.
        this.setTZisDST(tzTimeZone.inDaylightTime(this.getCreationDate().getTime()));
        this.setStartTZString(new String(tzTimeZone.getDisplayName()));

        this.setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        this.setDTFVersion(LOGGER_DTF_VERSION);
        this.setStartBattery(LOGGER_START_BATTERY);

        // Setup the event entry messages
        this.getEventEntry((byte) 0x0000).setDescription(olmessageBundle.getString("coupler.detached"));
        this.getEventEntry((byte) 0x0001).setDescription(olmessageBundle.getString("coupler.attached"));

        // Only analog external sensor types are loaded into the sensor table.
        OExternalSensor.SENSOR_TYPE[] externalSensorType = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};

        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(externalSensorType); // load the analog external sensor list
    }

    // -----------------------------------------------------------------------------
    // getModel()
    @Override
    public String getModel()

    {
        return LOGGER_PRODUCT_NAME;
    }

    /**
     * This method sets up the logger data channels for the HOBO U23-003
     * 
     * @return The total number of channels
     */
    @Override
    public int setUpChannels() throws OException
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
            for (int x = 0; x < UF287_CHAN_COUNT; x++)
            {
                // Get the tag information if available
                objTag = new OChannelTag();
                // Group x sets mask bit x, so groups 0, 1, 2 map to 0x1, 0x2, 0x4. A group without
                // tag data leaves its bit clear, meaning disabled.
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
            // The collection is rebuilt from scratch on each call, so repeated calls do not
            // duplicate channels.
            m_objChannelCollection.clear();
        }

        // **************************************************************
        // Create the first channel (Temp #1)
        bChannelEnabled = (nMask & 0x00000001) > 0;

        // nChanNumber++ numbers the channels 0, 1, 2 in creation order. Later code that indexes
        // the collection relies on that order.
        OChannel aChannel = new OChannel(BITS_PER_SAMPLE_DFLT, nSensorIndex, nChanNumber++, 1, bChannelEnabled, this);

        // Setup the object id (asn info)
        aChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[UF287_TEMP1_OFFSET]));

        // Get the tag information for the channel if available
        objTag = new OChannelTag();
        // The return value is ignored here. If no tag data exists, the name comes from an empty
        // OChannelTag.
        objTag.getGroupData(m_objTagDataList.getTagList(), 0);

        // Set up the default measurement type
        aChannel.setObjMeasurement(new OMTemp_Thermistor());  // The same for Temp1 and for the TEMP2
        
        aChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", aChannel.getObjMeasurement(), false, // do not use external sensor
                1);

        // Set the long and short description properties
        aChannel.setLongDescription(aChannel.getMeasurementObj().getLongProp());
        aChannel.setShortDescription(aChannel.getMeasurementObj().getProp());

        // Set the bit offset position in the data
        aChannel.setBitOffsetInChanData(UF287_TEMP1_BIT_OFFSET);

        // Set the raw bit offset
        aChannel.setRawBitOffset(UF287_TEMP1_BIT_OFFSET);

        // Set the channel name and label from the tag information
        aChannel.setChannelName(objTag.getChannelName());
        aChannel.setLabel(objTag.getChannelName());

        // Add it to the channel collection
        m_objChannelCollection.add(aChannel);

        // **************************************************************
        // Create the second channel (Temp #2)
        bChannelEnabled = (nMask & 0x00000002) > 0;

        aChannel = new OChannel(BITS_PER_SAMPLE_DFLT, nSensorIndex, nChanNumber++, 1, bChannelEnabled, this);

        // Setup the object id (asn info)
        aChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[UF287_TEMP2_OFFSET]));

        // Get the tag information for the channel if available
        objTag = new OChannelTag();
        objTag.getGroupData(m_objTagDataList.getTagList(), 1);

        // Set up the default measurement type
        aChannel.setObjMeasurement(new OMTemp_Thermistor());

        aChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", aChannel.getObjMeasurement(), false, // do not use external sensor
                1);

        // Set the long and short description properties
        aChannel.setLongDescription(aChannel.getMeasurementObj().getLongProp());
        aChannel.setShortDescription(aChannel.getMeasurementObj().getProp());

        // Set the bit offset position in the data
        aChannel.setBitOffsetInChanData(UF287_TEMP2_BIT_OFFSET);

        // Set the raw bit offset
        aChannel.setRawBitOffset(UF287_TEMP2_BIT_OFFSET);

        // Set the channel name and label from the tag information
        aChannel.setChannelName(objTag.getChannelName());
        aChannel.setLabel(objTag.getChannelName());

        // Add it to the channel collection
        m_objChannelCollection.add(aChannel);

        // **************************************************************
        // Create the Battery channel
        bChannelEnabled = (nMask & 0x00000004) > 0;
        // The battery sample is 8 bits, unlike the 12-bit temperatures, and starts at bit 24.
        aChannel = new OChannel(8, nSensorIndex, nChanNumber++, 5, bChannelEnabled,
                                this);

        // Setup the object id (asn info)
        aChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[UF287_BATT_OFFSET]));

        aChannel.setObjMeasurement(new OMVoltage_TadiranBattery());

        // Setup the sensor choices. False: use internal sensor
        aChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", aChannel.getObjMeasurement(), false, 5);

        // Set the long and short description properties
        aChannel.setLongDescription(aChannel.getMeasurementObj().getLongProp());
        aChannel.setShortDescription(aChannel.getMeasurementObj().getProp());

        // Set the channels to Internal battery
        aChannel.setLoggersBatteryChannel(true);

        // Set the bit offset position in the data
        aChannel.setBitOffsetInChanData(UF287_BATT_BIT_OFFSET);

        // Set the raw bit offset
        aChannel.setRawBitOffset(UF287_BATT_BIT_OFFSET);

        // Add it to the channel collection
        m_objChannelCollection.add(aChannel);

        // Always 3, matching the three channels added above.
        return UF287_CHAN_COUNT;
    }

    /**
     * This method writes the sensor configuration data for the three channels of the data logger.
     * 
     * @return <code>true</code> if the data was written, <code>false</code> otherwise
     */
    @Override
    public boolean constructSensorData(DataOutputStream dos)
    {
        // Writes three fixed per-channel blocks in channel order. The third block differs only in
        // the byte written after 34827.
        try
        {
            // First channel
            dos.writeShort(34838);
            dos.writeByte(0);
            dos.writeShort(34952);
            dos.writeByte(0);
            dos.writeShort(34827);
            dos.writeByte(1);
            dos.writeByte(1);
            dos.writeShort(34828);
            dos.writeByte(1);
            dos.writeByte(1);
            dos.writeShort(34833);
            dos.writeByte(0);

            // Second channel
            dos.writeShort(34838);
            dos.writeByte(0);
            dos.writeShort(34952);
            dos.writeByte(0);
            dos.writeShort(34827);
            dos.writeByte(1);
            dos.writeByte(1);
            dos.writeShort(34828);
            dos.writeByte(1);
            dos.writeByte(1);
            dos.writeShort(34833);
            dos.writeByte(0);

            // Third channel
            dos.writeShort(34838);
            dos.writeByte(0);
            dos.writeShort(34952);
            dos.writeByte(0);
            dos.writeShort(34827);
            dos.writeByte(1);
            // This byte is 0 for the battery channel where the temperature channels write 1.
            dos.writeByte(0);
            dos.writeShort(34828);
            dos.writeByte(1);
            dos.writeByte(1);
            dos.writeShort(34833);
            dos.writeByte(0);
        }

        catch (Exception e)
        {
            // Any write failure returns false, and the stream may already hold a partial block.
            return false;
        }

        return true;
    }

    /**
     * Use the loggers internal state to get a string array holding the names of the external sensors.
     * 
     * @return A string array holding the name of the external sensors.
     */
    // -----------------------------------------------------------------------------------
    // There are no External channels housed in this Logger
    // -----------------------------------------------------------------------------------
    @Override
    public String[] getExternalSensors()
    {
        // The array has length 1 with a null element, not an empty array. Callers see one entry.
        return new String[1];
    }


    /**
     * This method will return the number of times that the memory mapping of the devices memory blocks has been reinitialized.
     * 
     * @return The number of times the device's memory mapping has been initialized.
     */
    public short getWrapCount()
    {
        // Always 0; this logger reports no wrap count.
        return 0;
    }

    /**
     * Use the loggers internal state to determine if a logger supports triggered start.
     * 
     * @return Returns TRUE if the logger supports triggered start
     */
    @Override
    public boolean supportsTriggeredStart()
    {
        return false;
    }

    /**
     * Use the loggers internal state to determine if the button is available on the logger.
     * 
     * @return Returns TRUE if the logger has a button
     */
    @Override
    public boolean hasButton()
    {
        return false;
    }

    /**
     * Use the loggers internal state to determine if the logger has a coupler or not.
     * 
     * @return Returns TRUE if a logger has a coupler
     */
    @Override
    public boolean hasCoupler()
    {
        return true;
    }

    /**
     * Use the loggers internal state to determine if the logger has a LED or not.
     * 
     * @return Returns TRUE if a logger has an LED
     */
    @Override
    public boolean hasLED()
    {
        return false;
    }

    /**
     * Use the loggers internal state to determine if a logger has a State of Health External Battery.
     * 
     * @return Returns TRUE if a logger has a External Battery
     */
    @Override
    public boolean hasStateBattery()
    {
        return true;
    }

    /**
     * For the UF287 logger the Realtime read is NOT implemented
     */
    @Override
    public boolean realtimeRead(OMessenger aMessenger, int nPollingInterval)
    {
        // Set that the task is complete as soon as we are instructed to start
        aMessenger.setTaskComplete();
        // The task is marked complete with 0% progress and error 3002, so a realtime read fails
        // immediately.
        aMessenger.setPercentComplete(0);
        // Set the error number
        aMessenger.setErrorCode(3002);
        return false;
    }

    /**
     * Determine if the device has an LED that can be blinked.
     * 
     * @return A <b>boolean</b> indicating whether the device can be blinked.
     */
    public static boolean isBlinkable()
    {
        // This is static and hides rather than overrides any superclass method, so it is chosen by
        // the compile-time type.
        return false;
    }

    /**
     * Tells whether the attached logger supports the ASCII RD command.
     * 
     * @return Always <code>true</code> for this logger.
     */
    @Override
    public boolean isASCIIRDSupported()
    {
        return true;
    }

    @Override
    public int getPotentialHeaderSize()
    {
        int nMemSize = 0;

        try
        {
            // If the superclass throws, the base stays 0 and the result becomes -7 + 184 = 177.
            nMemSize = super.getPotentialHeaderSize();
        }
        catch (Exception e)
        {
            // do nothing
        }

        // The header is 7 bytes less than the super-class header
        nMemSize = (nMemSize - 7);

        // we want to provide space to hold all intervals
        nMemSize += MAXIMUM_INTERVAL_COUNT * INTERVAL_SIZE;
        return nMemSize;
    }

    /**
     * 
     * This method should return the maximum number of intervals this logger will support
     * 
     * @return maximum number of intervals
     */
    @Override
    public int getMaxIntervals()
    {
        return MAXIMUM_INTERVAL_COUNT;
    }
}
