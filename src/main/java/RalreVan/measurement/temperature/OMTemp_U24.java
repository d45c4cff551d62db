package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

import RalreVan.logger.OLoggerUtilities;

/**
 * Temperature of the conductivity logger's 12-bit thermistor. The EEPROM may hold a calibration
 * for it, two big-endian floats: gain and offset applied to the standard curve.
 */
public class OMTemp_U24 extends OMTemp_Thermistor {

  private double gain = 1.0;
  private double offset = 0.0;

  public OMTemp_U24(byte[] calibration) {
    super();
    // Shorter or missing calibration keeps gain 1 and offset 0, so readings stay on the standard
    // curve.
    if (calibration != null && calibration.length >= 8) {
      gain = OLoggerUtilities.convertToFloat(calibration, 0, 4);
      offset = OLoggerUtilities.convertToFloat(calibration, 4, 4);
    }
  }

  @Override
  public double Xfer(int[] raw) {
    if (m_bDisplayRaw) {
      return raw[0];
    }
    // Calibration applies after the curve: 25.0 C with gain 1.02 and offset -0.3 gives 25.2.
    return ULGHelp.roundTo(TempC(raw[0]) * gain + offset, getNumDecPlaces());
  }

  /**
   * @param raw 12-bit thermistor reading
   * @return degrees C on the standard (uncalibrated) curve
   */
  public static double TempC(int raw) {
    return StdTempC(raw);
  }
}
