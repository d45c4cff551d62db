package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LoggingSecondsValueListener implements PropertyChangeListener {

    LoggingSecondsValueListener(LaunchPanelLogging panel) {
	this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	// Only "value" changes of the seconds are passed to the panel.
	if (event.getPropertyName().equals("value")) {
	    // No old or new value is passed on; secondsValueChanged takes no arguments.
	    panel.secondsValueChanged();
	}
    }

    private LaunchPanelLogging panel;
}
