package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.logger.OLogger;
import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.temperature.OMTemp_Thermistor;

import interfaces.ThresholdMeasurement;

/**
 * Relative humidity from a raw humidity count, corrected by temperature and clamped to the range 1
 * to 100 percent.
 */
public class OMRH_Sensirion extends OMeasurement implements OMTransfer_Function, ThresholdMeasurement
{
	private boolean useAltCoefficients = false;
	private OMTransfer_Function		tempMeasurement = null;

	public OMRH_Sensirion()	{initProperties();}
	public OMRH_Sensirion(OLogger pobjLogger)
	{
		initProperties();
		this.m_objLogger = pobjLogger;
	}

	/**
	 * The flag has to be stored before initProperties runs, so that it is already in place when RH
	 * is first called.
	 */
	public OMRH_Sensirion(boolean useAltCoefficients) {
		this.useAltCoefficients  = useAltCoefficients;
		initProperties();
	}

	/**
	 * When a temperature measurement is attached, RH takes its temperature from that measurement
	 * rather than from the built-in thermistor conversion.
	 */
	public OMRH_Sensirion(OMTransfer_Function tempMeasurement, OLogger pobjLogger)	
	{
		this.tempMeasurement = tempMeasurement;
		this.m_objLogger = pobjLogger;	
		initProperties();
	}

	/**
	 * In raw display mode only the labels, units and integer formatting are set, and the method
	 * returns early, so the working limits are not set there.
	 */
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
		this.m_strLongProp = this.olmessageBundle.getString("relative.humidity.depends.on.temp.channel.1");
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

		// These working limits match the clamp in RH, so no displayed value falls outside 1 to
		// 100.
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
			
			// Element 0 holds the temperature reading and element 1 holds the humidity count. The
			// result is rounded to the number of decimal places set by the rounding value, which
			// is 0.001 here.
			return (ULGHelp.roundTo(RH(iarrReadings[0], iarrReadings[1], this.getFullRaw()),this.getNumDecPlaces()));
			
		}
	}
	
	/**
	 * FS_Counts is not used in this method. The result is always between 1.0 and 100.0.
	 */
	public double RH(double temp_C, double humidity_counts, double FS_Counts) 
	{
		double lrh;
		//compute relative humidity
		//alternate coefficients when requested or for newer serial numbers
		double coef;
		// The alternate flag takes priority over the serial number check. A logger whose serial
		// number is above 2300000 also gets the alternate coefficients.
		if (useAltCoefficients)
			coef  = -2.0468 + (humidity_counts * 0.0367) - (humidity_counts * 1.5955E-6 * humidity_counts);
		else
		{
			// When there is no logger, the standard coefficients are used.
			if ((this.m_objLogger != null) && (this.m_objLogger.getISerialNumber() > 2300000))
				coef  = -2.0468 + (humidity_counts * 0.0367) - (humidity_counts * 1.5955E-6 * humidity_counts);
			else
				coef  = -4.0 + (humidity_counts * 0.0405) - (humidity_counts * 2.8E-6 * humidity_counts);
		}
		//temperature comes from the attached temperature measurement if there is one
		double tempDegC;
		// Without an attached measurement, temp_C is treated as a raw count and passed to the
		// standard 12-bit thermistor conversion.
		if (tempMeasurement == null)
			tempDegC = OMTemp_Thermistor.Std12BitTempC(temp_C);
		else
			tempDegC = tempMeasurement.transferFunction(temp_C, 0.0);
		// The temperature correction is zero at 25 °C. With 2000 counts and 35 °C, the correction
		// is 10 × (0.01 + 0.16) = 1.7.
		lrh =  coef + (tempDegC - 25.0) * (0.01 + 0.00008 * humidity_counts);

		// Readings below 1 percent are raised to 1, and readings above 100 percent are lowered to
		// 100.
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
		// This method returns an unrounded value, unlike Xfer, which rounds.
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

	public OMTransfer_Function getTempMeasurement()
	{
		return (tempMeasurement);
	}

	/**
	 * Get the real units range of the raw data.
	 * Returns: [0] minimum value in real units, [1] maximum value in real units
	*/
	@Override
	public double[] getSensorWorkingRange()
	{

		double[] dArrReturn = new double[2];

		// In raw display mode, the working range is expressed in counts, from 0 up to the full raw
		// value.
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

	/**
	 * The new copy shares the same temperature measurement object as the original.
	 */
	@Override
	public Object clone()
	{
		OMRH_Sensirion  objThermistor = (OMRH_Sensirion)super.clone();
		objThermistor.tempMeasurement = this.tempMeasurement;
		return (objThermistor);
	}


}
