package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

/**
 * Reports a temperature spread from two raw readings instead of one temperature; unit conversion
 * scales the value without an offset.
 */
public class OMTemp_Thermistor_ColdChainStdDev extends OMTemp_Thermistor_ColdChain {

    public OMTemp_Thermistor_ColdChainStdDev() {
        super();
    }

    public OMTemp_Thermistor_ColdChainStdDev(double full_scale_raw_value, int iWorkingRange) {
        super(full_scale_raw_value, iWorkingRange);
    }

    /**
     * takes the absolute difference between the temperature of the first
     * reading and the temperature of the first reading minus the second
     * @param iRawReadings int[]
     * @return double
     */
    @Override
    public double Xfer(int[] iRawReadings) {
        if(m_bDisplayRaw) return iRawReadings[0];
        // A null params array returns the raw count unchanged.
        if (getParams() == null) return iRawReadings[0];
        double origMeasureData = TempCStdDev(iRawReadings[0],getFullRaw());
        // The offset cancels in the difference, so the result is 175.72 * reading[1] / full scale.
        // Example: full scale 65536 and reading[1] 373 give about 1.00. Fewer than two readings
        // throws.
        double offsetMeasureData = TempCStdDev(iRawReadings[0] - iRawReadings[1],getFullRaw());
        double diffValue = Math.abs(offsetMeasureData - origMeasureData);
        return ULGHelp.roundTo(diffValue, getNumDecPlaces());
    }

    /**
     * applies the transfer function to a raw value
     * @param raw - double
     * @return double
     */
    public static double TempCStdDev(double raw, double fullRaw)
    {
        return raw / fullRaw * 175.72 - 46.85;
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
        // There is no 32-degree offset, which is correct for a spread but not for an absolute
        // temperature. Example: 9 °F becomes 5 °C.
        return (unitFor*(double)5/(double)9);
    }

    public static double convertToUS(double unitFor){
        return (unitFor*(double)9/(double)5);
    }
}
