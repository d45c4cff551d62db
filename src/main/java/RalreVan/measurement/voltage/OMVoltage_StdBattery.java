package RalreVan.measurement.voltage;

import Graphing.ULGHelp;

/**
 * StdBattery
 */

public class OMVoltage_StdBattery extends OMVoltage_Battery {
	public OMVoltage_StdBattery() {
		setFullRaw(256);	
		if(!m_bDisplayRaw){
			// A fixed 1..4 V working range; getSensorFullRange computes the formula's extremes
			// instead.
			m_dblMinWorkingReal = 1;
			m_dblMaxWorkingReal = 4;
		}
	}
	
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

	/*
	 * Battery voltage formula
	 * 
	 * @param raw the raw data
	 * @param fullRaw range for formula normalization
	 */
	public double Voltage(double raw, double fullRaw) {
	
	    // Inverse in the count: with full raw 256, raw 0 gives 839.68 V and raw 255 about 1.644 V;
	    // the 0.5 keeps raw 0 from dividing by zero.
	    return fullRaw * 1.640 / (raw + 0.5);
	}

	/** Get the full range (0-fullRaw) for battery voltage
	*/
	public double [] getSensorFullRange(){
		double [] result = new double[2];
		int [] data = new int[2];
		data[0] = 0;
		data[1] = 0;
		try {

			// The top count and count zero give the formula's extremes; whichever is lower
			// is the minimum, whether the formula falls or rises with the count.
			data[0] = (int)(this.getFullRaw()- 1);
			double atTop = Xfer(data);
			data[0] = 0;
			double atZero = Xfer(data);
			result[0] = Math.min(atTop, atZero);
			result[1] = Math.max(atTop, atZero);

		} catch (Exception e) {
			result[0] = Double.NaN;
			result[1] = Double.NaN;
		}
		return(result);
	}

}
