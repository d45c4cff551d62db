/*
 * Routes each typed key to the device panel's enforceStringNumber, handing over the KeyEvent
 * itself so the panel may consume it.
 */
package Milebex.launch;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DeviceKeyListener extends KeyAdapter {
    
    /** Creates a new instance of DeviceKeyListener */
    DeviceKeyListener(LaunchPanelDevice panel) {
	super();
	this.panel = panel;
    }

    @Override
    public final void keyTyped(KeyEvent event) {
	panel.enforceStringNumber(event);
    }

    private LaunchPanelDevice panel;
}
