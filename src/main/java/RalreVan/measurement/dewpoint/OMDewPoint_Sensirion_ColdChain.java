package RalreVan.measurement.dewpoint;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ColdChain;

/**
 * Transfer function for dewpoint in coldchain
 *
 * We use the Kwon function (OMDewPoint_KWon.java) to calculate
 * dewpoint from a Sensirion RH sensor and a thermistor
 */

public class OMDewPoint_Sensirion_ColdChain extends OMTemp_Thermistor_ColdChain {


	/**
	 * When null, Xfer falls back to the standard thermistor curve, so both curves are optional and
	 * may be set independently.
	 */
	private OMTransfer_Function thermistorTransfer = null;
	private OMTransfer_Function rhTransfer = null;

	public OMDewPoint_Sensirion_ColdChain() {
		super();
		initProperties();
	}

	/**
	 * Constructor
	 *
	 * @param thermistorXfer The thermistor response curve to use.
	 * @param rhXfer The rh response curve to use.
	 */
	public OMDewPoint_Sensirion_ColdChain(OMTransfer_Function thermistorXfer,
			OMTransfer_Function rhXfer) {
		super();
		this.thermistorTransfer = thermistorXfer;
		this.rhTransfer = rhXfer;
		initProperties();
	}

	private void initProperties() {
		m_strLongProp = olmessageBundle.getString("dew.point.requires.temp.and.rh");
		m_strProp = olmessageBundle.getString("dewpt");
		// Units, formats and rounding are only set up when raw data is displayed
		if (m_bDisplayRaw) {
			// Both units use the same pattern and a 0.01 rounding step, matching two decimal
			// places.
			m_strAllPossibleUnits = new String[2];
			m_strAllPossibleUnits[0] = "\u00b0C";
			m_strAllPossibleUnits[1] = "\u00b0F";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 1;
			m_strAllValuePatterns = new String[2];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
			m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";
			m_dblRoundingValues = new double[2];
			m_dblRoundingValues[0] = 0.01;
			m_dblRoundingValues[1] = 0.01;
		}
	}

	/**
	 * Transfer function from temperature+relative humidity to dew point
	 *
	 * @param raw An array of 2 integers. The first is the raw thermistor
	 *        temperature value, the second the raw relative humidity value.
	 *
	 * @return Dew Point in degrees celsius.
	 */
	@Override
	public double Xfer(int[] raw) {

		// Get temperature
		double t;
		if (thermistorTransfer == null)
			t = OMTemp_Thermistor.StdTempC(raw[0]);
		else
			t = thermistorTransfer.transferFunction(raw[0], 0);

		// Get Humidity
		double rh;
		// Without a custom curve, the Sensirion conversion takes the raw temperature as well as
		// the raw RH and the full raw set, so RH here depends on raw[0] too.
		if (rhTransfer == null)
			rh = new OMRH_Sensirion().RH(raw[0], raw[1], getFullRaw());
		else
			rh = rhTransfer.transferFunction(raw[0], raw[1]);

		// Get Dew Point in Celsius
		double dewPointCelsius = OMDewPoint_KWon.StdDewPointC(t, rh);
		// Rounding happens after the Kwon calculation, so the result carries only
		// getNumDecPlaces() decimals.
		return ULGHelp.roundTo(dewPointCelsius, getNumDecPlaces());
	}

	@Override
	public Object clone() {
		// Both curves are shared with the clone, not copied, so the clone and the original use the
		// same curve objects.
		OMDewPoint_Sensirion_ColdChain xform = (OMDewPoint_Sensirion_ColdChain)super.clone();
		xform.thermistorTransfer = this.thermistorTransfer;
		xform.rhTransfer = this.rhTransfer;
		return xform;
	}

}
