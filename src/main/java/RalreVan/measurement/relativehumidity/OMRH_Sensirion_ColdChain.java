package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.logger.OLogger;
import RalreVan.measurement.OMTransfer_Function;

import interfaces.ThresholdMeasurement;

/**
 * This variant keeps its own temperature measurement field. Its RH ignores temperature entirely
 * and always uses the alternate coefficients.
 */
public class OMRH_Sensirion_ColdChain extends OMRH_Sensirion implements OMTransfer_Function, ThresholdMeasurement
{
	/**
	 * This field is separate from the private field in the parent, so the parent's RH never sees
	 * this value.
	 */
	private OMTransfer_Function		tempMeasurement2 = null;

	public OMRH_Sensirion_ColdChain()	{initProperties();}
	public OMRH_Sensirion_ColdChain(OLogger pobjLogger)
	{
		initProperties();
		this.m_objLogger = pobjLogger;
	}

	/**
	 * The argument is ignored, because RH here always uses the alternate coefficients.
	 */
	public OMRH_Sensirion_ColdChain(boolean useAltCoefficients) { initProperties(); }

	public OMRH_Sensirion_ColdChain(OMTransfer_Function tempMeasurement, OLogger pobjLogger)	
	{
		this.tempMeasurement2 = tempMeasurement;
		this.m_objLogger = pobjLogger;	
		initProperties();
	}

	private void initProperties()
	{
		if (this.m_bDisplayRaw) {
			this.m_strLongProp = olmessageBundle.getString("relative.humidity");
			this.m_strProp = olmessageBundle.getString("rh");
			this.m_strAllPossibleUnits = new String[1];
			this.m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			this.m_iCurrentUnitIndex = 0;
			this.m_iDefaultUSIndex = this.m_iCurrentUnitIndex;
			this.m_iDefaultSIIndex = this.m_iCurrentUnitIndex;
			this.m_strAllValuePatterns = new String[1];
			this.m_strAllValuePatterns[0] = "#,##0;-#,##0";
			this.m_dblRoundingValues	= new double[1];
			this.m_dblRoundingValues[0] = 1.0;
			return;
		}
		// Readings are shown with two decimal places, rounded to 0.01, rather than the parent's
		// three.
		this.m_strLongProp = this.olmessageBundle.getString("relative.humidity");
		this.m_strProp = this.olmessageBundle.getString("rh");
		this.m_strAllPossibleUnits = new String[1];
		this.m_strAllPossibleUnits[0] = "%";
		this.m_iCurrentUnitIndex = 0;
		this.m_iDefaultSIIndex = this.m_iCurrentUnitIndex;
		this.m_iDefaultUSIndex = this.m_iCurrentUnitIndex;
		this.m_strAllValuePatterns = new String[1];
		this.m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
		this.m_dblRoundingValues	= new double[1];
		this.m_dblRoundingValues[0] = 0.01;

		this.m_dblMinWorkingReal = 1.0;
		this.m_dblMaxWorkingReal = 100.0;
	}

	@Override
	public double Xfer(int[] iarrReadings)//this must take these as input args so the instance can be shared with other instruments
	{
		//Data as integers
		//iarrReadings[0] = Data[0]; //Temp T
        //iarrReadings[1] = Data[1]; //Temp RH
		if (this.m_bDisplayRaw)
		{
			return (iarrReadings[1]);

		} else
		{

			// Element 0 is passed as the temperature and element 1 as the humidity count. Since RH here
			// ignores temperature, only the second element affects the result.
			return (ULGHelp.roundTo(RH(iarrReadings[0], iarrReadings[1], this.getFullRaw()),this.getNumDecPlaces()));

		}
	}
	
	@Override
	public double RH(double temp_C, double humidity_counts, double FS_Counts) 
	{
		// With 1000 counts the result is −2.0468 + 36.7 − 1.5955 ≈ 33.06 percent.
		double lrh =  -2.0468 + (humidity_counts * 0.0367) - (humidity_counts * 1.5955E-6 * humidity_counts);
		if (lrh < 1.0) lrh = 1.0;
		else if (lrh > 100.0) lrh = 100.0;
		return lrh;
	}

	/**
	 * Same as Xfer but for two inputs instead of two array values
	 * @param fraw0 raw counts for temperature, units depend on getRawUnits()
	 * @param fraw1 raw counts for humidity, units depend on getRawUnits()
	 */
	@Override
	public double transferFunction(double fraw0, double fraw1)//this must take these as input args so the instance can be shared with other instruments
	{
		return (RH(fraw0, fraw1,  this.getFullRaw()));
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
	 * This returns this class's own field, which is the one the constructor set.
	 */
	@Override
	public OMTransfer_Function getTempMeasurement()
	{
		return (tempMeasurement2);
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
			dArrReturn[1] = getFullRaw();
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
		return (super.convertTo(value, which));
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
		return (super.convertFrom(value, which));
	}

	@Override
	public Object clone()
	{
		// This relies on the parent's clone, which copies the parent's field but not
		// tempMeasurement2.
		OMRH_Sensirion_ColdChain  objThermistor = (OMRH_Sensirion_ColdChain)super.clone();
		return (objThermistor);
	}


}
