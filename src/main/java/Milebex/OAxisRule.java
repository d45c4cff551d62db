package Milebex;

/**
 * An axis rule from the plotting preferences: the value axis of series of one type (or of a
 * custom series and unit, family type -1) gets these bounds. A unit index of -1 means the bounds
 * are in the series' own units.
 */
public class OAxisRule
{
	private int familyType;
	private int seriesType;
	private double boundMin;
	private double boundMax;
	private int unitIndex;
	private String customFamily;
	private String customSeriesType;
	private String customUnitType;

	/**
	 * Bounds are stored as given. Nothing checks that boundMin is below boundMax.
	 */
	public OAxisRule(int familyType, int seriesType, double boundMin, double boundMax, int unitIndex,
			String customFamily, String customSeriesType, String customUnitType)
	{
		this.familyType = familyType;
		this.seriesType = seriesType;
		this.boundMin = boundMin;
		this.boundMax = boundMax;
		this.unitIndex = unitIndex;
		this.customFamily = customFamily;
		this.customSeriesType = customSeriesType;
		this.customUnitType = customUnitType;
	}

	/** A rule for one series type of a built-in family. */
	public OAxisRule(int familyType, int seriesType, double boundMin, double boundMax, int unitIndex)
	{
		// Built-in rules hold empty strings, not null, in the three custom fields, so callers can
		// compare them without a null check.
		this(familyType, seriesType, boundMin, boundMax, unitIndex, "", "", "");
	}

	/** A custom rule, matched by series description and unit name. */
	public OAxisRule(int familyType, String customFamily, String customSeriesType, double boundMin, double boundMax,
			String customUnitType)
	{
		// Custom rules always store series type -1 and unit index -1, so their bounds are in the
		// series' own units.
		this(familyType, -1, boundMin, boundMax, -1, customFamily, customSeriesType, customUnitType);
	}

	public int getFamilyType()
	{
		return familyType;
	}

	public int getSeriesType()
	{
		return seriesType;
	}

	public double getBoundMin()
	{
		return boundMin;
	}

	public double getBoundMax()
	{
		return boundMax;
	}

	public int getUnitIndex()
	{
		return unitIndex;
	}

	public String getCustomFamily()
	{
		return customFamily;
	}

	public String getCustomSeriesType()
	{
		return customSeriesType;
	}

	public String getCustomUnitType()
	{
		return customUnitType;
	}
}
