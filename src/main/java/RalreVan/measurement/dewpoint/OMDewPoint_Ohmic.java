package RalreVan.measurement.dewpoint;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.relativehumidity.OMRH_Ohmic;
import RalreVan.measurement.temperature.OMTemp_Thermistor;

/**
 * Transfer function for dewpoint
 *
 * We use the Kwon function (OMDewPoint_KWon.java) to calculate dewpoint from an ohmic RH sensor
 * and a thermistor; the units are the thermistor's.
 */
public class OMDewPoint_Ohmic extends OMTemp_Thermistor {

	/**
	 * When null, Xfer uses the standard thermistor and ohmic RH curves at this measurement's
	 * full raw count.
	 */
	private OMTransfer_Function tempTransfer = null;
	private OMTransfer_Function rhTransfer = null;

	public OMDewPoint_Ohmic() {
		super();
		initProperties();
	}

	/**
	 * @param fullRaw full raw count of the temperature and RH readings
	 */
	public OMDewPoint_Ohmic(double fullRaw) {
		super();
		// With no supplied curves, Xfer reads this full count on every call, so a later setFullRaw
		// also takes effect.
		setFullRaw(fullRaw);
		initProperties();
	}

	/**
	 * @param tempXfer The temperature response curve to use.
	 * @param rhXfer The rh response curve to use.
	 */
	public OMDewPoint_Ohmic(OMTransfer_Function tempXfer, OMTransfer_Function rhXfer) {
		super();
		this.tempTransfer = tempXfer;
		this.rhTransfer = rhXfer;
		initProperties();
	}

	private void initProperties() {
		m_strLongProp = olmessageBundle.getString("dew.point.requires.temp.and.rh");
		m_strProp = olmessageBundle.getString("dewpt");
	}

	/**
	 * @param raw the raw temperature reading, then the raw relative humidity reading
	 * @return Dew Point in degrees celsius.
	 */
	@Override
	public double Xfer(int[] raw) {
		if (m_bDisplayRaw) {
			return raw[0];
		}
		// Without a supplied curve, the thermistor reading is scaled by this measurement's current
		// full raw count.
		double t = tempTransfer == null ? OMTemp_Thermistor.StdXBitTempC(raw[0], getFullRaw())
				: tempTransfer.transferFunction(raw[0], 0);
		// The RH curves take the temperature reading as well as the RH reading, so raw[0] goes to
		// both.
		double rh = rhTransfer == null ? new OMRH_Ohmic(getFullRaw()).RH(raw[0], raw[1], getFullRaw())
				: rhTransfer.transferFunction(raw[0], raw[1]);
		return ULGHelp.roundTo(OMDewPoint_KWon.StdDewPointC(t, rh), getNumDecPlaces());
	}

	@Override
	public Object clone() {
		OMDewPoint_Ohmic xform = (OMDewPoint_Ohmic) super.clone();
		// The copy shares the same curve objects with the original.
		xform.tempTransfer = this.tempTransfer;
		xform.rhTransfer = this.rhTransfer;
		return xform;
	}
}
