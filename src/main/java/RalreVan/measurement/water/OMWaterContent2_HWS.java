/*
 * Turns a raw count into volumetric water content in m³/m³ with an eighth-degree polynomial. Xfer
 * rounds to the unit's decimal places and returns the raw count instead when raw display is on.
 * XferUnrounded skips both the raw check and the rounding, and both methods leave their result in
 * the shared field m_dblFN.
 */
package RalreVan.measurement.water;

import Graphing.ULGHelp;

import RalreVan.measurement.h21.OMeasurementH21;

public class OMWaterContent2_HWS extends OMeasurementH21
{
	public OMWaterContent2_HWS()
	{
		//set props
		setLongProp(olmessageBundle.getString("water.content"));
		setProp(olmessageBundle.getString("water.content"));
		
		//uu stuff
		if (! m_bDisplayRaw)
		{
		   	m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "m\u00b3/m\u00b3";
		    m_iCurrentUnitIndex = 0;
		    m_iDefaultSIIndex = 0;
		   	m_iDefaultUSIndex = 0;
		   	
			m_dblMinWorkingReal = 0.00d;
			m_dblMaxWorkingReal = 0.405d;
			
		   	m_strAllValuePatterns = new String[1];
		   	m_strAllValuePatterns[0] = "#,##0.0000;-#,##0.0000";
		   	m_dblRoundingValues = new double[1];
		   	m_dblRoundingValues[0] = 0.0001;
		}
	}

@Override
public double Xfer(int[] iaRaw)
	{
	// In raw mode the method returns early, so m_dblFN keeps its previous value.
	if (m_bDisplayRaw)
		return(iaRaw[0]);
		
	//wc = -3.040672325E-27*x^8 + 5.35006843E-23*x^7 - 3.919753656E-19*x^6 + 1.552292472E-15*x^5 -
	//	3.618073281E-12*x^4 + 5.102514553E-09*x^3 - 4.35720783E-06*x^2 + 0.002315001501*x^1 - 0.4737095406
	int x = iaRaw[0];
	// Count 0 gives -0.4737 and count 1000 gives about 0.1793, which falls inside the 0 to 0.405
	// working range.
	m_dblFN = -3.040672325e-27*Math.pow((double)x,8d) +	
				 5.350068430e-23*Math.pow((double)x,7d) -
				 3.919753656e-19*Math.pow((double)x,6d) +
				 1.552292472e-15*Math.pow((double)x,5d) -
				 3.618073281e-12*Math.pow((double)x,4d) +
				 5.102514553e-09*Math.pow((double)x,3d) -
				 4.357207830e-06*Math.pow((double)x,2d) +
				 0.002315001501*Math.pow((double)x,1d) - 0.4737095406;
	// Rounding replaces the stored value, so m_dblFN holds the rounded figure.
	m_dblFN = ULGHelp.roundTo(m_dblFN, getNumDecPlaces());
	 	
	//return
	return(m_dblFN);
	} //end Xfer()

@Override
public double XferUnrounded(int[] iaRaw)
	{
	//wc = -3.040672325E-27*x^8 + 5.35006843E-23*x^7 - 3.919753656E-19*x^6 + 1.552292472E-15*x^5 -
	//	3.618073281E-12*x^4 + 5.102514553E-09*x^3 - 4.35720783E-06*x^2 + 0.002315001501*x^1 - 0.4737095406
	int x = iaRaw[0];
	// These coefficients must match Xfer's exactly, or the rounded and unrounded results will
	// disagree for the same count.
	m_dblFN = -3.040672325e-27*Math.pow((double)x,8d) +	
				 5.350068430e-23*Math.pow((double)x,7d) -
				 3.919753656e-19*Math.pow((double)x,6d) +
				 1.552292472e-15*Math.pow((double)x,5d) -
				 3.618073281e-12*Math.pow((double)x,4d) +
				 5.102514553e-09*Math.pow((double)x,3d) -
				 4.357207830e-06*Math.pow((double)x,2d) +
				 0.002315001501*Math.pow((double)x,1d) - 0.4737095406;
	 	
	//return
	return(m_dblFN);
	} //end XferUnrounded()

}
