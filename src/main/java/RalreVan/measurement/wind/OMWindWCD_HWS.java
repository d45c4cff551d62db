/*
 * Inherits all OMWindWCA_HWS behaviour, changing only the non-raw working maximum to 63.5.
 */
package RalreVan.measurement.wind;

public class OMWindWCD_HWS extends OMWindWCA_HWS
{
	public OMWindWCD_HWS()
	{
		super();
		
		if (! m_bDisplayRaw)
		{
			m_dblMaxWorkingReal = 63.5;
		}
	}
}
