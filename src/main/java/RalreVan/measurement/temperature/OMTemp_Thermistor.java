/*
 * Converts raw ADC counts from a thermistor divider into temperature. TempC first turns a count
 * into a resistance from the full raw scale, a reference value and an auxiliary value. It then
 * turns that resistance into Celsius with a fourth-order polynomial in the base-10 log of the
 * resistance. The constructors either set up a single raw unit in raw-display mode or store
 * parameters and call init for °C and °F. Xfer reads getFullRaw and getParams on each call.
 * getSensorFullRange builds on Xfer, and getSensorWorkingRange builds on convertFrom.
 */
package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

public class OMTemp_Thermistor extends OMeasurement implements OMTransfer_Function, ThresholdMeasurement {
  /**
   * Outside raw mode this sets a reference of 10000 with an infinite auxiliary value. It sets no
   * full raw scale and no working range index.
   */
  public OMTemp_Thermistor(){
    super();
    if (m_bDisplayRaw){
      m_strLongProp = olmessageBundle.getString("temperature");
      m_strProp = olmessageBundle.getString("temp");
      m_strAllPossibleUnits = new String[1];
      m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
      m_iCurrentUnitIndex = 0;
      m_iDefaultSIIndex = 0;
      m_iDefaultUSIndex = 0;
      m_strAllValuePatterns = new String[1];
      m_strAllValuePatterns[0] = "#,##0;-#,##0";
      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = 1.0d;
    }else{
      setParams(new double[]{10000.0d, Double.POSITIVE_INFINITY});
      init();
    }
  }

  /**
   * In raw-display mode both arguments are ignored. Otherwise dblVoltage becomes the full raw
   * scale and the default parameters are set before init runs.
   */
  public OMTemp_Thermistor(double dblVoltage, int iWorkingRangeIndex){
    super();
    if (m_bDisplayRaw){
      m_strLongProp = olmessageBundle.getString("temperature");
      m_strProp = olmessageBundle.getString("temp");
      m_strAllPossibleUnits = new String[1];
      m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
      m_iCurrentUnitIndex = 0;
      m_iDefaultSIIndex = 0;
      m_iDefaultUSIndex = 0;
      m_strAllValuePatterns = new String[1];
      m_strAllValuePatterns[0] = "#,##0;-#,##0";
      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = 1.0d;
    }else{
      setFullRaw(dblVoltage);
      setParams(new double[]{10000.0d, Double.POSITIVE_INFINITY});
      m_iWorkingRangeIndex = iWorkingRangeIndex;
      init();
    }
  }

  /**
   * The array is stored as the parameters, and Xfer reads index 0 as the reference and index 1 as
   * the auxiliary value. It therefore needs at least two entries. In raw mode the array is
   * ignored.
   */
  public OMTemp_Thermistor(double[] dblParams){
    super();
    if (m_bDisplayRaw){
      m_strLongProp = olmessageBundle.getString("temperature");
      m_strProp = olmessageBundle.getString("temp");
      m_strAllPossibleUnits = new String[1];
      m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
      m_iCurrentUnitIndex = 0;
      m_iDefaultSIIndex = 0;
      m_iDefaultUSIndex = 0;
      m_strAllValuePatterns = new String[1];
      m_strAllValuePatterns[0] = "#,##0;-#,##0";
      m_strAllValuePatterns16 = new String[1];
      m_strAllValuePatterns16[0] = "#,##0;-#,##0";
      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = 1.0d;
      m_dblRoundingValues16 = new double[1];
      m_dblRoundingValues16[0] = 1.0d;
    }else{
      setParams(dblParams);
      init();
    }
  }

  /**
   * dblVoltage becomes parameter 0, which TempC uses as the reference, and dblAux becomes
   * parameter 1. No full raw scale is set here.
   */
  public OMTemp_Thermistor(double dblVoltage, double dblAux, int iWorkingRangeIndex){
    super();
    if (m_bDisplayRaw){
      m_strLongProp = olmessageBundle.getString("temperature");
      m_strProp = olmessageBundle.getString("temp");
      m_strAllPossibleUnits = new String[1];
      m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
      m_iCurrentUnitIndex = 0;
      m_iDefaultSIIndex = 0;
      m_iDefaultUSIndex = 0;
      m_strAllValuePatterns = new String[1];
      m_strAllValuePatterns[0] = "#,##0;-#,##0";
      m_strAllValuePatterns16 = new String[1];
      m_strAllValuePatterns16[0] = "#,##0;-#,##0";
      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = 1.0d;
      m_dblRoundingValues16 = new double[1];
      m_dblRoundingValues16[0] = 1.0d;
    }else{
      setParams(new double[]{dblVoltage, dblAux});
      m_iWorkingRangeIndex = iWorkingRangeIndex;
      init();
    }
  }

  /**
   * This resets the patterns and rounding steps to three decimals and 0.001, so it undoes any
   * earlier resolution2 call.
   */
  protected void init(){
    m_strLongProp = olmessageBundle.getString("temperature");
    m_strProp = olmessageBundle.getString("temp");
    m_strAllPossibleUnits = new String[2];
    m_strAllPossibleUnits[0] = "\u00B0C";
    m_strAllPossibleUnits[1] = "\u00B0F";
    m_iCurrentUnitIndex = 0;
    m_iDefaultSIIndex = 0;
    m_iDefaultUSIndex = 1;
    m_strAllValuePatterns = new String[2];
    m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000"; //degrees C
    m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000"; //degrees F
    m_strAllValuePatterns16 = new String[2];
    m_strAllValuePatterns16[0] = "#,##0.000;-#,##0.000"; //degrees C
    m_strAllValuePatterns16[1] = "#,##0.000;-#,##0.000"; //degrees F
    m_dblRoundingValues = new double[2];
    m_dblRoundingValues[0] = 0.001d;
    m_dblRoundingValues[1] = 0.001d;
    m_dblRoundingValues16 = new double[2];
    m_dblRoundingValues16[0] = 0.001d;
    m_dblRoundingValues16[1] = 0.001d;
  }

  /**
   * Switches both units to two decimals and a rounding step of 0.01. A later init call puts back
   * the three-decimal settings.
   */
  public void resolution2(){
    m_strAllValuePatterns = new String[2];
    m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00"; //degrees C
    m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00"; //degrees F
    m_strAllValuePatterns16 = new String[2];
    m_strAllValuePatterns16[0] = "#,##0.00;-#,##0.00"; //degrees C
    m_strAllValuePatterns16[1] = "#,##0.00;-#,##0.00"; //degrees F
    m_dblRoundingValues = new double[2];
    m_dblRoundingValues[0] = 0.01d;
    m_dblRoundingValues[1] = 0.01d;
    m_dblRoundingValues16 = new double[2];
    m_dblRoundingValues16[0] = 0.01d;
    m_dblRoundingValues16[1] = 0.01d;

  }

  /**
 * @return the xfer function for the thermistor using the full scale and parameters
   */
  @Override
  public double Xfer(int[] vArray) {
    // Outside raw mode, parameter 0 is the reference and parameter 1 the auxiliary value, both
    // read on every call.
    if (m_bDisplayRaw){
      return (double) vArray[0];
    }
    double reading = TempC(vArray[0], getFullRaw(), getParams()[0], getParams()[1]);
    return ULGHelp.roundTo(reading, getNumDecPlaces());
  }

  /**
   *
   * @param dblANT reading in ADC counts
   * @param dblADCInfo unused
   * @return the temperature in degrees C
   */
  @Override
  public double transferFunction(double dblANT, double dblADCInfo) {
    // dblADCInfo, the instance parameters and the full raw scale are all ignored. The formula is
    // fixed at a scale of 4096, a reference of 10000 and an infinite auxiliary value.
    return StdTempC(dblANT);
  }

  /**
   * StdTempC gives the thermistor formula for a 12-bit reading with a 10000 reference
   * @param voltage given 12 bit reading (0-4095)
   * @return approximate temperature in degrees C
   */
  public static double StdTempC(double voltage) {
    return TempC(voltage, 4096.0d, 10000.0d, Double.POSITIVE_INFINITY);
  }

  /**
   * Gives the same result as StdTempC.
   */
  public static double Std12BitTempC(double voltage) {
    return TempC(voltage, 4096.0d, 10000.0d, Double.POSITIVE_INFINITY);
  }

  /**
   * Example: fullraw 1024 and count 511 give a resistance of 10000 * 511.5 / 512.5, about 9980,
   * which is about 24.9 °C.
   */
  public static double StdXBitTempC(double voltage, double fullraw) {
    return TempC(voltage, fullraw, 10000.0d, Double.POSITIVE_INFINITY);
  }

  public static double TempC(double voltage, double fullraw, double dblRef, double dblAux) {
    double vANT = voltage + 0.5; //round the value to the nearest count
    double top, bottom;
    double lRes;

    // An infinite auxiliary value selects the plain divider ratio ref * vANT / (fullraw - vANT).
    // This is the limit of the other branch as dblAux grows, and it avoids infinity divided by
    // infinity. Example: count 2047 of 4096 gives about 9995, which is about 24.9 °C. A count of
    // fullraw or more makes the resistance negative, so the result is NaN.
    if (dblAux == Double.POSITIVE_INFINITY){
      lRes = dblRef * vANT / (fullraw - vANT);
    }else{
      // This simplifies to top = (10000 + dblAux*f) / (20000 + dblAux), where f = vANT / fullraw.
      // The resistance is therefore dblRef * (10000 + dblAux*f) / (10000 + dblAux*(1 - f)). At f =
      // 0.5 the ratio is 1, so the resistance equals dblRef for any dblAux. With dblAux = 0, top
      // is 0.5 for every count.
      top = 10000.0d/(20000.0d + dblAux) + ((10000.0d + dblAux)/(20000.0d + dblAux) - 10000.0d/(20000.0d + dblAux)) * vANT / fullraw;
      bottom = 1 - top;
      lRes = dblRef * top / bottom;
    }
    double lnRes = Math.log10(lRes);// log base 10
    // At a log of 4 (10000) the polynomial gives about 24.87 °C. Around that point the temperature
    // falls as the resistance rises.
    return 560.112 - 267.344 * lnRes + 51.576 * lnRes * lnRes - 5.539 * lnRes * lnRes * lnRes + 0.24814 * lnRes * lnRes * lnRes * lnRes;
  }

 /**
 * @param dblANT the Celsius degree to convert (can be negative)
 * @return the temp in farenheit
 */
  public static double CtoF(double dblANT){
    // Gives the same result as convertToUS. Example: 25 gives 77.
    return dblANT * 9.0 / 5.0 + 32.0;
  }

  /**
   * @param dblValue the value to convert
   * @param iToUnits index of the units to convert to (same as m_iCurrentUnitIndex)
   */

  @Override
  public double convertTo(double dblValue, int iToUnits) {
    // A value of -888.88 is returned unchanged. Rounding to the target unit's step happens only
    // when the unit actually changes between indices 0 and 1.
    double retVal = convertToWithoutRound(dblValue, iToUnits);
    if (retVal == -888.88){
      return retVal;
    } else if (((m_iCurrentUnitIndex == 0) && (iToUnits == 1)) || ((m_iCurrentUnitIndex == 1) && (iToUnits == 0))){
      return ULGHelp.roundTo(retVal, m_dblRoundingValues[iToUnits]);
    }

    return retVal;
  }

  /**
   * @param dblValue the value to convert
   * @param iFromUnits index of the units to convert from
   */

  @Override
  public double convertFrom(double dblValue, int iFromUnits) {
    double retVal = convertFromWithoutRound(dblValue, iFromUnits);
    if (retVal == -888.88){
      return retVal;
    }else if (((iFromUnits == 1) && (m_iCurrentUnitIndex == 0)) || ((iFromUnits == 0) && (m_iCurrentUnitIndex == 1))){
      // The rounding step comes from the unit index reported by getUnitIndex(), not from
      // iFromUnits.
      return ULGHelp.roundTo(retVal, m_dblRoundingValues[getUnitIndex()]);
    }

    return retVal;
  }

  @Override
  public double convertToWithoutRound(double dblValue, int iToUnits) {
    // Only the pairs current 0 to 1 and current 1 to 0 convert. Any other pair returns the value
    // unchanged.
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
   * Example: 212 gives 100.
   */
  public static double convertToMetric(double dblANT){
    return (dblANT - 32.0d) * 5.0d / 9.0d;
  }

  /**
   * Example: 100 gives 212.
   */
  public static double convertToUS(double dblANT){
    return dblANT * 9.0d / 5.0d + 32.0d;
  }

  public static int convertTempToRaw(double dblTemp){
    // The cast truncates toward zero, and no transfer function is applied. Example: 23.9 gives 23,
    // and -1.5 gives -1.
    return (int) dblTemp;
  }

  /**
   * Full range from the highest and the lowest raw counts; NaN for both if the transfer fails.
   */
  @Override
  public double[] getSensorFullRange() {
    // Entry 0 holds Xfer of the highest count and entry 1 holds Xfer of count 0. In raw mode these
    // are fullRaw - 1 and 0. Any exception inside Xfer, such as missing parameters, sets both
    // entries to NaN.
    double[] dblVals = new double[2];
    int[] iVals = new int[]{0, 0};
    try {
      iVals[0] = (int) (getFullRaw() - 1.0d); //subtract one because Full Scale is technically one beyond the max number of counts (4095 is actually 4096)
      dblVals[0] = Xfer(iVals);
      iVals[0] = 0;
      dblVals[1] = Xfer(iVals);
    }catch (Exception e){
      dblVals[0] = Double.NaN;
      dblVals[1] = Double.NaN;
    }
    return dblVals;
  }

  /**
   * Create the sensor working range.
   *
   * @return double[] {min, max}
   */
  @Override
  public double[] getSensorWorkingRange() {
    double[] dblWorkingRange = new double[2];
    // In raw mode the range is given in counts, from 0 to the full raw scale.
    if (m_bDisplayRaw){
      dblWorkingRange[0] = 0.0d;
      dblWorkingRange[1] = getFullRaw();
      return dblWorkingRange;
    }
    // Each bound is a Celsius value passed through convertFrom with unit 0, so the result is in
    // the current unit and rounded to its step. Example: index 4 with °F current gives -40 and
    // 212. Index 0 and any unlisted index fall to the default of -20 to 70.
    switch (m_iWorkingRangeIndex){
      case 1:
        dblWorkingRange[0] = convertFrom(0.0d, 0);
        dblWorkingRange[1] = convertFrom(50.0d, 0);
        break;
      case 2:
        dblWorkingRange[0] = convertFrom(-20.0d, 0);
        dblWorkingRange[1] = convertFrom(50.0d, 0);
        break;
      case 3:
        dblWorkingRange[0] = convertFrom(0.0d, 0);
        dblWorkingRange[1] = convertFrom(44.0d, 0);
        break;
      case 4:
        dblWorkingRange[0] = convertFrom(-40.0d, 0);
        dblWorkingRange[1] = convertFrom(100.0d, 0);
        break;
      case 5:
        dblWorkingRange[0] = convertFrom(-40.0d, 0);
        dblWorkingRange[1] = convertFrom(125.0d, 0);
        break;
      case 6:
        dblWorkingRange[0] = convertFrom(-40.0d, 0);
        dblWorkingRange[1] = convertFrom(70.0d, 0);
        break;
      default:
        dblWorkingRange[0] = convertFrom(-20.0d, 0);
        dblWorkingRange[1] = convertFrom(70.0d, 0);
        break;
    }
    return dblWorkingRange;
  }

}
