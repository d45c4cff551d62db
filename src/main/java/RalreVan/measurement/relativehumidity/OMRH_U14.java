package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

/**
 * Relative humidity of the U14 logger's 12-bit humidity sensor, with the sensor's quadratic
 * count-to-humidity curve, limited to 0..100 %.
 */
public class OMRH_U14 extends OMeasurement {

    public OMRH_U14() {
        m_strLongProp = olmessageBundle.getString("relative.humidity");
        m_strProp = olmessageBundle.getString("rh");
        if (!m_bDisplayRaw) {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = "%";
            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.01;
            m_dblMinWorkingReal = 0;
            m_dblMaxWorkingReal = 100;
        }
    }

    @Override
    public double Xfer(int[] rawData) {
        if (m_bDisplayRaw) {
            return rawData[0];
        }
        // Goes through humidity so that a subclass can replace the curve; the static RH cannot be
        // overridden.
        return ULGHelp.roundTo(humidity(rawData[0]), getNumDecPlaces());
    }

    /** The curve of this sensor; RH is the standard U14 one. */
    protected double humidity(int counts) {
        return RH(counts);
    }

    /**
     * @param counts 12-bit humidity reading
     * @return relative humidity in percent
     */
    public static double RH(int counts) {
        // Example: 2000 counts give -2.0468 + 73.4 - 6.382 = 64.97 %. Below about 56 counts the
        // curve goes negative, and limit returns 0.
        return limit(-2.0468 + 0.0367 * counts - 1.5955E-6 * counts * counts);
    }

    protected static double limit(double rh) {
        return Math.max(0.0, Math.min(100.0, rh));
    }

    @Override
    public double[] getSensorFullRange() {
        return new double[] {0, 100};
    }
}
