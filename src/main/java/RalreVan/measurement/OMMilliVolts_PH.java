/*
 * Converts the first raw count to millivolts by removing an offset of 32768, then scaling by
 * 2.048/4 over 2^15 - 1 and multiplying by 1000. transferFunction and the static rawToMillivolts
 * use the same formula, and OMMilliVolts_PHStdDev reuses the helper.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

public class OMMilliVolts_PH extends OMeasurement implements OMTransfer_Function
{
		//ctr
	public OMMilliVolts_PH()
	{
		super();
		// Raw mode uses an integer pattern with step 1 and a raw unit label; otherwise values show
		// in mV with two decimals and 0.01 rounding.
		if (m_bDisplayRaw)
		{
			m_strLongProp = olmessageBundle.getString("millivolts");
			m_strProp = olmessageBundle.getString("mv");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
		}
		else
		{
			m_strLongProp = olmessageBundle.getString("millivolts");
			m_strProp = olmessageBundle.getString("mv");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "mv";
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.01;
		}
	}

	public double transferFunction(double dblVal, double d)
	{
        		//offset by 32768, scaled by 2.048/4 over 2^15-1, converted to mV
		return (dblVal - 32768.0) * 2.048 / 4.0 / (Math.pow(2, 15)-1) * 1000.0;
	}
		
		//overridden by children classes to implement some equation
		//specific to the subsystem
	public double Xfer(int [] iRaw)
	{
		if (m_bDisplayRaw)	return iRaw[0];
		
                		//offset by 32768, scaled by 2.048/4 over 2^15-1, converted to mV
		double dblMV = rawToMillivolts(iRaw[0]);   
		
		return ULGHelp.roundTo(dblMV, getNumDecPlaces());
	}
	
	static double rawToMillivolts(int iRaw)
	{
		// Example: 32768 gives 0 mV, 65535 gives 512 mV, and 0 gives about -512.016 mV.
		return (iRaw - 32768.0) * 2.048 / 4.0 / (Math.pow(2, 15)-1) * 1000.0;          
	}
}
