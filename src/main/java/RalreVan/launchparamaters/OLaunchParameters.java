/*
 * Holds the settings for launching a data logger. These are the channels copied from the owning
 * OLogger, a list of OIntervalItem entries whose first entry supplies the sampling and logging
 * interval, alarm limits, pH and water-level calibration values, remote-sensor identifiers, and
 * many option flags. The constructor reads event-channel support and the maximum memory size from
 * the logger, so the logger must not be null. setUpLaunchParamChannels copies the logger's
 * channels and then builds a parallel list of OChannelView objects, linking each non-real channel
 * to its parent real channel. The nested OEventChannels class keeps the names shown for event and
 * line channels, looked up by channel number.
 */
package RalreVan.launchparamaters;

import RalreVan.OIntervalItem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelView;
import RalreVan.logger.OLogger;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.pHCalibrationBuffers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class OLaunchParameters {

	/**
	 * Owning logger, set once by the constructor and read again by setMemorySize,
	 * setUpLaunchParamChannels and buildChannelViewCollection.
	 */
	private OLogger logger = null;
    /**
     * OChannel list that setChannels and setUpLaunchParamChannels clear and refill in place; after
     * deleteLaunchParams it is null, and the methods that call size() or add() on it then throw
     * NullPointerException.
     */
    private ArrayList channels = null;
    private ArrayList channelViewCollection = null;
    private ArrayList tagCollection = null;
    private String  launchDescription;
    /**
     * OIntervalItem list; entry 0 is the one getSamplingInterval, setSamplingInterval and
     * getLoggingInterval work with, while entries after it are only reached by index.
     */
    private ArrayList intervals = null;
    private int intervalRemainder;
    private int     subInterval = 0;
    private int     launchType;
    private int     stopType;
    private byte gain;			
    private Calendar    newLaunchTime;
   
    private short		vendorID;
    private short		productID;
    private short		firmwareVersionNumber;
    private String		manufacturer;
    private String      productName;
    private String		serialNumber;
    private Calendar    lastLaunchTime;

    private int 		delay;
    private int			deploymentCount;
    private Calendar    creationDate;
    private int startTZOffset;
    private boolean tzIsDST;
    private String startTZString;
	
    private short		dtfBehavior;
    private short		dtfVersion;

    private double		startBattery;
    private int			memorySize;
    private int			headerSize;
    private String batteryState;
    private String deployNotes;
    private boolean wrapEnabled;
    private int wrapCount;
    private boolean logBattery;
    private OEventChannels eventChannels;
    private String launchingUserName;
    private boolean contactsNormallyClosed;
    private boolean alarmUntilHostContact;
    private boolean lowBatteryAlarms;
    private boolean usUnits;
    private double tempSamplingIntervalSeconds;
    
    /**
     * Values held in launchType; setLaunchType stores any int without checking it against these.
     */
    public static final int IMMEDIATE_LAUNCH		= 0;
    public static final int LAUNCH_ON_NEXT_INTERVAL = 1;
    public static final int BUTTON_START			= 2;
    public static final int DELAYED_START			= 3;
    public static final int SAVE_SETTINGS           = 4;

    /**
     * Values held in stopType; setStopType does no range check either.
     */
    public static final int STOP_TYPE_NONE			= 0;
    public static final int STOP_TYPE_ELAPSED		= 1;
    public static final int STOP_TIME_DATE_TIME     = 2;

    
    /**
     * Public list read by getAlarmChannel and getAlarmChannelList; other code may fill it directly
     * because it is not wrapped by a setter.
     */
    public ArrayList m_objAlarmChannels;
    private short minDepthAlarmLimit = (short)-1;
    private short maxDepthAlarmLimit = (short) 5;
    private short minAlarmSamples    = (short)-1;
    private short maxAlarmSamples    = (short)91;

    private ArrayList daParams = new ArrayList();
    private ArrayList filterParams = new ArrayList();
    
    private int alarmSamplingRate = 30;

    private short intervalChangeTriggerMinValue = (short)-1;
    private short intervalChangeTriggerMaxValue = (short) 2;
    
    
    private double waterDensity = 1025.0;
    private double waterTemp = 20.0;
    
    private double referenceWaterLevel = 0.0; // The reference level
 
    /**
     * Holds the unsigned 32-bit form of the int given to setReferenceWaterLevelTime, so it is
     * never negative.
     */
    private long referenceWaterLevelTime = 0;
    /**
     * Turns true as soon as any pH calibration setter runs, and no method in this class sets it
     * back to false.
     */
    private boolean phCalibrationInHeader = false;
    private double phCalibrationOffset = 0.0;
    private double phCalibrationSlope  = 1.0;
    private long phCalibrationTime   = (long)0;
    
    /**
     * Created in the constructor; setPHCalibrationBuffersUsed appends to it, so it grows with each
     * call.
     */
    private ArrayList phCalibrationBuffersUsed = null; 
    private boolean referenceWaterLevelUnits;
    private boolean waterDensityUnits;

    private long remoteSensorSerialNumber;
    private int remoteSensorFirmwareVersion;
    private long remoteSensorCalibrationDate = 0L;
    private double calculatedWaterLevel;
    private int remoteSensorPid;

    private boolean shuttleReLaunchIsImmediate = false;

    /**
     * Six-byte arrays created lazily by their getters and then reused, so slots keep earlier
     * values when a later call skips them.
     */
    private byte[] sensorBitSizes;
    private byte[] sensorBitSizes2;
    /**
     * Boxed flags starting at false; their setters accept null, which a caller unboxing the result
     * would then hit.
     */
    private Boolean stopButtonOption = false;
    private Boolean buttonRestartOption = false;
    private Boolean stealthOption = false;
    private int stopTime = -1;
    private int lockoutMilliseconds = 500;  // default to half a second
    private int lockoutMap = 0;
    
    private boolean eventStateChannelsOpted;
    private Date stopDate = null;
    private boolean loggingOptionsStdDeviation;
	private boolean loggingOptionsAverage;
	private boolean loggingOptionsMinimum;
	private boolean loggingOptionsMaximum;

    private byte alarmHysteresisMode = 0;
    
    private byte maintainAlarmMode = (byte)0;
    
    private boolean useAudibleAlarm;
    
    private boolean useCO2AutoCalibration;
    private boolean useCO2ManualCalibration;
    private boolean useCO2AltitudeCompensation;
    private double co2AltitudeCompensationValue;
    private boolean co2AltitudeCompensationUnitsEnglish;
    
    private double locationLatitude;
    private double locationLongitude;
    private String bluetoothGroupName;
    
    private String launcherString;
    

    public boolean isLoggingOptionsStdDeviation() {
		return loggingOptionsStdDeviation;
	}

	public void setLoggingOptionsStdDeviation(boolean loggingOptionsStdDeviation) {
		this.loggingOptionsStdDeviation = loggingOptionsStdDeviation;
	}

	public boolean isLoggingOptionsAverage() {
		return loggingOptionsAverage;
	}

	public void setLoggingOptionsAverage(boolean loggingOptionsAverage) {
		this.loggingOptionsAverage = loggingOptionsAverage;
	}

	public boolean isLoggingOptionsMinimum() {
		return loggingOptionsMinimum;
	}

	public void setLoggingOptionsMinimum(boolean loggingOptionsMinimum) {
		this.loggingOptionsMinimum = loggingOptionsMinimum;
	}

	public boolean isLoggingOptionsMaximum() {
		return loggingOptionsMaximum;
	}

	public void setLoggingOptionsMaximum(boolean loggingOptionsMaximum) {
		this.loggingOptionsMaximum = loggingOptionsMaximum;
	}

	/**
	 * Packs the four statistics flags into one byte: standard deviation is bit 0 (1), average bit
	 * 1 (2), maximum bit 2 (4) and minimum bit 3 (8). For example, average plus minimum gives 2 +
	 * 8 = 10.
	 */
	public byte getLoggingOptionsBits() {
		byte loggingOptionsBits = 0;
		
		// Plain assignment is enough here because the byte starts at 0; the later checks add their
		// bit on top.
		if (this.isLoggingOptionsStdDeviation()) {
			loggingOptionsBits = 1;
		}
		
		if (this.isLoggingOptionsAverage()) {
			loggingOptionsBits += 2;
		}
		
		if (this.isLoggingOptionsMaximum()) {
			loggingOptionsBits += 4;
		}
		
		if (this.isLoggingOptionsMinimum()) {
			loggingOptionsBits += 8;
		}		

		return loggingOptionsBits;
	}
	
	/**
	 * Reverses getLoggingOptionsBits, but it only ever turns flags on, so a flag already true
	 * stays true even when its bit is clear. For example, 10 sets average (2) and minimum (8). A
	 * byte of -1, every bit set, leaves all four flags untouched.
	 */
	public void setLoggingOptionsBits(byte loggingOptions) {
		if (loggingOptions != -1) {
			if ((loggingOptions & 1) > 0) {
				this.setLoggingOptionsStdDeviation(true);
			}
			
			if ((loggingOptions & 2) > 0) {
				this.setLoggingOptionsAverage(true);
			}
		
			if ((loggingOptions & 8) > 0) {
				this.setLoggingOptionsMinimum(true);
			}
			
			if ((loggingOptions & 4) > 0) {
				this.setLoggingOptionsMaximum(true);
			}		
		}
		// else nothing is opted		
	}

	private boolean variableResolutionSelected = false;
	private boolean eventBurstLoggingSelected = false;
	private double burstLoggingInterval = 0;
	private boolean loggerFilteredChannelsSelected = false;
	private boolean eventAlarmingSelected = false;
	private boolean statsChannelsOnlyLogged = false;
	
    
    
    public ArrayList getTagCollection() {
    	return tagCollection;
    }
    
    /**
     * Returns false instead of throwing when the add fails, for example with a
     * NullPointerException once deleteLaunchParams has set the tag collection to null.
     */
    public boolean addTagToCollection(OTagData objTagData) {
    	
    	try {
	    	getTagCollection().add(objTagData);
    	}
    	catch (Exception ex) {
    		return false;
    	}
    	return true;
    }
    

    /**
     * Builds empty channel, tag, interval, alarm and view lists, then fills in the defaults. The
     * steps below call the logger, so a null logger fails at once.
     */
    public OLaunchParameters(OLogger objLgr) {
    	logger = objLgr;
        channels = new ArrayList();
        tagCollection = new ArrayList();
        intervals = new ArrayList();
        
      	// The logger is cast to OLoggerUSB here, so a logger of another type that reports event or
      	// state channels throws ClassCastException; without such channels eventChannels stays
      	// null.
      	if (logger.hasEventOrStateChannels()) {
      		setEventChannels(new OEventChannels(this, (OLoggerUSB)logger));
      	}
      	
        m_objAlarmChannels = new ArrayList();

        setChannelViewCollection(new ArrayList());

    	// This appends an item, so the list now holds one 3600-second item at index 0, which
    	// getSamplingInterval and getLoggingInterval read.
    	this.setLoggingInterval(3600); // defaults to hourly
        // setMemorySize checks the value against logger.getMaxMemorySize(), so a logger with a
        // smaller maximum gets that maximum instead of 65536.
        setMemorySize(65536);
    		
        // NaN marks the location as not yet set, since 0.0 is itself a valid coordinate.
        locationLatitude = Double.NaN;
        locationLongitude = Double.NaN;
        bluetoothGroupName = null;
        phCalibrationBuffersUsed = new ArrayList();
    }
    
    /**
     * Empties and drops only the channel and tag lists; intervals, views and alarm channels stay.
     * Afterwards addChannel, getNumberOfChannels, setChannels and addTagToCollection's add hit a
     * null list.
     */
    public void deleteLaunchParams () {
    	
     	if (channels != null) {
	     	channels.clear();
	     	channels = null;
     	}
     	if (tagCollection != null) {
	     	tagCollection.clear();
	     	tagCollection = null;
     	}
    }
   
    /**
     * Copies references, so the launch parameters and the logger share the same OChannel objects
     * and a change to one channel shows in both. The view collection is rebuilt from the new list
     * afterwards.
     */
    public void setUpLaunchParamChannels() {
 
    	if (channels.size() > 0) {
    		channels.clear();
    	}
    	
    	// create the launch params
        for (int i=0;i < logger.getChannels().size();i++) {
        	channels.add(logger.getChannels().get(i));
        }
    	buildChannelViewCollection(getChannels());
    }
    
    public boolean isTZisDST() {
		return tzIsDST;
	}

	public void setTZisDST(boolean tzIDST) {
		tzIsDST = tzIDST;
	}

	/**
	 * Returns the live list, cast to a generic type without a check, so callers that change it
	 * change this object's channels.
	 */
	public ArrayList<OChannel> getChannels() {
        return channels;
    }

    public Calendar getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Calendar creationDate) {
        // Stores a copy so later changes to the caller's Calendar do not move this date; a null
        // argument throws NullPointerException.
        this.creationDate = (Calendar)creationDate.clone();
    }

    public double getStartBattery() {
        return startBattery;
    }

    public void setStartBattery(double startBattery) {
        this.startBattery = startBattery;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
    }

    public int getDeploymentCount() {
    	return this.deploymentCount;
    }
    
    public void setDeploymentCount(int deploymentCount) {
    	this.deploymentCount = deploymentCount;
    }
    
    public ArrayList getIntervals() {
        return intervals;
    }

    public OLogger getLogger() {
		return this.logger;
	}

	/**
	 * ArrayList.clone is shallow: the list is new, but the OIntervalItem objects in it are shared
	 * with this object.
	 */
	public ArrayList getIntervalsClone() {
        return (ArrayList)intervals.clone();
    }
    
    public void clearIntervals() {
    	if (getIntervals() != null) {
    		getIntervals().clear();
    	}
    }
    
    public int getIntervalCount() {
    	
    	int nCount = 0; 
    	if (getIntervals() != null) {
    		nCount = getIntervals().size();
    	}
    	return nCount;
    }
    
    /**
     * Always appends an item with -1 samples. Once the constructor's item exists,
     * getLoggingInterval still returns entry 0, so a second call here grows the list without
     * changing that value.
     */
    public void setLoggingInterval(double value) {
    
         addIntervalItem(value, -1);
    }
 
    // the sampling interval is the interval item at [0] regardless of the number of intervals
    public double getSamplingInterval() {
    	
    	// getIntervalItem returns null when the list is empty, and this line then throws
    	// NullPointerException.
    	OIntervalItem objInterval = getIntervalItem(0);
    	return objInterval.getSampleIntervalSeconds();
    }
    
    /**
     * Creates entry 0 when the list is empty, then writes the sample seconds of entry 0 in either
     * case. On an empty list the new item is built with the same value, so the second write
     * changes nothing.
     */
    public void setSamplingInterval(double left) {
       
    	OIntervalItem objInterval = null;
    	
        if (getIntervalItem(0) == null) {
        	this.addIntervalItem(left);
        }
        objInterval = getIntervalItem(0);
        objInterval.setSampleIntervalSeconds(left);
    }
    
    public void setIntervalRemainder(int left) {
    	this.intervalRemainder = left;
    }
    
    public int getIntervalRemainder() {
    	return this.intervalRemainder;
    }
    
    public void addIntervalItem(double seconds) {
        
        addIntervalItem(seconds, -1);
    }
    
    /**
     * The sample interval is set again after construction with the same seconds value the
     * constructor received.
     */
    public void addIntervalItem(double seconds, int samples) {
        
    	OIntervalItem objIntervalItem = new OIntervalItem(seconds, samples);
        objIntervalItem.setSampleIntervalSeconds(seconds);
        intervals.add(objIntervalItem);
    }

    // used to create intervals with independent sample and log intervals
    public void addIntervalItem(double seconds, double logSeconds, int samples) {
        
    	OIntervalItem objIntervalItem = new OIntervalItem(seconds, logSeconds, samples);
    	intervals.add(objIntervalItem);
    }

    public void addIntervalItem(double seconds, int samples, String strDesc) {
        
    	OIntervalItem objIntervalItem = new OIntervalItem(seconds, samples);
        objIntervalItem.setSampleIntervalSeconds(seconds);
        objIntervalItem.setIntervalDescription(strDesc);
        intervals.add(objIntervalItem);
    }
    
    /**
     * Out-of-range indexes, including negative ones, give null rather than an exception.
     */
    public OIntervalItem getIntervalItem(int idx) {
    	if((idx >= 0) && (idx < intervals.size())) {
	        return (OIntervalItem)intervals.get(idx);
    	}    	
    	else {
    		return null;
    	}
    }

	public double getLoggingInterval() {
        
		return getLogIntervalSeconds(0);
	}
    
    /**
     * An out-of-range index gives 0.0, which callers cannot tell apart from a stored zero
     * interval.
     */
    public double getLogIntervalSeconds(int idx) {
        
    	if((idx >= 0) && (idx < intervals.size())) {
	        OIntervalItem objInroval = (OIntervalItem)intervals.get(idx);
	        return objInroval.getLogIntervalSeconds();
    	}
    	else {
    		return 0.0;
    	}
    }
    
    public double getSampleIntervalSeconds(int idx) {
        
    	if((idx >= 0) && (idx < intervals.size())) {
	        OIntervalItem objInroval = (OIntervalItem)intervals.get(idx);
	        return objInroval.getSampleIntervalSeconds();
    	}
    	else {
    		return 0.0;
    	}
    }
    
    /**
     * An out-of-range index gives 0 samples.
     */
    public int getIntervalSamples(int idx) {
        
    	if((idx >= 0) && (idx < intervals.size())) {
	        OIntervalItem objInroval = (OIntervalItem)intervals.get(idx);
	        return objInroval.getSamplesToTake();
    	}
    	else {
    		return 0;
    	}
    }
    
    public int getMemorySize() {
		return memorySize;
	}

	/**
	 * The accepted range is 0 up to the logger's maximum, inclusive. For example, with a maximum
	 * of 32768 a request for 65536 or for -1 stores 32768.
	 */
	public void setMemorySize(int memSize) {
		// use the logger's maximum memory size if the value is out of range
		if(( 0 <= memSize) && (memSize <= logger.getMaxMemorySize()))
			this.memorySize = memSize;
		else
			this.memorySize = logger.getMaxMemorySize();
	}
	
    public int getStartTZOffset() {
        return startTZOffset;
    }

    public void setStartTZOffset(int startTZOffsetSeconds) {
        this.startTZOffset = startTZOffsetSeconds;
    }
    
	public short getDTFBehavior() {
		return dtfBehavior;
	}

	public void setDTFBehavior(short dtfBehavior) {
		this.dtfBehavior = dtfBehavior;
	}

	public short getDTFVersion() {
		return dtfVersion;
	}

	public void setDTFVersion(short dtfVersion) {
		this.dtfVersion = dtfVersion;
	}

	public short getProductID() {
		return productID;
	}

	public void setProductID(short productID) {
		this.productID = productID;
	}

	public short getVendorID() {
		return vendorID;
	}

	public void setVendorID(short vendorID) {
		this.vendorID = vendorID;
	}

	public short getFirmwareVersionNumber() {
		return firmwareVersionNumber;
	}

	public void setFirmwareVersionNumber(short firmwareVersionNumber) {
		this.firmwareVersionNumber = firmwareVersionNumber;
	}

	public Calendar getLastLaunchTime() {
		// Returns a copy, so callers cannot change the stored time; this throws
		// NullPointerException if setLastLaunchTime was never called.
		return (Calendar)lastLaunchTime.clone();
	}
	
	public void setLastLaunchTime(Calendar lastLaunchTime) {
		this.lastLaunchTime = (Calendar)lastLaunchTime.clone();
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getStartTZString() {
		return startTZString;
	}

	public void setStartTZString(String startTZString) {
		this.startTZString = startTZString;
	}

	public void addChannel(OChannel objChannel) {

        channels.add(objChannel);
    }

    public int getNumberOfChannels() {
        return channels.size();
    }

    /**
     * Returns null only when the list is empty; an out-of-range index on a non-empty list throws
     * IndexOutOfBoundsException.
     */
    public OChannel getChannel(int chanIndex) {      
        if (channels.size() == 0) {
			return null;
		}
        else {
        	return (OChannel)channels.get(chanIndex);
        }				
    }

    public String getLaunchDescription() {
        return launchDescription;
    }

    public int getLaunchType() {
        return launchType;
    }

    public int getStopType() {
        return stopType;
    }

    public Calendar getNewLaunchTime() {
    	
        // Returns a copy and throws NullPointerException if setNewLaunchTime has not been called.
        return (Calendar)newLaunchTime.clone();
    }

    /**
     * Copies the elements into the existing list, so later changes to chnls do not reach this
     * object. The view collection is not rebuilt here; buildChannelViewCollection does that.
     */
    public void setChannels(ArrayList chnls) {

    	if (channels.size() > 0) {
    		channels.clear();
    	}
    	
    	for(int j = 0; j < chnls.size(); j++){
    		channels.add(chnls.get(j));
    	}       
    }

    public void setNewLaunchTime(Calendar lt) {
    	// Stores a copy so the caller can reuse its Calendar.
    	newLaunchTime = (Calendar)lt.clone();
    }

    public void setLaunchType(int lt) {
    	launchType = lt;
    }

    public void setStopType(int st) {
    	stopType = st;
    }

    public void setLaunchDescription(String st) {
    	launchDescription = st;
    }

    public String getBatteryState() {
        return batteryState;
    }

    public void setBatteryState(String state){
        batteryState = state;
    }

    public OEventChannels getEventChannels() {
        return eventChannels;
    }
    
    public void setEventChannels(OEventChannels eventChannels) {
	    this.eventChannels = eventChannels;
    }
    
    public String getDeployNotes() {
        return deployNotes;
    }
    
    public void setDeployNotes(String deployNotes) {
        this.deployNotes = deployNotes;
    }
    
    public boolean getWrapEnabled() {
        return wrapEnabled;
    }
    
    public void setWrapEnabled(boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
    }
    
    public int getWrapCount() {
        return wrapCount;
    }
    
    public void setWrapCount(int wrapCount) {
        this.wrapCount = wrapCount;
    }
    
    public void setLogBattery(boolean logBattery) {
        this.logBattery = logBattery;
    }
    
    public boolean getLogBattery() {
        return logBattery;
    }
    
	public int getSubInterval() {
		return subInterval;
	}

	public void setSubInterval(int subInterval) {
		this.subInterval = subInterval;
	}

	/**
	 * Returns null for a null or empty list and for any exception, such as a bad index or an
	 * element that is not an OChannel.
	 */
	public OChannel getAlarmChannel(int nIndex) {
	    
		try {
			if(m_objAlarmChannels != null && m_objAlarmChannels.size() > 0) {
	
				return (OChannel)m_objAlarmChannels.get(nIndex);
			}
			else {
	        	return null;			
			}
		}
	    catch(Exception e) {
        	return null;
	    }
    }	

	public ArrayList getAlarmChannelList() {
        return m_objAlarmChannels;
    }	

    public byte getGain() {
		return gain;
	}

	public void setGain(byte nGain) {
		this.gain = nGain;
	}

	public String getLaunchingUserName() {
		return launchingUserName;
	}

	public void setLaunchingUserName(String launchingUserName) {
		// An empty name is replaced by a placeholder text; a null name throws NullPointerException
		// at length().
		if(launchingUserName.length() <= 0) {
			launchingUserName = "Unknown username";
		}
		
		this.launchingUserName = launchingUserName;
	}

	public void setContactsNormallyClosed(boolean contactsNormallyClosed) {
		this.contactsNormallyClosed = contactsNormallyClosed;
	}
	
	public boolean getContactsNormallyClosed() {
		return contactsNormallyClosed;
	}

	public void setAlarmUntilHostContact(boolean alarmUntilHostContact) {
		this.alarmUntilHostContact = alarmUntilHostContact;
	}
	
	public boolean getAlarmUntilHostContact() {
		return alarmUntilHostContact;
	}
	
	public void setLowBatteryAlarms(boolean lowBatteryAlarms) {
		this.lowBatteryAlarms = lowBatteryAlarms;
	}
	
	public boolean getLowBatteryAlarms() {
		return lowBatteryAlarms;
	}
	
	public void setUSUnits(boolean usUnits) {
		this.usUnits = usUnits;
	}
	
	public boolean getUSUnits() {
		return usUnits;
	}

	public void setMaintainAlarmMode(byte mode) {
		this.maintainAlarmMode = mode;
	}
	
	public byte getMaintainAlarmMode() {
		return maintainAlarmMode;
	}
	
	public ArrayList getDA_Params() {
	    return this.daParams;
	}
	
	/**
	 * Stores the caller's list itself, not a copy, so later changes by the caller show here.
	 */
	public void setDA_Params(ArrayList dapl) {
	    this.daParams = dapl;
	}
	
	public ArrayList getFilter_Params() {
	    return this.filterParams;
	}
	
	public void setFilter_Params(ArrayList fpl) {
	    this.filterParams = fpl;
	}
	
	public int getAlarmSamplingRate() {
		return alarmSamplingRate;
	}
	
	public void setAlarmSamplingRate(int value) {
		this.alarmSamplingRate = value;
	}
	
	public short getIntervalChangeTriggerMinValue() {
		return intervalChangeTriggerMinValue;
	}
	
	public void setIntervalChangeTriggerMinValue(short value) {
		this.intervalChangeTriggerMinValue = value;
	}

	public short getIntervalChangeTriggerMaxValue() {
		return intervalChangeTriggerMaxValue;
	}
	
	public void setIntervalChangeTriggerMaxValue(short value) {
		this.intervalChangeTriggerMaxValue = value;
	}
	
	public short getMinDepthAlarmLimit() {
	    return minDepthAlarmLimit;
	}
	
	public void setMinDepthAlarmLimit(short value) {
		this.minDepthAlarmLimit = value;
	}
	
	public short getMaxDepthAlarmLimit() {
	    return maxDepthAlarmLimit;
	}
	
	public void setMaxDepthAlarmLimit(short value) {
		this.maxDepthAlarmLimit = value;
	}	
	
	public short getMinAlarmSamples() {
		return minAlarmSamples;
	}
	
	public void setMinAlarmSamples(short value) {
		this.minAlarmSamples = value;
	}

	public short getMaxAlarmSamples() {
		return maxAlarmSamples;
	}
	
	public void setMaxAlarmSamples(short value) {
		this.maxAlarmSamples = value;
	}

	public double getWaterDensity() {
		return waterDensity;
	}

	public void setWaterDensity(double density) {
		this.waterDensity = density;
	}

	public double getWaterTemp() {
		return waterTemp;
	}

	public void setWaterTemp(double temp) {
		this.waterTemp = temp;
	}	

    /**
     * The float is widened to double, so the stored value carries float precision only.
     */
    public void setReferenceWaterLevel(float level) {
    	this.referenceWaterLevel = level;
    }
    
    public double getReferenceWaterLevel() {
    	return referenceWaterLevel;
    }
    
    // negative values are treated as unsigned 32-bit
    public void setReferenceWaterLevelTime(int value) {
    	if (value < 0) {
			// Adding 2^32 reinterprets the signed bits as unsigned. For example, -1 becomes
			// 4294967295 and -2 becomes 4294967294.
			this.referenceWaterLevelTime = 0x100000000L + value;
		}
    	else {
    		this.referenceWaterLevelTime = value;
    	}
    }
    
    public long getReferenceWaterLevelTime() {
    	return referenceWaterLevelTime;
    }
    
    public boolean isPHCalibrationInHeader() {
    	return phCalibrationInHeader;
    }
    
    // used for pH
    public void setPHCalibrationOffset(double value) {
    	phCalibrationOffset = value;
    	// Each pH setter raises this flag, so setting any one calibration value marks calibration
    	// as present.
    	phCalibrationInHeader = true;
    }
    
	public double getPHCalibrationOffset() {
		return phCalibrationOffset;
	}
  
	public void setPHCalibrationSlope(double value) {
		phCalibrationSlope  = value;
		phCalibrationInHeader = true;
	}
  
	public double getPHCalibrationSlope() {
		return phCalibrationSlope;
	}
  
	public void setPHCalibrationTime(long value) {
		phCalibrationTime   = value;
		phCalibrationInHeader = true;
	}
  
	public long getPHCalibrationTime() {
		return phCalibrationTime;
	}
 
	/**
	 * Appends rather than replaces, so each call adds another buffer entry to the list.
	 */
	public void setPHCalibrationBuffersUsed(pHCalibrationBuffers buffers) {
		phCalibrationBuffersUsed.add(buffers); 
		phCalibrationInHeader = true;
	}		  
	
	public ArrayList getPHCalibrationBuffersUsed() {
		return phCalibrationBuffersUsed; 
	}

	public void setReferenceWaterLevelUnits(boolean units) {
		this.referenceWaterLevelUnits = units;
	}
	
	public boolean getReferenceWaterLevelUnits() {
		return referenceWaterLevelUnits;
	}

	public void setWaterDensityUnits(boolean units) {
		this.waterDensityUnits = units;
	}
	
	public boolean getWaterDensityUnits() {
		return waterDensityUnits;
	}

	/**
	 * Same unsigned 32-bit widening as setReferenceWaterLevelTime. For example, -100 is stored as
	 * 4294967196.
	 */
	public void setRemoteSensorSerialNumber(int value) {
		if (value < 0) {
			remoteSensorSerialNumber = 0x100000000L + value;
		}
		else {
			remoteSensorSerialNumber = value;
		}
	}
	
	public long getRemoteSensorSerialNumber() {
		return remoteSensorSerialNumber;
	}
	
	/**
	 * Widens a negative 16-bit value to unsigned. For example, -1 becomes 65535 and -32768 becomes
	 * 32768.
	 */
	public void setRemoteSensorFirmwareVersion(int value) {
		if (value < 0) {
			value = 0x10000 + value;
		}
		remoteSensorFirmwareVersion = value;
	}
	
	public int getRemoteSensorFirmwareVersion() {
		return remoteSensorFirmwareVersion;
	}

	public void setCalculatedWaterLevel(float level) {
		this.calculatedWaterLevel = level;
	}

	public double getCalculatedWaterLevel() {
		return calculatedWaterLevel;
	}

	/**
	 * Same 16-bit widening as setRemoteSensorFirmwareVersion. For example, -2 becomes 65534.
	 */
	public void setRemoteSensorPid(int value) {
		if (value < 0) {
			value = 0x10000 + value;
		}
		this.remoteSensorPid = value;
	}
	
	public int getRemoteSensorPid() {
		return remoteSensorPid;
	}
	
	/**
	 * Same unsigned 32-bit widening as the reference level time.
	 */
	public void setRemoteSensorCalibrationDate(int value) {
		if (value < 0) {
			this.remoteSensorCalibrationDate = 0x100000000L + value;
		}
		else {
			this.remoteSensorCalibrationDate = value;
		}
	}
	
	public long getRemoteSensorCalibrationDate() {
		return remoteSensorCalibrationDate;
	}

	public boolean isShuttleReLaunchImmediate() {
		return shuttleReLaunchIsImmediate;
	}
	
	public void setShuttleReLaunchIsImmediate(boolean isImmediate) {
		this.shuttleReLaunchIsImmediate = isImmediate;
	}
	
	/**
	 * Looks at no more than the first six channels. Null, non-real and logger-filtered channels
	 * are skipped and take no slot; each remaining channel takes the next slot. A slot is written
	 * only if the channel is enabled and its type identifier is not 9, 10, 46 or 47. Otherwise it
	 * keeps its old value: 0 for a fresh array, or whatever an earlier call left there.
	 */
	public byte[] getSensorBitSizes() {
		if (sensorBitSizes == null) {
			sensorBitSizes = new byte[6];
		}
		
		int nLimit = getChannels().size();
		if (nLimit > 6) nLimit = 6;  // at most the first 6 channels
		
		OChannel objChannel = null;
		int j = -1;
		for(int i = 0; i < nLimit; i++) {
			objChannel = getChannels().get(i);
			if (objChannel == null) continue;
			if (!objChannel.isReal()) continue;
			if (objChannel.isChannelLoggerFiltered()) continue;  // skip filtered channels
			// Counting slots before the enabled and type test means an excluded channel still uses
			// up its slot. For example, real channels A, B disabled and C go to slots 0, 1 and 2,
			// and slot 1 is left as it was.
			j++;
			if(objChannel.isEnabled() && objChannel.getChannelTypeIdentifier() != 9 && objChannel.getChannelTypeIdentifier() != 10
			   && (objChannel.getChannelTypeIdentifier() != 47) && (objChannel.getChannelTypeIdentifier() != 46)) {
				sensorBitSizes[j] = (byte)objChannel.getBitSize();
			}			
		}
		return sensorBitSizes;
	}
	
	public void setSensorBitSizes(byte[] sbs) {
		this.sensorBitSizes = sbs;
	}
	
	/**
	 * Covers channels from index 6 on with the same skip and slot rules as getSensorBitSizes. With
	 * six or fewer channels it returns the first array instead of this one.
	 */
	public byte[] getSensorBitSizes2() {
		if (sensorBitSizes2 == null) {
			sensorBitSizes2 = new byte[6];
		}
		
		int nLimit = getChannels().size();
		if (nLimit <= 6) {
			// with 6 channels or fewer the first set covers them all
			return getSensorBitSizes();
		}
		else {
			OChannel objChannel = null;
			int j = -1;
			// j restarts at -1, so the first qualifying channel after index 5 goes to slot 0 of
			// the second array. The array has six slots.
			for(int i = 6; i < nLimit; i++) {
				objChannel = getChannels().get(i);
				if (objChannel == null) continue;
				if (!objChannel.isReal()) continue;
				if (objChannel.isChannelLoggerFiltered()) continue;  // skip filtered channels
				j++;
				if(objChannel.isEnabled() && objChannel.getChannelTypeIdentifier() != 9 && objChannel.getChannelTypeIdentifier() != 10
						   && (objChannel.getChannelTypeIdentifier() != 47) && (objChannel.getChannelTypeIdentifier() != 46)) {
					sensorBitSizes2[j] = (byte)objChannel.getBitSize();
				}			
			}
			return sensorBitSizes2;
		}
	}

	public void setSensorBitSizes2(byte[] sbs2) {
		this.sensorBitSizes2 = sbs2;
	}

	public Boolean getStopButtonOption() {
		return stopButtonOption;
	}

	public void setStopButtonOption(Boolean stopButtonOption) {
		this.stopButtonOption = stopButtonOption;
	}

	public Boolean getButtonRestartOption() {
		return buttonRestartOption;
	}

	public void setButtonRestartOption(Boolean buttonRestartOption) {
		this.buttonRestartOption = buttonRestartOption;
	}

	public Boolean getStealthOption() {
		return stealthOption;
	}

	public void setStealthOption(Boolean stealthOption) {
		this.stealthOption = stealthOption;
	}	
	
	public int getStopTime() {
		return stopTime;
	}

	public void setStopTime(int stopTime) {
		this.stopTime = stopTime;
	}

	public void setStopDate(Date stopDate) {
		this.stopDate = stopDate;
	}
	
	public Date getStopDate() {
		return this.stopDate;
	}
	
	public int getLockoutMilliseconds() {
		return lockoutMilliseconds;
	}

	public void setLockoutMilliseconds(int lockoutMilliseconds) {
		this.lockoutMilliseconds = lockoutMilliseconds;
	}	

	public int getLockoutMap() {
		return lockoutMap;
	}

	public void setLockoutMap(int lockoutMap) {
		this.lockoutMap = lockoutMap;
	}
	
	public boolean isEventStateChannelsOpted() {
		return eventStateChannelsOpted;
	}

	public void setEventStateChannelsOpted(boolean eventStateChannelsOpted) {
		this.eventStateChannelsOpted = eventStateChannelsOpted;
	}		
	
	public ArrayList getChannelViewCollection() {
		return channelViewCollection;
	}

	public void setChannelViewCollection(ArrayList channelViewCollection) {
		this.channelViewCollection = channelViewCollection;
	}
	
	/**
	 * Linear search comparing each view's channel with equals; returns the first match, or null if
	 * none.
	 */
	public OChannelView getChannelViewFromCollection(OChannel chan) {

		ArrayList list = getChannelViewCollection();
		OChannelView cv;
		
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			cv = (OChannelView) iter.next();
			
			if (cv.getChanOrSensor().equals(chan)) {
				return cv;
			}	
		}
		
		return null;
	}
	
	/**
	 * Clears and rebuilds the view list, using this object's channels when given null. Each view
	 * gets its position in the list as it is added. For a non-real channel with secondaries, the
	 * parent is the real channel whose physical channel number equals the last secondary index.
	 * Views are built in list order, so a parent is found only if its view already exists, meaning
	 * it comes earlier in the list. Exceptions from the lookup are printed and do not stop the
	 * rebuild.
	 */
	public ArrayList buildChannelViewCollection(ArrayList objChanCollection) {

		getChannelViewCollection().clear();

		if (objChanCollection == null)
			objChanCollection = this.getChannels();

		Iterator iter = objChanCollection.iterator();
		OChannelView chanView;
		OChannel chan;

		while (iter.hasNext()) {

			chan = (OChannel) iter.next();
			chanView = new OChannelView(chan, logger);
			
			// The position is the list size before the add, so positions run 0, 1, 2 and so on in
			// channel order.
			chanView.setPosition(getChannelViewCollection().size());
			getChannelViewCollection().add(chanView);
			
			if (!chan.isReal() && chan.getSecondaryChannelCount() > 0) {
				
				try {
					int physContainerNum = chan.getSecondaryChannelIndex(chan.getSecondaryChannelCount() - 1);

					// Searches from the end backward and stops at the first real channel whose
					// number matches and whose view exists. The variable chan is reused here,
					// which is harmless because the outer loop reloads it from the iterator.
					for (int i = objChanCollection.size() - 1; i >= 0; i--) {

						chan = (OChannel) objChanCollection.get(i);
						if (chan.isReal()) {

							// Real channel. See if it's the parent of the secondary being processed
							if (chan.getPhysicalChannelNumber() == physContainerNum) {

								// Found
								OChannelView chanViewParent = getChannelViewFromCollection(chan);
								if (chanViewParent != null) {
									chanView.setParentOChannelView(chanViewParent);
									break;
								}
							}
						}
					}
				}
				catch (Exception ex) {
					System.out.println("OLaunchParameters.buildChannelViewCollection: Exception caught, ex = " + ex.getLocalizedMessage());
				}				
			}
		}
		
		return getChannelViewCollection();
	}

	  /**
	   * Returns the real channel that follows the given number of real channels.
	   * 
	   * @param nextRealChan - number of real channels to skip.
	   * @return OChannel    - null - if there is no such channel.
	   */
	  public OChannel findNextRealChannel(int nextRealChan) {

	    // current counts the real channels seen so far. For example, with real channels at indexes
	    // 1, 3 and 4 and nextRealChan of 1, current reaches 2 at index 3 and that channel is
	    // returned; non-real channels are passed over.
	    int current = 0;
	    OChannel channel = null;
	    
	    for (int i = 0; i < getChannels().size(); i++) {
	      
	      channel = getChannels().get(i);
	      if (channel.isReal()) {
	
	    	current++;
	        if (current > nextRealChan) {
	          return channel;
	        }
	      }
	    }
	    
	    return null;
	  }
	  
	  
	  public boolean isVariableResolutionSelected() {
		return variableResolutionSelected;
	}

	public void setVariableResolutionSelected(boolean variableResolutionSelected) {
		this.variableResolutionSelected = variableResolutionSelected;
	}

	public boolean isEventBurstLoggingSelected() {
		return eventBurstLoggingSelected;
	}

	public void setEventBurstLoggingSelected(boolean eventBurstLoggingSelected) {
		this.eventBurstLoggingSelected = eventBurstLoggingSelected;
	}

	public double getBurstLoggingInterval() {
		return burstLoggingInterval;
	}

	public void setBurstLoggingInterval(double burstLoggingInterval) {
		this.burstLoggingInterval = burstLoggingInterval;
	}

	public boolean isLoggerFilteredChannelsSelected() {
		return loggerFilteredChannelsSelected;
	}

	public void setLoggerFilteredChannelsSelected(
			boolean loggerFilteredChannelsSelected) {
		this.loggerFilteredChannelsSelected = loggerFilteredChannelsSelected;
	}

	public boolean isEventAlarmingSelected() {
		return eventAlarmingSelected;
	}

	public void setEventAlarmingSelected(boolean eventAlarmingSelected) {
		this.eventAlarmingSelected = eventAlarmingSelected;
	}

	public double getTempSamplingIntervalSeconds() {
		return tempSamplingIntervalSeconds;
	}

	public void setTempSamplingIntervalSeconds(double tempSamplingIntervalSeconds) {
		this.tempSamplingIntervalSeconds = tempSamplingIntervalSeconds;
	}	
	
	public byte getAlarmHysteresisMode() {
		return alarmHysteresisMode;
	}
	
	public void setAlarmHysteresisMode(byte nHyst) {
		alarmHysteresisMode = nHyst;
	}

	public boolean isStatsChannelsOnlyLogged() {
		return statsChannelsOnlyLogged;
	}

	public void setStatsChannelsOnlyLogged(boolean statsChannelsOnlyLogged) {
		this.statsChannelsOnlyLogged = statsChannelsOnlyLogged;
	}

	public boolean useAudibleAlarm() {
		return useAudibleAlarm;
	}

	public void setUseAudibleAlarm(boolean useAudibleAlarm) {
		this.useAudibleAlarm = useAudibleAlarm;
	}

	public double getLocationLatitude() {
		return locationLatitude;
	}

	public void setLocationLatitude(double locationLatitude) {
		this.locationLatitude = locationLatitude;
	}

	public double getLocationLongitude() {
		return locationLongitude;
	}

	public void setLocationLongitude(double locationLongitude) {
		this.locationLongitude = locationLongitude;
	}

	public String getBluetoothGroupName() {
		return bluetoothGroupName;
	}

	public void setBluetoothGroupName(String string) {
		this.bluetoothGroupName = string;
	}

	public String getLauncherString() {
		return launcherString;
	}

	public void setLauncherString(String launcherString) {
		this.launcherString = launcherString;
	}

	public boolean useCO2AutoCalibration() {
		return useCO2AutoCalibration;
	}

	public void setUseCO2AutoCalibration(boolean useCO2AutoCalibration) {
		this.useCO2AutoCalibration = useCO2AutoCalibration;
	}

	public boolean useCO2ManualCalibration() {
		return useCO2ManualCalibration;
	}

	public void setUseCO2ManualCalibration(boolean useCO2ManualCalibration) {
		this.useCO2ManualCalibration = useCO2ManualCalibration;
	}

	public boolean useCO2AltitudeCompensation() {
		return useCO2AltitudeCompensation;
	}

	public void setUseCO2AltitudeCompensation(boolean useCO2AltitudeCompensation) {
		this.useCO2AltitudeCompensation = useCO2AltitudeCompensation;
	}

	public double getCO2AltitudeCompensationValue() {
		return co2AltitudeCompensationValue;
	}

	public void setCO2AltitudeCompensationValue(double co2AltitudeCompensationValue) {
		this.co2AltitudeCompensationValue = co2AltitudeCompensationValue;
	}

	public boolean isCO2AltitudeCompensationUnitsEnglish() {
		return co2AltitudeCompensationUnitsEnglish;
	}

	public void setCO2AltitudeCompensationUnits(
			boolean co2AltitudeCompensationUnitsEnglish) {
		this.co2AltitudeCompensationUnitsEnglish = co2AltitudeCompensationUnitsEnglish;
	}
	

/**
 * Keeps the names of the event channel and of up to four lines, each with open and close texts, a
 * state name and a channel name. The logger fills these through the setters; the two description
 * methods map channel numbers back to the names.
 */
public static class OEventChannels {
	  private String eventName, eventUnits;
	  private String state1Name, line1Open, line1Close, line1ChannelName;
	  private String state2Name, line2Open, line2Close, line2ChannelName;
	  private String state3Name, line3Open, line3Close, line3ChannelName;
	  private String state4Name, line4Open, line4Close, line4ChannelName;
	  private String eventChannelName;
	  private double eventStepValue;
	  
	  private OLoggerUSB logger;
	  
	  /**
	   * The OLaunchParameters argument is not stored. The logger is kept so the description
	   * lookups can reach its event tables later.
	   */
	  public OEventChannels(OLaunchParameters launchParameters, OLoggerUSB usbLgr) {
	   super();
	   
	   logger = usbLgr;
	   
	   // The logger fills in the defaults during construction, calling back into this object's
	   // setters before the constructor returns.
	   logger.setupEventDefaultChannelInfo(this, usbLgr);
	  }
	  
	  public void addChannel (int channelNumber,String name,String units,String channelName) {
	   switch(channelNumber) {
	     case 0x07 : {
	         	    setEventName(name );   						 
	         	        setEventChannelName(channelName);

	         	        break;
	   	                        }  
	     case 0x08 : {
	         	    setLine1Open(name);   
	         	    setState1Name(units);
	         	            setLine1ChannelName(channelName);
	         	        break;
	   	                        }
	     case 0x09 : {
	         	    setLine1Close(name);
	         	    setState1Name(units);
                        setLine1ChannelName(channelName);
	         	        break;
	   	                        }
	     case 0x0a : {
	         	    setLine2Open(name); 
	         	    setState2Name(units);
	                        setLine2ChannelName(channelName);
	         	        break;
	   	                        }
	     case 0x0b : {
	         	    setLine2Close(name);
	         	    setState2Name(units);
                        setLine2ChannelName(channelName);
	         	        break;
	   	                        }
	     case 0x0c : {
	         	    setLine3Open(name); 
	         	    setState3Name(units);
                        setLine3ChannelName(channelName);
	         	        break;
	   	                        }
	     case 0x0d : {
	         	    setLine3Close(name);
	         	    setState3Name(units);
                        setLine3ChannelName(channelName);
	         	        break;
	   	                        }
	   }
	  }

	  /**
	   * Uses the same numbers as addChannel. Any other number is looked up in the logger's
	   * m_localEvents array, and any failure there, such as an index out of range or a null entry,
	   * gives "Unknown Event=" followed by the number.
	   */
	  public String getChannelDescription(int channelNumber) {
	   
	      switch(channelNumber) {
		     case 0x07 : {
		         	    return getEventName();
		     }
		     case 0x08 : {
		         	    return getLine1Open();
		     }
		     case 0x09 : {
		         	    return getLine1Close();
		     }

		     case 0x0a : {
		         	    return getLine2Open();
		     }
		     case 0x0b : {
		         	    return getLine2Close();
		     }
		     case 0x0c : {
		         	    return getLine3Open();
		     }
		     case 0x0d : {
		         	    return getLine3Close();
		     }
		     default : {
		         	    try {
		         	        return logger.m_localEvents[channelNumber].getDescription();
		         	    }
		         	    catch (Exception e) {
		         	        return "Unknown Event=" + channelNumber;
		         	    }
		     }
		  }		
	  }

	  public String getPhoenixChannelDescription(int channelNumber) {
		   
	      switch(channelNumber) {
		     case 0x06 : {
		         	    return getLine1Open();
		     }
		     case 0x07 : {
		         	    return getLine1Close();
		     }

		     case 0x08 : {
		         	    return getLine2Open();
		     }
		     case 0x09 : {
		         	    return getLine2Close();
		     }
		     case 0x0a : {
		         	    return getLine3Open();
		     }
		     case 0x0b : {
		         	    return getLine3Close();
		     }
		     case 0x0c : {
		         	    return getLine4Open();
		     }
		     case 0x0d : {
		         	    return getLine4Close();
		     }
		     case 0x0e : {
		         	    return logger.getEventEntryCustom((byte)channelNumber).getDescription();
		     }
		     default : {
		         	    try {
		         	        return logger.getEventEntry((byte)channelNumber).getDescription();
		         	    }
		         	    catch (Exception e) {
		         	        return "Unknown Event=" + channelNumber;
		         	    }
		     }
		  }		
	  }
		
	  /**
	   * Replaces the stored step value; earlier values are not kept.
	   */
	  public void addEventValue(double value) {
		  setEventStepValue(value);
	  }

	  public void addEventUnits(String units) {
	      setEventUnits(units);
	  }

	  public String getEventName() {
	      return eventName;
	   }
	  
	  public void setEventName(String name) {
	      eventName = name;
	   }
	  
	  public String getLine1Open() {
	      return line1Open;
	   }
	  
	  public String getLine1ChannelName() {
		   return line1ChannelName;
		  }

		  public void setLine1ChannelName(String line1ChannelName) {
		   this.line1ChannelName = line1ChannelName;
		  }
		  
		  public String getLine2ChannelName() {
		   return line2ChannelName;
		  }

		  public void setLine2ChannelName(String line2ChannelName) {
		   this.line2ChannelName = line2ChannelName;
		  }
		  
		  public String getLine3ChannelName() {
		   return line3ChannelName;
		  }

		  public void setLine3ChannelName(String line3ChannelName) {
		   this.line3ChannelName = line3ChannelName;
		  }

		  public String getLine4ChannelName() {
		   return line4ChannelName;
		  }

		  public void setLine4ChannelName(String line4ChannelName) {
		   this.line4ChannelName = line4ChannelName;
		  }
		  
		  public void setEventChannelName(String name) {
		      eventChannelName = name;
		   }
		  
		  public String getEventChannelName() {
		      return eventChannelName;
		   }
		  
		  public void setLine1Open(String name) {
		      line1Open = name;
		   }
		  
		  public String getLine1Close() {
		      return line1Close;
		   }
		  
		  public void setLine1Close(String name) {
		      line1Close = name;
		   }
	  
		  public String getLine2Open() {
	      return line2Open;
	   }
		  
		  public void setLine2Open(String name) {
		      line2Open = name;
		   }
		  
		  public String getLine2Close() {
		      return line2Close;
		   }
		  
		  public void setLine2Close(String name) {
		      line2Close = name;
		   }
		  
		  public String getLine3Open() {
		      return line3Open;
		   }
		  
		  public void setLine3Open(String name) {
		      line3Open = name;
		   }
		  
		  public String getLine3Close() {
		      return line3Close;
		   }
		  
		  public void setLine3Close(String name) {
		      line3Close = name;
		   }
		  
		  public double getEventStepValue() {
		      return eventStepValue;
		   }
		  
		  public void setEventStepValue(double name) {
		      eventStepValue = name;
		   }
		   
		  public String getEventUnits() {
		      return eventUnits;
		   }
		  
		  public void setEventUnits(String name) {
		      eventUnits = name;
		   }
		  
		  public String getState1Name() {
		      return state1Name;
		   }
		  
		  public void setState1Name(String name) {
		      state1Name = name;
		   }

		  public String getState2Name() {
		      return state2Name;
		   }
		  
		  public void setState2Name(String name) {
		      state2Name = name;
		   }
		  
		  public String getState3Name() {
		      return state3Name;
		   }
		  
		  public void setState3Name(String name) {
		      state3Name = name;
		   }

		  public String getState4Name() {
		      return state4Name;
		   }
		  
		  public void setState4Name(String name) {
		      state4Name = name;
		   }		  
		  public String getLine4Open() {
		      return line4Open;
		   }
		  
		  public void setLine4Open(String name) {
		      line4Open = name;
		   }
		  
		  public String getLine4Close() {
		      return line4Close;
		   }
		  
		  public void setLine4Close(String name) {
		      line4Close = name;
		   }
}
}
