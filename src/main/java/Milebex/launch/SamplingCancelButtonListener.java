/*
 * Passes cancel button presses, event included, to the sampling window's
 * cancelButtonActionPerformed; what cancelling does is left entirely to that handler.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingCancelButtonListener implements ActionListener {

    SamplingCancelButtonListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Cancels the window.
	window.cancelButtonActionPerformed(event);
    }

    private SamplingWindow window;
}
