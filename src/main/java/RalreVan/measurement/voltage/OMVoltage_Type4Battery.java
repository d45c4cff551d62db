package RalreVan.measurement.voltage;

public class OMVoltage_Type4Battery extends OMVoltage_StdBattery
	{
	
		
	public OMVoltage_Type4Battery()
		{
		} //end constructor


	@Override
	public double Voltage(double dVoltBits, double dMaxADC)
		{
		double dReturn;
		// The full-scale argument is ignored: each count adds 0.02 V, so a count of 200 gives
		// 0.02*200.5 = 4.01 V.
		dReturn = 0.02*(dVoltBits+0.5);
		return(dReturn); //V
		} //end Voltage()
	
	} //end class -- OMVoltage_Type4Battery
