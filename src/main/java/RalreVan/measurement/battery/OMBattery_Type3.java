/*
 * Converts a raw battery count to volts on a fixed linear scale that ignores the full raw value,
 * and supplies this model's fixed voltage thresholds. Xfer passes the count through in raw display
 * mode, and otherwise converts and rounds it; getBatteryType reports 3. No constructor here sets a
 * full raw, so getSensorFullRange probes with whatever full raw the base class holds.
 */
package RalreVan.measurement.battery;

import Graphing.ULGHelp;

/**
 * @summary This class is a battery type for the system
 *
 */

public class OMBattery_Type3 extends OMBattery_Type
{
	protected final static byte BATTERY_TYPE = 3;

	@Override
    public double Xfer(int[] rawData)
	{
		if(m_bDisplayRaw)
			return(rawData[0]);
		return(ULGHelp.roundTo(Voltage(rawData[0], getFullRaw()), getNumDecPlaces()));
	}

	/**
	 * Count 254 gives 0.014141176 × 254.5 ≈ 3.60 V. Because of the half-step offset, count 0 still
	 * gives about 0.007 V rather than zero.
	 */
	@Override
    public double Voltage(double value, double dblRaw)
	{
		// Linear scale of the raw reading, offset by half a step
		return(0.014141176 * (value + 0.5));
	}

	protected final double DEAD_BATTERY_VOLTAGE = 3.10;  
	protected final double LOW_BATTERY_VOLTAGE = 3.10;
	protected final double FULL_BATTERY_VOLTAGE = 3.60;
	protected final double FOUR_LED_BATTERY_VOLTAGE = 2.95;  
	protected final double THREE_LED_BATTERY_VOLTAGE = 2.85;
	protected final double TWO_LED_BATTERY_VOLTAGE = 2.75;
	protected final double ONE_LED_BATTERY_VOLTAGE = 2.70;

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
	
	public byte getBatteryType()
	{
		return(BATTERY_TYPE);
	}

}
