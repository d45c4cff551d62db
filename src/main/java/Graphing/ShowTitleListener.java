/*
 * Passes the Show Title menu action's source and event unchanged to the plot control's
 * ShowTitleMenuItem_Click handler, adding no work of its own.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for the Show Title menu item.
 */
final class ShowTitleListener implements ActionListener {
    private PlotControl plotControl;

    ShowTitleListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.ShowTitleMenuItem_Click(e.getSource(), e);
    }
}
