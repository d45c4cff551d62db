/*
 * Passes action events and their source to PlotControl.menuItemClicked, the same handler the other
 * plot source listeners use.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlotSourceEventForwarder implements ActionListener {
    private PlotControl plotControl;

    PlotSourceEventForwarder(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    public final void actionPerformed(ActionEvent e) {
        plotControl.menuItemClicked(e.getSource(), e);
    }
}
