package RalreVan.measurement;

// this class handles Stereo 2.5mm connector measuring pulse
public class OMPulseCable_2_5_Stereo extends OMeasurement {
	public OMPulseCable_2_5_Stereo() {
		super();
		
		// Raw mode shows unscaled counts, so the full scale and the working range are all
		// expressed in counts from 0 to 4096.
		if (m_bDisplayRaw) {
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;

			setFullRaw(4096.0); // the full raw 
			setMinWorkingRaw(0); // minimum working raw
			// The cast is exact because the full raw value set just above is a whole number.
			setMaxWorkingRaw((int)getFullRaw()); // maximum working raw, equal to the full raw

			setScalable(false);	// raw is not scalable by enums	
			
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0;   

			setScalable(false);		
			m_dblMinWorkingReal = 0d;			
			m_dblMaxWorkingReal = getFullRaw();
		}

		else {
			m_strLongProp = olmessageBundle.getString("channel.source.pulse");
			m_strProp = olmessageBundle.getString("channel.source.pulse");

			m_strAllPossibleUnits = new String[1];

			m_strAllPossibleUnits[0] = olmessageBundle.getString("counts");

			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;

			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0;

			setScalable(false);
			m_dblMinWorkingReal = 0.0;
			// In non-raw mode the working range spans 0 to 65535 counts, which is the full range
			// of a 16-bit counter.
			m_dblMaxWorkingReal = 65535.0;    
		}
	}
}
