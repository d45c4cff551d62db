package RalreVan.logger.usb.wrap.phoenix.ux90;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.ChannelGroup;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannel.ERUNTIME_UNITS;
import RalreVan.channel.OChannel.STATE_CALIBRATION;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLaunchParameters.OEventChannels;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.OMRuntimePhx;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.battery.OMBattery_Type8;
import RalreVan.measurement.battery.OMBattery_Type9;
import RalreVan.sensor.OExternalSensor.CHANNEL_MODE;
import RalreVan.sensor.OExternalSensor.SENSOR_TYPE;
import RalreVan.sensor.OSensorChoices;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.logging.log4j.Logger;

/**
 * Represents the HOBO UX90-004 Motor On/Off logger (OLoggerUF4361).
 * Extends OLoggerUSBUX90 with two state/runtime channels plus a battery
 * channel. Manual calibration thresholds default to 0x0211 (low) and
 * 0x0266 (high).
 */
public class OLoggerUF4361 extends OLoggerUSBUX90 {

    protected final short LOGGER_DEVICE_ID = (short) 4361;
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-004 Motor On/Off";
    protected final String LOGGER_STATE_NAME = "Motor On/Off";

    protected final int UF4361_LINE0_OFFSET = 0;
    protected final int UF4361_LINE1_OFFSET = 1;
    protected final int UF4361_BATT_OFFSET = 2;
    protected final int UF4361_CHAN_COUNT = 3;
    protected final int UF4361_BATT_BITSIZE = 8;
    protected final String CAL_LOW_THRESHOLD = "0x0211";
    protected final String CAL_HIGH_THRESHOLD = "0x0266";

    protected final String[] ASN1_CHANNEL_IDS = { "1.1", "2.1", "3.1" };
    protected final byte CHANNEL_1_INDEX = 0;
    protected final byte CHANNEL_2_INDEX = 1;

    protected final byte BATTERY_CHANNEL_INDEX = 2;

    protected static org.apache.logging.log4j.Logger m_logger = org.apache.logging.log4j.LogManager
            .getLogger(OLoggerUF4361.class);

    /**
     * Default constructor.
     */
    public OLoggerUF4361() {
    }

    /**
     * Main constructor.
     * 
     * @param l A reference to the OnsetSystem object for this library
     *          session.
     * @param d A reference to the ODevice object associated with this logger.
     */
    public OLoggerUF4361(OnsetSystem l, ODevice d) {
        super(l, d);
        initObject(l, d);
    }

    /**
     * Initializes the logger object's defaults: memory parameters, identity,
     * time zone settings and event labels.
     * 
     * @param l A reference to the OnsetSystem object for this library session.
     * @param d A reference to the ODevice object associated with this logger
     */
    @Override
    public void initObject(OnsetSystem l, ODevice d) {
        super.initObject(l, d);
        getConnection(l, d);
        // Memory size 131072 matches getMaxMemorySize (128 * 1024) and the response buffer below;
        // change them together.
        setMemoryParams(131072, 4096, 512);
        m_objChannelCollection = new ArrayList<OChannel>(1);
        m_objResponseData = new OResponseData(131072);
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];
        setProductID(LOGGER_DEVICE_ID);
        setFirmwareVersionNumber((short) 1);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);

        setReadDelay(500);
        setCreationDate(Calendar.getInstance());
        TimeZone t = TimeZone.getDefault();
        // Raw offset is in milliseconds and stored in seconds, e.g. -18000000 ms becomes -18000;
        // DST is tracked separately.
        setStartTZOffset(t.getRawOffset() / 1000);
        setTZisDST(t.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(t.getDisplayName()));
        setDTFBehavior((short) 0x2002);
        setDTFVersion((short) 1);
        setStartBattery(OMBattery_Type9.getLoggerStartBattery());

        String strLineSrc = olmessageBundle.getString("channel.source.motor"); // default
        // Event entries 6 and 7 are the motor off/on labels and 8 and 9 the second line's
        // open/closed labels; constructSensorData and setupEventDefaultChannelInfo read them by
        // these same indexes.
        getEventEntry((byte) 6).setDescription(olmessageBundle.getString("off.label"));
        getEventEntry((byte) 6).setProperty(strLineSrc);
        getEventEntry((byte) 7).setDescription(olmessageBundle.getString("on.label"));
        getEventEntry((byte) 7).setProperty(strLineSrc);

        strLineSrc = olmessageBundle.getString("channel.source.state.2"); // default
        getEventEntry((byte) 8).setDescription(olmessageBundle.getString("open.label"));
        getEventEntry((byte) 8).setProperty(strLineSrc);
        getEventEntry((byte) 9).setDescription(olmessageBundle.getString("closed.label"));
        getEventEntry((byte) 9).setProperty(strLineSrc);

        setStateName(LOGGER_STATE_NAME);
    }

    /**
     * Write the sensor data, sensor parameters, and texts to the byte buffer.
     * 
     * @param dataOut The output buffer to place the attributes into.
     * 
     * @return A boolean value indicating TRUE if the writing of the data succeeded.
     */
    @Override
    public boolean constructSensorData(DataOutputStream dataOut) {

        try {

            // first channel descriptor (motor off/on)
            dataOut.writeShort(34838);
            dataOut.writeByte(0); // 0
            dataOut.writeShort(34952);
            dataOut.writeByte(0); // 0
            dataOut.writeShort(34827);
            dataOut.writeByte(1); // 1
            // Only the first channel is written enabled by default; the second and battery
            // descriptors write false.
            dataOut.writeBoolean(true); // TRUE
            dataOut.writeShort(34828);
            dataOut.writeByte(1); // 1
            dataOut.writeByte(0xAE); // 0xAE
            dataOut.writeShort(34971);
            dataOut.writeByte(1); // 1
            dataOut.writeByte(5); // 5
            dataOut.writeShort(34839);
            dataOut.writeByte(1); // 1
            dataOut.writeByte(0); // 0

            byte[] altPriDescr;
            altPriDescr = olmessageBundle.getString("channel.source.motor").getBytes();
            dataOut.writeShort(34965);
            // The length is written as one byte, so strings must stay under 256 bytes to match the
            // length prefix.
            dataOut.writeByte(altPriDescr.length); // L
            dataOut.write(altPriDescr); // altPriDescr

            altPriDescr = getEventEntry((byte) 6).getDescription().getBytes();
            dataOut.writeShort(34966);
            dataOut.writeByte(altPriDescr.length); // L
            dataOut.write(altPriDescr); // altPriDescr
            altPriDescr = getEventEntry((byte) 7).getDescription().getBytes();
            dataOut.writeShort(34967);
            dataOut.writeByte(altPriDescr.length); // L
            dataOut.write(altPriDescr); // altPriDescr

            dataOut.writeShort(34833);
            dataOut.writeByte(0); // 0

            // second channel descriptor (open/closed)
            dataOut.writeShort(34838);
            dataOut.writeByte(0); // 0
            dataOut.writeShort(34952);
            dataOut.writeByte(0); // 0
            dataOut.writeShort(34827);
            dataOut.writeByte(1); // 1
            dataOut.writeBoolean(false); // FALSE
            dataOut.writeShort(34828);
            dataOut.writeByte(1); // 1
            dataOut.writeByte(0xAE); // 0xAE
            dataOut.writeShort(34971);
            dataOut.writeByte(1); // 1
            dataOut.writeByte(5); // 5
            dataOut.writeShort(34839);
            dataOut.writeByte(1); // 1
            dataOut.writeByte(1); // 1

            altPriDescr = olmessageBundle.getString("channel.source.state.2").getBytes();
            dataOut.writeShort(34965);
            dataOut.writeByte(altPriDescr.length); // L
            dataOut.write(altPriDescr); // altPriDescr

            altPriDescr = getEventEntry((byte) 8).getDescription().getBytes();
            dataOut.writeShort(34966);
            dataOut.writeByte(altPriDescr.length); // L
            dataOut.write(altPriDescr); // altPriDescr
            altPriDescr = getEventEntry((byte) 9).getDescription().getBytes();
            dataOut.writeShort(34967);
            dataOut.writeByte(altPriDescr.length); // L
            dataOut.write(altPriDescr); // altPriDescr

            dataOut.writeShort(34833);
            dataOut.writeByte(0); // 0

            // third channel descriptor

            dataOut.writeShort(34838);
            dataOut.writeByte(0); // 0
            dataOut.writeShort(34952);
            dataOut.writeByte(0); // 0
            dataOut.writeShort(34827);
            dataOut.writeByte(1); // 1
            dataOut.writeBoolean(false); // FALSE
            dataOut.writeShort(34828);
            dataOut.writeByte(1); // 1
            dataOut.writeByte(0); // 0
            dataOut.writeShort(34960);
            dataOut.writeByte(1); // 1
            dataOut.writeByte(8); // 8
            dataOut.writeShort(34833);
            dataOut.writeByte(0); // 0

            return true;

        } catch (Exception e) {
            // Any write failure returns false and leaves the stream partly written.
            return false;
        }
    }

    /**
     * Applies the launch parameters' line 1 labels and state name to the first
     * channel after a launch.
     * 
     * @return A boolean value indicating whether the function was successful.
     */
    @Override
    public boolean deviceSpecificPostLaunch() {
        // Only the first channel takes line 1 labels and the state name; each is applied only when
        // not null, so earlier values remain otherwise.
        OChannel chanObj = getChannels().get(0);
        if (chanObj != null) {
            if (getLaunchParameters().getEventChannels().getLine1Close() != null)
                chanObj.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
            if (getLaunchParameters().getEventChannels().getLine1Open() != null)
                chanObj.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
            if (getLaunchParameters().getEventChannels().getState1Name() != null)
                chanObj.setEventOrStateName(getLaunchParameters().getEventChannels().getState1Name());
        }

        return true;
    }

    /**
     * Execute pre-launch configuration commands for this logger type.
     * 
     * @param loggerLog  : A reference to the configured Log4J logger object used to
     *                   record the activities and any error messages that may occur
     *                   during this method.
     * @param launchBuff : The byte buffer used to bundle up the device-specific
     *                   commands issued to the connection.
     * @param currentLen : The number of bytes currently in the pre-launch command
     *                   buffer
     * @param relaunch   : A boolean value indicating whether this was a relaunch
     *                   rather than a first launch.
     * @return The command length after this logger's commands were added, or on a
     *         relaunch the command count.
     */
    @Override
    public int execLoggerSpecificCommands(Logger loggerLog, byte[] launchBuff, int currentLen, boolean relaunch) {

        final String PRF_STR = "OLoggerUF4361:execLoggerSpecificCommands - ";

        int cmdLen = 0;

        cmdLen = super.execLoggerSpecificCommands(loggerLog, launchBuff, currentLen, relaunch);

        // start with attribute management on the first channel
        OChannel ch0 = getChannels().get(0);
        // Threshold setup runs only when the first channel is enabled; otherwise no command is
        // issued or counted.
        if (ch0.isEnabled()) {
            if (relaunch == false) {
                try {
                    byte loLvl = 0;
                    byte hiLvl = 0;
                    short maLevel = 0;
                    // AUTO sends both levels 0; any manual mode sets the high level to 1 and sends
                    // a threshold, defaulting to the low value and switched to the high value only
                    // for MANUAL_HIGH.
                    if (ch0.getStateCalibration() == STATE_CALIBRATION.AUTO) {
                        loLvl = 0;
                        hiLvl = 0;
                    } else {
                        hiLvl = 1;
                        // thresholds are given as hex strings
                        maLevel = Short.decode(System.getProperty("delaware.004.motor.low", CAL_LOW_THRESHOLD));
                        if (ch0.getStateCalibration() == STATE_CALIBRATION.MANUAL_HIGH) {
                            maLevel = Short.decode(
                                    System.getProperty("delaware.004.motor.high", CAL_HIGH_THRESHOLD));
                        }
                    }
                    executeSETTHRESHOLDCommand(loLvl, hiLvl, maLevel);
                    // The command is copied into the relaunch buffer so a later relaunch can
                    // replay it; on a relaunch only the count is bumped to keep command positions
                    // aligned.
                    cmdLen = copyCommandToRelaunchBuffer(launchBuff, cmdLen);
                } catch (Exception setErr) {
                    loggerLog.error(PRF_STR + "exception on SETTHRESHOLD command = " + setErr.getMessage());
                }
            } else {
                cmdLen++;
            }
        }

        // Both branches return the same count.
        return (relaunch) ? cmdLen : cmdLen;
    }

   @Override
   /**
    * Returns the UF4361 device's memory capacity in bytes (128 kilobytes).
    *
    * @return An int value set to the device's memory capacity value.
    */
   public int getMaxMemorySize() {
      // 128 * 1024 = 131072 bytes, the same size set in initObject.
      return 128 * 1024;
   }

   /**
    * Returns the product name string for this device object.
    * 
    * @return A String value that reports the model information for this device.
    *         The value is set to "HOBO UX90-004 Motor On/Off".
    */
   @Override
   public String getModel() {
      return LOGGER_PRODUCT_NAME;
   }

    /**
     * Handle the default initialization of the LaunchParameter model for the event
     * display properties when reading the header data from a logger.
     * 
     * @param ec The event channel settings to fill in.
     * @param lu The logger supplying the local event labels.
     */
    @Override
    public void setupEventDefaultChannelInfo(OEventChannels ec, OLoggerUSB lu) {
        ec.setState1Name(LOGGER_STATE_NAME);
        // Line 1 open/close take the off/on labels at 6 and 7, line 2 the open/closed labels at 8
        // and 9, matching initObject.
        ec.setLine1Open(lu.m_localEvents[6].getDescription()); // use indexing to indirect to on/off values
        ec.setLine1Close(lu.m_localEvents[7].getDescription());
        ec.setLine2Open(lu.m_localEvents[8].getDescription());
        ec.setLine2Close(lu.m_localEvents[9].getDescription());
    }

    /**
     * Restores the channel collection from the tag information stored in the
     * header data. The first two tags each describe a runtime or state channel,
     * the third the battery channel. The first two channels are then combined
     * into a channel group.
     * 
     * @return An int value indicating the number of channels detected from the
     *         header data.
     */
    @Override
    public int setUpChannels() {

        final String PRF_STR = "OLoggerUF4360:setupChannels - ";
        OChannel lux = null;
        int currentOffset = 0, // current bit offset in the channel data
                tagIndex = 0; // loop indexing value for channel extraction

        ArrayList<OChannelTag> tag_channels = null;
        OChannelTag ltg = null;

        tag_channels = new ArrayList<OChannelTag>();

        // Extraction failures are only logged; a failed tag is still kept and read below with
        // whatever defaults it holds.
        for (tagIndex = 0; tagIndex < (UF4361_CHAN_COUNT); tagIndex++) {
            tag_channels.add(new OChannelTag(this));
            if (tag_channels.get(tagIndex).getGroupData(m_objTagDataList.getTagList(), tagIndex) == false) {
                m_logger.error(PRF_STR + "error on channel data extraction from header");
            }
        }

        // Clearing first lets a repeated header read rebuild the channels without duplicates.
        if (m_objChannelCollection.size() > 0)
            m_objChannelCollection.clear();

        try {
            ltg = tag_channels.get(CHANNEL_1_INDEX);
        } catch (Exception cctex) {
            m_logger.error(PRF_STR + "error on access of light channel from channel tag data list");
            return 0;
        }

        // if bad tags set using default
        if (ltg.isEnabled() == false && ltg.getInstrumentSelected() == 0) {
            ltg.setChannelBitsize((byte) 0);
            ltg.setInstrumentSelected((byte) -82);
            ltg.setChannelType((byte) 10);
        }

        SENSOR_TYPE[] sTypes = {SENSOR_TYPE.STATE_TYPE, SENSOR_TYPE.RUNTIME_TYPE};

        switch (ltg.getInstrumentSelected()) {

            case -87: // runtime channel

                lux = new OChannel(ltg.getChannelBitsize(), 0, m_objChannelCollection.size(),
                        45, ltg.isEnabled(), this);
                lux.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_1_INDEX]));
                lux.setSensorDeviceID(ltg.getInstrumentSelected());
                lux.setSupportsManualCalibration(true);
                lux.setStateCalibration(ltg.getManualCalibrationOption());
                lux.setOSensorChoices(new OSensorChoices(lux, CHANNEL_MODE.EXTERNAL_CHANNEL, sTypes));
                lux.getOSensorChoices().setUpInternalSensor(-87);
                lux.setObjMeasurement(new OMRuntimePhx(ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT, ltg.getRuntimeDescription(),
                        true, getLoggingInterval()));
                lux.setChannelRaw(lux.getMeasurementObj().isScalable());
                ((OMRuntimePhx) lux.getObjMeasurement()).setHighUnitDescription(ltg.getStateHighName());
                ((OMRuntimePhx) lux.getObjMeasurement()).setLowUnitDescription(ltg.getStateLowName());
                lux.setChannelHighDescription(((OMRuntimePhx) lux.getMeasurementObj()).getHighUnitDescription());
                lux.setChannelLowDescription(((OMRuntimePhx) lux.getMeasurementObj()).getLowUnitDescription());
                lux.setEventOrStateName(ltg.getEventStateName());
                // The tag's event/state name overrides the measurement's default labels; when it
                // is empty, those labels become empty too and the long description falls back to
                // that empty long label.
                lux.getObjMeasurement().setLongProp(ltg.getEventStateName()); // override defaults from above
                lux.getObjMeasurement().setProp(ltg.getEventStateName()); // override defaults from above
                if (ltg.getEventStateName().length() > 0) {
                    lux.setLongDescription(ltg.getEventStateName());
                } else {
                    lux.setLongDescription(lux.getObjMeasurement().getLongProp());
                }
                lux.setShortDescription(lux.getObjMeasurement().getProp());
                // The high description is added to the unit name and copied into both the US and
                // SI preferred unit slots, so either unit system shows the same label, e.g. "% On"
                // for a runtime unit "%" and high name "On".
                String strUnitNm = ((OMRuntimePhx) lux.getObjMeasurement()).getUnitName() + " "
                        + ((OMRuntimePhx) lux.getObjMeasurement()).getHighUnitDescription();
                ((OMRuntimePhx) lux.getObjMeasurement()).setUnitName(strUnitNm);
                lux.getObjMeasurement().getUnitOptions()[lux.getObjMeasurement()
                        .getPrefUSUnitIndex()] = strUnitNm;
                lux.getObjMeasurement().getUnitOptions()[lux.getObjMeasurement()
                        .getPrefSIUnitIndex()] = strUnitNm;
                lux.setLCDTimeOfUseMode(ltg.getLCDTimeOfUseMode());
                lux.setChannelName(ltg.getChannelName()); // override the default channel names
                lux.setLabel(ltg.getChannelName());

                break;

            case -82: // state channel

                lux = new OChannel(0, 0, m_objChannelCollection.size(), 10,
                        ltg.isEnabled(), this, ltg.getInstrumentSelected());
                lux.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_1_INDEX]));
                lux.setSupportsManualCalibration(true);
                lux.setStateCalibration(ltg.getManualCalibrationOption());
                lux.setOSensorChoices(new OSensorChoices(lux, CHANNEL_MODE.EXTERNAL_CHANNEL, sTypes));
                lux.getOSensorChoices().setUpInternalSensor(-82);
                lux.setChannelHighDescription(lux.getLongDescription());
                lux.setChannelLowDescription(lux.getLongDescription());

                String leftStnName = "";
                String rightStnName = "";
                // Group index picks which launch parameter line supplies fallback labels; indices
                // outside 0 to 3 leave both names empty.
                switch (ltg.getGroupIndex()) {
                    case 0:
                        leftStnName = getLaunchParameters().getEventChannels().getLine1Open();
                        rightStnName = getLaunchParameters().getEventChannels().getLine1Close();
                        break;
                    case 1:
                        leftStnName = getLaunchParameters().getEventChannels().getLine2Open();
                        rightStnName = getLaunchParameters().getEventChannels().getLine2Close();
                        break;
                    case 2:
                        leftStnName = getLaunchParameters().getEventChannels().getLine3Open();
                        rightStnName = getLaunchParameters().getEventChannels().getLine3Close();
                        break;
                    case 3:
                        leftStnName = getLaunchParameters().getEventChannels().getLine4Open();
                        rightStnName = getLaunchParameters().getEventChannels().getLine4Close();
                        break;
                    default:
                        break;
                }

                if (ltg.getEventStateName().length() > 0) { // prefer the name stored in the tag
                    lux.setLongDescription(ltg.getEventStateName());
                    lux.setShortDescription(ltg.getEventStateName());
                    lux.setEventOrStateName(lux.getLongDescription());
                } else {
                    // With no tag name the channel is named after the line's close (high) label,
                    // and the high and low descriptions fall back to the close and open labels.
                    lux.setLongDescription(rightStnName);
                    lux.setShortDescription(lux.getLongDescription());
                    lux.setEventOrStateName(lux.getLongDescription());
                }
                if (ltg.getStateHighName().length() > 0) {
                    lux.setChannelHighDescription(ltg.getStateHighName());
                } else {
                    lux.setChannelHighDescription(rightStnName);
                }
                if (ltg.getStateLowName().length() > 0) {
                    lux.setChannelLowDescription(ltg.getStateLowName());
                } else {
                    lux.setChannelLowDescription(leftStnName);
                }
                lux.setObjMeasurement(
                        new OMeasurement(lux.getLongDescription(), lux.getShortDescription(), ""));
                lux.setLCDTimeOfUseMode(ltg.getLCDTimeOfUseMode());
                lux.setChannelName(ltg.getChannelName()); // override the default channel names
                lux.setLabel(ltg.getChannelName());
                break;

            default:
                break;
        }

        if (lux != null) {
            lux.setReal(true);
            lux.setIsDerived(false);
            lux.setUsedInCalculation(false);
            lux.setExternal(false);
            lux.setSelected(ltg.isEnabled());
            // Raw bit offsets come from the fixed table indexed by channel position, independent
            // of currentOffset, which only feeds the battery's bit offset in the channel data.
            lux.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[CHANNEL_1_INDEX]);
            lux.setSensorTableIndex(lux.getOSensorChoices().getInternalSensor().getPosition());
            lux.setPhysicalChannelNumber(0);
            m_objChannelCollection.add(lux);
        }

        // currentOffset advances for each enabled state/runtime channel, so the battery offset in
        // the packed data counts only the enabled channels before it.
        if (ltg.isEnabled() == true) {
            currentOffset += ltg.getChannelBitsize();
        }

        lux = null;
        try {
            if ((ltg = tag_channels.get(CHANNEL_2_INDEX)) == null)
                throw new Exception();
        } catch (Exception cctex) {
            m_logger.error(PRF_STR + "error on LUX channel from channel tag data list");
            return 0;
        }

        // With no default branch, an unknown instrument leaves lux null and the second channel is
        // skipped, so the collection then holds only the first and the battery.
        switch (ltg.getInstrumentSelected()) {

            case -87: // runtime channel
                lux = new OChannel(ltg.getChannelBitsize(), 0, m_objChannelCollection.size(),
                        45, ltg.isEnabled(), this);
                lux.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_2_INDEX]));
                lux.setSensorDeviceID(ltg.getInstrumentSelected());
                lux.setOSensorChoices(new OSensorChoices(lux, CHANNEL_MODE.EXTERNAL_CHANNEL, sTypes));
                lux.getOSensorChoices().setUpInternalSensor(-87);
                lux.setObjMeasurement(new OMRuntimePhx(ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT, ltg.getRuntimeDescription(),
                        true, getLoggingInterval()));
                lux.setChannelRaw(lux.getMeasurementObj().isScalable());
                ((OMRuntimePhx) lux.getObjMeasurement()).setHighUnitDescription(ltg.getStateHighName());
                ((OMRuntimePhx) lux.getObjMeasurement()).setLowUnitDescription(ltg.getStateLowName());
                lux.setChannelHighDescription(((OMRuntimePhx) lux.getMeasurementObj()).getHighUnitDescription());
                lux.setChannelLowDescription(((OMRuntimePhx) lux.getMeasurementObj()).getLowUnitDescription());
                lux.setEventOrStateName(ltg.getEventStateName());
                lux.getObjMeasurement().setLongProp(ltg.getEventStateName()); // override defaults from above
                lux.getObjMeasurement().setProp(ltg.getEventStateName()); // override defaults from above
                if (ltg.getEventStateName().length() > 0) {
                    lux.setLongDescription(ltg.getEventStateName());
                } else {
                    lux.setLongDescription(lux.getObjMeasurement().getLongProp());
                }
                lux.setShortDescription(lux.getObjMeasurement().getProp());
                String strUnitNm = ((OMRuntimePhx) lux.getObjMeasurement()).getUnitName() + " "
                        + ((OMRuntimePhx) lux.getObjMeasurement()).getHighUnitDescription();
                ((OMRuntimePhx) lux.getObjMeasurement()).setUnitName(strUnitNm);
                lux.getObjMeasurement().getUnitOptions()[lux.getObjMeasurement()
                        .getPrefUSUnitIndex()] = strUnitNm;
                lux.getObjMeasurement().getUnitOptions()[lux.getObjMeasurement()
                        .getPrefSIUnitIndex()] = strUnitNm;

                lux.setLCDTimeOfUseMode(ltg.getLCDTimeOfUseMode());
                lux.setChannelName(ltg.getChannelName()); // override the default channel names
                lux.setLabel(ltg.getChannelName());
                break;
            case -82: // state channel

                lux = new OChannel(0, 0, m_objChannelCollection.size(), 10,
                        ltg.isEnabled(), this, ltg.getInstrumentSelected());
                lux.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_2_INDEX]));
                lux.setOSensorChoices(new OSensorChoices(lux, CHANNEL_MODE.EXTERNAL_CHANNEL, sTypes));
                lux.getOSensorChoices().setUpInternalSensor(-82);
                lux.setChannelHighDescription(lux.getLongDescription());
                lux.setChannelLowDescription(lux.getLongDescription());

                String leftStnName = "";
                String rightStnName = "";
                switch (ltg.getGroupIndex()) {
                    case 0:
                        leftStnName = getLaunchParameters().getEventChannels().getLine1Open();
                        rightStnName = getLaunchParameters().getEventChannels().getLine1Close();
                        break;
                    case 1:
                        leftStnName = getLaunchParameters().getEventChannels().getLine2Open();
                        rightStnName = getLaunchParameters().getEventChannels().getLine2Close();
                        break;
                    case 2:
                        leftStnName = getLaunchParameters().getEventChannels().getLine3Open();
                        rightStnName = getLaunchParameters().getEventChannels().getLine3Close();
                        break;
                    case 3:
                        leftStnName = getLaunchParameters().getEventChannels().getLine4Open();
                        rightStnName = getLaunchParameters().getEventChannels().getLine4Close();
                        break;
                    default:
                        break;
                }

                if (ltg.getEventStateName().length() > 0) { // prefer the name stored in the tag
                    lux.setLongDescription(ltg.getEventStateName());
                    lux.setShortDescription(ltg.getEventStateName());
                    lux.setEventOrStateName(lux.getLongDescription());
                } else {
                    lux.setLongDescription(rightStnName);
                    lux.setShortDescription(lux.getLongDescription());
                    lux.setEventOrStateName(lux.getLongDescription());
                }
                if (ltg.getStateHighName().length() > 0) {
                    lux.setChannelHighDescription(ltg.getStateHighName());
                } else {
                    lux.setChannelHighDescription(rightStnName);
                }
                if (ltg.getStateLowName().length() > 0) {
                    lux.setChannelLowDescription(ltg.getStateLowName());
                } else {
                    lux.setChannelLowDescription(leftStnName);
                }
                lux.setObjMeasurement(
                        new OMeasurement(lux.getLongDescription(), lux.getShortDescription(), ""));
                lux.setLCDTimeOfUseMode(ltg.getLCDTimeOfUseMode());
                lux.setChannelName(ltg.getChannelName()); // override the default channel names
                lux.setLabel(ltg.getChannelName());
                break;
        }

        if (lux != null) {
            lux.setReal(true);
            lux.setIsDerived(false);
            lux.setUsedInCalculation(false);
            // Unlike channel 1, the second channel is marked external.
            lux.setExternal(true);
            lux.setSelected(ltg.isEnabled());
            lux.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[CHANNEL_2_INDEX]);
            lux.setSensorTableIndex(lux.getOSensorChoices().getInternalSensor().getPosition());
            lux.setPhysicalChannelNumber(1);
            m_objChannelCollection.add(lux);
        }

        if (ltg.isEnabled() == true) {
            currentOffset += ltg.getChannelBitsize();
        }

        try {
            if ((ltg = tag_channels.get(BATTERY_CHANNEL_INDEX)) == null)
                throw new Exception();
        } catch (Exception cctex) {
            m_logger.error(PRF_STR + "error on battery channel from channel tag data list");
            return 0;
        }

        // The battery channel is always added, even when disabled, at fixed offset index 2 with an
        // 8-bit size.
        OChannel objChannel = new OChannel(UF4361_BATT_BITSIZE, 0, UF4361_BATT_OFFSET, 5,
                ltg.isEnabled(), this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
        objChannel.setObjMeasurement(new OMBattery_Type9());
        objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc",
                (OMeasurement) new OMBattery_Type8(), false, 5);
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setLoggersBatteryChannel(true);

        if (ltg.isEnabled()) {
            // The battery's position in the packed channel data follows the enabled first and
            // second channels.
            objChannel.setBitOffsetInChanData(currentOffset);
            currentOffset += objChannel.getBitSize();
        }

        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[BATTERY_CHANNEL_INDEX]);
        m_objChannelCollection.add(objChannel);

        // set up the channel groups for the logger
        try {
            // Grouping needs both state/runtime channels at indices 0 and 1; if one was skipped,
            // get(1) is the battery or out of range and the exception is only logged.
            getChannelGroup().add(new ChannelGroup(new ArrayList<OChannel>(
                    Arrays.asList(m_objChannelCollection.get(0), m_objChannelCollection.get(1)))));
        } catch (Exception cex) {
            m_logger.error("OLoggerUF4361:setupChannels - exception on creation of ChannelGroup, ex = "
                    + cex.getLocalizedMessage());
        }

        return m_objChannelCollection.size();
    }

    /**
     * Writes the descriptors of the two state/runtime channels and the battery
     * channel to the given stream.
     * 
     * @param wdata An open data output stream for the channel descriptors.
     * @return A byte array holding two channel flag bytes followed by the
     *         per-channel type bytes, or null if writing failed.
     */
    @Override
    public byte[] writeChannelConfiguration(DataOutputStream wdata) {
        // Returns null if any write fails, leaving the stream partly written; callers must discard
        // it on null.
        boolean active = false;
        boolean userActive = true;
        short channelFlags = 0;
        byte[] byType = new byte[7];
        OChannel ch = null;
        ch = getLaunchParameters().findNextRealChannel(0);
        // ch is dereferenced here before the null check in the name block below, so a null result
        // from findNextRealChannel throws outside the try.
        active = ch.isEnabled();
        // first channel descriptor
        try {
            wdata.writeShort(34838);
            wdata.writeByte(0); // 0
            wdata.writeShort(34952);
            wdata.writeByte(0); // 0
            wdata.writeShort(34827);
            wdata.writeByte(1); // 1
            wdata.writeBoolean(active); // enabled
            if (ch != null && ch.getChannelName() != null) { // write channel name
                wdata.writeShort(34997);
                byte[] cbuff;
                cbuff = ch.getChannelName().getBytes(); // get the raw byte array for the string
                wdata.writeByte(cbuff.length); // write the length of the string to be written
                wdata.write(cbuff); // write out the string
            }
            if (active == true) {
                channelFlags |= (0x0001 << 0);
            }
            wdata.writeShort(34828);
            wdata.writeByte(1); // 1
            // Type identifier 45 marks a runtime channel (written as instrument -87 with type byte
            // 7); anything else is written as a state channel (-82, type byte 5), matching the two
            // cases in setUpChannels.
            if (ch.getChannelTypeIdentifier() == 45) {
                wdata.writeByte(-87);
                if (active == true) {
                    // byType entries stay 0 for disabled channels, so a 0 type byte in the result
                    // means the channel is off.
                    byType[0] = 0x07;
                }
                wdata.writeShort(34971);
                wdata.writeByte(1); // 1
                wdata.writeByte(7); // 7
                wdata.writeShort(34960);
                wdata.writeByte(1); // 1
                // Bit size and all string lengths go out as one unsigned byte, so a string longer
                // than 255 bytes has its length truncated and the stream becomes inconsistent with
                // its length prefix.
                wdata.writeByte(ch.getBitSize()); // bit size
                wdata.writeShort(34965); // event or state name
                byte[] cbuff;
                cbuff = ch.getEventOrStateName().getBytes();
                wdata.writeByte(cbuff.length); // write the length of the string to be written
                wdata.write(cbuff); // write it
                wdata.writeShort(34967); // high description
                cbuff = ch.getChannelHighDescription().getBytes();
                wdata.writeByte(cbuff.length); // L
                wdata.write(cbuff);
                wdata.writeShort(34966); // low description
                cbuff = ch.getChannelLowDescription().getBytes();
                wdata.writeByte(cbuff.length); // L
                wdata.write(cbuff);
            } else {
                wdata.writeByte(-82);
                if (active == true) {
                    byType[0] = 0x05;
                }
                wdata.writeShort(34971);
                wdata.writeByte(1); // 1
                wdata.writeByte(5); // 5
                wdata.writeShort(34839);
                wdata.writeByte(4); // 4
                // Tag 34839 here carries a 4-byte length and an int channel number, unlike the
                // 1-byte index written by constructSensorData.
                wdata.writeInt(ch.getChannelNumber()); // channel number
                wdata.writeShort(34965); // event or state name
                byte[] cbuff;
                cbuff = ch.getEventOrStateName().getBytes();
                wdata.writeByte(cbuff.length); // write the length of the string to be written
                wdata.write(cbuff); // write it
                wdata.writeShort(34967); // high description
                cbuff = ch.getChannelHighDescription().getBytes();
                wdata.writeByte(cbuff.length); // L
                wdata.write(cbuff);
                wdata.writeShort(34966); // low description
                cbuff = ch.getChannelLowDescription().getBytes();
                wdata.writeByte(cbuff.length); // L
                wdata.write(cbuff);
            }
            // Calibration is written only when set and not AUTO, so a reader treats an absent tag
            // as AUTO.
            if (ch.getStateCalibration() != null && ch.getStateCalibration() != STATE_CALIBRATION.AUTO) {
                wdata.writeShort(34980); // state calibration
                wdata.writeByte(1); // 1
                wdata.writeByte(OChannel.toStateCalibrationByteValue(ch.getStateCalibration()));
            }
            wdata.writeShort(34978); // LCD time of use mode
            wdata.writeByte(1); // 1
            wdata.writeByte(ch.getLCDTimeOfUseMode());
            wdata.writeShort(34833);
            wdata.writeByte(0); // 0
        } catch (Exception e) {
            return null;
        }

        // second channel descriptor, enabled only when the first one is not
        ch = getLaunchParameters().findNextRealChannel(1);
        // The second channel is forced off whenever the first is enabled, so at most one of the
        // two state/runtime channels is launched active; its own enabled flag only counts when the
        // first is off.
        if (active == true)
            userActive = false;
        else
            userActive = ch.isEnabled();
        if (userActive == true) {
            channelFlags |= (0x0001 << 1);
        }
        try {
            wdata.writeShort(34838);
            wdata.writeByte(0); // 0
            wdata.writeShort(34952);
            wdata.writeByte(0); // 0
            wdata.writeShort(34827);
            wdata.writeByte(1); // 1
            wdata.writeBoolean(userActive); // enabled
            if (ch != null && ch.getChannelName() != null) { // write channel name
                wdata.writeShort(34997);
                byte[] cbuff;
                cbuff = ch.getChannelName().getBytes(); // get the raw byte array for the string
                wdata.writeByte(cbuff.length); // write the length of the string to be written
                wdata.write(cbuff); // write out the string
            }
            // This sets the same bit already set just above; OR-ing it twice leaves channelFlags
            // unchanged.
            if (userActive == true) {
                channelFlags |= (0x0001 << 1);
            }
            wdata.writeShort(34828);
            wdata.writeByte(1); // 1
            if (ch.getChannelTypeIdentifier() == 45) {
                wdata.writeByte(-87);
                if (userActive == true) {
                    byType[1] = 0x07;
                }
                wdata.writeShort(34971);
                wdata.writeByte(1); // 1
                wdata.writeByte(7); // 7
                wdata.writeShort(34960);
                wdata.writeByte(1); // 1
                wdata.writeByte(ch.getBitSize()); // bit size
                wdata.writeShort(34965); // event or state name
                byte[] cbuff;
                cbuff = ch.getEventOrStateName().getBytes();
                wdata.writeByte(cbuff.length); // write the length of the string to be written
                wdata.write(cbuff); // write it
                wdata.writeShort(34967); // high description
                cbuff = ch.getChannelHighDescription().getBytes();
                wdata.writeByte(cbuff.length); // L
                wdata.write(cbuff);
                wdata.writeShort(34966); // low description
                cbuff = ch.getChannelLowDescription().getBytes();
                wdata.writeByte(cbuff.length); // L
                wdata.write(cbuff);
            } else {
                wdata.writeByte(-82);
                if (userActive == true) {
                    byType[1] = 0x05;
                }
                wdata.writeShort(34971);
                wdata.writeByte(1); // 1
                wdata.writeByte(5); // 5
                wdata.writeShort(34839);
                wdata.writeByte(4); // 4
                wdata.writeInt(ch.getChannelNumber()); // channel number
                wdata.writeShort(34965); // event or state name
                byte[] cbuff;
                cbuff = ch.getEventOrStateName().getBytes();
                wdata.writeByte(cbuff.length); // write the length of the string to be written
                wdata.write(cbuff); // write it
                wdata.writeShort(34967); // high description
                cbuff = ch.getChannelHighDescription().getBytes();
                wdata.writeByte(cbuff.length); // L
                wdata.write(cbuff);
                wdata.writeShort(34966); // low description
                cbuff = ch.getChannelLowDescription().getBytes();
                wdata.writeByte(cbuff.length); // L
                wdata.write(cbuff);
            }
            wdata.writeShort(34978); // LCD time of use mode
            wdata.writeByte(1); // 1
            wdata.writeByte(ch.getLCDTimeOfUseMode());
            wdata.writeShort(34833);
            wdata.writeByte(0); // 0
        } catch (Exception e) {
            return null;
        }

        // battery channel descriptor
        try {

            // Index 2 is the battery position; only its enabled flag is written, with no name or
            // strings.
            ch = getLaunchParameters().findNextRealChannel(2);

            active = ch.isEnabled();
            if (active == true) {
                // Bit 2 is the battery enable flag; bits 0 and 1 are the first and second
                // state/runtime channels.
                channelFlags |= (0x0001 << 2);
            }
            wdata.writeShort(34838);
            wdata.writeByte(0); // 0
            wdata.writeShort(34952);
            wdata.writeByte(0); // 0
            wdata.writeShort(34827);
            wdata.writeByte(1); // 1
            wdata.writeBoolean(ch.isEnabled()); // active
            wdata.writeShort(34828);
            wdata.writeByte(1); // 1
            wdata.writeByte(0); // 0
            wdata.writeShort(34833);
            wdata.writeByte(0); // 0
        } catch (Exception e) {
            return null;
        }

        // two flag bytes followed by the per-channel type bytes
        byte[] channels = new byte[9];
        // channelFlags only ever sets bits 0 to 2, so this high byte is always 0 and byte 1
        // carries the enable bits; e.g. first channel and battery enabled gives 0x0005, so bytes
        // 0x00 0x05.
        channels[0] = (byte) (channelFlags >> 8); // top 8 flag bits to byte 1
        channels[1] = (byte) channelFlags; // lower 8 flag bits to byte 2

        // copy the channel type bytes
        for (int i = 0, bytePos = 2; i < byType.length; i++, bytePos++)
            channels[bytePos] = byType[i];

        return channels;
    }

}
