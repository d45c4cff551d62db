/*
 * Converts a raw battery count to volts using the inverse formula full raw × 2.5 / (raw + 0.5),
 * with the full raw fixed at 256 by the constructor, and reports itself as a state battery of type
 * 2. Xfer passes the count through unchanged in raw display mode, and otherwise converts and
 * rounds it.
 */
package RalreVan.measurement.battery;

import Graphing.ULGHelp;

/**
 * @summary This class is a battery type for the system
 *
 */

public class OMBattery_Type2 extends OMBattery_Type
{
	protected final static byte BATTERY_TYPE = 2;

	public OMBattery_Type2()
	{
		super();
		setFullRaw(256);
	}
	
	@Override
    public double Xfer(int[] rawData)
	{
		if(m_bDisplayRaw)
			return(rawData[0]);
		return(ULGHelp.roundTo(Voltage(rawData[0], getFullRaw()), getNumDecPlaces()));
	}

	/**
	 * Voltage falls as the count rises. Count 177 gives 640 / 177.5 ≈ 3.61 V, and the range probe
	 * at counts 255 and 0 gives about 2.50 V and 1280 V, which are already in ascending order.
	 */
	@Override
    public double Voltage(double value, double dblRaw)
	{
		// Voltage = FSR * Vmax / (value + 0.5)
		return(dblRaw * 2.5 / (value + 0.5));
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
	
	@Override
	public boolean isStateBattery()
	{
		return(true);
	}
	
	public byte getBatteryType()
	{
		return(BATTERY_TYPE);
	}

}
