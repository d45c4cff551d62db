/*
 * Scales a raw integer count by the selected entry of a selectable range table, then offers the
 * result in two units related by a factor of 1000. Each constructor sets or replaces the inherited
 * range before init fills in the labels. Unless m_bDisplayRaw is set, init also sets the two-unit
 * display defaults. The convert methods pick a direction from the requested and current unit
 * indices, and the rounded forms then apply that unit's rounding step.
 */
package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.OSelectableRange;
import RalreVan.measurement.OMeasurementPhoenix;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OMPower_WattHours  extends OMeasurementPhoenix
{
    public OMPower_WattHours()
    {
        super();
        init();
    }
    
    /**
     * Needs the superclass to have created a range object already, which this constructor adjusts
     * in place.
     */
    public OMPower_WattHours(byte iDesiredRangeSelection)
    {
        super();
        getSelectableRange().setRangeSelection(iDesiredRangeSelection);
        init();
    }
       
    public OMPower_WattHours(OSelectableRange DesiredRange)
    {
        super();
        setSelectableRange(DesiredRange);
        init();
    }
    
    public OMPower_WattHours(double[] dblDesiredRanges, byte iDesiredRangeSelection)
    {
        super();
        getSelectableRange().setRange(dblDesiredRanges);
        getSelectableRange().setRangeSelection(iDesiredRangeSelection);
        init();
    }
    
    /**
     * With m_bDisplayRaw true, the unit arrays are left untouched. Index 0 is the bundle's Wh
     * label with step 0.1; index 1 is kWh with step 0.001 and a three-decimal pattern.
     */
    protected void init()
    {
        m_strLongProp = olmessageBundle.getString("energy");
        m_strProp = olmessageBundle.getString("energy");
        if (!m_bDisplayRaw)
        {
            m_strAllPossibleUnits = new String[2];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("wh");
            m_strAllPossibleUnits[1] = "kWh";
            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;
            m_strAllValuePatterns = new String[2];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
            m_dblRoundingValues = new double[2];
            m_dblRoundingValues[0] = .1;
            m_dblRoundingValues[1] = .001;
            m_dblMinWorkingReal = 0;
            m_dblMaxWorkingReal = 50;
        }
    }
    
    public double Xfer(int[] iInputValues)
    {
        Logger log = LogManager.getLogger(OMPower_WattHours.class);
        log.trace("Xfer: raw = "+Integer.toHexString(iInputValues[0]));
        // Example: raw 1500 with range entries {1.0, 0.5} and selection 1 gives 750.
        double dblEnergy = iInputValues[0] * getSelectableRange().getRange()[getSelectableRange().getRangeSelection()];
        return ULGHelp.roundTo(dblEnergy, getNumDecPlaces());
    }
    
    public double convertTo(double dblReading, int iReqUnitIndex)
    {
        // -888.88 comes back unchanged, with no conversion or rounding.
        if (dblReading == -888.88)
        {
            return dblReading;
        }
        // Example: 1234 with current index 0 and requested index 1 becomes 1.234, rounded with the
        // 0.001 step. Equal indices return the reading unrounded.
        if ((iReqUnitIndex==1) && (m_iCurrentUnitIndex==0)) // Wh -> kWh
        {
            return ULGHelp.roundTo(convertTokWh(dblReading), m_dblRoundingValues[iReqUnitIndex]);
        }
        else if ((iReqUnitIndex==0) && (m_iCurrentUnitIndex==1)) // kWh -> Wh
        {
            return ULGHelp.roundTo(convertToWh(dblReading), m_dblRoundingValues[iReqUnitIndex]);
        }
        else
        {
            return dblReading;
        }
    }
    
    public double convertFrom(double dblValue, int iReqUnitIndex)
    {
        if (dblValue == -888.88)
        {
            return dblValue;
        }
        if ((iReqUnitIndex==1) && (m_iCurrentUnitIndex==0)) // kWh -> Wh
        {
            // Undoes convertTo: 1.234 with requested index 1 and current index 0 becomes 1234. It
            // is rounded with the step at getUnitIndex() rather than the requested index.
            return ULGHelp.roundTo(convertToWh(dblValue), m_dblRoundingValues[getUnitIndex()]);
        }
        else if ((iReqUnitIndex==0) && (m_iCurrentUnitIndex==1)) // Wh -> kWh
        {
            return ULGHelp.roundTo(convertTokWh(dblValue), m_dblRoundingValues[getUnitIndex()]);
        }
        else
        {
            return dblValue;
        }
    }
    
    /**
     * Uses the same direction choice as convertTo with no rounding, so 1234.5 becomes 1.2345.
     */
    public double convertToWithoutRound(double dblReading, int iReqUnitIndex)
    {
        if (dblReading == -888.88)
        {
            return dblReading;
        }
        if ((iReqUnitIndex==1) && (m_iCurrentUnitIndex==0)) // Wh -> kWh
        {
            return convertTokWh(dblReading);
        }
        else if ((iReqUnitIndex==0) && (m_iCurrentUnitIndex==1)) // kWh -> Wh
        {
            return convertToWh(dblReading);
        }
        else
        {
            return dblReading;
        }
    }
    
    /**
     * Uses the same direction choice as convertFrom, unrounded.
     */
    public double convertFromWithoutRound(double dblValue, int iReqUnitIndex)
    {
        if (dblValue == -888.88)
        {
            return dblValue;
        }
        if ((iReqUnitIndex==1) && (m_iCurrentUnitIndex==0)) // kWh -> Wh
        {
            return convertToWh(dblValue);
        }
        else if ((iReqUnitIndex==0) && (m_iCurrentUnitIndex==1)) // Wh -> kWh
        {
            return convertTokWh(dblValue);
        }
        else
        {
            return dblValue;
        }
    }
    
    /**
     * Divides by 1000. convertToWh multiplies by 1000, so the pair round-trips up to
     * floating-point error.
     */
    static public double convertTokWh(double dblFromWh)
    {
        return (dblFromWh/1000);
    }
    static public double convertToWh(double dblFromkWh)
    {
        return (dblFromkWh*1000);
    }

    
}
