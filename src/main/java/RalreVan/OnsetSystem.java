/*
 * Connects the desktop application to data logging hardware. When it is built, it sets up
 * java.util.logging handlers and levels, starts the native USB driver with its run loop, and loads
 * a signature object through OnsetClassLoader. listDevices merges two sources: USB devices read
 * from the driver inside one driver transaction, and serial ports probed by sending two 'E' block
 * reads and parsing the tag-length-value header with getTagIndex; the TCP and remote probes reuse
 * that parsing. Logger and measurement objects are created by class loading, and the block readers
 * send 'E' or READ commands over an OConnect and copy the response bytes. The prefs, m_driver,
 * m_objConnect and m_SerialDeviceCount fields tie these paths together, a static block fixes the
 * platform code used by the folder and port helpers, and callers need a constructor that runs
 * initialize before any USB call and shutdownOnsetSystem to stop the run loop.
 */
package RalreVan;

import Milebex.MilebexFrame;
import Milebex.Milebex;
import Milebex.EnabledCommPortFinder;
import Milebex.HOBOware;
import Milebex.NativeLibraries;
import Milebex.OSwingUtilities;
import Milebex.OWinFoldersJna;
import Milebex.OnsetLogging;
import Milebex.PreferencesDialog;
import Milebex.RemoteConnectionDialog;
import Milebex.utilities.system.ApplicationUtilities;
import Milebex.utilities.system.HobowareProperties;
import Milebex.view.Brand;

import RalreVan.channel.OChannel;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnect;
import RalreVan.connect.OConnectMacOSER;
import RalreVan.connect.OConnectOSER;
import RalreVan.connect.OConnectOSERTCP;
import RalreVan.connect.OConnectPCOSER;
import RalreVan.connect.OConnectRemote;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.oserial.OLoggerUF769;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.OMeasurement;
import RalreVan.security.OSign;

import Serialio.SerialPortLocal;

import interfaces.ApplicationInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.logging.ErrorManager;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OnsetSystem {

    /**
     * Message bundle that supplies the localized description given to any device flagged as a bad
     * battery.
     */
    protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
    /**
     * Vendor name written into every device built by the serial, TCP and remote header probes.
     */
    private final static String companyName = Brand.COMPANY_NAME;
    /**
     * When true, initialize skips creating the USB driver even if its native library is loaded, so
     * no run loop starts and getUSBDeviceCount reports 0.
     */
    protected boolean ignoreDrivers = false;
    /**
     * Preference node read for slow_serial, devicetype_sel and the disabled comm port list;
     * initialize falls back to the general node of the user preferences when none was passed in.
     */
    protected Preferences prefs;

    /**
     * log4j logger that finally receives every writeLoggingMessage call, after the
     * java.util.logging level has been mapped to a log4j method.
     */
    private static Logger logger = LogManager.getLogger(OnsetSystem.class);

    /**
     * Null when drivers are ignored or the native library is not loaded; getUSBDeviceCount returns
     * 0 in that case, which keeps listDevices from reaching the driver calls.
     */
    private MacUSBDriver    m_driver;
    /**
     * Main window, set only through setMilebexFrame; the measurement fallback search and
     * writeUSBLoggingMessage read it without a null check.
     */
    private MilebexFrame  m_milebexFrame;
    /**
     * Thread that launches the external collection engine; created and started by launchBrinoRia.
     */
    private OCEStartCE      m_BrinoRiaStart;

    /**
     * Named java.util.logging logger fetched in initialize; the handlers of its parent receive the
     * custom filter, formatter and error manager.
     */
    private java.util.logging.Logger m_GlobalMessageLogger;
    //this is the default value for log level
    private Level               m_LoggingMessageLevel = Level.OFF;
    /**
     * Numeric level taken from the hoboware.LogLevel system property, 0 to 5 after initialize; it
     * is also the level passed to the driver's init call.
     */
    private int                 m_IntegerLogLevel;

    //The following constants are used to identify the system
    public  static final int PLATFORM_UNDEFINED = 0;
    /**
     * Codes stored in m_iPlatform by the static block; PLATFORM_UNDEFINED is kept when os.name
     * contains none of Windows, Mac or Linux.
     */
    public  static final int PLATFORM_OSX = 1;
    public  static final int PLATFORM_LINUX = 2;
    public  static final int PLATFORM_WINDOZE = 3;

    public  static final String PLATFORM_OSX_STR = "mac";
    public  static final String PLATFORM_LINUX_STR = "linux";
    public  static final String PLATFORM_WINDOZE_STR = "windows";

    /**
     * Written by the static block when the class loads, before any instance exists, so the static
     * platform checks and folder helpers work without constructing an OnsetSystem.
     */
    public static int m_iPlatform;
    /**
     * Version string from getOperatingSystemVersionInfo, captured once when the class loads.
     */
    public static String m_strOSVersion;

    /**
     * Number of serial loggers found by the last listDevices call that scanned serial ports;
     * getDeviceCount and getTotalDeviceCount add it to the live USB count.
     */
    private int             m_SerialDeviceCount;

    // Variables for connections:
    private OConnect        m_objConnect;
    /**
     * When true, writeUSBLoggingMessage also copies its text to the main window's console; set by
     * enableUSBLogging, which initialize calls when log_usb_to_file is 'true'.
     */
    private boolean         m_USBLoggingEnabled;
    /**
     * Tracks whether this object is registered with OnsetLogging as the debug console; the enable
     * and disable methods keep the flag and the registration in step.
     */
    private boolean         m_ConsoleLogEnabled;
    /**
     * Byte image handed in through setForceReadoutBuffer; this class only stores and returns it.
     */
    private byte [ ]        m_ForceReadoutBuffer;
    /**
     * Signature object loaded in initialize; it stays null when neither signature class can be
     * created, which makes isSignVerificationAvailable return false.
     */
    private OSign           m_oSignObject;
    private boolean         m_RetryIsWarranted;
    /**
     * Created in initialize only when the driver exists; shutdownOnsetSystem uses a non-null value
     * to decide whether the native run loop must be stopped and the driver released.
     */
    private ORunLoop        m_RunLoopThread;

	/**
     * Device Communication Settings
     *
     * These values are used to determine what device types
     * will show in listDevices()
     *
     */
    public static final int USB_ONLY        = 1;
    /**
     * Values for the commType argument of listDevices and findDeviceDescription; USB_AND_SERIAL
     * equals the bitwise union of the other two, and getUSBDeviceCount accepts the devicetype_sel
     * preference only as 1 or 3.
     */
    public static final int SERIAL_ONLY     = 2;
    public static final int USB_AND_SERIAL  = 3;

    public static final String MAC_SERIAL_DEVICE_NAME_PREFIX = "tty.USA19QW";

    /**
     * Supported PID for USB Loggers listed here
     */
    public static final int LOGGER_PID_U30  = 0x0301;

  /**
   * @return the full path of the HOBOware properties file
   */

  public static String getHOBOwarePropertiesFullPathString()
  {
    // A new HobowareProperties instance is built on every call, and that object resolves the path.
    HobowareProperties HobowareLoggerProperties = new HobowareProperties();

    return HobowareLoggerProperties.getHOBOwarePropertiesFullPathString();

  }

    /**
     * Full setup: initialize creates the logging configuration, the USB driver, the run loop and
     * the signature object before the constructor returns.
     */
    public OnsetSystem() {
        initialize();
    }

    /**
     * Same as the default constructor, but ignoreDrivers has to be stored before initialize runs,
     * because initialize reads it to decide whether to create the USB driver.
     */
    public OnsetSystem(boolean ignoreDrivers) {
        this.ignoreDrivers = ignoreDrivers;
        initialize();
    }
    
    /**
     * Stores the flag and the preferences only; initialize is not called, so the message logger,
     * driver, run loop and signature object stay null and the log level stays OFF.
     */
    public OnsetSystem(boolean ignoreDrivers, Preferences prefs) {
        this.ignoreDrivers = ignoreDrivers;
        this.prefs = prefs;
    }

    /**
     * Sets up message logging, the USB driver with its run loop and the
     * signature verification object.
     */
    private void initialize() {
        // Starts enabled and is cleared below when the chosen level is stricter than INFO; that
        // later turns off any ConsoleHandler among the parent handlers.
        int consoleLogging = 1 ;

        // A preference node passed to the constructor takes precedence; otherwise the general node
        // of the user preferences is used.
        if (prefs == null) {
            prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
        }

        setConsoleLogEnabled(false);

        System.out.println("Platform name is " + System.getProperty("os.name"));
        // Setting ALL first gives setLogMessageLevel a known previous level to report in its
        // 'Changing log level' message.
        m_LoggingMessageLevel = Level.ALL;
        // The message logger has to be set before setLogMessageLevel below, which sets its level
        // and walks its parent's handlers.
        setGlobalMessageLogger(java.util.logging.Logger.getLogger("HOBO.OLS.OnS"));
        // Example: with no hoboware.LogLevel property the default 2 selects INFO; a value of 7
        // falls to the default branch, which selects ALL and rewrites the integer level to 4
        // before it is sent to the driver.
        setIntegerLogLevel(Integer.getInteger("hoboware.LogLevel", 2));

        switch (getIntegerLogLevel()) {
            case 0:
                setLogMessageLevel(Level.OFF);
                break;
            case 1:
                setLogMessageLevel(Level.SEVERE);
                break;
            case 2:
                setLogMessageLevel(Level.INFO);
                break;
            case 3:
                setLogMessageLevel(Level.FINE);
                break;
            case 4:
                setLogMessageLevel(Level.FINER);
                break;
            case 5:
                setLogMessageLevel(Level.FINEST);
                break;
            default:
                setLogMessageLevel(Level.ALL);
                setIntegerLogLevel(4);
        }

        // INFO is 800 and only SEVERE (1000) and OFF lie above it, so levels 0 and 1 disable
        // console output while 2 through 5 keep it.
        if (getLogMessageLevel().intValue() > Level.INFO.intValue()) {
            consoleLogging = 0;
        }

        System.out.println("OnsetSystem version is " + Milebex.getApplicationVersion());
        System.out.println("Value of LogLevel is " + getIntegerLogLevel());
        System.out.println("Value of logging.Level is " + getLogMessageLevel().intValue());
        System.out.println("Console logging " + (consoleLogging != 0 ? "is " : "is not ") + "enabled");

        // The handlers belong to the parent logger, so the custom filter, formatter, level and
        // error manager apply to everything that parent's handlers write.
        if (getGlobalMessageLogger().getUseParentHandlers() == true) {
            java.util.logging.Logger parentLogger = getGlobalMessageLogger().getParent();
            Handler[] parentHandlers = parentLogger.getHandlers();
            for (int parentHandlerCount = 0; parentHandlerCount < parentHandlers.length; parentHandlerCount++) {
                Handler tempHandler = parentHandlers[parentHandlerCount];
                tempHandler.setFilter(new myFilter());
                tempHandler.setFormatter(new myFormatter());
                tempHandler.setLevel(getLogMessageLevel());
                tempHandler.setErrorManager(new myErrorManager());

                if (consoleLogging == 0) {
                    // The match is by class name, so only the standard console handler is
                    // silenced; file and other handlers keep the chosen level.
                    if (tempHandler.getClass().getName().equals("java.util.logging.ConsoleHandler")) {
                        tempHandler.setLevel(Level.OFF);
                    }
                }

            }
        }

        getGlobalMessageLogger().setLevel(getLogMessageLevel());

        // Make sure the call to grandPa logger does not pick up anything.
        getGlobalMessageLogger().getParent().setLevel(Level.OFF);
        writeLoggingMessage("Message logging object established");

        // Only the exact value 'true' for the log_usb_to_file system property turns on console
        // echo of USB messages from startup.
        String env = System.getProperty("log_usb_to_file", "false");
        if (env.equals("true")) {
            writeLoggingMessage("Enabling USB logging");
            enableUSBLogging(Level.ALL);
        }

        writeLoggingMessage("System properties:");
				writeLoggingMessage("   user.home = " + System.getProperty("user.home"));
				writeLoggingMessage("   user.dir  = " + System.getProperty("user.dir"));
				writeLoggingMessage("   java.io.tmpdir = " + System.getProperty("java.io.tmpdir"));
				writeLoggingMessage("   sun.boot.class.path = " + System.getProperty("sun.boot.class.path"));
        System.out.println("HOBOware launched "+DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL).format(Calendar.getInstance().getTime()));

        // Create USB driver
        writeLoggingMessage(Level.FINER, "Establishing the MacUSBDriver object");
        // The driver is created only when drivers are not ignored and its native library has
        // loaded; otherwise m_driver stays null and every USB path reports zero devices.
        if (!ignoreDrivers && MacUSBDriver.isNativeLibraryLoaded()) {
            m_driver = new MacUSBDriver();
        }

        // Open USB interface, start listening for devices
        if (m_driver != null) {
            // Tell the MacUSBDriver object about the OnsetSystem
            m_driver.storeOnsetSystem(this);
            // Get the log file folder name and format it in a byte based expression for initializing MacUSBDriver
            String logFileFolderString = getLogFileFolderString();
            logFileFolderString = logFileFolderString + System.getProperty("file.separator");
            writeLoggingMessage(Level.FINER, "OnsetSystem: Initializing the OUSB driver, with log path = " + logFileFolderString);
            // The driver receives the folder as a zero-terminated byte array: a path of 20
            // characters becomes 21 bytes, the last set to 0x00. Only length() bytes of getBytes()
            // are copied, so the path is expected to encode as one byte per character.
            byte [] upByteArray = new byte[logFileFolderString.length() + 1];
            System.arraycopy(logFileFolderString.getBytes(), 0, upByteArray, 0, logFileFolderString.length());
            upByteArray[logFileFolderString.length()] = (byte)0x00;
            writeLoggingMessage(Level.FINEST, "OnsetSystem: Log path from byte array = " + new String(upByteArray));
            writeLoggingMessage(Level.FINER, "OnsetSystem: Calling init() on the driver interface");
            // The driver is initialized with the integer log level, not the java.util.logging
            // level, before the run loop thread is created and started.
            m_driver.init(getIntegerLogLevel(), upByteArray);
            writeLoggingMessage(Level.FINER, "OnsetSystem: Establishing the OUSB run loop");
            // The run loop thread is given this object; shutdownOnsetSystem later stops it through
            // killRunLoop and interrupt.
            m_RunLoopThread = new ORunLoop(this);
            m_RunLoopThread.start();
        } else {
            writeLoggingMessage(Level.FINER, "Establishing the MacUSBDriver object failed!!! - No device listener established");
        }

        // The serial count starts at 0 and changes only when listDevices scans serial ports.
        setSerialDeviceCount(0);

        // Performance logging is opt-in through the hoboware.enable.perfmon system property; any
        // value other than 'true' leaves it off.
        if ("true".equals(System.getProperty("hoboware.enable.perfmon"))) {
            writeLoggingMessage("Starting performance logging");
            PerfLogging.activate();
            PerfLogging.getInstance().startMemoryLogging();
        }

        writeLoggingMessage(Level.FINER, "OnsetSystem constructor finished");
        
        try {
            // Get the signature object through OnsetClassLoader.
            // This block of code enables HOBOware to ignore signature verify
            // should the class files not be present.
            Class oSignClass = OnsetClassLoader.createClass("OSignGenerate");
            // Falls back from the generating class to the verifying class; if both are missing,
            // m_oSignObject stays null and signature verification is reported as unavailable.
            if (oSignClass == null) {
                writeLoggingMessage("Failed to load the OSignGenerate class file");
                oSignClass = OnsetClassLoader.createClass("OSignVerify");
                if (oSignClass == null) {
                    writeLoggingMessage("Failed to load the OSignVerify class file");
                }
            }
            if (oSignClass != null) {
                // newInstance needs an accessible no-argument constructor; a failure here, or a
                // class that is not an OSign, lands in the catch below, which only logs and leaves
                // no signature object.
                setOSignObject((OSign)oSignClass.newInstance());
                getOSignObject().setOnsetSystem(this);
		// Generate a key.  If this fails, we won't be able to verify anything,
		// so let's turn off security.
		if (! getOSignObject().eraseKey(this)) {
		    writeLoggingMessage("Failed to generate the signature key - setting to no security mode");
		    // The object stays loaded in no-security mode, so isSignVerificationAvailable still
		    // returns true; only its intact flag records that the key could not be generated.
		    getOSignObject().setIntact(false);
		}
                writeLoggingMessage("Loaded the " + this.getOSignObject().getClass().toString());
            }
        } catch (Exception e) {
            // Every exception in the signature step is only logged, so construction never fails
            // because of it.
            writeLoggingMessage("Caught exception " + e.getMessage());
        }
    }

    /**
     * Shuts down the OnsetSystem. If the USB run loop is running, it is
     * stopped and the driver is released.
     */
    public void shutdownOnsetSystem() {
        // Nothing happens when no run loop was started, which is also the case when the driver was
        // never created.
        if (m_RunLoopThread != null) {
            writeLoggingMessage("shutdownOnsetSystem: kill the OUSB run loop");
            // The native run loop is told to stop first, then the Java thread is interrupted, and
            // only after that is the native side released.
            killRunLoop();
            try {
                m_RunLoopThread.interrupt();
                writeLoggingMessage("shutdownOnsetSystem: Interrupted the OUSB runloop");
                m_RunLoopThread = null;
            } catch (Exception e) {
                writeLoggingMessage("shutdownOnsetSystem: Exception caught killing off the runloop - " + e.getMessage());
            }
            // release runs even if interrupting the thread threw, because the catch above only
            // logs.
            release();
        }
    }

    /**
     * Get the console logging enabled/disabled state
     *
     * @return true if console logging is enabled, false otherwise
     */
    public boolean isConsoleLogEnabled() {
        return m_ConsoleLogEnabled;
    }

    /**
     * Turn on/off console logging.
     *
     * @param consoleLogEnabled
     */
    public void setConsoleLogEnabled(boolean consoleLogEnabled)
    {
        m_ConsoleLogEnabled = consoleLogEnabled;
    }

    public int getIntegerLogLevel() {
        return m_IntegerLogLevel;
    }

    public void setIntegerLogLevel(int i) {
        m_IntegerLogLevel = i;
    }

    public boolean isRetryWarranted() {
        return m_RetryIsWarranted;
    }

    public void setRetryIsWarranted(boolean retry) {
        m_RetryIsWarranted = retry;
    }

    /**
     * True whenever a signature class was loaded, even if its key could not be generated and it
     * was switched to no-security mode.
     */
    public boolean isSignVerificationAvailable() {
        boolean retFlag = false;

        if (getOSignObject() != null) {
            retFlag = true;
        }
        return retFlag;
    }

    public OSign getOSignObject() {
        return m_oSignObject;
    }

    public void setOSignObject(OSign oSignObj) {
        m_oSignObject = oSignObj;
    }

    public OCEStartCE getOCEStartCE() {
        return m_BrinoRiaStart;
    }

    public void setOCEStartCE(OCEStartCE newCE) {
        m_BrinoRiaStart = newCE;
    }

    @SneakyThrows
    public OLogger createLoggerInstance(ODevice device, byte[] dataIn) {
        OLogger objLogger = null;

        if (device.isOpen()) {
            logger.warn("Entering createLoggerInstance, device is already open!!! ");
            device.deviceCommClose(this);
        }

        try {
            try {
                // Create a Logger Object
                objLogger = OnsetClassLoader.getLoggerFromURLClassLoader(device);
                logger.info("Loaded the " + objLogger.getClass().toString());
                objLogger.initObject(this, device);

                // For USB Loggers (UXXX and MX loggers): Execute GETBASE command to determine if a session read
                // should be attempted or if it is protected by bluetooth connection status.
                try {
                    // GETBASE is sent only when dataIn is null; with dataIn the logger is marked
                    // static below and no device command is sent here.
                    if ((objLogger instanceof OLoggerUSB) && (dataIn == null)) {
                        // If this is an MX Device (not a U Device), check for bluetooth
                        if (!objLogger.getDevice().isMXDevice() || !((OLoggerUSB) objLogger).CheckForBluetoothSession()) {
                            ((OLoggerUSB) objLogger).executeGETBASECommand();
                        } else {
                            // Cancel instantiating, launch dialog to cancel bluetooth
                            JOptionPane.showMessageDialog(null,
                                    OMessageLibrary.getMessage(2067),
                                    OMessageLibrary.getMessage(2011),
                                    JOptionPane.ERROR_MESSAGE);
                            // This path shows the error dialog and returns null without throwing,
                            // so callers see it the same way as a false result from getLoggerInfo.
                            return null;
                        }
                    }
                } catch (Exception e) {
                    if (objLogger != null) {
                        objLogger.deleteLogger();
                    }

                    logger.error("Exception thrown on createLoggerInstance while executing GETBASE command, ex = " + e.getMessage());
                    // An OException keeps its own codes through the copy constructor; any other
                    // failure while sending GETBASE becomes code 2014.
                    if (e instanceof OException) {
                        throw new OException((OException) e);
                    } else {
                        throw new OException(3, 2014, OMessageLibrary.getMessage(2014));
                    }
                }
            } catch (Exception ex) {
                if (objLogger != null) {
                    objLogger.deleteLogger();
                }

                logger.error("Exception thrown on createLoggerInstance, ex = " + ex.getMessage());
                if (ex instanceof OException) {
                    throw new OException((OException) ex);
                } else {
                    throw new OException(3, 3003, OMessageLibrary.getMessage(3003));
                }
            }

            if (objLogger == null) {
                logger.error("Failure to create logger object in createLoggerInstance");
                throw new OException(3, 3003, OMessageLibrary.getMessage(3003));
            }

            if (dataIn != null) {
                // Set the static flag in the OLogger Object
                (objLogger).setStatic(true);
            }

            try {
                // Get info from the logger
                logger.debug("Retrieving logger info");
                // A true result hands the logger to the caller; false deletes it and returns null
                // instead of throwing.
                if (objLogger.getLoggerInfo(dataIn)) {
                    return objLogger;
                }

                if (objLogger != null) {
                    objLogger.deleteLogger();
                }

                logger.error("Failure in getLoggerInfo, from createLoggerInstance");
                return null;
            } catch (OException oflif) {
                if (objLogger != null) {
                    objLogger.deleteLogger();
                }
                OSwingUtilities.printStackTrace(oflif, this);
                logger.error("OException one thrown on createLoggerInstance, oex = " + oflif.getMessage());
                throw new OException(oflif);
            }
        } catch (OException oex) {
            if (objLogger != null) {
                objLogger.deleteLogger();
            }
            OSwingUtilities.printStackTrace(oex, this);
            logger.error("OException two thrown on createLoggerInstance, oex = " + oex.getMessage());
            throw new OException(oex);
        } catch (Exception ex) {
            if (objLogger != null) {
                objLogger.deleteLogger();
            }
            // Some exceptions carry no message, so toString supplies the log text; the thrown
            // OException still receives getMessage, which can be null.
            String tempS = ex.getMessage();
            if (tempS == null) {
                tempS = ex.toString();
            }
            logger.error("Exception two thrown on createLoggerInstance, ex = " + tempS);
            OSwingUtilities.printStackTrace(ex, this);

            throw new OException(3, 3003, ex.getMessage());
        }
    }

    /**
     * Builds a logger without reading session data. It rejects bad-battery devices, loads the
     * class for the device and, only when bStatic is false, binds it with initObject and sends
     * GETBASE to USB loggers. With bStatic true the result is an unbound shell, which is how
     * dumpBatteryValues reads the battery constants of each model. The device's version number
     * becomes the logger's firmware version.
     */
    public OLogger createLoggerInstanceShell(ODevice device, boolean bStatic) throws OException {
        OLogger objLogger = null;

        if (device.isOpen()) {
            writeLoggingMessage("Entering createLoggerInstanceShell, device is already open!!! ");
            device.deviceCommClose(this);
        }

        try {
            // If this is a bad state battery, don't try to create a shell, just throw the BAD_BATTERY exception
            if (device.isBadBattery()) {
                throw new OException(3, 3006, OMessageLibrary.getMessage(3006));
            }

            try {
                // Create a Logger Object
                objLogger = OnsetClassLoader.getLoggerFromURLClassLoader(device);
                writeLoggingMessage("createLoggerInstanceShell: Loaded the " + objLogger.getClass().toString());
                if (!bStatic) {
                    objLogger.initObject(this, device);

                    // For USB Loggers (UXXX and MX loggers): Execute the GETBASE command
                    try {
                        if (objLogger instanceof OLoggerUSB) {
                            ((OLoggerUSB) objLogger).executeGETBASECommand();
                        }
                    } catch (Exception e) {
                        if (objLogger != null) {
                            objLogger.deleteLogger();
                        }

                        writeLoggingMessage("createLoggerInstanceShell: Exception thrown while executing GETBASE command, ex = " + e.getMessage());
                        if (e instanceof OException) {
                            throw new OException((OException) e);
                        } else {
                            throw new OException(3, 2014, OMessageLibrary.getMessage(2014));
                        }
                    }
                }
            } catch (Exception ex) {
                if (objLogger != null) {
                    objLogger.deleteLogger();
                }
                writeLoggingMessage("createLoggerInstanceShell: Exception thrown, ex = " + ex.getMessage());

                if (ex instanceof OException) {
                    throw new OException((OException) ex);
                } else {
                    throw new OException(3, 3003, OMessageLibrary.getMessage(3003));
                }
            }

            if (objLogger == null) {
                writeLoggingMessage("createLoggerInstanceShell: Failure to create logger object");
                throw new OException(3, 3003, OMessageLibrary.getMessage(3003));
            } else {
                // Set the static flag
                objLogger.setStatic(bStatic);
            }
        } catch (OException oflif) {
            if (objLogger != null) {
                objLogger.deleteLogger();
            }
            writeLoggingMessage("createLoggerInstanceShell: OException two thrown, oex = " + oflif.getMessage());
            throw new OException(oflif);
        } catch (Exception ex) {
            if (objLogger != null) {
                objLogger.deleteLogger();
            }
            String tempS = ex.getMessage();
            if (tempS == null) {
                tempS = ex.toString();
            }
            writeLoggingMessage("createLoggerInstanceShell: Exception two thrown, ex = " + tempS);

            throw new OException(3, 3003, ex.getMessage());
        }

        objLogger.setFirmwareVersionNumber((short)device.getVersionNumber());

        return objLogger;
    }

    /**
     * Convenience overload that passes setExplicitUnits as false, so the unitsIndex string is not
     * forced onto the measurement.
     */
    public OMeasurement createMeasurementInstance(String className, String descriptionName,
            String units,
            String unitsIndex,
            String displayFormat,
            int unitIndex) {
        return createMeasurementInstance(className, descriptionName, units, unitsIndex, displayFormat, unitIndex, false);
    }

    @SneakyThrows
    public OMeasurement createMeasurementInstance(String className, String descriptionName,
            String units,
            String unitsIndex,
            String displayFormat,
            int unitIndex, boolean setExplicitUnits) {
        OMeasurement objMeasurement = null;

        // Set, as appropriate, the Descriptive Name, the Units String, the Units Property List Name and the default display format string

        writeLoggingMessage("Entering createMeasurementInstance Classname is " + className);
        writeLoggingMessage("Long desc = " + descriptionName);
        writeLoggingMessage("Units = " + unitsIndex);
        writeLoggingMessage("Unit index = " + unitIndex);

        try {
            // if class name is null, throw exception
            if (className == null) {
                throw new OException(2, 3005, OMessageLibrary.getMessage(3005));
            }

            try {
                Class measurementClass;
                measurementClass = null;
                // Strip the package from class names that contain RalreVan or Processors
                if (className.contains("RalreVan") || className.contains("Processors")) {
                    logger.debug("Measurement name contained extra info, removing that from name");
                    className = className.substring(className.lastIndexOf(".") + 1);
                    logger.debug("Measurement name is now: " + className);
                }

                // Try to create class within OnsetClassLoader's known class arena
                try {
                    // Any exception from createClass counts as not found and starts a search of
                    // the measurements the main window already holds.
                    measurementClass = OnsetClassLoader.createClass(className);
                } catch (Exception e) {
                    // If measurementClass is not found in OnsetClassLoader's known class arena, check the known internal Measurements list to see if that measurement has previously been instantiated
                    boolean internalClassLoaded = false;
                    // m_milebexFrame must be set before this fallback runs.
                    if ((m_milebexFrame.m_oMeasurementList != null) && (m_milebexFrame.m_oMeasurementList.size() > 0)) {
                        // The first pass compares each held measurement's full class name with
                        // className and reuses that measurement's class on a match.
                        for (int i = 0; i < m_milebexFrame.m_oMeasurementList.size(); i++) {
                            OMeasurement currentInternalClass = (OMeasurement) m_milebexFrame.m_oMeasurementList.get(i);
                            if (currentInternalClass.getClass().getName().equals(className)) {
                              internalClassLoaded = true;
                              measurementClass = currentInternalClass.getClass();
                              break;
                            }
                        }
                    }

                    // The second pass repeats the search, rewriting a name that starts with
                    // RalreVan into the Processors package form before comparing.
                    if ((m_milebexFrame.m_oMeasurementList != null) && (m_milebexFrame.m_oMeasurementList.size() > 0)) {
                        for (int i = 0; i < m_milebexFrame.m_oMeasurementList.size(); i++) {
                            OMeasurement currentInternalClass = (OMeasurement) m_milebexFrame.m_oMeasurementList.get(i);

                            // Change the class name to Processors. so we can compare for equality
                            String compClassName = className;
                            if (compClassName.startsWith("RalreVan")) {
                                int lastIndex = compClassName.lastIndexOf(".");
                                String subClass = compClassName.substring(lastIndex);
                                compClassName = "Processors." + subClass;
                            }

                            if (currentInternalClass.getClass().getName().equals(compClassName)) {
                                internalClassLoaded = true;
                                measurementClass = currentInternalClass.getClass();
                                break;
                            }
                        }
                    }
                    // No match in either pass rethrows the original loader exception, which the
                    // outer catch turns into code 3005.
                    if (internalClassLoaded == false) {
                        throw e;
                    }
                }

                // if class was not created, throw exception
                if (measurementClass == null) {
                    throw new OException(2, 3005, OMessageLibrary.getMessage(3005));
                }

                // Create the measurement object
                objMeasurement = (OMeasurement) measurementClass.newInstance();

                // if the measurement is null, throw exception
                if (objMeasurement == null) {
                    throw new OException(2, 3005, OMessageLibrary.getMessage(3005));
                }
                if (descriptionName != null) {
                    objMeasurement.setLongProp(descriptionName);
                }
                if (units != null) {
                    objMeasurement.setProp(units);
                }

                // The index is applied only when the class has no display format list or the index
                // lies inside it: with two formats, index 1 is set and index 2 is ignored, leaving
                // the class default.
                if ((objMeasurement.getAllDisplayFormat() == null) || (unitIndex < objMeasurement.getAllDisplayFormat().length)) {
                    objMeasurement.setUnitIndex(unitIndex);
                }

                // The explicit unit is applied after the unit index, so when both are given the
                // explicit unit is the last one set.
                if (setExplicitUnits) {
                    writeLoggingMessage("Explicitly setting units to " + unitsIndex + " in createMeasurementInstance");
                    objMeasurement.setUnit(unitsIndex);
                }

                // The caller's format is used only when the class supplies none or its current
                // format is empty; the number of decimal places is then derived from the text
                // before the first ';'.
                if ((objMeasurement.getAllDisplayFormat() == null) || (objMeasurement.getAllDisplayFormat().length == 0) || (objMeasurement.getCurrentDisplayFormat().equals(""))) {
                    objMeasurement.setDisplayFormat(displayFormat);

                    // Set the number of decimal places
                    displayFormat = displayFormat.substring(0, displayFormat.indexOf(';'));
                    // Example: '0.00;-0.00' gives '0.00', with the dot at index 1 and the last '0'
                    // at index 3, so '.0' plus '1' parses to 0.01. A format '0.' yields 0, one
                    // starting with '.' yields 1, and one with no dot throws inside the try and
                    // falls back to 0.001. A format without ';' makes the earlier substring throw,
                    // which ends as code 3005.
                    int decimal = displayFormat.indexOf('.');
                    if (decimal == 0) {
                        objMeasurement.setNumDecPlaces(1.);
                    } else {
                        if (decimal == (displayFormat.length() - 1)) {
                            objMeasurement.setNumDecPlaces(0.);
                        } else {
                            try {
                                displayFormat = displayFormat.substring(decimal, displayFormat.lastIndexOf('0')) + "1";
                                objMeasurement.setNumDecPlaces(Double.parseDouble(displayFormat));
                            } catch (Exception e) {
                                objMeasurement.setNumDecPlaces(.001);
                            }
                        }
                    }
                }

                writeLoggingMessage("Loaded the " + objMeasurement.getClass().toString());
            } catch (Exception cnfe) {
                OSwingUtilities.printStackTrace(cnfe, this);
                throw new OException(2, 3005, OMessageLibrary.getMessage(3005));
            }

            if (objMeasurement == null) {
                throw new OException(2, 3005, OMessageLibrary.getMessage(3005));
            }

            return objMeasurement;
        } catch (OException ofex) {
            throw ofex;
        } catch (Exception ex) {
            throw new OException(2, 3005, ex.getMessage());
        }
    }

    /**
     * Finds and returns all devices available via USB and Serial. If no devices
     * are found, returns null.
     *
     * @return a list of devices as an array of ODevice objects
     */
    public ODevice[] listDevices() {
        return listDevices(USB_AND_SERIAL);
    }

    /**
     * Finds and returns all devices of the specified device communication kind.
     * If no devices are found, returns null.
     *
     * @param commType USB_ONLY, SERIAL_ONLY, or USB_AND_SERIAL for the type of
     * communication
     * @return a list of devices as an array of ODevice objects or null
     */
    public ODevice[] listDevices(int commType) {
        // Sizes the result for the USB count plus every comm port, fills the USB entries first,
        // appends the serial ports that answered, and then copies into a trimmed array. Example: 2
        // USB devices and 5 ports with one logger give a 7-slot array holding 3 entries, returned
        // as a 3-element array with the serial count set to 1.
        ArrayList allSerialPorts = new ArrayList();
        int totalDeviceCount;
        int deviceNum = 0;
        int usbDevNum = 0;
        int serialDevNum = 0;
        ODevice [ ] finalDeviceArray;
        ODevice theDevice;

        if ((commType == USB_ONLY) || (commType == USB_AND_SERIAL)) {
            // Get the number of recognized USB devices
            usbDevNum = getUSBDeviceCount();
        }

        if ((commType == SERIAL_ONLY) || (commType == USB_AND_SERIAL)) {
            // All comm ports are counted here, including ones disabled in the preferences, so this
            // is only an upper bound on the serial slots.
            serialDevNum = getAllCommPorts().size();
        }

        totalDeviceCount = usbDevNum + serialDevNum;
        // Returns null before touching the driver when neither source has anything.
        if (totalDeviceCount == 0) {
            return null;
        }

        finalDeviceArray = new ODevice[totalDeviceCount];

        // Get all the USB device information
        if (((commType == USB_ONLY) || (commType == USB_AND_SERIAL)) && (usbDevNum > 0)) {
            // Query the USB devices within a single driver transaction
            m_driver.beginTransaction();
            // All USB queries run between beginTransaction and endTransaction, and the loop leaves
            // deviceNum equal to usbDevNum, so serial entries start right after the USB ones.
            for (deviceNum=0; deviceNum < usbDevNum; deviceNum++) {
                theDevice = addUSBDeviceToCollection((short)deviceNum);

            	finalDeviceArray[deviceNum] = theDevice;
	    }
            m_driver.endTransaction();
        }

        // Get all the serial device information
        if ((commType == SERIAL_ONLY)  || (commType == USB_AND_SERIAL)) {
	    // Only ports not disabled in the preferences are probed; each probe opens the port and
	    // reads its header, so a silent port can cost a full timeout.
	    allSerialPorts = EnabledCommPortFinder.getEnabledPorts(getAllCommPorts(), PreferencesDialog.getDisabledCommPorts(this, getPreferences()));
	    serialDevNum = 0;
	    for (Iterator itr = allSerialPorts.iterator(); itr.hasNext();) {
		String serialPortName = (String)itr.next();
                theDevice = addSerialDeviceToCollection(serialPortName);
                if (theDevice != null) {
		    finalDeviceArray[deviceNum] = theDevice;
		    deviceNum++;
                    serialDevNum++;
	        }
	    }
            // Remove the null entries
            if (serialDevNum == 0) {
                // With no serial logger found, the result keeps only the USB entries when USB
                // devices exist and commType is not SERIAL_ONLY; otherwise it becomes null.
                m_SerialDeviceCount = 0;
                if ((getUSBDeviceCount() > 0) && (commType != SERIAL_ONLY)) {
                    ODevice [ ] tempDeviceArray = new ODevice [ usbDevNum ];
                    for (int i = 0; i < usbDevNum; i++) {
                        tempDeviceArray[i] = finalDeviceArray[i];
                    }
                    finalDeviceArray = tempDeviceArray;
                } else {
                    finalDeviceArray = null;
                }
            } else {
                // The stored serial count is what getDeviceCount adds to the live USB count until
                // the next serial scan.
                m_SerialDeviceCount = serialDevNum;
                ODevice [ ] tempDeviceArray = new ODevice [ usbDevNum + serialDevNum ];
                for (int i = 0; i < tempDeviceArray.length; i++) {
                    tempDeviceArray[i] = finalDeviceArray[i];
                }

                finalDeviceArray = tempDeviceArray;
            }
        }

	return finalDeviceArray;
    }

    /**
     * An argument of 0 maps to index -1 and returns null, and any exception while reading from the
     * driver also gives null.
     */
    public ODevice getDeviceFromDriverInterface(short nDeviceNumber) {
        try {
            // UI uses 1,2,3 as indexes while USB driver uses 0,1,2
            nDeviceNumber = (short) (nDeviceNumber - 1);

	    // Returns a device object with partial info (serial number, description...)
            if (nDeviceNumber == -1) {
                return null;
            }

            ODevice objDevice = new ODevice();
            objDevice.setSupported(false);
            objDevice.setDescription(m_driver.getDescription(nDeviceNumber));
            objDevice.setSerialNumber(m_driver.getSerialNumber(nDeviceNumber).trim());
            objDevice.setVendorNumber(m_driver.getVendorNumber(nDeviceNumber));
            objDevice.setVendorName(m_driver.getVendorName(nDeviceNumber));
            objDevice.setModelNumber(m_driver.getModelNumber(nDeviceNumber));
            objDevice.setVersionNumber(m_driver.getVersionNumber(nDeviceNumber));
            objDevice.setRealPID(m_driver.getPID(nDeviceNumber));
            objDevice.setDeviceHandle(m_driver.getLocationID(nDeviceNumber));
            objDevice.setCommClass(2);
            OnsetClassLoader.checkAndSetDeviceSupported(objDevice);

            // If this is the bad deadtapped battery, set the bad battery flag
            if (objDevice.getModelNumber().compareTo(new String("128")) == 0) {
                objDevice.setBadBattery(true);
                objDevice.setDescription(olmessageBundle.getString("hobo.bad.battery"));
            }

            return objDevice;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the location as a decimal integer; a non-numeric string or any other failure returns
     * null.
     */
    public ODevice findDevice(String deviceLocation) {
        try {
            return findDeviceByLocationId(Integer.parseInt(deviceLocation));
        } catch (Exception e) {
            return null;
        }
    }

    // Find a USB device only
    private ODevice findDeviceByLocationId(int deviceLocation) {
        // Asks the driver for the index of the device at a location ID and, on a hit, builds it
        // through getDeviceFromDriverInterface with that index plus one to match that method's
        // 1-based numbering. endTransaction runs before returning on the found path and after the
        // try otherwise, so a miss or an exception also closes the transaction.
        try {
            m_driver.beginTransaction();
            short deviceNum = m_driver.findDeviceWithLocationID(deviceLocation);
            if (deviceNum != -1) {
                ODevice objODevice = getDeviceFromDriverInterface((short) (deviceNum + 1));
                m_driver.endTransaction();
                return objODevice;
           }
        } catch (Exception e) {
            logger.debug("Exception in findDevice: " + e.getMessage());
        }

        m_driver.endTransaction();
        return null;
    }

    /**
     * Never returns null: an empty device list becomes an empty array, and DeviceFilterIterator
     * receives the devices together with criteria.
     */
    public Iterator findDeviceDescription(String criteria, int deviceType) {
        assert criteria != null;

        // Do not return null, instead return an empty iterator
        ODevice[] allDevices = listDevices(deviceType);
        if (allDevices == null) {
            allDevices = new ODevice[0];
        }
        return new DeviceFilterIterator(this, allDevices, criteria);
    }

    /**
     * Native method; its body comes from a loaded native library, and calling it before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public native short runLoop();        // Fires up the driver interface's runloop

    /**
     * Called by shutdownOnsetSystem before the run loop thread is interrupted.
     */
    public native short killRunLoop();    // Kills the driver interface's runloop

    /**
     * Called last in shutdownOnsetSystem, after the run loop has been told to stop.
     */
    public native short release();        // Closes down JNI, and throws away objects

    /**
     * Builds a device from a 0-based driver index, unlike getDeviceFromDriverInterface, which
     * takes a 1-based number; listDevices calls it inside its driver transaction.
     */
    public ODevice addUSBDeviceToCollection(short nDeviceNumber) {
        ODevice objDevice = new ODevice();
        objDevice.setSupported(false);
        objDevice.setDescription(m_driver.getDescription(nDeviceNumber));
        objDevice.setSerialNumber(m_driver.getSerialNumber(nDeviceNumber).trim());
        objDevice.setVendorNumber((m_driver.getVendorNumber(nDeviceNumber)));
        objDevice.setVendorName((m_driver.getVendorName(nDeviceNumber)));
        int pid = m_driver.getPID(nDeviceNumber);
        objDevice.setRealPID(pid);
        // PIDs above 2047 on devices for which isPhoenixDevice is false take the model from their
        // low 11 bits and get comm speed 2. Example: PID 2565 (0x0A05) masks to 517 and becomes
        // model '517', and PID 2049 becomes '001'. Smaller PIDs use the decimal PID itself with
        // speed 1.
        if ((pid > 2047) && !objDevice.isPhoenixDevice()) {
            int uPid = (pid) & 0x000007FF;
            String modelNumber = String.format("%03d", uPid);
            objDevice.setModelNumber(modelNumber);
            objDevice.setCommSpeed(2);
        } else {
            objDevice.setModelNumber(Integer.toString(pid));
            objDevice.setCommSpeed(1);
        }
        objDevice.setVersionNumber((short) (m_driver.getVersionNumber(nDeviceNumber)));
        objDevice.setDeviceHandle(m_driver.getLocationID(nDeviceNumber));
        objDevice.setCommClass(2);
        OnsetClassLoader.checkAndSetDeviceSupported(objDevice);

        // If this is the bad deadtapped battery, set the bad battery flag
        if ((objDevice.getCommClass() == 2) && (objDevice.getModelNumber().compareTo(new String("128")) == 0)) {
            objDevice.setBadBattery(true);
            objDevice.setDescription(olmessageBundle.getString("hobo.bad.battery"));
        }

        objDevice.setBlinkable();
        objDevice.setCheckShuttle(pid);

        return objDevice;
    }

    /**
     * Linear search that returns the first channel whose handle matches objectId; null entries and
     * channels without a handle are skipped, and no match gives null.
     */
    public static OChannel findChannel(ArrayList searchList, ObjectId objectId) {
        OChannel tempChannel;
        for (Iterator it = searchList.iterator(); it.hasNext();) {
            tempChannel = (OChannel) it.next();
            if (tempChannel != null) {
                if (tempChannel.getHandle() != null) {
                    if (doObjectIdsMatch(tempChannel.getHandle(), objectId)) {
                        return tempChannel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares the values returned by get() with equals, so two distinct ObjectId objects with
     * equal values match; a null first or second argument throws NullPointerException.
     */
    public static boolean doObjectIdsMatch(ObjectId first, ObjectId second) {
        return first.get().equals(second.get());
    }

    /**
     * Array form of the search above, with the same skipping and first-match rules.
     */
    public static OChannel findChannel(OChannel[] searchArray, ObjectId objectId) {
        for (OChannel tempChannel : searchArray) {
            if (tempChannel != null) {
                if (tempChannel.getHandle() != null) {
                    if (doObjectIdsMatch(tempChannel.getHandle(), objectId)) {
                        return tempChannel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the whole memory of a serial logger on the single enabled comm port. Block 0 is read
     * with 'E' at address 0, its 0x06 tag gives the memory size in K, and the remaining 256-byte
     * blocks are read in order. Returns the image, trimmed to the bytes received, or null on
     * cancel, on any port problem or on any failed block; percent complete is reset to 0 on each
     * failure.
     */
    public byte[] forceOffloadOfWeatherStation(OMessenger oComm){
        boolean successfullyOpenedSerialPort;
        byte[] command;
        byte[] memImage = null;
        int numE = 0;
        // Memory size in K used when block 0 carries no 0x06 tag.
        int memSize1024 = 512;
        OResponseData data = new OResponseData();
		boolean slowSerial;
	        int eBulkTimeout;
       		int eByteTimeout;

        OConnectOSER objConnectOSER;
		ArrayList matchedPorts;

        try {
		    matchedPorts = EnabledCommPortFinder.getEnabledPorts(getAllCommPorts(), PreferencesDialog.getDisabledCommPorts(this, getPreferences()));
		    // Exactly one enabled port is required; zero or several ports return null before
		    // anything is opened.
		    if (matchedPorts.size() != 1)
		    {
                writeLoggingMessage("forceOffloadOfWeatherStation - must select only one port");
                return null;
		    }
            switch( getPlatform()) {
            case PLATFORM_WINDOZE:
                objConnectOSER = new OConnectPCOSER(data,this,(String)matchedPorts.get(0));
                break;
            case PLATFORM_OSX:
            default:
                objConnectOSER = new OConnectMacOSER(data,this,(String)matchedPorts.get(0));
                break;
            }
            // Any connection held in m_objConnect is closed before this port is opened.
            if(m_objConnect != null) {
                m_objConnect.close();
            }
            successfullyOpenedSerialPort = objConnectOSER.open(objConnectOSER.getCommPortName(), 38400);
        }catch(NoClassDefFoundError err) {
            writeLoggingMessage(getLogMessageLevel(),"BHW:forceOffloadOfWeatherStation - ClassNotFound Exception [" +
                      err.getMessage() +
                      "] on connection");
            successfullyOpenedSerialPort = false;
            return null;
        }catch(Exception e) {
            writeLoggingMessage(getLogMessageLevel(),"BHW:forceOffloadOfWeatherStation - Exception [" +
                     e.getMessage() +
                     "] on connection");
            successfullyOpenedSerialPort = false;
            return null;
        }

        if (successfullyOpenedSerialPort){
            writeLoggingMessage("Serial port open succeeded!");
            // See if the user has cancelled the scan of this communication object.
			if (oComm.getWorkerQuit())
			{
				oComm.setPercentComplete(0);
				return null;
			}
			// We don't know what kind of board is there, so the timeouts depend on the slow_serial preference.
	        slowSerial = prefs.getBoolean("slow_serial",false);
	        // The slow_serial preference selects 2500/500 ms bulk and byte timeouts instead of
	        // 750/300; it is read once for the whole offload.
	        if (slowSerial)
	        {
	        	writeLoggingMessage("forceOffload: Using long timeouts");
                eBulkTimeout = 2500;
                eByteTimeout = 500;
	        }
	        else
	        {
	        	writeLoggingMessage("forceOffload: Using short timeouts");
                eBulkTimeout = 750;
                eByteTimeout = 300;
	        }
            // Block 0 command: 'E', a zero 3-byte address and a zero final byte.
            command = new byte[5];
            command[0] = (byte) 'E';
            command[1] = 0x00;
            command[2] = 0x00;
            command[3] = 0x00;
            command[4] = 0x00;
            if(objConnectOSER.transmitCommand(command,eBulkTimeout,eByteTimeout,5) &&
                    (data.getResponseLength() > 0))
            {          
            	// Get the Memory size.
            	int eTagLocation = getTagIndex(0x06, data.getLoggerData(), 4);
				// The tag is searched from byte 4 of the response; after the tag comes one byte
				// giving the field width, then the size value in that many bytes.
				if (eTagLocation >= 0)
				{
					int eMemorySizeFieldSize = OLoggerUtilities.convertToInteger(data.getLoggerData(), eTagLocation+1, 1);
					memSize1024 = OLoggerUtilities.convertToInteger(data.getLoggerData(), eTagLocation+2, eMemorySizeFieldSize);
					writeLoggingMessage(Level.FINER, "Memory Size in K: " + memSize1024);
				}
				else
				{
					writeLoggingMessage("Memory Size not found! defaulting to 512K");
				}
				// Each K is four 256-byte blocks: the default 512 gives numE = 2048 and a
				// 524288-byte image, and the loop below reads blocks 1 through 2047.
				numE = memSize1024 << 2;

				memImage = new byte[numE*0X100]; 
				// Block 0's response becomes the first bytes of the image, and shift tracks where
				// the next block goes.
				System.arraycopy(data.getLoggerData(), 0,memImage , 0,data.getResponseLength());
                int shift = 0;
                shift += data.getResponseLength();
                byte outHB,midHB,lowHB;
                int command_int;

                for (int i=1; i<numE;i++)
                {
                    // Progress is computed from full 256-byte blocks, whatever length each
                    // response actually had.
                    oComm.updateUIRead((i+1)*256, numE*256);
					oComm.setPercentComplete((int)(((double)i/numE)*100));
					// See if the user has cancelled the scan of this communication object.
					if (oComm.getWorkerQuit())
					{
						oComm.setPercentComplete(0);
						objConnectOSER.close();
						return null;
					}
                    // The block number sits one byte up in the 24-bit address: block 5 gives
                    // 0x000500, sent as 0x00, 0x05, 0x00.
                    command_int = (i << 8);
                    outHB = (byte)(command_int >> 16);
                    midHB = (byte)(command_int >> 8);
                    lowHB = (byte)command_int;
                    command[0] = (byte) 'E';
                    command[1] = outHB;
                    command[2] = midHB;
                    command[3] = lowHB;
                    command[4] = 0x00;
                    // Any failed or empty block ends the whole offload, closes the port and
                    // returns null; there is no retry.
                    if(objConnectOSER.transmitCommand(command,eBulkTimeout,eByteTimeout,5) &&
                            (data.getResponseLength() > 0))
                    {
                        System.arraycopy(data.getLoggerData(), 0,memImage , shift,data.getResponseLength());
                        shift += data.getResponseLength();
                    }
                    else {
				        oComm.setPercentComplete(0);
                        objConnectOSER.close();
                        return null;
                    }
                }
                objConnectOSER.close();
                // Responses shorter than 256 bytes leave the end of the image unused, so the image
                // is copied into an array of exactly shift bytes; a full read returns the image as
                // is.
                if (memImage.length != shift)
                {
				    oComm.setPercentComplete(100);
                    byte[] returnData = new byte[shift];
                    System.arraycopy(memImage,0,returnData,0,shift);
                    return returnData;
				}
				else
				{
				    oComm.setPercentComplete(100);
					return memImage;
				}
            }
            else
            {
				oComm.setPercentComplete(0);
				objConnectOSER.close();
				return null;
            }
        }
        else
        {
            oComm.setPercentComplete(0);
            return null;
        }
    }

    /**
     * Reads numE 256-byte blocks from a remote logger with 15000 ms bulk and 50 ms byte timeouts,
     * passing 10 as the last transmit argument, and logs each block's round-trip time to the
     * dialog. A cancel returns an empty array, while a failed block returns null with error code
     * -1, so callers can tell the two apart. At the end it logs the min, max, average and standard
     * deviation of the block times and the dialog's retry count.
     */
    public byte[] forceOffloadRemoteLogger(OMessenger oComm,OConnectRemote objRemote,OResponseData data, int numE,RemoteConnectionDialog dialog){

        byte[] command;
        byte[] memImage;
        int shift =0;
        byte outHB,midHB,lowHB;
        int command_int;
        command = new byte[5];
        memImage = new byte[numE*0X100];
        boolean result;
        oComm.setErrorCode(0);

        double[] read_times = new double[numE];

        long time_before_command;
        for (int i=0; i<numE; i++) {
            time_before_command = Calendar.getInstance().getTimeInMillis();
            if (oComm.getWorkerQuit()) {
                return new byte[0];
            }
            command_int = (i << 8);
            outHB = (byte) (command_int >> 16);
            midHB = (byte) (command_int >> 8);
            lowHB = (byte) (command_int << 0);
            command[0] = (byte) 'E';
            command[1] = outHB;
            command[2] = midHB;
            command[3] = lowHB;
            command[4] = 0x00;
            result = objRemote.transmitCommand(command, 15000, 50, 10, dialog);
            if (!result || data.getResponseLength() <= 0) {
                oComm.setErrorCode(-1);
                return null;
            }

            System.arraycopy(data.getLoggerData(), 0, memImage, shift, data.getResponseLength());
            shift += data.getResponseLength();
            int command_time = (int) (Calendar.getInstance().getTimeInMillis()-time_before_command);
            read_times[i] = command_time;
            dialog.addToLog("Read block " + (i+1) + " of " + numE + ".  " + command_time + "ms");
        }

        // As in the serial offload, a short total is trimmed to shift bytes; read_times is copied
        // in full either way before the statistics are computed.
        if (memImage.length != shift) {
            byte[] returnData = new byte[shift];
            double[] new_read_times = new double[numE];
            System.arraycopy(memImage, 0, returnData, 0, shift);
            System.arraycopy(read_times, 0, new_read_times, 0, numE);
            double[] statistics = OSwingUtilities.getStatistics(new_read_times);
            dialog.addToLog("");
            dialog.addToLog("Min Command Time: " + statistics[0]);
            dialog.addToLog("Max Command Time: " + statistics[1]);
            dialog.addToLog("Avg Command Time: " + statistics[2]);
            dialog.addToLog("Std Dev of Command Times: " + statistics[3]);
            dialog.addToLog("Num Retries: " + dialog.numRetries);
            return returnData;
        } else {
            double[] statistics = OSwingUtilities.getStatistics(read_times);
            dialog.addToLog("");
            dialog.addToLog("Min Command Time: " + statistics[0]);
            dialog.addToLog("Max Command Time: " + statistics[1]);
            dialog.addToLog("Avg Command Time: " + statistics[2]);
            dialog.addToLog("Std Dev of Command Times: " + statistics[3]);
            dialog.addToLog("Num Retries: " + dialog.numRetries);
            return memImage;
        }
    }

    public boolean forceOffloadPipelineLogger(OMessenger oComm,ODevice deviceToBeOffloaded) {

        return false;
    }

    /**
     * Starts a LoggerReadTask on a new thread for a supported device and returns true as soon as
     * the thread starts, not when the read ends; a null or unsupported device returns false.
     */
    public boolean forceOffloadUSBBLogger(OMessenger oComm,ODevice deviceToBeOffloaded) {

        if (deviceToBeOffloaded != null) {
            if (deviceToBeOffloaded.isSupported()) {
                Thread sessionReadThread = new Thread(new LoggerReadTask(this, deviceToBeOffloaded, this, oComm));

                sessionReadThread.start();

                return true;
            }
        }
        return false;
    }

    /**
     * executeREADCommand
     *
     * Sends a read command for a 16 bit address and reads the response into
     * destinationBuffer. The read fails if the amount of data returned does not
     * match the response buffer size of the connection.
     *
     * @param objConnect: OConnect object to transmit on
     * @param destinationBuffer: destination buffer for the read data
     * @param nSeekPosition: 16 bit address to read at
     * @param nNewSize: value passed on to the transmit call
     * @param theMAXByte: command byte placed at the start of the command buffer
     * @return true if the read succeeded
     */
    @SneakyThrows
    protected boolean executeREADCommand(OConnect objConnect, byte[] destinationBuffer, int nSeekPosition, int nNewSize, byte theMAXByte) {
        // Example: nSeekPosition 0x1234 gives the bytes theMAXByte, 0x00, 0x12, 0x34; only the low
        // 16 bits of the address are sent, and the rest of the command buffer stays zero.
        byte[] commandByteArray = new byte[objConnect.getCommandBufferSize()];

        try {
            objConnect.nullOutBuffer(destinationBuffer, objConnect.getResponseBufferSize());
            objConnect.nullOutBuffer(commandByteArray, objConnect.getCommandBufferSize());

            commandByteArray[0] = theMAXByte;
            commandByteArray[1] = 0x00;
            commandByteArray[2] = (byte) (nSeekPosition >> 8);
            commandByteArray[3] = (byte) nSeekPosition;

            // Success is judged by the returned data size matching the connection's response
            // buffer size.
            objConnect.transmitCommand(commandByteArray, destinationBuffer, (short) nNewSize, 2);

            if (objConnect.getDataSize() != objConnect.getResponseBufferSize()) {
                if (objConnect.getDataSize() == -1) {
                    writeLoggingMessage("executeREADCommand: Read Command did not return any data.");
                    writeLoggingMessage("Logger did not respond (data size = -1).");
                }

                // Status 3007 and 2011 are thrown as plain exceptions, which the catch below turns
                // into an OException with code 2014 carrying the 3007 or 2011 message text, and
                // the connection status ends as 2014; other mismatches become code 2013.
                if (objConnect.getLastStatus() == 3007) {
                    objConnect.setLastStatus(3007);
                    throw new Exception(OMessageLibrary.getMessage(3007));
                } else if (objConnect.getLastStatus() == 2011) {
                    objConnect.setLastStatus(2011);
                    throw new Exception(OMessageLibrary.getMessage(2011));
                }

                objConnect.setLastStatus(2013);
                throw new OException(3, 2013, OMessageLibrary.getMessage(2013));

            } else //success!!
            {
                return true;
            }
        } catch (Exception ex) {
            if (ex instanceof OException) {
                objConnect.setLastStatus(((OException) ex).getSeverity());
                throw new OException((OException) ex);
            } else {
                objConnect.setLastStatus(2014);
                throw new OException(2, 2014, ex.getMessage());
            }
        }
    }

    /*
     * Read a block from U30 USB or MX Memory
     *
     * Sends the read command with a 32 bit address and reads the response into
     * destinationBuffer. The read fails if the amount of data returned does not
     * match the response buffer size of the connection.
     *
     * @param objConnect: OConnect object
     * @param destinationBuffer: destination buffer for the read data
     * @param nSeekPosition: 32 bit address to read at
     * @param nNewSize: value passed on to the transmit call
     * The return value represents if a command was successfully executed or not.
     */
    @SneakyThrows
    protected boolean executeREADCommand(OConnect objConnect, byte[] destinationBuffer, int nSeekPosition, int nNewSize) {
        // Same read with a 32-bit address and the fixed command byte 10. Example: nSeekPosition
        // 0x00012345 gives the bytes 10, 0x00, 0x00, 0x01, 0x23, 0x45.
        byte[] commandByteArray = new byte[objConnect.getCommandBufferSize()];

        try {
            objConnect.nullOutBuffer(destinationBuffer, objConnect.getResponseBufferSize());
            objConnect.nullOutBuffer(commandByteArray, objConnect.getCommandBufferSize());

            commandByteArray[0] = 10;
            commandByteArray[1] = 0x00;
            commandByteArray[2] = (byte) (nSeekPosition >>> 24);
            commandByteArray[3] = (byte) (nSeekPosition >> 16);
            commandByteArray[4] = (byte) (nSeekPosition >> 8);
            commandByteArray[5] = (byte) (nSeekPosition);

            objConnect.transmitCommand(commandByteArray, destinationBuffer, (short) nNewSize, 2);
            if (objConnect.getDataSize() != objConnect.getResponseBufferSize()) {
                if (objConnect.getDataSize() == -1) {
                    writeLoggingMessage("executeREAD(512)Command: Read Command did not return any data.");
                    writeLoggingMessage("Logger did not respond (data size = -1).");
                }

                if (objConnect.getLastStatus() == 3007) {
                    objConnect.setLastStatus(3007);
                    throw new Exception(OMessageLibrary.getMessage(3007));
                } else if (objConnect.getLastStatus() == 2011) {
                    objConnect.setLastStatus(2011);
                    throw new Exception(OMessageLibrary.getMessage(2011));
                } else if ((objConnect.getLastStatus() != 2014) && (objConnect.getLastStatus() != -121)) { // -121 is fatal
                    objConnect.setLastStatus(2013);
                    throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
                } else {
                    objConnect.setLastStatus(2014);
                    throw new Exception(OMessageLibrary.getMessage(2014));
                }
            } else //success!!
            {
                return true;
            }
        } catch (Exception ex) {
            if (ex instanceof OException) {
                // An OException's status is stored on the connection before it is rethrown as a
                // copy; plain exceptions, including the 3007 and 2011 cases above, end with status
                // 2014.
                objConnect.setLastStatus(((OException) ex).getStatus());
                throw new OException((OException) ex);
            } else {
                objConnect.setLastStatus(2014);
                throw new OException(2, 2014, ex.getMessage());
            }

        }
    }

    /**
     * executeReRead
     * <p/>
     * Re-reads a data packet and compares it with the data packet that was originally
     * seen. A mismatch, a short read or a failed read counts as corrupt data.
     *
     * @param objConnect        OConnect To use for rereads
     * @param parDumpReadOffset Address to read at
     * @param readBuffer        Array received previously, to compare with new read data
     * @param parBufferOffset   Number of bytes of readBuffer to compare
     * @param nNewSize          value passed on to the read command
     * @param theMAXByte        command byte of the read command
     * @return reReadSuccess    successful re-read or not
     */
    public boolean executeReRead(OConnect objConnect, int parDumpReadOffset, byte[] readBuffer, int parBufferOffset,
            int nNewSize, byte theMAXByte) {
        // Setting the system property optical.readout.retries to 'off' skips the check and reports
        // success without reading.
        if (System.getProperty("optical.readout.retries", "on").equals("off")) {
            return true;
        }

        boolean reReadSuccess = true;
        int blockIterator;
        byte[] ReReadTmpBuffer = new byte[parBufferOffset];

        System.arraycopy(readBuffer, 0, ReReadTmpBuffer, 0, parBufferOffset);

        byte[] ReReadCheckBuffer = new byte[parBufferOffset];

        try {
            if (executeREADCommand(objConnect, ReReadCheckBuffer, parDumpReadOffset, nNewSize, theMAXByte)) {
                // A match needs the re-read to return exactly parBufferOffset bytes with every
                // byte equal; the first differing byte stops the loop.
                if (objConnect.getDataSize() == parBufferOffset) {
                    for (blockIterator = 0; blockIterator < parBufferOffset; blockIterator++) {
                        if (ReReadTmpBuffer[blockIterator] != ReReadCheckBuffer[blockIterator]) {
                            reReadSuccess = false;
                            break;
                        }
                    }
                } else {
                    reReadSuccess = false;
                }
                if (reReadSuccess) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }

        // Every failure path, including an exception from the read, ends here and adds one to the
        // application's corrupt data count.
        writeLoggingMessage("OnsetSystem.executeReRead: Found data mismatch, re-read failed");
        ApplicationInterface.useInstance().incrementCorruptDataCount(1);
        return false;
    }

    /*
     * writeECommand
     *
     * Sends the 'E' (read at address) command and copies the response into destinationBuffer.
     *
     * @param objConnect: OConnect object
     * @param destinationBuffer: destination buffer for the response.
     * @param address: address to read at.
     * @param nBytesToReadOut: number of bytes requested, sent as the last command byte.
     * The return value represents if a command was successfully executed or not.
     */
    protected boolean writeECommand(OConnect objConnect, byte[] destinationBuffer, int address, int nBytesToReadOut) {
        // Example: address 0x012345 with 200 bytes sends 'E', 0x01, 0x23, 0x45, 0xC8; the count is
        // cast to a byte, so 256 is sent as 0. The whole response is copied into
        // destinationBuffer, which has to be at least as long as the response.
        writeLoggingMessage(Level.FINER, "Writing CMD_READ_AT_ADDR('E'), address = " + address);
        int structureCounter = 5;
        byte[] outputPacket = new byte[structureCounter];
        outputPacket[0] = 'E';                // write the address
        outputPacket[1] = (byte) (address >> 16);
        outputPacket[2] = (byte) (address >> 8);
        outputPacket[3] = (byte) address;
        outputPacket[4] = (byte) nBytesToReadOut;

        // Both timeouts are 6000 ms; success needs a true transmit result and a non-empty response
        // in the connection's response data.
        if (objConnect.transmitCommand(outputPacket, 6000, 6000, 2) && objConnect.m_objResponseData.getResponseLength() > 0) {
            writeLoggingMessage(Level.FINER, "'E' Command Successful");
            System.arraycopy(objConnect.m_objResponseData.getLoggerData(), 0, destinationBuffer, 0, objConnect.m_objResponseData.getResponseLength());
            return true;
        }

        writeLoggingMessage("'E' Command Failed");
        return false;

    }

    public void setForceReadoutBuffer(byte[] in) {
        m_ForceReadoutBuffer = in;
    }

    public byte[] getForceReadoutBuffer() {
        return m_ForceReadoutBuffer;
    }

    /**
     * Probes one serial port for a logger. It opens the port at 38400 baud, reads the first two
     * 256-byte header blocks with 'E', and builds an ODevice from the model (tag 0x32), serial
     * number (0x01), description (0x33) and version (0x02) tags. Returns null when the port cannot
     * be opened, no block arrives, or the header check rejects the data; the port is closed before
     * the header is parsed.
     */
    public ODevice addSerialDeviceToCollection(String serialPort) {
        OConnect objConnect = null;
        boolean successFlag;
        OResponseData data = new OResponseData();

        try { //First, see if we can open it and communicate with it.
            switch( getPlatform()) {
            case PLATFORM_WINDOZE:
                objConnect = new OConnectPCOSER(data, this, serialPort);
                break;
            case PLATFORM_OSX:
            default:
                objConnect = new OConnectMacOSER(data, this, serialPort);
                break;
            }
            // Whatever connection this object holds in m_objConnect is closed before the probe
            // opens its own port.
            if(m_objConnect != null) {
                m_objConnect.close();
            }
            successFlag = ((OConnectOSER)objConnect).open(serialPort, 38400);

        }catch(NoClassDefFoundError err) {
            writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:addSerialDeviceToCollection - ClassNotFound Exception [" +
                      err.getMessage() +
                      "] on connection");
            return null;
        }catch(Exception e) {
            writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:addSerialDeviceToCollection - Exception [" +
                     e.getMessage() +
                     "] on connection");
            return null;
        }
        if (successFlag) {
            writeLoggingMessage("OnsetSystem:addSerialDeviceToCollection - " + serialPort + " open succeeded!");

            // Read the header in two separate reads, with retries
            int tries = 0;
            int shift = 0;
            byte[] command = new byte[5];
            byte[] serialNumberBuffer = new byte[0x200];
            boolean slowSerial;
            int eBulkTimeout;
            int eByteTimeout;
            writeLoggingMessage("OnsetSystem: Looking for logger on " + serialPort);

            // Two passes read blocks 0 and 1, at addresses 0x000000 and 0x000100, appending each
            // response at shift in serialNumberBuffer.
            for (int i = 0; i < 2; i++) {
                byte outHB, midHB, lowHB;
                int command_int = i << 8;

                outHB = (byte) (command_int >> 16);
                midHB = (byte) (command_int >> 8);
                lowHB = (byte) (command_int << 0);
                command[0] = (byte) 'E';
                command[1] = outHB;
                command[2] = midHB;
                command[3] = lowHB;
                command[4] = 0x00;
                // The preference is read on every pass, so a retry uses the same timeouts as the
                // failed try unless slow_serial changed in between.
                slowSerial = prefs.getBoolean("slow_serial", false);
                if (slowSerial) {
                    writeLoggingMessage("addSerialDeviceToCollection: Using long timeouts");
                    eBulkTimeout = 2500;
                    eByteTimeout = 500;
                } else {
                    writeLoggingMessage("addSerialDeviceToCollection: Using short timeouts");
                    eBulkTimeout = 750;
                    eByteTimeout = 300;
                }
                successFlag = ((OConnectOSER) objConnect).transmitCommand(command, eBulkTimeout, eByteTimeout, 0x05);
                if ((successFlag) && (data.getResponseLength() > 0)) {
                    System.arraycopy(data.getLoggerData(), 0, serialNumberBuffer, shift, data.getResponseLength());
                    shift += data.getResponseLength();
                } else {
                    // A failure on the first block retries that block. After three retries, or any
                    // failure on the second block, the port is closed and null is returned.
                    if (i > 0 || tries > 2) {
                        ((OConnectOSER) objConnect).close();
                        writeLoggingMessage("addSerialDeviceToCollection: No devices found on " + serialPort);
                        return null;
                    } else {
                        writeLoggingMessage("addSerialDeviceToCollection: Read failed, reset the loop counter and set for slow timeout values, retry");
                        tries++;
                        // The loop increment follows, so block 0 is read again.
                        i = -1;
                    }
                }
            }
            ((OConnectOSER) objConnect).close();
            // Determine what model
            int modelTagLoc = getTagIndex(0x32, serialNumberBuffer, 4);
            // Model '00' is kept when tag 0x32 is missing or its text matches none of the
            // prefixes. Example: a tag text ' H21x' trims to 'H21x' and gives '21'.
            String modelNumberString = "00";
            if (modelTagLoc >= 0) {
                // The byte after the tag is taken as the text length, and the text starts two
                // bytes past the tag.
                String test = new String(serialNumberBuffer, modelTagLoc + 2, serialNumberBuffer[modelTagLoc + 1]);
                if (test.trim().startsWith("H22")) {
                    modelNumberString = "22";
                } else if (test.trim().startsWith("H21")) {
                    modelNumberString = "21";
                } else if (test.trim().startsWith("H20")) {
                    modelNumberString = "20";
                } else {
                    modelNumberString = "00";
                }
            }

            // Create a new device Obejct
            ODevice objDevice = new ODevice(modelNumberString, 0);
            objDevice.setSupported(false);

            // Check if we are talking to an OLogger
            if (serialNumberBuffer[0] != 'H' && serialNumberBuffer[1] != 'O' && serialNumberBuffer[2] != 'B' && serialNumberBuffer[3] != 'O') {
                return null;
            }

            // Get the serial number
            int serNumLocation = getTagIndex(0x01, serialNumberBuffer, 4);
            if (serNumLocation >= 0) {
                // The length byte is read as a signed byte, and the value in that many bytes after
                // it becomes the decimal serial number string.
                int serialNumberLength = serialNumberBuffer[serNumLocation + 1];
                int deviceSerialNum = OLoggerUtilities.convertToInteger(serialNumberBuffer, serNumLocation + 2, serialNumberLength);
                objDevice.setSerialNumber(Integer.toString(deviceSerialNum));
            }

            // Get the model description field
            int modDescLocation = getTagIndex(0x33, serialNumberBuffer, 4);
            if (modDescLocation >= 0) {
                String devString = new String(serialNumberBuffer, modDescLocation + 2, (int) serialNumberBuffer[modDescLocation + 1]);
                // Zero bytes inside the fixed-width field become spaces, and trim then removes
                // them from both ends.
                devString = devString.replaceAll("\0", " ");
                objDevice.setDescription(devString.trim());
            }

            // Set the vendor number and name
            objDevice.setVendorNumber(Integer.toString(0x0F1B));
            // Integer.toString above gives the decimal form, so the vendor number is stored as
            // '3867'.
            objDevice.setVendorName(companyName);

            // Get the version number
            int versionLocation = getTagIndex(0x02, serialNumberBuffer, 4);
            if (versionLocation >= 0) {
                // Only the first value byte is used, shifted into the high byte: a value byte of
                // 0x03 gives version 0x0300 (768).
                objDevice.setVersionNumber((short) (serialNumberBuffer[versionLocation + 2] << 8));
            }

            // Set the device handle (1 for serial)
            objDevice.setDeviceHandle(1);
            OnsetClassLoader.checkAndSetDeviceSupported(objDevice);
            objDevice.setBlinkable();
            objDevice.setCommPort(serialPort);
            writeLoggingMessage("addSerialDeviceToCollection: Adding supported device (S/N " + objDevice.getSerialNumber() + ") on " + serialPort + "!");
            return objDevice;
        } else {
            writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:addSerialDeviceToCollection - Serial port open failed");
            return null;
        }
    }
    /**
     * Interactive form used with a worker messenger: the same probe, but it checks for a user
     * cancel after opening and before each block, passes oComm to transmitCommand, makes no
     * retries, and throws code 2046 instead of returning null when the port cannot be opened.
     */
    public ODevice addSerialDeviceToCollection(String serialPort, OMessenger oComm) throws OException {
        OConnect objConnect = null;
        boolean successFlag;
        OResponseData data = new OResponseData();

        try { //First, see if we can open it and communicate with it.
            switch( getPlatform()) {
            case PLATFORM_WINDOZE:
                objConnect = new OConnectPCOSER(data, this, serialPort);
                break;
            case PLATFORM_OSX:
            default:
                objConnect = new OConnectMacOSER(data, this, serialPort);
                break;
            }
            if(m_objConnect != null) {
                m_objConnect.close();
            }
            successFlag = ((OConnectOSER)objConnect).open(serialPort, 38400);

        }catch(NoClassDefFoundError err) {
            writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:addSerialDeviceToCollection - ClassNotFound Exception [" +
                      err.getMessage() +
                      "] on connection");
            return null;
        }catch(Exception e) {
            writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:addSerialDeviceToCollection - Exception [" +
                     e.getMessage() +
                     "] on connection");
            return null;
        }
        if (successFlag) {
            writeLoggingMessage("OnsetSystem:addSerialDeviceToCollection - " + serialPort + " open succeeded!");
            
            // See if the user has cancelled the scan of this communication object.
			if (oComm.getWorkerQuit())
			{
	            writeLoggingMessage("OnsetSystem:addSerialDeviceToCollection - " + serialPort + " User canceled device scan");
				return null;
			}
			
            // Read the header in two separate reads
            int shift = 0;
            byte[] command = new byte[5];
            byte[] serialNumberBuffer = new byte[0x200];
            boolean slowSerial;
            int eBulkTimeout;
            int eByteTimeout;
            writeLoggingMessage("OnsetSystem: Looking for logger on " + serialPort);

            for (int i = 0; i < 2; i++) {
                byte outHB, midHB, lowHB;
                int command_int = i << 8;

                outHB = (byte) (command_int >> 16);
                midHB = (byte) (command_int >> 8);
                lowHB = (byte) (command_int << 0);
                command[0] = (byte) 'E';
                command[1] = outHB;
                command[2] = midHB;
                command[3] = lowHB;
                command[4] = 0x00;
                slowSerial = prefs.getBoolean("slow_serial", false);
                if (slowSerial) {
                    writeLoggingMessage("addSerialDeviceToCollection: Using long timeouts");
                    eBulkTimeout = 2500;
                    eByteTimeout = 500;
                } else {
                    writeLoggingMessage("addSerialDeviceToCollection: Using short timeouts");
                    eBulkTimeout = 750;
                    eByteTimeout = 300;
                }

    			if (oComm.getWorkerQuit())
    			{
    	            writeLoggingMessage("OnsetSystem:addSerialDeviceToCollection - User canceled device scan");
    				return null;
    			}

    			writeLoggingMessage("OnsetSystem:addSerialDeviceToCollection - About to transmit command");
                successFlag = ((OConnectOSER) objConnect).transmitCommand(command, eBulkTimeout, eByteTimeout, 0x05,oComm);
                if ((successFlag) && (data.getResponseLength() > 0)) {
                    System.arraycopy(data.getLoggerData(), 0, serialNumberBuffer, shift, data.getResponseLength());
                    shift += data.getResponseLength();
                } else {

                        ((OConnectOSER) objConnect).close();
                        writeLoggingMessage("addSerialDeviceToCollection: No devices found on " + serialPort);
                        return null;
                }
            }
            ((OConnectOSER) objConnect).close();
            // Determine what model
            int modelTagLoc = getTagIndex(0x32, serialNumberBuffer, 4);
            String modelNumberString = "00";
            if (modelTagLoc >= 0) {
                String test = new String(serialNumberBuffer, modelTagLoc + 2, serialNumberBuffer[modelTagLoc + 1]);
                if (test.trim().startsWith("H22")) {
                    modelNumberString = "22";
                } else if (test.trim().startsWith("H21")) {
                    modelNumberString = "21";
                } else if (test.trim().startsWith("H20")) {
                    modelNumberString = "20";
                } else {
                    modelNumberString = "00";
                }
            }

            // Create a new device Obejct
            ODevice objDevice = new ODevice(modelNumberString, 0);
            objDevice.setSupported(false);

            // Check if we are talking to an OLogger
            if (serialNumberBuffer[0] != 'H' && serialNumberBuffer[1] != 'O' && serialNumberBuffer[2] != 'B' && serialNumberBuffer[3] != 'O') {
                return null;
            }

            // Get the serial number
            int serNumLocation = getTagIndex(0x01, serialNumberBuffer, 4);
            if (serNumLocation >= 0) {
                int serialNumberLength = serialNumberBuffer[serNumLocation + 1];
                int deviceSerialNum = OLoggerUtilities.convertToInteger(serialNumberBuffer, serNumLocation + 2, serialNumberLength);
                objDevice.setSerialNumber(Integer.toString(deviceSerialNum));
            }

            // Get the model description field
            int modDescLocation = getTagIndex(0x33, serialNumberBuffer, 4);
            if (modDescLocation >= 0) {
                String devString = new String(serialNumberBuffer, modDescLocation + 2, (int) serialNumberBuffer[modDescLocation + 1]);
                devString = devString.replaceAll("\0", " ");
                objDevice.setDescription(devString.trim());
            }

            // Set the vendor number and name
            objDevice.setVendorNumber(Integer.toString(0x0F1B));
            objDevice.setVendorName(companyName);

            // Get the version number
            int versionLocation = getTagIndex(0x02, serialNumberBuffer, 4);
            if (versionLocation >= 0) {
                objDevice.setVersionNumber((short) (serialNumberBuffer[versionLocation + 2] << 8));
            }

            // Set the device handle (1 for serial)
            objDevice.setDeviceHandle(1);
            OnsetClassLoader.checkAndSetDeviceSupported(objDevice);
            objDevice.setBlinkable();
            objDevice.setCommPort(serialPort);
            writeLoggingMessage("addSerialDeviceToCollection: Adding supported device (S/N " + objDevice.getSerialNumber() + ") on " + serialPort + "!");
            return objDevice;
        } else {
            writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:addSerialDeviceToCollection - Serial port open failed");
            throw new OException(3, 2046, OMessageLibrary.getMessage(2046));
        }
    }
    
    
    /**
     * TCP form of the serial probe. It connects through OConnectOSERTCP to ipAddress and port,
     * with an empty name and 38400 passed to open as in the serial case. It recognizes the extra
     * model prefix H14, creates the device with 5 as its second constructor argument, and records
     * the address and port instead of a comm port. A failed open throws code 2047.
     */
    public ODevice addTCPDeviceToCollection(String ipAddress, int port, OMessenger oComm) throws OException {
        OConnect objConnect = null;
        boolean successFlag;
        OResponseData data = new OResponseData();

        try { //First, see if we can open it and communicate with it.
            objConnect = new OConnectOSERTCP(data, this, ipAddress, port);
            if(m_objConnect != null) {
                m_objConnect.close();
            }
            successFlag = ((OConnectOSER)objConnect).open("", 38400);

        }catch(NoClassDefFoundError err) {
            writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:addTCPDeviceToCollection - ClassNotFound Exception [" +
                      err.getMessage() +
                      "] on connection");
            return null;
        }catch(Exception e) {
            writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:addTCPDeviceToCollection - Exception [" +
                     e.getMessage() +
                     "] on connection");
            return null;
        }
        if (successFlag) {
            writeLoggingMessage("OnsetSystem:addTCPDeviceToCollection - " + ipAddress + ":"+port+" open succeeded!");
            
            // See if the user has cancelled the scan of this communication object.
			if (oComm.getWorkerQuit())
			{
	            writeLoggingMessage("OnsetSystem:addTCPDeviceToCollection - " + ipAddress + ":"+port+" User canceled device scan");
				return null;
			}
			
            // Read the header in two separate reads
            int shift = 0;
            byte[] command = new byte[5];
            byte[] serialNumberBuffer = new byte[0x200];
            boolean slowSerial;
            int eBulkTimeout;
            int eByteTimeout;
            writeLoggingMessage("OnsetSystem: Looking for logger on " + ipAddress+":"+port);

            for (int i = 0; i < 2; i++) {
                byte outHB, midHB, lowHB;
                int command_int = i << 8;

                outHB = (byte) (command_int >> 16);
                midHB = (byte) (command_int >> 8);
                lowHB = (byte) (command_int << 0);
                command[0] = (byte) 'E';
                command[1] = outHB;
                command[2] = midHB;
                command[3] = lowHB;
                command[4] = 0x00;
                slowSerial = prefs.getBoolean("slow_serial", false);
                if (slowSerial) {
                    writeLoggingMessage("addTCPDeviceToCollection: Using long timeouts");
                    eBulkTimeout = 2500;
                    eByteTimeout = 500;
                } else {
                    writeLoggingMessage("addTCPDeviceToCollection: Using short timeouts");
                    eBulkTimeout = 750;
                    eByteTimeout = 300;
                }

    			if (oComm.getWorkerQuit())
    			{
    	            writeLoggingMessage("OnsetSystem:addTCPDeviceToCollection - User canceled device scan");
    				return null;
    			}

    			writeLoggingMessage("OnsetSystem:addSerialDeviceToCollection - About to transmit command");
                successFlag = ((OConnectOSER) objConnect).transmitCommand(command, eBulkTimeout, eByteTimeout, 0x05,oComm);
                if ((successFlag) && (data.getResponseLength() > 0)) {
                    System.arraycopy(data.getLoggerData(), 0, serialNumberBuffer, shift, data.getResponseLength());
                    shift += data.getResponseLength();
                } else {

                        ((OConnectOSER) objConnect).close();
                        writeLoggingMessage("addTCPDeviceToCollection: No devices found on " + ipAddress+":"+port);
                        return null;
                }
            }
            ((OConnectOSER) objConnect).close();
            // Determine what model
            int modelTagLoc = getTagIndex(0x32, serialNumberBuffer, 4);
            String modelNumberString = "00";
            if (modelTagLoc >= 0) {
                String test = new String(serialNumberBuffer, modelTagLoc + 2, serialNumberBuffer[modelTagLoc + 1]);
                if (test.trim().startsWith("H22")) {
                    modelNumberString = "22";
                } else if (test.trim().startsWith("H21")) {
                    modelNumberString = "21";
                } else if (test.trim().startsWith("H20")) {
                    modelNumberString = "20";
                } else if (test.trim().startsWith("H14")) {
                	modelNumberString = "14";
                } else {
                    modelNumberString = "00";
                }
            }

            // Create a new device Obejct
            ODevice objDevice = new ODevice(modelNumberString, 5);
            objDevice.setSupported(false);

            // Check if we are talking to an OLogger
            if (serialNumberBuffer[0] != 'H' && serialNumberBuffer[1] != 'O' && serialNumberBuffer[2] != 'B' && serialNumberBuffer[3] != 'O') {
                return null;
            }

            // Get the serial number
            int serNumLocation = getTagIndex(0x01, serialNumberBuffer, 4);
            if (serNumLocation >= 0) {
                int serialNumberLength = serialNumberBuffer[serNumLocation + 1];
                int deviceSerialNum = OLoggerUtilities.convertToInteger(serialNumberBuffer, serNumLocation + 2, serialNumberLength);
                objDevice.setSerialNumber(Integer.toString(deviceSerialNum));
            }

            // Get the model description field
            int modDescLocation = getTagIndex(0x33, serialNumberBuffer, 4);
            if (modDescLocation >= 0) {
                String devString = new String(serialNumberBuffer, modDescLocation + 2, (int) serialNumberBuffer[modDescLocation + 1]);
                devString = devString.replaceAll("\0", " ");
                objDevice.setDescription(devString.trim());
            }

            // Set the vendor number and name
            objDevice.setVendorNumber(Integer.toString(0x0F1B));
            objDevice.setVendorName(companyName);

            // Get the version number
            int versionLocation = getTagIndex(0x02, serialNumberBuffer, 4);
            if (versionLocation >= 0) {
                objDevice.setVersionNumber((short) (serialNumberBuffer[versionLocation + 2] << 8));
            }

            // Set the device handle (1 for serial)
            objDevice.setDeviceHandle(1);
            OnsetClassLoader.checkAndSetDeviceSupported(objDevice);
            objDevice.setBlinkable();
            objDevice.setIPAddress(ipAddress);
            objDevice.setTCPPort(port);
            writeLoggingMessage("addTCPDeviceToCollection: Adding supported device (S/N " + objDevice.getSerialNumber() + ") on " + ipAddress+":"+port + "!");
            return objDevice;
        } else {
            writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:addTCPDeviceToCollection - tcp port open failed");
            throw new OException(3, 2047, OMessageLibrary.getMessage(2047));
        }
    }    

    /**
     * Reads the two header blocks over an already open remote connection, from the response data
     * object that connection fills. It uses 5000 ms and 100 ms timeouts and passes 3 as the last
     * transmit argument. Any failed block returns null. The device is parsed like the serial
     * probe, keeps the connection's port name, and the connection is left open for the caller.
     */
    public ODevice getRemoteODevice(OConnectRemote objConnect, OResponseData data) {
        // Read the header in two separate reads
        boolean successFlag;
        int shift = 0;
        byte[] command = new byte[5];
        byte[] serialNumberBuffer = new byte[0x200];

        for (int i = 0; i < 2; i++) {
            byte midHB;
            // Only the middle address byte varies: block 1 sends 'E', 0x00, 0x01, 0x00, 0x00.
            int command_int = i << 8;
            midHB = (byte) (command_int >> 8);
            command[0] = (byte) 'E';
            command[1] = 0x00;
            command[2] = midHB;
            command[3] = 0x00;
            command[4] = 0x00;

            successFlag = objConnect.transmitCommand(command, 5000, 100, 3);
            if ((successFlag) && (data.getResponseLength() > 0)) {
                System.arraycopy(data.getLoggerData(), 0, serialNumberBuffer, shift, data.getResponseLength());
                shift += data.getResponseLength();
            } else {
                return null;
            }
        }
        // Determine what model
        int modelTagLoc = getTagIndex(0x32, serialNumberBuffer, 4);
        String modelNumberString = "00";
        if (modelTagLoc >= 0) {
            String test = new String(serialNumberBuffer, modelTagLoc + 2, serialNumberBuffer[modelTagLoc + 1]);
            if (test.trim().startsWith("H22")) {
                modelNumberString = "22";
            } else if (test.trim().startsWith("H21")) {
                modelNumberString = "21";
            } else if (test.trim().startsWith("H20")) {
                modelNumberString = "20";
            } else if (test.trim().startsWith("H14")) {
                modelNumberString = "14";
            } else {
                modelNumberString = "00";
            }
        }

        // Create a new device object...
        ODevice objDevice = new ODevice(modelNumberString, 0);
        objDevice.setSupported(false);

        // Check if we are talking to an OLogger
        if (serialNumberBuffer[0] != 'H' && serialNumberBuffer[1] != 'O' && serialNumberBuffer[2] != 'B' && serialNumberBuffer[3] != 'O') {
            return null;
        }

        // Get the serial number
        int serNumLocation = getTagIndex(0x01, serialNumberBuffer, 4);
        if (serNumLocation >= 0) {
            int serialNumberLength = serialNumberBuffer[serNumLocation + 1];
            int deviceSerialNum = OLoggerUtilities.convertToInteger(serialNumberBuffer, serNumLocation + 2, serialNumberLength);
            objDevice.setSerialNumber(Integer.toString(deviceSerialNum));
        }

        // Get the model description field
        int modDescLocation = getTagIndex(0x33, serialNumberBuffer, 4);
        if (modDescLocation >= 0) {
            String devString = new String(serialNumberBuffer, modDescLocation + 2, (int) serialNumberBuffer[modDescLocation + 1]);
            devString = devString.replaceAll("\0", " ");
            objDevice.setDescription(devString.trim());
        }

        // Set the vendor number and name
        objDevice.setVendorNumber(Integer.toString(0x0F1B));
        objDevice.setVendorName(companyName);

        // Get the version number
        int versionLocation = getTagIndex(0x02, serialNumberBuffer, 4);
        if (versionLocation >= 0) {
            objDevice.setVersionNumber((short) (serialNumberBuffer[versionLocation + 2] << 8));
        }

        // Set the device handle (1 for serial)
        objDevice.setDeviceHandle(1);
        OnsetClassLoader.checkAndSetDeviceSupported(objDevice);
        objDevice.setBlinkable();
        objDevice.setCommPort(objConnect.getCommPortName());

        return objDevice;
    }

    /**
     * Collects serial port names when MilebexFrame.ENABLE_SERIAL is set and returns an empty list
     * otherwise. It first logs the loaded and transitive native libraries; on the Mac it lists
     * every /dev/tty* entry through a shell, and elsewhere it asks SerialPortLocal. The list is
     * sorted with DeviceNameComparator on Windows and in natural string order elsewhere.
     */
    public ArrayList getAllCommPorts() {
        ArrayList allSerialPorts = new ArrayList();

        if(MilebexFrame.ENABLE_SERIAL) {
            writeLoggingMessage("OnsetSystem.getAllCommPorts Looking for serial ports...");

		try
		{
			// Dumps the set of transitive native libraries
			ClassLoader cl = OnsetSystem.class.getClassLoader();
			NativeLibraries loader = new NativeLibraries();
			List<String> found = loader.getLoadedLibraries();
			for (String str : found)
			{
				writeLoggingMessage("Found library " + str);
			}
			Map<String, Class> nativeLibraries = loader.getTransitiveNativeLibraries(cl);
			for (Map.Entry e : nativeLibraries.entrySet())
			{
				writeLoggingMessage("Transitive native library " + e.getKey() + " : "
					+ ((Class)(e.getValue())).getName());
			}
			writeLoggingMessage("Library path " + System.getProperty("java.library.path"));
		}
		catch (NoSuchFieldException e)
		{
		}

            // On the Mac this stays empty, because names are added straight from the ls output, so
            // the loop below adds nothing there.
            String[] portList = new String[0];
            if( System.getProperty("os.name").startsWith("Mac")) {
                try {
                    // ProcessBuilder does not expand shell wildcards, so "ls" runs through a
                    // shell that expands "/dev/tty*".
                    ProcessBuilder pb = new ProcessBuilder( "sh", "-c", "ls /dev/tty*");

                    Process pro = pb.start();

                    BufferedReader br;
                    br = new BufferedReader(new InputStreamReader(pro.getInputStream()));
                    String line;
                    // Only standard output is read, and each line becomes one entry, whatever
                    // device it names.
                    while((line = br.readLine()) != null) {
                        allSerialPorts.add( line);
                    }
                    br.close();
                    pro.waitFor();
                } catch (Exception ex) {
                    writeLoggingMessage("OnsetSystem.getAllCommPorts - Error getting port list on Mac");
                }
            } else {
                try {
                    portList = SerialPortLocal.getPortList();
                    writeLoggingMessage("returned from SerialPortLocal.getPortList");
                } catch (Exception ex) {
                    writeLoggingMessage("OnsetSystem.getAllCommPorts - Error getting port list");
                }
            }
            // A null port list adds nothing.
            if (portList != null) {
		        for (int i=0; i < portList.length; i++)
		        {
                    writeLoggingMessage("OnsetSystem: Found serial COM port " + portList[i]);
                    allSerialPorts.add(portList[i]);
		        }
            }
        }
	    if( this.getPlatform() == PLATFORM_WINDOZE) {
          Collections.sort(allSerialPorts,new DeviceNameComparator(this));
	    } else {
	      Collections.sort(allSerialPorts);
	    }
        return allSerialPorts;
    }

    /**
     * Forwards a device event to DeviceChangeObservable together with the current total device
     * count; switchPos 0 means removal and any other value means addition. Returns 1 on success
     * and 0 when the observers threw, so the caller gets a status instead of an exception.
     */
    public int notifyUIOfDeviceChange(int deviceID, int switchPos) {
        writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:notifyUIOfDeviceChange, serial # = " + deviceID + ", Direction = " + (switchPos == 0 ? "Remove" : "Add"));
        writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:notifyUIOfDeviceChange - Calling into devicesHaveChanged");
        try {
            DeviceChangeObject objDeviceChange =  new DeviceChangeObject(deviceID,switchPos,getDeviceCount());
            DeviceChangeObservable objDeviceChangeObs = DeviceChangeObservable.getInstance();
            objDeviceChangeObs.deviceChanged(objDeviceChange);
            writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:notifyUIOfDeviceChange - Back from devicesHaveChanged");
            return 1;
        } catch (Exception e) {
            writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:notifyUIOfDeviceChange - Back from devicesHaveChanged with Exception [" + e.getMessage() +"] on devicesHaveChanged");
            OSwingUtilities.printStackTrace(e, this);
            return 0;
        }
    }

    // receiverOn...true means the receiver was added, false means it was removed
    public int notifyUIOfReceiverChange(boolean receiverOn) {
        // Passes the flag to USBObservable and always returns 1.
        writeLoggingMessage(getLogMessageLevel(),"OnsetSystem:notifyUIOfReceiverChange, Direction = " + (receiverOn ? "Add" : "Remove"));

        USBObservable usbObservable = USBObservable.getInstance();
        usbObservable.receiverStatusChanged(receiverOn);

        return 1;
    }

    public int getUSBDeviceCount() {
        // devicetype_sel defaults to 3; because && binds tighter than ||, the count is 0 when the
        // preference is neither 1 nor 3, or when there is no driver. Example: a preference of 2
        // hides USB devices even when the driver sees some.
        int uParamDeviceType_sel = prefs.getInt("devicetype_sel",3);
	
        // Without a USB driver there are no USB devices.
        if ((uParamDeviceType_sel != 1) && (uParamDeviceType_sel != 3) || m_driver == null)
        {
            return 0;
        }
        return m_driver.getDeviceCount();
    }

    public int getSerialDeviceCount() {
        return m_SerialDeviceCount;
    }

    public void setSerialDeviceCount(int iCount) {
        m_SerialDeviceCount = iCount;
    }

    /**
     * Same as getDeviceCount: the USB part is asked from the driver on every call, while the
     * serial part is the count stored by the last serial scan.
     */
    public int getTotalDeviceCount() {
        return getUSBDeviceCount() + getSerialDeviceCount();
    }

    public int getDeviceCount() {
        return getUSBDeviceCount() + getSerialDeviceCount();
    }

    public MacUSBDriver getDriverInterface() {
        return m_driver;
    }

    public MilebexFrame getMilebexFrame() {
        return m_milebexFrame;
    }

    /**
     * The measurement fallback in createMeasurementInstance and writeUSBLoggingMessage with USB
     * logging on both read this frame, so it has to be set before either runs.
     */
    public void setMilebexFrame(MilebexFrame frame) {
        m_milebexFrame = frame;
    }

    public Preferences getPreferences() {
        return prefs;
    }

    public java.util.logging.Logger getGlobalMessageLogger() {
        return m_GlobalMessageLogger;
    }

    public void setGlobalMessageLogger(java.util.logging.Logger logger) {
        m_GlobalMessageLogger = logger;
    }

    /**
     * Routes a message to log4j by the java.util.logging level value: 300 FINEST to trace, 400
     * FINER and 500 FINE to debug, 700 CONFIG and 800 INFO to info, 900 WARNING to warn, and 1000
     * SEVERE to error. ALL and OFF, whose values are the extreme ints, fall to trace. The method
     * is synchronized on this object, so messages from several threads are written one at a time.
     */
    public synchronized void writeLoggingMessage(Level loggingMessageLevel, String Stringtowrite) {
	  switch(loggingMessageLevel.intValue()) {
	    case 300:
	      logger.trace(Stringtowrite);
	      break;
	    case 400:
	      logger.debug(Stringtowrite);
	      break;
	    case 500:
	      logger.debug(Stringtowrite);
	      break;
	    case 700:
	      logger.info(Stringtowrite);
	      break;
	    case 800:
	      logger.info(Stringtowrite);
	      break;
	    case 900: 
	      logger.warn(Stringtowrite);
	      break;
	    case 1000: 
	      logger.error(Stringtowrite);
	      break;
	      default:
	      logger.trace(Stringtowrite);
        }
    }
    
    /**
     * Same value-to-level table as writeLoggingMessage, but the mapped level is returned instead
     * of used; setLogMessageLevel uses it for the level names it logs.
     */
    public synchronized org.apache.logging.log4j.Level getLevelMapping(Level loggingMessageLevel) {
	  org.apache.logging.log4j.Level mappedLevel;
      mappedLevel = org.apache.logging.log4j.Level.TRACE;
	  switch(loggingMessageLevel.intValue()) {
	    case 300:
	      mappedLevel = org.apache.logging.log4j.Level.TRACE;
	      break;
	    case 400:
	      mappedLevel = org.apache.logging.log4j.Level.DEBUG;
	      break;
  	    case 500:
          mappedLevel = org.apache.logging.log4j.Level.DEBUG;
     	  break;
  	    case 700:
  	      mappedLevel = org.apache.logging.log4j.Level.INFO;
  	      break;
  	    case 800:
  	      mappedLevel = org.apache.logging.log4j.Level.INFO;
  	      break;
  	    case 900:
  	      mappedLevel = org.apache.logging.log4j.Level.WARN;
  	      break;
  	    case 1000:
  	      mappedLevel = org.apache.logging.log4j.Level.ERROR;
  	      break;
  	    default:
  	      mappedLevel = org.apache.logging.log4j.Level.TRACE;
        }
	  return mappedLevel;
    }
    
    /**
     * Logs at the currently configured level instead of a per-message level, so the log4j severity
     * follows that setting: at INFO these messages go to info, at ALL to trace, and at SEVERE to
     * error.
     */
    public void writeLoggingMessage(String Stringtowrite) {
        writeLoggingMessage(getLogMessageLevel(), Stringtowrite);
    }

    /**
     * Same routing as writeLoggingMessage(String); the console echo is done only by
     * writeUSBLoggingMessage.
     */
    public void writeOUSBLoggingMessage(String Stringtowrite) {
        writeLoggingMessage(getLogMessageLevel(), Stringtowrite);
    }

    /**
     * With USB logging on, the text is also written to the main window's console, which has to be
     * set by then.
     */
    public void writeUSBLoggingMessage(Level loggingMessageLevel, String Stringtowrite) {
        if (m_USBLoggingEnabled) {
            m_milebexFrame.writeToConsole(Stringtowrite);
        }
        writeLoggingMessage(loggingMessageLevel, Stringtowrite);
    }

    public boolean isUSBLoggingEnabled() {
        return m_USBLoggingEnabled;
    }

    public Level getLogMessageLevel() {
        return m_LoggingMessageLevel;
    }

    /**
     * Applies a java.util.logging level to the message logger, to the handlers of its parent and
     * of itself, and to the USB driver when one exists. The message written before the change is
     * routed with the old level and the one after it with the new level.
     */
    public synchronized void setLogMessageLevel(Level logLevel) {

				Level oldlevel = m_LoggingMessageLevel;
        writeLoggingMessage("Changing log level from " + getLevelMapping(m_LoggingMessageLevel) + " to " + getLevelMapping(logLevel));

        // Set the log level
        getGlobalMessageLogger().setLevel(logLevel);

        // Store the log level
        m_LoggingMessageLevel = logLevel;

        // Apply the log level to the parent handlers
        java.util.logging.Logger parentLogger = getGlobalMessageLogger().getParent();
        Handler[] parentHandlers = parentLogger.getHandlers();
        for (int parentHandlerCount = 0; parentHandlerCount < parentHandlers.length; parentHandlerCount++) {
            Handler tempHandler = parentHandlers[parentHandlerCount];
            tempHandler.setLevel(m_LoggingMessageLevel);

            // As in initialize, a level stricter than INFO turns the standard console handler off
            // after it has received the new level.
            if (getLogMessageLevel().intValue() > Level.INFO.intValue()) {
                if (tempHandler.getClass().getName().equals("java.util.logging.ConsoleHandler")) {
                    tempHandler.setLevel(Level.OFF);
                }
            }
        }

        Handler [] firstLoggerHandlers = getGlobalMessageLogger().getHandlers();
        for (int i = 0; i < firstLoggerHandlers.length; i++) {
            Handler tempHandler = firstLoggerHandlers[i];
            tempHandler.setLevel( m_LoggingMessageLevel);
        }

				writeLoggingMessage("Changed log level from " + getLevelMapping(oldlevel) + " to " + getLevelMapping(m_LoggingMessageLevel));

				// Only logs whether the focus manager's logger would accept FINER records; nothing
				// is changed.
				java.util.logging.Logger logger = java.util.logging.Logger.getLogger("java.awt.focus.KeyboardFocusManager");
				writeLoggingMessage("Level.FINER loggable for KeyboardFocusManager? " + logger.isLoggable(Level.FINER));

        // Set the log level in any loaded drivers
        if (m_driver != null) {
            // Driver levels: SEVERE or WARNING 1, INFO or CONFIG 2, FINE 3, FINER 4, FINEST or ALL
            // 5, and OFF matches none and sends 0. During initialize the driver does not exist
            // yet, so it gets its level through init instead.
            int driverLoglevel = 0;
            int loglevel = logLevel.intValue();
            if (loglevel == Level.SEVERE.intValue() || loglevel == Level.WARNING.intValue()) {
                driverLoglevel = 1;
            } else if (loglevel == Level.INFO.intValue() || loglevel == Level.CONFIG.intValue()) {
                driverLoglevel = 2;
            } else if (loglevel == Level.FINE.intValue()) {
                driverLoglevel = 3;
            } else if (loglevel == Level.FINER.intValue()) {
                driverLoglevel = 4;
            } else if (loglevel == Level.ALL.intValue() || loglevel == Level.FINEST.intValue()) {
                driverLoglevel = 5;
            }
            m_driver.resetLogLevel(driverLoglevel);
        }
    }

    public synchronized void disableUSBLogging() {
        m_USBLoggingEnabled = false;
    }

    public boolean enableUSBLogging(Level logLevel) {
        m_USBLoggingEnabled = true;
        return true;
    }

    public synchronized void disableDebugConsoleLogging() {
        setConsoleLogEnabled(false);
        OnsetLogging.setDebugConsole(null);
    }

    /**
     * Registers this object with OnsetLogging as the debug console, records that in the console
     * flag, and always returns true.
     */
    public synchronized boolean enableDebugConsoleLogging() {
        setConsoleLogEnabled(true);
        // Let this object handle debugging
        OnsetLogging.setDebugConsole(this);

        return true;
    }

    /**
     * Returns the code chosen by the static block; this class does not assign it anywhere else.
     */
    public static int getPlatform(){
        return( m_iPlatform);
    }

    /**
     * Instance form of isWindoze.
     */
    public boolean isPlatformWindows()
    {
        if (m_iPlatform == PLATFORM_WINDOZE)
        {
            return true;
        }
        return false;
    }

    public static String getOSVersion() {
        return m_strOSVersion;
    }

    public static boolean isMacintosh()
    {
        if (m_iPlatform == PLATFORM_OSX)
        {
            return true;
        }
        return false;
    }

    public static boolean isWindoze()
    {
        if (m_iPlatform == PLATFORM_WINDOZE)
        {
            return true;
        }
        return false;
    }

    public static boolean isLinux()
    {
        if (m_iPlatform == PLATFORM_LINUX)
        {
            return true;
        }
        return false;
    }

    /**
     * On Windows this is the common application data folder with the brand company and product
     * subfolders, or the bare common folder when the hoboware.devmode property is 'true'. Mac and
     * Linux both use the settings folder under Library/Application Support in the user's home.
     */
    public static String getEHCacheFolderString()
    {
        String theEHCacheString;
        String strSubfolder;
        if (isWindoze())
        {
            String strDevMode = System.getProperty("hoboware.devmode");
            theEHCacheString = "";
            strSubfolder = "";

            if ("true".equals(strDevMode)) {
                strSubfolder = OWinFoldersJna.getCommonAppDataFolder();
            } else {
                strSubfolder = OWinFoldersJna.getCommonAppDataFolder()  + File.separator
                        + Brand.COMPANY_NAME_FOLDER_SPACES + File.separator + Brand.PRODUCT_NAME_FOLDER;
            }
            theEHCacheString = strSubfolder;
        }
        else // For Mac and Linux
        {
            theEHCacheString = getMacSettingsFilesFolderString();
        }
        return theEHCacheString;
    }

    /**
     * Determine the operating system name. On Windows, older JVMs may not
     * report Windows 10 in "os.name", so an "os.version" of 10.0 is mapped to
     * "Windows 10" in that case. When "os.name" reports "Windows 10", the
     * caption is queried from WMI through a shell process instead.
     *
     * Other systems return "os.name" followed by the version information.
     *
     * @return os name
     */
    public static String getOperatingSystemName() {
        String retval;
        if (OnsetSystem.isWindoze()) {
                // dunnoOs is true for a JVM at or above the checked version, for Windows Server
                // 2016, or for any os.version other than 10.0. Example: an older JVM reporting
                // os.name 'Windows 8' with os.version '10.0' gets 'Windows 10' directly.
                boolean dunnoOs = ApplicationUtilities.isJvmAtLeastVersion("1.8.0_60");
                dunnoOs = (dunnoOs || System.getProperty("os.name").equals("Windows Server 2016"));
                dunnoOs = (dunnoOs || !System.getProperty("os.version").equals("10.0"));
            if (dunnoOs) {
                retval = System.getProperty("os.name");
                if (retval.equals("Windows 10")) {
                    try {
                        ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/c", "wmic os get Caption");
                        Process pro = pb.start();
                        BufferedReader stdInput = new BufferedReader(new InputStreamReader(pro.getInputStream()));
                        String line;
                        // The last non-empty output line replaces the name; if the command fails,
                        // the name stays 'Windows 10'.
                        while ((line = stdInput.readLine()) != null) {
                            if (!line.equals("")) {
                                retval = line;
                            }
                        }
                        int waitFor =pro.waitFor();
                        // The exit code is checked only when assertions are enabled.
                        assert waitFor == 0;
                    } catch (Exception e) {
                    }
                }
            } else {
                retval = "Windows 10";
            }
        } else {
            retval = System.getProperty("os.name") + " " + getOperatingSystemVersionInfo();
        }

        return retval;
    }

    /**
     * Starts from os.version and replaces it with the last non-empty line of 'ver' on Windows
     * reporting 10.0, or with the last line of sw_vers -productVersion on other systems where that
     * tool is executable. Any failure keeps os.version. It reads os.name directly, so it works in
     * the static block before m_iPlatform is set.
     */
    public static String getOperatingSystemVersionInfo() {
        boolean isWin = System.getProperty("os.name").indexOf("Windows") != -1;
        String calledOsVersion = System.getProperty("os.version");
        if (isWin && calledOsVersion.equals("10.0")) {
            try {
                ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/c", "ver");
                Process pro = pb.start();
                BufferedReader stdInput = new BufferedReader(new InputStreamReader(pro.getInputStream()));
                String line;
                while ((line = stdInput.readLine()) != null) {
                    if (!line.equals("")) {
                        calledOsVersion = line;
                    }
                }
                int waitFor =pro.waitFor();
                assert waitFor == 0;
            } catch (Exception e) {

            }
        } else if (!isWin && Files.isExecutable(Paths.get("/usr/bin/sw_vers")) ) {
            try {
                ProcessBuilder pb = new ProcessBuilder();
                pb.command("/usr/bin/sw_vers", "-productVersion");
                pb.directory(new File(System.getProperty("user.home")));
                Process pro = pb.start();
                BufferedReader stdInput = new BufferedReader(new InputStreamReader(pro.getInputStream()));
                String line;

                while ((line = stdInput.readLine()) != null) {
                    calledOsVersion = line;
                }

                int waitFor =pro.waitFor();
                assert waitFor == 0;
            } catch (Exception e) {

            }
        }

        return calledOsVersion;
    }

      /* Gets the processor bit size from system env PROCESSOR_ARCHITECTURE
      *
      * Systems other than Windows return 64.
      * */
      public static String getProcessorBitSize() {
          // PROCESSOR_ARCHITEW6432 is set for a 32-bit process on 64-bit Windows, so checking both
          // variables reports the width of the system, not of the process. Example:
          // PROCESSOR_ARCHITECTURE 'x86' with PROCESSOR_ARCHITEW6432 'AMD64' gives '64'.
          String retval = "64";
          if (OnsetSystem.isWindoze()) {
              String processorArchitecture = System.getenv("PROCESSOR_ARCHITECTURE");
              String processorArchitew6432 = System.getenv("PROCESSOR_ARCHITEW6432");
              if( (processorArchitecture != null && processorArchitecture.endsWith("64")) ||
                      (processorArchitew6432 != null && processorArchitew6432.endsWith("64")))
                  retval = "64";
              else
                  retval = "32";
          }
          return retval;
      }

    /**
     * Checks whether the bit size of a Windows DLL matches the running JRE.
     *
     * @param dllPath path of the DLL file
     * @return the result of the comparison
     */
    public static BitsizeMatch checkDLLBitsize(String dllPath) {
        // Reads the whole file and checks fixed header fields; the machine field sits four bytes
        // after the 'PE' signature at 248 and is stored low byte first. Example: bytes 0x64, 0x86
        // at 252 and 253 on a JRE whose os.arch is 'amd64' give BITSIZES_MATCH, while the same
        // file on an 'x86' JRE gives MISMATCH_64_DLL_32_JRE. Any os.arch other than those exact
        // strings counts as a mismatch.
        try {
            Path path = Paths.get(dllPath);
            byte[] dllBytes = Files.readAllBytes(path);
            // Expect the MZ header, a PE header offset of 0xF8 and the PE signature there
            if (dllBytes[0] != 'M' || dllBytes[1] != 'Z' || dllBytes[60] != (byte) 0xF8 || dllBytes[61] != 0
                    || dllBytes[248] != 'P' || dllBytes[249] != 'E') {
                return BitsizeMatch.CORRUPT_DLL;
            }
            // Machine type 0x014C is a 32 bit DLL, 0x8664 a 64 bit DLL
            if (dllBytes[252] == 0x4C && dllBytes[253] == 0x01) {
                if (!System.getProperty("os.arch").equals("x86")) {
                    return BitsizeMatch.MISMATCH_32_DLL_64_JRE;
                }
            } else {
                if (dllBytes[252] != 0x64 || dllBytes[253] != (byte) 0x86) {
                    return BitsizeMatch.CORRUPT_DLL;
                }
                if (!System.getProperty("os.arch").equals("amd64")) {
                    return BitsizeMatch.MISMATCH_64_DLL_32_JRE;
                }
            }
        } catch (IOException ioe) {
            // Only read errors map to DLL_NOT_READABLE.
            return BitsizeMatch.DLL_NOT_READABLE;
        }
        return BitsizeMatch.BITSIZES_MATCH;
    }

    public static String getEHCacheFullPathString()
    {
        return getEHCacheFolderString() + File.separator + "ehcache.xml";
    }

  /**
   * Same folder rule as getEHCacheFolderString: devmode selects the bare common data folder on
   * Windows, and Mac and Linux use the Application Support settings folder.
   */
  public static String getOnsetSensorListFolderString()
  {
    String theSensorListFolderString;

    if (isWindoze())
    {
      String        strDevMode = System.getProperty("hoboware.devmode");
      String        strSubfolder = "";
      theSensorListFolderString = "";

      if ("true".equals(strDevMode))
      {
        strSubfolder = OWinFoldersJna.getCommonAppDataFolder();
      }
      else
      {
        strSubfolder = OWinFoldersJna.getCommonAppDataFolder() + File.separator + Brand.COMPANY_NAME_FOLDER_SPACES + File.separator + Brand.PRODUCT_NAME_FOLDER;
      }
      theSensorListFolderString = strSubfolder;
    }
    else // For Mac and Linux
    {
      theSensorListFolderString = getMacSettingsFilesFolderString();
    }
    return theSensorListFolderString;
  }

  public static String getMacSettingsFilesFolderString()
  {
    // The EH cache and sensor list helpers use this path on Linux as well as on the Mac.
    return System.getProperty("user.home")  + "/Library/Application Support" + File.separator + Brand.PRODUCT_NAME_FOLDER;
  }

  public static String getMacPristineSettingsFolderString()
  {
    // The working directory at the time of the call, where the getMacPristine helpers look for
    // their files.
    return System.getProperty("user.dir");
  }

  public static String getMacPristineOnsetSensorListString()
  {
    return getMacPristineSettingsFolderString() + File.separator + "OnsetSensorList.xml";
  }

  public static String getMacPristineEHCacheString()
  {
    return getMacPristineSettingsFolderString() + File.separator + "ehcache.xml";
  }

  public static String getMacPristineAppPropertiesString()
  {
    return getMacPristineSettingsFolderString() + File.separator + "app.properties";
  }

  public static String getOnsetSensorListFullPathString()
  {
    return getOnsetSensorListFolderString() + File.separator + "OnsetSensorList.xml";
  }

  /**
   * On Windows this is a folder named after the product folder plus ' Public Files' under the
   * common documents folder; on Mac and Linux it is the product folder inside the documents
   * directory that OSwingUtilities names, under the user's home.
   */
  public static String getPublicFilesFolderString()
  {
    String thePublicFolderString = "";

    if (isWindoze())
    {
      thePublicFolderString = OWinFoldersJna.getCommonDocumentsFolder() + File.separator + Brand.PRODUCT_NAME_FOLDER + " Public Files";
    }
    else // For Mac and Linux
    {
      thePublicFolderString = System.getProperty("user.home") + File.separator + OSwingUtilities.getDocsDirectoryName() + File.separator + Brand.PRODUCT_NAME_FOLDER;
    }

    return thePublicFolderString;
  }

  public static String getConfigurationFolderString()
  {
    String theConfigurationsFolderString = "";

    // Both branches build the same path, because File.separator equals the file.separator system
    // property.
    if (isWindoze())
    {
      theConfigurationsFolderString = getPublicFilesFolderString() + File.separator + "Configs";
    }
    else // For Mac and Linux
    {
      theConfigurationsFolderString = getPublicFilesFolderString() + System.getProperty("file.separator")+ "Configs";
    }

    return theConfigurationsFolderString;
  }

  public static String getFWUpdatesFolderString()
  {
    String theFWUpdatesFolderString = "";

    if (isWindoze())
    {
      theFWUpdatesFolderString = getPublicFilesFolderString() + File.separator + "FWUpdates";
    }
    else // For Mac and Linux
    {
      theFWUpdatesFolderString = getPublicFilesFolderString() + System.getProperty("file.separator") + "FWUpdates";
    }

    return theFWUpdatesFolderString;
  }

  /**
   * Windows XP keeps logs under the roaming application data folder and later Windows under the
   * local one; the Mac uses Library/Logs and Linux a log folder, both in the user's home. An
   * undefined platform gets an empty string, which initialize turns into a bare separator for the
   * driver.
   */
  public static String getLogFileFolderString()
  {
    String theLogFileFolderString = "";
    String theFileSeparator = System.getProperty("file.separator");

    if (isWindoze())
    {
      if (System.getProperty("os.name").contains("XP")) {
        theLogFileFolderString = OWinFoldersJna.getUserRoamingAppDataFolder() + theFileSeparator + Brand.COMPANY_NAME_FOLDER_NOSPACES;
      } else {
        theLogFileFolderString = OWinFoldersJna.getUserLocalAppDataFolder() + theFileSeparator + Brand.COMPANY_NAME_FOLDER_NOSPACES;
      }
    }
    else if (isMacintosh())// For mac
    {
      theLogFileFolderString = System.getProperty("user.home") + theFileSeparator + "Library" + theFileSeparator + "Logs";
    }
    else if (isLinux())
    {
       theLogFileFolderString = System.getProperty("user.home") + File.separator + ".onset_computer_corporation" + File.separator + "log";
    }

    return theLogFileFolderString;
  }

  /**
   * On Windows the test is creating and deleting a temporary file in Program Files, and any I/O,
   * argument or security failure gives false; other platforms always report true.
   */
  public  static boolean hasElevatedPermissions()
    {
        if (isWindoze()) {
            // Verify that a file can be created in the Program Files directory
            try {
                File temp_file = File.createTempFile("HWTmp", null, new File(OWinFoldersJna.getProgramFilesFolder()));
                if(!temp_file.exists()) {
                    return false;
                }
                else {
                    temp_file.delete();
                    return true;
                }
            } catch (IOException ioe) {
                return false;
            } catch (IllegalArgumentException iae) {
                return false;
            } catch (SecurityException se) {
                return false;
            }
        }
        else {
            return true;
        }
    }

    /**
     * getTagIndex.  Used to obtain the offset of a requested tag in a
     * tag-length-value buffer, or -1 if it is not found.
     */
    public static int getTagIndex(int tagID, byte[] tagBuffer, int tagStart) {
        // TL, TLL, and TZ format: Tag Length Value

        if (tagBuffer == null) {
            return -1;
        }

        // Walks the buffer from tagStart: a matching tag byte returns its offset, 0xFF ends with
        // -1, and 0x00 bytes are skipped one at a time. Otherwise the step is the length byte at
        // i+1, or for a tag with the high bit set, 1 plus the byte at i+2, plus 2 for the tag and
        // length bytes. Example: from 4, tag 0x01 with length 3 moves to 9. A length of 0 or less,
        // read as a signed byte, ends with -1.
        int sizeOfSize = 0;
        for (int i = tagStart, s = tagBuffer.length; i < s; /* Increases in loop */) {
            // This tag?
            if (tagBuffer[i] == tagID) {
                return i;
            }

            // End?
            if (tagBuffer[i] == (byte) 0xFF) {
                return -1;
            }

            // NULLs are padding...
            if ((tagBuffer[i] == 0x00) && (i <= tagBuffer.length)) {
                i++;
                continue;
            }

            // Extended length?
            if ((tagBuffer[i] & 0x80) > 0) {
                sizeOfSize = 1 + tagBuffer[i+2];
            } else {
                sizeOfSize = tagBuffer[i+1];
            }


            if (sizeOfSize <= 0) {
                return -1;
            }
            i = i + sizeOfSize + 2; // The two is for the tag and size of size bytes.
        }

        return -1;
    }

  /**
   * The caller's current connection; the serial and TCP probes and the weather station offload
   * close it before opening a port of their own.
   */
  public OConnect getObjConnect() {
    return m_objConnect;
  }

  public void setObjConnect(OConnect objConnect) {
    m_objConnect = objConnect;
  }

    /**
     * Deletes every occurrence of the character, stepping the index back after each deletion so
     * adjacent copies such as ',,' are all removed, then parses the rest as an int. Example:
     * '1,234' with ',' gives 1234; a null string, an empty result or any non-digit gives
     * Integer.MIN_VALUE.
     */
    public static int removeTheChars(String str, char remove) {
        try {
            StringBuffer buf = new StringBuffer(str);
            for (int index = 0; index < buf.length(); index++) {
                if (buf.charAt(index) == remove) {
                    buf.deleteCharAt(index);
                    index--;
                }
            }
            return Integer.parseInt(buf.toString());
        } catch (Exception e) {
            return Integer.MIN_VALUE;
        }
    }


    /**
     * Serial port equivalent of prepareForEducationUSB. Should handle inserting
     * the passed in model number, and setting all appropriate property fields.
     * Stub.
     * <p/>
     *
     * @param serialPortName Name of serial port
     * @param modelNumber Model number of new object
     * @param headerRecord Header record of logger thru B record
     * @return OLogger set up for the next job
     */
    public  OLogger prepareForEducationSerial( String serialPortName, int modelNumber, byte[ ] headerRecord )
    {
        writeLoggingMessage("OnsetSystem:prepareForEducationSerial - entered, but still only a stub - returning null");

        ODevice dummyDevice = new ODevice("", 0);

        switch(modelNumber)
        {
            case 22:
                dummyDevice.setModelNumber("22");
                break;
            case 21:
                dummyDevice.setModelNumber("21");
                break;
            default:
                writeLoggingMessage("OnsetSystem:prepareForEducationSerial - invalid logger model supplied - returning null");
                return( null );
        }

        return( null );
    }

    /**
     * Creates a logger shell for a USB device and writes its firmware version
     * and serial number into the header record.
     *
     * @param loggerDevice the USB device
     * @param headerRecord Header record of logger thru B record
     * @return OLogger set up for the next job, or null on failure
     */
    public OLogger prepareForEducationUSB(ODevice loggerDevice, byte[] headerRecord) {
        // Builds a bound shell for the device and sends writeACommand(5) through its OLoggerUF769
        // form. On result 0 it writes the high byte of the firmware version into headerRecord[18]
        // and the serial number big-endian into bytes 6 to 9. Example: serial '12345678'
        // (0x00BC614E) writes 0x00, 0xBC, 0x61, 0x4E. A logger of another class fails the cast,
        // and that or any other exception, including a non-numeric serial number, returns null.
        writeLoggingMessage("OnsetSystem:prepareForEducationUSB - entered, but still only a stub - returning null");

        try {
            OLogger tempOLogger;
            tempOLogger = createLoggerInstanceShell(loggerDevice, false);
            if (tempOLogger != null) {
                writeLoggingMessage("OnsetSystem:prepareForEducationUSB - createLoggerInstanceShell succeeded - returning object");
                int genericErrorCode = ((OLoggerUF769) tempOLogger).writeACommand(5);
                if (genericErrorCode == 0) {
                    tempOLogger.getFirmwareVersionNumber();
                    headerRecord[18] = (byte)(tempOLogger.getFirmwareVersionNumber() >> 8);  // add firmware
                    int ser = Integer.parseInt(tempOLogger.getSerialNumber()); // add serial number
                    headerRecord[6] = (byte)(ser >>> 24);
                    headerRecord[7] = (byte)(ser >> 16);
                    headerRecord[8] = (byte)(ser >> 8);
                    headerRecord[9] = (byte)(ser);
                    return tempOLogger;
                } else {
                    tempOLogger.closeLoggerConnection();
                    writeLoggingMessage("OnsetSystem:prepareForEducationUSB - Accessing firmware version failed - returning null");
                    return null;
                }
            } else {
                writeLoggingMessage("OnsetSystem:prepareForEducationUSB - createLoggerInstanceShell failed - returning null");
                return null;
            }
        } catch (OException oex) {
            writeLoggingMessage("OnsetSystem:prepareForEducationUSB - caught OException - returning null\n oex = " + oex.getMessage());
            oex.printStackTrace();
        } catch (Exception ex) {
            writeLoggingMessage("OnsetSystem:prepareForEducationUSB - caught Exception - returning null\n ex = " + ex.getMessage());
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * launchBrinoRia
     *
     * @return OCEStartCE Object
     */
    public OCEStartCE launchBrinoRia() {
        // Starts the engine launcher thread and then blocks the caller for 10 seconds before
        // returning it, whether or not the engine came up; getRunningStatus on the result tells
        // which.
        setOCEStartCE(new OCEStartCE(this));
        getOCEStartCE().start();

        // Give the collection engine time to start
        try {
            Thread.sleep(10000);
        } catch (Exception e) {
            // Eat it
        }
        return getOCEStartCE();
    }

    public void dumpBatteryValues() {
        // Tries every PID from 0x0101 to 0x0301 as a model string on an unbound shell and logs its
        // battery voltages; values for which no logger class loads are logged as not a PID.
        for (int i = 0x0101; i < 0x0302; i++) {
            try {
                OLogger objLogger = null;
                objLogger = createLoggerInstanceShell(new ODevice(Integer.toString(i), 2), true);
                writeLoggingMessage("OLogger PID = " + i + ", Model = " + objLogger.getModel());
                writeLoggingMessage("OLogger PID = " + i + ", dead voltage = " + objLogger.getDeadBatteryVoltage());
                writeLoggingMessage("OLogger PID = " + i + ", low voltage = " + objLogger.getLowBatteryVoltage());
                writeLoggingMessage("OLogger PID = " + i + ", full voltage = " + objLogger.getFullBatteryVoltage());
                writeLoggingMessage("OLogger PID = " + i + ", is " + (objLogger.hasStateBattery() ? "" : "not ") + "a state battery logger");
            } catch (Exception e) {
                writeLoggingMessage("Value " + i + " not a PID");
            }
        }
    }

    /**
     * Applies one zone to the data set's launch and first sample times, to each channel's
     * creation, calibration, launch and first sample times, and to every event time. The stored
     * offsets are the zone's raw offset without daylight saving, and TimeZone.getTimeZone returns
     * GMT for an unknown ID, so a misspelled location gives offset 0.
     */
    public static void setDataSetTimeZone(String location, ODataSet dset) {
        TimeZone tz = TimeZone.getTimeZone(location);
        dset.getLastLaunchTime().setTimeZone(tz);
        dset.getFirstSampleTime().setTimeZone(tz);
        int tzOffset = tz.getRawOffset();
        dset.setTZOffset(tzOffset);
        dset.setRawTZOffset(tzOffset);

        Iterator itr = dset.getChannels().iterator();
        while (itr.hasNext()) {
            OChannel ch = (OChannel) itr.next();
            OLogger.OLoggerParameters lp = ch.getLoggerParameters();
            lp.getCreationDate().setTimeZone(tz);
            // Calibration and launch times may be absent and are skipped; the creation date and
            // the channel's first sample time are used without a check.
            if (lp.getCalibrationDate() != null ) {
                lp.getCalibrationDate().setTimeZone(tz);
            }
            if (lp.getLaunchTime() != null ) {
                lp.getLaunchTime().setTimeZone(tz);
            }
            if (lp.getDataSet() != null && lp.getDataSet().getLastLaunchTime() != null) {
                lp.getDataSet().getLastLaunchTime().setTimeZone(tz);
            }
            ch.getFirstSampleTime().setTimeZone(tz);
        }
        itr = dset.getEvents().iterator();
        while (itr.hasNext()) {
            OEvent ev = (OEvent) itr.next();
            ev.getDateTime().setTimeZone(tz);
        }
    }

	static {
		// Runs when the class loads. The version string is read first and does not depend on
		// m_iPlatform. Example: 'Mac OS X' contains 'Mac' and maps to PLATFORM_OSX, while a name
		// containing none of the three words maps to PLATFORM_UNDEFINED.
		m_strOSVersion = getOperatingSystemVersionInfo();
		String m_PlatformName = System.getProperty("os.name");

                if(m_PlatformName.indexOf("Windows") != -1) {
                    m_iPlatform = PLATFORM_WINDOZE;
                }
                else {
                    if(m_PlatformName.indexOf("Mac") != -1) {
                        m_iPlatform = PLATFORM_OSX;
                    }
                    else if(m_PlatformName.indexOf("Linux") != -1) {
                        m_iPlatform = PLATFORM_LINUX;
                    }
                    else {
                        m_iPlatform = PLATFORM_UNDEFINED;
                    }
                }
	}

    /**
     * Example: a record whose text is 'a', a line break and 'b', logged at 12:03:04.005, becomes
     * four spaces, 'ab', four spaces, '12:03:04.005' and a newline. getMessage is used as is, so
     * record parameters are not substituted.
     */
    private class myFormatter extends Formatter {

        // Create a DateFormat to format the logger timestamp.

        private final DateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss.SSS");

        private Date                dateObj;
        private String              temp = "";
        private int                 iCounter = 0;
        private String              pruneString = "\n";
        // Writes the message with its line breaks removed, followed by the time stamp
        public String format(LogRecord message) {
				StringBuffer buf = new StringBuffer(160);
				temp = message.getMessage();

	            if ((temp.indexOf("\n") != -1)) // Kill all \n's
	            {
	                iCounter = 0;
					temp = temp.substring(0,temp.indexOf("\n")) + (temp.substring(temp.indexOf("\n")+1));
	                while (iCounter < temp.length())
	                {
		                if ((temp.indexOf("\n") == -1))
		                {
			                iCounter = temp.length();
		                }
		                else
		                {
                            temp = temp.substring(0,temp.indexOf("\n")) + (temp.substring(temp.indexOf("\n")+1));
		                }
	                }
	            }
			  buf.append("    ");
				// Now buffer appears on the LHS of the debug log file...
	            buf.append(temp);
				// Now append a tab, and then the date
				buf.append("    ");
                dateObj = new Date(message.getMillis());
                // Like above...append the next LHS column...
                buf.append(timeFormatter.format(dateObj));
                // Finally add a carriage return...
                buf.append(pruneString);
                temp = buf.toString();
                return temp;
            }
        }

    /**
     * Filter installed on the parent handlers; localLogLevel is never assigned here, so it stays 0
     * and every record whose level value is 0 or more passes, which covers every standard level
     * except ALL.
     */
    private class myFilter implements Filter {
        private int localLogLevel;

        public boolean isLoggable(LogRecord record) {
	    if (record.getLevel().intValue() >= localLogLevel) {
		return true;
	    }
	    return false;
        }
    }

    /**
     * Handler errors are printed to standard output with the message, the exception's message and
     * the error code, instead of going to the default error manager.
     */
    private class myErrorManager extends ErrorManager {
        public void error(java.lang.String msg, java.lang.Exception ex, int i) {
            System.out.println("Log handler error:" + msg + " exception: " + ex.getMessage() + " " + i);
        }
    }


/**
 * Result of checkDLLBitsize: a match, one of two width mismatches between the DLL and the running
 * JRE, a file whose header fails the checks, or a file that could not be read.
 */
public enum BitsizeMatch {
    BITSIZES_MATCH,
    MISMATCH_32_DLL_64_JRE,
    MISMATCH_64_DLL_32_JRE,
    CORRUPT_DLL,
    DLL_NOT_READABLE;
}


/**
 * Thread that starts the external collection engine: on Windows it runs the executable in the
 * hoboce folder of the working directory with JMX and library path arguments, and elsewhere it
 * opens the app bundle there through bash. runningStatus becomes true once the process looks
 * started and, on Windows only, goes back to false when its output ends.
 */
public static class OCEStartCE extends Thread{

    private boolean runningStatus;

    protected OCEStartCE(OnsetSystem system) {
        setRunningStatus(false);  // OCEStartCE not running yet
    }

    @Override
    public void run(){
        System.out.println("OCEStartCE: Starting the thread to start the CE process");
        try {
           // if OS is not Windows, assume OSX and launch .app instead of .exe file
           String os = System.getProperty("os.name");
           if (os.indexOf("Windows") != -1) {
              File runLocation = new File(System.getProperty("user.dir"));
              String execPath = runLocation.getAbsolutePath();
              execPath += File.separatorChar + "hoboce";
              File execDir = new File(execPath);
              execPath += File.separatorChar + "HOBOCE.exe";
              // set JVM options here
              //   set remote JMX properties here
              String remJMX = "-Dcom.sun.management.jmxremote=true";
              remJMX += " -Dcom.sun.management.jmxremote.port=59124";
              remJMX += " -Dcom.sun.management.jmxremote.host=localhost";
              remJMX += " -Dcom.sun.management.jmxremote.local.only=true";
              remJMX += " -Dcom.sun.management.jmxremote.authenticate=false";
              remJMX += " -Dcom.sun.management.jmxremote.ssl=false";
              remJMX += " -Djava.rmi.server.hostname=localhost";
              remJMX += " -Djava.rmi.server.codebase=file://C:\\projects\\hoboce\\classes\\";
              String libPath = " -Djava.library.path=" + execDir.getPath();
              ProcessBuilder pb = new ProcessBuilder(execPath, remJMX, libPath);
              pb.redirectErrorStream(true);
              pb.directory(execDir);
              Map<String, String> env = pb.environment();
              String p = env.get("Path");
              p += ";C:\\Program Files\\Java\\jdk1.6.0_14\\bin";
              env.put("Path", p);
              Process proc = pb.start();

              try {
                 Thread.sleep(1000);
              } catch (Exception e) {}
              // After one second, exitValue either returns for a finished process or throws
              // IllegalThreadStateException because the process is still alive; a positive exit
              // code counts as a failed start, while zero or a still-running process counts as
              // started.
              try {
                 if (proc.exitValue() > 0) {
                    System.out.println("OCEStartCE: Starting the CE process failed, code = " + proc.exitValue());
                 } else {
                    setRunningStatus(true);  // CE has been launched
                    System.out.println("OCEStartCE: Started the CE process");
                 }
              } catch (Exception ignore) {
                 setRunningStatus(true);  // CE has been launched
                 System.out.println("OCEStartCE.ex: Started the CE process");
              }

              // drain CE's output - just in case something's there ...
              try {
                  // Reading to end of stream keeps this thread busy for the life of the process,
                  // and redirectErrorStream merges its errors into the same output, so the status
                  // returns to false only after the engine exits.
                  BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                  String s = null;
                  while ((s = stdInput.readLine()) != null) {
                     System.out.println("From CE via HOBOware: " + s);
                  }
              } catch (IOException ex) {
                 System.out.println("IOException caught while consuming stdout from CE after launch, ex = " + ex.getMessage());
              }
              setRunningStatus(false);  //CE is terminated
           } else {
              // below is for OSX only
              String key = "hoboce.app";   // .app file is actually a directory
              File runLocation = new File(System.getProperty("user.dir"));
              String execPath = runLocation.getAbsolutePath();
              execPath += File.separatorChar + "hoboce" + File.separatorChar + key;
              // The command unsets CFProcessPath and runs 'open' on the bundle through bash, so
              // the process checked below is that shell, not the engine itself.
              String[] cmndline = {"bash", "-c", "unset CFProcessPath; open " + execPath};
              Process proc = Runtime.getRuntime().exec(cmndline);

              try {
                 Thread.sleep(1000);
              } catch (Exception e) {}
              try {
                 if (proc.exitValue() > 0) {
                    System.out.println("OCEStartCE: Starting the CE process failed, code = " + proc.exitValue());
                 } else {
                    setRunningStatus(true);  // CE has been launched
                    System.out.println("OCEStartCE: Started the CE process");
                 }
              } catch (Exception ignore) {
                 setRunningStatus(true);  // CE has been launched
                 System.out.println("OCEStartCE.ex: Started the CE process");
              }

              // drain stdout from CE - just in case something's there ...
              if (getRunningStatus()) {  // if it appears to be running, drain stdout
                try {
                  BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                  String s = null;
                  while ((s = stdInput.readLine()) != null) {
                    System.out.println("From CE via HOBOware: " + s);
                  }
                  stdInput.close();
                } catch (Exception ex) {
                  System.out.println("Exception caught while opening stdout from CE after launch, ex = " + ex.getMessage());
                  return;
                }
              }
           }

        } catch (Exception ex) {
            System.out.println("OCEStartCE: Exception caught on exec of CE, ex = " + ex.getMessage());
            ex.printStackTrace();    
        }
    }

    public boolean getRunningStatus() { return runningStatus; }

    public void setRunningStatus(boolean newValue) {
        runningStatus = newValue;
    }

}
}
