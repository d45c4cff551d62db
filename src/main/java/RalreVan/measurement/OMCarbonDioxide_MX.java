/*
 * Describes a carbon dioxide channel whose one unit is either raw counts or ppm, chosen by the
 * inherited m_bDisplayRaw flag when initParams runs from either constructor. Xfer turns the first
 * raw count into a reading. With only one unit, the unrounded conversions return the value
 * unchanged. A static helper evaluates a quadratic in altitude without needing an instance.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import interfaces.ThresholdMeasurement;

public class OMCarbonDioxide_MX extends OMeasurement implements ThresholdMeasurement
{
    public OMCarbonDioxide_MX ()
    {
        this.initParams(null);
    }

    public OMCarbonDioxide_MX (double[] dblParams)
    {
        this.initParams(dblParams);
    }

    /**
     * Fills in names, unit, display pattern, rounding step and working range, so both constructors
     * call it before the object is used. Raw mode takes its upper bound from getFullRaw() after
     * setFullRaw(5000), while ppm mode writes 5000 directly.
     */
    private void initParams (double[] dblParams)
    {
        this.setFullRaw(5000);
        if (this.m_bDisplayRaw)
        {
            this.m_strLongProp = OMCarbonDioxide_MX.olmessageBundle.getString("carbon.dioxide");
            this.m_strProp = "CO2";
            this.m_strAllPossibleUnits = new String[1];
            this.m_strAllPossibleUnits[0] = OMCarbonDioxide_MX.olmessageBundle.getString("raw");
            this.m_iCurrentUnitIndex = 0;
            this.m_iDefaultUSIndex = 0;
            this.m_iDefaultSIIndex = 0;
            this.m_strAllValuePatterns = new String[1];
            this.m_strAllValuePatterns[0] = "#,##0;-#,##0";
            this.m_dblRoundingValues = new double[1];
            this.m_dblRoundingValues[0] = 1.0;
            this.setScalable(false);
            this.m_dblMinWorkingReal = 0.0;
            this.m_dblMaxWorkingReal = this.getFullRaw();
            // Without caller parameters a two-element default of {0, full raw} is built; a
            // supplied array is stored as that same array, not copied.
            if (dblParams == null)
            {
                this.m_dblParams = new double[2];
                this.m_dblParams[0] = 0.0;
                this.m_dblParams[1] = this.getFullRaw();
            } else
            {
                this.m_dblParams = dblParams;
            }
            // Returning here keeps the ppm setup below from replacing the raw labels and the
            // non-scalable setting.
            return;
        }
        this.m_strLongProp = OMCarbonDioxide_MX.olmessageBundle.getString("carbon.dioxide");
        this.m_strProp = "CO2";
        this.m_strAllPossibleUnits = new String[1];
        this.m_strAllPossibleUnits[0] = "ppm";
        this.m_iCurrentUnitIndex = 0;
        this.m_iDefaultSIIndex = 0;
        this.m_iDefaultUSIndex = 0;
        this.m_strAllValuePatterns = new String[1];
        this.m_strAllValuePatterns[0] = "#,##0;-#,##0";
        this.m_dblRoundingValues = new double[1];
        this.m_dblRoundingValues[0] = 1.0;
        this.m_dblMinWorkingReal = 0.0;
        this.m_dblMaxWorkingReal = 5000;
        if (dblParams == null)
        {
            this.m_dblParams = new double[2];
            this.m_dblParams[0] = 0.0;
            this.m_dblParams[1] = this.getFullRaw();
        } else
        {
            this.m_dblParams = dblParams;
        }
    }

    /**
     * Only n[0] is read; ppm mode rounds it to getNumDecPlaces() places, raw mode returns it as
     * is.
     */
    public double Xfer(int[] n)
    {
        if (this.m_bDisplayRaw)
        {
            return n[0];
        }
        return ULGHelp.roundTo(new Double(n[0]), this.getNumDecPlaces());
    }

    public double convertToWithoutRound(double value, int newUnitIndex)
    {
        return value;
    }

    public double convertFromWithoutRound(double value, int newUnitIndex)
    {
        return value;
    }

	@Override
	public void setParams(double[] x) 
	{
	}
	
    /**
     * Evaluates a*h^2 + b*h + c: altitude 0 gives 8226.35872, and 1000 gives about 13.386 +
     * 248.237 + 8226.359 = 8487.98.
     */
    public static double calculateAltitudeCompensation(double altitude)
    {
        final double compensationFactor_a = 0.0000133856994;
        final double compensationFactor_b = 0.248236975;
        final double compensationFactor_c = 8226.35872;
        return compensationFactor_a * (altitude * altitude) + compensationFactor_b * altitude + compensationFactor_c;
    }
}
