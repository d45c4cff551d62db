package Milebex.launch;

import java.awt.event.ActionEvent;

/**
 *	Forwards action events to the logging panel
 **/
final class LaunchPanelLoggingActionListener implements java.awt.event.ActionListener {
	
	// The parent
	private LaunchPanelLogging logging;
	
	/**
	 * Holds the logging panel so action events can be routed to it.
	 */
	LaunchPanelLoggingActionListener(LaunchPanelLogging logging) {
		this.logging = logging;
	}
	
	/**
	 * Delegates unchanged; behaviour depends entirely on the logging panel's handler.
	 */
	public final void actionPerformed(ActionEvent event) {
		logging.editLoggingOptionsButtonActionPerformed(event);
	}
}
