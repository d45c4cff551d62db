package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SensorFirstActionListener implements ActionListener {

    SensorFirstActionListener(PlugLoadSensorPanel panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Selects the current sensor on the panel.
	panel.setCurrentSensor(event);
    }

    private PlugLoadSensorPanel panel;
}
