/*
 * Holds a selectable range: an array of upper range values, a matching array of lower values, a
 * byte selection and a direction type. The two shorter constructors size the low array to the
 * upper one and fill it with zeros, so a null range makes them throw. Clone copies both arrays, so
 * the copy can change independently.
 */
package RalreVan;

import java.io.Serializable;

public class OSelectableRange implements Cloneable, Serializable {
	
	public static enum RANGE_TYPE {
		BI_DIRECTIONAL,
		MONO_DIRECTIONAL
	}
	
	private double[] range;
	private byte rangeSelection;  
	private double[] lowRange;
	
	/**
	 * Stays BI_DIRECTIONAL when a constructor sets no type, as the no-argument and two-argument
	 * ones do.
	 */
	private RANGE_TYPE rangeType = RANGE_TYPE.BI_DIRECTIONAL;
	
	
	/**
	 * Leaves range and lowRange null until their setters are called.
	 */
	public OSelectableRange () {
		
	}
	
	public OSelectableRange (double [] aRange, byte aRangeSelection )
	{
		setRange( aRange );
		setRangeSelection( aRangeSelection );

		this.setLowRange( new double[aRange.length]);

		for (int ii = 0; ii < aRange.length; ii ++) {
			this.getLowRange()[ii] = 0.0;
		}		
		
	}
	
	public OSelectableRange ( double [] aRange, byte aRangeSelection, RANGE_TYPE rangeType)
	{
		setRange( aRange );
		setRangeSelection( aRangeSelection );

		this.setLowRange( new double[aRange.length]);

		for (int ii = 0; ii < aRange.length; ii ++) {
			this.getLowRange()[ii] = 0.0;
		}
		
		this.setRangeType( rangeType );		
		
	}	
	
	/**
	 * Takes both arrays as given, without checking that their lengths match.
	 */
	public OSelectableRange(double[] range, double[] lowRange, byte rangeSelection, RANGE_TYPE rangeType) {
		super();

		setRange(range);
		setLowRange(lowRange);
		setRangeSelection(rangeSelection);		
		setRangeType(rangeType);
	}
	
	public double[] getRange() {
		return range;
	}

	public void setRange(double[] range) {
		this.range = range;
	}

	public byte getRangeSelection() {
		return rangeSelection;
	}

	public void setRangeSelection(byte rangeSelection) {
		this.rangeSelection = rangeSelection;
	}

	public double[] getLowRange() {
		return lowRange;
	}

	public void setLowRange(double [] lowRange) {
		
		// Keeps the reference, so later changes to the caller's array show through getLowRange.
		this.lowRange = lowRange;
		
	}

	@Override
	public Object clone() {
		return new OSelectableRange(this.getRange() == null ? null : this.getRange().clone(),
				this.getLowRange() == null ? null : this.getLowRange().clone(),
				this.getRangeSelection(),
				this.getRangeType());
	}

	/**
	 * @return the rangeType
	 */
	public RANGE_TYPE getRangeType() {
		return rangeType;
	}

	/**
	 * @param rangeType the rangeType to set
	 */
	public void setRangeType(RANGE_TYPE rangeType) {
		this.rangeType = rangeType;
	}
	
	
	

}
