/*
 * Forwards each action event, with its source, to the owning PlotControl's copy-plot handler.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyPlotActionListener implements ActionListener {
    private PlotControl plotControl;

    CopyPlotActionListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    public final void actionPerformed(ActionEvent e) {
        plotControl.CopyPlotMenuItem_Click(e.getSource(), e);
    }
}
