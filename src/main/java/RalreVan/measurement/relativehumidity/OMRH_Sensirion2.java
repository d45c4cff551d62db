package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.logger.OLogger;

/**
 * This variant does not use an attached temperature measurement or the alternate coefficients
 * flag. Its constructors do not call initProperties here.
 */
public class OMRH_Sensirion2 extends OMRH_Sensirion
{
	public OMRH_Sensirion2()	{	}
	public OMRH_Sensirion2(OLogger pobjLogger)
	{
		this.m_objLogger = pobjLogger;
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
			
			return (ULGHelp.roundTo(RH(iarrReadings[0], iarrReadings[1], this.getFullRaw()),this.getNumDecPlaces()));
			
		}
	}
	
	@Override
	public double RH(double temp_C, double humidity_counts, double FS_Counts) 
	{
		double coef;
		// When there is no logger, the standard coefficients are used.
		if ((this.m_objLogger != null) && (this.m_objLogger.getISerialNumber() > 2300000))
			coef  = -2.0468 + (humidity_counts * 0.0367) - (humidity_counts * 1.5955E-6 * humidity_counts);
		else
			coef  = -4.0 + (humidity_counts * 0.0405) - (humidity_counts * 2.8E-6 * humidity_counts);

		//the temperature arrives as the bit pattern of a 32-bit float
		double Ta = Float.intBitsToFloat((int) temp_C);
		// Ta is read as a temperature in degrees Celsius without any thermistor conversion. The
		// result is clamped to 1 to 100 below.
		double humidity = (Ta - 25.0) * (0.01 + 0.00008 * humidity_counts) + coef;

		if (humidity < 1.0)
			humidity = 1.0;
		else if (humidity > 100.0)
			humidity = 100.0;

		return humidity;
	}

}
