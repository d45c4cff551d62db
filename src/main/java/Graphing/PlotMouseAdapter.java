/*
 * Turns presses, releases and mouse entries on the plot into plot control calls, telling double
 * clicks apart from other presses.
 */
package Graphing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse adapter for the plots.
 */
final class PlotMouseAdapter extends MouseAdapter {
    private PlotControl plotControl;

    PlotMouseAdapter(PlotControl plotControl) {
        super();
        this.plotControl = plotControl;
    }

    /**
     * The mouse button pressed
     * @param mouseEvent
     */
    @Override
    public final void mousePressed(MouseEvent mouseEvent) {
        // Only a click count of exactly 2 goes to the double-click handler; single clicks and
        // counts of 3 or more go to onMouseDown.
        if (mouseEvent.getClickCount() == 2) {
            plotControl.onDoubleClick(mouseEvent);
        } else {
            this.plotControl.onMouseDown(mouseEvent, -1);
        }

    }

    /**
     * The mouse button released
     * @param mouseEvent
     */
    @Override
    public final void mouseReleased(MouseEvent mouseEvent) {
        // Releases are forwarded whatever the click count, so a double click still ends with a
        // mouse-up call.
        this.plotControl.onMouseUp(mouseEvent, -1);
    }

    @Override
    public final void mouseEntered(MouseEvent mouseEvent) {
        this.plotControl.onMouseEnter(mouseEvent);
    }
}
