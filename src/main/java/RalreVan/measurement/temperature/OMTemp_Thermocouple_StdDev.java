/*
 * Turns thermocouple readings into a temperature spread and reports failed readings with the
 * -888.88 marker. It converts spreads between °C and °F without the 32 degree offset. Xfer either
 * converts two raw values and returns their absolute difference, or falls back to the parent's
 * Xfer. The marker passes through the conversions unscaled because convertToMetric and convertToUS
 * check for it.
 */
package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

public class OMTemp_Thermocouple_StdDev extends OMTemp_Thermocouple
{
    public OMTemp_Thermocouple_StdDev ()	{
        super();
        // The no-argument form also enables the extended thermocouple types; the other
        // constructors leave that setting to the parent.
        setDoesSupportExtendedThermocoupleTypes(true);
    }


    public OMTemp_Thermocouple_StdDev (boolean bUseMetricUnits, int iThermocoupleType)	{
        super(bUseMetricUnits, iThermocoupleType);
    }


    public OMTemp_Thermocouple_StdDev (int iThermocoupleType) 	{
        super(iThermocoupleType);
    }


    public double Xfer(int[] raw)
    {
        double T1, T2;
        // Sensor type 12 with at least three values uses raw[0] and raw[2]; raw[1] is not read on
        // this path.
        if (getSensorType() == 12 && raw.length >= 3) {
            T1 = TempC(raw[0]);
            T2 = TempC(raw[2]);

            if (getSensorType() == 12) {
                // A temperature beyond the limits built from the working range of the sensor type
                // yields the marker instead of a spread.
                if (T1 < -2.0 * getSensorWorkingRange(getSensorType())[0] || T1 > 2.0 * getSensorWorkingRange(getSensorType())[1] ||
                        T2 < -2.0 * getSensorWorkingRange(getSensorType())[0] || T2 > 2.0 * getSensorWorkingRange(getSensorType())[1]) {
                    return -888.88;
                }
            }
            else {
                if (T1 < 2.0 * getSensorWorkingRange(getSensorType())[0] || T1 > 2.0 * getSensorWorkingRange(getSensorType())[1] ||
                        T2 < 2.0 * getSensorWorkingRange(getSensorType())[0] || T2 > 2.0 * getSensorWorkingRange(getSensorType())[1]) {
                    return -888.88;
                }
            }
            return ULGHelp.roundTo(Math.abs(T1 - T2), getNumDecPlaces());
        }

        // Other sensor types, or shorter arrays, take the parent's result, and any negative value
        // from it is reported as -888.88.
        double temp = super.Xfer(raw);
        if (temp < 0) {
            return -888.88;
        }

        return temp;
    }

    /**
     * The -888.88 marker passes through unscaled, as in convertToUS.
     */
    public double convertToMetric(double rawData)
    {
        if (rawData == -888.88) {
            return rawData;
        }
        return rawData * 5.0/9.0;
    }

    public double convertToUS(double rawData)
    {
        if (rawData == -888.88) {
            return rawData;
        }
        return  rawData * 9.0/5.0;
    }

    public double convertTo(double rawData, int newUnitIndex)
    {
        // The marker test is left to convertToUS and convertToMetric. A change between unit 0 and
        // unit 1 is scaled, then rounded to the step of the target unit; for example, a 1.5 °C
        // spread becomes 2.7 °F.
        if (m_iCurrentUnitIndex == 0 && newUnitIndex == 1) {
            return ULGHelp.roundTo(convertToUS(rawData), m_dblRoundingValues[newUnitIndex]);
        }
        if (m_iCurrentUnitIndex == 1 && newUnitIndex == 0) {
            return ULGHelp.roundTo(convertToMetric(rawData), m_dblRoundingValues[newUnitIndex]);
        }
        return rawData;
    }

    public double convertFrom(double rawData, int newUnitIndex)
    {
        if (newUnitIndex == 1 && m_iCurrentUnitIndex == 0) {
            return ULGHelp.roundTo(convertToMetric(rawData), m_dblRoundingValues[getUnitIndex()]);
        }
        if (newUnitIndex == 0 && m_iCurrentUnitIndex == 1) {
            return ULGHelp.roundTo(convertToUS(rawData), m_dblRoundingValues[getUnitIndex()]);
        }
        return rawData;
    }

    public double convertToWithoutRound(double rawData, int newUnitIndex)
    {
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
        if (newUnitIndex == 1 && m_iCurrentUnitIndex == 0) {
            return convertToMetric(rawData);
        }
        if (newUnitIndex == 0 && m_iCurrentUnitIndex == 1) {
            return convertToUS(rawData);
        }
        return rawData;
    }
}
