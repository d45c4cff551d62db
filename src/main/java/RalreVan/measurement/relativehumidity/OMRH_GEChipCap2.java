package RalreVan.measurement.relativehumidity;

import Graphing.ULGHelp;

import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

public class OMRH_GEChipCap2 extends OMeasurement implements OMTransfer_Function, ThresholdMeasurement {

    private OMTransfer_Function tempMeasurement = null;

    /**
     * Full raw is 16384, which is a 14-bit range.
     */
    public OMRH_GEChipCap2() {
        super();
        configure();
    }

    /**
     * The raw argument is ignored; full raw is always 16384.
     */
    public OMRH_GEChipCap2(double raw) {
        super();
        configure();
    }

    public OMRH_GEChipCap2(OMTransfer_Function temp) {
        super();
        tempMeasurement = temp;
        configure();
    }

    private void configure() {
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
            m_strLongProp = olmessageBundle.getString("relative.humidity");
            m_strProp = olmessageBundle.getString("rh");

            // Units
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = "%";
            m_iCurrentUnitIndex = 0;

            // There is only one unit.
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;

            // The test always passes, because a literal is never NaN.
            if (!Double.isNaN(16384)) {
                setFullRaw(16384);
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

    /**
     * Fewer raw steps give fewer decimals: up to 256 gives one decimal, up to 1024 gives two, and
     * more gives three. Here full raw is 16384, so three decimals apply.
     */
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
            return rawData[0];
        } else {
            // Codes 16382 and 16383 are reported as exactly 100% and not as 99.99%.
            if ((rawData[0] == 16382) || (rawData[0] == 16383)) {
                return (ULGHelp.roundTo(100, getNumDecPlaces()));
            } else {
                return (ULGHelp.roundTo(RH(rawData[0], rawData[0], 16384), getNumDecPlaces()));
            }
        }
    }

    /**
     * Only rawdata2 is used; the divisor is always 16384 whatever fullRaw is. For example, 8192
     * gives 50%.
     */
    public double RH(double rawdata1, double rawdata2, double fullRaw) {
        double rh;
        rh = (rawdata2 / (16384.0)) * 100;
        return rh;
    }

    public static double RH_Static(double rawdata2, double fullRaw) {
        double rh;
        if ((rawdata2 == 16382) || (rawdata2 == 16383)) {
            rh = 100;
        } else {
            rh = (rawdata2 / (16384.0)) * 100;
        }
        return rh;
    }

    @Override
    public double transferFunction(double vx, double vy) {
        // transferFunction skips the 16382/16383 saturation rule that Xfer applies; RH_Static is
        // the form that applies it.
        return RH(vx, vy, 16384);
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
     * Returns the working range of the sensor: [0, 16384] in raw mode,
     * otherwise [1, 100].
     *
     * @return the working range for this measurement type
     */
    @Override
    public double[] getSensorWorkingRange() {
        if (m_bDisplayRaw) {
            return new double[] {0, 16384};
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
        // The temperature measurement reference is shared with the clone, not copied.
        OMRH_GEChipCap2 me = (OMRH_GEChipCap2) super.clone();
        me.tempMeasurement = tempMeasurement;
        return me;
    }
}
