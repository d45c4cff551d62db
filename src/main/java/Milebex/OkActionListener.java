package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Converts the units when the Convert button of the units conversion dialog is pressed.
 */
final class OkActionListener implements ActionListener {

    private OConversionDialog dialog;

    OkActionListener(OConversionDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // The event is passed on unchanged; the dialog does the conversion.
        dialog.jButtonOKActionPerformed(e);
    }

}
