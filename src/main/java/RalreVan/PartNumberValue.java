package RalreVan;

/**
 * One part a flexible smart sensor module can be configured for: its part number and the fixed
 * settings it implies. "" (text), -1 (native units, warm up) and Float.NEGATIVE_INFINITY (limits)
 * mean the part leaves that setting to the user.
 */
public class PartNumberValue {

    /**
     * Position of this part within the part list.
     */
    private final int partIndex;
    private final String partNumber;
    private final String property;
    private final String measurementUnits;
    /**
     * -1 means the user picks the native units.
     */
    private final int nativeUnits;
    /**
     * Float.NEGATIVE_INFINITY in any of the four limits leaves that limit to the user.
     */
    private final float nativeLow;
    private final float nativeHigh;
    private final float measurementLow;
    private final float measurementHigh;
    /**
     * -1 means the user sets the warm-up.
     */
    private final int warmUp;

    public PartNumberValue(int partIndex, String partNumber, String property, String measurementUnits, int nativeUnits,
            float nativeLow, float nativeHigh, float measurementLow, float measurementHigh, int warmUp) {
        this.partIndex = partIndex;
        this.partNumber = partNumber;
        this.property = property;
        this.measurementUnits = measurementUnits;
        this.nativeUnits = nativeUnits;
        this.nativeLow = nativeLow;
        this.nativeHigh = nativeHigh;
        this.measurementLow = measurementLow;
        this.measurementHigh = measurementHigh;
        this.warmUp = warmUp;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getProperty() {
        return property;
    }

    public String getMeasurementUnits() {
        return measurementUnits;
    }

    public int getNativeUnits() {
        return nativeUnits;
    }

    public float getNativeLow() {
        return nativeLow;
    }

    public float getNativeHigh() {
        return nativeHigh;
    }

    public float getMeasurementLow() {
        return measurementLow;
    }

    public float getMeasurementHigh() {
        return measurementHigh;
    }

    public int getWarmUp() {
        return warmUp;
    }

    /** Shown in the part number list. */
    @Override
    public String toString() {
        // Only the part number shows, so two entries with the same number look alike in the list.
        return partNumber;
    }
}
