package RalreVan.measurement.battery;

import RalreVan.measurement.OMeasurement;

/**
 * @summary This class represents the battery on the device
 *
 */

public abstract class OMBattery_Type extends OMeasurement
{
	/**
	 * Returned by getBatteryType unless a subclass overrides it; subclasses that declare their own
	 * BATTERY_TYPE must also override getBatteryType or this value is reported.
	 */
	public final static byte BATTERY_TYPE = 1;

	public OMBattery_Type()
	{
		// Raw mode shows counts with no decimals and a rounding step of 1. Otherwise volts with
		// two decimals and a 0.01 step. Both modes keep exactly one unit, so every unit index
		// stays 0.
		if(m_bDisplayRaw)
		{
			m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");  //$NON-NLS-1$
			m_strProp = olmessageBundle.getString("batt");  //$NON-NLS-1$
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");  //$NON-NLS-1$
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";  //$NON-NLS-1$
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
		}
		else
		{
			m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");  //$NON-NLS-1$
			m_strProp = olmessageBundle.getString("batt");  //$NON-NLS-1$
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "V";  //$NON-NLS-1$
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";  //$NON-NLS-1$
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.01;
			
			m_dblMinWorkingReal = 1; // !!! KLUDGE !!! FIXME !!!
			m_dblMaxWorkingReal = 4; // !!! KLUDGE !!! FIXME !!!
		}
	}
	
	/**
	 * This function is used to transfer the values to the correct ones for this measurement
	 * type
	 */
	public abstract double Xfer(int[] rawData);

	/**
	 * This function is used to transfer the values to the correct ones for this measurement
	 * type based on what the full raw value for the sensor is
	 */
	public abstract double Voltage(double value, double dblRaw);
	
        /**
         * This function returns the minimum and maximum real values for the sensor
         */
        @Override
	public double[] getSensorFullRange()
	{
		double returnValue[] = new double[2];
		int tempData[] = new int[2];
		tempData[0] = 0;
		tempData[1] = 0;

        try{
            // The highest raw count is getFullRaw() - 1. For converters that divide by the
            // reading, this count gives the lowest voltage, so it is stored as the minimum.
            tempData[0] = (int)(getFullRaw() - 1);
            returnValue[0] = Xfer(tempData);

            // A raw count of 0 gives the other end; the two ends are then ordered so the lower
            // voltage is the minimum. Xfer runs inside the try, so any
            // exception from it makes both ends NaN rather than leaving a half-filled range.
            tempData[0] = 0;
            returnValue[1] = Xfer(tempData);
            if(returnValue[0] > returnValue[1])
            {
                double dblTemp = returnValue[0];
                returnValue[0] = returnValue[1];
                returnValue[1] = dblTemp;
            }
        }catch(Exception e){
            returnValue[0] = Double.NaN;
            returnValue[1] = Double.NaN;
        }

        return returnValue;
	}

	public abstract double getDeadBatteryVoltage();
	public abstract double getLowBatteryVoltage();
	public abstract double getFullBatteryVoltage();
	public abstract double getFourLEDBatteryVoltage();
	public abstract double getThreeLEDBatteryVoltage();
	public abstract double getTwoLEDBatteryVoltage();
	public abstract double getOneLEDBatteryVoltage();

	/**
	 * Only OMBattery_Type2 overrides this to return true.
	 */
	public boolean isStateBattery()
	{
		return false;
	}
	
	public byte getBatteryType()
	{
		return(BATTERY_TYPE);
	}
}
