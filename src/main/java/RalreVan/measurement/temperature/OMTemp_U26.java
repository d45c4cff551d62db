package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

/**
 * Temperature of the dissolved oxygen logger's 12-bit thermistor, on the standard curve.
 */
public class OMTemp_U26 extends OMTemp_Thermistor {

  public OMTemp_U26() {
    super();
  }

  @Override
  public double Xfer(int[] raw) {
    if (m_bDisplayRaw) {
      // Raw display returns the thermistor count as read, not converted or rounded.
      return raw[0];
    }
    return ULGHelp.roundTo(StdTempC(raw[0]), getNumDecPlaces());
  }

  /**
   * For example, 212 F gives 100 C.
   */
  public static double FtoC(double dblF) {
    return (dblF - 32.0d) * 5.0d / 9.0d;
  }
}
