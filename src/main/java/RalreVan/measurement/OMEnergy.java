/*
 * Describes energy with a single kWh unit and a working range supplied by the caller. Xfer passes
 * the first raw value through unchanged. The convert methods first scale by 0.001 when the source
 * index is 1, then scale by 1000 when the target index is 1, so index 0 acts as kWh and index 1 as
 * Wh. A value equal to -888.88 skips conversion entirely.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

/**
 *  this class represents energy measurements
 *  in kWh.
 */
public class OMEnergy extends OMeasurement
{

    /**
     * Property values from the processors bundle.
     */
    protected static ResourceBundle processorsBundle =
    ResourceBundle.getBundle("Processors/Processors");

    /**
     * Default constructor for <code>OMEnergy</code>.
     *
     */
    public OMEnergy()
    {		
	}

	/**
	 * Only this constructor sets the labels, the kWh unit, the four-decimal pattern with its
	 * 0.0001 rounding step and the working range. The no-argument constructor leaves all of them
	 * untouched.
	 */
	public OMEnergy(double pDoubMinWorkReal, double pDoubMaxWorkReal)
	{
        m_strLongProp = processorsBundle.getString("energy");
        m_strProp = processorsBundle.getString("energy");
        m_strAllPossibleUnits = new String[1];
        m_strAllPossibleUnits[0] = processorsBundle.getString("kwh");
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 0;
        m_strAllValuePatterns = new String[1];
        m_strAllValuePatterns[0] = "#,##0.0000;-#,##0.0000";
        m_dblRoundingValues = new double[1];
        m_dblRoundingValues[0] = 0.0001;
        m_dblMinWorkingReal = pDoubMinWorkReal;
        m_dblMaxWorkingReal = pDoubMaxWorkReal;
	}

    /**
     *  accepts an int[] with one entry and returns the
     *  floating point measurement for those values.
     */
    public double Xfer (int[] raw)
    {
		return raw[0];
    }

	public double convertTo (double pDoubFromWHours, int iUnitsOut)
	{
		// Both comparisons hold only when the value equals -888.88, so the invalid marker is
		// returned unchanged.
		if  ( pDoubFromWHours >= -888.88 && pDoubFromWHours <= -888.88 )
			return  pDoubFromWHours;
		
		// Step one brings the value from the current unit to kWh. An unknown current index returns
		// the input as is.
		switch ( m_iCurrentUnitIndex )
		{
			case 0:
					break;
			case 1:
					pDoubFromWHours = WhToKWh( pDoubFromWHours );
					break;

			default:
					return pDoubFromWHours;
		}
		
		// Step two expresses the value in the output unit and rounds it. For example, current unit
		// 1 with 2500 Wh and output unit 0 becomes 2.5, which rounds to 2.5000.
		switch (iUnitsOut)
		{
			case 0:
					return ULGHelp.roundTo (pDoubFromWHours,m_dblRoundingValues[iUnitsOut]);

			case 1:
					return ULGHelp.roundTo (KWhToWh(pDoubFromWHours),m_dblRoundingValues[iUnitsOut]);
			
			default:
					return pDoubFromWHours;
		}
	}

	public double convertFrom (double pDoubToBohms, int iUnitsIn)
	{
		if  ( pDoubToBohms >= -888.88 && pDoubToBohms <= -888.88 )
			return  pDoubToBohms;
		
		// Mirrors convertTo with the roles swapped: iUnitsIn picks the first scaling and the
		// current unit the second. The rounding step is indexed by iUnitsIn.
		switch ( iUnitsIn )
		{
			case  0:
					break;
			case 1:
					pDoubToBohms = WhToKWh( pDoubToBohms );
					break;

			default:
					return pDoubToBohms;
		}
		
		switch (m_iCurrentUnitIndex)
		{
			case 0:
					return ULGHelp.roundTo(pDoubToBohms,m_dblRoundingValues[iUnitsIn]);

			case 1:
					return ULGHelp.roundTo( KWhToWh( pDoubToBohms), m_dblRoundingValues[ iUnitsIn ] );
			
			default:
					return pDoubToBohms;
		}
	}


	public double convertToWithoutRound (double pDoubFromWHours, int iUnitsOut)
	{
		if  ( pDoubFromWHours >= -888.88 && pDoubFromWHours <= -888.88 )
			return  pDoubFromWHours;
		
		switch ( m_iCurrentUnitIndex )
		{
			case 0:
					break;
			case 1:
					pDoubFromWHours = WhToKWh( pDoubFromWHours );
					break;

			default:
					return pDoubFromWHours;
		}
		
		// Same two steps as convertTo, returning the scaled value without rounding.
		switch (iUnitsOut)
		{
			case  0:
					return pDoubFromWHours;
			case  1:
					return KWhToWh( pDoubFromWHours );

			default:
					return pDoubFromWHours;
		}
	}

	public double convertFromWithoutRound (double pDoubToBohms, int iUnitsIn)
	{
		if  ( pDoubToBohms >= -888.88 && pDoubToBohms <= -888.88 )
			return  pDoubToBohms;
		
		switch ( iUnitsIn )
		{
			case  0:
					break;
			case 1:
					pDoubToBohms = WhToKWh( pDoubToBohms );
					break;

			default:
					return pDoubToBohms;
		}
		
		switch (m_iCurrentUnitIndex)
		{
			case 0:
					return pDoubToBohms;
			case 1:
					return KWhToWh( pDoubToBohms );

			default:
					return pDoubToBohms;
		}
	}

	
	public double WhToKWh (double pDoubResMetric)
	{
		// Multiplying by 0.001 turns 1500 Wh into 1.5 kWh, and KWhToWh below is its inverse.
		return (pDoubResMetric * 0.001);
	}
	public double KWhToWh (double pDoubResUS)
	{
		return (pDoubResUS * 1000);
	}
}
