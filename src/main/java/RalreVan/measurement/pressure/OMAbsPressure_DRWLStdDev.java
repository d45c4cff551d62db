/*
 * Turns a raw reading into a pressure spread in kPa. When calibrated, it evaluates the inherited
 * six-coefficient polynomial twice with the same thermistor temperature, once at raw[2] and once
 * at raw[2] - raw[1]. It converts each result from psi to kPa and returns the rounded absolute
 * difference. Otherwise it returns raw[0].
 */
package RalreVan.measurement.pressure;

import Graphing.ULGHelp;

import RalreVan.measurement.temperature.OMTemp_Thermistor_DRWL;

public class OMAbsPressure_DRWLStdDev extends OMAbsPressure_DRWL 
{

	public double Xfer(int inComingRaw[])
	{
		
		if(m_bDisplayRaw)
		{
			return  inComingRaw[0];
		}
		
		if(calibrated && coefficients != null)				//if they've calibrated it
		{
							
			// raw[0] is the thermistor count here, read on the same 1023 full scale as in the
			// parent class.
			double temp = OMTemp_Thermistor_DRWL.StdXBitTempC(
					inComingRaw[0],1023.0);
			double x1 = inComingRaw[1];
			// With x2 = 500 and x1 = 20, the polynomial runs at 500 and at 480, so the result is
			// the pressure change across x1 counts.
			double x2 = inComingRaw[2];
			
		// difference between the pressure at x2 and at x2 - x1
		return ULGHelp.roundTo( Math.abs(( 	
				 psiTokPa( 
					 coefficients[0]+
					 coefficients[1]*temp +
					 coefficients[2]*x2 + 
					 coefficients[3]*temp*temp +
					 coefficients[4]*x2*x2 +
					 coefficients[5]*temp*x2 )
					
					 -
					 
					 psiTokPa(
										 coefficients[0]+
										 
										 coefficients[1]*temp +
										 coefficients[2]*(x2-x1) +
										 coefficients[3]*temp*temp +
										 coefficients[4]*(x2-x1)*(x2-x1) +
										 coefficients[5]*temp*(x2-x1)
					 ) )),
								 getNumDecPlaces()); 
		}

		return inComingRaw[0]; 
	}

}
