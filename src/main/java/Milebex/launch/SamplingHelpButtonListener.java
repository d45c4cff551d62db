/*
 * Passes help button presses, event included, to the sampling window's helpButtonActionPerformed;
 * the listener itself keeps no state beyond the window.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingHelpButtonListener implements ActionListener {

    SamplingHelpButtonListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Opens the help for the window.
	window.helpButtonActionPerformed(event);
    }

    private SamplingWindow window;
}
