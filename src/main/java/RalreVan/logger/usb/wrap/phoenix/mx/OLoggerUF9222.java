package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.ChannelGroup;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.eeprom.OEEPROM;
import RalreVan.eeprom.OEEPROM_WaterLevel;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.OMDepth_DRWL;
import RalreVan.measurement.pressure.OMAbsPressure_DRWL;
import RalreVan.measurement.pressure.OMBaroPressure_DRWL;
import RalreVan.measurement.pressure.OMDiffPressure_Float;
import RalreVan.measurement.temperature.OMTemp_Thermistor_DRWL;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import lombok.SneakyThrows;

public class OLoggerUF9222
extends OLoggerUSBMX
{
    public OLoggerUF9222()
    {
        super();
        changeLoggerSpecificEventDescriptions();
    }
    
    public OLoggerUF9222(OnsetSystem theUfSys, ODevice deviceBatch)
    {
        super(theUfSys, deviceBatch);
        initObject(theUfSys, deviceBatch);
        changeLoggerSpecificEventDescriptions();
    }    
    
    @Override
    public void initObject(OnsetSystem theUfSys, ODevice deviceBatch)
    {
        super.initObject(theUfSys, deviceBatch);
        // Make the connection and set the USB read timeout.
        getConnection(theUfSys, deviceBatch);
        ((OConnectUSB) getOConnect()).setUSBReadTimeout((short) 500);        
                
        // Set the proper memory parm's for this logger.
        setMemoryParams(LOGGER_MEMORY_SIZE, 4096, 512);
        // The channel list is sized for the channel count, but the derived and statistics channels
        // make it grow beyond that.
        m_objChannelCollection = new ArrayList<OChannel>(UF9222_CHAN_COUNT);
        m_objResponseData = new OResponseData(getMemorySize());
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];
        setProductID(LOGGER_DEVICE_ID);
        setFirmwareVersionNumber((short) 1);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(500);
        setCreationDate(Calendar.getInstance());
        TimeZone defaultZone = TimeZone.getDefault();
        // The raw offset is in milliseconds and is stored in seconds. For example, -18000000 ms
        // becomes -18000.
        setStartTZOffset(defaultZone.getRawOffset() / 1000);
        setTZisDST(defaultZone.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(defaultZone.getDisplayName()));
        setDTFBehavior((short) 8194);
        setDTFVersion((short) 1);
        setStartBattery(LOGGER_START_BATTERY);
        setTempAlarmSupported(true);
        createTemperatureArray(UF9222_TEMP_CHAN_BITS);
        // These are the default calibration coefficients. setUpChannels later replaces them with
        // the absolute pressure coefficients read from the header.
        channelCalibration = new float[] { 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F };
    }

    @Override
    public boolean deviceSpecificSetup(byte[] pDeviceResponse)
    {
        int nGroupIndex = -1;
        OChannel pChannel = null;
        OTagDataGroup pTagGroup = null;
        OTagData pParameterData = null;

        // Set the maintain alarm mode and the US units from the header tags.
        byte maintainAlarmMode;
        // getTagByteValue returns a negative byte when the tag is absent or negative. In that case
        // the launch parameter is left unchanged.
        if ((maintainAlarmMode = m_objTagDataList.getTagByteValue(34995)) >= 0)
        {
            getLaunchParameters().setMaintainAlarmMode(maintainAlarmMode);
        }

        byte bUSUnits;
        if ((bUSUnits = m_objTagDataList.getTagByteValue(34911)) >= 0)
        {
            // A stored byte of 0x00 means US units. Any other non-negative value selects metric.
            getLaunchParameters().setUSUnits(bUSUnits == 0x00);
        }

        // Differential pressure alarm channel.
        if (getLaunchParameters() != null)
        {
            pChannel = new OChannel(hashCode() + "");
            pChannel.setAlarmSupported(true /* - Water Level unit always has alarms */);
            pChannel.setChannelNumber(UF9222_DIFF_PRESS_OFFSET);
            pChannel.setChannelTypeIdentifier(7);
            pChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[DIFF_PRESS_CHANNEL_INDEX]));
            getLaunchParameters().getAlarmChannelList().add(pChannel);

            // Now that the alarm channel object has been  created (and added to the alarm channel list, read the
            // associated tag data and fill the alarm channel object parameters.
            nGroupIndex = m_objTagDataList.findTag(34838, 0, 0);
            if (nGroupIndex == -1)
            {
                // If a group is missing, the method returns false. The channels already added to
                // the alarm channel list stay there.
                return false;
            }
            pTagGroup = (OTagDataGroup) (m_objTagDataList.getTag(nGroupIndex));
            if (pTagGroup != null)
            {
                pParameterData = pTagGroup.getTagInGroup(34851, 0);
                if (pParameterData != null)
                {
                    pChannel.setLockoutLowAlarm(pParameterData.getTagShortValue());
                }

                pParameterData = pTagGroup.getTagInGroup(34852, 0);
                if (pParameterData != null)
                {
                    pChannel.setLockoutHighAlarm(pParameterData.getTagShortValue());
                }

                pParameterData = pTagGroup.getTagInGroup(34859, 0);
                if (pParameterData != null)
                {
                    // When a limit tag is present, the alarm is enabled. When it is absent, the
                    // alarm is disabled and the limit is set to NaN.
                    pChannel.setAlarmLow(pParameterData.getTagFloatValue());
                    pChannel.setLowAlarmEnabled(true);
                }
                else
                {
                    pChannel.setLowAlarmEnabled(false);
                    pChannel.setAlarmLow(Double.NaN);
                }

                pParameterData = pTagGroup.getTagInGroup(34860, 0);
                if (pParameterData != null)
                {
                    pChannel.setAlarmHigh(pParameterData.getTagFloatValue());
                    pChannel.setHighAlarmEnabled(true);
                }
                else
                {
                    pChannel.setHighAlarmEnabled(false);
                    pChannel.setAlarmHigh(Double.NaN);
                }

                // Display value, scaled by 0.3048 when the reference water level units flag is set.
                pParameterData = pTagGroup.getTagInGroup(34861, 0);
                if (pParameterData != null)
                {
                    if (getLaunchParameters().getReferenceWaterLevelUnits())
                        pChannel.setAlarmLowDisplay(pParameterData.getTagFloatValue() * 0.3048);
                    else
                        pChannel.setAlarmLowDisplay(pParameterData.getTagFloatValue());
                }
                else
                    pChannel.setAlarmLowDisplay(Double.NaN);

                // Display value, scaled by 0.3048 when the reference water level units flag is set.
                pParameterData = pTagGroup.getTagInGroup(34862, 0);
                if (pParameterData != null)
                {
                    if (getLaunchParameters().getReferenceWaterLevelUnits())
                        pChannel.setAlarmHighDisplay(pParameterData.getTagFloatValue() * 0.3048);
                    else
                        pChannel.setAlarmHighDisplay(pParameterData.getTagFloatValue());
                }
                else
                    pChannel.setAlarmHighDisplay(Double.NaN);

                pParameterData = pTagGroup.getTagInGroup(34994, 0);
                if (pParameterData != null)
                {
                    pChannel.setAlarmMode(pParameterData.getTagByteValue());
                }

                // Absolute pressure alarm channel.
                if (getLaunchParameters() != null)
                {
                    pChannel = new OChannel(hashCode() + "");
                    pChannel.setAlarmSupported(true /* - Water Level unit always has alarms */);
                    pChannel.setChannelNumber(UF9222_ABS_PRESS_OFFSET);
                    pChannel.setChannelTypeIdentifier(7);
                    pChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[ABS_PRESS_CHANNEL_INDEX]));
                    getLaunchParameters().getAlarmChannelList().add(pChannel);

                    // Now that the alarm channel object has been  created (and added to the alarm channel list, read the
                    // associated tag data and fill the alarm channel object parameters.
                    nGroupIndex = m_objTagDataList.findTag(34838, nGroupIndex, 1);
                    if (nGroupIndex == -1)
                    {
                        return false;
                    }
                    pTagGroup = (OTagDataGroup) (m_objTagDataList.getTag(nGroupIndex));
                    if (pTagGroup != null)
                    {
                        pParameterData = pTagGroup.getTagInGroup(34851, 0);
                        if (pParameterData != null)
                        {
                            pChannel.setLockoutLowAlarm(pParameterData.getTagShortValue());
                        }

                        pParameterData = pTagGroup.getTagInGroup(34852, 0);
                        if (pParameterData != null)
                        {
                            pChannel.setLockoutHighAlarm(pParameterData.getTagShortValue());
                        }

                        pParameterData = pTagGroup.getTagInGroup(34859, 0);
                        if (pParameterData != null)
                        {
                            pChannel.setAlarmLow(pParameterData.getTagFloatValue());
                            pChannel.setLowAlarmEnabled(true);
                        }
                        else
                        {
                            pChannel.setLowAlarmEnabled(false);
                            // A missing absolute pressure limit falls back to 0% low and 100%
                            // high, not to NaN as the other two channels do.
                            pChannel.setAlarmLow(0.0);  // Default is 0% for this
                        }

                        pParameterData = pTagGroup.getTagInGroup(34860, 0);
                        if (pParameterData != null)
                        {
                            pChannel.setAlarmHigh(pParameterData.getTagFloatValue());
                            pChannel.setHighAlarmEnabled(true);
                        }
                        else
                        {
                            pChannel.setHighAlarmEnabled(false);
                            pChannel.setAlarmHigh(100.0);       // Default is 100% for this
                        }

                        pParameterData = pTagGroup.getTagInGroup(34994, 0);
                        if (pParameterData != null)
                        {
                            pChannel.setAlarmMode(pParameterData.getTagByteValue());
                        }
                    }
                }
                else
                {
                    getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Absolute Pressure object creation");
                    return false;
                }
            }
        }
        else
        {
            getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Temp object creation");
            return false;
        }

        // Temperature alarm channel.
        if (getLaunchParameters() != null)
        {
            pChannel = new OChannel(hashCode() + "");
            pChannel.setAlarmSupported(true /* - Water Level unit always has alarms */);
            pChannel.setChannelNumber(UF9222_TEMP_OFFSET);
            pChannel.setChannelTypeIdentifier(1);
            pChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
            getLaunchParameters().getAlarmChannelList().add(pChannel);

            // Now that the alarm channel object has been  created (and added to the alarm channel list, read the
            // associated tag data and fill the alarm channel object parameters.
            nGroupIndex = m_objTagDataList.findTag(34838, nGroupIndex, 1);
            if (nGroupIndex == -1)
            {
                return false;
            }
            pTagGroup = (OTagDataGroup) (m_objTagDataList.getTag(nGroupIndex));
            if (pTagGroup != null)
            {
                pParameterData = pTagGroup.getTagInGroup(34851, 0);
                if (pParameterData != null)
                {
                    pChannel.setLockoutLowAlarm(pParameterData.getTagShortValue());
                }

                pParameterData = pTagGroup.getTagInGroup(34852, 0);
                if (pParameterData != null)
                {
                    pChannel.setLockoutHighAlarm(pParameterData.getTagShortValue());
                }

                pParameterData = pTagGroup.getTagInGroup(34859, 0);
                if (pParameterData != null)
                {
                    pChannel.setAlarmLow(pParameterData.getTagFloatValue());
                    pChannel.setLowAlarmEnabled(true);
                }
                else
                {
                    pChannel.setLowAlarmEnabled(false);
                    pChannel.setAlarmLow(Double.NaN);
                }

                pParameterData = pTagGroup.getTagInGroup(34860, 0);
                if (pParameterData != null)
                {
                    pChannel.setAlarmHigh(pParameterData.getTagFloatValue());
                    pChannel.setHighAlarmEnabled(true);
                }
                else
                {
                    pChannel.setHighAlarmEnabled(false);
                    pChannel.setAlarmHigh(Double.NaN);
                }

                pParameterData = pTagGroup.getTagInGroup(34994, 0);
                if (pParameterData != null)
                {
                    pChannel.setAlarmMode(pParameterData.getTagByteValue());
                }
                // The alarm bounds come from the sorted temperature table: its first and last
                // entries.
                pChannel.setAlarmMin(getTempAlarmValues()[0]);
                pChannel.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length - 1]);
            }
        }
        else
        {
            getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel CO2 object creation");
            return false;
        }
        return true;
    }

    @Override
    public OEEPROM getEEPROM()
    {
        // When no EEPROM has been stored, a new water level EEPROM is returned on each call and is
        // not kept.
        if (eeprom == null)
        {
            return new OEEPROM_WaterLevel(this);
        }
        return eeprom;
    }

    /**
     * The EEPROM is accepted only if it is non-null, valid and a water level EEPROM. Otherwise the
     * current one is kept and false is returned.
     */
    public boolean setEEPROM(OEEPROM eeprom)
    {
        if (eeprom != null)
            if (eeprom.isValid())
                if (eeprom instanceof OEEPROM_WaterLevel)
                {
                    this.eeprom = eeprom;
                    return true;
                }
        return false;
    }

    @Override
    public boolean deviceSpecificSerialize(DataOutputStream pFile)
    throws OException
    {
        // The calibration data must be read successfully before the EEPROM is written. A failed
        // read throws and writes nothing to the stream.
        if( !readCalibrationData() )
        {
            getOnsetSystem().writeLoggingMessage(
                "Reading the EEPROM in deviceSpecificSerialize() reported a failure");
            throw new OException(3, 2104, OMessageLibrary.getMessage(2104));
        }

        getEEPROM().serialize(pFile, true);
        return true;
    }

    /** 
     * This method is used to indicate whether this object contains a valid contents for the EEPROM.
     *
     * @return boolean - true if a valid contents exists; false otherwise.
     */
    @Override
    public boolean isEEPROMValid()
    {
        if( getEEPROM() != null )
            return getEEPROM().isValid();
        else
            return false;
    }
    
    /**
     * Indicates that this logger is an MX water level logger.
     * 
     * @return boolean - true if MX water level logger
     */
    @Override    
    public boolean isMXWaterLevelLogger()
    {
        return true;
    }    
    
    /**
     * Gets this logger's model string.
     *
     * @return String The logger model.
     */
    @Override
    public String getModel()
    {
        return "MX2001";
    }

    /**
     * This method will parse the channel enablement data from the logger or from the header tags
     * and set up the channels, their statistics channels and the derived depth and barometric
     * pressure channels.
     * 
     * @return int The number of channels for this logger (0 means none).
     */
    @Override
    @SneakyThrows
    public int setUpChannels()
    {
        int iChan;
        int bitSize;
        int iBitOffset = 0;
        int chanIndex = 0;
        int enabledMask = 0, mask = 1;
        ObjectId parentId1 = null, parentId2 = null, parentId3 = null, parentId4 = null;
        boolean channelEnabled;
        OChannel pChan;
        OChannel diffPressChannel;
        OChannel absPressChannel;
        OChannel tempChannel;
        OChannelTag objChannelData = null;
        OMDiffPressure_Float diffPressureMeas;
        OMAbsPressure_DRWL absPressureMeas;
        OMTemp_Thermistor_DRWL tempMeasurement;
        OMDepth_DRWL depthMeasurement;
        OMBaroPressure_DRWL baroMeasurement;

        // Keep existing channels if there or "uninitialize" them so a new setup can be done.
        if (isRunning() && !wasHeaderRecovered())
        {
            try
            {
                enabledMask = executeGETCHANCommand();
            }
            catch (Exception ex)
            {
                // Any failure of the device query is rethrown as an OException.
                throw new OException(2, 2014, ex.getMessage());
            }
        }
        else
        {
            for (iChan = 0; iChan < UF9222_CHAN_COUNT; iChan++, mask <<= 1)
            {
                objChannelData = new OChannelTag();
                if (objChannelData.getGroupData(m_objTagDataList.getTagList(), iChan))
                {
                    if (objChannelData.isEnabled())
                        enabledMask |= mask;
                }
            }
        }
        
        // The channel list is rebuilt from scratch on each call, so repeated setup does not add
        // duplicates.
        if (m_objChannelCollection.size() > 0)
            m_objChannelCollection.clear();

        // Handle the primary UF9222 channels, indexes 0-2.
        // Handle the first channel - differential pressure measurement.
        channelEnabled = (enabledMask & (mask = (1 << UF9222_DIFF_PRESS_OFFSET))) > 0;
        bitSize = UF9222_DIFF_PRESS_CHAN_BITS;
        objChannelData = new OChannelTag();
        pChan = new OChannel(bitSize, 0, chanIndex++, 7, channelEnabled, this);
        diffPressChannel = pChan;
        pChan.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[DIFF_PRESS_CHANNEL_INDEX]));
        objChannelData.getGroupData(m_objTagDataList.getTagList(), UF9222_DIFF_PRESS_OFFSET);
        pChan.setUsesRealForLimits(true);
        diffPressureMeas = new OMDiffPressure_Float();
        pChan.setObjMeasurement(diffPressureMeas);
        pChan.getOSensorChoices().setUpInternalSensor("diff.press", "differential.pressure",
                new OMDiffPressure_Float(), false, 7);
        pChan.setLongDescription(pChan.getMeasurementObj().getLongProp());
        pChan.setShortDescription(pChan.getMeasurementObj().getProp());
        // The data bit offset accumulates across channels and statistics, but the raw bit offset
        // comes from the fixed per-channel table.
        pChan.setBitOffsetInChanData(iBitOffset); // Raw bit and data bit are in phase here.
        pChan.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF9222_DIFF_PRESS_OFFSET]);
        pChan.setPhysicalChannelNumber(0);
        pChan.setAlarmSupported(true); // MX2001 alarm supported mode always set this way.
        pChan.setEventBurstLoggingSupported(true); // MX2001 event bursting supported always set this way.
        pChan.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());

        // If this is in an alarm configuration, set up the first channel from that alarm channel
        if (getLaunchParameters().getAlarmChannelList() != null)
        {
            pChan.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
            pChan.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
            pChan.setAlarmMode(getLaunchParameters().getAlarmChannel(0).getAlarmMode());
            pChan.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
            pChan.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
            pChan.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
            pChan.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
            if (getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled())
            {
                // The stored alarm limits are treated as psi and converted to kPa for the channel,
                // while the display values are copied unchanged.
                pChan.setAlarmLow(((OMDiffPressure_Float) pChan.getMeasurementObj()).psiTokPa(getLaunchParameters()
                        .getAlarmChannel(0).getAlarmLow()));
                pChan.setAlarmLowDisplay(getLaunchParameters().getAlarmChannel(0).getAlarmLowDisplay());
            }
            else
                pChan.setAlarmLow(pChan.getAlarmMin());
            if (getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled())
            {
                pChan.setAlarmHigh(((OMDiffPressure_Float) pChan.getMeasurementObj()).psiTokPa(getLaunchParameters()
                        .getAlarmChannel(0).getAlarmHigh()));
                pChan.setAlarmHighDisplay(getLaunchParameters().getAlarmChannel(0).getAlarmHighDisplay());
            }
            else
                pChan.setAlarmHigh(pChan.getAlarmMax());
        }
        // Set up the common channel crap and save the new channel as well.
        pChan.setChannelName(objChannelData.getChannelName());
        pChan.setLabel(objChannelData.getChannelName());
        getChannels().add(pChan);
        iBitOffset += bitSize;
        // Now do the selected statistics for this channel.
        if (getLaunchParameters().isLoggingOptionsMaximum())
        {
            iBitOffset = setUpLoggerFilteredChannel(pChan, ASN1_CHANNEL_IDS[DIFF_PRESS_MAX_CHANNEL_INDEX], null,
                    "0.maximum", "0.max", iBitOffset);
        }
        if (getLaunchParameters().isLoggingOptionsMinimum())
        {
            iBitOffset = setUpLoggerFilteredChannel(pChan, ASN1_CHANNEL_IDS[DIFF_PRESS_MIN_CHANNEL_INDEX], null,
                    "0.minimum", "0.min", iBitOffset);
        }
        if (getLaunchParameters().isLoggingOptionsAverage())
        {
            iBitOffset = setUpLoggerFilteredChannel(pChan, ASN1_CHANNEL_IDS[DIFF_PRESS_AVG_CHANNEL_INDEX], null,
                    "0.average", "0.avg", iBitOffset);
        }
        if (getLaunchParameters().isLoggingOptionsStdDeviation())
        {
            // The standard deviation statistic is linked to the average statistic's object ID.
            iBitOffset = setUpLoggerFilteredChannel(pChan, ASN1_CHANNEL_IDS[DIFF_PRESS_SD_CHANNEL_INDEX], new ObjectId(
                    getSerialNumber(), ASN1_CHANNEL_IDS[DIFF_PRESS_AVG_CHANNEL_INDEX]), "0.standard.deviation",
                    "0.std.dev", iBitOffset);
        }
        // When only statistics are logged, the primary channel is disabled but marked as found
        // enabled. The loop stops at the first entry with a matching object ID.
        if (getLaunchParameters().isStatsChannelsOnlyLogged())
        {
            for (OChannel aChannel : getChannels())
            {
                if (aChannel.getObjectId().get().equals(pChan.getObjectId().get()))
                {
                    aChannel.setEnabled(false);
                    aChannel.setFoundEnabled(true);
                    break;
                }
            }
        }

        // Handle the second channel - absolute pressure measurement.
        channelEnabled = (enabledMask & (mask = (1 << UF9222_ABS_PRESS_OFFSET))) > 0;
        bitSize = UF9222_ABS_PRESS_CHAN_BITS;
        objChannelData = new OChannelTag();
        pChan = new OChannel(bitSize, 0, getChannels().size(), 7, channelEnabled, this);
        absPressChannel = pChan;
        pChan.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[ABS_PRESS_CHANNEL_INDEX]));
        objChannelData.getGroupData(m_objTagDataList.getTagList(), UF9222_ABS_PRESS_OFFSET);
        pChan.setUsesRealForLimits(false);
        absPressureMeas = new OMAbsPressure_DRWL();

        // The absolute pressure calibration comes from this channel's header tag group. It
        // replaces the default coefficients set in initObject.
        channelCalibration = objChannelData.getChannelCalibrationArray();
        absPressureMeas.setFlCoefficients(channelCalibration);

        pChan.setObjMeasurement(absPressureMeas);
        pChan.getOSensorChoices().setUpInternalSensor("abs.press", "absolute.pressure", absPressureMeas, false,
                7);
        pChan.setLongDescription(pChan.getMeasurementObj().getLongProp());
        pChan.setShortDescription(pChan.getMeasurementObj().getProp());
        pChan.setBitOffsetInChanData(iBitOffset); // Raw bit and data bit are in phase before stats.
        // The raw bit offset is set here and then overwritten on the next line with the fixed
        // table value.
        pChan.setRawBitOffset(iBitOffset);
        pChan.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF9222_ABS_PRESS_OFFSET]);
        pChan.setPhysicalChannelNumber(UF9222_ABS_PRESS_OFFSET);
        // Absolute pressure lists temperature as a secondary channel, along with its own ID.
        pChan.addSecondaryChannelHandle(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        pChan.addSecondaryChannelHandle(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[ABS_PRESS_CHANNEL_INDEX]));
        pChan.setAlarmSupported(true); // MX2001 alarm supported mode always set this way.
        pChan.setEventBurstLoggingSupported(true); // MX2001 event bursting supported always set this way.
        pChan.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());

        // If this is in an alarm configuration, set up the second channel from that alarm channel
        if (getLaunchParameters().getAlarmChannelList() != null)
        {
            pChan.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled());
            pChan.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled());
            pChan.setAlarmMode(getLaunchParameters().getAlarmChannel(1).getAlarmMode());
            pChan.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm());
            pChan.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm());
            pChan.setAlarmMax(getLaunchParameters().getAlarmChannel(1).getAlarmMax());
            pChan.setAlarmMin(getLaunchParameters().getAlarmChannel(1).getAlarmMin());
            if (getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled())
                pChan.setAlarmLow(getLaunchParameters().getAlarmChannel(1).getAlarmLow());
            else
                pChan.setAlarmLow(0.0);
            if (getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled())
                pChan.setAlarmHigh(getLaunchParameters().getAlarmChannel(1).getAlarmHigh());
            else
                pChan.setAlarmHigh(100.0);
        }

        // Set up the common channel crap and save the new channel as well.
        pChan.setChannelName(objChannelData.getChannelName());
        pChan.setLabel(objChannelData.getChannelName());
        getChannels().add(pChan);
        iBitOffset += pChan.getBitSize();

        // Now do the selected statistics for this channel, each linked to the matching temperature statistic.
        if (getLaunchParameters().isLoggingOptionsMaximum())
        {
            iBitOffset = setUpLoggerFilteredChannel(pChan, ASN1_CHANNEL_IDS[ABS_PRESS_MAX_CHANNEL_INDEX], new ObjectId(
                    getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX]), "0.maximum", "0.max", iBitOffset);
        }
        if (getLaunchParameters().isLoggingOptionsMinimum())
        {
            iBitOffset = setUpLoggerFilteredChannel(pChan, ASN1_CHANNEL_IDS[ABS_PRESS_MIN_CHANNEL_INDEX], new ObjectId(
                    getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX]), "0.minimum", "0.min", iBitOffset);
        }
        if (getLaunchParameters().isLoggingOptionsAverage())
        {
            iBitOffset = setUpLoggerFilteredChannel(pChan, ASN1_CHANNEL_IDS[ABS_PRESS_AVG_CHANNEL_INDEX], new ObjectId(
                    getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.average", "0.avg", iBitOffset);
        }
        if (getLaunchParameters().isLoggingOptionsStdDeviation())
        {
            iBitOffset = setUpLoggerFilteredChannel(pChan, ASN1_CHANNEL_IDS[ABS_PRESS_SD_CHANNEL_INDEX], new ObjectId(
                    getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.standard.deviation",
                    "0.std.dev", iBitOffset);
        }
        if (getLaunchParameters().isStatsChannelsOnlyLogged())
        {
            for (OChannel aChannel : getChannels())
            {
                if (aChannel.getObjectId().get().equals(pChan.getObjectId().get()))
                {
                    aChannel.setEnabled(false);
                    aChannel.setFoundEnabled(true);
                    break;
                }
            }
        }

        // Handle the third channel - internal temperature measurement
        channelEnabled = (enabledMask & (mask = (1 << UF9222_TEMP_OFFSET))) > 0;
        bitSize = UF9222_TEMP_CHAN_BITS;
        objChannelData = new OChannelTag();
        pChan = new OChannel(bitSize, 0, getChannels().size(), 1, channelEnabled,
                this);
        tempChannel = pChan;
        pChan.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        objChannelData.getGroupData(m_objTagDataList.getTagList(), UF9222_TEMP_OFFSET);
        pChan.setUsesRealForLimits(false);
        tempMeasurement = new OMTemp_Thermistor_DRWL();
        // The thermistor is scaled to a full raw value of 1023, the maximum of a 10-bit reading.
        tempMeasurement.setFullRaw(1023.0);
        pChan.setObjMeasurement(tempMeasurement);
        pChan.getOSensorChoices().setUpInternalSensor("temp", "temperature", tempMeasurement, false,
                1);
        pChan.setLongDescription(pChan.getMeasurementObj().getLongProp());
        pChan.setShortDescription(pChan.getMeasurementObj().getProp());
        pChan.setBitOffsetInChanData(iBitOffset); // Raw bit and data bit are in phase before stats.
        pChan.setRawBitOffset(iBitOffset);
        pChan.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF9222_TEMP_OFFSET]);
        pChan.setPhysicalChannelNumber(UF9222_TEMP_OFFSET);
        pChan.setAlarmSupported(true); // MX2001 alarm supported mode always set this way.
        pChan.setEventBurstLoggingSupported(true); // MX2001 event bursting supported always set this way.
        pChan.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());

        // If this is in an alarm configuration, set up the third channel from that alarm channel
        if (getLaunchParameters().getAlarmChannelList() != null)
        {
            pChan.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(2).isHighAlarmEnabled());
            pChan.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(2).isLowAlarmEnabled());
            pChan.setAlarmMode(getLaunchParameters().getAlarmChannel(2).getAlarmMode());
            pChan.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(2).getLockoutHighAlarm());
            pChan.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(2).getLockoutLowAlarm());
            pChan.setAlarmMax(getLaunchParameters().getAlarmChannel(2).getAlarmMax());
            pChan.setAlarmMin(getLaunchParameters().getAlarmChannel(2).getAlarmMin());
            if (getLaunchParameters().getAlarmChannel(2).isLowAlarmEnabled())
                pChan.setAlarmLow(getLaunchParameters().getAlarmChannel(2).getAlarmLow());
            else
                pChan.setAlarmLow(0.0);
            if (getLaunchParameters().getAlarmChannel(2).isHighAlarmEnabled())
                pChan.setAlarmHigh(getLaunchParameters().getAlarmChannel(2).getAlarmHigh());
            else
                pChan.setAlarmHigh(100.0);
        }

        // Set up the common channel crap and save the new channel as well.
        pChan.setChannelName(objChannelData.getChannelName());
        pChan.setLabel(objChannelData.getChannelName());
        getChannels().add(pChan);
        iBitOffset += pChan.getBitSize();

        // Now do the selected statistics for this channel
        if (getLaunchParameters().isLoggingOptionsMaximum())
        {
            iBitOffset = setUpLoggerFilteredChannel(pChan, ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX], null,
                    "0.maximum", "0.max", iBitOffset);
        }
        if (getLaunchParameters().isLoggingOptionsMinimum())
        {
            iBitOffset = setUpLoggerFilteredChannel(pChan, ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX], null,
                    "0.minimum", "0.min", iBitOffset);
        }
        if (getLaunchParameters().isLoggingOptionsAverage())
        {
            iBitOffset = setUpLoggerFilteredChannel(pChan, ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX], null, "0.average",
                    "0.avg", iBitOffset);
        }
        if (getLaunchParameters().isLoggingOptionsStdDeviation())
        {
            // The returned offset is discarded, because no further bit-packed channel follows the
            // temperature statistics.
            setUpLoggerFilteredChannel(pChan, ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX], new ObjectId(getSerialNumber(),
                    ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.standard.deviation", "0.std.dev", iBitOffset);
        }
        if (getLaunchParameters().isStatsChannelsOnlyLogged())
        {
            for (OChannel aChannel : getChannels())
            {
                if (aChannel.getObjectId().get().equals(pChan.getObjectId().get()))
                {
                    aChannel.setEnabled(false);
                    aChannel.setFoundEnabled(true);
                    break;
                }
            }
        }

        //  Create and save the depth channel as well.
        pChan = new OChannel(16, 0, getChannels().size(), 8,
            channelEnabled && (enabledMask & (1 << UF9222_DIFF_PRESS_OFFSET)) > 0 &&
                !getLaunchParameters().isStatsChannelsOnlyLogged(),this);
        pChan.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[WATER_DEPTH_CHANNEL_INDEX]));
        pChan.setReal(false);
        // Depth is computed from the differential pressure and temperature measurements, and its
        // settings are taken from the launch parameters.
        depthMeasurement = new OMDepth_DRWL(diffPressureMeas, tempMeasurement);
        depthMeasurement.setReferenceWaterLevel(getLaunchParameters().getReferenceWaterLevel());
        depthMeasurement.setWaterDensity(getLaunchParameters().getWaterDensity());
        depthMeasurement.setCalculatedWaterLevel(getLaunchParameters().getCalculatedWaterLevel());
        depthMeasurement.setWorkingRangeIndex(getLaunchParameters().getRemoteSensorPid());
        pChan.setObjMeasurement(depthMeasurement);
        pChan.setLongDescription(pChan.getMeasurementObj().getLongProp());
        pChan.setShortDescription(pChan.getMeasurementObj().getProp());
        pChan.addSecondaryChannelHandle(diffPressChannel.getHandle());
        pChan.addSecondaryChannelHandle(tempChannel.getHandle());
        getChannels().add(pChan);

        //  Create and save the barometric pressure channel as well.
        pChan = new OChannel(16, 0, getChannels().size(), 7,
            channelEnabled && (enabledMask & (1 << UF9222_DIFF_PRESS_OFFSET)) > 0 && 
                (enabledMask & (1 << UF9222_ABS_PRESS_OFFSET)) > 0 && !getLaunchParameters().isStatsChannelsOnlyLogged(), this );
        pChan.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[ATMOS_PRESS_CHANNEL_INDEX]));
        pChan.setReal(false);
        baroMeasurement =
                new OMBaroPressure_DRWL(diffPressureMeas, absPressureMeas, tempMeasurement);
        pChan.setObjMeasurement(baroMeasurement);
        pChan.setLongDescription(pChan.getMeasurementObj().getLongProp());
        pChan.setShortDescription(pChan.getMeasurementObj().getProp());
        pChan.addSecondaryChannelHandle(diffPressChannel.getHandle());
        pChan.addSecondaryChannelHandle(absPressChannel.getHandle());
        pChan.addSecondaryChannelHandle(tempChannel.getHandle());
        getChannels().add(pChan);

        // Disable the temperature channel again when only the statistics channels are logged.
        if (getLaunchParameters().isStatsChannelsOnlyLogged())
        {
            for (OChannel aChannel : getChannels())
            {
                if (aChannel.getObjectId().get().equals(tempChannel.getObjectId().get()))
                {
                    aChannel.setEnabled(false);
                    aChannel.setFoundEnabled(true);
                    break;
                }
            }
        }

        // Group the absolute pressure channel with the temperature channel it depends on.
        try
        {
            // A failure to create the dependency group is logged only, and setup still returns the
            // channel count.
            getChannelGroup().add(
                new ChannelGroup(new ArrayList<OChannel>(Arrays.asList(absPressChannel)), tempChannel,
                        ChannelGroup.RELATIONSHIP.DEPENDENT));
        }
        catch (Exception ex)
        {
            m_logger.error("OLoggerUF9222:setupChannels - exception on creation of ChannelGroup, ex = " +
                    ex.getLocalizedMessage());
        }
        
        // Return the number of channels created.
        return getChannels().size();
    }

   /**
     * Create an array of the temperature values in this logger.
     *
     * @param  numberOfAVariableBits The number of significant variable bits in the A-D converter.
     */
    @Override
    protected void createTemperatureArray(int numberOfAVariableBits)
    {
        int index;
        int[] rawInput = {0, 0};
        // The table holds 2^bits - 1 entries, so a 10-bit converter gives 1023 values for raw
        // inputs 0 to 1022. Raw 1023 gets no entry. The measurement is built with normalRange + 1
        // (1024) as its full scale.
        final int normalRange = (int) (Math.pow(2, numberOfAVariableBits) - 1F);

        m_dblTempAlarmValues = new double[normalRange];
        OMTemp_Thermistor_DRWL tempMeasurement =
                new OMTemp_Thermistor_DRWL(normalRange + 1,
                        -1);
        for (index = 0; index < normalRange; index++)
        {
            rawInput[0] = index;
            try
            {
                m_dblTempAlarmValues[index] = tempMeasurement.Xfer(rawInput);
            }
            catch (Exception ex)
            {
                // A raw value the thermistor conversion rejects is stored as NaN so the table
                // keeps its full length.
                m_dblTempAlarmValues[index] = Double.NaN;
            }
        }
        // Every table entry is written out twice, before and after sorting, but only when the
        // configured log level is above SEVERE.
        if(getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue())
        {
            for (index = 0; index < m_dblTempAlarmValues.length; index++)
            {
                getOnsetSystem().writeLoggingMessage("Raw=" + index + ", realC=" + m_dblTempAlarmValues[index]);
            }
        }
        // The table is sorted in place after it is filled, so an entry's index stops matching its
        // raw input. deviceSpecificSetup relies on this order: element 0 is the lowest temperature
        // and the last element is the highest. Any entry that fell back to NaN sorts to the end
        // under Arrays.sort, so a NaN would then become the alarm maximum.
        Arrays.sort(getTempAlarmValues());
        if(getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue())
        {
            for (index = 0; index < m_dblTempAlarmValues.length; index++)
            {
                getOnsetSystem().writeLoggingMessage("Raw=" + index + ", realC=" + m_dblTempAlarmValues[index]);
            }
        }
    }
    
    /**
     * Build the UF9222 sensor channel header tags and write them to the specified stream.
     * 
     * @param outStream The stream where the data is to be written.
     * @return boolean True on success, false otherwise.
     */
    @Override
    public boolean constructSensorData(DataOutputStream outStream)
    {
        try
        {
            // Differential pressure channel group.
            outStream.writeShort(34838);
            outStream.writeByte(0); // data size
            outStream.writeShort(34952);
            outStream.writeByte(0); // data size
            outStream.writeShort(34827);
            outStream.writeByte(1); // data size
            outStream.writeByte(1);
            outStream.writeShort(34828);
            outStream.writeByte(1); // data size
            outStream.writeByte(0);
            // Alarm mode
            outStream.writeShort(34994);
            outStream.writeByte(1); // data size
            outStream.writeByte(0);
            outStream.writeShort(34833);
            outStream.writeByte(0); // data size
            
            // Absolute pressure channel group.
            outStream.writeShort(34838);
            outStream.writeByte(0); // data size
            outStream.writeShort(34952);
            outStream.writeByte(0); // data size
            outStream.writeShort(34827);
            outStream.writeByte(1); // data size
            outStream.writeByte(1);
            outStream.writeShort(34828);
            outStream.writeByte(1); // data size
            outStream.writeByte(0);
            // Alarm mode
            outStream.writeShort(34994);
            outStream.writeByte(1); // data size
            outStream.writeByte(0);
            outStream.writeShort(34833);
            outStream.writeByte(0); // data size

            // Temperature channel group.
            outStream.writeShort(34838);
            outStream.writeByte(0); // data size
            outStream.writeShort(34952);
            outStream.writeByte(0); // data size
            outStream.writeShort(34827);
            outStream.writeByte(1); // data size
            outStream.writeByte(1);
            outStream.writeShort(34828);
            outStream.writeByte(1); // data size
            outStream.writeByte(0);
            // Alarm mode
            outStream.writeShort(34994);
            outStream.writeByte(1); // data size
            outStream.writeByte(0);
            outStream.writeShort(34833);
            outStream.writeByte(0); // data size

            // Battery channel group.
            outStream.writeShort(34838);
            outStream.writeByte(0); // data size
            outStream.writeShort(34952);
            outStream.writeByte(0); // data size
            outStream.writeShort(34827);
            outStream.writeByte(1); // data size
            // The battery group writes 0 where the other groups write 1 for this tag, and it
            // carries no alarm mode tag.
            outStream.writeByte(0);
            outStream.writeShort(34828);
            outStream.writeByte(1); // data size
            outStream.writeByte(0);
            outStream.writeShort(34833);
            outStream.writeByte(0); // data size
            
            // Maintain alarm mode
            outStream.writeShort(34995);
            outStream.writeByte(1); // data size
            outStream.writeByte(0);
            return true;
        }
        catch (Exception e) // All I/O exceptions
        {
            // Any write failure is reported as false, and whatever part of the stream was already
            // written stays written.
            return false;
        }
    }
    
    /**
     * This method returns the object ID of the water depth channel.
     * 
     * @return ObjectId The object ID of this value.
     */
    public ObjectId getWaterLevelChannelObjectId()
    {
        return new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[WATER_DEPTH_CHANNEL_INDEX]);
    }
    
    /**
     * Builds the firmware version string from the sensor firmware version (after "R")
     * and the USB firmware version (after "-P").
     *
     * @return String This logger's firmware revision.
     */
    @Override
    public String getFirmwareVersionString()
    {
        // For example, sensor version 3 and USB version 5 give "R3-P5".
        return new StringBuilder().append("R")
                                  .append(           getSensorFirmwareVersionNumber())
                                  .append("-P")
                                  .append(           getUSBFirmwareVersionNumber())
                                  .toString();
    }

    /**
     * Changes the descriptions of the custom events 40 and 41 to the localized
     * water reference level and water density descriptions.
     */
    protected void changeLoggerSpecificEventDescriptions()
    {
        getEventEntryCustom((byte) 40).setDescription         // event ID 0x28
                (olmessageBundle.getString("water.reference.level"));
        getEventEntryCustom((byte) 41).setDescription         // event ID 0x29
                (olmessageBundle.getString("water.density"));
    }
    
    /**
     * Returns the maximum memory size of this logger.
     *
     * @return int the memory size.
     */
    @Override
    public int getMaxMemorySize()
    {
        return LOGGER_MEMORY_SIZE;
    }

    /**
     * Examine DataSet for UI interaction, as defined by this logger. This routine examines
     * a data set and determines whether UI interaction, i.e. the display of a dialog,
     * should occur.
     * 
     * @param  pDataSet The DataSet to be checked.
     */
     @Override
     public void checkForUIInteraction(ODataSet pDataSet)
     {
         OChannel diffPressChannel =
                 OnsetSystem.findChannel(pDataSet.getChannels(), findObjectIdForPhysicalChannelIndex(UF9222_DIFF_PRESS_OFFSET));
         OChannel tempChannel =
                 OnsetSystem.findChannel(pDataSet.getChannels(), findObjectIdForPhysicalChannelIndex(UF9222_TEMP_OFFSET));
         OChannel depthChannel =
                 OnsetSystem.findChannel(pDataSet.getChannels(), new ObjectId(getSerialNumber(),
                         ASN1_CHANNEL_IDS[WATER_DEPTH_CHANNEL_INDEX]));
        // If pressure is logged without temperature, depth is enabled anyway. The temperature
        // secondary handle, index 1, is cleared. If no water density was set, the user is informed
        // and fresh water at 1000 kg/m3 is used.
        if (diffPressChannel.isEnabled() && !tempChannel.isEnabled())
        {
            if (getLaunchParameters().getWaterDensity() == 0.0)
            {
                JOptionPane.showMessageDialog(null, olmessageBundle.getString("temp.series.not.enabled"),
                        olmessageBundle.getString("temp.series.not.enabled.title"), JOptionPane.INFORMATION_MESSAGE);
                // Hint to user and by default use fresh water.
                ((OMDepth_DRWL) depthChannel.getMeasurementObj()).setWaterDensity(1000.0);
            }
            ObjectId[] secAssociateChannels = depthChannel.getSecondaryChannelHandles();
            secAssociateChannels[1] = null;
            depthChannel.setSecondaryChannelHandles(secAssociateChannels);
            depthChannel.setEnabled(true);
        }
    }
     
    /**
     * Return a model range extension of the model name in string form.
     * 
     * @param rng The model range index
     * @return A descriptive string like "-02, 30 m (100 ft)"
     */
    public static String getModelExtension(int rng)
    {
        switch (rng)
        {
            case 1:
                return new String("-01, " + getModelMeasurementRange(rng));
            case 2:
                return new String("-02, " + getModelMeasurementRange(rng));
            case 3:
                return new String("-03, " + getModelMeasurementRange(rng));
            case 4:
                return new String("-04, " + getModelMeasurementRange(rng));
            default:
                return "";
        }
    }

    /**
     * Return a model range extension of the model name in string form
     * without the leading - and the attached range.
     * 
     * @param rng The model range index
     * @return A descriptive string of the extension like "02 "
     */
    public static String getModelExtensionSuffix(int rng)
    {
        switch (rng)
        {
            case 1:
                return new String("01 ");
            case 2:
                return new String("02 ");
            case 3:
                return new String("03 ");
            case 4:
                return new String("04 ");
            default:
                return "";
        }
    }

    /**
     * Return a model range extension of the model name in string form
     * with a preceding - and without the attached range.
     * 
     * @param rng The model range index
     * @return A descriptive string of the extension like "-02 "
     */
    public static String getModelExtensionOnly(int rng)
    {
        // For a range index outside 1 to 4 this returns just "-".
        return new String("-" + getModelExtensionSuffix(rng));
    }

    /**
     * Return the measurement range of the model in string form.
     * 
     * @param rng The model range index
     * @return A descriptive string like "30 m (100 ft)"
     */
    public static String getModelMeasurementRange(int rng)
    {
        switch (rng)
        {
            case 1:
                return String.valueOf("9 m (30 ft)");
            case 2:
                return String.valueOf("30 m (100 ft)");
            case 3:
                return String.valueOf("76 m (250 ft)");
            case 4:
                return String.valueOf("4 m (13 ft)");
            default:
                return "";
        }
    }

    /**
     * This method will return an OID based on the index of the rows of this products channel definition
     * table. Note: starts with 0.
     *
     * @param physicalChannelIndex The physical channel index.
     * @return OID matching the index, or null if there is none
     */
    @Override
    protected ObjectId findObjectIdForPhysicalChannelIndex(int physicalChannelIndex)
    {
        // Physical indexes 0 to 2 map to the three primary channels. The battery index 3 and any
        // other value return null.
        switch (physicalChannelIndex)
        {
            case 0:
                return (new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[DIFF_PRESS_CHANNEL_INDEX]));
            case 1:
                return (new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[ABS_PRESS_CHANNEL_INDEX]));
            case 2:
                return (new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
            default:
                return null;
        }
    }
    
    // Data members
    protected final short LOGGER_DEVICE_ID = 0x2406;
    protected final String LOGGER_PRODUCT_NAME = "MX2001";
    protected final float LOGGER_START_BATTERY = 2.5f;
    protected final int LOGGER_MEMORY_SIZE = 1024 * 256;

    protected  final int UF9222_DIFF_PRESS_CHAN_BITS = 32;
    protected  final int UF9222_ABS_PRESS_CHAN_BITS = 16;
    protected  final int UF9222_TEMP_CHAN_BITS = 10;
    protected  final int UF9222_BATT_CHAN_BITS = 8;
    protected  final int BITS_PER_SAMPLE_DFLT = 12;
    
    protected final int UF9222_DIFF_PRESS_OFFSET = 0;
    protected final int UF9222_ABS_PRESS_OFFSET = 1;
    protected final int UF9222_TEMP_OFFSET = 2;
    protected final int UF9222_BATT_OFFSET = 3;
    protected final int UF9222_CHAN_COUNT = 4;
    
    // Number of alarm channels on this logger.
    public final int ALARM_CHANNEL_COUNT = 3;

    // Default number of lockout samples for the low and high alarms.
    protected final short DEFAULT_LOCKOUT_LOW = 1;
    protected final short DEFAULT_LOCKOUT_HIGH = 1;

    // Object ID suffixes of the channels, indexed by the *_CHANNEL_INDEX constants below.
    protected final String[] ASN1_CHANNEL_IDS =
    {   
        "1.1", "1.2", "1.3", "1.4", "1.5", "2.1", "2.2", "2.3", "2.4", "2.5", "3.1", 
        "3.2", "3.3", "3.4", "3.5", "4.1", "5.1", "6.1"
    }; 
    
    protected final byte DIFF_PRESS_CHANNEL_INDEX = 0;
    protected final byte DIFF_PRESS_MAX_CHANNEL_INDEX = 1;
    protected final byte DIFF_PRESS_MIN_CHANNEL_INDEX = 2;
    protected final byte DIFF_PRESS_AVG_CHANNEL_INDEX = 3;
    protected final byte DIFF_PRESS_SD_CHANNEL_INDEX = 4;
    protected final byte ABS_PRESS_CHANNEL_INDEX = 5;
    protected final byte ABS_PRESS_MAX_CHANNEL_INDEX = 6;
    protected final byte ABS_PRESS_MIN_CHANNEL_INDEX = 7;
    protected final byte ABS_PRESS_AVG_CHANNEL_INDEX = 8;
    protected final byte ABS_PRESS_SD_CHANNEL_INDEX = 9;
    protected final byte TEMP_CHANNEL_INDEX = 10;
    protected final byte TEMP_MAX_CHANNEL_INDEX = 11;
    protected final byte TEMP_MIN_CHANNEL_INDEX = 12;
    protected final byte TEMP_AVG_CHANNEL_INDEX = 13;
    protected final byte TEMP_SD_CHANNEL_INDEX = 14;
    protected final byte BATTERY_CHANNEL_INDEX = 15;
    protected final byte WATER_DEPTH_CHANNEL_INDEX = 16;
    protected final byte ATMOS_PRESS_CHANNEL_INDEX = 17;
    
    private OEEPROM eeprom;
    private float[] channelCalibration;
}
