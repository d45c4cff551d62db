package RalreVan.measurement.voltage;

/**
 * PipeBattery
 */

public class OMVoltage_PipeBattery10 extends OMVoltage_FlexBattery {

	public OMVoltage_PipeBattery10() {
		// Doubles the full scale to 512, so getSensorFullRange evaluates raw 511.
		this.setFullRaw(512);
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
		// A quarter of the PipeBattery scale: raw 400 gives 2.414 V.
		return raw * 0.02414 / 4.0;
	}
}
