package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class IntervalValueListener implements PropertyChangeListener {

    IntervalValueListener(MultipleLoggingIntervalPanel panel) {
	this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
	// Only changes to "value" are checked against the segment's sample count.
	if (event.getPropertyName().equals("value")) {
	    MultipleLoggingIntervalPanel.samplesChanged(panel);
	}
    }

    private MultipleLoggingIntervalPanel panel;
}
