/*
 * Forwards every action event to the device panel's activeFields, passing the event unchanged so
 * the panel can see which control fired.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeviceActionListener implements ActionListener {
    
    /** Creates a new instance of DeviceActionListener */
    DeviceActionListener(LaunchPanelDevice panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	panel.activeFields(event);
    }

    private LaunchPanelDevice panel;
    
}
