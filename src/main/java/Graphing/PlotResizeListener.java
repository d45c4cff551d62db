/*
 * Passes each resize of the watched component to PlotControl's OnResize handler; moves, shows and
 * hides are ignored.
 */
package Graphing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PlotResizeListener extends ComponentAdapter {
    private PlotControl plotControl;

    PlotResizeListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    public final void componentResized(ComponentEvent e) {
        plotControl.OnResize(e);
    }
}
