/*
 * Routes mouse moves and drags to PlotControl's move and drag handlers. Other motion events are
 * not overridden from the adapter, so they do nothing.
 */
package Graphing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * For onMouseMove and onMouseDrag
 */
final class PlotMouseMotionListener extends MouseMotionAdapter {
    private PlotControl plotControl;

    PlotMouseMotionListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    public final void mouseMoved(MouseEvent e) {
        plotControl.OnMouseMove(e);
    }

    public final void mouseDragged(MouseEvent e) {
        plotControl.OnMouseDrag(e);
    }
}
