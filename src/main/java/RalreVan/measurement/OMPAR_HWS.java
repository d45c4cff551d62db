/*
 * Sets up a PAR reading on top of OMeasurementH21. The name labels are always set, but the two
 * unit labels, one-decimal patterns, 0.1 rounding and 0 to 2555 working range are set only outside
 * raw mode.
 */
package RalreVan.measurement;

import RalreVan.measurement.h21.OMeasurementH21;

public class OMPAR_HWS extends OMeasurementH21 
{
	public OMPAR_HWS()
	{
		super();
		m_strLongProp = olmessageBundle.getString("par");
		m_strProp = olmessageBundle.getString("par");
		if (!m_bDisplayRaw)
		{
			m_strAllPossibleUnits = new String[2];
			m_strAllPossibleUnits[0] = "\u00b5mol/m\u00b2/s";
			m_strAllPossibleUnits[1] = "\u00b5E";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;
			m_strAllValuePatterns = new String[2];
			m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
			m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
			m_dblRoundingValues = new double[2];
			m_dblRoundingValues[0] = 0.1;
			m_dblRoundingValues[1] = 0.1; 
			m_dblMinWorkingReal = 0;
			m_dblMaxWorkingReal = 2555;
		}
	}
}
