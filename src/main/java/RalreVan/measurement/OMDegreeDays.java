/*
 * Describes accumulated degree days with two units, Celsius degree days at index 0 and Fahrenheit
 * degree days at index 1, whose labels come from the processors bundle. Xfer passes raw values
 * through unchanged. The convert methods move a value between the current unit index and a
 * requested index by scaling with 1.8 and no offset, since a degree-day total is a sum of
 * temperature differences. The rounded variants snap the result to 0.001, and the WithoutRound
 * variants return the bare product.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

/**
 *  this class represents accumulated degree days
 *  in Celsius or Fahrenheit degree days.
 */
public class OMDegreeDays extends OMeasurement
{

    /**
     * Property values from the processors bundle.
     */
    protected static ResourceBundle processorsBundle =
    ResourceBundle.getBundle("Processors/Processors");

    /**
     * Sole  Constructor for <code>OMDegreeDays</code>.
     *
     */
    public OMDegreeDays()
    {
        m_strLongProp = processorsBundle.getString("accum.degree.days");
        m_strProp = processorsBundle.getString("accum.d");
        // Positions 0 and 1 of this array are the unit indices that every convert method compares
        // against m_iCurrentUnitIndex.
        m_strAllPossibleUnits = new String[2];
        m_strAllPossibleUnits[0] = processorsBundle.getString("ddc");
        m_strAllPossibleUnits[1] = processorsBundle.getString("ddf");
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 1;
        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
        m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = 0.001;
        m_dblRoundingValues[1] = 0.001;
        // The working range in the real scale is fixed at 0 to 1000.
        m_dblMinWorkingReal = 0.0;
        m_dblMaxWorkingReal = 1000.0;
    }

    /**
     *  accepts an int[] with one entry and returns the
     *  floating point measurement for those values.
     */
    public double Xfer (int[] raw)
    {
        // The first raw entry is taken as the value itself, with no scaling, and any further
        // entries are ignored.
        return raw[0];
    }

    public double convertTo(double pDoubPresEin,int iUnitsOut)
    {
        double dblReturn = 0.0;
        // Only the two cross-unit pairs convert. Any other pair, including equal indices or an
        // index outside 0 and 1, returns the input unrounded. Example: with current unit 0, a
        // value of 10 and output unit 1 gives 18.000.
        if( m_iCurrentUnitIndex==0 && iUnitsOut==1 )
        {
            dblReturn = convertToUS(pDoubPresEin);
            dblReturn = ULGHelp.roundTo(dblReturn,m_dblRoundingValues[iUnitsOut]);
        }
        else if( m_iCurrentUnitIndex==1 && iUnitsOut==0 )
        {
            dblReturn = convertToMetric(pDoubPresEin);
            dblReturn = ULGHelp.roundTo(dblReturn,m_dblRoundingValues[iUnitsOut]);
        }
        else
            dblReturn = pDoubPresEin;
        return dblReturn;
    }

    public double convertFrom(double pDoubOldPremInter,int iUnitsIn)
    {
        double dblReturn = 0.0;
        // Works in the reverse direction of convertTo, turning a value in unit iUnitsIn into the
        // current unit. For example, 18 in unit 1 with current unit 0 gives 10.000.
        if( iUnitsIn==1 && m_iCurrentUnitIndex==0 )
        {
            dblReturn = convertToMetric(pDoubOldPremInter);
            // The rounding step comes from the index reported by getUnitIndex(), not from
            // iUnitsIn.
            dblReturn = ULGHelp.roundTo(dblReturn,m_dblRoundingValues[getUnitIndex()]);
        }
        else if( iUnitsIn==0 && m_iCurrentUnitIndex==1 )
        {
            dblReturn = convertToUS(pDoubOldPremInter);
            dblReturn = ULGHelp.roundTo(dblReturn,m_dblRoundingValues[getUnitIndex()]);
        }
        else
            dblReturn = pDoubOldPremInter;
        return dblReturn;
    }
    public double convertToWithoutRound(double pDoubPresEin,int iUnitsOut)
    {
        double dblReturn = 0.0;
        // Chooses the same branches as convertTo but keeps the unrounded product, so 10 becomes 18
        // without snapping to 0.001.
        if( m_iCurrentUnitIndex==0 && iUnitsOut==1 )
        {
            dblReturn = convertToUS(pDoubPresEin);
        }
        else if( m_iCurrentUnitIndex==1 && iUnitsOut==0 )
        {
            dblReturn = convertToMetric(pDoubPresEin);
        }
        else
            dblReturn = pDoubPresEin;
        return dblReturn;
    }

    public double convertFromWithoutRound(double pDoubOldPremInter,int iUnitsIn)
    {
        double dblReturn = 0.0;
        if( iUnitsIn==1 && m_iCurrentUnitIndex==0 )
        {
            dblReturn = convertToMetric(pDoubOldPremInter);
        }
        else if( iUnitsIn==0 && m_iCurrentUnitIndex==1 )
        {
            dblReturn = convertToUS(pDoubOldPremInter);
        }
        else
            dblReturn = pDoubOldPremInter;
        return dblReturn;
    }

    public double convertToMetric(double pDoubPresUS)
    {
        // Multiplying by 1/1.8 turns a Fahrenheit degree-day total into Celsius degree days, so 18
        // gives 10 before any rounding.
        return ( pDoubPresUS * (1.0/1.8) );
    }
    public double convertToUS(double pDoubPresMetric)
    {
        // The double reciprocal evaluates to a factor of 1.8, the inverse of convertToMetric.
        return ( pDoubPresMetric * (1.0/(1/1.8)) );
    }
}
