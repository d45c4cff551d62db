package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingStdDevBoxListener implements ActionListener {

    /**
     * Holds only the window from construction and forwards each change event unchanged.
     */
    SamplingStdDevBoxListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Passes the standard deviation box change to the window.
	window.stdDevBoxActionPerformed(event);
    }

    private SamplingWindow window;
}
