package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

/**
 * Measurement class for communicating with the Phoenix logger.
 * Measures RMS amperes.
 */
public class OMPower_PlugLoadAmps extends OMeasurement
{
	/** A value used to multiply readings to calibrate them. */
    protected float m_fCalibrationMultiplier;

    /** A value used to offset readings to calibrate them. */
	protected float m_fCalibrationOffset;
	
	/** 
	 * Provide default values.
	 */
	public OMPower_PlugLoadAmps()
	{
		// The long label adds an "(A)" unit suffix to the localized name.
		m_strLongProp = olmessageBundle.getString("rms.current")+new String(" (A)");
		m_strProp = olmessageBundle.getString("rms.current");

		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = "A";
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0.0000;-#,##0.0000";
		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = 0.0001;
		m_dblMinWorkingReal = 0.0;
		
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
		OMPower_PlugLoadAmps instance = (OMPower_PlugLoadAmps)super.clone();
		
		// Copy starting values
		instance.m_fCalibrationMultiplier = m_fCalibrationMultiplier;
		// Both calibration fields are copied so a clone converts readings the same way as its
		// source.
		instance.m_fCalibrationOffset = m_fCalibrationOffset;
		
		return instance;
	}
	
	/**
	 * Converts a raw value from a logger to a real value.
     * If in raw mode this method returns the raw value unchanged.
	 * 
	 * @param rawValues An integer value recorded from the Phoenix.
	 * @return The real (non raw) representation of the raw value.
     */
	@Override
	public double Xfer(int rawValues[])
	{
		// Raw mode returns the reading with no calibration or rounding.
		if(m_bDisplayRaw)	// In case we are in raw mode
			return(rawValues[0]);

		// Only the multiplier is applied; the calibration offset is stored but not used here.
		double amps = m_fCalibrationMultiplier*rawValues[0];
		// For example, a multiplier of 0.5 and a raw value of 3 give 1.5 A, rounded to 0.0001.
		amps = ULGHelp.roundTo(amps, m_dblRoundingValues[m_iCurrentUnitIndex]);

		return amps;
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
		// The double overload ignores raw mode and always applies calibration.
		double amps = m_fCalibrationMultiplier*rawValues[0];
		amps = ULGHelp.roundTo(amps, m_dblRoundingValues[m_iCurrentUnitIndex]);

		return amps;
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
	 * Converts to metric units; the value is unchanged.
	 */
	public static double convertToMetric(double real)
	{
		return(real);
	}
	
	/**
	 * Converts to US units; the value is unchanged.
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
