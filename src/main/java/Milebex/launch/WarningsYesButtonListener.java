/*
 * Forwards the Yes button's action event, unchanged, to the warnings dialog's
 * yesButtonActionPerformed; the listener keeps only the dialog reference.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WarningsYesButtonListener implements ActionListener {

    WarningsYesButtonListener(LaunchWarningsDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	dialog.yesButtonActionPerformed(event);
    }

    private LaunchWarningsDialog dialog;
}
