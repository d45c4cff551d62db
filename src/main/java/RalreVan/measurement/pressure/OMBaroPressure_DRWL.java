/*
 * Produces a pressure value by subtracting a differential reading from an absolute reading, each
 * decoded from the same raw sample array by its own transfer-function object, and converts values
 * among six pressure units. init fills three index-aligned tables (unit names, display patterns,
 * rounding steps), and their indexes 0 to 5 match the case labels in every conversion switch, so
 * reordering one table means reordering the others and the switches. Each conversion pivots
 * through kPa: one switch turns the source unit into kPa and a second turns kPa into the target.
 * The invalid-reading value -888.88 passes unchanged through every unit helper.
 */
package RalreVan.measurement.pressure;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.OMeasurement;

public class OMBaroPressure_DRWL extends OMeasurement
{
    /**
     * With this constructor all three transfer functions stay null, so Xfer returns 0 after
     * rounding for any accepted sample unless raw display is on.
     */
    public OMBaroPressure_DRWL()
    {
        super();
        init();
    }
    /**
     * Xfer casts the first function to OMDiffPressure_Float and the second to OMAbsPressure_DRWL,
     * so any other implementation fails with ClassCastException on the first accepted sample.
     */
    public OMBaroPressure_DRWL(OMTransfer_Function diffPressureFunction,
                               OMTransfer_Function absPressureFunction,
                               OMTransfer_Function pressureFunction)
    {
        super();
        this.diffPressureFunction = diffPressureFunction;
        this.absPressureFunction = absPressureFunction;
        this.pressureFunction = pressureFunction;
        init();
    }
    /**
     * Field initializers run after super() and before the constructor body, so these null defaults
     * never overwrite what the three-argument constructor assigns.
     */
    private OMTransfer_Function diffPressureFunction = null;
    private OMTransfer_Function absPressureFunction = null;
    private OMTransfer_Function pressureFunction = null;

    private void init()
    {
        m_strLongProp = olmessageBundle.getString("barometric.pressure");
        m_strProp = olmessageBundle.getString("baro.pres");

        m_strAllPossibleUnits = new String[6];
        m_strAllPossibleUnits[0] = "kPa";
        m_strAllPossibleUnits[1] = "Pa";
        m_strAllPossibleUnits[2] = "mbar";
        m_strAllPossibleUnits[3] = "mm Hg";
        m_strAllPossibleUnits[4] = "psi";
        m_strAllPossibleUnits[5] = "in Hg";

        // Index 0 (kPa) is both the starting unit and the SI default; index 4 (psi) is the US
        // default.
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

        // Each rounding step matches the decimals of the pattern at the same index, e.g. 0.001
        // with the three-decimal kPa pattern.
        m_dblRoundingValues = new double[6];
        m_dblRoundingValues[0] = 0.001; // kPa
        m_dblRoundingValues[1] = 1.0; // Pa
        m_dblRoundingValues[2] = .1; // mbar
        m_dblRoundingValues[3] = .01; // mmHg
        m_dblRoundingValues[4] = 0.0001; // psi
        m_dblRoundingValues[5] = 0.0001; // inHg
    }
    /**
     * The differential function receives the whole arrRaw and reads word 0 there, while words 1
     * and 2 go to the absolute function.
     */
    @Override
    public double Xfer(int[] arrRaw)
    {
        if (m_bDisplayRaw)
            return arrRaw[0];

        // Raw values handed to the absolute pressure function
        int rawValueArray[] = new int[2];
        // The absolute function gets word 2 first and word 1 second, the reverse of their order in
        // arrRaw; because this copy happens before validation, arrRaw needs at least three
        // elements even for samples that are then rejected.
        rawValueArray[0] = arrRaw[2];
        rawValueArray[1] = arrRaw[1];

        // Reject invalid readings
        if (arrRaw[0] == -1000458158) { // 0xc45e3852
            // -888.88 is the invalid-reading value that the unit helpers below recognise and
            // return unchanged.
            return -888.88;
        }
        if (arrRaw[1] == 0xfffe) {
            return -888.88;
        }

        double dblDiff = 0;
        double dblABS = 0;
        double result = 0;
        // If any of the three functions is null, result stays 0; otherwise, e.g., an absolute
        // value of 101.325 and a differential value of 1.325 give 100.0 before rounding.
        if ((diffPressureFunction != null) && (absPressureFunction != null) && (pressureFunction != null)) {
            dblDiff = ((OMDiffPressure_Float)diffPressureFunction).Xfer(arrRaw);
            dblABS = ((OMAbsPressure_DRWL)absPressureFunction).Xfer(rawValueArray);
            result = dblABS - dblDiff;
        }

        // Rounding here uses getNumDecPlaces() rather than the m_dblRoundingValues table that the
        // converters use.
        return ULGHelp.roundTo(result, getNumDecPlaces());
    }

    /**
     * Converts dblVal from the current unit to iToUnits and rounds with the target unit's step.
     * Example: current unit psi (4), 14.5 to kPa (0) gives 14.5 × 6.894757293168360 ≈ 99.97398,
     * passed to roundTo with step 0.001. An unknown current index returns dblVal untouched; an
     * unknown target index returns the kPa value unrounded.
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
     * The reverse direction: dblVal is in iFromUnits and the result is in the current unit, with
     * the rounding step looked up by getUnitIndex() rather than m_iCurrentUnitIndex. Example: 760
     * mm Hg with current unit kPa gives 760 × 0.133322368 ≈ 101.325.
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
     * Same two-stage path and unknown-index handling as convertTo, but the converted double is
     * returned without any rounding step.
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
     * Mirror of convertFrom without rounding; e.g. 1013.25 mbar with current unit psi gives
     * 101.325 / 6.894757293168360 ≈ 14.696.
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
     * Each helper tests for -888.88 first so an invalid reading stays -888.88 in every unit
     * instead of being scaled; the test is exact equality, so a nearby value is converted
     * normally.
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
    /**
     * Divides by the kPa-per-mmHg factor, e.g. 101.325 kPa ≈ 760.0 mm Hg.
     */
    public double kPaTommHg(double kpa)
    {
        if (kpa == -888.88)
            return -888.88;
        return (kpa / 0.133322368);
    }
    public double kPaTopsi(double kpa)
    {
        if (kpa == -888.88)
            return -888.88;
        return (kpa / 6.894757293168360);
    }
    public double kPaToinHg(double kpa)
    {
        if(kpa == -888.88)
            return -888.88;
        return (kpa / 3.3863881472);
    }
    /**
     * The copy refers to the same three transfer-function objects as the original, so any state
     * inside them is shared by both measurements.
     */
    @Override
    public Object clone()
    {
        OMBaroPressure_DRWL copy=(OMBaroPressure_DRWL) super.clone();
        copy.diffPressureFunction = this.diffPressureFunction;
        copy.absPressureFunction = this.absPressureFunction;
        copy.pressureFunction = this.pressureFunction;
        return copy;
    }
}
