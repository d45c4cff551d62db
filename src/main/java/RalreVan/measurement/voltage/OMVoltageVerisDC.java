/*
 * Turns a raw count into a current in two stages. The count is first mapped onto the 0 to 2.5 volt
 * span in m_dblParams, then that voltage is stretched linearly onto the calibration range given to
 * the constructor. The implicit OMVoltage constructor runs first and sets the full raw count of
 * 4095 and the 16 patterns. This constructor leaves those in place while overwriting the other
 * display fields.
 */
package RalreVan.measurement.voltage;

import Graphing.ULGHelp;

/**
* Current derived from a measured voltage: Conversion between Raw and Amps
*/

public class OMVoltageVerisDC extends OMVoltage {
	
	private double calibrationMin; 
	private double calibrationMax;
	
	public OMVoltageVerisDC(double calibrationParams[]) {
 
		    if(m_bDisplayRaw){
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
				
			} else{	
		        m_strLongProp = olmessageBundle.getString("current");
		        m_strProp = olmessageBundle.getString("curr");
			
		        m_strAllPossibleUnits = new String[1];
		        m_strAllPossibleUnits[0] = olmessageBundle.getString("amps");
	
		        m_iCurrentUnitIndex = 0;
		        m_iDefaultSIIndex = 0;
		        m_iDefaultUSIndex = 0;
	
		        m_strAllValuePatterns = new String[1];
		        m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
		        m_dblRoundingValues = new double[1];
		        m_dblRoundingValues[0] = .001;

		        m_dblParams = new double[2];
		        m_dblParams[0] = 0;
		        m_dblParams[1] = 2.5;	
			
				this.m_dblMinWorkingReal = 0;
				this.m_dblMaxWorkingReal = 2.5;
			
				this.setScalable(false);
			}
			// calibrationParams must be non-null with at least two entries; in scaled mode index 0
			// is the current at 0 volts and index 1 the current at 2.5 volts.
			this.calibrationMin = calibrationParams[0];
			this.calibrationMax = calibrationParams[1];

	}
/*
 * 
 * IMPORTANT!!!!!!!!!!!!!!!!!!!!!
 * INTERMEDIATE DATA (voltage) MUST NEVER BE ROUNDED.
 * 
 */
	

	/**
	* Perform conversion between raw and current-mapped values
	* @param raw the raw data
	*/
	public double Xfer(int raw[]) {
		if(m_bDisplayRaw){
			return (double)raw[0];
		}
		else{
			double voltage =  Linear(raw[0],getFullRaw(),m_dblParams[0],m_dblParams[1]); 
			// Stage two maps the voltage span onto calibrationMin..calibrationMax.
			double current =  calibrationMin + (voltage - m_dblParams[0]) * (calibrationMax - calibrationMin) / (m_dblParams[1] - m_dblParams[0]);
			// Example with calibration 0 to 20: a voltage of 1.25 gives 0 + 1.25 * 20 / 2.5 = 10,
			// and only this final value is rounded.
			return ULGHelp.roundTo(current, getNumDecPlaces());
		}
	}

};
