package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

/**
 * OMPowerkW to return the Power in kW
 */
public class OMPowerkW extends OMeasurement implements ThresholdMeasurement		
{

	/**
	 * OMPowerkW the constructor
	 */
	public OMPowerkW() {
		// A null params leaves m_dblParams null outside raw mode, so Xfer would then throw on
		// m_dblParams[0].
		initialize(null);
	}
	
	public OMPowerkW(double[] params) {
		initialize(params);
	}
	
	private void initialize(double[] params)
	{
		// Full scale is 4095, the largest 12-bit count; LinearX maps 0..4095 onto
		// params[0]..params[1].
		setFullRaw( 4095.0);
		// In raw display mode the counts are shown unscaled, and the working range spans the whole
		// raw scale.
		if(m_bDisplayRaw)
		{
			
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			
			setFullRaw( 4095.0);
			setMinWorkingRaw( 0);
			setMaxWorkingRaw( (int) getFullRaw());
			setScalable( false);
			
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0"; 
			m_strAllValuePatterns16 = new String[1];
			m_strAllValuePatterns16[0] = "#,##0;-#,##0"; 
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0;
			m_dblRoundingValues16 = new double[1];
			m_dblRoundingValues16[0] = 1.0;
			
			setScalable(false);
			m_dblMinWorkingReal = 0.0;
			m_dblMaxWorkingReal = getFullRaw();
			
			// Returning here leaves the property names and m_dblParams unset in raw mode.
			return;
		}
		// if not m_bDisplayRaw
		m_strLongProp = olmessageBundle.getString("power");
		m_strProp = olmessageBundle.getString("pwr");	
		
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("kw");
		
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;
		
		// params is kept as passed, not copied, so later changes to the caller's array change the
		// scaling.
		m_dblParams = params;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00"; 
		m_strAllValuePatterns16 = new String[1];
		m_strAllValuePatterns16[0] = "#,##0.000;-#,##0.000"; 
		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = .01;
		m_dblRoundingValues16 = new double[1];
		m_dblRoundingValues16[0] = .001;
		setScalable(false);
		
		// params[0] is the kW value at raw 0 and params[1] at full scale; an array shorter than 2
		// throws.
		if(m_dblParams != null)
		{
			m_dblMinWorkingReal = m_dblParams[0];
			m_dblMaxWorkingReal = m_dblParams[1];
		}
	}


	
	/**
	 * Xfer turns an int array into a double value based on the proper transfer function.
	 * 
	 * @param	inComingRaw		the int array to convert into the double value
	 * @return					the double value interpreted through the transfer function.
	 */
	public double Xfer(int inComingRaw[])			//normal transfer function ( given in kW
	{			
		double returnValue;
		if(m_bDisplayRaw)
			return inComingRaw[0];
		else if(isStandardDeviation())
			returnValue = LinearXStdDev(
					inComingRaw[0], inComingRaw[1],
					getFullRaw() , m_dblParams[0], m_dblParams[1]) ;
			
		else
			returnValue = LinearX(inComingRaw[0], getFullRaw(), m_dblParams[0], m_dblParams[1]);
		return ULGHelp.roundTo(returnValue, getNumDecPlaces());
	}

	/**
	 * convertToWithoutRound
	 * 
	 * @param valueInStored	the value stored in kW
	 * @param numDecPlaces	the index of the target unit
					
	 * @return double		the power in kW, unchanged
	 */
	public double convertToWithoutRound(double valueInStored, int numDecPlaces)
	{
		// kW is the only unit, so no conversion applies.
		return valueInStored;
	}


/**
 * convertFromWithoutRound
 * 
 * @param valueInCurrent		the value shown in either raw or kW
 * @param numDecPlaces	the index of the unit the value is given in
 
 * @return double		the value, unchanged
 */
	public double convertFromWithoutRound(double valueInCurrent, int numDecPlaces)
	{
		return valueInCurrent;
	}

}
