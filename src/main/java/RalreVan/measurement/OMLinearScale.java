/*
 * Wraps another measurement and applies a straight line to its output: Xfer runs the wrapped
 * measurement's own Xfer and returns slope times that value plus intercept. The slope and
 * intercept come from the parent channel's raw and real scaling points, through
 * computeSlopeAndIntercept or, for pulse inputs, computePulseScalingFactor. The two
 * calculateRoundingPattern methods then size the display pattern and rounding step to that scale.
 * Range, parameter, sensor-type and conversion accessors forward to the wrapped measurement, while
 * names, the unit and display patterns stay local. Raw mode skips the scaling setup and makes Xfer
 * return the first raw count.
 */
package RalreVan.measurement;

import Milebex.MilebexFrame;

import Graphing.ULGHelp;

import RalreVan.OSelectableRange;
import RalreVan.channel.OChannel;

import java.text.DecimalFormat;

	//this subclass of OMeasurement allows us to compute a linear scale
	//based on sensor information, and then actually do the scaling as part
	//of the measurement class framework.  There is a parent channel that
	//holds parameters used in the scaling and linking; clone copies the
	//wrapped measurement but shares the channel.
public class OMLinearScale extends OMeasurement implements Cloneable
{

	protected final static boolean
		UNITS_US 								= true;

		
		//instance variables.
	private OMeasurement measurement;
	/**
	 * The channel supplying the scaling points; clones point to the same channel object.
	 */
	private OChannel parentChannel;
	protected String m_strOriginalUnits;
	protected String m_strOriginalDesc;
	protected String m_strOriginalProp;
	/**
	 * Holds the last non-null result of computeSlopeAndIntercept, with index 0 the slope and index
	 * 1 the intercept; it stays null until such a result arrives.
	 */
	protected double [] m_dblSlopeIntercept;
	protected double m_dblSlope;
	protected double m_dblIntercept;

		//do nothing if in raw mode
	public OMLinearScale()
	{
		super();
		// The static flag is copied at construction, so later changes to it do not alter this
		// instance.
		m_bDisplayRaw = MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE;
		if (!m_bDisplayRaw)
			initScale();
	}

		//basic constructor
		//pass in the original description, property and units.
		//we maintain local instance variables to cache this stuff
	public OMLinearScale(String strDesc, String strProp, String strUnits)
	{
		super();
		m_bDisplayRaw = MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE;
		m_strOriginalDesc = strDesc;
		m_strOriginalProp = strProp;
		m_strOriginalUnits = strUnits;
		if (!m_bDisplayRaw)
			initScale();
	}

		//basic constructor
		//pass in the parent OMeasurement (ie the subclass).
		//we maintain local instance variables to cache this stuff
	public OMLinearScale(OMeasurement omMeasure, OChannel chMeasFrom)
	{
		super();
		m_bDisplayRaw = MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE;
		if (m_bDisplayRaw)
		{
			// In raw mode the wrapped measurement and channel are stored, but no scaling is set up.
			setMeasurementObj(omMeasure);
			setParentObj(chMeasFrom);
			m_strOriginalDesc = getMeasurementObj().getLongProp();
			m_strOriginalProp = getMeasurementObj().getProp();
		}
		else
		{
			setMeasurementObj(omMeasure);
			setParentObj(chMeasFrom);
			// Only this branch records the wrapped measurement's current unit; in raw mode
			// m_strOriginalUnits stays null.
			m_strOriginalUnits = getMeasurementObj().getCurrentUnit();
			m_strOriginalDesc = getMeasurementObj().getLongProp();
			m_strOriginalProp = getMeasurementObj().getProp();
			initScale();
		}
	}

		//shared setup for the scaling constructors
	private void initScale()
	{
		// setDisplayFormat keeps a one-element pattern array, so afterwards getDisplayFormat
		// accepts only unit index 0.
		setDisplayFormat("#,##0.000;-#,##0.000");
		setNumDecPlaces(0.001);
		getSensorFullRange();
	}

		//copies the scaling state; the channel and logger are shared
	public Object clone()
	{
		OMLinearScale ols = null;
		try
		{
			// Uses the runtime class's no-argument constructor so that subclasses clone to their
			// own type; if that fails, a plain OMLinearScale is used.
			ols = (OMLinearScale)getClass().newInstance();
		}
		catch (Exception e)
		{
			ols = new OMLinearScale();
		}
		
			// The wrapped measurement must be set before the params, full raw value and scalable
			// flag below, because those setters forward to it and do nothing while it is null.
			ols.setMeasurementObj((OMeasurement)getMeasurementObj().clone());
			ols.setParentObj(getParentObj()); //go ahead and share channel pointers
			ols.m_strOriginalUnits = m_strOriginalUnits;
			ols.m_strOriginalDesc = m_strOriginalDesc;
			ols.m_strOriginalProp = m_strOriginalProp;
			
			if (m_dblSlopeIntercept != null)
			{
				ols.m_dblSlopeIntercept = new double[m_dblSlopeIntercept.length];
				ols.m_dblSlopeIntercept[0] = m_dblSlopeIntercept[0];
				ols.m_dblSlopeIntercept[1] = m_dblSlopeIntercept[1];
			}
			ols.m_dblSlope = m_dblSlope;
			ols.m_dblIntercept = m_dblIntercept;
			
			if (getParams() != null)
			{
				// A new array of the same length goes to the clone's wrapped measurement, then the
				// original values are copied into the array the clone's getParams returns.
				ols.setParams(new double[getParams().length]);
				System.arraycopy(getParams(), 0, ols.getParams(), 0, getParams().length);
			}

			ols.setFullRaw(getFullRaw());
			ols.m_strLongProp = m_strLongProp;
			ols.m_strProp = m_strProp;
			ols.m_iSensorType = m_iSensorType;
			ols.m_iMinWorkingRaw = m_iMinWorkingRaw;
			ols.m_iMaxWorkingRaw = m_iMaxWorkingRaw;
			ols.setScalable(isScalable());
			
			if (m_strAllPossibleUnits != null)
			{
				ols.m_strAllPossibleUnits = new String[m_strAllPossibleUnits.length];
				System.arraycopy(m_strAllPossibleUnits, 0, ols.m_strAllPossibleUnits, 0, m_strAllPossibleUnits.length);
			}
			ols.m_iCurrentUnitIndex = m_iCurrentUnitIndex;
			ols.m_iDefaultUSIndex = m_iDefaultUSIndex;
			ols.m_iDefaultSIIndex = m_iDefaultSIIndex;
			if (m_strAllValuePatterns != null)
			{
				ols.m_strAllValuePatterns = new String[m_strAllValuePatterns.length];			
				System.arraycopy(m_strAllValuePatterns, 0, ols.m_strAllValuePatterns, 0, m_strAllValuePatterns.length);			
			}
			if (m_dblRoundingValues != null)
			{
				ols.m_dblRoundingValues = new double[m_dblRoundingValues.length];
				System.arraycopy(m_dblRoundingValues, 0, ols.m_dblRoundingValues, 0, m_dblRoundingValues.length);	
			}
			ols.m_iWorkingRangeIndex = m_iWorkingRangeIndex;
			ols.m_bDisplayRaw = m_bDisplayRaw;
			ols.m_dblMinWorkingReal = m_dblMinWorkingReal;
			ols.m_dblMaxWorkingReal = m_dblMaxWorkingReal;
			if (getMeasurementObj().getSelectableRange()!=null)
				ols.getMeasurementObj().setSelectableRange((OSelectableRange)getMeasurementObj().getSelectableRange().clone());
			
			// The reference is copied, so both instances refer to one logger object.
			ols.m_objLogger = m_objLogger; //share file object pointers !!!

		return ols;
	}

		//compute slope and intercept based on the two raw/real scaling points of the parent channel.
	public void computeSlopeAndIntercept()
	{
		// A null result keeps the previous slope and intercept.
		m_dblSlopeIntercept = ULGHelp.computeSlopeAndIntercept(getParentObj().getFirstRawScalingValue(), getParentObj().getSecondRawScalingValue(), getParentObj().getFirstRealScalingValue(), getParentObj().getSecondRealScalingValue());
		if (m_dblSlopeIntercept!=null)
		{
			m_dblSlope = m_dblSlopeIntercept[0];
			m_dblIntercept = m_dblSlopeIntercept[1];
		}
	}
	
		//compute the slope from the first pulse scaling point, with no intercept
	public void computePulseScalingFactor()
	{
		// This is a line through the origin and the first scaling point: a first real value of 10
		// against a first raw value of 1000 gives slope 0.01.
		m_dblSlope = getParentObj().getFirstRealScalingValue() / getParentObj().getFirstRawScalingValue();
		m_dblIntercept = 0;
	}

	/**
	 * Starts from the wrapped measurement's positive display pattern and rounding step, then adds
	 * decimals for slopes of size 1 or less and removes them for larger slopes.
	 */
	public void calculateRoundingPatternPulse()
	{
		String strDisplayFormat;
		if (getMeasurementObj() == null)
		{
			System.out.println("Parent OMeasurement null, using default.");
			setDisplayFormat("#,##0.00;-#,##0.00");
			setNumDecPlaces(0.01);
			return;		
		}
		else
			strDisplayFormat  = getMeasurementObj().getDisplayFormat(getMeasurementObj().getUnitIndex());
		int iDelimIndex = strDisplayFormat.indexOf(";");
		String strDisplayLiteral = strDisplayFormat.substring(0, iDelimIndex);
		double dblNewPlaces = getMeasurementObj().getNumDecPlaces();
		if (m_dblSlope != 0 && Math.abs(m_dblSlope) <= 1)
		{
			// Example: slope 0.05 gives ceil(log10(20)) = 2, so "#,##0.00" becomes "#,##0.0000"
			// and a 0.01 step becomes 0.0001; a pattern without a point first gets one.
			int iMagnitude = (int)Math.ceil(Math.log10(1/m_dblSlope));
			if (strDisplayLiteral.indexOf(".") == -1)
			{
				strDisplayLiteral += ".";
			}
			for (int i=iMagnitude; i>0; i--)
			{
				strDisplayLiteral += "0";
				dblNewPlaces /= 10;
			}
		}
		else if (Math.abs(m_dblSlope) > 1)
		{
			// Example: slope 250 gives floor(log10(250)) = 2, so up to two trailing characters are
			// dropped, each multiplying the step by 10, stopping when the point is last;
			// "#,##0.000" becomes "#,##0.0" with step 0.1.
			int iMagnitude = (int)Math.floor(Math.log10(m_dblSlope));
			if (strDisplayLiteral.indexOf(".") != -1)
			{ 
				for (int i=iMagnitude; i>0; i--)
				{
					if (strDisplayLiteral.charAt(strDisplayLiteral.length()-1) != '.')
					{
						strDisplayLiteral = strDisplayLiteral.substring(0, strDisplayLiteral.length()-1);
						dblNewPlaces *= 10;
					}
					else
						break;
				}
			}
		}
		setDisplayFormat(strDisplayLiteral+";-"+strDisplayLiteral);
		setNumDecPlaces(dblNewPlaces);
	}
	
		//build a display format with enough decimals to show a change
		//of one raw count at the top of the scale.
	public void calculateRoundingPattern()
	{
		int iDecs;
		int iNumPlaces = 0;
		String strPattern = getCurrentDisplayFormat();
		double dblPlaces = getNumDecPlaces();
		boolean bFoundDecimal = false;
		try
		{
			// The decimals come from how many places are needed to tell apart the top real value
			// divided by the full raw count and by one count less. Any exception, such as a
			// missing channel, falls back to 2 decimals.
			double dblMax = Math.max(getParentObj().getSecondRealScalingValue(), getParentObj().getFirstRealScalingValue());
			double dblDiff = Math.abs(getParentObj().getSecondRealScalingValue() - getParentObj().getFirstRealScalingValue());
			double dblCurr = dblMax/getFullRaw();
			double dblNext = dblMax/(getFullRaw()-1);
			
			DecimalFormat dcf = new DecimalFormat("#.##########");
			String currText = dcf.format(dblCurr);
			String nextText = dcf.format(dblNext);
			// Example: real points 0 and 100 with full raw 4096 format as ".0244140625" and
			// ".0244200244". They first differ at the fifth decimal, so iNumPlaces is 5 and iDecs
			// is max(5 - 2, 2) = 3.
			for (int i=0; i<Math.min(currText.length(), nextText.length()); i++)
			{
				if (bFoundDecimal)
					iNumPlaces++;
				if (currText.charAt(i)!=nextText.charAt(i))
					break;
				if (currText.charAt(i)==dcf.getDecimalFormatSymbols().getDecimalSeparator())
					bFoundDecimal = true;
				
			}
			iDecs = Math.max(iNumPlaces-2,2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			iDecs = 2;
		}
			//for each place that it is zero, replace with a zero in custom format
		try
		{
			// Builds iDecs zeros after the point in both halves plus a matching step string, so
			// iDecs 3 gives "#,##0.000;-#,##0.000" and ".001", parsed to 0.001. On failure, the
			// earlier pattern and step are put back.
			String strCustomFormat = new String("#,##0.");
			String strInvertCust = new String("-#,##0.");
			String strNewPlaces = new String(".");
			for (int i=0; i<iDecs; i++)
			{
				strCustomFormat+="0";
				strInvertCust+="0";
				if (i==iDecs-1)
					strNewPlaces+="1";
				else
					strNewPlaces+="0";
			}
			setDisplayFormat(strCustomFormat+";"+strInvertCust);
			setNumDecPlaces(Double.parseDouble(strNewPlaces));
		}
		catch (Exception e)
		{
			setDisplayFormat(strPattern);
			setNumDecPlaces(dblPlaces);
		}
		return;
	}


		//applies the linear scale to the value of the wrapped measurement
	public double Xfer(int [] iRaw)
	{
		if (m_bDisplayRaw)
			return iRaw[0];
		if (getMeasurementObj() == null) return iRaw[0];
		// Example: slope 2 and intercept 1 turn a wrapped reading of 10 into 21; only the wrapped
		// measurement's own rounding applies, and none is applied after the line.
		double dblRawToOM = getMeasurementObj().Xfer(iRaw);
		return (m_dblSlope*dblRawToOM) + m_dblIntercept;
	}

	//linear, use same as parent
	public double [] getParams()
	{
		return getMeasurementObj().getParams();
	}
	public String getLongProp()
	{
		// Returns the local names; the constructors copy the wrapped measurement's names only into
		// the m_strOriginal fields.
		return m_strLongProp;
	}	
	public String getProp()
	{
		return m_strProp;
	}

	public void setParams(double [] dblParams)
	{
		if (getMeasurementObj() != null) getMeasurementObj().setParams(dblParams);
	}
	public void setLongProp(String strLongProp)
	{
		m_strLongProp = strLongProp;
	}
	public void setProp(String strProp)
	{
		m_strProp = strProp;		
	}
	public void setUnit(String strUnits)
	{
		// Collapses the unit list to one entry and points the current and both default indices at
		// it, matching the single pattern kept by setDisplayFormat.
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = strUnits;
		m_iCurrentUnitIndex  = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
	}

	public int getSensorType()
	{
		return getMeasurementObj().getSensorType();
	}
	public boolean setSensorType(int iSensorType)
	{
		if (getMeasurementObj() != null)
			return getMeasurementObj().setSensorType(iSensorType);
		else
			return false;
	}
	public String getDisplayFormat(int units)
	{
		return m_strAllValuePatterns[units];	
	}

	public void setDisplayFormat(String strFormat)
	{
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = strFormat;		
	}

	public double convertTo(double dblVal, int units)
	{
		// Uses the wrapped measurement's unit state, not this instance's single local unit.
		return getMeasurementObj().convertTo(dblVal, units);
	}
	public double convertToWithoutRound(double dblVal, int units)
	{
		return getMeasurementObj().convertToWithoutRound(dblVal, units);
	}
	public int getMinWorkingRaw()
	{
		return getMeasurementObj().getMinWorkingRaw();
	}
	public void setMinWorkingRaw(int iMin)
	{
		if (getMeasurementObj() != null) getMeasurementObj().setMinWorkingRaw(iMin);
		// Stored both in the wrapped measurement and locally; getMinWorkingRaw reads only the
		// wrapped value, while clone copies the local one.
		m_iMinWorkingRaw = iMin;
	}

	public int getMaxWorkingRaw()
	{
		return getMeasurementObj().getMaxWorkingRaw();
	}
	public void setMaxWorkingRaw(int iMax)
	{
		if (getMeasurementObj() != null) getMeasurementObj().setMaxWorkingRaw(iMax);
		m_iMaxWorkingRaw = iMax;
	}
	public double[] getSensorFullRange()
	{
		// Without a parent channel the result is {0, 0}; otherwise it holds the channel's first
		// and second real scaling values in that order, unsorted.
		double [] dbl = new double[]{0,0};
		
		if (getParentObj() != null)
		{
			dbl[0] = getParentObj().getFirstRealScalingValue();
			dbl[1] = getParentObj().getSecondRealScalingValue();
		}
		return dbl;
	}

	public double[] getSensorWorkingRange()
	{
		return getMeasurementObj().getSensorWorkingRange();
	}
	
	public boolean isScalable()
	{
		if (getMeasurementObj() != null)
			return getMeasurementObj().isScalable();
		else
			return false;
	}
	public void setScalable(boolean newScale)
	{
		if (getMeasurementObj() != null)
			getMeasurementObj().setScalable(newScale);
	}
	public double getFullRaw()
	{
		// Returns NaN when no measurement is wrapped.
		if (getMeasurementObj() != null)
			return getMeasurementObj().getFullRaw();
		else
			return Double.NaN;
	}
	public void setFullRaw(double dblFull)
	{
		if (getMeasurementObj() != null)
			getMeasurementObj().setFullRaw(dblFull);
	}

	//accessors
	public OMeasurement getMeasurementObj()
	{
		return measurement;
	}
    public void setMeasurementObj(OMeasurement omObj)
    {
		measurement = omObj;
    }
	public OChannel getParentObj()
	{
		return parentChannel;
	}
    public void setParentObj(OChannel chParentch)
    {
		parentChannel = chParentch;
    }

}
