package RalreVan.channel;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * IChannelColumnView when implemented enforces drawing by a ChannelColumnView.
 * 
 */
public interface IChannelColumnView {

	/**
	 * Return an chan time value given a data index.
	 * 
	 * @param index a valid (0 based, less than channel length) data position
	 * @return a double time value (in UTC format)
	 */
	public double getEpochTimeAtIndex(int index);

	/**
	 * Like getEpochTimeAtIndex, but the time includes the series time zone offset; same index rule
	 * applies.
	 */
	public double getGmtOffsetTimeAtIndex(int index);

	/**
	 * Return a chan data value (based on the current chan format preference,
	 * ie engineering or count) given a data index.
	 * 
	 * @param index a valid (0 based, less than channel length) data position
	 * @return a double channel data value
	 */
	public double getDataAtIndex(int index);

	/**
	 * Return the chan data series length.
	 * 
	 * @return an int count of the data collected.
	 */
	public int getSeriesLength();

	/**
	 * Return the chan data series format.
	 * Numeric, alphanumeric, date/time, etc.
	 * 
	 * @return String format specification for chan data display
	 */
	public String getDisplayFormat();

	/**
	 * Return the NumberFormat number formatter for this measurement.
	 * 
	 * @return NumberFormat a valid NumberFormat object, even for custom
	 *         formatters, with null being a valid value when formatting
	 *         disabled.
	 */
	public NumberFormat getCustomFormatter();

	/**
	 * Return the count units used for this measurement, ie deg F
	 * 
	 * @return String unit text
	 */
	public String getNonformattedUnits();

	/**
	 * Return true if a date/time format requires no date display.
	 * 
	 * @return boolean test true/false
	 */
	public boolean isTimeOnly();

	/**
	 * Return the current time zone identifier for this channel series
	 * 
	 * @return String time zone identifier
	 */
	public String getSeriesTimeZoneId();

	/**
	 * Return this channel's short description
	 * 
	 * @return String chan short description
	 */
	public String getShortDescription();

	/**
	 * Return this channel's short user label, e.g. Temperature1, Pulse2
	 * 
	 * @return String chan short description
	 */
	public String getUserLabel();

	/**
	 * Return this channel's unit identification, e.g. deg F, Hz, m/s
	 * 
	 * @return String chan unit name
	 */
	public String getUnitName();

	/**
	 * Return this channel's group type identifier (numeric, event, date, etc).
	 * 
	 * @return int of this channel's group
	 */
	public int getGroupIndex();

	/**
	 * Returns a list of device identifiers for this logger type.
	 * 
	 * @return String device identifier list for the device
	 */
	public String getDeviceSnListText();

	/**
	 * Returns the sensor's serial number
	 */
	public String getSensorSn();

	/**
	 * Returns the channel's type (identifier for numeric, date/time, event
	 * (alphanumeric) data
	 * 
	 * @return int identifier for the channel's data type
	 */
	public int getChannelTypeIdentifier();

	/**
	 * Signify this channel's data series contains event data, ie "on" or "off".
	 * The data will be displayed to the screen in the event display format.
	 * 
	 * @return boolean true if the data is event data
	 */
	public boolean isDataEvent();

	/**
	 * Set up this channel's string data list with this parameter
	 * 
	 * @return void
	 */
	public void setExtraData(ArrayList dataList);

	/**
	 * Return the contents of the text data array (if any)
	 * 
	 * @return ArrayList the data array
	 */
	public ArrayList getExtraData();

	/**
	 * Return the contents of the last updated text data point
	 * 
	 * @return String data array string at last new index
	 */
	public String getExtraDataAtIndex(int index);

	/**
	 * Return this channel's list of valid data elapsed times (as a double type)
	 * in hours.
	 * 
	 * @return double array of Y "independent variable" (time) values where
	 *         times are elapsed hours
	 */
	public double[] getTimeArray();

	/**
	 * Declared alongside isDataEvent; only the signature is given here, so its exact rule rests
	 * with implementers.
	 */
	public boolean isDataEventNumeric();
}
