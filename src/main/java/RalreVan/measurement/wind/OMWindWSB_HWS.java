package RalreVan.measurement.wind;

/**
 * Wind speed of the second smart wind speed sensor: as OMWindWSA_HWS, up to 76 m/s.
 */
public class OMWindWSB_HWS extends OMWindWSA_HWS
{
	public OMWindWSB_HWS()
	{
		// In raw display the inherited working maximum is left as it is.
		if (! m_bDisplayRaw)
		{
			m_dblMaxWorkingReal = 76.0;
		}
	}
}
