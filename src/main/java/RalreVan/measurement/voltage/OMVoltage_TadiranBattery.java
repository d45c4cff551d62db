/*
 * Reports battery voltage from a 256-step reading in which voltage falls as the count rises. Xfer
 * rounds Voltage's result, and getSensorFullRange passes both extreme counts through Xfer to get
 * its bounds.
 */
package RalreVan.measurement.voltage;

import Graphing.ULGHelp;

public class OMVoltage_TadiranBattery extends OMVoltage_Battery
	{
	public OMVoltage_TadiranBattery()
		{
		super();
		setFullRaw(256);
				
		if (!m_bDisplayRaw) 
			{
			m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");
			m_strProp = olmessageBundle.getString("batt");
		   	m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "V";
		    m_iCurrentUnitIndex = 0;
		    m_iDefaultSIIndex = 0;
		   	m_iDefaultUSIndex = 0;
		   	m_strAllValuePatterns = new String[1];
		   	m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
		   	m_dblRoundingValues = new double[1];
		   	m_dblRoundingValues[0] = 0.01;
			m_dblMinWorkingReal = 1.;
			m_dblMaxWorkingReal = 4.;
			}
		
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
	public double Voltage(double dVoltBits, double dADCMax)
		{	
		double dReturn;
		// Voltage is inversely proportional to the count, and the +0.5 keeps count 0 from dividing
		// by zero. With full raw 256, count 255 gives 256*2.5/255.5 ≈ 2.505 V.
		dReturn = dADCMax*2.5/(dVoltBits+0.5);
		return(dReturn); //V
		} //end Voltage()

	@Override
	public double[] getSensorFullRange()
		{
		double[] daReturn = new double[2];
		int[] ia16Bits = {0,0};
		try
			{
			// The top count gives the lowest voltage, so it fills slot 0. Count 0 gives the
			// highest, 1280 V at full raw 256.
			ia16Bits[0] = (int)(getFullRaw() - 1);
			daReturn[0] = this.Xfer(ia16Bits);
		
			ia16Bits[0] = 0;
			daReturn[1] = this.Xfer(ia16Bits);
			}
		catch (Exception e)
			{
			daReturn[0] = Double.NaN;
			daReturn[1] = Double.NaN;
			}
		
		return(daReturn);
		} //end getSensorFullRange()
	
	}
