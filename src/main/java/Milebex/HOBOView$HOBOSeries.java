/*
 * Holds one plotted data series: device, launch, alarm, sensor and display settings kept as plain
 * fields behind get/set pairs, plus its sample values stored as a Base64 string of little-endian
 * IEEE 754 doubles, deflated only when that makes them shorter. HOBOView.encodeSeries builds each
 * series by copying a template through the copy constructor, then sets the two m_ axis IDs and the
 * encoded string; HOBOView.finishSeries later turns those IDs into axis indices through setXAxis
 * and setYAxis. Reading the values back goes through decode, which needs sampleCounts, and
 * multiInterval where there are several intervals, set first so it knows how many doubles to
 * unpack.
 */
package Milebex;

import RalreVan.channel.OChannel;
import RalreVan.channel.OChannel;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.Inflater;

import org.apache.commons.codec.binary.Base64;

/**
 * No field is transient, so default serialization writes every setting here, including the Color,
 * Date, enum and array references.
 */
public class HOBOView$HOBOSeries implements Serializable
{
	//store deflated series
	private String data;
	private String time;
	private int seriesID;

	private String longDesc;
	private String shortDesc;

	/**
	 * Stored as a double and copied as is; nothing in this class converts it to a Date.
	 */
	private double calDate;

	public void setCalDate(double newCalDate){
		calDate = newCalDate;
	}
	public double getCalDate(){
		return calDate;
	}

	/**
	 * Free-text descriptions, stored and copied only; nothing here ties them to the alarm or scale
	 * values.
	 */
	private String hiDesc;
	private String loDesc;

	public void setHiDesc(String newHiDesc){
		hiDesc = newHiDesc;
	}
	public String getHiDesc(){
		return hiDesc;
	}

	public void setLoDesc(String newLoDesc){
		loDesc = newLoDesc;
	}
	public String getLoDesc(){
		return loDesc;
	}
	
	/**
	 * The event flag and the three event type numbers are independent stored values; no method
	 * derives fullEventType from eventType and subEventType.
	 */
	private boolean event;
	private int eventType;
	private int subEventType;
	private int fullEventType;

	public void setEvent(boolean newEvent){
		event = newEvent;
	}
	public boolean getEvent(){
		return event;
	}

	public void setFullEventType(int newFullEventType){
		fullEventType = newFullEventType;
	}
	public int getFullEventType(){
		return fullEventType;
	}

	public void setSubEventType(int newSubEventType){
		subEventType = newSubEventType;
	}
	public int getSubEventType(){
		return subEventType;
	}

	public void setEventType(int newEventType){
		eventType = newEventType;
	}
	public int getEventType(){
		return eventType;
	}

	/**
	 * Two raw/real point pairs and an enable flag; decode never applies them, so the doubles it
	 * returns are exactly the values that were encoded.
	 */
	private boolean linScaleEnable;
	private double firstScaleRaw;
	private double secondScaleRaw;
	private double firstScaleReal;
	private double secondScaleReal;
	
	public void setFstScaleRaw(double newFstScaleRaw){
		firstScaleRaw = newFstScaleRaw;
	}
	public double getFstScaleRaw(){
		return firstScaleRaw;
	}
	
	public void setFstScaleReal(double newFstScaleReal){
		firstScaleReal = newFstScaleReal;
	}
	public double getFstScaleReal(){
		return firstScaleReal;
	}
	
	public void setScdScaleRaw(double newScdScaleRaw){
		secondScaleRaw = newScdScaleRaw;
	}
	public double getScdScaleRaw(){
		return secondScaleRaw;
	}
	
	public void setScdScaleReal(double newScdScaleReal){
		secondScaleReal = newScdScaleReal;
	}
	public double getScdScaleReal(){
		return secondScaleReal;
	}

	public void setLinScaleEnable(boolean newVal){
		linScaleEnable = newVal;
	}
	public boolean getLinScaleEnable(){
		return linScaleEnable;
	}

	private double channelMax;
	private double channelMin;
	/**
	 * samplingInterval is a single int, separate from the interval array; nothing here keeps the
	 * two consistent.
	 */
	private int samplingInterval;
	private boolean sampling;
	private boolean multiInterval;
	/**
	 * Both arrays are held by reference: the setters, getters and copy constructor share the
	 * caller's array, so changing an element after setSamplesN changes what decode and
	 * getTotalSamples count.
	 */
	private int[] interval;
	/**
	 * decode reads only element 0 unless multiInterval is true, while getTotalSamples always sums
	 * every element; the two agree only when multiInterval is set or the array has one element.
	 */
	private int[] sampleCounts;
	private boolean wrap;
	private boolean wrapEnable;
	private int wrapCount;
	private double startLoggingDelay;
	/**
	 * These time values are stored as doubles and never converted here; they are copied unchanged
	 * into every copy of the series.
	 */
	private double firstSampleTime;
	private double launchTime;
	private double headerDate;
	/**
	 * Three separate minute offsets that are stored independently; none is computed from another
	 * or from timeZoneID.
	 */
	private int gmtMinsRaw;
	private int gmtMinsOrig;
	private int gmtMinsUser;
	private String timeZoneID;
	private String launchDescription;
	private int deploymentNumber;
	private int deviceMemory;
	private String firmwareVersion;
	private String manufacturer;
	private String productID;
	private String serialNumber;
	/**
	 * Starts at negative infinity, so a series whose battery level was never set can be told apart
	 * from one that read 0.
	 */
	private float batteryAtLaunch = Float.NEGATIVE_INFINITY;
	private String batteryType;
	
	private double max;
	private double min;
	private double avg;
	/**
	 * Double.MIN_VALUE is the smallest positive double (about 4.9e-324), not the most negative
	 * one, so an unset standard deviation reads as a tiny positive number, not 0.
	 */
	private double stdDev = Double.MIN_VALUE;

	/**
	 * On/off totals, percentages and transition counts start at zero and are only stored; nothing
	 * in this class computes them from the samples.
	 */
	private double totalOnTime = 0.0;
	private double totalOffTime = 0.0;
	private double percentTimeOn = 0.0;
	private double percentTimeOff = 0.0;
	private long numberTransitionsToOn = 0;
	private long numberTransitionsToOff = 0;
	
	public void setMax(double maxIn){
		max = maxIn;
	}
	public double getMax(){
		return max;
	}
	public void setMin(double minIn){
		min = minIn;
	}
	public double getMin(){
		return min;
	}
	public void setAvg(double avgIn){
		avg = avgIn;
	}
	public double getAvg(){
		return avg;
	}
	public double getStdDev() {
		return stdDev ;
	}
	public void setStdDev(double stdDevIn){
		stdDev = stdDevIn;
	}
	public void setTotalOnTime(double newTotalOnTime){
		totalOnTime = newTotalOnTime;
	}
	public double getTotalOnTime(){
		return totalOnTime;
	}
	public void setTotalOffTime(double newTotalOffTime){
		totalOffTime = newTotalOffTime;
	}
	public double getTotalOffTime(){
		return totalOffTime;
	}
	public void setPercentTimeOn(double newPercentTimeOn){
		percentTimeOn = newPercentTimeOn;
	}
	public double getPercentTimeOn(){
		return percentTimeOn;
	}
	public void setPercentTimeOff(double newPercentTimeOff){
		percentTimeOff = newPercentTimeOff;
	}
	public double getPercentTimeOff(){
		return percentTimeOff;
	}
	public void setNumberTransitionsToOn(long newNumberTransitionsToOn){
		numberTransitionsToOn = newNumberTransitionsToOn;
	}
	public long getNumberTransitionsToOn(){
		return numberTransitionsToOn;
	}
	public void setNumberTransitionsToOff(long newNumberTransitionsToOff){
		numberTransitionsToOff = newNumberTransitionsToOff;
	}
	public long getNumberTransitionsToOff(){
		return numberTransitionsToOff;
	}
	
	public void setBattLnch(float newValue){
		batteryAtLaunch = newValue;
	}
	
	public float getBattLnch(){
		return batteryAtLaunch;
	}
	
	public void setBattType(String newValue){
		batteryType = newValue;
	}
	
	public String getBattType(){
		return batteryType;
	}
	
	/**
	 * The string must be in the format HOBOView.encodeData produces, because decodeValues reverses
	 * exactly that layout; decode takes its input as a parameter and does not read this field
	 * itself.
	 */
	public void setData(String dataIn){
		data = dataIn;
	}
	public String getData(){
		return data;
	}
	public void setTime(String timeIn){
		time = timeIn;
	}
	public String getTime(){
		return time;
	}
	public void setID(int idIn){
		seriesID = idIn;
	}
	public int getID(){
		return seriesID;
	}
	public void setLDesc(String longDescIn){
		longDesc = longDescIn;
	}
	public String getLDesc(){
		return longDesc;
	}
	public void setSDesc(String shortDescIn){
		shortDesc = shortDescIn;
	}
	public String getSDesc(){
		return shortDesc;
	}
	public void setSN(String snIn){
		serialNumber = snIn;
	}
	public String getSN(){
		return serialNumber;
	}
	public void setProdID(String prodIDIn){
		productID = prodIDIn;
	}
	public String getProdID(){
		return productID;
	}
	public void setFWVer(String fwVerIn){
		firmwareVersion = fwVerIn;
	}
	public String getFWVer(){
		return firmwareVersion;
	}
	public void setMnfc(String mnfcIn){
		manufacturer = mnfcIn;
	}
	public String getMnfc(){
		return manufacturer;
	}
	public void setDevMem(int devMemIn){
		deviceMemory = devMemIn;
	}
	public int getDevMem(){
		return deviceMemory;
	}
	public void setHdrDate(double hdrDateIn){
		headerDate = hdrDateIn;
	}
	public double getHdrDate(){
		return headerDate;
	}

	public void setLnchDesc(String lnchDescIn){
		launchDescription = lnchDescIn;
	}
	public String getLnchDesc(){
		return launchDescription;
	}
	public void setDepN(int depNIn){
		deploymentNumber = depNIn;
	}
	public int getDepN(){
		return deploymentNumber;
	}
	public void setGMTMinsUser(int gmtUserMinsIn){
		gmtMinsUser = gmtUserMinsIn;
	}
	public int getGMTMinsUser(){
		return gmtMinsUser;
	}
	public void setGMTMinsRaw(int gmtRawMinsIn){
		gmtMinsRaw = gmtRawMinsIn;
	}
	public int getGMTMinsRaw(){
		return gmtMinsRaw;
	}
	public void setGMTMinsOrig(int gmtOrigMinsIn){
		gmtMinsOrig = gmtOrigMinsIn;
	}
	public int getGMTMinsOrig(){
		return gmtMinsOrig;
	}
	public void setTimeZoneID(String timeZoneIDIn){
		timeZoneID = timeZoneIDIn;
	}
	public String getTimeZoneID(){
		return timeZoneID;
	}
	public void setLnchTime(double lnchTimeIn){
		launchTime = lnchTimeIn;
	}
	public double getLnchTime(){
		return launchTime;
	}
	public void setFstSampleTime(double fstSampleTimeIn){
		firstSampleTime = fstSampleTimeIn;
	}
	public double getFstSampleTime(){
		return firstSampleTime;
	}
	public void setStartLoggingDelay(double startLDIn){
		startLoggingDelay = startLDIn;
	}
	public double getStartLoggingDelay(){
		return startLoggingDelay;
	}
	public void setWrap(boolean wrapIn){
		wrap = wrapIn;
	}
	public boolean getWrap(){
		return wrap;
	}
	public void setWrapEnable(boolean wrapEnableIn){
		wrapEnable = wrapEnableIn;
	}
	public boolean getWrapEnable(){
		return wrapEnable;
	}
	public void setWrapCount(int wrapCountIn){
		wrapCount = wrapCountIn;
	}
	public int getWrapCount(){
		return wrapCount;
	}
	public void setSamplesN(int[] sampleIn){
		sampleCounts = sampleIn;
	}
	public int[] getSamplesN(){
		return sampleCounts;
	}
	public void setMultiIntvl(boolean multiIntvlIn){
		multiInterval = multiIntvlIn;
	}
	public boolean getMultiIntvl(){
		return multiInterval;
	}
	public void setInterval(int[] intervalIn){
		interval = intervalIn;
	}
	public int[] getInterval(){
		return interval;
	}
	public void setSampling(boolean samplingIn){
		sampling = samplingIn;
	}
	public boolean getSampling(){
		return sampling;
	}
	public void setSamplIntvl(int samplingIntvlIn){
		samplingInterval = samplingIntvlIn;
	}
	public int getSamplIntvl(){
		return samplingInterval;
	}
	public void setChannelMax(double maxIn){
		channelMax = maxIn;
	}
	public double getChannelMax(){
		return channelMax;
	}
	public void setChannelMin(double minIn){
		channelMin = minIn;
	}
	public double getChannelMin(){
		return channelMin;
	}

	/**
	 * Protected and shared by reference: the copy constructor and getCustomInfo hand out the same
	 * array, so editing it changes every series that holds it.
	 */
	protected String[] m_CustomInfo;

	public void setCustomInfo(String[] info){
		m_CustomInfo = info;
	}

	public String[] getCustomInfo(){
		return m_CustomInfo;
	}

	private boolean uType;
	private String unitName;
	/**
	 * Starts at -1 until setUIndex is called, so an unset index is negative rather than 0.
	 */
	private int unitIndex = -1;
	private String omName;
	private boolean sensorFlag;
	private String name;
	
	public void setUType(boolean uTypeIn){
		uType = uTypeIn;
	}
	public boolean getUType(){
		return uType;
	}
	public void setUName(String unameIn){
		unitName = unameIn;
	}
	public String getUName(){
		return unitName;
	}
	public void setUIndex(int uindexIn){
		unitIndex = uindexIn;
	}
	public int getUIndex(){
		return unitIndex;
	}
	public void setOMName(String omIn){
		omName = omIn;
	}
	public String getOMName(){
		return omName;
	}
	public void setName(String nameIn){
		name = nameIn;
	}
	public String getName(){
		return name;
	}
	
	/**
	 * Shared by reference; java.awt.Color cannot be changed after it is created, so sharing it
	 * between copies has no side effects.
	 */
	private Color color;

	public void setColor(Color colorIn){
		color = colorIn;
	}
	public Color getColor(){
		return color;
	}
	
	/**
	 * Indices into HOBOView's axis list, written by HOBOView.finishSeries from findAxis; a value
	 * equal to the axis count means no axis had the matching unique ID.
	 */
	private int xAxis;
	private int yAxis;
	
	//unique IDs of the axes this series belongs to, resolved to axis indices by HOBOView.finishSeries
	public double m_XAxisUniqID;
	public double m_YAxisUniqID;
	
	public void setXAxis(int newXAxis){
		xAxis = newXAxis;
	}
	public int getXAxis(){
		return xAxis;
	}
	public void setYAxis(int newYAxis){
		yAxis = newYAxis;
	}
	public int getYAxis(){
		return yAxis;
	}
	
	private boolean lineConnect;
	private int lineStyle;
	private int lineWidth;
	private boolean lineConnectStep;

	private boolean pointMark;
	private int pointShape;
	private int pointSize;

	public void setLnCnct(boolean val){
		lineConnect = val;
	}
	public boolean getLnCnct(){
		return lineConnect;
	}
	public void setLnStyle(int val){
		lineStyle = val;
	}
	public int getLnStyle(){
		return lineStyle;
	}
	public void setLnWidth(int val){
		lineWidth = val;
	}
	public int getLnWidth(){
		return lineWidth;
	}
	public void setLnCnctStep(boolean val){
		lineConnectStep = val;
	}
	public boolean getLnCnctStep(){
		return lineConnectStep;
	}

	public void setPtMark(boolean val){
		pointMark = val;
	}
	public boolean getPtMark(){
		return pointMark;
	}
	public void setPtShape(int val){
		pointShape = val;
	}
	public int getPtShape(){
		return pointShape;
	}
	public void setPtSize(int val){
		pointSize = val;
	}
	public int getPtSize(){
		return pointSize;
	}

	/**
	 * Alarm limits come in three high/low pairs (current, Launch and Display) with their enables
	 * and sample counts; no method here compares or validates them, so high need not exceed low.
	 */
	private boolean alarmHighEnable;
	private boolean alarmLowEnable;
	private double alarmHigh;
	private double alarmLow;
	private boolean alarmHighEnableLaunch;
	private boolean alarmLowEnableLaunch;
	private double alarmHighLaunch;
	private double alarmLowLaunch;
	private double alarmHighDisplay;
	private double alarmLowDisplay;
	private int alarmHighSamples;
	private int alarmLowSamples;
	private int alarmMode;

	public void setAlHiEnable(boolean val){
		alarmHighEnable = val;
	}
	public boolean getAlHiEnable(){
		return alarmHighEnable;
	}
	public void setAlLoEnable(boolean val){
		alarmLowEnable = val;
	}
	public boolean getAlLoEnable(){
		return alarmLowEnable;
	}
	public void setAlHi(double val){
		alarmHigh = val;
	}
	public double getAlHi(){
		return alarmHigh;
	}
	public void setAlLo(double val){
		alarmLow = val;
	}
	public double getAlLo(){
		return alarmLow;
	}
	public void setAlHiEnLaunch(boolean val){
		alarmHighEnableLaunch = val;
	}
	public boolean getAlHiEnLaunch(){
		return alarmHighEnableLaunch;
	}
	public void setAlLoEnLaunch(boolean val){
		alarmLowEnableLaunch = val;
	}
	public boolean getAlLoEnLaunch(){
		return alarmLowEnableLaunch;
	}
	public void setAlHiLaunch(double val){
		alarmHighLaunch = val;
	}
	public double getAlHiLaunch(){
		return alarmHighLaunch;
	}
	public void setAlLoLaunch(double val){
		alarmLowLaunch = val;
	}
	public double getAlLoLaunch(){
		return alarmLowLaunch;
	}
	public void setAlHiDisplay(double val){
		alarmHighDisplay = val;
	}
	public double getAlHiDisplay(){
		return alarmHighDisplay;
	}
	public void setAlLoDisplay(double val){
		alarmLowDisplay = val;
	}
	public double getAlLoDisplay(){
		return alarmLowDisplay;
	}
	public void setAlHiSamples(int val){
		alarmHighSamples = val;
	}
	public int getAlHiSamples(){
		return alarmHighSamples;
	}
	public void setAlLoSamples(int val){
		alarmLowSamples = val;
	}
	public int getAlLoSamples(){
		return alarmLowSamples;
	}
	public void setAlMode(int val){
		alarmMode = val;
	}
	public int getAlMode(){
		return alarmMode;
	}

	private String channelName;

	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	private boolean contactsNormallyClosed;
	private boolean alarmUntilHostContact;
	private boolean alarmOnLowBattery;
	private boolean usUnits;

	public void setContactsNormallyClosed(boolean newval){
		contactsNormallyClosed = newval;
	}
	public boolean getContactsNormallyClosed(){
		return contactsNormallyClosed;
	}

	public void setAlarmUntilHostContact(boolean newval){
		alarmUntilHostContact = newval;
	}
	public boolean getAlarmUntilHostContact(){
		return alarmUntilHostContact;
	}

	public void setAlarmOnLowBattery(boolean newval){
		alarmOnLowBattery = newval;
	}
	public boolean getAlarmOnLowBattery(){
		return alarmOnLowBattery;
	}

	public void setUSUnits(boolean newval){
		usUnits = newval;
	}
	public boolean getUSUnits(){
		return usUnits;
	}

	private boolean extraAlarmSupport;
	private boolean alarmModeSupported;

	public void setExtraAlarmSupport(boolean newval){
		extraAlarmSupport = newval;
	}
	public boolean getExtraAlarmSupport(){
		return extraAlarmSupport;
	}

	public void setAlarmModeSupported(boolean newval){
		alarmModeSupported = newval;
	}
	public boolean getAlarmModeSupported(){
		return alarmModeSupported;
	}

	private byte ux100AlarmHysteresisMode;
	private byte ux100MaintainAlarmMode;
	private boolean ux100StyleAlarmsSupported;

	public void setUX100StyleAlarmsSupported(boolean newval){
		ux100StyleAlarmsSupported = newval;
	}
	public boolean isUX100StyleAlarmsSupported(){
		return ux100StyleAlarmsSupported;
	}

	/**
	 * Writes ux100AlarmHysteresisMode, the field that getUX100AlarmHysteresisMode reads.
	 */
	public void setUX1100AlarmHysteresisMode(byte newval){
		ux100AlarmHysteresisMode = newval;
	}
	public byte getUX100AlarmHysteresisMode(){
		return ux100AlarmHysteresisMode;
	}

	public void setUX100MaintainAlarmMode(byte newval){
		ux100MaintainAlarmMode = newval;
	}
	public byte getUX100MaintainAlarmMode(){
		return ux100MaintainAlarmMode;
	}

	private String valuePattern;

	public void setValPatt(String newVal){
		valuePattern = newVal;
	}
	public String getValPatt(){
		return valuePattern;
	}
	
	private String deploymentNotes;

	private boolean sixteenBit;

	/**
	 * Only stored; decodeValues always unpacks 8-byte doubles, whatever this flag says.
	 */
	public void set16Bit(boolean newVal){
		sixteenBit = newVal;
	}
	
	public boolean is16Bit()	{
		return sixteenBit;
	}

	public void setDeplNotes(String deplNotes)	{
		deploymentNotes = deplNotes;
	}
	
	public String getDeplNotes() {
		return deploymentNotes;
	}

	private boolean sensorInfoSupported;
	private String channelSerial;
	private int subSensorNumber;
	private String partNumber;
	private String location;
	private int resolution;
	private String warmUpTime;
	/**
	 * These four limits start at negative infinity, like batteryAtLaunch, so a limit that was
	 * never set differs from 0.
	 */
	private float userConfigurationMin = Float.NEGATIVE_INFINITY;
	private float userConfigurationMax = Float.NEGATIVE_INFINITY;
	private String sensorPartNumber;
	private float nativeConfigurationLow = Float.NEGATIVE_INFINITY;
	private float nativeConfigurationHigh = Float.NEGATIVE_INFINITY;
	private String nativeUnits;
	
	private boolean filterSeries;
	private String filterType;
	private String filterInterval;
	private String filterOriginalSeries;

	private OChannel.ERUNTIME_DESCRIPTION runtimeDescription;
	private OChannel.ERUNTIME_UNITS runtimeUnits;

	private boolean doCalSupported;
	/**
	 * Shared by reference: the copy constructor and getDOCalDate hand out the same Date, so
	 * calling setTime on it changes every series that holds it.
	 */
	private Date doCalDate;
	private double doCalGain;
	private double doCalOffset;

	private boolean channelCalibrationSupported;
	private double channelCalibrationGain;
	private double channelCalibrationOffset;

	private boolean channelLoggerFiltered;

	private boolean ux100Logger;
	private boolean mxLogger;
	
	private double locationLatitude;
	private double locationLongitude;

	private boolean audibleAlarm;
	
	private String bluetoothGroupName;
	
	private String launcherString;

	private boolean mxCO2Sensor;
	private boolean autoCalibration;
	private boolean manualCalibration;

	private boolean altitudeCompensation;
	private double altitude;
	private boolean altitudeUnitsEnglish;
	
	private boolean mxWaterLevelLogger;
	private double waterReferenceLevel;
	private double waterDensity;
	/**
	 * A long, but setReferenceWaterLevelTime takes an int, so only values in int range can be
	 * stored through the setter.
	 */
	private long referenceWaterLevelTime;
	private boolean referenceWaterLevelUnits;
	private boolean waterDensityUnits;

	private long remoteSensorSerialNumber;
	private int remoteSensorFirmwareVersion;
	private double calculatedWaterLevel;
	private int remoteSensorPid;
	private long remoteSensorCalibrationDate;

	/**
	 * Only timeZoneID is set explicitly; every other field keeps its declared default, and the
	 * gmtMins offsets stay 0.
	 */
	public HOBOView$HOBOSeries()
	{
		// getDisplayName returns the default zone's long display name in the default locale, not a
		// zone ID, so the value cannot be passed back to TimeZone.getTimeZone.
		timeZoneID = TimeZone.getDefault().getDisplayName();
	}

	/**
	 * Copies settings from another series. Arrays, Color, Date-free references and the encoded
	 * data string are shared. The m_ axis IDs are not copied and keep their
	 * defaults. The sensor info block is assigned twice, with the same result.
	 */
	public HOBOView$HOBOSeries(HOBOView$HOBOSeries series)
	{
		alarmHighEnable = series.alarmHighEnable;
		alarmLowEnable = series.alarmLowEnable;
		alarmHigh = series.alarmHigh;
		alarmLow = series.alarmLow;
		alarmHighEnableLaunch = series.alarmHighEnableLaunch;
		alarmLowEnableLaunch = series.alarmLowEnableLaunch;
		alarmHighLaunch = series.alarmHighLaunch;
		alarmLowLaunch = series.alarmLowLaunch;
		alarmHighDisplay = series.alarmHighDisplay;
		alarmLowDisplay = series.alarmLowDisplay;
		alarmHighSamples = series.alarmHighSamples;	
		alarmLowSamples = series.alarmLowSamples;	
		alarmMode = series.alarmMode;	
		contactsNormallyClosed = series.contactsNormallyClosed;
		alarmUntilHostContact = series.alarmUntilHostContact;
		alarmOnLowBattery = series.alarmOnLowBattery;
		usUnits = series.usUnits;
		extraAlarmSupport = series.extraAlarmSupport;
		alarmModeSupported = series.alarmModeSupported;
		avg = series.avg;
		stdDev = series.stdDev;
		totalOnTime = series.totalOnTime;
		totalOffTime = series.totalOffTime;
		percentTimeOn = series.percentTimeOn;
		percentTimeOff = series.percentTimeOff;
		numberTransitionsToOn = series.numberTransitionsToOn;
		numberTransitionsToOff = series.numberTransitionsToOff;
		batteryAtLaunch = series.batteryAtLaunch;
		batteryType = series.batteryType;
		color = series.color;
		// The encoded samples are copied as they stand; HOBOView.encodeSeries replaces them
		// straight after with setData, so the template's data only survives when the copy is made
		// elsewhere.
		data = series.data;
		time = series.time;
		deploymentNumber = series.deploymentNumber;
		deviceMemory = series.deviceMemory;
		firstSampleTime = series.firstSampleTime;
		firmwareVersion = series.firmwareVersion;
		headerDate = series.headerDate;
		sensorFlag = series.sensorFlag;
		interval = series.interval;
		multiInterval = series.multiInterval;
		sampling = series.sampling;
		samplingInterval = series.samplingInterval;
		channelMax = series.channelMax;
		channelMin = series.channelMin;
		linScaleEnable = series.linScaleEnable;
		firstScaleRaw = series.firstScaleRaw;
		secondScaleRaw = series.secondScaleRaw;
		firstScaleReal = series.firstScaleReal;
		secondScaleReal = series.secondScaleReal;
		event = series.event;
		eventType = series.eventType;
		subEventType = series.subEventType;
		fullEventType = series.fullEventType;
		hiDesc = series.hiDesc;
		loDesc = series.loDesc;
		calDate = series.calDate;
		m_CustomInfo = series.m_CustomInfo;
		launchDescription = series.launchDescription;
		launchTime = series.launchTime;
		gmtMinsRaw = series.gmtMinsRaw;
		gmtMinsUser = series.gmtMinsUser;
		gmtMinsOrig = series.gmtMinsOrig;
		// Unlike the default constructor, this one never reads the JVM default zone, so a null
		// timeZoneID in the source stays null in the copy.
		timeZoneID = series.timeZoneID;
		lineConnect = series.lineConnect;
		lineConnectStep = series.lineConnectStep;
		lineStyle = series.lineStyle;
		lineWidth = series.lineWidth;
		longDesc = series.longDesc;
		max = series.max;
		min = series.min;
		manufacturer = series.manufacturer;
		name = series.name;
		productID = series.productID;
		pointMark = series.pointMark;
		pointShape = series.pointShape;
		pointSize = series.pointSize;
		sampleCounts = series.sampleCounts;
		shortDesc = series.shortDesc;
		serialNumber = series.serialNumber;
		startLoggingDelay = series.startLoggingDelay;
		wrap = series.wrap;
		wrapEnable = series.wrapEnable;
		wrapCount = series.wrapCount;
		unitName = series.unitName;
		unitIndex = series.unitIndex;
		omName = series.omName;
		uType = series.uType;
		valuePattern = series.valuePattern;
		sixteenBit = series.sixteenBit;
		deploymentNotes = series.deploymentNotes;
		xAxis = series.xAxis;
		yAxis = series.yAxis;
		seriesID = series.seriesID;
		sensorInfoSupported = series.sensorInfoSupported;
		channelSerial = series.channelSerial;
		subSensorNumber = series.subSensorNumber;
		partNumber = series.partNumber;
		location = series.location;
		resolution = series.resolution;
		channelSerial = series.channelSerial;
		subSensorNumber = series.subSensorNumber;
		partNumber = series.partNumber;
		location = series.location;
		resolution = series.resolution;
		warmUpTime = series.warmUpTime;
		userConfigurationMin = series.userConfigurationMin;
		userConfigurationMax = series.userConfigurationMax;
		sensorPartNumber = series.sensorPartNumber;
		nativeUnits = series.nativeUnits;
		runtimeUnits = series.runtimeUnits;
		runtimeDescription = series.runtimeDescription;
		// These few fields are read through getters rather than directly; each getter returns its
		// field unchanged, so the copied values are the same.
		channelLoggerFiltered = series.isChannelLoggerFiltered();
		ux100AlarmHysteresisMode = series.getUX100AlarmHysteresisMode();
		ux100MaintainAlarmMode = series.getUX100MaintainAlarmMode();
		ux100StyleAlarmsSupported = series.isUX100StyleAlarmsSupported();
		channelName = series.channelName;
		filterSeries = series.filterSeries;
		channelCalibrationSupported = series.isChannelCalibrationSupported();
		channelCalibrationGain = series.getChannelCalibrationGain();
		channelCalibrationOffset = series.getChannelCalibrationOffset();
		ux100Logger = series.ux100Logger;
		mxLogger = series.mxLogger;
		mxCO2Sensor = series.mxCO2Sensor;
		locationLatitude = series.locationLatitude;
		locationLongitude = series.locationLongitude;
		audibleAlarm = series.audibleAlarm;
		autoCalibration = series.autoCalibration;
		altitudeCompensation = series.altitudeCompensation;
		altitude = series.altitude;
		altitudeUnitsEnglish = series.altitudeUnitsEnglish;
		bluetoothGroupName = series.bluetoothGroupName;
		launcherString = series.launcherString;
		mxWaterLevelLogger = series.mxWaterLevelLogger;
		waterReferenceLevel = series.waterReferenceLevel;
		waterDensity = series.waterDensity;
		referenceWaterLevelTime = series.referenceWaterLevelTime;
		referenceWaterLevelUnits = series.referenceWaterLevelUnits;
		waterDensityUnits = series.waterDensityUnits;
		remoteSensorSerialNumber = series.remoteSensorSerialNumber;
		remoteSensorFirmwareVersion = series.remoteSensorFirmwareVersion;
		calculatedWaterLevel = series.calculatedWaterLevel;
		remoteSensorPid = series.remoteSensorPid;
		remoteSensorCalibrationDate = series.remoteSensorCalibrationDate;
		nativeConfigurationLow = series.nativeConfigurationLow;
		nativeConfigurationHigh = series.nativeConfigurationHigh;
		manualCalibration = series.manualCalibration;
		doCalSupported = series.doCalSupported;
		doCalDate = series.doCalDate;
		doCalGain = series.doCalGain;
		doCalOffset = series.doCalOffset;
		filterType = series.filterType;
		filterInterval = series.filterInterval;
		filterOriginalSeries = series.filterOriginalSeries;
	}

	/**
	 * Reverses HOBOView.encodeData: it Base64-decodes, inflates when the payload is shorter than
	 * numberOfValues * 8 bytes, then rebuilds each double from 8 little-endian bytes. The result
	 * always has exactly numberOfValues entries, whatever the payload length.
	 */
	private static double[] decodeValues(String resultData, int numberOfValues){
		
		// Sized for the uncompressed layout of 8 bytes per value; if Base64 decoding throws, this
		// zero-filled buffer stays in place and every returned value is 0.0.
		byte[] tempData = new byte[numberOfValues * 8];
		// Fixed at numberOfValues * 8 bytes, so inflate writes at most that many bytes and any
		// slots it does not reach stay zero.
		byte[] inflatedData = new byte[numberOfValues * 8];
		Inflater inflater;
		long result;
		double returnArray[] = new double[numberOfValues];

		try {
			tempData = Base64.decodeBase64(resultData);
		} catch(Exception e) {}
		
		// if tempData is smaller than the number of bytes needed to hold the 
		//  raw data, then it has been compressed.  Otherwise it is not
		//  compressed.  tempData needs to be inflated.
		//
		// inflated data is stored in inflatedData
		if(numberOfValues > 2 && tempData.length < (numberOfValues * 8)){
			// Mirrors encodeData, which deflates only for more than 2 values and keeps the result
			// only if it is shorter than the raw bytes. Example: 3 values need 24 bytes; a 15-byte
			// payload is inflated, a 24-byte one is copied below.
			inflater = new Inflater();
			inflater.setInput(tempData);
			try {
				// If inflation fails, the stack trace is printed and the bytes produced so far are
				// kept; the rest of inflatedData stays zero and decodes as 0.0.
				inflater.inflate(inflatedData);
			}catch(Exception e){
				e.printStackTrace();
			}
			// end releases the native zlib memory the Inflater holds; it runs whether or not
			// inflate threw.
			inflater.end();
		}
		else{
			//copy bytes from tempData into inflatedData
			for(int i = 0; i < tempData.length; i++)
			{
				// For 1 or 2 values the payload is always raw, so this copy is the whole decode
				// step; a payload shorter than numberOfValues * 8 leaves trailing zero bytes,
				// which decode as 0.0.
				inflatedData[i] = tempData[i];
			}
		}

		for(int i = 0; i < numberOfValues; i++){
			// Each value is rebuilt from its 8-byte slot by reading from the highest index down,
			// so the byte at i*8 ends up least significant, matching encodeData's write order.
			// Example: 1.0 has bits 0x3FF0000000000000, stored as 00 00 00 00 00 00 F0 3F; the
			// loop reads 3F, F0 and then six zeros, giving 0x3FF0000000000000 again.
			result = 0;
			for(int j = 7+(i * 8); j > -1+(i * 8); j--){
				result <<= 8;
				result |= (inflatedData[j] < 0 ? inflatedData[j] + 256 : inflatedData[j] ); //have to check for negative value, and
																	 //if so then add 256 to value to get
																	 //the unsigned value.
			}
			// longBitsToDouble is the inverse of the doubleToLongBits call in encodeData, so
			// finite values and infinities come back bit for bit.
			returnArray[i] = Double.longBitsToDouble(result);
		}
		return returnArray;
	}

	/**
	 * Works out how many doubles to unpack from sampleCounts, which must be set and non-empty,
	 * then hands off to decodeValues. Example: sampleCounts {100, 50} gives 150 when multiInterval
	 * is true and 100 when it is false.
	 */
	public double[] decode(String resultData){
		int numberOfValues = 0;

		if(multiInterval){
			for(int i = 0; i < sampleCounts.length; i++){
				numberOfValues += sampleCounts[i];
			}
		}
		else{
			numberOfValues = sampleCounts[0];
		}
		
		return(decodeValues(resultData, numberOfValues));
	}
	
	/**
	 * Unlike decode, this returns 0 for a null array and sums every interval regardless of
	 * multiInterval; the int sum wraps if it passes Integer.MAX_VALUE.
	 */
	public int getTotalSamples()
	{
		int i;
		int total = 0;

		if (sampleCounts == null) return 0;

		for (i=0; i<sampleCounts.length; i++)
		{
			total += sampleCounts[i];
		}
		return(total);
	}

	public boolean isSensorInfoSupported() {
		return sensorInfoSupported;
	}

	public void setSensorInfoSupported(boolean sensorInfoSupported) {
		this.sensorInfoSupported = sensorInfoSupported;
	}

	public String getChanSerial() {
		return channelSerial;
	}

	public void setChanSerial(String channelSerial) {
		this.channelSerial = channelSerial;
	}

	public int getSubSensorNumber() {
		return subSensorNumber;
	}

	public void setSubSensorNumber(int subSensorNumber) {
		this.subSensorNumber = subSensorNumber;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public String getWarmUpTime() {
		return warmUpTime;
	}

	public void setWarmUpTime(String warmUpTime) {
		this.warmUpTime = warmUpTime;
	}

	public float getUserConfigurationMin() {
		return userConfigurationMin;
	}

	public void setUserConfigurationMin(float userConfigurationMin) {
		this.userConfigurationMin = userConfigurationMin;
	}

	public float getUserConfigurationMax() {
		return userConfigurationMax;
	}

	public void setUserConfigurationMax(float userConfigurationMax) {
		this.userConfigurationMax = userConfigurationMax;
	}

	public String getSensorPartNumber() {
		return sensorPartNumber;
	}

	public void setSensorPartNumber(String sensorPartNumber) {
		this.sensorPartNumber = sensorPartNumber;
	}

	public float getNativeConfigurationLow() {
		return nativeConfigurationLow;
	}

	public void setNativeConfigurationLow(float newval) {
		nativeConfigurationLow = newval;
	}

	public float getNativeConfigurationHigh() {
		return nativeConfigurationHigh;
	}

	public void setNativeConfigurationHigh(float newval) {
		nativeConfigurationHigh = newval;
	}

	public String getNativeUnits() {
		return nativeUnits;
	}

	public void setNativeUnits(String nativeUnits) {
		this.nativeUnits = nativeUnits;
	}
	
	public boolean isFilterSeries() {
		return filterSeries;
	}

	public void setFilterSeries(boolean filterSeries) {
		this.filterSeries = filterSeries;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public String getFilterInterval() {
		return filterInterval;
	}

	public void setFilterInterval(String filterInterval) {
		this.filterInterval = filterInterval;
	}

	public String getFilterOriginalSeries() {
		return filterOriginalSeries;
	}

	public void setFilterOriginalSeries(String filterOriginalSeries) {
		this.filterOriginalSeries = filterOriginalSeries;
	}

	public OChannel.ERUNTIME_UNITS getRuntimeUnits() {
		return runtimeUnits;
	}

	public void setRuntimeUnits(OChannel.ERUNTIME_UNITS runtimeUnits) {
		this.runtimeUnits = runtimeUnits;
	}

	public OChannel.ERUNTIME_DESCRIPTION getRuntimeDescription() {
		return runtimeDescription;
	}

	public void setRuntimeDescription(OChannel.ERUNTIME_DESCRIPTION runtimeDescription) {
		this.runtimeDescription = runtimeDescription;
	}
	
	public boolean isDOCalSupported() {
		return doCalSupported;
	}

	public void setDOCalSupport(boolean doCalSupported) {
		this.doCalSupported = doCalSupported;
	}

	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getDOCalDate() {
		return doCalDate;
	}

	public void setDOCalDate(Date doCalDate) {
		this.doCalDate = doCalDate;
	}

	public double getDOCalGain() {
		return doCalGain;
	}

	public void setDOCalGain(double newval) {
		doCalGain = newval;
	}

	public double getDOCalOffset() {
		return doCalOffset;
	}

	public void setDOCalOffset(double newval) {
		doCalOffset = newval;
	}

	public boolean isChannelCalibrationSupported() {
		return channelCalibrationSupported;
	}

	public void setChannelCalibrationSupported(boolean newval) {
		channelCalibrationSupported = newval;
	}

	public void setChannelCalibrationGain(double newval) {
		channelCalibrationGain = newval;
	}
	public double getChannelCalibrationGain() {
			return channelCalibrationGain;
	}

	public void setChannelCalibrationOffset(double newval)
	{
		channelCalibrationOffset = newval;
	}
	public double getChannelCalibrationOffset()
	{
			return channelCalibrationOffset;
	}
	
	public boolean isChannelLoggerFiltered() {
		return channelLoggerFiltered;
	}

	/**
	 * Sets the field that isChannelLoggerFiltered reads; the setter and getter names differ.
	 */
	public void setChannelIsLoggerFiltered(boolean filtered) {
		channelLoggerFiltered = filtered;
	}

	public boolean isUX100Logger() {
		return ux100Logger;
	}

	public void setUX100Logger(boolean ux100Logger) {
		this.ux100Logger = ux100Logger;
	}

	public boolean isMXLogger() {
		return mxLogger;
	}

	public void setMXLogger(boolean mxLogger) {
		this.mxLogger = mxLogger;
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

	public boolean isAudibleAlarm() {
		return audibleAlarm;
	}

	public void setAudibleAlarm(boolean audibleAlarm) {
		this.audibleAlarm = audibleAlarm;
	}

	public String getBluetoothGroupName() {
		return bluetoothGroupName;
	}

	public void setBluetoothGroupName(String bluetoothGroupName) {
		this.bluetoothGroupName = bluetoothGroupName;
	}

	public String getLauncherString() {
		return launcherString;
	}

	public void setLauncherString(String launcherString) {
		this.launcherString = launcherString;
	}

	public boolean isMXCO2Sensor() {
		return mxCO2Sensor;
	}

	public void setMXCO2Sensor(boolean mxCO2Sensor) {
		this.mxCO2Sensor = mxCO2Sensor;
	}

	public boolean isAutoCalibration() {
		return autoCalibration;
	}

	public void setAutoCalibration(boolean autoCalibration) {
		this.autoCalibration = autoCalibration;
	}

	public boolean isManualCalibration() {
		return manualCalibration;
	}

	public void setManualCalibration(boolean manualCalibration) {
		this.manualCalibration = manualCalibration;
	}

	public boolean isAltitudeCompensation() {
		return altitudeCompensation;
	}

	public void setAltitudeCompensation(boolean altitudeCompensation) {
		this.altitudeCompensation = altitudeCompensation;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitudeIn) {
		this.altitude = altitudeIn;
	}

	public boolean isAltitudeUnitsEnglish() {
		return altitudeUnitsEnglish;
	}

	public void setAltitudeUnitsEnglish(boolean altitudeUnitsEnglish) {
		this.altitudeUnitsEnglish = altitudeUnitsEnglish;
	}

	public boolean isMXWaterLevelLogger() {
		return mxWaterLevelLogger;
	}

	public void setMXWaterLevelLogger(boolean mxWaterLevelLogger) {
		this.mxWaterLevelLogger = mxWaterLevelLogger;
	}
	
	public double getWaterReferenceLevel() {
		return waterReferenceLevel;
	}

	public void setWaterReferenceLevel(double waterReferenceLevel) {
		this.waterReferenceLevel = waterReferenceLevel;
	}

	public double getWaterDensity() {
		return waterDensity;
	}

	public void setWaterDensity(double waterDensity) {
		this.waterDensity = waterDensity;
	}

	/**
	 * The int argument is widened to the long field, so getReferenceWaterLevelTime returns exactly
	 * the value passed in.
	 */
	public void setReferenceWaterLevelTime(int referenceWaterLevelTime){
		this.referenceWaterLevelTime = referenceWaterLevelTime;
	}
	
	public long getReferenceWaterLevelTime(){
		return referenceWaterLevelTime;
	}
	
	public void setReferenceWaterLevelUnits(boolean referenceWaterLevelUnits){
		this.referenceWaterLevelUnits = referenceWaterLevelUnits;
	}
	
	public boolean getReferenceWaterLevelUnits(){
		return referenceWaterLevelUnits;
	}
	
	public void setWaterDensityUnits(boolean waterDensityUnits){
		this.waterDensityUnits = waterDensityUnits;
	}
	
	public boolean getWaterDensityUnits(){
		return this.waterDensityUnits;
	}

	/**
	 * Kept as a long, separate from the String serialNumber; setSN and this setter never affect
	 * each other.
	 */
	public void setRemoteSensorSerialNumber(long serialNumber){
		remoteSensorSerialNumber = serialNumber;
	}
	
	public long getRemoteSensorSerialNumber(){
		return remoteSensorSerialNumber;
	}
	
	public void setRemoteSensorFirmwareVersion(int fwVer){
		remoteSensorFirmwareVersion = fwVer;
	}
	
	public int getRemoteSensorFirmwareVersion(){
		return remoteSensorFirmwareVersion;
	}
	
	public void setCalculatedWaterLevel(double levelIn){
		calculatedWaterLevel = levelIn;
	}
	
	public double getCalculatedWaterLevel(){
		return calculatedWaterLevel;
	}
	
	public void setRemoteSensorPid(int pid){
		remoteSensorPid = pid;
	}
	
	public int getRemoteSensorPid(){
		return remoteSensorPid;
	}
	
	/**
	 * Stored as a raw long and not converted here; it is unrelated to doCalDate and calDate.
	 */
	public void setRemoteSensorCalibrationDate(long d){
		remoteSensorCalibrationDate = d;
	}
	
	public long getRemoteSensorCalibrationDate(){
		return remoteSensorCalibrationDate;
	}
}
