/*
 * Routes the average box's action events to the sampling window's averageBoxActionPerformed,
 * holding only the window reference given at construction.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingAverageBoxListener implements ActionListener {

    SamplingAverageBoxListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Passes the average box change to the window.
	window.averageBoxActionPerformed(event);
    }

    private SamplingWindow window;
}
