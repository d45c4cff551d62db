package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingSixthActionListener implements ActionListener {

    SamplingSixthActionListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Shows the heat trend.
	window.showHeatTrend(event);
    }

    private SamplingWindow window;
}
