/*
 * Inherits all OMWindWCA_HWS behaviour, changing only the non-raw working maximum to 51.989.
 */
package RalreVan.measurement.wind;

public class OMWindWCB_HWS extends OMWindWCA_HWS
{
	public OMWindWCB_HWS()
	{
		super();
		
		if (! m_bDisplayRaw)
		{
			m_dblMaxWorkingReal = 51.989;
		}
	}
}
