package Milebex;

import Graphing.LGSeries;

/**
 * A series of the crop dialog's pane, with its index among the pane's components.
 */
final class CropSeries {

    private int paneIndex;
    private LGSeries series;

    CropSeries(SeriesCropDialog dialog, int paneIndex, LGSeries series) {
        this.paneIndex = paneIndex;
        this.series = series;
    }

    LGSeries getSeries() {
        return series;
    }
}
