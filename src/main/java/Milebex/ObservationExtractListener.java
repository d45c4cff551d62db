/*
 * Starts the observation dialog's extraction through its extractFileWorker method whenever the
 * bound action fires; the listener keeps no state of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ObservationExtractListener
        implements ActionListener {

    private ObservationServiceDialog observationDialog;

    ObservationExtractListener(ObservationServiceDialog observationDialog) {
        this.observationDialog = observationDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.observationDialog.extractFileWorker();
    }
}
