/*
 * Hides the warnings dialog when its control fires, without disposing it, so the same instance can
 * be shown again.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WarningsCloseListener implements ActionListener {

    WarningsCloseListener(LaunchWarningsDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	dialog.setVisible(false);
    }

    private LaunchWarningsDialog dialog;
}
