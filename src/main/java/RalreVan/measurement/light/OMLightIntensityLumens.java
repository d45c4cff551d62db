package RalreVan.measurement.light;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

/**
 *  Extends light intensity API to include the lumens measurement.
 */
public class OMLightIntensityLumens extends OMeasurement  {

    /**
     * In raw mode only a single "raw" unit with whole-number display is set up and init() is
     * skipped, so the lux/lum-per-square-foot tables and working range are never filled.
     */
    public OMLightIntensityLumens() {
       	if(m_bDisplayRaw){


            m_strLongProp = olmessageBundle.getString("light.intensity");
            m_strProp = olmessageBundle.getString("intensity");
            m_strAllPossibleUnits = new String [1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex=0;
            m_iDefaultUSIndex=0; // Default Actual units (US)
            m_iDefaultSIIndex=0; // Default Actual units (Metric)
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;

        return;

        }  

        // Both parameters default to zero when none are given.
        m_dblParams = new double[2];
        m_dblParams[0]=0.0;
        m_dblParams[1]=0.0;
        init();
    }

    public OMLightIntensityLumens(double[] dblParams) {

       	if(m_bDisplayRaw){

            m_strLongProp = olmessageBundle.getString("light.intensity");
            m_strProp = olmessageBundle.getString("intensity");
            m_strAllPossibleUnits = new String [1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex=0;
            m_iDefaultUSIndex=0; // Default Actual units (US)
            m_iDefaultSIIndex=0; // Default Actual units (Metric)

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;

        return;

        }  

       
 
        // The caller's array is kept as is, not copied.
        m_dblParams = dblParams;
        init();
    }


    /**
     * Index 0 is lux and index 1 is lumens per square foot; every conversion method below relies
     * on that order.
     */
    protected void init() {

        m_strLongProp = olmessageBundle.getString("light.intensity");
        m_strProp = olmessageBundle.getString("intensity");
        m_strAllPossibleUnits = new String [2];
        m_strAllPossibleUnits[0] = olmessageBundle.getString("lux");
        m_strAllPossibleUnits[1] = "lum/ft\u00b2"; 
                                                                      // Lumens per square Foot
        m_iCurrentUnitIndex=0;
        m_iDefaultSIIndex  = 0; // Default Display units (Metric)
        m_iDefaultUSIndex  = 1; // Default Display units (Us)

        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
        m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = 0.1;
        m_dblRoundingValues[1] = 0.1;  // Rounding values of representation in English units

        // The working range is given in lux, and 10.7639 lux is one lumen per square foot.
        m_dblMinWorkingReal = 10.7639;
        m_dblMaxWorkingReal = 32291.7;
    }


    /**
     * The first raw value is scaled linearly from 0..getFullRaw() onto 0..3000 lumens per square
     * foot, then converted to lux. For example, half of full raw gives 1500 * 10.76396, about
     * 16145.9 lux.
     */
    public double Xfer (int[] iData) {
        if(m_bDisplayRaw)
            return (double)iData[0];
        return ULGHelp.roundTo(convertToMetric(Linear (iData[0],getFullRaw(),0.0,3000.0)),getNumDecPlaces());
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
        // Rounding here uses the current unit's step, not the step of the index passed in.
        if(index==1 && m_iCurrentUnitIndex==0)
            return ULGHelp.roundTo(convertToMetric(dVal),m_dblRoundingValues[getUnitIndex()]);
        if(index==0 && m_iCurrentUnitIndex==1)
            return ULGHelp.roundTo(convertToUS(dVal),m_dblRoundingValues[getUnitIndex()]);
        return dVal;
    }

    /**
     * Same mapping as convertTo, but without rounding, so repeated conversions do not build up
     * rounding error.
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
