/*
 * Models a conductance channel whose reading is the first raw value unchanged. It offers either
 * one raw unit or two units, index 0 and index 1, that differ by a factor of 1000. The constructor
 * sets labels, units, patterns and rounding steps per unit index. The four conversion methods then
 * scale by 1000 relative to m_iCurrentUnitIndex, and getSensorWorkingRange uses convertFrom to
 * express fixed bounds in the current unit. Sensor type and a calibrated flag are plain state
 * changed through their setters.
 */
package RalreVan.measurement;

public class OMConductance extends OMeasurement
{
    /**
     * Only TYPE_LOW (0) and TYPE_FULL (1) are accepted; any other value leaves m_iSensorType as it
     * was and returns false.
     */
    @Override
	public boolean setSensorType(int iType) 
	{
		if((iType == TYPE_LOW) || (iType == TYPE_FULL)) 
		{
			this.m_iSensorType = iType;
			return true;
		}
		
		return false;
	}
	
	public double Xfer(int[] n)
    {
        return n[0];
    }

    public OMConductance()
    {
		switch (getSensorType())
		{
			case TYPE_LOW:
				this.m_strLongProp = STR_COND_LOW_RANGE;
				this.m_strProp = STR_SHORT_LOW_RANGE;
				break;

			case TYPE_FULL:
				this.m_strLongProp = STR_COND_FULL_RANGE;
				this.m_strProp = STR_SHORT_FULL_RANGE;
				break;

			default:
		        this.m_strLongProp = OMConductance.olmessageBundle.getString("conductance");
		        this.m_strProp = OMConductance.olmessageBundle.getString("cond");
				break;
		}

        // The unit list has one entry in raw mode and two otherwise; the pattern and rounding
        // arrays below always hold two, one per unit index.
        if (this.m_bDisplayRaw)
        {
            this.m_strAllPossibleUnits = new String[1];
            this.m_strAllPossibleUnits[0] = OMConductance.olmessageBundle.getString("raw");
        } else
        {
            this.m_strAllPossibleUnits = new String[2];
            this.m_strAllPossibleUnits[0] = OMConductance.olmessageBundle.getString("microS.cm");
            this.m_strAllPossibleUnits[1] = OMConductance.olmessageBundle.getString("milliS.cm");
        }
        this.m_strLongProp = OMConductance.olmessageBundle.getString("conductance");
        this.m_strProp = OMConductance.olmessageBundle.getString("cond");
		this.m_iCurrentUnitIndex = 0;
        this.m_iDefaultUSIndex = 0;
        this.m_iDefaultSIIndex = 0;
        // Index 0 shows one decimal with rounding step 0.1, index 1 four decimals with step
        // 0.0001; the 16 variants repeat the same values.
        this.m_strAllValuePatterns = new String[2];
        this.m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
        this.m_strAllValuePatterns[1] = "#,##0.0000;-#,##0.0000";
        this.m_dblRoundingValues = new double[2];
        this.m_dblRoundingValues[0] = 0.1;
        this.m_dblRoundingValues[1] = 0.0001;
        this.m_strAllValuePatterns16 = new String[2];
        this.m_strAllValuePatterns16[0] = "#,##0.0;-#,##0.0";
        this.m_strAllValuePatterns16[1] = "#,##0.0000;-#,##0.0000";
        this.m_dblRoundingValues16 = new double[2];
        this.m_dblRoundingValues16[0] = 0.1;
        this.m_dblRoundingValues16[1] = 0.0001;
    }

    protected final static int TYPE_LOW = 0;
    protected final static int TYPE_FULL = 1;
    
    protected final static String STR_COND_LOW_RANGE = OMConductance.olmessageBundle.getString("conductance.low.range");
    protected final static String STR_COND_FULL_RANGE = OMConductance.olmessageBundle.getString("conductance.full.range");

    protected final static String STR_SHORT_LOW_RANGE = OMConductance.olmessageBundle.getString("low.range");
    protected final static String STR_SHORT_FULL_RANGE = OMConductance.olmessageBundle.getString("full.range");

    
    /**
     * Returns n untouched when it is already in the target unit or equals -888.88 exactly.
     * Otherwise target 0 multiplies by 1000 and target 1 divides, so 0.5 with current unit 1
     * converted to unit 0 gives 500. Unknown targets pass n through.
     */
    public double convertTo(double n, int iToUnit)
    {
        double dblConverted = 0.0;
        if ((this.m_iCurrentUnitIndex == iToUnit) || (n == -888.88))
        {
            return n;
        }
        switch (iToUnit)
        {
            case 0: /* '\0' */
                dblConverted = n * 1000D;
                break;

            case 1: /* '\001' */
                dblConverted = n / 1000D;
                break;

            default:
                dblConverted = n;
                break;
        }
        return dblConverted;
    }

    /**
     * Reverse of convertTo: source unit 0 divides by 1000 and source 1 multiplies, so with current
     * unit 1, convertFrom(500, 0) gives 0.5. The same-unit and -888.88 checks return n unchanged.
     */
    public double convertFrom(double n, int iFromUnit)
    {
        double dblConverted = 0.0;
        if ((this.m_iCurrentUnitIndex == iFromUnit) || (n == -888.88))
        {
            return n;
        }
        switch (iFromUnit)
        {
            case 0: /* '\0' */
                dblConverted = n / 1000D;
                break;

            case 1: /* '\001' */
                dblConverted = n * 1000D;
                break;

            default:
                dblConverted = n;
                break;
        }
        return dblConverted;
    }

    /**
     * Same arithmetic and early returns as convertTo; neither path applies a rounding step.
     */
    public double convertToWithoutRound(double n, int iToUnit)
    {
        double dblConverted = 0.0;
        if ((this.m_iCurrentUnitIndex == iToUnit) || (n == -888.88))
        {
            return n;
        }
        switch (iToUnit)
        {
            case 0: /* '\0' */
                dblConverted = n * 1000D;
                break;

            case 1: /* '\001' */
                dblConverted = n / 1000D;
                break;

            default:
                dblConverted = n;
                break;
        }
        return dblConverted;
    }

    /**
     * Same arithmetic and early returns as convertFrom.
     */
    public double convertFromWithoutRound(double n, int iFromUnit)
    {
        double dblConverted = 0.0;
        if ((this.m_iCurrentUnitIndex == iFromUnit) || (n == -888.88))
        {
            return n;
        }
        switch (iFromUnit)
        {
            case 0: /* '\0' */
                dblConverted = n / 1000D;
                break;

            case 1: /* '\001' */
                dblConverted = n * 1000D;
                break;

            default:
                dblConverted = n;
                break;
        }
        return dblConverted;
    }

	/**
	 * Picks fixed bounds of 69 to 207, 400 or 850 by m_iWorkingRangeIndex, with unknown indices
	 * falling back to 207. The bounds are passed through convertFrom as unit 0 values: with
	 * current unit 0 they stay as is, and with current unit 1, 69 becomes 0.069.
	 */
	@Override
	public double[] getSensorWorkingRange() {
		double[] range;
		switch(m_iWorkingRangeIndex){
			case 0:
				range = new double[]{convertFrom(69,TYPE_LOW), convertFrom(207,TYPE_LOW)};			
				break;
			case 1:
				range = new double[]{convertFrom(69,TYPE_LOW), convertFrom(400,TYPE_LOW)};			
				break;
			case 2:
				range = new double[]{convertFrom(69,TYPE_LOW), convertFrom(850,TYPE_LOW)};			
				break;
			default:
				range = new double[]{convertFrom(69,TYPE_LOW), convertFrom(207,TYPE_LOW)};			
				break;			
		}
		return range;
		
	}

	/**
	 * Defaults to false and is changed within this class only through setCalibrated.
	 */
	private boolean calibrated = false;

	public void setCalibrated(boolean cal)
	{
		calibrated=cal;
	}

	public boolean getCalibrated()
	{
		return calibrated;
	}
		
}
