/*
 * Reports the size of a temperature change rather than a temperature. Xfer turns two counts into
 * the absolute difference between two TempC readings. The unit conversions treat values as
 * differences, scaling by 9/5 or 5/9 with no 32-degree offset. Because static methods are hidden
 * rather than overridden, the unqualified convertToUS and convertToMetric calls in this class bind
 * to the difference versions declared here.
 */
package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

public class OMTemp_Si7051_StdDev extends OMTemp_Si7051 {
  /**
   * Both constructors pass straight through to the parent, which sets up the units, rounding and
   * parameters.
   */
  public OMTemp_Si7051_StdDev() {
    super();
  }

  public OMTemp_Si7051_StdDev(double dblANT, int iWorkingRangeIndex){
    super(dblANT, iWorkingRangeIndex);
  }



  @Override
  public double convertTo(double dblValue, int iToUnits) {
    // The gating is the same as the absolute conversions: -888.88 returns unchanged, and only a
    // 0-to-1 or 1-to-0 change converts and rounds to the target unit's step. Example: a 10 °C
    // change shown in °F gives 18, not 50.
    if (dblValue == -888.88){
      return dblValue;
    }else if ((m_iCurrentUnitIndex == 0) && (iToUnits == 1)){
      return ULGHelp.roundTo(convertToUS(dblValue), m_dblRoundingValues[iToUnits]);
    }else if ((m_iCurrentUnitIndex == 1) && (iToUnits == 0)){
      return ULGHelp.roundTo(convertToMetric(dblValue), m_dblRoundingValues[iToUnits]);
    }

    return dblValue;
  }

  @Override
  public double convertFrom(double dblValue, int iFromUnits) {
    if (dblValue == -888.88){
      return dblValue;
    }else if ((iFromUnits == 1) && (m_iCurrentUnitIndex == 0)){
      // The rounding step comes from the unit index reported by getUnitIndex(), not from
      // iFromUnits.
      return ULGHelp.roundTo(convertToMetric(dblValue), m_dblRoundingValues[getUnitIndex()]);
    }else if ((iFromUnits == 0) && (m_iCurrentUnitIndex == 1)){
      return ULGHelp.roundTo(convertToUS(dblValue), m_dblRoundingValues[getUnitIndex()]);
    }

    return dblValue;
  }

  @Override
  public double convertToWithoutRound(double dblValue, int iToUnits) {
    if (dblValue == -888.88) return dblValue;
    if ((m_iCurrentUnitIndex == 0) && (iToUnits == 1)){
      return convertToUS(dblValue);
    }else if ((m_iCurrentUnitIndex == 1) && (iToUnits == 0)){
      return convertToMetric(dblValue);
    }
    return dblValue;
  }

  @Override
  public double convertFromWithoutRound(double dblValue, int iFromUnits) {
    if (dblValue == -888.88) return dblValue;
    if ((iFromUnits == 1) && (m_iCurrentUnitIndex == 0)){
      return convertToMetric(dblValue);
    }else if ((iFromUnits == 0) && (m_iCurrentUnitIndex == 1)){
      return convertToUS(dblValue);
    }
    return dblValue;
  }

  /**
   * Example: an 18 °F change gives 10 °C.
   */
  public static double convertToMetric(double dblANT){
    return dblANT * 5.0 / 9.0;
  }


 /**
 * @param dblANT the temperature difference to convert (can be negative)
 * @return the difference in farenheit
 */
  public static double convertToUS(double dblANT){
    return dblANT * 9.0 / 5.0;
  }

@Override
public double Xfer(int[] voltages) {
  // In raw mode, or when no parameters are set, the first count is returned unconverted.
  if (m_bDisplayRaw){
    return voltages[0];
  }else if (getParams() == null){
    return voltages[0];
  }
  // The second reading uses voltages[0] minus voltages[1] as its count, so voltages needs at least
  // two entries. Math.abs makes the result the same whichever way the temperature moved.
  double vANT = TempC(voltages[0]);
  return ULGHelp.roundTo(Math.abs(TempC(voltages[0] - voltages[1]) - vANT), getNumDecPlaces());
}

}
