package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

import RalreVan.measurement.h21.OMeasurementH21;

/**
 * Temperature from a 12-bit smart sensor, with the base unit degrees C; the sensor's own
 * transfer gives degrees C and the display may switch to degrees F. Working range -40 to 100 C.
 */
public class OMTemp12bit_HWS extends OMeasurementH21 {

	public OMTemp12bit_HWS() {
		if (!m_bDisplayRaw) {
			m_strAllPossibleUnits = new String[2];
			m_strAllPossibleUnits[0] = "\u00B0C";
			m_strAllPossibleUnits[1] = "\u00B0F";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 1;
			m_strAllValuePatterns = new String[2];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
			m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";
			m_dblRoundingValues = new double[2];
			m_dblRoundingValues[0] = 0.01;
			m_dblRoundingValues[1] = 0.01;
			m_dblMinWorkingReal = -40.0;
			m_dblMaxWorkingReal = 100.0;
		}
	}

	@Override
	public double convertTo(double dbl, int iIndex) {
		double converted = convertToWithoutRound(dbl, iIndex);
		// Rounds to the target unit's step. The -888.88 missing marker skips rounding so that
		// callers can still compare it exactly.
		return converted == -888.88 ? converted : ULGHelp.roundTo(converted, m_dblRoundingValues[iIndex]);
	}

	@Override
	public double convertFrom(double dbl, int iIndex) {
		double converted = convertFromWithoutRound(dbl, iIndex);
		// Rounds to the current unit's step, since the result is in the current unit.
		return converted == -888.88 ? converted : ULGHelp.roundTo(converted, m_dblRoundingValues[m_iCurrentUnitIndex]);
	}

	/**
	 * From the current unit to unit iIndex; the missing reading marker -888.88 passes unchanged.
	 */
	@Override
	public double convertToWithoutRound(double dbl, int iIndex) {
		if (dbl == -888.88 || m_iCurrentUnitIndex == iIndex) {
			return dbl;
		}
		// With only C and F, a target of 1 that differs from the current unit means the value is
		// in C: 25 C becomes 77 F.
		return iIndex == 1 ? CtoF(dbl) : FtoC(dbl);
	}

	/**
	 * From unit iIndex to the current unit.
	 */
	@Override
	public double convertFromWithoutRound(double dbl, int iIndex) {
		if (dbl == -888.88 || m_iCurrentUnitIndex == iIndex) {
			return dbl;
		}
		// The value is in unit iIndex, so a current unit of F means the value is in C.
		return m_iCurrentUnitIndex == 1 ? CtoF(dbl) : FtoC(dbl);
	}

	public double CtoF(double d) { return d * 9.0d / 5.0d + 32.0d; }
	public double FtoC(double d) { return (d - 32.0d) * 5.0d / 9.0d; }
}
