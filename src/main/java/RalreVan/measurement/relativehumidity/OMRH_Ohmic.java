package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.temperature.OMTemp_Thermistor;

import interfaces.ThresholdMeasurement;

/**
 * OMRH_Ohmic is the relative humidity measurement for ohmic sensors. It
 * depends on a temperature measurement; without one, the temperature is
 * computed with OMTemp_Thermistor.
 *
 * @see RalreVan.measurement.OMeasurement
 */
public class OMRH_Ohmic extends OMeasurement implements OMTransfer_Function, ThresholdMeasurement {

    /**
     * When this is null, temperature comes from the thermistor formula applied to rawData[0].
     */
    private OMTransfer_Function tempMeasurement = null;

    public OMRH_Ohmic() {
        super();
        // Passing NaN keeps the inherited full raw value unchanged.
        configure(Double.NaN);
    }

    public OMRH_Ohmic(double raw) {
        super();
        configure(raw);
    }

    public OMRH_Ohmic(OMTransfer_Function temp) {
        super();
        tempMeasurement = temp;
        configure(Double.NaN);
    }

    private void configure(double raw) {
        if (m_bDisplayRaw) {

            // Long Property
            m_strLongProp = olmessageBundle.getString("relative.humidity");
            m_strProp = olmessageBundle.getString("rh");

            // Units
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            // Set the default unit type to Raw
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            // Data Format
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1;

            // This return makes the raw branch end early; the else branch would be skipped anyway.
            return;
        } else {

            // Long Property
            m_strLongProp = olmessageBundle.getString("relative.humidity.depends.on.temp.channel.1");
            m_strProp = olmessageBundle.getString("rh");

            // Units
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = "%";
            m_iCurrentUnitIndex = 0;
            // There is only one unit.
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;
            // full raw only when one is given
            if (!Double.isNaN(raw)) {
                setFullRaw(raw);
            }

            // Data Format and Rounding Value
            setDisplayPrecision();

            // Minimum and Maximum Working Real.
            m_dblMinWorkingReal = 1;
            m_dblMaxWorkingReal = 100;
        }
    }

    public OMTransfer_Function getTempMeasurement() {
        return tempMeasurement;
    }

    public void setDisplayPrecision() {
        if (getFullRaw() <= 256) {
            // Data Format
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";

            // Rounding Value
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.1;
        } else if (getFullRaw() <= 1024) {
            // Data Format
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

            // Rounding Value
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.01;
        } else {
            // Data Format
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

            // Rounding Value
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.001;
        }
    }

    @Override
    public double Xfer(int[] rawData) {
        if (m_bDisplayRaw) {
            // In raw mode rawData[1], the humidity count, is shown; rawData[0] is the temperature
            // count.
            return rawData[1];
        } else {
            return (ULGHelp.roundTo(RH(rawData[0], rawData[1], getFullRaw()), getNumDecPlaces()));
        }
    }

    /**
     * Calculation of X_t
     X_t = log|Cx| + (T-T_0)*0.009*(log|Cx|+1.7)

     Using Cx and the Calculated X_t from above
     RH = 45.3762 - 18.77*X_t + 4.4985*(X_t)^2 - 0.0989*(X_t)^3 - 0.4871*(X_t)^4

     Note: If % RH is less than 15%, 15% is returned. The result is limited
     to the range 1% to 100%.

     */
    public double RH(double rawdata1, double rawdata2, double fullRaw) {
        double rh;
        double x;
        double T;

        // The temperature source is chosen per call, so a measurement attached later through a
        // clone is honored.
        if (tempMeasurement == null) {
            T = OMTemp_Thermistor.StdXBitTempC(rawdata1, fullRaw);
        } else {
            T = tempMeasurement.transferFunction(rawdata1, 0);
        }

        // A count of 0 is made 1 so log10 stays finite. A count equal to fullRaw would divide by
        // zero.
        if (rawdata2 == 0) {
            rawdata2 = 1;
        }
        x = Math.log10(rawdata2 / (fullRaw - rawdata2));
        // Temperature correction toward 25 °C, with the slope scaled by (x + 1.7).
        x = x + (x + 1.7) * (T - 25) * 0.009;
        rh = 45.3762 - 18.77 * x + 4.4985 * x * x - 0.0989 * x * x * x - 0.4871 * x * x * x * x;

        // The 15% floor makes the lower part of the later 1..100 limit unreachable.
        if (rh < 15) {
            rh = 15;
        }

        if (rh < 1) {
            rh = 1;
        } else if (rh > 100) {
            rh = 100;
        }

        return rh;
    }

    @Override
    public double transferFunction(double vx, double vy) {
        return RH(vx, vy, getFullRaw());
    }

    /**
     * Returns the full range for the sensor
     *
     * @return an array representing the sensor's full range
     */
    @Override
    public double[] getSensorFullRange() {
        return new double[] {0, 100};
    }

    /**
     * Returns the working range of the sensor: [0, full raw] in raw mode,
     * otherwise [1, 100].
     *
     * @return the working range for this measurement type
     */
    @Override
    public double[] getSensorWorkingRange() {
        if (m_bDisplayRaw) {
            return new double[] {0, getFullRaw()};
        } else {
            return new double[] {1, 100};
        }
    }

    /** Returns the value to without rounding.
    @param from the index of the From unit
    @param fTarget the target value to convert
    @return the unrounded to value */
    @Override
    public double convertToWithoutRound(double fTarget, int from) {
        return (super.convertTo(fTarget, from));
    }

    /** Converts a value from unrounded to the current Real Unit
    @param to the index of the To unit
    @param fTarget the target value
    @return the converted from value */
    @Override
    public double convertFromWithoutRound(double fTarget, int to) {
        return (super.convertFrom(fTarget, to));
    }

    @Override
    public Object clone() {
        OMRH_Ohmic me = (OMRH_Ohmic) super.clone();
        me.tempMeasurement = tempMeasurement;
        return me;
    }
}
