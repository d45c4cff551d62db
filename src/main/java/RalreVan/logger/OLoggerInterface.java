/*
 * Declares what a logger family reports about itself, such as its family, capabilities, memory and
 * interval limits, launch settings, battery and events. It also declares the device operations
 * that act on the logger: reading status and header info, launching, stopping, reading out,
 * deleting, serializing and EEPROM access. Implementations differ in detail, as getProductIDString
 * and getLoggerInfo show.
 */
package RalreVan.logger;

import RalreVan.ODataSet;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OParameters;
import RalreVan.eeprom.OEEPROM;
import RalreVan.launchparamaters.OLaunchParameters;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * What a logger tells about itself (family, capabilities, memory, launch settings) and the device
 * specific steps of reading and writing its data.
 */
public interface OLoggerInterface {

    boolean isUX90();

    boolean isUX100();

    boolean isUX120();

    boolean isThermocouple();

    boolean supportsE50B2();

    boolean isDeviceLoggerFilter();

    int getMaxStoptime();

    /**
     * OLoggerChannels declares no methods, so this result tells nothing without knowing the class
     * that implements it.
     */
    OLoggerChannels getLoggerChannels();

    String getStealthOptionText();

    boolean isFirmwareUpgradeable();

    boolean isASCIIRDSupported();

    boolean isBatteryFieldReplaceable();

    boolean isStopButtonSupported();

    boolean isStealthOptionSupported();

    boolean isStopTimeSupported();

    boolean isWrapSupported();

    boolean isODeviceCurrent();

    void checkForUIInteraction(ODataSet dataSet);

    int getMemorySize();

    void closeLoggerConnection();

    OLaunchParameters getLaunchParameters();

    ArrayList getIntervalCollection();

    double getLoggingInterval();

    short getFirmwareVersionNumber();

    Calendar getLastLaunchTime();

    int[] getPrelaunchWarning(boolean[] flags);

    /**
     * Declared to throw OException, unlike getEEPROM and hasEEPROM, so a read from the device can
     * fail by exception.
     */
    byte[] readEEPROMData() throws OException;

    boolean deviceSpecificSerialize(DataOutputStream dos) throws OException;

    boolean deviceSpecificSetup(byte[] data);

    boolean hasLCD();

    // Device operations and properties that each logger family implements

    String[] getExternalSensors();

    /**
     * The returned OEEPROM tells through isValid whether its parsed tags hold enough calibration.
     * Each subclass sets its own rule: OEEPROMSteinhart needs the five coefficients, and
     * OEEPROM_U24 needs two channel calibrations.
     */
    OEEPROM getEEPROM();

    boolean hasEEPROM();

    boolean clearLoggerStatusBits();

    boolean realtimeRead(OMessenger messenger, int readType);

    boolean blinkLogger();

    boolean isEmpty();

    String[] getCurrentEvents() throws OException;

    String getEventDescription(int eventCode);

    String getEventProperty(int eventCode);

    boolean hasButton();

    boolean supportsTriggeredStart();

    boolean hasLED();

    boolean hasStateBattery();

    boolean hasCoupler();

    byte[] signLoggerData();

    boolean isSigned();

    boolean isIntact();

    double getMinimumStatusInterval();

    int getBatteryState();

    int getBatteryState(double voltage);

    int getMaxInterval();

    int getMinimumLoggingInterval();

    int getMaxDelay();

    int getMaxMemorySize();

    int getDatafilePtr();

    int getCachedDatafilePtr();

    double getPercentFull() throws OException;

    boolean isLoggerFull();

    boolean isLoggerFull(boolean cached);

    OParameters getCurrentReading(int pause, boolean useUSUnits) throws OException;

    OParameters getCurrentReading(int pause, boolean useUSUnits, byte[] data) throws OException;

    double getBatteryVoltageLevel();

    double getBatteryVoltageLevel(byte[] data);

    int getDisplayableBatteryLevel(double batteryVoltage);

    boolean deleteLogger();

    boolean readoutLogger(byte[] loggerData, boolean stopOnError);

    boolean readoutLogger(OMessenger messenger, boolean stopFirst, boolean stopOnError);

    boolean startLogger(OLaunchParameters launchParams, OMessenger messenger);

    boolean stopLogger();

    boolean readLoggerStatus() throws OException;

    int getPotentialHeaderSize();

    /**
     * Forms differ between implementations: OLoggerHFGeneric gives its product ID as a decimal
     * number, and OLoggerSF22 gives a fixed model text.
     */
    String getProductIDString();

    /**
     * OLoggerHFGeneric throws OException with message 2015 on null; otherwise it keeps a copy of
     * the bytes, extracts the header fields and returns true.
     */
    boolean getLoggerInfo(byte[] data) throws OException;
}
