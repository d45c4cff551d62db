/*
 * Turns a raw word holding the bits of a 32-bit float into a reference level in metres, and
 * converts between metres and feet by the factor 0.3048. In raw display mode the constructor sets
 * a single raw unit and Xfer returns the first raw integer as is; otherwise init() builds the
 * two-unit tables. Conversions act only when the current and requested unit indexes differ. The
 * rounded pair uses the target's step going out and the step at getUnitIndex() coming back.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

//---------------------------------------------------------------------------
// this class handles Reference Depth measurement and all its conversions
//---------------------------------------------------------------------------
public class OMReferenceDepth extends OMeasurement {
	public OMReferenceDepth() {
		super();

		if (m_bDisplayRaw) {
			m_strLongProp = olmessageBundle.getString("reference.level");
			m_strProp = olmessageBundle.getString("reference.level");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0;
		} else{
			// init() is protected and called from the constructor, so a subclass override runs
			// before that subclass's own field initializers.
			init();
		}
	}
	
	protected void init(){
		m_strLongProp = olmessageBundle.getString("reference.level");
		m_strProp = olmessageBundle.getString("reference.level");
		m_strAllPossibleUnits = new String[2];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("meters");
		m_strAllPossibleUnits[1] = olmessageBundle.getString("feet");

		m_iCurrentUnitIndex = 0;		
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 1;						 

		m_strAllValuePatterns = new String[2];
		m_strAllValuePatterns[0] = "#,##0.0000;-#,##0.0000";
		m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";

		// The 16-suffixed pattern and rounding arrays repeat the standard ones entry for entry in
		// the same index order, 0 metres and 1 feet.
		m_strAllValuePatterns16 = new String[2];
		m_strAllValuePatterns16[0] = "#,##0.0000;-#,##0.0000";
		m_strAllValuePatterns16[1] = "#,##0.000;-#,##0.000";
 
		m_dblRoundingValues = new double[2];
		m_dblRoundingValues[0] = 0.0001;
		m_dblRoundingValues[1] = 0.001;

		m_dblRoundingValues16 = new double[2];
		m_dblRoundingValues16[0] = 0.0001;
		m_dblRoundingValues16[1] = 0.001;		
	}
	
	/*
	Method:		Xfer(int iRawData)
	Description:	Transpose the passed Raw count into units.
	Input:    		iRawData passed in raw counts; the first value holds the bits of a 32-bit float.
	Returns:    	Measurement in units.
	*/    

	@Override
	public double Xfer(int a_iRawDataAr[]) {   
		if (m_bDisplayRaw) {
			return (a_iRawDataAr[0]);
		}
		int	iValue = a_iRawDataAr[0];
		float theResult;
		try {
			// Float.intBitsToFloat reinterprets the int's bits as an IEEE 754 single rather than
			// converting its numeric value; the float is then widened and rounded to
			// getNumDecPlaces() decimals.
			theResult = Float.intBitsToFloat(iValue);
			return ULGHelp.roundTo(theResult,getNumDecPlaces());
		}
		catch (Exception e) {
			// If the reinterpretation or the rounding throws, the raw integer itself is returned
			// unscaled.
			return (iValue);
		}
	}

    @Override
    public double convertTo(double value, int iIndex) {		
	    if (m_iCurrentUnitIndex == 0 && iIndex == 1) {
	         // Metres to feet divides by 0.3048 and rounds to 0.001: 1.0 m gives 3.28084 and is
	         // stored as 3.281.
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
  	
    public double convertToMetric(double value){
    	return (value * 0.3048);
    }
    
    public double convertToUS(double value){
    	return(value / 0.3048);
    }
}
