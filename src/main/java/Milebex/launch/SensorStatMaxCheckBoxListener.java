/*
 * Sends the maximum check box's action events to PlugLoadSensorPanel's static handler, supplying
 * the stored panel because a static method has no instance.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SensorStatMaxCheckBoxListener implements ActionListener {

    SensorStatMaxCheckBoxListener(PlugLoadSensorPanel panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Maximum box changes are passed to the panel.
	PlugLoadSensorPanel.statMaxCheckBoxActionPerformed(panel, event);
    }

    private PlugLoadSensorPanel panel;
}
