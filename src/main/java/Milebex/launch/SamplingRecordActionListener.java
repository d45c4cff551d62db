package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingRecordActionListener implements ActionListener {

    SamplingRecordActionListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Records data without the follow-up step.
	window.recordData(event);
    }

    private SamplingWindow window;
}
