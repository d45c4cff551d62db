/*
 * Converts raw counts from a cold-chain sensor to degrees Celsius with a linear scale on the
 * fraction of full scale, and sets up how the values are displayed. Each constructor does one of
 * two things: when m_bDisplayRaw is set it configures a single raw-count unit, and otherwise it
 * stores parameters (and, in the two-argument form, full scale and working range) and then calls
 * init for the °C/°F setup. Xfer handles each reading: raw mode passes counts through, the
 * sentinel count two below full scale maps to -888.88, and anything else goes to TempC.
 */
package RalreVan.measurement.temperature;

public class OMTemp_Thermistor_ColdChain extends OMTemp_Thermistor {

    public OMTemp_Thermistor_ColdChain() {
        // In raw mode the value stays an integer count, so only one unit, an integer pattern and a
        // rounding step of 1 are set, and init is not called.
        if(m_bDisplayRaw) {
            m_strLongProp = olmessageBundle.getString("temperature");
            m_strProp = olmessageBundle.getString("temp");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;
        } else {
            setParams(new double[] {10000., Double.POSITIVE_INFINITY});
            init();	// call this after all settable fields set
        }
    }

    public OMTemp_Thermistor_ColdChain(double full_scale_raw_value, int iWorkingRange) {
        super(full_scale_raw_value, iWorkingRange);
        if(m_bDisplayRaw) {
            m_strLongProp = olmessageBundle.getString("temperature");
            m_strProp = olmessageBundle.getString("temp");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;
        } else {
            // Full scale and working range are stored before init so the converted setup sees
            // them.
            setFullRaw(full_scale_raw_value);
            setParams(new double[] {10000., Double.POSITIVE_INFINITY});
            m_iWorkingRangeIndex = iWorkingRange;
            init();	// call this after all settable fields set
        }
    }

    @Override
    protected void init() {
        // Index 0 is °C and index 1 is °F; every pattern and rounding array below is indexed the
        // same way, so its length must match m_strAllPossibleUnits.
        m_strLongProp = olmessageBundle.getString("temperature");
        m_strProp = olmessageBundle.getString("temp");
        m_strAllPossibleUnits = new String[2];
        m_strAllPossibleUnits[0] = "°C";
        m_strAllPossibleUnits[1] = "°F";
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 1;
        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
        m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";
        m_strAllValuePatterns16 = new String[2];
        m_strAllValuePatterns16[0] = "#,##0.00;-#,##0.00";
        m_strAllValuePatterns16[1] = "#,##0.00;-#,##0.00";
        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = .01;
        m_dblRoundingValues[1] = .01;
        m_dblRoundingValues16 = new double[2];
        m_dblRoundingValues16[0] = .01;
        m_dblRoundingValues16[1] = .01;
    }



    /**
     * given a single raw readings
     * returns the value of     T-C = P1 * (raw / full scale) + P2
     * or -888.88 (no data) for a bad reading
     */
    @Override
    public double Xfer(int[] iRawReadings) {
        // Raw mode is checked first, so the sentinel test never applies to raw output.
        if(m_bDisplayRaw) return (double)iRawReadings[0];
        if (isBadReading(iRawReadings[0]))
            return -888.88;
        else {
            // The linear result is returned as computed, with no rounding to display decimals
            // here.
            return TempC(iRawReadings[0],getFullRaw());
        }
    }

    @Override
    public double transferFunction(double d, double fullScaleValue) {
        // The passed fullScaleValue is not used; the stored getFullRaw value is.
        return TempC(d,getFullRaw());
    }

    /**
     * applies the transfer function to a raw value
     * @param raw - double
     * @return double
     */
    public static double StdXBitTempC(double raw, double fullRaw) {
        return TempC(raw, fullRaw);
    }

    /**
     * Example: raw 32768 on full scale 65536 gives 0.5 × 175.72 − 46.85 = 41.01 °C, and raw 0
     * gives −46.85.
     */
    public static double TempC(double raw, double fullRaw) {
        // linear conversion of the fraction of full scale to degrees C
        return raw / fullRaw * 175.72 - 46.85;
    }

    protected boolean isBadReading(int iValue){
        // Rounding lets a stored full scale such as 4095.6 still match the 4096 case.
        int iRoundedFullValue = (int)Math.round(getFullRaw());
        // Only full scales of 4096, 16384 and 65536 have a sentinel, each two below full scale;
        // 4094 is bad on a 4096 scale but is an ordinary reading on a 1024 scale.
        if(iRoundedFullValue == 4 * 1024 &&  iValue == 4 * 1024 - 2)
            return true;
        else if(iRoundedFullValue == 16* 1024 && iValue == 16*1024 - 2)
            return true;
        else if(iRoundedFullValue == 64 * 1024 &&  iValue == 64 * 1024 - 2)
            return true;
        return false;
    }
}
