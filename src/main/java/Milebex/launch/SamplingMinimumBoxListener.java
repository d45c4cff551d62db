/*
 * Routes the minimum box's action events to the sampling window's minimumBoxActionPerformed,
 * holding only the window reference given at construction.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingMinimumBoxListener implements ActionListener {

    SamplingMinimumBoxListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Passes the minimum box change to the window.
	window.minimumBoxActionPerformed(event);
    }

    private SamplingWindow window;
}
