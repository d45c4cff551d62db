package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingFourthActionListener implements ActionListener {

    SamplingFourthActionListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Shows the windowed heat/cool trends.
	window.heatCoolTrendsWindowed(event);
    }

    private SamplingWindow window;
}
