/*
 * Cancels the observation dialog on an action by setting its cancelled flag and then closing it.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ObservationCancelListener
        implements ActionListener {

    private ObservationServiceDialog observationDialog;

    ObservationCancelListener(ObservationServiceDialog observationDialog) {
        this.observationDialog = observationDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        // The flag is set before close, so code that runs during the close already sees the dialog
        // as cancelled.
        this.observationDialog.cancelled = true;
        this.observationDialog.close();
    }
}
