/*
 * Converts a raw battery count into volts with a fixed linear formula, or returns the count itself
 * when m_bDisplayRaw is set. The scaled mode's value pattern and rounding come from the
 * OMVoltage_Battery constructor, which runs first. getSensorFullRange feeds counts through Xfer.
 * Subclasses that override Voltage or the full raw count therefore change the reported range too.
 */
package RalreVan.measurement.voltage;

import Graphing.ULGHelp;

/**
 * FlexBattery
 */

public class OMVoltage_FlexBattery extends OMVoltage_Battery {
	public OMVoltage_FlexBattery() {
		
		if(m_bDisplayRaw){			
			
		    m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");
		    m_strProp = olmessageBundle.getString("batt");
		
		    m_strAllPossibleUnits = new String[1];
		    m_strAllPossibleUnits[0] = olmessageBundle.getString("raw"); 
		
		    m_iCurrentUnitIndex = 0;
		    m_iDefaultUSIndex = 0;
		    m_iDefaultSIIndex = 0;
		    this.setFullRaw(256);
			m_strAllValuePatterns = new String[1];
	        m_strAllValuePatterns[0] = "#,##0;-#,##0";
	        m_dblRoundingValues = new double[1];
	        m_dblRoundingValues[0] = 1;
	                  
		}else{
			this.setFullRaw(256);
			m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");
			m_strProp = olmessageBundle.getString("batt");
	
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "V";
	
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;
			this.m_dblMinWorkingReal = 0;
			this.m_dblMaxWorkingReal = 13.500;
		}
	}
	
	/**
	 * Perform conversion between raw and volt-mapped values
	 * @param raw the raw data
	 */
	public double Xfer(int raw[]) {
		if(m_bDisplayRaw){
			return (double)raw[0];
		}else{
	    	double reading = Voltage(raw[0],getFullRaw());
	    	return ULGHelp.roundTo(reading, getNumDecPlaces());
		}
	}

	/**
	 * Battery voltage
	 * @param raw the raw data
	 * @param fullRaw range for formula normalization
	 */
	public double Voltage(double raw, double fullRaw) {
	    // fullRaw is ignored; for example, a count of 100 gives 100 * 0.10725 + 0.2 = 10.925
	    // volts.
	    return raw *0.10725 + 0.2;
	}

	/** Get the full range (0-fullRaw) for battery voltage
	*/
	public double [] getSensorFullRange(){
		double [] result = new double[2];
		int [] data = new int[2];
		data[0] = 0;
		data[1] = 0;
		try {
	
			// The top count is fullRaw - 1, so 255 with the 256 set above, giving 27.54875 before
			// rounding; count zero gives 0.2.
			data[0] = (int)(getFullRaw()- 1);
			result[1]  = Xfer(data);                              
			data[0] = 0;
			result[0]  = Xfer(data);
		
		} catch (Exception e) {
			// Any exception during conversion reports both ends as NaN.
			result[0] = Double.NaN;
			result[1] = Double.NaN;
		}
		return(result);
	}
}
