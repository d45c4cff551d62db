/*
 * Sends each action event and its source to PlotControl's shared menuItemClicked handler, for
 * actions that start at the plot control.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * For actions sourced at PlotControl
 */
final class PlotSourceActionListener implements ActionListener {
    private PlotControl plotControl;

    PlotSourceActionListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    public final void actionPerformed(ActionEvent e) {
        plotControl.menuItemClicked(e.getSource(), e);
    }

}
