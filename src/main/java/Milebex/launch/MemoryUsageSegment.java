package Milebex.launch;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Defines a fixed portion of memory and capacity corresponding to a logging
 * interval, in effect representing a portion of the logger's full timeline.
 * Note: the instance in within a LoggerMemoryModel.
 * Note that the methods are not thread-safe.
 */
public class MemoryUsageSegment {
    private long memorySize;
    private double loggingInterval;
    private LoggerMemoryModel memoryModel;
    private static Logger logWriter = LogManager.getLogger(MemoryUsageSegment.class);
    /**
     * Constructor with memory and logging interval.
     * @param memoryModel The model for this segment.
     * @param memorySize Memory size in bytes.
     * @param loggingInterval The logging interval in seconds.
     */
    public MemoryUsageSegment(LoggerMemoryModel memoryModel,
        long memorySize, double loggingInterval) {
        this.memoryModel = memoryModel;
        this.memorySize = memorySize;
        this.loggingInterval = loggingInterval;
    }
    /**
     * Adjust memory size.
     * @param delta The increment (negative or positive) to the memory size.
     */
    public void adjustMemorySize(long delta) {
        this.setMemorySize(this.memorySize + delta);
    }
    /**
     * Return memory size in bytes.
     * @return The size
     */
    public long getMemorySize() {
        return this.memorySize;
    }
    /**
     * Return duration of segment.
     * @return The duration in seconds. Note that for the first segment,
     * when the duration is positive, one logging interval is removed.
     */
    public long getDuration() {
        double duration = this.loggingInterval *
                this.computeSampleCount();
        // for the first segment, when positive, subtract one interval
        if (this.isFirstSegment() && duration > 0) {
            // The first segment loses one interval, since its first sample marks time zero. With
            // 10 samples at 2 s, the duration is 18 s, not 20 s.
            duration -= this.loggingInterval;
        }
        return Math.round(duration);
    }
    /**
     * Return duration of segment using specified interval.
     * @param loggingInterval The logging interval in seconds
     * @return The duration in seconds.
     * @see #getDuration
     */
    public long getDuration(double loggingInterval) {
        // Changes this segment's interval for good, not only for this calculation.
        this.setLoggingInterval(loggingInterval);
        return this.getDuration();
    }
    /**
     * Return full sample count for segment.
     * @return The full count.
     */
    public long getFullSampleCount() {
        return this.computeSampleCount();
    }
    /**
     * Return index of this segment.
     * @return The corresponding index within the memory model,
     * or -1 if not an element of the model.
     */
    public int getIndex() {
        // Index from the model's current list, found by equality; -1 once the segment is removed.
        return this.memoryModel.getUsageSegments().
                lastIndexOf(this);
    }
    /**
     * Return logging interval.
     * @return The logging interval in seconds.
     */
    public double getLoggingInterval() {
        return this.loggingInterval;
    }
    /**
     * Return sample width for segment.
     * @return The width in bits for a full sample
     * (that is, the sum of all member widths for this segment).
     */
    public int getSampleWidth() {
        int sampleWidth = 0;
        Iterator memberIt = this.memoryModel.getSampleTemplate().getMemberIterator();
        while (memberIt.hasNext()) {
            SampleTemplateMember member = (SampleTemplateMember) memberIt.next();
            // Widths can vary by segment because each member is asked with this segment.
            sampleWidth += member.getTotalBitWidth(this);
        }
        return sampleWidth;
    }
    /**
     * Return whether this is the first segment in the memory model.
     * @return Whether the segment is first.
     */
    public boolean isFirstSegment() {
        // Fails when the model has no segments, since index 0 is then out of range.
        return this.equals(this.memoryModel.getUsageSegment(0));
    }
    /**
     * Return whether this is the last segment in the memory model.
     * @return Whether the segment is last.
     */
    public boolean isLastSegment() {
        return this.equals(this.memoryModel.
                getUsageSegment(this.memoryModel.getSegmentCount() - 1));
    }
    /**
     * Set logging interval.
     * @param loggingInterval The logging interval in seconds.
     * @throws IllegalArgumentException If the interval is out of range.
     */
    public void setLoggingInterval(double loggingInterval) {
        // The interval must be 0 to 65535 seconds inclusive.
        if (loggingInterval < 0 || loggingInterval > 65535 /* 0xffff */) {
            throw new IllegalArgumentException("Logging interval " + loggingInterval +
                    " is out of range");
        }
        if (loggingInterval != this.loggingInterval) {
            logWriter.debug("Changing logging interval to " + loggingInterval +
                    " for " + this);
        }
        this.loggingInterval = loggingInterval;
    }
    /**
     * Set memory according to the number of samples,
     * rounded up to the next byte.
     * @param sampleCount The number of samples.
     * @return The new memory.
     * @throws IllegalArgumentException if the count is out of range.
     */
    public long setMemoryBySamples(long sampleCount) {
        if (sampleCount < 0) {
            throw new IllegalArgumentException("Count out of range");
        }
        int sampleWidth = this.getSampleWidth();
        // Example: a 12-bit width and 3 samples give 36 bits, stored as 5 bytes.
        long totalBits = sampleWidth * sampleCount;
        // round up to byte (except for zero)
        boolean pad = (totalBits % 8) > 0;
        long memory = totalBits / 8 + (pad ? 1 : 0);
        logWriter.debug("Changing samples to " + sampleCount + " (memory to " +
                memory + ") for " + this);
        this.memorySize = memory;
        return this.memorySize;
    }
    public void setMemorySize(long memorySize) {
        // The current size is checked, not the new value, so a negative argument is accepted.
        if (this.memorySize < 0) {
            throw new IllegalArgumentException("Size out of range");
        }
        this.memorySize = memorySize;
    }
    /**
     * Return string representation.
     * @return The representation
     */
    @Override
    public String toString() {
        return "MemoryUsageSegment[index " +
            this.getIndex() + ", memorySize " +
            this.memorySize + ", samples " +
            this.getFullSampleCount() + ", loggingInterval " +
            this.loggingInterval + "]";
    }
    /**
     * Return number of samples that fit in this segment's memory.
     * @return the count
     */
    private long computeSampleCount() {
        // deal with template members
        int sampleWidth = this.getSampleWidth();
        // no members, no samples
        if (sampleWidth == 0) {
            return 0;
        }
        // deal with block-storage model or not
        if (this.memoryModel.isBlockStorageModel()) {
                // In block mode, each 4096-byte block holds blockSize / sampleWidth samples and
                // partial blocks are dropped. Example: 10000 bytes with a 16-bit width is 2 blocks
                // of 2033 samples, giving 4066.
                int blockSize = 32540;
                int samplesPerBlock = blockSize / sampleWidth;
                return this.memorySize / 0x1000 *
                        samplesPerBlock;
        } else {
            // Bytes become bits by shifting left three places; with 100 bytes and a 12-bit width,
            // that is 800 / 12 = 66 samples.
            return (this.memorySize << 3) / sampleWidth;
        }
    }
}
