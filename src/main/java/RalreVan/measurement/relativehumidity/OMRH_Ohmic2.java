package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

/**
 * OMRH_Ohmic2 is an ohmic relative humidity measurement that reads the
 * temperature as float bits from the first raw value instead of relying on a
 * temperature measurement.
 *
 * @see RalreVan.measurement.OMeasurement
 */
public class OMRH_Ohmic2 extends OMRH_Ohmic {

    public OMRH_Ohmic2() {
        super();
    }

    public OMRH_Ohmic2(double raw) {
        super(raw);
    }

    @Override
    public double Xfer(int[] rawData) {
        if (m_bDisplayRaw) {
            return rawData[1];
        } else {
            return (ULGHelp.roundTo(RH(rawData[0], rawData[1], getFullRaw()), getNumDecPlaces()));
        }
    }

    @Override
    public double RH(double rawdata1, double rawdata2, double fullRaw) {
        double rh;
        double x;
        double T;
        // rawData[0] carries the bits of a float temperature, not a count; for example, 0x41C80000
        // gives 25.0.
        T = Float.intBitsToFloat((int) rawdata1);
        if (rawdata2 == 0) {
            rawdata2 = 1;
        }
        x = Math.log10(rawdata2 / (fullRaw - rawdata2));
        x = x + (x + 1.7) * (T - 25) * 0.009;
        rh = 45.3762 - 18.77 * x + 4.4985 * x * x - 0.0989 * x * x * x - 0.4871 * x * x * x * x;

        // Unlike the parent, this has no 100% cap, only the 15% floor.
        if (rh < 15) {
            rh = 15;
        }
        return rh;
    }
}
