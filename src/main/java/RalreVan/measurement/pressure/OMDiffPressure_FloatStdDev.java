/*
 * Reads two psi float bit patterns from arrRaw[0] and arrRaw[1], converts both to kPa and returns
 * a rounded magnitude, or 0.0 if either decodes to NaN.
 */
package RalreVan.measurement.pressure;

import Graphing.ULGHelp;

public class OMDiffPressure_FloatStdDev extends OMDiffPressure_Float {
    public OMDiffPressure_FloatStdDev() {
    	super();
    }

	@Override
	public double Xfer(int[] arrRaw)	{
		if (m_bDisplayRaw)
			return arrRaw[0];

		// the raw bits hold float values in psi
		float pressure0 = (float)psiTokPa(Float.intBitsToFloat(arrRaw[0]));
		if (Float.isNaN(pressure0))
			return 0.0;
		float pressure1 = pressure0 - (float)psiTokPa(Float.intBitsToFloat(arrRaw[1]));
		if (Float.isNaN(pressure1))
			return 0.0;
		try {
			// pressure0 - pressure1 equals the second reading in kPa, up to float rounding.
			return ULGHelp.roundTo(Math.abs(pressure0 - pressure1), getNumDecPlaces());
		}
		catch(Exception ex) {
			return pressure1;
		}
	}
}
