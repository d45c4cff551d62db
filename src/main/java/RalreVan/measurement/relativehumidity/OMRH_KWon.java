/*
 * Converts one raw humidity count to percent relative humidity with a quadratic in the log of the
 * count ratio. The constructor only sets names, the unit (raw or %) and the display format; this
 * class never sets full raw, so Xfer uses whatever getFullRaw returns.
 */
package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

public class OMRH_KWon extends OMeasurement {

    /** Creates new OMRH_KWon*/
    public OMRH_KWon() {

        if (m_bDisplayRaw) {
            // Long Property
            m_strLongProp = olmessageBundle.getString("relative.humidity");
            m_strProp = olmessageBundle.getString("rh");

            // Units
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;

            // Set the default unit type to Raw
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            // Data Format
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1;
        } else {
            // Long Property
            m_strLongProp = olmessageBundle.getString("relative.humidity");
            m_strProp = olmessageBundle.getString("rh");

            // Units
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = "%";
            m_iCurrentUnitIndex = 0;

            // There is only one unit.
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;

            // Data Format
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.01;
        }
    }

    @Override
    public double Xfer(int[] rawData) {
        if (m_bDisplayRaw) {
            return (rawData[0]);
        } else {
            return (ULGHelp.roundTo(RH(rawData[0], getFullRaw()), getNumDecPlaces()));
        }
    }

    public static double RH(double rawdata, double fullRaw) {
        double x;
        double rh;

        // Adding 0.5 moves the count to the middle of its bin and keeps a zero count out of
        // log(0).
        rawdata = rawdata + 0.5;
        // Dividing the natural log by 2.3 approximates a base-10 log; rh is not clamped. Example
        // with fullRaw 256: count 255 gives ratio 511, x ≈ 2.711, rh ≈ 19.1; count 127 gives x ≈
        // -0.0034, rh ≈ 52.77.
        x = (Math.log(rawdata / (fullRaw - rawdata))) / 2.3;
        rh = 52.7 - 20.25 * x + 2.9 * x * x;

        return rh;

    }

    /**
     * Returns the full range for the sensor
     *
     * @return an array representing the sensor's full range
     */
    @Override
    public double[] getSensorFullRange() {
        return new double[] {0, 100};
    }
}
