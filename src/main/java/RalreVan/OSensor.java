/*
 * Holds a sensor's part number, serial number, description and a list of its channels, and
 * presents the sensor through the launch-view interface. Only the identity fields, the
 * configurable flag, the LCD channel-units flag and the measurement display range hold state. Most
 * other interface methods return fixed values (false, true, null, -1, 0, 1 or NaN) or ignore their
 * argument, and the two bit-size methods throw. toString builds the label that
 * getSensorDescription also returns, and clone copies the channel list into a new list that shares
 * the channel objects.
 */
package RalreVan;

import RalreVan.channel.OChannel.STATE_CALIBRATION;
import RalreVan.channel.ObjectId;
import RalreVan.sensor.ILaunchSensorView;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Sensor with a part number, serial number, description and its channels.
 * Most channel-specific view properties return neutral defaults.
 */
public class OSensor implements ILaunchSensorView, Serializable, Cloneable {

    private String partNumber;
    private String serialNumber;
    private String description;
    /**
     * Raw list filled by addSensorChannel with OSensorChannel objects. It is null after the
     * no-argument constructor, and getChannels hands out this same list, so changes a caller makes
     * to it change this sensor.
     */
    private ArrayList channels;
    /**
     * Stays false unless setConfigurable is called; clone copies it.
     */
    private boolean configurable = false;
    /**
     * Whether LCD channel units are supported.
     */
    private boolean lcdChannelUnitsSupported;
    /**
     * Null until setMeasurementDisplayLimits is called; the getter returns the stored reference
     * itself.
     */
    private OSelectableRange measurementDisplayRange;

    /**
     * Leaves channels null, and no setter creates the list, so addSensorChannel needs an instance
     * built with the three-argument constructor.
     */
    public OSensor() {
    }

    /**
     * The sensorID argument is stored as the part number, and each sensor starts with its own
     * empty channel list.
     */
    public OSensor(String sensorID, String serialNumber, String description) {
        this.partNumber = sensorID;
        this.serialNumber = serialNumber;
        this.description = description;
        this.channels = new ArrayList();
    }
    
    @Override
    public String getPartNumber() {
        return partNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
    
    public String getDescription() {
        return description;
    }
    
    public ArrayList getChannels() {
        return channels;
    }
    
    public boolean isConfigurable() {
        return configurable;
    }
    
    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }
        
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setConfigurable(boolean configurable) {
        this.configurable = configurable;
    }
    
    /**
     * Appends with no duplicate check, so adding the same channel twice lists it twice. Needs a
     * non-null channel list.
     */
    public void addSensorChannel(OSensorChannel sc) {
        this.channels.add(sc);
    }

    /**
     * At sensor level the view is never the logger's battery channel.
     */
    @Override
    public boolean isLoggersBatteryChannel() {
        return false;
    }

    @Override
    public String toString() {
        // For description "Probe", part "P1" and serial "42" this yields "Probe (P1) S/N: 42". A
        // null field appears as the text "null" through string concatenation.
        return (getDescription() + " (" + getPartNumber() + ") S/N: " + getSerialNumber());
    }

    @Override
    public String getSensorDescription() {
        // Delegates to toString, so a subclass overriding toString changes this description too.
        return toString();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Like the other empty setters below, this drops its argument, and the matching getter keeps
     * returning its fixed value.
     */
    @Override
    public void setEnabled(boolean enabled) { }

    @Override
    public boolean isFoundEnabled() {
        return false;
    }

    @Override
    public void setFoundEnabled(boolean foundEnabled) { }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public void setLabel(String label) { }

    @Override
    public String getChannelName() {
        return null;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Fixed at -1, and the setter below discards any identifier passed in.
     */
    @Override
    public int getChannelTypeIdentifier() {
        return -1;
    }

    @Override
    public void setChannelTypeIdentifier(int channelTypeIdentifier) { }

    @Override
    public int getStateType() {
        return -1;
    }

    /**
     * In the parent/child view tree a sensor is always a parent and never a child, and getParent
     * returns null.
     */
    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public boolean isChild() {
        return false;
    }

    @Override
    public ILaunchSensorView getParent() {
        return null;
    }

    @Override
    public byte getSensorDeviceID() {
        return -1;
    }

    @Override
    public void setSensorDeviceID(byte sensorDeviceID) { }

    @Override
    public int getSensorTableIndex() {
        return -1;
    }

    @Override
    public String getChannelLowDescription() {
        return null;
    }

    @Override
    public void setChannelLowDescription(String channelLowDescription) { }

    @Override
    public String getChannelHighDescription() {
        return null;
    }

    @Override
    public void setChannelHighDescription(String channelHighDescription) { }

    @Override
    public double getEventStepValue() {
        return 0;
    }

    @Override
    public void setEventStepValue(double eventStepValue) { }

    @Override
    public String[] getUnitOptions() {
        return null;
    }

    @Override
    public String getEventUnits() {
        return null;
    }

    @Override
    public void setEventUnits(String eventUnits) { }

    @Override
    public int getPrefSIUnitIndex() {
        return 0;
    }

    @Override
    public int getPrefUSUnitIndex() {
        return 0;
    }

    @Override
    public int getUnitIndex() {
        return 0;
    }

    @Override
    public byte getRangeSelection() {
        return -1;
    }

    @Override
    public void setRangeSelection(byte rangeSelection) { }

    /**
     * NaN rather than 0 makes every numeric comparison against this alarm limit false. The same
     * holds for the other three alarm getters.
     */
    @Override
    public double getAlarmLow() {
        return Double.NaN;
    }

    @Override
    public void setAlarmLow(double alarmLow) { }

    @Override
    public double getAlarmLowDisplay() {
        return Double.NaN;
    }

    public void setAlarmLowDisplay(double alarmLowDisplay) { }

    @Override
    public double getAlarmHigh() {
        return Double.NaN;
    }

    @Override
    public void setAlarmHigh(double alarmHigh) { }

    @Override
    public double getAlarmHighDisplay() {
        return Double.NaN;
    }

    public void setAlarmHighDisplay(double alarmHighDisplay) { }

    @Override
    public boolean isHighAlarmEnabled() {
        return false;
    }

    @Override
    public void setHighAlarmEnabled(boolean highAlarmEnabled) { }

    @Override
    public boolean isLowAlarmEnabled() {
        return false;
    }

    @Override
    public void setLowAlarmEnabled(boolean lowAlarmEnabled) { }

    /**
     * Returns a null Boolean rather than false; a caller that unboxes it into a boolean gets a
     * NullPointerException.
     */
    @Override
    public Boolean isAlarmSupported() {
        return null;
    }

    @Override
    public boolean isStatisticsAverage() {
        return false;
    }

    @Override
    public void setStatisticsAverage(boolean statisticsAverage) { }

    @Override
    public boolean isStatisticsMinimum() {
        return false;
    }

    @Override
    public void setStatisticsMinimum(boolean statisticsMinimum) { }

    @Override
    public boolean isStatisticsMaximum() {
        return false;
    }

    @Override
    public void setStatisticsMaximum(boolean statisticsMaximum) { }

    /**
     * A sample count of -1, with the setter ignoring changes; the low-alarm count below behaves
     * the same way.
     */
    @Override
    public short getNumSamplesHighAlarm() {
        return -1;
    }

    @Override
    public void setNumSamplesHighAlarm(short numSamplesHighAlarm) { }

    @Override
    public short getNumSamplesLowAlarm() {
        return -1;
    }

    @Override
    public void setNumSamplesLowAlarm(short numSamplesLowAlarm) { }

    @Override
    public boolean isStatisticsSupported() {
        return false;
    }

    @Override
    public void setStatisticsSupported(boolean statisticsSupported) { }

    @Override
    public byte getAlarmMode() {
        return -1;
    }

    @Override
    public void setAlarmMode(byte alarmMode) { }

    @Override
    public boolean isEventBurstLoggingSupported() {
        return false;
    }

    @Override
    public void setEventBurstLoggingEnabled(boolean burstLoggingEnabled) { }

    @Override
    public boolean isEventBurstLoggingEnabled() {
        return false;
    }

    /**
     * The sensor node always reports itself as displayed, and isValid below always reports true.
     */
    @Override
    public boolean isDisplayed() {
        return true;
    }

    @Override
    public boolean isChannelLoggerFiltered() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public int getBitSize() {
        // Throws instead of returning a default, so callers must not ask a sensor-level view for a
        // bit size. The setter below throws too.
        throw new UnsupportedOperationException("Does not have a bit size");
    }

    @Override
    public void setBitSize(int bitSize) {
        throw new UnsupportedOperationException("Does not have a bit size");
    }

    @Override
    public boolean isLockoutEnabled() {
        return false;
    }

    @Override
    public void setLockoutEnabled(boolean lockoutEnabled) { }

    @Override
    public float getMaxPulseFrequency() {
        return 0;
    }

    @Override
    public int getLockoutMilliseconds() {
        return 0;
    }

    @Override
    public void setLockoutMilliseconds(int lockoutMS) { }

    /**
     * Null channel mode, sensor types and sensor list; callers reading these from a sensor view
     * must handle null.
     */
    @Override
    public OExternalSensor.CHANNEL_MODE getChannelMode() {
        return null;
    }

    @Override
    public OExternalSensor.SENSOR_TYPE[] getChannelSensorTypes() {
        return null;
    }

    @Override
    public ArrayList getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS sensorChoice) {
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
    public int getPhysicalChannelNumber() {
        return -1;
    }

    @Override
    public STATE_CALIBRATION getStateCalibration() {
        return null;
    }

    @Override
    public boolean supportsManualCalibration() {
        return false;
    }

    @Override
    public String getLCDUnits() {
        return null;
    }

    /**
     * A scale of 1 leaves any value multiplied by it unchanged.
     */
    @Override
    public float getLCDScale() {
        return 1;
    }

    @Override
    public byte getLCDTimeOfUseMode() {
        // Time-of-use mode is fixed at zero.
        return 0x00;
    }

    /**
     * One of the few interface setters that stores its value; isLCDChannelUnitsSupported reads it
     * back.
     */
    @Override
    public void setLCDChannelUnitsSupported(boolean channelUnitsSupported) {
        this.lcdChannelUnitsSupported = channelUnitsSupported;
    }

    @Override
    public boolean isLCDChannelUnitsSupported() {
        return lcdChannelUnitsSupported;
    }

    @Override
    public void setMeasurementDisplayLimits(OSelectableRange range) {
        this.measurementDisplayRange = range;
    }

    @Override
    public OSelectableRange getMeasurementDisplayRange() {
        return measurementDisplayRange;
    }

    /**
     * Returns Object, so callers must cast. The copy can add or remove channels without affecting
     * the original, but both lists point at the same channel objects. The display range reference
     * is also shared.
     */
    @Override
    public Object clone() {
        try {
            
            // Channel list is copied into a new list; its elements are shared.
            OSensor os = (OSensor) super.clone();
            // super.clone has already copied every field, so these four assignments change
            // nothing. The LCD flag and the display range reach the copy only through super.clone.
            os.partNumber = this.partNumber;
            os.description = this.description;
            os.serialNumber = this.serialNumber;
            os.configurable = this.configurable;
            // A null channel list stays null in the copy instead of becoming an empty list.
            if (this.channels != null) {
                os.channels = new ArrayList();
                // Copies by index: a sensor with three channels gives a new list holding the same
                // three references in the same order.
                for (int i = 0; i < this.channels.size(); i++) {
                    os.channels.add(this.channels.get(i));
                }
            }
            return os;
        } catch (CloneNotSupportedException cnse) {
            // Both catch blocks return null instead of passing the exception on, so a failed clone
            // shows up as a null result.
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
}
