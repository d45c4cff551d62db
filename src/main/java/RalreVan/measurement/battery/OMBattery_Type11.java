/*
 * Maps a raw battery count straight to volts at a fixed 0.01953125 V per count, and grades
 * voltages into OK, low, very low or bad states for this battery model. The constructor sets a
 * full raw of 4094, which the base getSensorFullRange uses as its top count. Xfer sends each
 * reading through Voltage and then rounds it, unless raw display is on. getBatteryState is static,
 * so callers can grade a voltage without an instance.
 */
package RalreVan.measurement.battery;

import Graphing.ULGHelp;

/**
 * @summary This class is a battery type for the system
 */

public class OMBattery_Type11 extends OMBattery_Type
{
	public final static byte BATTERY_TYPE = 11;

	@Override
    public byte getBatteryType()
	{
		return(BATTERY_TYPE);
	}

	public final static int BATTERY_OK = 1;
	public final static int BATTERY_LOW = 2;
	public final static int BATTERY_VERY_LOW = 3;
	public final static int BATTERY_BAD = 4;

	public OMBattery_Type11()
	{
		super();
		// The base range probe reads counts 4093 and 0, which give about 79.94 V and 0 V before
		// rounding.
		setFullRaw(4094);

		if(!m_bDisplayRaw)
		{
		        // !!! KLUDGE !!! FIXME !!!
			m_dblMinWorkingReal = 1; 
			m_dblMaxWorkingReal = 4;
		}
	}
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
		// dblRaw is ignored. For example, a count of 150 gives 2.9296875 V, which Xfer then
		// rounds.
		return (value*0.01953125);
	}

	protected final float LOGGER_START_BATTERY = 2.5f; 
	protected final static double DEAD_BATTERY_VOLTAGE = 1.94;  
	protected final static double LOW_BATTERY_VOLTAGE = 2.70;
	protected final static double FULL_BATTERY_VOLTAGE = 3.02;
	protected final static double FOUR_LED_BATTERY_VOLTAGE = 2.925;  
	protected final static double THREE_LED_BATTERY_VOLTAGE = 2.85;
	protected final static double TWO_LED_BATTERY_VOLTAGE = 2.775;
	protected final static double ONE_LED_BATTERY_VOLTAGE = 2.70;
	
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
	/**
	 * Zero is tested first and yields BATTERY_BAD. Exactly 2.7 falls into BATTERY_LOW because the
	 * first test is strict, and exactly 1.94 is still LOW.
	 */
	public static int getBatteryState(double dblBattValue)
	{
                // Battery value of zero => External Power
                if(dblBattValue == 0) 
                        return(BATTERY_BAD);
                        
                // Above 2.7           Battery Good (Green LED)
                // 1.94 up to 2.7      Battery Bad (Yellow LED)
                // Below 1.94          Battery Critical (Red LED)
                if (dblBattValue > 2.7)
                        return(OMBattery_Type11.BATTERY_OK);
                else if (dblBattValue >= 1.94)
                     return(OMBattery_Type11.BATTERY_LOW);

                return(OMBattery_Type11.BATTERY_VERY_LOW);
	}
}
