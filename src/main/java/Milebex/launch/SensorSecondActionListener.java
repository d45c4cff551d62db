package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SensorSecondActionListener implements ActionListener {

    SensorSecondActionListener(PlugLoadSensorPanel panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Applies the setting to all sensors on the panel.
	panel.setAllSensors(event);
    }

    private PlugLoadSensorPanel panel;
}
