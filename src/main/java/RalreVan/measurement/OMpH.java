package RalreVan.measurement;

import Graphing.ULGHelp;

import RalreVan.measurement.temperature.OMTemp_Thermistor;

/**
 * This is the OMeasurement class for the pH channel.  It encapsulates the transfer
 * functions for this measurement type, plus it handles rounding and the addition of
 * units.
 * @see OMeasurement
 */
public class OMpH extends OMeasurement
{
    //calibration values of this pH channel
    private double calibrationOffset = 0.0;
    /**
     * Each instance keeps its own slope and offset, so calibrating one pH channel leaves the
     * others as they are.
     */
    private double calibrationSlope = 1.0;

    /**
     * Constructor for the instance of the measurement
     */
    public OMpH()
    {
        configure();
    }
    
    /**
     * Constructor taking transfer functions; they are not used
     */
    public OMpH(OMTransfer_Function acidTransfer, OMTransfer_Function alkalineTransfer)
    {
        configure();
    }
    
    /**
     * Clone the measurement
     */
    @Override
    public Object clone()
    {
        // The copy is made through the constructor, which resets the calibration, so this
        // channel's slope and offset are copied onto it.
        OMpH clone = (OMpH) super.clone();
        
        clone.setCalibrationSlope(calibrationSlope);
        clone.setCalibrationOffset(calibrationOffset);
        
        return clone;
    }
    
    /**
     * Sets up names, units, patterns and rounding, and resets the calibration
     */
    private void configure()
    {
        // Raw mode shows whole counts; otherwise pH has no unit string and is shown with two
        // decimals.
        if ( m_bDisplayRaw )
        {
            m_strLongProp = olmessageBundle.getString( "ph" );
            m_strProp = olmessageBundle.getString( "ph" );

            //construct out display arrays
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = OMeasurement.olmessageBundle.getString( "raw" );

            //set our indeces
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            //rounding value equal to 10^-m_iDecPlaces
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1;
        }
        else
        {
            m_strLongProp = olmessageBundle.getString( "ph" );
            m_strProp = olmessageBundle.getString( "ph" );

            //construct out display arrays
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = "";

            //set our indeces
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

            //rounding value equal to 10^-m_iDecPlaces
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.01;
        }
        
        // A new channel starts uncalibrated, with offset 0 and slope 1.
        calibrationOffset = 0.0;
        calibrationSlope = 1.0;

    }

    public void setCalibrationSlope(double slope)
    {
        calibrationSlope = slope;
    }

    public void setCalibrationOffset(double offset)
    {
        calibrationOffset = offset;
    }

    /**
     * This method translates the raw values (from the hardware) to correct
     * units.
     * @param dblRaw    raw values: 0 = temperature, 1 = pH voltage
     * @return          engineering unit value
     */
    @Override
    public double Xfer( int[] dblRaw )
    {
        double dblPHVoltage, dblTempFactor, dblCalcVal, dblCalc1, dblCalc2, dblCalc3;

        // dblRaw[0] is the thermistor reading and dblRaw[1] is the pH electrode reading; the
        // millivolts are negated so that pH rises as the electrode voltage falls.
        dblPHVoltage = -1 * OMMilliVolts_PH.rawToMillivolts( dblRaw[1] );

        // calculate the correction offset for thermistor variations
        dblTempFactor = OMTemp_Thermistor.StdTempC( dblRaw[0] );

        // calculate the pH voltage
        // subtract any calibration offsets
        dblCalcVal = dblPHVoltage - calibrationOffset;

        // multiply by the slope correction factor
        dblCalc1 = 10000.0 / (calibrationSlope * 10000.0);

        // dblCalc1 works out to 1/slope, so a slope of 1.0 leaves the voltage unchanged and a
        // slope of 0 divides by zero.
        dblCalc2 = dblCalc1 * dblCalcVal;
        // This is the Nernst factor F/(ln10·R). Example: at 25 °C, -59.16 mV gives about
        // 59.16·5039/298.16/1000 ≈ 1.0, which yields pH 8.0.
        dblCalc3 = ((96485.0 * dblCalc2) / 2.303) / 8.314;
        dblCalcVal = dblCalc3 / (dblTempFactor + 273.16);
        dblCalcVal = dblCalcVal / 1000;
        // A corrected voltage of zero maps to pH 7.
        dblCalcVal = dblCalcVal + 7.0;

        //round to thechannels decimal places
        return ULGHelp.roundTo( dblCalcVal, getNumDecPlaces() );
    }

    /**
     * This method gets the millivolt value for a pH event.
     *
     * @param longEv the int value from the event
     *
     * @return        the milivolt value of the pH event
     */
    public static double GetMilliVoltsFromEvent( long longEv )
    {
        // take the raw value and get the millivolts
        long longMilliVolts = (longEv >>> 15) & 0xFFFF;

        // Bits 15 to 30 hold the magnitude in hundredths of a mV and bit 31 is the sign. Example:
        // a magnitude of 1234 gives 12.34 mV.
        if((longEv >>> 15 & (long)0x00010000)!=0){
        	longMilliVolts = -longMilliVolts;
        }

        //convert to the true millivolt value...yes, it's easy
        return (( (double) longMilliVolts) / 100.0);
    }

    /**
     * This method gets the temperature value for a pH event.
     *
     * @param longEv the int value from the event
     *
     * @return        the temperature value of the pH event
     */
    public static double GetTemperatureFromEvent( long longEv )
    {
        // it's easy to get the temperature...just a long mask
        long longMasked = longEv & 0x7FFF;
        
        // Bits 0 to 13 hold the magnitude in hundredths of a degree and bit 14 is the sign.
        // Example: 2500 gives 25.00 °C.
        long longTempValue = longEv & 0x3FFF;
        if((longMasked & (long)0x00004000)!=0){
        	longTempValue = -longTempValue;
        }

        //return the real value, now expressed in Celsius
        return (( (double) longTempValue) / 100.0);
    }

    /** This method returns the buffer pH value based on the passed in milivolts AND
     * the passed in temperature.
     *
     * @param mv                  the millivolts of the event
     * @param celsius_temperature the temp in Celsius of the event
     *
     * @return the double pH value
     */
    public static double calc_pH(double mv, double celsius_temperature)
    {
        double[][] table;
        int lookupTable;
        int index;
        double calculatedPH;

        

        //set our default based on intelligent guessing
        lookupTable = 10;
        // The buffer is chosen by millivolts: near 0 mV selects the pH 7 table, 137.48 to 207.48
        // mV selects the pH 4 table, and anything else selects the pH 10 table.
        if ((mv > -30) && (mv < 30))
        {
            lookupTable = 7;
        }
        else if ((mv > 137.48) && (mv < 207.48))
        {
            lookupTable = 4;
        }

        switch (lookupTable)
        {
            case 4:  table = acidTable;
                break;
            case 7:  table = neutralTable;
                break;
            case 10: table = alkalineTable;
                break;
            default: return 0;
        }

        index = table[0].length - 1;

        // below the lower temperature range. return the lowest value in the table.
        if (celsius_temperature <= table[0][0])
        {
            return table[1][0];
        }
        else
        {
            for(int n = 0; n < index; n++)
            {
                if (celsius_temperature > table[0][n] && 
                    celsius_temperature <= table[0][n + 1])
                {
                    double slope = table[0][n + 1] - table[0][n];
                    double val = table[1][n + 1] - table[1][n];
                    double temp = celsius_temperature - table[0][n];

                    // This is linear interpolation between adjacent table points. Example: in the
                    // neutral table, 22.5 °C gives 7.02 + 2.5/5·(-0.02) = 7.01.
                    calculatedPH = temp / slope * val;

                    return calculatedPH + table[1][n];
                }
            }
        }

        // at/above the upper temperature range, return the upper temperature table value
        return table[1][index];
    }

    //buffer pH by temperature: row 0 is the temperature, row 1 the pH
    private static double acidTable[][] = {{0.0, 5.0, 10.0, 15.0, 20.0, 25.0, 30.0, 35.0, 40.0, 45.0},
                                           {4.01, 4.00, 4.00, 4.00, 4.00, 4.01, 4.01, 4.02, 4.03, 4.04}};

    /**
     * The temperature rows need to be strictly ascending for the interpolation search to work.
     */
    private static double neutralTable[][] = {{0.0, 5.0, 10.0, 15.0, 20.0, 25.0, 30.0, 35.0, 40.0, 45.0},
                                             {7.12, 7.09, 7.06, 7.04, 7.02, 7.00, 6.99, 6.98, 6.97, 6.97}};

    private static double alkalineTable[][] = {{0.0, 5.0, 10.0, 15.0, 20.0, 25.0, 30.0, 35.0, 40.0, 45.0},
                                              {10.31, 10.24, 10.17, 10.11, 10.05, 10.00, 9.95, 9.92, 9.88, 9.85}};
}
