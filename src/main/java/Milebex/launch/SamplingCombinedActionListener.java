package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingCombinedActionListener implements ActionListener {

    SamplingCombinedActionListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Passes the current reading box change to the window.
	window.currentReadingBoxActionPerformed(event);
    }

    private SamplingWindow window;
}
