package RalreVan.measurement.temperature;

/**
 * Temperature from an 8-bit smart sensor: as the 12-bit one, shown to 0.1 degree.
 */
public class OMTemp8bit_HWS extends OMTemp12bit_HWS {

	public OMTemp8bit_HWS() {
		if (!m_bDisplayRaw) {
			// These arrays exist only when the superclass built them, which it does under the same
			// condition.
			m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
			m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
			m_dblRoundingValues[0] = 0.1;
			m_dblRoundingValues[1] = 0.1;
		}
	}
}
