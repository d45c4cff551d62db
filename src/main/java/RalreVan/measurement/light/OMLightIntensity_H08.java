package RalreVan.measurement.light;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

import java.util.ResourceBundle;

/**
************************************************************************************
Converts the 8 bit light sensor value to a 16 bit value, then linearly to lux.

	dblParams[] Preferences:
		dblParams[0] = minrange in lux
		dblParams[1] = maxrange in lux
		dblParams[2] = roundTo value
 *
************************************************************************************
*/
public class OMLightIntensity_H08 extends OMLightIntensityLumens {
	/**
	 * This bundle is loaded once per class when the class is loaded.
	 */
	protected static ResourceBundle oLoggerSFBundle;
	static {
		oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");
	}
	/**
	 * The defaults are min 0, max 200 and rounding step 0.1; init_vars() replaces the names and
	 * range set by the superclass.
	 */
	public OMLightIntensity_H08() {
       	if(!m_bDisplayRaw) {
			m_dblParams = new double[3];
			m_dblParams[0]=0.0; m_dblParams[1]=200.0; m_dblParams[2]=0.1;
		}
		init_vars();
    }

	/**
	 * In raw mode the given parameters are ignored.
	 */
	public OMLightIntensity_H08(double[] _dblParams)
	{
		if(!m_bDisplayRaw)
	        m_dblParams = _dblParams;
		init_vars();
    }

	/**
	 * setFullRaw must come before the Xfer calls below, which read getFullRaw().
	 */
	protected void init_vars() {
		m_strLongProp = oLoggerSFBundle.getString("LongProp.LightIntensity.H08");
		m_strProp = oLoggerSFBundle.getString("Prop.LightIntensity.H08");
        setFullRaw((double)255);
		if(m_bDisplayRaw) {
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0;
		} else {
			m_strAllValuePatterns = new String[2];
			m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
			m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
			m_dblRoundingValues = new double[2];
			// In non-raw mode, m_dblParams needs at least three entries, because the rounding step
			// comes from m_dblParams[2].
			m_dblRoundingValues[0] = m_dblParams[2];
			m_dblRoundingValues[1] = m_dblParams[2];
		}
		// Set Working Range (i.e., minimum & maximum)
		int []iData=new int[3];
		// The scale is inverted: full raw gives the minimum and raw 0 gives the maximum.
		iData[0]=(int)getFullRaw();
		m_dblMinWorkingReal=Xfer(iData);
		iData[0]=0;
		m_dblMaxWorkingReal=Xfer(iData);
	}
    

	/**
	************************************************************************************
	Converts 8bit value to 16bit value, then to a lux.
	************************************************************************************
	*/
    public double Xfer (int[] iData) {
		// The caller's array is modified: iData[0] is overwritten with the scaled value.
		if(m_bDisplayRaw)
            return (double)iData[0];
		// Raw 0 is treated as 1 so that the result stays at or above zero. 0 maps to 256 - 128 =
		// 128, and 255 maps to 65280 - 128 = 65152.
		if(iData[0]==0)
			iData[0] = (iData[0]+1) << 8;
		else
			iData[0] = iData[0] << 8;
		iData[0] -= 128;
		// This maps onto the parameter range and then converts to lux, as for lumens per square
		// foot.
		return ULGHelp.roundTo(convertToMetric(Linear (iData[0], 65536.0, m_dblParams[0], m_dblParams[1])), getNumDecPlaces());
	}

	/**
	************************************************************************************
	* Returns a two element array consisting of minimum and maximum working ranges 
	* [min, max]
	*	The working range is the range the sensor can measure. The user set range is set by the
	*	user under sensor preferences.
	*
	* @return two element array consisting of minimum and maximum working range
	************************************************************************************
	*/
	public double[] getSensorWorkingRange() {
		double[] dblRange;
        // In raw mode the range is 0 to full raw (255), not the real-valued range.
        if(m_bDisplayRaw) {
			dblRange=new double[2];
			dblRange[0]= 0;
			dblRange[1]= getFullRaw();
		} else {
			dblRange=new double[2];
			dblRange[0]=m_dblMinWorkingReal;
			dblRange[1]=m_dblMaxWorkingReal;
		}
        return dblRange;
    }
}
