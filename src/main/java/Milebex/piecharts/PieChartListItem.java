package Milebex.piecharts;

import java.util.UUID;

/** 
 *  Describes one pie slice of a pie chart.
 */
public class PieChartListItem {

    //  Constructors  ----------------------------------------------------------

    public PieChartListItem(UUID seriesUUID, int displayOrder, String label) {
        // The label doubles as the text shown for this slice, since toString returns it.
        this.label = label;
        this.displayOrder = displayOrder;
        this.seriesUUID = seriesUUID;
    }

    //  Other methods  ---------------------------------------------------------

    public int getDisplayOrder() { return displayOrder; }
    public void setDisplayOrder(int displayOrder) { this.displayOrder = displayOrder; }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public UUID getSeriesUUID() { return seriesUUID; }
    public void setSeriesUUID(UUID uuid) { seriesUUID = uuid; }

    /**
     * The array is stored and returned as given, so callers share it with this item.
     */
    public UUID[] getUx90DerivedSeries() { return ux90DerivedSeries; }
    public void setUx90DerivedSeries(UUID[] ux90DerivedSeries) { this.ux90DerivedSeries = ux90DerivedSeries; }
    
    /**
     * Lists and combo boxes display items through toString, so changing this changes what users
     * see.
     */
    public String toString() { return label; }

    //  Data members  ----------------------------------------------------------

    private String label;

    /** 
     *  UUID of the series this slice shows.
     */
    private UUID seriesUUID;

    /** 
     *  Determines where in the list of pie slices to show this piece's section.
     */
    private int displayOrder;

    private UUID[] ux90DerivedSeries;

}
