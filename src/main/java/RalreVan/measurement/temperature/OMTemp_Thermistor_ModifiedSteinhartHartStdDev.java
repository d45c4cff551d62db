package RalreVan.measurement.temperature;

import Graphing.ULGHelp;

/**
 * Combines two readings into a temperature-derived value, branching on which reading is larger.
 */
public class OMTemp_Thermistor_ModifiedSteinhartHartStdDev extends OMTemp_Thermistor_ModifiedSteinhartHart {
	
    public OMTemp_Thermistor_ModifiedSteinhartHartStdDev()
    {
		super();
    }

	/**
	 * given two readings - converts the absolute delta of the raw readings
	 * and combines it with the temperature of the first reading
	 * @param iRawReadings int[]
	 * @return double
	 */
	@Override
	public double Xfer(int[] iRawReadings)
	{
		if(m_bDisplayRaw) return (double)iRawReadings[0];
		if (getParams() == null) {
			return (double)iRawReadings[0];
		}
		// The stored full scale is used here, unlike the fixed 1023 in the divider spread.
		double origMeasureData = StdXBitTempC(iRawReadings[0], getFullRaw());
		// This branch keeps StdXBitTempC away from a negative raw; a negative raw would give a
		// negative resistance and a NaN log.
		if(iRawReadings[0] < iRawReadings[1]) {
			//then add
			double diffValue = StdXBitTempC(iRawReadings[1] - iRawReadings[0], getFullRaw());
			// The sum is of two absolute temperatures, not a difference, so this branch is not a
			// spread.
			diffValue = Math.abs(diffValue + origMeasureData);
			return ULGHelp.roundTo(diffValue, getNumDecPlaces());
		} else {
			//then subtract
			double diffValue = StdXBitTempC(iRawReadings[0] - iRawReadings[1], getFullRaw());
			// When the readings are equal, the result is 0.
			diffValue = Math.abs(diffValue - origMeasureData);
			return ULGHelp.roundTo(diffValue, getNumDecPlaces());
		}
    }


    @Override
    public double convertTo(double readingC, int unitIndex){
    //return the value for the specified unit index
    if(readingC == -888.88) return readingC;
    // Rounding uses the step of the target unit.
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
        // Rounding uses the current display unit's step.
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
        // Scaling only, with no 32-degree offset.
        return (unitFor*(double)5/(double)9);
}

public static double convertToUS(double unitFor){
        return (unitFor*(double)9/(double)5);
}
}
