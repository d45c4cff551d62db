package RalreVan.channel;

import Milebex.OSwingUtilities;
import Milebex.utilities.DurationFormat;

import Data.IData;
import Data.IDataAbstractFactory;
import Data.IDataFactory;

import Graphing.ULGHelp;

import RalreVan.OArray;
import RalreVan.OIntervalItem;
import RalreVan.OSelectableRange;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLogger;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.measurement.OMeasurement;
import RalreVan.security.OSignParameters;
import RalreVan.sensor.ILaunchSensorView;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;
import RalreVan.sensor.OSensorChoices;
import RalreVan.sensor.OSensorChoices;

import interfaces.SensorListInterface;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * One logger channel: identity, type, data and time arrays, logging intervals, alarms, statistics
 * flags, scaling and sensor details. Most accessors are plain field access; the constructors,
 * clone, unit conversion and time lookups carry the rules.
 */
public class OChannel implements IChannelColumnView,ILaunchSensorView,Cloneable  {
  private static ResourceBundle plotBundle = ResourceBundle.getBundle("Milebex/OPlot");
  protected static ResourceBundle graphingBundle = ResourceBundle.getBundle("Graphing/Graphing");
  
  /**
   * The ID unique to this OChannel.
   */
  private ObjectId objectId;  
  
  /* These fields are not persisted.
   * extraData is used to hold an event and its data.
   */
  private transient boolean dataEvent;
  private transient boolean dataEventNumeric;
  private transient ArrayList extraData;

  
  /**
   * Sets defaults for every field and binds the data factory to dataSetId, so every IData this
   * channel creates later comes from that factory. The logger and measurement stay null until set.
   */
  public OChannel(String dataSetId) {
    longDescription = "";
    shortDescription = "";
    tempRawValue = 0;
    setChannelNumber(0);
    setPhysicalChannelNumber(getChannelNumber());
    bitOffsetInChanData = -1;
    rawBitOffset = 0;
    roundToCount =  2;
    enabled = false;
    real = true;
    setIsDerived(false);
    processed = false;
    external = false;
    sensorTableIndex = -1;
    individualValue = 0.0;
    // Min starts at the largest double so the first addMinMax value always replaces it.
    minimumValue = Double.MAX_VALUE;
    // Max starts at the most negative double so the first addMinMax value always replaces it.
    maximumValue = -Double.MAX_VALUE;
    average = 0.0;
    m_iSecondaryChannels = new int[]{-1, -1, -1 };
    usedInCalculation = false;
    firstSampleTime = Calendar.getInstance();
    // The result is discarded; the call only reads the time zone offset.
    firstSampleTime.getTimeZone().getRawOffset();
    setUseAsSingle(false);
    intervals = new ArrayList();
    setRunningEventValue(0.0);

    // Integer.MIN_VALUE equals the field's own initial value of 0x80000000.
    setDependentValue(Integer.MIN_VALUE);
    setAlarmSupported(false);
    setEventBurstLoggingSupported(false);
    // Set through setters so the constructor leaves the same state a caller would get by calling
    // them.
    setRawTableInverted(true);
    setChannelCalibrationMultiplier(1.0f);
    setChannelCalibrationOffset(0.0f);
    // The default bit size is 12. configure replaces it with the constructor argument.
    setBitSize(12);
    this.dataSetId = dataSetId;
    dataFactory = IDataAbstractFactory.getFactory();
    dataFactory.setId(dataSetId);
    // Every channel starts in internal mode. getChannelMode and getSensorList dereference
    // sensorChoices, so it must not be left null.
    setOSensorChoices(new OSensorChoices(this, OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL));
  }
  
  public OChannel(int bitSize, int reservedIndex,int channelNumber, int channelTypeIdentifier, boolean enabled,OLogger oLogger) {
    // oLogger must be non-null, because its hash code becomes the data set id. The reservedIndex
    // argument is not used.
    this(""+oLogger.hashCode());
    // configure runs after this(...) so the defaults are in place first and are then replaced.
    configure(bitSize, channelNumber, channelTypeIdentifier, enabled, oLogger);
  }  

  public OChannel(int bitSize, int reservedIndex,int channelNumber, int channelTypeIdentifier, boolean enabled,OLogger oLogger, byte sensorDeviceID) {
    // Same as the constructor above, and the sensor device id is stored last.
    this(""+oLogger.hashCode());
    configure(bitSize, channelNumber, channelTypeIdentifier, enabled, oLogger);
    setSensorDeviceID(sensorDeviceID);
  }  
  
  /**
   * Configures the channel's basic settings.
   * 
   * @param bitSize
   * @param channelNumber
   * @param channelTypeIdentifier
   * @param enabled
   * @param oLogger
   */
  private void configure(int bitSize, int channelNumber,int channelTypeIdentifier, boolean enabled,OLogger oLogger) {
    // The cast to byte truncates, so a bitSize above 127 wraps, for example 200 becomes -56, which
    // setBitSize then stores as 0.
    this.setBitSize((byte)bitSize);
    this.setChannelNumber(channelNumber);
    // The physical number starts equal to the logical number and can be changed later through
    // setPhysicalChannelNumber.
    this.setPhysicalChannelNumber(this.getChannelNumber());
    this.channelTypeIdentifier = channelTypeIdentifier;
    this.enabled = enabled;
    // The logger must be assigned before setUSBSerialAndSubSN, which dereferences getOLogger() at
    // once.
    this.oLogger = oLogger;
    // Throws NullPointerException if the logger or its device is null, because of the comm class
    // check.
    setUSBSerialAndSubSN();
    // Replaces the choices created by the this(...) constructor, so the new object also points
    // back to this channel.
    this.setOSensorChoices(new OSensorChoices(this,OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL));
    setChannelCalibrationMultiplier(1.0f);
    setChannelCalibrationOffset(0.0f);
  } 
  
  /**
   * Clones all attributes of this object. 
   */
  @Override
  public Object clone() {
    // super.clone copies fields shallowly. Each mutable member below is copied again so the clone
    // does not share it with this channel.
    try {
      OChannel newChannel = (OChannel) super.clone();
      // The clone keeps the same ObjectId, so a clone and its source compare as the same channel
      // by id.
      newChannel.setObjectId(getObjectId());
      
      if(sensorChoices != null) {
        newChannel.sensorChoices = (OSensorChoices)sensorChoices.clone();
        // The cloned choices still point at the source channel until their parent is reset here.
        newChannel.sensorChoices.setParentChannel(newChannel);
      }
      
      if(this.m_objMeasurement != null)
        newChannel.setMeasurementObj((OMeasurement)getMeasurementObj().clone());

      if(this.sensorData != null)
        newChannel.sensorData = this.sensorData.deepClone();

      if(this.timeData != null)
        newChannel.timeData = this.timeData.deepClone();

      // This shares the same Calendar instance. setFirstSampleTime mutates that instance, so a
      // change through either channel shows in both.
      newChannel.firstSampleTime = getFirstSampleTime();

      if(m_iSecondaryChannels != null) {
        newChannel.m_iSecondaryChannels = m_iSecondaryChannels.clone();
      }
      
      if(secondaryChannelHandles != null) {
        // Gives the clone a fresh array. Without it the clone would add handles into the source's
        // array, or into a full one.
        newChannel.allocateSecondaryChannelHandles();
        ObjectId[] ids = secondaryChannelHandles;
        // Null handles are added too, but the first free slot stays null, so the layout matches
        // the source.
        for(ObjectId handle : ids) {
          newChannel.addSecondaryChannelHandle(handle);
        }
      }
      
      if(signParameters != null) {
        newChannel.signParameters = (OSignParameters)signParameters.clone();
      }
      
      if(intervals != null) {
        // Each OIntervalItem is cloned so that setting intervals on the clone leaves the source
        // untouched.
        newChannel.intervals = new ArrayList(intervals.size());
        for(Object item : intervals) {
          newChannel.intervals.add(((OIntervalItem)item).clone());
        }
      }
      if(m_strCustomInfo != null) {
        newChannel.m_strCustomInfo = new String[m_strCustomInfo.length];
        for(int i = 0; i < m_strCustomInfo.length; i++) {
          // Strings are immutable, therefore the same reference can be used.
          newChannel.m_strCustomInfo[i] = this.m_strCustomInfo[i];  
        }
      }
      if(dataOArray != null) {
        newChannel.dataOArray = (OArray)dataOArray.clone();
      }
      if(eventTimeOArray != null) {
        newChannel.eventTimeOArray = (OArray)eventTimeOArray.clone();
      }
      if(m_dblAlarmValues != null) {
        newChannel.m_dblAlarmValues = m_dblAlarmValues.clone();
      }
      
      if(this.getStartTimes() != null) {
        // This is a shallow ArrayList copy, so the list elements are shared with the source.
        newChannel.setStartTimes((ArrayList)this.getStartTimes().clone());
      }
      
      return newChannel;
    } 
    catch (Exception e) {
      // Any failure, including in a member's clone, returns null. convertToUnits does not check
      // for null.
      return null;
    }
  }
  
  /** 
   * Defines the native LCD units.
   */
  private String lcdUnits = "";

  /**
   * Defines the LCD table scaling per unit. 
   */
  private float lcdScale;

  /** Defines the field that allows selection of the channel to light for time of use display. */
  private byte lcdTimeOfUseMode;

  /** Defines the state of whether time of use and units are supported. */
  private boolean lcdChannelUnitsSupported;
  
  /** 
   * Defines the minimum and maximum values a user can choose to select for display units.
   */
  
  private OSelectableRange measurementDisplayRange;
  
  /**
   * Null only between field initialization and the constructor's setOSensorChoices, or after an
   * explicit set(null). Readers below assume it is non-null.
   */
  private OSensorChoices sensorChoices = null;
  
  /**
   * Sets the available user-selectable LCD units. 
   * @param units String
   */
  public void setLCDUnits(String units) {
    lcdUnits = units;
  }
  /**
   * Gets the available user-selectable LCD units.
   * @return String
   */
  @Override
  public String getLCDUnits() {
    return lcdUnits;
  }

  /**
   * Sets the LCD table scaling for each available unit.
   * @param value float
   */
  public void setLCDScale(float value) {
    lcdScale = value;
  }
  
  /**
   * Gets the LCD table scaling for each available unit.
   * @return float
   */
  @Override
  public float getLCDScale() {
    return lcdScale;
  }
  
  /**
   * Sets the field that selects the channel to light on the display for time of use. 
   * @param mode byte
   */
  public void setLCDTimeOfUseMode(byte mode) {
	  lcdTimeOfUseMode = mode;
  }

  /**
   * Gets the field that selects the channel to light on the display for time of use.
   * @return byte
   */
  @Override
  public byte getLCDTimeOfUseMode() {
    return lcdTimeOfUseMode;
  }
  
  /**
   * Sets the state of whether time of use and units are supported.
   * @param value boolean
   */
  @Override
  public void setLCDChannelUnitsSupported(boolean value) {
    lcdChannelUnitsSupported = value;
  }

  /**
   * Indicates whether channel units are supported.
   * @return boolean
   */
  @Override
  public boolean isLCDChannelUnitsSupported() {
    return lcdChannelUnitsSupported;
  }
  
  /**
   * Sets the minimum and maximum values for the allowable range of values for 
   * this channel.
   * 
   * @param range
   */
  @Override
  public void setMeasurementDisplayLimits(OSelectableRange range) {
    measurementDisplayRange = range;
  }

  /**
   * Gets the minimum and maximum values for the allowable range of values for 
   * this channel.
   * 
   * @return OSelectableRange
   */
  @Override
  public OSelectableRange getMeasurementDisplayRange() {
    return measurementDisplayRange;
  }
  
  /**
   * Defines the lockout setting 
   */
  private boolean lockoutEnabled = false;
  
  /**
   * Indicates whether lockout is enabled or disabled.
   * @return boolean True indicates enabled, false indicates disabled.
   */
  @Override
  public boolean isLockoutEnabled() { return this.lockoutEnabled;  }
  
  /**
   * Enables or disables the lockout setting.
   * @param enabled
   */
  @Override
  public void setLockoutEnabled(boolean enabled) { this.lockoutEnabled = enabled;  }
  
  /**
   * Only a getter and setter touch this field; nothing here checks its range.
   */
  private float maxPulseFrequency = 0;
  
  @Override
  public float getMaxPulseFrequency() { return this.maxPulseFrequency; }
  
  public void setMaxPulseFrequency( float frequency ) { this.maxPulseFrequency = frequency; }
  
  /**
   * This contains the name of the state configured for the either the open 
   * or closed state of the Instant State Channel state configuration structure.
   */
  private String statusStateName;
  
  /**
   * Gets the name of the state configured for the either the open or closed 
   * state of the Instant State Channel state configuration structure.
   * @return String
   */
  public String getStatusStateName() {
    return statusStateName;
  }
  
  /**
   * Sets the name of the state configured for the either the open or closed 
   * state of the Instant State Channel state configuration structure.
   * @param name
   */
  public void setStatusStateName(String name) {
    statusStateName = name;
  }
  
  /**
   * The channel's defined name. Can be null or empty.
   */
  private String channelName;

  /**
   * Sets the channel name.
   * @param channelName
   */
  public void setChannelName(String channelName) {
    if(channelName == null) {
      // A null name is stored as "", so getChannelName never returns null after this setter has
      // run.
      channelName = "";
    }
    this.channelName = channelName;
    
  }

  /**
   * Gets the channel's name.   
   */
  @Override
  public String getChannelName() {
    // channelName can still be null if the setter was never called, so it is checked again here.
    if(this.channelName != null) {
      return this.channelName;
    }
    return "";
  }    
  /**
   * Specifies if this channel is one that is part of an access interval 
   * restriction. 
   */
  private boolean accessIntervalRestriction = false;
  
  /**
   * Defines if this channel is one that is part of an access interval 
   * restriction. A value of true indicates it is an access restriction.
   * 
   * @param isRestrictionChan boolean
   */
  public void setIsAccessIntervalRestriction(boolean isRestrictionChan) {
    accessIntervalRestriction = isRestrictionChan;
  }
  
  /**
   * Indicates if this channel is one that is part of an access interval 
   * restriction. 
   */
  public boolean isAccessIntervalRestriction() {
    return accessIntervalRestriction;
  }
  
  
  private boolean accessIntervalError = false;

  /**
   * Specifies if there is an error for this channel associated with 
   * the access restrictions.
   * 
   * @param isRestrictionError boolean
   */
  public void setIsAccessIntervalError(boolean isRestrictionError) {
    accessIntervalError = isRestrictionError;
  }
  
  /**
   * Gets whether or not the error exists in the access restrictions 
   * for this channel. 
   * @return boolean
   */
  public boolean isAccessRestrictionError() {
    return accessIntervalError;
  }
  
  private int accessRestrictionInterval = 0;
  /**
   * Specifies an Access Interval Restriction (in seconds) for a channel.
   * @param accessRestrictionInterval int
   */
  public void setAccessRestrictionInterval(int accessRestrictionInterval) {
    this.accessRestrictionInterval = accessRestrictionInterval;
  }
  
  /**
   * Gets an Access Interval Restriction (in seconds) for a channel.
   * @return int
   */
  public int getAccessRestrictionsIntervalSeconds() {
    return accessRestrictionInterval;
  }  
  
  private String accessIntervalRestrictionMessageTitle = "";
  /**
   * Specifies the text above an Access Interval Restriction message.
   * @param accessIntervalRestrictionMessageTitle String
   */
  public void setAccessIntervalRestrictionMessageTitle(String accessIntervalRestrictionMessageTitle) {
    this.accessIntervalRestrictionMessageTitle = accessIntervalRestrictionMessageTitle;
  }  
  
  /**
   * Gets the text above an Access Interval Restriction message.
   * @return String
   */
  public String getAccessIntervalRestrictionMessageTitle() {
    return accessIntervalRestrictionMessageTitle;
  }  
  
  private String accessIntervalRestrictionMessage = "";
  /**
   * Specifies the message for an Access Interval Restriction.
   * @param accessIntervalRestrictionMessage String
   */
  public void setAccessIntervalRestrictionMessage(String accessIntervalRestrictionMessage) {
    this.accessIntervalRestrictionMessage = accessIntervalRestrictionMessage;
  }  
  
  /**
   * Gets the message for an Access Interval Restriction.
   * @return String
   */
  public String getAccessIntervalRestrictionMessage() {
    return accessIntervalRestrictionMessage;
  }  
  
  /**
   * The index/ordinal of the first event in the channel.
   */
  private int firstEventIndex;

  /**
   * Gets the first event index.
   * @return int
   */
  public int getFirstEventIndex() {
    return firstEventIndex;
  }

  /**
   * Sets the channel's first event index/ordinal.
   * @param firstEventIndex int
   */
  public void setFirstEventIndex(int firstEventIndex) {
    this.firstEventIndex = firstEventIndex;
  }
  
  /**
   * Specifies the channel's runtime accumulator in seconds
   */
  private int runtimeAccumulator;

  /**
   * Gets the channel's current runtime accumulator's value in seconds.
   * @return int
   */

  public int getRuntimeAccumulator() {
    return runtimeAccumulator;
  }

  /**
   * Sets the channel's current runtime accumulator in seconds.
   * @param runtimeAccumulator int
   */
  public void setRuntimeAccumulator(int runtimeAccumulator) {
    this.runtimeAccumulator = runtimeAccumulator;
  }

  private int physicalChannelNumber = 0;
  @Override
  public int getPhysicalChannelNumber() {
    return physicalChannelNumber;
  }
  public void setPhysicalChannelNumber(int physicalChannelNumber) {
    this.physicalChannelNumber = physicalChannelNumber;
  }

  public OSensorChoices getOSensorChoices() {
    return sensorChoices;
  }

  public void setOSensorChoices(OSensorChoices sensorChoices) {
    this.sensorChoices = sensorChoices;
  }
  
  @Override
  public OExternalSensor.CHANNEL_MODE getChannelMode() {
    // Throws NullPointerException if the sensor choices were set to null.
    return this.getOSensorChoices().getChannelMode();
  }
  
  @Override
  public OExternalSensor.SENSOR_TYPE[] getChannelSensorTypes() {
    // In external mode the result lists one sensor type per choice, in list order. Otherwise it
    // holds only the internal sensor's type.
    if (this.getOSensorChoices().getChannelMode() == OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL) {
      OExternalSensor.SENSOR_TYPE[] sensorChoicesStrings = new OExternalSensor.SENSOR_TYPE[this.getOSensorChoices().getOSensorChoiceList().size()];
      for (int ii=0; ii < this.getOSensorChoices().getOSensorChoiceList().size(); ii++) {
        sensorChoicesStrings[ii] = ((OSensorChoices.OSensorChoice)this.getOSensorChoices().getOSensorChoiceList().get(ii)).getSensorType();
      }
      return sensorChoicesStrings;
    }
    else {
      // Requires a non-null internal sensor in internal mode.
      return new OExternalSensor.SENSOR_TYPE[] {this.getOSensorChoices().getInternalSensor().getChannelType()};
    }
  }

    @Override
    public ArrayList getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS sensorChoiceOptions) {
        // Internal mode returns a single-element list with the internal sensor, whatever option is
        // passed.
        ArrayList externalSensorSubNumbers = new ArrayList();
        
        OSensorChoices choices = this.getOSensorChoices();
        
        if(choices.getChannelMode() == OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL) {
            externalSensorSubNumbers.add(choices.getInternalSensor());
            return externalSensorSubNumbers;
        }
        
        switch (sensorChoiceOptions) {
            case SENSOR_POSSIBILITIES:
                for (int ii = 0; ii < choices.getOSensorChoiceList().size(); ii++) {
                    OSensorChoices.OSensorChoice chooser = (OSensorChoices.OSensorChoice) choices.getOSensorChoiceList().get(ii);
                    
                    for (int jj = 0; jj < chooser.getExternalSensors().size(); jj++) {
                        OExternalSensor ext = (OExternalSensor)chooser.getExternalSensors().get(jj);
                        // contains depends on OExternalSensor.equals, so two equal sensors from
                        // different choices appear once.
                        if (!externalSensorSubNumbers.contains(ext)) {
                            externalSensorSubNumbers.add(ext);
                        }
                    }
                }
                break;
            case SENSOR_ASSIGNED:
                for (int ii = 0; ii < choices.getOSensorChoiceList().size(); ii++) {
                    OSensorChoices.OSensorChoice chooser = (OSensorChoices.OSensorChoice) choices.getOSensorChoiceList().get(ii);
                    for (int jj = 0; jj < chooser.getExternalSensors().size(); jj++) {
                        OExternalSensor ext = (OExternalSensor)chooser.getExternalSensors().get(jj);
                        // Returns at the first sensor whose identifier equals this channel's
                        // device id. With no match the list is empty.
                        if (ext.getIdentifier() == this.getSensorDeviceID()) {
                            externalSensorSubNumbers.add(ext);
                            return externalSensorSubNumbers;
                        }
                    }
                }
                break;
            // Any other option gives an empty list in external mode.
            default:
                // Do nothing
        }
        
        return externalSensorSubNumbers;
        
    }

  /**
   * Defines the channel state type.
   * @see values listed at the end of this document.
   */
  private int stateType = CHAN_STATE_TYPE_STATE;

  /**
   * Gets the current channel's state type.
   * @return int
   */
  @Override
  public int getStateType() { return stateType; }

  /**
   * Sets the current channel's state type.
   * @param stateType int
   */
  public void setStateType(int stateType) {
    this.stateType = stateType;
  }
  
  /**
   * Defines if this channel supports manual calibration.
   */
  private boolean supportsManualCalibration = false;

  /**
   * Indicates whether this channel supports manual calibration.
   * @return boolean
   */
  @Override
  public boolean supportsManualCalibration() {
    return supportsManualCalibration;
  }

  /**
   * Sets whether this channel supports manual calibration.
   * @param supportsManualCalibration boolean
   */
  public void setSupportsManualCalibration(boolean supportsManualCalibration) {
    this.supportsManualCalibration = supportsManualCalibration;
  }
 
  /**
   * Defines if the current channel has event burst logging enable.  A true 
   * value indicates the channel is in event burst logging mode. 
   */
  private boolean eventBurstLoggingEnabled = false;

  /**
   * Gets a true/false flag that indicates whether this channel has event  
   * burst logging enable. 
   * @return boolean True - indicates enabled, False - indicates disabled.  
   */
  @Override
  public boolean isEventBurstLoggingEnabled() {
    return eventBurstLoggingEnabled;
  }

  /**
   * Sets a flag that indicates whether this channel has event burst logging 
   * enable. 
   * @param eventBurstLoggingEnabled boolean True - indicates enabled, False - indicates disabled.  
   */
  @Override
  public void setEventBurstLoggingEnabled(boolean eventBurstLoggingEnabled) {
    this.eventBurstLoggingEnabled = eventBurstLoggingEnabled;
  }

  /**
   * A flag that indicates whether this channel has event burst logging 
   * support, i.e. whether the sensor attached to this event channel can 
   * perform event burst logging.
   */
  private boolean eventBurstLoggingSupported = false;

  /**
   * Gets whether or not this channel has event burst logging support.
   * @return boolean
   */
  @Override
  public boolean isEventBurstLoggingSupported() {
    return eventBurstLoggingSupported;
  }

  /**
   * Sets whether or not this channel has event burst logging support.
   * @param eventBurstLoggingSupported boolean
   */
  public void setEventBurstLoggingSupported(boolean eventBurstLoggingSupported) {
    this.eventBurstLoggingSupported = eventBurstLoggingSupported;
  }
  
  //Contains all bitwise "anded" values for channel range bit flags
  private byte rangeSelection = (byte)0xFF;
  
  @Override
  public byte getRangeSelection() { return this.rangeSelection; }
  
  @Override
  public void setRangeSelection(byte value) { this.rangeSelection = value; }
  
  /**
   * A Boolean setting that indicates whether channel statistics are supported 
   * or not. 
   */
  private boolean statisticsSupported;

  /**
   * Sets a Boolean setting that indicates whether channel statistics are 
   * supported or not. 
   * @param statisticsSupported boolean
   */
  @Override
  public void setStatisticsSupported(boolean statisticsSupported) {
    this.statisticsSupported = statisticsSupported;
  }

  /**
   * Gets a Boolean setting that indicates whether channel statistics are 
   * supported or not. 
   * @return boolean
   */
  @Override
  public boolean isStatisticsSupported() {
    return statisticsSupported;
  }

  /**
   * A Boolean setting that indicates whether a maximum value is reported by the channel or not. 
   */
  private boolean statisticsMaximum;

  /**
   * Sets a Boolean setting that indicates whether a maximum value is reported by the channel or not. 
   * @param statisticsMaximum boolean
   */
  @Override
  public void setStatisticsMaximum(boolean statisticsMaximum) {
    this.statisticsMaximum = statisticsMaximum;
  }

  /**
   * Gets a Boolean setting that indicates whether a maximum value is reported by the channel or not. 
   * @return boolean
   */
  @Override
  public boolean isStatisticsMaximum() {
    return statisticsMaximum;
  }

  /**
   * A Boolean setting that indicates whether a minimum value is reported by the channel or not. 
   */
  private boolean statisticsMinimum;

  /**
   * Sets a Boolean setting that indicates whether a minimum value is reported by the channel or not. 
   * @param statisticsMinimum boolean
   */
  @Override
  public void setStatisticsMinimum(boolean statisticsMinimum) {
    this.statisticsMinimum = statisticsMinimum;
  }

  /**
   * Gets a Boolean setting that indicates whether a minimum value is reported by the channel or not. 
   * @return boolean
   */
  @Override
  public boolean isStatisticsMinimum() {
    return statisticsMinimum;
  }

  /**
   * A Boolean setting that indicates whether an average value is reported by the channel or not. 
   */
  private boolean statisticsAverage;

  /**
   * Sets a Boolean setting that indicates whether an average value is reported by the channel or not. 
   * @param statisticsAverage boolean
   */
  @Override
  public void setStatisticsAverage(boolean statisticsAverage) {
    this.statisticsAverage = statisticsAverage;
  }

  /**
   * Gets a Boolean setting that indicates whether an average value is reported by the channel or not. 
   * @return boolean
   */
  @Override
  public boolean isStatisticsAverage() {
    return statisticsAverage;
  }

  /**
   * A Boolean setting that indicates whether a standard deviation value is reported by the channel or not. 
   */
  private boolean statisticsStdDev;

  /**
   * Sets a Boolean setting that indicates whether a standard deviation value is reported by the channel or not. 
   * @param statisticsStdDev boolean
   */
  public void setStatisticsStdDev(boolean statisticsStdDev) {
    this.statisticsStdDev = statisticsStdDev;
  }

  /**
   * Gets a Boolean setting that indicates whether a standard deviation value is reported by the channel or not. 
   * @return boolean
   */
  public boolean isStatisticsStdDev() {
    return statisticsStdDev;
  }

  /**
   * Sets the channel's statistics bits.
   * @param chStatsBits byte
   */
  public void setChannelStatisticsBits(byte chStatsBits) {
    // Set channel statistics:
    if(chStatsBits != -1) {
      // Bit layout: 0x01 maximum, 0x02 minimum, 0x04 average, 0x08 standard deviation.
      // getChannelStatisticsBits builds the same layout.
      if((chStatsBits & 0x01) > 0)
        setStatisticsMaximum(true);
      if((chStatsBits & 0x02) > 0)
        setStatisticsMinimum(true);
      if((chStatsBits & 0x04) > 0)
        setStatisticsAverage(true);
      if((chStatsBits & 0x08) > 0)
        setStatisticsStdDev(true);
    }
  }
  
  /**
   * Gets the channel's statistics bits.
   * @return byte
   */
  public byte getChannelStatisticsBits() {
    // For example, with max, average and std dev set, 1 + 4 + 8 gives 13 (0x0D).
    byte chStatsBits = 0;
    // Get the channel statistics: 
    if(isStatisticsMaximum())
      chStatsBits = 1;
    if(isStatisticsMinimum())
      chStatsBits += 2;
    if(isStatisticsAverage())
      chStatsBits += 4;
    if(isStatisticsStdDev())
      chStatsBits += 8;
    
    return chStatsBits;
  }

  /**
   * Indicates if the user can calibrate this channel.
   */
  private boolean channelCalibrationNeeded;

  /**
   * Sets whether the user can calibrate this channel.
   * @param channelCalibration boolean
   */
  public void setChannelCalibrationNeeded(boolean channelCalibration) {
    this.channelCalibrationNeeded = channelCalibration;
  }

  /**
   * Indicates if the user can calibrate this channel.
   * @return boolean
   */
  public boolean isChannelCalibrationNeeded() {
    return channelCalibrationNeeded;
  }

  /**
   * The user configurable multiplier for this channel.
   */
  private float channelCalibrationMultiplier;

  /**
   * Sets the user configurable multiplier for this channel.
   * 
   * @param channelCalibrationMultiplier float
   */
  public void setChannelCalibrationMultiplier(float channelCalibrationMultiplier) {
    this.channelCalibrationMultiplier = channelCalibrationMultiplier;
  }

  /**
   * Gets the user configurable multiplier for this channel.
   * @return float
   */
  public float getChannelCalibrationMultiplier() {
    return channelCalibrationMultiplier;
  }

  /**
   * The user configurable offset for this channel.
   */
  private float channelCalibrationOffset;

  /**
   * Sets the user configurable offset for this channel.
   * @param channelCalibrationOffset float
   */
  public void setChannelCalibrationOffset(float channelCalibrationOffset) {
    this.channelCalibrationOffset = channelCalibrationOffset;
  }

  /**
   * Gets the user configurable offset for this channel.
   * @return float
   */
  public float getChannelCalibrationOffset() {
    return channelCalibrationOffset;
  }

  /**
   * Collection of start times of this channel.
   */
  private ArrayList startTimes;

  /**
   * Gets an array list of start times.
   * @return ArrayList
   */
  public ArrayList getStartTimes() {
    return startTimes;
  }

  /**
   * Sets an array list of start times.
   * @param startTimes ArrayList
   */
  public void setStartTimes(ArrayList startTimes) {
    this.startTimes = startTimes;
  }

  @Override
  public ObjectId getObjectId() {
  	return objectId;
  }
  
  /**
   * Gets the handle (object id) of this channel.
   * @return ObjectId
   */
  public ObjectId getHandle() {
    return this.getObjectId();
  }
  
  public void setObjectId(ObjectId id) {
    this.objectId = id;
  }
  
  /**
   * Defines if this channel uses real values for the limits.
   */
  private boolean usesRealForLimits = false;

  /**
   * Gets whether this channel uses real values for the limits.
   * @return boolean
   */
  public boolean usesRealForLimits() {
    return usesRealForLimits;
  }

  /**
   * Sets whether this channel uses real values for the limits.
   * @param usesRealForLimits boolean
   */
  public void setUsesRealForLimits(boolean usesRealForLimits) {
    this.usesRealForLimits = usesRealForLimits;
  }
  
  private YAMLSeriesType yamlSeriesType = YAMLSeriesType.YAML_Unknown;

  public YAMLSeriesType getYAMLSeriesType() {
    return yamlSeriesType;
  }
  
  public void setYAMLSeriesType(YAMLSeriesType seriesType) {
    this.yamlSeriesType = seriesType;
  }
  
  /**
   * Reset array for garbage collection.
   */
  public void deleteCollections() {
    // The time data, arrays and secondary handles are kept. getSensorData afterwards creates a
    // fresh empty array sized by the sample count.
    this.sensorData = null;
    this.m_iSecondaryChannels = null;

    if(intervals != null) {
      intervals.clear();
      // After this, the interval methods that call intervals.size() throw NullPointerException
      // until new intervals are set.
      intervals = null;
    }
  }
  
  /** Holds long description of channel */
  private String longDescription;
  
  /**
   * Gets the long description of the channel, preferring the measurement's long property.
   * @return String
   */
  public String getLongDescription() {
    // Prefers the measurement's long property when it is non-empty. A missing measurement throws
    // NullPointerException, which is caught, so the stored description is returned.
    try {
      String longProp = getMeasurementObj().getLongProp();
      if(longProp != null && !"".equals(longProp)) {
        return longProp;
      }
    }
    catch(Exception e) {
      return longDescription;

    }

    return longDescription;
  }
  
  /** Holds short description of channel */
  private String shortDescription;
  
  /**
   * Gets short description of channel.
   * @return String
   */
  @Override
  public String getShortDescription() {
    // Same fallback rule as getLongDescription, using the measurement's short property.
    try {
      String prop = getMeasurementObj().getProp();
      if(prop != null && !"".equals(prop)) {
        return prop;
      }
    }
    catch(Exception e) {
      return shortDescription;

    }

    return shortDescription;
  }
  
  /**
   * Gets the sensor description.
   * @return String
   */
  @Override
  public String getSensorDescription() {
    String sensorDescription = null;
    // if this is a state, event, or runtime channel, get the name
    if(getChannelTypeIdentifier() == CHAN_TYPE_STATE ||getChannelTypeIdentifier() == CHAN_TYPE_EVENT || getChannelTypeIdentifier() == CHAN_TYPE_RUNTIME) {
      sensorDescription = getEventOrStateName();
    }
    if(sensorDescription == null) {
      return getLongDescription();
    }
    return sensorDescription;
  }
  
  /** True if the current channel is the logger's battery channel */
  private boolean loggersBatteryChannel = false;
  
  /**
   * Returns true if the current channel is the logger's battery channel.
   * @return boolean
   */
  public boolean isThisABattery() {
    return loggersBatteryChannel;
  }
  
  /**
   *   Gets the measurement channel's display units.
   * @return String
   */
  public String getCurrentUnit() {
    try {
      // Event channels take their units from eventUnits, not from the measurement. Any exception,
      // such as no measurement, yields "".
      if(getChannelTypeIdentifier() == OChannel.CHAN_TYPE_EVENT) {
        return getEventUnits();
      }
      return getMeasurementObj().getCurrentUnit();
    }
    catch(Exception e) {
      return "";
    }
  }
  
  @Override
  public String getUnitName() {
    return getCurrentUnit();
  }

  /**
   * Gets a string array of available channel display units. 
   * @return String[]
   */
  @Override
  public String[] getUnitOptions() {
    String[] returnValue = null;
    try {
      if(getChannelTypeIdentifier() == OChannel.CHAN_TYPE_EVENT) {
        returnValue = new String[1];
        returnValue[0] = getEventUnits();
      }
      else {
        returnValue = getMeasurementObj().getUnitOptions();
      }
    }
    catch(Exception e) {
      // On failure a single-element array holding "" is returned, so callers always get at least
      // one entry.
      returnValue = new String[1];
      returnValue[0] = "";
    }
    return returnValue;
    
  }
  
  /**
   * Gets the channel's current unit index.
   * @return int
   */
  @Override
  public int getUnitIndex() {
    try {
      return getMeasurementObj().getUnitIndex();
    }
    catch(Exception e) {
      // Index 0 is the fallback when no measurement is assigned.
      return 0;
    }
  }
  
  /**
   * Gets the unit index of the preferred US units.
   * @return int
   */
  @Override
  public int getPrefUSUnitIndex() {

    try {
      return getMeasurementObj().getPrefUSUnitIndex();
    }
    catch(Exception e) {
      return 0;
    }
  }

  /**
   * Gets the unit index of the preferred SI units.
   * @return int
   */
  @Override
  public int getPrefSIUnitIndex() {
    try {
      return getMeasurementObj().getPrefSIUnitIndex();
    }
    catch(Exception e) {
      return 0;
    }
  }

  /**
   * Gets The assigned measurement object.
   * @return OMeasurement
   */
  public OMeasurement getMeasurementObj() {
    return m_objMeasurement;
  }

  /**
   * Sets the assigned measurement object.
   * @param measurementObj
   */
  public void setMeasurementObj(OMeasurement measurementObj) {
    m_objMeasurement = measurementObj;
  }

  public String getMeasurementClassname() {
    // Throws NullPointerException when no measurement is set; unlike the unit getters, this one
    // does not catch it.
    return getMeasurementObj().getClass().getName();  
  }
  
  /** Holds the Channel type Identifier. See Constants. */
  private int channelTypeIdentifier;
  @Override
  public int getChannelTypeIdentifier() {
    return channelTypeIdentifier;
  }

  @Override
  public void setChannelTypeIdentifier(int channelTypeIdentifier) {
    // Throw an exception if invalid.
    if(channelTypeIdentifier > OChannel.MAX_CHAN_TYPE_ID || channelTypeIdentifier < OChannel.MIN_CHAN_TYPE_ID) {
      throw new IllegalArgumentException("Identifier out of bounds: " + channelTypeIdentifier);
   }
    this.channelTypeIdentifier = channelTypeIdentifier;
  }

  /** The channel's size in bits. */
  private int bitSize;

  /**
   * Gets the channel's size in bits used to store this channel's data. 
   * @return int
   */
  @Override
  public int getBitSize() {
    return this.bitSize;
  }
  
  /**
   * Allows for the setting of the bit size.
   * @param bitSize
   */
  @Override
  public void setBitSize(int bitSize) {
    if(bitSize < 0) {
      
      // A negative size is stored as 0 rather than rejected.
      this.bitSize = 0;
      return;
    }
    this.bitSize = bitSize;
  }

  /**
   * -1 means the offset into the logger's data has not been set.
   */
  private int bitOffsetInChanData = -1;
  /**
   * Gets the channel's offset in bits into the logger's data.
   * @return int
   */
  public int getBitOffsetInChanData() {
    return bitOffsetInChanData;
  }

  /**
   * Used to set the bit position for this channel's data in the logger's data.
   * @param bitOffsetInChanData
   */
  public void setBitOffsetInChanData(int bitOffsetInChanData) {
    this.bitOffsetInChanData = bitOffsetInChanData;
  }
  
  /** The channel's minimum value.*/
  private double minimumValue = Double.MAX_VALUE;
  /**
   * Gets the channel's minimum value.
   * @return double
   */
  public double getMinimumValue() {
    return minimumValue;
  }

  /** The channel's maximum value.*/
  private double maximumValue = Double.MIN_VALUE;
  /**
   * Gets the channel's maximum value.
   * @return double
   */
  public double getMaximumValue() {
    return maximumValue;  
  }
  
  /**
   * Updates the minimum and maximum values with the given value.
   * @param value
   */
  public void addMinMax(double value) {
    // Only widens the range, so it must see every sample before min and max are valid. The
    // sentinels hold until the first value.
    if (getMinimumValue() > value) {
      setChannelMin(value);
    }
    if (getMaximumValue() < value) {
      setChannelMax(value);
    }
  }

  
  /**
   * For channels collected via USB, the pair [SN, Subsensor Number] 
   * uniquely identifies a channel. In this method, if OLogger is a 
   * USB logger, then the serial number and a subsensor number 
   * are set. 
   */
  public void setUSBSerialAndSubSN() {
    // If the logger is a USB logger and not a serial logger
    if ((getOLogger().getDevice().getCommClass() == 2)
      && !(getOLogger() instanceof OLoggerOSER)) {
      if(isReal()) {
        if(getOLogger() != null) {
          setSerialNumber(getOLogger().getSerialNumber());
        }
        // For USB channels the subsensor number is the channel number, which together with the
        // serial number identifies the channel.
        setSubSensorNumber(getChannelNumber());
      }
    }
  }
  
  /**
   * Sets the channel's maximum value. 
   * @param maximumValue
   */
  public void setChannelMax(double maximumValue) {
    this.maximumValue = maximumValue; 
  }

  /**
   * Sets the channel's minimum value. 
   * @param minimumValue
   */
  public void setChannelMin(double minimumValue) {
    this.minimumValue = minimumValue;
  }
  
  /**
   * Sets the channel's long description.
   * This should be language dependent.
   * @param longDescription
   */
  public void setLongDescription(String longDescription) {
    this.longDescription = longDescription;
  }

  /**
   * Sets the channel's short description.
   * Example: Force °C
   * This should be language dependent.
   * @param shortDescription
   */
  public void setShortDescription(String shortDescription) {
    this.shortDescription = shortDescription;
  }

  /** True if this channel is enabled */
  private boolean enabled = false;
  
  /**
   * Returns true if this channel is enabled.
   * @return boolean
   */
  @Override
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets whether this channel is enabled.
   * @param enabled boolean
   */
  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** True if this channel was found enabled in a logger */
  private boolean foundEnabled = false;

  @Override
  public boolean isFoundEnabled() { 
    return foundEnabled;  
  }
  
  @Override
  public void setFoundEnabled(boolean foundEnabled) {
    this.foundEnabled = foundEnabled;
  }

  /** True if this channel is a derived parent */
  private boolean derivedParent;
  
  /**
   * Returns true if this channel is the parent channel of a pair.
   * @return boolean
   */
   public boolean isDerivedParent() {
     return derivedParent;
   }
   
   /**
    * Sets to true if this channel is the parent channel of a pair.
    * @param derivedParent boolean
    */
   public void setIsDerivedParent(boolean derivedParent) {
    this.derivedParent = derivedParent;    
  }

   /** The channel's rounding value.*/
   private int roundToCount = 2;

   /**
    * Gets the channel's rounding value.
    * @return int
    */
   public int getRoundToCount() {
     return roundToCount;
   }

   /**
    * Sets the channel's rounding value.
    * @param roundToCount int
    */
   public void setRoundToCount(int roundToCount) {
     this.roundToCount = roundToCount;
   }

  /**
   * Gets the display format of the measurement object for its current unit.
   * @return String
   */
  public String getValuePattern() {
    // Throws NullPointerException when no measurement is set.
    return getObjMeasurement().getDisplayFormat(getObjMeasurement().getUnitIndex());    
  }

  /**
   * Gets the display format for the channel.
   * @return String
   */
  @Override
  public String getDisplayFormat() {
    return getValuePattern();
  }

  /**
   * Gets the custom formatter for durations.
   * @return NumberFormat
   */
  @Override
  public NumberFormat getCustomFormatter() {
    String timeLabel = plotBundle.getString("time");
    NumberFormat customFormatter = null;

    // Runtime channels not shown in percent, and state-filter channels whose unit matches the
    // localized "time" label, are formatted as durations. All other channels get null, meaning the
    // default formatter.
    if(getChannelTypeIdentifier() == CHAN_TYPE_RUNTIME && getUnitName().indexOf("%") < 0)
      customFormatter = new DurationFormat(graphingBundle.getString("time.display.format"), ":", false);
    else if(getChannelTypeIdentifier() == CHAN_TYPE_STATE_FILTER && timeLabel.equalsIgnoreCase(getUnitName()))
      customFormatter = new DurationFormat(graphingBundle.getString("time.display.format"), ":", false);
    
    return customFormatter;
  }  
  
  /**
   * Gets the non-formatted units (ex: "sec", ...).
   * @return String
   */
  @Override
  public String getNonformattedUnits() {
    // Uses the same conditions as getCustomFormatter. It returns null, not "", for other channels.
    String localizedSecond = null;
    String timeLabel = plotBundle.getString("time");
    
    if(getChannelTypeIdentifier() == CHAN_TYPE_RUNTIME && getUnitName().indexOf("%") < 0) {
      localizedSecond = "sec";
    }
    else if(getChannelTypeIdentifier() == CHAN_TYPE_STATE_FILTER && timeLabel.equalsIgnoreCase(getUnitName())) {
      localizedSecond = "sec";
    }
    
    return localizedSecond;
  }  
  
  
  /**
   * Retrieves the temporarily measured but not yet converted raw data value for this Channel.  
   * @return int
   */
  public int getTempRawValue() {
    return tempRawValue;
  }

  public void setTempRawValue(int tempRawValue) {
    this.tempRawValue = tempRawValue;
  }
  
  private int tempRawValue = 0;   
  
  private byte sensorDeviceID;
 
  @Override
  public byte getSensorDeviceID() {
    return sensorDeviceID;
  } 
  
  @Override
  public void setSensorDeviceID(byte sensorDeviceID) {
    this.sensorDeviceID = sensorDeviceID;
  }
  
  private int dataArrayIndex;
  private int dataSampleCount;

  /** The sensor data of this channel. */
  private IData sensorData;

  /** The time data of this channel. */
  private IData  timeData;
  
  /** This factory allows for the handling of multiple IData implementations. */
  private IDataFactory dataFactory;
    
  private String dataSetId;

  /**
   * After an instance of this class is created, use this
   * method to create the sensor data array.
   * @param sampleSize int
   */
  public void createDataArray(int sampleSize) {
    // Resets the write position and the sample count, so any data added earlier is lost.
    sensorData = dataFactory.getInstance(sampleSize);
    setDataArrayIndex(0);
    setDataSampleCount(0);
  }

  /**
   * Converts this channel's data into units according to the specified unit index.
   *
   * @param unitIx int
   * @return OChannel
   */
  public OChannel convertToUnits(int unitIx) {

    // clone may return null, which would throw NullPointerException here. This channel is not
    // changed; the converted copy is returned.
    OChannel returnChan = (OChannel) clone();
    // The clone holds its own measurement copy, so setUnitIndex at the end changes only the copy's
    // unit.
    OMeasurement measurement = returnChan.getMeasurementObj();
    
    // convert and set converted data
    IData srcArray = returnChan.getSensorData();
    // The converted array has the full source length, not just getDataSampleCount entries.
    IData convArray = dataFactory.getInstance(srcArray.length());


    // begin and complete bracket the reads and writes on both arrays. They are called in matching
    // pairs around the loop.
    srcArray.begin();
    convArray.begin();
    for(int i = 0; i < srcArray.length(); i++) {
      convArray.set(i, measurement.convertTo(srcArray.get(i), unitIx));
    }
    srcArray.complete();
    convArray.complete();

    // addSensorData resets the write index to 0 while keeping the original sample count.
    returnChan.addSensorData(convArray, getDataSampleCount());

    // convert and set minimumValue
    double minimumValue = measurement.convertTo(returnChan.getMinimumValue(), unitIx);
    // convert and set maximumValue
    double maximumValue = measurement.convertTo(returnChan.getMaximumValue(), unitIx);
    // convert and set average
    double average = measurement.convertTo(returnChan.getAverage(), unitIx);
    // compute the standard deviation from the converted data
    double stdDeviation = 0;
    try {
      // Index 3 of the statistics result is taken as the standard deviation. On failure it stays 0
      // and the stack trace is printed.
      stdDeviation = OSwingUtilities.getStatistics(convArray.getDataArray(), returnChan.getSampleCount())[3];
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
    returnChan.setChannelMin(minimumValue);
    returnChan.setChannelMax(maximumValue);
    returnChan.setAverage(average);
    returnChan.setStdDev(stdDeviation);
    returnChan.setAlarmHigh(measurement.convertTo(returnChan.getAlarmHigh(), unitIx));
    returnChan.setAlarmLow(measurement.convertTo(returnChan.getAlarmLow(), unitIx));
    // The unit index is set last, so every convertTo call above converts from the previous unit.
    measurement.setUnitIndex(unitIx);
	    
    return returnChan;
  }
  
  /**
   * Adds measurement data to the sensor data array and advances 
   * the channel's index pointer.
   * 
   * @param measurement double
   */
  public void addSensorDataValue(double measurement) {
    try {
      // add the sensor data value to the current index
	  try{
	    // Writes at dataArrayIndex and then advances both the index and the sample count, so the
	    // two stay equal when only this method adds data.
	    getSensorData().set(dataArrayIndex, measurement);
	    setDataArrayIndex(getDataArrayIndex() + 1);
	    this.incrementSampleCount();
	  }
	  catch(Exception e){
		  System.out.println("Exception caught in addSensorDataValue, index = "+dataArrayIndex);
		  // Wrapped in a checked Exception, then rethrown unchecked by the outer catch, so callers
		  // see a throw that no throws clause declares.
		  throw new Exception(e);
	  }
    }
    catch(Throwable thrown) {
      // rethrows the checked exception without declaring it
      throw sneakyThrow(thrown);
    }
  }
  
  /**
   * Returns the last sample in the sensor data array.
   * @return double
   */
  public double getLastSensorDataValue() {
    try {
      // Returns 0 when nothing has been written, which cannot be told apart from a stored value of
      // 0.
      if (dataArrayIndex <= 0 || getSensorData() == null) {
        return 0;
      }
      return getSensorDataValue(dataArrayIndex-1);
    }
    catch(Exception e) {
      System.out.println("Exception caught in getLastSensorDataValue, index = "+dataArrayIndex);
    }
    return 0;
  }
  
  /**
   * This method sets the sensor data array.
   * @param data  double[]
   * @param sampleCount  int
   */
  public void addSensorData(double[] data, int sampleCount) { 
    // Resets the write index to 0 but keeps the given count. A later addSensorDataValue overwrites
    // from index 0.
    sensorData = dataFactory.getInstance(data);

    dataArrayIndex = 0;
    dataSampleCount = sampleCount;
  }
  
  /**
   * This method sets the sensor data array.
   * @param data IData
   * @param sampleCount  int
   */
  public void addSensorData(IData data, int sampleCount) {
    sensorData = data;
    dataArrayIndex = 0;
    dataSampleCount = sampleCount;
  }
  
  /**
   * Returns the sensor data array, creating it when needed.
   * @return IData
   */
  public IData getSensorData() {
    // Created lazily. Its size is the sample count, or the factory default when the count is 0.
    if((sensorData == null)) {
      if(this.getSeriesLength() > 0) {
        sensorData = dataFactory.getInstance(this.getSeriesLength());
      }
      else {
        sensorData = dataFactory.getInstance();
      }
    }
   
    return this.sensorData;
  }

  public void setSensorData(IData sensorData) {
    this.sensorData = sensorData;
  }
  
  /**
   * Returns the time data array.
   * @return IData
   */
  public IData getTimeData() {
    // Created lazily with the same sizing rule as the sensor data.
    if((timeData == null)) {
      if(this.getSeriesLength() > 0) {
        timeData = dataFactory.getInstance(this.getSeriesLength());
      }
      else {
        timeData = dataFactory.getInstance();
      }
    }
   
    return this.timeData;
  }

  public void setTimeData(IData timeData) {
    this.timeData = timeData;
  }

  
  /**
   * Gets the count of values in the sensor data array.
   * @return int
   */
  protected int getSensorDataCount() {
    // One greater than the index to allow for the first value at index = 0.
    return dataArrayIndex + 1;
  }

  public int getSensorIndex() {
    return this.getSensorTableIndex();
  }

  public void setSensorIndex(int i) {
    this.setSensorTableIndex(i);
  }

  /**
   * Returns the sensor data value at the given index.
   * @param index int
   * @return double
   */
  public double getSensorDataValue(int index) {
    double returnValue = 0;
    
    // getSensorDataCount is index + 1, so the slot at dataArrayIndex, not yet written, is also
    // accepted and reads as its stored value.
    if(index >= 0 && index < getSensorDataCount()) {
      returnValue = this.getSensorData().get(index);
    }
    return returnValue;
  }

  /**
   * Gets the sensor data value at the given index.
   * @param index int
   * @return double
   */
  @Override
  public double getDataAtIndex(int index) {
    // No bounds check, and no lazy creation, so this throws when sensorData is null.
    return sensorData.get(index);
  }
  
  /**
   * Removes a sensor data value from the array.
   * @param index int
   * @return boolean
   */
  public boolean removeSensorDataValue(int index) {
    boolean returnValue = false;
    
    if(index >= 0 && index < getSensorDataCount()) {
      // Removal writes 0 into the slot; the array does not shrink and the counts do not change.
      sensorData.set(index, 0);
      returnValue = true;
    }
    return returnValue;
  }
  
  /** Holds a reference to the channel's measurement object*/
  protected OMeasurement m_objMeasurement;

  /**
   * Gets the assigned measurement object.
   * @return OMeasurement
   */
  public OMeasurement getObjMeasurement() {
    return m_objMeasurement;  
  }

  /**
   * Stores the measurement object.
   * @param measurement OMeasurement
   */
  public void setObjMeasurement(OMeasurement measurement) {
    m_objMeasurement = measurement;
  }

  /** Maintains secondary channels indexes */
  protected int[] m_iSecondaryChannels = new int[] {-1,-1,-1};

  /**
   * Gets the array of secondary channel indexes.
   * @return int[]
   */
  public int[] getSecondaryChannels() {
    return m_iSecondaryChannels;
  }

  /**
   * Sets the secondary channels array.
   * @param ary int[]
   */
  public void setSecondaryChannels(int[] ary) {
    m_iSecondaryChannels = ary;
  }
  
  /**
   * Adds a secondary channel index in the first free slot.
   * @param i int
   */
  public void addSecondaryChannelIndex(int i) {
    // When all three slots are taken, the index is silently dropped.
    for(int j = 0; j < m_iSecondaryChannels.length; j++) {
      if(m_iSecondaryChannels[j] == -1) {
        m_iSecondaryChannels[j] = i;
        return;
      }
    }
  }

  /**
   * Gets the secondary channel's index.
   * @param i int
   * @return int
   */

  public int getSecondaryChannelIndex(int i) {
    try {
      return m_iSecondaryChannels[i];
    }
    catch(Exception e) {
      // An out-of-range slot returns -1, the same as an empty slot.
      return -1;
    }
  }
  
  /**
   * Gets the secondary channel's count.
   * @return int
   */
  public int getSecondaryChannelCount() {
    int count=0;
    for(int j=0;j<m_iSecondaryChannels.length;j++) {
      if(m_iSecondaryChannels[j]!=-1) {
        count++;
      }
    }
    return count;
  }
  
  
  /**
   * Handles of the secondary channels.
   */
  private ObjectId[] secondaryChannelHandles = allocateSecondaryChannelHandles();

  /**
   * Allocates secondary channel handles.
   * @return ObjectId[]
   */
  protected ObjectId[] allocateSecondaryChannelHandles() {
    // Assigns the field and also returns it, so clone can replace the array the clone shares with
    // its source.
    this.secondaryChannelHandles = new ObjectId[]{null,null,null};
    return secondaryChannelHandles;
  }
  
  /** Gets this channel's secondary channel handles. */
  public ObjectId[] getSecondaryChannelHandles() {
    return secondaryChannelHandles;
  }

  /**
   *   Sets secondary channel handles.
   * @param channelHandles ObjectId[] 
   */
  public void setSecondaryChannelHandles(ObjectId[] channelHandles) {
    secondaryChannelHandles = channelHandles;
  }
  
  /**
   *   Adds this secondary channel handle in the first free slot.
   * @param secondaryChannelHandle ObjectId
   */
  public void addSecondaryChannelHandle(ObjectId secondaryChannelHandle) {
    // null marks a free slot. When all three are taken, the handle is dropped.
    for(int i=0;i<secondaryChannelHandles.length;i++) {
      if(secondaryChannelHandles[i]==null) {
        secondaryChannelHandles[i]=secondaryChannelHandle;
        return;
      }
    }
  }
  
  
  /** Gets the secondary channel handle count.*/
  public int getSecondaryChannelHandleCount() {
    int count=0;
    for(int j=0;j<secondaryChannelHandles.length;j++) {
      if(secondaryChannelHandles[j]!=null) {
        count++;
      }
    }
    return count;
  }
  

  /** True indicates this is a real data channel.*/
  private boolean real = true;

  /**
   * Gets a boolean flag that contains true when this is a real channel.
   * @return boolean
   */
  public boolean isReal()  {
      return real;
    }

 /**
  * Gets a boolean flag that contains true when this is a processed channel.
  * @return boolean
  */


  public boolean isProcessed()  {
    return processed;
  }
  
  /**
   * Sets a boolean flag that contains true when this is a processed channel.
   * @param value boolean
   */
  public void setProcessed(boolean value)  {
    processed = value;  }
  
  /**
   * Sets a boolean flag that contains true when this is a real channel or 
   * false when this is a virtual channel of readings.
   * @param value boolean
   */
  public void setReal(boolean value)  {
      real = value;
    }
  
   /**
    *   A Boolean flag that contains true when this is a derived channel. 
    * True indicates a derived channel such as dewpoint. 
    */
  private boolean derived = false;
  private boolean processed = false;
  
  /**
   * Gets a Boolean flag that contains true when this is a derived channel. 
   * True indicates a derived channel such as dewpoint.
   * @return boolean
   */
  public boolean isDerived() {
    return derived;
  }
  
  /** When true, this channel is part of a logger filter group */
  private boolean channelLoggerFiltered = false;
  
  /** Gets if this channel is part of a logger filter group */
  @Override
  public boolean isChannelLoggerFiltered() {
    return channelLoggerFiltered;
  }
  
  /** Sets if this channel is part of a logger filter group */
  public void setChannelIsLoggerFiltered(boolean value) {
    channelLoggerFiltered = value;
  }
  
  /**
   * Sets the Boolean flag that contains true when this is a derived 
   * channel. True indicates a derived channel such as dewpoint.
   * @param value boolean
   */
  public void setIsDerived(boolean value) {
    derived = value;
  }

   /** Holds the boolean flag that contains true when this is a filter */
  private boolean filter;

  /**
   *    Boolean flag that contains true when this is a filter*/
  public boolean isFilter() {
    return filter;
  }
  
  /**
   * Sets whether this is a filter.
   * @param value boolean
   */

  public void setIsFilter(boolean value) {
    filter = value;
  }  
  
  
  /** Gets the data array index.*/
   public int getDataArrayIndex() {
    return this.dataArrayIndex;
  }
  /**
   * Sets the data array index.
   * @param value int
   */
  public void setDataArrayIndex(int value) {
    this.dataArrayIndex = value;
  }
  
  /** 
   * Gets this channel's sample count.
   * @return int
   */
  public int getDataSampleCount() {
    return this.dataSampleCount;
  }

  /**
   * Gets this channel's sample count.
   * @return int
   */
  public int getSampleCount() {

    return this.getDataSampleCount();
  }

  public void setDataSampleCount(int value) {
    this.dataSampleCount = value;
   }
 
  public void setSampleCount(int value) {
    this.setDataSampleCount(value);
   }
 
  @Override
  public int getSeriesLength() {

    return this.getDataSampleCount();
  }

  
  /** Increments the sample count */
   public void incrementSampleCount() {
    this.dataSampleCount++;
  }
   
  
   /** The sensor table index.*/
  private int sensorTableIndex = -1;

  /**
   * Gets the sensor table index. 
   * @return int
   */
  @Override
  public int getSensorTableIndex() {
    return sensorTableIndex;
  }

  /**
   * Sets the sensor table index.  
   * @param sensorTableIndex
   */
  public void setSensorTableIndex(int sensorTableIndex) {
    this.sensorTableIndex = sensorTableIndex;
  }

  /** An individual measurement value */
  private double individualValue = 0.0;
  
  /** Gets an individual measurement value*/
  public double getIndividualValue() {
    return individualValue;
  }

  /**
   * Sets an individual measurement value.
   * @param individualValue double
   */
  public void setIndividualValue(double individualValue) {
    this.individualValue = individualValue;
  }

  /** True if this channel is selected. */
  private boolean selected;

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /** The channel's average value. */
  private double average = 0.0;

  public double getAverage() {
    return average;
  }

  public void setAverage(double value) {
    average = value;
  }

  /** The channel's standard deviation. */
  private double stdDev;

  public void setStdDev(double value) {
    stdDev = value;
  }

  public double getStdDev() {
    return stdDev;
  }

  private double totalOnTime = 0.0;
  private double totalOffTime = 0.0;
  private double percentTimeOn = 0.0;
  private double percentTimeOff = 0.0;
  private long numberTransitionsToOn = 0L;
  private long numberTransitionsToOff = 0L;

  public void setTotalOnTime(double value) {
    totalOnTime = value;
  }

  public double getTotalOnTime() {
    return totalOnTime;
  }

  public void setTotalOffTime(double value) {
    totalOffTime = value;
  }

  public double getTotalOffTime() {
    return totalOffTime;
  }

  public void setPercentTimeOn(double value) {
    percentTimeOn = value;
  }

  public double getPercentTimeOn() {
    return percentTimeOn;
  }

  public void setPercentTimeOff(double value) {
    percentTimeOff = value;
  }

  public double getPercentTimeOff() {
    return percentTimeOff;
  }

  public void setNumberTransitionsToOn(long value) {
    numberTransitionsToOn = value;
  }

  public long getNumberTransitionsToOn() {
    return numberTransitionsToOn;
  }

  public void setNumberTransitionsToOff(long value) {
    numberTransitionsToOff = value;
  }

  public long getNumberTransitionsToOff() {
    return numberTransitionsToOff;
  }

  public void setLoggersBatteryChannel(boolean value) {
    loggersBatteryChannel = value;
  }

  @Override
  public boolean isLoggersBatteryChannel() {
    return loggersBatteryChannel;
  }

  /** True if this channel is used in a calculation. */
  private boolean usedInCalculation = false;

  public boolean isUsedInCalculation() {
    return usedInCalculation;
  }

  public void setUsedInCalculation(boolean usedInCalculation) {
    this.usedInCalculation = usedInCalculation;
  }

  /** The channel's raw bit offset. */
  private int rawBitOffset = 0;

  public int getRawBitOffset() {
    return rawBitOffset;
  }

  public void setRawBitOffset(int rawBitOffset) {
    this.rawBitOffset = rawBitOffset;
  }

  /** True if this is an external channel. */
  private boolean external = false;

  public boolean isExternal() {
    return external;
  }

  public void setExternal(boolean external) {
    this.external = external;
  }

  /** The logging intervals of this channel (OIntervalItem). */
  private ArrayList intervals = new ArrayList();

  public int getLoggerInterval() {
    if(intervals.size() > 0) {
      // Fractional seconds are truncated, for example 0.5 becomes 0.
      return (int)((OIntervalItem)intervals.get(0)).getLogIntervalSeconds();
    }
    return 0;
  }

  public double getLoggerInterval(int index) {
    if(index >= 0 && index < intervals.size()) {
      return ((OIntervalItem)intervals.get(index)).getLogIntervalSeconds();
    }
    return 0.0;
  }

  public void setLoggerInterval(int seconds) {
    // Does nothing when no intervals exist; it does not create one.
    if(intervals.size() > 0) {
      ((OIntervalItem)intervals.get(0)).setLogIntervalSeconds(seconds);
    }
  }

  public void setLoggerInterval(double seconds) {
    if(intervals.size() > 0) {
      ((OIntervalItem)intervals.get(0)).setLogIntervalSeconds(seconds);
    }
  }

  public void setLoggerInterval(int seconds, int index) {
    if(index >= 0 && index < intervals.size()) {
      ((OIntervalItem)intervals.get(index)).setLogIntervalSeconds(seconds);
    }
  }

  public boolean hasSingleLoggerInterval() {
    // Zero intervals also count as a single interval.
    if(intervals.size() <= 1) {
      return true;
    }
    return false;
  }

  /**
   * Replaces this channel's intervals with the logger's intervals.
   * @return boolean true if the logger has intervals
   */
  public boolean copyIntervalsFromLogger() {
    if(getOLogger().getLoggerIntervalCount() > 0) {
      // Clears the old list before replacing it, unless it already is the logger's collection.
      // This channel then shares the logger's collection object.
      if(intervals != getOLogger().getIntervalCollection()) {
        clearIntervals();
      }
      intervals = getOLogger().getIntervalCollection();
      return true;
    }
    return false;
  }

  public ArrayList getIntervals() {
    return intervals;
  }

  public void setIntervals(ArrayList intervals) {
    // equals compares list contents. If they differ, the old list is emptied first, which also
    // empties it for any holder of the same object.
    if(!this.intervals.equals(intervals)) {
      clearIntervals();
      this.intervals = intervals;
    }
  }

  public void clearIntervals() {
    if(getIntervals() != null) {
      getIntervals().clear();
    }
  }

  public int getIntervalCount() {
    if(getIntervals() != null) {
      return getIntervals().size();
    }
    // -1 means the list is null, after deleteCollections.
    return -1;
  }

  public double getLoggingInterval() {
    return getLogIntervalSeconds(0);
  }

  public void setLoggingInterval(double seconds) {
    // Appends; it does not replace. The new item's sample interval equals its log interval. The
    // getters read index 0, so this takes effect only on an empty list.
    addIntervalItem(seconds, -1);
  }

  public double getSamplingInterval() {
    // Throws NullPointerException when there are no intervals.
    return getIntervalItem(0).getSampleIntervalSeconds();
  }

  public void setSamplingInterval(double seconds) {
    getIntervalItem(0).setSampleIntervalSeconds(seconds);
  }

  public void addIntervalItem(double logIntervalSeconds, int samplesToTake) {
    OIntervalItem item = new OIntervalItem(logIntervalSeconds, samplesToTake);
    item.setSampleIntervalSeconds(logIntervalSeconds);
    intervals.add(item);
  }

  public void addIntervalItem(double logIntervalSeconds, double sampleIntervalSeconds, int samplesToTake) {
    OIntervalItem item = new OIntervalItem(logIntervalSeconds, sampleIntervalSeconds, samplesToTake);
    intervals.add(item);
  }

  public void addIntervalItem(double logIntervalSeconds, int samplesToTake, String description) {
    OIntervalItem item = new OIntervalItem(logIntervalSeconds, samplesToTake);
    item.setSampleIntervalSeconds(logIntervalSeconds);
    item.setIntervalDescription(description);
    intervals.add(item);
  }

  public OIntervalItem getIntervalItem(int index) {
    if(index >= 0 && index < intervals.size()) {
      return (OIntervalItem)intervals.get(index);
    }
    return null;
  }

  public double getLogIntervalSeconds(int index) {
    if(index >= 0 && index < intervals.size()) {
      return ((OIntervalItem)intervals.get(index)).getLogIntervalSeconds();
    }
    // -1.0 marks an index out of range.
    return -1.0;
  }

  public double getSampleIntervalSeconds(int index) {
    if(index >= 0 && index < intervals.size()) {
      return ((OIntervalItem)intervals.get(index)).getSampleIntervalSeconds();
    }
    return -1.0;
  }

  public int getIntervalSamples(int index) {
    if(index >= 0 && index < intervals.size()) {
      return ((OIntervalItem)intervals.get(index)).getSamplesToTake();
    }
    return -1;
  }

  /** True once a time array has been assigned to this channel. */
  private boolean timeArrayAssigned = false;

  /**
   * Returns true if the time data holds absolute times, i.e. its first
   * value is beyond one year in milliseconds.
   * @return boolean
   */
  public boolean isStoringAbsoluteTime() {
    // 3.1536E10 ms is 365 days. A first time value above that is read as absolute epoch
    // milliseconds; smaller values are offsets from the first sample.
    if(timeArrayAssigned && getTimeData().length() > 0 && getTimeData().get(0) > 3.1536E10) {
      return true;
    }
    return false;
  }

  /**
   * Returns true if sample times are computed from the logging interval.
   * @return boolean
   */
  public boolean isUsingIntervalForTime() {
    // With zero or one time value, sample times come from the logging interval.
    if(getTimeArray() != null && getTimeArray().length > 1) {
      return false;
    }
    return true;
  }

  public ChannelTimeIterator getEpochTimeIterator() {
    return createTimeIterator(false);
  }

  public ChannelTimeIterator getGmtOffsetTimeIterator() {
    return createTimeIterator(true);
  }

  private ChannelTimeIterator createTimeIterator(boolean gmtOffset) {
    return new ChannelTimeIterator(this, gmtOffset);
  }

  /**
   * Gets the elapsed time between the first and the last sample in milliseconds.
   * @return double
   */
  public double getElapsedTime() {
    double elapsedTime;
    if(isStoringAbsoluteTime()) {
      // Throws when the sample count is 0, because the index becomes -1.
      elapsedTime = getTimeArray()[getSampleCount() - 1] - getTimeArray()[0];
    }
    else if(isUsingIntervalForTime()) {
      // Seconds are turned into milliseconds. For example, a 60 s interval with 11 samples gives
      // 60 * 10 * 1000 = 600000 ms.
      elapsedTime = getLoggingInterval() * (getSampleCount() - 1) * 1000.0;
    }
    else {
      // Relative time data stores each sample's offset, so the last offset is the elapsed time.
      elapsedTime = getTimeArray()[getSampleCount() - 1];
    }
    return elapsedTime;
  }

  /** The time of the first sample. */
  private Calendar firstSampleTime = Calendar.getInstance();

  public Calendar getFirstSampleTime() {
    return firstSampleTime;
  }

  public void setFirstSampleTime(Calendar calendar) {
    // The zone is set before the time so the instant and the fields are computed in the given
    // zone.
    firstSampleTime.setTimeZone(calendar.getTimeZone());
    firstSampleTime.setTime(calendar.getTime());
    // The milliseconds are copied again explicitly after setTime.
    firstSampleTime.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
    // Forces the Calendar to recompute its fields; the results are discarded.
    firstSampleTime.getTime();
    firstSampleTime.getTimeZone().getRawOffset();
  }

  @Override
  public String getSeriesTimeZoneId() {
    return firstSampleTime.getTimeZone().getID();
  }

  private boolean useAsSingle = false;

  public boolean isUseAsSingle() {
    return useAsSingle;
  }

  public void setUseAsSingle(boolean useAsSingle) {
    this.useAsSingle = useAsSingle;
  }

  /** The logger this channel belongs to. */
  private OLogger oLogger;

  public OLogger getOLogger() {
    return oLogger;
  }

  public void setOLogger(OLogger oLogger) {
    this.oLogger = oLogger;
  }

  protected String[] m_strCustomInfo = null;

  public String[] getCustomInfo() {
    return m_strCustomInfo;
  }

  public void setCustomInfo(String[] customInfo) {
    m_strCustomInfo = customInfo;
  }

  @Override
  public double[] getTimeArray() {
    return getTimeData().getDataArray();
  }

  public void setTimeArray(double[] times) {
    // Marks the time array as assigned; isStoringAbsoluteTime returns false until then.
    timeArrayAssigned = true;
    getTimeData().setDataArray(times);
  }

  /**
   * Gets the epoch time in milliseconds of the sample at the given index.
   * @param index int
   * @return double -1 if the index is out of range
   */
  @Override
  public double getEpochTimeAtIndex(int index) {
    if(index >= 0 && index < getDataSampleCount()) {
      boolean storingAbsoluteTime = isStoringAbsoluteTime();
      boolean usingIntervalForTime = isUsingIntervalForTime();
      if(storingAbsoluteTime) {
        // Absolute mode returns the stored epoch milliseconds directly.
        return getTimeData().get(index);
      }
      if(usingIntervalForTime) {
        // Needs at least one interval. With none, this throws IndexOutOfBoundsException.
        double logIntervalSeconds = ((OIntervalItem)intervals.get(0)).getLogIntervalSeconds();
        // For example, a first sample at T, index 3 and 60 s give T + 180000 ms.
        return firstSampleTime.getTimeInMillis() + index * logIntervalSeconds * 1000.0;
      }
      // Relative mode adds the stored millisecond offset to the first sample time.
      return firstSampleTime.getTimeInMillis() + getTimeData().get(index);
    }
    return -1.0;
  }

  @Override
  public double getGmtOffsetTimeAtIndex(int index) {
    // Adds the zone's raw offset without daylight saving. An out-of-range index returns -1 plus
    // that offset, not -1.
    return getEpochTimeAtIndex(index) + firstSampleTime.getTimeZone().getRawOffset();
  }

  private OArray dataOArray = null;
  private OArray eventTimeOArray = null;

  public OArray getDataOArray() {
    return dataOArray;
  }

  public void setDataOArray(OArray dataOArray) {
    this.dataOArray = dataOArray;
  }

  public OArray getEventTimeOArray() {
    return eventTimeOArray;
  }

  public void setEventTimeOArray(OArray eventTimeOArray) {
    this.eventTimeOArray = eventTimeOArray;
  }

  private double runningEventValue = 0.0;

  public double getRunningEventValue() {
    return runningEventValue;
  }

  public void setRunningEventValue(double runningEventValue) {
    this.runningEventValue = runningEventValue;
  }

  /** The step value of this event channel. */
  private double eventStepValue;

  @Override
  public double getEventStepValue() {
    return eventStepValue;
  }

  @Override
  public void setEventStepValue(double eventStepValue) {
    this.eventStepValue = eventStepValue;
  }

  /**
   * Sets the time data from the given event time array.
   * @param array OArray
   */
  public void createEventTimeArray(OArray array) {
    int length = array.getLength();
    // Empty input leaves the existing time data unchanged.
    if(length > 0) {
      double[] values = array.getArray();
      getTimeData().setDataArray(values);
    }
  }

  /**
   * Creates the sensor data from the given event data array.
   * @param array OArray
   */
  public void createEventDataArray(OArray array) {
    int length = array.getLength();
    // Sizes the array to the event count, then sets the index and count to that length, so a later
    // addSensorDataValue appends after the events.
    createDataArray(length);
    if(length > 0) {
      double[] values = array.getArray();
      getSensorData().setDataArray(values);
    }
    setDataArrayIndex(length);
    setDataSampleCount(length);
  }

  private String channelHighDescription;
  private String channelLowDescription;

  @Override
  public String getChannelHighDescription() {
    return channelHighDescription;
  }

  @Override
  public void setChannelHighDescription(String channelHighDescription) {
    this.channelHighDescription = channelHighDescription;
  }

  @Override
  public String getChannelLowDescription() {
    return channelLowDescription;
  }

  @Override
  public void setChannelLowDescription(String channelLowDescription) {
    this.channelLowDescription = channelLowDescription;
  }

  private OLogger.OLoggerParameters loggerParameters;

  public OLogger.OLoggerParameters getLoggerParameters() {
    return loggerParameters;
  }

  public void setLoggerParameters(OLogger.OLoggerParameters loggerParameters) {
    this.loggerParameters = loggerParameters;
  }

  @Override
  public String getDeviceSnListText() {
    if(loggerParameters != null) {
      return loggerParameters.getSerialNumber();
    }
    return "";
  }

  /**
   * The dependent value of this channel.*/
   private int dependentValue = 0x80000000;
  
   /**
    * Gets the dependent value.
    * @return int
    */
   public int getDependentValue() {
    return dependentValue;
  }
  /**
   * Sets the dependent value.
   * @param value int
   */
  public void setDependentValue(int value) {
    dependentValue = value;
  }

  /**
   * Gets the current event units.
   * @return String
   */
  @Override
  public String getEventUnits() {
   return eventUnits;
  }
  /**
   * Sets the event units.
   * @param eventUnits
   */
  @Override
  public void setEventUnits(String eventUnits) {
    this.eventUnits = eventUnits;
  }
  
  /**
   * Holds the channel's event units.
   */
  private String eventUnits;  
  
  /**
   * Gets the channel's event or state name.   
   * @return String
   */
  public String getEventOrStateName() {
    return eventOrStateName;
   }
  
  /**
   * Sets the event or state name.
   * @param name
   */
  public void setEventOrStateName(String name){
    eventOrStateName = name;
  }
  
  /** Holds the event or state's name.*/
  private String eventOrStateName;    
  
  /**
   * Gets the step value for this event.
   * @return double
   */
  public double getEventStepValueDouble(){
      return eventStepValue;
  }
  /**
   * Sets the step value for this event.
   * @param eventStepValue
   */
  public void setEventStepValueDouble(double eventStepValue){
    this.eventStepValue = eventStepValue;
  }
  
  /**
   * Specifies if alarm is supported for this channel.
   */
  private boolean alarmSupported = false;
  
  /**
   * Gets whether or not alarm is supported.
   * Used to determine whether this channel is capable of enabling alarms for it.
   * @return Boolean
   */
  @Override
  public Boolean isAlarmSupported() {
    return alarmSupported;
  }
  
  /**
   * Sets whether or not alarm is supported.
   * @param alarmSupported boolean
   */
  public void setAlarmSupported(boolean alarmSupported) {
    this.alarmSupported = alarmSupported;
  }

  private boolean highAlarmEnabled;
  @Override
  public boolean isHighAlarmEnabled() {
    return highAlarmEnabled;
  }

  @Override
  public void setHighAlarmEnabled(boolean highAlarmEnabled) {
    this.highAlarmEnabled = highAlarmEnabled;
  }

  
  private boolean lowAlarmEnabled;
  @Override
  public boolean isLowAlarmEnabled() {
    return lowAlarmEnabled;
  }

  @Override
  public void setLowAlarmEnabled(boolean lowAlarmEnabled) {
    this.lowAlarmEnabled = lowAlarmEnabled;
  }

  /**
   * The low alarm value.
   */
  private double alarmLow;
  
  @Override
  public double getAlarmHigh() {
    return alarmHigh;
  }

  @Override
  public void setAlarmHigh(double alarmHigh) {
    this.alarmHigh = alarmHigh;
  }

  public short getAlarmHighRaw() {
    return alarmHighRaw;
  }

  public void setAlarmHighRaw(short alarmHighRaw) {
    this.alarmHighRaw = alarmHighRaw;
  }

  private double alarmHigh;
  private double alarmHighDisplay, alarmLowDisplay;
  private short alarmLowRaw,alarmHighRaw ;
  private double alarmMax, alarmMin;

  @Override
  public double getAlarmLow() {
    return alarmLow;
  }

  @Override
  public void setAlarmLow(double alarmLow) {
    this.alarmLow = alarmLow;
  }
  
  /**
   * Contains low alarm display value.
   * @return double
   */
  @Override
  public double getAlarmLowDisplay() {
    return alarmLowDisplay;
  }

  /**
   * Sets low alarm display value.
   * @param alarm double
   */
  public void setAlarmLowDisplay(double alarm) {
    this.alarmLowDisplay = alarm;
  }

  /**
   * Contains high alarm display value.
   * @return double
   */
  @Override
  public double getAlarmHighDisplay() {
    return alarmHighDisplay;
  }

  /**
   * Sets high alarm display value.
   * @param alarm double
   */
  public void setAlarmHighDisplay(double alarm) {
    this.alarmHighDisplay = alarm;
  }

  /**
   * Contains low alarm raw value.
   * @return short
   */
  public short getAlarmLowRaw() {
    return alarmLowRaw;
  }

  /**
   * Sets low alarm raw value.
   * @param alarm short
   */
  public void setAlarmLowRaw(short alarm) {
    this.alarmLowRaw = alarm;
  }

  /**
   * Contains max alarm value.
   * @return double
   */
  public double getAlarmMax() {
    return alarmMax;
  }

  /**
   * Sets max alarm value.
   * @param max double
   */
  public void setAlarmMax(double max) {
    this.alarmMax = max;
  }

  /**
   * Contains min alarm value.
   * @return double
   */
  public double getAlarmMin() {
    return alarmMin;
  }

  /**
   * Sets min alarm value.
   * @param min double
   */
  public void setAlarmMin(double min) {
    this.alarmMin = min;
  }
  
  /**
   * The number of samples for the high alarm, also used as the high alarm lockout.
   */
  private short numSamplesHighAlarm;
  
  public short getLockoutHighAlarm() {
    return getNumSamplesHighAlarm();
  }
  @Override
  public short getNumSamplesHighAlarm() {
    return numSamplesHighAlarm;
  }

  public void setLockoutHighAlarm(short lockout) {
    this.setNumSamplesHighAlarm(lockout);
   }

  @Override
  public void setNumSamplesHighAlarm(short value) {
    numSamplesHighAlarm = value;
  }

  /**
   * The number of samples for the low alarm, also used as the low alarm lockout.
   */
  private short numSamplesLowAlarm;

  public short getLockoutLowAlarm(){
    return getNumSamplesLowAlarm();
  }
  @Override
  public short getNumSamplesLowAlarm() {
    return numSamplesLowAlarm;
  }

  public void setLockoutLowAlarm(short lockout){
    this.setNumSamplesLowAlarm(lockout);
    }

  @Override
  public void setNumSamplesLowAlarm(short value) {
    numSamplesLowAlarm = value;
  }
  
  private byte alarmMode;

  @Override
  public byte getAlarmMode() {
    return alarmMode;
  }

  @Override
  public void setAlarmMode(byte alarmMode) {
    this.alarmMode = alarmMode;
  }
  
  
  /**
   * The 0 based offset of the current channel, regardless of whether it is a real or virtual 
   * channel.
   */
  private int channelNumber;

  @Override
  public int getChannelNumber() {
    return channelNumber;
  }

  public void setChannelNumber(int channelNumber) {
    this.channelNumber = channelNumber;
  }

  private boolean rawTableInverted = true;
  public boolean isRawTableInverted() {
    return rawTableInverted;
  }
  public void setRawTableInverted(boolean value) {
    rawTableInverted = value;
  }

  protected double[] m_dblAlarmValues;
  public double[] getAlarmValues() {
    return m_dblAlarmValues;
  }

  public void setAlarmValues(double[] values) {
    m_dblAlarmValues = values;
  }
  
  /**
   * Looks up the value at the given raw index.
   * @param sRatedRange double[]
   * @param sensorDataVal int
   * @return double NaN if the index is out of range
   */
  public static double convertRawToTemp(double[] sRatedRange, int sensorDataVal) {
    double returnValue;

    try {
      // Any index outside the table, including a negative one, gives NaN instead of throwing.
      returnValue = sRatedRange[sensorDataVal];
    }
    catch(Exception e) {
      returnValue = Double.NaN;
    }

    return returnValue;
  }
  
  public static int convertSensorValueToRaw(double[] sRatedRange, double sensorDataVal) {
    int returnValue;
    
    // The table must be sorted ascending for binarySearch. An exact match returns its index.
    int idx = Arrays.binarySearch(sRatedRange, sensorDataVal);

    if (idx >= 0) return idx;  // exact match

    int maxIdx = sRatedRange.length-1;
    int last = maxIdx;

    // includes insertion point
    int left    = -idx - 2;
    if (left<0) left=0; else if (left>last) left=last;
    int right   = -idx - 1;
    // Below the first entry, the pair becomes slots 0 and 1. Above the last, it becomes the last
    // two slots. The table needs at least two entries.
    if (right<0) { left=0; right=1; }  // at beginning
    else if (right>last) { right=last; left=last-1;}  // at end

    double leftTemp = sRatedRange[left];
    double rightTemp = sRatedRange[right];
      
    double leftDiff = sensorDataVal - leftTemp;
    double rightDiff = rightTemp - sensorDataVal;

    // not exact match so compute.
    if(leftDiff > rightDiff) {
      returnValue =  right;
    }
    else {
      returnValue =  left; 
    }
    return returnValue;
  }

  public static int convertSensorValueToRaw(double[] sRatedRange, double sensorDataVal, boolean ascending) {
    // Same search as above. The table must be sorted ascending for binarySearch, whatever the flag
    // says.
    int idx = Arrays.binarySearch(sRatedRange, sensorDataVal);

    if (idx >= 0) return idx;  // exact match
    
    int maxIdx = sRatedRange.length-1;
    int last = maxIdx;

    // binarySearch includes insertion point
    int left    = -idx - 2;
    if (left<0) left=0; else if (left>last) left=last;
    int right   = -idx - 1;

    if (right<0) { left=0; right=1; }  // at beginning
    else if (right>last) { right=last; left=last-1;}  // at end

    double leftTemp = sRatedRange[left];
    double rightTemp = sRatedRange[right];

    // Ascending picks the lower neighbour when the right value is above the target. Otherwise the
    // rule is mirrored. Unlike the two-argument form, this does not pick the nearest.
    if(ascending) {
      if (rightTemp > sensorDataVal) return left;
      else return right;
    }
    else {
      if (leftTemp < sensorDataVal) return right;
      else return left;
    }
  }
  
  /**
   * Gets the full range for this channel, regardless of the user settings.
   * @return double[]
   */
  public double[] getChannelFullRange() {
    double[] fullRange;

    try {
      fullRange = getMeasurementObj().getSensorFullRange();
    }
    catch(Exception e) {
      // A pair of NaNs means the full range is unknown.
      fullRange = new double[] { Double.NaN, Double.NaN };
    }
    return fullRange;
  }
  
  /**
   * Gets the selected working range for this channel,
   * regardless of the user settings.
   * The working range may coincide with the full range for some sensors.
   * @return double[]
   */

  public double[] getChannelWorkingRange() {
    double[] workingRange = new double[] { Double.NaN, Double.NaN };
    try {
      // A pair of NaNs remains when the measurement is missing or throws.
      workingRange = getMeasurementObj().getSensorWorkingRange();
    }
    catch(Exception e) {
      // eat exception - this has no working range so we return what we have.
    }

    return workingRange;
  }

  /**
   * Gets the working range for this channel, linearly scaled when 
   * linear scaling is on.
   * @return double[]
   */
  public double[] getChannelScaledRange() {
    double[] workingRange = new double[] { Double.NaN, Double.NaN };
    try {
      if(isLinearScaled()) {
        // This changes, in place, the array the measurement returns, if it does not copy it.
        workingRange = getChannelWorkingRange();
        // Maps raw to real through the line from the two scaling points. For example, raw 0 to 100
        // mapped to real 0 to 10 gives slope 0.1 and intercept 0.
        double[] vals = ULGHelp.computeSlopeAndIntercept(getFirstRawScalingValue(),getSecondRawScalingValue(),getFirstRealScalingValue(),getSecondRealScalingValue());
        workingRange[1] = vals[0] * workingRange[1] + vals[1];
        workingRange[0] = vals[0] * workingRange[0] + vals[1];
        return workingRange;
      }
      else {
        return getChannelWorkingRange();
      }
      
    }
    catch(Exception e) {
      
      // Any scaling failure falls back to the unscaled working range.
      try {
        return getChannelWorkingRange();
      }
      catch(Exception e2) {
        // eat exception - this has no working range so we return what we have.
      }
    }
    return workingRange;
  }
  
  private boolean channelRaw;

  public boolean isChannelRaw() {
    return channelRaw;
  }

  public void setChannelRaw(boolean channelRaw) {
    this.channelRaw = channelRaw;
  }
  
  /** True if this channel is linearly scaled */
  private boolean linearScaled;
  public boolean isLinearScaled() {
    return linearScaled;
  }

  public void setLinearScaled(boolean linearScaled) {
    this.linearScaled = linearScaled;
    if(linearScaled) {
      // The result is discarded; the call only runs the scaling computation.
      getChannelScaledRange();
    }
  }
  /** The name of the scaled channel */
  private String scaledChannelName;
  public String getScaledChannelName() {
    return scaledChannelName;
  }

  public void setScaledChannelName(String scaledChannelName) {
    this.scaledChannelName = scaledChannelName;
  }

  private double firstRawScalingValue  = Double.NaN ;
  public double getFirstRawScalingValue() {
    return firstRawScalingValue;
  }

  public void setFirstRawScalingValue(double firstRawScalingValue) {
    this.firstRawScalingValue = firstRawScalingValue;
  }

  private double secondRawScalingValue  = Double.NaN ;
  public double getSecondRawScalingValue() {
    return secondRawScalingValue;
  }

  public void setSecondRawScalingValue(double secondRawScalingValue) {
    this.secondRawScalingValue = secondRawScalingValue;
  }

  private double firstRealScalingValue = Double.NaN ;
  public double getFirstRealScalingValue() {
    return firstRealScalingValue;
  }

  public void setFirstRealScalingValue(double realScalingValue) {
    this.firstRealScalingValue = realScalingValue;
  }

  private double secondRealScalingValue  = Double.NaN ;
  public double getSecondRealScalingValue() {
    return secondRealScalingValue;
  }

  public void setSecondRealScalingValue(double realScalingValue) {
    this.secondRealScalingValue = realScalingValue;
  }

  /** Always returns a pair of NaN values */
  public double[] getMaxMinScaledValues() {
    return new double[] { Double.NaN, Double.NaN };
  }

  private String scaledUnits;
  public String getScaledUnits() {
    return scaledUnits;
  }

  public void setScaledUnits(String scaledUnits) {
    this.scaledUnits = scaledUnits;
  }
  
  /** True if the sensor info is supported. */
  private boolean sensorInfoSupported;
  
  /** The serial number of the sensor */
  private String serialNumber;
  
  /** The subsensor number */
  private int subSensorNumber;
  
  /** The part number */
  private String partNumber;
    
  /** The channel's label, also used as location */
  private String label;
  
  /** The sensor part number */
  private String sensorPartNumber;

  /** Sensor warm up time */
  private String warmUpTime;

  /** User configurable max */
  private float userConfigurationMax;
    
  /** User configurable min */
  private float userConfigurationMin;
  
  /** Native low for the logger calibration */
  private float nativeLow;
  
  /** Native high for the logger calibration */
  private float nativeHigh;
  
  /** Native units for the logger calibration */
  private String nativeUnits;

  public void setSensorInfoSupported(boolean supported) {
    sensorInfoSupported = supported;
  }
  public boolean isSensorInfoSupported() {
    return sensorInfoSupported;
  }
 
  public void setSerialNumber(String value) {
    serialNumber = value;
  }
  public String getSerialNumber() {
    return serialNumber;
  }
  
  @Override
  public String getSensorSn() {
    return serialNumber;
  }
  
  public void setSubSensorNumber(int value) {
    subSensorNumber = value;
  }
  public int getSubSensorNumber() {
    return subSensorNumber;
  }

  public void setPartNumber(String value) {
    partNumber = value;
  }
  @Override
  public String getPartNumber() {
    return partNumber;
  }

  public void setLocation(String value) {
    label = value;
  }
  public String getLocation() {
    return label;
  }

  @Override
  public void setLabel(String value) {
    // The label and the location share one field.
    label = value;
  }
  
  public void setLabelOrName(String labelOrName) {
    // State, event and runtime channels store this as their event/state name. Other channels store
    // it as the label.
    if(getChannelTypeIdentifier() == CHAN_TYPE_STATE ||
        getChannelTypeIdentifier() == CHAN_TYPE_EVENT ||
        getChannelTypeIdentifier() == CHAN_TYPE_RUNTIME) {
        this.setEventOrStateName(labelOrName);
    } else {
      this.setLabel(labelOrName);
    }
  }
  
  @Override
  public String getLabel() {
    return label;
  }
  
  @Override
  public String getUserLabel() {
    return this.getLabel();
  }

  public void setWarmUpTime(String value) {
    warmUpTime = value;
  }
  public String getWarmUpTime() {
    return warmUpTime;
  }

  public void setSensorPartNumber(String value) {
    sensorPartNumber = value;
  }
  public String getSensorPartNumber() {
    return sensorPartNumber;
  }

  public void setUserConfigurationMin(float value) {
    userConfigurationMin = value;
  }
  public float getUserConfigurationMin() {
    return userConfigurationMin;
  }

  public void setUserConfigurationMax(float value) {
    userConfigurationMax = value;
  }
  public float getUserConfigurationMax() {
    return userConfigurationMax;
  }

  public void setNativeLow(float value) {
    nativeLow = value;
  }
  public float getNativeLow() {
    return nativeLow;
  }

  public void setNativeHigh(float value) {
    nativeHigh = value;
  }
  public float getNativeHigh() {
    return nativeHigh;
  }

  public void setNativeUnits(String value) {
    nativeUnits = value;
  }
  public String getNativeUnits() {
    return nativeUnits;
  }  
  
  /**
   * Indicates that the sample values reported by the channel may be either 
   * positive or negative but were encoded as unsigned integers.
   */
  private boolean chanSigned;
  public boolean isChanSigned() {
    return chanSigned;
  }

  public void setChanIsSigned(boolean chanIsSigned) {
    this.chanSigned = chanIsSigned;
  }
  
  /** Indicates if the channel's digital signature is valid. */
  private boolean digitalSignatureValid = false;
  public boolean isDigitalSignatureValid() {
    return digitalSignatureValid;
  }

  public void setDigitalSignatureValid(boolean digitalSignatureValid) {
    this.digitalSignatureValid = digitalSignatureValid;
  }
  
  private OSignParameters signParameters;
  public OSignParameters getSignParameters() {
    return signParameters;
  }

  public void setSignParameters(OSignParameters signParameters) {
    this.signParameters = signParameters;
  }

  /** True if this channel is a PSDA channel. */
  private boolean psdaChannel = false;
  
  public boolean isPSDAChannel() {
    return psdaChannel;
  }
  
  public void setIsPSDAChannel(boolean value) {
    psdaChannel = value;
  }
  
  /** Assigned by the query system to keep track of what relates to what
   * 
   */
  private int networkQueryId;

  public int getNetworkQueryId() {
    return this.networkQueryId;
  }

  /** Assigned by the query system to keep track of what relates to what
   * @param id int
   */
  public void setNetworkQueryId(int id) {
    this.networkQueryId = id;
  }

  public void setDataSetId(String value) {
    dataSetId = value;  
  }
  
  public String getDataSetId() {
    return dataSetId;
  }
  
  /** Always false: a channel is not a time only channel */
  @Override
  public boolean isTimeOnly() {
    return false;
  }
  
  @Override
  public int getGroupIndex() {
    return -1;
  }
  
  /**
   * Returns true if this is a counts, rain or runtime channel.
   * @return boolean
   */
  public boolean isAccumulatedInputType(){
    boolean returnValue= false;

    // Counts, rain and runtime channel types.
    if ((channelTypeIdentifier == OChannel.CHAN_TYPE_COUNTS) 
      || (channelTypeIdentifier == OChannel.CHAN_TYPE_RAIN) 
      || (channelTypeIdentifier == OChannel.CHAN_TYPE_RUNTIME) ) {

      returnValue = true;
    }
    
    return returnValue;
  }

  /** 
   * Returns true if the sensor of this channel is a pulse, runtime, event or 
   * state sensor or, without a known sensor, if the channel type is an 
   * accumulated type.
   * 
   * @return boolean
   */
  public boolean isAccumulatedPhoenixInputType(){
    boolean returnValue= false;

    // the sensor device id of this channel
    OExternalSensor sensor = SensorListInterface.useInstance().getSensorObject(getSensorDeviceID());
    if(sensor != null){
      if(sensor.getChannelType() == OExternalSensor.SENSOR_TYPE.PULSE_TYPE
        || sensor.getChannelType() == OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE
        || sensor.getChannelType() == OExternalSensor.SENSOR_TYPE.EVENT_TYPE
        || sensor.getChannelType() == OExternalSensor.SENSOR_TYPE.STATE_TYPE) {
        returnValue = true;
      }
    }else{
    
      if ((channelTypeIdentifier == OChannel.CHAN_TYPE_COUNTS) 
       || (channelTypeIdentifier == OChannel.CHAN_TYPE_RAIN) 
       || (channelTypeIdentifier == OChannel.CHAN_TYPE_RUNTIME) 
       || (channelTypeIdentifier == OChannel.CHAN_TYPE_STATE) 
       || (channelTypeIdentifier == OChannel.CHAN_TYPE_EVENT)
       || (channelTypeIdentifier == OChannel.CHAN_TYPE_LIQUID_FLOW)) {
        returnValue = true;
      }
    }
    return returnValue;
  }    
  
  private int lockoutMilliseconds = 500;
  /**
   * Gets the lockout time.
   * @return int
   */
  @Override
  public int getLockoutMilliseconds() {
    return lockoutMilliseconds;
  }
  /**
   * Sets the lockout time.
   * @param lockoutMilliseconds
   */
  @Override
  public void setLockoutMilliseconds(int lockoutMilliseconds) {
    this.lockoutMilliseconds = lockoutMilliseconds;
  }


  /**
   * Gets a Boolean indicating if this channel should show to the user in 
   * display areas. Returns false for channels that are not real, for 
   * channels of type OChannel.CHAN_DISPLAY_ONLY and for logger filtered channels.
   * @return boolean
   */
  @Override
  public boolean isDisplayed() {
    // Shown only when real, not display-only, and not logger filtered.
    if(this.isReal() && (this.getChannelTypeIdentifier() != OChannel.CHAN_DISPLAY_ONLY) && !this.isChannelLoggerFiltered()) {
      return true;
    }
    return false;
  } 
  
  @Override
  public boolean isEditable() {
    return false;
  }
  
  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isParent() {
    return false;
  }
  
  @Override
  public boolean isChild() {
    return false;
  }
  
  @Override
  public ILaunchSensorView getParent() {
    return null;
  }
  
  /** Holds the channel type identifiers.
    * @see OChannel.setChannelTypeIdentifier(int)  for limits
    */
  public static final int MIN_CHAN_TYPE_ID = -1;

  /**
   * Equal to MIN_CHAN_TYPE_ID, so undefined is inside the range setChannelTypeIdentifier accepts.
   */
  public static final int CHAN_TYPE_UNDEFINED = -1;
  
  /**
   * Channel type for display only channels.
   */
  public static final int CHAN_DISPLAY_ONLY = 0;
  
  public static final int CHAN_TYPE_TEMPERATURE = 1;
  public static final int CHAN_TYPE_RH = 2;
  public static final int CHAN_TYPE_LIGHT = 3;
  public static final int CHAN_TYPE_EXTERNAL = 4;
  public static final int CHAN_TYPE_BATTERY = 5;
  public static final int CHAN_TYPE_DEWPOINT = 6;
  public static final int CHAN_TYPE_PRESSURE = 7;
  public static final int CHAN_TYPE_DEPTH = 8;
  public static final int CHAN_TYPE_EVENT = 9;
  public static final int CHAN_TYPE_STATE = 10;
  public static final int CHAN_TYPE_RAW = 11;
  public static final int CHAN_TYPE_SCALED = 12;
  public static final int CHAN_TYPE_GPP = 13;
  public static final int CHAN_TYPE_GDD = 14;
  public static final int CHAN_TYPE_COUNTS = 15;
  public static final int CHAN_TYPE_WIND_SPEED = 16;
  public static final int CHAN_TYPE_RAIN = 17;
  public static final int CHAN_TYPE_SOIL_MOISTURE = 18;
  public static final int CHAN_TYPE_SOLAR_RADIATION = 19;
  public static final int CHAN_TYPE_WIND_DIRECTION = 20;
  public static final int CHAN_TYPE_LEAF_WETNESS = 21;
  public static final int CHAN_TYPE_PAR = 22;
  public static final int CHAN_TYPE_RAW_CURRENT = 23;
  public static final int CHAN_TYPE_RAW_VOLTAGE = 24;
  public static final int CHAN_TYPE_THERMOCOUPLE = 25;
  public static final int CHAN_TYPE_CURRENT = 26;
  public static final int CHAN_TYPE_CO2 = 27;
  public static final int CHAN_TYPE_POWER = 28;
  public static final int CHAN_TYPE_WATER_PRESSURE = 29;
  public static final int CHAN_TYPE_X_ACCELERATION = 30;
  public static final int CHAN_TYPE_Y_ACCELERATION = 31;
  public static final int CHAN_TYPE_Z_ACCELERATION = 32;
  public static final int CHAN_TYPE_X_TILT = 33;
  public static final int CHAN_TYPE_Y_TILT = 34;
  public static final int CHAN_TYPE_Z_TILT = 35;
  public static final int CHAN_TYPE_SUM_VECTOR = 36;
  public static final int CHAN_TYPE_CONDUCTIVITY = 37;
  public static final int CHAN_TYPE_CONDUCTANCE = 38;
  public static final int CHAN_TYPE_VOLATILE_COMPOUND = 39;
  public static final int CHAN_TYPE_VOLTAGE = 40;
  public static final int CHAN_TYPE_AIR_VELOCITY = 41;
  public static final int CHAN_TYPE_COMPRESSED_AIR_FLOW = 42;
  public static final int CHAN_TYPE_LIQUID_FLOW = 43;
  public static final int CHAN_TYPE_SALINITY = 44;
  public static final int CHAN_TYPE_RUNTIME = 45;
  public static final int CHAN_TYPE_STATE_FILTER  = 46;
  public static final int CHAN_TYPE_EVENT_FILTER  = 47;
  public static final int CHAN_TYPE_DO_CONC  = 48;
  public static final int CHAN_TYPE_DO_SAT  = 49;
  public static final int CHAN_TYPE_RMS_VOLTAGE  = 50;  // Chan RMS Voltage
  public static final int CHAN_TYPE_RMS_CURRENT  = 51;  // Chan RMS Current
  public static final int CHAN_TYPE_ACTIVE_POWER  = 52;  // Chan Active Power
  public static final int CHAN_TYPE_ACTIVE_ENERGY  = 53;  // Chan Active Energy
  public static final int CHAN_TYPE_REACTIVE_POWER  = 54;  // Chan Reactive Power
  public static final int CHAN_TYPE_APPARENT_POWER  = 55;  // Chan Apparent Power
  public static final int CHAN_TYPE_POWER_FACTOR  = 56;  // Chan Power Factor
  public static final int CHAN_TYPE_MV_PH  = 57;  // Chan mV_pH
  public static final int CHAN_TYPE_PH  = 58;  // Chan pH
  /**
   * Raising this bound is needed whenever a type id above 58 is added, or setChannelTypeIdentifier
   * rejects it.
   */
  public static final int MAX_CHAN_TYPE_ID = CHAN_TYPE_PH;

  
  /** Internal pulse channel */
  public static final byte INTERNAL_PULSE_CHANNEL = 0x04;

  
  /** Internal state channel */
  public static final byte INTERNAL_STATE_CHANNEL = 0x05;
  
  /** Internal event channel */
  public static final byte INTERNAL_EVENT_CHANNEL = 0x06;
  
  /** Internal runtime channel */
  public static final byte INTERNAL_RUNTM_CHANNEL = 0x07;
  
  /** Internal analog channel */
  public static final byte INTERNAL_ANALOG_CHANNEL = 0x08;
  

  /** Internal battery types */
  public static final byte INTERNAL_BATTERY_TYPE1 = 0x21;
  
  public static final byte INTERNAL_BATTERY_TYPE2 = 0x22;
  
  public static final byte INTERNAL_BATTERY_TYPE3 = 0x23;
  
  public static final byte INTERNAL_BATTERY_TYPE4 = 0x24;
  
  public static final byte INTERNAL_BATTERY_TYPE5 = 0x25;
  
  public static final byte INTERNAL_BATTERY_TYPE6 = 0x26;
  
  public static final byte INTERNAL_BATTERY_TYPE7 = 0x27;
  
  public static final byte INTERNAL_BATTERY_TYPE8 = 0x28;
  
  public static final byte INTERNAL_BATTERY_TYPE9 = 0x29;
  
  /** E50 B2 Watt Hour */
  public static final byte T_VER_E50B2_Wh = (byte)0xAB;

  /** E50 B2 Volt Amp Reactive Hour */
  public static final byte T_VER_E50B2_VARh = (byte)0xAC;

  /** E50 B2 Amp Hour */
  public static final byte T_VER_E50B2_Ah = (byte)0xAD;

  /** UX State */
  public static final byte UX_STATE_SID = (byte)0xAE;

  /** UX Event */
  public static final byte UX_EVENT_SID = (byte)0xAF;

  /** UX Pulse */
  public static final byte UX_PULSE_SID = (byte)0xA8;

  /** UX Run time*/
  public static final byte UX_RUNTIME_SID = (byte)0xA9;
  
  /** UX Light */
  public static final byte UX_LUX_SID = (byte)0xC8;
  
  /** UNDEFINED SENSOR */
  public static final byte UX_UNDEFINED_SID = (byte)0xFE;
  
  /** Cumulative alarm mode. */
  public static final int ALARM_MODE_CUMULATIVE = 0x0;
  
  /** Consecutive alarm mode.*/
  public static final int ALARM_MODE_CONSECUTIVE = 0x1;
  
  /**
   * A alarm trigger type for low side.
   */
  public static final byte TRIGGER_TYPE_LOW =  0x01;
  
  /**
   * A alarm trigger type for High side,
   */
  public static final byte TRIGGER_TYPE_HIGH = 0x02;
  
  /** A alarm trigger type for outside range.*/
  public static final  byte TRIGGER_TYPE_OUTSIDE_RANGE = 0x03;
  
  /** 
   * Indicates that this channel represents a state.
   */
  public static final int CHAN_STATE_TYPE_STATE = 1;
  
  /** 
   * Indicates that this channel represents a motor's state.
   */
  public static final int CHAN_STATE_TYPE_MOTOR = 2;
  
  /** 
   * Indicates that this channel represents an occupancy state.
   */
  public static final int CHAN_STATE_TYPE_OCCUPANCY = 3;
  
  /** 
   * Indicates that this channel represents a light's state.
   */
  public static final int CHAN_STATE_TYPE_LIGHT = 4;
  
  /**
   * Lights on and occupied state.
   */
  public static final int CHAN_STATE_TYPE_LIGHTS_ON_OCCUPIED = 5;
  
  /**
   * Lights on and unoccupied state.
   */
  public static final int CHAN_STATE_TYPE_LIGHTS_ON_UNOCCUPIED = 6;
  
  /**
   * Lights off and occupied state.
   */
  public static final int CHAN_STATE_TYPE_LIGHTS_OFF_OCCUPIED = 7;
  
  /**
   * Lights off and unoccupied state.
   */
  public static final int CHAN_STATE_TYPE_LIGHTS_OFF_UNOCCUPIED = 8;

  /** The native state calibration. */
  private STATE_CALIBRATION stateCalibration = STATE_CALIBRATION.AUTO;

  /** 
   * Gets the native state calibration.
   * Possible values are auto, manual low or manual high.
   * @return STATE_CALIBRATION
   */
  @Override
  public STATE_CALIBRATION getStateCalibration() {
    return stateCalibration;
  }

  /**
   * Sets the native state calibration.
   * Possible values are auto, manual low or manual high.
   * @param stateCalibration STATE_CALIBRATION
   */
  public void setStateCalibration(STATE_CALIBRATION stateCalibration) {
    this.stateCalibration = stateCalibration;
  }

  /**
   * Converts a byte to an enum value.
   * @param value byte
   * @return STATE_CALIBRATION
   */
  public static STATE_CALIBRATION fromStateCalibrationByteValue(byte value) {
    STATE_CALIBRATION returnValue;
    switch(value) {
      // 0 is AUTO and 1 is MANUAL_LOW. Every other byte, including negative ones, maps to
      // MANUAL_HIGH, which toStateCalibrationByteValue writes as 2.
      case 0:
        returnValue = STATE_CALIBRATION.AUTO;
        break;
      case 1:
        returnValue = STATE_CALIBRATION.MANUAL_LOW;
        break;
      default:
        returnValue = STATE_CALIBRATION.MANUAL_HIGH;
        break;
    }

    return returnValue;
  }

  /**
   * Converts state calibration to a byte value.
   * @param calibration STATE_CALIBRATION
   * @return byte
   */
  public static byte toStateCalibrationByteValue(STATE_CALIBRATION calibration) {
    byte returnValue;
    switch(calibration) {
      case AUTO:
        returnValue = 0;
        break;
      case MANUAL_LOW:
        returnValue = 1;
        break;
      default:
        returnValue = 2;
        break;
    }

    return returnValue;
  }

  /** Gets a Runtime description byte setting as an enum value.
   * @param value byte
   * @return See ERUNTIME_DESCRIPTION
   */
  public static ERUNTIME_DESCRIPTION fromRuntimeDescriptionByteValue(byte value) {
    ERUNTIME_DESCRIPTION returnValue = ERUNTIME_DESCRIPTION.ERUNTIME_DESC_UNDEFINED;

    // Bytes other than 0, 1 and 2 give UNDEFINED. toRuntimeDescriptionByteValue writes UNDEFINED
    // as 3.
    switch(value) {
      case 0:
        returnValue = ERUNTIME_DESCRIPTION.ERUNTIME_DESC_HIGHLOW;
        break;
      case 1:
        returnValue = ERUNTIME_DESCRIPTION.ERUNTIME_DESC_ONOFF;
        break;
      case 2:
        returnValue = ERUNTIME_DESCRIPTION.ERUNTIME_DESC_OPENCLOSED;
        break;
    }

    return returnValue;

  }

  public static byte toRuntimeUnitByteValue(ERUNTIME_UNITS units) {
    byte returnValue;

    switch(units) {
      // Percent is 0 and time is 1, the reverse of the enum's declaration order, so ordinal()
      // cannot stand in for this byte.
      case ERUNTIME_UNIT_PERCENT:
        returnValue = 0;
        break;
      case ERUNTIME_UNIT_TIME:
        returnValue = 1;
        break;
      default:
        returnValue = 2;
        break;
    }

    return returnValue;
  }

  public static ERUNTIME_UNITS fromRuntimeUnitByteValue(byte value) {
    ERUNTIME_UNITS returnValue;

    switch(value) {
      case 0:
        returnValue = ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT;
        break;
      case 1:
        returnValue = ERUNTIME_UNITS.ERUNTIME_UNIT_TIME;
        break;
      default:
        // Bytes other than 0 and 1 give UNDEFINED, which toRuntimeUnitByteValue writes as 2.
        returnValue = ERUNTIME_UNITS.ERUNTIME_UNIT_UNDEFINED;
    }

    return returnValue;
  }

  public static byte toRuntimeDescriptionByteValue(ERUNTIME_DESCRIPTION description) {
    byte returnValue;
    switch(description) {
      case ERUNTIME_DESC_HIGHLOW:
        returnValue = 0;
        break;
      case ERUNTIME_DESC_ONOFF:
        returnValue = 1;
        break;
      case ERUNTIME_DESC_OPENCLOSED:
        returnValue = 2;
        break;
      default:
        returnValue = 3;
        break;
    }

    return returnValue;
  }

  @Override
  public String toString() {
    return "OChannel[chan # " + channelNumber +
                                    ", chan type " + channelTypeIdentifier +
                                    ", short desc " +shortDescription + "]";
  }
  
  /** 
   * The current DO calibration date. 
   */
  private Date dOCalDate;

  /**
   * Gets the current DO calibration date.
   * @return Date.
   */
  public Date getDOCalDate() {
    return dOCalDate;
  }

  /**
   * Sets the current DO calibration date.
   * @param dOCalDate Date
   */
  public void setDOCalDate(Date dOCalDate) {
    this.dOCalDate = dOCalDate;
  }

  /** 
   * The current DO calibration gain value.
   */
  private double dOCalGain;

  /**
   * Gets the current DO calibration gain value.
   * @return double
   */
  public double getDOCalGain() {
    return dOCalGain;
  }

  /**
   * Sets the current DO calibration gain value.
   * @param dOCalGain double
   */
  public void setDOCalGain(double dOCalGain) {
    this.dOCalGain = dOCalGain;
  }

  /** 
   * The current DO calibration offset value. 
   */
  private double dOCalOffset;

  /**
   * Gets the current DO calibration offset value.
   * @return double
   */
  public double getDOCalOffset() {
    return dOCalOffset;
  }

  /**
   * Sets the current DO calibration offset value.
   * @param dOCalOffset double
   */

  public void setDOCalOffset(double dOCalOffset) {
    this.dOCalOffset = dOCalOffset;
  }

  /**
   * Sets if this channel is a data event.
   * @param dataEvent boolean
   */

  public void setDataEvent(boolean dataEvent) {
    this.dataEvent = dataEvent;
  }
 
  /**
   * Gets if this channel is a data event with extra data.
   * @return boolean
   */
  @Override
  public boolean isDataEvent() {
    // A channel counts as a data event only when extra data is also attached.
    if (this.dataEvent && (this.extraData != null)) {
    	return true;
    }
    return false;
  }

  /**
   * Sets if the data event is numeric.
   * @param dataEventNumeric boolean
   */
  public void setDataEventNumeric(boolean dataEventNumeric) {
	    this.dataEventNumeric = dataEventNumeric;
  }

  /**
   * Gets if the data event is numeric.  
   * 
   * @return boolean
   */
  @Override
  public boolean isDataEventNumeric() {
	  // A numeric data event also requires isDataEvent to be true.
	  if (this.isDataEvent() && this.dataEventNumeric) {
		  return true;
	  }
	  return false;
  }


  @Override
  public ArrayList getExtraData() {
	  return this.extraData;
  }
 
  /**
   * Sets extra data into the array list.
   * @param extraData ArrayList
   */
  @Override
  public void setExtraData(ArrayList extraData) {
    this.extraData = extraData;
  }
  
  /**
   * Gets the extra data at the passed-in index.
   * @param index int
   * @return String
   */
  @Override
  public String getExtraDataAtIndex(int index) {
    // Past the end gives "". A negative index throws, and a null list throws NullPointerException.
    if (index >= this.extraData.size()) {
      return "";
    }
    return (String)this.extraData.get(index);
  }
  
  private boolean scaledStatistic;

  public boolean isScaledStatistic() {
    return scaledStatistic;
  }

  public void setScaledStatistic(boolean scaledStatistic) {
    this.scaledStatistic = scaledStatistic;
  }
  
  /** Slope between raw and scaled for this channel */
  private double scaledSlope;
  public double getScaledSlope() {
    return scaledSlope;
  }

  public void setScaledSlope(double scaledSlope) {
    this.scaledSlope = scaledSlope;
  }

  /** Intercept between raw and scaled for this channel */
  private double scaledIntercept;
  public double getScaledIntercept() {
    return scaledIntercept;
  }

  public void setScaledIntercept(double scaledIntercept) {
    this.scaledIntercept = scaledIntercept;
  }

  /** Throws the given throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generics erasure lets a checked throwable be thrown without a throws clause.
    throw (T) thrown;
  }


/**
 * Ordinals are not the byte codes; use toRuntimeDescriptionByteValue for storage.
 */
public enum ERUNTIME_DESCRIPTION {
    ERUNTIME_DESC_HIGHLOW,
    ERUNTIME_DESC_ONOFF,
    ERUNTIME_DESC_OPENCLOSED,
    ERUNTIME_DESC_UNDEFINED,
}


/**
 * Ordinal order differs from the byte codes, where percent is 0 and time is 1.
 */
public enum ERUNTIME_UNITS {
    ERUNTIME_UNIT_TIME,
    ERUNTIME_UNIT_PERCENT,
    ERUNTIME_UNIT_UNDEFINED,
}


/** Runtime channel param structure holding units and description details*/
public static class RuntimeChannelParams {

  private ERUNTIME_UNITS runtimeUnits;
  private ERUNTIME_DESCRIPTION runtimeDescription;
  private boolean selectedByUser;
  
  /** Constructor to initialize member variables of this class.
   * @param channel 
   * @param runit 
   * @param rdesc 
   * @param selected 
   */
  public RuntimeChannelParams(OChannel channel, ERUNTIME_UNITS runit, ERUNTIME_DESCRIPTION rdesc, boolean selected) {
    // The channel argument is ignored; only the units, description and selection flag are stored.
    // This holder keeps no link back to any channel.
    this.runtimeUnits = runit;
    this.runtimeDescription = rdesc;
    this.selectedByUser = selected;

  }

  public ERUNTIME_UNITS getRuntimeUnits() {
    return runtimeUnits;
  }

  public void setRuntimeUnits(ERUNTIME_UNITS runtimeUnits) {
    this.runtimeUnits = runtimeUnits;
  }

  public void setRuntimeDescription(ERUNTIME_DESCRIPTION description) {
    this.runtimeDescription = description;
  }

  public ERUNTIME_DESCRIPTION getRuntimeDescription() {
    return this.runtimeDescription;
  }

  public boolean isSelectedByUser() {
    return selectedByUser;
  }

  public void setSelectedByUser(boolean selectedByUser) {
    this.selectedByUser = selectedByUser;
  }
}


/** Enum to describe the native LCD state calibration */
public enum STATE_CALIBRATION {
  
  /** Specifies to set max and min for auto calibrate mode. */
  AUTO,
  /** Specifies to set only max for manual calibrate mode. */
  MANUAL_LOW,
  /** Specifies to set only min for manual calibrate mode. */
  MANUAL_HIGH;

  /** 
   * Gets a localized form of the string naming this enum.
   * MANUAL_LOW maps to the bundle string "maximum" and 
   * MANUAL_HIGH to the bundle string "minimum".
   * 
   * @return String
   */
  @Override
  public final String toString() {
    // The bundle is looked up on every call. A missing bundle or key throws
    // MissingResourceException.
    ResourceBundle bundle = ResourceBundle.getBundle("RalreVan/OLMessage");
    String name = name();
    
    // Map manual low to maximum and manual high to minimum
    if(this == MANUAL_LOW) {
      name = bundle.getString("maximum");
    } else if (this == MANUAL_HIGH) {
      name = bundle.getString("minimum");
    }
    
    // push to lower case
    return name.toLowerCase();
  }
}


/** The types of YAML time series */
public enum YAMLSeriesType {
    
  /** YAML timeseries type is numeric. */
  YAML_Value,
  /** YAML timeseries type is string state. */
  YAML_State,
  /** YAML timeseries type is string event. */
  YAML_Event,
  /** YAML timeseries type is internal numeric event. */
  YAML_Internal_Event,
  /** YAML timeseries type is not specified. */
  YAML_Unknown
}
}
