/*
 * Describes solar radiation in W/m² as a single-unit measurement shown to 0.1, with a working
 * range of 0 to 1280. In raw display mode only the property names are set, so the base class's
 * unit tables stay in effect.
 */
package RalreVan.measurement;

import RalreVan.measurement.h21.OMeasurementH21;

/**
 * 
 * this class handles Solar Radiation
 */
public class OMSolarRad_HWS extends OMeasurementH21 {

	public OMSolarRad_HWS() {
		super();
		
		m_strLongProp = olmessageBundle.getString("solar.radiation");
		m_strProp = olmessageBundle.getString("solar.radiation");

		if (!m_bDisplayRaw) {

			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "W/m\u00B2";

			m_iCurrentUnitIndex = 0;		
			m_iDefaultUSIndex = 0;						 
			m_iDefaultSIIndex = 0;

			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.1;

			m_dblMinWorkingReal = 0d;			
			m_dblMaxWorkingReal = 1280.0;
			
		}
	
	}
}
