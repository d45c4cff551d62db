/*
 * Inherits all OMWindWCA_HWS behaviour, changing only the non-raw working maximum to 49.6997.
 */
package RalreVan.measurement.wind;

public class OMWindWCE_HWS extends OMWindWCA_HWS
{
	public OMWindWCE_HWS()
	{
		super();
		
		if (! m_bDisplayRaw)
		{
			m_dblMaxWorkingReal = 49.6997;
		}
	}
}
