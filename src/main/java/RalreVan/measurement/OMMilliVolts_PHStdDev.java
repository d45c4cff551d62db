package RalreVan.measurement;

import Graphing.ULGHelp;

public class OMMilliVolts_PHStdDev extends OMMilliVolts_PH
{
		//overridden by children classes to implement some equation
		//specific to the subsystem
	public double Xfer(int [] iRaw)
	{
		if (m_bDisplayRaw)	return iRaw[0];
		
                		//offset by 32768, scaled by 2.048/4 over 2^15-1, converted to mV
		double dblMV1 = rawToMillivolts(iRaw[0]);   
		// The second value is the first raw count minus the second. Because the conversion is
		// linear, the result is iRaw[1] scaled to mV with the offset cancelled.
		double dblMV2 = rawToMillivolts(iRaw[0]-iRaw[1]);   

		return ULGHelp.roundTo(Math.abs(dblMV2 - dblMV1), getNumDecPlaces());
	}
}
