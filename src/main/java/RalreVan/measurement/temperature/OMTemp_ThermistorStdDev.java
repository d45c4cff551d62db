/*
 * Reports the size of a temperature change measured by the thermistor rather than a temperature.
 * Xfer takes the absolute difference between the readings at voltages[0] and at voltages[0] minus
 * voltages[1], using the same full scale and parameters for both. The unit conversions scale
 * differences by 9/5 or 5/9 with no 32-degree offset. Because statics are hidden rather than
 * overridden, the unqualified converter calls in this class bind to the versions declared here.
 */
package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

public class OMTemp_ThermistorStdDev extends OMTemp_Thermistor {
  /**
   * Every constructor passes its arguments straight to the matching parent constructor.
   */
  public OMTemp_ThermistorStdDev() {
    super();
  }

  public OMTemp_ThermistorStdDev(double dblANT, int iWorkingRangeIndex){
    super(dblANT, iWorkingRangeIndex);
  }

  public OMTemp_ThermistorStdDev(double[] params) {
    super(params);
  }

  public OMTemp_ThermistorStdDev(double dblVoltage, double dblAux, int iWorkingRangeIndex){
    super(dblVoltage, dblAux, iWorkingRangeIndex);
  }


  @Override
  public double convertTo(double dblValue, int iToUnits) {
    // A value of -888.88 returns unchanged. Only a 0-to-1 or 1-to-0 change converts, and it rounds
    // to the target unit's step. Example: a 5 °C change gives 9 °F.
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
   * Example: a 9 °F change gives 5 °C.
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
    // voltages needs at least two entries. If voltages[1] exceeds voltages[0], the shifted count
    // is negative. With an infinite auxiliary value the resistance is then negative and the result
    // is NaN.
    double vANT = TempC(voltages[0], getFullRaw(), getParams()[0], getParams()[1]);
    return ULGHelp.roundTo(Math.abs(TempC(voltages[0] - voltages[1], getFullRaw(), getParams()[0], getParams()[1]) - vANT), getNumDecPlaces());
  }
}
