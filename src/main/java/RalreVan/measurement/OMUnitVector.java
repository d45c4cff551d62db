/*
 * Reports the magnitude of a three-axis acceleration reading. Xfer passes the raw counts and the
 * channel gain to calculateUnitVector, which turns each axis into acceleration through
 * OMAcceleration and takes the square root of the summed squares. Xfer then rounds that result to
 * the channel's decimal places.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

public class OMUnitVector extends OMAcceleration
{
	public OMUnitVector()
	{
		m_strLongProp = OMeasurement.olmessageBundle.getString( "sum.vector" );
		m_strProp = OMeasurement.olmessageBundle.getString( "sum.vector" );

		//min and max measurement ranges
		m_dblMinWorkingReal = ( double ) 0;
		m_dblMaxWorkingReal = 5.543;
	}




	public OMUnitVector( double gainVal, int decPlaces )
	{
		super( OMeasurement.olmessageBundle.getString( "sum.vector" ),
				OMeasurement.olmessageBundle.getString( "sum.vector" ), gainVal, decPlaces );

		//min and max measurement ranges
		m_dblMinWorkingReal = ( double ) 0;
		m_dblMaxWorkingReal = 5.543;
	}




	@Override
	public double Xfer( int[] dblRaw )
	{
		double d;

		d = OMUnitVector.calculateUnitVector( dblRaw, getGain() );

		return ULGHelp.roundTo( d, getNumDecPlaces() );
	}




	//magnitude of the three acceleration axes
	public static double calculateUnitVector( int[] dblRaw, int gain )
	{
		// Only the first three raw values are read, as X, Y and Z. A shorter array throws
		// ArrayIndexOutOfBoundsException.
		double dblX = OMAcceleration.calculateAcceleration( dblRaw[ 0 ], gain );
		double dblY = OMAcceleration.calculateAcceleration( dblRaw[ 1 ], gain );
		double dblZ = OMAcceleration.calculateAcceleration( dblRaw[ 2 ], gain );
		double dblTotal;

		dblTotal = ( Math.pow( dblX, 2 ) ) + ( Math.pow( dblY, 2 ) ) + ( Math.pow( dblZ, 2 ) );

		// For axes of 3, 4 and 0, the sum of squares is 25 and the result is 5.
		return ( Math.sqrt( dblTotal ) );
	}
}
