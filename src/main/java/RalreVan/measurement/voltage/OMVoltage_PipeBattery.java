package RalreVan.measurement.voltage;

/**
 * PipeBattery
 */

public class OMVoltage_PipeBattery extends OMVoltage_FlexBattery {

	/**
	 * Changes the base pattern to three decimals and takes its full scale and ranges from
	 * FlexBattery.
	 */
	public OMVoltage_PipeBattery() {
		this.m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
		this.m_dblRoundingValues = new double[1];
		this.m_dblRoundingValues[0] = .001;
	}
	
	/**
	 * Battery voltage
	 * @param raw the raw data
	 * @param fullRaw range for formula normalization
	 */
	public double Voltage(double raw, double fullRaw) {
		// Direct proportion without offset: raw 200 gives 4.828 V.
		return raw * 0.02414;
	}
}
