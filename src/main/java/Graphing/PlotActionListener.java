/*
 * Forwards each action event's source and event to the plot control's timerActionPerformed
 * handler, keeping no state besides the control.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener for the plot control.
 */
final class PlotActionListener implements ActionListener {
    private PlotControl plotControl;

    PlotActionListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        plotControl.timerActionPerformed(actionEvent.getSource(), actionEvent);
    }
}
