/*
 * Passes the Remove Crosshair menu action's source and event unchanged to the plot control's
 * RemoveCrosshairMenuItem_Click handler, with no state besides the control.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for the Remove Crosshair menu item.
 */
final class RemoveCrosshairListener implements ActionListener {
    private PlotControl plotControl;

    RemoveCrosshairListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.RemoveCrosshairMenuItem_Click(e.getSource(), e);
    }
}
