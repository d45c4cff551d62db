/*
 * Describes a quantity whose transfer returns the first raw count unchanged and which can be shown
 * in two units, index 0 and index 1, both labelled from the Processors resource bundle. Values
 * move between the two units by a factor of 7, so a value in index 1 is the index 0 value times 7.
 * convertTo maps a value held in the current unit to the requested unit, and convertFrom maps a
 * value given in the requested unit into the current unit. The WithoutRound variants do the same
 * without calling ULGHelp.roundTo.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

public class OMGrains extends OMeasurement 
{

	/**
	 * Loaded once when the class initializes; if the bundle cannot be found, getBundle throws
	 * MissingResourceException and the class fails to initialize.
	 */
	protected static ResourceBundle processorsBundle 	= ResourceBundle.getBundle("Processors/Processors");

		//constructor
	public OMGrains()
	{
		super();

		m_strLongProp = processorsBundle.getString("grains");
		m_strProp = processorsBundle.getString("grains");
		m_strAllPossibleUnits = new String[2];
		m_strAllPossibleUnits[0] = processorsBundle.getString("g.kg");
		m_strAllPossibleUnits[1] = processorsBundle.getString("gpp");
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 1;
		m_strAllValuePatterns = new String[2];
		m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
		m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
		m_dblRoundingValues = new double[2];
		m_dblRoundingValues[0] = 0.001;
		m_dblRoundingValues[1] = 0.001;
		m_dblMinWorkingReal = 0;
		m_dblMaxWorkingReal = 1000;
	}

		//overridden by children classes to implement some equation
		//specific to the subsystem
	public double Xfer(int [] iRaw)
	{
		return iRaw[0];
	}
		
		//convert this to other units
	public double convertTo(double dblVal, int units)
	{
		// The value -888.88 passes through unchanged, and so does any value when both unit indices
		// are equal. Example with current index 0: convertTo(2, 1) gives 14, rounded to the 0.001
		// step of unit 1.
		if (dblVal == -888.88)
			return dblVal;
		else if (m_iCurrentUnitIndex==0 && units==1) 
			return ULGHelp.roundTo(convertToUS(dblVal), m_dblRoundingValues[units]);
		else if (m_iCurrentUnitIndex==1 && units==0) 
			return ULGHelp.roundTo(convertToMetric(dblVal), m_dblRoundingValues[units]);
			
		else
			return dblVal;
	}
	
		//in this case we are converting to the current units here so we always
		//round to the current
	public double convertFrom(double dblVal, int units)
	{
		// Rounds to the current unit's step, not the requested one; with current index 0,
		// convertFrom(14, 1) gives 2.
		if (dblVal == -888.88)
			return dblVal;
		else if (units==1 && m_iCurrentUnitIndex==0) 
			return ULGHelp.roundTo(convertToMetric(dblVal), m_dblRoundingValues[this.getUnitIndex()]);
		else if (units==0 && m_iCurrentUnitIndex==1) 
			return ULGHelp.roundTo(convertToUS(dblVal), m_dblRoundingValues[this.getUnitIndex()]);
			
		else
			return dblVal;
	}
	
		//convert this to other units
	public double convertToWithoutRound(double dblVal, int units)
	{
		if (dblVal == -888.88)
			return dblVal;
		else if (m_iCurrentUnitIndex==0 && units==1) 
			return convertToUS(dblVal);
		else if (m_iCurrentUnitIndex==1 && units==0) 
			return convertToMetric(dblVal);	
		else
			return dblVal;
	}
	
		//in this case we are converting to the current units here
	public double convertFromWithoutRound(double dblVal, int units)
	{
		if (dblVal == -888.88)
			return dblVal;
		else if (units==1 && m_iCurrentUnitIndex==0) 
			return convertToMetric(dblVal);
		else if (units==0 && m_iCurrentUnitIndex==1) 
			return convertToUS(dblVal);		
		else
			return dblVal;
	}
	public double convertToMetric(double dblValue)
	{
		return dblValue/7;
	}
	public double convertToUS(double dblValue)
	{
		return dblValue*7;
	}

}
