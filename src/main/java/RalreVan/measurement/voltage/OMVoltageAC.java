/*
 * Converts raw readings into AC volts using a span supplied by the caller, or passes raw counts
 * through when m_bDisplayRaw is set. Both constructors go through configure, which fills the
 * inherited unit, pattern, rounding and range fields. Xfer later reads m_dblParams for scaling.
 * The no-argument constructor passes null, which leaves m_dblParams null and the working range
 * unchanged.
 */
package RalreVan.measurement.voltage;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

public class OMVoltageAC
	extends OMeasurement
	implements ThresholdMeasurement {
	public OMVoltageAC() {
		configure(null);
	}
	
	public OMVoltageAC(double[] dblUserPrefs) {
		configure(dblUserPrefs);
	}

	private void configure(double[] dblUserPrefs) {
		this.setFullRaw(4095);
		if (m_bDisplayRaw) {
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			this.setMinWorkingRaw(0);
			this.setMaxWorkingRaw((int)getFullRaw());
			this.setScalable(false);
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
		} else {
			m_strLongProp = olmessageBundle.getString("ac.voltage");
			m_strProp = olmessageBundle.getString("volt");

			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "V";

			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;

			// The array reference is stored as given; Xfer reads indices 0 and 1 as the span, so
			// in scaled mode it needs at least two entries before any conversion.
			m_dblParams = dblUserPrefs;

			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
			m_strAllValuePatterns16 = new String[1];
			m_strAllValuePatterns16[0] = "#,##0.000;-#,##0.000";
		
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = .01;
			m_dblRoundingValues16 = new double[1];
			m_dblRoundingValues16[0] = .001;
			this.setScalable(true);
		
			// Guard for the no-argument constructor: with null, the working range fields keep
			// whatever values they already had.
			if (m_dblParams != null) {
				this.m_dblMinWorkingReal = m_dblParams[0];
				this.m_dblMaxWorkingReal = m_dblParams[1];
			}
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
			if(isStandardDeviation()) {
				reading = LinearXStdDev(raw[0],raw[1],this.getFullRaw(),m_dblParams[0],m_dblParams[1]);
			}else{
				reading = LinearX(raw[0],this.getFullRaw(),m_dblParams[0],m_dblParams[1]);
			}
			// Rounds the scaled value to getNumDecPlaces() places; raw mode returns the count
			// unrounded.
			return ULGHelp.roundTo(reading, getNumDecPlaces());
		}
		
	}
	
	/**
	 * Identity conversion, because the measurement offers only the single V unit.
	 */
	public double convertToWithoutRound(double indoubleunits, int indexinject) {
		return indoubleunits;
	}
	
	
	public double convertFromWithoutRound(double innternaldoubleunits, int indexinject) {
		return innternaldoubleunits;
	}

}
