/*
 * Relays a menu action to PlotControl's convert handler for the pane given at construction, and
 * does nothing when that pane is not an LGSeries.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PaneSeriesActionListener implements ActionListener {
    private LGPane pane;
    private PlotControl plotControl;

    PaneSeriesActionListener(PlotControl plotControl, LGPane pane) {
        this.plotControl = plotControl;
        this.pane = pane;
    }

    public final void actionPerformed(ActionEvent e) {
        if (pane instanceof LGSeries) {
            plotControl.convertSubMenuChanged(e, (LGSeries) pane);
        }
    }
}
