package RalreVan.measurement.relativehumidity;

/**
 * Relative humidity of the U14-002 logger, whose humidity sensor has the earlier count-to-humidity
 * curve.
 */
public class OMRH_U14_002 extends OMRH_U14 {

    @Override
    protected double humidity(int counts) {
        // Example: 2000 counts give -4 + 81 - 11.2 = 65.8 %.
        return limit(-4.0 + 0.0405 * counts - 2.8E-6 * counts * counts);
    }
}
