package RalreVan.measurement.dewpoint;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion;
import RalreVan.measurement.temperature.OMTemp_Thermistor;

/**
 * Transfer function for dewpoint
 *
 * We use the Kwon function (OMDewPoint_KWon.java) to calculate
 * dewpoint from a Sensirion RH sensor and a thermistor; the units are the thermistor's.
 */
public class OMDewPoint_Sensirion extends OMTemp_Thermistor {

	/**
	 * When null, Xfer uses the standard thermistor and Sensirion curves.
	 */
	private OMTransfer_Function thermistorTransfer = null;
	private OMTransfer_Function rhTransfer = null;

	public OMDewPoint_Sensirion() {
		super();
		initProperties();
	}

	/**
	 * @param thermistorXfer The thermistor response curve to use.
	 * @param rhXfer The rh response curve to use.
	 */
	public OMDewPoint_Sensirion(OMTransfer_Function thermistorXfer, OMTransfer_Function rhXfer) {
		// Either curve may be null; Xfer then uses the standard curve for that reading.
		super();
		this.thermistorTransfer = thermistorXfer;
		this.rhTransfer = rhXfer;
		initProperties();
	}

	private void initProperties() {
		m_strLongProp = olmessageBundle.getString("dew.point.requires.temp.and.rh");
		m_strProp = olmessageBundle.getString("dewpt");
	}

	/**
	 * Transfer function from temperature+relative humidity to dew point
	 *
	 * @param raw An array of 2 integers. The first is the raw thermistor
	 *        temperature value, the second the raw relative humidity value.
	 * @return Dew Point in degrees celsius.
	 */
	@Override
	public double Xfer(int[] raw) {
		double t;
		// The standard thermistor curve does not take this measurement's full raw count; the
		// standard Sensirion RH curve does.
		if (thermistorTransfer == null)
			t = OMTemp_Thermistor.StdTempC(raw[0]);
		else
			t = thermistorTransfer.transferFunction(raw[0], 0);

		double rh;
		// The RH curve gets the temperature reading too, as raw[0].
		if (rhTransfer == null)
			rh = new OMRH_Sensirion().RH(raw[0], raw[1], getFullRaw());
		else
			rh = rhTransfer.transferFunction(raw[0], raw[1]);

		return ULGHelp.roundTo(OMDewPoint_KWon.StdDewPointC(t, rh), getNumDecPlaces());
	}

	@Override
	public Object clone() {
		// The copy shares the same curve objects with the original.
		OMDewPoint_Sensirion xform = (OMDewPoint_Sensirion) super.clone();
		xform.thermistorTransfer = this.thermistorTransfer;
		xform.rhTransfer = this.rhTransfer;
		return xform;
	}
}
