package RalreVan.measurement.voltage;

import Graphing.ULGHelp;

/**
 * StdShuttle mBattery
 */

public class OMVoltage_StdShuttleBattery extends OMVoltage_StdBattery {
	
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
	    // Proportional and independent of fullRaw: raw 160 gives 4.125 V.
	    return raw * 0.02578125;
	}
}
