package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.logger.OLogger;
import RalreVan.measurement.OMTransfer_Function;

/**
 * This variant reports the spread in RH that corresponds to one standard deviation of the humidity
 * count.
 */
public class OMRH_SensirionStdDev extends OMRH_Sensirion
{
	public OMRH_SensirionStdDev()	{super();}
	public OMRH_SensirionStdDev(OLogger pobjLogger) { super(pobjLogger);}
	public OMRH_SensirionStdDev(boolean useAltCoefficients) { super(useAltCoefficients);	}
	public OMRH_SensirionStdDev(OMTransfer_Function tempMeasurement, OLogger pobjLogger) { super(tempMeasurement,pobjLogger);}

	@Override
	public double Xfer(int[] iarrReadings)//this must take these as input args so the instance can be shared with other instruments
	{

		//Data as integers
		//iarrReadings[0] = Data[0]; //Temp T
        //iarrReadings[1] = standard deviation value
        //iarrReadings[2] = mean value for standard deviation
		if (this.m_bDisplayRaw)
		{
			return (iarrReadings[1]);//pass sd back to channel value - not channel units - should receive 2 values from OL
		} else
		{
			// Element 2 holds the mean count and element 1 holds the standard deviation. Because
			// the clamp in RH can flatten the gap near either limit, the spread comes out smaller
			// there.
			double dMin = RH(iarrReadings[0], iarrReadings[2], this.getFullRaw());
			double dMax = RH(iarrReadings[0], iarrReadings[2] + iarrReadings[1], this.getFullRaw());
			// Taking the absolute value keeps the result non-negative whatever the sign of the
			// difference.
			return (ULGHelp.roundTo(Math.abs(dMax -dMin), this.getNumDecPlaces()));
		}
	}
}
