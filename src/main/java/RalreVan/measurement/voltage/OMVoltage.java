/*
 * Converts raw readings into volts, or passes them through as raw counts when m_bDisplayRaw is
 * set. The constructor fills the inherited unit, pattern, rounding and working-range fields for
 * whichever mode is active. Xfer then reads m_dblParams and the full raw count to scale a reading.
 * The unit conversion methods return their input unchanged, since each mode has a single unit.
 */
package RalreVan.measurement.voltage;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

/**
* mVoltage: Conversion between Raw and Volts
*/

public class OMVoltage extends OMeasurement implements ThresholdMeasurement {
	public OMVoltage() { 
		// Full raw count, used both as the raw-mode working maximum and as the scale input that
		// Xfer passes to LinearX.
		this.setFullRaw(4095);
		
		if (m_bDisplayRaw) {
			m_strLongProp = olmessageBundle.getString("dc.voltage");
			m_strProp = olmessageBundle.getString("volt");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw"); 
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_strAllValuePatterns16 = new String[1];
			m_strAllValuePatterns16[0] = "#,##0;-#,##0";
      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = 1;
      m_dblRoundingValues16 = new double[1];
      m_dblRoundingValues16[0] = 1;
			this.setScalable(false);
		
			this.m_dblMinWorkingReal = 0;
			this.m_dblMaxWorkingReal = getFullRaw();
			
		} else{	
			// Span passed to LinearX as the volt range; the working range set below matches it, 0
			// to 2.5.
			m_dblParams = new double[2];
			m_dblParams[0] = 0;
			m_dblParams[1] = 2.5;
	
			m_strLongProp = olmessageBundle.getString("voltage");
			m_strProp = olmessageBundle.getString("volt");
	
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("v");

			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;

			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00000;-#,##0.00000";
			m_strAllValuePatterns16 = new String[1];
			m_strAllValuePatterns16[0] = "#,##0.00000;-#,##0.00000";
		
      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = .00001;
      m_dblRoundingValues16 = new double[1];
      m_dblRoundingValues16[0] = .00001;
			this.setScalable(true);
		
			this.m_dblMinWorkingReal = 0;
			this.m_dblMaxWorkingReal = 2.5; 
		}
	}
	
	/**
	* Perform conversion between raw and volt-mapped values
	* @param raw the raw data
	*/
	public double Xfer(int raw[]) {
		if(m_bDisplayRaw){
			return (double)raw[0];
		}
		else{
			double reading;
			// The standard-deviation path also reads raw[1], so the array must then hold at least
			// two values.
			if(isStandardDeviation()) {
				reading = LinearXStdDev(raw[0],raw[1],this.getFullRaw(),m_dblParams[0],m_dblParams[1]);
			}else{
				reading = LinearX(raw[0],this.getFullRaw(),m_dblParams[0],m_dblParams[1]);
			}
			return ULGHelp.roundTo(reading, getNumDecPlaces());
		}
	}

	/**
	 * Identity conversion: only one unit exists, so no conversion applies in either direction.
	 */
	public double convertToWithoutRound(double indoubleunits, int indexinject) {
		return indoubleunits;
	}
	
	
	public double convertFromWithoutRound(double innternaldoubleunits, int indexinject) {
		return innternaldoubleunits;
	}

}
