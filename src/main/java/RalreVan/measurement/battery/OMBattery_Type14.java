package RalreVan.measurement.battery;

import Graphing.ULGHelp;

/**
 * @summary This class is a battery type for the system
 *
 */

public class OMBattery_Type14 extends OMBattery_Type
{
	/**
	 * This hides the base constant, so the getBatteryType override at the end of this class is
	 * what reports 14.
	 */
	protected final static byte BATTERY_TYPE = 14;

	@Override
    public double Xfer(int[] rawData)
	{
		if(m_bDisplayRaw)
			return(rawData[0]);
		return(ULGHelp.roundTo(Voltage(rawData[0], getFullRaw()), getNumDecPlaces()));
	}


    /**
     * Converts the raw battery reading to a voltage.
     *
     * @param value the raw sensor reading
     * @param dblRaw the full raw value (not used by this battery type)
     * @return the battery voltage
     */
	@Override
    public double Voltage(double value, double dblRaw)
	{
		// Linear through zero. A count of 138 gives 138 * 1.2 / 45.9, which is about 3.61 V.
		return(value * 1.2 / 45.9);
	}

	/**
	 * These are instance fields, not static. The same values appear in OMBattery_Type15 and
	 * OMBattery_Type16.
	 */
	protected final double DEAD_BATTERY_VOLTAGE = 2.90;  
	protected final double LOW_BATTERY_VOLTAGE = 3.10;
	protected final double FULL_BATTERY_VOLTAGE = 3.60;
	protected final double FOUR_LED_BATTERY_VOLTAGE = 3.50;  
	protected final double THREE_LED_BATTERY_VOLTAGE = 3.20;
	protected final double TWO_LED_BATTERY_VOLTAGE = 3.00;
	protected final double ONE_LED_BATTERY_VOLTAGE = 2.95;

	@Override
    public double getDeadBatteryVoltage()
	{
		return(DEAD_BATTERY_VOLTAGE);
	}
	@Override
    public double getLowBatteryVoltage()
	{
		return(LOW_BATTERY_VOLTAGE);
	}
	@Override
    public double getFullBatteryVoltage()
	{
		return(FULL_BATTERY_VOLTAGE);
	}
	@Override
    public double getFourLEDBatteryVoltage()
	{
		return(FOUR_LED_BATTERY_VOLTAGE);
	}
	@Override
    public double getThreeLEDBatteryVoltage()
	{
		return(THREE_LED_BATTERY_VOLTAGE);
	}
	@Override
    public double getTwoLEDBatteryVoltage()
	{
		return(TWO_LED_BATTERY_VOLTAGE);
	}
	@Override
    public double getOneLEDBatteryVoltage()
	{
		return(ONE_LED_BATTERY_VOLTAGE);
	}

    @Override
    public byte getBatteryType() {
        return(BATTERY_TYPE);
    }

}
