/*
 * Reports ChipCap2 humidity spread as the absolute percent difference between rawData[0] and
 * rawData[0] minus the deviation rawData[1]; raw mode returns rawData[1].
 */
package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;

public class OMRH_GEChipCap2StdDev extends OMRH_GEChipCap2 {

    public OMRH_GEChipCap2StdDev() {
        super();
    }

    public OMRH_GEChipCap2StdDev(OMTransfer_Function temp) {
        super(temp);
    }

    @Override
    public double Xfer(int[] rawData) {
        if (m_bDisplayRaw) {
            return rawData[1];
        }

        // Example: 8192 with deviation 164 gives 50% and 48.999%, a spread of about 1.00.
        double baseRH = rawToPercent(rawData[0]);
        double altRH = rawToPercent(rawData[0] - rawData[1]);

        return (ULGHelp.roundTo(Math.abs(altRH - baseRH), getNumDecPlaces()));
    }

    private static double rawToPercent(int raw) {
        return (raw == 16382) || (raw == 16383) ? 100 : (raw / (16384.0) * 100);
    }
}
