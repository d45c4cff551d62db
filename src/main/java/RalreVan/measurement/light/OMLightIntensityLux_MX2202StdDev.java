package RalreVan.measurement.light;

import Graphing.ULGHelp;

/**
*  Light Instensity Object - Combination of raw values from Exponential equation.
*  Produces Light Intensity in Lux unit for MX2202.
*/

public class OMLightIntensityLux_MX2202StdDev extends OMLightIntensityLux_MX2202  {
    
    /**
     * This needs two raw values; iData must hold at least two elements.
     */
    public double Xfer (int[] iData) {
        if(m_bDisplayRaw)
            return (double)iData[0];


        // Algebraically (a - b) - a is -b, so the result equals |LuxStdDev(iData[1])|; the value
        // of iData[0] cancels out.
        double val = Math.abs((LuxStdDev(iData[0]) - LuxStdDev(iData[1]))-LuxStdDev(iData[0])); 

        return ULGHelp.roundTo(val, getNumDecPlaces());
    }

    /**
     * This uses the same exponent and mantissa decoding as OMLightIntensityLux_MX2202.Xfer.
     */
    public static double LuxStdDev(int iData) {
        int exponent = iData >> 12 & 0x0F;
        int mantissa = iData & 0x0FFF;
	return Math.pow(2.0,exponent) * mantissa * 0.01;
    }

}
