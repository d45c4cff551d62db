/*
 * Converts the H08 logger's capacitive humidity byte to percent relative humidity using
 * calibration constants in m_dblParams. Both constructors run the OMRH_UComp_H08 constructor, set
 * m_dblParams outside raw mode, then call configure, which must come last because its rounding
 * step is read from m_dblParams[2]. Xfer scales the byte and passes it with params 0 and 1 to the
 * static cubic RH.
 */
package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

public class OMRH_GCap_H08 extends OMRH_UComp_H08 {

    protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");

    /** Creates new OMRH_GCap_H08*/
    public OMRH_GCap_H08() {
        super();
        if (!m_bDisplayRaw) {
            m_dblParams = new double[3];
            m_dblParams[0] = 130.0;
            m_dblParams[1] = 1070.0;
            m_dblParams[2] = 0.1;
        }
        configure();
    }

    /**
     * Outside raw mode params is kept as given and needs at least three values: CapA, CapB and the
     * rounding step.
     */
    public OMRH_GCap_H08(double[] params) {
        super();
        if (!m_bDisplayRaw) {
            m_dblParams = params;
        }
        configure();
    }

    private void configure() {
        m_strLongProp = oLoggerSFBundle.getString("LongProp.RelativeHumidity.GCap.H08");
        m_strProp = oLoggerSFBundle.getString("Prop.RelativeHumidity.GCap.H08");
        setFullRaw(256);
        if (m_bDisplayRaw) {
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1;

        } else {
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = m_dblParams[2];
        }
        m_dblMinWorkingReal = 1;
        m_dblMaxWorkingReal = 100;
    }

    @Override
    public double Xfer(int[] rawData) {
        if (m_bDisplayRaw) {
            return rawData[0];
        } else {
            // A byte n becomes n*256-128, written back into rawData; zero is treated as 1, giving
            // 128.
            if (rawData[0] == 0) {
                rawData[0] = ((rawData[0] + 1) << 8) - 128;
            } else {
                rawData[0] = (rawData[0] << 8) - 128;
            }

            return (ULGHelp.roundTo(RH(rawData[0], m_dblParams[0], m_dblParams[1]), getNumDecPlaces()));
        }
    }

    /**
     * Dividing by 256 undoes Xfer's scaling to n-0.5; var is that value above 10 over the span
     * CapB+10-0.317*CapA, and the cubic is not clamped. Example with defaults: span 1038.79, byte
     * 60 gives capf 59.5, var ≈ 0.04765, rh ≈ 14.87.
     */
    public static double RH(double cxCapCode, double CapA, double CapB) {
        double capf;
        double var;
        double rh;

        capf = cxCapCode / 256;
        var = (capf - 10.0) / (CapB + 10.0 - CapA * 0.317);
        rh = 0.04 + 202.393 * var + 2609.44 * var * var - 6813.73 * var * var * var;

        return rh;

    }

    /**
     * Returns the working range of the sensor: [0, full raw] in raw mode,
     * otherwise the minimum and maximum working real values.
     *
     * @return the working range for this measurement type
     */
    @Override
    public double[] getSensorWorkingRange() {
        if (m_bDisplayRaw) {
            return new double[] {0, getFullRaw()};
        } else {
            double[] real = new double[2];
            real[0] = m_dblMinWorkingReal;
            real[1] = m_dblMaxWorkingReal;

            return real;
        }
    }
}
