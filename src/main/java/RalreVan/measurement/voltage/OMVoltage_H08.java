package RalreVan.measurement.voltage;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

/**
* mVoltage: Conversion between Raw and Volts for H08
*/

public class OMVoltage_H08 extends OMVoltage {
	
	/**
	 * Generic Constructor
	 */
	public OMVoltage_H08() { 
		// Without preferences the mapping is fixed at 0..2.5 V with three decimals.
		if(m_bDisplayRaw) {
			m_strLongProp = olmessageBundle.getString("voltage");
			m_strProp = olmessageBundle.getString("volt");
			
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
			
			this.setScalable(false);
			
			this.m_dblMinWorkingReal = 0;
			this.m_dblMaxWorkingReal = this.getFullRaw();
			
		} else	{
			m_dblParams = new double[2];
			m_dblParams[0] = 0;
			m_dblParams[1] = 2.5;
			
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = .001;
			
			// init must run after m_dblParams is set, because it calls Xfer to find the working
			// range.
			init();
			}
	}
	
	/**
	 * H08 Constructor
	 * @param dblUserPrefs the conversion parameters; index 2 holds the rounding value
	*/
	
	public OMVoltage_H08(double[] dblUserPrefs) { 
		// The raw-mode branch keeps dblUserPrefs unused.
		if(m_bDisplayRaw) {
			m_strLongProp = olmessageBundle.getString("voltage");
			m_strProp = olmessageBundle.getString("volt");
			
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			
			m_dblRoundingValues[0] = 1;
			
			this.setScalable(false);
		
			this.m_dblMinWorkingReal = 0;
			this.m_dblMaxWorkingReal = getFullRaw();
			
			} else{
		
			// dblUserPrefs needs at least three values: [0] and [1] are the endpoints and [2] the
			// rounding step.
			m_dblParams = dblUserPrefs;
			
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.0000;-#,##0.0000";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = m_dblParams[2];
			
			init();
		}
	}
	
	protected void init() {
		// An 8-bit reading, full raw 255, widened to 16 bits before conversion.
		this.setFullRaw(255);
		
		m_strLongProp = olmessageBundle.getString("voltage");
		m_strProp = olmessageBundle.getString("volt");
		
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = "V";
		
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;
		
		this.setScalable(true);
		
		
		// Xfer overwrites raw[0], so it is reassigned before the second call.
		int raw[] = new int[3];
		raw[0] = (int)this.getFullRaw();
		
		// The top count sets the maximum and raw 0 the minimum, as the voltage rises with the count.
		this.m_dblMaxWorkingReal = Xfer(raw);
	
		raw[0] = 0;
		this.m_dblMinWorkingReal = Xfer(raw);
		
	}
	
	/**
	 * Perform conversion between raw and voltage-mapped values
	 * @param raw the raw data
	 */
	
	public double Xfer(int raw[]) {
		
		if(m_bDisplayRaw){
			return (double)raw[0];
		}
		else{
			// widen the 8-bit reading to a 16-bit scale
			if(raw[0] == 0) {
				raw[0] = (( 1 + raw[0]) << 8) -128;
				} else {
				// Shift into the high byte and subtract half a step: raw 255 gives 65280 - 128 =
				// 65152.
				raw[0] = (raw[0] << 8) - 128;
				}
			// Maps onto the 16-bit span 65536 rather than getFullRaw().
			double reading = OMeasurement.Linear(raw[0],65536.0,m_dblParams[0],m_dblParams[1]);
			return ULGHelp.roundTo(reading, getNumDecPlaces());
		}
		
	}

	/**
	 * Get the working range of the sensor
	 */
	public double[] getSensorWorkingRange() {
		// Raw mode reports 0..full raw, not the stored working range.
		if(m_bDisplayRaw)
			return new double[] { 0, getFullRaw()};
		
		double result[] = new double[2];
		result[0] = m_dblMinWorkingReal;
		result[1] = m_dblMaxWorkingReal;	
		return(result);
	}
}
