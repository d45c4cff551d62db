package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards clicks on the cancel button to the readout dialog.
 */
final class ReadoutCancelClickListener extends MouseAdapter {

    private ReadoutDialog dialog;

    ReadoutCancelClickListener(ReadoutDialog dialog) {
        this.dialog = dialog;
    }


    public final void mouseClicked(MouseEvent evt) {
        // Uses mouse clicks, not actions, so only real clicks reach the dialog handler.
        dialog.jButtonCancelMouseClicked(evt);
    }

}
