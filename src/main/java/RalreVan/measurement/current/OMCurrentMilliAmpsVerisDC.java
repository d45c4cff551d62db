package RalreVan.measurement.current;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

/**
 * Class used to convert to DC Current.
 **/
public class OMCurrentMilliAmpsVerisDC extends OMCurrentMilliAmps {

    private double lowParam;
    private double highParam;

    /**
     * Initializes values/units, range (min and max) parameters of the OMCurrentMilliAmpsVerisDC object.
     **/
    public OMCurrentMilliAmpsVerisDC() {
        // The superclass constructor has already run its own configuration; this configure() then
        // overwrites the units, patterns and ranges. Being private, it does not override the one
        // in the superclass.
        this.configure();
    }
    public OMCurrentMilliAmpsVerisDC(double[] m_dblParams) {
        this.configure();
        // A null or one-element array throws here, after configure() has already run.
        this.lowParam=m_dblParams[0];
        this.highParam=m_dblParams[1];
    }

    /**
     * Sets the units, value patterns, rounding values and working range.
     */
    private void configure() {

        m_strLongProp = olmessageBundle.getString("current");
        m_strProp = olmessageBundle.getString("curr");
        // This is a single-unit array, so the 16-bit patterns and rounding values are left as the
        // superclass set them.
        m_strAllPossibleUnits = new String[1];

        m_iCurrentUnitIndex = m_iDefaultUSIndex = m_iDefaultSIIndex = 0;
        m_strAllValuePatterns = new String[1];

        this.setScalable(false);

        if (m_bDisplayRaw) {
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_strAllValuePatterns[0] = "#,##0;-#,##0"; // same pattern for US and SI units.
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;

            this.m_dblMinWorkingReal = 0.000;
            this.m_dblMaxWorkingReal = this.getFullRaw();

        }
        else {
            m_dblParams = new double[] {4.0, 20.1613};

            m_strAllPossibleUnits[0] = "A";
            m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000"; // same pattern for US and SI units.
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.001;

        }
        // This runs in both branches, so even in raw mode the working range ends up at 4 to 20
        // rather than at the full raw scale.
        this.m_dblMinWorkingReal = 4.000;
        this.m_dblMaxWorkingReal = 20.000;
    }

    /**
     * Overrides method in base class.
     **/
    public Object clone() {

      OMCurrentMilliAmpsVerisDC oc;

      // lowParam and highParam are copied explicitly so the clone converts the same way as the
      // original.
      oc = (OMCurrentMilliAmpsVerisDC)super.clone();
      oc.lowParam=this.lowParam;
      oc.highParam=this.highParam;
      return oc;
    }

     /**
      * Overrides the superclass's convert method and converts the RAW 12-bit value to DC Current:
      * the value is scaled linearly over m_dblParams, then again over the low and high parameters.
      * @param iRaw     RAW Processor Device value to be converted
      * @return The converted value
      **/
    public double Xfer(int[] iRaw) {

        if (m_bDisplayRaw) return (double) iRaw[0];

        double dblValue;
        // This is a two-stage scaling: the count is first mapped onto 4 to 20.1613, and that
        // milliamp result is then scaled over the 4 to 20 working range onto lowParam to
        // highParam.
        dblValue = Linear(iRaw[0], this.getFullRaw(), this.m_dblParams[0],this.m_dblParams[1]);

        // With the no-argument constructor both parameters are 0.0, so this stage gives a result
        // based on a 0 to 0 range.
        dblValue = this.lowParam + (dblValue - this.m_dblMinWorkingReal) * (this.highParam - this.lowParam)
                / (this.m_dblMaxWorkingReal - this.m_dblMinWorkingReal);

        dblValue = ULGHelp.roundTo(dblValue, this.getNumDecPlaces());
        return dblValue;
    }

}
