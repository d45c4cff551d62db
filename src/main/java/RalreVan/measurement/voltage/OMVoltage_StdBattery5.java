/*
 * Standard battery formula with a fixed 0.050 volt offset added.
 */
package RalreVan.measurement.voltage;

public class OMVoltage_StdBattery5 extends OMVoltage_StdBattery {

	public double Voltage(double raw, double fullRaw) {
		return (fullRaw * 1.640 / (raw + 0.5)) + 0.050;
	}
	
}
