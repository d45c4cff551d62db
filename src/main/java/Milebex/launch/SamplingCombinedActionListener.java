package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingCombinedActionListener implements ActionListener {

    SamplingCombinedActionListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// The record step runs first, then the follow-up step.
	window.recordData(event);
	window.afterRecordData(event);
    }

    private SamplingWindow window;
}
