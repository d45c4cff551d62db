package RalreVan.measurement;

import Graphing.ULGHelp;

/**
* This is the OMeasurement class for the PH Standard Deviation channel, it is used to calculate raw <br>
* values recorded into double values. <br>
* @see OMpH_Stats
*/
public class OMpH_StatsStdDev extends OMpH_Stats
{

    /**
     * This method translates the raw values (from the hardware) to correct
     * units.  In this case, we take the difference of two values and simply
     * display that.
     * @param dblRaw    raw values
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
            double dblAvg, dblCurr;

            // get the average value and the current value
            dblAvg = pH_Float(dblRaw[0]);
            // Because dblAvg equals the first term of dblCurr, the returned value reduces to
            // |pH_Float(dblRaw[1])|.
            dblCurr = pH_Float(dblRaw[0]) - pH_Float(dblRaw[1]);

            return ULGHelp.roundTo(Math.abs(dblCurr - dblAvg), getNumDecPlaces());
        }
    }
}
