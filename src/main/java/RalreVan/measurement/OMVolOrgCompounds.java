package RalreVan.measurement;

import Graphing.ULGHelp;

import RalreVan.OSelectableRange;

import interfaces.ThresholdMeasurement;

/**
 * This is the OMeasurement class for the volatile organic compound channel.  It encapsulates the transfer <br>
 * functions for this measurement type, plus it handles rounding and the addition of <br>
 * units.  <br>
 * @see OMeasurement
 */
public class OMVolOrgCompounds extends OMeasurement implements ThresholdMeasurement
{
	public OMVolOrgCompounds()
	{
		configure( null, null, null );
	}

	public OMVolOrgCompounds(double[] dblParams )
	{
		configure( dblParams, null, null );
	}
	public OMVolOrgCompounds(double[] dblParams, OSelectableRange xmitRange, OSelectableRange dispRange )
	{
		configure( dblParams, xmitRange, dispRange );
	}

	 /**
	 * Sets up the transfer function to use with selectable range
	 *
	 */
	private void configure( double[] dblParams, OSelectableRange xmitRange, OSelectableRange dispRange )
	{
		// 4095 is the top count of a 12-bit reading; raw mode uses it as its maximum value and the
		// linear scaling uses it as the full-scale count.
		setFullRaw( 4095.0 );
		// A null range leaves the existing selectable range as it is, and Xfer then returns raw
		// counts.
		if ( xmitRange!=null ){
			setSelectableRange( xmitRange );
		}
		if ( dispRange!=null ){
			setDisplaySelectableRange( dispRange );
		}
		// In raw display mode there is a single "raw" unit with whole-number patterns and rounding
		// to 1, so no scaling is configured.
		if ( m_bDisplayRaw )
		{
			m_strLongProp = olmessageBundle.getString( "volatile.organic.compound" );
			m_strProp = olmessageBundle.getString( "voc" );

			//construct out display arrays
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = OMeasurement.olmessageBundle.getString( "raw" );

			//set our indeces
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			m_strAllValuePatterns16 = new String[1];
			m_strAllValuePatterns16[0] = "#,##0;-#,##0";

			//rounding value equal to 10^-m_iDecPlaces
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;

			m_dblRoundingValues16 = new double[1];
			m_dblRoundingValues16[0] = 1;

			// Raw counts are not scalable, and their working maximum follows the full-raw value
			// that was set above.
			setScalable(false);
			//min and max measurement ranges
			m_dblMinWorkingReal = ( double ) 0;
			m_dblMaxWorkingReal = getFullRaw();

		}
		else
		{
			m_strLongProp = OMeasurement.olmessageBundle.getString( "volatile.organic.compound" );
			m_strProp = olmessageBundle.getString( "voc" );

			//construct out display arrays
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "ppm";

			//set our indeces
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

			m_strAllValuePatterns16 = new String[1];
			m_strAllValuePatterns16[0] = "#,##0.0000;-#,##0.0000";

			//rounding value equal to 10^-m_iDecPlaces
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = .001;

			m_dblRoundingValues16 = new double[1];
			m_dblRoundingValues16[0] = .0001;


			// The params are only stored in the engineering-unit branch; in raw mode m_dblParams
			// is left as it was.
			this.m_dblParams = dblParams;

			//min and max measurement ranges
			m_dblMinWorkingReal = ( double ) 0;
			m_dblMaxWorkingReal = ( double ) 1000;
		}
	}

	/**
	 * This method translates the raw values (from the hardware) to correct
	 * units.  In this case, it scales linearly over the selected range.
	 *
	 * @param dblRaw    raw values (generally only just one)
	 * @return          engineering unit value
	 */
	@Override
	public double Xfer(int[] dblRaw )
	{
		// Raw counts are returned whenever no range has been selected, because the linear scaling
		// needs the low and high values of that range.
		if ( m_bDisplayRaw || this.getSelectableRange() == null )
		{ //if raw units
			return dblRaw[0];
		}
		else
		{
			double dblCalcVal;

			try
			{
				// The standard-deviation form also reads dblRaw[1], so the array needs two entries
				// in that case.
				if (isStandardDeviation())
					dblCalcVal = OMeasurement.LinearXStdDev(dblRaw[0], dblRaw[1], this.getFullRaw() ,this.getSelectableRange().getLowRange()[this.getSelectableRange().getRangeSelection()], this.getSelectableRange().getRange()[this.getSelectableRange().getRangeSelection()]);
				else
					dblCalcVal = OMeasurement.LinearX(dblRaw[0], this.getFullRaw() ,this.getSelectableRange().getLowRange()[this.getSelectableRange().getRangeSelection()], this.getSelectableRange().getRange()[this.getSelectableRange().getRangeSelection()]);

				return ULGHelp.roundTo( dblCalcVal, getNumDecPlaces() );
			}
			catch ( Exception x )
			{
				// Any failure in scaling, such as a range selection index outside the range
				// arrays, falls back to the unscaled raw count.
				return dblRaw[0];
			}
		}
	}
	/**
	 * Override to do transforms internally.
	 *
	 * @param dblIn    value to convert
	 * @param i        conversion index
	 * @return          converted value
	 */
	@Override
	public double convertToWithoutRound( double dblIn, int i )
	{
		// VOC has only the single ppm unit, so both conversions pass the value through unchanged.
		return dblIn;
	}




	/**
	 * Override to do transforms internally.
	 *
	 * @param dblIn    value to convert
	 * @param index    conversion index
	 * @return          converted value
	 */
	@Override
	public double convertFromWithoutRound( double dblIn, int index )
	{
		return dblIn;
	}
}
