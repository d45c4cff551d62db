/*
 * Holds the same launch settings as OLDataAssistantParams plus an ObjectId, and sizes them the
 * same way with the id's length added. The no-argument and six-argument constructors run
 * initialize, which creates fresh lists, a new ObjectId and a nanoTime stamp. The converting
 * constructor skips initialize, takes over the source's lists and strings, and leaves objectId
 * null. The size methods read the live lists, so in-place edits by any holder of those lists show
 * up in their results.
 */
package RalreVan.launchparamaters;

import RalreVan.channel.ObjectId;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * OLDataAssistantParamsX is used for passing information to launch a DA.
 */
public class OLDataAssistantParamsX implements Serializable {
    /**
     * Fixes the serialization stream version; changing it makes instances serialized under the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 11L;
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
     * Counted by getFixedSize only when non-null; a null here adds nothing to the size.
     */
    private ObjectId objectId;

    private long uniqueId;
    private ArrayList generatedSeriesName;

    public static final int DA_FIXED_TAG_OVERHEAD = 33;
    public static final int DA_TAG_SIZE_FOR_VARIABLES = 3; // short overhead for each generated channel string


    public OLDataAssistantParamsX() {
        initialize();
    }

    public OLDataAssistantParamsX(String id, String rawSeries,
                                  String serialNumber, String subSN, String version, String notes) {
        initialize();
        this.daId = id;
        this.daRawSeries = rawSeries;
        this.serialNumber = serialNumber;
        this.subSerialNumber = subSN;
        this.daVersion = version;
        this.newSeriesNotes = notes;
    }

    /**
     * Conversion from OLDataAssistantParams. The lists are the same instances as in params, so
     * changes show in both objects. The uniqueId is a fresh timestamp, not the id of params.
     */
    public OLDataAssistantParamsX(OLDataAssistantParams params) {
        daParams = params.getDA_Params();
        newSeriesName = params.getNewSeriesName();
        generatedValue = params.getGeneratedValue();
        newUnits = params.getNewUnits();
        generatedSeriesName = params.getGeneratedSeriesName();

        setUniqueID(System.nanoTime());    // timestamp for ordered list management

        // The strings are taken as references; any null in params stays null here and later makes
        // getFixedSize throw NullPointerException.
        daId = params.getDA_ID();
        daRawSeries = params.getDARawSeries();
        serialNumber = params.getSerialNumber();
        subSerialNumber = params.getSubSerialNumber();
        // Unlike initialize, which creates a new ObjectId, this leaves the id null, so
        // getFixedSize adds nothing for it.
        setObjectId(null);
        daVersion = params.getDA_Version();
        newSeriesNotes = params.getNewSeriesNotes();
    }

    private void initialize() {
        daParams = new ArrayList(DA_TAG_SIZE_FOR_VARIABLES);
        newSeriesName = new ArrayList(DA_TAG_SIZE_FOR_VARIABLES);
        generatedValue = new ArrayList(DA_TAG_SIZE_FOR_VARIABLES);
        newUnits = new ArrayList(DA_TAG_SIZE_FOR_VARIABLES);
        generatedSeriesName = new ArrayList(DA_TAG_SIZE_FOR_VARIABLES);
        // Gives both non-converting constructors a non-null objectId, so getFixedSize includes its
        // length unless setObjectId(null) is called later.
        setObjectId(new ObjectId());
        setUniqueID(System.nanoTime());    // timestamp for ordered list management
    }

    // Search each data type member for size
    public int getFixedSize() {
        // The null check keeps converted instances usable: a null objectId adds 0, otherwise the
        // length() of getObjectId().get() is added.
        int objIdSz = ((getObjectId() == null) ? 0 : getObjectId().get().length());
        // Same preconditions as in OLDataAssistantParams: non-null strings and a String at index 0
        // of daParams. Example: id "A", series "S1", serial "7", sub "0", version "2", notes "n",
        // tag "T" and an object id of length 3 give 1+2+1+1+1+1+1+3 = 11 before the series names
        // are added.
        int size = daId.getBytes().length +
                daRawSeries.getBytes().length +
                serialNumber.getBytes().length +
                subSerialNumber.getBytes().length +     // Fixed portion - always present
                daVersion.getBytes().length +
                newSeriesNotes.getBytes().length +
                ((String) getDA_Params().get(0)).getBytes().length +
                objIdSz;     // All tag for sending object data

        int iMax = getNewSeriesName().size();
        for (int i = 0; i < iMax; i++) {
            size = size + ((String) getNewSeriesName().get(i)).getBytes().length;
        }

        return size;
    }

    public int getVariableTagSize() {
        // Same count as in OLDataAssistantParams: each list adds 3 for every entry beyond its
        // first, and objectId adds nothing here.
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
     * A live reference, possibly shared with the OLDataAssistantParams this instance was converted
     * from.
     */
    public ArrayList getDA_Params() {
        return daParams;
    }

    public void setDA_Params(ArrayList daParams) {
        this.daParams = daParams;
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

    public void setNewSeriesName(ArrayList newSeriesName) {
        this.newSeriesName = newSeriesName;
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

    public void setGeneratedValue(ArrayList generatedValue) {
        this.generatedValue = generatedValue;
    }

    public ArrayList getNewUnits() {
        return newUnits;
    }

    public void setNewUnits(ArrayList newUnits) {
        this.newUnits = newUnits;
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

    public void setGeneratedSeriesName(ArrayList generatedSeriesName) {
        this.generatedSeriesName = generatedSeriesName;
    }

    public ObjectId getObjectId() {
        return objectId;
    }

    /**
     * Passing null removes the id's contribution to getFixedSize.
     */
    public void setObjectId(ObjectId id) {
        objectId = id;
    }
}
