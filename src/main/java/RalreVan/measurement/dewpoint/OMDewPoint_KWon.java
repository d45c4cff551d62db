package RalreVan.measurement.dewpoint;

/**
 * Dew point from air temperature and relative humidity (Magnus form), shared by the dew point
 * measurements.
 */
public class OMDewPoint_KWon {

    private OMDewPoint_KWon() {
    }

    /**
     * Standard dewpoint calculator. Returns -273 for a near-zero relative humidity and the
     * temperature itself above 100% RH.
     *
     * @param temp air temperature in degrees C
     * @param rh relative humidity in percent
     * @return dew point in degrees C
     */
    public static double StdDewPointC(double temp, double rh) {
        // Keeps Math.log away from 0, where it gives negative infinity.
        if (rh < 0.000001)
            return -273;
        if (rh > 100)
            return temp;
        // Example: 20 C at 50 % RH gives about 9.25 C. At exactly 100 % the log term is 0 and the
        // result equals temp.
        double dptc = (17.27 * temp / (237.7 + temp)) + Math.log(rh / 100);
        return ((237.7 * dptc) / (17.27 - dptc));
    }
}
