/*
 * Converts a raw battery count to volts on a 3.3 V scale of 1024 steps. When raw display is on, it
 * returns the count unchanged.
 */
package RalreVan.measurement.voltage;

import Graphing.ULGHelp;

public class OMVoltage_StdUShuttleBattery extends OMVoltage_StdBattery
	{
	public OMVoltage_StdUShuttleBattery()
		{
		setFullRaw(1024);
		} //end constructor

	@Override
	public double Xfer(int[] iaRawReading)
		{
		if (m_bDisplayRaw)
			return(iaRawReading[0]);
		else
			{
			double dVoltage = ULGHelp.roundTo(Voltage(iaRawReading[0], getFullRaw()), getNumDecPlaces());
			return(dVoltage);
			}
		} //end Xfer()


	@Override
	public double Voltage(double dVoltBits, double dMaxADC)
		{
		double dReturn;
		// The half-count offset centres each step. For count 511 this gives 3.3*511.5/1024 ≈ 1.648
		// V.
		dReturn = 3.3*(dVoltBits+0.5)/dMaxADC;
		return(dReturn); //V
		} //end Voltage()

	} //end class -- OMVoltage_StdUShuttleBattery
