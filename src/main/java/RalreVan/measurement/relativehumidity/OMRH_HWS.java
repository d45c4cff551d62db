/*
 * Clamps the OMeasurementH21 conversion to 1–100 percent relative humidity; raw mode returns
 * rawData[0] without calling the parent.
 */
package RalreVan.measurement.relativehumidity;

import RalreVan.measurement.h21.OMeasurementH21;

public class OMRH_HWS extends OMeasurementH21 {

    /** Creates new OMRH_HWS*/
    public OMRH_HWS() {
        super();
    }

    public OMRH_HWS(String MType) {
        super(MType);
    }

    @Override
    public double Xfer(int[] rawData) {
        if (m_bDisplayRaw) {
            return (rawData[0]);
        } else {

            double rh = super.Xfer(rawData);
            if (rh < 1) {
                rh = 1;
            } else if (rh > 100) {
                rh = 100;
            }

            return rh;
        }
    }
}
