/*
 * Reports the temperature spread that matches a raw reading and its deviation, and converts that
 * spread between °C and °F. It reuses the parent's TempC, unit tables and rounding. It replaces
 * the unit conversions because a difference of temperatures scales between units without the 32
 * degree offset.
 */
package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

public class OMTemp_Thermistor_Steinhart_StdDev extends OMTemp_Thermistor_Steinhart_Hart
{
    public OMTemp_Thermistor_Steinhart_StdDev() {
        super();
    }

    public OMTemp_Thermistor_Steinhart_StdDev(double new_dblFullRaw, int new_iWorkingRangeIndex) {
        super(new_dblFullRaw, new_iWorkingRangeIndex);
    }

    public OMTemp_Thermistor_Steinhart_StdDev(double[] new_dblParams) {
        super(new_dblParams);
    }

    public OMTemp_Thermistor_Steinhart_StdDev(double new_dblParam1, double new_dblParam2, int new_iWorkingRangeIndex) {
        super(new_dblParam1, new_dblParam2, new_iWorkingRangeIndex);
    }


    /**
     * Xfer expects raw[0] as the reading and raw[1] as the deviation in counts. It converts raw[0]
     * and raw[0] - raw[1] with TempC and returns the absolute gap, so a deviation above or below
     * the reading gives the same positive spread.
     */
    public double Xfer(int[] raw)
    {
        if (m_bDisplayRaw) {
            return raw[0];
        }
        // With no params set, the raw count is returned as it stands.
        if (getParams() == null) {
            return raw[0];
        }
        double T1 = TempC(raw[0]);
        double T2 = TempC(raw[0] - raw[1]);
        return ULGHelp.roundTo(Math.abs(T2 - T1), getNumDecPlaces());
    }

    /**
     * The -888.88 marker passes through. Otherwise only a change between unit 0 (°C) and unit 1
     * (°F) is scaled, then rounded to the target unit's step.
     */
    public double convertTo(double rawData, int newUnitIndex)
    {
        if (rawData == -888.88) {
            return rawData;
        }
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
        if (rawData == -888.88) {
            return rawData;
        }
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
        // No 32 degree offset here, because a spread has no zero point: a 3.6 °F spread becomes 2
        // °C.
        return x * 5.0/9.0;
    }

    public static double convertToUS(double x)
    {
        // A 2 °C spread becomes 3.6 °F, where a conversion with the offset would give 35.6.
        return x * 9.0/5.0;
    }
}
