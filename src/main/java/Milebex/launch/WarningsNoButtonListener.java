/*
 * Forwards the No button's action event, unchanged, to the warnings dialog's
 * noButtonActionPerformed; the listener keeps only the dialog reference.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WarningsNoButtonListener implements ActionListener {

    WarningsNoButtonListener(LaunchWarningsDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	dialog.noButtonActionPerformed(event);
    }

    private LaunchWarningsDialog dialog;
}
