package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the conversion dialog's Cancel button to the dialog.
 */
final class CancelActionListener implements ActionListener {

    private OConversionDialog dialog;

    CancelActionListener(OConversionDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // The dialog decides what cancelling means; this listener only forwards the click.
        dialog.jButtonCancelActionPerformed(e);
    }

}
