/*
 * Describes rain as a measurement in millimetres or inches, each with its own display pattern and
 * rounding step, and converts between the two by the factor 25.4. The rounded
 * convertTo/convertFrom pair and the unrounded pair take the same branches. A conversion happens
 * only when the current unit index and the requested index differ, and the value -888.88 passes
 * through all four untouched. In raw display mode the constructor sets only the property names, so
 * the base class's unit tables stay in effect.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import RalreVan.measurement.h21.OMeasurementH21;

/**
 * 
 * this class handles Rain measured in millimeters or inches
 */
public class OMRain_HWS extends OMeasurementH21 {
	public OMRain_HWS() {
		super();

		m_strLongProp = olmessageBundle.getString("rain");
		m_strProp = olmessageBundle.getString("rain");

		// Indexes 0 and 1 line up across the unit, pattern and rounding arrays (0 millimetres, 1
		// inches), so any added unit must extend all three.
		if (!m_bDisplayRaw) {
			m_strAllPossibleUnits = new String[2];
			m_strAllPossibleUnits[0] = "mm";
			m_strAllPossibleUnits[1] = "in";

			m_iCurrentUnitIndex = 0;		
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 1;						 
	
			m_strAllValuePatterns = new String[2];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
			m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";

			m_dblRoundingValues = new double[2];
			m_dblRoundingValues[0] = 0.01;
			m_dblRoundingValues[1] = 0.001;
	  		                              				
			m_dblMinWorkingReal = 0d;
			m_dblMaxWorkingReal = 101.6;	
		}
	}
	
    public double convertToMetric(double value) {
        return value * 25.4;
    }

    public double convertToUS(double value) {
        return value / 25.4;
    }

    @Override
    public double convertTo(double value,int iIndex) {		
		// if inhibit, don't allow the conversion
		if (value == -888.88) {
			return value;
		}

	    // Converting the stored value into unit iIndex rounds to that target's step: 25.4 mm gives
	    // 25.4 / 25.4 = 1.0, rounded to 0.001.
	    if (m_iCurrentUnitIndex == 0 && iIndex == 1) {
	         return ULGHelp.roundTo(convertToUS(value), m_dblRoundingValues[iIndex]);
	    }
	
		else if (m_iCurrentUnitIndex == 1 && iIndex == 0) {
	        return ULGHelp.roundTo(convertToMetric(value), m_dblRoundingValues[iIndex]);
		}

		else {
	       	return value;
	   	}
    }   

    @Override
    public double convertFrom(double value, int iIndex) {

		// if inhibit, don't allow the conversion
		if (value == -888.88) {
			return value;
		}

		// Here the value is in unit iIndex and is brought back to the current unit, rounded with
		// the step at getUnitIndex(); with millimetres current, 1.0 in becomes 25.4.
		if (iIndex == 1 && m_iCurrentUnitIndex == 0) {
            return ULGHelp.roundTo(convertToMetric(value), m_dblRoundingValues[getUnitIndex()]);
	    }

		else if (iIndex == 0 && m_iCurrentUnitIndex == 1) {
	        return ULGHelp.roundTo(convertToUS(value), m_dblRoundingValues[getUnitIndex()]);
		}

		else {
	       	return value;
	   	}
	}	

	//------- conversion without rounding ----
	@Override
	public double convertToWithoutRound(double value, int iIndex) {
		
		// if inhibit, don't allow the conversion
		if (value == -888.88) {
			return value;
		}

	    if (m_iCurrentUnitIndex == 0 && iIndex == 1) {
	         return convertToUS(value);
	    }
	
		else if (m_iCurrentUnitIndex == 1 && iIndex == 0) {
	        return convertToMetric(value);
		}

		else {
	       	return value;
	   	}
    }   

	//------- conversion without rounding ----
    @Override
    public double convertFromWithoutRound(double value, int iIndex) {

		// if inhibit, don't allow the conversion
		if (value == -888.88) {
			return value;
		}

		if (iIndex == 1 && m_iCurrentUnitIndex == 0) {
            return convertToMetric(value);
	    }

		else if (iIndex == 0 && m_iCurrentUnitIndex == 1) {
	        return convertToUS(value);
		}

		else {
	       	return value;
	   	}
	}


}
