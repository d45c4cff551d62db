/*
 * Describes a water level in meters (index 0) or feet (index 1), with labels and units read from
 * the processors bundle. Xfer passes the first raw value through unchanged. The convert methods
 * switch between the two units with the 0.3048 meters-per-foot factor, and the rounded variants
 * snap the result to 0.001. getSensorWorkingRange maps a range index to limits given in meters and
 * expresses them in the current unit.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

/**
 *  this class represents ft/meter water level
 */
public class OMDepth_Otter extends OMeasurement
{

	/** 
	 *  Property values from the processors bundle.
	 */
	protected static ResourceBundle processorsBundle =
		ResourceBundle.getBundle( "Processors/Processors" );

	public OMDepth_Otter()
	{
			m_strLongProp = processorsBundle.getString("water.level");
			m_strProp = processorsBundle.getString("water.level");
			m_strAllPossibleUnits = new String[2];
			m_strAllPossibleUnits[0] = processorsBundle.getString("meters");
			m_strAllPossibleUnits[1] = processorsBundle.getString("feet");
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 1;
			m_strAllValuePatterns = new String[2];
			// Both units use three decimals, matching the 0.001 rounding step set just below.
			m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
			m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
			m_dblRoundingValues = new double[2];
			m_dblRoundingValues[0] = 0.001;
			m_dblRoundingValues[1] = 0.001;
	}

	/**
	 * accepts an int[] with one entry and returns the floating point
	 * measurement for those values.
	 */
	public double Xfer(int[] raw)
	{
		// No scaling is applied: the first raw count is the value.
		return raw[0];
	}

	public double convertTo(double pDoubPresEin, int iUnitsOut)
	{
		double dblReturn = 0.0;
		// Only meters-to-feet and feet-to-meters convert. For example, current unit 0 with 1.0 m
		// and output unit 1 gives 3.281 ft. Equal or unknown indices return the input unrounded.
		if (m_iCurrentUnitIndex == 0 && iUnitsOut == 1)
		{
			dblReturn = convertToUS(pDoubPresEin);
			dblReturn =
				ULGHelp.roundTo(dblReturn, m_dblRoundingValues[iUnitsOut]);
		} else if (m_iCurrentUnitIndex == 1 && iUnitsOut == 0)
		{
			dblReturn = convertToMetric(pDoubPresEin);
			dblReturn =
				ULGHelp.roundTo(dblReturn, m_dblRoundingValues[iUnitsOut]);
		} else
			dblReturn = pDoubPresEin;
		return dblReturn;
	}

	public double convertFrom(double pDoubOldPremInter, int iUnitsIn)
	{
		double dblReturn = 0.0;
		// Works in the reverse direction: a value in iUnitsIn becomes the current unit, rounded by
		// the index getUnitIndex() reports. For example, 10 ft into current unit 0 gives 3.048 m.
		if (iUnitsIn == 1 && m_iCurrentUnitIndex == 0)
		{
			dblReturn = convertToMetric(pDoubOldPremInter);
			dblReturn =
				ULGHelp.roundTo(dblReturn, m_dblRoundingValues[getUnitIndex()]);
		} else if (iUnitsIn == 0 && m_iCurrentUnitIndex == 1)
		{
			dblReturn = convertToUS(pDoubOldPremInter);
			dblReturn =
				ULGHelp.roundTo(dblReturn, m_dblRoundingValues[getUnitIndex()]);
		} else
			dblReturn = pDoubOldPremInter;
		return dblReturn;
	}
	public double convertToWithoutRound(double pDoubPresEin, int iUnitsOut)
	{
		double dblReturn = 0.0;
		// Same branches as convertTo, without rounding, so full precision is kept.
		if (m_iCurrentUnitIndex == 0 && iUnitsOut == 1)
		{
			dblReturn = convertToUS(pDoubPresEin);
		} else if (m_iCurrentUnitIndex == 1 && iUnitsOut == 0)
		{
			dblReturn = convertToMetric(pDoubPresEin);
		} else
			dblReturn = pDoubPresEin;
		return dblReturn;
	}

	public double convertFromWithoutRound(double pDoubOldPremInter, int iUnitsIn)
	{
		double dblReturn = 0.0;
		if (iUnitsIn == 1 && m_iCurrentUnitIndex == 0)
		{
			dblReturn = convertToMetric(pDoubOldPremInter);
		} else if (iUnitsIn == 0 && m_iCurrentUnitIndex == 1)
		{
			dblReturn = convertToUS(pDoubOldPremInter);
		} else
			dblReturn = pDoubOldPremInter;
		return dblReturn;
	}

	public double convertToMetric(double pDoubPresUS)
	{
		// Dividing by 1.0 leaves the factor at 0.3048 meters per foot.
		return (pDoubPresUS * (0.3048 / 1.0));
	}
	public double convertToUS(double pDoubPresMetric)
	{
		return (pDoubPresMetric / 0.3048);
	}

	public double[] getSensorWorkingRange()
	{
		double dblWorkingRange[] = new double[2];

		// ranges in meters
		switch (m_iWorkingRangeIndex)
		{
			case 1 :
				dblWorkingRange[0] = convertFrom(0., 0);
				dblWorkingRange[1] = convertFrom(30.48, 0);
				break;
			case 2 :
				dblWorkingRange[0] = convertFrom(0., 0);
				dblWorkingRange[1] = convertFrom(76.2, 0);
				break;
			default :
				dblWorkingRange[0] = convertFrom(0., 0);
				dblWorkingRange[1] = convertFrom(9.144, 0);
				break;
		}
		return dblWorkingRange;
	}
}
