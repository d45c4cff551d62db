package RalreVan.measurement.battery;

import Graphing.ULGHelp;

/**
 * @summary This class is a battery type for the system
 *
 */

public class OMBattery_Type10 extends OMBattery_Type
{
	/**
	 * This hides the base constant, so the getBatteryType override below is needed to report 10.
	 */
	public final static byte BATTERY_TYPE = 10;

	@Override
    public byte getBatteryType()
	{
		return(BATTERY_TYPE);
	}

	public final static int BATTERY_OK = 1;
	public final static int BATTERY_LOW = 2;
	public final static int BATTERY_VERY_LOW = 3;
	public final static int BATTERY_BAD = 4;

	public OMBattery_Type10()
	{
		super();
		// This runs after super(), so the base constructor and getSensorFullRange see this full
		// raw value only once this line has run.
		setFullRaw(256);

		if(!m_bDisplayRaw)
		{
			// Repeats the range the base constructor already set in non-raw mode.
			m_dblMinWorkingReal = 1; // !!! KLUDGE !!! FIXME !!!
			m_dblMaxWorkingReal = 4; // !!! KLUDGE !!! FIXME !!!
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
		// 2.7 or higher       Battery Good (Green LED)
		// 2.5 up to 2.7       Battery Bad (Yellow LED)
		// Below 2.5              Battery Critical (Red LED)
		// CONVERT DATA before verifying it
		// 1.2 * 255/BYTE VALUE = BATTERY LEVEL
		return(value == 0 ? 0 : 255.0 * (1.2 / value));
	}

	protected final float LOGGER_START_BATTERY = 2.5f; 
	protected final static double DEAD_BATTERY_VOLTAGE = 2.5;  
	protected final static double LOW_BATTERY_VOLTAGE = 2.70;
	protected final static double FULL_BATTERY_VOLTAGE = 2.90;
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
	 * A value of exactly 0 maps to BATTERY_BAD before any threshold check. Exactly 2.7 counts as
	 * LOW, because the OK test is strictly greater than 2.7.
	 */
	public static int getBatteryState(double dblBattValue)
	{
	        // Battery value of zero => External Power
		if(dblBattValue == 0) 
		        return(BATTERY_BAD);

		// 2.7 or higher       Battery Good (Green LED)
		// 2.5 up to 2.7       Battery Bad (Yellow LED)
		// Below 2.5              Battery Critical (Red LED)
		if (dblBattValue > 2.7)
			return(OMBattery_Type10.BATTERY_OK);
		else if (dblBattValue >= 2.5)
			return(OMBattery_Type10.BATTERY_LOW);
		return(OMBattery_Type10.BATTERY_VERY_LOW);
	}
}
