/*
 * Converts a raw battery count to volts for one battery model using the inverse formula full raw ×
 * 1.64 / (raw + 0.5), and supplies that model's fixed thresholds for dead, low, full and LED-level
 * voltages. Xfer passes the count through unchanged in raw display mode, and otherwise converts
 * and rounds it. getBatteryType is not overridden, so this type reports the base value 1.
 */
package RalreVan.measurement.battery;

import Graphing.ULGHelp;

/**
 * @summary This class is a battery type for the system
 *
 */

public class OMBattery_Type1 extends OMBattery_Type
{
	@Override
    public double Xfer(int[] rawData)
	{
		if(m_bDisplayRaw)
			return(rawData[0]);
		return(ULGHelp.roundTo(Voltage(rawData[0], getFullRaw()), getNumDecPlaces()));
	}

	@Override
    public double Voltage(double value, double dblRaw)
	{
		// Higher counts give lower voltages. For example, with a full raw of 256, a count of 139
		// gives 419.84 / 139.5 ≈ 3.01 V.
		return(dblRaw * 1.64 / (value + 0.5));
	}

	protected final double DEAD_BATTERY_VOLTAGE = 2.70;  
	protected final double LOW_BATTERY_VOLTAGE = 2.85;
	protected final double FULL_BATTERY_VOLTAGE = 3.00;
	protected final double FOUR_LED_BATTERY_VOLTAGE = 2.95;  
	protected final double THREE_LED_BATTERY_VOLTAGE = 2.85;
	protected final double TWO_LED_BATTERY_VOLTAGE = 2.77;
	protected final double ONE_LED_BATTERY_VOLTAGE = 2.715;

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

}
