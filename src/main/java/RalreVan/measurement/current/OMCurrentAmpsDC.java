package RalreVan.measurement.current;

import Graphing.ULGHelp;

import RalreVan.OSelectableRange;
import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

/**
 * Class used to convert to DC Current.
 **/
public class OMCurrentAmpsDC extends OMeasurement implements ThresholdMeasurement{

    /**
     * Initializes values/units, range (min and max) parameters of the OMCurrentAmpsDC object.
     **/
    public OMCurrentAmpsDC() {
        this.initialize(null, null);
    }

    /**
     * Initializes values/units, range (min and max) parameters of the OMCurrentAmpsDC object.
     **/
    public OMCurrentAmpsDC(double[] dblParams) {
        this.initialize(dblParams, null);
    }

    /**
     * Initializes values/units, range (min and max) parameters of the OMCurrentAmpsDC object.
     * @param dblParams Processor Device parameters used to initialize this class.
     **/
    public OMCurrentAmpsDC(double[] dblParams, OSelectableRange OMSelectableRange) {
        this.initialize(dblParams, OMSelectableRange);
    }

    /**
     * Initializes values/units, range (min and max) parameters of the OMCurrentAmpsDC object.
     * @param dblParams Processor Device parameters used to initialize this class.
     **/
    private void initialize(double[] dblParams, OSelectableRange OMSelectableRange) {

        this.setFullRaw(4095);

        // A null range leaves any range the superclass already has in place.
        if(OMSelectableRange != null) {
            this.setSelectableRange(OMSelectableRange);
        }

        if(m_bDisplayRaw) {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

            m_iCurrentUnitIndex = m_iDefaultUSIndex = m_iDefaultSIIndex = 0;


            // This repeats the full-scale setting made above; the value is the same.
            this.setFullRaw(4095);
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

            this.m_dblMinWorkingReal = 0;
            this.m_dblMaxWorkingReal = this.getFullRaw();

        }
        else {
            m_strLongProp = olmessageBundle.getString("dc.current");
            m_strProp = olmessageBundle.getString("dc.curr");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = "Amp DC";

            m_iCurrentUnitIndex = m_iDefaultUSIndex = m_iDefaultSIIndex = 0;

            this.m_dblParams = dblParams;

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000"; // same pattern for US and SI units.
            m_strAllValuePatterns16 = new String[1];
            m_strAllValuePatterns16[0] = "#,##0.00000;-#,##0.00000";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.001;
            m_dblRoundingValues16 = new double[1];
            m_dblRoundingValues16[0] = 0.00001;


            this.setScalable(true);

            // The working range follows the parameters, but Xfer may scale over the selectable
            // range instead, so displayed limits and converted values can differ.
            if(this.m_dblParams != null) {
                this.m_dblMinWorkingReal = this.m_dblParams[0];
                this.m_dblMaxWorkingReal = this.m_dblParams[1];
            }
        }
    }

    /**
    Convert converts the RAW 12-bit Processor Device Value to DC Current(Amps),
    using the selected range when a selectable range is set.
    Returns the raw value if the conversion fails.
     */
    public double Xfer(int[] iRaw) {

        // The raw check comes first, so no range lookup or exception handling happens in raw mode.
        if(m_bDisplayRaw) {
            return (double)iRaw[0];
        }

        // This initial value is always overwritten or bypassed, because any failure returns the
        // raw count instead.
        double dblValue=0.0;

        try {
            if (this.isStandardDeviation()) {
                // A selectable range takes priority over m_dblParams. The selected index picks
                // both the low end and the high end, so getLowRange() and getRange() must have the
                // same length.
                if (this.getSelectableRange() != null) {

                    dblValue = LinearXStdDev(iRaw[0],
                                             iRaw[1], this.getFullRaw(),
                                             this.getSelectableRange().
                                             getLowRange()[this.
                                             getSelectableRange().getRangeSelection()],
                                             this.getSelectableRange().
                                             getRange()[this.
                                             getSelectableRange().getRangeSelection()]);
                }
                else {

                    // Here m_dblParams must be non-null with two elements. If it is null, the
                    // exception is caught and the raw count is returned.
                    dblValue = LinearXStdDev(iRaw[0],
                                             iRaw[1], this.getFullRaw(),
                                             this.m_dblParams[0],
                                             this.m_dblParams[1]);

                }
            }
            else {
                if (this.getSelectableRange() != null) {

                    dblValue = LinearX(iRaw[0],
                                       this.getFullRaw(),
                                       this.getSelectableRange().
                                       getLowRange()[this.
                                       getSelectableRange().getRangeSelection()],
                                       this.getSelectableRange().
                                       getRange()[this.
                                       getSelectableRange().getRangeSelection()]);

                }
                else {
                    dblValue = LinearX(iRaw[0], this.getFullRaw(),
                                       this.m_dblParams[0],
                                       this.m_dblParams[1]);
                }

            }
            dblValue = ULGHelp.roundTo(dblValue, this.getNumDecPlaces());
        } catch(Exception e) {
            return (double)iRaw[0];
        }

        return dblValue;
    }

    /**
     * Overrides the superclass's method implementation because this class does not support converting values.
     **/
    public double convertToWithoutRound(double dblValue, int iIndex) {
        return dblValue;
    }

    /**
     * Overrides the superclass's method implementation because this class does not support converting values.
     **/
    public double convertFromWithoutRound(double dblValue, int iIndex) {
        return dblValue;
    }
}
