/*
 * Inherits all OMWindWCA_HWS behaviour, lowering only the non-raw working maximum to 40.
 */
package RalreVan.measurement.wind;

public class OMWindWCG_HWS extends OMWindWCA_HWS
{
	public OMWindWCG_HWS()
	{
		super();
		
		if (! m_bDisplayRaw)
		{
			m_dblMaxWorkingReal = 40; 
		}
	}

}
