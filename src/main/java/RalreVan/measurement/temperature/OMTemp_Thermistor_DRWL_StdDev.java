package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

/**
 * Temperature spread from two readings on the nonlinear curve, always taken against a 1023 full
 * scale.
 */
public class OMTemp_Thermistor_DRWL_StdDev extends OMTemp_Thermistor_DRWL {

    public OMTemp_Thermistor_DRWL_StdDev() {
        super();
    }

    /**
     * takes the absolute difference between the temperature of the first
     * reading and the temperature of the first reading minus the second,
     * both against a full scale of 1023
     * @param iRawReadings int[]
     * @return double
     */
    @Override
    public double Xfer(int[] iRawReadings) {
        if(m_bDisplayRaw) return iRawReadings[0];
        if (getParams() == null) {
            return (double)iRawReadings[0];
        }

        // The fixed 1023 and r0 of 10000 ignore the stored full scale and params, so only the null
        // check depends on params.
        double origMeasureData = StdXBitTempC(iRawReadings[0], 1023);

        // The curve is nonlinear, so the same reading[1] gives a different spread at different
        // reading[0] values. A reading[1] of 0 gives 0.
        double diffValue = StdXBitTempC(iRawReadings[0] - iRawReadings[1], 1023);
        diffValue = Math.abs(diffValue - origMeasureData);

        return ULGHelp.roundTo(diffValue, getNumDecPlaces());
    }


    @Override
    public double convertTo(double readingC, int unitIndex){
        //return the value for the specified unit index
        if(readingC == -888.88) return readingC;
        if(m_iCurrentUnitIndex == 0 && unitIndex == 1)	//SI=C-->US=F
            return ULGHelp.roundTo(convertToUS(readingC), m_dblRoundingValues[unitIndex]);
        else if(m_iCurrentUnitIndex == 1 && unitIndex == 0)	//US=F--> SI=C
            return ULGHelp.roundTo(convertToMetric(readingC), m_dblRoundingValues[unitIndex]);
        else
            return readingC;
    }

    @Override
    public double convertFrom(double readingFor, int unitIndex){
        //reading is in the specified unit index convert it to the current display unit
        if(readingFor == -888.88) return readingFor;
        if(unitIndex ==  1 && m_iCurrentUnitIndex == 0)	//US=F--> SI=C
            return ULGHelp.roundTo(convertToMetric(readingFor), m_dblRoundingValues[getUnitIndex()]);
        else if(unitIndex ==  0 && m_iCurrentUnitIndex == 1) //US=F<-- SI=C
            return ULGHelp.roundTo(convertToUS(readingFor), m_dblRoundingValues[getUnitIndex()]);
        else
            return readingFor;
    }

    @Override
    public double convertToWithoutRound(double readingC, int unitIndex){
        //return the value for the specified unit index
        if(readingC == -888.88) return readingC;
        if(m_iCurrentUnitIndex == 0 && unitIndex == 1)	//C-->F
            return convertToUS(readingC);
        else if(m_iCurrentUnitIndex == 1 && unitIndex == 0)	//F--> C
            return convertToMetric(readingC);
        else
            return readingC;
    }

    @Override
    public double convertFromWithoutRound(double readingFor, int unitIndex){
        //have reading for plot point
        //convert to celsius from whatever unit is now in use
        //2 possibilities
        if(readingFor == -888.88) return readingFor;
        if(unitIndex ==  1 && m_iCurrentUnitIndex == 0)	//F-->C
            return convertToMetric(readingFor);
        else if(unitIndex ==  0 && m_iCurrentUnitIndex == 1) //F<-- C
            return convertToUS(readingFor);
        else
            return readingFor;
    }

    //actually works on anything
    public static double convertToMetric(double unitFor){
        // The conversion scales only and has no offset, which fits a temperature spread.
        return (unitFor*(double)5/(double)9);
    }

    public static double convertToUS(double unitFor){
        return (unitFor*(double)9/(double)5);
    }
}
