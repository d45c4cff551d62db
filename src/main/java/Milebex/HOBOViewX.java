/*
 * Holds a serializable set of graph settings (title, legend, border, xHair, axes, labels and data
 * series) and builds them from HOBOView objects, multiplying time values by 1000 on the way, from
 * seconds to milliseconds. Callers build a view step by step: axes, series and labels are appended
 * to working ArrayLists, and finishAxes, finishSeries and labelListToArray then copy those lists
 * into the fixed-length arrays that the getters return. finishSeries turns each series' transient
 * axis IDs into positions in the axis list, so every addAxis call has to come before it. The
 * nested HOBOSeriesX holds one series' plot settings and metadata, plus its values and times as
 * Base64 strings of little-endian doubles that are deflated when that makes them shorter. Decoding
 * those strings depends on samplesN to know how many doubles to expect.
 */
package Milebex;

import Graphing.LGAxis;
import Graphing.LGLabel;
import Graphing.LGLegend;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGTitle;

import RalreVan.channel.OChannel.ERUNTIME_DESCRIPTION;
import RalreVan.channel.OChannel.ERUNTIME_UNITS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.commons.codec.binary.Base64;

public class HOBOViewX implements Serializable {
	/**
	 * Set from a fresh random UUID each time an object is constructed, so a copy made with the
	 * copy constructor gets an identifier different from its source.
	 */
	public final String id = UUID.randomUUID().toString();
	private int version;
	private String vendor;
	/**
	 * The HOBOView constructor stores this value multiplied by 1000, while setXHair stores
	 * whatever it is given without scaling.
	 */
	private double xHair;
	/**
	 * Fixed-length array that finishSeries fills from seriesList, or that the copy constructor
	 * shares with another view. It is not updated when seriesList changes afterwards.
	 */
	private HOBOSeriesX[] series;
	/**
	 * Working list of HOBOSeriesX objects that addSeries and encodeSeries append to, and the only
	 * input finishSeries reads.
	 */
	private ArrayList seriesList;
	/**
	 * Fixed-length array filled by finishAxes; findAxis never reads it, so indices stored in
	 * series refer to axisList positions.
	 */
	private LGAxis[] axes;
	/**
	 * Working list of LGAxis objects. Its order sets the indices that findAxis returns and
	 * finishSeries stores in each series.
	 */
	private ArrayList axisList;
	/**
	 * Array form of the labels. It stays in step with labelList only through labelListToArray and
	 * labelArrayToList.
	 */
	private LGLabel[] labelArray;
	private ArrayList labelList;
	private boolean showBorder;
	private LGTitle title;
	/**
	 * Title font name, size and attribute are kept here as plain values, separate from the LGTitle
	 * object, and are copied from HOBOView in the same way.
	 */
	private String tFont;
	private int tFontSz;
	private int tFontAttr;
	private LGLegend legend;

	// This class encodes and decodes raw HOBOView data for LGraph
	public HOBOViewX() {
		// Starts with empty working lists and xHair at zero; series, axes, labelArray, title and
		// legend stay null until a setter or the finish methods fill them.
		this.seriesList = new ArrayList();
		this.axisList = new ArrayList();
		this.labelList = new ArrayList();
		new ArrayList();

		this.xHair = 0;
	}

	/**
	 * Builds new LGLegend and LGTitle objects from the HOBOView flags and takes the label array as
	 * is. It leaves axes and series null, to be filled through addAxis, encodeSeries and the
	 * finish methods.
	 */
	public HOBOViewX(HOBOView hv) {
		this.version = hv.getVersion();
		this.axisList = new ArrayList();

		this.showBorder = hv.getShowBorder();

		this.legend = new LGLegend();
		// The source gives show flags and LGLegend takes a hidden flag, so the value is inverted:
		// a true show flag becomes setHidden(false). The title does the same below.
		this.legend.setHidden(!hv.getShowLegend());
		this.legend.setDrawBorder(hv.getLBorder());
		this.legend.setName(hv.getLegend());
		this.legend.setLocation(hv.getLLocn());

		this.seriesList = new ArrayList();

		this.title = new LGTitle();
		this.title.setHidden(!hv.getShowTitle());
		this.title.SetName(hv.getTitle());
		this.title.setLocation(hv.getTLocn());
		this.tFont = hv.getTFont();
		this.tFontAttr = hv.getTFontAttr();
		this.tFontSz = hv.getTFontSz();
		this.vendor = hv.getVendor();
		// For example, a source value of 2.5 is stored here as 2500.0.
		this.xHair = hv.getXHair() * 1000; // Convert to milli-sec

		// The array is taken from the source, while labelList starts empty; labelArrayToList
		// copies the labels into the list when the list form is needed.
		this.labelArray = hv.getLabelArray();
		this.labelList = new ArrayList();
	}

        /**
         * Arrays and objects are assigned by reference, so this view and its source share the same
         * axes, series, title, legend and labelArray; changing an element through one is seen
         * through the other.
         */
        public HOBOViewX(HOBOViewX hv) { //just copies it member by member into this.
                this.version = hv.version; 
                this.axes = hv.axes;
                // Working lists start empty rather than as copies. Calling finishAxes on the copy
                // before adding axes would replace the shared axes array with a zero-length one.
                this.axisList = new ArrayList();
                
                this.showBorder = hv.showBorder;
                
                this.legend = hv.legend;
                
                this.series = hv.series;
                
                this.seriesList = new ArrayList();
                
                this.title = hv.title;
                this.tFont = hv.tFont;
                this.tFontAttr = hv.tFontAttr;
                this.tFontSz = hv.tFontSz;
                this.vendor = hv.vendor;
                this.xHair = hv.xHair;
                this.labelArray = hv.labelArray;
                this.labelList = new ArrayList();
        }
        

	/**
	 * Appends to the working list. The position each axis lands at becomes the index that findAxis
	 * returns for its ID.
	 */
	public void addAxis(LGAxis a) {
		axisList.add(a);
	}

	// "Finish" axis list, move to fixed length array
	public void finishAxes() {
		LGAxis a;

		// A new array is built on every call from the list as it stands, so three added axes give
		// a length-3 array in insertion order, and later addAxis calls need another finishAxes.
		int n = axisList.size();
		axes = new LGAxis[n];
		for (int i = 0; i < n; i++) {
			a = (LGAxis) axisList.get(i);
			axes[i] = a;
		}
	}

	/**
	 * Inserting at index size() is the same as appending, so series keep the order in which they
	 * were added.
	 */
	public void addSeries(HOBOSeriesX hs)
	{
		seriesList.add(seriesList.size(), hs);
	}

	/**
	 * Copies the template through the HOBOSeriesX copy constructor, records both axis IDs,
	 * replaces the copy's data with the encoded values and appends it to seriesList. For example,
	 * five values become 40 raw bytes before any compression. The copy's LGSeries is shared with
	 * the template.
	 */
	public HOBOSeriesX encodeSeries(double[] valueArray, double XAxisUniqID, double YAxisUniqID, HOBOSeriesX series) {
		HOBOSeriesX hs;
		hs = new HOBOSeriesX(series);
		// These IDs are transient, so they mean something only until finishSeries turns them into
		// axis indices; after Java serialization they read back as 0.0.
		hs.m_XAxisUniqID = XAxisUniqID;
		hs.m_YAxisUniqID = YAxisUniqID;
		// Encode data array before adding to list
		hs.setData(hs.encodeData(valueArray));

		// The series is now in the working list but not in the series array until finishSeries
		// runs.
		addSeries(hs);

		return hs;
	}

	// "Finish" series list, set axes by looking up axis UniqIDs, move to fixed
	// length array
	public void finishSeries()
	{
		HOBOSeriesX hs;
		
		// Must run after every addAxis, because findAxis searches axisList. With axis IDs 10.0 and
		// 20.0 in the list, a series whose X ID is 20.0 gets xAxis 1, and an ID of 30.0 matches
		// nothing and gets 2, the list size.
		int n = seriesList.size();
		series = new HOBOSeriesX[n];
		for (int i = 0; i < n; i++) {
			hs = (HOBOSeriesX) seriesList.get(i);
			// Overwrites any xAxis and yAxis the series already carried, such as the indices
			// copied from a template or from the HOBOSeries constructor.
			hs.setXAxis(findAxis(hs.m_XAxisUniqID)); // set unique ID for each
			hs.setYAxis(findAxis(hs.m_YAxisUniqID)); // "finished" axis
			// The array holds the same objects as the list, so later changes to a series are seen
			// through both.
			series[i] = (HOBOSeriesX) seriesList.get(i);
		}
	}

	/**
	 * Linear search using exact double equality that returns the first matching position. When
	 * nothing matches it returns axisList.size(), one past the last index, and an empty list gives
	 * 0.
	 */
	public int findAxis(double uniqID) {
		int i;
		LGAxis a;

		for (i = 0; i < axisList.size(); i++) {
			a = (LGAxis) axisList.get(i);

			// Because == is used, an ID has to be the same double value to match, and a NaN ID
			// never matches anything.
			if (a.mUniqID == uniqID) {
				return i; // UniqIDs in series point to array indices in "finished" axes
			}
		}

		return i;
	}

	/**
	 * Appends to the working list only; labelArray is unchanged until labelListToArray runs.
	 */
	public void addLabel(LGLabel l) {
		labelList.add(l);
	}

	/**
	 * Shifts the label at index and those after it up by one. index must lie between 0 and the
	 * list size, otherwise ArrayList throws IndexOutOfBoundsException.
	 */
	public void addLabel(int index, LGLabel l)
	{
		labelList.add(index, l);
	}

	/**
	 * Returns null for any index outside the list instead of throwing: with two labels,
	 * getLabel(2) and getLabel(-1) both give null.
	 */
	public LGLabel getLabel(int index)
	{
		if (index >= 0 && index <= labelList.size() - 1)
			return (LGLabel) labelList.get(index);
		else
			return null;
	}

	public int getLabelCount() {
		return labelList.size();
	}

	/**
	 * Rebuilds labelArray from the list each time; an empty list gives a zero-length array, not
	 * null.
	 */
	public void labelListToArray() {
		Object[] oArray = labelList.toArray();
		labelArray = new LGLabel[oArray.length];
		for (int i = 0; i < oArray.length; i++) {
			labelArray[i] = (LGLabel) oArray[i];
		}
	}

	/**
	 * Appends the array's labels to whatever the list already holds without clearing it, so
	 * calling this twice, or after addLabel, leaves duplicates. A null array leaves the list as it
	 * is.
	 */
	public void labelArrayToList() {
		if (this.labelArray == null) return;
		for (int i = 0; i < this.labelArray.length; i++) {
			this.labelList.add(this.labelArray[i]);
		}
	}

	/**
	 * The given list becomes this view's list by reference, so changes the caller makes to it
	 * afterwards are seen here.
	 */
	protected void setLabelList(ArrayList labelList) {
		this.labelList = labelList;
	}

	/**
	 * Returns the live list, not a copy; adding to it works like addLabel.
	 */
	public ArrayList getLabelList() {
		return this.labelList;
	}

	/**
	 * Same live list as getLabelList.
	 */
	public ArrayList labelListGetterForApplet()
	{
		return this.labelList;
	}

	public void setVersion(int inValue) {
		this.version = inValue;
	}

	public int getVersion() {
		return this.version;
	}

	public void setVendor(String inValue) {
		this.vendor = inValue;
	}

	public String getVendor() {
		return this.vendor;
	}

	/**
	 * Stores the value unscaled, unlike the HOBOView constructor, which multiplies its source
	 * value by 1000.
	 */
	public void setXHair(double inValue) {
		this.xHair = inValue;
	}

	public double getXHair() {
		return this.xHair;
	}

	/**
	 * Replaces the working list; the next finishSeries reads the given list and resolves the axes
	 * of its series.
	 */
	public void SetSeriesList(ArrayList sl)
	{
		this.seriesList = sl;
	}

	public ArrayList GetSeriesList()
	{
		return this.seriesList;
	}

	/**
	 * Live list; adding to it directly has the same effect as addAxis.
	 */
	public ArrayList GetAxisList() {
		return this.axisList;
	}

	/**
	 * Replaces the array without touching seriesList, so a later finishSeries overwrites it with
	 * the list contents.
	 */
	public void setSeries(HOBOSeriesX[] inSeries) {
		this.series = inSeries;
	}

	public HOBOSeriesX[] getSeries() {
		return this.series;
	}

	/**
	 * Replaces the array only; findAxis and finishSeries keep using axisList, so indices in series
	 * still refer to that list.
	 */
	public void setAxes(LGAxis[] inAxis) {
		this.axes = inAxis;
	}

	public LGAxis[] getAxes() {
		return this.axes;
	}

	public LGLabel[] getLabelArray() {
		return this.labelArray;
	}

	public void setLabelArray(LGLabel[] array) {
		this.labelArray = array;
	}

	public void setShowBorder(boolean inValue) {
		this.showBorder = inValue;
	}

	public boolean getShowBorder() {
		return this.showBorder;
	}

	public void setTitle(LGTitle inValue) {
		this.title = inValue;
	}

	public LGTitle getTitle()
	{
		return this.title;
	}

	public void setTFont(String inValue) {
		this.tFont = inValue;
	}

	public String getTFont() {
		return this.tFont;
	}

	public void setTFontSz(int inValue) {
		this.tFontSz = inValue;
	}

	public int getTFontSz() {
		return this.tFontSz;
	}

	public void setTFontAttr(int inValue) {
		this.tFontAttr = inValue;
	}

	public int getTFontAttr() {
		return this.tFontAttr;
	}

	public void setLegend(LGLegend inValue) {
		this.legend = inValue;
	}

	public LGLegend getLegend() {
		return this.legend;
	}

	/**
	 * Serializable data series: an LGSeries plus the logger information of the series and its
	 * encoded data and time values.
	 */
	public static class HOBOSeriesX implements Serializable {

		/**
		 * Plot settings for the series. The copy constructor shares this object, so a style change
		 * made through a copy is seen through its source.
		 */
		private LGSeries series = null;
		/**
		 * Base64 text produced by encodeData. For event series, the HOBOSeries constructor stores
		 * it with every decoded value multiplied by 1000.
		 */
		private String data;
		/**
		 * Same encoding as data; the HOBOSeries constructor stores it with each time multiplied by
		 * 1000.
		 */
		private String time;
		/**
		 * Positions in the owning view's axis list, overwritten by finishSeries from the transient
		 * axis IDs.
		 */
		private int xAxis;
		private int yAxis;
		private double chanMax;
		private double chanMin;
		private int id;
		private String ldesc;
		private String sdesc;
		/**
		 * List-valued properties: element 0 is the value returned by the no-argument getter, and
		 * the single-value setters insert at the front rather than replacing it.
		 */
		private ArrayList snList = new ArrayList();
		private ArrayList prodIdList = new ArrayList();
		private ArrayList fwVerList = new ArrayList();
		private ArrayList mnfcList = new ArrayList();
		private ArrayList devMemList = new ArrayList();
		private ArrayList hdrDateList = new ArrayList();
		private String lnchDesc;
		private int depN;
		private int gmtMinsRaw;
		private int gmtMinsOrig;
		private int gmtMinsUser;
		private String timeZoneId;
		private double lnchTime;
		private double fstSampleTime;
		private double startLoggingDelay;
		private boolean wrap;
		private boolean wrapEnable;
		private int wrapCount;
		/**
		 * Starts at negative infinity, so an unset value can be told apart from zero.
		 */
		private float battLnch = Float.NEGATIVE_INFINITY;
		private boolean cropped = false;
		private boolean merged = false;
		private boolean pasted = false;
		private String battType;
		/**
		 * Starts as an empty array, so decode returns zero values until counts are set. The sum of
		 * its entries is the number of doubles a data or time string is expected to hold.
		 */
		private int[] samplesN = new int[0];
		private double max;
		private double min;
		private double avg;
		/**
		 * Default is Double.MIN_VALUE, the smallest positive double, not zero.
		 */
		private double stdDev = Double.MIN_VALUE;
		private double totalOnTime = 0.0;
		private double totalOffTime = 0.0;
		private double percentTimeOn = 0.0;
		private double percentTimeOff = 0.0;
		private long transitionsToOn = 0L;
		private long transitionsToOff = 0L;
		private boolean multiIntvl;
		private double[] interval;
		private boolean sampling;
		private double samplIntvl;
		private boolean burstLoggingSupported;
		private boolean burstLoggingEnabled;
		private double burstLoggingInterval;
		private boolean linScaleEnable;
		private double fstScaleRaw;
		private double scdScaleRaw;
		private double fstScaleReal;
		private double scdScaleReal;
		private boolean event;
		private ArrayList calDateList = new ArrayList();
		/**
		 * Stored by reference; the copy constructor shares the same array.
		 */
		protected String[] m_CustomInfo;
		private boolean uType;
		private String omName;
		private boolean alHiEnLaunch;
		private boolean alLoEnLaunch;
		private double alHiLaunch;
		private double alLoLaunch;
		private double alHiDisplay;
		private double alLoDisplay;
		private int alHiSamples;
		private int alLoSamples;
		private int alMode;
		private boolean contactsNormallyClosed;
		private boolean alarmUntilHostContact;
		private boolean alarmOnLowBattery;
		private boolean usUnits;
		private boolean extraAlarmSupport;
		private boolean alarmModeSupported;
		private boolean ux100StyleAlarmsSupported;
		private byte ux100AlarmHysteresisMode;
		private byte ux100MaintainAlarmMode;
		private String valPatt;
		private boolean is16Bit;
		private String deplNotes;
		/**
		 * Unlike the lists above, these start null; their add and single-value set helpers create
		 * an empty list on first use.
		 */
		private ArrayList sensorInfoSupportedList;
		private ArrayList chanSerialList;
		private ArrayList subSensorNumberList;
		private ArrayList partNumberList;
		private ArrayList labelList;
		private ArrayList resolutionList;
		private ArrayList warmUpTimeList;
		private ArrayList userConfigurationMinList;
		private ArrayList userConfigurationMaxList;
		private ArrayList sensorPartNumberList;
		private ArrayList nativeConfigurationLowList;
		private ArrayList nativeConfigurationHighList;
		private ArrayList nativeUnitsList;
		private boolean filterSeries;
		private String filterType;
		private String filterInterval;
		private String filterOriginalSeries;
		private boolean timeAlsoRequiredInArchive;
		/**
		 * The HOBOSeries constructor sets this to LOGGER instead of reading it from the source.
		 */
		private OPlotManager.ChannelDisplayModes channelDisplayMode;
		private String deviceLabel;
		private String tagText;
		private String formattedRangeText = null;
		private ERUNTIME_UNITS runtimeUnits;
		private ERUNTIME_DESCRIPTION runtimeDescription;

		private boolean doCalSupported;
		private java.util.Date doCalDate;
		private double doCalGain;
		private double doCalOffset;

		/**
		 * Transient, so Java serialization does not write them and they read back as 0.0; they
		 * carry axis IDs from encodeSeries to finishSeries only.
		 */
		public transient double m_XAxisUniqID;
		public transient double m_YAxisUniqID;

		private boolean channelIsLoggerFiltered;

		/**
		 * Three-state flags in which null means not set; useDerivedAndReal reads null as false.
		 */
		private Boolean derived = null;
		private Boolean real = null;
		private Boolean UseDerivedAndReal = null;

		/**
		 * Public flag; getDataEvent reports it only when DataEventData is not null as well.
		 */
		public boolean m_bIsDataEvent;
		public ArrayList DataEventData;
		public boolean m_bIsDataEventNumeric;
		public String m_ChannelName;

		private boolean channelCalibrationSupported;
		private double channelCalibrationGain;
		private double channelCalibrationOffset;

		private boolean ux100Logger;
		private boolean mxLogger;
		private double locationLatitude, locationLongitude;
		private boolean audibleAlarm;
		private String bluetoothGroupName;

		private boolean mxCo2Sensor;
		private boolean autoCalibration;
		private boolean manualCalibration;
		private boolean altitudeCompensation;
		private double altitude;
		private boolean altitudeUnitsEnglish;

		private boolean mxWaterLevelLogger;
		private double waterReferenceLevel;
		private double waterDensity;
		private long referenceWaterLevelTime;
		private boolean referenceWaterLevelUnits;
		private boolean waterDensityUnits;
		private long remoteSensorSerialNumber;
		private int remoteSensorFirmwareVersion;
		private double calculatedWaterLevel;
		private int remoteSensorPid;
		private long remoteSensorCalibrationDate;

		private String launcherString;

		/**
		 * Sets only timeZoneId, from the JVM default zone's display name; every other field keeps
		 * its initializer or the Java default.
		 */
		public HOBOSeriesX() {
			TimeZone tz = TimeZone.getDefault();
			timeZoneId = tz.getDisplayName();
		}

		// Times of the source series are converted from seconds to milli-seconds
		public HOBOSeriesX(HOBOView$HOBOSeries hs)
		{
			// LGSeries vars
			this.series = new LGSeries();
			// Alarm limits and their show flags go into the LGSeries, while the launch and display
			// alarm values are kept in this object's own fields below.
			this.series.setAlarmHigh(hs.getAlHi());
			this.series.setAlarmLow(hs.getAlLo());
			this.series.setShowAlarmHigh(hs.getAlHiEnable());
			this.series.setShowAlarmLow(hs.getAlLoEnable());
			this.series.setPaneColor(hs.getColor());
			this.series.setEventType(hs.getEventType());
			this.series.setSubEventType(hs.getSubEventType());
			this.series.setFullEventType(hs.getFullEventType());

			// Index 0 holds the low description and index 1 the high one.
			String[] stateNames = new String[2];
			stateNames[0] = hs.getLoDesc();
			stateNames[1] = hs.getHiDesc();
			this.series.setStateNames(stateNames);

			this.series.setShowLines(hs.getLnCnct());
			this.series.setShowSteps(hs.getLnCnctStep());
			this.series.setLineStyle(hs.getLnStyle());
			this.series.setLineWidth(hs.getLnWidth());
			this.series.SetName(hs.getName());
			this.series.setShowPoints(hs.getPtMark());
			this.series.setPointType(hs.getPtShape());
			this.series.setPointSize((short) hs.getPtSize());

			// Set default size if we don't know
			if (this.series.getPointSize() == 0) {
				// A point size of zero is replaced with the pane default, so points are never
				// drawn at size zero.
				this.series.setPointSize(LGPane.DEF_POINT_SIZE);
			}

			// HOBOSeries vars
			this.series.setUnitName(hs.getUName());
			// Unit name and current unit index go into the LGSeries; the channel name is kept in
			// this object.
			this.series.setCurrentUnitIndex(hs.getUIndex());
			m_ChannelName = hs.getChannelName();
			this.alHiEnLaunch = hs.getAlHiEnLaunch();
			this.alLoEnLaunch = hs.getAlLoEnLaunch();
			this.alHiLaunch = hs.getAlHiLaunch();
			this.alLoLaunch = hs.getAlLoLaunch();
			this.alHiDisplay = hs.getAlHiDisplay();
			this.alLoDisplay = hs.getAlLoDisplay();
			this.alHiSamples = hs.getAlHiSamples();
			this.alLoSamples = hs.getAlLoSamples();
			this.alMode = hs.getAlMode();

			this.contactsNormallyClosed = hs.getContactsNormallyClosed();
			this.alarmUntilHostContact = hs.getAlarmUntilHostContact();
			this.alarmOnLowBattery = hs.getAlarmOnLowBattery();
			this.usUnits = hs.getUSUnits();

			this.extraAlarmSupport = hs.getExtraAlarmSupport();
			this.alarmModeSupported = hs.getAlarmModeSupported();

			this.ux100AlarmHysteresisMode = hs.getUX100AlarmHysteresisMode();
			this.ux100MaintainAlarmMode = hs.getUX100MaintainAlarmMode();
			this.ux100StyleAlarmsSupported = hs.isUX100StyleAlarmsSupported();

			this.avg = hs.getAvg();
			this.stdDev = hs.getStdDev();

			this.totalOnTime = hs.getTotalOnTime();
			this.totalOffTime = hs.getTotalOffTime();
			this.percentTimeOn = hs.getPercentTimeOn();
			this.percentTimeOff = hs.getPercentTimeOff();
			this.transitionsToOn = hs.getNumberTransitionsToOn();
			this.transitionsToOff = hs.getNumberTransitionsToOff();

			this.battLnch = hs.getBattLnch();

			this.battType = hs.getBattType();
			this.depN = hs.getDepN();
			// Single values from the source go in through the add helpers, so each of these lists,
			// which starts empty from its initializer, ends up with exactly one element.
			addDevMem(hs.getDevMem());
			// For example, 10.0 in the source is stored as 10000.0.
			this.fstSampleTime = hs.getFstSampleTime() * 1000; // Convert to milli-sec
			addFWVer(hs.getFWVer());
			addHdrDate(hs.getHdrDate() * 1000); // Convert to milli-sec

			// Copied element by element into a new array, so the source array is not shared.
			// Values are not scaled, and a null source leaves interval null.
			if (hs.getInterval() != null) {
				this.interval = new double[hs.getInterval().length];
				for (int i = 0; i < this.interval.length; i++) {
					this.interval[i] = hs.getInterval()[i];
				}
			}
			this.multiIntvl = hs.getMultiIntvl();
			this.sampling = hs.getSampling();
			this.samplIntvl = hs.getSamplIntvl();
			this.chanMax = hs.getChannelMax();
			this.chanMin = hs.getChannelMin();
			this.linScaleEnable = hs.getLinScaleEnable();
			this.fstScaleRaw = hs.getFstScaleRaw();
			this.scdScaleRaw = hs.getScdScaleRaw();
			this.fstScaleReal = hs.getFstScaleReal();
			this.scdScaleReal = hs.getScdScaleReal();
			this.event = hs.getEvent();
			addCalDate(hs.getCalDate() * 1000); // Convert to milli-sec

			m_CustomInfo = hs.getCustomInfo();
			this.lnchDesc = hs.getLnchDesc();
			this.lnchTime = hs.getLnchTime() * 1000; // Convert to milli-sec
			this.gmtMinsRaw = hs.getGMTMinsRaw();
			this.gmtMinsUser = hs.getGMTMinsUser();
			this.gmtMinsOrig = hs.getGMTMinsOrig();
			this.timeZoneId = hs.getTimeZoneID();
			this.setLDesc(hs.getLDesc());
			this.max = hs.getMax();
			this.min = hs.getMin();
			addMnfc(hs.getMnfc());
			addProdID(hs.getProdID());
			// Has to be assigned before the data and time strings below are decoded, because
			// decode sizes its result from these counts; with the default empty array, both
			// strings would decode to zero values and be re-encoded empty.
			this.samplesN = hs.getSamplesN();
			this.sdesc = hs.getSDesc();
			addSN(hs.getSN());
			this.startLoggingDelay = hs.getStartLoggingDelay();
			this.wrap = hs.getWrap();
			this.wrapEnable = hs.getWrapEnable();
			this.wrapCount = hs.getWrapCount();
			this.omName = hs.getOMName();
			this.uType = hs.getUType();
			this.valPatt = hs.getValPatt();
			this.is16Bit = hs.is16Bit();
			this.deplNotes = hs.getDeplNotes();
			this.xAxis = hs.getXAxis();
			this.yAxis = hs.getYAxis();
			// Axis indices and id are copied as given; finishSeries replaces the axis indices only
			// for series that pass through a view's series list.
			this.id = hs.getID();

			this.setSensorInfoSupported(hs.isSensorInfoSupported());
			this.setChanSerial(hs.getChanSerial());
			this.setSubSensorNumber(hs.getSubSensorNumber());
			this.setPartNumber(hs.getPartNumber());
			// The source location goes into labelList, so getLabel and getLocation read the same
			// first entry.
			this.setLabel(hs.getLocation());
			this.setResolution(hs.getResolution());
			this.setWarmUpTime(hs.getWarmUpTime());
			this.setUserConfigurationMin(hs.getUserConfigurationMin());
			this.setUserConfigurationMax(hs.getUserConfigurationMax());
			this.setNativeConfigurationLow(hs.getNativeConfigurationLow());
			this.setNativeConfigurationHigh(hs.getNativeConfigurationHigh());
			this.setSensorPartNumber(hs.getSensorPartNumber());
			this.setNativeUnits(hs.getNativeUnits());
			// Display mode, device label and tag text start at fixed values instead of being read
			// from the source.
			this.channelDisplayMode = OPlotManager.ChannelDisplayModes.LOGGER;
			this.deviceLabel = "";
			this.tagText = "";


			// Non-event data is kept exactly as the source encoded it.
			this.data = hs.getData();

			// Event series are decoded, multiplied by 1000 and re-encoded, so a value of 3.5
			// becomes 3500.0. Null or empty strings skip this step. Re-encoding can change whether
			// the bytes are compressed, but not the values.
			if (hs.getEvent() && this.data != null && !this.data.equals("")) {
								double[] valueArray = decode(this.data);
								for (int i = 0; i < valueArray.length; i++) {
									valueArray[i] *= 1000; // Convert to ms
										}
								this.data = encode(valueArray);
							}

			this.time = hs.getTime();

			// A non-empty time string is scaled in the same way and marks the series as needing
			// its time stored. A null or empty string is kept as it is and sets the flag to false.
			if (this.time != null && !this.time.equals("")) {
				double[] timeArray = decode(this.time);

				for (int i = 0; i < timeArray.length; i++) {
					timeArray[i] *= 1000; // use milli-seconds
				}

				this.time = encode(timeArray);
				this.timeAlsoRequiredInArchive = true;
			} else {
				this.timeAlsoRequiredInArchive = false;
			}

			// The remaining runtime, calibration, filter, location and water-level properties are
			// copied through their setters unchanged.
			this.setRuntimeUnits(hs.getRuntimeUnits());
			this.setRuntimeDescription(hs.getRuntimeDescription());

			this.setDOCalSupported(hs.isDOCalSupported());
			this.setDOCalDate(hs.getDOCalDate());
			this.setDOCalGain(hs.getDOCalGain());
			this.setDOCalOffset(hs.getDOCalOffset());

			this.setChannelIsLoggerFiltered(hs.isChannelLoggerFiltered());
			this.filterSeries = hs.isFilterSeries();

			this.setChannelCalibrationSupported(hs.isChannelCalibrationSupported());
			this.setChannelCalibrationGain(hs.getChannelCalibrationGain());
			this.setChannelCalibrationOffset(hs.getChannelCalibrationOffset());

			this.setUX100Logger(hs.isUX100Logger());
			this.setMXLogger(hs.isMXLogger());
			this.setMXCO2Sensor(hs.isMXCO2Sensor());
			this.setLocationLatitude(hs.getLocationLatitude());
			this.setLocationLongitude(hs.getLocationLongitude());
			this.setAudibleAlarm(hs.isAudibleAlarm());

			this.setAutoCalibration(hs.isAutoCalibration());
			this.setManualCalibration(hs.isManualCalibration());
			this.setAltitudeCompensation(hs.isAltitudeCompensation());
			this.setAltitude(hs.getAltitude());
			this.setAltitudeUnitsEnglish(hs.isAltitudeUnitsEnglish());

			this.setBluetoothGroupName(hs.getBluetoothGroupName());
			this.setLauncherString(hs.getLauncherString());

			this.setMXWaterLevelLogger(hs.isMXWaterLevelLogger());
			this.setWaterReferenceLevel(hs.getWaterReferenceLevel());
			this.setWaterDensity(hs.getWaterDensity());
			this.setReferenceWaterLevelTime(hs.getReferenceWaterLevelTime());
			this.setReferenceWaterLevelUnits(hs.getReferenceWaterLevelUnits());
			this.setWaterDensityUnits(hs.getWaterDensityUnits());
			this.setRemoteSensorSerialNumber(hs.getRemoteSensorSerialNumber());
			this.setRemoteSensorFirmwareVersion(hs.getRemoteSensorFirmwareVersion());
			this.setRemoteSensorCalibrationDate(hs.getRemoteSensorCalibrationDate());
		}

		/**
		 * Lists are copied into new ArrayLists, but LGSeries, interval, samplesN, m_CustomInfo,
		 * doCalDate and DataEventData are shared by reference. The transient axis IDs are not
		 * copied and start at 0.0, which encodeSeries then overwrites.
		 */
		public HOBOSeriesX(HOBOSeriesX hs)
		{
			// Shared, not cloned: line style, name and alarm settings changed through the copy are
			// seen through the source.
			this.series = hs.series;
			this.alHiEnLaunch = hs.alHiEnLaunch;
			this.alLoEnLaunch = hs.alLoEnLaunch;
			this.alHiLaunch = hs.alHiLaunch;
			this.alLoLaunch = hs.alLoLaunch;
			this.alHiDisplay = hs.alHiDisplay;
			this.alLoDisplay = hs.alLoDisplay;
			this.alHiSamples = hs.alHiSamples;
			this.alLoSamples = hs.alLoSamples;
			this.alMode = hs.alMode;

			this.contactsNormallyClosed = hs.contactsNormallyClosed;
			this.alarmUntilHostContact = hs.alarmUntilHostContact;
			this.alarmOnLowBattery = hs.alarmOnLowBattery;
			this.usUnits = hs.usUnits;

			this.extraAlarmSupport = hs.extraAlarmSupport;
			this.alarmModeSupported = hs.alarmModeSupported;

			// These three are read through getters, which return the same fields, so the result
			// matches a direct copy.
			this.ux100AlarmHysteresisMode = hs.getUX100AlarmHysteresisMode();
			this.ux100MaintainAlarmMode = hs.getUX100MaintainAlarmMode();
			this.ux100StyleAlarmsSupported = hs.isUX100StyleAlarmsSupported();

			this.avg = hs.avg;
			this.stdDev = hs.stdDev;

			this.totalOnTime = hs.totalOnTime;
			this.totalOffTime = hs.totalOffTime;
			this.percentTimeOn = hs.percentTimeOn;
			this.percentTimeOff = hs.percentTimeOff;
			this.transitionsToOn = hs.transitionsToOn;
			this.transitionsToOff = hs.transitionsToOff;

			this.battLnch = hs.battLnch;
			this.cropped = hs.cropped;
			this.merged = hs.merged;
			this.pasted = hs.pasted;

			this.battType = hs.battType;
			// The encoded strings are taken as they are and not decoded again, so the millisecond
			// scaling is not applied a second time.
			this.data = hs.data;
			this.time = hs.time;
			this.depN = hs.depN;

			// A new list means adding or inserting on the copy leaves the source list unchanged,
			// though the elements are shared. A null source list becomes an empty list here, not
			// null.
			this.devMemList = new ArrayList();
			if (hs.getDevMemArray() != null)
				this.devMemList.addAll(hs.getDevMemArray());

			this.fstSampleTime = hs.fstSampleTime;

			this.fwVerList = new ArrayList();
			if (hs.getFWVerArray() != null)
				this.fwVerList.addAll(hs.getFWVerArray());

			this.hdrDateList = new ArrayList();
			if (hs.getHdrDateArray() != null)
				this.hdrDateList.addAll(hs.getHdrDateArray());


			// Shared array, unlike the HOBOSeries constructor, which copies interval into a new
			// array.
			this.interval = hs.interval;
			this.multiIntvl = hs.multiIntvl;
			this.sampling = hs.sampling;
			this.samplIntvl = hs.samplIntvl;
			this.burstLoggingSupported = hs.burstLoggingSupported;
			this.burstLoggingEnabled = hs.burstLoggingEnabled;
			this.burstLoggingInterval = hs.burstLoggingInterval;
			this.chanMax = hs.chanMax;
			this.chanMin = hs.chanMin;
			this.linScaleEnable = hs.linScaleEnable;
			this.fstScaleRaw = hs.fstScaleRaw;
			this.scdScaleRaw = hs.scdScaleRaw;
			this.fstScaleReal = hs.fstScaleReal;
			this.scdScaleReal = hs.scdScaleReal;
			this.event = hs.event;

			this.calDateList = new ArrayList();
			if (hs.getCalDateArray() != null)
				this.calDateList.addAll(hs.getCalDateArray());

			// Shared array; replacing an entry through either series changes both.
			this.m_CustomInfo = hs.m_CustomInfo;

			this.lnchDesc = hs.lnchDesc;
			this.lnchTime = hs.lnchTime;
			this.gmtMinsRaw = hs.gmtMinsRaw;
			this.gmtMinsUser = hs.gmtMinsUser;
			this.gmtMinsOrig = hs.gmtMinsOrig;
			this.timeZoneId = hs.timeZoneId;

			this.ldesc = hs.ldesc;
			this.max = hs.max;
			this.min = hs.min;

			// Copied through the raw getters, so a null flag stays null instead of becoming false
			// as it would through useDerivedAndReal.
			this.derived = hs.getDerived();
			this.real = hs.getReal();
			this.UseDerivedAndReal = hs.getUseDerivedAndReal();

			this.mnfcList = new ArrayList();
			if (hs.getMnfcArray() != null)
				this.mnfcList.addAll(hs.getMnfcArray());

			this.prodIdList = new ArrayList();
			if (hs.getProdIDArray() != null)
				this.prodIdList.addAll(hs.getProdIDArray());

			// Shared count array, so both series decode their strings to the same number of
			// values.
			this.samplesN = hs.samplesN;
			this.sdesc = hs.sdesc;

			this.snList = new ArrayList();
			if (hs.getSNArray() != null)
				this.snList.addAll(hs.getSNArray());

			this.startLoggingDelay = hs.startLoggingDelay;
			this.wrap = hs.wrap;
			this.wrapEnable = hs.wrapEnable;
			this.wrapCount = hs.wrapCount;
			this.omName = hs.omName;
			this.uType = hs.uType;
			this.valPatt = hs.valPatt;
			this.is16Bit = hs.is16Bit;
			this.deplNotes = hs.deplNotes;
			this.xAxis = hs.xAxis;
			this.yAxis = hs.yAxis;
			this.id = hs.id;

			// Lists that a new object starts with as null come out of this copy as empty lists.
			this.sensorInfoSupportedList = new ArrayList();
			if (hs.getSensorInfoSupportedArray() != null)
				this.sensorInfoSupportedList.addAll(hs.getSensorInfoSupportedArray());

			this.chanSerialList = new ArrayList();
			if (hs.getChanSerialArray() != null)
				this.chanSerialList.addAll(hs.getChanSerialArray());

			this.subSensorNumberList = new ArrayList();
			if (hs.getSubSensorNumberArray() != null)
				this.subSensorNumberList.addAll(hs.getSubSensorNumberArray());

			this.partNumberList = new ArrayList();
			if (hs.getPartNumberArray() != null)
				this.partNumberList.addAll(hs.getPartNumberArray());

			this.labelList = new ArrayList();
			if (hs.getLabelArray() != null)
				this.labelList.addAll(hs.getLabelArray());

			this.resolutionList = new ArrayList();
			if (hs.getResolutionArray() != null)
				this.resolutionList.addAll(hs.getResolutionArray());

			this.warmUpTimeList = new ArrayList();
			if (hs.getWarmUpTimeArray() != null)
				this.warmUpTimeList.addAll(hs.getWarmUpTimeArray());

			this.userConfigurationMinList = new ArrayList();
			if (hs.getUserConfigurationMinArray() != null)
				this.userConfigurationMinList.addAll(hs.getUserConfigurationMinArray());

			this.userConfigurationMaxList = new ArrayList();
			if (hs.getUserConfigurationMaxArray() != null)
				this.userConfigurationMaxList.addAll(hs.getUserConfigurationMaxArray());

			this.nativeConfigurationLowList = new ArrayList();
			if (hs.getNativeConfigurationLowArray() != null)
				this.nativeConfigurationLowList.addAll(hs.getNativeConfigurationLowArray());

			this.nativeConfigurationHighList = new ArrayList();
			if (hs.getNativeConfigurationHighArray() != null)
				this.nativeConfigurationHighList.addAll(hs.getNativeConfigurationHighArray());

			this.sensorPartNumberList = new ArrayList();
			if (hs.getSensorPartNumberArray() != null)
				this.sensorPartNumberList.addAll(hs.getSensorPartNumberArray());

			this.nativeUnitsList = new ArrayList();
			if (hs.getNativeUnitsArray() != null)
				this.nativeUnitsList.addAll(hs.getNativeUnitsArray());

			this.timeAlsoRequiredInArchive = hs.timeAlsoRequiredInArchive;
			this.channelDisplayMode = hs.channelDisplayMode;
			this.deviceLabel = hs.deviceLabel;
			this.tagText = hs.tagText;
			// Copied as is, including null; nothing in this class computes it.
			this.formattedRangeText = hs.getFormattedRangeText();

			this.filterSeries = hs.isFilterSeries();
			this.filterType = hs.getFilterType();
			this.filterInterval = hs.getFilterInterval();
			this.filterOriginalSeries = hs.getFilterOriginalSeries();

			this.runtimeUnits = hs.runtimeUnits;
			this.runtimeDescription = hs.runtimeDescription;

			this.doCalSupported = hs.doCalSupported;
			this.doCalDate = hs.doCalDate;
			this.doCalGain = hs.doCalGain;
			this.doCalOffset = hs.doCalOffset;

			// manualCalibration is copied further below, together with autoCalibration.
			this.setChannelIsLoggerFiltered(hs.getChannelIsLoggerFiltered());

			this.m_ChannelName = hs.getChannelName();
			// Read through getDataEvent, so the copy's flag is true only when the source also has
			// a data list; a source flag of true with null data becomes false here.
			this.m_bIsDataEvent = hs.getDataEvent();
			// The list reference is shared rather than copied through setDataEventData, so neither
			// the copying nor its console messages happen here.
			this.DataEventData = hs.getDataEventData();
			// getDataEventNumeric also requires getDataEvent to be true, so this flag can only be
			// true when the flag above is.
			this.m_bIsDataEventNumeric = hs.getDataEventNumeric();

			this.channelCalibrationSupported = hs.channelCalibrationSupported;
			this.channelCalibrationGain = hs.channelCalibrationGain;
			this.channelCalibrationOffset = hs.channelCalibrationOffset;

			this.ux100Logger = hs.ux100Logger;
			this.mxLogger = hs.mxLogger;

			this.mxCo2Sensor = hs.mxCo2Sensor;
			this.locationLatitude = hs.locationLatitude;
			this.locationLongitude = hs.locationLongitude;
			this.audibleAlarm = hs.audibleAlarm;

			this.autoCalibration = hs.autoCalibration;
			this.manualCalibration = hs.manualCalibration;
			this.altitudeCompensation = hs.altitudeCompensation;
			this.altitude = hs.altitude;
			this.altitudeUnitsEnglish = hs.altitudeUnitsEnglish;

			this.bluetoothGroupName = hs.bluetoothGroupName;
			this.launcherString = hs.launcherString;

			this.mxWaterLevelLogger = hs.mxWaterLevelLogger;
			this.waterReferenceLevel = hs.waterReferenceLevel;
			this.waterDensity = hs.waterDensity;
			this.referenceWaterLevelTime = hs.referenceWaterLevelTime;
			this.referenceWaterLevelUnits = hs.referenceWaterLevelUnits;
			this.waterDensityUnits = hs.waterDensityUnits;
			this.remoteSensorSerialNumber = hs.remoteSensorSerialNumber;
			this.remoteSensorFirmwareVersion = hs.remoteSensorFirmwareVersion;
			this.calculatedWaterLevel = hs.calculatedWaterLevel;
			this.remoteSensorPid = hs.remoteSensorPid;
			this.remoteSensorCalibrationDate = hs.remoteSensorCalibrationDate;
		}

		/**
		 * Delegates to encodeData with no extra steps.
		 */
		public String encode(double[] valueArray) {
			return encodeData(valueArray);
		}

		// Encodes the doubles as little-endian bytes, compressed where that helps, in Base64
		public String encodeData(double[] valueArray)
		{
			// A left shift by 3 multiplies by 8, one 8-byte slot per double: four values give 32
			// bytes, and an empty array gives zero bytes. outBuf is the same size as the raw data.
			byte[] inbuf = new byte[valueArray.length << 3];
			byte[] outBuf = new byte[inbuf.length];
			long longVal;

			for (int i = 0; i < valueArray.length; i++) {
				// The raw IEEE bits are written low byte first. For example, 1.0 has bits
				// 0x3FF0000000000000 and is written as bytes 00 00 00 00 00 00 F0 3F.
				longVal = Double.doubleToLongBits(valueArray[i]);

				for (int j = (i << 3); j < (i << 3) + 8; j++) {
					inbuf[j] = (byte) (longVal & 0xff);
					// Only the low 8 bits are taken after each shift, so the sign bits that >>=
					// shifts in never reach a stored byte; eight shifts cover all 64 bits.
					longVal >>= 8;
				}
			}

			// If data has more than 2 values, then compress
			// But don't compress unless actually helps
			if (valueArray.length > 2) {
				// Deflates once into a buffer as long as the raw data. If the compressed output
				// would not fit, the call fills the whole buffer, size is not smaller, and the raw
				// bytes are sent instead.
				Deflater compresser = new Deflater();
				compresser.setInput(inbuf);
				compresser.finish();

				int size = compresser.deflate(outBuf);

				// The decoder tells compressed input from raw input by its length alone, so
				// compressed bytes are used only when they are strictly shorter than 8 bytes per
				// value. For example, 100 equal doubles (800 bytes) shrink a lot, while three
				// unrelated values (24 bytes) may not shrink at all.
				if (size < inbuf.length) {
					byte[] finalBuf = new byte[size];

					// Trims to the compressed length; that length being below 8 bytes per value is
					// what makes decodeDoubles inflate it.
					for (int i = 0; i < size; i++)
						finalBuf[i] = outBuf[i];

					return Base64.encodeBase64String(finalBuf);
				} else
					return Base64.encodeBase64String(inbuf);
			} else
				return Base64.encodeBase64String(inbuf);
		}

		/**
		 * The number of doubles comes from samplesN and not from the string: counts of {100, 50}
		 * decode 150 values from 1200 raw bytes. Positions the string does not fill come out as
		 * 0.0.
		 */
		public double[] decode(String strData) {
			int length = 0;

			for (int i = 0; i < samplesN.length; i++)
				length += samplesN[i];

			return decodeDoubles(strData,length);
		}

		private static double[] decodeDoubles(String strData, int length) {
			long longVal;
			// Both buffers are sized to 8 bytes per expected value. outbuf starts zero-filled, so
			// any bytes that are never written decode to 0.0.
			byte[] inbuf = new byte[length << 3];
			byte[] outbuf = new byte[length << 3];
			double[] doubleArray = new double[length];

			try {
				// If decoding throws, inbuf remains the zero-filled buffer of full length, which
				// takes the copy path below and gives all-zero values.
				inbuf = Base64.decodeBase64(strData);
			} catch (Exception e) {
			}

			// If data has more than 2 values, then decompress
			// But don't inflate if already decoded
			if (length > 2 && inbuf.length < length << 3) {
				// Inflates only when more than two values are expected and the decoded bytes are
				// shorter than the raw size, the same rule the encoder uses. With 150 expected
				// values, a 300-byte payload is inflated and a 1200-byte payload is copied.
				Inflater decompresser = new Inflater();
				decompresser.setInput(inbuf);

				try {
					// One inflate call into a buffer of exactly the raw size. An exception is
					// printed and leaves the unfilled tail zero, and end() then releases the
					// inflater's native resources.
					decompresser.inflate(outbuf);
				} catch (Exception e) {
					e.printStackTrace();
				}

				decompresser.end();
			} else {
				// Copy path for one or two values, or for payloads the encoder left uncompressed.
				for (int i = 0; i < inbuf.length; i++)
					outbuf[i] = inbuf[i];
			}

			for (int i = 0; i < length; i++) {
				longVal = 0;

				// Reads each 8-byte slot from its highest byte down to its lowest, shifting left
				// before each OR, so the byte written last by the encoder becomes the most
				// significant. Bytes 00 00 00 00 00 00 F0 3F rebuild 0x3FF0000000000000, which is
				// 1.0.
				for (int j = (i * 8) + 7; j > (i * 8) - 1; j--) {
					longVal <<= 8;
					// Negative Java bytes are raised by 256 into 0 to 255, for example -16 becomes
					// 240 (0xF0); otherwise sign extension would set every high bit of longVal.
					longVal |= (outbuf[j] < 0) ? (int) outbuf[j] + 256 : (int) outbuf[j];
				}

				doubleArray[i] = Double.longBitsToDouble(longVal);
			}

			return doubleArray;
		}

		public String getFormattedRangeText() {
			return formattedRangeText;
		}

		public void setFormattedRangeText(String frt) {
			this.formattedRangeText = frt;
		}

		/**
		 * Same sum that decode uses, but null-tolerant: null counts give 0, and {100, 50} gives
		 * 150.
		 */
		public int getTotalSamples() {
			int totalSamples = 0;

			if (this.samplesN != null) {
				for (int i = 0; i < this.samplesN.length; i++) {
					totalSamples += this.samplesN[i];
				}
			}

			return totalSamples;
		}

		public void setSeries(LGSeries s) {
			this.series = s;
		}

		public LGSeries getSeries() {
			return this.series;
		}

		public void setData(String value) {
			this.data = value;
		}

		public String getData() {
			return this.data;
		}

		public void setTime(String value) {
			this.time = value;
		}

		public String getTime() {
			return this.time;
		}

		public void setID(int value) {
			this.id = value;
		}

		public int getID() {
			return this.id;
		}

		public void setLDesc(String value) {
			this.ldesc = value;
		}

		public String getLDesc() {
			return this.ldesc;
		}

		public void setSDesc(String value) {
			this.sdesc = value;
		}

		public String getSDesc() {
			return this.sdesc;
		}

		/**
		 * The given list becomes this series' list by reference and may be null; a later add or
		 * single-value set creates a new list.
		 */
		public void setSN(ArrayList value) {
			this.snList = value;
		}

		/**
		 * Appends after any existing entries; the HOBOSeries constructor fills its single serial
		 * this way.
		 */
		public void addSN(String value) {
			if (this.snList == null)
				this.snList = new ArrayList();

			this.snList.add(value);
		}

		/**
		 * Inserts at the front without removing the old value: setting "A" and then "B" leaves
		 * ["B", "A"], and getSN returns "B".
		 */
		public void setSN(String value) {
			if (this.snList == null)
				this.snList = new ArrayList();

			this.snList.add(0, value);
		}

		public ArrayList getSNArray() {
			return this.snList;
		}

		/**
		 * An index past the end returns null. Only the upper bound is checked, so a negative index
		 * reaches ArrayList.get, which throws IndexOutOfBoundsException.
		 */
		public String getSN(int index) {
			if (this.snList == null || this.snList.size() <= index)
				return null;

			return (String) this.snList.get(index);
		}

		/**
		 * Returns the front entry, which is the value most recently placed by a single-value
		 * setter, or null when the list is null or empty.
		 */
		public String getSN() {
			if (this.snList == null || this.snList.isEmpty())
				return null;

			return (String) this.snList.get(0);
		}

		public void setProdID(ArrayList value) {
			this.prodIdList = value;
		}

		/**
		 * Same append and front-insert rules as the serial number list.
		 */
		public void addProdID(String value) {
			if (this.prodIdList == null)
				this.prodIdList = new ArrayList();

			this.prodIdList.add(value);
		}

		public void setProdID(String value) {
			if (this.prodIdList == null)
				this.prodIdList = new ArrayList();

			this.prodIdList.add(0, value);
		}

		public ArrayList getProdIDArray() {
			return this.prodIdList;
		}

		/**
		 * Past-end indices return null, as for the serial numbers.
		 */
		public String getProdID(int index) {
			if (this.prodIdList == null || this.prodIdList.size() <= index)
				return null;

			return (String) this.prodIdList.get(index);
		}

		public String getProdID() {
			if (this.prodIdList == null || this.prodIdList.isEmpty())
				return null;

			return (String) this.prodIdList.get(0);
		}

		public void setFWVer(ArrayList value) {
			this.fwVerList = value;
		}

		/**
		 * Appends; the HOBOSeries constructor adds the source's single value this way.
		 */
		public void addFWVer(String value) {
			if (this.fwVerList == null)
				this.fwVerList = new ArrayList();

			this.fwVerList.add(value);
		}

		public void setFWVer(String value) {
			if (this.fwVerList == null)
				this.fwVerList = new ArrayList();

			this.fwVerList.add(0, value);
		}

		public ArrayList getFWVerArray() {
			return this.fwVerList;
		}

		/**
		 * Returns null when the index is past the end or the list is null.
		 */
		public String getFWVer(int index) {
			if (this.fwVerList == null || this.fwVerList.size() <= index)
				return null;

			return (String) this.fwVerList.get(index);
		}

		public String getFWVer() {
			if (this.fwVerList == null || this.fwVerList.isEmpty())
				return null;

			return (String) this.fwVerList.get(0);
		}

		public void setMnfc(ArrayList value) {
			this.mnfcList = value;
		}

		/**
		 * Same list pattern as the serial numbers: append here, front-insert in the single-value
		 * setter.
		 */
		public void addMnfc(String value) {
			if (this.mnfcList == null)
				this.mnfcList = new ArrayList();

			this.mnfcList.add(value);
		}

		public void setMnfc(String value) {
			if (this.mnfcList == null)
				this.mnfcList = new ArrayList();

			this.mnfcList.add(0, value);
		}

		public ArrayList getMnfcArray() {
			return this.mnfcList;
		}

		public String getMnfc(int index) {
			if (this.mnfcList == null || this.mnfcList.size() <= index)
				return null;

			return (String) this.mnfcList.get(index);
		}

		public String getMnfc() {
			if (this.mnfcList == null || this.mnfcList.isEmpty())
				return null;

			return (String) this.mnfcList.get(0);
		}

		public void setDevMem(ArrayList value) {
			this.devMemList = value;
		}

		/**
		 * The int is autoboxed to Integer, and the getters cast back to Integer, so a list given
		 * through setDevMem(ArrayList) has to hold Integer elements.
		 */
		public void addDevMem(int value) {
			if (this.devMemList == null)
				this.devMemList = new ArrayList();

			this.devMemList.add(value);
		}

		public void setDevMem(int value) {
			if (this.devMemList == null)
				this.devMemList = new ArrayList();

			this.devMemList.add(0, value);
		}

		public ArrayList getDevMemArray() {
			return this.devMemList;
		}

		/**
		 * Integer.MIN_VALUE stands for no entry, since every int could be a real value.
		 */
		public int getDevMem(int index) {
			if (this.devMemList == null || this.devMemList.size() <= index)
				return Integer.MIN_VALUE;

			return (Integer) this.devMemList.get(index);
		}

		public int getDevMem() {
			if (this.devMemList == null || this.devMemList.isEmpty())
				return Integer.MIN_VALUE;

			return (Integer) this.devMemList.get(0);
		}

		public void setHdrDate(ArrayList value) {
			this.hdrDateList = value;
		}

		/**
		 * Stored as a boxed Double. The HOBOSeries constructor passes values already multiplied by
		 * 1000.
		 */
		public void addHdrDate(double value) {
			if (this.hdrDateList == null)
				this.hdrDateList = new ArrayList();

			this.hdrDateList.add(value);
		}

		public void setHdrDate(double value) {
			if (this.hdrDateList == null)
				this.hdrDateList = new ArrayList();

			this.hdrDateList.add(0, value);
		}

		public ArrayList getHdrDateArray() {
			return this.hdrDateList;
		}

		/**
		 * Returns 0.0 when there is no entry at the index, so a missing date cannot be told apart
		 * from a stored zero.
		 */
		public double getHdrDate(int index) {
			if (this.hdrDateList == null || this.hdrDateList.size() <= index)
				return 0.0;

			return (Double) this.hdrDateList.get(index);
		}

		public double getHdrDate() {
			if (this.hdrDateList == null || this.hdrDateList.isEmpty())
				return 0.0;

			return (Double) this.hdrDateList.get(0);
		}

		public void setLnchDesc(String value) {
			this.lnchDesc = value;

		}

		public String getLnchDesc() {
			return this.lnchDesc;
		}

		public void setDepN(int value) {
			this.depN = value;
		}

		public int getDepN() {
			return this.depN;
		}

		public void setGMTMinsUser(int value) {
			this.gmtMinsUser = value;
		}

		public int getGMTMinsUser() {
			return this.gmtMinsUser;
		}

		public void setGMTMinsRaw(int value) {
			this.gmtMinsRaw = value;
		}

		public int getGMTMinsRaw() {
			return this.gmtMinsRaw;
		}

		public void setGMTMinsOrig(int value) {
			this.gmtMinsOrig = value;
		}

		public int getGMTMinsOrig() {
			return this.gmtMinsOrig;
		}

		public void setTimeZoneID(String value) {
			this.timeZoneId = value;
		}

		public String getTimeZoneID() {
			return this.timeZoneId;
		}

		/**
		 * Stored unscaled; only the HOBOSeries constructor multiplies this time by 1000.
		 */
		public void setLnchTime(double value) {
			this.lnchTime = value;
		}

		public double getLnchTime() {
			return this.lnchTime;
		}

		public void setFstSampleTime(double value) {
			this.fstSampleTime = value;
		}

		public double getFstSampleTime() {
			return this.fstSampleTime;
		}

		public void setStartLoggingDelay(double value) {
			this.startLoggingDelay = value;
		}

		public double getStartLoggingDelay() {
			return this.startLoggingDelay;
		}

		public void setWrap(boolean value) {
			this.wrap = value;
		}

		public boolean getWrap() {
			return this.wrap;
		}

		public void setWrapEnable(boolean value) {
			this.wrapEnable = value;
		}

		public boolean getWrapEnable() {
			return this.wrapEnable;
		}

		public void setWrapCount(int value) {
			this.wrapCount = value;
		}

		public int getWrapCount() {
			return this.wrapCount;
		}

		/**
		 * Replaces the negative-infinity default used to mark an unset value.
		 */
		public void setBattLnch(float value) {
			this.battLnch = value;
		}

		public float getBattLnch() {
			return this.battLnch;
		}

		public boolean getCropped() {
			return this.cropped;
		}

		public void setCropped(boolean value) {
			this.cropped = value;
		}

		public boolean getMerged() {
			return this.merged;
		}

		public void setMerged(boolean value) {
			this.merged = value;
		}

		public boolean getPasted() {
			return this.pasted;
		}

		public void setPasted(boolean value) {
			this.pasted = value;
		}

		public void setBattType(String value) {
			this.battType = value;
		}

		public String getBattType() {
			return this.battType;
		}

		/**
		 * decode uses the sum of these counts to size its result for the existing strings. If the
		 * sum is larger than the number of encoded values, the extra values come out 0.0.
		 */
		public void setSamplesN(int[] value) {
			this.samplesN = value;
		}

		public int[] getSamplesN() {
			return this.samplesN;
		}

		public void setMax(double value) {
			this.max = value;
		}

		public double getMax() {
			return this.max;
		}

		public void setMin(double value) {
			this.min = value;
		}

		public double getMin() {
			return this.min;
		}

		public void setAvg(double value) {
			this.avg = value;
		}

		public double getAvg() {
			return this.avg;
		}

		public double getStdDev() {
			return this.stdDev;
		}

		public void setStdDev(double value) {
			this.stdDev = value;
		}

		public void setTotalOnTime(double value) {
			this.totalOnTime = value;
		}

		public double getTotalOnTime() {
			return this.totalOnTime;
		}

		public void setTotalOffTime(double value) {
			this.totalOffTime = value;
		}

		public double getTotalOffTime() {
			return this.totalOffTime;
		}

		public void setPercentTimeOn(double value) {
			this.percentTimeOn = value;
		}

		public double getPercentTimeOn() {
			return this.percentTimeOn;
		}

		public void setPercentTimeOff(double value) {
			this.percentTimeOff = value;
		}

		public double getPercentTimeOff() {
			return this.percentTimeOff;
		}

		public void setNumberTransitionsToOn(long value) {
			this.transitionsToOn = value;
		}

		public long getNumberTransitionsToOn() {
			return this.transitionsToOn;
		}

		public void setNumberTransitionsToOff(long value) {
			this.transitionsToOff = value;
		}

		public long getNumberTransitionsToOff() {
			return this.transitionsToOff;
		}

		public void setMultiIntvl(boolean value) {
			this.multiIntvl = value;
		}

		public boolean getMultiIntvl() {
			return this.multiIntvl;
		}

		/**
		 * Stored by reference, so later changes the caller makes to the array are seen here.
		 */
		public void setInterval(double[] value) {
			this.interval = value;
		}

		public double[] getInterval() {
			return this.interval;
		}

		public void setSampling(boolean value) {
			this.sampling = value;
		}

		public boolean getSampling() {
			return this.sampling;
		}

		public void setSamplIntvl(double value) {
			this.samplIntvl = value;
		}

		public double getSamplIntvl() {
			return this.samplIntvl;
		}

		public boolean isBurstLoggingSupported() {
			return this.burstLoggingSupported;
		}

		public void setBurstLoggingSupported(boolean value) {
			this.burstLoggingSupported = value;
		}

		public boolean isBurstLoggingEnabled() {
			return this.burstLoggingEnabled;
		}

		public void setBurstLoggingEnabled(boolean value) {
			this.burstLoggingEnabled = value;
		}

		public double getBurstLoggingInterval() {
			return this.burstLoggingInterval;
		}

		public void setBurstLoggingInterval(double value) {
			this.burstLoggingInterval = value;
		}

		public void setChannelMax(double value) {
			this.chanMax = value;
		}

		public double getChannelMax() {
			return this.chanMax;
		}

		public void setChannelMin(double value) {
			this.chanMin = value;
		}

		public double getChannelMin() {
			return this.chanMin;
		}

		public void setLinScaleEnable(boolean value) {
			this.linScaleEnable = value;
		}

		public boolean getLinScaleEnable() {
			return this.linScaleEnable;
		}

		public void setFstScaleRaw(double value) {
			this.fstScaleRaw = value;
		}

		public double getFstScaleRaw() {
			return this.fstScaleRaw;
		}

		public void setScdScaleRaw(double value) {
			this.scdScaleRaw = value;
		}

		public double getScdScaleRaw() {
			return this.scdScaleRaw;
		}

		public void setFstScaleReal(double value) {
			this.fstScaleReal = value;
		}

		public double getFstScaleReal() {
			return this.fstScaleReal;
		}

		public void setScdScaleReal(double value) {
			this.scdScaleReal = value;
		}

		public double getScdScaleReal() {
			return this.scdScaleReal;
		}

		public void setEvent(boolean value) {
			this.event = value;
		}

		public boolean getEvent() {
			return this.event;
		}

		public void setCalDate(ArrayList value) {
			this.calDateList = value;
		}

		/**
		 * Appends a boxed Double; the HOBOSeries constructor passes the source value multiplied by
		 * 1000.
		 */
		public void addCalDate(double value) {
			if (this.calDateList == null)
				this.calDateList = new ArrayList();

			this.calDateList.add(value);
		}

		public void setCalDate(double value) {
			if (this.calDateList == null)
				this.calDateList = new ArrayList();

			this.calDateList.add(0, value);
		}

		public ArrayList getCalDateArray() {
			return this.calDateList;
		}

		/**
		 * Returns 0.0 when there is no entry, as for header dates.
		 */
		public double getCalDate(int index) {
			if (this.calDateList == null || this.calDateList.size() <= index)
				return 0.0;

			return (Double) this.calDateList.get(index);
		}

		public double getCalDate() {
			if (this.calDateList == null || this.calDateList.isEmpty())
				return 0.0;

			return (Double) this.calDateList.get(0);
		}

		public boolean isDOCalSupported() {
			return this.doCalSupported;
		}

		public void setDOCalSupported(boolean value) {
			this.doCalSupported = value;
		}

		public java.util.Date getDOCalDate() {
			return this.doCalDate;
		}

		/**
		 * The Date is stored by reference and shared with any copy made afterwards.
		 */
		public void setDOCalDate(java.util.Date value) {
			this.doCalDate = value;
		}

		public double getDOCalGain() {
			return this.doCalGain;
		}

		public void setDOCalGain(double value) {
			this.doCalGain = value;
		}

		public double getDOCalOffset() {
			return this.doCalOffset;
		}

		public void setDOCalOffset(double value) {
			this.doCalOffset = value;
		}

		public boolean isChannelCalibrationSupported() {
			return this.channelCalibrationSupported;
		}

		public void setChannelCalibrationSupported(boolean value) {
			this.channelCalibrationSupported = value;
		}

		public void setChannelCalibrationGain(double value) {
			this.channelCalibrationGain = value;
		}

		public double getChannelCalibrationGain() {
			return this.channelCalibrationGain;
		}

		public void setChannelCalibrationOffset(double value) {
			this.channelCalibrationOffset = value;
		}

		public double getChannelCalibrationOffset() {
			return this.channelCalibrationOffset;
		}

		public boolean isUX100Logger() {
			return this.ux100Logger;
		}

		public void setUX100Logger(boolean value) {
			this.ux100Logger = value;
		}

		public boolean isMXLogger() {
			return this.mxLogger;
		}

		public void setMXLogger(boolean value) {
			this.mxLogger = value;
		}

		public double getLocationLatitude() {
			return this.locationLatitude;
		}

		public void setLocationLatitude(double value) {
			this.locationLatitude = value;
		}

		public double getLocationLongitude() {
			return this.locationLongitude;
		}

		public void setLocationLongitude(double value) {
			this.locationLongitude = value;
		}

		public boolean isAudibleAlarm() {
			return this.audibleAlarm;
		}

		public void setAudibleAlarm(boolean value) {
			this.audibleAlarm = value;
		}

		public String getBluetoothGroupName() {
			return this.bluetoothGroupName;
		}

		public void setBluetoothGroupName(String value) {
			this.bluetoothGroupName = value;
		}

		public String getLauncherString() {
			return this.launcherString;
		}

		public void setLauncherString(String value) {
			this.launcherString = value;
		}

		public boolean isMXCO2Sensor() { return this.mxCo2Sensor; }
		public void setMXCO2Sensor(boolean bValue) { this.mxCo2Sensor = bValue;	}

		public boolean isAutoCalibration() { return this.autoCalibration; }
		public void setAutoCalibration(boolean bValue) { this.autoCalibration = bValue;	}

		public boolean isManualCalibration() { return this.manualCalibration; }
		public void setManualCalibration(boolean bValue) { this.manualCalibration = bValue;	}

		public boolean isAltitudeCompensation() { return this.altitudeCompensation; }
		public void setAltitudeCompensation(boolean bValue) { this.altitudeCompensation = bValue;	}

		public double getAltitude() { return this.altitude; }
		public void setAltitude(double dValue) { this.altitude = dValue; }

		public boolean isAltitudeUnitsEnglish() { return this.altitudeUnitsEnglish; }
		public void setAltitudeUnitsEnglish(boolean bValue) { this.altitudeUnitsEnglish = bValue; }

		public boolean isMXWaterLevelLogger() { return this.mxWaterLevelLogger; }
		public void setMXWaterLevelLogger(boolean bValue) {	this.mxWaterLevelLogger = bValue; }

		public double getWaterReferenceLevel() { return this.waterReferenceLevel; }
		public void setWaterReferenceLevel(double dValue) { this.waterReferenceLevel = dValue; }

		public double getWaterDensity() { return this.waterDensity; }
		public void setWaterDensity(double dValue) { this.waterDensity = dValue; }

		public void setReferenceWaterLevelTime(long value) { this.referenceWaterLevelTime = value; }
		public long getReferenceWaterLevelTime() { return this.referenceWaterLevelTime; }

		public void setReferenceWaterLevelUnits(boolean value) { this.referenceWaterLevelUnits = value; }
		public boolean getReferenceWaterLevelUnits() { return this.referenceWaterLevelUnits; }

		public void setWaterDensityUnits(boolean value) { this.waterDensityUnits = value; }
		public boolean getWaterDensityUnits() { return this.waterDensityUnits; }

		public void setRemoteSensorSerialNumber(long value) { this.remoteSensorSerialNumber = value; }
		public long getRemoteSensorSerialNumber() { return this.remoteSensorSerialNumber; }

		public void setRemoteSensorFirmwareVersion(int value) { this.remoteSensorFirmwareVersion = value; }
		public int getRemoteSensorFirmwareVersion() { return this.remoteSensorFirmwareVersion; }

		public void setCalculatedWaterLevel(double value) { this.calculatedWaterLevel = value; }
		public double getCalculatedWaterLevel() { return this.calculatedWaterLevel; }

		public void setRemoteSensorPid(int value) {	this.remoteSensorPid = value; }
		public int getRemoteSensorPid() { return this.remoteSensorPid; }

		public void setRemoteSensorCalibrationDate(long value) { this.remoteSensorCalibrationDate = value; }
		public long getRemoteSensorCalibrationDate() {return this.remoteSensorCalibrationDate; }

		/**
		 * Copied through this getter by the copy constructor and set from the source by the
		 * HOBOSeries constructor.
		 */
		public boolean getChannelIsLoggerFiltered() { return this.channelIsLoggerFiltered; }
		public void setChannelIsLoggerFiltered(boolean value) {
			this.channelIsLoggerFiltered = value;
		}



		public void setCustomInfo(String[] value) {
			this.m_CustomInfo = value;
		}

		public String[] getCustomInfo() {
			return this.m_CustomInfo;
		}

		public void setUType(boolean value) {
			this.uType = value;
		}

		public boolean getUType() {
			return this.uType;
		}

		public void setOMName(String value) {
			this.omName = value;
		}

		public String getOMName() {
			return this.omName;
		}

		public void setXAxis(int value)
		{
			this.xAxis = value;
		}

		public int getXAxis()
		{
			return this.xAxis;
		}

		public void setYAxis(int value)
		{
			this.yAxis = value;
		}

		public int getYAxis()
		{
			return this.yAxis;
		}

		public void setAlHiEnLaunch(boolean bValue)
		{
			this.alHiEnLaunch = bValue;
		}

		public boolean getAlHiEnLaunch()
		{
			return this.alHiEnLaunch;
		}

		public void setAlLoEnLaunch(boolean bValue)
		{
			this.alLoEnLaunch = bValue;
		}

		public boolean getAlLoEnLaunch()
		{
			return this.alLoEnLaunch;
		}

		public void setAlHiLaunch(double value)
		{
			this.alHiLaunch = value;
		}

		public double getAlHiLaunch()
		{
			return this.alHiLaunch;
		}

		public void setAlLoLaunch(double value)
		{
			this.alLoLaunch = value;
		}

		public double getAlLoLaunch()
		{
			return this.alLoLaunch;
		}

		public double getAlLoDisplay()
		{
			return this.alLoDisplay;
		}

		public void setAlLoDisplay(double value)
		{
			this.alLoDisplay = value;
		}

		public double getAlHiDisplay()
		{
			return this.alHiDisplay;
		}

		public void setAlHiDisplay(double value)
		{
			this.alHiDisplay = value;
		}

		public void setAlHiSamples(int value)
		{
			this.alHiSamples = value;
		}

		public int getAlHiSamples()
		{
			return this.alHiSamples;
		}

		public void setAlLoSamples(int value)
		{
			this.alLoSamples = value;
		}

		public int getAlLoSamples()
		{
			return this.alLoSamples;
		}

		public void setAlMode(int value)
		{
			this.alMode = value;
		}

		public int getAlMode()
		{
			return this.alMode;
		}

		public void setContactsNormallyClosed(boolean value)
		{
			this.contactsNormallyClosed = value;
		}

		public boolean getContactsNormallyClosed()
		{
			return this.contactsNormallyClosed;
		}

		public void setAlarmUntilHostContact(boolean value)
		{
			this.alarmUntilHostContact = value;
		}

		public boolean getAlarmUntilHostContact()
		{
			return this.alarmUntilHostContact;
		}

		public void setAlarmOnLowBattery(boolean value)
		{
			this.alarmOnLowBattery = value;
		}

		public boolean getAlarmOnLowBattery()
		{
			return this.alarmOnLowBattery;
		}

		public void setUSUnits(boolean value)
		{
			this.usUnits = value;
		}

		public boolean getUSUnits()
		{
			return this.usUnits;
		}

		public void setExtraAlarmSupport(boolean extraAlarmSupport)
		{
			this.extraAlarmSupport = extraAlarmSupport;
		}

		public boolean getExtraAlarmSupport()
		{
			return extraAlarmSupport;
		}

		public void setAlarmModeSupported(boolean alarmModeSupported)
		{
			this.alarmModeSupported = alarmModeSupported;
		}

		public boolean getAlarmModeSupported()
		{
			return alarmModeSupported;
		}

		public void setUX100StyleAlarmsSupported(boolean bUX100StyleAlarmsSupported)
		{
			this.ux100StyleAlarmsSupported=bUX100StyleAlarmsSupported;
		}
		
		public boolean isUX100StyleAlarmsSupported(){
			return ux100StyleAlarmsSupported;
		}

		public void setUX100AlarmHysteresisMode(byte alarmHysteresisMode)
		{
			this.ux100AlarmHysteresisMode = alarmHysteresisMode;
		}

		public byte getUX100AlarmHysteresisMode()
		{
			return ux100AlarmHysteresisMode;
		}

		public void setUX100MaintainAlarmMode(byte maintainAlarmMode)
		{
			this.ux100MaintainAlarmMode = maintainAlarmMode;
		}

		public byte getUX100MaintainAlarmMode()
		{
			return ux100MaintainAlarmMode;
		}

		public void setValPatt(String value) {
			this.valPatt = value;
		}

		public String getValPatt() {
			return this.valPatt;
		}

		/**
		 * Only stores the flag; the encoding in this class always writes 8-byte doubles whatever
		 * its value.
		 */
		public void set16Bit(boolean value) {
			this.is16Bit = value;
		}

		public boolean is16Bit() {
			return this.is16Bit;
		}

		public void setDeplNotes(String value) {
			this.deplNotes = value;
		}

		public String getDeplNotes() {
			return this.deplNotes;
		}

		public void setSensorInfoSupported(ArrayList value) {
			this.sensorInfoSupportedList = value;
		}

		/**
		 * Values are boxed Booleans, and the getters cast back to Boolean.
		 */
		public void addSensorInfoSupported(boolean value) {
			if (this.sensorInfoSupportedList == null)
				this.sensorInfoSupportedList = new ArrayList();

			this.sensorInfoSupportedList.add(value);
		}

		public void setSensorInfoSupported(boolean value) {
			if (this.sensorInfoSupportedList == null)
				this.sensorInfoSupportedList = new ArrayList();

			this.sensorInfoSupportedList.add(0, value);
		}

		public ArrayList getSensorInfoSupportedArray() {
			return this.sensorInfoSupportedList;
		}

		/**
		 * Returns false both when the entry is false and when it is missing.
		 */
		public boolean isSensorInfoSupported(int index) {
			if (this.sensorInfoSupportedList == null || this.sensorInfoSupportedList.size() <= index)
				return false;

			return (Boolean) this.sensorInfoSupportedList.get(index);
		}

		public boolean isSensorInfoSupported() {
			if (this.sensorInfoSupportedList == null || this.sensorInfoSupportedList.isEmpty())
				return false;

			return (Boolean) this.sensorInfoSupportedList.get(0);
		}

		public Boolean getDerived() {
			return this.derived;
		}

		public void setDerived(Boolean value) {
			this.derived = value;
		}

		public Boolean getReal() {
			return this.real;
		}

		public void setReal(Boolean value) {
			this.real = value;
		}

		public Boolean getUseDerivedAndReal() {
			return this.UseDerivedAndReal;
		}

		/**
		 * Maps null to false, so an unset flag reads false here while getUseDerivedAndReal returns
		 * null.
		 */
		public Boolean useDerivedAndReal() {
			if (this.UseDerivedAndReal == null)
				return false;
			else
				return this.UseDerivedAndReal;
		}

		public void setUseDerivedAndReal(Boolean value) {
			this.UseDerivedAndReal = value;
		}

		public void setChannelName(String value)
		{
			this.m_ChannelName = value;
		}

		public String getChannelName()
		{
			return this.m_ChannelName;
		}

		public void setChanSerial(ArrayList value) {
			this.chanSerialList = value;
		}

		/**
		 * Same append and front-insert pattern as the serial number list.
		 */
		public void addChanSerial(String value) {
			if (this.chanSerialList == null)
				this.chanSerialList = new ArrayList();

			this.chanSerialList.add(value);
		}

		public void setChanSerial(String value) {
			if (this.chanSerialList == null)
				this.chanSerialList = new ArrayList();

			this.chanSerialList.add(0, value);
		}

		public ArrayList getChanSerialArray() {
			return this.chanSerialList;
		}

		public String getChanSerial(int index) {
			if (this.chanSerialList == null || this.chanSerialList.size() <= index)
				return null;

			return (String) this.chanSerialList.get(index);
		}

		public String getChanSerial() {
			if (this.chanSerialList == null || this.chanSerialList.isEmpty())
				return null;

			return (String) this.chanSerialList.get(0);
		}

		public void setSubSensorNumber(ArrayList value) {
			this.subSensorNumberList = value;
		}

		public void addSubSensorNumber(int value) {
			if (this.subSensorNumberList == null)
				this.subSensorNumberList = new ArrayList();

			this.subSensorNumberList.add(value);
		}

		public void setSubSensorNumber(int value) {
			if (this.subSensorNumberList == null)
				this.subSensorNumberList = new ArrayList();

			this.subSensorNumberList.add(0, value);
		}

		public ArrayList getSubSensorNumberArray() {
			return this.subSensorNumberList;
		}

		/**
		 * Integer.MIN_VALUE marks a missing entry, as in the device memory list.
		 */
		public int getSubSensorNumber(int index) {
			if (this.subSensorNumberList == null || this.subSensorNumberList.size() <= index)
				return Integer.MIN_VALUE;

			return (Integer) this.subSensorNumberList.get(index);
		}

		public int getSubSensorNumber() {
			if (this.subSensorNumberList == null || this.subSensorNumberList.isEmpty())
				return Integer.MIN_VALUE;

			return (Integer) this.subSensorNumberList.get(0);
		}

		public void setPartNumber(ArrayList value) {
			this.partNumberList = value;
		}

		public void addPartNumber(String value) {
			if (this.partNumberList == null)
				this.partNumberList = new ArrayList();

			this.partNumberList.add(value);
		}

		public void setPartNumber(String value) {
			if (this.partNumberList == null)
				this.partNumberList = new ArrayList();

			this.partNumberList.add(0, value);
		}

		public ArrayList getPartNumberArray() {
			return this.partNumberList;
		}

		public String getPartNumber(int index) {
			if (this.partNumberList == null || this.partNumberList.size() <= index)
				return null;

			return (String) this.partNumberList.get(index);
		}

		public String getPartNumber() {
			if (this.partNumberList == null || this.partNumberList.isEmpty())
				return null;

			return (String) this.partNumberList.get(0);
		}

		/**
		 * Uses labelList, the same list as setLabel and getLabel, so a location and a label are
		 * one entry: setLocation("X") makes getLabel() return "X".
		 */
		public void setLocation(String value) {
			if (this.labelList == null)	this.labelList = new ArrayList();
			this.labelList.add(0, value);
		}

		/**
		 * Same result as getLabel().
		 */
		public String getLocation() {
			if (this.labelList == null || this.labelList.isEmpty())	return null;
			return (String) this.labelList.get(0);
		}

		public void setLabel(ArrayList value) {
			this.labelList = value;
		}

		public void addLabel(String value) {
			if (this.labelList == null)
				this.labelList = new ArrayList();

			this.labelList.add(value);
		}

		/**
		 * Inserts at the front without removing the previous label, as setLocation does.
		 */
		public void setLabel(String value) {
			if (this.labelList == null)
				this.labelList = new ArrayList();

			this.labelList.add(0, value);
		}

		public ArrayList getLabelArray() {
			return this.labelList;
		}

		public String getLabel(int index) {
			if (this.labelList == null || this.labelList.size() <= index)
				return null;

			return (String) this.labelList.get(index);
		}

		public String getLabel() {
			if (this.labelList == null || this.labelList.isEmpty())
				return null;

			return (String) this.labelList.get(0);
		}

		public void setResolution(ArrayList value) {
			this.resolutionList = value;
		}

		public void addResolution(int value) {
			if (this.resolutionList == null)
				this.resolutionList = new ArrayList();

			this.resolutionList.add(value);
		}

		/**
		 * Boxed as Integer; the getters cast back and return Integer.MIN_VALUE for a missing
		 * entry.
		 */
		public void setResolution(int value) {
			if (this.resolutionList == null)
				this.resolutionList = new ArrayList();

			this.resolutionList.add(0, value);
		}

		public ArrayList getResolutionArray() {
			return this.resolutionList;
		}

		public int getResolution(int index) {
			if (this.resolutionList == null || this.resolutionList.size() <= index)
				return Integer.MIN_VALUE;

			return (Integer) this.resolutionList.get(index);
		}

		public int getResolution() {
			if (this.resolutionList == null || this.resolutionList.isEmpty())
				return Integer.MIN_VALUE;

			return (Integer) this.resolutionList.get(0);
		}

		public void setWarmUpTime(ArrayList value) {
			this.warmUpTimeList = value;
		}

		public void addWarmUpTime(String value) {
			if (this.warmUpTimeList == null)
				this.warmUpTimeList = new ArrayList();

			this.warmUpTimeList.add(value);
		}

		/**
		 * Stored as a String, unlike most other per-sensor values, which are numeric.
		 */
		public void setWarmUpTime(String value) {
			if (this.warmUpTimeList == null)
				this.warmUpTimeList = new ArrayList();

			this.warmUpTimeList.add(0, value);
		}

		public ArrayList getWarmUpTimeArray() {
			return this.warmUpTimeList;
		}

		public String getWarmUpTime(int index) {
			if (this.warmUpTimeList == null || this.warmUpTimeList.size() <= index)
				return null;

			return (String) this.warmUpTimeList.get(index);
		}

		public String getWarmUpTime() {
			if (this.warmUpTimeList == null || this.warmUpTimeList.isEmpty())
				return null;

			return (String) this.warmUpTimeList.get(0);
		}

		public void setSensorPartNumber(ArrayList value) {
			this.sensorPartNumberList = value;
		}

		public void addSensorPartNumber(String value) {
			if (this.sensorPartNumberList == null)
				this.sensorPartNumberList = new ArrayList();

			this.sensorPartNumberList.add(value);
		}

		public void setSensorPartNumber(String value) {
			if (this.sensorPartNumberList == null)
				this.sensorPartNumberList = new ArrayList();

			this.sensorPartNumberList.add(0, value);
		}

		public ArrayList getSensorPartNumberArray() {
			return this.sensorPartNumberList;
		}

		public String getSensorPartNumber(int index) {
			if (this.sensorPartNumberList == null || this.sensorPartNumberList.size() <= index)
				return null;

			return (String) this.sensorPartNumberList.get(index);
		}

		public String getSensorPartNumber() {
			if (this.sensorPartNumberList == null || this.sensorPartNumberList.isEmpty())
				return null;

			return (String) this.sensorPartNumberList.get(0);
		}

		public void setUserConfigurationMin(ArrayList value) {
			this.userConfigurationMinList = value;
		}

		public void addUserConfigurationMin(float value) {
			if (this.userConfigurationMinList == null)
				this.userConfigurationMinList = new ArrayList();

			this.userConfigurationMinList.add(value);
		}

		public void setUserConfigurationMin(float value) {
			if (this.userConfigurationMinList == null)
				this.userConfigurationMinList = new ArrayList();

			this.userConfigurationMinList.add(0, value);
		}

		public ArrayList getUserConfigurationMinArray() {
			return this.userConfigurationMinList;
		}

		/**
		 * Negative infinity marks a missing entry here and in the other float getters below,
		 * including the maximum ones.
		 */
		public float getUserConfigurationMin(int index) {
			if (this.userConfigurationMinList == null || this.userConfigurationMinList.size() <= index)
				return Float.NEGATIVE_INFINITY;

			return (Float) this.userConfigurationMinList.get(index);
		}

		public float getUserConfigurationMin() {
			if (this.userConfigurationMinList == null || this.userConfigurationMinList.isEmpty())
				return Float.NEGATIVE_INFINITY;

			return (Float) this.userConfigurationMinList.get(0);
		}

		public void setUserConfigurationMax(ArrayList value) {
			this.userConfigurationMaxList = value;
		}

		public void addUserConfigurationMax(float value) {
			if (this.userConfigurationMaxList == null)
				this.userConfigurationMaxList = new ArrayList();

			this.userConfigurationMaxList.add(value);
		}

		public void setUserConfigurationMax(float value) {
			if (this.userConfigurationMaxList == null)
				this.userConfigurationMaxList = new ArrayList();

			this.userConfigurationMaxList.add(0, value);
		}

		public ArrayList getUserConfigurationMaxArray() {
			return this.userConfigurationMaxList;
		}

		public float getUserConfigurationMax(int index) {
			if (this.userConfigurationMaxList == null || this.userConfigurationMaxList.size() <= index)
				return Float.NEGATIVE_INFINITY;

			return (Float) this.userConfigurationMaxList.get(index);
		}

		public float getUserConfigurationMax() {
			if (this.userConfigurationMaxList == null || this.userConfigurationMaxList.isEmpty())
				return Float.NEGATIVE_INFINITY;

			return (Float) this.userConfigurationMaxList.get(0);
		}

		public void setNativeConfigurationLow(ArrayList value) {
			this.nativeConfigurationLowList = value;
		}

		public void addNativeConfigurationLow(float value) {
			if (this.nativeConfigurationLowList == null)
				this.nativeConfigurationLowList = new ArrayList();

			this.nativeConfigurationLowList.add(value);
		}

		/**
		 * Boxed as Float; the getters cast back, so lists given through the ArrayList setter have
		 * to hold Float elements.
		 */
		public void setNativeConfigurationLow(float value) {
			if (this.nativeConfigurationLowList == null)
				this.nativeConfigurationLowList = new ArrayList();

			this.nativeConfigurationLowList.add(0, value);
		}

		public ArrayList getNativeConfigurationLowArray() {
			return this.nativeConfigurationLowList;
		}

		public float getNativeConfigurationLow(int index) {
			if (this.nativeConfigurationLowList == null || this.nativeConfigurationLowList.size() <= index)
				return Float.NEGATIVE_INFINITY;

			return (Float) this.nativeConfigurationLowList.get(index);
		}

		public float getNativeConfigurationLow() {
			if (this.nativeConfigurationLowList == null || this.nativeConfigurationLowList.isEmpty())
				return Float.NEGATIVE_INFINITY;

			return (Float) this.nativeConfigurationLowList.get(0);
		}

		public void setNativeConfigurationHigh(ArrayList value) {
			this.nativeConfigurationHighList = value;
		}

		public void addNativeConfigurationHigh(float value) {
			if (this.nativeConfigurationHighList == null)
				this.nativeConfigurationHighList = new ArrayList();

			this.nativeConfigurationHighList.add(value);
		}

		public void setNativeConfigurationHigh(float value) {
			if (this.nativeConfigurationHighList == null)
				this.nativeConfigurationHighList = new ArrayList();

			this.nativeConfigurationHighList.add(0, value);
		}

		public ArrayList getNativeConfigurationHighArray() {
			return this.nativeConfigurationHighList;
		}

		public float getNativeConfigurationHigh(int index) {
			if (this.nativeConfigurationHighList == null || this.nativeConfigurationHighList.size() <= index)
				return Float.NEGATIVE_INFINITY;

			return (Float) this.nativeConfigurationHighList.get(index);
		}

		public float getNativeConfigurationHigh() {
			if (this.nativeConfigurationHighList == null || this.nativeConfigurationHighList.isEmpty())
				return Float.NEGATIVE_INFINITY;

			return (Float) this.nativeConfigurationHighList.get(0);
		}

		public void setNativeUnits(ArrayList value) {
			this.nativeUnitsList = value;
		}

		public void addNativeUnits(String value) {
			if (this.nativeUnitsList == null)
				this.nativeUnitsList = new ArrayList();

			this.nativeUnitsList.add(value);
		}

		public void setNativeUnits(String value) {
			if (this.nativeUnitsList == null)
				this.nativeUnitsList = new ArrayList();

			this.nativeUnitsList.add(0, value);
		}

		public ArrayList getNativeUnitsArray() {
			return this.nativeUnitsList;
		}

		public String getNativeUnits(int index) {
			if (this.nativeUnitsList == null || this.nativeUnitsList.size() <= index)
				return null;

			return (String) this.nativeUnitsList.get(index);
		}

		public String getNativeUnits() {
			if (this.nativeUnitsList == null || this.nativeUnitsList.isEmpty())
				return null;

			return (String) this.nativeUnitsList.get(0);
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

		public void setFilterOriginalSeries(String filterOriginal) {
			this.filterOriginalSeries = filterOriginal;
		}

		/**
		 * True when the HOBOSeries constructor found a non-empty time string; the copy constructor
		 * carries it over.
		 */
		public boolean isTimeAlsoRequiredInArchive() {
			return this.timeAlsoRequiredInArchive;
		}

		public void setTimeAlsoRequiredInArchive(boolean timeAlsoRequiredInArchive) {
			this.timeAlsoRequiredInArchive = timeAlsoRequiredInArchive;
		}

		public OPlotManager.ChannelDisplayModes getChannelDisplayMode() {
			return channelDisplayMode;
		}

		/**
		 * Starts as LOGGER in the HOBOSeries constructor and is copied by the copy constructor.
		 */
		public void setChannelDisplayMode(OPlotManager.ChannelDisplayModes channelDisplayMode) {
			this.channelDisplayMode = channelDisplayMode;
		}

		public String getDeviceLabel() {
			return deviceLabel;
		}

		public void setDeviceLabel(String deviceLabel) {
			this.deviceLabel = deviceLabel;
		}

		public String getTagText() { return tagText; }
		public void setTagText(String tagText) { this.tagText = tagText; }

		public ERUNTIME_UNITS getRuntimeUnits() {
			return this.runtimeUnits;
		}

		public void setRuntimeUnits(ERUNTIME_UNITS value) {
			this.runtimeUnits = value;
		}

		public ERUNTIME_DESCRIPTION getRuntimeDescription() {
			return this.runtimeDescription;
		}

		public void setRuntimeDescription(ERUNTIME_DESCRIPTION value) {
			this.runtimeDescription = value;
		}

		/**
		 * True only when the flag is set and a data list is present, so setting the flag alone is
		 * not enough.
		 */
		public boolean getDataEvent() {
			if (this.m_bIsDataEvent == true && this.DataEventData != null)
				return true;

			return false;
		}

		/**
		 * Prints a line to standard output on every call, then stores the flag. The data list is
		 * not checked here, so getDataEvent stays false until data is set.
		 */
		public void setDataEvent(boolean value) {
			if (value == true)
			{
				System.out.println("In HOBOSeriesX.setDataEvent set true");
			}
			else
				System.out.println("In HOBOSeriesX.setDataEvent set false");

			this.m_bIsDataEvent = value;
		}

		public ArrayList getDataEventData() {
			return this.DataEventData;
		}

		/**
		 * Requires getDataEvent as well, so the numeric flag alone never makes this return true.
		 */
		public boolean getDataEventNumeric() {
			if (getDataEvent() == true && this.m_bIsDataEventNumeric == true)
				return true;
			else
				return false;
		}

		public void setDataEventNumeric(boolean bValue) {
			this.m_bIsDataEventNumeric = bValue;
		}

		/**
		 * First stores the caller's reference, then for a non-null list replaces it with a new
		 * list holding the same elements, so later changes to the caller's list are not seen. Each
		 * element must be a String, because the loop casts every one.
		 */
		public void setDataEventData(ArrayList value) {
			this.DataEventData = value;

			System.out.println("In HOBOSeriesX.setExtraData()" );

			if (value != null)
			{
				System.out.println("Found Extra Data, length=" + Integer.toString(value.size()));
				this.DataEventData = new ArrayList(value.size());

				// A non-String element throws ClassCastException at that point, after the earlier
				// elements have already been copied.
				for(String s:(ArrayList<String>)value)
				{
					this.DataEventData.add(s);
				}
			}
			else
				System.out.println("Extra Data is null");
		}
	}
}
