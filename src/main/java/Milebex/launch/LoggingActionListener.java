package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoggingActionListener implements ActionListener {

    LoggingActionListener(LaunchPanelLogging panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Logging changes are passed to the panel.
	panel.loggingChange(event);
    }

    private LaunchPanelLogging panel;
}
