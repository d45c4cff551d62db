package RalreVan.measurement.battery;

import Graphing.ULGHelp;

/**
 * Battery definition that derives the voltage from the reciprocal of the raw value.
 */

public class OMBattery_Type5 extends OMBattery_Type
{
    /**
     * Convert to connected format
     *
     * @param channelData for a given channel
     * @return  converted value
     *
     */
    public double Xfer(int[] channelData)
    {
        double dblResult;

        // In raw mode the count is returned unscaled and unrounded; otherwise it is converted and
        // rounded to the display precision.
        if (m_bDisplayRaw)
        {
            dblResult = channelData[0];
        }
        else
        {
            dblResult = Voltage(channelData[0], getFullRaw());

            dblResult = ULGHelp.roundTo(dblResult, getNumDecPlaces());
        }

        return dblResult;
    }

    /**
     * Compute voltage given raw value
     *
     * @param dblRaw raw value to calculate Voltage
     * @param dblFullRaw full scale range value
     *
     * @return voltage
     */
    public double Voltage(double dblRaw,double dblFullRaw)
    {
        double returnVal;

        // The voltage falls as the raw value rises; the 0.5 keeps a raw value of zero from
        // dividing by zero. For example, with a full raw value of 255 and a raw value of 139.5,
        // this gives 255 * 1.64 / 140 = 2.987.
        returnVal = (dblFullRaw * 1.64) / (dblRaw + 0.5);
        // The offset is added after the division, so it shifts every result by the same 0.05.
        returnVal += 0.05;   // fixed offset
        
        return returnVal;
    }

    /**
     * These thresholds are instance fields, so each battery object carries its own copy of the
     * constants.
     */
    protected final double DEAD_BATTERY_VOLTAGE = 2.70;
    protected final double LOW_BATTERY_VOLTAGE = 2.85;
    protected final double FULL_BATTERY_VOLTAGE = 3.00;
    protected final double FOUR_LED_BATTERY_VOLTAGE = 2.95;
    protected final double THREE_LED_BATTERY_VOLTAGE = 2.85;
    protected final double TWO_LED_BATTERY_VOLTAGE = 2.77;
    protected final double ONE_LED_BATTERY_VOLTAGE = 2.715;

    public double getDeadBatteryVoltage()
    {
        return DEAD_BATTERY_VOLTAGE;
    }

    public double getLowBatteryVoltage()
    {
        return LOW_BATTERY_VOLTAGE;
    }

    public double getFullBatteryVoltage()
    {
        return FULL_BATTERY_VOLTAGE;
    }

    public double getFourLEDBatteryVoltage()
    {
        return FOUR_LED_BATTERY_VOLTAGE;
    }

    public double getThreeLEDBatteryVoltage()
    {
        return THREE_LED_BATTERY_VOLTAGE;
    }

    public double getTwoLEDBatteryVoltage()
    {
        return TWO_LED_BATTERY_VOLTAGE;
    }

    public double getOneLEDBatteryVoltage()
    {
        return ONE_LED_BATTERY_VOLTAGE;
    }
}
