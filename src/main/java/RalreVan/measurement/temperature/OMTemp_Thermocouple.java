package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

/**
 * Thermocouple temperature. The sensor type is the thermocouple's SETSENS identifier (0 K, 1 J,
 * 2 S, 3 T, 9 E, 10 N, 11 R, 12 B). A reading becomes millivolts through the type's input span
 * (GetMV) and a temperature through the type's reference table (ITS-90 values every 100 C,
 * interpolated). Types E, N, R and B need a logger that supports the extended types.
 */
public class OMTemp_Thermocouple extends OMeasurement
{
    /** {span in mV, counts at 0 mV} of the input for types K, J, S and T. */
    private static final double[][] INPUT = { {45.0141, 3468.0}, {52.0998, 5091.0}, {125.7958, 2246.0}, {177.5556, 42133.0} };
    /** Input of the extended types: {span in mV, counts at 0 mV} for a 16-bit reading. */
    private static final double[] EXTENDED_INPUT = {80.0, 7200.0};

    /**
     * The null entries fill types 4 to 8. This lets a type number index this array and TABLES
     * directly, and INPUT too for types 0 to 3.
     */
    private static final String[] TYPE_KEYS = { "thermocouple.k.type", "thermocouple.j.type", "thermocouple.s.type",
        "thermocouple.t.type", null, null, null, null, null, "thermocouple.e.type", "thermocouple.n.type",
        "thermocouple.r.type", "thermocouple.b.type" };

    /** Reference tables: first row degrees C, second row mV; index as TYPE_KEYS. */
    private static final double[][][] TABLES = new double[13][][];

    static {
        // Each table must rise in both rows, because MVtoC stops at the first mV entry not below
        // the voltage.
        TABLES[0] = new double[][] { {-200, -100, 0, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1370},
            {-5.891, -3.554, 0, 4.096, 8.138, 12.209, 16.397, 20.644, 24.905, 29.129, 33.275, 37.326, 41.276, 45.119, 48.838, 52.410, 54.819} };
        TABLES[1] = new double[][] { {-210, -200, -100, 0, 100, 200, 300, 400, 500, 600, 700, 760},
            {-8.095, -7.890, -4.633, 0, 5.269, 10.779, 16.327, 21.848, 27.393, 33.102, 39.132, 42.919} };
        TABLES[2] = new double[][] { {-50, 0, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500, 1600, 1700, 1768},
            {-0.236, 0, 0.646, 1.441, 2.323, 3.259, 4.233, 5.239, 6.275, 7.345, 8.449, 9.587, 10.757, 11.951, 13.159, 14.373, 15.582, 16.777, 17.947, 18.693} };
        TABLES[3] = new double[][] { {-200, -100, 0, 100, 200, 300, 400},
            {-5.603, -3.379, 0, 4.279, 9.288, 14.862, 20.872} };
        TABLES[9] = new double[][] { {-200, -100, 0, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000},
            {-8.825, -5.237, 0, 6.319, 13.421, 21.036, 28.946, 36.999, 45.093, 53.112, 61.017, 68.787, 76.373} };
        TABLES[10] = new double[][] { {-200, -100, 0, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300},
            {-3.990, -2.407, 0, 2.774, 5.913, 9.341, 12.974, 16.748, 20.613, 24.527, 28.455, 32.371, 36.256, 40.087, 43.846, 47.513} };
        TABLES[11] = new double[][] { {-50, 0, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500, 1600, 1700, 1768},
            {-0.226, 0, 0.647, 1.469, 2.401, 3.408, 4.471, 5.583, 6.743, 7.950, 9.205, 10.506, 11.850, 13.228, 14.629, 16.040, 17.451, 18.849, 20.222, 21.101} };
        TABLES[12] = new double[][] { {0, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500, 1600, 1700, 1800, 1820},
            {0, 0.033, 0.178, 0.431, 0.787, 1.242, 1.792, 2.431, 3.154, 3.957, 4.834, 5.780, 6.786, 7.848, 8.956, 10.099, 11.263, 12.433, 13.591, 13.820} };
    }

    /**
     * Field initializers run before the constructor body, so extended types are accepted at
     * construction. Clearing this flag later does not change a type already set.
     */
    private boolean doesSupportExtendedThermocoupleTypes = true;

    public OMTemp_Thermocouple() {
        this(true, 0);
    }

    public OMTemp_Thermocouple(int iThermocoupleType) {
        this(true, iThermocoupleType);
    }

    public OMTemp_Thermocouple(boolean bUseMetricUnits, int iThermocoupleType) {
        super();
        // GetMV rescales readings to 16 bits by this full count; 65536 leaves them unchanged.
        setFullRaw(65536.0);
        // An unknown type falls back to 0 (K).
        setSensorType(isKnownType(iThermocoupleType) ? iThermocoupleType : 0);
        m_strLongProp = olmessageBundle.getString("temperature");
        m_strProp = olmessageBundle.getString("temp");
        if (!m_bDisplayRaw) {
            m_strAllPossibleUnits = new String[2];
            m_strAllPossibleUnits[0] = "\u00B0C";
            m_strAllPossibleUnits[1] = "\u00B0F";
            m_iCurrentUnitIndex = bUseMetricUnits ? 0 : 1;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 1;
            m_strAllValuePatterns = new String[2];
            m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
            m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";
            m_dblRoundingValues = new double[2];
            m_dblRoundingValues[0] = 0.01;
            m_dblRoundingValues[1] = 0.01;
            // The working range follows the type just set; for example, K gives -200 to 1370 C.
            double[] range = getSensorWorkingRange(getSensorType());
            m_dblMinWorkingReal = range[0];
            m_dblMaxWorkingReal = range[1];
        }
    }

    private static boolean isKnownType(int type) {
        return type >= 0 && type < TABLES.length && TABLES[type] != null;
    }

    private static boolean isExtendedType(int type) {
        // The known types above 3 are 9 to 12, the extended ones.
        return type > 3;
    }

    /**
     * Selects the thermocouple type; an unknown type, or an extended type on a logger without
     * them, is refused.
     */
    @Override
    public boolean setSensorType(int type) {
        if (!isKnownType(type) || (isExtendedType(type) && !doesSupportExtendedThermocoupleTypes)) {
            return false;
        }
        return super.setSensorType(type);
    }

    public void setDoesSupportExtendedThermocoupleTypes(boolean supported) {
        this.doesSupportExtendedThermocoupleTypes = supported;
    }

    @Override
    public double Xfer(int[] raw) {
        if (m_bDisplayRaw) {
            return raw[0];
        }
        double t = TempC(raw[0]);
        double[] range = getSensorWorkingRange(getSensorType());
        // NaN compares false with both limits, so it needs its own test. A reading outside the
        // table becomes the -888.88 missing marker.
        if (Double.isNaN(t) || t < range[0] || t > range[1]) {
            return -888.88;
        }
        return ULGHelp.roundTo(t, getNumDecPlaces());
    }

    /**
     * Degrees C for a reading of this measurement's type; NaN outside the type's table.
     */
    public double TempC(int raw) {
        int type = getSensorType();
        // Types 0 to 3 have their own input spans; types 9 to 12 share EXTENDED_INPUT.
        double[] input = type <= 3 ? INPUT[type] : EXTENDED_INPUT;
        return MVtoC(type, GetMV(raw, getFullRaw(), input[0], input[1]));
    }

    /**
     * Millivolts at the thermocouple input for a reading: the counts above the zero reading
     * (zeroCounts, on a 16-bit scale) as a share of the full scale of spanMV.
     */
    public double GetMV(int raw, double fullRaw, double spanMV, double zeroCounts) {
        // Example: type K with raw 10000 at full raw 65536 gives (10000 - 3468) * 45.0141 / 65536,
        // about 4.487 mV. MVtoC puts that at about 109.7 C.
        double counts16 = raw * 65536.0 / fullRaw;
        return (counts16 - zeroCounts) * spanMV / 65536.0;
    }

    /**
     * Degrees C for a thermocouple voltage, interpolated in the type's reference table.
     */
    public static double MVtoC(int type, double mV) {
        double[][] table = TABLES[type];
        // Starting at 1 lets each step interpolate between entries i-1 and i. An mV equal to the
        // first entry gives the first temperature, and one below the first or above the last gives
        // NaN. type must be known, since TABLES holds null for types 4 to 8.
        for (int i = 1; i < table[1].length; i++) {
            if (mV <= table[1][i]) {
                if (mV < table[1][i - 1]) {
                    return Double.NaN;
                }
                return table[0][i - 1] + (mV - table[1][i - 1]) * (table[0][i] - table[0][i - 1]) / (table[1][i] - table[1][i - 1]);
            }
        }
        return Double.NaN;
    }

    /**
     * The range (degrees C) a thermocouple type measures; the K range for an unknown type.
     */
    public static double[] getSensorWorkingRange(int type) {
        double[][] table = TABLES[isKnownType(type) ? type : 0];
        return new double[] { table[0][0], table[0][table[0].length - 1] };
    }

    /**
     * Display name of a thermocouple type, or "" for an unknown type.
     */
    public static String getLongTypeName(int type) {
        return isKnownType(type) ? olmessageBundle.getString(TYPE_KEYS[type]) : "";
    }

    @Override
    public double convertTo(double dbl, int iIndex) {
        double converted = convertToWithoutRound(dbl, iIndex);
        return converted == -888.88 ? converted : ULGHelp.roundTo(converted, m_dblRoundingValues[iIndex]);
    }

    @Override
    public double convertFrom(double dbl, int iIndex) {
        double converted = convertFromWithoutRound(dbl, iIndex);
        // Rounds to the current unit's step, since the result is in the current unit; the marker
        // passes unrounded.
        return converted == -888.88 ? converted : ULGHelp.roundTo(converted, m_dblRoundingValues[getUnitIndex()]);
    }

    @Override
    public double convertToWithoutRound(double dbl, int iIndex) {
        if (dbl == -888.88 || m_iCurrentUnitIndex == iIndex) {
            return dbl;
        }
        // A target of 1 that differs from the current unit means the value is in C.
        return iIndex == 1 ? dbl * 9.0 / 5.0 + 32.0 : (dbl - 32.0) * 5.0 / 9.0;
    }

    @Override
    public double convertFromWithoutRound(double dbl, int iIndex) {
        if (dbl == -888.88 || m_iCurrentUnitIndex == iIndex) {
            return dbl;
        }
        return m_iCurrentUnitIndex == 1 ? dbl * 9.0 / 5.0 + 32.0 : (dbl - 32.0) * 5.0 / 9.0;
    }
}
