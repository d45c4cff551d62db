package RalreVan.measurement.light;

import Graphing.ULGHelp;

/**
*  Light Instensity Object - Calculation of StdDev from raw data.
*  Produce Intensity in Lux unit for MX2202.
*/

public class OMLightIntensityLux_Stats_MX2202StdDev extends OMLightIntensityLux_Stats_MX2202  {
    
    /**
     * This needs two raw values; iData must hold at least two elements.
     */
    public double Xfer (int[] iData) {
        if(m_bDisplayRaw)
            return (double)iData[0];


        // (a - b) - a reduces to -b, so the result equals |float(iData[1])|.
        double val = Math.abs((Float.intBitsToFloat(iData[0]) - Float.intBitsToFloat(iData[1]))-Float.intBitsToFloat(iData[0])); 

        return ULGHelp.roundTo(val, getNumDecPlaces());
    }

}
