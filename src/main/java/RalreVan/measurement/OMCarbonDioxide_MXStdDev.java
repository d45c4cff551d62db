/*
 * Reports the second raw channel: raw mode returns n[1], otherwise |(n[0]-n[1]) - n[0]|, so {500,
 * 20} gives |480 - 500| = 20, rounded.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

public class OMCarbonDioxide_MXStdDev extends OMCarbonDioxide_MX
{
    public double Xfer(int[] n)
    {
        if (this.m_bDisplayRaw)
        {
            return n[1];
        }
        double deviation = n[0] - n[1];
        return ULGHelp.roundTo(Math.abs(deviation - n[0]), this.getNumDecPlaces());
    }
}
