package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LoggingSecondValueListener implements PropertyChangeListener {

    LoggingSecondValueListener(LaunchPanelLogging panel) {
	this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	// Only "value" changes update the leave-unchanged logging state.
	if (event.getPropertyName().equals("value")) {
	    panel.updateLoggingToLeaveUnchanged();
	}
    }

    private LaunchPanelLogging panel;
}
