package Milebex.launch;

/**
 * Sample template member whose widths do not depend on the logging interval: the channel's bit
 * size, and that size plus one more for each logged statistic.
 */
public class FixedWidthMember extends SampleTemplateMember {

    private final int bitWidth;
    private final int totalBitWidth;

    public FixedWidthMember(int bitWidth, int totalBitWidth) {
        // Only negative widths are rejected; zero is accepted for either width.
        if (bitWidth < 0 || totalBitWidth < 0) {
            throw new IllegalArgumentException("Bit widths " + bitWidth + "/" + totalBitWidth + " are out of range");
        }
        this.bitWidth = bitWidth;
        this.totalBitWidth = totalBitWidth;
    }

    /**
     * Both widths ignore the segment, so every segment's logging interval gives the same values.
     */
    @Override
    public int getBitWidth(MemoryUsageSegment memSeg) {
        return bitWidth;
    }

    @Override
    public int getTotalBitWidth(MemoryUsageSegment memSeg) {
        return totalBitWidth;
    }

    @Override
    public String toString() {
        return "FixedWidthMember[bitWidth " + bitWidth + ", totalBitWidth " + totalBitWidth + ", metadataSize " + getMetadataSize() + "]";
    }
}
