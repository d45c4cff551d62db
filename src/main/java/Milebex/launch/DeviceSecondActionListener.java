package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeviceSecondActionListener implements ActionListener {

/** Creates a new instance of DeviceSecondActionListener */
    DeviceSecondActionListener(LaunchPanelDevice panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Passes the action to the panel's filter format handling.
	panel.filterFormat(event);
    }

    private LaunchPanelDevice panel;
}
