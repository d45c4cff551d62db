package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

/**
 * Measurement class for communicating with the Phoenix logger.
 * Measures power factor.
 */
public class OMPower_PlugLoadPowerFactor extends OMeasurement
{
	/** A value used to multiply readings to calibrate them. */
    protected float m_fCalibrationMultiplier;

    /** A value used to offset readings to calibrate them. */
	protected float m_fCalibrationOffset;
	
	/** 
	 * Provide default values.
	 */
	public OMPower_PlugLoadPowerFactor()
	{
		// The long label adds the localized unit abbreviation in parentheses.
		m_strLongProp = olmessageBundle.getString("power.factor")+new String(" (")+olmessageBundle.getString("pf")+new String(")");
		m_strProp = olmessageBundle.getString("power.factor");

		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("pf");
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = 0.01;
		m_dblMinWorkingReal = 0.0;
		
		// The calibration fields are stored and cloned but neither conversion uses them.
		m_fCalibrationMultiplier = 1;
		m_fCalibrationOffset = 0;
	}
	
	/**
	 * Used to clone these items
	 */
	@Override
	public Object clone()
	{
		// Do the cloning of the base class
		OMPower_PlugLoadPowerFactor instance = (OMPower_PlugLoadPowerFactor)super.clone();
		
		// Copy starting values
		instance.m_fCalibrationMultiplier = m_fCalibrationMultiplier;
		// Both calibration fields are copied so a clone keeps the source's settings.
		instance.m_fCalibrationOffset = m_fCalibrationOffset;
		
		return instance;
	}
	
	/**
	 * Converts a raw value from a logger to a real value.
     * If in raw mode this method returns the sign-corrected raw value.
	 * 
	 * @param rawValues An integer value recorded from the Phoenix.
	 * @return The real (non raw) representation of the raw value.
     */
	@Override
	public double Xfer(int rawValues[])
	{
		// This is to fix the issue with the short not being represented
		// by the correct 2's complement number when it comes in as a
		// regular integer
		if (rawValues[0]>32767) rawValues[0] -= 65536;

		// The raw value is sign-corrected before raw mode returns it, so raw output can be
		// negative.
		if(m_bDisplayRaw)	// In case we are in raw mode
			return(rawValues[0]);
		
		// Convert the raw value to a real value
		double pfValue = ((double)rawValues[0])/32767.0;
		// Full scale 32767 maps to 1.0; for example, a raw 65535 becomes -1, giving about
		// -0.00003, which rounds to -0.0.
		pfValue = ULGHelp.roundTo(pfValue, m_dblRoundingValues[m_iCurrentUnitIndex]);
		
		return pfValue;
	}

	/**
	 * Converts a raw value from a Phoenix Logger to a real value.
	 * 
	 * @param rawValues A double value recorded from the Phoenix.
	 * @return The real representation of the raw value.
     */
	@Override
	public double Xfer(double rawValues[])
	{
		// This is to fix the issue with the short not being represented
		// by the correct 2's complement number when it comes in as a
		// regular integer
		if (rawValues[0] > 32767.0) rawValues[0] -= 65536.0;
		
		// Convert the raw value to a real value
		double pfValue = rawValues[0]/32767.0;
		// For example, raw 16384 gives about 0.50; values above 32767 are treated as negative
		// 16-bit numbers.
		pfValue = ULGHelp.roundTo(pfValue, m_dblRoundingValues[m_iCurrentUnitIndex]);
		
		return pfValue;
	}
	
	/**
	 * Converts a value to desired units. Currently does nothing.
	 * 
	 * @param real Real representation in current units.
	 * @param newUnit The Unit to be converted to.
	 * @return Real representation in the new units.
	 */
	@Override
	public double convertTo(double real, int newUnit)
	{
		return(real);
	}

	/**
	 * Converts a value from one units to another. Currently does nothing.
	 * 
	 * @param value Real representation in current units.
	 * @param newUnit The Unit to be converted to.
	 * @return Real representation in new units.
	 */
	@Override
	public double convertFrom(double value, int newUnit)
	{
		return(value);
	}

	/**
	 * Converts a value to desired units without rounding. Currently does
	 * nothing.
	 * 
	 * @param real Real representation in current units.
	 * @param newUnit The Unit to be converted to.
	 * @return Real representation in the new units.
	 */
	@Override
	public double convertToWithoutRound(double real, int newUnit)
	{
		return(real);
	}

	/**
	 * Converts a value to desired units without rounding. Currently does
	 * nothing.
	 * 
	 * @param real Real representation in current units.
	 * @param newUnit The Unit to be converted to.
	 * @return Real representation in the new units.
	 */
	@Override
	public double convertFromWithoutRound(double real, int newUnit)
	{
		return(real);
	}
	
	/**
	 * Converts to Metric units
	 * 
	 * @param real Real representation in current unit.
	 */
	public static double convertToMetric(double real)
	{
		return(real);
	}
	
	/**
	 * Converts to US units
	 * 
	 * @param real Real representation in current units.
	 */
	public static double convertToUS(double real)
	{
		return(real);
	}

	/** 
	 * Sets the multiplier used in determining the calibrated value.
	 */
	public void setCalibrationMultiplier(float calibrationMultiplier)
	{
		m_fCalibrationMultiplier = calibrationMultiplier;
	}
	
	/** 
	 * Gets the multiplier used in determining the calibrated value.
	 */
	public float getCalibrationMultiplier()
	{
		return m_fCalibrationMultiplier;
	}
	

	/** 
	 * Sets the offset used in determining the calibrated value.
	 */
	public void setCalibrationOffset(float calibrationOffset)
	{
		m_fCalibrationOffset = calibrationOffset;
	}
	
	/** 
	 * Gets the offset used in determining the calibrated value.
	 */
	public float getCalibrationOffset()
	{
		return m_fCalibrationOffset;
	}        
}
