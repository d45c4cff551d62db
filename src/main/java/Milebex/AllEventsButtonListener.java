package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks every event of the plot (or merge) dialog.
 */
final class AllEventsButtonListener implements ActionListener {

    /**
     * The dialog whose handler runs; the event is passed on without checks.
     */
    private OPlotDialog dialog;

    AllEventsButtonListener(OPlotDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        // The dialog's handler checks the events; this listener only forwards the click.
        dialog.jButtonAllEventsActionPerformed(evt);
    }

}
