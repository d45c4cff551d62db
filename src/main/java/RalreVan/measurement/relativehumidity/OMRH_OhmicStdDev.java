/*
 * Reports humidity spread as the absolute difference of the inherited RH at reading rawData[2] and
 * at rawData[2] plus deviation rawData[1], both with temperature input rawData[0]; raw mode
 * returns rawData[1].
 */
package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;

public class OMRH_OhmicStdDev extends OMRH_Ohmic {

    public OMRH_OhmicStdDev() {
        super();
    }

    public OMRH_OhmicStdDev(OMTransfer_Function temp) {
        super(temp);
    }

    @Override
    public double Xfer(int[] rawData) {
        if (m_bDisplayRaw) {
            return rawData[1];
        }

        double baseRH = RH(rawData[0], rawData[2], getFullRaw());
        double altRH;
        //so out of bounds situation won't happen
        if ((rawData[2] + rawData[1]) >= getFullRaw()) {
            altRH = RH(rawData[0], getFullRaw() - 1, getFullRaw());
        } else {
            altRH = RH(rawData[0], rawData[2] + rawData[1], getFullRaw());
        }
        return (ULGHelp.roundTo(Math.abs((altRH - baseRH)), getNumDecPlaces()));
    }
}
