/*
 * Count channel on the Phoenix measurement base. Outside raw mode values show as whole numbers
 * with rounding step 0 over a working range of 0 to 4093.
 */
package RalreVan.measurement;

public class OMCountsPhx extends OMeasurementPhoenix
{
    public OMCountsPhx()
    {
        this.m_strLongProp = olmessageBundle.getString("counts");
        this.m_strProp = olmessageBundle.getString("counts");
        if (!this.m_bDisplayRaw)
        {
            this.m_strAllPossibleUnits = new String[1];
            this.m_strAllPossibleUnits[0] = "#";
            this.m_iCurrentUnitIndex = 0;
            this.m_iDefaultSIIndex = 0;
            this.m_iDefaultUSIndex = 0;
            this.m_strAllValuePatterns = new String[1];
            this.m_strAllValuePatterns[0] = "#,##0;-#,##0";
            this.m_dblRoundingValues = new double[1];
            this.m_dblRoundingValues[0] = 0;
            this.m_dblMinWorkingReal = 0.0;
            this.m_dblMaxWorkingReal = 4093;
        }
    }

    /**
     * Returns the first raw value unchanged, in raw mode or not.
     */
    public double Xfer(int[] counts)
    {
        return counts[0];
    }
}
