package RalreVan.measurement.battery;

import Graphing.ULGHelp;

/**
 * Battery definition whose voltage is inversely proportional to the raw value.
 *
 */
public class OMBattery_Type9 extends OMBattery_Type
{
    public static final byte BATTERY_TYPE = 9;

    public static final int BATTERY_OK = 1;
    public static final int BATTERY_LOW = 2;
    public static final int BATTERY_VERY_LOW = 3;
    public static final int BATTERY_BAD = 4;

    /**
     * Voltage required for the battery to start the logger
     */
    protected static final float LOGGER_START_BATTERY = 2.5f;

    protected static final double DEAD_BATTERY_VOLTAGE = 2.5;
    protected static final double LOW_BATTERY_VOLTAGE = 2.7;
    protected static final double FULL_BATTERY_VOLTAGE = 2.9;

    protected static final double FOUR_LED_BATTERY_VOLTAGE = 2.925;
    protected static final double THREE_LED_BATTERY_VOLTAGE = 2.85;
    protected static final double TWO_LED_BATTERY_VOLTAGE = 2.775;
    protected static final double ONE_LED_BATTERY_VOLTAGE = 2.7;

    /**
     * Constructor
     *
     */
    public OMBattery_Type9()
    {
        super();

        // With a full raw value of 256, raw values run from 0 to 255.
        setFullRaw(256);

        // The working range of 1.0 to 4.0 is set only for voltage display; in raw mode it is left
        // as the superclass set it.
        if (!m_bDisplayRaw)
        {
            m_dblMinWorkingReal = 1.0;
            m_dblMaxWorkingReal = 4.0;
        }
    }

    /**
     * Convert to connected format.
     *
     * @param channelData for a given channel
     * @return  converted value
     *
     */
    public double Xfer(int[] channelData)
    {
        double dblResult;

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
    public double Voltage(double dblRaw, double dblFullRaw)
    {
        // The voltage is inversely proportional to the raw value, and the full raw value passed in
        // is ignored. For example, a raw value of 100 gives 255 * 1.225 / 100 = 3.124 V. A raw
        // value of zero gives 0.
        return (dblRaw == 0 ? 0 : 255 * (1.225 / dblRaw));
    }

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

    /**
     * Determines the battery state from the actual logger battery voltage.
     *
     * @param dblBatteryVoltage Logger battery voltage
     * @return Current state of the logger battery voltage
     */
    public static int getBatteryState(double dblBatteryVoltage)
    {
        // A voltage of exactly zero is reported as bad before the range checks run.
        if (dblBatteryVoltage == 0)
        {
            return BATTERY_BAD;
        }
        else if (dblBatteryVoltage > LOW_BATTERY_VOLTAGE)
        {
            return BATTERY_OK;
        }
        else if (dblBatteryVoltage >= DEAD_BATTERY_VOLTAGE)
        {
            return BATTERY_LOW;
        }
        else
        {
            return BATTERY_VERY_LOW;
        }
    }

    /**
     * Get the battery type
     *
     * @return the battery type value
     */
    public byte getBatteryType()
    {
        return BATTERY_TYPE;
    }

    /**
     * Returns the voltage required for the battery to start the logger.
     *
     * @return Battery voltage to start the logger
     */
    public static float getLoggerStartBattery()
    {
        return LOGGER_START_BATTERY;
    }
}
