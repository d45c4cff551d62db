/*
 * Sets up a water content measurement in m³/m³ with labels from the message bundle. With raw
 * display off, it offers one unit, a 0 to 0.405 working range, and four-decimal formatting.
 */
package RalreVan.measurement.water;

import RalreVan.measurement.h21.OMeasurementH21;

public class OMWaterContent_HWS extends OMeasurementH21
{
	public OMWaterContent_HWS()
	{
		//set props
		setLongProp(olmessageBundle.getString("water.content"));
		setProp(olmessageBundle.getString("water.content"));
		
		//uu stuff
		if (! m_bDisplayRaw)
		{
		   	m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "m\u00b3/m\u00b3";
		    m_iCurrentUnitIndex = 0;
		    m_iDefaultSIIndex = 0;
		   	m_iDefaultUSIndex = 0;
		   	
			m_dblMinWorkingReal = 0.00d;
			m_dblMaxWorkingReal = 0.405d;
			
		   	m_strAllValuePatterns = new String[1];
		   	m_strAllValuePatterns[0] = "#,##0.0000;-#,##0.0000";
		   	m_dblRoundingValues = new double[1];
		   	m_dblRoundingValues[0] = 0.0001;
		}
	}
}
