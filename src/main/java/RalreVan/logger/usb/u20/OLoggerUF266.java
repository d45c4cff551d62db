package RalreVan.logger.usb.u20;

import Milebex.MilebexFrame;

import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OIO;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.eeprom.OEEPROM;
import RalreVan.eeprom.OEEPROM_WaterLevel;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.pressure.OMPressure_Otter;
import RalreVan.measurement.pressure.OMPressure_Otter2;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

public class OLoggerUF266
    extends OLoggerUSB
{
    public OLoggerUF266()
    {
        super();
        setBatteryType((byte) 3);
    }

    public OLoggerUF266(OnsetSystem system, ODevice device)
    {
        super(system,device);
        initObject(system,device);
        setBatteryType((byte) 3);
    }


    protected           final           short           LOGGER_DEVICE_ID = 266;
    protected           final           String          LOGGER_PRODUCT_NAME =
                                                                    "HOBO U20-001-01 Water Level";
    protected           final           String          LOGGER_CODE_NAME =
                                                                            "Otter";
    protected           final           short           LOGGER_VERSION_NUMBER = 1;
    protected           final           short           LOGGER_DTF_BEHAVIOR = 0x2002;
    protected           final           short           LOGGER_DTF_VERSION = 1;
    protected           final           float           LOGGER_START_BATTERY = 3.02F;
    protected           final           int             READ_BLOCK_SIZE = 64;
    protected           final           int             LOGGER_BLOCK_SIZE = 64;
    protected           final           int             LOGGER_MEMORY_SIZE =
                                                        LOGGER_BLOCK_SIZE * 1024;
    protected           final           int             CFR_SIGNATURE_SIZE = 256;
    protected           final           int             BITS_PER_SAMPLE_DFLT = 16;
    protected           final           int             UF266_PRES_OFFSET = 0;
    protected           final           int             UF266_TEMP_OFFSET = 1;
    protected           final           int             UF266_BATT_OFFSET = 2;
    protected           final           int             UF266_CHAN_COUNT = 3;
    protected           final           int             UF266_PRES_BITSIZE = 14;
    protected           final           int             UF266_TEMP_BITSIZE = 10;
    protected           final           int             UF266_BATT_BITSIZE = 8;

    protected           final           int             UF266_PRES_BIT_OFFSET = 0;
    protected           final           int             UF266_TEMP_BIT_OFFSET = UF266_PRES_BITSIZE;
    protected           final           int             UF266_BATT_BIT_OFFSET = UF266_TEMP_BIT_OFFSET +
                                                                    UF266_TEMP_BITSIZE;


    /* Constants for use with power state and battery level */
    protected           final           double          DEAD_BATTERY_VOLTAGE = 3.1D;
    protected           final           double          LOW_BATTERY_VOLTAGE  = 3.1D;
    protected           final           double          FULL_BATTERY_VOLTAGE = 3.6D;


    protected           final           int             EEPROM_MEMORY_SIZE = 256;
    protected           final           int             EEPROM_READ_BLOCK_SIZE = 64;
    protected           final           int             EEPROM_READ_BLOCK_COUNT =
                                                EEPROM_MEMORY_SIZE / EEPROM_READ_BLOCK_SIZE;
    protected           final           int             EEPROM_WRITE_BLOCK_SIZE = 4;
    protected           final           int             EEPROM_WRITE_BLOCK_COUNT =
                                                EEPROM_MEMORY_SIZE / EEPROM_WRITE_BLOCK_SIZE;


    protected           final           int             MAXIMUM_INTERVAL_COUNT = 8;
    protected           final           int             INTERVAL_SIZE = 23;

    protected           final           String[]        ASN1_CHANNEL_IDS = {"1.1",
                                                                            "2.1",
                                                                            "3.1",
                                                                            "4.1"};

    protected           final           byte            PRESS_CHANNEL_INDEX = UF266_PRES_OFFSET;
    protected           final           byte            TEMP_CHANNEL_INDEX = UF266_TEMP_OFFSET;
    protected           final           byte            BATTERY_CHANNEL_INDEX =
                                                                        UF266_BATT_OFFSET;
    protected           final           byte            PRESS2_CHANNEL_INDEX =
                                                                        (byte)(UF266_BATT_OFFSET + 1);


    private OEEPROM                     eeprom;


    @Override
    public void initObject(OnsetSystem system, ODevice oline)
    {
        super.initObject(system,oline);

        getConnection(system,oline);

        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

        m_objChannelCollection = new ArrayList<OChannel>(UF266_CHAN_COUNT);

        m_objResponseData = new OResponseData(65792);

        // Set the logger id
        setProductID(LOGGER_DEVICE_ID);

        // Create the name of the logger
        setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(oline.getDescription());

        // Set the logger's deployment count
        setDeploymentCount(0);

        // Set the read delay
        setReadDelay(500);

        setCreationDate(Calendar.getInstance());
        TimeZone timezone_ = TimeZone.getDefault();
        setStartTZOffset((timezone_.getRawOffset() / 1000));
        setTZisDST(timezone_.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(timezone_.getDisplayName()));

        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);

        // Set the start voltage
        setStartBattery(LOGGER_START_BATTERY);

        // Set the event names
        getEventEntry((byte) 0).setDescription(olmessageBundle.getString("coupler.detached"));
        getEventEntry((byte) 1).setDescription(olmessageBundle.getString("coupler.attached"));

        // Set the external sensor type filters (e.g. analog, d2d)
        // We have to do this here (not just in the visualizer) because
        // we need the list of sensors for proper interpretation at read
        // time (Logger class does matching against sensor list)
        OExternalSensor.SENSOR_TYPE[] ofilters = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
        m_externalSensorTable =
            SensorListInterface.useInstance().getSensorList(ofilters);

    }

    /**
     * This value is used to determine how much battery level is left
     * @return The amount of battery level
     */
    public double getDeadBatteryVoltage()
    {
        return DEAD_BATTERY_VOLTAGE;
    }

    public double getLowBatteryVoltage()
    {
        return LOW_BATTERY_VOLTAGE;
    }




    public double getFullBatteryVoltage()
    {
        return FULL_BATTERY_VOLTAGE;
    }




    /**
     * deviceSpecificSetup uses the EEPROM data from the header when it is valid,
     * otherwise reads it from the EEPROM hardware (not possible for a static header).
     *
     * @param byfulldata byte[]
     * @return boolean indicates success or failure
     */

    public boolean deviceSpecificSetup(byte[] byfulldata)
    {
        if( setEEPROM(new OEEPROM_WaterLevel(this)) == true )
        {
            return true;
        }   /*  HEADER EEPROM DATA - USE IT */

        if( isStatic() == true )
        {
            getOnsetSystem().writeLoggingMessage("Reading the EEPROM data from the header data" +
                                                    " failed!");

            return false;
        }   /*  STATIC HEADER MUST HAVE DATA   */

        getOnsetSystem()
            .writeLoggingMessage("Reading the EEPROM data from the header failed - attempting " +
                                 "from EEPROM hardware");

        return readCalibrationData();
    }   /*  END of deviceSpecificSetup()                */


    @Override
    public boolean deviceSpecificSerialize(DataOutputStream oos)
        throws OException
    {
        if( readCalibrationData() == false )
        {
            getOnsetSystem()
                .writeLoggingMessage(
                        "Reading the EEPROM in deviceSpecificSerialize() reported a failure");

            throw new OException(
                                    3,
                                    2104,
                                    OMessageLibrary.getMessage(
                                                            2104));
        }   /*  ERROR - COULD NOT GET EEPROM DATA FROM EITHER HEADER OR HARDWARE  */

        // Write the EEPROM data into the header
        getEEPROM().serialize(oos, true);

        return true;
    }



    /**
     * Configure the pressure, temperature and battery channels, plus a raw
     * pressure channel when raw pressure is enabled. <BR>
     * NOTE: The "Enabled" flag of each channel is taken from the logger or,
     * when no I/O is needed, from the stored channel tags.
     *
     * @return Number of channels defined
     */
    public int setUpChannels() throws OException
    {
        int iChannelNo = 0;

        int ifreshaccumulator = 0x0000;
        // Only a running logger with no recovered header needs live I/O; any failure of that
        // command is rethrown as an OException carrying the original message.
        if( isRunning() && wasHeaderRecovered() == false )

        {   /* I/O TO LOGGER NEEDED FIRST */
            try
            {
                ifreshaccumulator = executeGETCHANCommand();
            }   /* COMMUNICATION ISSUE - ALERT CALLER */
            catch(Exception oex)
            {
                throw new OException(
                                2,
                                2014,
                                oex.getMessage());
            }   /*  BAD DATA IN HEADER */
        }   /* I/O TO LOGGER NEEDED FIRST */
        else
        {
            // Set up each channel's "enabled" status
            int iMasker = 0x01;

            // The mask shifts left with the index so tag N sets bit N; a tag that cannot be found
            // counts as disabled.
            for( int iIndex = 0;
                iIndex < UF266_CHAN_COUNT;
                iIndex += 0x01, iMasker <<= 0x01)
            {
                OChannelTag oTag = new OChannelTag();

                if( oTag.getGroupData(m_objTagDataList.getTagList(), iIndex) == true &&
                    oTag.isEnabled() == true )
                {
                    ifreshaccumulator |= iMasker;
                }

            }   /*  FOR - Extract the enabled values from the sensor map   */

        }   /*  GET STATE FROM LOGGER HEADER    */

        // If we have channels, clear them out
        if( m_objChannelCollection.size() > 0 )
        {
            // Channels are rebuilt from scratch on every call, so their order in the collection
            // always matches the channel index constants used by get(PRESS_CHANNEL_INDEX)
            // elsewhere.
            m_objChannelCollection.clear();
        }

        //////////////////////////////////////////////////////////////////////
        //////////////////    CHANNEL 1 - PRESSURE      //////////////////////
        //////////////////////////////////////////////////////////////////////
        boolean     boenabled = ((ifreshaccumulator & (0x1 << PRESS_CHANNEL_INDEX)) > 0)
                                ? true
                                : false;
        int         ichannum = 29;

        OChannel ocd1 = new OChannel(UF266_PRES_BITSIZE,
                                     0,
                                     PRESS_CHANNEL_INDEX,
                                     ichannum,
                                     boenabled,
                                     this);
        // The ASN.1 id is picked by channel index, so pressure, temperature and battery get "1.1",
        // "2.1" and "3.1".
        ocd1.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[PRESS_CHANNEL_INDEX]));

        OChannelTag ochtag = new OChannelTag();

        ochtag.getGroupData(m_objTagDataList.getTagList(), PRESS_CHANNEL_INDEX);

        //Code to get the pressure calibration data
        ocd1.setObjMeasurement(new OMPressure_Otter(getEEPROM().getCoefficientBytes(0)));

        // Full raw scale is 2^14 = 16384 counts for the 14-bit pressure sample.
        ocd1.getObjMeasurement().setWorkingRangeIndex(-1);
        ocd1.getObjMeasurement().setFullRaw(Math.pow(2.0, UF266_PRES_BITSIZE));
        String strivalidator = "pressure";
        ocd1.getOSensorChoices()
            .setUpInternalSensor("pressure",
                                 strivalidator,
                                 ocd1.getObjMeasurement(),
                                 false,
                                 ichannum);

        ocd1.setLongDescription(ocd1.getMeasurementObj().getLongProp());
        ocd1.setShortDescription(ocd1.getMeasurementObj().getProp());
        // NOTE - UF266_PRES_BIT_OFFSET is 0
        ocd1.setBitOffsetInChanData(UF266_PRES_BIT_OFFSET);
        ocd1.setRawBitOffset(UF266_PRES_BIT_OFFSET);


        // Pressure depends on both its own sample and the temperature sample, so both indexes are
        // registered as secondary inputs.
        ocd1.addSecondaryChannelIndex(UF266_PRES_OFFSET);
        ocd1.addSecondaryChannelIndex(UF266_TEMP_OFFSET);


        strivalidator = ochtag.getChannelName();
        ocd1.setChannelName(strivalidator);

        ocd1.setLabel(strivalidator);
        m_objChannelCollection.add(ocd1);
        ++iChannelNo;

        //////////////////////////////////////////////////////////////////////
        //////////////////    CHANNEL 2 - TEMPERATURE      ///////////////////
        //////////////////////////////////////////////////////////////////////
        boenabled = ((ifreshaccumulator & (0x1 << TEMP_CHANNEL_INDEX)) > 0)
                                ? true
                                : false;
        ichannum = 1;

        OChannel ocd2 = new OChannel(UF266_TEMP_BITSIZE,
                                     0,
                                     TEMP_CHANNEL_INDEX,
                                     ichannum,
                                     boenabled,
                                     this);
        ocd2.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

        ochtag = new OChannelTag();

        ochtag.getGroupData(m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX);

        ocd2.setObjMeasurement(new OMTemp_Thermistor(1024.0,-1));
        ocd2.getObjMeasurement().setWorkingRangeIndex(2);
        strivalidator = "temperature";
        ocd2.getOSensorChoices()
            .setUpInternalSensor("temp",
                                 strivalidator,
                                 ocd2.getObjMeasurement(),
                                 false,
                                 ichannum);

        ocd2.setLongDescription(ocd2.getMeasurementObj().getLongProp());
        ocd2.setShortDescription(ocd2.getMeasurementObj().getProp());
        // NOTE - UF266_TEMP_BIT_OFFSET is 14
        ocd2.setBitOffsetInChanData(UF266_TEMP_BIT_OFFSET);
        ocd2.setRawBitOffset(UF266_TEMP_BIT_OFFSET);

        // With temperature off, the temperature channel is marked single-use and given a fixed raw
        // value of 10.
        if (boenabled == false)
        {
            ocd2.setUseAsSingle(true);
            ocd2.setTempRawValue(10);
            getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(4021) +
                                                                    ocd2.getTempRawValue());
        }



        strivalidator = ochtag.getChannelName();
        ocd2.setChannelName(strivalidator);

        ocd2.setLabel(strivalidator);
        m_objChannelCollection.add(ocd2);
        ++iChannelNo;

        //////////////////////////////////////////////////////////////////////
        //////////////////    CHANNEL 3 - BATTERY                    /////////////
        //////////////////////////////////////////////////////////////////////
        boenabled = ((ifreshaccumulator & (0x1 << BATTERY_CHANNEL_INDEX)) > 0)
                            ? true
                            : false;
        ichannum = 5;

        OChannel ocd6 = new OChannel(UF266_BATT_BITSIZE,
                                     0,
                                     BATTERY_CHANNEL_INDEX,
                                     ichannum,
                                     boenabled,
                                     this);
        ocd6.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));

        ocd6.setObjMeasurement(new OMVoltage_StdBattery());

        strivalidator = "logger.battery.voltage.uc";
        ocd6.getOSensorChoices()
            .setUpInternalSensor("battery",
                                 strivalidator,
                                 ocd6.getObjMeasurement(),
                                 false,
                                 ichannum);

        ocd6.setShortDescription(ocd6.getMeasurementObj().getProp());
        // NOTE - UF266_BATT_BIT_OFFSET is 24
        ocd6.setLoggersBatteryChannel(true);
        // Battery bits follow pressure and temperature: offset 14 + 10 = 24, width 8, so one
        // sample spans 32 bits.
        ocd6.setBitOffsetInChanData(UF266_BATT_BIT_OFFSET);
        ocd6.setRawBitOffset(UF266_BATT_BIT_OFFSET);




        m_objChannelCollection.add(ocd6);
        ++iChannelNo;

        if (MilebexFrame.ENABLE_RAW_PRESSURE) {


            // ******** Pressure RAW Channel
            ichannum = 11;

            // The raw channel shares the pressure enabled bit and the same 14 raw bits at offset
            // 0, but its ASN.1 id comes from index 3, giving "4.1".
            boenabled = ((ifreshaccumulator & (0x1 << PRESS_CHANNEL_INDEX)) > 0)
                                    ? true
                                    : false;

            OChannel ocraw1 = new OChannel(UF266_PRES_BITSIZE,
                                       0,
                                       PRESS_CHANNEL_INDEX,
                                       ichannum,
                                       boenabled,
                                       this);
            ocraw1.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[PRESS2_CHANNEL_INDEX]));

            ocraw1.setReal(false);

            ocraw1.setObjMeasurement(
                                new OMeasurement(olmessageBundle.getString("raw.pressure"),
                                                 olmessageBundle.getString("raw.pres"),
                                                 olmessageBundle.getString("raw")));

            ocraw1.getObjMeasurement().setFullRaw(Math.pow(2.0, UF266_PRES_BITSIZE));

            String strraw = "raw.pres";
            String strrawvalidator = "raw.pressure";
            ocraw1.getOSensorChoices()
                .setUpInternalSensor(strraw,
                                     strrawvalidator,
                                     ocraw1.getObjMeasurement(),
                                     false,
                                     ichannum);


            ocraw1.setLongDescription(ocraw1.getMeasurementObj().getLongProp());
            ocraw1.setShortDescription(ocraw1.getMeasurementObj().getProp());

            // The channel-data offset (14) differs from the raw offset (0), so the raw value is
            // placed after the converted pressure in the channel data while still decoding the
            // pressure bits.
            ocraw1.setBitOffsetInChanData(UF266_PRES_BIT_OFFSET + UF266_PRES_BITSIZE);
            ocraw1.setRawBitOffset(UF266_PRES_BIT_OFFSET);


            ocraw1.addSecondaryChannelIndex(UF266_PRES_OFFSET);

            m_objChannelCollection.add(ocraw1);
            ++iChannelNo;


        }   /*  ENABLE_RAW_PRESSURE */

        return iChannelNo;
    }




    @Override
    public boolean constructSensorData(DataOutputStream objdos)
    {
        // Each of the three sensor records is a fixed sequence of short tags with one- or two-byte
        // values; the third record differs only in the first value byte after tag 34827. Order and
        // count must stay as written for the reader of this block.
        try
        {

            // Sensor 1
            objdos.writeShort(34838);
            objdos.writeByte((byte) 0);

            objdos.writeShort(34952);
            objdos.writeByte((byte) 0);

            objdos.writeShort(34827);
            objdos.writeByte((byte)1);
            objdos.writeByte((byte) 1);

            objdos.writeShort(34828);
            objdos.writeByte((byte) 1);
            objdos.writeByte((byte) 1);

            objdos.writeShort(34833);
            objdos.writeByte((byte) 0);


            // Sensor 2
            objdos.writeShort(34838);
            objdos.writeByte((byte) 0);

            objdos.writeShort(34952);
            objdos.writeByte((byte) 0);

            objdos.writeShort(34827);
            objdos.writeByte((byte)1);
            objdos.writeByte((byte) 1);

            objdos.writeShort(34828);
            objdos.writeByte((byte) 1);
            objdos.writeByte((byte) 1);

            objdos.writeShort(34833);
            objdos.writeByte((byte) 0);


            // Sensor 3
            objdos.writeShort(34838);
            objdos.writeByte((byte) 0);

            objdos.writeShort(34952);
            objdos.writeByte((byte) 0);

            objdos.writeShort(34827);
            objdos.writeByte((byte)1);
            objdos.writeByte((byte) 0);

            objdos.writeShort(34828);
            objdos.writeByte((byte) 1);
            objdos.writeByte((byte) 1);

            objdos.writeShort(34833);
            objdos.writeByte((byte) 0);



            return true;
        }   /*  TRY - All of SENSOR_DATA   */
        catch(Exception sensorEx)
        {
            return false;
        }   /*  CATCH ALL - SENSOR_DATA    */
    }   /*  constructSensorData()                       */

    /**
     * When the pressure channel is enabled but the temperature channel is not,
     * the pressure channel is switched to a measurement that uses a static
     * temperature value.
     */

    public void checkForUIInteraction(ODataSet objCurrent)
    {
        // Channels are looked up by index, so this relies on setUpChannels having filled the
        // collection in index order.
        if(objCurrent.getChannels().get(PRESS_CHANNEL_INDEX).isEnabled() == true
            && objCurrent.getChannels().get(TEMP_CHANNEL_INDEX).isEnabled() == false )
        {
            // We need to set the temperature
            objCurrent.getChannels().get(PRESS_CHANNEL_INDEX)
                .setObjMeasurement(new OMPressure_Otter2(getEEPROM().getCoefficientBytes(0)));

            objCurrent.getChannels().get(PRESS_CHANNEL_INDEX)
              .getObjMeasurement().setFullRaw(Math.pow(2.0, UF266_PRES_BITSIZE));
            // Passes 10 - 3 = 7 as the second argument to getStaticTemp.
            float staticTemp = MilebexFrame.getStaticTemp(getOnsetSystem().getMilebexFrame(),
                                                            UF266_TEMP_BITSIZE - 3);
            // The float is carried as its raw IEEE bit pattern in an int, not as a rounded number;
            // whoever reads it has to turn it back with Float.intBitsToFloat.
            int tempRawObject = Float.floatToIntBits(staticTemp);
            objCurrent.getChannels().get(TEMP_CHANNEL_INDEX)
                .setTempRawValue(tempRawObject);
            objCurrent.getChannels().get(PRESS_CHANNEL_INDEX)
                .setDependentValue(tempRawObject);
            getOnsetSystem().writeLoggingMessage("Temp value set into temp channel = " + staticTemp);
        }
    }   /*  END of checkForUIInteraction()                */


    /**
     * method getPotentialHeaderSize adjusts the header size reported by the
     * superclass to this logger's header layout.
     *
     * @return int the adjusted header size
     */

    public int getPotentialHeaderSize()
    {

        // If the superclass size cannot be read it is taken as 0, so the result is then just 184 -
        // 7 + 45 = 222.
        int ireturnval = 0;

        try
        {
            ireturnval = super.getPotentialHeaderSize();
        }   /*  NORMAL - GRAB HEADER LOCAL AND THEN MODIFY   */

        catch(Exception ex)
        {
        }   /*  CATCH ALL   */

        int imemoffset = 184;
        int channels_after_triger = 7;
        // Worked example: a base of 100 gives 100 - 7 + 184 + 45 = 322.
        ireturnval = ireturnval - channels_after_triger + imemoffset;

        ireturnval += 45;

        return ireturnval;

    }   /*  getPotentialHeaderSize()                    */

    public String[] getExternalSensors()
    {
        return new String[1];
    }   /*  END of OLoggerUF266::getExternalSensors()           */




    // This should only be called if realtime view is supported, which it isn't
    // by this class
    public short getWrapCount()
    {
        return 0;
    }

    public boolean supportsTriggeredStart()
    {
        // This logger does not support triggered start
        return false;
    }

    /**
     * hasButton This logger has no button.
     * @return boolean
     */
    public boolean hasButton()
    {
        return false;
    }
    //Documentation inherited
    public boolean hasCoupler()
    {
        return true;
    }
    public boolean hasLED()
    {
        return true;
    }

    public boolean hasStateBattery()
    {
        return true;
    }

    public double getBatteryVoltageLevel()
    {
        return getBatteryVoltageLevel(null);
    }

    public int getBatteryState()
    {
        return getBatteryState(Double.NaN);
    }

    public int getBatteryState(double dpushedinlevel)
    {

        double dlevel = dpushedinlevel;
        try
        {
            // NaN means no level was passed in, so the level is read from the logger.
            if( Double.isNaN(dpushedinlevel) == true )
            {
                dlevel = getBatteryVoltageLevel();
            }   /*  NO LEVEL PASSED INTO METHOD USE THE ORIGINAL METHOD TO FETCH    */

            // A level of zero means the state cannot be determined
            if (dlevel == 0)
            {
                return 4;
            }
        }   /*  NORMAL - ATTEMPTING TO MAKE IT THROUGH MODULE                   */
        catch(Exception bopsex)
        {
            return 4;
        }

        // The thresholds equal DEAD and LOW (3.1 V): above 3.1 gives 1, exactly 3.1 gives 2, below
        // gives 3. Because both thresholds are the same, state 2 is reached only at exactly 3.1.
        if(dlevel > 3.1D)
        {
            return 1;
        }
        else
            if(dlevel >= 3.1D)
            {
                return 2;
            }
            else
            {
                return 3;
            }


    }   /*  END of getBatteryState()                    */



    @Override
    public int getMaxIntervals()
    {
        return MAXIMUM_INTERVAL_COUNT;
    }

    public String getModel()
    {
        return "U20-001-01";
    }

    public boolean realtimeRead(OMessenger messenger, int iinterval)
    {
      // Realtime reads are refused: the task is marked complete at 0% with error 3002, and false
      // is returned.
      messenger.setTaskComplete();
      messenger.setPercentComplete((short)0);
      messenger.setErrorCode(3002);

      return false;
    }


    /**
     * Reads the calibration data from the EEPROM.
     * @return true if valid EEPROM data was read and set
     */
    public boolean readCalibrationData()
    {
        try
        {
            byte[] data = readEEPROMData();

            if( data == null )
            {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(1010));
                return false;
            } /*  NULL EEPROM DATA RESPONSE - NOTHING TO PROCESS    */

            // Compute the checksum: the 16-bit sum of the first 254 bytes.
            char checksum = 0;
            // The 2 byte checksum stored in the EEPROM block follows these bytes
            for (int ii = 0; ii < 254; ++ii)
                checksum += (data[ii] & 0xff);


            // Verify the integrity of the data, by checking the calculated check sum with
            // that which is on the logger.
            if( checksum != OLoggerUtilities.convertToInteger(data, 254, 2))
            {
                // The format of the message is stored in the message bundle.
                String strvalmsg =
                        OMessageLibrary.getMessage(1011);
                getOnsetSystem().writeLoggingMessage(
                   MessageFormat.format(strvalmsg,
                                        new Integer(
                                            OLoggerUtilities.convertToInteger(
                                                                            data,
                                                                            254,
                                                                            2)),
                                        Integer.valueOf(checksum)) );
            }   /*  CHECKSUM FAILED - LOG RESPONSE                  */

            // Create a new EEPROM object and set it
            return setEEPROM(new OEEPROM_WaterLevel(data, this));
        }   /*  TRY - EEPROM READ                                   */
        catch(OException oex)
        {
            getOnsetSystem().writeLoggingMessage(oex.getMessage());
            return false;
        }   /*  CATCH OEX - AN EXCEPTION DETAILED LOGGER REPORT     */
        catch(Exception ie)
        {
            getOnsetSystem().writeLoggingMessage("Exception on processing EEPROM data");
            return false;
        }   /*  CATCH ANY/ALL   - LOG WHAT WE NOTICED               */
    }   /*  END of readCalibrationData()    */


    public byte[] readEEPROMData() throws OException
    {
        int ioffset = 0x00;
        int iindex = 0x00;

        byte[] byfulleepromgroup = new byte[EEPROM_MEMORY_SIZE];

        getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading EEPROM data from EEPROM");

        try // to converse with OConnect
        {
            // Read the EEPROM one block at a time
            for(iindex = 0
              , ioffset = 0x0000
              ; iindex < EEPROM_READ_BLOCK_COUNT
              ; ++iindex
              , ioffset += getOConnect().getDataSize())
            {
                if( executeEEREADCommand(ioffset) == false )
                {
                    throw new OException(2,
                                     1010,
                                     OMessageLibrary.getMessage(
                                                1010));
                }   /*  ERROR - REPORT TO CALLER    */

                System.arraycopy(   m_byResponse,
                                    0,
                                    byfulleepromgroup,
                                    ioffset,
                                    this.getOConnect().getDataSize());

            }   /*  FOR - STORE THE ENTIRE EEPROM CONTENT TO BE USED   */

            return byfulleepromgroup;
        }
        catch (Exception e)
        {
            throw new OException(2,
                                 1010,
                                 OMessageLibrary.getMessage(1010));
        }
    }


    public boolean writeCalibrationData()
    {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Create a buffer to store the EEPROM data
        DataOutputStream dos = new DataOutputStream(baos);

        // The calibration date is set before serializing so the new date goes into the written
        // bytes.
        checkForDefaultTimeZone();
        if (m_bUseDefaultTimeZone)
                getEEPROM().setCalibrationDate(Calendar.getInstance(TimeZone.getTimeZone(m_strDefaultTimeZoneID)));
        else
                getEEPROM().setCalibrationDate(Calendar.getInstance());

        getEEPROM().serialize(dos, false);

        byte[] eeprombuffer = baos.toByteArray();

        // Whole 4-byte blocks only; any trailing bytes of a length not divisible by 4 are not
        // written.
        int ieewriteblocks = eeprombuffer.length / 4;
        // Check to make sure we're serializing it into the right format
        if(eeprombuffer[0] != (byte) 0x88)
        {
            getOnsetSystem().writeLoggingMessage("Avoided attempt to write all 0xFF's into EEPROM");
            return false;
        }

        int ieewriteaddr = 0;

        try
        {
            // Get the crystal cal data from the EEPROM to maintain the
            // crystal cal data
            if(this.executeEEREADCommand(0, 500) == false)
            {
                getOnsetSystem().writeLoggingMessage(
                   "EEREAD command failed, getting CRYSTAL_CALIB data from EEPROM");
            }   /*  ERROR - CANNOT UPDATE ONLY THE CRYSTAL CAL DATA SO WE'LL JUST FULLY REWRITE BUT WITHOUT THAT FIELD   */
            else
            {
                if(eeprombuffer[0] == (byte) 0x88 && eeprombuffer[1] == (byte) 0x32)
                {
                    // Keep the crystal cal value already stored in the EEPROM
                    eeprombuffer[3] = m_byResponse[3];
                    eeprombuffer[4] = m_byResponse[4];
                }

            }   /* CRYSTAL CALIB FIELD ATTAINABLE AND VERIFIED  */

            // The hex dump is built only when the log level's numeric value is above WARNING.
            if (this.getOnsetSystem().getLogMessageLevel().intValue() >
                Level.WARNING.intValue())
                // Show hex dump of all bytes about to be written
            {
                this.getOnsetSystem().writeLoggingMessage(Level.ALL,
                                                          "EEWRITE command loop about to execute!");
                String allData = "";
                for (int ii = 0; ii < eeprombuffer.length; ++ii)
                    allData = allData +
                              Integer.toHexString(eeprombuffer[ii] & 0xff) +
                              " ";
                this.getOnsetSystem().writeLoggingMessage(Level.ALL,
                                                          "Data bytes = " + allData);
            }

            // Each command writes 4 bytes at a matching device address, e.g. block 5 writes buffer
            // bytes 20..23 to address 20. The first failure stops the loop with part of the EEPROM
            // already rewritten.
            for (int ii = 0, ibyteoffset = 0; ii < ieewriteblocks; ii++,
                 ibyteoffset += EEPROM_WRITE_BLOCK_SIZE )
            {
                if(executeEEWRITECommand(ieewriteaddr,
                                         eeprombuffer,
                                         ibyteoffset,
                                         EEPROM_WRITE_BLOCK_SIZE) <= 0)
                {
                    getOnsetSystem().writeLoggingMessage(
                           "EEWRITE command failed, writing the EEPROM data into hardware");
                    getOnsetSystem()
                      .writeLoggingMessage("EEWRITE #=" + ii + ", addr=" +
                                       ieewriteaddr + ", status code=" +
                                       getOConnect().getLastStatus() +
                                       ", data=" +
                                       Integer.toHexString(eeprombuffer[ieewriteaddr] &
                        0xff) + "," + Integer.toHexString(eeprombuffer[ieewriteaddr + 1] &
                        0xff) +
                                       "," + Integer.toHexString(eeprombuffer[ieewriteaddr + 2] &
                        0xff) + "," + Integer.toHexString(eeprombuffer[ieewriteaddr + 3] &
                        0xff));

                    return false;
                }   /*  ERROR - EEWRITE FAILED    */

                ieewriteaddr += EEPROM_WRITE_BLOCK_SIZE;
            }   /*  FOR EACH BLOCK REQUIRED TO WRITE A FULL EEPROM BUFFER   */

            // Updating the current EEPROM calibration is done last as to not
            // update any EEPROM calibration for the channel UNLESS the complete
            // series of EEWRITE commands were successful.
            ((OMPressure_Otter)
                getChannels().get(PRESS_CHANNEL_INDEX).getObjMeasurement())
                    .reInit(getEEPROM().getCoefficientBytes(0));

            if (getOnsetSystem().getLogMessageLevel().intValue() > Level.INFO.intValue())
            {
                DateFormat dateF = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                                      DateFormat.FULL);
                // Set the time zone of the EEPROM for proper date
                // generation to avoid time zone conversion.
                dateF.setTimeZone(this.getEEPROM().getCalibrationDate().getTimeZone());

                getOnsetSystem().writeLoggingMessage("EEPROM calibration date= " + dateF.format(this.getEEPROM().getCalibrationDate().getTime()));
                getOnsetSystem().writeLoggingMessage(
                                                "EEPROM crystal cal value=" +
                                                ((OEEPROM_WaterLevel)
                                                    this.getEEPROM())
                                                         .getCrystalCalibration());

                float[] f;
                // Log the pressure calibration coefficients
                if(((f = this.getEEPROM().getCoefficientData(0)) == null) || (f.length != 6))
                {}
                else
                {
                    getOnsetSystem().writeLoggingMessage(
                                               "EEPROM calibration coefficient values=" +
                                               f[0] + ", " + f[1] + ", " +
                                               f[2] + ", " + f[3] + ", " +
                                               f[4] + ", " + f[5]);
                }   /*  FLOAT COEFFICIENTS EXTRACTED SUCCESSFULLY */

            }
        }   /*  TRY - EXECUTE THE MANY EEWRITE COMMAND TO HARDWARE  */
        catch(Exception blex)
        {
            return false;
        }
        return true;
    }




    /**
     * Read the crystal calibration value from the logger's EEPROM.
     *
     * @return A short value that is the crystal calibration value stored in the
     * EEPROM, or -1 if it could not be read.
     */
    public short readCrystalCalValue()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading crystal cal value from EEPROM");

        try // Read from the EEPROM
        {
            if(executeEEREADCommand(0))
            {
                // The -1 path needs both bytes to mismatch; a buffer with only one of 0x88/0x32
                // matching is still decoded. Bytes 3..4 are the crystal calibration value.
                if( m_byResponse[0] != (byte) 0x88 &&
                    m_byResponse[1] != (byte) 0x32 )
                {
                    return -1;
                }
                else
                {
                    return (short)
                       OLoggerUtilities.convertToInteger(
                                                    m_byResponse,
                                                    3,
                                                    2);
                }   /*  VERIFIED FORMAT POINT TO CRYSTAL CALIBRATION VALUE BYTES */

            }
            else
            {
                return -1;
            }
        }
        catch (Exception ioe)
        {
            return -1;
        }
    }

    public boolean hasEEPROM()
    {
        return true;
    }

    public OEEPROM getEEPROM()
    {
        // With no EEPROM set, a fresh default object is returned on every call rather than stored,
        // so changes to it are lost; callers never get null.
        return (eeprom == null
                ? new OEEPROM_WaterLevel(this)
                : eeprom);
    }   /*  END of getEEPROM()                          */

    public boolean setEEPROM(OEEPROM eeprom)
    {
        if(eeprom != null && eeprom.isValid() && eeprom instanceof OEEPROM_WaterLevel)
        {
            this.eeprom = eeprom;

            return true;
        }
        else
        {
            return false;
        }
    }


    public boolean openCalFile(String filename)
    {
        try
        {
            OIO onsetIO = new OIO(getOnsetSystem());

            // Any name containing ".xml" is rejected and replaced with an EEPROM built from null
            // data; setEEPROM keeps the previous one when that object is not valid.
            if( filename.lastIndexOf(".xml") >= 0 )
            {
                setEEPROM(new OEEPROM_WaterLevel(null,this));
                return false;
            }
            else
            {
                // The return reports only that the file was read, not whether setEEPROM accepted
                // its contents.
                setEEPROM(new OEEPROM_WaterLevel(onsetIO.read(filename), this));
                return true;
            }
        }   /*  NORMAL - ACCEPT SOME USER ERROR                              */
        catch(Exception ie)
        {
            setEEPROM(new OEEPROM_WaterLevel(null, this));
            return false;
        }
    }   /*  END of openCalFile()                            */


    /**
     * Returns the warning to show before launch when the first flag is set and
     * the second is not.
     *
     * @param boachadjusements boolean[]
     *
     * @return int[] the message codes to display, or null for none
     */


    public int[] getPrelaunchWarning(boolean[] boachadjusements)
    {
       try
       {
           // The array needs at least two entries; a shorter or null array makes the catch return
           // null.
           if(boachadjusements[0] == true &&
              boachadjusements[1] == false )
           {
               return new int[] {928};
           }

           return null;
       }
       catch(Exception dsdex)
       {
           return null;
       }
    }   /*  END of getPrelaunchWarning()                */



    // Utility method to find out whether or not the EEPROM is valid
    public boolean isEEPROMValid()
    {
        // getEEPROM never returns null, so this is always the validity of the set EEPROM or of a
        // new default one.
        return getEEPROM() != null
                ?getEEPROM().isValid()
                :false;
    }

    public static boolean isBlinkable()
    {
        return false;
    }

    // The logger supports ASCII download
    public boolean isASCIIRDSupported()
    {
        return true;
    }

    public boolean isBatteryFieldReplaceable()
    {
        return false;
    }
}
