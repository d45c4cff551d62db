/*
 * Derives a ratio from three readings. An OMPower_VAh combines the first two into the square root
 * of their summed squares, and that magnitude is divided by the third and rounded. Both Xfer
 * overloads reach transfer; the int form widens the array first. A third reading of zero
 * short-circuits to a rounded zero. The convert methods pass -888.88 through unchanged, and
 * because the converters are identities, only rounding takes effect.
 */
package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurementPhoenix;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OMPower_Volts extends OMeasurementPhoenix
{
    /**
     * Static, so every instance shares one logger instead of fetching one on each call.
     */
    private static Logger log5 = LogManager.getLogger(OMPower_Volts.class);
    
    public OMPower_Volts()
    {
        super();
        initUnitDefaults();
    }
    
    /**
     * The working maximum is forwarded to the OMPower_VAh created inside transfer.
     */
    public OMPower_Volts(double dblMaxWorkingReal)
    {
        super();
        initUnitDefaults();
        m_dblMaxWorkingReal = dblMaxWorkingReal;
    }
    
    /**
     * The unit label is a fixed literal rather than a bundle lookup. Two rounding entries of 0.1
     * cover both indices that convertTo can use.
     */
    private void initUnitDefaults()
    {
        m_strLongProp = olmessageBundle.getString("volts.requires.varh.wh.and.ah");
        m_strProp = olmessageBundle.getString("volts");
        m_strAllPossibleUnits = new String[1];
        m_strAllPossibleUnits[0] = "V";
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 0;
        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
        m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = .1;
        m_dblRoundingValues[1] = .1;
        m_dblMinWorkingReal = 0;        
    }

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
        // The trace reads element 2, so an array shorter than three throws here, before any
        // arithmetic.
        log5.trace(" Xfer: input values (VARh, Wh, Ah) = "+Double.toHexString(dblInputValues[0])+", "
                +Double.toHexString(dblInputValues[1])+", "+Double.toHexString(dblInputValues[2]));
        double dblVoltage;
        
        // A new OMPower_VAh is built on every call. Its Xfer reads only the first two elements and
        // rounds by its own decimal setting.
        OMPower_VAh OMVAh = new OMPower_VAh(m_dblMaxWorkingReal);
        dblVoltage = OMVAh.Xfer(dblInputValues);// dblInputValues is VARh, Wh    
        
        double dblAmps = dblInputValues[2];// third input is Ah
        if (dblAmps == 0)// if Ah is 0, then volts is 0
        {
            return ULGHelp.roundTo(0.0, getNumDecPlaces());
        }
        else
        {
            // Example: inputs 30, 40 and 5 give 50 from the VAh step, then 50 / 5 = 10 before
            // rounding. A negative third input gives a negative result, since only the zero case
            // is handled separately.
            return ULGHelp.roundTo(dblVoltage/dblAmps, getNumDecPlaces());
        }
            
    } // End of transfer

    public double convertTo(double dblReading, int iReqIndex)
    {
        // -888.88 skips conversion and rounding.
        if (dblReading == -888.88)
        {
            return dblReading;
        }
        // Only a change from index 0 to 1 or from 1 to 0 rounds, using the 0.1 step for the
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
        // Runs the opposite direction to convertTo; the rounding step comes from getUnitIndex().
        if ((iReqIndex==1) && (m_iCurrentUnitIndex==0)) // requested is US cust and current is S.I.
        {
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
     * convertTo's branches without the rounding.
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
     * convertFrom's branches without the rounding.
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
     * Identity conversions, matching the single V entry in the unit list.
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
