/*
 * Converts raw thermistor counts to °C by way of a resistance and a log10 polynomial, and converts
 * results between °C and °F with the full 32 degree offset. Xfer takes the full scale from
 * getFullRaw and the pullup and beta from m_dblParams. The static TempC does the maths, so the Std
 * helpers can use it without an instance. Failed readings carry the -888.88 marker, and the unit
 * conversions pass any value between -889 and -887 unchanged. The tmbSensor flag, set through
 * setIsTMBSensor, only chooses the upper working limit.
 */
package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

public class OMTemp_U14_002 extends OMTemp_Thermistor
{
    /**
     * False by default, which gives a working range up to 75 °C.
     */
    private boolean tmbSensor = false;

    public OMTemp_U14_002() {
        super();
    }

    public OMTemp_U14_002(double new_dblFullRaw, int new_iWorkingRangeIndex) {
    }

    public OMTemp_U14_002(double new_dblParams[]) {
    }

    public OMTemp_U14_002(double new_dblParam1, double new_dblParam2, int new_iWorkingRangeIndex) {
    }

    public double Xfer(int[] raw)
    {
        if (m_bDisplayRaw) {
            return raw[0];
        }
        //raw values 4094 and 4095 are reported as the -888.88 marker
        if (raw[0] == 4094 || raw[0] == 4095) {
            return -888.88;
        }

        // params[0] is the pullup resistance in ohms and params[1] the beta value; positive
        // infinity selects the plain divider formula in TempC.
        double T = TempC(raw[0], getFullRaw(), m_dblParams[0], m_dblParams[1]);
        return ULGHelp.roundTo(T, getNumDecPlaces());
    }

    /**	This function returns degrees C on a standard 12 bit scale when it is passed
     *	a value in the range 0 to 4095.  Raw values < 0 or >= dblFullRaw  are not
     *	valid as raw values received from the interface, but any value < 0
     *  result in a value less than the lowest temperature measureable.
     */
    public static double StdTempC(double raw)
    {
        return TempC(raw, 4096.0, 10000.0, java.lang.Double.POSITIVE_INFINITY);
    }

    public static double Std12BitTempC(double raw)
    {
        return TempC(raw, 4096.0, 10000.0, java.lang.Double.POSITIVE_INFINITY);
    }

    public static double StdXBitTempC(double raw, double fullRaw)
    {
        return TempC(raw, fullRaw, 10000.0, java.lang.Double.POSITIVE_INFINITY);
    }

    public static double TempC(double raw, double fullRaw, double pullupOhms, double betaCoeff)
    {
        double R;
        double sa, ratio;

        // The half-count offset keeps raw 0 from giving zero resistance and so log10(0).
        raw = raw + 0.5;

        // Example with full scale 4096, a 10000 ohm pullup and infinite beta: raw 2047 becomes
        // 2047.5, so R = 10000 * 2047.5 / 2048.5, about 9995 ohms.
        if (betaCoeff == Double.POSITIVE_INFINITY) {
            R = pullupOhms * (raw) / (fullRaw - (raw));
        } else {
            // With a finite beta, the ratio runs linearly from sa at raw 0 to (beta + 10000) /
            // (beta + 20000) at full scale. R then runs from pullup * 10000 / (beta + 10000) to
            // pullup * (beta + 10000) / 10000; for beta 10000 that is half to twice the pullup.
            sa = 10000.0 / (betaCoeff + 20000.0);
            ratio = sa + ((betaCoeff + 10000.0) / (betaCoeff + 20000.0) - sa) * raw / fullRaw;
            R = pullupOhms * ratio / (1.0 - ratio);
        }

        double L = java.lang.Math.log10(R);

        // At R = 10000 ohms, L = 4 and the polynomial gives about 25 °C; near there, a larger L
        // gives a lower temperature.
        return 560.112 - L*267.344 + L*51.576*L - L*5.539*L*L + L*0.24814*L*L*L;
    }

    public static double CtoF(double degC)
    {
        return degC * 9.0 / 5.0 + 32.0;
    }

    public double convertTo(double rawData, int newUnitIndex)
    {
        //values near the -888.88 marker are passed through unchanged
        if (rawData > -889.0 && rawData < -887.0) {
            return rawData;
        }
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
        if (rawData > -889.0 && rawData < -887.0) {
            return rawData;
        }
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
        if (rawData > -889.0 && rawData < -887.0) {
            return rawData;
        }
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
        if (rawData > -889.0 && rawData < -887.0) {
            return rawData;
        }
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

    /**
     * The instance conversions call these static methods, which subtract or add the 32 degree
     * offset; for example, 212 °F becomes 100 °C.
     */
    public static double convertToMetric(double x)
    {
        if (x > -889.0 && x < -887.0) {
            return x;
        }
        return (x - 32.0) * 5.0/9.0;
    }

    public static double convertToUS(double x)
    {
        if (x > -889.0 && x < -887.0) {
            return x;
        }
        return x * 9.0/5.0 + 32.0;
    }

    public static int convertTempToRaw(double tempC)
    {
        return (int)tempC;
    }

    /**
     * Element 0 comes from raw full scale - 1 and element 1 from raw 0; any exception during
     * either call makes both NaN.
     */
    public double[] getSensorFullRange()
    {
        double[] sfr = new double[2];
        int[] iRaw = new int[2];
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

    public void setIsTMBSensor(boolean val)
    {
        tmbSensor = val;
    }

    /**
     * Limits are given in °C and passed through convertFrom with unit 0. When the current unit is
     * °F they come out as -40 and 212 °F for a TMB sensor, or -40 and 167 °F otherwise.
     */
    public double[] getSensorWorkingRange()
    {
        if (m_bDisplayRaw) {	//don't use any of the functions below if we are using raw units
            return new double[] {0, getFullRaw()};
        }

        double[] range;

        if (tmbSensor) {
            range = new double[2];
            range[0] = convertFrom(-40.0, 0);
            range[1] = convertFrom(100.0, 0);
        } else {
            range = new double[2];
            range[0] = convertFrom(-40.0, 0);
            range[1] = convertFrom(75.0, 0);
        }
        return range;
    }
}
