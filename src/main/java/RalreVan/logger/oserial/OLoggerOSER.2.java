package RalreVan.logger.oserial;
import RalreVan.OException;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.measurement.dewpoint.OMDewPoint_HWS;
import RalreVan.measurement.h21.OMeasurementH21;
import RalreVan.measurement.voltage.OMVoltage_FlexBattery;
import RalreVan.measurement.voltage.OMVoltage_PipeBattery;
import RalreVan.measurement.voltage.OMVoltage_PipeBattery10;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Base for loggers that describe their instruments either by querying the device
 * (setUpChannelsFromLogger) or by parsing the stored header bytes (setUpChannelsFromHeader). Both
 * build m_objChannelCollection in the same order: one channel per instrument, a derived dew point
 * channel right after each paired temperature and RH, then the optional battery channel.
 */
public abstract class OLoggerOSER extends OLogger
// Base class for OSER loggers.
{

    // Class attributes
    //*****************************************************************
    protected byte m_byLoggerHeader[];
    protected char m_chChannelMap = 0x00;
    public ArrayList m_instrumentData;

    // The bundle for OLSensorList.properties file.  This file
    // is used for determining channel types from property
    // descriptions.
    protected static ResourceBundle olsensorlistBundle = ResourceBundle.
            getBundle("RalreVan/OLSensorList");

    /**
     * This method figures out the channel type given the part number and description
     * of a sensor
     *
     * @param pn - the part number
     * @param desc - the prop description of the sensor
     * @return the integer of the channel type
     */
    public int getChanType(String pn, String desc)
    {
        if (pn.startsWith("S-RTA"))
        {
            return 45;
        } else if (pn.startsWith("S-FS-CVI") || pn.startsWith("S-FS-TRMS") ||
                pn.startsWith("91-U30-CVI") || pn.startsWith("91-U30-TRMS"))
        {
            return 4;
        } else if (desc != null && desc.toUpperCase().indexOf("DEW") >= 0 ||
                desc != null && desc.toUpperCase().indexOf(
                olmessageBundle.getString("dew.point")) >= 0)
        {
            return 6;
        } else if (pn.startsWith("S-TMB") || pn.startsWith("S-THA") ||
                   pn.startsWith("S-THB") || pn.startsWith("S-TMA") ||
                   pn.startsWith("S-THC"))
        {
            // For these parts a null description is treated as temperature (1). Anything that is
            // neither temperature nor RH falls back to 4.
            if (desc == null || desc.toUpperCase().indexOf("TEMP") >= 0 ||
                    desc.toUpperCase().indexOf(
                    olmessageBundle.getString("temp")) >= 0)
            {
                return 1;
            } else if (desc.toUpperCase().indexOf("RH") >= 0 ||
                    desc.toUpperCase().indexOf(
                    olmessageBundle.getString("rh")) >= 0)
            {
                return 2;
            } else
            {
                return 4;
            }
        } else if (pn.startsWith("S-WS") || pn.startsWith("S-WC"))
        {
            // For wind parts a null description gives wind speed (16), not direction.
            if (desc != null && desc.toUpperCase().indexOf("DIRECT") >= 0 ||
                    desc != null && desc.toUpperCase().indexOf(
                    olsensorlistBundle.getString("wind.direction")) >= 0)
            {
                return 20;
            } else
            {
                return 16;
            }
        } else if (pn.contains("S-WDA"))
        {
            return 20;
        } else if (pn.startsWith("S-RGA") || pn.startsWith("S-RGB") ||
                pn.startsWith("S-RGC") || pn.startsWith("S-RGD") ||
                pn.startsWith("S-RGE") || pn.startsWith("S-RGF"))
        {
            return 17;
        } else if (pn.startsWith("S-BPA") | pn.startsWith("S-BPB"))
        {
            return 7;
        } else if (pn.startsWith("S-SMA") || pn.startsWith("S-SMB") ||
                pn.startsWith("S-SMC") || pn.startsWith("S-SMD"))
        {
            return 18;
        } else if (pn.startsWith("S-LIB"))
        {
            return 19;
        } else if (pn.startsWith("S-LWA"))
        {
            return 21;
        } else if (pn.startsWith("S-LIA"))
        {
            return 22;
        } else if (pn.startsWith("S-CIA"))
        {
            return 23;
        } else if (pn.startsWith("S-VIA"))
        {
            return 24;
        } else if (pn.startsWith("S-UCA") || pn.startsWith("S-UCB") || pn.startsWith("S-UCC") ||
                pn.startsWith("S-UCD"))
            return 15;
        else
        {
            // Part numbers that are not recognised default to type 4.
            return 4;
        }
    }

    // setup the channels for the GUI from the internal representation of
    // the channels
    @Override
    public int setUpChannelsFromLogger(boolean calculateDewPoint)
            throws OException
    {
        ArrayList origInstruments;
        OMeasurementH21 origMeasurement, thisInstrument;
        int chanIndex, j;
        OChannel newChannel;
        int tempIndex = -1;
        int rhIndex = -1;
        OMDewPoint_HWS hws;
        int dewChanIndex = 0;

        // The copy is taken before loadInstrumentObjects is called. This lets the excitation ready
        // times in the earlier list be carried over, below, to entries in m_instrumentData that
        // match on serial number and sub-sensor number.
        origInstruments = (ArrayList) m_instrumentData.clone();
        if (this.m_objChannelCollection.size() > 0)
        {
            m_objChannelCollection.clear();
        }

        getOnsetSystem().writeLoggingMessage("Setting Up Channels From Logger");
        if (isStatic() == false)
        { // make sure channels assigned if not static
            // A false result from getAssignedInstruments means the device status was not clean. It
            // is reported as error 2014 rather than as an empty logger.
            if (getAssignedInstruments() == false)
            {
                throw new OException(2, 2014, "");
            }
            // An empty channel map returns 0 before any channel is added, including the battery.
            // The collection has already been cleared at this point.
            if (m_chChannelMap == 0x00)
            {
                return 0;
            }
            // Now get the full list of instruments
            if (loadInstrumentObjects() == false)
            {
                throw new OException(2, 2056, "");
            }
            getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> chans = " +
                        (int) m_chChannelMap);

            // Turn the excitation bit on for sensors that need it.
            for (int i = 0; i < origInstruments.size(); i++)
            {
                origMeasurement = (OMeasurementH21) origInstruments.get(i);
                // Only instruments with a positive excitation ready time get the excitation
                // command. A failed command is logged but does not stop channel setup.
                if (origMeasurement.getExcitationReadyTime() > 0)
                {
                    if (writeConfiguratorCommand(origMeasurement.getSlotNumber(),
                            11, 1, new byte[]
                            {
                                1
                            }) != 0)
                    {
                        getOnsetSystem().writeLoggingMessage(
                                "Error -- could not turn on excitation bit");
                    }
                    for (j = 0; j < m_instrumentData.size(); j++)
                    {
                        thisInstrument = (OMeasurementH21) m_instrumentData.get(j);
                        // Matching needs both serial number and sub-sensor number, because several
                        // sub-sensors of one instrument share a serial number. Only the first
                        // match is updated.
                        if (thisInstrument.getSerialNumber().equals(
                                origMeasurement.getSerialNumber()) &&
                                thisInstrument.getSubSensorNumber() ==
                                    origMeasurement.getSubSensorNumber())
                        {
                            thisInstrument.setExcitationReadyTime(
                                    origMeasurement.getExcitationReadyTime());
                            break;
                        }
                    } // for (j = 0; j < m_instrumentData.size(); j++)
                } // if (origMeasurement.getExcitationReadyTime() > 0)
            } // for (int i = 0; i < origInstruments.size(); i++)
        } // if (isStatic() == false)

        for (chanIndex = 0; chanIndex < m_instrumentData.size(); chanIndex++)
        {
            if (m_instrumentData.get(chanIndex) != null)
            {
                // there was an instrument assigned to that channel
                thisInstrument =
                        (OMeasurementH21) m_instrumentData.get(chanIndex);
                newChannel = new OChannel(
                        thisInstrument.getSampleBits(),
                        0,
                        chanIndex + dewChanIndex,
                        this.getChanType(thisInstrument.getPartNumber(),
                        thisInstrument.getProp()), true, this);

                newChannel.setObjMeasurement(thisInstrument);
                newChannel.setLongDescription(thisInstrument.getLongProp());
                newChannel.setShortDescription(thisInstrument.getProp());
                newChannel.setSelected(true);
                newChannel.setOLogger(this);
                newChannel.setSensorInfoSupported(true);
                newChannel.setWarmUpTime(thisInstrument.
                        getCurrentWarmUpString());
                newChannel.setSensorPartNumber(thisInstrument.
                        getAttachedSensorPartNumber());
                newChannel.setUserConfigurationMin(thisInstrument.
                        getUserConfigLow());
                newChannel.setUserConfigurationMax(thisInstrument.
                        getUserConfigHigh());
                newChannel.setLabel(thisInstrument.getLabel());
                newChannel.setSerialNumber(thisInstrument.getSerialNumber());
                newChannel.setSubSensorNumber(thisInstrument.
                        getSubSensorNumber());
                newChannel.setPartNumber(thisInstrument.getPartNumber());

                newChannel.setNativeLow(thisInstrument.getNativeLow());
                newChannel.setNativeHigh(thisInstrument.getNativeHigh());
                newChannel.setNativeUnits(
                        thisInstrument.getNativeUnitString());

                getOnsetSystem().writeLoggingMessage(
                        "Inside setUpChannelsFromLogger ---> adding chan " +
                        newChannel.getLongDescription());
                m_objChannelCollection.add(newChannel);

                // Pair a temperature channel with the following RH channel of the
                // same instrument and add a derived dew point channel for them.
                if (calculateDewPoint == true)
                {
                    // A temperature channel is paired only with an RH channel that follows it and
                    // has the same serial number. The RH test runs first, so while a temperature
                    // is pending, a description containing both strings counts as RH.
                    if (tempIndex >= 0 &&
                            newChannel.getShortDescription().indexOf(olmessageBundle.getString("rh")) >=
                            0)
                    {
                        // Relative Humidity.
                        OMeasurementH21 tempInstrument =
                                (OMeasurementH21) m_instrumentData.get(tempIndex);
                        if (tempInstrument.getSerialNumber().equals(
                                thisInstrument.getSerialNumber()) == true)
                        {
                            rhIndex = chanIndex;
                        } else
                        {
                            // An RH channel from a different instrument cancels the pending
                            // temperature, so it is never paired later.
                            tempIndex = -1;
                        }
                    }
                    else if (newChannel.getShortDescription().indexOf(olmessageBundle.getString("temp")) >=
                            0)
                    {
                        tempIndex = chanIndex;
                        rhIndex = -1;
                    } else
                    { // if not temp or RH, reset these
                        tempIndex = -1;
                        rhIndex = -1;
                    }

                    if (tempIndex >= 0 && rhIndex >= 0)
                    {
                        OMeasurementH21 temp =
                                (OMeasurementH21) m_instrumentData.get(tempIndex);
                        OMeasurementH21 rh =
                                (OMeasurementH21) m_instrumentData.get(rhIndex);
                        hws = new OMDewPoint_HWS(temp, rh);
                        hws.setSerialNumber(temp.getSerialNumber());
                        hws.setPartNumber(temp.getPartNumber());

                        // The derived channel is not real (setReal(false)). It uses type 6, the
                        // same type getChanType gives dew point sensors. It reads its data from
                        // the two secondary indexes, which carry the same dewChanIndex shift as
                        // the real channels.
                        newChannel = new OChannel(temp.getSampleBits(),
                                0, 0,
                                6, true, this);
                        newChannel.setReal(false);
                        newChannel.addSecondaryChannelIndex(tempIndex +
                                dewChanIndex);
                        newChannel.addSecondaryChannelIndex(rhIndex +
                                dewChanIndex);
                        newChannel.setObjMeasurement(hws);
                        newChannel.setLongDescription(
                                newChannel.getMeasurementObj().getLongProp());
                        newChannel.setShortDescription(
                                newChannel.getMeasurementObj().getProp());
                        newChannel.setOLogger(this);
                        newChannel.setSensorInfoSupported(false);
                        newChannel.setWarmUpTime(
                                thisInstrument.getCurrentWarmUpString());
                        newChannel.setSensorPartNumber(
                                thisInstrument.getPartNumber());
                        newChannel.setUserConfigurationMin(
                                thisInstrument.getUserConfigLow());
                        newChannel.setUserConfigurationMax(
                                thisInstrument.getUserConfigHigh());
                        newChannel.setLabel(hws.getLabel());
                        newChannel.setSerialNumber(hws.getSerialNumber());
                        newChannel.setSubSensorNumber(
                                hws.getSubSensorNumber());
                        newChannel.setPartNumber(hws.getPartNumber());

                        newChannel.setNativeLow(hws.getNativeLow());
                        newChannel.setNativeHigh(hws.getNativeHigh());
                        newChannel.setNativeUnits(
                                hws.getNativeUnitString());

                        getOnsetSystem().writeLoggingMessage(
                                "Inside setUpChannelsFromLogger ---> adding chan " +
                                newChannel.getLongDescription());
                        m_objChannelCollection.add(newChannel);
                        // The pair is used once. Clearing both indexes and counting the dew
                        // channel keeps later channel indexes in step with the inserted channels.
                        tempIndex = -1;
                        rhIndex = -1;
                        dewChanIndex++;
                    } // if (tempIndex >= 0 && rhIndex >= 0)
                } // if (calculateDewPoint == true)
            } else // if (m_instrumentData.get(chanIndex) != null)
            {
                getOnsetSystem().writeLoggingMessage(
                        "Inside setUpChannelsFromLogger ---> instrument = null");
            }
        } // for (chanIndex = 0; chanIndex < m_instrumentData.size(); chanIndex++)

        // If launch parameters define logging the battery, add that as a channel
        if (getLaunchParameters().getLogBattery() == true && m_objChannelCollection.size() > 0)
        {
            if (getProductID() == 769)
            {
                if (getFirmwareVersionNumber() > 256)
                {
                    newChannel =
                            new OChannel(10, 0,
                            4,
                            5,
                            true, this);
                    newChannel.setObjMeasurement(
                            new OMVoltage_PipeBattery10());
                }else{
                    newChannel =
                            new OChannel(8, 0,
                            4,
                            5,
                            true, this);
                    newChannel.setObjMeasurement(
                            new OMVoltage_PipeBattery());
                }
            } // if (getProductID() == 769)
            else
            {
                newChannel =
                        new OChannel(8, 0,
                        4,
                        5,
                        true, this);
                newChannel.setObjMeasurement(new OMVoltage_FlexBattery());
            }
            newChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc",
                        newChannel.
                        getMeasurementObj(),
                        false, 5);
            newChannel.setLongDescription(
                    newChannel.getMeasurementObj().getLongProp());
            newChannel.setShortDescription(
                    newChannel.getMeasurementObj().getProp());
            newChannel.setLoggersBatteryChannel(true);
            m_objChannelCollection.add(newChannel);
        } // if (getLaunchParameters().getLogBattery() == true &&
        //  m_objChannelCollection.size() > 0)
        getLaunchParameters().setUpLaunchParamChannels();
        return (0);
    }

    /* setUpChannelsFromHeader sets up the measurement objects and channels
from the instrument blocks stored in the logger header.
*/
    public int setUpChannelsFromHeader(boolean calculateDewPoint)
            throws OException
    {
        getOnsetSystem().writeLoggingMessage("Setting Up Channels From Header");
        int readSize = 0;
        int dewChanIndex = 0;
        int chanIndex;
        OChannel newChannel;

        // convert the launch parameter block of the header to instrument(s)
        if (m_objChannelCollection.size() > 0)
        {
            m_objChannelCollection.clear();
            m_instrumentData.clear();
        }

        int logparmpos =
            this.getTagIndex(30, m_byLoggerHeader, 4);
        
        // The search starts at index 4, so any result below 4 means the launch parameter tag was
        // not found. The method then returns 0 with no channels.
        if (logparmpos < 4)
        {
            // didn't find it!
            getOnsetSystem().writeLoggingMessage("Didn't find TAG_LAUNCH_PARAMS_DATA tag in header");
            return (0);
        }

        int instrumentpos;

        // The same high-bit rule applies to the launch parameter tag. An extended tag moves the
        // 3-byte instrument offset from logparmpos + 20 to logparmpos + 21.
        if ((m_byLoggerHeader[logparmpos] & 0x80) > 0)// extended tag, skip over
            instrumentpos = logparmpos + 21;
        else
        {
            instrumentpos = logparmpos + 20;
        }
        // Three bytes are read at instrumentpos. With a 100-byte header, 97 is the last start that
        // fits.
        if (instrumentpos + 3 > m_byLoggerHeader.length)
        {
            getOnsetSystem().writeLoggingMessage("Instrument offset at " +
                    "" + instrumentpos + " lies outside header");
            return (0);
        }
        // offset of the first instrument block
        int postInstpostition = OLoggerUtilities.convertToInteger(m_byLoggerHeader, instrumentpos, 3);

        // The offset comes from the header itself, so it is range-checked, and it must point at an
        // instrument tag (39, shown as 0x27 in the log) before any parsing starts. Any failure
        // returns 0 with no channels.
        if (postInstpostition < 0 || postInstpostition >= m_byLoggerHeader.length ||
                m_byLoggerHeader[postInstpostition] != 39)
        {
            getOnsetSystem().writeLoggingMessage("Didn't find 0x27 at offset " +
                    "" + postInstpostition + " in header");
            return (0);

        }
        byte tagarray[];

        int nextpos = getTagIndex(39, m_byLoggerHeader, postInstpostition);
        // A slot number is given to each instrument tag in the order it is found, so the first
        // instrument is slot 1 even if tags are skipped around it.
        int slotNum = 1; // slot numbers start at 1
        String pn;
        String label;
        int storePos;
        int subpos;
        OMeasurementH21 thisInst = null;

        while (nextpos > 0)
        {

            if (m_byLoggerHeader[nextpos] == 39)
            { // there's an instrument
                readSize = getTagSize(nextpos, m_byLoggerHeader);
                // Tag sizes are read from the header, so each tag and sub-tag is bounds-checked
                // before it is copied. A tag that overruns raises error 2042.
                if (!isTagWithin(nextpos, readSize, m_byLoggerHeader))
                {
                    throw new OException(2, 2042, "");
                }

                tagarray = new byte[readSize];
                getTagData(nextpos, m_byLoggerHeader, tagarray);
                int tagsize;

                label = "";
                pn = "";
                subpos = getTagIndex(50, tagarray, 0);
                if (subpos >= 0)
                {
                    int pnsize = getTagSize(subpos, tagarray);
                    if (!isTagWithin(subpos, pnsize, tagarray))
                    {
                        throw new OException(2, 2042, "");
                    }
                    byte pnarray[] = new byte[tagsize = pnsize];
                    getTagData(subpos, tagarray, pnarray);
                    // The part number is decoded with the platform default charset, while the
                    // label uses ISO-8859-1.
                    pn = new String(pnarray);
                }
                storePos = getTagIndex(28, tagarray, 0);
                int textpos = 0;
                if (storePos >= 0)
                {
                    int labelsize = getTagSize(storePos, tagarray);
                    if (!isTagWithin(storePos, labelsize, tagarray))
                    {
                        throw new OException(2, 2042, "");
                    }
                    byte labelarray[] = new byte[tagsize = labelsize];
                    getTagData(storePos, tagarray, labelarray);

                    // The label runs up to the first NUL byte. If there is no NUL the label stays
                    // empty and textpos becomes 1, so the description search starts at byte 1.
                    for (int insti = 0; insti < tagsize; insti++)
                    {
                        if (labelarray[insti] == 0x00) // null terminator
                        {

                            try
                            {
                                label = new String(labelarray, 0, insti, "ISO-8859-1");
                                label = label.trim();
                            } catch (UnsupportedEncodingException ex)
                            {
                                label = new String(labelarray, 0, insti);
                                label = label.trim();
                            }
                            textpos = insti;
                            break;

                        }
                    } // end for (int insti = 0; insti < tagsize; insti++)
                    textpos++;
                    getOnsetSystem().writeLoggingMessage("SetupChannelsFromHeader: adding " + label);
                    // The sensor description is the text between the first and the second NUL.
                    for (int insti = textpos; insti < tagsize; insti++)
                    {
                        if (labelarray[insti] == 0x00) // null terminator
                        {

                            try
                            {
                                String sensdescrip =
                                        new String(labelarray, textpos, insti - textpos, "ISO-8859-1");
                                sensdescrip = sensdescrip.trim();
                            } catch (UnsupportedEncodingException ex)
                            {
                                String sensdescrip = new String(labelarray, textpos, insti - textpos);
                                sensdescrip = sensdescrip.trim();
                            }

                            break;
                        }
                    } // end for (int insti = textpos; insti < tagsize; insti++)
                } // if (storePos >= 0)
                // get the measurement type from the part number and label
                thisInst = getOMeasurementType(pn, label);
                thisInst.setSlotNumber(slotNum);
                ++slotNum;
                storePos = readInstrumentBlock(nextpos, thisInst, m_byLoggerHeader);
                // A result below 12 from readInstrumentBlock is treated as a malformed block,
                // error 2042.
                if (storePos < 12)
                {
                    throw new OException(2, 2042, "");
                }

                m_instrumentData.add(thisInst);
            } // if (m_byLoggerHeader[nextpos] == 39)
            // now get the next one
            if (nextpos + 1 >= m_byLoggerHeader.length)
            {
                break;
            }
            
            // The step past the current tag depends on the high bit of the byte after the tag
            // byte. When it is set the header uses one more byte, so readSize 10 advances nextpos
            // by 13 instead of 12.
            if ((m_byLoggerHeader[nextpos + 1] & 0x80) > 0)
            { // extended, so there's one more skipped
                nextpos += (readSize + 3);
            } else // one less
            {
                nextpos += (readSize + 2);
            }
            // A search that finds no further instrument tag returns a value of 0 or less, which
            // ends the loop.
            nextpos = getTagIndex(39, m_byLoggerHeader, nextpos);
        } // while (nextpos > 0)
        OMeasurementH21 instrument = null;
        int tempIndex = -1;
        int rhIndex = -1;
        OMDewPoint_HWS hws;
        for (chanIndex = 0; chanIndex < m_instrumentData.size(); chanIndex++)
        {
            if (m_instrumentData.get(chanIndex) != null)
            {
                // there was an instrument assigned to that channel
                instrument = (OMeasurementH21) m_instrumentData.get(chanIndex);
                newChannel = new OChannel(instrument.getSampleBits(),
                        0, chanIndex + dewChanIndex,
                        this.getChanType(instrument.getPartNumber(),
                        instrument.getProp()),
                        true, this);
                newChannel.setObjMeasurement(instrument);
                newChannel.setLongDescription(instrument.getLongProp());
                newChannel.setShortDescription(instrument.getProp());
                newChannel.setSelected(true);
                newChannel.setSensorInfoSupported(true);
                newChannel.setLabel(instrument.getLabel());
                newChannel.setSerialNumber(instrument.getSerialNumber());
                newChannel.setSubSensorNumber(instrument.getSubSensorNumber());
                newChannel.setPartNumber(instrument.getPartNumber());
                newChannel.setWarmUpTime(instrument.getCurrentWarmUpString());
                newChannel.setSensorPartNumber(instrument.getAttachedSensorPartNumber());
                newChannel.setUserConfigurationMin(instrument.getUserConfigLow());
                newChannel.setUserConfigurationMax(instrument.getUserConfigHigh());
                newChannel.setNativeLow(instrument.getNativeLow());
                newChannel.setNativeHigh(instrument.getNativeHigh());
                newChannel.setNativeUnits(instrument.getNativeUnitString());

                // This uses the same temperature/RH pairing rule as setUpChannelsFromLogger: RH
                // must follow a temperature with the same serial number. Here the channel is added
                // before the dew channel, so the dew channel again comes right after the RH.
                if (tempIndex >= 0 &&
                        newChannel.getShortDescription().indexOf(olmessageBundle.getString("rh")) >= 0)
                {
                    // Relative Humidity.
                    instrument =
                            (OMeasurementH21) m_instrumentData.get(tempIndex);
                    if (instrument.getSerialNumber().equals(
                            newChannel.getSerialNumber()) == true)
                    {
                        rhIndex = chanIndex;
                    } else
                    {
                        tempIndex = -1;
                    }
                }
                else if (newChannel.getShortDescription().indexOf(olmessageBundle.getString("temp")) >= 0)
                {
                    tempIndex = chanIndex;
                    rhIndex = -1;
                } else
                { // if not temp or RH, reset these
                    tempIndex = -1;
                    rhIndex = -1;
                }
                getOnsetSystem().writeLoggingMessage(
                        "setUpChannelsFromHeader ---> adding chan " +
                        newChannel.getShortDescription());
                m_objChannelCollection.add(newChannel);
                if (tempIndex >= 0 && rhIndex >= 0)
                {
                    OMeasurementH21 temp =
                            (OMeasurementH21) m_instrumentData.get(tempIndex);
                    OMeasurementH21 rh =
                            (OMeasurementH21) m_instrumentData.get(rhIndex);
                    hws = new OMDewPoint_HWS(temp, rh);
                    hws.setSerialNumber(temp.getSerialNumber());
                    hws.setPartNumber(temp.getPartNumber());
                    // This is the derived dew point channel. Its secondary indexes are shifted by
                    // the dew channels already inserted, so they match the real channel indexes.
                    newChannel = new OChannel(temp.getSampleBits(),
                            0, 0,
                            6, true, this);
                    newChannel.setReal(false);
                    newChannel.addSecondaryChannelIndex(tempIndex + dewChanIndex);
                    newChannel.addSecondaryChannelIndex(rhIndex + dewChanIndex);
                    newChannel.setObjMeasurement(hws);
                    newChannel.setLongDescription(
                            newChannel.getMeasurementObj().getLongProp());
                    newChannel.setShortDescription(
                            newChannel.getMeasurementObj().getProp());
                    newChannel.setSensorInfoSupported(false);
                    newChannel.setLabel(hws.getLabel());
                    newChannel.setSerialNumber(hws.getSerialNumber());
                    newChannel.setSubSensorNumber(hws.getSubSensorNumber());
                    newChannel.setPartNumber(hws.getPartNumber());
                    newChannel.setWarmUpTime(hws.getCurrentWarmUpString());
                    newChannel.setSensorPartNumber(
                            hws.getAttachedSensorPartNumber());
                    newChannel.setUserConfigurationMin(
                            hws.getUserConfigLow());
                    newChannel.setUserConfigurationMax(
                            hws.getUserConfigHigh());
                    newChannel.setNativeLow(hws.getNativeLow());
                    newChannel.setNativeHigh(hws.getNativeHigh());
                    newChannel.setNativeUnits(
                            hws.getNativeUnitString());
                    getOnsetSystem().writeLoggingMessage(
                            "setUpChannelsFromHeader ---> adding chan " +
                            newChannel.getShortDescription());

                    m_objChannelCollection.add(newChannel);
                    tempIndex = -1;
                    rhIndex = -1;
                    dewChanIndex++;
                } // if (tempIndex >= 0 && rhIndex >= 0)
            } // if (m_instrumentData.get(chanIndex) != null)
        } // for (chanIndex = 0; chanIndex < m_instrumentData.size(); chanIndex++)

        // If launch parameters define logging the battery, add that as a channel
        if (getLaunchParameters().getLogBattery() == true && m_objChannelCollection.size() > 0)
        {
                if (getProductID() == 769)
                {
                    if (getFirmwareVersionNumber() > 256)
                    {
                	newChannel =
                                new OChannel(10, 0,
                                4,
                                5,
                                true, this);
                        newChannel.setObjMeasurement(
                                new OMVoltage_PipeBattery10());
                    }else{
                     newChannel =
                                new OChannel(8, 0,
                                4,
                                5,
                                true, this);
                        newChannel.setObjMeasurement(
                                new OMVoltage_PipeBattery());
                       
                       }
                } // if (getProductID() == 769)
                else
                {
                    newChannel =
                            new OChannel(8, 0,
                            4,
                            5,
                            true, this);
                    newChannel.setObjMeasurement(new OMVoltage_FlexBattery());
                }
            // now set up the sensor choices.
            newChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc",
                            newChannel.
                            getMeasurementObj(), false, 5);
            newChannel.setLongDescription(newChannel.getMeasurementObj().
                    getLongProp());
            newChannel.setShortDescription(newChannel.getMeasurementObj().
                    getProp());
            newChannel.setLoggersBatteryChannel(true);
            m_objChannelCollection.add(newChannel);

        } // if (getLaunchParameters().getLogBattery() == true &&
        getOnsetSystem().writeLoggingMessage("setUpChannelsFromHeader: " + "found " + m_objChannelCollection.size() + " channels");
        getLaunchParameters().setUpLaunchParamChannels();

        return (0);
    } // setUpChannelsFromHeader

    // Check that a tag of the given size starting at pos fits inside data.
    private static boolean isTagWithin(int pos, int size, byte[] data)
    {
        // Written as size <= data.length - pos rather than pos + size <= data.length so that a
        // large size read from the header cannot overflow int and wrap to a negative sum that
        // would pass the check.
        return pos >= 0 && size >= 0 && size <= data.length - pos;
    }


    // Ask the logger for the map of assigned channels. The map is
    // read three times and the highest value is kept.
    protected boolean getAssignedInstruments()
    {
        char firstReading, secondReading, thirdReading;

        getOConnect().setLastStatus(0);
        setLastStatus(0);
        // Slots are reassigned only on a logger that is not launched, so a running deployment is
        // left as it is.
        if (this.isLaunched() == false)
        {
            this.writeRCommand(); // reassign slots

            getOnsetSystem().writeLoggingMessage("Reassigning slots");
        }
        m_chChannelMap = this.writeQCommand();
        getOnsetSystem().writeLoggingMessage("getAssignedInstruments: " +
                "Map First reading: " +
                "" + (int) m_chChannelMap);
        // wait between serial commands
        try
        {
            // Pause between serial commands. An interruption only shortens the wait.
            Thread.sleep(250);
        } catch (InterruptedException e)
        {
            System.out.println("Sleep interrupted");
        }
        secondReading = this.writeQCommand();
        getOnsetSystem().writeLoggingMessage("getAssignedInstruments: " +
                "Map Second reading: " +
                "" + (int) secondReading);
        try
        {
            Thread.sleep(250);
        } catch (InterruptedException e)
        {
            System.out.println("Sleep interrupted");
        }
        thirdReading = this.writeQCommand();
        getOnsetSystem().writeLoggingMessage("getAssignedInstruments: " +
                "Map Third reading: " +
                "" + (int) thirdReading);

        if (secondReading > m_chChannelMap)
        {
            m_chChannelMap = secondReading;
        }

        if (thirdReading > m_chChannelMap)
        {
            m_chChannelMap = thirdReading;
        }
        getOnsetSystem().writeLoggingMessage("OLoggerOSER: Channel map = " +
                (int) m_chChannelMap);

        // On any nonzero status the map is forced to 0x00, so callers never act on a map read
        // during a failed exchange.
        if (getLastStatus() == 0)
        {
            return true;
        } else
        {
            m_chChannelMap = 0x00;
            return false;
        }
    } // getAssignedInstruments
}
