package Milebex.labcalibration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* LabCalibrationCalculator contains the calibration logic for laboratory calibrations. This class is all static methods.
* <p>
* Methods:
*   public static java.lang.Double calibrateValue(java.lang.Double value, java.lang.Double gain, java.lang.Double offset) -- Calibrates a value. (static)
*   public static java.lang.Double uncalibrateValue(java.lang.Double correctedValue, java.lang.Double gain, java.lang.Double offset) -- reverses the calculation back to an un-calibrated value. (static)
*   public static java.lang.Double calculateGain(java.lang.Double range, java.lang.Double saturationHigh, java.lang.Double saturationLow, java.lang.Double offset) -- gets the calibration gain. (static)
*   public static java.lang.Double calculateOffset(java.lang.Double zeroCalibration, java.lang.Double gain, java.lang.Double originalOffset) -- gets the calibration offset. (static)
* </p>
*/
public class LabCalibrationCalculator
{
    /**
     * Logs under the dialog's class name, not this class.
     */
    private static Logger logger = LogManager.getLogger(LabCalibrationDialog.class);

    /**
    * Calibrates a value.
    * @param value the value to calibrate.
    * @param gain the calibration gain.
    * @param offset the calibration offset.
    * @return the gain adjusted value or null if value, gain or offset is null or if gain == 0.
    */
    public static Double calibrateValue(  java.lang.Double value, java.lang.Double gain, java.lang.Double offset )
    {
        // Nulls are logged at info level and give null, not an exception.
        if( value == null || gain == null || offset == null )
        {
            logger.info("calibrateValue was passed a null entry, returning null");
            return null;
        }
        // Zero gain is rejected here even though it would not divide, to match uncalibrateValue.
        if( gain.doubleValue() == 0 )
        {
            logger.error( "Gain cannot be zero - returning null for calibrate value" );
            return null;
        }
        // Example: value 2, gain 1.5, offset 0.5 gives 2 * 1.5 + 0.5 = 3.5.
        return  ( value.doubleValue() * gain.doubleValue() ) + ( offset.doubleValue() );
    }


    /**
    * Reverses the gain adjustment.
    * @param correctedValue the calibration affected value.
    * @param gain the calibration gain.
    * @param offset the calibration offset.
    * @return value before gain adjustment or null if correctedValue, gain or offset is null or if gain == 0.
    */
    public static Double uncalibrateValue(  java.lang.Double correctedValue, java.lang.Double gain, java.lang.Double offset )
    {
        if( correctedValue == null || gain == null || offset == null )
        {
            logger.info("UncalibrateValue was passed a null entry, returning null");
            return null;
        }

        if( gain.doubleValue() == 0 )
        {
            logger.error( "Gain cannot be zero - returning null for uncalibrate value" );
            return null;
        }
        // Inverse of calibrateValue. Example: (3.5 - 0.5) / 1.5 = 2.
        return ( correctedValue.doubleValue() - offset.doubleValue() ) / gain.doubleValue();
    }


    /**
      * This method is used to determine the calibration gain.
      * @param range the calibration range.
      * @param saturationHigh the high saturation value.
      * @param saturationLow the low saturation value or null if there is only one calibration point.
      * @param offset the calibration offset.
      * @return the calibration gain.
      * @throws IllegalArgumentException is thrown if it is detected that both calibration points are identical.
    */
    public static Double calculateGain(  java.lang.Double range, java.lang.Double saturationHigh, java.lang.Double saturationLow, java.lang.Double offset )
    {
        Double gain;
        // Two-point mode when a low reading exists; otherwise one-point mode uses the offset.
        if( saturationLow != null )
        {
            /*used for 2 point calibration*/
            if( saturationHigh.equals( saturationLow ) )
            {
                logger.error( "100% Saturation and 0% Saturation yielded the same values!" );
                throw new IllegalArgumentException();
            }
            // Example: range 100, high 80, low 30 gives 100 / 50 = 2.
            gain = range.doubleValue() / ( saturationHigh.doubleValue() - saturationLow.doubleValue() );
        }
        else
        {
            // Example: range 100, high 45, offset 10 gives (100 - 10) / 45 = 2.
            gain = ( range.doubleValue() - offset.doubleValue() ) / saturationHigh.doubleValue();
        }

        return gain;
    }


    /**
      * This method is used to determine the calibration offset.
      * @param zeroCalibration the calibration point for a 0% saturation.
      * @param gain the calibration gain.
      * @param originalOffset the original offset.
      * @return the calibration offset.
    */
    public static Double calculateOffset(  java.lang.Double zeroCalibration, java.lang.Double gain, java.lang.Double originalOffset )
    {
        Double offset;
        // Example: zero point 30, gain 2 gives offset -60, so calibrating 30 gives 0.
        if( zeroCalibration != null )
        {
            offset = -gain.doubleValue() * zeroCalibration.doubleValue();
        }
        else
        {
            // Without a zero point, the original offset is kept unchanged.
            offset = originalOffset;
        }
        return offset;
    }
}
