package RalreVan.measurement;

import Graphing.ULGHelp;

/**
 * This is the OMeasurement class for the PH (statistics) channel.  It encapsulates the transfer <br>
 * functions for this statistical measurement type.   <br>
 * @see OMpH
 * @see OMeasurement
 */
public class OMpH_Stats extends OMpH
{
    /**
     * This method translates the raw values (from the hardware) to correct
     * units.  This class actually simply returns a float.
     * @param dblRaw    raw values (generally only just one)
     * @return          engineering unit value
     */
    @Override
    public double Xfer( int[] dblRaw )
    {
        if (m_bDisplayRaw)
        {
            return dblRaw[0];
        }
        else
        {
            float dblCalcVal;

            // This raw value is a sentinel that is reported as -888.88 instead of being decoded as
            // a float.
            if (dblRaw[0] == -1000458158)
            {
                return -888.88;
            }

            // The raw integer holds the bits of an IEEE 754 float.
            dblCalcVal = Float.intBitsToFloat(dblRaw[0]);

            try
            {
                // we round the value based on the number of sig figs of display
                return ULGHelp.roundTo( dblCalcVal, getNumDecPlaces() );
            }
            catch ( Exception x )
            {
                // throw back the old number...bad things happened
                return dblRaw[0];
            }
        }
    }

    /**
     * This method gets the statistic value for a pH event.
     *
     * @param intEv the int value from the event
     *
     * @return        the statistic value of the pH event
     */
    public static double pH_Float( int intEv )
    {
        // take the raw value and get the pH
        if (intEv == -1000458158)
        {
          // The same sentinel is mapped to the same -888.88 as in Xfer, so the two paths stay
          // consistent.
          return -888.88;
        }

        return Float.intBitsToFloat(intEv);
    }
}
