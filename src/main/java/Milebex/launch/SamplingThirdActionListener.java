package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingThirdActionListener implements ActionListener {

    SamplingThirdActionListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Returns the window to the list.
	window.backToList(event);
    }

    private SamplingWindow window;
}
