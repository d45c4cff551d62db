/*
 * Scales one raw integer count by the currently selected entry of a selectable range table and
 * rounds the product. Each constructor adjusts the inherited range, replaces it, or leaves it
 * alone, then runs init. init sets the labels and, unless m_bDisplayRaw is set, single-unit
 * display defaults.
 */
package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.OSelectableRange;
import RalreVan.measurement.OMeasurementPhoenix;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A class capable of transferrmation from a raw reading to VARh.
 */
public class OMPower_VARh  extends OMeasurementPhoenix
{
    public OMPower_VARh()
    {
        super();
        init(null);
    }
    
    /**
     * The selection is applied only when a range object already exists; otherwise the byte is
     * ignored.
     */
    public OMPower_VARh(byte iDesiredRangeSelection)
    {
        super();
        if ( getSelectableRange() != null)
        {
            getSelectableRange().setRangeSelection(iDesiredRangeSelection);
        }
        init(null);
    }
       
    public OMPower_VARh(OSelectableRange DesiredRange)
    {
        super();
        init(DesiredRange);
    }
    
    public OMPower_VARh(double[] dblDesiredRanges, byte iDesiredRangeSelection)
    {
        super();
        if ( getSelectableRange() != null)
        {
            getSelectableRange().setRange(dblDesiredRanges);
            getSelectableRange().setRangeSelection(iDesiredRangeSelection);
        }
        init(null);
    }
    
    /**
     * A null argument keeps the current range. When m_bDisplayRaw is true, the unit, pattern and
     * rounding fields keep whatever values they already had.
     */
    protected void init(OSelectableRange DesiredRange)
    {
        m_strLongProp = olmessageBundle.getString("varh");
        m_strProp = olmessageBundle.getString("varh");
        if (DesiredRange != null)
        {
            setSelectableRange(DesiredRange);
        }
        if (!m_bDisplayRaw)
        {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("varh");
            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1;
            m_dblMinWorkingReal = 0;
            m_dblMaxWorkingReal = 50;
        }
    }
    
    public double Xfer(int[] iInputValues)
    {
        Logger log = LogManager.getLogger(OMPower_VARh.class);
        log.trace(" Xfer: raw = "+Integer.toHexString(iInputValues[0]));
        // Example: raw 200 with a range table of {0.5, 2.0} and selection 1 gives 400. A range
        // must exist by now, because getSelectableRange() is dereferenced here without a check.
        double dblEnergy = iInputValues[0] * getSelectableRange().getRange()[getSelectableRange().getRangeSelection()];
        return ULGHelp.roundTo(dblEnergy, getNumDecPlaces());
    }
    
}
