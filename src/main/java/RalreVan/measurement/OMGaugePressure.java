/*
 * Describes gauge pressure in psig, or raw counts when raw display is on, as a threshold
 * measurement. Both constructors run configure. It fixes the full raw scale at 4095, then sets up
 * either a single raw unit with whole-number patterns or a single psig unit whose working range
 * comes from the parameter array. Xfer maps raw counts linearly using the first two parameters and
 * rounds to the current decimal places. Because only one unit exists, the unrounded conversions
 * return their input.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import interfaces.ThresholdMeasurement;

/**
 * This class represents gauge pressure in psig, shown as G. Press.
 */

public class OMGaugePressure extends OMeasurement implements ThresholdMeasurement
{

    /**
     *  Constructor for <code>OMGaugePressure</code> without parameters.
     */
    public OMGaugePressure()
    {
        // Passing null leaves m_dblParams null and the real working range unset, so Xfer outside
        // raw mode needs parameters to be in place first.
        configure(null);
    }

    public OMGaugePressure(double[] pParameters)
    {
        configure(pParameters);
    }

    private void configure(double[] pParameters)
    {
        // full scale raw value
        setFullRaw(4095);
        // Which branch runs depends on m_bDisplayRaw as it stands during construction.
        if (m_bDisplayRaw)
        {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;
            setFullRaw(4095);
            // Raw mode spans the whole 0 to 4095 count range, both as raw limits and as the real
            // working range.
            setMinWorkingRaw(0);
            setMaxWorkingRaw((int)getFullRaw());
            setScalable(false);
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_strAllValuePatterns16 = new String[1];
            m_strAllValuePatterns16[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;
            m_dblRoundingValues16 = new double[1];
            m_dblRoundingValues16[0] = 1.0;
            setScalable(false);
            m_dblMinWorkingReal = 0.0;
            m_dblMaxWorkingReal = getFullRaw();
        }
        else
        {
            m_strLongProp = olmessageBundle.getString("gauge.pressure");
            m_strProp = olmessageBundle.getString("g.press");
            m_strAllPossibleUnits = new String[1];
            
            m_strAllPossibleUnits[0] = "psig";
            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;
            // Entries 0 and 1 of this array are passed to LinearX in Xfer and also become the
            // working range below.
            m_dblParams = pParameters;
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
            m_strAllValuePatterns16 = new String[1];
            // The 16 variants use three decimals at a 0.001 step, while the standard pattern uses
            // two decimals at 0.01.
            m_strAllValuePatterns16[0] = "#,##0.000;-#,##0.000";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.01;
            m_dblRoundingValues16 = new double[1];
            m_dblRoundingValues16[0] = 0.001;
            setScalable(false);
            if (m_dblParams != null)
            {
                m_dblMinWorkingReal = m_dblParams[0];
                m_dblMaxWorkingReal = m_dblParams[1];
            }
        }
    }
    /**
     *  accepts the raw values and returns the
     *  floating point measurement for those values.
     */
    public double Xfer (int[] raw)
    {
        if (m_bDisplayRaw)
            return raw[0];
        else
        {
            double re;
            // In standard-deviation mode the second raw entry is passed along with the first;
            // otherwise only raw[0] is used. Both paths read m_dblParams[0] and [1], so the array
            // must hold at least two entries.
            if (isStandardDeviation())
            {
                re =
                    LinearXStdDev(
                        raw[0],
                        raw[1],
                        getFullRaw(),
                        m_dblParams[0],
                        m_dblParams[1]);
            }
            else
            {
                re = LinearX(raw[0], getFullRaw(), m_dblParams[0], m_dblParams[1]);
            }
            // values below 0 are not clipped
            return ULGHelp.roundTo(re, getNumDecPlaces());
        }
    }


    public double convertToWithoutRound(double pDoubPresEin, int iUnitsOut)

    {
        // Only psig is defined, so no unit change applies and the value is returned as given.
        return pDoubPresEin;
    }

    public double convertFromWithoutRound(
        double pDoubOldPremInter,
        int iUnitsIn)
    {

        return pDoubOldPremInter;
    }
}
