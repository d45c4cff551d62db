package RalreVan.measurement.battery;

import Graphing.ULGHelp;

/**
 * Battery definition whose voltage is scaled from a runtime reference voltage.
 *
 */
public class OMBattery_Type8 extends OMBattery_Type
{
    public static final byte BATTERY_TYPE = 8;

    public static final int BATTERY_OK = 1;
    public static final int BATTERY_LOW = 2;
    public static final int BATTERY_VERY_LOW = 3;
    public static final int BATTERY_BAD = 4;

    protected static final double DEAD_BATTERY_VOLTAGE = 1.8;
    protected static final double LOW_BATTERY_VOLTAGE = 2.2;
    protected static final double FULL_BATTERY_VOLTAGE = 3.0;

    protected static final double FOUR_LED_BATTERY_VOLTAGE = 2.9;
    protected static final double THREE_LED_BATTERY_VOLTAGE = 2.65;
    protected static final double TWO_LED_BATTERY_VOLTAGE = 2.45;
    protected static final double ONE_LED_BATTERY_VOLTAGE = 2.2;

    /**
     * Constructor
     *
     */
    public OMBattery_Type8()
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
     * Runtime VRef 
     */
    private double vRef = 3.30;
    
    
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
        // This scales linearly from the reference voltage and ignores the full raw value passed
        // in. For example, with vRef 3.30 a raw value of 128 gives 3.30 V and a raw value of 100
        // gives 2.578 V.
        return (vRef / 128.0) * dblRaw;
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
        // A voltage of exactly zero is reported as bad rather than very low, so it is kept apart
        // from a real reading below the dead level.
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
    
    public void setVRef(double v)
    {
        vRef = v;
    }
    
    public double getVRef()
    {
        return vRef;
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
     * Creates a clone of this object, including the VRef.
     *
     * @return a clone of this object
     */
    public Object clone()
    {
        // The reference voltage is set again after the superclass copy so that the clone carries
        // this object's value.
        OMBattery_Type8 copy = (OMBattery_Type8)super.clone();
        copy.setVRef(getVRef());
        return copy;
    }
    
    
}
