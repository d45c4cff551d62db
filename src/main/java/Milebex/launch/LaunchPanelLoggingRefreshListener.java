/*
 * Each action event it receives is routed to the logging panel's addIntervalButtonActionPerformed,
 * with the event passed through untouched and no other work done.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;

/**
 *	Forwards refresh events to the logging panel
 **/
final class LaunchPanelLoggingRefreshListener implements java.awt.event.ActionListener {
	
	private LaunchPanelLogging logging;
	
	LaunchPanelLoggingRefreshListener(LaunchPanelLogging logging) {
		this.logging = logging;
	}
	
	public final void actionPerformed(ActionEvent event) {
		logging.addIntervalButtonActionPerformed(event);
	}
}
