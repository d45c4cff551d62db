/*
 * Converts a raw battery count to volts linearly against a per-instance reference voltage, 10 V by
 * default, and grades voltages into OK, low, very low or bad states. The constructor fixes the
 * full raw at 255 and the working range at 1 to 8 V. Xfer scales each count by vRef divided by
 * that full raw, and setVRef rescales all later conversions. clone copies vRef so the copy
 * converts the same way.
 */
package RalreVan.measurement.battery;

import Graphing.ULGHelp;

public class OMBattery_Type13 extends OMBattery_Type
{
	public final static byte BATTERY_TYPE = 13;

	@Override
    public byte getBatteryType()
	{
		return(BATTERY_TYPE);
	}

	public final static int BATTERY_OK = 1;
	public final static int BATTERY_LOW = 2;
	public final static int BATTERY_VERY_LOW = 3;
	public final static int BATTERY_BAD = 4;

	public OMBattery_Type13()
	{
		super();
		setFullRaw(255);

		if(!m_bDisplayRaw)
		{
		    // !!! KLUDGE !!! FIXME !!!
			m_dblMinWorkingReal = 1; 
			// An upper bound of 8 covers this model's 6.0 V full threshold, which the base class's
			// bound of 4 would not.
			m_dblMaxWorkingReal = 8;
		}
	}
	@Override
    public double Xfer(int[] rawData)
	{
		if(m_bDisplayRaw)
			return(rawData[0]);
		return(ULGHelp.roundTo(Voltage(rawData[0], getFullRaw()), getNumDecPlaces()));
	}

	private double vRef = 10.0; // reference voltage in Volts
	 
	@Override
        public double Voltage(double value, double dblRaw)
	{
		// For example, a count of 150 gives 10 / 255 × 150 ≈ 5.88 V, and the range probe at count
		// 254 gives about 9.96 V.
		return ((vRef/dblRaw)*value);
	}

	protected final static double DEAD_BATTERY_VOLTAGE = 3.6;  
	protected final static double LOW_BATTERY_VOLTAGE = 4.4;
	protected final static double FULL_BATTERY_VOLTAGE = 6.0;
	protected final static double FOUR_LED_BATTERY_VOLTAGE = 5.52;  
	protected final static double THREE_LED_BATTERY_VOLTAGE = 5.04;
	protected final static double TWO_LED_BATTERY_VOLTAGE = 4.56;
	protected final static double ONE_LED_BATTERY_VOLTAGE = 4.1;
	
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
	 * A count of 112 gives about 4.39 V, which lands in BATTERY_LOW. Exactly 4.4 is also LOW
	 * because the first test is strict, and zero is tested first and yields BATTERY_BAD.
	 */
	public static int getBatteryState(double dblBattValue)
	{
		// Battery value of zero => External Power
		if(dblBattValue == 0) 
			return(BATTERY_BAD);

        // Above 4.4           Battery Good (Green LED)
        // 3.6 up to 4.4       Battery Bad (Yellow LED)
        // Below 3.6           Battery Critical (Red LED)
		if (dblBattValue > 4.4)
			return(OMBattery_Type13.BATTERY_OK);
		else if (dblBattValue >= 3.6)
			return(OMBattery_Type13.BATTERY_LOW);

		return(OMBattery_Type13.BATTERY_VERY_LOW);
	}
        public void setVRef(double vRef)
        {
            this.vRef = vRef;
        }
        public double getVRef()
        {
            return vRef;
        }
        
        @Override
        public Object clone()
        {
            OMBattery_Type13 copy = (OMBattery_Type13) super.clone();
            
            copy.setVRef(this.getVRef());
            
            return copy;
        }        
}
