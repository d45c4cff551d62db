package RalreVan.measurement;

import Graphing.ULGHelp;

/**
 *  This is used to calculate raw values recorded for the Water Density channel
 */
public class OMWaterDensity extends OMeasurement
{
	public OMWaterDensity()
	{
		// Raw mode sets up only the unit, pattern and rounding arrays and returns early, so init()
		// never runs and the 16-bit arrays are left unset.
		if ( m_bDisplayRaw )
		{
			m_strLongProp = OMeasurement.olmessageBundle.getString( "water.density" );
			m_strProp = OMeasurement.olmessageBundle.getString( "water.density" );

			//construct out display arrays
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = OMeasurement.olmessageBundle.getString( "raw" );

			//set our indeces
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			//rounding value equal to 10^-m_iDecPlaces
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;

			return;
		}

		init();
	}




	/**
	 * Index 0 is kg/m³ (the SI default) and index 1 is lb/ft³ (the US default); both are rounded
	 * to 0.001.
	 */
	protected void init()
	{
		m_strLongProp = OMeasurement.olmessageBundle.getString( "water.density" );
		m_strProp = OMeasurement.olmessageBundle.getString( "water.density" );

		//construct out display arrays
		m_strAllPossibleUnits = new String[2];
		m_strAllPossibleUnits[0] = OMeasurement.olmessageBundle.getString( "kg.m" );
		m_strAllPossibleUnits[1] = OMeasurement.olmessageBundle.getString( "lb.ft" );

		//set our indeces
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 1;
		m_strAllValuePatterns = new String[2];
		m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
		m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";

		m_strAllValuePatterns16 = new String[2];
		m_strAllValuePatterns16[0] = "#,##0.000;-#,##0.000";
		m_strAllValuePatterns16[1] = "#,##0.000;-#,##0.000";

		//rounding value equal to 10^-m_iDecPlaces
		m_dblRoundingValues = new double[2];
		m_dblRoundingValues[0] = 0.001;
		m_dblRoundingValues[1] = 0.001;

		m_dblRoundingValues16 = new double[2];
		m_dblRoundingValues16[0] = 0.001;
		m_dblRoundingValues16[1] = 0.001;
	}




	/**
	 * This method translates the raw values (from the hardware) to correct
	 * units.  In this case, the raw value holds the bits of a float.
	 *
	 * @param raw    raw values (generally only just one)
	 * @return          engineering unit value
	 */
	@Override
	public double Xfer( int[] raw )
	{
		if ( m_bDisplayRaw )
		{
			return raw[0];
		}
		else
		{
			// The raw integer holds the IEEE 754 bits of a float, so it is reinterpreted bit for
			// bit rather than scaled.
			float dblCalcVal = Float.intBitsToFloat( raw[0] );

			try
			{
				return ULGHelp.roundTo( dblCalcVal, getNumDecPlaces() );
			}
			catch ( Exception x )
			{
				// If rounding fails, the raw integer bits are returned as a number, not the
				// decoded float.
				return raw[0];
			}
		}
	}




	/**
	 * Convert to the units specified by the unit index
	 * @param value This is the value to convert
	 * @param index This is the index of the new units
	 * @return The converted value expressed in the new units.
	 */
	@Override
	public double convertTo( double value, int index )
	{
		// Only a change from metric (0) to US (1), or the reverse, converts the value; any other
		// pairing returns it unchanged.
		if ( ( m_iCurrentUnitIndex == 0 ) && ( index == 1 ) )
		{
			return ULGHelp.roundTo( convertToUS( value ), m_dblRoundingValues[index] );
		}
		else if ( ( m_iCurrentUnitIndex == 1 ) && ( index == 0 ) )
		{
			return ULGHelp.roundTo( convertToMetric( value ), m_dblRoundingValues[index] );
		}
		else
		{
			return value;
		}
	}




	/**
	 * Convert from the other units to the current units
	 * @param value This is the value to convert
	 * @param index The index of the units the value is expressed in
	 * @return The value expressed in this measurement's current units
	 */
	@Override
	public double convertFrom( double value, int index )
	{
		// index is the unit the value is currently in; the result is rounded to the precision of
		// the current unit.
		if ( ( index == 1 ) && ( m_iCurrentUnitIndex == 0 ) )
		{
			return ULGHelp.roundTo( convertToMetric( value ), m_dblRoundingValues[getUnitIndex()] );
		}
		else if ( ( index == 0 ) && ( m_iCurrentUnitIndex == 1 ) )
		{
			return ULGHelp.roundTo( convertToUS( value ), m_dblRoundingValues[getUnitIndex()] );
		}
		else
		{
			return value;
		}
	}




	/**
	 * Override to do transforms internally.
	 *
	 * @param value    value to convert
	 * @param index    conversion index
	 * @return          converted value
	 */
	@Override
	public double convertToWithoutRound( double value, int index )
	{
		if ( ( m_iCurrentUnitIndex == 0 ) && ( index == 1 ) )
		{
			return convertToUS( value );
		}
		else if ( ( m_iCurrentUnitIndex == 1 ) && ( index == 0 ) )
		{
			return convertToMetric( value );
		}
		else
		{
			return value;
		}
	}




	/**
	 * Override to do transforms internally.
	 *
	 * @param value    value to convert
	 * @param index    conversion index
	 * @return          converted value
	 */
	@Override
	public double convertFromWithoutRound( double value, int index )
	{
		if ( ( index == 1 ) && ( m_iCurrentUnitIndex == 0 ) )
		{
			return convertToMetric( value );
		}
		else if ( ( index == 0 ) && ( m_iCurrentUnitIndex == 1 ) )
		{
			return convertToUS( value );
		}
		else
		{
			return value;
		}
	}




	/**
	 * Convert a value expressed in US units to a value expressed in Metric Units
	 * @param value value to convert
	 * @return the value expressed in metric units
	 */
	public double convertToMetric( double value )
	{
		// 1 lb/ft³ equals 16.01846 kg/m³; for example, 62.428 lb/ft³ gives about 1000 kg/m³.
		return ( value * 16.01846 );
	}




	/**
	 * Convert a value expressed in Metric units to a value expressed in US Units
	 * @param value value to convert
	 * @return the value expressed in US units
	 */
	public double convertToUS( double value )
	{
		// This is the reciprocal of 16.01846; for example, 1000 kg/m³ gives 62.428 lb/ft³.
		return ( value * .06242796 );
	}
}
