package RalreVan.measurement.dewpoint;

import Graphing.ULGHelp;

import RalreVan.measurement.relativehumidity.OMRH_GEChipCap2;
import RalreVan.measurement.temperature.OMTemp_Thermistor;

/**
 * Transfer function for dewpoint
 *
 * We use the Kwon function (OMDewPoint_KWon.java) to calculate dewpoint from a 12-bit thermistor
 * reading and a 14-bit ChipCap2 RH reading; the units are the thermistor's.
 */
public class OMDewPoint_GEChipCap2 extends OMTemp_Thermistor {

	public OMDewPoint_GEChipCap2() {
		super();
		m_strLongProp = olmessageBundle.getString("dew.point.requires.temp.and.rh");
		m_strProp = olmessageBundle.getString("dewpt");
	}

	/**
	 * @param raw the raw thermistor reading, then the raw ChipCap2 RH reading
	 * @return Dew Point in degrees celsius.
	 */
	@Override
	public double Xfer(int[] raw) {
		// In raw display mode only the thermistor reading is returned; the RH reading is not used.
		if (m_bDisplayRaw) {
			return raw[0];
		}
		// raw needs both readings: index 0 is the thermistor, index 1 the ChipCap2 RH.
		double t = OMTemp_Thermistor.StdTempC(raw[0]);
		// 16384 is the full count of the 14-bit RH reading (2^14).
		double rh = OMRH_GEChipCap2.RH_Static(raw[1], 16384);
		return ULGHelp.roundTo(OMDewPoint_KWon.StdDewPointC(t, rh), getNumDecPlaces());
	}
}
