/*
 * Sends the minimum check box's action events to PlugLoadSensorPanel's static handler, supplying
 * the stored panel because a static method has no instance.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SensorStatMinCheckBoxListener implements ActionListener {

    SensorStatMinCheckBoxListener(PlugLoadSensorPanel panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Minimum box changes are passed to the panel.
	PlugLoadSensorPanel.statMinCheckBoxActionPerformed(panel, event);
    }

    private PlugLoadSensorPanel panel;
}
