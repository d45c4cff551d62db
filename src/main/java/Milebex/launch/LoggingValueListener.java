package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LoggingValueListener implements PropertyChangeListener {

    LoggingValueListener(LaunchPanelLogging panel) {
	this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	// Only "value" changes recompute the samples taken.
	if (event.getPropertyName().equals("value")) {
	    panel.updateSamplesTakenForNewInterval();
	}
    }

    private LaunchPanelLogging panel;
}
