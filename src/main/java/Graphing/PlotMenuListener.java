/*
 * Forwards every action event's source and event to the plot control's menuItemClicked handler,
 * the same handler PlotToolbarListener calls.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to the plot control's menu item handler.
 */
final class PlotMenuListener implements ActionListener {
    private PlotControl plotControl;

    PlotMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        plotControl.menuItemClicked(actionEvent.getSource(), actionEvent);
    }
}
