package RalreVan.measurement.current;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

/**
 * Class used to convert to AC Current.
 **/
public class OMCurrentAmps extends OMeasurement implements ThresholdMeasurement{

    /**
     * Initializes values/units, range (min and max) parameters of the OMCurrentAmps object.
     **/
    public OMCurrentAmps() {
        // With no parameters m_dblParams stays null, so Xfer in scaled mode needs the working
        // range to be supplied elsewhere before it is called.
        initialize(null);
    }

    /**
     * Initializes values/units, range (min and max) parameters of the OMCurrentAmps object.
     **/
    public OMCurrentAmps(double[] dblParams) {
        initialize(dblParams);
    }

    /**
     * Initializes values/units, range (min and max) parameters of the OMCurrentAmps object.
     * @param dblParams Processor Device parameters used to initialize this class.
     **/
    private void initialize(double[] dblParams) {

        // Full scale is the 12-bit maximum, 4095; every branch below and Xfer scale against it.
        this.setFullRaw(4095);

        // In raw display mode the counts are shown unscaled, from 0 to 4095, with whole-number
        // patterns and a rounding step of 1.
        if(m_bDisplayRaw) {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = m_iDefaultUSIndex = m_iDefaultSIIndex = 0;

            this.setMinWorkingRaw(0);
            this.setMaxWorkingRaw((int)this.getFullRaw());

            this.setScalable(false);
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0"; // same pattern for US and SI units.
            m_strAllValuePatterns16 = new String[1];
            m_strAllValuePatterns16[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.000;
            m_dblRoundingValues16 = new double[1];
            m_dblRoundingValues16[0] = 1.000;

            this.setScalable(false);

            // The real working range equals the raw range, so a raw value of 2048 is displayed as
            // 2048.
            this.m_dblMinWorkingReal = 0;
            this.m_dblMaxWorkingReal = this.getFullRaw();

        }
        else {
            m_strLongProp = olmessageBundle.getString("ac.current");
            m_strProp = olmessageBundle.getString("ac.curr");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = "Amps";
            m_iCurrentUnitIndex = m_iDefaultUSIndex = m_iDefaultSIIndex = 0;

            // The array is kept by reference rather than copied; index 0 is the low end and index
            // 1 the high end of the scale.
            this.m_dblParams = dblParams;

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000"; // same pattern for US and SI units.
            m_strAllValuePatterns16 = new String[1];
            m_strAllValuePatterns16[0] = "#,##0.0000;-#,##0.0000";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.001;
            m_dblRoundingValues16 = new double[1];
            m_dblRoundingValues16[0] = 0.0001;

            this.setScalable(true);

            // When the parameters are null, the working range is left at whatever the superclass
            // holds.
            if(this.m_dblParams != null) {
                this.m_dblMinWorkingReal = this.m_dblParams[0];
                this.m_dblMaxWorkingReal = this.m_dblParams[1];
            }
        }
    }

    /**
    Convert converts the RAW 12-bit Processor Device Value to AC Current(Amps).
     */
    public double Xfer(int[] iRaw) {

        // Only iRaw[0] is read in raw mode, so a single-element array is enough here.
        if(m_bDisplayRaw) {
            return (double)iRaw[0];
        }

        double dblValue;

        // Standard deviation mode reads a second count from iRaw[1], so the array must have at
        // least two elements.
        if (this.isStandardDeviation()) {
            dblValue = LinearXStdDev(iRaw[0],
            iRaw[1], this.getFullRaw(), m_dblParams[0], m_dblParams[1]);
        }
        else {
            dblValue = LinearX(iRaw[0], this.getFullRaw(), m_dblParams[0], m_dblParams[1]);
        }

        // Rounds to the number of decimal places the superclass reports for the current unit.
        dblValue = ULGHelp.roundTo(dblValue,this.getNumDecPlaces());

        return dblValue;
    }

    /**
     * Overrides the superclass's method implementation because this class does not support converting values.
     **/
    public double convertToWithoutRound(double dblValue, int iIndex) {
        // There is only one unit, so values pass through unchanged.
        return dblValue;
    }

    /**
     * Overrides the superclass's method implementation because this class does not support converting values.
     **/
    public double convertFromWithoutRound(double dblValue, int iIndex) {
        return dblValue;
    }
}
