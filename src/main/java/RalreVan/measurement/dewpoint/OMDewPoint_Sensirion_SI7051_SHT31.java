package RalreVan.measurement.dewpoint;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_SHT31;
import RalreVan.measurement.temperature.OMTemp_Si7051;

/**
 * Transfer function for dewpoint
 *
 * We use the Kwon function (OMDewPoint_KWon.java) to calculate
 * dewpoint from SHT31 and Si7051
 */

public class OMDewPoint_Sensirion_SI7051_SHT31 extends OMDewPoint_Sensirion {

	/**
	 * These fields shadow any curve fields of the parent class, so only the curves passed to this
	 * class's constructor are used by its Xfer.
	 */
	private OMTransfer_Function tempTransfer = null;
	private OMTransfer_Function rhTransfer = null;

	public OMDewPoint_Sensirion_SI7051_SHT31() {
		super();
		initProperties();
	}

	/**
	 * Constructor
	 *
	 * @param tempXfer
	 *            The temperature response curve to use.
	 * @param rhXfer
	 *            The rh response curve to use.
	 */
	public OMDewPoint_Sensirion_SI7051_SHT31(OMTransfer_Function tempXfer, OMTransfer_Function rhXfer) {
		super();
		this.tempTransfer = tempXfer;
		this.rhTransfer = rhXfer;
		initProperties();
	}

	private void initProperties() {
		m_strLongProp = olmessageBundle.getString("dew.point.requires.temp.and.rh");
		m_strProp = olmessageBundle.getString("dewpt");
		// Units, formats and rounding are only set up when raw data is displayed
		if (m_bDisplayRaw) {
			m_strAllPossibleUnits = new String[2];
			m_strAllPossibleUnits[0] = "\u00b0C";
			m_strAllPossibleUnits[1] = "\u00b0F";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 1;
			m_strAllValuePatterns = new String[2];
			m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
			m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
			m_dblRoundingValues = new double[2];
			m_dblRoundingValues[0] = 0.001;
			m_dblRoundingValues[1] = 0.001;
		}
	}

	/**
	 * Transfer function from temperature+relative humidity to dew point
	 *
	 * @param raw An array of 2 integers. The first is the raw temperature
	 *        value from the Si7051 unit, the second the raw relative humidity
	 *        value from the SHT31 unit.
	 *
	 * @return Dew Point in degrees celsius.
	 */
	@Override
	public double Xfer(int[] raw) {


		// This clears the low bits in the caller's array, so the masked value stays in raw after
		// Xfer returns.
		if ((tempTransfer != null) && (tempTransfer instanceof OMTemp_Si7051)) {
			/*
			 * Clear the low three bits of the Si7051 reading.
			 */
			raw[0] = (raw[0] & 0xFFF8);
		}

		// Get temperature
		double t;
		// The mask is applied in both branches whenever the curve is null or is an Si7051; any
		// other custom curve receives raw[0] unmasked.
		if (tempTransfer == null) {
			// Clear the low three bits before the standard Si7051 conversion
			raw[0] &= 0xfff8;
			t = OMTemp_Si7051.TempC(raw[0]);
		}
		else {
			t = tempTransfer.transferFunction(raw[0], 0);
		}

		// Get Humidity
		double rh;
		if (rhTransfer == null)
			rh = new OMRH_Sensirion_SHT31().RH(raw[1]);
		else
			rh = rhTransfer.transferFunction(raw[1], 0);

		// Get Dew Point in Celsius
		double dewPointCelsius = OMDewPoint_KWon.StdDewPointC(t, rh);
		return ULGHelp.roundTo(dewPointCelsius, getNumDecPlaces());
	}

	@Override
	public Object clone() {
		// Both curves are shared with the clone, not copied, so the clone and the original use the
		// same curve objects.
		OMDewPoint_Sensirion_SI7051_SHT31 xform = (OMDewPoint_Sensirion_SI7051_SHT31) super
				.clone();
		xform.tempTransfer = this.tempTransfer;
		xform.rhTransfer = this.rhTransfer;
		return xform;
	}

}
