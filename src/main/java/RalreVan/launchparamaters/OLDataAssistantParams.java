/*
 * Carries the settings for one launch as strings and untyped lists, and measures how large they
 * are when encoded. Both constructors go through initialize, so every instance starts with five
 * empty lists and a System.nanoTime stamp. The six-argument form then fills in the string fields.
 * getFixedSize and getVariableTagSize read the same lists that the getters hand out, so a caller
 * that fills those lists in place changes both sizes.
 */
package RalreVan.launchparamaters;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * OLDataAssistantParams is used for passing information to launch a DA.
 */
public class OLDataAssistantParams implements Serializable {
    private String daId;
    private String daVersion;
    private ArrayList daParams; // Strings, for each da_id, objecs vector of vectors
    private String daRawSeries;
    private String serialNumber;
    private String subSerialNumber; /* subset of device channel array index */
    private ArrayList newSeriesName;  // array of strings if total generated series > 1
    private String newSeriesNotes;

    private ArrayList generatedValue;
    private ArrayList newUnits;

    /**
     * A System.nanoTime reading can only be compared with other nanoTime readings from the same
     * JVM; it is not a clock time.
     */
    private long uniqueId;
    private ArrayList generatedSeriesName;

    public static final int DA_FIXED_TAG_OVERHEAD = 33;
    public static final int DA_TAG_SIZE_FOR_VARIABLES = 3; // short overhead for each generated channel string

    public OLDataAssistantParams() {
        initialize();
    }

    public OLDataAssistantParams(String id, String rawSeries,
                                 String serialNumber, String subSN, String version, String notes) {
        initialize();
        this.daId = id;
        this.daRawSeries = rawSeries;
        this.serialNumber = serialNumber;
        this.subSerialNumber = subSN;
        this.daVersion = version;
        this.newSeriesNotes = notes;
    }

    private void initialize() {
        // The tag-size constant is reused as the initial capacity, which only presizes each list
        // and does not limit how many items it holds.
        daParams = new ArrayList(DA_TAG_SIZE_FOR_VARIABLES);
        newSeriesName = new ArrayList(DA_TAG_SIZE_FOR_VARIABLES);
        generatedValue = new ArrayList(DA_TAG_SIZE_FOR_VARIABLES);
        newUnits = new ArrayList(DA_TAG_SIZE_FOR_VARIABLES);
        generatedSeriesName = new ArrayList(DA_TAG_SIZE_FOR_VARIABLES);

        setUniqueID(System.nanoTime());    // timestamp for ordered list management
    }

    // Search each data type member for size
    public int getFixedSize() {
        // Preconditions: all six strings are non-null and daParams holds a String at index 0;
        // otherwise this throws NullPointerException, IndexOutOfBoundsException or
        // ClassCastException. Each getBytes uses the platform default charset, so a character
        // outside ASCII may count as more than one byte.
        int size = daId.getBytes().length +
                daRawSeries.getBytes().length +
                serialNumber.getBytes().length +
                subSerialNumber.getBytes().length +     // Fixed portion - always present
                daVersion.getBytes().length +
                newSeriesNotes.getBytes().length +
                ((String) getDA_Params().get(0)).getBytes().length;     // All tag for sending object data

        // Every entry of newSeriesName must be a String; with the names "ab" and "cd" the loop
        // adds 2 + 2 = 4.
        int iMax = getNewSeriesName().size();
        for (int i = 0; i < iMax; i++) {
            size = size + ((String) getNewSeriesName().get(i)).getBytes().length;
        }

        return size;
    }

    public int getVariableTagSize() {
        // Each list adds one tag for every entry beyond its first: a daParams of 3 and a
        // newSeriesName of 2 give (2 + 1) * 3 = 9. An empty list counts as -1, so two empty lists
        // return -6.
        int additionalVectors = (getDA_Params().size() - 1) +    // all vectors are null if size is 1 (only contains tag)
                (getNewSeriesName().size() - 1);            // objects, so not additional overhead
        return (additionalVectors * DA_TAG_SIZE_FOR_VARIABLES);
    }

    public String getDA_ID() {
        return daId;
    }

    public void setDA_ID(String id) {
        this.daId = id;
    }

    public String getDA_Version() {
        return daVersion;
    }

    public void setDA_Version(String version) {
        this.daVersion = version;
    }

    /**
     * Returns the stored list itself, so additions made by the caller change this object and both
     * of its sizes.
     */
    public ArrayList getDA_Params() {
        return daParams;
    }

    /**
     * Replaces the reference without copying the list; getFixedSize then needs index 0 of the new
     * list to be a String.
     */
    public void setDA_Params(ArrayList params) {
        this.daParams = params;
    }

    public String getDARawSeries() {
        return daRawSeries;
    }

    public void setDARawSeries(String series) {
        this.daRawSeries = series;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSubSerialNumber() {
        return subSerialNumber;
    }

    public void setSubSerialNumber(String subSerialNumber) {
        this.subSerialNumber = subSerialNumber;
    }

    public ArrayList getNewSeriesName() {
        return newSeriesName;
    }

    public void setNewSeriesName(ArrayList seriesName) {
        this.newSeriesName = seriesName;
    }

    public String getNewSeriesNotes() {
        return newSeriesNotes;
    }

    public void setNewSeriesNotes(String notes) {
        this.newSeriesNotes = notes;
    }


    public ArrayList getGeneratedValue() {
        return generatedValue;
    }

    public void setGeneratedValue(ArrayList value) {
        this.generatedValue = value;
    }

    public ArrayList getNewUnits() {
        return newUnits;
    }

    public void setNewUnits(ArrayList units) {
        this.newUnits = units;
    }

    public long getUniqueID() {
        return this.uniqueId;
    }

    public void setUniqueID(long id) {
        this.uniqueId = id;
    }

    public ArrayList getGeneratedSeriesName() {
        return generatedSeriesName;
    }

    public void setGeneratedSeriesName(ArrayList seriesName) {
        this.generatedSeriesName = seriesName;
    }
}
