package RalreVan.measurement.light;

import Graphing.ULGHelp;

/**
*  Light Intensity Object - Combination of raw values from float.
*  Produce Light Entensity in Lux units for MX2202.
*/

public class OMLightIntensityLux_Stats_MX2202 extends OMLightIntensityLux_MX2202  {
    
    /**
     * The raw int holds the bits of an IEEE-754 float already in lux, so no exponent decoding is
     * done.
     */
    public double Xfer (int[] iData) {
        if(m_bDisplayRaw)
            return (double)iData[0];
        
        double val = Float.intBitsToFloat(iData[0]);

        // The result is rounded to the current unit's step rather than by getNumDecPlaces().
        return ULGHelp.roundTo(val,m_dblRoundingValues[m_iCurrentUnitIndex]);
    }
    
    
    
}
