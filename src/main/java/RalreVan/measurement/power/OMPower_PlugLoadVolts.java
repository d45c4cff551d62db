package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

/**
 * Measurement for RMS voltage in volts with one unit. Unlike the power classes, the raw value is
 * not sign-extended, so voltage counts are taken as non-negative.
 */
public class OMPower_PlugLoadVolts extends OMeasurement
{
  protected float m_fCalibrationMultiplier;
  protected float m_fCalibrationOffset;

  public OMPower_PlugLoadVolts()
  {  
    m_strLongProp = olmessageBundle.getString("rms.voltage")+new String(" (V)");
    m_strProp = olmessageBundle.getString("rms.voltage");
    m_strAllPossibleUnits = new String[1];
    m_strAllPossibleUnits[0] = "V";
  
    m_iCurrentUnitIndex = 0;  
    m_iDefaultSIIndex = 0; // index into array of possible units that are in SI.
    m_iDefaultUSIndex = 0; // index into array of possible units that are in US.

	  m_strAllValuePatterns = new String[1];
    m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

    m_dblRoundingValues = new double[1];
    m_dblRoundingValues[0] = 0.01;

    m_dblMinWorkingReal = 0;
    
    m_fCalibrationMultiplier = (float) 1; 
    m_fCalibrationOffset = (float) 0; //plug load does not support an offset
  }




 
 
  @Override
  public Object clone()
  { OMPower_PlugLoadVolts dupe;
    // The calibration fields are copied explicitly after the superclass clone.
    dupe = (OMPower_PlugLoadVolts)super.clone();
    dupe.m_fCalibrationMultiplier = m_fCalibrationMultiplier;
    dupe.m_fCalibrationOffset = m_fCalibrationOffset;
    return dupe;  
  }




  @Override
  public double Xfer(int raw[])
  {double dbl;

    // The raw display returns the count exactly as received.
    if(m_bDisplayRaw)
    {
      return(double)(raw[0]);
    }


    // There is no -0.0 cleanup here; a negative multiplier with a zero count can yield -0.0 before
    // rounding.
    dbl = m_fCalibrationMultiplier * raw[0];
    return(ULGHelp.roundTo(dbl, m_dblRoundingValues[m_iCurrentUnitIndex]));
  }


  @Override
  public double Xfer(double raw[])
  {double dbl;

    // No 24-bit sign handling in this overload either; raw[0] is scaled directly.
    dbl = raw[0];
    dbl = dbl * (double)(m_fCalibrationMultiplier);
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
