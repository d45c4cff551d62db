package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingSecondActionListener implements ActionListener {

    SamplingSecondActionListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Opens the data review on the window.
	window.reviewData(event);
    }

    private SamplingWindow window;
}
