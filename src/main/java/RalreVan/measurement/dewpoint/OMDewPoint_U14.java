package RalreVan.measurement.dewpoint;

import Graphing.ULGHelp;

import RalreVan.measurement.relativehumidity.OMRH_U14;
import RalreVan.measurement.temperature.OMTemp_Thermistor;

/**
 * Transfer function for dewpoint
 *
 * We use the Kwon function (OMDewPoint_KWon.java) to calculate
 * dewpoint from U14 and thermistor
 *
 */

public class OMDewPoint_U14 extends OMDewPoint_Sensirion {

	/**
	 * Transfer function from temperature+relative humidity to dew point
	 *
	 * @param raw An array of 2 integers. The first is the raw thermistor
	 *        temperature value, the second the raw relative humidity value
	 *        from the U14 unit.
	 * @return Dew Point in degrees celsius.
	 */
	@Override
	public double Xfer(int[] raw) {

		// Get temperature
		double t = OMTemp_Thermistor.StdTempC(raw[0]);

		// Get Humidity
		double rh = OMRH_U14.RH(raw[1]);

		// Get Dew Point in Celsius
		double dewPointCelsius = OMDewPoint_KWon.StdDewPointC(t, rh);
		// Xfer uses OMDewPoint_KWon's static method, not this class's own StdDewPointC.
		return ULGHelp.roundTo(dewPointCelsius, getNumDecPlaces());
	}

	 /**
     * Standard dewpoint calculator.  Returns -273 for a near-zero
     * relative humidity and the temperature itself above 100% RH.
     */
	public double StdDewPointC(double temp, double rh) {
		// RH below 0.000001 would make log(rh/100) tend to negative infinity, so a fixed -273 is
		// returned instead.
		if (rh < 0.000001)
			return -273;
		// Above 100% RH the dew point is clamped to the air temperature.
		if (rh > 100)
			return temp;

		// Example: at 20 C and 50% RH, dptc is about 1.0874, giving a dew point of about 9.26 C.
		double dptc = (17.27 * temp / (237.7 + temp)) + Math.log(rh / 100);
		return ((237.7 * dptc) / (17.27 - dptc));
	}
}
