package RalreVan.measurement.temperature;

/**
 * Temperature of the H08 loggers' thermistor, read as a 16-bit code with the standard 10 kOhm
 * reference.
 */
public class OMTemp_H08 extends OMTemp_Thermistor {

  /**
   * @param raw 16-bit temperature code
   * @return degrees C
   */
  public static double StdTempC(double raw) {
    // 65536 is the full count of a 16-bit code.
    return StdXBitTempC(raw, 65536.0);
  }
}
