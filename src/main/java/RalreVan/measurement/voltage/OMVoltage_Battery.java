package RalreVan.measurement.voltage;

import RalreVan.measurement.OMeasurement;

/**
 * Battery voltage measurement base class
 */

public abstract class OMVoltage_Battery extends OMeasurement{
	/**
	 * Sets only labels, units and formats; subclasses choose the raw full scale and the working
	 * range.
	 */
	public OMVoltage_Battery(){

    // Raw mode shows whole counts, converted mode volts to two decimals.
    if(m_bDisplayRaw){
	    m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");
	    m_strProp = olmessageBundle.getString("batt");
	
	    m_strAllPossibleUnits = new String[1];
	    m_strAllPossibleUnits[0] = olmessageBundle.getString("raw"); 
	
	    m_iCurrentUnitIndex = 0;
	    m_iDefaultUSIndex = 0;
	    m_iDefaultSIIndex = 0;
		
		m_strAllValuePatterns = new String[1];
        m_strAllValuePatterns[0] = "#,##0;-#,##0";
        m_dblRoundingValues = new double[1];
        m_dblRoundingValues[0] = 1;
    
	} else{
	    m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");
	    m_strProp = olmessageBundle.getString("batt");

	    m_strAllPossibleUnits = new String[1];
	    m_strAllPossibleUnits[0] = "V";
	
	    m_iCurrentUnitIndex = 0;
	    m_iDefaultSIIndex = 0;
	    m_iDefaultUSIndex = 0;
	
	    m_strAllValuePatterns = new String[1];
	    m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
	    m_dblRoundingValues = new double[1];
	    m_dblRoundingValues[0] = .01;
    }

	}
	
	/**
	 * Perform conversion between raw and volt-mapped values
	 * @param raw the raw data
	 */
	public abstract double Xfer(int raw[]);
	
	/**
	 * Battery voltage
	 * @param raw the raw data
	 * @param fullRaw range for formula normalization
	 */
	public abstract double Voltage(double raw, double fullRaw);

	/** Get the full range (0-fullRaw) for battery voltage
	 */
	public abstract double [] getSensorFullRange();
}
