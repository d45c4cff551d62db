package Graphing;

import java.util.Calendar;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.prefs.Preferences;

/**
 * A time axis with Absolute Time formatting
 *
 */
public class LGAbsTimeAxis extends LGTimeAxis {
	public static final int TYPE_ABS = 0;
	public static final int TYPE_ELAPSED = 1;
	
	/**
	 * startDateString and endDateString are set only in DrawTimeStartLabel, so they stay null
	 * until drawing.
	 */
	String timeZoneId,startDateString,endDateString;
	public double startTime = 0;
	/**
	 * TYPE_ABS labels ticks as clock times; TYPE_ELAPSED labels them as durations from startTime.
	 */
	public int type = 0;
public LGAbsTimeAxis()
{
	super();

	// use the local time zone
	timeZoneId = TimeZone.getDefault().getID();
}
/*-----------------------------------------------------------
| constructor
|
|  Create an Absolute Time axis with a time zone.
|
| args:
|	loc		    Location of the axis
|	name    Name of the axis
|	min		  Minimum value
|	max     Maximum value
|   time zone id
|
| return: NA
*/
//----------------------------------------------------------
public LGAbsTimeAxis(int loc, String name, double min, double max, String zoneId)
{
	super(loc, name, min, max);
	timeZoneId = zoneId;
}
//----------------------------------------------------------
/*-----------------------------------------------------------
|   copy constructor
| 
|  Create an Absolute Time axis using an exisiting axis.
|
| args:
|  axis  axis to get all the parameters from (AbsTime or regular LGAxis)
|
| return: NA
*/
//----------------------------------------------------------
public LGAbsTimeAxis(LGAxis axis)
{
	super(axis);
	// Zone is copied only from another absolute-time axis; otherwise timeZoneId stays null.
	if (axis instanceof LGAbsTimeAxis)
	{
		timeZoneId = ((LGAbsTimeAxis)axis).GetTimeZoneID();
	}
}
/*-----------------------------------------------------------
| cloneAxis()
| 
|  return an identical axis to this one.
|
| args:
|  NA
|
| return: LGAbsTimeAxis
*/
// ---------------------------------------------------------
public LGAbsTimeAxis cloneAxis()
{
	LGAbsTimeAxis a = null;
	
	try
	{
		a = (LGAbsTimeAxis)super.cloneAxis();
		a.SetTimeZoneID(timeZoneId);
		a.startDateString = startDateString;
		a.endDateString = endDateString;
		a.setStartTime(this.startTime);
		a.setType((this.type));
	}
	
	catch(Exception e)
	{
		System.out.println("Error in Clone LGAbsTimeAxis");	
		a = null;
	}
	
	return a;
}

public String getStartDate(){
	return startDateString;
}
public String getEndtDate(){
	return endDateString;
}
/*------------------------------------------------------------
| equals(Object)
| 
| determine if two objects are the same
*/
// ---------------------------------------------------------
public boolean equals(Object obj) 
{
    if (obj == this)
        return true;
    if (obj == null)
        return false;
    if (getClass() != obj.getClass())
        return false;

    // test the parameters of this class
    LGAbsTimeAxis o = (LGAbsTimeAxis) obj;

    // A null zone or date string, for example before the axis has been drawn, equals only another null.
    if ( !super.equals(o) ||
	      !sameString(timeZoneId, o.timeZoneId) ||
	      !sameString(startDateString, o.startDateString) ||
	      !sameString(endDateString, o.endDateString) ||
	      !(startTime == o.startTime) ||
	      !(type == o.type))
	    return false;
    
    return true;
}
private static boolean sameString(String a, String b)
{
	return a == null ? b == null : a.equals(b);
}
/*-----------------------------------------------------------
| ValidBounds()
|
| determine if the data being sent is valid.
*/
public boolean ValidBounds(double min, double max)
{
	if (super.ValidBounds(min, max) == false)
		return false;

	// date on or after Feb 1, 1980
	Calendar minValidDate = Calendar.getInstance();
	// Calendar fields are set in the local default zone, so the bounds move with the machine's
	// time zone.
	minValidDate.set(1980, Calendar.FEBRUARY, 1, 00, 00, 00);
	minValidDate.set(Calendar.MILLISECOND, 0);
	
	// Bounds are compared in the same double-millisecond units as min and max.
	double minValidMillisecs = ULGHelp.DateTimeToDoubleMillis(minValidDate, null);

	// upper limit for a valid date
	Calendar maxValidDate = Calendar.getInstance();
	maxValidDate.set(6000, Calendar.FEBRUARY, 1, 00, 00, 00);
	maxValidDate.set(Calendar.MILLISECOND, 0);
	double maxValidMillisecs = ULGHelp.DateTimeToDoubleMillis(maxValidDate, null);

	// The min and max must be further apart than this.
	double minDiff = 0.0005;

	// valid only if within the date range
	if (((max - min) > minDiff) &&
		 (minValidMillisecs <= min) &&
		 (max <= maxValidMillisecs))
		return true;
	
	return false;
}
/*-----------------------------------------------------------
| GetTimeZoneID()
|
| get the time zone id
*/
public String GetTimeZoneID()
{
	return timeZoneId;
}
/*-----------------------------------------------------------
| SetTimeZoneID()
|
| set the time zone idt
*/
public void SetTimeZoneID(String zoneId)
{
	this.timeZoneId = zoneId;
}

public int getType() {
	return type;
}
public void setType(int type) {
	this.type = type;
}

public double getStartTime() {
	return startTime;
}
public void setStartTime(double startTime) {
	this.startTime = startTime;
}

public long getSeriesMinTimeInMillis() {

	if (this.tempyView == null) {
		return 0;
	}
	
	// With no matching series, the conversion to long gives Long.MAX_VALUE.
	double min = Double.POSITIVE_INFINITY; // Remember min, initialize to max
	
	ListIterator listIterator;
	LGPane aPane;
	for (listIterator = tempyView.getPanes().listIterator(); listIterator.hasNext();) {
		// iterate through each panes looking for LGSeries and then getting the axis to see that it is the same as this object.
		aPane = (LGPane) listIterator.next();
		if (aPane instanceof LGSeries) {
			if(((LGSeries)aPane).GetAxis(0) == this) {
				 // skip a series with no points
				if(((LGSeries)aPane).GetNumPoints() > 0 && ((LGSeries)aPane).getTimeData().get(0) < min) {
					// Tests and stores the first time point.
					min = ((LGSeries)aPane).getTimeData().get(0);
				}
			}
		}
	}
	return (long) min;
}

public long getSeriesMaxTimeInMillis() {

	if (this.tempyView == null) {
		return 0;
	}
	
	// With no matching series, the result is Long.MIN_VALUE.
	double max = Double.NEGATIVE_INFINITY;; // Remember max, initialize to min
	ListIterator listIterator;
	LGPane aPane;

	for (listIterator = tempyView.getPanes().listIterator(); listIterator.hasNext();) {
		// iterate through each panes looking for LGSeries and then getting the axis to see that it is the same as this object.
		aPane = (LGPane) listIterator.next();
		if (aPane instanceof LGSeries) {
			if(((LGSeries)aPane).GetAxis(0) == this) {

				int n = ((LGSeries)aPane).GetNumPoints();
				// skip a series with no points

				if(n > 0 && ((LGSeries)aPane).getTimeData().get(n-1) > max) {
					// Tests and stores the last time point.
					max = ((LGSeries)aPane).getTimeData().get(n-1);
				}
			}
		}
	}
	return (long) max;
}
/*-----------------------------------------------------------
| DrawLabel()
| 
| Draw the axis label.
*/
//----------------------------------------------------------
protected void DrawLabel()
{
	LGPixRect r = new LGPixRect();			// area to draw
	int h;
	
	// This requires calculating the string height and then
	// center-justifying it.  The label is stored in mName.
	h = LGStringHeight(mName);

	// determine where the label goes
	switch (mLocation)
	{
		case 0:
			r.top = LGPixTop();
			r.bottom = LGPixTop() + h * HeightSign();
			r.left = LGPixLeft();
			r.right = LGPixRight();
			LGHorizString(mName, r);
			break;
		
		case 2:
			r.top = LGPixBottom() - h * HeightSign();
			r.bottom = LGPixBottom();
			r.left = LGPixLeft();
			r.right = LGPixRight();
			LGHorizString(mName, r);
			break;
		
	}



	// The edge date labels are drawn every time the label is drawn, which also refreshes
	// startDateString and endDateString.
	DrawTimeStartLabel();
}
/*-----------------------------------------------------------
| DrawTimeStartLabel()
| 
| Draw the label of the Date/Time at both sides of the screen.
*/
//----------------------------------------------------------
protected void DrawTimeStartLabel()
{
	// Get details of the preference setting
	// The user preference persistence is used to restore these values

	int dateFormat,timeFormat,yearFormat,dateFormatType,dateFormatSeparator;
	// If reading the preference node fails, 0 is used for every format and '/' for the separator.
	try {
		Preferences prefs = GraphLinker.m_UserPrefs.node( GraphLinker.GENERAL );
		yearFormat =  prefs.getInt( GraphLinker.YEAR_FORMAT, GraphLinker.iYEAR_FORMAT);
		timeFormat = prefs.getInt( GraphLinker.TIME_FORMAT, GraphLinker.iTIME_FORMAT);
		dateFormat = prefs.getInt( "date_format", 0);
		dateFormatSeparator = prefs.getInt( "date_separator", '/');
		// Any separator other than '-' is treated as '/'.
		switch ( dateFormatSeparator )
		{
			default:
			case '/':
				dateFormatType = 0;
				break;
			case '-':
				dateFormatType = 1;
				break;
		}
	}
	catch ( IllegalStateException e )
	{
		yearFormat = 0;
		timeFormat = 0;
		dateFormat = 0;
		dateFormatSeparator = '/';
		dateFormatType = 0;
	}

	LGPixRect r = new LGPixRect();			// area to draw
	int w, h;
	
	startDateString = ULGMarker.DateTimeStr(yearFormat, timeFormat, dateFormat, dateFormatType, true, mMinReal, this.timeZoneId);
	endDateString = ULGMarker.DateTimeStr(yearFormat, timeFormat, dateFormat, dateFormatType, true, mMaxReal, this.timeZoneId);
	
	w = LGStringWidth(startDateString);
	h = LGStringHeight(startDateString);
	// Each date string is centred on its axis end, half the text width to either side.
	r.left = LGPixLeft() - w/2 * WidthSign();
	r.right = LGPixLeft() + w/2 * WidthSign();
	// determine where the label goes
	switch (mLocation)
	{
		case 0:
			r.top = LGPixTop();
			r.bottom = LGPixTop() + h * HeightSign();
			LGHorizString(startDateString, r);
			break;
		
		case 2:
			r.top = LGPixBottom() - h * HeightSign();
			r.bottom = LGPixBottom();
			LGHorizString(startDateString, r);
			break;
	}


	w = LGStringWidth(endDateString);
	h = LGStringHeight(endDateString);
	r.left = LGPixRight() - w/2 * WidthSign();
	r.right = LGPixRight() + w/2 * WidthSign();
	// determine where the label goes
	switch (mLocation)
	{
		case 0:
			r.top = LGPixTop();
			r.bottom = LGPixTop() + h * HeightSign();
			LGHorizString(endDateString, r);
			break;
		
		case 2:
			r.top = LGPixBottom() - h * HeightSign();
			r.bottom = LGPixBottom();
			LGHorizString(endDateString, r);
			break;
	}

}
/*-----------------------------------------------------------
| DrawTickLabels()
| 
| Draw small labels identifying ticks marks.
*/
//----------------------------------------------------------
protected void DrawTickLabels()
{
	short mcount = 0;
	double memarray[] = null;
	LGPixRect r = new LGPixRect();			// area to draw

	// draw major tick labels
	//
	if (mCustomTicksFlag == true)
	{

		// The first call, with a null array, only counts the ticks. BuildTickArray then calls
		// again to fill them.
		mcount = ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, mMajorTickValue,
										null, mCustomTicksFlag, this.startTime);
								 		//do this to find the number of major
								 		//tick marks
		memarray = BuildTickArray(mMajorTickValue, mcount);
	}
	else
	{
		double ival = ULGMarker.SmartCalcTimeLabelInterval(mMinReal, mMaxReal);
		mcount = ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, ival,
										null, mCustomTicksFlag, this.startTime);
		memarray = BuildTickArray(ival, mcount);
	}

	// A label is drawn only if it starts more than 4 pixels past the end of the previous one, so
	// crowded labels are skipped instead of overlapping.
	int lastTickPos = 0;	// keep track of the last tick position to avoid overlapping with the last tick

	// Get details of the preference setting
	// The user preference persistence is used to restore these values

	int dateFormatType,dateFormatSeparator;
	// Unlike DrawTimeStartLabel, an IllegalStateException here is not caught.
	Preferences prefs = GraphLinker.m_UserPrefs.node( GraphLinker.GENERAL );
	dateFormatSeparator = prefs.getInt( "date_separator", '/');
	switch ( dateFormatSeparator )
	{
		default:
		case '/':
			dateFormatType = 0;
			break;
		case '-':
			dateFormatType = 1;
			break;
	}
	
	String fs = ULGMarker.GetTimeFormatString(prefs.getInt(GraphLinker.YEAR_FORMAT, GraphLinker.iYEAR_FORMAT),
											  prefs.getInt(GraphLinker.TIME_FORMAT, GraphLinker.iTIME_FORMAT),
											  prefs.getInt("date_format", 0),
											  dateFormatType, mMinReal, mMaxReal);

	for (short i = 0; i < mcount; i++)
	{
		String s;
		if (this.type == TYPE_ABS) {
			// Tick values are formatted as clock times; only elapsed mode shifts by startTime.
			s = ULGMarker.GetTimeString(memarray[i], fs, timeZoneId);
		}
		else {
			s = ULGMarker.getElapsedTimeString(memarray[i]-this.startTime);
		}

		int w = LGStringWidth(s);
		int h = LGStringHeight(s);
	
		if (lastTickPos + 4 < PixX(memarray[i]) - w/2)
		{
			lastTickPos = PixX(memarray[i]) + w/2;
	
			switch (mLocation)
			{
				case 0:
					r.top = LGPixBottom() -
							(MAX_TICK_LENGTH + h) * HeightSign();
					r.bottom = LGPixBottom() - MAX_TICK_LENGTH * HeightSign();
					r.left = PixX(memarray[i]) - w/2 * WidthSign();
					r.right = PixX(memarray[i]) + w/2 * WidthSign();
					LGHorizString(s, r);
					break;

				case 2:
					r.top = LGPixTop() + MAX_TICK_LENGTH * HeightSign();
					r.bottom =
						LGPixTop() + (MAX_TICK_LENGTH + h) * HeightSign();
					r.left = PixX(memarray[i]) - w/2 * WidthSign();
					r.right = PixX(memarray[i]) + w/2 * WidthSign();
					LGHorizString(s, r);
					break;
			}
		}
	}
}
/*-----------------------------------------------------------
| DrawTicks()
|
| Draw small tick marks marking values on the axis.
*/
//----------------------------------------------------------
protected void DrawTicks(int which, short len)
{
	double memarray[] = null;
	short mcount = 0;

	if (mCustomTicksFlag == true)
	{
		// which 0 selects minor ticks and 1 major ticks; any other value with custom ticks leaves
		// mcount at 0.
		if (which == 0)
		{
			mcount = ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, mMinorTickValue,
											null, mCustomTicksFlag, this.startTime);
			memarray = BuildTickArray(mMinorTickValue, mcount);
		}

		if (which == 1)
		{
			mcount = ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, mMajorTickValue,
											null, mCustomTicksFlag, this.startTime);
			memarray = BuildTickArray(mMajorTickValue, mcount);
		}
	}
	else
	{
		double ival = ULGMarker.SmartCalcTimeInterval(mMinReal, mMaxReal, which);
		mcount = ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, ival,
										null, mCustomTicksFlag, this.startTime);
		memarray = BuildTickArray(ival, mcount);
	}

	DrawTickArray(memarray, mcount, len);
}
/*-----------------------------------------------------------
| DrawGridLines()
|
| Draw large gridlines across the axis.
*/
//----------------------------------------------------------
protected void DrawGridLines(int which)
{
	LGPixRect frame = tempyView.GetSeriesBorderPixelBounds();
	double memarray[] = null;
	short mcount = 0;


	if (mCustomTicksFlag == true)
	{
		if (which == 0)
		{
			mcount = ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, mMinorTickValue,
											 null, mCustomTicksFlag, this.startTime);
			memarray = BuildTickArray(mMinorTickValue, mcount);
		}

		if (which == 1)
		{
			mcount = ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, mMajorTickValue,
											 null, mCustomTicksFlag, this.startTime);
			memarray = BuildTickArray(mMajorTickValue, mcount);
		}
	}
	else
	{
		double ival = ULGMarker.SmartCalcTimeInterval(mMinReal, mMaxReal, which);
		mcount = ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, ival,
										 null, mCustomTicksFlag, this.startTime);
		memarray = BuildTickArray(ival, mcount);
	}

	// Iterate through the tick array and draw a grid line on each point
	if (memarray != null)
		for (short i = 0; i < mcount; i++)
		{
			LGMoveTo(PixX(memarray[i]), frame.top);
			LGLineTo(PixX(memarray[i]), frame.bottom);
		}
}
/*-----------------------------------------------------------
| BuildTickArray()
|
| returns a list of values to "tick".
*/
protected double[] BuildTickArray(double increment, short mcount)
{
	double memarray[] = null;

	// Zero ticks give null, not an empty array.
	if (mcount != 0)
	{
		memarray = new double[mcount];
		ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, increment, memarray, mCustomTicksFlag, this.startTime);
	}
	
	return memarray;
}
}
