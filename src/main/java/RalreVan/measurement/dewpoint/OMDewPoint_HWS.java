package RalreVan.measurement.dewpoint;

import Graphing.ULGHelp;

import RalreVan.measurement.h21.OMeasurementH21;
import RalreVan.measurement.temperature.OMTemp12bit_HWS;

/**
 * Dew point computed from a smart temperature sensor and a smart RH sensor of the same
 * temperature/RH probe; the raw array holds the temperature reading and then the RH reading.
 */
public class OMDewPoint_HWS extends OMTemp12bit_HWS {

	private OMeasurementH21 temperature;
	private OMeasurementH21 humidity;

	public OMDewPoint_HWS(OMeasurementH21 temperature, OMeasurementH21 humidity) {
		this.temperature = temperature;
		this.humidity = humidity;
		m_strLongProp = olmessageBundle.getString("dew.point.requires.temp.and.rh");
		m_strProp = olmessageBundle.getString("dewpt");
		setLabel(m_strProp);
	}

	@Override
	public double Xfer(int[] rawData) {
		// Raw display shows only the temperature reading.
		if (m_bDisplayRaw) {
			return rawData[0];
		}
		// Each sensor converts its own reading unrounded; only the dew point is rounded, so
		// rounding errors do not add up.
		double t = temperature.XferUnrounded(new int[] { rawData[0] });
		double rh = humidity.XferUnrounded(new int[] { rawData[1] });
		return ULGHelp.roundTo(OMDewPoint_KWon.StdDewPointC(t, rh), getNumDecPlaces());
	}

	@Override
	public Object clone() {
		// The copy gets its own temperature and humidity measurements instead of sharing the
		// original's.
		OMDewPoint_HWS copy = (OMDewPoint_HWS) super.clone();
		copy.temperature = (OMeasurementH21) temperature.clone();
		copy.humidity = (OMeasurementH21) humidity.clone();
		return copy;
	}
}
