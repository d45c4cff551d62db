package RalreVan.measurement.current;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

/**
 * Class used to convert to DC Current.
 **/
public class OMCurrentMilliAmps extends OMeasurement implements ThresholdMeasurement{

    /**
     * Initializes values/units, range (min and max) parameters of the OMCurrentMilliAmps object.
     **/
    public OMCurrentMilliAmps() {
       // Unlike the other current classes, the default constructor supplies its own scale, so Xfer
       // works without parameters.
       this.setFullRaw(4095);
       if(m_bDisplayRaw) {

           m_strLongProp = olmessageBundle.getString("dc.current");
           m_strProp = olmessageBundle.getString("dc.curr");
           m_strAllPossibleUnits = new String[1];
           m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

           m_iCurrentUnitIndex = m_iDefaultUSIndex = m_iDefaultSIIndex = 0;
           m_strAllValuePatterns = new String[1];
           m_strAllValuePatterns[0] = "#,##0;-#,##0"; // same pattern for US and SI units.
           m_strAllValuePatterns16 = new String[1];
           m_strAllValuePatterns16[0] = "#,##0;-#,##0";

           m_dblRoundingValues = new double[1];
           m_dblRoundingValues[0] = 1.0;
           m_dblRoundingValues16 = new double[1];
           m_dblRoundingValues16[0] = 1.0;
           this.setScalable(false);

           this.m_dblMinWorkingReal = 0;
           this.m_dblMaxWorkingReal = this.getFullRaw();

       }
       else {
           // Full scale 4095 maps to 0 to 20.1613 mA, while the display range is capped at 0 to 20
           // mA. For example, a count of 4095 converts to 20.161.
           m_dblParams = new double[] {0.0, 20.1613};

           this.configure();
       }
    }

    /**
     * Initializes values/units, range (min and max) parameters of the OMCurrentMilliAmps object.
     **/
    public OMCurrentMilliAmps(double[] dblParams) {

        this.setFullRaw(4095);
        // This raw branch does not set the scalable flag or the working range, unlike the raw
        // branch in the default constructor.
        if(m_bDisplayRaw) {

            m_strLongProp = olmessageBundle.getString("dc.current");
            m_strProp = olmessageBundle.getString("dc.curr");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

            m_iCurrentUnitIndex = m_iDefaultUSIndex = m_iDefaultSIIndex = 0;
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0"; // same pattern for US and SI units.
            m_strAllValuePatterns16 = new String[1];
            m_strAllValuePatterns16[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;
            m_dblRoundingValues16 = new double[1];
            m_dblRoundingValues16[0] = 1.0;

        }
        else {

            // The parameters are stored by reference; if null is passed, Xfer in scaled mode will
            // fail at m_dblParams[0].
            m_dblParams = dblParams;

            this.configure();
        }

    }

    /**
     * Sets the milliamp units, value patterns, rounding values and working range.
     */
    private void configure()
    {
        m_strLongProp = olmessageBundle.getString("dc.current");
        m_strProp = olmessageBundle.getString("dc.curr");
        m_strAllPossibleUnits = new String[1];
        m_strAllPossibleUnits[0] = "mA";

        m_iCurrentUnitIndex = m_iDefaultUSIndex = m_iDefaultSIIndex = 0;
        m_strAllValuePatterns = new String[1];
        m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000"; // same pattern for US and SI units.
        m_strAllValuePatterns16 = new String[1];
        m_strAllValuePatterns16[0] = "#,##0.0000;-#,##0.0000";
        m_dblRoundingValues = new double[1];
        m_dblRoundingValues[0] = 0.001;
        m_dblRoundingValues16 = new double[1];
        m_dblRoundingValues16[0] = 0.0001;
        this.setScalable(true);

        // The working range is fixed at 0 to 20 mA whatever parameters are given, so it can differ
        // from the conversion scale.
        this.m_dblMinWorkingReal = 0.000;
        this.m_dblMaxWorkingReal = 20.000;
    }

    /**
     * Overrides the superclass's convert method and converts the RAW 12-bit value to DC Current
     * by scaling it linearly over the range given by m_dblParams.
     * @param iRaw     RAW Processor Device value to be converted
     * @return The converted value
     **/
    public double Xfer(int[] iRaw) {

        if(m_bDisplayRaw) {
            return (double)iRaw[0];
        }

        double dblValue;

        // Standard deviation mode needs a second element in iRaw.
        if (this.isStandardDeviation()) {
            dblValue = LinearXStdDev(iRaw[0],
            iRaw[1], this.getFullRaw(), m_dblParams[0], m_dblParams[1]);
        }
        else {
            dblValue = LinearX(iRaw[0], this.getFullRaw(), m_dblParams[0], m_dblParams[1]);
        }
        dblValue = ULGHelp.roundTo(dblValue,this.getNumDecPlaces());

        return dblValue;
    }


    /**
     * There is a single mA unit, so the second argument is ignored and the value is returned as
     * is.
     */
    public double convertToWithoutRound(double d,int decimalPlaces) {
        return d;
    }
    public double convertFromWithoutRound(double d,int decimalPlaces) {
        return d;
    }
}
