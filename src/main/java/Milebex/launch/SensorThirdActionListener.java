package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SensorThirdActionListener implements ActionListener {

    SensorThirdActionListener(PlugLoadSensorPanel panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Shows the current actions on the panel.
	panel.showCurrentActions(event);
    }

    private PlugLoadSensorPanel panel;
}
