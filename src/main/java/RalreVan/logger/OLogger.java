/*
 * Serves as the abstract base for data-logger models. It holds the device and connection objects,
 * launch parameters, channels, data sets, tag list, time array and status flags, and gives fixed
 * defaults for the capability queries that subclasses override. Most header values live in the
 * OLaunchParameters object, so the two-argument constructor or initObject must run before those
 * accessors; the no-argument constructor leaves that object and the collections null. Shared
 * helpers derive light/occupancy state channels, convert seconds-since-2000 counts to Calendar
 * values, strip first count samples and run channel values through data-assistant processors.
 * Nested types take a live status snapshot, copy header fields per data set and carry
 * partial-readout bookkeeping.
 */
package RalreVan.logger;

import Milebex.HOBOware;
import Milebex.OProcessor;
import Milebex.OSwingUtilities;
import Milebex.OTree;
import Milebex.PreferencesDialog;
import Milebex.view.Brand;

import RalreVan.ODataSet;
import RalreVan.ODataSetSource;
import RalreVan.ODevice;
import RalreVan.OEvent;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OParameters;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelView;
import RalreVan.connect.OConnect;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataList;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.light.OMLightsOffOccupied;
import RalreVan.measurement.light.OMLightsOffUnoccupied;
import RalreVan.measurement.light.OMLightsOnOccupied;
import RalreVan.measurement.light.OMLightsOnUnoccupied;
import RalreVan.security.OSignParameters;

import java.io.DataOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import RalreVan.OMessageLibrary;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.logger.usb.u26.OLoggerUF297;
import java.util.Vector;
public abstract class OLogger implements ODataSetSource, OLoggerInterface
{
    /**
     * Loaded once when the class initializes. createDerivedLightChannel formats its "0.true" and
     * "0.false" entries with a measurement name. If the bundle cannot be found,
     * ResourceBundle.getBundle throws MissingResourceException and the class fails to load.
     */
    public static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
    protected static Logger log = LogManager.getLogger(OLogger.class);
    //**************************************************************************
    // Constant declarations
    //**************************************************************************
    protected static final String LOGGER_MFG_NAME = Brand.COMPANY_NAME;

    public static final int RESPONSE_BUFFER_SIZE = 512;
    protected final static int HEADER_IS_BAD = 1;
    protected final static int HEADER_IS_SIGNED = 2;
    protected final static int HEADER_IS_GOOD = 3;

    // Values for the  battery status
    public static final int BATTERY_OK = 1;
    public static final int BATTERY_LOW = 2;
    public static final int BATTERY_VERY_LOW = 3;
    public static final int BATTERY_BAD = 4;

    /**
     * 524,288 is 2^19, that is 512 × 1024.
     */
    public static final int LOGGER_MAX_MEMORY_SIZE = 524288;

    // Number of intervals
    public static final int MAXIMUM_INTERVAL_COUNT = 1;

    // Infinite number for indicating a stop/allocation strategy of "when full"
    public static final int INFINITE_LOG_SAMPLES = 0x7FFFFFFF;

    // Values for the logger's current status
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_STOPPED = 1;
    public static final int STATUS_LOGGING = 2;
    public static final int STATUS_TRIGGER = 3;
    public static final int STATUS_DELAYED = 4;
    public static final int STATUS_NOT_SUPPORTED = 5;
    public static final String DEFAULT_USER_NAME = "Unknown username";
    /**
     * This is an instance constant, not a static one. getAlarmChannelCount reads this field
     * directly, so a subclass that needs another count must override that method; declaring a
     * field with the same name would only hide this one.
     */
    public final int ALARM_CHANNEL_COUNT = 0;

    public static final int U30_PID = 0x0301;

    //**************************************************************************
    // Member field declarations
    //**************************************************************************
    private OnsetSystem onsetSystem = null;
    private ODevice device = null;
    private OConnect oConnect = null;
    protected OLaunchParameters m_objLaunchParams = null;
    public OResponseData m_objResponseData = null;

    /**
     * Raw list of ODataSet objects. Index 0 is the data set that getDataSet() and deleteDataSet()
     * act on when no index is given. It stays null after the no-argument constructor until
     * initObject runs; until then getDataSet catches the failure and returns null, and
     * deleteDataSet returns false.
     */
    protected ArrayList m_objDataSetCollection;
    protected OTagDataList m_objTagDataList;
    /**
     * Channel list searched by getBatteryChannel. Its current size is also passed into every
     * derived light channel built by createDerivedLightChannel. setChannels replaces the list
     * wholesale and keeps the caller's reference.
     */
    protected ArrayList<OChannel> m_objChannelCollection;

    /**
     * Fixed command (8 bytes) and response (256 bytes) buffers. getCommand and getResponse hand
     * out these same arrays, so anything a caller writes into them is seen by every other holder
     * of the reference.
     */
    protected byte m_byCommand[] = new byte[8];
    public byte m_byResponse[] = new byte[256];
    /**
     * Null until createTimeArray allocates it. The time accessors below either check for null or
     * catch the failure, and then return -1, an empty array or nothing.
     */
    protected double m_dblTimeArray[];

    private int lastBlockNumber;
    /**
     * Fallback status that getLastStatus uses only when the connection reports STATUS_UNKNOWN.
     * Reading it that way resets it to STATUS_UNKNOWN, so each stored value is consumed once.
     */
    public int m_iLastStatus;
    protected int m_iBatteryState;

    private int sampleSize = 0;
    private int eventSize  = 6;
    private int readDelay  = 200;
    private int tzOffset;
    private int rawTzOffset; //used for timestamp calulations (alignment).
    /**
     * Kept separate from the effective size stored in the launch parameters. setNativeMemorySize
     * writes both, while a later setMemorySize changes only the effective one.
     */
    private int nativeMemorySize; //as opposed to 'effective' memory size
    private int blockSize; //record block size.

    protected boolean m_bStatic = false;
    /**
     * These four flags together define the derived states. isRunning needs launched set with hold,
     * delay and trigger all clear. isPowerFailed reports true only when all four are clear.
     */
    public boolean m_bStatusLaunched = false;
    protected boolean m_bStatusButton = false;
    public boolean m_bStatusDelay = false;
    public boolean m_bStatusOnHold = false;
    protected boolean m_bHeaderWasRecovered = false;

    private boolean voltageRead = false;
    private boolean slowReadOkay = false;
    private int baseStationVersion;
    private int baseStationPid;
    protected boolean m_bJustPowered = false;

    protected String m_strBatteryState; // Status of battery from count/frequency parse
    private int startOfData;

    private boolean tempAlarmSupported = false;
    protected double[] m_dblTempAlarmValues;
    protected double[] m_dblRHAlarmValues;
    protected byte[] m_byPartialOffloadData;
    protected OLoggerParameters m_objLoggerParameters;

    // For loggers that support digital signing
    private boolean loggerIsSigned = false;
    private boolean digitalSignatureStatus = false;  // true = data processed successfully, no tampering
    private OSignParameters signParameters = null;
    private boolean optionPowerState = false;  // true = power to option is ON, false if OFF
    private int iSerialNumber;

    private int currentDtfp;

    public boolean m_bShowChannelName = true;

    /**
     * Both constructors set this to a fresh empty list through initChannelGroup. initObject does
     * not touch it, so reinitializing an object keeps its old group.
     */
    private ArrayList channelGroup;

    private short launcherVersion;
    /**
     * Starts at -1 until setOriginalLauncherVersion is called, whereas launcherVersion starts at
     * 0.
     */
    private short originalLauncherVersion = -1;

    // default time zone
    public boolean m_bUseDefaultTimeZone;
    /**
     * Filled from the general preferences by checkForDefaultTimeZone. When no preferences node
     * exists only the flag is cleared; the offset and ID keep their earlier values, which are 0.0
     * and null on a new object.
     */
    protected double m_dDefaultTimeZoneOffsetHours;
    public String m_strDefaultTimeZoneID;

    /**
     * Builds an empty shell: only the channel group is created. The device, system, launch
     * parameters and collections stay null until initObject is called.
     */
    public OLogger()
    {
      initChannelGroup();
    }

    /**
     * Initializes the object like initObject but does not read the default time-zone preferences,
     * so m_bUseDefaultTimeZone stays false until checkForDefaultTimeZone runs.
     */
    public OLogger(OnsetSystem system, ODevice device)
    {
        this.setOnsetSystem(system);
        this.device = device;

        m_objDataSetCollection  = new ArrayList();
        m_objTagDataList        = new OTagDataList(this);
        m_objChannelCollection  = new ArrayList();

        m_objLaunchParams       = new OLaunchParameters(this);
        m_bStatic               = false;
        this.setHeaderWasRecovered(false);
        initChannelGroup();
    }

    private void initChannelGroup()
    {
      setChannelGroup(new ArrayList());
    }

    /**
     * Replaces the collections, tag list and launch parameters with new empty objects, then loads
     * the time-zone preferences. Call it after the no-argument constructor and before any method
     * that reaches getLaunchParameters(). Any data sets or channels held before the call are
     * dropped.
     */
    public void initObject(OnsetSystem system, ODevice device)
    {
        //************************************************************************
        // Initialize member fields.
        //************************************************************************

        this.setOnsetSystem(system);
        this.device = device;

        m_objDataSetCollection  = new ArrayList();
        m_objTagDataList        = new OTagDataList(this);
        m_objChannelCollection  = new ArrayList();

        m_objLaunchParams       = new OLaunchParameters(this);
        m_bStatic               = false;
        this.setHeaderWasRecovered(false);
        checkForDefaultTimeZone();
    }

    /**
     * Reads three preference values. For any key that is absent, the matching PreferencesDialog
     * default is used.
     */
    public void checkForDefaultTimeZone()
    {
      // check for default timezone
      Preferences prefRoot = HOBOware.getGeneralPrefsNode();

      if (prefRoot != null)
      {
        m_bUseDefaultTimeZone = prefRoot.getBoolean(
            PreferencesDialog.USE_DEFAULT_TIME_ZONE,
            PreferencesDialog.bUSE_DEFAULT_TIME_ZONE);
        m_dDefaultTimeZoneOffsetHours = prefRoot.getDouble(
            PreferencesDialog.DEFAULT_TIME_ZONE_OFFSET,
            PreferencesDialog.dDEFAULT_TIME_ZONE_OFFSET);
        m_strDefaultTimeZoneID = prefRoot.get(
            PreferencesDialog.DEFAULT_TIME_ZONE_ID,
            PreferencesDialog.strDEFAULT_TIME_ZONE_ID);
      }
      else
      { 
        m_bUseDefaultTimeZone = false;
      }        
    }

    /**
     * The abstract methods below are what each concrete logger must supply: sensor-data
     * serialization, whether a readout is needed, parsing the header into a tree, and battery
     * voltage thresholds and percentages.
     */
    public abstract boolean constructSensorData(DataOutputStream dos);
    
    public abstract boolean needsReadout();

    public abstract boolean isAGroupHeading(int type);

    public abstract void dumpHeaderToConsole();

    public abstract OTree generateHeaderTree(byte[] byResponse);

    public abstract double getBatteryPercentage();

    public abstract double getBatteryPercentage(double dblBatteryVoltage);

    public abstract double getLowBatteryVoltage();
    
    public abstract double getDeadBatteryVoltage();

    public abstract double getFullBatteryVoltage();

    @Override
    public boolean isUX90()
    {
        return false;
    }

    @Override
    public boolean isUX100()
    {
        return false;
    }

    @Override
    public boolean isUX120()
    {
      return false;
    }    

    @Override
    public boolean isThermocouple()
    {
        return false;
    }

    @Override
    public boolean supportsE50B2()
    {
        return false;
    }

    public boolean canUseAdvancedLaunchButton()
    {
      return false;
    }

    public boolean canUseDataAssistantLaunchButton()
    {
      return false;
    }

    /**
     * Returns true if an option or service of interest to the caller is
     * available. None is available by default.
     *
     * @param service service to check
     * @return true if service is available
     */
    public boolean isServiceAvailable(int service)
    {
      return false;
    }

    /**
     * Returns true if the given communication feature is available. None is
     * available by default.
     *
     * @param feature byte feature to check if available
     * @return true if feature is available
     */
     public boolean isCommServiceAvailable(byte feature)
     {
       return false;
     }

    @Override
    public boolean isDeviceLoggerFilter()
    {
      return false;
    }

    public boolean isEventBurstLoggingSupported()
    {
        return false;
    }

    /**
     * Walks the launch-parameter channel list and returns true at the first channel that is both
     * real (isReal) and enabled. A missing parameter object, a missing channel list or an empty
     * list all give false.
     */
    public boolean isAnyChannelEnabled()
    {
        if((this.getLaunchParameters() == null) || (this.getLaunchParameters().getChannels() == null))
        {
            return false;
        }
        ArrayList channelCollection = this.getLaunchParameters().getChannels();
        for (int i = 0; i < channelCollection.size(); ++i)
        {
            OChannel channel = (OChannel)channelCollection.get(i);
            if (channel.isReal())
            {
                if(channel.isEnabled() == true)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same walk as isAnyChannelEnabled, but enabled event or state channels do not count. For
     * example, a list holding only an enabled type-10 channel returns false.
     */
    public boolean isAnyIntervalChannelEnabled()
    {
        if((this.getLaunchParameters() == null) || (this.getLaunchParameters().getChannels() == null))
        {
            return false;
        }
        ArrayList channelCollection = this.getLaunchParameters().getChannels();
        for (int i = 0; i < channelCollection.size(); ++i)
        {
            OChannel channel = (OChannel)channelCollection.get(i);
            if (channel.isReal())
            {
                // channel types 9 and 10 are event and state channels
                if((channel.isEnabled() == true)
                && (channel.getChannelTypeIdentifier() != 9)
                && (channel.getChannelTypeIdentifier() != 10))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean canDisableStateEventChannels()
    {
        return false;
    }

    //**************************************************************************
    // Method to determine whether the device uses flash memory as
    // opposed to RAM.
    //**************************************************************************
    public boolean usesFlashMemory()
    {
      return false;
    }

    @Override
    public int getMaxStoptime()
    {
        return 31536000;
    }

    /**
     * A stealth call always yields 0 whatever status was passed; otherwise status comes back
     * unchanged. The command bytes are not examined here; subclasses that override this do the
     * real work.
     */
    public int execLoggerSpecificCommands(byte command[], int status, boolean isStealth)
    {
      if(isStealth == true)
      {
        return 0;
      }
      else
      {
        return status;
      }
    }

    public boolean loggerDevicePhoneHome()
    {
      return false;
    }

    //**************************************************************************
    // Method to get the channels that may be generated by a logger with a 
    // corresponding class that implements the OLoggerChannels interface
    //**************************************************************************
    @Override
    public OLoggerChannels getLoggerChannels()
    {
      return null;
    }

    public String getFirmwareVersionString()
    {
      return null;
    }

    public String getHardwareVersionString()
    {
      return null;
    }

    @Override
    public String getStealthOptionText()
    {
      return "";
    }

    @Override
    public boolean isFirmwareUpgradeable()
    {
      return false;
    }
    
    @Override
    public boolean isASCIIRDSupported()
    {
      return false;
    }

    @Override
    public boolean isBatteryFieldReplaceable()
    {
      // Unlike most capability defaults in this class, this one is true.
      return true;
    }

    public boolean isBatteryRechargeable()
    {
        return false;
    }

    //**************************************************************************
    // Stop button in the logger is supported for this logger?
    //**************************************************************************
    @Override
    public boolean isStopButtonSupported()
    {
      return false;
    }

    //**************************************************************************
    // Button restart supported?
    //**************************************************************************
    public boolean isButtonRestartSupported()
    {
      return false;
    }

    //**************************************************************************
    // Stealth option is supported for this logger?
    //**************************************************************************
    @Override
    public boolean isStealthOptionSupported()
    {
      return false;
    }

    // Variable Resolution Channels supported?
    public boolean isVariableResolutionSupported()
    {
      return false;
    }

    //**************************************************************************
    // Stop time is supported for this logger?
    //**************************************************************************
    @Override
    public boolean isStopTimeSupported()
    {
      return false;
    }

    //**************************************************************************
    // Wrap is supported for this logger?
    //**************************************************************************
    @Override
    public boolean isWrapSupported()
    {
      return false;
    }

    public boolean hasBatteryChoices()
    {
      return false;
    }

    public boolean isConfigurable()
    {
      return false;
    }

    // Whether the logger can be shut down safely before and after reading.
    public boolean hasSafeShutdown()
    {
      return false;
    }

    public abstract boolean partialReadoutLogger(OMessenger messenger, OPartialReadoutInfo info);

    //**************************************************************************
    // Method to determine whether the logger supports alarms.
    //**************************************************************************
    public boolean isAlarmSupported()
    {
      // Reflects only what setTempAlarmSupported stored; setRHAlarmSupported has no effect on it.
      return tempAlarmSupported;
    }

    //**************************************************************************
    // Method to determine whether the logger supports fast logging.
    //**************************************************************************
    public boolean isFastLoggingSupported()
    {
        return false;
    }

    public byte[] getCommand()
    {
      return (m_byCommand);
    }

    public byte[] getResponse()
    {
      return (m_byResponse);
    }

    //***************************************************************************
    // Method to return the interval divisors supported by this product's
    // firmware
    //***************************************************************************
    public int[] getPossibleIntervalDivisors()
    {
      // A new two-element array is built on each call, so callers may change it without affecting
      // later calls. Both entries are 1 by default.
      int[] divisors = new int[2];
      divisors[0] = 1;
      divisors[1] = 1;
      return(divisors);
    }

    public ALARM_TYPE[] getAlarmTypesSupported()
    {
      return null;
    }

    public int getDisplayInterval()
    {
      return 0;
    }

    public boolean getAlarmTypeSupported(ALARM_TYPE type)
    {
      // Returns false when the subclass lists no alarm types (null), and otherwise true only on an
      // exact enum match. getAlarmTypesSupported is called twice, so an override should return the
      // same answer each time.
      if (this.getAlarmTypesSupported() == null)
      {
        return false;
      }

      // Iterate through the supported alarm types
      for (ALARM_TYPE t : this.getAlarmTypesSupported())
      {
        // return true if we have a match
        if (t == type)
        {
          return true;
        }
      }
      return false;
    }

    public THERMOCOUPLE_TYPES[] getThermocoupleTypesSupported()
    {
      return null;
    }

    //**************************************************************************
    // Method used to set the boolean used in the determination of whether
    // the logger has alarms.
    //**************************************************************************
    public void setTempAlarmSupported(boolean supported)
    {
      tempAlarmSupported = supported;
    }

    //**************************************************************************
    // Accessor to retrieve the high and low alarm values for temperature.
    //**************************************************************************
    public double[] getTempAlarmValues()
    {
      return(m_dblTempAlarmValues);
    }

    public void setTempAlarmValues(double[] alarmValues)
    {
      m_dblTempAlarmValues = alarmValues;
    }

    //**************************************************************************
    // RH alarm support is not recorded; this does nothing.
    //**************************************************************************
    public void setRHAlarmSupported(boolean supported)
    {
    }

    //**************************************************************************
    // Accessor to retrieve the high and low alarm values for humidity.
    //**************************************************************************
    public double[] getRHAlarmValues()
    {
      return(m_dblRHAlarmValues);
    }

    public void setRHAlarmValues(double[] alarmValues)
    {
      m_dblRHAlarmValues = alarmValues;
    }

    public int getAlarmChannelCount()
    {
      return(ALARM_CHANNEL_COUNT);
    }

    public void setSlowReadOkay ( boolean bValue )
    {
      slowReadOkay = bValue;
    }

    public boolean isSlowReadOkay()
    {
      return(slowReadOkay);
    }

    public boolean willReadsBeSlow()
    {
      return(false);
    }

    public void setBaseStationVersion(int version)
    {
      this.baseStationVersion = version;
    }

    public int getBaseStationVersion()
    {
      return baseStationVersion;
    }

    public void setBaseStationPID(int baseStationPid)
    {
      this.baseStationPid = baseStationPid;
    }

    public double getBackupBatteryPercentage()
    {
      // Default for loggers without a backup battery: always reports a full 100.0.
      return 100.0;
    }

    public int getBaseStationPID()
    {
      return baseStationPid;
    }


    @Override
    public boolean isODeviceCurrent()
    {
      return true;
    }


    public ArrayList<OChannel> getChannels()
    {
      return(m_objChannelCollection);
    }

    public String getVendorName()
    {
      return(LOGGER_MFG_NAME);
    }

    public void setChannels(ArrayList channelCollection)
    {
      m_objChannelCollection = channelCollection;
    }

    //***************************************************************************
    // Method to get a specific data set from the top level collection
    //***************************************************************************
    public ODataSet getDataSet(int objIndex)
    {
      ODataSet objDataSet = null;
      try
      {
        // Any failure reading the list, such as an index outside 0..size-1 or a null list, is
        // caught and turned into null. A null result therefore does not say which case occurred.
        objDataSet = (ODataSet)m_objDataSetCollection.get(objIndex);
      }
      catch (Exception ex)
      {
        objDataSet = null;
      }
      return(objDataSet);
    }

    //***************************************************************************
    // Method to get the first data set collection from this logger
    //***************************************************************************
    @Override
    public ODataSet getDataSet()
    {
      ODataSet objDataSet = null;
      try
      {
        // Shortcut for index 0. With no data sets stored it returns null rather than throwing.
        objDataSet = getDataSet(0);
      }
      catch (Exception ex)
      {
        objDataSet = null;
      }
      return(objDataSet);
    }

    //***************************************************************************
    // Insert a data set collection at index value
    //***************************************************************************
    public void addDataSet(int objIndex, ODataSet objDataSet)
    {
      // Unlike getDataSet, the add and set methods catch nothing. An index outside the list, or a
      // null list, throws to the caller.
      m_objDataSetCollection.add(objIndex, objDataSet);
    }

    //***************************************************************************
    // Append a data set collection
    //***************************************************************************
    public void addDataSet(ODataSet objDataSetX)
    {
      m_objDataSetCollection.add(objDataSetX);
    }

    //***************************************************************************
    // Set a data set collection at index value
    //***************************************************************************
    public void setDataSet(int objIndex, ODataSet objDataSet)
    {
      m_objDataSetCollection.set(objIndex, objDataSet);
    }

    //***************************************************************************
    // Delete the specified data set
    //***************************************************************************
    public boolean deleteDataSet(int objIndex)
    {
      boolean result = false;
      try
      {
        // Frees the data set's own collections first, then removes it from the list. With an
        // invalid index getDataSet yields null and the call on it throws; the exception is caught,
        // false comes back and nothing is removed.
        getDataSet(objIndex).deleteCollections();
        m_objDataSetCollection.remove(objIndex);
        result = true;
      }
      catch (Exception e)
      {
        result = false;
      }
      return result;
    }

    //***************************************************************************
    // Delete the first data set
    //***************************************************************************
    public boolean deleteDataSet()
    {
      boolean result = false;
      try
      {
        result = deleteDataSet(0);
      }
      catch (Exception e)
      {
        result = false;
      }
      return result;
    }

    public int getStartOfData()
    {
      return (startOfData);
    }

    public void setStartOfData(int startOfData)
    {
      this.startOfData = startOfData;
    }

    public boolean readCalibrationData()
    {
        return false;
    }

    public boolean openCalFile( String fileName)
    {
        return false;
    }

    public boolean writeCalibrationData()
    {
        return false;
    }

    public short readCrystalCalValue()
    {
      return(-1);
    }

    @Override
    public void checkForUIInteraction(ODataSet dataSet)
    {
        // Only writes a log line. Subclasses that need user interaction for a data set override
        // this.
        getOnsetSystem().writeLoggingMessage("Inside and leaving the checkForUIInteraction method in OLogger.class");
    }

    //**************************************************************************
    // Returns the number of times this logger has been deployed
    //**************************************************************************
    public int getDeploymentNumber()
    {
      return(this.getLaunchParameters().getDeploymentCount());
    }

    //**************************************************************************
    // Last known battery state in String format
    //**************************************************************************
    public String getBatteryStateString()
    {
      return(m_strBatteryState);
    }

    //**************************************************************************
    // Method to set the battery state in the ASCII RD case.
    //**************************************************************************
    public void setBatteryStateString(String batteryState)
    {
      m_strBatteryState = batteryState;
    }

    //**************************************************************************
    // Returns the logger' status as a value corresponding to the class constants
    //**************************************************************************
    public static int getLoggerStatus(ODevice device,
                                      OnsetSystem onsetSystem)
    {
        // This method is static, so a call through OLogger always returns STATUS_UNKNOWN. A
        // subclass method with the same signature only hides it, and the class named at the call
        // site decides which one runs.
        return STATUS_UNKNOWN;
    }

    //**************************************************************************
    // Method to return the real-time last status if known, it assumes that the
    // logger's status has been read already and is exposed in this method. This
    // method uses the getLastStatus() from the OConnect object
    //**************************************************************************
    public int getLastStatus()
    {
      // Check the connection for a more accurate reading
      int lastStatus = this.getOConnect().getLastStatus();

      // If connection says STATUS_UNKNOWN (0), then use the m_iLastStatus
      if (lastStatus == STATUS_UNKNOWN)
      {
        lastStatus = m_iLastStatus;
        // Resetting makes the fallback single-use. Example: the connection reports 0 and the field
        // holds STATUS_LOGGING (2). The first call returns 2; a second call returns 0 unless
        // setLastStatus has stored a new value. A connection object must exist before this is
        // called.
        m_iLastStatus = STATUS_UNKNOWN;
      }

      return(lastStatus);
    }

    //**************************************************************************
    // Method to set the last status of the logger
    //**************************************************************************
    public void setLastStatus(int status)
    {
      m_iLastStatus = status;
    }

    //**************************************************************************
    // Method to return if a logger has been launched yet.
    //**************************************************************************
    public boolean isLaunched()
    {
      return(m_bStatusLaunched);
    }

    //**************************************************************************
    // Method to return if a logger is waiting on a trigger.
    //**************************************************************************
    public boolean isOnTrigger()
    {
      return(m_bStatusButton);
    }

    //**************************************************************************
    // Method to return if a logger is on delayed start.
    //**************************************************************************
    public boolean isOnDelay()
    {
      return(m_bStatusDelay);
    }

    //**************************************************************************
    // Method to return if a logger is on hold.
    //**************************************************************************
    public boolean isOnHold()
    {
      return(m_bStatusOnHold);
    }

    //**************************************************************************
    // Method to return if a logger is running.
    //**************************************************************************
    public boolean isRunning()
    {
      // Running means launched with no hold, delay or trigger pending. For example, launched plus
      // on-delay gives false.
      if (this.isLaunched() && !this.isOnHold() && !this.isOnDelay() & !this.isOnTrigger())
      {
        return(true);
      }
      else
      {
        return(false);
      }
    }

    //**************************************************************************
    // Method to return if a logger has had a power failure
    //**************************************************************************
    public boolean isPowerFailed()
    {
      // True only when none of the four status flags is set, which is the state setStatusUnknown
      // leaves. Any single flag set, even launched alone, gives false.
      if (!this.isLaunched() && !this.isOnHold() && !this.isOnDelay() & !this.isOnTrigger())
      {
        return(true);
      }
      else
      {
        return(false);
      }
    }

    //**************************************************************************
    // Method to set Trigger flag
    //**************************************************************************
    public void setOnTrigger(boolean value)
    {
      m_bStatusButton = value;
    }

    //**************************************************************************
    // Method to set OnDelay flag
    //**************************************************************************
    public void setOnDelay(boolean value)
    {
      m_bStatusDelay = value;
    }


    //**************************************************************************
    // Method to manually set a logger to launched status
    //**************************************************************************
    public void setStatusLaunched(boolean status)
    {
      m_bStatusLaunched = status;
    }

    //**************************************************************************
    // Method to manually set a logger to OnHold status
    //**************************************************************************
    public void setStatusOnHold(boolean status)
    {
      m_bStatusOnHold = status;
    }

    //**************************************************************************
    // Method to return whether a d-file's channels are "static" or not, as
    // compared with the more time varying nature for dynamically changing
    // channel configurations.
    //**************************************************************************
    public boolean isStatic()
    {
      return(m_bStatic);
    }

    //**************************************************************************
    // Method to set or clear this datafile's staic channel configuration.
    //**************************************************************************
    public void setStatic(boolean bStatic)
    {
      m_bStatic = bStatic;
    }

    //**************************************************************************
    // Method to manually set all status flags to a logger to running status
    //**************************************************************************
    public void setRunning()
    {
      // Clears the three waiting flags and then marks the logger launched, so it reads as running
      // afterwards.
      this.setOnTrigger(false);
      this.setOnDelay(false);
      this.setStatusOnHold(false);
      this.setStatusLaunched(true);
    }

    //**************************************************************************
    // Method to manually clear all status flags of a logger
    //**************************************************************************
    public void setStatusUnknown()
    {
      // Reuses setRunning to clear hold, delay and trigger, then clears launched as well. All four
      // flags end up false, so isPowerFailed then returns true.
      this.setRunning();
      this.setStatusLaunched(false);
    }

    //**************************************************************************
    // Accessor to retrieve or initialize the values of the response data array
    // in the response object for this class.
    //**************************************************************************
    public OResponseData getResponseData()
    {
      return(m_objResponseData);
    }

    public void setResponseData(byte[] LoggerData)
    {
      // m_objResponseData must already be assigned, because nothing in this class creates it. The
      // given array is stored directly; buffer length and response length are both set to its
      // length, and the read position is rewound to 0.
      m_objResponseData.m_byLoggerData = LoggerData;
      m_objResponseData.setBufferLength(LoggerData.length);
      m_objResponseData.setResponseLength(LoggerData.length);
      m_objResponseData.setCurrentIndex(0);
    }

    //**************************************************************************
    // Accessor to retrieve the tag object.
    //**************************************************************************
    public OTagDataList getTagCollection()
    {
      return(m_objTagDataList);
    }

    //**************************************************************************
    // Accessor to retrieve a specific tag based upon its logger position (not 
    // locally) Null is returned if the position is larger than the collection.
    // Note that the tag collection index corresponds with its physical index
    // in the logger, that is, index 0 = top of tag stack in logger and so on.
    //**************************************************************************
    public OTagData getTag(int index)
    {
      return(m_objTagDataList.getTag(index, 0, 0));
    }

    //**************************************************************************
    // Accessor to set or initialize the tag object.
    //**************************************************************************
    public void setTagCollection(OTagDataList tagCollection)
    {
      m_objTagDataList = tagCollection;
    }

    //**************************************************************************
    // Accessor to set or initialize the block size for the logger
    //**************************************************************************
    public void setBlockSize(int blockSize)
    {
      this.blockSize = blockSize;
    }

    public int getBlockSize()
    {
      return(this.blockSize);
    }

    //**************************************************************************
    // Accessor to set or initialize the memory size for the logger.
    //**************************************************************************
    public void setMemorySize(int memSize)
    {
        // Memory size is held only in the launch parameters, so both this setter and getMemorySize
        // need those parameters to exist.
        getLaunchParameters().setMemorySize(memSize);
    }

    @Override
    public int getMemorySize()
    {
        return getLaunchParameters().getMemorySize();
    }

    public String getModel()
    {
      return("");
    }

    public Calendar getHeaderCreated()
    {
      // Returns the same creation date that getCreationDate returns.
      return(this.getLaunchParameters().getCreationDate());
    }

    public boolean wasHeaderRecovered()
    {
      return(m_bHeaderWasRecovered);
    }

    public void setHeaderWasRecovered(boolean headerWasRecovered)
    {
      m_bHeaderWasRecovered = headerWasRecovered;
    }

    public boolean isJustPowered()
    {
      return(m_bJustPowered);
    }

    public void setJustPowered(boolean state)
    {
      m_bJustPowered = state;
    }

    /**
     * Returns the onsetSystem.
     * @return OnsetSystem
     */
    public OnsetSystem getOnsetSystem()
    {
      return onsetSystem;
    }

    /**
     * Sets the onsetSystem.
     * @param onsetSystem The onsetSystem to set
     */
    public void setOnsetSystem(OnsetSystem onsetSystem)
    {
      this.onsetSystem = onsetSystem;
    }

    protected int getSampleSize()
    {
      return sampleSize;
    }

    public void setSampleSize(int sampleSize)
    {
      this.sampleSize = sampleSize;
    }

    protected int getEventSize()
    {
      return eventSize;
    }

    public void setEventSize(int eventSize)
    {
      this.eventSize = eventSize;
    }

    public int getReadDelay()
    {
      return readDelay;
    }

    public void setReadDelay(int readDelay)
    {
      this.readDelay = readDelay;
    }

    public int getTZOffset()
    {
      return tzOffset;
    }

    public void setTZOffset(int tzOffset)
    {
      this.tzOffset = tzOffset;
    }

    public int getRawTZOffset()
    {
      return rawTzOffset;
    }

    public void setRawTZOffset(int tzOffset)
    {
      rawTzOffset = tzOffset;
    }

    public void setTimeZoneOffsets()
    {
      // The start offset is read in seconds and scaled to milliseconds. Example: a header offset
      // of -14,400 s with DST set gives tzOffset -14,400,000 ms and rawTzOffset -18,000,000 ms,
      // one hour lower. Without DST, both fields hold -14,400,000.
      int offset = this.getStartTZOffset() * 1000;
      this.setTZOffset(offset); //raw TZ offset from header.
      // Daylight savings: one hour in milliseconds
      if (this.isTZisDST())
      {
        this.setRawTZOffset(this.getTZOffset() - 3600000);
      }
      else
      {
        this.setRawTZOffset(this.getTZOffset());
      }
    }

    public int  getStartTZOffset()
    {
      return(this.getLaunchParameters().getStartTZOffset());
    }

    public void setStartTZOffset(int startTZOffset)
    {
      this.getLaunchParameters().setStartTZOffset(startTZOffset);
    }

    public boolean isTZisDST()
    {
      return(this.getLaunchParameters().isTZisDST());
    }

    public void setTZisDST(boolean isIt)
    {
      this.getLaunchParameters().setTZisDST(isIt);
    }

    public String getStartTZString()
    {
      return(this.getLaunchParameters().getStartTZString());
    }

    public void setStartTZString(String startTZString)
    {
      this.getLaunchParameters().setStartTZString(startTZString);
    }

    public boolean getVoltageRead()
    {
      return voltageRead;
    }

    public void setVoltageRead(boolean voltageRead)
    {
      this.voltageRead = voltageRead;
    }

    @Override
    public void closeLoggerConnection()
    {
      if (this.getOConnect() != null)
      {
        // Without a connection object this does nothing.
        this.getOConnect().close();
      }
    }

    /**
     * Accessor to retrieve the object that contains the launch parameters
     * for this logger.
     * @return OLaunchParameters object for this logger.
     */
    @Override
    public OLaunchParameters getLaunchParameters()
    {
      return(m_objLaunchParams);
    }

    public OLoggerParameters getLoggerParameters()
    {
      return(m_objLoggerParameters);
    }

    public void setLoggerParameters(OLoggerParameters loggerParameters)
    {
      m_objLoggerParameters =  loggerParameters;
    }

    /**
     * Accessor to retrieve the collection of logging intervals for this logger.
     * @return the list of logging intervals for this logger
     */
    @Override
    public ArrayList getIntervalCollection()
    {
      return(this.getLaunchParameters().getIntervals());
    }

    /**
     * Accessor to retrieve the number of logging intervals in this logger.
     */
    public int getLoggerIntervalCount()
    {
      // Reads the count kept by the launch parameters. getIntervalCount, by contrast, counts the
      // interval list itself and returns 0 when the parameters are missing.
      return(this.getLaunchParameters().getIntervalCount());
    }

    @Override
    public double getLoggingInterval()
    {
      return(this.getLaunchParameters().getLoggingInterval());
    }

    public double getSamplingInterval()
    {
      return(this.getLaunchParameters().getSamplingInterval());
    }

    public int getDelay()
    {
      return(this.getLaunchParameters().getDelay());
    }

    public void setDelay(int delay)
    {
      this.getLaunchParameters().setDelay(delay);
    }

    public short getVendorID()
    {
      return (this.getLaunchParameters().getVendorID());
    }

    public void setVendorID(short vendorID)
    {
      this.getLaunchParameters().setVendorID(vendorID);
    }

    public short getProductID()
    {
      return (this.getLaunchParameters().getProductID());
    }

    public void setProductID(short productID)
    {
      this.getLaunchParameters().setProductID(productID);
    }

    @Override
    public short getFirmwareVersionNumber()
    {
      short firmwareVersion;
      try
      {
        // Prefers the device's own version number, narrowed to short. If there is no device, or
        // the call throws, the version stored in the launch parameters is used instead.
        firmwareVersion = (short)this.getDevice().getVersionNumber();
      }
      catch (Exception ex)
      {
        firmwareVersion = this.getLaunchParameters().getFirmwareVersionNumber();
      }
      return firmwareVersion;
    }

    public void setFirmwareVersionNumber(short firmwareVersionNumber)
    {
      this.getLaunchParameters().setFirmwareVersionNumber(firmwareVersionNumber);
    }

    public String getManufacturer()
    {
      return (this.getLaunchParameters().getManufacturer());
    }

    public void setManufacturer(String manufacturerName)
    {
      this.getLaunchParameters().setManufacturer(manufacturerName);
    }

    public void setProductName(String productName)
    {
      this.getLaunchParameters().setProductName(productName);
    }

    public String getProductName()
    {
      String productName;
      // The device description is used only when it is present and non-empty. Otherwise the name
      // stored in the launch parameters is returned, and that may itself be null.
      if(this.getDevice() != null && this.getDevice().getDescription() != null && !this.getDevice().getDescription().isEmpty())
      {
        productName = this.getDevice().getDescription();
      }
      else
      {
        productName = this.getLaunchParameters().getProductName();
      }
      return productName;
    }

    @Override
    public Calendar getLastLaunchTime()
    {
      return(this.getLaunchParameters().getLastLaunchTime());
    }

    public void setLastLaunchTime(Calendar launchTime)
    {
      this.getLaunchParameters().setLastLaunchTime(launchTime);
    }

    public int getDeploymentCount()
    {
      return(this.getLaunchParameters().getDeploymentCount());
    }

    public void setDeploymentCount(int count)
    {
      this.getLaunchParameters().setDeploymentCount(count);
    }

    public void setLoggingInterval(double interval)
    {
      this.getLaunchParameters().setLoggingInterval(interval);
    }

    public void setSamplingInterval(double interval)
    {
      this.getLaunchParameters().setSamplingInterval(interval);
    }

    public int getIntervalRemainder()
    {
      return(this.getLaunchParameters().getIntervalRemainder());
    }

    public void setIntervalRemainder(int remainder)
    {
      this.getLaunchParameters().setIntervalRemainder(remainder);
    }

    @Override
    public String getLaunchDescription()
    {
      return(this.getLaunchParameters().getLaunchDescription());
    }

    public void setLaunchDescription(String description)
    {
      this.getLaunchParameters().setLaunchDescription(description);
    }

    public String getLaunchingUserName()
    {
      return(this.getLaunchParameters().getLaunchingUserName());
    }

    public void setLaunchingUserName(String userName)
    {
      this.getLaunchParameters().setLaunchingUserName(userName);
    }

    public int getLaunchType()
    {
      return(this.getLaunchParameters().getLaunchType());
    }

    public void setLaunchType(int launchType)
    {
      this.getLaunchParameters().setLaunchType(launchType);
    }

    public Calendar getCreationDate()
    {
      return(this.getLaunchParameters().getCreationDate());
    }

    public void setCreationDate(Calendar calendar)
    {
      this.getLaunchParameters().setCreationDate(calendar);
    }

    public String getSerialNumber()
    {
      return(this.getLaunchParameters().getSerialNumber());
    }

    public void setSerialNumber(String serialNumber)
    {
      this.getLaunchParameters().setSerialNumber(serialNumber);
      // The string is stored first and then parsed into the numeric copy. A non-numeric serial
      // such as "A12" therefore updates the launch parameters but throws NumberFormatException
      // before iSerialNumber changes.
      this.setISerialNumber(Integer.parseInt(serialNumber));
    }

    public short getDTFBehavior()
    {
      return (this.getLaunchParameters().getDTFBehavior());
    }

    public void setDTFBehavior(short DTFBehavior)
    {
      this.getLaunchParameters().setDTFBehavior(DTFBehavior);
    }

    public short getDTFVersion()
    {
      return (this.getLaunchParameters().getDTFVersion());
    }

    public void setDTFVersion(short DTFVersion)
    {
      this.getLaunchParameters().setDTFVersion(DTFVersion);
    }

    public double getStartBattery()
    {
      return(this.getLaunchParameters().getStartBattery());
    }

    public void setStartBattery(double startBattery)
    {
      this.getLaunchParameters().setStartBattery(startBattery);
    }

    /**
     * Accessor to retrieve the collection of logging intervals for this logger.
     * @return the list of logging intervals for this logger
     */
    public ArrayList getLoggerIntervalCollection()
    {
      // Returns the same list as getIntervalCollection.
      return(this.getLaunchParameters().getIntervals());
    }

    /**
     * Accessor to retrieve the max number of logging intervals that this logger
     * can support.
     * @return integer with the number of intervals supported
     */
    public int getMaxIntervals()
    {
      return(1);
    }

    /**
     * Accessor to retrieve the current logging interval for this logger. Note
     * that overloads are provided to retrieve a specific interval value or
     * the whole array of intervals.
     * @return a double with the current logging interval value for this logger
     */
    public double getInterval()
    {
      if ((this.getLaunchParameters() != null) &&
          (this.getLaunchParameters().getIntervals() != null) &&
          (this.getLaunchParameters().getIntervals().size() > 0))
      {
        // -1 means no interval is available: the parameters are missing, the list is missing or
        // the list is empty.
        return(this.getLaunchParameters().getLogIntervalSeconds(0));
      }
      else
      {
        return(-1);
      }
    }

    /**
     * Accessor to retrieve the current logging interval for this logger given
     * a specific index.
     * @param intervalIndex integer index to the interval being queried
     * @return a double with the current logging interval value for this logger
     */
    public double getInterval(int intervalIndex)
    {
      if ((this.getLaunchParameters() != null) &&
          (this.getLaunchParameters().getIntervals() != null) &&
          (this.getLaunchParameters().getIntervals().size() > intervalIndex))
      {
        // The index must be below the list size. For example, with two intervals, index 2 returns
        // -1.
        return(this.getLaunchParameters().getLogIntervalSeconds(intervalIndex));
      }
      else
      {
        return(-1);
      }
    }

    /**
     * Accessor to retrieve the current logging intervals for this logger and
     * converts the return object to an array
     * @return an array of doubles with the current logging intervals for this logger
     */
    public double[] getIntervals()
    {
      if ((this.getLaunchParameters() != null) &&
          (this.getLaunchParameters().getIntervals() != null) &&
          (this.getLaunchParameters().getIntervals().size() > 0))
      {
        // Make a double array with the values
        int size = this.getLaunchParameters().getIntervals().size();
        // Copies each interval's seconds into a new array, so changes to the result do not reach
        // the stored intervals. With no intervals the method returns null, not an empty array.
        double[] intervals = new double[size];
        for (int j = 0; j < size; j++)
        {
          intervals[j] = this.getLaunchParameters().getLogIntervalSeconds(j);
        }
        return(intervals);
      }
      else
      {
        return(null);
      }
    }

    /**
     * Accessor to retrieve the number of logging intervals.
     * @return number of logging intervals for this logger
     */
    public int getIntervalCount()
    {
      if ((getLaunchParameters() != null) &&
          (getLaunchParameters().getIntervals() != null))
      {
        return(this.getLaunchParameters().getIntervals().size());
      }
      else
      {
        return(0);
      }
    }

    public void setIntervalTime(int index, double time)
    {
      if ((getLaunchParameters() != null) &&
          (getLaunchParameters().getIntervals() != null) &&
          (getLaunchParameters().getIntervals().size() > index))
      {
        // An index at or beyond the list size is ignored silently; no interval is added.
        this.getLaunchParameters().getIntervalItem(index).setLogIntervalSeconds(time);
      }
    }

    public void clearIntervals()
    {
      if (getLaunchParameters() != null &&
          getLaunchParameters().getIntervals() != null)
      {
        getLaunchParameters().clearIntervals();
      }
    }


    /**
     * Accessor to retrieve the current logging interval for this logger. Note
     * that overloads are provided to retrieve a specific interval value or
     * the whole array of intervals.
     * @return a double with the current logging interval value for this logger
     */
    public double getCurrentInterval()
    {
      // Same value as getInterval(): the first interval's seconds, or -1 when there is none.
      return(this.getInterval());
    }

    /**
     * Method to create a time array of the correct size for this logger
     */
    public boolean createTimeArray(int size)
    {
      boolean status = false;
      try
      {
        // A negative size makes the allocation throw NegativeArraySizeException. That is caught
        // and reported as false, and the previous array is kept.
        m_dblTimeArray = new double[size];
        status = true;
      }
      catch (Exception e)
      {
        status = false;
      }
      return(status);
    }

    /**
     * Method to create the derived channels from the state ccnnels
     */
    public void createLightOccupancyChannels(ODataSet dataSet)
    {
      // Scans the data set for the first enabled real state channel with state type 4 (lights) and
      // the first with state type 3 (occupancy), recording the higher of their two indexes as
      // maxIndex. Four derived channels are inserted straight after maxIndex only when both are
      // found; otherwise the data set is left unchanged.
      OChannel occupied = null;
      OChannel lights = null;
      int maxIndex = 0;
      int index = 0;
      int newIndex = 0;
      ArrayList channels = dataSet.getChannels();
      for (index = 0; index < channels.size(); index++)
      {
        OChannel channel = (OChannel)channels.get(index);
        // The pair check runs at the top of each pass. The loop therefore stops on the element
        // after the second match, or simply ends when the second match is the last channel.
        if ((occupied != null) && (lights != null))
        {
          getOnsetSystem().writeLoggingMessage("createLightOccupancyChannels: Found a light and occupancy channel.");
          break;
        }
        // state channel (type 10); state type 4 is lights, 3 is occupancy
        if ((channel.isReal()) && (channel.getChannelTypeIdentifier() == 10) & (channel.isEnabled()))
        {
          // Lights is tested first. A channel reaches the occupancy test only when it is not taken
          // as lights. A second lights channel, for instance, then fails the type-3 test and is
          // skipped.
          if ((lights == null) && (channel.getStateType() == 4))
          {
            getOnsetSystem().writeLoggingMessage("createLightOccupancyChannels: Found a light channel.");
            lights = channel;
            if (maxIndex < index)
            {
              maxIndex = index;
            }
          }
          else
          {
            if ((occupied == null) && (channel.getStateType() == 3) & (channel.isEnabled()))
            {
              getOnsetSystem().writeLoggingMessage("createLightOccupancyChannels: Found an occupancy channel.");
              occupied = channel;
              if (maxIndex < index)
              {
                maxIndex = index;
              }
            }
          }
        }
      }
      // All four derived channels report the later of the two source indexes as their physical
      // channel number.
      int physicalNumber = maxIndex;
      if ((occupied != null) && (lights != null))
      {
        try
        {
          // Lights on, occupied
          newIndex = maxIndex + 1;
          // Example: lights at index 2 and occupancy at index 4 give maxIndex 4. The derived
          // channels are then inserted at 5, 6, 7 and 8 with state types 5 to 8, each taking the
          // bit size of the lights channel.
          OChannel newChannel = this.createDerivedLightChannel(lights, 5, physicalNumber, newIndex);
          dataSet.insertChannelObject(newChannel, newIndex);
          // Lights on, unoccupied
          newIndex++;
          newChannel = this.createDerivedLightChannel(lights, 6, physicalNumber, newIndex);
          dataSet.insertChannelObject(newChannel, newIndex);
          // Lights off, occupied
          newIndex++;
          newChannel = this.createDerivedLightChannel(lights, 7, physicalNumber, newIndex);
          dataSet.insertChannelObject(newChannel, newIndex);
          // Lights off, unoccupied
          newIndex++;
          newChannel = this.createDerivedLightChannel(lights, 8, physicalNumber, newIndex);
          dataSet.insertChannelObject(newChannel, newIndex);
          // The enabled size grows by the four insertions. If an insertion throws, the catch below
          // logs it and this count is not raised, but channels already inserted stay in the data
          // set.
          dataSet.setEnabledSize(dataSet.getEnabledSize() + 4);
        }
        catch (Exception ex)
        {
          getOnsetSystem().writeLoggingMessage("createLightOccupancyChannels: Exception building light occupancy channels: " + ex.getLocalizedMessage());
          OSwingUtilities.printStackTrace(ex, this.getOnsetSystem());
        }
      }
    }

    private OChannel createDerivedLightChannel(OChannel refChannel, int type, int physicalNumber, int index)
    {
      // Create a new derived state channel object (type 10).
      OChannel newChannel = new OChannel(refChannel.getBitSize(), index, m_objChannelCollection.size(),
                                         10, true, this);
      // The new channel is built as a type-10 state channel from the source's bit size and the
      // given index, with the current size of this logger's channel list as its other position
      // argument. It is then marked derived and not real, so channel scans that test isReal skip
      // it.
      newChannel.setStateType(type);
      newChannel.setIsDerived(true);
      newChannel.setReal(false);
      OMeasurement measurement = null;
      // State types 5 to 8 each select one measurement class. Its long and short names become the
      // channel descriptions and fill the "0.true" and "0.false" bundle patterns used for the high
      // and low state text.
      switch (type)
      {
        case 5:
          measurement = (OMeasurement) new OMLightsOnOccupied();
          break;
        case 6:
          measurement = (OMeasurement) new OMLightsOnUnoccupied();
          break;
        case 7:
          measurement = (OMeasurement) new OMLightsOffOccupied();
          break;
        case 8:
          measurement = (OMeasurement) new OMLightsOffUnoccupied();
          break;
      }
      newChannel.setMeasurementObj(measurement);
      newChannel.setLongDescription(measurement.getLongProp());
      newChannel.setShortDescription(measurement.getProp());
      newChannel.setChannelHighDescription(MessageFormat.format(olmessageBundle.getString("0.true"), measurement.getProp()));
      newChannel.setChannelLowDescription(MessageFormat.format(olmessageBundle.getString("0.false"), measurement.getProp()));
      newChannel.setPhysicalChannelNumber(physicalNumber);
      return(newChannel);
    }

    /**
     * Accessor to return a specific time value from this logger's time array.
     *
     * @return time value corresponding to the collection indicated.
     */
    public double getTimeValue(int index)
    {
      // Returns -1 for a missing array or an index outside 0..length-1.
      if ((m_dblTimeArray != null) && (index >= 0) && (index < m_dblTimeArray.length))
      {
        double time = m_dblTimeArray[index];
        return(time);
      }
      else
      {
        return(-1);
      }
    }

    public double[] getTimeArray()
    {
      double[] time = null;
      if (m_dblTimeArray != null)
      {
        // Returns a copy, so callers can change it freely; use getTimeArrayReference when writes
        // must reach the stored array. Both methods return a new empty array when nothing is
        // allocated.
        time = m_dblTimeArray.clone();
      }
      else
      {
        time = new double[0];
      }
      return(time);
    }

    public double[] getTimeArrayReference()
    {
      double[] time = null;
      if (m_dblTimeArray != null)
      {
        time = m_dblTimeArray;
      }
      else
      {
        time = new double[0];
      }
      return(time);
    }

    /**
     * Accessor to store the specific time value in the current logger's time array
     */
    public void setTimeValue(int index, double timeValue)
    {
      try
      {
        // Any failure, whether a null array or an index outside it, is caught and only printed;
        // the value is dropped.
        m_dblTimeArray[index] = timeValue;
      }
      catch (Exception e)
      {
        System.out.println("setTimeValue: array is null");
      }
    }

    public double getCurrentTimeValue(int index)
    {
      try
      {
        int arrayLast = m_dblTimeArray.length - 1;
        // Returns the entry one position before index. With a five-element array, index 3 gives
        // element 2 and index 4 gives element 3. Index 0, a negative index or index 5 gives -1,
        // and a null array is caught and also gives -1.
        if ((index > 0) && (index <= arrayLast))
        {
          return(m_dblTimeArray[index - 1]);
        }
        else
        {
          return(-1);
        }
      }
      catch (Exception ex)
      {
        return(-1);
      }
    }

    //**************************************************************************
    // Method to return pre-launch warnings; none by default
    //**************************************************************************
    @Override
    public int[] getPrelaunchWarning(boolean[] flags)
    {
      return (null);
    }

    //************************************************************************
    // Method to determine the optimum state of the NetLogger start button
    // when idle.
    //************************************************************************
    public int getPrelaunchButtonOption()
    {
      return(0);
    }

    /**
     * Returns the logger's EEPROM data
     *
     * @return byte array of the EEPROM data
     */
    @Override
    public byte[] readEEPROMData() throws OException
    {
      return(null);
    }

    //*********************************************************************************
    // Method to determine the optimum state of the pulse-only logger frequency
    //*********************************************************************************
    public int getDefaultPulseFrequency()
    {
      return(0);
    }

    //*********************************************************************************
    // Method to override the standard serialization method in a device-specific way.
    //*********************************************************************************
    @Override
    public boolean deviceSpecificSerialize(DataOutputStream dos) throws OException
    {
      return(true);
    }

    //*********************************************************************************
    // Method to override the standard unserialization method in a device-specific way.
    //*********************************************************************************
    @Override
    public boolean deviceSpecificSetup(byte[] data)
    {
      return(true);
    }

    //*********************************************************************************
    // Method to override the standard post launch function in a device-specific way.
    //*********************************************************************************
    public boolean deviceSpecificPostLaunch()
    {
      return(true);
    }

    /**
     * Called to verify the serial number of the device.  Default to do nothing
     * @return true if it succeeds, false if it fails
     */
    public boolean verifySerialNumber()
    {
      return true;
    }

    //*********************************************************************************
    // Method to override the standard event channel processing
    //*********************************************************************************
    public boolean processEventChannelData(ODataSet dataSet, byte channelMark, long timeValue)
    {
      return (true);
    }

    //*********************************************************************************
    // Method to determine if this logger has valid eeprom data.
    //*********************************************************************************
    public boolean isEEPROMValid()
    {
      return (false);
    }

    //*********************************************************************************
    //  method to return the device
    //*********************************************************************************
    public ODevice getDevice()
    {
      return (this.device);
    }

    //*********************************************************************************
    //  method to return the OConnect object
    //*********************************************************************************
    public OConnect getOConnect()
    {
      return (this.oConnect);
    }

    //*********************************************************************************
    //  method set the OConnect object
    //*********************************************************************************
    public void setOConnect(OConnect connect)
    {
      this.oConnect = connect;
    }

    public boolean mustStopBeforeLaunchScreen()
    {
      return false;
    }

    //**************************************************************************
    // Run any logger-specific code prior to parsing the data
    //**************************************************************************
    protected int parsePreProcess(ODataSet dataSet)
    {
      return(0);
    }
    //**************************************************************************
    // Run any logger-specific code after parsing the data
    //**************************************************************************
    protected int parsePostProcess(ODataSet dataSet, OEvent event)
    {
      return(0);
    }

      public boolean hasEventOrStateChannels() {
          return false;
      }

    public boolean hasAlarmChannels()
    {
      return(false);
    }

    public boolean hasRelays()
    {
        return(false);
    }

    @Override
    public boolean hasLCD()
    {
      return false;
    }

    public boolean hasSensorCap()
    {
      return false;
    }

    public boolean isHWS()
    {
      return false;
    }

    public boolean showChannelLabels()
    {
      return m_bShowChannelName;
    }

    public void setShowChannelLabels(boolean bShowChannelName)
    {
      m_bShowChannelName = bShowChannelName;
    }

    public int getNativeMemorySize()
    {
      return nativeMemorySize;
    }

    public void setNativeMemorySize(int size)
    {
      // This also overwrites the effective size in the launch parameters. A subclass that needs a
      // different effective size must call setMemorySize after this call, not before.
      nativeMemorySize = size;
      // By default, effective memory size and native memory size are set the same.
      this.setMemorySize(size);
    }

    public static boolean isBlinkable()
    {
      // Static and always true here, so a subclass cannot change the answer by overriding it.
      return(true);
    }

    public OChannel getBatteryChannel()
    {
      // Returns the first channel in this logger's own channel list that is flagged as the battery
      // channel, or null when there is none. The launch-parameter channel list is not searched.
      for (Iterator it = m_objChannelCollection.iterator(); it.hasNext();)
      {
        OChannel channel = (OChannel)it.next();

        if (channel.isLoggersBatteryChannel())
        {
          return(channel);
        }
      }
      return(null);
    }

    public int getBatteryChannelBits()
    {
      return(8);
    }

    public OLoggerParameters getEmptyParameters()
    {
      return(new OLoggerParameters());
    }

    public OLoggerParameters getFilledCopyOfParameters(OLoggerParameters params)
    {
      return(new OLoggerParameters(params));
    }

    // HWS time is counted in seconds from 2000-01-01 00:00:00 GMT (946684800)
    protected static int calculateHWSTime(Calendar cal)
    {
      // Example: a Calendar at 2000-01-02 00:00 GMT is 946,771,200 s after 1970, so the result is
      // 86,400. Setting GMT on the new Calendar does not change the instant and leaves the
      // caller's Calendar untouched. The seconds since 1970 are cast to int before the
      // subtraction.
      Calendar gmt = Calendar.getInstance();
      gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
      gmt.setTime(cal.getTime());
      int hwsTime = (int)(gmt.getTimeInMillis() / 1000);
      return((int)(hwsTime - 946684800L));
    }

    protected Calendar convertHWSTimeToCalendar(int hoTime)
    {
      // Reverses calculateHWSTime: 86,400 becomes (86,400 + 946,684,800) × 1000 ms after 1970. The
      // long constant widens the int before the multiplication, so the millisecond product is
      // computed in long.
      long correctTime = (hoTime + 946684800L) * 1000L;
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
      calendar.setTimeInMillis(correctTime);
      // TimeZone.getDefault returns a copy of the default zone. Giving it this logger's raw offset
      // therefore changes only the zone attached to the returned Calendar, which shows the same
      // instant at that offset.
      TimeZone tz = TimeZone.getDefault();
      tz.setRawOffset(this.getRawTZOffset());
      calendar.setTimeZone(tz);
      return calendar;
    }

    protected Calendar convertHWSTimeToCalendar(long hoTime)
    {
      // Same conversion for a long count; the two overloads differ only in the argument type.
      long correctTime = (hoTime + 946684800L) * 1000L;
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
      calendar.setTimeInMillis(correctTime);
      TimeZone tz = TimeZone.getDefault();
      tz.setRawOffset(this.getRawTZOffset());
      calendar.setTimeZone(tz);
      return calendar;
    }

    /**
     * Sets up channels from the logger; does nothing by default.
     * @return an integer status
     * @throws OException
     */
    public int setUpChannelsFromLogger(boolean multiMode) throws OException
    {
        return 0;
    }

    /**
     * @return the loggerIsSigned
     */
    public boolean isLoggerSigned() {
        return loggerIsSigned;
    }

    /**
     * @param loggerIsSigned, the loggerIsSigned to set
     */
    public void setLoggerIsSigned(boolean loggerIsSigned) {
        this.loggerIsSigned = loggerIsSigned;
    }

    /**
     * @return the digitalSignatureStatus
     */
    public boolean isDigitalSignatureValid() {
        return digitalSignatureStatus;
    }

    /**
     * @param digitalSignatureStatus, the digitalSignatureStatus to set
     */
    public void setDigitalSignatureStatus(boolean digitalSignatureStatus) {
        this.digitalSignatureStatus = digitalSignatureStatus;
    }

    public void setSignParameters(OSignParameters params) {
        signParameters = params;
    }

    public OSignParameters getSignParameters() {
        return signParameters;
    }

    public void postLaunchProcessing() {}

    /**
     * @return the OptionPowerOn
     */
    public boolean isOptionPowerOn() {
        return optionPowerState;
    }

    /**
     * @param status, the OptionPowerOn to set
     */
    public void setOptionPowerState(boolean status) {
        this.optionPowerState = status;
    }

    public boolean supportsContactingHOBOlink()
    {
      return false;
    }
    public boolean supportsWrap()
    {
      return false;
    }
    public boolean supportsSimpleAlarms() {
      return false;
    }
    public boolean supportsVariableIntervals() {
      return false;
    }
    public boolean supportsLabCalibration() {
      return false;
    }
    public void prepareLoggerForStatus() {
      return;
    }
    public void prepareForStatusClose() {
      return;
    }
    public byte writeGetCurrentRelayStateCommand()
    {
        return 0;
    }
    public boolean writeGetDefaultRelayStateCommand()
    {
        return false;
    }
    public boolean writeSetDefaultRelayStateCommand(boolean normallyOn)
    {
        return false;
    }
    public boolean writePerformRelayActionCommand(boolean option)
    {
        return false;
    }
    public String writeGetAPNCommand()
    {
        return "";
    }
    public boolean writeSetAPNCommand(String newAPN)
    {
        return false;
    }
    public boolean isDefaultRelayNormallyOpen()
    {
        return false;
    }
    public String writeGetIPAddressCommand()
    {
        return "";
    }
    public boolean writeSetIPAddressCommand(String ip, String port)
    {
        return false;
    }
    public boolean isHobotalkConnection()
    {
        return false;
    }

    public boolean usesCXStyleEvents(){
        return false;
    }

  /**
   * Generate point data values and fill in an OParameters object to be
   * inclued with the parsed data
   *
   * @param compositeObj the OParameters object used to build the parsed data
   * @param channel the channel being parsed
   * @param sensorValue the sactual sensor value at the sample point
   * @param preDataFlag - true means valuse occur before the first sample point
   */
  public int generatePointData(
                               OParameters compositeObj,
                               OChannel channel,
                               double sensorValue,
                               boolean preDataFlag)
  {
      // Examine each processor for deivce that needs to be examined:
      getOnsetSystem().writeLoggingMessage("OLogger.generatePointData - entered");
      // For each data-assistant entry in the launch parameters, finds the processor registered
      // under the entry's ID and asks it for derived values for this channel's sample. Every value
      // produced is appended to compositeObj and counted. The return value is the running total
      // across all entries; compositeObj is only added to, never cleared.
      int count = 0;
      OProcessor processor = null;
      getOnsetSystem().writeLoggingMessage(Level.FINER, "generatePointData - chan serial number " + channel.getSerialNumber());
      getOnsetSystem().writeLoggingMessage(Level.FINER, "generatePointData - chan sub serial number " + channel.getSubSensorNumber());

      for (int idx = 0; idx < this.getDA_Params().size(); idx++)
      {
          OLDataAssistantParamsX da = (OLDataAssistantParamsX)this.getDA_Params().get(idx);
          // Null entries in the list are skipped.
          if (da != null) 
          {
              getOnsetSystem().writeLoggingMessage(Level.FINER, "generatePointData - examining " + da.getDA_ID());
              getOnsetSystem().writeLoggingMessage(Level.FINER, "generatePointData - serial number " + da.getSerialNumber());
              getOnsetSystem().writeLoggingMessage(Level.FINER, "generatePointData - sub serial num " + da.getSubSerialNumber());
              // A match needs equal serial numbers plus one of the following. For an
              // OLoggerUSBPhoenix logger, matching object IDs, or, when the channel has no object
              // ID, a physical channel number equal to the entry's sub serial number. For any
              // logger, a sub-sensor number equal to that sub serial number. The sub serial number
              // must parse as an integer wherever it is compared. Equal serials that fail these
              // tests skip the entry.
              if (channel.getSerialNumber() != null &&
                      channel.getSerialNumber().equals(da.getSerialNumber()))
              {
                  // The channel matches either by object id / physical channel (Phoenix loggers)
                  // or by its sub sensor number.
                  if  ((( this instanceof OLoggerUSBPhoenix) &&

                          (((channel.getObjectId() != null) && (OnsetSystem.doObjectIdsMatch(channel.getObjectId (), da.getObjectId())))

                          ||
                          ((channel.getObjectId() == null) && (( channel.getPhysicalChannelNumber() == Integer.parseInt(da.getSubSerialNumber()))))))
                          ||
                          (channel.getSubSensorNumber() == Integer.parseInt(da.getSubSerialNumber())))
                  {
                      getOnsetSystem().writeLoggingMessage(Level.FINER, "generatePointData - creating an OProcessor for " + da.getDA_ID());
                      try {
                          // A missing processor, a NoClassDefFoundError or any other exception
                          // from the lookup moves on to the next entry without adding values.
                          // Error types other than NoClassDefFoundError are not caught here.
                          processor = getOnsetSystem().getMilebexFrame().searchProcessorList(da.getDA_ID());
                          if (processor == null) {
                              // no processor found
                              continue;
                          }
                      } catch (java.lang.NoClassDefFoundError ex) {
                          getOnsetSystem().writeLoggingMessage(Level.FINER, "generatePointData: NoClassDefFoundError exception reported");
                          continue;
                      } catch (Exception ex) {
                          getOnsetSystem().writeLoggingMessage(Level.FINER, "generatePointData: Exception " + ex.getMessage() + " reported");
                          continue;
                      }

                  }
                  else
                  {
                      continue;
                  }
              }
              if (processor != null) {
                  log.debug("OLogger.generatePointData - calling generatePreDataPoint on " + da.getDA_ID() + " processor");
                  log.debug("Generating pre data point for " + da.getSerialNumber() + ":" +
                          da.getSubSerialNumber());
                  // On success the processor has filled the entry's generated-value, series-name
                  // and unit lists. They are read in parallel by index, so the name and unit lists
                  // need at least as many elements as the generated-value list. Each value is
                  // added with index -1, an empty description and channel.hashCode().
                  if (processor.generatePreDataPoint(da, channel, sensorValue, preDataFlag)) {
                      for (int elementIndex = 0; elementIndex < da.getGeneratedValue().size(); elementIndex++) {
                          compositeObj.addParam(-1,
                                  (String) da.getGeneratedValue().get(elementIndex),
                                  (String) da.getNewSeriesName().get(elementIndex),
                                  "",
                                  (String) da.getNewUnits().get(elementIndex),
                                  da.getSerialNumber(), false, channel.hashCode());
                          count++;

                      }
                  }
                  getOnsetSystem().writeLoggingMessage("OLogger.generatePointData - generatePreDataPoint calls generated " + count + " new param objects");
              } else {
                  log.debug("No OProcessor match for " + da.getSerialNumber() + ":" +
                          da.getSubSerialNumber());
              }
          }
      }

      return count;
    }

  @Override
  public ArrayList getDA_Params() {
        // These are the data-assistant entries that generatePointData walks; they come straight
        // from the launch parameters.
        return this.getLaunchParameters().getDA_Params();
  }

   public int getISerialNumber() {
       return iSerialNumber;
   }

   public void setISerialNumber(int iSerialNumber) {
       this.iSerialNumber = iSerialNumber;
   }

   public int getLastBlockNumber() {
       return lastBlockNumber;
   }

   public void setLastBlockNumber(int lastBlockNumber) {
       this.lastBlockNumber = lastBlockNumber;
   }

   // Drops the first sample of channels (or their secondary channels) with accumulated counts.
   public boolean stripFirstCountsDataFromParse(OChannel[] channels) {
       // Drops the first sample from each channel that is an accumulated-count type itself, or
       // that is used in a calculation and has at least one accumulated-count secondary channel.
       // The channel's first sample time then moves forward by one logging interval. Returns true
       // if any channel was changed.
       boolean stripped = false;
       for (int channelIdx = 0; channelIdx < channels.length; channelIdx++) {
           final OChannel chan = channels[channelIdx];
           this.getOnsetSystem().writeLoggingMessage("Strip counts check for channel " + chan + " at index " + channelIdx);
           boolean myCounts = isAccumulatedInputType(chan);
           boolean secCounts = false;
           int secChans = 0;
           if ((secChans = chan.getSecondaryChannelCount()) > 0 && chan.isUsedInCalculation()) {
               for (int i = 0; i < secChans; i++) {
                   // Secondary channel indexes point into the same channels array that was passed
                   // in, so that array must include every secondary channel that a listed channel
                   // refers to.
                   if (isAccumulatedInputType(channels[chan.getSecondaryChannelIndex(i)])) {
                       secCounts = true;
                       break;
                   }
               }
           }
           this.getOnsetSystem().writeLoggingMessage("Channel has counts? " + myCounts + ", secondary counts? " + secCounts);
           final int dataCount = chan.getDataSampleCount();
           // Example: 10 samples at a 60 s interval starting 12:00:00 become 9 samples starting
           // 12:01:00. A channel with one sample is left with none, and a channel with no samples
           // is skipped.
           if ((myCounts || secCounts) && dataCount > 0) {
               stripped = true;
               this.getOnsetSystem().writeLoggingMessage("Stripping first sample");
               double[] data = new double[dataCount-1];
               System.arraycopy(chan.getSensorData().getDataArray(), 1, data, 0, dataCount-1);
               chan.addSensorData(data, dataCount-1);
               chan.setDataArrayIndex(dataCount-1);
               // The start time is cloned before shifting, so the Calendar object the channel held
               // is not altered in place; the clone replaces it.
               Calendar firstIntervalTime = (Calendar) chan.getFirstSampleTime().clone();
               firstIntervalTime.add(Calendar.SECOND, (int) chan.getLogIntervalSeconds(0));
               chan.setFirstSampleTime(firstIntervalTime);
           }
       }
       return stripped;
   }

   public boolean isAccumulatedInputType(final OChannel chan) {
       // This is an instance method, so a subclass can change which channels count as accumulated
       // input for stripFirstCountsDataFromParse.
       return chan.isAccumulatedInputType();
   }

    /**
     * @return the channelViewCollection
     */
    public ArrayList getChannelViewCollection() {
        // Channel views live in the launch parameters. With no parameters, the getters return null
        // and the setter does nothing.
        if(this.getLaunchParameters() != null)
            return this.getLaunchParameters().getChannelViewCollection();
        else return null;
    }

    /**
     * @param channelViewCollection the channelViewCollection to set
     */
    public void setChannelViewCollection(ArrayList channelViewCollection)
    {
        if(this.getLaunchParameters() != null)
          this.getLaunchParameters().setChannelViewCollection ( channelViewCollection );
    }

    /**
     * 
     * @param channel 
     */
    public OChannelView getChannelViewFromCollection(OChannel channel)
    {
        if(this.getLaunchParameters() != null)
            return this.getLaunchParameters().getChannelViewFromCollection(channel);
        else return null;
    }

   /**
    * @return the channel group collection
    */
   public ArrayList getChannelGroup()
   {
     return this.channelGroup;
   }


  /**
   * @param channelGroup the channel group collection to set
   */
  public void setChannelGroup ( ArrayList channelGroup )
  {
    this.channelGroup = channelGroup;
  }

  public short getLauncherVersion ()
  {
    return this.launcherVersion;
  }

  public void setLauncherVersion ( short version )
  { 
    this.launcherVersion = version;
  }

    public short getOriginalLauncherVersion()
    {
        return this.originalLauncherVersion;
    }

    public void setOriginalLauncherVersion(short version)
    {
        this.originalLauncherVersion = version;
    }

  public int getCurrentDTFP()
  {
    return currentDtfp;
  }

  public void setCurrentDTFP(int fp)
  {
    currentDtfp = fp;
  }

  public OLDataAssistantParamsX createOLDataAssistantParams()
  {
    return new OLDataAssistantParamsX();
  }

  public OLoggerCurrentStatus createOLoggerCurrentStatus(boolean usUnits, double fourthClassInterval, boolean isAdjacent) throws OException {
    // Passes this logger as both logger arguments. The status object keeps the second one and
    // builds its snapshot immediately through reload, so this call talks to the device and can
    // throw OException.
    return new OLoggerCurrentStatus(this, this, usUnits, fourthClassInterval, isAdjacent);
  }

  public OPartialReadoutInfo createOPartialReadoutInfo()
  {
    // The returned info object keeps no reference to the logger.
    return new OPartialReadoutInfo ( this );
  }



  /**
   * Each alarm kind carries a readable label, and toString returns that label instead of the
   * constant name. String conversion of BATTERY therefore gives "Battery Alarms", while name()
   * still gives "BATTERY".
   */
  public enum ALARM_TYPE
  {
    MAINTAIN ("Maintain Alarms Until"),
    HYSTERESIS ("Sensor Alarm Mode Based Upon Logging Interval"),
    BATTERY ("Battery Alarms"),
    RELAY ("Relay Contacts"),
    MAINTAIN_W_BUTTON ("Maintain Alarms Until w/ Button Option"),
    HYSTERESIS_FIXED ("Sensor Alarm Mode Based On Fixed Screen Refresh Rate"),
    OUT_OF_RANGE_ALARM_SETTING ("Only Out of Range Alarm Setting, No High And Low"),
    AUDIBLE_ALARM ("Sound Produced When In Alarm Condition");

    private final String label;

    private ALARM_TYPE ( String aLabel )
    {
      label = aLabel;
    }

    @Override
    public final String toString ()
    {
      return label;
    }
  }


/**
 * Snapshot of a logger's live state: fill level, battery voltage and state, current events and
 * current readings. The full constructor reads it from the device, and each call to reload reads
 * it again. isValid tells whether the last reload completed every step.
 */
public static class OLoggerCurrentStatus {

  private boolean usUnits;
  private double statusInterval = 0;
  private double percentFull;
  private double batteryVoltage;
  private String[] currentEvents;
  private boolean full;
  private int batteryState;
  private OParameters parameters;
  private byte[] data;
  private boolean valid;
  private OLogger logger;
  private boolean adjacentDerived = false;

  /**
   * Keeps no logger and does not call reload, so every field stays at its default and isValid is
   * false.
   */
  public OLoggerCurrentStatus(OLogger initLogger)
  {
    super();
  }

  /**
   * This method is used to build the logger current status from the current logger data. It will reinitialize the status
   * if necessary
   * @param initLogger the logger whose status is read
   * @param statusInterval
   */
  public OLoggerCurrentStatus(OLogger logger, OLogger initLogger, boolean usUnits, double statusInterval, boolean isAdjacentDerived) throws OException
  {

    super();

    // Only initLogger is kept; the first logger argument is not stored. The settings are stored
    // before reload runs because reload reads usUnits, statusInterval and adjacentDerived.
    this.logger = initLogger;

    setUSUnits(usUnits);
    setAdjacentDerived(isAdjacentDerived);

    this.statusInterval = statusInterval;

    this.reload();
  }

  public boolean reload() throws OException
  {
    try 
    {
      // Cleared first, so any failure below leaves the snapshot marked invalid; it is set true
      // only at the very end.
      valid = false;
      try 
      {
        // USB loggers first fetch a status packet. An OLoggerUF297 requests it with argument 15.
        // Other USB loggers use their configured pause, and when statusInterval exceeds 3 an extra
        // request is sent first and its result discarded. For non-USB loggers, data keeps its
        // previous value, which is null on the first reload.
        if (logger instanceof OLoggerUSB)
        {
          if (logger instanceof OLoggerUF297)
          {
            data = ((OLoggerUF297) logger).U26_NEWREAD(15);
          }
          else
          {

            if ( statusInterval > 3 )
            {
              //Sending extra NEWREAD & pause
              System.out.println ( "Sending extra NEWREAD command and pause is: " + ((OLoggerUSB) logger).getNEWREADPause() );
              ((OLoggerUSB) logger).executeNEWREADCommand(((OLoggerUSB) logger).getNEWREADPause());
            }

            data = ((OLoggerUSB) logger).executeNEWREADCommand(((OLoggerUSB) logger).getNEWREADPause());
          }
          // A null packet is only logged here. The steps below then fall back to direct reads from
          // the logger.
          if ( getData() == null )
          {
            logger.getOnsetSystem().writeLoggingMessage ("OLoggerCurrentStatus - failure of NEWREAD command, = "  + logger.getOConnect().getLastStatus());
          }

        }

        // A failed status read raises a severity-3 error with message 2014, after the fill figures
        // are cleared. The catch below rethrows it wrapped in a new OException.
        if (!logger.readLoggerStatus())
        {
          percentFull = 0;
          full = false;
          throw new OException(3, 2014,
                               OMessageLibrary.getMessage(2014));
        }

        // The fill level is a fraction, not a percentage. With a cached data pointer of 1,023 and
        // a memory size of 4,096 it is 1,024 / 4,096 = 0.25.
        percentFull = ((double) (logger.getCachedDatafilePtr() + 1)) / logger.getMemorySize();
        full = logger.isLoggerFull(true);

        // The voltage comes from the packet when one was read. Otherwise a direct read is made,
        // and Double.MIN_VALUE from it means the read failed, which raises the same severity-3
        // error as above.
        double voltage;
        if(getData() != null){
            // the packet was already obtained, so read the voltage from it
            voltage = logger.getBatteryVoltageLevel(getData());
            batteryVoltage = voltage;
        }else if ((voltage = logger.getBatteryVoltageLevel() ) == Double.MIN_VALUE ) {
                throw new OException(3, 2014,
                                       OMessageLibrary.getMessage(2014));
        }
        batteryVoltage = voltage;
        // The battery state is derived from the voltage just stored, so this line must come after
        // that assignment.
        batteryState = logger.getBatteryState(getBatteryVoltage());
        currentEvents = logger.getCurrentEvents();
        
        // Readings are parsed from the same packet when there is one, so no second device read is
        // needed. -1 is passed as the first argument in both cases.
        if(getData() != null)
        {
            parameters = logger.getCurrentReading(-1, isUSUnits(), getData());
        }else
        {
            parameters = logger.getCurrentReading(-1, isUSUnits());
        }

        if (isAdjacentDerived()){
          // Re-order the derived channel data so that it is adjacent to its sibling non-derived channel
          try {
            logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus: User has requested re-ordering of derived channel data, to be integrated in list");

            // Reorders the values so that those sharing a channel hash sit together, in first-seen
            // order. For example, A1, B1, A2, where A1 and A2 share a channel, becomes A1, A2, B1.
            // Each value's copied flag marks it as already placed in the new list.
            Vector newParamValuesList = new Vector(getParameters().getValueCollection().size());

            for (int i = 0; i < getParameters().getValueCollection().size(); i++) {
              OParameters.OParamValues currentParam = getParameters().getValueCollection().get(i);
              if (!currentParam.isCopied()){
                newParamValuesList.add(currentParam);
                currentParam.setCopied(true);
              }
              for (int j = i + 1; j < getParameters().getValueCollection().size(); j++) {
                OParameters.OParamValues compParam = getParameters().getValueCollection().get(j);
                if (!compParam.isCopied() && (compParam.getChannelHash() == currentParam.getChannelHash())) {
                  newParamValuesList.add(compParam);
                  compParam.setCopied(true);
                }
              }
            }
            getParameters().setValueCollection(newParamValuesList);
          }
          catch (Exception ex) {
            // A failure while reordering is only logged. The readings keep whatever order the
            // collection had, and the snapshot can still be marked valid.
            logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus: Caught exception while re-ordering derived channel data, ex = " + ex.getLocalizedMessage());
          }

        }
        else
        {
          logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus: User did not request re-ordering of derived channel data");
        }
      }
      catch (OException e)
      {
        logger.getOnsetSystem().writeLoggingMessage("OException inside OLoggerCurrentStatus, severity =" + e.getSeverity() +
                                            ", Status=" + e.getStatus() +
                                            ", message=" + e.getMessage());

        OLogger.log.error (e);

        // Severity 3 or higher is rethrown as a new OException built from the caught one. Lower
        // severities end the reload with false and leave valid false.
        if (e.getSeverity() >= 3)
        {
          throw new OException(e);
        }
        else
        {
          return false;
        }
      }
      catch (Exception e)
      {
        logger.getOnsetSystem().writeLoggingMessage("Exception inside OLoggerCurrentStatus, message=" +
                                            e.getMessage());

        OLogger.log.error (e);

        // Any other exception becomes a severity-3 OException with message 2013, carrying the
        // original message.
        throw new OException(3, 2013,
                             e.getMessage());
      }

      valid = true;
      return true;
    }
    catch (Throwable thrown)
    {
      // Rethrows whatever escaped, including the OExceptions created above and any unchecked
      // errors, as the same object without further wrapping.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * @return the percentFull
   */
  public double getPercentFull()
  {
    return percentFull;
  }

  /**
   * @return the batteryVoltage
   */
  public double getBatteryVoltage()
  {
    return batteryVoltage;
  }

  /**
   * @return the currentEvents
   */
  public String[] getCurrentEvents()
  {
    return currentEvents;
  }

  /**
   * @return the full
   */
  public boolean isFull()
  {
    return full;
  }

  /**
   * @return the batteryState
   */
  public int getBatteryState()
  {
    return batteryState;
  }

  /**
   * @return the parameters
   */
  public OParameters getParameters()
  {
    return parameters;
  }

  /**
   * @return the currentData
   */
  public byte[] getData()
  {
    return data;
  }

  /**
   * @return the valid
   */
  public boolean isValid()
  {
    return valid;
  }

    /**
     * @return the usUnits
     */
    public boolean isUSUnits() {
        return usUnits;
    }

  /**
   * @param usUnits the usUnits to set
   */
  public void setUSUnits(boolean usUnits)
  {
    this.usUnits = usUnits;
  }

  /**
   * @return the statusInterval
   */
  public double getStatusInterval()
  {
    return statusInterval;
  }

  /**
   * @param statusInterval the statusInterval to set
   */
  public void setStatusInterval(double statusInterval)
  {
    this.statusInterval = statusInterval;
  }

  /**
   * @return the adjacentDerived
   */
  public boolean isAdjacentDerived()
  {
    return adjacentDerived;
  }

  /**
   * @param adjacentDerived the adjacentDerived to set
   */
  public void setAdjacentDerived(boolean adjacentDerived)
  {
    this.adjacentDerived = adjacentDerived;
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is erased at run time, so the throwable is thrown unchanged while the compiler
    // treats the call as throwing no checked exception. The RuntimeException return type lets
    // callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}


/**
 * Plain holder of header values tied to one data set. The outer class's getEmptyParameters and
 * getFilledCopyOfParameters create it empty or as a copy.
 */
public static class OLoggerParameters
{

  public OLoggerParameters()
  {
  }

  /**
   * Copies every field, but the Calendar, data set and logger fields refer to the same objects as
   * in params. Changing one of those Calendars is therefore seen through both holders.
   */
  public OLoggerParameters(OLoggerParameters params)
  {
    this.setDataSet(params.getDataSet());
    this.setLogger(params.getLogger());
    this.setProductID(params.getProductID());
    this.setSerialNumber(params.getSerialNumber());
    this.setFirmwareVersionNumber(params.getFirmwareVersionNumber());
    this.setFirmwareVersionString(params.getFirmwareVersionString());
    this.setVendorName(params.getVendorName());
    this.setMemorySize(params.getMemorySize());
    this.setCalibrationDate(params.getCalibrationDate());
    this.setCreationDate(params.getCreationDate());
    this.setLaunchDescription(params.getLaunchDescription());
    this.setDeploymentNumber(params.getDeploymentNumber());
    this.setLaunchTime(params.getLaunchTime());
    this.setFirstSampleTime(params.getFirstSampleTime());
    this.setTZOffset(params.getTZOffset());
    this.setRawTZOffset(params.getRawTZOffset());
    this.setLoggingDelay(params.getLoggingDelay());
    this.setBatteryAtLaunch(params.getBatteryAtLaunch());
  }

  /**
   * Reads values from the logger and data set, cloning each Calendar so later changes on the
   * logger side do not reach this snapshot. The logger's creation date, its last launch time and
   * the data set's first sample time must be non-null, since clone is called on each.
   */
  public OLoggerParameters(ODataSet dataSet, OLogger logger)
  {
    this.setDataSet(dataSet);
    this.setLogger(logger);
    this.setProductID(this.getLogger().getProductID());
    this.setSerialNumber(this.getLogger().getSerialNumber());
    this.setFirmwareVersionNumber(this.getLogger().getFirmwareVersionNumber());
    this.setFirmwareVersionString(this.getLogger().getFirmwareVersionString());
    this.setVendorName(this.getLogger().getVendorName());
    this.setMemorySize(this.getLogger().getMemorySize());
    this.setCreationDate((Calendar)this.getLogger().getCreationDate().clone());
    // The calibration date is filled only when the logger has an EEPROM that carries one;
    // otherwise it stays null.
    if ((this.getLogger().hasEEPROM()) &&
        (this.getLogger().getEEPROM().getCalibrationDate() != null))
    {
      this.setCalibrationDate((Calendar)this.getLogger().getEEPROM()
                              .getCalibrationDate()
                              .clone());
    }
    this.setLaunchDescription(this.getLogger().getLaunchParameters().
                              getLaunchDescription());
    this.setDeploymentNumber(this.getLogger().getLaunchParameters().
                             getDeploymentCount());
    this.setLaunchTime((Calendar)this.getLogger().getLaunchParameters().
                       getLastLaunchTime()
                       .clone());
    this.setFirstSampleTime((Calendar)this.getDataSet().getFirstSampleTime().
                            clone());
    this.setTZOffset(this.getLogger().getTZOffset());
    this.setRawTZOffset(this.getLogger().getRawTZOffset());
    this.setLoggingDelay(this.getLogger().getLaunchParameters().getDelay());
    this.setBatteryAtLaunch(this.getLogger().getLaunchParameters().getStartBattery());
  }

  public ODataSet getDataSet()
  {
    return dataSet;
  }

  public void setDataSet(ODataSet dataSet)
  {
    this.dataSet = dataSet;
  }

  public OLogger getLogger()
  {
    return logger;
  }

  public void setLogger(OLogger logger)
  {
    this.logger = logger;
  }

  public int getProductID()
  {
    return productId;
  }

  public void setProductID(int productId)
  {
    this.productId = productId;
  }

  public String getSerialNumber()
  {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber)
  {
    this.serialNumber = serialNumber;
  }

  public short getFirmwareVersionNumber()
  {
    return firmwareVersionNumber;
  }

  public void setFirmwareVersionNumber(short firmwareVersionNumber)
  {
    this.firmwareVersionNumber = firmwareVersionNumber;
  }

  public String getFirmwareVersionString()
  {
    return firmwareVersionString;
  }
  public void setFirmwareVersionString(String firmwareVersionString)
  {
    this.firmwareVersionString = firmwareVersionString;
  }
  public String getVendorName()
  {
    return vendorName;
  }

  public void setVendorName(String vendorName)
  {
    this.vendorName = vendorName;
  }

  public int getMemorySize()
  {
    return memorySize;
  }

  public void setMemorySize(int memorySize)
  {
    this.memorySize = memorySize;
  }

  public Calendar getCreationDate()
  {
    return creationDate;
  }

  public void setCreationDate(Calendar creationDate)
  {
    this.creationDate = creationDate;
  }

  public Calendar getCalibrationDate()
  {
    return calibrationDate;
  }

  public void setCalibrationDate(Calendar calibrationDate)
  {
    this.calibrationDate = calibrationDate;
  }

  public String getLaunchDescription()
  {
    return launchDescription;
  }

  public void setLaunchDescription(String launchDescription)
  {
    this.launchDescription = launchDescription;
  }

  public int getDeploymentNumber()
  {
    return deploymentNumber;
  }

  public void setDeploymentNumber(int deploymentNumber)
  {
    this.deploymentNumber = deploymentNumber;
  }

  public Calendar getLaunchTime()
  {
    return launchTime;
  }

  public void setLaunchTime(Calendar launchTime)
  {
    this.launchTime = launchTime;
  }

  public Calendar getFirstSampleTime()
  {
    return firstSampleTime;
  }

  public void setFirstSampleTime(Calendar firstSampleTime)
  {
    this.firstSampleTime = firstSampleTime;
  }

  public int getTZOffset()
  {
    return tzOffset;
  }

  public void setTZOffset(int tzOffset)
  {
    this.tzOffset = tzOffset;
  }

  public int getRawTZOffset()
  {
    return rawTzOffset;
  }

  public void setRawTZOffset(int tzOffset)
  {
    this.rawTzOffset = tzOffset;
  }

  public int getLoggingDelay()
  {
    return loggingDelay;
  }

  public void setLoggingDelay(int loggingDelay)
  {
    this.loggingDelay = loggingDelay;
  }

  public double getBatteryAtLaunch()
  {
    return batteryAtLaunch;
  }

  public void setBatteryAtLaunch(double battery)
  {
    this.batteryAtLaunch = battery;
  }

  private ODataSet dataSet;
  private OLogger logger;
  private int productId;
  private String serialNumber;
  private short firmwareVersionNumber;

  private String firmwareVersionString;

  private String vendorName;
  private int memorySize;
  private Calendar creationDate;
  private Calendar calibrationDate;
  private String launchDescription;
  private int deploymentNumber;
  private Calendar launchTime;
  private Calendar firstSampleTime;
  private int tzOffset;
  private int rawTzOffset; //used for timestamp calulations (alignment).
  private int loggingDelay;
  private double batteryAtLaunch;
}


/**
 * Holds the positions, counts and times that describe a partial readout. Callers fill it through
 * the setters, and every field starts at zero or false.
 */
public static class OPartialReadoutInfo
{

  /**
   * The logger argument is not kept.
   */
  public OPartialReadoutInfo ( OLogger logger )
  {

  }

  public long getPreviousEOF()
  {
    return previousEof;
  }

  public void setPreviousEOF( long eof)
  {
    previousEof = eof; 
  }
  private long previousEof;

  public int getPreviousDepCount()
  {
    return previousDepCount;
  }

  public void setPreviousDepCount ( int previousCount)
  {
    previousDepCount = previousCount; 
  }
  private int previousDepCount;

  public int getPreviousWrapCount()
  {
    return previousWrapCount;
  }

  public void setPreviousWrapCount ( int previousCount)
  {
    previousWrapCount = previousCount;
  }
  private int previousWrapCount;


  public long getNewEOF()
  {
    return newEof;
  }

  public void setNewEOF( long eof)
  {
    newEof = eof; 
  }
  private long newEof;


  public int getNewWrapCount()
  {
    return newWrapCount;
  }

  public void setNewWrapCount( int wrapCount)
  {
    newWrapCount = wrapCount; 
  }
  private int newWrapCount;


  public int getNewDepCount()
  {
    return newDepCount;
  }

  public void setNewDepCount( int deploymentCount)
  {
    newDepCount = deploymentCount; 
  }
  private int newDepCount;


  public boolean isStopped()
  {
    return stopped;
  }

  public void setStopped( boolean isStopped)
  {
    stopped = isStopped; 
  }
  private boolean stopped;


  public int getErrorCode()
  {
    return errorCode;
  }

  public void setErrorCode( int error)
  {
    errorCode = error; 
  }
  private int errorCode;


  public long getLastSampleTime()
  {
    return lastSampleTime;
  }

  public void setLastSampleTime( long sampleTime)
  {
    lastSampleTime = sampleTime; 
  }
  private long lastSampleTime;


  public long getLastEventTime()
  {
    return lastEventTime;
  }

  public void setLastEventTime( long eventTime)
  {
    lastEventTime = eventTime; 
  }
  private long lastEventTime;

  public int getEOFBitSize()
  {
    return eofBitSize;
  }

  public void setEOFBitSize ( int size )
  {
    eofBitSize = size; 
  }
  private int eofBitSize;

  public void setEventFlag ( int index, boolean val )
  {
    // There are sixteen flags, indexes 0 to 15. A set outside that range is ignored, and a get
    // outside it returns false.
    if ( ( index >=0 ) && ( index <= 15 ) )
    {
      eventFlags [ index ] = val; 
    }
  }

  public boolean getEventFlag ( int index )
  {
    if ( ( index >=0 ) && ( index <= 15 ) )
    {
      return eventFlags[index]; 
    }
    else
    {
      return false;
    }
  }
  private boolean eventFlags [] = new boolean [16];
}


  /**
   * Each thermocouple type carries a numeric sensor ID, returned by getSensorID. The IDs are not
   * consecutive, so use getSensorID rather than ordinal() when an ID is needed.
   */
  public enum THERMOCOUPLE_TYPES {
    TYPE_K(0x00),
    TYPE_J(0x01),
    TYPE_S(0x02),
    TYPE_T(0x03),
    TYPE_E(0x09),
    TYPE_N(0x0A),
    TYPE_R(0x0B),
    TYPE_B(0x0C);

   private final int sensorId;

   private THERMOCOUPLE_TYPES(int id) {
      this.sensorId = id;
   }

   public final int getSensorID() {
      return this.sensorId;
   }
}
}
