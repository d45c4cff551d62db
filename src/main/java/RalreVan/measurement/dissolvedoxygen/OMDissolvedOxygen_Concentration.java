package RalreVan.measurement.dissolvedoxygen;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

import java.util.Calendar;

/**
 * Dissolved oxygen concentration in mg/L. The logger reports hundredths of mg/L; the lab
 * calibration (gain and offset, as LabCalibrationCalculator computes them) corrects the reading.
 * The static helpers give the saturation concentration a lab calibration aims at.
 */
public class OMDissolvedOxygen_Concentration extends OMeasurement {

	private Calendar labCalibrationDate;
	private double labCalibrationGain = 1.0;
	private double labCalibrationOffset = 0.0;

	public OMDissolvedOxygen_Concentration() {
		m_strLongProp = olmessageBundle.getString("dissolved.oxygen");
		m_strProp = olmessageBundle.getString("do");
		if (!m_bDisplayRaw) {
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "mg/L";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.01;
			m_dblMinWorkingReal = 0.0;
			m_dblMaxWorkingReal = 30.0;
		}
	}

	@Override
	public double Xfer(int[] raw) {
		if (m_bDisplayRaw) {
			return raw[0];
		}
		// Example: raw 850 with gain 1.02 and offset -0.1 gives 8.5 * 1.02 - 0.1 = 8.57 mg/L. The
		// defaults 1.0 and 0.0 leave the value at raw / 100.
		return ULGHelp.roundTo(raw[0] / 100.0 * labCalibrationGain + labCalibrationOffset, getNumDecPlaces());
	}

	/**
	 * Drop of the air pressure, in atm, at an elevation (standard atmosphere).
	 */
	public static double calculateBarometricHeightAdjustment(double elevationMeters) {
		// Returns the drop, not the pressure: 1000 m gives about 0.113, so the pressure there is
		// about 0.887 atm.
		return 1.0 - Math.pow(1.0 - 2.25577E-5 * elevationMeters, 5.25588);
	}

	/**
	 * Concentration (mg/L) of fresh water saturated with air at a temperature and pressure
	 * (Benson and Krause), scaled by a salinity factor (1.0 for fresh water).
	 */
	public static double calculateDO100PercentSaturation(double temperatureC, double pressureAtm, double salinityFactor) {
		double t = temperatureC + 273.15;
		double cStar = Math.exp(-139.34411 + 1.575701E5 / t - 6.642308E7 / (t * t) + 1.243800E10 / (t * t * t)
				- 8.621949E11 / (t * t * t * t));
		double pwv = Math.exp(11.8571 - 3840.70 / t - 216961.0 / (t * t));
		double theta = 0.000975 - 1.426E-5 * temperatureC + 6.436E-8 * temperatureC * temperatureC;
		// pwv is the water vapour pressure in atm. At exactly 1 atm this factor is 1, so 20 C
		// fresh water gives cStar alone, about 9.1 mg/L.
		double pressureFactor = pressureAtm * ((1 - pwv / pressureAtm) * (1 - theta * pressureAtm)) / ((1 - pwv) * (1 - theta));
		return cStar * pressureFactor * salinityFactor;
	}

	/**
	 * pressureAtm must be in atm, and these convert the usual units. A null value throws
	 * NullPointerException on unboxing.
	 */
	public static double mmHgToAtm(Double value) { return value / 760.0; }
	public static double inHgToAtm(Double value) { return value / 29.9213; }
	public static double mbarToAtm(Double value) { return value / 1013.25; }
	public static double kPaToAtm(Double value) { return value / 101.325; }
	public static double paToAtm(Double value) { return value / 101325.0; }
	public static double psiToAtm(Double value) { return value / 14.6959; }

	public void setLabCalibrationDate(Calendar date) {
		this.labCalibrationDate = date;
	}

	public void setLabCalibrationGain(double gain) {
		this.labCalibrationGain = gain;
	}

	public void setLabCalibrationOffset(double offset) {
		this.labCalibrationOffset = offset;
	}
}
