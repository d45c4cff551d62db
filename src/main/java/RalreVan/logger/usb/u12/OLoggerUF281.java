/*
 * Builds the channel setup for a USB data logger with four external analog inputs and one
 * battery-voltage channel. initObject fixes the memory geometry, identity and time-zone fields,
 * and loads the analog sensor list into m_externalSensorTable, which setUpChannels then searches
 * for each external input. setUpChannels gets the enabled-channel flags either from the device
 * (GETCHAN) or from the stored tag groups in m_objTagDataList. It picks each input's sensor either
 * from the device's GETSENS bytes or from the tags, then rebuilds m_objChannelCollection in
 * channel order with packed and fixed bit offsets. constructSensorData writes a fixed block of
 * sensor bytes to a caller's stream, and the other methods report fixed capabilities. initObject
 * must run before setUpChannels, because the fallback sensor is entry 0 of the table that
 * initObject fills.
 */
package RalreVan.logger.usb.u12;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OExternalSensor.SENSOR_TYPE;
import RalreVan.sensor.OSensorChoices;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Model-specific logger: supplies memory sizes, channel layout and capability answers on top of
 * the generic USB logger behaviour inherited from OLoggerUSB.
 */
public class OLoggerUF281 extends OLoggerUSB
{
    /**
     * Runs only the superclass setup; initObject is not called here, so the sensor table, response
     * buffer and identity fields stay as the superclass leaves them until initObject is called.
     */
    public OLoggerUF281()
    {
        super();
    }

    public OLoggerUF281(OnsetSystem onsetSystemIn, ODevice deviceIn)
    {
        super(onsetSystemIn,deviceIn);
        // initObject needs the same system and device objects the superclass received, since it
        // opens the connection with them.
        initObject(onsetSystemIn, deviceIn);
    }

    /**
     * Product ID reported through setProductID; it is also the number 281 that the class name
     * carries.
     */
    protected final short LOGGER_DEVICE_ID = 281;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U12-006 4-channel Ext";
    protected final short LOGGER_VERSION_NUMBER = 1;
    protected final short LOGGER_DTF_BEHAVIOR = 8194;
    protected final short LOGGER_DTF_VERSION = 0x01;
    protected final float LOGGER_START_BATTERY = 3.02f;
    /**
     * 64-byte blocks; with the 0x10000 memory size this gives 65536 / 64 = 1024 as the last block
     * number in initObject.
     */
    protected final int LOGGER_BLOCK_SIZE = 0x40;
    protected final int LOGGER_MEMORY_SIZE = 0x10000;
    /**
     * Extra 256 bytes added to the response buffer beyond the 65536-byte memory, so the buffer
     * holds 65792 bytes.
     */
    protected final int CFR_SIGNATURE_SIZE = 0x100;
    /**
     * Each external sample is 12 bits wide; setUpChannels passes this to every external OChannel
     * and advances the packed bit offset by this amount for each enabled channel.
     */
    protected final int BITS_PER_SAMPLE_DFLT = 12;
    protected final int DEFAULT_SENSOR_INDEX = 0;

    /**
     * Per-channel positions 0 to 4, in the same order as the channel indices below.
     */
    protected final int UF281_EXT1_OFFSET = 0;
    protected final int UF281_EXT2_OFFSET = 1;
    protected final int UF281_EXT3_OFFSET = 2;
    protected final int UF281_EXT4_OFFSET = 3;
    protected final int UF281_BATT_OFFSET = 4;

    /**
     * Four external inputs plus the battery; setUpChannels scans tag groups 0 to 4 with this count
     * and returns it as its result.
     */
    protected final int UF281_CHAN_COUNT = 5;

    /**
     * Fixed bit positions of each channel in the raw record, in 12-bit steps (0, 12, 24, 36, 48).
     * They are set whether or not a channel is enabled, unlike the packed offsets set through
     * setBitOffsetInChanData.
     */
    protected final int UF281_EXT1_BIT_OFFSET  = 0;
    protected final int UF281_EXT2_BIT_OFFSET  = 12;
    protected final int UF281_EXT3_BIT_OFFSET  = 24;
    protected final int UF281_EXT4_BIT_OFFSET  = 36;
    protected final int UF281_BATT_BIT_OFFSET  = 48;

    /**
     * Suffixes indexed by channel index and paired with the serial number to form each channel's
     * ObjectId.
     */
    protected final String []ASN1_CHANNEL_IDS = { "1.1", "2.1", "3.1", "4.1", "5.1" };

    /**
     * Channel index i is also the tag group number read for that channel and the bit (1 << i)
     * tested in the channel selection flags.
     */
    protected final byte EXT1_CHANNEL_INDEX       = 0;
    protected final byte EXT2_CHANNEL_INDEX       = 1;
    protected final byte EXT3_CHANNEL_INDEX       = 2;
    protected final byte EXT4_CHANNEL_INDEX       = 3;
    protected final byte BATTERY_CHANNEL_INDEX    = 4;

    public void initObject(OnsetSystem onsetSystemIn, ODevice deviceIn)
    {
        // The superclass initialisation runs first so the fields set below are not overwritten by
        // it.
        super.initObject (onsetSystemIn, deviceIn);

        // The connection is set up before any of the fields below are set.
        getConnection (onsetSystemIn, deviceIn);

        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // Derived from the value just stored: 65536 / 64 = 1024.
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

        // Initial capacity only; setUpChannels clears the list and adds exactly five channels.
        m_objChannelCollection = new ArrayList<OChannel>(6);

        // Sized to hold the full memory image plus the 256-byte signature area.
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE+CFR_SIGNATURE_SIZE);

        setProductID (LOGGER_DEVICE_ID);
        setFirmwareVersionNumber (LOGGER_VERSION_NUMBER);
        setManufacturer (new String(LOGGER_MFG_NAME));
        setProductName (new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        // Fixed read delay of 500 handed to the superclass setter.
        setReadDelay(500);
        setCreationDate(Calendar.getInstance());
        TimeZone defaultTimeZone = TimeZone.getDefault();
        int rawOffset = defaultTimeZone.getRawOffset();
        // getRawOffset is in milliseconds and excludes daylight saving; dividing by 1000 stores
        // seconds, e.g. a zone five hours west of UTC gives -18000000 / 1000 = -18000.
        setStartTZOffset((rawOffset / 1000));
        // Daylight saving is tested at the creation instant just stored and kept as a separate
        // flag, because the raw offset above never includes it.
        boolean isDST = defaultTimeZone.inDaylightTime(getCreationDate().getTime());
        setTZisDST(isDST);
        setStartTZString (new String(defaultTimeZone.getDisplayName()));

        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);
        setStartBattery (LOGGER_START_BATTERY);

        // Only analog sensor types are requested. The order of the returned list sets the sensor
        // table index that setUpChannels stores, and entry 0 is its fallback sensor, so
        // setUpChannels needs this list to be non-empty.
        OExternalSensor.SENSOR_TYPE[] inputType = { SENSOR_TYPE.ANALOG_TYPE }; 
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(inputType);
    }

    public String getModel()
    {
        // Returns the fixed product name constant, the same text passed to setProductName.
        return (LOGGER_PRODUCT_NAME);
    }

    /**
     * Rebuilds the five channels from scratch each call: the enable flags come first, then each
     * external input gets a sensor, measurement, names and bit offsets, and the battery channel
     * comes last. An OException is thrown only when the device query for the flags fails; sensor
     * lookup failures fall back to the raw A/D or default sensor.
     */
    public int setUpChannels() throws OException
    {
        OChannel objChannel_EXT1 = null;
        OChannel objChannel_EXT2 = null;
        OChannel objChannel_EXT3 = null;
        byte []byteDeviceSensorData = null;
        // Starts as 0xFF, the same identifier the raw A/D sensor uses, so a channel whose tag
        // matches no table entry is treated as raw in the not-running branch.
        byte byteSensorDeviceID = (byte) 0xFF;
        int intSensorTableIndex = DEFAULT_SENSOR_INDEX;
        int intBitOffset = 0;
        OChannelTag objChannelTag_EXT1 = null;
        OExternalSensor objExternalSensor = null;
        OChannelTag objChannelTag_1W1 = null;
        OChannelTag objChannelTag_EXT3 = null;
        OChannelTag objChannelTag_EXT4 = null;
        // Bit i set means channel i is enabled: 0x01 for the first external input through 0x10 for
        // the battery.
        int intChannelSelectionFlags = 0;

        // A running logger whose header was not recovered is asked directly for its flags; in
        // every other case they come from the stored tag groups.
        if ((isRunning() == true)&&(wasHeaderRecovered() == false))
        {
            try
            {
                intChannelSelectionFlags = executeGETCHANCommand(); 
            }
            catch(Exception objException)
            {
                // Any failure of the device query is rethrown as an OException carrying codes 2
                // and 2014 and the original message.
                throw new OException(2,2014,objException.getMessage());
            }

        }   
        else
        {
            OChannelTag objChannelTag = null;
            // The mask doubles each pass so group i maps to bit i; e.g. if only groups 0 and 2
            // hold enabled tags the flags end as 0b00101 = 5.
            int intBitMask = 0x01;
            byte byteInstSelect = (byte) 0xFF;

            for (int i=0; i<UF281_CHAN_COUNT; i++)
            {
                objChannelTag = new OChannelTag();

                // getGroupData returns false when group i is absent; that channel then keeps its
                // bit clear, and the mask still shifts below.
                if (objChannelTag.getGroupData(m_objTagDataList.getTagList(),i))
                {
                    if (objChannelTag.isEnabled())
                    {
                        intChannelSelectionFlags |= intBitMask;
                    }

                    // The battery group has no instrument selection, so only the four external
                    // groups are matched against the sensor table.
                    if (i != BATTERY_CHANNEL_INDEX)
                    {
                        byteInstSelect = objChannelTag.getInstrumentSelected();

                        for (int j=0; j<m_externalSensorTable.length; j++)
                        {
                            if (m_externalSensorTable[j].getIdentifier() == byteInstSelect)
                            {
                                objExternalSensor = m_externalSensorTable[j];

                                break;
                            }
                        }
                    }
                    objChannelTag = null;
                }
                intBitMask <<= 1;
            }
        }

        // Clearing stops repeated calls from appending a second set of five channels.
        if (m_objChannelCollection.size() > 0)
        {
            m_objChannelCollection.clear();
        }

        objChannelTag_EXT1 = new OChannelTag();

        if (isRunning())
        {
            // While running, the tag is still read because the channel name and scaling selector
            // come from it, while the sensor identity comes from the device.
            objChannelTag_EXT1.getGroupData(m_objTagDataList.getTagList(),EXT1_CHANNEL_INDEX);
            
            try
            {
                // GETSENS returns one identifier byte per external input; this channel uses byte
                // 0, and the following inputs use bytes 1, 2 and 3.
                byteDeviceSensorData = executeGETSENSCommand();
                byteSensorDeviceID =  byteDeviceSensorData[0];
                // Masking to an unsigned value makes 0xFF read as 255, so the "> 0" test below
                // separates only a zero byte (no overlay) from every other identifier, 0xFF
                // included.
                int ext1OverlayID = byteSensorDeviceID&0x000000FF;

                if (ext1OverlayID > 0L) //overlay here
                {
                    //the loop index doubles as the sensor table index handed to the channel
                    for (intSensorTableIndex=0; intSensorTableIndex<m_externalSensorTable.length; intSensorTableIndex++)
                    {
                        // Linear search over the table; the first entry whose identifier equals
                        // the device byte wins, and its position becomes the sensor table index.
                        if (m_externalSensorTable[intSensorTableIndex].getIdentifier() == byteSensorDeviceID)
                        {
                            objExternalSensor = m_externalSensorTable[intSensorTableIndex];
                            break;
                        }
                    }

                    if (byteSensorDeviceID == (byte) -1)
                    {
                        //raw was configured for the sensor
                        OExternalSensor objExternalSensorInternal = new OExternalSensor(olmessageBundle.getString("raw.a.d"),"",(byte)0xFF,0.0,Double.POSITIVE_INFINITY,new OMeasurement(olmessageBundle.getString("raw.a.d"),olmessageBundle.getString("raw.a.d"),"",false),0,false,11);

                        // The identifier 0xFF (signed -1) gets a freshly built raw A/D sensor with
                        // identifier 0xFF and a range of 0.0 to positive infinity, and its table
                        // index is forced to 0.
                        objExternalSensor = objExternalSensorInternal;
                        intSensorTableIndex = 0;
                    }
                }
                else
                {
                    //overlay not used (sensorDeviceID should be 0x00 in this case)
                    byteSensorDeviceID = m_externalSensorTable[DEFAULT_SENSOR_INDEX].getIdentifier();
                    // A zero identifier selects table entry 0, and the identifier stored on the
                    // channel becomes that entry's own identifier rather than 0.
                    objExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                    intSensorTableIndex = DEFAULT_SENSOR_INDEX;
                }
            }
            catch(Exception objException)
            {
                objException.getMessage();
                // A failed or short GETSENS reply is not rethrown; the identifier becomes 0xFF and
                // the sensor is replaced below only if it is still null.
                byteSensorDeviceID = (byte) 0xFF;
            }
        }
        else
        {
            // Not running: the sensor is chosen from the tag's instrument selection, and clearing
            // it first lets the null checks below detect a failed match.
            objExternalSensor = null;

            if (objChannelTag_EXT1.getGroupData(m_objTagDataList.getTagList(),EXT1_CHANNEL_INDEX))
            {
                //look for a deviceID compliment
                for (intSensorTableIndex=0; intSensorTableIndex<m_externalSensorTable.length; intSensorTableIndex++)
                {
                    // The first table entry whose identifier equals the tag's instrument selection
                    // is taken; the identifier is then copied from that entry.
                    if (m_externalSensorTable[intSensorTableIndex].getIdentifier() == objChannelTag_EXT1.getInstrumentSelected())
                    {
                        objExternalSensor = m_externalSensorTable[intSensorTableIndex];
                        byteSensorDeviceID = objExternalSensor.getIdentifier();
                        break;
                    }
                }
            }

            // Reached with 0xFF when the matched sensor has identifier 0xFF or when no match
            // changed the starting value, and either case becomes the raw A/D sensor.
            if (byteSensorDeviceID == (byte) 0xFF)
            {
                OExternalSensor objExternalSensorInternal = new OExternalSensor("Raw A/D","",(byte)0xFF,0.0,Double.POSITIVE_INFINITY,new OMeasurement(olmessageBundle.getString("raw.a.d"),olmessageBundle.getString("raw.a.d"),"",false),0,false,11);
                objExternalSensor = objExternalSensorInternal;
                intSensorTableIndex = 0;
            }
            // Only a non-0xFF identifier with no matching entry leaves the sensor null here, and
            // that case falls back to table entry 0.
            if (objExternalSensor == null)
            {
                byteSensorDeviceID = m_externalSensorTable[DEFAULT_SENSOR_INDEX].getIdentifier();
                objExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                intSensorTableIndex = DEFAULT_SENSOR_INDEX;
            }
        }

        // Last guard so that getOChannelType and getOMeasurement below always have a sensor to
        // read, whichever branch ran.
        if (objExternalSensor == null) 
        {
            byteSensorDeviceID = m_externalSensorTable[DEFAULT_SENSOR_INDEX].getIdentifier();
            objExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];                    
            intSensorTableIndex = DEFAULT_SENSOR_INDEX;
        }

        // Gives 0 or 1 for this channel. The later inputs mask 0x02, 0x04 and 0x08, giving 0 or
        // that bit value, which is why each test is "> 0" rather than "== 1".
        int ext1EnabledBitPostion = intChannelSelectionFlags & 0x01;
        // Arguments are the 12-bit sample size, the chosen sensor table index, the channel index,
        // the sensor's channel type, the enabled state, and this logger as owner.
        objChannel_EXT1 = new OChannel(BITS_PER_SAMPLE_DFLT, intSensorTableIndex, EXT1_CHANNEL_INDEX, objExternalSensor.getOChannelType(), ext1EnabledBitPostion > 0,this);

        objChannel_EXT1.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[EXT1_CHANNEL_INDEX]));
        objChannel_EXT1.setOSensorChoices(new OSensorChoices(objChannel_EXT1,OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,new OExternalSensor.SENSOR_TYPE[]{SENSOR_TYPE.ANALOG_TYPE}));
        objChannel_EXT1.setSensorDeviceID(byteSensorDeviceID);
        
        objChannel_EXT1.setObjMeasurement(objExternalSensor.getOMeasurement());

        // Only measurements with a selectable range take the tag's scaling selector, and it is
        // applied to the measurement, to its display range when present, and to the channel
        // itself.
        if (objChannel_EXT1.getObjMeasurement ().getSelectableRange() != null)
        {
            objChannel_EXT1.getObjMeasurement ().adjustSelectableRange(objChannelTag_EXT1.getScalingSelector());

            if (objChannel_EXT1.getObjMeasurement ().getDisplaySelectableRange() != null)
            {
                objChannel_EXT1.getObjMeasurement ().getDisplaySelectableRange().setRangeSelection(objChannelTag_EXT1.getScalingSelector());
            }

            objChannel_EXT1.setRangeSelection(objChannelTag_EXT1.getScalingSelector());
        }

        // The raw flag is taken from whether the chosen measurement is scalable.
        objChannel_EXT1.setChannelRaw(objChannel_EXT1.getMeasurementObj().isScalable());
        objChannel_EXT1.setLongDescription(objChannel_EXT1.getMeasurementObj ().getLongProp());
        objChannel_EXT1.setShortDescription(objChannel_EXT1.getMeasurementObj ().getProp());
        // Overrides the index given to the constructor with the sensor's own position value.
        objChannel_EXT1.setSensorTableIndex(objExternalSensor.getPosition());
        objChannel_EXT1.setChannelName(objChannelTag_EXT1.getChannelName());
        objChannel_EXT1.setLabel(objChannelTag_EXT1.getChannelName());
        objChannel_EXT1.setSelected(ext1EnabledBitPostion > 0);
        
        // Enabled channels get consecutive packed offsets in channel order. For example, flags
        // 0b11010 (inputs 2 and 4 plus battery) give input 2 offset 0, input 4 offset 12 and the
        // battery 24, while their raw offsets stay 12, 36 and 48.
        if (ext1EnabledBitPostion > 0)
        {
            objChannel_EXT1.setBitOffsetInChanData(intBitOffset);
            intBitOffset += BITS_PER_SAMPLE_DFLT;
        }
        // The raw offset is set for every channel, enabled or not.
        objChannel_EXT1.setRawBitOffset(UF281_EXT1_BIT_OFFSET);
        objChannel_EXT1.setExternal(true);
        m_objChannelCollection.add(objChannel_EXT1);

        objChannelTag_1W1 = new OChannelTag();

        if (isRunning())
        {
            objChannelTag_1W1.getGroupData(m_objTagDataList.getTagList(),EXT2_CHANNEL_INDEX);
            
            try
            {
                byteDeviceSensorData = executeGETSENSCommand();
                // The second external input reads byte 1 of the same GETSENS reply; the command is
                // sent again for each input.
                byteSensorDeviceID =  byteDeviceSensorData[1];

                int ext2OverlayID = byteSensorDeviceID&0x000000FF;

                if (ext2OverlayID > 0L) //overlay here
                {
                    // For this input the sensor is cleared before the search, so a non-zero
                    // identifier with no table match reaches the null guard and falls back to
                    // entry 0.
                    objExternalSensor = null;
                    //look for a deviceID compliment
                    for (intSensorTableIndex=0; intSensorTableIndex<m_externalSensorTable.length; intSensorTableIndex++)
                    {
                        if (m_externalSensorTable[intSensorTableIndex].getIdentifier() == byteSensorDeviceID)
                        {
                            objExternalSensor = m_externalSensorTable[intSensorTableIndex];
                            break;
                        }
                    }

                    if (byteSensorDeviceID == (byte) -1)
                    {
                        //raw was configured for the sensor
                        OExternalSensor objExternalSensorInternal = new OExternalSensor(olmessageBundle.getString("raw.a.d"),"",(byte)0xFF,0.0,Double.POSITIVE_INFINITY,new OMeasurement(olmessageBundle.getString("raw.a.d"),olmessageBundle.getString("raw.a.d"),"",false),0,false,11);

                        // Raw configuration: same raw A/D sensor as for the first input, with
                        // table index 0.
                        objExternalSensor = objExternalSensorInternal;
                        intSensorTableIndex = 0;
                    }
                }
                else
                {
                    //overlay not used (sensorDeviceID should be 0x00 in this case)
                    byteSensorDeviceID = m_externalSensorTable[DEFAULT_SENSOR_INDEX].getIdentifier();
                    // Zero identifier: table entry 0 and its identifier are used, as for the first
                    // input.
                    objExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                    intSensorTableIndex = DEFAULT_SENSOR_INDEX;
                }
            }
            catch(Exception objException)
            {
                objException.getMessage();

                // The failure is swallowed and the identifier set to 0xFF, so the raw identifier
                // is stored on the channel.
                byteSensorDeviceID = (byte) 0xFF;
            }
        }
        else
        {
            objExternalSensor = null;

            // Not running: the tag's instrument selection picks the sensor by the same first-match
            // search as for the first input.
            if (objChannelTag_1W1.getGroupData(m_objTagDataList.getTagList(),EXT2_CHANNEL_INDEX))
            {
                //look for a deviceID compliment
                for (intSensorTableIndex=0; intSensorTableIndex<m_externalSensorTable.length; intSensorTableIndex++)
                {
                    if (m_externalSensorTable[intSensorTableIndex].getIdentifier() == objChannelTag_1W1.getInstrumentSelected())
                    {
                        objExternalSensor = m_externalSensorTable[intSensorTableIndex];
                        byteSensorDeviceID = objExternalSensor.getIdentifier() ;
                        break;
                    }
                }
            }

            // 0xFF here means either a matched raw identifier or the identifier left over from the
            // previous input when nothing matched.
            if (byteSensorDeviceID == (byte) 0xFF)
            {
                OExternalSensor objExternalSensorInternal = new OExternalSensor(olmessageBundle.getString("raw.a.d"),"",(byte)0xFF,0.0,Double.POSITIVE_INFINITY,new OMeasurement(olmessageBundle.getString("raw.a.d"),olmessageBundle.getString("raw.a.d"),"",false),0,false,11);
                objExternalSensor = objExternalSensorInternal;
                intSensorTableIndex = 0;
            }

            if (objExternalSensor == null)
            {
                byteSensorDeviceID = m_externalSensorTable[DEFAULT_SENSOR_INDEX].getIdentifier();
                objExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                intSensorTableIndex = DEFAULT_SENSOR_INDEX;
            }
        }

        // Guarantees a sensor before the channel is built.
        if (objExternalSensor == null) 
        {
            byteSensorDeviceID = m_externalSensorTable[DEFAULT_SENSOR_INDEX].getIdentifier();
            objExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
            intSensorTableIndex = DEFAULT_SENSOR_INDEX;
        }

        // Bit 1 of the selection flags, giving 0 or 2.
        int ext2EnabledBitPostion = intChannelSelectionFlags & 0x0002;

        objChannel_EXT2 = new OChannel(BITS_PER_SAMPLE_DFLT, intSensorTableIndex, EXT2_CHANNEL_INDEX, objExternalSensor.getOChannelType(), ext2EnabledBitPostion>0,this);

        objChannel_EXT2.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[EXT2_CHANNEL_INDEX]));
        objChannel_EXT2.setOSensorChoices(new OSensorChoices(objChannel_EXT2,OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,new OExternalSensor.SENSOR_TYPE[]{SENSOR_TYPE.ANALOG_TYPE}));
        objChannel_EXT2.setSensorDeviceID(byteSensorDeviceID);

        // The measurement object returned by the sensor is attached to the channel, and the
        // scaling and descriptions below act on it.
        objChannel_EXT2.setObjMeasurement (objExternalSensor.getOMeasurement());
        if (objChannel_EXT2.getObjMeasurement ().getSelectableRange() != null)
        {
            objChannel_EXT2.getObjMeasurement ().adjustSelectableRange(objChannelTag_1W1.getScalingSelector());

            if (objChannel_EXT2.getObjMeasurement ().getDisplaySelectableRange() != null)
            {
                objChannel_EXT2.getObjMeasurement ().getDisplaySelectableRange().setRangeSelection(objChannelTag_1W1.getScalingSelector());
            }

            objChannel_EXT2.setRangeSelection(objChannelTag_1W1.getScalingSelector());
        }

        objChannel_EXT2.setChannelRaw(objChannel_EXT2.getMeasurementObj().isScalable());
        objChannel_EXT2.setLongDescription(objChannel_EXT2.getMeasurementObj ().getLongProp());
        objChannel_EXT2.setShortDescription(objChannel_EXT2.getMeasurementObj ().getProp());

        // Name and label both come from the tag's channel name.
        objChannel_EXT2.setChannelName(objChannelTag_1W1.getChannelName());
        objChannel_EXT2.setLabel(objChannelTag_1W1.getChannelName());
        objChannel_EXT2.setSensorTableIndex(objExternalSensor.getPosition());
        objChannel_EXT2.setSelected(ext2EnabledBitPostion > 0);
        // Takes the next packed offset only if enabled; 0 if the first input was disabled, 12 if
        // it was enabled.
        if (ext2EnabledBitPostion > 0)
        {
            objChannel_EXT2.setBitOffsetInChanData(intBitOffset);
            intBitOffset += BITS_PER_SAMPLE_DFLT;
        }
        // Fixed raw position 12.
        objChannel_EXT2.setRawBitOffset(UF281_EXT2_BIT_OFFSET);
        objChannel_EXT2.setExternal(true);
        m_objChannelCollection.add (objChannel_EXT2);

        objChannelTag_EXT3 = new OChannelTag();

        if (isRunning())
        {
            objChannelTag_EXT3.getGroupData(m_objTagDataList.getTagList(),EXT3_CHANNEL_INDEX);

            try
            {
                byteDeviceSensorData = executeGETSENSCommand();
                // The third external input reads byte 2 of the GETSENS reply.
                byteSensorDeviceID =  byteDeviceSensorData[2];

                int ext3OverlayID = byteSensorDeviceID&0x000000FF;

                if (ext3OverlayID > 0L)
                {
                    //look for a deviceID compliment
                    for (intSensorTableIndex=0; intSensorTableIndex<m_externalSensorTable.length; intSensorTableIndex++)
                    {
                        // First table match by identifier; the sensor is not cleared before this
                        // search.
                        if (m_externalSensorTable[intSensorTableIndex].getIdentifier() == byteSensorDeviceID)
                        {
                            objExternalSensor = m_externalSensorTable[intSensorTableIndex];
                            break;
                        }
                    }
                    if (byteSensorDeviceID == (byte) -1)
                    {
                        //raw was configured for the sensor
                        OExternalSensor objExternalSensorInternal = new OExternalSensor(olmessageBundle.getString("raw.a.d"),"",(byte)0xFF,0.0,Double.POSITIVE_INFINITY,new OMeasurement(olmessageBundle.getString("raw.a.d"),olmessageBundle.getString("raw.a.d"),"",false),0,false,11);

                        // Identifier -1 (0xFF) gets the raw A/D sensor with table index 0.
                        objExternalSensor = objExternalSensorInternal;
                        intSensorTableIndex = 0;
                    }
                }
                else
                {
                    //overlay not used (sensorDeviceID should be 0x00 in this case)
                    byteSensorDeviceID = m_externalSensorTable[DEFAULT_SENSOR_INDEX].getIdentifier();
                    // Zero identifier: default table entry 0.
                    objExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                    intSensorTableIndex = DEFAULT_SENSOR_INDEX;
                }
            }
            catch(Exception objException)
            {
                objException.getMessage();
                // On failure the identifier becomes 0xFF and the sensor is kept unless the guard
                // below finds it null.
                byteSensorDeviceID = (byte) 0xFF;
            }
        }
        else
        {
            objExternalSensor = null;

            if (objChannelTag_EXT3.getGroupData(m_objTagDataList.getTagList(),EXT3_CHANNEL_INDEX))
            {
                //look for a deviceID compliment
                for (intSensorTableIndex=0; intSensorTableIndex<m_externalSensorTable.length; intSensorTableIndex++)
                {
                    // Not running: the tag's instrument selection is matched against the table.
                    if (m_externalSensorTable[intSensorTableIndex].getIdentifier() == objChannelTag_EXT3.getInstrumentSelected())
                    {
                        objExternalSensor = m_externalSensorTable[intSensorTableIndex];
                        byteSensorDeviceID = objExternalSensor.getIdentifier();
                        break;
                    }
                }
            }

            // 0xFF, from a raw match or carried from the previous input when nothing matched,
            // selects the raw A/D sensor.
            if (byteSensorDeviceID == (byte) 0xFF)
            {
                OExternalSensor objExternalSensorInternal = new OExternalSensor(olmessageBundle.getString("raw.a.d"),"",(byte)0xFF,0.0,Double.POSITIVE_INFINITY,new OMeasurement(olmessageBundle.getString("raw.a.d"),olmessageBundle.getString("raw.a.d"),"",false),0,false,11);
                objExternalSensor = objExternalSensorInternal;
                intSensorTableIndex = 0;
            }
            if (objExternalSensor == null)
            {
                byteSensorDeviceID = m_externalSensorTable[DEFAULT_SENSOR_INDEX].getIdentifier();
                objExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                intSensorTableIndex = DEFAULT_SENSOR_INDEX;
            }
        }

        // Ensures the sensor is non-null before its channel type and measurement are read.
        if (objExternalSensor == null) 
        {
            byteSensorDeviceID = m_externalSensorTable[DEFAULT_SENSOR_INDEX].getIdentifier();
            objExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];                    
            intSensorTableIndex = DEFAULT_SENSOR_INDEX;
        }

        // Bit 2 of the selection flags, giving 0 or 4.
        int ext3EnabledBitPostion = intChannelSelectionFlags & 0x0004;
        objChannel_EXT3 = new OChannel(BITS_PER_SAMPLE_DFLT, intSensorTableIndex, EXT3_CHANNEL_INDEX, objExternalSensor.getOChannelType(),ext3EnabledBitPostion>0,this);

        objChannel_EXT3.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[EXT3_CHANNEL_INDEX]));
        // Loads the third tag group into the same tag object again before its scaling and name are
        // read.
        objChannelTag_EXT3.getGroupData(m_objTagDataList.getTagList(),EXT3_CHANNEL_INDEX);

        objChannel_EXT3.setOSensorChoices(new OSensorChoices(objChannel_EXT3,OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,new OExternalSensor.SENSOR_TYPE[]{SENSOR_TYPE.ANALOG_TYPE}));
        objChannel_EXT3.setSensorDeviceID(byteSensorDeviceID);

        objChannel_EXT3.setObjMeasurement(objExternalSensor.getOMeasurement());
        if (objChannel_EXT3.getObjMeasurement ().getSelectableRange() != null)
        {
            objChannel_EXT3.getObjMeasurement ().adjustSelectableRange(objChannelTag_EXT3.getScalingSelector());

            if (objChannel_EXT3.getObjMeasurement ().getDisplaySelectableRange() != null)
            {
                objChannel_EXT3.getObjMeasurement ().getDisplaySelectableRange().setRangeSelection(objChannelTag_EXT3.getScalingSelector());
            }
            // The channel's range selection follows the tag's scaling selector.
            objChannel_EXT3.setRangeSelection(objChannelTag_EXT3.getScalingSelector());
        }

        objChannel_EXT3.setChannelRaw(objChannel_EXT3.getMeasurementObj().isScalable());
        objChannel_EXT3.setLongDescription(objChannel_EXT3.getMeasurementObj ().getLongProp());
        objChannel_EXT3.setShortDescription(objChannel_EXT3.getMeasurementObj ().getProp());
        objChannel_EXT3.setSensorTableIndex(objExternalSensor.getPosition());

        objChannel_EXT3.setSelected(ext3EnabledBitPostion > 0);

        if (ext3EnabledBitPostion > 0)
        {
            // Packed offset is 0, 12 or 24 depending on how many of the first two inputs are
            // enabled.
            objChannel_EXT3.setBitOffsetInChanData(intBitOffset);
            intBitOffset += BITS_PER_SAMPLE_DFLT;
        }
        // Fixed raw position 24.
        objChannel_EXT3.setRawBitOffset(UF281_EXT3_BIT_OFFSET);

        objChannel_EXT3.setExternal(true);

        objChannel_EXT3.setChannelName(objChannelTag_EXT3.getChannelName());
        objChannel_EXT3.setLabel(objChannelTag_EXT3.getChannelName());

        m_objChannelCollection.add (objChannel_EXT3);

        objChannelTag_EXT4 = new OChannelTag();

        if (isRunning())
        {
            objChannelTag_EXT4.getGroupData(m_objTagDataList.getTagList(),EXT4_CHANNEL_INDEX);

            try
            {
                byteDeviceSensorData = executeGETSENSCommand();
                // The fourth external input reads byte 3 of the GETSENS reply.
                byteSensorDeviceID =  byteDeviceSensorData[3];

                int ext4OverlayID = byteSensorDeviceID&0x000000FF;

                // Same unsigned test as the other inputs: only a zero byte skips the overlay
                // search.
                if (ext4OverlayID > 0)
                {
                    //look for a deviceID compliment
                    for (intSensorTableIndex=0; intSensorTableIndex<m_externalSensorTable.length; intSensorTableIndex++)
                    {
                        // First table match by identifier.
                        if (m_externalSensorTable[intSensorTableIndex].getIdentifier() == byteSensorDeviceID)
                        {
                            objExternalSensor = m_externalSensorTable[intSensorTableIndex];
                            break;
                        }
                    }
                    if (byteSensorDeviceID == (byte) 0xFF)
                    {
                        //raw was configured for the sensor
                        OExternalSensor objExternalSensorInternal = new OExternalSensor(olmessageBundle.getString("raw.a.d"),"",byteSensorDeviceID,0.0,Double.POSITIVE_INFINITY,new OMeasurement(olmessageBundle.getString("raw.a.d"),olmessageBundle.getString("raw.a.d"),"",false),0,false,11);

                        // (byte) 0xFF equals -1, so this is the same raw case as the other inputs;
                        // the raw sensor is built with the device byte, which is 0xFF here.
                        objExternalSensor = objExternalSensorInternal;
                        intSensorTableIndex = 0;
                    }
                }
                else
                {
                    //overlay not used (sensorDeviceID should be 0x00 in this case)
                    byteSensorDeviceID = m_externalSensorTable[DEFAULT_SENSOR_INDEX].getIdentifier();
                    // Zero identifier: default table entry 0.
                    objExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                    intSensorTableIndex = DEFAULT_SENSOR_INDEX;
                }
            }
            catch(Exception objException)
            {
                objException.getMessage();

                // GETSENS failure is swallowed; identifier set to 0xFF.
                byteSensorDeviceID = (byte) 0xFF;
            }
        }
        else
        {
            objExternalSensor = null;

            if (objChannelTag_EXT4.getGroupData(m_objTagDataList.getTagList(),EXT4_CHANNEL_INDEX))
            {
                //look for a deviceID compliment
                for (intSensorTableIndex=0; intSensorTableIndex<m_externalSensorTable.length; intSensorTableIndex++)
                {
                    // Not running: the tag's instrument selection drives the first-match search.
                    if (m_externalSensorTable[intSensorTableIndex].getIdentifier() == objChannelTag_EXT4.getInstrumentSelected())
                    {
                        objExternalSensor = m_externalSensorTable[intSensorTableIndex];
                        byteSensorDeviceID = objExternalSensor.getIdentifier();
                        break;
                    }
                }
            }

            // 0xFF selects the raw A/D sensor with table index 0.
            if (byteSensorDeviceID == (byte) 0xFF)
            {
                OExternalSensor objExternalSensorInternal = new OExternalSensor(olmessageBundle.getString("raw.a.d"),"",(byte)0xFF,0.0,Double.POSITIVE_INFINITY,new OMeasurement(olmessageBundle.getString("raw.a.d"),olmessageBundle.getString("raw.a.d"),"",false),0,false,11);
                objExternalSensor = objExternalSensorInternal;
                intSensorTableIndex = 0;
            }
            if (objExternalSensor == null)
            {
                byteSensorDeviceID = m_externalSensorTable[DEFAULT_SENSOR_INDEX].getIdentifier();
                objExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                intSensorTableIndex = DEFAULT_SENSOR_INDEX;
            }
        }

        // Ensures a sensor exists before the channel is constructed.
        if (objExternalSensor == null) 
        {
            byteSensorDeviceID = m_externalSensorTable[DEFAULT_SENSOR_INDEX].getIdentifier();
            objExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];                    
            intSensorTableIndex = DEFAULT_SENSOR_INDEX;
        }

        // Bit 3 of the selection flags, giving 0 or 8.
        int ext4EnabledBitPostion = intChannelSelectionFlags & 0x0008;
        OChannel objChannel_EXT4 = new OChannel(BITS_PER_SAMPLE_DFLT, intSensorTableIndex, EXT4_CHANNEL_INDEX, objExternalSensor.getOChannelType(), ext4EnabledBitPostion>0,this);

        // Loads the fourth tag group into the tag object again before the scaling selector and
        // name are read.
        objChannelTag_EXT4.getGroupData(m_objTagDataList.getTagList(),EXT4_CHANNEL_INDEX);

        objChannel_EXT4.setOSensorChoices(new OSensorChoices(objChannel_EXT4,OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,new OExternalSensor.SENSOR_TYPE[]{SENSOR_TYPE.ANALOG_TYPE}));
        // The ObjectId uses suffix index 3.
        objChannel_EXT4.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[EXT4_CHANNEL_INDEX]));
        objChannel_EXT4.setSensorDeviceID(byteSensorDeviceID);

        objChannel_EXT4.setObjMeasurement(objExternalSensor.getOMeasurement());
        if (objChannel_EXT4.getObjMeasurement ().getSelectableRange() != null)
        {
            objChannel_EXT4.getObjMeasurement ().adjustSelectableRange(objChannelTag_EXT4.getScalingSelector());

            if (objChannel_EXT4.getObjMeasurement ().getDisplaySelectableRange() != null)
            {
                objChannel_EXT4.getObjMeasurement ().getDisplaySelectableRange().setRangeSelection(objChannelTag_EXT4.getScalingSelector());
            }
            // Range selection follows the tag's scaling selector.
            objChannel_EXT4.setRangeSelection(objChannelTag_EXT4.getScalingSelector());
        }

        objChannel_EXT4.setChannelRaw(objChannel_EXT4.getMeasurementObj().isScalable());
        objChannel_EXT4.setLongDescription(objChannel_EXT4.getMeasurementObj ().getLongProp());
        objChannel_EXT4.setShortDescription(objChannel_EXT4.getMeasurementObj ().getProp());
        objChannel_EXT4.setSensorTableIndex(objExternalSensor.getPosition());

        objChannel_EXT4.setSelected(ext4EnabledBitPostion > 0);
        if (ext4EnabledBitPostion > 0)
        {
            // Packed offset is 0, 12, 24 or 36 depending on how many earlier inputs are enabled.
            objChannel_EXT4.setBitOffsetInChanData(intBitOffset);
            intBitOffset += BITS_PER_SAMPLE_DFLT;
        }
        // Fixed raw position 36.
        objChannel_EXT4.setRawBitOffset(UF281_EXT4_BIT_OFFSET);
        objChannel_EXT4.setExternal(true);

        objChannel_EXT4.setChannelName(objChannelTag_EXT4.getChannelName());
        objChannel_EXT4.setLabel(objChannelTag_EXT4.getChannelName());
        m_objChannelCollection.add (objChannel_EXT4);

        // Bit 4 of the selection flags, giving 0 or 16.
        int battEnabledBitPostion = intChannelSelectionFlags & 0x0010;

        // The battery channel is built with an 8-bit sample size, sensor table index 0, channel
        // index 4 and channel type 5. It reads no tag group, so no name or label is set from tags.
        OChannel objChannel_EXTBattery = new OChannel(8,0,BATTERY_CHANNEL_INDEX,5,battEnabledBitPostion>0,this);

        objChannel_EXTBattery.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
        // The battery channel's sensor choices are set up as an internal battery sensor with a
        // standard battery-voltage measurement rather than a choice from the analog table.
        objChannel_EXTBattery.getOSensorChoices().setUpInternalSensor("battery","logger.battery.voltage.uc",new OMVoltage_StdBattery(),false,5);

        // A separate OMVoltage_StdBattery instance becomes the channel's measurement, and the
        // descriptions are read from it.
        objChannel_EXTBattery.setObjMeasurement(new OMVoltage_StdBattery());
        objChannel_EXTBattery.setLongDescription(objChannel_EXTBattery.getMeasurementObj().getLongProp());
        objChannel_EXTBattery.setShortDescription(objChannel_EXTBattery.getMeasurementObj().getProp());

        // Marks this channel as the logger's own battery channel.
        objChannel_EXTBattery.setLoggersBatteryChannel(true);

        objChannel_EXTBattery.setRawBitOffset(UF281_BATT_BIT_OFFSET);

        // The battery takes the packed offset after all enabled external inputs, and the counter
        // is not advanced afterwards; e.g. with all four inputs enabled it lands at 48, the same
        // as its raw offset.
        if (battEnabledBitPostion > 0)
        {
            objChannel_EXTBattery.setBitOffsetInChanData(intBitOffset);
        }
        m_objChannelCollection.add (objChannel_EXTBattery);
        // Always five, regardless of how many channels are enabled.
        return (UF281_CHAN_COUNT);
    }

    /**
     * Writes five records of 17 bytes each (85 bytes). The first four records are identical, and
     * the fifth differs only in the second byte after the fourth short. Returns false if the
     * stream throws, in which case part of the block may already be written.
     */
    public boolean constructSensorData(DataOutputStream objOutputStream_LLBC)
    {
        boolean wasSuccessful = true;

        try
        {
            // writeShort writes the low 16 bits of its int argument high byte first, so values
            // above 32767 such as this one are written as unsigned 16-bit patterns.
            objOutputStream_LLBC.writeShort(34838);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34952);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34827);
            objOutputStream_LLBC.writeByte(1);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34828);
            objOutputStream_LLBC.writeByte(1);
            // writeByte keeps only the low 8 bits of its argument, so 136 goes out as a single
            // byte.
            objOutputStream_LLBC.writeByte(136);
            objOutputStream_LLBC.writeShort(34833);
            objOutputStream_LLBC.writeByte(0); 

            // Second record, byte-for-byte the same as the first.
            objOutputStream_LLBC.writeShort(34838);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34952);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34827);
            objOutputStream_LLBC.writeByte(1);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34828);
            objOutputStream_LLBC.writeByte(1);
            objOutputStream_LLBC.writeByte(136);
            objOutputStream_LLBC.writeShort(34833);
            objOutputStream_LLBC.writeByte(0);       

            // Third record, identical to the first two.
            objOutputStream_LLBC.writeShort(34838);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34952);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34827);
            objOutputStream_LLBC.writeByte(1);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34828);
            objOutputStream_LLBC.writeByte(1);
            objOutputStream_LLBC.writeByte(136);
            objOutputStream_LLBC.writeShort(34833);
            objOutputStream_LLBC.writeByte(0);                

            // Fourth record, identical to the first three.
            objOutputStream_LLBC.writeShort(34838);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34952);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34827);
            objOutputStream_LLBC.writeByte(1);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34828);
            objOutputStream_LLBC.writeByte(1);
            objOutputStream_LLBC.writeByte(136);
            objOutputStream_LLBC.writeShort(34833);
            objOutputStream_LLBC.writeByte(0);

            // Fifth record: same layout as the others, but this byte is 0 where the first four
            // records write 136.
            objOutputStream_LLBC.writeShort(34838);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34952);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34827);
            objOutputStream_LLBC.writeByte(1);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34828);
            objOutputStream_LLBC.writeByte(1);
            objOutputStream_LLBC.writeByte(0);
            objOutputStream_LLBC.writeShort(34833);
            objOutputStream_LLBC.writeByte(0);
        }
        catch(Exception objException)
        {
            // Any write failure is reported only through the return value, and the exception is
            // not rethrown.
            wasSuccessful = false;
        }

        return (wasSuccessful);
    }

    public String[] getExternalSensors()
    {
        // A null or empty table gives a one-element array whose only entry is null.
        if ((m_externalSensorTable != null)&&(m_externalSensorTable.length > 0))
        {
            String []returnValue = new String[m_externalSensorTable.length];
            for (int i=0; i<m_externalSensorTable.length; i++)
            {
                // Names are taken from the resource bundle in table order, so position i in the
                // result matches sensor table index i used by setUpChannels.
                returnValue[i] = m_externalSensorTable[i].getNameFromBundle();
            }
            return (returnValue);
        }
        return (new String[1]);
    }

    public short getWrapCount()
    {
        // Always reports a wrap count of zero.
        return(0x00);
    }
    public boolean supportsTriggeredStart()
    {
        // Always reports support for a triggered start.
        return (true);
    }
    /* physical attributes */
    public boolean hasButton()
    {
        // Fixed physical attribute: always true.
        return (true);
    }
    public boolean hasCoupler()
    {
        // Fixed physical attribute: always false.
        return (false);
    }
    public boolean hasLED()
    {
        // Fixed physical attribute: always true.
        return (true);
    }
    public boolean hasStateBattery()
    {
        // Fixed physical attribute: always false.
        return (false);
    }

    /* realtime */
    public boolean realtimeRead(OMessenger objUpdateMessenger,int intTimeout)
    {
        // Reports at once through the messenger: task complete, 0 percent and error code 3002,
        // then returns false. The timeout argument is never read.
        objUpdateMessenger.setTaskComplete();
        objUpdateMessenger.setPercentComplete(0);
        objUpdateMessenger.setErrorCode(3002);
        return (false);
    }

}
