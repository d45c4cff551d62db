package RalreVan.sensor;

import RalreVan.OSelectableRange;
import RalreVan.measurement.OMeasurement;

import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * Holds information about external sensors attached to a logger.  
 * The information can be for internal sensors as well.
 */
public class OExternalSensor implements Serializable, Cloneable {
	
	private transient ResourceBundle bundle = null;
	
	//The name token of the measurement
	private String name; 
	private String displayType;
	
	//Sys info type identifier of the sensor
	private byte identifier; 
	
	//Holds the based range data for the sensor, from the sys info table
	public double[] m_dblBaseRangeValue = null;
	//Holds various info and utility methods for measuring this sensor, 
	//such as conversions and validity of values		
	private OMeasurement measurement;
	
	private int position;
	
	//Whether this is a scalable sensor
	private boolean scalable;
	
	//The OChannel-level channel type code
	private int oChannelType; 
	
	/**
	 * Whether this sensor is used as an internal or an external sensor.
	 * The validity of properties of an OExternalSensor depends upon whether it is an internal
	 * or an external sensor
	 */
	private CHANNEL_MODE channelMode;
	
	/**
	 * What kind of data the sensor sends
	 */
	private SENSOR_TYPE channelType;
	
	/**
	 * The source module of the sensor's data
	 */
	private SENSOR_SOURCE channelSource;
	
	// The SETSENS_ byte associated with this sensor
	private byte sensorDeviceId;
	
	/**
	 * Parameterless constructor
	 */
	public OExternalSensor()
	{
		// The bundle resolves name and display type tokens; every constructor must load it, or
		// getNameFromBundle and toString fail.
		bundle = ResourceBundle.getBundle("RalreVan/OLMessage");
	}
	/**
	 * Constructor for legacy external and internal sensors
	 * 
	 * @param name	name
	 * @param displayType display type token
	 * @param sysInfoType sys info type value, from the firmware (& managed) db 
	 * @param baseRangeValue1 base and range values form the base range tbl
	 * @param baseRangeValue2 base and range values form the base range tbl
	 * @param measurement	the measurement set used by this sensor
	 * @param position	its position in the sensor table
	 */
	public OExternalSensor(
			String name,
			String displayType,
			byte sysInfoType,
			double baseRangeValue1,
			double baseRangeValue2,
			OMeasurement measurement,
			int position,
			boolean scalable,
			int oChannelType) {
		super();
		bundle = ResourceBundle.getBundle("RalreVan/OLMessage");
		applyCommonSettings(name, displayType, sysInfoType, baseRangeValue1, baseRangeValue2, measurement, position, scalable,
				oChannelType);
		
		// Do the legacy-channel defaulting here...
		this.setChannelMode(OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL);
		
		// OChannel channel type codes
		switch (this.getOChannelType()) {
		case 5:
			this.setChannelMode(OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL);
			this.setChannelType(OExternalSensor.SENSOR_TYPE.BATTERY_TYPE);
			this.setChannelSource(OExternalSensor.SENSOR_SOURCE.BATTERY_SENSOR);
			break;
		case 9:
			this.setChannelType(OExternalSensor.SENSOR_TYPE.EVENT_TYPE);
			this.setChannelSource(OExternalSensor.SENSOR_SOURCE.EVENT_SENSOR);
			break;
		case 10:
			this.setChannelType(OExternalSensor.SENSOR_TYPE.STATE_TYPE);
			this.setChannelSource(OExternalSensor.SENSOR_SOURCE.STATE_SENSOR);
			break;
		case 15:
		case 17:
		case 43:
			this.setChannelType(OExternalSensor.SENSOR_TYPE.PULSE_TYPE);
			this.setChannelSource(OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR);
			break;
		default:
			// For legacy analog sensors...
			this.setChannelType(OExternalSensor.SENSOR_TYPE.ANALOG_TYPE);
			this.setChannelSource(OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR);
			break;
		}
		// Legacy sensors have no separate device id, so the sys info identifier is reused as the
		// SETSENS byte.
		this.setSETSENSType(this.getIdentifier());
		// NaN marks that no pulse frequency is known for a legacy sensor.
		this.setFrequency(Double.NaN);
	}
	
	/**
	 * Constructor for external sensors with channel settings
	 * 
	 * @param name	name
	 * @param baseRangeValue1 base and range values form the base range tbl
	 * @param baseRangeValue2 base and range values form the base range tbl
	 * @param measurement	the measurement set used by this sensor
	 * @param position	its position in the sensor table
	 */
	public OExternalSensor(
			String name,
			String displayType,
			byte sysInfoType,
			double baseRangeValue1,
			double baseRangeValue2,
			OMeasurement measurement,
			int position,
			boolean scalable,
			int oChannelType,
			CHANNEL_MODE channelMode,
			SENSOR_TYPE channelType,
			SENSOR_SOURCE channelSource,
			byte sensorDeviceId,
			double frequency,
			OSelectableRange selectableRange,
			int lockoutTime) {
		super();
		bundle = ResourceBundle.getBundle("RalreVan/OLMessage");
		applyCommonSettings(name, displayType, sysInfoType, baseRangeValue1, baseRangeValue2, measurement, position, scalable,
				oChannelType);
		
		// A null display range is passed on, so getDisplayRange returns null for sensors built
		// this way.
		applyChannelSettings(channelMode, channelType, channelSource, sensorDeviceId, frequency, 
				selectableRange, null, lockoutTime);
	}

	/**
	 * Constructor for external sensors with channel settings and a display range
	 * 
	 * @param name	name
	 * @param baseRangeValue1 base and range values form the base range tbl
	 * @param baseRangeValue2 base and range values form the base range tbl
	 * @param measurement	the measurement set used by this sensor
	 * @param position	its position in the sensor table
	 */
	public OExternalSensor(
			String name,
			String displayType,
			byte sysInfoType,
			double baseRangeValue1,
			double baseRangeValue2,
			OMeasurement measurement,
			int position,
			boolean scalable,
			int oChannelType,
			CHANNEL_MODE channelMode,
			SENSOR_TYPE channelType,
			SENSOR_SOURCE channelSource,
			byte sensorDeviceId,
			double frequency,
			OSelectableRange selectableRange,
			OSelectableRange displayRange,
			int lockoutTime) {
		super();
		bundle = ResourceBundle.getBundle("RalreVan/OLMessage");
		applyCommonSettings(name, displayType, sysInfoType, baseRangeValue1, baseRangeValue2, measurement, position, scalable,
				oChannelType);
		
		applyChannelSettings(channelMode, channelType, channelSource, sensorDeviceId, frequency, selectableRange, displayRange, lockoutTime);
	}

	
	/**
	 * Order matters: the measurement must be set before setParams is called on it, and a null
	 * measurement throws there.
	 */
	private void applyCommonSettings(String name, String displayType, byte sysInfoType, double baseRangeValue1, double baseRangeValue2, 
			OMeasurement measurement, int position, boolean scalable, int oChannelType) {
		this.setName(name);
		this.setDisplayType(displayType);
		this.setIdentifier(sysInfoType);
		this.setBaseAndRange(new double[] {baseRangeValue1, baseRangeValue2});
		this.setMeasurementClass(measurement);
		this.getMeasurementClass().setParams(this.getBaseAndRange());
		this.setPosition(position);
		this.setScalable(scalable);
		this.setOChannelType(oChannelType);
		this.setChannelMode(OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL);
	}

	private void applyChannelSettings(CHANNEL_MODE channelMode, SENSOR_TYPE channelType, SENSOR_SOURCE channelSource,
			byte sensorDeviceId, double frequency, OSelectableRange selectableRange, OSelectableRange displayRange,
			int lockoutTime) {
		this.setChannelMode(channelMode);
		this.setChannelType(channelType);
		this.setChannelSource(channelSource);
		this.setSETSENSType(sensorDeviceId);
		this.setFrequency(frequency);
		this.setSelectableRange(selectableRange);
		this.setDisplayRange(displayRange);
		// Hook the measurement up to the selectable range
		this.getMeasurementClass().setSelectableRange(this.getSelectableRange());
		this.setLockoutTime(lockoutTime);
	}
	

	/**
	 * The measurement is copied, so the clone drives its own OMeasurement; the ranges are
	 * cloned so edits to them stay apart.
	 */
	@Override
	public Object clone() {
		return new OExternalSensor(this.getName(), this.getDisplayType(), this.getIdentifier(), this.getBase(), this.getRange(),
				this.getOMeasurement(), this.getPosition(), this.isScalable(), this.getOChannelType(),
				this.getChannelMode(), this.getChannelType(), this.getChannelSource(), this.getSETSENSType(),
				this.getFrequency(), (this.getSelectableRange() == null ? null : (OSelectableRange) this.getSelectableRange().clone()),
				(this.getDisplayRange() == null ? null : (OSelectableRange) this.getDisplayRange().clone()), 
				this.getLockoutTime());
	}

	/**
	 * The frequency, in hertz, if this represents a pulse channel
	 */
	private double frequency = Double.NaN;
	
	private OSelectableRange selectableRange;
	
	private OSelectableRange displayRange;

	// Debouncing time
	private int lockoutTime = 0;
	
	/**
	 * Retrieves the measurement instance associated with this sensor. This is not necessarily
	 * a fully configured instance of OMeasurement, though in many cases it is.
	 * 
	 * @return the associated OMeasurement class used for this sensor. Do not trust that this is completely hooked up
	 * if you have not hooked it up. 
	 */
	public OMeasurement getMeasurementClass() {
		return measurement;
	}
	
	/**
	 * Sets the measurement instance associated with this sensor.
	 */
	public void setMeasurementClass(OMeasurement measurementClass) {
		this.measurement = measurementClass;
	}
	
	/**
	 * Does a deep-ish clone of the measurement. 
	 *
	 * @return the associated OMeasurement
	 */
	public OMeasurement getOMeasurement() {
		OMeasurement temp = measurement;
		// Throws NullPointerException when no measurement is set.
		return (OMeasurement) temp.clone();
	}

	/**
	 * @return position of the sensor in the sensor table
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Sets the position of this sensor in the sensor table
	 * @param position position within the sensor table
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return SETSENS_ byte identifier
	 */
	public byte getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier the SETSENS byte identifier
	 */
	public void setIdentifier(byte identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return returns the base and range values for the sensor
	 */
	public double[] getBaseAndRange() {
		return m_dblBaseRangeValue;
	}

	/**
	 * Sets the base and range state data
	 * @param m_dblBaseRangeValue base = m_dblBaseRangeValue[0], range = m_dblBaseRangeValue[1]
	 */
	public void setBaseAndRange(double[] m_dblBaseRangeValue) {
		// The array is kept, not copied; index 0 is base, index 1 is range, and getBase and
		// getRange assume both exist.
		this.m_dblBaseRangeValue = m_dblBaseRangeValue;
	}
	
	/**
	 * Fetches the base value for the sensor
	 * @return the base value for this sensor
	 */
	public double getBase() {
		return this.m_dblBaseRangeValue[0];
	}
	
	/**
	 * Fetches the range value for this sensor
	 * @return the range value for this sensor
	 */
	public double getRange() {
		return this.m_dblBaseRangeValue[1];
	}
	
	/**
	 * fetches the name of this sensum
	 * @return the display friendly name for this sensum
	 */
	public String getNameFromBundle() {
		// A name that is not a key in the bundle throws MissingResourceException; a null name
		// gives an empty string.
		if(name != null) return bundle.getString(name);
		
		return "";
	}
	
	/**
	 * @return The sensor name token
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the sensor name token
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return indicates whether or not the sensor is defined as a scalable type
	 */
	public boolean isScalable() {
		return scalable;
	}

	/**
	 * Sets value that indicates whether or not the sensor is considered a scalable type
	 */
	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	/**
	 * @return the sensor's OChannel-level channel type
	 */
	public int getOChannelType() {
		return oChannelType;
	}

	/**
	 * @param channelType indicates the OChannel-level type of sensor
	 */
	public void setOChannelType(int channelType) {
		oChannelType = channelType;
	}

	/**
	 * @return the type of sensor
	 */
	public SENSOR_TYPE getChannelType() {
		return channelType;
	}

	/**
	 * @param channelType this sensor's type
	 */
	public void setChannelType(SENSOR_TYPE channelType) {
		this.channelType = channelType;
	}

	public byte getSETSENSType() {
		return sensorDeviceId;
	}

	public void setSETSENSType(byte getSETSENSType) {
		sensorDeviceId = getSETSENSType;
	}

	public CHANNEL_MODE getChannelMode() {
		return channelMode;

	}

	public void setChannelMode(CHANNEL_MODE channelMode) {
		this.channelMode = channelMode;
	}

	public SENSOR_SOURCE getChannelSource() {
		return channelSource;
	}

	public void setChannelSource(SENSOR_SOURCE sensorType) {
		this.channelSource = sensorType;
	}

	public double getFrequency() {
		return frequency;
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	/**
	 * Gets the "hard" limits for the sensor, as specified by the hardware
	 * @return the hard-limits for the sensor
	 */
	public OSelectableRange getSelectableRange() {
		return this.selectableRange;
	}

	/**
	 * Sets the hard limits specified by the underlying hardware.
	 */
	public void setSelectableRange(OSelectableRange selectableRange) {
		this.selectableRange = selectableRange;
	}
	
	/**
	 * Gets the display restrictions on this channel. These are used when the
	 * default hard limits are insufficient for some reason, such as when 
	 * Ta and RH sensum have hard limits that exceed their displayable limits
	 * 
	 * @return the display limits
	 */
	public OSelectableRange getDisplayRange() {
		return displayRange;
	}

	/**
	 * Sets the display limits
	 */
	public void setDisplayRange(OSelectableRange displayRange) {
		this.displayRange = displayRange;
	}
	
	public int getLockoutTime() {
		return this.lockoutTime ;
	}

	
	public void setLockoutTime(int lockoutTime) {
		// The cast has no effect; the value is stored unchanged.
		this.lockoutTime = lockoutTime;
	}
	
	/**
	 * The different ways we can choose to assign one of these guys to a channel
	 */
	public static enum CHANNEL_MODE
	{
		INTERNAL_CHANNEL,
		EXTERNAL_CHANNEL
	}
	
	/**
	 * The different module selections for our channel definitions.
	 */
	public enum SENSOR_TYPE
	{
		ANALOG_TYPE,
		PULSE_TYPE,
		EVENT_TYPE,
		THERMOCOUPLE_TYPE,
		STATE_TYPE,
		RUNTIME_TYPE,
		BATTERY_TYPE,
		LUX_TYPE;
		/**
		 * Each constant loads this bundle when the enum is first used, so a missing bundle fails
		 * class loading.
		 */
		private ResourceBundle bundle = ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");
		@Override
		public final String toString() {
			// The lookup key uses the text before the first underscore, in lower case: LUX_TYPE
			// reads "channel.source.lux".
			String lookup = ("channel.source."+ name().split("_")[0]).toLowerCase(); 
			return bundle.getString(lookup);
		}
	}

	public static enum SENSOR_SOURCE
	{		
		ANALOG_SENSOR,
		PULSE_SENSOR,
		EVENT_SENSOR,
		STATE_SENSOR,
		RUNTIME_SENSOR,
		THERMOCOUPLE_SENSOR,
		BATTERY_SENSOR,
		LUX_SENSOR;
	
		@Override
		public final String toString() {
			String out = name().split("_")[0];
			// Only the first letter keeps its case: PULSE_SENSOR prints as "Pulse".
			return out.substring(0, 1)+out.substring(1, out.length()).toLowerCase();
		}
	}

	@Override
	public String toString() {
		return "OExternalSensor[SID " + Byte.toString(this.identifier) + ", name " + this.getNameFromBundle() + "]";
	}
	
	/**
	 * @return the displayType
	 */
	public String getDisplayType() {
		return displayType;
	}
	/**
	 * @return the displayType
	 */
	public String getDisplayTypeFromBundle() {
		// Null or empty tokens give an empty string, since the bundle has no key for them.
		if(this.displayType == null || this.displayType.equals(""))
			return "";
		return bundle.getString(this.displayType);
	}

	/**
	 * @param displayType the displayType to set
	 */
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
}
