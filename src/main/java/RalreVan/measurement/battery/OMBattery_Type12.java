/*
 * Converts a raw battery count to volts linearly against a reference voltage held per instance,
 * and grades voltages into OK, low, very low or bad states. The constructor fixes the full raw at
 * 255, and Xfer passes it to Voltage as the divisor. setVRef changes the scale for every later
 * conversion on that instance, and clone carries vRef to the copy so it converts the same way.
 */
package RalreVan.measurement.battery;

import Graphing.ULGHelp;

public class OMBattery_Type12 extends OMBattery_Type
{
	public final static byte BATTERY_TYPE = 12;

	@Override
    public byte getBatteryType()
	{
		return(BATTERY_TYPE);
	}

	public final static int BATTERY_OK = 1;
	public final static int BATTERY_LOW = 2;
	public final static int BATTERY_VERY_LOW = 3;
	public final static int BATTERY_BAD = 4;

	public OMBattery_Type12()
	{
		super();
		setFullRaw(255);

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

	/**
	 * Voltage scales each count by vRef / full raw, so with 3.3 and 255 each count is worth about
	 * 0.01294 V.
	 */
	private double vRef = 3.3; // reference voltage in Volts
	 
	@Override
        public double Voltage(double value, double dblRaw)
	{
		// For example, a count of 170 gives 3.3 / 255 × 170 = 2.2 V. The base range probe at
		// counts 254 and 0 gives about 3.29 V and 0 V.
		return ((vRef/dblRaw)*value);
	}

	// V Ref = 3.3 V, 8 bits, 0.0129Volts per bit
	protected final static double DEAD_BATTERY_VOLTAGE = 1.8;  
	protected final static double LOW_BATTERY_VOLTAGE = 2.2;
	protected final static double FULL_BATTERY_VOLTAGE = 3.0;
	protected final static double FOUR_LED_BATTERY_VOLTAGE = 2.9;  
	protected final static double THREE_LED_BATTERY_VOLTAGE = 2.65;
	protected final static double TWO_LED_BATTERY_VOLTAGE = 2.45;
	protected final static double ONE_LED_BATTERY_VOLTAGE = 2.2;
	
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
	 * A voltage of exactly 2.2, such as from count 170, is graded BATTERY_LOW because the first
	 * test is strict. Zero is tested first and yields BATTERY_BAD.
	 */
	public static int getBatteryState(double dblBattValue)
	{
		// Battery value of zero => External Power
		if(dblBattValue == 0) 
			return(BATTERY_BAD);

        // Above 2.2           Battery Good (Green LED)
        // 1.8 up to 2.2       Battery Bad (Yellow LED)
        // Below 1.8           Battery Critical (Red LED)
		if (dblBattValue > 2.2)
			return(OMBattery_Type12.BATTERY_OK);
		else if (dblBattValue >= 1.8)
			return(OMBattery_Type12.BATTERY_LOW);

		return(OMBattery_Type12.BATTERY_VERY_LOW);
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
            OMBattery_Type12 copy = (OMBattery_Type12) super.clone();
            
            // vRef is set on the copy explicitly so the clone converts counts with the same
            // reference as the original.
            copy.setVRef(this.getVRef());
            
            return copy;
        }        
}
