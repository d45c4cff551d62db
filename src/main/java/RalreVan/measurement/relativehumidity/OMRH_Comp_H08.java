/*
 * Converts the H08 logger's compensated humidity channel from two raw bytes to percent relative
 * humidity, replacing the names and formats the OMRH_Ohmic constructor set first. Xfer widens both
 * bytes to a 65536 scale, then the static RH takes a temperature from the first through
 * OMTemp_H08.StdTempC and feeds it, with the log of the humidity ratio, into a
 * temperature-weighted quadratic clamped to 0–100.
 */
package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.measurement.temperature.OMTemp_H08;

import java.util.ResourceBundle;

/**
 * OMRH_Comp_H08 is the measurement implementation for the H08 logger's
 * calculated compensated relative humidity channel.
 *
 * @see RalreVan.measurement.OMeasurement
 */
public class OMRH_Comp_H08 extends OMRH_Ohmic {

    protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");

    public OMRH_Comp_H08() {
        this.m_strLongProp = oLoggerSFBundle.getString("LongProp.RelativeHumidity.Comp.H08");
        m_strProp = oLoggerSFBundle.getString("Prop.RelativeHumidity.Comp.H08");
        // Inputs are single bytes, so full raw is 256; in raw mode the working range becomes [0,
        // 256].
        setFullRaw(256);
        if (m_bDisplayRaw) {
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1;
        } else {
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.1;
        }
        m_dblMinWorkingReal = 1;
        m_dblMaxWorkingReal = 100;
    }

    @Override
    public double Xfer(int[] rawData) {
        if (m_bDisplayRaw) {
            return rawData[1];
        } else {
            // Each byte n becomes n*256-128 and is written back into rawData; zero is treated as
            // 1, giving 128 rather than -128. Example: byte 128 becomes 32640.
            if (rawData[0] == 0) {
                rawData[0] = ((rawData[0] + 1) << 8) - 128;
            } else {
                rawData[0] = (rawData[0] << 8) - 128;
            }
            if (rawData[1] == 0) {
                rawData[1] = ((rawData[1] + 1) << 8) - 128;
            } else {
                rawData[1] = (rawData[1] << 8) - 128;
            }

            return (ULGHelp.roundTo(RH(rawData[0], rawData[1]), getNumDecPlaces()));
        }
    }

    /**
     * Example: r = 32640 gives a ≈ 0.992 and ln a ≈ -0.0078, so RH is close to 53.093 - 0.40529*tc
     * + 0.0018372*tc^2.
     */
    public static double RH(double rawdata1, double rawdata2) {
        double tc = OMTemp_H08.StdTempC(rawdata1);
        double tc2 = tc * tc;
        // A zero value would make a zero and its logarithm infinite, so it is raised to 1.
        if (rawdata2 == 0) {
            rawdata2 = 1;
        }
        double a = rawdata2 / (65536 - rawdata2);
        double la = Math.log(a);
        double RH = 53.093 - 0.40529 * tc + 0.0018372 * tc2 + (-8.0074 - 0.047723 * tc + 0.00041644 * tc2) * la + (0.57446 +
                0.0097718 * tc + 0.00023759 * tc2) * la * la;
        if (RH > 100) {
            RH = 100;
        }
        if (RH < 0) {
            RH = 0;
        }

        return RH;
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
