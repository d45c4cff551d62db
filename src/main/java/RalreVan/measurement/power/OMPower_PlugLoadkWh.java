/*
 * Turns raw energy readings into a double rounded for the current unit, and converts values
 * between unit index 0 and unit index 1, which differ by a factor of 1000. The int form of Xfer
 * reads the sample as float bits, while the double form takes the value as it is; both round with
 * the step of m_iCurrentUnitIndex. The four convert methods share that index and return the
 * -888.88 value, or any request for the current index, untouched.
 */
package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

public class OMPower_PlugLoadkWh extends OMeasurement
{
  protected float m_fCalibrationMultiplier;
  protected float m_fCalibrationOffset;

  public OMPower_PlugLoadkWh()
  {  
    m_strLongProp = olmessageBundle.getString("active.energy")+new String(" (")+olmessageBundle.getString("wh")+new String(")");
    m_strProp = olmessageBundle.getString("active.energy");
    m_strAllPossibleUnits = new String[2];
    m_strAllPossibleUnits[0] = olmessageBundle.getString("wh");
    m_strAllPossibleUnits[1] = olmessageBundle.getString("kwh");
  
    m_iCurrentUnitIndex = 0;  
    m_iDefaultSIIndex = 0; // index into array of possible units that are in SI.
    m_iDefaultUSIndex = 0; // index into array of possible units that are in US.

	  // Index 1 values are 1000 times smaller than index 0, so their pattern and rounding step
	  // keep three more decimals, 11 against 8.
	  m_strAllValuePatterns = new String[2];
    m_strAllValuePatterns[0] = "#,##0.00000000;-#,##0.00000000";
    m_strAllValuePatterns[1] = "#,##0.00000000000;-#,##0.00000000000";

    m_dblRoundingValues = new double[2];
    m_dblRoundingValues[0] = .00000001;
    m_dblRoundingValues[1] = .00000000001;

    m_dblMinWorkingReal = 0;
  }




 
 
  @Override
  public Object clone()
  { OMPower_PlugLoadkWh dupe;
    dupe = (OMPower_PlugLoadkWh)super.clone();
    // Copied after super.clone so the duplicate carries this instance's calibration values.
    dupe.m_fCalibrationMultiplier = m_fCalibrationMultiplier;
    dupe.m_fCalibrationOffset = m_fCalibrationOffset;
    return dupe;  
  }




  @Override
  public double Xfer(int raw[])
  {double dbl;


    // With m_bDisplayRaw set, the integer itself is returned without being read as float bits.
    if(m_bDisplayRaw)
    {
      return(double)(raw[0]);
    }

    // raw value carries the bits of a float
    dbl = (double)(Float.intBitsToFloat(raw[0]));
    return(ULGHelp.roundTo(dbl, m_dblRoundingValues[m_iCurrentUnitIndex]));
  }


  @Override
  public double Xfer(double raw[])
  {double dbl;

    // Unlike the int form, the double sample is not reinterpreted, only rounded.
    dbl = raw[0];
    return(ULGHelp.roundTo(dbl, m_dblRoundingValues[m_iCurrentUnitIndex]));
  }



  // Convert this unit **to** the desired unit (param iDesiredUnitIndex) from the current unit index (m_iCurrentUnitIndex).
  //  Below should be overriden as necessary.

  @Override
  public double convertTo(double dblCurValue, int iDesiredUnitIndex)
  {
    if (m_iCurrentUnitIndex == iDesiredUnitIndex || dblCurValue == -888.88)
      return(dblCurValue);

    // Moving to index 0 multiplies by 1000 and moving to index 1 divides, so 2.5 at index 1
    // becomes 2500 at index 0; any other index matches no case and the value comes back unchanged.
    switch (iDesiredUnitIndex)
    {
      case 0:
        dblCurValue = dblCurValue * 1000.0;
        break;
      case 1:
        dblCurValue = dblCurValue / 1000.0;
    }

    return(dblCurValue);
  }
  
  @Override
  public double convertFrom(double dblDesiredValue, int iFromUnitIndex)
  {
    if (m_iCurrentUnitIndex == iFromUnitIndex || dblDesiredValue == -888.88)
      return(dblDesiredValue);

    // Reverse of convertTo: with a current index of 1, a value given in index 0 is divided by
    // 1000, so 2500 becomes 2.5.
    switch (iFromUnitIndex)
    {
      case 0:
        dblDesiredValue = dblDesiredValue / 1000.0;
        break;
      case 1:
        dblDesiredValue = dblDesiredValue * 1000.0;
    }

    return(dblDesiredValue);
  }

  
  @Override
  public double convertToWithoutRound(double dblCurValue, int iDesiredUnitIndex)
  { if (m_iCurrentUnitIndex == iDesiredUnitIndex || dblCurValue == -888.88)
      return(dblCurValue);

    // Same arithmetic as convertTo; neither form rounds here.
    switch (iDesiredUnitIndex)
    {
      case 0:
        dblCurValue = dblCurValue * 1000.0;
        break;
      case 1:
        dblCurValue = dblCurValue / 1000.0;
    }
    return(dblCurValue);
  }

  @Override
  public double convertFromWithoutRound(double dblDesiredValue, int iFromUnitIndex)
  {
    if (m_iCurrentUnitIndex == iFromUnitIndex || dblDesiredValue == -888.88)
      return(dblDesiredValue);

    switch (iFromUnitIndex)
    {
      case 0:
        dblDesiredValue = dblDesiredValue / 1000.0;
        break;
      case 1:
        dblDesiredValue = dblDesiredValue * 1000.0;
    }

    return(dblDesiredValue);
  }


  
   
	public void setCalibrationMultiplier(float fCalibrationMultiplier)
	{
    m_fCalibrationMultiplier = fCalibrationMultiplier;
	}
	
	public float getCalibrationMultiplier()
	{
    return(m_fCalibrationMultiplier);
	}

	public void setCalibrationOffset(float fCalibrationOffset)
	{
   m_fCalibrationOffset = fCalibrationOffset;
	}
	
	public float getCalibrationOffset()
	{
    return(m_fCalibrationOffset);
	}
  
}
