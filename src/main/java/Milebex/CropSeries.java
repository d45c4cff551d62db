package Milebex;

import Graphing.LGSeries;

/**
 * A series of the crop dialog's pane, with its index among the pane's components.
 */
public final class CropSeries {

    /**
     * Set once; a later move of the series in the view does not update it.
     */
    private int paneIndex;
    private LGSeries series;

    /** The index of the series among the view's panes when the dialog was opened. */
    public int getPaneIndex() {
        return paneIndex;
    }

    CropSeries(SeriesCropDialog dialog, int paneIndex, LGSeries series) {
        this.paneIndex = paneIndex;
        this.series = series;
    }

    public LGSeries getSeries() {
        return series;
    }
}
