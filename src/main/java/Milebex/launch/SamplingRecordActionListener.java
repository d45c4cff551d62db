/*
 * Routes action events to the sampling window's maximumBoxActionPerformed, whatever control it is
 * attached to, holding only the window reference.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingRecordActionListener implements ActionListener {

    SamplingRecordActionListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Passes the maximum box change to the window.
	window.maximumBoxActionPerformed(event);
    }

    private SamplingWindow window;
}
