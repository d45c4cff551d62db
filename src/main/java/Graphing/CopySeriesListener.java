/*
 * Handles the Copy Series menu action by printing a console trace and then passing the event
 * source and event to the plot control's copy-series handler.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for the Copy Series menu item.
 */
final class CopySeriesListener implements ActionListener {
    private PlotControl plotControl;

    CopySeriesListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        System.out.println("Copying selected series: from Plot Context Menu");
        plotControl.copySeriesMenuItem_Click(e.getSource(), e);
    }
}
