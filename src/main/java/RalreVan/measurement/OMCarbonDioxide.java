/*
 * Models a carbon dioxide channel with a full-scale raw count of 4095 and one unit, shown as raw
 * counts or as ppm. configure fills the inherited tables for the chosen mode. Outside raw mode,
 * Xfer maps readings through LinearX or LinearXStdDev between the two values in m_dblParams.
 * Conversions are identity, since there is only one unit.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import interfaces.ThresholdMeasurement;

public class OMCarbonDioxide extends OMeasurement
	implements ThresholdMeasurement
{

	public OMCarbonDioxide()
	{
		configure(null);
	}

	public OMCarbonDioxide(double dblParams[])
	{
		configure(dblParams);
	}

	private void configure(double dblParams[])
	{
		setFullRaw(4095D);
		if (m_bDisplayRaw)
		{
			m_strLongProp = olmessageBundle.getString("carbon.dioxide");
			m_strProp = "CO2";
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_strAllValuePatterns16 = new String[1];
			m_strAllValuePatterns16[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0D;
			m_dblRoundingValues16 = new double[1];
			m_dblRoundingValues16[0] = 1.0D;
			setScalable(false);
			m_dblMinWorkingReal = 0.0D;
			m_dblMaxWorkingReal = getFullRaw();
		} else
		{
			m_strLongProp = olmessageBundle.getString("carbon.dioxide");
			m_strProp = "CO2";
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "ppm";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
			m_strAllValuePatterns16 = new String[1];
			m_strAllValuePatterns16[0] = "#,##0.00;-#,##0.00";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.1D;
			m_dblRoundingValues16 = new double[1];
			m_dblRoundingValues16[0] = 0.01D;
			m_dblMinWorkingReal = 0.0D;
			m_dblMaxWorkingReal = 2500D;
			// When no parameters are given, the default range of 0 to 2500 ppm doubles as the end
			// points Xfer uses, so Xfer has two values to read even with the no-argument
			// constructor.
			m_dblParams = (dblParams != null) ? dblParams
				: new double[] { m_dblMinWorkingReal, m_dblMaxWorkingReal };
		}
	}

	public double Xfer(int iRawValues[])
	{
		double rawValue = 0.0D;
		if (m_bDisplayRaw)
			rawValue = iRawValues[0];
		else
		{
			// The standard deviation path reads a second raw value from iRawValues[1].
			if (isStandardDeviation())
				rawValue = LinearXStdDev(iRawValues[0], iRawValues[1], getFullRaw(), m_dblParams[0], m_dblParams[1]);
			else
				rawValue = LinearX(iRawValues[0], getFullRaw(), m_dblParams[0], m_dblParams[1]);
			rawValue = ULGHelp.roundTo(rawValue, getNumDecPlaces());
		}
		return rawValue;
	}

	/**
	 * With only ppm there is nothing to convert, so values pass through unchanged in both
	 * directions.
	 */
	public double convertToWithoutRound(double d, int iUnitIndex)
	{
		return d;
	}

	public double convertFromWithoutRound(double d, int iUnitIndex)
	{
		return d;
	}
}
