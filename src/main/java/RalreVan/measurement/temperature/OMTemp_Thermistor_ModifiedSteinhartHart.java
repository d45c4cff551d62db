/*
 * Converts raw thermistor counts to degrees Celsius with a Steinhart–Hart style polynomial in the
 * log of a resistance derived from the count, displayed in °C or °F at three decimals.
 * Constructors either set up a single raw-count unit when m_bDisplayRaw is set, or store
 * parameters (plus full scale and working range in the two-argument form) and then call init. Xfer
 * screens out the sentinel count two below full scale on 4096, 16384 and 65536 scales. It then
 * rounds TempC, using the first stored parameter as the reference resistance, while
 * transferFunction and StdXBitTempC use fixed defaults instead.
 */
package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;

import interfaces.ThresholdMeasurement;

public class OMTemp_Thermistor_ModifiedSteinhartHart extends OMTemp_Thermistor implements OMTransfer_Function, ThresholdMeasurement
{

 public OMTemp_Thermistor_ModifiedSteinhartHart()
 {

  // Raw mode shows integer counts under one "raw" unit and skips init.
  if(m_bDisplayRaw)
  {
   m_strLongProp = olmessageBundle.getString("temperature" );
   m_strProp = olmessageBundle.getString("temp" );
   m_strAllPossibleUnits = new String[1];
   m_strAllPossibleUnits[0] = olmessageBundle.getString( "raw" );
   m_iCurrentUnitIndex = 0;
   m_iDefaultUSIndex = 0;
   m_iDefaultSIIndex = 0;
   m_strAllValuePatterns = new String[1];
   m_strAllValuePatterns[0] = "#,##0;-#,##0";
   m_dblRoundingValues = new double[1];
   m_dblRoundingValues[0] = 1.;
  }
  else
  {
   setParams(new double[] {  10000.,  Double.POSITIVE_INFINITY
} );
   init();
  }
 }

 public OMTemp_Thermistor_ModifiedSteinhartHart( double full_scale_raw_value, int iWorkingRange )
 {

  if(m_bDisplayRaw)
  {
   m_strLongProp = olmessageBundle.getString("temperature" );
   m_strProp = olmessageBundle.getString("temp" );
   m_strAllPossibleUnits = new String[1];
   m_strAllPossibleUnits[0] = olmessageBundle.getString( "raw" );
   m_iCurrentUnitIndex = 0;
   m_iDefaultUSIndex = 0;
   m_iDefaultSIIndex = 0;
   m_strAllValuePatterns = new String[1];
   m_strAllValuePatterns[0] = "#,##0;-#,##0";
   m_dblRoundingValues = new double[1];
   m_dblRoundingValues[0] = 1.;
  }
  else
  {
   // Full scale, parameters and working range are stored before init runs.
   setFullRaw( full_scale_raw_value );
   setParams(new double[] {  10000.,  Double.POSITIVE_INFINITY
} );
   m_iWorkingRangeIndex = iWorkingRange;
   init();
  }
 }

 /**
  * The init method is called by a concrete subclass
  * after the parameter of that object have been set.
  */
 @Override
 protected void init()
 {
  m_strLongProp = olmessageBundle.getString("temperature" );
  m_strProp = olmessageBundle.getString("temp" );
  m_strAllPossibleUnits = new String[2];
  m_strAllPossibleUnits[0] = "°C";
  m_strAllPossibleUnits[1] = "°F";
  m_iCurrentUnitIndex = 0;
  m_iDefaultSIIndex = 0;
  m_iDefaultUSIndex = 1;
  m_strAllValuePatterns = new String[2];
  // Three-decimal patterns go with the 0.001 rounding steps below, for both units and both pattern
  // sets.
  m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
  m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
  m_strAllValuePatterns16 = new String[2];
  m_strAllValuePatterns16[0] = "#,##0.000;-#,##0.000";
  m_strAllValuePatterns16[1] = "#,##0.000;-#,##0.000";
  m_dblRoundingValues = new double[2];
  m_dblRoundingValues[0] = .001;
  m_dblRoundingValues[1] = .001;
  m_dblRoundingValues16 = new double[2];
  m_dblRoundingValues16[0] = .001;
  m_dblRoundingValues16[1] = .001;
 }

 /**
  * given a single raw readings
  * returns the temperature in degrees C, or -888.88 (no data) for a bad reading
  */
 @Override
 public double Xfer(int[] iRawReadings)
 {
  if(m_bDisplayRaw) return( double )iRawReadings[0];
  // Raw mode has already returned, so the sentinel check applies only to converted output.
  if (this.isBadReading(iRawReadings[0])){
   return -888.88;
   } else {
   // getParams()[0] serves as r0, and getNumDecPlaces sets the rounding of the result.
   return ULGHelp.roundTo(TempC(iRawReadings[0],getFullRaw(), getParams()[0], getParams()[1]), getNumDecPlaces());
   }
 }

 /**
  * applies the transfer function to a raw value
  * @param raw - double
  * @return double
  */
 public static double StdXBitTempC(double raw, double fullRaw)
 {
  return TempC(raw, fullRaw, 10000., Double.POSITIVE_INFINITY);
 }
 public static double TempC(double raw, double fullRaw, double r0, double b)
 {
  double tempC;
  // The half-count shift keeps raw 0 from giving zero resistance and a log of zero; raw must stay
  // below fullRaw − 0.5, or the resistance becomes infinite or negative.
  raw += .5;
  double resistance = (raw /(fullRaw - raw)) * r0;
  // Example: raw 511 on full scale 1023 with r0 10000 gives resistance 10000 and ln R ≈ 9.2103, so
  // tK ≈ 298.12 and tempC ≈ 24.96.
  double tK = 1 / ( 0.00102618067755298 + 0.000239666246466716  * Math.log(resistance) + 1.54558443560888e-07 * Math.pow(Math.log(resistance), 3.0));
  tempC = tK - 273.16 ;
  return tempC;
 }

 @Override
 public double transferFunction(double d, double fullScaleValue)
 {
   // The passed fullScaleValue and the stored parameters are not used; the stored full scale is
   // used with r0 fixed at 10000.
   return TempC(d,getFullRaw(), 10000., Double.POSITIVE_INFINITY);
 }

 protected boolean isBadReading(int iValue){
  // Rounding lets a stored full scale such as 16383.7 still match the 16384 case.
  int iRoundedFullValue = (int)Math.round( getFullRaw());
  // For example, 16382 is bad on a 16384 scale, but any count on a 1024 scale passes.
  if(iRoundedFullValue == 4 * 1024 &&  iValue == 4 * 1024 - 2)
   return true;
  else if(iRoundedFullValue == 16* 1024 && iValue == 16*1024 - 2)
   return true;
  else if(iRoundedFullValue == 64 * 1024 &&  iValue == 64 * 1024 - 2)
   return true;
  return false;
 }

}
