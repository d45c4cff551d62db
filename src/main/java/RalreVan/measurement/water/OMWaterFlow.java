package RalreVan.measurement.water;

import RalreVan.measurement.OMeasurement;

public class OMWaterFlow extends OMeasurement
{
	public OMWaterFlow()
	{
	   if (m_bDisplayRaw)
	   {
	   	//set what units are choices
	   	m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
	    m_iCurrentUnitIndex = 0;
	    m_iDefaultUSIndex = 0;
	    m_iDefaultSIIndex = 0;
		
		// In raw mode the working range covers the whole 0..4096 count scale.
		setFullRaw(4096);
		setMinWorkingRaw(0);
		setMaxWorkingRaw((int)getFullRaw());
		setScalable(false);
	   	
	   	m_strAllValuePatterns = new String[1];
	   	m_strAllValuePatterns[0] = "#,##0;-#,##0";
	   	// RAW VERSION
	   	m_dblRoundingValues = new double[1];
	   	m_dblRoundingValues[0] = 1;

		setScalable(false);
		
		m_dblMinWorkingReal = 0;
		m_dblMaxWorkingReal = getFullRaw();
	   }
	   else
	   {
	   	//set props
		m_strLongProp = olmessageBundle.getString("water.flow");
		m_strProp = olmessageBundle.getString("wtr.flw");
	   	
	   	//set what units are choices
	   	m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("gal");
	    m_iCurrentUnitIndex = 0;
	    m_iDefaultSIIndex = 0;
	   	m_iDefaultUSIndex = 0;
	   	
	   	// STANDARD VERSION
	   	m_strAllValuePatterns = new String[1];
	   	m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
	   	// STANDARD VERSION
	   	m_dblRoundingValues = new double[1];
	   	m_dblRoundingValues[0] = 0.1;

		setScalable(false);
		
		// THIS BEHAVIOR DIFFERS FROM RAW VERSION
		m_dblMinWorkingReal = 0;
		// In standard mode the maximum is 65535, which differs from the raw full scale.
		m_dblMaxWorkingReal = 65535;
	   }
		
	} //end constructor
	
} //end class -- OMWaterFlow
