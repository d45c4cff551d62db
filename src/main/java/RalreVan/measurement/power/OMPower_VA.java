/*
 * Turns a pair of energy readings into an average power figure for one logging interval. transfer
 * builds an OMPower_VAh with this object's working maximum and lets it combine the first two
 * inputs as the square root of the sum of their squares. It then divides that result by the
 * logger's interval over 3600 and rounds it. Both Xfer overloads lead into transfer; the int form
 * widens each element first. The convert methods pass the -888.88 value through and otherwise
 * apply identity converters, rounding only in the forms without WithoutRound in the name.
 */
package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.measurement.OMeasurementPhoenix;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A class capable of transferrmation from raw readings (possibly two) to VA.
 */
public class OMPower_VA extends OMeasurementPhoenix
{
    public OMPower_VA()
    {
        super();
        initUnitDefaults();
    }

    /**
     * Only this constructor assigns m_objLogger, which transfer reads for the interval.
     * m_dblMaxWorkingReal is passed on to the OMPower_VAh that transfer builds.
     */
    public OMPower_VA(OLoggerUSBPhoenix objLogger, double dblMaxWorkingReal)
    {
        super();
        initUnitDefaults();
        m_objLogger = objLogger;
        m_dblMaxWorkingReal = dblMaxWorkingReal;
    }

    /**
     * Runs after super(), so these assignments take effect over any made there. The unit list has
     * one label, but the pattern and rounding arrays have two entries, so index 1 used by the
     * convert methods still finds a 0.1 step.
     */
    private void initUnitDefaults()
    {
        m_strLongProp = olmessageBundle.getString("requires.varh.and.wh");
        m_strProp = olmessageBundle.getString("va");
        m_strAllPossibleUnits = new String[1];
        m_strAllPossibleUnits[0] = olmessageBundle.getString("va");
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 0;
        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
        m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = 0.1;
        m_dblRoundingValues[1] = 0.1;
        m_dblMinWorkingReal = 0;
    }
    
    /**
     * Copies each int into a double array of the same length so that the int and double paths
     * share transfer.
     */
    public double Xfer(int[] iInputValues)
    {
        double[] dblInputValues = new double[iInputValues.length];
        for (int i=0; i<iInputValues.length; i++)
        {
            dblInputValues[i] = iInputValues[i];
        }
        return transfer(dblInputValues);
    }

    public double Xfer(double[] dblInputValues)
    {
        return transfer(dblInputValues);
    }

    public double transfer(double[] dblInputValues)
    {
        Logger log = LogManager.getLogger(OMPower_VA.class);
        // The trace reads elements 0 and 1, so an array shorter than two throws
        // ArrayIndexOutOfBoundsException here, before any arithmetic.
        log.trace("Xfer: input values (VARh, Wh) = "+Double.toHexString(dblInputValues[0])+
                ", "+Double.toHexString(dblInputValues[1]));
        double dblVA;
        double dblLoggingIntervalInHours = m_objLogger.getLoggingInterval();
        
        // The VAh value comes back already rounded by that object's own decimal setting, and it is
        // divided and rounded again below.
        OMPower_VAh OMVAh = new OMPower_VAh(m_dblMaxWorkingReal);
        dblVA = OMVAh.Xfer(dblInputValues);// dblInputValues is VARh, Wh
        if ((dblLoggingIntervalInHours/3600) == 0)// if logging interval is 0, then va is 0
        {
            return ULGHelp.roundTo(0.0, getNumDecPlaces());
        }
        else
        {
            // Example: inputs 3 and 4 give 5 from the VAh step. If getLoggingInterval() returns
            // 1800, the divisor is 0.5, so the result is 10 before rounding.
            return ULGHelp.roundTo(dblVA/(dblLoggingIntervalInHours/3600), getNumDecPlaces());
        }
        
    }

    public double convertTo(double dblReading, int iReqIndex)
    {
        // The value -888.88 is returned exactly as given, skipping conversion and rounding.
        if (dblReading == -888.88)
        {
            return dblReading;
        }
        // Rounding happens only on a change between indices 0 and 1, using the step stored for the
        // requested index. Any other pair of indices, including equal ones, returns the reading
        // untouched.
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
            // convertFrom runs the opposite direction to convertTo, so this branch calls the other
            // converter. It rounds with the step at getUnitIndex() rather than at the requested
            // index.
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
     * Uses the same branch choice as convertTo, but the converted value comes back unrounded.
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
     * Both converters return their argument, so every branch in this class yields the reading
     * itself, changed only by rounding.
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
