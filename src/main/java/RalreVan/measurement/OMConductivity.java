/*
 * Converts raw conductivity samples into microsiemens using ten calibration coefficients decoded
 * from bytes, with temperature compensation from a second raw channel. Coefficients arrive through
 * the byte constructor, reInit or setFltCoefficients. The byte constructor and setFltCoefficients
 * also fill a static array so staticConductivity can convert without an instance, and the latest
 * of those calls decides its result for every caller. Units follow a pair that differ by a factor
 * of 1000, and the working range is fixed per range index. A static routine derives salinity from
 * conductivity and temperature.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import RalreVan.logger.OLoggerUtilities;
import RalreVan.measurement.temperature.OMTemp_U24;

public class OMConductivity extends OMeasurement 
{
//<editor-fold defaultstate="collapsed" desc="var, protected & static">
    @Override
    public Object clone()
    {	
	    // Coefficients are copied through the setter so the clone does not share the array. A null
	    // source leaves the shared static copy as another sensor set it.
	    OMConductivity c = (OMConductivity)super.clone();
	    if (this.getFltCoefficients() == null)
	    {
	    	c.coefficients = null;
	    }
	    else
	    {
	    	c.setFltCoefficients(this.getFltCoefficients());
	    }
	    c.calibrated = this.calibrated;
	    c.isU24_002 = this.isU24_002;
	    return c;
    }

    /**
     * Indices 0 to 6 are polynomial terms, 7 and 8 the constant and temperature multiplier of the
     * compensation, and 9 the largest raw value accepted; null means no conversion is done.
     */
    private float[] coefficients;
    // Shared copy of the coefficients used by staticConductivity
    private static float[] staticCoefficients;
    
    /**
     * Ten floats of four bytes each, so a coefficient byte array must hold at least 40 bytes.
     */
    protected final int COEFFICIENT_COUNT = 10;
    
    public final static int TYPE_LOW = 0;
    public final static int TYPE_FULL = 1;
    
    public final static String STR_COND_LOW_RANGE = OMConductivity.olmessageBundle.getString("conductivity.low.range");
    public final static String STR_COND_FULL_RANGE = OMConductivity.olmessageBundle.getString("conductivity.full.range");
    public final static String STR_COND_HIGH_RANGE = OMConductivity.olmessageBundle.getString("conductivity.high.range");
    
    // Short labels
    public final static String STR_SHORT_LOW_RANGE = OMConductivity.olmessageBundle.getString("low.range");
    public final static String STR_SHORT_FULL_RANGE = OMConductivity.olmessageBundle.getString("full.range");
    public final static String STR_SHORT_HIGH_RANGE = OMConductivity.olmessageBundle.getString("high.range");

    // Constants relating to Type
    protected final static int LowRangeMinimumRawValue = 100;
    /**
     * In U24_002 mode, Xfer reports 0 for raw values under this threshold, or under
     * LowRangeMinimumRawValue (100) on the low range.
     */
    protected final static int HighRangeMinimumRawValue = 2000;
//</editor-fold>

	@Override
	public void setAddonProp(String sProp)
	{
		super.setAddonProp(sProp);
		// Also stored in a static field, so the last value set by any instance is shared by all of
		// them.
		lastAddonProp=sProp;
	}
	
    /**
     * Starts with no coefficients, so Xfer returns the raw value until coefficients are supplied
     * and calibrated is true. The addon property defaults to the low range, which the U24_002
     * cutoff in Xfer compares against.
     */
    public OMConductivity()
    {
    	applyRangeNames();
        if (m_bDisplayRaw)
        {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = OMConductivity.olmessageBundle.getString("raw");
        } else
        {
            m_strAllPossibleUnits = new String[2];
            m_strAllPossibleUnits[0] = OMConductivity.olmessageBundle.getString("microS.cm");
            m_strAllPossibleUnits[1] = OMConductivity.olmessageBundle.getString("milliS.cm");
        }
        m_strLongProp = OMConductivity.olmessageBundle.getString("conductivity");
        m_strProp = OMConductivity.olmessageBundle.getString("conductivity");
        m_iCurrentUnitIndex = 0;
        m_iDefaultUSIndex = 0;
        m_iDefaultSIIndex = 0;
        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.0;-#,##0.00";
        m_strAllValuePatterns[1] = "#,##0.0000;-#,##0.0000";
        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = 0.1;
        m_dblRoundingValues[1] = 0.0001;
        m_strAllValuePatterns16 = new String[2];
        m_strAllValuePatterns16[0] = "#,##0.0;-#,##0.00";
        m_strAllValuePatterns16[1] = "#,##0.0000;-#,##0.0000";
        m_dblRoundingValues16 = new double[2];
        m_dblRoundingValues16[0] = 0.1;
        m_dblRoundingValues16[1] = 0.0001;
    	setAddonProp(STR_COND_LOW_RANGE);
    }

    /**
     * A null array gives an instance with uncalibrated labels and no coefficients; otherwise the
     * coefficients are decoded and the instance is marked calibrated.
     */
    public OMConductivity(byte[] coefficientBytes) 
    {
		applyRangeNames();
        if (m_bDisplayRaw)
        {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = OMConductivity.olmessageBundle.getString("raw");
        } else
        {
            m_strAllPossibleUnits = new String[2];
            m_strAllPossibleUnits[0] = OMConductivity.olmessageBundle.getString("microS.cm");
            m_strAllPossibleUnits[1] = OMConductivity.olmessageBundle.getString("milliS.cm");
        }
        m_iCurrentUnitIndex = 0;
        m_iDefaultUSIndex = 0;
        m_iDefaultSIIndex = 0;
        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
        m_strAllValuePatterns[1] = "#,##0.0000;-#,##0.0000";
        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = 0.1;
        m_dblRoundingValues[1] = 0.0001;
        m_strAllValuePatterns16 = new String[2];
        m_strAllValuePatterns16[0] = "#,##0.0;-#,##0.0";
        m_strAllValuePatterns16[1] = "#,##0.0000;-#,##0.0000";
        m_dblRoundingValues16 = new double[2];
        m_dblRoundingValues16[0] = 0.1;
        m_dblRoundingValues16[1] = 0.0001;
        if (coefficientBytes != null)
        {
            this.m_strLongProp = olmessageBundle.getString("absolute.conductivity");
            this.m_strProp = olmessageBundle.getString("abs.conductivity");

            coefficients = new float[COEFFICIENT_COUNT];
            int n = 0;
            int iOffset = 0;
            // Each pass turns the four bytes at iOffset (0, 4, ..., 36) into an int with
            // OLoggerUtilities.convertToInteger and reinterprets its bits as a float.
            while (n < coefficients.length)
            {
                this.coefficients[n] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(coefficientBytes, iOffset, 4));
                n++;
                iOffset += 4;
            }
			// The static field now refers to this same array, not a copy, so later in-place writes
			// into this.coefficients, as reInit makes, are also seen by staticConductivity.
			staticCoefficients = this.coefficients;
			this.calibrated = true;
        } else
        {
            this.m_strLongProp = olmessageBundle.getString("uncalibrated.conductivity");
            this.m_strProp = olmessageBundle.getString("uncal.conductivity");
            this.coefficients = null;
        }
        setAddonProp(STR_COND_LOW_RANGE);
    }

    /**
     * Does nothing in raw display mode. With bytes it overwrites the existing array in place,
     * allocating one if needed, and sets calibrated; with null it clears both, so Xfer falls back
     * to raw values.
     */
    public void reInit(byte[] coefficientBytes)
    {
		if (m_bDisplayRaw) return;

        if(coefficientBytes != null)
        {
            this.m_strLongProp = OMConductivity.olmessageBundle.getString("electrical.conductivity");
            this.m_strProp = OMConductivity.olmessageBundle.getString("elec.conductivity");

			if ( coefficients == null )
			{
				coefficients = new float[COEFFICIENT_COUNT];
			}
			int n = 0;
            int iOffset = 0;

            while (n < coefficients.length)
            {
                this.coefficients[n] =  Float.intBitsToFloat(OLoggerUtilities.convertToInteger(coefficientBytes, iOffset, 4));
				n++;
                iOffset += 4;
            }
			this.calibrated = true;
        } else
        {
            this.m_strLongProp = OMConductivity.olmessageBundle.getString("uncalibrated.conductivity");
            this.m_strProp = OMConductivity.olmessageBundle.getString("uncal.conductivity");
            this.calibrated = false;
			this.coefficients = null;
        }
    }

    /**
     * Accepts only TYPE_LOW or TYPE_FULL; other values return false and keep the current type.
     */
    public boolean setSensorType(int iType)
	{
		if((iType == TYPE_LOW) || (iType == TYPE_FULL)) 
		{
			this.m_iSensorType = iType;
			return true;
		}
		
		return false;
	}
    
    /**
     * Any type other than the two known ones gets the generic conductivity label for both names.
     */
    private void applyRangeNames()
    {
		switch (this.getSensorType())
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
		        this.m_strLongProp = OMConductivity.olmessageBundle.getString("conductivity");
		        this.m_strProp = OMConductivity.olmessageBundle.getString("conductivity");
				break;
		}
    }
    
	/**
	 * Expects i[0] as the raw conductivity and i[1] as the raw temperature given to
	 * OMTemp_U24.TempC. Raw mode and the uncalibrated case both return i[0] unrounded.
	 */
	public double Xfer(int[] i)
    {
        if (m_bDisplayRaw)
        	return i[0];
        
        if (this.calibrated  &&  this.coefficients != null)
        {
            // The clamp writes back into the caller's array, so later readers of i[0] see the
            // clamped value; a limit of 4000.4 gives (int)4000.9 = 4000.
            if (i[0] > coefficients[9])
            {
            	// Clamp the raw value to the maximum given by the coefficients
            	i[0] = (int)(coefficients[9]+0.5);
            }
            
            double temp = OMTemp_U24.TempC(i[1]);
            
            // Compensation acts as a percentage: with coefficients[8] = 2, a temperature of 25 and
            // coefficients[7] = 0, it is 1 + 50/100 = 1.5, so a raw 100 becomes 150.
            double compensation = 1.0 + (this.coefficients[8]*temp + this.coefficients[7])/ 100.0;
            
            double value = i[0] * compensation;
            
            double microSiemens = 0.0;
            
            double powerMultiplier = 1.0;
            // Sums coefficients[0] to [6] times rising powers of value, from value^0 up to
            // value^6.
            for (int j=0; j<7; j++)
            {
            	microSiemens += powerMultiplier * coefficients[j];
            	powerMultiplier *= value;
            }
            // In U24_002 mode, readings under the range's minimum raw value are forced to 0, using
            // i[0] after clamping. Any addon property other than the low-range label uses the 2000
            // threshold.
            if (isU24_002)
            {
        		String str = getAddonProp();
        		if (str.equals(STR_COND_LOW_RANGE))
        		{
        			if (i[0] < LowRangeMinimumRawValue)
        				microSiemens = 0.0;
        		}
        		else
        		{
					if (i[0] < HighRangeMinimumRawValue)
						microSiemens = 0.0;
        		}
            }
            
            return ULGHelp.roundTo(microSiemens, this.getNumDecPlaces());
        }
        else
        {
            return i[0];
        }
    }
    
    /**
     * Same conversion as Xfer but from the static coefficients, with no rounding, calibrated check
     * or U24_002 cutoff; it also clamps i[0] in the caller's array. Before any coefficients have
     * been stored it returns i[0].
     */
    public static double staticConductivity(int[] i)
    {
    	if (staticCoefficients != null)
    	{
    		if (i[0]>staticCoefficients[9])
    		{
            	i[0] = (int)(staticCoefficients[9]+0.5);
    		}
    		double temp = OMTemp_U24.TempC(i[1]);
    		double compensation = 1.0 + (staticCoefficients[8]*temp + staticCoefficients[7])/ 100.0;
    		double value = i[0]*compensation;

    		double microSiemens = 0.0;

    		double powerMultiplier = 1.0;
    		for (int j=0; j<7; j++)
    		{
    			microSiemens += powerMultiplier * staticCoefficients[j];
    			powerMultiplier *= value;
    		}
    		
    		return microSiemens;
    	} else {
    		return i[0];
    	}
    }
    
    /**
     * Returns the internal array itself, so a caller that modifies it changes this sensor's
     * coefficients.
     */
    public float[] getFltCoefficients()
    {
        return coefficients;
    }
    
    /**
     * Keeps separate copies for the instance and the static array, so later changes to the
     * argument affect neither. The argument must not be null because its length is read. The
     * calibrated flag is left as it was.
     */
    public void setFltCoefficients(float[] fltCoefficients)
    {
    	coefficients= new float[fltCoefficients.length];
    	staticCoefficients = new float[fltCoefficients.length];
    	System.arraycopy( fltCoefficients, 0, coefficients, 0, fltCoefficients.length );
    	System.arraycopy( fltCoefficients, 0, staticCoefficients, 0, fltCoefficients.length );

    }

    /**
     * Returns n as is in the current unit or for -888.88; target 0 multiplies by 1000 and target 1
     * divides, so 2.5 converted from unit 1 to unit 0 becomes 2500.
     */
    public double convertTo(double n, int iToUnit)
    {
        double dblConverted = 0.0;
        if ((m_iCurrentUnitIndex == iToUnit) || (n == -888.88))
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
     * Reverse direction: source unit 0 divides by 1000 and source 1 multiplies, so with current
     * unit 0, convertFrom(2.5, 1) gives 2500.
     */
    public double convertFrom(double n, int iFromUnit)
    {
        double dblConverted = 0.0;
        if ((m_iCurrentUnitIndex == iFromUnit) || (n == -888.88))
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
     * Same scaling and early returns as convertTo, with no rounding in either path.
     */
    public double convertToWithoutRound(double n, int iToUnit)
    {
        double dblConverted = 0.0;
        if ((m_iCurrentUnitIndex == iToUnit) || (n == -888.88))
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
     * Same scaling and early returns as convertFrom.
     */
    public double convertFromWithoutRound(double n, int iFromUnit)
    {
        double dblConverted = 0.0;
        if ((m_iCurrentUnitIndex == iFromUnit) || (n == -888.88))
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
	 * Indices 1 and 2 raise the upper bound to 400 and 850; index 0 and any other index give 69 to
	 * 207. Bounds go through convertFrom as unit 0 values, so with current unit 1 they become
	 * 0.069 to 0.207.
	 */
	@Override
	public double[] getSensorWorkingRange() {
		double[] range;
		switch(m_iWorkingRangeIndex){
			case 1:
				range = new double[]{convertFrom(69,TYPE_LOW), convertFrom(400,TYPE_LOW)};			
				break;
			case 2:
				range = new double[]{convertFrom(69,TYPE_LOW), convertFrom(850,TYPE_LOW)};			
				break;
			case 0:
			default:
				range = new double[]{convertFrom(69,TYPE_LOW), convertFrom(207,TYPE_LOW)};			
				break;			
		}
		return range;		
		
	}

	/**
	 * Xfer converts only while this is true and coefficients are present.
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
	
	public void setIsU24_002(boolean v)
	{
		isU24_002=v;
	}
	
	public boolean getIsU24_002()
	{
		return isU24_002;
	}
	
	/**
	 * Switches on the raw-value cutoffs in Xfer; clone copies it to the new instance.
	 */
	private boolean isU24_002;
	
	public boolean isU24_002()
	{
		return getIsU24_002();
	}
	
 	private static String lastAddonProp;
	
    /**
     * Six terms multiplying Rt to the powers 0, 0.5, 1, 1.5, 2 and 2.5 in calculateSalinity.
     */
    protected static final double aConstants[] =
    {
        0.0080D, -0.1692D, 25.385100000000001D, 14.094100000000001D, -7.0261D, 
        2.7081D
    };
    /**
     * Same six powers of Rt; their sum is scaled by the temperature factor and added to the
     * salinity.
     */
    protected static final double bConstants[] =
    {
        0.00050000000000000001D, -0.0055999999999999999D, -0.0066D, -0.037499999999999999D, 0.063600000000000004D, 
        -0.0144D
    };
    /**
     * Terms of a quartic in temperature whose value divides R to give Rt.
     */
    protected static final double cConstants[] =
    {
        0.67660970000000003D, 0.020056400000000001D, 0.00011042589999999999D, -6.9697999999999999E-07D, 1.0031000000000001E-09D
    };
    /**
     * Used in the denominator 1 + k(T - 15) of the temperature factor.
     */
    protected static final double kConstant = 0.0162D;
    /**
     * Divisor applied to conductivity after it has been divided by 1000, giving R.
     */
    protected static final double cSpecConductivityFactor = 42.914000000000001D;
    
	/**
	 * Compute salinity
	 * @param conductivity (microsiemens) in salt water.
	 * @param temperature Celsius
	 * @return salinity
	 */
    public static double calculateSalinity(double conductivity, double temperature)
    {
        final double riLimit = 0.0D;
        // Negative conductivity is clamped to 0, giving Rt = 0, and the result reduces to
        // aConstants[0] plus tempFactor times bConstants[0].
        double cond25 = conductivity / 1000D;
        if (cond25 < riLimit)
        {
            cond25 = riLimit;
        }

        // At 15 degrees the factor is 0, which leaves only the aConstants sum; at 25 it is 10 /
        // 1.162, about 8.606.
        double tempFactor = (temperature - 15D) / (1.0D + kConstant * (temperature - 15D));
        double tmpPow2 = temperature * temperature;
        double tmpPow3 = tmpPow2 * temperature;
        double tmpPow4 = tmpPow3 * temperature;
        double base25PowCoeffSum = cConstants[0] + cConstants[1] * temperature + cConstants[2] * tmpPow2 + cConstants[3] * tmpPow3 + cConstants[4] * tmpPow4;

        double R = cond25 / cSpecConductivityFactor;
        double Rt = R / base25PowCoeffSum;
        double Rt_pow2 = Rt * Rt;
        // Half-integer powers are built from square roots: Rt^1.5 as three sqrt factors, and
        // Rt^2.5 as that times two more.
        double Rt_pow_1_5 = Math.sqrt(Rt) * Math.sqrt(Rt) * Math.sqrt(Rt);
        double Rt_pow2_5 = Rt_pow_1_5 * Math.sqrt(Rt) * Math.sqrt(Rt);

        double Bsum = bConstants[0] + (bConstants[1] * Math.sqrt(Rt)) + (bConstants[2] * Rt) + (bConstants[3] * Rt_pow_1_5) + (bConstants[4] * Rt_pow2) + (bConstants[5] * Rt_pow2_5);
        double salinity = aConstants[0] + (aConstants[1] * Math.sqrt(Rt)) + (aConstants[2] * Rt) + (aConstants[3] * Rt_pow_1_5) + (aConstants[4] * Rt_pow2) + (aConstants[5] * Rt_pow2_5);

        salinity += tempFactor * Bsum;
        return salinity;
    }

}
