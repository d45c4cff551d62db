/*
 * Sends the average check box's action events to PlugLoadSensorPanel's static handler, supplying
 * the stored panel because a static method has no instance.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SensorStatAvgCheckBoxListener implements ActionListener {

    SensorStatAvgCheckBoxListener(PlugLoadSensorPanel panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Average box changes are passed to the panel.
	PlugLoadSensorPanel.statAvgCheckBoxActionPerformed(panel, event);
    }

    private PlugLoadSensorPanel panel;
}
