package RalreVan.measurement.dewpoint;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_SHT31_12bit;
import RalreVan.measurement.temperature.OMTemp_Si7051_12bit;

/**
 * Transfer function for dew point
 *
 * We use the Kwon function (OMDewPoint_KWon.java) to calculate dew point from
 * SHT31 and Si7051
 */

public class OMDewPoint_Sensirion_Si7051_SHT31_12bit extends OMDewPoint_Sensirion_SI7051_SHT31 {

	/**
	 * These fields shadow the parent's private fields of the same names; the parent constructor
	 * runs first, then this class sets its own copies.
	 */
	private OMTransfer_Function tempTransfer = null;
	private OMTransfer_Function rhTransfer = null;

	public OMDewPoint_Sensirion_Si7051_SHT31_12bit() {
		super();
		initProperties();
	}

	/**
	 * Constructor
	 *
	 * @param tempXfer The temperature response curve to use.
	 * @param rhXfer The rh response curve to use.
	 */
	public OMDewPoint_Sensirion_Si7051_SHT31_12bit(OMTransfer_Function tempXfer,
			OMTransfer_Function rhXfer) {
		// The parent's initProperties runs inside super() before this class's initProperties, and
		// the second call overwrites the same fields.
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
			// Three decimal places here, with a 0.001 rounding step.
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
	 *        value from the SHT31 unit, both as 12-bit readings.
	 *
	 * @return Dew Point in degrees celsius.
	 */
	@Override
	public double Xfer(int[] raw) {

		// Get temperature
		double t;
		// Unlike the parent class, no low-bit masking is applied to raw[0] before the 12-bit
		// conversion.
		if (tempTransfer == null)
			t = OMTemp_Si7051_12bit.TempC(raw[0]);
		else
			t = tempTransfer.transferFunction(raw[0], 0);

		// Get Humidity
		double rh;
		if (rhTransfer == null)
			rh = new OMRH_Sensirion_SHT31_12bit().RH(raw[1]);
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
		OMDewPoint_Sensirion_Si7051_SHT31_12bit xform = (OMDewPoint_Sensirion_Si7051_SHT31_12bit) super.clone();
		xform.tempTransfer = this.tempTransfer;
		xform.rhTransfer = this.rhTransfer;
		return xform;
	}

}
