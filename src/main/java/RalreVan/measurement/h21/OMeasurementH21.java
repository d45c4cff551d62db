package RalreVan.measurement.h21;

import Milebex.MilebexFrame;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

import java.text.DecimalFormat;

/**
 * Measurement whose raw reading goes through a preconverter to a value, then a transfer function
 * to the final value; both stages are chosen by byte codes set from outside. In raw display mode
 * every reading is passed through unchanged.
 */
public class OMeasurementH21 extends OMeasurement{
    protected final int LX01_LINEAR = 1;
    protected final int LX02_TEMPC = 2;

    protected final int PC01_CENTER_POINT = 1;
    protected final int PC02_DIRECT_MAP = 2;
    protected final int PC03_STARTING_EDGE = 3;
    protected final int PC04_FLEXANALOG = 4;
	

    public final boolean NATIVE_UNIT_VOLTAGE = false;
    public final boolean NATIVE_UNIT_CURRENT = true;
    
    /**
     * The IEEE 754 bit pattern for positive infinity, so this equals Double.POSITIVE_INFINITY.
     * LX02_TempC compares Beta against it to choose the plain formula.
     */
    public static final double POSITIVE_INFINITY = Double.longBitsToDouble(0x7FF0000000000000L);

    private String serialNumber;
    private int slotNumber;
    /**
     * -1 until a sub-sensor number is assigned.
     */
    private int subSensorNumber = -1;
    private String partNumber;
    private byte sampleBits;
    
    private float roundingValue;
    
	private byte preConverter;
	private byte xferFunction;
	private byte paramSize;
	private int firstParam;
	private int secondParam;
	
	private double lowLimit;
	private double highLimit;
	protected double m_dblFN;
	
	private String label = "";

	private boolean excitationPower = false;
	private boolean nativeUnits = false;
	private int warmUp = 0;
	private long excitationReadyTime = -1;
	
	private String currentWarmUpString;
	private String attachedSensorPartNumber;
	private String nativeUnitString;

	/**
	 * NEGATIVE_INFINITY holds these bounds until real values are set.
	 */
	private float userConfigLow = Float.NEGATIVE_INFINITY;
	private float userConfigHigh = Float.NEGATIVE_INFINITY;
	private float nativeLow = Float.NEGATIVE_INFINITY;
	private float nativeHigh = Float.NEGATIVE_INFINITY;
	
	private int voltageRawLow;
	private int voltageRawHigh;
	private int currentRawLow;
	private int currentRawHigh;
	
	public OMeasurementH21(){
		// Raw mode fixes a single "raw" unit, a 0..4096 raw range, no scaling and integer
		// rounding. Otherwise the value patterns stay null until calculateRoundingPatterns
		// supplies a display format.
		m_bDisplayRaw = MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE;
		if( m_bDisplayRaw ){
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			setFullRaw(4096);
			setMinWorkingRaw(0);
			setMaxWorkingRaw((int)getFullRaw());
			setScalable(false);
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0;
		} else{
			m_strAllValuePatterns = null;
		}
	}
	
	
	public OMeasurementH21(String longProp){
		setLongProp(longProp);
		setProp(longProp);
		m_bDisplayRaw = MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE;
		if( m_bDisplayRaw ){
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			setFullRaw(4096);
			setMinWorkingRaw(0);
			setMaxWorkingRaw((int)getFullRaw());
			setScalable(false);
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0;
		} else{
			m_strAllValuePatterns = null;
		}
	}
        
    /**
     * Unlike the one-argument constructor, this sets the long and short property names separately.
     */
    public void initObject(String strLongProp, String strProp){
        setLongProp(strLongProp);
        setProp(strProp);
    }

	@Override
	public Object clone(){
        OMeasurementH21 clonedObject;
		// The fields are copied one by one. The strings are shared, which is fine because Java
		// strings are immutable.
		clonedObject = (OMeasurementH21) super.clone();
		
		// Clone object needs to clone all of it's data also.
		clonedObject.serialNumber = serialNumber;
		clonedObject.slotNumber = slotNumber;
                clonedObject.subSensorNumber = subSensorNumber;
		clonedObject.partNumber = partNumber;
		clonedObject.sampleBits = sampleBits;
		clonedObject.preConverter = preConverter;
		clonedObject.xferFunction = xferFunction;
		clonedObject.paramSize = paramSize;
		clonedObject.firstParam = firstParam;
		clonedObject.secondParam = secondParam;
		clonedObject.lowLimit = lowLimit;
		clonedObject.highLimit = highLimit;
		clonedObject.m_dblFN = m_dblFN;
		clonedObject.label = label;
		clonedObject.excitationPower = excitationPower;
		clonedObject.nativeUnits = nativeUnits;
		clonedObject.warmUp = warmUp;
		clonedObject.excitationReadyTime = excitationReadyTime;
		clonedObject.currentWarmUpString = currentWarmUpString;
		clonedObject.attachedSensorPartNumber = attachedSensorPartNumber;
		clonedObject.nativeUnitString = nativeUnitString;
		clonedObject.userConfigLow = userConfigLow;
		clonedObject.userConfigHigh = userConfigHigh;
		clonedObject.nativeLow = nativeLow;
		clonedObject.nativeHigh = nativeHigh;
		
		clonedObject.voltageRawLow = voltageRawLow;
		clonedObject.voltageRawHigh = voltageRawHigh;
		clonedObject.currentRawLow = currentRawLow;
		clonedObject.currentRawHigh = currentRawHigh;
		
		return clonedObject;
	}
	
	
	@Override
	public double Xfer( int[] rawData )
	{	
		// If we are displaying raw values, don't convert them, send
		// them right back.
		if( m_bDisplayRaw ){
			return rawData[0];
		}
		
		double x;
		int t;
		
		// Preconverter
		switch (preConverter)
		{
			case PC01_CENTER_POINT:
				x = PC01_CenterPoint(rawData[0], sampleBits);
				break;
			case PC02_DIRECT_MAP:
				x = PC02_DirectMap(rawData[0], sampleBits);
				break;
			case PC03_STARTING_EDGE:
				x = PC03_StartingEdge(rawData[0], sampleBits);
				break;
			case PC04_FLEXANALOG:
				x = PC04_FlexAnalog(rawData[0]);
				break;
			default:
				return -1.0d;
		}
		
		// Transfer function
		switch (xferFunction)
		{
			case LX01_LINEAR:
				t = LX01_Linear(x);
				break;
			case LX02_TEMPC:
				t = LX02_TempC(x);
				break;
			default:
				t = -1;
				break;
		}
		
		if ( t == 0 )
		{
			// Rounds to the current getNumDecPlaces step and stores the rounded value in m_dblFN,
			// so getXferResult sees it.
			m_dblFN = ULGHelp.roundTo( m_dblFN, getNumDecPlaces() );
			return m_dblFN;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Same as Xfer, but it ignores raw display mode and skips rounding. calculateRoundingPatterns
	 * needs this so the step between adjacent readings is not hidden by the current rounding.
	 */
	public double XferUnrounded( int[] rawData )
	{
		double x;
		int t;
		
		// Preconverter
		switch (preConverter)
		{
			case PC01_CENTER_POINT:
				x = PC01_CenterPoint(rawData[0], sampleBits);
				break;
			case PC02_DIRECT_MAP:
				x = PC02_DirectMap(rawData[0], sampleBits);
				break;
			case PC03_STARTING_EDGE:
				x = PC03_StartingEdge(rawData[0], sampleBits);
				break;
			case PC04_FLEXANALOG:
				x = PC04_FlexAnalog(rawData[0]);
				break;
			default:
				return -1.0d;
		}
		
		// Transfer function
		switch (xferFunction)
		{
			case LX01_LINEAR:
				t = LX01_Linear(x);
				break;
			case LX02_TEMPC:
				t = LX02_TempC(x);
				break;
			default:
				t = -1;
				break;
		}
		
		if ( t == 0 )
		{
			return m_dblFN;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Maps the low 16 bits to [0,1) and adds half a step. For example, with bits=12 and raw=2048,
	 * x is 2048<<20, y is 0.5, and half an LSB is 1/8192, so the result is about 0.500122. This
	 * only makes sense for bits in 1..16.
	 */
	public double PC01_CenterPoint(int raw, byte bits)
	{	
		long x;
		double y;
		
		// Take the low 16 bits as an unsigned value
		x = raw & 0xFFFF;
		
		// Left justify at 32-bits
		x <<= (32-bits);
		
		// Convert to double and move into [0,1> range
		y = (double)(x)/4294967296d;
		
		// Add in 1/2 output LSB for unbiased error
		y +=  (1L<<(32-bits))/2d/4294967296d;
		
		return y;
	}

	/**
	 * Divides by the full-scale code (2^bits - 1), so the largest code maps to 1.0. The 32-bit
	 * case is handled separately because shifting 1L by 32 is still valid but is avoided here. For
	 * example, with bits=8, 255 maps to 1.0.
	 */
	public double PC02_DirectMap(int raw, int bits)
	{
		double y;
		
		y = raw;
		
		if( bits == 32 )
		{
			y /= 0xFFFFFFFFL;
		}
		else
		{
			y/= (double)((1L<<bits)-1);
		}
		
		return y;
	}
	
	/**
	 * Left-justifies raw to 32 bits with no half-step offset. With bits=12, raw=2048 gives 0.5.
	 */
	public double PC03_StartingEdge(int raw, int bits)
	{
		double y;
		
		y = raw;
		y *= (1L<<(32-bits));
		y /= 4294967296d;
		
		return y;
	}
	
	/**
	 * Linear position between the raw calibration points of the active native unit. nativeUnits
	 * false selects voltage. If top equals bottom the division gives Infinity or NaN.
	 */
	public double PC04_FlexAnalog(int raw)
	{
		double top;
		double bottom;
		if( nativeUnits == NATIVE_UNIT_VOLTAGE )
		{
			top = voltageRawHigh;
			bottom = voltageRawLow;
		}
		else
		{
			top = currentRawHigh;
			bottom = currentRawLow;
		}
		
		// Scale the raw reading between the low and high raw calibration points
		return (raw - bottom)/(top - bottom);
	}

	/**
	 * firstParam and secondParam hold float bit patterns. offset is the value at x=0, and
	 * secondParam is the value at x=1. It returns -1 unless paramSize is 8 (two 4-byte floats).
	 */
	public int LX01_Linear(double x)
	{
		double offset;
		double scale;
		
		if (paramSize != 8)
		{
			return -1;
		}
		
		offset = Float.intBitsToFloat( firstParam );
		scale = ( Float.intBitsToFloat(secondParam) - offset);
		m_dblFN = x*scale + offset;
		
		return 0;
	}
	
	/**
	 * Converts a fractional reading to resistance and then to a temperature with a polynomial in
	 * log10(RK). It returns -1 for a bad paramSize or for x=0, where the log would be undefined.
	 * If x reaches 1, RK becomes infinite or negative.
	 */
	public int LX02_TempC(double x)
	{
		double R25;
		double Beta;
		
		if (paramSize != 8)
		{
			return -1;
		}
		
		R25 = Float.intBitsToFloat( firstParam );
		Beta = Float.intBitsToFloat( secondParam );
		
		if (x == 0)
		{
			return -1;
		}
		
		double RK;
		if ( Beta == POSITIVE_INFINITY )
		{
			RK = (R25 * x)/(1 - x);
		}
		else
		{
			// With a finite Beta, x is rescaled from [0,1] onto [10000/(20000+Beta),
			// (10000+Beta)/(20000+Beta)] before computing the resistance.
			x = (10000d/(20000d + Beta)) + (((10000d + Beta)/(20000d+Beta)) - (10000d/(20000d + Beta))) * x;
			RK = (R25 * x)/(1 - x);
		}
		
		double logRK = Math.log10( RK );
		m_dblFN = 560.112 - (logRK*267.344) + (logRK*51.576*logRK)
						- (logRK*5.539*logRK*logRK) + (logRK*0.24814*logRK*logRK*logRK);
		
		return 0;
	}

	@Override
	public double[] getSensorFullRange()
	{
		double[] ret;
		ret=new double[2];
		ret[0] = lowLimit;
		ret[1] = highLimit;

		return ret;
	}
        
    @Override
    public double[] getSensorWorkingRange()
    {
	    double[] ret;
	    ret=new double[2];
	    // The second argument selects unit index 0 of convertFrom.
	    ret[0] = convertFrom(lowLimit,0);
	    ret[1] = convertFrom(highLimit,0);

	    return ret;
    }
    
    /**
     * Sets the display format and numDecPlaces from the mean step between raw codes half-1, half
     * and half+1. Steps below 1 count decimal places to the first non-zero digit, while larger
     * steps give zero or negative places (powers of ten).
     */
    public void calculateRoundingPatterns(){
    	// Derive the displayed precision from the average step between
    	// adjacent raw readings around the middle of the raw range.

    	int[] rawData = new int[1];
		// Half of the 2^sampleBits code range. For 12 bits this is 2048.
		int presentValue = (int)Math.pow(2,sampleBits)/2;
		// What is the low end reading?
		rawData[0] = presentValue-1;
		double belowBorder = XferUnrounded(rawData);
		
		// What is the mid point reading?
		rawData[0] = presentValue;
		double border = XferUnrounded(rawData);
		
		// What is the high end reading?
		rawData[0] = presentValue+1;
		double aboveBorder = XferUnrounded(rawData);
		
		double roundingValue = (((border - belowBorder)+(aboveBorder - border))/2);
		// This pattern can produce no separator for whole numbers, in which case indexOf returns
		// -1 and startingIndex becomes -2.
		DecimalFormat deciFormat = new DecimalFormat("#.##########");
		String valString = deciFormat.format(roundingValue);
		int decimalPlaces = 0;
		if( Math.abs(roundingValue) < 1 ){
			// count the decimal places that are covered until it's
			// not a zero
			for( int i = valString.indexOf(deciFormat.getDecimalFormatSymbols().getDecimalSeparator())+1 ; i < valString.length() ; i++ ){
				if( valString.charAt(i) != '0' ){
					// For "0.004" the separator is at 1 and the digit at 4, so 4-1+1 = 4. This is
					// one more place than the step needs.
					decimalPlaces = i - valString.indexOf(deciFormat.getDecimalFormatSymbols().getDecimalSeparator())+1;
					break;
				}
			}
		} else{
			int startingIndex = valString.indexOf(deciFormat.getDecimalFormatSymbols().getDecimalSeparator())-1;
			if( startingIndex == -2 ){
				startingIndex = valString.length()-1;
			}
			
			// count the decimal places that are covered until it's
			// not a zero
			for( int i = startingIndex ; i >= 0 ; i-- ){
				if( valString.charAt(i) != '0' ){
					// For "250" (no separator) the digit '5' at index 1 gives -(-1-1-1) = 3, which
					// becomes the positive branch below.
					decimalPlaces = -((valString.indexOf(deciFormat.getDecimalFormatSymbols().getDecimalSeparator())-i-1));
					if( decimalPlaces == 0 ){
						decimalPlaces = 1;
					}
					break;
				}
			}
		}
		String displayFormat;
		String negativeDisplayFormat;
		if( decimalPlaces <= 0 ){
			displayFormat = "#,##0";
			negativeDisplayFormat = "-#,##0";
		} else{
			displayFormat = "#,##0.";
			negativeDisplayFormat = "-#,##0.";
			
			// Add in the decimal places.
			for( int i = 0 ; i < decimalPlaces ; i++ ){
				displayFormat += "0";
				negativeDisplayFormat += "0";
			}
		}
		
		// calculate the numDecPlaces flag.
		double numDecPlaces = 1d;
		// Turns decimalPlaces into a step: 2 gives 0.01 and -2 gives 100.
		int placeHolder = decimalPlaces;
		while( placeHolder != 0 ){
			if( placeHolder > 0 ){
				numDecPlaces = numDecPlaces/10;
				placeHolder--;
			} else{
				numDecPlaces = numDecPlaces*10;
				placeHolder++;
			}
		}
		
		String fullDisplayFormat = displayFormat + ";" + negativeDisplayFormat;
		
		// This part-number prefix always uses three decimals, overriding the computed format.
		// partNumber must be set before calling.
		if( partNumber.startsWith("S-THC") ){
			fullDisplayFormat = "#,##0.000;-#,##0.000";
			numDecPlaces = 0.001d;
		}
		
		setDisplayFormat(fullDisplayFormat);
		setNumDecPlaces(numDecPlaces);
    }
	
	/**
	 * @return Returns the serialNumber.
	 */
	public String getSerialNumber()
	{
		return serialNumber;
	}

	/**
	 * @param serialNumber The serialNumber to set.
	 */
	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}
	
	/**
	 * @return Returns the slotNumber.
	 */
	public int getSlotNumber()
	{
		return slotNumber;
	}

	/**
	 * @param slotNumber The slotNumber to set.
	 */
	public void setSlotNumber(int slotNumber)
	{
		this.slotNumber = slotNumber;
	}

	public int getSubSensorNumber(){
		return subSensorNumber;
	}
	public void setSubSensorNumber(int subSensorNumber){
		this.subSensorNumber = subSensorNumber;
	}
	
	/**
	 * @return Returns the partNumber.
	 */
	public String getPartNumber(){
		return partNumber;
	}

	/**
	 * @param partNumber The partNumber to set.
	 */
	public void setPartNumber( String partNumber )
	{
		this.partNumber = partNumber;
	}

	@Override
	public byte getSampleBits()
	{
		return sampleBits;
	}
	@Override
	public void setSampleBits(byte sampleBits)
	{
		this.sampleBits = sampleBits;
	}
	
	/**
	 * Writes the inherited working-range fields directly.
	 */
	public void setDblMaxWorkingReal(double m_dblMaxWorkingReal) {
		this.m_dblMaxWorkingReal = m_dblMaxWorkingReal;
	}
	public void setDblMinWorkingReal(double m_dblMinWorkingReal) {
        this.m_dblMinWorkingReal = m_dblMinWorkingReal;
	}
	
    /**
     * @return Returns the roundingValue.
     */
    public float getRoundingValue()
    {
        return roundingValue;
    }

    /**
     * @param roundingValue The roundingValue to set.
     */
    public void setRoundingValue(float roundingValue)
    {
        this.roundingValue = roundingValue;
    }
	
    /**
	 * @return Returns the preConverter.
	 */
	public byte getPreConverter()
	{
		return preConverter;
	}

	/**
	 * @param preConverter The preConverter to set.
	 */
	public void setPreConverter(byte preConverter)
	{
		this.preConverter = preConverter;
	}

	public byte getXferFunction()
	{
		return xferFunction;
	}
	public void setXferFunction(byte xferFunction)
	{
		this.xferFunction = xferFunction;
	}
	public byte getParamSize()
	{
		return paramSize;
	}
	public void setParamSize(byte paramSize)
	{
		this.paramSize = paramSize;
	}
	public int getFirstParam()
	{
		return firstParam;
	}
	public void setFirstParam(int firstParam)
	{
		this.firstParam = firstParam;
	}
	public int getSecondParam()
	{
		return secondParam;
	}
	public void setSecondParam(int secondParam)
	{
		this.secondParam = secondParam;
	}
	public double getLowLimit()
	{
		return lowLimit;
	}
	public void setLowLimit(double lowLimit)
	{
		this.lowLimit = lowLimit;
	}
	public double getHighLimit()
	{
		return highLimit;
	}
	public void setHighLimit(double highLimit)
	{
		this.highLimit = highLimit;
	}
	public double getXferResult()
	{
		return m_dblFN;
	}
	
	/**
	 * @return the label
	 */
	public String getLabel()
	{
		return label;
	}
	/**
	 * @param label the label to set
	 */
	public void setLabel( String label )
	{
		this.label = label;
	}
	
	public void setSupportsExcitationPower(boolean excitationPower){
		this.excitationPower = excitationPower;
	}
	public boolean supportsExcitationPower(){
		return excitationPower;
	}
	
	/**
	 * @return the nativeUnits
	 */
	public boolean getNativeUnits()
	{
		return nativeUnits;
	}
	/**
	 * @param nativeUnits the nativeUnits to set
	 */
	public void setNativeUnits( boolean nativeUnits )
	{
		this.nativeUnits = nativeUnits;
	}
	
	/**
	 * @return the warmUp
	 */
	public int getWarmUp()
	{
		return warmUp;
	}
	/**
	 * @param warmUp the warmUp to set
	 */
	public void setWarmUp( int warmUp )
	{
		this.warmUp = warmUp;
	}
	
	/**
	 * @return the excitationReadyTime
	 */
	public long getExcitationReadyTime()
	{
		return excitationReadyTime;
	}
	/**
	 * @param excitationReadyTime the excitationReadyTime to set
	 */
	public void setExcitationReadyTime( long excitationReadyTime )
	{
		this.excitationReadyTime = excitationReadyTime;
	}
	
	/**
	 * @return the currentWarmUpString
	 */
	public String getCurrentWarmUpString()
	{
		return currentWarmUpString;
	}
	/**
	 * @param currentWarmUpString the currentWarmUpString to set
	 */
	public void setCurrentWarmUpString( String currentWarmUpString )
	{
		this.currentWarmUpString = currentWarmUpString;
	}
	
	/**
	 * @return the attachedSensorPartNumber
	 */
	public String getAttachedSensorPartNumber()
	{
		return attachedSensorPartNumber;
	}
	/**
	 * @param attachedSensorPartNumber the attachedSensorPartNumber to set
	 */
	public void setAttachedSensorPartNumber( String attachedSensorPartNumber )
	{
		this.attachedSensorPartNumber = attachedSensorPartNumber;
	}

	/**
	 * @return the nativeUnitString
	 */
	public String getNativeUnitString()
	{
		return nativeUnitString;
	}
	/**
	 * @param nativeUnitString the nativeUnitString to set
	 */
	public void setNativeUnitString( String nativeUnitString )
	{
		this.nativeUnitString = nativeUnitString;
	}
	public float getUserConfigLow(){
		return userConfigLow;
	}
	public void setUserConfigLow(float userConfigLow){
		this.userConfigLow = userConfigLow;
	}
	public float getUserConfigHigh(){
		return userConfigHigh;
	}
	public void setUserConfigHigh(float userConfigHigh){
		this.userConfigHigh = userConfigHigh;
	}
	public float getNativeLow(){
		return nativeLow;
	}
	public void setNativeLow(float nativeLow){
		this.nativeLow = nativeLow;
	}
	public float getNativeHigh(){
		return nativeHigh;
	}
	public void setNativeHigh(float nativeHigh){
		this.nativeHigh = nativeHigh;
	}

	
	public void setVoltageRawLow(int voltageRawLow){
		this.voltageRawLow = voltageRawLow;
	}
	public void setVoltageRawHigh(int voltageRawHigh){
		this.voltageRawHigh = voltageRawHigh;
	}
	public void setCurrentRawLow(int currentRawLow){
		this.currentRawLow = currentRawLow;
	}
	public void setCurrentRawHigh(int currentRawHigh){
		this.currentRawHigh = currentRawHigh;
	}
	public int getVoltageRawLow(){
		return voltageRawLow;
	}
	public int getVoltageRawHigh(){
		return voltageRawHigh;
	}
	public int getCurrentRawLow(){
		return currentRawLow;
	}
	public int getCurrentRawHigh(){
		return currentRawHigh;
	}
	
	/** Determine if the defined xfer function will be 
	 * increasing or decreasing
	 * @return true if the initial rawValueToActual's value
	 * 			increases as I increase input,  false otherwise
	 */
	public boolean isXferPositive(){
		int[] lowIncrement = new int[1];
		int[] highIncrement = new int[1];
		int range = (int)Math.pow(2,getSampleBits());
		lowIncrement[0] = range/2;
		highIncrement[0] = (range+10)/2;
		double lowValue = Xfer( lowIncrement );
		if( Xfer( highIncrement ) > lowValue ){
			return true;
		}
		return false;
	}
	
	/** Reverse Xfer function
	 *  I will search through all of the raw values to determine the closest
	 *  raw value for x.
	 * @param x the actual value that you are searching for the raw representation of
	 * @return int the raw value that is closest to the value sent in
	 */
	public int revXfer( double x ){
		
		double[] sensorRange = getSensorFullRange();
		int searchRange = (int)Math.pow(2,getSampleBits());
		
		getProp();
		
		// For this part prefix with the "RH" property, the low end of the range is forced to 1 and
		// only 210 codes are searched.
		if( getPartNumber().startsWith("S-THA-") && (getProp().equals(new String("RH"))) ){
			sensorRange[0] = 1;
			searchRange = 210;
		}
		
		return searchRawIndex( x, sensorRange, searchRange );
		
	}
	
	/**
	 * First searches a window of 20% of the range around the code estimated by linear
	 * interpolation of x within sensorRange, then scans all codes. The result is the nearer of the
	 * two codes that bracket x.
	 */
	private int searchRawIndex( double x, double sensorRange[], int searchRange ){
		
		double initialPosition = (x-sensorRange[0])/(sensorRange[1]-sensorRange[0]);
		if( initialPosition > 1 ){
			initialPosition = 1;
		} else if( initialPosition < 0 ){
			initialPosition = 0;
		}
		
		int searchResolution = (int)(.1*(searchRange));
		int[] computedValue = new int[1];
		boolean positive = isXferPositive();
		
		if( positive ){
			// Clamp x to the output at raw value 0
			computedValue[0] = 0;
			if( x < Xfer(computedValue) ){
				x = Xfer(computedValue);
			}
			
			// Prime the search to start at 10% before the initial position computed 
			// but make sure the value is in range.
			int searchStart = (int)(initialPosition*searchRange)-searchResolution;
			if( searchStart >= searchRange ){
				searchStart = searchRange-1;
			} else{
				if( searchStart < 0 ){
					searchStart = 0;
				}
			}
			
			int searchEnd = searchStart+(searchResolution*2);
			if( searchEnd >= searchRange ){
				searchEnd = searchRange-1;
			} else{
				if( searchEnd < 0 ){
					searchEnd = 0;
				}
			}
			
			// Calculate the distance to the value of x using the preliminary range.
			for( int i = searchStart ; i < searchEnd ; i++ ){
				computedValue[0] = i;
				double firstLoop = Xfer( computedValue );
				computedValue[0] = i+1;
				double secondLoop = Xfer( computedValue );
				
				if( x >= firstLoop && x < secondLoop ){
					if( Math.abs(x-firstLoop) < Math.abs(x-secondLoop) ){
						return i;
					} else{
						return i+1;
					}
				}
			}
		} else{
			// Clamp x to the output at raw value 0
			computedValue[0] = 0;
			if( x > Xfer(computedValue) ){
				x = Xfer(computedValue);
			}
			
			// Prime the search to start at 10% past the mirrored initial position
			int searchEnd = searchRange-(int)(initialPosition*searchRange)+searchResolution;
			int searchStart = searchEnd-(searchResolution*2);
			
			// Calculate the distance to the value of x using the preliminary range.
			double firstLoop;
			double secondLoop;
			for( int i = searchEnd ; i > searchStart ; i-- ){
				computedValue[0] = i;
				firstLoop = Xfer( computedValue );
				computedValue[0] = i-1;
				secondLoop = Xfer( computedValue );
				
				// NaN outputs, such as from PC04 with equal calibration points, are skipped in
				// this window.
				if( !Double.isNaN(firstLoop) && !Double.isNaN(secondLoop) ){
				if( x >= firstLoop && x <= secondLoop ){
					if( Math.abs(x-firstLoop) < Math.abs(x-secondLoop) ){
						return i;
					} else{
						return i-1;
					}
				}
				}
			}
		}
		
		// Fall back to searching the whole raw range.
		for( int i = 0 ; i < searchRange ; i++ ){
			computedValue[0] = i;
			double firstLoop = Xfer( computedValue );
			// The full scan reads one code past searchRange-1.
			computedValue[0] = i+1;
			double secondLoop = Xfer( computedValue );
			if( positive ){
				if( x >= firstLoop && x <= secondLoop ){
					if( Math.abs(x-firstLoop) < Math.abs(x-secondLoop) ){
						return i;
					} else{
						return i+1;
					}
				}
			} else{
				if( x >= secondLoop && x < firstLoop ){
					if( Math.abs(x-firstLoop) < Math.abs(x-secondLoop) ){
						return i;
					} else{
						return i+1;
					}
				}
			}
		}
		return Integer.MIN_VALUE;
	}
}
