/*
 * Passes every action event straight to the plot setup dialog's no-events handler, keeping no
 * state apart from the dialog it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unchecks every event of the plot setup dialog.
 */
final class NoEventsButtonListener implements ActionListener {

    private OPlotDialog dialog;

    NoEventsButtonListener(OPlotDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        dialog.jButtonNoEventsActionPerformed(evt);
    }

}
