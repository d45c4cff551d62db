package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the data assistant preferences, then shows the data assistants again.
 */
final class ManageButtonListener implements ActionListener {

    private OPlotDialog dialog;

    ManageButtonListener(OPlotDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        // Forwards the event unchanged. Opening the preferences and refreshing the list both
        // happen in the dialog.
        dialog.jButtonManageActionPerformed(evt);
    }

}
