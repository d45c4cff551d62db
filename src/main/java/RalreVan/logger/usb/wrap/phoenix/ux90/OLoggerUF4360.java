/*
 * Configures one USB logger model with a light state or runtime channel (channel 0) and a battery
 * channel (channel 1), and writes both to the device as tagged records. initObject sets the memory
 * size, identity, time zone, on/off event labels and the allowed sensor types, then seeds the
 * launch event-channel names. setUpChannels reads two channel tags from the header tag list and
 * rebuilds the shared m_objChannelCollection, with channel 0 placed before the battery. The launch
 * path uses these channels through writeChannelConfiguration (or the default constructSensorData),
 * deviceSpecificPostLaunch and execLoggerSpecificCommands. Each record is a two-byte tag, a
 * one-byte length and then the value bytes.
 */
package RalreVan.logger.usb.wrap.phoenix.ux90;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.OMRuntimePhx;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.battery.OMBattery_Type8;
import RalreVan.measurement.battery.OMBattery_Type9;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reuses the connection, command and channel machinery of OLoggerUSBUX90, and overrides the
 * model-specific setup, encoding and command steps.
 */
public class OLoggerUF4360
    extends OLoggerUSBUX90
{
    public OLoggerUF4360()
    {
        // This constructor does not call initObject itself, so none of the device settings below
        // are applied by it.
        super();
    }

    public OLoggerUF4360(OnsetSystem onsetSystem, ODevice deviceTable)
    {
        super(onsetSystem, deviceTable);
        // Runs after the superclass constructor, so the settings made here replace any the parent
        // made for the same properties.
        this.initObject(onsetSystem, deviceTable);
    }

    // DEVICE SPECIFIC CONSTANTS
    protected final short LOGGER_DEVICE_ID = 4360;
    /**
     * Serves as both the product name set in initObject and the value returned by getModel.
     */
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-002 Light On/Off";
    /**
     * Default state name that setupEventDefaultChannelInfo writes into the launch parameters and
     * initObject sets on the logger.
     */
    protected final String LOGGER_STATE_NAME = "Light On/Off";

    protected final int UF4360_LINE0_OFFSET = 0;
    protected final int UF4360_BATT_OFFSET = 1;
    /**
     * Bound of the tag-reading loop in setUpChannels, which creates one channel tag per group
     * index 0 and 1.
     */
    protected final int UF4360_CHAN_COUNT = 2; //ch0 light / ch 1 battery

    protected final int UF4360_LUX_BITSIZE = 12;
    protected final int UF4360_BATT_BITSIZE = 8;
    protected final int UF4360_LUXBATT_BITSIZE = 8;

    //bit offsets for raw channels
    protected final int UF4360_RAW_BIT_LIGHT_OFFSET = 0;
    protected final int UF4360_RAW_BIT_BATT_OFFSET = 2;
    protected final int UF4360_RAW_BIT_LUXBATT_OFFSET = 3;

    //default light thresholds used for manual calibration
    protected final String CAL_LOW_THRESHOLD = "0x0022";
    /**
     * Both strings are parsed with Short.decode in execLoggerSpecificCommands, so the 0x prefix
     * makes them hexadecimal; each is used only when its system property is unset.
     */
    protected final String CAL_HIGH_THRESHOLD = "0x0088";

    // BASIC ASN.1 IDs FOR EACH CHANNEL - ACTUAL OBJECT ID IS
    // COMBINED WITH SERIAL NUMBER
    protected final String[] ASN1_CHANNEL_IDS =
    {
        "1.1", //Channel 1 Light
        "2.1" //Battery channel
	};

    //fixed channel indexes
    protected final byte CHANNEL_1_INDEX = 0; //light
    /**
     * These indexes pick the channel tag from the list built in setUpChannels and the matching
     * entry in ASN1_CHANNEL_IDS; CHANNEL_1_INDEX is also the channel argument of the threshold
     * command.
     */
    protected final byte BATTERY_CHANNEL_INDEX = 1; //battery

    //logging method instantiation
    protected static Logger m_logger =
                               LogManager.getLogger(OLoggerUF4360.class);

    /**
     * Order matters here: the connection and memory parameters must exist before the response
     * buffers are sized, and the event labels must be set before the launch defaults copy them.
     */
    @Override
    public void initObject(OnsetSystem onsetSystem, ODevice deviceTable)
    {
        super.initObject(onsetSystem, deviceTable);
        // Must come before the response buffer allocation below, which reads its size from
        // getOConnect().
        getConnection(onsetSystem, deviceTable);

        // The first argument equals the value getMaxMemorySize returns, and getMemorySize() below
        // reads it back to size the response data.
        setMemoryParams(131072, 4096, 512);

        //Logger specific settings
        m_objChannelCollection = new ArrayList(1);
        // Sized from the memory size set just above, so moving setMemoryParams after this line
        // would size it from whatever value was there before.
        m_objResponseData = new OResponseData(getMemorySize());
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];

        //assign information from hard coded values
        this.setProductID(LOGGER_DEVICE_ID);
        this.setFirmwareVersionNumber((short) 1);
        this.setManufacturer(LOGGER_MFG_NAME);

        this.setProductName(LOGGER_PRODUCT_NAME);
        this.setDeploymentCount(0);

        this.setReadDelay(500);

        this.setCreationDate(Calendar.getInstance());

        TimeZone timeZone = TimeZone.getDefault();
        // getRawOffset is in milliseconds and excludes daylight saving, so dividing by 1000 stores
        // seconds; for example, -18000000 ms becomes -18000.
        this.setStartTZOffset(timeZone.getRawOffset() / 1000);

        // Daylight saving is judged at the creation date set on the line above, not at launch
        // time, so that call must come first.
        this.setTZisDST(timeZone.inDaylightTime(getCreationDate().getTime()));
        this.setStartTZString(timeZone.getDisplayName());

        this.setDTFBehavior((short) 8194);
        this.setDTFVersion((short) 1);

        // The starting battery value comes from OMBattery_Type9, the same measurement class
        // setUpChannels uses for the battery channel.
        this.setStartBattery(OMBattery_Type9.getLoggerStartBattery());

        //light channel labels taken from the message bundle
        String labelLight = olmessageBundle.getString("channel.source.light");
        // Event entry 6 takes the "off" label and entry 7 the "on" label, both with the light
        // source as property; constructSensorData later writes 6 as the NUM 4 table and 7 as the
        // NUM 5 table.
        this.getEventEntry((byte) 6).setDescription(olmessageBundle.
            getString("off.label"));

        this.getEventEntry((byte) 6).setProperty(labelLight);

        this.getEventEntry((byte) 7).setDescription(olmessageBundle.
            getString("on.label"));

        this.getEventEntry((byte) 7).setProperty(labelLight);


        // Sets the logger's state name to the same constant that setupEventDefaultChannelInfo puts
        // into the launch parameters.
        this.setStateName(LOGGER_STATE_NAME);

        //set up to include STATE and Runtime type sensors
        OExternalSensor.SENSOR_TYPE[] validTypes =
        {
            OExternalSensor.SENSOR_TYPE.STATE_TYPE,
            OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE
        };

        // Limits the selectable external sensors to state and runtime types, the two kinds of
        // channel 0 that setUpChannels can build.
        m_externalSensorTable = SensorListInterface.
                                 useInstance().
                                getSensorList(validTypes);

        this.setupEventDefaultChannelInfo(this.getLaunchParameters().
                                          getEventChannels(), this);

        return;
    } //end initObject

    /*
     * constructSensorData() - implementation of method specifically for the
     * Phoenix UX90-002 Light On/Off logger model, which has a light state
     * channel and a battery channel
     */
    @Override
    public boolean constructSensorData(DataOutputStream objDataOutputStream)
    {
        // Writes the default layout, with the light channel enabled and the battery channel
        // disabled, using the same tags as writeChannelConfiguration but fixed values instead of
        // launch settings.
        try
        {
            //----------------- START CHANNEL PROPERTIES FOR LIGHT CHANNEL CHAN ZERO --

            //MONITOR ZERO
            objDataOutputStream.writeShort(34838);
            // The opening and closing tags of each channel block carry a zero length and no value
            // bytes.
            objDataOutputStream.writeByte(0);

            //NUMBER OF HOOKS
            objDataOutputStream.writeShort(34952);
            objDataOutputStream.writeByte(0);

            //CHANNEL NUMBER
            objDataOutputStream.writeShort(34827);
            objDataOutputStream.writeByte(1); //size of value for this param

            // The one-byte value after the CHANNEL NUMBER tag is the enabled flag, which
            // writeChannelConfiguration fills from the channel's isEnabled.
            objDataOutputStream.writeBoolean(true);

            //CHANNEL SOURCE
            objDataOutputStream.writeShort(34828);
            objDataOutputStream.writeByte(1); //size of value for this param

            // -82 is the instrument code that setUpChannels treats as the light state channel.
            objDataOutputStream.writeByte(-82);

            //MIN SAMPLING
            objDataOutputStream.writeShort(34971);
            objDataOutputStream.writeByte(1); //size of value for this param

            // Same minimum sampling value that writeChannelConfiguration uses for a state channel.
            objDataOutputStream.writeByte(0x05);

            //CHANNEL NUMBER VALUE
            objDataOutputStream.writeShort(34839);
            objDataOutputStream.writeByte(1);

            objDataOutputStream.writeByte(0);

            //NUM3 TABLE
            String propertyA = olmessageBundle.
                getString("channel.source.light");

            // writeByte keeps only the low eight bits of the length, so the length prefix matches
            // the string bytes only when the encoded text is at most 255 bytes.
            byte[] byBuffer = propertyA.getBytes();
            objDataOutputStream.writeShort(34965);
            objDataOutputStream.writeByte(byBuffer.length);
            objDataOutputStream.write(byBuffer);

            //NUM 4 TABLE
            propertyA = this.getEventEntry((byte) 6).getDescription();

            // The off description (entry 6) goes under the NUM 4 tag, which
            // writeChannelConfiguration uses for the low-state name.
            byBuffer = propertyA.getBytes();
            objDataOutputStream.writeShort(34966);
            objDataOutputStream.writeByte(byBuffer.length);
            objDataOutputStream.write(byBuffer);

            //NUM 5 TABLE
            propertyA = this.getEventEntry((byte) 7).getDescription();
            // The on description (entry 7) goes under the NUM 5 tag, which
            // writeChannelConfiguration uses for the high-state name.
            byBuffer = propertyA.getBytes();

            objDataOutputStream.writeShort(34967);
            objDataOutputStream.writeByte(byBuffer.length);

            objDataOutputStream.write(byBuffer);

            //MONITOR END
            objDataOutputStream.writeShort(34833);
            objDataOutputStream.writeByte(0);

            //----------------- END CHANNEL ZERO PROPERTIES --*/

            //----------------- START CHANNEL PROPERTIES FOR BATTERY CHANNEL CHAN 1--

            //MONITOR ZERO
            objDataOutputStream.writeShort(34838);
            objDataOutputStream.writeByte(0);

            //NUMBER OF HOOKS
            objDataOutputStream.writeShort(34952);
            objDataOutputStream.writeByte(0);

            //CHANNEL NUMBER
            objDataOutputStream.writeShort(34827);
            objDataOutputStream.writeByte(1); //size of value for this param

            // Enabled flag false: by default the battery channel is not logged.
            objDataOutputStream.writeBoolean(false);

            //CHANNEL SOURCE
            objDataOutputStream.writeShort(34828);
            objDataOutputStream.writeByte(1); //size of value for this param

            // Source 0 for the battery, the same value writeChannelConfiguration writes for
            // channel 1.
            objDataOutputStream.writeByte(0);

            //CHANNEL_BIT_SIZE
            objDataOutputStream.writeShort(34960);
            objDataOutputStream.writeByte(1);

            // Eight bits, matching the bit size of the battery OChannel built in setUpChannels.
            objDataOutputStream.writeByte(8);

            //MONITOR END
            objDataOutputStream.writeShort(34833);
            objDataOutputStream.writeByte(0);

            //----------------- END BATTERY CHANNEL PROPERTIES --*/

            return (true);
        }
        catch (Exception e)
        {
            // Any write error leaves the stream partly written, and the caller learns of it only
            // through the false result.
            return (false);
        }
    }

    /*
     * deviceSpecificPostLaunch() - applies the names chosen at launch
     * to the light channel
     */
    @Override
    public boolean deviceSpecificPostLaunch()
    {
        // Index 0 is where setUpChannels places the light or runtime channel when it builds one,
        // ahead of the battery.
        OChannel objC = this.getChannels().get(0); //Light

        // check if channel exists and not null
        if (objC != null)
        {
            //set to high event channel name
            if (this.getLaunchParameters().getEventChannels().getLine1Close() != null)
            {
                objC.setChannelHighDescription(this.getLaunchParameters().
                                               getEventChannels().getLine1Close());
            }

            //set to low event channel name
            if (this.getLaunchParameters().getEventChannels().getLine1Open() != null)
            {
                // Each name is applied only when it is non-null, so a null entry keeps the name
                // setUpChannels set.
                objC.setChannelLowDescription(this.getLaunchParameters().
                                              getEventChannels().getLine1Open());
            }

            // set the event/state name if one was given
            if (this.getLaunchParameters().getEventChannels().getState1Name() != null)
            {
                // The state name from launch replaces the event or state name that setUpChannels
                // took from the tag or the line names.
                objC.setEventOrStateName(this.getLaunchParameters().
                                         getEventChannels().getState1Name());
            }
        } //end if objC check

        // Returns true whether or not a channel was found.
        return (true);
    } //end deviceSpecificPostLaunch

    // a generic method to execute any commands unique to a logger type
    @Override
    public int execLoggerSpecificCommands(Logger objLogger,
                                          byte[] byCommandList,
                                          int iCommandCount,
                                          boolean isRelaunch)
    {
        // Prefix for the error log entry written when the threshold command fails.
        final String strFunctionID = "OLoggerUF4360:execLoggerSpecificCommands - ";
        OChannel objC = null;
        // Keeps the incoming count so the relaunch path can return its own tally without the
        // threshold step changing iCommandCount.
        int iCommandCountForRelaunch = iCommandCount;

        //super class call to take care of stuff possibly common to all devices
        iCommandCount = super.execLoggerSpecificCommands(objLogger,
            byCommandList,
            iCommandCount,
            isRelaunch);

        //on relaunch only the command count is tracked
        if (isRelaunch != false)
        {
            // On relaunch the tally starts from the count after the parent's commands.
            iCommandCountForRelaunch = iCommandCount;
        }

        objC = this.getChannels().get(0);

        // The threshold command concerns only channel 0; when it is disabled, nothing is sent or
        // counted here.
        if (objC.isEnabled() != false)
        {
            if (isRelaunch != false)
            {
                // On relaunch the threshold command is not sent again but is counted as one more
                // command.
                iCommandCountForRelaunch++;
            }
            else
            {
                try
                {
                    // With AUTO calibration these stay 0, so the command is sent with the enable
                    // flag off and a zero threshold.
                    byte byLowThresEnableFlag = 0;
                    short sLowThresh = 0;

                    if (objC.getStateCalibration() !=
                        OChannel.STATE_CALIBRATION.AUTO)
                    {
                        byLowThresEnableFlag = 1;

                        //threshold may be overridden by a system property
                        sLowThresh = Short.decode(System.
                            getProperty("delaware.002.light.low",
                                        CAL_LOW_THRESHOLD));

                        if (objC.getStateCalibration() ==
                            OChannel.STATE_CALIBRATION.MANUAL_HIGH)
                        {
                            // MANUAL_HIGH swaps in the high threshold; any other non-AUTO option
                            // keeps the low value read above.
                            sLowThresh = Short.decode(System.
                                getProperty("delaware.002.light.high",
                                            CAL_HIGH_THRESHOLD));
                        }
                    }

                    //send the SETTHRESHOLD command so the states can be updated
                    this.executeSETTHRESHOLDCommand(CHANNEL_1_INDEX,
                                                    byLowThresEnableFlag,
                                                    sLowThresh);

                    // The count returned here is what the method returns on a normal launch, so it
                    // must be assigned back to iCommandCount.
                    iCommandCount = this.copyCommandToRelaunchBuffer(
                        byCommandList,
                        iCommandCount);
                }
                catch (Exception e)
                {
                    // The failure is only logged; the method still returns, with the count as it
                    // was after the parent's commands.
                    objLogger.error(strFunctionID +
                                    "exception on SETTHRESHOLD command = " +
                                    e.getMessage());
                }
            }
        } //end if objC enabled check

        if (isRelaunch != false)
        {
            // On relaunch the caller gets the tally built above, not the count from the normal
            // path.
            return (iCommandCountForRelaunch);
        }

        return (iCommandCount);
    }

    /**
     * getMaxMemorySize
     * @return int : the memory size of this device
     */
    @Override
    public int getMaxMemorySize()
    {
        // Must stay equal to the first argument of setMemoryParams in initObject.
        return (131072);
    }

    @Override
    public String getModel()
    {
        // Returns the product name constant, the same text initObject sets with setProductName.
        return (LOGGER_PRODUCT_NAME);
    }

    // fills channel descriptions for this device in launch parameters
    // to the name of the state
    @Override
    public void setupEventDefaultChannelInfo(
        OLaunchParameters.OEventChannels eventChannels,
        OLoggerUSB logger)
    {
        eventChannels.setState1Name(LOGGER_STATE_NAME);
        eventChannels.setLine1Open(logger.m_localEvents[6].
                                   getDescription());
        eventChannels.setLine1Close(logger.m_localEvents[7].
                                    getDescription());
    } //end setupEventDefaultChannelInfo

    @Override
    public int setUpChannels()
    {
        // objC stays null if the instrument code matches no case, and then only the battery
        // channel is added.
        OChannel objC = null;
        OChannelTag objCT = null;
        int iBitOffset = 0;
        int iReturn = 0;
        ArrayList alChannels = new ArrayList();

        //get the tag data for the light and battery channels
        for (int i = 0; i < UF4360_CHAN_COUNT; i++)
        {
            // Tag i reads group i from the header tag list; a failed read is only logged and the
            // tag is still added, so list positions keep matching the fixed channel indexes.
            objCT = new OChannelTag(this);
            alChannels.add(objCT);

            if (objCT.getGroupData(m_objTagDataList.getTagList(), i) == false)
            {
                m_logger.error(
                    "OLoggerUF4360:setupChannels - error on channel data extraction from header");
            }
        }

        // Clearing is required because the collection's size is used below as both the channel
        // index and the raw bit offset index, so it has to start at 0.
        if (m_objChannelCollection.size() > 0)
        {
            m_objChannelCollection.clear();
        }

        try
        {
            // The element is stored in a raw ArrayList, so it is cast here; a missing element
            // lands in the catch and no channel is built.
            objCT = (OChannelTag)alChannels.get(CHANNEL_1_INDEX);
        }
        catch (Exception e)
        {
            m_logger.error(
                "OLoggerUF4360:setupChannels - error on access of light channel from channel tag data list");
            // Returns 0 to report that no channels were set up.
            return (0);
        }

        //the initial call will have the channel disabled
        //and the instrument type unset/0
        if (objCT.isEnabled() == false)
        {
            // A disabled tag with instrument 0 is taken as an unconfigured device and given light
            // state defaults, so the switch below takes the -82 case: bit size 0, instrument -82,
            // channel type 10.
            if (objCT.getInstrumentSelected() == 0)
            {
                // assumed initial call - set the bitwidth 0, instrument selected and
                // channel type defaults
                objCT.setChannelBitsize((byte) 0);
                objCT.setInstrumentSelected((byte) -82);
                objCT.setChannelType((byte) 10);
            }
        } //end check on channelTag zero enabled

        OExternalSensor.SENSOR_TYPE[] validTypes =
        {
            OExternalSensor.SENSOR_TYPE.STATE_TYPE,
            OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE
        };

        String strPropLongDesc = "";
        String strLineOpen = "";
        String strLineClose = "";

        // -87 builds a runtime channel of type 45 and -82 a light state channel of type 10;
        // writeChannelConfiguration tells them apart by that type.
        switch (objCT.getInstrumentSelected())
        {
        case -87:

            //runtime channel
            objC = new OChannel(objCT.getChannelBitsize(),
                                0, //bit offset
                                m_objChannelCollection.size(),
                                45,
                                objCT.isEnabled(),
                                this);

            // object ID combines the serial number and the asn.1 channel id
            objC.setObjectId(new ObjectId(this.getSerialNumber(),
                                          ASN1_CHANNEL_IDS[CHANNEL_1_INDEX]));

            // Records the runtime instrument code as the sensor device ID.
            objC.setSensorDeviceID(objCT.getInstrumentSelected());

            // manual calibration
            objC.setSupportsManualCalibration(true);
            // Both channel kinds allow manual calibration, and the chosen option comes from the
            // tag.
            objC.setStateCalibration(objCT.getManualCalibrationOption());

            //set up the selectable sensor table
            objC.setOSensorChoices(new OSensorChoices(objC, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
                                                    validTypes));

            //setup the internal sensor
            objC.getOSensorChoices().setUpInternalSensor(-87);

            //runtime measured in percent
            objC.setObjMeasurement(new OMRuntimePhx(OChannel.
                                                 ERUNTIME_UNITS.
                                                 ERUNTIME_UNIT_PERCENT,
                                                 objCT.
                                                 getRuntimeDescription(),
                                                 true,
                                                 getLoggingInterval()));

            // The raw flag follows whether the runtime measurement is scalable.
            objC.setChannelRaw(objC.getMeasurementObj().isScalable());

            ( (OMRuntimePhx) objC.getObjMeasurement()).
                setHighUnitDescription(objCT.getStateHighName());

            ( (OMRuntimePhx) objC.getObjMeasurement()).
                setLowUnitDescription(objCT.getStateLowName());

            // The channel's high and low names are read back from the measurement just set from
            // the tag's state names.
            objC.setChannelHighDescription(((OMRuntimePhx)
                objC.getMeasurementObj()).getHighUnitDescription());
            objC.setChannelLowDescription(((OMRuntimePhx)
                objC.getMeasurementObj()).getLowUnitDescription());

            objC.setEventOrStateName(objCT.getEventStateName());

            objC.getObjMeasurement().setLongProp(objCT.getEventStateName());
            objC.getObjMeasurement().setProp(objCT.getEventStateName());

            //use as the long name
            if (objCT.getEventStateName().length() > 0)
            {
                // A non-empty event state name becomes the long description; otherwise the
                // measurement's long property is used.
                objC.setLongDescription(objCT.getEventStateName());
            }
            else
            {
                objC.setLongDescription(objC.getObjMeasurement().
                                        getLongProp());
            }

            // The short description comes from the measurement's property.
            objC.setShortDescription(objC.getObjMeasurement().getProp());

            //append the high state name to the units
            strPropLongDesc =
                ( (OMRuntimePhx) objC.getObjMeasurement()).getUnitName() +
                " " +
                ( (OMRuntimePhx) objC.getObjMeasurement()).getHighUnitDescription();

            ( (OMRuntimePhx) objC.getObjMeasurement()).
                setUnitName(strPropLongDesc);

            // Both the preferred US and SI unit labels are overwritten with the combined text; for
            // unit name U and high name H, both read "U H".
            objC.getObjMeasurement().getUnitOptions()
                [objC.getObjMeasurement().getPrefUSUnitIndex()] = strPropLongDesc;
            objC.getObjMeasurement().getUnitOptions()
                [objC.getObjMeasurement().getPrefSIUnitIndex()] = strPropLongDesc;

            // The LCD mode, channel name and label are taken from the tag, as in the light state
            // case.
            objC.setLCDTimeOfUseMode(objCT.getLCDTimeOfUseMode());
            objC.setChannelName(objCT.getChannelName());
            objC.setLabel(objCT.getChannelName());

            break;

        // The light state channel is built with bit size 0 and type 10, and the instrument code is
        // passed to its constructor.
        case -82:

            //light state channel
            objC = new OChannel(0,
                                0, //bit offset
                                m_objChannelCollection.size(),
                                10,
                                objCT.isEnabled(),
                                this,
                                objCT.getInstrumentSelected());

            // object ID combines the serial number and the asn.1 channel id
            objC.setObjectId(new ObjectId(this.getSerialNumber(),
                                          ASN1_CHANNEL_IDS[CHANNEL_1_INDEX]));

            // manual calibration
            objC.setSupportsManualCalibration(true);
            // The calibration option read here is what execLoggerSpecificCommands checks to choose
            // the threshold.
            objC.setStateCalibration(objCT.getManualCalibrationOption());

            objC.setOSensorChoices(new OSensorChoices(objC, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
                                                    validTypes));

            objC.getOSensorChoices().setUpInternalSensor(-82);

            // These are placeholders, replaced below by the tag's names or the launch line names.
            objC.setChannelHighDescription(objC.getLongDescription());
            objC.setChannelLowDescription(objC.getLongDescription());

            //default line names from the launch parameters for this group
            switch (objCT.getGroupIndex())
            {
            // The tag's group index selects which launch line names to use as fallbacks; any other
            // index leaves both strings empty.
            case 0:
                strLineOpen = this.getLaunchParameters().getEventChannels().getLine1Open();
                strLineClose = this.getLaunchParameters().getEventChannels().getLine1Close();
                break;
            case 1:
                strLineOpen = this.getLaunchParameters().getEventChannels().getLine2Open();
                strLineClose = this.getLaunchParameters().getEventChannels().getLine2Close();
                break;
            case 2:
                strLineOpen = this.getLaunchParameters().getEventChannels().getLine3Open();
                strLineClose = this.getLaunchParameters().getEventChannels().getLine3Close();
                break;
            case 3:
                strLineOpen = this.getLaunchParameters().getEventChannels().getLine4Open();
                strLineClose = this.getLaunchParameters().getEventChannels().getLine4Close();
                break;
            default:
                break;
            }

            // Without a tag state name, the close line name is used; for example, an empty name
            // with a close name of "On" makes the long name, short name and state name all "On".
            if (objCT.getEventStateName().length() > 0)
            {
                objC.setLongDescription(objCT.getEventStateName());
                objC.setShortDescription(objCT.getEventStateName());
                objC.setEventOrStateName(objCT.getEventStateName());
            }
            else
            {
                objC.setLongDescription(strLineClose);
                objC.setShortDescription(strLineClose);
                objC.setEventOrStateName(strLineClose);
            }

            // A non-empty tag name wins for each state; otherwise high falls back to the close
            // line name and low to the open line name.
            if (objCT.getStateHighName().length() > 0)
            {
                objC.setChannelHighDescription(objCT.getStateHighName());
            }
            else
            {
                objC.setChannelHighDescription(strLineClose);
            }

            if (objCT.getStateLowName().length() > 0)
            {
                objC.setChannelLowDescription(objCT.getStateLowName());
            }
            else
            {
                objC.setChannelLowDescription(strLineOpen);
            }

            // Built from the descriptions chosen above, with an empty unit, so it has to come
            // after them.
            objC.setObjMeasurement(new OMeasurement(objC.getLongDescription(),
                                                    objC.getShortDescription(),
                                                    ""));

            // The LCD mode, channel name and label come from the tag.
            objC.setLCDTimeOfUseMode(objCT.getLCDTimeOfUseMode());
            objC.setChannelName(objCT.getChannelName());
            objC.setLabel(objCT.getChannelName());

            break;

        default:
            break;
        } //end switch on instSElected

        if (objC != null)
        {
            // Channel 0 is marked as a real, non-derived, internal channel that is not used in
            // calculations.
            objC.setReal(true);
            objC.setIsDerived(false);
            objC.setUsedInCalculation(false);
            objC.setExternal(false);

            // Selection mirrors the tag's enabled state.
            objC.setSelected(objCT.isEnabled());
            // The collection was cleared above, so this indexes the fixed offset table at 0.
            objC.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[OLoggerUF4360.this.
                                 m_objChannelCollection.size()]);
            // The sensor table index is the position of the internal sensor set up in the case
            // above.
            objC.setSensorTableIndex(objC.getOSensorChoices().getInternalSensor().getPosition());
            // iReturn is still 0 here, so channel 0 gets physical number 0.
            objC.setPhysicalChannelNumber(iReturn);
            m_objChannelCollection.add(objC);
        }

        // The battery's offset in channel data follows channel 0's bits only when channel 0 is
        // enabled; for example, an enabled tag with bit size 12 puts the battery at 12, and a
        // disabled one puts it at 0.
        if (objCT.isEnabled() != false)
        {
            iBitOffset = objCT.getChannelBitsize();
        }

        //do the battery channel here because it is not in the same sequence as physical
        try
        {
            // A null element is turned into an exception so that one catch handles both a null and
            // a missing tag.
            objCT = (OChannelTag)alChannels.get(BATTERY_CHANNEL_INDEX);
            if (objCT == null)
            {
                throw new Exception();
            }
        }
        catch (Exception e)
        {
            m_logger.error("OLoggerUF4360:setupChannels - error on battery channel from channel tag data list");
            // Returns 0 even though channel 0 may already have been added to the collection.
            return (0);
        }

        //hard code the fixed battery parameters
        objC = new OChannel(8,
                            0,
                            m_objChannelCollection.size(),
                            5,
                            objCT.isEnabled(),
                            this);

        // object ID combines the serial number and the asn.1 channel id
        objC.setObjectId(
            new ObjectId(this.getSerialNumber(),
                         ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));

        // The channel's measurement is OMBattery_Type9, while the internal sensor entry is
        // registered with an OMBattery_Type8 instance.
        objC.setObjMeasurement(new OMBattery_Type9());
        objC.getOSensorChoices().setUpInternalSensor("battery",
            "logger.battery.voltage.uc",
            new OMBattery_Type8(),
            false,
            5);

        // The descriptions are read from the battery measurement set above, so this must follow
        // setObjMeasurement.
        objC.setLongDescription(objC.getMeasurementObj().getLongProp());
        objC.setShortDescription(objC.getMeasurementObj().getProp());

        // flag it as the logger's battery channel
        objC.setLoggersBatteryChannel(true);

        // Marks the battery as internal, as channel 0 is.
        objC.setExternal(false);

        if (objCT.isEnabled() != false)
        {
            // The offset is set only for an enabled battery channel; a disabled one keeps whatever
            // default OChannel has.
            objC.setBitOffsetInChanData(iBitOffset);
            iBitOffset += objC.getBitSize();
        }

        //use the fixed offset for the battery channel
        objC.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[2]);

        // The battery is added after channel 0, so it sits at index 1 when channel 0 was built and
        // at index 0 otherwise.
        m_objChannelCollection.add(objC);

        // Returns 2 when both channels are built, or 1 when the instrument code matched no case.
        return (m_objChannelCollection.size());
    } //end setUpChannels

    @Override
    public byte[] writeChannelConfiguration(DataOutputStream objDataOutputStream)
    {
        // Only the first of these settings bytes is ever set; the rest remain 0.
        final int CHAN0_SPEC_BYTE_COUNT = 7;
        short sEnabledFlags = 0;
        byte lightChan0Settings[] = new byte[CHAN0_SPEC_BYTE_COUNT];
        // Channel 0 as held in the launch parameters; its type decides between the runtime and
        // state encodings below.
        OChannel objCh = this.getLaunchParameters().findNextRealChannel(0);
        boolean ch0Enabled = objCh.isEnabled();
        byte[] byBuffer = null;

        try
        {
            // MONITOR ZERO
            objDataOutputStream.writeShort(34838);
            objDataOutputStream.writeByte(0);

            //NUMBER OF HOOKS
            objDataOutputStream.writeShort(34952);
            objDataOutputStream.writeByte(0);

            //CHANNEL NUMBER
            objDataOutputStream.writeShort(34827);
            objDataOutputStream.writeByte(1); //size of value for this param

            // The enabled flag fills the value slot of the CHANNEL NUMBER tag, as in
            // constructSensorData.
            objDataOutputStream.writeBoolean(ch0Enabled);

            if (ch0Enabled == true)
            {
                // Bit 0 marks channel 0 and bit 2 (0x4, set below) marks the battery; for example,
                // both enabled gives 0x0005.
                sEnabledFlags = (short)0x1;
            }

            //CHANNEL SOURCE
            objDataOutputStream.writeShort(34828);
            objDataOutputStream.writeByte(1);

            // Type 45 is the runtime channel type set in setUpChannels; any other type is encoded
            // as the light state channel.
            if (objCh.getChannelTypeIdentifier() == 45)
            {
                objDataOutputStream.writeByte(-87);

                if (ch0Enabled == true)
                {
                    // The first settings byte repeats the minimum sampling value written just
                    // below: 7 for runtime and 5 for state, left at 0 when disabled.
                    lightChan0Settings[0] = 7;
                }

                //MIN SAMPLING
                objDataOutputStream.writeShort(34971);
                objDataOutputStream.writeByte(1); //size of value for this param

                objDataOutputStream.writeByte(7);

                //CHANNEL_BIT_SIZE
                objDataOutputStream.writeShort(34960);
                objDataOutputStream.writeByte(1);
                // The cast keeps only the low eight bits of the bit size.
                objDataOutputStream.writeByte( (byte)objCh.getBitSize());

                //NUM3 TABLE
                String propertyA = objCh.getEventOrStateName();

                // Each name uses the same length-then-bytes layout; a length over 255 keeps only
                // its low eight bits.
                byBuffer = propertyA.getBytes();
                objDataOutputStream.writeShort(34965);
                objDataOutputStream.writeByte(byBuffer.length);
                objDataOutputStream.write(byBuffer);

                //NUM 5 HIGH
                String strHighChannelName = objCh.getChannelHighDescription();

                byBuffer = strHighChannelName.getBytes();

                objDataOutputStream.writeShort(34967);
                objDataOutputStream.writeByte(byBuffer.length);

                objDataOutputStream.write(byBuffer);

                //NUM 4 LOW
                String strLowChannelName = objCh.getChannelLowDescription();
                byBuffer = strLowChannelName.getBytes();

                objDataOutputStream.writeShort(34966);
                objDataOutputStream.writeByte(byBuffer.length);
                objDataOutputStream.write(byBuffer);
            } //end if runtime channel
            else
            {
                // -82 is the light state instrument code also used in constructSensorData.
                objDataOutputStream.writeByte(-82);

                if (ch0Enabled == true)
                {
                    lightChan0Settings[0] = 5;
                }

                //MIN SAMPLING
                objDataOutputStream.writeShort(34971);
                objDataOutputStream.writeByte(1); //size of value for this param

                objDataOutputStream.writeByte(5);

                //CHANNEL NUMBER VALUE
                objDataOutputStream.writeShort(34839);
                // The length here is 4 because writeInt below writes four bytes.
                objDataOutputStream.writeByte(4);

                objDataOutputStream.writeInt(objCh.getChannelNumber());

                //NUM3 TABLE
                objDataOutputStream.writeShort(34965);

                String propertyA = objCh.getEventOrStateName();

                byBuffer = propertyA.getBytes();

                objDataOutputStream.writeByte(byBuffer.length);

                objDataOutputStream.write(byBuffer);

                //NUM 5 HIGH
                String strHighChannelName = objCh.getChannelHighDescription();

                byBuffer = strHighChannelName.getBytes();

                objDataOutputStream.writeShort(34967);
                objDataOutputStream.writeByte(byBuffer.length);

                objDataOutputStream.write(byBuffer);

                //NUM 4 LOW
                String strLowChannelName = objCh.getChannelLowDescription();

                byBuffer = strLowChannelName.getBytes();

                objDataOutputStream.writeShort(34966);
                objDataOutputStream.writeByte(byBuffer.length);
                objDataOutputStream.write(byBuffer);
            }

            // A null calibration counts as AUTO, and the calibration record is written only for a
            // non-AUTO option.
            if ( ( (objCh.getStateCalibration() != null) ? objCh.
                  getStateCalibration() :
                  OChannel.STATE_CALIBRATION.AUTO) !=
                OChannel.STATE_CALIBRATION.AUTO)
            {
                //we must manually add the calibration bit
                objDataOutputStream.writeShort(34980);
                objDataOutputStream.writeByte(1);

                // The enum value is turned into its one-byte form by
                // OChannel.toStateCalibrationByteValue, with the same null-as-AUTO rule.
                objDataOutputStream.writeByte( OChannel.
                                              toStateCalibrationByteValue( ( (objCh.
                    getStateCalibration() != null) ?
                    objCh.getStateCalibration() :
                    OChannel.STATE_CALIBRATION.AUTO)));
            }

            //LCD TIME OF USE MODE
            objDataOutputStream.writeShort(34978);
            objDataOutputStream.writeByte(1);
            // Written for every channel 0, whatever its type or calibration.
            objDataOutputStream.writeByte(objCh.getLCDTimeOfUseMode());

            //send channel name info if available
            if (objCh != null)
            {
                // The channel name record is sent only when a name is set.
                if (objCh.getChannelName() != null)
                {
                    objDataOutputStream.writeShort(34997);

                    byBuffer = objCh.getChannelName().
                        getBytes();
                    objDataOutputStream.writeByte(byBuffer.length);
                    objDataOutputStream.write(byBuffer);
                }
            }

            //MONITOR END
            objDataOutputStream.writeShort(34833);
            // Closes the channel 0 block before the battery block starts.
            objDataOutputStream.writeByte(0);
        }
        catch (Exception e)
        {
            // Returns null instead of a partial summary, so the caller can tell failure from
            // success.
            return (null);
        }

        try
        {
            // The battery block carries only the enabled flag and source 0, with no bit size or
            // names.
            objCh = this.getLaunchParameters().findNextRealChannel(1);
            boolean ch1Enabled = objCh.isEnabled();

            if (ch1Enabled == true)
            {
                // Sets bit 2 so the summary flags show the battery as enabled.
                sEnabledFlags |= 0x4;
            }

            // BATTERY
            objDataOutputStream.writeShort(34838);
            objDataOutputStream.writeByte(0);

            objDataOutputStream.writeShort(34952);
            objDataOutputStream.writeByte(0);

            objDataOutputStream.writeShort(34827);
            objDataOutputStream.writeByte(1);

            objDataOutputStream.writeBoolean(ch1Enabled);

            objDataOutputStream.writeShort(34828);
            objDataOutputStream.writeByte(1);

            objDataOutputStream.writeByte(0);

            //MONITOR END
            objDataOutputStream.writeShort(34833);
            objDataOutputStream.writeByte(0);
        }
        catch (Exception e)
        {
            // A failure in the battery block also returns null, even though channel 0 was already
            // written.
            return (null);
        }

        //enabled flags (MSB, LSB) followed by the channel 0 settings
        byte[] byChData = new byte[CHAN0_SPEC_BYTE_COUNT + 2];
        // Flags are stored most significant byte first; for example, light state only gives {0, 1,
        // 5, 0, 0, 0, 0, 0, 0}.
        byChData[0] = (byte) (sEnabledFlags >> 8); //flag MSB
        byChData[1] = (byte) sEnabledFlags; //flag LSB

        //append the channel properties
        for (int i = 0, j = 2; i < lightChan0Settings.length; i++, j++)
        {
            // j starts at 2, so the settings bytes follow the two flag bytes.
            byChData[j] = lightChan0Settings[i];
        }

        return (byChData);
    } //end writeChannelConfigration
} //end class
