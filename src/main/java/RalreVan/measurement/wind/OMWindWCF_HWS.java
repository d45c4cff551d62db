/*
 * Inherits all OMWindWCA_HWS behaviour, changing only the non-raw working maximum to 85.16112.
 */
package RalreVan.measurement.wind;

public class OMWindWCF_HWS extends OMWindWCA_HWS
{
	public OMWindWCF_HWS()
	{
		super();
		
		if (! m_bDisplayRaw)
		{
			m_dblMaxWorkingReal = 85.16112; 
		}
	}

}
