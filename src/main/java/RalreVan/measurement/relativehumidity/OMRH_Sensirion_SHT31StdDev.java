package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.logger.OLogger;

//16-bit std dev version
public class OMRH_Sensirion_SHT31StdDev extends OMRH_Sensirion_SHT31
{
	public OMRH_Sensirion_SHT31StdDev()	{super();}
	public OMRH_Sensirion_SHT31StdDev(OLogger pobjLogger) { super(pobjLogger);}

	@Override
	public double Xfer(int[] iarrReadings)//this must take these as input args so the instance can be shared with other instruments
	{
		//the integer array will have ... values: value, std dev, sequence
        //iarrReadings[0] = Data[0]; //hrel
        //iarrReadings[1] = std dev
        //iarrReadings[2] = sequence
		double ldbl;
		double ldbl2;
		if (this.m_bDisplayRaw)
		{
			return ((double) iarrReadings[1]);
		}
		else
		{
			ldbl = 100.0 * (((double)iarrReadings[0])/65535.0); 
			// The integer subtraction happens before the division. With a standard deviation of
			// 655 counts, the spread is about 0.999 percent. No clamp is applied, so the result is
			// linear across the whole range.
			ldbl2 = 100.0 * ((iarrReadings[0] - iarrReadings[1])/65535.0);//subtract std dev from shunt value
			return (ULGHelp.roundTo(Math.abs(ldbl2 - ldbl),this.getNumDecPlaces()));
		}
	}
}
