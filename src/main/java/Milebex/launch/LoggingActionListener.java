/*
 * Connects the disable button to the logging panel, forwarding each action event unchanged; the
 * listener keeps only the panel reference from construction.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoggingActionListener implements ActionListener {

    LoggingActionListener(LaunchPanelLogging panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Disable button presses are passed to the panel.
	panel.disableButtonActionPerformed(event);
    }

    private LaunchPanelLogging panel;
}
