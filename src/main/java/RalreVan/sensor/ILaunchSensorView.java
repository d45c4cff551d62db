/*
 * Declares the settings a launch screen reads and edits for one logger channel: enabling and
 * label, statistics flags, high and low alarm limits with sample counts and mode, unit choices,
 * event, pulse and lockout settings, LCD display values and calibration state. Channels can form a
 * parent and child hierarchy expressed through this same type. Sensor details come through the
 * OExternalSensor mode and type enums and the OSensorChoices filtering options. Only abstract
 * methods are declared, so call order and shared state are left to each implementation.
 */
package RalreVan.sensor;

import RalreVan.OSelectableRange;
import RalreVan.channel.OChannel.STATE_CALIBRATION;
import RalreVan.channel.ObjectId;

import java.util.ArrayList;

public interface ILaunchSensorView {

	public String getPartNumber();

	public boolean isEnabled();

	public void setEnabled(boolean enabled);
	
	public String getLabel();

	public void setLabel(String newLabel);
	
	public String getSensorDescription();
	public boolean isValid();
	public boolean isEditable();
	public boolean isDisplayed();
	
	public boolean isChannelLoggerFiltered();
	
	public boolean isEventBurstLoggingSupported();

	public void setEventBurstLoggingEnabled(boolean	enabled);
	
	public boolean isEventBurstLoggingEnabled();
	
	public void setStatisticsSupported(boolean enabled);
	
	public boolean isStatisticsSupported();
	
	public void setStatisticsMaximum(boolean enabled);
	
	public boolean isStatisticsMaximum();
	
	public void setStatisticsMinimum(boolean enabled);
	
	public boolean isStatisticsMinimum();
	
	public void setStatisticsAverage(boolean enabled);
	
	public boolean isStatisticsAverage();
	
	/**
	 * Unlike the other flag queries this returns the Boolean wrapper, so it can yield null, and
	 * unboxing that into a boolean throws a NullPointerException.
	 */
	public Boolean isAlarmSupported();

	public boolean isLoggersBatteryChannel();

	public void setLCDChannelUnitsSupported(boolean enabled);
	
	public boolean isLCDChannelUnitsSupported();

	/**
	 * The setter says limits and the getter says range, but both carry an OSelectableRange;
	 * OExternalSensor keeps a display range apart from its hardware limits for sensors whose hard
	 * limits exceed what can be shown.
	 */
	public void setMeasurementDisplayLimits(OSelectableRange range);

	public OSelectableRange getMeasurementDisplayRange();

	public boolean isHighAlarmEnabled();
	
	public boolean isLowAlarmEnabled();
	
	public double getAlarmLow();
	
	public double getAlarmHigh();
	
	public double getAlarmLowDisplay();
	
	public double getAlarmHighDisplay();
	
	public short getNumSamplesHighAlarm();
	
	public short getNumSamplesLowAlarm();
	
	public byte getAlarmMode();
	
	public void setHighAlarmEnabled(boolean enabled);
	
	public void setLowAlarmEnabled(boolean enabled);
	
	public void setAlarmLow(double lowValue);
	
	public void setAlarmHigh(double highValue);
	
	public void setNumSamplesHighAlarm(short numSamplesHighAlarm);

	public void setNumSamplesLowAlarm(short numSamplesLowAlarm);

	public void setAlarmMode(byte alarmMode);

	public int getUnitIndex();
	
	public String[] getUnitOptions();
	
	public int getPrefSIUnitIndex();
	
	public int getPrefUSUnitIndex();
	
	public int getChannelTypeIdentifier();

	public void setChannelTypeIdentifier(int channelTypeIdentifier);

	public int getStateType();

	public boolean isParent();
	
	public boolean isChild();
	
	/**
	 * The parent is typed as this same interface, so parent and child channels answer the same
	 * calls.
	 */
	public ILaunchSensorView getParent();
	
	public byte getSensorDeviceID();
	
	public void setSensorDeviceID(byte sensorDeviceID);
	
	public int getSensorTableIndex();
	
	public String getChannelLowDescription();
	
	public void setChannelLowDescription(String channelDescription);
	
	public String getChannelHighDescription();
	
	public void setChannelHighDescription(String channelDescription);
	
	public double getEventStepValue();
	
	public void setEventStepValue(double eventStepValue);
	public String getEventUnits();
	
	public void setEventUnits(String eventUnits);

	public byte getRangeSelection();

	public void setRangeSelection(byte rangeSelection);
	
	public int getBitSize();
	
	public void setBitSize(int bitSize);

	public boolean isLockoutEnabled();
	
	public void setLockoutEnabled(boolean lockoutEnabled);

	public float getMaxPulseFrequency();
	
	public int getLockoutMilliseconds();
	
	public void setLockoutMilliseconds(int lockoutMilliseconds);
	
	/**
	 * OSensorChoices builds per-type sensor lists only for EXTERNAL_CHANNEL; otherwise a choice
	 * holds just the internal sensor.
	 */
	public OExternalSensor.CHANNEL_MODE getChannelMode();

	public OExternalSensor.SENSOR_TYPE[] getChannelSensorTypes();
	
	/**
	 * SENSOR_POSSIBILITIES limits the list to sensors the channel supports, SENSOR_ASSIGNED to
	 * those it is wired or assigned to, SENSOR_ALL to every possible sensor; the raw ArrayList
	 * leaves callers to cast each element.
	 */
	public ArrayList getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS sensorChoiceOption);
	
	public int getChannelNumber();

	public ObjectId getObjectId();
	
	public int getPhysicalChannelNumber();
	
	public STATE_CALIBRATION getStateCalibration();
	
	public boolean supportsManualCalibration();

	public String getLCDUnits();
	
	public float getLCDScale();

	public byte getLCDTimeOfUseMode();
	
	public String getChannelName();
	
	public void setFoundEnabled(boolean b);

	public boolean isFoundEnabled();
}
