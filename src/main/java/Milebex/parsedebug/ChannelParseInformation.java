package Milebex.parsedebug;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * One channel of a sample shown in the sample viewer: its measurement, description, size in bits,
 * highlight colour and units, with the raw and converted value of the sample being parsed. The
 * parsers map each channel's key (an object id, or serial and subsensor numbers) to its row
 * through the shared parse channel map.
 */
public class ChannelParseInformation {

    /**
     * Raw map shared by all instances; a row is read back as a Number, so any other value type
     * counts as no row.
     */
    private static Map parseChannelMap = new HashMap();

    private final String measurementClassName;
    private final String description;
    private final int bitSize;
    private final Color shadingColor;
    private final String units;
    /**
     * Not final, unlike the fields above, because update rewrites the values for each sample.
     */
    private long rawValue;
    private double value;

    public ChannelParseInformation(String measurementClassName, String description, int bitSize, Color shadingColor,
            long rawValue, double value, String units) {
        this.measurementClassName = measurementClassName;
        this.description = description;
        this.bitSize = bitSize;
        this.shadingColor = shadingColor;
        this.rawValue = rawValue;
        this.value = value;
        this.units = units;
    }

    /** Sets the map from channel keys to rows that the parse about to start uses. */
    public static void setParseChannelMap(Map map) {
        // A null map is replaced by an empty one, so later lookups return -1 instead of throwing.
        parseChannelMap = map != null ? map : new HashMap();
    }

    /** The row of the channel with the given key, -1 for a channel not shown. */
    public static int getParseChannelMap(Object key) {
        Object row = parseChannelMap.get(key);
        // A missing key and a non-numeric value both give -1.
        return row instanceof Number ? ((Number) row).intValue() : -1;
    }

    /** Records the values of the channel in the sample being parsed. */
    public void update(long rawValue, double value) {
        this.rawValue = rawValue;
        this.value = value;
    }

    public String getMeasurementClassName() {
        return measurementClassName;
    }

    public String getDescription() {
        return description;
    }

    public int getBitSize() {
        return bitSize;
    }

    public Color getShadingColor() {
        return shadingColor;
    }

    public String getUnits() {
        return units;
    }

    public long getRawValue() {
        return rawValue;
    }

    public double getValue() {
        return value;
    }
}
