package RalreVan.measurement.light;

import Graphing.ULGHelp;

/**  Converts light intensity sensor voltage to light level in lumens. */

public class OMLightIntensityPendant extends OMLightIntensityLumens  {

	/**
	 * The superclass constructor has already run, including its own init() call; here init() is
	 * run again and the working range is widened.
	 */
	public OMLightIntensityPendant() {
	 // Use constructor for OMLightIntensityLumens in raw mode
       	if(m_bDisplayRaw)
            return;
        /* if not raw mode, initialize these dependent info */
        m_dblParams = new double[2];
        // Both parameters default to zero.
        m_dblParams[0]=0.0; m_dblParams[1]=0.0;
        init();
        m_dblMinWorkingReal = 0.0; 
        // This maximum differs slightly from the 322917.0 set in the other constructor.
        m_dblMaxWorkingReal = 322918.8;
    }


	public OMLightIntensityPendant(double[] _dblParams) {
	
	 // Use constructor for OMLightIntensityLumens in raw mode
       	if(m_bDisplayRaw)
            return;
        /* if not raw mode, initialize these dependent info */
        m_dblParams = _dblParams;
        // The superclass constructor has already applied the same parameters.
        init();
        m_dblMinWorkingReal = 0.0; 
        m_dblMaxWorkingReal = 322917.0;
    }

 
    /**
     * The decoded value is in lumens per square foot and is converted to lux. For example, raw
     * 0x95 gives (5 + 16) * 8 * 2^1 = 336, which is about 3616.7 lux.
     */
    public double Xfer (int[] iData){
        if(m_bDisplayRaw)
            return (double)iData[0];
	double dVal;
	// Raw values below 128 are used directly; above, the low 4 bits are the mantissa and bits 4-6 the exponent
	dVal = iData[0]<128? (double)iData[0] : ((double)(iData[0]%16)+16.0)*8.0*Math.pow(2,(double)((iData[0]>>4)&7));
	
	
	return ULGHelp.roundTo(convertToMetric(dVal),getNumDecPlaces());
    }
}
