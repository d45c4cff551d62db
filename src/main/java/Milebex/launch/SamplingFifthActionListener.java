package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingFifthActionListener implements ActionListener {

    SamplingFifthActionListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Shows the enhanced chart.
	window.showEnhancedChart(event);
    }

    private SamplingWindow window;
}
