/*
 * Holds one plotted time/value series: a time array (channel 0, milliseconds) and a value array
 * (channel 1), with drawing flags, alarm limits and bounds, and renders it into its pane. The
 * constructors build a series in one of four ways: a plain copy of another series, a copy re-homed
 * under a new data set id, a copy cropped to a time window, or an aggregate of another series into
 * fixed or calendar bins. Drawing goes from Draw through FindVisibleLimits, Clip2D and PixX/PixY
 * into point buffers, which are flushed as polylines and broken at the gap start times held in
 * startTimes. The current bounds (xmin..ymax), set by SetRealBounds or CalcBaseBounds, drive every
 * pixel conversion and hit test, so they must be set before drawing or picking. Display settings
 * round-trip through a HashMap in getCurrentProperties and restore, which reattach axes by
 * comparing axis UUIDs.
 */
package Graphing;

import Milebex.HOBOViewX;
import Milebex.OAxisRule;
import Milebex.OLineRule;
import Milebex.OPlotManager;
import Milebex.utilities.DurationFormat;

import Data.IData;
import Data.IDataAbstractFactory;
import Data.IDataFactory;

import RalreVan.OnsetSystem;
import RalreVan.channel.IChannelColumnView;
import RalreVan.measurement.OMAirVelocity;
import RalreVan.measurement.OMeasurement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.UUID;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LGSeries extends LGPane implements IChannelColumnView,
		Serializable, Cloneable {

	/**
	 * Localized strings read here: the "time" axis name, the duration display format and the title
	 * of the drawing-error dialog.
	 */
	protected static ResourceBundle graphingBundle = java.util.ResourceBundle
			.getBundle("Graphing/Graphing");

	private static Logger logger = LogManager.getLogger(LGSeries.class);

	/**
	 * High alarm level in value-axis units. DrawInit sets it to 100. When both alarms are shown
	 * and it is below mAlarmLow, CalcBaseBounds swaps the two.
	 */
	public double mAlarmHigh; // Alert Series Member

	/**
	 * Low alarm level. DrawInit sets it to 0. When the low alarm is shown, CalcBaseBounds
	 * stretches the y range to include it.
	 */
	public double mAlarmLow; // Alert Series Member

	/**
	 * Display copy of the high alarm, held and returned by its accessors; no drawing or bounds
	 * code here reads it.
	 */
	public double mAlarmHighDisplay; // Alert Series Member

	public double mAlarmLowDisplay; // Alert Series Member

	/**
	 * Shows the low alarm band in Draw and lets CalcBaseBounds widen the y range to the low alarm.
	 */
	public boolean mLowAlarmsFlag; // Alert Series Member

	/**
	 * Shows the high alarm band in Draw and lets CalcBaseBounds widen the y range to the high
	 * alarm.
	 */
	public boolean mHighAlarmsFlag; // Alert Series Member

	/**
	 * Symbol type passed to DrawSinglePoint for data points; DrawInit sets it to 0.
	 */
	public int mPointType; // Draw Series Member

	/**
	 * When true, Draw calls DrawPointsFAST. A series with exactly one point draws its point even
	 * when this is false.
	 */
	public boolean mPointsFlag; // Draw Series Member

	/**
	 * Lines are drawn only when this is true. mStepFlag then picks the step renderer over the
	 * straight polyline.
	 */
	public boolean mLinesFlag; // Draw Series Member

	public boolean mStepFlag; // Draw Series Member

	/**
	 * Index into x and y read by DrawPointLocationIndicators and DrawIntersectLine. It must be
	 * below mNumPoints whenever mPointIndicator is on. DrawInit resets it to 0.
	 */
	public int mSelectedPoint; // General Series Member

	public int mEventCode; // General Series Member

	public int mSubEventCode; // General Series Member

	/**
	 * Stored as given; getFullEventType returns its absolute value. The copy-from-source
	 * constructor falls back to mEventCode when this is 0.
	 */
	public int mFullEventCode; // General Series Member

	public String mLocationString; // General Series Member

	/**
	 * Unit choices. Constructors share the array with the source series; cloneSeries copies it.
	 */
	public String[] m_ArrayUnitOptions; // General Series Member

	/**
	 * Stays -1 until a unit index is assigned.
	 */
	public int m_iCurrentUnitIndex = -1;

	/**
	 * A null here reads back as an empty string through getUnitName.
	 */
	public String mUnitName = null;

	/**
	 * Passed to dataFactory.setId every time it is assigned. It must be set before new IData
	 * instances are requested, so that they belong to this data set.
	 */
	public String dataSetId;

	/**
	 * Transient, so it reads false again after deserialization.
	 */
	public transient boolean valueAxisbuilt = false;

	public transient boolean timeAxisbuilt = false;

	/**
	 * Random per instance. cloneSeries copies it, so a clone keeps the original's identity. Being
	 * transient, it is not written out by serialization.
	 */
	public transient UUID seriesUUID = java.util.UUID.randomUUID();

	/**
	 * Transient removal marker; it is not read inside this class.
	 */
	public transient boolean removeFlag = false;

	/**
	 * When true, Draw calls DrawIntersectMarker after the points.
	 */
	public transient boolean mIntersect; // Draw Series Member

	/**
	 * Value-axis caption. The binning constructor derives it from calcType and also uses it as the
	 * source of the unit name.
	 */
	public transient String mValueAxisName; // General Series Member

	/**
	 * When true, Draw adds the selected-point line and the axis-edge markers.
	 */
	public transient boolean mPointIndicator; // Draw Series Member

	/**
	 * Minimum pixel gap between drawn point symbols. It applies only when lines are shown and the
	 * gap is non-zero; DrawInit sets it to 0.
	 */
	public transient short mPointSpacing; // Draw Series Member

	/**
	 * Copied into a new LGRealPoint by cloneSeries, so a clone does not share it.
	 */
	public transient LGRealPoint mIntersectPt; // Draw Series Member

	public transient boolean isSigned = false;

	public transient String strLaunchUser = null;

	public transient String strReadoutUser = null;

	public transient Calendar calSignTimestamp = null;

	public transient int iTimezoneOffset = 0;

	/**
	 * Per-series descriptor used for the sample count, IDs, serials, time zone and descriptions.
	 * Many accessors dereference it without a check, so those accessors need it set.
	 */
	public transient HOBOViewX.HOBOSeriesX m_HOBOseries = null; // General
																// Series Member

	public transient ArrayList mCollLabels = new ArrayList(); // General Series
																// Member

	public transient ArrayList mCollLabelsInd = new ArrayList(); // General
																	// Series
																	// Member

	// Base Series Members
	protected double xmin; // Bounds Series Member

	/**
	 * Together with xmin these are the current visible bounds: time in milliseconds on x, values
	 * on y. PixX, PixY, RealX, RealY, ClipPoint and Clip2D all read them.
	 */
	protected double ymin; // Bounds Series Member

	protected double xmax; // Bounds Series Member

	protected double ymax; // Bounds Series Member

	/**
	 * Base bounds hold the data extent written by SetRealBaseBounds (through CalcBaseBounds);
	 * DrawStackedRangeBackground reads them.
	 */
	protected double baseXmin; // Bounds Series Member

	protected double baseYmin; // Bounds Series Member

	protected double baseXmax; // Bounds Series Member

	protected double baseYmax; // Bounds Series Member

	/**
	 * Time used as the x position of an empty series. CalcBaseBounds gives it a 1000 ms wide
	 * range.
	 */
	protected double mNoPointsTime; // General Series Member

	/**
	 * Count of valid points. Every loop over x and y stops here, even when a backing array is
	 * longer.
	 */
	protected int mNumPoints; // General Series Member

	/**
	 * Carried between series. GetChannel and GetValueAtIndex treat channel 0 as time and any other
	 * number as value, whatever this count is.
	 */
	protected short mNumChannels; // General Series Member

	/**
	 * Crosshair mode: when true, GetPointLocation and FindNearestPoint return points even when
	 * they lie outside the bounds.
	 */
	protected boolean mbXHair = false; // General Series Member

	/**
	 * Matched against the plot table's column ids in restore to find the header to retitle.
	 */
	protected int mGroupIndex = 0; // General Series Member

	/**
	 * By getCurrentProperties and restoreAxes, index 0 holds the time axis and index 1 the value
	 * axis. DrawInit clears both.
	 */
	protected LGAxis[] mAxis = new LGAxis[2]; // General Series Member

	/**
	 * Creates every IData instance for x and y. Its id follows dataSetId.
	 */
	protected IDataFactory dataFactory = IDataAbstractFactory.getFactory();

	/**
	 * Time channel in milliseconds. The binary searches assume it is in ascending order.
	 */
	protected IData x; // Data Series Member

	/**
	 * Value channel, index-aligned with the time channel.
	 */
	protected IData y; // Data Series Member

	/**
	 * An array list of long values that are Gap start times
	 */
	private ArrayList startTimes = new ArrayList();

	/**
	 * Step passed to ULGHelp.roundTo for each bin value at the end of the binning constructor.
	 */
	public static final double FILTER_ROUNDING_FACTOR = 0.0000001;

	/**
	 * Used to determine if series is a dataEvent
	 */
	private transient boolean dataEvent;

	/**
	 * Extra data for this series
	 */
	private transient ArrayList extraData;

	/**
	 * Flag for numeric series
	 */
	private transient boolean dataEventNumeric;

	/**
	 * Leaves x and y null. getTimeData and getValueData create them on first use.
	 */
	public LGSeries() {
		// Do Nothing Constructor
	}

	/**
	 * Sets the counts, clears the special-case flags and applies the DrawInit defaults. x and y
	 * stay null until they are assigned or created lazily.
	 */
	public LGSeries(short numChannels, int numPoints) {
		mNumChannels = numChannels;
		mNumPoints = numPoints;

		InitSeriesChannelData();

		DrawInit();

	}

	/**
	 * A constructor that will create a new <code>LGSeries</code> based on the
	 * properties of source. The data arrays are shared with source, or newly
	 * created when source holds no points.
	 */
	public LGSeries(short numChannels, int numPoints, LGSeries source) {
		// Chaining first applies the DrawInit defaults; the copies below then overwrite them with
		// the source's settings.
		this( numChannels, numPoints );
		if(null != source) {

			this.dataSetId = source.dataSetId;
			// The id is set before getInstance below, so new arrays belong to the source's data
			// set.
			this.dataFactory.setId( dataSetId );

			// An empty source gets fresh arrays of numPoints. Otherwise the IData objects are
			// shared, so writes through either series show in both.
			if(0 == source.getSeriesLength()) {
				this.x = this.dataFactory.getInstance( numPoints );
				this.y = this.dataFactory.getInstance( numPoints );
			}
			else {
				this.x = source.getTimeData();
				this.y = source.getValueData();
			}

			this.mName=source.getName();
			this.mEventCode=source.getEventType();
			this.mSubEventCode=source.getSubEventType();
			this.mFullEventCode=source.getFullEventType();
			// A zero full event code falls back to the primary code, for example event 7 with full
			// code 0 gives 7.
			if(mFullEventCode == 0) {
				 mFullEventCode = mEventCode;
			}
			this.m_iCurrentUnitIndex=source.getCurrentUnitIndex();
			this.mUnitName=source.getUnitName();
			this.mValueAxisName=source.mValueAxisName;
			// Takes the source's state-name array, or a new two-slot array when the source has
			// none.
			this.stateNames=source.getStateNames();

			this.mHighAlarmsFlag=source.getShowAlarmHigh();
			this.mLowAlarmsFlag=source.getShowAlarmLow();
			this.mAlarmHigh=source.getAlarmHigh();
			this.mAlarmLow=source.getAlarmLow();

			Color sourceColor = source.getPaneColor();
			// Builds a separate Color with the same red, green, blue and alpha.
			this.mPaneColor = new Color(sourceColor.getRed(), sourceColor.getGreen(), sourceColor.getBlue(), sourceColor.getAlpha());

			this.mLinesFlag=source.getShowLines();
			this.mLineStyle=source.getLineStyle();
			this.mLineWidth=source.getLineWidth();
			this.mStepFlag=source.getShowSteps();
			this.mPointsFlag=source.getShowPoints();
			this.mPtRadius=source.getPointSize();
			this.mPointType=source.getPointType();

			this.isSigned=source.isSigned;
			this.strLaunchUser=source.strLaunchUser;
			this.strReadoutUser=source.strReadoutUser;
			this.calSignTimestamp=source.calSignTimestamp;
			this.iTimezoneOffset=source.iTimezoneOffset;

			// The gap start list is shared with the source, not copied.
			this.startTimes=source.getStartTimes();

			// Copies all six special-case flags, matching the length of SpecialCase.
			for(int i=0; i < 6; i++){
				this.SpecialCase[i] = source.SpecialCase[i];
			}

			// Flag 0 makes Draw shade a state band labelled with these two names.
			if (this.GetSpecialCase(0)) {
				this.stateNames[0]=source.stateNames[0];
				this.stateNames[1]=source.stateNames[1];
			}
		}
	}

	@Override
	public String toString() {
		// Produces, for example, "Temp(C)". A null unit name shows as the text null because the
		// field is read directly.
		return mName + "(" + mUnitName + ")";
	}

	/**
	 * Replaces the data arrays with the given time and value arrays and marks
	 * the series as merged.
	 */
	public void fillDataArrays(double[] xArray, double[] yArray) {
		// Needs m_HOBOseries set and a non-empty xArray. mNumPoints is not touched here, so
		// callers keep it in step with the new array length.
		this.x = dataFactory.getInstance( xArray );
		this.y = dataFactory.getInstance( yArray );
		this.m_HOBOseries.setSeries(this);
		// The first time in the array becomes the first sample time and then the empty-series
		// time.
		m_HOBOseries.setFstSampleTime(xArray[0]);
		m_HOBOseries.setMerged(true);
		SetNoPointsTime(m_HOBOseries.getFstSampleTime());
	}

	/**
	 * Copies newSeries, then rewraps its time and value arrays as new IData instances under
	 * dataSetId.
	 */
	public LGSeries(LGSeries newSeries, String dataSetId) {
		this( newSeries );
		this.dataSetId = dataSetId;
		this.dataFactory.setId( this.dataSetId );

		// Reads from the source series, not from the deep clones the chained constructor made.
		IData series1Data = newSeries.getValueData();
		IData series1Time = newSeries.getTimeData();

		double[] newSeriesArray = series1Data.getDataArray();
		double[] newTimeArray = series1Time.getDataArray();

		this.y = this.dataFactory.getInstance( newSeriesArray );
		this.x = this.dataFactory.getInstance( newTimeArray );
	}

	/**
	 * Deep-clones both data arrays and builds a new m_HOBOseries from the source's, rebinding it
	 * to this series. Line and point styles keep their DrawInit defaults.
	 */
	public LGSeries(LGSeries series) {
		mNumChannels = series.mNumChannels;
		mNumPoints = series.mNumPoints;

		m_HOBOseries = new HOBOViewX.HOBOSeriesX(series.m_HOBOseries);
		m_HOBOseries.setSeries(this);
		mEventCode = series.mEventCode;
		mSubEventCode = series.mSubEventCode;

		dataSetId = series.dataSetId;
		this.dataFactory.setId( dataSetId );
		this.startTimes = series.startTimes;

		this.x = series.getTimeData().deepClone();
		this.y = series.getValueData().deepClone();

		// This runs before the flag copy loop below. Running InitSeriesChannelData after that loop
		// would wipe the copied special cases.
		InitSeriesChannelData();

		DrawInit();

		SetNoPointsTime(series.GetNoPointsTime());

		for (int i = 0; i < 6; i++) {
			SpecialCase[i] = series.SpecialCase[i];
		}

		// Bounds are computed once data and flags are in place. Alarm flags are still false after
		// DrawInit, so alarms do not widen them here.
		CalcBaseBounds();

		SetName(series.getName());
		setUnitName(series.getUnitName());
		SetUnitOptions(series.GetUnitOptions());
		setCurrentUnitIndex(series.getCurrentUnitIndex());
		// The axis name comes from the live value axis when one is attached, otherwise from the
		// stored name.
		LGAxis axis = series.GetAxis(1);
		if (axis != null) {
			mValueAxisName = axis.getName();
		} else {
			mValueAxisName = series.mValueAxisName;
		}
		if (GetSpecialCase(0)) {
			stateNames[0] = series.stateNames[0];
			stateNames[1] = series.stateNames[1];
		}
		isSigned = series.isSigned;
		strLaunchUser = series.strLaunchUser;
		strReadoutUser = series.strReadoutUser;
		calSignTimestamp = series.calSignTimestamp;
		iTimezoneOffset = series.iTimezoneOffset;
	}

	// Calendar day-of-week values indexed by the start day setting
	private int dayOfWeekIndex[] = { 1, 1, 2, 3, 4, 5, 6, 7 };

	/**
	 * Aggregates series into one point per bin. intType picks the unit (0 day, 1 hour, 2 minute, 3
	 * second, 4 month, 5 week), size multiplies it, calcType picks the statistic and StartDay
	 * aligns month and week bins. A first pass counts bins to size the arrays, a second pass fills
	 * them, and the arrays are then trimmed to the bins actually filled.
	 */
	public LGSeries(LGSeries series, int intType, int calcType, short size,
			String name, short StartDay) {
		// End of the first month bin, used only when intType is 4.
		Calendar slambda = null;
		Calendar binStartDate;
		double intervalSeconds = 0;
		mNumChannels = series.mNumChannels;

		// Shares the source's graphics context and origin.
		g2 = series.g2;
		mOrigin = series.mOrigin;

		dataSetId = series.dataSetId;
		dataFactory.setId( dataSetId );
		// intType: 0 day, 1 hour, 2 minute, 3 second, 4 month, 5 week
		switch (intType) {
		case 0:
			// For example, size 2 gives 172800 seconds per bin.
			intervalSeconds = 86400.0 * size;
			break;

		case 1:
			intervalSeconds = 3600.0 * size;
			break;

		case 2:
			intervalSeconds = 60.0 * size;
			break;

		case 3:
			intervalSeconds = 1.0 * size;
			break;
		case 4:
			// month lengths vary, the interval is computed per bin
			intervalSeconds = -1;
			break;

		case 5:
			intervalSeconds = 604800.0 * size;
			break;
		default:
			// Not Handled
			break;
		}
		// The interval is converted to milliseconds to match the time values. For months it is
		// -1000 until it is replaced by the measured length of the first month.
		double intervalMilliSeconds = intervalSeconds * 1000;
		DrawInit();
		SetNoPointsTime(series.GetNoPointsTime());
		// Figure out the mValueAxisName
		switch (calcType) {
		// Percent for on/off share (3, 4), localized time for on/off duration (5, 6), "#" for
		// counts (7, 8, 9, 11). Every other calcType copies the source's value axis name, which
		// requires that axis to be set.
		case 3:
		case 4:
			mValueAxisName = "%";
			break;
		case 5:
		case 6:
			mValueAxisName = graphingBundle.getString("time");
			break;
		case 7:
		case 8:
		case 9:
		case 11:
			mValueAxisName = "#";
			break;
		default:
			mValueAxisName = series.GetAxis(1).getName();
			break;
		}
		// Strips the formatter's pattern text, written in parentheses, from the axis name. \Q and
		// \E make the regex treat the pattern literally, so "Name (P)" with pattern P becomes
		// "Name".
		if (series.getCustomFormatter() != null) {
			// remove the custom format portion
			String pattern = series.getCustomFormatter().toString();
			setUnitName(mValueAxisName.replaceAll("\\Q("+pattern+")\\E", "").trim());
		} else {
			 setUnitName(new String(mValueAxisName));
		}

		SetUnitOptions(series.GetUnitOptions());
		setCurrentUnitIndex(series.getCurrentUnitIndex());

		SetName(name);

		// An empty source yields an empty series: mNumPoints stays 0, and x and y stay null for
		// lazy creation.
		if (series.GetNumPoints() == 0) {
			return;
		}

		Calendar firstTimeforSeries = null;
		// Turns the first sample time into a Calendar in the default zone, using element 0 of the
		// helper's result.
		double[] temp = ULGMarker.DateTimePartSec(series.GetTimeAtIndex(0));
		firstTimeforSeries = ULGHelp.DoubleToDateTime(temp[0], (TimeZone
				.getDefault()).getDisplayName());

		// Works on a copy, so firstTimeforSeries stays available for comparisons.
		binStartDate = (Calendar) firstTimeforSeries.clone();
		// Day of month that month steps snap back to. Only month bins use the dates produced with
		// it.
		int day = -1;
		//handle all the month logic here
		if (intType == 4) {
			// With StartDay 0, month bins start at the first sample's exact date and time.
			if (StartDay == 0) {// start bins at the first sample's time
				binStartDate.set(firstTimeforSeries.get(Calendar.YEAR),
						firstTimeforSeries.get(Calendar.MONTH),
						firstTimeforSeries.get(Calendar.DAY_OF_MONTH),
						firstTimeforSeries.get(Calendar.HOUR_OF_DAY),
						firstTimeforSeries.get(Calendar.MINUTE),
						firstTimeforSeries.get(Calendar.SECOND));
				// Later months return to this day. For example, with day 31, April steps clamp to
				// the 30th and May steps return to the 31st.
				day = binStartDate.get(Calendar.DAY_OF_MONTH);
			} else {
				//for Java Calendar, April 31 is May 1
				binStartDate.set(firstTimeforSeries.get(Calendar.YEAR),
						firstTimeforSeries.get(Calendar.MONTH),
						firstTimeforSeries.get(Calendar.DAY_OF_MONTH), 0, 0,
						0);

				// clamp the start day to the length of the month
				int maxDays = binStartDate.getActualMaximum(Calendar.DAY_OF_MONTH);
				// For example, StartDay 31 with a first sample in a 30-day month starts on the
				// 30th, while day stays 31 for later months.
				if (maxDays < StartDay) {
					binStartDate.set(Calendar.DATE, maxDays);
					binStartDate.get(Calendar.DAY_OF_MONTH);// forces the fields to be recomputed
				}else{
					binStartDate.set(Calendar.DATE, StartDay);
					binStartDate.get(Calendar.DAY_OF_MONTH);// forces the fields to be recomputed
				}

				day = StartDay;
				// A first sample before the start day places the bin start in the previous month.
				// For example, a sample on the 3rd with StartDay 10 starts the bin on the 10th of
				// the month before.
				if (firstTimeforSeries.get(Calendar.DAY_OF_MONTH) < StartDay) {
					addMonthsAndSetDay(binStartDate, -1, StartDay);
				}
			}
			slambda = (Calendar) binStartDate.clone();
			// Moves the end marker forward by size months from the bin start.
			addMonthsAndSetDay(slambda, size, day);
		} else if (intType == 5) {
			// With StartDay 0, week bins start at the first sample's time. Setting DAY_OF_WEEK to
			// its own weekday keeps the date.
			if (StartDay == 0) {
				binStartDate.set(firstTimeforSeries.get(Calendar.YEAR),
						firstTimeforSeries.get(Calendar.MONTH),
						firstTimeforSeries.get(Calendar.DAY_OF_MONTH),
						firstTimeforSeries.get(Calendar.HOUR_OF_DAY),
						firstTimeforSeries.get(Calendar.MINUTE),
						firstTimeforSeries.get(Calendar.SECOND));
				binStartDate.set(Calendar.DAY_OF_WEEK,firstTimeforSeries.get(Calendar.DAY_OF_WEEK));
			} else {
				binStartDate.set(firstTimeforSeries.get(Calendar.YEAR),
						firstTimeforSeries.get(Calendar.MONTH),
						firstTimeforSeries.get(Calendar.DAY_OF_MONTH), 0, 0,
						0);
				// StartDay maps through dayOfWeekIndex to Calendar's SUNDAY (1) through SATURDAY
				// (7), so 0 and 1 both mean Sunday. If that weekday falls after the first sample,
				// the start moves back a week: a Wednesday sample with a Friday start begins on
				// the previous Friday.
				binStartDate.set(Calendar.DAY_OF_WEEK,dayOfWeekIndex[StartDay]);
				if (binStartDate.after(firstTimeforSeries)) {
					binStartDate.add(Calendar.DAY_OF_YEAR,-7);
				}
			}
		}
		else if (intervalSeconds >= 86400.0) {
			// Day bins align to multiples of size counted from day 1 at midnight. For example,
			// size 3 on the 8th gives (7/3*3)+1 = 7, so the bin starts on the 7th.
			binStartDate.set(firstTimeforSeries.get(Calendar.YEAR),
					firstTimeforSeries.get(Calendar.MONTH),
					((firstTimeforSeries.get(Calendar.DATE) - 1) / size * size) + 1,
					0, 0, 0);
		} else if (intervalSeconds >= 3600.0) {
			// Hour bins align within the day. For example, hour 14 with size 4 starts at 12:00.
			binStartDate.set(firstTimeforSeries.get(Calendar.YEAR),
					firstTimeforSeries.get(Calendar.MONTH),
					firstTimeforSeries.get(Calendar.DATE),
					firstTimeforSeries.get(Calendar.HOUR_OF_DAY)
							- (firstTimeforSeries.get(Calendar.HOUR_OF_DAY)
									% size), 0, 0);
		} else if (intervalSeconds >= 60.0) {
			// Minute bins align within the hour. For example, minute 37 with size 15 starts at
			// :30.
			binStartDate.set(firstTimeforSeries.get(Calendar.YEAR),
					firstTimeforSeries.get(Calendar.MONTH),
					firstTimeforSeries.get(Calendar.DATE),
					firstTimeforSeries.get(Calendar.HOUR_OF_DAY),
					firstTimeforSeries.get(Calendar.MINUTE)
							- (firstTimeforSeries.get(Calendar.MINUTE) % size),
					0);
		} else {
			// Second bins align within the minute. For example, second 47 with size 10 starts at
			// :40.
			binStartDate.set(firstTimeforSeries.get(Calendar.YEAR),
					firstTimeforSeries.get(Calendar.MONTH),
					firstTimeforSeries.get(Calendar.DATE),
					firstTimeforSeries.get(Calendar.HOUR_OF_DAY),
					firstTimeforSeries.get(Calendar.MINUTE),
					firstTimeforSeries.get(Calendar.SECOND)
							- (firstTimeforSeries.get(Calendar.SECOND) % size));
		}

		// The aligned start in milliseconds is the left edge of bin 0.
		double binStartTime = ULGHelp.DateTimeToDoubleMillis(binStartDate, null);
		int i = 0, j = 0;

		//the end of the first interval
		if (intType == 4) {
			// The first month bin's length is the gap between its start and its end, for example
			// 31 days from 15 January to 15 February.
			intervalMilliSeconds = ULGHelp.DateTimeToDoubleMillis(slambda, null)- binStartTime;
		}

		// Count the bins
		while (i < series.GetNumPoints()) {
			// Counting pass: j counts every bin up to the last sample, including empty ones, so j
			// is at least the number of bins the fill pass stores.
			while (i < series.GetNumPoints()
					&& series.GetTimeAtIndex(i) < (binStartTime + intervalMilliSeconds)) {
				i++;
			}
			binStartTime += intervalMilliSeconds;
			if (intType == 4) {
				// Moves the month end forward so the next bin's length matches its calendar month.
				double ed = addMonthsAndSetDay(slambda, size, day);
				intervalMilliSeconds = ed - binStartTime;
			}
			j++;

		}
		mNumPoints = j;

		x = dataFactory.getInstance( mNumPoints );
		y = dataFactory.getInstance( mNumPoints );

		// Clears special cases before the copy below overrides them with the source's flags.
		InitSeriesChannelData();

		for (i = 0; i < 6; i++)
			SpecialCase[i] = series.SpecialCase[i];

		// The result does not get the state band (flag 0), and flag 1 is off.
		SetSpecialCase(1, false);
		SetSpecialCase(0, false);
		// Bins are drawn as steps, whatever the source used.
		mStepFlag = true; // force true

		// Calculate the bins
		int binIndex, dataIndex;
		binIndex = dataIndex = 0;
		// The fill pass restarts from the aligned bin start.
		double rawTime = ULGHelp.DateTimeToDoubleMillis(binStartDate, null);

		// A fresh copy is needed because slambda was already advanced during counting.
		Calendar sLambda = (Calendar) binStartDate.clone();
		addMonthsAndSetDay(sLambda, size, day);

		x.begin();
		y.begin();
		ArrayList<Long> tempArrayList = new ArrayList<Long>();
		// startTimes becomes a list holding only a 0 entry. With fewer than two entries,
		// isPointHidden and gap splitting do nothing for this series.
		setStartTimes(tempArrayList);
		tempArrayList.add(0L);
		switch (calcType) {
		case 0:
			// maximum value of each bin
			while (dataIndex < series.GetNumPoints()) {
				// Seeds the maximum with the next unconsumed sample. If the bin turns out empty,
				// the seed is discarded because no point is stored.
				double maxValue = series.GetValueAtIndex(dataIndex, 1);
				boolean data = false;
				// Month bins recompute their length from the running end date before scanning.
				if (intType == 4) {
					double ed = ULGHelp.DateTimeToDoubleMillis(sLambda, null);
					intervalMilliSeconds = ed - rawTime;
				}
				while (dataIndex < series.GetNumPoints()
						&& series.GetTimeAtIndex(dataIndex) < (rawTime + intervalMilliSeconds)) {
					if (maxValue < series.GetValueAtIndex(dataIndex, 1)) {
						maxValue = series.GetValueAtIndex(dataIndex, 1);
					}
					dataIndex++;
					data = true;
				}
				// Empty bins store no point and do not advance binIndex, so the output skips them.
				if (data) {
					y.set(binIndex, maxValue);
					x.set(binIndex, rawTime);
					binIndex++;
				}
				rawTime += intervalMilliSeconds;

				if (intType == 4) {
					double ed = addMonthsAndSetDay(sLambda, size, day);
					intervalMilliSeconds = ed - rawTime;
				}
			}
			break;
		case 1:
			// minimum value of each bin
			while (dataIndex < series.GetNumPoints()) {
				// Same as the maximum case, with the comparison reversed.
				double minValue = series.GetValueAtIndex(dataIndex, 1);
				boolean data = false;
				if (intType == 4) {
					double ed = ULGHelp.DateTimeToDoubleMillis(sLambda, null);
					intervalMilliSeconds = ed - rawTime;
				}
				while (dataIndex < series.GetNumPoints()
						&& series.GetTimeAtIndex(dataIndex) < (rawTime + intervalMilliSeconds)) {
					if (minValue > series.GetValueAtIndex(dataIndex, 1)) {
						minValue = series.GetValueAtIndex(dataIndex, 1);
					}
					dataIndex++;
					data = true;
				}
				if (data) {
					y.set(binIndex, minValue);
					x.set(binIndex, rawTime);
					binIndex++;
				}
				rawTime += intervalMilliSeconds;

				if (intType == 4) {
					double ed = addMonthsAndSetDay(sLambda, size, day);
					intervalMilliSeconds = ed - rawTime;
				}
			}
			break;
		case 2:
			// average value of each bin
			while (dataIndex < series.GetNumPoints()) { // Bin
				double sum = 0;
				int pts = 0;
				boolean data = false;
				//the end of the first interval
				if (intType == 4) {
					double ed = ULGHelp.DateTimeToDoubleMillis(sLambda, null);
					intervalMilliSeconds = ed - rawTime;
				}
				while (dataIndex < series.GetNumPoints()
						&& series.GetTimeAtIndex(dataIndex) < (rawTime + intervalMilliSeconds)) { // accumulate
					sum += series.GetValueAtIndex(dataIndex, 1);
					pts++;
					dataIndex++;
					data = true;
				}
				if (data) {
					logger.debug("Points included for bin " + rawTime);
					if (pts != 0) {
						// For example, samples 2, 4 and 9 in one bin give 15/3 = 5.
						y.set(binIndex, sum / pts);
					} else {
						y.set(binIndex, 0);
					}
					x.set(binIndex, rawTime);
					binIndex++;
				}
				rawTime += intervalMilliSeconds;


				if (intType == 4) {
					double ed = addMonthsAndSetDay(sLambda, size, day);
					intervalMilliSeconds = ed - rawTime;
				}
			}
			break;
		// Duty-cycle cases. Each span between consecutive samples is credited as on or off by the
		// earlier sample's value (non-zero is on), clipped to the bin's time range.
		case 3:
		case 4:
		case 5:
		case 6:
		{
			double onTime = 0;
			double offTime = 0;

			while (dataIndex < series.GetNumPoints()) {

				if (intType == 4) {
					intervalMilliSeconds = ULGHelp.DateTimeToDoubleMillis(sLambda, null)- rawTime;
				}

				if (dataIndex > 0) {
					if (series.GetValueAtIndex(dataIndex - 1, 1) != 0) {
						// For example, samples at 0 s (value 1) and 90 s (value 0) with a bin from
						// 0 to 60 s add min(90,60) - max(0,0) = 60 s of on-time.
						onTime += Math.min(series.GetTimeAtIndex(dataIndex),
								rawTime + intervalMilliSeconds)
								- Math.max(series
										.GetTimeAtIndex(dataIndex - 1), rawTime);
					}
					if (series.GetValueAtIndex(dataIndex - 1, 1) == 0) {
						offTime += Math.min(series.GetTimeAtIndex(dataIndex),
								rawTime + intervalMilliSeconds)
								- Math.max(series
										.GetTimeAtIndex(dataIndex - 1), rawTime);
					}
				}
				double rawTime2 = rawTime + intervalMilliSeconds;
				// A bin is stored when the last sample is reached or the current sample lies at or
				// past the bin end. Unlike the max, min and average cases, these bins are stored
				// even when no sample falls in them.
				if ((dataIndex == series.GetNumPoints() - 1)
						|| (series.GetTimeAtIndex(dataIndex) >= (rawTime + intervalMilliSeconds))) { // bin
																						// now
					switch (calcType) {
					case 3:
						if ((onTime + offTime) != 0) {
							// For example, 45 s on and 15 s off gives 75 percent; a bin with no
							// time gives 0.
							y.set(binIndex, (onTime / (onTime + offTime)) * 100);
						} else {
							y.set(binIndex, 0);
						}
						break;
					case 4:
						if ((onTime + offTime) != 0) {
							y.set(binIndex, (offTime / (onTime + offTime)) * 100);
						} else {
							y.set(binIndex, 0);
						}
						break;
					case 5:
						// Durations are stored in seconds.
						y.set(binIndex, onTime / 1000);
						break;
					case 6:
						y.set(binIndex, offTime / 1000);
						break;
					default:
						break;
					}
					x.set(binIndex, rawTime);
					rawTime += intervalMilliSeconds;


					if (intType == 4) {
						double ed = addMonthsAndSetDay(sLambda, size, day);

						// rawTime2 is the old bin end, which equals rawTime after the advance
						// above, so this is the length of the next month bin.
						intervalMilliSeconds = ed - rawTime2;
					}

					binIndex++;
					onTime = 0;
					offTime = 0;
				}
				// The sample index advances only when the sample lies inside the bin. Otherwise
				// the same span is revisited for the next bin, so a span crossing a boundary is
				// split between the two bins.
				if (series.GetTimeAtIndex(dataIndex) < rawTime2) {
					dataIndex++;
				}
			}
			break;
		}
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			// Counting cases store one point per bin, including bins with a sum of 0.
			while (dataIndex < series.GetNumPoints()) {
				double sum = 0;
				if (intType == 4) {
					intervalMilliSeconds = ULGHelp.DateTimeToDoubleMillis(sLambda, null)- rawTime;
				}
				while (dataIndex < series.GetNumPoints()
						&& series.GetTimeAtIndex(dataIndex) < (rawTime + intervalMilliSeconds)) {
					switch (calcType) {
					case 7:
						// any change of value
						if (dataIndex != 0
								&& series.GetValueAtIndex(dataIndex - 1, 1) != series
										.GetValueAtIndex(dataIndex, 1)) {
							// Counts every change of value between consecutive samples.
							sum += 1;
						}
						break;
					case 8:
						// change from non-zero to zero
						if (dataIndex != 0
								&& series.GetValueAtIndex(dataIndex - 1, 1) != 0
								&& series.GetValueAtIndex(dataIndex, 1) == 0) {
							// Counts non-zero to zero transitions.
							sum += 1;
						}
						break;
					case 9:
						// change from zero to non-zero
						if (dataIndex != 0
								&& series.GetValueAtIndex(dataIndex - 1, 1) == 0
								&& series.GetValueAtIndex(dataIndex, 1) != 0) {
							// Counts zero to non-zero transitions.
							sum += 1;
						}
						break;
					case 10:
						// Flag 2 counts samples, flag 1 sums differences from the previous sample,
						// and otherwise raw values are summed. For example, values 5, 7, 10 from
						// the start of the series with flag 1 give 5 + 2 + 3 = 10, because the
						// first sample has no predecessor and adds its raw value.
						if (series.GetSpecialCase(2)) {
							sum += 1;
						} else if (series.GetSpecialCase(1) && dataIndex != 0) {
							sum += series.GetValueAtIndex(dataIndex, 1)
									- series.GetValueAtIndex(dataIndex - 1, 1);
						} else {
							sum += series.GetValueAtIndex(dataIndex, 1);
						}
						break;
					case 11:
						// Counts samples in the bin.
						sum += 1;
						break;
					default:
						break;
					}
					dataIndex++;
				}
				y.set(binIndex, sum);
				x.set(binIndex, rawTime);
				rawTime += intervalMilliSeconds;


				if (intType == 4) {
					double ed = addMonthsAndSetDay(sLambda, size, day);
					intervalMilliSeconds = ed - rawTime;
				}
				binIndex++;
			}
			break;
		default:
			break;
		}

		for (int k = 0; k < binIndex; k++) {
			// Rounds each stored bin value to FILTER_ROUNDING_FACTOR steps.
			y.set( k, ULGHelp.roundTo(y.get(k), FILTER_ROUNDING_FACTOR));
		}

		// Trim the data arrays to the number of filled bins
		mNumPoints = binIndex;
		// The arrays were sized by the counting pass; only the first binIndex entries hold bins.
		double[] timeArray = x.getDataArray();
		double[] valueArray = y.getDataArray();
		double[] trimmedTime = new double[binIndex];
		double[] trimmedValue = new double[binIndex];
		System.arraycopy(timeArray, 0, trimmedTime, 0, binIndex);
		System.arraycopy(valueArray, 0, trimmedValue, 0, binIndex);
		x.setDataArray(trimmedTime);
		y.setDataArray(trimmedValue);

		// Closes the begin calls made before filling.
		x.complete();
		y.complete();

		// Bounds now reflect the binned data.
		CalcBaseBounds();

	}

	/**
	 * Adds month months, then snaps to day when the resulting month has that day, and returns the
	 * time in milliseconds. For example, Jan 31 plus one month gives Feb 28 (day 31 does not
	 * exist); the next call gives Mar 28, then snaps to Mar 31.
	 */
	private static double addMonthsAndSetDay(Calendar sLambda, int month, int day) {
		sLambda.add(Calendar.MONTH, month);
		int n = sLambda.get(Calendar.DATE);
		if (n != day && day <= sLambda.getActualMaximum(Calendar.DATE)) {
			sLambda.set(Calendar.DATE, day);
			sLambda.get(Calendar.DATE); // forces the fields to be recomputed
		}
		return ULGHelp
				.DateTimeToDoubleMillis(sLambda, null);
	}

	/**
	 * Copies the samples whose time is within startTime..endTime (both ends included), plus the
	 * source's style, alarms and metadata, and marks m_HOBOseries as cropped.
	 */
	public LGSeries(LGSeries series, double startTime, double endTime) {
		dataSetId = series.dataSetId;
		dataFactory.setId( dataSetId );

		IData seriesTimeData = series.getTimeData();
		IData seriesValueData = series.getValueData();

		ArrayList<Double> timeList = new ArrayList<Double>();
		ArrayList<Double> valueList = new ArrayList<Double>();
		m_HOBOseries = new HOBOViewX.HOBOSeriesX(series.m_HOBOseries);
		m_HOBOseries.setSeries(this);
		mNumChannels = series.mNumChannels;
		// The scan is bounded by m_HOBOseries's total sample count, so the source arrays must hold
		// at least that many values.
		int totalSamples = series.m_HOBOseries.getTotalSamples();

		// True until the first in-range sample, whose time becomes the new first sample time.
		boolean foundfirstpoint = true;

		for (int cnt = 0; cnt < totalSamples; cnt++) {
			if (seriesTimeData.get( cnt ) >= startTime && seriesTimeData.get( cnt ) <= endTime) {
				timeList.add(seriesTimeData.get( cnt ));
				valueList.add(seriesValueData.get( cnt ));
				if (foundfirstpoint) {
					foundfirstpoint = false;
					m_HOBOseries.setFstSampleTime(seriesTimeData.get( cnt ));
				}
			}
		}

		mNumPoints = valueList.size();

		InitSeriesChannelData();

		DrawInit();
		// The sample count goes to m_HOBOseries as a one-element array.
		int[] value = { mNumPoints };
		m_HOBOseries.setSamplesN(value);
		m_HOBOseries.setCropped(true);

		mPointsFlag = series.getShowPoints();
		mEventCode = series.mEventCode;
		mSubEventCode = series.mSubEventCode;


		x = dataFactory.getInstance( mNumPoints );
		y = dataFactory.getInstance( mNumPoints );

		x.begin();
		y.begin();

		for (int cnt = 0; cnt < timeList.size(); cnt++) {
			x.set(cnt,timeList.get( cnt ));
			y.set( cnt, valueList.get( cnt ));
		}
		x.complete();
		y.complete();

		// The empty-series time is the first in-range sample's time, set in the scan above
		// whenever any sample matched.
		SetNoPointsTime(m_HOBOseries.getFstSampleTime());

		for (int i = 0; i < 6; i++) {
			SpecialCase[i] = series.SpecialCase[i];
		}

		CalcBaseBounds();

		SetName(series.getName());
		setUnitName(series.getUnitName());
		SetUnitOptions(series.GetUnitOptions());
		setCurrentUnitIndex(series.getCurrentUnitIndex());
		LGAxis axis = series.GetAxis(1);
		if (axis != null) {
			mValueAxisName = axis.getName();
		} else {
			mValueAxisName = series.mValueAxisName;
		}
		if (GetSpecialCase(0)) {
			stateNames[0] = series.stateNames[0];
			stateNames[1] = series.stateNames[1];
		}
		isSigned = series.isSigned;
		strLaunchUser = series.strLaunchUser;
		strReadoutUser = series.strReadoutUser;
		calSignTimestamp = series.calSignTimestamp;
		iTimezoneOffset = series.iTimezoneOffset;

		mLineStyle = series.mLineStyle;
		mFont = series.mFont;
		// Colors, pen, font and graphics context are shared by reference with the source.
		mPaneColor = series.mPaneColor;
		mPenColor = series.mPenColor;
		mBrush = series.mBrush;
		mLineWidth = series.mLineWidth;
		mPen = series.mPen;
		mSelected = series.mSelected;
		g2 = series.g2;
		mOrigin = series.mOrigin;

		mLinesFlag = series.getShowLines();
		mPointType = series.getPointType();
		mPtRadius = series.mPtRadius;
		mStepFlag = series.getShowSteps();
		setShowSteps(series.getShowSteps());
		setAlarmHigh(series.getAlarmHigh());
		setAlarmLow(series.getAlarmLow());
		mLowAlarmsFlag = series.getShowAlarmLow();
		mHighAlarmsFlag = series.getShowAlarmHigh();
		// The gap start list is shared with the source.
		startTimes = series.getStartTimes();
	}

	public void LGSeriesDestructor() {
		// Drops the data references; later reads recreate empty arrays lazily.
		DestroySeriesChannelData();
	}

	/**
	 * Applies the first line rule whose series type equals m_HOBOseries's ID, setting color, style
	 * and width on both the value axis and this series. Nothing happens without m_HOBOseries or a
	 * value axis, or when USE_LINE_RULES is off.
	 */
	public void applyLineRules() {
		if (m_HOBOseries == null || mAxis[1] == null)
			return;

		if (USE_LINE_RULES) {
			for (int cnt = 0; cnt < LINE_RULES.size(); cnt++) {
				if (((OLineRule) LINE_RULES.get(cnt)).getSeriesType() == m_HOBOseries
						.getID()) {
					int rule_width = ((OLineRule) LINE_RULES.get(cnt)).getLineSize();
					int rule_linestyle = ((OLineRule) LINE_RULES.get(cnt)).getLineStyle();
					Color rule_color = ((OLineRule) LINE_RULES.get(cnt)).getLineColor();

					//Set pane color in both series and corresponding axis
					mAxis[1].setPaneColor(rule_color);
					mAxis[1].setLineStyle(rule_linestyle);
					mAxis[1].setLineWidth(rule_width);
					setPaneColor(rule_color);
					setLineStyle(rule_linestyle);
					setLineWidth(rule_width);

					break;
				}
			}
		}
	}

	/**
	 * Runs two passes over AXIS_RULES. First, custom rules (family -1) match on short description
	 * and unit name, ignoring case, and set the y range. Then the first typed rule matching
	 * m_HOBOseries's ID sets the y range again and returns, so a typed match overrides a custom
	 * one.
	 */
	public void applyAxisRules(OnsetSystem oSys) {
		if (m_HOBOseries == null || mAxis[1] == null)
			return;

		if (USE_AXIS_RULES) {

			double soFar[] = new double[4];

			// The current x range is saved so that only the y range changes.
			GetRealBounds(soFar); // Stash graph bounds

			// Apply the first matching rule for a custom series and unit type
			for (int cnt = 0; cnt < AXIS_RULES.size(); cnt++) {
			  OAxisRule rule = ((OAxisRule)AXIS_RULES.get(cnt));
			  if (rule.getFamilyType() == -1) {
				String rec_rule_sname = rule.getCustomSeriesType();
				String rec_rule_uname = rule.getCustomUnitType();

				if (m_HOBOseries.getSDesc().equalsIgnoreCase(rec_rule_sname)
					&& getUnitName().equalsIgnoreCase(rec_rule_uname)) {
				  double bound_min = rule.getBoundMin();
				  double bound_max = rule.getBoundMax();
				  LGAxis tempAxis = mAxis[1];
				  tempAxis.SetRealBounds(bound_min, bound_max);
				  // Applies the rule's y range to the series while keeping the saved x range.
				  SetRealBounds(soFar[0], soFar[1], bound_min, bound_max);
				  break;
				}
			  }
			}

			// Apply the first rule for this series type
			for (int cnt = 0; cnt < AXIS_RULES.size(); cnt++) {
			  OAxisRule rule = ((OAxisRule)AXIS_RULES.get(cnt));
			  if (rule.getFamilyType() != -1) {
			  	int inner_logger_type = rule.getSeriesType();

				  if (inner_logger_type == m_HOBOseries.getID()) {
					  int rule_unit = rule.getUnitIndex();
					  double bound_min = rule.getBoundMin();
					  double bound_max = rule.getBoundMax();

                        // If given units, convert the bounds into the series' current units
                        if(rule_unit != -1) {
                            try {
								// Rule bounds given in unit index rule_unit are converted into the
								// series' current unit through a measurement built from
								// m_HOBOseries.
								OMeasurement omTemp = oSys
										.createMeasurementInstance(m_HOBOseries
												.getOMName(), m_HOBOseries
												.getLDesc(), m_HOBOseries
												.getSDesc(), getUnitName(),
												m_HOBOseries.getValPatt(),
												getCurrentUnitIndex());
                                bound_min = omTemp.convertFrom(bound_min, rule_unit);
                                bound_max = omTemp.convertFrom(bound_max, rule_unit);

								if (m_HOBOseries.is16Bit()
										&& m_HOBOseries.getID() != 5) {
									if (omTemp instanceof OMAirVelocity) {
										omTemp.setFullRaw(52428);
									} else {
										omTemp.setFullRaw(65535);
									}
								}
                            }
                            catch (Exception ex) {
								// If creating the measurement fails, the error is logged and the
								// unconverted bounds are still applied below.
								oSys.writeLoggingMessage("Error trying to create an OMeasurment Instance while applying Axis Rules on graph!");
								oSys.writeLoggingMessage("Error Message: " + ex.getMessage());
                            }
                        }

                        LGAxis tempAxis = mAxis[1];
                        tempAxis.SetRealBounds(bound_min, bound_max);
						SetRealBounds(soFar[0], soFar[1], bound_min, bound_max);

                        // Only the first matching typed rule applies.
                        return;
					}
                }
			}
		}
	}

	public void setDataSetId(String dataSetId) {
		this.dataSetId = dataSetId;
		// Keeps the factory's id in step with the field.
		this.dataFactory.setId( dataSetId );
	}

	public int getEventType() {
		return mEventCode;
	}

	public void setEventType(int eventCode) {
		mEventCode = eventCode;
	}

	public int getSubEventType() {
		return mSubEventCode;
	}

	public void setSubEventType(int subEventCode) {
		mSubEventCode = subEventCode;
	}

	public int getFullEventType() {
		// A negative stored code reads back positive, for example -12 gives 12.
		return Math.abs(mFullEventCode);
	}

	public void setFullEventType(int fullEventCode) {
		mFullEventCode = fullEventCode;
	}

	public String[] getStateNames() {
		// A null field yields a new two-slot array that is not stored.
		if (stateNames == null) {
			return new String[2];
		}
		return stateNames;
	}

	public void setStateNames(String[] stateNames) {
		this.stateNames = stateNames;
	}

	@Override
	public String getUnitName() {
		if (mUnitName != null) {
			return mUnitName;
		}
		return "";
	}

	public void setUnitName(String unitName) {
		this.mUnitName = unitName;
	}

	public int getCurrentUnitIndex() {
		return m_iCurrentUnitIndex;
	}

	public void setCurrentUnitIndex(int currentIndex) {
		m_iCurrentUnitIndex = currentIndex;
	}

	public boolean getShowLines() {
		return mLinesFlag;
	}

	public void setShowLines(boolean showLines) {
		mLinesFlag = showLines;
	}

	public boolean getShowSteps() {
		return mStepFlag;
	}

	public void setShowSteps(boolean showSteps) {
		mStepFlag = showSteps;
	}

	public boolean getShowPoints() {
		return mPointsFlag;
	}

	public void setShowPoints(boolean showPoints) {
		mPointsFlag = showPoints;
	}

	public int getPointType() {
		return mPointType;
	}

	public void setPointType(int pointType) {
		mPointType = pointType;
	}

	public boolean getShowAlarmHigh() {
		return mHighAlarmsFlag;
	}

	public void setShowAlarmHigh(boolean showAlarmHigh) {
		mHighAlarmsFlag = showAlarmHigh;
	}

	public boolean getShowAlarmLow() {
		return mLowAlarmsFlag;
	}

	public void setShowAlarmLow(boolean showAlarmLow) {
		mLowAlarmsFlag = showAlarmLow;
	}

	public double getAlarmHigh() {
		return mAlarmHigh;
	}

	public void setAlarmHigh(double alarmHigh) {
		mAlarmHigh = alarmHigh;
	}

	public double getAlarmLow() {
		return mAlarmLow;
	}

	public void setAlarmLow(double alarmLow) {
		mAlarmLow = alarmLow;
	}

	public double getAlarmHighDisplay() {
		return mAlarmHighDisplay;
	}

	public void setAlarmHighDisplay(double alarmHighDisplay) {
		mAlarmHighDisplay = alarmHighDisplay;
	}

	public double getAlarmLowDisplay() {
		return mAlarmLowDisplay;
	}

	public void setAlarmLowDisplay(double alarmLowDisplay) {
		mAlarmLowDisplay = alarmLowDisplay;
	}

	public ArrayList getStartTimes() {
		return startTimes;
	}

	public void setStartTimes(ArrayList startTimes) {
		this.startTimes = startTimes;
	}

	protected void InitSeriesChannelData() {
		// Resets the special-case flags; the data arrays are not touched.
		InitSpecialCases();
	}

	protected void DestroySeriesChannelData() {
		x = null;
		y = null;
	}

	// Series member functions
	public int GetNumPoints() {
		return mNumPoints;
	}

	@Override
	public int getSeriesLength() {
		return GetNumPoints();
	}

	public int SetNumPoints(int NumPoints) {
		mNumPoints = NumPoints;
		return mNumPoints;
	}

	public SeriesChannel GetChannel(short channel) {
		IData channelData = null;
		// Channel 0 gives the time data; any other channel gives the value data.
		channelData = getChannelData( channel );
		return new SeriesChannel(channelData);
	}

	public short GetNumChannels() {
		return mNumChannels;
	}

	public short SetNumChannels(short NumChannels) {
		mNumChannels = NumChannels;
		return mNumChannels;
	}

	public void SetName(String Name) {
		mName = Name;
	}

	public String getLocationString() {
		return mLocationString;
	}

	public void setLocationString(String locationString) {
		mLocationString = locationString;
	}

	public String[] GetUnitOptions() {
		return m_ArrayUnitOptions;
	}

	public void SetUnitOptions(String[] ArrayUnitOptions) {
		m_ArrayUnitOptions = ArrayUnitOptions;
	}

	@Override
	public String getDeviceSnListText() {
		StringBuilder sb = new StringBuilder();
		// Joins the serials with '_', for example three serials give "a_b_c"; a single serial has
		// no separator.
		for (int index = 0; index < m_HOBOseries.getSNArray().size(); index++) {
			if (index > 0) {
				sb.append('_');
			}
			sb.append(m_HOBOseries.getSN(index));
		}
		return sb.toString();
	}

	@Override
	public String getSensorSn() {
		return m_HOBOseries.getChanSerial();
	}

	public double[] GetValueData() {
		return getValueData().getDataArray();
	}

	public double[] GetTimeData() {
		return getTimeData().getDataArray();
	}

	public IData getValueData() {
		// Created on first use with the size of m_HOBOseries's sample count, else the series
		// length, else the factory default.
		if( null == y ) {
			if (m_HOBOseries != null && m_HOBOseries.getTotalSamples() > 0) {
				y = dataFactory.getInstance( m_HOBOseries.getTotalSamples() );
			}
			else if (getSeriesLength() > 0) {
				y = dataFactory.getInstance( getSeriesLength() );
			}
			else {
				y = dataFactory.getInstance();
			}
		}
		return y;
	}

	public IData getTimeData() {
		if( null == x ) {
			if (m_HOBOseries != null && m_HOBOseries.getTotalSamples() > 0) {
				x = dataFactory.getInstance( m_HOBOseries.getTotalSamples() );
			}
			else if (getSeriesLength() > 0) {
				x = dataFactory.getInstance( getSeriesLength() );
			}
			else {
				x = dataFactory.getInstance();
			}
		}
		return x;
	}

	public void SetValueData(IData y) {
		this.y = y;
	}

	public void SetTimeData(IData x) {
		this.x = x;
	}

	public double GetValueAtIndex(int Index, int Channel) {
		double value;

		// Any non-zero Channel reads the value array.
		IData channelData = getChannelData(Channel);
		value = channelData.get(Index);
		return value;
	}

	private IData getChannelData(int channel) {
		IData result;

		if( 0 == channel ) {
			result = getTimeData();
		}
		else {
			result = getValueData();
		}

		return result;
	}

	@Override
	public double getDataAtIndex(int index) {
		IData channelData = getValueData();
		return channelData.get( index );
	}

	public double GetTimeAtIndex(int Index) {
		IData timeData = getTimeData();
		return timeData.get( Index );
	}

	@Override
	public double getGmtOffsetTimeAtIndex(int index) {
		return GetTimeAtIndex(index);
	}

	@Override
	public double getEpochTimeAtIndex(int index) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Rounds time to a whole millisecond, binary-searches the time array, then moves to whichever
	 * neighbour is closer. The index is returned only when its rounded time equals the rounded
	 * target, otherwise -1. For example, with times 1000, 2000, 3000, a target of 2000.4 gives 1
	 * and 2500 gives -1.
	 */
	public int GetIndexAtTime(double time) {
		int result;
		int upper,lower;
		int index;
		double nearest;

		nearest = Math.round(time);
		upper = mNumPoints - 1;
		lower = 0;
		index = 0;

		while (upper >= lower) {
			index = (upper + lower) / 2;
			if ( x.get(index)== (nearest)) {
				break;
			}
			if ( x.get(index) < (nearest)) {
				lower = index + 1;
			} else {
				upper = index - 1;
			}
		}

		// Move to the nearer neighbour
		if (index >= (mNumPoints - 1)) {
			// End indices are clamped before the neighbour checks, so those checks stay inside the
			// array.
			index = (mNumPoints - 1);
		} else if (index <= 0) {
			index = 0;
		} else {
			if (Math.abs( x.get(index) - (nearest)) > Math.abs(x.get(index + 1) - (nearest))) {
				index++;
			} else if (Math.abs(x.get(index) - (nearest)) > Math.abs(x
					.get(index - 1) - (nearest))) {
				index--;
			}
		}

		// Only return an index whose rounded time matches
		if (Math.round( x.get(index)) == Math.round(nearest)) {
			result = index;
		} else {
			result = -1;
		}

		return result;
	}

	// Series Draw Methods
	public void DrawInit() {
		// Defaults: lines on, steps, points and alarms off, alarm limits 0 and 100, axis name "#",
		// both axes cleared.
		mSelectedPoint = 0;
		mAxis[0] = null;
		mAxis[1] = null;

		mPointIndicator = false;
		mStepFlag = false;
		mLinesFlag = true;
		mLowAlarmsFlag = false;
		mHighAlarmsFlag = false;
		mPointsFlag = false;
		mPointType = 0;
		mPointSpacing = 0;
		mAlarmHigh = 100;
		mAlarmLow = 0;
		mValueAxisName = "#";
		mIntersect = false;
	}

	@Override
	public void Draw() {
		// Draws nothing for an empty series, not even the base pane.
		if (mNumPoints == 0) {
			return;
		}

		super.Draw();

		// Draw Alarms
		DrawAlarms(mLowAlarmsFlag, mHighAlarmsFlag);

		// Draw Color Axis Series
		if (GetSpecialCase(0)) {
			DrawStateRange();
		}

		// Turn On Pen Parameters
		if (IsPrinting()) {
			// Both branches apply the same line width.
			LGApplyPenWidth(mLineWidth);
		} else {
			LGApplyPenWidth(mLineWidth);
		}
		LGApplyColor(mPaneColor);
		LGApplyLineStyle(mLineStyle);

		// Clip out axes (for generic 2D plot areas)
		Rectangle rect = mBorder.R();
		// The clip starts one pixel right of the border and is one pixel narrower. It is not set
		// while printing.
		Rectangle rect2 = new Rectangle(rect.x + 1, rect.y, rect.width - 1,
				rect.height);
		if (!IsPrinting()) {
			g2.setClip(rect2);
		}

		// Lines are drawn only when mLinesFlag is set; mStepFlag picks the renderer.
		if ((!mStepFlag) && (mLinesFlag)) {
			DrawPolyLinesFAST();
		}
		if ((mStepFlag) && (mLinesFlag)) {
			DrawStepPolyLinesFAST();
		}

		LGRestorePenWidth();
		LGRestoreLineStyle();

		try {
			// Draw the points
			if (mPointsFlag || mNumPoints == 1) {
				// Failures inside point drawing, including the rethrown ones from DrawPointsFAST,
				// end in the dialog below rather than breaking the paint; lines already drawn
				// remain.
				if (IsPrinting()) {
					DrawPointsFAST();
				} else {
					DrawPointsFAST();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, ex.getMessage(),
					graphingBundle.getString("drawing.exception"),
					JOptionPane.ERROR_MESSAGE);
		}

		if (mIntersect) {
			DrawIntersectMarker();
		}

		LGRestoreColor();

		// Draw Point Location Indicators
		if (mPointIndicator) {
			// The indicator line is drawn three times when not printing opaque: wide and faint,
			// medium and faint, then plain at full color, which gives a soft halo.
			Color savePenColor = ColorTableToRGB((short) 17);
			if (!IsOpaquePrint()) {
				// Draw Line Indicators
				LGApplyPenWidth(4F);
				LGApplyColor(new Color(savePenColor.getRed(), savePenColor
						.getGreen(), savePenColor.getBlue(), 5));
				DrawIntersectLine();

				LGApplyPenWidth(2F);
				LGApplyColor(new Color(savePenColor.getRed(), savePenColor
						.getGreen(), savePenColor.getBlue(), 15));
				DrawIntersectLine();
			}

			LGRestorePenWidth();
			LGApplyColor(savePenColor);
			DrawIntersectLine();
			LGRestoreColor();

			// Draw Axes Indicators
			LGApplyColor(mPaneColor);
			// The axis markers use the series color.
			DrawPointLocationIndicators();
			LGRestoreColor();
		}

		if (!IsPrinting()) {
			// Clears the clip set at the start of Draw.
			g2.setClip(null);
		}
	}

	/**
	 * Draws 360 rays of length 2 from the origin, one per degree, each clipped to the bounds.
	 */
	public void DrawTest() {
		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];
		for (double k = 0; k < 6.28318; k += 6.28318 / 360) {
			cX[0] = 0;
			cY[0] = 0;
			cX[1] = 2 * Math.cos(k);
			cY[1] = 2 * Math.sin(k);
			if (Clip2D(cX, cY, b)) {
				LGMoveTo(PixX(cX[0]), PixY(cY[0]));
				LGLineTo(PixX(cX[1]), PixY(cY[1]));
			}
		}
	}

	/**
	 * Draws each visible point. With lines on and a spacing set, a point is skipped unless it lies
	 * more than mPointSpacing pixels right of the last one drawn.
	 */
	public void DrawPointsSLOW() {
		double xp, yp;
		// True when no spacing filter applies, that is lines are off or the spacing is 0.
		boolean spacingonly = (mLinesFlag && (mPointSpacing != 0)) ? false
				: true;
		int lastxdrawn = -mPointSpacing;

		int[] Limits = new int[2];

		FindVisibleLimits(Limits); // Finds visible data points to draw

		for (int i = Limits[0]; i <= Limits[1]; i++) {
			xp = x.get(i);
			yp = y.get(i);

			if (ClipPoint(xp, yp)) {
				if (spacingonly || (PixX(xp) - mPointSpacing) > lastxdrawn) {
					DrawSinglePoint(PixX(xp), PixY(yp), mPointType,
							mPtRadius);
					lastxdrawn = PixX(xp);
				}
			}
		}
	}

	/**
	 * Same as DrawPointsSLOW, but at most one symbol per pixel: drawn marks the rows already used
	 * in the current pixel column and is cleared when the column changes.
	 */
	public void DrawPointsFAST() {
		try {
			double xp = 0, yp = 0;

			// An inverted border (bottom above top) draws nothing.
			if ((mBorder.bottom - mBorder.top + 1) < 0) {
				return;
			}

			boolean spacingonly = (mLinesFlag && (mPointSpacing != 0)) ? false
					: true;
			// Starts left of the border, so the first point always resets the row marks.
			int lastxp = mBorder.left - 1;
			// rows already drawn in the current pixel column
			boolean[] drawn = new boolean[mBorder.bottom - mBorder.top + 1];

			int lastxdrawn = -mPointSpacing;
			int[] Limits = new int[2];
			FindVisibleLimits(Limits); // Finds visible data points to draw

			for (int i = Limits[0]; i <= Limits[1]; i++) {
				xp = x.get(i);
				yp = y.get(i);

				// Clip points off grids
				if (ClipPoint(xp, yp)) {
					int px = PixX(xp);
					int py = PixY(yp);
					if (px != lastxp) // Only Redraw when we cross over to
					// another horz pixel
					{
						for (int j = 0; j < (mBorder.bottom - mBorder.top + 1); j++) {
							drawn[j] = false;
						}
						lastxp = px;
					}

					// Draw the point
					if (py <= mBorder.bottom && py >= mBorder.top) {
						// For example, py equal to mBorder.top + 3 marks slot 3. A second point on
						// the same pixel in the same column is skipped.
						if (!drawn[py - mBorder.top]) {
							drawn[py - mBorder.top] = true;
							if (spacingonly || (px - mPointSpacing) > lastxdrawn) {
								DrawSinglePoint(px, py, mPointType,
										mPtRadius);
								lastxdrawn = px;
							}
						}
					} else {
						// ClipPoint should keep py inside the border. If it does not, this
						// exception is rethrown unchecked through sneakyThrow.
						throw new Exception("Internal Error Drawing Points");
					}
				}
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Draws each visible segment after clipping, as separate move/line pairs.
	 */
	public void DrawLinesSLOW() {
		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];

		int[] Limits = new int[2];

		FindVisibleLimits(Limits); // Finds visible data points to draw

		for (int i = Limits[0]; i < Limits[1]; i++) {
			cX[0] = x.get(i);
			cY[0] = y.get(i);
			cX[1] = x.get(i + 1);
			cY[1] = y.get(i + 1);

			if (Clip2D(cX, cY, b)) {
				LGMoveTo(PixX(cX[0]), PixY(cY[0]));
				LGLineTo(PixX(cX[1]), PixY(cY[1]));
			}
		}
	}

	public void DrawPolyLinesSLOW() {
		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];

		int[] Limits = new int[2];

		FindVisibleLimits(Limits); // Finds visible data points to draw

		// Joins the clipped segments into one path, starting at the first visible segment, and
		// draws it between a graphics-state save and restore.
		GeneralPath p1 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, Limits[1]);
		for (int i = Limits[0]; i < Limits[1]; i++) {
			cX[0] = x.get(i);
			cY[0] = y.get(i);
			cX[1] = x.get(i + 1);
			cY[1] = y.get(i + 1);
			if (Clip2D(cX, cY, b)) {
				if (i == Limits[0]) {
					p1.moveTo((float) cX[0], (float) cY[0]);
				}
				p1.lineTo((float) cX[1], (float) cY[1]);
			}
		}
		saveGraphicsState(g2);
		g2.draw(p1);
		restoreGraphicsState(g2);
		return;
	}

	/**
	 * Draws each clipped segment, then, when its end was not clipped, a vertical line at the end
	 * time from the old value to the new value.
	 */
	public void DrawStepLinesSLOW() {
		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];
		boolean lineStarted = false;
		int[] Limits = new int[2];

		FindVisibleLimits(Limits); // Finds visible data points to draw

		for (int i = Limits[0]; i < Limits[1]; i++) {
			cX[0] = x.get(i);
			cY[0] = y.get(i);
			cX[1] = x.get(i + 1);
			cY[1] = y.get(i + 1);

			if (Clip2D(cX, cY, b)) {
				if (b[0] || (!lineStarted)) {
					lineStarted = true;
					LGMoveTo(PixX(cX[0]), PixY(cY[0]));
				}
				LGLineTo(PixX(cX[1]), PixY(cY[1]));
			}

			if ((!b[1]) && (Clip2D(cX, cY, b))) {
				if (b[0] || (!lineStarted)) {
					lineStarted = true;
					LGMoveTo(PixX(cX[1]), PixY(cY[0]));
				}
				LGLineTo(PixX(cX[1]), PixY(cY[1]));
			}
		}
	}

	public void DrawStepPolyLinesSLOW() {
		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];
		boolean lineStarted = false;
		int[] Limits = new int[2];

		FindVisibleLimits(Limits); // Finds visible data points to draw

		GeneralPath p1 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, Limits[1]);
		for (int i = Limits[0]; i < Limits[1]; i++) {
			cX[0] = x.get(i);
			cY[0] = y.get(i);
			cX[1] = x.get(i + 1);
			cY[1] = y.get(i + 1);

			if (Clip2D(cX, cY, b)) {
				if (b[0] || (!lineStarted)) {
					lineStarted = true;
					p1.moveTo((float) cX[0],
							(float) cY[0]);
				}
				p1.lineTo((float) cX[1], (float) cY[1]);

			}

			if ((b[1] == false) && (Clip2D(cX, cY, b))) {
				if (b[0] || (!lineStarted)) {
					lineStarted = true;
					p1.moveTo((float) cX[0], (float) cY[0]);
				}
				p1.lineTo((float) cX[1], (float) cY[1]);
			}
		}
		saveGraphicsState(g2);
		g2.setStroke(mPen);
		g2.setPaint(mPenColor);
		g2.draw(p1);
		restoreGraphicsState(g2);
		return;
	}

	/**
	 * Decimates for speed. Segments ending in the same pixel column only widen a min/max range,
	 * which is drawn as one vertical line when the column changes. For example, three segments
	 * ending in column 50 at rows 10, 30 and 20 become one line from row 10 to row 30.
	 */
	public void DrawLinesFAST() {
		// Collapse segments that stay in one pixel column into a single
		// vertical line
		int xLast = 0, yMinLast = 0, yMaxLast = 0, px0 = 0, px1 = 0;
		int py0 = 0, py1 = 0;
		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];
		boolean lineStarted = false;

		int[] Limits = new int[2];

		FindVisibleLimits(Limits); // Finds visible data points to draw

		for (int i = Limits[0]; i < Limits[1]; i++) {

			cX[0] = x.get(i);
			cY[0] = y.get(i);
			cX[1] = x.get(i + 1);
			cY[1] = y.get(i + 1);

			if (Clip2D(cX, cY, b)) {
				px0 = PixX(cX[0]);
				px1 = PixX(cX[1]);
				py0 = PixY(cY[0]);
				py1 = PixY(cY[1]);

				if (!lineStarted)
				{
					lineStarted = true;
					xLast = px0;
					yMinLast = py0;
					yMaxLast = py0;
				}

				// If pixel has edged over to a new horizontal position
				// then draw a vertical line, set defs and move on to the next
				// vert line
				if ((px1 != xLast) || (b[1]) || (i == (Limits[1] - 1))) {
					// Draw vertical line
					if (yMaxLast != yMinLast) {
						// The collapsed column is drawn before the new segment.
						LGMoveTo(xLast, yMaxLast);
						LGLineTo(xLast, yMinLast);
					}
					xLast = px1;
					yMinLast = py1;
					yMaxLast = py1;

					LGMoveTo(px0, py0);
					LGLineTo(px1, py1);
				}
				else {
					if (yMinLast > py1) {
						yMinLast = py1;
					}
					if (yMaxLast < py1) {
						yMaxLast = py1;
					}
				}
			}

		}

		return;
	}

	/**
	 * Uses the same column decimation as DrawLinesFAST but collects Points and flushes them
	 * through flushLinePoints, which also breaks lines at gaps.
	 */
	public void DrawPolyLinesFAST() {
		long startClock = System.currentTimeMillis();

		// Collapse segments that stay in one pixel column into a single
		// vertical line
		int xLast = 0, yMinLast = 0, yMaxLast = 0, px0 = 0, px1 = 0;
		int py0 = 0, py1 = 0;
		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];
		boolean lineStarted = false;
		ArrayList<Point> line = new ArrayList<Point>();

		int[] Limits = new int[2];

		FindVisibleLimits(Limits); // Finds visible data points to draw
		TimeZone tz = TimeZone.getTimeZone(this.getTimeZoneID());
		// The zone's raw offset (no daylight saving) is added to gap times before they are
		// compared with the time values.
		int offset = tz.getRawOffset();

		for (int i = Limits[0]; i < Limits[1]; i++) {

			cX[0] = x.get(i);
			cY[0] = y.get(i);
			cX[1] = x.get(i + 1);
			cY[1] = y.get(i + 1);
			// A segment whose end time is a gap start outside the bounds is skipped entirely.
			if (isPointHidden(cX, cY, startTimes, offset)) {
				logger
						.debug("Point " + i
								+ " not visible, continuing to next point");
				continue;
			}

			if (Clip2D(cX, cY, b)) {
				// If there are clipped points, the segment is
				// non-continuous. Need to flush the current line.
				if (b[0] || b[1]) {
					// When either end was clipped, the line collected so far is drawn first, so
					// separate visible pieces are not joined.
					flushLinePoints(line);
				}

				px0 = PixX(cX[0]);
				py0 = PixY(cY[0]);
				px1 = PixX(cX[1]);
				py1 = PixY(cY[1]);

				// Detect line continuing in pane
				if (!lineStarted) {
					lineStarted = true;
					xLast = px0;
					yMinLast = py0;
					yMaxLast = py0;
				}

				// If pixel has edged over to a new horizontal position
				// then draw a vertical line, set defs and move on to the next
				// vert line
				// Also if the last pair of points resulted in clipping, draw the
				// line segment
				if ((px1 != xLast) || b[1] || (i == (Limits[1] - 1))) {
					// Draw vertical line
					if (yMaxLast != yMinLast) {
						// Adds the collapsed column, top then bottom, before the next segment.
						line.add(new Point(xLast, yMaxLast));
						line.add(new Point(xLast, yMinLast));
					}
					xLast = px1;
					yMinLast = py1;
					yMaxLast = py1;

					line.add(new Point(px0, py0));
					line.add(new Point(px1, py1));
				}
				else {
					if (yMinLast > py1) {
						yMinLast = py1;
					}
					if (yMaxLast < py1) {
						yMaxLast = py1;
					}
				}
			}

		}
		// We are done with this segment, draw what was accumulated.
		flushLinePoints(line);
		logger.debug("Drawing took: "
				+ (System.currentTimeMillis() - startClock) + " msec");
	}

	/**
	 * Step variant of DrawPolyLinesFAST. Each emitted segment adds four points: a horizontal run
	 * to the next time at the old value, then a rise to the new value. For example, (t0,5) to
	 * (t1,8) gives pixels for (t0,5), (t1,5), (t1,5), (t1,8).
	 */
	public void DrawStepPolyLinesFAST() {
		// Collapse segments that stay in one pixel column into a single
		// vertical line
		int xLast = 0, yMinLast = 0, yMaxLast = 0, px0 = 0, px1 = 0;
		int py0 = 0, py1 = 0;

		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];
		boolean lineStarted = false;
		ArrayList<Point> line = new ArrayList<Point>();
		int[] Limits = new int[2];
		TimeZone tz = TimeZone.getTimeZone(this.getTimeZoneID());
		int offset = tz.getRawOffset();
		FindVisibleLimits(Limits); // Finds visible data points to draw
		logger.debug("Drawing from index " + Limits[0] + " to " + Limits[1]);
		for (int i = Limits[0]; i < Limits[1]; i++) {


			cX[0] = x.get(i);
			cY[0] = y.get(i);
			cX[1] = x.get(i + 1);
			cY[1] = y.get(i + 1);
			if (isPointHidden(cX, cY, startTimes, offset)) {
				logger
						.debug("Point " + i
								+ " not visible, continuing to next point");
				continue;
			}

			// The unclipped data values are kept for building the step points.
			double oldx0 = cX[0];
			double oldx1 = cX[1];
			double oldy0 = cY[0];
			double oldy1 = cY[1];

			// The step segments are not clipped here, so b keeps its
			// initial values.
			if (b[0] || b[1]) {

				flushStepLinePoints(line);
			}

			px0 = PixX(cX[0]);
			px1 = PixX(cX[1]);
			py0 = PixY(cY[0]);
			py1 = PixY(cY[1]);

			// Detect line continuing in pane
			if (!lineStarted) {
				lineStarted = true;
				xLast = px0;
				yMinLast = py0;
				yMaxLast = py0;
			}
			// If pixel has edged over to a new horizontal position
			// then draw a vertical line, set defs and move on to the next
			// vert line
			if ((px1 != xLast) || b[1] || (i == (Limits[1] - 1))) {
				// Draw vertical line
				if (yMaxLast != yMinLast) {

					line.add(new Point(xLast, yMaxLast));
					line.add(new Point(xLast, yMinLast));


				}
				xLast = px1;
				yMinLast = py1;
				yMaxLast = py1;

				// horizontal step at the first value, then the rise to the
				// second value
				line
						.add(new Point(PixX(oldx0), PixY(oldy0)));
				// Horizontal run at the old value, ending at the new time.
				line
						.add(new Point(PixX(oldx1), PixY(oldy0)));
				line
						.add(new Point(PixX(oldx1), PixY(oldy0)));
				line
						.add(new Point(PixX(oldx1), PixY(oldy1)));
			} // vertline
			else {
				if (yMinLast > py1) {
					yMinLast = py1;
				}
				if (yMaxLast < py1) {
					yMaxLast = py1;
				}
			}

		} // for events loop

		// Draws whatever the loop left in the buffer.
		flushStepLinePoints(line);
	} // DrawStepPolyLineFast

	/**
	 * Tests whether the segment's end time is a gap start time that lies
	 * outside the visible bounds.
	 *
	 * @param cX
	 *            - The X values, which is the time stamp
	 * @param cY
	 *            - The Y values, the value at the time stamp
	 * @param tempArrayList
	 *            - The &lt;Long&gt; values of the gaps
	 * @param offset
	 *            - The time offset for the time zone the data is in
	 * @return <code>true</code> If the hide the point <code>false</code> to show
	 *         the point.
	 */
	private boolean isPointHidden(double[] cX, double[] cY,
			ArrayList tempArrayList, int offset) {
		// Return if there aren't any gaps paired up.
		if (tempArrayList == null || tempArrayList.size() < 2) {
			// Fewer than two entries means no gaps, because entry 0 is a leading placeholder, as
			// in the binning constructor.
			return false;
		}

		boolean hide = false;
		// iterate over the list
		for (Iterator iter = tempArrayList.iterator(); iter.hasNext();) {
			// Get each time
			long time = ((Long) iter.next()).longValue();
			// The gap time is shifted by the zone offset and compared exactly with the segment's
			// end time. For example, gap 1000 with offset 3600000 matches time 3601000.
			time += offset;
			// Test for time match
			if (time == cX[1]) {

				logger.debug("Found time, Testing for visibility");
				if (!ClipPoint(cX[1], cY[1])) {
					hide = true;
				}

				// The first matching gap decides the result.
				break;
			}
		}

		return hide;
	}

	/**
	 * Takes an <code>ArrayList</code> of points and draws the final line to
	 * the graphics object and clears the points.
	 *
	 * @param line
	 *            - An <code>ArrayList</code> of graph points
	 */
	private void flushLinePoints(ArrayList line) {
		ArrayList xpointsArrayList = new ArrayList();
		ArrayList ypointsArrayList = new ArrayList();

		// An empty buffer draws nothing and leaves the graphics state untouched.
		if (line.size() == 0) {
			// Nothing to draw, return.
			return;
		}
		int size = line.size();

		// Check to see if Gap points should be made
		if (startTimes != null && startTimes.size() > 1) {
			// With at least two gap entries, the buffer is split into separate polylines at gap
			// pixels.
			splitIntoGapSegments(xpointsArrayList, ypointsArrayList, size,
					startTimes, line);
		}
		// No Gaps point just the line as is
		else {
			// Placeholders for points to be added to the temp polygons
			int[] xpoints1 = new int[size];
			int[] ypoints1 = new int[size];
			for (int i = 0; i < size; i++) {
				Point p = (Point) line.get(i);
				xpoints1[i] = p.x;
				ypoints1[i] = p.y;
			}

			xpointsArrayList.add(xpoints1);
			ypointsArrayList.add(ypoints1);
		}
		saveGraphicsState(g2);
		g2.setStroke(mPen);
		g2.setPaint(mPenColor);

		// Clamp very large y pixel values
		clampPixelCoordinates(ypointsArrayList);

		// Each piece is drawn as its own polyline, so gaps stay open.
		for (int i = 0; i < xpointsArrayList.size(); i++) {
			int[] xpoints1 = (int[]) xpointsArrayList.get(i);
			int[] ypoints1 = (int[]) ypointsArrayList.get(i);

			g2.drawPolyline(xpoints1, ypoints1, xpoints1.length);

		}

		xpointsArrayList.clear();
		ypointsArrayList.clear();
		restoreGraphicsState(g2);

		// Cleared so the caller starts collecting again from empty.
		line.clear();
	}

	/**
	 * Same as flushLinePoints, with a debug log for each piece drawn; an empty buffer does
	 * nothing.
	 */
	private void flushStepLinePoints(ArrayList line) {
		ArrayList xpointsArrayList = new ArrayList();
		ArrayList ypointsArrayList = new ArrayList();

		int size;
		if ((size = line.size()) != 0) {

			// Check to see if Gap points should be made
			if (startTimes != null && startTimes.size()>1) {
				splitIntoGapSegments(xpointsArrayList, ypointsArrayList, size,
						startTimes, line);
			}
			// No Gaps point just the line as is
			else {
				// Placeholders for points to be added to the temp polygons
				int[] xpoints1 = new int[size];
				int[] ypoints1 = new int[size];
				for (int i = 0; i < size; i++) {
					Point p = (Point) line.get(i);
					xpoints1[i] = p.x;
					ypoints1[i] = p.y;
				}

				xpointsArrayList.add(xpoints1);
				ypointsArrayList.add(ypoints1);
			}
			saveGraphicsState(g2);
			g2.setStroke(mPen);
			g2.setPaint(mPenColor);

			// Clamp very large y pixel values
			clampPixelCoordinates(ypointsArrayList);

			for (int i = 0; i < xpointsArrayList.size(); i++) {
				int[] xpoints1 = (int[]) xpointsArrayList.get(i);
				int[] ypoints1 = (int[]) ypointsArrayList.get(i);
				logger.debug("Drawing line segment: " + i + " of size "
						+ xpoints1.length);
				g2.drawPolyline(xpoints1, ypoints1, xpoints1.length);

			}

			xpointsArrayList.clear();
			ypointsArrayList.clear();
			restoreGraphicsState(g2);

			line.clear();
		}

	}

	/**
	 * Split the polygon points into collection of sub polygons to create gaps.
	 *
	 * @param xpointsArrayList
	 *            - an empty list to holds int[]s for the x values
	 * @param ypointsArrayList
	 *            - an empty list to holds int[]s for the y values
	 * @param totalPoints
	 *            - total number of points on this polygon.
	 * @param gapArrayList
	 *            - an &lt;long&gt; collection of time points, which are the
	 *            start times of the gaps.
	 * @param line
	 *            - a list of <code>Point</code> objects to split.
	 */
	private void splitIntoGapSegments(ArrayList xpointsArrayList,
			ArrayList ypointsArrayList, int totalPoints,
			ArrayList gapArrayList, ArrayList line) {
		// Leaves both output lists empty, so the caller draws nothing.
		if (gapArrayList == null || gapArrayList.size() == 0) {
			// The passed in <code>ArrayList</code> has no gap or is null.
			logger.error("Error, no startTimes in createGapPixelArrays");
			return;
		}

		// there are gaps in the line, add break points at them
		logger.debug("There are gaps to plot");
		// gap start times converted to pixel positions
		ArrayList pixelGapArrayList = new ArrayList();

		TimeZone timezone = TimeZone.getTimeZone(this.getTimeZoneID());
		long tOffset = timezone.getRawOffset();
		// Start at index 1 because index 0 is the start of the graph.
		for (int count = 1; count < gapArrayList.size(); count++) {
			// Index 0 is skipped as the leading placeholder.
			long time = ((Long) gapArrayList.get(count)).longValue();
			// Each gap start becomes a pixel column after the zone offset is added.
			pixelGapArrayList.add(new Integer(PixX(time + tOffset)));
		}

		// Placeholders for points to be added to the temp polygons
		int count = 0;
		// Buffers are sized to the whole line, so any single piece fits.
		int[] xpoints1 = new int[totalPoints];
		int[] ypoints1 = new int[totalPoints];
		int y = 0;
		int pixelX;
		// The maximum int keeps the first point from counting as having stepped over a gap.
		int previousPixelX = Integer.MAX_VALUE;
		for (Iterator iter = line.iterator(); iter.hasNext();) {
			boolean breakLine = false;
			Point currentPoint = (Point) iter.next();

			pixelX = currentPoint.x;

			// Stop searching once the point is more than 20 px past the last
			// gap
			long lastPixelGapTime = ((Integer) pixelGapArrayList.get(pixelGapArrayList
					.size() - 1)).intValue();
			// y is the next gap to test. Gaps already used are not revisited, so each gap breaks
			// the line at most once and gaps must be in ascending pixel order.
			for (int count2 = y; count2 < pixelGapArrayList.size(); count2++) {
				long gapPixel = ((Integer) pixelGapArrayList.get(count2)).intValue();
				// break if the pixel matches exactly, or the line stepped
				// over the gap since the previous point
				if (gapPixel == pixelX) {
					breakLine = true;
					y = count2 + 1;
					break;
				}
				// For example, a gap at pixel 100 with the previous point at 98 and the current
				// one at 103 ends a piece at 98 and starts the next at 103.
				if (previousPixelX < gapPixel && pixelX > gapPixel) {
					breakLine = true;
					y = count2 + 1;
					break;
				}
				// Stops searching once the point is more than 20 pixels past the last gap.
				if (pixelX > (lastPixelGapTime + 20)) {
					break;
				}
			}

			previousPixelX = pixelX;
			if (breakLine) {
				// add it to the temp polygons and clear it for the next
				// set of points. Do this for both arraylists containing
				// the x points and y points
				int[] xSegment = new int[count];
				int[] ySegment = new int[count];
				System.arraycopy(xpoints1, 0, xSegment, 0, count);
				System.arraycopy(ypoints1, 0, ySegment, 0, count);

				xpointsArrayList.add(xSegment);
				ypointsArrayList.add(ySegment);

				// done with the arrays, clear them
				xpoints1 = new int[totalPoints];
				ypoints1 = new int[totalPoints];
				// zero out the counter, since we are starting over on the next
				// polygon
				logger.debug("Zeroing segment index");
				count = 0;
				logger.debug("Adding first entry to next segment");
				xpoints1[count] = currentPoint.x;
				ypoints1[count] = currentPoint.y;
				count++;
			} else {
				// no break, so put the point intp the arrays
				// for the current polygon
				xpoints1[count] = currentPoint.x;
				ypoints1[count] = currentPoint.y;

				count++;
			}

		}
		// add the remaining points to the polygons, includes partial last
		// line.
		logger.debug("Adding final line segment to the collection");
		// The last piece is added even when it holds only the point that triggered the final
		// break.
		int[] xSegment = new int[count];
		int[] ySegment = new int[count];
		System.arraycopy(xpoints1, 0, xSegment, 0, count);
		System.arraycopy(ypoints1, 0, ySegment, 0, count);
		xpointsArrayList.add(xSegment);
		ypointsArrayList.add(ySegment);

	}

	private static void clampPixelCoordinates(ArrayList ypointsArrayList) {
		// Only large positive rows are capped at 100000; negative rows are left as they are.
		for (Iterator pointIter = ypointsArrayList.iterator(); pointIter
				.hasNext();) {
			int[] yarray = (int[]) pointIter.next();
			for (int y = 0; y < yarray.length; y++) {
				if (yarray[y] > 100000) {
					yarray[y] = 100000;
				}
			}
		}
	}

	/**
	 * Merges two lists of gap start times, ordered by their first entry, and
	 * removes duplicate entries.
	 *
	 * @param startTimes
	 *            - The first array of gap start times
	 * @param gapTimes
	 *            - The second array of gap start times
	 */
	public ArrayList mergeGaps(ArrayList startTimes, ArrayList gapTimes) {
		// If either list is null the other is returned, and null when both are.
		if (startTimes == null && gapTimes == null) {
			logger.debug("Null gaps, returning from mergeGaps");
			return null;
		} else if (startTimes == null) {
			logger.debug("Gaps1 null, returning gaps2");
			return gapTimes;
		} else if (gapTimes == null) {
			logger.debug("Gaps2 null, returning gaps1");
			return startTimes;
		}

		ArrayList tempArray = new ArrayList();

		// Append arrays in order based on their first time stamp,
		// so they are sorted.
		if (((Long) startTimes.get(0)).longValue() < ((Long) gapTimes.get(0))
				.longValue()) {
			// The list with the smaller first time goes first. Only the first entries are
			// compared, so the result is not fully sorted.
			if (!tempArray.addAll(startTimes)) {
				logger.error("Error appending first startTimes array");
				return null;
			}

			if (!tempArray.addAll(gapTimes)) {
				logger.error("Error appending second startTimes array");
				return null;
			}
		} else if (((Long) startTimes.get(0)).longValue() > ((Long) gapTimes
				.get(0)).longValue()) {
			if (!tempArray.addAll(gapTimes)) {
				logger.error("Error appending second startTimes array");
				return null;
			}

			if (!tempArray.addAll(startTimes)) {
				logger.error("Error appending first startTimes array");
				return null;
			}
		} else if (((Long) startTimes.get(0)).longValue() == ((Long) gapTimes
				.get(0)).longValue()) {
			logger.debug("First gap entry is the same");
			if (!tempArray.addAll(startTimes)) {
				logger.error("Error appending first startTimes array");
				return null;
			}

			if (!tempArray.addAll(gapTimes)) {
				logger.error("Error appending second startTimes array");
				return null;
			}
		}

		int count = 0;
		ArrayList arrayDuplicateIndexList = new ArrayList();

		// lastIndexOf autoboxes the long back to a Long, so equal values match. A later index
		// equal to an earlier value is recorded; for example, [0,5,9,0,7] records index 3.
		for ( Iterator iter = tempArray.iterator(); iter.hasNext(); count++) {
			Long time = (Long) iter.next();

			int temp = tempArray.lastIndexOf(time.longValue());
			if (temp > count) {
				// there is a duplicate, save the index for later removal
				logger.debug("Removing duplicate gap at index: " + temp);
				arrayDuplicateIndexList.add(new Integer(temp));
			}
		}

		// Loop backwards in the list
		for (int countB = arrayDuplicateIndexList.size() - 1; countB >= 0; countB--) {
			// Removing from the back of the index list keeps earlier recorded indices valid. For
			// example, [0,5,0,5] records 2 and 3, removes 3 then 2, and yields [0,5].
			tempArray.remove(((Integer) arrayDuplicateIndexList.get(countB)).intValue());
		}

		return tempArray;
	}

	/**
	 * Column-decimated straight segments drawn directly with move/line calls; it does not use the
	 * step-point buffer or gap splitting.
	 */
	public void DrawStepLinesFAST() {
		// Collapse segments that stay in one pixel column into a single
		// vertical line
		int xLast = 0, yMinLast = 0, yMaxLast = 0, px0 = 0, px1 = 0;
		int py0 = 0, py1 = 0;
		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];
		boolean lineStarted = false;

		int[] Limits = new int[2];

		FindVisibleLimits(Limits); // Finds visible data points to draw

		for (int i = Limits[0]; i < Limits[1]; i++) {


			cX[0] = x.get(i);
			cY[0] = y.get(i);
			cX[1] = x.get(i + 1);
			cY[1] = y.get(i + 1);

			if (Clip2D(cX, cY, b)) {
				px0 = PixX(cX[0]);
				py0 = PixY(cY[0]);
				px1 = PixX(cX[1]);
				py1 = PixY(cY[1]);

				if (!lineStarted) {
					lineStarted = true;
					xLast = px0;

					yMinLast = py0;
					yMaxLast = py0;
				}
				if ((px1 != xLast) || b[1] || (i == (Limits[1] - 1))) {
					// Draw vertical line
					if (yMaxLast != yMinLast) {
						LGMoveTo(xLast, yMaxLast);
						LGLineTo(xLast, yMinLast);
					}
					xLast = px1;
					yMinLast = py1;
					yMaxLast = py1;

					if (Clip2D(cX, cY, b)) {
						LGMoveTo(PixX(cX[0]), PixY(cY[0]));
						LGLineTo(PixX(cX[1]), PixY(cY[1]));
					}

					if (Clip2D(cX, cY, b)) {
						LGMoveTo(PixX(cX[0]), PixY(cY[0]));
						LGLineTo(PixX(cX[1]), PixY(cY[1]));
					}
				} // vertline
				else {
					if (yMinLast > py1) {
						yMinLast = py1;
					}
					if (yMaxLast < py1) {
						yMaxLast = py1;
					}
				}
			} // Clip2D
		}
	}

	/**
	 * Marks the selected point and adds markers on the axis edges or bounds at its time and value.
	 * It needs a valid mSelectedPoint and both axes set.
	 */
	public void DrawPointLocationIndicators() {

		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];

		cX[0] = x.get(mSelectedPoint);
		cY[0] = y.get(mSelectedPoint);

		// Draw intersect point symbol
		if ((ClipPoint(cX[0], cY[0]))) {
			if (mPointsFlag || mNumPoints == 1) {
				// ((r/2)<<1) rounds an odd radius down to even, then adds 4: radius 5 gives 8.
				DrawSinglePoint(PixX(cX[0]), PixY(cY[0]),
						16, ((mPtRadius / 2) << 1) + 4);
			}

			else if (mLinesFlag && (mLineWidth) > 1) {
				// For example, line width 3 gives radius 4 + 1 = 5.
				int radius = 4 + ((int) (mLineWidth / 2));
				DrawSinglePoint(PixX(cX[0]), PixY(cY[0]),
						16, radius);
			} else {
				DrawSinglePoint(PixX(cX[0]), PixY(cY[0]),
						16, 4);
			}
		}

		// Draw value Axis indicator

		cX[0]=cX[1]=x.get(mSelectedPoint);

		cY[0] = ymin;
		cY[1] = ymax;
		b = new boolean[] { false, false };
		// Tests a vertical line at the selected time across the y range. A point strictly inside
		// the range gets a marker on axis 0's edge; otherwise an arrow is placed at the bound it
		// lies beyond.
		if (Clip2D(cX, cY, b)) {
			if ((ymin < y.get(mSelectedPoint)) && (y.get(mSelectedPoint) < ymax))// Point in
																// range..
			{
				LGAxis v = GetAxis(0);
				if (!v.mHidden) {
					Graphics2D g = GetGraphics();
					Shape clip = g.getClip();
					// Clipping is turned off so the marker can sit on the axis pane outside the
					// series clip.
					g.setClip(null);
					LGApplyColor(v.mPaneColor);
					// Location 0 puts the marker 7 pixels above the axis's bottom edge, location 2
					// puts it 7 pixels below its top edge.
					if (v.getLocation() == 0) {
						DrawSinglePoint(PixX(cX[0]), v.mBorder.bottom
								- 6 - 1, 14, 3);
					}

					else if (v.getLocation() == 2) {
						DrawSinglePoint(PixX(cX[0]), v.mBorder.top
								+ 6 + 1, 13, 3);
					}

					LGApplyColor(mPaneColor);
					g.setClip(clip);
				}
			} else {
				// A value at or above ymax is marked at the top bound, otherwise at the bottom
				// bound.
				if (ymin < y.get(mSelectedPoint)) {
					DrawSinglePoint(PixX(cX[1]), PixY(cY[1]), 13, 2);
				} else if (y.get(mSelectedPoint) < ymax) {
					DrawSinglePoint(PixX(cX[0]), PixY(cY[0]), 14, 2);
				}

			}
		}

		// Draw Time Axis Indicator
		cY[0]=cY[1]=y.get(mSelectedPoint);
		cX[0] = xmax;
		cX[1] = xmin;
		b = new boolean[] { false, false };
		// Tests a horizontal line at the selected value across the x range; axis 1's location 1 or
		// 3 picks its right or left edge.
		if (Clip2D(cX, cY, b)) {
			if ((xmin < x.get(mSelectedPoint)) && (x.get(mSelectedPoint) < xmax))// Point in
															// range..
			{
				LGAxis h = GetAxis(1);
				if (!h.mHidden) {
					// Turn Clipping off and draw on axes panes
					Graphics2D g = GetGraphics();
					Shape clip = g.getClip();
					g.setClip(null);

					if (h.getLocation() == 1) {
						DrawSinglePoint(h.mBorder.right - 6
								- 1, PixY(cY[0]), 12, 3);
					} else if (h.getLocation() == 3) {
						DrawSinglePoint(h.mBorder.left + 6 + 1, PixY(cY[0]),
								15, 3);

					}
					g.setClip(clip);
				}
			} else {
				if (xmin < x.get(mSelectedPoint)) {
					DrawSinglePoint(PixX(cX[0]), PixY(cY[0]), 12, 2);
				} else if (x.get(mSelectedPoint) < xmax) {
					DrawSinglePoint(PixX(cX[1]), PixY(cY[1]), 15, 2);
				}

			}
		}
	}

	// Alarm Drawing
	public void DrawAlarms(boolean lowAlarms, boolean highAlarms) {
		// Opaque print draws a solid line at each alarm level. Otherwise it draws a gradient band
		// from the low alarm down to ymin, or from ymax down to the high alarm, fading from the
		// pane color at alpha 50 to a translucent blue or red.
		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];

		Color alarmColor = new Color(mPaneColor.getRed(), mPaneColor.getGreen(),
				mPaneColor.getBlue(), 50);

		if (lowAlarms) {
			cX[0] = xmin;
			cY[0] = mAlarmLow;
			cX[1] = xmax;
			cY[1] = mAlarmLow;

			if (IsOpaquePrint()) {
				// Print as solid line
				b = new boolean[] { false, false };
				if (Clip2D(cX, cY, b)) {
					LGApplyColor(ColorTableToRGB((short) 19));
					LGApplyLineStyle(0);
					LGMoveTo(PixX(cX[0]), PixY(cY[0]));
					LGLineTo(PixX(cX[1]), PixY(cY[1]));
					LGRestoreLineStyle();
					LGRestoreColor();
				}
			} else {
				// Print as a gradient
				cY[1] = ymin;
				Color lowColor = new Color(0, 0, 255, 20);

				// The band's upper edge is limited to the visible top so the gradient spans only
				// visible rows.
				if (cY[0] > RealY(mBorder.top)) {
					cY[0] = RealY(mBorder.top);
				}

				b = new boolean[] { false, false };
				if (Clip2D(cX, cY, b)) {
					ColorTableToRGB((short) 19);
					LGGradientRect(new LGPixRect(PixY(cY[0]), PixX(cX[0]),
							PixY(cY[1]), PixX(cX[1])), alarmColor, lowColor, false);
					LGRestoreColor();
				}
			}
		}

		if (highAlarms) {
			cX[0] = xmin;
			cY[0] = mAlarmHigh;
			cX[1] = xmax;
			cY[1] = mAlarmHigh;

			if (IsOpaquePrint()) {
				b = new boolean[] { false, false };
				if (Clip2D(cX, cY, b)) {
					LGApplyColor(ColorTableToRGB((short) 17));
					LGApplyLineStyle(0);
					LGMoveTo(PixX(cX[0]), PixY(cY[0]));
					LGLineTo(PixX(cX[1]), PixY(cY[1]));
					LGRestoreLineStyle();
					LGRestoreColor();
				}
			} else {
				// Print as a gradient
				cY[0] = ymax;
				Color highColor = new Color(255, 0, 0, 20);
				// The band's lower edge is kept at or above the visible bottom.
				if (cY[1] < RealY(mBorder.bottom)) {
					cY[1] = RealY(mBorder.bottom);
				}

				b = new boolean[] { false, false };
				if (Clip2D(cX, cY, b)) {
					ColorTableToRGB((short) 17);
					LGGradientRect(new LGPixRect(PixY(cY[0]), PixX(cX[0]),
							PixY(cY[1]), PixX(cX[1])), highColor, alarmColor, true);
					LGRestoreColor();
				}
			}
		}
	}

	// Annotation Labels
	public void DrawLabels() {
		// Places each label in the first corner around its point that fits inside the border (NE,
		// NW, SW, else SE), frames it and joins it to the point with a leader line.
		LGPixRect r = new LGPixRect();
		LGPixRect s = new LGPixRect();

		// adds a fixed sample label
		mCollLabels.add("My Label");
		mCollLabelsInd.add(5);

		for (int i = 0; i < mCollLabels.size(); i++) {
			String label = (String) mCollLabels.get(i);
			int j = ((Integer) mCollLabelsInd.get(i)).intValue();

			double xin = x.get(j);
			double yin = y.get(j);

			if (ClipPoint(xin, yin)) {
				int xout = PixX(xin);
				int yout = PixY(yin);
				int h = LGStringHeight(label);
				int w = LGStringWidth(label);

				// Box size is text plus 2 pixels padding on each side plus a 7 pixel offset; for
				// example, width 40 gives 51.
				int ww = w + 2 * 2 + 7;
				int hh = h + 2 * 2 + 7;
				int xx, yy;

				if ((mBorder.right > xout + ww)
						&& (mBorder.top < yout - hh)) // Check NE Alignment
				{
					s.top = yout - hh;
					s.bottom = yout - 7;
					s.left = xout + 7;
					s.right = xout + w + 2 * 2 + 7;

					xx = xout + 7;
					yy = yout - 7;
				} else if ((mBorder.left < xout - ww)
						&& (mBorder.top < yout - hh)) // Check NW Alignment
				{
					s.top = yout - hh;
					s.bottom = yout - 7;
					s.left = xout - ww;
					s.right = xout - 7;

					xx = xout - 7;
					yy = yout - 7;
				} else if ((mBorder.left < xout - ww)
						&& (mBorder.bottom > yout + hh)) // Check SW Alignment
				{
					s.top = yout + 7;
					s.bottom = yout + hh;
					s.left = xout - ww;
					s.right = xout - 7;

					xx = xout - 7;
					yy = yout + 7;
				} else // Just Do SE Alignment
				{
					s.top = yout + 7;
					s.bottom = yout + hh;
					s.left = xout + 7;
					s.right = xout + ww;

					xx = xout + 7;
					yy = yout + 7;
				}

				r.top = s.top + 2;
				r.bottom = s.bottom - 2;
				r.left = s.left + 2;
				r.right = s.right - 2;

				LGApplyColor(Color.black);
				LGFrameRect(s);

				LGMoveTo(xout, yout);
				LGLineTo(xx, yy);

				LGApplyColor(getPaneColor());
				LGHorizString(label, r);
			}
		}

		LGRestoreColor();
		return;
	}

	// STATE RANGE...
	public void DrawStateRange() {
		// Shades the value band from 0 to 1, limited to the visible range, then writes the two
		// state names in the bands 0 to -0.5 and 1 to 1.5.
		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];

		// Draw ON Region
		cX[0] = xmin;
		cY[0] = 1.0;
		cX[1] = xmax;
		cY[1] = 0.0;

		if (cY[0] > RealY(mBorder.top)) {
			cY[0] = RealY(mBorder.top);
		}
		if (cY[1] < RealY(mBorder.bottom)) {
			cY[1] = RealY(mBorder.bottom);
		}

		b = new boolean[] { false, false };
		if (Clip2D(cX, cY, b)) {
			if (IsOpaquePrint()) {
				LGApplyColor(ColorTableToRGB((short) 7));
				LGHollowRect(new LGPixRect(PixY(cY[0]), PixX(cX[0]), PixY(cY[1]),
						PixX(cX[1])));
			} else {
				Color colr = ColorTableToRGB((short) 15);
				colr = new Color(colr.getRed(), colr.getGreen(), colr.getBlue(), 16);
				LGApplyColor(colr);
				LGSolidRect(new LGPixRect(PixY(cY[0]), PixX(cX[0]), PixY(cY[1]),
						PixX(cX[1])));
			}
			LGRestoreColor();
		}

		// Label the OFF state
		cX[0] = xmin;
		cY[0] = 0.0;
		cX[1] = xmax;
		cY[1] = -0.5;

		// Add string
		b = new boolean[] { false, false };
		if (Clip2D(cX, cY, b)) {
			// A name is written only when its band is fully visible, with neither end clipped.
			if (!(b[0]) && !(b[1])) {
				LGHorizString(stateNames[0], new LGPixRect(PixY(cY[0]),
						PixX(cX[0]), PixY(cY[1]), PixX(cX[1])));
			}
		}

		// Label the ON state
		cX[0] = xmin;
		cY[0] = 1.5;
		cX[1] = xmax;
		cY[1] = 1.0;

		// Add string
		b = new boolean[] { false, false };
		if (Clip2D(cX, cY, b)) {
			if (!(b[0]) && !(b[1])) {
				LGHorizString(stateNames[1], new LGPixRect(PixY(cY[0]),
						PixX(cX[0]), PixY(cY[1]), PixX(cX[1])));
			}
		}
		return;
	}

	public void DrawStackedRangeBackground() {
		// Shades the base x extent from the visible top down to baseYmin, limited to the border.
		double highX = baseXmin;
		double lowX = baseXmax;
		double highY = baseYmin;
		// Flag 4 snaps the range to subInt steps through ULGMarker.GetTimeFloor, extends it by one
		// step at the end, and starts the shading at 0.
		if (GetSpecialCase(4)) {
			highX = ULGMarker.GetTimeFloor(baseXmin, subInt);
			lowX = ULGMarker.GetTimeFloor(baseXmax + subInt, subInt);
			highY = 0;
		}

		if (highX < RealX(mBorder.left)) {
			highX = RealX(mBorder.left);
		}
		if (lowX > RealX(mBorder.right)) {
			lowX = RealX(mBorder.right);
		}

		double lowY = RealY(mBorder.top);
		if (highY < RealY(mBorder.bottom)) {
			highY = RealY(mBorder.bottom);
		}

		boolean b[] = { false, false };
		double[] cX = { highX, lowX };
		double[] cY = { lowY, highY };

		if (Clip2D(cX, cY, b)) {
			Color colr = ColorTableToRGB((short) 15);
			colr = new Color(colr.getRed(), colr.getGreen(), colr.getBlue(), 10);
			LGApplyColor(colr);
			LGSolidRect(new LGPixRect(PixY(cY[0]), PixX(cX[0]), PixY(cY[1]),
					PixX(cX[1])));
			LGRestoreColor();
		}
	}

	@Override
	public void DrawSelected() {
		if (IsOpaquePrint()) {
			return;
		}

		Rectangle rect, rect2;

		if (mNumPoints == 0) {
			return;
		}

		LGApplyColor((new java.awt.Color(0,0,0,(int)(256 * .25))));
		LGApplyPenWidth(mLineWidth + 5);

		rect = mBorder.R();
		rect2 = new Rectangle(rect.x + 1, rect.y, rect.width - 1, rect.height);
		g2.setClip(rect2);
		if (mStepFlag && mLinesFlag) {
			DrawStepPolyLinesFAST();
		} else {
			DrawPolyLinesFAST();
		}

		try {
			if (mNumPoints == 1) {
				DrawPointsFAST();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, ex.getMessage(),
					graphingBundle.getString("drawing.exception"),
					JOptionPane.ERROR_MESSAGE);
		}

		LGRestorePenWidth();
		LGRestoreColor();
		g2.setClip(null);
	}

	public void DrawIntersectMarker() {
	}

	public void DrawIntersectLine() {
		// Draws a vertical line at the selected point's time across the whole y range.
		boolean[] b = { false, false };
		double[] cX = new double[2];
		double[] cY = new double[2];

		cX[0] = cX[1] = x.get(mSelectedPoint);
		cY[0] = ymax;
		cY[1] = ymin;

		b = new boolean[] { false, false };
		if (Clip2D(cX, cY, b)) {
			LGMoveTo(PixX(cX[0]), PixY(cY[0]));
			LGLineTo(PixX(cX[1]), PixY(cY[1]));
		}

	}

	// Get, Set,find bounds
	public void GetRealBounds(double[] r) {
		r[0] = xmin;
		r[1] = xmax;
		r[2] = ymin;
		r[3] = ymax;
	}

	/**
	 * Orders each pair and widens degenerate ranges: equal x by 1000 ms each way, equal y by 1.
	 * For example, (5,5,2,2) becomes x -995..1005 and y 1..3.
	 */
	public void SetRealBounds(double r0, double r1, double r2, double r3) {
		if (r0 > r1) {
			double temp = r1;
			r1 = r0;
			r0 = temp;
		}
		if (r2 > r3) {
			double temp = r3;
			r3 = r2;
			r2 = temp;
		}
		if (r0 == r1) {
			r0 -= 1000;
			r1 += 1000;
		}
		if (r2 == r3) {
			r2 -= 1;
			r3 += 1;
		}

		xmin = r0;
		xmax = r1;
		ymin = r2;
		ymax = r3;
	}

	public void GetRealBaseBounds(double[] r) {
		r[0] = baseXmin;
		r[1] = baseXmax;
		r[2] = baseYmin;
		r[3] = baseYmax;
	}

	/**
	 * The current bounds are normalized, but the base bounds store the arguments as given.
	 */
	public void SetRealBaseBounds(double r0, double r1, double r2, double r3) {
		SetRealBounds(r0, r1, r2, r3);
		baseXmin = r0;
		baseXmax = r1;
		baseYmin = r2;
		baseYmax = r3;
	}

	/**
	 * Scans the first mNumPoints points for the min and max. An empty series uses the empty-series
	 * time with a 1000 ms width and y from -1 to 1. Degenerate ranges are widened and shown alarm
	 * levels are pulled into the y range before both bound sets are stored.
	 */
	public void CalcBaseBounds() {
		double xMin, xMax, yMin, yMax;
		if (GetNumPoints() != 0) {
			xMin = xMax = x.get(0);
			yMin = yMax = y.get(0);

			for (int i = 0; i < GetNumPoints(); i++) {
				if (xMin > x.get(i)) {
					xMin = x.get(i);
				}

				if (xMax < x.get(i)) {
					xMax = x.get(i);
				}

				if (yMin > y.get(i)) {
					yMin = y.get(i);
				}

				if (yMax < y.get(i)) {
					yMax = y.get(i);
				}
			}
		} else {
			xMin = GetNoPointsTime();
			xMax = GetNoPointsTime() + 1000;
			yMin = -1;
			yMax = 1;
		}

		if (xMin == xMax) {
			xMin -= 1000;
			xMax += 1000;
		}

		if (yMin == yMax) {
			yMin -= 1;
			yMax += 1;
		}

		if (mLowAlarmsFlag && mHighAlarmsFlag) {
			// With both alarms shown, the levels are swapped if reversed, so low is at or below
			// high.
			if (mAlarmLow > mAlarmHigh) {
				double temp = mAlarmLow;
				mAlarmLow = mAlarmHigh;
				mAlarmHigh = temp;
			}
		}
		if (mLowAlarmsFlag) {
			// For example, data from 10 to 20 with a shown low alarm at 5 gives yMin 5.
			if ((mAlarmLow > yMax) && (mAlarmLow > -10000000)) {
				yMax = mAlarmLow;
			} else if ((mAlarmLow < yMin) && (mAlarmLow > -10000000)) {
				yMin = mAlarmLow;
			}
		}

		if (mHighAlarmsFlag) {
			// For example, data from 10 to 20 with a shown high alarm at 30 gives yMax 30.
			if ((mAlarmHigh < yMin) && (mAlarmLow < 10000000)) {
				yMin = mAlarmHigh;
			} else if ((mAlarmHigh > yMax) && (mAlarmHigh < 10000000)) {
				yMax = mAlarmHigh;
			}
		}
		SetRealBaseBounds(xMin, xMax, yMin, yMax);

		return;
	}

	public boolean GetPointLocation(int index, LGPixPoint p) {
		// p is zeroed first, so a false result leaves it at (0,0).
		p.x = 0;
		p.y = 0;
		LGRealPoint rp = new LGRealPoint();
		GetLGPoint(index, rp);

		if (!mbXHair && !ClipPoint(rp.x, rp.y)) {
			return false;
		}

		p.x = PixX(rp.x);
		p.y = PixY(rp.y);

		return true;
	}

	/**
	 * Converts px to a time and binary-searches the times; the pixel row is not used. The closer
	 * neighbour wins only on a strict tie-break. For example, times 0, 10, 20 and target 14: the
	 * search ends at index 2 (distance 6), then index 1 (distance 4) wins. The result is -1 when
	 * empty or outside the bounds, unless crosshair mode is on.
	 */
	public int FindNearestPoint(int px, int py) {
		int upper, lower, pt = 0;
		double df, dfh, dfl;
		double nearest;

		if (mNumPoints == 0) {
			return -1;
		}

		nearest = RealX(px);
		upper = mNumPoints - 1;
		lower = 0;
		pt = 0;

		while (upper >= lower) {
			pt = (upper + lower) / 2;
			if (x.get(pt) == (nearest)) {
				break;
			}
			if (x.get(pt) < (nearest)) {
				lower = pt + 1;
			} else {
				upper = pt - 1;
			}
		}

		if (pt >= (mNumPoints - 1)) {
			pt = (mNumPoints - 1);
		} else if (pt <= 0) {
			pt = 0;
		}

		df = Math.abs(x.get(pt) - (nearest));
		dfh = (pt == (mNumPoints - 1)) ? df : Math.abs(x.get(pt + 1) - (nearest));
		dfl = (pt == 0) ? df : Math.abs(x.get(pt - 1) - (nearest));

		// Move up only when the next point is strictly closer than both the current one and the
		// previous one.
		if (dfh < df && dfh < dfl) {
			pt++;
		}
		if (dfl < df && dfl < dfh) {
			pt--;
		}

		// Clip To Canvas
		if (mbXHair || ClipPoint(x.get(pt), y.get(pt))) {
			return pt; // Nearest Point X Index
		}

		return -1;
	}

	/**
	 * Same search as the pixel version but with the time given directly.
	 */
	public int FindNearestPoint(double time) {
		int upper, lower, pt = 0;
		double df, dfh, dfl;
		double nearest;

		if (mNumPoints == 0) {
			return -1;
		}

		nearest = time;
		upper = mNumPoints - 1;
		lower = 0;
		pt = 0;

		while (upper >= lower) {
			pt = (upper + lower) / 2;
			if (x.get(pt) == (time)) {
				break;
			}
			if (x.get(pt) > (time)) {
				upper = pt - 1;
			} else {
				lower = pt + 1;
			}
		}

		if (pt >= (mNumPoints - 1)) {
			pt = (mNumPoints - 1);
		} else if (pt <= 0) {
			pt = 0;
		}

		df = Math.abs(x.get(pt) - (nearest));
		dfh = (pt == (mNumPoints - 1)) ? df : Math.abs(x.get(pt + 1) - (nearest));
		dfl = (pt == 0) ? df : Math.abs(x.get(pt - 1) - (nearest));

		if (dfh < df && dfh < dfl) {
			pt++;
		}
		if (dfl < df && dfl < dfh) {
			pt--;
		}

		// Clip To Canvas
		if (mbXHair || ClipPoint(x.get(pt), y.get(pt))) {
			return pt; // Nearest Point X Index
		}

		return -1;
	}

	/**
	 * Starts pt at the mouse position in data units, then sets y at that time: the sample value on
	 * an exact hit, the earlier sample's value in step mode, or linear interpolation otherwise.
	 * For example, (0,10) and (10,30) at x 4 give slope 2 and y 18. Before the first or after the
	 * last point, pt snaps to that point and false is returned.
	 */
	public boolean NearestIntersect(LGRealPoint pt, int mouseX,
			int mouseY) {
		int clx;

		pt.x = RealX(mouseX);
		pt.y = RealY(mouseY);

		if ((clx = FindNearestPoint(mouseX, mouseY)) != -1) {
			if (x.get(clx) == pt.x) {
				pt.y = y.get(clx);
				return true;
			} else if (x.get(clx) > pt.x) // TO The Left
			{
				if (clx <= 0) {
					pt.y = y.get(clx);
					pt.x = x.get(clx);
					return false;
				}

				if (mStepFlag) {
					pt.y = y.get(clx - 1);
				} else {
					double x0 = x.get(clx - 1), y0 = y.get(clx - 1);
					double x1 =  x.get(clx), y1 =  y.get(clx);
					double m = (y1 - y0) / (x1 - x0);
					// Point-slope form, y0 + m(x - x0), written as two terms.
					pt.y = (m * pt.x + y0) - (m * x0);
				}

				return true;
			} else if (x.get(clx) < pt.x) // TO The Right
			{
				if ((clx + 1) > (mNumPoints - 1)) {
					pt.y = y.get(clx);
					pt.x = x.get(clx);
					return false;
				}

				if (mStepFlag) {
					pt.y =  y.get(clx);
				} else {
					double x0 =  x.get(clx), y0 =  y.get(clx);
					double x1 =  x.get(clx + 1), y1 =  y.get(clx + 1);
					double m = (y1 - y0) / (x1 - x0);
					pt.y = (m * pt.x + y0) - (m * x0);
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Version of {@link #NearestIntersect(LGRealPoint, int, int)} which only
	 * uses the time to find the intersection point.
	 */
	public boolean NearestIntersect(LGRealPoint pt, int mouseX, int mouseY, double time) {

		int clx;

		// We need the pixel value to find the y intersection point.
		pt.x = time;
		// x is set from time while y starts from the mouse row; mouseX is not read.
		pt.y = RealY(mouseY);

		if ((clx = FindNearestPoint(time)) != -1) {
			if (x.get(clx) == pt.x) {
				pt.y = y.get(clx);
				return true;
			} else if (x.get(clx) > pt.x) // TO The Left
			{
				if (clx <= 0) {
					pt.y = y.get(clx);
					pt.x = x.get(clx);
					return false;
				}

				if (mStepFlag) {
					pt.y = y.get(clx - 1);
				} else {
					double x0 = x.get(clx - 1), y0 = y.get(clx - 1);
					double x1 =  x.get(clx), y1 =  y.get(clx);
					double m = (y1 - y0) / (x1 - x0);
					pt.y = (m * pt.x + y0) - (m * x0);
				}

				return true;
			} else if (x.get(clx) < pt.x) // TO The Right
			{
				if ((clx + 1) > (mNumPoints - 1)) {
					pt.y = y.get(clx);
					pt.x = x.get(clx);
					return false;
				}

				if (mStepFlag) {
					pt.y =  y.get(clx);
				} else {
					double x0 =  x.get(clx), y0 =  y.get(clx);
					double x1 =  x.get(clx + 1), y1 =  y.get(clx + 1);
					double m = (y1 - y0) / (x1 - x0);
					pt.y = (m * pt.x + y0) - (m * x0);
				}

				return true;
			}
		}

		return false;
	}

	public void SetSelectedPointIndex(int SelectedPointIndex) {
		mSelectedPoint = SelectedPointIndex;
	}

	public int GetSelectedPointIndex() {
		return mSelectedPoint;
	}

	// Get Point Utilities Function
	public void GetLGPoint(int pt, LGRealPoint r) {
		// No bounds check: pt must be below mNumPoints.
		r.x =  x.get(pt);

		r.y =  y.get(pt);


	}

	// LGLineAxis Axis Interface/Drawing
	public LGAxis GetAxis(int y) {
		return mAxis[y];
	}

	public void SetAxis(int y, LGAxis Axis) {
		mAxis[y] = Axis;
	}

	// Utility functions
	public int PixX(double Rx) {
		// Linear map of time to column, truncated by the int cast. For example, x from 0 to 1000
		// with a border from 10 to 110 maps 250 to 35.
		return (int) (((Rx - xmin) * (mBorder.right - mBorder.left) / (xmax - xmin)) + mBorder.left);
	}

	public int PixY(double Ry) {
		// Rows grow downward, so ymax maps to the top and ymin to the bottom. For example, y from
		// 0 to 10 with top 0 and bottom 100 maps 7.5 to 25.
		return (int) (((Ry - ymax) * (mBorder.top - mBorder.bottom) / (ymax - ymin)) + mBorder.top);
	}

	public double RealX(int x) {
		// Inverse of PixX without truncation.
		return ((x - mBorder.left) * (xmax - xmin) / (mBorder.right - mBorder.left)) + xmin;
	}

	public double RealY(int y) {
		return ((y - mBorder.top) * (ymax - ymin) / (mBorder.top - mBorder.bottom)) + ymax;
	}

	// CommonBounds Interface
	@Override
	public void CommonRealBounds(double[] out) {
		GetRealBounds(out);
	}

	// CommonBounds Interface
	@Override
	public double CommonRealX(int x) {
		return RealX(x);
	}

	@Override
	public double CommonRealY(int y) {
		return RealY(y);
	}

	// Visible pixel limits
	public void FindVisibleLimits(int[] limits) {
		int upper, lower, pt = 0;
		limits[1] = mNumPoints - 1;
		limits[0] = 0;
		if (mNumPoints < 3) {
			return;
		}

		upper = mNumPoints - 1;
		lower = 0;
		while (upper >= lower) {
			pt = (upper + lower) / 2;
			if (x.get(pt) == (xmin)) {
				break;
			}
			if (x.get(pt) < (xmin)) {
				lower = pt + 1;
			} else {
				upper = pt - 1;
			}
		}
		// One step back from where the xmin search ended.
		pt--;

		if (pt < 0) {
			limits[0] = 0;
		} else {
			limits[0] = pt;
		}

		upper = mNumPoints - 1;
		lower = 0;
		while (upper >= lower) {
			pt = (upper + lower) / 2;
			if (x.get(pt) == (xmax)) {
				break;
			}
			if (x.get(pt) < (xmax)) {
				lower = pt + 1;
			} else {
				upper = pt - 1;
			}
		}

		// One step forward from where the xmax search ended.
		pt++;
		if (pt > (mNumPoints - 1)) {
			limits[1] = mNumPoints - 1;
		} else {
			limits[1] = pt;
		}
	}

	// Series NoPoints Time
	public void SetNoPointsTime(double NoPointsTime) {
		mNoPointsTime = NoPointsTime;
	}

	public double GetNoPointsTime() {
		return mNoPointsTime;
	}

	// Clipping Functions
	protected boolean ClipPoint(double px, double py) {
		// Inclusive on all four bounds.
		if (!((xmin <= px) && (px <= xmax) && (ymin <= py) && (py <= ymax))) {
			return false;
		}

		return true;
	}

	/**
	 * One Liang-Barsky test: p is the direction term and q the distance to one edge. It narrows
	 * the entry (r[0]) and exit (r[1]) parameters, and returns false when the segment misses that
	 * edge's side.
	 */
	protected boolean CLIPt(double p, double q, double[] r) {
		double a;

		if (p > 0) {
			a = q / p;
			if (a > r[1]) {
				return false;
			}

			if (a > r[0]) {
				r[0] = a;
			}
		}

		else if (p < 0) {
			a = q / p;
			if (a < r[0]) {
				return false;
			}

			if (a < r[1]) {
				r[1] = a;
			}
		} else if (q > 0) {
			return false;
		}

		return true;
	}

	/**
	 * Clips the segment to the bounds in place. be[0] or be[1] marks the end that moved, and false
	 * means nothing is visible. For example, x from 0 to 100 with xmin 50 gives r[0] 0.5, moves
	 * the start to 50 and sets be[0].
	 */
	protected boolean Clip2D(double[] x, double[] y, boolean[] be) {
		double dx;
		double dy;
		double r[] = new double[2];

		be[0] = be[1] = false;
		dx = x[1] - x[0];
		dy = y[1] - y[0];

		// A zero-length segment inside the bounds is accepted as is.
		if ((dx == 0) && (dy == 0) && ClipPoint(x[0], y[0])) {
			return true;
		}

		r[0] = 0;
		r[1] = 1;

		if (CLIPt(dx, xmin - x[0], r) && CLIPt(-dx, x[0] - xmax, r)
				&& CLIPt(dy, ymin - y[0], r) && CLIPt(-dy, y[0] - ymax, r)) {
			if (r[1] < 1) {
				x[1] = x[0] + r[1] * dx;
				y[1] = y[0] + r[1] * dy;
				be[1] = true;
			}
			if (r[0] > 0) {
				x[0] += r[0] * dx;
				y[0] += r[0] * dy;
				be[0] = true;
			}
			return true;
		}

		return false;
	}

	// Common Properties

	protected String[] stateNames = new String[2];

	public BasicStroke[] penTable;

	public Color[] brushTable;

	public double subInt = 86400;

	public double subIntUnits = 24;

	public boolean mFancyTable = false;

	/**
	 * Six flags: 0 turns on the state band, 1 and 2 change binning case 10, 2 also drives
	 * isTimeOnly, and 4 drives the stacked background.
	 */
	public boolean[] SpecialCase = new boolean[6];

	// Common Property Access Functions...//
	public void InitSpecialCases() {
		int i;
		for (i = 0; i < 6; i++) {
			SpecialCase[i] = false;
		}
	}

	public boolean GetSpecialCase(int i) {
		return SpecialCase[i];
	}

	public void SetSpecialCase(int i, boolean b) {
		SpecialCase[i] = b;
	}

	/**
	 * This is used to toggle crosshairs. Crosshairs are derived from axis
	 * crosshair displays.
	 */
	public void AddCrosshairTag(int Axis) {
		LGAxis axis = GetAxis(Axis);
		// Requires the axis at that index to be set.
		axis.setCrosshair(true);
	}

	public void RemoveCrosshairTag(int Axis) {
		LGAxis axis = GetAxis(Axis);
		axis.setCrosshair(false);
	}

	public boolean HasCrosshairTag(int Axis) {
		LGAxis axis = GetAxis(Axis);
		return axis.getCrosshair();
	}

	public String getTimeZoneID() {
		if (m_HOBOseries != null) {
			return (m_HOBOseries.getTimeZoneID());
		}
		// Without m_HOBOseries, the default zone's display name is used. TimeZone.getTimeZone
		// returns GMT for an id it does not recognize.
		return TimeZone.getDefault().getDisplayName();
	}

	/**
	 * Stores the groupId this series was drawn as a part of.
	 */
	public int GetGroupIndex() {
		return mGroupIndex;
	}

	public void SetGroupIndex(int index) {
		mGroupIndex = index;
	}

	@Override
	public int getGroupIndex() {
		return this.GetGroupIndex();
	}

	@Override
	public String getDisplayFormat() {
		return this.m_HOBOseries.getValPatt();
	}

	@Override
	public NumberFormat getCustomFormatter() {
		if (this.getUnitName() == null) {
			return null;
		}
		// Channel type 45 whose unit lacks "%" is shown as a duration.
		if (this.getChannelTypeIdentifier() == 45
				&& this.getUnitName().indexOf("%") < 0) {
			return new DurationFormat(graphingBundle
					.getString("time.display.format"), ":", false);

		}
		// Channel type 46 whose unit equals the localized "time" is shown as a duration.
		if (this.getChannelTypeIdentifier() == 46
				&& graphingBundle.getString("time").equalsIgnoreCase(
						this.getUnitName())) {
			return new DurationFormat(graphingBundle
					.getString("time.display.format"), ":", false);
		}
		return null;
	}

	@Override
	public boolean isTimeOnly() {
		return this.GetSpecialCase(2);
	}

	@Override
	public String getNonformattedUnits() {
		// Same conditions as getCustomFormatter; duration units are reported as seconds.
		if (this.getChannelTypeIdentifier() == 45
				&& this.getUnitName().indexOf("%") < 0) {
			return ("sec");
		}
		if (this.getChannelTypeIdentifier() == 46
				&& graphingBundle.getString("time").equalsIgnoreCase(
						this.getUnitName())) {
			return ("sec");
		}
		return null;
	}

	@Override
	public String getSeriesTimeZoneId() {
		return this.m_HOBOseries.getTimeZoneID();
	}

	@Override
	public String getShortDescription() {
		return this.m_HOBOseries.getSDesc();
	}

	@Override
	public String getUserLabel() {
		return this.m_HOBOseries.getLocation();
	}

	@Override
	public int getChannelTypeIdentifier() {
		return (this.m_HOBOseries.getID());
	}

	public void setChannelTypeIdentifier(int id) {
		this.m_HOBOseries.setID(id);
	}

	/**
	 * A method to get the series specific properties.
	 *
	 * @return HashMap - The HashMap of series properties.
	 */
	@Override
	public HashMap getCurrentProperties() {

		HashMap map = new HashMap();
		// These keys must match the ones restore reads, including the spelling
		// LGSERIES_SHOWALARMHIGHT.
		map.put("LGSERIES_NAME", getName());
		map.put("LGSERIES_DESC", this.m_HOBOseries.getSDesc());
		map.put("LGSERIES_UNITNAME", getUnitName());
		map.put("LGSERIES_SHOWLINES", new Boolean(getShowLines()));
		map.put("LGSERIES_LINESTYLE", new Integer(getLineStyle()));
		map.put("LGSERIES_LINEWIDTH", new Float(getLineWidth()));
		map.put("LGSERIES_STEPFLAG", new Boolean(getShowSteps()));
		map.put("LGSERIES_SHOWPOINTS", new Boolean(getShowPoints()));
		map.put("LGSERIES_POINTTYPE", new Integer(getPointType()));
		map.put("LGSERIES_POINTSIZE", new Short(getPointSize()));
		map.put("LGSERIES_SHOWALARMLOW", new Boolean(getShowAlarmLow()));
		map.put("LGSERIES_ALARMLOW", new Double(getAlarmLow()));
		map.put("LGSERIES_SHOWALARMHIGHT", new Boolean(getShowAlarmHigh()));
		map.put("LGSERIES_ALARMHIGH", new Double(getAlarmHigh()));
		map.put("LGSERIES_COLOR", getPaneColor());

		return map;
	}

	public HashMap getCurrentProperties(boolean includeAxisReferences) {

		HashMap map = this.getCurrentProperties();

		// True stores the live axes, so restoreAxes can compare them later by UUID; false stores
		// clones of the axes. Both axes must be set.
		if(includeAxisReferences){
			LGAxis axis = this.GetAxis(0);
			LGAxis valueAxis = this.GetAxis(1);
			Color color = this.GetAxis(1).getPaneColor();
			map.put("LGSERIES_SERIES_VALUEAXIS", valueAxis);
			map.put("LGSERIES_SERIES_TIMEAXIS", axis);
			map.put("LGSERIES_SERIES_VALUEAXIS_PANECOLOR", color);

		}else{
			LGAxis axis = this.GetAxis(0).cloneAxis();
			LGAxis valueAxis = this.GetAxis(1).cloneAxis();
			Color color = this.GetAxis(1).getPaneColor();
			map.put("LGSERIES_SERIES_VALUEAXIS", valueAxis);
			map.put("LGSERIES_SERIES_TIMEAXIS", axis);
			map.put("LGSERIES_SERIES_VALUEAXIS_PANECOLOR", color);
		}
		return map;
	}

	/**
	 * Does nothing; use {@link #restore(HashMap, OPlotManager)}.
	 *
	 * @param map -
	 *            The map of properties to use to restore the series properties.
	 */
	@Override
	public void restore(HashMap map) {
		//this does nothing
	}

	public void restore(HashMap map, boolean applyAxisReferences, OPlotManager plotManager) {
		// Every key written by getCurrentProperties must be present, since each value is read with
		// toString.
		String seriesName = map.get("LGSERIES_NAME").toString();
		String seriesDesc = map.get("LGSERIES_DESC").toString();
		String unitName = map.get("LGSERIES_UNITNAME").toString();
		boolean showLines = Boolean.parseBoolean( map.get("LGSERIES_SHOWLINES").toString());
		int lineStyle = Integer.parseInt( map.get("LGSERIES_LINESTYLE").toString());
		float linewidth = Float.parseFloat( map.get("LGSERIES_LINEWIDTH").toString());
		boolean stepFlag = Boolean.parseBoolean( map.get("LGSERIES_STEPFLAG").toString());
		boolean ShowPoints = Boolean.parseBoolean( map.get("LGSERIES_SHOWPOINTS").toString());
		int pointType = Integer.parseInt( map.get("LGSERIES_POINTTYPE").toString());
		short pointSize = Short.parseShort( map.get("LGSERIES_POINTSIZE").toString());
		boolean ShowLowAlarm = Boolean.parseBoolean( map.get("LGSERIES_SHOWALARMLOW").toString());
		double lowAlarm = Double.parseDouble( map.get("LGSERIES_ALARMLOW").toString());
		boolean ShowHighAlarm = Boolean.parseBoolean( map.get("LGSERIES_SHOWALARMHIGHT").toString());
		double highAlarm = Double.parseDouble( map.get("LGSERIES_ALARMHIGH").toString());
		Color color = (Color)map.get("LGSERIES_COLOR");

		this.SetName(seriesName);
		this.setUnitName(unitName);
		this.m_HOBOseries.setSDesc(seriesDesc);

		//handle the pane for the plot.
		String seriesTitle = seriesName +", " +unitName;
		int theLGSeriesGroupIndex = this.GetGroupIndex();
		int[] parentGroupIndexs = plotManager.getTopMostPlot().getColumnIds();

		for(int i=0;i<parentGroupIndexs.length;i++ ){
			int parentGroupIndex = parentGroupIndexs[i];
			// The matching group id at position i retitles header column i+2 and refreshes the
			// detail nodes and the parent.
			if(parentGroupIndex == theLGSeriesGroupIndex){

				JTable plotJTable = plotManager.getTopMostPlot().getTable();

				TableColumnModel cm = plotJTable.getTableHeader().getColumnModel();
				TableColumn c = cm.getColumn(i+2);

				c.setHeaderValue(seriesTitle);

				plotManager.regenerateDetailsNodes(plotManager.getTopMostPlot().plotViewState.view.GetSeriesGroup().getAllSeries() );
				plotManager.m_Parent.repaint();

				break;
			}
		}

		this.setShowLines(showLines);
		this.setLineStyle(lineStyle);
		this.setLineWidth(linewidth);

		this.setShowSteps(stepFlag);
		this.setShowPoints(ShowPoints);
		this.setPointType(pointType);

		this.setPointSize(pointSize);
		this.setShowAlarmLow(ShowLowAlarm);
		this.setAlarmLow(lowAlarm);
		this.setShowAlarmHigh(ShowHighAlarm);
		this.setAlarmHigh(highAlarm);

		this.setPaneColor(color);


		// The live axes are captured now and compared with those saved in map.
		if (applyAxisReferences) {
			HashMap h = this.getCurrentProperties(true);
			restoreAxes(h, map);
		}
	}

	/**
	 * A method that re-applies the series properties based on the passed in set
	 * of properties. This method will also try to re-apply the axis references
	 * properly.
	 *
	 * @param map -
	 *            The map of properties to use to restore the series properties.
	 * @param plotManager
	 *            the plot manager whose table header is updated
	 */
	@Override
	public void restore(HashMap map, OPlotManager plotManager) {
		 this.restore(map, true, plotManager );
	}

	private void restoreAxes(HashMap axisMap, HashMap seriesMap){

			// If the saved value axis differs by UUID from the live one, the pane with the saved
			// UUID is found in the view (or the saved axis is added back), attached, its bounds
			// updated, and the live axis offered for removal. The value axis color is then
			// restored, and the time axis is handled the same way.
			LGAxis previousValueAxis = (LGAxis)seriesMap.get("LGSERIES_SERIES_VALUEAXIS");
			Color previousColor = (Color)seriesMap.get("LGSERIES_SERIES_VALUEAXIS_PANECOLOR");

			LGAxis currentValueAxis = (LGAxis)axisMap.get("LGSERIES_SERIES_VALUEAXIS");
			// The view from the live value axis is used for both axes.
			LGView view = currentValueAxis.tempyView;

		if (!currentValueAxis.axisUUID.equals(previousValueAxis.axisUUID)) {
			// axis is different, so try to put the original axis pane into the
			// view.
			boolean setValueAxis = true;
			// first check to see if the axis was returned to the view.
			ArrayList panes = view.getPanes();
			for (int count = 0; count < panes.size(); count++) {
				LGPane pane = (LGPane) panes.get(count);
				if (pane instanceof LGValueAxis) {
					LGValueAxis axis = (LGValueAxis) pane;
					if (axis.axisUUID.equals(previousValueAxis.axisUUID)) {
						previousValueAxis = axis;
						setValueAxis = false;
						break;
					}
				}
			}

			if (setValueAxis) {
				//put back the previousAxis
				view.AddPane(previousValueAxis);
			}
			//set the previousAxis onto the series
			SetAxis(1, previousValueAxis);
			view.UpdateSeriesToAxisBounds(GetAxis(1));
			view.TryRemovePane(currentValueAxis);
		}

		//reset the previousPaneColor
		GetAxis(1).setPaneColor(previousColor);

		LGAxis previousTimeAxis = (LGAxis)seriesMap.get("LGSERIES_SERIES_TIMEAXIS");

		LGAxis currentTimeAxis = (LGAxis)axisMap.get("LGSERIES_SERIES_TIMEAXIS");
		if (!currentTimeAxis.axisUUID.equals(previousTimeAxis.axisUUID)) {
			// axis is different, so try to put the original axis pane into the
			// view.
			boolean setTimeAxis = true;
			// first check to see if the axis was returned to the view.
			ArrayList panes = view.getPanes();
			for (int count = 0; count < panes.size(); count++) {
				LGPane pane = (LGPane) panes.get(count);
				if (pane instanceof LGTimeAxis) {
					LGTimeAxis axis = (LGTimeAxis) pane;
					if (axis.axisUUID.equals(previousTimeAxis.axisUUID)) {
						previousTimeAxis = axis;
						setTimeAxis = false;
						break;
					}
				}
			}

			if (setTimeAxis) {
				//put back the previousAxis
				view.AddPane(previousTimeAxis);
			}
			//set the previousAxis onto the series
			SetAxis(0, previousTimeAxis);
			view.UpdateSeriesToAxisBounds(GetAxis(0));
			view.TryRemovePane(currentTimeAxis);
		}

	}


	public void tryRestoreTimeAxis(LGAxis currentTimeAxis, LGAxis previousTimeAxis) {

		// Same handling as the time axis part of restoreAxes, for a single pair.
		LGView view = currentTimeAxis.tempyView;
		if (!currentTimeAxis.axisUUID.equals(previousTimeAxis.axisUUID)) {
			// axis is different, so try to put the original axis pane into the
			// view.
			boolean setTimeAxis = true;
			// first check to see if the axis was returned to the view.
			ArrayList panes = view.getPanes();
			for (int count = 0; count < panes.size(); count++) {
				LGPane pane = (LGPane) panes.get(count);
				if (pane instanceof LGTimeAxis) {
					LGTimeAxis axis = (LGTimeAxis) pane;
					if (axis.axisUUID.equals(previousTimeAxis.axisUUID)) {
						previousTimeAxis = axis;
						setTimeAxis = false;
						break;
					}
				}
			}

			if (setTimeAxis) {
				//put back the previousAxis
				view.AddPane(previousTimeAxis);
			}
			//set the previousAxis onto the series
			SetAxis(0, previousTimeAxis);
			view.UpdateSeriesToAxisBounds(GetAxis(0));
			view.TryRemovePane(currentTimeAxis);
		}
	}


	public void tryRestoreValueAxis(LGAxis currentValueAxis, LGAxis previousValueAxis) {

		// Same handling as the value axis part of restoreAxes, for a single pair.
		LGView view = currentValueAxis.tempyView;
		if (!currentValueAxis.axisUUID.equals(previousValueAxis.axisUUID)) {
			// axis is different, so try to put the original axis pane into the
			// view.
			boolean setValueAxis = true;
			// first check to see if the axis was returned to the view.
			ArrayList panes = view.getPanes();
			for (int count = 0; count < panes.size(); count++) {
				LGPane pane = (LGPane) panes.get(count);
				if (pane instanceof LGValueAxis) {
					LGValueAxis axis = (LGValueAxis) pane;
					if (axis.axisUUID.equals(previousValueAxis.axisUUID)) {
						previousValueAxis = axis;
						setValueAxis = false;
						break;
					}
				}
			}

			if (setValueAxis) {
				//put back the previousAxis
				view.AddPane(previousValueAxis);
			}
			//set the previousAxis onto the series
			SetAxis(1, previousValueAxis);
			view.UpdateSeriesToAxisBounds(GetAxis(1));
			view.TryRemovePane(currentValueAxis);
		}
	}



	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Creates a copy of this series with its own data arrays and helper
	 * objects; the axes and graphics context are shared.
	 *
	 * @return LGSeries - The cloned object, or <code>null</code> on failure
	 */
	public LGSeries cloneSeries(){
		try {
			// Shallow clone first, then fresh copies of the data arrays, m_HOBOseries, unit
			// options and label lists. The axis array is new but the axes themselves are shared,
			// as is the graphics context. Any failure returns null.
			LGSeries seriesClone = (LGSeries)super.clone();
			seriesClone.seriesUUID = this.seriesUUID;

			//now clone the non-primitives.
			if (this.x != null) {
				seriesClone.SetTimeData( this.x.deepClone() );
			}

			if (this.y != null) {
				seriesClone.SetValueData( this.y.deepClone() );
			}

			if (this.mAxis != null) {
				seriesClone.mAxis = new LGAxis[mAxis.length];
				for (int count = 0; count < mAxis.length; count++) {
					seriesClone.mAxis[count] = mAxis[count];
				}
			}
			if (this.mIntersectPt != null) {
				seriesClone.mIntersectPt = new LGRealPoint(mIntersectPt);
			}
			if (this.m_HOBOseries != null) {
				seriesClone.m_HOBOseries = new HOBOViewX.HOBOSeriesX(
						m_HOBOseries);
			}
			if (this.m_ArrayUnitOptions != null) {
				seriesClone.m_ArrayUnitOptions = Arrays.copyOf(m_ArrayUnitOptions,
						m_ArrayUnitOptions.length);
			}
			if (this.mCollLabels != null) {
				seriesClone.mCollLabels = new ArrayList(mCollLabels);
			}
			if (this.mCollLabelsInd != null) {
				seriesClone.mCollLabelsInd = new ArrayList(mCollLabelsInd);
			}
			if (this.g2 != null) {
				seriesClone.g2 = this.g2;
			}

			return seriesClone;

		} catch (Exception err) {

			logger.debug("Error in cloneSeries: "+err.getMessage());

			return null;
		}
	}

	/**
	 * Marks this data series as a Data Event
	 *
	 * @param dataEvent
	 */
	public void setDataEvent(boolean dataEvent) {
		this.dataEvent = dataEvent;
	}

	/**
	 * Returns whether this data series is a data event with extra data
	 */
	@Override
	public boolean isDataEvent() {
		// Reports a data event only when extra data has also been set.
		if (this.dataEvent && (this.extraData != null)) {
			return true;
		}
		return false;
	}

	/**
	 * Marks this data series as a numeric series
	 *
	 * @param dataEventNumeric
	 */
	public void setDataEventNumeric(boolean dataEventNumeric) {
		this.dataEventNumeric = dataEventNumeric;
	}

	/**
	 * Returns whether a data event series is numeric
	 */
	@Override
	public boolean isDataEventNumeric() {
		if (isDataEvent()) {
			if (this.dataEventNumeric) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns any extra data stored
	 */
	@Override
	public ArrayList getExtraData() {
		return extraData;
	}

	/**
	 * Set the data extra data
	 *
	 * @param extraData
	 */
	@Override
	public void setExtraData(ArrayList extraData) {
		this.extraData = extraData;
	}

	/**
	 * Returns a specific index of extra data
	 */
	@Override
	public String getExtraDataAtIndex(int index) {
		// An index past the end gives an empty string; a negative index is not caught here.
		if (index >= extraData.size()) {
			return "";
		}
		return (String) extraData.get(index);
	}

	@Override
	public double[] getTimeArray() {
		return x.getDataArray();
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so a checked Throwable escapes without being declared. The
		// method never returns normally; its return type lets callers write throw sneakyThrow(ex).
		throw (T) thrown;
	}

}
