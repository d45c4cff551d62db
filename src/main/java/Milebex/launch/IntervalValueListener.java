package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class IntervalValueListener implements PropertyChangeListener {

    IntervalValueListener(MultipleLoggingIntervalPanel panel) {
	this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	// Only changes to "value" hide the device restart warning.
	if (event.getPropertyName().equals("value")) {
	    panel.hideDeviceRestartWarning();
	}
    }

    private MultipleLoggingIntervalPanel panel;
}
