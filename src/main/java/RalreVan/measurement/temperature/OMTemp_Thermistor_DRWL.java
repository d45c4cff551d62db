/*
 * Converts raw thermistor counts to degrees Celsius with a Steinhart–Hart style polynomial in the
 * log of a resistance derived from the count, displayed in °C or °F at two decimals. Constructors
 * either set up a single raw-count unit when m_bDisplayRaw is set, or store parameters (plus full
 * scale and working range in the two-argument form) and then call init. Xfer treats raw 1022 as no
 * data and otherwise rounds TempC, using the first stored parameter as the reference resistance.
 */
package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

public class OMTemp_Thermistor_DRWL extends OMTemp_Thermistor {

public OMTemp_Thermistor_DRWL() {
	// Raw mode shows integer counts under one "raw" unit and skips init.
	if(m_bDisplayRaw) {
		m_strLongProp = olmessageBundle.getString("temperature");
		m_strProp = olmessageBundle.getString("temp");
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0;-#,##0";
		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = 1.;
	} else {
		setParams(new double[] {10000., Double.POSITIVE_INFINITY});
		init();
	}
}

public OMTemp_Thermistor_DRWL(double full_scale_raw_value, int iWorkingRange) {
	if(m_bDisplayRaw) {
		m_strLongProp = olmessageBundle.getString("temperature");
		m_strProp = olmessageBundle.getString("temp");
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0;-#,##0";
		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = 1.;
	} else {
		setFullRaw(full_scale_raw_value);
		setParams(new double[] {10000., Double.POSITIVE_INFINITY});
		m_iWorkingRangeIndex = iWorkingRange;
		// init runs last, after full scale, parameters and working range are stored.
		init();
	}
}

/**
 * The init method is called by a concrete subclass
 * after the parameter of that object have been set.
*/
@Override
protected void init() {
	m_strLongProp = olmessageBundle.getString("temperature");
	m_strProp = olmessageBundle.getString("temp");
	m_strAllPossibleUnits = new String[2];
	m_strAllPossibleUnits[0] = "°C";
	m_strAllPossibleUnits[1] = "°F";
	m_iCurrentUnitIndex = 0;
	m_iDefaultSIIndex = 0;
	m_iDefaultUSIndex = 1;
	m_strAllValuePatterns = new String[2];
	m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
	m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";
	m_strAllValuePatterns16 = new String[2];
	m_strAllValuePatterns16[0] = "#,##0.00;-#,##0.00";
	m_strAllValuePatterns16[1] = "#,##0.00;-#,##0.00";
	m_dblRoundingValues = new double[2];
	m_dblRoundingValues[0] = .01;
	m_dblRoundingValues[1] = .01;
	m_dblRoundingValues16 = new double[2];
	m_dblRoundingValues16[0] = .01;
	m_dblRoundingValues16[1] = .01;
}



    /**
     * given a single raw readings
     * returns the temperature in degrees C, or -888.88 (no data) for a raw value of 1022
     */
@Override
public double Xfer(int[] iRawReadings) {
	if(m_bDisplayRaw) return (double)iRawReadings[0];
	// The 1022 test does not depend on full scale, so it applies whatever getFullRaw returns.
	if (iRawReadings[0] == 1022)
		return -888.88;
	else {
		// getParams()[0] serves as r0, which is 10000 with the constructor defaults, and
		// getNumDecPlaces sets the rounding.
		return ULGHelp.roundTo(TempC(iRawReadings[0],getFullRaw(), getParams()[0], getParams()[1]), getNumDecPlaces());
	}
}

/**
 * applies the transfer function to a raw value
 * @param raw - double
 * @return double
 */
public static double StdXBitTempC(double raw, double fullRaw)
{
	// Uses the fixed default parameters instead of an instance's stored ones, so it works without
	// an object.
	return TempC(raw, fullRaw, 10000., Double.POSITIVE_INFINITY);
}
public static double TempC(double raw, double fullRaw, double r0, double b) {

	double tempC;
	// The half-count shift keeps raw 0 from giving zero resistance and a log of zero; raw must
	// stay below fullRaw − 0.5, or the resistance becomes infinite or negative.
	raw += .5;
	double resistance = (raw /(fullRaw - raw)) * r0;
	// Example: raw 511 on full scale 1023 with r0 10000 becomes 511.5, giving a ratio of 1,
	// resistance 10000 and ln R ≈ 9.2103, so tK ≈ 1/0.0033544 ≈ 298.12 and tempC ≈ 24.96.
	double tK = 1 / ( 0.00102618067755298 + 0.000239666246466716  * Math.log(resistance) + 1.54558443560888e-07 * Math.pow(Math.log(resistance), 3.0));
	tempC = tK - 273.16 ;

	return tempC;
}

}
