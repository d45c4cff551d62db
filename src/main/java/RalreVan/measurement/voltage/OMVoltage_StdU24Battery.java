package RalreVan.measurement.voltage;

import Graphing.ULGHelp;

/**
 * StdU24Battery
 */

public class OMVoltage_StdU24Battery extends OMVoltage_StdBattery {
  
    /**
	 * Perform conversion between raw and volt-mapped values
	 * @param raw the raw data
	 */
	public double Xfer(int raw[]) {
		if(m_bDisplayRaw){
			return (double)raw[0];
		}else{
			double reading = Voltage(raw[0], getFullRaw());
			return ULGHelp.roundTo(reading, getNumDecPlaces());
		}
	}

	/**
	 * Battery voltage
	 * @param raw the raw data
	 * @param fullRaw range for formula normalization
	 */
	public double Voltage(double raw, double fullRaw) {
	    // Proportional with a half-count offset: raw 0 gives about 0.00707 V and raw 255 about
	    // 3.613 V.
	    return 0.014141176 * (raw + 0.5);
	}

}
