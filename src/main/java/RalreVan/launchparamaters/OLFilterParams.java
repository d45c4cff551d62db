/*
 * Holds the settings for launching one filter and turns filter-type and interval numbers into
 * display names taken from a resource bundle. Every constructor stamps uniqueId with
 * System.nanoTime; the full constructor chains to the no-argument one and then calls each setter.
 * The bundle and the three name tables are static and are loaded once when the class initializes.
 * The lookup methods index those tables after a range check.
 */
package RalreVan.launchparamaters;

import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * Object used to hold information needed to launch transient filters.
 */
public class OLFilterParams implements Serializable {
    private String rawSeries;
    private String propertyName;
    private String channelSource;
    private int serialNumber;
    private int subSerialNumber; /* subset of device channel array index */
    private String resultantSeries;
    private int filterType;
    private int enumeratedInterval;
    private short multiplier;
    private long uniqueId;
    /**
     * This must stay above the name tables: static fields initialize in textual order, so the
     * tables' getString calls would find a null bundle if it were moved below them. A missing
     * bundle makes getBundle throw MissingResourceException, so the class fails to initialize.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");

    public OLFilterParams() {
        uniqueId = System.nanoTime();    // timestamp for ordered list management, using nano resolution
    }

    public OLFilterParams(String raw, String property, String source, int sn, int subSn, String result, int type,
                          short multi, int intervalNum) {
        // Chains to the no-argument constructor so the stamp is set before any field.
        this();
        setRawSeries(raw);
        setPropertyName(property);
        setChannelSource(source);
        setSerialNumber(sn);
        setSubSerialNumber(subSn);
        setResultantSeries(result);
        setFilterType(type);
        setMultiplier(multi);
        setEnumeratedInterval(intervalNum);
    }

    public int getFixedSize() {
        // A null string adds nothing; for example, rawSeries "abc" with the other three null gives
        // 54 + 3 = 57. Byte counts use the platform default charset.
        int size = 54;  // Fixed portion - always present
        if (rawSeries != null)
            size += rawSeries.getBytes().length;
        if (channelSource != null)
            size += channelSource.getBytes().length;
        if (propertyName != null)
            size += propertyName.getBytes().length;
        if (resultantSeries != null)
            size += resultantSeries.getBytes().length;

        return size;
    }

    public long getUniqueID() {
        return this.uniqueId;
    }

    public void setRawSeries(String series) {
        rawSeries = series;
    }

    public String getRawSeries() {
        return rawSeries;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setChannelSource(String source) {
        this.channelSource = source;
    }

    public String getChannelSource() {
        return channelSource;
    }

    public void setResultantSeries(String series) {
        resultantSeries = series;
    }

    public String getResultantSeries() {
        return resultantSeries;
    }

    public void setSerialNumber(int serialNum) {
        this.serialNumber = serialNum;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSubSerialNumber(int serialNum) {
        this.subSerialNumber = serialNum;
    }

    public int getSubSerialNumber() {
        return subSerialNumber;
    }

    public void setFilterType(int type) {
        this.filterType = type;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setEnumeratedInterval(int intervalNumber) {
        this.enumeratedInterval = intervalNumber;
    }

    public int getEnumeratedInterval() {
        return enumeratedInterval;
    }

    public void setMultiplier(short mult) {
        this.multiplier = mult;
    }

    public short getMultiplier() {
        return multiplier;
    }

    /**
     * The index order is the filter type number, from 0 for maximum to 11 for count of events.
     * Each key must exist in the bundle, or getString throws MissingResourceException during class
     * initialization.
     */
    private final static String[] filterTypeNames = {
            bundle.getString("filter.name.maximum"),
            bundle.getString("filter.name.minimum"),
            bundle.getString("filter.name.average"),
            bundle.getString("filter.name.percent.high"),
            bundle.getString("filter.name.percent.low"),
            bundle.getString("filter.name.time.high"),
            bundle.getString("filter.name.time.low"),
            bundle.getString("filter.name.number.state.changes"),
            bundle.getString("filter.name.number.high.to.low"),
            bundle.getString("filter.name.number.low.to.high"),
            bundle.getString("filter.name.sum.of.event.values"),
            bundle.getString("filter.name.count.of.events")};

    /**
     * Four entries, from 0 for day to 3 for second; intervalPluralNames must keep the same order
     * so both lookups agree for a given number.
     */
    private final static String[] intervalNames = {
            bundle.getString("day"),
            bundle.getString("hour"),
            bundle.getString("minute"),
            bundle.getString("second")};

    private final static String[] intervalPluralNames = {
            bundle.getString("days"),
            bundle.getString("hours"),
            bundle.getString("minutes"),
            bundle.getString("seconds")};

    public static String filterTypeString(int typeNumber) {
        // Out-of-range numbers, whether negative or 12 and above, return an empty string instead
        // of throwing.
        if (typeNumber >= 0 && typeNumber < filterTypeNames.length) {
            return filterTypeNames[typeNumber];
        }
        return ("");
    }

    public static String intervalString(int typeNumber) {
        // Valid indexes are 0 to 3; 4 returns an empty string here.
        if (typeNumber >= 0 && typeNumber < intervalNames.length) {
            return intervalNames[typeNumber];
        }
        return ("");
    }

    public static String intervalPluralString(int typeNumber) {
        if (typeNumber >= 0 && typeNumber < intervalPluralNames.length) {
            return intervalPluralNames[typeNumber];
        }
        return ("");
    }


}
