/*
 * Combines two readings into one magnitude, the square root of the sum of their squares, and
 * rounds it to the configured decimal places. The int and double Xfer overloads each compute this
 * formula themselves rather than one calling the other. The double form is the one that OMPower_VA
 * and OMPower_Volts call from their transfer methods. The unit list has one label, with
 * five-decimal patterns and steps. The convert methods pass readings through identity converters
 * and round only in the rounded forms.
 */
package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurementPhoenix;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A class capable of transferrmation from raw readings (possibly two) to VAh.
 */
public class OMPower_VAh  extends OMeasurementPhoenix
{
    public OMPower_VAh()
    {
        super();
        initUnitDefaults();
    }
    
    /**
     * Stores the working maximum that callers such as the VA and volts transfers pass down from
     * their own field.
     */
    public OMPower_VAh(double dblMaxWorkingReal)
    {
        super();
        initUnitDefaults();
        m_dblMaxWorkingReal = dblMaxWorkingReal;
    }

    /**
     * Runs after super(). There are two pattern and rounding entries for one unit label, so index
     * 1 in convertTo still resolves to the five-decimal step.
     */
    private void initUnitDefaults()
    {
        m_strLongProp = olmessageBundle.getString("volt.amp.hours.requires.varh.and.wh");
        m_strProp = olmessageBundle.getString("volt.amp.hours");
        m_strAllPossibleUnits = new String[1];
        m_strAllPossibleUnits[0] = olmessageBundle.getString("vah");
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 0;
        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.00000;-#,##0.00000";
        m_strAllValuePatterns[1] = "#,##0.00000;-#,##0.00000";
        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = .00001;
        m_dblRoundingValues[1] = .00001;
        m_dblMinWorkingReal = 0;
    }
    
    public double Xfer(int[] iInputValues)
    {
        Logger log = LogManager.getLogger(OMPower_VAh.class);
        // Both elements are read for the trace, so fewer than two inputs throw here. Elements past
        // index 1 are ignored.
        log.trace("Xfer: raw VARh = "+Integer.toHexString(iInputValues[0])+", Wh = "+Integer.toHexString(iInputValues[1]));
        double dblVAh;
        // The squares are double products, so inputs are widened before they are multiplied.
        dblVAh = Math.sqrt((double)iInputValues[0]*iInputValues[0] + (double)iInputValues[1]*iInputValues[1]);
        // Example: 3 and 4 give sqrt(9 + 16) = 5. Negative inputs give the same result as their
        // absolute values, since only their squares enter the sum.
        return ULGHelp.roundTo(dblVAh, getNumDecPlaces());
    }
    
    public double Xfer(double[] dblInputValues)
    {
        Logger log = LogManager.getLogger(OMPower_VAh.class);
        log.trace("Xfer: dblValue VARh = "+Double.toHexString(dblInputValues[0])
                        +", Wh = "+Double.toHexString(dblInputValues[1]));
        double dblVAh;
        // Same formula as the int overload, applied directly to doubles; a pair of zeros gives 0.
        dblVAh = Math.sqrt(dblInputValues[0]*dblInputValues[0] + dblInputValues[1]*dblInputValues[1]);                
        return ULGHelp.roundTo(dblVAh, getNumDecPlaces());
    }

    public double convertTo(double dblReading, int iReqIndex)
    {
        // -888.88 is returned untouched, with no conversion or rounding.
        if (dblReading == -888.88)
        {
            return dblReading;
        }
        // Rounding is applied only on a change between indices 0 and 1, using the step for the
        // requested index.
        if (((m_iCurrentUnitIndex==0)) && (iReqIndex==1))// current is S.I. and requested is US Cust
        {
            return ULGHelp.roundTo(convertToUS(dblReading), m_dblRoundingValues[iReqIndex]);
        }
        else if ((m_iCurrentUnitIndex==1) && (iReqIndex==0))// current is US and requested in S.I.
        {
            return ULGHelp.roundTo(convertToMetric(dblReading), m_dblRoundingValues[iReqIndex]);
        }
        else
        {
            return dblReading;
        }
    }
    
    public double convertFrom(double dblReading, int iReqIndex)
    {
        if (dblReading == -888.88)
        {
            return dblReading;
        }
        if ((iReqIndex==1) && (m_iCurrentUnitIndex==0)) // requested is US cust and current is S.I.
        {
            // Runs the opposite direction to convertTo and rounds with the step at getUnitIndex().
            return ULGHelp.roundTo(convertToMetric(dblReading), m_dblRoundingValues[getUnitIndex()]);
        }
        else if ((iReqIndex==0) && (m_iCurrentUnitIndex==1)) // requested is S.I. and current is US Cust
        {
            return ULGHelp.roundTo(convertToUS(dblReading), m_dblRoundingValues[getUnitIndex()]);
        }
        else
        {
            return dblReading;
        }
    }

    /**
     * Uses the same branch choice as convertTo, without rounding.
     */
    public double convertToWithoutRound(double dblReading, int iReqIndex)
    {
        if (dblReading == -888.88)
        {
            return dblReading;
        }
        if (((m_iCurrentUnitIndex==0)) && (iReqIndex==1))// current is S.I. and requested is US Cust
        {
            return convertToUS(dblReading);
        }
        else if ((m_iCurrentUnitIndex==1) && (iReqIndex==0))// current is US and requested in S.I.
        {
            return convertToMetric(dblReading);
        }
        else
        {
            return dblReading;
        }
    }
    
    /**
     * Uses the same branch choice as convertFrom, without rounding.
     */
    public double convertFromWithoutRound(double dblReading, int iReqIndex)
    {
        if (dblReading == -888.88)
        {
            return dblReading;
        }
        if ((iReqIndex==1) && (m_iCurrentUnitIndex==0)) // requested is US cust and current is S.I.
        {
            return convertToMetric(dblReading);
        }
        else if ((iReqIndex==0) && (m_iCurrentUnitIndex==1)) // requested is S.I. and current is US Cust
        {
            return convertToUS(dblReading);
        }
        else
        {
            return dblReading;
        }
    }
    
    /**
     * Both converters return their argument, so conversion never changes the magnitude.
     */
    public static double convertToMetric(double dblFromUS)
    {
        return dblFromUS;// no conversion
    }
    public static double convertToUS(double dblFromMetric)
    {
        return dblFromMetric;// no conversion
    }
}
