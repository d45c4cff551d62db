/*
 * Plain mutable holder for a saved query: a name, selected deployment, device, tag and sensor
 * arrays, a time mode, four dates, a tag method and two flags, with one getter and one setter for
 * each. Setters do no validation and store the given arrays and Dates by reference, so later
 * changes made by the caller show through the getters. Fields stay null, 0 or false until they are
 * set.
 */
package Milebex;

import java.util.Date;

/**
 * SaveQuery stores user query selections.
 */
public class SaveQuery {

    private String savedName;
    private String[] selectedDeployments;
    private String[] selectedDevices;
    private String[] selectedTags;
    private String[] selectedSensors;
    /**
     * The value is stored as given; this class checks it against no fixed set of modes.
     */
    private String timeMode;
    /**
     * The custom start and end are kept apart from startTime and endTime, and no ordering between
     * any of them is enforced.
     */
    private Date startTime, endTime, customStartTime, customEndTime;
    /**
     * Defaults to 0 until set; its meaning is not defined in this class.
     */
    private int tagMethod;
    /**
     * Both flags change only through their own setters; calling any other setter never sets
     * modified.
     */
    private boolean useTags, modified;

    public void setSavedName(String savedName) {
        this.savedName = savedName;
    }

    public String getSavedName() {
        return savedName;
    }

    public void setSelectedDeployments(String[] selectedDeployments) {
        this.selectedDeployments = selectedDeployments;
    }

    public String[] getSelectedDeployments() {
        return selectedDeployments;
    }

    public void setSelectedDevices(String[] selectedDevices) {
        this.selectedDevices = selectedDevices;
    }

    public String[] getSelectedDevices() {
        return selectedDevices;
    }

    public void setSelectedTags(String[] selectedTags) {
        this.selectedTags = selectedTags;
    }

    public String[] getSelectedTags() {
        return selectedTags;
    }

    public void setSelectedSensors(String[] selectedSensors) {
        this.selectedSensors = selectedSensors;
    }

    public String[] getSelectedSensors() {
        return selectedSensors;
    }

    public void setTimeMode(String timeMode) {
        this.timeMode = timeMode;
    }

    public String getTimeMode() {
        return timeMode;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setCustomStartTime(Date customStartTime) {
        this.customStartTime = customStartTime;
    }

    public Date getCustomStartTime() {
        return customStartTime;
    }

    public void setCustomEndTime(Date customEndTime) {
        this.customEndTime = customEndTime;
    }

    public Date getCustomEndTime() {
        return customEndTime;
    }

    public void setTagMethod(int tagMethod) {
        this.tagMethod = tagMethod;
    }

    public int getTagMethod() {
        return tagMethod;
    }

    public void setUseTags(boolean useTags) {
        this.useTags = useTags;
    }

    public boolean getUseTags() {
        return useTags;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean getModified() {
        return modified;
    }

}
