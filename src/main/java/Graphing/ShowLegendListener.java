/*
 * Passes the Show Legend menu action's source and event unchanged to the plot control's
 * ShowLegendMenuItem_Click handler, adding no work of its own.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for the Show Legend menu item.
 */
final class ShowLegendListener implements ActionListener {
    private PlotControl plotControl;

    ShowLegendListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.ShowLegendMenuItem_Click(e.getSource(), e);
    }
}
