package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

/**
 * Temperature measurement for a 16-bit Si7051 reading: the 12-bit measurement's units, patterns and
 * conversions with the 16-bit transfer function.
 */
public class OMTemp_Si7051 extends OMTemp_Si7051_12bit {
  public OMTemp_Si7051(){
    super();
  }

  public OMTemp_Si7051(double dblVoltage, int iWorkingRangeIndex){
    super(dblVoltage, iWorkingRangeIndex);
  }

  /**
 * @return the xfer function for the 16 bit Si7051
   */
  @Override
  public double Xfer(int[] voltages) {
    // Raw display returns the reading unconverted and unrounded.
    if (m_bDisplayRaw){
      return (double) voltages[0];
    }
    return ULGHelp.roundTo(TempC(voltages[0]), getNumDecPlaces());
  }

  /**
   * The second argument is ignored; one reading fully sets the temperature.
   */
  @Override
  public double transferFunction(double dblANT, double dblUnused) {
    return TempC(dblANT);
  }

  /**
   * TempC gives the formula for the 16-bit Si7051 temperature sensor
   * @param raw given value of the 16 bit Si7051 (0-65535)
   * @return approximate temperature in degrees C
   */
  public static double TempC(double raw) {
    // Example: raw 26000 gives 26000 * 175.72 / 65536 - 46.85, about 22.86 C.
    return raw * 175.72 / 65536.0 - 46.85;
  }
}
