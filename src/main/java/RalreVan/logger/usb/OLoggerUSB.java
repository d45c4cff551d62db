package RalreVan.logger.usb;
import RalreVan.ODevice;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLogger;
import RalreVan.logger.headertags.TagTable;
import RalreVan.sensor.OExternalSensor;
import java.util.ResourceBundle;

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
}
