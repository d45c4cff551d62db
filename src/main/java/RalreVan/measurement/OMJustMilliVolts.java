/*
 * Reuses the thermocouple measurement but reports millivolts only. Each constructor records the
 * sensor type and then runs initMillivolts, which must come after super so that its single "mV"
 * unit, three-decimal pattern and 0.001 rounding replace the parent's settings.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import RalreVan.measurement.temperature.OMTemp_Thermocouple;

public class OMJustMilliVolts extends OMTemp_Thermocouple
{
	public OMJustMilliVolts()
    {
		super();
		setSensorType(0);
		initMillivolts();
	}
    public OMJustMilliVolts(int thermoType)
    {
		super(thermoType);
		setSensorType(thermoType);
		initMillivolts();
	}

		//common setup for both constructors
	private void initMillivolts()
	{
		m_strLongProp = olmessageBundle.getString("voltage");
		m_strProp = olmessageBundle.getString("volt");
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = "mV";
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = 0.001;
		setScalable(true);
	}

		//overridden by children classes to implement some equation
		//specific to the subsystem
	public double Xfer(int [] iRaw)
	{
		if (m_bDisplayRaw)	return iRaw[0];
		double dblMV = 0;
		// Sensor types 0 to 3 each pass their own pair of constants to GetMV; any other type
		// leaves dblMV at 0, which is still rounded and returned.
		switch (getSensorType())
		{
		case 0:
			dblMV = GetMV(iRaw[0], getFullRaw(), 45.0141, 3468.0);
			break;
		case 1:
			dblMV = GetMV(iRaw[0], getFullRaw(), 52.0998, 5091.0);
			break;
		case 2:
			dblMV = GetMV(iRaw[0], getFullRaw(), 125.7958, 2246.0);
			break;
		case 3:
			dblMV = GetMV(iRaw[0], getFullRaw(), 177.5556, 42133.0);
			break;
		}
		return ULGHelp.roundTo(dblMV, getNumDecPlaces());
	}
}
