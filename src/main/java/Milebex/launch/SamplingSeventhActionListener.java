package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingSeventhActionListener implements ActionListener {

    SamplingSeventhActionListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Shows the cool trend.
	window.showCoolTrend(event);
    }

    private SamplingWindow window;
}
