package RalreVan.measurement.voltage;

import Graphing.ULGHelp;

/**
 * StdDiode mBattery
 */

public class OMVoltage_StdDiodeBattery extends OMVoltage_StdBattery {
	
	/**
	 * Perform conversion between raw and volt-mapped values
	 * @param raw the raw data
	 */
	public double Xfer(int raw[]) {
		if(m_bDisplayRaw){
				return (double)raw[0];
		}else{
			double reading = Voltage(raw[0],getFullRaw());
			return ULGHelp.roundTo(reading, getNumDecPlaces());

		}
	}

	/**
	 * Battery voltage
	 * @param raw the raw data
	 * @param fullRaw range for formula normalization
	 */
	public double Voltage(double raw, double fullRaw) {
	    // Same inverse form with 1.225: with full raw 256, raw 255 gives about 1.228 V.
	    return fullRaw * 1.225 / (raw + 0.5);
	}
}
