/*
 * Passes OK button presses, event included, to the sampling window's okButtonActionPerformed; the
 * listener holds nothing but the window reference.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingOkButtonListener implements ActionListener {

    SamplingOkButtonListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Accepts the window settings.
	window.okButtonActionPerformed(event);
    }

    private SamplingWindow window;
}
