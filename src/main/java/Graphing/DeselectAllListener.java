/*
 * Passes the Deselect All menu action's source and event straight to the plot control's
 * deselect-all handler, doing no work of its own.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for the Deselect All Menu Item.
 */
final class DeselectAllListener implements ActionListener {
    private PlotControl plotControl;

    DeselectAllListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.DeselectAllMenuItem_Click(e.getSource(), e);
    }
}
