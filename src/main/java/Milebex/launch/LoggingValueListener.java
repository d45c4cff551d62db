package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LoggingValueListener implements PropertyChangeListener {

    LoggingValueListener(LaunchPanelLogging panel) {
	this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	// Only "value" changes of the minutes are passed to the panel.
	if (event.getPropertyName().equals("value")) {
	    panel.minutesValueChanged();
	}
    }

    private LaunchPanelLogging panel;
}
