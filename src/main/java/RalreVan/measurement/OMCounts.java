/*
 * Sets up a count channel on the H21 measurement base with a fixed part number and count labels.
 * Outside raw mode it shows counts with two decimals and rounding step 0.01 over a working range
 * of 0 to 4093. In raw mode the unit settings are left to the base class.
 */
package RalreVan.measurement;

import RalreVan.measurement.h21.OMeasurementH21;

public class OMCounts extends OMeasurementH21
{
    public OMCounts()
    {
        this.m_strLongProp = olmessageBundle.getString("counts");
        this.m_strProp = olmessageBundle.getString("counts");
        this.setPartNumber("S-UCA-XXXX");
        if (!this.m_bDisplayRaw)
        {
            this.m_strAllPossibleUnits = new String[1];
            this.m_strAllPossibleUnits[0] = "#";
            this.m_iCurrentUnitIndex = 0;
            this.m_iDefaultSIIndex = 0;
            this.m_iDefaultUSIndex = 0;
            this.m_strAllValuePatterns = new String[1];
            this.m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
            this.m_dblRoundingValues = new double[1];
            this.m_dblRoundingValues[0] = 0.01;
            this.m_dblMinWorkingReal = 0.0;
            this.m_dblMaxWorkingReal = 4093;
        }
    }
}
