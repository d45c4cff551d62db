/*
 * Gives a pressure measurement that keeps all the parent's units, constructors and conversions. It
 * replaces only Xfer, where the temperature term comes straight from the input as float bits
 * instead of a thermistor conversion.
 */
package RalreVan.measurement.pressure;

import Graphing.ULGHelp;

public class OMPressure_Otter2 extends OMPressure_Otter
{
	public OMPressure_Otter2()
	{
		super();
	}
	
	public OMPressure_Otter2(byte[] rawCoefficients)
	{
		super(rawCoefficients);
	}
	
	public double Xfer(int[] iaInputData)
	{
		if (m_bDisplayRaw )
		{
			return iaInputData[0];
		}

	    double dblResult;

	    // As in the parent, the polynomial needs both the calibrated flag and a non-null array;
	    // otherwise the raw count is returned.
	    if (calibrated && flCoefficients != null)
		{
		    double  dblPMeas = iaInputData[0];
		    double  dblTMeas;
		    // temperature arrives as raw float bits
		    dblTMeas = Float.intBitsToFloat(iaInputData[1]);

		    dblResult = flCoefficients[0] + 
		    			flCoefficients[1] * dblTMeas + 
		    			flCoefficients[2] * dblPMeas + 
		    			flCoefficients[3] * dblTMeas * dblTMeas + 
		    			flCoefficients[4] * dblPMeas * dblPMeas + 
		    			flCoefficients[5] * dblTMeas * dblPMeas;
		    // psi to kPa
		    dblResult=dblResult * 6.89475729316836;
		    dblResult=ULGHelp.roundTo(dblResult, m_dblRoundingValues[0]);
		}
		else
		{
			dblResult=(double) iaInputData[0];	// uncalibrated: pass the raw reading through
		}
		return dblResult;
	}
}
