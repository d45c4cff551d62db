/*
 * Forwards each action's source and event to the plot control's menuItemClicked handler, the same
 * one PlotMenuListener uses, so both routes share one handler.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to the plot control's menu item handler.
 */
final class PlotToolbarListener implements ActionListener {
    private PlotControl plotControl;

    PlotToolbarListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        plotControl.menuItemClicked(actionEvent.getSource(), actionEvent);
    }
}
