package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

/**
 * Converts a raw ADC count to degrees C with the Steinhart-Hart equation; in raw display mode
 * every constructor leaves a single "raw" unit and skips the temperature setup.
 */
public class OMTemp_Thermistor_Steinhart_Hart extends OMeasurement implements OMTransfer_Function, ThresholdMeasurement
{

    private float[] coefficients = new float[5];
    /**
     * Each instance converts with the coefficients set on it through setCoefficientArray.
     */
    private float coefficientA;
    private float coefficientB;
    private float coefficientC;

    public OMTemp_Thermistor_Steinhart_Hart()
    {
        super();

        // Raw mode returns before setParams and init, so the instance keeps one unit with integer
        // formatting and no Celsius or Fahrenheit choice.
        if (m_bDisplayRaw) {	//don't use any of the functions below if we are using raw units
            m_strLongProp = olmessageBundle.getString("temperature");
            m_strProp = olmessageBundle.getString("temp");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0; 	//default english units
            m_iDefaultSIIndex = 0;	//default scientific units

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;

            return;
        }

        // Default parameters are a 10000 ohm pullup and an infinite second parameter.
        setParams(new double[] {10000.0, Double.POSITIVE_INFINITY});

        init();
    }

    public OMTemp_Thermistor_Steinhart_Hart(double new_dblFullRaw, int new_iWorkingRangeIndex)
    {
        super();

        if (m_bDisplayRaw) {	//don't use any of the functions below if we are using raw units
            m_strLongProp = olmessageBundle.getString("temperature");
            m_strProp = olmessageBundle.getString("temp");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0; 	//default english units
            m_iDefaultSIIndex = 0;	//default scientific units

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;

            return;
        }

        // setFullRaw runs before setParams so the full-scale count is in place before the
        // parameters are applied.
        setFullRaw(new_dblFullRaw);
        setParams(new double[] {10000.0, Double.POSITIVE_INFINITY});
        m_iWorkingRangeIndex = new_iWorkingRangeIndex;

        init();
    }

    public OMTemp_Thermistor_Steinhart_Hart(double[] new_dblParams)
    {
        super();

        if (m_bDisplayRaw) {	//don't use any of the functions below if we are using raw units
            m_strLongProp = olmessageBundle.getString("temperature");
            m_strProp = olmessageBundle.getString("temp");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0; 	//default english units
            m_iDefaultSIIndex = 0;	//default scientific units

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;

            return;
        }

        setParams(new_dblParams);

        init();
    }

    public OMTemp_Thermistor_Steinhart_Hart(double new_dblParam1, double new_dblParam2, int new_iWorkingRangeIndex)
    {
        super();

        if (m_bDisplayRaw) {	//don't use any of the functions below if we are using raw units
            m_strLongProp = olmessageBundle.getString("temperature");
            m_strProp = olmessageBundle.getString("temp");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0; 	//default english units
            m_iDefaultSIIndex = 0;	//default scientific units

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;

            return;
        }

        setParams(new double[] {new_dblParam1, new_dblParam2});
        m_iWorkingRangeIndex = new_iWorkingRangeIndex;

        init();
    }

    /**
     * Unit index 0 is °C and 1 is °F; both round to 0.001, which matches the three decimal places
     * in the patterns.
     */
    protected void init()
    {
        m_strLongProp = olmessageBundle.getString("temperature");
        m_strProp = olmessageBundle.getString("temp");
        m_strAllPossibleUnits = new String[2];
        m_strAllPossibleUnits[0] = "°C";
        m_strAllPossibleUnits[1] = "°F";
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

    /**
     * Only raw[0] is used; the result is rounded to the display precision of the current unit.
     */
    public double Xfer(int[] raw)
    {
        if (m_bDisplayRaw) {
            return raw[0];
        }

        double T = TempC(raw[0]);
        return ULGHelp.roundTo(T, getNumDecPlaces());
    }

    /**
     * The param argument is ignored; the conversion depends only on raw and this instance's
     * coefficients.
     */
    public double transferFunction(double raw, double param)
    {
        return TempC(raw);
    }

    /**	This function returns degrees C on this instance's full scale and pullup resistor
     *	(params[0]) when it is passed a value in the range 0 to full scale - 1.  Raw values < 0
     *	or >= dblFullRaw  are not valid as raw values received from the interface, but any
     *	value < 0 result in a value less than the lowest temperature measureable.
     */
    public double TempC(double raw)
    {
        // The half-count offset centres the reading in its ADC bin and keeps raw 0 away from
        // log(0). Example: with full scale 4096 and a 10000 ohm pullup, raw 2047 gives R = 2047.5 /
        // 2048.5 * 10000, about 9995 ohms. Raw at full scale - 0.5 or more makes the divisor zero
        // or negative, so the log returns infinity or NaN.
        double R = (raw + 0.5) / (getFullRaw() - (raw + 0.5)) * getParams()[0];
        double lnR = java.lang.Math.log(R);
        // The reciprocal of A + B·lnR + C·lnR³ is a temperature in kelvin; subtracting 273.16
        // gives degrees C.
        return (1.0 / ( coefficientA + (coefficientB * lnR) + (coefficientC * java.lang.Math.pow(lnR, 3)))) - 273.16;
    }

    public double convertTo(double rawData, int newUnitIndex)
    {
        double tempData = convertToWithoutRound(rawData, newUnitIndex);
        // -888.88 is passed through unchanged and is never rounded or converted.
        if (tempData == -888.88) {
            return tempData;
        }
        // Rounding happens only on a real change of unit; in every other case the value comes back
        // exactly as it went in.
        if ((m_iCurrentUnitIndex == 0 && newUnitIndex == 1) ||
                (m_iCurrentUnitIndex == 1 && newUnitIndex == 0)) {
            return ULGHelp.roundTo(tempData, m_dblRoundingValues[newUnitIndex]);
        }

        return tempData;
    }

    public double convertFrom(double rawData, int newUnitIndex)
    {
        double tempData = convertFromWithoutRound(rawData, newUnitIndex);
        if (tempData == -888.88) {
            return tempData;
        }
        if ((newUnitIndex == 1 && m_iCurrentUnitIndex == 0) ||
                (newUnitIndex == 0 && m_iCurrentUnitIndex == 1)) {
            // The rounding step comes from the current unit, which is the unit the result is in.
            return ULGHelp.roundTo(tempData, m_dblRoundingValues[getUnitIndex()]);
        }

        return tempData;
    }

    public double convertToWithoutRound(double rawData, int newUnitIndex)
    {
        if (rawData == -888.88) {
            return rawData;
        }
        if (m_iCurrentUnitIndex == 0 && newUnitIndex == 1) {
            return convertToUS(rawData);
        }
        if (m_iCurrentUnitIndex == 1 && newUnitIndex == 0) {
            return convertToMetric(rawData);
        }
        return rawData;
    }

    public double convertFromWithoutRound(double rawData, int newUnitIndex)
    {
        if (rawData == -888.88) {
            return rawData;
        }
        if (newUnitIndex == 1 && m_iCurrentUnitIndex == 0) {
            return convertToMetric(rawData);
        }
        if (newUnitIndex == 0 && m_iCurrentUnitIndex == 1) {
            return convertToUS(rawData);
        }
        return rawData;
    }

    public static double convertToMetric(double x)
    {
        return (x - 32.0) * 5.0/9.0;
    }

    public static double convertToUS(double x)
    {
        return x * 9.0/5.0 + 32.0;
    }

    public static int convertTempToRaw(double tempC)
    {
        return (int)tempC;
    }


    //entries 0, 1 and 3 of the array are used as the Steinhart-Hart coefficients
    public void setCoefficientArray(float[] coeffs) {
        this.coefficients = coeffs;
        coefficientA = coefficients[0];
        coefficientB = coefficients[1];
        coefficientC = coefficients[3];
    }

    /**
     * Returns a copy so that callers cannot change the stored array.
     */
    public float[] getCoefficientArray() {	return coefficients.clone();	}

    /**
     * A higher count means a higher resistance, which means a colder reading. So the highest count
     * gives the low end of the range and count 0 gives the high end.
     */
    public double[] getSensorFullRange()
    {
        double[] sfr = new double[2];
        int[] iRaw = new int[2];
        // Any exception from the conversion is reported as a range of NaN to NaN.
        try {
            iRaw[0] = (int) (getFullRaw() - 1);
            sfr[0] = Xfer(iRaw);
            iRaw[0] = 0;
            sfr[1] = Xfer(iRaw);
        } catch (Exception e) {
            sfr[0] = Double.NaN;
            sfr[1] = Double.NaN;
        }
        return sfr;
    }

    public double[] getSensorWorkingRange()
    {
        if (m_bDisplayRaw) {	//don't use any of the functions below if we are using raw units
            // In raw mode the working range is the count range from 0 to full raw.
            return new double[] {0, getFullRaw()};
        }

        double[] range;

        // Each range is given in °C and converted to the current unit; index 0 and any unknown
        // index use -20 °C to 70 °C.
        switch (m_iWorkingRangeIndex) {
            case 1: //0C to 50C
                range = new double[2];
                range[0] = convertFrom(0.0, 0);
                range[1] = convertFrom(50.0, 0);
                break;
            case 2: //-20C to 50C
                range = new double[2];
                range[0] = convertFrom(-20.0, 0);
                range[1] = convertFrom(50.0, 0);
                break;
            case 3: //0C to 44C
                range = new double[2];
                range[0] = convertFrom(0.0, 0);
                range[1] = convertFrom(44.0, 0);
                break;
            case 4: //-40C to 100C
                range = new double[2];
                range[0] = convertFrom(-40.0, 0);
                range[1] = convertFrom(100.0, 0);
                break;
            case 5: //-40C to 125C
                range = new double[2];
                range[0] = convertFrom(-40.0, 0);
                range[1] = convertFrom(125.0, 0);
                break;
            case 6: //-40C to 70C
                range = new double[2];
                range[0] = convertFrom(-40.0, 0);
                range[1] = convertFrom(70.0, 0);
                break;
            default: //-20C to 70C
                range = new double[2];
                range[0] = convertFrom(-20.0, 0);
                range[1] = convertFrom(70.0, 0);
        }
        return range;
    }

    public Object clone()
    {
        // The copy gets its own coefficient array and its own A, B and C.
        OMTemp_Thermistor_Steinhart_Hart tmp = (OMTemp_Thermistor_Steinhart_Hart) super.clone();
        tmp.setCoefficientArray(getCoefficientArray());
        return tmp;
    }

}
