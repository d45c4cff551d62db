/*
 * Adapts the USB logger base to a family of loggers with fixed capability answers, a stored
 * calibration EEPROM image and a set of short binary device commands. At launch,
 * deviceSpecificSerialize writes setting records into a stream. execLoggerSpecificCommands either
 * counts or sends the matching device commands; its raw alarm limits come from the temperature
 * table that createTemperatureArray fills and sorts. getCurrentReading turns one raw reading into
 * per-channel values in three passes, and setUpLoggerFilteredChannel appends statistics channels
 * built from source channels. Each execute method fills the shared m_byCommand buffer, transmits
 * it through getOConnect() and checks the echoed bytes in m_byResponse, so only one command's
 * reply is held at a time.
 */
package RalreVan.logger.usb.wrap.phoenix.mx;

import Milebex.MilebexFrame;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OParameters;
import RalreVan.OSample;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelView;
import RalreVan.channel.ObjectId;
import RalreVan.eeprom.OEEPROM;
import RalreVan.eeprom.OEEPROMSteinhart;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.measurement.OMMilliVolts_PH;
import RalreVan.measurement.OMMilliVolts_PHStdDev;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.OMpH_Stats;
import RalreVan.measurement.OMpH_StatsStdDev;
import RalreVan.measurement.battery.OMBattery_Type;
import RalreVan.measurement.battery.OMBattery_Type10;
import RalreVan.measurement.light.OMLightIntensityLux_MX2202;
import RalreVan.measurement.light.OMLightIntensityLux_MX2202StdDev;
import RalreVan.measurement.light.OMLightIntensityLux_Stats_MX2202;
import RalreVan.measurement.light.OMLightIntensityLux_Stats_MX2202StdDev;
import RalreVan.measurement.pressure.OMAbsPressure_DRWL;
import RalreVan.measurement.pressure.OMAbsPressure_DRWLStdDev;
import RalreVan.measurement.pressure.OMDiffPressure_Float;
import RalreVan.measurement.pressure.OMDiffPressure_FloatStdDev;
import RalreVan.measurement.pressure.OMPressureDifferentialPhx;
import RalreVan.measurement.relativehumidity.OMRH_Ohmic;
import RalreVan.measurement.relativehumidity.OMRH_OhmicStdDev;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion;
import RalreVan.measurement.relativehumidity.OMRH_SensirionStdDev;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_ColdChain;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_ColdChainStdDev;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_SHT31;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_SHT31StdDev;
import RalreVan.measurement.temperature.OMTemp_Si7051;
import RalreVan.measurement.temperature.OMTemp_Si7051_StdDev;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.temperature.OMTemp_ThermistorStdDev;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ColdChain;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ColdChainStdDev;
import RalreVan.measurement.temperature.OMTemp_Thermistor_DRWL;
import RalreVan.measurement.temperature.OMTemp_Thermistor_DRWL_StdDev;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ModifiedSteinhartHart;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ModifiedSteinhartHartStdDev;
import RalreVan.measurement.temperature.OMTemp_Thermistor_Steinhart_Hart;
import RalreVan.measurement.temperature.OMTemp_Thermistor_Steinhart_StdDev;
import RalreVan.measurement.temperature.OMTemp_Thermocouple;
import RalreVan.measurement.temperature.OMTemp_Thermocouple_StdDev;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;

import org.apache.logging.log4j.Logger;

/**
 * Abstract, so a concrete subclass supplies the remaining logger behaviour. Both constructors run
 * the same two steps after the superclass constructor: naming the two button event entries and
 * creating the battery measurement. A change to one constructor should be mirrored in the other.
 */
public abstract class OLoggerUSBMX extends OLoggerUSBPhoenix {

    protected final short LOGGER_VERSION_NUMBER = 1;
    protected final short LOGGER_DTF_BEHAVIOR = 8194;
    protected final short LOGGER_DTF_VERSION = 1;

    /**
     * The logger memory size is what getMaxMemorySize reports; it is a constant, not a value read
     * from the connected device.
     */
    protected final int LOGGER_BLOCK_SIZE = 512;
    protected final int LOGGER_MEMORY_SIZE = 131072;
    /**
     * Size of the buffer readEEPROMData fills; four reads of 64 bytes, from the two constants
     * below, make exactly these 256 bytes.
     */
    protected final int EEPROM_MEMORY_SIZE = 256;
    protected final int EEPROM_READ_BLOCK_SIZE = 64;
    protected final int EEPROM_READ_BLOCK_COUNT = 4;
    /**
     * 64 writes of 4 bytes also span 256 bytes, although writeCalibrationData computes its block
     * count from the serialized data length rather than from EEPROM_WRITE_BLOCK_COUNT.
     */
    protected final int EEPROM_WRITE_BLOCK_SIZE = 4;
    protected final int EEPROM_WRITE_BLOCK_COUNT = 64;

    /**
     * Positions 0 to 3 for the maximum, minimum, average and standard deviation statistics of a
     * logger-filtered channel.
     */
    protected final int LOGGER_FILTERED_MAX = 0;
    protected final int LOGGER_FILTERED_MIN = 1;
    protected final int LOGGER_FILTERED_AVG = 2;
    protected final int LOGGER_FILTERED_SD = 3;

    /**
     * Payload values of the modes record in deviceSpecificSerialize; when event alarming and burst
     * logging are both selected, only MODE_EVENT_ALARM is written.
     */
    public static final byte MODE_EVENT_ALARM = 0x01;
    public static final byte MODE_EVENT_BURST = 0x02;

    /**
     * Assigned only by setEEPROM, and only after the object passes isValid(), so once non-null it
     * holds a validated OEEPROMSteinhart.
     */
    private OEEPROM eeprom;

    /**
     * Created in each constructor; getBatteryType reads its type from this object.
     */
    protected OMBattery_Type m_objBattery;

    /**
     * executeALARMBTNCommand accepts values from the first to the last of these three constants
     * and sends 0 for anything outside that range.
     */
    public static final byte MAINTAIN_ALARM_UNTIL_SENSOR_IN_LIMITS = 0;  // = 00 = reset when sensor in limits
    public static final byte MAINTAIN_ALARM_UNTIL_BUTTON_PRESSED = 1;  // = 01 = button must be pressed
    public static final byte MAINTAIN_ALARM_UNTIL_RELAUNCH = 2;  // = 02 = logger must be relaunched

    /**
     * The no-argument form serves callers that have no system or device object at hand; setup
     * otherwise matches the two-argument constructor.
     */
    public OLoggerUSBMX() {
        super();
        initButtonAlarmDescriptions();
        m_objBattery = new OMBattery_Type10();
    }

    public OLoggerUSBMX(final OnsetSystem pServer, final ODevice pDevice) {
        super(pServer, pDevice);
        initButtonAlarmDescriptions();
        m_objBattery = new OMBattery_Type10();
    }

    /**
     * These capability methods, down to isMXWaterLevelLogger, each return a constant that does not
     * depend on the connected device or the launch settings.
     */
    @Override
    public boolean isUX100() {
        return true;
    }

    @Override
    public boolean supportsVariableIntervals() {
        return true;
    }

    @Override
    public boolean supportsTriggeredStart() {
        return true;
    }

    @Override
    public boolean hasButton() {
        return true;
    }

    @Override
    public boolean isButtonRestartSupported() {
        return true;
    }

    @Override
    public boolean hasCoupler() {
        return false;
    }

    @Override
    public boolean hasStateBattery() {
        return false;
    }

    @Override
    public boolean hasLCD() {
        return true;
    }

    @Override
    public boolean hasLED() {
        return false;
    }

    @Override
    public boolean hasEventOrStateChannels() {
        return false;
    }

    @Override
    public boolean isASCIIRDSupported() {
        return false;
    }

    /**
     * Static, unlike the neighbouring capability checks, so it can be called without an instance;
     * a subclass can hide it but not override it.
     */
    public static boolean isBlinkable() {
        return false;
    }

    @Override
    public boolean isDeviceLoggerFilter() {
        return true;
    }

    @Override
    public boolean isEventBurstLoggingSupported() {
        return true;
    }

    /**
     * Not marked as an override, though it answers true like the other statistics-related flags.
     */
    public boolean isStatisticsSupported() {
        return true;
    }

    @Override
    public boolean isVariableResolutionSupported() {
        return false;
    }

    @Override
    public int getMaxMemorySize() {
        return LOGGER_MEMORY_SIZE;
    }

    @Override
    public boolean hasEEPROM() {
        return true;
    }

    /**
     * Answers true whether or not setEEPROM has stored an EEPROM object.
     */
    @Override
    public boolean isEEPROMValid() {
        return true;
    }

    @Override
    public boolean canUseAdvancedLaunchButton() {
        return false;
    }

    @Override
    public boolean canUseDataAssistantLaunchButton() {
        return false;
    }

    public boolean isMXWaterLevelLogger() {
        return false;
    }

    /**
     * Three alarm types; a new array is built on each call, so a caller may change its copy
     * without affecting later calls.
     */
    @Override
    public OLogger.ALARM_TYPE[] getAlarmTypesSupported() {
        return new OLogger.ALARM_TYPE[] {OLogger.ALARM_TYPE.HYSTERESIS_FIXED,
                OLogger.ALARM_TYPE.MAINTAIN_W_BUTTON, OLogger.ALARM_TYPE.OUT_OF_RANGE_ALARM_SETTING};
    }

    /**
     * A constant 15, independent of the launch settings.
     */
    @Override
    public int getDisplayInterval() {
        return(15);
    }

    /**
     * Both return paths yield an OEEPROMSteinhart: the stored object, or, while none has been
     * stored, a new one built from this logger that is not kept in the field. This is why the
     * casts in setUpLoggerFilteredChannel and writeCalibrationData hold.
     */
    @Override
    public OEEPROM getEEPROM() {

        if (eeprom == null) {
            return new OEEPROMSteinhart(this);
        }
        return eeprom;
    }

    /**
     * Null or invalid input returns false and leaves the stored EEPROM unchanged, so a failed read
     * cannot replace a calibration that was already accepted.
     */
    public boolean setEEPROM(OEEPROMSteinhart pEEPROM) {

        if ((pEEPROM == null) || (pEEPROM.isValid() == false)) {
            return(false);
        }
        eeprom = (OEEPROM)pEEPROM;
        return(true);
    }

    /**
     * Called from both constructors, so the button descriptions are in place before any event
     * entries are shown.
     */
    private void initButtonAlarmDescriptions() {

        // custom event entries 8 and 9 are the up and down buttons
        getEventEntryCustom((byte)8).setDescription(olmessageBundle.getString("alarm.button.up"));
        getEventEntryCustom((byte)9).setDescription(olmessageBundle.getString("alarm.button.down"));
    }

    /**
     * Appends this family's launch records after the superclass's records. Each record is a 2-byte
     * command, a 1-byte payload size and the payload, big-endian as DataOutputStream writes them.
     * Interval and mode records are written only when event alarming, burst logging or
     * logger-filtered statistics is selected; otherwise the sampling interval in the launch
     * parameters is set to -1 instead. The launch time mode, stats-only, audible alarm and
     * maintain mode records follow in every case.
     */
    @Override
    public boolean deviceSpecificSerialize(DataOutputStream pStream) throws OException {

        try {
            // The superclass records come first, so the records written here follow them in the
            // stream.
            super.deviceSpecificSerialize(pStream);

            // write general launch parameters
            if (!getLaunchParameters().isEventAlarmingSelected() && !getLaunchParameters().isEventBurstLoggingSelected() && !getLaunchParameters().isLoggerFilteredChannelsSelected()) {
                // USBMX sets sampling interval to -1 here
                getLaunchParameters().setSamplingInterval(-1.0D);
            }
            else {

                // Burst logging takes precedence: when burst logging and filtered channels are
                // both selected, only the burst interval record is written. Both intervals use the
                // same command value and a 4-byte int payload.
                if (getLaunchParameters().isEventBurstLoggingSelected()) {
                    pStream.writeShort(0x8861);   // write burst logging interval
                    pStream.writeByte(4);        // data size
                    // The interval is truncated toward zero before the check, so a burst interval
                    // of 0.5 becomes 0 and is written as 1, while 60.0 is written as 60.
                    if ((int)getLaunchParameters().getBurstLoggingInterval() == 0) {
                        pStream.writeInt(1);    // burst interval
                    }
                    else {
                        pStream.writeInt((int)getLaunchParameters().getBurstLoggingInterval());     // burst interval
                    }
                }
                else if (getLaunchParameters().isLoggerFilteredChannelsSelected()) {
                        pStream.writeShort(0x8861);   // write sampling interval, lower 16 bits only
                        pStream.writeByte(4);        // data size
                        // The sampling interval gets the same treatment: any value that truncates
                        // to 0 is written as 1, so 0.4 goes out as 1 and 60.0 as 60.
                        if ((int)getLaunchParameters().getSamplingInterval() == 0) {
                            pStream.writeInt(1);    // sampling interval
                        }
                        else {
                            pStream.writeInt((short)(int)getLaunchParameters().getSamplingInterval());     // sampling interval
                        }
                }

                // -1 means no mode record. Event alarming is checked first, so when it and burst
                // logging are both selected, the payload is MODE_EVENT_ALARM.
                int loggingMode = -1;
                if (getLaunchParameters().isEventAlarmingSelected()) {
                    loggingMode = MODE_EVENT_ALARM; // loggingMode is an int which stores the logging mode bit.
                }
                else if (getLaunchParameters().isEventBurstLoggingSelected()) {
                    loggingMode = MODE_EVENT_BURST; // loggingMode is an int which stores the logging mode bit.
                }

                // With only logger-filtered channels selected, loggingMode stays -1 and no modes
                // record is written.
                if (loggingMode != -1) {
                    pStream.writeShort(0x88B4);    // modes command
                    pStream.writeByte(1);        // data size
                    pStream.writeByte(loggingMode);     // operation
                }
            }

            // From here on the records are written whatever logging options were selected.
            pStream.writeShort(0x88B0);    // write the launch time mode command
            pStream.writeByte(1);       // data size
            pStream.writeByte(getLaunchParameters().getLoggingOptionsBits());

            pStream.writeShort(0x88BC);    // write the bitfield to turn stats only on/off
            pStream.writeByte(1);       // data size
            // The payload is 1 when only the statistics channels are logged, and 0 otherwise.
            pStream.writeByte(getLaunchParameters().isStatsChannelsOnlyLogged() ? 1 : 0);

            pStream.writeShort(0x88C1);   // audible alarm parameters
            pStream.writeByte(6);        // data size

            // The payload matches the declared size of 6 bytes. Only the first byte carries the
            // audible alarm flag; the other five stay 0, as Java sets new byte arrays to zero.
            byte byTemp[] = new byte[6];

            byTemp[0] = getLaunchParameters().useAudibleAlarm()? (byte)1 : (byte)0;

            pStream.write(byTemp);

            // Carries the same maintain alarm mode that execLoggerSpecificCommands later sends
            // with the ALARMBTN command.
            pStream.writeShort(0x88B3);  // write maintain alarm mode
            pStream.writeByte(1);
            pStream.writeByte(getLaunchParameters().getMaintainAlarmMode());
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return(true);
    }

    /**
     * Tries the calibration sources in order. First comes an EEPROM object built from this logger.
     * If that is not valid and the logger is not static, a direct hardware read follows through
     * readCalibrationData. A static logger fails at the first step.
     */
    @Override
    public boolean deviceSpecificSetup(byte[] pHeaderData) {

        // set device eeprom data
        boolean status = setEEPROM(new OEEPROMSteinhart(this));
        // A valid object has already been stored by setEEPROM, so setup is complete without
        // touching the hardware.
        if (status == true) {
            return(true);
        }
        // A static logger gets no hardware read, so setup fails here.
        if (isStatic() == true) {
            getOnsetSystem().writeLoggingMessage("Reading the EEPROM data from the header data failed!");
            return(false);
        }
        getOnsetSystem().writeLoggingMessage("Reading the EEPROM data from the header failed - attempting from EEPROM hardware");
        // Setup returns the result of the hardware read, so a failed EEPROM read also fails setup.
        return(readCalibrationData()); // we can read it directly - USB case
    }

    /**
     * The stealth option is worded as turning the LCD off, in line with hasLCD answering true.
     */
    @Override
    public String getStealthOptionText() {

        return(olmessageBundle.getString("turn.lcd.off"));
    }

    /**
     * Fills m_dblTempAlarmValues with the temperature for each raw count, so that alarm limits can
     * later be turned back into raw counts. For resolution 12, maxRTD is 4095: the table holds raw
     * 0 to 4094, and the thermistor measurement is built with 4096. A conversion that throws
     * stores NaN in its slot. The table is then sorted ascending before execLoggerSpecificCommands
     * maps limits through convertSensorValueToRaw.
     */
    protected void createTemperatureArray(int pResolution) {

        // The same array is reused on every iteration: args[0] carries each raw count in turn, and
        // args[1] stays 0.
        int[] args = new int[2];

        // Math.pow returns a double, and one is subtracted before the cast. Resolution 0 gives 0,
        // which makes an empty table and skips the loop.
        int maxRTD = (int)(Math.pow(2,pResolution) -1);
        m_dblTempAlarmValues = new double[maxRTD];
        OMTemp_Thermistor tempTherm = new OMTemp_Thermistor(maxRTD + 1, -1);
        for (int i = 0; i < maxRTD; i++) {
            args[0] = i;
            try {
                m_dblTempAlarmValues[i] = tempTherm.Xfer(args);
            }
            catch (Exception e) {
                // NaN keeps the slot filled. Arrays.sort(double[]) places NaN after every number,
                // so counts that failed to convert end up at the end of the sorted table.
                m_dblTempAlarmValues[i] = Double.NaN;
            }
        }

        // This dump runs only when the configured level's intValue is above SEVERE's, the highest
        // standard level. Level.OFF, for example, meets that test.
        if (getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue()) {
            for (int i = 0; i < m_dblTempAlarmValues.length; i++) {
                getOnsetSystem().writeLoggingMessage("Raw=" + i + ", realC=" + m_dblTempAlarmValues[i]);
            }
        }

        // Sorts the array that getTempAlarmValues() returns, in place. After sorting, an index is
        // a position in ascending temperature order, not a raw count, which is why the limit code
        // mirrors the index.
        Arrays.sort(getTempAlarmValues());

        if (getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue()) {
            for (int i = 0; i < m_dblTempAlarmValues.length; i++) {
                getOnsetSystem().writeLoggingMessage("Raw=" + i + ", realC=" + m_dblTempAlarmValues[i]);
            }
        }
    }

    /**
     * Fills m_dblRHAlarmValues with 4096 humidity values, one for each raw count from 0 to 4095,
     * at the given resolution. Unlike the temperature table, it is not sorted. A conversion that
     * throws is not caught here, so the exception leaves the table partly filled and passes to the
     * caller.
     */
    protected void createRHArray(int pRHResolution) {

        int numPoints = 4096;

        int[] args = new int[3];

        m_dblRHAlarmValues = new double[numPoints];
        // A blank device serial number leaves this logger's serial unchanged. Otherwise the
        // trimmed serial is copied onto the logger before the measurement object is created from
        // it.
        if (!getDevice().getSerialNumber().trim().isEmpty()) {

            setSerialNumber(getDevice().getSerialNumber().trim());
        }

        OMRH_Sensirion rhSensirion = new OMRH_Sensirion(this);

        // args[0] holds the resolution for every call and args[1] the raw count; args[2] is never
        // assigned and stays 0.
        args[0] = pRHResolution;
        for (int i=0; i < numPoints; i++) {
            args[1] = i;
            m_dblRHAlarmValues[i] = rhSensirion.Xfer(args);
        }

        // Same dump condition as in createTemperatureArray: only when the level's intValue is
        // above SEVERE's.
        if (getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue()) {
            for (int i=0; i < m_dblRHAlarmValues.length; i++) {
                getOnsetSystem().writeLoggingMessage("Raw=" + i + ", realRH=" + m_dblRHAlarmValues[i]);
            }
        }
    }

    /**
     * Builds the current values of every channel view from one NEWREAD reply, or from pReading
     * when the caller already has the reply. Pass one decodes each real, unfiltered channel's raw
     * bits and converts channels that have a single source. Pass two computes channels that depend
     * on other channels from the stored raw values and adds every unfiltered channel to the
     * result. Pass three lets generatePointData add entries for real, enabled channels.
     * m_bReturnValue becomes true only after all three passes.
     */
    @Override
    public OParameters getCurrentReading(int pDummy, boolean pUSUnits, byte[] pReading) throws OException {

        OParameters currentParams = null;
        // Cleared at the start, so a successful call leaves 0 and a NEWREAD failure of low
        // severity leaves 2013.
        m_iLastStatus = 0;

        currentParams = new OParameters(6);

        // Stays false on the early return below, and is set to true only at the very end.
        currentParams.m_bReturnValue = false;

        if (pReading == null) {

            try {
                pReading = executeNEWREADCommand(getNEWREADPause());
            }
            catch (OException e) {
                getOnsetSystem().writeLoggingMessage(java.util.logging.Level.FINER, "Exception caught in getCurrentReading, Severity=" + e.getSeverity() + ", status code=" + e.getStatus() + ", message=" + e.getMessage());
                // Severity 3 or more is rethrown as a new OException. Lower severities return the
                // parameters with status 2013 and m_bReturnValue still false, without throwing.
                if (e.getSeverity() >= 3) {
                    throw new OException(e);

                }
                currentParams.m_iReturnStatusCode = 2013;
                m_iLastStatus = currentParams.m_iReturnStatusCode;
                return(currentParams);
            }
        }

        // Channel type 5 is read as 8 bits and every other type as 32 bits, starting at the
        // channel's raw bit offset in the reply.
        int bitsToParse = 32;   // 8 bits for channel type 5, otherwise 32 bits
        // rawValues is shared across channels and both passes. In pass one, index 0 takes the
        // decoded raw value and index 1 is cleared for each channel. Pass two overwrites up to
        // three entries with the raw values of secondary channels, so three inputs is the most it
        // can hold.
        int[] rawValues = new int[3];
        DecimalFormat df = new DecimalFormat();

        for (OChannelView channelView: (ArrayList<OChannelView>) this.getChannelViewCollection()) {

            // Only index 1 is reset per channel; index 2 is not touched in this pass.
            rawValues[1] = 0;

            OChannel channel = (OChannel)channelView.getChanOrSensor();

            if (channel.getChannelTypeIdentifier() == 5) {
                bitsToParse = 8;
            }
            else {
                bitsToParse = 32;
            }

            // Logger-filtered statistics channels and channels whose isReal is false get no raw
            // value in this pass.
            if (channel.isReal() && !channel.isChannelLoggerFiltered()){

                try {
                    rawValues[0] = OSample.intGetXBits(pReading, channel.getRawBitOffset(), bitsToParse);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // The raw value is kept on the channel so that pass two can feed it to channels
                // that depend on this one.
                channel.setTempRawValue(rawValues[0]);

                // Channels that list secondary channels by index are converted in pass two, after
                // every source has its raw value stored.
                if(channel.getSecondaryChannelCount() <= 0) { // it's not a channel that calculates from it's own primary and another channel

                    OMeasurement measurement = channel.getObjMeasurement();

                    if (measurement != null) {
                        double value = measurement.Xfer(rawValues);

                        // With US units, the value goes to the measurement's preferred US unit.
                        // Only without US units do sensor device IDs -74, -73 and -72 go through
                        // inWCTombar. The cast requires their measurement to be an
                        // OMPressureDifferentialPhx.
                        if (pUSUnits == true)
                        {
                            value = measurement.convertTo(value, measurement.getPrefUSUnitIndex());
                        }
                        else if (channel.getSensorDeviceID() == -74 ||
                                channel.getSensorDeviceID() == -73 ||
                                channel.getSensorDeviceID() == -72)
                        {
                            value = ((OMPressureDifferentialPhx)measurement).inWCTombar(value);
                        }

                        // For type 53, the converted value is replaced only when
                        // MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE is set. The 32 raw bits are
                        // read as a float and divided by the calibration value that
                        // executeREADPLUGLOADCALCommand reads for channel 11, costing one more
                        // device command per such channel. Raw bits of 10.0f with a calibration of
                        // 2.0f give 5.0.
                        if (channel.getChannelTypeIdentifier() == 53)
                        {
                            if (MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE)
                            {
                            float fltPlugLoadCAL = executeREADPLUGLOADCALCommand((byte)11);
                            float fltRawValue = Float.intBitsToFloat(rawValues[0]);
                            value = fltRawValue / fltPlugLoadCAL;
                            }
                        }

                        channel.setIndividualValue(value);
                    }
                }
            }
        }

        // Pass two walks the same views again, now that every real channel has its raw value
        // stored.
        for (OChannelView channelView: (ArrayList<OChannelView>) this.getChannelViewCollection()) {

            OChannel channel = (OChannel)channelView.getChanOrSensor();

            if (true == channel.isChannelLoggerFiltered()) {
                continue;
            }

            // cTemp ends as the last secondary channel looked up, or as the channel itself when it
            // has none; its hashCode goes into the result entry.
            OChannel cTemp = channel;
            // When a channel has both secondary indexes and secondary handles, the indexes win and
            // the handles are ignored.
            if (channel.getSecondaryChannelHandleCount() > 0 || channel.getSecondaryChannelCount() > 0) {  // depends on more than one channel
                if (channel.getSecondaryChannelCount() > 0) {
                    for (int i = 0; i < channel.getSecondaryChannelCount(); i++) {
                        // Index lookup into m_objChannelCollection: entry i of rawValues takes the
                        // raw value of secondary channel i. A fourth secondary would throw
                        // ArrayIndexOutOfBoundsException on the three-slot array.
                        cTemp = m_objChannelCollection.get(channel.getSecondaryChannelIndex(i));
                        rawValues[i] = cTemp.getTempRawValue();
                    }
                }
                else {
                    if (channel.getSecondaryChannelHandleCount() > 0) {
                        for (int i = 0; i < channel.getSecondaryChannelHandleCount(); i++) {
                            // Handle lookup through findChannel over the same collection, filling
                            // rawValues in handle order.
                            cTemp = OnsetSystem.findChannel(m_objChannelCollection, channel.getSecondaryChannelHandles()[i]);
                            rawValues[i] = cTemp.getTempRawValue();
                        }
                    }
                }

                OMeasurement measurement;

                // Derived values get the US unit conversion but none of the pressure or type-53
                // handling from pass one. A derived channel without a measurement keeps whatever
                // individual value it already had.
                if((measurement = channel.getObjMeasurement()) != null) {
                    double value = measurement.Xfer(rawValues);
                    if (pUSUnits == true)
                    {
                        value = measurement.convertTo(value, measurement.getPrefUSUnitIndex());
                    }
                    channel.setIndividualValue(value);
                }
            }


            // df is reused for every channel, so each channel's own value pattern must be applied
            // before it is formatted.
            df.applyPattern(channel.getValuePattern());

            String description = null;
            String unit = null;

            OMeasurement measurement;

            // With a measurement, a non-empty add-on property replaces the long property as the
            // description. The unit then comes from the measurement's unit options at the
            // preferred US or SI index. Without a measurement, the channel's own long description
            // and current unit are used.
            if ((measurement = channel.getObjMeasurement()) != null)
            {
                String longDescription = measurement.getLongProp();

                if ((measurement.getAddonProp() != null) && (measurement.getAddonProp().length() > 0)) {
                    longDescription = measurement.getAddonProp();
                }
                description = longDescription;

                String sUnits = null;

                if (pUSUnits == true) {
                    sUnits = measurement.getUnitOptions()[measurement.getPrefUSUnitIndex()];
                }
                else {
                    sUnits = measurement.getUnitOptions()[measurement.getPrefSIUnitIndex()];
                }

                unit = sUnits;
            }
            else {
                description = channel.getLongDescription();
                unit = channel.getCurrentUnit();
            }

            getOnsetSystem().writeLoggingMessage(java.util.logging.Level.FINEST, "getCurrentReading for " + description + " : " + df.format(channel.getIndividualValue()));
            // Entries are added in channel view order with index -1. Filtered channels were
            // skipped above, so they have no entry from this pass.
            currentParams.addParam(-1, df.format(channel.getIndividualValue()), description, unit, "", channel.isEnabled(), channel.getChannelTypeIdentifier(), cTemp.hashCode(), channel.getChannelName());
        }

        // Pass three runs only for real, enabled channels and logs how many entries
        // generatePointData reports adding for each.
        for (OChannelView channelView: (ArrayList<OChannelView>) this.getChannelViewCollection()) {

            OChannel channel = (OChannel)channelView.getChanOrSensor();

            if (channel.isReal() && channel.isEnabled()) {
                int status = generatePointData(currentParams, channel, channel.getIndividualValue(), pUSUnits);
                getOnsetSystem().writeLoggingMessage("getCurrentReading: Added " + status + " \"channels\" to the OParameters collection");
            }
        }

        currentParams.m_bReturnValue = true;
        return(currentParams);
    }

    /**
     * Runs in two modes with the same branching. With pCountOnly, it returns how many commands the
     * launch will send, including the superclass count. Otherwise it sends them and returns the
     * superclass's status. The order is SETTEMPUNITS, the superclass commands, then either the
     * burst branch or the event alarm and filtered-channel branches, and ALARMCHIRP last. A
     * command that throws is logged, and the sequence goes on with the next command.
     */
    @Override
    public int execLoggerSpecificCommands(Logger pLogFile, byte[] pMIPData, int pCreditCount, boolean pCountOnly) {

        int iCurCount = 0;
        // Returned in sending mode, where the superclass's return value replaces it; counting mode
        // returns iCurCount instead.
        int iCurStatus = pCreditCount;

        String sRoutineID = "OLoggerUSBUX100:execLoggerSpecificCommands - ";


        // execute SETTEMPUNITS temp. units
        short unitsFlag = (short)(getLaunchParameters().getUSUnits() ? 0 : 1);
        try {
            // Counting adds one for SETTEMPUNITS. Sending passes 0 for US units and 1 otherwise.
            if (pCountOnly) {
                ++iCurCount;
            }
            else {
                // transmit command
                boolean bTransmitted = executeSETTEMPUNITSCommand((byte)unitsFlag);
                pLogFile.info(sRoutineID + " completed SETTEMPUNITS command, result = " + bTransmitted);
            }
        }
        catch (Exception e) {
            pLogFile.error(sRoutineID + "error on SETTEMPUNITS command = " + e.getMessage());
        }

        // then execute the superclass commands
        if (pCountOnly) {
            // In counting mode the superclass's return value is a count and is added to iCurCount;
            // in sending mode it becomes the status this method returns.
            iCurCount += super.execLoggerSpecificCommands(pLogFile, pMIPData, pCreditCount, pCountOnly);
        }
        else {
            iCurStatus = super.execLoggerSpecificCommands(pLogFile, pMIPData, pCreditCount, pCountOnly);
        }

        // if event burst was selected, then send the sampling interval (in seconds)
        if (getLaunchParameters().isEventBurstLoggingSelected()) {
            // Counting adds a fixed 4 for the burst branch, whatever the number of alarm channels
            // in the launch.
            if (pCountOnly) {
                iCurCount += 4;
            }
            else {
                try {
                    // The burst interval is sent only when it is positive; an interval of 0 sends
                    // no SETSAMP.
                    if (getLaunchParameters().getBurstLoggingInterval() > 0) {
                        // transmit command
                        executeSETSAMPCommand(getLaunchParameters().getBurstLoggingInterval());
                    }
                }
                catch (Exception e) {
                    pLogFile.error(sRoutineID + "exception on SETSAMP command = " + e.getMessage());
                }
                // Each launch channel with at least one alarm gets its limits and then a
                // SETTRIGGER. Channels without alarms get no command in this branch.
                for (OChannel channel : getLaunchParameters().getChannels()) {
                    if (channel.isHighAlarmEnabled() || channel.isLowAlarmEnabled()) {
                        int sensorIndex = 0;
                        byte loggingMode = 0;

                        // Channels that use real numbers for their limits send the alarm values as
                        // floats; the others send raw counts derived below.
                        if (channel.usesRealForLimits()) {
                            // the sensor uses real numbers for its limits

                            try {
                                if (channel.isHighAlarmEnabled()) {
                                    executeSETREALHIGHLIMITCommand((byte)channel.getPhysicalChannelNumber(), (float)channel.getAlarmHigh());
                                }
                            } catch (Exception e) {
                                pLogFile.error(sRoutineID + "exception on SETREALHIGHLIMIT command = " + e.getMessage());
                            }
                            try {
                                if (channel.isLowAlarmEnabled()) {
                                    executeSETREALLOWLIMITCommand((byte)channel.getPhysicalChannelNumber(), (float)channel.getAlarmLow());
                                }
                            } catch (Exception e) {
                                pLogFile.error(sRoutineID + "exception on SETREALLOWLIMIT command = " + e.getMessage());
                            }
                        }
                        else {

                            try {

                                if (channel.isHighAlarmEnabled()) {
                                    double dblAlarmValue = channel.getAlarmHigh();
                                    int iAlarmValue = 0;

                                    // Type 27 limits are sent as the truncated alarm value. Other
                                    // types are mapped through the sorted temperature table.
                                    if (channel.getChannelTypeIdentifier() == 27) {
                                        iAlarmValue = (int)dblAlarmValue;
                                    }
                                    else {
                                        // raw limit counted from the end of the sorted temperature table
                                        int iMXRawLimitValue = OChannel.convertSensorValueToRaw(getTempAlarmValues(), dblAlarmValue);

                                        int iTotalRawValuesInArray = getTempAlarmValues().length;

                                        // The index in the sorted table is mirrored, as length - 1
                                        // - index. With a 4095-entry table, index 100 gives |100 -
                                        // 4095| - 1 = 3994.
                                        iAlarmValue = (short)(Math.abs(iMXRawLimitValue - iTotalRawValuesInArray) - 1);
                                    }
                                    executeSETHIGHLIMITCommand((byte)channel.getPhysicalChannelNumber(), iAlarmValue);
                                }
                            }
                            catch (Exception e) {
                                pLogFile.error(sRoutineID + "exception on SETHIGHLIMIT command = " + e.getMessage());
                            }
                            try {
                                if (channel.isLowAlarmEnabled()) {
                                    double dblAlarmValue = channel.getAlarmLow();
                                    int iAlarmValue = 0;
                                    if (channel.getChannelTypeIdentifier() == 27) {
                                        iAlarmValue = (int)dblAlarmValue;
                                    }
                                    else {
                                        // raw limit counted from the end of the sorted temperature table
                                        int iMXRawLimitValue = OChannel.convertSensorValueToRaw(getTempAlarmValues(), dblAlarmValue);

                                        int iTotalRawValuesInArray = getTempAlarmValues().length;

                                        // Same mirroring as for the high limit, so both limits
                                        // count from the same end of the table.
                                        iAlarmValue = (short)(Math.abs(iMXRawLimitValue - iTotalRawValuesInArray) - 1);
                                    }
                                    executeSETLOWLIMITCommand((byte)channel.getPhysicalChannelNumber(), iAlarmValue);
                                }
                            }
                            catch (Exception e) {
                                pLogFile.error(sRoutineID + "exception on SETLOWLIMIT command = " + e.getMessage());
                            }
                        }
                        // The trigger bits are 0x2 for the high alarm and 0x1 for the low alarm,
                        // so both give 3. The launch's alarm hysteresis mode is passed in the
                        // samples argument and 3 in the trigger mode argument.
                        try {
                            if (channel.isHighAlarmEnabled()) {
                                sensorIndex |= 0x2;
                            }
                            if (channel.isLowAlarmEnabled()) {
                                sensorIndex |= 0x1;
                            }

                            loggingMode = 0x3;

                            executeSETTRIGGERCommand((byte)channel.getPhysicalChannelNumber(), (byte)sensorIndex, (short)getLaunchParameters().getAlarmHysteresisMode(), loggingMode);

                        } catch (Exception e) {
                            pLogFile.error(sRoutineID + "exception on SETTRIGGER command = " + e.getMessage());
                        }
                    }
                }
            }
        }
        else {
            // Event alarming and logger-filtered statistics are checked separately, so both can
            // send commands in one launch.
            if (getLaunchParameters().isEventAlarmingSelected()) {
                // now send the SETLIMIT and SETTRIGGER commands for the sensors used in the launch
                if (pCountOnly) {

                    // One count for the ALARMBTN command that the sending pass issues after the
                    // channel loop.
                    iCurCount++;

                    // The counting pass also copies the measurement, descriptions, sensor ID,
                    // channel type and LCD unit support onto each alarm channel from the launch
                    // channel with the same object ID. The sending pass below switches on the
                    // copied channel type. It therefore sees these values only if a counting pass
                    // ran first on the same alarm channel objects.
                    for (int i = 0; i < getLaunchParameters().getAlarmChannelList().size(); i++) {

                        OChannel mergedChannel = getLaunchParameters().getAlarmChannel(i);
                        ObjectId mergedId = mergedChannel.getObjectId();

                        for (OChannel c : getLaunchParameters().getChannels()) {
                            if (mergedId.get().equals(c.getObjectId().get())) {

                                mergedChannel.setLCDChannelUnitsSupported(c.isLCDChannelUnitsSupported());
                                mergedChannel.setObjMeasurement(c.getObjMeasurement());
                                mergedChannel.setLongDescription(c.getLongDescription());
                                mergedChannel.setShortDescription(c.getShortDescription());
                                mergedChannel.setSensorDeviceID(c.getSensorDeviceID());
                                mergedChannel.setChannelTypeIdentifier(c.getChannelTypeIdentifier());
                                // For a measurement with a selectable range, the selection is
                                // carried over, and the params become the low bound and the range
                                // value at that selection. Selection 1 with low ranges {0, -10}
                                // and ranges {100, 50} gives params {-10, 50}.
                                if(c.getObjMeasurement().getSelectableRange() != null) {
                                    mergedChannel.getObjMeasurement().getSelectableRange().setRangeSelection(c.getObjMeasurement().getSelectableRange().getRangeSelection());
                                    mergedChannel.getObjMeasurement().setSelectableRange(c.getObjMeasurement().getSelectableRange());

                                    double[] params = new double[2];
                                    params[0] = c.getObjMeasurement().getSelectableRange().getLowRange()[c.getObjMeasurement().getSelectableRange().getRangeSelection()];
                                    params[1] = c.getObjMeasurement().getSelectableRange().getRange()[c.getObjMeasurement().getSelectableRange().getRangeSelection()];
                                    mergedChannel.getObjMeasurement().setParams(params);
                                }
                            }
                        }

                        if (mergedChannel != null) {

                            // The channel number is cast to a byte and used to look up the launch
                            // channel; only channels enabled for the launch are counted.
                            byte chan = (byte) (mergedChannel.getChannelNumber()); // only channels going to be enabled

                            if (getLaunchParameters().getChannel(chan).isEnabled()) {

                                // One count per enabled limit, plus one for SETTRIGGER. An enabled
                                // channel with no alarms therefore still counts 1, which matches
                                // the disabling SETTRIGGER the sending pass sends for it.
                                if (mergedChannel.isHighAlarmEnabled()) {
                                    iCurCount++;
                                }

                                if (mergedChannel.isLowAlarmEnabled()) {
                                    iCurCount++;
                                }

                                iCurCount++; // for SETTRIGGER
                            }
                        }
                    }
                }
                else {

                    for (int i = 0; i < getLaunchParameters().getAlarmChannelList().size(); i++) {

                        OChannel mergedChannel = getLaunchParameters().getAlarmChannel(i);

                        if (mergedChannel != null) {

                            byte chan = (byte) (mergedChannel.getChannelNumber()); // only channels going to be enabled

                            if(getLaunchParameters().getChannel(chan).isEnabled()) {

                                // for SETTRIGGER
                                if (mergedChannel.isHighAlarmEnabled() || mergedChannel.isLowAlarmEnabled()) {
                                    // The form of the high limit depends on the channel type. Type
                                    // 1 goes through the mirrored temperature table, types 2 and
                                    // 25 are sent as floats, and type 27 as the truncated integer.
                                    // Any other type sends no high limit.
                                    if (mergedChannel.isHighAlarmEnabled()) {
                                        double dblAlarmValue = mergedChannel.getAlarmHigh();
                                        short alarmValue = 0;

                                        switch (mergedChannel.getChannelTypeIdentifier()) {

                                            case 1: {
                                                int iMXRawLimitValue = OChannel.convertSensorValueToRaw(getTempAlarmValues(), dblAlarmValue);

                                                int iTotalRawValuesInArray = getTempAlarmValues().length;

                                                // The short cast keeps the low 16 bits of the
                                                // mirrored index before it is widened back to int
                                                // for the command.
                                                alarmValue = (short)(Math.abs(iMXRawLimitValue - iTotalRawValuesInArray) - 1);
                                                try {
                                                    executeSETHIGHLIMITCommand(chan, alarmValue);
                                                }
                                                catch (Exception e) {
                                                    pLogFile.error(sRoutineID + "exception on SETHIGHLIMIT command = " + e.getMessage());
                                                }
                                                break;
                                            }
                                            case 2:
                                            case 25:
                                                try {
                                                    executeSETREALHIGHLIMITCommand(chan, (float) dblAlarmValue);
                                                }
                                                catch (Exception e) {
                                                    pLogFile.error(sRoutineID + "exception on SETHIGHLIMIT command = " + e.getMessage());
                                                }
                                                break;
                                            case 27:
                                                try {
                                                    executeSETHIGHLIMITCommand(chan, (int) dblAlarmValue);
                                                    break; // send the real value
                                                }
                                                catch (Exception e) {
                                                    pLogFile.error(sRoutineID + "exception on SETHIGHLIMIT command = " + e.getMessage());
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                    if (mergedChannel.isLowAlarmEnabled()) {
                                        double dblAlarmValue = mergedChannel.getAlarmLow();
                                        short alarmValue = 0;

                                        // Low limits use the same forms for types 1, 2 and 25.
                                        // Every other type, 27 included, sends the truncated value
                                        // through SETLOWLIMIT.
                                        switch (mergedChannel.getChannelTypeIdentifier()) {

                                            case 2:
                                                try {
                                                    executeSETREALLOWLIMITCommand(chan, (float) dblAlarmValue);
                                                }
                                                catch (Exception e) {
                                                    pLogFile.error(sRoutineID + "exception on SETLOWLIMIT command = " + e.getMessage());
                                                }
                                                break;

                                            case 25:
                                                try {
                                                    executeSETREALLOWLIMITCommand(chan, (float) dblAlarmValue);
                                                }
                                                catch (Exception e) {
                                                    pLogFile.error(sRoutineID + "exception on SETLOWLIMIT command = " + e.getMessage());
                                                }
                                                break;

                                            case 1: {
                                                int iMXRawLimitValue = OChannel.convertSensorValueToRaw(getTempAlarmValues(), dblAlarmValue);

                                                int iTotalRawValuesInArray = getTempAlarmValues().length;

                                                alarmValue = (short)(Math.abs(iMXRawLimitValue - iTotalRawValuesInArray) - 1);

                                                try {
                                                    executeSETLOWLIMITCommand(chan, (int)alarmValue);
                                                }
                                                catch (Exception e) {
                                                    pLogFile.error(sRoutineID + "exception on SETLOWLIMIT command = " + e.getMessage());
                                                }
                                                break;
                                            }

                                            default:
                                                try {
                                                    executeSETLOWLIMITCommand(chan, (int) dblAlarmValue);
                                                }
                                                catch (Exception e) {
                                                    pLogFile.error(sRoutineID + "exception on SETHIGHLIMIT command = " + e.getMessage());
                                                }
                                                break;
                                        }
                                    }

                                    // now send the settrigger command
                                    byte hysterisisType = 1;

                                    // Alarm mode 0 selects trigger mode 2; any other alarm mode
                                    // keeps 1.
                                    if (mergedChannel.getAlarmMode() == 0) {
                                        hysterisisType = 2;
                                    }

                                    // A sample count of -1 is sent as 1, for both the low and the
                                    // high count.
                                    short numSamplesLow = mergedChannel.getNumSamplesLowAlarm();
                                    if (numSamplesLow == -1)
                                    {
                                        numSamplesLow = 1;
                                    }

                                    short numSamplesHigh = mergedChannel.getNumSamplesHighAlarm();
                                    if (numSamplesHigh == -1)
                                    {
                                        numSamplesHigh = 1;
                                    }

                                    // Both alarms give trigger 3 with the high sample count; high
                                    // only gives 2 with the high count; low only gives 1 with the
                                    // low count. A low-only channel with numSamplesLowAlarm 5 and
                                    // alarm mode 0 sends trigger 1, samples 5, mode 2.
                                    byte bTrigger = (byte)0;
                                    short sAlarm = 1;
                                    if (mergedChannel.isHighAlarmEnabled() && (mergedChannel.isLowAlarmEnabled())) {
                                        bTrigger = 3;
                                        sAlarm = numSamplesHigh;
                                    }
                                    else {
                                        if (mergedChannel.isHighAlarmEnabled()) {
                                            bTrigger = 2;
                                            sAlarm = numSamplesHigh;
                                        }
                                        else if (mergedChannel.isLowAlarmEnabled()) {
                                            bTrigger = 1;
                                            sAlarm = numSamplesLow;
                                        }
                                    }
                                    try {
                                        executeSETTRIGGERCommand(chan, bTrigger, sAlarm, hysterisisType);
                                    } catch (Exception e) {
                                        pLogFile.error(sRoutineID + "exception on SETTRIGGER command = " + e.getMessage());
                                    }
                                }
                                else { // No trigger and no limits need to be cleared
                                    // An enabled channel with neither alarm gets trigger 0, one
                                    // sample and mode 0, which resets its trigger.
                                    try {
                                        executeSETTRIGGERCommand(chan, (byte) 0, (short) 1, (byte) 0); // disable everything
                                    } catch (Exception e) {
                                        pLogFile.error(sRoutineID + "exception on SETTRIGGER command = " + e.getMessage());
                                    }
                                }
                            }
                        }
                    }

                    // ALL THE CHANNEL, LIMITS and SETTRIGGER commands sent, everything else next
                    try{
                        // Sent once after all channels, with the maintain alarm mode from the
                        // launch parameters; executeALARMBTNCommand replaces values outside 0 to 2
                        // with 0.
                        byte alarmResetMode = getLaunchParameters().getMaintainAlarmMode();
                        executeALARMBTNCommand(alarmResetMode);
                    }
                    catch (Exception e) {
                        pLogFile.error(sRoutineID + "exception on ALARMBTN command = " + e.getMessage());
                    }
                }
            }
            if (getLaunchParameters().isLoggerFilteredChannelsSelected()) {

                if (pCountOnly) {
                    // Counting adds 2: one for SETSAMP and one for SETLOGGINGOPTIONS.
                    iCurCount += 2;
                }
                else {
                    try {
                        // SETSAMP is sent only for a positive sampling interval; SETLOGGINGOPTIONS
                        // follows either way.
                        if (getLaunchParameters().getSamplingInterval() > 0) {
                            // transmit command
                            executeSETSAMPCommand(getLaunchParameters().getSamplingInterval());
                        }
                    }
                    catch (Exception e) {
                        pLogFile.error(sRoutineID + "exception on SETSAMP command = " + e.getMessage());
                    }

                    try {
                        // (byte)0x00FF is a byte with every bit set. The minimum, maximum, average
                        // and standard deviation flags and the stats-only flag come from the
                        // launch parameters.
                        executeSETLOGGINGOPTIONSCommand((byte)0x00FF, getLaunchParameters().isLoggingOptionsMinimum(),
                                getLaunchParameters().isLoggingOptionsMaximum(),
                                getLaunchParameters().isLoggingOptionsAverage(),
                                getLaunchParameters().isLoggingOptionsStdDeviation(),
                                getLaunchParameters().isStatsChannelsOnlyLogged());
                    }
                    catch (Exception e) {
                        pLogFile.error(sRoutineID + "exception on SETLOGGINGOPTIONS command = " + e.getMessage());
                    }
                }
            }
        }

        // send the ALARMCHIRP command to turn the audible alarm on or off
        try {
            // Both calls use an on interval of 30 and an off interval of 0; only the length
            // argument, 1 or 0, switches the audible alarm on or off.
            if (getLaunchParameters().useAudibleAlarm()) {
                executeALARMCHIRPCommand(1, 30, 0);
            }
            else {
                executeALARMCHIRPCommand(0, 30, 0);
            }
        }
        catch (Exception e) {
            pLogFile.error(sRoutineID + "exception on ALARMCHIRP command = " + e.getMessage());
        }

        if (pCountOnly) {
            return(iCurCount);
        }

        return(iCurStatus);
    }

    /**
     * Appends one logger-filtered statistics channel derived from pSourceChannel and returns the
     * bit offset for the next one. A disabled source adds nothing and returns pCurrentBitOffset
     * unchanged. Otherwise the new channel takes pSourceChannel.getBitSize() bits from
     * pCurrentBitOffset, so offset 64 with a 32-bit source returns 96. The format keys select the
     * description patterns, and a short key matching the standard deviation pattern selects a
     * standard deviation measurement.
     */
    protected int setUpLoggerFilteredChannel(OChannel pSourceChannel, String pSerialNumber, ObjectId pObjectId,
                                             String pStatsSensorFormat, String pStatsSensorFormatShort, int pCurrentBitOffset) {
        // now generate the new channel and channel properties
        if (pSourceChannel.isEnabled()) {

            // The new channel's index is the current channel count, so it becomes the last entry
            // when added at the end of this method. Its bit size and type are copied from the
            // source.
            OChannel objFilteredChannel = new OChannel(pSourceChannel.getBitSize(), 0, getChannels().size(), pSourceChannel.getChannelTypeIdentifier(),
                    true, this);
            // The object ID combines this logger's serial number with pSerialNumber.
            objFilteredChannel.setObjectId(new ObjectId(getSerialNumber(), pSerialNumber));

            objFilteredChannel.setChannelIsLoggerFiltered(true); // Channel is a filtered channel

            objFilteredChannel.setBitOffsetInChanData(pCurrentBitOffset);

            // a standard deviation channel
            if (pStatsSensorFormatShort.matches("0.std.dev")) {

                // matches tests the whole key against the regex "0.std.dev", where each dot
                // matches any single character. The instanceof checks run in this order, so a
                // measurement that is an instance of several listed classes takes the first
                // matching branch. Several branches carry over what the standard deviation form
                // needs (the temperature measurement, full raw value, sensor type, properties or
                // coefficients); an unlisted measurement is cloned.
                if (pSourceChannel.getObjMeasurement() instanceof OMRH_Sensirion_ColdChain) {
                    objFilteredChannel.setObjMeasurement(new OMRH_Sensirion_ColdChainStdDev(
                            ((OMRH_Sensirion_ColdChain)pSourceChannel.getObjMeasurement()).getTempMeasurement(),
                            pSourceChannel.getObjMeasurement().getLogger()
                    ));
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMRH_Sensirion) {
                    objFilteredChannel.setObjMeasurement(new OMRH_SensirionStdDev(
                            ((OMRH_Sensirion)pSourceChannel.getObjMeasurement()).getTempMeasurement(),
                            pSourceChannel.getObjMeasurement().getLogger()
                    ));
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMRH_Ohmic) {
                    objFilteredChannel.setObjMeasurement(new OMRH_OhmicStdDev(
                            ((OMRH_Ohmic)pSourceChannel.getObjMeasurement()).getTempMeasurement()
                    ));
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMTemp_Thermistor_ModifiedSteinhartHart) {
                    objFilteredChannel.setObjMeasurement(new OMTemp_Thermistor_ModifiedSteinhartHartStdDev());
                    objFilteredChannel.getObjMeasurement().setFullRaw(pSourceChannel.getObjMeasurement().getFullRaw());
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMTemp_Thermistor_DRWL) {
                    objFilteredChannel.setObjMeasurement(new OMTemp_Thermistor_DRWL_StdDev());
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMTemp_Thermistor_ColdChain) {
                    objFilteredChannel.setObjMeasurement(new OMTemp_Thermistor_ColdChainStdDev());
                    objFilteredChannel.getObjMeasurement().setFullRaw(pSourceChannel.getObjMeasurement().getFullRaw());
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMTemp_Thermistor) {
                    objFilteredChannel.setObjMeasurement(new OMTemp_ThermistorStdDev());
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMTemp_Thermocouple) {
                    objFilteredChannel.setObjMeasurement(new OMTemp_Thermocouple_StdDev());
                    objFilteredChannel.getObjMeasurement().setSensorType(pSourceChannel.getObjMeasurement().getSensorType());
                    objFilteredChannel.getObjMeasurement().setLongProp(pSourceChannel.getObjMeasurement().getLongProp());
                    objFilteredChannel.getObjMeasurement().setProp(pSourceChannel.getObjMeasurement().getProp());
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMTemp_Thermistor_Steinhart_Hart) {
                    OMTemp_Thermistor_Steinhart_StdDev objTherm =  new OMTemp_Thermistor_Steinhart_StdDev();
                    // The coefficients come from the stored EEPROM, cast to OEEPROMSteinhart, not
                    // from the source measurement.
                    objTherm.setCoefficientArray(((OEEPROMSteinhart)getEEPROM()).getSteinhartCoefficients());
                    objFilteredChannel.setObjMeasurement(objTherm);
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMDiffPressure_Float) {
                    objFilteredChannel.setObjMeasurement(new OMDiffPressure_FloatStdDev());
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMAbsPressure_DRWL) {
                    objFilteredChannel.setObjMeasurement(new OMAbsPressure_DRWLStdDev());
                    // The pressure coefficients are copied from the source measurement to the
                    // standard deviation one.
                    float[] afltCoefficients = ((OMAbsPressure_DRWL)pSourceChannel.getObjMeasurement()).getFlCoefficients();
                    ((OMAbsPressure_DRWLStdDev)objFilteredChannel.getObjMeasurement()).setFlCoefficients(afltCoefficients);
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMLightIntensityLux_Stats_MX2202) {
                    objFilteredChannel.setObjMeasurement(new OMLightIntensityLux_Stats_MX2202StdDev());
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMLightIntensityLux_MX2202) {
                    objFilteredChannel.setObjMeasurement(new  OMLightIntensityLux_MX2202StdDev());
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMMilliVolts_PH) {
                    objFilteredChannel.setObjMeasurement(new OMMilliVolts_PHStdDev());
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMpH_Stats) {
                    objFilteredChannel.setObjMeasurement(new OMpH_StatsStdDev());
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMRH_Sensirion_SHT31) {
                    objFilteredChannel.setObjMeasurement(new OMRH_Sensirion_SHT31StdDev());
                }
                else if (pSourceChannel.getObjMeasurement() instanceof OMTemp_Si7051) {
                    objFilteredChannel.setObjMeasurement(new OMTemp_Si7051_StdDev());
                }
                else {
                    objFilteredChannel.setObjMeasurement((OMeasurement) pSourceChannel.getObjMeasurement().clone());
                }
                // Each standard deviation branch, the cloned fallback included, ends with the
                // measurement flagged as a standard deviation.
                objFilteredChannel.getObjMeasurement().setStandardDeviation(true);
            }
            else {
                pSourceChannel.getObjMeasurement();
                // Keys other than the standard deviation key use a clone of the source
                // measurement.
                objFilteredChannel.setObjMeasurement((OMeasurement)pSourceChannel.getObjMeasurement().clone());
            }

            // The bundle patterns are formatted with the measurement's long and short properties
            // as argument 0. The results replace those properties on the new measurement and also
            // become the channel's descriptions.
            String longDescription = MessageFormat.format(olmessageBundle.getString(pStatsSensorFormat), objFilteredChannel.getObjMeasurement().getLongProp());
            String shortDescription = MessageFormat.format(olmessageBundle.getString(pStatsSensorFormatShort), objFilteredChannel.getObjMeasurement().getProp());
            objFilteredChannel.getObjMeasurement().setLongProp(longDescription);
            objFilteredChannel.getObjMeasurement().setProp(shortDescription);
            objFilteredChannel.setLongDescription(longDescription);
            objFilteredChannel.setShortDescription(shortDescription);
            // The channel name is copied, so a statistics channel carries its source's name.
            objFilteredChannel.setChannelName(pSourceChannel.getChannelName());
            objFilteredChannel.setOSensorChoices(objFilteredChannel.getOSensorChoices());

            // With pObjectId, the secondary handles are pObjectId first and the new channel's own
            // handle second. For the four standard deviation types listed below, a third handle is
            // added: the channel that is last in getChannels() before this one is added.
            if (pObjectId != null) { // adding the secondary channel handles to this new channel
                objFilteredChannel.addSecondaryChannelHandle(pObjectId);
                objFilteredChannel.addSecondaryChannelHandle(objFilteredChannel.getHandle());

                if (objFilteredChannel.getObjMeasurement() instanceof OMRH_SensirionStdDev  ||
                        objFilteredChannel.getObjMeasurement() instanceof OMRH_OhmicStdDev ||
                        objFilteredChannel.getObjMeasurement() instanceof OMTemp_Thermocouple_StdDev ||
                        objFilteredChannel.getObjMeasurement() instanceof OMAbsPressure_DRWLStdDev) // these also reference the last added channel
                {
                    objFilteredChannel.addSecondaryChannelHandle(getChannels().get(getChannels().size() - 1).getHandle());
                }
            }

            // The calibration multiplier and offset are copied only when the source channel needs
            // calibration.
            if (pSourceChannel.isChannelCalibrationNeeded()) {
                objFilteredChannel.setChannelCalibrationMultiplier(pSourceChannel.getChannelCalibrationMultiplier());
                objFilteredChannel.setChannelCalibrationOffset(pSourceChannel.getChannelCalibrationOffset());
            }
            // Added last, after its handles are set, so the last-channel handle above refers to
            // the channel added before this one.
            getChannels().add(objFilteredChannel);
            // The compound assignment changes only the local parameter; the caller gets the new
            // offset through the return value.
            return(pCurrentBitOffset += pSourceChannel.getBitSize());
        }
        return(pCurrentBitOffset);
    }

    /**
     * Reads the EEPROM image from the device, builds an OEEPROMSteinhart from it and stores it
     * through setEEPROM. A null image, an OException, any other exception or an image that fails
     * validation all log a message and return false. Any EEPROM stored earlier stays in place.
     */
    @Override
    public boolean readCalibrationData() {

        byte[] eepromData;

        try {
            eepromData = readEEPROMData();
            if (eepromData == null) {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(1010));
                return(false);
            }
            // Returns setEEPROM's result, so an image that reads but fails validation also returns
            // false.
            return(setEEPROM(new OEEPROMSteinhart(eepromData, this)));
        }
        catch (OException e) {
            getOnsetSystem().writeLoggingMessage(e.getMessage());
            return(false);

        }
        catch (Exception f) {
            getOnsetSystem().writeLoggingMessage("Exception on processing EEPROM data");
            return(false);
        }
    }


    /**
     * readEEPROMData
     * Returns the hardware device instances EEPROM data as a byte array
     * @throws OException
     */
    @Override
    public byte[] readEEPROMData() throws OException {

        // addr advances by the connection's data size after each block, so four 64-byte replies
        // fill addresses 0, 64, 128 and 192 of the 256-byte buffer.
        int addr = 0;
        byte[] bEEPROM = new byte[EEPROM_MEMORY_SIZE];

        getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading EEPROM data from EEPROM");

        // read the EEPROM data.
        try {
            // A refused EEREAD and any exception inside the loop both end as severity 2 with code
            // 1010. That includes an ArrayIndexOutOfBoundsException when the replies add up to
            // more than the 256 bytes.
            for (int i = 0; i < EEPROM_READ_BLOCK_COUNT; i++) {

                if (executeEEREADCommand(addr) == false) {
                    throw new OException(2, 1010, OMessageLibrary.getMessage(1010));
                }

                // Copies from the shared response buffer, so the reply must be taken before the
                // next command overwrites it.
                System.arraycopy(m_byResponse, 0, bEEPROM, addr, getOConnect().getDataSize());
                addr += getOConnect().getDataSize();
            }
        }
        // propagate the error code
        catch (Exception e) {
            throw new OException(2, 1010, OMessageLibrary.getMessage(1010));
        }
        return(bEEPROM);
    }

    /**
     * Serializes the current EEPROM object and checks its first two bytes against a fixed pair. It
     * then writes the data to the device in 4-byte blocks from the EEPROM's start-of-data address.
     * It returns false on a header mismatch, on the first block whose write returns 0 or less, or
     * on any exception. It returns true once every block is sent, and blocks already written are
     * not undone on failure.
     */
    @Override
    public boolean writeCalibrationData() {

        byte byData[];
        int iCount;
        boolean bSkipBit = false;

        ByteArrayOutputStream byStream = new ByteArrayOutputStream();
        DataOutputStream dStream = new DataOutputStream(byStream);

        // The serialized bytes collect in byStream, which is read once serialization has finished.
        getEEPROM().serialize(dStream, false);


        // The start address comes from the EEPROM object; executeEEWRITECommand adds each block's
        // offset to it.
        int addr = ((OEEPROMSteinhart)getEEPROM()).getStartOfDataPtr();
        byData = byStream.toByteArray();
        // One more than the whole number of blocks, so 40 bytes give 11 blocks and 42 bytes also
        // give 11.
        iCount = byData.length / EEPROM_WRITE_BLOCK_SIZE; // number of 4 byte blocks
        iCount++;

        // Avoid writing all FF's by mistake into the EEPROM
        if (byData[0] != (byte)136 || byData[1] != (byte)167) {
            getOnsetSystem().writeLoggingMessage("Avoided attempt to write all 0xFF's into EEPROM");
            return(false);
        }

        try {
            // Log out the values before writing
            if (getOnsetSystem().getLogMessageLevel().intValue() > Level.WARNING.intValue()) {

                // This dump runs when the level's intValue is above WARNING's, so SEVERE and OFF
                // both turn it on.
                getOnsetSystem().writeLoggingMessage(Level.ALL, "EEWRITE command loop about to execute!");

                String sData = "";
                for (int i = 0; i < byData.length; i++) {
                    sData = sData + Integer.toHexString(byData[i] & 0xff) + " ";
                }

                getOnsetSystem().writeLoggingMessage(Level.ALL, "Data bytes = " + sData);
            }
            for (int i = 0; i < iCount; i++) {
                // from the ninth block on, only three bytes per block are written
                if (i == 8) {
                    // Once set, bSkipBit stays true for every later block.
                    bSkipBit = true;
                }
                // Block i starts at byte 4*i of the serialized data and is written at the start
                // address plus 4*i.
                int iStatus = executeEEWRITECommand(addr, byData, (i * EEPROM_WRITE_BLOCK_SIZE), EEPROM_WRITE_BLOCK_SIZE, bSkipBit);
                // A count of 0 or less ends the write at this block and returns false after
                // logging the block's four bytes.
                if (iStatus <= 0) {
                    getOnsetSystem().writeLoggingMessage("EEWRITE command failed, writing the EEPROM data into hardware");
                    getOnsetSystem().writeLoggingMessage("EEWRITE #=" + i + ", addr=" + (i * EEPROM_WRITE_BLOCK_SIZE) + ", status code=" + getOConnect().getLastStatus() + ", data=" +
                            Integer.toHexString(byData[i * EEPROM_WRITE_BLOCK_SIZE] & 0xff)+ "," +
                            Integer.toHexString(byData[(i * EEPROM_WRITE_BLOCK_SIZE) + 1] & 0xff)+ "," +
                            Integer.toHexString(byData[(i * EEPROM_WRITE_BLOCK_SIZE) + 2] & 0xff)+ "," +
                            Integer.toHexString(byData[(i * EEPROM_WRITE_BLOCK_SIZE) + 3] & 0xff)
                    );
                    return(false);
                }
            }

            // log out the values written
            if (getOnsetSystem().getLogMessageLevel().intValue() > Level.INFO.intValue()) {
                // Logged when the level's intValue is above INFO's, and only when exactly five
                // coefficients are present.
                float coeffs[] = ((OEEPROMSteinhart)getEEPROM()).getSteinhartCoefficients();

                if ((coeffs != null) && (coeffs.length == 5)) {
                    getOnsetSystem().writeLoggingMessage("EEPROM calibration coefficient values=" + coeffs[0] + ", " + coeffs[1] + ", " + coeffs[2] + ", " + coeffs[3] + ", " + coeffs[4]);
                }
            }
        }
        catch (Exception e) {
            return(false);
        }
        return(true);
    }

    /**
     * executeALARMBTNCommand
     * Tells the MX logger if the alarm should be maintained if sensor is in limits, button must be pressed or until relaunch.
     *
     * Opcodes:
     * 03h = Command
     * 0Fh = ALARMBTN
     * Alarm Mode = 0 to 2
     *
     * Return opcodes:
     * 03h = 3 = Command opcode
     * 0Fh = 15 = ALARMBTN command
     * Status = 0 = Success
     * @return true if command successful, false otherwise
     * @throws OException if a command failure occurs
     */
    protected boolean executeALARMBTNCommand(byte pAlarmMode) throws OException {

        // Uses the shared m_byCommand and m_byResponse buffers, so a call overwrites the previous
        // command's reply. The response buffer is cleared for 64 bytes and the command buffer for
        // 8.
        try {
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);

            m_byCommand[0] = (byte)3; // command code
            m_byCommand[1] = (byte)15; // ALARMBTN command
            // A mode outside 0 to 2 is replaced by 0, so a mode of 5 goes out as
            // MAINTAIN_ALARM_UNTIL_SENSOR_IN_LIMITS.
            m_byCommand[2] = (((pAlarmMode >= MAINTAIN_ALARM_UNTIL_SENSOR_IN_LIMITS) && (pAlarmMode <= MAINTAIN_ALARM_UNTIL_RELAUNCH)) ? pAlarmMode : 0); // The mode

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, (byte)2);
            // An empty reply throws severity 3 with code 2012. A reply with the wrong echo or a
            // non-zero status returns false without throwing.
            if (getOConnect().getDataSize() > 0) {
                if (m_byResponse[0] == (byte)3) {
                    if ((m_byResponse[1] == (byte)15) && (m_byResponse[2] == (byte)0)) {
                        return(true);
                    }
                }
            }
            else {
                throw new OException(3,
                        2012,
                        OMessageLibrary.getMessage(2012));
            }
        }
        catch (Exception e) {
            // An OException, including the 2012 one thrown above, is rethrown as a copy. Any other
            // exception becomes severity 2 with code 2014 and its message.
            if (e instanceof OException) {
                throw new OException((OException)e);
            }
            throw new OException(2,2014,e.getMessage());
        }
        return(false);
    }

    /**
     * executeEEWRITECommand
     * Writes up to 4 bytes to the EEPROM at a given address.
     *
     * Opcodes:
     * 05h = Command
     * 02h = EEPROM code
     * C0h = Write mode
     * address
     * 4 bytes
     *
     * Return opcodes:
     * 05h = 5 = Command opcode
     *
     * @return actual number of bytes sent.
     * @throws OException if a command failure occurs
     */
    protected int executeEEWRITECommand(int pStartAddr, byte[] pByteData, int pOffset, int pCount, boolean bSkipBit) throws OException {

        // Only 1 to 4 bytes per call are accepted; any other count returns 0 without sending,
        // which writeCalibrationData treats as a failed block.
        if ((pCount <= 0) || (pCount > EEPROM_WRITE_BLOCK_SIZE)) {
            return(0);
        }
        // blockCount is the read position in pByteData, starting at pOffset.
        int blockCount = pOffset;

        // check array indexes
        if (!((pOffset >= 0) && ((pOffset + pCount) <= pByteData.length)) && !bSkipBit) {
            // The bounds check returns 0 only when bSkipBit is false; with bSkipBit set, the check
            // is skipped and the copy below reads the array directly.
            return(0);
        }

        try {
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);

            m_byCommand[0] = (byte)5; // command code
            m_byCommand[1] = (byte)2; // EEWRITE command
            m_byCommand[2] = (byte)0xC0;
            // Only the low 8 bits of start plus offset are sent: start 16 with offset 40 addresses
            // 56, and 250 plus 8 wraps to 2.
            m_byCommand[3] = (byte)(pStartAddr + pOffset); // write address

            // copy bytes
            for (int i = 0; i < pCount; i++) {
                if (bSkipBit && (i == 3)) {
                    break; // copy and transmit only the 0'th thru 2'th byte
                }
                // The data bytes go into command bytes 4 to 7 in array order.
                m_byCommand[i + 4] = pByteData[blockCount++];
            }

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, (byte)2);
            // Only the first reply byte is checked. A reply whose first byte is not 5 returns 0,
            // and an empty reply throws code 2012.
            if (getOConnect().getDataSize() > 0) {
                if (!(m_byResponse[0] == (byte)5)) {
                    return(0);
                }
            }
            else {
                throw new OException(3,
                        2012,
                        OMessageLibrary.getMessage(2012));
            }
        }
        catch (Exception e) {
            if (e instanceof OException) {
                throw new OException((OException)e);
            }
            throw new OException(2,2014,e.getMessage());
        }
        // Returns pCount even when bSkipBit limited the copy to three bytes.
        return(pCount);
    }




    /**
     * executeSETHIGHLIMITCommand
     * Sets the high limit value for a sensor.
     * Uses the raw integer equivalent value for any sensor channel.
     * Returns TRUE - Success, FALSE - otherwise.
     * @return true if command successful, false otherwise
     * @throws OException if a command failure occurs
     *
     * Opcodes:
     * 05h = Command
     * 18h = SETHIGHLIMIT
     * physical sensor number
     * High limit for sensor
     */
    protected boolean executeSETHIGHLIMITCommand(byte pTriggerNum, int pLimitValue) throws OException {

        try {
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);

            // Bytes 0 to 2 hold the code, the command and the sensor number. Bytes 3 to 6 carry
            // the limit big-endian, so 3994 goes out as 00 00 0F 9A and -1 as FF FF FF FF.
            m_byCommand[0] = (byte)5; // command code
            m_byCommand[1] = (byte)24; // SETHIGHLIMIT command
            m_byCommand[2] = pTriggerNum; // physical sensor number

            // write limit value
            m_byCommand[3] = (byte)(pLimitValue >>> 24);
            m_byCommand[4] = (byte)(pLimitValue >> 16);
            m_byCommand[5] = (byte)(pLimitValue >> 8);
            m_byCommand[6] = (byte)pLimitValue;

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, (byte)2);
            // True only when the reply echoes code 5, command 24 and status 0. Any other reply
            // returns false, and an empty reply throws code 2012.
            if (getOConnect().getDataSize() > 0) {
                if (m_byResponse[0] == (byte)5) {
                    if ((m_byResponse[1] == (byte)24) && (m_byResponse[2] == (byte)0)) {
                        return(true);
                    }
                }
            }
            else {
                throw new OException(3,
                        2012,
                        OMessageLibrary.getMessage(2012));
            }
        }
        catch (Exception e) {
            if (e instanceof OException) {
                throw new OException((OException)e);
            }
            throw new OException(2,2014,e.getMessage());
        }
        return(false);
    }

    /**
     * executeSETLOWLIMITCommand
     * Sets the low limit value for a sensor.
     * Uses the raw
     * integer equivalent value for any sensor channel.
     * Returns TRUE - Success, FALSE - otherwise.
     * @return true if command successful, false otherwise
     * @throws OException if a command failure occurs
     *
     * Opcodes:
     * 05h = Command
     * 17h = SETLOWLIMIT
     * physical sensor number
     * low limit for sensor
     */
    protected boolean executeSETLOWLIMITCommand(byte pTriggerNum, int pLimitValue) throws OException {

        try {
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);

            // Same layout as SETHIGHLIMIT, with command 23; the limit is the raw count or
            // truncated value the caller computed.
            m_byCommand[0] = (byte)5; // command code
            m_byCommand[1] = (byte)23; // SETLOWLIMIT command
            m_byCommand[2] = pTriggerNum; // physical sensor number

            // write limit value
            m_byCommand[3] = (byte)(pLimitValue >>> 24);
            m_byCommand[4] = (byte)(pLimitValue >> 16);
            m_byCommand[5] = (byte)(pLimitValue >> 8);
            m_byCommand[6] = (byte)pLimitValue;

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, (byte)2);
            if (getOConnect().getDataSize() > 0) {
                if (m_byResponse[0] == (byte)5) {
                    // Success needs the echo 5, 23 and status 0; other replies return false.
                    if ((m_byResponse[1] == (byte)23) && (m_byResponse[2] == (byte)0)) {
                        return(true);
                    }
                }
            }
            else {
                throw new OException(3,
                        2012,
                        OMessageLibrary.getMessage(2012));
            }
        }
        catch (Exception e) {
            if (e instanceof OException) {
                throw new OException((OException)e);
            }
            throw new OException(2,2014,e.getMessage());
        }
        return(false);
    }


    /**
     * executeSETTEMPUNITSCommand
     * Sets the temperature units to SI or US
     * Returns TRUE - Success, FALSE - otherwise.
     * @return true if command successful, false otherwise
     * @throws OException if a command failure occurs
     *
     * Opcodes:
     * 03h = Command
     * 0Eh = SETTEMPUNITS
     * Units - 0 or 1
     */
    public boolean executeSETTEMPUNITSCommand(byte pUSUnits) throws OException {

        // bRcvd holds transmitCommand's result. A failed transmit throws code 2012, the same as a
        // short reply.
        boolean bRcvd  = false;

        try {
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);

            m_byCommand[0] = (byte)3; // command code
            m_byCommand[1] = (byte)14; // command
            m_byCommand[2] = pUSUnits; // the units

            bRcvd = getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, (byte)2);
            // The reply needs at least two bytes. Success checks only the echo bytes 3 and 14, not
            // a status byte.
            if (bRcvd && getOConnect().getDataSize() > 1) {
                if (m_byResponse[0] == (byte)3){
                    if ((m_byResponse[1] == (byte)14) ){
                        return(true);
                    }
                }
            }
            else {
                throw new OException(3,
                        2012,
                        OMessageLibrary.getMessage(2012));
            }
        }
        catch (Exception e) {
            if (e instanceof OException) {
                throw new OException((OException)e);
            }
            throw new OException(2,2014,e.getMessage());
        }
        return(false);
    }

    /**
     * executeSETTRIGGERCommand
     * Sets up the scanning for high/low alarm conditions.
     * @return true if command successful, false otherwise
     * @throws OException if a command failure occurs
     *
     * Opcodes:
     * 05h = Command
     * 19h = SETTRIGGER
     * Physical sensor number
     * Trigger on 0 = Trigger reset
     * 1 = Low alarm is tripped
     * 2 = High alarm is tripped
     * 3 = Either high or low alarm is tripped
     * # of sensor samples to wait before indicating an alarm
     * Trigger mode
     */
    protected boolean executeSETTRIGGERCommand(byte pTriggerNum, byte pTriggerOn, short pSamples, byte pTriggerMode) throws OException {

        try {
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);

            // Byte 3 selects the alarm sides. Bytes 4 and 5 carry the sample count big-endian, so
            // 300 is sent as 01 2C. Byte 6 holds the trigger mode. This method does not set byte
            // 7.
            m_byCommand[0] = (byte)5; // command code
            m_byCommand[1] = (byte)25; // SETTRIGGER command
            m_byCommand[2] = pTriggerNum; // physical sensor num
            m_byCommand[3] = pTriggerOn; // trigger on
            m_byCommand[4] = (byte)(pSamples >> 8); // samples
            m_byCommand[5] = (byte)pSamples;
            m_byCommand[6] = pTriggerMode; // trigger mode

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, (byte)2);
            if (getOConnect().getDataSize() > 0) {
                if (m_byResponse[0] == (byte)5) {
                    // True only for the echo 5, 25 and status 0; an empty reply throws code 2012.
                    if ((m_byResponse[1] == (byte)25) && (m_byResponse[2] == (byte)0)) {
                        return(true);
                    }
                }
            }
            else {
                throw new OException(3,
                        2012,
                        OMessageLibrary.getMessage(2012));
            }
        }
        catch (Exception e) {
            if (e instanceof OException) {
                throw new OException((OException)e);
            }
            throw new OException(2,2014,e.getMessage());
        }
        return(false);
    }

    /**
     * executeSETTRIGGERCommandX
     * Sets up the scanning for high/low alarm conditions, with an extra reset flag.
     * @return true if command successful, false otherwise
     * @throws OException if a command failure occurs
     *
     * Opcodes:
     * 05h = Command
     * 19h = SETTRIGGER
     * Physical sensor number
     * Trigger on 0 = Trigger reset
     * 1 = Low alarm is tripped
     * 2 = High alarm is tripped
     * 3 = Either high or low alarm is tripped
     * # of sensor samples to wait before indicating an alarm
     * Trigger mode
     * Reset flag
     */
    protected boolean executeSETTRIGGERCommandX(byte pTriggerNum, byte pTriggerOn, short pSamples, byte pTriggerMode, boolean pReset) throws OException {

        // Identical to executeSETTRIGGERCommand except that byte 7 carries the reset flag as 1 or
        // 0. Nothing in this class calls it.
        try {
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);

            m_byCommand[0] = (byte)5; // command code
            m_byCommand[1] = (byte)25; // SETTRIGGER command
            m_byCommand[2] = pTriggerNum; // physical sensor num
            m_byCommand[3] = pTriggerOn; // trigger on
            m_byCommand[4] = (byte)(pSamples >> 8); // samples
            m_byCommand[5] = (byte)pSamples;
            m_byCommand[6] = pTriggerMode; // trigger mode
            m_byCommand[7] = (pReset == true) ? (byte)1 : (byte)0; // reset flag

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, (byte)2);
            if (getOConnect().getDataSize() > 0) {
                if (m_byResponse[0] == (byte)5) {
                    if ((m_byResponse[1] == (byte)25) && (m_byResponse[2] == (byte)0)) {
                        return(true);
                    }
                }
            }
            else {
                throw new OException(3,
                        2012,
                        OMessageLibrary.getMessage(2012));
            }
        }
        catch (Exception e) {
            if (e instanceof OException) {
                throw new OException((OException)e);
            }
            throw new OException(2,2014,e.getMessage());
        }
        return(false);
    }



    /**
     * executeSETREALLOWLIMITCommand
     * Sets the real value low limit value for a sensor.
     * Returns TRUE - Success, FALSE - otherwise.
     * @return true if command successful, false otherwise
     * @throws OException if a command failure occurs
     *
     * Opcodes:
     * 05h = Command
     * 1Ah = SETREALLOWLIMIT
     * physical sensor number
     * low limit for sensor - real number
     */
    protected boolean executeSETREALLOWLIMITCommand(byte pTriggerNum, float pLimitValue) throws OException {

        try {
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);

            m_byCommand[0] = (byte)5; // command code
            m_byCommand[1] = (byte)26; // SETREALLOWLIMIT command
            m_byCommand[2] = pTriggerNum; // physical sensor number

            // write limit value - MUST CONVERT FLOAT TO INTEGER REPRESENTATION FIRST
            int bits = Float.floatToIntBits(pLimitValue);
            // floatToIntBits gives the IEEE 754 bits, sent big-endian, so 25.0f becomes 41 C8 00
            // 00.
            m_byCommand[3] = (byte)(bits >>> 24);
            m_byCommand[4] = (byte)(bits >> 16);
            m_byCommand[5] = (byte)(bits >> 8);
            m_byCommand[6] = (byte)bits;

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, (byte)2);
            if (getOConnect().getDataSize() > 0) {
                if (m_byResponse[0] == (byte)5) {
                    // Success needs the echo 5, 26 and status 0.
                    if ((m_byResponse[1] == (byte)26) && (m_byResponse[2] == (byte)0)) {
                        return(true);
                    }
                }
            }
            else {
                throw new OException(3,
                        2012,
                        OMessageLibrary.getMessage(2012));
            }
        }
        catch (Exception e) {
            if (e instanceof OException) {
                throw new OException((OException)e);
            }
            throw new OException(2,2014,e.getMessage());
        }
        return(false);
    }

    /**
     * executeSETREALHIGHLIMITCommand
     * Sets the real high limit value for a sensor.
     * Returns TRUE - Success, FALSE - otherwise.
     * @return true if command successful, false otherwise
     * @throws OException if a command failure occurs
     *
     * Opcodes:
     * 05h = Command
     * 1Bh = SETREALHIGHLIMIT
     * physical sensor number
     * high limit for sensor - real number
     */
    protected boolean executeSETREALHIGHLIMITCommand(byte pTriggerNum, float pLimitValue) throws OException {

        try {
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);

            m_byCommand[0] = (byte)5; // command code
            m_byCommand[1] = (byte)27; // SETREALHIGHLIMIT command
            m_byCommand[2] = pTriggerNum; // physical sensor number

            // write limit value - MUST CONVERT FLOAT TO INTEGER REPRESENTATION FIRST
            int bits = Float.floatToIntBits(pLimitValue);
            // Same float encoding as SETREALLOWLIMIT, for the high side: -10.0f is sent as C1 20
            // 00 00.
            m_byCommand[3] = (byte)(bits >>> 24);
            m_byCommand[4] = (byte)(bits >> 16);
            m_byCommand[5] = (byte)(bits >> 8);
            m_byCommand[6] = (byte)bits;

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, (byte)2);
            if (getOConnect().getDataSize() > 0) {
                if (m_byResponse[0] == (byte)5) {
                    // Success needs the echo 5, 27 and status 0.
                    if ((m_byResponse[1] == (byte)27) && (m_byResponse[2] == (byte)0)) {
                        return(true);
                    }
                }
            }
            else {
                throw new OException(3,
                        2012,
                        OMessageLibrary.getMessage(2012));
            }
        }
        catch (Exception e) {
            if (e instanceof OException) {
                throw new OException((OException)e);
            }
            throw new OException(2,2014,e.getMessage());
        }
        return(false);
    }

    /**
     * executeACCALCommand
     * Sends the ACCAL calibration command.
     * @return true if command successful, false otherwise
     * @throws OException if a command failure occurs
     *
     * Opcodes:
     * 03h = Command
     * 04h = ACCAL
     */
        @Override
        public boolean executeACCALCommand(byte pCalibrate) throws OException {

            // Byte 2 is fixed at 0 and byte 3 carries pCalibrate. Success needs only the first
            // reply byte to echo 3, with no command or status check.
            try {
                getOConnect().nullOutBuffer(m_byResponse, 64);
                getOConnect().nullOutBuffer(m_byCommand, 8);

                m_byCommand[0] = (byte)3; // command code
                m_byCommand[1] = (byte)4; // ACCAL command
                m_byCommand[2] = (byte)0x00; // ACCAL command
                m_byCommand[3] = pCalibrate;
                getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, (byte)2);
                if (getOConnect().getDataSize() > 0) {
                    if (m_byResponse[0] == (byte)3) {
                        return (true);
                    }
                } else {
                    throw new OException(3,
                            2012,
                            OMessageLibrary.getMessage(2012));
                }
            } catch (Exception e) {
                if (e instanceof OException) {
                    throw new OException((OException) e);
                }
                throw new OException(2, 2014, e.getMessage());
            }
            return (false);
        }


        /**
     * executeREADPLUGLOADCALCommand
     * Is used to get the user calibration value which has already been
     * programmed into the instrument memory.
     *
     * Opcodes:
     * 03h = Command
     * 04h = CALCOMM
     * Channel Number in bits 4 - 7 (bit 0 = 1 => Read only)
     *
     * Return opcodes:
     * 03h = 3 = Command opcode
     * 04h = 4 = CALCOMM command
     * Calibration Value
     *
     * @return float
     * @throws OException if a command failure occurs
     */
    public float executeREADPLUGLOADCALCommand(byte pChan) throws OException {

        try {
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);

            m_byCommand[0] = (byte)3; // command code
            m_byCommand[1] = (byte)4; // command

            // channel - bit 0 = read value
            pChan = (byte)((byte)(pChan << 4) + 1);
            // The channel goes in the upper four bits with bit 0 set, so channel 11, as used by
            // getCurrentReading, becomes 0xB1.
            m_byCommand[2] = pChan;

            boolean bTransmit = getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, (byte)2);
            // m_byResponse.length is the buffer's size, not the reply length. An empty reply or a
            // failed transmit throws code 2012. A wrong echo throws 2042 with the connection's
            // status severity.
            if ((getOConnect().getDataSize() <= 0) || (!bTransmit) || (m_byResponse.length < 6)) {
                throw new OException(3,
                        2012,
                        OMessageLibrary.getMessage(2012));
            }
            else {
                if (m_byResponse[0] != (byte)3 || m_byResponse[1] != (byte)4) {
                    throw new OException(
                            getOConnect().getStatusSeverity(),
                            2042,
                            OMessageLibrary.getMessage(2042));
                }
            }

            // Bytes 2 to 5 form a big-endian float, so 40 00 00 00 reads as 2.0.
            int val = (m_byResponse[2] & 0xff) << 24 |
                    (m_byResponse[3] & 0xff)<< 16|
                    (m_byResponse[4] & 0xff) << 8 |
                    (m_byResponse[5] & 0xff);
            return Float.intBitsToFloat(val);
        }
        catch (Exception e) {
            if (e instanceof OException) {
                throw new OException((OException)e);
            }
            throw new OException(2,2014,e.getMessage());
        }
    }




    /**
     * executeALARMCHIRPCommand
     * This command enables or disables the audible alarm function of the Logger.
     * @return true if command successful, false otherwise
     * @throws OException if a command failure occurs
     *
     * Opcodes:
     * 03h = Command
     * 12h = ALARMCHIRP
     * Chirp Length - 0 disables the alarm function.
     * 1 allows the alarm function to operate.
     * On interval
     * OFF interval
     *
     * Return opcodes:
     * 03h = 3 = Command opcode
     * 12h = 18 = ALARMCHIRP command
     * Status (0 = Success)
     */
    public boolean executeALARMCHIRPCommand(int pLength, int pOnInterval, int pOffInterval) throws OException {

        try {
            getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);

            // Byte 2 is the chirp length. Bytes 3 and 4 hold the on interval in two big-endian
            // bytes, and bytes 5 to 7 the off interval in three. The on interval of 30 used at
            // launch goes out as 00 1E, and an off interval of 0 as 00 00 00.
            m_byCommand[0] = (byte)3; // command code
            m_byCommand[1] = (byte)18; // ALARMCHIRP command
            m_byCommand[2] = (byte)pLength; // The value
            m_byCommand[3] = (byte)(pOnInterval >> 8); // On time
            m_byCommand[4] = (byte)pOnInterval;
            m_byCommand[5] = (byte)(pOffInterval >> 16); // Off time
            m_byCommand[6] = (byte)(pOffInterval >> 8);
            m_byCommand[7] = (byte)pOffInterval;

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, (byte)2);
            if (getOConnect().getDataSize() > 0) {
                if (m_byResponse[0] == (byte)3) {
                    // Success needs the echo 3, 18 and status 0.
                    if ((m_byResponse[1] == (byte)18) && (m_byResponse[2] == (byte)0)) {
                        return(true);
                    }
                }
            }
            else {
                throw new OException(3,
                        2012,
                        OMessageLibrary.getMessage(2012));
            }
        }
        catch (Exception e) {
            if (e instanceof OException) {
                throw new OException((OException)e);
            }
            throw new OException(2,2014,e.getMessage());
        }
        return(false);
    }





    /**
     * The version numbers come from the device object and are turned into decimal strings.
     */
    public String getSensorFirmwareVersionNumber(){

        return(Integer.toString(getDevice().getVersionNumber()));
    }

    public String getUSBFirmwareVersionNumber(){

        return(Integer.toString(getDevice().getUSBPicVersionNumber()));
    }

    @Override
    public String getFirmwareVersionString(){

        // The USB version comes first, so USB version 5 and sensor version 12 give 5-12.
        return(getUSBFirmwareVersionNumber() + "-" + getSensorFirmwareVersionNumber());
    }



    /*	Writes the alarm limits and alarm mode of a channel; the lockout values
     *	are written only when pUseLockout is set.
     */
    public boolean writeChannelAlarmBurstConfiguration(OChannel pChannel, DataOutputStream pStream, boolean pUseLockout) {

        // Records use the same command, size and payload layout as deviceSpecificSerialize. The
        // high limit and its optional lockout come before the low ones. Limits go out as 4-byte
        // floats and lockouts as 2-byte values. The alarm mode record is written even when neither
        // alarm is enabled. An exception returns false, and any records already written stay in
        // the stream.
        try
        {
            if (pChannel.isHighAlarmEnabled()) {
                pStream.writeShort(0x882C);  // high limit command
                pStream.writeByte(4);        // Data size
                pStream.writeFloat((float)pChannel.getAlarmHigh());
                if (pUseLockout)
                {
                    pStream.writeShort(0x8824);  // lockout high limit command
                    pStream.writeByte(2);        // Data size
                    // The lockout value is truncated to int, and writeShort keeps its low 16 bits.
                    pStream.writeShort((int)(pChannel.getLockoutHighAlarm()));
                }
            }
            if (pChannel.isLowAlarmEnabled()) {
                pStream.writeShort(0x882B);  // low limit command
                pStream.writeByte(4);        // Data size
                pStream.writeFloat((float)pChannel.getAlarmLow());

                if (pUseLockout)
                {
                    pStream.writeShort(0x8823);  // lockout low limit command
                    pStream.writeByte(2);        // Data size
                    pStream.writeShort((int)(pChannel.getLockoutLowAlarm()));
                }
            }
            pStream.writeShort(0x88B2);     // alarm mode command
            pStream.writeByte(1);
            pStream.writeByte(pChannel.getAlarmMode());
            return(true);
        }
        catch (Exception e) {
            return(false);
        }
    }

    @Override
    public byte getBatteryType()
    {
        // Delegates to the battery measurement created in the constructor.
        return m_objBattery.getBatteryType();
    }
}
