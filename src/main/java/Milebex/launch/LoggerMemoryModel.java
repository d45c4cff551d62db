package Milebex.launch;

import RalreVan.OIntervalItem;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4102;
import RalreVan.sensor.ILaunchSensorView;
import RalreVan.sensor.OExternalSensor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Defines a representation of the memory allocation for a logger.
 * Note -- the methods are not thread-safe.
 */
public class LoggerMemoryModel implements Cloneable, Observer {
    private boolean blockStorageModel;
    private final long baseMemory;
    private long baseReservedMemory;
    private List usageSegments; // of MemoryUsageSegment
    private LoggerSampleTemplate sampleTemplate = new LoggerSampleTemplate();
    /**
     * log writer
     */
    public static Logger logWriter = LogManager.getLogger(LoggerMemoryModel.class);

    /**
     * Constructor with specified memory, creating a single segment
     * with a one-second logging interval.
     * @param baseMemory The memory available
     */
    public LoggerMemoryModel(long baseMemory) {
        // Registered before any segment exists; every template change then resizes the first
        // segment to the memory left after member metadata.
        sampleTemplate.addObserver(this);
        this.baseMemory = baseMemory;
        this.blockStorageModel = false;
        this.baseReservedMemory = 0;
        this.usageSegments = new ArrayList(); // of MemoryUsageSegment
        // The one-argument model always starts with one full-memory segment at a one-second
        // interval, so callers replacing segments must remove it first.
        MemoryUsageSegment segment = new MemoryUsageSegment(this, baseMemory, 1.0);
        logWriter.debug( "Added segment " + segment + " at pos " + 0);
        this.usageSegments.add(segment);
    }
    /**
     * Constructor with specified logger (and its properties and memory).
     * @param logger The logger
     */
    public LoggerMemoryModel(OLogger logger) {
        this.sampleTemplate.addObserver(this);
        this.baseMemory = logger.getMemorySize();
        // Header space is reserved up front, so available memory is less than the logger's size
        // before any member is added.
        this.baseReservedMemory = logger.getPotentialHeaderSize();
        this.blockStorageModel = false;
        this.usageSegments = new ArrayList(); // of MemoryUsageSegment
        List intervals = logger.getLaunchParameters().getIntervals();
        // Runs after the reservation is set, so every segment is sized from base memory minus
        // reserved space and current metadata.
        addSegmentsForIntervals(intervals, logger.getMinimumLoggingInterval());
    }
    /**
     * Append the specified segment.
     * @param memorySize Memory size in bytes.
     * @param loggingInterval The logging interval in seconds.
     * @return The memory usage segment.
     */
    public MemoryUsageSegment addUsageSegment(long memorySize, double loggingInterval) {
        MemoryUsageSegment segment = new MemoryUsageSegment(this, memorySize, loggingInterval);
        this.usageSegments.add(segment);
        return segment;
    }
    /**
     * Adjust reserved memory size.
     * @param delta The increment (negative or positive) to the reserved
     * memory value.
     */
    public void adjustBaseReservedMemory(int delta) {
        // Goes through the setter so the first segment is resized as well; the int delta is
        // widened to long before adding.
        this.setBaseReservedMemory(this.baseReservedMemory + delta);
    }
    /**
     * Clone this instance.
     * @return The cloned instance
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Through createCloneBase, so a subclass clone keeps its own type.
        LoggerMemoryModel cloned = this.createCloneBase(this.baseMemory);
        // Set before segments are copied; the first-segment resize here acts on the default
        // segment, which is removed just below.
        cloned.setBaseReservedMemory(this.baseReservedMemory);
        cloned.setBlockStorageModel(this.blockStorageModel);
        // Drops the default segment the one-argument constructor added, so the copied segments
        // keep their positions and count.
        cloned.removeUsageSegment(0); // remove first segment
        // clone template's members
        LoggerSampleTemplate clonedTemplate = cloned.getSampleTemplate();
        Iterator memberIt = this.sampleTemplate.getMemberEntryIterator();
        while (memberIt.hasNext()) {
            LoggerSampleTemplate.Entry entry = (LoggerSampleTemplate.Entry) memberIt.next();
            // Each member is cloned at its original bit position, so gaps from null members are
            // kept.
            clonedTemplate.setMember(entry.getPosition(),
                (SampleTemplateMember) entry.getMember().clone());
        }
        // clone segments
        memberIt = this.usageSegments.iterator();
        while (memberIt.hasNext()) {
            MemoryUsageSegment usageSegment = (MemoryUsageSegment) memberIt.next();
            // Segments are copied after the template, and the sizes set here replace any resize
            // the template notifications caused on the clone.
            cloned.addUsageSegment(usageSegment.getMemorySize(),
                usageSegment.getLoggingInterval());
        }
        return cloned;
    }
    /**
     * Create a memory model with the specified memory.
     * @param memory Memory size
     * @return The create model
     */
    protected LoggerMemoryModel createCloneBase(long memory) {
        return new LoggerMemoryModel(memory);
    }
    /**
     * Create a sample template member for specified logger and channel.
     * @param logger The logger
     * @param channel The logger channel
     * @return The corresponding sample template member.
     */
    public SampleTemplateMember createMember(OLogger logger,
        ILaunchSensorView channel) {
        // handle special cases - pulses and runtime
        if (logger instanceof OLoggerUSBPhoenix) {
            // On these loggers, type identifiers 15 and 43 are taken as pulse channels and 45 as
            // runtime.
            if (channel.getChannelTypeIdentifier() == 15 ||
                channel.getChannelTypeIdentifier() == 43) {
                // if external pulse, try to get max frequency from channel
                double maxPulseFrequency;
                // A channel frequency of zero or NaN counts as unset, and the logger's maximum is
                // used instead.
                if ( (maxPulseFrequency = channel.getMaxPulseFrequency()) == 0 || Double.isNaN(maxPulseFrequency)) {
                    maxPulseFrequency
                        = ((OLoggerUSBPhoenix) logger).getMaxPulseFrequency();
                    int idx = channel.getSensorTableIndex();
                    // only consult the external sensor when an index is defined
                    if (idx > 0) {
                        OLoggerUSB usb = (OLoggerUSB) logger;
                        OExternalSensor sensor =
                                usb.getExternalSensorArray()[idx];
                        // if sensor frequency is undefined (NaN), keep default;
                        // otherwise, apply smallest
                        if (Double.isNaN(sensor.getFrequency())) {
                            logWriter.error("Max pulse frequency undefined; using default for " + channel);
                        } else if (sensor.getFrequency() < ((OLoggerUSBPhoenix) logger).getMaxPulseFrequency()) {
                            // The sensor frequency is used only when it is below the logger
                            // maximum, so the result never exceeds the logger's limit.
                            maxPulseFrequency = sensor.getFrequency();
                        }
                    } else {
                        logWriter.warn(
                                "Expected external pulse definition for "
                                + channel);
                    }
                }
                return new PulseCountMember(maxPulseFrequency);
            } else if (channel.getChannelTypeIdentifier() == 45) {
                // use one-second for runtime
                return new PulseCountMember(1.0);
            }
        }
        // Channel types 9 and 10 take no sample bits on any logger.
        if (channel.getChannelTypeIdentifier() == 9 ||
            channel.getChannelTypeIdentifier() == 10) {
            return new FixedWidthMember(0, 0); // special-case
        }
        // default to fixed width allocation
        // use sensor bit width if no constant to specify otherwise
        int bitWidth = channel.getBitSize();
        int totalBitWidth = bitWidth;
        // Type 5 never adds statistics widths; other types add one bit width for each enabled
        // statistic. With 16 bits and min and max on, the total is 48.
        if (channel.getChannelTypeIdentifier() != 5) {
            // add statistics' widths (assume all same size)
            if (logger instanceof OLoggerUF4102) {
                totalBitWidth +=
                    (channel.isStatisticsMaximum() ? bitWidth : 0);
                totalBitWidth +=
                    (channel.isStatisticsMinimum() ? bitWidth : 0);
                totalBitWidth +=
                    (channel.isStatisticsAverage() ? bitWidth : 0);
            } else {
                totalBitWidth +=
                    (logger.getLaunchParameters().isLoggingOptionsMinimum() ? bitWidth : 0);
                totalBitWidth +=
                    (logger.getLaunchParameters().isLoggingOptionsMaximum() ? bitWidth : 0);
                totalBitWidth +=
                    (logger.getLaunchParameters().isLoggingOptionsAverage() ? bitWidth : 0);
                totalBitWidth +=
                    (logger.getLaunchParameters().isLoggingOptionsStdDeviation() ? bitWidth : 0);
            }
        }
        logWriter.info("Channel bit size is: " + bitWidth + ", Total bit size is: " +
            totalBitWidth + " after checking for logged filters");
        return new FixedWidthMember(bitWidth, totalBitWidth);
    }

    /**
     * Create a sample template member for specified external sensor
     * @param logger The logger
     * @param sensorType The sensor type (pulse, etc)
     * @param externalSensor The external sensor, to compute data block
     * @return The corresponding sample template member.
     */
    public SampleTemplateMember createMember(OLogger logger,
        OExternalSensor.SENSOR_TYPE sensorType, OExternalSensor externalSensor) {
        // handle special cases - pulses and runtime
        if (logger instanceof OLoggerUSBPhoenix) {
            if (sensorType.equals(OExternalSensor.SENSOR_TYPE.PULSE_TYPE)) {
                // if external pulse, try to get max frequency from channel
                double maxPulseFrequency = ((OLoggerUSBPhoenix) logger).getMaxPulseFrequency();
                if (externalSensor != null) {
                    // if sensor frequency is undefined (NaN), keep default;
                    // otherwise, apply smallest
                    if (Double.isNaN(externalSensor.getFrequency())) {
                        logWriter.error("Max pulse frequency undefined; using default for " + logger);
                    } else if (externalSensor.getFrequency() < ((OLoggerUSBPhoenix) logger).getMaxPulseFrequency()) {
                        maxPulseFrequency = externalSensor.getFrequency();
                    } else if (externalSensor.getFrequency() > ((OLoggerUSBPhoenix) logger).getMaxPulseFrequency() && ((OLoggerUSBPhoenix) logger).getDefaultPulseFrequency() > 0) {
                        maxPulseFrequency = ((OLoggerUSBPhoenix) logger).getDefaultPulseFrequency();
                    }
                } else {
                    logWriter.warn( "Expected external sensor definition");
                }
                return new PulseCountMember(maxPulseFrequency);
            } else if (sensorType.equals(OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE)) {
                // use one-second for runtime
                return new PulseCountMember(1.0);
            }
        }
        if (sensorType == OExternalSensor.SENSOR_TYPE.STATE_TYPE || sensorType == OExternalSensor.SENSOR_TYPE.EVENT_TYPE) {
            return new FixedWidthMember(0, 0); // special-case
        }
        else if (sensorType == OExternalSensor.SENSOR_TYPE.BATTERY_TYPE) {
            return new FixedWidthMember(logger.getBatteryChannelBits(),
                    logger.getBatteryChannelBits());
        }
        // default to throw exception if can't compute
        String message = "Bit width undefined for logger " + logger + " and sensor mode " + sensorType;
        logWriter.error(message);
        throw new IllegalArgumentException(message);
    }

    /**
     * Add a usage segment for each of the specified intervals, using the
     * default interval for any zero interval.
     * @param intervals The list of intervals
     * @param defaultInterval The default interval
     */
    private void addSegmentsForIntervals(List intervals,
        double defaultInterval) {
        int i = 0;
        Iterator intervalIt = intervals.iterator();
        while (intervalIt.hasNext()) {
            OIntervalItem interval = (OIntervalItem) intervalIt.next();
            // create new segment
            if (interval.getLogIntervalSeconds() == 0) {
                logWriter.debug("A logging interval of ZERO just came through the OLaunchParameters -- RESETTING to " + defaultInterval);
                interval.setLogIntervalSeconds(defaultInterval);
            }
            // Every new segment is given all currently available memory, not a share of it.
            MemoryUsageSegment segment = new MemoryUsageSegment(this, this.getAvailableMemory(), interval.getLogIntervalSeconds());
            this.usageSegments.add(segment);
            logWriter.info("Added segment " + segment + " at pos " + i);
            i++;
        }
    }
    /**
     * Return amount of available memory (base memory less reserved
     * and all sample metadata).
     * @return The memory
     */
    public long getAvailableMemory() {
        // Can go negative when reserved space and metadata exceed base memory; nothing here clamps
        // it.
        return this.baseMemory - baseReservedMemory - sampleTemplate.sumMemberMetadataSize();
    }

    /**
     * Return base memory (prior to reservations).
     * @return The memory
     */
    public long getBaseMemory() {
        return this.baseMemory;
    }
    /**
     * Return base memory reserved (prior to specific allocations).
     * @return The memory
     */
    public long getBaseReservedMemory() {
        return this.baseReservedMemory;
    }
    /**
     * Return last usage segment, null if none, to represent the last portion
     * of the logger's timeline.
     * @return The segment
     */
    public MemoryUsageSegment getLastSegment() {
        return this.usageSegments.size() > 0 ? (MemoryUsageSegment)
                this.usageSegments.get(this.usageSegments.size() - 1) : null;
    }
    /**
     * Return the max sample count.
     * @return The count, a sum of segments.
     */
    public long getMaxSamples() {
        // sum of segments
        long samples = 0;
        Iterator segmentIt = this.usageSegments.iterator();
        while (segmentIt.hasNext()) {
            MemoryUsageSegment segment = (MemoryUsageSegment) segmentIt.next();
            // Each segment counts only its own memory, so the total is the sum of segment
            // capacities.
            samples += segment.getFullSampleCount();
        }
        return samples;
    }
    /**
     * Return the number of usage segments.
     * @return The count
     */
    public int getSegmentCount() {
        return this.usageSegments.size();
    }
    /**
     * Return sample template.
     * @return The template.
     */
    public LoggerSampleTemplate getSampleTemplate() {
        return this.sampleTemplate;
    }
    /**
     * Return list of usage segments.
     * @return The list, unmodifiable list of MemoryUsageSegment.
     */
    public List getUsageSegments() {
        // Read-only view; structural changes must go through this model.
        return Collections.unmodifiableList(this.usageSegments);
    }
    /**
     * Return usage segment at specified index.
     * @param index The index
     * @return The segment
     */
    public MemoryUsageSegment getUsageSegment(int index) {
        return (MemoryUsageSegment) this.usageSegments.get(index);
    }
    /**
     * Insert the specified segment.
     * @param index The 0-based index. Note that the index can be 0 to
     * and include the size to use the insertion method as a means to
     * perform an append.
     * @param memorySize Memory size in bytes.
     * @param loggingInterval The logging interval in seconds.
     * @return The memory usage segment.
     * @throws IllegalArgumentException If the index is out of range.
     */
    public MemoryUsageSegment insertSegment(int index, long memorySize, int loggingInterval) {
        // An index equal to the size is allowed and appends.
        if (index < 0 || index > this.usageSegments.size()) {
            throw new IllegalArgumentException("Insertion at " + index + " out of range");
        }
        MemoryUsageSegment segment = new MemoryUsageSegment(this, memorySize, loggingInterval);
        this.usageSegments.add(index, segment);
        return segment;
    }
    public boolean isBlockStorageModel() {
        return blockStorageModel;
    }
    /**
     * Remove all segments.
     */
    public void removeAllSegments() {
        this.usageSegments.clear();
        logWriter.info("Removed all usage segments");
    }
    /**
     * Remove the usage segment at specified index (shifting down).
     * @param index The index.
     */
    public void removeUsageSegment(int index) {
        this.usageSegments.remove(index);
    }

    /**
     * Replace all segments with specified intervals.
     * @param intervals The intervals
     * @param defaultInterval The default interval
     */
    public void replaceSegments(List intervals,
        double defaultInterval) {
        this.removeAllSegments();
        this.addSegmentsForIntervals(intervals, defaultInterval);
    }
    /**
     * Set the reserved memory, adjusting the first segment to the
     * remaining available memory.
     * @param reservedMemory The memory in bytes.
     */
    public void setBaseReservedMemory(long reservedMemory) {
        // Only the first segment absorbs a change in reserved memory; later segments keep their
        // sizes.
        this.baseReservedMemory = reservedMemory;
        // adjust first segment for available memory
        if (this.usageSegments.size() > 0) {
            ((MemoryUsageSegment) this.usageSegments.get(0)).
                setMemorySize(this.getAvailableMemory());
        }
    }
    /**
     * Specify usage of a block-storage model with increments in 4K bytes.
     * @param blockStorageModel if true, use block-storage model of 4K.
     */
    public void setBlockStorageModel(boolean blockStorageModel) {
        this.blockStorageModel = blockStorageModel;
        logWriter.info("Setting use of block storage model to " + blockStorageModel);
    }
    /**
     * Return string representation.
     * @return The representation
     */
    @Override
    public String toString() {
        return this.getClass().getName() + "[baseMemory " +
            this.baseMemory + ", reservedMemory " +
            this.baseReservedMemory + "]";
    }
    /**
     * Handle update.
     * @param observable The observable.
     * @param object The object for observation.
     */
    public void update(Observable observable, Object object) {
        // Notifications from other observables are ignored.
        if (observable instanceof LoggerSampleTemplate) {
            // update only if any segments
            if (this.usageSegments.size() > 0) {
                // adjust first segment for available memory
                ((MemoryUsageSegment) this.usageSegments.get(0)).
                    setMemorySize(this.getAvailableMemory());
            }
        }
    }
}
