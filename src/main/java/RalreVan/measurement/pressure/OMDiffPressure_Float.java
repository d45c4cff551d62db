/*
 * Decodes a raw 32-bit word as an IEEE float bit pattern holding psi, converts it to kPa and
 * rounds it, returning -888.88 for the rejected marker word. It acts both as a measurement and as
 * a transfer function, which is how OMBaroPressure_DRWL uses it for its differential term. Each
 * constructor runs setup, which stores the parameters and then fills the unit, pattern and
 * rounding tables; these shrink to a single raw entry when raw display is on. Conversions pivot
 * through kPa with the same factors and the same -888.88 pass-through as in OMBaroPressure_DRWL.
 */
package RalreVan.measurement.pressure;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.OMeasurement;

public class OMDiffPressure_Float extends OMeasurement implements OMTransfer_Function
{
    /**
     * Defaults the parameters to {0.0, 2000.0}, the same pair getSensorFullRange falls back to.
     */
    public OMDiffPressure_Float()
    {
        super();
        setup(new double[]{0.0,2000.0});
    }
    /**
     * dblParams goes straight to setParams; if getParams() later reports null, getSensorFullRange
     * installs the default pair.
     */
    public OMDiffPressure_Float(double[] dblParams)
    {
        super();
        setup(dblParams);
    }
    private void setup(double[] dblParams)
    {
        setParams(dblParams);
        m_strLongProp = olmessageBundle.getString("differential.pressure");
        m_strProp = olmessageBundle.getString("diff.press");

        // In inherited raw display mode the tables hold one raw unit, so 0 is the only valid unit
        // index, and the early return skips the six-unit tables below.
        if (m_bDisplayRaw)
        {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0; // Raw
            return;
        }

        m_strAllPossibleUnits = new String[6];
        m_strAllPossibleUnits[0] = "kPa";
        m_strAllPossibleUnits[1] = "Pa";
        m_strAllPossibleUnits[2] = "mbar";
        m_strAllPossibleUnits[3] = "mm Hg";
        m_strAllPossibleUnits[4] = "psi";
        m_strAllPossibleUnits[5] = "in Hg";

        // kPa is the starting and SI default unit and psi the US default, matching the case
        // numbers in the conversion switches.
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 4;

        m_strAllValuePatterns = new String[6];
        m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
        m_strAllValuePatterns[1] =  "#,##0;-#,##0";
        m_strAllValuePatterns[2] = "#,##0.0;-#,##0.0";
        m_strAllValuePatterns[3] = "#,##0.00;-#,##0.00";
        m_strAllValuePatterns[4] = "#,##0.0000;-#,##0.0000";
        m_strAllValuePatterns[5] = "#,##0.0000;-#,##0.0000";

        m_dblRoundingValues = new double[6];
        m_dblRoundingValues[0] = 0.001; // kPa
        m_dblRoundingValues[1] = 1.0; // Pa
        m_dblRoundingValues[2] = .1; // mbar
        m_dblRoundingValues[3] = .01; // mmHg
        m_dblRoundingValues[4] = 0.0001; // psi
        m_dblRoundingValues[5] = 0.0001; // inHg
    }
    /**
     * Only arrRaw[0] is read. Example: word 0x41200000 decodes to 10.0f psi, and 10 ×
     * 6.894757293168360 ≈ 68.948 kPa before rounding to getNumDecPlaces(). In raw display mode the
     * integer is returned as is.
     */
    @Override
    public double Xfer(int[] arrRaw)
    {
        if (m_bDisplayRaw)
            return arrRaw[0];

        if (arrRaw[0] == -1000458158) { // 0xc45e3852, invalid reading
            return -888.88;
        }
        // the raw bits hold a float value in psi
        float pressure = Float.intBitsToFloat(arrRaw[0]);
        try {
            return ULGHelp.roundTo(psiTokPa(pressure), getNumDecPlaces());
        }
        catch(Exception ex) {
            return arrRaw[0];
        }
    }
    /**
     * Every int is exactly representable as a double, so a bit pattern passed in as a whole-number
     * double survives the cast back to int unchanged; any fractional part is dropped by the cast.
     */
    @Override
    public double transferFunction(double dblRawValue, double dblTemp)
    {
        // The double argument is truncated to int and reinterpreted as float bits, so it must hold
        // the integer bit pattern rather than a pressure value. The invalid-marker check done in
        // Xfer is applied here as well.
        if ((int)dblRawValue == -1000458158) { // 0xc45e3852, invalid reading
            return -888.88;
        }
        float pressure = Float.intBitsToFloat((int)dblRawValue);
        return ULGHelp.roundTo(psiTokPa(pressure), getNumDecPlaces());
    }

    /**
     * Lazily installs the {0.0, 2000.0} default when getParams() is null, then returns whatever
     * getParams() reports.
     */
    @Override
    public double[] getSensorFullRange()
    {
        if (getParams() == null)
            setParams(new double[]{0.0,2000.0});
        return getParams();
    }

    /**
     * Example with current unit kPa: 68.948 to mbar (2) gives 689.48, rounded with step 0.1. An
     * unknown current index returns dblVal unchanged; an unknown target index returns the value
     * already turned into kPa.
     */
    @Override
    public double convertTo(double dblVal, int iToUnits)
    {
        // first convert from the current units to [kPa]
        switch (m_iCurrentUnitIndex)
        {
            case 0: // kPa
                break;
            case 1: // Pa
                dblVal = PaTokPa (dblVal);
                break;
            case 2: // mbar
                dblVal = mbarTokPa(dblVal);
                break;
            case 3: // mm Hg
                dblVal = mmHgTokPa (dblVal);
                break;
            case 4: // psi
                dblVal = psiTokPa (dblVal);
                break;
            case 5: // in Hg
                dblVal = inHgTokPa (dblVal);
                break;
            default: // unknown units
                return dblVal;
        }
        // Now convert to desired units
        switch (iToUnits)
        {
            case 0: // kPa
                return ULGHelp.roundTo(dblVal, m_dblRoundingValues[iToUnits]);
            case 1: // Pa
                return ULGHelp.roundTo(kPaToPa(dblVal), m_dblRoundingValues[iToUnits]);
            case 2: // mbar
                return ULGHelp.roundTo(kPaTombar(dblVal), m_dblRoundingValues[iToUnits]);
            case 3: // mm Hg
                return ULGHelp.roundTo(kPaTommHg(dblVal), m_dblRoundingValues[iToUnits]);
            case 4: // psi
                return ULGHelp.roundTo(kPaTopsi(dblVal), m_dblRoundingValues[iToUnits]);
            case 5: // in Hg
                return ULGHelp.roundTo(kPaToinHg(dblVal), m_dblRoundingValues[iToUnits]);
            default: // unknown units
                return dblVal;
        }
    }

    /**
     * The source unit is iFromUnits and the target is the current unit; the rounding step comes
     * from getUnitIndex() rather than m_iCurrentUnitIndex. Example: 10 psi with current unit Pa
     * gives 68.9475729 kPa, then 68947.57 Pa, rounded with step 1.0.
     */
    @Override
    public double convertFrom(double dblVal, int iFromUnits)
    {
        // first convert from the incoming units to [kPa]
        switch (iFromUnits)
        {
            case 0: // kPa
                break;
            case 1: // Pa
                dblVal = PaTokPa (dblVal);
                break;
            case 2: // mbar
                dblVal = mbarTokPa(dblVal);
                break;
            case 3: // mm Hg
                dblVal = mmHgTokPa (dblVal);
                break;
            case 4: // psi
                dblVal = psiTokPa (dblVal);
                break;
            case 5: // in Hg
                dblVal = inHgTokPa (dblVal);
                break;
            default: // unknown units
                return dblVal;
        }
        // Now convert to the current units
        switch (m_iCurrentUnitIndex)
        {
            case 0: // kPa
                return ULGHelp.roundTo(dblVal, m_dblRoundingValues[getUnitIndex()]);
            case 1: // Pa
                return ULGHelp.roundTo(kPaToPa(dblVal), m_dblRoundingValues[getUnitIndex()]);
            case 2: // mbar
                return ULGHelp.roundTo(kPaTombar(dblVal), m_dblRoundingValues[getUnitIndex()]);
            case 3: // mm Hg
                return ULGHelp.roundTo(kPaTommHg(dblVal), m_dblRoundingValues[getUnitIndex()]);
            case 4: // psi
                return ULGHelp.roundTo(kPaTopsi(dblVal), m_dblRoundingValues[getUnitIndex()]);
            case 5: // in Hg
                return ULGHelp.roundTo(kPaToinHg(dblVal), m_dblRoundingValues[getUnitIndex()]);
            default: // unknown units
                return dblVal;
        }
    }
    /**
     * Converts from the current unit to iToUnits with the same kPa pivot and unknown-index
     * handling as convertTo.
     */
    @Override
    public double convertToWithoutRound(double dblVal, int iToUnits)
    {
        // first convert from the current units to [kPa]
        switch (m_iCurrentUnitIndex)
        {
            case 0: // kPa
                break;
            case 1: // Pa
                dblVal = PaTokPa (dblVal);
                break;
            case 2: // mbar
                dblVal = mbarTokPa(dblVal);
                break;
            case 3: // mm Hg
                dblVal = mmHgTokPa (dblVal);
                break;
            case 4: // psi
                dblVal = psiTokPa (dblVal);
                break;
            case 5: // in Hg
                dblVal = inHgTokPa (dblVal);
                break;
            default: // unknown units
                return dblVal;
        }
        // Now convert to desired units
        switch (iToUnits)
        {
            case 0: // kPa
                return ULGHelp.roundTo(dblVal, m_dblRoundingValues[iToUnits]);
            case 1: // Pa
                return ULGHelp.roundTo(kPaToPa(dblVal), m_dblRoundingValues[iToUnits]);
            case 2: // mbar
                return ULGHelp.roundTo(kPaTombar(dblVal), m_dblRoundingValues[iToUnits]);
            case 3: // mm Hg
                return ULGHelp.roundTo(kPaTommHg(dblVal), m_dblRoundingValues[iToUnits]);
            case 4: // psi
                return ULGHelp.roundTo(kPaTopsi(dblVal), m_dblRoundingValues[iToUnits]);
            case 5: // in Hg
                return ULGHelp.roundTo(kPaToinHg(dblVal), m_dblRoundingValues[iToUnits]);
            default: // unknown units
                return dblVal;
        }
    }
    /**
     * Returns the converted value unrounded; e.g. 760 mm Hg with current unit kPa gives 760 ×
     * 0.133322368 = 101.32499968.
     */
    @Override
    public double convertFromWithoutRound(double dblVal, int iFromUnits)
    {
        // first convert from the incoming units to [kPa]
        switch (iFromUnits)
        {
            case 0: // kPa
                break;
            case 1: // Pa
                dblVal = PaTokPa (dblVal);
                break;
            case 2: // mbar
                dblVal = mbarTokPa(dblVal);
                break;
            case 3: // mm Hg
                dblVal = mmHgTokPa (dblVal);
                break;
            case 4: // psi
                dblVal = psiTokPa (dblVal);
                break;
            case 5: // in Hg
                dblVal = inHgTokPa (dblVal);
                break;
            default: // unknown units
                return dblVal;
        }
        // Now convert to the current units
        switch (m_iCurrentUnitIndex)
        {
            case 0: // kPa
                return dblVal;
            case 1: // Pa
                return kPaToPa(dblVal);
            case 2: // mbar
                return kPaTombar(dblVal);
            case 3: // mm Hg
                return kPaTommHg(dblVal);
            case 4: // psi
                return kPaTopsi(dblVal);
            case 5: // in Hg
                return kPaToinHg(dblVal);
            default: // unknown units
                return dblVal;
        }
    }
    /**
     * Each helper checks the exact -888.88 marker before scaling, so the invalid-reading value is
     * preserved across every unit.
     */
    public double PaTokPa(double pa)
    {
        if (pa == -888.88)
            return -888.88;
        return (pa / 1000.0);
    }
    public double mbarTokPa(double mbar)
    {
        if (mbar == -888.88)
            return -888.88;
        return (mbar / 10.0);
    }
    public double mmHgTokPa(double mmhg)
    {
        if (mmhg == -888.88)
            return -888.88;
        return (mmhg * 0.133322368);  // 0.133322368 kPa/mmHg
    }
    /**
     * Xfer and transferFunction both call this with the decoded float widened to double; e.g.
     * 14.696 psi ≈ 101.325 kPa.
     */
    public double psiTokPa(double psi)
    {
        if (psi == -888.88)
            return -888.88;
        return (psi * 6.894757293168360); // 6.894757293168360 kPa/psi
    }
    public double inHgTokPa(double inHg)
    {
        if (inHg == -888.88)
            return -888.88;
        return (inHg * 3.3863881472); // 3.3863881472 kPa/inHg
    }
    public double kPaToPa(double kpa)
    {
        if (kpa == -888.88)
            return -888.88;
        return (kpa * 1000.0);
    }
    public double kPaTombar(double kpa)
    {
        if (kpa == -888.88)
            return -888.88;
        return (kpa * 10.0);
    }
    public double kPaTommHg(double kpa)
    {
        if (kpa == -888.88)
            return -888.88;
        return (kpa / 0.133322368);
    }
    /**
     * e.g. 101.325 kPa / 6.894757293168360 ≈ 14.696 psi.
     */
    public double kPaTopsi(double kpa)
    {
        if (kpa == -888.88)
            return -888.88;
        return (kpa / 6.894757293168360);
    }
    /**
     * e.g. 101.325 kPa / 3.3863881472 ≈ 29.921 in Hg.
     */
    public double kPaToinHg(double kpa)
    {
        if(kpa == -888.88)
            return -888.88;
        return (kpa / 3.3863881472);
    }
}
