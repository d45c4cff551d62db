package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

/**
 * Measurement for active power in watts with one unit; raw values are 24-bit signed counts scaled
 * by the calibration multiplier.
 */
public class OMPower_PlugLoadWatts extends OMeasurement
{
  protected float m_fCalibrationMultiplier;
  protected float m_fCalibrationOffset;

  public OMPower_PlugLoadWatts()
  {  
    m_strLongProp = olmessageBundle.getString("active.power")+new String(" (W)");
    m_strProp = olmessageBundle.getString("active.power");
    m_strAllPossibleUnits = new String[1];
    m_strAllPossibleUnits[0] = "W";
  
    m_iCurrentUnitIndex = 0;  
    m_iDefaultSIIndex = 0; // index into array of possible units that are in SI.
    m_iDefaultUSIndex = 0; // index into array of possible units that are in US.

	  m_strAllValuePatterns = new String[1];
    m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

    m_dblRoundingValues = new double[1];
    m_dblRoundingValues[0] = 0.01;

    m_dblMinWorkingReal = 0;
    
    m_fCalibrationMultiplier = 1;
    m_fCalibrationOffset = 0;
  }




 
 
  @Override
  public Object clone()
  { OMPower_PlugLoadWatts dupe;
    // The calibration values are copied onto the clone after the superclass clone.
    dupe = (OMPower_PlugLoadWatts)super.clone();
    dupe.m_fCalibrationMultiplier = m_fCalibrationMultiplier;
    dupe.m_fCalibrationOffset = m_fCalibrationOffset;
    return dupe;  
  }




  @Override
  public double Xfer(int raw[])
  {double dbl;

    // Treats raw[0] as a 24-bit two's complement value, for example 0x800000 becomes -8388608.
    // This writes into the caller's array.
    if (raw[0] > 0x7FFFFF)
      raw[0] = raw[0] - 0x1000000; //sign bit is set.


    // The raw display returns the count after sign extension.
    if(m_bDisplayRaw)
    {
      return(double)(raw[0]);
    }

    // Only the multiplier is applied; the offset is not used in this transfer.
    dbl = m_fCalibrationMultiplier * raw[0];
    if (dbl == -0.0)  //Note special care taken to make sure -0.0 is not returned.
      dbl = 0;
    return(ULGHelp.roundTo(dbl, m_dblRoundingValues[m_iCurrentUnitIndex]));
  }


  @Override
  public double Xfer(double[] raw)
  {
    // Double version of the same 24-bit sign extension; it also changes raw[0] in place.
    if (raw[0] > 8388607)
      raw[0] = raw[0] - 16777216.0; //sign bit is set.

    double dbl;
    dbl = raw[0];
    dbl = dbl * (double)(m_fCalibrationMultiplier);
    if (dbl == -0.0)  //Note special care taken to make sure -0.0 is not returned.
      dbl = 0;
    return(ULGHelp.roundTo(dbl, m_dblRoundingValues[m_iCurrentUnitIndex]));

  }

  // Convert this unit **to** the desired unit (param iDesiredUnitIndex) from the current unit index (m_iCurrentUnitIndex).
  //  Below should be overriden as necessary.

  @Override
  public double convertTo(double dblCurValue, int iDesiredUnitIndex)
  {double dblResult;
    dblResult = dblCurValue;
    return(dblResult);
  }
  
  @Override
  public double convertFrom(double dblDesiredValue, int iFromUnitIndex)
  {double dblResult;
    dblResult = dblDesiredValue;
    return(dblResult);
  }

  
  @Override
  public double convertToWithoutRound(double dblCurValue, int iDesiredUnitIndex)
  { double dblResult;
    dblResult = dblCurValue;
    return(dblResult); //Ensure unit conversion without rounding
  }

  @Override
  public double convertFromWithoutRound(double dblDesiredValue, int iFromUnitIndex)
  {double dblResult;
    dblResult = dblDesiredValue;
    return(dblResult); //Ensure unit conversion without rounding
  }


  
  public static double convertToMetric(double dblValue)
  { double dblResult;
    dblResult = dblValue;
    return(dblResult); //Ensure unit conversion without rounding
  }

   
  public static double convertToUS(double dblValue)
  { double dblResult;
    dblResult = dblValue;
    return(dblResult); //Ensure unit conversion without rounding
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
