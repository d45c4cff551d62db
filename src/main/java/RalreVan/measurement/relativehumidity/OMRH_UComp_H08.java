package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

import java.util.ResourceBundle;

/**
 * OMRH_UComp_H08 is the H08 logger's uncompensated relative humidity channel: one humidity byte,
 * read with the compensated channel's curve at 25 C.
 */
public class OMRH_UComp_H08 extends OMeasurement {

    protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");

    public OMRH_UComp_H08() {
        m_strLongProp = olmessageBundle.getString("relative.humidity");
        m_strProp = olmessageBundle.getString("rh");
        if (!m_bDisplayRaw) {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = "%";
        }
        // One raw byte, so the full scale is 256 counts.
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
            return rawData[0];
        }
        // The byte is widened to a 16-bit code as on the compensated channel; 0 counts as 1.
        int code = ((rawData[0] == 0 ? 1 : rawData[0]) << 8) - 128;
        // Example: byte 128 gives code 32640 and a of about -0.0078; with the 25 C coefficients,
        // rh is about 44.2 %. Bytes 1..255 keep code between 128 and 65152, so the ratio stays
        // positive and finite.
        double a = Math.log((double) code / (65536 - code));
        double rh = 53.093 - 0.40529 * 25 + 0.0018372 * 625 + (-8.0074 - 0.047723 * 25 + 0.00041644 * 625) * a
                + (0.57446 + 0.0097718 * 25 + 0.00023759 * 625) * a * a;
        return ULGHelp.roundTo(Math.max(0, Math.min(100, rh)), getNumDecPlaces());
    }
}
