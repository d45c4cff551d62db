package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.logger.OLogger;
import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

//16-bit counts
public class OMRH_Sensirion_SHT31  extends OMeasurement implements OMTransfer_Function, ThresholdMeasurement
{

	public OMRH_Sensirion_SHT31()
	{
		initProperties();
	}
	public OMRH_Sensirion_SHT31(OLogger m_objLogger)
	{
		initProperties();
		this.m_objLogger = m_objLogger;
	}
	
	private void initProperties()
	{
		if (this.m_bDisplayRaw)
		{
			this.m_strLongProp = this.olmessageBundle.getString("relative.humidity");
			this.m_strProp = this.olmessageBundle.getString("rh");
			this.m_strAllPossibleUnits = new String[1];
			this.m_strAllPossibleUnits[0] = this.olmessageBundle.getString("raw");
			this.m_iCurrentUnitIndex = 0;
			this.m_iDefaultUSIndex = this.m_iCurrentUnitIndex;
			this.m_iDefaultSIIndex = this.m_iCurrentUnitIndex;
			this.m_strAllValuePatterns = new String[1];
			this.m_strAllValuePatterns[0] = "#,##0;-#,##0";
			this.m_dblRoundingValues	= new double[1];
			this.m_dblRoundingValues[0] = 1.0;//counts r integer
		}
		else
		{
			this.m_strLongProp = this.olmessageBundle.getString("relative.humidity");
			this.m_strProp = this.olmessageBundle.getString("rh");
			this.m_strAllPossibleUnits = new String[1];
			this.m_strAllPossibleUnits[0] = "%";
			this.m_iCurrentUnitIndex = 0;
			this.m_iDefaultSIIndex = this.m_iCurrentUnitIndex;
			this.m_iDefaultUSIndex = this.m_iCurrentUnitIndex;
			this.m_strAllValuePatterns = new String[1];
			this.m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
			this.m_dblRoundingValues	= new double[1];
			this.m_dblRoundingValues[0] = 0.001;
			this.m_dblMinWorkingReal = 1.0;
			this.m_dblMaxWorkingReal = 100;
		}
		// The full raw value is set in both display modes, because the working range and the
		// conversions depend on it.
		this.setFullRaw(65535.0);
	}

	@Override
	public double Xfer(int[] iarrReadings)//this must take these as input args so the instance can be shared with other instruments
	{
		//the integer array will have 2 values: value and sequence
        //iarrReadings[0] = Data[0]; //hrelt
        //iarrReadings[1] = sequence
		double ldbl;
		
		if (this.m_bDisplayRaw)
		{
			// In raw display mode this returns the humidity count in element 0.
			return ((double) iarrReadings[0]);
		}

		else
		{	
			
			// With 32768 counts the result is about 50.001 percent. It is clamped and then rounded
			// to 0.001.
			ldbl = 100.0 * (((double)iarrReadings[0])/65535.0);

			if (ldbl < 1)//no such thing as zero humidity
				ldbl = 1;
			else if (ldbl > 100)
				ldbl = 100;
			return (ULGHelp.roundTo(ldbl, this.getNumDecPlaces()));
		}	}

	public double RH(double value) {
		//convert raw counts to humidity
		double ldbl;
		ldbl = 100.0 * (value/65535.0);

		if (ldbl < 1)//no such thing as zero humidity
			return (1);
		else if (ldbl > 100)
			return (100);
		else
			return (ldbl);
	}

	/**
	 * Only the first argument is used. Unlike Xfer, the result is not rounded.
	 */
	@Override
	public double transferFunction(double value, double value2) {

		double ldbl;
		ldbl = 100.0 * (value/65535.0);

		if (ldbl < 1)//no such thing as zero humidity
			return (1);
		else if (ldbl > 100)
			return (100);
		else
			return (ldbl);
	}

	/**
	 * Get the real units range of the raw data.
	 * Returns: [0] minimum value in real units, [1] maximum value in real units
	 */
	@Override
	public double[] getSensorFullRange()
	{
		double[] dArrReturn = new double[2];
		dArrReturn[0] = 0.0;
		dArrReturn[1] = 100.0;
		return dArrReturn;
	}

	/**
	 * Get the real units range of the raw data.
	 * Returns: [0] minimum value in real units, [1] maximum value in real units
	 */
	@Override
	public double[] getSensorWorkingRange()
	{
		double[] dArrReturn = new double[2];
		if (this.m_bDisplayRaw)
		{
			dArrReturn[0] = 0.0;
			// This matches the full raw value set in initProperties.
			dArrReturn[1] = 65535.0;
		}
		else
		{
			dArrReturn[0] = 1.0;
			dArrReturn[1] = 100.0;
		}
		return dArrReturn;
	}

	/**
	 * Convert real-world units to raw counts without rounding to integer value
	 * Instances should get Y values first for ILogger, then convert to counts
	 * without rounding to pass into transfer functions
	 * @param value count value in input volts
	 * @param which which sensor number.  For multiple temp/pressure sensors
	 * @return double raw counts value in real-world units (not truncated!)
	 */
	@Override
	public double convertToWithoutRound(double value, int which)
	{
		// Counts and percent are not scaled here. The value passes through unchanged.
		return (value);
	}
	
	/**
	 * Convert raw counts to real-world units without rounding to integer value
	 * Instances should get Y values first in units of counts, then convert to
	 * real-world units without rounding to pass into transfer functions
	 * @param value raw count value to convert to real world units (not truncated!)
	 * @param which which sensor number.  For multiple temp/pressure sensors
	 * @return double raw count value in real-world units
	 */
	@Override
	public double convertFromWithoutRound(double value, int which)
	{
		return (value);
	}
}
