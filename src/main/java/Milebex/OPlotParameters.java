/*
 * Carries the choices made for a plot: whether OK was pressed, flags for the selected channels and
 * event types, units, a time shift and offset, the event-type list, optional series and a title.
 * The constructors set the main outcome, while the counts, title and time-zone id come only from
 * setters. Arrays and the list are stored as given, not copied, so the caller and this object
 * share them.
 */
package Milebex;

import Graphing.LGSeries;

import java.util.ArrayList;

public class OPlotParameters {

    /**
     * Stays false for objects made with the no-argument constructor, so getOKClicked reports no OK
     * press for them.
     */
    private boolean	okClicked = false;
    private boolean[] selectedChannels;
    private boolean[] selectedEventTypes;
    private int[] selectedUnits;
    private LGSeries series[];
    /**
     * These counts are never worked out from the flag arrays, only stored through their setters.
     * They stay 0 until set, so an array with three true entries still gives 0 until someone calls
     * the setter.
     */
    private int numChansSelected;
    private int numEventTypesSelected;
    /**
     * Fixed at construction, because neither this field nor gmtOffset has a setter.
     */
    private int userSelectedGMTShift;
    private int gmtOffset;
    private ArrayList allEventTypes;
    private String title;
    /**
     * Null until its setter is called, since no constructor takes it.
     */
    private String existingSeriesTimezoneId;

    public OPlotParameters() {
    }

    /**
     * This constructor leaves series null, so getSeries returns null for objects built with it.
     * The next constructor differs only by taking the series.
     */
    public OPlotParameters(boolean okClicked, boolean[] selectedChannels,
                           boolean[] selectedEventTypes, int[] selectedUnits,
                           int userSelectedGMTShift, int gmtOffset, ArrayList allEventTypes) {

        this.okClicked = okClicked;
        this.selectedChannels = selectedChannels;
        this.selectedEventTypes = selectedEventTypes;
        this.userSelectedGMTShift = userSelectedGMTShift;
        this.gmtOffset = gmtOffset;
        this.allEventTypes = allEventTypes;
        this.selectedUnits = selectedUnits;
    }

    public OPlotParameters(boolean okClicked, boolean[] selectedChannels, LGSeries[] series,
                           boolean[] selectedEventTypes, int[] selectedUnits,
                           int userSelectedGMTShift, int gmtOffset, ArrayList allEventTypes) {

        this.okClicked = okClicked;
        this.selectedChannels = selectedChannels;
        this.selectedEventTypes = selectedEventTypes;
        this.userSelectedGMTShift = userSelectedGMTShift;
        this.gmtOffset = gmtOffset;
        this.allEventTypes = allEventTypes;
        this.selectedUnits = selectedUnits;
        this.series = series;
    }

    /**
     * Returns the stored array itself, so changes made through it also show up here.
     */
    public LGSeries[] getSeries() {

        return series;
    }

    public boolean getOKClicked() {

        return okClicked;
    }

    public boolean[] getSelectedChannels() {

        return selectedChannels;
    }

    public void setSelectedChannels(boolean[] selectedChannels) {

        this.selectedChannels = selectedChannels;
    }

    public boolean[] getSelectedEventTypes() {

        return selectedEventTypes;
    }

    public void setSelectedEventTypes(boolean[] selectedEventTypes) {

        this.selectedEventTypes = selectedEventTypes;
    }

    public int[] getSelectedUnits() {

        return selectedUnits;
    }

    public void setSelectedUnits(int[] selectedUnits) {

        this.selectedUnits = selectedUnits;
    }

    public int getUserSelectedGMTShift() {

        return userSelectedGMTShift;
    }

    public int getGMTOffset() {

        return gmtOffset;
    }

    public void setExistingSeriesTimezoneId(String existingSeriesTimezoneId) {
        
        this.existingSeriesTimezoneId = existingSeriesTimezoneId;
    }

    public String getExistingSeriesTimezoneId() {
        
        return existingSeriesTimezoneId;
    }

    public ArrayList getAllEventTypes() {

        return allEventTypes;
    }

    public void setAllEventTypes(ArrayList allEventTypes) {

        this.allEventTypes = allEventTypes;
    }

    public int getNumChansSelected() {

        return numChansSelected;
    }

    public void setNumChansSelected(int numChansSelected) {

        this.numChansSelected = numChansSelected;
    }

    public int getNumEventTypesSelected() {

        return numEventTypesSelected;
    }

    public void setNumEventTypesSelected(int numEventTypesSelected) {

        this.numEventTypesSelected = numEventTypesSelected;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String s) {

        title = s;
    }
}
