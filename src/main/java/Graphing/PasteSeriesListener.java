/*
 * Handles the Paste Series menu action by showing the bundle's pasting message in the status label
 * before the plot control's paste handler runs.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for the Paste Series menu item.
 */
final class PasteSeriesListener implements ActionListener {
    private PlotControl plotControl;

    PasteSeriesListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.plotManager.updateLabelText(PlotControl.graphingBundle.getString("pasting.series"));
        plotControl.pasteSeriesMenuItem_Click(e.getSource(), e);
    }
}
