package RalreVan.channel;

import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * OChannelTag provides methods to work with a measurement groups.
 */
public class OChannelTag {

	/**
	 * a reference to the OLogger wrapper app
	 */
	private OLogger logger;

	/**
	 * this channel is in use
	 */
	private boolean enabled;

	/**
	 * search state; true only if this channel is enabled
	 */
	private boolean foundEnabled = false;

	/**
	 * If this channel arrives from an instrument connected internal or external
	 * to the logger, the instrument id is here.
	 */
	private byte instrumentSelected;

	/**
	 * the # bits of raw sample data in a channel
	 */
	private byte channelBitsize;

	/**
	 * event state name
	 */
	private String eventStateName;

	/**
	 * event state high name
	 */
	private String stateHighName;

	/**
	 * event state low name
	 */
	private String stateLowName;

	private String channelName;

	/**
	 * the value of one step
	 */
	private float eventStepValue;

	/**
	 * measurement units used for this channel
	 */
	private String units;

	/**
	 * the type of data stored in this channel
	 */
	private int groupIndex;

	/**
	 * the channel type
	 */
	private byte channelType;

	/**
	 * Phoenix runtime unit value
	 */
	private OChannel.ERUNTIME_UNITS runtimeUnits = OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_UNDEFINED;

	/**
	 * Phoenix runtime description value
	 */
	private OChannel.ERUNTIME_DESCRIPTION runtimeDescription = OChannel.ERUNTIME_DESCRIPTION.ERUNTIME_DESC_UNDEFINED;

	/**
	 * Phoenix scaling selector
	 */
	private byte scalingSelector = 0;

	/**
	 * Phoenix max pulse frequency
	 */
	private float maxPulseFrequency = Float.NaN;

	/**
	 * Phoenix manual calibration option
	 */
	private OChannel.STATE_CALIBRATION manualCalibrationOption = OChannel.STATE_CALIBRATION.AUTO;

	/**
	 * Phoenix lcd units name
	 */
	private String lcdUnits = "";

	/**
	 * Phoenix lcd scale option
	 */
	private float lcdScale;

	/**
	 * Phoenix lcd time of use mode option
	 */
	private byte lcdTimeOfUseMode;

	/**
	 * Phoenix hardware averaging / statistics option
	 */
	private byte channelStatistics;

	/**
	 * Phoenix hardware calibration multiplier
	 */
	private float channelCalibrationMultiplier;

	/**
	 * Phoenix hardware calibration offset
	 */
	private float channelCalibrationOffset;

	/**
	 * Phoenix CO2 automatic calibration enable flag
	 */
	private boolean useCO2AutoCal;

	/**
	 * Phoenix CO2 manual calibration enable flag
	 */
	private boolean useCO2ManualCal;

	/**
	 * Phoenix CO2 altitude compensation enable flag
	 */
	private boolean useCO2AltitudeCompensation;

	/**
	 * Phoenix CO2 altitude compensation value
	 */
	private double co2AltitudeValue;

	/**
	 * Phoenix CO2 altitude value is in english units
	 */
	private boolean co2AltitudeUnitsEnglish;

	/**
	 * Phoenix hardware calibration array
	 */
	private float[] channelCalibrationArray;

	/**
	 * Phoenix runtime scaling params (equation and units only)
	 */
	private String scalingParams;

	/**
	 * Phoenix runtime scaled series name when overriding defaults
	 */
	private String scaledSeriesName;

	public OChannelTag() {
		resetDefaults();
	}

	public OChannelTag(OLogger initLogger) {
		logger = initLogger;
		resetDefaults();
	}

	/**
	 * Return the enabled status of this channel
	 * 
	 * @return boolean true / false for this channel
	 */
	public boolean isEnabled() { return enabled; }

	/**
	 * Set the enabeld status
	 * 
	 * @param boolean the enabled status of this channel
	 * @return void
	 */
	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	/**
	 * Return this search status; "true" if an enabled flag was found
	 * 
	 * @return boolean true / false for search state
	 */
	public boolean foundEnabled() { return foundEnabled; }

	/**
	 * Set the found enabled status
	 * 
	 * @param boolean the found enabled status of this channel
	 * @return void
	 */
	public void setFoundEnabled(boolean argFoundEnabled) { this.foundEnabled = argFoundEnabled; }

	/**
	 * Return the instrumentSelected value
	 * 
	 * @return byte the Instrument Selected Flag
	 */
	public byte getInstrumentSelected() { return instrumentSelected; }

	/**
	 * Set the instrumentSelected value
	 * 
	 * @param byte Instrument Selected Flag Value
	 * @return void
	 */
	public void setInstrumentSelected(byte ch_instrument_select) { this.instrumentSelected = ch_instrument_select; }

	/**
	 * Return the channelBitSize value
	 * 
	 * @return byte the Channel Bit Size
	 */
	public byte getChannelBitsize() { return channelBitsize; }

	/**
	 * Set the channelBitSize value
	 * 
	 * @param byte Channel Bit Size
	 * @return void
	 */
	public void setChannelBitsize(byte bitsize) { this.channelBitsize = bitsize; }

	/**
	 * Return the eventStateName value
	 * 
	 * @return String the Event State Name
	 */
	public String getEventStateName() { return eventStateName; }

	/**
	 * Set the eventStateName value
	 * 
	 * @param String Event State Name
	 * @return void
	 */
	public void setEventStateName(String eventStateName) { this.eventStateName = eventStateName; }

	/**
	 * Return the stateHighName value
	 * 
	 * @return String the State High Name
	 */
	public String getStateHighName() { return stateHighName; }

	/**
	 * Set the stateHigh name value
	 * 
	 * @param String State High Name
	 * @return void
	 */
	public void setStateHighName(String state_high_name) { this.stateHighName = state_high_name; }

	/**
	 * Return the stateLowName value
	 * 
	 * @return String the State Low Name
	 */
	public String getStateLowName() { return stateLowName; }

	/**
	 * Set the stateLow name value
	 * 
	 * @param String State Low Name
	 * @return void
	 */
	public void setStateLowName(String state_low_name) { this.stateLowName = state_low_name; }

	/**
	 * Set the channelName value
	 * 
	 * @param String Channel Name
	 * @return void
	 */
	public void setChannelName(String channelName) { this.channelName = channelName; }

	/**
	 * Return the channelName value
	 * 
	 * @return String the Channel Name
	 */
	public String getChannelName() { return channelName; }

	/**
	 * Return the channelStepValue value
	 * 
	 * @return float the Channel Step Value
	 */
	public float getEventStepValue() { return eventStepValue; }

	/**
	 * Set the channelStepValue value
	 * 
	 * @param float Channel Step Value
	 * @return void
	 */
	public void setEventStepValue(float event_step_value) { this.eventStepValue = event_step_value; }

	/**
	 * Return the units value
	 * 
	 * @return String the Units Description
	 */
	public String getUnits() { return units; }

	/**
	 * Set the units value
	 * 
	 * @param String Units Description
	 * @return void
	 */
	public void setUnits(String units) { this.units = units; }

	/**
	 * Return the groupIndex value
	 * 
	 * @return int the Group Index
	 */
	public int getGroupIndex() { return groupIndex; }

	/**
	 * Set the groupIndex value
	 * 
	 * @param int Group Index
	 * @return void
	 */
	public void setGroupIndex(int groupIndex) { this.groupIndex = groupIndex; }

	/**
	 * Return the channel type
	 * 
	 * @return byte the channel type
	 */
	public byte getChannelType() { return channelType; }

	/**
	 * Set the channel type
	 * 
	 * @param byte channel type
	 * @return void
	 */
	public void setChannelType(byte channelType) { this.channelType = channelType; }

	/**
	 * Return the runtimeUnits value
	 * 
	 * @return ERUNTIME_UNITS runtimeUnits
	 */
	public OChannel.ERUNTIME_UNITS getRuntimeUnits() { return runtimeUnits; }

	/**
	 * Set the runtimeUnits
	 * 
	 * @param ERUNTIME_UNITS runtimeUnits
	 * @return void
	 */
	public void setRuntimeUnits(OChannel.ERUNTIME_UNITS runtimeUnitsFlag) { this.runtimeUnits = runtimeUnitsFlag; }

	/**
	 * Return the runtimeDescription value
	 * 
	 * @return ERUNTIME_DESCRIPTION runtimeDescription
	 */
	public OChannel.ERUNTIME_DESCRIPTION getRuntimeDescription() { return runtimeDescription; }

	/**
	 * Set the runtimeDescription
	 * 
	 * @param ERUNTIME_DESCRIPTION runtimeDescription
	 * @return void
	 */
	public void setRuntimeDescription(OChannel.ERUNTIME_DESCRIPTION runtimeDescFlag) { this.runtimeDescription = runtimeDescFlag; }

	/**
	 * Return the scalingSelector value
	 * 
	 * @return byte the scalingSelector
	 */
	public byte getScalingSelector() { return scalingSelector; }

	/**
	 * Set the scalingSelector
	 * 
	 * @param byte scalingSelector
	 * @return void
	 */
	public void setScalingSelector(byte scalingSelector) { this.scalingSelector = scalingSelector; }

	/**
	 * Return the manualCalibrationOption value
	 * 
	 * @return STATE_CALIBRATION manualCalibration option
	 */
	public OChannel.STATE_CALIBRATION getManualCalibrationOption() { return manualCalibrationOption; }

	/**
	 * Set the manualCalibrationOption
	 * 
	 * @param STATE_CALIBRATION manualCalibrationOption
	 * @return void
	 */
	public void setManualCalibrationOption(OChannel.STATE_CALIBRATION manCalFlag) { this.manualCalibrationOption = manCalFlag; }

	/**
	 * Return the maxPulseFrequency value
	 * 
	 * @return float the maxPulseFrequency
	 */
	public float getMaxPulseFrequency() { return maxPulseFrequency; }

	/**
	 * Set the maxPulseFrequency
	 * 
	 * @param float maxPulseFrequency
	 * @return void
	 */
	public void setMaxPulseFrequency(float maxPulseFreq) { this.maxPulseFrequency = maxPulseFreq; }

	/**
	 * Return the lcdUnits value
	 * 
	 * @return String the lcdUnits description
	 */
	public String getLCDUnits() { return lcdUnits; }

	/**
	 * Set the lcdUnits description
	 * 
	 * @param String lcdUnitName
	 * @return void
	 */
	public void setLCDUnits(String lcdUnitName) { this.lcdUnits = lcdUnitName; }

	/**
	 * Set the lcdScale description
	 * 
	 * @param float lcdScale
	 * @return void
	 */
	public void setLCDScale(float lcdScaleOption) { this.lcdScale = lcdScaleOption; }

	/**
	 * Return the lcdScale description
	 * 
	 * @return float lcdScale
	 */
	public float getLCDScale() { return lcdScale; }

	/**
	 * Set the lcdTimeOfUseMode flag
	 * 
	 * @param byte lcdTimeOfUseMode
	 * @return void
	 */
	public void setLCDTimeOfUseMode(byte timeOfUseFlag) { this.lcdTimeOfUseMode = timeOfUseFlag; }

	/**
	 * Return the lcdTimeOfUseMode flag
	 * 
	 * @return byte lcdTimeOfUseMode
	 */
	public byte getLCDTimeOfUseMode() { return lcdTimeOfUseMode; }

	/**
	 * Set the channelStatistics
	 * 
	 * @param byte channelStatistics
	 * @return void
	 */
	public void setChannelStatistics(byte channelStatisticsFlag) { this.channelStatistics = channelStatisticsFlag; }

	/**
	 * Return the channelStatistics
	 * 
	 * @return byte the channelStatistics
	 */
	public byte getChannelStatistics() { return channelStatistics; }

	/**
	 * Set the hardware channelCalibrationMultiplier
	 * 
	 * @param float channelCalibrationMultiplier
	 * @return void
	 */
	public void setChannelCalibrationMultiplier(float chanCalMult) { this.channelCalibrationMultiplier = chanCalMult; }

	/**
	 * Return the channelCalibrationMultiplier
	 * 
	 * @return float the channelCalibrationMultiplier
	 */
	public float getChannelCalibrationMultiplier() { return channelCalibrationMultiplier; }

	/**
	 * Set the hardware channelCalibrationOffset
	 * 
	 * @param float channelCalibrationOffset
	 * @return void
	 */
	public void setChannelCalibrationOffset(float chanCalOffset) { this.channelCalibrationOffset = chanCalOffset; }

	/**
	 * Return the channelCalibrationOffset
	 * 
	 * @return float the channelCalibrationOffset
	 */
	public float getChannelCalibrationOffset() { return channelCalibrationOffset; }

	/**
	 * Set the useCO2AutoCal
	 * 
	 * @param boolean useCO2AutoCal
	 * @return void
	 */
	public void setUseCO2AutoCal(boolean useAutoCal) { this.useCO2AutoCal = useAutoCal; }

	/**
	 * Return the useCO2AutoCal
	 * 
	 * @return boolean the useCO2AutoCal
	 */
	public boolean useCO2AutoCal() { return useCO2AutoCal; }

	/**
	 * Set the useCO2ManualCal
	 * 
	 * @param boolean useCO2ManualCal
	 * @return void
	 */
	public void setUseCO2ManualCal(boolean useManualCal) { this.useCO2ManualCal = useManualCal; }

	/**
	 * Return the useCO2ManualCal
	 * 
	 * @return boolean the useCO2ManualCal
	 */
	public boolean useCO2ManualCal() { return useCO2ManualCal; }

	/**
	 * Set the useCO2AltitudeComp
	 * 
	 * @param boolean useCO2AltitudeCompensation
	 * @return void
	 */
	public void setUseCO2AltitudeCompensation(boolean useCO2AltitudeCompensation) { this.useCO2AltitudeCompensation = useCO2AltitudeCompensation; }

	/**
	 * Return the useCO2AltitudeComp
	 * 
	 * @return boolean the useCO2AltitudeComp
	 */
	public boolean useCO2AltitudeCompensation() { return useCO2AltitudeCompensation; }

	/**
	 * Set the CO2 altitude value
	 * 
	 * @param double co2 altitude value
	 * @return void
	 */
	public void setCO2AltitudeValue(double valueIn) { this.co2AltitudeValue = valueIn; }

	/**
	 * Return the CO2 altitude value
	 * 
	 * @return double the co2 altitude value
	 */
	public double getCO2AltitudeValue() { return co2AltitudeValue; }

	/**
	 * Set the is CO2 altitude units english flag
	 * 
	 * @param boolean isUnitsEnglish
	 * @return void
	 */
	public void setIsCO2AltitudeUnitsEnglish(boolean isUnitsEnglish) { this.co2AltitudeUnitsEnglish = isUnitsEnglish; }

	/**
	 * Return the is CO2 altitude units english flag
	 * 
	 * @return boolean the isCO2AltitudeUnitsEnglish flag
	 */
	public boolean isCO2AltitudeUnitsEnglish() { return co2AltitudeUnitsEnglish; }

	/**
	 * Set the channelCalibrationArray
	 * 
	 * @param byte[] channelCalibrationBytes
	 * @return void
	 */
	public void setChannelCalibrationArray(byte[] channelCalibrationBytes) {

		// A null input leaves the previous array in place rather than clearing it.
		if (channelCalibrationBytes != null) {

			// Four bytes make one float; trailing bytes that do not fill a float are dropped, e.g.
			// 10 bytes give 2 values.
			channelCalibrationArray = new float[channelCalibrationBytes.length / 4];

			for (int i = 0; i < channelCalibrationArray.length; i++) {
				// Float i starts at byte i*4; e.g. i = 2 reads bytes 8 to 11, which must lie
				// inside the array.
				if (((i << 2) + 4) <= channelCalibrationBytes.length) {
					// Values are read big-endian regardless of platform byte order.
					channelCalibrationArray[i] = ByteBuffer.wrap(channelCalibrationBytes, i << 2, 4).order(ByteOrder.BIG_ENDIAN).getFloat();
				}
			}
		}
	}

	/**
	 * Return the channelCalibrationArray
	 * 
	 * @return float[] the channelCalibrationArray
	 */
	public float[] getChannelCalibrationArray() { return channelCalibrationArray; }

	/**
	 * 
	 * Set the scalingParam
	 * 
	 * @param String scalingParams
	 */
	public void setScalingParams(String scalingInfo) { this.scalingParams = scalingInfo; }

	/**
	 * 
	 * Return the scalingParams
	 * 
	 * @return String the scalingParams
	 */
	public String getScalingParams() { return scalingParams; }

	/**
	 * 
	 * Set the scaledSeriesName
	 * 
	 * @param String scaledSeriesName
	 */
	public void setScaledSeriesName(String scaledLabel) { this.scaledSeriesName = scaledLabel; }

	/**
	 * 
	 * Return the scaledSeriesName
	 * 
	 * @return String the scaledSeriesName
	 */
	public String getScaledSeriesName() { return scaledSeriesName; }

	/**
	 * Read the OTagDataGroup tag data and save its contents.
	 * 
	 * @param ArrayList group tag list
	 * @param int group List index
	 * @return boolean true means we found and retrieved the tag data
	 */
	public boolean getGroupData(ArrayList tagList, int grpListIdx) {

		//
		// 1) traverse the tag list
		// 2) find and interpret channel group tags at "grpListIdx"

		int grp_index = 0;
		for (int i = 0; i < tagList.size(); i++) {

			// check each tag for a channel group
			OTagData tdata = (OTagData) tagList.get(i);

			// Only tags with this group ID are counted, so grpListIdx counts channel groups, not
			// positions in the whole list.
			if (tdata.getTagID() == 34838) {

				// Counted before the compare, so the first group tag has grp_index 1 and matches
				// grpListIdx 0.
				grp_index++;

				// we have matched the group index; now we update our
				// channel input member fields with group data
				if ((grp_index - 1) == grpListIdx) {

					OTagDataGroup lgroup = (OTagDataGroup) tdata;

					// if real channel
					if ((tdata = lgroup.getTagInGroup(34827, 0)) != null) {
						// Enabled only when the value is exactly 1; any other value leaves the
						// flags as they were, never clearing them.
						if (OLoggerUtilities.convertToInteger(tdata.getTagDataBytes(), 0, tdata.getTagDataSize()) == 1) {
							setEnabled(true);
							setFoundEnabled(true);
						}
					}

					if ((tdata = lgroup.getTagInGroup(34828, 0)) != null) {
						setInstrumentSelected(tdata.getTagDataBytes()[0]);
					}

					if ((tdata = lgroup.getTagInGroup(34971, 0)) != null) {
						setChannelType(tdata.getTagDataBytes()[0]);
					}

					if ((tdata = lgroup.getTagInGroup(34960, 0)) != null) {
						setChannelBitsize(tdata.getTagDataBytes()[0]);
					}

					if ((tdata = lgroup.getTagInGroup(34965, 0)) != null) {
						setEventStateName(new String(tdata.getTagDataBytes()));
					}

					if ((tdata = lgroup.getTagInGroup(34997, 0)) != null) {
						setChannelName(new String(tdata.getTagDataBytes()));
					}

					// older launchers store the high and low state names swapped
					if ((tdata = lgroup.getTagInGroup(34966, 0)) != null) {
						// With no logger the newer ordering applies, so tag 34966 becomes the low
						// name.
						if (logger != null && logger.getLauncherVersion() < 322) setStateHighName(new String(tdata.getTagDataBytes()));
						else setStateLowName(new String(tdata.getTagDataBytes()));
					}

					if ((tdata = lgroup.getTagInGroup(34967, 0)) != null) {
						if (logger != null && logger.getLauncherVersion() < 322) setStateLowName(new String(tdata.getTagDataBytes()));
						else setStateHighName(new String(tdata.getTagDataBytes()));
					}

					if ((tdata = lgroup.getTagInGroup(34841, 0)) != null) {
						setEventStepValue(tdata.getTagFloatValue());
					}

					if ((tdata = lgroup.getTagInGroup(34849, 0)) != null) {
						setUnits(new String(tdata.getTagDataBytes()));
					}

					if ((tdata = lgroup.getTagInGroup(34839, 0)) != null) {
						setGroupIndex(OLoggerUtilities.convertToInteger(tdata.getTagDataBytes(), 0, tdata.getTagDataSize()));
					}

					//
					// Phoenix additional runtime fields
					//
					if ((tdata = lgroup.getTagInGroup(34969, 0)) != null) {
						// A missing tag maps byte 0, so the runtime units are always reset on each
						// read.
						setRuntimeUnits(OChannel.fromRuntimeUnitByteValue(tdata.getTagDataBytes()[0]));
					}
					else {
						setRuntimeUnits(OChannel.fromRuntimeUnitByteValue((byte) 0));
					}

					if ((tdata = lgroup.getTagInGroup(34970, 0)) != null) {
						setRuntimeDescription(OChannel.fromRuntimeDescriptionByteValue(tdata.getTagDataBytes()[0]));
					}
					else {
						// A missing description tag maps byte 2, not 0, unlike the runtime units
						// default.
						setRuntimeDescription(OChannel.fromRuntimeDescriptionByteValue((byte) 2));
					}

					if ((tdata = lgroup.getTagInGroup(34972, 0)) != null) {
						setScalingSelector(tdata.getTagDataBytes()[0]);
					}

					if ((tdata = lgroup.getTagInGroup(34975, 0)) != null) {
						// The tag's int bits are reinterpreted as an IEEE float, not converted
						// numerically.
						setMaxPulseFrequency(Float.intBitsToFloat(tdata.getTagIntValue()));
					}

					if ((tdata = lgroup.getTagInGroup(34980, 0)) != null) {
						setManualCalibrationOption(OChannel.fromStateCalibrationByteValue(tdata.getTagByteValue()));
					}

					if ((tdata = lgroup.getTagInGroup(34977, 0)) != null) {
						setLCDUnits(new String(tdata.getTagDataBytes()));
					}

					if ((tdata = lgroup.getTagInGroup(34982, 0)) != null) {
						setLCDScale(tdata.getTagFloatValue());
					}

					if ((tdata = lgroup.getTagInGroup(34978, 0)) != null) {
						setLCDTimeOfUseMode(tdata.getTagByteValue());
					}

					if ((tdata = lgroup.getTagInGroup(35006, 0)) != null) {
						setChannelStatistics(tdata.getTagByteValue());
					}

					if ((tdata = lgroup.getTagInGroup(35007, 0)) != null) {
						setChannelCalibrationMultiplier(tdata.getTagFloatValue());
					}
					else {
						// Missing multiplier and offset fall back to 1 and 0, which leave a value
						// unchanged when applied.
						setChannelCalibrationMultiplier(1.0f);
					}

					if ((tdata = lgroup.getTagInGroup(35008, 0)) != null) {
						setChannelCalibrationOffset(tdata.getTagFloatValue());
					}
					else {
						setChannelCalibrationOffset(0.0f);
					}

					//
					// CO2 runtime fields
					//
					if ((tdata = lgroup.getTagInGroup(35010, 0)) != null) {
						// The CO2 flags and altitude get explicit defaults so a reused tag never
						// keeps values from an earlier group.
						setUseCO2AutoCal(tdata.getTagBooleanValue());
					}
					else {
						setUseCO2AutoCal(false);
					}

					if ((tdata = lgroup.getTagInGroup(35014, 0)) != null) {
						setUseCO2ManualCal(tdata.getTagBooleanValue());
					}
					else {
						setUseCO2ManualCal(false);
					}

					if ((tdata = lgroup.getTagInGroup(35011, 0)) != null) {
						setUseCO2AltitudeCompensation(tdata.getTagBooleanValue());
					}
					else {
						setUseCO2AltitudeCompensation(false);
					}

					if ((tdata = lgroup.getTagInGroup(35012, 0)) != null) {
						setCO2AltitudeValue(tdata.getTagFloatValue());
					}
					else {
						setCO2AltitudeValue(0.0);
					}

					if ((tdata = lgroup.getTagInGroup(35013, 0)) != null) {
						setIsCO2AltitudeUnitsEnglish(tdata.getTagBooleanValue());
					}
					else {
						setIsCO2AltitudeUnitsEnglish(false);
					}

					if ((tdata = lgroup.getTagInGroup(34865, 0)) != null) {
						setChannelCalibrationArray(tdata.getTagDataBytes());
					}
					else {
						// Passing null keeps any earlier calibration array, since the setter
						// ignores null.
						setChannelCalibrationArray(null);
					}

					//
					// scaling runtime fields
					//
					if ((tdata = lgroup.getTagInGroup(34923, 0)) != null) {
						// Without these tags the scaling fields keep their earlier values, ""
						// after resetDefaults.
						setScalingParams(new String(tdata.getTagDataBytes()));
					}

					if ((tdata = lgroup.getTagInGroup(34922, 0)) != null) {
						setScaledSeriesName(new String(tdata.getTagDataBytes()));
					}

					// Stops at the first matching group; later tags are not examined.
					return true;

				}/* end if the channel with this index */

			} /* end if we found the group tag */

		} /* end for each tag at root of list */

		// Returned when fewer than grpListIdx + 1 group tags exist, including for an empty list.
		return false;

	}/* end getGroupData */

	/**
	 * Reset channel data and assign default values to instance members.
	 * 
	 * @return void
	 */
	private void resetDefaults() {

		// foundEnabled is not reset here; it keeps its field default until a read sets it.
		setEnabled(false);
		setInstrumentSelected((byte) 0);

		setEventStateName("");
		setStateHighName("");
		setStateLowName("");
		setEventStepValue(0.0f);
		setUnits("");
		setScalingParams("");
		setScaledSeriesName("");
		setGroupIndex(0);

		//
		// Phoenix max pulse frequency default
		//
		if (logger != null) {
			// Only Phoenix loggers supply a default; others keep NaN, and so does the no-argument
			// constructor, where logger is null.
			if (logger instanceof OLoggerUSBPhoenix) {
				setMaxPulseFrequency(((OLoggerUSBPhoenix) logger).getMaxPulseFrequency());
			}
		}

	}/* end resetDefaults */

}/* end defs */
