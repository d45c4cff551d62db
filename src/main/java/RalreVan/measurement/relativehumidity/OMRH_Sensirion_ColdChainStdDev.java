package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.logger.OLogger;
import RalreVan.measurement.OMTransfer_Function;

/**
 * This variant gives the spread for one standard deviation using the cold chain formula, with no
 * temperature correction.
 */
public class OMRH_Sensirion_ColdChainStdDev extends OMRH_Sensirion_ColdChain
{
	public OMRH_Sensirion_ColdChainStdDev()	{super();}
	public OMRH_Sensirion_ColdChainStdDev(OLogger pobjLogger) { super(pobjLogger);}
	
	public OMRH_Sensirion_ColdChainStdDev(OMTransfer_Function tempMeasurement, OLogger pobjLogger) { super(tempMeasurement,pobjLogger);}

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
			// Element 2 holds the mean count and element 1 holds the standard deviation. The clamp
			// in RH can make the spread smaller near 1 or 100.
			double dMin = RH(iarrReadings[0], iarrReadings[2], this.getFullRaw());
			double dMax = RH(iarrReadings[0], iarrReadings[2] + iarrReadings[1], this.getFullRaw());
			return (ULGHelp.roundTo(Math.abs(dMax -dMin), this.getNumDecPlaces()));
		}
	}

	@Override
	public Object clone()
	{
		OMRH_Sensirion_ColdChainStdDev  objThermistor = (OMRH_Sensirion_ColdChainStdDev )super.clone();
		return (objThermistor);
	}


}
