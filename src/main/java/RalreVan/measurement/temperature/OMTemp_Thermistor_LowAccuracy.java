/*
 * Thermistor temperature measurement that keeps the parent's constructors and conversion and
 * replaces only the display setup, giving whole-degree °C and °F values and a separate long
 * property label.
 */
package RalreVan.measurement.temperature;

public class OMTemp_Thermistor_LowAccuracy extends OMTemp_Thermistor {

    public OMTemp_Thermistor_LowAccuracy() {
        super();
    }

    public OMTemp_Thermistor_LowAccuracy(double full_scale_raw_value, int iWorkingRange) {
        super(full_scale_raw_value, iWorkingRange);
    }

    public OMTemp_Thermistor_LowAccuracy(double[] params) {
        super(params);
    }

    public OMTemp_Thermistor_LowAccuracy(double full_scale_raw_value, double r0,
                                         int iWorkingRange) {
        super(full_scale_raw_value, r0, iWorkingRange);
    }

    @Override
    protected void init() {
        // Only the arrays without the 16 suffix are assigned here.
        m_strLongProp = olmessageBundle.getString("temperature.10k.thermistor");
        m_strProp = olmessageBundle.getString("temp");
        m_strAllPossibleUnits = new String[2];
        m_strAllPossibleUnits[0] = "°C";
        m_strAllPossibleUnits[1] = "°F";
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 1;
        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0;-#,##0";
        m_strAllValuePatterns[1] = "#,##0;-#,##0";
        m_dblRoundingValues = new double[2];
        // A step of 1 matches the integer patterns above, so displayed values carry no decimals.
        m_dblRoundingValues[0] = 1;
        m_dblRoundingValues[1] = 1;
    }
}
