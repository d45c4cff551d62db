package RalreVan;

import Graphing.ULGHelp;

import RalreVan.channel.OChannel;
import RalreVan.channel.ObjectId;
import RalreVan.sensor.ILaunchSensorView;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class OSensorChannel implements ILaunchSensorView, Serializable {
	
	/**
	 * Loaded when the class is first used; a missing bundle makes class initialisation fail.
	 */
	protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");

	/** Module type values */
	public static final int OBUS_INDEX = -1;
	public static final int FSA_FS_INDEX = 1;
	public static final int TRMSA_FS_INDEX = 2;
	public static final int FSA_U30_INDEX = 3;
	public static final int TRMSA_U30_INDEX = 4;

	/** Sensor this channel belongs to */
	private OSensor parentSensor;
	/** Sensor and subsensor serial number */
	private String serialNumber;
	/** Channel number */
	private int channelNum;
	/** Slot number */
	private int slotNum;
	/** Subsensor number */
	private int subsensorNumber;
	/** Property measured by the channel */
	private String property;
	/** user label */
	private String location;
	/** Unit of measure being measured by channel */
	private String measurementUnits;
	/** Range of measurements in the unit of measure being measured */
	private double measurementLow;
	private double measurementHigh;
	/** Users entered range */
	private double userLow;
	private double userHigh;
	/** Range of measurements in the unit of measure being displayed */
	private double displayLow;
	private double displayHigh;
	private int decimal;
	private int asciiLow;
	private int asciiHigh;
	/** Currently Selected Gain Setting */
	private int gain;
	/** Indicates whether current settings are native, or in the units being measured */
	private boolean nativeUnits = true;
	/** Indicates low end of current gain range*/
	private double nativeLow;
	/** Indicates high end of current gain range */
	private double nativeHigh;
	/** Indication the gain that's currently selected **/
	private double selectedGainLow;
	private double selectedGainHigh;
	/** Warm up time */
	private int warmUp;
	/** Warm up time */
	private int subWarmUp;
	/** Whether the channel is enabled */
	private boolean enabled = true;
	/** Whether the channel was found enabled */
	private boolean foundEnabled = false;
	/** Whether the channel is valid */
	private boolean valid = true;
	/** Sample size for the channel */
	private int sampleSize;
	/** Firmware version */
	private float firmware;
	/** If a channel uses a part number keep track of which one is selected **/
	private int partNumberSelected = 0;
	public ArrayList m_OnsetPartValues;
        public ArrayList m_GainCurLow;
        public ArrayList m_GainCurHigh;
        public ArrayList m_GainVolLow;
        public ArrayList m_GainVolHigh;
	/** holds the size of one block of information */
	public int m_iSizeOfBlock;
	/** One of OBUS_INDEX, FSA_FS_INDEX, TRMSA_FS_INDEX, FSA_U30_INDEX, TRMSA_U30_INDEX **/
	private int moduleType = -1;
	/** Units that don't support native mode will just use current unit **/
	public String m_strNativeCurrentUnits;
	public String m_strNativeVoltageUnits;
	private boolean lcdChannelUnitsSupported;

	private OSelectableRange measurementDisplayRange;
	
	public OSensorChannel() {
	}
	
	/**
	 * parent must not be null; its serial number is copied once and not refreshed if the parent's
	 * serial changes.
	 */
	public OSensorChannel(OSensor parent, String property, String units, boolean enabled, int slotNum, int channelNum, boolean valid) {
		this.parentSensor     = parent;
		this.serialNumber     = parent.getSerialNumber();
		this.property         = property;
		this.measurementUnits = units;
		this.enabled          = enabled;
		this.slotNum          = slotNum;
		this.channelNum       = channelNum;
		this.valid            = valid;
	}
	
	public boolean isConfigurable() {
		return parentSensor.isConfigurable();
	}

	public int getChannelNum() {return channelNum;}
	@Override
	public boolean isLoggersBatteryChannel() {return false;}
	public void setChannelNum(int channelNum) {this.channelNum = channelNum;}
	
	@Override
	public boolean isEnabled() {return enabled;}
	@Override
	public String getChannelName() {return "";}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public int getSlotNum() {return slotNum;}
	public void setSlotNum(int slotNum) {this.slotNum = slotNum;}
	public void setSubsensorNumber(int subsensorNumber) {this.subsensorNumber = subsensorNumber;}
	public int getSubsensorNumber() {return subsensorNumber;}
	
	@Override
	public boolean isFoundEnabled() {return foundEnabled;}
	@Override
	public void setFoundEnabled(boolean foundEnabled) {this.foundEnabled = foundEnabled;}
	
	public int getGain() {return gain;}
        public void setGain(int x) {gain = x;}

        /** Currently Selected Part Number **/
	public int getPartNumberSelected() { return partNumberSelected; }

	public void setPartNumberSelected(int x) {
		partNumberSelected = x;
	}
	
	public  String getNativeCurrentUnit(){
		return m_strNativeCurrentUnits;
	}

	public void setNativeCurrentUnit(String x){
		m_strNativeCurrentUnits = x;
	}

	public  String getNativeVoltageUnit(){
		return m_strNativeVoltageUnits;
	}

	public void setNativeVoltageUnit(String x){
		m_strNativeVoltageUnits = x;
	}

	/**
	 * Returns an array of native unit strings that are valid and are populated
	 * depending on what currentUnit and voltage Unit are set to.
	 */
	public String[] getNativeUnitOptions()
	{
		String[] strUnitOptions = null;
		// When neither unit is set, the else branch returns a two-element array holding two nulls.
		if (m_strNativeCurrentUnits == null && m_strNativeVoltageUnits != null)
		{
			strUnitOptions = new String[1];
			strUnitOptions[0] = m_strNativeVoltageUnits;
		}
		else if (m_strNativeCurrentUnits != null && m_strNativeVoltageUnits == null)
		{
			strUnitOptions = new String[1];
			strUnitOptions[0] = m_strNativeCurrentUnits;
		}
		else
		{
			// The channel supports both voltage and current units so add
			//  them both to the array
			strUnitOptions = new String[2];
			strUnitOptions[0] = m_strNativeVoltageUnits;
			strUnitOptions[1] = m_strNativeCurrentUnits;
		}
		return strUnitOptions;
	}

	/**
	 * Returns an array of native mode names that are valid
	 * depending on what currentUnit and voltage Unit are set to.
	 */
	public String[] getNativeModeOptions()
	{
		String modeNames[] = null;
		// Follows the same branches as getNativeUnitOptions, so mode names line up with unit
		// strings by index: voltage first, then current.
		if (m_strNativeCurrentUnits == null && m_strNativeVoltageUnits != null)
		{
			modeNames = new String[1];
			modeNames[0] = olmessageBundle.getString("voltage");
		}
		else if (m_strNativeCurrentUnits != null && m_strNativeVoltageUnits == null)
		{
			modeNames = new String[1];
			modeNames[0] = olmessageBundle.getString("current1");
		}
		else
		{
			// The channel supports both voltage and current units so add
			//  them both to the array
			modeNames = new String[2];
			modeNames[0] = olmessageBundle.getString("voltage");
			modeNames[1] = olmessageBundle.getString("current1");
		}
		return modeNames;
	}

	public ArrayList getPartNumberValues(){
		return m_OnsetPartValues;
	}
	public int getSampleSize() {return sampleSize;}
	public void setSampleSize(int sampleSize) {this.sampleSize = sampleSize;}
	
	public OSensor getParentSensor() {return parentSensor;}
	public void setParentSensor(OSensor parentSensor) {this.parentSensor = parentSensor;}
	/** Sensor and subsensor serial number */
	public String getSerialNumber() {return serialNumber;}
	public void setSerialNumber(String serialNumber) {this.serialNumber = serialNumber;}
	/** Property measured by the channel */
	public String getProperty() {return property;}
	public void setProperty(String property) {this.property = property;}
	/** Unit of measure being measured by channel */
	public String getMeasurementUnits() {return measurementUnits;}
	public void setMeasurementUnits(String measurementUnits) {this.measurementUnits = measurementUnits;}
	/** Range of measurements in the unit of measure being measured */
	public double getMeasurementLow() {return measurementLow;}
	public void setMeasurementLow(double measurementLow) {this.measurementLow = measurementLow;}
	public double getMeasurementHigh() {return measurementHigh;}
	public void setMeasurementHigh(double measurementHigh) {this.measurementHigh = measurementHigh;}
	/** Range of measurements selected by the user */
	public double getUserLow() {return userLow;}
	public void setUserLow(double userLow) {this.userLow = userLow;}
	public double getUserHigh() {return userHigh;}
	public void setUserHigh(double userHigh) {this.userHigh = userHigh;}
	/** Range of measurement in the unit of measure being displayed */
	public double getDisplayLow() {return displayLow;}
	public void setDisplayLow(double displayLow) {this.displayLow = displayLow;}
	public double getDisplayHigh() {return displayHigh;}
	public void setDisplayHigh(double displayHigh) {this.displayHigh = displayHigh;}
	/** Indicates whether current settings are native, or in the units being measured */
	public boolean getNativeUnits() {return nativeUnits;}
	public void setNativeUnits(boolean nativeUnits) {this.nativeUnits = nativeUnits;}
	/** Indicates low end of current gain range*/
	public double getNativeLow() {return nativeLow;}
	public void setNativeLow(double nativeLow) {this.nativeLow = nativeLow;}
	public double getNativeHigh() {return nativeHigh;}
	public void setNativeHigh(double nativeHigh) {this.nativeHigh = nativeHigh;}
	public int getDecimal() {return decimal;}
	public void setDecimal(int decimal) {this.decimal = decimal;}
	/** Warm up time */
	public int getWarmUp() {return warmUp;}
	public void setWarmUp(int warmUp) {this.warmUp = warmUp;}
	/** Warm up time */
	public int getSubWarmUp() {return subWarmUp;}
	public void setSubWarmUp(int subWarmUp) {this.subWarmUp = subWarmUp;}
	/** Whether the channel is valid */
	@Override
	public boolean isValid() {return valid;}
	public void setValid(boolean valid) {this.valid = valid;}
	
	/** Firmware version */
	public void setFirmware(float firmware) {
		this.firmware = firmware;		
	}
	public float getFirmware() {
		return firmware;
	}

	/**
	 * Get Label
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Set User Defined label
	 * @param location
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public void setLabel(String label)
	{
		this.location = label;
	}
	@Override
	public String getLabel()
	{
		return this.location; // the label might be the location
	}


	/*****
	 * Sets the size of one block of information
	 * @param iNum
	 */
	public void setSizeOfBlock( int iNum ){
		m_iSizeOfBlock = iNum;
	}
	
	/*****
	 * Returns the size of one block of information
	 */
	public int getSizeOfBlock(){
		return m_iSizeOfBlock;
	}

	public void setModuleType(int x){
		moduleType = x;
	}
	public int getModuleType(){
		return moduleType;
	}
	
	/**
	 * Returns the largest gain high value for voltage or current
	 */
	public double getGainMax( boolean bIsVolt ){
		// Starting at 0.0 means an empty list, or one with only negative highs, returns 0.0.
		double dReturn = 0.0;
		
		if ( bIsVolt ){
			// find largest max voltage
			double dValue;
			for( int i=0; i < m_GainVolHigh.size(); i++){
				// The lists hold Float objects; converting through the Float's string keeps its
				// short decimal form, so 0.1f becomes 0.1 rather than 0.10000000149.
				dValue = Double.parseDouble( ((Float) m_GainVolHigh.get( i )).toString() );
				if ( dValue > dReturn ){
					dReturn = dValue;
				}
			}	
		}else{
			// find largest max current
			double dValue;
			for( int i=0; i < m_GainCurHigh.size(); i++){
				dValue = Double.parseDouble( ((Float) m_GainCurHigh.get( i )).toString() );
				if ( dValue > dReturn ){
					dReturn = dValue;
				}
			}			
		}
		return dReturn;
	}
	
	/**
	 * If user enters custom measurement then we need to convert them into native
	 * voltage or current, then all the other calculations can be done
	 * 
	 */
	public void calculateUserEnteredRaw(){
		if( !isConfigurable() )
		{
			// This unit has no gain settings
			return;
		} else {
			// Get the range of the currently selected gain

			OSensorChannel channel = this;
			if (channel.isConfigurable()){
				if ( channel.nativeUnits ){
					// The gain index selects one entry in each gain list, so gain must be a valid
					// index into the voltage or current lists or get() throws
					// IndexOutOfBoundsException.
					channel.selectedGainLow = Double.parseDouble( ((Float) channel.m_GainVolLow.get( channel.gain )).toString() );
					channel.selectedGainHigh = Double.parseDouble( ((Float) channel.m_GainVolHigh.get( channel.gain )).toString() );
				}else{
					channel.selectedGainLow = Double.parseDouble( ((Float) channel.m_GainCurLow.get( channel.gain  )).toString());
					channel.selectedGainHigh = Double.parseDouble( ((Float) channel.m_GainCurHigh.get( channel.gain  )).toString() );
				}
			}

			// Map the user entered range onto the selected gain range
			// to get nativeLow and nativeHigh

			nativeLow  = selectedGainLow  - (((measurementLow  - userLow  ) * (selectedGainHigh - selectedGainLow)) / (measurementHigh - measurementLow))  ;
			nativeHigh = selectedGainHigh - (((measurementHigh - userHigh) * (selectedGainHigh - selectedGainLow)) / (measurementHigh - measurementLow))  ;

			DecimalFormat df = new DecimalFormat("###.00000");

			try {
				// Rounding failures are swallowed, leaving the unrounded native values in place.
				nativeHigh = ULGHelp.roundToFloatSafe(nativeHigh, 0.0001, new DecimalFormat("###0.0000"));
				nativeLow = ULGHelp.roundToFloatSafe(nativeLow, 0.0001, new DecimalFormat("###0.0000"));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Finds the gain for the native range and recalculates the measured
	 * and displayed values.
	 */
	public void calculateAdjustedMeasuredValues(){

		// range of the gain that is found
		double dLow = 0.0;
		double dHigh = 0.0;


		// FIND GAIN!
		if( nativeUnits )
		{
			int iSize = m_GainVolHigh.size() - 1;
			// voltage
			double dValue = 0.0;
			for( int i= iSize ; i >= 0; --i){

				dValue = Double.parseDouble( ((Float) m_GainVolHigh.get( i )).toString() );
				// Entries equal to Double.MIN_VALUE mark gain slots to skip; a value parsed from a
				// Float only matches this when the stored float rounds to the smallest positive
				// double, so zero entries are not skipped here.
				if ( dValue == Double.MIN_VALUE )
				{
					continue;
				}
				if ( nativeHigh <= dValue )
				{
					setGain(i);
					dLow = Double.parseDouble( (((Float) m_GainVolLow.get( i )).toString()) );
					dHigh = dValue ;
					break;
				}

			}	
		}else
		{
			// current
			int iSize = m_GainCurHigh.size() - 1;
			double dValue = 0.0;
			for( int i= iSize ; i >= 0; --i){
				dValue = Double.parseDouble( ((Float) m_GainCurHigh.get( i )).toString() );
				if ( dValue == Double.MIN_VALUE )
				{
					continue;
				}

				if ( nativeHigh <= dValue )
				{
					setGain(i);
					dLow = Double.parseDouble( (((Float) m_GainCurLow.get( i )).toString()) );
					dHigh = dValue ;
					break;
				}
			}			
		}


		// Now we need to assign what are displayed.

		this.measurementHigh = ( (dHigh - (nativeHigh) ) / (nativeHigh  - nativeLow) )* (userHigh - userLow) + (userHigh);
		this.measurementLow =  userLow  - ( (nativeLow - (dLow)) * ( (userHigh - userLow)/(nativeHigh    -   nativeLow) ));

		this.displayHigh = this.measurementHigh;
		this.displayLow = this.measurementLow;

		/**
		 * Generate ASCII high and low
		 */
		
		// if the number is bigger then 32767, then we don't do the ascii low and high
		// and we maintain the values in the old format.
		
		if (!(this.measurementHigh <= 32767) ||
		    !(this.measurementLow >= -32768))
			return ;
		
		double dToHi = measurementHigh;
		double dToLo = measurementLow;
		
		// first determine the number of sig fig in the high and low numbers
		
		DecimalFormat df = new DecimalFormat("#.0####"); 
		
		String strLo = df.format(dToLo);
		String strHi = df.format(dToHi);
		
		int decHi = strHi.indexOf("."); 
		
		if (decHi == -1)
			decHi = strHi.length();
		
		int decLo = strLo.indexOf("."); 
		
		if (decLo == -1)
			decLo = strLo.length();

		// Digits left of the decimal point, including a minus sign, reduce the scaling budget of
		// five digits; a negative result means no scaling.
		int sigFigHi = 5-decHi; // if this is less than zero, we ignore
		int sigFigLo = 5-decLo; // if this is less than zero, we ignore

		int exponent = 0;

		// Try to get the larger of the two to fit in our byte structure to save
		// resolution.
		
		if ((decHi >= decLo) && (decHi != decLo || Math.abs(dToHi) > Math.abs(dToLo)))
		{
			// logic is that the higher number needs to be determined by the coarseness of the
			// sig figs
			while (sigFigHi > 0)
			{
				double dToHiTmp = dToHi * 10;
				
				// Stops one multiply short of leaving the 16-bit range. Example: high 12.345 has
				// two integer digits, so it scales 1234.5 after two steps, then 12345 is kept and
				// decimal is 3.
				if ((dToHiTmp >= 32767) || (dToHiTmp <= -32768))
					break ; // would cause overflow
				
				dToHi = dToHiTmp;
				--sigFigHi;
				dToLo *= 10;
				++exponent;
			}

		}
		else
		{
			while (sigFigLo > 0)
			{
				double dToLoTmp = dToLo * 10;

				if ((dToLoTmp >= 32767) || (dToLoTmp <= -32768))
					break ; // would cause overflow

				dToLo = dToLoTmp;
				--sigFigLo;
				dToHi *= 10;
				++exponent;
			}
		}

		// Rounded before truncating to int so values like 1234.9999 do not drop to 1234.
		dToHi = ULGHelp.roundTo(dToHi, 1);
		dToLo = ULGHelp.roundTo(dToLo, 1);

		// part calculation of ascii high and low
		this.setDecimal(exponent);
		this.asciiLow = (int) dToLo;
		this.asciiHigh = (int) dToHi;
	}

	@Override
	public String getPartNumber(){
		return getParent().getPartNumber();
	}
	@Override
	public String getSensorDescription(){
		return getSubsensorNumber() + ".  " + getProperty(); 
	}

	@Override
	public String toString(){

		String name = "";
		// Shows subsensor number and property, greyed out when disabled

		if(this.isValid()){
			if(!this.isEnabled())
			{	
				// Disabled channels use Swing HTML markup so list renderers show them greyed out.
				name += "<html><font color=#9A9A9B>" + this.getSubsensorNumber() + ".  "  + getProperty() ;

				if (getLabel() != null && !getLabel().equals("")) {
					name += " (Label: " + getLabel() + ")";
				}
				
				name += " --DISABLED-- </font></html>";
			}
			else
			{
				name += getSubsensorNumber() + ".  "  + getProperty() ;

				if (getLabel() != null && !getLabel().equals("")) {
					name += " (Label: " + getLabel() + ")";
				}
			}
		}else{
			// Invalid channels show a 1-based channel number since channelNum is 0-based here.
			name += this.getChannelNum() + 1 + ".  " + "CORRUPT CHANNEL";
		}
		return name;
	}
	
	
	@Override
	public boolean supportsManualCalibration(){
		return false;
	}
	
	public int getASCIIHigh(){
		return asciiHigh;
	}
	public int getASCIILow(){
		return asciiLow;
	}
	
	@Override
	public boolean isDisplayed() {
		return true;
	}
	
	@Override
	public boolean isStatisticsSupported() {
		return false;
	}

	@Override
	public void setStatisticsSupported(boolean on) {
		
	}

	@Override
	public boolean isStatisticsMaximum() {
		return false;
	}

	@Override
	public void setStatisticsMaximum(boolean on) {
		
	}

	@Override
	public boolean isStatisticsMinimum() {
		return false;
	}

	@Override
	public void setStatisticsMinimum(boolean on) {
		
	}

	@Override
	public boolean isStatisticsAverage() {
		return false;
	}

	@Override
	public void setStatisticsAverage(boolean on) {
		
	}

	@Override
	public Boolean isAlarmSupported() {
		return null;
	}

	@Override
	public boolean isHighAlarmEnabled() {
		return false;
	}

	@Override
	public boolean isLowAlarmEnabled() {
		return false;
	}

	@Override
	public void setHighAlarmEnabled(boolean on) {
		
	}

	@Override
	public void setLowAlarmEnabled(boolean on) {
		
	}

	@Override
	public double getAlarmLow() {
		return Double.NaN;
	}

	@Override
	public void setAlarmLow(double lowNative) {
		
	}

	@Override
	public double getAlarmHigh() {
		return Double.NaN;
	}

	@Override
	public void setAlarmHigh(double highNative) {
		
	}

	@Override
	public double getAlarmLowDisplay() {
		return Double.NaN;
	}

	public void setAlarmLowDisplay(double lowDisplay) {
		
	}

	@Override
	public double getAlarmHighDisplay() {
		return Double.NaN;
	}

	public void setAlarmHighDisplay(double highDisplay) {
		
	}

	@Override
	public short getNumSamplesHighAlarm() {
		return -1;
	}

	@Override
	public void setNumSamplesHighAlarm(short x) {
		
	}

	@Override
	public short getNumSamplesLowAlarm() {
		return -1;
	}

	@Override
	public void setNumSamplesLowAlarm(short x) {
		
	}

	@Override
	public byte getAlarmMode() {
		return -1;
	}

	@Override
	public void setAlarmMode(byte mode) {
		
	}

	@Override
	public int getUnitIndex() {
		return 0;
	}

	@Override
	public String[] getUnitOptions() {
		return null;
	}

	@Override
	public int getPrefSIUnitIndex() {
		return 0;
	}

	@Override
	public int getPrefUSUnitIndex() {
		return 0;
	}



	@Override
	public int getChannelTypeIdentifier()
	{
		return -1; // invalid channel type
	}

	@Override
	public void setChannelTypeIdentifier(int x)
	{
		
	}
	@Override
	public int getStateType(){
		return -1; // invalid state type
	}
	
	@Override
	public boolean isParent(){
		return false;
	}
	
	@Override
	public boolean isChild(){
		return true;
	}
	
	/** 
	 * Return the parent if there is one.
	 * @return The parent sensor view.
	 */
	@Override
	public ILaunchSensorView getParent(){
		return getParentSensor();
	}

	@Override
	public byte getSensorDeviceID() {
		return -1;
	}
	
	@Override
	public void setSensorDeviceID(byte id) {
		
	}
	
	@Override
	public int getSensorTableIndex() {return -1;}
	
	@Override
	public String getChannelLowDescription() {	
		return null;
	}
	@Override
	public void setChannelLowDescription(String channelLowDescription) {	
	}
	
	@Override
	public String getChannelHighDescription() {	
		return null;
	}
	@Override
	public void setChannelHighDescription(String channelHighDescription) {	
	}
	
	@Override
	public double getEventStepValue() {
		return 0.0;
	}
	@Override
	public void setEventStepValue(double eventStepValue) {
	}
	
	@Override
	public String getEventUnits() {	
		return null;
	}
	@Override
	public void setEventUnits(String eventUnits) {	
	}
	
	@Override
	public byte getRangeSelection() {return -1;}
	@Override
	public void setRangeSelection(byte rangeSelection) {
	}
	
	/**
	 * Bit size and sample size are the same stored value.
	 */
	@Override
	public int getBitSize() {
		return getSampleSize();
	}
	@Override
	public void setBitSize(int bitSize) {
		setSampleSize(bitSize);
	}
	
	@Override
	public boolean isLockoutEnabled() {
		return false;
	}

	@Override
	public void setLockoutEnabled(boolean lockoutEnabled) {
		
	}
	
	@Override
	public float getMaxPulseFrequency() {
		return 0.0f;
	}
	
	@Override
	public int getLockoutMilliseconds() {
		return 0;
	}
	
	@Override
	public void setLockoutMilliseconds(int msec) {
	}
	
	@Override
	public OExternalSensor.CHANNEL_MODE getChannelMode() {
		return null;
	}
	
	@Override
	public OExternalSensor.SENSOR_TYPE[] getChannelSensorTypes() {return null;}
	
	@Override
	public ArrayList getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS x)
	{
		return null;
	}
	
	@Override
	public int getChannelNumber() {
		return -1;
	}
	
	@Override
	public ObjectId getObjectId() {
		return null;
	}
	
	@Override
	public void setEventBurstLoggingEnabled(boolean enabled) {
	}

	@Override
	public boolean isEventBurstLoggingEnabled() {
		return false;
	}

	@Override
	public boolean isEventBurstLoggingSupported() {
		return false;
	}

	@Override
	public boolean isChannelLoggerFiltered() {
		return false;
	}

	@Override
	public boolean isEditable() {
		return isConfigurable();
	}

	@Override
	public int getPhysicalChannelNumber() {
		return -1;
	}

	@Override
	public OChannel.STATE_CALIBRATION getStateCalibration() {
		return null;
	}
	
	
	@Override
	public String getLCDUnits(){
		return null;
	}
	@Override
	public float getLCDScale(){
		return 1.0f;
	}
	@Override
	public byte getLCDTimeOfUseMode(){
		return 0;
	}
	@Override
	public void setLCDChannelUnitsSupported(boolean bIsSupported){
		lcdChannelUnitsSupported = bIsSupported;
	}

	@Override
	public boolean isLCDChannelUnitsSupported(){
		return lcdChannelUnitsSupported;
	}

	@Override
	public void setMeasurementDisplayLimits( OSelectableRange osr ){
		this.measurementDisplayRange = osr;
	}
	
	@Override
	public OSelectableRange getMeasurementDisplayRange(){
		return this.measurementDisplayRange;
	}
}
