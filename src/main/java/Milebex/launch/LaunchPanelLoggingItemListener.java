/*
 * Routes every item event it is registered for to the logging panel's
 * loggingModeComboItemStateChanged, without inspecting or filtering the event here.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;

/**
 *	Handles item events for the logging panel
 **/
final class LaunchPanelLoggingItemListener implements java.awt.event.ItemListener {
	
	private LaunchPanelLogging logging;
	
	LaunchPanelLoggingItemListener(LaunchPanelLogging logging) {
		this.logging = logging;
	}
	
	public final void itemStateChanged(ItemEvent event) {
		logging.loggingModeComboItemStateChanged(event);
	}
}
