package RalreVan.measurement.light;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

/**
*  Light Instensity Object - Combination of raw values from Exponential equation.
*  Produces Light Intensity in Lux unit for MX2202.
*/

public class OMLightIntensityLux_MX2202 extends OMeasurement  {
    /**
     * Raw mode shows two decimals here, unlike the other light classes, and init() is skipped.
     */
    public OMLightIntensityLux_MX2202() {
        if(m_bDisplayRaw){
        
        
            m_strLongProp = olmessageBundle.getString("light.intensity");
            m_strProp = olmessageBundle.getString("intensity");
            m_strAllPossibleUnits = new String [1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex=0;
            m_iDefaultUSIndex=0; // Default Actual units (US)
            m_iDefaultSIIndex=0; // Default Actual units (Metric)
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.01;
        
            return;
        
        }  

        
        m_dblParams = new double[2];
        m_dblParams[0] = 0.0;
        m_dblParams[1] = 0.0;
        init();
    }
    
    /**
     * The caller's array is kept as is; in raw mode it is ignored.
     */
    public OMLightIntensityLux_MX2202(double[] dblParams) {

       	if(m_bDisplayRaw){

            m_strLongProp = olmessageBundle.getString("light.intensity");
            m_strProp = olmessageBundle.getString("intensity");
            m_strAllPossibleUnits = new String [1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex=0;
            m_iDefaultUSIndex=0; // Default Actual units (US)
            m_iDefaultSIIndex=0; // Default Actual units (Metric)

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.01;

        return;

        }  

       
 
        m_dblParams = dblParams;
        init();
    }
    
    
    /**
     * Index 0 is lux and index 1 is lumens per square foot, both shown to 0.01.
     */
    protected void init() {
        
        m_strLongProp = olmessageBundle.getString("light.intensity");
        m_strProp = olmessageBundle.getString("intensity");
        m_strAllPossibleUnits = new String [2];
        m_strAllPossibleUnits[0] = olmessageBundle.getString("lux");
        m_strAllPossibleUnits[1] = "lum/ft\u00b2";
        m_iCurrentUnitIndex=0;
        m_iDefaultSIIndex  = 0; // Default Display units (Metric)
        m_iDefaultUSIndex  = 1; // Default Display units (Us)
        
        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
        m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";
        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = 0.01;
        m_dblRoundingValues[1] = 0.01;  // Rounding values of representation in English units
        
        
        
        // The working range in lux is from 0 to 130000.
        m_dblMinWorkingReal = 0.0;
        m_dblMaxWorkingReal = 130000.0;
    }
    
    
    /**
     * Raw format: the top 4 bits of the low 16 are the exponent and the low 12 bits are the
     * mantissa; the result in lux is 2^exp * mant * 0.01. For example, 0x2064 has exp 2 and mant
     * 100, which gives 4 * 100 * 0.01 = 4.0 lux.
     */
    public double Xfer (int[] iData) {
        if(m_bDisplayRaw)
            return (double)iData[0];

        // Shift binds tighter than &, so this reads bits 12 to 15.
        int exponent = iData[0] >> 12 & 0x0f;
	int mantissa = iData[0] & 0x0fff;
        double val = Math.pow(2.0,exponent) * mantissa * 0.01;
        return ULGHelp.roundTo(val, getNumDecPlaces());
    }
    
    /**
     * Lumens per square foot to lux: 1 lum/ft² is 10.76396 lux.
     */
    public double convertToMetric (double dVal) {
        return dVal*10.76396;  // 1 lumen/FT = 10.76396 lumen/M
    }
    
    public double convertToUS (double dVal) {
        
        return dVal/10.76396;  // 1 lumen/FT = 10.76396 lumen/M
    }
    
    /**
     *   Converts base units (SI) to desired units.
     *   @param  dVal - value to be converted.
     *   @param  index - Desired unit index.
     *   @return converted value given a unit index.
     */
    public double convertTo(double dVal, int index) {
        // If current understanding of units is that it is SI(Metric),
        // and the desired units are US - apply a rounding of converted value
        if(m_iCurrentUnitIndex==0 && index==1)
            return ULGHelp.roundTo(convertToUS(dVal),m_dblRoundingValues[index]);
        // If current understanding is that it is US(Us),
        // and desired is SI(Metric) - apply a rounding of converted value
        if(m_iCurrentUnitIndex==1 && index==0)
            return ULGHelp.roundTo(convertToMetric(dVal),m_dblRoundingValues[index]);
        // The same unit, or any index other than 0 or 1, passes through unchanged.
        return dVal;
    }
    
    /**
     *   Converts desired units to base units.
     *   @param  dVal - value to be converted.
     *   @param  index - Desired unit index.
     *   @return converted value given a unit index.
     */
    public double convertFrom(double dVal, int index) {
        // Rounding uses the current unit's step, not the step of the index passed in.
        if(index==1 && m_iCurrentUnitIndex==0)
            return ULGHelp.roundTo(convertToMetric(dVal),m_dblRoundingValues[getUnitIndex()]);
        if(index==0 && m_iCurrentUnitIndex==1)
            return ULGHelp.roundTo(convertToUS(dVal),m_dblRoundingValues[getUnitIndex()]);
        return dVal;
    }
    
    /**
     * Same mapping as convertTo, but without rounding.
     */
    public double convertToWithoutRound(double dVal, int index) {
        if(m_iCurrentUnitIndex==0 && index==1)
            return convertToUS(dVal);
        if(m_iCurrentUnitIndex==1 && index==0)
            return convertToMetric(dVal);
        return dVal;
    }
    
    /**
     * Same mapping as convertFrom, but without rounding.
     */
    public double convertFromWithoutRound(double dVal, int index) {
        if(index==1 && m_iCurrentUnitIndex==0)
            return convertToMetric(dVal);
        if(index==0 && m_iCurrentUnitIndex==1)
            return convertToUS(dVal);
        return dVal;
    }
}
