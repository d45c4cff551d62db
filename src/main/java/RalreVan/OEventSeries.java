/*
 * Presents the events of one data set as a chart series, keyed to one chosen event. The
 * constructor sizes both value arrays from the data set's event count and takes its start time,
 * time zone and description from that event. Index lookups read straight from the arrays. Serial
 * number text comes from the logger taken from the data set.
 */
package RalreVan;

import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OEventSeries extends OChannel {
	/**
	 * Both arrays are sized to the event count, so a set with 12 events starts with two arrays of
	 * 12 zeros. The event's Calendar is kept by reference, so a later OEvent.setDateTime call,
	 * which changes that Calendar in place, also moves this series' start time.
	 */
	public OEventSeries(ODataSet dataSet, OEvent event){
		// The superclass gets the logger's hash code as a decimal string.
		super(dataSet.getLogger().hashCode()+"");
		this.setDataArray(new double[dataSet.getEvents().size()]);
		this.setTimeArray(new double[dataSet.getEvents().size()]);
		this.setFirstSampleTime(event.getDateTime());
		this.setTheEvent(event);
		this.setObjLogger(dataSet.getLogger());
	}
	
	private ArrayList eventSeries = new ArrayList();
	
	private double dataArray[];		//the y-data as a double array
	private double timeArray[];		//the x-data as a double array
	private Calendar firstSampleTime2;	//the first event date/time of the series
	private OEvent theEvent;
	private OLogger objLogger;
	/**
	 * Both positions start at zero; this class only stores them and never reads them.
	 */
	private int dataArrayPos = 0;
	private int timeArrayPos = 0;

	
	
	public ArrayList getEventSeries() {
		return eventSeries;
	}
	public void setEventSeries(ArrayList eventSeries) {
		this.eventSeries = eventSeries;
	}
	public double[] getDataArray() {
		return dataArray;
	}
	public void setDataArray(double[] dataArray) {
		this.dataArray = dataArray;
	}
	@Override
	public double[] getTimeArray() {
		return timeArray;
	}
	@Override
	public void setTimeArray(double[] timeArray) {
		this.timeArray = timeArray;
	}
	/* 
	 * Returns the time value stored in the time array at the given index
	 */
	@Override
	public double getEpochTimeAtIndex(int i){
		return getTimeArray()[i];
	}
	/*
	 * Time at the given index shifted by the raw offset of the first sample's time zone
	 */
	@Override
	public double getGmtOffsetTimeAtIndex(int i) {
		// getRawOffset leaves out daylight saving, so every index gets the same shift, in
		// milliseconds. For example, a zone with a raw offset of 3,600,000 adds that amount to
		// each time value.
		return getEpochTimeAtIndex(i) + this.getFirstSampleTime().getTimeZone().getRawOffset();
	}	
	@Override
	public double getDataAtIndex(int i){
		return getDataArray()[i];
	}
	@Override
	public Calendar getFirstSampleTime() {
		return firstSampleTime2;
	}
	@Override
	public void setFirstSampleTime(Calendar firstSampleTime) {
		this.firstSampleTime2 = firstSampleTime;
	}
	@Override
	public int getSeriesLength(){
		// Length comes from the time array alone, so the data array must be at least as long to
		// avoid an index error.
		return getTimeArray().length;
	}
	@Override
	public String getDisplayFormat() {
		return "#,##0.00;-#,##0.00";
	}
	@Override
	public NumberFormat getCustomFormatter() {
		return null;
	}
	@Override
	public String getNonformattedUnits() {
		return null;
	}
	@Override
	public boolean isTimeOnly() {
		return true;
	}
	@Override
	public String getSeriesTimeZoneId() {
		return this.getFirstSampleTime().getTimeZone().getID();
	}
	@Override
	public String getShortDescription() {
		// A null event makes this throw.
		return this.getTheEvent().getDescription();
	}
	@Override
	public String getUserLabel() {
		return null;
	}
	@Override
	public String getUnitName() {
		return "";
	}
	@Override
	public int getGroupIndex(){
		return 0;
	}
	@Override
	public String getDeviceSnListText() {
		// Without a logger the text is empty, and getSensorSn returns that same value.
		if(this.getObjLogger() != null)
			return this.getObjLogger().getSerialNumber();
		else
			return "";
	}
	@Override
	public String getSensorSn() {
		return getDeviceSnListText();
	}
	@Override
	public int getChannelTypeIdentifier() {
		return 9;
	}

	public OEvent getTheEvent() {
		return theEvent;
	}

	public void setTheEvent(OEvent theEvent) {
		this.theEvent = theEvent;
	}

	public OLogger getObjLogger() {
		return objLogger;
	}

	public void setObjLogger(OLogger objLogger) {
		this.objLogger = objLogger;
	}

	public int getDataArrayPos() {
		return dataArrayPos;
	}

	public void setDataArrayPos(int dataArrayPos) {
		this.dataArrayPos = dataArrayPos;
	}

	public int getTimeArrayPos() {
		return timeArrayPos;
	}

	public void setTimeArrayPos(int timeArrayPos) {
		this.timeArrayPos = timeArrayPos;
	}
}
