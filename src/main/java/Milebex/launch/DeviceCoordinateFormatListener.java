/*
 * Forwards each action event to the device panel's filterFormat, unchanged, so the panel can read
 * the coordinate format control that fired it.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeviceCoordinateFormatListener implements ActionListener {

/** Creates a new instance of DeviceCoordinateFormatListener */
    DeviceCoordinateFormatListener(LaunchPanelDevice panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	panel.filterFormat(event);
    }

    private LaunchPanelDevice panel;
}
