package RalreVan.logger.usb;
import RalreVan.ODevice;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLogger;
import RalreVan.logger.headertags.TagTable;
import RalreVan.sensor.OExternalSensor;
import java.util.ResourceBundle;
import Milebex.HOBOware;
import Milebex.PreferencesDialog;
import RalreVan.ODataSet;
import RalreVan.OException;
import RalreVan.OIntervalItem;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OSample;
import RalreVan.channel.OChannel;
import RalreVan.connect.OConnectLinuxUSB;
import RalreVan.connect.OConnectMacPhx;
import RalreVan.connect.OConnectMacUSB;
import RalreVan.connect.OConnectPCPhx;
import RalreVan.connect.OConnectPCUSB;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.shuttle.OShuttle;
import RalreVan.measurement.voltage.OMVoltage_Battery;
import java.util.logging.Level;
import interfaces.ApplicationInterface;
import java.util.Arrays;
import javax.swing.JOptionPane;
import Milebex.Milebex;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import Milebex.OSwingUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF9222;
import RalreVan.measurement.pHCalibrationBuffers;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.TimeZone;
import javax.swing.ImageIcon;
import Milebex.OTree;
import Milebex.view.Brand;
import RalreVan.OEvent;
import RalreVan.logger.headertags.OTagDataList;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.tree.DefaultMutableTreeNode;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import java.io.UnsupportedEncodingException;
import RalreVan.launchparamaters.OLFilterParamsX;
import java.util.Iterator;
import Graphing.ULGHelp;
import RalreVan.OResponseData;
import RalreVan.connect.OConnectUSB;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.OLogger.OLoggerParameters;
import RalreVan.logger.OLogger.OPartialReadoutInfo;
import RalreVan.logger.usb.wrap.phoenix.ux90.OLoggerUSBUX90;
import RalreVan.security.OSignGenerate;
import java.text.DecimalFormat;
import lombok.SneakyThrows;
import Milebex.parsedebug.ChannelParseInformation;
import Milebex.parsedebug.ViewEventDialog;
import Milebex.parsedebug.ViewSampleDialog;
import RalreVan.logger.usb.wrap.OLoggerUFWrap;
import RalreVan.logger.usb.wrap.OLoggerUFWrap.OBlockEventHeader;
import RalreVan.measurement.OMeasurement;
import java.awt.Color;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import RalreVan.eeprom.OEEPROM;
import Milebex.MilebexFrame;
import RalreVan.OParameters;
import RalreVan.channel.OChannelView;
import RalreVan.launchparamaters.OLaunchParameters.OEventChannels;
import RalreVan.measurement.pressure.OMPressureDifferentialPhx;
import java.io.IOException;
import java.util.ListIterator;


import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF9219;
public abstract class OLoggerUSB extends OLogger
{
    /** Resource bundle for UI messages */
    protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

    public static final int ONSET_USB_VENDOR_ID = 0x0F1B; // USB vendor ID of the loggers

    /**
     * Together with BLOCK_LENGTH, this bounds memory to LOGGER_USB_MAX_MEMORY_SIZE.
     */
    protected static final int MAX_BLOCK_COUNT = 1024;
    // Logger Block Size
    protected static final int BLOCK_LENGTH = 64; // same as USB_BLOCK_SIZE
    // USB Block Size
    protected static final int USB_BLOCK_SIZE = 0x40; // Same as BLOCK_LENGTH
    /**
     * A response is exactly one 64-byte block.
     */
    protected static final int RESPONSE_LENGTH = BLOCK_LENGTH;
    /**
     * Eight bytes: 64 shifted right by 3. A command is one eighth of a block, while a response
     * (RESPONSE_LENGTH) fills a whole 64-byte block.
     */
    protected static final int COMMAND_LENGTH = BLOCK_LENGTH >>> 3;
    /**
     * This equals MAX_BLOCK_COUNT times BLOCK_LENGTH: 1024 blocks of 64 bytes is 65536 bytes.
     * Change it together with those two constants.
     */
    public static final int LOGGER_USB_MAX_MEMORY_SIZE = 65536;
    /**
     * 65535 fits in 2 bytes. That matches the interval field in the shuttle info block, which runs
     * from offset 11 up to offset 13.
     */
    protected static final int LOGGER_USB_MAX_INTERVAL = 65535;
    protected static final int LOGGER_USB_MINIMUM_LOGGING_INTERVAL = 1;

    /**
     * 0xFFFFFF is 16777215, the largest value that fits in 3 bytes. That matches the 3-byte delay
     * field in the shuttle info block, which runs from offset 8 up to offset 11.
     */
    protected static final int LOGGER_USB_MAX_DELAY = 0xFFFFFF; // Max delay
    /**
     * This is a size in bits, not bytes: 8 bits times 2 bytes gives 16. Use it only where a bit
     * count is expected.
     */
    protected static final int SIZEOF_SHORT = 8 * 2;

    public static final short LOGGER_COMMAND_LATENCY = 500;
    protected static final int LOGGER_NEWREAD_PAUSE = 100;
    protected static final String EMPTY_STRING = "";
    /**
     * The thresholds rise in order: dead 2.7 V, then low 2.85 V, then full 3.0 V. Keep that order
     * if any of them changes.
     */
    protected final double DEAD_BATTERY_VOLTAGE = 2.7;
    protected final double LOW_BATTERY_VOLTAGE = 2.85;
    protected final double FULL_BATTERY_VOLTAGE = 3.0;
    protected final byte STANDARD_BATTERY_TYPE = (byte)1;
    protected final byte STAINLESS_GB_BATTERY_TYPE = (byte)2;
    protected final byte OTTER_GB_BATTERY_TYPE = (byte)3;
    protected final byte U14_BATTERY_TYPE = (byte)4;
    protected final byte CONDUCTIVITY_BATTERY_TYPE = (byte)5;
    protected final byte U14_001_V130_BATTERY_TYPE = (byte)6;
    protected final byte U14_002_V130_BATTERY_TYPE = (byte)7;

    // Response sizes
    public static final short RESPONSE_SIZE_0   = 0;
    public static final short RESPONSE_SIZE_8   = 8;
    public static final short RESPONSE_SIZE_16 = 16;
    public static final short RESPONSE_SIZE_32 = 32;
    public static final short RESPONSE_SIZE_64 = 64;
    public static final short RESPONSE_SIZE_256 = 256;
    public static final short RESPONSE_SIZE_512 = 512;

    public static final byte CALIB_X_AXIS = 0x00;
    public static final byte CALIB_Y_AXIS = 0x01;
    public static final byte CALIB_Z_AXIS = 0x02;
    public static final byte CALIB_WRITE =  0x03;

    // Logger model numbers
    public static final int LOGGER_MODEL_U14_001 = 0x0135;
    public static final int LOGGER_MODEL_U14_002 = 0x0136;
    public static final int LOGGER_MODEL_UX90_005 = 0x1003;
    public static final int LOGGER_MODEL_UX90_005M = 0x1023;

    protected OReadout m_OReadout = null;
    protected OLaunch m_OLaunch = null;
    /** Table of external sensors */
    protected OExternalSensor[] m_externalSensorTable;
    /** Handle/Address of the device */
    protected short m_shDeviceHandle = -1;

    private int currentRecordIndex;
    private int bitAddressOffset;
    /**
     * The constructors immediately replace this U14 value with STANDARD_BATTERY_TYPE through
     * setBatteryType.
     */
    private byte batteryType = U14_BATTERY_TYPE;
    private byte batteryType2;
    private boolean autoRelaunchEnabled = true;
    protected int m_iStat;
    protected int m_iFire;
    protected int m_iSubCode1;
    protected int m_iSubCode2;
    private int currentStatusInterval;
    private boolean alarmActive;
    private boolean contactsNormallyClosed;
    private boolean alarmUntilHostContact;
    private boolean alarmOnLowBattery;
    private boolean ignoreAlarmState;

    public static final int EVENT_BUTTON_UP = 0;
    public static final int EVENT_BUTTON_DOWN = 1;
    public static final int EVENT_STARTED = 2;
    public static final int EVENT_STOPPED = 3;
    public static final int EVENT_BAD_BATTERY = 4;
    public static final int EVENT_GOOD_BATTERY = 5;
    public static final int EVENT_HOST_CONNECT = 6;
    public static final int EVENT_EXT_LINE_EVT = 7;
    public static final int EVENT_LINE_1_OPEN = 8;
    public static final int EVENT_LINE_1_CLOSE = 9;
    public static final int EVENT_LINE_2_OPEN = 10;
    public static final int EVENT_LINE_2_CLOSE = 11;
    public static final int EVENT_LINE_3_OPEN = 12;
    public static final int EVENT_LINE_3_CLOSE = 13;
    public static final int EVENT_CUSTOM_EVENT = 14;
    public static final int EVENT_END_OF_FILE = 15;
    /**
     * These reuse the codes 8 and 9 of EVENT_LINE_1_OPEN and EVENT_LINE_1_CLOSE. So getEventEntry
     * shows line.1 labels for a tow start or stop.
     */
    public static final int EVENT_TOW_START = 8;
    public static final int EVENT_TOW_STOP = 9;

    public static final int EVENT_SUBEVENT_HOST_CUSTOM = 0;
    public static final int EVENT_SUBEVENT_UNDEFINED_1 = 1;
    public static final int EVENT_SUBEVENT_NEW_INTERVAL = 2;
    public static final int EVENT_SUBEVENT_ALARM_EVENT = 3;
    public static final int EVENT_SUBEVENT_BLOCKCOUNT = 4;
    public static final int EVENT_SUBEVENT_ALARMCOUNT = 5;
    public static final int EVENT_SUBEVENT_BEH_EOF = 6;
    public static final int EVENT_SUBEVENT_NEW_CAP = 7;
    public static final int EVENT_SUBEVENT_EXPIRED_CAP = 8;
    public static final int EVENT_SUBEVENT_MISSING_CAP = 9;
    public static final int EVENT_SUBEVENT_SENSOR_TIMEOUT = 10;
    public static final int EVENT_SUBEVENT_OUT_OF_RANGE = 11;
    public static final int EVENT_SUBEVENT_SENSOR_ERROR = 12;
    /**
     * This must equal the highest EVENT_SUBEVENT_ code, and so the last index of m_customEvents.
     * Update it when a subevent is added.
     */
    public static final int EVENT_SUBEVENT_LAST = 12;

    /**
     * This custom event code is 15, which is separate from EVENT_HOST_CONNECT (6) in the local
     * event list.
     */
    public static final byte EVENT_CUSTOMEVENT_HOST_CONNECT = 15;

    /** List of local events */
    public OLoggerUSB.EventTable[] m_localEvents = new OLoggerUSB.EventTable[]
    {
        new OLoggerUSB.EventTable((byte)EVENT_BUTTON_UP, olmessageBundle.getString("button.up"), olmessageBundle.getString("button")),
        new OLoggerUSB.EventTable((byte)EVENT_BUTTON_DOWN, olmessageBundle.getString("button.down"), olmessageBundle.getString("button")),
        new OLoggerUSB.EventTable((byte)EVENT_STARTED, olmessageBundle.getString("started"), olmessageBundle.getString("start")),
        new OLoggerUSB.EventTable((byte)EVENT_STOPPED, olmessageBundle.getString("stopped"), olmessageBundle.getString("stop")),
        new OLoggerUSB.EventTable((byte)EVENT_BAD_BATTERY, olmessageBundle.getString("bad.battery"), olmessageBundle.getString("bad.batt")),
        new OLoggerUSB.EventTable((byte)EVENT_GOOD_BATTERY, olmessageBundle.getString("good.battery"), olmessageBundle.getString("good.batt")),
        new OLoggerUSB.EventTable((byte)EVENT_HOST_CONNECT, olmessageBundle.getString("host.connected"), olmessageBundle.getString("connected")),
        new OLoggerUSB.EventTable((byte)EVENT_EXT_LINE_EVT, olmessageBundle.getString("ext.line.event"), olmessageBundle.getString("event")),
        new OLoggerUSB.EventTable((byte)EVENT_LINE_1_OPEN, olmessageBundle.getString("line.1.open"), olmessageBundle.getString("line.1")),
        new OLoggerUSB.EventTable((byte)EVENT_LINE_1_CLOSE, olmessageBundle.getString("line.1.closed"), olmessageBundle.getString("line.1")),
        new OLoggerUSB.EventTable((byte)EVENT_LINE_2_OPEN, olmessageBundle.getString("line.2.open"), olmessageBundle.getString("line.2")),
        new OLoggerUSB.EventTable((byte)EVENT_LINE_2_CLOSE, olmessageBundle.getString("line.2.closed"), olmessageBundle.getString("line.2")),
        new OLoggerUSB.EventTable((byte)EVENT_LINE_3_OPEN, olmessageBundle.getString("line.3.open"), olmessageBundle.getString("line.3")),
        new OLoggerUSB.EventTable((byte)EVENT_LINE_3_CLOSE, olmessageBundle.getString("line.3.closed"), olmessageBundle.getString("line.3")),
        new OLoggerUSB.EventTable((byte)EVENT_CUSTOM_EVENT, olmessageBundle.getString("custom.event"), olmessageBundle.getString("custom")),
        new OLoggerUSB.EventTable((byte)EVENT_END_OF_FILE, olmessageBundle.getString("end.of.file"), olmessageBundle.getString("eof"))
    };

    /** List of custom events */
    protected OLoggerUSB.EventTable[] m_customEvents = new OLoggerUSB.EventTable[]
    {
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_HOST_CUSTOM, olmessageBundle.getString("host.custom"), olmessageBundle.getString("host.custom")),
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_UNDEFINED_1, olmessageBundle.getString("unknown.1"), olmessageBundle.getString("unknown.1")),
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_NEW_INTERVAL, olmessageBundle.getString("interval.change"), olmessageBundle.getString("int.chg")),
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_ALARM_EVENT, olmessageBundle.getString("alarm.event"), olmessageBundle.getString("alarm.evt")),
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_BLOCKCOUNT, olmessageBundle.getString("block.count"), olmessageBundle.getString("blk.cnt")),
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_ALARMCOUNT, olmessageBundle.getString("alarm.count"), olmessageBundle.getString("alrm.cnt")),
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_BEH_EOF, olmessageBundle.getString("end.of.beh"), olmessageBundle.getString("beh.end")),
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_NEW_CAP, olmessageBundle.getString("new.sensor.cap"), olmessageBundle.getString("new.cap")),
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_EXPIRED_CAP, olmessageBundle.getString("expired.sensor.cap"), olmessageBundle.getString("exprd.cap")),
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_MISSING_CAP, olmessageBundle.getString("missing.sensor.cap"), olmessageBundle.getString("miss.cap")),
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_SENSOR_TIMEOUT, olmessageBundle.getString("sensor.data.timeout"), olmessageBundle.getString("sens.to")),
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_OUT_OF_RANGE, olmessageBundle.getString("data.outside.range"), olmessageBundle.getString("out.rng")),
        new OLoggerUSB.EventTable((byte)EVENT_SUBEVENT_SENSOR_ERROR, olmessageBundle.getString("sensor.data.error"), olmessageBundle.getString("sens.err"))
    };

    /** List of Header tags */
    protected TagTable[] m_headerTags = new TagTable[]
    {
        new TagTable(34829, 3), new TagTable(34845, 3), new TagTable(34976, 2),
        new TagTable(34850, 10), new TagTable(34869, 10), new TagTable(34915, 6), new TagTable(34843, 2),
        new TagTable(34844, 2), new TagTable(34817, 2), new TagTable(34818, 2), new TagTable(34819, 2),
        new TagTable(35005, 2), new TagTable(34820, 4), new TagTable(34821, 4), new TagTable(34822, 4),
        new TagTable(34823, 5), new TagTable(34825, 3), new TagTable(34826, 4), new TagTable(34868, 4),
        new TagTable(34875, 4), new TagTable(34824, 3), new TagTable(34906, 3), new TagTable(34827, 6),
        new TagTable(34828, 1), new TagTable(34830, 3), new TagTable(34831, 5), new TagTable(34833, 8),
        new TagTable(34834, 3), new TagTable(34835, 6), new TagTable(34836, 4), new TagTable(34838, 8),
        new TagTable(34842, 10), new TagTable(34846, 9), new TagTable(34847, 3), new TagTable(34952, 8),
        new TagTable(65535, 8) // End Of Table Tag
    };

    /**
     * 0x10c is 268 bytes.
     */
    public static final int BASE_HEADER_SIZE = 0x10c;

    public static final byte SHUTTLE_INFO_VERSION = 1;
    // Byte offsets within the shuttle info block
    public static final int SHUTTLE_INFO_OFFSET_VERSION = 0;
    /**
     * Each field runs from its own offset up to the next one. The relauncher ID is 1 byte, the
     * launch count 2 bytes (2..3) and the start time 4 bytes (4..7). Moving one offset shifts the
     * size of its neighbour.
     */
    public static final int SHUTTLE_INFO_OFFSET_RELAUNCHER_ID = 1;
    public static final int SHUTTLE_INFO_OFFSET_LAUNCH_COUNT = 2;
    public static final int SHUTTLE_INFO_OFFSET_START_TIME = 4;
    public static final int SHUTTLE_INFO_OFFSET_DELAY = 8;
    public static final int SHUTTLE_INFO_OFFSET_INTERVAL = 11;
    public static final int SHUTTLE_INFO_OFFSET_LAUNCH_START = 13;
    /**
     * The time zone offset takes 4 bytes (15..18), the flags take 1 byte (19) and the device size
     * takes 4 bytes (20..23). The remaining fields from 24 through 28 are single bytes.
     */
    public static final int SHUTTLE_INFO_OFFSET_TZ_OFFSET = 15;
    public static final int SHUTTLE_INFO_OFFSET_TZ_FLAGS = 19;
    public static final int SHUTTLE_INFO_OFFSET_DEVICE_SIZE = 20;
    public static final int SHUTTLE_INFO_OFFSET_FEATURE_FLAGS = 24;
    public static final int SHUTTLE_INFO_OFFSET_EVENT_BITS = 25;
    public static final int SHUTTLE_INFO_OFFSET_A2D_BITS = 26;
    public static final int SHUTTLE_INFO_OFFSET_BATT_BIT_OFFSET = 27;
    public static final int SHUTTLE_INFO_OFFSET_BATT_XFER_TYPE = 28;

    protected TagTable[] m_nonHeaderTags = new TagTable[]
    {
        new TagTable(34837, 8), new TagTable(34840, 4), new TagTable(34841, 9),
        new TagTable(34849, 4), new TagTable(34851, 2), new TagTable(34852, 2), new TagTable(34853, 2),
        new TagTable(34854, 2), new TagTable(34855, 6), new TagTable(34856, 8), new TagTable(34857, 3),
        new TagTable(34858, 4), new TagTable(34859, 9), new TagTable(34860, 9), new TagTable(34861, 9),
        new TagTable(34862, 9), new TagTable(34864, 8), new TagTable(34865, 10), new TagTable(34866, 2),
        new TagTable(34867, 5), new TagTable(34870, 9), new TagTable(34871, 9), new TagTable(34872, 9),
        new TagTable(34873, 9), new TagTable(34874, 1), new TagTable(34839, 1), new TagTable(34848, 4),
        new TagTable(34880, 8), new TagTable(34881, 3), new TagTable(34882, 3), new TagTable(34883, 3),
        new TagTable(34884, 3), new TagTable(34885, 3), new TagTable(34888, 1), new TagTable(34889, 2),
        new TagTable(34896, 1), new TagTable(34897, 1), new TagTable(34890, 8), new TagTable(34891, 8),
        new TagTable(34892, 3), new TagTable(34893, 1), new TagTable(34894, 8), new TagTable(34898, 1),
        new TagTable(34895, 3), new TagTable(34899, 3), new TagTable(34900, 3), new TagTable(34901, 2),
        new TagTable(34902, 10), new TagTable(34903, 8), new TagTable(34904, 10), new TagTable(34905, 1),
        new TagTable(34907, 10), new TagTable(34908, 6), new TagTable(34909, 6), new TagTable(34910, 6),
        new TagTable(34911, 6), new TagTable(34912, 4), new TagTable(34913, 3), new TagTable(34914, 3),
        new TagTable(34925, 9), new TagTable(34926, 9), new TagTable(34916, 8), new TagTable(34917, 4),
        new TagTable(34918, 4), new TagTable(34919, 4), new TagTable(34920, 4), new TagTable(34921, 4),
        new TagTable(34923, 4), new TagTable(34922, 4), new TagTable(34924, 4), new TagTable(34927, 1),
        new TagTable(34928, 8), new TagTable(34929, 4), new TagTable(34930, 3), new TagTable(34931, 3),
        new TagTable(34932, 4), new TagTable(34933, 4), new TagTable(34934, 4), new TagTable(34935, 3),
        new TagTable(34936, 2), new TagTable(34937, 3), new TagTable(35028, 2), new TagTable(34938, 3),
        new TagTable(34939, 2), new TagTable(34940, 1), new TagTable(34941, 1), new TagTable(34942, 10),
        new TagTable(34943, 2), new TagTable(34960, 1), new TagTable(34961, 3), new TagTable(34962, 6),
        new TagTable(34963, 6), new TagTable(34964, 2), new TagTable(34965, 10), new TagTable(34966, 10),
        new TagTable(34967, 10), new TagTable(34968, 10), new TagTable(34969, 1), new TagTable(34970, 1),
        new TagTable(34971, 1), new TagTable(34972, 1), new TagTable(34997, 4), new TagTable(34973, 2),
        new TagTable(34974, 2), new TagTable(34975, 9), new TagTable(34977, 10), new TagTable(34978, 1),
        new TagTable(34979, 6), new TagTable(34980, 1), new TagTable(34981, 3), new TagTable(34982, 9),
        new TagTable(34983, 9), new TagTable(34984, 9), new TagTable(34985, 9), new TagTable(34986, 9),
        new TagTable(34987, 9), new TagTable(34992, 1), new TagTable(34993, 6), new TagTable(34994, 1),
        new TagTable(34995, 1), new TagTable(34996, 1), new TagTable(35006, 1), new TagTable(35007, 9),
        new TagTable(35008, 9), new TagTable(34998, 10), new TagTable(34999, 1), new TagTable(35000, 1),
        new TagTable(35001, 11), new TagTable(35002, 11), new TagTable(35003, 2), new TagTable(35004, 6),
        new TagTable(35009, 10), new TagTable(35010, 6), new TagTable(35011, 6), new TagTable(35012, 9),
        new TagTable(35013, 6), new TagTable(35014, 6), new TagTable(35015, 9), new TagTable(35016, 3),
        new TagTable(35017, 3), new TagTable(35018, 3), new TagTable(35019, 6), new TagTable(35020, 6),
        new TagTable(35021, 9), new TagTable(35022, 2), new TagTable(35023, 3), new TagTable(35024, 1),
        new TagTable(35025, 1), new TagTable(35026, 12), new TagTable(35027, 12), new TagTable(35029, 6),
        new TagTable(35030, 4), new TagTable(35031, 12), new TagTable(35032, 6), new TagTable(35033, 2),
        new TagTable(35034, 2), new TagTable(35035, 3), new TagTable(35036, 16), new TagTable(35037, 6),
        new TagTable(35038, 6), new TagTable(35039, 12), new TagTable(35040, 8), new TagTable(35041, 16)
    };

    /** Tags used to group together multiple parameters under one group header */
    protected int[] m_groupHeadingTags = new int[]
    {
        34837, 34838, 34856, 34864, 34880, 34894, 34903, 34916, 34928, 35040
    };
    private RelaunchCommandManager relaunchCommandManager;

    public OLoggerUSB()
    {
        // The default constructor skips establishReadSpeed. Objects made with it must then call
        // initObject, which does that step.
        super();

        setBatteryType(STANDARD_BATTERY_TYPE);
        setBlockSize(USB_BLOCK_SIZE);
    }

    /** Create a new <code>OLoggerUSB</code> given the host computer and the
     * logger device
     *
     * @param system the host computer
     * @param device the logger device
     */
    public OLoggerUSB(OnsetSystem system, ODevice device)
    {
        super(system, device);

        // The read speed is set up after the superclass has stored the system and device. The
        // battery type and block size are then set the same way in both constructors.
        establishReadSpeed(system, device);

        setBatteryType(STANDARD_BATTERY_TYPE);
        // The block size is 0x40, the same 64 bytes as BLOCK_LENGTH.
        setBlockSize(USB_BLOCK_SIZE);
    }
    /** Method        getLocalEventTable
     * Description	 Return local event table
     * Return       local event table <code>OLoggerUSB.EventTable</code>
     */
    public OLoggerUSB.EventTable[] getLocalEventTable()
    {
        // This returns the field itself, so changes a caller makes to the array also change this
        // logger's table.
        return m_localEvents;
    }
    /** Method        setLocalEventTable
     * Description	 Set Local event table
     * Param        localEvent Local <code>OLoggerUSB.EventTable</code>
     * Return       void
     */
    protected void setLocalEventTable(OLoggerUSB.EventTable[] localEvent)
    {
        m_localEvents = localEvent;
    }
    /** Method        getCustomEventTable
     * Description	 Return Custom event table
     * Return       Custom event table <code>OLoggerUSB.EventTable</code>
     */
    public OLoggerUSB.EventTable[] getCustomEventTable()
    {
        // This returns the field itself, so changes a caller makes also change this logger's
        // table.
        return m_customEvents;
    }
    /** Method        setCustomEventTable
     * Description	 Set Custom event table
     * Param        customEvent array of Custom <code>OLoggerUSB.EventTable</code>
     * Return       void
     */
    protected void setCustomEventTable(OLoggerUSB.EventTable[] customEvent)
    {
        m_customEvents = customEvent;
    }
    /** Method        getEventEntry
     * Description	 Return event entry at specific index
     * Param        event Index of event
     * Return       EventTable Event table entry
     */
    public OLoggerUSB.EventTable getEventEntry(byte event)
    {
        // The event code is used directly as an array index. Table entries must therefore stay in
        // code order with no gaps. Negative or too-large codes get a fresh "Undefined" entry
        // instead of an exception, so callers never receive null.
        if ((event < 0) || (event >= m_localEvents.length))
        {
            return new OLoggerUSB.EventTable(event, "Undefined", "Undefined");
        }

        return m_localEvents[event];
    }
    /** Method        getEventEntryCustom
     * Description	 Return Custom event entry at specific index
     * Param        event Index to custom event
     * Return       EventTable
     */
    public OLoggerUSB.EventTable getEventEntryCustom(byte event)
    {
        // Same rule as getEventEntry: m_customEvents is indexed by subevent code. An out-of-range
        // code yields a new "Undefined" entry on each call.
        if ((event < 0) || (event >= m_customEvents.length))
        {
            return new OLoggerUSB.EventTable(event, "Undefined", "Undefined");
        }

        return m_customEvents[event];
    }
    /** Method        getTagTable
     * Description	 Return header tags
     * Return        tag table
     */
    public TagTable[] getTagTable()
    {
        // This returns the field itself, so changes a caller makes also change this logger's
        // table.
        return m_headerTags;
    }
    /** Method        getNonHeaderTagTable
     * Description	 Return Non header tags
     * Return        tag table
     */
    public TagTable[] getNonHeaderTagTable()
    {
        return m_nonHeaderTags;
    }
    /** Method        getGroupHeadings
     * Description	 Return Group headers
     * Return        group heading table in integer
     */
    public int[] getGroupHeadings()
    {
        return m_groupHeadingTags;
    }
    /** Method        isAGroupHeading
     * Description	 Check to see if tag is grouped with others
     * Param        tag Tag to use
     * Return       true if tag is grouped else false
     */
    @Override
    public boolean isAGroupHeading(int tag)
    {
        // This goes through getGroupHeadings() rather than the field, so a subclass that overrides
        // the getter changes the result. The search is linear; an empty array gives false.
        for (int i = 0; i < getGroupHeadings().length; i++)
        {
            if (tag == getGroupHeadings()[i])
            {
                return true;
            }
        }

        return false;
    }
    /** Method        findTagInTables
     * Description	 Search for particular tag in headers or non header table
     * Param        tag Tag to use
     * Return       true if tag is in list else false
     */
    public boolean findTagInTables(int tag)
    {
        // The header table is searched first, then the non-header table. The first match wins, so
        // a tag listed in both tables still just gives true. The lookup goes through the
        // overridable getters.
        for (int i = 0; i < this.getTagTable().length; i++)
        {
            if (this.getTagTable()[i].getTagValue() == tag)
            {
                return true;
            }
        }

        for (int i = 0; i < this.getNonHeaderTagTable().length; i++)
        {
            if (this.getNonHeaderTagTable()[i].getTagValue() == tag)
            {
                return true;
            }
        }

        return false;
    }
    /** Method        getOriginalDelay
     * Description	 Delay stored in the logger's tag data
     * Return        delay
    */
    public int getOriginalDelay()
    {
        // Tag 34825 is also listed in m_headerTags, with type 3.
        return m_objTagDataList.getTagIntValue(34825);
    }
    @Override
    public boolean showChannelLabels()
    {
        // Channel-label display is stored in autoRelaunchEnabled. The getter and setter share that
        // one flag, and it starts out true.
        return autoRelaunchEnabled;
    }
    @Override
    public void setShowChannelLabels(boolean auto)
    {
        // This also flips autoRelaunchEnabled, since both accessors share that flag.
        autoRelaunchEnabled = auto;
    }
    /** Public method for initializing an OLoggerUSB object after calling new () with default constructor.
     *  Method        initObject()
     *  Description   Set both logger and host system
    */
    @Override
    public void initObject(OnsetSystem system, ODevice device)
    {
        super.initObject(system, device);
        // This is the same read-speed step the two-argument constructor performs. Without it, an
        // object built with the default constructor would never establish its read speed.
        establishReadSpeed(system, device);
    }
    private int cachedCount;
    private byte readSpeed;

    private void establishReadSpeed(OnsetSystem osSystem, ODevice logType) {
        // A missing device, or one whose comm speed is 2, always gets speed 3, whatever the
        // platform or preferences say.
        if (logType == null || logType.getCommSpeed() == 2) {
        	setReadSpeed((byte) 3);
        	osSystem.writeLoggingMessage(Level.ALL, "Using Speedy READ on un-established platform");
        } else {
            // READ speed depends on the host platform and its preferences.
            if (OnsetSystem.isWindoze()) {
                if (HOBOware.getApplicationPreferences().getBoolean("speedy_read", PreferencesDialog.bSPEEDY_READ_PC)) {
                    setReadSpeed((byte) 3);
                	osSystem.writeLoggingMessage("Using Speedy READ on Windoze platform");
                } else {
                    setReadSpeed((byte) 4);
                	osSystem.writeLoggingMessage(Level.ALL, "Using slow-speed READ on Windoze platorm");
                }
            } else if (OnsetSystem.isMacintosh()) {
                // On the Mac the preference is read from the frame; if there is no frame yet, the
                // slow speed 4 is used.
                if ((osSystem.getMilebexFrame() != null) && osSystem.getMilebexFrame().getPreferences().getBoolean("speedy_read", PreferencesDialog.bSPEEDY_READ_MAC)) {
                    setReadSpeed((byte) 3);
                	osSystem.writeLoggingMessage("Using Speedy READ on Mac platform");
                } else {
                    setReadSpeed((byte) 4);
                	osSystem.writeLoggingMessage(Level.ALL, "Using slow-speed READ on Mac platorm");
                }
            } else if (OnsetSystem.isLinux()) {
                setReadSpeed((byte) 4);
            	osSystem.writeLoggingMessage(Level.ALL, "Using slow-speed READ on Linux platorm");
            } else {
            	osSystem.writeLoggingMessage(Level.ALL, "establishReadSpeed: Unknown platform");
                throw new IllegalStateException("Unknown platform");
            }
        }
    }

    public abstract int setUpChannels() throws OException;

    @Override
    public boolean realtimeRead(OMessenger parent, int iReadType) {
        // Realtime reads are not supported here: the messenger is marked complete at 0 percent
        // with error code 3002, and false is returned.
        boolean success = false;
        parent.setTaskComplete();
        parent.setPercentComplete(0);
        parent.setErrorCode(3002);
        return success;

    }

	protected boolean getConnection(OnsetSystem osSystem, ODevice logType) {
        boolean success = false;

		// Platforms 1, 2 and 3 choose the Mac, Linux and PC connections; Phoenix devices get their
		// own connection class with the arguments 8 and 512.
		switch (OnsetSystem.getPlatform())
        {
            case 1:
                if (logType.isPhoenixDevice()) { // Phoenix
                    setOConnect(new OConnectMacPhx(osSystem, logType, 8, 512));
                } else { // MAC USB Loggers
                    setOConnect(new OConnectMacUSB(osSystem, logType));
                }
                
                success = true;
                break;

            case 2:
                setOConnect(new OConnectLinuxUSB(osSystem, logType));
                success = true;
                break;

            case 3:
                if (logType.isPhoenixDevice()) { // Phoenix
                    setOConnect(new OConnectPCPhx(osSystem, logType, 8, 512));
                } else { // PC USB Loggers
                    setOConnect(new OConnectPCUSB(osSystem, logType));
                }
                success = true;
                break;
                
           // An unknown platform still gets a Mac USB connection so that getOConnect() is not
           // null, but false is returned so callers can tell.
           default: // unsupported OS
                setOConnect(new OConnectMacUSB(osSystem, logType));
                break;
        }

        return success;

	}

    @Override
    public boolean needsReadout() {

        try {
            // Bit 4 of the first STATUS response byte is the full flag, so a mask of 16 gives true
            // only when memory is full; a failed status read or an empty response counts as no
            // readout needed.
            if (executeSTATUSCommand() && getOConnect().getDataSize() > 0) {
                // Found at least one byte, check for the full flag
                byte response = m_byResponse[0];

                return (response & 16) != 0; // Full is reported in bit 4
            }
        } catch (Exception osException) {
        	osException.printStackTrace();
            return false;
        }

        return false;
    }
	
	  /**
     * Get the 32 bit offset to the current data sample.
     *
     * @return integer offset to current byte and bit in data file
     */
    @Override
    public int getDatafilePtr() {

		try {
	        // Refresh the pointer from the logger unless it is static,
	        // otherwise just use the cached value.
			if (!isStatic())
				readLoggerStatus();
		}
		catch (Exception osException) {
			// If the status read fails, this reports the last memory address, so callers see
			// memory as full rather than getting a stale index.
			return (getMemorySize()-1);
		}
		return currentRecordIndex;
    
    }
	
	/**
	 * Get the 32 bit offset to the current data sample.
	 *
	 * @return integer offset to current byte and bit in data file
	 */
	@Override
	public int getCachedDatafilePtr() {
	    return currentRecordIndex;
	}
	
	  public void setDatafilePtr(int address) {
	        currentRecordIndex = address;
	    }

	 /**
     * Get maximum interval allowed for this logger
     * @return max interval of 0xFFFF
     */
    @Override
    public int getMaxInterval() {
        return 0xFFFF;
    }


    
    /**
     * Get minimum interval allowed for this logger
     * @return min interval of 1
     */
    @Override
    public int getMinimumLoggingInterval(){
        return 1;
    }
    
	@Override
	public double getCurrentInterval() {
		int iRemainingSecs;
		OIntervalItem objItem = null;

		// A static or stopped logger has no timer to query, so the configured interval is
		// returned.
		if (isStatic() || !isRunning())
			return getInterval();

		try {
			iRemainingSecs = executeGETSECSCommand();

			// Searching for the interval being run.
			for (int i = 0; i < getIntervalCollection().size(); i++) {
				objItem = (OIntervalItem) getIntervalCollection().get(i);

				// If a repeat is found we are in that interval.
				if (objItem.getSamplesToTake() == -1)
					return objItem.getLogIntervalSeconds();

				// Each finite interval uses up its interval length times its sample count, e.g. 10
				// s x 6 samples takes 60 s off the remaining seconds; the first interval that
				// brings the count to zero or below is the one running.
				iRemainingSecs = (int) (iRemainingSecs - objItem.getLogIntervalSeconds() * objItem.getSamplesToTake());

				if (iRemainingSecs <= 0)
					// This is the interval we are logging in
					return objItem.getLogIntervalSeconds();
			}
			// Looped through all the intervals without finding the right one.
			// returning the starting interval.
			return getInterval();
		} catch (Exception osException) {
			// Any communication failure falls back to the configured starting interval rather than
			// throwing.
			return getInterval();
		}
	}
	  
	public int getCurrentIntervalNumber() {

		int i = 0;
		int iRemainingSecs;
		double dblSecs;
		OIntervalItem objItem = null;

		// Interval numbers start at 1 for the UI, so a static or stopped logger, or a failed
		// query, reports interval 1.
		if (isStatic() || !isRunning())
			return 1;

		try {
			iRemainingSecs = executeGETSECSCommand();

			// Compensate for the launch delay.
			iRemainingSecs = iRemainingSecs - getLaunchParameters().getDelay();

			// Searching for the interval being run and counting the intervals passed.
			for (i = 0; i < getIntervalCollection().size(); i++) {
				objItem = (OIntervalItem) getIntervalCollection().get(i);

				// If a repeat is found we are in that interval.
				if (objItem.getSamplesToTake() == -1) {
					// Add 1 to maintain the UI numbering starting at 1 rather than 0;
					return i + 1;
				}

				getOnsetSystem().writeLoggingMessage("Checking Interval: " + i);

				// Same subtraction as getCurrentInterval, except that the first interval is
				// charged one sample less and the launch delay comes off before the loop, e.g. 10
				// s x 6 samples in interval 0 removes 50 s.
				dblSecs = objItem.getLogIntervalSeconds() * objItem.getSamplesToTake();
				if (i == 0)
					dblSecs = dblSecs - objItem.getLogIntervalSeconds();
				iRemainingSecs = (int) (iRemainingSecs - dblSecs);

				if (iRemainingSecs <= 0) {
					// This is the interval we are logging in
					// Add 1 to maintain the UI numbering starting at 1 rather than 0;
					getOnsetSystem().writeLoggingMessage("Found Interval: #" + i);
					return i + 1;
				}
			}

			// Looped through all the intervals without finding the right one.
			return i;
		} catch (Exception osException) {
			return 1;
		}
	}
    
    /**
     * Calculate the battery voltage in Volts
     * from the raw byte data.
     * @param theData readings array to extract battery voltage from
     * @return battery voltage in Volts
     */
    @Override
    public double getBatteryVoltageLevel(byte theData[]) 
    {
    	double batteryVoltage = 0.0;
    	
        // Read a sample when no data was passed in
        if (theData == null) 
        {
        	try 
        	{
        		// The sample is taken first and then the thread pauses, which gives the UI time to
        		// update.
        		theData = executeNEWREADCommand(getNEWREADPause());
        		
        		// On the first call the freshly read sample is not decoded; the flag is set and
        		// the no-argument overload runs instead, so the battery is measured from that
        		// overload's own reading.
        		if (!getVoltageRead()) 
        		{
        			setVoltageRead(true);
        			return getBatteryVoltageLevel();
        		}
        	} 
        	catch (Exception osException) 
        	{
        		return 0.0;
        	}
        }
        
        OChannel objChannel = getBatteryChannel();
    
        // Get bits for the battery channel.
        int[] lBatteryFromSample = new int[2];
        try {
        	// If the battery bits cannot be pulled from the sample, 0 is fed to the transfer
        	// function rather than failing the call.
        	lBatteryFromSample[0] = OSample.intGetXBits(theData, objChannel.getRawBitOffset(), getBatteryChannelBits());
        } catch (Exception xe) {
        	lBatteryFromSample[0] = 0;
        }

        batteryVoltage = ((OMVoltage_Battery)objChannel.getObjMeasurement()).Xfer(lBatteryFromSample); 
        getOnsetSystem().writeLoggingMessage("getBatteryVoltageLevel = " + batteryVoltage);
        
        // Dumping the raw sample as hex is only done at FINEST level, since it builds a string
        // byte by byte.
        if (getOnsetSystem().getLogMessageLevel().equals(Level.FINEST)) {
        	String dataAsHex = "";
        	for (int i = 0; i < theData.length; i++) {
        		dataAsHex = dataAsHex + Integer.toHexString(theData[i]&255) + " ";
        	}
            getOnsetSystem().writeLoggingMessage(Level.FINEST, "Raw data to be input to battery xfer function = " + dataAsHex);
        }
        return batteryVoltage;
    }

	@Override
	public int getMaxDelay() {
		return 0xFFFFFF;
	}
	protected void deviceSpecificPostParsing(){
		// Default is to do nothing; subclasses may override
	}
	@Override
	public boolean willReadsBeSlow()
	{
		// Reads count as slow only at speed 4 and only when no base station has marked slow reads
		// as acceptable.
		return getReadSpeed() == 4 && !isSlowReadOkay();
	}
	@Override
	public boolean blinkLogger()
	{
		// Check to see if this is for a base station and return true
		// without doing anything.
		if (this instanceof OShuttle)
			return true;

		// Try blinking the LED
		boolean bSuccess = false;
		short iDelay = 500; // Allow about 1/2 second of time
		m_byCommand[0] = 0x01;
		m_byCommand[1] = 0x02;

		getOConnect().transmitCommand(m_byCommand, m_byResponse, iDelay, 2);
		
		// Success requires at least one response byte that echoes the command group 0x01.
		if (getOConnect().getDataSize() > 0
				&& m_byResponse[0] == (byte) 0x01) 
		{
			bSuccess = true;
		}

		return bSuccess;

	}
    @Override
    public boolean deleteLogger()
    {
        // Any failure while tearing down is ignored and true is always returned, so shutdown is
        // never blocked.
        try
        {
            getOnsetSystem().writeLoggingMessage("Deleting this logger object");
            
	        if(m_objChannelCollection != null)
	        {
	        	for(int i=0; i < m_objChannelCollection.size(); i++)
	        	{
	        		m_objChannelCollection.get(i).deleteCollections();
	        	}
                // OLEGACY - clear channel collection
	        	m_objChannelCollection.clear();
                // OLEGACY - set channel collection pointer to null so references to old channel objects are released
	            // so they can be garbage collected
	            m_objChannelCollection = null;
	        }
            
	        if(m_objDataSetCollection != null)
	        {
	        	for(int i=0; i < m_objDataSetCollection.size(); i++)
	        	{
	        		((ODataSet)m_objDataSetCollection.get(i)).deleteCollections();
	        	}
                // OLEGACY - clear dataset collection
	            m_objDataSetCollection.clear();
                // OLEGACY - set dataset collection pointer to null so references to old dataset objects are released
	            // so they can be garbage collected
	            m_objDataSetCollection = null;
	        }
                        
            // The channel and dataset collections are cleared before their fields are set to null,
            // so callers holding the old lists see them empty.
            m_objTagDataList.deleteCollection();
            
            m_objLaunchParams = null;
            m_objResponseData = null;

            if(getOConnect() != null)
                getOConnect().close();    
        }
        catch(Exception e)
        {
        	// If anything goes wrong just return true, deleting is probably part of closing the application
        	// and if we have a problem here we probably can't do anything about it.
        }

        return true;
    }
    
    /**
     * Inspects the first four bytes of the response buffer to see if it matches any of
     * the headers we know about.  Also checks to see if this is a pendant with a bad header
     * and tries repairing it.
     * @param responseBytes	byte array to validate
     * @return	boolean indicating whether or not the responseBytes array contained a valid header
     */
    private boolean validateHeader(byte[] responseBytes) {
    	boolean validHeader = false;
    	
    	// The ASCII markers HOBO and SIGN in the first four bytes are accepted as they are; the
    	// buffer must hold at least six bytes, because the pendant check below reads indexes 4 and
    	// 5.
    	if (responseBytes[0] == 'H' && responseBytes[1] == 'O' &&
    			responseBytes[2] == 'B' && responseBytes[3] == 'O') {
    		validHeader = true;
    	} else if (responseBytes[0] == 'S' && responseBytes[1] == 'I' &&
    			responseBytes[2] == 'G' && responseBytes[3] == 'N') {
    		validHeader = true;
    	} else if (getDevice().isPendantDevice() && responseBytes[0] == 0 &&
    			responseBytes[1] == 0 && responseBytes[2] == 0 && responseBytes[3] == 0) {
    		// logger with four leading zeros so let's try to fix it and see if the next 2 bytes can tell us
    		// the type of file
    		validHeader = true;
    		getOnsetSystem().writeLoggingMessage("!!!!!!!! Logger with zeros in first four bytes detected and fixed !!!!!!!!!");
    		// this doesn't set the file checksum to the appropriate value
    		if (responseBytes[4] == (byte) 0x8C && responseBytes[5] == (byte) 0xCB) {
    			responseBytes[0] = 'S';
        		responseBytes[1] = 'I'; 
        		responseBytes[2] = 'G';
        		responseBytes[3] = 'N';
    		} else {
    			responseBytes[0] = 'H';
        		responseBytes[1] = 'O'; 
        		responseBytes[2] = 'B';
        		responseBytes[3] = 'O';
    		}
    	}
    	
    	return validHeader;
    	
    }
    
    protected boolean executeCLRREADCommand() throws OException {
        boolean success = false;
                
        int iDelay = 500;
        
        try {
        	// Clearing both buffers first keeps bytes from the previous command from being read as
        	// part of this reply.
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x01;
            m_byCommand[1] = 0x01;
        
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)iDelay, 2);
            
            // An empty reply is an error (2013), while a reply with the wrong echo byte only
            // returns false; other exceptions are wrapped as code 2014 with severity 2.
            if (getOConnect().getDataSize() <= 0) {
                throw new OException(3, 
                                        2013, 
                                        OMessageLibrary.getMessage(2013));
            }
            
            if (m_byResponse[0] == (byte)0x01) {
                success = true;
            } 
        }
        catch(Exception osException) {
            if(osException instanceof OException) {
            	throw new OException((OException)osException);
            } else {
                throw new OException(2, 
                								2014, 
                								osException.getMessage());
            }
        }
        
        return success;
    }

    protected boolean executeCONNECTCommand() throws OException
    {
        boolean success = false;
        
        try
        {
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x01; // USB Command byte
            m_byCommand[1] = 0x03; // Connect to the USB
        
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            if (getOConnect().getDataSize() <= 0) 
            {
                throw new OException(3, 
                    2013, 
                    OMessageLibrary.getMessage(2013));
            } 
            else 
            {
                // data was successfully broadcast
                // Success is in the first byte.
                if (m_byResponse[0] == (byte)0x01) 
                {
                    success = true;
                } 
                else 
                {
                     success = false;
                }
            }
        }
        catch(Exception e)
        {
            if(e instanceof OException)
                throw new OException((OException)e);
            else
                throw new OException(2, 2014, e.getMessage());
        }
        
        return success;
    }

    protected boolean executeCUSTEVTCommand(byte[] customArray) throws OException
    {
        boolean success = false;
        
        try
        {
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x05;
            m_byCommand[1] = 0x01;
            // Exactly six bytes of customArray fill command bytes 2 to 7, so the array must hold
            // at least six bytes or the copy throws and is wrapped as a 2014 error.
            System.arraycopy(customArray, 0, m_byCommand, 2 , 6);
            
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            if (getOConnect().getDataSize() <= 0) 
            {
                throw new OException(3, 
                    2013, 
                    OMessageLibrary.getMessage(2013));
            } 
            else 
            {
                // data was successfully broadcast
                // Success is in the first byte.
                if (m_byResponse[0] == (byte)0x05) 
                {
                    success = true;
                } 
                else 
                {
                     success = false;
                }
            }
        }
        catch(Exception e)
        {
            if(e instanceof OException)
                throw new OException((OException)e);
            else
                throw new OException(2, 2014, e.getMessage());
        }
        
        return success;
    }

	public boolean CheckForBluetoothSession() throws OException {
		boolean success = false;

		try {
			getOConnect().nullOutBuffer(this.m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// This sends the same 0x09 0x02 request as executeGETBASECommand, but here a reply
			// starting 0xFF 0xFF means a Bluetooth session is active.
			m_byCommand[0] = 0x09;
			m_byCommand[1] = 0x02;

			getOConnect().transmitCommand(m_byCommand, m_byResponse,
					(short) 500, 2);

			if (getOConnect().getDataSize() <= 0) {
				getOnsetSystem().writeLoggingMessage(Level.FINER, "No data read back from logger checking for Bluetooth session");
				throw new OException(getOConnect().getStatusSeverity(),
						2013,
						OMessageLibrary
								.getMessage(2013));
			} else {
				if (m_byResponse[0] == (byte) 0xFF
						&& m_byResponse[1] == (byte) 0xFF) {
					success = true;
					getOnsetSystem().writeLoggingMessage(Level.FINER, "Active Bluetooth session detected");
				} else {
					success = false;
					getOnsetSystem().writeLoggingMessage(Level.FINER, "No active Bluetooth session");
				}
			}
		} catch (Exception e) {
			if (e instanceof OException)
				throw new OException((OException) e);
			else
				throw new OException(2,
						2014, e
								.getMessage());
		}

		return success;
	}

	public boolean executeGETBASECommand() throws OException {
		boolean success = false;
		int iDelay = 500;

		try {
			getOConnect().nullOutBuffer(this.m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);
			m_byCommand[0] = 0x09; // Request status - Base station
			m_byCommand[1] = 0x02; // Request the PID

			getOConnect().transmitCommand(m_byCommand, m_byResponse,
					(short) iDelay, 2);

			if (getOConnect().getDataSize() <= 0) {
				getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - no data read back from logger");
				throw new OException(getOConnect().getStatusSeverity(),
						2013,
						OMessageLibrary
								.getMessage(2013));
			} else {
				getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - data received, size = " + getOConnect().getDataSize());
				getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - response bytes = " + m_byResponse[0] + " " + m_byResponse[1] + 
						" " + m_byResponse[2] + " " + m_byResponse[3] + " " +  m_byResponse[4] + " " + m_byResponse[5] + " " +  
						m_byResponse[6] + " " + m_byResponse[7]);
				if (m_byResponse[0] == (byte) 0x09) {
					getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - response byte is 9 - success");
					success = true;
					// PID bytes (2) and version bytes (2) follow the response byte
					setSlowReadOkay(true);
					// Bytes 1 and 2 of the reply are the base station PID and bytes 3 and 4 its
					// version.
					int PID = OLoggerUtilities.convertToInteger(m_byResponse, 1, 2);
					setBaseStationPID(PID);

					setBaseStationVersion(OLoggerUtilities.convertToInteger(m_byResponse, 3, 2));

					// A base station with PID 2564 forces the slow READ speed 4, overriding the
					// speed chosen for the platform.
					if (getBaseStationPID() == 2564) {
						this.setReadSpeed((byte) 4);
					}
					getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command succeeded");
				} else {
					getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command - response byte not 9 - failed");
					success = false;
					// If the base station does not answer with 0x09, slow reads are no longer
					// allowed and -1 is stored for the PID and version to mark them unknown.
					this.setSlowReadOkay(false);
					this.setBaseStationPID(-1);
					setBaseStationVersion(-1);
					getOnsetSystem().writeLoggingMessage(Level.FINER, "GETBASE command failed");
				}
			}
		} catch (Exception e) {
			if (e instanceof OException)
				throw new OException((OException) e);
			else
				throw new OException(2,
						2014, e
								.getMessage());
		}

		return success;
	}

	 /**
     * Execute the GETCHAN command and read the channel count from the response buffer.
     * @return the channel count reported by the logger
     */
    protected int executeGETCHANCommand()
    {
        int iChannelCount = 0;
        
        try
        {
        try
        {
            // Setup the command
        	getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x02;
            m_byCommand[1] = 0x04;
            
        	getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            if (getOConnect().getDataSize() <= 0) 
            {
                throw new OException(getOConnect().getStatusSeverity(), 
                    2013, 
                    OMessageLibrary.getMessage(2013));
            }
            
           // The channel count is the first two bytes of the reply.
           iChannelCount = OLoggerUtilities.convertToInteger(m_byResponse, 0, 2);
        }
        catch(Exception e)
        {
            if(e instanceof OException)
                throw new OException((OException)e);
            else
                throw new OException(2, 2014, e.getMessage());
        }
        }
        catch(Throwable undeclared)
        {
            // OException is passed on without being declared
            throw sneakyRethrow(undeclared);
        }
        
        return iChannelCount;
    }
    
    protected boolean executeNEWINTVCommand(int intervalToUse, int intervalSeconds, int maxRunTimeSeconds) throws OException {
        boolean success = false;
                

        try {
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
			m_byCommand[0] = (byte)0x05;
			m_byCommand[1] = (byte)0x04;
			// The interval index is sent as one byte, and the interval seconds and maximum run
			// time as two bytes each, high byte first; values above 0xFFFF lose their upper bits,
			// e.g. 70000 s is sent as 4464.
			m_byCommand[2] = (byte)(intervalToUse);
			m_byCommand[3] = (byte) (intervalSeconds >> 8);
			m_byCommand[4] = (byte) (intervalSeconds);
			m_byCommand[5] = (byte) (maxRunTimeSeconds >> 8);
			m_byCommand[6] = (byte) maxRunTimeSeconds;
			
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            // Unlike the other commands, an empty reply here returns false instead of throwing.
            if (getOConnect().getDataSize() <= 0) {
            	return success;
            } else {
                // data was successfully broadcast
                // Success is in the first byte.
                if (m_byResponse[0] == (byte)0x05) {
                     success = true;
                } else {
                     success = false;
                }
            }
        } catch (Exception e) {
            if (e instanceof OException) {
                throw new OException((OException)e);
            } else {
                throw new OException(2, 2014, e.getMessage());
            }
        }
        
        return success;
    }
	
	public byte[] executeNEWREADCommand(int sleepMillis) throws OException {
        byte[] returnData;
		try {
			returnData = executeNEWREADCommand();
			// sleeping this thread can't hurt and it gives time to put some message in the view / progress window
	        try { Thread.sleep(sleepMillis);	} catch(InterruptedException ie) {};
            	        
		}
		catch(Exception osException) 
        {
            if(osException instanceof OException) 
            {
            	throw new OException((OException)osException);
            } 
            else 
            {
                throw new OException(2, 
                								2014, 
                								osException.getMessage());
            }
        }

		return returnData;		
	}

    protected byte[] executeNEWREADCommand() throws OException {
        byte[] returnData;
        
        try {
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x02;
            m_byCommand[1] = 0x01; 
           
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            if (getOConnect().getDataSize() <= 0) {
                throw new OException(getOConnect().getStatusSeverity(), 
                						2013, 
                						OMessageLibrary.getMessage(2013));
            }
            
            // Only copies the number of bytes available into the returnData array. 
            returnData = new byte[getOConnect().getDataSize()];
            System.arraycopy(m_byResponse, 0, returnData, 0, getOConnect().getDataSize());
        }
        catch(Exception osException) {
            if(osException instanceof OException) {
            	throw new OException((OException)osException);
            } else {
                throw new OException(2, 
                								2014, 
                								osException.getMessage());
            }
        }
        
        return returnData;
    }
    
    
    protected int executeGETSECSCommand() throws OException 
    {
        int seconds = 0;
        
        try 
        {
        	getOConnect().nullOutBuffer(m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x02;
            m_byCommand[1] = 0x06;
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            if (getOConnect().getDataSize() <= 0) 
            {
                throw new OException(getOConnect().getStatusSeverity(), 
                    									2013, 
                    									OMessageLibrary.getMessage(2013));
            }
            
            // The seconds value is the first four bytes of the reply.
            seconds = OLoggerUtilities.convertToInteger(m_byResponse, 0, 4);            
        }
        catch(Exception osException) 
        {
            if(osException instanceof OException)
                throw new OException((OException)osException);
            else
                throw new OException(2, 
                								2014, 
                								osException.getMessage());
        }
        
        return seconds;
    }
    
    /**
     * Executes a GETSENS command to the device and returns the raw response.
     * @return byte array of the response bytes
     */
    protected byte[] executeGETSENSCommand() 
    {

        byte[] ByteResponse = null;

        try
        {
        try
        {
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = 0x02;
            m_byCommand[1] = 0x05; // Get the sensor information

            this.getOConnect().transmitCommand(this.m_byCommand, this.m_byResponse, (short)500, 2);

            if (this.getOConnect().getDataSize() <= 0)
            {
                throw new OException(this.getOConnect().getStatusSeverity(),
                    2013,
                    OMessageLibrary.getMessage(2013));
            }
                    
            ByteResponse = new byte[this.getOConnect().getDataSize()];
            System.arraycopy(this.m_byResponse, 0, ByteResponse, 0, this.getOConnect().getDataSize());
        }
        catch(Exception osException)
        {
            if(osException instanceof OException)
                throw new OException((OException)osException);
            else
                throw new OException(2,
                    									2014,
                    									osException.getMessage());
        }
        }
        catch(Throwable undeclared)
        {
            // OException is passed on without being declared
            throw sneakyRethrow(undeclared);
        }

        return ByteResponse;
    }

    protected boolean executeEVENTSTCommand() throws OException 
    {
        boolean success = false;
        
        try
        {
        	getOConnect().nullOutBuffer(this.m_byResponse, 64);
            getOConnect().nullOutBuffer(m_byCommand, 8);            
 
        	m_byCommand[0] = 0x02;
            m_byCommand[1] = 0x03; // Enable an event start
            
            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
            
            if (getOConnect().getDataSize() <= 0) 
            {
                throw new OException(3, 
                    2013, 
                    OMessageLibrary.getMessage(2013));
            }
            
            // Successful EVENTST command
            success = true;
        }
        catch(Exception osException)
        {
            if(osException instanceof OException)
                throw new OException((OException)osException);
            else
                throw new OException(2, 2014, osException.getMessage());
        }
        
        return success;
    }

	protected boolean executeLAUNCHCommand(int iInterval, int iDelay, int iMaximumRunTime) throws OException
	{
		// The four-argument overload is called with the usual 500 ms wait used by the other
		// commands here.
		return executeLAUNCHCommand(iInterval, iDelay, iMaximumRunTime, (short) 500);
	}

   /**
    * Sends the LAUNCH command to the logger to start it running with the specified configuration.
    *
    * @param address
    * @param logInterval
    * @param startTime
    * @param timeout
    * @return
    */

   protected boolean executeLAUNCHCommand(int address, int logInterval, int startTime, short timeout) throws OException {

      // logInterval has to be from 1 to getMaxInterval(). Only its low 16 bits are sent, high byte
      // first.
      if (logInterval <= 0 || logInterval > getMaxInterval()) {
         return false;
      }

      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         getOConnect().nullOutBuffer(m_byCommand, 8);
         m_byCommand[0] = (byte) 6;
         m_byCommand[1] = (byte) (address >> 8);
         m_byCommand[2] = (byte) address;
         m_byCommand[3] = (byte) (logInterval >> 8);
         m_byCommand[4] = (byte) logInterval;
         // startTime is sent as 24 bits, big-endian, and its top byte is dropped; for example,
         // 0x01020304 goes out as 02 03 04.
         m_byCommand[5] = (byte) (startTime >> 16);
         m_byCommand[6] = (byte) (startTime >> 8);
         m_byCommand[7] = (byte) startTime;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, timeout, 2);

         // No data at all is an OException with code 2012, while a reply with the wrong first byte
         // only returns false.
         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
         }

         // The logger acknowledges by echoing the command's first byte. Any other first response
         // byte counts as a refusal (false), not as an error.
         if (m_byResponse[0] != 6) {
            return false;
         }

         return true;
      } catch (Exception e) {
         // OException is rewrapped unchanged. Any other exception becomes severity 2, code 2014,
         // carrying the original message.
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the LOG MODE command; the mode must be 0 or 1.
    *
    * @param byMode
    * @return
    */

   protected boolean executeLOGMODECommand(byte byMode) throws OException {

      // Only modes 0 and 1 are sent to the logger. Any other value returns false and nothing is
      // transmitted.
      if (byMode != 0 && byMode != 1) {
         return false;
      }

      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);
         getOConnect().nullOutBuffer(m_byCommand, 8);
         m_byCommand[0] = (byte) 3;
         m_byCommand[1] = (byte) 5;
         m_byCommand[2] = byMode;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 3) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the SET ALARM command on loggers that support alarms.
    *
    * @param alarmNumber      The alarm number.
    * @param port1Temp        Port 1 alarm temperature.
    * @param port2Temp        Port 2 alarm temperature.
    * @param isAlarmActivated Specifies whether the alarm is activated.
    * @return
    */

   protected boolean executeSETALRMCommand(byte alarmNumber, short port1Temp, short port2Temp, boolean isAlarmActivated) throws OException {
      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         // Every one of the 8 command bytes is overwritten below, so the command buffer is not
         // cleared first.
         m_byCommand[0] = (byte) 5;
         m_byCommand[1] = (byte) 3;
         m_byCommand[2] = alarmNumber;
         m_byCommand[3] = (byte) (port1Temp >> 8);
         m_byCommand[4] = (byte) port1Temp;
         m_byCommand[5] = (byte) (port2Temp >> 8);
         m_byCommand[6] = (byte) port2Temp;
         m_byCommand[7] = isAlarmActivated ? (byte) 1 : (byte) 0;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012,
                  OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 5) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the SET ALARM OPERATION command on loggers that support alarms.
    *
    * @param nAlarmOpCode
    * @param nAlarmOptions
    * @param port1Temp
    * @param port2Temp
    * @return
    */

   protected boolean executeSETALOPCommand(byte nAlarmOpCode, byte nAlarmOptions, short port1Temp, short port2Temp) throws OException {
      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         m_byCommand[0] = (byte) 5;
         m_byCommand[1] = (byte) 5;
         m_byCommand[2] = nAlarmOpCode;
         m_byCommand[3] = nAlarmOptions;
         m_byCommand[4] = (byte) (port1Temp >> 8);
         m_byCommand[5] = (byte) port1Temp;
         m_byCommand[6] = (byte) (port2Temp >> 8);
         m_byCommand[7] = (byte) port2Temp;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 5) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the SET CHANNEL command
    *
    * @param numChannels
    * @return
    */

   protected boolean executeSETCHANCommand(short numChannels) throws OException {

      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         getOConnect().nullOutBuffer(m_byCommand, 8);
         m_byCommand[0] = (byte) 3;
         m_byCommand[1] = (byte) 1;
         m_byCommand[2] = (byte) (numChannels >> 8);
         m_byCommand[3] = (byte) numChannels;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 3) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the SET GAIN command; the gain must be in the range 0 to 3.
    *
    * @param numPort
    * @param byGain
    * @return
    */

   protected boolean executeSETGAINCommand(byte numPort, byte byGain) throws OException {
      // Gains outside 0 to 3 are rejected before anything is sent.
      if (byGain < 0 || byGain > 3) {
         return false;
      }
      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         getOConnect().nullOutBuffer(m_byCommand, 8);
         m_byCommand[0] = (byte) 3;
         m_byCommand[1] = (byte) 6;
         m_byCommand[2] = numPort;
         m_byCommand[3] = byGain;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012,
                  OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 3) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the SET SENSOR command with the first seven bytes of the given sensor data
    *
    * @param sensorData
    * @return
    */

   protected boolean executeSETSENSCommand(byte[] sensorData) throws OException {

      // A null sensorData throws NullPointerException here, before the try block, so it is not
      // wrapped in an OException.
      if (sensorData.length < 7) return false;

      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         // Byte 0 is the opcode and bytes 1 to 7 carry sensorData[0..6]. Any bytes past the
         // seventh are ignored.
         m_byCommand[0] = (byte) 7;

         for (int i = 1; i <= 7; i++) m_byCommand[i] = sensorData[i - 1];

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012,
                  OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 7) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());

      }
   }

   /**
    * Executes the STATUS command.
    * This command also serves as a "ping" on the logger.
    *
    * @return
    */

   protected boolean executeSTATUSCommand() {

      try {
         try {

            getOConnect().nullOutBuffer(m_byResponse, 64);

            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = (byte) 2;
            m_byCommand[1] = (byte) 2;

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
                  2);

            if (getOConnect().getDataSize() <= 0) {

               int lastStatus = getLastStatus();

               // When there is no data, a 2011 status from the connection is kept; any other
               // status leads to a 2013 error. Either way the caller gets an OException, because
               // the inner catch wraps the plain Exception.
               if (lastStatus == 2011) {

                  setLastStatus(2011);

                  throw new Exception(OMessageLibrary.getMessage(2011));
               } else {

                  setLastStatus(lastStatus);

                  throw new OException(3, 2013,
                        OMessageLibrary.getMessage(2013));
               }
            }

            return true;
         } catch (Exception e) {
            if (e instanceof OException) throw new OException((OException) e);
            else throw new OException(2, 2014,
                  e.getMessage());
         }
      } catch (Throwable thrown) {
         // rethrows without declaring the checked exception
         throw rethrow$(thrown);
      }
   }

   /**
    * Sends the WRITE command to loggers.
    *
    * @param address
    * @param dataBuffer
    * @param startingIndex
    * @param numBytesToWrite
    * @return
    */

   protected int executeWRITECommand(int address,
                                     byte[] dataBuffer,
                                     int startingIndex,
                                     int numBytesToWrite) throws OException {

      int i, numBytes = 0;
      int index = startingIndex;
      boolean allZeros = true;

      // At most 4 data bytes fit after the 4 header bytes of the 8-byte command. Out-of-range
      // counts or indexes return 0 without sending anything.
      if (numBytesToWrite <= 0 || numBytesToWrite > 4) {
         return 0;
      }

      if (startingIndex < 0 || startingIndex + numBytesToWrite > dataBuffer.length) {
         return 0;
      }

      if (address == 0) {

         for (i = 0; i < numBytesToWrite; i++) {

            if (dataBuffer[i] != 0) {
               allZeros = false;
            }
         }

         if (allZeros) {

            getOnsetSystem().writeLoggingMessage(Level.FINEST, "executeWRITECommand: Attempt "
                  + "to write four zeros into first four bytes!!!!!.");

            // The dialog result is ignored; the write to address 0 is refused whichever button is
            // pressed, and 0 is returned.
            JOptionPane.showConfirmDialog(null, olmessageBundle.getString(
                  "attempt.to.write.four.zeros"), olmessageBundle.getString("invalid.write.attempt"),
                  JOptionPane.YES_NO_OPTION);

            return 0;
         }
      }

      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         // m_byCommand is not cleared here, so when fewer than 4 bytes are written the trailing
         // bytes keep whatever the previous command left there.
         m_byCommand[0] = (byte) 5;
         m_byCommand[1] = (byte) 0;
         m_byCommand[2] = (byte) (address >> 8);
         m_byCommand[3] = (byte) address;

         for (i = 0; i < numBytesToWrite; i++) {
            m_byCommand[i + 4] = dataBuffer[index++];
         }

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {

            throw new OException(3, 2012,
                  OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 5) {
            return 0;
         }

         //m_byResponse already set by transmitCommand.
         numBytes = numBytesToWrite;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }

      return numBytes;
   }

   /**
    * Sends the EEWRITE command to the logger.
    *
    * @param address
    * @param byDataBuffer
    * @param startingIndex
    * @param numBytesRequested
    * @return
    */

   protected int executeEEWRITECommand(int address,
                                       byte[] byDataBuffer,
                                       int startingIndex,
                                       int numBytesRequested) {

      try {
         int numBytesWritten = 0;
         int i, index = startingIndex;

         if (numBytesRequested <= 0 || numBytesRequested > 4) {
            return 0;
         }

         if (startingIndex < 0 || startingIndex + numBytesRequested > byDataBuffer.length) {
            return 0;
         }

         try {

            getOConnect().nullOutBuffer(m_byResponse, 64);

            // The command buffer is cleared first so that payloads shorter than 4 bytes leave
            // trailing zeros and no bytes from the previous command.
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = (byte) 5;
            m_byCommand[1] = (byte) 2;
            // The high address byte is fixed at 0xC0 and only the low byte of address is sent. For
            // example, address 0x1234 goes out as C0 34.
            m_byCommand[2] = (byte) 0xc0;
            m_byCommand[3] = (byte) address;

            for (i = 0; i < numBytesRequested; i++) {

               m_byCommand[i + 4] = byDataBuffer[index++];
            }

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
                  2);

            if (getOConnect().getDataSize() <= 0) {
               throw new OException(3, 2012,
                     OMessageLibrary.getMessage(2012));
            }

            if (m_byResponse[0] != 5) {
               return 0;
            }

            numBytesWritten = numBytesRequested;
         } catch (Exception e) {
            if (e instanceof OException) throw new OException((OException) e);
            else throw new OException(2, 2014,
                  e.getMessage());
         }

         return numBytesWritten;
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   /**
    * Executes the ACCAL command.
    *
    * @param acValue The AC value to set the logger.
    * @return True if succeeded, false otherwise.
    */

   public boolean executeACCALCommand(byte acValue) throws OException {
      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         getOConnect().nullOutBuffer(m_byCommand, 8);
         m_byCommand[0] = (byte) 3;
         m_byCommand[1] = (byte) 4;
         m_byCommand[2] = 0; // port number
         m_byCommand[3] = acValue;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 3) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the READ command for USB loggers
    *
    * @param address
    * @return
    */

   public boolean executeREADCommand(int address) {

      if (willReadsBeSlow()) {

         getOnsetSystem().writeLoggingMessage("executeREADCommand: READ Command running in " +
               "slow/retry mode.");

         boolean status = false;

         status = executeREADCommand(address, getReadDelay());

         if (!status) {
            return false;
         }

         // The response is copied out at once because every call to executeREADCommand clears
         // m_byResponse before it transmits, so the next read would overwrite it.
         byte[] response1 = new byte[getOConnect().getDataSize()];

         System.arraycopy(m_byResponse, 0, response1, 0, response1.length);

         status = executeREADCommand(address, getReadDelay());

         if (!status) {
            return false;
         }

         byte[] response2 = new byte[getOConnect().getDataSize()];

         System.arraycopy(m_byResponse, 0, response2, 0, response2.length);

         // In slow mode a read counts as good only when two responses agree byte for byte and in
         // length. The first two reads are compared, and if they differ a third read is compared
         // against each of them.
         if (Arrays.equals(response1, response2)) {

            getOnsetSystem().writeLoggingMessage(Level.FINEST, "executeREADCommand: First " +
                  "two reads matched in slow mode.");

            return true;
         }

         getOnsetSystem().writeLoggingMessage("executeREADCommand: Error on read detected, reading" +
               " again to find valid data");

         status = executeREADCommand(address, getReadDelay());

         if (!status) {
            return false;
         }

         byte[] response3 = new byte[getOConnect().getDataSize()];

         System.arraycopy(m_byResponse, 0, response3, 0, response3.length);

         if (Arrays.equals(response1, response3)) {
            return true;
         }

         if (Arrays.equals(response2, response3)) {
            return true;
         }

         getOnsetSystem().writeLoggingMessage(Level.ALL, "executeREADCommand: READ " +
               "Command failed, running in slow/retry mode.");

         // Returns false when all three slow-mode reads differ. m_byResponse then holds the third
         // response, which has not been confirmed.
         return false;
      }

      // In normal mode a single read is trusted. The size check in the two-argument overload is
      // the only validation.
      return executeREADCommand(address, getReadDelay());
   }

   /**
    * Executes the READ command with control over the delay time
    *
    * @param address
    * @param timeout
    * @return
    */

   protected boolean executeREADCommand(int address, int timeout) {

      try {
         try {

            getOConnect().nullOutBuffer(m_byResponse, 64);

            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = getReadSpeed();
            m_byCommand[1] = (byte) 0;
            m_byCommand[2] = (byte) (address >> 8);
            m_byCommand[3] = (byte) address;

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) timeout,
                  2);

            // Any response size other than getExpectedReadResponseSize() is treated as a failure,
            // a short read as well as a missing one (-1).
            if (getOConnect().getDataSize() != getExpectedReadResponseSize()) {

               if (getOConnect().getDataSize() == -1) {

                  getOnsetSystem().writeLoggingMessage("executeREADCommand: Read Command " +
                        "did not return any data.");

                  getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
               }

               // Statuses 3007 and 2011 set by the connection are kept and raised as plain
               // Exceptions. The outer catch then wraps them as severity 2, code 2014, and the
               // status is overwritten with 2014.
               if (getLastStatus() == 3007) {

                  setLastStatus(3007);

                  throw new Exception(OMessageLibrary.getMessage(3007));
               } else if (getLastStatus() == 2011) {

                  setLastStatus(2011);

                  throw new Exception(OMessageLibrary.getMessage(2011));
               } else {
                  setLastStatus(2013);

                  throw new OException(3, 2013,
                        OMessageLibrary.getMessage(2013));
               }
            }

         } catch (Exception e) {
            if (e instanceof OException) {

               // The last status is set to the exception's severity and not its code, so after a
               // 2013 failure getLastStatus() returns the severity.
               setLastStatus(((OException) e).getSeverity());

               throw new OException((OException) e);
            } else {

               setLastStatus(2014);

               throw new OException(2, 2014,
                     e.getMessage());
            }
         }

         return true;
      } catch (Throwable thrown) {
         // rethrow$ lets the checked OException escape from a method that declares no exception,
         // so callers still have to expect OException at run time.
         throw rethrow$(thrown);
      }
   }

   /**
    * Reads the address again and compares the response with the given data.
    *
    * @param address
    * @param originalData
    * @param length
    * @return
    */

   public boolean executeReRead(int address, byte[] originalData, int length) {

      // Setting the system property optical.readout.retries to "off" skips the verify and reports
      // every re-read as a match.
      if (System.getProperty("optical.readout.retries", "on").equals("off")) return true;

      byte[] firstData = new byte[length];

      // Throws if length is greater than originalData.length. Only the first length bytes are
      // compared with the new read.
      System.arraycopy(originalData, 0, firstData, 0, length);

      try {

         if (executeREADCommand(address)) {

            boolean match = true;
            // A re-read of a different size counts as a mismatch, even if the common prefix
            // matches.
            if (getOConnect().getDataSize() == length) {

               for (int i = 0; i < length; i++) {

                  if (firstData[i] != m_byResponse[i]) {
                     match = false;
                     break;
                  }
               }
            } else {
               match = false;
            }

            if (match) {
               return true;
            }

         }
      } catch (Exception ex) {
      }

      getOnsetSystem().writeLoggingMessage("OLoggerUSB.OReadout.executeReRead: Found data " +
            "mismatch, re-read failed");

      // Every failed re-verify, whether a mismatch or an exception, raises the application-wide
      // corrupt-data count by one.
      ApplicationInterface.useInstance().incrementCorruptDataCount(1);

      return false;
   }

   /**
    * Executes the EEREAD command
    *
    * @param address
    * @return
    */

   protected boolean executeEEREADCommand(int address) {

      if (willReadsBeSlow()) {
         /* Try reading the region twice, if the data is equal then we have con-
            verged on it */

         getOnsetSystem().writeLoggingMessage("executeEEREADCommand: EEREAD Command running in " +
               "slow/retry mode.");

         boolean status = false;

         // EEREAD always uses a fixed 500 ms timeout. READ instead takes its delay from
         // getReadDelay().
         status = executeEEREADCommand(address, 500);

         if (status == false) {
            return false;
         }

         // The copy length comes from getDataSize(), which the two-argument overload guarantees is
         // 64 on success.
         byte[] response1 = new byte[getOConnect().getDataSize()];

         System.arraycopy(m_byResponse, 0, response1, 0, response1.length);

         status = executeEEREADCommand(address, 500);

         if (!status) {
            return false;
         }

         byte[] response2 = new byte[getOConnect().getDataSize()];

         System.arraycopy(m_byResponse, 0, response2, 0, response2.length);

         //Does response1 = response2 ?
         if (Arrays.equals(response1, response2)) {
            return true;
         } else {

            status = executeEEREADCommand(address, 500);

            if (!status) {
               return false;
            }

            byte[] response3 = new byte[getOConnect().getDataSize()];

            System.arraycopy(m_byResponse, 0, response3, 0, response3.length);

            //Does response1 = response3 ?
            if (Arrays.equals(response1, response3)) {
               return true;
            }

            //Does response2 = response3 ?
            if (Arrays.equals(response2, response3)) {
               return true;
            } else {

               getOnsetSystem().writeLoggingMessage(Level.ALL, "executeEEREADCommand: EEREAD Command failed, running in slow/retry mode.");

               return false;
            }
         }
      }

      return executeEEREADCommand(address, 500);
   }

   /**
    * Executes the ASCII READ command and returns the response as text
    *
    * @param nAddress
    * @return
    */

   protected String executeASCIIRDCommand(int nAddress, boolean bModel) {

      try {
         try {

            getOConnect().nullOutBuffer(m_byResponse, 64);

            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = (byte) 8;
            m_byCommand[1] = (byte) 0;

            // Only the low byte of nAddress is sent, so addresses above 255 wrap; for example,
            // 0x105 is sent as 0x05.
            m_byCommand[2] = (byte) nAddress;
            // The flag is inverted on the wire: a true bModel sends 0 and a false one sends 1.
            m_byCommand[3] = (byte) (bModel ? 0 : 1);

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
                  2);

            if (getOConnect().getDataSize() <= 0) {

               if (getLastStatus() == 2011) {

                  setLastStatus(2011);

                  throw new Exception(OMessageLibrary.getMessage(2011));
               } else {
                  throw new OException(3, 2013,
                        OMessageLibrary.getMessage(2013));
               }
            }

         } catch (Exception e) {
            if (e instanceof OException) {

               throw new OException((OException) e);
            } else {

               throw new OException(2, 2014,
                     e.getMessage());
            }
         }

         // Builds the string from the returned bytes using the platform default charset. The size
         // is checked above as greater than 0.
         return new String(m_byResponse, 0, getOConnect().getDataSize());
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   /**
    * Does the work of EEREAD command
    *
    * @param address
    * @param timeout
    * @return
    */

   protected boolean executeEEREADCommand(int address, int timeout) {

      try {
         try {

            getOConnect().nullOutBuffer(m_byResponse, 64);

            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = (byte) 4;
            m_byCommand[1] = (byte) 1;
            m_byCommand[2] = (byte) (address >> 8);
            m_byCommand[3] = (byte) address;

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) timeout, 2);

            // An EEREAD reply has to fill the whole 64-byte response buffer. Anything shorter is a
            // failure.
            if (getOConnect().getDataSize() != 64) {

               if (getLastStatus() == 3007) {

                  setLastStatus(3007);

                  throw new Exception(OMessageLibrary.getMessage(3007));
               } else if (getLastStatus() == 2011) {

                  setLastStatus(2011);

                  throw new Exception(OMessageLibrary.getMessage(2011));
               } else {

                  setLastStatus(2013);

                  throw new OException(3, 2013,
                        OMessageLibrary.getMessage(2013));
               }
            }

         } catch (Exception e) {
            if (e instanceof OException) {

               setLastStatus(((OException) e).getSeverity());

               throw new OException((OException) e);
            } else {

               setLastStatus(2014);

               throw new OException(2, 2014,
                     e.getMessage());
            }
         }

         return true;
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   /**
    * Sends the SETRLY command with the given relay states
    *
    * @param bRelay1State
    * @param bRelay2State
    * @param bRelay3State
    * @param bRelay4State
    * @param bRelay5State
    * @return
    */

   protected boolean executeSETRLYCommand(boolean bRelay1State, boolean bRelay2State,
                                          boolean bRelay3State, boolean bRelay4State, boolean bRelay5State) throws OException {

      // Each relay sets one bit, relay 1 in bit 0 up to relay 5 in bit 4; for example, relays 1
      // and 3 on gives 0x05.
      byte byRelayState = (byte) 0;

      if (bRelay1State) {
         byRelayState = (byte) 0x01;
      }

      if (bRelay2State) {
         byRelayState |= (byte) 0x02;
      }

      if (bRelay3State) {
         byRelayState |= (byte) 0x04;
      }

      if (bRelay4State) {
         byRelayState |= (byte) 0x08;
      }

      if (bRelay5State) {
         byRelayState |= (byte) 0x10;
      }

      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         getOConnect().nullOutBuffer(m_byCommand, 8);
         m_byCommand[0] = (byte) 5;
         m_byCommand[1] = (byte) 6;
         m_byCommand[2] = byRelayState;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            // Unlike the other commands, the severity for a missing reply comes from the
            // connection's current status severity.
            throw new OException(getOConnect().getStatusSeverity(), 2013,
                  OMessageLibrary.getMessage(2013));
         }

         if (m_byResponse[0] != 5) {
            return false;
         }

      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014, e.getMessage());
      }


      return true;
   }

    /*
     * Send Status Prompt/Response and get U-14 status bits.
     *
     **/
    protected boolean executeGETRLYCommand()
      throws OException
    {
        try
        {
            // Both buffers are cleared so that bytes left over from an earlier exchange cannot
            // leak into this command or be read as its reply.
            getOConnect().nullOutBuffer(m_byResponse,64);
            getOConnect().nullOutBuffer(m_byCommand,8);

            /* the command byte  - '0x02' */
            m_byCommand[0] = (byte)0x02;

            /* the sub command byte  - '0x07' */
            m_byCommand[1] = (byte)0x07;

            getOConnect().transmitCommand(m_byCommand,m_byResponse,
                                          (short)500,2);

            // A reply with no data is treated as a failure and raises message 2013, rather than
            // reading status bits from the cleared buffer.
            if(getOConnect().getDataSize() <= 0)
                throw new OException(getOConnect().getStatusSeverity(),2013,
                                     OMessageLibrary.getMessage(2013));

            /* mask and store information */
            alarmActive                  = (m_byResponse[0] & (byte)0x01) == (byte)0x01? true : false;
            contactsNormallyClosed       = (m_byResponse[0] & (byte)0x02) == (byte)0x02? true : false;
            alarmUntilHostContact        = (m_byResponse[0] & (byte)0x04) == (byte)0x04? true : false;
            alarmOnLowBattery            = (m_byResponse[0] & (byte)0x08) == (byte)0x08? true : false;
            ignoreAlarmState             = (m_byResponse[0] & (byte)0x10) == (byte)0x10? true : false;

            return true;
        }
        catch(Exception e)
        {
            // OExceptions are rethrown with their own severity and code; anything else is wrapped
            // as severity 2, code 2014.
            if(e instanceof OException)
                throw new OException((OException)e);

            throw new OException(2,2014,e.getMessage());
        }
    }

    /*
     * Send Set Sample Period Prompt/Response.
     *
     **/
    protected boolean executeSETSAMPCommand(double standardSamplePeriod)
      throws OException
    {
        int sampleInterval = 0;

        /* ensure a valid sample period is being set */
        if(standardSamplePeriod == 0)
            standardSamplePeriod = 1.0;

        try
        {
            getOConnect().nullOutBuffer(m_byResponse,64);
            getOConnect().nullOutBuffer(m_byCommand,8);

            /* convert from double to int */
            sampleInterval = (int)standardSamplePeriod;

            /* the command byte  - '0x05' */
            m_byCommand[0] = (byte)0x05;

            /* the sub command byte  - '0x07' */
            m_byCommand[1] = (byte)0x07;

            /* most significant byte = sampleInterval / 256 */
            m_byCommand[2] = (byte)(sampleInterval >> 8);

            /* least significant byte = sampleInterval % 256 */
            m_byCommand[3] = (byte)sampleInterval;

            getOConnect().transmitCommand(m_byCommand,m_byResponse,
                                          (short)500,2);

            if(getOConnect().getDataSize() <= 0)
                throw new OException(getOConnect().getStatusSeverity(),2013,
                                     OMessageLibrary.getMessage(2013));

            // The device echoes the command byte on success; any other first byte is reported as
            // false rather than thrown.
            if(m_byResponse[0] != (byte)0x05)
                return false;

            return true;
        }
        catch(Exception e)
        {
            if(e instanceof OException)
                throw new OException((OException)e);

            throw new OException(2,2014,e.getMessage());
        }
    }

    /*
     * Send Set Trigger Prompt/Response
     *
     **/
    protected boolean executeSETTRIGCommand(byte        triggerMode,
                                            short       highLevelTrigger,
                                            short       lowLevelTrigger,
                                            boolean     triggerDelayEnable )
      throws OException
    {
        try
        {
            getOConnect().nullOutBuffer(m_byResponse,64);
            getOConnect().nullOutBuffer(m_byCommand,8);

            /* the command byte  - '0x05' */
            m_byCommand[0] = (byte)0x05;

            /* the sub command byte  - '0x08' */
            m_byCommand[1] = (byte)0x08;

            /* trigger mode */
            m_byCommand[2] = triggerMode;

            /* most significant byte = trigger / 256 */
            m_byCommand[3] = (byte)(lowLevelTrigger >> 8);

            /* least significant byte = trigger % 256 */
            m_byCommand[4] = (byte)lowLevelTrigger;

            /* most significant byte = trigger / 256 */
            m_byCommand[5] = (byte)(highLevelTrigger >> 8);

            /* least significant byte = trigger % 256 */
            m_byCommand[6] = (byte)highLevelTrigger;

            /* start trigger delay. 0 enables, 1 disables */
            m_byCommand[7] = triggerDelayEnable ? (byte)0x00 : (byte)0x01;

            getOConnect().transmitCommand(m_byCommand,m_byResponse,
                                          (short)500,2);

            if(getOConnect().getDataSize() <= 0)
                throw new OException(getOConnect().getStatusSeverity(),2013,
                                     OMessageLibrary.getMessage(2013));

            if(m_byResponse[0] != (byte)0x05)
                return false;

            return true;
        }
        catch(Exception e)
        {
            if(e instanceof OException)
                throw new OException((OException)e);

            throw new OException(2,2014,e.getMessage());
        }
    }

    /*
     * Send Status Prompt/Response to enable wrapping.
     *
     **/
    protected boolean executeWRAPCommand(boolean wrapEnabled)
      throws OException
    {
        try
        {
            getOConnect().nullOutBuffer(m_byResponse,64);
            getOConnect().nullOutBuffer(m_byCommand,8);

            /* the command byte  - '0x03' */
            m_byCommand[0] = (byte)0x03;

            /* the sub command byte  - '0x07' */
            m_byCommand[1] = (byte)0x07;

            m_byCommand[2] = (byte)(wrapEnabled ? 0x01 : 0x00);

            getOConnect().transmitCommand(m_byCommand,m_byResponse,
                                          (short)500,2);

            if(getOConnect().getDataSize() <= 0)
                throw new OException(getOConnect().getStatusSeverity(),2013,
                                     OMessageLibrary.getMessage(2013));

            if(m_byResponse[0] != (byte)0x03)
                return false;

            return true;
        }
        catch(Exception e)
        {
            if(e instanceof OException)
                throw new OException((OException)e);

            throw new OException(2,2014,e.getMessage());
        }
    }

    /*
     * Set and reset the Cyclone read only logger alarm.
     *
     * Set == true to set alarm
     *     == false to reset alarm.
     *
     */
    public boolean setAlarm(boolean set)
    {
        // get U14 information
        try
        {
            // The relay state is read first so that every setting except the alarm flag is written
            // back unchanged; if the read fails, nothing is sent.
            if(!executeGETRLYCommand() ||
               !executeSETRLYCommand(set,
                                     contactsNormallyClosed,
                                     alarmUntilHostContact,
                                     alarmOnLowBattery,
                                     ignoreAlarmState))
                return false;
        }
        catch(OException e)
        {
            // Errors are turned into false, so callers cannot tell a communication fault from a
            // refused command.
            return false;
        }

        return true;
    }

    /*
     * Retrieves extra information from a U14.
     *
     */
    public boolean getU14ExtraInfo()
    {
        // get U14 information
        try
        {
            if(!executeGETRLYCommand())
                return false;
        }
        catch(OException e)
        {
            return false;
        }

        return true;
    }

    /**
     * These getters return values cached by the last successful executeGETRLYCommand and keep
     * their defaults of false until then.
     */
    public boolean getAlarmActive()
    {
        return alarmActive;
    }
    public boolean getContactsNormallyClosed()
    {
        return contactsNormallyClosed;
    }
    public boolean getAlarmUntilHostContact()
    {
        return alarmUntilHostContact;
    }
    public boolean getAlarmOnLowBattery()
    {
        return alarmOnLowBattery;
    }
    public boolean getIgnoreAlarmState()
    {
        return ignoreAlarmState;
    }
    /**
     * Same read-then-write pattern as setAlarm, but only the ignore-alarm-state flag changes and
     * the current alarm state is kept.
     */
    public boolean loggerIgnoreAlarmState(boolean set)
    {
        /* set or reset the relay */
        try
        {
            if(executeGETRLYCommand())
            {
                if(!executeSETRLYCommand(alarmActive,contactsNormallyClosed,alarmUntilHostContact,alarmOnLowBattery,set))
                    return false;
            }
            else return false;
        }
        catch(OException e)
        {
            return false;
        }

        return true;
    }

    /**
     * Builds the tagged header into m_objResponseData.m_byLoggerData and returns its length in
     * bytes, padding included.
     */
    protected int constructDefaultHeader(ODevice device)
      throws OException
    {
        ByteArrayOutputStream byteStream      = null;
        DataOutputStream      header          = null;
        Calendar              calendar        = Calendar.getInstance();
        byte []               byYYYYMMDDhms   = new byte[8];
        byte []               byString;
        int                   iTotalSize;
        int                   iPaddingSize;
        int                   iPaddingLocation;
        int                   iTotalSizeLocation;

        try
        {
            byteStream  = new ByteArrayOutputStream();
            header      = new DataOutputStream(byteStream);

            // header
            header.writeBytes("HOBO");
            // Every entry is a 2-byte tag, a 1-byte length and then that many value bytes; lengths
            // above 255 would be truncated by writeByte.
            header.writeShort(34845);
            header.writeByte(4);
            // Offset of this tag's 4-byte value; it is written as 0 here and overwritten after the
            // stream is closed with the real padding count, so nothing may change this slot's
            // width.
            iPaddingLocation = header.size();
            header.writeInt(0);

            // total size
            header.writeShort(34829);
            header.writeByte(4);
            // Offset of the total-size value, back-patched once the full header length (padding
            // included) is known; the placeholder must stay exactly 4 bytes.
            iTotalSizeLocation = header.size();
            header.writeInt(0);

            // number of tags
            header.writeShort(34843);
            header.writeByte(2);
            header.writeShort(2002);

            // structure version number
            header.writeShort(34844);
            header.writeByte(2);
            header.writeShort(1);

            // vendor id
            header.writeShort(34817);
            header.writeByte(2);
            header.writeShort(3867);

            // product id
            header.writeShort(34818);
            header.writeByte(2);
            header.writeShort((short)device.getPID());

            // product version number
            header.writeShort(34819);
            header.writeByte(2);
            header.writeShort((short)device.getVersionNumber());

            // manufacturer name
            header.writeShort(34820);
            byString = device.getVendorName().getBytes();
            // Only the low 8 bits of the length are kept, so a string longer than 255 bytes would
            // leave a length that does not match the bytes written after it.
            header.writeByte(byString.length);
            header.write(byString);

            // product name
            header.writeShort(34821);
            byString = device.getDescription().getBytes();
            header.writeByte(byString.length);
            header.write(byString);

            // serial number
            header.writeShort(34822);
            byString = device.getSerialNumber().getBytes();
            header.writeByte(byString.length);
            header.write(byString);

            // Information date/time
            header.writeShort(34823);
            header.writeByte(8);
            // The year is split into century and year-of-century, e.g. 2024 gives 20 and 24;
            // Calendar.MONTH is zero-based, hence the +1.
            byYYYYMMDDhms[0]=(byte)(calendar.get(Calendar.YEAR)/100);
            byYYYYMMDDhms[1]=(byte)(calendar.get(Calendar.YEAR)%100);
            byYYYYMMDDhms[2]=(byte)(calendar.get(Calendar.MONTH)+1);
            byYYYYMMDDhms[3]=(byte)calendar.get(Calendar.DAY_OF_MONTH);
            byYYYYMMDDhms[4]=(byte)calendar.get(Calendar.HOUR_OF_DAY);
            byYYYYMMDDhms[5]=(byte)calendar.get(Calendar.MINUTE);
            byYYYYMMDDhms[6]=(byte)calendar.get(Calendar.SECOND);
            byYYYYMMDDhms[7]= 0;
            header.write(byYYYYMMDDhms, 0, 8);

            // Sample period
            header.writeShort(34824);
            header.writeByte(4);
            header.writeInt((int)getLoggingInterval());

            // Offload period set
            header.writeShort(34906);
            header.writeByte(4);
            header.writeInt(1);

            // Logging Period
            header.writeShort(34825);
            header.writeByte(4);
            header.writeInt(1);

            // Logger information
            header.writeShort(34826);
            byString = olmessageBundle.getString("experiment").getBytes();
            header.writeByte(byString.length);
            header.write(byString);

            // Time of first sample
            header.writeShort(34830);
            header.writeByte(4);
            header.writeInt(0);

            // Date/Time of launch
            header.writeShort(34831);
            header.writeByte(8);
            // The launch date reuses the same 8 bytes as the information date, so both tags hold
            // the time at which this header was built.
            header.write(byYYYYMMDDhms, 0, 8);

            // Time Zone Offset
            header.writeShort(34834);
            header.writeByte(4);
            // The offset is in milliseconds and includes daylight saving for the current instant.
            header.writeInt(calendar.getTimeZone().getOffset(calendar.getTimeInMillis()));

            // Daylight Savings Time
            header.writeShort(34835);
            header.writeByte(1);
            header.writeBoolean(calendar.getTimeZone().inDaylightTime(calendar.getTime()));

            // Time Zone Info
            header.writeShort(34836);
                     
            // MX devices store the time zone ID instead of its display name
            if(device.isMXDevice())
                byString = calendar.getTimeZone().getID().getBytes();
            else
                byString = calendar.getTimeZone().getDisplayName().getBytes();

            header.writeByte(byString.length);
            header.write(byString);

            // application version
            header.writeShort(34976);
            header.writeByte(2);
            header.writeShort(OLoggerUtilities.stripVersionDecimals(Milebex.getApplicationVersion()));

            // add battery lifetime left percentage
            header.writeShort(34846);
            header.writeByte(4);
            header.writeFloat(3.0f);

            // add logger memory size
            header.writeShort(34847);
            header.writeByte(4);
            header.writeInt(getMemorySize());

            // Sensor and channel information
            if (!constructSensorData(header))
                throw new OException(2, 1003, OMessageLibrary.getMessage(1003));

            //construct device specific header options.
            deviceSpecificSerialize(header);
            
            // terminate at tag 0xFFFF
            header.writeShort(65535);

            // 0xFF padding - pad so end of data is long-word aligned
            iPaddingSize = 4 - (header.size() % 4);
            // When the size is already a multiple of 4 the formula yields 4, which this check
            // turns into no padding; e.g. size 50 gives 4 - 2 = 2 bytes of 0xFF, while size 52
            // gives 4 and writes none.
            if (iPaddingSize < 4 && iPaddingSize > 0)
            {
                for(int i = 0;i < iPaddingSize;++i)
                    header.writeByte((byte)0xFF);
            }

            // end point - used to calculate header size in bytes
            iTotalSize = header.size();

            // plug in the total padding bytes
            m_objResponseData.m_byLoggerData = byteStream.toByteArray();
            // The back-patches write big-endian bytes to match DataOutputStream.writeInt, so the
            // values read back the same way as the other 4-byte fields.
            m_objResponseData.m_byLoggerData[iPaddingLocation]     = (byte)((iPaddingSize) >>> 24);
            m_objResponseData.m_byLoggerData[iPaddingLocation + 1] = (byte)((iPaddingSize) >> 16);
            m_objResponseData.m_byLoggerData[iPaddingLocation + 2] = (byte)((iPaddingSize) >> 8);
            m_objResponseData.m_byLoggerData[iPaddingLocation + 3] = (byte)(iPaddingSize);

            // plug in total size including padding
            m_objResponseData.m_byLoggerData[iTotalSizeLocation]     = (byte)((iTotalSize) >>> 24);
            m_objResponseData.m_byLoggerData[iTotalSizeLocation + 1] = (byte)((iTotalSize) >> 16);
            m_objResponseData.m_byLoggerData[iTotalSizeLocation + 2] = (byte)((iTotalSize) >> 8);
            m_objResponseData.m_byLoggerData[iTotalSizeLocation + 3] = (byte)(iTotalSize);

            header.close();
            byteStream.close();
        }
        catch(Exception e)
        {
            try
            {
                if(header      != null)
                    header.close();
                if(byteStream  != null)
                    byteStream.close();
            }
            catch(Exception ex){}

            // Every failure, including one from sensor data, ends up as message 1003; the original
            // cause is not kept.
            throw new OException(2, 1003, OMessageLibrary.getMessage(1003));
        }

        return iTotalSize;
    }

    @Override
    public boolean clearLoggerStatusBits()
    {
        try
        {
            if(!executeCLRREADCommand())
                return false;
        }
        catch(Exception e)
        {
            // Any failure is printed and reported as false.
            e.printStackTrace();
            return false;
        }

        /* success */
        return true;
    }


    /** This method extracts the header data from the header tag data list
     * and sets the local data according to the contents of the tag data list.
     * @throws OException
     */
    protected void extractHeaderData() throws OException
    {
        // Only headers carrying the expected vendor id and a product id are accepted.
        if(m_objTagDataList.getTagShortValue(34817) == 3867
            && m_objTagDataList.getTagShortValue(34818) > 0x0000)
        {
            // Here, we will populate any fields that we can.
            if (isStatic())
            {
                // A static (file-backed) logger has no live device to ask, so the ids come from
                // the header. The check above has already confirmed that these values are 3867 and
                // a positive product id.
                setVendorID(m_objTagDataList.getTagShortValue(34817));
                setProductID(m_objTagDataList.getTagShortValue(34818));
            }
            else
            {
                try
                {
                    // The device reports its vendor number as text that may contain blanks. Blanks
                    // become zeros so that Short.decode can parse it. Decode also accepts a "0x"
                    // or "#" prefix.
                    setVendorID(Short.decode( (getDevice()).getVendorNumber().replace(" ","0") ));
                } catch (Exception e) {
                    // Any parse failure, including a null vendor string, falls back to the same
                    // vendor id that the header check requires.
                    setVendorID((short) 3867 );
                }

                // Narrowing cast: a PID above 32767 is stored as a negative short.
                setProductID((short)getDevice().getPID());
            }

            if (!isStatic())
                setFirmwareVersionNumber((short)getDevice().getVersionNumber());
            else
            {
                // For a static logger the firmware version comes from the header and is pushed
                // back into the device object. MX devices carry a second version tag as well.
                setFirmwareVersionNumber(m_objTagDataList.getTagShortValue(34819));
                if( getDevice().isMXDevice() )
                    getDevice().setVersionNumber(
                            m_objTagDataList.getTagShortValue(34819),
                            m_objTagDataList.getTagShortValue(35005) );
                else
                    getDevice().setVersionNumber(m_objTagDataList.getTagShortValue(34819));
            }

            setManufacturer(m_objTagDataList.getTagStringValue(34820));
            setProductName(m_objTagDataList.getTagStringValue(34821));
            // The model extension is inserted after the last occurrence of the part number. For
            // example, a name "X MX2001 Y" becomes "X MX2001<ext> Y".
            String pnName = new String("MX2001");
            String pName = null;
            if( (pName = getProductName()).contains(pnName ) )
            {
                // Insert the model extension right after the part number
                short modelExtension = m_objTagDataList.getTagShortValue(35022);
                StringBuilder sb = new StringBuilder(pName);
                int index = pName.lastIndexOf(pnName) + pnName.length();
                String replace = OLoggerUF9222.getModelExtensionOnly(modelExtension);
                sb.insert(index, replace);
                setProductName(sb.toString());
            }


            // -----------------------------------------------------------
            // Update the logging intervals map
            {
                // A logging interval of -1 marks a multi-interval header. Each interval is then a
                // group tag found per section.
                int startTag,nextTag;

                int sectionCounter = 0;
                // Clear any interval that was set before.
                getLaunchParameters().clearIntervals();

                // The intervals are cleared before either branch runs, so the single-interval
                // setter and the multi-interval loop both start from an empty collection.
                int loggingInterval = m_objTagDataList.getTagIntValue(34824);

                if( loggingInterval == -1 )
                {
                    // Multi-interval
                    startTag = nextTag = m_objTagDataList.findTag(34856, 0, sectionCounter);
                    // The loop ends when no group exists for the next section, or when a group has
                    // no logging interval. Intervals read before that point are kept.
                    while( startTag >= 0 )
                    {
                        OTagData logIntTag;
                        OTagData sampIntTag;
                        OTagData descrptr;
                        OTagDataGroup intervalGroup = (OTagDataGroup) m_objTagDataList.getTag(startTag);

                        // Advance the section id
                        sectionCounter++;
                        logIntTag = intervalGroup.getTagInGroup(34824, 0);
                        sampIntTag = intervalGroup.getTagInGroup(34857, 0);
                        descrptr = intervalGroup.getTagInGroup(34826, 0);
                        if( logIntTag == null )
                            break;
                        // A missing sample interval is filled with four 0xFF bytes, and a missing
                        // description with a single zero byte. This lets the conversion calls
                        // below always receive data.
                        if( sampIntTag == null )
                            sampIntTag = new OTagData(34857,
                                    4, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
                        if( descrptr == null )
                            descrptr = new OTagData(34826, 0, new byte[] { 0x00 });

                        // Each interval is converted from its tag bytes using the tag's own size,
                        // so the width of the logging and sampling tags may vary.
                        getLaunchParameters().addIntervalItem(
                                OLoggerUtilities.convertToInteger(
                                logIntTag.getTagDataBytes(),
                                0,
                                logIntTag.getTagDataSize()),
                                OLoggerUtilities.convertToInteger(
                                sampIntTag.getTagDataBytes(),
                                0,
                                sampIntTag.getTagDataSize()),
                                new String(descrptr.getTagDataBytes()) );

                        // Look for the next sample interval.
                        startTag = m_objTagDataList.findTag(34856, nextTag, sectionCounter);
                    }   //while( startTag >= 0 )
                }
                else
                {
                    setLoggingInterval(loggingInterval);
                }
            }   // end of interval map update
            // -----------------------------------------------------------



            // Check for sub-seconds
            int divisor = m_objTagDataList.getTagIntValue(34906);

            // A negative divisor is treated like a positive one, and 0 or 1 leaves the intervals
            // unchanged. For example, with divisor 4, a logged interval of 1 s becomes 0.25 s, if
            // the setter keeps fractions.
            if( (divisor = Math.abs(divisor)) > 1 )
            {
                int ndx;
                OIntervalItem interval;

                for(ndx = 0; ndx < getIntervalCollection().size(); ndx++)
                {
                    interval = (OIntervalItem) getIntervalCollection().get(ndx);
                    interval.setLogIntervalSeconds(interval.getLogIntervalSeconds() / divisor);
                    interval.setSampleIntervalSeconds(interval.getSampleIntervalSeconds() / divisor);
                }
            }   //Intervals/divisor

            // get data from the tag collection and populate the descendant's members
            getLaunchParameters().setGain((byte) Math.abs(m_objTagDataList.getTagByteValue(34905)));
            setDelay(m_objTagDataList.getTagIntValue(34825));

            // Delay 0 sets launch type 2, delay 1 sets type 0, and any other delay sets type 3.
            switch(getDelay())
            {
                case 0:
                    setLaunchType(2);
                    break;
                case 1:
                    setLaunchType(0);
                    break;
                default:
                    setLaunchType(3);
                    break;
            }
            if( !isStatic() )
                setSerialNumber((getDevice().getSerialNumber()).trim());
            else
                setSerialNumber(m_objTagDataList.getTagStringValue(34822).trim());

            setLaunchDescription(m_objTagDataList.getTagStringValue(34826));
            setStartOfData(m_objTagDataList.getTagIntValue(34829));
            setDeploymentCount( m_objTagDataList.getTagIntValue(34830) );

            setCreationDate(m_objTagDataList.getTagDateValue(34831, null) );

            setStartTZOffset(m_objTagDataList.getTagIntValue(34834) );
            setTZisDST(m_objTagDataList.getTagBooleanValue(34835 ));
            setStartTZString(m_objTagDataList.getTagStringValue(34836));

            // Must run after the start offset and DST flag are set, since it reads them.
            setTimeZoneOffsets();

            // Prepare the timezone System.
            int msecOffset   = 1000 * getStartTZOffset();
            // Integer division truncates toward zero, so the hour keeps the sign and the minutes
            // are taken from the absolute value. For example, an offset of -12600 s gives hours -3
            // and minutes 30, which yields "GMT-3:30".
            int hoursOffset  = (msecOffset / 1000 / 60 / 60);

            int ntmp = (Math.abs((msecOffset / 1000 / 60)) % 60);
            String minutes = ntmp < 10 ? "0" + ntmp : "" + ntmp;

            TimeZone timeZone = TimeZone.getTimeZone("GMT" + ((msecOffset >= 0 ) ? "+" : "")  +
                    hoursOffset + ":" + minutes);

            // Set the GMT offset for the TimeZone.
            Calendar createCal = m_objTagDataList.getTagDateValue(34823, timeZone);


            // Log the TimeZone and set the last launch time.
            getOnsetSystem().writeLoggingMessage("Adjusted TimeZone display name = " +
                createCal.getTimeZone().getDisplayName() + ", TimeZone id = " +
                createCal.getTimeZone().getID() + ", In DST? = " +
                createCal.getTimeZone().inDaylightTime(createCal.getTime()));
            // The launch time is parsed in the fixed-offset zone built from the header, not in the
            // host's own zone.
            setLastLaunchTime(createCal);

            // Display the Last Launch time.
            java.text.DateFormat executionDateFormat = DateFormat.getDateTimeInstance(
                    java.text.DateFormat.LONG, java.text.DateFormat.FULL);

            executionDateFormat.setTimeZone(getLastLaunchTime().getTimeZone());
            getOnsetSystem().writeLoggingMessage("Last Launch time built from header = " +
                executionDateFormat.format(getLastLaunchTime().getTime()));


            setDTFBehavior(m_objTagDataList.getTagShortValue(34843));
            setDTFVersion(m_objTagDataList.getTagShortValue(34844));
            setEndOfHeader(m_objTagDataList.getTagIntValue(34845));
            setStartBattery(m_objTagDataList.getTagFloatValue(34846));
            setMemorySize(m_objTagDataList.getTagIntValue(34847));


            // ----------------------------------------------------------------
            //  LCD setup buffer
            //
            // Calculate the length of any LCD buffer found here.
            OTagData lcdTag;

            if( (lcdTag = m_objTagDataList.getTag(34842, 0, 0)) != null )
            {
                // When an LCD buffer tag is present, its data size is subtracted from the header
                // size.
                getLaunchParameters().setHeaderSize(getLaunchParameters().getHeaderSize() - lcdTag.getTagDataSize());
            }

            /** Shuttle System information */
            byte[] shuttleInfo = m_objTagDataList.getTagByteStreamValue(34850);
            if( shuttleInfo != null && shuttleInfo.length > 0 )
            {
                // Shuttle info version 0 or 1 is accepted. Anything newer aborts header parsing. A
                // one-byte array would fail on the next index.
                if( shuttleInfo[0] > 1 )
                {
                    getOnsetSystem().writeLoggingMessage("HOBOware does not understand this version of Shuttle_Info tag");
                    throw new OException(3,
                                         2045,
                    OMessageLibrary.getMessage(2045) );
                }

                // Check to see if the relaunch byte is set.
                if( shuttleInfo[1] > 0 )
                {
                    // Logger was relaunched from a shuttle.
                    getOnsetSystem().writeLoggingMessage("Logger was relaunched by a shuttle");

                    // When a shuttle relaunched the logger, the shuttle's deployment count,
                    // interval, launch time and delay replace the values read from the header.
                    setDeploymentCount( OLoggerUtilities.convertToInteger(shuttleInfo,
                                2,
                                2) );

                    //  Get the shuttle last launch time
                    int shuttleTime = OLoggerUtilities.convertToInteger(shuttleInfo,
                                4,
                                4);

                    // Reset the launch interval
                    {
                        double shuttleLogInterval;

                        shuttleLogInterval = OLoggerUtilities.convertToInteger(shuttleInfo,
                            11,
                            2);
                        // The same sub-second divisor applied to the header intervals applies to
                        // the shuttle interval.
                        if( divisor > 1 )
                            shuttleLogInterval /= (double) divisor;

                        getLaunchParameters().clearIntervals();
                        setLoggingInterval(shuttleLogInterval);

                        // The shuttle time is a signed 32-bit read. It is reconverted as unsigned
                        // below when negative, but only inside the plausibility check.
                        Calendar shuttleCal = convertHWSTimeToCalendar(shuttleTime);
                        OSwingUtilities.calendarToStringSimpler(shuttleCal);

                        //Reuse the previous launch calendar
                        Calendar prevCal = getLastLaunchTime();
                        OSwingUtilities.calendarToStringSimpler(prevCal);

                        //Set old cal time equal to the new one.
                        prevCal.setTimeInMillis(shuttleCal.getTimeInMillis());

                        //Set the last launch time to the new time.
                        setLastLaunchTime(prevCal);

                        // Display the Last Launch time.
                        getOnsetSystem().writeLoggingMessage("Last Launch time built from shuttle relaunch field = " +
                            executionDateFormat.format(getLastLaunchTime().getTime()));

                        int shuttleDelay = OLoggerUtilities.convertToInteger(shuttleInfo,
                            8,
                            3);

                        // The check runs only when the delay exceeds the interval plus one and the
                        // interval is at least one second. It never runs for the generic logger.
                        if( shuttleDelay > (shuttleLogInterval+1.0) && shuttleLogInterval >= 1.0 && !(this instanceof OLoggerUFGeneric) )
                        {
                            // Preload the minimum acceptable time (2005, month index 1, day 1)
                            Calendar minAcceptableCal = Calendar.getInstance(prevCal.getTimeZone());
                            // Month index 1 is February in Calendar. The other fields keep the
                            // current time of day.
                            minAcceptableCal.set(2005, 1, 1);
                            long minAcceptableTime = calculateHWSTime(minAcceptableCal);

                            // Preload the latest acceptable time (Right Now)
                            Calendar maxAcceptableCal = Calendar.getInstance();
                            long maxAcceptableTime = calculateHWSTime(maxAcceptableCal);

                            String shuttleType = "";
                            switch(shuttleInfo[1])
                            {
                            case 1:
                                shuttleType = olmessageBundle.getString("super.shuttle");
                                break;
                            case 2:
                                shuttleType = olmessageBundle.getString("waterproof.shuttle");
                                break;
                                default:
                                    shuttleType = uimessageBundle.getString("device") + ": " +
                                            olmessageBundle.getString("unknown");
                                    break;
                            }

                            long uShuttleTime = shuttleTime;
                            if( shuttleTime < 0 ){
                                uShuttleTime = Integer.toUnsignedLong(shuttleTime); // Convert to unsigned int in case shuttleTime is negative
                                shuttleCal = convertHWSTimeToCalendar(uShuttleTime);
                            }

                            // A shuttle time strictly between the minimum and "now" only draws a
                            // warning. Outside that range an error dialog is shown and the delay
                            // is logged, but the shuttle values are still applied.
                            if( uShuttleTime > minAcceptableTime && uShuttleTime < maxAcceptableTime )
                            {
                                // The relaunch time is plausible: only warn.
                                ImageIcon icon = new ImageIcon(Toolkit
                                    .getDefaultToolkit().getImage(ClassLoader
                                    .getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwarePro.png")).
                                    getScaledInstance(32, 32, java.awt.Image.SCALE_SMOOTH ));

                                JOptionPane.showMessageDialog(null,
                                    olmessageBundle.getString("shuttle.time.warning.message") + "\r\n\r\n" +
                                    olmessageBundle.getString("please.contact.technical.support") + "\r\n",
                                    olmessageBundle.getString("shuttle.time.warning.title"), JOptionPane.WARNING_MESSAGE, icon);

                            }
                            else
                            {
                                OSwingUtilities.calendarToStringSimpler(shuttleCal);
                                String noticeMsg = new String("");
                                Object[] values = {
                                            new Integer(shuttleDelay),
                                            new Double(shuttleLogInterval + 1.0)};

                                ImageIcon icon = new ImageIcon(
                                    Toolkit.getDefaultToolkit().getImage(
                                    ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwarePro.png")).
                                    getScaledInstance(32, 32, java.awt.Image.SCALE_SMOOTH));

                                JOptionPane.showMessageDialog(null,
                                    olmessageBundle.getString("shuttle.time.error.message") + "\r\n\r\n" +
                                    olmessageBundle.getString("please.contact.technical.support") + "\r\n",
                                    olmessageBundle.getString("shuttle.time.error.title"), JOptionPane.ERROR_MESSAGE, icon);


                                noticeMsg = MessageFormat.format(olmessageBundle.
                                    getString("delay.value.greater.than.log.int"), values);

                                getOnsetSystem().writeLoggingMessage(noticeMsg);

                            }
                        }


                        // Set the delay time.
                        setDelay(shuttleDelay);
                    }

                    // Check for timezone mode
                    if( ((shuttleInfo[19] >> 1) & 1) > 0  )
                    {
                        getOnsetSystem().writeLoggingMessage("HOBOware does not support shuttle timezones");
                        throw new OException(3,
                                             2045,
                              OMessageLibrary.getMessage(2045) );
                    }

                }
                else    // a host launched the logger.
                    getOnsetSystem().writeLoggingMessage("Logger was last launched by host");
            }

            // ----------------------------------------------------------------
            // Launching user name
            setLaunchingUserName(m_objTagDataList.getTagStringValue(34875));

            // ----------------------------------------------------------------
            //  Wrap Information
            getLaunchParameters().setWrapEnabled(m_objTagDataList.getTagBooleanValue(34915));

            // ----------------------------------------------------------------
            //  OEvent Detection Information
            if( getDevice().isUX100Device() || getDevice().isUX100_120Device() || getDevice().isMXDevice() )
            {
                byte eventOptionsByte = m_objTagDataList.getTagByteValue(34996);

                // Event option 1 selects alarming, option 2 selects burst logging, and any other
                // value clears both. Only the UX100 and MX families read this tag. Other devices
                // keep their prior flags.
                if( eventOptionsByte == 1 )
                {
                    getLaunchParameters().setEventAlarmingSelected(true);
                    getLaunchParameters().setEventBurstLoggingSelected(false);
                }
                else if( eventOptionsByte == 2 )
                {
                    getLaunchParameters().setEventBurstLoggingSelected(true);
                    getLaunchParameters().setEventAlarmingSelected(false);
                }
                else
                {
                    getLaunchParameters().setEventBurstLoggingSelected(false);
                    getLaunchParameters().setEventAlarmingSelected(false);
                }
            }

            // ----------------------------------------------------------------
            //  Sampling, alarm sampling and burst logging intervals
            if( getProductID() == 661 )
            {   // alarm sampling rate
                getLaunchParameters().setAlarmSamplingRate(m_objTagDataList.getTagIntValue(34913));
            }
            else if ((getDevice().isUX100Device() || getDevice().isUX100_120Device() || getDevice().isMXDevice() ) && getLaunchParameters().isEventBurstLoggingSelected())
            {
                getLaunchParameters().setBurstLoggingInterval(m_objTagDataList.getTagIntValue(34913));
            }
            else    // sampling interval
            {
                if( m_objTagDataList.getTagIntValue(34913) != 0)
                    getLaunchParameters().setSamplingInterval(m_objTagDataList.getTagIntValue(34913));
                else // a zero sampling interval defaults to 1
                    getLaunchParameters().setSamplingInterval(1d);
            }

            byte loggingOptions = m_objTagDataList.getTagByteValue(34992);
            getLaunchParameters().setLoggingOptionsBits(loggingOptions);


            // ----------------------------------------------------------------
            //  Interval change trigger limits (max in the high half, min in the low half)
            int lesSettings = m_objTagDataList.getTagIntValue(34914);
            // The high 16 bits hold the maximum and the low 16 bits the minimum, each as a signed
            // short.
            getLaunchParameters().setIntervalChangeTriggerMaxValue((short) (lesSettings >> 16));
            getLaunchParameters().setIntervalChangeTriggerMinValue((short) lesSettings );

            // ----------------------------------------------------------------
            //  Water level settings
            float waterDensity = m_objTagDataList.getTagFloatValue(34925);
            // A NaN density becomes 0.0 and a NaN water temperature becomes 20.0.
            if( Float.isNaN(waterDensity) )
                getLaunchParameters().setWaterDensity(0.0);
            else
                getLaunchParameters().setWaterDensity(waterDensity);

            float referenceWaterLevel = m_objTagDataList.getTagFloatValue(35015);
            if( Float.isNaN(referenceWaterLevel) )
                getLaunchParameters().setReferenceWaterLevel(0.0F);
            else
                getLaunchParameters().setReferenceWaterLevel(referenceWaterLevel);

            int referenceWaterLevelTime = m_objTagDataList.getTagIntValue(35016);
            getLaunchParameters().setReferenceWaterLevelTime(referenceWaterLevelTime);
            boolean referenceWaterLevelUnits = m_objTagDataList.getTagBooleanValue(35019);
            getLaunchParameters().setReferenceWaterLevelUnits(referenceWaterLevelUnits);
            boolean waterDensityUnits = m_objTagDataList.getTagBooleanValue(35020);
            getLaunchParameters().setWaterDensityUnits(waterDensityUnits);

            if (m_objTagDataList.findTag(35021,0,0) != -1) {
                float calculatedWaterLevel = m_objTagDataList.getTagFloatValue(35021);
                getLaunchParameters().setCalculatedWaterLevel(calculatedWaterLevel);
            } else {
                // An absent calculated level is marked with Float.MAX_VALUE rather than 0, so that
                // a real zero stays distinguishable.
                getLaunchParameters().setCalculatedWaterLevel(Float.MAX_VALUE);
            }

            // ----------------------------------------------------------------
            //  Remote sensor settings
            short remoteSensorPid = m_objTagDataList.getTagShortValue(35022);
            getLaunchParameters().setRemoteSensorPid(remoteSensorPid);

            float waterTemp = m_objTagDataList.getTagFloatValue(34926);
            if( Float.isNaN(waterTemp) )
                getLaunchParameters().setWaterTemp(20.0);
            else
                getLaunchParameters().setWaterTemp(waterTemp);

            int remoteSensorSerialNumber = m_objTagDataList.getTagIntValue(35017);
            getLaunchParameters().setRemoteSensorSerialNumber(remoteSensorSerialNumber);
            short remoteSensorFirmwareVersion = m_objTagDataList.getTagShortValue(35018);
            getLaunchParameters().setRemoteSensorFirmwareVersion(remoteSensorFirmwareVersion);
            int remoteSensorCalibrationDate = m_objTagDataList.getTagIntValue(35023);
            getLaunchParameters().setRemoteSensorCalibrationDate(remoteSensorCalibrationDate);

            // ----------------------------------------------------------------
            //  pH Calibration settings
                if (m_objTagDataList.findTag(35034,0,0) != -1) {
                    // The offset is stored in thousandths and the slope in ten-thousandths. For
                    // example, 1234 gives an offset of 1.234 or a slope of 0.1234.
                    double PHCalibrationOffset = m_objTagDataList.getTagIntValue(35034);
                    PHCalibrationOffset = PHCalibrationOffset / 1000.0;
                    getLaunchParameters().setPHCalibrationOffset(PHCalibrationOffset);
                }
                if (m_objTagDataList.findTag(35033,0,0) != -1) {
                    double PHCalibrationSlope = m_objTagDataList.getTagIntValue(35033);
                    PHCalibrationSlope = PHCalibrationSlope / 10000.0;
                    getLaunchParameters().setPHCalibrationSlope(PHCalibrationSlope);
                }
                if (m_objTagDataList.findTag(35035,0,0) != -1) {
                    long PHCalibrationTime = m_objTagDataList.getTagLongValue(35035);
                    getLaunchParameters().setPHCalibrationTime(PHCalibrationTime);
                }
                if (m_objTagDataList.findTag(35036,0,0) != -1) {
                    float[] phbuffers = m_objTagDataList.getTagFloatArrayValue(35036);
                    // The buffers come in groups of three floats, and each group is passed to the
                    // setter in turn. Arrays of any length other than 6 or 9 are ignored.
                    if (phbuffers.length == 6) {
                        getLaunchParameters().setPHCalibrationBuffersUsed(new pHCalibrationBuffers(phbuffers[0], phbuffers[1], phbuffers[2]));
                        getLaunchParameters().setPHCalibrationBuffersUsed(new pHCalibrationBuffers(phbuffers[3], phbuffers[4], phbuffers[5]));
                    } else if (phbuffers.length == 9) {
                        getLaunchParameters().setPHCalibrationBuffersUsed(new pHCalibrationBuffers(phbuffers[0], phbuffers[1], phbuffers[2]));
                        getLaunchParameters().setPHCalibrationBuffersUsed(new pHCalibrationBuffers(phbuffers[3], phbuffers[4], phbuffers[5]));
                        getLaunchParameters().setPHCalibrationBuffersUsed(new pHCalibrationBuffers(phbuffers[6], phbuffers[7], phbuffers[8]));
                    }
                }
            // ----------------------------------------------------------------
            //  Reflash/stop button options
            getLaunchParameters().setStopButtonOption(m_objTagDataList.getTagBooleanValue(34962));

            getLaunchParameters().setStopTime(m_objTagDataList.getTagIntValue(34961));

            if( !isButtonRestartSupported() )
                getLaunchParameters().setButtonRestartOption(false);
            else
                getLaunchParameters().setButtonRestartOption(m_objTagDataList.getTagBooleanValue(34993));

            // ----------------------------------------------------------------
            //  Stealth mode operation
            getLaunchParameters().setStealthOption(m_objTagDataList.getTagBooleanValue(34963));

            // ----------------------------------------------------------------
            //    Multiple alarm lockouts
            short lockoutShort;
            int lockoutInt;
            // -1 means the tag is unset. The int lockout is applied after the short one, so it
            // wins when both are present.
            if( (lockoutShort = m_objTagDataList.getTagShortValue(34973)) != -1 )
            {
                getLaunchParameters().setLockoutMilliseconds(lockoutShort);
            }
            if( (lockoutInt = m_objTagDataList.getTagIntValue(34981)) != -1 )
            {
                getLaunchParameters().setLockoutMilliseconds(lockoutInt);
            }

            //    Individual alarm lockouts
            if( (lockoutShort = m_objTagDataList.getTagShortValue(34974)) != -1 )
            {
                getLaunchParameters().setLockoutMap(lockoutShort);
            }

            // ----------------------------------------------------------------
            //  Digital Alarms
            extractDATagData(m_objTagDataList.getTagList(), getLaunchParameters().getDA_Params());

            // ----------------------------------------------------------------
            //  Filters
            extractFiltersTagData(m_objTagDataList.getTagList(), getLaunchParameters().getFilter_Params());

            // ----------------------------------------------------------------
            //  Launcher version
            try {
                // These optional tags are each read in their own try block, so a failure leaves
                // that one setting unchanged and does not stop parsing.
                setLauncherVersion(m_objTagDataList.getTagShortValue(34976));
            }catch (Exception e) {
            }

            // ----------------------------------------------------------------
            //  Variable resolution
            try {
                getLaunchParameters().setVariableResolutionSelected(m_objTagDataList.getTagBooleanValue(34979));
            } catch (Exception e) {
            }

            // ----------------------------------------------------------------
            //  Statistics channels only logged
            try {
                getLaunchParameters().setStatsChannelsOnlyLogged(m_objTagDataList.getTagBooleanValue(35004));
            } catch (Exception e){
            }

            // ----------------------------------------------------------------
            //  Custom Launcher String
            try {
                getLaunchParameters().setLauncherString(m_objTagDataList.getTagStringValue(34868));
            } catch (Exception e) {
            }

            // ----------------------------------------------------------------
            //  MX specific options
            if ( this.getDevice().isMXDevice() )
            {
                try
                {
                    // One try block covers all MX options. A failure in one, for example a null
                    // audible alarm stream, skips the ones that follow it.
                    byte[] audibleAlarms = m_objTagDataList.getTagByteStreamValue(35009);
                    if( audibleAlarms.length > 0 )
                    {
                        byte alarmStatus = audibleAlarms[0];
                        getLaunchParameters().setUseAudibleAlarm(alarmStatus == (byte)0x01 ? true : false);
                    }

                    if (m_objTagDataList.findTag(35001,0,0) != -1)
                    {
                        double latitude = m_objTagDataList.getTagDoubleValue(35001);
                        getLaunchParameters().setLocationLatitude(latitude);
                    }

                    if (m_objTagDataList.findTag(35002,0,0) != -1)
                    {
                        double longitude = m_objTagDataList.getTagDoubleValue(35002);
                        getLaunchParameters().setLocationLongitude(longitude);
                    }

                    if (m_objTagDataList.findTag(34998,0,0) != -1) {
                        String groupName = m_objTagDataList.getTagStringValue(34998);
                        getLaunchParameters().setBluetoothGroupName(groupName);
                    }
                } catch (Exception e) {

                }
            }

        }
        else
        {
            // Bad header data.
            throw new OException(3,
                                 2043,
                  OMessageLibrary.getMessage(2043) );
        }
    }
        private boolean stateFlag;
        
        /**
         * Method getLoggerInfo.
         * 
         * @param byData
         * @return boolean
         * @throws OException 
         */
        @Override
        public boolean getLoggerInfo(byte[] byData) throws OException
        {
        	int iHeaderSize = 0;
        	
        	boolean bRet = true;

        	m_iLastStatus = 0;
 
        	if(byData!=null)
        		setResponseData(byData);

        	// A live logger has its status read first, and a failed read stops the method. Any
        	// exception that is not an OException is wrapped with severity 3 and the last status.
        	if(!isStatic())
        	{
        		try
        		{
        			if(!readLoggerStatus())
        			{
        				int iStatus = getLastStatus();
        				throw new OException(3,iStatus, OMessageLibrary.getMessage(iStatus));
        			}
        		}
        		catch(Exception x)
        		{
        			if(x instanceof OException)
        				throw (OException)x;

        			throw new OException(3,getLastStatus(),x.getMessage());
        		}
        	}

        	if(isStatic())
        	{			
        		int iMax, iTemp;
        		int iOffset, iSize, iFound;
        		int iReturnValue;

        		// Both values start at the whole buffer length, so the full buffer counts as the
        		// header when no size tag is found.
        		iMax = iFound = m_objResponseData.getBufferLength();
        		m_objResponseData.setCurrentIndex(0);
        		// The first four bytes are the header prefix. They are checked before any tag is
        		// read, and the error text shows them in hex.
        		if(!validateHeader(m_objResponseData.m_byLoggerData))
        		{
        			String strError = "Invalid header prefix detected in logger header, prefix data is " + 
        						Integer.toHexString(m_objResponseData.m_byLoggerData[0])+ 
        						Integer.toHexString(m_objResponseData.m_byLoggerData[1])+
        						Integer.toHexString(m_objResponseData.m_byLoggerData[2])+
        						Integer.toHexString(m_objResponseData.m_byLoggerData[3]);
        			throw new OException(3,3008,strError);
        		}

        		//scan the leading tags for the header size tag
        		iOffset = 4;
        		// Each tag ID is two bytes. An ID missing from the tag tables stops the read at
        		// once, because the offset of every later tag would be unknown.
        		do
        		{
        			iTemp = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData,iOffset,2);
        			if(!findTagInTables(iTemp))
        			{
        				String strError = "Invalid tag 0x" + Integer.toHexString(iTemp) + " encountered at offset 0x"
        								+ Integer.toHexString(iOffset) + " while reading the "
        								+ Brand.PRODUCT_DESCRIPTOR.toLowerCase()
        								+ "file";
        				getOnsetSystem().writeLoggingMessage(strError);
        				throw new OException(3,3008,strError);
        			}
        			iOffset += 2;

        			// The size-tag scan looks only at the first 64 bytes. It stops once the offset
        			// passes that point, or once the header size found is 64 or less.
        			if(iOffset + 1 > 64)
        				break;

        			// The length field is one byte unless its top bit is set. In that case it is
        			// two bytes and the top bit is masked off, so 0x80 0x10 gives a length of 16.
        			int iLenSizeBytes = 1;
        			if( (m_objResponseData.m_byLoggerData[iOffset] & 0X0080) > 0)
        				iLenSizeBytes = 2;

        			iSize = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData,iOffset,iLenSizeBytes);
        			if(iLenSizeBytes==2)
        				iSize = iSize & 0X7FFF;

        			// Tag 34845 carries the header size. Its value is read with the tag's own
        			// length, and the smallest size seen becomes both the scan limit and the
        			// header size passed on.
        			if(iTemp==34845)
        			{
        				iFound = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData,iOffset + iLenSizeBytes,iSize);
        				if(iFound < iMax)
        					iMax = iFound;
        			}
        			else if(iTemp==0XFFFF)
        				break;
        			// Skips the data and its length field to land on the next tag ID. Tag 0xFFFF
        			// ends the scan before this step.
        			iOffset += iSize + iLenSizeBytes;
        		}
        		while(iMax > 64);

        		xit:
        			while(true)
        			{
        				// This loop repeats until extractHeaderData succeeds. After each failure a
        				// default header is built and the read index is reset to 0, so
        				// buildTagDataCollection will parse again.
        				getLaunchParameters().setHeaderSize(iFound);

        				if( (iReturnValue = buildTagDataCollection())>0)
        				{
        					try
        					{
        						extractHeaderData();
        						break xit;
        					}
        					catch(OException ex)
        					{
        						getOnsetSystem().writeLoggingMessage("Header reconstructed after search for VID, PID");
        						//a header read from a file cannot be rebuilt
        						if(isStatic())
        						{
        							getOnsetSystem().writeLoggingMessage("Header file was invalid, cannot open the file");
        							return false;
        						}
        						else
        						{
        							iFound = constructDefaultHeader(getDevice());
        							setHeaderWasRecovered(true);
        							// buildTagDataCollection returns 0 unless the current index is
        							// 0, so the index must be reset before the next pass.
        							m_objResponseData.setCurrentIndex(0);
        							if(!isStatic())
        								executeCLRREADCommand();
        						}
        					}
        				}
        				else
        				{
        					getOnsetSystem().writeLoggingMessage("Header reconstructed after tag extraction, tag count = zero");
        					iFound = constructDefaultHeader(getDevice());
        					setHeaderWasRecovered(true);
        					m_objResponseData.setCurrentIndex(0);
                            if (!isStatic())
                            {
        						executeCLRREADCommand();
                            }
        				}
        			}  

        		deviceSpecificSetup(m_objResponseData.getLoggerData());

        		//then setup and or verify the channel structures existence.
        		try
        		{
        			setUpChannels();
        			setSampleSize();
        			initChannelGroup();
        		}
        		catch(OException oex)
        		{
        			bRet = false;
        		}

        		if(!readLinearScaling())
        			throw new OException(3,3008, olmessageBundle.getString("error.in.linear.scaling.data"));

        		//finally set the interval collection for all channels.
        		for(int i=0;i<getChannels().size();i++)
        		{
        			OChannel channel = getChannels().get(i);
        			// Channel types 9 and 10 get an empty interval list. Every other channel
        			// shares the logger interval collection.
        			if( ( channel.getChannelTypeIdentifier() == 9 ) || ( channel.getChannelTypeIdentifier() == 10 ) )
        				channel.setIntervals(new ArrayList(0));
        			else
        			{
        				channel.setIntervals(getLoggerIntervalCollection());
        			}
        		}
        		m_objLaunchParams.setUpLaunchParamChannels();
        	}
        	else
        	{	
                    int iReturnValue;

                    // For a live logger, readLoggerHeader gives the header size. The retry loop
                    // below then works the same way as the static path, but without the 64-byte
                    // scan.
                    try
                    {
                        // the calls below throw these without declaring them
                        if (false) throw (OException) null;
                        iHeaderSize = readLoggerHeader();
                        
                    }
                    catch(OException ox)
                    {
                        System.out.println("OException on readLoggerHeader, Severity="+ ox.getSeverity()+ ", status=" 
                                + ox.getStatus()+ ", message=" + ox.getMessage());
                        // The exception is thrown again with the same severity, status and
                        // message, so callers see the original codes.
                        throw new OException(ox.getSeverity(),ox.getStatus(),ox.getMessage());
                    }
                    catch(Exception ex)
                    {
                        throw new OException(2,2015, OMessageLibrary.getMessage(2015));
                    }

        		xit:
        			while(true)
        			{
        				getLaunchParameters().setHeaderSize(iHeaderSize);

        				if( (iReturnValue = buildTagDataCollection())>0)
        				{
        					try
        					{
        						extractHeaderData();
        						break xit;
        					}
        					catch(OException ex)
        					{
        						getOnsetSystem().writeLoggingMessage("Header reconstructed after search for VID, PID");
        						//a header read from a file cannot be rebuilt
        						if(isStatic())
        						{
        							getOnsetSystem().writeLoggingMessage("Header file was invalid, cannot open the file");
        							return false;
        						}
        						else
        						{
        							iHeaderSize = constructDefaultHeader(getDevice());
        							setHeaderWasRecovered(true);
        							m_objResponseData.setCurrentIndex(0);
        							if(!isStatic())
        								executeCLRREADCommand();
        						}
        					}
        				}
        				else
        				{
        					getOnsetSystem().writeLoggingMessage("Header reconstructed after tag extraction, tag count = zero");
        					iHeaderSize = constructDefaultHeader(getDevice());
        					setHeaderWasRecovered(true);
        					m_objResponseData.setCurrentIndex(0);
                            if (!isStatic())
                            {
        						executeCLRREADCommand();
                            }
        				}
        			}

        		deviceSpecificSetup(m_objResponseData.getLoggerData());

        		//then setup and or verify the channel structures existence.
        		try
        		{
                    setUpChannels();
                    setSampleSize();
                    initChannelGroup();
                }
                catch (OException oex)
                {
                        bRet = false;
                }

          		if(!readLinearScaling())
          			throw new OException(3,3008, olmessageBundle.getString("error.in.linear.scaling.data"));

          		//finally set the interval collection for all channels.
          		for(int i=0;i<getChannels().size();i++)
          		{
          			OChannel channel = getChannels().get(i);
          			if( ( channel.getChannelTypeIdentifier() == 9 ) || ( channel.getChannelTypeIdentifier() == 10 ) )
          				channel.setIntervals(new ArrayList(0));
          			else
          			{
          				channel.setIntervals(getLoggerIntervalCollection());
          			}
          		}
          		m_objLaunchParams.setUpLaunchParamChannels();
          	}
        	return bRet;
        }
		
		@Override
		public String[] getCurrentEvents() throws OException
		{
			int iSize = 2;
			boolean bSuccess = false;
			String strStatus = "", strFire = "";
			String[] astrEvent = new String[iSize];
			boolean fNoStatusEvent = true;
			boolean fNoFireEvent = true;

			astrEvent[0] = "";
			astrEvent[1] = "";

			try
			{
				// bSuccess takes the EVENTST result. If the command fails, both event strings come
				// back empty rather than as an exception.
				if( bSuccess = executeEVENTSTCommand() ) // fill response data
				{
					// The status word sits at response offset 2 and the fire word at offset 6,
					// each two bytes long.
					m_iStat = OLoggerUtilities.convertToInteger(m_byResponse,2,2);
					m_iFire = OLoggerUtilities.convertToInteger(m_byResponse,6,2);

					//reinitialise these
					m_iSubCode2 = 0;
					m_iSubCode1 = 0;

					// Each set bit i, from 0 to 15, adds the description at m_localEvents[i]. The
					// table must therefore hold at least 16 entries.
					for (int i = 0; i < 16; i++)
					{
						//step through the integer m_iStat bit by bit and report all set bits
						if (((m_iStat >> i) & 1) == 1)
						{
							if (fNoStatusEvent != true)
								strStatus += ", " + m_localEvents[i].getDescription();
							else
							{
								strStatus += m_localEvents[i].getDescription();
								fNoStatusEvent = false;
							}
						}
					}

					for (int i = 0; i < 16; i++)
					{	
						//step through the integer bit by bit and report all set bits
						if (((m_iFire >> i) & 1) == 1)
						{
							if (fNoFireEvent != true)
								strFire += ", " + m_localEvents[i].getDescription();
							else
							{
								strFire += m_localEvents[i].getDescription();
								fNoFireEvent = false;
							}
						}
					}
				}
			}
			catch (OException oex)
			{
				throw new OException(oex);
			}
			catch (Exception e)
			{
				throw new OException(2,2014, OMessageLibrary.getMessage(2014));
			}

			astrEvent[0] = strStatus;
			astrEvent[1] = strFire;
			return astrEvent;
		}
	
	public EventTable lookupEvent(byte bEventCode)
	{
		// A negative or too-large code returns null. Callers convert codes to byte first, so
		// values of 128 and above wrap to negative numbers and give null.
		if ((bEventCode >= 0) && (bEventCode < m_localEvents.length))
			return m_localEvents[bEventCode];
		
		return null;
	}

	@Override
	public String getEventDescription(int iEventCode)
	{
		EventTable etTemp;
		if ((etTemp = lookupEvent((byte) iEventCode)) != null)
			return etTemp.getDescription();
		return "";
	}
	
	@Override
	public String getEventProperty(int iEventCode)
	{
		EventTable etTemp;
		if ((etTemp = lookupEvent((byte) iEventCode)) != null)
			return etTemp.getProperty();
		return "";
	}

	/**
	 * Reads an event starting at bit iBitOffset + iSample. The first 4 bits are the event type and
	 * the next 4 bits are the payload length in nibbles. The method returns null if any read
	 * fails.
	 */
	public OEvent buildEvent(byte[] byData, int iBitOffset, int iSample)
	{
		byte bEventSubcode;

		int iOffset = iBitOffset + iSample;
		byte bTempEvent = 0x00;
		byte bNumEventBytes = 0x00;
		
		// parse the byData for the event and number of event bytes
		try
		{
			 //extract type and nibble size
			bTempEvent = (byte)OSample.intGetXBits(byData, iOffset, 4);
			iOffset += 4;
			bNumEventBytes = (byte) OSample.intGetXBits(byData,iOffset, 4);
			iOffset += 4;
		}
		catch(Exception x)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER,
					"Error when extracting event code, message = " + x.getMessage());
			return null;
		}	
		
		// build the OEvent
		OEvent theEvent = new OEvent(bNumEventBytes);
		//event descriptions defaulted
		theEvent.setDescription(getEventEntry(bTempEvent).getDescription());
		theEvent.setEventType(bTempEvent);
		
		//extract interval
		if (bNumEventBytes > 0)
		{
			long lInterval;
			
			try
			{
				// The payload length is given in nibbles, so it is shifted left by 2 to get bits.
				// For example, 3 nibbles means 12 bits.
				lInterval = OSample.longGetXBits(byData, iOffset, (byte)(bNumEventBytes << 2));
			}
			catch(Exception x)
			{
				getOnsetSystem().writeLoggingMessage(Level.FINER,
						"Error when extracting event interval, message = " + x.getMessage());
				return null;
			 }

			if (theEvent.getEventType() == 14)//bTempEvent
			{
				// For type 14, the subcode is the top byte of the payload. With 4 nibbles the
				// shift is 16 - 8 = 8 bits.
				bEventSubcode = (byte)( (lInterval >> (((bNumEventBytes) << 2) - 8)) & 0xFF);
				theEvent.setEventSubcode(bEventSubcode);
				theEvent.setDescription(getEventEntryCustom(bEventSubcode).getDescription());
				theEvent.setTemporalOffset(0L);
				// Each case sets the same description that was already set just above. Other
				// subcodes keep that first description.
				switch (bEventSubcode)
				{
					case 2:
						theEvent.setDescription(getEventEntryCustom((byte) 2).getDescription());
						break;
					case 4:
						theEvent.setDescription(getEventEntryCustom((byte) 4).getDescription());
						break;
					case 5:
						theEvent.setDescription(getEventEntryCustom((byte) 5).getDescription());
						break;
					case 6:
						theEvent.setDescription(getEventEntryCustom((byte) 6).getDescription());
						break;
					case 7:
						theEvent.setDescription(getEventEntryCustom((byte) 7).getDescription());
						break;
					case 8:
						theEvent.setDescription(getEventEntryCustom((byte) 8).getDescription());
						break;
					case 9:
						theEvent.setDescription(getEventEntryCustom((byte) 9).getDescription());
						break;
					case 10:
						theEvent.setDescription(getEventEntryCustom((byte) 10).getDescription());
						break;
					case 11:
						theEvent.setDescription(getEventEntryCustom((byte) 11).getDescription());
						break;
					case 12:
						theEvent.setDescription(getEventEntryCustom((byte) 12).getDescription());
						break;
				}
			}
		}	

		return theEvent;
	}

	public int buildTagDataCollection()
	{
		// The tag list is rebuilt only when the read index is at 0. Otherwise the method returns
		// 0, which callers treat as "no tags".
		if( m_objResponseData.getCurrentIndex() != 0)
			return 0;

		// Tags are parsed starting after the four-byte header prefix.
		m_objTagDataList = new OTagDataList(m_objResponseData.m_byLoggerData, 4, this);

		return m_objTagDataList.getTagList().size() ;

	}
	
	public  void buildRuntimeChannelCollection(ODataSet tempdata,OChannel can)
	{
		getOnsetSystem().writeLoggingMessage("OLoggerUSB.buildRuntimeChannelCollection: Entered");
	}

	/**
	 * Method dumpHeaderToConsole.
	 */
	@Override
	public void dumpHeaderToConsole()
	{
		OTagData datatag;
			getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("start.of.logger.header"));
			for (int i = 0; i < m_objTagDataList.getTagList().size(); i++)
			{
				datatag = m_objTagDataList.getTag(i);
				getOnsetSystem().getMilebexFrame().writeToConsole(tagDataToString(datatag));
				if ((datatag instanceof OTagDataGroup))
				{
					processTagGroupToConsole((OTagDataGroup) datatag, 1);
				}
			}
			getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("end.of.logger.header"));
	}

	/**
	 * Method processTagGroupToConsole.
	 * 
	 * @param otag
	 * @param ilevel
	 */
	public void processTagGroupToConsole(OTagDataGroup otag, int ilevel)
	{
		OTagData datatag;
		String strTemp = "";
		// Each nesting level adds one tab in front of the tag text.
		for (int i = 0; i < ilevel; i++)
			strTemp += "	";

		for (int i = 0; i < otag.getGroupTagList().size(); i++)
		{
			datatag = (OTagData) otag.getGroupTagList().get(i);
			getOnsetSystem().getMilebexFrame().writeToConsole(strTemp + tagDataToString(datatag));
			if ((datatag instanceof OTagDataGroup))
			{
				processTagGroupToConsole((OTagDataGroup) datatag, ilevel + 1);
			}
		}

	}

	public String tagDataToString(OTagData tag)
	{
		String strData = "";

		
		int iTag = tag.getTagID();
		strData += getTagName(tag, false);

		// Types 1, 2, 3 and 12 print as integers, 4 as text, 5 as a date, 6 as a boolean from the
		// first byte, and 9 as float bits. Type 10 and all others print as hex bytes, except the
		// two known type-10 tags below.
		switch (findTagType(tag.getTagID()))
		{
			case 1 :
			case 2 :
			case 3 :
			case 12 :
				int iTemp = OLoggerUtilities.convertToInteger(tag.getTagDataBytes(), 0, tag.getTagDataSize());
				strData += iTemp;
				break;
			case 4 :
				strData += new String(tag.getTagDataBytes());
				break;
			case 5 :
				Calendar cal = tag.getTagCalendar();
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
				df.setTimeZone(cal.getTimeZone());
				String strDate = df.format(cal.getTime());
				strData += strDate;
				break;
			case 6 :
			{
				byte[] byData = tag.getTagDataBytes();
				if (byData[0] == 0x00)
				    strData += "false";
				else
				    strData += "true";
				break;
			}
            case 9:
                int iFBits =  OLoggerUtilities.convertToInteger(tag.getTagDataBytes(), 0, tag.getTagDataSize());
                strData += Float.intBitsToFloat(iFBits );
                break;
            case 10 :
                if (tag.getTagID() == 34869)
                {
                    byte[] data = tag.getTagDataBytes();
                    int offset = 0;
                    strData += MessageFormat.format(olmessageBundle.getString("relaunch.cmds.version"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    offset += 1;
                    int iNumOfCmds = OLoggerUtilities.convertToInteger(data, offset, 1);
                    strData += MessageFormat.format(olmessageBundle.getString("number.of.command"),
                    		Integer.valueOf(iNumOfCmds));
                    offset += 1;
                    // Each relaunch command is 8 bytes long and follows a one-byte version and a
                    // one-byte command count.
                    for (int k = 0; k < iNumOfCmds; k++)
                    {
                    	strData += olmessageBundle.getString("command");
                    	for (int j = offset; j < offset + 8; j++)
                        {
                            // Each byte is masked to its unsigned value and padded to two
                            // upper-case hex digits, so 0x0A prints as "0A".
                            String strHexValue = Integer.toHexString(data[j] & 0xFF).toUpperCase();
                            if (strHexValue.length() < 2)
                            	strHexValue = '0' + strHexValue;
                            strData += strHexValue + " ";
                        }
                        offset += 8;
                    }
                    strData += "\n";
                }
                else if (tag.getTagID() == 34850)
                {
                    byte[] data = tag.getTagDataBytes();
                    int offset = 0;
                    strData += MessageFormat.format(olmessageBundle.getString("shuttle.info.tag.version"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    offset += 1;
                    
                    strData += olmessageBundle.getString("relauncher.id");
                    switch(OLoggerUtilities.convertToInteger(data, offset, 1))
                    {
	                    case 1:
	                    	strData += olmessageBundle.getString("super.shuttle");
	                    	break;
	                    case 2:
	                    	strData += olmessageBundle.getString("waterproof.shuttle");
	                    	break;
	                    default:
	                    	strData += olmessageBundle.getString("pc.software");
	                    	break;
                    }
                    offset += 1;

                    strData += MessageFormat.format(olmessageBundle.getString("launch.count.small"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 2)));
                    offset += 2;
                    SimpleDateFormat sdf = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);         
                    Date dd = new Date(convertHWSTimeToCalendar(OLoggerUtilities.convertToInteger(data, offset, 4)).getTimeInMillis());
                    strData += MessageFormat.format(olmessageBundle.getString("start.time"),sdf.format(dd));
                    offset += 4;
                    strData += MessageFormat.format(olmessageBundle.getString("delay.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 3)));
                    offset += 3;
                    strData += MessageFormat.format(olmessageBundle.getString("interval.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 2)));
                    offset += 2;
                    strData += MessageFormat.format(olmessageBundle.getString("launch.start.address.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 2)));
                    offset += 2;
                    strData += MessageFormat.format(olmessageBundle.getString("tz.offset.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 4)));
                    offset += 4;
                    strData += MessageFormat.format(olmessageBundle.getString("tz.flags.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    // The timezone flag byte holds two values: bit 0 is the DST flag and bit 1
                    // says whether to use the shuttle's timezone. Offset does not move until both
                    // are read.
                    strData += MessageFormat.format(olmessageBundle.getString("is.dst.0"),
                    		( (data[offset] & 0x01) > 0 ) ? "true":"false");
                    strData += MessageFormat.format(olmessageBundle.getString("use.shuttle.info.tz.0"),
                    		( ((data[offset]>>1) & 0x01) > 0 ) ? "true":"false");
                    offset += 1;
                    strData += MessageFormat.format(olmessageBundle.getString("device.size.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 4)));
                    offset += 4;
                    strData += MessageFormat.format(olmessageBundle.getString("feature.flags.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    // The feature flag byte uses bits 0 to 3. Each bit is shown as a localized
                    // true or false.
                    strData += MessageFormat.format(olmessageBundle.getString("asciird.supported.0"),
                    		( (data[offset] & 0x01) > 0 ) ? olmessageBundle.getString("true"):olmessageBundle.getString("false"));
                    strData += MessageFormat.format(olmessageBundle.getString("batt.field.replaceable.0"),
                    		( ((data[offset]>>1) & 0x01) > 0 ) ? olmessageBundle.getString("true"):olmessageBundle.getString("false"));
                    strData += MessageFormat.format(olmessageBundle.getString("force.immediate.logging.0"),
                    		( ((data[offset]>>2) & 0x01) > 0 ) ? olmessageBundle.getString("true"):olmessageBundle.getString("false"));
                    strData += MessageFormat.format(olmessageBundle.getString("asciird.metric.units.0"),
                    		( ((data[offset]>>3) & 0x01) > 0 ) ? olmessageBundle.getString("true"):olmessageBundle.getString("false"));
                    offset += 1;
                    strData += MessageFormat.format(olmessageBundle.getString("event.bits.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    offset += 1;
                    strData += MessageFormat.format(olmessageBundle.getString("a2d.bits.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    offset += 1;
                    strData += MessageFormat.format(olmessageBundle.getString("battery.bit.offset.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
                    offset += 1;
                    strData += MessageFormat.format(olmessageBundle.getString("battery.xfer.type.0"),
                    		new Integer(OLoggerUtilities.convertToInteger(data, offset, 1)));
  
                }
                else
                {
                    byte[] byData = tag.getTagDataBytes();
                    for (int i = 0; i < byData.length; i++)
                    {
                        String strHexValue = Integer.toHexString(byData[i] & 0xFF).toUpperCase();
                        if (strHexValue.length() < 2)
                            strHexValue = '0' + strHexValue;
                        strData += strHexValue + " ";
                    }
                }
                break;
			default :
				byte[] byData = tag.getTagDataBytes();
				for (int i = 0; i < byData.length; i++)
				{
					String strHexValue = Integer.toHexString(byData[i] & 0xFF).toUpperCase();
					if (strHexValue.length() < 2)
						strHexValue = '0' + strHexValue;
					strData += strHexValue + " ";
				}
				break;
		}

		return strData;
	}
	
	/**
	 * Method generateHeaderTree.
	 * 
	 * @param byFileData
	 * @return OTree
	 */
	@Override
	public OTree generateHeaderTree(byte[] byFileData)
	{
		// If no file bytes are given, the logger's response buffer is used. The first four bytes
		// become the name of the root node.
		byte[] byData;

		if (byFileData == null)
			byData = getResponseData().m_byLoggerData;
		else
			byData = byFileData;

		OTagData datatag;
		String strSignature = new String(byData, 0, 4);
		DefaultMutableTreeNode headertag = new DefaultMutableTreeNode(strSignature);

		OTagDataList list = new OTagDataList(byData, 4, this);
		for (int i = 0; i < list.getTagList().size(); i++)
		{
			datatag = list.getTag(i);
			DefaultMutableTreeNode tagnode = null;
			tagnode = new DefaultMutableTreeNode(getTagName(datatag));
			if ((datatag instanceof OTagDataGroup))
			{
				processTagGroupToNode((OTagDataGroup) datatag, tagnode);
			}
			else
			{
				// Leaf tags get a size node. Tag data nodes are added only when the size is above
				// zero.
				tagnode.add(new DefaultMutableTreeNode("Size: " + datatag.getTagDataSize()));
				if (datatag.getTagDataSize() > 0)
				{
					getTagData(datatag, tagnode);
				}

			}
			headertag.add(tagnode);
		}
		return new OTree(headertag);
	}

	/**
	 * Method getTagName.
	 * 
	 * @param tag
	 * @return String
	 */
	public String getTagName(OTagData tag){
		// This overload always passes true as the second argument, while tagDataToString passes
		// false.
		return getTagName(tag, true);
	}

    //**************************************************************************
   
    /**
     * getTagName
     * 
     * Returns the name of the tag in the given row, optionally followed by
     * its ID in hex.
     * 
     * @param rowData
     * @param showHex
     * @return the tag name, or "UNDEFINED_TAG" for an unknown ID
     */
    public String getTagName(OTagData rowData, Boolean showHex) {
        // Starts empty so that each case below can append its name. The text is then either
        // returned as it is or given the hex suffix.
        String desc = "";
        
        // Only IDs listed here get a name. Gaps in the sequence fall through to the default, for
        // example 0x8810, 0x882F, 0x883A, 0x8846 and 0x8852. A null rowData throws a
        // NullPointerException here, before any name is chosen.
        switch (rowData.getTagID()) {
            case 0x8801: //TAG_USB_VID
                desc += "TAG_USB_VID";
                break;
            case 0x8802: //TAG_USB_PID
                desc += "TAG_USB_PID";
                break;
            case 0x8803: //TAG_USB_VERSION
                desc += "TAG_USB_VERSION";
                break;
            case 0x8804: //TAG_USB_MFG
                desc += "TAG_USB_MFG";
                break;
            case 0x8805: //TAG_USB_PRODUCT
                desc += "TAG_USB_PRODUCT";
                break;
            case 0x8806: //TAG_USB_SERIAL
                desc += "TAG_USB_SERIAL";
                break;
            case 0x8807: //TAG_START_TIME
                desc += "TAG_START_TIME";
                break;
            case 0x8808: //TAG_INTERVAL
                desc += "TAG_INTERVAL";
               break;
            case 0x8809: //TAG_DELAY
                desc += "TAG_DELAY";
                break;
            case 0x880A: //TAG_DESCRIPTION 
                desc += "TAG_DESCRIPTION";
                break;
            case 0x880B: //TAG_ENABLED
                desc += "TAG_ENABLED";
                break;
            case 0x880C: //TAG_SELECTED
                desc += "TAG_SELECTED";
                break;
            case 0x880D: //TAG_START_OF_DATA
                desc += "TAG_START_OF_DATA";
                break;
            case 0x880E: //TAG_LAUNCH_COUNT
                desc += "TAG_LAUNCH_COUNT";
                break;
            case 0x880F: //TAG_CREATION_DATE
                desc += "TAG_CREATION_DATE";
                break;
            case 0x8811: //TAG_GROUP_END
                desc +=  "TAG_GROUP_END";
                break;
            case 0x8812: //TAG_START_TZ_OFFSET
                desc +=  "TAG_START_TZ_OFFSET";
                break;
            case 0x8813: //TAG_START_TZ_IS_DST
                desc +=  "TAG_START_TZ_IS_DST";
                break;
            case 0x8814: //TAG_START_TZ_STRING
                desc +=  "TAG_START_TZ_STRING";
                break;
            case 0x8815: //TAG_EVENT_CHANNEL
                desc +=  "TAG_EVENT_CHANNEL";
                break;
            case 0x8816: //TAG_CHANNEL
                desc +=  "TAG_CHANNEL";
                break;
            case 0x8817: //TAG_GROUP_INDEX
                desc +=  "TAG_GROUP_INDEX";
                break;
            case 0x8818: //TAG_PROPERTY
                desc +=  "TAG_PROPERTY";
                break;
            case 0x8819: //TAG_EVENT_VALUE
                desc +=  "TAG_EVENT_VALUE";
                break;
            case 0x881A: //TAG_ATTACHMENT
                desc +=  "TAG_ATTACHMENT";
                break;
            case 0x881B: //TAG_DTF_BEHAVIOR
                desc +=  "TAG_DTF_BEHAVIOR";
                break;
            case 0x881C: //TAG_DTF_VERSION
                desc +=  "TAG_DTF_VERSION";
                break;
            case 0x881D: //TAG_END_OF_HEADER
                desc +=  "TAG_END_OF_HEADER";
                break;
            case 0x881E: //TAG_START_BATTERY
                desc +=  "TAG_START_BATTERY";
                break;
            case 0x881F: //TAG_DEVICE_SIZE
                desc +=  "TAG_DEVICE_SIZE";
                break;
            case 0x8820: //TAG_ATTACHMENT_NAME
                desc +=  "TAG_ATTACHMENT_NAME";
                break;
            case 0x8821: //TAG_UNIT
                desc +=  "TAG_UNIT";
                break;
            case 0x8822: //TAG_SHUTTLE_INFO
                desc +=  "TAG_SHUTTLE_INFO";
                break;
            case 0x8823: //TAG_LOCKOUT_LOW
                desc +=  "TAG_LOCKOUT_LOW";
                break;
            case 0x8824: //TAG_LOCKOUT_HIGH
                desc +=  "TAG_LOCKOUT_HIGH";
                break;
            case 0x8825: //TAG_ALARM_HIGH
                desc +=  "TAG_ALARM_HIGH";
                break;
            case 0x8826: //TAG_ALARM_LOW
                desc +=  "TAG_ALARM_LOW";
                break;
            case 0x8827: //TAG_ALARM_STYLE
                desc +=  "TAG_ALARM_STYLE";
                break;
            case 0x8828: //TAG_INTERVAL_GROUP
                desc +=  "TAG_INTERVAL_GROUP";
                break;
            case 0x8829: //TAG_POINTS
                desc +=  "TAG_POINTS";
                break;
            case 0x882A: //TAG_OBJECT_ID
                desc +=  "TAG_OBJECT_ID";
                break;
            case 0x882B: //TAG_ALARM_LOW_REAL
                desc +=  "TAG_ALARM_LOW_REAL";
                break;
            case 0x882C: //TAG_ALARM_HIGH_REAL
                desc +=  "TAG_ALARM_HIGH_REAL";
                break;
            case 0x882D: //TAG_ALARM_LOW_DISPLAY
                desc +=  "TAG_ALARM_LOW_DISPLAY";
                break;
            case 0x882E: //TAG_ALARM_HIGH_DISPLAY
                desc +=  "TAG_ALARM_HIGH_DISPLAY";
                break;
            case 0x8830: //TAG_EEPROM
                desc +=  "TAG_EEPROM";
                break;
            case 0x8831: //TAG_CHANNEL_CALIB
                desc +=  "TAG_CHANNEL_CALIB";
                break;
            case 0x8832: //TAG_CRYSTAL_CALIB
                desc +=  "TAG_CRYSTAL_CALIB";
                break;
            case 0x8833: //TAG_CALIBRATION_DATE
                desc +=  "TAG_CALIBRATION_DATE";
                break;
            case 0x8834: //TAG_LAUNCHER
                desc +=  "TAG_LAUNCHER";
                break;  
            case 0x8835: //TAG_RELAUNCH_COMMANDS
                desc +=  "TAG_RELAUNCH_COMMANDS";
                break; 
            case 0x8836: //TAG_LINEAR_SCALE_X0
                desc +=  "TAG_LINEAR_SCALE_X0";
                break;   
            case 0x8837: //TAG_LINEAR_SCALE_X1
                desc +=  "TAG_LINEAR_SCALE_X1";
                break;   
            case 0x8838: //TAG_LINEAR_SCALE_Y0
                desc +=  "TAG_LINEAR_SCALE_Y0";
                break;   
            case 0x8839: //TAG_LINEAR_SCALE_Y1
                desc +=  "TAG_LINEAR_SCALE_Y1";
                break;   
            // From this case on, many names end in ": ". With showHex set, the suffix is appended
            // after that text, so 0x883B gives "TAG_USERNAME:  (0x883B)" with two spaces. Callers
            // that parse or compare the returned text must allow for both forms.
            case 0x883B: //TAG_USERNAME
                desc +=  "TAG_USERNAME: ";
                break;      
            case 0x8840: //TAG_OSER_READOUT_EVENT
                desc +=  "TAG_OSER_READOUT_EVENT";
                break;    
            case 0x8841: //TAG_DATAFILE_POINTER
                desc +=  "TAG_DATAFILE_POINTER";
                break;   
            case 0x8842: //TAG_DATAFILE_USED
                desc +=  "TAG_DATAFILE_USED";
                break;   
            case 0x8843: //TAG_LOGGER_SERIAL
                desc +=  "TAG_LOGGER_SERIAL";
                break;   
            case 0x8844: //TAG_SHUTTLE_CLOCK
                desc +=  "TAG_SHUTTLE_CLOCK";
                break;   
            case 0x8845: //TAG_LOGGER_CLOCK
                desc +=  "TAG_LOGGER_CLOCK";
                break; 
            case 0x8848: //TAG_LOGGER_BATTERY
                desc +=  "TAG_LOGGER_BATTERY";
                break;
            case 0x8849: //TAG_SHUTTLE_MAIN_BATT
                desc +=  "TAG_SHUTTLE_MAIN_BATT";
                break;  
            case 0x884E: //TAG_USB_READOUT_EVENT
                desc += "TAG_USB_READOUT_EVENT";
                break; 
            case 0x884F: //TAG_START_OF_INDEX
                desc += "TAG_START_OF_INDEX";
                break;
            case 0x8850: //TAG_SHUTTLE_BACKUP_BATT
                desc += "TAG_SHUTTLE_BACKUP_BATT";
                break;
            case 0x8851: //TAG_SHUTTLE_TEMP
                desc += "TAG_SHUTTLE_TEMP";
                break; 
            case 0x8853: //TAG_PREV_READOUT_TOTAL
                desc += "TAG_PREV_READOUT_TOTAL";
                break; 
            case 0x8854: //TAG_START_BACKUP_BATTERY
                desc += "TAG_START_BACKUP_BATTERY";
                break; 
            case 0x8858: //TAG_ACCEL_CALIB
                desc += "TAG_ACCEL_CALIB";
                break; 
            case 0x8859: //TAG_GAIN
                desc += "TAG_GAIN";
                break; 
            case 0x885A:  //TAG_INTERVAL_DIVISOR
                desc += "TAG_INTERVAL_DIVISOR";
                break; 
            case 0x885B: //TAG_PHASE_CALIB
                desc += "TAG_PHASE_CALIB";
                break; 
            case 0x885C: //TAG_RELAY_NORMALLY_CLOSED
                desc += "TAG_RELAY_NORMALLY_CLOSED: ";
                break; 
            case 0x885D: //TAG_KEEP_RELAY_TRIPPED
                desc += "TAG_KEEP_RELAY_TRIPPED: ";
                break; 
            case 0x885E: //TAG_RELAY_ON_LOW_BATT
                desc += "TAG_RELAY_ON_LOW_BATT: ";
                break; 
            case 0x885F: //TAG_DISPLAY_METRIC
                desc += "TAG_DISPLAY_METRIC: ";
                break; 
            case 0x8860: //TAG_EEPROM_SERIAL_STRING
                desc += "TAG_EEPROM_SERIAL_STRING: ";
                break; 
            case 0x8861: //TAG_SAMPLE_INTERVAL
                desc += "TAG_SAMPLE_INTERVAL: ";
                break;
            case 0x8862: //TAG_TRIGGER_THRESHOLD
                desc += "TAG_TRIGGER_THRESHOLD: ";
                break; 
            case 0x8863: //TAG_WRAP
                desc += "TAG_WRAP: ";
                break; 
            case 0x8864: //TAG_DA_DATA
                desc += "TAG_DA_DATA: ";
                break; 
            case 0x8865: //TAG_DA_ID
                desc += "TAG_DA_ID: ";
                break; 
            case 0x8866: //TAG_DA_RAW_SERIES
                desc += "TAG_DA_RAW_SERIES: ";
                break; 
            case 0x8867: //TAG_DA_SERIAL
                desc += "TAG_DA_SERIAL: ";
                break; 
            case 0x8868: //TAG_DA_SUB_SERIAL
                desc += "TAG_DA_SUB_SERIAL: ";
                break;
            case 0x8869: //TAG_DA_VERSION
                desc += "TAG_DA_VERSION: ";
                break; 
            case 0x886A: //TAG_DA_SERIES_NAME
                desc += "TAG_DA_SERIES_NAME: ";
                break; 
            case 0x886B: //TAG_DA_PARAMS
                desc += "TAG_DA_PARAMS: ";
                break; 
            case 0x886C: //TAG_DA_SERIES_NOTES
                desc += "TAG_DA_SERIES_NOTES: ";
                break; 
            case 0x886D: //TAG_WATER_DENSITY
                desc += "TAG_WATER_DENSITY: ";
                break; 
            case 0x886E: //TAG_WATER_TEMP
                desc += "TAG_WATER_TEMP: ";
                break; 
            case 0x886F: //TAG_TEMPERATURE_TRIM
                desc += "TAG_TEMPERATURE_TRIM: ";
                break;
            case 0x8870:  //TAG_FILTER_DATA
                desc += "TAG_FILTER_DATA: ";
                break;
            case 0x8871: //TAG_FILTER_RAW_SERIES
                desc += "TAG_FILTER_RAW_SERIES: ";
                break;
            case 0x8872: //TAG_FILTER_SERIAL
                desc += "TAG_FILTER_SERIAL: ";
                break;
            case 0x8873: //TAG_FILTER_SUB_SERIAL
                desc += "TAG_FILTER_SUB_SERIAL: ";
                break;
            case 0x8874: //TAG_FILTER_SOURCE
                desc += "TAG_FILTER_SOURCE: ";
                break;
            case 0x8875: //TAG_FILTER_PROPERTY
                desc += "TAG_FILTER_PROPERTY: ";
                break;
            case 0x8876: //TAG_FILTER_SERIES_NAME
                desc += "TAG_FILTER_SERIES_NAME: ";
                break;
            case 0x8877: //TAG_FILTER_TYPE
                desc += "TAG_FILTER_TYPE: ";
                break;
            case 0x8878: //TAG_FILTER_MULTIPLIER
                desc += "TAG_FILTER_MULTIPLIER: ";
                break;
            case 0x8879: //TAG_FILTER_BASE_INTERVAL
                desc += "TAG_FILTER_BASE_INTERVAL: ";
                break;
            case 0x887A: //TAG_EEPROM_ID
                desc += "TAG_EEPROM_ID";
                break;
            case 0x887B: //TAG_EEPROM_REV
                desc += "TAG_EEPROM_REV";
                break;
            case 0x887C: //TAG_DEVICE_FW_ID
                desc += "TAG_DEVICE_FW_ID";
                break;
            case 0x887D: //TAG_DEVICE_FW_MINOR
                desc += "TAG_DEVICE_FW_MINOR";
                break;
            // Both 0x887E and 0x887F return the same "TAG_RESERVED" text. The name alone cannot
            // tell them apart, but the hex suffix can.
            case 0x887E: //TAG_RESERVED
                desc += "TAG_RESERVED";
                break;
            // This case has no trailing name comment. Its only difference from 0x887E is the ID,
            // and both produce the same output.
            case 0x887F:
                desc += "TAG_RESERVED";
                break;
            // 0x8888 sits outside the otherwise ascending run of IDs. Its partner, TAG_GROUP_END,
            // is 0x8811, so a group start and end pair do not share an ID range.
            case 0x8888: //TAG_GROUP_START
                desc +=  "TAG_GROUP_START";
                break;
            case 0x8890: //TAG_CHANNEL_BITSIZE
                desc += "TAG_CHANNEL_BITSIZE: ";
                break;
            case 0x8891: //TAG_STOP_TIME
                desc += "TAG_STOP_TIME: ";
                break;
            case 0x8892: //TAG_STOP_BTN
                desc += "TAG_STOP_BTN: ";
                break;
            case 0x8893: //TAG_STEALTH_MODE
                desc += "TAG_STEALTH_MODE: ";
                break;
            case 0x8894: //TAG_PULSE_LOCKOUT
                desc += "TAG_PULSE_LOCKOUT: ";
                break;
            case 0x8895: //TAG_CHANNEL_EVENT_NAME
                desc += "TAG_CHANNEL_EVENT_NAME: ";
                break;
            case 0x8896: //TAG_CHANNEL_OPEN_NAME
                desc += "TAG_CHANNEL_OPEN_NAME: ";
                break;
            case 0x8897: //TAG_CHANNEL_CLOSED_NAME
                desc += "TAG_CHANNEL_CLOSED_NAME: ";
                break;
            case 0x8898: //TAG_CHANNEL_RUNTIME_NAME
                desc += "TAG_CHANNEL_RUNTIME_NAME: ";
                break;
            case 0x8899: //TAG_CHANNEL_RUNTIME_UNITS
                desc += "TAG_CHANNEL_RUNTIME_UNITS: ";
                break;
            case 0x889A: //TAG_CHANNEL_UNITS_DESCRIPTION
                desc += "TAG_CHANNEL_UNITS_DESCRIPTION: ";
                break;
            case 0x889B: //TAG_CHANNEL_DEVICE_TYPE
                desc += "TAG_CHANNEL_DEVICE_TYPE: ";
                break;
            case 0x889C: //TAG_CHANNEL_SCALING_SELECTOR
                desc += "TAG_CHANNEL_SCALING_SELECTOR: ";
                break;
            case 0x889D: //TAG_LOCKOUT_TIME
                desc += "TAG_LOCKOUT_TIME: ";
                break;
            case 0x889E: //TAG_LOCKOUT_MAP
                desc += "TAG_LOCKOUT_MAP: ";
                break;
            case 0x889F: //TAG_MAX_PULSE_FREQUENCY
                desc += "TAG_MAX_PULSE_FREQUENCY: ";
                break;
            case 0x88A0: //TAG_BHW_VERSION
                desc += "TAG_BHW_VERSION: ";
                break;
            case 0x88A1: //TAG_UNIT_SCALE_TEXT
                desc += "TAG_UNIT_SCALE_TEXT: ";
                break;
            case 0x88A2: //TAG_LCD_TOU_MODE
                desc += "TAG_LCD_TOU_MODE: ";
               break;
            case 0x88A3: //TAG_STATE_POWER_SAVE_MODE
                desc += "TAG_STATE_POWER_SAVE_MODE: ";
                break;
            case 0x88A4: //TAG_STATE_CALIBRATION_OPTION
                desc += "TAG_STATE_CALIBRATION_OPTION: ";
                break;
            case 0x88A5: //TAG_LOCKOUT_TIME32
                desc += "TAG_LOCKOUT_TIME32: ";
                break;
            case 0x88A6: //TAG_LCD_SCALE
                desc += "TAG_LCD_SCALE: ";
                break;
            // The five Steinhart-Hart names carry no ": " suffix, unlike the neighbouring entries.
            // The hex form for 0x88A7 is therefore "TAG_STEINHART_HART_A (0x88A7)" with a single
            // space.
            case 0x88A7: //TAG_STEINHART_HART_A
                desc += "TAG_STEINHART_HART_A";
                break;
            case 0x88A8: //TAG_STEINHART_HART_B
                desc += "TAG_STEINHART_HART_B";
                break;
            case 0x88A9: //TAG_STEINHART_HART_C
                desc += "TAG_STEINHART_HART_C";
                break;
            case 0x88AA: //TAG_STEINHART_HART_D
                desc += "TAG_STEINHART_HART_D";
                break;
            case 0x88AB: //TAG_STEINHART_HART_OHMS
                desc += "TAG_STEINHART_HART_OHMS";
                break;
            case 0x88B0: //TAG_MIN_MAX_AVG_STDDEV
                desc += "TAG_MIN_MAX_AVG_STDDEV: ";
                break;
            case 0x88B1: //TAG_BTN_RESTART
                desc += "TAG_BTN_RESTART: ";
                break;
            case 0x88B2: //TAG_ALARM_HYSTERESIS_MODE
                desc += "TAG_ALARM_HYSTERESIS_MODE: ";
                break;
            case 0x88B3: //TAG_MAINTAIN_ALARM_MODE
                desc += "TAG_MAINTAIN_ALARM_MODE: ";
                break;
            case 0x88B4: //TAG_ALARM_BURST_MODE
                desc += "TAG_ALARM_BURST_MODE: ";
                break;
            case 0x88B5: //TAG_CHANNEL_NAME
                desc += "TAG_CHANNEL_NAME: ";
                break;
            case 0x88B6: //TAG_GROUP_NAME
                desc += "TAG_GROUP_NAME: ";
                break;
            case 0x88B7: //TAG_START_TYPE
                desc += "TAG_START_TYPE: ";
                break;
            case 0x88B8: //TAG_STOP_TYPE
                desc += "TAG_STOP_TYPE: ";
                break;
            case 0x88B9: //TAG_LOGGER_LOCATION_LAT
                desc += "TAG_LOGGER_LOCATION_LAT: ";
                break;
            case 0x88BA: //TAG_LOGGER_LOCATION_LONG
                desc += "TAG_LOGGER_LOCATION_LONG: ";
                break;
            case 0x88BB: //TAG_ADVERTISEMENT_INTERVAL
                desc += "TAG_ADVERTISEMENT_INTERVAL: ";
                break;
            case 0x88BC: //TAG_LOG_STATS_ONLY
                desc += "TAG_LOG_STATS_ONLY: ";
                break;
            case 0x88BD: //TAG_INTERFACE_FW_VERSION
                desc += "TAG_INTERFACE_FW_VERSION: ";
                break;
            case 0x88BE: //TAG_CHANNEL_STATISTICS
                desc += "TAG_CHANNEL_STATISTICS: ";
                break;
            case 0x88BF: //TAG_CHANNEL_CAL_MULTIPLIER
                desc += "TAG_CHANNEL_CAL_MULTIPLIER: ";
                break;
            case 0x88C0: //TAG_CHANNEL_CAL_OFFSET
                desc += "TAG_CHANNEL_CAL_OFFSET: ";
                break;
            case 0x88C1: //TAG_ALARM_CHIRP_PROPERTIES
                desc += "TAG_ALARM_CHIRP_PROPERTIES: ";
                break;
            case 0x88C2: //TAG_USE_CO2_AUTO_CAL
                desc += "TAG_USE_CO2_AUTO_CAL: ";
                break;
            case 0x88C3: //TAG_USE_CO2_ALT_COMPENSATION
                desc += "TAG_USE_CO2_ALT_COMPENSATION: ";
                break;
            case 0x88C4: //TAG_ALTITUDE_VALUE
                desc += "TAG_ALTITUDE_VALUE: ";
                break;
            case 0x88C5: //TAG_ALTITUDE_UNITS_ENGLISH
                desc += "TAG_ALTITUDE_UNITS_ENGLISH: ";
                break;
            case 0x88C6: //TAG_USE_CO2_MANUAL_CAL
                desc += "TAG_USE_CO2_MANUAL_CAL: ";
                break;
            case 0x88C7: //TAG_REF_WATER_LEVEL
                desc += "TAG_REF_WATER_LEVEL: ";
                break;
            case 0x88C8: //TAG_REF_WATER_LEVEL_TIME
                desc += "TAG_REF_WATER_LEVEL_TIME: ";
                break;
            case 0x88C9: //TAG_REM_SENSOR_SN
                desc += "TAG_REM_SENSOR_SN: ";
                break;
            case 0x88CA: //TAG_REM_SENSOR_FW_VERSION
                desc += "TAG_REM_SENSOR_FW_VERSION: ";
                break;
            case 0x88CB: //TAG_REF_WATER_LEVEL_UNITS
                desc += "TAG_REF_WATER_LEVEL_UNITS: ";
                break;
            case 0x88CC: //TAG_WATER_DENSITY_UNITS
                desc += "TAG_WATER_DENSITY_UNITS: ";
                break;
            case 0x88CD: //TAG_CALC_WATER_LEVEL
                desc += "TAG_CALC_WATER_LEVEL: ";
                break;
            case 0x88CE: //TAG_REM_SENSOR_PID
                desc += "TAG_REM_SENSOR_PID: ";
                break;
            case 0x88CF: //TAG_REM_SENSOR_CALIB_DATE
                desc += "TAG_REM_SENSOR_CALIB_DATE: ";
                break;
            case 0x88D0: //TAG_ALARM_HYSTERESIS_LOW
                desc += "TAG_ALARM_HYSTERESIS_LOW: ";
                break;
            case 0x88D1: //TAG_ALARM_HYSTERESIS_HIGH
                desc += "TAG_ALARM_HYSTERESIS_HIGH: ";
                break;
            case 0x88D2: //TAG_USER_ID
                desc += "TAG_USER_ID: ";
                break;
            case 0x88D3: //TAG_ACCOUNT_ID
                desc += "TAG_ACCOUNT_ID: ";
                break;
            case 0x88D4: //TAG_FILTER_START_DAY
                desc += "TAG_FILTER_START_DAY: ";
                break;
            case 0x88D5: //TAG_POWERSAVE_BLE_MODE
                desc += "TAG_POWERSAVE_BLE_MODE: ";
                break;
            case 0x88D6: //TAG_CONFIGURING_WEBSERVICE_URL
                desc += "TAG_CONFIGURING_WEBSERVICE_URL: ";
                break;
            case 0x88D7: //TAG_CONFIGURATION_ID
                desc += "TAG_CONFIGURATION_ID: ";
                break;
            case 0x88D8: //TAG_WATER_DETECT_BLE_MODE
                desc += "TAG_WATER_DETECT_BLE_MODE: ";
                break;
            case 0x88D9: //TAG_PH_CAL_SLOPE
                desc += "TAG_PH_CAL_SLOPE: ";
                break;
            case 0x88DA: //TAG_PH_CAL_OFFSET
                desc += "TAG_PH_CAL_OFFSET: ";
                break;
            case 0x88DB: //TAG_PH_CAL_DATE
                desc += "TAG_PH_CAL_DATE: ";
                break;
            case 0x88DC: //TAG_PH_CAL_BUFFERS
                desc += "TAG_PH_CAL_BUFFERS: ";
                break;
            case 0x88DD: //TAG_INCLUDE_LOCATION_IN_EVENTS
                desc += "TAG_INCLUDE_LOCATION_IN_EVENTS: ";
                break;
            case 0x88DE: //TAG_GATEWAY_LOGGER
                desc += "TAG_GATEWAY_LOGGER: ";
                break;
            case 0x88DF: //TAG_CLOUD_CONFIG_INFO
                desc += "TAG_CLOUD_CONFIG_INFO: ";
                break;
            case 0x88E0: //TAG_CONDUCTIVITY_CALIBRATION
                desc += "TAG_CONDUCTIVITY_CALIBRATION: ";
                break;
            case 0x88E1: //TAG_CALIBRATION_POINTS
                desc += "TAG_CALIBRATION_POINTS: ";
                break;
                
            // 0xFFFF is the only ID outside the 0x88xx range that gets a name. Any other value,
            // including 0x0000, goes to the default.
            case 0xFFFF: //TAG_END
                desc += "TAG_END";
                break;     
            // This replaces desc rather than appending to it. Because desc is still empty at this
            // point, the result matches an append, and unknown IDs still receive the hex suffix
            // when asked. For example, 0x8810 with showHex true gives "UNDEFINED_TAG (0x8810)".
            default:
                desc = "UNDEFINED_TAG";
                break;
        }
        
        // Show hex ID
        if(showHex) desc += " (0x" + Integer.toHexString(rowData.getTagID()).toUpperCase() + ")";
        
        // The result is never empty: every path sets at least a tag name or "UNDEFINED_TAG". A
        // null showHex is auto-unboxed in the if test just above, so it throws a
        // NullPointerException instead of being treated as false. The hex text comes from
        // Integer.toHexString with no zero padding, upper-cased. For example, an ID of 0x880A
        // becomes "(0x880A)", and an ID of 0x1F would become "(0x1F)", not "(0x001F)".
        return desc;
    }
	private boolean m_boolUseShuttleInfoTimezone;

	///////////////////////////////////////////////////////////////////////////
	// getTagData
	//
	// Called when building the model for the viewer.
	// The caller passes in the OTagData object and a
	// DefaultMutableTreeNode.
	//
	// The job of this method is to take the data out of the
	// OTagData class instance and convert to text in a useful manner.
	//
	// We get the data into the proper data type by using the table of supported
	// tags.
	///////////////////////////////////////////////////////////////////////////
	public void getTagData(OTagData objTagData, DefaultMutableTreeNode objNode)
	{
		int iTagType;

		DefaultMutableTreeNode tmpNode;

		// Tag types come from findTagType. An unknown id returns -1 and lands in the hex dump, as
		// do types without a case here.
		switch (iTagType = findTagType(objTagData.getTagID()))
		{
		// Integer types
		case 1:
		case 2:
		case 3:
		case 12:
			objNode.add(tmpNode = new DefaultMutableTreeNode(
					Integer.toString(
							OLoggerUtilities.convertToInteger(
									objTagData.getTagDataBytes(),
									0,
									objTagData.getTagDataSize()))));
			return;
		// String
		case 4:
			objNode.add(tmpNode = new DefaultMutableTreeNode(new String(objTagData.getTagDataBytes())));
			return;
		// Time
		case 5:
			TimeZone tz = m_objTagDataList.getTagListTimeZone();

			Calendar tagCalendar = objTagData.getTagCalendar();

			// This sets the zone on the tag's own calendar object, so the change is kept after the
			// method returns.
			tagCalendar.setTimeZone(tz);

			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);

			// Update the date format to the time zone
			// of the tag calendar
			df.setTimeZone(tz);

			objNode.add(tmpNode = new DefaultMutableTreeNode(df.format(tagCalendar.getTime())));
			return;
		// Boolean
		case 6:
			byte theByte[] = objTagData.getTagDataBytes();
			// Only a zero first byte reads as false. Any other value reads as true, and the bytes
			// after it are ignored.
			if (theByte[0] == 0x00)
			{
				objNode.add(tmpNode = new DefaultMutableTreeNode("false"));
			}
			else
			{
				objNode.add(tmpNode = new DefaultMutableTreeNode("true"));
			}
			return;
		// Float
		case 9:
			int i = OLoggerUtilities.convertToInteger(objTagData.getTagDataBytes(),0,objTagData.getTagDataSize());
			// The integer is reinterpreted as IEEE float bits, not converted. For example,
			// 0x3F800000 shows as 1.0.
			float f = Float.intBitsToFloat(i);
			objNode.add(tmpNode = new DefaultMutableTreeNode(Float.toString(f)));
			return;
		// Header
		case 10:
			switch (objTagData.getTagID())
			{
			// Relaunch commands (0x8835)
			case 34869:
				// Decode and format the relaunch commands
				byte[] theCmds = objTagData.getTagDataBytes();
				int tmpOff = 0;

				// The version and count bytes come first, so data under 2 bytes is shown as a hex
				// dump instead.
				if (theCmds.length < 2)
				{
					// The break leaves the outer switch, so short data is shown by the hex dump at
					// the end of the method.
					break;
				}

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("relaunch.commands.version")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theCmds,tmpOff,1))));
				tmpOff++;

				int iNumCmds = OLoggerUtilities.convertToInteger(theCmds,tmpOff,1);
				tmpOff++;
				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("number.of.commands")));
				tmpNode.add(new DefaultMutableTreeNode(Integer.toString(iNumCmds)));

				DefaultMutableTreeNode CmdsNode;
				objNode.add(CmdsNode = new DefaultMutableTreeNode(olmessageBundle.getString("commands")));

				// Each command is 8 bytes, and the loop stops at whichever comes first, the stated
				// count or the end of data. For example, 18 bytes with a count of 3 shows only 2
				// commands.
				for (i = 0; (i < iNumCmds) && (tmpOff + 8 <= theCmds.length); i++)
				{
					String strCmd = "";
					for (int j = tmpOff; j < (tmpOff + 8); j++)
					{
						String theHexVal = Integer.toHexString(theCmds[j] & 0x00FF).toUpperCase();
						// If the hex string is just one character, add a leading 0
						if (theHexVal.length() < 2)
						{
							theHexVal = "0" + theHexVal;
						}
						strCmd = strCmd + theHexVal + " ";
					}
					CmdsNode.add(tmpNode = new DefaultMutableTreeNode(strCmd));
					tmpOff += 8;
				}
				return;
			// Shuttle info (0x8822)
			case 34850:
				// Decode and format the shuttle info if we are here
				byte theInfo[] = objTagData.getTagDataBytes();
				tmpOff = 0;

				// The shuttle info layout takes 29 bytes in total: version 1, relauncher 1, launch
				// count 2, start time 4, delay 3, interval 2, start address 2, tz offset 4, tz
				// flags 1, device size 4, feature flags 1, event bits 1, a2d bits 1, battery bit
				// offset 1 and transfer type 1. Shorter data falls through to the hex dump.
				if (theInfo.length < 29)
				{
					break;
				}

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("shuttle.info.tag.version1")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,1))));
				tmpOff++;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("relauncher.id1")));
				switch (OLoggerUtilities.convertToInteger(theInfo,tmpOff,1))
				{
				case 1:
					tmpNode.add(new DefaultMutableTreeNode(olmessageBundle.getString("super.shuttle")));
					break;
				case 2:
					tmpNode.add(new DefaultMutableTreeNode(olmessageBundle.getString("waterproof.shuttle")));
					break;
				default:
					tmpNode.add(new DefaultMutableTreeNode(olmessageBundle.getString("pc.software")));
				}
				tmpOff++;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("launch.count.small1")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,2))));
				tmpOff += 2;

				SimpleDateFormat dtformat = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
				Calendar theTime = convertHWSTimeToCalendar(OLoggerUtilities.convertToInteger(theInfo,tmpOff,4));
				Date dt = new Date(theTime.getTimeInMillis());
				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("start.time1")));
				tmpNode.add(new DefaultMutableTreeNode(dtformat.format(dt)));
				tmpOff += 4;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("delay")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,3))));
				tmpOff += 3;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("interval")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,2))));
				tmpOff += 2;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("launch.start.address")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,2))));
				tmpOff += 2;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("tz.offset")));
				tmpNode.add(new DefaultMutableTreeNode(
					Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,4))));
				tmpOff += 4;


				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("tz.flags")));
				// In this byte, bit 0 is the DST flag and bit 1 is the use-shuttle-info-timezone
				// flag.
				DefaultMutableTreeNode subNode;
				tmpNode.add(subNode = new DefaultMutableTreeNode(olmessageBundle.getString("is.dst")));
				subNode.add(new DefaultMutableTreeNode(
						((theInfo[tmpOff] & 1) > 0)?
								olmessageBundle.getString("true"):
								olmessageBundle.getString("false")));
				tmpNode.add(subNode = new DefaultMutableTreeNode(olmessageBundle.getString("use.shuttle.info.tz")));
				subNode.add(new DefaultMutableTreeNode(
						(((theInfo[tmpOff]>>1) & 1) > 0)?
								olmessageBundle.getString("true"):
								olmessageBundle.getString("false")));
				tmpOff++;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("device.size")));
				tmpNode.add(new DefaultMutableTreeNode(
						Integer.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,4))));
				tmpOff += 4;

				// The feature flag bits are read from bit 0 up to bit 3 of a single byte.
				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("feature.flags")));
				tmpNode.add(subNode = new DefaultMutableTreeNode(olmessageBundle.getString("asciird.supported")));
				subNode.add(new DefaultMutableTreeNode(
						((theInfo[tmpOff] & 1) > 0)?
								olmessageBundle.getString("true"):
								olmessageBundle.getString("false")));
				tmpNode.add(subNode = new DefaultMutableTreeNode(olmessageBundle.getString("batt.field.replaceable")));
				subNode.add(new DefaultMutableTreeNode(
						(((theInfo[tmpOff] >> 1) & 1) > 0)?
								olmessageBundle.getString("true"):
								olmessageBundle.getString("false")));
				tmpNode.add(subNode = new DefaultMutableTreeNode(olmessageBundle.getString("force.immediate.logging")));
				subNode.add(new DefaultMutableTreeNode(
						(((theInfo[tmpOff] >> 2) & 1) > 0)?
								olmessageBundle.getString("true"):
								olmessageBundle.getString("false")));
				tmpNode.add(subNode = new DefaultMutableTreeNode(olmessageBundle.getString("asciird.shows.metric.units")));
				subNode.add(new DefaultMutableTreeNode(
						(((theInfo[tmpOff] >> 3) & 1) > 0)?
								olmessageBundle.getString("true"):
								olmessageBundle.getString("false")));
				tmpOff++;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("event.bits")));
				tmpNode.add(new DefaultMutableTreeNode(Integer
						.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,1))));
				tmpOff++;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("a2d.bits")));
				tmpNode.add(new DefaultMutableTreeNode(Integer
						.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,1))));
				tmpOff++;

				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("battery.bit.offset")));
				tmpNode.add(new DefaultMutableTreeNode(Integer
						.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,1))));
				tmpOff++;
				objNode.add(tmpNode = new DefaultMutableTreeNode(olmessageBundle.getString("battery.xfer.type")));
				tmpNode.add(new DefaultMutableTreeNode(Integer
						.toString(OLoggerUtilities.convertToInteger(theInfo,tmpOff,1))));
				return;
			}
			break;
		// Double
		case 11:
			long l = OLoggerUtilities.convertToLong(objTagData.getTagDataBytes(),0,objTagData.getTagDataSize());
			// The long is reinterpreted as IEEE double bits in the same way as the float case.
			double d = Double.longBitsToDouble(l);
			objNode.add(tmpNode = new DefaultMutableTreeNode(Double.toString(d)));
			return;
		default:
			break;
		}

		// This is where any "unknown" tags land.
		// Decode and format each byte.
		byte[] theData = objTagData.getTagDataBytes();

		// Each byte is shown as two uppercase hex digits followed by a space. For example, the
		// bytes 0x0A and 0xFF show as "0A FF ".
		String strCmd = "";
		for (int i = 0; i < theData.length; i++)
		{
			String theHexVal = Integer.toHexString((theData[i] & 0x00FF)).toUpperCase();
			// If the hex string is just one character, add a leading 0
			if (theHexVal.length() < 2)
			{
				theHexVal = "0" + theHexVal;
			}
			strCmd = strCmd + theHexVal + " ";
		}
		objNode.add(tmpNode = new DefaultMutableTreeNode(strCmd));
	}

	// processTagGroupToNode
	// This method processes each tag in the group.
	// It formats it as "name, length, value if applicable, with
	// the length and value being columns.
	// After processing each item, it recursively calls itself
	// if the item in the tag group is another group.
	public void processTagGroupToNode(OTagDataGroup objGroup, DefaultMutableTreeNode groupNode)
	{
		DefaultMutableTreeNode tmpNode;

		for (int i = 0; i < objGroup.getGroupTagList().size(); i++)
		{
			OTagData objGroupTagData = ((OTagData)objGroup.getGroupTagList().get(i));

			groupNode.add(tmpNode = new DefaultMutableTreeNode(
					getTagName(objGroupTagData)));


			if (objGroupTagData instanceof OTagDataGroup)
			{ // If there is a subgroup, process it.
				// Subgroups are handled by recursion, so nesting depth is limited only by the
				// data.
				processTagGroupToNode(((OTagDataGroup)objGroupTagData), tmpNode);
			}
			else
			{
				// Generate and add the size node.
				tmpNode.add(new DefaultMutableTreeNode(MessageFormat.format(
					olmessageBundle.getString("size.0"),
					new Object [] {new Integer (objGroupTagData.getTagDataSize())})));

				// Tags with zero size get a size node only and no value node.
				if (objGroupTagData.getTagDataSize() > 0)
				{
					getTagData(objGroupTagData, tmpNode);
				}
			}
		}
	}

	/**************************************************
	OLoggerUSB::findTagType
	**************************************************/
	public int findTagType(int tagID)
	{
		// The header tag table is searched before the non-header table, so an id present in both
		// takes its type from the header table.
		for (int i = 0; i < getTagTable().length; i++)
		{
			if (getTagTable()[i].getTagValue() == tagID)
			{
				return getTagTable()[i].getClassType();
			}
		}

		for (int i = 0; i < getNonHeaderTagTable().length; i++)
		{
			if (getNonHeaderTagTable()[i].getTagValue() == tagID)
			{
				return getNonHeaderTagTable()[i].getClassType();
			}
		}
		return -1;
	}

	// Methods to read and write Data Assistant Params to an array of OTagDataGroup items
	// DA Params are written to output streams in the following format:
	// ID = 8864 - DA group
	//	len byte of 0
	// ID = 8888 - param list group
	//	len byte of 0
	// ID = 8865
	//	len byte
	//	ID  - Data Assistant ID of the DA used to generate this data series
	// ID = 8866
	//	len byte
	//	Raw Series Name
	// ID = 8867, 8868, 882A (optional)
	//	len byte
	//	Serial Number, Sub-Serial Number, Object Id
	// ID = 8869
	//	len byte
	//	Data Assistant Version
	// ID = 886B
	//	len byte
	//	Data Assistant Param
	//	repeats for each param
	// ID = 886A
	//	len byte
	//	New Series Name
	//	repeat for each series that helped create this new series
	// ID = 886C
	//	len byte
	//	New Series Notes
	// ID = 8811 - end of group
	//	len byte of 0
	//	on input:
	//		objBytes may be null if we just want to calculate the length needed and do nothing else.
	//		If not null, it receives the DA params data
	//
	//		objStream will be a DataOutputStream
	//		If objStream is null, the method must create its own
	//	on return:
	//		returns an integer with the length of stored DA Param data.
	//		This can be used by caller to verify that the returned size is > 0
	//		and that is should be stored as a tag item


	///////////////////////////////////////////////////////////////////////
	// writeDATagData
	//
	// This routine writes an ArrayList of OLDataAssistantParamsX items
	// into a byte array. It returns the size of the data that it was
	// able to write into a byte array. If the return value is -1,
	// something went wrong. The method also returns the data in a
	// parameter array of bytes if the parameter contains a valid
	// byte array.
	//
	// The caller should call this method with a null into the first parameter.
	// If the return value is > 0, then the caller should allocate an array of
	// the size returned by this method, then call this method again, shoving
	// the array of bytes into the first parameter. The method will then write
	// the data into the parameter.
	///////////////////////////////////////////////////////////////////////
	static public int writeDATagData(byte[] objBytes, DataOutputStream objStream, ArrayList objParamsList)
	{
		int iSize = -1;
		DataOutputStream tmpStream = null;
		ByteArrayOutputStream baOut = null;

		// Determine which stream to use to write the data
		if (objStream == null)
		{
			baOut = new ByteArrayOutputStream();
			tmpStream = new DataOutputStream(baOut);
		}
		else
		{
			tmpStream = objStream;
		}

		try
		{
			// The following is the logic for the outer loop. It would
			// write out a parameter list item.
			for (int j = 0; j < objParamsList.size(); j++)
			{
				OLDataAssistantParamsX objParams = (OLDataAssistantParamsX)objParamsList.get(j);
				// Begin by writing a DA group tag (0x8864), len of 0,
				tmpStream.writeChar(34916);
				tmpStream.writeByte(0);

				// Within that tag we have a param list group tag (0x8888)
				tmpStream.writeChar(34952);
				tmpStream.writeByte(0);

				// DA ID (0x8865)
				tmpStream.writeChar(34917);
				byte[] ba = objParams.getDA_ID().getBytes();

				// writeByte keeps only the low 8 bits of the length, so these fields are expected
				// to be at most 255 bytes long.
				tmpStream.writeByte(ba.length);
				tmpStream.write(ba);

				// Raw series (0x8866)
				tmpStream.writeChar(34918);
				ba = objParams.getDARawSeries().getBytes();

				tmpStream.writeByte(ba.length);
				tmpStream.write(ba);

				// Serial number, sub-serial number and object id are written only when a serial
				// number exists. The sub-serial and object id each also need their own value.
				if (objParams.getSerialNumber() != null)
				{
					// Serial number (0x8867)
					tmpStream.writeChar(34919);
					ba = objParams.getSerialNumber().getBytes();

					tmpStream.writeByte(ba.length);
					tmpStream.write(ba);

					if (objParams.getSubSerialNumber() != null)
					{
						// Sub-serial number (0x8868)
						tmpStream.writeChar(34920);
						ba = objParams.getSubSerialNumber().getBytes();

						tmpStream.writeByte(ba.length);
						tmpStream.write(ba);
					}

					if ((objParams.getObjectId() != null) && (objParams.getObjectId().isValid()))
					{
						// Object id (0x882A)
						tmpStream.writeChar(34858);
						ba = objParams.getObjectId().get().getBytes();

						tmpStream.writeByte(ba.length);
						tmpStream.write(ba);
					}
				}

				// DA version (0x8869)
				tmpStream.writeChar(34921);
				ba = objParams.getDA_Version().getBytes();

				tmpStream.writeByte(ba.length);
				tmpStream.write(ba);

				// "quantity/i" params follow
				ArrayList objAL = objParams.getDA_Params();

				for (String s : (ArrayList<String>)objAL)
				{
					// Empty params and empty names are skipped, so they do not survive a write and
					// read round trip.
					if (s.length() > 0)
					{
						ba = s.getBytes("UTF8");
						// DA param (0x886B)
						tmpStream.writeChar(34923);
						OLoggerUtilities.writeTagLength(tmpStream,ba.length);
						tmpStream.write(ba);
					}
				}

				// "quantity/i" series names follow
				objAL = objParams.getNewSeriesName();
				for (String s : (ArrayList<String>)objAL)
				{
					if (s.length() > 0)
					{
						// New series name (0x886A)
						OTagData.writeStringToDataOutputStream(tmpStream,34922,s);
					}
				}

				// Series notes (0x886C) follows
				OTagData.writeStringToDataOutputStream(tmpStream,34924,objParams.getNewSeriesNotes());
				// End of the param loop

				// This next piece is part of the outer loop.
				// At this point, we write the end of group tag (0x8811)
				// and close the param group.
				tmpStream.writeChar(34833);
				tmpStream.writeByte(0);
			}

			// The size covers everything written to tmpStream. When the caller passes its own
			// stream, this includes anything already in that stream.
			iSize = tmpStream.size();
			// If objBytes is not null, then we assume that
			// objBytes has enough space allocated.
			if (objBytes != null)
			{
				try
				{
					// A buffer smaller than the data makes the method return -1 and leaves the
					// buffer untouched.
					if (iSize <= objBytes.length)
					{
						System.arraycopy(baOut.toByteArray(),0,objBytes,0,tmpStream.size());
					}
					else
					{ // Something is wrong if objBytes has not enough space
						iSize = -1;
					}
				}
				catch (Exception e)
				{
					System.out.println("Exception " + e.getMessage() + " caught in "
							+ "OLoggerUSB.writeDATagData while copying byte array");
				}
			}

			// Close the output stream we created if necessary.
			if (objStream == null)
			{
				tmpStream.close();
				baOut.close();
			}
		}
		catch (Exception e)
		{
			// Any stream error is only logged. iSize keeps -1 unless the failure came after the
			// size was taken.
			System.out.println("Exception " + e.getMessage() + " caught in "
					+ "OLoggerUSB.writeDATagData");
		}
		// We are done - return the size.
		return iSize;
	}

	// parseDATagData
	//
	// Reads the DA param items written by writeDATagData into objParams.
	// Returns the number of items read, or the negated index of the
	// first byte that could not be parsed.
	static public int parseDATagData(byte[] byteDATagData, ArrayList objParams)
	{
		String tmpStr = "";
		int iIndex = 0;
		int iTagType = 0;
		int iWorkingIndex = 0;
		int iPCount = 0;
		OLDataAssistantParamsX objDAParams;

		// Each item starts with a DA group tag (0x8864). The tags inside it
		// must come in a fixed order; stop at anything unexpected.
		while ((iIndex < byteDATagData.length) &&
				(readTagId(byteDATagData, iIndex) == 34916))
		{
			// Skip the group tag and its length byte
			if (!hasBytes(byteDATagData, iIndex, 3))
			{
				break;
			}
			iIndex += 3;

			objDAParams = new OLDataAssistantParamsX();

			// Param list group (0x8888)
			iTagType = readTagId(byteDATagData, iIndex);
			if ((iTagType != 34952) || !hasBytes(byteDATagData, iIndex, 3))
			{
				break;
			}
			iIndex += 3;

			// DA ID (0x8865)
			iTagType = readTagId(byteDATagData, iIndex);
			// readItemLength returns -1 when the length byte or the bytes it covers run past the
			// array, so every substring read below stays in bounds.
			iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
			if ((iTagType != 34917) || (iWorkingIndex < 0))
			{
				break;
			}
			iIndex += 3;
			objDAParams.setDA_ID(new String(byteDATagData, iIndex, iWorkingIndex));
			iIndex += iWorkingIndex;

			// Raw series (0x8866)
			iTagType = readTagId(byteDATagData, iIndex);
			iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
			if ((iTagType != 34918) || (iWorkingIndex < 0))
			{
				break;
			}
			iIndex += 3;
			objDAParams.setDARawSeries(
					new String(byteDATagData,iIndex,iWorkingIndex));
			iIndex += iWorkingIndex;

			// Serial number (0x8867)
			iTagType = readTagId(byteDATagData, iIndex);
			iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
			if ((iTagType != 34919) || (iWorkingIndex < 0))
			{
				break;
			}
			iIndex += 3;
			objDAParams.setSerialNumber(
					new String(byteDATagData,iIndex,iWorkingIndex));
			iIndex += iWorkingIndex;

			// Sub-serial number (0x8868)
			iTagType = readTagId(byteDATagData, iIndex);
			iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
			if ((iTagType != 34920) || (iWorkingIndex < 0))
			{
				break;
			}
			iIndex += 3;
			objDAParams.setSubSerialNumber(
					new String(byteDATagData,iIndex,iWorkingIndex));
			iIndex += iWorkingIndex;

			// DA version (0x8869)
			iTagType = readTagId(byteDATagData, iIndex);
			iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
			if ((iTagType != 34921) || (iWorkingIndex < 0))
			{
				break;
			}
			iIndex += 3;
			objDAParams.setDA_Version(
					new String(byteDATagData,iIndex,iWorkingIndex));
			iIndex += iWorkingIndex;

			// DA params (0x886B)
			iTagType = readTagId(byteDATagData, iIndex);
			iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
			// At least one DA param (0x886B) must follow the version. Without it, the item is
			// dropped and parsing stops.
			if ((iTagType == 34923) && (iWorkingIndex >= 0))
			{
				// Read and store param
				iIndex += 3;

				try
				{
					// Read the first param as UTF8, falling back to the
					// default charset if UTF8 is not supported
					tmpStr = new String(byteDATagData,iIndex,iWorkingIndex,"UTF8");
				}
				catch (UnsupportedEncodingException e)
				{
					tmpStr = new String(byteDATagData,iIndex,iWorkingIndex);
				}

				iIndex += iWorkingIndex;
				objDAParams.getDA_Params().add(tmpStr);
				int iPIndex = 0;
				// The first param plus at most 3 more are read, so an item holds up to 4 params. A
				// fifth 0x886B tag is left in place and the name check below then fails.
				while ((iPIndex < 3) &&
						(34923 ==
						(iTagType = readTagId(byteDATagData, iIndex))) &&
						((iWorkingIndex = readItemLength(byteDATagData, iIndex + 2)) >= 0))
				{
					iPIndex++;
					iIndex += 3;
					objDAParams.getDA_Params().add(tmpStr = new String(
							byteDATagData,iIndex,iWorkingIndex));
					iIndex += iWorkingIndex;
				}

				// New series names (0x886A)
				if ((iTagType == 34922) &&
						((iWorkingIndex = readItemLength(byteDATagData, iIndex + 2)) >= 0))
				{
					// Read and store name
					iIndex += 3;
					objDAParams.getNewSeriesName().add(
							new String(byteDATagData,iIndex,iWorkingIndex));
					iIndex += iWorkingIndex;
					int iNIndex = 0;
					// As with the params, at most 4 names per item are read.
					while ((iNIndex < 3) && (34922 ==
						(iTagType = readTagId(byteDATagData, iIndex))) &&
						((iWorkingIndex = readItemLength(byteDATagData, iIndex + 2)) >= 0))
					{
						iNIndex++;
						iIndex += 3;
						objDAParams.getNewSeriesName().add(new String(byteDATagData,iIndex,iWorkingIndex));
						iIndex += iWorkingIndex;
					}

					// If the series notes (0x886C) are present, read and store them
					if (iTagType != 34924)
					{
						objDAParams.setNewSeriesNotes("");
					}
					else
					{
						iWorkingIndex = readItemLength(byteDATagData, iIndex + 2);
						if (iWorkingIndex < 0)
						{
							break;
						}
						iIndex += 3;
						objDAParams.setNewSeriesNotes(new String(byteDATagData,iIndex,iWorkingIndex));
						iIndex += iWorkingIndex;
					}

					// Skip the end of group tag and its length byte
					iIndex += 3;

					// Add the new item to the list.
					objParams.add(objDAParams);
					iPCount++;
					continue;
				}
			}
			break;
		}

		// For error checking, we
		// verify that our index is at exactly the end of byteDATagData
		if (iIndex < byteDATagData.length)
		{	// unused extraneous data found!
			iIndex = -iIndex;
		}
		else
		{
			iIndex = iPCount;
		}
		return iIndex;
	}

	// Returns true if count bytes are available at index in data
	private static boolean hasBytes(byte[] data, int index, int count)
	{
		// The test is written as index <= length - count rather than index + count <= length so a
		// large index cannot overflow. For example, with length 5, index 3 and count 2, the test 3
		// <= 3 passes.
		return (index >= 0) && (count >= 0) && (index <= data.length - count);
	}

	// Returns the two byte tag id at index, or -1 if data is too short
	private static int readTagId(byte[] data, int index)
	{
		return hasBytes(data, index, 2) ? OLoggerUtilities.convertToInteger(data, index, 2) : -1;
	}

	// Returns the unsigned length byte at index, or -1 if the length byte
	// or the data it describes does not fit in data
	private static int readItemLength(byte[] data, int index)
	{
		if (!hasBytes(data, index, 1))
		{
			return -1;
		}
		// The length byte is read unsigned, so item lengths run from 0 to 255.
		int iLength = data[index] & 0xFF;
		return hasBytes(data, index + 1, iLength) ? iLength : -1;
	}

	///////////////////////////////////////////////////////////////////////
	// extractDATagData
	//
	// This method extracts DA Param data from a tag list into an ArrayList
	// of objects of DA Param type. This takes an ArrayList of OTagData
	// as parameter 1 and an ArrayList of object of DA Params type
	// as parameter 2. The method will empty out parameter 2 and then
	// fill it with one OLDataAssistantParamsX item per DA group found.
	// It always returns true.
	//
	///////////////////////////////////////////////////////////////////////
	static public boolean extractDATagData(ArrayList objTagList, ArrayList objParamsList)
	{
		// The output list is cleared first, so earlier contents never mix with the results.
		objParamsList.clear();

		try
		{
			// In this method, we will treat each tag
			// with an id of 0x8864 as a Data Assistant group
			for (int i = 0; i < objTagList.size(); i++)
			{
				OTagData objData = (OTagData)objTagList.get(i);

				if (objData.getTagID() == 34916)
				{
					OLDataAssistantParamsX objDAParams = new OLDataAssistantParamsX();
					// Every 0x8864 tag is cast to a group. If the cast fails, the catch below
					// keeps the items extracted so far and the method still returns true.
					OTagDataGroup objGroup = (OTagDataGroup)objData;
					// DA ID (0x8865)
					OTagData objTmpData = objGroup.getTagInGroup(34917, 0);

					if (objTmpData != null)
					{
						objDAParams.setDA_ID(
							new String(objTmpData.getTagDataBytes()));
					}

					// Raw series (0x8866)
					objTmpData =
						objGroup.getTagInGroup(34918, 0);

					if (objTmpData != null)
					{
						objDAParams.setDARawSeries(
							new String(objTmpData.getTagDataBytes()));
					}

					// Serial number (0x8867)
					objTmpData = objGroup.getTagInGroup(
						34919, 0);

					if (objTmpData != null)
					{
						objDAParams.setSerialNumber(
							new String(objTmpData.getTagDataBytes()));
					}

					// Sub-serial number (0x8868)
					objTmpData = objGroup.getTagInGroup(
						34920, 0);

					if (objTmpData != null)
					{
						objDAParams.setSubSerialNumber(
							new String(objTmpData.getTagDataBytes()));
					}

					// Object id (0x882A)
					objTmpData =
						objGroup.getTagInGroup(34858, 0);

					if (objTmpData != null)
					{
						objDAParams.setObjectId(new ObjectId(new String(objTmpData.getTagDataBytes())));
					}

					// DA version (0x8869)
					objTmpData =
						objGroup.getTagInGroup(34921, 0);

					if (objTmpData != null)
					{
						objDAParams.setDA_Version(
							new String(objTmpData.getTagDataBytes()));
					}

					int j = 0;

					// DA params (0x886B)
					while ((objTmpData = objGroup.getTagInGroup(
							34923, j++)) != null)
					{
						objDAParams.getDA_Params().add(
							new String(objTmpData.getTagDataBytes()));
					}

					j = 0;

					// New series names (0x886A)
					while ((objTmpData = objGroup.getTagInGroup(
							34922, j++)) != null)
					{
						objDAParams.getNewSeriesName().add(
							new String(objTmpData.getTagDataBytes()));
					}

					// New series notes (0x886C)
					objTmpData = objGroup.getTagInGroup(
						34924, 0);

					if (objTmpData != null)
					{
						objDAParams.setNewSeriesNotes(new String(objTmpData.getTagDataBytes()));
					}

					objParamsList.add(objDAParams);
				}
			}

		}
		catch (Exception e)
		{
			System.out.println("Exception " + e.getMessage() + " caught in "
					+ "OLoggerUSB.extractDATagData");
		}

		return true;
	}
	private int m_nCurrentRecordIndex;
	private int m_nBitAddressOffset;
	private boolean m_bAutoRelaunchEnabled = true;
	private boolean m_bAlarmUntilHostContact;
	
/** Parses a block of data (including header) and extracts the filters.
 *  @param byData The block of data that contains the filters and the header.
 *  @param objFilters An ArrayList to which the parsed filters will be added.
 *  @return Returns the number of filters that were parsed or -(ending byte index) if an error occurred while parsing
 *   the tag data.
 */
	public static int parseFiltersTagData(byte[] byData, ArrayList objFilters) {
		int nSerialTag;
		int nLoggerSerialTag;
		int nSubSerialTag;
		int nDataSeriesTag;
		int nPropertyTag;
		int nAliasTag;
		int nTempInt;
		byte nSerialLength;
		byte nSubSerialLength;
		byte nStringSize;
		String strTemp;
		OLFilterParamsX objTempFilter;
		int nFilterIndex;
		int nByteNum;

		nByteNum = 0;
		nFilterIndex = 0;
		while (nByteNum < byData.length) {
			// read filter start tag
			if ((nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2)) != 34928) {
				// not a valid filter
				break;
			}
			else
				nByteNum += 3; // advance past the tag and its length byte
			objTempFilter = new OLFilterParamsX();
			// group start tag
			nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nDataSeriesTag != 34952) {
				break;
			}
			else
				nByteNum += 3;
			// Series Tag
			nSerialTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nSerialTag != 34929) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			strTemp = new String(byData, nByteNum, nStringSize);
			nByteNum += nStringSize;
			objTempFilter.setRawSeries(strTemp);
			// serial number tag
			nLoggerSerialTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nLoggerSerialTag != 34930) {
				break;
			}
			else
				nByteNum += 2;
			nSerialLength = byData[nByteNum++];
			// 4-byte value
			nTempInt = OLoggerUtilities.convertToInteger(byData, nByteNum, 4);
			nByteNum += nSerialLength;
			objTempFilter.setSerialNumber(nTempInt);
			// sub serial number tag
			nSubSerialTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nSubSerialTag != 34931) {
				break;
			}
			else
				nByteNum += 2;
			nSubSerialLength = byData[nByteNum++];
			// 4-byte value
			nTempInt = OLoggerUtilities.convertToInteger(byData, nByteNum, 4);
			nByteNum += nSubSerialLength;
			objTempFilter.setSubSerialNumber(nTempInt);
			// name of channel
			nAliasTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nAliasTag != 34932) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			strTemp = new String(byData, nByteNum, nStringSize);
			nByteNum += nStringSize;
			objTempFilter.setChannelSource(strTemp);
			// name of property
			nPropertyTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nPropertyTag != 34933) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			strTemp = new String(byData, nByteNum, nStringSize);
			nByteNum += nStringSize;
			objTempFilter.setPropertyName(strTemp);
			// destination series name
			nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nDataSeriesTag != 34934) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			strTemp = new String(byData, nByteNum, nStringSize);
			nByteNum += nStringSize;
			objTempFilter.setResultantSeries(strTemp);
			// filter type
			nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nDataSeriesTag != 34935) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			nTempInt = OLoggerUtilities.convertToInteger(byData, nByteNum, 4);
			nByteNum += nStringSize;
			objTempFilter.setFilterType(nTempInt);
			// multiplier 
			nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nDataSeriesTag != 34936) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			int multiplier = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			nByteNum += nStringSize;
			objTempFilter.setMultiplier((short) multiplier);
			// interval
			nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nDataSeriesTag != 34937) {
				break;
			}
			else
				nByteNum += 2;
			nStringSize = byData[nByteNum++];
			nTempInt = OLoggerUtilities.convertToInteger(byData, nByteNum, 4);
			nByteNum += nStringSize;
			objTempFilter.setEnumeratedInterval(nTempInt);
			// day of month to start
			nDataSeriesTag = OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
			if (nDataSeriesTag == 35028) {
				nByteNum += 2;
				nStringSize = byData[nByteNum++];
				int startDay= OLoggerUtilities.convertToInteger(byData, nByteNum, 2);
				nByteNum += nStringSize;
				objTempFilter.setStartDay((short) startDay);
			}
			// go past the end tag
			nByteNum += 3;
			nFilterIndex++;
			objFilters.add(objTempFilter);
		}
		// do not bother with checking for start and end tags
		if (nByteNum < byData.length) {
			return -nByteNum;
		}
		return nFilterIndex;
	}

	/** Create tag block to store the filters and writes them into data.
	 *  @param byData The buffer to contain the generated tag group. If null, only the size of byData is returned, but no conversions
	 *  @param objOut An optional stream object to write the data to. If null, the method creates its own stream object and converts its data into a byte array
	 *  @param objFilters An ArrayList containing the OLFilterParamsX objects
	 *  @return the size of the data block generated. If 0 or less, the method was not successful.
	 */
	public static int writeFiltersTagData(byte[] byData, DataOutputStream objOut, ArrayList objFilters) {
		int nRetval = -1;
		ByteArrayOutputStream objByteStream = null;
		OLFilterParamsX objTempFilter;
		byte[] byTemp;

		if (objOut == null) {
			objByteStream = new ByteArrayOutputStream();
			objOut = new DataOutputStream(objByteStream);
		}
		try {
			// channel filters
			for (int nChannel = 0; nChannel < objFilters.size(); nChannel++) {
				objTempFilter = (OLFilterParamsX) objFilters.get(nChannel);
				// start of filters
				objOut.writeChar(34928);
				objOut.writeByte(0);
				objOut.writeChar(34952);
				objOut.writeByte(0);
				objOut.writeChar(34929);
				byTemp = objTempFilter.getRawSeries().getBytes();
				objOut.writeByte(byTemp.length);
				objOut.write(byTemp);
				objOut.writeChar(34930);
				objOut.writeByte(4);
				objOut.writeInt(objTempFilter.getSerialNumber());
				objOut.writeChar(34931);
				objOut.writeByte(4);
				objOut.writeInt(objTempFilter.getSubSerialNumber());
				if (objTempFilter.getObjectId() != null) {
					objOut.writeChar(34858);
					byTemp = objTempFilter.getObjectId().get().getBytes();
					objOut.writeByte(byTemp.length);
					objOut.write(byTemp);
				}
				byTemp = objTempFilter.getChannelSource().getBytes();
				objOut.writeChar(34932);
				objOut.writeByte(byTemp.length);
				objOut.write(byTemp);
				byTemp = objTempFilter.getPropertyName().getBytes();
				objOut.writeChar(34933);
				objOut.writeByte(byTemp.length);
				objOut.write(byTemp);
				byTemp = objTempFilter.getResultantSeries().getBytes();
				objOut.writeChar(34934);
				objOut.writeByte(byTemp.length);
				objOut.write(byTemp);
				objOut.writeChar(34935);
				objOut.writeByte(4);
				objOut.writeInt(objTempFilter.getFilterType());
				objOut.writeChar(34936);
				objOut.writeByte(2);
				objOut.writeShort(objTempFilter.getMultiplier());
				objOut.writeChar(34937);
				objOut.writeByte(4);
				objOut.writeInt(objTempFilter.getEnumeratedInterval());
				objOut.writeChar(35028);
				objOut.writeByte(2);
				objOut.writeShort(objTempFilter.getStartDay());
				// end of filters
				objOut.writeChar(34833);
				objOut.writeByte(0);
			}
			nRetval = objOut.size();
			if (byData != null) {
				try {
					// copy byte array
					if (nRetval <= byData.length) {
						System.arraycopy(objByteStream.toByteArray(), 0, byData, 0, objOut.size());
					}
					else {
						nRetval = -1;
					}
				}
				catch (Exception e) {
					System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.writeFiltersTagData while copying byte array");
				}
			}
			// take care of allocated objects
			if (objByteStream != null) {
				objOut.close();
				objByteStream.close();
			}
		}
		catch (Exception e) {
			System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.writeFiltersTagData");
		}
		return nRetval;
	}

	/** This method parses the tag list to get the OLFilterParams for each filter embedded in the header
	 *  @param objTags An ArrayList of tag data objects to parse
	 *  @param objFilters An ArrayList, cleared first, to which the OLFilterParams of each filter group are added.
	 *  @return always true
	 */
	public static boolean extractFiltersTagData(ArrayList objTags, ArrayList objFilters) {
		Iterator objIterator;
		Object objTemp;
		OTagData objTagData;
		OLFilterParamsX objParams;
		OTagDataGroup objGroup;
		OTagData objInnerTag;
		int nTagID;

		objFilters.clear();
		try {
			objIterator = objTags.iterator();
			while (objIterator.hasNext()) {
				objTemp = objIterator.next();
				objTagData = (OTagData) objTemp;
				nTagID =  objTagData.getTagID();
				if (nTagID == 34928) {
					objParams = new OLFilterParamsX();
					objGroup = (OTagDataGroup) objTagData;
					if ((objInnerTag = objGroup.getTagInGroup(34929, 0)) != null) {
						objParams.setRawSeries(new String(objInnerTag.getTagDataBytes()));
					}
					if ((objInnerTag = objGroup.getTagInGroup(34858, 0)) != null) {
						objParams.setObjectId(new ObjectId(new String(objInnerTag.getTagDataBytes())));
					}
					if ((objInnerTag = objGroup.getTagInGroup(34930, 0)) != null) {
						objParams.setSerialNumber(objInnerTag.getTagIntValue());
					}
					if ((objInnerTag = objGroup.getTagInGroup(34931, 0)) != null) {
						objParams.setSubSerialNumber(objInnerTag.getTagIntValue());
					}
					if ((objInnerTag = objGroup.getTagInGroup(34932, 0)) != null) {
						objParams.setChannelSource(new String(objInnerTag.getTagDataBytes()));
					}
					if ((objInnerTag = objGroup.getTagInGroup(34933, 0)) != null) {
						objParams.setPropertyName(new String(objInnerTag.getTagDataBytes()));
					}
					if ((objInnerTag = objGroup.getTagInGroup(34934, 0)) != null) {
						objParams.setResultantSeries(new String(objInnerTag.getTagDataBytes()));
					}
					if ((objInnerTag = objGroup.getTagInGroup(34935, 0)) != null) {
						objParams.setFilterType(objInnerTag.getTagIntValue());
					}
					if ((objInnerTag = objGroup.getTagInGroup(34936, 0)) != null) {
						objParams.setMultiplier(objInnerTag.getTagShortValue());
					}
					if ((objInnerTag = objGroup.getTagInGroup(34937, 0)) != null) {
						objParams.setEnumeratedInterval(objInnerTag.getTagIntValue());
					}
					if ((objInnerTag = objGroup.getTagInGroup(35028, 0)) != null) {
						objParams.setStartDay(objInnerTag.getTagShortValue());
					}
					objFilters.add(objParams);
				}
			}
		}
		catch (Exception e) {
			System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.extractFiltersTagData");
		}
		return true;
	}

	/** Convenience method to determine the percent of memory that is full.
	 * @return value between 0 and 1 that represents the percent of memory that is full.  For example, 0.0 is 0%, 0.50 is 50%, 1.0 is 100%.
	 * @throws OException if there was a failure to retrieve the memory percent full information
	 */
	@Override
	public double getPercentFull() throws OException {
		readLoggerStatus();
		return ((double) (this.currentRecordIndex + 1) / getMemorySize());
	}

	/** Returns the absolute maximum size of the memory
	 * @return The absolute maximum size of the memory
	 */
	@Override
	public int getMaxMemorySize() {
		return 65536;
	}

	/**
	 * Returns the product identification number as a string.
	 * @return The product identification string.
	 */
	@Override
	public String getProductIDString() {
		return Short.toString(getLaunchParameters().getProductID());
	}


	/** Convenience method that calls <code>getBatteryVoltageLevel(null)</code>
	 * @return battery voltage level
	 * @see #getBatteryState(double)
	 */
	@Override
	public double getBatteryVoltageLevel() {
		return getBatteryVoltageLevel(null);
	}
	
	/** Convenience method that calls <code>getBatteryState(Double.NaN)</code>
	 * @return the battery state, or 4 if an exception is encountered.
	 * @see #getBatteryState(double)
	 */
	@Override
	public int getBatteryState() {
		return getBatteryState(Double.NaN);
	}

	/**
	 * Gets the battery state based on the voltage you pass in.  NOTE: Derived classes can override this method to add
	 * battery state awareness of new battery states.
	 * @param voltage The voltage to calculate the battery state off, or NaN to read the voltage from the logger.
	 * @return the battery state as an integer:<br>
	 * 1 if the voltage is above the low battery voltage<br>
	 * 2 if the voltage is between the dead and the low battery voltage<br>
	 * 3 if the voltage is below the dead battery voltage<br>
	 * 4 if the voltage is 0 or an exception is encountered
	 * @see #getBatteryVoltageLevel()
	 */
	@Override
	public int getBatteryState(double voltage) {
		double dblBatteryVoltageLevel;
		
		try {
			dblBatteryVoltageLevel = voltage;
			if (Double.isNaN(dblBatteryVoltageLevel)) {
				dblBatteryVoltageLevel = getBatteryVoltageLevel();
			}
			if (dblBatteryVoltageLevel == 0) {
				// unknown battery status
				return 4;
			}
			if (dblBatteryVoltageLevel > getLowBatteryVoltage()) {
				return 1;
			}
			else if (dblBatteryVoltageLevel >= getDeadBatteryVoltage()) {
				return 2;
			}
			else {
				return 3;
			}
		}
		catch (Exception e) {
			return 4;
		}
	}

	/** Convenience method that calls <code>getBatteryPercentage(0)</code>. Same as <code>getBatteryPercentage(0)</code>
	 * @return the battery percentage (0 - 100)
	 */
	@Override
	public double getBatteryPercentage() {
		return getBatteryPercentage(0);
	}

	/** Gets the battery percentage. Derived classes should override default implementation to return the appropriate value. 
	 * @param voltage The voltage to use when calculating the battery percentage, or 0 to read the voltage from the logger
	 * @return the battery percentage (at most 100), or 1 if the voltage is below the dead battery voltage
	 */
	@Override
	public double getBatteryPercentage(double voltage) {
		double dblVoltage;
		double dblPercentage;
		
		if (voltage == 0) {
			dblVoltage = getBatteryVoltageLevel() - getDeadBatteryVoltage();
		}
		else {
			dblVoltage = voltage - getDeadBatteryVoltage();
		}
		if (dblVoltage < 0) {
			return 1;
		}
		dblPercentage = 100 * (dblVoltage / (getFullBatteryVoltage() - getDeadBatteryVoltage()));
		if (dblPercentage > 100) {
			return 100;
		}
		return dblPercentage;
	}

	/**Pause between READ commands when using NEWREAD
	 * @return The amount in milliseconds to pause between the NEWREAD commands, by default set to 1/10 of a second.  Derived classes
	 * can override this if needed.
	 */
	public int getNEWREADPause() {
		return 100;
	}
	
	
	/** Convenience method that calls <code>isLoggerFull(false)</code>. Same as <code>isLoggerFull(false)</code>
	 * @return True if the logger is full
	 * @see #isLoggerFull(boolean)
	 */
	@Override
	public boolean isLoggerFull() {
		return isLoggerFull(false);
	}
	
	/** Returns true if the logger is full, the derived class can  override this method and apply its own condition
	 * @param bCached if true, the cached data file pointer is used to determine if the logger is full
	 * @return True if the logger is full
	 * @see #isLoggerFull()
	 */
	@Override
	public boolean isLoggerFull(boolean bCached) {
		boolean bRetVal = false;
		int nMemorySize;
		int nMaxEventCount;
		int nPtr;

		nMemorySize = super.getMemorySize();
		// derived class can also apply its own logic 
		if (getSampleSize() > 0) {
			nMaxEventCount = nMemorySize - (getSampleSize() / 2);
		}
		else {
			nMaxEventCount = nMemorySize - (getEventSize() / 2);
		}
		// use cached data, false means use the last read datafile pointer from logger instead
		if (bCached) {
			nPtr = getCachedDatafilePtr();
		}
		else {
			nPtr = getDatafilePtr();
		}
		if (nPtr >= nMaxEventCount) {
			bRetVal = true;
		}
		return bRetVal;
	}
	
	/** Returns true if the logger is still connected
	 * @return Returns true if the logger is still connected
	 */
	@Override
	public boolean isODeviceCurrent() {
		try {
			if (getOnsetSystem().getDriverInterface().findDeviceWithLocationID(getDevice().getDeviceHandle()) >= 0) {
				return true;
			}
			else {
				return false;
			}
		}
		catch (Exception objException) {
			return false;
		}
	}	
	
	/** Tells if this device supports content signing. Default value is false.
	 * @return true if this product supports content signing
	 */
	@Override
	public boolean isSigned() {
		return false;
	}

	/** Returns true if the content is signed and has not been tampered with. If the logger does not support signing
	 * it should return true.
	 * @return true if the logger does not support signing or if it is signed and not tampered
	 */
	@Override
	public boolean isIntact() {
		if (isSigned()) {
			return true;
		}
		return true;
	}

	/** The logger is assumed to be empty if the first data record address is the same as the start of data record address. 
	 * @return true if the logger is empty
	 * */
	@Override
	public boolean isEmpty() {
		if (getDatafilePtr() == getStartOfData()) {
			return true;
		}
		return false;
	}

	/** Reads blocks of header data, starting with the block after the start address, until the end address is covered
	 * @param nStartAddress Address of the block before the first block to read
	 * @param nEndAddress End address to stop the reading
	 * @return Returns the start address of the last block read, or -1 if there is a read failure
	 * */
	protected int readNextHeaderBlocks(int nStartAddress, int nEndAddress) {
		int nAddressToRead = nStartAddress;
		int nLastAddress;
		try {
			do {
				// advance to the next block
				nAddressToRead += getExpectedReadResponseSize();
				nLastAddress = nAddressToRead + getExpectedReadResponseSize() - 1;
				if (executeREADCommand(nAddressToRead)) {
					// copy this array to the last of the data array
					System.arraycopy(this.m_byResponse, 0, this.m_objResponseData.m_byLoggerData, nAddressToRead, getOConnect().getDataSize());
					this.m_objResponseData.setBufferLength(nLastAddress);
				}
				else {
					nAddressToRead = -1;
					break;
				}
			}
			while (nLastAddress <= nEndAddress);
		}
		catch (Exception e) {
			nAddressToRead = -1;
		}
		return nAddressToRead;
	}

	/** Reads 64-byte blocks of header data, starting with the block after the start address, until the end address is covered
	 * @param nStartAddress Address of the block before the first block to read
	 * @param nEndAddress End address to stop the reading
	 * @param byDeviceData Buffer to place the read data
	 * @return Returns the start address of the last block read, or -1 if there is a read failure
	 * */
	protected int readNextHeaderBlocksToArray(int nStartAddress, int nEndAddress, byte[] byDeviceData) {
		int nAddressToRead = nStartAddress;
		int nLastAddress;
		try {
			do {
				// advance to the next block
				nAddressToRead += 64;
				nLastAddress = nAddressToRead + 63;
				if (executeREADCommand(nAddressToRead)) {
					// copy this array to the last of the data array
					System.arraycopy(this.m_byResponse, 0, byDeviceData, nAddressToRead, getOConnect().getDataSize());
				}
				else {
					nAddressToRead = -1;
					break;
				}
			}
			while (nLastAddress <= nEndAddress);
		}
		catch (Exception objException) {
			nAddressToRead = -1;
		}
		return nAddressToRead;
	}

	/** Reads the logger header block of data from the logger into the response data, reconstructing a default header
	 * if the stored one is not valid. This method takes care of reading the logger header incrementally.
	 * Throws an OException if there was a problem reading the header.
	 * @return Returns the header size
	 * */
	protected int readLoggerHeader() {
		try {
			int nHeaderAddress;
			int nStartByteIndex;
			int nTagType;
			int nTagDataSize;
			int nTagSizeBytes;
			int nBlockEndIndex;
			boolean bDataTagFound;
			boolean bHeaderTagFound;
			boolean bFlagsTagFound;
			int nHeaderEndIndex;
			int nHeaderSize;
			int nMaxReadSize = 0xFFFF;

			nStartByteIndex = 4;
			// start the address minus the response buffer size;
			nHeaderAddress = -getExpectedReadResponseSize();
			nHeaderEndIndex = 0;
			bDataTagFound = false;
			bFlagsTagFound = false;
			bHeaderTagFound = false;
			try {
				// start at first 4 bytes and from there determine the end of the current buffer of data
				nHeaderAddress = readNextHeaderBlocks(nHeaderAddress, 4);
				if (nHeaderAddress == -1) {
					throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
				}
				nBlockEndIndex = -1 + getExpectedReadResponseSize();
				// check if we need to reconstruct the header
				if (nHeaderAddress == 0) {
					// 1: header has to be reconstructed, 3: header signature found
					nTagType = 1;
					validateHeader(this.m_objResponseData.getLoggerData());
					if ((this.m_objResponseData.getLoggerData()[0] == 'H') && (this.m_objResponseData.getLoggerData()[1] == 'O') && (this.m_objResponseData.getLoggerData()[2] == 'B') && (this.m_objResponseData.getLoggerData()[3] == 'O')) {
						nTagType = 3;
					}
					else if (getDevice().isMXDevice()) {
						byte[] byTemp;
						int nLength;
						
						byTemp = this.m_objResponseData.getLoggerData();
						nLength = this.m_objResponseData.getBufferLength();
						this.m_objResponseData.setBufferIsBlank(true);
						for (int i = 0; i < nLength; ++i) {
							// check for blank memory
							if (byTemp[i] != (byte) 0xFF) {
								this.m_objResponseData.setBufferIsBlank(false);
								break;
							}						
						}
					}
					switch (nTagType) {
					case 1:
						try {
							// create a default header for this product
							nHeaderSize = constructDefaultHeader(getDevice());
							setHeaderWasRecovered(true);
							if (!isStatic()) {
								// default it to be the device version
								setFirmwareVersionNumber((short) getDevice().getVersionNumber());
							}
							getOnsetSystem().writeLoggingMessage("Header was reconstructed, first 4 bytes = " + this.m_objResponseData.getLoggerData()[0] + this.m_objResponseData.getLoggerData()[1] + this.m_objResponseData.getLoggerData()[2] + this.m_objResponseData.getLoggerData()[3]);
							// create offset relationship between entire logger memory map and what we are retrieving
							m_objResponseData.setCurrentIndex(0);
							executeCLRREADCommand();
							return nHeaderSize;
						}
						catch (OException e) {
							throw new OException(e.getSeverity(), e.getStatus(), e.getMessage());
						}
					default:
						break;
					}
				}
				do {
					nTagType = OLoggerUtilities.convertToInteger(this.m_objResponseData.m_byLoggerData, nStartByteIndex, 2);
					// check if we have a valid tag type
					if (!findTagInTables(nTagType)) {
						// Attempt to reconstruct it with default header
						getOnsetSystem().writeLoggingMessage("Header reconstructed, bad tag " + Integer.toHexString(nTagType) + " encountered at = " + Integer.toHexString(nStartByteIndex));
						nHeaderSize = constructDefaultHeader(getDevice());
						setHeaderWasRecovered(true);
						// create offset relationship between entire logger memory map and what we are retrieving
						m_objResponseData.setCurrentIndex(0);
						executeCLRREADCommand();
						return nHeaderSize;
					}	
					nStartByteIndex += 2;
					if (nStartByteIndex + 1 > nBlockEndIndex) {
						nHeaderAddress = readNextHeaderBlocks(nHeaderAddress, nStartByteIndex);
						if (nHeaderAddress == -1) {
							throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
						}
						nBlockEndIndex += 64;
					}
					// get the size of the tag data
					nTagSizeBytes = ((this.m_objResponseData.m_byLoggerData[nStartByteIndex] & 0x80) > 0) ? 2 : 1;
					nTagDataSize = OLoggerUtilities.convertToInteger(this.m_objResponseData.m_byLoggerData, nStartByteIndex, nTagSizeBytes);
					if (nTagSizeBytes == 2) {
						nTagDataSize &= 0x7FFF;
					}
					if (nTagType == 34829) {
						bDataTagFound = true;
						nHeaderEndIndex = OLoggerUtilities.convertToInteger(this.m_objResponseData.m_byLoggerData, nStartByteIndex + nTagSizeBytes, nTagDataSize);
						if (nHeaderEndIndex < nMaxReadSize) {
							nMaxReadSize = nHeaderEndIndex;
						}
					}
					else if (nTagType == 34845) {
						bFlagsTagFound = true;
					}
					else if (nTagType == 34952) {
						bHeaderTagFound = true;
					}
					else if (nTagType == 34833) {
						bHeaderTagFound = false;
					}
					else if (nTagType == 34976) {
						setOriginalLauncherVersion((short) OLoggerUtilities.convertToInteger(this.m_objResponseData.m_byLoggerData, nStartByteIndex + nTagSizeBytes, nTagDataSize));
					}
					else if (nTagType == 65535) {
						// blank logger case should stop here
						if (bFlagsTagFound && bDataTagFound && !bHeaderTagFound) {
							break;
						}
						else {
							throw new OException(3, 2042, OMessageLibrary.getMessage(2042));
						}
					}
					nStartByteIndex += nTagDataSize + nTagSizeBytes;
					if (nStartByteIndex + 1 > nBlockEndIndex) {
						nHeaderAddress = readNextHeaderBlocks(nHeaderAddress, nStartByteIndex);
						if (nHeaderAddress == -1) {
							throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
						}
						nBlockEndIndex += 64;
					}
				}
				while (nBlockEndIndex < nMaxReadSize);
			}
			catch (OException e) {
				throw e;
			}
			catch (Exception e) {
				int nPort = getLastStatus();
				if (nPort > 1000) {
					setLastStatus(nPort);
					throw new OException(3, nPort, OMessageLibrary.getMessage(nPort));
				}
				else {
					throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
				}
			}
			// create offset relationship between entire logger memory map and what we are retrieving
			this.m_objResponseData.setCurrentIndex(0);
			nHeaderSize = Math.max(nStartByteIndex, nHeaderEndIndex);
			return nHeaderSize;
		}
		catch (Throwable objThrowable) {
			throw rethrow$(objThrowable);
		}
	}	

	private int m_nCount;
	private boolean m_bEnabled = true;
	private boolean m_bActive;

	/**
	*----------------------------------------------------------------------------------------------
	* Read the logger header (all blocks).
	* {
	*     Read the header blocks of memory from the logger, tag by tag, until the end-of-header tag
	*     is found or the start of data given by the channel offset tags is reached.
	*
	*----------------------------------------------------------------------------------------------
	**/
	@SneakyThrows
	public byte[] readOriginalHeader()
	{
		int nSOD = 65535;
		int i = 4;
		byte[] byTemp = new byte[65535];
		int nEndOfBlockSentinel = 0;

		try
		{
			// A return of -1 from the block reader means the read failed. Otherwise its return
			// value is passed back on each later call, and the header starts at index 4 of the
			// buffer.
			if((nEndOfBlockSentinel = readNextHeaderBlocksToArray(-64, 4, byTemp)) == -1)
				throw new OException(3, 2013, OMessageLibrary.getMessage(2013));

			// read first header code		
			int nEndOfBlockValue = 63;

			// The loop ends when the end-of-header tag is read or the buffered range reaches the
			// lowest channel offset. nSOD starts at 65535, so without an offset tag reading goes
			// on until the end tag.
			do
			{	
				// get code and advance index
				int iCode = OLoggerUtilities.convertToInteger(byTemp, i, 2);
				i += 2;

				// read next block if necessary
				if (i+1 > nEndOfBlockValue)
				{
					// read next block if necessary
					if((nEndOfBlockSentinel = readNextHeaderBlocksToArray(nEndOfBlockSentinel, i, byTemp)) == -1)
						throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
					// Each further read adds one 64-byte block, so nEndOfBlockValue is the last
					// buffered index: 63 after the first block, 127 after the second.
					nEndOfBlockValue += 64;
				}

				// find out if the length is more than one byte
				boolean bExtended = ((byTemp[i] & 0x80) > 0 ? true : false);
				// A set high bit in the first length byte means the length takes two bytes. The
				// flag bit is masked off below, so a two-byte value of 0x8120 gives a length of
				// 0x0120, which is 288.
				int iNumLenBytes = (bExtended ? 2 : 1);

				// get length and advance index
				int iLength = OLoggerUtilities.convertToInteger(byTemp, i, iNumLenBytes);
				if (bExtended)
					iLength &= 0x7FFF;

				// save important values
				int iValue;
				switch(iCode)
				{
					case 34829:
						// channel offset: the lowest one marks the start of data
						iValue = OLoggerUtilities.convertToInteger(byTemp, i+iNumLenBytes, iLength);
						// Only the smallest channel offset is kept, because data begins at the
						// first channel's offset and the header cannot run past it.
						if (iValue < nSOD) nSOD = iValue;
						break;
					// These tags are recognised but only skipped, like any unlisted tag.
					case 34845:
					case 34952:
					case 34833:
						break;
					case 0xFFFF:
						// end of header
						return byTemp;
				}

				// advance pointer past the value
				i += iLength + iNumLenBytes;

				// read next block if necessary
				if (i+1 > nEndOfBlockValue)
				{
					// read next block if necessary
					if((nEndOfBlockSentinel = readNextHeaderBlocksToArray(nEndOfBlockSentinel,i,byTemp)) == -1)
						throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
					nEndOfBlockValue += 64;
				}
			}
			while (nEndOfBlockValue < nSOD);
		}
		catch(OException e)
		{
			// An OException is rethrown as is so its status is not replaced by the generic 2013
			// below.
			throw e;
    	} 
		catch (Exception e)
		{
	    	/** determine what the logger wants to tell us **/
		    int iLastCommStatus = 0;

			// Status codes above 1000 come from the logger and are reported as they are. Anything
			// else becomes the generic header-read error 2013.
			if((iLastCommStatus = this.getLastStatus()) > 1000)
			{
				this.setLastStatus(iLastCommStatus);
				throw new OException(3, iLastCommStatus,										  																	 					OMessageLibrary.getMessage(iLastCommStatus));
			}
			else
			{
				throw new OException(3, 2013,										  																	 					OMessageLibrary.getMessage(2013));
			}
		}

		return byTemp;
	}

//////////////////////////////////////////
// 
/////////////////////////////////////////
	@Override
	public boolean readoutLogger(OMessenger loggerMessenger, boolean bStopFirst, boolean bStopOnError)
	{
    	// A static logger is never read out, and the caller gets false before any dataset is
    	// built.
    	if((isStatic())) return false;
		// provide memory usage information
		DecimalFormat oFloatFormat;
		double nMemSize;

		nMemSize = Runtime.getRuntime().totalMemory() / (1024.0 * 1024.0);
		oFloatFormat = new DecimalFormat( "####.00" );
		this.getOnsetSystem().writeLoggingMessage("Beginning Readout: Mem. Used = " + oFloatFormat.format(nMemSize) + " MB)");

		nMemSize = Runtime.getRuntime().freeMemory() / (1024.0 * 1024.0);
		this.getOnsetSystem().writeLoggingMessage("Beginning Readout: Mem. Free = " + oFloatFormat.format(nMemSize) + " MB)");

		ODataSet objDataSet = new ODataSet(m_objChannelCollection, this);
    	
    	// check UI for open windows
    	checkForUIInteraction(objDataSet);
    	
    	// build the runtime channel collection from the TOT information
    	ArrayList TOTChannelList = new ArrayList();

    	for (int ch=0; ch < objDataSet.getChannels().size(); ch++)
    	{
    		final OChannel channel = objDataSet.getChannels().get(ch);
    		
    		// Only real, enabled channels of type 45 get runtime channels built from them.
    		if ((channel.getChannelTypeIdentifier() == 45) &&
    			(channel.isReal()) &&	
    			(channel.isEnabled()))
    		{
    			TOTChannelList.add(channel);
    		}
    	//end for		    	
    	}	    	

    	Iterator iterator = TOTChannelList.iterator();
    	while  (iterator.hasNext()) buildRuntimeChannelCollection(objDataSet, (OChannel)iterator.next());
		
		// create parameter object from ODataSet
		OLoggerParameters loggerParameters = new OLoggerParameters(objDataSet, this);
		
		// save this object
		setLoggerParameters(loggerParameters);
		
		// give each channel the logger parameters
		for (int ch = 0; ch < objDataSet.getChannels().size(); ch++)
		{
			final OChannel channel = objDataSet.getChannels().get(ch);
			channel.setLoggerParameters(this.getLoggerParameters());
		} //end for

		Calendar lastLaunchTime = Calendar.getInstance();
		lastLaunchTime.setTimeZone(getLastLaunchTime().getTimeZone());
		lastLaunchTime.setTime(getLastLaunchTime().getTime());
		// Milliseconds are dropped so the launch time and the first sample time fall on whole
		// seconds. For example, a launch at 10:00:00.750 with a 30 s delay gives a first sample at
		// 10:00:30.
		lastLaunchTime.clear(Calendar.MILLISECOND);
		objDataSet.setLastLaunchTime(lastLaunchTime);

		lastLaunchTime.add(Calendar.SECOND, getLaunchParameters().getDelay());	// add delay (logger's clock time)
		lastLaunchTime.clear(Calendar.MILLISECOND);							// drop the milliseconds
		objDataSet.setFirstSampleTime(lastLaunchTime);

		// set first sample time for channels too
		for (int i=0; i<objDataSet.getChannels().size(); i++)
			objDataSet.getChannels().get(i).setFirstSampleTime(objDataSet.getFirstSampleTime());

		// set timezone offset information in dataset
		objDataSet.setTZOffset(getTZOffset());
		objDataSet.setRawTZOffset(getRawTZOffset());
		
		// put in the first sample time with timezone as ODataSet is put together.
		DateFormat objDate = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL);
		objDate.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
		getOnsetSystem().writeLoggingMessage("Last launch time in ODataSet before parse= " + objDate.format(objDataSet.getLastLaunchTime().getTime()));
		objDate.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
		getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + (ULGHelp.formatSpecial((SimpleDateFormat)objDate,objDataSet.getFirstSampleTime().getTime())));

		objDataSet.setInterval(getLoggingInterval());
		boolean noRealChannel = true;
		for (int ch=0;ch< objDataSet.getChannels().size(); ch++)
    	{
    		final OChannel channel = objDataSet.getChannels().get(ch);
    		// Channel types 10 and 9 do not count as analog channels. The first other real,
    		// enabled channel is enough to skip the custom event.
    		if ((channel.isReal()) && (channel.isEnabled()) && (channel.getChannelTypeIdentifier() != 10 ) && (channel.getChannelTypeIdentifier() != 9 )  )
    		{
    			noRealChannel = false;
    			break;
    		}
    	}						
		// if no real, enabled analog channels are defined, issue a custom event
		if (noRealChannel)
		{
			// If the device is a Phoenix and the version number is less than 2.31, the CUSTEVT command should be ignored.
			if ((getDevice().isPhoenixDevice() && !(this instanceof OLoggerUSBUX90) &&(getDevice().getVersionNumber() < 0x231) ))
				this.getOnsetSystem().writeLoggingMessage("Logger is a Phoenix device with firmware version " + Integer.toHexString(getDevice().getVersionNumber()) +", less than the required 2.31 for the CUSTEVT command");
			else
			{
				// The custom event is sent only to devices that accept CUSTEVT. Phoenix devices
				// other than UX90 need firmware 0x231 or later, and the version is compared as a
				// hex number.
				this.getOnsetSystem().writeLoggingMessage("Logger has no real, enabled, analog channels, issuing custom event");
				
				try
				{	
					// CONNECT is issued before CUSTEVT. The event payload is six bytes, and only
					// the first byte is set.
					executeCONNECTCommand();
					byte[] byComData = new byte[6];
					byComData[0] = 0x0F;
					executeCUSTEVTCommand(byComData);
				}
				catch (OException e)
				{
					// A failed CONNECT or CUSTEVT is only logged, and the readout goes on.
					this.getOnsetSystem().writeLoggingMessage("Exception caught while issuing CONNECT or CUSTEVT commands, ex = " + e.getLocalizedMessage());
				}
			}
		}

		// stop the logger first if needed
		if (bStopFirst)
		{
			// STOP the logger
			if (!stopLogger())
			{		
				// If the stop fails, the messenger is marked complete with error 2009, so whoever
				// waits on it sees the task end without a thread being started.
				loggerMessenger.setErrorCode(2009);
				loggerMessenger.setPercentComplete(0);
				loggerMessenger.setTaskComplete();
				return false;
			} //end if
		}  //end if
		
		// put the datset in the collection
		m_objDataSetCollection.clear();
		// The collection holds only the dataset of the current readout.
		m_objDataSetCollection.add(objDataSet);
		
		// start the thread to readout the logger
		m_OReadout = new OReadout(this, loggerMessenger, objDataSet, this);
		// True means only that the readout thread started. The outcome is reported later through
		// the messenger.
		m_OReadout.start();		

		return true;
	} // end readoutLogger


	@Override
	@SneakyThrows
	public boolean readoutLogger(byte[] loggerData, boolean bStopOnError )
	{	
		// create a single ODataSet to parse data into
		ODataSet objDataSet = new ODataSet(m_objChannelCollection, this);
		
    	// check UI for open windows
    	checkForUIInteraction(objDataSet);
  
    	
    	ArrayList TOTChannelList = new ArrayList();

    	for (int ch=0; ch < objDataSet.getChannels().size(); ch++)
    	{
    		final OChannel channel = objDataSet.getChannels().get(ch);
    		
    		if ((channel.getChannelTypeIdentifier() == 45) &&
    			(channel.isReal()) &&	
    			(channel.isEnabled()))
    		{
    			TOTChannelList.add(channel);
    		}
    	//end for		    	
    	}	    	

    	Iterator iterator = TOTChannelList.iterator();
    	while  (iterator.hasNext()) buildRuntimeChannelCollection(objDataSet, (OChannel)iterator.next());       	        

    	// create light and occupancy channels for these devices if the preference is set
    	switch (getDevice().getPID() )
    	{
    		case 4099:
			case 4131:
		        boolean bShowLightAndOccupancy = getOnsetSystem().getPreferences().getBoolean("show_light_and_occ", PreferencesDialog.bSHOW_LIGHT_AND_OCC);
    			if(bShowLightAndOccupancy)
    			{    
    				createLightOccupancyChannels(objDataSet);
    			}
    	}    	

		// create parameter object from ODataSet
		OLoggerParameters loggerParameters = new OLoggerParameters(objDataSet, this);
		
		// save this object
		setLoggerParameters(loggerParameters);
		
		// give each channel the logger parameters
		for (int ch = 0; ch < objDataSet.getChannels().size(); ch++)
		{
			final OChannel channel = objDataSet.getChannels().get(ch);
			channel.setLoggerParameters(this.getLoggerParameters());
		} //end for

		Calendar lastLaunchTime = Calendar.getInstance();
		lastLaunchTime.setTimeZone(getLastLaunchTime().getTimeZone());
		lastLaunchTime.setTime(getLastLaunchTime().getTime());
		lastLaunchTime.clear(Calendar.MILLISECOND);
		objDataSet.setLastLaunchTime(lastLaunchTime);
		
		// Do not change the first sample time for CX-style loggers launched with launch type 2:
		if (! this.usesCXStyleEvents() || (this.usesCXStyleEvents() && (getLaunchParameters().getLaunchType() != 2)))
		{
			lastLaunchTime.add(Calendar.SECOND, getLaunchParameters().getDelay());	// add delay (logger's clock time)
			// Calling getTime makes the Calendar recompute its fields after add, so the following
			// clear acts on the shifted time.
			lastLaunchTime.getTime();
			lastLaunchTime.clear(Calendar.MILLISECOND);								// drop the milliseconds
		}
		
		objDataSet.setFirstSampleTime(lastLaunchTime);

		// set first sample time for channels too
		for (int i=0; i<objDataSet.getChannels().size(); i++)
			objDataSet.getChannels().get(i).setFirstSampleTime(objDataSet.getFirstSampleTime());

		// set timezone offset information in dataset
		objDataSet.setTZOffset(getTZOffset());
		objDataSet.setRawTZOffset(getRawTZOffset());
		
		// put in the first sample time with timezone as ODataSet is put together.
		DateFormat objDate = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL);
		objDate.setTimeZone(lastLaunchTime.getTimeZone());
		this.getOnsetSystem().writeLoggingMessage("Starting time in local object= " + objDate.format(lastLaunchTime.getTime()));
		objDate.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
		this.getOnsetSystem().writeLoggingMessage("Last Launch time in ODataSet before parse= " + objDate.format(objDataSet.getLastLaunchTime().getTime()));
		objDate.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
		getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + (ULGHelp.formatSpecial((SimpleDateFormat)objDate,objDataSet.getFirstSampleTime().getTime())));

		objDataSet.setInterval(getLoggingInterval());

		// start read out by allocating space for the logger data and getting the data
		objDataSet.m_loggerImage = new OResponseData(65536);
		objDataSet.getLoggerImage().m_byLoggerData = loggerData;
		objDataSet.getLoggerImage().setResponseLength(loggerData.length);

		// put the datset in the collection
		m_objDataSetCollection.clear();
		m_objDataSetCollection.add(objDataSet);

		// parse logger data into dataset
		try
		{
			// parseSensorData throws these without declaring them
			if (false) throw (CorruptBlockEventHeaderException) null;
			// Java rejects a catch of a checked exception that the try block cannot throw. These
			// unreachable throws make both catch clauses below compile.
			if (false) throw (OException) null;

			// parse data in the dataset and link it to the new object
			parseSensorData(objDataSet, loggerData.length, null);
			
			return true;
		}
		catch(CorruptBlockEventHeaderException e)
		{
			throw e;
		}
		catch(OException e)
		{
			// The exception is rethrown with the same severity, status and message.
			throw new OException(e.getSeverity(), e.getStatus(), e.getMessage());
		}
	} // end readoutLogger

		
	/**
	*----------------------------------------------------------------------------------------------
	* Start a worker thread that reads out the data from the logger file. The thread will update the
	* passed in messenger object with status info upon completion of the intended task, or if an
	* error occurs durng the readout. 
	* 
	*----------------------------------------------------------------------------------------------
	**/
	@Override
	public boolean partialReadoutLogger(OMessenger loggerMessenger, OPartialReadoutInfo readoutInfo)
	{
		// figure out the status of the logger before beginning
		try { readLoggerStatus(); }
		catch (Exception e) {}		// go on with the status last known
		
		// A partial readout is started only when the logger is not on hold, on trigger or on
		// delay. Otherwise the messenger completes with error 2016.
		if (!isOnHold() && !isOnTrigger() && !isOnDelay())
		{
			// start a thread to readout the logger
			OPartialReadout thread = new OPartialReadout(this, loggerMessenger, this, readoutInfo);
			thread.start();
			
			return true;
		} //end if
		
		loggerMessenger.setErrorCode(2016);
		loggerMessenger.setPercentComplete(0);
		loggerMessenger.setTaskComplete();
		return false;
	} //end partialReadoutLogger
    
	/**
	*----------------------------------------------------------------------------------------------
	* Issue the STOP command to the logger and then request the new status of the logger.
	* 
	*----------------------------------------------------------------------------------------------
	**/
    @Override
    public boolean stopLogger()
    {    	
    	return executeSTOPCommand(true);
    }

	protected boolean executeSTOPCommand(boolean bCheckStatus)
	{
    	// The first 8 bytes of the command and response buffers are cleared so no bytes from an
    	// earlier command are sent or read back.
    	getOConnect().nullOutBuffer(m_byCommand, 8);
    	
    	try
		{	    	
    		getOConnect().nullOutBuffer(m_byResponse, 8);
    		
    		// build STOP command
			m_byCommand[0] = 1;	
			m_byCommand[1] = 0;
    	
			// use short interval between retries so to not make this command impractical			
    		getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)(500),2);
    		
    		// non-Phoenix devices get the STOP command twice
    		if(!getDevice().isPhoenixDevice())
    		{
    			// The same STOP command is sent a second time to non-Phoenix devices.
    			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)(500) ,2);
    		} //endif
    		
    		// No response data is treated as a successful stop, and the status is not read.
    		if (getOConnect().getDataSize() <= 0)
				return true;		// no response counts as stopped

    		// check response for OK
			if (m_byResponse[0] != 1)
			{
				return false;
			} //endif
 
			// check for last status
			if (bCheckStatus) readLoggerStatus();

			return true;
		} //end try
		catch(Exception e)
		{
			// Any exception here is reported only as a failed stop.
			e.printStackTrace();
			return false;
		} //end catch
	} //end executeSTOPCommand
    
	@Override
	public byte[] signLoggerData()
	{
		// Data is signed only when the signing object is an OSignGenerate. In every other case the
		// result is null.
		if (this.getOnsetSystem().getOSignObject() != null && this.getOnsetSystem().getOSignObject() instanceof OSignGenerate)
		{
			return this.getOnsetSystem().getOSignObject().writeWrappedData(getDataSet().getLoggerImage().getLoggerData(),getDataSet().getLoggerImage().getResponseLength(), this);
		}
		else return null;	
	}

	/**
	*----------------------------------------------------------------------------------------------
	* Start the launch thread for the logger.
	* 
	*----------------------------------------------------------------------------------------------
	**/
    @Override
    public boolean startLogger(OLaunchParameters launchParms, OMessenger loggerMessenger)
    {    	
    	// As with readout, a static logger is never launched.
    	if((isStatic())) return false;

      	m_OLaunch = new OLaunch(this, loggerMessenger, launchParms, this);
		m_OLaunch.start();		
		return true;
    }
    
    
	/**
	*----------------------------------------------------------------------------------------------
	* Issue the STATUS command to the logger and update the logger's status from the response.
	*----------------------------------------------------------------------------------------------
	**/

    @Override
    public boolean readLoggerStatus() throws OException
    {
		// The last status is reset first. It becomes 2013 when the STATUS command fails and 2042
		// when the command returns no data.
		m_iLastStatus = 0;
		try
		{
			if (!executeSTATUSCommand()) {m_iLastStatus = 2013; return false;}
		}
		catch(Exception e)
		{
			setStatusUnknown();
			throw new OException(2, 2014, e.getMessage());
		}
				
		// check for the correct response
		if(getOConnect().getDataSize() > 0)
		{
			// All status flags are cleared before they are set again from the response bytes.
			setStatusUnknown();
			int nDTFP, iStatus, iINTV, iDELAY, iLPT;
			iStatus = m_byResponse[0];    	// status flags
			nDTFP = OLoggerUtilities.convertToInteger(m_byResponse, 1, 2);

			// continue grouping and converting bytes to integer values
			iINTV = OLoggerUtilities.convertToInteger(m_byResponse, 3, 2);
			iDELAY = OLoggerUtilities.convertToInteger(m_byResponse, 5, 3);
			getOnsetSystem().writeLoggingMessage("OLoggerUSB:readLoggerStatus - STATUS command, iINTV = " + iINTV + ", iDELAY = " + iDELAY);
			// Bit 0 of the status byte, or a response with zero pointer, zero interval and zero
			// flags, is taken as a just-powered logger. In that case the data file pointer is set
			// to the last memory address.
			if (((iStatus & 0x01) != 0) ||
				(nDTFP == 0 && iINTV == 0 && iStatus == 0))//assume this was a just powered scenario
			{
				setJustPowered(true);

				setDatafilePtr(getMemorySize() - 1);
				getOnsetSystem().writeLoggingMessage("Just-powered condition (maybe) detected, iSF=" + iStatus +", iDTFP=" + nDTFP +", iINTV=" + iINTV);  
				getOnsetSystem().writeLoggingMessage("Full response from STATUS command = " + Integer.toHexString(m_byResponse[0]) + ' ' + Integer.toHexString(m_byResponse[1]) + ' ' + Integer.toHexString(m_byResponse[2]) + ' ' +
        		Integer.toHexString(m_byResponse[3]) + ' ' + Integer.toHexString(m_byResponse[4]) + ' ' + Integer.toHexString(m_byResponse[5]) + ' ' +
        		Integer.toHexString(m_byResponse[6]) + ' ' +  Integer.toHexString(m_byResponse[7]) );
			} //endif
			else
			{
				if((iStatus & 2) != 0) setRunning();
				if((iStatus & 4) != 0) setOnDelay(true);
				if((iStatus & 8) != 0) setOnTrigger(true);
				// Bit 7 of the status byte is stored as the last-parameter flag. It is used only
				// to choose the data file pointer.
				if((iStatus & 0x80) != 0) iLPT = 1;// last parameter set? store this for later use
				else
					iLPT = 0;
				// calculate read address
				if (nDTFP == 0 && iLPT == 0 && iINTV > 0)
				{
					// A zero pointer with a nonzero interval and bit 7 clear is treated like a
					// fresh battery, so the pointer moves to the last memory address.
					nDTFP = getMemorySize() - 1;			// assume fresh battery

					// set the present address of data file pointer
					setDatafilePtr(nDTFP);
				}//endif
				else
				{
					// set the present address of data file pointer
					setDatafilePtr(nDTFP);
				}//endif
			}//endif
    	}//endif
		else
		{
			m_iLastStatus = 2042;
			return false;
		}
		return true;
    }
    
    
	//Get logger current status 
	public static int getLoggerStatus(ODevice oDevice, OnsetSystem oSystem)
	{
		OResponseData oResponseData = new OResponseData();	
		
		OConnectUSB oConnect;	
		
		// An unknown platform leaves oConnect null, and the method then returns 0.
		switch(OnsetSystem.getPlatform()) 
		{
			case 1:
				oConnect = new OConnectMacUSB(oSystem, oDevice);
				break;
			case 3:
				oConnect = new OConnectPCUSB(oSystem, oDevice);
				break;
			case 2:
				oConnect = new OConnectLinuxUSB(oSystem, oDevice);
				break;
			default:
				oConnect = null;
		}
		
	 	// no connect hardware, not much else to do...
		if(oConnect != null)
		{
			byte[] byStat = new byte[8], byResponse = new byte[256];
			short waitMS = 500;
			
			// build STATUS command (ID = 0x02)
			byStat[0] = 0x02;
			byStat[1] = 0x02;

			if(!oConnect.transmitCommand(byStat, byResponse, waitMS,2))
			{
				// A failed transmit returns 0, the same value as an unknown platform.
				return 0;
			} //endif
			
			// find state of logger: 2 running, 4 on delay, 3 on trigger, 1 otherwise
			if ((byResponse[0] & 0x02) != 0) return(2);
			else if ((byResponse[0] & 0x04) != 0)	return(4);
			else if ((byResponse[0] & 0x08) != 0)	return(3);
			else return(1);
		}
		else return 0;
		
	} //end getLoggerStatus 
	
	
	// estimated header size in bytes: a fixed part, 17 bytes per channel and the device description
	@Override
	public int getPotentialHeaderSize()
	{
		// The header size is 268 bytes plus 17 bytes per channel plus the description length. For
		// example, 4 channels and a 10-character description give 268 + 68 + 10 = 346. If either
		// lookup throws, that part is left out.
		int size = 268;
		
		int nChannels = 0;
		
		try
		{
		 nChannels = this.getChannels().size();
		 size += nChannels * 17;
		}
		catch(Exception e)
		{
		}
		
		try
		{
		 size += this.getDevice().getDescription().length();
		}
		catch(Exception e)
		{	
		}
		
		return size;
	}

/**
 * This overload passes false as the fourth argument of the full parseSensorData.
 */
public int parseSensorData(ODataSet objDataSet, int nSkipCount, OMessenger loggerMessenger) 
{return parseSensorData(objDataSet, nSkipCount, loggerMessenger, false);}

    /**
     * Parses the logger image of the data set into channel samples and events.
     *
     * @return the number of samples parsed, 0 when a wrapped image yields no block
     *         event header pages, or -1 when the worker was told to quit.
     */
    public int parseSensorData(ODataSet ODS, int maxAddress, OMessenger oPB, boolean wasAborted)
    {
        try
        {
            long eventTimeOffset = 0L;

            long bodHeaderBlockNumber = 0;
            long eohHeaderBlockNumberWhenWrapped = 0;

            boolean wrapActionTaken = false;
            double multiIntervalSequenceEntry = 0.0;

            int eventCount = 0, sampleCount = 0;
            int numBytes = 0, bufferSize = 0;
            int bitsPerSample = 0, firstChannelBitSize = 0;
            BigInteger value = new BigInteger("0");
            ViewSampleDialog vsd = null;
            ViewEventDialog ved = null;

            Color[] lineColors = new Color[] { Color.pink, Color.lightGray,
                    Color.cyan, Color.yellow };
            ArrayList parseOutputInformation = null;
            int[] parseOutputMap = null;
            Map scopeMappings = null;
            double currentIntervalSeconds = 0.0;
            double nextIntervalSeconds = 0.0;
            boolean multiIntervalScenario = false;
            int maxApproxSampleSize = 0;
            OChannel[] olChannels;

            // First scan for wrapped pages
            scanForWrappedPageCount(maxAddress);

            olChannels = new OChannel[ODS.getChannels().size()];

            // Mark the enabled channels as used for calculations
            for (int i = 0; i < ODS.getChannels().size(); i++)
            {
                olChannels[i] = ODS.getChannels().get(i);
                if (olChannels[i].isEnabled())
                    olChannels[i].setUsedInCalculation(true);
            }

            if (getOnsetSystem().getMilebexFrame().showSampleInformation())
            {
                parseOutputInformation = new ArrayList();
                parseOutputMap = new int[olChannels.length];
                scopeMappings = new HashMap();
            }

            int colorIndex = -1;
            for (int i = 0; i < olChannels.length; i++)
            {
                if ((olChannels[i].isReal()) && (olChannels[i].isUsedInCalculation()))
                    bitsPerSample += olChannels[i].getBitSize();
                if (getOnsetSystem().getMilebexFrame().showSampleInformation())
                {
                    OChannel currentChannel = olChannels[i];
                    if (currentChannel.isEnabled() && currentChannel.isReal())
                    {
                        colorIndex += 1;
                        OMeasurement currentChannelMeasurement = currentChannel.getMeasurementObj();
                        if (currentChannel.getSensorDeviceID() == -74 || currentChannel.getSensorDeviceID() == -73 || currentChannel.getSensorDeviceID() == -72)
                        {
                            parseOutputInformation.add(new ChannelParseInformation(currentChannel.getMeasurementObj().getClass().getName(),
                                                                                   currentChannel.getShortDescription(), currentChannel.getBitSize(),
                                                                                   lineColors[(colorIndex % 4)], 0, 0.0,
                                                                                   currentChannelMeasurement.getUnitOptions()[currentChannelMeasurement.getPrefUSUnitIndex()]));
                        }
                        else
                        {
                            parseOutputInformation.add(new ChannelParseInformation(currentChannel.getMeasurementObj().getClass().getName(),
                                                                                   currentChannel.getShortDescription(), currentChannel.getBitSize(),
                                                                                   lineColors[(colorIndex % 4)], 0, 0.0,
                                                                                   currentChannelMeasurement.getUnitOptions()[currentChannelMeasurement.getPrefSIUnitIndex()]));
                        }
                        parseOutputMap[i] = colorIndex;
                        scopeMappings.put(currentChannel.getObjectId().get(), Integer.valueOf(colorIndex));
                    }
                }
                else if (getOnsetSystem().getMilebexFrame().showSampleInformation())
                    parseOutputMap[i] = -1;
            }

            if (getOnsetSystem().getMilebexFrame().showSampleInformation())
                ChannelParseInformation.setParseChannelMap(scopeMappings);

            int maxAddressBits = getMemorySize() << 3;

            if (bitsPerSample > 0)
            {
                bufferSize = ODS.getLoggerImage().getResponseLength();
                numBytes = bufferSize - getStartOfData();
                maxApproxSampleSize = numBytes / (getSampleSize() / 8);
            }
            else if (getLoggingInterval() > 0.0)
            {
                maxApproxSampleSize = (int) (-1.0 / getLoggingInterval() * (bitsPerSample / 8));
            }

            getOnsetSystem().writeLoggingMessage("Buffer size=" + bufferSize + ", Samples expected=" + maxApproxSampleSize);
            getOnsetSystem().writeLoggingMessage("Start of data=" + getStartOfData() + ", Memory size=" + super.getMemorySize());
            getOnsetSystem().writeLoggingMessage("Bits per sample=" + bitsPerSample
                                                 + ",  Initial Logging interval=" + getLoggingInterval());

            int spaceBuffer = (int) (maxApproxSampleSize + maxApproxSampleSize * 0.1D);
            spaceBuffer = Math.max(spaceBuffer, maxApproxSampleSize + 5);
            for (int i = 0; i < olChannels.length; i++)
            {
                if (olChannels[i].isUsedInCalculation())
                    olChannels[i].createDataArray(spaceBuffer);
            }

            int bitCount = getStartOfData() << 3;

            // Bit size of the first channel used in calculation
            for (int i = 0; i < olChannels.length; i++)
            {
                if (olChannels[i].isUsedInCalculation())
                {
                    firstChannelBitSize = olChannels[i].getBitSize();
                    break;
                }
            }
            int eventBits = firstChannelBitSize;
            int eventFlag = firstChannelBitSize + 4;
            // An event starts with eventBits set bits, followed by a 4-bit event type
            int eventFlagVal = 0;
            for (int i = 0; i < eventBits; i++)
            {
                eventFlagVal <<= 1;
                eventFlagVal |= 1;
            }

            byte eventFieldSize = ((byte) (eventBits + 4));

            Calendar eventTimestamper = Calendar.getInstance();
            eventTimestamper.setTimeZone(ODS.getLastLaunchTime().getTimeZone());
            eventTimestamper.setTime(ODS.getLastLaunchTime().getTime());
            eventTimestamper.set(14, ODS.getLastLaunchTime().get(14));

            Calendar newEventTimestamp = Calendar.getInstance();
            newEventTimestamp.setTimeZone(ODS.getFirstSampleTime().getTimeZone());
            newEventTimestamp.setTime(ODS.getFirstSampleTime().getTime());
            newEventTimestamp.set(14, ODS.getFirstSampleTime().get(14));

            DateFormat dateFormat;
            if (getLoggingInterval() < 1.0D)
                dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS zzz");
            else
            {
                dateFormat = DateFormat.getDateTimeInstance(3, 0);
            }
            dateFormat.setTimeZone(newEventTimestamp.getTimeZone());

            getOnsetSystem().writeLoggingMessage("First sample time in parser= "
                                                 + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, newEventTimestamp.getTime()));

            getOnsetSystem().writeLoggingMessage("Current EOH= " + getEndOfHeader()
                                                 + ", Current SOD= " + getStartOfData());
            getOnsetSystem().writeLoggingMessage("Current EOF=" + getDatafilePtr()
                                                 + ", Initial Interval=" + getLoggingInterval());
            getOnsetSystem().writeLoggingMessage("Current bit=" + bitCount
                                                 + ", Bits per sample=" + bitsPerSample);
            getOnsetSystem().writeLoggingMessage("Number of expected samples=" + maxApproxSampleSize
                                                 + ", Sample space allocation=" + spaceBuffer);
            getOnsetSystem().writeLoggingMessage("First Channel bit size=" + firstChannelBitSize
                                                 + ", Event flag=" + Integer.toHexString(eventFlagVal));

            if ((getLaunchParameters().getIntervalCount() > 1) || (supportsVariableIntervals()))
            {
                nextIntervalSeconds = currentIntervalSeconds = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
                multiIntervalSequenceEntry = 0.0 - currentIntervalSeconds * 1000.0D;
                createTimeArray(spaceBuffer);
                multiIntervalScenario = true;
                getOnsetSystem().writeLoggingMessage("Set up for multi-interval logging, current interval is "
                                                     + currentIntervalSeconds + ", and time array size is "
                                                     + spaceBuffer);
            }
            else
            {
                multiIntervalScenario = false;
                if(getLaunchParameters().getIntervalCount() > 0)
                    nextIntervalSeconds = currentIntervalSeconds = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
                getOnsetSystem().writeLoggingMessage("Set up for single-interval logging, current interval is "
                                                     + currentIntervalSeconds);
            }

            byte[] dataXferBuf = null;

            // For wrapped loggers the data and the first and last block event headers
            // come from the wrap parser.
            if ((getLaunchParameters().getWrapEnabled()) && (this instanceof OLoggerUFWrap) )
            {
                OLoggerUFWrap wrapParser = (OLoggerUFWrap) this;
                maxAddressBits = wrapParser.getWrapPageSize() << 3;
                // Reassemble the wrapped pages; the block event headers give the start of the sample data.
                try {
                    // the calls below throw these without declaring them
                    if (false) throw (CorruptBlockEventHeaderException) null;
                    if(wrapParser.reassembleWrappedData(ODS.getLoggerImage().getLoggerData(), eventBits) <= 0) {
                        getOnsetSystem().writeLoggingMessage("OLoggerUSB.parseSensorData - initial parsing of the wrapped memory image yielded no BEH pages.");
                        return 0;
                    }
                } catch (CorruptBlockEventHeaderException e) {
                    throw e;
                }
                dataXferBuf = ((OBlockEventHeader) wrapParser.getBlockEventHeaders().get(0)).getData();
                bitCount = (int) ((OBlockEventHeader) wrapParser.getBlockEventHeaders().get(0)).getSampleBitAddress();
                bodHeaderBlockNumber = ((OBlockEventHeader) wrapParser.getBlockEventHeaders().get(0)).getBlockCount();
                eohHeaderBlockNumberWhenWrapped = ((OBlockEventHeader) wrapParser.getBlockEventHeaders().get(wrapParser.getBlockEventHeaders().size()-1)).getBlockCount();
                if(bodHeaderBlockNumber != 1) {
                    wrapActionTaken = true;
                    Calendar firstSampleTimePostWrap = (Calendar)ODS.getLastLaunchTime().clone();
                    firstSampleTimePostWrap.add(Calendar.SECOND, (int) ((OBlockEventHeader) wrapParser.getBlockEventHeaders().get(0)).getSecondsSinceLaunch());
                    firstSampleTimePostWrap.clear(Calendar.MILLISECOND);

                    getOnsetSystem().writeLoggingMessage("First sample time after adjustment of wrap = "
                            + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, firstSampleTimePostWrap.getTime())
                            + ", block # " + bodHeaderBlockNumber
                            );

                    eventTimestamper.setTime(firstSampleTimePostWrap.getTime());
                    getOnsetSystem().writeLoggingMessage("First event time after adjustment of wrap = "
                            + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, firstSampleTimePostWrap.getTime())
                            );

                    ODS.getFirstSampleTime().setTime(firstSampleTimePostWrap.getTime());
                    for (int i = 0; i < ODS.getChannels().size(); i++) {
                        ODS.getChannels().get(i).setFirstSampleTime(firstSampleTimePostWrap);
                    }
                    firstSampleTimePostWrap.add(Calendar.SECOND, -(int)currentIntervalSeconds);
                    newEventTimestamp.setTime(firstSampleTimePostWrap.getTime());

                    if(((OBlockEventHeader)wrapParser.getBlockEventHeaders().get(0)).getInterval() != 0)
                    {
                        nextIntervalSeconds = ((OBlockEventHeader)wrapParser.getBlockEventHeaders().get(0)).getInterval();
                        getOnsetSystem().writeLoggingMessage("Reset current interval from the wrapped BEH, is now " + nextIntervalSeconds);
                    }
                }
            }
            else {
                dataXferBuf = ODS.getLoggerImage().getLoggerData();
            }

            for (int i = 0; i < olChannels.length; i++)
            {
                olChannels[i].getSensorData().begin();
                olChannels[i].getTimeData().begin();
            }

            boolean breakLoop = false;

            if (getOnsetSystem().getMilebexFrame().showSampleInformation())
                vsd = new ViewSampleDialog(getOnsetSystem().getMilebexFrame());
            if (getOnsetSystem().getMilebexFrame().showEventInformation())
            {
                ved = new ViewEventDialog(getOnsetSystem().getMilebexFrame());
                ved.setUpDialog(getStartOfData(), firstChannelBitSize, this, getLaunchParameters().getWrapEnabled());
            }
            while( !breakLoop )
            {
                if ((oPB != null) && (oPB.getWorkerQuit()))
                {
                    breakLoop = true;
                    oPB.setPercentComplete(0);
                    oPB.setTaskComplete();
                    return -1;
                }

                if (bitCount + eventFieldSize < maxAddressBits)
                {
                    int endCheckData;
                    try
                    {
                        endCheckData = OSample.intGetXBits(dataXferBuf, bitCount, eventFieldSize);
                    }
                    catch (Exception exEndCheck)
                    {
                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when checking for EOF data, message = " + exEndCheck.getMessage());

                        OEvent eofEvent = new OEvent(0);
                        eofEvent.setDescription(getEventEntry((byte) 15).getDescription());
                        eofEvent.setEventType((byte) 15);
                        eofEvent.setTemporalOffset(0L);
                        eofEvent.setDateTime(eventTimestamper);
                        ODS.addEvent(eofEvent);
                        getOnsetSystem().writeLoggingMessage("EOF created(2), Event time = "
                                                             + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, eventTimestamper.getTime()));
                        break;
                    }

                    getOnsetSystem().writeLoggingMessage(Level.FINEST, "EndCheck data =" + Integer.toHexString(endCheckData));

                    byte eventType = -1;
                    boolean isEvent = false;
                    if (endCheckData >>> 4 == eventFlagVal)
                    {
                        isEvent = true;
                        int eventIdentifier = endCheckData & 0xF;
                        eventType = (byte) eventIdentifier;
                    }

                    int curBit = bitCount;
                    int curByte = bitCount / 8;
                    if ((eventType != 15) && (curByte <= super.getMemorySize()) && (curByte <= maxAddress) && (endCheckData != -1))
                    {
                        if (!isEvent)
                        {
                            if (maxAddressBits < bitCount + bitsPerSample)
                            {
                                OEvent eo = new OEvent();
                                eo.setDescription(getEventEntry((byte) 15).getDescription());
                                eo.setEventType((byte) 15);
                                eo.setTemporalOffset(0L);
                                eo.setDateTime(eventTimestamper);
                                ODS.addEvent(eo);
                                getOnsetSystem().writeLoggingMessage("EOF created(3), Event time = "
                                                                     + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, eventTimestamper.getTime()));

                                breakLoop = true;
                            }
                            else if (bitsPerSample > 0)
                            {
                                if (multiIntervalScenario)
                                {
                                    multiIntervalSequenceEntry += (currentIntervalSeconds * 1000.0D);
                                    setTimeValue(sampleCount, multiIntervalSequenceEntry);
                                }

                                sampleCount++;
                                eventTimestamper.setTime(newEventTimestamp.getTime());

                                eventTimeOffset = 0L;

                                getOnsetSystem().writeLoggingMessage(Level.FINEST, "Sample " + sampleCount + " time = " + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, newEventTimestamp.getTime()));

                                int numBits = bitsPerSample;
                                long sampleBits;
                                try
                                {
                                    sampleBits = OSample.longGetXBits(dataXferBuf, bitCount, (byte) numBits);
                                    value = new BigInteger("" + sampleBits);
                                }
                                catch (Exception exGetVal)
                                {
                                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + exGetVal.getMessage());

                                    value = new BigInteger("0");
                                    breakLoop = true;
                                    continue;
                                }

                                int[] chanVals = { 0, 0, 0 };

                                for (int i = olChannels.length; i > 0; i--)
                                {
                                    OChannel currentChannel = olChannels[(i - 1)];
                                    if ((!currentChannel.isReal()) || (!currentChannel.isUsedInCalculation()))
                                        continue;
                                    int numBitsCh = currentChannel.getBitSize();
                                    char mask = '\000';
                                    for (int ma = 0; ma < numBitsCh; ma++)
                                    {
                                        mask = (char) (mask << '\001');
                                        mask = (char) (mask | '\001');
                                    }

                                    chanVals[0] = ((int) (sampleBits & mask));
                                    currentChannel.setTempRawValue(chanVals[0]);
                                    if (currentChannel.getSecondaryChannelCount() <= 0)
                                    {
                                        OMeasurement measi = currentChannel.getObjMeasurement();
                                        double dCVal = measi.Xfer(chanVals);

                                        if (vsd != null)
                                        {
                                            int channelMapIndex = ChannelParseInformation.getParseChannelMap(currentChannel.getObjectId().get());
                                            if (channelMapIndex != -1)
                                            {
                                                ChannelParseInformation cpi = (ChannelParseInformation) parseOutputInformation.get(channelMapIndex);
                                                cpi.update(chanVals[0], dCVal);
                                            }
                                        }

                                        try
                                        {
                                            currentChannel.addSensorDataValue(dCVal);
                                        }
                                        catch (Exception exceptionData)
                                        {
                                            System.out.println("Exception caught on adding data to array");
                                            if (vsd != null)
                                                vsd.dispose();
                                            value = new BigInteger("0");
                                        }
                                        sampleBits >>>= numBitsCh;
                                    }
                                    else {
                                        sampleBits >>>= numBitsCh;
                                    }
                                }

                                for (int i = 0; i < olChannels.length; i++)
                                {
                                    OChannel currentChannel = olChannels[i];
                                    if ((currentChannel.getSecondaryChannelCount() <= 0)
                                        || (!currentChannel.isUsedInCalculation())) {
                                        continue;
                                    }
                                    boolean calcAsGarbage = false;
                                    if (currentChannel.getSecondaryChannelCount() > 0) {
                                        double dComputedValue;

                                        for (int j = 0; j < currentChannel.getSecondaryChannelCount(); j++)
                                        {
                                            int fuIndex = currentChannel.getSecondaryChannelIndex(j);
                                            OChannel feedingChannel = olChannels[fuIndex];
                                            if ((!feedingChannel.isEnabled()) && (!feedingChannel.isUseAsSingle())) {
                                                calcAsGarbage = true;
                                            }
                                            else {
                                                chanVals[j] = feedingChannel.getTempRawValue();
                                            }
                                        }

                                        if (calcAsGarbage) {
                                            dComputedValue = -888.888D;
                                        }
                                        else
                                        {
                                            OMeasurement objMeasurement = currentChannel.getObjMeasurement();
                                            dComputedValue = objMeasurement.Xfer(chanVals);
                                            if (vsd != null)
                                            {
                                                int channelMapIndex = ChannelParseInformation.getParseChannelMap(currentChannel.getObjectId().get());
                                                if (channelMapIndex != -1)
                                                {
                                                    ChannelParseInformation cpi = (ChannelParseInformation) parseOutputInformation.get(channelMapIndex);
                                                    cpi.update(currentChannel.getTempRawValue(), dComputedValue);
                                                }
                                            }
                                        }

                                        try
                                        {
                                            currentChannel.addSensorDataValue(dComputedValue);
                                        }
                                        catch (Exception exceptionData)
                                        {
                                            System.out.println("Exception caught on adding data to array");
                                        }
                                    }
                                }

                                bitCount += numBits;

                                StringBuilder dataBuf = new StringBuilder(value.toString(2));
                                while (dataBuf.length() < bitsPerSample)
                                    dataBuf.insert(0, "0");

                                if (vsd != null)
                                {
                                    vsd.setUpDialog(getStartOfData(), dataBuf.toString(), newEventTimestamp,
                                                    bitCount, sampleCount, bitsPerSample, parseOutputInformation.size(), getLaunchParameters().getWrapEnabled());
                                    if ((vsd.shouldView(sampleCount, newEventTimestamp)))
                                    {
                                        vsd.addChannelInformation(parseOutputInformation);
                                        vsd.setVisible(true);
                                        if (!vsd.wasOKClicked())
                                        {
                                            vsd.dispose();
                                            vsd = null;
                                        }
                                    }
                                }

                                if ((supportsVariableIntervals()) && (nextIntervalSeconds != currentIntervalSeconds)) {
                                    currentIntervalSeconds = nextIntervalSeconds;
                                }
                                if (currentIntervalSeconds < 1.0D) {
                                    newEventTimestamp.add(14, (int) (currentIntervalSeconds * 1000.0D));
                                }
                                else
                                {
                                    newEventTimestamp.add(13, (int) currentIntervalSeconds);
                                }
                            }
                            else
                            {
                                breakLoop = true;
                            }
                        }
                        else
                        {
                            eventCount++;
                            int numBits = eventFlag;
                            byte eventDataSize;
                            try
                            {
                                eventDataSize = (byte) OSample.intGetXBits(dataXferBuf, bitCount + eventFlag, 4);
                            }
                            catch (Exception exEvDataSize)
                            {
                                getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event code, message = " + exEvDataSize.getMessage());
                                breakLoop = true;
                                continue;
                            }

                            OEvent evv = new OEvent(eventDataSize);
                            evv.setDescription(getEventEntry(eventType).getDescription());
                            evv.setEventType(eventType);

                            int curBitX = bitCount + numBits + 4;
                            if (eventDataSize > 0)
                            {
                                long eventDataSigned;
                                try
                                {
                                    eventDataSigned = OSample.longGetXBits(dataXferBuf, curBitX,
                                                                           (byte) (eventDataSize << 2));
                                }
                                catch (Exception exEvSignedData)
                                {
                                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event interval, message = " + exEvSignedData.getMessage());
                                    breakLoop = true;
                                    continue;
                                }
                                if (evv.getEventType() == 14)
                                {
                                    byte subEventCode = (byte) (eventDataSigned >> (eventDataSize << 2) - 8 & 0xFF);
                                    evv.setEventSubcode(subEventCode);
                                    evv.setDescription(getEventEntryCustom(subEventCode).getDescription());
                                    evv.setTemporalOffset(0L);

                                    switch (subEventCode)
                                    {
                                    case 2:
                                        evv.setDescription(getEventEntryCustom((byte) 2).getDescription());

                                        int newIntervalSeconds = (int) (eventDataSigned & 0xFFFF);

                                        if ((supportsVariableIntervals()) && (getLaunchParameters().getIntervalChangeTriggerMinValue() != 65535))
                                            newEventTimestamp.setTimeInMillis(eventTimestamper.getTimeInMillis());
                                        else
                                            newEventTimestamp.add(13, newIntervalSeconds - (int) currentIntervalSeconds);

                                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Next sample timestamp will be "
                                                                             + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, newEventTimestamp.getTime()));

                                        if (supportsVariableIntervals())
                                        {
                                            currentIntervalSeconds = eventTimeOffset;
                                            eventTimeOffset = 0L;

                                            nextIntervalSeconds = newIntervalSeconds;
                                        }
                                        else
                                            currentIntervalSeconds = newIntervalSeconds;

                                        getOnsetSystem().writeLoggingMessage(Level.FINER, "New multi-interval logging interval is "
                                                                             + newIntervalSeconds
                                                                             + ", samples processed so far = "
                                                                             + sampleCount);
                                        break;

                                    case 0:
                                        getOnsetSystem().writeLoggingMessage("Processing host-custom event, looking for specific identity");
                                        try
                                        {
                                            byte mySpecificIdentity = (byte) (int) (eventDataSigned >> (eventDataSize << 2) - 16 & 0xFF);
                                            getOnsetSystem().writeLoggingMessage("Processing host-custom event, specific identity is "
                                                                                 + Integer.toHexString(mySpecificIdentity));
                                            if (mySpecificIdentity == 15)
                                            {
                                                if (((OEvent) ODS.getEvents().get(ODS.getEvents().size() - 1)).getEventType() == 6)
                                                {
                                                    ODS.getEvents().remove(ODS.getEvents().size() - 1);
                                                }
                                                evv.setIsValid(false);
                                            }
                                        }
                                        catch (Exception exSpecific)
                                        {
                                            getOnsetSystem().writeLoggingMessage("Exception caught while processing a EVENT_SUBEVENT_HOST_CUSTOM event = "
                                                                                 + exSpecific.getLocalizedMessage());
                                        }
                                        break;

                                    case 7:
                                        getOnsetSystem().writeLoggingMessage("U26 new sensor cap event");
                                        try
                                        {
                                            eventDataSigned = OSample.longGetXBits(dataXferBuf, curBitX + 8,
                                                                                   (byte) (eventDataSize - 2 << 2));
                                        }
                                        catch (Exception ex)
                                        {
                                        }
                                        evv.setTemporalOffset(eventDataSigned);
                                        break;

                                    case 8:
                                        getOnsetSystem().writeLoggingMessage("U26 expired sensor cap event");
                                        break;

                                    case 9:
                                        getOnsetSystem().writeLoggingMessage("U26 missing sensor cap event");
                                        break;

                                    case 10:
                                        getOnsetSystem().writeLoggingMessage("U26 sensor timeout event");
                                        break;

                                    case 11:
                                        getOnsetSystem().writeLoggingMessage("U26 sensor out-of-range event");
                                        break;

                                    case 12:
                                        getOnsetSystem().writeLoggingMessage("U26 sensor error event");
                                        break;

                                    case 1:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    default:
                                        getOnsetSystem().writeLoggingMessage("Unknown custom event encountered, = " + subEventCode);
                                    }
                                }
                                else
                                {
                                    if ((bitsPerSample > 0) && (eventDataSigned > currentIntervalSeconds) && (evv.getEventType() != 2))
                                    {
                                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + evv.getDescription() + " interval offset = " + eventDataSigned
                                                                             + " is invalid, at bit address = " + bitCount);
                                        if (ved != null)
                                        {
                                            ved.newEvent(eventCount, eventTimestamper, curBit, evv, dataXferBuf);
                                            ved.setVisible(true);
                                            if (!ved.wasOKClicked())
                                            {
                                                ved.dispose();
                                                ved = null;
                                            }
                                        }

                                        OEvent eo = new OEvent(0);
                                        eo.setDescription(getEventEntry((byte) 15).getDescription());
                                        eo.setEventType((byte) 15);
                                        eo.setTemporalOffset(0L);
                                        eo.setDateTime(eventTimestamper);
                                        ODS.addEvent(eo);
                                        getOnsetSystem().writeLoggingMessage("Invalid offset found, EOF generated, Event time = "
                                                                             + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, eventTimestamper.getTime()));
                                        JOptionPane.showMessageDialog(null, olmessageBundle.getString("an.invalid.interval.value"),
                                                                      olmessageBundle.getString("error.processing.data.file"), 0);
                                        breakLoop = true;
                                        continue;
                                    }

                                    evv.setTemporalOffset(eventDataSigned);
                                    eventTimeOffset += eventDataSigned;
                                }
                            }
                            else
                                evv.setTemporalOffset(0L);
                            if ((sampleCount == 0) && (eventCount == 1) && (eventBits == 0)) {
                                evv.setTemporalOffset(evv.getTemporalOffset() - getLaunchParameters().getDelay());
                            }
                            eventTimestamper.add(13, (int) evv.getTemporalOffset());
                            evv.setDateTime(eventTimestamper);

                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Event "
                                                                 + evv.getDescription()
                                                                 + " time  "
                                                                 + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, evv.getDateTime().getTime()));

                            if (evv.isValid())
                                ODS.addEvent(evv);
                            if (evv.getEventType() == 2)
                            {
                                if ((eventCount == 1) && (sampleCount == 0))
                                {
                                    newEventTimestamp.setTime(eventTimestamper.getTime());
                                    newEventTimestamp.clear(14);
                                    evv.setDateTime(newEventTimestamp);
                                    getOnsetSystem().writeLoggingMessage("New starting time = "
                                                                         + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, newEventTimestamp.getTime()));
                                    ODS.getFirstSampleTime().setTime(newEventTimestamp.getTime());
                                    for (int i = 0; i < olChannels.length; i++)
                                        olChannels[i].getFirstSampleTime().setTime(newEventTimestamp.getTime());
                                    getLaunchParameters().setDelay((int) evv.getTemporalOffset());
                                }
                            }
                            if ((ved != null) && (ved.shouldView(eventCount, eventTimestamper)))
                            {
                                ved.newEvent(eventCount, eventTimestamper, curBit, evv, dataXferBuf);
                                ved.setVisible(true);
                                if (!ved.wasOKClicked())
                                {
                                    ved.dispose();
                                    ved = null;
                                }
                            }

                            bitCount = curBitX + (eventDataSize << 2);
                        }
                    }
                    else
                    {
                        if (eventType == 15)
                        {
                            OEvent eofEvent = new OEvent(0);
                            eofEvent.setDescription(getEventEntry((byte) 15).getDescription());
                            eofEvent.setEventType((byte) 15);
                            eofEvent.setTemporalOffset(0L);
                            eofEvent.setDateTime(eventTimestamper);
                            ODS.addEvent(eofEvent);
                            getOnsetSystem().writeLoggingMessage("EOF found, Event time = "
                                                                 + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, eventTimestamper.getTime()));
                            if ((ved != null) && (eventType == 15) && (bodHeaderBlockNumber == eohHeaderBlockNumberWhenWrapped)
                                && (ved.shouldView(eventCount + 1, eventTimestamper)))
                            {
                                ved.newEvent(eventCount + 1, eventTimestamper, curBit, eofEvent, dataXferBuf);
                                ved.setVisible(true);
                                if (!ved.wasOKClicked())
                                {
                                    ved.dispose();
                                    ved = null;
                                }
                            }
                        }

                        breakLoop = true;
                    }
                }
                else {
                    OEvent eofEvent = new OEvent(0);
                    eofEvent.setDescription(getEventEntry((byte) 15).getDescription());
                    eofEvent.setEventType((byte) 15);
                    eofEvent.setTemporalOffset(0L);
                    eofEvent.setDateTime(eventTimestamper);
                    ODS.addEvent(eofEvent);
                    getOnsetSystem().writeLoggingMessage("EOF created(1), Event time = "
                                                         + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, eventTimestamper.getTime()));
                    breakLoop = true;
                }
            }

            if (vsd != null)
                vsd.dispose();
            if (ved != null) {
                ved.dispose();
            }
            for (int i = 0; i < olChannels.length; i++)
            {
                olChannels[i].getSensorData().complete();
                olChannels[i].getTimeData().complete();
            }
            for (int i = 0; i < olChannels.length; i++)
            {
                if (olChannels[i].isUsedInCalculation())
                {
                    double[] stats = OSwingUtilities.getStatistics(olChannels[i].getSensorData()
                                                                   .getDataArray(),
                                                                   olChannels[i].getDataSampleCount());

                    olChannels[i].setChannelMin(stats[0]);
                    olChannels[i].setChannelMax(stats[1]);
                    olChannels[i].setAverage(stats[2]);
                    olChannels[i].setStdDev(stats[3]);
                }
            }

            if (multiIntervalScenario)
            {
                for (int i = 0; i < olChannels.length; i++)
                {
                    olChannels[i].setTimeArray(getTimeArrayReference());
                }
                for (int i = 0; i < getTimeArrayReference().length; i++)
                {
                    getOnsetSystem()
                            .writeLoggingMessage("Time array reference entry # " + i + ", value = "
                                                 + getTimeArrayReference()[i]);
                    if ((i > 0) && (getTimeArrayReference()[i] == 0.0D)) {
                        break;
                    }
                }
            }

            if (!wrapActionTaken)
                stripFirstCountsDataFromParse(olChannels);

            if (currentIntervalSeconds < 1.0D)
            {
                newEventTimestamp.add(14, -1 * (int) (currentIntervalSeconds * 1000.0D));
            }
            else {
                newEventTimestamp.add(13, -(int) currentIntervalSeconds);
            }
            getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = "
                                                 + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, newEventTimestamp.getTime()));
            getOnsetSystem().writeLoggingMessage("Final sample count=" + sampleCount
                                                 + ", final event count=" + eventCount);

            deviceSpecificPostParsing();

            return sampleCount;
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

	/** Generic data parser for USB loggers.
	 */
	public int parsePartialData (ODataSet dataSet,long stime,long itime,int sampleItem,
			int memorySize,OMessenger messenger) throws OException {
		return parsePartialData(dataSet, stime, itime, sampleItem, memorySize, messenger, false);
	}
	// Implement to allow EOF to EOM wrap around
	protected void scanForWrappedPageCount (int pageCount)
	{
		
	}
	
	public int parsePartialData (ODataSet dataSet,long stime,long itime,
			int sampleItem,int memorySize,OMessenger messenger,
			boolean parseFutureEvents) throws OException
	{
		//1. DECLARE AND INITIALIZE LOCAL VARIABLES
		OChannel[] channels;
		Calendar dateTimeCal;
		int sampleCount = 0, eventCount = 0;
		double logInterval = 0.0;
		
		int bitsPerSample=0;
		int maxBits = 0,validBits;

		int bitIndex;
		int bits;
		int tempValue;
		long tempLongValue;
		long longValue=0,eventValue;
		int firstBitSize=0;
		int eventBitCodeSpace=4;
		int eventPreFlag; // event pre-amble
		OEvent event;
		byte eventCode, trueEventCode;
		
		// Set up for single or multiple log intervals
		boolean multipleInterval = false;
		double timeArrayOffset = 0.0;
		
		dataSet.getFirstSampleTime().setTimeInMillis(stime + (long)getInterval()*1000L);

		channels = new OChannel[dataSet.getChannels().size()];
		for (int i = 0; i < dataSet.getChannels().size(); i++)
		{
			channels[i] = dataSet.getChannels().get(i);
			if (channels[i].isEnabled()) {
				channels[i].setUsedInCalculation(true);
			}
		}
		for (int i=0; i< channels.length; i++) {
			if (channels[i].isReal() && channels[i].isUsedInCalculation()) {
				bitsPerSample += channels[i].getBitSize();
			}
		}
		// Adjust bit counting for data offset (all bit offsets front packed into byte)
		maxBits = (memorySize<<3);
		// sampleItem is a bit offset into the buffer; the bits before it hold no sample data.
		validBits = maxBits - sampleItem;
		if (bitsPerSample > 0)
			bits = maxBits/bitsPerSample;
		else
			bits = 0;
		getOnsetSystem().writeLoggingMessage("Bytes read=" + memorySize + ", Samples expected=" +bits);
		getOnsetSystem().writeLoggingMessage("Data bit-offset in buffer=" + sampleItem +
				", Memory (buffer) bit size=" + maxBits + ", # of data bits=" + validBits);
		getOnsetSystem().writeLoggingMessage("Bits per sample=" + bitsPerSample + ", Initial Logging interval=" + getLoggingInterval());

		if (getOnsetSystem().getIntegerLogLevel()>3) {
			String byteValues = OSwingUtilities.byteArrayToString(dataSet.getLoggerImage().getLoggerData(), memorySize, 16);
			getOnsetSystem().writeLoggingMessage("Data bytes to be processed:\n" + byteValues);

		}

		// Leaves room for about 10% more samples than expected, and at least 5 more, because the
		// data arrays are sized once here.
		int sampleSpace = Math.max((int)(bits + bits * 0.1),bits+5);
		// Allocate array space ahead of time	
		for (int c = 0; c < channels.length; c++) {
			if (channels[c].isUsedInCalculation()) {
				channels[c].createDataArray(sampleSpace);
			}
		}

		//X.	INITIALIZE OTHER COUNTER VARIABLES

		int startBit = sampleItem;
		bitIndex = startBit;
		// First get the bit size of a channel, assuming they are all the same
		for (int i=0; i<channels.length; i++) {
			if (channels[i].isUsedInCalculation())
			{
				firstBitSize = channels[i].getBitSize();
				break;
			}
		}

		// Assumes every used channel has the bit size of the first one; the event marker width
		// depends on it.
		eventBitCodeSpace = firstBitSize + 4;  // # event bits plus 4-bit code
		int eventTestFlag = 0;
		// The event flag is the channel bit size worth of one bits
		for (int z=0;z<firstBitSize;z++) {
			eventTestFlag = (eventTestFlag<<1) + 1;
		}
		// Width of the marker read: the ones flag plus the 4-bit code.
		byte eventFlagItems = (byte)(4+firstBitSize);		

		//Calendar of the next sample's time
		dateTimeCal = (Calendar)dataSet.getFirstSampleTime().clone();
		// Time of the last sample or event, used for event times and a manufactured end of file
		Calendar eofTimeCal = (Calendar)dataSet.getFirstSampleTime().clone();

		DateFormat timeFormat;
		if (getLoggingInterval() < 1.0) {
			timeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS zzz");
		} else {
			timeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
		}
		timeFormat.setTimeZone(dateTimeCal.getTimeZone());

		getOnsetSystem().writeLoggingMessage("First sample time in parser= " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,dateTimeCal.getTime()));
		getOnsetSystem().writeLoggingMessage("Current EOH="+getEndOfHeader()+", Current SOD="+getStartOfData());
		getOnsetSystem().writeLoggingMessage("Current EOF="+getDatafilePtr()+", Initial Interval="+getLoggingInterval());
		getOnsetSystem().writeLoggingMessage("Current bit="+sampleItem+", Bits per sample="+bitsPerSample);
		getOnsetSystem().writeLoggingMessage("Number of expected samples="+bits+", Sample space allocation="+sampleSpace);
		getOnsetSystem().writeLoggingMessage("First Channel bit size="+firstBitSize+", Event flag="+Integer.toHexString(eventTestFlag));
		
		// Set up for single or multiple log intervals. If doing multiple intervals, will need to handle
		// this differently.
		if (getLaunchParameters().getIntervalCount() > 1) {
			multipleInterval = true;
			logInterval = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
			// Starts one interval below zero because the interval is added before each sample's
			// time is stored.
			timeArrayOffset = 0.0 - (logInterval * 1000.0); // the interval is added before each use
			createTimeArray(sampleSpace);
			getOnsetSystem().writeLoggingMessage("Set up for multi-interval logging, current interval is " + logInterval + ", and time array size is " + sampleSpace);
		} else {
			if (getLaunchParameters().getIntervalCount() > 0)
				logInterval = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
			getOnsetSystem().writeLoggingMessage("Set up for single-interval logging, current interval is " + logInterval);
		}
		// Start iterating through event/sample items, then channels, and create the measurements for as many bits are
		// available to create a sample

		for (int c = 0; c < channels.length; c++)
		{
			// Each channel's data is opened here and completed after the loop, on every exit path
			// except a quit request.
			channels[c].getSensorData().begin();
			channels[c].getTimeData().begin();
		}
		while (true)
		{
			// Check for stop event
			if (messenger != null && messenger.getWorkerQuit()) {
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return -1;
			}
			// Stops once fewer than 4 + channel bit size bits remain, the width of the event
			// marker read below; the EOF event takes the time of the last sample or event.
			if ((bitIndex + eventFlagItems) >= maxBits) { // fewer bits than possible are left to create another sample
				event = new OEvent(0);
				event.setDescription(getEventEntry((byte)15).getDescription());
				event.setEventType((byte)15);
				event.setTemporalOffset(0);
				event.setDateTime(eofTimeCal);
				dataSet.addEvent(event);
				
				getOnsetSystem().writeLoggingMessage("EOF created(4), Event time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat, eofTimeCal.getTime()));
				break;
			}
		// Look for event flag
			try {
				// Reads the marker window: channel bit size bits of ones followed by a 4-bit event
				// code. With 12-bit channels, a 16-bit read of 0xFFF5 is event code 5.
				eventPreFlag = OSample.intGetXBits(dataSet.getLoggerImage().getLoggerData(), bitIndex, (byte)(firstBitSize+4));
			} catch (Exception e) {
				getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when checking for EOF data, message = " + e.getMessage());
				event = new OEvent(0);
				event.setDescription(getEventEntry((byte)15).getDescription());
				event.setEventType((byte)15);
				event.setTemporalOffset(0);
				event.setDateTime(eofTimeCal);
				dataSet.addEvent(event);

				getOnsetSystem().writeLoggingMessage("EOF Event time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,eofTimeCal.getTime()));
				break;
			}
			getOnsetSystem().writeLoggingMessage(Level.FINEST,"Bit offset=" + bitIndex + ", EndCheck data=" + Integer.toHexString(eventPreFlag));
			
			// An event only when every bit above the low 4 is one; otherwise the same bits are the
			// start of a sample.
			boolean markerOp = (eventPreFlag>>>4) == eventTestFlag;
			if (markerOp) {
				// It is an event
				trueEventCode = (byte)(eventPreFlag&0x0f);
			} else {
				trueEventCode = -1;
			}	
			// Now check for end of file or overrun of the data
			int dataIndex = bitIndex/8;
			// Event code 15, a data index past either memory size, or an all-ones read (-1) all
			// end parsing with an EOF event at the last known time.
			if ((trueEventCode == 15) ||
					(dataIndex > super.getMemorySize()) || (dataIndex > memorySize) || (eventPreFlag == -1)){
				event = new OEvent(0);
				event.setDescription(getEventEntry((byte)15).getDescription());
				event.setEventType((byte)15);
				event.setTemporalOffset(0);
				event.setDateTime(eofTimeCal);
				dataSet.addEvent(event);
	
				getOnsetSystem().writeLoggingMessage((trueEventCode != 15?"Generated":"Real") + 
						" EOF Event time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,eofTimeCal.getTime()));
				break;
			}
						
			// Event marker
			if (markerOp)
			{
				eventCount++;

				try {
					// This 4-bit field is a length in nibbles, not an event type; the type is the
					// code taken from the marker above.
					eventCode = (byte)OSample.intGetXBits(dataSet.getLoggerImage().getLoggerData(), bitIndex + eventBitCodeSpace, 4);
				} catch (Exception e) {
					getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting event code, message = " + e.getMessage());

					break;
				}

				event = new OEvent(eventCode);
				event.setDescription(getEventEntry(trueEventCode).getDescription());
				event.setEventType(trueEventCode);
				tempValue = eventCode;
				int tempValue2 = bitIndex + eventBitCodeSpace + 4;
				if (tempValue > 0)
				{
					try {
					// Reads length times 4 bits of event payload that follow the length field; a
					// length of 0 skips the read and gives a zero offset.
					tempLongValue = OSample.longGetXBits(dataSet.getLoggerImage().getLoggerData(), tempValue2, (byte)((tempValue)<<2));
					} catch (Exception e) {
						getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting event interval, message = " + e.getMessage());
						break;
					}
					// Handle special event codes here
					if (event.getEventType() == 14) {
						// Get the custom code for the event description and take action for some codes
						byte customId = (byte)((tempLongValue>>((tempValue<<2)-8))&0xff);
						event.setEventSubcode(customId);
						event.setDescription(getEventEntryCustom(customId).getDescription());
						
						event.setTemporalOffset(0);
						
						// Compute the offsets for multiple interval logging
						switch (customId) {
						case 2:
							//change the time difference
							event.setDescription(getEventEntryCustom((byte)2).getDescription());
							// The low 16 bits are the new interval in seconds. The next sample
							// time was already advanced by the old interval, so only the
							// difference is added: moving from 60 s to 300 s adds 240 s.
							int newInt = (int)(tempLongValue&0xffff);
							dateTimeCal.add(Calendar.SECOND,newInt-(int)logInterval);
							getOnsetSystem().writeLoggingMessage(Level.FINER,"Next sample timestamp will be " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,dateTimeCal.getTime()));
							logInterval = newInt;
							getOnsetSystem().writeLoggingMessage(Level.FINER,"New multi-interval logging interval is " + logInterval + ", samples processed so far = " + sampleCount);
							break;
							
						case 7:
						    event.setDescription(getEventEntryCustom((byte)7).getDescription());
							getOnsetSystem().writeLoggingMessage("U26 new sensor cap installed event");
							break;
						case 8:
						    event.setDescription(getEventEntryCustom((byte)8).getDescription());
							getOnsetSystem().writeLoggingMessage("U26 expired sensor cap event");
							break;
						case 9:
						    event.setDescription(getEventEntryCustom((byte)9).getDescription());
							getOnsetSystem().writeLoggingMessage("U26 missing sensor cap event");
							break;
						case 10:
						    event.setDescription(getEventEntryCustom((byte)10).getDescription());
							getOnsetSystem().writeLoggingMessage("U26 sensor data timeout event");
							break;
						case 11:
						    event.setDescription(getEventEntryCustom((byte)11).getDescription());
							getOnsetSystem().writeLoggingMessage("U26 sensor data out of range event");
							break;
						case 12:
						    event.setDescription(getEventEntryCustom((byte)12).getDescription());
							getOnsetSystem().writeLoggingMessage("U26 sensor data error event");
							break;
						default:
							getOnsetSystem().writeLoggingMessage("Unknown custom event encountered, = " + customId);
							break;
						}
					}
					else {
					
						// An offset longer than the current interval is rejected, except for the
						// start event (type 2) and when there are no sample bits.
						if (bitsPerSample > 0 && tempLongValue > logInterval && event.getEventType()!=2) {
							getOnsetSystem().writeLoggingMessage(Level.FINER,"Event " + event.getDescription() + " interval offset = " + tempLongValue + " is invalid");
							throw new OException (2, 2078, OMessageLibrary.getMessage(2078));
						}
						event.setTemporalOffset(tempLongValue);
					}
				}
				else {
					event.setTemporalOffset(0);
				}
				// Compensate the first event's offset by the launch delay
				if (sampleCount==0 && eventCount==1 && firstBitSize == 0)
					event.setTemporalOffset(event.getTemporalOffset()-getLaunchParameters().getDelay());
				
				eventValue =  (int)(event.getTemporalOffset());
				// Event offsets stack on the last sample or event time. The end time therefore
				// never comes before the last event.
				eofTimeCal.add(Calendar.SECOND,(int)eventValue); // make sure end time is at least when events ended
				//Set event's time
				event.setDateTime(eofTimeCal);
				getOnsetSystem().writeLoggingMessage(Level.FINER,"Event " + event.getDescription() + " time  " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,eofTimeCal.getTime()));
				
				dataSet.addEvent(event);
				// Bump the bitIndex if we found an event and parsed it
				bitIndex = (tempValue2) + (tempValue<<2);
				// Reset the sample's date as the time the event occurred if it is the start event and we haven't got any samples yet
				if ((event.getEventType() == 2) && eventCount == 1 && sampleCount == 0) {

					dateTimeCal.setTime(eofTimeCal.getTime());
					dateTimeCal.clear(Calendar.MILLISECOND);
					getOnsetSystem().writeLoggingMessage("New starting time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,dateTimeCal.getTime()));

					dataSet.getFirstSampleTime().setTime(dateTimeCal.getTime());

					for(int c = 0; c < channels.length; c++)
					{
						channels[c].getFirstSampleTime().setTime(dateTimeCal.getTime());
					}

					// The first event is a start event, so its offset is the start delay
					getLaunchParameters().setDelay((int)event.getTemporalOffset());
				}
			} // end event processing case
			else {
				// Memory ran out in the middle of a sample without an EOF marker, so an EOF event
				// is made at the last known time.
				if (maxBits < bitIndex + bitsPerSample) {
					// The end of file was not reported, but the end of memory was reached, so make one up
					event = new OEvent();
					event.setDescription(getEventEntry((byte)15).getDescription());
					event.setEventType((byte)15);
					event.setTemporalOffset(0);
					event.setDateTime(eofTimeCal);
					dataSet.addEvent(event);					

					getOnsetSystem().writeLoggingMessage("Manufacturing an EOF Event at time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,eofTimeCal.getTime()));

					break;
				}
			if (bitsPerSample > 0) {  
				if (multipleInterval) {
					// The time array starts at minus one interval, so the first sample gets offset
					// 0. Each later sample adds the interval in force at that moment.
					timeArrayOffset += logInterval*1000.0;				
					setTimeValue(sampleCount,timeArrayOffset);
				}
				sampleCount++;
				eofTimeCal.setTime(dateTimeCal.getTime());

				getOnsetSystem().writeLoggingMessage(Level.FINER,"Sample " + sampleCount + " time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,dateTimeCal.getTime()));
				try {
					longValue = OSample.longGetXBits(dataSet.getLoggerImage().getLoggerData(), bitIndex, (byte)bitsPerSample);
				} catch (Exception e) {
					getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting sample data, message = " + e.getMessage());
					break;
				}

				int[] rawValues={0,0,0};
					// Allow for secondary channel and single sensor external logger data
				for(int c = channels.length; c > 0; c--) {
					OChannel channel = channels[c - 1];
						if(channel.isReal() && channel.isUsedInCalculation())
						{
							int cbits = channel.getBitSize();
							OMeasurement sensor;
							double value;

							// Now we can extract a value using the bitSize of this channel
							char twobits = 0;
							// Builds a mask of cbits ones. Because the mask is a char, channels
							// wider than 16 bits would be cut short.
							for (int ri = 0; ri < cbits; ri++) {
								twobits = (char)((twobits << 1) | 0x01);
							}
							tempValue = (int)(longValue & twobits);
							rawValues[0] = tempValue;
							channel.setTempRawValue(tempValue);
							
							// Channels with secondary channels only store their raw value here.
							// Their converted value is computed in the next loop, once every raw
							// value is known.
							if (  channel.getSecondaryChannelCount() > 0 ) {
								// Just extract bits from data stream, can't compute data values
								longValue = longValue >>> cbits;
							} else {
								// Get sensor to convert this value
								sensor = channel.getObjMeasurement();
								value = sensor.Xfer(rawValues);
								try {
									channel.addSensorDataValue(value);
								} catch (Exception e) {
									System.out.println("Exception caught on adding data to array");
								}
							
								longValue = longValue >>> cbits;
							}
						}
					}
					// Now compute secondary/calculated channel data
					double value;
				// Calculated channels take the raw values of their source channels in order. If
				// any source is disabled and not used as a single channel, the value is -888.888.
				for(int ch = 0; ch < channels.length; ch++) {
					OChannel channel = channels[ch];	
					if (channel.getSecondaryChannelCount() > 0 && channel.isUsedInCalculation()) {
						boolean missingSensor = false;
						if (  channel.getSecondaryChannelCount() > 0) {
							for (int ri = 0; ri < channel.getSecondaryChannelCount(); ri++) {
								OChannel chan2 = channels[channel.getSecondaryChannelIndex(ri)];
								// Single expanded to derived channels OR channel was disabled
								if ((!chan2.isEnabled() && chan2.isUseAsSingle()!=true)) {
									missingSensor = true;
								} else {
									rawValues[ri] = chan2.getTempRawValue();
								}
							}
							if (missingSensor) {
								value = -888.888;
							} else {
								// Get sensor to convert this value
								OMeasurement sensor = channel.getObjMeasurement();
								value = sensor.Xfer(rawValues);
							}
							
							try {
								channel.addSensorDataValue(value);
							} catch (Exception e) {
								System.out.println("Exception caught on adding data to array");
							}
						}
					}
				} // end of calculated data channels
					bitIndex += bitsPerSample;
					// Intervals under one second advance in milliseconds; 0.5 s adds 500 ms.
					// Otherwise whole seconds are added and any fraction is dropped.
					if (logInterval<1.0) {
						dateTimeCal.add(Calendar.MILLISECOND,(int)(logInterval*1000));
					} else {
					dateTimeCal.add(Calendar.SECOND,(int)logInterval); // next sample's time
					}
				} // End valid sample creation case
			else {
				break;
			}
			
			} // end sample creation case
		} // end of while loop iterating over all data bytes
		for (int c = 0; c < channels.length; c++) {
			channels[c].getSensorData().complete();
			channels[c].getTimeData().complete();
		}
		for (int c = 0; c < channels.length; c++) {
			OChannel channel = channels[c];
			if (channel.isUsedInCalculation()) {
				// Statistics use only the samples actually stored; the array may have been
				// allocated larger.
				double[] stats = OSwingUtilities.getStatistics(channel.getSensorData().getDataArray(),channel.getDataSampleCount());
				channel.setChannelMin(stats[0]);
				channel.setChannelMax(stats[1]);
				channel.setAverage(stats[2]);
				channel.setStdDev(stats[3]);
			}
		}
		if (multipleInterval) {
			for (int c = 0; c< channels.length; c++) {
				channels[c].setTimeArray(getTimeArrayReference());
			}
		}

		// Takes back the last advance so the logged end time is the last sample that was parsed,
		// not the next one.
		if (logInterval<1.0) {
			dateTimeCal.add(Calendar.MILLISECOND,-1*(int)(logInterval*1000));
		} else {
		dateTimeCal.add(Calendar.SECOND,-(int)logInterval);
		}
		getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,dateTimeCal.getTime()));
		getOnsetSystem().writeLoggingMessage("Final sample count=" + sampleCount + ", final event count=" + eventCount);
		return sampleCount;
	}

	/** Writes the configuration records of the real channels and returns the channel enable mask
	 * followed by the sensor identifiers, or null on error.
	 */
	public byte[] writeChannelConfiguration(DataOutputStream writer)
	{
		OChannel theChannel = null;
		short channelCheckMarker = 0;
		// Sensor identifiers per real channel
		byte[] sensorCapIDs = new byte[7];
		int ndx = -1;
		try {

			for (int i=0; i<(getLaunchParameters().getChannels()).size(); i++) {
				theChannel = getLaunchParameters().getChannels().get(i);
				if (!theChannel.isReal())
					continue;
				ndx++;

				writer.writeShort(0x8816);
				writer.writeByte(0);

				writer.writeShort(0x8888);
				writer.writeByte(0);
				//Write if channel is SetActive or not
				writer.writeShort(0x880b);
				writer.writeByte(1);
				// Enabled channels set bit ndx of the mask, where ndx counts real channels only.
				writer.writeBoolean(theChannel.isEnabled());
				if (theChannel.isEnabled())
					channelCheckMarker |= 1<<ndx;	
				if((theChannel != null) && (theChannel.getChannelName() != null)){
					writer.writeShort(0x88b5);
					byte[] bytes = theChannel.getChannelName().getBytes();
					writer.writeByte(bytes.length); // size of the item
					writer.write(bytes); //write the item's data
				}
				writer.writeShort(0x880c);

				writer.writeByte(1);
				// If input is AI device, get some sensor information
				if (theChannel.isExternal())
				{
					// Do the ID setting stuff on the fly
					try {
					// Sensor lookup runs only when the device ID has its high bit set; a failure
					// there stores 0 for that channel.
					if ((theChannel.getSensorDeviceID()&0x80) > 0) {
						OExternalSensor externalSensor = getExternalSensor(theChannel.getSensorDeviceID());
						if(externalSensor != null){

							sensorCapIDs[ndx] = externalSensor.getIdentifier();
							theChannel.setObjMeasurement(externalSensor.getOMeasurement());
							theChannel.setLongDescription(theChannel.getMeasurementObj().getLongProp());
							theChannel.setShortDescription(theChannel.getMeasurementObj().getProp());
				    		theChannel.setSelected(true);
				    		theChannel.setSensorTableIndex(externalSensor.getPosition());
	 					}
					}
					}
					catch (Exception re)
					{
						sensorCapIDs[ndx] = 0;
					}
					writer.writeByte(sensorCapIDs[ndx]);
				}
				else 
				{
					writer.writeByte(0);
				}

				if(theChannel.isExternal()){
					OExternalSensor externalSensor = getExternalSensor(theChannel.getSensorDeviceID());
					if (externalSensor != null) {
						if (externalSensor.getMeasurementClass() != null) {
							if(externalSensor.getMeasurementClass().getSelectableRange() != null)
							{
								// -1 means no range was chosen, so no range record is written.
								if (theChannel.getRangeSelection() != -1)
								{
									writer.writeShort(0x889c);	
									writer.writeByte(1);
									writer.writeByte(theChannel.getRangeSelection());
								}
							}
						}
					}
				}
				writer.writeShort(0x8811);
				writer.writeByte(0);
			}
		} catch (Exception e){
			return null;
		}
		// Channel enable mask followed by the sensor identifiers
		byte[] status = new byte[9];
		status[0] = (byte)(channelCheckMarker>>8);
		status[1] = (byte)(channelCheckMarker&0xff);
		ndx = 0;
		for (int i=2; i<status.length; i++) 
			status[i] = sensorCapIDs[ndx++];
		
		return status;
	}

	@Override
	public boolean hasEEPROM()
	{
		return false;
	}

	@Override
	public OEEPROM getEEPROM() {
		return null;
	}

	private boolean loggerFlag;

	/**
		Reads the current end of data from the STATUS response and converts it to a block number.

		@return The block number, or 1024 if the status could not be read.
	 */
	public int getCurrentEOFBlock() {
		boolean bHighBitSet = false;
		m_iLastStatus = 0;
		try {
			if (!executeSTATUSCommand()) {
				// On failure this returns 1024 as the block number, and m_iLastStatus tells the
				// failure apart from a real result.
				m_iLastStatus = 2013;
				return 1024;
			}
		}
		catch (Exception exception) {
			m_iLastStatus = 2013;
			return 1024;
		}
		if (getOConnect().getDataSize() > 0) {
			byte byFlags = m_byResponse[0];
			// The end address is 4 bytes wide on Phoenix devices and 2 bytes on others, starting
			// right after the flag byte.
			int iAddress = OLoggerUtilities.convertToInteger(m_byResponse, 1, getDevice().isPhoenixDevice().booleanValue() ? 4 : 2);
			// the high bit of the first status byte moves the end address one further
			if ((byFlags & 0x80) != 0)
				bHighBitSet = true;
			if (bHighBitSet)
				iAddress++;
			// A zero address with no high bit while logging is running is read as full memory, so
			// the last memory address is used instead.
			if (iAddress == 0 && !bHighBitSet && getLoggingInterval() > 0.0)
				iAddress = getMemorySize() - 1;
			// This converts the byte address to a block number. For example, address 1023 with a
			// 512-byte block size gives block 1.
			return iAddress / getBlockSize();
		}
		m_iLastStatus = 2042;
		return 1024;
	}

	/**
		This function retrieves and builds an OParameters object from the current logger.
		
		@return An OParameters object containing information about the current channels.
		@exception OException An error occurred trying to talk to the current logger.
	 */
	@Override
	public OParameters getCurrentReading(int iPause, boolean bUseUSUnits) throws OException {
		// A null data array makes the overload read a fresh sample from the logger.
		return getCurrentReading(iPause, bUseUSUnits, null);
	}


	@Override
	public OParameters getCurrentReading(int iPause, boolean bUseUSUnits, byte[] byData) throws OException {
		byte[] byTemp = null;
		boolean bIsASCIISupported = false;

		bIsASCIISupported = MilebexFrame.ENABLE_ASCII_MODE;

		m_iLastStatus = 0;
		OParameters nameValuePairs = new OParameters(6);

		nameValuePairs.m_bReturnValue = false;

		if (byData == null) {
			try {
				// The logger is only queried when no sample bytes are supplied.
				byTemp = executeNEWREADCommand(getNEWREADPause());
			}
			catch(OException exception) {
				getOnsetSystem().writeLoggingMessage(Level.FINER, "Exception caught in getCurrentReading, Severity=" + exception.getSeverity() + ", status code=" + exception.getStatus() + ", message=" + exception.getMessage());
				// Severity 3 and above is rethrown, while lower severities return an unsuccessful
				// result with status 2013.
				if(exception.getSeverity() >= 3)
					throw new OException(exception);
				nameValuePairs.m_iReturnStatusCode = m_iLastStatus = 2013;
				return nameValuePairs;
			}
		}
		else
			byTemp = byData;

		// the AD values used in converting to engineering units, shared by all channels below
		int[] iADValues = {0, 0, 0};

		// Resolve the Real channels first
		for (ListIterator iter = getChannelViewCollection().listIterator(); iter.hasNext(); ) {
			double dValue = 0.0;
			OChannelView channelView = (OChannelView)iter.next();
			OChannel channel = (OChannel)channelView.getChanOrSensor();
			// Slot 1 is cleared for each channel. Slot 0 is overwritten by the read, but it keeps
			// the previous channel's value if the read throws.
			iADValues[1] = 0;
			// The non-short-circuit & evaluates both tests, and the result is the same as with &&.
			if ((channel.isReal() == true) & (channel.isChannelLoggerFiltered() == false)) {
				// get the actual AD values for use in converting to engineering units
				try {
					iADValues[0] = OSample.intGetXBits(byTemp, channel.getRawBitOffset(), channel.getBitSize());
				}
				catch (Exception oException) {
					oException.printStackTrace();
				}
				channel.setTempRawValue(iADValues[0]);

				OMeasurement objMeasurement;
				// Channels with secondaries are skipped here. They need the raw values of every
				// real channel stored first, so they are resolved in the second pass.
				if ((channel.getSecondaryChannelCount() <= 0) && ((objMeasurement = channel.getObjMeasurement()) != null)) {
					dValue = objMeasurement.Xfer(iADValues);
					// Create the new value based on the measurement object and the preference
					if (bUseUSUnits == true)
						dValue = objMeasurement.convertTo(dValue, objMeasurement.getPrefUSUnitIndex());
					else {
						// These three sensor IDs are treated as differential pressure, and in SI
						// their value is converted to mbar.
						if ((channel.getSensorDeviceID() == -74) ||
								(channel.getSensorDeviceID() == -73) ||
								(channel.getSensorDeviceID() == -72)) {
							dValue = ((OMPressureDifferentialPhx)objMeasurement).inWCTombar(dValue);
						}
					}
					channel.setIndividualValue(dValue);
				} // if the sensor is not multichannel
			} // if real
		} // for..channels

		// now handle the multichannel entries
		OChannel channel = null;
		// This pass relies on setTempRawValue from the first pass for the secondary channels it
		// reads.
		for (ListIterator iter = getChannelViewCollection().listIterator(); iter.hasNext(); ) {
			double dValue = 0.0;
			OChannelView channelView = (OChannelView)iter.next();
			channel = (OChannel)channelView.getChanOrSensor();
			// the last secondary channel, or else the channel itself, supplies the hash code of the entry
			OChannel secondaryChannel = channel;
			if (channel.getSecondaryChannelCount() > 0) {
				// time to build an array of AD values from
				// the secondary channels
				for(int i=0;i<channel.getSecondaryChannelCount();i++) {
					// iADValues has three slots, so a channel may have at most three secondaries.
					secondaryChannel = m_objChannelCollection.get(channel.getSecondaryChannelIndex(i));
					iADValues[i] = secondaryChannel.getTempRawValue();
				}
				OMeasurement objMeasurement = channel.getObjMeasurement();
				if (objMeasurement != null) {
					dValue = objMeasurement.Xfer(iADValues);
					// Create the new value based on the measurement object and the preference
					if (bUseUSUnits == true)
						dValue = objMeasurement.convertTo(dValue, objMeasurement.getPrefUSUnitIndex());
					channel.setIndividualValue(dValue);
				}
			}

			DecimalFormat decimalFormat = new DecimalFormat();
			decimalFormat.applyPattern(channel.getValuePattern());
			String sDescription;
			String sUnits = "";

			if (channel.getObjMeasurement() != null) {
				OMeasurement measurement = channel.getObjMeasurement();
				sDescription = measurement.getLongProp();
				if (measurement.getAddonProp() != null)
					if (measurement.getAddonProp().length() > 0)
						sDescription = measurement.getAddonProp();

				if (bUseUSUnits == true)
					sUnits = measurement.getUnitOptions()[measurement.getPrefUSUnitIndex()];
				else
					sUnits = measurement.getUnitOptions()[measurement.getPrefSIUnitIndex()];
			}
			else {
				sDescription = channel.getLongDescription();
				sUnits = channel.getCurrentUnit();
			}
			getOnsetSystem().writeLoggingMessage(Level.FINEST, "getCurrentReading for " + sDescription + " : " + decimalFormat.format(channel.getIndividualValue()));
			
			
			nameValuePairs.addParam(-1, decimalFormat.format(channel.getIndividualValue()), sDescription, sUnits, "", channel.isEnabled(), channel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), channel.getChannelName());

			// When ASCII mode is on, each real channel gets a second entry named with an "-ASCII"
			// suffix. A failure there is only logged.
			if ((channel.isReal()) && (bIsASCIISupported)) {
				try {
					// the calls below throw these without declaring them
					if (false) throw (OException) null;
					String sASCIIRDVoltageValue = executeASCIIRDCommand(channel.getChannelNumber(), bUseUSUnits);
					nameValuePairs.addParam(-1, sASCIIRDVoltageValue, sDescription + "-ASCII", "", "", channel.isEnabled(), channel.getChannelTypeIdentifier(), secondaryChannel.hashCode(), channel.getChannelName());
				}
				catch (OException oException) {
					getOnsetSystem().writeLoggingMessage("ASCIIRD threw exception");
					OSwingUtilities.printStackTrace(oException, getOnsetSystem());
				}
			}
		} // for channels
		for (ListIterator iter = getChannelViewCollection().listIterator(); iter.hasNext(); ) {
			OChannelView channelView = (OChannelView)iter.next();
			channel = (OChannel)channelView.getChanOrSensor();
			if (channel.isReal() && channel.isEnabled()) {
				// Channel type identifiers 45, 9 and 10 get no point data.
				if (channel.getChannelTypeIdentifier() != 45 &&
					channel.getChannelTypeIdentifier() != 9 &&
					channel.getChannelTypeIdentifier() != 10) {
					int addedCount;
					double tempValue = channel.getIndividualValue();
					addedCount = generatePointData(nameValuePairs, channel, tempValue, bUseUSUnits);
					getOnsetSystem().writeLoggingMessage("getCurrentReading: " + "Added " + addedCount + " \"channels\" to the OParameters collection");
				}
			}
		}

		nameValuePairs.m_bReturnValue = true;
		return (nameValuePairs);
	}

	@Override
	public double getMinimumStatusInterval() {
		return 0.5;
	}

	public int getEndOfHeader(){return bitAddressOffset;}
	public void setEndOfHeader(int value) {bitAddressOffset = value;}

	protected void setSampleSize() {
		int iTemp = 0;
		// The sample size is the sum of the bit sizes of enabled real channels. Null entries are
		// skipped.
		for (int i = 0; i < m_objChannelCollection.size(); i++) {
			OChannel objChannelX = m_objChannelCollection.get(i);
			if (objChannelX != null) {
				if (objChannelX.isEnabled() && objChannelX.isReal()) {
					iTemp += objChannelX.getBitSize();
				}
			}
		}
		super.setSampleSize(iTemp);
	}
	private void updateEventSize() {
		// the event size is 6 plus a quarter of the bit size of the first enabled channel
		int iTemp = 6;
		for (int i = 0; i < m_objChannelCollection.size(); i++) {
			OChannel objChannelX = m_objChannelCollection.get(i);
			if (objChannelX != null) {
				if (objChannelX.isEnabled()) {
					iTemp = 6 + objChannelX.getBitSize()/4;
					break;
				}
			}
		}
		super.setEventSize(iTemp);
	}

	public void setupEventDefaultChannelInfo(OEventChannels objEventChannels, OLoggerUSB objUSBLogger) {

		objEventChannels.setEventName(objUSBLogger.m_localEvents[7].getDescription());
		objEventChannels.setState1Name("");
		objEventChannels.setLine1Open(objUSBLogger.m_localEvents[8].getDescription());
		objEventChannels.setLine1Close(objUSBLogger.m_localEvents[9].getDescription());
		objEventChannels.setState2Name("");
		objEventChannels.setLine2Open(objUSBLogger.m_localEvents[10].getDescription());
		objEventChannels.setLine2Close(objUSBLogger.m_localEvents[11].getDescription());
		objEventChannels.setState3Name("");
		objEventChannels.setLine3Open(objUSBLogger.m_localEvents[12].getDescription());
		objEventChannels.setLine3Close(objUSBLogger.m_localEvents[13].getDescription());
		objEventChannels.setEventUnits("");
		objEventChannels.setEventStepValue(0);
	}

	@Override
	public double getDeadBatteryVoltage(){
		return 2.7;
	}
	@Override
	public double getLowBatteryVoltage(){
		return 2.85;
	}
	@Override
	public double getFullBatteryVoltage(){
		return 3.0;
	}

	@Override
	public int getDisplayableBatteryLevel(double batteryVoltage) {
		// Thresholds are checked from highest to lowest. For example, 2.80 V is below 2.85 and at
		// or above 2.77, so it gives 2.
		if (batteryVoltage >= getFOUR_LED_BATTERY_VOLTAGE())
			return 4;
		else if (batteryVoltage >= getTHREE_LED_BATTERY_VOLTAGE())
			return 3;
		else if (batteryVoltage >= getTWO_LED_BATTERY_VOLTAGE())
			return 2;
		else if (batteryVoltage >= getONE_LED_BATTERY_VOLTAGE())
			return 1;
		else
			return 0;
	}

	public OLoggerParameters createLoggerParameters(ODataSet dataSet) {
		return new OLoggerParameters(dataSet, this);
	}
	/**
	* This is the leaf level call to Write the new tag entry for linear scaling tags
	*
	* @param objChannel The channel that the tag in question comes from.
	* @return A boolean that indicates the success of the call
	*/
	protected boolean writeLinearScaling(OChannel objChannel, DataOutputStream objDataOutputStream) {
		byte[] byTemp = null;
		boolean bReturnValue = false;

		try {
			// channel name
			objDataOutputStream.writeShort(34840);
			byTemp = objChannel.getScaledChannelName().getBytes();
			// The length goes out as one byte, so a name longer than 255 bytes has a length that
			// wraps.
			objDataOutputStream.writeByte(byTemp.length);
			objDataOutputStream.write(byTemp);

			// channel units
			objDataOutputStream.writeShort(34849);
			byTemp = objChannel.getScaledUnits().getBytes();
			objDataOutputStream.writeByte(byTemp.length);
			objDataOutputStream.write(byTemp);

			// first raw value
			objDataOutputStream.writeShort(34870);
			// Each scaling value is a 4-byte float, so its length byte is always 4.
			objDataOutputStream.writeByte(4);
			objDataOutputStream.writeFloat((float)objChannel.getFirstRawScalingValue());
			// second raw value
			objDataOutputStream.writeShort(34871);
			objDataOutputStream.writeByte(4);
			objDataOutputStream.writeFloat((float)objChannel.getSecondRawScalingValue());
			// first real value
			objDataOutputStream.writeShort(34872);
			objDataOutputStream.writeByte(4);
			objDataOutputStream.writeFloat((float)objChannel.getFirstRealScalingValue());
			// second real value
			objDataOutputStream.writeShort(34873);
			objDataOutputStream.writeByte(4);
			objDataOutputStream.writeFloat((float)objChannel.getSecondRealScalingValue());

			bReturnValue = true;
		}
		catch (Exception exception) {
			bReturnValue = false;
		}
		return bReturnValue;
	}
	/**
	* This is the leaf level call to Read the new tag entries for linear scaling
	*
	* @return A boolean that indicates the success of the call
	*/
	protected boolean readLinearScaling() {
		int iIndex = -1;

		try {
			iIndex = m_objTagDataList.findTag(34838, 0, 0);
			if (iIndex == -1)
				return (false);

			for (int iChannelIndex = 0; iChannelIndex < m_objChannelCollection.size(); iChannelIndex++) {
				OChannel objChannelX = m_objChannelCollection.get(iChannelIndex);
				if (objChannelX == null)
					continue;
				if (objChannelX.isReal() == false) // we only want the real channels
					continue;
				// Each real channel consumes the next tag in order. If the tags run out, the
				// remaining channels are left unchanged.
				if ((iIndex < m_objTagDataList.getTagList().size()) == false) // the index is out of range
					continue;

				if(m_objTagDataList.checkForGroup(iIndex) == false){
					objChannelX.setLinearScaled(false);
					continue;
				}
				// The index advances only when a group is consumed, so a non-group tag is tested
				// again against the next channel.
				OTagDataGroup objTagDataGroup = (OTagDataGroup)m_objTagDataList.getTag(iIndex++);
				if (objTagDataGroup == null) {
					continue;
				}
				OTagData objFirstRawTag = objTagDataGroup.getTagInGroup(34870, 0);
				if (objFirstRawTag == null) {
					objChannelX.setLinearScaled(false);
					continue;
				}
				// The scaling is not applied to the channel. It is handed on as data-assistant
				// parameters instead.
				objChannelX.setLinearScaled(false);
				getOnsetSystem().writeLoggingMessage("readLinearScaling: 3.2 - Setting up an OLDataAssistantParams object rather than manipulating with the current channel");

				OLDataAssistantParamsX objDAParams = createOLDataAssistantParams();
				objDAParams.setSerialNumber(objChannelX.getSerialNumber());
				objDAParams.setSubSerialNumber(String.valueOf(objChannelX.getSubSensorNumber() ));
				objDAParams.setDA_ID("lsa");
				objDAParams.setDA_Version("1.8");
				objDAParams.setDARawSeries(objChannelX.getShortDescription());

				String sChannelName = "";
				String sSecondRaw = "";
				String sFirstReal = "";
				String sSecondReal = "";
				String sUnits = "";
				OTagData objTagData = objTagDataGroup.getTagInGroup(34840, 0);
				if (objTagData != null) {
					sChannelName = new String(objTagData.getTagDataBytes());
					objDAParams.getNewSeriesName().add(sChannelName);
				}
				objTagData = objTagDataGroup.getTagInGroup(34849, 0);
				if (objTagData != null) {
					sUnits = new String(objTagData.getTagDataBytes());
					objDAParams.getNewUnits().add(sUnits);
				}
				String sFirstRaw = Float.toString(objFirstRawTag.getTagFloatValue());
				objTagData = objTagDataGroup.getTagInGroup(34871, 0);
				if (objTagData != null)
					sSecondRaw = Float.toString(objTagData.getTagFloatValue());
				objTagData = objTagDataGroup.getTagInGroup(34872, 0);
				if (objTagData != null)
					sFirstReal = Float.toString(objTagData.getTagFloatValue());
				objTagData = objTagDataGroup.getTagInGroup(34873, 0);
				if (objTagData != null)
					sSecondReal = Float.toString(objTagData.getTagFloatValue());
				// Missing tags leave empty fields. For example, "mV|0.0|4096.0||" means both real
				// values were absent.
				String sParams = sUnits + "|" + sFirstRaw + "|" + sSecondRaw + "|" + sFirstReal + "|" + sSecondReal;
				objDAParams.getDA_Params().add(sParams);
				getDA_Params().add(objDAParams);
			}
			return true;

		}
		catch (Exception exception) {
			OSwingUtilities.printStackTrace(exception, getOnsetSystem());
		}
		return false;
	}
	/**
	* This is the leaf level call to Write the new tag entry for the Shuttle Info Tag
	*
	* @param objDataOutputStream The DataOutputStream that the shuttle info tag will be written to
	* @return The value of objDataOutputStream.size() at the enabled channel check sum, or -1 if the function was not successful
	*/
	protected int writeShuttleInfoTag(DataOutputStream objDataOutputStream, OLaunchParameters newLaunchParameters) {
		int iShuttleInfoSize = -1;

		try {
			objDataOutputStream.writeShort(34850);
			objDataOutputStream.writeByte(29); // length
			objDataOutputStream.writeByte(1); // version
			objDataOutputStream.writeByte(0); // reserved -- Keep Zero
			
			// Deployment Number
			objDataOutputStream.writeShort((short)newLaunchParameters.getDeploymentCount()+1);
			
			// The Launch Time
			System.out.println(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(newLaunchParameters.getNewLaunchTime().getTime()));
			Calendar newTime = (Calendar)newLaunchParameters.getNewLaunchTime().clone(); 
			// For launch types 1 and 3 the stored time is moved back by the delay. For example, a
			// 60 s delay moves it 60000 ms earlier.
			if ((getLaunchParameters().getLaunchType()==3) || (getLaunchParameters().getLaunchType()==1)){
				long delay = newLaunchParameters.getDelay();
				long delayInMs = delay * 1000;
				newTime.setTimeInMillis(newTime.getTimeInMillis() - delayInMs);
			}
			System.out.println(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(newTime.getTime()));
			
			long intHWSTime = calculateHWSTime(newTime);
			objDataOutputStream.writeInt((int)intHWSTime);
			
			// The Launch Delay
			objDataOutputStream.writeByte(newLaunchParameters.getDelay()>>16&0xff);
			objDataOutputStream.writeByte(newLaunchParameters.getDelay()>>8&0xff);
			objDataOutputStream.writeByte(newLaunchParameters.getDelay()&0xff);
			
			// The Logging Interval
			double interval = 3600.0;
			// With no interval items or a zero interval, 3600 s is written.
			if (newLaunchParameters.getIntervalCount() != 0 && newLaunchParameters.getLoggingInterval() != 0.0)
				interval = newLaunchParameters.getIntervalItem(newLaunchParameters.getIntervalCount()-1).getLogIntervalSeconds();
						
			// Sub-second intervals are scaled by the second divisor so they fit an integer short.
			// Otherwise whole seconds are written.
			if (isFastLoggingSupported() && interval > 0.0 && interval < 1.0)
				objDataOutputStream.writeShort((int)(interval * (double)getPossibleIntervalDivisors()[1]) & 0xffff);
			else
				objDataOutputStream.writeShort((int)interval & 0xffff);

			// This is the position of the checksum placeholder written next, so the caller can
			// patch it afterwards. -1 means the write failed.
			iShuttleInfoSize = objDataOutputStream.size();
			
			// Enabled Channel Check Sum
			objDataOutputStream.writeShort(0);
			
			// The TZ offset
			objDataOutputStream.writeInt(newLaunchParameters.getStartTZOffset());
			
			// is DST
			objDataOutputStream.writeByte(newLaunchParameters.isTZisDST() ? 1 : 0);
			
			// The Memory Size
			objDataOutputStream.writeInt(newLaunchParameters.getMemorySize());
			
			// Bit Field - Bit0-ASCII Bit1-BatteryField Bit2-BurstMode Bit3-set when the units preference is off
			byte bBitField = (byte) ((getOnsetSystem().getMilebexFrame().getUnitsPreference() == true ? 0 : 1) << 1);
			int nResetOnNextStatus;
			// An immediate relaunch, multiple intervals, or a logging interval below 1 s all set
			// reset on next status.
			if (newLaunchParameters.isShuttleReLaunchImmediate()){
				nResetOnNextStatus = 1;
			}
			else {
				nResetOnNextStatus = ((newLaunchParameters.getIntervalCount()>1) || 
										((newLaunchParameters.getLoggingInterval()>=0) && 
											(newLaunchParameters.getLoggingInterval()<1))) ? 1 : 0;
			}
			// Bits are built by add-then-shift. With units preference off, reset set, battery
			// replaceable and ASCIIRD supported, the value goes 0 to 2, then (1+1)<<1=4, then
			// (4+1)<<1=10, then (10+1)<<1=22, and finally 22+1=23. The final byte has bit 0 for
			// ASCIIRD, bit 1 for battery, bit 2 for reset on next status and bit 3 for units
			// preference off.
			bBitField = (byte)((bBitField + nResetOnNextStatus) << 1);
			bBitField = (byte)((bBitField + (isBatteryFieldReplaceable() ? 1 : 0)) << 1);
			objDataOutputStream.writeByte((byte)(bBitField + (isASCIIRDSupported() ? 1 : 0)));
			
			OChannel objChannelX = null;
			// Get the channel so we can get the bit size
			for (int i = 0; i < getChannels().size(); i++) {
				OChannel objCandidate = getChannels().get(i);
				if (objCandidate.isEnabled()) {
					if (objCandidate.getChannelTypeIdentifier() != 9 &&
							objCandidate.getChannelTypeIdentifier() != 10) {
						objChannelX = objCandidate;
						break;
					}
				}
			}
			// The first byte is the BitSize of the first channel
			if (objChannelX != null) {
				int nBitSize = objChannelX.getBitSize();
				objDataOutputStream.writeByte( (byte)nBitSize & 0xff);
			}
			else {
				objDataOutputStream.writeByte(0);
			}

			// The Channel around which we build
			writeShuttleInfoChannelData(objDataOutputStream);
			
		} catch (Exception exception) {
			iShuttleInfoSize = -1;
		}
		return iShuttleInfoSize;
	}

	protected void writeShuttleInfoChannelData(DataOutputStream shuttleInfoBuffer) throws IOException {
		OChannel objChannelX;
		short bitOffset = 0;
		short bitSum = 0;
		
		byte batteryIndex = 0;
		byte batteryType  = 1;

		// The bit sum we calculate by adding together all the enabled channels
		// Battery start index and type are only set if you have a battery
		for (int i = 0; i < getChannels().size(); i++) {
			objChannelX = getChannels().get(i);
			if (objChannelX != null) {
				if (objChannelX.isReal()) {
					if (objChannelX.getChannelTypeIdentifier() == 5) {
						// The battery index is the bit offset among all real channels, enabled or
						// not. Type stays 1 and index stays 0 if no type-5 channel exists.
						batteryIndex = (byte)bitOffset;
						batteryType = getBatteryType();
					}
					bitOffset += objChannelX.getBitSize();
					if (objChannelX.isEnabled()) {
						if (objChannelX.getChannelTypeIdentifier() != 9 &&
								objChannelX.getChannelTypeIdentifier() != 10) {
							// Only enabled real channels other than types 9 and 10 add to the sum.
							bitSum += objChannelX.getBitSize();
						}
					}
				}
			}
		}
		// Only the low 8 bits of the sum are written.
		shuttleInfoBuffer.writeByte((byte)bitSum);
		shuttleInfoBuffer.writeByte(batteryIndex);
		shuttleInfoBuffer.writeByte(batteryType);
	}
	protected int writeRelaunchCommandsTag(DataOutputStream objDataOutputStream, byte byCount) {
		int iStartPosition = -1;
		int iBufferSize = 0;
		int iTagSize = 0;
		short shTagValue = 0;

		// Each relaunch command takes 8 bytes. The tag length adds 2 for the version and reserved
		// bytes.
		iBufferSize = (int)byCount*8;
		iTagSize = iBufferSize+2;

		try {
			objDataOutputStream.writeShort(34869);
			// Lengths above 127 are written as a 2-byte value with the high bit set. For example,
			// 20 commands give 162, which is written as 0x80A2.
			if (iTagSize > 127) {
				shTagValue = (short)(iTagSize + 0x8000);
				objDataOutputStream.writeShort(shTagValue);
			}
			else
				objDataOutputStream.writeByte(iTagSize);
			objDataOutputStream.writeByte(1); // version
			objDataOutputStream.writeByte(0); // reserved

			// The returned position is the start of the zero-filled command area. The caller fills
			// it later, or gets -1 on failure.
			iStartPosition = objDataOutputStream.size();
			objDataOutputStream.write(new byte[iBufferSize], 0, iBufferSize);
		}
		catch (Exception exception) {
			iStartPosition = -1;
		}
		return iStartPosition;
	}
	protected int copyCommandToRelaunchBuffer(byte[] byBuffer, int iDesiredPosition) {
		int iPosition = iDesiredPosition;

		// A command position of -1 means there is nowhere to copy. In that case the desired
		// position is returned unchanged.
		if(getRelaunchCommandManager().getCommandPosition() != -1){
			System.arraycopy(getRelaunchCommandManager().getLogger().getCommand(), 0, getRelaunchCommandManager().getBuffer(), getRelaunchCommandManager().getCommandPosition(), 8);
			getRelaunchCommandManager().setCommandPosition(getRelaunchCommandManager().getCommandPosition()+8);
			// The count byte in the buffer counts copied commands, and the next command goes 8
			// bytes further on.
			getRelaunchCommandManager().getBuffer()[getRelaunchCommandManager().getCommandCountPosition()]++;
			iPosition = getRelaunchCommandManager().getCommandCountPosition();
		}
		return iPosition;
	}


	protected byte[] readLoggerBytes(OLoggerUSB theLogger, int START_ADDRESS, int BYTES_TO_READ) {
		byte[] returnValue = null;
		try {
			// Reads come in 64-byte chunks, so the array has 64 bytes of slack for a final chunk
			// that overruns. For example, reading 100 bytes from 0 reads 0 and 64, filling up to
			// byte 128 of a 164-byte array.
			returnValue = new byte[BYTES_TO_READ + 64];
			int END_ADDRESS = START_ADDRESS + BYTES_TO_READ;
			try {
				int addressToRead;
				int bufferOffset;
				for (addressToRead = START_ADDRESS, bufferOffset = 0; addressToRead < END_ADDRESS; addressToRead += 64, bufferOffset += 64)
					if (theLogger.executeREADCommand(addressToRead)) {
						System.arraycopy(m_byResponse, 0, returnValue, bufferOffset, getOConnect().getDataSize());
					}
					else {
						// A failed read makes the whole result null.
						returnValue = null;
					}
			}
			catch (Exception e) {
				returnValue = null;
			}
		}
		catch (Exception e) {
			returnValue = null;
		}
		return (returnValue);
	}

	public byte getBatteryType() {
		return batteryType;
	}

	public void setBatteryType(byte batteryType) {
		this.batteryType = batteryType;
	}

	public double getFOUR_LED_BATTERY_VOLTAGE() {
		return 2.950;
	}

	public double getTHREE_LED_BATTERY_VOLTAGE() {
		return 2.850;
	}

	public double getTWO_LED_BATTERY_VOLTAGE() {
		return 2.770;
	}

	public double getONE_LED_BATTERY_VOLTAGE() {
		return 2.715;
	}
	@Override
	public int setUpChannelsFromLogger(boolean bIsClear) {
		int runningCount = 0;

		for (int i = 0; i < getChannels().size(); i++) {
			OChannel objChannelX = getChannels().get(i);
			if(objChannelX==null)
				continue;
			if (objChannelX.isReal()) {
				runningCount++;
			}
		}
		return (runningCount);
	}

	public int getCurrentStatusInterval() {
		return currentStatusInterval;
	}

	public void setCurrentStatusInterval(int currentStatusInterval) {
		this.currentStatusInterval = currentStatusInterval;
	}

	public RelaunchCommandManager getRelaunchCommandManager() {
		return relaunchCommandManager;
	}

	public void setRelaunchCommandManager(
			RelaunchCommandManager relaunchCommandManager) {
		this.relaunchCommandManager = relaunchCommandManager;
	}	
		
	/**
	 * Writes the buffer 4 bytes at a time and verifies each 64 byte block read back from the
	 * logger. Returns true on failure, after setting error 2079 and marking the task complete, and
	 * false on success.
	 */
	private boolean writeAndVerifyBuffer(OLogger logger, OMessenger messenger, byte[] buffer, int buflen) {
		int nTotalWritten, blockLength;
		int blockStart = 0; // start of the next 64 byte block to be verified
		boolean ANY_RESPONSE_UNRELIABLE = false;
		
		for (nTotalWritten = 0; nTotalWritten < buflen; nTotalWritten += 4) {
			// write this 4 byte block
			try {
				if (this.executeWRITECommand(nTotalWritten, buffer, nTotalWritten, 4)!=4) {	// just incase check
					logger.getOnsetSystem().writeLoggingMessage("WRITE command failed on header write, exiting");
					messenger.setPercentComplete(0);
					messenger.setErrorCode(2079);
					messenger.setTaskComplete();
					return true;
				}
			}
			catch (Exception e) {
				messenger.setPercentComplete(0);
				messenger.setErrorCode(2079);
				messenger.setTaskComplete();
				return true;
			}				
			
			// update the percent complete
			if (nTotalWritten%(4*3)==0) { // 12 divides evenly into count whose value is a multiple of 4
				double dcmpd = (double)nTotalWritten/buflen*100.0;			
				int percentComplete = (int)Math.round(dcmpd);
				messenger.setPercentComplete(percentComplete);
				messenger.updateUIWrite(nTotalWritten,buflen);
				logger.getOnsetSystem().writeLoggingMessage(percentComplete + "% complete");
			}

			// verify the data
			if ((nTotalWritten+4)%64==0) {
				int [] nberror = new int[16];
				// The final block may be short. With buflen 100 and blockStart 64, blockLength is
				// 36.
				blockLength = blockStart+64<buflen ? 64 : buflen-blockStart;
				ReadUSBLoggerBlockReturn errorcode;
				while(true) {
					boolean VERIFY_ERROR_OCCURRED = false;
					boolean RECOVERABLE = true;
					// This repeats until the block reads back clean. The count for a 4 byte packet
					// keeps growing only while that packet keeps mismatching, and above 16 the
					// write is abandoned.
					if ((errorcode=readBlockAndCompare(logger, buffer, nberror, blockStart, blockLength))==ReadUSBLoggerBlockReturn.READ_ERROR) {
						messenger.setPercentComplete(0);
						messenger.setErrorCode(2079);
						messenger.setTaskComplete();
						return true;
					}
					else if(errorcode==ReadUSBLoggerBlockReturn.ANY_UNRELIABLE) ANY_RESPONSE_UNRELIABLE = true;
					for (int k=0;k<16;k++) {
						if (nberror[k]>16) {
							RECOVERABLE = false;
							VERIFY_ERROR_OCCURRED = true;
							break;
						}
						else if(nberror[k]>0) {
							VERIFY_ERROR_OCCURRED = true;
							break;
						}
					}

					if(VERIFY_ERROR_OCCURRED) {
						if(RECOVERABLE) {
							if(rewriteErrorBlocks(logger, buffer, nberror, blockStart)!=ReadUSBLoggerBlockReturn.NO_ERROR) {
								messenger.setPercentComplete(0);
								messenger.setErrorCode(2079);
								messenger.setTaskComplete();
								return true;
							}
						}
						else {
							messenger.setPercentComplete(0);
							messenger.setErrorCode(2079);
							messenger.setTaskComplete();
							return true;
						}						
					}
					
					if(VERIFY_ERROR_OCCURRED==false || RECOVERABLE==false) {
						blockStart += blockLength;
						break;
					}
				}
			}
			else if(nTotalWritten+4>=buflen) {
				int [] nberror = new int[16];
				blockLength = blockStart+64<buflen ? 64 : buflen-blockStart;
				ReadUSBLoggerBlockReturn errorcode;
				while(true) {
					boolean VERIFY_ERROR_OCCURRED = false;
					boolean RECOVERABLE = true;
					if ((errorcode=readBlockAndCompare(logger, buffer, nberror, blockStart, blockLength))==ReadUSBLoggerBlockReturn.READ_ERROR) {
						messenger.setPercentComplete(0);
						messenger.setErrorCode(2079);
						messenger.setTaskComplete();
						return true;
					}
					else if(errorcode==ReadUSBLoggerBlockReturn.ANY_UNRELIABLE) ANY_RESPONSE_UNRELIABLE = true;
					for (int k=0;k<16;k++) {
						if (nberror[k]>16) {
							RECOVERABLE = false;
							VERIFY_ERROR_OCCURRED = true;
							break;
						}
						else if(nberror[k]>0) {
							VERIFY_ERROR_OCCURRED = true;
							break;
						}
					}

					if(VERIFY_ERROR_OCCURRED) {
						if(RECOVERABLE) {
							if(rewriteErrorBlocks(logger, buffer, nberror, blockStart)!=ReadUSBLoggerBlockReturn.NO_ERROR) {
								messenger.setPercentComplete(0);
								messenger.setErrorCode(2079);
								messenger.setTaskComplete();
								return true;
							}
						}
						else {
							messenger.setPercentComplete(0);
							messenger.setErrorCode(2079);
							messenger.setTaskComplete();
							return true;
						}						
					}
					
					if(VERIFY_ERROR_OCCURRED==false || RECOVERABLE==false) {
						blockStart += blockLength;
						break;
					}
				}
			}
		}
		
		// The warning dialog appears only after the whole buffer has been written and verified.
		if(ANY_RESPONSE_UNRELIABLE) {
			JOptionPane.showMessageDialog(null, olmessageBundle.getString("possible.bad.connection.to.logger"), olmessageBundle.getString("warning"), JOptionPane.WARNING_MESSAGE);					
		}
		
		return false;
	}

	/**
	 * Read a block of at most 64 bytes from logger 
	 * and compare with its corresponding block in buffer.
	 * @param logger OLogger
	 * @param buffer byte[] byte array containing data to be compared with the content at address pos
	 * @param errorCount int[16] each entry keeps track of the number of error
	 * @param pos int
	 * @param length int
	 * @return ReadUSBLoggerBlockReturn {READ_ERROR, ANY_UNRELIABLE, NO_ERROR}
	 */
	private ReadUSBLoggerBlockReturn readBlockAndCompare(OLogger logger, byte[] buffer, int[] errorCount, int pos, int length) {
		ReadUSBLoggerBlockReturn readRet;
		boolean ANY_RESPONSE_UNRELIABLE = false;
		boolean VERIFY_ERROR_OCCURRED = false;
		
		// the buffer can at most hold 64 bytes and since we are
		// comparing in packets of 4 bytes, then we expect at most 16
		// entries
		if(16 < length/4) return ReadUSBLoggerBlockReturn.READ_ERROR;

		// initialize the error count to 0
		int nErrorAt[] = new int[16];

		byte[] byRead = new byte[length];

		// read the block
		if ((readRet = readBlockByMajorityVote(logger, byRead, pos, length, 3))==ReadUSBLoggerBlockReturn.READ_ERROR)	return ReadUSBLoggerBlockReturn.READ_ERROR;
		else if(readRet==ReadUSBLoggerBlockReturn.READ_UNRELIABLE)	ANY_RESPONSE_UNRELIABLE = true;

		// compare with the buffer
		for (int k=0;k<length;k++) 						if(buffer[pos+k]!=byRead[k]) 										nErrorAt[k/4]++;
		// A packet that now matches has its count reset to 0. Only consecutive failures of the
		// same packet build up toward the limit of 16.
		for (int k=0;k<16;k++)
			if (nErrorAt[k]>0) 	{ errorCount[k]++;	VERIFY_ERROR_OCCURRED = true; }
			else					errorCount[k] = 0;

		if(ANY_RESPONSE_UNRELIABLE==false && VERIFY_ERROR_OCCURRED==false) return ReadUSBLoggerBlockReturn.NO_ERROR;
		else return ReadUSBLoggerBlockReturn.ANY_UNRELIABLE;
	}
	
	/**
	 * Rewrites only the 4 byte packets whose count is nonzero, at the same offsets in the logger
	 * and the buffer.
	 */
	private ReadUSBLoggerBlockReturn rewriteErrorBlocks(OLogger logger, byte[] buffer, int[] errorCount, int pos) {
		for(int k=0; k<16; ++k) {
			if(errorCount[k]>0) {
				try {
					if (executeWRITECommand(pos+(k*4), buffer, pos+(k*4), 4)!=4) {
						logger.getOnsetSystem().writeLoggingMessage("WRITE command failed on header write, exiting");
						return ReadUSBLoggerBlockReturn.WRITE_ERROR;
					}
				}
				catch(Exception e) { return ReadUSBLoggerBlockReturn.WRITE_ERROR; }
			}
		}
		
		return ReadUSBLoggerBlockReturn.NO_ERROR;
	}

	// always reads the block three times, whatever nbread says
	private ReadUSBLoggerBlockReturn readBlockByMajorityVote(OLogger logger, byte[] buffer, int pos, int length, int nbread) {
		boolean ANY_RESPONSE_UNRELIABLE = false;

		// Indexed as [byte][attempt], so all three readings of one byte sit together for the vote.
		byte [][] response = new byte[length][3];
		for(int readAttempt=0; readAttempt<3; ++readAttempt) {
			// read the block of data
			try {
				// the calls below throw these without declaring them
				if (false) throw (OException) null;
				this.executeREADCommand(pos);
			}
			catch(OException e) { return ReadUSBLoggerBlockReturn.READ_ERROR; }
			byte [] byRead = new byte[length];
			// Only the first length bytes of each response are used.
			System.arraycopy(logger.getResponse(), 0, byRead, 0, length);
			for(int i=0; i<length; ++i) response[i][readAttempt]=byRead[i];
		}
		
		int byteval[] = new int[256];
		for(int i=0; i<length; ++i) {
			for(int j=0; j<256; ++j) byteval[j] = 0;
			// The mask is needed because Java bytes are signed. Without it, values 0x80 to 0xFF
			// would give negative indexes.
			for(int readAttempt=0; readAttempt<3; ++readAttempt) byteval[(int)response[i][readAttempt]&0xFF] += 1;
			int maxEntry = 0;
			int maxVal = 0;
			// The strict comparison keeps the first, lowest value when counts tie. With three
			// reads all different, each count is 1 and the lowest byte wins.
			for(int j=0; j<256; ++j) if(byteval[j]>maxVal) { maxEntry=j; maxVal=byteval[j]; }
			// A maxVal of 1 means all three reads disagreed for this byte, so the value written to
			// the buffer is only a guess.
			if(maxVal<2)	ANY_RESPONSE_UNRELIABLE = true;
			buffer[i]=(byte)maxEntry;
		}
	
		if(ANY_RESPONSE_UNRELIABLE) return ReadUSBLoggerBlockReturn.READ_UNRELIABLE;
		else return ReadUSBLoggerBlockReturn.NO_ERROR;
	}	

	/**
	 * The default buffer is used unless this getter is overwritten<br>
	 * in the subclass.
	 * @return byte[] containing the partial read content
	 */
	public byte[] getPartialReadoutBuffer() {
		return m_byPartialOffloadData;
	}

	/**
	 * @return {@link OExternalSensor}[] 
	 */
	public OExternalSensor[] getExternalSensorArray() {
		return m_externalSensorTable;
	}
	
	/**
	 * @param index int
	 * @return {@link OExternalSensor} or null if there is none at index
	 */
	public OExternalSensor getExternalSensor(int index) {
		// An out-of-range index or a missing table both give null rather than an exception.
		try { return m_externalSensorTable[index]; }
		catch(Exception e) { return null; }
	}
	
	/**
	 * @param unitID byte
	 * @return {@link OExternalSensor} or null if none is found
	 */
	public OExternalSensor getExternalSensor(byte unitID) {
		try {
			// An exception during the scan, including a null table, also gives null.
			for(OExternalSensor sensor : m_externalSensorTable) {			
				if(sensor.getIdentifier()==unitID) return sensor;
			}
			return null;
		}
		catch(Exception e) { return null; }
	}
	
	public byte getReadSpeed() {
		return readSpeed;
	}

	public void setReadSpeed(byte readSpeed) {
		this.readSpeed = readSpeed;
	}	
	
	protected int getExpectedReadResponseSize() {
		return 64;
	}

	/**
	 * Writes the launch header (after its four marker bytes, up to endOfHeaderAddress) into the
	 * logger's memory, four bytes per WRITE command.
	 *
	 * @return true when a write failed and the launch cannot continue; the messenger then holds
	 *         error 2012 and is complete
	 */
	protected boolean writeLaunchHeader(OLogger logger, OMessenger messenger, byte[] header, int endOfHeaderAddress)
	{
		int end = Math.min(endOfHeaderAddress, header.length);
		try {
			for (int address = 4; address < end; address += 4) {
				int count = Math.min(4, end - address);
				if (executeWRITECommand(address, header, address, count) != count) {
					throw new OException(2, 2012, "WRITE of the header failed at address " + address);
				}
				messenger.setPercentComplete(address * 50 / end);
			}
			return false;
		} catch (OException e) {
			logger.getOnsetSystem().writeLoggingMessage("Launch - " + e.getMessage());
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2012);
			messenger.setTaskComplete();
			return true;
		}
	}

	/**
	 * Starts an empty list of channel groups; the channels are grouped as setUpChannels adds them.
	 */
	private void initChannelGroup()
	{
		setChannelGroup(new ArrayList());
	}

	// Rethrow a checked exception from a method that does not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


public static class CorruptBlockEventHeaderException extends Exception {
    public CorruptBlockEventHeaderException(OLoggerUSB usb) { }
    public CorruptBlockEventHeaderException(OLoggerUSB usb, String s) {
        super(s);
    }
}


public static class EventTable {	
	public EventTable (byte statusByte, String eventDescription, String eventProperty) {		
		m_eventCode = statusByte;
		m_description = eventDescription;
		this.setProperty(eventProperty);		
	}	

	public byte getEventCode() {
		return m_eventCode;
	}

	public String getDescription() {
		return m_description;
	}

	public void setEventCode(byte Eventcode) {
			m_eventCode = Eventcode;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public String getProperty() {
		return m_eventProperty;
	}

	public void setProperty(String property) {
		m_eventProperty = property;
	}

	private byte		m_eventCode;
	private String	m_description;
	private String m_eventProperty;
};


public static class OLaunch extends Thread
{
	private OLogger logger = null;
	private OMessenger messenger = null;
	private OLaunchParameters launchParameters;
	private OLoggerUSB owner;

	/**
	 * Constructor
	 */
	protected OLaunch(OLoggerUSB owner, OMessenger messenger, OLaunchParameters params, OLogger logger)
	{
		super();
		this.owner = owner;
		this.messenger = messenger;
		this.launchParameters = params;
		this.logger = logger;
		
	}//OLaunch

	@Override
	public void run()
	{
        int 				lenDataStartStart 	= 0x00;
        int 				lenHeaderSizeStart 	= 0x00;
        int                 nRelaunchDataSize   = -1;
        int 				idxRelaunchData     = -1;
		byte				headerMarker[]		= { 72, -1, 66, -1 };			// "H 0xFF B 0xFF"
		String				hoboString 			= "HOBO";
		byte				tempBuffer[] 		= new byte[7];
        ByteArrayOutputStream byteStream 		= new ByteArrayOutputStream();
		DataOutputStream	dataStream 			= new DataOutputStream(byteStream);
		byte				buffer[] 			= new byte[8];
		int					overWriteSuccess	= 0;
		
		// Check to see if the default timezone has been changed.
		//
		owner.checkForDefaultTimeZone();
		
		messenger.setPercentComplete(0);
       	
		// Add a log message for the PC's current time
		//
		logger.getOnsetSystem().writeLoggingMessage("Current time = " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));
    	
    	// digital event channels should have default state and event info
		//
    	if ( owner.getLaunchParameters().isEventStateChannelsOpted() )
    	{
    		OChannel ch = null;
    		
    		for( int i=0; i<2; i++ )
    		{
    			ch = launchParameters.getChannels().get( i );
    			
    			ch.setEventOrStateName( launchParameters.getEventChannels().getEventName() );
    			ch.setChannelHighDescription( launchParameters.getEventChannels().getLine1Open() );
    			ch.setChannelLowDescription( launchParameters.getEventChannels().getLine1Close() );
    			ch.setBitSize( 0 );
    			
    			if ( i == 0 )	// 0th channel
    			{
    				// Whether or not Event Counting is enabled, the channel is written as an
    				// event/state channel. Data processing software should interpret
    				// the sample data accordingly.
    				//
    				ch.setChannelTypeIdentifier( 9 );				
    				ch.setSensorTableIndex( 5 );
    				ch.setEventStepValue( launchParameters.getEventChannels().getEventStepValue() );
    				ch.setEventUnits( launchParameters.getEventChannels().getEventUnits() );
    			}
    			else	// 1st channel
    			{
    				ch.setChannelTypeIdentifier( 10 );				
    				ch.setSensorTableIndex( 4 );
    			}
    		}
    	}
		
		// The time the current logger will be launched with...
		//
		Calendar calModLaunchDate = owner.getLaunchParameters().getNewLaunchTime();
		calModLaunchDate.getTime();
		
		DateFormat dfmtDebug = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
		dfmtDebug.setTimeZone( calModLaunchDate.getTimeZone() );
		logger.getOnsetSystem().writeLoggingMessage("New launch time = " + dfmtDebug.format(calModLaunchDate.getTime()));
		
		// Adjust the launch time for the type of launch being made, and set the delay at the same time.
		//
		System.out.println("Before Switch for setting delay");
		switch ( owner.getLaunchParameters().getLaunchType() )
		{
			case 1:
			case 3:
			{				
				Calendar calCurrentTime = Calendar.getInstance();
				
				// set the delay value to the new launch time minus the current time (seconds)
				//
				long lStartTimeSeconds = calModLaunchDate.getTimeInMillis() / 1000;
				long lCurrentTimeSeconds = calCurrentTime.getTimeInMillis() / 1000;
				// Whole-second difference; e.g. start 12:00:10 and now 12:00:03 gives a delay of
				// 7.
				int nDelaySeconds = (int)(lStartTimeSeconds - lCurrentTimeSeconds);
				
				System.out.println("Start time msecs = " + calModLaunchDate.getTimeInMillis() + ", Current time msecs = " + calCurrentTime.getTimeInMillis());
				
				// The delay is at least one second; launch from the current time
				//
				if ( nDelaySeconds <= 0 )
				{
					nDelaySeconds = 1;
					calModLaunchDate = calCurrentTime;
			
					// Adjust NewLaunchTime
					//
					owner.getLaunchParameters().setNewLaunchTime( calModLaunchDate );													
				}
				
				owner.getLaunchParameters().setDelay( nDelaySeconds );
				
				// subtract the delay seconds from the launch time
				calModLaunchDate.add( Calendar.SECOND, -1 * nDelaySeconds );
				break;
			}
				
			case 2:
				
				// leave the delay empty, as this is an externally triggered event
				//
				owner.getLaunchParameters().setDelay( 0 );
				// Triggered launches record the current time, because the real start is set by the
				// trigger.
				calModLaunchDate = Calendar.getInstance();
				break;	
				
			default:

				owner.getLaunchParameters().setDelay( 1 );
				
				if ( logger instanceof OLoggerUF9219 )				
					calModLaunchDate.add( Calendar.SECOND, 15 );
				break;	
		}
		
		if( owner.m_bUseDefaultTimeZone ) 
		{
			calModLaunchDate.setTimeZone( TimeZone.getTimeZone(owner.m_strDefaultTimeZoneID) );
		}
		 
		owner.getLaunchParameters().getNewLaunchTime();
		
		Calendar calLaunch;
		if( owner.m_bUseDefaultTimeZone ) 
		{
			calLaunch = Calendar.getInstance(TimeZone.getTimeZone(owner.m_strDefaultTimeZoneID));
		}
		else
		{
            calLaunch = Calendar.getInstance();
		}		
		
		// calLaunch holds the same instant as calModLaunchDate but in the zone used for the stored
		// offset and DST flag.
		calLaunch.setTime( calModLaunchDate.getTime() );

		logger.getOnsetSystem().writeLoggingMessage("calLaunchDate launch time = " + dfmtDebug.format(calLaunch.getTime()));
		
		dfmtDebug.setTimeZone( calLaunch.getTimeZone() );
		logger.getOnsetSystem().writeLoggingMessage("Launch time after launch-type adjustment = " + dfmtDebug.format(calModLaunchDate.getTime()));
		logger.getOnsetSystem().writeLoggingMessage("Launch delay = " + owner.getLaunchParameters().getDelay() );
		logger.getOnsetSystem().writeLoggingMessage("First Logging interval = " + owner.getLaunchParameters().getLoggingInterval() );
		
		// Save time zone related data.
		//
		TimeZone tz = calLaunch.getTimeZone();
		
		// getOffset returns milliseconds including DST; e.g. -18000000 becomes -18000 seconds.
		owner.getLaunchParameters().setStartTZOffset( tz.getOffset( calLaunch.getTimeInMillis() ) / 1000 );	// To convert to "Bias" offset in seconds
		
		owner.getLaunchParameters().setTZisDST( tz.inDaylightTime( calLaunch.getTime() ) );
		// The name follows the DST state at the launch instant, so a summer launch stores the
		// daylight name.
		owner.getLaunchParameters().setStartTZString( tz.getDisplayName( owner.getLaunchParameters().isTZisDST(), TimeZone.LONG ) );
		
		// MX devices store the time zone ID instead of the display name
		if(logger.getDevice().isMXDevice()) {
			owner.getLaunchParameters().setStartTZString( tz.getID() );
		}
		
		short	sChanWord;
		int		txtHeaderSize;
		int		startAddress;
		int		endOfHeaderAddress;
        byte    baRelaunchBuffer[];
		
		try
		{
			// The header opens with this 4-byte marker. The same marker is written to address 0
			// before launch and is later replaced with "HOBO".
			dataStream.write( headerMarker, 0, 4 );
			
			// Add new Launch tag data
			//
			for ( int i = 0; i < owner.m_headerTags.length; i++ )
			{
				TagTable tagTable = owner.m_headerTags[ i ];
	
				switch( tagTable.getTagValue() )
				{
				case 34817:

					dataStream.writeShort( 34817 );
					dataStream.writeByte( 2 );
					dataStream.writeShort( 3867 );
					break;
					
				case 34818:							//	Product code - 2 bytes

					dataStream.writeShort( 34818 );
					dataStream.writeByte( 2 );
					dataStream.writeShort( owner.getLaunchParameters().getProductID() );
					break;
	
				case 34819:						//	Version number - 2 bytes
	
					dataStream.writeShort( 34819 );
					dataStream.writeByte( 2 );

					if(logger.getDevice().isUX100Device())
					{
						// USB PIC version in the high byte, firmware version in the low byte
						dataStream.writeShort( (short) ((logger.getDevice().getUSBPicVersionNumber() << 8) +  logger.getDevice().getVersionNumber()) );
					}
    				else if ( logger.getDevice().isMXDevice()) // Use USB PIC version number
					{
						dataStream.writeShort ( logger.getDevice().getUSBPicVersionNumber() );					
					}   		
				    else // Use current version number
    					dataStream.writeShort( owner.getFirmwareVersionNumber() );
					break;
	
				case 34820:						// Manufacturer - variable length
					
					{
					dataStream.writeShort( 34820 );
	
					if ( owner.getLaunchParameters().getManufacturer().length() <= 0 )
						 owner.getLaunchParameters().setManufacturer( OMessageLibrary.getMessage( 4017 ) );
	
					byte manufBuffer[] = owner.getLaunchParameters().getManufacturer().getBytes();
	
					// The length is a single byte, so a value over 255 bytes does not round-trip.
					dataStream.writeByte( manufBuffer.length );
					dataStream.write( manufBuffer );
					}
					break;
	
				case 34821:						// Product name - variable length
					
					dataStream.writeShort( 34821 );
				
					if ( owner.getProductName().length() <= 0 )
					{
						dataStream.writeByte( 0 );
					}
					else
					{
					    byte pnBuffer[] = owner.getProductName().getBytes();
	
					    dataStream.writeByte( pnBuffer.length );
					    dataStream.write( pnBuffer );
					}
					break;
	
				case 34822:						// Serial number - variable length

					dataStream.writeShort( 34822 );

					if ( owner.getLaunchParameters().getSerialNumber() == null )
					{
						// Add device serial # to header, length of field, and content of field
						//
						if ( owner.getDevice().getSerialNumber().length() > 0 )
						{
							byte snBuffer[] = owner.getDevice().getSerialNumber().getBytes();

							dataStream.writeByte( snBuffer.length );
							dataStream.write( snBuffer );
						}
						else
						{
							dataStream.writeByte( 0 );
						}
					}
					else
					{
						byte snBuffer[] = owner.getLaunchParameters().getSerialNumber().getBytes();
	
						dataStream.writeByte( snBuffer.length );
						dataStream.write( snBuffer );
					}
					break;

				case 34823:							// Launch date

					dataStream.writeShort( 34823 );

					dataStream.writeByte( 0x08 );

					// 1) 2 bytes - year, 2 bytes - month, day of month
					// 2) 1 byte for hour, 1 for minute, 1 for second
					// 3) 1 byte - always zero
					//
					buffer[0] = (byte)(calModLaunchDate.get( Calendar.YEAR ) / 100);
					buffer[1] = (byte)(calModLaunchDate.get( Calendar.YEAR ) % 100);
					buffer[2] = (byte)(calModLaunchDate.get( Calendar.MONTH ) + 1);		// Months = 0 to 11
					buffer[3] = (byte)(calModLaunchDate.get( Calendar.DAY_OF_MONTH ));
					buffer[4] = (byte)(calModLaunchDate.get( Calendar.HOUR_OF_DAY ));
					buffer[5] = (byte)(calModLaunchDate.get( Calendar.MINUTE ));
					buffer[6] = (byte)(calModLaunchDate.get( Calendar.SECOND ));				
					buffer[7] = 0;
					dataStream.write( buffer, 0, 8 );
					break;
					
				case 34824:							// Sample interval

					// No interval items writes a 1-second interval. One item writes the single
					// interval. More items each write a full group of interval tags.
					if (owner.getLaunchParameters().getIntervalCount() == 0)
					   {
					        dataStream.writeShort(34824);
					        dataStream.writeByte(4);
					        dataStream.writeInt(1);          
					   }
					else if (owner.getLaunchParameters().getIntervalCount() == 1)
						{

							dataStream.writeShort( 34824 );
							dataStream.writeByte( 4 );
							
							// If the extended log intervals are supported, write the interval as the interval
							// (in seconds) times the proper "sub-multiple".  
							//
							int nLogIntervalInFourBytes;
							if ( owner.isFastLoggingSupported() && owner.getLaunchParameters().getLoggingInterval() < 1 )
								nLogIntervalInFourBytes = (int)(owner.getLaunchParameters().getLoggingInterval() * owner.getPossibleIntervalDivisors()[ 1 ]);
							else	// The log interval should be an integer
								nLogIntervalInFourBytes = (int)owner.getLaunchParameters().getLoggingInterval();
							
							dataStream.writeInt( nLogIntervalInFourBytes );
						}
						else
						{
							for (int g=0; g < owner.getLaunchParameters().getIntervalCount(); g++)
							{
								dataStream.writeShort( 34856 );
								dataStream.writeByte( 0 );
								
								dataStream.writeShort( 34952 );
								dataStream.writeByte( 0 );
								
								dataStream.writeShort( 34824 );
								dataStream.writeByte( 4 );

								dataStream.writeInt((int)owner.getLaunchParameters().getLogIntervalSeconds(g));

								if(owner.getLaunchParameters().getIntervalSamples(g) > 0)
										{
										dataStream.writeShort(34857);
										dataStream.writeByte(4);
									    dataStream.writeInt(owner.getLaunchParameters().getIntervalSamples(g));
										}

								if (owner.getLaunchParameters().getIntervalItem(g).getIntervalDescription().length() > 0)
										{
										dataStream.writeShort(34826);
										byte descBuffer[] = owner.getLaunchParameters().getIntervalItem(g).getIntervalDescription().getBytes();
										dataStream.writeByte( descBuffer.length );
										dataStream.write( descBuffer );
										}
								dataStream.writeShort( 34833 );
								dataStream.writeByte( 0 );
							}
					}
					break;

				case 34825:							// Launch delay

					if ( !logger.getDevice().isMXDevice() )
					{
						dataStream.writeShort( 34825 );
						dataStream.writeByte( 4 );
						dataStream.writeInt( owner.getLaunchParameters().getDelay() );
					}
					break;

				case 34826:

					// Description of launch - variable length
					//
					dataStream.writeShort( 34826 );
					
					if ( owner.getLaunchParameters().getLaunchDescription() == null )
					{
						dataStream.writeByte( 0 );
					}
					else
					{
						byte descBuffer[] = owner.getLaunchParameters().getLaunchDescription().getBytes();
	
						dataStream.writeByte( descBuffer.length );
						dataStream.write( descBuffer );
					}

					break;

				case 34829:							// Start of data - filled in once the header size is known

					dataStream.writeShort( 34829 );
					dataStream.writeByte( 4 );
					// Records where the 4-byte placeholder starts so it can be filled in once the
					// start address is known.
					lenDataStartStart = dataStream.size();
					dataStream.writeInt( 0 );
					break;
				
				case 34830:							// Deployment count
					
					dataStream.writeShort(34830);
					dataStream.writeByte(4);
					// Stores the count this launch will have; the parameters are incremented only
					// after a successful launch.
					dataStream.writeInt(owner.getLaunchParameters().getDeploymentCount() + 1);
					break;
					
				case 34831:							// Creation date
					{
					dataStream.writeShort(34831);
		            dataStream.writeByte(0x08);
		            
		            Calendar calCreateDate = owner.getLaunchParameters().getCreationDate();
		            
		            if ( calCreateDate == null )
		            {
		            	calCreateDate = Calendar.getInstance();
		            	owner.getLaunchParameters().setCreationDate( calCreateDate );
		            }
		            	
		            buffer[0] = (byte)(calCreateDate.get( Calendar.YEAR ) / 100);
		  		  	buffer[1] = (byte)(calCreateDate.get( Calendar.YEAR ) % 100);
		  		  	buffer[2] = (byte)(calCreateDate.get( Calendar.MONTH ) + 1);		// Months = 0 to 11
		  		  	buffer[3] = (byte)(calCreateDate.get( Calendar.DAY_OF_MONTH ));
		  		  	buffer[4] = (byte)(calCreateDate.get( Calendar.HOUR_OF_DAY ));
		  		  	buffer[5] = (byte)(calCreateDate.get( Calendar.MINUTE ));
		  		  	buffer[6] = (byte)(calCreateDate.get( Calendar.SECOND ));
		  		  	buffer[7] = 0;
		  		  	dataStream.write(buffer, 0, 8);
					}
		            break;

				case 34834:							// Time zone offset
				
					dataStream.writeShort( 34834 );
					dataStream.writeByte( 4 );
					dataStream.writeInt( owner.getLaunchParameters().getStartTZOffset() );
					break;
			
				case 34835:							// Daylight savings on
				
					dataStream.writeShort( 34835 );										
					dataStream.writeByte( 1 );
					dataStream.writeBoolean( owner.getLaunchParameters().isTZisDST() );
					break;
			
				case 34836:							// Time zone name
					
					dataStream.writeShort( 34836 );

					if ( owner.getLaunchParameters().getStartTZString() == null )
					{
						String displayName = owner.getLaunchParameters().getNewLaunchTime().getTimeZone().getDisplayName();
						
						if(logger.getDevice().isMXDevice())
							displayName = owner.getLaunchParameters().getNewLaunchTime().getTimeZone().getID();
								
						byte nameBuffer[] = displayName.getBytes();
	
						dataStream.writeByte( nameBuffer.length );
						dataStream.write( nameBuffer );
						
						owner.getLaunchParameters().setStartTZString( displayName );
					}
					else
					{
						byte nameBuffer[] = owner.getLaunchParameters().getStartTZString().getBytes();

						dataStream.writeByte( nameBuffer.length );
						dataStream.write( nameBuffer );
					}
					break;

				case 34843:
	
					dataStream.writeShort( 34843 );
					dataStream.writeByte( 2 );
					dataStream.writeShort( owner.getLaunchParameters().getDTFBehavior() );
					break;

				case 34844:
	
					dataStream.writeShort( 34844 );
					dataStream.writeByte( 2 );
					dataStream.writeShort( owner.getLaunchParameters().getDTFVersion() );
					break;

				case 34845:							// Header size - filled in once the header size is known

					dataStream.writeShort( 34845 );
					dataStream.writeByte( 4 );

					// Offset of the header-size placeholder that is patched after padding.
					lenHeaderSizeStart = dataStream.size();
				
					dataStream.writeInt( 0 );
					break;

				case 34846:							// Battery Voltage
					{
					dataStream.writeShort( 34846 );
					dataStream.writeByte( 4 );

					float fBatteryVoltage = (float)owner.getBatteryVoltageLevel();
					dataStream.writeFloat( fBatteryVoltage );
					// Save the battery voltage at the start
					//
					((OLoggerUSB)logger).setStartBattery( fBatteryVoltage );
					}
					break;

				case 34847:							// Memory size
				
					dataStream.writeShort( 34847 );
					dataStream.writeByte( 4 );
					dataStream.writeInt( logger.getNativeMemorySize() );
					break;

				case 34850:							// Shuttle info - its address is completed later
						
					if(!owner.getDevice().isMXDevice()) {
						nRelaunchDataSize = owner.writeShuttleInfoTag( dataStream, owner.getLaunchParameters() );
						logger.getOnsetSystem().writeLoggingMessage( "Wrote SHUTTLE_INFO tag" );
					}
					break;
					
				case 34868:							// Application name and version
					{
					// Write out the PC's platform name, Application name & version
					dataStream.writeShort( 34868 );

					String strSystemName;
				
					switch( OnsetSystem.getPlatform() )
					{
					case 1:
						strSystemName = "Mac";
						break;
					case 2:
						strSystemName = "Linux";
						break;						
					case 3:
						strSystemName = "Windows";
						break;
					default:
						strSystemName = "Unknown";
						break;
					}

					final byte [] ArrOriginationBuffer = ( Brand.PRODUCT_NAME + " " +  HOBOware.getApplicationModifier() 
										+"-" + Milebex.getApplicationVersion() 
										+ Milebex.getBuildNumber() + "_" 
										+ strSystemName).getBytes();

					dataStream.writeByte( ArrOriginationBuffer.length );
					dataStream.write( ArrOriginationBuffer );	
					}
					break;
				
				case 34869:							// Relaunch commands

					if ( !owner.getDevice().isMXDevice() )
					{
                        // Space is reserved for the commands that are later copied with
                        // copyCommandToRelaunchBuffer; the count must cover every command copied
                        // below or later copies can overrun it.
                        byte nReserveSpace = 0x2;   // Number of relaunch commands to reserve space for
                        if ( logger.getMaxIntervals() > 1 )
                        {
							nReserveSpace++;
						}
                        if ( logger.isEventBurstLoggingSupported() )
                        {
                            nReserveSpace += ( 3 * logger.getAlarmChannelCount());
                        }
                        else if ( logger.isAlarmSupported() )
                        {
                            nReserveSpace += (2 * logger.getAlarmChannelCount());
                        }
                        else if ( logger.supportsSimpleAlarms() )
                        {
                            nReserveSpace += 2;
                        }
                        if ( logger.isFastLoggingSupported() )
                        {
                            nReserveSpace++;
                        }
                        // Called with the reserve flag set true, this asks for the command count
                        // and sends nothing.
                        nReserveSpace += logger.execLoggerSpecificCommands( null, 0, true );

                        idxRelaunchData = owner.writeRelaunchCommandsTag( dataStream, nReserveSpace );
						logger.getOnsetSystem().writeLoggingMessage( "Wrote RELAUNCH_COMMANDS tag, reserving space for " + nReserveSpace + " commands" );
					}
					
					break;

				case 34875:							// Set file signaturing behavior

					if ( logger.getOnsetSystem().getMilebexFrame().getPreferences().getBoolean( "sign_files", PreferencesDialog.bSIGN_FILES ) )
					{
						dataStream.writeShort( 34875 );

						String logUser = System.getProperty( "user.name" );

						// The user.name property is read without a null check, so a missing
						// property fails here.
						if ( logUser.length() <= 0 )
						{
							logUser = "Unknown username";
						}

						byte logUserNameBuffer[] = logUser.getBytes();

						dataStream.writeByte( logUserNameBuffer.length );
						dataStream.write( logUserNameBuffer );
					}
					break;

				case 34915:
				
					dataStream.writeShort(34915);
					dataStream.writeByte(1);
					dataStream.writeByte( owner.getLaunchParameters().getWrapEnabled() ? 1 : 0 );
					break;

				case 34976:							// Software version number
					
					dataStream.writeShort(34976);
                    dataStream.writeByte(2);
                    dataStream.writeShort(OLoggerUtilities.stripVersionDecimals(Milebex.getApplicationVersion()));
                    break;

				case 35005:							// Device firmware version number

					dataStream.writeShort( 35005 );
					dataStream.writeByte( 2 );
					dataStream.writeShort( logger.getDevice().getVersionNumber() );
					break;
				
				default:
		  		
					logger.getOnsetSystem().writeLoggingMessage( Level.FINER, "Advisory - Unhandled tag type encountered, " + Integer.toHexString( tagTable.getTagValue() ) );
					break;
				}
			}
	
			// If there is Data Adjustment (DA) data to write, do it here.
			//
			if ( logger.getLaunchParameters().getDA_Params() != null )
				OLoggerUSB.writeDATagData( null, dataStream, logger.getLaunchParameters().getDA_Params() );

			// If there is Digital Filter (FT) data to write, do it here.
			//
			if ( logger.getLaunchParameters().getFilter_Params() != null )
				OLoggerUSB.writeFiltersTagData( null, dataStream, logger.getLaunchParameters().getFilter_Params() );


			byte channelData[] = null;
			
			// A null result means the channel section could not be written. The launch ends with
			// error 2008 before any device command is sent.
			if ( (channelData = ((OLoggerUSB)logger).writeChannelConfiguration( dataStream )) == null )
			{
				// Failure on writing channel data
				//
				logger.getOnsetSystem().writeLoggingMessage( "Failure on writing channel data into logger header" );

				try
				{
					dataStream.close();
					byteStream.close();

				}
				catch ( Exception e )
				{
				}

				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2008 );
				messenger.setTaskComplete();
				return;

			}
			// Taking the first 2 bytes, put them into the SETCHAN parameter...
			//
			sChanWord = (short)((short)(channelData[0] << 8) + (short) channelData[1] );		// MSB = first read
			
			// Do the same for the last 5 bytes
			//
			for ( int cIdx = 2, bfIdx = 0; cIdx < 7; cIdx++, bfIdx++ )
				tempBuffer[ bfIdx ] = channelData[ cIdx ];

			owner.deviceSpecificSerialize( dataStream );

			// Header-end tag
			dataStream.writeShort( 65535 );

			// Pad to 4-bytes, if need be
			//
			txtHeaderSize = dataStream.size();
			// When the size is already a multiple of 4 this gives 4, which the range check skips,
			// so no pad is added; e.g. size 101 gives 3 pad bytes of 0xFF, ending at 104.
			int padBytesNeeded = 4 - ( dataStream.size() % 4 );
			
			if ( padBytesNeeded < 4 && padBytesNeeded > 0 )
			{
				for ( int p = 0; p < padBytesNeeded; p++ )
					dataStream.writeByte( 0xFF );
			}

			// Save the end of header address
			//
			endOfHeaderAddress = startAddress = dataStream.size();
	
			baRelaunchBuffer = byteStream.toByteArray();

			// If the header is larger than the available space, cancel launch.
			//
			if ( logger instanceof OLoggerUSBPhoenix && baRelaunchBuffer.length > 4032 )
			{
				logger.getOnsetSystem().writeLoggingMessage( "The logger header exceeded available space by " + (baRelaunchBuffer.length - 4032) + " x characters");
				
				try
				{
					dataStream.close();
					byteStream.close();

				}
				catch ( Exception e )
				{
					OSwingUtilities.printStackTrace( e, logger.getOnsetSystem() );
				}

				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2066 );
				messenger.setTaskComplete();
				return;	
			}	

			// Now that the full size of the header is known, go back
			// and write the header size and the data start address.
			//
			baRelaunchBuffer[lenHeaderSizeStart] = (byte)(txtHeaderSize >>> 24);
			baRelaunchBuffer[lenHeaderSizeStart + 1] = (byte)(txtHeaderSize >> 16);
			baRelaunchBuffer[lenHeaderSizeStart + 2] = (byte)(txtHeaderSize >> 8);
			baRelaunchBuffer[lenHeaderSizeStart + 3] = (byte)(txtHeaderSize);

			// Wrapped devices and Phoenix devices use their own start address
			//
			if ( owner.getLaunchParameters().getWrapEnabled() )
			{
				startAddress = ((OLoggerUFWrap)logger).getStartOfDataAddress();			
			}
			else if ( logger instanceof OLoggerUSBPhoenix )
			{
				// Phoenix data always begins at 4096, whatever the header length.
				startAddress = 4096;	
			}
			
			logger.getOnsetSystem().writeLoggingMessage( "Launch processing - Start-of-data address = " + Integer.toHexString( startAddress ) );
	
			// Back-patches the start-of-data placeholder written by tag 34829. If that tag was
			// absent, the offset stays 0 and these bytes overwrite the start marker.
			baRelaunchBuffer[lenDataStartStart] = (byte)(startAddress >>> 24);
			baRelaunchBuffer[lenDataStartStart + 1] = (byte)(startAddress >> 16);
			baRelaunchBuffer[lenDataStartStart + 2] = (byte)(startAddress >> 8);
			baRelaunchBuffer[lenDataStartStart + 3] = (byte)(startAddress);
			
            // nRelaunchDataSize is an offset returned by writeShuttleInfoTag, not a size. It stays
            // -1 when no shuttle tag was written, including on MX devices.
            if ( nRelaunchDataSize != -1 )
			{
				// Only 2 bytes of the start address are stored here
				//
				baRelaunchBuffer[nRelaunchDataSize] = (byte)(startAddress >> 8);
				baRelaunchBuffer[nRelaunchDataSize + 1] = (byte)(startAddress);
			}

			// Finished with any streams here.  Close them.
			//
			dataStream.close();
			byteStream.close();
		}
		catch ( OException e )
		{
			 logger.getOnsetSystem().writeLoggingMessage( "OException encountered in startLogger, " + e.getMessage() );
			
			try
			{
				dataStream.close();
				byteStream.close();

			}
			catch ( Exception x )
			{
			}

			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( e.getStatus() );
			messenger.setTaskComplete();
			return;
		}
		catch ( Exception e )
		{
			 logger.getOnsetSystem().writeLoggingMessage( "Exception encountered in startLogger, " + e.getMessage() );
			
			try
			{
				dataStream.close();
				byteStream.close();

			}
			catch ( Exception x )
			{
			}

			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( 2012 );
			messenger.setTaskComplete();
			return;
		}

		// The relaunch manager uses the buffer before the command copies below have filled it. It
		// reuses the same array, so later copies still reach it.
		if ( !owner.getDevice().isMXDevice() )
			((OLoggerUSB)logger).setRelaunchCommandManager(
					new OLoggerUSB.RelaunchCommandManager( logger, idxRelaunchData, baRelaunchBuffer, 
						idxRelaunchData - 0x01 ) );

		// Writing header data done.  Launch the logger with needed parameters.
		//
		try
		{
			// The logger is stopped before anything is written, so the marker and EOF writes go to
			// an idle device.
			owner.executeSTOPCommand( false );
			logger.getOnsetSystem().writeLoggingMessage( "Launch - Stopped the logger..." );

			if ( logger.getDevice().isPhoenixDevice() )
				((OLoggerUSBPhoenix)logger).executeSETLCDCONFIGCommand( (byte)1 );
		
			owner.executeEVENTSTCommand();
			logger.getOnsetSystem().writeLoggingMessage( "Launch - EVENTST command completed..." );

			// Create a new buffer and write "H FF B FF" into the buffer
			//
			byteStream = new ByteArrayOutputStream();
			dataStream = new DataOutputStream( byteStream );
			dataStream.write( headerMarker, 0, 4 );
			byte wrBuffer[] = byteStream.toByteArray();

			// Address 0 gets the marker first, so a launch cut short leaves the marker rather than
			// "HOBO".
			if ( owner.executeWRITECommand( 0x00, wrBuffer, 0x00, 4 ) != 4 )
			{
				dataStream.close();
				byteStream.close();

				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2012 );
				messenger.setTaskComplete();
				return;
			}

			logger.getOnsetSystem().writeLoggingMessage( "Launch - WRITE \"H 0xFF B 0xFF\" completed..." );

			dataStream.close();
			byteStream.close();

			// Create a new buffer and write FFFFFFFF into the buffer.
			//
			byteStream = new ByteArrayOutputStream();
			dataStream = new DataOutputStream( byteStream );
			// Four 0xFF bytes mark an empty data area at the start address.
			dataStream.writeInt( -1 );
			byte eofBuffer[] = byteStream.toByteArray();

			if ( owner.executeWRITECommand( startAddress, eofBuffer, 0x00, 4 ) != 4 )
			{
				dataStream.close();
				byteStream.close();

				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2012 );
				messenger.setTaskComplete();
				return;
			}

			logger.getOnsetSystem().writeLoggingMessage( "Launch - WRITE EOF completed..." );

			dataStream.close();
			byteStream.close();

			if (owner.executeSETCHANCommand( sChanWord ) == false)
			{	
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2012 );
				messenger.setTaskComplete();
				return;
			}
			
			// After each accepted command on non-MX devices, that command is appended to the
			// relaunch buffer and the index advances. The order must match the reserved slots.
			if ( !owner.getDevice().isMXDevice() )
			{
				// set our command in the relaunchBuffer
				idxRelaunchData = owner.copyCommandToRelaunchBuffer(baRelaunchBuffer, idxRelaunchData);
			}
			
			logger.getOnsetSystem().writeLoggingMessage( "Launch - SETCHAN completed..." );

			if (owner.executeSETSENSCommand( tempBuffer ) == false)
			{	
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2012 );
				messenger.setTaskComplete();
				return;
			}
			
			if ( !owner.getDevice().isMXDevice() )
			{
				// set our command in the relaunchBuffer
				idxRelaunchData = owner.copyCommandToRelaunchBuffer(baRelaunchBuffer, idxRelaunchData);
			}
	
			logger.getOnsetSystem().writeLoggingMessage( "Launch - SETSENS completed..." );
		}
		catch ( Exception e )
		{
			try
			{
				dataStream.close();
				byteStream.close();

			}
			catch ( Exception x )
			{
			}

			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( 2008 );
			messenger.setTaskComplete();
			return;
		}

		if ( logger.getMaxIntervals() > 1 )
		{
			try
			{
				if ( owner.executeNEWINTVCommand( 0x00, 0x00, 0x00 ) )
				{
					if ( !owner.getDevice().isMXDevice() )
						idxRelaunchData = owner.copyCommandToRelaunchBuffer( baRelaunchBuffer, idxRelaunchData );
					
					logger.getOnsetSystem().writeLoggingMessage( "Launch - basic NEWINTV completed..." );

                	if ( owner.getLaunchParameters().getIntervalCount() > 1 )
                	{
						for ( int i = 0; i < owner.getLaunchParameters().getIntervalCount(); i++ )
                        {
                            if ( !owner.executeNEWINTVCommand( i, owner.getLaunchParameters().getIntervalSamples( i ), (int)owner.getLaunchParameters().getLogIntervalSeconds( i ) ) )
                            {
                                messenger.setPercentComplete( 0 );
                                messenger.setErrorCode( 2012 );
                                messenger.setTaskComplete();
                                return;
                            }
                        }
                    }
				}
				else
				{
					// A failed basic NEWINTV is only logged, and the launch goes on without the
					// interval table.
					logger.getOnsetSystem().writeLoggingMessage( "Launch - NEWINTV section failed!" );
				}
			}
			catch ( Exception e )
			{
				try
				{
					dataStream.close();
					byteStream.close();

				}
				catch ( Exception x )
				{
				}

				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2008 );
				messenger.setTaskComplete();
				return;
			}
		}
		
		if ( logger.isAlarmSupported() && logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.MAINTAIN_W_BUTTON) == false)
		{
			logger.getOnsetSystem().writeLoggingMessage("Launch - processing alarms...");

			for ( int i = 0; i < owner.getLaunchParameters().getAlarmChannelList().size(); i++ )
			{
				OChannel alarmChannel = owner.getLaunchParameters().getAlarmChannel( i );
					
				if ( alarmChannel == null )
				{
					continue;
				}

				short nLowAlarmLimit = -0x01;
				short nHighAlarmLimit = -0x01;
				short nNumLowSamples = 0x00;
				short nNumHighSamples = 0x00;
				byte nAlarmType = 0x00;
				byte nChannel = (byte)alarmChannel.getChannelNumber();

				// Check to see if the channel was enabled
				//
				if ( owner.getLaunchParameters().getChannel( nChannel ).isEnabled() )
				{
					if ( alarmChannel.isHighAlarmEnabled() )
					{
						double highAlarm = alarmChannel.getAlarmHigh();
						
						switch ( alarmChannel.getChannelTypeIdentifier() )
						{
							case 1:
							{
								// Temperature raw table is inverted
								short nRawValue = (short)OChannel.convertSensorValueToRaw( logger.getTempAlarmValues(), highAlarm );
								// For temperature, the high alarm sets the low raw limit because
								// the raw table runs inverted; index n becomes length-n-1 when n <
								// length.
								nLowAlarmLimit = (short)(Math.abs( nRawValue - logger.getTempAlarmValues().length ) - 1);
								break;
							}
							case 2:
								nHighAlarmLimit = (short)OChannel.convertSensorValueToRaw( logger.getRHAlarmValues(), highAlarm );
								break;
							default:
								break;
						}
					}

					if ( alarmChannel.isLowAlarmEnabled() )
					{
						double lowAlarm = alarmChannel.getAlarmLow();
						
						switch ( alarmChannel.getChannelTypeIdentifier() )
						{
							case 1:
							{
								short nRawValue = (short)OChannel.convertSensorValueToRaw( logger.getTempAlarmValues(), lowAlarm );
								nHighAlarmLimit = (short)(Math.abs( nRawValue - logger.getTempAlarmValues().length ) - 1);
								break;
							}
							case 2:
								nLowAlarmLimit = (short)OChannel.convertSensorValueToRaw( logger.getRHAlarmValues(), lowAlarm );
								break;
							default:
								break;
						}
					}

					// Align the limits to the top of a 16 bit word
					//
					if ( nLowAlarmLimit != -1 )
						nLowAlarmLimit <<= 16 - owner.getLaunchParameters().getChannel( nChannel ).getBitSize();

					if ( nHighAlarmLimit != -1 )
						nHighAlarmLimit <<= 16 - owner.getLaunchParameters().getChannel( nChannel ).getBitSize();

					nAlarmType = alarmChannel.getAlarmMode();

					switch ( alarmChannel.getChannelTypeIdentifier() )
					{
						// For temperature, sample counts are swapped to match the inverted limits.
						// -1 means not set and is sent as 0.
						case 1:
							if ( (nNumHighSamples = alarmChannel.getNumSamplesLowAlarm()) == -1 )
								nNumHighSamples = 0;
							if ( (nNumLowSamples = alarmChannel.getNumSamplesHighAlarm()) == -1 )
								nNumLowSamples = 0;
							break;
						case 2:
							if ( (nNumLowSamples = alarmChannel.getNumSamplesLowAlarm()) == -1 )
								nNumLowSamples = 0;
							if ( (nNumHighSamples = alarmChannel.getNumSamplesHighAlarm()) == -1 )
								nNumHighSamples = 0;
							break;
						default:
							break;
					}
				}

				// Disabled or unset channels still get SETALRM and SETALOP, with limits of -1 and
				// zero counts.
				try
				{
					if ( owner.executeSETALRMCommand( nChannel, nLowAlarmLimit, nHighAlarmLimit, alarmChannel.isRawTableInverted() ) == false )
					{
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( 2012 );
						messenger.setTaskComplete();
						return;
					}
					
					if ( !owner.getDevice().isMXDevice() )
						idxRelaunchData = owner.copyCommandToRelaunchBuffer( baRelaunchBuffer, idxRelaunchData );

					if ( owner.executeSETALOPCommand( nChannel, nAlarmType, nNumLowSamples, nNumHighSamples ) == false )
					{
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( 2012 );
						messenger.setTaskComplete();
						return;
					}
					
					if ( !owner.getDevice().isMXDevice() )
						idxRelaunchData = owner.copyCommandToRelaunchBuffer( baRelaunchBuffer, idxRelaunchData );
				}
				catch ( Exception e )
				{
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( 2008 );
					messenger.setTaskComplete();
					return;
				}
			}

			logger.getOnsetSystem().writeLoggingMessage( "Launch - SETALRM/SETALOP complete..." );
		}
		
		// These products have their own alarm commands.
		//
		if ( owner.getAlarmTypesSupported() != null && 
			( logger.getProductID() == 309 || logger.getProductID() == 310 ) )
		{
			try
			{
				if ( owner.executeGETRLYCommand() )
				{
					boolean bAlarmActive = owner.getAlarmActive();
					boolean bAlarmNormallyClosed = owner.getLaunchParameters().getContactsNormallyClosed();
					boolean bAlarmUntilWithHostContact = owner.getLaunchParameters().getAlarmUntilHostContact();
					boolean bLowBatteryAlarm = owner.getLaunchParameters().getLowBatteryAlarms();

					((OLoggerUSB)logger).executeSETRLYCommand( bAlarmActive, bAlarmNormallyClosed, 
															   bAlarmUntilWithHostContact, bLowBatteryAlarm, 
															   false );
				}
	
				// Send the preferred units of measure to the logger
				//
				owner.executeASCIIRDCommand( 0, owner.getLaunchParameters().getUSUnits() );	
			}
			catch ( OException e )
			{
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2008 );
				messenger.setTaskComplete();
				return;
			}
		}
		
		// If the device supports simple alarms (e.g., w/o regard to channel), send the alarm configuration
		// to the device.
		//
		if ( logger.supportsSimpleAlarms() )
		{
			try
			{
				if ( owner.executeSETALRMCommand( (byte)0, owner.getLaunchParameters().getMinDepthAlarmLimit(), 
						owner.getLaunchParameters().getMaxDepthAlarmLimit(), false ) == false )
				{
					messenger.setPercentComplete(0);
		   			messenger.setErrorCode( 2012 );
		   			messenger.setTaskComplete();
		   			return;
				}
				
				if ( !owner.getDevice().isMXDevice() ) {
					// set our command in the relaunchBuffer
					idxRelaunchData = owner.copyCommandToRelaunchBuffer(baRelaunchBuffer, idxRelaunchData);
				}
				
				if ( owner.executeSETALOPCommand( (byte)0, (byte)1, owner.getLaunchParameters().getMinAlarmSamples(), 
											owner.getLaunchParameters().getMaxAlarmSamples() ) == false )
				{
					messenger.setPercentComplete(0);
		   			messenger.setErrorCode( 2012 );
		   			messenger.setTaskComplete();
		   			return;
				}
				
				if ( !owner.getDevice().isMXDevice() ) {
					// set our command in the relaunchBuffer
					idxRelaunchData = owner.copyCommandToRelaunchBuffer(baRelaunchBuffer, idxRelaunchData);
				}
				
			}
			catch ( OException e )
			{
				messenger.setPercentComplete(0);
	   			messenger.setErrorCode( 2008 );
	   			messenger.setTaskComplete();
	   			return;
			}
		}

		// If the device supports fast logging intervals, we need to send the logging mode to the logger
		//
		if ( owner.isFastLoggingSupported() )
		{
			byte logMode = 0x00;
			
			// Intervals under one second select mode 1. Everything else uses mode 0.
			if ( owner.getLaunchParameters().getLoggingInterval() < (double)1 )
				logMode = 0x01;	

			try
			{
				if ( owner.executeLOGMODECommand( logMode ) == false )
				{
					messenger.setPercentComplete(0);
		   			messenger.setErrorCode( 2008 );
		   			messenger.setTaskComplete();
		   			return;
				}
				
				if ( !owner.getDevice().isMXDevice() ) {
					// set our command in the relaunchBuffer
					idxRelaunchData = owner.copyCommandToRelaunchBuffer(baRelaunchBuffer, idxRelaunchData);
				}
				
			}
			catch ( Exception e )
			{
				messenger.setPercentComplete(0);
	   			messenger.setErrorCode( 2008 );
	   			messenger.setTaskComplete();
	   			return;
			}
		}
        
		// Send any device specific commands needed by this logger.
		//
		logger.execLoggerSpecificCommands( baRelaunchBuffer, idxRelaunchData, false );

		try
		{
			// Identify logging interval
			int nDelaySeconds;
	
			if ( owner.isFastLoggingSupported() && owner.getLaunchParameters().getLoggingInterval() < (double)1 )
			{
				nDelaySeconds = (int)(owner.getLaunchParameters().getLoggingInterval() * owner.getPossibleIntervalDivisors()[ 1 ]);
			}
			else	// Normal logging (integer)
			{
				nDelaySeconds = (int)owner.getLaunchParameters().getLoggingInterval();
			}
			
			// If all channels have been disabled, an interval of 3600 is used
			//
			if ( logger.isAnyIntervalChannelEnabled() == false )
				nDelaySeconds = 0x00;
			
			if ( owner.executeLAUNCHCommand( startAddress, nDelaySeconds > 0x00 ? nDelaySeconds : 3600, owner.getLaunchParameters().getDelay() ) == false )
			{
				messenger.setPercentComplete( 0 );
	   			messenger.setErrorCode( 2008 );
	   			messenger.setTaskComplete();
	   			return;
			}
			
			logger.getOnsetSystem().writeLoggingMessage( "Launch - LAUNCH command completed..." );			

			byte response[] = new byte[64];

			// true means the launch cannot continue
			//
			if ( owner.writeLaunchHeader( logger, messenger, baRelaunchBuffer, endOfHeaderAddress ) )
			{
				return;
			}

		   	// Create a new buffer to overwrite the start of the header with "HOBO".
			//
			byteStream = new ByteArrayOutputStream();
			dataStream = new DataOutputStream( byteStream );
			dataStream.writeBytes( hoboString );

			byte tempHBuffer[] = byteStream.toByteArray();

			int numTries = 0;

			// Writes "HOBO" over the marker and reads it back. It tries at most twice. A wrong
			// read-back on both tries fails with 2079.
			do
			{
				if ( owner.executeWRITECommand( 0x00, tempHBuffer, 0x00, 0x04 ) != 0x04 )
				{
					dataStream.close();
					byteStream.close();

					messenger.setPercentComplete( 0 );
				   	messenger.setErrorCode( 2079 );
				   	messenger.setTaskComplete();
				   	return;
				}

				try
				{
					// the calls below throw these without declaring them
					if (false) throw (OException) null;
					owner.executeREADCommand( 0x00 );
				}
				catch ( OException e )
				{
					logger.getOnsetSystem().writeLoggingMessage( "error caught on READ command to read back HOBO, code = " + e.getMessage() );
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( 2079 );
					messenger.setTaskComplete();
					return;
				}

				System.arraycopy( logger.getResponse(), 0, response, 0, 64 );

				if ( response[0] == 'H' && response[1] == 'O' &&
				 	response[2] == 'B' && response[3] == 'O' )
					overWriteSuccess = 1;

				numTries++;
			}
			while ( numTries < 2 && overWriteSuccess == 0 );
		}
		catch ( Exception e )
		{
			try
			{
				dataStream.close();
				byteStream.close();

			}
			catch ( Exception x )
			{
			}
		}

		if ( overWriteSuccess == 0 )
		{
			logger.getOnsetSystem().writeLoggingMessage( "Failure on attempt to overwrite LOAD with HOBO on launch" );

			messenger.setPercentComplete( 0 );
	   		messenger.setErrorCode( 2079 );
	   		messenger.setTaskComplete();
	   		return;
		}

		try
		{
			if ( logger.getDevice().isPhoenixDevice() )
			{
				((OLoggerUSBPhoenix)logger).executeSETLCDCONFIGCommand( (byte)0 );
			}
		}
		catch ( Exception e )
		{
			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( 2079 );
			messenger.setTaskComplete();
			return;

		}

		if ( logger.getOnsetSystem().getMilebexFrame().m_bManufLaunch )
		{
	        // If we're in Manufacturing mode, finish off by issuing a STOPCommand() then CLRREADCommand()
			//
			logger.getOnsetSystem().writeLoggingMessage( "In Manufacturing Mode - issues final STOP command to logger" );
			// In manufacturing mode the logger is stopped and cleared right after launch. The
			// state below is still updated as if it were running.
			owner.executeSTOPCommand( false );

			try
			{
				owner.executeCLRREADCommand();
			}
			catch ( Exception e )
			{
			}
		}
		

		// Set variables needed by the logger
		//
		owner.getLaunchParameters().setLastLaunchTime( owner.getLaunchParameters().getNewLaunchTime() );

		logger.setTimeZoneOffsets();
		owner.getLaunchParameters().setDeploymentCount( owner.getLaunchParameters().getDeploymentCount() + 1 );

		// Set the channel offsets in logger data.
        //
		int idxOffset = 0;
	
		for ( int i = 0; i < logger.getChannels().size(); i++ )
		{
			OChannel chan = logger.getChannels().get( i );
	
			chan.getBitOffsetInChanData();

			if ( chan.isReal() && chan.isEnabled() )
			{
				chan.setBitOffsetInChanData( idxOffset );
				idxOffset += chan.getBitSize();
			}

			// A virtual channel is enabled only if all of its component channels are enabled.
			//
			if ( !chan.isReal() && chan.getSecondaryChannelCount() > 0 )
			{
				boolean bEnabled = false;

				for ( int j = 0; j < chan.getSecondaryChannelCount(); j++ )
				{
					OChannel refChannel = logger.getChannels().get( chan.getSecondaryChannelIndex( j ) );

					if ( !refChannel.isEnabled() )
					{
						bEnabled = false;
						break;
					}

					bEnabled = true;
				}

				chan.setEnabled( bEnabled );
			}			
		}

		((OLoggerUSB)logger).setSampleSize();

		logger.setRunning();
		
		// Types 1 and 3 are delayed starts, type 2 waits for a trigger, and other types set
		// neither flag.
		switch ( owner.getLaunchParameters().getLaunchType() )
		{
			case 1:

				logger.setOnDelay( true );
				break;
				
			case 2:

				logger.setOnTrigger( true );
				break;
				
			case 3:

				logger.setOnDelay( true );
				break;	
			
			default:
				break;
		}

		owner.setHeaderWasRecovered( false );
		owner.setStartOfData( startAddress );
        // The unpadded header size is stored here, while the data start uses the padded or device
        // address.
        owner.setEndOfHeader( txtHeaderSize );
		
        logger.deviceSpecificPostLaunch();
		
		messenger.setPercentComplete( 100 );
		messenger.setTaskComplete();
		
		// Update UI after write
        messenger.updateUIWrite( endOfHeaderAddress, endOfHeaderAddress );

	}

}


/**
 * Readout thread that resumes from the bit address of the previous EOF and reads only memory from
 * the 64-byte block holding that EOF up to just past the current datafile pointer, then locates
 * the new EOF and parses the new samples.
 */
public static class OPartialReadout extends Thread {
		protected OPartialReadout (OLoggerUSB usb, OMessenger messenger, OLoggerUSB logger, OLogger.OPartialReadoutInfo ResumeReadoutInfo ) {
			this.usb = usb;
			this.messenger = messenger;
			this.logger = logger;
			// The previous EOF is a bit address: for example 1234 gives byte 154 and bit offset 2
			// in that byte.
			this.previousEOFByteAddress = (int)ResumeReadoutInfo.getPreviousEOF()/8;
			this.previousEOFBitOffset = (int)ResumeReadoutInfo.getPreviousEOF()%8;
			this.readoutInfo = ResumeReadoutInfo;
		}

		private int previousEOFByteAddress;
		private int previousEOFBitOffset;
		private OLoggerUSB logger = null;
		private OMessenger messenger = null;
		private OLogger.OPartialReadoutInfo readoutInfo;

		private OLoggerUSB usb;

		@Override
		public void run() {
			Calendar calendar;
			long lSampleStartOfData;
			int i;
			int iBlocksReadFromBegin = 0;
			int iBytesRead = 0;
			int iResponseSize = 0;
			int iPercentComplete;
			int iLastPercentCompleted = -1;
			int iByteAddress = 0;
			int iTotalBytesRead = 0;
			int iReadAddress = 0;
			int RetryCount = 0;
			int iPtrToImprovedData;
			int iDatafilePtr;
			int iBlockSize = 64;
			int iBlockOffset;
			long iEOFBitAddress;
			int iEndCheck;
			int iSensorSize = 0;
			int iEOFPattern;
			long iLastRealSampleOffset;
			int nTotalRealSamples;
			int iLastEventTime;
			int iEventCode = -1;
			double dPercentDone;
			byte [] tempArray;
			Calendar currentTime = Calendar.getInstance ();
			StringBuffer b = new StringBuffer ();
			
			// initial display of the logger info
			logger.getOnsetSystem().writeLoggingMessage("Start of readout - Current time = " +
					  DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(currentTime.getTime()));	
			// Starts from 2014 so any return that does not set a later code leaves 2014 in the
			// readout info.
			this.readoutInfo.setErrorCode(2014);//initialize 
			// Log the previous EOF address and the bit offset in its byte
			logger.getOnsetSystem().writeLoggingMessage("Previous EOF bit address=" +
			this.readoutInfo.getPreviousEOF() + ", byte address=" +
			previousEOFByteAddress + ", bit offset in EOF byte=" +
			previousEOFBitOffset);

			try {
				// Re-read the logger header
				boolean isGood = logger.getLoggerInfo(null);
				if (!isGood)
				{
					logger.getOnsetSystem().writeLoggingMessage("Re-read of logger header failed, reason unknown");
					messenger.setErrorCode(1);
					messenger.setTaskComplete();
					return;
				}
			

			} catch (Exception e) {
				// error reason is unknown at this point
				logger.getOnsetSystem().writeLoggingMessage("Re-read of logger header failed, reason unknown");
				messenger.setErrorCode(1);
				messenger.setTaskComplete();
				return;
			}
			//check deployment count
			this.readoutInfo.setNewDepCount(logger.getDeploymentCount());	
			
			//check wrap count
			this.readoutInfo.setNewWrapCount(logger.getLaunchParameters().getWrapCount());
				
			// A changed deployment count means the logger was relaunched, so the stored EOF no
			// longer refers to this data.
			if(this.readoutInfo.getPreviousDepCount() != this.readoutInfo.getNewDepCount())
			{
				//wrong deployment
				this.readoutInfo.setErrorCode(4018);
				messenger.setErrorCode(4018);
				messenger.setTaskComplete();
				return;
			}
			// Check to see if the logger is stopped
			try {
				iDatafilePtr = logger.getDatafilePtr();		//get current datafile pointer
				this.readoutInfo.setStopped(!(logger.isRunning()));
				
				// A stopped logger that reports status 3010 cannot be read out
				if (this.readoutInfo.isStopped() && logger.getOConnect().getLastStatus()==3010){
					this.readoutInfo.setErrorCode(3010);
					messenger.setErrorCode(3010);
					messenger.setTaskComplete(); 
					return;
				}
				else if (iDatafilePtr == previousEOFByteAddress)
				{
					// the datafile pointer has not moved since the last readout, so there is no new data
					if(this.readoutInfo.isStopped())
					{
						this.readoutInfo.setErrorCode(2153);
						messenger.setErrorCode(2153);
					}
					else
					{
						this.readoutInfo.setErrorCode(1017);
						messenger.setErrorCode(1017);
					}
					messenger.setTaskComplete(); 
					return;
				}
				// Reads are aligned to 64-byte blocks; iBlockSize is the part of the block from
				// the previous EOF byte to the end of that block.
				if (previousEOFByteAddress % 64 > 0)
					iBlockSize = 64 - previousEOFByteAddress % 64;

				// Rounds down to the start of the block holding the previous EOF, e.g. byte 154
				// gives read address 128.
				if (previousEOFByteAddress % 64 > 0)
					iReadAddress = (previousEOFByteAddress / 64) << 6;
				else
					iReadAddress = previousEOFByteAddress;

				iByteAddress = iReadAddress;

				// Offset of the previous EOF byte inside the first block read: for 154, iBlockSize
				// is 38 and the offset is 26.
				iBlockOffset = 64 - iBlockSize;

				// Used only as the denominator for the percent-complete figure.
				iTotalBytesRead = iDatafilePtr - iReadAddress + iBlockSize;

				tempArray = new byte [logger.getMaxMemorySize()];
				// Bit address of the end of memory, the fallback EOF when memory is full or the
				// EOF search runs off the buffer.
				iLastRealSampleOffset = logger.getMemorySize() << 3;

				usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Starting readout, first address=" + iReadAddress);

				iPtrToImprovedData = 0;
				// Read back memory until just past the datafile pointer or the end of memory
				while (true) {
					iDatafilePtr = logger.getDatafilePtr();
					// Reads continue 20 bytes past the datafile pointer so the EOF record
					// straddling it is included; the pointer is re-read each pass because a
					// running logger keeps writing.
					if (iReadAddress < (iDatafilePtr + 20)) {
					
						// A failed READ does not advance the address, so the same block is retried
						// with no retry limit.
						if(usb.executeREADCommand(iReadAddress)){
							iBlocksReadFromBegin++;
							iResponseSize = usb.getOConnect().getDataSize();
							iBytesRead += iResponseSize;

							try {
								System.arraycopy(logger.m_byResponse, 0, tempArray, iPtrToImprovedData, iResponseSize);
							} catch (Exception e) {
								System.out.println("Array index out of bounds - Response Length: " + logger.m_byResponse.length + " Image Length: " + tempArray.length + "Position: " + (iReadAddress-iByteAddress) + " Size: " + iResponseSize);
								messenger.setErrorCode(1);
								messenger.setTaskComplete();
								return;
							}
							// Holds only when the first block returned exactly 64 bytes.
							if (logger.getOnsetSystem().getIntegerLogLevel() >= 3 && iBytesRead == 64)
							{
								// Log the first block read
								usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Logging the data read from address=" + iReadAddress);
								b.append(OSwingUtilities.byteArrayToString(logger.m_byResponse, iBytesRead, 16));
								usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "First data block in partial read:\n" + b);
								b.setLength(0);
							}
							iReadAddress += iResponseSize;
							iPtrToImprovedData += iResponseSize;
							dPercentDone = ((double)iReadAddress - previousEOFByteAddress) / iTotalBytesRead * 100.0;
							iPercentComplete = (int) Math.round(dPercentDone);
							if (iPercentComplete > iLastPercentCompleted) {
								// Tell the GUI how we are doing, but only when the whole percent done changes
								messenger.setPercentComplete(iPercentComplete);
								logger.getOnsetSystem().writeLoggingMessage(iPercentComplete + "% complete");

								iLastPercentCompleted = iPercentComplete;
							}

							// Stop at the end of memory
							if (iReadAddress == logger.getNativeMemorySize()) {
								break;
							}
							
							if (messenger.getWorkerQuit()) {
								System.out.println("Worker quit");
								messenger.setErrorCode(0);
								messenger.setPercentComplete(0);
								messenger.setTaskComplete();
								return;
							}

							messenger.updateUIRead(iReadAddress, iTotalBytesRead);

						} else {
							logger.getOnsetSystem().writeLoggingMessage(Level.SEVERE, "No data returned on READ from address = " + iReadAddress + ", retry # " + ++RetryCount);
							System.out.println("Error, turn on logging");
						}
					} else {
						break;
					}
				}
			} catch (Exception e) {
				System.out.println("Exception 1 caught");
				e.printStackTrace();
				messenger.setErrorCode(2013);
				messenger.setTaskComplete();
				return;
			}
			if (messenger.getWorkerQuit()) {
				System.out.println("Worker quit");
				messenger.setErrorCode(0);
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}

			this.readoutInfo.setStopped(!(logger.isRunning()));

			if (logger.getOnsetSystem().getIntegerLogLevel() >= 3) {
				// log the last two blocks read into the data buffer when debugging is enabled
				usb.getOnsetSystem().writeLoggingMessage("Readout complete: last data address read=" + (iReadAddress - 64) +
						", current EOF address=" + iDatafilePtr + ", block count=" + iBlocksReadFromBegin);
				byte  finalBlock[] = new byte [64];
				// Negative when fewer than two blocks were read; then neither block is logged.
				iEndCheck = iBytesRead - 128;		// buffer address of the second-to-last block
				if (iEndCheck >= 64) {		// more than two blocks were read, so log the second-to-last block read
					System.arraycopy(tempArray, iEndCheck, finalBlock, 0, 64);
					b.append(OSwingUtilities.byteArrayToString(finalBlock, 64, 16));
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Buffer address of this block=" + iEndCheck);
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Second-to-last data block in partial read:\n" + b);
					b.setLength(0);
    			}
	        
				if (iEndCheck >= 0) {
					iEndCheck += 64;
					System.arraycopy(tempArray, iEndCheck, finalBlock, 0, 64);
					b.append(OSwingUtilities.byteArrayToString(finalBlock, 64, 16));
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Buffer address of this block=" + iEndCheck);
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Last data block in partial read:\n" + b);
					b.setLength(0);
				}
			}

			int rbitsizeCount = 0;
			int rbitSize = 0;
			//Search the data for the EOF: an all-ones value of the first real channel followed by event code 15
			//Now that we have the raw data read back from memory, determine the EOF address.
			
			//total bit sizes of real channels
			for (i = 0; i < logger.getChannels().size(); i++) {
				// Only enabled real channels add to the sample width; the first one also sets the
				// field width scanned for the EOF marker.
				OChannel channel = logger.getChannels().get(i);
				if(channel.isEnabled() && channel.isReal()){
					iSensorSize += channel.getBitSize();
					if(rbitsizeCount == 0){
						rbitSize = channel.getBitSize();
						rbitsizeCount++;
					}
				}
			}
			
			
			this.readoutInfo.setEOFBitSize(0);//default
			iEOFPattern = 0;	//default 
			// check for real channels enabled
			if(rbitsizeCount != 0)
			{
				if(rbitSize > 0){
					// All-ones value of rbitSize bits, e.g. 12 bits gives 0xFFF.
					iEOFPattern = 1;
					for(int j = 0; j < rbitSize - 1; j++){
						iEOFPattern = (iEOFPattern << 1) + 1;
					}
					// EOF record length is the marker value plus the 4-bit event code.
					if(rbitSize > 0){ this.readoutInfo.setEOFBitSize(rbitSize + 4); }

				}
			}
			
			// On a first readout the search starts at the start of data; otherwise at the previous
			// EOF bit inside the buffer, e.g. offset 26 and bit 2 give bit 210.
			if (previousEOFByteAddress == 0)
				iEOFBitAddress = logger.getStartOfData() << 3;
			else
				iEOFBitAddress = (iBlockOffset << 3) + this.previousEOFBitOffset;
			lSampleStartOfData = iEOFBitAddress;

			this.readoutInfo.getEOFBitSize();

			logger.getOnsetSystem().writeLoggingMessage(Level.FINE, "Starting EOF search at file data bit offset=" + (iEOFBitAddress + (iByteAddress<<3))+
					", buffer bit offset=" + lSampleStartOfData + ", iBytesRead=" + iBytesRead);

			// Scans sample by sample; a marker value is followed by an event code and optional
			// event data instead of a normal sample.
			while (iEOFBitAddress < (iBytesRead << 3)) {
				try {
					iEndCheck = (int)OSample.longGetXBits(tempArray, (int) iEOFBitAddress, (byte) rbitSize);
				} catch (Exception e) {
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + e.getMessage());
					break;
				}
				logger.getOnsetSystem().writeLoggingMessage(Level.FINE, "Current data bit offset=" + iEOFBitAddress + ", iEndCheck=" + Integer.toHexString(iEndCheck));

				// With no real channels enabled every position is read as an event header.
				if ((iEndCheck == iEOFPattern) || rbitSize == 0) {
					
					try {
						iEventCode = (int)OSample.longGetXBits(tempArray, (int) (iEOFBitAddress + rbitSize), 4);
						this.readoutInfo.setEventFlag(iEventCode, true);
						
						// Event code 15 marks the EOF.
						if (iEventCode == 15) {
							usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Found EOF event code at buffer bit location="  + (iEOFBitAddress + rbitSize));
							break;
						}
	      
						// Skip past the sensor value, the event code, the 4-bit size field and the event data it counts
						iEOFBitAddress += rbitSize + 4 + 4 + ((byte) (int) OSample.longGetXBits(tempArray, (int) (iEOFBitAddress + rbitSize + 4L), 4) << 2);
						
					} catch (Exception e) {
						usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Searching for EOF went beyond end of buffer, lEOFBitOffset=" + iEOFBitAddress +
								", buffer size in bits=" + (tempArray.length << 3));
						iEOFBitAddress = iLastRealSampleOffset;	// force the EOF to be at the end of actual memory since it is dead or corrupt
						break;
					}
				} else {
					iEOFBitAddress += iSensorSize;			// jump forward the sum of all sensor bits and move to the next sample
				}
			}
			// Without an EOF the readout can only go on if a stopped logger has filled memory to
			// within one sample of the end.
			if (iEventCode != 15) {
				// the EOF was not found
				if (this.readoutInfo.isStopped() && (iDatafilePtr<< 3) > ((logger.getNativeMemorySize() << 3) - iSensorSize)) {
					// We are stopped and memory is completely filled, so we can continue even if the EOF is not located;
					// set the EOF to the end of memory
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "No EOF was found, but memory was completely filled - continue processing...");
					iEOFBitAddress = iLastRealSampleOffset;
				} else {
					usb.getOnsetSystem().writeLoggingMessage("EOF not found in buffer - cannot continue - ptr="
							+ iEOFBitAddress + ", max memory bit address=" + iLastRealSampleOffset);
					messenger.setErrorCode(1);
					messenger.setTaskComplete();
					return;
				}	      
			}
			else
			{
				// Converts the buffer bit position back to a memory bit address relative to the
				// previous EOF.
				if (previousEOFByteAddress != 0)
					iEOFBitAddress = iEOFBitAddress + (previousEOFByteAddress << 3) + this.previousEOFBitOffset - lSampleStartOfData;
			}
	    
			logger.getOnsetSystem().writeLoggingMessage("New EOF bit address=" + iEOFBitAddress + ", byte address=" +
					(iEOFBitAddress / 8) + ", bit offset in EOF byte=" +
					(iEOFBitAddress % 8));
			
			this.readoutInfo.setNewEOF(iEOFBitAddress);

			// tell the caller the length of the response so they will know the attributes of the block
			//if the EOF was found, include the EOF record itself, rounded up to whole bytes
			if(iEventCode == 15)
			{				
				// Byte count from the previous EOF byte to the new EOF, plus the EOF record
				// rounded up to whole bytes.
				iResponseSize = (int) ((iEOFBitAddress/8-previousEOFByteAddress + this.readoutInfo.getEOFBitSize()/8));
				if (this.readoutInfo.getEOFBitSize()%8 > 0)//has remainder
					iResponseSize++;
			}
			else
			{
				iResponseSize = (int) (iEOFBitAddress / 8 - previousEOFByteAddress); //if we did not find event code 15, just subtract the byte addresses
			}
			
			// no new data since the previous partial readout and the logger is stopped
			if (iEOFBitAddress == this.readoutInfo.getPreviousEOF() && !(logger.isRunning())) {
				this.readoutInfo.setErrorCode(1019);
				messenger.setErrorCode(1019);
				messenger.setTaskComplete(); 
				return;
			}

			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
			//Now we are ready to process the data read back from memory
			ODataSet ds = new ODataSet(logger.getChannels(), logger);
			// The image buffer is 65536 bytes; reads larger than that fail in the copy below.
			ds.m_loggerImage = new OResponseData(65536);
			ds.setInterval(logger.getInterval());
			ds.setLastLaunchTime(logger.getLastLaunchTime());
			//Get the time of the first sample
			System.out.println("Last Launch:" + sdf.format(logger.getLastLaunchTime().getTime()));
			//After a previous readout, the next sample follows the last sample time by one interval.
			if(this.readoutInfo.getPreviousEOF() != 0)
			{
				calendar = (Calendar) logger.getLastLaunchTime().clone();			
				// Resumed readouts start one interval after the last stored sample time.
				calendar.setTimeInMillis(this.readoutInfo.getLastSampleTime() + (int)(logger.getInterval()*1000));
			}
			else
			{
				calendar = (Calendar) logger.getLastLaunchTime().clone();
				// First readouts start at launch time plus the launch delay, with milliseconds
				// cleared.
				calendar.add(Calendar.MILLISECOND, logger.getDelay() * 1000);
				calendar.clear(Calendar.MILLISECOND);
			}	
			
			System.out.println("First Sample:" + sdf.format(calendar.getTime()));
			
			ds.setFirstSampleTime(calendar);
			  ds.setTZOffset(logger.getTZOffset());
			  ds.setRawTZOffset(logger.getRawTZOffset());
			  
			  logger.setLoggerParameters(new OLogger.OLoggerParameters(ds, logger));
			  //Set the first sample time, the logger parameters and the intervals of each channel
			  for (i = 0; i < ds.getChannels().size(); i++) {
				  OChannel channel = ds.getChannels().get(i);
				  channel.setFirstSampleTime(calendar);
				  channel.setLoggerParameters(logger.getLoggerParameters());        
				  channel.setIntervals(logger.getIntervalCollection());
				  
			  }
			  // A resumed readout replaces data set 0 instead of adding another set.
			  if (logger.getDataSet() != null) {
				  logger.setDataSet(0, ds);
			  } else {
				  logger.addDataSet(ds);
			  }
			  
			  try {
				  System.arraycopy(tempArray, 0, ds.m_loggerImage.m_byLoggerData, 0, iBytesRead);
				  ds.m_loggerImage.setResponseLength(iResponseSize);
				  ds.m_loggerImage.setBeginDataBlockAddress(iByteAddress);
				  ds.m_loggerImage.setBlocksReadFromBegin(iBytesRead / 64);
			  }
			  catch(Exception e) {
				  System.out.println("ERROR IN ARRAY COPY");
            	
				  messenger.setErrorCode(1);
				  messenger.setTaskComplete();
				  return;
			  }
	      
				/* we can now build the ODataSet object as a complete block of  memory has been read
				* or we encountered dead/corrupt memory.
				*/
				if (previousEOFByteAddress == 0) {
					try {
						//Parse the full data set
						logger.parseSensorData(ds, iBytesRead, messenger, true);
					} catch (Exception rex) {
						System.out.println("ERROR IN FULL PARSE");
						messenger.setErrorCode(1);
						messenger.setTaskComplete();
						return;
					}
				} else {
					try {
						//Parse the partial data set
						usb.parsePartialData(logger.getDataSet(), this.readoutInfo.getLastSampleTime(), this.readoutInfo.getLastEventTime(), (iBlockOffset << 3) + this.previousEOFBitOffset, iBytesRead, messenger, true);
					} catch (Exception rex) {
						System.out.println("ERROR IN PARTIAL PARSE");
						messenger.setErrorCode(1);
						messenger.setTaskComplete();
						return;
					}
				}
				  logger.getOnsetSystem().writeLoggingMessage("Timestamp of first Sample: " + sdf.format(ds.getFirstSampleTime().getTime()));
		
				// Log the sample and event data of each channel and find the time of the last real sample
				// and the offset of the last event.
				
				nTotalRealSamples = -1;
				iLastEventTime = 0;			// initialize in case there are no events in this readout
				Calendar evtCal = (Calendar) ds.getFirstSampleTime().clone();
				logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Dumping the contents of the sample and event collections in the channels");
	      	  
				for (i = 0; i < ds.getChannels().size(); i++) {
					OChannel channel = ds.getChannels().get(i);
					if(channel.isEnabled() && channel.isReal()){
						// Channel types 9 and 10 hold events or states with time offsets instead
						// of regular samples.
						if ((channel.getChannelTypeIdentifier() == 10) || 
								(channel.getChannelTypeIdentifier() == 9)){
							// Log the events of this channel
							logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + i + " is an event/state channel named " + 
							channel.getEventOrStateName());
							for(int j = 0; j < channel.getTimeArray().length; j++){
								logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + i + ", Event # " + j + ", offset = " + 
										channel.getTimeArray()[j] + ", value = " + channel.getSensorData().getDataArray()[j]);
							}
							// keep the latest offset of the last event in each channel
							if ((channel.getTimeArray().length > 0) && (iLastEventTime < (int)channel.getTimeArray()[channel.getTimeArray().length - 1])) {
								iLastEventTime = (int)channel.getTimeArray()[channel.getTimeArray().length - 1];
							}
						}
						else{
							logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + i + " is an analog channel named " + 
									channel.getLongDescription());
							// Only the first analog channel sets the sample count and the last
							// sample time; later ones are logged as having no samples.
							if (nTotalRealSamples == -1) {
								nTotalRealSamples = channel.getDataSampleCount();
								// Log the sample data
								logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Chan # " + i + ", Number of Samples: " + nTotalRealSamples);
								
								for (int j = 0; j < nTotalRealSamples; j++) {
									logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + i + " Sample # " + j + " value = " + channel.getSensorData().getDataArray()[j]);
								}
								
								// Last sample time is first sample plus (count - 1) intervals,
								// e.g. 10 samples at 60 s adds 540000 ms.
								evtCal.add(Calendar.MILLISECOND, (int) ((nTotalRealSamples * ds.getInterval() - ds.getInterval()) * 1000));// time of the last sample, one interval less than the sample count
								logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Chan # " + i + ", Number of Samples: " + nTotalRealSamples);
								logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Chan # " + i + ", Time of the last real sample: " + sdf.format(evtCal.getTime()));
							} else {
								logger.getOnsetSystem().writeLoggingMessage( Level.FINEST, "Channel # " + i + " has no samples");
							}
						}
					}
				}
	
			// time of the last coerced event in this readout
			Calendar coercedEventTime = (Calendar) ds.getFirstSampleTime().clone();
			coercedEventTime.add(Calendar.MILLISECOND, iLastEventTime);
			logger.getOnsetSystem().writeLoggingMessage("Time of the last coerced event sample: " + sdf.format(coercedEventTime.getTime()));

			Calendar realLastTime = (Calendar) ds.getFirstSampleTime().clone();
			for (int k=0; k<ds.getEvents().size(); k++) {
				OEvent event = (OEvent) ds.getEvents().get(k);
				if (realLastTime.before(event.getDateTime())) {
					realLastTime = event.getDateTime();
				}
			}
			logger.getOnsetSystem().writeLoggingMessage("Time of the last real event sample: " + sdf.format(realLastTime.getTime()));

			// the last event time is the latest of the coerced event, the real event and the last real sample
			Calendar lastEventCal = realLastTime.after(coercedEventTime) ? realLastTime : coercedEventTime;
			if (evtCal.after(lastEventCal)) {
				lastEventCal = evtCal;
			}
			
			logger.getOnsetSystem().writeLoggingMessage("setLastEventTime value will be milli's derived from: " + sdf.format(lastEventCal.getTime()));
			this.readoutInfo.setLastEventTime(lastEventCal.getTimeInMillis());
			
			logger.getOnsetSystem().writeLoggingMessage("setLastSampleTime value will be milli's derived from: " + sdf.format(evtCal.getTime()));	        		
			this.readoutInfo.setLastSampleTime(evtCal.getTimeInMillis());
			
			// set the final return status and quit
			if(this.readoutInfo.isStopped())
			{
				//were we full?
				if ((iLastRealSampleOffset - iEOFBitAddress) <= iSensorSize) {
					//no more data
					this.readoutInfo.setErrorCode(1019);
					messenger.setErrorCode(1019);
				}else{
					this.readoutInfo.setErrorCode(2153);
					messenger.setErrorCode(2153);
				}
			}
			else
			{
				messenger.setErrorCode(0);
			}
			
			messenger.setTaskComplete();//exit the thread
		}
	}


/**
 * Worker thread that reads the logger's data image block by block over USB, reports progress
 * through the messenger, then parses the samples.
 */
public static class OReadout extends Thread {

	public OReadout(OLoggerUSB usb, OMessenger messenger, ODataSet dataSet, OLogger logger) {
		super();
		
		this.usb = usb;
    	this.messenger = messenger;
    	this.dataSet = dataSet;
    	this.logger = logger;
	}

	private OLogger logger = null;
	private OMessenger messenger = null;
	
	private ODataSet dataSet = null;
	
	private OLoggerUSB usb = null;
	
	@Override
	public void run() {
		
 	 	int off = 0;
 	 	int returnCt = 0;
 	 	int currEOF = 0;
 	 	int intPercent = -1;
 	 	boolean isFirst = true;
		int blksRead = 0;
		messenger.setErrorCode(0);

		logger.getOnsetSystem().writeLoggingMessage("Start of readout - Current time = " +
    			DateFormat.getDateTimeInstance(3,0).format(Calendar.getInstance().getTime()));
	   	
		if (dataSet.getLoggerImage() != null) {
			// The logger already has a data image so return an error - user must clear first
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2077);
			messenger.setTaskComplete();
			return;
 	 	}
    
		// Initialize and allocate the memory to hold the whole data image
		dataSet.m_loggerImage = new OResponseData(logger.getMemorySize());
	    
		try {
			int currentEOFBlock = usb.getCurrentEOFBlock();
			// Reads up to the block after the current EOF block, capped at the last block index.
			// For example, with 65536 bytes of native memory and 512-byte blocks, the cap is 127.
			int targetBlock = Math.min(currentEOFBlock + 1, (logger.getNativeMemorySize()/usb.getBlockSize())-1);
			int iLastBlock = -1;
			DecimalFormat df = new DecimalFormat("####.000000");
			int blocksToRead;
		
			// Repeats until the EOF block stops moving between passes. Because iLastBlock starts
			// at -1, the first pass reads targetBlock + 1 blocks, and later passes read only the
			// new blocks.
			while (targetBlock != iLastBlock) {
				blocksToRead = targetBlock - iLastBlock;
				iLastBlock = targetBlock;

				if (isFirst) {
					isFirst = false;
					
					// The first pass sizes the readout in bytes
					currEOF = blocksToRead * usb.getBlockSize();
					
					logger.getOnsetSystem().writeLoggingMessage("Current EOF = " + currEOF);
				}	

				for (int i = 1; i <= blocksToRead; i++) {
					
					// Reads at byte offset off. A failed read leaves off unchanged, so the next
					// try fetches the same data.
					boolean reads = usb.executeREADCommand(off);
					
					if (reads) {
						if (usb.hasCoupler()) {
							reads = usb.executeReRead(off, logger.getResponse(), usb.getOConnect().getDataSize());
						}
					}
					if (reads) {
						// Copy the data into the data image
						final int token = usb.getOConnect().getDataSize();
						System.arraycopy(logger.getResponse(), 0, dataSet.m_loggerImage.m_byLoggerData, off, token);
	
						off += token;
						dataSet.m_loggerImage.setResponseLength(dataSet.m_loggerImage.getResponseLength() + token);
	
						// Set the percent complete from the bytes read so far
						final int dCalc = (int)Math.round(((double)off / (double)currEOF) * 100.00);
						if (dCalc > intPercent) {
							messenger.setPercentComplete(dCalc);
							logger.getOnsetSystem().writeLoggingMessage(""+dCalc+"% complete");
							intPercent = dCalc;
						}
						
						blksRead++;
						
						// A quit request is honoured only after a successful block, and it leaves
						// the partial image in place.
						if (messenger.getWorkerQuit()) {
							messenger.setPercentComplete(0);
							messenger.setTaskComplete();
							return;
						}
						
						messenger.updateUIRead(off, currEOF);

					} else {
						// Retry the same block
						--i;
						
						++returnCt;
						logger.getOnsetSystem().writeLoggingMessage(Level.SEVERE, "No data returned on READ (block) # = " 
								+ blksRead + ", retry # " + returnCt);
					}
				}
				
				// Polls the EOF again because the logger may have written more blocks during the
				// readout.
				currentEOFBlock = usb.getCurrentEOFBlock();
				targetBlock = Math.min(currentEOFBlock + 1, (logger.getNativeMemorySize()/usb.getBlockSize())-1);
				if (targetBlock != iLastBlock) {
					// The logger kept writing; round the new end up to a whole block
					currEOF = usb.getDatafilePtr() + 1;
					// Example: a data file pointer of 1000 with 512-byte blocks gives 1001, which
					// is rounded up to 1024.
					if ((currEOF % usb.getBlockSize()) > 0)
						currEOF = currEOF + (usb.getBlockSize() - (currEOF % usb.getBlockSize()));
					
					logger.getOnsetSystem().writeLoggingMessage("New Current EOF = " + currEOF);
				}
			}
			
		} catch (final Exception ex) {
			ex.printStackTrace();
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2013);
			messenger.setTaskComplete();
			return;
		}
				
		if (messenger.getWorkerQuit()) {
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}
		
		try {
			// the calls below throw these without declaring them
			if (false) throw (CorruptBlockEventHeaderException) null; if (false) throw (OException) null;
			// off is the total number of bytes copied, so only the filled part of the image is
			// parsed.
			final int sampleCt = usb.parseSensorData(dataSet, off, messenger);
			logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Processed sample count = " + sampleCt);
		} catch (final CorruptBlockEventHeaderException ceh) {
			// A corrupt block header ends the readout without completing the task
			return;
		} catch (final OException oex) {
			messenger.setPercentComplete(0);
			messenger.setErrorCode(oex.getStatus());
			messenger.setTaskComplete();
			return;
		}

  	 	// Status bits are cleared only after the whole image has been read and parsed.
  	 	logger.clearLoggerStatusBits();
		messenger.setTaskComplete();
	}
	

	
}


/**
 * Outcome of a block read, separating unreliable transfers from hard errors.
 */
public enum ReadUSBLoggerBlockReturn {
	NO_ERROR,
	WRITE_UNRELIABLE,
	READ_UNRELIABLE,
	ANY_UNRELIABLE,
	WRITE_ERROR,
	READ_ERROR
}


/**
 * Appends 8-byte RELAUNCH commands into a shared buffer and keeps a one-byte count of them at a
 * fixed index.
 */
public static class RelaunchCommandManager {

	private int commandPosition;
	private int commandCountPosition;
	private OLogger logger;
	private byte[] buffer;
	
	public RelaunchCommandManager(OLogger logger, int commandPosition, byte[] buffer, int commandCountPosition) {
		setLogger(logger);
		setCommandPosition(commandPosition);
		setBuffer(buffer);
		setCommandCountPosition(commandCountPosition);
	}

	/**
	 * Returns false and changes nothing when the position is -1. Otherwise it copies the first 8
	 * bytes of the logger's current command.
	 */
	protected boolean copyCommandToRelaunchBuffer() {

		if (getCommandPosition() != -1) {
			
	 		// Copy the RELAUNCH command into the buffer at the proper place and bump the number of RELAUNCH commands. 
			// Also bump the data image position to skip over space used by the command.

			System.arraycopy(getLogger().getCommand(), 0, getBuffer(), getCommandPosition(), 8);
			// Advances past the copied command, so the next one is appended after it rather than
			// overwriting it.
			setCommandPosition(getCommandPosition() + 8);
			// The count is a single byte in the buffer itself, so the buffer must be large enough
			// to hold this index.
			++getBuffer()[getCommandCountPosition()];
			
			return true;
		}
		
		return false;
	
	}
	
	public OLogger getLogger() {
		return logger;
	}

	public void setLogger(OLogger logger) {
		this.logger = logger;
	}

	public int getCommandPosition() {
		return commandPosition;
	}

	public void setCommandPosition(int commandPosition) {
		this.commandPosition = commandPosition;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public int getCommandCountPosition() {
		return commandCountPosition;
	}

	public void setCommandCountPosition(int commandCountPosition) {
		this.commandCountPosition = commandCountPosition;
	}

}
}
