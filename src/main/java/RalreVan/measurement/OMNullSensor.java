package RalreVan.measurement;

import Graphing.ULGHelp;

	 //this sensor isn't a real thermocouple. it should give the raw ADU values 
	 //when needed.
public class OMNullSensor extends OMeasurement
{
	/**
	 * A placeholder sensor that shows raw counts from 0 to 4096 with a step of 1 and cannot be
	 * scaled.
	 */
	public OMNullSensor()
	{
		super();
		initNullSensor();
	}
	/**
	 * dblParams is ignored.
	 */
	public OMNullSensor(double [] dblParams)
	{
		super();
		initNullSensor();
	}

	private void initNullSensor()
	{
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
		// The full raw value must be set before the maximum working raw and the real maximum,
		// because both copy it.
		setFullRaw(4096);
		setMinWorkingRaw(0);
		setMaxWorkingRaw((int)getFullRaw());
		setScalable(false);
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0;-#,##0";
		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = 1;
		setScalable(false);
		m_dblMinWorkingReal = 0;
		m_dblMaxWorkingReal = getFullRaw();
	}		

		
		//overridden by children classes to implement some equation
		//specific to the subsystem
	public double Xfer(int [] iRaw)
	{
		// Rounding to step 1 keeps the value a whole count.
		return ULGHelp.roundTo(iRaw[0], getNumDecPlaces());
	}
}
