package RalreVan.measurement;

import Milebex.MilebexFrame;

import RalreVan.OSelectableRange;
import RalreVan.logger.OLogger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class for handling data conversion from raw to real (Xfer) and from
 * real back to raw (revXfer). Subclasses override the transfer methods and
 * the display precision handling as needed.
 **/
public class OMeasurement
{
	protected static ResourceBundle olmessageBundle = ResourceBundle
	.getBundle("RalreVan/OLMessage");
	protected static ResourceBundle beansBundle = ResourceBundle
	.getBundle("Milebex/beans/BeansBundle");
	private static Logger log = LogManager.getLogger(OMeasurement.class);

	protected final double FULL_RAW = 4096;
	protected static final boolean UNITS_US = true;

	protected double[] m_dblParams;
	private double fullRawValue;
	protected String m_strLongProp, m_strProp;
	protected int m_iSensorType;
	protected int m_iMinWorkingRaw, m_iMaxWorkingRaw;
	protected double m_dblMinWorkingReal, m_dblMaxWorkingReal;
	private boolean scalable;
	private boolean standardDeviation;

	//Measurement units descriptions
	protected String[] m_strAllPossibleUnits;

	//index of units in lists
	protected int m_iCurrentUnitIndex, m_iDefaultUSIndex, m_iDefaultSIIndex;

	//index of value patterns and rounding values in lists(different patterns for 
	//current unit)
	protected String[] m_strAllValuePatterns, m_strAllValuePatterns16;
	protected double[] m_dblRoundingValues, m_dblRoundingValues16;

	//working range index, -1 until set
	protected int m_iWorkingRangeIndex;

	//Enable / disable the raw values from being automatically converted to real values
	protected boolean m_bDisplayRaw;

	//Number of bits in sensor raw value
	protected byte m_byTagSampleBits;

	//Addon information
	private String addonProp;

	//Selectable range
	protected OSelectableRange m_objSelectableRange;

	private OSelectableRange displaySelectableRange;
	/**
	 *  logger, default to null
	 */
	protected OLogger m_objLogger;

	/**
	 * sets all defaults, units etc
	 **/
	public OMeasurement()
	{
		initialize(null, null);
	}

	/**
	 * Using the given params
	 **/
	public OMeasurement(double[] params)
	{
		initialize(params, null);
	}

	public OMeasurement(double[] params, OSelectableRange _objSelectableRange)
	{
		initialize(params, _objSelectableRange);
	}

	public OMeasurement(String longProp, String prop, String strUnitPossible)
	{
		initialize(null, null);
		m_strLongProp = longProp;
		m_strProp = prop;
		m_strAllPossibleUnits[0] = strUnitPossible;
	}

	public OMeasurement(String longProp, String prop, String strUnitPossible, boolean _bIsScalable)
	{
		initialize(null, null);
		m_strLongProp = longProp;
		m_strProp = prop;
		m_strAllPossibleUnits[0] = strUnitPossible;
		setScalable(_bIsScalable);
	}

	/**
	 * Generic default init (units, patterns, ranges, etc)
	 */
	private void initialize(double[] params, OSelectableRange _objSelectableRange)
	{
		m_strLongProp = "";
		m_strProp = "";
		addonProp = "";

		//establish selectable range
		setSelectableRange(_objSelectableRange);

		//establish raw mode (if on, forces all raw as default values and state)
		m_bDisplayRaw = MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE;

		if (m_bDisplayRaw)
		{
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			setFullRaw(FULL_RAW);
			setMinWorkingRaw(0);
			setMaxWorkingRaw((int) getFullRaw());
			setScalable(false);
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_strAllValuePatterns16 = new String[1];
			m_strAllValuePatterns16[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
			m_dblRoundingValues16 = new double[1];
			m_dblRoundingValues16[0] = 1;
		}
		else
		{
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "";
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0; 
			setFullRaw(FULL_RAW);
			setMinWorkingRaw(0);
			setMaxWorkingRaw((int) getFullRaw());
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
			m_strAllValuePatterns16 = new String[1];
			m_strAllValuePatterns16[0] = "#,##0.00;-#,##0.00";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.01;
			m_dblRoundingValues16 = new double[1];
			m_dblRoundingValues16[0] = 0.0001;
		}

		//establish initial working range properties
		m_iWorkingRangeIndex = -1;

		double[] _dblSensorFullRange = getSensorFullRange();
		if (params != null)
		{
			m_dblParams = params;
			m_dblMinWorkingReal = getParams()[0];
			m_dblMaxWorkingReal = getParams()[1];
		}
		else
		{
			m_dblMinWorkingReal = _dblSensorFullRange[0];
			m_dblMaxWorkingReal = _dblSensorFullRange[1];
		}
	}

	/**
	 * Function to init the object. Does nothing by default.
	 */
	public void initObject(boolean reverseTransfer, String u1unit, String u2unit)
	{ // nothing to do
	}

	/**
	 * are we doing transfers on doubles?
	 * 
	 * @return boolean true/false
	 */
	protected boolean isXferDouble()
	{
		return false; // default, transfers are done on integers
	}

	/**
	 * this function serves the revXfer command, given a set of double values
	 * return the index that best transfers
	 * 
	 * @param values - double[] values to transfer
	 * @return int the transfered value, Integer.MIN_VALUE if none was found
	 */
	public int revXfer(double[] values)
	{
		double[] sensorRange = getSensorFullRange();
		// Fraction of the sensor's full real span that the target lies at, used to guess a
		// starting raw count. The span comes from Xfer at raw 0 and getFullRaw()-1, while the
		// count uses 2^sampleBits, so both should describe the same range.
		double realValFract = (values[0] - sensorRange[0])/(sensorRange[1] - sensorRange[0]);
		// The number of raw states comes from the sample bits, not getFullRaw(). For 12 bits this
		// is 4096.
		int rawnumStates = (int)Math.pow(2, getSampleBits());
		int rawValGuess = (int)(realValFract * rawnumStates);
		// The local search window is ten percent of the states on each side of the guess. For 4096
		// states this is 409, so the window is about 818 counts wide.
		int navFudge = (int)(rawnumStates * 0.10); // ten percent 

		int rawVal;
		// Slot 0 is overwritten with each candidate raw value. The other slots carry the remaining
		// inputs, truncated to int, as extra transfer arguments.
		int[] paramsXfer = new int[values.length];
		
		for (int i = 1; i < values.length; i++)
			paramsXfer[i] = (int)values[i];
		
		// Test xfer for positive or negative transfer
		boolean isPositive = isXferPositive(paramsXfer);
		System.out.println(new StringBuilder("Xfer is positive: ").append(isPositive).toString());
		 
		int from;
		int to;
				
		if (isPositive)
		{
			// An increasing transfer scans upward from guess-409 to guess+409 (for 4096 states)
			// and stops at the first bracket lo <= target < hi.
			from = rawValGuess - navFudge;
			to = from + (navFudge * 2);
			for (rawVal = from; rawVal < to; rawVal++)
			{
				paramsXfer[0] = rawVal;
				double lrealVal = Xfer(paramsXfer);
				paramsXfer[0] = rawVal+1;
				double hrealVal = Xfer(paramsXfer);
				if (values[0] >= lrealVal && values[0] < hrealVal)
				{
					// Which is closer?
					if (Math.abs(values[0] - lrealVal) < Math.abs(values[0] - hrealVal))
						return(rawVal);
					else
						return(rawVal+1);
				}
			}
		}
		else
		{
			// A decreasing transfer mirrors the guess, because a high real value sits at a low raw
			// count. The window is then walked downward.
			from = rawnumStates - rawValGuess + navFudge;
			to = from - (navFudge * 2);
			for (rawVal = from; rawVal > to; rawVal--)
			{
				paramsXfer[0] = rawVal;
				double lrealVal = Xfer(paramsXfer);
				paramsXfer[0] = rawVal - 1;
				double hrealVal = Xfer(paramsXfer);
				// Here "hrealVal" is Xfer(rawVal-1), which is the higher real value for a
				// decreasing transfer, so the same bracket test applies.
				if (values[0] >= lrealVal && values[0] < hrealVal)
				{
					// Which is closer?
					if (Math.abs(values[0] - lrealVal) < Math.abs(values[0] - hrealVal))
						return(rawVal);
					else
						return(rawVal - 1);
				}
			}
		}

		/* if we got here, a local xfer was not found, lets search through
		 * the entire range
		 */
		for (rawVal = 0; rawVal < rawnumStates; rawVal++)
		{
			paramsXfer[0] = rawVal;
			double lrealVal = Xfer(paramsXfer);
			paramsXfer[0] = rawVal + 1;
			double hrealVal = Xfer(paramsXfer);
			if (isPositive)
			{
				if (values[0] >= lrealVal && values[0] < hrealVal)
				{
					// Which is closer?
					if (Math.abs(values[0] - lrealVal) < Math.abs(values[0] - hrealVal))
						return(rawVal);
					else
						return(rawVal + 1);
				}
			}
			else
			{
				if (values[0] >= hrealVal && values[0] < lrealVal)
				{
					// Which is closer?
					if (Math.abs(values[0] - lrealVal) < Math.abs(values[0] - hrealVal))
						return(rawVal);
					else
						return(rawVal + 1);
				}
			}
		}
		// No adjacent pair of raw states brackets the target. This includes targets outside the
		// transfer's range.
		return Integer.MIN_VALUE;
	}

	/**
	 * this is the transfer equation used by the firmware, given a set of raw
	 * int values, return a double value
	 * 
	 * @return double return a double, transfered value
	 */
	public double Xfer(int raw[])
	{
		// The default transfer is the identity on the raw count. Subclasses replace it with the
		// sensor's equation.
		return ((double) raw[0]);
	}

	/**
	 * transfer for double values only, given a set of double values return the
	 * transfered double value
	 * 
	 * @param real - rray of doubles, the first param contains the real value we
	 *        want to transfer to a double
	 * @return the transfered double
	 */
	public double Xfer(double real[])
	{
		return real[0];
	}

	/**
	 * Decides the transfer's direction by sampling two points 5 counts apart near mid-range. Only
	 * slot 1 of the extra parameters is copied; any further slots stay 0.
	 */
	public boolean isXferPositive(int[] paramsXfer)
	{
		double d;
		double lrealVal, hrealVal;
		int[] paramsLower = new int[paramsXfer.length];
		int[] paramsHigher = new int[paramsXfer.length];

		int nv = (int) Math.pow(2, getSampleBits());

		// For 12 bits: 4096/2 = 2048 and (4096+10)/2 = 2053.
		paramsLower[0] = nv / 2;
		paramsHigher[0] = (nv + 10) / 2;

		if (paramsXfer.length > 1)
		{
			paramsLower[1] = paramsXfer[1];
			paramsHigher[1] = paramsXfer[1];
		}

		lrealVal = Xfer(paramsLower); // read middle of range
		hrealVal = Xfer(paramsHigher); // read nv+10 middle of range

		d = hrealVal - lrealVal; //get the delta
		// A flat transfer (delta of 0) is treated as decreasing.
		if (d > 0) // is positive xfer
			return true;
		else
			// is negative xfer
			return false;
	}

	/**
	 * Convert to Real Values
	 * 
	 * @param raw
	 *        The base converting number
	 * @param baseMax
	 *        The maximum value of base raw range
	 * @param realHigh
	 *        High-point of desired range (real range)
	 * @param realLow
	 *        Low-point of desired range (real range)
	 * @return
	 */
	public static double Linear(double raw, double baseMax, double realLow, double realHigh)
	{
		// Adds half a count so each raw value maps to the centre of its bin. Example: raw 0,
		// baseMax 4096, range 0..10 gives 0.5*10/4096 ≈ 0.00122 rather than 0.
		return ((raw + 0.5) * (realHigh - realLow) / baseMax + realLow);
	}

	/**
	 * Convert to Real Values
	 * 
	 * @param raw
	 *        The base converting number
	 * @param baseMax
	 *        The maximum value of base raw range
	 * @param realHigh
	 *        High-point of desired range (real range)
	 * @param realLow
	 *        Low-point of desired range (real range)
	 * @return
	 */
	public static double LinearX(double raw, double baseMax, double realLow, double realHigh)
	{
		// Maps bin edges: raw 0 gives exactly realLow and raw baseMax gives exactly realHigh.
		return ((raw) * (realHigh - realLow) / baseMax + realLow);
	}

	/**
	 * Convert to Real Values
	 * 
	 * @param raw
	 *        The base converting number
	 * @param baseMax
	 *        The maximum value of base raw range
	 * @param realHigh
	 *        High-point of desired range
	 * @param realLow
	 *        Low-point of desired range
	 * @return
	 */
	public static double LinearXStdDev(double raw, double avg, double baseMax, double realLow, double realHigh)
	{
		double realVal;
		double streamValue;

		streamValue = LinearX(raw, baseMax, realLow, realHigh);
		realVal = (raw - avg);
		realVal = LinearX(realVal, baseMax, realLow, realHigh);
		// realLow cancels out, so the result equals |avg * (realHigh-realLow) / baseMax|. Example:
		// avg 2, baseMax 4096, range 0..4096 gives 2, whatever raw is.
		return Math.abs(streamValue - realVal);
	}

	/**
	 * Get a copy without affecting the original
	 * @return object clone
	 */
	@Override
	public Object clone()
	{
		OMeasurement oThis = null;

		try
		{
			// Uses the runtime class so subclass transfer behaviour is kept. This needs a public
			// no-argument constructor; otherwise the copy falls back to a plain OMeasurement with
			// the identity transfer.
			oThis = (OMeasurement) getClass().newInstance();
		}
		catch (Exception e)
		{
			oThis = new OMeasurement();
		}

		//clone params
		if (getParams() != null)
		{
			// setParams also sets the working real range from the params. The working range is
			// copied again further down, so the source object's values win.
			oThis.setParams(new double[getParams().length]);
			// Copies into the new array so the two objects never share parameter storage.
			System.arraycopy(getParams(), 0, oThis.getParams(), 0, getParams().length);
		}
		//clone rest of standard parameters
		oThis.fullRawValue = this.fullRawValue;
		oThis.m_strLongProp = this.m_strLongProp;
		oThis.m_strProp = this.m_strProp;
		oThis.m_iSensorType = this.m_iSensorType;
		oThis.m_iMinWorkingRaw = this.m_iMinWorkingRaw;
		oThis.m_iMaxWorkingRaw = this.m_iMaxWorkingRaw;
		oThis.scalable = this.scalable;
		oThis.standardDeviation = this.standardDeviation;

		//clone measurement units (possible new ones, units and current choice)
		if (m_strAllPossibleUnits != null)
		{
			oThis.m_strAllPossibleUnits = new String[this.m_strAllPossibleUnits.length];
			System.arraycopy(this.m_strAllPossibleUnits, 0, oThis.m_strAllPossibleUnits, 0, this.m_strAllPossibleUnits.length);
		}
		oThis.m_iCurrentUnitIndex = this.m_iCurrentUnitIndex;
		oThis.m_iDefaultUSIndex = this.m_iDefaultUSIndex;
		oThis.m_iDefaultSIIndex = this.m_iDefaultSIIndex;

		//clone arrays of value patterns and rounding values
		if (m_strAllValuePatterns != null)
		{
			oThis.m_strAllValuePatterns = new String[this.m_strAllValuePatterns.length];
			System.arraycopy(this.m_strAllValuePatterns, 0, oThis.m_strAllValuePatterns, 0, 
					this.m_strAllValuePatterns.length);
		}

		if (m_strAllValuePatterns16 != null)
		{
			oThis.m_strAllValuePatterns16 = new String[this.m_strAllValuePatterns16.length];
			System.arraycopy(this.m_strAllValuePatterns16, 0, oThis.m_strAllValuePatterns16, 0, 
					this.m_strAllValuePatterns16.length);
		}

		if (m_dblRoundingValues != null)
		{
			oThis.m_dblRoundingValues = new double[this.m_dblRoundingValues.length];
			System.arraycopy(this.m_dblRoundingValues, 0, oThis.m_dblRoundingValues, 0, 
					this.m_dblRoundingValues.length);
		}

		if (m_dblRoundingValues16 != null)
		{
			oThis.m_dblRoundingValues16 = new double[this.m_dblRoundingValues16.length];
			System.arraycopy(this.m_dblRoundingValues16, 0, oThis.m_dblRoundingValues16, 0, 
					this.m_dblRoundingValues16.length);
		}

		//clone indes of ranges
		oThis.m_iWorkingRangeIndex = m_iWorkingRangeIndex;

		//clone working ranges of object
		oThis.m_bDisplayRaw = m_bDisplayRaw;
		// Copied after the params so any working range set by setParams on the copy is overwritten
		// with this object's values.
		oThis.m_dblMinWorkingReal = m_dblMinWorkingReal;
		oThis.m_dblMaxWorkingReal = m_dblMaxWorkingReal;
		oThis.m_iMinWorkingRaw = this.m_iMinWorkingRaw;
		oThis.m_iMaxWorkingRaw = this.m_iMaxWorkingRaw;

		//clone selectable range
		if (this.m_objSelectableRange != null)
			oThis.m_objSelectableRange = (OSelectableRange) this.m_objSelectableRange.clone();
		if (this.displaySelectableRange != null)
			oThis.displaySelectableRange = (OSelectableRange) this.displaySelectableRange.clone();


		/**
		 * Do not clone the logger object, the copy shares the same instance
		 */
		oThis.m_objLogger = this.m_objLogger;

		return oThis;
	}

	/**
	 * get the parameters
	 * @return double[] params
	 */
	public double[] getParams()
	{
		return m_dblParams;
	}

	/**
	 * get the long property label
	 */
	public String getLongProp()
	{
		return m_strLongProp;
	}

	/**
	 * get the short property label
	 */
	public String getProp()
	{
		return m_strProp;
	}

	/**
	 * Get units of measurement (e.g. meters / Sec)
	 * @return String units - current measurement unit
	 */
	public String getCurrentUnit()
	{
		return m_strAllPossibleUnits[m_iCurrentUnitIndex];
	}

	/**
	 * Get the current measurement unit index
	 * @return int index
	 */
	public int getUnitIndex()
	{
		return(m_iCurrentUnitIndex);
	}

	/**
	 * Set the current measurement unit index
	 * @param newUnits int
	 */
	public void setUnitIndex(int newUnits)
	{
		m_iCurrentUnitIndex = newUnits;
	}

	/**
	 * Get measurement unit array
	 */
	public String[] getUnitOptions()
	{
		return (m_strAllPossibleUnits);
	}

	/**
	 * returns preferred unit
	 */
	public int getPrefUSUnitIndex()
	{
		return m_iDefaultUSIndex;
	}

	public int getPrefSIUnitIndex()
	{
		return m_iDefaultSIIndex;
	}

	/**
	 * set the paramters
	 * @param newParams double
	 */
	public void setParams(double[] newParams)
	{
		this.m_dblParams = newParams;
		//Set working picker
		m_dblMinWorkingReal = getParams()[0];
		m_dblMaxWorkingReal = getParams()[1];
	}

	/**
	 * set the long property label
	 * @param String longProp
	 */
	public void setLongProp(String longProp)
	{
		this.m_strLongProp = longProp;
	}

	/**
	 * set the short property label
	 * @param String prop
	 */
	public void setProp(String prop)
	{
		this.m_strProp = prop;
	}

	/**
	 * set the measurement unit (current)
	 * @param String units (i.e "m"/s) for velocity
	 */
	public void setUnit(String units)
	{
		// Replaces the whole unit list with a single entry, so all indexes are reset to 0 to stay
		// in bounds.
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = units;
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
	}

	/**
	 * get the sensor TYPE (tag byte, not long)
	 */
	public int getSensorType()
	{
		return (m_iSensorType);
	}

	/**
	 * set the sensor TYPE (tag byte, not long)
	 */
	public boolean setSensorType(int typeVal)
	{
		boolean isValid;

		isValid = false;
		// Only these type codes are accepted. Any other value leaves the current type unchanged
		// and returns false.
		switch (typeVal)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 9:
		case 10:
		case 11:
		case 12:
			isValid = true;
		}
		if (isValid)
		{
			this.m_iSensorType = typeVal;
		}
		return (isValid);
	}

	/**
	 * Get the value pattern at the given index
	 */
	public String getDisplayFormat(int index)
	{
		// The 16-bit pattern set is used only when the maximum working raw exceeds 32768.
		// setFullRaw also moves that maximum, so the full raw count decides which set applies.
		if (this.m_iMaxWorkingRaw > 32768 && 
				m_strAllValuePatterns16 != null && 
				m_strAllValuePatterns16.length >= index)
			return m_strAllValuePatterns16[index];
		else
			return m_strAllValuePatterns[index];   	
	}

	/**
	 * Get all value patterns
	 */
	public String[] getAllDisplayFormat()
	{

		if (this.m_iMaxWorkingRaw > 32768
				&& m_strAllValuePatterns16 != null)
		{
			if (m_strAllValuePatterns16 != null)
				return m_strAllValuePatterns16.clone();
			else
				return null;
		}
		else if (m_strAllValuePatterns != null)
			return m_strAllValuePatterns.clone();
		else
			return null;
	}

	/**
	 * Get current value pattern
	 */
	public String getCurrentDisplayFormat()
	{
		// Index 0 is used after setUnit or setDisplayFormat, because those leave one-entry arrays.
		if (this.m_iMaxWorkingRaw > 32768
				&& m_strAllValuePatterns16 != null
				&& m_strAllValuePatterns16.length >= m_iCurrentUnitIndex)
			return m_strAllValuePatterns16[m_iCurrentUnitIndex];
		else
			return m_strAllValuePatterns[m_iCurrentUnitIndex];
	}

	/**
	 * Set value pattern
	 * 
    * @param format String
    */
   public void setDisplayFormat(String format)
   {
      // Writes only the set that is currently active (16-bit or normal) and leaves a single
      // pattern. The current unit index should therefore be 0 afterward.
      if (this.m_iMaxWorkingRaw > 32768)
      {
         m_strAllValuePatterns16 = new String[1];
         m_strAllValuePatterns16[0] = format;
      }
      else
      {
         m_strAllValuePatterns = new String[1];         
         m_strAllValuePatterns[0] = format;
      }
   }
   
	/**
	 * converts measurement in desired units to base reals, using the forced display formatting 
	 * (that kicks in below a certain value), to get the orriginal numerical value this must 
	 * be inverted. Default behavior is to return the same value passed in!
    * 
    * @param valval The desired value
    * @param unit The unit for conversion (usually passed in to determine rounding)
    * @return The value (corrected) in real units from measurment values
    */
   public double convertTo(double valval, int unit)
   {
      // Identity by default; subclasses convert units and rounding. The same holds for the other
      // convert methods below.
      return valval;
   }
   /**
	 * converts measurement in desired units to base reals, using the forced display formatting 
	 * (that kicks in below a certain value), to get the orriginal numerical value this must 
	 * be inverted. Default behavior is to return the same value passed in!
    * 
    * @param valval The desired value
    * @param unit The unit for conversion (usually passed in to determine rounding)
    * @return The value (corrected desired units) from real units values
    */
   public double convertFrom(double valval, int unit)
   {
      return valval;
   }
   
	/**
    * WITHOUT ROUNDING
	 * converts measurement in desired units to base reals, using the forced display formatting 
	 * (that kicks in below a certain value), to get the orriginal numerical value this must 
	 * be inverted. Default behavior is to return the same value passed in!
    * 
    * @param valval The desired value
    * @param unit The unit for conversion (usually passed in to determine rounding)
    * @return The value (corrected) in real units from measurment values
    */
   public double convertToWithoutRound(double valval, int unit)
   {
      return valval;
   }
   
   /**
    * WITHOUT ROUNDING
	 * converts measurement in desired units to base reals, using the forced display formatting 
	 * (that kicks in below a certain value), to get the orriginal numerical value this must 
	 * be inverted. Default behavior is to return the same value passed in!
    * 
    * @param valval The desired value
    * @param unit The unit for conversion (usually passed in to determine rounding)
    * @return The value (corrected desired units) from real units values
    */
   public double convertFromWithoutRound(double valval, int unit)
   {
      return valval;
   }

	/**
	 * get minimum working raw value
	 */
	public int getMinWorkingRaw()
	{
		return m_iMinWorkingRaw;
	}

	/**
	 * set minimum working raw value
	 * @param min the minimum working raw
	 */
	public void setMinWorkingRaw(int min)
	{
		m_iMinWorkingRaw = min;
	}

	/**
	 * get maximum working raw value
	 */
	public int getMaxWorkingRaw()
	{
		return m_iMaxWorkingRaw;
	}

	/**
	 * set maximum working raw value
	 * @param max the maximum working raw
	 */
	public void setMaxWorkingRaw(int max)
	{
		m_iMaxWorkingRaw = max;
	}

	/**
	 * Returns the FULL scale range of the sensor. So if it's a 2048 count
	 * shield, range will be 0 through 2047.
	 * 
	 * @return realRange double[2] representing sensor over all min and max range
	 */
	public double[] getSensorFullRange()
	{
		double[] realRange = new double[2];
		int[] lvalval = new int[]{0,0};

		try{
			//get lowest range
			lvalval[0] = 0;
			// Xfer may be the subclass override. When this runs from a constructor, the subclass's
			// own fields are not yet initialized.
			realRange[0] = Xfer(lvalval);
			//get highest range (subtracting 1 selects the range, for
			//example 2048 shield would use 2047
			lvalval[0] = (int)(getFullRaw()-1);
			realRange[1] = Xfer(lvalval);
		}catch(Exception e){
			//transfer failed, range is unknown
			realRange[0] = Double.NaN;
			realRange[1] = Double.NaN;
		}
		return realRange;
	}

	/**
	 * Return sensor working range
	 * @return realRange double[2] representing working min and max range
	 */
	public double[] getSensorWorkingRange()
	{
		double[] realRange = new double[2];
		// Unit index 0 is passed to the conversion, so the result does not depend on the current
		// unit.
		realRange[0] = convertFrom(this.m_dblMinWorkingReal, 0);
		realRange[1] = convertFrom(this.m_dblMaxWorkingReal, 0);
		return realRange;
	}

	public boolean isScalable()
	{
		return scalable;
	}

	public void setScalable(boolean scalable)
	{
		this.scalable = scalable;
	}

	public boolean isStandardDeviation()
	{
		return standardDeviation;
	}

	public void setStandardDeviation(boolean standardDeviation)
	{
		this.standardDeviation = standardDeviation;
	}

	public double getFullRaw()
	{
		return fullRawValue;
	}

	public void setFullRaw(double fullRaw)
	{
		this.fullRawValue = fullRaw;
		// Also resets the maximum working raw. Calling setMaxWorkingRaw afterward is what lets the
		// two differ.
		setMaxWorkingRaw((int) this.fullRawValue);
	}

	/**
	 * Auto resets the full working real range 
	 */
	public void resetFullWorkingReal()
	{
		double[] realRange = getSensorFullRange();
		m_dblMinWorkingReal = realRange[0];
		m_dblMaxWorkingReal = realRange[1];
	}

	/**
	 * returns the rounding value for the current unit, per the 16-bit values
	 * when applicable
	 */
	public double getNumDecPlaces()
	{
		// Rounding is chosen by the same 32768 threshold as the patterns, indexed by the current
		// unit.
		if (this.m_iMaxWorkingRaw > 32768
				&& m_dblRoundingValues16 != null)
			return m_dblRoundingValues16[m_iCurrentUnitIndex];
		else
			return m_dblRoundingValues[m_iCurrentUnitIndex];
	}

	/**
	 * sets the rounding value, per the 16-bit values when applicable
	 */
	public void setNumDecPlaces(double newRound)
	{
		// Like setDisplayFormat, this replaces only the active set with a single value.
		if (this.m_iMaxWorkingRaw > 32768)
		{
			m_dblRoundingValues16 = new double[1];
			m_dblRoundingValues16[0] = newRound;
		}
		else
		{
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = newRound;
		}
	}

	/**
	 * save the working range index to an int
	 */
	public void setWorkingRangeIndex(int selectedIndex)
	{
		this.m_iWorkingRangeIndex = selectedIndex;
	}

	/**
	 * Get the working range index from an int
	 */
	public int getWorkingRangeIndex()
	{
		return this.m_iWorkingRangeIndex;
	}

	/**
	 * Get the number of sample bits
	 */
	public byte getSampleBits()
	{
		return m_byTagSampleBits;
	}

	/**
	 * Set the number of sample bits
	 */
	public void setSampleBits(byte bits)
	{
		m_byTagSampleBits = bits;
	}

	/**
	 * Set the add on property
	 * @param newaddonProp String
	 */
	public void setAddonProp(String newaddonProp)
	{
		addonProp = newaddonProp;
	}

	/**
	 * get the add on properties
	 */
	public String getAddonProp()
	{
		return (addonProp);
	}

	/**
	 * get the selectable range object
	 */
	public OSelectableRange getSelectableRange()
	{
		return m_objSelectableRange;
	}

	/**
	 *  Set the selectable range
	 *  @param newRange - set new selectable range
	 */
	public void setSelectableRange(OSelectableRange newRange)
	{
		m_objSelectableRange = newRange;
	}

	public OSelectableRange getDisplaySelectableRange() {
		return displaySelectableRange;
	}

	public void setDisplaySelectableRange(OSelectableRange displaySelectableRange) {
		this.displaySelectableRange = displaySelectableRange;
	}

	/**
	 * Return a Sring representation of the selectable range
	 * @return
	 */
	public String getSelectableRangeText()
	{
		String str = null;
		OSelectableRange selectRange = null;
		// The display range, when set, takes precedence over the selectable range for the text.
		if (getDisplaySelectableRange() != null)
			selectRange = getDisplaySelectableRange();
		else
			selectRange = getSelectableRange();
		if (selectRange != null)
		{
			double doubleValue = selectRange.getRange()[selectRange
			.getRangeSelection()];
			DecimalFormat decimalFormatter;
			String valPatt = "####";
			// Whole values print with no decimals ("####"). Fractional values keep at least one
			// and up to four, so 0.5 prints "0.5".
			if (doubleValue % 1 != 0)
			{
				valPatt = "0.0###";
			}
			decimalFormatter = new DecimalFormat(valPatt);

			// checks to see if it is BI-DIR mode
			if (selectRange.getRangeType() == OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL)
			{
				double doubleValueLow = selectRange.getLowRange()[selectRange
				.getRangeSelection()];
				DecimalFormat lowdecimalFormatter;
				String valPattLow = "####";
				if (doubleValueLow % 1 != 0)
				{
					valPattLow = "0.0###";
				}
				lowdecimalFormatter = new DecimalFormat(valPattLow);
				String toStr = beansBundle.getString("to");
				str = lowdecimalFormatter.format(doubleValueLow) + " " + toStr
				+ " " + decimalFormatter.format(doubleValue) + " "
				+ getUnitOptions()[0];
			}
			else
			{
				String perStr = beansBundle.getString("per.pulse");
				str = decimalFormatter.format(doubleValue) + " "
				+ getUnitOptions()[0] + " " + perStr;
			}
		}
		return str;
	}

	/**
	 * Convert from raw to number
	 * 
	 * @param value
	 *        The raw value from the sensor
	 * @return the actual value
	 */
	public double Xfer(int value)
	{
		// Wraps a single raw value into the three-slot form, with the extra parameters set to 0.
		int[] convertTo = new int[3];
		convertTo[0] = value;
		convertTo[1] = 0;
		convertTo[2] = 0;
		return Xfer(convertTo);
	}

	/**
	 * Transfer a double value
	 * 
	 * @param value
	 *        The specific value from the sensor
	 * @return the transfered value
	 */
	public double Xfer(double value)
	{
		double[] convertTo = new double[3];
		convertTo[0] = value;
		convertTo[1] = 0;
		convertTo[2] = 0;
		return Xfer(convertTo);
	}

    /**
    * Gets a more accuret precision calculation
    * @param dblarray
    */
	public void establishVerisDisplayPrecision(double[] dblarray)
	{
		// Without a selectable range, the step is estimated from the transfer at one and two times
		// the value, with the extra parameters set to 1. Values of 1 or more are truncated to int
		// and use the integer transfer; smaller values use the double transfer.
		double deltaOut;
		int precision = 0;
		double realVal = 0;
		realVal = dblarray[0];

		//Calculate the precision from the selectable range if we have one.
		if (getSelectableRange() != null)
		{
			// The selected range entry itself serves as the step size.
			precision = calculateBasePrecision(getSelectableRange().getRange()[getSelectableRange().getRangeSelection()]);
		}
		else
		{
			//We fill in at least a few numbers to determine our resolution
			if (realVal >= 1)
			{
				deltaOut = Xfer(new int[]{1 * (int) realVal, 1, 1});
				realVal = Xfer(new int[]{2 * (int) realVal, 1, 1});
			}
			else
			{
				deltaOut = Xfer(new double[]{realVal * 1, 1, 1});
				realVal = Xfer(new double[]{realVal * 2, 1, 1});
			}
			log.debug(new StringBuilder("In establishDisplayPrecision, val1 = ").append(deltaOut).append(", val2 = ").append(realVal).toString());
			precision = calculateBasePrecision(deltaOut, realVal);
			log.debug(new StringBuilder("precision = ").append(precision).toString());
		}

		int[] offsets = null;
		if (this.m_iMaxWorkingRaw > 32768 && m_strAllValuePatterns16 != null)
		{
			//check to see if we have many offsets.	 
			//only set the rounding if we have an actual number set.
			if (this.m_strAllValuePatterns16.length > 1)
			{
				// Offsets are all zero, so both patterns get the same precision. They are only
				// supplied when more than one pattern already exists.
				offsets = new int[m_strAllValuePatterns16.length];
				offsets[0] = 0;
			}
			log.debug(new StringBuilder("Val Patt before adjusting: ").append(this.m_strAllValuePatterns16[0]).toString());
			//Call method for determining Value Patt's and Round Values from the precision
			createValuePattAndRoundingVal(precision, offsets);
			log.debug(new StringBuilder("Val Patt after adjusting: ").append(this.m_strAllValuePatterns16[0]).toString());
		}
		else
		{
			if (this.m_strAllValuePatterns.length > 1)
			{
				//check to see if we have many offsets.	 
				//only set the rounding if we have an actual number set.
				offsets = new int[this.m_strAllValuePatterns.length];
				offsets[0] = 0;
			}
			log.debug(new StringBuilder("Val Patt before adjusting: ").append(this.m_strAllValuePatterns[0]).toString());
			//Call method for determining Value Patt's and Round Values from the precision
			createValuePattAndRoundingVal(precision, offsets);
			log.debug(new StringBuilder("Val Patt after adjusting: ").append(this.m_strAllValuePatterns[0]).toString());
		}
	}

	/**
	 * WARNING, this function if called will over write the value pattern and rounding
	 * with the newly calculated values.
	 * @param numSampBits
	 * @param minRealVal
	 * @param maxRealVal
	 */
	public void establishDisplayPrecision(int numSampBits, double minRealVal, double maxRealVal)
	{
		int precision = 0;
		double numerator = Math.abs(maxRealVal - minRealVal);
		// Step per count is the real span divided by 2^bits. Example: 0..10 with 12 bits gives ≈
		// 0.00244, which yields precision 3.
		double denominator = Math.pow(2, numSampBits);
		double valPerDiv = numerator / denominator;

		//Calculate the step size in real in case we have a selectable range.
		if (getSelectableRange() != null)
		{
			// The selected range entry replaces the computed step.
			valPerDiv = getSelectableRange().getRange()[getSelectableRange().getRangeSelection()];

			//Using the selectable String as the basis.
			precision = calculateBasePrecision(valPerDiv);
		}
		else
		{
			precision = calculateBasePrecision(valPerDiv);
		}

		createValuePattAndRoundingVal(precision, null);

		if (this.m_iMaxWorkingRaw > 32768
				&& m_strAllValuePatterns16 != null)
		{
			log.debug(new StringBuilder("Created value pattern of: ")
			.append(this.m_strAllValuePatterns16)
			.toString());
		}
		else
		{
			log.debug(new StringBuilder("Created value pattern of: ")
			.append(this.m_strAllValuePatterns)
			.toString());
		}
	}

	/**
	 * Establish the display precision from an event value
	 * @param value the event value
	 */
	public void establishEventDisplayPrecision(float value)
	{
		String number = Float.toString(value);
		int length = number.length();
		//drop trailing zeros
		for (int i = number.length() - 1; i > 0 && number.charAt(i) == '0'; i--)
		{
			length--;
		}
		setDisplayPrecision(number.substring(0, length), false);
	}

	/**
	 * Establish the display precision from a pulse scaling factor
	 * @param scaleFactor the scale factor
	 */
	public void establishPulseScalingDisplayPrecision(double scaleFactor)
	{
		// At most ten fraction digits are kept. DecimalFormat uses the default locale's symbols,
		// so parsing must be localized.
		DecimalFormat format = new DecimalFormat("###0.##########");
		setDisplayPrecision(format.format(scaleFactor), true);
	}

	/**
	 * Compute the decimal precision from a number string and create the value
	 * patterns and rounding values from it.
	 * 
	 * @param number the number as a string
	 * @param localized true to use the locale's decimal symbols
	 */
	private void setDisplayPrecision(String number, boolean localized)
	{
		log.debug(new StringBuilder("Number: ").append(number).toString());
		// The default locale's symbols are used only when localized is true. Float.toString always
		// uses '.' and "E".
		DecimalFormatSymbols symbols = new DecimalFormat().getDecimalFormatSymbols();
		char decimalSeparator = localized ? symbols.getDecimalSeparator() : '.';
		String exponentSeparator = localized ? symbols.getExponentSeparator() : "E";
		char minusSign = localized ? symbols.getMinusSign() : '-';
		int precision;
		if (number.toUpperCase().indexOf("E") != -1)
		{
			log.debug("Exponent value, using exponent at end of string");
			try
			{
				// Only the last character is read as the exponent, so negative exponents are
				// assumed to be a single digit.
				String lastDigit = number.substring(number.length() - 1, number.length());
				if (number.toUpperCase().indexOf(exponentSeparator + minusSign) != -1)
				{
					int exponent = Integer.parseInt(lastDigit);
					String mantissaDecimals = number.substring(number.indexOf(decimalSeparator) + 1, number.indexOf("E"));
					// Decimal places equal the exponent plus the mantissa decimals. Example:
					// "1.5E-5" gives 5 + 1 = 6.
					precision = exponent + mantissaDecimals.length();
					if (mantissaDecimals.length() == 1 && mantissaDecimals.equals("0"))
					{
						// A mantissa of ".0" adds no digit. Example: "1.0E-4" gives 4 + 1 - 1 = 4.
						precision--;
						log.info("#.0E-# case, remove added 1");
					}
				}
				else if (number.toUpperCase().indexOf(exponentSeparator) != -1)
				{
					// A positive exponent means a value of at least 10, so precision -1 is used.
					precision = -1;
				}
				else
				{
					// An "E" is present but the symbol-based exponent separator is not found (for
					// example, in some locales). A fixed four places is used.
					precision = 4;
				}
			}
			catch (Exception e)
			{
				log.error("Exception in setDisplayPrecision", e);
				precision = 4;
			}
		}
		else
		{
			int decimalIndex = number.indexOf(decimalSeparator);
			if (decimalIndex == -1)
			{
				precision = 0;
			}
			else
			{
				// Counts the characters after the separator. Example: "0.125" gives 3.
				precision = number.substring(decimalIndex, number.length()).length() - 1;
			}
		}
		log.debug(new StringBuilder("For scale factor of ").append(number).append(", iPrecision = ").append(precision).toString());
		createValuePattAndRoundingVal(precision, null);
		if (this.m_iMaxWorkingRaw > 32768 && m_strAllValuePatterns16 != null && m_dblRoundingValues16 != null)
		{
			log.debug(new StringBuilder("After: ").append(m_strAllValuePatterns16[0]).append(", ")
			.append(m_dblRoundingValues16[0]).toString());
		}
		else
		{
			log.debug(new StringBuilder("After: ").append(m_strAllValuePatterns[0]).append(", ")
			.append(m_dblRoundingValues[0]).toString());
		}
	}

	/**
	 * Override inorder to create the final values specific to the current
	 * object's use.
	 * 
	 * @param precision
	 *        The precision of the sensor
	 * @param offsets
	 *        Sensor offsets to being numbers from 0
	 */
	public void createValuePattAndRoundingVal(int precision, int[] offsets)
	{
		// The offsets are added to the precision of the first and second
		// pattern respectively.
		int precisionWhole = precision;
		int precisionDecimal = precision;

		// A non-empty offsets array must have at least two entries: [0] is added to the first
		// pattern and [1] to the second.
		if (offsets != null && offsets.length != 0)
		{
			precisionWhole += offsets[0];
			precisionDecimal += offsets[1];
		}

		String numFormat = "#,##0.";
		String numFormatWhole = "#,##0.";
		String numFormatDec = numFormat;
		// Each unit of precision adds one "0" after the decimal point. Precision 2 gives
		// "#,##0.00".
		for (int i = 0; i < precisionWhole; i++)
		{
			numFormatWhole += "0";
		}

		for (int i = 0; i < precisionDecimal; i++)
		{
			numFormatDec += "0";
		}

		// Remove the trailing decimal point if there are no additional digits.
		if (numFormatWhole.lastIndexOf(".") == numFormatWhole.length() - 1)
		{
			numFormatWhole = numFormatWhole.substring(0, numFormatWhole.length() - 1);
		}
		// Remove the trailing decimal point if there are no additional digits.
		if (numFormatDec.lastIndexOf(".") == numFormatDec.length() - 1)
		{
			numFormatDec = numFormatDec.substring(0, numFormatDec.length() - 1);
		}

		// Writes only the active set, chosen by the 32768 threshold, as a two-entry array. The
		// other set is left as it was.
		if (this.m_iMaxWorkingRaw > 32768)
		{
			// The basic value pattern does not already include the negative
			// value,
			// so add in the '-'
			m_strAllValuePatterns16 = new String[2];
			m_strAllValuePatterns16[0] = numFormatWhole + ";-" + numFormatWhole;
			m_strAllValuePatterns16[1] = numFormatDec + ";-" + numFormatDec;
		}
		else
		{
			m_strAllValuePatterns = new String[2];
			m_strAllValuePatterns[0] = numFormatWhole + ";-" + numFormatWhole;
			m_strAllValuePatterns[1] = numFormatDec + ";-" + numFormatDec;
		}

		if (this.m_iMaxWorkingRaw > 32768)
		{
			m_dblRoundingValues16 = new double[2];
			// The rounding step is 10^-precision: precision 2 gives 0.01, 0 gives 1, and -1 gives
			// 10.
			m_dblRoundingValues16[0] = 1 / Math.pow(10, precisionWhole);
			m_dblRoundingValues16[1] = 1 / Math.pow(10, precisionDecimal);
		}
		else
		{
			m_dblRoundingValues = new double[2];
			m_dblRoundingValues[0] = 1 / Math.pow(10, precisionWhole);
			m_dblRoundingValues[1] = 1 / Math.pow(10, precisionDecimal);
		}
	}

	/**
	 * Determines the base precision, as opposed to the unit's precision that
	 * may differ.
	 * 
	 * @param double value Either a specially chosen value or the step size of a
	 *        sensor.
	 * @return The precision to be used as the base precision.
	 */
	public int calculateBasePrecision(double value)
	{
		int precision = 0;
		// Zero and values of 1 or more give precision 0. Negative values never reach a positive
		// power of ten, so they also end at 0, after the loop limit.
		if (value != 0.0 && value < 1.0)
		{
			// find the first power of ten not above the value
			int exponent = -1;
			for (int i = 0; i < 1000; i++)
			{
				// Returns the number of decimals needed to show the first significant digit.
				// Example: 0.0024 fails at 0.1 and 0.01 and passes at 0.001, giving 3.
				if (value >= Math.pow(10, exponent))
				{
					return -exponent;
				}
				exponent--;
			}
			return precision;
		}
		return precision;
	}

	/**
	 * Compute the decimal precision from the difference of two values.
	 * 
	 * @param bottomRange the first value
	 * @param topRange the second value
	 * @return The decimal precision.
	 */
	public int calculateBasePrecision(double bottomRange, double topRange)
	{
		// The step is the absolute difference, so the argument order does not matter.
		double valPerBit = Math.abs(topRange - bottomRange);
		return calculateBasePrecision(valPerBit);
	}

	/**
	 * Save the selection value and set the parameters
	 * @param selection - which value from the range array to select
	 */
	public void adjustSelectableRange(byte selection)
	{
		if (getSelectableRange() != null)
		{
			//Adjust the selectable range
			getSelectableRange().setRangeSelection(selection);
			double[] newRange = new double[2];
			newRange[0] = 0; //set min range to 0
			// The working real range becomes 0 up to the newly selected range entry. setParams
			// applies it immediately.
			newRange[1] = m_objSelectableRange.getRange()[m_objSelectableRange.getRangeSelection()];
			setParams(newRange);
		}
	}

	/**
	 * Gets the OLogger used for logging
	 * 
	 * return m_objLogger
	 */
	public OLogger getLogger()
	{
		return this.m_objLogger;
	}

	/**
	 * Sets the OLogger used for logging
	 */
	public void setLogger(OLogger logger)
	{
		this.m_objLogger = logger;
	}
}
