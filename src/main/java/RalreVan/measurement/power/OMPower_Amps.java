package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.measurement.OMeasurement;

import interfaces.SensorListInterface;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Measurement class for communicating with the Phoenix logger.
 * Measures amperes.
 */
public class OMPower_Amps extends OMeasurement
{
	/** 
	 * Provide default values.
	 */
	public OMPower_Amps()
	{
		initDefaults();
	}

	/** 
	 * Get all constructor parameters needed to compute for real values.
	 * 
	 * @param pObjLogger The logger being measured.
	 * @param pMaxWorkingReal The maximum working real value.
	 */
	public OMPower_Amps(OLoggerUSBPhoenix pObjLogger, double pMaxWorkingReal)
	{
		initDefaults();
		m_objLogger = pObjLogger;
		// Without a logger from this constructor, transfer() fails when it reads the logging
		// interval.
		m_dblMaxWorkingReal = pMaxWorkingReal;
	}

	/**
	 * Set initial values for measurement.
	 */
	private void initDefaults()
	{
		m_strLongProp = olmessageBundle.getString("amps.requires.ah");
		m_strProp = olmessageBundle.getString("amps");

		m_strAllPossibleUnits = new String[1];
    	m_strAllPossibleUnits[0] = "A";
    	m_iCurrentUnitIndex = 0;
    	m_iDefaultSIIndex = 0;
    	m_iDefaultUSIndex = 0;
   		// Two patterns and rounding values are kept although only one unit exists, so index 1
   		// stays valid during unit conversion.
   		m_strAllValuePatterns = new String[2];
    	m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
    	m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
    	m_dblRoundingValues = new double[2];
    	m_dblRoundingValues[0] = 0.001;
    	m_dblRoundingValues[1] = 0.001;
		m_dblMinWorkingReal = 0.0;
	}
	
	/**
	 * Converts a raw value from a Phoenix Logger to a real value.
	 * 
	 * @param rawValues A single integer actual value recorded by the logger.
	 * @return The real representation of the raw value.
     */
	@Override
	public double Xfer(int rawValues[])
	{
        Logger logger = LogManager.getLogger(OMPower_Amps.class);
        logger.trace("Xfer: raw = " + Integer.toHexString(rawValues[0]));

        // Amps are derived from the amp hours sensor's converted value
        double dblArray[] = new double[rawValues.length];
        // The amp-hour sensor is looked up by the id -83 and must hold an OMPower_AmpHours, or the
        // cast fails; the result is already range-scaled and rounded.
        dblArray[0] = ((OMPower_AmpHours)SensorListInterface.useInstance().getSensorObject(-83).getMeasurementClass()).Xfer(rawValues);
				
		// Only element 0 is filled; the rest of the array stays 0.0 and is not read by transfer.
		return transfer(dblArray);
	}

	/**
	 * Converts a raw value from a Phoenix Logger to a real value.
	 * 
	 * @param rawValues An array of actual values recorded by the Phoenix, including ah.
	 * @return The real representation of the raw value.
     */
	@Override
	public double Xfer(double rawValues[])
	{
		return transfer(rawValues);
	}

	/**
	 * Calculates amps.
	 * 
	 * @param rawValues Ah values that will be used in the calculation.
	 * @return The real representation of the amp value.
	 */
	public double transfer(double rawValues[])
	{
		double loggerInterval = m_objLogger.getLoggingInterval();
		// The logging interval is taken in seconds and converted to hours; for example, 0.5 Ah
		// over a 900 s interval (0.25 h) gives 2.0 A.
		double denom = loggerInterval/3600.0;
		// A zero interval returns 0 instead of dividing by zero.
		if (denom == 0.0)
			return ULGHelp.roundTo(0.0, getNumDecPlaces());
		double amps = rawValues[0]/denom;
 		// Round to the appropriate number of decimal places.
        amps = ULGHelp.roundTo(amps, getNumDecPlaces());
		return amps;
	}
		
	@Override
	public double convertTo(double real, int nuUnit)
	{
		// If the number is bogus, don't bother converting it.
		if(real == -888.88) return(real);
		// -888.88 marks a missing reading and passes through unchanged; both conversions return
		// their input, so only rounding can change the value.
		if(m_iCurrentUnitIndex == 0 && nuUnit == 1)
            return (ULGHelp.roundTo(convertToUS(real), m_dblRoundingValues[nuUnit]));
		else if(m_iCurrentUnitIndex == 1 && nuUnit == 0)
            return (ULGHelp.roundTo(convertToMetric(real), m_dblRoundingValues[nuUnit]));

		return(real);
	}

	@Override
	public double convertFrom(double real, int nuUnit)
	{
		// If the number is bogus, don't bother converting it.
		if(real == -888.88) return(real);
        // Rounding here uses the current unit's rounding value, not the target unit's.
        if ((nuUnit == 1) && (m_iCurrentUnitIndex == 0))
            return (ULGHelp.roundTo(convertToMetric(real), m_dblRoundingValues[getUnitIndex()]));
		else if    ((nuUnit == 0) && (m_iCurrentUnitIndex == 1))
            return (ULGHelp.roundTo(convertToUS(real), m_dblRoundingValues[getUnitIndex()]));
		return (real);
	}

	@Override
	public double convertToWithoutRound(double real, int nuUnit)
	{
		// If the number is bogus, don't bother converting it.
		if(real == -888.88) return(real);
		if(m_iCurrentUnitIndex == 0 && nuUnit == 1)
			return(convertToUS(real));
		else if(m_iCurrentUnitIndex == 1 && nuUnit == 0)
			return(convertToMetric(real));
		return(real);
	}

	@Override
	public double convertFromWithoutRound(double real, int nuUnit)
	{
		// If the number is bogus, don't bother converting it.
		if(real == -888.88) return(real);
        if ((nuUnit == 1) && (m_iCurrentUnitIndex == 0))
                return(convertToMetric(real));
			else if	((nuUnit == 0) && (m_iCurrentUnitIndex == 1))
				return(convertToUS(real));
		return (real);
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
}
