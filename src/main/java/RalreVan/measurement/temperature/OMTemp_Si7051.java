package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

/**
 * Temperature measurement for a 16-bit Si7051 reading; in raw mode it exposes a single "raw" unit
 * with whole-number formatting, otherwise degrees C and F.
 */
public class OMTemp_Si7051 extends OMeasurement implements OMTransfer_Function, ThresholdMeasurement{
  public OMTemp_Si7051(){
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
      // init() replaces the whole unit, pattern and rounding setup, so any field it sets must not
      // be assigned before it and expected to survive.
      init();
    }
  }

  public OMTemp_Si7051(double dblVoltage, int iWorkingRangeIndex){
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
      // Full raw and params must be set before init() so later transfer calls see them; the
      // working range index is kept only outside raw mode.
      setFullRaw(dblVoltage);
      setParams(new double[]{10000.0d, Double.POSITIVE_INFINITY});
      m_iWorkingRangeIndex = iWorkingRangeIndex;
      init();
    }
  }

  /**
   * Index 0 is Celsius and index 1 Fahrenheit; every conversion method below assumes exactly this
   * order, and the default US unit is index 1.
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
    // The working limits are stored in Celsius, from -40 to 100.
    m_dblMinWorkingReal = -40.0d;
    m_dblMaxWorkingReal = 100.0d;
 }

  /**
 * @return the xfer function for the 16 bit Si7051
   */
  @Override
  public double Xfer(int[] voltages) {
    // In raw mode the count is returned unchanged and unrounded, matching the single "raw" unit
    // set up in the constructor.
    if (m_bDisplayRaw){
      return (double) voltages[0];
    }
    double reading = TempC(voltages[0]);
    return ULGHelp.roundTo(reading, getNumDecPlaces());
  }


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

  /**
   * @param dblValue the value to convert
   * @param iToUnits index of the units to convert to (same as m_iCurrentUnitIndex)
   */

  @Override
  public double convertTo(double dblValue, int iToUnits) {
    double retVal = convertToWithoutRound(dblValue, iToUnits);
    // -888.88 is passed through untouched, so the marker value is never converted or rounded.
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
      // Rounding uses the current unit's step, because the result is expressed in the current
      // unit, not in iFromUnits.
      return ULGHelp.roundTo(retVal, m_dblRoundingValues[getUnitIndex()]);
    }

    return retVal;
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


  public static double convertToMetric(double dblANT){
    // These are absolute temperature conversions with the 32 degree offset, e.g. 212 F gives 100
    // C; the StdDev subclass hides them with offset-free versions.
    return (dblANT - 32.0d) * 5.0d / 9.0d;
  }

  public static double convertToUS(double dblANT){
    return dblANT * 9.0d / 5.0d + 32.0d;
  }
}
