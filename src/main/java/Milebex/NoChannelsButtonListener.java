/*
 * Forwards each action event to the plot setup dialog's no-channels handler, unchanged; the dialog
 * does all the work, so this listener holds only that reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unchecks every channel of the plot setup dialog.
 */
final class NoChannelsButtonListener implements ActionListener {

    private OPlotDialog dialog;

    NoChannelsButtonListener(OPlotDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        dialog.jButtonNoChannelsActionPerformed(evt);
    }

}
