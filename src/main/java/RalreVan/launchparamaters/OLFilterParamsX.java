/*
 * Extends the filter launch settings of OLFilterParams with a start day and an ObjectId, and
 * offers the same name lookups with two more interval units. The two constructors that take
 * arguments share populate, which stamps uniqueId with System.nanoTime and applies each setter.
 * The no-argument constructor sets only the stamp. The name tables are static and are built from
 * the bundle once at class initialization, in declaration order after the bundle.
 */
package RalreVan.launchparamaters;

import RalreVan.channel.ObjectId;

import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * Object used to hold information needed to launch a filter.
 */
public class OLFilterParamsX implements Serializable {
    /**
     * Fixes the serialization stream version; changing it stops instances serialized under the old
     * value from deserializing.
     */
    private static final long serialVersionUID = 8L;
    private String rawSeries;
    private String propertyName;

    private String channelSource;
    private int serialNumber;
    private int subSerialNumber; /* subset of device channel array index */

    private String resultantSeries;
    private int filterType;
    private int enumeratedInterval;

    private short multiplier;
    /**
     * Only the full constructor sets this explicitly to 0; the others leave the Java default,
     * which is also 0.
     */
    private short startDay;
    private long uniqueId;
    /**
     * No constructor assigns this, so it stays null until setObjectId is called.
     */
    private ObjectId objectId;
    private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");

    public OLFilterParamsX() {
        uniqueId = System.nanoTime();    // timestamp for ordered list management, using nano resolution
    }

    // The ObjectId argument is not stored
    public OLFilterParamsX(String raw, String property, String source, int sn, int subSn, ObjectId objectId, String result, int type, short multi,
                           int intervalNum) {
        populate(raw, property, source, sn, subSn, result, type, multi, intervalNum);
        setStartDay((short) 0);
    }

    public OLFilterParamsX(OLFilterParams params) {
        // The conversion copies the nine settings but not the source's uniqueId, which populate
        // replaces with a fresh stamp; startDay and objectId keep their defaults.
        populate(params.getRawSeries(), params.getPropertyName(), params.getChannelSource(),
                params.getSerialNumber(), params.getSubSerialNumber(), params.getResultantSeries(),
                params.getFilterType(), params.getMultiplier(), params.getEnumeratedInterval());
    }

    private void populate(String raw, String property, String source, int sn, int subSn, String result, int type, short multi,
                          int intervalNum) {
        // Set first because populate is the only way either calling constructor gets a stamp.
        uniqueId = System.nanoTime();    // timestamp for ordered list management, using nano resolution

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
        // The base is 59, against 54 in OLFilterParams; null strings add nothing, so all four null
        // gives 59 and rawSeries "abc" alone gives 62.
        int size = 59;  // Fixed portion - always present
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

    public void setStartDay(short day) {
        this.startDay = day;
    }

    public short getStartDay() {
        return startDay;
    }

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
     * Indexes 0 to 3 match OLFilterParams, so numbers stored there map to the same keys; month is
     * 4 and week is 5. The trailing comma adds no element, so the table has six entries.
     */
    private final static String[] intervalNames = {
            bundle.getString("day"),
            bundle.getString("hour"),
            bundle.getString("minute"),
            bundle.getString("second"),
            bundle.getString("month"),
            bundle.getString("week"),};

    /**
     * Keep this in the same order as intervalNames so the singular and plural names agree for each
     * number.
     */
    private final static String[] intervalPluralNames = {
            bundle.getString("days"),
            bundle.getString("hours"),
            bundle.getString("minutes"),
            bundle.getString("seconds"),
            bundle.getString("months"),
            bundle.getString("weeks"),};

    public static String filterTypeString(int typeNumber) {
        // Same twelve types as OLFilterParams; any number outside 0 to 11 yields an empty string.
        if (typeNumber >= 0 && typeNumber < filterTypeNames.length) {
            return filterTypeNames[typeNumber];
        }
        return ("");
    }

    public static String intervalString(int typeNumber) {
        // intervalString(4) returns the month name here, while OLFilterParams.intervalString(4)
        // returns an empty string.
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


    public ObjectId getObjectId() {
        return objectId;
    }

    /**
     * Stored as given, including null; getFixedSize in this class does not count it.
     */
    public void setObjectId(ObjectId object) {
        this.objectId = object;
    }

}
