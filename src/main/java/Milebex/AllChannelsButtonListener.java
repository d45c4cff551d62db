package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks every channel of the plot (or merge) dialog.
 */
final class AllChannelsButtonListener implements ActionListener {

    /**
     * The dialog whose handler runs; the event is passed on without checks.
     */
    private OPlotDialog dialog;

    AllChannelsButtonListener(OPlotDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        // All the checking is done by the dialog's handler; this listener only forwards the event.
        dialog.jButtonAllChannelsActionPerformed(evt);
    }

}
