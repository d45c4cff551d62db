/*
 * Models an air velocity channel with a full-scale raw count of 3276, shown either as raw counts
 * or in m/s and fpm. configure fills the inherited unit, pattern and rounding tables for one of
 * those two modes. Xfer maps readings through LinearX or LinearXStdDev using the two values in
 * m_dblParams. The four convert methods move values between the current unit index and a requested
 * one using fixed factors, and the value -888.88 passes through all of them untouched.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import interfaces.ThresholdMeasurement;

public class OMAirVelocity extends OMeasurement
    implements ThresholdMeasurement
{

    public OMAirVelocity()
    {
        // Without parameters, m_dblParams is left null, while Xfer outside raw mode reads
        // m_dblParams[0] and [1].
        configure(null);
    }
    
    public OMAirVelocity(double[] dblParams)
    {
        configure(dblParams);
    }

	private void configure(double[] dblParams)
	{
	    // Full raw is set before the mode test, so both branches and later Xfer share the 3276
	    // scale.
	    setFullRaw(3276D);
	    if(m_bDisplayRaw)
        {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;
            setFullRaw(3276D);
            setMinWorkingRaw(0);
            setMaxWorkingRaw((int)getFullRaw());
            setScalable(false);
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_strAllValuePatterns16 = new String[1];
            m_strAllValuePatterns16[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0D;
            m_dblRoundingValues16 = new double[1];
            m_dblRoundingValues16[0] = 1.0D;
            setScalable(false);
            m_dblMinWorkingReal = 0.0D;
            m_dblMaxWorkingReal = getFullRaw();
        } else
        {
            m_strLongProp = olmessageBundle.getString("air.velocity");
            m_strProp = olmessageBundle.getString("air.vel");
            // Index 0 is m/s (the SI default) and index 1 is fpm (the US default); the convert
            // methods assume exactly this pair.
            m_strAllPossibleUnits = new String[2];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("m.s");
            m_strAllPossibleUnits[1] = olmessageBundle.getString("fpm");
            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 1;
            m_dblParams = dblParams;
            m_strAllValuePatterns = new String[2];
            m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
            m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
            // Each 16 array keeps two more decimals than the regular array for the same unit.
            m_strAllValuePatterns16 = new String[2];
            m_strAllValuePatterns16[0] = "#,##0.00000;-#,##0.00000";
            m_strAllValuePatterns16[1] = "#,##0.00;-#,##0.00";
            m_dblRoundingValues = new double[2];
            m_dblRoundingValues[0] = 0.001D;
	        m_dblRoundingValues[1] = 0.1D;
            m_dblRoundingValues16 = new double[2];
            m_dblRoundingValues16[0] = 0.00001D;
	        m_dblRoundingValues16[1] = 0.01D;
            setScalable(false);
            // m_dblParams[0] and [1] become both the working range and the end points that Xfer
            // hands to LinearX.
            if(m_dblParams != null)
            {
                m_dblMinWorkingReal = m_dblParams[0];
                m_dblMaxWorkingReal = m_dblParams[1];
            }
        }
	}

    /**
     * When isStandardDeviation() is true, the reading needs two raw values, and both are passed to
     * LinearXStdDev; otherwise only the first is used.
     */
    public double Xfer(int[] iRawValues)
    {
        double rawValue = 0.0D;
        if(m_bDisplayRaw)
            rawValue = iRawValues[0];
        else
        {
            if(isStandardDeviation())
                rawValue = LinearXStdDev(iRawValues[0], iRawValues[1], getFullRaw(), m_dblParams[0], m_dblParams[1]);
            else
                rawValue = LinearX(iRawValues[0], getFullRaw(), m_dblParams[0], m_dblParams[1]);
            rawValue = ULGHelp.roundTo(rawValue, getNumDecPlaces());
        }
        return rawValue;
    }

    /**
     * Converts from the current unit to iUnitIndex and rounds to the target unit's step. For
     * example, 2.5 m/s becomes 492.126 fpm, rounded at 0.1. When the two indices match, d comes
     * back unrounded.
     */
    public double convertTo(double d, int iUnitIndex)
    {
    	if(d == -888.88D)
    		return d;
        double tempVal = convertToWithoutRound(d, iUnitIndex);
        if(m_iCurrentUnitIndex == 0 && iUnitIndex == 1)
            return ULGHelp.roundTo(tempVal, m_dblRoundingValues[iUnitIndex]);
        if(m_iCurrentUnitIndex == 1 && iUnitIndex == 0)
            return ULGHelp.roundTo(tempVal, m_dblRoundingValues[iUnitIndex]);
        else
            return d;
    }

    /**
     * Reads d as being in iUnitIndex and converts it to the current unit; matching indices return
     * d as given.
     */
    public double convertFrom(double d, int iUnitIndex)
    {
    	if(d == -888.88D)
    		return d;
        double tempVal = convertFromWithoutRound(d, iUnitIndex);
        if(iUnitIndex == 1 && m_iCurrentUnitIndex == 0)
            return ULGHelp.roundTo(tempVal, m_dblRoundingValues[getUnitIndex()]);
        if(iUnitIndex == 0 && m_iCurrentUnitIndex == 1)
            return ULGHelp.roundTo(tempVal, m_dblRoundingValues[getUnitIndex()]);
        return d;
    }

    /**
     * 1 m/s is 196.85039 fpm and 1 fpm is 0.00508 m/s. Only the 0-to-1 and 1-to-0 pairs change the
     * value.
     */
    public double convertToWithoutRound(double d, int iUnitIndex)
    {
    	if(d == -888.88D)
    		return d;
        double tempVal;
        if(m_iCurrentUnitIndex == 0 && iUnitIndex == 1)
            return tempVal = d * 196.85039000000001D;
        if(m_iCurrentUnitIndex == 1 && iUnitIndex == 0)
            return tempVal = d * 0.0050799999999999998D;
        else
            return d;
    }

    /**
     * Mirrors convertToWithoutRound with the roles of the two indices swapped.
     */
    public double convertFromWithoutRound(double d, int iUnitIndex)
    {
    	if(d == -888.88D)
    		return d;
        double tempVal;
        if(iUnitIndex == 1 && m_iCurrentUnitIndex == 0)
            return tempVal = d * 0.0050799999999999998D;
        if(iUnitIndex == 0 && m_iCurrentUnitIndex == 1)
            return tempVal = d * 196.85039000000001D;
        else
            return d;
    }
}
