/*
 * Computes a power factor from a pair of raw samples: the whole array goes through an OMPower_VAh
 * built with this object's max working value, raw[1] alone goes through the OMPower_WattHours
 * measurement of sensor -85, and the result is their ratio. Both Xfer forms route through
 * transfer, the int form after widening each element to double. Its unit conversions are
 * identities, so the convert methods only round or pass the value through, and -888.88 always
 * passes unchanged.
 */
package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

import interfaces.SensorListInterface;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OMPower_PowerFactor extends OMeasurement 
{
    static {
      
        LogManager.getLogger(OMPower_PowerFactor.class);
    }
  public OMPower_PowerFactor()
  {
    setUpProperties();
    
  }

  /**
   * The value stored here is what transfer hands to the OMPower_VAh it builds for every sample.
   */
  public OMPower_PowerFactor(double dblMaxWorkingReal)
  {
    setUpProperties();
    this.m_dblMaxWorkingReal = dblMaxWorkingReal; 
  }

  private void setUpProperties()
  {
    m_strLongProp = olmessageBundle.getString("power.factor.requires.wh.and.varh");
    m_strProp = olmessageBundle.getString("power.factor");
    m_strAllPossibleUnits = new String[1];
    m_strAllPossibleUnits[0] = olmessageBundle.getString("pf");

    m_iCurrentUnitIndex = 0;
    m_iDefaultSIIndex = 0; // index into array of possible units that are in SI.
    m_iDefaultUSIndex = 0; // index into array of possible units that are in US.

    // Only one unit name exists, but the pattern and rounding arrays each hold two equal entries,
    // so convertTo can index them with 0 or 1.
    m_strAllValuePatterns = new String[2];
    m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
    m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";

    m_dblRoundingValues = new double[2];
    m_dblRoundingValues[0] = 0.001;
    m_dblRoundingValues[1] = 0.001;

    m_dblMinWorkingReal = 0;

  }

  @Override
  public double Xfer(int raw[])
  {
    // With m_bDisplayRaw set, only the first element is returned and the ratio is skipped.
    if (m_bDisplayRaw)
    {
      return (double) (raw[0]);
    }
    double[] dv = new double[raw.length];
    for (int i=0; i<raw.length; i++)
    {
      dv[i] = raw[i];
    }
    return transfer(dv);
  }

  @Override
  public double Xfer(double raw[])
  {
      return transfer(raw);
  }



  /**
   * Requires at least two elements, since raw[1] is read both for trace logging and as the
   * watt-hour input.
   */
  public double transfer(double raw[])
  {
    Logger log = org.apache.logging.log4j.LogManager.getLogger(OMPower_PowerFactor.class);
    if (log.isTraceEnabled())
    {
     log.trace("Xfer: input values = "+Double.toHexString(raw[0])+", "+Double.toHexString(raw[1]));
    }
    
    // Tested before raw[1], so a pair of zeros yields 1.0 rather than 0.0.
    if (raw[0] == 0)
       return ULGHelp.roundTo(1.0, getNumDecPlaces());

    if (raw[1] == 0)
       return ULGHelp.roundTo(0.0, getNumDecPlaces());

    OMPower_VAh omv = new OMPower_VAh(m_dblMaxWorkingReal);
    double dblVAh = omv.Xfer(raw);

    // The watt-hour side sees only raw[1], wrapped in a one-element array; the cast on the sensor
    // lookup below throws ClassCastException if sensor -85 does not supply an OMPower_WattHours.
    double rawWh[] = new double[1];
    rawWh[0] = raw[1];

    // sensor -85 supplies the watt-hour measurement
    OMPower_WattHours omwh = (OMPower_WattHours) SensorListInterface.useInstance().getSensorObject(-85).getMeasurementClass();
    double dblWh = omwh.Xfer(rawWh);

    // Guards the division below, which would otherwise give an infinite or NaN result.
    if (dblVAh == 0.0)
       return ULGHelp.roundTo(0.0, getNumDecPlaces());

    // For example, 80 Wh over 100 VAh gives 0.8 before rounding.
    double dblPF = dblWh/dblVAh;

    return(ULGHelp.roundTo(dblPF, getNumDecPlaces()));
  }

  // Convert this unit **to** the desired unit (param iDesiredUnitIndex) from the current unit index (m_iCurrentUnitIndex).
  //  Below should be overriden as necessary.

  @Override
  public double convertTo(double dblCurValue, int iDesiredUnitIndex)
  {
    // Both direction conversions are identities, so between indexes 0 and 1 this only rounds to
    // the target step of 0.001.
    if (dblCurValue == -888.88)
      return(dblCurValue);

    if (m_iCurrentUnitIndex == 0 && iDesiredUnitIndex == 1) //SI to US
      return(ULGHelp.roundTo(convertToUS(dblCurValue), m_dblRoundingValues[iDesiredUnitIndex]));

    if (m_iCurrentUnitIndex == 1 && iDesiredUnitIndex == 0) //US to SI
      return(ULGHelp.roundTo(convertToMetric(dblCurValue), m_dblRoundingValues[iDesiredUnitIndex]));

    return(dblCurValue);
  }

  @Override
  public double convertFrom(double dblDesiredValue, int iFromUnitIndex)
  {
    if (dblDesiredValue == -888.88)
      return(dblDesiredValue);

    if (iFromUnitIndex == 1 && m_iCurrentUnitIndex == 0) // US to SI
      return(ULGHelp.roundTo(convertToMetric(dblDesiredValue), m_dblRoundingValues[getUnitIndex()] ));

    if (iFromUnitIndex == 0 && m_iCurrentUnitIndex == 1) // SI to US
      return(ULGHelp.roundTo(convertToUS(dblDesiredValue), m_dblRoundingValues[getUnitIndex()] ));

    return(dblDesiredValue);
  }


  @Override
  public double convertToWithoutRound(double dblCurValue, int iDesiredUnitIndex)
  { if (dblCurValue == -888.88)
      return(dblCurValue);

    if (m_iCurrentUnitIndex == 0 && iDesiredUnitIndex == 1) //  SI to US
      return(convertToUS(dblCurValue));

    if (m_iCurrentUnitIndex == 1 && iDesiredUnitIndex == 0) //  US to SI
      return(convertToMetric(dblCurValue));

    return(dblCurValue);
  }

  @Override
  public double convertFromWithoutRound(double dblDesiredValue, int iFromUnitIndex)
  {
    if (dblDesiredValue == -888.88)
      return(dblDesiredValue);

    if (iFromUnitIndex == 1 && m_iCurrentUnitIndex == 0) //  US to SI
      return(convertToMetric(dblDesiredValue));

    if (iFromUnitIndex == 0 && m_iCurrentUnitIndex == 1) // SI to US
      return(convertToUS(dblDesiredValue));

    return(dblDesiredValue);
  }

  public static double convertToMetric(double dblValue)
  {
    return(dblValue);
  }

  public static double convertToUS(double dblValue)
  {
    return(dblValue);
  }


}
